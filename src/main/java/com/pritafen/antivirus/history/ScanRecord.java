/*
 * Holds one item found by a scan: a package or a file with its name, path and hash, tied to a scan
 * by logId. ScanHistoryDatabase builds it from stored rows with the id constructor and writes it
 * back through the getters. solved, paths and icon are set afterwards through setters.
 */
package com.pritafen.antivirus.history;

import android.graphics.drawable.Drawable;

public class ScanRecord {
    private long id;
    private long logId;
    private String name;
    private String path;
    private String hash;
    /**
     * Copy of the hash given at construction.
     */
    private String originalHash;
    private boolean isPackage;
    private boolean solved;
    private String[] paths;
    private Drawable icon;

    /**
     * Used for stored rows. solved is not a parameter, so it starts false until setSolved is
     * called.
     */
    public ScanRecord(int id, long logId, String name, String path,
                      String hash, boolean isPackage) {
        // Starts as an empty array, never null, until setPaths replaces it.
        paths = new String[0];
        this.id = id;
        this.logId = logId;
        this.name = name;
        this.path = path;
        this.hash = hash;
        this.isPackage = isPackage;
        originalHash = hash;
    }

    /**
     * For records not yet stored: id is 0, and the table assigns its own _id on insert.
     */
    public ScanRecord(long logId, String name, String path, String hash,
                      boolean isPackage) {
        paths = new String[0];
        id = 0;
        this.logId = logId;
        this.name = name;
        this.path = path;
        this.hash = hash;
        this.isPackage = isPackage;
        originalHash = hash;
    }

    public long getLogId() {
        return this.logId;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getHash() {
        return this.hash;
    }

    public boolean isSolved() {
        return this.solved;
    }

    public boolean isPackage() {
        return isPackage;
    }

    /**
     * Null until setIcon is called.
     */
    public Drawable getIcon() {
        return this.icon;
    }

    public void setSolved(boolean value) {
        solved = value;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
