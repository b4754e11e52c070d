/*
 * Service with no behaviour. onBind returns null, so a bind request gets no interface.
 */
package com.telvolor.masterclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The type of MainActivity's alarm-service field; nothing starts or binds it. */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
