/*
 * Scans device storage for junk, shows it in a four-group expandable list (app caches, APK files,
 * temporary files, logs) and deletes the groups the user leaves checked. onCreate wires the views,
 * the message handler and the list adapter, then starts the scan right away or after the storage
 * permission is granted. startScan runs three background tasks that report through numeric codes
 * posted to uiHandler, which moves the scan progress bar. When both the cache scan and the file
 * scan have finished, refreshCleanState fills the list and enables the clean button. A click
 * starts a circle-progress timer and a cleaning thread; finishCleanIfDone empties the groups and
 * shows the result dialog once.
 */
package com.telvolor.masterclean.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bestanti.phoneboots.R;
import com.natasa.progressviews.CircleSegmentBar;
import com.natasa.progressviews.utils.ProgressStartPoint;
import com.telvolor.masterclean.base.BaseActivity;
import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;
import com.telvolor.masterclean.model.FileCategory;
import com.telvolor.masterclean.model.StorageInfo;
import com.telvolor.masterclean.task.AppCacheScanTask;
import com.telvolor.masterclean.task.JunkFileScanTask;
import com.telvolor.masterclean.task.RunningAppsTask;
import com.telvolor.masterclean.util.AppUtils;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.views.ButtonClickListener;
import com.telvolor.masterclean.views.CustomNativeDialog;
import garvivio.bananaone.app.BananaApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class JunkCleanActivity extends BaseActivity {
    /**
     * Message codes for animHandler: UP runs the light from the bottom back to the top, DOWN runs
     * it from the top to the bottom.
     */
    private static final int SCAN_LIGHT_UP = 3;
    private static final int SCAN_LIGHT_DOWN = 4;

    @BindView(R.id.progressBar)
    View mProgressBar;
    @BindView(R.id.progressBarText)
    TextView mProgressBarText;
    /**
     * The animator for the current scan-light pass; refreshCleanState cancels it when scanning
     * ends.
     */
    private ObjectAnimator scanAnimator;
    /**
     * Counts runs of the cleaning timer; values 1 to 100 are drawn on the circle bar, and it
     * resets to 0 while file cleaning is still running.
     */
    protected int progressTicks;
    /**
     * True until the result dialog has been shown once, so repeated calls to finishCleanIfDone
     * from the timer do not show it again.
     */
    Boolean dialogPending;

    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    ImageView shieldView;
    ImageView scanLight;
    TextView scanInfo;
    RoundCornerProgressBar progressBar;
    /**
     * Upper bound of the horizontal scan bar, never below 1000; scan items push the bar up one
     * step each until it reaches 90% of this bound.
     */
    float maxProgress;

    ExpandableListView junkList;
    private BaseExpandableListAdapter junkAdapter;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Per-group check states, read when the group rows are drawn and by cleanSelectedJunk: apk is
     * group 1, cache group 0, log group 3, tmp group 2.
     */
    Boolean apkChecked;
    Boolean cacheChecked;
    Boolean logChecked;
    Boolean tmpChecked;

    private Button cleanButton;
    /**
     * Groups keyed by position 0 to 3 (cache, apk, tmp, log); scan callbacks add items and sizes
     * here, and finishCleanIfDone empties them.
     */
    private HashMap<Integer, FileCategory> junkGroups = null;

    /**
     * Receives the SCAN_LIGHT_UP and SCAN_LIGHT_DOWN messages that keep the scan light moving back
     * and forth, and also runs the delayed start of the first pass.
     */
    private Handler animHandler = new AnimationHandler(this);
    /**
     * Both cacheScanDone and fileScanDone must be true before refreshCleanState shows the results.
     */
    private boolean cacheScanDone = false;

    /**
     * Both cacheCleanDone and fileCleanDone must be true before finishCleanIfDone reports the
     * result.
     */
    private boolean cacheCleanDone = false;
    AppCacheScanTask cacheScanTask;
    CircleSegmentBar circleBar;
    CustomNativeDialog resultDialog;
    /**
     * Bytes reported in the result dialog: the total of all groups when scanning ends, less each
     * group left unchecked at clean time.
     */
    long cleanedSize = 0;
    private Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * Once the result dialog has been shown, back and up navigation use the default handling
     * instead of the exit handler.
     */
    Boolean dialogShown;
    /**
     * Created on the main thread in onCreate, so the scan tasks and the cleaning thread can post
     * their codes here and have the views updated on the UI thread.
     */
    private Handler uiHandler;
    private boolean listScanDone = false;

    private boolean apkCleanDone = false;
    JunkFileScanTask fileScanTask;
    private boolean fileScanDone = false;
    private boolean fileCleanDone = false;
    private boolean initialized = false;

    /**
     * Turns each direction message into the opposite pass of the scan light, so the end of one
     * pass starts the next.
     */
    class AnimationHandler extends Handler {
        final JunkCleanActivity activity;

        AnimationHandler(JunkCleanActivity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_LIGHT_UP:
                    this.activity.animateScanLight(false);
                    return;
                case SCAN_LIGHT_DOWN:
                    this.activity.animateScanLight(true);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Row holder for a group header; groupPosition is rewritten on every bind because recycled
     * rows move between groups.
     */
    public static class GroupHolder {
        public TextView packageName;
        public TextView packageSize;
        public CheckBox checkBox;
        public ImageView icon;
        public int groupPosition;
    }
    /**
     * Row holder for a child entry; getChildView fills a new one for each visible row.
     */
    public static class ChildHolder {
        public TextView junkType;
        public TextView junkSize;
        public CheckBox checkBox;
        public ImageView icon;
    }


    /**
     * Styles the segmented circle that shows cleaning progress; startScan calls it before the
     * timer first sets a value.
     */
    private void setupCircleBar() {
        this.circleBar = (CircleSegmentBar) findViewById(R.id.segment_bar);
        this.circleBar.setCircleViewPadding(2);
        this.circleBar.setWidth(250);
        this.circleBar.setWidthProgressBackground(25.0f);
        this.circleBar.setWidthProgressBarLine(25.0f);
        this.circleBar.setStartPositionInDegrees(ProgressStartPoint.BOTTOM);
        this.circleBar.setLinearGradientProgress(true);
    }

    /**
     * Runs one 900 ms linear pass of the scan light over the shield's height; its end listener
     * posts the message for the reverse pass, giving an endless back-and-forth until
     * refreshCleanState cancels it and clears animHandler.
     */
    private void animateScanLight(boolean goDown) {
        if (this.scanLight != null) {
            this.scanLight.setEnabled(goDown);
            // The travel distance is the shield's measured height, so the light sweeps exactly
            // across the shield image.
            int viewHeight = this.shieldView.getMeasuredHeight();
            if (goDown) {
                this.scanAnimator = ObjectAnimator.ofFloat(this.scanLight, "TranslationY", 0.0f, viewHeight);
            } else {
                this.scanAnimator = ObjectAnimator.ofFloat(this.scanLight, "TranslationY", viewHeight, 0.0f);
            }
            this.scanAnimator.setDuration(900);
            this.scanAnimator.setInterpolator(new LinearInterpolator());
            this.scanAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    // Alternate the scan light direction once each pass ends
                    JunkCleanActivity.this.animHandler.sendEmptyMessage(goDown ? SCAN_LIGHT_UP : SCAN_LIGHT_DOWN);
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
            this.scanAnimator.start();
        }
    }

    /**
     * Posted with a delay on animHandler to start the first scan-light pass; refreshCleanState can
     * drop it if scanning ends sooner.
     */
    class ScanStartRunnable implements Runnable {
        final JunkCleanActivity activity;

        ScanStartRunnable(JunkCleanActivity activity) {
            this.activity = activity;
        }
        public void run() {
            this.activity.prepareShieldAnimation(true);
        }
    }

    /**
     * Shows the light and the shield at once but starts their motion 500 ms later through
     * animHandler.
     */
    private void showScanViews() {
        this.scanLight.setVisibility(View.VISIBLE);
        this.shieldView.setVisibility(View.VISIBLE);
        this.animHandler.postDelayed(new ScanStartRunnable(this), 500);
    }

    /**
     * Reached only through ScanStartRunnable with goDown true; it ends by starting a downward pass
     * through animateScanLight, which begins the repeating cycle.
     */
    private void prepareShieldAnimation(boolean goDown) {
        int viewHeight = this.shieldView.getMeasuredHeight();
        if (goDown) {
            this.scanAnimator = ObjectAnimator.ofFloat(this.scanLight, "TranslationY", 0.0f, viewHeight);
        } else {
            this.scanAnimator = ObjectAnimator.ofFloat(this.scanLight, "TranslationY", viewHeight, 0.0f);
        }
        this.scanAnimator.setInterpolator(new LinearInterpolator());
        this.scanAnimator.setDuration(goDown ? 500 : 400);
        animateScanLight(true);
    }

    /**
     * Order matters here: cleanButton is looked up before resetJunkGroups disables it, the groups
     * exist before the adapter reads them, and the adapter is set before a scan can report
     * results.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        setTitle(getString(R.string.junk_clean));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = this.prefs.edit();
        this.dialogShown = false;
        this.progressHandler = new Handler();

        this.scanLight = (ImageView) findViewById(R.id.iv_scan_light);
        this.shieldView = (ImageView) findViewById(R.id.iv_shield);
        this.scanInfo = (TextView) findViewById(R.id.tv_scaninfo);
        StorageInfo info = StorageUtils.getRootStorageInfo();
        // For example, if total / 1048576 is 64000, the bar's max becomes 64000; if it is 500, the
        // max stays at 1000.
        this.maxProgress = 1000.0f;
        if (info.total / 1048576 > maxProgress) {
            maxProgress = (float) (info.total / 1048576);
        }
        this.progressBar = (RoundCornerProgressBar) findViewById(R.id.scan_process_horizonal2);
        this.progressBar.setProgressColor(Color.parseColor("#ed3b27"));
        this.progressBar.setProgressBackgroundColor(Color.parseColor("#808080"));
        this.progressBar.setMax(maxProgress);
        // The bar starts at 1 so it is not empty before the first item arrives.
        this.progressBar.setProgress(1.0f);
        AppUtils.setPackageName(getPackageName());
        // One handler serves every task: codes starting 40xx and 41xx come from the three scan
        // tasks, and 4352 and 4354 mark the end of cache and file cleaning.
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Start of the cache scan; nothing to update.
                    case 4097:
                        return;
                    // Each cache item found by AppCacheScanTask shows its package name and moves
                    // the bar up by one.
                    case 4098:
                        CacheItem cItem = (CacheItem) msg.obj;
                        JunkCleanActivity.this.scanInfo.setText(cItem.packageName);
                        float scanPrg = JunkCleanActivity.this.progressBar.getProgress();
                        // With a max of 1000 the bar stops at 900, so only refreshCleanState can
                        // fill the last tenth when scanning really ends.
                        if (scanPrg < JunkCleanActivity.this.maxProgress - (JunkCleanActivity.this.maxProgress / 10.0f)) {
                            JunkCleanActivity.this.progressBar.setProgress(1.0f + scanPrg);
                            return;
                        }
                        return;
                    // Cache scan finished; the results appear only once the file scan is also
                    // done.
                    case 4099:
                        JunkCleanActivity.this.cacheScanDone = true;
                        JunkCleanActivity.this.refreshCleanState();
                        return;
                    // Start signals of the running-apps and file scans need no update.
                    case 4113:
                    case 4129:
                        return;
                    // Items from RunningAppsTask advance the bar the same way as cache items,
                    // capped at 90% of the max.
                    case 4114:
                        float scanProgress = JunkCleanActivity.this.progressBar.getProgress();
                        CacheItem item = (CacheItem) msg.obj;
                        JunkCleanActivity.this.scanInfo.setText(item.packageName);
                        if (scanProgress < JunkCleanActivity.this.maxProgress - (JunkCleanActivity.this.maxProgress / 10.0f)) {
                            JunkCleanActivity.this.progressBar.setProgress(1.0f + scanProgress);
                            return;
                        }
                        return;
                    case 4115:
                        JunkCleanActivity.this.listScanDone = true;
                        JunkCleanActivity.this.refreshCleanState();
                        return;
                    // The file scan only shows the path it is looking at; it does not move the
                    // bar.
                    case 4130:
                        JunkCleanActivity.this.scanInfo.setText(((CacheItem) msg.obj).path);
                        return;
                    // File scan finished; refreshCleanState shows the results once the cache scan
                    // is also done.
                    case 4131:
                        JunkCleanActivity.this.fileScanDone = true;
                        JunkCleanActivity.this.refreshCleanState();
                        return;
                    // Cache cleaning finished. This case does not call finishCleanIfDone; the
                    // cleaning timer's later call picks up the flag.
                    case 4352:
                        JunkCleanActivity.this.cacheCleanDone = true;
                        // onCreate reads this timestamp to skip scanning for three minutes after a
                        // cache clean.
                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(JunkCleanActivity.this).edit();
                        prefsEditor.putLong("time_last_clean_cache", System.currentTimeMillis());
                        prefsEditor.commit();
                        Bundle bundle = msg.getData();
                        // The toast appears only when the sender set the "hanged" flag in the
                        // message data.
                        if (bundle != null && bundle.getBoolean("hanged", false)) {
                            Toast.makeText(JunkCleanActivity.this, R.string.cleaned, Toast.LENGTH_LONG).show();
                        }
                        return;
                    case 4353:
                        JunkCleanActivity.this.apkCleanDone = true;
                        JunkCleanActivity.this.finishCleanIfDone();
                        return;
                    // File cleaning finished, sent by cleanSelectedJunk directly when no files
                    // were selected.
                    case 4354:
                        JunkCleanActivity.this.fileCleanDone = true;
                        JunkCleanActivity.this.finishCleanIfDone();
                        return;
                    default:
                        return;
                }
            }
        };
        // The button stays disabled until refreshCleanState enables it when scanning ends.
        this.cleanButton = (Button) findViewById(R.id.do_junk_clean);
        this.cleanButton.setEnabled(false);
        // Disables the button so a second click cannot start another cleaning pass, then starts
        // the circle timer and the cleaning thread.
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JunkCleanActivity.this.cleanButton.setEnabled(false);
                JunkCleanActivity.this.mProgressBarText.setText(R.string.cleaning);
                JunkCleanActivity.this.startProgressTimer();
                // Flips the progress overlay: if it was visible it is hidden, otherwise shown.
                if (JunkCleanActivity.this.isCleaning()) {
                    JunkCleanActivity.this.setProgressVisible(false);
                } else {
                    JunkCleanActivity.this.setProgressVisible(true);
                }
                JunkCleanActivity.this.cleanSelectedJunk();
            }
        });

        // Cache was cleaned within the last three minutes
        if (System.currentTimeMillis() - this.prefs.getLong("time_last_clean_cache", 0) < 180000) {
            this.cleanButton.setVisibility(View.INVISIBLE);
        }
        // Builds the four empty groups and clears the scan and clean flags before the adapter is
        // attached.
        resetJunkGroups();
        this.junkList = (ExpandableListView) findViewById(R.id.junk_list);
        this.junkList.setGroupIndicator(null);
        this.junkList.setChildIndicator(null);
        this.junkList.setDividerHeight(0);
        // A click on a top-level cache entry shows or hides the child entries listed after it; APK
        // rows and nested child rows only show their path.
        this.junkList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CacheItem item = (CacheItem) JunkCleanActivity.this.junkAdapter.getChild(groupPosition, childPosition);
                // These rows have nothing to expand, so they return before the toggle loop.
                if (groupPosition == 1 || item.isChild || (groupPosition == 4 && !item.isChild && item.path != null)) {
                    if (item.path != null) {
                        Toast.makeText(JunkCleanActivity.this, item.path, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
                // Toggle visibility of the child entries that follow this item
                int nextPosition = childPosition + 1;
                // For example, with children [A, a1, a2, B], clicking A flips the visibility of a1
                // and a2 and stops at B, since B is not a child.
                int childCount = JunkCleanActivity.this.junkAdapter.getChildrenCount(groupPosition);
                while (nextPosition < childCount) {
                    CacheItem nextItem = (CacheItem) JunkCleanActivity.this.junkAdapter.getChild(groupPosition, nextPosition);
                    if (!nextItem.isChild) {
                        break;
                    }
                    nextItem.visible = !nextItem.visible;
                    nextPosition++;
                }
                JunkCleanActivity.this.junkAdapter.notifyDataSetChanged();
                return false;
            }

        });
        // Every group starts checked, so a clean with no changes removes all four groups.
        this.cacheChecked = true;
        this.apkChecked = true;
        this.logChecked = true;
        this.tmpChecked = true;
        // Allows the result dialog to be shown once after the first completed clean.
        this.dialogPending = true;
        // The adapter reads junkGroups on every call, so changes made by the scan and clean code
        // appear after notifyDataSetChanged.
        this.junkAdapter = new BaseExpandableListAdapter() {
            public int getGroupCount() {
                // junkGroups is keyed by the boxed positions 0 to 3, so its size doubles as the
                // group count and get(groupPosition) finds each group.
                return JunkCleanActivity.this.junkGroups.size();
            }

            // Items are null after finishCleanIfDone, so a cleaned group reports no children.
            public int getChildrenCount(int groupPosition) {
                if (JunkCleanActivity.this.junkGroups.get(groupPosition).items != null) {
                    return JunkCleanActivity.this.junkGroups.get(groupPosition).items.size();
                }
                return 0;
            }

            public Object getGroup(int groupPosition) {
                return JunkCleanActivity.this.junkGroups.get(groupPosition);
            }

            // Child positions index the group's flattened item list, which refreshCleanState
            // builds for the cache group.
            public Object getChild(int groupPosition, int childPosition) {
                return JunkCleanActivity.this.junkGroups.get(groupPosition).items.get(childPosition);
            }

            // Ids are all 0 and not stable, so the list relies on positions alone.
            public long getGroupId(int groupPosition) {
                return 0;
            }

            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            public boolean hasStableIds() {
                return false;
            }

            // Reuses a recycled header row through its holder, then rebinds title, size, icon and
            // check state for the current position.
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupHolder holder;
                if (convertView == null) {
                    holder = new GroupHolder();
                    convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.group_list, null);
                    holder.packageName = (TextView) convertView.findViewById(R.id.package_name);
                    holder.packageSize = (TextView) convertView.findViewById(R.id.package_size);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxClean);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imageLeftIcon1);
                    holder.checkBox.setTag(holder);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupHolder) convertView.getTag();
                }
                // Set on every call, as rows are recycled; the checkbox listener reads it back
                // through the holder tag.
                holder.groupPosition = groupPosition;
                // The check state comes from the activity's flags, not from the view, so recycled
                // rows show the right group's state.
                holder.checkBox.setChecked(groupPosition == 0 ? cacheChecked : groupPosition == 1 ? apkChecked : groupPosition == 2 ? tmpChecked : logChecked);
                FileCategory fc = JunkCleanActivity.this.junkGroups.get(groupPosition);
                holder.packageName.setText(fc.title);
                holder.packageSize.setText(AppUtils.formatFileSize(JunkCleanActivity.this, fc.size));
                if(groupPosition == 0) {
                    holder.icon.setImageResource(R.drawable.ic_cache);
                } else if (groupPosition == 1) {
                    holder.icon.setImageResource(R.drawable.ic_apk);
                } else if (groupPosition == 2) {
                    holder.icon.setImageResource(R.drawable.ic_tmp);
                } else if (groupPosition == 3) {
                    holder.icon.setImageResource(R.drawable.ic_log);
                }

                // A new listener is set on every bind; it writes the flag for the position held in
                // the tagged holder.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        GroupHolder gHolder = (GroupHolder) cb.getTag();
                        if (gHolder != null) {
                            if(cb.isChecked()){
                                if(gHolder.groupPosition == 0){
                                    JunkCleanActivity.this.cacheChecked = true;
                                }
                                if(gHolder.groupPosition == 1){
                                    JunkCleanActivity.this.apkChecked = true;
                                }
                                if(gHolder.groupPosition == 3){
                                    JunkCleanActivity.this.logChecked = true;
                                }
                                if(gHolder.groupPosition == 2){
                                    JunkCleanActivity.this.tmpChecked = true;
                                }
                            }else{
                                if(gHolder.groupPosition == 0){
                                    JunkCleanActivity.this.cacheChecked = false;
                                }
                                if(gHolder.groupPosition == 1){
                                    JunkCleanActivity.this.apkChecked = false;
                                }
                                if(gHolder.groupPosition == 3){
                                    JunkCleanActivity.this.logChecked = false;
                                }
                                if(gHolder.groupPosition == 2){
                                    JunkCleanActivity.this.tmpChecked = false;
                                }
                            }
                        }
                    }
                });
                return convertView;
            }

            // Inflates a new row on every call, ignoring convertView, because the layout depends
            // on the item's level and visibility.
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                CacheItem item = JunkCleanActivity.this.junkGroups.get(groupPosition).items.get(childPosition);
                // Hidden children get the item_null layout, which is how the toggle in the child
                // click listener collapses them.
                if (item.visible) {
                    if (item.isChild) {
                        convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.level2_item_list, null);
                    } else {
                        convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.level1_item_list, null);
                    }
                    ChildHolder holder = new ChildHolder();
                    holder.junkType = (TextView) convertView.findViewById(R.id.junk_type);
                    holder.junkSize = (TextView) convertView.findViewById(R.id.junk_size);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxClean);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imageLeftIcon2);
                    holder.junkType.setText(item.name);
                    holder.junkSize.setText(AppUtils.formatFileSize(JunkCleanActivity.this, item.size));
                } else {
                    convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.item_null, null);
                }
                return convertView;
            }

            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
        // Attached after the groups exist, so the first draw shows four empty categories.
        this.junkList.setAdapter(this.junkAdapter);
        if (!this.initialized) {
            this.initialized = true;
            this.junkList.setVisibility(View.INVISIBLE);
            // A cache clean in the last three minutes skips the scan entirely and leaves the list
            // hidden.
            if (System.currentTimeMillis() - this.prefs.getLong("time_last_clean_cache", 0) < 180000) {
                Toast.makeText(this.context, getString(R.string.toast_cleaned_up_cache), Toast.LENGTH_LONG).show();
                this.cleanButton.setVisibility(View.INVISIBLE);
            } else {
                this.cleanButton.setText(R.string.scanning);
                // Before API 23 storage access is granted at install, so the scan starts at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    // The permission request uses code 101, which onRequestPermissionsResult
                    // matches before starting the scan.
                    new AlertDialog.Builder(this).setTitle("Super Cleaner").setMessage(getResources().getString(R.string.allow_access_to_storage)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(JunkCleanActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
                        }
                    }).show();
                }
            }
        } else {
            this.junkList.setVisibility(View.VISIBLE);
        }
        // The result dialog's button posts an empty message to finishHandler.
        ButtonClickListener listener = new ButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                finishHandler.sendEmptyMessage(0);
            }
        };
        // Built with the initial cleanedSize of 0; finishCleanIfDone replaces its texts with the
        // real size before showing it.
        resultDialog = new CustomNativeDialog(this, CustomNativeDialog.DialogType.TYPE_1, getString(R.string.app_name), getString(R.string.toast_cleaned_cache) + " " + StorageUtils.formatSize(cleanedSize), "", "OK", false, listener);
    }

    /**
     * Starts the scan when storage read access is granted; a denial offers the app's settings page
     * or closes the activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty result array, as when the request is interrupted, is handled as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this).setTitle("Super Cleaner").setMessage(getResources().getString(R.string.allow_cannot_access_to_storage)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's details screen in system settings, where the user can
                        // grant storage access.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", JunkCleanActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        JunkCleanActivity.this.startActivity(intent);
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining leaves no way to scan, so the activity closes.
                        JunkCleanActivity.this.finish();
                    }
                }).show();
                return;
            }
            startScan();
        }
    }

    /**
     * Called after each scan-completion code; it only refreshes the list until both the cache scan
     * and the file scan have finished.
     */
    private void refreshCleanState() {
        this.junkAdapter.notifyDataSetChanged();
        if (this.cacheScanDone && this.fileScanDone) {
            this.initialized = false;
            this.cleanButton.setText(R.string.clean);
            this.junkList.setVisibility(View.VISIBLE);
            setProgressVisible(false);
            // Cancelling the animator still fires onAnimationEnd, which posts one more direction
            // message, so the removal must come after this cancel or the light starts moving
            // again. The animator exists only 500 ms after the scan starts; a quicker scan also
            // drops the pending start.
            if (this.scanAnimator != null) this.scanAnimator.cancel();
            this.animHandler.removeCallbacksAndMessages(null);
            this.scanLight.setVisibility(View.INVISIBLE);
            this.shieldView.setVisibility(View.INVISIBLE);
            // Fills the bar to its max before hiding it, ending the 90% cap used during scanning.
            this.progressBar.setProgress(this.maxProgress);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.scanInfo.setText("");
            // Flatten each cache entry followed by its children
            FileCategory cache = this.junkGroups.get(0);
            // For example, [A with children a1 and a2, B] becomes [A, a1, a2, B], the layout the
            // child click toggle walks through.
            ArrayList<CacheItem> tempList = cache.items;
            cache.items = new ArrayList<>();
            Iterator<CacheItem> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                CacheItem cItem = iterator.next();
                cache.items.add(cItem);
                if (cItem.children != null) {
                    cache.items.addAll(cItem.children);
                }
            }
            // Taken after all sizes are in; cleanSelectedJunk later subtracts unchecked groups
            // from it.
            this.cleanedSize = getTotalJunkSize();
            this.cleanButton.setEnabled(true);
        }
    }


    /**
     * Called by the file-clean code and by every timer tick past 100; it acts only once both cache
     * and file cleaning are done.
     */
    private void finishCleanIfDone() {
        if (this.cacheCleanDone && this.fileCleanDone) {
            // Checked before the sizes are zeroed below; a zero total hides the button for good.
            if (getTotalJunkSize() == 0) {
                this.cleanButton.setVisibility(View.INVISIBLE);
            }
            this.setProgressVisible(false);
            // Zeroing sizes and nulling items makes every group show 0 bytes and no children after
            // the refresh.
            for (FileCategory value : this.junkGroups.values()) {
                value.size = 0L;
                value.items = null;
            }
            // The dialog appears only on the first completed pass, even though the timer keeps
            // calling this method.
            if(this.dialogPending) {
                if (this.resultDialog != null) {
                    this.resultDialog.setTexts(this.getString(R.string.app_name),
                            this.getString(R.string.toast_cleaned_cache) + " " + StorageUtils.formatSize(this.cleanedSize));
                    resultDialog.show();
                    this.dialogShown = true;
                }
                this.dialogPending = false;
            }
            // Keeps the button disabled so the emptied groups cannot be cleaned again.
            this.cleanButton.setEnabled(false);
            this.junkAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Runs on progressHandler every 10 ms after a 100 ms start: ticks 1 to 100 sweep the circle,
     * and each later tick checks whether cleaning has finished.
     */
    private void startProgressTimer() {
        this.progressRunnable = new Runnable() {
            public void run() {
                progressTicks++;
                // For example, the 50th run draws 50 on the circle; the 101st run calls
                // finishCleanIfDone instead.
                if (JunkCleanActivity.this.progressTicks <= 100) {
                    JunkCleanActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            JunkCleanActivity.this.circleBar.setProgress(progressTicks);
                        }
                    });
                } else {
                    JunkCleanActivity.this.finishCleanIfDone();
                    // While file cleaning continues, ticks restart at 0 so the circle sweeps
                    // again.
                    if (!JunkCleanActivity.this.fileCleanDone) {
                        if (progressTicks > 100) {
                            progressTicks = 0;
                        }
                        JunkCleanActivity.this.progressHandler.removeCallbacks(JunkCleanActivity.this.progressRunnable);
                    }
                }
                // Re-posts itself after any removal above, so the timer keeps running until
                // onPause removes it.
                JunkCleanActivity.this.progressHandler.postDelayed(this, 10);
            }
        };
        // The first tick runs 100 ms after the clean button is clicked.
        this.progressHandler.postDelayed(this.progressRunnable, 100);
    }

    /**
     * Stops the cleaning timer while the activity is paused.
     */
    public void onPause() {
        super.onPause();
        this.progressHandler.removeCallbacks(this.progressRunnable);
    }

    /**
     * The up button follows the same path as onBackPressed: stop the scans, then exit through the
     * exit handler or the default back handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (this.cacheScanTask != null) {
                // Only sets the tasks' cancelled flags; the tasks themselves decide when to stop.
                this.cacheScanTask.cancelled = true;
            }
            if (this.fileScanTask != null) {
                this.fileScanTask.cancelled = true;
            }
            if(!dialogShown){
                this.bananaApp.handleExit(new BananaApp.OnFinishListener() {
                    public void onFinish(boolean isClicked) {
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Starts three scans in parallel: running apps only move the bar, app caches fill group 0, and
     * junk files fill groups 0 to 3 by extension.
     */
    private void startScan() {
        this.maxProgress = 1000.0f;
        setupCircleBar();
        StorageInfo storageInfo = StorageUtils.getRootStorageInfo();
        // Here the bound is total / 1000, so a total of 64,000,000 gives a max of 64,000; below
        // 1,000,000 the max stays 1000.
        if (storageInfo.total / 1000 > this.maxProgress){
            maxProgress = (float) (storageInfo.total / 1000);
        }
        this.progressBar.setMax(this.maxProgress);
        showScanViews();
        this.mProgressBarText.setText(R.string.scanning);
        setProgressVisible(false);
        // This task only feeds progress; its completion callback is empty and results do not wait
        // for it.
        new RunningAppsTask(new ScanListener() {
            public void onScanStart() {
                JunkCleanActivity.this.uiHandler.obtainMessage(4113).sendToTarget();
            }

            public void onItemFound(CacheItem result) {
                Message msg = JunkCleanActivity.this.uiHandler.obtainMessage(4114);
                msg.obj = result;
                msg.sendToTarget();
            }

            public void onScanComplete(ArrayList<CacheItem> items) {
            }
        }).execute();
        this.cacheScanTask = new AppCacheScanTask(new ScanListener() {
            public void onScanStart() {
                JunkCleanActivity.this.uiHandler.obtainMessage(4097).sendToTarget();
            }

            public void onItemFound(CacheItem result) {
                Message msg = JunkCleanActivity.this.uiHandler.obtainMessage(4098);
                msg.obj = result;
                msg.sendToTarget();
            }

            // Adds the found caches to group 0 and sums their sizes before signalling completion.
            public void onScanComplete(ArrayList<CacheItem> items) {
                FileCategory fc = JunkCleanActivity.this.junkGroups.get(0);
                fc.items.addAll(items);
                // Sorting then reversing puts the items in descending CacheItem order.
                Collections.sort(fc.items);
                Collections.reverse(fc.items);
                for (CacheItem cItem : items) {
                    fc.size += cItem.size;
                }
                JunkCleanActivity.this.uiHandler.obtainMessage(4099).sendToTarget();
            }
        });
        this.cacheScanTask.execute();
        this.fileScanTask = new JunkFileScanTask(new ScanListener() {
            public void onScanStart() {
                JunkCleanActivity.this.uiHandler.obtainMessage(4129).sendToTarget();
            }

            public void onItemFound(CacheItem result) {
                Message msg = JunkCleanActivity.this.uiHandler.obtainMessage(4130);
                msg.obj = result;
                msg.sendToTarget();
            }

            // Each found item is a set of files whose children become the group's entries and
            // whose size is added to that group.
            public void onScanComplete(ArrayList<CacheItem> items) {
                // Sort each found file set into its group by the extension of its first file
                for (CacheItem item : items) {
                    // Sets whose first file is not .apk, .log, .tmp or .temp fall into group 0
                    // with the caches; for example "/x/a.temp" goes to group 2.
                    int groupIdx = 0;
                    // Each set must hold at least one child, since the first child's path decides
                    // the group.
                    String firstPath = item.children.get(0).path;
                    if (firstPath.endsWith(".apk")) {
                        groupIdx = 1;
                    } else if (firstPath.endsWith(".log")) {
                        groupIdx = 3;
                    } else if (firstPath.endsWith(".tmp") || firstPath.endsWith(".temp")) {
                        groupIdx = 2;
                    }
                    FileCategory category = JunkCleanActivity.this.junkGroups.get(groupIdx);
                    category.items.addAll(item.children);
                    // Each set's total is added to its group's size.
                    category.size += item.size;
                }
                JunkCleanActivity.this.uiHandler.obtainMessage(4131).sendToTarget();
            }
        });
        this.fileScanTask.execute();
    }

    /**
     * Runs on a new thread: cache cleaning goes to AppUtils.cleanCache, and the checked file
     * groups are merged into one list for AppUtils.cleanFiles.
     */
    private void cleanSelectedJunk() {
        new Thread(new Runnable() {
            public void run() {
                // An unchecked cache group counts as cleaned at once, and its size is removed from
                // the reported total.
                if (JunkCleanActivity.this.cacheChecked) {
                    AppUtils.cleanCache(JunkCleanActivity.this.uiHandler);
                } else {
                    JunkCleanActivity.this.cacheCleanDone = true;
                    FileCategory fc = JunkCleanActivity.this.junkGroups.get(0);
                    // For example, with cache 40 MB, APK 10 MB, tmp 5 MB and log 5 MB, the total
                    // is 60 MB; leaving cache unchecked reports 20 MB.
                    JunkCleanActivity.this.cleanedSize = JunkCleanActivity.this.cleanedSize - fc.size;
                    JunkCleanActivity.this.uiHandler.obtainMessage(4352).sendToTarget();
                }
                ArrayList<CacheItem> fileToClean = new ArrayList<>();
                // File groups are collected in the order APK, log, tmp; each unchecked one is
                // subtracted from cleanedSize.
                FileCategory fcTmp = JunkCleanActivity.this.junkGroups.get(1);
                if(JunkCleanActivity.this.apkChecked) {
                    fileToClean.addAll(fcTmp.items);
                } else {
                    JunkCleanActivity.this.cleanedSize = JunkCleanActivity.this.cleanedSize - fcTmp.size;
                }
                fcTmp = JunkCleanActivity.this.junkGroups.get(3);
                if(JunkCleanActivity.this.logChecked) {
                    fileToClean.addAll(fcTmp.items);
                } else {
                    JunkCleanActivity.this.cleanedSize = JunkCleanActivity.this.cleanedSize - fcTmp.size;
                }
                fcTmp = JunkCleanActivity.this.junkGroups.get(2);
                if(JunkCleanActivity.this.tmpChecked) {
                    fileToClean.addAll(fcTmp.items);
                } else {
                    JunkCleanActivity.this.cleanedSize = JunkCleanActivity.this.cleanedSize - fcTmp.size;
                }
                // With no files selected there is nothing to delete, so completion is signalled
                // here instead of by cleanFiles.
                if (fileToClean.size() > 0) {
                    AppUtils.cleanFiles(fileToClean, JunkCleanActivity.this.uiHandler);
                } else {
                    JunkCleanActivity.this.fileCleanDone = true;
                    JunkCleanActivity.this.uiHandler.obtainMessage(4354).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Sums the four group sizes; it reads 0 once finishCleanIfDone has run.
     */
    private long getTotalJunkSize() {
        long totalSize = 0;
        for (FileCategory value : this.junkGroups.values()) {
            totalSize += value.size;
        }
        return totalSize;
    }

    /**
     * Replaces junkGroups with four empty groups and clears the flags that gate refreshCleanState
     * and finishCleanIfDone; cleanButton must already be set.
     */
    private void resetJunkGroups() {
        this.initialized = false;
        this.cacheScanDone = false;
        this.cacheCleanDone = false;
        this.listScanDone = false;
        this.apkCleanDone = false;
        // Keys 0 to 3 match the adapter's group positions and the indexes used by the scan and
        // clean code.
        this.junkGroups = new HashMap<>();
        this.cleanButton.setEnabled(false);
        FileCategory fcTmp = new FileCategory();

        fcTmp.title = getString(R.string.cache_clean);
        fcTmp.items = new ArrayList<>();
        this.junkGroups.put(0, fcTmp);

        fcTmp = new FileCategory();
        fcTmp.title = getString(R.string.apk_clean);
        fcTmp.items = new ArrayList<>();
        this.junkGroups.put(1, fcTmp);

        fcTmp = new FileCategory();
        fcTmp.title = getString(R.string.tmp_clean);
        fcTmp.items = new ArrayList<>();
        this.junkGroups.put(2, fcTmp);

        fcTmp = new FileCategory();
        fcTmp.title = getString(R.string.log_clean);
        fcTmp.items = new ArrayList<>();
        this.junkGroups.put(3, fcTmp);
    }

    /**
     * The overlay's visibility is the only marker of a running clean.
     */
    private boolean isCleaning() {
        return this.mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE keeps the overlay's layout space when hidden.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            this.mProgressBar.setVisibility(View.VISIBLE);
        } else {
            this.mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void onBackPressed() {
        // Stops both scans before leaving so they stop posting codes for this activity.
        if (this.cacheScanTask != null) {
            this.cacheScanTask.cancelled = true;
        }
        if (this.fileScanTask != null) {
            this.fileScanTask.cancelled = true;
        }
        // The exit handler runs only if the result dialog was never shown and closes the activity
        // when it finishes; after the dialog the default back handling closes it.
        if(!dialogShown){
            this.bananaApp.handleExit(new BananaApp.OnFinishListener() {
                public void onFinish(boolean isClicked) {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

}
