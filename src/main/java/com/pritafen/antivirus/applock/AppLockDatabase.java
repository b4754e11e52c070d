/*
 * Stores the set of locked app package names in one SQLite table, with one row per package per
 * user id. Every read and write is scoped by the shared user id from AbstractDbHelper.getUserId().
 * Package names pass through encodePackage on the way in and decodePackage on the way out.
 * addPackage first asks countPackage whether the pair already exists, and that call is also what
 * opens the database before the insert. getInstance hands out one shared instance.
 */
package com.pritafen.antivirus.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritafen.antivirus.database.AbstractDbHelper;

import java.util.ArrayList;

public class AppLockDatabase extends AbstractDbHelper {

    /**
     * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully built object.
     */
    private static volatile AppLockDatabase instance;

    public AppLockDatabase(Context context) {
        super(context, "AppLock.sqlite", 1);
    }

    /**
     * Only the Context of the first call is kept; later callers get the same object whatever
     * context they pass.
     */
    public static AppLockDatabase getInstance(Context context) {
        // Double check single instance
        if (instance == null) {
            synchronized (AppLockDatabase.class) {
                if (instance == null) {
                    instance = new AppLockDatabase(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        // The table has no unique constraint, so duplicates are kept out only by the count check
        // in addPackage.
        String sql = String.format(
                "create table %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT,%s TEXT)",
                "AppLock", "_id", "userId",
                "pkg");

        db.execSQL(sql);

    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored package and recreates the empty table through
        // onCreate, which calls createTables.
        db.execSQL("DROP TABLE IF EXISTS AppLock");
        onCreate(db);
    }

    /**
     * Returns true only when a new row was inserted. An already stored package, or a count that
     * failed with -1, yields false. An empty user id or package throws NullPointerException.
     */
    public boolean addPackage(String pkg) {
        if (TextUtils.isEmpty(getUserId())) {
            throw new NullPointerException("Insert Package. But Phone Number is null.");
        }

        if (TextUtils.isEmpty(pkg)) {
            throw new NullPointerException("Insert Package. But Package Name is null.");
        }

        String packageName = encodePackage(pkg);
        // countPackage opens the database, so the handle used by the insert below is ready only
        // once this check has run.
        if (countPackage(packageName) == 0) {
            ContentValues values = new ContentValues();

            values.put("pkg", packageName);
            values.put("userId", getUserId());

            return database.insert("AppLock", null, values) > 0;
        }

        return false;
    }

    // Dots are stored escaped as "$#"
    private String encodePackage(String pkg) {
        // Example: "com.example.app" becomes "com$#example$#app", and decodePackage turns it back.
        return pkg.replace(".", "$#");
    }

    private String decodePackage(String pkg) {
        return pkg.replace("$#", ".");
    }

    public boolean removePackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            throw new NullPointerException("Delete Package. But Package Name is null.");
        }

        String packageEncode = encodePackage(pkg);

        // Matches both the user id and the encoded name, so only the current user's row is
        // removed. Returns false if nothing matched or the database cannot be opened.
        if (openDatabase()) {
            return database.delete("AppLock",
                    String.format("%s = ? AND %s = ?",
                            "userId", "pkg"),
                    new String[]{getUserId(), packageEncode}) > 0;
        }

        return false;
    }

    /**
     * Returns the decoded names for the current user in query order, or an empty list if the
     * database cannot be opened.
     */
    public synchronized ArrayList<String> getPackages() {
        if (TextUtils.isEmpty(getUserId())) {
            throw new NullPointerException("Get All Package. But Phone Number is null.");
        }

        ArrayList<String> packages = new ArrayList<>();

        if (openDatabase()) {
            Cursor cursor;
            cursor = database.query("AppLock",
                    new String[]{"pkg"},
                    "userId = ?",
                    new String[]{getUserId()}, null, null, null);

            // moveToFirst returns false on an empty result, so the do-while body never reads an
            // empty cursor.
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(0);
                    packages.add(decodePackage(packageName));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return packages;
    }

    /**
     * Expects an already encoded name. Returns the number of matching rows for the current user,
     * -1 when the database cannot be opened, and 0 if no count row comes back.
     */
    private int countPackage(String pkg) {
        if (TextUtils.isEmpty(getUserId())) {
            throw new NullPointerException(String.format("Count package : %s. But UserId is null.", pkg));
        }

        Cursor cursor = null;
        int count = 0;

        if (openDatabase()) {
            try {
                String strSQL = String.format(
                        "SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = ?",
                        "AppLock", "userId", "pkg");

                cursor = database.rawQuery(strSQL, new String[]{getUserId(), pkg});

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else {
            return -1;
        }

        return count;
    }

}
