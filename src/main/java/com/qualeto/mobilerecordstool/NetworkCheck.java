/*
 * Reports whether the device has an active network that is connected or connecting, and logs the
 * result on each call; it gives the same answer as GetNtpTime.isOnline.
 */
package com.qualeto.mobilerecordstool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkCheck {

    private Context context;

    public NetworkCheck(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            Log.i("Network", "IS CONNECTED");
            return true;
        }
        Log.i("Network", "IS NOT-CONNECTED");
        return false;
    }
}
