/*
 * Runs a full-screen boost animation while CoreService frees memory, then shows the amount freed
 * and closes. onCreate quits at once if "time_last_clean" lies within the last 60 s. Otherwise it
 * starts the fan and five floating icon animations, plus five timers that swap the icons through a
 * main-thread Handler, binds CoreService, and schedules the rocket launch after 8 s. When the
 * bound service calls onFinished, the freed amount is stored and a toast follows 6 s later. The
 * end of the rocket animations finishes the activity, and onDestroy unbinds the service.
 */
package com.telvolor.masterclean.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.model.AppInfo;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.AppLoader;
import com.telvolor.masterclean.util.AppUtils;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.util.ToastUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TranperentActivity extends Activity implements Animation.AnimationListener, CoreService.CleanCallback {
    private ImageView cleanImage;
    private ImageView cleanedImage;
    private ImageView scanLightImage;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private ImageView iconView5;
    private ImageView fanImage;
    private Animation fanAnimation;
    private Animation iconAnimation1;
    private Animation iconAnimation2;
    private Animation iconAnimation3;
    private Animation iconAnimation4;
    private Animation iconAnimation5;

    /**
     * Each timer drives one icon view, and all five are cancelled together in
     * RocketLaunchRunnable.
     */
    private Timer iconTimer1;
    private Timer iconTimer2;
    private Timer iconTimer3;
    private Timer iconTimer4;
    private Timer iconTimer5;

    private TimerTask iconTask1;
    private TimerTask iconTask2;
    private TimerTask iconTask3;
    private TimerTask iconTask4;
    private TimerTask iconTask5;

    /**
     * Points at the static AppCache.appIcons array, which holds one drawable per app loaded by
     * AppLoader and is filled only when still null.
     */
    Drawable[] iconDrawables;
    private int[] iconResources;
    /**
     * Set only when onCreate exits early, so onDestroy can tell a skipped run apart from a full
     * one.
     */
    private boolean alreadyCleaned = false;
    private RelativeLayout rootLayout;
    /**
     * The amount reported by CoreService in onFinished, later passed to StorageUtils.formatSize
     * for display.
     */
    private long freedRam;
    private MediaPlayer rocketSound;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created together with the activity, so its messages are handled on the main thread even
     * though the timer tasks post them from timer threads.
     */
    private Handler iconHandler = new SwapIconHandler();
    private ServiceConnection coreConnection = new CoreConnection();
    private CoreService coreService;
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };
    private AudioManager audioManager;

    public TranperentActivity() {
        this.iconResources = new int[]{R.drawable.ic_call_log_type1, R.drawable.ic_call_log_type2, R.drawable.ic_call_log_type3, R.drawable.card_icon_autorun, R.drawable.card_icon_media, R.drawable.card_icon_speedup, R.drawable.card_icon_trash};
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onProgress(Context context, int progress, int max) {
    }

    @Override
    public void onProcessesLoaded(Context context, List<ProcessInfo> result) {
    }

    @Override
    public void onDone(Context context) {
    }

    @Override
    public void onFinished(Context context, long memory) {
        freedRam = memory;
        // Posted through cleanImage's message queue, so the toast runs on the main thread 6000 ms
        // later.
        cleanImage.postDelayed(new CleanFinishRunnable(), 6000);
        // This timestamp gates onCreate: a new launch within 60000 ms of it shows the
        // already-cleaned toast and exits. commit writes the value synchronously before returning.
        prefsEditor.putLong("time_last_clean", System.currentTimeMillis());
        prefsEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranperent);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // getLong defaults to -1 when no clean has been recorded, so the difference exceeds 60000
        // and the boost runs. For example, a clean 40000 ms ago gives a difference of 40000, which
        // is within the limit, so the activity exits.
        if (System.currentTimeMillis() - prefs.getLong("time_last_clean", -1) <= 60000L) {

            Toast.makeText(this, getString(R.string.your_device_has_been_cleaned), Toast.LENGTH_SHORT).show();
            alreadyCleaned = true;
            finish();
            return;
        }
        this.cleanImage = (ImageView) findViewById(R.id.imgClean);
        this.cleanedImage = (ImageView) findViewById(R.id.imgCleaned);
        this.scanLightImage = (ImageView) findViewById(R.id.imageScanLight);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root);
        // Cache the installed apps' icons once for the floating icon animation
        if (AppCache.appIcons == null) {
            List<AppInfo> apps = AppLoader.loadApps(this);
            // Sized to the loaded app list, one slot per app, in the same order as AppLoader
            // returned them.
            AppCache.appIcons = new Drawable[apps.size()];
            for (int i = 0; i < apps.size(); i++)
                AppCache.appIcons[i] = apps.get(i).getIcon();

        }
        iconDrawables = AppCache.appIcons;
        this.iconView1 = (ImageView) findViewById(R.id.imgIcon1);
        this.iconView2 = (ImageView) findViewById(R.id.imgIcon2);
        this.iconView3 = (ImageView) findViewById(R.id.imgIcon3);
        this.iconView4 = (ImageView) findViewById(R.id.imgIcon4);
        this.iconView5 = (ImageView) findViewById(R.id.imgIcon5);
        this.fanImage = (ImageView) findViewById(R.id.imageFan);
        // rotatefan spins the fan image until RocketLaunchRunnable replaces that image with a
        // transparent one.
        fanAnimation = AnimationUtils.loadAnimation(this, R.anim.rotatefan);


        this.iconAnimation1 = AnimationUtils.loadAnimation(this, R.anim.move1);
        this.iconAnimation2 = AnimationUtils.loadAnimation(this, R.anim.move2);
        this.iconAnimation3 = AnimationUtils.loadAnimation(this, R.anim.move3);
        this.iconAnimation4 = AnimationUtils.loadAnimation(this, R.anim.move4);
        this.iconAnimation5 = AnimationUtils.loadAnimation(this, R.anim.move5);
        this.iconAnimation1.setRepeatMode(Animation.RESTART);
        fanImage.startAnimation(fanAnimation);
        this.iconView1.startAnimation(this.iconAnimation1);
        this.iconView2.startAnimation(this.iconAnimation2);
        this.iconView3.startAnimation(this.iconAnimation3);
        this.iconView4.startAnimation(this.iconAnimation4);
        this.iconView5.startAnimation(this.iconAnimation5);
        this.iconAnimation1.setAnimationListener(this);
        this.iconAnimation1.setAnimationListener(this);
        this.iconAnimation1.setAnimationListener(this);
        this.iconAnimation1.setAnimationListener(this);
        this.iconAnimation1.setAnimationListener(this);
        this.iconTimer1 = new Timer();
        this.iconTimer2 = new Timer();
        this.iconTimer3 = new Timer();
        this.iconTimer4 = new Timer();
        this.iconTimer5 = new Timer();
        this.iconTask1 = new SwapIcon1Task();
        this.iconTask2 = new SwapIcon2Task();
        this.iconTask3 = new SwapIcon3Task();
        this.iconTask4 = new SwapIcon4Task();
        this.iconTask5 = new SwapIcon5Task();

        // Start delays of 100, 300, 500, 700 and 1200 ms stagger the five icons, and each icon
        // then swaps once a second until its timer is cancelled.
        this.iconTimer1.schedule(this.iconTask1, 100, 1000);
        this.iconTimer2.schedule(this.iconTask2, 500, 1000);
        this.iconTimer3.schedule(this.iconTask3, 300, 1000);
        this.iconTimer4.schedule(this.iconTask4, 700, 1000);
        this.iconTimer5.schedule(this.iconTask5, 1200, 1000);
        // BIND_AUTO_CREATE creates CoreService if needed. The clean itself starts only in
        // CoreConnection, once the binder arrives.
        this.bindService(new Intent(TranperentActivity.this, CoreService.class), this.coreConnection, Context.BIND_AUTO_CREATE);

        Handler handler = new Handler();
        // After 8000 ms the floating icons stop and the rocket flies off, whether or not the
        // service has finished by then.
        handler.postDelayed(new RocketLaunchRunnable(), 8000);
        // Sound plays only when the "enable_sound" preference is true; otherwise rocketSound stays
        // null.
        if (prefs.getBoolean("enable_sound", false)) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            this.rocketSound = MediaPlayer.create(this, R.raw.rocket_sound);
            rocketSound.start();
        }

        AppUtils.onBoostOpened(getPackageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try covers the early-exit path, where onCreate returned before bindService and
        // unbinding would throw IllegalArgumentException.
        try {
            this.unbindService(this.coreConnection);
        } catch (Exception e) {
        }
        if (alreadyCleaned) {
            alreadyCleaned = false;
            return;
        }
    }

    /**
     * Posted 6 s after onFinished. Amounts above 5 are shown through StorageUtils.formatSize.
     * Smaller values, including 0, get the generic cleaned message instead.
     */
    class CleanFinishRunnable implements Runnable {
        @Override
        public void run() {
            if (freedRam > 5)
                ToastUtils.showToast(TranperentActivity.this, getResources().getString(R.string.cleaned) + " " + StorageUtils.formatSize(freedRam) + " RAM");
            else
                ToastUtils.showToast(TranperentActivity.this, R.string.cleaned_message);
            finishHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onPause() {
        // rocketSound is null when sound is disabled or was already released, and the catch
        // absorbs the resulting exception. Releasing here means the sound does not resume when the
        // activity comes back to the foreground.
        try {
            rocketSound.pause();
            rocketSound.release();
            rocketSound = null;
        } catch (Exception e) {
        }
        super.onPause();
    }

    class RocketLaunchRunnable implements Runnable {
        @Override
        public void run() {
            // Cancelling the timers stops new swap messages, though any already queued on
            // iconHandler are still handled.
            iconTimer1.cancel();
            iconTimer2.cancel();
            iconTimer3.cancel();
            iconTimer4.cancel();
            iconTimer5.cancel();
            iconView1.setImageResource(R.drawable.transparent);
            iconView2.setImageResource(R.drawable.transparent);
            iconView3.setImageResource(R.drawable.transparent);
            iconView4.setImageResource(R.drawable.transparent);
            iconView5.setImageResource(R.drawable.transparent);
            fanImage.setImageResource(R.drawable.transparent);
            cleanImage.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            cleanedImage.setVisibility(View.VISIBLE);
            Display display = getWindowManager().getDefaultDisplay();
            // Moves the cleaned image from its place to twice the display width and height, well
            // off screen, over 1500 ms.
            Animation translateAnimation = new TranslateAnimation(0.0F, display.getWidth() * 2, 0.0F, display.getHeight() * 2);
            translateAnimation.setDuration(1500);
            translateAnimation.setAnimationListener(new RocketEndListener());
            cleanedImage.startAnimation(translateAnimation);
            // Each of the two animations carries its own RocketEndListener, so whichever one ends
            // first triggers finish.
            Animation rocketAnimation = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.rocket_move);
            rocketAnimation.setAnimationListener(new RocketEndListener());
            cleanImage.startAnimation(rocketAnimation);
        }

        class RocketEndListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanedImage.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        }
    }

    class SwapIcon1Task extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so it only posts message 1 and leaves the
            // view changes to iconHandler.
            iconHandler.sendEmptyMessage(1);
        }
    }

    class SwapIcon2Task extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(2);
        }
    }

    class SwapIcon3Task extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(3);
        }
    }

    class SwapIcon4Task extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(4);
        }
    }

    class SwapIcon5Task extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(5);
        }
    }

    class CoreConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The activity is registered as the service's callback before the scan starts, so
            // progress and onFinished reach it.
            coreService = ((CoreService.CoreBinder) service).getService();
            coreService.setCallback(TranperentActivity.this);
            if (coreService != null)
                coreService.startClean();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the callback stops the service from calling back into this activity after
            // the connection drops.
            coreService.setCallback(null);
            coreService = null;
        }
    }

    class SwapIconHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what selects the icon view, 1 to 5, matching the five SwapIcon tasks. Each case
            // shows a randomly chosen cached app icon and restarts that view's move animation.
            switch (msg.what) {
                case 1:
                    // nextInt(length) yields an index from 0 to length-1, so the chosen icon
                    // always lies inside the cached array.
                    iconView1.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    iconView1.startAnimation(iconAnimation1);
                    break;
                case 2:
                    iconView2.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    iconView2.startAnimation(iconAnimation2);
                    break;
                case 3:
                    iconView3.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    iconView3.startAnimation(iconAnimation3);
                    break;
                case 4:
                    iconView4.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    iconView4.startAnimation(iconAnimation4);
                    break;
                case 5:
                    iconView5.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    iconView5.startAnimation(iconAnimation5);
                    break;
            }
        }
    }
}
