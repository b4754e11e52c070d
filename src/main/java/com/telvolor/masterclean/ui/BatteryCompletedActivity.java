/*
 * Result screen of the battery saver. It reads the count from the save extra, using 0 when the
 * extra is missing, and formats it into textSaved with the battery_apps_hibernated string.
 */
package com.telvolor.masterclean.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

/** End of the battery saver: how many apps were hibernated ("save"). */
public class BatteryCompletedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_completed);
        int saved = getIntent().getIntExtra("save", 0);
        ((TextView) findViewById(R.id.textSaved)).setText(getString(R.string.battery_apps_hibernated, saved));
    }
}
