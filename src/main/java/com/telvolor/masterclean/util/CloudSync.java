/*
 * Fetches app configuration, white-list, black-list and promoted-app data from a remote endpoint
 * and stores what comes back. Each public entry point picks its URL the same way. A server address
 * stored under SERVER_URL is used if it is non-empty; otherwise an encoded endpoint is decoded,
 * and the initial string stays if decoding throws. It then calls a private request method that
 * POSTs a form with a key, the package name and a type/action pair, decodes the response and hands
 * the result to SharedPrefs or ListSyncUtils. Every request uses OkHttp's blocking execute, so
 * callers must run these off the Android main thread.
 */
package com.telvolor.masterclean.util;

import android.content.Context;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.util.ListSyncUtils;
import com.pritafen.antivirus.util.UrlBase64;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSync {

    /**
     * One flag each for syncWhiteList, fetchMoreApps and syncBlackList: a call made while the same
     * call is running returns at once and does nothing. Each is cleared however its call ends.
     * fetchConfig has none.
     */
    private static boolean syncing = false, fetchingMoreApps = false, syncingBlackList = false;

    /** When set, this address (e.g. the replacement server in stubs/server) is used instead of the endpoint, which is then not decoded. */
    public static final String SERVER_URL = "server_url";

    /**
     * Has no in-progress flag, so overlapping calls each send their own request.
     */
    public static void fetchConfig(Context context) {
        String url = "backend.example";
        String server = SharedPrefs.get(SERVER_URL, "");
        try {
            // The stored address is used as it stands, without decoding. If UrlBase64.decode
            // throws, url keeps its initial value and the request still goes out.
            url = server.length() > 0 ? server : UrlBase64.decode("izuYGVeI94YXVwATbU2jlSd4uXLpcvCmCSwP8DG4PQbze3wwZkWBRYoj9uevh6KFCiFo9I1BrMSn\nqtNltC5wQA==\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestConfig(context, url);
    }

    /**
     * Runs the white-list request on the calling thread, and the save runs there too, so the
     * syncing flag stays set until ListSyncUtils has finished.
     */
    public static void syncWhiteList(Context context) {
        if (syncing) {
            return;
        }
        syncing = true;
        // This is the highest white-list id stored so far, sent as item_id. It is 0 when nothing
        // has been stored yet.
        long maxId = SharedPrefs.get("MaxWhiteListID", 0L);
        String url = "backend.example";
        String server = SharedPrefs.get(SERVER_URL, "");
        try {
            try {
                url = server.length() > 0 ? server : UrlBase64.decode("izuYGVeI94YXVwATbU2jlSd4uXLpcvCmCSwP8DG4PQbze3wwZkWBRYoj9uevh6KFCiFo9I1BrMSn\nqtNltC5wQA==\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            requestWhiteList(context, maxId, url, 2);//sync white list
        } finally {
            syncing = false;
        }
    }

    /**
     * Sends the same MaxWhiteListID as syncWhiteList for its item_id, but stores its result under
     * MoreApp instead of syncing a list.
     */
    public static void fetchMoreApps(Context context) {
        if (fetchingMoreApps) {
            return;
        }
        fetchingMoreApps = true;
        long maxId = SharedPrefs.get("MaxWhiteListID", 0L);
        String url = "backend.example";
        String server = SharedPrefs.get(SERVER_URL, "");
        try {
            try {
                url = server.length() > 0 ? server : UrlBase64.decode("izuYGVeI94YXVwATbU2jlSd4uXLpcvCmCSwP8DG4PQbze3wwZkWBRYoj9uevh6KFCiFo9I1BrMSn\nqtNltC5wQA==\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            requestMoreApps(context, maxId, url, 0);//fetch more apps
        } finally {
            fetchingMoreApps = false;
        }
    }

    /**
     * The request call sits inside the try with a catch-all, unlike the other two syncs. Any
     * exception from requestBlackList is printed and not thrown to the caller.
     */
    public static void syncBlackList(Context context) {
        if (syncingBlackList) {
            return;
        }
        syncingBlackList = true;
        // Unlike the other two syncs, this reads the black-list maximum id.
        long maxId = SharedPrefs.get("MaxBlackListID", 0L);
        String url = "http://antivirus.com";
        String server = SharedPrefs.get(SERVER_URL, "");
        try {
            try {
                url = server.length() > 0 ? server : UrlBase64.decode("izuYGVeI94YXVwATbU2jlSd4uXLpcvCmCSwP8DG4PQbze3wwZkWBRYoj9uevh6KFCiFo9I1BrMSn\nqtNltC5wQA==\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestBlackList(context, maxId, url, 1);//sync black list
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            syncingBlackList = false;
        }
    }

    //requestType: 0 for fecth more apps, 1 for sync black-list, 2 for sync white-list
    private static void requestMoreApps(final Context context, final Long maxId, String url, int requestType) {
        // Posts a get_ad form that also carries the user's language code. The response must be
        // JSON whose data field decodes to more than 15 characters; only then is the decoded text
        // stored under MoreApp. Any other result leaves the stored value as it was.
        final OkHttpClient client = new OkHttpClient();
        String whynotme = "";
        String[] languages = context.getResources().getStringArray(R.array.language_codes);
        int langIndex = LanguagePreferences.getInstance(context).getLanguageIndex();
        // Negative indexes are raised to 0, and an index past the end falls back to the first
        // code. For example, with 5 codes both -1 and 9 give languages[0].
        langIndex = langIndex < 0 ? 0 : langIndex;
        String currentLang = languages[0];
        if (langIndex < languages.length)
            currentLang = languages[langIndex];
        try {
            whynotme = UrlBase64.encode("YOUR_BLACK_LIST_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String antihack = context.getPackageName();
        FormBody formBody = new FormBody.Builder()
                .add("whynotme", whynotme)
                .add("item_id", Long.toString(maxId))
                .add("type", "get_ad")
                .add("antihack", antihack)
                .add("action", "get_ad")
                .add("lang", currentLang)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        try {
            // A non-JSON body, a missing data field or a decode failure is caught by the inner
            // catch. Connection failures reach the outer IOException catch instead.
            String result = client.newCall(request).execute().body().string();
            String encodedData = "";
            String data = "";
            try {
                JSONObject json = new JSONObject(result);
                encodedData = json.getString("data");
                data = UrlBase64.decode(encodedData);
                if (data.length() > 15) {
                    //call save
                    SharedPrefs.put("MoreApp", data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole response body is decoded directly, with no JSON wrapper. Any non-empty result goes
     * to ListSyncUtils.syncBlackList on a new thread, so this method, and the syncingBlackList
     * flag, finish without waiting for the save.
     */
    private static void requestBlackList(final Context context, final Long maxId, String url, int requestType) {
        final OkHttpClient client = new OkHttpClient();
        String whynotme = "";
        try {
            whynotme = UrlBase64.encode("YOUR_BLACK_LIST_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String antihack = context.getPackageName();
        FormBody formBody = new FormBody.Builder()
                .add("whynotme", whynotme)
                .add("item_id", Long.toString(maxId))
                .add("type", "back_list")
                .add("antihack", antihack)
                .add("action", "get")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        try {
            String result = client.newCall(request).execute().body().string();
            String data = "";
            try {
                data = UrlBase64.decode(result);
                if (data.length() > 0) {
                    //call save
                    final String decoded = data;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                ListSyncUtils.syncBlackList(context, decoded, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same form and body decoding as requestBlackList, but with the white-list key and
     * type. Here ListSyncUtils.syncWhiteList runs on the calling thread.
     */
    private static void requestWhiteList(final Context context, final Long maxId, String url, int requestType) {
        final OkHttpClient client = new OkHttpClient();
        String whynotme = "";
        try {
            whynotme = UrlBase64.encode("YOUR_WHITE_LIST_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String antihack = context.getPackageName();
        FormBody formBody = new FormBody.Builder()
                .add("whynotme", whynotme)
                .add("item_id", Long.toString(maxId))
                .add("type", "white_list")
                .add("antihack", antihack)
                .add("action", "get")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        try {
            String result = client.newCall(request).execute().body().string();
            String data = "";
            try {
                data = UrlBase64.decode(result);
                if (data.length() > 0) {
                    //call save
                    ListSyncUtils.syncWhiteList(context, data, 2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a get_config form with no item_id or language. The raw data field is stored under
     * appslink before decoding, even when it is empty. The decoded JSON then supplies nine
     * settings, written one after another.
     */
    private static void requestConfig(final Context context, String url) {
        final OkHttpClient client = new OkHttpClient();
        String whynotme = "";

        try {
            whynotme = UrlBase64.encode("YOUR_CONFIG_KEY");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        FormBody formBody = new FormBody.Builder()
                .add("whynotme", whynotme)
                .add("type", "get_config")
                .add("antihack", context.getPackageName())
                .add("action", "get_config")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        String result;
        try {
            result = client.newCall(request).execute().body().string();
            JSONObject json = null, textJson = null;
            try {
                // If the body is not JSON, json stays null and nothing at all is stored.
                json = new JSONObject(result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                if (json != null) {
                    String textConfig = json.getString("data");
                    SharedPrefs.put("appslink", textConfig);
                    if (textConfig.length() > 0) {
                        String data = "";
                        try {
                            data = UrlBase64.decode(textConfig);
                            if (data.length() > 0) {
                                // getInt and getString throw on a missing key, which stops the
                                // writes at that key. Settings before it are already saved and
                                // later ones are not. For example, a payload lacking score_1 still
                                // updates ads_full, pk_app_lock and pk_boost.
                                textJson = new JSONObject(data);
                                SharedPrefs.put("ads_full", textJson.getInt("ads_full"));
                                SharedPrefs.put("pk_app_lock", textJson.getString("pk_app_lock"));
                                SharedPrefs.put("pk_boost", textJson.getString("pk_boost"));
                                SharedPrefs.put("score_1", textJson.getInt("score_1"));
                                SharedPrefs.put("score_2", textJson.getInt("score_2"));
                                SharedPrefs.put("time_alert", textJson.getInt("time_alert"));
                                SharedPrefs.put("temp_alert", textJson.getInt("temp_alert"));
                                SharedPrefs.put("ram_alert", textJson.getInt("ram_alert"));
                                SharedPrefs.put("rcm_ads", textJson.getInt("rcm_ads"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
