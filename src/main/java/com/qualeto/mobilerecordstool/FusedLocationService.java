package com.qualeto.mobilerecordstool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the platform's LocationManager: the newest fix of the
 * enabled providers, or null when none has one.
 */
public class FusedLocationService {

    private final LocationManager locationManager;

    public FusedLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
