/*
 * Opens the trade-record screen for the current purchase, passing purchaseID as "purchasAbleId"
 * and the purchase's brand type. It then logs a "Click.TradRecord " report.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.TradeRecordActivity;

class NewPearlBaseActivity2$12 implements View.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2 this$0;

    NewPearlBaseActivity2$12(NewPearlBaseActivity2 this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, TradeRecordActivity.class);
        intent.putExtra("purchasAbleId", this.this$0.purchaseID);
        // purchaseInfo must be non-null when this click arrives, because getBrandType is called on
        // it directly.
        intent.putExtra("BrandType", this.this$0.purchaseInfo.getBrandType());
        this.this$0.startActivity(intent);
        WccReportManager.getInstance(this.this$0.context).addReport(this.this$0.context, "Click.TradRecord ", "Purchase", this.this$0.purchaseID, this.this$0.cityId4Count);
    }
}
