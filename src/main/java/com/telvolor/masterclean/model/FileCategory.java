/*
 * Holds a group's title and name, its total size and the CacheItems it contains.
 */
package com.telvolor.masterclean.model;

import java.util.ArrayList;

/** One group of the junk and large-file lists. */
public class FileCategory {
    public String title;
    public String name;
    public long size;
    public ArrayList<CacheItem> items;
}
