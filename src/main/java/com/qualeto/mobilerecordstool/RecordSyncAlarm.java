/*
 * Runs one sync step each time its alarm fires. onReceive checks connectivity and, when online,
 * starts a worker thread. That thread tries to post one time record, falls through to one PMR
 * record when there is no time record, and falls through again to emailing one record when there
 * is no PMR record. Each outcome goes out as a broadcast carrying a status text, and time posts
 * and emails also post an EventBus event. SetAlarm and CancelAlarm build matching PendingIntents
 * aimed at this class, and the context set in onReceive is shared with the worker thread.
 */
package com.qualeto.mobilerecordstool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualeto.mobilerecordstool.emailData.EmailRepairRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;
import com.qualeto.mobilerecordstool.postData.LocalFirebaseInstance;
import com.qualeto.mobilerecordstool.postData.PostPmrData;
import com.qualeto.mobilerecordstool.postData.PostTimeData;

import de.greenrobot.event.EventBus;

public class RecordSyncAlarm extends BroadcastReceiver {
    private static String TAG = "RecordSyncAlarm";
    private final static String SYNCUNSUCESSFULMESSAGE = "Error, records not synced";
    private final static String SYNCSUCESSFULMESSAGE = "Records synced successfully";
    private final static String NETWORKUNAVAILABLEMESSAGE = "Network not available, records not synced";
    /**
     * Extra key under which sendBroadcast stores the status text; listeners read the message with
     * it.
     */
    public static final String BROADCASTMESSAGE = "record_sync_message";
    /**
     * One intent per receiver instance; each sendBroadcast call sets the same action, category and
     * extra on it again before sending.
     */
    private final Intent broadcastIntent = new Intent();
    /**
     * Set at the start of onReceive and read later by sendBroadcast and emailRecord on the worker
     * thread.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;

        NetworkCheck networkCheck = new NetworkCheck(context);
        boolean isNetworkAvailable = networkCheck.isOnline();

        if (isNetworkAvailable) {
            // Posting and emailing run on this thread, so onReceive returns as soon as the thread
            // starts.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    Log.d(TAG, "Thread started");
                    new LocalFirebaseInstance(context);
                    postTimeData();
                }
            });
            thread.start();
        } else {
            sendBroadcast(NETWORKUNAVAILABLEMESSAGE);
        }
    }

    /**
     * First fires now, then every 60,000 ms on wall-clock time. Request code 0 and flags 0 must
     * match CancelAlarm for the cancel to find this alarm.
     */
    public void SetAlarm(Context context)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, RecordSyncAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                1000 * 60, pi ); // every minute
    }

    public void CancelAlarm(Context context){
        Intent intent = new Intent(context, RecordSyncAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    private void sendBroadcast(String syncMessage) {
        broadcastIntent.setAction("com.qualeto.intent.action.MESSAGE_PROCESSED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(BROADCASTMESSAGE, syncMessage);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * At most one record is handled per alarm; the next one waits for the next firing a minute
     * later.
     */
    private void postTimeData() {
        PostTimeData postTimeData = new PostTimeData();
        Record record = Query.getRecordToPost(Record.TIMERECORD);
        // A successful post posts an event and reports success, a failed one reports failure,
        // and no record to post moves on to PMR data. Any other code sends no broadcast.
        switch(postTimeData.performFirebasePost(record)){
            case PostTimeData.POST_SUCESSFULL:  EventBus.getDefault().post(new MessageBusEvent(MessageBusEvent.TIME_RECORDS_SYNCED));
                    sendBroadcast(SYNCSUCESSFULMESSAGE);
                    break;
            case PostTimeData.POST_UNSUCESSFULL: sendBroadcast(SYNCUNSUCESSFULMESSAGE);
                     break;
            case PostTimeData.NO_RECORDS_TO_POST: postPmrData();
                    break;
        }
    }

    private void postPmrData(){
        PostPmrData postPmrData = new PostPmrData();
        Record record = Query.getRecordToPost(Record.PMRRECORD);
        // Same code scheme as postTimeData, except that no record to post moves on to emailing.
        switch(postPmrData.performFirebasePost(record)){
            case PostPmrData.POST_SUCESSFULL: sendBroadcast(SYNCSUCESSFULMESSAGE);
                break;
            case PostPmrData.POST_UNSUCESSFULL: sendBroadcast(SYNCUNSUCESSFULMESSAGE);
                break;
            case PostPmrData.NO_RECORDS_TO_POST: emailRecord();
                break;
        }
    }

    /**
     * Reached only when neither time nor PMR data had a record to post. emailed is set to 1 and
     * saved only after sendEmail returns true, and no broadcast is sent when there is nothing to
     * email.
     */
    private void emailRecord(){
        Record record = Query.getRecordToEmail();
        if (record != null) {
            Log.d(TAG, "email = " + record.userData.emailAddress);

            EmailRepairRecord emailRepairRecord = new EmailRepairRecord(record, context);
            if (emailRepairRecord.sendEmail()) {
                record.emailed = 1;
                record.save();
                Log.d(TAG, "Record Emailed");
                EventBus.getDefault().post(new MessageBusEvent(MessageBusEvent.REPAIR_RECORDS_SYNCED));
                sendBroadcast(SYNCSUCESSFULMESSAGE);
            } else
                sendBroadcast(SYNCUNSUCESSFULMESSAGE);
        } else
            Log.d(TAG, "no records to email");
    }

}
