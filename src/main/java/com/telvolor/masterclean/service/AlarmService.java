package com.telvolor.masterclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Declared in the manifest and held by MainActivity; nothing binds to it. */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
