package com.syvitix.govpartnerexternal.Receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Services.BackgroundService;

/**
 * Connectivity receiver that MyApplication registers for CONNECTIVITY_ACTION. When the device is
 * online and BackgroundService is not running yet, it starts it; the service then starts
 * SyncService every minute while a network is up. Going offline does nothing, since
 * BackgroundService checks the network itself on each tick.
 */
public class MyNetworkReceiver extends BroadcastReceiver {
    static String TAG = "MyNetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each start of BackgroundService adds another one-minute chain, and this receiver hears
        // the broadcast again on every activity resume, so a running service is left alone.
        if (GeneralClass.isOnline(context) && !isBackgroundServiceRunning(context)) {
            try {
                context.startService(new Intent(context, BackgroundService.class));
            } catch (IllegalStateException e) {
                // From Android 8 a service cannot be started while the app is in the background.
                // A later broadcast received in the foreground starts it.
                Log.d(TAG, "BackgroundService not started: " + e.getMessage());
            }
        }
    }

    /**
     * getRunningServices still lists the app's own services on newer Android versions.
     */
    private boolean isBackgroundServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackgroundService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
