/*
 * Keeps scan history in SQLite. TBL_SCAN holds one summary row per scan, and TBL_SCAN_RECORD holds
 * the items found, linked to a scan by log_id. The single instance from getInstance owns a static
 * database handle, which each public method opens through openDatabase before use. Rows become
 * ScanSummary and ScanRecord objects by column position, and getRecords checks each record against
 * installed packages or existing files before returning it. Failures are logged or printed and
 * then reported as -1, an empty list or null.
 */
package com.pritafen.antivirus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritafen.antivirus.antimalware.MalwareScanner;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryDatabase extends SQLiteOpenHelper {

    /**
     * openDatabase reads this field, so getInstance must have been called before any other method.
     */
    private static ScanHistoryDatabase instance = null;
    private static SQLiteDatabase database;

    /**
     * A list of names only. The reading code uses positions from the table definition in onCreate,
     * where infected_app comes before total_file.
     */
    public static final String[] SCAN_COLUMNS = new String[]{"_id", "type",
            "time", "total_app", "total_file", "infected_app", "infected_file"};

    /**
     * In the table, is_package is column 5 and solved is column 6, unlike the order here, and
     * getRecords reads those positions.
     */
    public static final String[] RECORD_COLUMNS = new String[]{"_id", "log_id",
            "name", "path", "hash", "solved", "is_package"};

    private ScanHistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    public static synchronized ScanHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ScanHistoryDatabase(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // This column order fixes the cursor indexes used by getScans and getLatestScan: _id
            // 0, type 1, time 2, total_app 3, infected_app 4, total_file 5, infected_file 6. That
            // matches the parameter order of the ScanSummary row constructor.
            db.execSQL("create table if not exists TBL_SCAN (_id integer primary key autoincrement," +
                    "type integer," +
                    "time long," +
                    "total_app integer," +
                    "infected_app integer," +
                    "total_file integer," +
                    "infected_file integer);");

            db.execSQL("create table if not exists TBL_SCAN_RECORD (_id integer primary key autoincrement," +
                    "log_id integer," +
                    "name text," +
                    "path text," +
                    "hash text," +
                    "is_package integer," +
                    "solved integer);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so a version bump leaves both tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the shared instance's database, then runs Object finalization; closeDatabase calls
     * this directly.
     */
    @Override
    protected void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }

        super.finalize();
    }

    private static boolean openDatabase() {

        try {

            // Opens a writable handle when none exists or the last one was closed, for example
            // after closeDatabase. Returning true only means no exception was thrown.
            if ((database == null) || ((database != null) && (!database.isOpen())))
                database = instance.getWritableDatabase();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean closeDatabase() {

        try {
            finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the new row id, or -1 with the message logged if the insert throws.
     */
    public long insertScan(ScanSummary scan) {

        openDatabase();

        try {
            ContentValues values = new ContentValues();

            values.put("type", scan.getType());
            values.put("time", scan.getTime());
            values.put("total_app", scan.getTotalApp());
            values.put("infected_app", scan.getInfectedApp());
            values.put("total_file", scan.getTotalFile());
            values.put("infected_file", scan.getInfectedFile());

            return database.insertOrThrow("TBL_SCAN", null, values);

        } catch (Exception e) {
            Log.w("Error DB ", e.getMessage());
            return -1;
        }
    }

    /**
     * Returns scans newest first by _id, or an empty list when the table is empty or the query
     * fails.
     */
    public List getScans() {
        openDatabase();

        List<ScanSummary> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.query("TBL_SCAN", null, null, null, null, null, "_id DESC");

            while (cursor.moveToNext()) {
                list.add(new ScanSummary(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2)
                        , cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }


    /**
     * Booleans are stored as 1 or 0, and getRecords reads them back by comparing with 1.
     */
    public long insertRecord(ScanRecord record) {
        openDatabase();

        try {
            ContentValues values = new ContentValues();

            values.put("log_id", record.getLogId());
            values.put("name", record.getName());
            values.put("path", record.getPath());
            values.put("hash", record.getHash());
            values.put("is_package", record.isPackage() ? 1 : 0);
            values.put("solved", record.isSolved() ? 1 : 0);

            return database.insertOrThrow("TBL_SCAN_RECORD", null, values);
        } catch (Exception e) {
            Log.w("err  ", e.getMessage());
            return -1;
        }

    }

    public long deleteRecord(ScanRecord record) {
        openDatabase();

        try {
            // A row is deleted only when scan id, path and hash all match. Returns the number of
            // rows removed, or -1 on an exception.
            return database.delete("TBL_SCAN_RECORD", "log_id=? AND path=? AND hash=?",
                    new String[]{String.valueOf(record.getLogId()),
                            record.getPath(), record.getHash()});
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * When solved is true, returns only records whose package is still installed or whose file
     * still exists, with their stored flags. When it is false, returns every record, and those
     * whose target is gone get solved set to true on the object only; the table is not updated.
     */
    public List getRecords(Context context, int logId, boolean solved) {
        openDatabase();
        List<ScanRecord> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.query("TBL_SCAN_RECORD", null, "log_id=?",
                    new String[]{String.valueOf(logId)}, null, null, "_id DESC");

            while (cursor.moveToNext()) {
                // A row that fails to convert or check is printed and skipped without ending the
                // loop.
                try {
                    ScanRecord record = new ScanRecord(cursor.getInt(0), cursor.getInt(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            (cursor.getInt(5) == 1));
                    record.setSolved(cursor.getInt(6) == 1);
                    if (record.isPackage()) {
                        if (solved) {
                            if (MalwareScanner.isInstalled(context, record.getPath())) {
                                list.add(record);
                            }
                        } else {
                            if (!MalwareScanner.isInstalled(context, record.getPath())) {
                                record.setSolved(true);
                            }

                            list.add(record);
                        }
                    } else {
                        if (solved) {
                            // Files are checked at path plus "/" plus name; for example, path
                            // /sdcard/Download and name a.apk give /sdcard/Download/a.apk.
                            if (MalwareScanner.fileExists(record.getPath() + "/" + record.getName())) {
                                list.add(record);
                            }
                        } else {
                            if (!MalwareScanner.fileExists(record.getPath() + "/" + record.getName())) {
                                record.setSolved(true);
                            }

                            list.add(record);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }


    /**
     * Returns the row with the highest _id, or null when there are no scans or the query fails.
     */
    public ScanSummary getLatestScan() {
        openDatabase();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM TBL_SCAN ORDER BY _id DESC LIMIT 1", null);

            if (cursor.moveToNext()) {
                return new ScanSummary(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2)
                        , cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }


}
