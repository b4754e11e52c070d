/*
 * Static state shared by the whole app: the context stored by init and the icon array that the
 * boost screens share.
 */
package com.telvolor.masterclean.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Process-wide cache: the application context (set by BananaApp) and the boost screens' icons. */
public class AppCache {
    private static Context context;
    /** Icons of the installed apps, loaded by the first boost screen and reused by the others. */
    public static Drawable[] appIcons;

    public static void init(Context ctx) {
        // Stores the application context, so passing in an activity does not keep that activity
        // here.
        context = ctx.getApplicationContext();
    }

    /**
     * Null until init runs.
     */
    public static Context getContext() {
        return context;
    }
}
