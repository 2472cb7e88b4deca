/*
 * Drives the time-clock screen of the main activity through a working day and checks what each
 * Submit does. It does so by tapping an operation radio button and Submit, then answering any
 * dialog. After each step it compares the saved time rows and the set of radio buttons left
 * clickable, written as a six-character string in RADIOS order. Helpers keep their order: start()
 * must run before submit() or clickable(), since they read the activity it stores. The reflection
 * hook clears the static double-click timestamp around every test, so the one-second guard never
 * carries a tap over from another test.
 */
package com.qualeto.mobilerecordstool;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentTimeClockTest {

    /**
     * The order here fixes the order of characters in clickable(): Clock In, Travel Begin, Travel
     * End, Suspend, Resume, Clock Out.
     */
    private static final int[] RADIOS = {R.id.radioButtonClockIn, R.id.radioButtonTravelBegin, R.id.radioButtonTravelEnd,
            R.id.radioButtonSuspend, R.id.radioButtonResume, R.id.radioButtonClockOut};

    private ActivityMain activity;

    // the submit guard's last tap is static: start and leave it as a fresh process has it
    @Before
    @After
    public void resetDoubleClickGuard() throws Exception {
        // The null target to setLong is valid only because the field is static, and setAccessible
        // lets the test write it whatever its declared access.
        Field last = FragmentTimeClock.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private ActivityMain start() {
        // Saves the user only when id 1 is missing, so a second start() in one test adds no
        // duplicate; the rows' userData is later expected to be id 1.
        if (UserRecord.load(UserRecord.class, 1L) == null) {
            new UserRecord("Pat Tech", "pat@example.com", "boss@example.com", 42, "North", null).save();
        }
        return activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** Picks the operation and taps Submit past the double-click guard; returns the dialog it opened, if any. */
    private AlertDialog submit(int radio) {
        // Moves the main looper clock on by 1001 ms, so this tap is not taken as a double click of
        // the previous Submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        activity.findViewById(radio).performClick();
        activity.findViewById(R.id.buttonSubmit).performClick();
        ShadowLooper.idleMainLooper();
        // For operations that open no dialog, the caller ignores this value; it may then be an
        // older dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types into the dialog's single EditText and confirms; the idle lets the positive handler's
     * work (toast, save, button update) finish before the caller asserts.
     */
    private void enter(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads each RADIOS button as '1' if clickable and '0' otherwise; for example, "010101" means
     * only Travel Begin, Suspend and Clock Out may follow.
     */
    private String clickable() {
        StringBuilder s = new StringBuilder();
        for (int id : RADIOS) s.append(activity.findViewById(id).isClickable() ? '1' : '0');
        return s.toString();
    }

    private static List<Record> timeRows() {
        // Only record_type 2 rows, the ones the time clock writes; rowid order matches save order,
        // so row i lines up with the i-th operation submitted.
        return new Select().from(Record.class).where("record_type = 2").orderBy("rowid asc").execute();
    }

    @Test
    public void dayOnTheClockSavesOneRowPerOperationAndAllowsOnlyTheNextOnes() {
        // The GPS provider is enabled with a known last fix before the activity starts, so every
        // saved row can be checked for latitude 41.5, longitude -87.25 and fix time 1234.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        fix.setLongitude(-87.25);
        fix.setAccuracy(8);
        fix.setTime(1234L);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        start();

        enter(submit(R.id.radioButtonClockIn), "WO-100");
        assertEquals("Clocked in", ShadowToast.getTextOfLatestToast());
        assertEquals("010101", clickable());
        enter(submit(R.id.radioButtonTravelBegin), "1200");
        assertEquals("001000", clickable());
        enter(submit(R.id.radioButtonTravelEnd), "1234");
        assertEquals("010101", clickable());
        submit(R.id.radioButtonSuspend);
        assertEquals("000010", clickable());
        submit(R.id.radioButtonResume);
        assertEquals("010101", clickable());
        AlertDialog clockOut = submit(R.id.radioButtonClockOut);
        shadowOf(clockOut).clickOnItem(2);
        clockOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("100000", clickable());
        assertEquals("Clocked Out", ((TextView) activity.findViewById(R.id.textViewWoNumOutput)).getText().toString());

        // Each entry holds the operation, start odometer, finish odometer and status. Travel Begin
        // fills only the start mileage (1200) and Travel End only the finish (1234), and each row
        // keeps work order WO-100 from Clock In.
        String[][] expected = {{"Clock In", "", "", ""}, {"Travel Begin", "1200", "", ""}, {"Travel End", "", "1234", ""},
                {"Suspend For Lunch", "", "", ""}, {"Resume From Lunch", "", "", ""}, {"Clock Out", "", "", "Repair Completed"}};
        List<Record> rows = timeRows();
        assertEquals(expected.length, rows.size());
        // The expected date comes from the same Timestamp helper, so the check holds whatever the
        // run date is.
        String today = new Timestamp().getDate();
        for (int i = 0; i < expected.length; i++) {
            Record r = rows.get(i);
            assertEquals(expected[i][0], r.operation);
            assertEquals(expected[i][1], r.odometerStart);
            assertEquals(expected[i][2], r.odometerFinish);
            assertEquals(expected[i][3], r.status);
            assertEquals("WO-100", r.workOrderNumber);
            assertEquals(today, r.date);
            assertEquals(1L, (long) r.userData.getId());
            assertEquals(0, r.posted);
            assertEquals(41.5, r.gpsLocation.gpsLatitude, 1e-9);
            assertEquals(-87.25, r.gpsLocation.gpsLongitude, 1e-9);
            assertEquals(1234L, r.gpsLocation.gpsTime);
        }
    }

    @Test
    public void emptyWorkOrderOrOdometerIsRefusedAndSavesNothing() {
        start();
        AlertDialog workOrder = submit(R.id.radioButtonClockIn);
        // An empty work order brings the missing-number toast, saves no row and leaves all six
        // buttons clickable, as on a fresh start.
        enter(workOrder, "");
        assertEquals(activity.getString(R.string.missing_work_order_number_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(0, timeRows().size());
        assertEquals("111111", clickable());

        enter(submit(R.id.radioButtonClockIn), "WO-7");
        // With Clock In saved, an empty mileage for Travel Begin is refused: the row count stays 1
        // and the allowed set stays "010101".
        enter(submit(R.id.radioButtonTravelBegin), "");
        assertEquals(activity.getString(R.string.mileage_missing_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(1, timeRows().size());
        assertEquals("010101", clickable());
    }

    @Test
    public void freshInstallShowsLayoutButtonsAndLaterStartsRestoreTheLastOperation() {
        start();
        assertEquals("111111", clickable());
        assertEquals("", ((TextView) activity.findViewById(R.id.textViewLastOpOutput)).getText().toString());

        enter(submit(R.id.radioButtonClockIn), "WO-55");
        enter(submit(R.id.radioButtonTravelBegin), "900");
        // A second start() builds a new activity on the same database; it restores the last
        // operation, so only Travel End is clickable and both text views show the restored values.
        start();
        assertEquals("001000", clickable());
        assertEquals("Travel Begin", ((TextView) activity.findViewById(R.id.textViewLastOpOutput)).getText().toString());
        assertEquals("WO-55", ((TextView) activity.findViewById(R.id.textViewWoNumOutput)).getText().toString());
    }
}
