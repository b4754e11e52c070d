/*
 * Static helpers shared by the service tests. running seeds the ActivityManager shadow's process
 * list and installs a package for each top-level "app." name. bindable creates CoreService and
 * registers its binder, so any bindService call for that component connects to this instance.
 * Tests call running before scanning, so the service finds those processes.
 */
package com.telvolor.masterclean.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Running apps for CoreService to find, and CoreService ready for bindService, its AsyncTask run in line. */
public class CoreFixture {
    /**
     * The shadow of the application's ActivityManager. Tests read back from it the package most
     * recently killed through killBackgroundProcesses.
     */
    public static ShadowActivityManager activityManager() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Each name becomes a running process (pid 100, 101, ...); names starting with "app." are installed apps. */
    public static void running(String... processNames) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < processNames.length; i++) {
            String name = processNames[i];
            // pids start at 100 and follow list order. Each process's package list holds only its
            // own name.
            list.add(new ActivityManager.RunningAppProcessInfo(name, 100 + i, new String[]{name}));
            // A name with ":" is a sub-process, such as "app.one:remote", and gets no package of
            // its own. A name outside "app." is never installed.
            if (name.startsWith("app.") && !name.contains(":")) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                // The label becomes "Label " plus the package name, for example "Label app.two".
                info.applicationInfo.nonLocalizedLabel = "Label " + name;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        // Replaces the whole running-process list in one call.
        activityManager().setProcesses(list);
    }

    public static CoreService bindable() {
        // Runs every AsyncTask body on the calling thread, so background work finishes inside the
        // call. Tests still idle the main looper afterwards for results posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.setupService(CoreService.class);
        // The binder comes from onBind(null) on this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));
        return service;
    }
}
