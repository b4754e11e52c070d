/*
 * Singleton wrapper over a private SharedPreferences file named ad_config, holding network weights
 * and ids, show and fail counters, the interstitial pause, and rating and update prompt state.
 * Each getter reads the preferences again on every call, and each setter uses apply(), so a write
 * is visible in memory to the next read at once while the disk write happens in the background.
 * AdNetworkChooser reads the interstitial weights from here.
 */
package garvivio.bananaone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad and prompt settings kept in their own preferences file. Getters with no stored value give
 * the "nothing configured" answer (empty ids and zones, zero weights and counts).
 */
public class AdConfig {

    /**
     * Cached instance, always built on the application context.
     */
    private static AdConfig instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AdConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    /**
     * Normalising to the application context means an Activity passed in is never held. A new
     * instance is built only when the cached one was made for a different application context, as
     * happens when the Application object changes.
     */
    public static AdConfig getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AdConfig(app);
        }
        return instance;
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    /**
     * Whatever long the caller stored; 0 when nothing has been saved.
     */
    public long getRatePromptTime() {
        return prefs.getLong("rate_prompt_time", 0);
    }

    public void setRatePromptTime(long time) {
        prefs.edit().putLong("rate_prompt_time", time).apply();
    }

    /**
     * Defaults to 0 when no update type is stored; callers give the other values their meaning.
     */
    public int getUpdateType() {
        return prefs.getInt("update_type", 0);
    }

    public String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    /** Index 0 Facebook, 1 AdMob, 2 custom ads, 3 Unity. */
    public int getInterstitialWeight(int idx) {
        // Keys are built per index, e.g. idx 2 reads interstitial_weight_2; an unset weight is 0,
        // and AdNetworkChooser never picks a network whose weight is 0.
        return prefs.getInt("interstitial_weight_" + idx, 0);
    }

    /**
     * Per-network counter stored under interstitial_show_count_<idx>, with the same index meaning
     * as the interstitial weights.
     */
    public int getInterstitialShowCount(int idx) {
        return prefs.getInt("interstitial_show_count_" + idx, 0);
    }

    public void setInterstitialShowCount(int idx, int count) {
        prefs.edit().putInt("interstitial_show_count_" + idx, count).apply();
    }

    public String getAdmobInterstitialId() {
        return prefs.getString("admob_interstitial_id", "");
    }

    public String getFacebookInterstitialId() {
        return prefs.getString("facebook_interstitial_id", "");
    }

    public void setAdShowing(boolean showing) {
        prefs.edit().putBoolean("ad_showing", showing).apply();
    }

    public long getLastInterstitialTime() {
        return prefs.getLong("last_interstitial_time", 0);
    }

    public void setLastInterstitialTime(long time) {
        prefs.edit().putLong("last_interstitial_time", time).apply();
    }

    /**
     * Defaults to 0 when no pause is stored.
     */
    public int getInterstitialPauseMinutes() {
        return prefs.getInt("interstitial_pause_minutes", 0);
    }

    public void setInterstitialPauseMinutes(int minutes) {
        prefs.edit().putInt("interstitial_pause_minutes", minutes).apply();
    }

    /** 1 turns the custom (house) ads on. */
    public int getCustomAdsState() {
        return prefs.getInt("custom_ads_state", 0);
    }

    public String getUnityGameId() {
        return prefs.getString("unity_game_id", "");
    }

    public String getUnityVideoZone() {
        return prefs.getString("unity_video_zone", "");
    }

    public void setUnityVideoZone(String zone) {
        prefs.edit().putString("unity_video_zone", zone).apply();
    }

    public String getUnityRewardedZone() {
        return prefs.getString("unity_rewarded_zone", "");
    }

    public void setUnityRewardedZone(String zone) {
        prefs.edit().putString("unity_rewarded_zone", zone).apply();
    }

    /** Index 0 AdMob, 1 Facebook, 2 Unity. */
    public int getRewardedWeight(int idx) {
        return prefs.getInt("rewarded_weight_" + idx, 0);
    }

    public String getAdmobRewardedId() {
        return prefs.getString("admob_rewarded_id", "");
    }

    /**
     * Counter per rewarded network index under rewarded_fail_count_<idx>, 0 until first set.
     */
    public int getRewardedFailCount(int idx) {
        return prefs.getInt("rewarded_fail_count_" + idx, 0);
    }

    public void setRewardedFailCount(int idx, int count) {
        prefs.edit().putInt("rewarded_fail_count_" + idx, count).apply();
    }
}
