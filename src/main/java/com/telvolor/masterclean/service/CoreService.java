/*
 * Bound service that finds the running apps and can kill them. startScan and startClean each run a
 * ScanTask. In the background, the task maps every running process to its package, skipping this
 * app and processes with no installed package, sums each package's memory and, for a clean, kills
 * each package. Progress and results go to the single registered CleanCallback on the main thread.
 * The activity manager is set in onCreate, so the other methods need the service to exist first.
 */
package com.telvolor.masterclean.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.telvolor.masterclean.bean.ProcessInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running apps (label, icon and memory from the package and activity managers) and
 * kills them with killBackgroundProcesses. Results reach the bound screen on the main thread.
 */
public class CoreService extends Service {

    /**
     * Call order for each task: onStart, then onProgress once per running process, then
     * onProcessesLoaded, then onFinished and onDone, which come only for a clean.
     */
    public interface CleanCallback {
        void onStart(Context context);

        void onProgress(Context context, int current, int total);

        void onProcessesLoaded(Context context, List<ProcessInfo> processes);

        void onFinished(Context context, long cleanedSize);

        void onDone(Context context);
    }

    public class CoreBinder extends Binder {
        /**
         * Returns the service itself, so a client in the same process can call it directly after
         * binding.
         */
        public CoreService getService() {
            return CoreService.this;
        }
    }

    private final IBinder binder = new CoreBinder();
    private ActivityManager activityManager;
    /**
     * Read at each report rather than saved when a task starts; while it is null, reports are
     * dropped.
     */
    private CleanCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(CleanCallback callback) {
        this.callback = callback;
    }

    /** Lists the running apps through onProcessesLoaded. */
    public void startScan() {
        // Each call starts a new task, and earlier tasks are not cancelled.
        new ScanTask(false).execute();
    }

    /** Lists the running apps, kills them all and reports the memory they held. */
    public void startClean() {
        new ScanTask(true).execute();
    }

    public void killProcess(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }

    public void stop() {
        stopSelf();
    }

    class ScanTask extends AsyncTask<Void, Integer, List<ProcessInfo>> {
        final boolean clean;
        /**
         * Written in the background and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        long cleanedSize;

        ScanTask(boolean clean) {
            this.clean = clean;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) callback.onStart(CoreService.this);
        }

        @Override
        protected List<ProcessInfo> doInBackground(Void... voids) {
            PackageManager pm = getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
            Map<String, ProcessInfo> apps = new LinkedHashMap<>();
            int total = running == null ? 0 : running.size();
            for (int i = 0; i < total; i++) {
                ActivityManager.RunningAppProcessInfo process = running.get(i);
                // Strips a process suffix, so "com.app:remote" counts under "com.app".
                String packageName = process.processName.split(":")[0];
                if (!packageName.equals(getPackageName())) {
                    // The LinkedHashMap merges all processes of one package into one entry and
                    // keeps the order in which packages were first seen.
                    ProcessInfo info = apps.get(packageName);
                    if (info == null) {
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                            info = new ProcessInfo();
                            info.packageName = packageName;
                            info.name = appInfo.loadLabel(pm).toString();
                            info.icon = appInfo.loadIcon(pm);
                            apps.put(packageName, info);
                        } catch (PackageManager.NameNotFoundException e) {
                            // not an installed app (a system or native process)
                        }
                    }
                    // Only installed packages collect memory; a process whose lookup failed adds
                    // nothing.
                    if (info != null) info.memorySize += memoryOf(process.pid);
                }
                // Counts every process, skipped ones included, so with 50 running processes
                // progress goes from 1/50 to 50/50.
                publishProgress(i + 1, total);
            }
            List<ProcessInfo> processes = new ArrayList<>(apps.values());
            if (clean) {
                for (ProcessInfo info : processes) {
                    // Kills from the background thread once the scan is complete, so cleanedSize
                    // is the memory measured before the kills.
                    killProcess(info.packageName);
                    cleanedSize += info.memorySize;
                }
            }
            return processes;
        }

        private long memoryOf(int pid) {
            Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(new int[]{pid});
            // getTotalPss is in kilobytes, so 20480 gives 20971520 bytes, and 1024L keeps the
            // product in a long.
            return info == null || info.length == 0 ? 0 : info[0].getTotalPss() * 1024L;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (callback != null) callback.onProgress(CoreService.this, values[0], values[1]);
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> processes) {
            if (callback == null) return;
            callback.onProcessesLoaded(CoreService.this, processes);
            if (clean) {
                callback.onFinished(CoreService.this, cleanedSize);
                callback.onDone(CoreService.this);
            }
        }
    }
}
