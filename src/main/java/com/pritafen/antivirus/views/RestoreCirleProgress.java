/*
 * Draws a square circular progress indicator: a grey full ring, a coloured arc from the top
 * proportional to progressValue over maxValue, and the value plus a suffix centred inside. Every
 * constructor builds the paints once, and onDraw reuses them for each frame, reading all state
 * back through the getters.
 */
package com.pritafen.antivirus.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bestanti.phoneboots.R;

public class RestoreCirleProgress extends View {

	private TextPaint textPaint;
	private Paint paint;
	private int circleProgressWidth=4;

	private String suffixText="%";
	
	private int progressValue=0;
	private int maxValue=100;
	
	public RestoreCirleProgress(Context context) {
		super(context);
		initPaints();
	}

	public RestoreCirleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RestoreCirleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RestoreCirleProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints();
	}

	private void initPaints() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(getCircleProgressWidth());
		paint.setStyle(Paint.Style.STROKE);
		
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The smaller of the two requested sizes becomes both width and height, so a 300 by 200
		// request measures as 200 by 200 and the ring stays round.
		final int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(minSize, minSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setStrokeWidth(getCircleProgressWidth());
		
		paint.setColor(Color.parseColor("#a4a4a4"));
		// The radius subtracts the stroke width because the stroke is centred on the path; this
		// keeps the ring inside the view.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - getCircleProgressWidth()) / 2, paint);
		
		paint.setColor(getContext().getResources().getColor(R.color.dangerous));
		// The sum is integer arithmetic before conversion, so a value of 33 gives 11880 / 100 =
		// 118 degrees, drawn clockwise from -90, the top.
		float progress = getProgressValue() * 360 / getMax();
		// The rectangle is inset by half the stroke so the arc lies exactly over the grey ring.
		canvas.drawArc(new RectF(getCircleProgressWidth() / 2, getCircleProgressWidth() / 2, getWidth() - getCircleProgressWidth() / 2,
				getHeight() - getCircleProgressWidth() / 2), -90, progress, false, paint);
		
		textPaint.setTextSize((float)(getHeight() / 3.2));
		// Ascent is negative, so subtracting half this sum moves the baseline down and centres the
		// text vertically.
		float textHeight = textPaint.descent() + textPaint.ascent();
		String text = getProgressValue()+getSuffixText();
		canvas.drawText(text, (getWidth()) / 2 - textPaint.measureText(text) / 2.0f, (getHeight()) / 2 - textHeight / 2.0f, textPaint);
		
		
	}

	
	public void setProgress(int progress){
		// Invalidate schedules onDraw, which reads this value through getProgressValue.
		this.progressValue=progress;
		invalidate();
	}

	public int getCircleProgressWidth() {
		return circleProgressWidth;
	}

	public int getProgressValue() {
		return progressValue;
	}

	public int getMax() {
		return maxValue;
	}

	public String getSuffixText() {
		return suffixText;
	}

	/**
	 * Nothing is invalidated here, so the new suffix appears on the next redraw.
	 */
	public void setSuffixText(String suffixText) {
		this.suffixText = suffixText;
	}
}
