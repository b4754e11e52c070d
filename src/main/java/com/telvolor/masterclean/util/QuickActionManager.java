/*
 * On M and above without the overlay permission, an Activity is sent to the system settings page
 * for this package and start returns without launching the service. The caller therefore has to
 * call start again once the result arrives.
 */
package com.telvolor.masterclean.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telvolor.masterclean.service.FloatingButtonClean;

/** Starts the floating boost bubble, first asking for the overlay permission it needs. */
public class QuickActionManager {

    public static void start(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // The activity hears the answer in onActivityResult with code 102.
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), 102);
            // From a non-Activity context without the permission, nothing happens at all.
            return;
        }
        // Below M, overlay access is granted at install, so the service starts straight away.
        context.startService(new Intent(context, FloatingButtonClean.class));
    }
}
