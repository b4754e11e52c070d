/*
 * Binding to CoreService in onCreate starts the flow: once connected, the activity registers
 * itself as the scan callback and starts a scan. The scan result arrives in onProcessesLoaded,
 * which ticks every entry, fills the list and enables the Clean button. clean() walks that same
 * list through the same bound service, so it depends on onProcessesLoaded having set processes. It
 * passes the summed sizes and the earlier available-memory reading on to CleanCompleted.
 */
package com.telvolor.masterclean.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.adapter.MemoryCleanAdapter;
import com.telvolor.masterclean.base.BaseActivity;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.MemoryInfo;

import java.util.List;

/**
 * Memory clean: lists the running apps CoreService reports, all ticked; the user may untick some.
 * Clean kills the ticked ones and opens CleanCompleted with the memory they held.
 */
public class MemoryCleanActivity extends BaseActivity implements CoreService.CleanCallback {
    private ListView processList;
    private Button cleanButton;
    private CoreService coreService;
    private List<ProcessInfo> processes;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to CoreService.CoreBinder. The callback is registered before
            // startScan so that results from this scan reach this activity.
            coreService = ((CoreService.CoreBinder) service).getService();
            coreService.setCallback(MemoryCleanActivity.this);
            coreService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is detached before the reference is dropped, so the service stops
            // calling into this activity.
            coreService.setCallback(null);
            coreService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        processList = (ListView) findViewById(R.id.list);
        cleanButton = (Button) findViewById(R.id.buttonClean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        // BIND_AUTO_CREATE creates the service if it is not running; the scan itself only starts
        // in onServiceConnected.
        bindService(new Intent(this, CoreService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void clean() {
        // Available memory is read before any process is killed, so the extra carries the figure
        // from before the clean.
        long available = MemoryInfo.getAvailableMemory(this);
        long freeable = 0;
        for (ProcessInfo process : processes) {
            if (process.checked) {
                coreService.killProcess(process.packageName);
                // freeable is the sum of memorySize over the ticked entries, whatever each kill
                // actually frees. For example, ticked sizes of 300 and 200 give 500.
                freeable += process.memorySize;
            }
        }
        // commit() writes synchronously, so the clean time is stored before this activity
        // finishes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("time_last_clean", System.currentTimeMillis()).commit();
        Intent intent = new Intent(this, CleanCompleted.class);
        intent.putExtra("clean", true);
        intent.putExtra("freeable", freeable);
        // CleanCompleted has to read these exact key strings, "valiable" included, to get the
        // values.
        intent.putExtra("valiable", available);
        startActivity(intent);
        // Finishing here keeps this list out of the back stack behind CleanCompleted.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    /**
     * This screen ignores the remaining CleanCallback events; only onProcessesLoaded acts.
     */
    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onProgress(Context context, int current, int total) {
    }

    @Override
    public void onProcessesLoaded(Context context, List<ProcessInfo> processes) {
        this.processes = processes;
        // Every entry starts ticked, so a clean with no changes kills every listed process. The
        // adapter is given this same list, which clean() later walks for checked.
        for (ProcessInfo process : processes) process.checked = true;
        processList.setAdapter(new MemoryCleanAdapter(this, processes));
        cleanButton.setEnabled(true);
    }

    @Override
    public void onFinished(Context context, long cleanedSize) {
    }

    @Override
    public void onDone(Context context) {
    }
}
