/*
 * Plays a looping demonstration in a transparent dialog. The list scrolls, a finger icon moves
 * onto an item and taps it, the list cross-fades into the item's inner view, and the finger taps a
 * toggle that switches on. startAnimation builds seven AnimatorSets and chains them one after
 * another inside animatorSet. Small listeners swap visibility and backgrounds at the start or end
 * of each step. When the chain ends, the outer listener restores the views to their starting state
 * and starts the chain again. The OK button reports progress 1 to the ProgressListener and closes
 * the dialog.
 */
package com.telvolor.masterclean.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.progress.ProgressListener;
import com.telvolor.masterclean.util.AccessibilityUtils;

/**
 * Looping guide: scroll the list, tap an item, then tap its toggle; the chained animation restarts
 * on its own when it ends, until the dialog is dismissed.
 */
public class FingerGuideDialog extends Dialog {
    // list 主页全选列表
    private View list;
    // 执行动画列表
    private View itemInside;
    // 手指
    private ImageView fingerIcon;
    // 白色圈
    private View myItem;
    // 点击的圆点
    private View clickIcon;
    // 点击的勾选
    private View clickCheck;
    // 动画中的勾选
    private View check;
    // 点击的勾选效果
    private View checkRound;
    // 全屏动画
    private View dialogMainLayout;
    private TextView okButton;
    /**
     * Receives setProgress(1) when OK is tapped; if this listener is null, that tap throws
     * NullPointerException.
     */
    private ProgressListener callback;

    /**
     * Created by startAnimation during construction, so it is non-null whenever dismiss cancels
     * it.
     */
    private AnimatorSet animatorSet;

    @Override
    public void dismiss() {
        // The loop listener goes first, so cancelling ends the guide instead of restarting it.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        super.dismiss();
    }

    /**
     * Adds nothing to the platform behavior; the guide animation is already running from the
     * constructor.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    public FingerGuideDialog(Context context,
                             boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener, String message, ProgressListener listener) {
        super(context, cancelable, cancelListener);
        // Requested before setContentView, as the platform requires. The transparent window
        // background leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.gui_dialog);
        TextView des = (TextView) findViewById(R.id.txt_des);
        des.setText(message);
        // bindViews must run before startAnimation, which reads fingerIcon's translation and
        // animates the bound views.
        callback = listener;
        bindViews();
        startAnimation();
    }

    private void bindViews() {
        fingerIcon =  (ImageView) findViewById(R.id.iv_finger);
        myItem =  findViewById(R.id.my_item);
        clickIcon =  findViewById(R.id.iv_click);
        clickCheck =  findViewById(R.id.iv_click_check);
        list =  findViewById(R.id.list);
        itemInside =  findViewById(R.id.item_inside);
        check =  findViewById(R.id.check);
        checkRound =  findViewById(R.id.check_round);
        dialogMainLayout =  findViewById(R.id.dialog_main_layout);
        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress 1 is reported first, then dismiss stops the loop and closes the dialog.
                callback.setProgress(1);
                dismiss();
            }
        });

    }


    private void startAnimation() {
        //animator set
        animatorSet  = new AnimatorSet();
        // The finger's translation at build time is its home position. Every finger move below is
        // an offset from it, and each loop resets the finger to it.
        final float fingerIconTranslationX = fingerIcon.getTranslationX();
        final float fingerIconTranslationY = fingerIcon.getTranslationY();

        // Scroll distance L is shared by the list and the finger. With a finger start Y0 = 20 and
        // L = 300 px, the finger travels from 20 to -280 while the list goes from 0 to -300, so
        // both move together.
        final int listTranslationY = AccessibilityUtils.dpToPx(getContext() , 164);
        AnimatorSet scrollY = new AnimatorSet();
        Animator listAnimator = ObjectAnimator.ofFloat(list, "translationY",  0 , -listTranslationY).setDuration(1000);
        scrollY.play( listAnimator ).with(ObjectAnimator.ofFloat(fingerIcon, "translationY",  fingerIconTranslationY , fingerIconTranslationY -listTranslationY).setDuration(1000));
        // When the scroll ends, the target item gets its highlighted background.
        // fingerClickAnimtor sets the same background again when it ends.
        scrollY.addListener(new GuideBackgroundListener(this));

        //finger Click
        AnimatorSet fingerClickAnimtor = new AnimatorSet();
        // Tap move over 1000 ms: the finger shifts left by dpToPx(62) and down by dpToPx(77) from
        // its post-scroll Y. With Y0 = 20 and L = 300, Y goes from -280 to -280 + dpToPx(77).
        Animator fingerIconClickTranslationXAnimtor = ObjectAnimator.ofFloat(fingerIcon, "translationX", fingerIconTranslationX, fingerIconTranslationX -AccessibilityUtils.dpToPx(getContext() , 62)).setDuration(1000);
        Animator fingerIconClickTranslationYAnimtor = ObjectAnimator.ofFloat(fingerIcon, "translationY", fingerIconTranslationY -listTranslationY ,  AccessibilityUtils.dpToPx(getContext() , 77)+ (fingerIconTranslationY -listTranslationY)).setDuration(1000);
        fingerClickAnimtor.play(fingerIconClickTranslationXAnimtor).with(fingerIconClickTranslationYAnimtor);
        fingerClickAnimtor.addListener(new GuideBackgroundListener(this));


        //点击动画
        AnimatorSet clickTaskAnimtor = new AnimatorSet();
        // Tap ripple: clickIcon scales from 1 to 200 on both axes in 500 ms and is made visible
        // only when that ends.
        clickTaskAnimtor.play(ObjectAnimator.ofFloat(clickIcon, "scaleX", 1 , 200).setDuration(1000/2)).with(ObjectAnimator.ofFloat(clickIcon, "scaleY", 1, 200).setDuration(1000 / 2));
        clickTaskAnimtor.addListener(new ClickIconShowListener(this));

        //检查后的列表
        AnimatorSet listHideTaskAnimtor = new AnimatorSet();
        // Cross-fade in 500 ms: the list goes from opaque to clear while itemInside goes from
        // clear to opaque. The listener shows itemInside at the start and hides the list at the
        // end.
        listHideTaskAnimtor.play(ObjectAnimator.ofFloat(list, "alpha", 1 , 0).setDuration(1000/2)).with(ObjectAnimator.ofFloat(itemInside, "alpha", 0, 1).setDuration(1000 / 2));
        listHideTaskAnimtor.addListener(new ListHideListener(this));


        AnimatorSet itemShowTaskAnimtor = new AnimatorSet();
        // From where the tap left it, the finger goes to 10 dp above the post-scroll Y while X
        // returns to its captured value.
        itemShowTaskAnimtor.play(ObjectAnimator.ofFloat(fingerIcon, "translationX", fingerIconTranslationX -AccessibilityUtils.dpToPx(getContext() , 62) , fingerIconTranslationX).setDuration(1000)).with(ObjectAnimator.ofFloat(fingerIcon, "translationY", AccessibilityUtils.dpToPx(getContext() , 77)+ (fingerIconTranslationY -listTranslationY) ,  fingerIconTranslationY -listTranslationY - AccessibilityUtils.dpToPx(getContext() , 10) ).setDuration(1000));
        itemShowTaskAnimtor.addListener(new ItemShowListener(this));

        //点击检查
        AnimatorSet checkToggleAnuimtor = new AnimatorSet();
        // Toggle tap in 300 ms: clickCheck scales from 1 to 56 while checkRound slides right by
        // dpToPx(16). The listener swaps the check background at the start and at the end.
        final Animator clickCheckX = ObjectAnimator.ofFloat(clickCheck, "scaleX", 1 , 56  ).setDuration(300);
        final Animator clickCheckY= ObjectAnimator.ofFloat(clickCheck, "scaleY", 1 , 56 ).setDuration(300);
        Animator clickCheckRoundAnimtorX = ObjectAnimator.ofFloat(checkRound, "translationX", 0 , AccessibilityUtils.dpToPx(getContext() , 16) ).setDuration(300);
        checkToggleAnuimtor.play( clickCheckX).with(clickCheckY).with(clickCheckRoundAnimtorX);
        checkToggleAnuimtor.addListener(new CheckToggleListener(this));

        //隐藏
        AnimatorSet hideAnimator = new AnimatorSet();
        final Animator alphaAnimatoritemInside = ObjectAnimator.ofFloat(itemInside, "alpha", 1 , 0 ).setDuration(500);
        final Animator alphaAnimatorFingIcon = ObjectAnimator.ofFloat(fingerIcon, "alpha", 1 , 0 ).setDuration(500);
        // After a 700 ms pause the finger fades out in 500 ms, and then itemInside fades out in
        // another 500 ms.
        hideAnimator.setStartDelay(700);
        hideAnimator.play(alphaAnimatorFingIcon).before(alphaAnimatoritemInside);
        hideAnimator.addListener(new NoOpAnimatorListener(this));

        // Each before() runs the steps strictly one after another, so one pass lasts 1000 + 1000 +
        // 500 + 500 + 1000 + 300 + 700 + 500 + 500 = 6000 ms.
        animatorSet.play(scrollY).before( fingerClickAnimtor );
        animatorSet.play(fingerClickAnimtor).before(clickTaskAnimtor);
        animatorSet.play(clickTaskAnimtor).before(listHideTaskAnimtor);
        animatorSet.play(listHideTaskAnimtor).before(itemShowTaskAnimtor);
        animatorSet.play(itemShowTaskAnimtor).before(checkToggleAnuimtor);
        animatorSet.play(checkToggleAnuimtor).before(hideAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Reset all views to their initial state and loop the guide animation
            @Override
            public void onAnimationEnd(Animator animation) {
                list.clearAnimation();
                fingerIcon.clearAnimation();
                itemInside.clearAnimation();
                clickIcon.clearAnimation();
                clickCheck.clearAnimation();

                list.setTranslationX(list.getTranslationX());
                list.setTranslationY(list.getTranslationY());
                // Only the finger's translation is restored here. The list's translationY is left
                // to the scroll animator, whose start value is 0.
                fingerIcon.setTranslationX(fingerIconTranslationX);
                fingerIcon.setTranslationY(fingerIconTranslationY);


                // Alpha, backgrounds and visibility go back to the first frame: the list showing,
                // the inner item view and both tap marks hidden, and the toggle off.
                myItem.setBackgroundDrawable(null);
                fingerIcon.setAlpha(1);
                list.setAlpha(1);
                itemInside.setAlpha(1);
                check.setBackgroundResource(R.drawable.setting_off);
                list.setVisibility(View.VISIBLE);
                itemInside.setVisibility(View.GONE);
                clickCheck.setVisibility(View.GONE);
                clickIcon.setVisibility(View.GONE);
                fingerIcon.setVisibility(View.VISIBLE);

                // Restarting from inside onAnimationEnd is what makes the guide loop.
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorSet.start();

    }

    /**
     * Highlights myItem with the selected background when its step ends. It is attached to both
     * the scroll step and the tap-move step.
     */
    class GuideBackgroundListener implements Animator.AnimatorListener{
        final  FingerGuideDialog dialog;

        GuideBackgroundListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dialog.myItem.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(R.drawable.item_guide_dialog_select));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Shows the tap ripple once its scale-up ends.
     */
    class ClickIconShowListener implements Animator.AnimatorListener{

        final  FingerGuideDialog dialog;

        ClickIconShowListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dialog.clickIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Brackets the cross-fade: itemInside becomes visible before it fades in, and the list is made
     * invisible after it has faded out.
     */
    class ListHideListener implements Animator.AnimatorListener{
        final  FingerGuideDialog dialog;

        ListHideListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            dialog.itemInside.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dialog.list.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Shows clickCheck once the finger has moved back into place for the toggle tap.
     */
    class ItemShowListener implements Animator.AnimatorListener{
        final  FingerGuideDialog dialog;

        ItemShowListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dialog.clickCheck.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * Gives the toggle its transitional look at the start. At the end it hides clickCheck and
     * checkRound and shows the switched-on background.
     */
    class CheckToggleListener  implements Animator.AnimatorListener{
        final  FingerGuideDialog dialog;

        CheckToggleListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animator animation) {
                dialog.check.setBackgroundResource(R.drawable.check_backgtound);
                dialog.checkRound.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dialog.clickCheck.setVisibility(View.GONE);
            dialog.check.setBackgroundResource(R.drawable.setting_on);
            dialog.checkRound.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Attached to the final fade step. Every callback is empty, so that step changes no view state
     * beyond what its own animators set.
     */
    class NoOpAnimatorListener implements Animator.AnimatorListener{
        NoOpAnimatorListener(FingerGuideDialog dialog){
            this.dialog = dialog;
        }
        final  FingerGuideDialog dialog;
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
