/*
 * Opens an in-app web view on the current purchase's introduction page. RemoteServer builds that
 * address from the activity's brand_type and the purchase's getPearlId3 and getBrandId.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.RemoteServer;
import com.cydalia.util.WccWebView;

class NewPearlBaseActivity2$13 implements View.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2 this$0;

    NewPearlBaseActivity2$13(NewPearlBaseActivity2 this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, WccWebView.class);
        // purchaseInfo must be non-null here, since both ids are read from it without a check.
        intent.putExtra("webview_url", RemoteServer.getPearlIntroducionUrl(this.this$0.context, this.this$0.brand_type, this.this$0.purchaseInfo.getPearlId3(), this.this$0.purchaseInfo.getBrandId()));
        // The screen title is the fixed text "商品详情" (product details).
        intent.putExtra("webview_title", "商品详情");
        this.this$0.startActivity(intent);
    }
}
