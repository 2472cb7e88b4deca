/*
 * Robolectric tests of the Firebase sign-in, seen through LocalFirebaseInstance and the settings
 * screen. A successful login stores FIREBASE_UID in the preferences and the clock number under the
 * user's node. The settings screen then shows the status "true" and that uid, and its logout
 * button resets both. A login with an empty password leaves no signed-in state and no auth object.
 */
package com.qualeto.mobilerecordstool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.postData.LocalFirebaseInstance;
import com.qualeto.mobilerecordstool.prefs.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFirebaseSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalFirebaseInstance firebase;

    @Before
    public void signOut() {
        // The sign-in is static, so it outlives a test.
        firebase = new LocalFirebaseInstance(app);
        // Logging out before each test gives both tests the same signed-out start.
        LocalFirebaseInstance.logOut();
    }

    @Test
    public void showsTheUserIdAndAfterLogOutSignedOut() {
        firebase.loginToFirebase("ann@example.com", "secret", "42", "", "B7", "Ann Tech", "2.0.5");
        // The "none" default would make the path lookup below fail if no uid had been stored.
        String uid = UserData.getPrefs(app).getString("FIREBASE_UID", "none");
        assertEquals("42", LocalFirebaseInstance.firebaseInstance.child("users/" + uid + "/clockNumber").getValue());

        ActivityFirebaseSettings activity = Robolectric.buildActivity(ActivityFirebaseSettings.class).setup().get();
        TextView status = activity.findViewById(R.id.firebaseStatusTextView);
        TextView userId = activity.findViewById(R.id.firebaseUID);
        // The status view shows the signed-in flag as the text "true" or "false".
        assertEquals("true", status.getText().toString());
        assertEquals(uid, userId.getText().toString());

        activity.findViewById(R.id.firebaseLogoutButton).performClick();
        assertEquals("false", status.getText().toString());
        // After logout the uid view shows the placeholder "none".
        assertEquals("none", userId.getText().toString());
        assertFalse(LocalFirebaseInstance.firebaseLoggedIn);
    }

    @Test
    public void clockInWithABadPasswordLeavesTheAppSignedOut() {
        // The same call as the first test, but with an empty password.
        firebase.loginToFirebase("ann@example.com", "", "42", "", "B7", "Ann Tech", "2.0.5");
        assertFalse(LocalFirebaseInstance.firebaseLoggedIn);
        assertNull(LocalFirebaseInstance.getFirebaseAuthObject());
    }
}
