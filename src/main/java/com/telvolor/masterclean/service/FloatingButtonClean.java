/*
 * Keeps a draggable overlay button on screen that shows the percentage of RAM in use and starts a
 * clean when the user double-taps it or drops it on the screen centre. onCreate builds three
 * overlay views but attaches only the button. A touch-down on the button adds a full-screen circle
 * view with a repeating animation and a close strip along the bottom. Dragging into a 50-pixel box
 * around the centre switches the circle to a pulsing mode, and releasing below the bottom line
 * removes the button and stops the service. Any other release slides the button to the nearer side
 * edge on a background thread, which posts layout updates back to the main handler.
 */
package com.telvolor.masterclean.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.ui.MainActivity;
import com.telvolor.masterclean.ui.TranperentActivity;
import com.telvolor.masterclean.util.MemoryInfo;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingButtonClean extends Service {
  private WindowManager windowManager;
  private WindowManager.LayoutParams floatingParams, fullParams;
  View floatingView, circleView, closeView;
  private ImageView button, circleImage, closeImage;
  private Display display;
  private Animation rotateAnim,pulseAnim,blinkAnim;
  private LayoutInflater inflater;
  private long interval = 6000;
  /**
   * Divisor of the screen height that marks the dismiss line. With 1.3 on a 1920 px screen, a
   * window y above 1920 / 1.3 ≈ 1477 counts as dropped on the close area.
   */
  private float bottomRatio = 1.3f;
  private TextView ramText;
  Thread moveThread;
  private TimerTask pulseTask, blinkTask;
  private Timer pulseTimer,blinkTimer;
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  private WindowManager.LayoutParams closeParams;
  /**
   * Created on the thread that builds the service, so runnables posted here by the slide threads
   * update the layout on the main thread.
   */
  private Handler handler = new Handler();
  int startX = 0;
  /**
   * Measured width of the button, set in onCreate and used to find the button's centre and the
   * slide limits.
   */
  int buttonWidth = 0;
  private static int dismissCount = 0;
  /**
   * Time of the last touch-down that did not clean. It is static, so it survives a restart of the
   * service. Two touch-downs less than 1000 ms apart count as a double tap.
   */
  private static long lastClickTime = 0;

  /**
   * Post-increment: returns the value before the bump, so callers read dismissCount afterwards. The
   * counter is static, so it carries over between service instances.
   */
  static int countDismissal() {
    return dismissCount++;
  }
  /**
   * True while the dragged button's centre is inside the centre box. ACTION_MOVE uses it so the
   * mode switches once on entry and once on exit, not on every move.
   */
  private boolean inCloseArea = false;
  /** From O on, overlays must use TYPE_APPLICATION_OVERLAY; the older types are refused. */
  private static final int OVERLAY_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
      ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
  /**
   * Re-adds the close strip with its slide-in animation. Any exception, such as adding a view that
   * is already attached, is swallowed.
   */
  private void showCloseView() {
    try {
      Animation openAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
      closeImage.startAnimation(openAnimation);
      windowManager.addView(closeView, closeParams);
    } catch (Exception ignored) {
    }
  }

  /**
   * The catch lets this run whatever the close strip's state, since removing a view that is not
   * attached throws.
   */
  private void hideCloseView() {
    try {
      windowManager.removeView(closeView);
    } catch (Exception ignored) {
    }
  }

  /**
   * Stores a running clean count. Every fourth clean (counts 4, 8, 12) opens MainActivity, and the
   * others open the transparent activity marked as started by the service. It then takes the
   * button down and stops the service. commit writes synchronously, so the count is stored before
   * the activity starts.
   */
  private void recordCleanAndOpen() {
    long count = prefs.getLong("count_clean_by_floatingciew", 0);
    count++;
    prefsEditor.putLong("count_clean_by_floatingciew", count);
    prefsEditor.commit();
    if (count % 4 == 0) {
      Intent intent = new Intent(this, MainActivity.class);
      // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, TranperentActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("open_by_service", true);
      startActivity(intent);
    }
    if (windowManager != null) {
      if (floatingView != null) {
        if (floatingView.isShown()) windowManager.removeView(floatingView);
      }
    }
    stopSelf();
  }


  /**
   * Drives the whole gesture on the floating view. Down shows the helper overlays, move follows
   * the finger and tracks the centre box, and up or cancel chooses between dismiss, clean and
   * slide-to-edge.
   */
  class DragTouchListener implements View.OnTouchListener {
    private float downRawX = 0, downRawY = 0;
    private int startPosX = 0, startPosY = 0;
    /**
     * Distance from the window origin to the touch point at down, so the button keeps its grip
     * point instead of jumping its corner under the finger.
     */
    private int offsetX, offsetY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // A second touch within one second triggers the clean
          if ((System.currentTimeMillis() - lastClickTime) < 1000) {
            // A double tap cleans and returns before any helper overlay is added.
            recordCleanAndOpen();
            try {
              windowManager.removeView(circleView);
              if (blinkTimer != null) blinkTimer.cancel();
            } catch (Exception ignored) {
            }
            try {
              windowManager.removeView(closeView);
            } catch (Exception ignored) {
            }
            return true;
          } else {
            lastClickTime = System.currentTimeMillis();
          }
          // Stops a slide that is still running. The slide loop returns when its sleep is
          // interrupted, so it stops overwriting floatingParams.x during the drag.
          if (moveThread != null) moveThread.interrupt();
          startPosX = floatingParams.x;
          startPosY = floatingParams.y;
          downRawX = event.getRawX();
          downRawY = event.getRawY();
          // Example: with the button at x 0 and a touch at raw x 40, offsetX is 40, so a later
          // move to raw x 140 puts the window at x 100.
          offsetX = (int) Math.abs(startPosX - downRawX);
          offsetY = (int) Math.abs(startPosY - downRawY);
          Log.d("TEST", "POS: x = " + startPosX + " y = " + startPosY + " tx = " + downRawX + " ty = " + downRawY);
          WindowManager.LayoutParams circleParams = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT,
              OVERLAY_TYPE,
              WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
              PixelFormat.RGBA_8888);
          blinkAnim = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
          circleView.startAnimation(blinkAnim);
          final BlinkHandler blinkHandler = new BlinkHandler();
          // Every 500 ms after a 10 ms delay, BlinkTask messages BlinkHandler on the main thread,
          // which restarts blinkAnim on the circle image.
          blinkTimer = new Timer();
          blinkTask = new BlinkTask(blinkHandler);
          blinkTimer.schedule(blinkTask, 10, 500);
          windowManager.addView(circleView, circleParams);
          // Strip height is screen height minus the dismiss line minus half the button. For a 1920
          // px screen and a 96 px button that is 1920 - 1476.9 - 48 ≈ 395 px, anchored to the
          // bottom.
          closeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) (display.getHeight() - display.getHeight() / bottomRatio - button.getHeight() / 2), OVERLAY_TYPE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
          closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
          // The slide-in animation is posted, so it runs on a later main-loop pass, after the
          // addView below.
          closeImage.post(new ShowCloseAnimation());
          windowManager.addView(closeView, closeParams);
          break;
        // A cancelled gesture takes down the circle and close views like a release, but it neither
        // dismisses nor cleans.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // Screen centre and the button's centre, used for the clean-drop test below.
          int xCenter = display.getWidth() / 2;
          int yCenter = display.getHeight() / 2;
          int xDrop = floatingParams.x + button.getWidth() / 2;
          int yDrop = floatingParams.y + button.getHeight() / 2;
          // Released below the dismiss line: removes all three overlays, counts the dismissal and
          // stops. Every second dismissal writes enable_widget false and resets the counter, so
          // onStartCommand stops the service on a later start.
          if (event.getAction() == MotionEvent.ACTION_UP && floatingParams.y > display.getHeight() / bottomRatio) {
            try {
              windowManager.removeView(v);
              windowManager.removeView(closeView);
              windowManager.removeView(circleView);
            } catch (Exception ignored) {
            }
            // The return value is ignored, and the check below reads the bumped counter. The first
            // dismissal gives 1 and the second gives 2.
            countDismissal();
            if (dismissCount >= 2) {
              prefsEditor.putBoolean("enable_widget", false);
              prefsEditor.commit();
              dismissCount = 0;
            }
            stopSelf();
            return true;
          }

          // Released with the button's centre within 50 px of the screen centre on both axes. On a
          // 1080x1920 screen the centre is (540, 960), so a button centre at (500, 1000) cleans.
          if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(xCenter - xDrop) <= 50 && Math.abs(yCenter - yDrop) <= 50) {
            recordCleanAndOpen();
            try {
              windowManager.removeView(circleView);
              if (blinkTimer != null) blinkTimer.cancel();
              if (pulseTimer != null) pulseTimer.cancel();
            } catch (Exception ignored) {
            }
            try {
              windowManager.removeView(closeView);
            } catch (Exception ignored) {
            }
            return true;
          } else {
            try {
              windowManager.removeView(closeView);
            } catch (Exception ignored) {
            }
            // The slide starts 50 ms later from the button's current window position.
            Runnable slideTask = new SlideToEdgeRunnable();
            v.postDelayed(slideTask, 50);
          }
          Log.d("TEST", "CLICKCLICK");
          // Reached by a cancel or by a plain release. The circle layer comes down and its blink
          // timer stops.
          try {
            windowManager.removeView(circleView);
            if (blinkTimer != null) blinkTimer.cancel();
          } catch (Exception ignored) {
          }
          return true;
        // Each move tests the button's centre at its position before this event against the centre
        // box, then moves the window to the new finger position.
        case MotionEvent.ACTION_MOVE:
          int yCircle = display.getHeight() / 2;
          int yCircleDrop = floatingParams.y + button.getHeight() / 2;
          if (Math.abs(display.getWidth() / 2 - (floatingParams.x + button.getWidth() / 2)) <= 50 && Math.abs(yCircle - yCircleDrop) <= 50) {
            // On entry: a 500 ms vibration, the blink cycle is stopped, the pulse cycle starts and
            // the close strip is hidden.
            if (!inCloseArea) {
              Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
              vibrator.vibrate(500);
              if (blinkTimer != null) blinkTimer.cancel();
              if (blinkTask != null) blinkTask.cancel();
              if (blinkAnim != null) blinkAnim.cancel();
              circleImage.post(new SetBlackHoleRunnable());
              inCloseArea = true;
              circleImage.post(new PulseStarter());
              hideCloseView();
            }
          } else if (inCloseArea) {
            if (pulseTimer != null) pulseTimer.cancel();
            if (pulseTask != null) pulseTask.cancel();
            if (pulseAnim != null) pulseAnim.cancel();
            circleImage.post(new ResetImageRunnable());
            inCloseArea = false;
            circleImage.post(new BlinkTimerStarter());
            showCloseView();
          }
          // A short 50 ms buzz on every move while the button is below the dismiss line.
          if (floatingParams.y > display.getHeight() / bottomRatio) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
          }
          // Window position is the finger position minus the grip offset recorded at down.
          floatingParams.x = (int) event.getRawX() - offsetX;
          floatingParams.y = (int) event.getRawY() - offsetY;
          try {
            windowManager.updateViewLayout(v, floatingParams);
          } catch (Exception ignored) {
          }
          return false;
      }
      return false;
    }
    class SlideToEdgeRunnable implements Runnable {

      @Override
      public void run() {
        slideToEdge(floatingParams.x, floatingParams.y);
      }
    }
    class SetBlackHoleRunnable implements Runnable {
      @Override
      public void run() {
        circleImage.setImageDrawable(getResources().getDrawable(R.drawable.black_hole1));
      }
    }
    /**
     * Replaces the blink cycle. It loads a fresh animation into pulseAnim, starts it on the circle
     * view and schedules PulseTask every 500 ms after 10 ms. PulseHandler is created here on the
     * main thread, so each tick restarts the animation there.
     */
    class PulseStarter implements Runnable {

      @Override
      public void run() {
        pulseAnim = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
        circleView.startAnimation(pulseAnim);
        final PulseHandler pulseHandler = new PulseHandler();
        pulseTimer = new Timer();
        pulseTask = new PulseTask(pulseHandler);
        pulseTimer.schedule(pulseTask, 10, 500);
      }

      /**
       * Timer tasks run on the Timer's own thread, so the tick is passed on as a message instead
       * of touching views here.
       */
      class PulseTask extends TimerTask {
        final Handler messageHandler;

        PulseTask(Handler target) {
          messageHandler = target;
        }

        @Override
        public void run() {
          messageHandler.sendEmptyMessage(1);
        }
      }

      class PulseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          circleImage.startAnimation(pulseAnim);
        }
      }
    }

    class ResetImageRunnable implements Runnable {
      @Override
      public void run() {
        circleImage.setImageResource(R.drawable.black_hole1);
      }
    }

    /**
     * Restarts the blink timer after the pulse cycle. It reuses blinkAnim as loaded at touch-down.
     */
    class BlinkTimerStarter implements Runnable {

      @Override
      public void run() {
        final DelayedBlinkHandler delayedBlinkHandler = new DelayedBlinkHandler();
        blinkTimer = new Timer();
        blinkTask = new DelayedBlinkTask(delayedBlinkHandler);
        blinkTimer.schedule(blinkTask, 10, 500);
      }

      class DelayedBlinkTask extends TimerTask {
        final Handler messageHandler;

        DelayedBlinkTask(Handler target) {
          messageHandler = target;
        }

        @Override
        public void run() {
          messageHandler.sendEmptyMessage(1);
        }
      }

      class DelayedBlinkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          circleImage.startAnimation(blinkAnim);
        }
      }
    }

    class ShowCloseAnimation implements Runnable {
      @Override
      public void run() {
        // From KitKat on the close image slides in. Earlier versions use the rotate animation
        // instead.
        int openAnim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.anim.push_down_in : R.anim.rotate1;
        Animation openAnimation = AnimationUtils.loadAnimation(FloatingButtonClean.this, openAnim);
        closeImage.startAnimation(openAnimation);
      }
    }
  }

  /**
   * Timer tick for the blink cycle started at touch-down. It only messages the main-thread
   * handler, because views must be changed on that thread.
   */
  class BlinkTask extends TimerTask {
    final Handler messageHandler;

    BlinkTask(Handler target) {
      messageHandler = target;
    }

    @Override
    public void run() {
      messageHandler.sendEmptyMessage(1);
    }
  }
  class BlinkHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      circleImage.startAnimation(blinkAnim);
    }
  }
  /**
   * Runs on moveThread. It steps floatingParams.x down one pixel per millisecond from the given
   * value while it stays above half the button width, posting each step to the main handler. From
   * a centre of 448 with a 96 px button, that is 400 steps ending at x 49.
   */
  class SlideLeft implements Runnable {
    final int startX;

    SlideLeft(int fromX) {
      startX = fromX;
    }

    public void run() {
      int i = startX;

      while (i > (buttonWidth / 2)) {
        try {
          Thread.sleep(1);
        } catch (InterruptedException e1) {
          return;
        }

        floatingParams.x = i;
        handler.post(new UpdateLayout());
        i--;
      }
    }
    /**
     * Runs on the main thread through handler. Failures, such as the view already being removed,
     * are swallowed.
     */
    class UpdateLayout implements Runnable {
      public void run() {
        try {
          windowManager.updateViewLayout(floatingView, floatingParams);
        } catch (Exception e) {

        }
      }
    }
  }

  /**
   * Receives the distance from the button's centre to the right edge and recovers the centre x. It
   * steps that up one pixel per millisecond until it is half a button short of the edge, and
   * places the window half a button to its left. On a 1080 px screen with a 96 px button and
   * centre 700, i runs 700 to 1031 and x ends at 983.
   */
  class SlideRight implements Runnable {
    final int startX;

    SlideRight(int fromX) {
      startX=fromX;
    }
    public void run() {
      int i = display.getWidth() - startX;
      while (i < (display.getWidth() - (button.getWidth() / 2))) {
        try {
          Thread.sleep(1);
        } catch (InterruptedException e1) {
          return;
        }
        floatingParams.x = i - (buttonWidth / 2);
        handler.post(new UpdateLayout());
        i++;
      }
    }
    /**
     * Same main-thread layout update as in SlideLeft, with failures swallowed.
     */
    class UpdateLayout implements Runnable {
      public void run() {
        try {
          windowManager.updateViewLayout(floatingView, floatingParams);
        } catch (Exception e) {

        }
      }
    }
  }

  /**
   * centerX is the button's centre x, and the nearer half of the screen picks the direction. For
   * example, x 400 with a 96 px button on a 1080 px screen gives 448 < 632, so it slides left.
   */
  public void slideToEdge(int x, int y) {
    int centerX = x + buttonWidth / 2;
    if (centerX < display.getWidth() - centerX) {
      // The left slide gets the centre x, and the right slide gets the distance from the centre to
      // the right edge.
      moveThread = new Thread(new SlideLeft(centerX));
      moveThread.start();
    } else {
      moveThread = new Thread(new SlideRight(display.getWidth() - centerX));
      moveThread.start();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      prefsEditor = prefs.edit();
      startService(new Intent(this, ScreenOnService.class));
      windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      display = windowManager.getDefaultDisplay();
      inflater = LayoutInflater.from(getApplicationContext());
      floatingView = inflater.inflate(R.layout.floating_view, null);
      circleView = inflater.inflate(R.layout.circle_view, null);
      closeView = inflater.inflate(R.layout.view_close, null);
      closeImage = closeView.findViewById(R.id.imgClose);
      closeView.setBackgroundColor(getResources().getColor(R.color.bg_close));
      button = floatingView.findViewById(R.id.btn);

      circleImage = circleView.findViewById(R.id.circle);
      ramText = floatingView.findViewById(R.id.ramUsed);
      // Used share is (total - available) / total, cast to double so the division is not integer.
      // For example, 4 GB total with 1 GB available gives 75%.
      long availMem = MemoryInfo.getAvailableMemory(this);
      long totalMem = MemoryInfo.getTotalMemory(this);
      // Percentage of RAM in use
      int ramUsedPercent = (int) (((double) (totalMem - availMem) / totalMem) * 100);
      ramText.setText(ramUsedPercent + "%");
      // Not laid out yet, so the sizes come from a measure pass.
      floatingView.measure(0, 0);
      buttonWidth = button.getMeasuredWidth();
      floatingParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT,
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? OVERLAY_TYPE : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.RGBA_8888);
      fullParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT,
          OVERLAY_TYPE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.RGBA_8888);
      floatingParams.x = 0;
      // Starts at the left edge, vertically centred. On a 1920 px screen with a 96 px button, y =
      // 960 - 48 = 912.
      floatingParams.y = display.getHeight() / 2 - button.getMeasuredHeight() / 2;
      // TOP|LEFT gravity makes x and y offsets from the top-left corner, which the drag and slide
      // arithmetic assumes.
      floatingParams.gravity = Gravity.TOP | Gravity.LEFT;
      windowManager.addView(floatingView, floatingParams);
      rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
      button.startAnimation(rotateAnim);
      floatingView.setOnTouchListener(new DragTouchListener());
    } catch (Exception ignored) {
    }
  }

  /**
   * Cancels both animation timers so no more ticks arrive, then removes whichever overlays are
   * still attached.
   */
  @Override
  public void onDestroy() {
    if (blinkTimer != null) blinkTimer.cancel();
    if (pulseTimer != null) pulseTimer.cancel();
    hideCloseView();
    try {
      windowManager.removeView(floatingView);
      windowManager.removeView(circleView);
    } catch (Exception ignored) {
    }
    super.onDestroy();
  }

  /**
   * While enable_widget is true (the default), each start shows the clean-now toast. Once it is
   * false, the button is removed and the service stops. START_STICKY asks the system to recreate
   * the service if it is killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (prefs.getBoolean("enable_widget", true)) {
      Toast.makeText(this, getString(R.string.clean_now), Toast.LENGTH_SHORT).show();
    } else {
      try {
        windowManager.removeView(floatingView);
      } catch (Exception ignored) {
      }
      stopSelf();
    }
    return Service.START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
