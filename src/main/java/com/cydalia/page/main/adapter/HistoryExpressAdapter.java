/*
 * Shows express-search history rows and tracks multi-selection. Each row shows the name and code,
 * the update time with the current-year prefix stripped, the latest info and a logo. There are two
 * independent states. Each item's selected flag, set by setItemsChecked, switches a row between
 * checkbox mode and the arrow icon. The selectedItems map, keyed by adapter position, records
 * which rows are checked. toggleSelection updates the map and reports through onSelectChanged
 * whether every row is now checked. Each mutator ends with notifyDataSetChanged so that all rows
 * rebind.
 */
package com.cydalia.page.main.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;

import app.cache.entity.ExpressSearchHistory;
import app.common.util.StringUtil;
import app.image.ImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.List;

public final class HistoryExpressAdapter extends BaseQuickAdapter<ExpressSearchHistory, BaseViewHolder> {
    /**
     * Keys are positions, not items, and a key that is absent reads as false.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Receives false after any uncheck, and receives the isAllSelected result after a check.
     */
    public Function1<? super Boolean, Unit> onSelectChanged;

    public HistoryExpressAdapter(int layoutResId, List<ExpressSearchHistory> dataList) {
        super(layoutResId, dataList);
    }

    public final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public final void setOnSelectChanged(Function1<? super Boolean, Unit> block) {
        this.onSelectChanged = block;
    }

    /**
     * Needs at least as many keys as data entries, with none of them false. Example: 3 items with
     * keys {0,1,2} all true gives true. After setAllSelected(false), three false keys give false.
     * Empty data with an empty map gives true, because 0 >= 0.
     */
    public final boolean isAllSelected() {
        int selectedCount = selectedItems.size();
        int dataSize = getData().size();
        boolean allSelected = true;
        for (int i = 0; i < selectedCount; i++) {
            if (!selectedItems.valueAt(i)) {
                allSelected = false;
                break;
            }
        }
        return selectedCount >= dataSize && allSelected;
    }

    /**
     * Keys can hold false after setAllSelected(false), so a non-empty map is not enough and each
     * value is checked.
     */
    public final boolean hasAnySelected() {
        if (selectedItems.size() <= 0) {
            return false;
        }

        for (int i = 0; i <= selectedItems.size() - 1; i++) {
            if (selectedItems.valueAt(i)) {
                return true;
            }
        }

        return false;
    }

    public final void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes a key for every index instead of clearing, so passing false leaves explicit false
     * entries in the map.
     */
    public final void setAllSelected(boolean isAllSelected) {
        int i = 0;
        for (Object item : getData()) {
            selectedItems.put(i, isAllSelected);
            i++;
        }
        notifyDataSetChanged();
    }

    /**
     * Only changes the per-item flag that shows or hides the checkboxes; the checked map is
     * untouched.
     */
    public final void setItemsChecked(boolean isItemsChecked) {
        for (ExpressSearchHistory history : getData()) {
            if (history != null) {
                history.setSelected(isItemsChecked);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * An uncheck deletes the key rather than storing false. It reports false directly, because one
     * unchecked row rules out all being selected.
     */
    public final void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
            if (onSelectChanged != null) {
                onSelectChanged.invoke(false);
            }
        } else {
            selectedItems.put(position, true);
            boolean isAllSelected = isAllSelected();
            if (onSelectChanged != null) {
                onSelectChanged.invoke(isAllSelected);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressSearchHistory history) {
        if (history != null) {
            final StringUtil util = StringUtil.INSTANCE;
            String expressName = history.getExpressName();
            if (expressName == null) {
                expressName = "";
            }
            String expressCode = history.getExpressCode();
            if (expressCode == null) {
                expressCode = "";
            }
            // Null parts are replaced by empty strings, so the concat call always receives two
            // strings.
            helper.setText(R.id.tvExpressNameCode, util.concat(expressName, "-", expressCode));
            helper.setText(R.id.tvUpdateDt, StringUtil.INSTANCE.stripCurrentYearPrefix(history.getUpdateDt()));
            helper.setText(R.id.tvLastExpressInfo, history.getLastExpressInfo());

            ImageView ivExpress = helper.getView(R.id.ivExpress);
            // A null or blank URL falls back to the default drawable, which the loader also uses
            // as its placeholder and error image.
            if (history.getExpressImg() != null) {
                // 判断是否为空
                String tmp = history.getExpressImg();
                if (!StringsKt.isBlank(tmp)) {
                    ImageLoader.INSTANCE.displayImageWithPlaceholderAndError(
                            mContext, history.getExpressImg() != null ? history.getExpressImg() : "", ivExpress, false, R.drawable.icon_default_image, R.drawable.icon_default_image);
                } else {
                    ivExpress.setImageResource(R.drawable.icon_default_image);
                }
            } else {
                ivExpress.setImageResource(R.drawable.icon_default_image);
            }

            final ImageView cbSelect = helper.getView(R.id.cbSelect);
            final ImageView rightImg = helper.getView(R.id.raw_select);
            // Reads the map with the same adapter-position key that toggleSelection writes.
            cbSelect.setSelected(selectedItems.get(helper.getAdapterPosition()));
            if (history.isSelected()) {
                cbSelect.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.GONE);
            } else {
                cbSelect.setVisibility(View.GONE);
                rightImg.setVisibility(View.VISIBLE);
            }
        }

    }
}
