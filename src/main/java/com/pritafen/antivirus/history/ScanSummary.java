/*
 * Holds the counts, type and time of one scan. The seven-argument constructor rebuilds a stored
 * row, id included. The six-argument one describes a new scan with id 0 and ignores negative
 * totals. getDate and getTimeText format the same time value through SystemUtils.formatTime with
 * different patterns.
 */
package com.pritafen.antivirus.history;

import com.pritafen.antivirus.util.SystemUtils;

public class ScanSummary {
    private int id;
    private int type;
    private long time;
    /**
     * Defaults to 0, so the new-scan constructor leaves it at 0 when given a negative total.
     */
    private int totalApp = 0;
    private int infectedApp;
    private int totalFile = 0;
    private int infectedFile;

    /**
     * Used when reading stored rows.
     */
    public ScanSummary(int id, int type, long time, int totalApp, int infectedApp, int totalFile,
                       int infectedFile) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.totalApp = totalApp;
        this.infectedApp = infectedApp;
        this.totalFile = totalFile;
        this.infectedFile = infectedFile;
    }

    /**
     * A negative totalApp or totalFile is ignored; for example, totalApp -1 leaves the field at 0.
     * Infected counts are stored as given, negative or not.
     */
    public ScanSummary(int type, long time, int totalApp, int infectedApp, int totalFile,
                       int infectedFile) {
        id = 0;
        this.type = type;
        this.time = time;
        if (totalApp >= 0) {
            this.totalApp = totalApp;
        }
        this.infectedApp = infectedApp;
        if (totalFile >= 0) {
            this.totalFile = totalFile;
        }
        this.infectedFile = infectedFile;
    }

    public long getTime() {
        return this.time;
    }

    public String getDate() {
        // Day first, then month, then four-digit year.
        return SystemUtils.formatTime(this.time, "dd/MM/yyyy");
    }

    public String getTimeText() {
        return SystemUtils.formatTime(this.time, "HH:mm");
    }

    public int getType() {
        return this.type;
    }

    public int getTotalApp() {
        return this.totalApp;
    }

    public int getInfectedApp() {
        return this.infectedApp;
    }

    public int getTotalFile() {
        return this.totalFile;
    }

    public int getInfectedFile() {
        return this.infectedFile;
    }

    public int getId() {
        return this.id;
    }
}
