/*
 * Checks the lock screen: back doesn't close it, a wrong passcode shows a toast and keeps it open,
 * and the right passcode closes it and records the unlocked package both in LockPrefs and on the
 * accessibility service.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import static com.pritafen.antivirus.securemode.AppLockTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pritafen.antivirus.securemode.AppLockTestSupport;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
    }

    @Test
    public void rightPasscodeUnlocksAndTellsTheService() {
        Context app = RuntimeEnvironment.getApplication();
        LockPrefs.savePasscode(app, "1234");
        Robolectric.setupService(AccessibilityServiceExtends.class);
        Activity lock = Robolectric.buildActivity(AppLockActivity.class,
                new Intent().putExtra("APP_NAME", "com.locked")).setup().get();

        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        type(lock, "1111");
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        type(lock, "1234");
        // Idling runs the main-thread work queued by the unlock before isFinishing and the stored
        // package are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals("com.locked", LockPrefs.getLastUnlockedApp(app));
        assertEquals("com.locked", AccessibilityServiceExtends.unlockedPackage);
    }
}
