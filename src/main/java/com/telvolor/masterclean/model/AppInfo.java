/*
 * Holds one installed app's icon for the boost screens.
 */
package com.telvolor.masterclean.model;

import android.graphics.drawable.Drawable;

/** An installed app as the boost screens show it. */
public class AppInfo {
    private Drawable icon;

    public AppInfo(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
