/*
 * Tests the static weighted chooser: a network is picked only when it is ready and has a weight
 * above zero in ad_config, and -1 comes back when none qualifies. It also checks that randomInt
 * can return both of its bounds.
 */
package garvivio.bananaone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkChooserTest {

    @Test
    public void picksOnlyReadyNetworksWithWeight() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("ad_config", 0).edit()
                .putInt("interstitial_weight_1", 3).putInt("interstitial_weight_3", 1).commit();
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picked.add(AdNetworkChooser.chooseNetwork(context, true, true, true, true));
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), picked);
        // Network 1 is not ready, so 3 is the only ready network with a weight; once 3 is also not
        // ready, nothing is left and -1 comes back.
        assertEquals(3, AdNetworkChooser.chooseNetwork(context, true, false, true, true));
        assertEquals(-1, AdNetworkChooser.chooseNetwork(context, true, false, true, false));
    }

    @Test
    public void randomIntIncludesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            int r = AdNetworkChooser.randomInt(0, 2);
            assertTrue(r >= 0 && r <= 2);
            seen.add(r);
        }
        // All three values across 200 draws; a bound never drawn would point to an exclusive end.
        assertEquals(3, seen.size());
    }
}
