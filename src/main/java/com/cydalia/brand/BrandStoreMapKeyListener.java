/*
 * Dialog key listener that dismisses the dialog on the first press of the back key (key code 4,
 * KEYCODE_BACK) and consumes it, ignoring auto-repeats; other keys are left unhandled.
 */
package com.cydalia.brand;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BrandStoreMapKeyListener implements android.content.DialogInterface.OnKeyListener {
    final BrandStoreMapActivity activity;

    BrandStoreMapKeyListener(BrandStoreMapActivity actv) {
        activity = actv;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            dialog.dismiss();
            result = true;
        }
        return result;
    }
}
