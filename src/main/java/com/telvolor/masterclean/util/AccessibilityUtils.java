/*
 * Three unrelated static helpers: a runtime request for external storage write access, an
 * API-level check for window colour calls, and a dp-to-pixel conversion.
 */
package com.telvolor.masterclean.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AccessibilityUtils {

    /**
     * Asks, while it is not granted, for the storage access the junk and large-file scans need; the answer
     * comes back to the activity's onRequestPermissionsResult with code 101.
     */
    public static void register(Context context) {
        // Nothing happens below M, where storage access is granted at install, or for a
        // non-Activity context, because only an Activity can show the request dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    /** Window colour calls such as setStatusBarColor exist from Lollipop on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel. 16 dp at density 2.75 gives 44; 5 dp at 1.5
        // gives 7.5, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
