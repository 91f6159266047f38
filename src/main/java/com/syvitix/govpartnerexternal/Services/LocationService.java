/*
 * Registers this service as a LocationListener on each enabled provider and routes every fix, the
 * cached last-known one first, through setLocation. The from field, set by each start, decides
 * where a fix goes, and only "VISIT" has a destination. Each onStartCommand removes the listener
 * and registers it again, and onDestroy removes it, so updates run from the latest start until the
 * service is stopped.
 */
package com.syvitix.govpartnerexternal.Services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.syvitix.govpartnerexternal.Activities.VisitAdd;

/**
 * Started (not bound) service that captures the device location for the screen named by the
 * "FROM" extra. For "VISIT" it writes VisitAdd.latitude and VisitAdd.longitude, which VisitAdd
 * polls. It takes the last known location first and then every update from the enabled GPS and
 * network providers, until it is stopped.
 */
public class LocationService extends Service implements LocationListener {
    static String TAG = "GovPartnerLocation";
    private LocationManager locationManager;
    /**
     * Empty rather than null, so the equals call in setLocation works when no start has passed the
     * extra; a later start without the extra keeps the earlier value.
     */
    private String from = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("FROM") != null) {
            from = intent.getStringExtra("FROM");
        }
        // Fetched once, then reused by later starts and by onDestroy.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        }
        // The service stops here only when both permissions are missing; either one lets it
        // register.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without a permission nothing is written, and VisitAdd reports the capture as failed.
            Log.d(TAG, "No location permission");
            return START_NOT_STICKY;
        }
        try {
            // Each start replaces the earlier registration, so a second tap does not add listeners.
            locationManager.removeUpdates(this);
            Location last = null;
            // The network provider comes first so that its cached fix serves as a fallback, and a
            // non-null GPS fix then replaces it. Example: a network last-known point with a null
            // GPS point leaves the network point in place. A time and distance of 0 ask for every
            // update.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    last = gps;
                }
            }
            if (last != null) {
                setLocation(last);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system does not recreate the service if it is killed, so a caller must start it
        // again.
        return START_NOT_STICKY;
    }

    private void setLocation(Location location) {
        // Any other FROM value, or the empty default, writes nothing.
        if (from.equals("VISIT")) {
            VisitAdd.latitude = String.valueOf(location.getLatitude());
            VisitAdd.longitude = String.valueOf(location.getLongitude());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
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

    @Override
    public void onDestroy() {
        // locationManager is null when onStartCommand never ran, so there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
