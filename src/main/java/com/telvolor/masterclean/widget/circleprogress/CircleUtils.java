/*
 * Converts dp to pixels without rounding: 10 dp at density 1.5 gives 15.0.
 */
package com.telvolor.masterclean.widget.circleprogress;

import android.content.res.Resources;

public class CircleUtils {

    public static float dpToPx(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }
}
