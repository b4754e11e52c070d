/*
 * Drives CoreService through a scan, a clean, a single kill and a stop, recording every callback,
 * and checks that CleanerService empties the cache directory. The callback appends one string per
 * event to events, so each run's full order can be compared in one assertion. loaded keeps the
 * last process list reported.
 */
package com.telvolor.masterclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.telvolor.masterclean.bean.ProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * Strings in call order: "start", progress as "current/total", "loaded", "finished <size>" and
     * "done".
     */
    private final List<String> events = new ArrayList<>();
    private List<ProcessInfo> loaded;

    private final CoreService.CleanCallback callback = new CoreService.CleanCallback() {
        public void onStart(Context c) { events.add("start"); }
        public void onProgress(Context c, int current, int total) { events.add(current + "/" + total); }
        public void onProcessesLoaded(Context c, List<ProcessInfo> p) { loaded = p; events.add("loaded"); }
        public void onFinished(Context c, long size) { events.add("finished " + size); }
        public void onDone(Context c) { events.add("done"); }
    };

    /** The scan lists installed running apps once each (not this app, not native processes), the clean kills them. */
    @Test
    public void scansThenCleansRunningApps() {
        // Five processes: two installed apps, a sub-process of the first, this app's own package
        // and a native path.
        CoreFixture.running("app.one", "app.one:remote", "com.bestanti.phoneboots", "/system/bin/daemon", "app.two");
        CoreService service = CoreFixture.bindable();
        service.setCallback(callback);

        service.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // Progress counts all five processes, even though only two reach the loaded list.
        assertEquals("[start, 1/5, 2/5, 3/5, 4/5, 5/5, loaded]", events.toString());
        // app.one appears once despite its ":remote" sub-process; the own package and the native
        // process are left out.
        assertEquals(2, loaded.size());
        assertEquals("app.one", loaded.get(0).packageName);
        assertEquals("Label app.two", loaded.get(1).name);
        // Scanning kills nothing.
        assertEquals(null, CoreFixture.activityManager().getBackgroundPackage());

        events.clear();
        service.startClean();
        shadowOf(Looper.getMainLooper()).idle();
        // A clean first repeats the scan, so events 0 to 6 are start, five progress steps and
        // loaded, followed by finished and done.
        assertEquals("loaded", events.get(6));
        // The freed size reported here is 0.
        assertEquals("[finished 0, done]", events.subList(7, 9).toString());
        // The shadow keeps only the last killed package, so app.two is last in list order.
        assertEquals("app.two", CoreFixture.activityManager().getBackgroundPackage());

        service.killProcess("app.one");
        assertEquals("app.one", CoreFixture.activityManager().getBackgroundPackage());
        service.stop();
        // stop ends the service through stopSelf.
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }

    /** CleanerService, started at launch, empties the app's cache and stops. */
    @Test
    public void cleanerServiceEmptiesCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in a subdirectory, so the check below proves that whole directories are
        // removed, not just files.
        File junk = new File(app.getCacheDir(), "dir/junk.tmp");
        junk.getParentFile().mkdirs();
        assertTrue(junk.createNewFile());
        // startCommand with flags 0 and start id 1 triggers the cleaning; the service then stops
        // itself.
        CleanerService cleaner = Robolectric.buildService(CleanerService.class).create().startCommand(0, 1).get();
        assertFalse(junk.getParentFile().exists());
        assertTrue(shadowOf(cleaner).isStoppedBySelf());
    }
}
