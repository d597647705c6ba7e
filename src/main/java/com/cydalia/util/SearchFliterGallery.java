package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The row of search filters the user flings through.
 */
public class SearchFliterGallery extends Gallery {

	public SearchFliterGallery(Context context) {
		super(context);
	}

	public SearchFliterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
