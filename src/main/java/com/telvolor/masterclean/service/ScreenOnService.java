/*
 * Keeps a screen-on receiver alive for as long as the service runs.
 */
package com.telvolor.masterclean.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by FloatingButtonClean. SCREEN_ON can only be received by a registered receiver, so this
 * service holds one and brings the floating button back each time the screen turns on (the button
 * itself stays off while the user has turned the widget off).
 */
public class ScreenOnService extends Service {
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast sends FloatingButtonClean a new start command, even if it is already
            // running.
            context.startService(new Intent(context, FloatingButtonClean.class));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the service.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
