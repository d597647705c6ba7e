package com.cydalia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * The member levels on one bar: each level's name under its mark, spaced evenly, and the bar
 * filled up to the value, between the marks of the levels it lies between; the label is shown
 * after the value.
 */
public class LevelProgressBar extends View {
	private final List<String> names;
	private final List<Integer> thresholds;
	private final int value;
	private final String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int viewWidth;

	public LevelProgressBar(Context context, List<String> names, List<Integer> thresholds, int value, String label) {
		super(context);
		this.names = names;
		this.thresholds = thresholds;
		this.value = value;
		this.label = label;
		paint.setTextSize(HardWare.dip2px(context, 12));
	}

	public void setViewWidth(int width) {
		viewWidth = width;
	}

	/** The share of the bar up to the value. */
	float filled() {
		int n = thresholds.size();
		for (int i = n - 1; i >= 0; i--) {
			if (value >= thresholds.get(i)) {
				if (i == n - 1) return 1f;
				float part = (value - thresholds.get(i)) / (float) (thresholds.get(i + 1) - thresholds.get(i));
				return (i + part) / (n - 1);
			}
		}
		return 0f;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (paint.getTextSize() * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = paint.getTextSize();
		float width = getWidth() - 2 * pad, y = pad;
		paint.setStrokeWidth(pad / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(pad, y, pad + width, y, paint);
		paint.setColor(Color.rgb(255, 102, 0));
		canvas.drawLine(pad, y, pad + width * filled(), y, paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < names.size(); i++) {
			canvas.drawText(names.get(i), pad + width * i / Math.max(1, names.size() - 1), y + pad * 1.5f, paint);
		}
		canvas.drawText(value + label, pad + width * filled(), y - pad / 3, paint);
	}
}
