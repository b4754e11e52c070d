package com.telvolor.masterclean.model;

import android.content.Context;
import android.content.Intent;

/** Base of the app's receivers; subclasses add their work to onReceive. */
public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
