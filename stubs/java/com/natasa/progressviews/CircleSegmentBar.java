// Stand-in for the progressviews library (not served on Maven Central): a ring of segments, filled
// clockwise from a start point up to progress out of 100.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.natasa.progressviews.utils.ProgressStartPoint;

public class CircleSegmentBar extends View {
    private static final int SEGMENTS = 40;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int padding;
    private float startDegrees = ProgressStartPoint.BOTTOM.degrees;
    private boolean linearGradient;
    private float progress;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public void setCircleViewPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = width;
        setLayoutParams(params);
    }

    public void setWidthProgressBackground(float width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setWidthProgressBarLine(float width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStartPositionInDegrees(ProgressStartPoint start) {
        startDegrees = start.degrees;
        invalidate();
    }

    public void setLinearGradientProgress(boolean linearGradient) {
        this.linearGradient = linearGradient;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = padding + Math.max(backgroundPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        progressPaint.setShader(linearGradient ? new LinearGradient(0, 0, getWidth(), getHeight(),
                Color.rgb(0x66, 0xbb, 0x6a), Color.rgb(0x1b, 0x5e, 0x20), Shader.TileMode.CLAMP) : null);
        float step = 360f / SEGMENTS;
        int filled = Math.round(progress * SEGMENTS / 100f);
        for (int i = 0; i < SEGMENTS; i++) {
            canvas.drawArc(oval, startDegrees + i * step, step * 0.7f, false, i < filled ? progressPaint : backgroundPaint);
        }
    }
}
