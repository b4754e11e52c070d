/*
 * Tests SplishActivity, the launcher entry. On start it starts CoreService and then
 * CleanerService. A first run shows a Start button that stores the policy acceptance under POLICY,
 * and a user with POLICY already stored sees a five second skip countdown instead. Every path
 * ends, after the rocket animation, in MainActivity being started and SplishActivity finishing.
 * Other tests cover the underlined policy link and the single legacy home screen shortcut
 * broadcast sent below Oreo.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.settings.PolicyActivity;
import com.telvolor.masterclean.service.CleanerService;
import com.telvolor.masterclean.fragment.MainFragment;
import com.telvolor.masterclean.service.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplishActivityTest {

    @Before
    public void freshPrefs() {
        SharedPrefs.init(RuntimeEnvironment.getApplication());
    }

    private Intent assertOpensMainAfterRocket(SplishActivity activity) {
        // Two seconds of looper time cover the rocket animation that runs before MainActivity
        // opens. The returned intent can be reused to start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void firstRunStartStoresPolicyAndOpensMain() {
        // The launcher entry of the manifest, as a home screen starts it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null, and this line throws, if no activity answers MAIN/LAUNCHER
        // for the package.
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).getComponentInfo().getComponentName());
        SplishActivity activity = Robolectric.buildActivity(SplishActivity.class, launcher).setup().get();
        // Started services are taken in order, so CoreService must start before CleanerService.
        assertEquals(CoreService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(CleanerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // On a first run the skip label is hidden, so the user has to press Start.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.myTextViewSkip).getVisibility());

        activity.findViewById(R.id.btnStart).performClick();

        assertEquals(true, SharedPrefs.get("POLICY", false));
        Intent main = assertOpensMainAfterRocket(activity);
        // MainActivity gets the same setup as a normal launch, and its background tasks only go
        // into a throwaway list.
        MainScreen.prepare(new ArrayList<Runnable>());
        // Building MainActivity from the intent that SplishActivity sent checks that it lands on
        // MainFragment.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void policyLinkIsUnderlinedAndOpensPolicy() {
        SplishActivity activity = Robolectric.setupActivity(SplishActivity.class);
        // The policy link is found by the support library's title id, the id the layout gives it.
        TextView link = activity.findViewById(android.support.v4.R.id.title);
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        link.performClick();

        assertEquals(PolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserCountsDownThenOpensMain() {
        SharedPrefs.put("POLICY", true);
        SplishActivity activity = Robolectric.setupActivity(SplishActivity.class);
        TextView skip = activity.findViewById(R.id.myTextViewSkip);
        // With POLICY stored, the Start button is hidden and the countdown shows instead.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        assertEquals("Skip at 5", skip.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Skip at 4", skip.getText().toString());

        // 1 s plus 4 s reach the end of the five second count, and the helper then idles 2 s more
        // for the rocket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertOpensMainAfterRocket(activity);
    }

    @Test
    public void returningUserSkipOpensMain() {
        SharedPrefs.put("POLICY", true);
        SplishActivity activity = Robolectric.setupActivity(SplishActivity.class);

        activity.findViewById(R.id.myTextViewSkip).performClick();

        assertOpensMainAfterRocket(activity);
    }

    @Test
    public void belowOreoAddsTheBoostShortcutOnce() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to N_MR1, API 25, so the pre-Oreo shortcut path runs. The two setups
        // stand for two launches.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Robolectric.setupActivity(SplishActivity.class);
            Robolectric.setupActivity(SplishActivity.class);
        } finally {
            // The real level is restored in finally, so a failing setup still leaves it in place
            // for the rest of the test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        int installs = 0;
        // Counts every INSTALL_SHORTCUT broadcast the application sent, and each one must carry
        // the boost action in its shortcut intent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                installs++;
                assertEquals("com.superclean.boost.shortcut", ((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());
            }
        }
        // One install over two launches means the second launch must not add the shortcut again.
        assertEquals(1, installs);
    }
}
