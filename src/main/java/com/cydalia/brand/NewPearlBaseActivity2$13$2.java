package com.cydalia.brand;

import android.content.DialogInterface;

class NewPearlBaseActivity2$13$2 implements DialogInterface.OnCancelListener {
    final /* synthetic */ NewPearlBaseActivity2$13 this$1;

    NewPearlBaseActivity2$13$2(NewPearlBaseActivity2$13 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Cancelling makes the same access$17 call as a pick, so both ways of closing the dialog end
     * with the same follow-up.
     */
    public void onCancel(DialogInterface dialog) {
        NewPearlBaseActivity2.access$17(NewPearlBaseActivity2$13.access$0(this.this$1), NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$13.access$0(this.this$1)));
    }
}
