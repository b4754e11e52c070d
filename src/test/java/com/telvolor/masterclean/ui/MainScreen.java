/*
 * Test helper that brings MainActivity up under Robolectric as a launch from the launcher would.
 * prepare sets up SharedPrefs, sends every AsyncTask into the caller's list instead of running it,
 * allows overlay drawing and grants external storage write. start and launch then build the
 * activity, set it up and idle the main looper. Call prepare before start, since the activity
 * reads that state while it is set up.
 */
package com.telvolor.masterclean.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pritafen.antivirus.prefs.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

/** Starts MainActivity as the launcher leads to it, with its background CloudSync tasks only collected. */
public class MainScreen {

    public static void prepare(List<Runnable> backgroundTasks) {
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        // From here on an executed AsyncTask is only added to the list, so the caller decides
        // whether the collected tasks ever run.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup only drives the lifecycle, and idling runs what it posted to the main looper, so
        // the activity is settled when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static MainActivity launch() {
        return start().get();
    }

    /** Lets slides run: a view advances them when its parent draws it. */
    public static void settle(View anyView) {
        View root = anyView.getRootView();
        // The bitmap takes the root's size, so the root must already be laid out; createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms cover one second of looper time, with a draw after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }
}
