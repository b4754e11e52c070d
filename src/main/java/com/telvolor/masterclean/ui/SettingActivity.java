/*
 * Lets the user toggle sound and notifications and create a home-screen shortcut to MainActivity.
 * Each switch writes its state to the default SharedPreferences as soon as it changes, under
 * enable_sound (default false) and enable_notication (default true). On Android 8.0 and above the
 * shortcut is pinned through ShortcutManager; below that, the legacy launcher install intent is
 * broadcast. Both paths record the shortcut in AppConfig.
 */
package com.telvolor.masterclean.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.util.AppConfig;
import com.telvolor.masterclean.util.ToastUtils;

public class SettingActivity extends BaseActivity2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch soundSwitch;
    private Switch notificationSwitch;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private RadioButton shortcutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        soundSwitch = (Switch) findViewById(R.id.switch_sound);
        notificationSwitch = (Switch) findViewById(R.id.switch_notification);

        // Listeners are attached before setChecked, so restoring a stored value that differs from
        // the switch's current state also goes through onCheckedChanged and is committed again.
        soundSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);


        soundSwitch.setChecked(prefs.getBoolean("enable_sound", false));
        notificationSwitch.setChecked(prefs.getBoolean("enable_notication", true));

        // Writes the notification state back, so enable_notication is stored even when it only had
        // its default value.
        prefsEditor.commit();
        prefsEditor.putBoolean("enable_notication", notificationSwitch.isChecked());
        prefsEditor.commit();
        shortcutButton = (RadioButton) findViewById(R.id.radioCreateShortcut);
        shortcutButton.setOnClickListener(this);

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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps to its own key, and the change is committed at once.
        if(buttonView.getId() == R.id.switch_sound) {
            prefsEditor.putBoolean("enable_sound", isChecked);
            prefsEditor.commit();
        }
        if(buttonView.getId() == R.id.switch_notification) {
            prefsEditor.putBoolean("enable_notication", isChecked);
            prefsEditor.commit();
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.radioCreateShortcut) {
            createShortcut();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void createShortcut() {
        // On Android 8.0 and above, a ShortcutInfo whose id is the app name launches MainActivity
        // with the shortcut action. Its result intent is broadcast, and a pin request is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);

            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(hostContext, this.getString(R.string.app_name));
            builder.setShortLabel(this.getString(R.string.app_name));
            builder.setLongLabel(this.getString(R.string.app_name));

            Icon icon = Icon.createWithResource(hostContext, R.drawable.short_cut_icon);
            builder.setIcon(icon);
            Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
            launchIntent.setAction("com.superclean.boost.shortcut");
            launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
            launchIntent.putExtra("duplicate", false);

            builder.setIntent(launchIntent);


            AppConfig. setShortCut(context, true);
            sendBroadcast(manager.createShortcutResultIntent(builder.build()));
            manager.requestPinShortcut(builder.build(), null);

        }
        else {

            // Below 8.0, the launcher's install-shortcut broadcast carries the label "Boost", the
            // icon bitmap and the launch intent.
            Intent addShortcutIntent = new Intent();
            addShortcutIntent .setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            addShortcutIntent .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Boost");
            addShortcutIntent.putExtra("duplicate", false);

            addShortcutIntent .putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    BitmapFactory.decodeResource(getResources(), R.drawable.short_cut_icon));

            // This launch intent gives only the action and the default category, with no
            // component, unlike the intent used on 8.0 and above.
            Intent shortcutIntent = new Intent();

            shortcutIntent.setAction("com.superclean.boost.shortcut");
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);

            sendBroadcast(addShortcutIntent);
            AppConfig. setShortCut(context, true);
            ToastUtils.showToast(this, "Super Cleaner (Shortcut Boost icon has been created)");
        }
    }
}
