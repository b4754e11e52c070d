/*
 * Scans storage for large files, lists them, and deletes the ones the user checks after a
 * confirmation. onCreate builds the views and a main-thread Handler, then either starts the scan
 * or first asks for READ_EXTERNAL_STORAGE. The scan listener appends results to the single
 * category's item list, which the adapter shares, and posts a message that refreshes the view. The
 * clean button starts a background thread that gathers the checked items and posts either a
 * confirm message or a nothing-selected message. Deletion reports back through the same Handler,
 * and the result dialogs close the activity from their OK button.
 */
package com.telvolor.masterclean.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.adapter.LargeFileAdapter;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.callback.ScanListener;
import com.telvolor.masterclean.model.CacheItem;
import com.telvolor.masterclean.model.FileCategory;
import com.telvolor.masterclean.task.LargeFileScanTask;
import com.telvolor.masterclean.util.AppUtils;
import com.telvolor.masterclean.util.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanLargeFileActivity extends BaseActivity2 {
    ListView fileList;
    private LargeFileAdapter adapter;
    private Button cleanButton;
    private Handler uiHandler;
    /**
     * Set by message 4147 once the scan listener reports completion; updateView enables cleaning
     * only after it is true.
     */
    private boolean scanFinished = false;
    /**
     * Set when a clean ends, when the user confirms deletion, or when nothing was checked;
     * onCleanFinished shows its result dialog only while it is true.
     */
    private boolean cleaned = false;
    /**
     * Keeps onCreate from starting a second scan; initCategories resets it, and updateView clears
     * it when a non-empty scan finishes.
     */
    private boolean scanning = false;
    /**
     * Holds one category under key 6, the same key that onScanComplete reads back.
     */
    private HashMap<Integer, FileCategory> categories = null;
    /**
     * The single large-file category; its items list is the list handed to the adapter, so
     * appending to it and calling notifyDataSetChanged updates what is shown.
     */
    FileCategory category;
    /**
     * Byte total of the checked items. updateTotalSize, startClean and computeSelectedSize each
     * recompute it, and the clean result dialog shows it.
     */
    long selectedSize = 0;
    RelativeLayout totalLayout;
    TextView totalSizeText;

    ImageView scanImage;
    Boolean scanStarted ;

    /**
     * Checked items gathered by startClean and passed to deleteItems once the user confirms.
     */
    ArrayList<CacheItem> selectedItems;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Set to true in onCreate; it gates the nothing-found dialog in updateView.
     */
    Boolean showDialogs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_large_file);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        scanImage = (ImageView)findViewById(R.id.imageFind);
        totalLayout = (RelativeLayout)findViewById(R.id.RalativeLayoutTotal);
        totalSizeText = (TextView) findViewById(R.id.textTotalSize);

        long time = System.currentTimeMillis();
        // If the last cache clean stored under time_last_clean_cache was less than 3 minutes ago
        // (3 * 60 * 1000 = 180000 ms), the scan animation is hidden; otherwise it is started. With
        // no stored time, the default of 0 makes the difference far larger, so the animation runs.
        if(time - prefs.getLong("time_last_clean_cache", 0) < 3 *60 *1000) {
            scanImage.setVisibility(View.INVISIBLE);
        }
        else {
            scanImage.setBackgroundResource(R.drawable.stop_scanner_animator);
            // The animation is started from a posted Runnable, so it runs on a later pass of the
            // main loop after onCreate has returned.
            scanImage.post(new Runnable() {
                @Override
                public void run() {
                    // A scan that ended first has already swapped the background for ic_find1.
                    if (!(scanImage.getBackground() instanceof AnimationDrawable)) return;
                    // Get the background, which has been compiled to an AnimationDrawable object.
                    AnimationDrawable frameAnimation =
                            (AnimationDrawable) scanImage.getBackground();

                    // Start the animation (looped playback by default).
                    frameAnimation.start();
                }
            });
        }
        showDialogs = true;

        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so messages posted from the scan listener and the clean thread are handled where
        // views may be changed.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    // scan started / entry found
                    case 4145:
                    case 4146:
                        break;
                    // scan finished
                    case 4147:
                        scanFinished = true;
                        updateView();
                        break;
                    // clean finished
                    case 4355:
                        // Posted when deletion finishes, per the comment below; onCleanFinished
                        // then reports how much was freed.
                        cleaned = true;
                        onCleanFinished();
                        break;

                    // ask before deleting the selected files
                    case 4357: {
                        AlertDialog alertDialog = new AlertDialog.Builder(ScanLargeFileActivity.this).create();
                        alertDialog.setTitle(getString(R.string.app_name));
                        alertDialog.setMessage(getString(R.string.confirm_deletefile));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // deleteItems posts 4355, which shows the result once.
                                        cleaned = true;
                                        AppUtils.deleteItems(selectedItems, uiHandler );
                                    }
                                });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The clean button disabled itself when clicked, so
                                        // declining has to re-enable it.
                                        cleanButton.setEnabled(true);
                                    }
                                });
                        alertDialog.show();
                    }
                    break;
                    // nothing selected
                    case 4356: {
                        // Posted by startClean when no item is checked; OK closes the activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(ScanLargeFileActivity.this).create();
                        alertDialog.setTitle(getString(R.string.app_name));
                        alertDialog.setMessage(getString(R.string.no_items_selected));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        alertDialog.show();
                    }
                    break;
                }
            }
        };

        cleanButton = (Button)findViewById(R.id.do_junk_clean);
        // Stays disabled until a scan finishes with results; updateView enables it.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                cleanButton.setEnabled(false);
                startClean();
            }
        });
        // Must run after cleanButton is found, since it disables it, and before the adapter is
        // built, since category is null until then.
        initCategories();
        scanStarted = true;
        fileList = (ListView)findViewById(R.id.list_large_file);
        // The adapter is handed the category's items list, which onScanComplete appends to;
        // updateView then calls notifyDataSetChanged.
        adapter = new LargeFileAdapter(context, category.items);
        fileList.setAdapter( adapter );

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                CacheItem junk = (CacheItem) adapter.getItem(position);
                if (junk.path != null) Toast.makeText( ScanLargeFileActivity.this, junk.path, Toast.LENGTH_SHORT ).show();
            }
        });

        // On Android 6.0 and above without read permission, a dialog asks first, and its OK
        // requests the permission with code 101. The scan then starts from
        // onRequestPermissionsResult instead of here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle("Super Cleaner")
                    .setMessage(getResources().getString(R.string.allow_access_to_storage_lagefile))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ActivityCompat.requestPermissions(ScanLargeFileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        }
                    });
            dialog.show();
        }

        else if (!scanning) {
            // The list stays hidden while scanning, and updateView shows it once results arrive.
            scanning = true;
            fileList.setVisibility(View.INVISIBLE);
            startScan();
        } else fileList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. A grant starts the scan; a denial offers the app's
        // system settings page or closes the activity.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                new AlertDialog.Builder(ScanLargeFileActivity.this).setTitle("Super Cleaner")
                        .setMessage(getResources().getString(R.string.allow_cannot_access_to_storage)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Sums the sizes of checked items into selectedSize and shows the total formatted. For
     * example, checked items of 2,000,000 and 3,000,000 bytes show a 5,000,000-byte total.
     */
    public void updateTotalSize() {
        CacheItem junk;
        selectedSize = 0;

        for (int i = 0; i < category.items.size(); i++) {
            junk = category.items.get(i);
            if (junk.checked) selectedSize += junk.size;
        }

        totalSizeText.setText(AppUtils.formatFileSize(this, selectedSize));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The selection walk runs on a new thread and reports through uiHandler. Message 4357 opens
     * the confirm dialog when anything is checked, and message 4356 opens the nothing-selected
     * dialog otherwise.
     */
    private void startClean() {
        selectedSize = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CacheItem> cache = new ArrayList<CacheItem>();

                // Collect the selected files
                for (int i = 0; i < category.items.size(); i++) {
                    CacheItem junk = category.items.get(i);
                    if (junk.checked) {
                        cache.add(junk);
                        selectedSize += junk.size;
                    }
                }
                if (cache.size() > 0) {
                    uiHandler.obtainMessage(4357).sendToTarget();
                    selectedItems = cache;
                }
                else {
                    cleaned = true;
                    uiHandler.obtainMessage(4356).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * Resets state to one empty category under key 6 and disables the clean button.
     */
    private void initCategories() {
        scanning = false;
        categories = new HashMap<Integer, FileCategory>();
        cleanButton.setEnabled(false);
        category = new FileCategory();

        category.name =   getString(R.string.Large_File);
        category.items = new ArrayList<CacheItem>();
        categories.put(6, category);

    }

    /**
     * Called for message 4147. An empty result hides the scan image, the clean button and the
     * total, and while showDialogs is true it shows a dialog whose OK closes the activity.
     * Otherwise, once the scan is finished, the list is shown with the checked total and cleaning
     * is enabled.
     */
    private void updateView() {
        adapter.notifyDataSetChanged();

        // nothing found
        if ((category.items.size() == 0) ) {
            scanImage.setBackgroundResource(R.drawable.ic_find1);
            scanImage.setVisibility(View.INVISIBLE);
            cleanButton.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.INVISIBLE);
            if(showDialogs) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.app_name));
                alertDialog.setMessage(getString(R.string.not_found_large_file));
                alertDialog.setIcon(R.drawable.common_checkbox1_checked);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                alertDialog.show();
            }
        }
        else if (scanFinished) {
            scanning = false;
            cleanButton.setText(R.string.clean);
            fileList.setVisibility(View.VISIBLE);
            scanImage.setBackgroundResource(R.drawable.ic_find1);
            scanImage.setVisibility(View.INVISIBLE);
            totalSizeText.setText(AppUtils.formatFileSize(this, computeSelectedSize()));
            cleanButton.setEnabled(true);

        }
    }

    /**
     * Runs for message 4355. When no checked items remain, the button and list are hidden; the
     * dialog then shows the freed size and closes the activity on OK.
     */
    private void onCleanFinished() {
        if (cleaned) {
            if (computeSelectedSize() == 0) {
                cleanButton.setVisibility(View.INVISIBLE);
                fileList.setVisibility(View.INVISIBLE);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(getString(R.string.cleaned) + " " + StorageUtils.formatSize(selectedSize));
            alertDialog.setIcon(R.drawable.common_checkbox1_checked);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alertDialog.show();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each listener callback posts to uiHandler: 4145 on start, 4146 with the found item in
     * msg.obj, and 4147 after completion. The handler ignores the first two.
     */
    private void startScan() {
        LargeFileScanTask task = new LargeFileScanTask(new ScanListener() {
            @Override
            public void onScanStart() {
                uiHandler.obtainMessage(4145).sendToTarget();
            }

            @Override
            public void onItemFound(CacheItem cacheItem) {
                Message msg = uiHandler.obtainMessage(4146);
                msg.obj = cacheItem;
                msg.sendToTarget();
            }

            @Override
            public void onScanComplete(ArrayList<CacheItem> items) {
                // The children of every group are appended to the one category under key 6.
                // category.size is overwritten on each pass, so it ends with the last group's
                // size.
                for (CacheItem grp : items) {
                    String key = grp.children.get(0).path;

                    category = categories.get(6);

                    category.items.addAll(grp.children);
                    category.size = grp.size;
                }
                uiHandler.obtainMessage(4147).sendToTarget();
            }
        });

        task.execute();
    }

    /**
     * Computes the same sum as updateTotalSize without touching the view; it returns the total and
     * also leaves it in selectedSize.
     */
    private long computeSelectedSize() {
        selectedSize = 0;
        for (int i = 0; i < category.items.size(); i++) {
            CacheItem junk = category.items.get(i);
            if (junk.checked) selectedSize += junk.size;
        }

        return selectedSize;
    }
}
