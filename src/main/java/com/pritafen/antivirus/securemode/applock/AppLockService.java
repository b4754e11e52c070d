/*
 * Polls the foreground package every 300 ms on a single scheduler thread and hands it to
 * TopPackageWatcher, which decides whether to show the unlock screen. The locked package names and
 * the last unlocked package live in static fields, so the watcher reads them without a reference
 * to the service. Screen on and off broadcasts start and stop polling. Local broadcasts either
 * record an unlocked package and then tell UnlockActivity to finish, or reload the locked list
 * from AppLockDatabase. Start and stop actions also arrive through onStartCommand.
 */
package com.pritafen.antivirus.securemode.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppLockService extends Service {
    /**
     * Static and refilled in place by refreshLockedPackages, so the object returned by
     * getLockedPackages stays the same across refreshes.
     */
    private static ArrayList<String> lockedPackages = new ArrayList<>();
    private static String lastUnlockedPackage = null;
    private AppLockDatabase lockStore;
    private TopPackageWatcher topPackageWatcher;
    private Context context;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    startMonitoring();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                    stopMonitoring();
            } catch (Exception E) {
            }
        }
    };

    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The unlocked package is recorded before the finish broadcast, so the watcher's next
            // poll skips that package instead of locking it again at once.
            if (intent != null && "APP_LOCK_LAST_UNLOCKED_ACTIVITY".equals(intent.getAction())) {
                lastUnlockedPackage = intent.getStringExtra("APP_LOCK_UNLOCKED_PACKAGE");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.sendBroadcast(new Intent("APP_LOCK_FINISH_ACTIVITY"));
            }

            // A separate check, not an else branch; only one action per intent ever matches in
            // practice.
            if (intent != null && "APP_LOCK_UPDATE_LIST".equals(intent.getAction()))
                refreshLockedPackages();
        }
    };

    private ScheduledExecutorService scheduler;
    private ActivityManager activityManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_LOCK_LAST_UNLOCKED_ACTIVITY");
        filter.addAction("APP_LOCK_UPDATE_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, filter);


        topPackageWatcher = new TopPackageWatcher(this);
        lockStore = AppLockDatabase.getInstance(this);
        // Needs lockStore, so it must come after getInstance above.
        refreshLockedPackages();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command marks the manual method as active; onTaskRemoved and onDestroy set
        // the flag back to false.
        SharedPrefs.put("SecureModeActivity.AppLock.Method.Manually", true, this);

        // Polling is stopped first when the accessibility method flag is set, but a start action
        // later in this same call still restarts it.
        if ((boolean) SharedPrefs.get("SecureModeActivity.AppLock.Method.Accessibility", false))
            stopMonitoring();

        if (intent != null) {
            if ("com.example.mobilesecurity.securemode.applock.AppLockService.START_APP_LOCK_SERVICE".equals(intent.getAction())) {
                startMonitoring();
            } else if ("com.example.mobilesecurity.securemode.applock.AppLockService.STOP_APP_LOCK_SERVICE".equals(intent.getAction())) {
                stopMonitoring();
            }
        } else {
            // A null intent is what a sticky service receives when the system restarts it, and
            // polling resumes in that case.
            startMonitoring();
        }

        return START_STICKY;
    }

    private void refreshLockedPackages() {
        lockedPackages.clear();
        lockedPackages.addAll(lockStore.getPackages());
    }

    public static synchronized void setLastUnlockedPackage(String packageName) {
        lastUnlockedPackage = packageName;
    }

    public static String getLastUnlockedPackage() {
        return lastUnlockedPackage;
    }

    public static ArrayList<String> getLockedPackages() {
        return lockedPackages;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        SharedPrefs.put("SecureModeActivity.AppLock.Method.Manually", false, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver);

        SharedPrefs.put("SecureModeActivity.AppLock.Method.Manually", false, this);
        stopMonitoring();
    }

    private void startMonitoring() {
        // Shutting down the old scheduler first means that repeated starts, such as screen-on
        // after a start command, never leave two polling loops running.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With a zero initial delay and a fixed 300 ms delay between the end of one run and the
        // start of the next, a slow lookup pushes later runs back instead of overlapping them.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Log.d("Service:", "------------------------ AppLockService's Loop ---------------------------");

                String topPackage = getTopPackage();
                topPackageWatcher.onForegroundPackageChanged(topPackage);
            }
        }, 0, 300, TimeUnit.MILLISECONDS);
    }

    private void stopMonitoring() {
        Log.d("Service", "STOP service");
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    private String getTopPackage() {
        String topPackageName = "";
        if (activityManager == null) {
            activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        }

        // From Lollipop on, the process name of the first running process entry is taken as the
        // top package, and an empty list leaves "". Older versions read the top activity of
        // getRunningTasks(1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
            if (!tasks.isEmpty()) {
                topPackageName = tasks.get(0).processName;
                Log.d("TopPackage:", topPackageName);
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            topPackageName = tasks.get(0).topActivity.getPackageName();
        }
        return topPackageName;
    }
}
