/*
 * Splash screen that loads a native ad and counts down from 5, opening MainActivity when the user
 * taps the skip text or the count reaches zero. startCountdown posts countdownTask on the
 * main-thread handler, and each run lowers countdown, updates the text and posts itself again one
 * second later. onDestroy removes any pending run.
 */
package com.telvolor.masterclean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class Splash extends AppCompatActivity {
    private TextView skipText;
    private NativeAdsLayout adsLayout;
    private int countdown = 5;
    private final int delayMs = 1000;

    private Handler handler = new Handler();

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // From 5 the text reads "Skip at 4", 3, 2 and 1 at one-second steps, and the fifth
            // run, about 5 s after start, reaches 0 and opens MainActivity.
            countdown--;
            if (countdown == 0) {
                goToMain();
                // This branch does not post again, so the countdown ends here.
                handler.removeCallbacks(this);
            } else {
                skipText.setText("Skip at " + countdown);
                handler.postDelayed(this, delayMs);
            }
        }
    };

    private void goToMain() {
        // finish() only marks the activity for closing, so the startActivity call after it still
        // takes effect.
        finish();
        startActivity(new Intent(Splash.this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        skipText = findViewById(R.id.myTextViewSkip);
        skipText.setText("Skip");
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        adsLayout = findViewById(R.id.myNativeAdsLayout);
        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        // The countdown does not wait for the ad; the ad load listener ignores both success and
        // failure.
        startCountdown(5);
        adsLayout.refresh();
    }

    private void startCountdown(int delay) {
        countdown = delay;
        skipText.setText("Skip at " + countdown);
        handler.postDelayed(countdownTask, delayMs);
    }

    /**
     * Left empty so that back does nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending run keeps a destroyed splash from launching MainActivity later.
        handler.removeCallbacks(countdownTask);
    }

}
