/*
 * Hosts the time clock and time records fragments, sends the technician to the settings screen
 * while UserRecord row 1 is missing, and sets the record sync alarm in every onCreate. Time clock
 * entries come in through saveToTimeTable, which stores a GpsRecord and then a time record that
 * links to that fix and to row 1. updateLocation refreshes the static last-location fields from
 * the newest last-known fix. MESSAGE_PROCESSED broadcasts become short toasts only between
 * onResume and onPause, because the receiver is registered and unregistered in those two
 * callbacks.
 */
package com.qualeto.mobilerecordstool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.prefs.UserData;
import com.qualeto.mobilerecordstool.wizardroid.EngineWriteUpActivity;
import com.qualeto.mobilerecordstool.wizardroid.GeneratorWriteUpActivity;
import com.qualeto.mobilerecordstool.wizardroid.PmWriteUpActivity;

/**
 * Launcher screen: the time clock above the time records. It saves the time clock's rows, keeps the
 * last known location for them, sets the repeating record sync and shows its status broadcasts.
 */
public class ActivityMain extends ActionBarActivity implements FragmentTimeClock.OnFragmentInteractionListener,
        FragmentTimeRecords.OnFragmentInteractionListener {

    private static final String TAG = "ActivityMain";
    /**
     * Senders must use this action. The filter also lists the default category, so a broadcast
     * that adds that category, as the tests do, still matches.
     */
    public static final String MESSAGE_PROCESSED = "com.qualeto.intent.action.MESSAGE_PROCESSED";

    // last location, read by the time clock when it saves a row
    public static double lastLatitude;
    /**
     * These are static, so every instance and the fragments share one value. They start at 0 and
     * keep their old values whenever updateLocation finds no fix.
     */
    public static double lastLongitude;
    /**
     * Holds Location.getAccuracy, a radius in meters.
     */
    public static double accuracy;
    /**
     * Holds Location.getTime, in milliseconds since the epoch.
     */
    public static long lastGpsTime;

    /**
     * This is a single final instance, so the object unregistered in onPause is the same one
     * registered in onResume; unregistering a different object would throw.
     */
    private final BroadcastReceiver syncMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The text comes from the RecordSyncAlarm.BROADCASTMESSAGE extra of the status
            // broadcast.
            showMsg(intent.getStringExtra(RecordSyncAlarm.BROADCASTMESSAGE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // no technician yet: the settings come first
        if (UserRecord.load(UserRecord.class, 1L) == null) {
            // onCreate goes on after this call, so the fragments and the alarm are still set up
            // beneath the settings screen.
            startActivity(new Intent(this, UserData.class));
        }

        // When the activity is recreated, the fragment manager restores the fragments itself;
        // adding them again here would stack duplicates in both containers.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.time_clock_container, new FragmentTimeClock())
                    .add(R.id.time_records_container, new FragmentTimeRecords())
                    .commit();
        }

        // This runs on every creation, including recreation after a configuration change.
        new RecordSyncAlarm().SetAlarm(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(MESSAGE_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered only while the screen is in front, so sync messages that
        // arrive in the background are never toasted.
        registerReceiver(syncMessageReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Every registration in onResume is matched here, so the receiver never leaks past the
        // visible period.
        unregisterReceiver(syncMessageReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item opens one screen and returns true to mark the click handled. Other ids
        // fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, ActivitySearch.class));
                return true;
            case R.id.action_engine_write_up:
                startActivity(new Intent(this, EngineWriteUpActivity.class));
                return true;
            case R.id.action_generator_write_up:
                startActivity(new Intent(this, GeneratorWriteUpActivity.class));
                return true;
            case R.id.action_pm_write_up:
                startActivity(new Intent(this, PmWriteUpActivity.class));
                return true;
            case R.id.action_firebase_settings:
                startActivity(new Intent(this, ActivityFirebaseSettings.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, UserData.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the time clock fragment. It writes two rows, in this order: first the fix, then
     * the time record that points to it.
     */
    @Override
    public void saveToTimeTable(String operation, String odometerStartReading, String odometerEndReading, String status,
                                String woNum, double latitude, double longitude, double accuracy, long gpsTime, String notes) {
        // A single Timestamp makes the date and the time come from the same instant.
        Timestamp timestamp = new Timestamp();
        // This constructor takes longitude before latitude.
        GpsRecord gpsRecord = new GpsRecord(longitude, latitude, accuracy, gpsTime, null);
        // The fix must be saved before the record so the record can refer to a stored row.
        gpsRecord.save();
        // Row 1 is loaded at save time; if the settings were never saved, the technician link is
        // null.
        Record record = new Record(Record.TIMERECORD, timestamp.getDate(), timestamp.getTime(), woNum,
                0, Record.MILEAGE, null, null, null, null, null, UserRecord.load(UserRecord.class, 1L),
                status, notes, odometerStartReading, odometerEndReading, operation, gpsRecord, null, null, 0, 0);
        record.save();
    }

    @Override
    public void updateLocation() {
        // This uses only the last known fixes of the enabled providers and never waits for a fresh
        // one.
        Location location = new FusedLocationService(this).getLocation();
        // getLocation returns null when no enabled provider has a fix. The fields then keep their
        // previous values.
        if (location != null) {
            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();
            accuracy = location.getAccuracy();
            lastGpsTime = location.getTime();
        }
    }

    @Override
    public void showMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // String.valueOf logs the text "null" for a null uri instead of throwing.
        Log.d(TAG, String.valueOf(uri));
    }

    @Override
    public void onFragmentInteraction(String msg) {
        Log.d(TAG, msg);
    }
}
