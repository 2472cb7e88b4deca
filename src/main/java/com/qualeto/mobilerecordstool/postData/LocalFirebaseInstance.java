/*
 * Holds one Firebase client in static fields shared with the posting classes. The constructor sets
 * the Android context, creates the client for the backend root and registers an auth listener that
 * keeps firebaseLoggedIn in step with the session. loginToFirebase signs in by email and password;
 * once authenticated, it saves the uid to prefs and writes a profile map under users/<uid>. The
 * constructor must run before the static methods or any post, because firebaseInstance stays null
 * until then, and each new instance replaces the shared client.
 */
package com.qualeto.mobilerecordstool.postData;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualeto.mobilerecordstool.prefs.UserData;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.HashMap;
import java.util.Map;

public class LocalFirebaseInstance {
    private static final String TAG = LocalFirebaseInstance.class.getSimpleName();
    private static String firbaseUrl = "https://records-backend.example/";

    private Context context;
    private SharedPreferences prefs;
    /**
     * Shared with PostPmrData and PostTimeData, which build their write paths as children of this
     * client.
     */
    public static Firebase firebaseInstance;
    /**
     * Starts false and changes only in the auth listener, so posts report failure until the
     * listener has seen a session.
     */
    public static Boolean firebaseLoggedIn = false;


    public LocalFirebaseInstance(Context context){
        this.context = context;
        prefs = UserData.getPrefs(context);

        // The legacy Firebase client requires the Android context to be set before a Firebase
        // object is created.
        Firebase.setAndroidContext(context);
        firebaseInstance = new Firebase(firbaseUrl);


        firebaseInstance.addAuthStateListener(new Firebase.AuthStateListener() {
            @Override
            public void onAuthStateChanged(AuthData authData) {

                // A null AuthData means there is no session, so the flag is cleared.
                if (authData != null) {
                    // user authed
                    firebaseLoggedIn = true;
                    Log.d(TAG, "Firebase logged in");

                } else {
                    // user unauthed

                    firebaseLoggedIn = false;
                    Log.d(TAG, "Firebase logged out");

                }
            }
        });

    }


    /**
     * Returns at once; the sign-in result arrives later in the handler. Apart from the
     * credentials, the parameters are only copied into the profile map.
     */
    public void loginToFirebase(String firebaseLogin, String firebasePassword, String clockNumber, String ccAddresses, String locationName, String userName, String appVersion){
        Log.d(TAG, "Login to Firebase called!");
        firebaseInstance.authWithPassword(firebaseLogin, firebasePassword, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                // store the user data to firebase
                Log.d(TAG, "Logged in to Firebase");
                Map<String, String> map = new HashMap<String, String>();
                map.put("provider", authData.getProvider());
                // Provider data may lack these keys; the checks avoid calling toString on a
                // missing value.
                if(authData.getProviderData().containsKey("id")) {
                    map.put("provider_id", authData.getProviderData().get("id").toString());
                }
                if (authData.getProviderData().containsKey("displayName")) {
                    map.put("displayName", authData.getProviderData().get("displayName").toString());
                }

                map.put("emailAddress", firebaseLogin);
                map.put("clockNumber", clockNumber);
                map.put("ccEmailAddress", ccAddresses);
                map.put("locationName", locationName);
                map.put("userName", userName);
                map.put("appVersion", appVersion);

                // apply writes to disk asynchronously, but the in-memory value is updated at once,
                // so the getString below already returns the new uid.
                prefs.edit().putString("FIREBASE_UID", authData.getUid()).apply();
                Log.d(TAG, "UID to prefs = " + prefs.getString("FIREBASE_UID", "none found"));
                // setValue replaces the whole users/<uid> node with this map, dropping any keys
                // not in it.
                firebaseInstance.child("users").child(authData.getUid()).setValue(map);

            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                // there was an error
                switch (firebaseError.getCode()) {
                    case FirebaseError.USER_DOES_NOT_EXIST:
                        // handle a non existing user
                        Log.d(TAG, firebaseError.getMessage());

                        break;
                    case FirebaseError.INVALID_PASSWORD:
                        // handle an invalid password
                        Log.d(TAG, firebaseError.getMessage());

                        break;
                    default:

                        break;
                }
            }
        });

    }

    /**
     * getAuth returns null when no user is signed in.
     */
    public static AuthData getFirebaseAuthObject(){
        return firebaseInstance.getAuth();
    }

    /**
     * Ending the session fires the auth listener with null, which sets firebaseLoggedIn back to
     * false.
     */
    public static void logOut(){
        firebaseInstance.unauth();
    }
}
