/*
 * Completion is reported as a message to the caller's Handler, not as a return value, so callers
 * learn that a clean finished in handleMessage. cleanCache calls the system's freeStorageAndNotify
 * by reflection and waits on a latch for its observer, blocking its thread for up to three
 * seconds. cleanFiles and deleteItems share one deletion loop and differ only in the message code
 * they post.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.model.CacheItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Size formatting, the hooks the screens call as they open, and the cleaners: each clean or delete
 * posts its done message (4352 cache, 4354 junk files, 4355 large files) to the given handler.
 */
public class AppUtils {
    // The screens report their package as they open; nothing reads it back, so these only mark the calls.
    public static void init(String pkg) {
    }

    public static void setPackageName(String pkg) {
    }

    public static void onBoostOpened(String pkg) {
    }

    public static void onToolBoxOpened(String pkg) {
    }

    public static String formatFileSize(Context context, long size) {
        // The platform Formatter picks the unit and the locale formatting for the given context.
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Asks the system to free all app caches (hidden API, needs CLEAR_APP_CACHE). Blocks up to
     * 3 s for the answer; "hanged" in the message data tells that none came.
     */
    public static void cleanCache(Handler handler) {
        // The count is one: either the observer's callback or the failure path below releases it.
        final CountDownLatch done = new CountDownLatch(1);
        try {
            PackageManager pm = AppCache.getContext().getPackageManager();
            Method freeStorage = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Passing Long.MAX_VALUE as the requested size asks the system to free as much cache
            // as it can.
            freeStorage.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String pkg, boolean succeeded) {
                    done.countDown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If the reflective call fails, the latch is released at once, so hanged comes out
            // false and the handler hears the same message as after a finished clean.
            done.countDown();
        }
        boolean hanged;
        try {
            // await returns false when 3 seconds pass without countDown, and that becomes hanged =
            // true.
            hanged = !done.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            hanged = true;
        }
        // The message is obtained from this handler, so sendToTarget delivers it back to the same
        // handler.
        Message msg = handler.obtainMessage(4352);
        msg.getData().putBoolean("hanged", hanged);
        msg.sendToTarget();
    }

    public static void cleanFiles(ArrayList<CacheItem> items, Handler handler) {
        deleteFiles(items);
        handler.obtainMessage(4354).sendToTarget();
    }

    public static void deleteItems(ArrayList<CacheItem> items, Handler handler) {
        deleteFiles(items);
        handler.obtainMessage(4355).sendToTarget();
    }

    private static void deleteFiles(ArrayList<CacheItem> items) {
        for (CacheItem item : items) {
            // Entries with a null path are skipped. The boolean from File.delete is not checked,
            // so the done message follows even when a file was not removed.
            if (item.path != null) new File(item.path).delete();
        }
    }
}
