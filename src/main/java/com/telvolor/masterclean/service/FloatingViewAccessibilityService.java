/*
 * Shows a full-screen overlay while stopping the background processes of the apps chosen in
 * BatterySaveActivity, one app per animation cycle, and then opens the completion screen. onCreate
 * attaches the overlay and starts a looping background spin; on M and later the overlay is
 * attached only with overlay permission. onStartCommand sizes the icon zoom so the zooms together
 * take 6000 ms. Each zoom end advances processedCount, shows the next app's icon, calls
 * killBackgroundProcesses on its package and restarts the zoom 200 ms later. After the last app
 * the service stops at once if an EXIT broadcast came, otherwise after 6000 ms, and onDestroy
 * passes the count to BatteryCompletedActivity.
 */
package com.telvolor.masterclean.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.util.CleanState;
import com.telvolor.masterclean.ui.BatteryCompletedActivity;
import com.telvolor.masterclean.ui.BatterySaveActivity;
import com.telvolor.masterclean.widget.TextViewAppName;

public class FloatingViewAccessibilityService extends Service {
  /**
   * Set by an EXIT broadcast. It lets the service stop as soon as the last icon is done instead of
   * waiting 6000 ms.
   */
  private boolean exitRequested = false;
  private ExitReceiver exitReceiver;
  Animation scaleAnim;
  private LinearLayout rootLayout;
  private Button exitButton;
  private TextViewAppName savingText;
  private ImageView iconImage, bgImage;
  /**
   * processedCount counts zoom ends in the current run. totalCount comes from the count_app extra.
   */
  private int processedCount, totalCount;
  private WindowManager windowManager;

  @Override
  public void onCreate() {
    super.onCreate();
    exitRequested = false;
    exitReceiver = new ExitReceiver();
    registerReceiver(exitReceiver, new IntentFilter("EXIT"));
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_force_stop_apps, null);
    exitButton = rootLayout.findViewById(R.id.btnExit);
    savingText = rootLayout.findViewById(R.id.tvSaving);
    iconImage = rootLayout.findViewById(R.id.imgIcon);
    bgImage = rootLayout.findViewById(R.id.imgBg);
    Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate2);
    rotate.setAnimationListener(new BgAnimationListener());
    bgImage.startAnimation(rotate);
    scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_room_out);
    scaleAnim.setAnimationListener(new IconAnimationListener());
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);
    // On M and later, the view is attached only when overlay permission is granted. Otherwise
    // checkOverlayPermission opens the settings page and nothing is added.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkOverlayPermission(this)) {
        try {
          windowManager.addView(rootLayout, params);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      windowManager.addView(rootLayout, params);
    }
    exitButton.setOnClickListener(new ExitClickListener());
  }

  /**
   * Returns true only on M and later with the permission granted. On M and later without it, it
   * opens this package's overlay settings page and returns false. Below M it also returns false,
   * which is why onCreate checks the version first.
   */
  public static Boolean checkOverlayPermission(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!canDrawOverlays(context)) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * True below M, where there is no runtime grant. From M on it asks Settings.canDrawOverlays, and
   * from M up to O any exception from that call yields false.
   */
  public static boolean canDrawOverlays(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return Settings.canDrawOverlays(context);
    }
    try {
      return Settings.canDrawOverlays(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    // The "save" extra carries the number of icons actually shown: processedCount passes
    // totalCount by one when the last icon's zoom ends.
    Intent intent = new Intent(this, BatteryCompletedActivity.class);
    intent.putExtra("save", Math.min(processedCount, totalCount));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    super.onDestroy();
    // The receiver is registered in onCreate. Unregistering it goes together with the
    // EMPTY_LISTVIEW broadcast.
    if (exitReceiver != null) {
      unregisterReceiver(exitReceiver);
      sendBroadcast(new Intent("EMPTY_LISTVIEW"));
    }
    // Clears the shared cleaning flag so other code sees the run as finished.
    CleanState.cleaning = false;
    // The icon chain ends with the service, so no app is stopped after it.
    scaleAnim.setAnimationListener(null);
    // The overlay is only attached when the permission was granted
    if (rootLayout != null && rootLayout.getParent() != null) windowManager.removeView(rootLayout);
  }

  /**
   * Resets the run and spreads 6000 ms over the apps; with count_app 4, each zoom lasts 1500 ms. A
   * zero count divides by zero and missing extras throw. The catch swallows both, and no zoom
   * starts.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      processedCount = 0;
      Bundle bundle = intent.getExtras();
      totalCount = bundle.getInt("count_app", 0);
      scaleAnim.setDuration(6000 / totalCount);
      iconImage.startAnimation(scaleAnim);
    } catch (Exception ignored) {
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Restarts the spin each time it ends, so the background turns until the service stops.
   */
  class BgAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      bgImage.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }

  class IconAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // After the increment processedCount is one-based, so index processedCount - 1 is the app
      // just reached. With 3 apps, ends 1 to 3 stop apps 0 to 2, and the fourth end fails the size
      // check and does nothing.
      processedCount++;
      if (processedCount <= BatterySaveActivity.selectedApps.size()) {
        iconImage.setImageDrawable(BatterySaveActivity.selectedApps.get(processedCount - 1).icon);
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
            .killBackgroundProcesses(BatterySaveActivity.selectedApps.get(processedCount - 1).packageName);
        iconImage.postDelayed(new IconStepRunnable(animation), 200);
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * Updates the progress text and replays the zoom. Once every app has been reached, it
     * schedules the stop.
     */
    class IconStepRunnable implements Runnable {
      final Animation stepAnimation;

      IconStepRunnable(Animation animation) {
        stepAnimation = animation;
      }

      public void run() {
        savingText.setText(processedCount + "/" + totalCount);
        iconImage.startAnimation(stepAnimation);
        if (processedCount >= totalCount) {
          if (exitRequested) {
            stopSelf();
          } else {
            iconImage.postDelayed(new StopServiceRunnable(), 6000);
          }
        }
      }
      class StopServiceRunnable implements Runnable {
        @Override
        public void run() {
          stopSelf();
        }
      }
    }

  }

  /**
   * Returns to BatterySaveActivity, clearing activities above it, and stops the service. Its
   * onDestroy then opens the completion screen.
   */
  class ExitClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      Intent intent = new Intent(FloatingViewAccessibilityService.this, BatterySaveActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      stopSelf();
    }
  }

  /**
   * Stops at once if the run is already done. Otherwise it only marks the request, and the final
   * IconStepRunnable then stops the service without the 6000 ms wait.
   */
  class ExitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      exitRequested = true;
      if (processedCount >= totalCount) stopSelf();
    }
  }
}
