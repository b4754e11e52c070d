/*
 * Formats byte counts for display and reads the total and free space of the external, data and
 * system partitions. formatSize and toSizeInfo use the same thresholds at powers of 1024. The
 * three storage methods multiply StatFs block counts by the block size and fill a StorageInfo.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.telvolor.masterclean.model.SizeInfo;
import com.telvolor.masterclean.model.StorageInfo;

import java.io.File;

public class StorageUtils {
    public static String formatSize(long size) {
        String result = null;
        if (size >= 1024 * 1024 * 1024) {
            result = String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float value = (float) size / (1024 * 1024);
            // MB values above 100 show no decimal. 157286400 bytes is 150.0 MB and prints "150
            // MB", while 52953088 bytes is 50.5 MB and prints "50.5 MB".
            String pattern = value > 100 ? "%.0f MB" : "%.1f MB";
            result = String.format(pattern, value);
        } else if (size >= 1024) {
            float value = (float) size / 1024;
            String pattern = value > 100 ? "%.0f KB" : "%.1f KB";
            result = String.format(pattern, value);
        } else {
            // Negative sizes also fall through to this branch; for example, -5 prints "-5 B".
            result = String.format("%d B", size);
        }
        return result;
    }
    /**
     * Picks the same unit as formatSize but leaves the value unrounded, so the caller chooses the
     * format. For example, 1536 gives 1.5 in KB.
     */
    public static SizeInfo toSizeInfo(long size) {
        SizeInfo sizeInfo = new SizeInfo();
        if (size >= 1024 * 1024 * 1024) {
            sizeInfo.unit = "GB";
            sizeInfo.value = (float) size / (1024 * 1024 * 1024);
        } else if (size >= 1024 * 1024) {
            sizeInfo.unit = "MB";
            sizeInfo.value = (float) size / (1024 * 1024);
        } else if (size >= 1024) {
            sizeInfo.unit = "KB";
            sizeInfo.value = (float) size / 1024;
        } else {
            sizeInfo.unit = "B";
            sizeInfo.value = size;
        }
        return sizeInfo;
    }

    public static StorageInfo getExternalStorageInfo() {
        // Only removable, mounted external storage is reported
        if (!Environment.isExternalStorageRemovable()) {
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        try {
            StatFs statFs = new StatFs(sdcard.getPath());
            // Each count is cast to long before the multiply, so a large partition cannot overflow
            // the int product.
            long total = (long) statFs.getBlockCount() * statFs.getBlockSize();
            long available = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            StorageInfo rs = new StorageInfo();
            rs.total = total;
            rs.available = available;
            return rs;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static StorageInfo getDataStorageInfo(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // blockSize is a long here, so both products below are computed in long arithmetic.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        StorageInfo rs = new StorageInfo();
        rs.total = totalBlocks * blockSize;
        rs.available = availableBlocks * blockSize;
        return rs;
    }

    public static StorageInfo getRootStorageInfo() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        StorageInfo rs = new StorageInfo();
        rs.total = totalBlocks * blockSize;
        rs.available = availableBlocks * blockSize;
        return rs;
    }
}
