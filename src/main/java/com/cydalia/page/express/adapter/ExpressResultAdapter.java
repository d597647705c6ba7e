/*
 * Shows a shipment's tracking steps one row each: the time split onto two lines, the step text,
 * and a state label chosen from that text. The row at adapter position 0 gets color_E02D1B and its
 * own marker, and the others get color_434653. The divider is hidden on the row whose position
 * equals itemCount minus one.
 */
package com.cydalia.page.express.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.common.base.BaseApplication;
import com.cydalia.net.model.express.ExpressItem;

import kotlin.text.StringsKt;

public final class ExpressResultAdapter extends BaseQuickAdapter<ExpressItem, BaseViewHolder> {
    /**
     * Starts at -1, which matches no adapter position, so every divider stays visible until
     * setItemCount supplies the row count.
     */
    public int itemCount;

    /**
     * i is handed to BaseQuickAdapter as the row layout; data is supplied later.
     */
    public ExpressResultAdapter(int i) {
        super(i);
        itemCount = -1;
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressItem item) {
        // The time goes through StringsKt.replace with a space and a newline before it is shown.
        helper.setText(R.id.carrierTrackingTime, StringsKt.replace(item.getTime(), " ", "\n", false));
        helper.setText(R.id.carrierTrackingContent, item.getContext());
        String trackingContent = item.getContext();
        // Null content becomes "" so StringsKt.contains is never called with null.
        if (trackingContent == null) {
            trackingContent = "";
        }
        // The first literal is shown when the content contains it anywhere; otherwise the second
        // literal is shown.
        helper.setText(R.id.carrierTrackingState, StringsKt.contains(trackingContent, "已签收", false) ? "已签收" : "运输中");
        // Both branches set both colors because row views are reused, so a recycled row must be
        // reset whatever it showed before.
        if (helper.getAdapterPosition() == 0) {
            helper.setTextColor(R.id.carrierTrackingState, ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.color_E02D1B));
            helper.setTextColor(R.id.carrierTrackingContent, ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.color_E02D1B));
        } else {
            helper.setTextColor(R.id.carrierTrackingState, ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.color_434653));
            helper.setTextColor(R.id.carrierTrackingContent, ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.color_434653));
        }
        // setVisible and setGone get opposite flags keyed on position 0, so the first row and the
        // later rows use different markers.
        helper.setVisible(R.id.image_position_group, helper.getAdapterPosition() != 0);
        helper.setGone(R.id.image_position_first, helper.getAdapterPosition() == 0);
        View view = helper.getView(R.id.view_line_bottom);
        // For example, after setItemCount(5) the row at position 4 hides its divider and positions
        // 0 to 3 show theirs.
        if (helper.getAdapterPosition() == itemCount - 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void setItemCount(int i) {
        itemCount = i;
    }
}
