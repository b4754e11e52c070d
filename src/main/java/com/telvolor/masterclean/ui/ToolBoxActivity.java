/*
 * Shows a toolbox screen whose four tiles each open another screen, and lists further apps parsed
 * from a JSON string stored under "MoreApp" in SharedPrefs. onCreate wires every tile to onClick,
 * then builds the list once through the static loadMoreApps and hands it to an AppListAdapter on a
 * vertically laid out RecyclerView. The cooling tile chooses the action it sends to CoolActivity
 * from a timestamp kept in the default preferences.
 */
package com.telvolor.masterclean.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.adapter.AppListAdapter;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.model.AppItem;
import com.telvolor.masterclean.util.AppUtils;
import com.pritafen.antivirus.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toolbox screen with four tool shortcuts, plus a list of other apps built from a JSON string kept
 * in SharedPrefs.
 */
public class ToolBoxActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Parsed once in onCreate and given as is to the adapter, so it is empty when nothing is
     * stored or when the first stored entry fails to parse.
     */
    List<AppItem> items;
    AppListAdapter adapter;
    TextView moreAppText;
    private RecyclerView recyclerView;

    private SharedPreferences prefs;
    private LinearLayout batterySaverButton;
    private LinearLayout managerAppsButton;
    private LinearLayout cleanLargeFileButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_box);
        setTitle(getString(R.string.app_toolbox));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        batterySaverButton = (LinearLayout) findViewById(R.id.batterySaver);
        managerAppsButton = (LinearLayout) findViewById(R.id.managerApps);
        batterySaverButton.setOnClickListener(this);
        managerAppsButton.setOnClickListener(this);
        LinearLayout buttonCool = (LinearLayout) findViewById(R.id.cool);
        buttonCool.setOnClickListener(this);
        cleanLargeFileButton = (LinearLayout) findViewById(R.id.cleanlargefile);
        cleanLargeFileButton.setOnClickListener(this);
        moreAppText = (TextView) findViewById(R.id.tv_more_app);

        AppUtils.onToolBoxOpened(getPackageName());

        recyclerView = (RecyclerView) findViewById(R.id.ListAppID);
        items = loadMoreApps();
        // The "more apps" heading is hidden when nothing was parsed, leaving only the four tiles
        // on screen.
        if (items.size() == 0)
            moreAppText.setVisibility(View.GONE);
        adapter = new AppListAdapter(this);
        adapter.setItems(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Expects an object shaped like {"items":[{"title","icon","pk","short","go"}, ...]}. Each
     * field is read with getString, so a missing key throws JSONException, which is caught and
     * printed while the entries added before it are kept. For example, two entries where the
     * second lacks "go" give a one-item list. An empty stored string skips parsing, and the result
     * is never null.
     */
    public static List<AppItem> loadMoreApps() {
        AppItem appItem;
        List<AppItem> items = new ArrayList<>();
        String jsonData = (String) SharedPrefs.get("MoreApp", "");
        if (jsonData.length() > 0)
            try {
                JSONObject obj = new JSONObject(jsonData);
                JSONArray jArray = obj.getJSONArray("items");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject o = jArray.getJSONObject(i);
                        appItem = new AppItem();
                        appItem.setTitle(o.getString("title"));
                        appItem.setIcon(o.getString("icon"));
                        appItem.setPackageName(o.getString("pk"));
                        appItem.setShortDescription(o.getString("short"));
                        appItem.setGoLink(o.getString("go"));
                        items.add(appItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen rather than navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.batterySaver:
                Intent intent = new Intent(ToolBoxActivity.this, BatterySaveActivity.class);
                startActivity(intent);
                break;
            case R.id.managerApps:
                openActivity(SoftwareManageActivity.class);
                break;
            case R.id.cool:

            	Intent coolIntent= new Intent(this,CoolActivity.class);
                SharedPreferences coolPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                long currentTime = System.currentTimeMillis();
                // Defaults to 0 when no cool-down time has been recorded yet.
                long time = coolPrefs.getLong("last_time_cool_down", 0);
                // Exactly one of the two branches below runs. With no record (time 0), or 60000 ms
                // or more since the last cool-down, CoolActivity gets the action "scan". For
                // example, 30000 ms after the last cool-down only the second test holds, and it
                // gets "complete".
                if (time == 0 || currentTime - time >= 1000 * 60) {
                	
                    coolIntent.setAction("scan");

                    startActivity( coolIntent);
                }
                if (currentTime - time < 1000 * 60) {
                
                    coolIntent.setAction("complete");

                    startActivity( coolIntent);
                }
              
                break;

            case R.id.cleanlargefile:
                openActivity(ScanLargeFileActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
