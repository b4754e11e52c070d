/*
 * Tests the app-lock list screen end to end: the first-run passcode prompt, the locked and
 * unlocked groups with search, locking by tap, the change-password route, and the choice between
 * the accessibility help screen and starting the service. AsyncTask work runs inline, so list
 * loading completes during idling. The tests wait with idleUntil for the adapter or its contents
 * rather than assuming a fixed number of loops. Most tests store a passcode first, because without
 * one the activity goes straight to passcode creation.
 */
package com.pritafen.antivirus.securemode.applock;

import static com.pritafen.antivirus.securemode.AppLockTestSupport.idleUntil;
import static com.pritafen.antivirus.securemode.AppLockTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannedString;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.AppLockTestSupport;
import com.pritafen.antivirus.securemode.LockScreen.ChangePasswordActivity;
import com.pritafen.antivirus.securemode.LockScreen.ConfirmPasswordActivity;
import com.pritafen.antivirus.securemode.LockScreen.HelpAccessibilityService;
import com.pritafen.antivirus.securemode.LockScreen.LockPrefs;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        // Running AsyncTasks on Runnable::run executes them synchronously when they are started,
        // so the activity's background loading cannot lag behind the assertions on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Collects the child labels of one group. Children are AppEntry objects; group 0 holds the
     * locked apps and group 1 the rest, as the assertions below show.
     */
    private static List<String> labels(ExpandableListAdapter adapter, int group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            labels.add(((AppEntry) adapter.getChild(group, i)).getLabel());
        }
        return labels;
    }

    @Test
    public void firstUseAsksForANewPasscode() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        // With no PASSCODE stored, creating the activity starts ConfirmPasswordActivity with a
        // title for creating a passcode.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Create New Passcode", next.getStringExtra("TITLE"));
    }

    @Test
    public void listsGroupsFiltersAndLocksOnTap() throws Exception {
        SharedPrefs.put("PASSCODE", "1234");
        install("com.a", "Zeta");
        install("com.b", "Beta");
        install("com.c", "Élan");
        AppLockDatabase.getInstance(app).addPackage("com.b");
        // A one-element array lets the anonymous receiver count APP_LOCK_UPDATE_LIST broadcasts
        // from inside its callback.
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("APP_LOCK_UPDATE_LIST"));

        final AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        final ExpandableListView list = activity.findViewById(R.id.securemode_applock_elv_applist);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(Arrays.asList("Beta"), labels(adapter, 0));
        // Group 1 also holds an entry the test did not install. Its order shows a plain character
        // comparison: "Élan" starts with a code point above 'Z', so it sorts after "Zeta".
        assertEquals(Arrays.asList("Phone Boots", "Zeta", "Élan"), labels(adapter, 1));

        ((EditText) activity.findViewById(R.id.edt_search)).setText("ELAN");
        idleUntil(() -> labels(adapter, 1).size() == 1);
        assertEquals(Arrays.asList("Élan"), labels(adapter, 1));

        // The flag is cleared first, so the later assertion proves that the tap is what set it.
        LockPrefs.setListChanged(app, false);
        // Building the child view and clicking it stands in for a user tap on "Élan". The tap adds
        // com.c to the lock database, shows "Élan Locked", sends exactly one update broadcast and
        // marks the list as changed.
        adapter.getChildView(1, 0, false, null, list).performClick();
        idleUntil(() -> updates[0] == 1);
        assertTrue(AppLockDatabase.getInstance(app).getPackages().contains("com.c"));
        assertEquals("Élan Locked", ShadowToast.getTextOfLatestToast());
        assertTrue(LockPrefs.isListChanged(app));

        activity.findViewById(R.id.iv_clear_search).performClick();
        idleUntil(() -> labels(adapter, 1).size() == 3);
        // Once the search is cleared, all three entries return to group 1, including the
        // just-locked "Élan", so here a tap does not move an entry between groups.
        assertEquals(Arrays.asList("Phone Boots", "Zeta", "Élan"), labels(adapter, 1));
    }

    @Test
    public void lockedAppWithAStyledLabelIsListed() throws Exception {
        SharedPrefs.put("PASSCODE", "1234");
        // A SpannedString label checks that a locked app whose label is not a plain String is
        // still listed by its text.
        install("com.s", new SpannedString("Styled"));
        AppLockDatabase.getInstance(app).addPackage("com.s");
        final ExpandableListView list = Robolectric.setupActivity(AppListActivity.class)
                .findViewById(R.id.securemode_applock_elv_applist);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Styled"), labels(list.getExpandableListAdapter(), 0));
    }

    @Test
    public void toolbarButtonConfirmsThenOpensChangePassword() {
        SharedPrefs.put("PASSCODE", "1234");
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        // Startup may already have started another screen, such as the accessibility help, so that
        // intent is cleared before the toolbar click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.toolbar_right_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpScreenWhileServiceIsOffAndItsCancelIsRemembered() {
        SharedPrefs.put("PASSCODE", "1234");
        ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
        // With the accessibility service not enabled, startup sends the user to
        // HelpAccessibilityService.
        assertEquals(HelpAccessibilityService.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        Robolectric.setupActivity(HelpAccessibilityService.class).findViewById(R.id.cancel_applock_layout).performClick();
        // The cancel pressed on the help screen is stored, and the pause/resume cycle makes the
        // list activity read it back and finish itself.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void serviceTurnedOnIsStartedInsteadOfHelp() {
        SharedPrefs.put("PASSCODE", "1234");
        // Marking accessibility as enabled, with this app's service listed in
        // ENABLED_ACCESSIBILITY_SERVICES, makes the activity treat the service as on. No help
        // screen appears, the activity does not finish, and the service is started instead.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityServiceExtends.class).flattenToString());
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AccessibilityServiceExtends.class.getName(), service.getComponent().getClassName());
    }
}
