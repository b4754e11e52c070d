// Stand-in for at.grabner:circleprogress (served only outside Maven Central): the members MainFragment uses.
package at.grabner.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A circular progress bar with a centre text; it can spin (busy) and animate to a value. */
public class CircleProgressView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxValue = 100, value, spinAngle;
    private String unit = "", text = "";
    private boolean unitVisible = true, autoTextSize, showTextWhileSpinning = true;
    private float textSize = 40, unitSize = 20, textScale = 1, unitScale = 1;
    private int outerContourColor = Color.GRAY, innerContourColor = Color.GRAY;
    private int[] barColors = {Color.GREEN};
    private TextMode textMode = TextMode.PERCENT;
    private Direction direction = Direction.CW;
    private AnimationState state = AnimationState.IDLE;
    private ValueAnimator animator;
    private OnProgressChangedListener progressListener;
    private AnimationStateChangedListener stateListener;

    /**
     * Custom XML attributes in attrs are not read here, unlike the library's view, which takes its
     * settings from them.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        contourPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) { progressListener = listener; }
    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) { stateListener = listener; }
    public void setMaxValue(float maxValue) { this.maxValue = maxValue; invalidate(); }
    public void setDirection(Direction direction) { this.direction = direction; invalidate(); }
    public void setUnit(String unit) { this.unit = unit; invalidate(); }
    public void setUnitVisible(boolean visible) { unitVisible = visible; invalidate(); }
    public void setTextSize(int size) { textSize = size; invalidate(); }
    public void setUnitSize(int size) { unitSize = size; invalidate(); }
    public void setAutoTextSize(boolean auto) { autoTextSize = auto; invalidate(); }
    public void setTextScale(float scale) { textScale = scale; invalidate(); }
    public void setUnitScale(float scale) { unitScale = scale; invalidate(); }
    public void setOuterContourColor(int color) { outerContourColor = color; invalidate(); }
    public void setInnerContourColor(int color) { innerContourColor = color; invalidate(); }
    public void setBarColor(int... colors) { barColors = colors; invalidate(); }
    public void setTextColor(int color) { textPaint.setColor(color); invalidate(); }
    public void setText(String text) { this.text = text; invalidate(); }
    public void setTextMode(TextMode mode) { textMode = mode; invalidate(); }
    public void setShowTextWhileSpinning(boolean show) { showTextWhileSpinning = show; invalidate(); }

    /** Touch seeking is not offered; the only caller turns it off. */
    public void setSeekModeEnabled(boolean enabled) {
    }

    public void setValue(float value) {
        if (animator != null) animator.cancel();
        setState(AnimationState.IDLE);
        updateValue(value);
    }

    /** Starts spinning (busy); the next setValueAnimated stops the spin and animates to its value. */
    public void spin() {
        if (animator != null) animator.cancel();
        setState(AnimationState.SPINNING);
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                spinAngle = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setValueAnimated(float target) {
        boolean spinning = state == AnimationState.SPINNING;
        if (animator != null) animator.cancel();
        setState(spinning ? AnimationState.START_ANIMATING_AFTER_SPINNING : AnimationState.ANIMATING);
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(900);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                updateValue((float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled) setState(AnimationState.IDLE);
            }
        });
        animator.start();
    }

    private void updateValue(float value) {
        this.value = value;
        if (progressListener != null) progressListener.onProgressChanged(value);
        invalidate();
    }

    private void setState(AnimationState newState) {
        if (state == newState) return;
        state = newState;
        if (stateListener != null) stateListener.onAnimationStateChanged(newState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float bar = size / 12f;
        rect.set(bar, bar, size - bar, size - bar);
        contourPaint.setColor(outerContourColor);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2 + bar / 2, contourPaint);
        contourPaint.setColor(innerContourColor);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2 - bar / 2, contourPaint);
        barPaint.setStrokeWidth(bar);
        if (barColors.length > 1) barPaint.setShader(new SweepGradient(rect.centerX(), rect.centerY(), barColors, null));
        else barPaint.setColor(barColors[0]);
        boolean spinning = state == AnimationState.SPINNING;
        float sign = direction == Direction.CCW ? -1 : 1;
        if (spinning) canvas.drawArc(rect, spinAngle * sign - 90, 60 * sign, false, barPaint);
        else canvas.drawArc(rect, -90, 360 * value / maxValue * sign, false, barPaint);
        if (spinning && !showTextWhileSpinning) return;
        String shown = textMode == TextMode.TEXT ? text
                : String.valueOf(Math.round(textMode == TextMode.VALUE ? value : value / maxValue * 100));
        float ts = (autoTextSize ? rect.height() / 3 : textSize) * textScale;
        textPaint.setTextSize(ts);
        float y = rect.centerY() + ts / 3;
        if (!unitVisible) {
            canvas.drawText(shown, rect.centerX(), y, textPaint);
            return;
        }
        float us = (autoTextSize ? ts / 2 : unitSize) * unitScale;
        float textWidth = textPaint.measureText(shown);
        textPaint.setTextSize(us);
        float unitWidth = textPaint.measureText(unit);
        canvas.drawText(unit, rect.centerX() + textWidth / 2, y, textPaint);
        textPaint.setTextSize(ts);
        canvas.drawText(shown, rect.centerX() - unitWidth / 2, y, textPaint);
    }
}
