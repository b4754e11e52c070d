package com.telvolor.masterclean.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telvolor.masterclean.model.SmsMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsUtilsTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A small SMS store answering content://sms queries and deletes by id. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database that lives only as long as the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored, and projection, selection, args and sort go straight to the
            // table, so SmsUtils's own filter and order decide the result.
            return db.query("sms", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The caller's _id is kept as the primary key, and the returned uri ends with the row
            // id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("sms", "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static void add(Context context, long id, String address, long date) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("address", address);
        v.put("body", "hi " + id);
        v.put("date", date);
        v.put("type", 1);
        context.getContentResolver().insert(Uri.parse("content://sms/"), v);
    }

    @Test
    public void findsCountsAndDeletesOldMessages() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // 40 and 31 days are older than the 30 day cutoff, and 1 day is not.
        add(context, 1, "111", now - 40 * DAY);
        add(context, 2, "222", now - 31 * DAY);
        add(context, 3, "333", now - DAY);

        List<SmsMessage> old = SmsUtils.getOldSms(context, 30);
        assertEquals(2, old.size());
        // id 2 at 31 days comes before id 1 at 40 days, so old messages are ordered newest first.
        assertEquals(2, old.get(0).id);
        assertEquals("222", old.get(0).address);
        assertEquals("hi 1", old.get(1).body);
        assertEquals(2, SmsUtils.countOldSms(context, 30));

        // The first delete removes id 2, the second finds no row and returns 0, and the count
        // drops from 2 to 1.
        assertEquals(1, SmsUtils.deleteSms(context, 2));
        assertEquals(0, SmsUtils.deleteSms(context, 2));
        assertEquals(1, SmsUtils.countOldSms(context, 30));
    }
}
