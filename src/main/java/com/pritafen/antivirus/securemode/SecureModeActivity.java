/*
 * Shows the secure-mode settings screen: a master switch, six feature toggles and a row that opens
 * the app list. Each switch is backed by a boolean field and a preferences key. onCreate loads
 * every flag from preferences. updateViews pushes the fields into the switches and enables or
 * disables the feature rows and switches by the master flag. Switch changes and row taps both set
 * a field and call saveAndUpdate, which writes all seven flags and then redraws.
 */
package com.pritafen.antivirus.securemode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.BaseToolbarActivity;
import com.pritafen.antivirus.callback.BaseCallback;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.securemode.applock.AppListActivity;
import com.pritafen.antivirus.util.ViewUtils;

public class SecureModeActivity extends BaseToolbarActivity implements View.OnClickListener {

    private TextView tvOn;
    private TextView tvOff;
    private SwitchCompat secureModeSwitch;

    /**
     * Master flag. While it is false, every feature row and switch is disabled but still shows its
     * stored state.
     */
    private boolean secureModeOn;

    private View lockPaymentLayout;
    private View safeSearchLayout;
    private View lockCallSmsLayout;
    private View lock3gLayout;
    private SwitchCompat lockPaymentSwitch;
    private SwitchCompat safeSearchSwitch;
    private SwitchCompat lockCallSmsSwitch;
    private SwitchCompat lock3gSwitch;
    private boolean lockPaymentOn;
    private boolean safeSearchOn;
    private boolean lockCallSmsOn;
    private boolean lockMobileDataOn;

    private BaseCallback lockOperation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securemode);
        // initViews must follow setContentView, since it looks up views in that layout. It must
        // also come before updateViews, which uses the views that initViews assigns.
        initViews();

        // This is set before updateViews because setChecked there can fire switch listeners, which
        // call saveSettings and read this field.
        this.context = this;

        // Each key must match the one saveSettings writes. Since false is passed as the default, a
        // flag that was never saved reads as off.
        this.secureModeOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_ON", false, this);

        this.lockPaymentOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_LOCK_PAYMENT_ON", false, this);
        this.safeSearchOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_SEARCH_SAFELY_ON", false, this);
        this.lockCallSmsOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_LOCK_CALL_SMS_ON", false, this);
        this.safelyAccessWebOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_SAFELY_ACCESS_WEB", false, this);
        this.lockMobileDataOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_LOCK_MOBILE_DATA_ON", false, this);
        this.onlyAccessWebEmailOn = (Boolean) SharedPrefs.get("SecureModeActivity.SECURE_MODE_ONLY_ACCESS_WEB_EMAIL_ON", false, this);

        // This runs only after every field is loaded, because a listener fired by setChecked saves
        // all seven fields at once.
        updateViews();
    }

    private void updateViews() {
        secureModeSwitch.setChecked(secureModeOn);
        // Green marks the active label: with the flag on, the On text is green and Off is gray,
        // and the reverse when the flag is off.
        if (secureModeOn) {
            tvOn.setTextColor(getResources().getColor(R.color.green));
            tvOff.setTextColor(getResources().getColor(R.color.gray));
        } else {
            tvOn.setTextColor(getResources().getColor(R.color.gray));
            tvOff.setTextColor(getResources().getColor(R.color.green));
        }
        // Disabled views do not deliver clicks, so turning the master switch off also stops row
        // taps from reaching onClick for these layouts.
        lockPaymentLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(lockPaymentLayout, secureModeOn);
        safeSearchLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(safeSearchLayout, secureModeOn);
        lockCallSmsLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(lockCallSmsLayout, secureModeOn);
        lock3gLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(lock3gLayout, secureModeOn);

        safelyAccessWebLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(safelyAccessWebLayout, secureModeOn);
        accessWebEmailLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(accessWebEmailLayout, secureModeOn);

        // The app-lock row has no switch, so only its layout is enabled or disabled.
        lockAppLayout.setEnabled(secureModeOn);
        ViewUtils.setEnabledRecursive(lockAppLayout, secureModeOn);

        lockPaymentSwitch.setEnabled(secureModeOn);
        safeSearchSwitch.setEnabled(secureModeOn);
        lockCallSmsSwitch.setEnabled(secureModeOn);
        lock3gSwitch.setEnabled(secureModeOn);

        safelyAccessWebSwitch.setEnabled(secureModeOn);
        onlyAccessWebEmailSwitch.setEnabled(secureModeOn);

        // The checked states are applied after the enabled states. A switch whose state changes
        // here fires its listener, which stores the same value back and saves again.
        lockPaymentSwitch.setChecked(lockPaymentOn);
        safeSearchSwitch.setChecked(safeSearchOn);
        lockCallSmsSwitch.setChecked(lockCallSmsOn);
        lock3gSwitch.setChecked(lockMobileDataOn);

        safelyAccessWebSwitch.setChecked(safelyAccessWebOn);
        onlyAccessWebEmailSwitch.setChecked(onlyAccessWebEmailOn);
    }

    private void saveSettings() {
        // All seven flags are written on any single change, so every field must already hold its
        // intended value when this runs.
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_ON", secureModeOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_LOCK_PAYMENT_ON", lockPaymentOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_SEARCH_SAFELY_ON", safeSearchOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_LOCK_CALL_SMS_ON", lockCallSmsOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_LOCK_MOBILE_DATA_ON", lockMobileDataOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_SAFELY_ACCESS_WEB", safelyAccessWebOn, context);
        SharedPrefs.put("SecureModeActivity.SECURE_MODE_ONLY_ACCESS_WEB_EMAIL_ON", onlyAccessWebEmailOn, context);
    }

    /**
     * Saving comes first, so the stored flags are already current before updateViews can trigger
     * switch listeners that save again.
     */
    private void saveAndUpdate() {
        saveSettings();
        updateViews();
    }

    /**
     * These fields are declared after the methods but are still instance state. context is
     * assigned in onCreate and read by saveSettings.
     */
    private boolean safelyAccessWebOn;
    private boolean onlyAccessWebEmailOn;
    private Context context;
    private View safelyAccessWebLayout;
    private View accessWebEmailLayout;
    private View lockAppLayout;
    private SwitchCompat safelyAccessWebSwitch;
    private SwitchCompat onlyAccessWebEmailSwitch;

    protected void initViews() {
        bindViews();
        showIcon(R.drawable.ic_secure_mode_white);

        secureModeSwitch = (SwitchCompat) findViewById(R.id.act_securemode_switch_securemode_onoff);
        secureModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning this off only disables the feature controls. Their own flags are saved
                // unchanged and appear again when it is turned back on.
                secureModeOn = isChecked;
                saveAndUpdate();
            }
        });

        tvOn = (TextView) findViewById(R.id.act_securemode_tv_on);
        tvOff = (TextView) findViewById(R.id.act_securemode_tv_off);

        /* Setup feature views */
        lockPaymentLayout = findViewById(R.id.securemode_layout_lock_app_payment);
        // The activity itself handles the row taps through onClick, which branches on the view id.
        lockPaymentLayout.setOnClickListener(this);
        safeSearchLayout = findViewById(R.id.securemode_layout_safe_search);
        safeSearchLayout.setOnClickListener(this);
        lockCallSmsLayout = findViewById(R.id.securemode_layout_lock_call_sms);
        lockCallSmsLayout.setOnClickListener(this);
        lock3gLayout = findViewById(R.id.securemode_layout_lock_3g);
        lock3gLayout.setOnClickListener(this);

        safelyAccessWebLayout = findViewById(R.id.securemode_layout_safely_access_web);
        safelyAccessWebLayout.setOnClickListener(this);
        accessWebEmailLayout = findViewById(R.id.securemode_layout_access_web_email);
        accessWebEmailLayout.setOnClickListener(this);

        lockAppLayout = findViewById(R.id.securemode_layout_lock_app);
        lockAppLayout.setOnClickListener(this);

        /* Setup switches */
        lockPaymentSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_lock_payment);
        // The feature listeners all follow one pattern: copy the new state into the field, then
        // save and redraw. They also fire when updateViews changes a switch, not only on a user
        // toggle.
        lockPaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockPaymentOn = isChecked;
                saveAndUpdate();
            }
        });
        safeSearchSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_search_safely);
        safeSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                safeSearchOn = isChecked;
                saveAndUpdate();
            }
        });
        lockCallSmsSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_lock_call_sms);
        lockCallSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockCallSmsOn = isChecked;
                saveAndUpdate();
            }
        });
        lock3gSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_lock_3g);
        lock3gSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockMobileDataOn = isChecked;
                saveAndUpdate();
            }
        });
        /* Internet surf */
        safelyAccessWebSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_safely_access_web);
        safelyAccessWebSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                safelyAccessWebOn = isChecked;
                saveAndUpdate();
            }
        });
        onlyAccessWebEmailSwitch = (SwitchCompat) findViewById(R.id.securemode_sw_only_access_web_email);
        onlyAccessWebEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onlyAccessWebEmailOn = isChecked;
                saveAndUpdate();
            }
        });
    }

    /**
     * Opens the app-lock list. The view argument is never read, so onClick passes null.
     */
    public void onclick_open_applock(View v) {
        Intent intent = new Intent(this, AppListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.securemode_layout_lock_app_payment: {
                // The field is flipped first, so updateViews then moves the switch to the new
                // state. That switch's listener then saves the same value once more.
                lockPaymentOn = !lockPaymentOn;
                saveAndUpdate();
                break;
            }
            case R.id.securemode_layout_safe_search: {
                safeSearchOn = !safeSearchOn;
                saveAndUpdate();
                break;
            }
            case R.id.securemode_layout_lock_call_sms: {
                lockCallSmsOn = !lockCallSmsOn;
                saveAndUpdate();
                break;
            }
            case R.id.securemode_layout_lock_3g: {
                lockMobileDataOn = !lockMobileDataOn;
                saveAndUpdate();
                break;
            }
            case R.id.securemode_layout_safely_access_web: {
                safelyAccessWebOn = !safelyAccessWebOn;
                saveAndUpdate();
                break;
            }
            case R.id.securemode_layout_access_web_email: {
                onlyAccessWebEmailOn = !onlyAccessWebEmailOn;
                saveAndUpdate();
                break;
            }
            // The app-lock row opens another screen instead of flipping a flag, so nothing is
            // saved here.
            case R.id.securemode_layout_lock_app: {
                onclick_open_applock(null);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so its
     * messages are handled on that thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Status messages are currently ignored
            if (msg.arg1 == 1) {
                return;
            }

            if (msg.arg1 == 0) {
                return;
            }
        }
    };
}
