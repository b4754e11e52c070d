/*
 * Shows the home screen's memory and storage gauges and sends taps on its boost button and six
 * feature cards to other screens. onCreateView inflates the layout, binds the annotated views
 * through ButterKnife, and gives the two circle gauges, the wave view and the pulsators their look
 * and placeholder values. onResume then calls updateStats, which reads current RAM and storage
 * figures and replaces those placeholders. The card handlers share the navigating flag: each sets
 * it before acting, so further card taps are ignored until onResume clears it. The boost, memory,
 * junk and cool actions read timestamps from default shared preferences, and when the last run is
 * recent they show a done message or result screen instead of starting a new one.
 */
package com.telvolor.masterclean.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.AnimationStateChangedListener;
import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.Direction;
import at.grabner.circleprogress.TextMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.antimalware.AntiMalwareActivity;
import com.telvolor.masterclean.base.BaseFragment;
import com.telvolor.masterclean.model.StorageInfo;
import com.telvolor.masterclean.util.MemoryInfo;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.ui.CleanCompleted;
import com.telvolor.masterclean.ui.CoolActivity;
import com.telvolor.masterclean.ui.JunkCleanActivity;
import com.telvolor.masterclean.ui.MemoryCleanActivity;
import com.telvolor.masterclean.ui.SoftwareManageActivity;
import com.telvolor.masterclean.ui.ToolBoxActivity;
import com.telvolor.masterclean.ui.TranperentActivity;
import com.telvolor.masterclean.widget.circleprogress.ArcProgress;

import me.itangqi.waveloadingview.WaveLoadingView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MainFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set to the host activity in onCreateView and used for preferences, intents and toasts; it is
     * null until then.
     */
    Context context;
    /**
     * Guards the card handlers against launching a second screen. It is true from the first card
     * tap until onResume, onDestroyView, onDestroy or the junk-clean toast path sets it false
     * again.
     */
    Boolean navigating;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * These annotated fields are filled by ButterKnife.bind in onCreateView; the remaining views
     * are looked up by id by hand.
     */
    @BindView(R.id.arc_process) ArcProgress arcProcess;
    @BindView(R.id.arc_store) ArcProgress arcStore;
    @BindView(R.id.capacity) TextView capacity;

    PulsatorLayout pulsatorTop;
    PulsatorLayout pulsatorInner;
    ImageView scanAnimationImage;
    WaveLoadingView waveLoadingView;

    CircleProgressView circleView, circleView2;
    @BindView(R.id.buttonBoostNow) Button buttonBoostNow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Must run before any use of arcProcess, arcStore, capacity or buttonBoostNow, which stay
        // null until bound.
        ButterKnife.bind(this, rootView);
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        // Reset here so a recreated view starts with the cards enabled.
        navigating = false;


        pulsatorTop = (PulsatorLayout) rootView.findViewById(R.id.pulsator2);
        pulsatorTop.setCount(1);
        pulsatorTop.start();


        circleView = (CircleProgressView) rootView.findViewById(R.id.circleView);
        circleView.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
            }
        });
        // Values run from 0 to 100, so the gauge reads directly as a percentage. The values set
        // below (24, then 66 after spinning) are placeholders that updateStats replaces on resume.
        circleView.setMaxValue(100);
        circleView.setValue( 0);

        circleView.setValueAnimated(24);
        circleView.setDirection(Direction.CCW);
        circleView.setUnit("%");
        circleView.setUnitVisible(true);
        circleView.setTextSize(50);
        circleView.setUnitSize(40);
        circleView.setAutoTextSize(true);
        circleView.setUnitScale(0.9f);
        circleView.setTextScale(0.9f);
        circleView.setOuterContourColor(Color.WHITE);
        circleView.setInnerContourColor(Color.WHITE);
        circleView.setBarColor(getResources().getColor(R.color.green), getResources().getColor(R.color.green500));

        circleView.setTextColor(Color.WHITE);
        circleView.setText("Text");
        circleView.setTextMode(TextMode.TEXT);
        circleView.setTextMode(TextMode.VALUE);
        // Only the last text mode set takes effect, so the gauge starts in percent mode.
        circleView.setTextMode(TextMode.PERCENT);
        circleView.spin();
        circleView.setValueAnimated(66);
        circleView.setSeekModeEnabled(false);
        circleView.setShowTextWhileSpinning(true);
        // An empty text means the centre shows nothing while spinning, because the listener below
        // switches to TEXT mode in that state.
        circleView.setText("");
        // Keeps the label in step with the animation: the percentage with its unit while idle or
        // moving toward a value, and blank text without a unit while spinning.
        circleView.setOnAnimationStateChangedListener(
                new AnimationStateChangedListener() {
                    @Override
                    public void onAnimationStateChanged(AnimationState animationState) {
                        switch (animationState) {
                            case IDLE:
                            case ANIMATING:
                            case START_ANIMATING_AFTER_SPINNING:
                                circleView.setTextMode(TextMode.PERCENT);
                                circleView.setUnitVisible(true);
                                break;
                            case SPINNING:
                                circleView.setTextMode(TextMode.TEXT);
                                circleView.setUnitVisible(false);
                                break;
                        }
                    }
                });


        // The second gauge, for storage, gets the same setup as circleView; only its placeholder
        // target (36) differs.
        circleView2 = (CircleProgressView) rootView.findViewById(R.id.circleView2);
        circleView2.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
            }
        });
        circleView2.setMaxValue(100);
        circleView2.setValue( 0);

        circleView2.setValueAnimated(24);
        circleView2.setDirection(Direction.CCW);
        circleView2.setUnit("%");
        circleView2.setUnitVisible(true);
        circleView2.setTextSize(50);
        circleView2.setUnitSize(40);
        circleView2.setAutoTextSize(true);
        circleView2.setUnitScale(0.9f);
        circleView2.setTextScale(0.9f);
        circleView2.setOuterContourColor(Color.WHITE);
        circleView2.setInnerContourColor(Color.WHITE);
        circleView2.setBarColor(getResources().getColor(R.color.green), getResources().getColor(R.color.green500));

        circleView2.setTextColor(Color.WHITE);
        circleView2.setText("Text");
        circleView2.setTextMode(TextMode.TEXT);
        circleView2.setTextMode(TextMode.VALUE);
        circleView2.setTextMode(TextMode.PERCENT);
        circleView2.spin();
        circleView2.setValueAnimated(36);
        circleView2.setSeekModeEnabled(false);
        circleView2.setShowTextWhileSpinning(true);
        circleView2.setText("");
        circleView2.setOnAnimationStateChangedListener(
                new AnimationStateChangedListener() {
                    @Override
                    public void onAnimationStateChanged(AnimationState animationState) {
                        switch (animationState) {
                            case IDLE:
                            case ANIMATING:
                            case START_ANIMATING_AFTER_SPINNING:
                                circleView2.setTextMode(TextMode.PERCENT);
                                circleView2.setUnitVisible(true);
                                break;
                            case SPINNING:
                                circleView2.setTextMode(TextMode.TEXT);
                                circleView2.setUnitVisible(false);
                                break;
                        }
                    }
                });

        scanAnimationImage = (ImageView) rootView.findViewById(R.id.imageScanAnimation);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        scanAnimationImage.startAnimation(animation);

        pulsatorInner = (PulsatorLayout) rootView.findViewById(R.id.pulsator);
        pulsatorInner.setCount(4);

        waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);
        waveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        waveLoadingView.setTopTitleColor(Color.WHITE);
        waveLoadingView.setCenterTitleColor(Color.WHITE);
        waveLoadingView.setBottomTitleSize(18);
        // These are placeholders. updateStats later replaces the amplitude ratio and the centre
        // title with the RAM percentage, but the shown code never changes this progress value of
        // 60.
        waveLoadingView.setProgressValue(60);
        waveLoadingView.setBorderWidth(0);
        waveLoadingView.setAmplitudeRatio(60);
        waveLoadingView.setCenterTitle("60%");
        waveLoadingView.setWaveColor(Color.parseColor("#facf5d"));
        waveLoadingView.setBorderColor(Color.parseColor("#facf5d"));
        waveLoadingView.setTopTitleStrokeColor(Color.WHITE);
        waveLoadingView.setTopTitleStrokeWidth(0);
        waveLoadingView.setCenterTitleStrokeWidth(0);
        waveLoadingView.setAnimDuration(3000);
        waveLoadingView.startAnimation();
        waveLoadingView.endAnimation();

        waveLoadingView.pauseAnimation();
        waveLoadingView.resumeAnimation();

        // Tapping the wave runs the same recent-clean check as the boost button, through onClick
        // below.
        waveLoadingView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the cards on return from any screen they opened, then refreshes the gauges
        // with current figures.
        navigating = false;
        updateStats();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads RAM and storage usage and pushes it into the gauges. It is called from onResume, so it
     * runs each time the fragment returns to the foreground. Each half picks colours by band, sets
     * a label, then spins its circle gauge and animates it to the integer percentage.
     */
    private void updateStats(){
        long ramAvailable = MemoryInfo.getAvailableMemory(context);
        long ramTotal = MemoryInfo.getTotalMemory(context);
        // ramUsed is used memory, total minus available. Example: total 4000 MB with 1000 MB
        // available gives 3000 used and ramPer 75.0. If ramTotal is 0, ramPer is NaN, every
        // comparison is false, the else colours apply and (int) gives 0.
        double ramUsed = ramTotal-ramAvailable;
        double ramPer = (ramUsed/ramTotal)*100;

        // RAM bands: above 85 gives red text and arc, above 60 up to 85 gives yellow, and anything
        // else gives white. The 75.0 example above lands in yellow.
        if(ramPer>85) {
            arcProcess.setFinishedStrokeColor(Color.rgb(255, 55, 55));
            arcProcess.setTextColor(Color.rgb(255, 55, 55));
        } else if(ramPer>60&& ramPer<=85) {
            arcProcess.setFinishedStrokeColor(Color.YELLOW);
            arcProcess.setTextColor(Color.YELLOW);
        } else {
            arcProcess.setFinishedStrokeColor(Color.WHITE);
            arcProcess.setTextColor(Color.WHITE);
        }
        // The (int) cast truncates, so 75.9 shows as 75%.
        waveLoadingView.setAmplitudeRatio((int)ramPer);
        waveLoadingView.setCenterTitle(Integer.toString((int)ramPer)+"%");
        // The wave title uses its own colours for the same bands: red, then white, then green at
        // 60 or below.
        if(ramPer>85) {
            waveLoadingView.setCenterTitleColor(Color.rgb(255, 55, 55));
            waveLoadingView.setTopTitleColor(Color.rgb(255, 55, 55));
        } else if(ramPer>60&& ramPer<=85) {
            waveLoadingView.setCenterTitleColor(Color.WHITE);
            waveLoadingView.setTopTitleColor(Color.WHITE);
        } else {
            waveLoadingView.setCenterTitleColor(Color.GREEN);
            waveLoadingView.setTopTitleColor(Color.GREEN);
        }
        // The arc's progress is reset to 0; the percentage itself is shown by circleView.
        arcProcess.setProgress(0);
        // Calling spin() and then setValueAnimated makes the gauge spin and then settle on the
        // value. The listener set in onCreateView shows this as blank text, then the percentage.
        circleView.spin();
        circleView.setValueAnimated((int)ramPer);

        // Storage usage over external storage (when present) and the data partition
        StorageInfo externalStorageInfo = StorageUtils.getExternalStorageInfo();
        StorageInfo dataStorageInfo = StorageUtils.getDataStorageInfo(context);
        long storeUseAvailable, storeUseTotal;
        // Without external storage, only the data partition counts. Example: external 32 GB with 8
        // available plus data 16 GB with 4 available gives total 48, available 12, used 36 and 75
        // percent.
        if (externalStorageInfo!=null){
            storeUseAvailable = externalStorageInfo.available + dataStorageInfo.available;
            storeUseTotal = externalStorageInfo.total + dataStorageInfo.total;
        }else{
            storeUseAvailable = dataStorageInfo.available;
            storeUseTotal = dataStorageInfo.total;
        }
        long storeUsed = storeUseTotal-storeUseAvailable;
        // The cast to double avoids integer division. A total of 0 gives NaN, which falls into the
        // white band and animates the gauge to 0.
        double storeUsePer = (storeUsed/(double)storeUseTotal)*100;
        // The used size, so capacity reads "used/total".
        String storeUsedFormatted = StorageUtils.formatSize(storeUsed);
        String storeUseFormattedTotal = StorageUtils.formatSize(storeUseTotal);
        capacity.setText(storeUsedFormatted+"/"+storeUseFormattedTotal);
        // Storage bands are tighter than the RAM bands: red above 80, yellow above 60 up to 80,
        // otherwise white. The 75 percent example is yellow.
        if(storeUsePer>80) {
            arcStore.setFinishedStrokeColor(Color.rgb(255, 55, 55));
            arcStore.setTextColor(Color.rgb(255, 55, 55));
        } else if(storeUsePer>60&& storeUsePer<=80) {
            arcStore.setFinishedStrokeColor(Color.YELLOW);
            arcStore.setTextColor(Color.YELLOW);
        } else {
            arcStore.setFinishedStrokeColor(Color.WHITE);
            arcStore.setTextColor(Color.WHITE);
        }
        arcStore.setProgress(0);
        circleView2.spin();
        circleView2.setValueAnimated((int)storeUsePer);

    }

    /**
     * If "time_last_clean" falls within the last 60000 ms (one minute), this shows a toast instead
     * of boosting; otherwise it opens TranperentActivity with "open_by_service" set to false. The
     * default of -1 makes the difference larger than a minute, so a device that has never cleaned
     * goes to the activity. This handler neither checks nor sets navigating.
     */
    @OnClick(R.id.buttonBoostNow)
    void boostNow() {
        long timeStamp = preferences.getLong("time_last_clean", -1);
        long timeDiff = System.currentTimeMillis() - timeStamp;
        if (timeDiff <= 60000) {
            navigating = false;
            // Any animation attached to the button is cleared in both branches.
            buttonBoostNow.setAnimation(null);
            Toast.makeText(context, getString(R.string.your_device_has_been_cleaned), Toast.LENGTH_LONG).show();
        } else {
            buttonBoostNow.setAnimation(null);
            Intent intent = new Intent(context, TranperentActivity.class);
            intent.putExtra("open_by_service",false);
            startActivity(intent);
        }
    }

    /**
     * Within one minute of "time_last_clean" it opens CleanCompleted with "clean" false; otherwise
     * it opens MemoryCleanActivity. The default of 0 means a device that has never cleaned always
     * goes to the memory clean screen.
     */
    @OnClick(R.id.card1)
    void speedUp(){
        if (!navigating) {
            navigating = true;
            if (System.currentTimeMillis() - preferences.getLong("time_last_clean", 0) < 60000) {
                Intent intent = new Intent(context, CleanCompleted.class);
                intent.putExtra("clean", false);
                startActivity(intent);
            } else {
                openActivity(MemoryCleanActivity.class);
            }
        }
    }

    /**
     * Uses a separate key, "time_last_clean_cache", and a 180000 ms (three-minute) window.
     * Example: a last cache clean 100000 ms ago shows the toast, while one 200000 ms ago opens
     * JunkCleanActivity.
     */
    @OnClick(R.id.card2)
    void rubbishClean(){
        if (!navigating) {
            navigating = true;

            if (System.currentTimeMillis() - preferences.getLong("time_last_clean_cache", 0) < 180000) {
                Toast.makeText(context, getString(R.string.toast_cleaned_up_cache), Toast.LENGTH_LONG).show();
                // No screen opens on this path, so the flag is cleared here; otherwise the cards
                // would stay locked until the next onResume.
                navigating = false;
            } else {
                openActivity(JunkCleanActivity.class);
            }
        }
    }

    /**
     * Picks the CoolActivity action from "last_time_cool_down": "scan" when it was never set (0)
     * or a minute or more has passed, and "complete" when less than a minute has passed. The two
     * tests do not overlap, so one activity starts per tap. With lastTime 0, the second difference
     * equals the full current time, far above 60000.
     */
    @OnClick(R.id.card3)
    void coolDown(){
        if (!navigating) {
            navigating = true;
            Intent coolIntent = new Intent(context, CoolActivity.class);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            long curTime = System.currentTimeMillis();
            long lastTime = prefs.getLong("last_time_cool_down", 0);
            if (lastTime == 0 || curTime - lastTime >= 60000) {
                coolIntent.setAction("scan");
                startActivity(coolIntent);
            }
            if (curTime - lastTime < 60000) {
                coolIntent.setAction("complete");
                startActivity(coolIntent);
            }
        }
    }

    @OnClick(R.id.card4)
    void quickScan(){
        if (!navigating) {
            navigating = true;
            // This card opens the anti-malware screen with action "QuickScan".
            final Intent intent = new Intent(context, AntiMalwareActivity.class);
            intent.setAction("QuickScan");
            startActivity(intent);
        }
    }

    /**
     * Cards 5 and 6 open their screens directly, with no time check, under the same navigating
     * guard.
     */
    @OnClick(R.id.card5)
    void softwareManage(){
        if (!navigating) {
            navigating = true;
            openActivity(SoftwareManageActivity.class);
        }
    }

    @OnClick(R.id.card6)
    void toolBox(){
        if (!navigating) {
            navigating = true;
            openActivity(ToolBoxActivity.class);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the guard whenever the view or the fragment goes away, so a new view does not
        // start locked.
        navigating = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        navigating = false;
        super.onDestroy();
    }

    /**
     * In the shown code, only the wave view registers this listener. Its branch repeats boostNow's
     * one-minute check but, unlike the card handlers, leaves navigating unchanged. The pulsator
     * case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pulsator:

                break;
            case R.id.waveLoadingView:
                long timeStamp = preferences.getLong("time_last_clean", -1);
                long timeDiff = System.currentTimeMillis() - timeStamp;
                if (timeDiff <= 60000) {
                    buttonBoostNow.setAnimation(null);
                    Toast.makeText(context, getString(R.string.your_device_has_been_cleaned), Toast.LENGTH_LONG).show();
                } else {

                    buttonBoostNow.setAnimation(null);
                    Intent intent = new Intent(context, TranperentActivity.class);
                    intent.putExtra("open_by_service",false);
                    startActivity(intent);
                }

                break;
        }
    }
}
