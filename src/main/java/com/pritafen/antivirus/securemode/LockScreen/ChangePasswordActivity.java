/*
 * Runs a three-step passcode change on one lock view: check the old code, take a new one, then
 * confirm it. The field step moves from stepOld to stepNew to stepConfirm. In each step, the
 * view's expected password decides whether correct or incorrect fires. The old code is loaded from
 * LockPrefs before setup. After confirmation, the new code is written to both LockPrefs and
 * SharedPrefs. Cancel writes the old code back and closes, while Back does nothing.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Password;

public class ChangePasswordActivity extends Activity implements BlurLockView.OnLeftButtonClickListener, BlurLockView.OnPasswordInputListener {

    BlurLockView blurLockView;
    int step;
    int stepOld = 1;
    int stepNew = 2;
    int stepConfirm = 3;
    String savedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedPassword = LockPrefs.getPasscode(this);

        setContentView(R.layout.lock_screen_activity);

        step = stepOld;

        setupLockView();
    }

    private void setupLockView() {
        blurLockView = (BlurLockView) findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setOnLeftButtonClickListener(this);
        blurLockView.setType(Password.NUMBER, true);
        blurLockView.setTitle("Input old PassWord");
        blurLockView.setCorrectPassword(savedPassword);
        blurLockView.setRightButton("Clear");
        blurLockView.setLeftButton("Cancel");
    }

    public void input(String password) {
    }

    /**
     * During stepNew the view still expects the old code, so any different entry lands here and is
     * taken as the new code, which then becomes the expected value for the confirm step; for
     * example, with an old code of 1234, entering 5678 moves to stepConfirm with 5678 expected.
     */
    public void incorrect(String password) {

        if (step == stepOld || step == stepConfirm) {
            Toast.makeText(this, "Password not match", Toast.LENGTH_SHORT).show();
        } else if (step == stepNew) {
            blurLockView.setTitle("Confirm new Password");
            blurLockView.setType(Password.NUMBER, true);
            blurLockView.setCorrectPassword(password);
            step = stepConfirm;
        }
    }

    public void correct(String password) {
        if (step == stepOld) {
            blurLockView.setTitle("Input new Password");
            blurLockView.setType(Password.NUMBER, true);
            step = stepNew;
        } else if (step == stepNew) {
            blurLockView.setTitle("Confirm new Password");
            blurLockView.setType(Password.NUMBER, true);
            blurLockView.setCorrectPassword(password);
            step = stepConfirm;
        } else if (step == stepConfirm) {
            // Both stores are written because AppLockActivity checks the LockPrefs code, while the
            // create and confirm screens read the SharedPrefs PASSCODE first.
            LockPrefs.savePasscode(this, password);
            SharedPrefs.put("PASSCODE", password);
            finish();
        }
    }

    public void onClick() {
        // savedPassword was read in onCreate, so this restores the code as it stood before the
        // activity started.
        LockPrefs.savePasscode(this, savedPassword);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }
}
