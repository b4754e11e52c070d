/*
 * A wakeful broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package com.telvolor.masterclean.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
