/*
 * Keeps three SQLite tables for scan caching: HS and WS each hold hash and path pairs, and
 * WHITE_LIST holds full ScanRecord rows. One helper instance and one static SQLiteDatabase handle
 * are shared by every caller. Each public method first calls openDatabase, which opens or reopens
 * that handle, so callers must get the helper through getInstance before any query. Errors never
 * reach the caller: inserts and deletes return -1, and lookups return false or a partial list.
 */
package com.pritafen.antivirus.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritafen.antivirus.history.ScanRecord;

import java.util.ArrayList;
import java.util.List;

public class CacheDatabase extends SQLiteOpenHelper {

    /**
     * Set once by getInstance and read by the static openDatabase; if it is still null there, the
     * open fails and later queries return their failure values.
     */
    private static CacheDatabase instance;
    /**
     * Shared writable handle. Other code may close it (ListSyncUtils closes the helper after each
     * sync), which is why openDatabase checks isOpen as well as null.
     */
    private static SQLiteDatabase database;

    /**
     * Column lists are also used as query projections, so their order fixes cursor positions. In
     * HS, n1 is created but never written here, so it stays null in every inserted row.
     */
    public static final String[] hsColumns = new String[]{"_id", "h1", "n1", "p1"};
    public static final String[] wsColumns = new String[]{"_id", "h1", "p1"};
    public static final String[] idAndMarkColumns = new String[]{"_id", "m1"};
    public static final String[] pathColumns = new String[]{"_id", "p1", "s1"};
    public static final String[] whiteListColumns = new String[]{"_id", "name", "path", "hash", "package"};

    private CacheDatabase(Context context) {
        super(context, "testcache", null, 1);
    }

    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null)
            instance = new CacheDatabase(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Errors are swallowed; a failing statement also skips the tables after it, and later
        // queries on those tables end in their catch blocks.
        try {
            // h1, n1 and p1 each carry their own UNIQUE constraint, so a second row with the same
            // hash, or with the same path, is rejected even when the other value differs.
            database.execSQL("create table if not exists HS (_id integer primary key autoincrement," + hsColumns[1] + " text UNIQUE," + hsColumns[2] + " text UNIQUE," + hsColumns[3] + " text UNIQUE);");
            database.execSQL("create table if not exists WS (_id integer primary key autoincrement," + wsColumns[1] + " text UNIQUE," + wsColumns[2] + " text UNIQUE);");
            // Only hash is UNIQUE here; several entries may share a name or a path.
            database.execSQL("create table if not exists WHITE_LIST (_id integer primary key autoincrement," + whiteListColumns[1] + " text," + whiteListColumns[2] + " text," + whiteListColumns[3] + " text UNIQUE," + whiteListColumns[4] + " integer);");
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty upgrade: raising the version passed to the constructor leaves the existing tables as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    protected void finalize() throws Throwable {
        if (instance != null)
            instance.close();
        super.finalize();
    }

    private static boolean openDatabase() {
        try {
            // getWritableDatabase creates the file and runs onCreate on first use, and it replaces
            // a handle that another caller has closed. No caller checks the boolean result.
            if ((database == null) || (database != null && !database.isOpen()))
                database = instance.getWritableDatabase();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Insert new malware hash record
     *
     * @param hash Hash value
     * @param path Package name
     * @return Inserted row id, or -1 on failure
     */
    public long insertHashRecord(String hash, String path) {
        // If the open failed, the insert hits a null handle inside the try and yields -1.
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(hsColumns[1], hash);
            values.put(hsColumns[3], path);
            // insertOrThrow turns a UNIQUE violation into an exception, so a duplicate hash or
            // path comes back as -1 instead of a row id.
            return database.insertOrThrow("HS", null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean containsHash(String hash) {
        openDatabase();

        Cursor cursor = null;
        try {
            cursor = database.query("HS", hsColumns, hsColumns[1] + " = ?",
                    new String[]{hash}, null, null, null, null);
            // Any matching row counts; because h1 is UNIQUE there is at most one.
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor != null) cursor.close();
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public boolean containsPath(String path) {
        openDatabase();

        Cursor cursor = null;
        try {
            cursor = database.query("HS", hsColumns, hsColumns[3] + " = ?",
                    new String[]{path}, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor != null) cursor.close();
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    //////////////////////////////////WHITE LIST/////////////////////////////////

    public long insertWsRecord(String hash, String path) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            // hsColumns[1] and hsColumns[3] name h1 and p1, which are the same columns as
            // wsColumns[1] and wsColumns[2], so the insert matches the WS schema.
            values.put(hsColumns[1], hash);
            values.put(hsColumns[3], path);
            return database.insertOrThrow("WS", null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean containsWsHash(String hash) {
        openDatabase();

        Cursor cursor = null;
        try {
            cursor = database.query("WS", wsColumns, hsColumns[1] + " = ?",
                    new String[]{hash}, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor != null) cursor.close();
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public boolean containsWsPath(String path) {
        openDatabase();

        Cursor cursor = null;
        try {
            cursor = database.query("WS", wsColumns, hsColumns[3] + " = ?",
                    new String[]{path}, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor != null) cursor.close();
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public long insertWhiteListEntry(ScanRecord item) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(whiteListColumns[1], item.getName());
            values.put(whiteListColumns[2], item.getPath());
            values.put(whiteListColumns[3], item.getHash());
            // The boolean is stored as 1 or 0; getWhiteList turns it back into a boolean by
            // comparing with 1.
            values.put(whiteListColumns[4], item.isPackage());
            return database.insertOrThrow("WHITE_LIST", null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public long deleteWhiteListEntry(ScanRecord item) {
        openDatabase();
        try {
            // Removes every row whose path or hash matches, so one call can delete several entries
            // that share a path. The result is the deleted row count. A null path or hash fails
            // the argument bind and returns -1.
            return database.delete("WHITE_LIST", whiteListColumns[2] + "=? OR " + whiteListColumns[3] + "=?",
                    new String[]{item.getPath(), item.getHash()});
        } catch (Exception e) {
            return -1;
        }
    }

    public List<ScanRecord> getWhiteList() {
        List<ScanRecord> result = new ArrayList<>();
        openDatabase();
        Cursor cursor = null;
        try {
            // An error partway through still returns the records read so far. Columns come back in
            // whiteListColumns order, so positions 0 to 4 are _id, name, path, hash and package.
            cursor = database.query("WHITE_LIST", whiteListColumns, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String hash = cursor.getString(3);
                boolean pkg = cursor.getInt(4) == 1;
                result.add(new ScanRecord(id, name, path, hash, pkg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public boolean whiteListContains(String path, String hash) {
        openDatabase();

        Cursor cursor = null;
        try {
            // Only _id is fetched because just the match count matters; a match on either the path
            // or the hash is enough.
            cursor = database.query("WHITE_LIST", new String[]{whiteListColumns[0]},
                    whiteListColumns[2] + "=? OR " + whiteListColumns[3] + "=?",
                    new String[]{path, hash},
                    null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor != null) cursor.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }
}
