/*
 * Walks external storage recursively and collects every file larger than 20 MB into a single
 * group, adding each file's length to the group size. Each hit goes to onItemFound as it is found.
 * After the walk, the group is sorted, reversed and delivered to onScanComplete, or an empty list
 * is delivered if nothing was found.
 */
package com.telvolor.masterclean.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LargeFileScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * The root is depth 0, and subdirectories are entered only below this depth, so directories at
     * depth 30 are listed but not descended into.
     */
    private final int maxDepth = 30;
    private final int listLimit = 20;
    private ScanListener listener;
    private CacheItem result;

    public LargeFileScanTask(ScanListener listener) {
        this.listener = listener;
        result = new CacheItem();
    }

    private void scanDirectory(File directory, int depth) {
        if (directory == null || !directory.exists() || depth > maxDepth) {
            return;
        }

        File[] files = directory.listFiles();

        if (files != null && files.length > 0) {
            CacheItem item = null;
            for (File file : files) {
                if (file.isFile()) {
                    String name = file.getName();
                    item = null;
                    // files larger than 20 MB
                    if (file.length() > 1024 * 1024 * 20) {
                        item = new CacheItem();
                        item.size = file.length();
                        item.name = name;
                        item.path = file.getAbsolutePath();
                        item.expanded = false;
                        item.checkable = true;
                        result.children.add(item);
                        result.size += item.size;
                    }

                    if (item != null) {
                        listener.onItemFound(item);
                    }
                } else {
                    if (depth < maxDepth) {
                        scanDirectory(file, depth + 1);
                    }
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        listener.onScanStart();

        File root = Environment.getExternalStorageDirectory();

        if (root != null) {
            scanDirectory(root, 0);
        }

        ArrayList<CacheItem> cacheItem = new ArrayList<CacheItem>();

        // With no hits the size stays 0, and onScanComplete receives an empty list instead of an
        // empty group.
        if (result.size > 0) {
            Collections.sort(result.children);
            Collections.reverse(result.children);
            cacheItem.add(result);
        }
        listener.onScanComplete(cacheItem);

        return null;
    }
}
