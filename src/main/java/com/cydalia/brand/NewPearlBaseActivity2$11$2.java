/*
 * Closes a dialog on the first back-key event and sets the outer activity's flag_share to true.
 */
package com.cydalia.brand;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewPearlBaseActivity2$11$2 implements DialogInterface.OnKeyListener {
    final /* synthetic */ NewPearlBaseActivity2$11 this$1;

    NewPearlBaseActivity2$11$2(NewPearlBaseActivity2$11 this$1) {
        this.this$1 = this$1;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key. A nonzero repeat count marks a held key, so only the
        // first event acts. Every other key returns false for default handling.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return false;
        }
        dialog.dismiss();
        this.this$1.this$0.flag_share = true;
        return true;
    }
}
