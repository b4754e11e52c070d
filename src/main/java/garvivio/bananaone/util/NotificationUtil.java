/*
 * Posts one app notification that opens a given activity, on a channel that is created on demand.
 * show checks the user's Settings switch first, then builds a content intent and posts through
 * getManager. Every post uses the same notification id, so a new notification replaces the one
 * already showing instead of stacking.
 */
package garvivio.bananaone.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.bestanti.phoneboots.R;

/** Posts the app's notifications, unless the Settings switch "enable_notication" is off. */
public class NotificationUtil {
    public static final String CHANNEL_ID = "alerts";
    private static final int NOTIFICATION_ID = 1990;

    /** The notification manager, with the app's channel created on Android O and later. */
    public static NotificationManager getManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id leaves it in place, so calling
            // this before every post is fine.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    /** The Settings switch every notification of the app follows. */
    public static boolean isEnabled(Context context) {
        // A missing key counts as on, so notifications show until the user turns them off; the key
        // has to match the Settings preference exactly as spelled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_notication", true);
    }

    public static void show(Context context, String title, String message, Bitmap largeIcon, Class<?> activityToOpen) {
        if (!isEnabled(context)) {
            return;
        }
        Intent intent = new Intent(context, activityToOpen);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity at the top of
        // its task and delivers the intent to its onNewIntent instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent,
        // updated with the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        getManager(context).notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build());
    }
}
