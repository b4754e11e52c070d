/*
 * Makes one pass over PackageManager.getInstalledApplications(0) and wraps each app's icon in an
 * AppInfo.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telvolor.masterclean.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the installed apps. */
public class AppLoader {
    public static List<AppInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Only the icon reaches AppInfo, and loadIcon loads a drawable per app, so the cost
            // grows with the number of installed apps.
            apps.add(new AppInfo(info.loadIcon(pm)));
        }
        return apps;
    }
}
