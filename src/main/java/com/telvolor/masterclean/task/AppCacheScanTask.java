/*
 * Gathers the cache size of installed apps and hands them to a ScanListener as one checkable
 * group. doInBackground stores each package's label in labelMap and calls queryPackageSize for it.
 * Below Android O, the size arrives later through PackageStatsObserver; from O on, an item is
 * built at once with size 0. Both paths share completedCount, packageCount, cacheItems and
 * totalCacheSize, and whichever path raises completedCount to packageCount builds the group and
 * calls onScanComplete.
 */
package com.telvolor.masterclean.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppCacheScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * The number of packages that must be counted as completed before the final group is reported.
     */
    private int packageCount;
    private int completedCount;
    private long totalCacheSize = 0;
    private ArrayList<CacheItem> cacheItems;
    private ScanListener listener;
    /**
     * Checked before each package in the loop; setting it true stops any further queries.
     */
    public Boolean cancelled = false;
    private HashMap<String, String> labelMap;

    public AppCacheScanTask(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onScanStart();

        final PackageManager pm = AppCache.getContext().getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        IPackageStatsObserver.Stub statsObserver = new PackageStatsObserver();

        completedCount = 0;
        packageCount = packages.size();
        cacheItems = new ArrayList<CacheItem>();
        labelMap = new HashMap<String, String>();

        for (int i = 0; i < packageCount; i++) {
            if (cancelled) {
                break;
            }

            ApplicationInfo packageInfo = packages.get(i);
            // The label is stored before the size query because both result paths look up the item
            // name in labelMap by package name.
            labelMap.put(packageInfo.packageName, pm.getApplicationLabel(packageInfo).toString());
            queryPackageSize(packageInfo.packageName, statsObserver);
        }

        return null;
    }

    public void queryPackageSize(String packageName, IPackageStatsObserver.Stub statsObserver) {
        try {
            // on Android O and later the cache size is not queried, items are reported with size 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                completedCount++;
                CacheItem item = new CacheItem();
                item.packageName = packageName;
                item.name = labelMap.get(item.packageName);
                item.size = 0;

                // The size is fixed at 0 on this path, so the item never enters cacheItems and the
                // total stays 0, but the listener still receives each item.
                if (item.size > 0) {
                    cacheItems.add(item);
                    totalCacheSize += item.size;
                }
                listener.onItemFound(item);

                // When the last package is counted on this path, the group holds an empty list
                // with size 0.
                if (completedCount == packageCount) {
                    CacheItem group = new CacheItem();
                    group.name = AppCache.getContext().getString(R.string.system_cache);
                    group.size = totalCacheSize;
                    // Sorting and then reversing yields the reverse of CacheItem's natural order.
                    Collections.sort(cacheItems);
                    Collections.reverse(cacheItems);
                    group.children = cacheItems;
                    group.checkable = true;
                    group.expanded = false;

                    ArrayList<CacheItem> cacheItem = new ArrayList<CacheItem>();
                    cacheItem.add(group);
                    listener.onScanComplete(cacheItem);
                }
            } else {
                // hidden API, reached through reflection
                PackageManager pm = AppCache.getContext().getPackageManager();
                // getPackageSizeInfo(String, IPackageStatsObserver) is looked up by reflection,
                // and its result comes back asynchronously through the observer.
                Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                getPackageSizeInfoMethod.invoke(pm, packageName, statsObserver);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private class PackageStatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            // The count goes up even for failed or null stats, so completion is still detected
            // when some packages give no data.
            completedCount++;

            if (stats != null && succeeded) {
                CacheItem item = new CacheItem();
                item.packageName = stats.packageName;
                item.name = labelMap.get(item.packageName);
                // Internal and external cache are added together; for example, 3 MB plus 1 MB
                // gives a 4 MB item.
                item.size = stats.cacheSize + stats.externalCacheSize;

                if (item.size > 0) {
                    cacheItems.add(item);
                    totalCacheSize += item.size;
                }
                listener.onItemFound(item);
            }

            // This repeats the completion step of the O branch, ordering the items and handing a
            // one-group list to onScanComplete.
            if (completedCount == packageCount) {
                CacheItem group = new CacheItem();
                group.name = AppCache.getContext().getString(R.string.system_cache);
                group.size = totalCacheSize;

                Collections.sort(cacheItems);
                Collections.reverse(cacheItems);
                group.children = cacheItems;
                group.checkable = true;
                group.expanded = false;

                ArrayList<CacheItem> cacheItem = new ArrayList<CacheItem>();
                cacheItem.add(group);
                listener.onScanComplete(cacheItem);
            }
        }
    }
}
