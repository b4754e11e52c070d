/*
 * Runs CloudSync's config, more apps, white list and black list calls against a SyncServer that
 * serves JSON files from a directory, then checks what lands in SharedPrefs and CacheDatabase.
 * Each test first calls serve, which starts the server with port 0 and stores the URL it reports
 * under CloudSync.SERVER_URL, so serve must come before any sync. Tests use either the stub data
 * directory or a temporary folder built by files. Black list storage and the launch syncs finish
 * on background threads, so within5s polls for their results.
 */
package com.telvolor.masterclean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.database2.CacheDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.ui.MainScreen;
import com.telvolor.masterclean.ui.ToolBoxActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.SyncServer;

/** CloudSync's four calls against the replacement server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * The hash whose presence in the cache shows that the stub black list was stored.
     */
    private static final String HASH = "9a8b7c6d5e4f3a2b1c0d9e8f7a6b5c4d3e2f1a0b9c8d7e6f5a4b3c2d1e0f9a8b";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    /**
     * Set only by serve. tearDown calls stop on it, so every test must call serve first.
     */
    private SyncServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SharedPrefs.init(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(File data) throws Exception {
        server = new SyncServer(0, data);
        SharedPrefs.put(CloudSync.SERVER_URL, server.url());
    }

    private File files(String... namesAndTexts) throws Exception {
        File dir = folder.newFolder();
        // Arguments come in pairs: an even index is a file name and the next one its UTF-8 text.
        // For example, files("a.json", "{}") writes one file. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            Files.write(new File(dir, namesAndTexts[i]).toPath(), namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        return dir;
    }

    @Test
    public void fetchConfigStoresTheSettings() throws Exception {
        // A relative path, resolved against the working directory, so the tests must run from the
        // project root.
        serve(new File("stubs/server/data"));
        CloudSync.fetchConfig(context);
        assertEquals(60, (int) SharedPrefs.get("time_alert", 0));
        assertEquals(80, (int) SharedPrefs.get("ram_alert", 0));
        assertEquals("com.example.boost", SharedPrefs.get("pk_boost", ""));
        // Only checks that appslink is not empty, not what it holds.
        assertTrue(((String) SharedPrefs.get("appslink", "")).length() > 0);
    }

    @Test
    public void moreAppsReachTheToolBox() throws Exception {
        serve(new File("stubs/server/data"));
        CloudSync.fetchMoreApps(context);
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ListAppID);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sample Notes", activity.loadMoreApps().get(0).getName());
    }

    @Test
    public void whiteListFillsTheCache() throws Exception {
        serve(new File("stubs/server/data"));
        CloudSync.syncWhiteList(context);
        // MaxWhiteListID must become 2 as a long, and the stub's package must be in the cache.
        assertEquals(2L, (long) SharedPrefs.get("MaxWhiteListID", 0L));
        assertTrue(CacheDatabase.getInstance(context).containsWsPath("com.example.weather"));
    }

    @Test
    public void blackListFillsTheCache() throws Exception {
        serve(new File("stubs/server/data"));
        CloudSync.syncBlackList(context);
        // The list is stored on a thread of its own.
        assertTrue(within5s(() -> (long) SharedPrefs.get("MaxBlackListID", 0L) == 12 && CacheDatabase.getInstance(context).containsHash(HASH)));
    }

    /** One launch of MainActivity, its syncs on the real thread pool, brings both lists. */
    @Test
    public void launchSyncsDoNotBlockEachOther() throws Exception {
        serve(new File("stubs/server/data"));
        MainScreen.prepare(new ArrayList<Runnable>());
        // The executor is reset after prepare, so MainActivity's syncs run on the real pool side
        // by side, and both lists must arrive within 5 s.
        ShadowPausedAsyncTask.overrideExecutor(null);
        MainScreen.launch();
        CacheDatabase cache = CacheDatabase.getInstance(context);
        assertTrue(within5s(() -> (long) SharedPrefs.get("MaxWhiteListID", 0L) == 2 && (long) SharedPrefs.get("MaxBlackListID", 0L) == 12
                && cache.containsWsPath("com.example.weather") && cache.containsHash(HASH)));
    }

    /** A server setting that is no URL fails each list sync; set right, the next syncs still run. */
    @Test
    public void aFailedSyncDoesNotBlockTheNext() throws Exception {
        serve(new File("stubs/server/data"));
        // With this value the white list and more apps calls throw IllegalArgumentException, while
        // the black list call returns without throwing.
        SharedPrefs.put(CloudSync.SERVER_URL, "no url");
        try {
            CloudSync.syncWhiteList(context);
        } catch (IllegalArgumentException expected) {
        }
        try {
            CloudSync.fetchMoreApps(context);
        } catch (IllegalArgumentException expected) {
        }
        CloudSync.syncBlackList(context);
        // With the real URL back, all three calls must succeed, which shows the earlier failures
        // left nothing behind that blocks them.
        SharedPrefs.put(CloudSync.SERVER_URL, server.url());
        CloudSync.syncWhiteList(context);
        CloudSync.fetchMoreApps(context);
        CloudSync.syncBlackList(context);
        assertEquals(2L, (long) SharedPrefs.get("MaxWhiteListID", 0L));
        // More than 15 characters means a real item list was stored, longer than the 12 of an
        // empty {"items":[]}.
        assertTrue(((String) SharedPrefs.get("MoreApp", "")).length() > 15);
        assertTrue(within5s(() -> (long) SharedPrefs.get("MaxBlackListID", 0L) == 12));
    }

    /** Polls what background threads store, every 50 ms for up to 5 s. */
    private static boolean within5s(BooleanSupplier stored) throws InterruptedException {
        // 100 tries of 50 ms give about 5 s. The check after the loop decides the result, so a
        // condition met during the last sleep still passes.
        for (int i = 0; i < 100 && !stored.getAsBoolean(); i++) Thread.sleep(50);
        return stored.getAsBoolean();
    }

    @Test
    public void accentedNamesComeThrough() throws Exception {
        // A white list entry with an accented name must still be stored under its package.
        serve(files("white_list.json", "{\"data\": [{\"id\": 5, \"pk_name\": \"com.example.cafe\", \"sha_256\": \"cd\", \"name\": \"Café\"}]}"));
        CloudSync.syncWhiteList(context);
        assertTrue(CacheDatabase.getInstance(context).containsWsPath("com.example.cafe"));
    }

    @Test
    public void emptyAnswersKeepTheStoredValues() throws Exception {
        // An empty folder, so every request finds no file. The stored values must survive, and
        // MaxWhiteListID keeps its 0 default.
        serve(files());
        SharedPrefs.put("appslink", "old");
        SharedPrefs.put("MoreApp", "{\"items\":[]} kept");
        CloudSync.fetchConfig(context);
        CloudSync.fetchMoreApps(context);
        CloudSync.syncWhiteList(context);
        assertEquals("old", SharedPrefs.get("appslink", ""));
        assertEquals("{\"items\":[]} kept", SharedPrefs.get("MoreApp", ""));
        assertEquals(0L, (long) SharedPrefs.get("MaxWhiteListID", 0L));
    }

    @Test
    public void malformedAnswersStoreOnlyWhatParsed() throws Exception {
        // Config has only two keys, more_apps has an empty item list and the white list entry has
        // no pk_name. Only the config keys present are stored, the empty list does not replace
        // MoreApp, and the entry without a package leaves the max id at 0.
        serve(files("config.json", "{\"ads_full\": 2, \"pk_app_lock\": \"x\"}",
                "more_apps.json", "{\"items\":[]}",
                "white_list.json", "{\"data\": [{\"id\": 3, \"sha_256\": \"ab\"}]}"));
        SharedPrefs.put("MoreApp", "{\"items\":[]} kept");
        CloudSync.fetchConfig(context);
        CloudSync.fetchMoreApps(context);
        CloudSync.syncWhiteList(context);
        assertEquals(2, (int) SharedPrefs.get("ads_full", 0));
        assertEquals("x", SharedPrefs.get("pk_app_lock", ""));
        // pk_boost was absent from the config, so the default none comes back.
        assertEquals("none", SharedPrefs.get("pk_boost", "none"));
        assertEquals("{\"items\":[]} kept", SharedPrefs.get("MoreApp", ""));
        assertEquals(0L, (long) SharedPrefs.get("MaxWhiteListID", 0L));
    }
}
