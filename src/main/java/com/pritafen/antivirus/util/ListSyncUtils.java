/*
 * Parses a JSON response whose data array holds entries with id, pk_name, sha_256 and name. Each
 * sha_256 and pk_name pair is stored through CacheDatabase, the black list into HS and the white
 * list into WS. The largest id seen is saved in SharedPrefs under a key for each list. Both
 * methods close the shared database when they finish, and CacheDatabase reopens it on its next
 * call.
 */
package com.pritafen.antivirus.util;

import android.content.Context;

import com.pritafen.antivirus.database2.CacheDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSyncUtils {
    public static boolean initialized;
    private static boolean syncFlag;

    public static void syncBlackList(Context context, String resultContent, int newMark) throws IOException {


        CacheDatabase database = CacheDatabase.getInstance(context);

        try {
            JSONObject jsonRoot = new JSONObject(resultContent);
            JSONArray jsonData = jsonRoot.getJSONArray("data");
            long lastId = 0l;

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject data = jsonData.getJSONObject(i);
                // Every field is required. A missing one throws, ends the loop and skips saving
                // lastId, while rows already inserted stay in the table.
                long id = data.getInt("id");
                if (id > lastId)
                    lastId = id;
                String packageName;
                String hash;
                String name;

                packageName = data.getString("pk_name");
                hash = data.getString("sha_256");
                name = data.getString("name");
                // A hash or package name already present is rejected by the UNIQUE constraints,
                // and the -1 result is ignored, so repeated entries are simply skipped.
                database.insertHashRecord(hash, packageName);
            }

            // An empty data array, or ids that are all zero or below, leaves the stored maximum
            // unchanged.
            if (lastId > 0) {
                SharedPrefs.put("MaxBlackListID", lastId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the shared helper even after a failure; the next CacheDatabase call reopens
            // the handle.
            database.close();
        }
    }

    public static void syncWhiteList(Context context, String resultContent, int newMark) throws IOException {
        CacheDatabase database = CacheDatabase.getInstance(context);

        try {
            JSONObject jsonRoot = new JSONObject(resultContent);
            JSONArray jsonData = jsonRoot.getJSONArray("data");

            long lastId = 0l;

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject data = jsonData.getJSONObject(i);
                long id = data.getInt("id");
                if (id > lastId)
                    lastId = id;
                String hash;
                String packageName;
                String name;
                packageName = data.getString("pk_name");
                hash = data.getString("sha_256");
                name = data.getString("name");
                // Same parsing as the black list, but rows go to WS and the maximum id goes to its
                // own key.
                database.insertWsRecord(hash, packageName);
            }

            if (lastId > 0) {
                SharedPrefs.put("MaxWhiteListID", lastId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }
}
