/*
 * The constructor runs getLocation once; it registers this object for updates and seeds location
 * from cached fixes. onLocationChanged later replaces location, and getLatitude and getLongitude
 * copy from it on each read, falling back to the values copied last. canGetLocation reports
 * whether a provider was on at construction, and showSettingsAlert shows its dialog on the given
 * activity. A lifecycle observer removes the updates when that activity is destroyed.
 */
package com.syvitix.govpartnerexternal.Classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Reads the device location from LocationManager when it is built. It takes the last known
 * location of the GPS provider, or else of the network provider, and keeps listening to the
 * enabled providers so later reads get a fresher fix. Without a location permission it reads
 * nothing and the coordinates stay 0.0.
 */
public class GPSTracker implements LocationListener {
    // Updates at most every minute, or after 10 meters.
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private final Activity activity;
    private LocationManager locationManager;
    private Location location;
    /**
     * Set only during construction, so turning a provider on later does not change it.
     */
    private boolean canGetLocation = false;
    /**
     * Copies of the last coordinates read from location. They stay 0.0 until a fix is known.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context, Activity activity) {
        this.mContext = context;
        this.activity = activity;
        getLocation();
        // Location updates stop when the activity that asked for them is destroyed.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // locationManager is assigned at the start of getLocation, before any
                    // permission or provider check.
                    locationManager.removeUpdates(GPSTracker.this);
                }
            });
        }
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // canGetLocation tells only whether a provider is on. The caller shows the settings
            // dialog when both are off.
            canGetLocation = isGPSEnabled || isNetworkEnabled;
            // canGetLocation is already set, so it can be true even when missing permission means
            // no fix is ever read.
            if (!hasPermission()) {
                return;
            }
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // The network's cached fix may be null, and it is kept only if GPS has no cached
                // fix.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // A GPS fix is preferred over the network one when both are known.
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    location = gpsLocation;
                }
            }
            // With neither cached fix, the coordinates keep their 0.0 defaults until an update
            // arrives and a getter reads it.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Reading from location picks up fixes delivered to onLocationChanged after construction.
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Asks the user to turn on location, with a button that opens the location settings.
     */
    public void showSettingsAlert() {
        // The dialog is built on activity rather than mContext because a dialog needs an activity
        // window.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Location is off");
        alertDialog.setMessage("Turn on GPS or network location to capture the location. Open the location settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Nothing reads the providers again after the user returns, so canGetLocation
                // keeps its construction-time value.
                activity.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update from either provider replaces location without comparing accuracy or age, so
        // a network fix can replace a GPS one.
        this.location = location;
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
}
