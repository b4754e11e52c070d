/*
 * Tests that SettingActivity saves its switches in the default shared preferences and that a fresh
 * activity reads them back. A second test checks that the create shortcut control pins a boost
 * shortcut through ShortcutManager. Robolectric resets preferences between tests, so each test
 * starts from the defaults: sound off and notification on.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesAreStoredAndShownAgain() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        Switch sound = activity.findViewById(R.id.switch_sound);
        Switch notification = activity.findViewById(R.id.switch_notification);
        assertFalse(sound.isChecked());
        assertTrue(notification.isChecked());

        sound.performClick();
        notification.performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("enable_sound", false));
        // The key is spelled enable_notication, the way the activity stores it. Each default
        // passed here is the opposite of the expected value, so a missing key fails the check.
        assertFalse(prefs.getBoolean("enable_notication", true));
        // A second activity must read the stored values back and show the flipped state.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.switch_sound)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_notification)).isChecked());
    }

    @Test
    public void createShortcutPinsTheBoostShortcut() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Pin requests are reported as supported, so the activity takes its pinning path.
        Shadows.shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);

        activity.findViewById(R.id.radioCreateShortcut).performClick();

        // The first pinned shortcut must carry the boost action and target MainActivity.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("com.superclean.boost.shortcut", pinned.getIntent().getAction());
        assertEquals(MainActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        // AppConfig must also record that the shortcut was made.
        assertTrue(AppConfig.isShortCut(activity));
    }
}
