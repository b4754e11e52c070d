/*
 * Node of the cache tree: a group holds its entries in children, and compareTo orders nodes by
 * size, smallest first.
 */
package com.telvolor.masterclean.model;

import java.util.ArrayList;

/** A found app cache, file or group of them; orders by size. */
public class CacheItem implements Comparable<CacheItem> {
    public String name;
    public String path;
    public String packageName;
    public long size;
    public ArrayList<CacheItem> children = new ArrayList<CacheItem>();
    public boolean checkable;
    public boolean expanded;
    public boolean checked;
    public boolean visible = true;
    public boolean isChild;

    @Override
    public int compareTo(CacheItem other) {
        // Long.compare avoids the overflow that subtracting two large sizes into an int could
        // cause.
        return Long.compare(size, other.size);
    }
}
