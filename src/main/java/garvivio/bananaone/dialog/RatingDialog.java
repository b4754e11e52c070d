/*
 * Shows a full-screen exit dialog that may also invite the user to rate the app, with an optional
 * native ad below. Whether the rating invitation appears depends on how recently it was last
 * shown. The layout is one of three types chosen at construction. Each show recomputes the texts,
 * applies the ad visibility and optionally plays a scale-up animation. Each dismiss hides the ad
 * and asks the ad layout to refresh, so adLoaded tracks the ad prepared for the next show.
 */
package garvivio.bananaone.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.res.AppResourceIds;
import garvivio.bananaone.util.AdConfig;
import garvivio.bananaone.util.AdViewUtils;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

import java.util.Date;

public class RatingDialog extends Dialog {

    public enum RatingType {TYPE_1, TYPE_2, TYPE_3}

    private Context context;
    private AdConfig prefs;
    /**
     * Set by the native ad callbacks and cleared on each reset; updateContent makes the ad visible
     * only while it is true.
     */
    private boolean adLoaded = false;
    private AnimatorSet animatorSet;
    private boolean showAnimation;
    private CardView cardView;
    private TextView messageView, titleView;
    private NativeAdsLayout nativeAdsLayout;
    private Button rateButton, exitButton;

    public RatingDialog(Context context, RatingType type, boolean showAnimation) {
        super(context, AppResourceIds.Style.FullDialog);
        this.context = context;
        this.prefs = AdConfig.getInstance(context);
        // Must come before setContentView in setupViews, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        this.showAnimation = showAnimation;
        setupViews(type);
    }

    private void setupViews(RatingType type) {
        if (type == RatingType.TYPE_1) {
            setContentView(AppResourceIds.Layout.dialog_rating_and_exit_type_1);
        } else if (type == RatingType.TYPE_2) {
            setContentView(AppResourceIds.Layout.dialog_rating_and_exit_type_2);
        } else {
            setContentView(AppResourceIds.Layout.dialog_rating_and_exit_type_3);
        }
        cardView = (CardView) findViewById(AppResourceIds.Id.root);
        titleView = (TextView) findViewById(AppResourceIds.Id.myTextViewTitle);
        messageView = (TextView) findViewById(AppResourceIds.Id.messageTv);
        findViewById(AppResourceIds.Id.myButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitButton = (Button) findViewById(AppResourceIds.Id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast; the activity is finished after
                // the dialog is dismissed.
                dismiss();
                ((Activity) context).finish();
            }
        });
        rateButton = (Button) findViewById(AppResourceIds.Id.rateMe);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AdViewUtils.openStorePage(context, context.getPackageName());
                // Marking the app rated makes updateContent use a 30-minute interval instead of 0.
                prefs.setRated(true);
            }
        });
        nativeAdsLayout = (NativeAdsLayout) findViewById(AppResourceIds.Id.myNativeAdsLayout);
        // The chosen layout may lack the ad view, so each ad step checks for null.
        if (nativeAdsLayout != null) {
            nativeAdsLayout.setOnLoadedResponse(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    // An ad that loads while the dialog is on screen stays hidden, and one that
                    // loads while it is closed is made visible; either way adLoaded makes the next
                    // show display it.
                    if (isShowing()) {
                        nativeAdsLayout.setVisibility(View.GONE);
                    } else {
                        nativeAdsLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailed() {
                    adLoaded = false;
                    nativeAdsLayout.setVisibility(View.GONE);
                }
            });
        }
        // Starts the first ad load before the dialog is ever shown.
        resetAdLayout();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissing hides the used ad and requests a new one for the next show.
        resetAdLayout();
    }

    private void resetAdLayout() {

        if (nativeAdsLayout != null) {
            nativeAdsLayout.setVisibility(View.GONE);
            adLoaded = false;
            // adLoaded stays false until the refresh reports a loaded ad.
            nativeAdsLayout.refresh();
        }

    }

    @Override
    public void show() {
        // The dialog is shown first and its texts are set right after, so every show reflects the
        // current rating state.
        super.show();
        updateContent();
        if (showAnimation) {
            startScaleAnimation();
        }
    }

    private void updateContent() {
        long lastShown = prefs.getRatePromptTime();
        long now = new Date().getTime();
        // Example: rated and last prompted 10 minutes ago gives 600000 <= 1800000 ms, so only the
        // exit text shows. When not rated the interval is 0, so the rate prompt shows unless the
        // stored time equals now. A stored time of 0 always gives the rate prompt.
        int minutes = prefs.isRated() ? 30 : 0;
        long ms = minutes * 60 * 1000;
        // Within the interval after the last prompt, only the exit prompt is shown
        if (lastShown != 0 && (now - lastShown <= ms)) {
            rateButton.setVisibility(View.GONE);
            titleView.setText(context.getString(AppResourceIds.String.exit_app));
            messageView.setText(context.getString(AppResourceIds.String.exit_message));
        } else {

            // Storing the prompt time starts the interval for the next show.
            prefs.setRatePromptTime(now);
            rateButton.setVisibility(View.VISIBLE);
            titleView.setText(context.getString(AppResourceIds.String.rate_this_app));
            messageView.setText(context.getString(AppResourceIds.String.rate_me));
        }
        if (nativeAdsLayout != null) {
            if (adLoaded)
                nativeAdsLayout.setVisibility(View.VISIBLE);
            else
                nativeAdsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the card from 0 through 0.5 and 0.8 to full size on both axes together over 500 ms,
     * with the interpolator set in the constructor.
     */
    private void startScaleAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardView,
                "scaleX", 0, 0.5f, 0.8f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardView,
                "scaleY", 0, 0.5f, 0.8f, 1);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
