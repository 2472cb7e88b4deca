/*
 * Seeds records directly into the database, then starts the main activity and checks the
 * time-records list built by the fragment's own adapter. Only rows of record_type 2 whose date
 * equals the header are listed, each with a synced or not-synced mark taken from its posted flag.
 * The date button opens a chooser: item 1 moves to yesterday, and item 2 opens a date picker for
 * any day. Posting a TIME_RECORDS_SYNCED event on the EventBus brings the list back to today and
 * reloads it, while a REPAIR_RECORDS_SYNCED event leaves the chosen date as it is.
 */
package com.qualeto.mobilerecordstool;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentTimeRecordsTest {

    private ActivityMain activity;

    /**
     * Builds a bare record with a fixed time; posted 1 is expected to show the synced drawable and
     * 0 the not-synced one.
     */
    private static void row(int type, String date, String workOrder, String operation, int posted) {
        Record r = new Record();
        r.recordType = type;
        r.date = date;
        r.time = "08:00:00";
        r.workOrderNumber = workOrder;
        r.operation = operation;
        r.posted = posted;
        r.save();
    }

    /** The listed rows as "work order operation mark", built by the fragment's own adapter. */
    private String listed() {
        ListView list = (ListView) activity.findViewById(R.id.timeList);
        ListAdapter adapter = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for every position, so each
            // row is read fresh.
            View row = adapter.getView(i, null, list);
            // The shadow reports which drawable resource made the background; any other resource
            // shows as "?", so a wrong mark fails the test.
            int mark = shadowOf(row.findViewById(R.id.tc_sync_statsus_imageview).getBackground()).getCreatedFromResId();
            s.append(((TextView) row.findViewById(R.id.textViewTlWoNum)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textViewTlOperation)).getText()).append(' ')
                    .append(mark == R.drawable.synced ? "synced" : mark == R.drawable.not_synced ? "not synced" : "?").append(';');
        }
        return s.toString();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.timeRecordHeader)).getText().toString();
    }

    /**
     * Opens the chooser under the date button and picks a list item by position; the idle lets the
     * list reload before the caller reads it.
     */
    private void chooseDate(int item) {
        activity.findViewById(R.id.button_spinner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsTimeRowsOfTheChosenDateWithTheirSyncedMark() {
        Timestamp now = new Timestamp();
        new UserRecord("Pat Tech", "pat@example.com", "boss@example.com", 42, "North", null).save();
        row(2, now.getDate(), "WO-1", "Clock In", 1);
        // A type 1 row on today's date checks that rows of other types stay out of the time list.
        row(1, now.getDate(), "WO-R", null, 0);
        row(2, now.getYesterdaysDate(), "WO-2", "Travel Begin", 0);
        row(2, "2015-07-11", "WO-3", "Clock Out", 1);
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertEquals(now.getDate(), header());
        assertEquals("WO-1 Clock In synced;", listed());

        chooseDate(1);
        assertEquals(now.getYesterdaysDate(), header());
        assertEquals("WO-2 Travel Begin not synced;", listed());

        chooseDate(2);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2015, 6, 11);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2015-07-11", header());
        assertEquals("WO-3 Clock Out synced;", listed());

        // synced time records reload today's list; other sync events do not
        row(2, now.getDate(), "WO-4", "Travel End", 0);
        EventBus.getDefault().post(new MessageBusEvent(MessageBusEvent.REPAIR_RECORDS_SYNCED));
        ShadowLooper.idleMainLooper();
        assertEquals("2015-07-11", header());
        // The reload picks up WO-4, saved after the activity started, and it follows WO-1 in the
        // list; its posted flag of 0 gives the not-synced mark.
        EventBus.getDefault().post(new MessageBusEvent(MessageBusEvent.TIME_RECORDS_SYNCED));
        ShadowLooper.idleMainLooper();
        assertEquals(now.getDate(), header());
        assertEquals("WO-1 Clock In synced;WO-4 Travel End not synced;", listed());
    }
}
