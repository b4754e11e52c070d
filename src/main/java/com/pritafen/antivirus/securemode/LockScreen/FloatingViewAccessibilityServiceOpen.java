/*
 * A started service that covers the screen with a full-size overlay from
 * layout_service_step_accessibility and removes it when tapped. onCreate adds the view through
 * WindowManager as soon as the service starts. A tap removes the view and stops the service.
 * onBind returns null, so the service can only be started, not bound.
 */
package com.pritafen.antivirus.securemode.LockScreen;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bestanti.phoneboots.R;

public class FloatingViewAccessibilityServiceOpen extends Service {


    private WindowManager windowManager;
    private LinearLayout overlayView;

    public void onCreate() {
        super.onCreate();
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.overlayView = (LinearLayout) inflater.inflate(R.layout.layout_service_step_accessibility, null);
        // From Android O, app-drawn overlay windows must use TYPE_APPLICATION_OVERLAY, so the type
        // depends on the SDK level; NOT_FOCUSABLE keeps key input with the window underneath, and
        // NOT_TOUCH_MODAL passes touches outside this view on to it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        this.windowManager.addView(this.overlayView, params);
        this.overlayView.setOnClickListener(new CloseClickListener());
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    class CloseClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Any exception from removeView or stopSelf is caught and dropped, so a failure here
            // never reaches the caller.
            try {
                if (overlayView != null) {
                    windowManager.removeView(overlayView);
                }
                stopSelf();
            } catch (Exception e) {
            }
        }
    }
}
