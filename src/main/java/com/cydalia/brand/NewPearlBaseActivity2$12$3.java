package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

/**
 * Like the style picker, except that a change replaces the current inventory through
 * setCurInventory. Both controls are then disabled before the follow-up call.
 */
class NewPearlBaseActivity2$12$3 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$3(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1)) != whichButton) {
            NewPearlBaseActivity2.access$40(NewPearlBaseActivity2$12.access$0(this.this$1), whichButton);
            NewPearlBaseActivity2.access$41(NewPearlBaseActivity2$12.access$0(this.this$1)).setText(NewPearlBaseActivity2.access$38(NewPearlBaseActivity2$12.access$0(this.this$1))[NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1))]);
            NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$12.access$0(this.this$1)).setCurInventory(NewPearlBaseActivity2.access$38(NewPearlBaseActivity2$12.access$0(this.this$1))[NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1))]);
        }
        // The controls are disabled on every click, even when the choice did not change. This
        // happens before the follow-up call, which receives the same object.
        NewPearlBaseActivity2.access$42(NewPearlBaseActivity2$12.access$0(this.this$1)).setEnabled(false);
        NewPearlBaseActivity2.access$43(NewPearlBaseActivity2$12.access$0(this.this$1)).setEnabled(false);
        NewPearlBaseActivity2.access$17(NewPearlBaseActivity2$12.access$0(this.this$1), NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$12.access$0(this.this$1)));
        dialog.dismiss();
        // getCurInventory() is read after setCurInventory, so the report carries the ID of the
        // newly chosen inventory.
        WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$12.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$12.access$0(this.this$1)), "Choose.Type ", "Purchase", NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$12.access$0(this.this$1)).getCurInventory().getID(), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$12.access$0(this.this$1)));
    }
}
