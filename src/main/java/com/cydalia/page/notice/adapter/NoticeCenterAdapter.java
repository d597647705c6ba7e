/*
 * Binds NoticeHistory rows into a list and keeps a multi-select state so checked rows can be
 * deleted together. Two separate flags work together: each item's isSelected decides whether its
 * row shows the check box or the arrow, while selectedItems maps adapter positions to their
 * checked state. toggleSelection and selectAll change selectedItems and redraw the list, and
 * toggleSelection also tells onSelectionChanged whether every row is now checked. deleteSelected
 * removes the checked rows from the data list and then clears the position map.
 */
package com.cydalia.page.notice.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.entity.NoticeHistory;
import app.common.util.StringUtil;
import app.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.common.base.BaseApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.List;

public final class NoticeCenterAdapter extends BaseQuickAdapter<NoticeHistory, BaseViewHolder> {
    /**
     * Keys are adapter positions, not notice ids, so they go stale whenever the data list changes
     * without this map being cleared.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public Function1<? super Boolean, Unit> onSelectionChanged;

    /**
     * Text colors for unread rows (normal) and read rows (selected), resolved once from the
     * application context.
     */
    public final int normalColor = ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.color_333333);
    public final int selectedColor = ContextCompat.getColor(BaseApplication.Companion.getInstance(), R.color.gray_999999);

    /**
     * Returns true only if every stored entry is true and there are at least as many entries as
     * rows. With 3 rows and positions 0, 1 and 2 stored as true, the result is true; after
     * toggleSelection removes key 1, size is 2 and the result is false.
     */
    public final boolean areAllSelected() {
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (!selectedItems.valueAt(i)) {
                return false;
            }
        }
        return size >= getData().size();
    }

    public NoticeCenterAdapter(int layoutResId, List<NoticeHistory> data) {
        super(layoutResId, data);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder helper, NoticeHistory item) {
        expandAll();
        if (item != null) {
            TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
            tvTitle.setText(item.getTitle());
            TextView tvDescription = (TextView) helper.getView(R.id.tv_description);
            tvDescription.setText(item.getDescription());
            helper.setText(R.id.tv_time, StringUtil.INSTANCE.stripCurrentYearPrefix(item.getCreateTime()));
            ImageView itemCb = (ImageView) helper.getView(R.id.item_cb);
            // A position with no entry reads as false, so unchecked rows need no stored key.
            itemCb.setSelected(this.selectedItems.get(helper.getAdapterPosition()));
            ImageView imgView = (ImageView) helper.getView(R.id.image);
            String imageUrl = item.getImage();
            // A null or blank URL shows the local notice icon; otherwise the URL is loaded with
            // that same icon as the error image.
            if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
                imgView.setImageResource(R.drawable.icon_notice);
            } else {
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                Context context = this.mContext;
                String image = item.getImage();
                imageLoader.displayImageWithPlaceholderAndError(context, image, imgView, true, -1, R.drawable.icon_notice);
            }
            ImageView ivRightArrow = (ImageView) helper.getView(R.id.iv_open);
            // The item's isSelected flag puts the row into edit mode: the check box is shown and
            // the arrow hidden.
            if (item.isSelected()) {
                itemCb.setVisibility(View.VISIBLE);
                ivRightArrow.setVisibility(View.GONE);
            } else {
                itemCb.setVisibility(View.GONE);
                ivRightArrow.setVisibility(View.VISIBLE);
            }
            // Read rows are greyed, and the early return stops the unread colors below from
            // overwriting them.
            if (item.isRead()) {
                tvTitle.setTextColor(this.selectedColor);
                tvDescription.setTextColor(this.selectedColor);
                return;
            }
            tvTitle.setTextColor(this.normalColor);
            tvDescription.setTextColor(this.normalColor);
        }
    }

    /**
     * Returns true at the first stored true entry. An empty map, or one holding only false entries
     * such as selectAll(false) leaves, gives false.
     */
    public final boolean hasSomeSelected() {
        if (selectedItems.size() > 0) {
            int size = selectedItems.size() - 1;
            if (size >= 0) {
                int i = 0;
                while (true) {
                    if (selectedItems.valueAt(i)) {
                        return true;
                    }
                    if (i == size) {
                        break;
                    }
                    i++;
                }
            }
        }
        return false;
    }

    public final SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    public final void setOnSelectionChanged(Function1<? super Boolean, Unit> block) {
        this.onSelectionChanged = block;
    }

    /**
     * Stores an explicit entry for every position 0 to n-1, so selectAll(false) leaves false
     * entries rather than an empty map. It does not call onSelectionChanged.
     */
    public final void selectAll(boolean selectAll) {
        int position = 0;
        for (Object obj : getData()) {
            this.selectedItems.put(position, selectAll);
            position++;
        }
        notifyDataSetChanged();
    }

    /**
     * Switches edit mode for every row through the item flag and leaves selectedItems untouched.
     */
    public final void setItemsChecked(boolean checked) {
        for (NoticeHistory noticeHistory : getData()) {
            if (noticeHistory != null) {
                noticeHistory.setSelected(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecking removes the key and reports false; checking stores true and reports whether every
     * row is now checked. The list is redrawn in both cases.
     */
    public final void toggleSelection(int position) {
        if (this.selectedItems.get(position)) {
            this.selectedItems.delete(position);
            Function1<? super Boolean, Unit> listener = this.onSelectionChanged;
            if (listener != null) {
                listener.invoke(false);
            }
        } else {
            this.selectedItems.put(position, true);
            boolean areAllSelected = areAllSelected();
            Function1<? super Boolean, Unit> listener = this.onSelectionChanged;
            if (listener != null) {
                listener.invoke(Boolean.valueOf(areAllSelected));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks the sorted keys from highest to lowest so each removal leaves the positions still to
     * be removed unchanged. With rows 1 and 3 checked, row 3 goes first and then row 1; going
     * upward would remove row 1 first and then hit what used to be row 4 at index 3.
     */
    public final void deleteSelected() {
        for (int size = this.selectedItems.size() - 1; size >= 0; size--) {
            int keyAt = this.selectedItems.keyAt(size);
            if (this.selectedItems.get(keyAt)) {
                getData().remove(keyAt);
            }
        }
        // Positions no longer match rows after the removals, so the map is cleared rather than
        // adjusted.
        this.selectedItems.clear();
        notifyDataSetChanged();
    }
}
