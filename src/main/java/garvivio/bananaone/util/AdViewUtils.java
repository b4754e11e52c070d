/*
 * Reads the house ad list stored as JSON in the default preferences, and opens links in other
 * apps, falling back to the web page when no app handles a store link.
 */
package garvivio.bananaone.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdViewUtils {

    /**
     * The house ads: the promoted apps stored under "MoreApp" as
     * {"items":[{"title","icon","short","go"}, ...]}. Never null; entries read before a parse
     * error are kept.
     */
    public static List<AdItem> getAdItems(Context context) {
        List<AdItem> items = new ArrayList<>();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("MoreApp", "");
        // A missing key gives the empty default, so an empty list comes back without parsing.
        if (json.length() == 0) return items;
        try {
            // A missing items array, or any missing field in an entry, throws JSONException; the
            // loop stops there, so earlier entries are kept and later ones are lost.
            JSONArray array = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // JSON keys map to AdItem fields: icon to imageUrl, short to description and go to
                // link; the action text is the same install label for every entry, and rating is
                // fixed at 0.
                items.add(new AdItem(o.getString("title"), o.getString("icon"), o.getString("short"),
                        context.getString(R.string.ad_action_install), o.getString("go"), 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web store page when no app handles the market scheme; if that also
            // fails, openUrl only prints the error.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
