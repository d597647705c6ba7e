package com.cydalia.callback;

import android.view.View;

/**
 * Told when the clear icon of an edit row that always shows it is tapped: the row is to go.
 */
public interface EditCallbackListener {
	void onCancel(View view);
}
