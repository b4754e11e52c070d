/*
 * Both indices live in a private SharedPreferences file named "language". getInstance builds a new
 * wrapper on every call, so a wrapper keeps no values of its own and every getter reads through to
 * the preferences.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen UI language (a position in R.array.language_codes) and the chosen option of
 * ActionListAdapter. -1 means nothing chosen yet.
 */
public class LanguagePreferences {
    private final SharedPreferences prefs;

    private LanguagePreferences(Context context) {
        prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    public static LanguagePreferences getInstance(Context context) {
        return new LanguagePreferences(context);
    }

    public int getLanguageIndex() {
        return prefs.getInt("language_index", -1);
    }

    public void setLanguageIndex(int index) {
        // commit() writes synchronously, so a read right afterwards, even through another
        // instance, sees the new index.
        prefs.edit().putInt("language_index", index).commit();
    }

    public int getOptionIndex() {
        return prefs.getInt("option_index", -1);
    }

    public void setOptionIndex(int index) {
        prefs.edit().putInt("option_index", index).commit();
    }
}
