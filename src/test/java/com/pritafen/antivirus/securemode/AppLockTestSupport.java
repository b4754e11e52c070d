/*
 * Gives the app-lock Robolectric tests a common starting point and input helpers. Because the
 * tests share one JVM, the process-wide statics are cleared before each test. Fake launchable apps
 * are registered with the shadow package manager, passcodes are entered by clicking the lock
 * view's tagged buttons, and background work is awaited by polling while idling the main looper.
 */
package com.pritafen.antivirus.securemode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;
import com.pritafen.antivirus.securemode.applock.AppLockService;
import com.pritafen.antivirus.securemode.applock.TopPackageWatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

/** Shared set-up of the app-lock tests: fresh process statics, installed apps, passcode typing. */
public class AppLockTestSupport {

    public static void reset() throws Exception {
        // SharedPrefs is initialised on the current test's Application, which Robolectric creates
        // anew for each test.
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        // The private AppLockDatabase singleton is cleared by reflection, so the next getInstance
        // builds a new one; renaming that field breaks every test that calls reset.
        java.lang.reflect.Field f = AppLockDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The package trackers are set to empty strings, not null, while the last unlocked package
        // is set to null.
        AccessibilityServiceExtends.currentPackage = "";
        AccessibilityServiceExtends.unlockedPackage = "";
        TopPackageWatcher.currentPackage = "";
        AppLockService.setLastUnlockedPackage(null);
    }

    /** Installs a launchable app with one activity, packageName + ".Main". */
    public static void install(String packageName, CharSequence label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the app a label without needing a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The activity is registered with a MAIN/LAUNCHER filter, so queries for launchable apps
        // find the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Taps the digits on the activity's lock view. */
    public static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Each button is found by a tag equal to its character, so every character must match
            // a tag on the lock view; an unknown one yields null and a NullPointerException.
            activity.findViewById(R.id.blurlockview).findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Runs the main looper until the condition holds (work on other threads may post to it). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 10 ms each, about 3 seconds; it returns quietly on timeout, so
        // callers must still assert the condition afterwards.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
