/*
 * ViewGroup that places children left to right and wraps to a new line when the next child,
 * margins included, would exceed the width inside the padding. onMeasure sums the line heights and
 * takes the widest line. onLayout repeats the wrap against the actual width, records each line's
 * views, height and width in the protected lists, then positions each line by gravity. The
 * layout-params overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.R;

import java.util.ArrayList;
import java.util.List;

public class WccFlowLayout extends ViewGroup {

	protected List<List<View>> lines = new ArrayList<List<View>>();
	protected List<Integer> lineHeights = new ArrayList<Integer>();
	protected List<Integer> lineWidths = new ArrayList<Integer>();
	private List<View> currentLine = new ArrayList<View>();
	private int gravity;

	public WccFlowLayout(Context context) {
		this(context, null);
	}

	public WccFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WccFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.TagFlowLayout);
		// Attribute index 2 of the styleable, falling back to -1 (left) when absent.
		gravity = a.getInt(2, -1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int measuredWidth = 0;
		int measuredHeight = 0;

		int width = 0;
		int height = 0;

		int lineWidth = 0;
		int lineHeight = 0;

		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == View.GONE) {
				// A GONE last child still closes the current line, because continue skips the
				// closing step at the end of the loop.
				if (i == cCount - 1) {
					width = Math.max(lineWidth, width);
					height += lineHeight;
				}
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();

			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;

			// Example: with 300 px available and children 120, 120 and 100 wide, the third makes
			// 340 > 300, so the first line (240) is closed and the third starts a new one.
			if (lineWidth + childWidth > sizeWidth - getPaddingLeft()
					- getPaddingRight()) {
				width = Math.max(width, lineWidth);
				height += lineHeight;

				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineHeight = Math.max(lineHeight, childHeight);
				lineWidth += childWidth;
			}

			if (i == cCount - 1) {
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}
		}

		// EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED use content plus padding.
		measuredWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width
				+ getPaddingLeft() + getPaddingRight();

		measuredHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight
				: height + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The lists are rebuilt on every layout pass so they describe only the current
		// arrangement.
		lines.clear();
		lineHeights.clear();
		lineWidths.clear();
		currentLine.clear();

		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;
		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A child wider than the whole line still gets a line of its own: the current line is
			// closed and the child starts the next one.
			if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
					- getPaddingLeft() - getPaddingRight()) {
				lineHeights.add(lineHeight);
				lines.add(currentLine);
				lineWidths.add(lineWidth);

				lineWidth = 0;
				lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
				currentLine = new ArrayList<View>();
			}
			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
					+ lp.bottomMargin);
			currentLine.add(child);
		}
		// The last line is never closed inside the loop, so it is added here; with no visible
		// children this adds one empty line of height 0.
		lineHeights.add(lineHeight);
		lineWidths.add(lineWidth);
		lines.add(currentLine);

		int left = getPaddingLeft();
		int top = getPaddingTop();

		int lineNum = lines.size();

		for (int i = 0; i < lineNum; i++) {
			currentLine = lines.get(i);
			lineHeight = lineHeights.get(i);
			lineWidth = lineWidths.get(i);
			// -1: left, 0: centered, 1: right
			switch (gravity) {
			case -1:
				left = getPaddingLeft();
				break;
			case 0:
				left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2
						+ getPaddingLeft();
				break;
			case 1:
				// Right-aligned example with the same numbers: 400 - 200 - 10 = 190.
				left = width - lineWidth - getPaddingRight();
				break;
			}
			for (int j = 0; j < currentLine.size(); j++) {
				View child = currentLine.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();
				// Each child's box starts after its own left and top margins; left then advances
				// by the full margin-inclusive width.
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				left += child.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;
			}
			// Lines stack by the height of their tallest child, margins included.
			top += lineHeight;

		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

}
