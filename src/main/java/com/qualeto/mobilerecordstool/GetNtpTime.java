/*
 * Gives the current time in milliseconds, read from a public NTP pool server when the device
 * reports a network, and from the device clock when it does not or when no server reply is
 * obtained. getServerTime checks isOnline and then calls getNetworkTime, which resolves the host
 * and sends one request with a ten-second timeout.
 */
package com.qualeto.mobilerecordstool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class GetNtpTime {
	private final String TAG = "getNtpTime";
	private Context myContext;


	
	public GetNtpTime(Context context) {
		myContext = context;
	}

    /**
     * Makes a blocking network call, so Android forbids calling it on the main thread. Returns
     * null when the lookup or the request throws an IOException, or no reply comes in time.
     */
    private TimeInfo getNetworkTime()  {
    	String TIME_SERVER = "2.pool.ntp.org";
        NTPUDPClient timeClient = new NTPUDPClient();
        timeClient.setDefaultTimeout(10000);
        
        InetAddress inetAddress = null;
        Log.d(TAG, "getNetworkTime called");
        try {
			inetAddress = InetAddress.getByName(TIME_SERVER);
		} catch (UnknownHostException e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
			return null;
		}
        TimeInfo timeInfo = null;
		try {
			timeInfo = timeClient.getTime(inetAddress);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
        timeClient.close();

        return timeInfo;
    }
    
    public long getServerTime() {
    	long time;
    	if (isOnline()) {
	        TimeInfo result = getNetworkTime();
	        if (result != null) {
	            // Takes the transmit timestamp from the server's reply, as Java epoch
	            // milliseconds.
	            time = result.getMessage().getTransmitTimeStamp().getTime();
	        } else {
	            time = System.currentTimeMillis();
	        }
    	} else {
    		time = System.currentTimeMillis();
    	}
        return time;
    }
    
    
    public boolean isOnline() {
    	ConnectivityManager cm =
            (ConnectivityManager)myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	// A network that is still connecting also counts as online, so the NTP request may still
    	// end in the device-clock fallback.
    	if ( netInfo != null && netInfo.isConnectedOrConnecting() ) {
    	    return true;
    	} else {
    	    return false;
    	}
    }

    
}
