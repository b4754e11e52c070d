/*
 * Static helpers that keep lock screen state in private SharedPreferences, one preferences file
 * per value: the passcode, the last app, the last unlocked app and a list-changed flag. Every
 * write uses commit, so the value is on disk before the call returns. AppLockActivity reads the
 * passcode and writes both app names after an unlock, and the password screens write the passcode.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPrefs {

    public static void saveLastApp(Context context, String packageName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY_LAST_APP", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_LAST_APP", packageName);
        editor.commit();
    }

    /**
     * Reads from the KEY_LAST_UNLOCK file; saveLastApp uses the same key name in a different file,
     * so the two values never overwrite each other, and an empty string comes back when nothing
     * was saved.
     */
    public static String getLastUnlockedApp(Context context) {
        return context.getSharedPreferences("KEY_LAST_UNLOCK", Context.MODE_PRIVATE).getString("KEY_LAST_APP", "");
    }

    public static void saveLastUnlockedApp(Context context, String packageName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY_LAST_UNLOCK", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_LAST_APP", packageName);
        editor.commit();
    }

    public static String getPasscode(Context context) {
        // An empty string means no passcode has been saved yet.
        return context.getSharedPreferences("KEY_PASS", Context.MODE_PRIVATE).getString("KEY_PASS", "");
    }

    public static void savePasscode(Context context, String passcode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY_PASS", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_PASS", passcode);
        editor.commit();
    }

    public static boolean isListChanged(Context context) {
        // Defaults to 1 when never set, so a fresh install reports the list as changed until
        // setListChanged(false) is called.
        return context.getSharedPreferences("KEY_LIST_CHANGE", Context.MODE_PRIVATE).getInt("KEY_LIST_CHANGE", 1) == 1;
    }

    public static void setListChanged(Context context, boolean changeVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY_LIST_CHANGE", Context.MODE_PRIVATE).edit();
        // The boolean is stored as 1 or 0 to match the int comparison in isListChanged.
        if (changeVal) {
            editor.putInt("KEY_LIST_CHANGE", 1);
        } else {
            editor.putInt("KEY_LIST_CHANGE", 0);
        }
        editor.commit();
    }

}
