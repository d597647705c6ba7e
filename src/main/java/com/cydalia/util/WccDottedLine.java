/*
 * Draws a dashed line in the colour wcc_color_2 by stroking one Path with a DashPathEffect. The
 * constructor builds a vertical segment 800 units long, setDirection can add another segment, and
 * onDraw strokes whatever the path holds at that moment.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.cydalia.R;

public class WccDottedLine extends View {

	private Paint paint;
	private Path path;
	private PathEffect pathEffect;

	private Context context;

	public WccDottedLine(Context context) {
		this(context, null);
	}

	public WccDottedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.wcc_color_2));
		path = new Path();

		path.moveTo(0, 0);
		path.lineTo(0, 800);
		// Each dash is 5 units drawn and 5 skipped, and the pattern starts 1 unit into its cycle.
		pathEffect = new DashPathEffect(new float[] { 5, 5 }, 1);

		paint.setPathEffect(pathEffect);
	}
	
	/**
	 * A direction of 0 adds a horizontal segment as wide as the screen, 1 adds a vertical one of
	 * 800, and any other value leaves the path as it is. Each call adds to the segments already in
	 * the path.
	 */
	public void setDirection(int direction) {
		if (0 == direction) {
			path.moveTo(0, 0);
			path.lineTo(HardWare.getScreenWidth(context), 0);
		} else if (1 == direction) {
			path.moveTo(0, 0);
			path.lineTo(0, 800);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPath(path, paint);
	}

	// 设置颜色
	public void setColor(int color) {
		paint.setColor(color);
	}
}
