/*
 * Decides on each poll whether the foreground package needs the unlock screen. It ignores the most
 * recently unlocked package and clears that marker once any app other than this one comes forward.
 * It also ignores repeats of the same package, and starts UnlockActivity in a new task when the
 * foreground changes to a package in AppLockService's locked list.
 */
package com.pritafen.antivirus.securemode.applock;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TopPackageWatcher {

    private Context context;
    /**
     * Static, so the last seen package is shared by every watcher instance.
     */
    public static String currentPackage = "";

    public TopPackageWatcher(Context context) {
        this.context = context;
    }

    public void onForegroundPackageChanged(String comingPackage) {
        synchronized (this) {
            // Ignore last unlocked package until another app comes to foreground
            String lastPackage = AppLockService.getLastUnlockedPackage();
            Log.d("Last Package: ", "lastUnlockedPackage " + lastPackage);
            if (comingPackage.equals(lastPackage)) return;
            // This app's own package is excluded so that UnlockActivity coming to the front does
            // not clear the unlocked marker.
            if (!comingPackage.equals(context.getPackageName())) {
                AppLockService.setLastUnlockedPackage("");
            }
            Log.d("comingPackage: ", comingPackage);
            // A locked app seen on two polls in a row triggers the unlock screen only once.
            if (comingPackage.equals(currentPackage)) return;

            currentPackage = comingPackage;
            Log.d("Last Package: ", "Top package changed: " + currentPackage);

            if (isPackageLocked(currentPackage)) {
                Intent intent = new Intent(context, UnlockActivity.class);
                // Required because the context here is a service, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("APP_LOCK_TOP_PACKAGE", currentPackage);
                context.startActivity(intent);
            }
        }
    }

    private boolean isPackageLocked(String packageName) {
        for (String lockedPackage : AppLockService.getLockedPackages()) {
            if (lockedPackage.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
