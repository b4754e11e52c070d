/*
 * Row model of the app manager. The icon, label, package and component string are fixed, and the
 * enabled flag is the only field that can change.
 */
package com.telvolor.masterclean.model;

import android.graphics.drawable.Drawable;

/** An app row of the app manager: its components ("pkg" or "pkg/.Cls;...") are what pm enables or disables. */
public class StartupItem {
    private final Drawable icon;
    private final String name;
    private final String packageName;
    private final String components;
    /**
     * Starts from the state passed in, such as ApplicationInfo.enabled, and changes only through
     * setEnabled.
     */
    private boolean enabled;

    public StartupItem(Drawable icon, String name, String packageName, String components, boolean enabled) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.components = components;
        this.enabled = enabled;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * SoftwareManageFragment passes the bare package name here.
     */
    public String getComponents() {
        return components;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
