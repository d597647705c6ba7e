/*
 * Opens CategoryExhibitionActivity with the box's current text as the SearchText extra; a null
 * text view sends an empty string, so the extra is always present.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/** The mall's search box: the goods found for its text. */
class SearchClickListener implements View.OnClickListener {
	private final Context context;
	private final TextView text;

	SearchClickListener(Context context, TextView text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, CategoryExhibitionActivity.class).putExtra("SearchText", text == null ? "" : text.getText().toString()));
	}
}
