/*
 * Cancel listener with an empty body. Cancelling changes no state in the outer activity and logs
 * no report.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class NewPearlBaseActivity2$12$4 implements DialogInterface.OnCancelListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$4(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
