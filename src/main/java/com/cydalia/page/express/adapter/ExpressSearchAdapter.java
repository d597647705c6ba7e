/*
 * Lists express search results: each row shows the express code and a name, and only the last row
 * sets its divider differently.
 */
package com.cydalia.page.express.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.net.model.express.ExpressSearchInfo;

import java.util.List;

public final class ExpressSearchAdapter extends BaseQuickAdapter<ExpressSearchInfo, BaseViewHolder> {
    public ExpressSearchAdapter(int i, List<ExpressSearchInfo> list) {
        super(i, list);
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressSearchInfo item) {
        if (item != null) {
            helper.setText(R.id.tv_express_code, item.getExpressCode());
            helper.setText(R.id.tv_install, item.getName());
            // setGone receives false only when this row is the last item in getData(), and true
            // for every other row.
            if (helper.getAdapterPosition() == getData().size() - 1) {
                helper.setGone(R.id.view_line, false);
            } else {
                helper.setGone(R.id.view_line, true);
            }
        }
    }
}
