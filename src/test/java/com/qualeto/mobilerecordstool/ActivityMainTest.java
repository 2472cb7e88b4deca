/*
 * Robolectric tests of the launcher and settings screens, plus the time source. With technician
 * row 1 saved, the launcher shows both fragments, starts no other screen, schedules an alarm,
 * toasts a sync status broadcast, and opens one screen for each menu item. On an empty database it
 * opens the settings instead. Saving the settings is checked in the preferences and in row 1,
 * including the uid listener. GetNtpTime must come out within a minute of the device clock when
 * online and equal to it when offline.
 */
package com.qualeto.mobilerecordstool;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.prefs.UserData;
import com.qualeto.mobilerecordstool.wizardroid.EngineWriteUpActivity;
import com.qualeto.mobilerecordstool.wizardroid.GeneratorWriteUpActivity;
import com.qualeto.mobilerecordstool.wizardroid.PmWriteUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startShowsTimeClockAndRecordsSetsSyncAndOpensEveryScreen() {
        // Saving the technician first lets the row 1 lookup in onCreate succeed, so no settings
        // screen is started.
        new UserRecord("Pat Tech", "pat@example.com", "boss@example.com", 42, "North", null).save();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertNotNull(activity.findViewById(R.id.buttonSubmit));
        assertNotNull(activity.findViewById(R.id.timeList));
        // The queue of started activities is empty, which confirms no settings screen was
        // launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Application app = RuntimeEnvironment.getApplication();
        // The alarm was scheduled by the SetAlarm call in onCreate.
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm());

        Intent status = new Intent(ActivityMain.MESSAGE_PROCESSED);
        // Adds the default category to mirror the category listed in the activity's filter.
        status.addCategory(Intent.CATEGORY_DEFAULT);
        status.putExtra(RecordSyncAlarm.BROADCASTMESSAGE, "Records synced successfully");
        app.sendBroadcast(status);
        // The broadcast is delivered on the main looper, so the looper must run before the toast
        // exists.
        ShadowLooper.idleMainLooper();
        assertEquals("Records synced successfully", ShadowToast.getTextOfLatestToast());

        // The two arrays are parallel and follow the order of the switch in onOptionsItemSelected.
        int[] items = {R.id.action_search, R.id.action_engine_write_up, R.id.action_generator_write_up,
                R.id.action_pm_write_up, R.id.action_firebase_settings, R.id.action_settings};
        Class<?>[] screens = {ActivitySearch.class, EngineWriteUpActivity.class, GeneratorWriteUpActivity.class,
                PmWriteUpActivity.class, ActivityFirebaseSettings.class, UserData.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startWithoutTechnicianOpensSettings() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With no row 1 on a fresh database, onCreate starts the settings screen.
        assertEquals(UserData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSaveWritesPreferencesAndRowOneWhichFollowsTheFirebaseUid() {
        UserData activity = Robolectric.buildActivity(UserData.class).setup().get();
        int[] fields = {R.id.userDataName, R.id.userDataClockNumber, R.id.userDataEmail,
                R.id.userDataCcAddresses, R.id.userDataLocation, R.id.userDataFirebasePassword};
        // The values are parallel to the fields and to the keys below. "42" also checks the clock
        // number parse into an int.
        String[] values = {"Pat Tech", "42", "pat@example.com", "boss@example.com", "North", "secret"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.userDataSave).performClick();

        // The save click calls finish.
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = UserData.getPrefs(activity);
        String[] keys = {"TECH_NAME", "TECH_ID", "TARGET_EMAIL_ADDRESS", "TARGET_CC_ADDRESSES", "LOCATION_NAME", "FIREBASE_TOKEN"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], prefs.getString(keys[i], null));
        }
        UserRecord user = UserRecord.load(UserRecord.class, 1L);
        assertEquals("Pat Tech", user.employeeName);
        assertEquals(42, user.employeeNumber);
        assertEquals("pat@example.com", user.emailAddress);
        assertEquals("boss@example.com", user.ccEmailAddress);
        assertEquals("North", user.branchLocation);

        // getPrefs registered the uid listener earlier, so this change should reach row 1.
        prefs.edit().putString("FIREBASE_UID", "uid-7").apply();
        // Listeners are notified on the main thread, so the looper runs before the row is
        // reloaded.
        ShadowLooper.idleMainLooper();
        assertEquals("uid-7", UserRecord.load(UserRecord.class, 1L).firebaseUid);
    }

    @Test
    public void networkTimeOfflineOrUnreachableIsTheDeviceClock() {
        Context context = RuntimeEnvironment.getApplication();
        // online: the time server's answer, or the device clock where the server's name does
        // not resolve (as on the machines here)
        long time = new GetNtpTime(context).getServerTime();
        // The result must lie within 60000 ms of the device clock.
        assertTrue(Math.abs(time - System.currentTimeMillis()) < 60000);

        // A null active network counts as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long before = System.currentTimeMillis();
        time = new GetNtpTime(context).getServerTime();
        // Offline, the result must fall between two device clock readings taken around the call.
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }
}
