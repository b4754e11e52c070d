package com.telvolor.masterclean.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.adapter.AppListAdapter;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.model.AppItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "More apps": the promoted apps CloudSync stores under "MoreApp"
 * ({"items":[{"title","icon","pk","short","go"}, ...]}). A row opens the app or its link.
 */
public class MoreApplicationActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_application);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<AppItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONObject((String) SharedPrefs.get("MoreApp", "")).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AppItem item = new AppItem();
                item.setTitle(o.getString("title"));
                item.setIcon(o.getString("icon"));
                item.setPackageName(o.getString("pk"));
                item.setShortDescription(o.getString("short"));
                item.setGoLink(o.getString("go"));
                items.add(item);
            }
        } catch (JSONException e) {
            // Nothing fetched yet (or a bad entry): the list shows what was read.
        }
        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setItems(this, items);
        RecyclerView list = findViewById(R.id.ListAppID);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
