/*
 * Deletes everything inside this app's internal and external cache folders, recursively, but keeps
 * the folders themselves.
 */
package com.telvolor.masterclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/** Started at launch: empties this app's own cache folders, then stops. */
public class CleanerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        delete(getCacheDir());
        delete(getExternalCacheDir());
        // Stops only if no newer start request has arrived. START_NOT_STICKY means the system does
        // not recreate the service if it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static void delete(File dir) {
        // listFiles gives null for plain files, which ends the recursion. A null folder, such as a
        // missing external cache, is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            delete(file);
            file.delete();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
