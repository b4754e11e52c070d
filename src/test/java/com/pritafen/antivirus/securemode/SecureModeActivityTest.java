/*
 * Checks that the secure mode screen enables its dependent rows only once the master switch is on,
 * and stores each switch in the default preferences so that a new instance shows the same states.
 * It also checks that the lock app row opens the app list. A second test checks that the helper
 * used to disable a row reaches nested views.
 */
package com.pritafen.antivirus.securemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.securemode.applock.AppListActivity;
import com.pritafen.antivirus.util.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureModeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
    }

    @Test
    public void switchesAreStoredAndShownAgainAndLockRowOpensAppList() {
        SecureModeActivity first = Robolectric.setupActivity(SecureModeActivity.class);
        View payment = first.findViewById(R.id.securemode_layout_lock_app_payment);
        // The payment row starts disabled because secure mode is off in fresh preferences.
        assertFalse(payment.isEnabled());

        first.findViewById(R.id.act_securemode_switch_securemode_onoff).performClick();
        assertTrue(payment.isEnabled());
        // Clicking the row itself, not its switch, turns payment lock on.
        payment.performClick();
        first.findViewById(R.id.securemode_sw_lock_3g).performClick();
        // Checked through the raw preference key, so renaming that key breaks this test.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("SecureModeActivity.SECURE_MODE_LOCK_PAYMENT_ON", false));

        // A second instance can only get these states from the preferences, so this checks that
        // they persist beyond the first activity.
        SecureModeActivity again = Robolectric.setupActivity(SecureModeActivity.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.act_securemode_switch_securemode_onoff)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.securemode_sw_lock_payment)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.securemode_sw_lock_3g)).isChecked());
        // Search safely was never clicked, so it stays at its default of off.
        assertFalse(((SwitchCompat) again.findViewById(R.id.securemode_sw_search_safely)).isChecked());

        again.findViewById(R.id.securemode_layout_lock_app).performClick();
        assertEquals(AppListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disablingARowReachesItselfAndNestedViews() {
        // Two nested levels check that disabling reaches below the row's direct children.
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        LinearLayout inner = new LinearLayout(row.getContext());
        View text = new View(row.getContext());
        inner.addView(text);
        row.addView(inner);
        ViewUtils.setEnabledRecursive(row, false);
        assertFalse(row.isEnabled());
        assertFalse(text.isEnabled());
    }
}
