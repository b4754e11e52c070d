/*
 * Shows the result screen after a memory clean, and the intent's extras choose between an animated
 * path and a static one. On the animated path, onCreate binds CoreService and posts
 * CleanAnimationTask. That task fills the circular wave to the share of memory that was in use,
 * counts the freed amount down over six seconds, and then swaps in the tick, message and OK
 * button. On the static path, ResultViewsRunnable and WaveResetTask show the result views at once
 * with an empty wave. The wave animator is shared across the lifecycle: onResume starts it,
 * onPause stops it, and the OK button finishes the screen.
 */
package com.telvolor.masterclean.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.model.SizeInfo;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.MemoryInfo;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.util.WaveAnimator;
import com.telvolor.masterclean.views.WaveView;
import com.telvolor.masterclean.widget.circleprogress.CircleUtils;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TimerTask;

/**
 * Implements CoreService.CleanCallback only so it can register itself on the bound service; every
 * callback body below is empty, so service progress never changes this screen.
 */
public class CleanCompleted extends Activity implements CoreService.CleanCallback {


    private LinearLayout cleanedRamLayout;
    private LinearLayout counterLayout;
    private LinearLayout messageLayout;
    private TextView cleaningText;
    private TextView ramCleanedText;
    private TextView counterText;

    private TextView typeText;

    private WaveAnimator waveAnimator;
    private WaveView waveView;

    /**
     * Border width in pixels passed to WaveView.setBorder on both paths.
     */
    private int waveBorder = 2;
    /**
     * waveStart is the wave's initial level and waveStep the per-step change, both handed to
     * WaveAnimator; waveStep is reused for every animateTo call.
     */
    private float waveStart = 0.0f;
    private float waveStep = 0.01f;

    private int waveSize;
    /**
     * Freed amount from the "freeable" extra; StorageUtils turns it into the counter's value and
     * unit and into the final result text.
     */
    private long freeableSize;
    /**
     * Available memory before the clean, from the "valiable" extra; together with totalMemory it
     * sets how high the wave rises.
     */
    private long availableMemory;
    private long currentMemory;
    private long totalMemory;
    private int levelColor;

    private ImageView mainColorView;

    private SharedPreferences.Editor editorPrefs;
    private SharedPreferences prefs;

    private ServiceConnection serviceConnection = new CoreServiceConnection();
    private CoreService cleanerService;
    private Button okButton;
    private ImageView tick;
    /**
     * Set to true once the tick appears; BgAnimationListener reads it to hide the rotating
     * background at the next end or repeat.
     */
    Boolean animationFinished;
    private ImageView imgBg;
    private int waterColor;
    private NativeAdsLayout myNativeAdsLayout;
    /**
     * Freed size split into a value and a unit; CounterTimer reads both on every tick, so it must
     * be assigned before the timer starts.
     */
    SizeInfo sizeInfo;
    /**
     * Rotation for imgBg; ModalInRunnable cancels it through this field because its own field of
     * the same name shadows it.
     */
    Animation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_completed);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editorPrefs = prefs.edit();

        tick = (ImageView) findViewById(R.id.tick);
        messageLayout = (LinearLayout) findViewById(R.id.mesage);
        cleanedRamLayout = (LinearLayout) findViewById(R.id.cleanedRam);
        mainColorView = (ImageView) findViewById(R.id.color_main);
        ramCleanedText = (TextView) findViewById(R.id.ramCleaned);
        counterText = (TextView) findViewById(R.id.tvCounter);
        typeText = (TextView) findViewById(R.id.type);
        cleaningText = (TextView)findViewById(R.id.tvCleaning);
        waveSize = (int) CircleUtils.dpToPx(getResources(), 200f);

        counterLayout = (LinearLayout) findViewById(R.id.counter);


        okButton = (Button) findViewById(R.id.buttonOK);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                finish();
            }

        });

        // getExtras() must return a bundle here, so the launching intent has to carry extras or
        // onCreate fails on these reads.
        freeableSize = getIntent().getExtras().getLong("freeable", 0);


        // Defaults to true, while the branch further down reads the same key with getBoolean's
        // false default; with no "clean" extra the background still rotates but the static path
        // runs.
        Boolean animIntent = getIntent().getExtras().getBoolean("clean", true);


        availableMemory = getIntent().getExtras().getLong("valiable", 0);


        if (freeableSize <= 100)
        {
            levelColor = getResources().getColor(R.color.ram_low_100);
        }
        else if (100 < freeableSize && freeableSize < 300)
        {
            levelColor = getResources().getColor(R.color.ram_low_100);
        }
        else
        {
            levelColor = getResources().getColor(R.color.ram_low_100);
        }

        // levelColor is also the starting color of the TransitionDrawable in CleanAnimationTask,
        // so the animated background fades out from it.
        mainColorView.setBackgroundColor(levelColor);

        waveView = (WaveView) findViewById(R.id.wave);

        // The animator drives waveView's level; it is started in onResume and by the posted tasks,
        // and stopped in onPause.
        waveAnimator = new WaveAnimator(waveView, waveStart, waveStep);

        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.setBorder(waveBorder, getResources().getColor(R.color.wave_bolder));

        // Read once here; CleanAnimationTask divides by it, and because that task is posted after
        // this line, the value is always set when it runs.
        totalMemory = MemoryInfo.getTotalMemory(this);

        animationFinished = false;

        imgBg = (ImageView) findViewById(R.id.imgBg);

        anim = AnimationUtils.loadAnimation(this, R.anim.rotate2);
        // The listener is attached whether or not the rotation starts, so it only matters on the
        // path where animIntent is true.
        anim.setAnimationListener(new BgAnimationListener());
        if (animIntent)
        {
            imgBg.startAnimation(anim);
        }


        myNativeAdsLayout = (NativeAdsLayout) findViewById(R.id.myNativeAdsLayout);
        // A loaded ad makes the view visible, and a failed one makes it invisible while keeping
        // its space in the layout.
        myNativeAdsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                myNativeAdsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                myNativeAdsLayout.setVisibility(View.INVISIBLE);
            }
        });
        myNativeAdsLayout.refresh();


        // The service is bound only on the animated path; onDestroy's guarded unbind covers both
        // paths.
        if (getIntent().getExtras().getBoolean("clean"))
        {
            bindService(new Intent(this, CoreService.class), serviceConnection, BIND_AUTO_CREATE);

            // Posting defers the task until waveView is attached and laid out; it then runs once
            // on the main thread through the view's queue, not on a Timer.
            waveView.post(new CleanAnimationTask());
        }
        else
        {
            messageLayout.post(new ResultViewsRunnable());
            waveView.post(new WaveResetTask());
        }

    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();

        // unbindService throws when the connection was never bound, as on the static path, so the
        // exception is swallowed. serviceConnection is never null.
        try
        {
            if (serviceConnection != null)
            {
                unbindService(serviceConnection);
            }

        } catch (Exception ex)
        {

        }

    }

    @Override
    protected void onPause()
    {

        super.onPause();

        // The wave stops when the screen leaves the foreground, and onResume restarts it.
        waveAnimator.stop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        waveAnimator.start();
    }

    @Override
    public void onStart(Context context)
    {

    }

    @Override
    public void onProgress(Context context, int current, int total)
    {

    }

    @Override
    public void onFinished(Context context, long freedMemory)
    {

    }

    @Override
    public void onProcessesLoaded(Context context, List<ProcessInfo> apps)
    {

    }

    @Override
    public void onDone(Context context)
    {

    }

    /**
     * Stores the service once bound and registers this activity as its callback; on disconnect the
     * callback is cleared first, so the null assignment must come after it.
     */
    class CoreServiceConnection implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            cleanerService = ((CoreService.CoreBinder) service).getService();
            cleanerService.setCallback(CleanCompleted.this);

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            cleanerService.setCallback(null);
            cleanerService = null;

        }

    }

    /**
     * Runs the animated sequence once on the main thread: wave colors and level, a six-second
     * counter, the result text after the same six seconds, and a three-second background fade.
     */
    class CleanAnimationTask extends TimerTask
    {

        @Override
        public void run()
        {

            waveView.setWaterColors(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));
            waterColor = getResources().getColor(R.color.water);
            waveView.setBorder(waveBorder, waterColor);

            // share of memory that was in use before cleaning
            float usedShare = (float) (totalMemory - availableMemory) / totalMemory;

            currentMemory = MemoryInfo.getAvailableMemory(CleanCompleted.this);

            // The listener's body is empty, so wave updates trigger no extra work on this screen.
            waveAnimator.setUpdateListener(new WaveUpdateListener());

            // usedShare is a float ratio of used to total memory; for example, a totalMemory of
            // 4000 and an availableMemory of 1000 give (4000-1000)/4000 = 0.75, so the wave rises
            // to three quarters.
            waveAnimator.animateTo(usedShare, waveStep);

            waveAnimator.start();

            DecimalFormat df = new DecimalFormat();

            df.setMaximumFractionDigits(2);

            sizeInfo = StorageUtils.toSizeInfo(freeableSize);
            try
            {
                // The interval is 6000 ms divided by the integer part of the value, giving about
                // one tick per unit; a value of 250 gives 24 ms. A value below 1 makes the divisor
                // 0, so the ArithmeticException is caught and no counter runs, while the result
                // text still appears.
                new CounterTimer(6000, 6000 / (int) sizeInfo.value).start();

            } catch (Exception ex)
            {

            }
            // The 6000 ms delay matches the counter's duration, so the result replaces the counter
            // just as it reaches zero.
            waveView.postDelayed(new ResultTextRunnable(), 6000);

            // The two colors form a TransitionDrawable that fades from levelColor to ram_low_100
            // over the 3000 ms passed to startTransition.
            final ColorDrawable[] color =
                    {new ColorDrawable(levelColor), new ColorDrawable(getResources().getColor(R.color.ram_low_100))};

            final TransitionDrawable trans = new TransitionDrawable(color);

            // setBackground exists only from API 16, so older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                mainColorView.setBackground(trans);
            }

            else
            {
                mainColorView.setBackgroundDrawable(trans);
            }

            trans.startTransition(3000);

        }

        /**
         * Swaps the counting views for the result: shows the message with the formatted freed size
         * and the OK button, hides the counter and the cleaning text, and posts the tick's
         * modal-in animation to the tick view.
         */
        class ResultTextRunnable implements Runnable
        {
            @Override
            public void run()
            {
                Animation anim = AnimationUtils.loadAnimation(CleanCompleted.this, R.anim.modal_in);
                tick.post(new ModalInRunnable(anim));
                messageLayout.setVisibility(View.VISIBLE);
                ramCleanedText.setText("" + StorageUtils.formatSize(freeableSize));

                counterLayout.setVisibility(View.GONE);
                cleaningText.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
            }

            /**
             * Shows the tick with its animation, sets animationFinished, hides imgBg directly and
             * cancels the rotation, so the background goes away even if no further listener
             * callback comes.
             */
            class ModalInRunnable implements Runnable
            {
                final Animation anim;

                ModalInRunnable(Animation anim)
                {
                    this.anim = anim;
                }

                @Override
                public void run()
                {
                    tick.startAnimation(anim);
                    tick.setVisibility(View.VISIBLE);
                    animationFinished = true;
                    imgBg.setVisibility(View.INVISIBLE);
                    // Qualified with CleanCompleted.this because this class's own anim field, the
                    // tick animation, shadows the rotation field.
                    if (CleanCompleted.this.anim != null)
                        CleanCompleted.this.anim.cancel();
                }
            }
        }

        /**
         * Counts the freed value down toward zero; onFinish only hides the counter, which
         * ResultTextRunnable also hides at the same six-second mark.
         */
        class CounterTimer extends CountDownTimer
        {

            CounterTimer(long millisInFuture, long countDownInterval)
            {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish()
            {
                counterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                // Scales the value by the share of the six seconds still left: with 3000 ms
                // remaining and a value of 250, it shows (3000/6000)*250 = 125. The float divisor
                // keeps the fraction from truncating to zero.
                long counterValue = (long) ((millisUntilFinished / 6000f) * sizeInfo.value);
                counterText.setText(counterValue + "");
                typeText.setText(sizeInfo.unit);
                Log.e("....", counterValue + "");
            }
        }

        class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }
        }
    }

    /**
     * Static path: shows the message, tick and OK button at once, and leaves the cleaned-amount
     * row invisible but still taking its space.
     */
    class ResultViewsRunnable implements Runnable
    {
        @Override
        public void run()
        {
            messageLayout.setVisibility(View.VISIBLE);
            tick.setVisibility(View.VISIBLE);
            cleanedRamLayout.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static counterpart of CleanAnimationTask: it uses the same wave colors, but the wave
     * animates to level 0 and the cleaning text and counter are hidden at once.
     */
    class WaveResetTask extends TimerTask
    {

        @Override
        public void run()
        {
            waveView.setWaterColors(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));
            waterColor = getResources().getColor(R.color.water);
            waveView.setBorder(waveBorder, waterColor);

            currentMemory = MemoryInfo.getAvailableMemory(CleanCompleted.this);
            waveAnimator.animateTo(0f, waveStep);
            cleaningText.setVisibility(View.GONE);
            waveAnimator.start();

            counterLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Hides the rotating background at the first end or repeat after animationFinished turns true;
     * before that, both callbacks leave it showing.
     */
    class BgAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (animationFinished)
            {
                imgBg.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            if (animationFinished)
            {
                imgBg.setVisibility(View.INVISIBLE);
            }


        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    }
}
