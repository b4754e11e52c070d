/*
 * Plays a timed cooling sequence and then hands over to CoolActivity. onCreate optionally starts a
 * wind sound, runs a fading snow fall on two images and a fan animation, records the time of this
 * cool-down, and schedules CoolDoneStarter at 3100 ms. CoolDoneStarter shows the cool-done image;
 * 1000 ms after its zoom ends, CoolActivity is opened with action "cooldone" and this screen
 * finishes. When the launching intent lacks the "CoolerAnimationActivity" extra, it also binds
 * CoreService and, 500 ms in, CoreServiceStopper asks it to stop if the connection has already set
 * coreService.
 */
package com.telvolor.masterclean.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.AccessibilityUtils;

import java.util.List;

/**
 * Show animation cooling the app
 */
public class CoolerAnimationActivity extends Activity implements CoreService.CleanCallback {
    private ImageView coolDoneImage;
    private Animation coolDoneAnimation;
    private ImageView fanImage;
    private Animation fanAnimation;
    private CoreService coreService;
    private ImageView snowImage1;
    private ImageView snowImage2;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private RelativeLayout mainLayout;
    private RelativeLayout coolDoneLayout;
    /**
     * True when the launching intent has no "CoolerAnimationActivity" extra. CoolerDetectActivity
     * starts this screen with a bare intent, so its launches land here; only then is CoreService
     * bound and stopped.
     */
    private boolean fromDetect;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("CoolerAnimationActivity")) {
            fromDetect = false;
        } else {
            fromDetect = true;
        }

        Window window = getWindow();

        setContentView(R.layout.activity_cooler_animation);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        /* Play the wind sound when sound is enabled */
        if (preferences.getBoolean("enable_sound", false)) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the check
            // below; mediaPlayer also stays null when sound is off, which onDestroy has to
            // tolerate.
            mediaPlayer = MediaPlayer.create(CoolerAnimationActivity.this, R.raw.windy);

            if (mediaPlayer != null)
                mediaPlayer.start();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        mainLayout = (RelativeLayout) findViewById(R.id.relative);
        coolDoneImage = (ImageView) findViewById(R.id.cool_done);
        coolDoneLayout = (RelativeLayout) findViewById(R.id.relativeCoolDone);
        // 3100 ms is just past the 3000 ms snow animation below, so the cool-done screen appears
        // once the snow has faded. The Handler belongs to the main thread, so the runnable runs
        // there.
        new Handler().postDelayed(new CoolDoneStarter(window), 3100);

        snowImage1 = (ImageView) findViewById(R.id.snow1);
        snowImage2 = (ImageView) findViewById(R.id.snow2);

        // Decoded only to read its height: the snow starts one image height above its place and
        // drops to 1000 px.
        Bitmap snowImageData = BitmapFactory.decodeResource(getResources(), R.drawable.fall_snow1);

        // true makes both children share the set's interpolator; the fade from 1 to 0 and the drop
        // run together over 3000 ms.
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation animationSnowAlpha = new AlphaAnimation(1, 0);
        animationSnowAlpha.setDuration(3000);

        TranslateAnimation animationSnowTranslate = new TranslateAnimation(
                0, 0,
                -snowImageData.getHeight(), 1000f);
        animationSnowTranslate.setDuration(3000);

        animationSet.addAnimation(animationSnowAlpha);
        animationSet.addAnimation(animationSnowTranslate);

        // One AnimationSet instance drives both snow images, so they fall in step.
        snowImage1.startAnimation(animationSet);
        snowImage2.startAnimation(animationSet);

        /* Stop the core service shortly after the animation starts */
        if (fromDetect) {
            bindService(new Intent(this, CoreService.class), serviceConnection, BIND_AUTO_CREATE);
            // bindService connects asynchronously, so after 500 ms coreService may still be null;
            // CoreServiceStopper then does nothing and the service is not stopped.
            snowImage1.postDelayed(new CoreServiceStopper(), 500);
        }

        fanImage = (ImageView) findViewById(R.id.imageFanCpu);

        fanAnimation = AnimationUtils.loadAnimation(this, R.anim.fan_cpu_move);
        fanImage.startAnimation(fanAnimation);

        long time = System.currentTimeMillis();
        // Shadows the field with the same default preferences; commit() writes synchronously
        // before returning.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_time_cool_down", time);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When fromDetect is false the connection was never bound and unbindService throws
        // IllegalArgumentException, which the empty catch absorbs.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        // mediaPlayer is null when sound is disabled or creation failed; the resulting
        // NullPointerException is swallowed.
        try {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {

        }
    }

    class CoolDoneStarter implements Runnable {

        final Window window;

        CoolDoneStarter(Window window) {
            this.window = window;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            coolDoneImage.setBackgroundResource(R.drawable.cool_done);
            coolDoneLayout.setBackgroundColor(getResources().getColor(R.color.cool_done_background));

            coolDoneAnimation = AnimationUtils.loadAnimation(CoolerAnimationActivity.this, R.anim.zoom_int_cool_done);
            coolDoneImage.startAnimation(coolDoneAnimation);

            coolDoneAnimation.setAnimationListener(new CoolDoneAnimationListener());
            // The status-bar call sits behind AccessibilityUtils.isSupported() rather than a
            // version check, and the method carries @SuppressLint("NewApi") for it.
            if (AccessibilityUtils.isSupported())
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_cooler_animation));
        }

        class CoolDoneAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits 1000 ms after the zoom ends, so the finished image stays visible before
                // leaving.
                coolDoneImage.postDelayed(new OpenCoolDoneTask(), 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            class OpenCoolDoneTask implements Runnable {

                @Override
                public void run() {

                    handler.sendEmptyMessage(0);
                    Intent intent = new Intent(CoolerAnimationActivity.this, CoolActivity.class);
                    intent.setAction("cooldone");
                    startActivity(intent);
                    // Finishing after starting CoolActivity removes this screen from the back
                    // stack, so Back does not replay the animation.
                    finish();
                }
            }
        }
    }

    /**
     * Stop core service if it is connected
     */
    class CoreServiceStopper implements Runnable {

        @Override
        public void run() {
            // coreService is set only in onServiceConnected; if the bind has not completed, stop()
            // is skipped.
            if (coreService != null)
                coreService.stop();
        }
    }

    /**
     * The CleanCallback methods are empty: the service receives this activity as callback, but its
     * reports have no effect here.
     */
    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onProgress(Context context, int current, int total) {
    }

    @Override
    public void onProcessesLoaded(Context context, List<ProcessInfo> processes) {
    }

    @Override
    public void onFinished(Context context, long cleanedSize) {
    }

    @Override
    public void onDone(Context context) {
    }

    /**
     * Initialised with the instance, before onCreate runs, so bindService and unbindService
     * receive the same non-null object.
     */
    private ServiceConnection serviceConnection = new CoreServiceConnection();

    /**
     * Service connection
     *
     */
    class CoreServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            coreService = ((CoreService.CoreBinder) service).getService();
            coreService.setCallback(CoolerAnimationActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only after onServiceConnected, so coreService is non-null; the callback is
            // cleared before the reference is dropped.
            coreService.setCallback(null);
            coreService = null;
        }

    }

}
