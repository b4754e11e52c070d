/*
 * One endless ValueAnimator drives both motions. Each frame sets the wave shift to the animated
 * fraction, moves the view's water level one step toward targetLevel, and then forwards the frame
 * to the optional listener. animateTo only changes the target and step, which the running loop
 * picks up on the next frame, so nothing moves until start has been called.
 */
package com.telvolor.masterclean.util;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.telvolor.masterclean.views.WaveView;

/** Runs a WaveView: the waves roll once a second and the water moves by step per frame toward its target level. */
public class WaveAnimator {
    private final WaveView waveView;
    /**
     * The value runs from 0 to 1 over 1000 ms, linear and repeating. The shift therefore wraps
     * from 1 back to 0 each second, one full wave period in WaveView.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private float targetLevel;
    private float step;

    public WaveAnimator(WaveView waveView, float start, float step) {
        this.waveView = waveView;
        this.step = step;
        targetLevel = start;
        waveView.setWaterLevel(start);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float level = WaveAnimator.this.waveView.getWaterLevel();
                // The level is read from the view, so a level set directly on the view is where
                // the next step starts. Clamping stops overshoot: from 0.30 toward 0.50 with step
                // 0.08, the frames give 0.38, 0.46, then 0.50, and the level holds there.
                float next = level < targetLevel ? Math.min(level + WaveAnimator.this.step, targetLevel)
                        : Math.max(level - WaveAnimator.this.step, targetLevel);
                WaveAnimator.this.waveView.setWaterLevel(next);
                WaveAnimator.this.waveView.setWaveShift((Float) animation.getAnimatedValue());
                if (updateListener != null) updateListener.onAnimationUpdate(animation);
            }
        });
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        updateListener = listener;
    }

    public void animateTo(float level, float step) {
        targetLevel = level;
        this.step = step;
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        // cancel stops the loop; level and shift stay at their last values.
        animator.cancel();
    }
}
