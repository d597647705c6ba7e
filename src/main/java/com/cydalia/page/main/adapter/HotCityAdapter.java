/*
 * Binds each HotCity to the given layout, showing only its name in tv_city_name; a null item sets
 * null text.
 */
package com.cydalia.page.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.net.model.city.HotCity;

import java.util.List;

// 热门城市列表适配器
public final class HotCityAdapter extends BaseQuickAdapter<HotCity, BaseViewHolder> {
    public HotCityAdapter(int layoutResId, List<HotCity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HotCity item) {
        helper.setText(R.id.tv_city_name, item != null ? item.getName() : null);
    }
}
