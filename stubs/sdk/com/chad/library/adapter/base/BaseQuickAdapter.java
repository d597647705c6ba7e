// Replacement for BaseRecyclerViewAdapterHelper 2.9 (not on Maven Central): a RecyclerView adapter over a data
// list with one row layout, convert() binding, item/child/long click listeners, an empty view, footer views,
// load-more requests (made when the user scrolls past the last row) and expandable items.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x555;
    private static final int FOOTER_VIEW = 0x333;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private FrameLayout emptyLayout;
    private LinearLayout footerLayout;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadMoreEnd;

    private final RecyclerView.OnScrollListener loadMoreTrigger = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dy <= 0 || view.canScrollVertically(1) || loadMoreListener == null || loading || loadMoreEnd || mData.isEmpty()) return;
            loading = true;
            view.post(loadMoreListener::onLoadMoreRequested);
        }
    };

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        if (start == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(start, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) notifyDataSetChanged();
        else notifyItemRemoved(position);
    }

    /**
     * Binding a second time is allowed here and moves the scroll trigger to the new view, unlike
     * the library, which throws when the adapter is already bound.
     */
    public void bindToRecyclerView(RecyclerView view) {
        setRecyclerView(view);
        view.setAdapter(this);
    }

    private void setRecyclerView(RecyclerView view) {
        if (recyclerView == view) return;
        if (recyclerView != null) recyclerView.removeOnScrollListener(loadMoreTrigger);
        recyclerView = view;
        view.addOnScrollListener(loadMoreTrigger);
    }

    /** Shown in place of the rows while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    /** 1 while the empty view is shown, else 0. */
    public int getEmptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView view) {
        loadMoreListener = listener;
        loading = false;
        loadMoreEnd = false;
        setRecyclerView(view);
    }

    /** More is only asked for when the user scrolls past the last row, which a list shorter than the page cannot do. */
    public void disableLoadMoreIfNotFullPage() {
    }

    public void loadMoreComplete() {
        loading = false;
    }

    /**
     * This only stops further requests and shows no end-of-list view, unlike the library, which
     * switches its load-more footer to its end state.
     */
    public void loadMoreEnd() {
        loading = false;
        loadMoreEnd = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Inserts the sub-items of the expandable item at position after it; returns how many. */
    public int expand(int position, boolean animate) {
        // The animate flag is ignored: an item change and a range insert are always notified,
        // whereas the library notifies the whole data set when animate is false.
        if (!(getItem(position) instanceof AbstractExpandableItem)) return 0;
        AbstractExpandableItem<?> item = (AbstractExpandableItem<?>) getItem(position);
        if (item.isExpanded()) return 0;
        item.setExpanded(true);
        @SuppressWarnings("unchecked") List<T> subItems = (List<T>) item.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (count > 0) mData.addAll(position + 1, subItems);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Removes the (expanded) sub-items of the item at position, nested ones first; returns how many. */
    public int collapse(int position, boolean animate) {
        // As in expand, animate is ignored and range notifications are always sent; the library
        // falls back to notifyDataSetChanged when it is false.
        if (!(getItem(position) instanceof AbstractExpandableItem)) return 0;
        AbstractExpandableItem<?> item = (AbstractExpandableItem<?>) getItem(position);
        if (!item.isExpanded()) return 0;
        int count = removeSubItems(position, item);
        item.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    private int removeSubItems(int position, AbstractExpandableItem<?> item) {
        int count = 0;
        List<?> subItems = item.getSubItems();
        if (subItems == null) return 0;
        for (int i = subItems.size() - 1; i >= 0; i--) {
            Object sub = subItems.get(i);
            int at = position + 1;
            while (at < mData.size() && mData.get(at) != sub) at++;
            if (at == mData.size()) continue;
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                count += removeSubItems(at, (AbstractExpandableItem<?>) sub);
                ((AbstractExpandableItem<?>) sub).setExpanded(false);
            }
            mData.remove(at);
            count++;
        }
        return count;
    }

    /** Expands every expandable item of the list (from the last one up). */
    public void expandAll() {
        boolean changed = false;
        for (int i = mData.size() - 1; i >= 0; i--) {
            T item = mData.get(i);
            if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) continue;
            AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
            expandable.setExpanded(true);
            changed = true;
            @SuppressWarnings("unchecked") List<T> subItems = (List<T>) expandable.getSubItems();
            if (subItems != null) mData.addAll(i + 1, subItems);
        }
        if (changed) notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getEmptyViewCount() == 1 ? 1 : mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) return EMPTY_VIEW;
        return position < mData.size() ? getDefItemViewType(position) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == EMPTY_VIEW) {
            holder = createBaseViewHolder(emptyLayout);
        } else if (viewType == FOOTER_VIEW) {
            holder = createBaseViewHolder(footerLayout);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            bindClickListeners(holder);
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(layoutResId, parent));
    }

    protected View inflate(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private void bindClickListeners(final K holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onItemClickListener.onItemClick(this, v, position);
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                return position != RecyclerView.NO_POSITION && onItemLongClickListener.onItemLongClick(this, v, position);
            });
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type != EMPTY_VIEW && type != FOOTER_VIEW) convert(holder, getItem(position));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
