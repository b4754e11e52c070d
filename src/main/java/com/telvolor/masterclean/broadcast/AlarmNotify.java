/*
 * Periodically checks memory use and battery temperature and posts at most one notification per
 * check. schedule sets a repeating wakeup alarm that broadcasts to this receiver, and cancel
 * removes it by rebuilding the same PendingIntent. onReceive runs the check under a partial wake
 * lock, reading its thresholds and the alarm interval from SharedPrefs.
 */
package com.telvolor.masterclean.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.ui.MainActivity;
import com.telvolor.masterclean.util.MemoryInfo;
import com.pritafen.antivirus.prefs.SharedPrefs;

import garvivio.bananaone.util.NotificationUtil;

public class AlarmNotify extends BroadcastReceiver {

    public AlarmNotify() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The partial wake lock keeps the CPU running while memory and battery are read and the
        // notification is posted, and it is released at the end of onReceive.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();

        long memoryAvailable = MemoryInfo.getAvailableMemory(context);
        long total = MemoryInfo.getTotalMemory(context);
        // Used share of memory in percent. For example, a total of 4000 with 1000 available gives
        // 75.0, and the int cast in the text truncates, so 75.9 would show as "75%".
        double percent = (double) (total - memoryAvailable) / total * 100;
        String percentText = Integer.toString((int) percent) + "%";
        String message = "Memory " + percentText + "! Clean Now";

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        String title = context.getString(R.string.app_name);

        // Registering a null receiver for the sticky battery action returns the last battery
        // intent without registering anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // If no battery intent is returned, temp stays 0, so the temperature alert fires only when
        // its threshold is 0 or below.
        double temp = 0;
        if (batteryIntent != null) {
            // battery temperature is reported in tenths of a degree
            temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            temp = temp / 10;
        }

        int tempAlert = (int) SharedPrefs.get("temp_alert", 35);
        int ramAlert = (int) SharedPrefs.get("ram_alert", 70);

        // The memory alert takes precedence. At 80% memory with a 70 threshold and a temperature
        // of 40 against 35, only the memory message is posted.
        if (percent > ramAlert) {
            NotificationUtil.show(context, title, message, bitmap, MainActivity.class);
        } else if (temp >= tempAlert) {
            NotificationUtil.show(context, title, "CPU Temp Too High! Cool Down", bitmap, MainActivity.class);
        }

        wakeLock.release();
    }

    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmNotify.class), 0);

        // The interval is stored in minutes. The default of 100 becomes 6,000,000 ms, and the
        // first alarm is due at once because the start time is the current time.
        int intervalMinute = (int) SharedPrefs.get("time_alert", 100);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), intervalMinute * 60 * 1000, pendingIntent);
    }

    public void cancel(Context context) {
        // Request code 0 and an intent for the same class match the PendingIntent built in
        // schedule, which is what lets cancel remove that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmNotify.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
