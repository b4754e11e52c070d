/*
 * Robolectric test that writes two scan summaries and four scan records to ScanHistoryDatabase,
 * then checks the order of scans, the latest-scan lookup, and which records count as solved given
 * the device state. One package is installed and one is not, and two file records are added under
 * the cache directory, so the open-only and full queries can be told apart.
 */
package com.pritafen.antivirus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pritafen.antivirus.antimalware.AntiMalwareTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryDatabaseTest {

    @Test
    public void scansAndRecordsReadBackAgainstTheDevice() throws Exception {
        AntiMalwareTest.resetDatabases();
        Context context = RuntimeEnvironment.getApplication();
        AntiMalwareTest.install(context, "com.test.kept", "k");
        ScanHistoryDatabase history = ScanHistoryDatabase.getInstance(context);
        // The older scan, at time 1000, is given -1 as its total file count; the newer one, at
        // 2000, returns the id that the four records attach to.
        history.insertScan(new ScanSummary(0, 1000L, 5, 1, -1, 0));
        long id = history.insertScan(new ScanSummary(0, 2000L, 7, 2, 3, 1));
        String dir = context.getCacheDir().getPath();
        history.insertRecord(new ScanRecord(id, "Kept", "com.test.kept", "h1", true));
        history.insertRecord(new ScanRecord(id, "Gone", "com.test.gone", "h2", true));
        history.insertRecord(new ScanRecord(id, "com.test.kept.apk", dir, "h3", false));
        history.insertRecord(new ScanRecord(id, "missing.apk", dir, "h4", false));

        List<ScanSummary> scans = history.getScans();
        // Scans come back newest first, and the older scan's total file count of -1 reads back as
        // 0.
        assertEquals(2000L, scans.get(0).getTime());
        assertEquals(0, scans.get(1).getTotalFile());
        ScanSummary latest = history.getLatestScan();
        assertEquals(id, latest.getId());
        assertEquals(7, latest.getTotalApp());
        assertEquals(2, latest.getInfectedApp());
        assertEquals(3, latest.getTotalFile());
        assertEquals(1, latest.getInfectedFile());

        // The id is narrowed to int for getRecords; that holds while ids stay within int range.
        List<ScanRecord> open = history.getRecords(context, (int) id, true);
        // Per the assertions, only the installed app's record and the com.test.kept.apk record
        // stay open, with the file record first; the uninstalled package and missing.apk count as
        // solved.
        assertEquals(2, open.size());
        assertEquals("com.test.kept.apk", open.get(0).getName());
        assertEquals("Kept", open.get(1).getName());
        List<ScanRecord> all = history.getRecords(context, (int) id, false);
        // The full query returns all four records, with solved and open alternating in the order
        // asserted below.
        assertEquals(4, all.size());
        assertTrue(all.get(0).isSolved());
        assertFalse(all.get(1).isSolved());
        assertTrue(all.get(2).isSolved());
        assertFalse(all.get(3).isSolved());
    }
}
