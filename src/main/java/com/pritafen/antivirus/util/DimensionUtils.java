/*
 * Converts a text size in sp to whole pixels using the display metrics; the int cast truncates, so
 * 36.75 becomes 36.
 */
package com.pritafen.antivirus.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {
    public static int spToPx(Context context,int sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,context.getResources().getDisplayMetrics());
    }
}
