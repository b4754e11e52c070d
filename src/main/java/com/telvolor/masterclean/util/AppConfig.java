/*
 * Stores two app settings in the private "CONFIG" preferences file: a shortcut flag and the time
 * of the last RAM clean. Each setter uses commit, which blocks until the value is written to
 * storage. Values that were never set read back as false and 0.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    public static void setShortCut(Context context,Boolean isShortCut){
        SharedPreferences pref = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isShortCut",isShortCut);
        edit.commit();
    }
    public static void setLastTimeCleanRam(Context context,long time){
        SharedPreferences pref = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("LastTimeCleanRam",time);
        edit.commit();
    }
    public static long getLastTimeCleanRam(Context context){
        SharedPreferences pref = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return pref.getLong("LastTimeCleanRam", 0);
    }
    public static Boolean isShortCut(Context context){
        SharedPreferences pref = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return pref.getBoolean("isShortCut", false);
    }
}
