/*
 * Shows the device temperature passed in the "temperature" extra, colours the screen by how hot it
 * is, and lets the user kill running processes before the cooling animation. onCreate binds
 * CoreService; on connect, DetectServiceConnection registers this activity as callback and starts
 * a scan. The scan's onStart, onProgress and onProcessesLoaded callbacks drive a loading dialog
 * and fill the list with every process ticked. Cool Now kills the ticked packages through the
 * bound service and opens CoolerAnimationActivity with a bare intent, which makes that screen stop
 * CoreService too.
 */
package com.telvolor.masterclean.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.adapter.AppKillAdapter;
import com.telvolor.masterclean.base.BaseActivity;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.service.CoreService;

import java.text.DecimalFormat;
import java.util.List;

/**
 * CoolerOptimize detect activity
 *
 */
public class CoolerDetectActivity extends BaseActivity implements CoreService.CleanCallback {
    private Toolbar toolbar;
    private CoreService coreService;
    private List<ProcessInfo> processes;
    private AppKillAdapter processAdapter;

    private RelativeLayout temperatureLayout;
    private RelativeLayout overheatingLayout;
    private TextView coolNowButton;

    /**
     * Shown with a °C suffix; 0 when the extra is missing.
     */
    private double temperature;
    private TextView temperatureText;
    private TextView captionText;

    private SweetAlertDialog loadingDialog;
    private ListView processList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cooler_detect);

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        loadingDialog.setTitleText("Loading");
        // Not cancelable, so the dialog stays up until onProcessesLoaded dismisses it.
        loadingDialog.setCancelable(false);

        Window window = getWindow();

        /* Show temperature from intent */
        Intent intent = getIntent();
        temperature = intent.getDoubleExtra("temperature", 0);
        // "#.00" always prints two decimals but no leading zero: 36.456 becomes "36.46", and a
        // missing extra (0) becomes ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String temperatureStr = df.format(temperature);

        temperatureLayout = (RelativeLayout) findViewById(R.id.relativeTemperature);
        overheatingLayout = (RelativeLayout) findViewById(R.id.relativeOverheating);

        coolNowButton = (TextView) findViewById(R.id.buttonOverheating);
        coolNowButton.setText(getString(R.string.Cool_Now));

        temperatureText = (TextView) findViewById(R.id.textTemperature);
        captionText = (TextView) findViewById(R.id.textCaption);

        temperatureText.setText(temperatureStr + "°C");
        coolNowButton.setOnClickListener(new CoolNowClickListener());

        toolbar = (Toolbar) findViewById(R.id.cool_tool_bar);

        // Three bands: above 37 is so hot, above 34.5 up to 37 is hot, 34.5 and below is normal;
        // 37.0 itself is hot. NaN matches none and keeps the layout's own colours and caption.
        if (temperature > 37) {

            toolbar.setBackgroundColor(getResources().getColor(R.color.so_hot_battery));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.so_hot_battery));
            }

            temperatureLayout.setBackgroundColor(getResources().getColor(R.color.so_hot_battery));
            coolNowButton.setBackgroundResource(R.drawable.button_detect_so_hot);
            captionText.setText(getString(R.string.Temperature_Status_So_Hot));

        } else if (37 >= temperature && temperature > 34.5) {

            toolbar.setBackgroundColor(getResources().getColor(R.color.hot_battery));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.hot_battery));
            }

            temperatureLayout.setBackgroundColor(getResources().getColor(R.color.hot_battery));
            coolNowButton.setBackgroundResource(R.drawable.button_detect_hot);
            captionText.setText(getString(R.string.Temperature_Status_Hot));

        } else if (temperature <= 34.5) {

            toolbar.setBackgroundColor(getResources().getColor(R.color.cool_battery));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.cool_battery));
            }

            temperatureLayout.setBackgroundColor(getResources().getColor(R.color.cool_battery));
            coolNowButton.setBackgroundResource(R.drawable.button_detect_normal);
            captionText.setText(getString(R.string.Temperature_Status_Normal));
        }

        toolbar.setNavigationOnClickListener(new NavigateBackListener());
        processList = (ListView) findViewById(R.id.list);
        // Scanning starts only once this binding completes; until then processes stays null.
        bindService(new Intent(this, CoreService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the service before unbinding, so the service no longer holds
        // it as callback.
        if (coreService != null)
            coreService.setCallback(null);
        // serviceConnection comes from a field initialiser and is never reassigned, so the unbind
        // always runs.
        if (serviceConnection != null)
            unbindService(serviceConnection);
    }

    class NavigateBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Kill the listed processes, start animation and close Activity
     *
     */
    class CoolNowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // With no scan result yet there is nothing to kill; the animation still starts, but
            // this screen is not finished and stays underneath.
            if (processes == null) {
                startActivity(new Intent(CoolerDetectActivity.this, CoolerAnimationActivity.class));
                return;
            }
            for (int i = 0; i < processes.size(); i++) {
                // processes arrives only through the service callback, so coreService has been set
                // by the time this loop runs. Only the ticked processes are killed.
                if (processes.get(i).checked)
                    coreService.killProcess(processes.get(i).packageName);

            }

            startActivity(new Intent(CoolerDetectActivity.this, CoolerAnimationActivity.class));
            finish();
        }
    }

    /**
     * Service connection
     *
     */
    class DetectServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The scan starts only here, so every scan callback arrives after coreService has been
            // set.
            coreService = ((CoreService.CoreBinder) service).getService();
            coreService.setCallback(CoolerDetectActivity.this);
            coreService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            coreService.setCallback(null);
            coreService = null;
        }

    }

    private ServiceConnection serviceConnection = new DetectServiceConnection();

    @Override
    public void onStart(Context context) {
        // Shown at scan start and dismissed only in onProcessesLoaded.
        loadingDialog.show();
    }

    @Override
    public void onProgress(Context context, int current, int total) {
        // The title counts scanned items: current 3 and total 10 give "Loading 3/10".
        loadingDialog.setTitleText("Loading " + current + "/" + total);
    }

    @Override
    public void onProcessesLoaded(Context context, final List<ProcessInfo> processes) {
        loadingDialog.dismiss();
        // The same list object goes to the adapter, so CoolNowClickListener reads the checked
        // flags of the rows shown. Every process starts ticked, so unless a flag changes, Cool Now
        // kills all of them.
        this.processes = processes;
        for (ProcessInfo process : processes) {
            process.checked = true;
        }
        processAdapter = new AppKillAdapter(CoolerDetectActivity.this, R.layout.list_item_cooler_process, processes);
        processList.setAdapter(processAdapter);
    }

    @Override
    public void onFinished(Context context, long cleanedSize) {

    }

    @Override
    public void onDone(Context context) {

    }
}
