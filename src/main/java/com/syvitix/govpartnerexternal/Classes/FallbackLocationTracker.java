/*
 * Callers call start, with or without a listener, and read fixes later. Both providers deliver to
 * onLocationChanged, which checks each fix against lastLocation with isBetterLocation and reports
 * an accepted fix to the listener together with the previous one. getLocation returns only fixes
 * received while running, while getPossiblyStaleLocation also looks at the providers' cached
 * fixes. stop unregisters and drops the listener but keeps lastLocation.
 */
package com.syvitix.govpartnerexternal.Classes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * LocationTracker over both the GPS and the network provider, keeping the better of the fixes
 * they deliver. Before any update arrives, getPossiblyStaleLocation falls back to the better of
 * the two providers' last known locations. Without a location permission nothing is read.
 */
public class FallbackLocationTracker implements LocationTracker, LocationListener {
    // A fix this much newer than the current one replaces it even if it is less accurate.
    private static final long TWO_MINUTES = 1000 * 60 * 2;

    private Context context;
    private LocationManager locationManager;
    /**
     * Becomes true once the registration block ends without an exception, even if neither provider
     * was enabled. stop calls removeUpdates only when it is true.
     */
    private boolean isRunning = false;
    private Location lastLocation;
    /**
     * System time in ms when lastLocation was accepted, 0 before any. It goes to the listener as
     * the previous time.
     */
    private long lastTime = 0;
    private LocationUpdateListener listener;

    public FallbackLocationTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() {
        start(null);
    }

    @Override
    public void start(LocationUpdateListener update) {
        // Calling stop first means a second start neither registers this listener twice nor keeps
        // the old callback.
        if (isRunning) {
            stop();
        }
        listener = update;
        // Without permission the listener is stored but never called, and isRunning stays false.
        if (!hasPermission()) {
            return;
        }
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero minimum time and distance ask for every update the provider produces, and
                // both providers feed the same callback.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            isRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (isRunning) {
            locationManager.removeUpdates(this);
            isRunning = false;
        }
        listener = null;
    }

    @Override
    public boolean hasLocation() {
        return lastLocation != null;
    }

    @Override
    public boolean hasPossiblyStaleLocation() {
        return getPossiblyStaleLocation() != null;
    }

    @Override
    public Location getLocation() {
        return lastLocation;
    }

    @Override
    public Location getPossiblyStaleLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        if (!hasPermission()) {
            return null;
        }
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // When both cached fixes are null, isBetterLocation(null, null) is false and the null
            // gps value is returned. When only network is known, it wins because any location
            // beats null.
            return isBetterLocation(network, gps) ? network : gps;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location newLoc) {
        // A rejected fix leaves both fields and the listener untouched.
        if (!isBetterLocation(newLoc, lastLocation)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (listener != null) {
            // The listener gets the old fix and time before they are overwritten. On the first
            // accepted fix these are null and 0.
            listener.onUpdate(lastLocation, lastTime, newLoc, now);
        }
        lastLocation = newLoc;
        lastTime = now;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A location beats no location. Otherwise a fix more than two minutes newer wins, one more
     * than two minutes older loses, and within that window the more accurate one wins (the newer
     * one on a tie).
     */
    private boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        // getTime is in ms. A network fix at 0 s with 20 m accuracy against a GPS fix at 90 s with
        // 50 m: 90 s is inside the window, the accuracy delta is +30, so the GPS fix loses. At 150
        // s it would win on time alone.
        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        float accuracyDelta = location.getAccuracy() - current.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        }
        // With equal accuracy, a fix of the same time or newer wins, so an exact repeat of the
        // current fix is accepted again.
        return accuracyDelta == 0 && timeDelta >= 0;
    }
}
