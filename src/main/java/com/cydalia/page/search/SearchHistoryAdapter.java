/*
 * Binds each history keyword to its row and registers the row's delete button so that its clicks
 * reach the adapter's item-child click listener.
 */
package com.cydalia.page.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;

public final class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchHistoryAdapter(int itemRecourse) {
        super(itemRecourse);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // A null item leaves the row unbound.
        if (item != null) {
            helper.setText(R.id.item_searchHistory_tv_keyword, item);
            helper.addOnClickListener(R.id.item_searchHistory_iBtn_delete);
        }
    }
}
