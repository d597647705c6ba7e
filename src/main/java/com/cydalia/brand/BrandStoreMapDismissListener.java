/*
 * Dialog dismiss listener that clears the activity's pressed flag, so tapping the store info area
 * opens the option dialog again.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class BrandStoreMapDismissListener implements DialogInterface.OnDismissListener {
    final BrandStoreMapActivity activity;

    BrandStoreMapDismissListener(BrandStoreMapActivity actv) {
        activity = actv;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.pressed = false;
    }
}
