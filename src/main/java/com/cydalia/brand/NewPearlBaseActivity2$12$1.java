/*
 * Handles a pick in a single-choice category list. A new position updates listCatesCurPos, the
 * tvCate label and the current inventory's style. In every case the dialog then closes and a
 * "Choose.Type " report is logged with the current inventory's id.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

class NewPearlBaseActivity2$12$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$1(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.this$1.this$0.listCatesCurPos != whichButton) {
            this.this$1.this$0.listCatesCurPos = whichButton;
            // whichButton is used directly as an index into catesArray, so it must lie within that
            // array's bounds.
            this.this$1.this$0.tvCate.setText(this.this$1.this$0.catesArray[this.this$1.this$0.listCatesCurPos]);
            this.this$1.this$0.purchaseInfo.getCurInventory().setCurStyle(this.this$1.this$0.catesArray[this.this$1.this$0.listCatesCurPos]);
        }
        dialog.dismiss();
        WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Choose.Type ", "Purchase", this.this$1.this$0.purchaseInfo.getCurInventory().getID(), this.this$1.this$0.cityId4Count);
    }
}
