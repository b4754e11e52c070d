/*
 * Builds a vertical list of the promoted apps. ToolBoxActivity.loadMoreApps supplies the items,
 * AppListAdapter binds them, and a LinearLayoutManager stacks the rows. The up arrow in the action
 * bar simply finishes the screen.
 */
package com.telvolor.masterclean.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.adapter.AppListAdapter;
import com.telvolor.masterclean.base.BaseActivity2;

/**
 * "More apps": the promoted apps CloudSync stores under "MoreApp"
 * ({"items":[{"title","icon","pk","short","go"}, ...]}). A row opens the app or its link.
 */
public class MoreApplicationActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_application);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setItems(this, ToolBoxActivity.loadMoreApps());
        RecyclerView list = findViewById(R.id.ListAppID);
        // A RecyclerView lays out no rows without a layout manager.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up tap as handled; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
