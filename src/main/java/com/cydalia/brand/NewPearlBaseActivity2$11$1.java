/*
 * Handles taps on the items of a share dialog. Indexes 0 to 3 each start one share channel on the
 * dialog and then log a report for that channel, with "NewPromotion" and the outer activity's
 * purchaseID and cityId4Count. Any other index does nothing.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.WccAlertDialogBuilder;

class NewPearlBaseActivity2$11$1 implements WccAlertDialogBuilder.ItemHandler {
    final /* synthetic */ NewPearlBaseActivity2$11 this$1;

    NewPearlBaseActivity2$11$1(NewPearlBaseActivity2$11 this$1) {
        this.this$1 = this$1;
    }

    public void itemOnClick(WccAlertDialogBuilder dialog, int index) {
        switch (index) {
            case 0:
                dialog.sinaWeiboShare();
                // The report is logged only after the share call returns. The four cases differ
                // only in the share method and the event name, such as "Share.Sina" here.
                WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Share.Sina", "NewPromotion", this.this$1.this$0.purchaseID, this.this$1.this$0.cityId4Count);
                return;
            case 1:
                dialog.qqWeiboShare();
                WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Share.QQ", "NewPromotion", this.this$1.this$0.purchaseID, this.this$1.this$0.cityId4Count);
                return;
            case 2:
                dialog.smsShare();
                WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Share.Sms", "NewPromotion", this.this$1.this$0.purchaseID, this.this$1.this$0.cityId4Count);
                return;
            case 3:
                dialog.mailShare();
                WccReportManager.getInstance(this.this$1.this$0.context).addReport(this.this$1.this$0.context, "Share.Mail", "NewPromotion", this.this$1.this$0.purchaseID, this.this$1.this$0.cityId4Count);
                return;
            default:
                return;
        }
    }
}
