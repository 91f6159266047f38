/*
 * Callers call a check method first and, when it returns false, the matching ...DialogShow method.
 * Both show methods go through showDialog, which pairs an explanation dialog with the system
 * request under a fixed request code. The Context given at construction is used only for the
 * checks. The dialog and the request need the Activity passed on each call, because
 * requestPermissions delivers its result to that Activity.
 */
package com.syvitix.govpartnerexternal.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the location and storage permissions, and asks for a missing one: a dialog explains why
 * it is needed, and its Allow button makes the system request. No caller handles the result in
 * onRequestPermissionsResult; they check again on the next tap.
 */
public class PermissionDialog {
    /**
     * Request codes passed to requestPermissions; an Activity's onRequestPermissionsResult
     * receives them and can tell the two requests apart.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 2;

    private final Context context;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    /**
     * True when fine or coarse location is granted.
     */
    public boolean checkLocationPermission() {
        // Either grant is enough: a user who allows only approximate location holds coarse access
        // but not fine access, and this still returns true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void locationPermissionDialogShow(final Activity activity) {
        showDialog(activity, "Location permission",
                "The app needs your location to record where this entry is made. Please allow location access.",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted. From Android 13 on, that permission is never
     * granted to this app (it targets API 34), so the check passes there.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // Below API 33, the grant of write access alone decides the result.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void storagePermissionDialogShow(final Activity activity) {
        showDialog(activity, "Storage permission",
                "The app needs storage access to save files. Please allow storage access.",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_REQUEST_CODE);
    }

    /**
     * The title and message are fixed English text, and the request code chosen here is what the
     * Activity's result callback receives.
     */
    private void showDialog(final Activity activity, String title, String message, final String[] permissions, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The system request runs only on Allow. Cancel just closes the dialog, so
                        // nothing is asked and the next check fails again.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
