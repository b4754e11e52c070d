/*
 * Each getter takes a fresh ActivityManager snapshot through read(), so two calls can report
 * values from different moments.
 */
package com.telvolor.masterclean.util;

import android.app.ActivityManager;
import android.content.Context;

/** Device RAM in bytes, from ActivityManager. */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return read(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        // totalMem is available from API 16 on.
        return read(context).totalMem;
    }
}
