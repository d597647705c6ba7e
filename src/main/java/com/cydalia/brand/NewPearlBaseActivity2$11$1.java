package com.cydalia.brand;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.WccAlertDialogBuilder;

/**
 * Handles a pick from the share menu. Indices 0 to 3 map to Sina Weibo, QQ Weibo, SMS and mail;
 * any other index does nothing.
 */
class NewPearlBaseActivity2$11$1 implements WccAlertDialogBuilder.ItemHandler {
    final /* synthetic */ NewPearlBaseActivity2$11 this$1;

    NewPearlBaseActivity2$11$1(NewPearlBaseActivity2$11 this$1) {
        this.this$1 = this$1;
    }

    public void itemOnClick(WccAlertDialogBuilder dialog, int index) {
        switch (index) {
            // Each branch starts its share and then logs its own event name under "NewPromotion".
            // If the menu order changes, these index cases and event names must move with it.
            case 0:
                dialog.sinaWeiboShare();
                WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1)), "Share.Sina", "NewPromotion", NewPearlBaseActivity2.access$31(NewPearlBaseActivity2$11.access$0(this.this$1)), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$11.access$0(this.this$1)));
                return;
            case 1:
                dialog.qqWeiboShare();
                WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1)), "Share.QQ", "NewPromotion", NewPearlBaseActivity2.access$31(NewPearlBaseActivity2$11.access$0(this.this$1)), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$11.access$0(this.this$1)));
                return;
            case 2:
                dialog.smsShare();
                WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1)), "Share.Sms", "NewPromotion", NewPearlBaseActivity2.access$31(NewPearlBaseActivity2$11.access$0(this.this$1)), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$11.access$0(this.this$1)));
                return;
            case 3:
                dialog.mailShare();
                WccReportManager.getInstance(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1))).addReport(NewPearlBaseActivity2.access$6(NewPearlBaseActivity2$11.access$0(this.this$1)), "Share.Mail", "NewPromotion", NewPearlBaseActivity2.access$31(NewPearlBaseActivity2$11.access$0(this.this$1)), NewPearlBaseActivity2.access$28(NewPearlBaseActivity2$11.access$0(this.this$1)));
                return;
            default:
                return;
        }
    }
}
