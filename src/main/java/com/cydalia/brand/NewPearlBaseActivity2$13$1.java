package com.cydalia.brand;

import android.content.DialogInterface;

/**
 * The current inventory changes only when a different item is picked. access$17 runs before
 * dismiss in every case, including an unchanged pick.
 */
class NewPearlBaseActivity2$13$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$13 this$1;

    NewPearlBaseActivity2$13$1(NewPearlBaseActivity2$13 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (NewPearlBaseActivity2.access$45(NewPearlBaseActivity2$13.access$0(this.this$1)) != whichButton) {
            NewPearlBaseActivity2.access$46(NewPearlBaseActivity2$13.access$0(this.this$1), whichButton);
            NewPearlBaseActivity2.access$37(NewPearlBaseActivity2$13.access$0(this.this$1)).setText(NewPearlBaseActivity2.access$47(NewPearlBaseActivity2$13.access$0(this.this$1))[NewPearlBaseActivity2.access$45(NewPearlBaseActivity2$13.access$0(this.this$1))]);
            NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$13.access$0(this.this$1)).setCurInventory(NewPearlBaseActivity2.access$47(NewPearlBaseActivity2$13.access$0(this.this$1))[NewPearlBaseActivity2.access$45(NewPearlBaseActivity2$13.access$0(this.this$1))]);
        }
        NewPearlBaseActivity2.access$17(NewPearlBaseActivity2$13.access$0(this.this$1), NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$13.access$0(this.this$1)));
        dialog.dismiss();
    }
}
