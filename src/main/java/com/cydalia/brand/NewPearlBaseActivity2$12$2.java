/*
 * Cancel listener with an empty body. Cancelling the dialog leaves the outer activity's selection,
 * views and reports untouched.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class NewPearlBaseActivity2$12$2 implements DialogInterface.OnCancelListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$2(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
