/*
 * Weighted random choice of an interstitial network using the weights stored in AdConfig, plus a
 * shared random helper that other classes use for simple random picks.
 */
package garvivio.bananaone.util;

import android.content.Context;

import java.util.Random;

public class AdNetworkChooser {

    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // The bound passed to nextInt is max - min + 1, so max must be at least min or nextInt
        // throws; e.g. (0, 1) yields 0 or 1.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Picks an interstitial network at random by its AdConfig weight, among those that are ready:
     * 0 Facebook, 1 AdMob, 2 custom ads, 3 Unity. -1 when none is ready with a weight above 0.
     */
    public static int chooseNetwork(Context context, boolean facebookReady, boolean admobReady,
                                    boolean customReady, boolean unityReady) {
        AdConfig prefs = AdConfig.getInstance(context);
        boolean[] ready = {facebookReady, admobReady, customReady, unityReady};
        int[] weights = new int[ready.length];
        int total = 0;
        for (int i = 0; i < ready.length; i++) {
            // Networks that aren't ready count 0, and negative stored weights are clamped to 0, so
            // neither can be picked.
            weights[i] = ready[i] ? Math.max(prefs.getInterstitialWeight(i), 0) : 0;
            total += weights[i];
        }
        if (total == 0) return -1;
        // Example: weights {2, 0, 3, 0} give a total of 5; a select of 1 or 2 returns 0, while 3
        // to 5 returns 2, after subtracting 2 and then 3.
        int select = randomInt(1, total);
        for (int i = 0; i < weights.length; i++) {
            select -= weights[i];
            if (select <= 0) return i;
        }
        // Not reached when total is above 0, because select never exceeds total; Java still
        // requires a return on every path.
        return -1;
    }
}
