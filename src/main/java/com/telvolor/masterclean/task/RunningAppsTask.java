/*
 * Lists running app processes through the AndroidProcesses library and reports each one as a
 * checkable item whose size is its resident set size and whose name is its app label. Each item
 * goes to onItemFound as it is built. After the loop, the list is sorted, reversed and passed to
 * onScanComplete.
 */
package com.telvolor.masterclean.task;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunningAppsTask extends AsyncTask<Void, Void, Void> {
    private ScanListener listener;

    public RunningAppsTask(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        listener.onScanStart();

        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        CacheItem item;
        ArrayList<CacheItem> cacheItem = new ArrayList<CacheItem>();
        for (AndroidAppProcess process : processes) {
            item = new CacheItem();
            item.expanded = false;
            item.checkable = true;
            item.packageName = process.getPackageName();
            try {
                // If the memory statistics cannot be read, the process is skipped and appears
                // neither in onItemFound nor in the final list.
                item.size = process.statm().getResidentSetSize();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }

            try {
                PackageManager pm = AppCache.getContext().getPackageManager();
                // A package the PackageManager cannot resolve is skipped in the same way, so every
                // reported item has both a size and a label.
                item.name = process.getPackageInfo(AppCache.getContext(), 0).applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            listener.onItemFound(item);
            cacheItem.add(item);

        }
        // Sorting and then reversing yields the reverse of CacheItem's natural order.
        Collections.sort(cacheItem);
        Collections.reverse(cacheItem);
        listener.onScanComplete(cacheItem);
        return null;
    }
}
