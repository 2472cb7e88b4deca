/*
 * Event posted on the EventBus to report which kind of record finished syncing; message holds
 * TIME_RECORDS_SYNCED or REPAIR_RECORDS_SYNCED.
 */
package com.qualeto.mobilerecordstool;

public class MessageBusEvent {

    public static final int TIME_RECORDS_SYNCED = 0;
    public static final int REPAIR_RECORDS_SYNCED = 1;

    public final int message;

    public MessageBusEvent(int message) {
        this.message = message;
    }

}
