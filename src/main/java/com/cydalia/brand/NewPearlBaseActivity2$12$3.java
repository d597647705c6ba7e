/*
 * Handles a pick in a category list where each entry selects its own inventory. A new position
 * updates listCatesCurPos, the tvCate label and the current inventory. Then both purchase buttons
 * are disabled, updatePurchaseView redraws from purchaseInfo, the dialog closes and a "Choose.Type
 * " report is logged.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

class NewPearlBaseActivity2$12$3 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$12 this$1;

    NewPearlBaseActivity2$12$3(NewPearlBaseActivity2$12 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.this$1.this$0.listCatesCurPos != whichButton) {
            this.this$1.this$0.listCatesCurPos = whichButton;
            this.this$1.this$0.tvCate.setText(this.this$1.this$0.catesArray[this.this$1.this$0.listCatesCurPos]);
            this.this$1.this$0.purchaseInfo.setCurInventory(this.this$1.this$0.catesArray[this.this$1.this$0.listCatesCurPos]);
        }
        // Nothing here turns the buttons back on, so any re-enabling has to come from
        // updatePurchaseView or later code. This runs even when the pick is unchanged.
        this.this$1.this$0.btnSeckill.setEnabled(false);
        this.this$1.this$0.btnBuy.setEnabled(false);
        this.this$1.this$0.updatePurchaseView(this.this$1.this$0.purchaseInfo);
        dialog.dismiss();
        WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Choose.Type ", "Purchase", this.this$1.this$0.purchaseInfo.getCurInventory().getID(), this.this$1.this$0.cityId4Count);
    }
}
