/*
 * Checks GeneralClass.isOnline on every connectivity broadcast and asks for BackgroundService to
 * start only when it returns true.
 */
package com.syvitix.govpartnerexternal.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Services.BackgroundService;

/**
 * Connectivity receiver that MyApplication registers for CONNECTIVITY_ACTION. When the device is
 * online it starts BackgroundService, which then starts SyncService every minute while a network
 * is up.
 */
public class MyNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Offline broadcasts are ignored. A startService call for a service that is already
        // running only delivers another onStartCommand, so repeated broadcasts do not create a
        // second instance.
        if (GeneralClass.isOnline(context)) {
            context.startService(new Intent(context, BackgroundService.class));
        }
    }
}
