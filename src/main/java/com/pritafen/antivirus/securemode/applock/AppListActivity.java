/*
 * Shows installed launchable apps in an expandable list with a locked group and an available
 * group, plus a search box that filters through the adapter. On create it sends the user to create
 * a passcode when none of at least four characters is stored, then loads both lists on a
 * background task behind a loading dialog. On each resume with a passcode set, it does one of
 * three things: it opens accessibility help, it closes when a Cancel marker was left in prefs, or
 * it starts AccessibilityServiceExtends if that service is enabled but not running. The task fills
 * the activity's list fields, and the adapter is built from them afterwards.
 */
package com.pritafen.antivirus.securemode.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.BaseToolbarActivity;
import com.pritafen.antivirus.antimalware.MalwareScanner;
import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.AppLockAdapter;
import com.pritafen.antivirus.securemode.LockScreen.ChangePasswordActivity;
import com.pritafen.antivirus.securemode.LockScreen.ConfirmPasswordActivity;
import com.pritafen.antivirus.securemode.LockScreen.HelpAccessibilityService;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;
import com.pritafen.antivirus.util.SystemUtils;
import com.pritafen.antivirus.views.AlertDialogBuilder;
import com.pritafen.antivirus.views.ConfirmDialog;
import com.pritafen.antivirus.views.DialogCancelListener;
import com.pritafen.antivirus.views.DialogOkListener;
import com.pritafen.antivirus.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppListActivity extends BaseToolbarActivity {

    private final String className = getClass().getCanonicalName();

    private PackageManager packageManager = null;
    private ArrayList<String> groupTitles = new ArrayList<>();
    private List<AppEntry> availableApps = new ArrayList<>();
    private List<AppEntry> lockedApps = new ArrayList<>();
    private Context activity;
    private AppLockAdapter adapter = null;
    private ExpandableListView appListView;
    private EditText searchEditText;
    private View clearSearchButton;
    /**
     * Set to true in onResume once the accessibility service is found disabled; nothing in this
     * class sets it back to false.
     */
    Boolean accessibilityMissing = false;
    Boolean pendingChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securemode_applist);
        bindViews();

        String passcode = (String) SharedPrefs.get("PASSCODE", "");
        // A passcode shorter than four characters counts as none. It is cleared and the passcode
        // screen is started on top, while this activity keeps setting up and loading underneath.
        if (passcode == null || passcode.length() < 4) {
            Intent intent = new Intent(this, ConfirmPasswordActivity.class);

            // Clearing first means the following onResume sees an empty passcode and skips all
            // accessibility checks until a new one is saved.
            SharedPrefs.put("PASSCODE", "");
            intent.putExtra("TITLE", "Create New Passcode");
            startActivity(intent);
        }

        iconImage.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.ic_lock_reset_white_48dp);
        // The right toolbar button opens ChangePasswordActivity only after the user confirms in a
        // dialog; the cancel button is given no listener.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(AppListActivity.this);
                alertDialogBuilder.setTitle("AppLock").setMessage("Change password ?").setNegativeButton(getString(R.string.cancel_upper), (DialogCancelListener) null)
                        .setPositiveButton(getString(R.string.ok_upper), new DialogOkListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(AppListActivity.this, ChangePasswordActivity.class);
                                startActivity(intent);
                            }
                        });
                ConfirmDialog dlg = new ConfirmDialog(alertDialogBuilder);
                dlg.show();
            }
        });

        // Must run before the loader starts, because showApps sets the adapter on appListView,
        // which is found here.
        initViews();

        activity = this;

        // Has to be assigned before execute, since loadAvailableApps reads this field from the
        // background thread.
        packageManager = getPackageManager();
        AppListLoader loader = new AppListLoader();
        loader.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        String passcode = (String) SharedPrefs.get("PASSCODE", "");
        // The service checks run only when some passcode exists. An empty one, as right after the
        // reset in onCreate, skips them entirely.
        if (passcode.length() > 0) {
            // The enabled check uses the component form "<this
            // package>/<AccessibilityServiceExtends class name>".
            if (!SystemUtils.isAccessibilityServiceEnabled(this, getPackageName() + "/" + AccessibilityServiceExtends.class.getName())) {
                accessibilityMissing = true;

                String cancel = (String) SharedPrefs.get("ApplockService", "");
                // A stored "Cancel" value closes the activity instead of reopening help. The value
                // is cleared, so the next visit shows help again.
                if (cancel.equals("Cancel")) {
                    SharedPrefs.put("ApplockService", "");
                    finish();
                } else {
                    showAccessibilityHelp();
                }

            } else {
                // When accessibility is enabled but the service is not running, it is started
                // explicitly with the start action.
                boolean serviceRunning = SystemUtils.isServiceRunning(AccessibilityServiceExtends.class, this);
                if (!serviceRunning) {
                    Intent applockIntent = new Intent(getApplicationContext(), AccessibilityServiceExtends.class);
                    applockIntent.setAction("com.example.mobilesecurity.securemode.applock.AppLockService.START_APP_LOCK_SERVICE");

                    startService(applockIntent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLockDatabase.getInstance(this).close();
    }

    protected void initViews() {
        super.bindViews();

        appListView = (ExpandableListView) findViewById(R.id.securemode_applock_elv_applist);

        MalwareScanner.isWhitelisted(getPackageName());

        iconImage.setVisibility(View.GONE);

        searchEditText = (EditText) findViewById(R.id.edt_search);
        clearSearchButton = findViewById(R.id.iv_clear_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Relies on adapter, which is assigned only in showApps after loading finishes.
                adapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, so clearing also resets the filter to
                // the full list.
                searchEditText.setText("");
            }
        });
    }

    private void showAccessibilityHelp() {
        Intent intent = new Intent(this, HelpAccessibilityService.class);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Keeps loading off the main thread. onPreExecute shows a LoadingDialog, doInBackground fills
     * lockedApps and availableApps, and onPostExecute builds the adapter and dismisses the dialog.
     */
    private class AppListLoader extends AsyncTask<Void, Void, List<AppEntry>> {
        LoadingDialog loader;

        @Override
        protected List<AppEntry> doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(List<AppEntry> apps) {
            showApps(apps);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The results travel back through the fields lockedApps and availableApps rather than
         * through the task result.
         */
        protected List<AppEntry> loadApps(Void... params) {
            lockedApps.clear();
            availableApps.clear();

            // Locked apps are loaded first because the available list excludes every package found
            // among them.
            lockedApps = loadLockedApps();
            availableApps = loadAvailableApps(lockedApps);
            return null;
        }

        protected void showApps(List<AppEntry> apps) {
            super.onPostExecute(apps);

            // Titles are rebuilt on each run. Index 0 is the locked group and index 1 the
            // available group, and dataCollection keys each group's children by those same title
            // strings.
            groupTitles.clear();
            groupTitles.add(getResources().getString(R.string.act_securemode_title_app_locked_list));
            groupTitles.add(getResources().getString(R.string.act_securemode_title_app_list));

            HashMap<String, List<AppEntry>> dataCollection = new HashMap<String, List<AppEntry>>();
            dataCollection.put(groupTitles.get(0), lockedApps);
            dataCollection.put(groupTitles.get(1), availableApps);

            // dataCollection contains the child items
            adapter = new AppLockAdapter(AppListActivity.this, groupTitles, dataCollection);
            appListView.setAdapter(adapter);

            if (loader != null) {
                loader.dismiss();
            }

            boolean accessibility = (boolean) SharedPrefs.get("SecureModeActivity.AppLock.Method.Accessibility", false);
            if (!accessibility) {
                accessibilityMissing.booleanValue();
            }
        }

        @Override
        protected void onPreExecute() {
            // Dismisses any dialog left from an earlier run before a new one is shown.
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
            loader = new LoadingDialog(AppListActivity.this, getResources().getString(R.string.act_securemode_loadingapp));
            loader.show();

            super.onPreExecute();
        }

    }

    /**
     * Turns each package name stored in AppLockDatabase into an AppEntry marked locked, then sorts
     * the list by label. A package that is no longer installed throws NameNotFoundException and is
     * skipped, so it stays in the database but never appears in the list.
     */
    private List<AppEntry> loadLockedApps() {
        MalwareScanner.isSafe(getPackageName());
        AppLockDatabase lockStore = AppLockDatabase.getInstance(this);
        ArrayList<String> lockedPackages = lockStore.getPackages();

        List<AppEntry> lockedAppList = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (String packageName : lockedPackages) {
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                lockedAppList.add(new AppEntry(applicationInfo, pm, true));
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }

        if (!lockedAppList.isEmpty()) {
            // sort by label
            Collections.sort(lockedAppList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLabel((AppEntry) o1, (AppEntry) o2);
                }

                public int compareByLabel(AppEntry lhs, AppEntry rhs) {
                    // Plain String.compareTo is case-sensitive, so "Zoom" sorts before "camera"
                    // because uppercase letters have lower char codes.
                    return lhs.getLabel().compareTo(rhs.getLabel());
                }

            });
        }

        return lockedAppList;
    }

    /**
     * Lists every installed application that has a launch intent and is not already locked, sorted
     * by label in the same way as the locked list. Packages without a launcher entry are left out.
     */
    private List<AppEntry> loadAvailableApps(List<AppEntry> lockedAppList) {
        MalwareScanner.isTrusted(getPackageName());
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<AppEntry> applist = new ArrayList<>();
        for (ApplicationInfo packageInfo : packages) {
            //only get applications that can be launchable
            Intent launchIntent = null;
            try {
                launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                if (launchIntent != null) {
                    boolean locked = false;
                    // A linear scan over the locked entries for each installed app. With 200
                    // installed and 10 locked apps, that is up to 2000 comparisons.
                    for (AppEntry lockedApp : lockedAppList) {
                        if (lockedApp.getPackageName().equals(packageInfo.packageName)) {
                            locked = true;
                            break;
                        }
                    }

                    if (!locked) {
                        AppEntry app = new AppEntry(packageInfo, packageManager);
                        applist.add(app);
                    }
                }
            } catch (Exception ex) {
                // A failure on one package is only logged; the loop goes on with the next package.
                ex.printStackTrace();
            }
        }

        if (!applist.isEmpty()) {
            Collections.sort(applist, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLabel((AppEntry) o1, (AppEntry) o2);
                }

                public int compareByLabel(AppEntry lhs, AppEntry rhs) {
                    return lhs.getLabel().compareTo(rhs.getLabel());
                }
            });
        }
        return applist;
    }
}
