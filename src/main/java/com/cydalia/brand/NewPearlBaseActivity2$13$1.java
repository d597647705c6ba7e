package com.cydalia.brand;

import android.content.DialogInterface;

/**
 * The current inventory changes only when a different item is picked. updatePurchaseView runs before
 * dismiss in every case, including an unchanged pick.
 */
class NewPearlBaseActivity2$13$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2$13 this$1;

    NewPearlBaseActivity2$13$1(NewPearlBaseActivity2$13 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.this$1.this$0.listStoresCurPos != whichButton) {
            this.this$1.this$0.listStoresCurPos = whichButton;
            this.this$1.this$0.tvStore.setText(this.this$1.this$0.storesKey[this.this$1.this$0.listStoresCurPos]);
            this.this$1.this$0.purchaseInfo.setCurInventory(this.this$1.this$0.storesKey[this.this$1.this$0.listStoresCurPos]);
        }
        this.this$1.this$0.updatePurchaseView(this.this$1.this$0.purchaseInfo);
        dialog.dismiss();
    }
}
