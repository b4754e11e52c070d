/*
 * Independent Android helpers with no shared state. They format a timestamp, post a notification
 * that opens an activity or a market page, and check whether an accessibility service is enabled
 * or a service class is running.
 */
package com.pritafen.antivirus.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.antimalware.ResultScanActivity;

import garvivio.bananaone.util.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemUtils {

    public static String formatTime(long time, String timeFormat) {
        // Uses the default locale and time zone, so the same time prints differently on different
        // devices.
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return format.format(cal.getTime());
    }

    public static void showNotification(Context context, String packageName, String appName, String content, Class<?> notifyClass) {
        // No notification is built when NotificationUtil.isEnabled reports false.
        if (!NotificationUtil.isEnabled(context)) {
            return;
        }
        Intent notifyIntent;
        if (notifyClass != null) {
            notifyIntent = new Intent(context, notifyClass);
            if (notifyClass == ResultScanActivity.class) {
                // Only the scan result screen gets this extra; other classes are opened with no
                // extras.
                notifyIntent.putExtra("KEY_RESOLVE_PROBLEM", true);
            }
        } else {
            // With no class given, tapping the notification opens a market details page through
            // ACTION_VIEW.
            notifyIntent = new Intent(Intent.ACTION_VIEW);
            notifyIntent.setData(Uri.parse("market://details?id=com.example.app"));
        }
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras on each call; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // packageName is shown as the title and content as the body text.
        Notification mNotification = new NotificationCompat.Builder(context.getApplicationContext(), NotificationUtil.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_safe_app)
                .setAutoCancel(true)
                .setContentText(content)
                .setContentTitle(packageName)
                .setContentIntent(pendingIntent).build();
        NotificationManager manager = NotificationUtil.getManager(context);
        // The fixed id means each call replaces the previous notification instead of adding
        // another.
        manager.notify(1991, mNotification);
    }

    public static boolean isAccessibilityServiceEnabled(Context context, String service) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting leaves accessibilityEnabled at 0, so the method returns false.
            Log.e("Error ", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The setting is a colon-separated list of component names. service must be
                // written in the same form, and it is compared ignoring case.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service))
                        return true;
                }
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, matched by fully qualified class name.
        // On newer Android releases this call lists only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
