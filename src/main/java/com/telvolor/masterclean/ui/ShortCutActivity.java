/*
 * Plays a short cleaning animation over a transparent window while a bound CoreService runs a
 * clean, then reports the freed memory in a toast and closes. onCreate fills the shared app-icon
 * cache if it is empty and starts a fan animation and five icon animations. It also schedules five
 * timers whose tasks post numbered messages to IconHandler, which swaps a random app icon into the
 * matching view and restarts its animation. Once the service binds, CleanServiceConnection
 * registers this activity as the callback and starts the clean, and onFinished records the byte
 * count. Six seconds after onCreate, FinishCleanTask stops the timers and runs the exit
 * animations, whose listener shows the toast and finishes.
 */
package com.telvolor.masterclean.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.model.AppInfo;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.AppLoader;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.util.ToastUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ShortCutActivity extends Activity implements Animation.AnimationListener, CoreService.CleanCallback {

     /**
      * Each task runs on its own timer's background thread and only posts its icon number to
      * iconHandler, so no view is touched off the main thread.
      */
     private TimerTask task2;
     private TimerTask task3;
     private TimerTask task1;
     private TimerTask task4;
     private TimerTask task5;
     /**
      * Pool IconHandler picks from at random; it refers to the same array held in AppCache, not a
      * copy.
      */
     Drawable[] iconDrawables;
    private ImageView icon1View;
    private ImageView icon2View;
    private ImageView icon3View;
    private ImageView icon4View;
    private ImageView icon5View;
    private ImageView cleanView;
    private ImageView fanView;

    private ImageView cleanedView;

    /**
     * moveAnimN belongs to iconNView; IconHandler restarts the matching animation after every icon
     * swap.
     */
    private Animation moveAnim1;
    private Animation moveAnim2;
    private Animation moveAnim3;
    private Animation moveAnim4;
    private Animation moveAnim5;
    private Animation fanAnim;
    /**
     * Both FinishCleanTask and onDestroy cancel these; Timer.cancel may be called again with no
     * further effect, so the double cancel is harmless.
     */
    private Timer timer1;
    private Timer timer2;
    private Timer timer3;
    private Timer timer4;
    private Timer timer5;


    private int[] iconResIds =  {
            R.drawable.ic_call_log_type1,
            R.drawable.ic_call_log_type2,
            R.drawable.ic_call_log_type3,
            R.drawable.card_icon_autorun,
            R.drawable.card_icon_media,
            R.drawable.card_icon_speedup,
            R.drawable.card_icon_trash
    };

    private boolean exitPending = false;
    private RelativeLayout rootLayout;

    /**
     * Built during construction on the main thread, so it runs on the main looper and can update
     * views for messages sent from the timer threads.
     */
    private Handler iconHandler = new IconHandler();
    private CoreService coreService;
    private ServiceConnection serviceConnection = new CleanServiceConnection();
    /**
     * Written by onFinished and read when the exit animation ends; it stays 0 if the service
     * has not reported by then.
     */
    private long cleanedBytes;

    /**
     * FinishCleanTask gives each of its two exit animations its own instance, so onAnimationEnd
     * runs once per exit animation that completes.
     */
    class FinishAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            cleanedView.setVisibility(View.GONE);
            // Values up to 5 bytes count as nothing freed. For example, 0 (no report yet) gives
            // the plain cleaned_message, while a few megabytes gives the "cleaned" text, the size
            // from StorageUtils.formatSize and " RAM".
            if (cleanedBytes > 5){
                ToastUtils.showToast(ShortCutActivity.this, getResources().getString(R.string.cleaned)
                        + " " + StorageUtils.formatSize(cleanedBytes)
                        + " RAM");
            }else {
                ToastUtils.showToast(ShortCutActivity.this, R.string.cleaned_message);
            }


            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Icon2Ticker to Icon5Ticker follow the same pattern, each posting its own number from 2 to 5.
     */
    class Icon1Ticker extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(1);
        }
    }

    class Icon2Ticker extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(2);
        }
    }

    class Icon3Ticker extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(3);
        }
    }

    class Icon4Ticker extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(4);
        }
    }

    class Icon5Ticker extends TimerTask {
        @Override
        public void run() {
            iconHandler.sendEmptyMessage(5);
        }
    }


    /**
     * Only the default behaviour; when back finishes the activity, onDestroy still cancels the
     * timers and unbinds.
     */
    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranperent);
        cleanView = (ImageView) findViewById(R.id.imgClean);
        cleanedView = (ImageView) findViewById(R.id.imgCleaned);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // Installed apps are scanned only while the static cache is empty; later launches reuse
        // the icons already collected.
        if (AppCache.appIcons==null){
            List<AppInfo> appInfoList = AppLoader.loadApps(this);
            AppCache.appIcons = new Drawable[appInfoList.size()];
            for (int i=0;i<appInfoList.size();i++){
                AppCache.appIcons[i] = appInfoList.get(i).getIcon();
            }

        }

        iconDrawables = AppCache.appIcons;
        icon1View = findViewById(R.id.imgIcon1);
        icon2View = findViewById(R.id.imgIcon2);
        icon3View = findViewById(R.id.imgIcon3);
        icon4View = findViewById(R.id.imgIcon4);
        icon5View = findViewById(R.id.imgIcon5);
        fanView = findViewById(R.id.imageFan);
        fanAnim = AnimationUtils.loadAnimation(this, R.anim.rotatefan);
        moveAnim1 = AnimationUtils.loadAnimation(this, R.anim.move1);
        moveAnim2 = AnimationUtils.loadAnimation(this, R.anim.move2);
        moveAnim3 = AnimationUtils.loadAnimation(this, R.anim.move3);
        moveAnim4 = AnimationUtils.loadAnimation(this, R.anim.move4);
        moveAnim5  = AnimationUtils.loadAnimation(this,R.anim.move5);
        // A repeat mode only matters if the animation's resource sets a repeat count.
        moveAnim1.setRepeatMode(Animation.RESTART);

        fanView.startAnimation(fanAnim);

        // The icons animate at once with their layout images; the timers later restart each
        // animation with a random app icon.
        icon1View.startAnimation(moveAnim1);
        icon2View.startAnimation(moveAnim2);
        icon3View.startAnimation(moveAnim3);
        icon4View.startAnimation(moveAnim4);
        icon5View.startAnimation(moveAnim5);



        moveAnim1.setAnimationListener(this);
        moveAnim1.setAnimationListener(this);
        moveAnim1.setAnimationListener(this);
        moveAnim1.setAnimationListener(this);
        moveAnim1.setAnimationListener(this);

        // One Timer, and so one background thread, per icon; FinishCleanTask or onDestroy cancels
        // all five.
        timer1 = new Timer();
        timer2 = new Timer();
        timer3 = new Timer();
        timer4 = new Timer();
        timer5 = new Timer();

        task1 = new Icon1Ticker();
        task2 = new Icon2Ticker();
        task3 = new Icon3Ticker();
        task4 = new Icon4Ticker();
        task5 = new Icon5Ticker();

        // Staggered first delays with a common 1000 ms period keep the icons from swapping
        // together. Icon 1 swaps at 0.1 s, 1.1 s and so on up to 5.1 s, and icon 5 at 1.2 s up to
        // 5.2 s, until FinishCleanTask cancels at 6 s.
        timer1.schedule(task1, 100, 1000);
        timer2.schedule(task2, 500, 1000);
        timer3.schedule(task3, 300, 1000);
        timer4.schedule(task4, 700, 1000);
        timer5.schedule(task5, 1200, 1000);

        // BIND_AUTO_CREATE creates the service if it is not running; the clean itself starts only
        // in onServiceConnected.
        bindService(new Intent(this,CoreService.class),serviceConnection ,BIND_AUTO_CREATE);

        // Runs after 6000 ms whether or not the clean has reported, so the exit sequence has a
        // fixed length.
        new Handler().postDelayed(new FinishCleanTask(), 6000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when the connection is not registered; the
        // empty catch absorbs that case.
        try {
            unbindService(serviceConnection);
        }catch (Exception e){

        }
        timer1.cancel();
        timer2.cancel();
        timer3.cancel();
        timer4.cancel();
        timer5.cancel();
        if(exitPending){

            exitPending = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onFinished(Context context, long cleanedSize) {
        // FinishAnimationListener reads this value only when an exit animation ends, so a report
        // arriving later than that is never shown.
        cleanedBytes = cleanedSize;
        cleanView.postDelayed(new NoopDelayTask(), 1000);
    }

    @Override
    public void onProcessesLoaded(Context context, List<ProcessInfo> processes) {

    }

    @Override
    public void onProgress(Context context, int count, int total) {

    }

    @Override
    public void onDone(Context context) {

    }

    /**
     * Message numbers 1 to 5 map to the five icon views; any other number is ignored. A fresh
     * Random per message gives an index in [0, iconDrawables.length).
     */
    private class IconHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){

                case 1:

                    icon1View.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);
                    icon1View.startAnimation(moveAnim1);

                    break;
                case 2:

                    icon2View.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);

                    icon2View.startAnimation(moveAnim2);


                    break;
                case 3:

                    icon3View.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);

                    icon3View.startAnimation(moveAnim3);


                    break;
                case 4:

                    icon4View.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);

                    icon4View.startAnimation(moveAnim4);
                    break;
                case 5:
                    icon5View.setImageDrawable(iconDrawables[new Random().nextInt(iconDrawables.length)]);

                    icon5View.startAnimation(moveAnim5);
                    break;
            }
        }
    }

    private class CleanServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the in-process binder that CoreService returns; a binder of any
            // other type would throw ClassCastException here.
            coreService = ((CoreService.CoreBinder)service).getService();
            // The callback is registered before startClean, so events raised during the clean
            // reach this activity.
            coreService.setCallback(ShortCutActivity.this);
            if (coreService!=null)
            coreService.startClean();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this only when the connection is lost unexpectedly, not after
            // unbindService.
            coreService.setCallback( null);
            coreService = null;
        }


    }

    class FinishCleanTask implements Runnable {
        @Override
        public void run() {
            // The timers stop first so no new tick restarts an icon animation; a message already
            // queued in iconHandler can still run once.
            timer1.cancel();
            timer2.cancel();
            timer3.cancel();
            timer4.cancel();
            timer5.cancel();
            icon1View.setImageResource(-1);
            icon2View.setImageResource(-1);
            icon3View.setImageResource(-1);
            icon4View.setImageResource(-1);
            icon5View.setImageResource(-1);
            fanView.setImageResource(-1);
            cleanView.setVisibility(View.GONE);
            // Fully transparent, so the window behind shows through.
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            cleanedView.setVisibility(View.VISIBLE);

            Display display = getWindowManager().getDefaultDisplay();
            // Moves cleanedView by twice the display width and height toward the bottom right,
            // taking it off screen; on a 1080×1920 display it ends 2160 px right and 3840 px down
            // after 1500 ms.
            Animation finishAnimation = new TranslateAnimation(0, display.getWidth() * 2, 0, display.getHeight() * 2);
            finishAnimation.setDuration(1500);
            finishAnimation.setAnimationListener(new FinishAnimationListener());
            cleanedView.startAnimation(finishAnimation);

            Animation rocketMoveAnimation = AnimationUtils.loadAnimation(ShortCutActivity.this, R.anim.rocket_move);

            rocketMoveAnimation.setAnimationListener(new FinishAnimationListener());
            cleanView.startAnimation(rocketMoveAnimation);
        }
    }

    private class NoopDelayTask implements Runnable{

        @Override
        public void run() {

        }
    }
}
