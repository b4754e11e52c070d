/*
 * Checks the HTML font-color helpers and the sp-to-pixel conversion.
 */
package com.pritafen.antivirus.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlColorAndDimensionUtilsTest {

    @Test
    public void colorizesTextAndConvertsDimension() {
        Context context = RuntimeEnvironment.getApplication();
        // The alpha byte is dropped: 0xFF0A0B0C becomes "#0A0B0C", written in uppercase hex.
        assertEquals("<font color=\"#0A0B0C\">Safe</font>", HtmlColorUtils.colorize("Safe", 0xFF0A0B0C));
        assertEquals("<font color=\"#43A047\">On</font>",
                HtmlColorUtils.colorizeFromResource("On", R.color.ad_button_green, context));
        // A resource id of 0 gives the text back without any font tag.
        assertEquals("Off", HtmlColorUtils.colorizeFromResource("Off", 0, context));

        // The expected value is the platform conversion truncated to int, so spToPx must round the
        // same way for the current display metrics.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        assertEquals(px, DimensionUtils.spToPx(context, 20));
    }
}
