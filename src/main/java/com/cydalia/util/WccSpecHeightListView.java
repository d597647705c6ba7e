/*
 * A ListView with an optional height cap. When maxHeight is 0 or more, onMeasure replaces the
 * parent's height spec with AT_MOST maxHeight, so the list can be shorter but never taller. The
 * default of -1 leaves measuring unchanged.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WccSpecHeightListView extends ListView {

	private int maxHeight = -1;
	
	public WccSpecHeightListView(Context context) {
		super(context);
	}

	public WccSpecHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WccSpecHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxHeight(int maxHeight){
		this.maxHeight = maxHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
