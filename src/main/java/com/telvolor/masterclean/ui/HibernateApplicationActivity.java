/*
 * Plays a hibernation progress screen while FloatingViewAccessibilityService runs with the number
 * of apps to handle. A background image rotates endlessly. Each time the icon's zoom-out ends, the
 * counter advances and the icon switches to the next entry of BatterySaveActivity.selectedApps;
 * 200 ms later the "done/total" text updates and the zoom restarts. Once the counter reaches the
 * total, an "EXIT" broadcast is sent. The Exit button opens BatterySaveActivity and stops the
 * service.
 */
package com.telvolor.masterclean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.service.FloatingViewAccessibilityService;
import com.telvolor.masterclean.widget.TextViewAppName;

public class HibernateApplicationActivity extends AppCompatActivity {
    private LinearLayout layout;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextViewAppName savingText;
    private Button exitButton;

    Animation zoomOutAnimation;

    /**
     * Number of completed zoom cycles; also a 1-based index into BatterySaveActivity.selectedApps.
     */
    private int processedCount;
    private int totalCount;
    private boolean finishOnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hibernate_application);
        layout = (LinearLayout) findViewById(R.id.hibernateLayout);

        processedCount = 0;

        exitButton = (Button) layout.findViewById(R.id.btnExit);

        savingText = (TextViewAppName) layout.findViewById(R.id.tvSaving);
        iconImage = (ImageView) layout.findViewById(R.id.imgIcon);
        backgroundImage = (ImageView) layout.findViewById(R.id.imgBg);

        Animation animation = AnimationUtils.loadAnimation(HibernateApplicationActivity.this, R.anim.rotate2);
        animation.setAnimationListener(new RotateAnimationListener());
        backgroundImage.startAnimation(animation);

        zoomOutAnimation = AnimationUtils.loadAnimation(HibernateApplicationActivity.this, R.anim.scale_room_out);
        zoomOutAnimation.setAnimationListener(new ItemAnimationListener());
        iconImage.startAnimation(zoomOutAnimation);

        // getExtras() returns null when the launching intent carries no extras, so callers must
        // supply a bundle; inside one, count_app defaults to 0.
        totalCount = getIntent().getExtras().getInt("count_app", 0);

        Intent intent = new Intent(HibernateApplicationActivity.this, FloatingViewAccessibilityService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("count_app", totalCount);
        intent.putExtras(bundle);
        startService(intent);

        exitButton.setOnClickListener(new ExitClickListener());
    }

    class ExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HibernateApplicationActivity.this, BatterySaveActivity.class);
            startActivity(intent);
            // The service is stopped after BatterySaveActivity is started; this activity itself is
            // not finished here.
            stopService(new Intent(HibernateApplicationActivity.this, FloatingViewAccessibilityService.class));
        }
    }

    class RotateAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restarting the same animation on every end keeps the background spinning for the
            // life of the activity.
            backgroundImage.startAnimation(animation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Zoom out animation
     */
    class ItemAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            processedCount++;
            // The chain continues while the counter stays within selectedApps. With 2 apps and
            // total 2: end 1 shows icon 0, then "1/2"; end 2 shows icon 1, then "2/2", and takes
            // the EXIT path; end 3 makes the counter 3 and the chain stops.
            if (processedCount <= BatterySaveActivity.selectedApps.size()) {
                iconImage.setImageDrawable(BatterySaveActivity.selectedApps.get(processedCount - 1).icon);
                iconImage.postDelayed(new ItemIconUpdater(animation), 200);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        class ItemIconUpdater implements Runnable {

            final Animation animation;

            ItemIconUpdater(Animation animation) {
                this.animation = animation;
            }

            @Override
            public void run() {
                savingText.setText(processedCount + "/" + totalCount);
                iconImage.startAnimation(animation);
                // Below the total this cycle is done; the zoom restarted above brings the next
                // step.
                if (processedCount < totalCount) return;

                // When finishOnComplete is set, the service is told to stop ("EXIT") at once.
                // Otherwise it is told 6000 ms later.
                if (finishOnComplete) {
                    sendBroadcast(new Intent("EXIT"));
                } else {
                    iconImage.postDelayed(new StopServiceDelayed(), 6000);
                }
            }

            class StopServiceDelayed implements Runnable {
                @Override
                public void run() {
                    sendBroadcast(new Intent("EXIT"));
                }
            }
        }
    }
}
