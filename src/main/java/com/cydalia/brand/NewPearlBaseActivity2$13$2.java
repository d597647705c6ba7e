package com.cydalia.brand;

import android.content.DialogInterface;

class NewPearlBaseActivity2$13$2 implements DialogInterface.OnCancelListener {
    final /* synthetic */ NewPearlBaseActivity2$13 this$1;

    NewPearlBaseActivity2$13$2(NewPearlBaseActivity2$13 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Cancelling makes the same updatePurchaseView call as a pick, so both ways of closing the dialog end
     * with the same follow-up.
     */
    public void onCancel(DialogInterface dialog) {
        this.this$1.this$0.updatePurchaseView(this.this$1.this$0.purchaseInfo);
    }
}
