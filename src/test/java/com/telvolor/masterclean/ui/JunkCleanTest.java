/*
 * Robolectric tests for junk and large-file cleaning. The file helper creates files of set sizes
 * in the external storage directory, and read permission is granted before the activity is built.
 * Because the scans run in the background and deliver results through the main looper, waitFor
 * polls until a UI condition holds. JunkCleanActivity sorts files into groups, keeps per-group
 * ticks in fields such as logChecked, deletes only the ticked groups, stores time_last_clean_cache
 * and shows one result dialog. ScanLargeFileActivity lists files over 20 MB and deletes the ticked
 * ones after a confirm dialog. The permission refusal path and cancelling with Back are covered
 * too.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * setLength gives the file an exact size without writing any content, and the parent
     * directories are created first so nested paths like a/b/x.tmp work.
     */
    private static File file(String name, long bytes) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(bytes);
        raf.close();
        return f;
    }

    /**
     * Alternates between idling the main looper and sleeping 10 ms, for at most 1000 rounds (about
     * 10 seconds), so work posted from background threads gets delivered; the last assertion makes
     * a timeout fail the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Scan into groups, untick one, clean the ticked ones, show the result once. */
    @Test
    public void junkScanAndCleanDeletesTickedGroups() throws Exception {
        File apk = file("Download/old.apk", 3000);
        File log = file("logs/app.log", 2000);
        File tmp = file("a/b/x.tmp", 1000);
        grantStorage();
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final Button clean = activity.findViewById(R.id.do_junk_clean);
        waitFor(() -> clean.isEnabled());
        ExpandableListView list = activity.findViewById(R.id.junk_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The scan total is 3000 + 2000 + 1000 = 6000 bytes, with each file counted once.
        assertEquals(6000, activity.cleanedSize);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups 1 to 3 each get exactly one of the three files; group 0 isn't checked.
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(1, adapter.getChildrenCount(2));
        assertEquals(1, adapter.getChildrenCount(3));
        // group 0's row recycled for the log group must tick the log group
        View row = adapter.getGroupView(3, false, adapter.getGroupView(0, false, null, list), list);
        CheckBox box = row.findViewById(R.id.checkBoxClean);
        assertTrue(box.isChecked());
        // Unticking the log group clears only logChecked, and the cache group stays ticked.
        box.performClick();
        assertFalse(activity.logChecked);
        assertTrue(activity.cacheChecked);
        clean.performClick();
        waitFor(() -> activity.dialogShown);
        assertFalse(apk.exists());
        assertFalse(tmp.exists());
        assertTrue(log.exists());
        TextView message = activity.resultDialog.findViewById(R.id.messageTv);
        // Only the apk and tmp files are deleted, 3000 + 1000 = 4000 bytes, so the message must
        // end with that size and not 6000.
        assertTrue(message.getText().toString().endsWith(" " + StorageUtils.formatSize(4000)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("time_last_clean_cache", 0) > 0);
        // Exactly one dialog has been shown, so the result isn't reported twice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Without storage access it asks; a refusal offers the app's settings page. */
    @Test
    public void junkCleanAsksForStorageAndOpensSettingsOnRefusal() {
        // No permission is granted here, so an explanation dialog appears first; its positive
        // button leads to the request with code 101.
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, and the refusal must bring up a second dialog
        // whose positive button opens this app's details settings with a package: URI.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /** Back during the scan stops the scans and leaves. */
    @Test
    public void junkCleanBackFinishes() {
        grantStorage();
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        // Back during the scan must both close the screen and set the scan task's cancelled flag.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(controller.get().fileScanTask.cancelled);
    }

    /** Lists files over 20 MB; ticking sums them; Clean + YES deletes and reports once. */
    @Test
    public void largeFileScanDeletesTickedFiles() throws Exception {
        // 21 MB is over the 20 MB limit and 100 bytes is under it, so exactly one row is expected.
        File big = file("Movies/big.mp4", 21L * 1024 * 1024);
        file("small.bin", 100);
        grantStorage();
        final ScanLargeFileActivity activity = Robolectric.buildActivity(ScanLargeFileActivity.class).setup().get();
        final Button clean = activity.findViewById(R.id.do_junk_clean);
        waitFor(() -> clean.isEnabled());
        ListView list = activity.findViewById(R.id.list_large_file);
        assertEquals(1, list.getAdapter().getCount());
        // Ticking the only row must set the total to that file's size, as formatted by Formatter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBoxClean).performClick();
        TextView total = activity.findViewById(R.id.textTotalSize);
        assertEquals(Formatter.formatFileSize(activity, big.length()), total.getText().toString());
        clean.performClick();
        // The confirm dialog appears after a delay, so it is polled for before YES is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(big.exists());
        // the confirm dialog and one result dialog
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
