package com.qualeto.mobilerecordstool;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a GPS position into a street address with the platform's Geocoder.
 */
public class LocationAddress {
    private static final String TAG = "LocationAddress";
    public static final String NO_ADDRESS = "No address found";

    /**
     * The address lines of the first match, joined by commas, or NO_ADDRESS when the Geocoder finds
     * none or cannot be reached.
     */
    public static String getAddressFromLocation(double latitude, double longitude, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        text.append(", ");
                    }
                    text.append(address.getAddressLine(i));
                }
                if (text.length() > 0) {
                    return text.toString();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Geocoder failed", e);
        }
        return NO_ADDRESS;
    }
}
