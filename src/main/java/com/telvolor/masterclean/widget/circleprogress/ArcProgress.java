/*
 * Every setter stores its value and calls invalidate, so onDraw always paints from the stored
 * fields. onDraw derives the stroke width and arc bounds from the current view size on each frame,
 * so the gauge scales with its layout without any measure code.
 */
package com.telvolor.masterclean.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270° gauge arc: the track is a faint tint of the finished colour, the finished part shows
 * progress (0..100), and "N%" sits in the gap at the bottom.
 */
public class ArcProgress extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int finishedStrokeColor = Color.WHITE;
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, and the arc box is inset by the full
        // stroke. For example, 240 px gives a 20 px stroke and a box from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        arcPaint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        arcPaint.setColor(finishedStrokeColor);
        // The alpha is set after setColor because setColor replaces the alpha with the colour's
        // own. 80 of 255 gives a track at about 31% opacity.
        arcPaint.setAlpha(80);
        // Angles run clockwise from three o'clock, so starting at 135° and sweeping 270° leaves a
        // 90° gap at the bottom.
        canvas.drawArc(rect, 135, 270, false, arcPaint);
        arcPaint.setAlpha(255);
        // The sweep scales with progress: 40 sweeps 108°.
        canvas.drawArc(rect, 135, 270 * progress / 100f, false, arcPaint);
        textPaint.setTextSize(rect.height() / 8);
        // The text baseline sits on the box's bottom edge, and the text size is an eighth of the
        // box height: a 200 px box gives 25 px text.
        canvas.drawText(progress + "%", rect.centerX(), rect.bottom, textPaint);
    }
}
