/*
 * Lists the non-system apps that are not in the stopped state and lets the user tick them. It then
 * starts HibernateApplicationActivity with the ticked apps. The list is built once in onCreate.
 * Rows come from a multiple-choice ArrayAdapter whose ticks follow each AppInfo's checked flag. A
 * registered receiver drops the apps that were handed over when the EMPTY_LISTVIEW broadcast
 * arrives.
 */
package com.telvolor.masterclean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver: the user apps that are not stopped, all ticked at first. Hibernate hands the
 * ticked ones to HibernateApplicationActivity through selectedApps; once the hibernating service
 * is done ("EMPTY_LISTVIEW") they leave the list.
 */
public class BatterySaveActivity extends BaseActivity2 {

    public static class AppInfo {
        public Drawable icon;
        public String name;
        public String packageName;
        /**
         * Starts true, so every app is ticked when the list first shows.
         */
        boolean checked = true;

        @Override
        public String toString() {
            // ArrayAdapter shows this as the row text.
            return name;
        }
    }

    /**
     * Static so HibernateApplicationActivity can read it. Each Hibernate tap replaces it with a
     * new list instead of changing it in place.
     */
    public static List<AppInfo> selectedApps = new ArrayList<>();

    private final List<AppInfo> apps = new ArrayList<>();
    private ArrayAdapter<AppInfo> adapter;

    private final BroadcastReceiver emptyListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // removeAll matches by equals, which AppInfo does not override, so only the same
            // objects that were handed over are removed; with 10 apps and 4 ticked, 6 remain.
            apps.removeAll(selectedApps);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_save);
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Both flags must be clear, so system apps and stopped apps are left out, and this app
            // is excluded too.
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                    && !info.packageName.equals(getPackageName())) {
                AppInfo app = new AppInfo();
                app.icon = info.loadIcon(pm);
                app.name = info.loadLabel(pm).toString();
                app.packageName = info.packageName;
                apps.add(app);
            }
        }
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.battery_app_icon);
        adapter = new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_multiple_choice, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                AppInfo app = getItem(position);
                // setCompoundDrawables needs bounds on the drawable, so they are set on every bind
                // to the battery_app_icon size.
                app.icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(app.icon, null, null, null);
                // The tick comes from the model, so recycled rows show the right state.
                row.setChecked(app.checked);
                return row;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listApps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag and redraws, and getView then updates the tick.
                apps.get(position).checked = !apps.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnHibernate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AppInfo> ticked = new ArrayList<>();
                for (AppInfo app : apps) {
                    if (app.checked) ticked.add(app);
                }
                // Nothing happens when no app is ticked.
                if (ticked.isEmpty()) return;
                selectedApps = ticked;
                Intent intent = new Intent(BatterySaveActivity.this, HibernateApplicationActivity.class);
                // count_app carries the number of apps handed over.
                intent.putExtra("count_app", ticked.size());
                startActivity(intent);
            }
        });
        // Registered last and unregistered in onDestroy, so the adapter is already set when a
        // broadcast can arrive.
        registerReceiver(emptyListReceiver, new IntentFilter("EMPTY_LISTVIEW"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(emptyListReceiver);
        super.onDestroy();
    }
}
