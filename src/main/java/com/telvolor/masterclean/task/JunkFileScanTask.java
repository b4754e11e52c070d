/*
 * Walks external storage recursively for files named with .apk, .log, .tmp or .temp, filing each
 * hit into one of three groups and adding its length to that group's size. Each hit goes to
 * onItemFound as it is found. After the walk, every group with a positive size has its children
 * sorted and then reversed, and the groups are delivered together to onScanComplete. Setting
 * cancelled stops the walk at the next directory or file.
 */
package com.telvolor.masterclean.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class JunkFileScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * The root is depth 0, and directories are entered only while depth is below this value, so
     * depth 20 is the deepest level scanned.
     */
    private final int maxDepth = 20;
    private ScanListener listener;
    private CacheItem apkGroup, logGroup, tempGroup;
    public Boolean cancelled = false;

    public JunkFileScanTask(ScanListener listener) {
        this.listener = listener;

        apkGroup = new CacheItem();
        logGroup = new CacheItem();
        tempGroup = new CacheItem();
    }

    private void scanDirectory(File directory, int depth) {
        if (directory == null || !directory.exists() || depth > maxDepth) {
            return;
        }

        if (cancelled) {
            return;
        }

        // listFiles returns null for an unreadable path or one that is not a directory, and the
        // method returns quietly in that case.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                break;
            }

            if (file.isFile()) {
                String name = file.getName();
                CacheItem item = null;

                // endsWith is case-sensitive, so only lower-case suffixes match, and a file is
                // filed under the first group whose suffix matches.
                if (name.endsWith(".apk")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = name;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checkable = true;
                    apkGroup.children.add(item);
                    apkGroup.size += item.size;
                } else if (name.endsWith(".log")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = name;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checkable = true;
                    logGroup.children.add(item);
                    logGroup.size += item.size;
                } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = name;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checkable = true;
                    tempGroup.children.add(item);
                    tempGroup.size += item.size;
                }

                if (item != null) {
                    listener.onItemFound(item);
                }
            } else {
                // A file inside a directory at depth 20 is still examined, but the directories
                // inside it are not entered.
                if (depth < maxDepth) {
                    scanDirectory(file, depth + 1);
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

        // A group is reported only if its total size is positive. Two 0-byte .log files each reach
        // onItemFound, yet the log group is left out of the final list.
        if (apkGroup.size > 0) {
            Collections.sort(apkGroup.children);
            Collections.reverse(apkGroup.children);
            cacheItem.add(apkGroup);
        }

        if (logGroup.size > 0) {
            Collections.sort(logGroup.children);
            Collections.reverse(logGroup.children);
            cacheItem.add(logGroup);
        }

        if (tempGroup.size > 0) {
            Collections.sort(tempGroup.children);
            Collections.reverse(tempGroup.children);
            cacheItem.add(tempGroup);
        }

        listener.onScanComplete(cacheItem);

        return null;
    }
}
