/*
 * Callback interface passing a clicked view together with its EditText.
 */
package com.cydalia.listener;

import android.view.View;
import android.widget.EditText;

public interface OnEditButtonClickListener {
    void onEditButtonClick(View v, EditText editText);
}
