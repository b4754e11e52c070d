/*
 * Base SQLiteOpenHelper that forwards onCreate and onUpgrade to each subclass's createTables and
 * upgradeTables, and keeps one lazily opened writable database per helper. It also holds a user id
 * that every subclass shares through a static field, read from preferences on first use.
 */
package com.pritafen.antivirus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritafen.antivirus.prefs.SharedPrefs;

public abstract class AbstractDbHelper extends SQLiteOpenHelper {
    protected SQLiteDatabase database;
    protected Context context;

    /**
     * Static, so setting it affects every helper subclass at once.
     */
    protected static String userId;

    public abstract void createTables(SQLiteDatabase db);

    public abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

    public AbstractDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db, oldVersion, newVersion);
    }

    /**
     * Reopens only when there is no handle or the last one was closed. Any failure is printed and
     * reported as false.
     */
    public boolean openDatabase() {

        try {

            if ((database == null) || (!database.isOpen()))
                database = getWritableDatabase();

            return database.isOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void setUserId(String userId) {
        AbstractDbHelper.userId = userId;
    }

    /**
     * On first use, caches the USER_ID preference, or the given default when the key is absent.
     * Later calls return the cached value until setUserId replaces it.
     */
    public static String getUserId() {
        if (userId == null) {
            setUserId(SharedPrefs.get("USER_ID", "123456789"));
        }
        return userId;
    }
}
