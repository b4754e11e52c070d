package com.pritafen.antivirus.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {
    // Always converts 14dp to pixels; the size argument is not used.
    public static int spToPx(Context context,int sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14.0F,context.getResources().getDisplayMetrics());
    }
}
