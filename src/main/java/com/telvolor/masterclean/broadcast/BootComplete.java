/*
 * Cancels and then re-schedules the repeating AlarmNotify alarm whenever a broadcast reaches this
 * receiver, using one AlarmNotify held per receiver object.
 */
package com.telvolor.masterclean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootComplete extends BroadcastReceiver {

    AlarmNotify alarm = new AlarmNotify();

    @Override
    public void onReceive(Context context, Intent intent) {
        alarm.cancel(context);
        alarm.schedule(context);
    }

}
