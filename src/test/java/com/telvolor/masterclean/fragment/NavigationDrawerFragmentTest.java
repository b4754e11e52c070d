/*
 * Checks the main screen's navigation drawer rows and its language dialog. setUp starts a fresh
 * main activity for each test. tapRow clicks a row and returns the class name of the activity it
 * started; it throws NullPointerException if the row started nothing, so a row that should stay
 * put is checked with assertNull instead. The language test follows one choice from the dialog's
 * list into LanguagePreferences, then into SharedPrefs, the resource configuration and the
 * recreated screen.
 */
package com.telvolor.masterclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.settings.AboutActivity;
import com.pritafen.antivirus.settings.PolicyActivity;
import com.telvolor.masterclean.ui.MainActivity;
import com.telvolor.masterclean.ui.MainScreen;
import com.telvolor.masterclean.ui.SettingActivity;
import com.telvolor.masterclean.util.LanguagePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        MainScreen.prepare(new ArrayList<Runnable>());
        controller = MainScreen.start();
        activity = controller.get();
    }

    /**
     * The looper is not idled here, so rows must start their activity synchronously inside the
     * click.
     */
    private String tapRow(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenAboutSettingsAndPolicyAndHomeStays() {
        // With no stored language choice, the label shows English.
        assertEquals("English", ((TextView) activity.findViewById(R.id.myTextViewCurLanguage)).getText().toString());
        assertEquals(AboutActivity.class.getName(), tapRow(R.id.radio1));
        assertEquals(SettingActivity.class.getName(), tapRow(R.id.radioSettings));
        assertEquals(PolicyActivity.class.getName(), tapRow(R.id.radioPolicy));
        // The home row only closes the drawer, so no activity is expected.
        activity.findViewById(R.id.radio0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void languageDoneStoresTheChoiceAndAppliesIt() {
        activity.findViewById(R.id.langlayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lets the dialog's RecyclerView lay out, so view holders exist for the positions
        // clicked below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.myRecycleView);
        // Seven languages are offered; position 5 is chosen.
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The choice is recorded as soon as the row is clicked, before Done is pressed.
        assertEquals(5, LanguagePreferences.getInstance(activity).getLanguageIndex());

        ArrayList<View> done = new ArrayList<>();
        // Done is found by its text on the dialog's decor view. The search can also match
        // non-button views, so only Buttons are clicked.
        dialog.getWindow().getDecorView().findViewsWithText(done, activity.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        for (View view : done) if (view instanceof Button) view.performClick();
        // Lets the locale change and the activity recreation it triggers finish.
        shadowOf(Looper.getMainLooper()).idle();

        // -1 as the default makes a missing key fail rather than match.
        assertEquals(5, (int) SharedPrefs.get("curLanguage", -1));
        // Index 5 must map to the "de" locale.
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The recreated main screen shows the German strings.
        assertEquals("Jetzt beschleunigen", ((Button) controller.get().findViewById(R.id.buttonBoostNow)).getText().toString());
    }
}
