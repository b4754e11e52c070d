/*
 * Tests the passcode flows across three activities: creating a passcode by entering it and then
 * repeating it, changing it by confirming the old one and entering the new one twice, and
 * cancelling a change. Each flow checks the mismatch toast text and whether the activity finished.
 * Successful flows also check that the saved passcode is visible both through LockPrefs and under
 * PASSCODE in SharedPrefs.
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

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.AppLockTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Taken after reset, so each test gets the new Application.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void createThenRepeatSavesThePasscode() {
        // With the TITLE extra the confirm screen acts as the first step of creating a passcode;
        // the entered code is handed on as the PASS extra.
        Activity first = Robolectric.buildActivity(ConfirmPasswordActivity.class,
                new Intent().putExtra("TITLE", "Create New Passcode")).setup().get();
        type(first, "1234");
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(CreatePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("PASS"));

        // The captured intent is reused, so the repeat screen receives PASS=1234 exactly as the
        // first screen sent it.
        Activity repeat = Robolectric.buildActivity(CreatePasswordActivity.class, next).setup().get();
        // A repeat that doesn't match shows a toast and leaves the screen open for another try.
        type(repeat, "9999");
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(repeat.isFinishing());
        type(repeat, "1234");
        assertTrue(repeat.isFinishing());
        assertEquals("1234", LockPrefs.getPasscode(app));
        assertEquals("1234", SharedPrefs.get("PASSCODE", ""));
    }

    @Test
    public void changeAsksOldThenNewTwice() {
        LockPrefs.savePasscode(app, "1234");
        Activity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        // A wrong old code shows a toast and stays on the first step.
        type(change, "0000");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        type(change, "1234");
        type(change, "5678");
        // 5679 doesn't match the first new entry, 5678; the next entry is compared with 5678 again
        // and completes the change.
        type(change, "5679");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", LockPrefs.getPasscode(app));
        assertEquals("5678", SharedPrefs.get("PASSCODE", ""));
    }

    @Test
    public void backIsIgnoredAndCancelKeepsTheOldPasscode() {
        LockPrefs.savePasscode(app, "1234");
        Activity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        // Back is ignored, so the flow ends only by completing or cancelling.
        change.onBackPressed();
        assertFalse(change.isFinishing());
        type(change, "1234");
        // The button tagged L cancels; it finishes the screen even after the old code was
        // accepted, and the passcode stays 1234.
        change.findViewById(R.id.blurlockview).findViewWithTag("L").performClick();
        assertTrue(change.isFinishing());
        assertEquals("1234", LockPrefs.getPasscode(app));
    }
}
