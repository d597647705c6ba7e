/*
 * Caches the child views of one category row so a recycled row skips findViewById lookups.
 */
package com.cydalia.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CategoryViewHolder {

	LinearLayout layout;
	LinearLayout lLContent1;
	LinearLayout lLContent2;
	TextView tvName1;
	TextView tvName2;
	WccImageView imgArrow1;
	WccImageView imgArrow2;
	View divideLine;

}
