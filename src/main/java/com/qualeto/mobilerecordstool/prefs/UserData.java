/*
 * Edits six technician settings through the parallel arrays KEYS and FIELDS, filling each field
 * from the default shared preferences, or with an empty string when a key is unset. Saving writes
 * all six values back, then copies five of them plus the stored FIREBASE_UID into UserRecord row
 * 1, creating the row when none loads, and closes the screen. FIREBASE_TOKEN is kept only in the
 * preferences. getPrefs attaches a static listener, so any later FIREBASE_UID change is copied
 * into row 1 whenever that row exists.
 */
package com.qualeto.mobilerecordstool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;

/**
 * Technician settings. The values are kept in the app's preferences under the keys the rest of the
 * app reads, and as UserRecord row 1, which every saved record links to.
 */
public class UserData extends ActionBarActivity {

    /**
     * KEYS[i] belongs to FIELDS[i]. The save handler also reads values[0] to values[4] by
     * position, so reordering either array changes which column each value lands in.
     */
    private static final String[] KEYS = {"TECH_NAME", "TECH_ID", "TARGET_EMAIL_ADDRESS",
            "TARGET_CC_ADDRESSES", "LOCATION_NAME", "FIREBASE_TOKEN"};
    private static final int[] FIELDS = {R.id.userDataName, R.id.userDataClockNumber, R.id.userDataEmail,
            R.id.userDataCcAddresses, R.id.userDataLocation, R.id.userDataFirebasePassword};

    /**
     * The Firebase sign-in stores FIREBASE_UID in the preferences; row 1 follows it.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener firebaseUidListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                // Only FIREBASE_UID changes matter. Until the settings have been saved once there
                // is no row to update, and the change is dropped.
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (!"FIREBASE_UID".equals(key)) {
                        return;
                    }
                    UserRecord userRecord = UserRecord.load(UserRecord.class, 1L);
                    if (userRecord != null) {
                        // This is null when the key was removed.
                        userRecord.firebaseUid = prefs.getString(key, null);
                        userRecord.save();
                    }
                }
            };

    /**
     * Every caller that gets the preferences through here registers the listener. It is the same
     * static object each time, and the static field keeps it reachable for the platform, which
     * does not hold listeners strongly.
     */
    public static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(firebaseUidListener);
        return prefs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);

        // Going through getPrefs ensures the uid listener is attached while this screen is open.
        final SharedPreferences prefs = getPrefs(this);
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(prefs.getString(KEYS[i], ""));
        }

        Button saveButton = (Button) findViewById(R.id.userDataSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, so edits made after the screen opened are
                // saved.
                String[] values = new String[KEYS.length];
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < KEYS.length; i++) {
                    values[i] = ((EditText) findViewById(FIELDS[i])).getText().toString();
                    editor.putString(KEYS[i], values[i]);
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // getString for FIREBASE_UID below already sees these values.
                editor.apply();

                UserRecord userRecord = UserRecord.load(UserRecord.class, 1L);
                // This is the first save: a new record is created, and it becomes row 1 on a fresh
                // database.
                if (userRecord == null) {
                    userRecord = new UserRecord();
                }
                userRecord.employeeName = values[0];
                // An empty field becomes 0 and "42" becomes 42. Text that is not a whole number,
                // or is outside the int range, makes parseInt throw, and nothing is saved to the
                // row.
                userRecord.employeeNumber = TextUtils.isEmpty(values[1]) ? 0 : Integer.parseInt(values[1]);
                userRecord.emailAddress = values[2];
                userRecord.ccEmailAddress = values[3];
                userRecord.branchLocation = values[4];
                // Takes the uid set by an earlier Firebase sign-in, or null if there has been
                // none.
                userRecord.firebaseUid = prefs.getString("FIREBASE_UID", null);
                userRecord.save();
                // Returns to the screen that opened the settings.
                finish();
            }
        });
    }
}
