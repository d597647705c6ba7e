/*
 * Opens the comments screen for the activity's current purchase and chooses the id and source type
 * by brand type. Nothing happens while purchaseInfo is null.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.compare.CommentsActivity;

class NewPearlBaseActivity2$11 implements View.OnClickListener {
    final /* synthetic */ NewPearlBaseActivity2 this$0;

    NewPearlBaseActivity2$11(NewPearlBaseActivity2 this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (this.this$0.purchaseInfo != null) {
            Intent intent = new Intent(this.this$0.context, CommentsActivity.class);
            // Brand types 5 and 3 send getPearlId2 as "barcode_info", with isAntifake true and
            // FromType 3. Any other type, for example 1, sends getPearlId3 as "pearlId" with
            // FromType 8.
            if (5 == this.this$0.purchaseInfo.getBrandType() || 3 == this.this$0.purchaseInfo.getBrandType()) {
                intent.putExtra("barcode_info", this.this$0.purchaseInfo.getPearlId2());
                intent.putExtra("isAntifake", true);
                intent.putExtra("FromType", 3);
            } else {
                intent.putExtra("pearlId", this.this$0.purchaseInfo.getPearlId3());
                intent.putExtra("FromType", 8);
            }
            this.this$0.startActivity(intent);
        }
    }
}
