/*
 * onDraw clips to the chosen shape inset by the border width and paints a back wave a quarter
 * period ahead of the front wave. It then restores the canvas and strokes the border outside the
 * clip. Each wave is a polyline sampled every 4 px across the width and closed along the bottom,
 * so the area below the curve is filled. The view only stores level and shift; callers such as
 * WaveAnimator must call the setters to move it.
 */
package com.telvolor.masterclean.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Water in a circle or square: two sine waves at waterLevel (0..1 of the height), shifted by waveShift. */
public class WaveView extends View {
    public enum ShapeType {CIRCLE, SQUARE}

    private ShapeType shapeType = ShapeType.CIRCLE;
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This one Path is reset and reused by both waves on every frame.
     */
    private final Path path = new Path();
    private float waterLevel;
    private float waveShift;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaterColors(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(float waterLevel) {
        this.waterLevel = waterLevel;
        invalidate();
    }

    public void setWaveShift(float waveShift) {
        this.waveShift = waveShift;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float border = borderPaint.getStrokeWidth();
        canvas.save();
        // Clipping keeps the waves, which span the whole rectangle, inside the shape. For a 200 ×
        // 200 circle with a 4 px border, the clip radius is 96.
        Path clip = new Path();
        if (shapeType == ShapeType.CIRCLE)
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - border, Path.Direction.CW);
        else
            clip.addRect(border, border, w - border, h - border, Path.Direction.CW);
        canvas.clipPath(clip);
        // Adding 0.25 shifts the back wave by a quarter of its period, because the sine's argument
        // is x/w + shift.
        drawWave(canvas, behindPaint, waveShift + 0.25f, w, h);
        drawWave(canvas, frontPaint, waveShift, w, h);
        canvas.restore();
        if (border > 0) {
            if (shapeType == ShapeType.CIRCLE)
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - border) / 2f, borderPaint);
            else
                canvas.drawRect(border / 2, border / 2, w - border / 2, h - border / 2, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float shift, int w, int h) {
        // A level of 0 puts the wave's mean line at the bottom and a level of 1 at the top. With h
        // = 300 and level 0.6, top is 120.
        float top = h * (1 - waterLevel);
        // The amplitude is 5% of the height (15 px at 300), so crests rise that far above top.
        float amplitude = h * 0.05f;
        path.reset();
        path.moveTo(0, h);
        // The loop draws one full sine period across the width. Samples advance by 4 px, so the
        // last one can fall short of w (at w = 202 it is 200), and lineTo(w, h) covers the rest.
        for (int x = 0; x <= w; x += 4)
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
