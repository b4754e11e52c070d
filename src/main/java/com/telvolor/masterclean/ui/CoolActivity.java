/*
 * Shows a CPU-cooler screen whose reading is the battery temperature, taken from the sticky
 * battery-changed broadcast. The launching intent's action picks one of three self-reposting
 * Runnables on a shared Handler. ScanRunnable, for "scan", grades the reading as normal, hot or
 * very hot. TemperatureTicker, for boot or "complete", and CooldownRunnable, for "cooldone", hold
 * the reading near 35 and display it 2 degrees lower. Each tick reposts every 1950 ms until
 * onDestroy clears the handler, and a scan sweep animation reveals the reading and the button that
 * leads to CoolerDetectActivity.
 */
package com.telvolor.masterclean.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.util.AppUtils;

import garvivio.bananaone.app.BananaApp;

import java.text.DecimalFormat;
import java.util.Random;

public class CoolActivity extends BaseActivity2 implements View.OnClickListener {

    private Toolbar toolbar;


    private TextView overheatButton;
    private ImageView cpuImage;
    private ImageView fanImage;
    private RelativeLayout overheatLayout;

    private ImageView scanLightImage;
    private Animation scanAnimation;
    private TextView scanText;

    private TextView batteryStatusText;
    private TextView temperatureText;

    /**
     * Degrees Celsius; the battery extra is in tenths, so a raw 362 becomes 36.2. It stays 0 until
     * a Runnable has run, and onClick passes whatever value it holds.
     */
    private double temperature;

    /**
     * Counts ScanRunnable ticks between fresh battery reads.
     */
    private int scanCount = 0;

    /**
     * True on the boot, "complete" and "cooldone" paths; it lowers the shown value by 2 and makes
     * ScanRunnable stop.
     */
    private boolean coolDone = false;

    /**
     * Random jitter in the range [-0.1, 0.1) added to the reading on each tick.
     */
    private double tempDelta;

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    Runnable cooldownRunnable;
    Runnable scanRunnable;
    /**
     * Created only when the action matches one of the known values, so it stays null otherwise and
     * onDestroy checks for that.
     */
    private Handler handler;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cool);

        setTitle(getString(R.string.app_cpu_cooler));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        overheatButton = (TextView) findViewById(R.id.buttonOverheating);
        overheatLayout = (RelativeLayout) findViewById(R.id.relativeOverheating);
        batteryStatusText = (TextView) findViewById(R.id.status_battery);

        overheatButton.setOnClickListener(this);

        scanText = (TextView) findViewById(R.id.textScaning);
        scanLightImage = (ImageView) findViewById(R.id.scanlight);
        fanImage = (ImageView) findViewById(R.id.imageFanCpu);
        cpuImage = (ImageView) findViewById(R.id.imageCpu);

        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_cpu);

        scanLightImage.startAnimation(scanAnimation);

        AppUtils.setPackageName(getPackageName());


        // When the sweep ends, the scan light and label are hidden and the reading, status and
        // overheat button are revealed; temperatureText is assigned below, before this callback
        // can fire.
        scanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                scanLightImage.setVisibility(View.INVISIBLE);

                scanLightImage.setAlpha(0);

                scanText.setVisibility(View.INVISIBLE);

                temperatureText.setVisibility(View.VISIBLE);
                batteryStatusText.setVisibility(View.VISIBLE);
                overheatButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        temperatureText = (TextView) findViewById(R.id.temperature);


        // device boots
        if (Intent.ACTION_BOOT_COMPLETED.equals(getIntent().getAction()))
        {
            // Boot and "complete" run the same ticker and show the just-cooled status; an intent
            // carries a single action, so at most one of these if blocks matches.
            coolDone = true;
            handler = new Handler();
            cooldownRunnable = new TemperatureTicker();
            handler.postDelayed(cooldownRunnable, 0);
            batteryStatusText.setText(getString(R.string.Temperature_Status_Just_Cool));
            cpuImage.setImageResource(R.drawable.ic_cpu_cool);
        }

        if ("complete".equals(getIntent().getAction())){
            coolDone = true;
            handler = new Handler();
            cooldownRunnable = new TemperatureTicker();
            handler.postDelayed(cooldownRunnable, 0);
            batteryStatusText.setText(getString(R.string.Temperature_Status_Just_Cool));
            cpuImage.setImageResource(R.drawable.ic_cpu_cool);
        }

        // Scan path: coolDone stays false here, so ScanRunnable keeps reposting and shows the
        // reading without the 2-degree deduction.
        if ("scan".equals(getIntent().getAction()))
        {
            handler = new Handler();
            scanRunnable = new ScanRunnable();
            handler.postDelayed(scanRunnable, 0);
        }

        if ("cooldone".equals(getIntent().getAction()))
        {
            coolDone = true;
            handler = new Handler();
            cooldownRunnable = new CooldownRunnable();
            handler.postDelayed(cooldownRunnable, 0);

            // coolDone was set just above, so deducted is 2 in this block.
            int deducted = 0;

            if (coolDone)
            {
                deducted = 2;
            }

            DecimalFormat df = new DecimalFormat("#.00");

            // temperature still holds its earlier value, 0 on a fresh start, because the posted
            // runnable has not run yet; the first tick replaces this text.
            String tempString = df.format(temperature - deducted);

            temperatureText.setText(tempString + "\u00B0C");


            if (getIntent().getAction().equals("cooldone"))
            {
                batteryStatusText.setText(getString(R.string.Temperature_Status_Good));
            }

        }

        toolbar = (Toolbar) findViewById(R.id.cool_bar_tool);
        toolbar.setNavigationOnClickListener(new BackClickListener());

    }

    /**
     * Only the overheat button is wired here, and the Runnables later replace its listener with
     * ones that just finish, so this hand-off works only before the first TemperatureTicker or
     * CooldownRunnable tick.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.buttonOverheating)
        {
            Intent coolerDetect = new Intent(this, CoolerDetectActivity.class);
            coolerDetect.putExtra("temperature", temperature);
            startActivity(coolerDetect);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up navigation finishes only inside the ad's finish callback, so the screen stays open
        // until that callback runs.
        if (item.getItemId() == android.R.id.home)
        {
            bananaApp.showAd(new BananaApp.OnFinishListener() {
                @Override
                public void onFinish(boolean clicked) {
                    finish();
                }
            });

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same ad-then-finish flow as the options-menu home item.
        bananaApp.showAd(new BananaApp.OnFinishListener() {
            @Override
            public void onFinish(boolean clicked) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending tick; without this, the self-reposting Runnables
        // would keep running after the activity is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Installed by TemperatureTicker so the overheat button simply closes the screen.
     */
    class CloseClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            finish();
        }
    }

    /**
     * Installed by CooldownRunnable; like CloseClickListener, it only finishes.
     */
    class FinishClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            finish();
        }
    }

    /**
     * Boot/complete tick: it reads the battery, holds the value at 35.0 if at or above, otherwise
     * lowers it by 0.5, then adds jitter and floors to one decimal. Example: raw 362 gives 36.2,
     * clamped to 35.0, plus 0.07 gives 35.07, floored to 35.0, and shown as 33.00°C after the
     * 2-degree deduction.
     */
    class TemperatureTicker implements Runnable
    {
        @SuppressLint("SetTextI18n")
        @Override
        public void run()
        {

            // A null receiver registers nothing and only returns the sticky battery intent, which
            // can be null.
            Intent batteryStatusIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


            if (batteryStatusIntent != null)
            {
                temperature = (double) batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }

            // The clamp applies to each fresh reading; if the intent is null, the previous value
            // is adjusted again and keeps dropping by 0.5 per tick.
            if (temperature >= 35.0)
            {
                temperature = 35.0;
            }

            else if (temperature < 35.0)
            {
                temperature -= .5;
            }

            random = new Random();

            tempDelta = random.nextFloat() * 0.2 - 0.1;

            temperature += tempDelta;

            int deducted = 0;

            if (coolDone)
            {
                deducted = 2;
            }

            // Floors to one decimal: 35.07 * 10 = 350.7, floored to 350, divided back to 35.0;
            // negative jitter floors downwards, so 34.93 becomes 34.9.
            temperature = Math.floor(temperature * 10) / 10;

            // "#.00" always prints two decimals and drops a leading zero for values below 1.
            DecimalFormat df = new DecimalFormat("#.00");

            String tempString = df.format(temperature - deducted);

            temperatureText.setText(tempString + "\u00B0C");
            overheatButton.setText(getString(R.string.Detect_Overheating_Apps_Ok));
            // Replacing the listener on every tick turns the button into a plain close action.
            overheatButton.setOnClickListener(new CloseClickListener());

            // Reposts itself every 1950 ms until onDestroy clears the handler.
            handler.postDelayed(this, 1950);
        }
    }

    /**
     * Same read, clamp, jitter and display as TemperatureTicker, run for the "cooldone" action; it
     * differs only in attaching FinishClickListener.
     */
    class CooldownRunnable implements Runnable
    {
        @SuppressLint("SetTextI18n")
        @Override
        public void run()
        {
            Intent batteryStatusIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (batteryStatusIntent != null)
            {
                temperature = (double) batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }

            if (temperature >= 35.0)
            {
                temperature = 35.0;
            }

            else if (temperature < 35.0)
            {
                temperature -= .5;
            }

            random = new Random();
            
            tempDelta = random.nextFloat() * 0.2 - 0.1;
            
            temperature += tempDelta;

            int deducted = 0;

            if (coolDone)
            {
                deducted = 2;
            }

            temperature = Math.floor(temperature * 10) / 10;

            DecimalFormat df = new DecimalFormat("#.00");

            String tempString = df.format(temperature - deducted);

            temperatureText.setText(tempString + "\u00B0C");
            overheatButton.setText(getString(R.string.Detect_Overheating_Apps_Ok));
            overheatButton.setOnClickListener(new FinishClickListener());

            handler.postDelayed(this, 1950);


        }
    }



    /**
     * Scan tick: it refreshes the reading periodically, adds jitter and grades the result by fixed
     * thresholds, with no clamp.
     */
    class ScanRunnable implements Runnable
    {

        @SuppressLint("SetTextI18n")
        @Override
        public void run()
        {

            if (!coolDone)
            {
                Intent batteryStatusIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                // Trace: the first run reads at count 0 and moves to 1; runs at counts 1, 2 and 3
                // only jitter the held value; the run at count 4 reads again, resets to 0 and
                // increments to 1, so reads fall on runs 1, 5, 9 and so on.
                if (scanCount == 0)
                {
                    if (batteryStatusIntent != null)
                    {
                        temperature = (double) batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    }
                }

                // re-read the real battery temperature every fourth tick
                if (scanCount == 4)
                {

                    if (batteryStatusIntent != null)
                    {
                        temperature = (double) batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    }
                    scanCount = 0;
                }

                scanCount ++;

                random = new Random();

                tempDelta = random.nextFloat() * 0.2 - 0.1;

                temperature += tempDelta;

                // Floored before grading, so a jittered 34.56 becomes 34.5 and still counts as
                // normal.
                temperature = Math.floor(temperature * 10) / 10;

                int deducted = 0;

                if (coolDone)
                {
                    deducted = 2;
                }

                DecimalFormat df = new DecimalFormat("#.00");

                String tempString = df.format(temperature - deducted);

                temperatureText.setText(tempString + "\u00B0C");

                // Grading uses the value before the deduction: 34.5 and below is normal, above
                // 34.5 up to 37.0 is hot, and above 37.0 is very hot. For example, 36.2 gets the
                // hot status, hot button background and hot CPU image.
                if (temperature <= 34.5)
                {
                    overheatButton.setText(getString(R.string.Detect_Overheating_Apps));
                    batteryStatusText.setText(getString(R.string.Temperature_Status_Normal));
                    cpuImage.setImageResource(R.drawable.ic_cpu_cool);
                    overheatButton.setBackgroundResource(R.drawable.button_detect_selector);
                }

                else if (34.5 < temperature && temperature <= 37.0)
                {
                    overheatButton.setText(getString(R.string.Detect_Overheating_Apps));
                    batteryStatusText.setText(getString(R.string.Temperature_Status_Hot));
                    overheatButton.setBackgroundResource(R.drawable.button_detect_hot);
                    cpuImage.setImageResource(R.drawable.ic_cpu_hot);
                }

                else if (temperature > 37.0)
                {
                    overheatButton.setText(getString(R.string.Detect_Overheating_Apps));
                    batteryStatusText.setText(getString(R.string.Temperature_Status_So_Hot));
                    overheatButton.setBackgroundResource(R.drawable.button_detect_so_hot);
                    cpuImage.setImageResource(R.drawable.ic_cpu_so_hot);
                }

                handler.postDelayed(this, 1950);
            }

            else
            {
                // With coolDone set, the tick removes itself and does not repost, which ends the
                // scan loop.
                handler.removeCallbacks(scanRunnable);
            }


        }
    }

    /**
     * Toolbar navigation finishes directly, without the ad shown by the options-menu home item and
     * the back press.
     */
    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {

            finish();

        }
    }
}
