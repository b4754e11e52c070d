/*
 * Builds a full-screen dialog with a title, a message, rate and exit buttons, and a native ad
 * slot, all bound once in the constructor through applyConfig. A button tap goes to the
 * ButtonClickListener when one is given. Without one, exit finishes the host Activity, and rate
 * opens the store page and records the rating. Either way the dialog then dismisses. The ad slot
 * is hidden and refresh is called on it after building and after every dismiss, so an ad that
 * loads while the dialog is closed is visible at the next show. show can also play a scale-in
 * animation on the root card.
 */
package com.telvolor.masterclean.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.util.AdConfig;
import garvivio.bananaone.util.AdViewUtils;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class CustomNativeDialog  extends Dialog {

    private TextView titleView, messageView;
    private Button rateButton, exitButton;
    private CardView rootCard;

    private Context context;
    private AnimatorSet animatorSet;
    private NativeAdsLayout nativeAdsLayout;
    private ButtonClickListener listener;

    private boolean autoAnimate;

    private AdConfig adHelper;
    private boolean adLoaded = false;

    public CustomNativeDialog(Context context, DialogType dialogType, String titleText, String messageText, String rateButtonText ,String exitButtonText, boolean autoAnimate, ButtonClickListener listener) {
        super(context, R.style.FullDialog);
        this.context = context;
        adHelper = AdConfig.getInstance(context);
        // Must run before applyConfig calls setContentView, because the platform rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        animatorSet = new AnimatorSet();
        // The interpolator is set once here and shapes every entry animation played through this
        // set.
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        this.autoAnimate = autoAnimate;
        this.listener = listener;
        applyConfig(dialogType, titleText, messageText, rateButtonText ,  exitButtonText);
    }

    /**
     * Set title and message texts
     *
     * @param titleText
     * @param messageText
     */
    public void setTexts(String titleText, String messageText) {
        // An empty string keeps the text already in the view, while a null argument throws from
        // length() before the view guard is reached.
        if (titleText.length() > 0) {
            if (titleView != null)
            titleView.setText(titleText);
        }
        if (messageText.length() > 0) {
            if (messageView != null)
            messageView.setText(messageText);
        }
    }


    /**
     * Inflates the layout, fills the texts and wires both buttons and the ad listener. An empty
     * title or message keeps the layout's text, an empty exit label keeps the layout's label, and
     * an empty rate label hides the rate button entirely.
     */
    @SuppressLint("WrongViewCast")
    private void applyConfig(DialogType dialogType, String titleText, String messageText, String yesButtonText , String noButtonText) {

        // Every DialogType value inflates the same layout, so the type does not change the result.
        if (dialogType == DialogType.TYPE_1) setContentView(R.layout.custom_native_dialog);
        else if (dialogType == DialogType.TYPE_2) setContentView(R.layout.custom_native_dialog);
        else setContentView(R.layout.custom_native_dialog);

        rootCard = (CardView) findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.myTextViewTitle);
        messageView = (TextView) findViewById(R.id.messageTv);

        if (titleText.length() > 0) {
            titleView.setText(titleText);
        }
        if (messageText.length() > 0) {
            messageView.setText(messageText);
        }

        exitButton = (Button) findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the Context is cast to Activity, so a context that is not an
                // Activity throws ClassCastException on this tap.
                if (listener != null) listener.onButtonClick(R.id.exit);
                else ((Activity) context).finish();
                dismiss();
            }
        });
        if (noButtonText.length() > 0) {
            exitButton.setText(noButtonText);
        }

        rateButton = (Button) findViewById(R.id.rateMe);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onButtonClick(R.id.rateMe);
                else {
                    // Opens the store page for this app's own package name and stores the rated
                    // flag through AdConfig.
                    AdViewUtils.openStorePage(context, context.getPackageName());
                    adHelper.setRated(true);
                }
                // Dismiss runs on every path, which also resets the ad slot through the overridden
                // dismiss.
                dismiss();
            }
        });
        if (yesButtonText.length() > 0) {
            rateButton.setText(yesButtonText);
        } else rateButton.setVisibility(View.GONE);

        nativeAdsLayout = (NativeAdsLayout) findViewById(R.id.myNativeAdsLayout);
        if (nativeAdsLayout != null) {
            nativeAdsLayout.setOnLoadedResponse(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    // An ad that arrives while the dialog is on screen stays hidden. One that
                    // arrives while the dialog is closed is made visible, so it appears at the
                    // next show.
                    if (isShowing()) nativeAdsLayout.setVisibility(View.GONE);
                    else nativeAdsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed() {
                    adLoaded = false;
                    nativeAdsLayout.setVisibility(View.GONE);
                }
            });
        }
        // Starts the slot hidden and asks for a first ad as soon as the views are bound.
        resetAdView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the platform dismiss, so the ad slot is hidden and reloaded before the next
        // showing.
        resetAdView();
    }

    private void resetAdView() {
        if (nativeAdsLayout != null) {
            nativeAdsLayout.setVisibility(View.GONE);
            adLoaded = false;
            nativeAdsLayout.refresh();
        }
    }

    @Override
    public void show() {
        super.show();
        // With autoAnimate false the card appears at once at full size.
        if (autoAnimate) playEntryAnimation();
    }

    private void playEntryAnimation() {
        // The card grows on both axes from 0 to full size through the keyframes 0, 0.5, 0.8 and
        // 1.0, which are spread evenly over the 500 ms run.
        Animator scaleAnimatorX = ObjectAnimator.ofFloat(rootCard, "scaleX", new float[]{0f, 0.5f, 0.8f, 1.0f});
        Animator scaleAnimatorY = ObjectAnimator.ofFloat(rootCard, "scaleY", new float[]{0f, 0.5f, 0.8f, 1.0f});
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Passed to the constructor only to choose the layout in applyConfig.
     */
    public enum DialogType {
        TYPE_1,
        TYPE_2,
        TYPE_3
    }

}
