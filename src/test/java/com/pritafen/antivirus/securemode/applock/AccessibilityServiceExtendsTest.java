/*
 * Drives the app-lock accessibility service directly with window-change events and reads back
 * which lock screen, if any, it started. setUp gives every test the same starting point: state
 * reset, three installed packages whose labels equal their package names, only com.a in the lock
 * database, and a freshly created service. lockScreenFor is the single probe that every assertion
 * goes through.
 */
package com.pritafen.antivirus.securemode.applock;

import static com.pritafen.antivirus.securemode.AppLockTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.securemode.AppLockTestSupport;
import com.pritafen.antivirus.securemode.LockScreen.AppLockActivity;
import com.pritafen.antivirus.securemode.LockScreen.LockPrefs;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceExtendsTest {
    private Application app;
    private AccessibilityServiceExtends service;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        for (String p : new String[]{"com.a", "com.b", "com.c"}) {
            install(p, p);
        }
        AppLockDatabase.getInstance(app).addPackage("com.a");
        service = Robolectric.setupService(AccessibilityServiceExtends.class);
    }

    /**
     * Fires one TYPE_WINDOW_STATE_CHANGED event for the package and returns the APP_NAME extra of
     * the AppLockActivity it started, or null when nothing was started. Because each label equals
     * its package name here, a locked com.a returns "com.a".
     */
    private String lockScreenFor(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".Main");
        service.onAccessibilityEvent(event);
        // getNextStartedActivity removes the intent from the queue, so each probe sees only the
        // activity started by its own event.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) return null;
        assertEquals(AppLockActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("APP_NAME");
    }

    @Test
    public void lockedAppOpensTheLockScreenAndAListChangeReachesItAtOnce() {
        assertEquals("com.a", lockScreenFor("com.a"));
        assertNull(lockScreenFor("com.b"));

        // The list is changed behind the running service, then announced with
        // APP_LOCK_UPDATE_LIST; idling the main looper delivers that local broadcast before the
        // next probe.
        AppLockDatabase.getInstance(app).addPackage("com.c");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("APP_LOCK_UPDATE_LIST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.c", lockScreenFor("com.c"));
    }

    @Test
    public void lastUnlockedAppAndRepeatsPassWithoutLock() {
        LockPrefs.saveLastUnlockedApp(app, "com.a");
        assertNull(lockScreenFor("com.a"));
        // Trace of the sequence: com.a passes while it is the saved last-unlocked app. After the
        // saved value is replaced, com.a still passes because the previous event was also com.a.
        // com.b passes because it is not locked. com.a then locks again because a different
        // package came in between.
        LockPrefs.saveLastUnlockedApp(app, "");
        assertNull(lockScreenFor("com.a"));
        assertNull(lockScreenFor("com.b"));
        assertEquals("com.a", lockScreenFor("com.a"));
    }
}
