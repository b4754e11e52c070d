/*
 * Explains the accessibility step of app lock and records the user's choice. Enable sets the
 * SuperService flag, opens the system accessibility settings and, where overlays are allowed,
 * starts FloatingViewAccessibilityServiceOpen over that screen. Cancel and Back both store Cancel
 * under ApplockService. Every choice closes the screen, but the Up arrow closes it without storing
 * anything.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.base.BaseActivity2;

public class HelpAccessibilityService extends BaseActivity2 implements View.OnClickListener{


    LinearLayout enableLayout;
    LinearLayout cancelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_accessibility_service);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        enableLayout = findViewById(R.id.enable_applock_layout);
        enableLayout.setOnClickListener(this);

        cancelLayout = findViewById(R.id.cancel_applock_layout);
        cancelLayout.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Switching on R.id values needs them to be compile-time constants, which holds in an
        // application module but not in a library module.
        int id = view.getId();
        switch (id) {
            case R.id.enable_applock_layout:
                SharedPrefs.put("SuperService", true);
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                // Below Android M, drawing over other apps needs no runtime grant; from M on,
                // canDrawOverlays must be true, because the service adds its overlay window in
                // onCreate.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    startService(new Intent(this, FloatingViewAccessibilityServiceOpen.class));
                }
                finish();
                break;
            case R.id.cancel_applock_layout:
                SharedPrefs.put("ApplockService", "Cancel");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated as Cancel, so the same preference value is written whichever way the
        // user declines.
        SharedPrefs.put("ApplockService", "Cancel");
        finish();
    }
}
