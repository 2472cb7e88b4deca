/*
 * Shows whether Firebase auth data is present and which uid it carries, in two text views, with a
 * button that calls LocalFirebaseInstance.logOut() and then redraws both lines. setViewItems is
 * the one refresh path: it stores the object from LocalFirebaseInstance.getFirebaseAuthObject() in
 * authData, and getAuthStatus and getUid both read that field, so they only give current answers
 * after that fetch.
 */
package com.qualeto.mobilerecordstool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.postData.LocalFirebaseInstance;
import com.firebase.client.AuthData;

public class ActivityFirebaseSettings extends Activity
{
    private final String TAG = "Firebase Settings Activity";

    /**
     * Null means no auth data; getAuthStatus then reports false and getUid reports none.
     */
    private AuthData authData;
    private TextView fireBaseStatusTv;
    private TextView fireBaseUidTv;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_settings);

        fireBaseStatusTv = (TextView) findViewById(R.id.firebaseStatusTextView);
        fireBaseUidTv = (TextView) findViewById(R.id.firebaseUID);

        // Runs only after both text views are found, because setViewItems writes straight into
        // them.
        setViewItems();

        Button logOutButton = (Button) findViewById(R.id.firebaseLogoutButton);
        logOutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LocalFirebaseInstance.logOut();
                setViewItems();
            }
        });
    }

    private boolean getAuthStatus()
    {
        // String.valueOf turns this into the literal text true or false on screen.
        return authData != null;
    }

    private String getUid()
    {
        // Falls back to the literal text none, so the uid line never shows null.
        return (authData != null) ?authData.getUid():"none";
    }

    private void setViewItems()
    {
        // Read afresh, so both status lines follow a Log out.
        authData = LocalFirebaseInstance.getFirebaseAuthObject();
        fireBaseStatusTv.setText(String.valueOf(getAuthStatus()));
        fireBaseUidTv.setText(String.valueOf(getUid()));
    }

}
