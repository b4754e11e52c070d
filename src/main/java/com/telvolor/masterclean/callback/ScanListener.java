/*
 * Callbacks the scan tasks make from their background work: scan start, each item found, then the
 * grouped result list.
 */
package com.telvolor.masterclean.callback;

import com.telvolor.masterclean.model.CacheItem;

import java.util.ArrayList;

public interface ScanListener {
    void onItemFound(CacheItem item);

    void onScanComplete(ArrayList<CacheItem> categories);

    void onScanStart();
}
