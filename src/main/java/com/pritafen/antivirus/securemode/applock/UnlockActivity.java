/*
 * Lock screen shown over a locked app, with the app's label and icon taken from the package in the
 * APP_LOCK_TOP_PACKAGE extra. Unlocking sends that package in a local broadcast to AppLockService,
 * which records it and answers with APP_LOCK_FINISH_ACTIVITY, and finishReceiver then closes this
 * screen. Cancel and Back go to the home screen instead.
 */
package com.pritafen.antivirus.securemode.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.util.TypefaceUtils;

public class UnlockActivity extends AppCompatActivity {
    private TextView appNameView;
    private ImageView appIconView;
    private String topPackage = null;
    private TextView cancelView;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "APP_LOCK_FINISH_ACTIVITY".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_unlocked);
        initViews();

        topPackage = getIntent().getStringExtra("APP_LOCK_TOP_PACKAGE");
        try {
            // An unknown or uninstalled package only logs the exception, leaving the layout's
            // default name and icon in place.
            ApplicationInfo info = getPackageManager().getApplicationInfo(topPackage, 0);
            appNameView.setText(info.loadLabel(getPackageManager()));
            appIconView.setImageDrawable(info.loadIcon(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("APP_LOCK_FINISH_ACTIVITY");
        // Registered in onCreate and removed in onDestroy, so the finish broadcast can close this
        // screen for its whole lifetime.
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
    }

    private void initViews() {
        TypefaceUtils.applyTypeface(this, this.getWindow().getDecorView().getRootView());
        appNameView = (TextView) findViewById(R.id.unlocked_app_tv_app_name);
        appIconView = (ImageView) findViewById(R.id.unlocked_app_iv_app_icon);

        // cancelView is never bound to a layout view
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Does not finish here; it waits for the service's finish broadcast, so the screen closes only
     * while AppLockService has its receiver registered.
     */
    public void onlick_unlock_app(View view) {
        Intent unlockIntent = new Intent("APP_LOCK_LAST_UNLOCKED_ACTIVITY");
        unlockIntent.putExtra("APP_LOCK_UNLOCKED_PACKAGE", topPackage);

        LocalBroadcastManager.getInstance(this).sendBroadcast(unlockIntent);
    }

    public void onlick_cancel(View view) {
        goHome();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    /**
     * Opens the home screen and then finishes, so leaving this screen does not return to the
     * locked app.
     */
    private void goHome(){
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
