/*
 * Robolectric tests for the main screen: the fragments and the drawer, the more-apps image, the
 * alarm and services started at launch, the stored language and the dialog shown on Back.
 * MainScreen.prepare runs before each test and is handed the backgroundTasks list, which then
 * collects the jobs the activity queues, so the test can count them. MainScreen.launch builds the
 * activity after that setup. MainScreen.settle lets the drawer animation finish before the
 * drawer's state is read.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.fragment.MainFragment;
import com.telvolor.masterclean.fragment.NavigationDrawerFragment;
import com.telvolor.masterclean.service.FloatingButtonClean;
import com.telvolor.masterclean.util.LanguagePreferences;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for every test, so each test counts only the tasks queued during
     * its own launch.
     */
    private final List<Runnable> backgroundTasks = new ArrayList<>();

    @Before
    public void setUp() {
        MainScreen.prepare(backgroundTasks);
    }

    @Test
    public void showsMainFragmentAndDrawerThatTheHomeIconToggles() {
        MainActivity activity = MainScreen.launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer) instanceof NavigationDrawerFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Without settling, the drawer would still be animating and isDrawerOpen wouldn't yet show
        // the toggle.
        MainScreen.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        MainScreen.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void moreImageOpensMoreAppsOnceUntilResumed() {
        MainActivity activity = MainScreen.launch();
        activity.getSupportActionBar().getCustomView().performClick();
        // Two clicks with no resume in between must start only one activity, which is why the
        // second getNextStartedActivity returns null.
        activity.getSupportActionBar().getCustomView().performClick();

        assertEquals(MoreApplicationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void schedulesAlarmStartsQuickActionAndTheFourSyncs() {
        MainActivity activity = MainScreen.launch();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The repeating alarm interval is 100 minutes, which is 6,000,000 ms.
        assertEquals(100 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        Intent service;
        boolean bubble = false;
        // Drains every service started at launch and only checks that FloatingButtonClean is one
        // of them, so extra services don't fail the test.
        while ((service = shadowOf(activity).getNextStartedService()) != null)
            bubble |= FloatingButtonClean.class.getName().equals(service.getComponent().getClassName());
        assertTrue(bubble);
        // fetchConfig, fetchMoreApps, syncWhiteList, syncBlackList, and the more-apps retry of onResume.
        assertEquals(5, backgroundTasks.size());
    }

    @Test
    public void appliesTheStoredLanguage() {
        // The stored index 5 must make the launched activity's first locale German.
        LanguagePreferences.getInstance(RuntimeEnvironment.getApplication()).setLanguageIndex(5);
        MainActivity activity = MainScreen.launch();
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backShowsRatingDialogWhoseExitFinishes() {
        MainActivity activity = MainScreen.launch();
        // Back doesn't close the screen right away: it shows the rating dialog, and only its exit
        // button finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
