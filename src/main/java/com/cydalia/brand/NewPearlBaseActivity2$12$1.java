package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

/**
 * Picker for the current style. The stored index, the label and the style are updated only when a
 * different item is chosen.
 */
class NewPearlBaseActivity2$12$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$1(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Picking the item already selected skips the updates, but the dialog is still dismissed
        // and the report is still logged.
        if (NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1)) != whichButton) {
            NewPearlBaseActivity2.access$40(NewPearlBaseActivity2$12.access$0(this.this$1), whichButton);
            // The index is stored first and then read back, so the label and the style both use
            // the new choice. whichButton must be a valid index into the options array read here.
            NewPearlBaseActivity2.access$41(NewPearlBaseActivity2$12.access$0(this.this$1)).setText(NewPearlBaseActivity2.access$38(NewPearlBaseActivity2$12.access$0(this.this$1))[NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1))]);
            NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$12.access$0(this.this$1)).getCurInventory().setCurStyle(NewPearlBaseActivity2.access$38(NewPearlBaseActivity2$12.access$0(this.this$1))[NewPearlBaseActivity2.access$39(NewPearlBaseActivity2$12.access$0(this.this$1))]);
        }
        dialog.dismiss();
        // Logged on every click, after dismiss, with the ID of the current inventory.
        WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$12.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$12.access$0(this.this$1)), "Choose.Type ", "Purchase", NewPearlBaseActivity2.access$14(NewPearlBaseActivity2$12.access$0(this.this$1)).getCurInventory().getID(), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$12.access$0(this.this$1)));
    }
}
