/*
 * Checks the accessibility help screen: tapping enable opens the system accessibility settings,
 * starts the guide overlay service and finishes. The overlay the service adds is removed by a tap,
 * and the service then stops itself.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.securemode.AppLockTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpAccessibilityServiceTest {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
    }

    @Test
    public void enableOpensSettingsWithTheGuideOverlayWhichATapCloses() {
        // Draw-over-apps permission is reported as granted before the help screen starts.
        ShadowSettings.setCanDrawOverlays(true);
        Activity help = Robolectric.setupActivity(HelpAccessibilityService.class);
        help.findViewById(R.id.enable_applock_layout).performClick();
        // getNextStartedActivity and getNextStartedService each remove one recorded start, so each
        // start can be asserted only once.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        assertEquals(FloatingViewAccessibilityServiceOpen.class.getName(),
                shadowOf(help).getNextStartedService().getComponent().getClassName());
        assertTrue(help.isFinishing());

        // A separate service instance is set up here because Robolectric only records the start
        // request and doesn't run the service.
        FloatingViewAccessibilityServiceOpen guide = Robolectric.setupService(FloatingViewAccessibilityServiceOpen.class);
        ShadowWindowManagerImpl windows = Shadow.extract(guide.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The last view added to the window manager is taken to be the guide overlay.
        View overlay = views.get(views.size() - 1);
        overlay.performClick();
        assertFalse(windows.getViews().contains(overlay));
        assertTrue(shadowOf(guide).isStoppedBySelf());
    }
}
