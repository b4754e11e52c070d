/*
 * First screen of passcode setup: it takes a numeric entry and either forwards it for confirmation
 * or, when an expected code is already known, saves it. Like ConfirmPasswordActivity, it takes the
 * expected code from the PASS extra and lets a non-empty SharedPrefs PASSCODE override it. Entries
 * made with no expected code go to ConfirmPasswordActivity as its PASS extra. A match against a
 * known code is written to LockPrefs and SharedPrefs before the screen closes. Back is ignored.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Password;

public class CreatePasswordActivity extends Activity implements BlurLockView.OnLeftButtonClickListener, BlurLockView.OnPasswordInputListener {

    String password;
    BlurLockView blurLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String newPass = (String) SharedPrefs.get("PASSCODE", "");

        setContentView(R.layout.lock_screen_activity);

        String title = getIntent().getStringExtra("TITLE");
        password = getIntent().getStringExtra("PASS");
        // A saved PASSCODE wins over the extra, so after setup this screen only re-checks the
        // stored code.
        if (!newPass.equals("")) {
            password = newPass;
        }

        setupLockView(title);

    }

    private void setupLockView(String title) {
        blurLockView = findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setOnLeftButtonClickListener(this);
        blurLockView.setType(Password.NUMBER, true);
        if (title != null) {
            blurLockView.setTitle(title);
        } else {
            blurLockView.setTitle("Input Password");
        }
        if (password != null) {
            blurLockView.setCorrectPassword(password);
        } else {
            blurLockView.setCorrectPassword("1111");
        }
        blurLockView.setRightButton("Clear");
        blurLockView.setLeftButton("");
    }


    @Override
    public void onClick() {

    }

    @Override
    public void input(String inputPassword) {

    }

    @Override
    public void incorrect(String password) {
        // With a known code a mismatch only warns; with none, whatever was typed starts the
        // confirm step, for example an entry of 2580 with no extra and nothing saved is sent on to
        // ConfirmPasswordActivity, which then expects 2580.
        if (this.password != null) {
            Toast.makeText(this, "Password does not match", Toast.LENGTH_LONG).show();
        } else {
            startConfirmActivity(password);
        }
    }

    @Override
    public void correct(String password) {
        // Mirrors incorrect: with no known code, even an entry matching the fallback is forwarded
        // rather than saved.
        if (this.password == null || this.password.length() <= 0) {
            startConfirmActivity(password);
        } else {
            LockPrefs.savePasscode(this, password);
            SharedPrefs.put("PASSCODE", password);
            // Unlike ConfirmPasswordActivity, a match here returns to whatever started this screen
            // instead of opening MainActivity.
            finish();
        }
    }

    private void startConfirmActivity(String password) {
        Intent i = new Intent(this, ConfirmPasswordActivity.class);
        i.putExtra("TITLE", "Confrim password");
        i.putExtra("PASS", password);
        startActivity(i);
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
