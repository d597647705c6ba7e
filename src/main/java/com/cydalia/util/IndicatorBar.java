package com.cydalia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The dots under a paged view: one per page, the current one lit.
 */
public class IndicatorBar extends LinearLayout {

	private int space;
	private int current;

	public IndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		space = HardWare.dip2px(context, 4);
	}

	/** Space between the dots, in pixels. */
	public void setSpace(int pixels) {
		space = pixels;
	}

	/** One dot per page; none for a single page. */
	public void setSize(int pages) {
		removeAllViews();
		int d = HardWare.dip2px(getContext(), 6);
		for (int i = 0; pages > 1 && i < pages; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(d, d);
			lp.setMargins(space / 2, 0, space / 2, 0);
			addView(dot, lp);
		}
		updateViews(Math.min(current, Math.max(0, pages - 1)));
	}

	public void setCurrentIndex(int index) {
		updateViews(index);
	}

	/** Lights the dot of the page shown. */
	public void updateViews(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable g = new GradientDrawable();
			g.setShape(GradientDrawable.OVAL);
			g.setColor(i == index ? Color.WHITE : 0x80ffffff);
			getChildAt(i).setBackground(g);
		}
	}
}
