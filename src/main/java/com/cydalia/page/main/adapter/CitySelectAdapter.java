/*
 * Binds each City to a row that shows its name, and decides whether the divider under that row is
 * visible. The city's own pos value is used as an index into the adapter data. The row's province
 * is compared with the next entry's province, so the divider separates cities within one province
 * and is hidden at a province change or at the end of the list.
 */
package com.cydalia.page.main.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.net.model.city.City;

import java.util.Objects;

// 城市选择列表适配器
public final class CitySelectAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    protected CitySelectAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, City city) {
        helper.setText(R.id.tvCity, city != null ? city.getName() : null);

        View viewLine = helper.getView(R.id.viewLine);

        // The index comes from the City object, not from the holder. If it is null or past the
        // end, the divider visibility is left as it was. Example: pos 3 in a list of 5 compares
        // entries 3 and 4, while pos 4 hides the line.
        Integer pos = city != null ? city.getPos() : null;

        // 防越界
        if (pos != null && pos < getData().size()) {

            City current = getData().get(pos);
            String provinceName = current != null ? current.getProvinceName() : null;

            int next = pos + 1;
            if (next >= getData().size()) {

                // 防越界
                viewLine.setVisibility(View.INVISIBLE);
            } else {
                City nextCity = getData().get(next);
                if (!Objects.equals(provinceName, nextCity != null ? nextCity.getProvinceName() : null)) {
                    viewLine.setVisibility(View.INVISIBLE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
