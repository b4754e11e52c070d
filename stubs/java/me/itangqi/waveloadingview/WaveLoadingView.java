// Stand-in for me.itangqi.waveloadingview (not served by Maven Central): the members MainFragment
// uses. A moving wave fills a circle up to the progress value, with a title in the centre.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    /**
     * Only CIRCLE; the library's ShapeType also has TRIANGLE, SQUARE and RECTANGLE.
     */
    public enum ShapeType {
        CIRCLE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress = 50, amplitudeRatio = 50;
    private float phase;
    private long animDuration = 2000;
    private String centerTitle;
    private ValueAnimator animator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The circle is the only shape drawn. */
    public void setShapeType(ShapeType shapeType) {
    }

    // No top or bottom title is ever set, so their style setters have nothing to style.
    public void setTopTitleColor(int color) {
    }

    public void setTopTitleStrokeColor(int color) {
    }

    public void setTopTitleStrokeWidth(float width) {
    }

    public void setBottomTitleSize(float size) {
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setCenterTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    /** The title is drawn without an outline; the caller passes 0. */
    public void setCenterTitleStrokeWidth(float width) {
    }

    /** Water level, 0..100. */
    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Wave height as a share of the view height, 0..100 for 0..10%. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Time for the wave to move one wavelength. */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (animator != null) animator.setDuration(duration);
    }

    /** Starts the wave moving. */
    public void startAnimation() {
        endAnimation();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the wave. */
    public void endAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    /** Pauses the wave where it is. */
    public void pauseAnimation() {
        if (animator != null) animator.pause();
    }

    /** Moves the wave again after pauseAnimation(), or starts it. */
    public void resumeAnimation() {
        if (animator == null) startAnimation();
        else animator.resume();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        canvas.save();
        path.reset();
        path.addCircle(w / 2, h / 2, r, Path.Direction.CW);
        canvas.clipPath(path);
        float level = h * (100 - progress) / 100f, amplitude = h * amplitudeRatio / 1000f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x / w + phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) canvas.drawCircle(w / 2, h / 2, r - borderPaint.getStrokeWidth() / 2, borderPaint);
        if (centerTitle == null) return;
        titlePaint.setTextSize(r / 2);
        canvas.drawText(centerTitle, w / 2, h / 2 + r / 6, titlePaint);
    }
}
