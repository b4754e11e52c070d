/*
 * Holds one installed app's display label, package name, icon URI and a mutable locked flag, the
 * per-row data behind the app lock list.
 */
package com.pritafen.antivirus.securemode.applock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppEntry {
    protected String label;
    protected String packageName;
    protected Uri iconUri;
    protected boolean locked = false;

    public AppEntry(ApplicationInfo info, PackageManager packageManager) {
        label = info.loadLabel(packageManager).toString();
        packageName = info.packageName;
        // The icon is referenced by package name and numeric resource id instead of being loaded
        // here, so the drawable is resolved only when something opens this URI.
        iconUri = Uri.parse("android.resource://" + info.packageName + "/" + info.icon);
    }

    public AppEntry(ApplicationInfo info, PackageManager packageManager, boolean locked) {
        this(info, packageManager);
        // The two-argument constructor runs first, so every field is filled before the locked flag
        // overrides its default of false.
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getIconUri() {
        return iconUri;
    }
}
