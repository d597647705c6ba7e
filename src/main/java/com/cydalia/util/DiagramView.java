/*
 * Draws a price chart on a canvas. Callers set values or spans, labels and options, then call
 * Done(), which scans every value to fix min and max. onDraw maps each value to a height between
 * those bounds, so data changed without a new Done() is drawn against the old range. Bars and the
 * single-row line split the width into equal slots, and spans split it evenly among themselves.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A price chart: either a row of values (setData; type 0 as bars, otherwise as a line) with a label
 * under each, or a line through the points of several spans laid side by side (setDataList), each
 * span named under it. Done() is called once the data and options are set.
 */
public class DiagramView extends View {

	/** One point: its place within the span and its value. */
	public static class CellInfo {
		private int horizontalValue;
		private double verticalValue;

		public int getHorizontalValue() {
			return horizontalValue;
		}

		public void setHorizontalValue(int value) {
			horizontalValue = value;
		}

		public double getVerticalValue() {
			return verticalValue;
		}

		public void setVerticalValue(double value) {
			verticalValue = value;
		}
	}

	/** One span of the line chart, e.g. a month of 31 days, with its points. */
	public static class PolylineIrregularInfo {
		private int horizontalSpan;
		private String spanDescription;
		private List<CellInfo> data;

		public int getHorizontalSpan() {
			return horizontalSpan;
		}

		public void setHorizontalSpan(int span) {
			horizontalSpan = span;
		}

		public String getSpanDescription() {
			return spanDescription;
		}

		public void setSpanDescription(String description) {
			spanDescription = description;
		}

		public List<CellInfo> getData() {
			return data;
		}

		public void setData(List<CellInfo> data) {
			this.data = data;
		}
	}

	private double[] values;
	private int valuesType;
	private String[] descriptions;
	private List<PolylineIrregularInfo> spans;
	private boolean verticalAxisVisible = true;
	/**
	 * When set, the last span point's value is written beside it, after the unit.
	 */
	private boolean displayLastData;
	private String unit = "";
	private String leftTop, rightTop;
	private double min, max;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DiagramView(Context context) {
		super(context);
		setMinimumHeight(HardWare.dip2px(context, 160));
	}

	public void setData(double[] data, int type) {
		values = data;
		valuesType = type;
	}

	public void setDescription(String[] descriptions) {
		this.descriptions = descriptions;
	}

	public void setDataList(List<PolylineIrregularInfo> list, int type) {
		// type is not kept, so spans are always drawn as a line.
		spans = list;
	}

	public void setVerticalAxisVisable(boolean visible) {
		verticalAxisVisible = visible;
	}

	public void setDisplayLineLastData(boolean display) {
		displayLastData = display;
	}

	public void setDataUnit(String unit) {
		this.unit = unit == null ? "" : unit;
	}

	public void setLeftRightTopStr(String left, String right) {
		leftTop = left;
		rightTop = right;
	}

	/** Takes the range of the values and redraws. */
	public void Done() {
		List<Double> all = new ArrayList<Double>();
		if (values != null)
			for (double v : values)
				all.add(v);
		if (spans != null)
			for (PolylineIrregularInfo span : spans)
				if (span.getData() != null)
					for (CellInfo cell : span.getData())
						all.add(cell.getVerticalValue());
		// Starting from the extremes lets the first value set both bounds; empty data falls back
		// to 0 to 1.
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (double v : all) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		if (all.isEmpty()) {
			min = 0;
			max = 1;
		}
		// Bars grow up from the bottom axis, so their range takes in 0: values 5 and 8 give min 0
		// and max 8.
		if (valuesType == 0 && values != null)
			min = Math.min(0, min);
		// Equal bounds would divide by zero in y(); all values 3, for example, give the range 3 to
		// 4 and are drawn at the bottom.
		if (max == min)
			max = min + 1;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent. Height is the exact size given, otherwise the 160dp minimum
		// set in the constructor.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
						: getSuggestedMinimumHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = HardWare.dip2px(getContext(), 11);
		paint.setTextSize(text);
		// Margins scale with the 11dp text size; the wider left margin leaves room for the axis
		// labels drawn at x 0.
		float left = verticalAxisVisible ? text * 3 : text, right = getWidth() - text;
		float top = text * 2, bottom = getHeight() - text * 2;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		if (verticalAxisVisible) {
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawText(format(max), 0, top, paint);
			canvas.drawText(format(min), 0, bottom, paint);
		}
		if (leftTop != null)
			canvas.drawText(leftTop, left, text, paint);
		if (rightTop != null)
			canvas.drawText(rightTop, right - paint.measureText(rightTop), text, paint);
		paint.setColor(Color.rgb(0xf0, 0x64, 0x1e));
		paint.setStrokeWidth(HardWare.dip2px(getContext(), 2));
		if (values != null && values.length > 0) {
			// Each value sits at the centre of its slot: 300px and 3 values give x at left+50,
			// left+150 and left+250, with bars half a slot wide.
			float step = (right - left) / values.length;
			float lastX = 0, lastY = 0;
			for (int i = 0; i < values.length; i++) {
				float x = left + step * i + step / 2, y = y(values[i], top, bottom);
				if (valuesType == 0)
					canvas.drawRect(x - step / 4, y, x + step / 4, bottom, paint);
				else if (i > 0)
					canvas.drawLine(lastX, lastY, x, y, paint);
				lastX = x;
				lastY = y;
				if (descriptions != null && i < descriptions.length && descriptions[i] != null)
					canvas.drawText(descriptions[i], x - paint.measureText(descriptions[i]) / 2, bottom + text * 1.5f, paint);
			}
		}
		if (spans != null && !spans.isEmpty()) {
			float spanWidth = (right - left) / spans.size();
			// A lastX of -1 means no point is drawn yet, so lines join points across span borders
			// but start at the first point.
			float lastX = -1, lastY = 0;
			CellInfo last = null;
			for (int s = 0; s < spans.size(); s++) {
				PolylineIrregularInfo span = spans.get(s);
				float spanLeft = left + spanWidth * s;
				if (span.getSpanDescription() != null)
					canvas.drawText(span.getSpanDescription(), spanLeft, bottom + text * 1.5f, paint);
				if (span.getData() == null)
					continue;
				for (CellInfo cell : span.getData()) {
					// A cell's x is its share of its span: day 15 of a 30-day span sits halfway
					// across it. A span of 0 is treated as 1.
					float x = spanLeft + spanWidth * cell.getHorizontalValue() / Math.max(1, span.getHorizontalSpan());
					float y = y(cell.getVerticalValue(), top, bottom);
					if (lastX >= 0)
						canvas.drawLine(lastX, lastY, x, y, paint);
					canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);
					lastX = x;
					lastY = y;
					last = cell;
				}
			}
			if (displayLastData && last != null)
				canvas.drawText(unit + format(last.getVerticalValue()), Math.min(lastX, right - text * 4), lastY - text / 2, paint);
		}
	}

	private float y(double value, float top, float bottom) {
		// Linear map putting min on bottom and max on top; with min 0 and max 10, the value 5
		// lands midway.
		return (float) (bottom - (value - min) / (max - min) * (bottom - top));
	}

	private static String format(double value) {
		// Whole numbers print without decimals and others with two, so 12.0 gives "12" and 12.5
		// gives "12.50".
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}
}
