/*
 * Sets up the app's home screen. onCreate applies the saved language before inflating the layout,
 * then wires a navigation drawer and a custom action bar, shows MainFragment in the container,
 * reschedules an alarm notification and starts four AsyncTasks that pull remote data through
 * CloudSync. A drawer selection either swaps fragments within one transaction or starts another
 * activity. The moreOpening flag stops the action-bar button from starting MoreApplicationActivity
 * again until onResume clears it. The back button shows a rating dialog instead of finishing, and
 * onResume retries the more-apps fetch while the stored result is still short.
 */
package com.telvolor.masterclean.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.bestanti.phoneboots.R;
import com.common.drawer.DrawerToggle;
import com.telvolor.masterclean.base.BaseActivity;
import com.telvolor.masterclean.broadcast.AlarmNotify;
import com.telvolor.masterclean.fragment.MainFragment;
import com.telvolor.masterclean.fragment.NavigationDrawerFragment;
import com.telvolor.masterclean.fragment.RelaxFragment;
import com.telvolor.masterclean.service.AlarmService;
import com.telvolor.masterclean.util.AccessibilityUtils;
import com.telvolor.masterclean.util.AppUtils;
import com.telvolor.masterclean.util.CloudSync;
import com.telvolor.masterclean.util.LanguagePreferences;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.settings.AboutActivity;
import com.pritafen.antivirus.settings.PolicyActivity;
import com.telvolor.masterclean.util.QuickActionManager;
import garvivio.bananaone.dialog.RatingDialog;

import java.util.Locale;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {


    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    private DrawerToggle drawerToggle;
    private View navigationDrawer;
    private CharSequence title;
    private RatingDialog exitDialog;
    private AlarmService alarmService;
    MainFragment mainFragment;
    RelaxFragment relaxFragment;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ActionBar actionBar;
    /**
     * Created when the field is initialised, so it already exists when onCreate cancels and
     * schedules through it.
     */
    AlarmNotify alarmNotify =new AlarmNotify();
    /**
     * Set to true when the more-apps button starts its activity, and set back to false in
     * onCreate, setupActionBar and onResume so the button works again after the user returns.
     */
    Boolean moreOpening;
    private LanguagePreferences languageStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageStore = LanguagePreferences.getInstance(this);
        // The locale must be applied before setContentView so that the inflated layout resolves
        // its strings for the chosen language.
        applyLanguage();
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        navigationDrawer = findViewById(R.id.navigation_drawer);
        title = getTitle();
        setupViews();
        // Shows MainFragment at once. This goes through closeDrawer, so mDrawerLayout must already
        // be set at this point.
        onItemSelected(0);
        setupActionBar();
        moreOpening=false;

        // Cancels and then schedules again each time the activity is created.
        alarmNotify.cancel(context);
        alarmNotify.schedule(context);

        // Defaults to true, so quick actions start whenever the preference has never been written.
        if (prefs.getBoolean("enable_quick_action", true))QuickActionManager.start(this);
        startBackgroundTasks();
        // Stored scan state is reset each time the activity is created.
        SharedPrefs.put("SCAN_SERVICE_STARTED", false, this);
        SharedPrefs.put("SCAN_THREAD_RUNNING_STATUS", 2, this);

        SharedPrefs.put("package", getPackageName());
        afterCreate();

        // Built once here and reused by onBackPressed, which therefore relies on onCreate having
        // run.
        exitDialog = new RatingDialog(this, RatingDialog.RatingType.TYPE_1, true);

        // Widget
        if (prefs.getBoolean("open_widget", true)) {
            editor.putBoolean("open_widget", false);
            editor.commit();
        }
        AppUtils.init(getPackageName());
        AccessibilityUtils.register(this);
    }


    /**
     * A non-negative saved index picks a code from R.array.language_codes and updates the
     * resources' configuration; for example, index 2 applies languageCodes[2]. A negative index
     * (nothing chosen yet) is stored as 0, but the locale is not changed during this launch.
     */
    private void applyLanguage() {
        String[] languageCodes = getResources().getStringArray(R.array.language_codes);
        if (languageStore.getLanguageIndex() >= 0) {
            Configuration configuration = new Configuration();
            configuration.setLocale(new Locale(languageCodes[LanguagePreferences.getInstance(this).getLanguageIndex()]));
            getResources().updateConfiguration(configuration, null);

        }
        else {
            languageStore.setLanguageIndex(0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(code, perms, grantResults);
        if (code == 101 && grantResults.length > 0) {
            int granted = grantResults[0];
        }
    }

    @Override
    protected void onActivityResult(int code, int result, Intent intent) {
        if (code == 102 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this);
        }
    }




    /**
     * Centres the inflated custom_nav view with WRAP_CONTENT params, then attaches a DrawerToggle
     * as the drawer listener so the home icon follows the drawer's open or closed state.
     */
    private void setupActionBar() {

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        View view = LayoutInflater.from(this).
                inflate(R.layout.custom_nav, null);

        actionBar.setCustomView(view, params);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.actionbar_background_start)));
        actionBar.setIcon(getResources().getDrawable(R.drawable.icon_menu));

        ImageView imageView=(ImageView)view.findViewById(R.id.moreLayout);
        moreOpening=false;

        // The check-and-set on moreOpening means repeated taps before onResume start only one
        // MoreApplicationActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!moreOpening){
                    moreOpening=true;
                    openActivity(MoreApplicationActivity.class);
                }
            }
        });
        // Both callbacks invalidate the options menu so it is rebuilt for the new drawer state.
        drawerToggle = new DrawerToggle(this, mDrawerLayout, R.drawable.icon_menu, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Home toggles the drawer based on whether it is open now, and then still falls through to the
     * superclass. action_settings is consumed without doing anything.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            if (mDrawerLayout.isDrawerOpen(navigationDrawer)) mDrawerLayout.closeDrawer(navigationDrawer);
            else mDrawerLayout.openDrawer(navigationDrawer);
        }
        if (item.getItemId() == R.id.action_settings) return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing again after onPostCreate lets the toggle pick up drawer state restored from
        // savedInstanceState.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on so the toggle can update itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Every position first hides the existing fragments in a new transaction. Position 0 commits
     * that transaction. Positions 1 to 3 close the drawer and start AboutActivity, SettingActivity
     * or PolicyActivity without committing it. Any other position does nothing.
     */
    @Override
    public void onItemSelected(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (position) {
            case 0:
                closeDrawer();
                // Created once and afterwards only shown, so repeated selections reuse one
                // instance instead of stacking new fragments in the container.
                if (mainFragment == null) {
                    mainFragment=new MainFragment();
                    ft.add(R.id.container,mainFragment);

                } else  ft.show(mainFragment);
                ft.commit();
                break;
            case 1:
                closeDrawer();
                openActivity(AboutActivity.class);
                break;
            case 2:
                closeDrawer();
                openActivity(SettingActivity.class);
                break;

            case 3:
                closeDrawer();
                openActivity(PolicyActivity.class);
                break;
        }
    }

    @Override
    protected void openActivity(Class<?> aClass) {
        openActivity(aClass, null);
    }

    @Override
    protected void openActivity(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, aClass);
        if (bundle != null)  intent.putExtras(bundle); // passed bundle Data from here
        startActivity(intent);

    }


    private void setupViews() {

    }

    /**
     * Fragments that were never created are null and are skipped.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mainFragment != null) ft.hide(mainFragment);
        if (relaxFragment != null) ft.hide(relaxFragment);
    }


    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clickRate(View view) {
    }


    /**
     * execute runs InitTask on AsyncTask's default executor, which is serial since API 11. The
     * other three use THREAD_POOL_EXECUTOR, so they can run in parallel with each other and with
     * InitTask.
     */
    public void startBackgroundTasks() {
        Handler handler = new Handler();
        new InitTask().execute(handler);
        new MoreAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new WhiteListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new BlackListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName className) {
            alarmService = null;
        }
    };

    /**
     * Each of the four tasks wraps a single CloudSync call and catches any Exception, printing its
     * stack trace, so a failed fetch does not reach the activity. onPostExecute does nothing, and
     * no result is passed back to the UI thread.
     */
    private class InitTask extends AsyncTask<Handler, Void, Void> {
        @Override
        protected Void doInBackground(Handler... params) {
            try {
                CloudSync.fetchConfig(MainActivity.this);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

        }
    }


    private class MoreAppTask extends AsyncTask<Handler, Void, Void> {
        @Override
        protected Void doInBackground(Handler... params) {
            try {
                CloudSync.fetchMoreApps(MainActivity.this);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

        }
    }




    private class WhiteListTask extends AsyncTask<Handler, Void, Void> {
        @Override
        protected Void doInBackground(Handler... params) {
            try {
                CloudSync.syncWhiteList(MainActivity.this);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

        }
    }

    private class BlackListTask extends AsyncTask<Handler, Void, Void> {
        @Override
        protected Void doInBackground(Handler... params) {
            try {
                CloudSync.syncBlackList(MainActivity.this);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the more-apps button after the user returns from any activity.
        moreOpening=false;

        // If the stored MoreApp value is shorter than 15 characters, including when nothing is
        // stored and the default is returned, another fetch starts on each resume.
        if((((String) SharedPrefs.get("MoreApp","")).length()<15)){
            new MoreAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
}
