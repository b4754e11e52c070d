/*
 * Runs as an accessibility service that launches a lock screen whenever a package on the locked
 * list comes to the front. On create it sends AppLockService a stop action, registers a local
 * receiver and records in SharedPrefs that the accessibility method is on; onDestroy reverses all
 * three. Each window-state event is resolved through PackageManager to a package and compared with
 * two static fields: currentPackage suppresses repeat events from the same app and unlockedPackage
 * exempts an app just unlocked. The locked list is cached in lockedApps and reloaded on start
 * commands, on an update broadcast, or when LockPrefs flags it as changed.
 */
package com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.LockScreen.AppLockActivity;
import com.pritafen.antivirus.securemode.LockScreen.LockPrefs;
import com.pritafen.antivirus.securemode.applock.AppLockService;

import java.util.ArrayList;

public class AccessibilityServiceExtends extends AccessibilityService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Package last seen in front; events from it return early, so the lock screen opens once per
     * switch into an app.
     */
    public static String currentPackage = "";

    /**
     * Set by unlockReceiver after an unlock; that package passes freely until a package other than
     * this app comes to the front.
     */
    public static String unlockedPackage = "";

    /**
     * Cached locked package names; null until the first refresh, in which case isAppLocked loads
     * it.
     */
    ArrayList<String> lockedApps;

    private AppLockDatabase lockManager;

    /**
     * Cleared by the stop action in onStartCommand; while false every event is ignored.
     */
    public boolean serviceEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();

        Intent i = new Intent(this, AppLockService.class);
        i.setAction("com.example.mobilesecurity.securemode.applock.AppLockService.STOP_APP_LOCK_SERVICE");
        startService(i);

        //Register BroadcastReceiver
        //to receive event from our other components
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("APP_LOCK_LAST_UNLOCKED_ACTIVITY");
        intentFilter.addAction("APP_LOCK_UPDATE_LIST");

        LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, intentFilter);

        // onDestroy writes false under the same key.
        SharedPrefs.put("SecureModeActivity.AppLock.Method.Accessibility",true,this);

        // refreshLockedApps needs this instance, so it must be set before onStartCommand runs.
        if (lockManager == null) {
            lockManager = AppLockDatabase.getInstance(this);
        }

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action leaves serviceEnabled unchanged, but the list is still
        // reloaded below.
        if (intent != null && "com.example.mobilesecurity.securemode.applock.AppLockService.START_APP_LOCK_SERVICE".equals(intent.getAction())) {
            serviceEnabled = true;
        }

        if (intent != null && "com.example.mobilesecurity.securemode.applock.AppLockService.STOP_APP_LOCK_SERVICE".equals(intent.getAction())) {
            serviceEnabled = false;
        }

        refreshLockedApps();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reloads the list that the lock check reads.
     */
    private synchronized void refreshLockedApps() {
        lockedApps = lockManager.getPackages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent i = new Intent(this, AppLockService.class);
        i.setAction("com.example.mobilesecurity.securemode.applock.AppLockService.START_APP_LOCK_SERVICE");
        startService(i);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver);
        SharedPrefs.put("SecureModeActivity.AppLock.Method.Accessibility",false,this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes, which mark a new window coming to the front, can trigger a
        // lock.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && serviceEnabled) {

            //Skip events without a package or class name.
            if (event.getPackageName() == null || event.getClassName() == null) {
                return;
            }

            if (event.getPackageName().length() == 0 || event.getClassName().length() == 0) {
                return;
            }

            ComponentName componentName = new ComponentName(
                    event.getPackageName().toString(),
                    event.getClassName().toString()
            );

            // A class name that is not an activity of the package throws inside the lookup and
            // yields null, so such events are skipped.
            ActivityInfo activityInfo = queryActivityInfo(componentName);

            if (activityInfo != null) {

                String packageName = activityInfo.applicationInfo.packageName;

                if (packageName.equals(unlockedPackage)) {
                    return;
                }

                // Windows of this app, such as the lock screen, keep the unlock. Example: unlock
                // A, switch to B, the unlock is cleared; returning to A differs from
                // currentPackage B, so A is checked again.
                if (!packageName.equals(getPackageName())) {
                    //another app came to the front, the temporary unlock no longer applies
                    unlockedPackage = "";
                }

                if (packageName.equals(currentPackage))
                {
                    return;
                }

                currentPackage = packageName;

                // A locked package that matches the value stored in LockPrefs skips the lock
                // screen.
                if (!currentPackage.isEmpty() && isAppLocked(currentPackage)) {
                    String lastUnlockedApp = LockPrefs.getLastUnlockedApp(this);
                    Log.d("OnAlarmReceiver", "============lastUnlockApp=============" + lastUnlockedApp);
                    if (lastUnlockedApp.equals(currentPackage))
                    {
                        return;
                    }
                    showLockScreen(currentPackage);
                } else {
                    // Every package that is not locked is stored as the last unlocked app.
                    LockPrefs.saveLastUnlockedApp(this, currentPackage);
                }

            }
        }
    }

    private void showLockScreen(String appName) {
        Intent intent = new Intent(this, AppLockActivity.class);
        intent.putExtra("APP_NAME", appName);
        // A new task is required because the activity starts from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

        /**
         * Takes the database instance from the given context and returns its current package list.
         */
        private ArrayList<String> fetchLockedApps(Context context) {
            lockManager = AppLockDatabase.getInstance(context);
            ArrayList<String> lockList = new ArrayList<>();
            return lockManager.getPackages();
        }
        /**
         * Linear scan over the cache; after a reload triggered by the changed flag the flag is
         * cleared, so later checks reuse the cache.
         */
        private boolean isAppLocked(String packageName) {
            if (lockedApps == null || LockPrefs.isListChanged(this)) {
                lockedApps = fetchLockedApps(this);
                LockPrefs.setListChanged(this, false);
            }
            for (String app : lockedApps) {
                if (app.equals(packageName)) {
                    return true;
                }
            }
        return false;
    }


    /**
     * Returns null instead of throwing when the component is unknown to PackageManager.
     */
    private ActivityInfo queryActivityInfo(ComponentName componentName) {
        ActivityInfo activityInfo;
        try {
            activityInfo = getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            activityInfo = null;
        }
        return activityInfo;
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * The unlock action records the unlocked package and broadcasts a finish action; the update
     * action reloads the locked list.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "APP_LOCK_LAST_UNLOCKED_ACTIVITY".equals(intent.getAction())) {
                unlockedPackage = intent.getStringExtra("APP_LOCK_UNLOCKED_PACKAGE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("APP_LOCK_FINISH_ACTIVITY"));
            }
            if (intent != null && "APP_LOCK_UPDATE_LIST".equals(intent.getAction())) {
                refreshLockedApps();
            }
        }
    };

}
