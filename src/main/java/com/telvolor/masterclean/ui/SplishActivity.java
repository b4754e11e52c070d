/*
 * Entry screen that starts CoreService and CleanerService, asks the launcher once for a "Boost"
 * shortcut on older Android, and branches on a stored "POLICY" flag. On the first run it shows a
 * Start button and an underlined policy link; pressing Start saves the flag and launches the
 * rocket animation. Once the flag is set, it shows a native ad and a five-second countdown
 * instead, and both the countdown end and a tap on the skip text launch the rocket. Every rocket
 * animation ends in goToMain, and rocketStarted tells the countdown whether a rocket is already
 * flying.
 */
package com.telvolor.masterclean.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.BaseActivity;
import com.telvolor.masterclean.service.CleanerService;
import com.telvolor.masterclean.service.CoreService;
import com.telvolor.masterclean.util.AppConfig;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.pritafen.antivirus.settings.PolicyActivity;
import com.telvolor.masterclean.util.ToastUtils;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class SplishActivity extends BaseActivity {

    ImageView rocketView;
    Button startButton;
    TextView policyLink;
    /**
     * Set to false in onCreate before anything reads it; the countdown uses it to avoid launching
     * a second rocket.
     */
    Boolean rocketStarted;
    private TextView skipText;
    private NativeAdsLayout adsLayout;
    private int countdown = 5;
    private final int delayMs = 1000;

    private Handler handler = new Handler();

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                handler.removeCallbacks(this);
                // If Skip already started the rocket, the countdown ends here without a second
                // animation or a second goToMain.
                if (!rocketStarted) {
                    rocketStarted = true;
                    rocketView.setVisibility(View.VISIBLE);
                    Animation rocketMoveAnimation = AnimationUtils.loadAnimation(SplishActivity.this, R.anim.rocket_move_splash);

                    rocketView.startAnimation(rocketMoveAnimation);

                    rocketMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            goToMain();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            } else {
                skipText.setText("Skip at " + countdown);
                handler.postDelayed(this, delayMs);
            }
        }
    };

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splish);
        rocketStarted = false;
        startButton = (Button) findViewById(R.id.btnStart);
        rocketView = (ImageView) findViewById(R.id.ic_rocket);
        startService(new Intent(this, CoreService.class));
        startService(new Intent(this, CleanerService.class));

        // Asks for the shortcut only if none has been recorded and the SDK is below Android O,
        // from which the platform no longer acts on this launcher broadcast.
        if (!AppConfig.isShortCut(appContext) && Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
            createShortcut();
        // Read once per launch, with false as the default when the key is absent, so the start
        // screen is chosen at creation time.
        final Boolean accepted = (Boolean) SharedPrefs.get("POLICY", false);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving acceptance sends later launches down the ad and countdown branch in
                // onCreate.
                SharedPrefs.put("POLICY", true);
                rocketView.setVisibility(View.VISIBLE);
                rocketStarted = true;
                Animation rocketMoveAnimation = AnimationUtils.loadAnimation(SplishActivity.this, R.anim.rocket_move_splash);

                rocketView.startAnimation(rocketMoveAnimation);

                rocketMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goToMain();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        policyLink = (TextView) findViewById(android.support.v4.R.id.title);
        // OR-ing the underline flag keeps the paint flags the text view already had.
        policyLink.setPaintFlags(policyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PolicyActivity.class);
            }
        });

        skipText = findViewById(R.id.myTextViewSkip);
        skipText.setText("Skip");
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rocketView.setVisibility(View.VISIBLE);
                rocketStarted = true;

                Animation rocketMoveAnimation = AnimationUtils.loadAnimation(SplishActivity.this, R.anim.rocket_move_splash);

                rocketView.startAnimation(rocketMoveAnimation);

                rocketMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goToMain();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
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
        // The ad starts hidden and is shown only on the accepted branch below.
        adsLayout.setVisibility(View.INVISIBLE);
        if (accepted) {
            adsLayout.refresh();
            policyLink.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.VISIBLE);
            // The countdown starts at 5 and runs whether or not the ad loads.
            startCountdown(5);
            // The rocket stays hidden until the countdown or Skip launches it.
            rocketView.setVisibility(View.INVISIBLE);

        } else {
            startButton.setVisibility(View.VISIBLE);
            policyLink.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            adsLayout.setVisibility(View.INVISIBLE);

        }

    }

    private void startCountdown(int delay) {
        countdown = delay;
        skipText.setText("Skip at " + countdown);
        handler.postDelayed(countdownTask, delayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }


    private void createShortcut() {
        Intent intent=new Intent();
        //Ask the launcher to install a shortcut
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        //Set shortcut name
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Boost");
        //Do not repeat creation
        intent.putExtra("duplicate", false);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.short_cut_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,icon);
        Intent shortcutIntent=new Intent();
        // Tapping the shortcut fires an implicit intent with this action; an activity's intent
        // filter must include CATEGORY_DEFAULT to receive it through startActivity.
        shortcutIntent.setAction("com.superclean.boost.shortcut");
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendBroadcast(intent);
        // The flag is saved as soon as the broadcast is sent, without any reply from the launcher,
        // so the request is never repeated.
        AppConfig.setShortCut(appContext, true);
        ToastUtils.showToast(this, "Smart Clean (Shortcut Boost icon has been created)");

    }
}
