/*
 * Shows a numeric lock screen over a locked app and lets the user through only after the passcode
 * stored in LockPrefs is entered. On a correct entry, the app name from the APP_NAME extra is
 * recorded in LockPrefs and announced by a local broadcast. The task is then sent back and the
 * screen closes. A wrong entry only shows a toast, and Back is overridden with an empty body, so a
 * correct passcode is the only way past.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Password;

public class AppLockActivity extends Activity {

    BlurLockView blurLockView;
    String appName;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_activity);

        appName = getIntent().getStringExtra("APP_NAME");
        handler = new Handler();
        setupLockView();
    }

    private void setupLockView() {
        blurLockView = (BlurLockView) findViewById(R.id.blurlockview);
        // The passcode is read once during setup, so a code changed while this screen is open is
        // only picked up when the screen is created again.
        blurLockView.setCorrectPassword(LockPrefs.getPasscode(this));
        blurLockView.setOnPasswordInputListener(new BlurLockView.OnPasswordInputListener() {
            public void correct(String inputPassword) {
                // An empty name skips the bookkeeping, the broadcast and moveTaskToBack, but the
                // screen still closes below.
                if (appName.length() > 0) {
                    LockPrefs.saveLastUnlockedApp(AppLockActivity.this, appName);
                    LockPrefs.saveLastApp(AppLockActivity.this, appName);

                    Intent intent = new Intent("APP_LOCK_LAST_UNLOCKED_ACTIVITY");
                    intent.putExtra("APP_LOCK_UNLOCKED_PACKAGE", appName);
                    LocalBroadcastManager.getInstance(AppLockActivity.this).sendBroadcast(intent);

                    // Passing true sends the whole task behind other tasks even if this activity
                    // is not its root, and finish then removes this screen from it.
                    moveTaskToBack(true);
                }
                finish();
            }

            @Override
            public void incorrect(String inputPassword) {
                Toast.makeText(AppLockActivity.this, "Incorrect Password", Toast.LENGTH_LONG).show();
            }

            @Override
            public void input(String inputPassword) {

            }
        });
        blurLockView.setOnLeftButtonClickListener(new BlurLockView.OnLeftButtonClickListener() {
            public void onClick() {
            }
        });
        blurLockView.setType(Password.NUMBER, true);
        blurLockView.setTitle("Input Pass");
        blurLockView.setRightButton("Clear");
        blurLockView.setLeftButton("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

}
