/*
 * Shows the user's scanned-goods price history as header entries (PriceHistoryListModel) with
 * expanded PriceHistory rows, and lets the user check rows and delete them. The view model's
 * history LiveData feeds the adapter, and onResume triggers each reload. The config scan LiveData
 * supplies the element tree and the pageKey that item taps pass to the price comparison screen.
 * Checked state lives on each PriceHistory. Select-all, header checkboxes, row toggles and delete
 * dialogs all read or write that flag, then refresh the adapter. Views are looked up through
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.cydalia.page.main.fragment;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMFragment;
import com.cydalia.common.view.WccEmptyView;
import com.cydalia.net.model.PriceHistoryListModel;
import com.cydalia.net.model.config.Component;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.page.main.adapter.HistoryGoodsAdapter;
import com.cydalia.page.main.model.HistoryGoodsViewModel;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.statistics.core.WccReportManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import app.cache.entity.PriceHistory;
import app.common.util.ToastUtil;
import app.config.ConfigManager;
import app.config.ElementActionKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class HistoryGoodsFragment extends BaseVMFragment<HistoryGoodsViewModel> {
    /**
     * Koin resolves the view model on the first getHistoryViewModel call, with this fragment as
     * lifecycle owner and no qualifier or parameters.
     */
    public final Lazy viewModel$delegate = LazyKt.lazy(new HistoryGoodsViewModelInitializer(this, null, null));
    public final Lazy historyGoodsAdapter$delegate = LazyKt.lazy(new HistoryGoodsAdapterInitializer());

    /**
     * Set by the config observer when a "scan_history" tree arrives and null before that. onResume
     * passes it on as it is, so the first resume may send null.
     */
    public ElementTree elementTree;
    /**
     * Stays "" until the config supplies both the page and its "scan_history_product" component.
     * It is forwarded unchanged to ComparePriceActivity on item taps.
     */
    public String pageKey = "";

    /**
     * Built lazily with the attached context, so it must not be touched before the fragment is
     * attached. Its first use is in initView.
     */
    public final Lazy emptyGoodsView$delegate = LazyKt.lazy(new EmptyGoodsViewInitializer());

    /**
     * Maps view id to View for findCachedView. It is created on the first lookup and emptied when
     * the view is destroyed.
     */
    public HashMap viewCache;

    public final HistoryGoodsViewModel getHistoryViewModel() {
        return (HistoryGoodsViewModel) this.viewModel$delegate.getValue();
    }

    public final HistoryGoodsAdapter getHistoryGoodsAdapter() {
        return (HistoryGoodsAdapter) this.historyGoodsAdapter$delegate.getValue();
    }

    public final WccEmptyView getEmptyGoodsView() {
        return (WccEmptyView) this.emptyGoodsView$delegate.getValue();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_history_goods;
    }

    @Override
    public void initView() {
        RecyclerView rvHistoryGoods = (RecyclerView) findCachedView(R.id.rvHistoryGoods);
        // The layout manager is set before the adapter is bound, so the list can lay out as soon
        // as data arrives.
        rvHistoryGoods.setLayoutManager(new LinearLayoutManager(getAttachedContext()));
        getHistoryGoodsAdapter().bindToRecyclerView((RecyclerView) findCachedView(R.id.rvHistoryGoods));
        // The adapter shows this view whenever its data is empty, for example before the first
        // load or after everything is deleted.
        getHistoryGoodsAdapter().setEmptyView(getEmptyGoodsView());
    }

    @Override
    public void initObservers() {
        // Tied to this fragment's lifecycle. Each emission replaces the adapter data entirely.
        getHistoryViewModel().getHistoryList().observe(this, new Observer<List<PriceHistoryListModel>>() {
            @Override
            public final void onChanged(List<PriceHistoryListModel> list) {
                // The headers go into the adapter as multi-item entities, and expandAll inserts
                // each header's goods after it. From then on, getData holds both headers and
                // PriceHistory rows, which is why every loop below filters with instanceof.
                HistoryGoodsFragment.adapterOf(HistoryGoodsFragment.this).setNewData((List<MultiItemEntity>) (List) list);
                HistoryGoodsFragment.adapterOf(HistoryGoodsFragment.this).expandAll();
                CheckBox cbAll = (CheckBox) HistoryGoodsFragment.this.findCachedView(R.id.cbAll);
                // Select-all is cleared on every reload, whatever checked flags the new rows
                // carry.
                cbAll.setChecked(false);
            }
        });
        // Config updates arrive here. The observer derives elementTree and pageKey from them and
        // leaves both untouched when nothing matches.
        LiveData liveData = ConfigManager.getInstance().getScanLiveData();
        Observer observer = new Observer() {
            @Override
            public final void onChanged(Object it) {
                Object matchedTree;
                Object matchedComponent;
                ConfigElementInfo info = (ConfigElementInfo) it;
                if (info != null) {
                    Iterable elementTrees = info.getElementTree();
                    if (elementTrees != null) {
                        Iterator treeIterator = elementTrees.iterator();
                        // Linear search for the first tree whose page name is "scan_history". If
                        // none matches, matchedTree ends as null.
                        while (true) {
                            if (!treeIterator.hasNext()) {
                                matchedTree = null;
                                break;
                            }
                            matchedTree = treeIterator.next();
                            if (Intrinsics.areEqual(((ElementTree) matchedTree).getPageName(), "scan_history")) {
                                break;
                            }
                        }
                        ElementTree tree = (ElementTree) matchedTree;
                        if (tree != null) {
                            // The tree is stored before the component search, so elementTree is
                            // kept even when the component is missing and pageKey is not updated.
                            HistoryGoodsFragment.this.elementTree = tree;
                            Iterable components = tree.getComponents();
                            if (components != null) {
                                Iterator componentIterator = components.iterator();
                                while (true) {
                                    if (!componentIterator.hasNext()) {
                                        matchedComponent = null;
                                        break;
                                    }
                                    // First component named "scan_history_product" wins. If none
                                    // matches, the method returns and pageKey keeps its previous
                                    // value.
                                    matchedComponent = componentIterator.next();
                                    if (Intrinsics.areEqual(((Component) matchedComponent).getComponentName(), "scan_history_product")) {
                                        break;
                                    }
                                }

                                Component component = (Component) matchedComponent;
                                if (component == null) {
                                    return;
                                }
                                // Example: a page id of 12 and a component id of 3 give the
                                // pageKey "12.3".
                                HistoryGoodsFragment.this.pageKey = tree.getPageId() + "." + component.getComponentId();
                                return;
                            }
                        }
                    }
                }
            }

        };
        liveData.observe(this, observer);
    }

    /**
     * Does nothing. All click and check listeners are wired in initData.
     */
    @Override
    public void initListener() {
    }

    /**
     * Wires select-all, the delete button, row taps, child-view clicks and long presses. These
     * handlers depend on the adapter and cached views that initView has already set up.
     */
    @Override
    public void initData() {
        ((CheckBox) findCachedView(R.id.cbAll)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tap by the user selects or clears all goods, not a state set from code
                if (buttonView.isPressed()) {
                    // The data mixes headers and goods rows. Only PriceHistory rows get the new
                    // state.
                    List<MultiItemEntity> goodsList = HistoryGoodsFragment.adapterOf(HistoryGoodsFragment.this).getData();
                    for (MultiItemEntity item : goodsList) {
                        if (item instanceof PriceHistory) {
                            ((PriceHistory) item).setChecked(isChecked);
                        }
                    }
                    // A full refresh is needed because checking rows can change what several rows
                    // and their headers display.
                    HistoryGoodsFragment.adapterOf(HistoryGoodsFragment.this).notifyDataSetChanged();
                }
            }
        });
        ((TextView) findCachedView(R.id.tvDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HistoryGoodsFragment.onDeleteClicked(HistoryGoodsFragment.this);
            }
        });
        getHistoryGoodsAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // clBottom is visible only in edit mode (see setEditMode).
                ConstraintLayout clBottom = (ConstraintLayout) HistoryGoodsFragment.this.findCachedView(R.id.clBottom);
                // While the bottom edit bar is shown, item taps do not open the price comparison
                if (clBottom.getVisibility() != View.VISIBLE) {
                    // Only goods rows open a comparison. Taps on headers are ignored.
                    Object o = baseQuickAdapter.getData().get(position);
                    if (o instanceof PriceHistory) {
                        PriceHistory priceHistory = (PriceHistory) o;
                        Context ctx = HistoryGoodsFragment.this.getContext();
                        // getContext is null once the fragment is detached, and then the tap does
                        // nothing.
                        if (ctx != null) {
                            // The barcode and product id identify the goods. pageKey is "" if no
                            // config has arrived yet.
                            ComparePriceActivity.start(ctx, priceHistory.getBarcode(), priceHistory.getProductId(), HistoryGoodsFragment.this.pageKey);
                        }
                    }
                }
            }
        });
        getHistoryGoodsAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // On a goods row, a click on mv_delete flips that row's checked flag. On a header,
                // a click on checkBox sets all its goods to the opposite of the view's current
                // selected state. For example, clicking a selected header unchecks all of its
                // goods.
                Object clicked = baseQuickAdapter.getData().get(position);
                if (clicked instanceof PriceHistory) {
                    int id = view.getId();
                    PriceHistory item = (PriceHistory) clicked;
                    if (id == R.id.mv_delete) {
                        item.setChecked(!item.isChecked());
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                } else if (clicked instanceof PriceHistoryListModel) {
                    PriceHistoryListModel goodsModel = (PriceHistoryListModel) clicked;
                    int listId = view.getId();
                    if (listId == R.id.checkBox) {
                        Iterator<PriceHistory> it = goodsModel.getGoodsList().iterator();
                        while (it.hasNext()) {
                            // view.isSelected() is read inside the loop but does not change during
                            // it, so every child gets the same value.
                            it.next().setChecked(!view.isSelected());
                        }
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                }
                // Runs after any child click, including ids not handled above, so select-all
                // always matches the rows.
                List<Object> data = baseQuickAdapter.getData();
                HistoryGoodsFragment.this.updateSelectAllState(data);
            }
        });
        getHistoryGoodsAdapter().setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Object clicked = baseQuickAdapter.getData().get(position);
                if (clicked instanceof PriceHistory) {
                    HistoryGoodsFragment.this.confirmDeleteGoods((PriceHistory) clicked);
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * Finds the first PriceHistory that is not checked and ignores headers. If there is none, the
     * box is checked. That includes an empty list or a list of only headers, both of which leave
     * the box checked.
     */
    public final void updateSelectAllState(List<Object> list) {
        CheckBox cbAll = (CheckBox) findCachedView(R.id.cbAll);
        Object firstUnchecked = null;
        Iterator<Object> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // Skips anything that is not a goods row, and skips goods rows that are already
            // checked.
            if (!(next instanceof PriceHistory) || !(!((PriceHistory) next).isChecked())) {
                continue;
            } else {
                firstUnchecked = next;
                break;
            }
        }
        // "Select all" stays checked only while no goods entry is unchecked
        cbAll.setChecked(firstUnchecked == null);
    }

    /**
     * Collects the checked PriceHistory rows in adapter order. If none are checked, it shows a
     * toast. Otherwise it asks for confirmation before deleting. Without a context it does
     * nothing.
     */
    public final void confirmDeleteSelected() {
        int selected;
        Context ctxSafe = getContext();
        if (ctxSafe != null) {
            ArrayList delList = new ArrayList();
            List<MultiItemEntity> historyList = getHistoryGoodsAdapter().getData();
            for (MultiItemEntity item : historyList) {
                if ((item instanceof PriceHistory) && ((PriceHistory) item).isChecked()) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                if (selected != 0) {
                    delList.add(item);
                }
            }
            if (!delList.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctxSafe);
                builder.setMessage("是否要删除已选中商品?");
                // The listener keeps this snapshot of the checked rows. Nothing is deleted unless
                // the user confirms.
                builder.setPositiveButton(R.string.s_commit, new DeleteConfirmListener(delList, this));
                builder.setNegativeButton(R.string.s_cancel, ConfirmDeleteCancelListener.INSTANCE);
                builder.create().show();
                return;
            }
            // The toast asks the user to select at least one goods entry, and it appears only when
            // no row is checked.
            ToastUtil.instance.showInternal("请至少选择一条需要删除的商品信息");
        }
    }

    /**
     * Confirms deleting one long-pressed row, naming it in the message. It uses the same
     * deleteHistory path as bulk delete, with a one-element list.
     */
    public final void confirmDeleteGoods(PriceHistory it) {
        Context ctxSafe = getContext();
        if (ctxSafe != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctxSafe);
            builder.setMessage("是否要删除" + it.getGoodsName() + '?');
            builder.setPositiveButton(R.string.s_commit, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The row captured at long press is the one deleted, even if the data is
                    // reloaded while the dialog is open.
                    HistoryGoodsFragment.viewModelOf(HistoryGoodsFragment.this).deleteHistory(CollectionsKt.listOf(new PriceHistory[]{it}));
                }
            });
            // Cancel only dismisses, and the row stays as it was.
            builder.setNegativeButton(R.string.s_cancel, SingleDeleteCancelListener.INSTANCE);
            builder.create().show();
        }
    }

    /**
     * Edit mode shows the bottom bar with select-all and delete, and tells the adapter to draw
     * rows in edit mode. It also makes row taps stop opening comparisons.
     */
    public final void setEditMode(boolean editing) {
        int visibility;
        ConstraintLayout clBottom = (ConstraintLayout) findCachedView(R.id.clBottom);
        // findCachedView returns null while there is no view. The bar is then left alone, but the
        // adapter still switches mode.
        if (clBottom != null) {
            if (editing) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            clBottom.setVisibility(visibility);
        }
        getHistoryGoodsAdapter().setEditMode(editing);
        // All rows are redrawn so each one picks up the new mode.
        getHistoryGoodsAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded every time the fragment resumes. The result arrives through the
        // history observer, which also clears select-all.
        getHistoryViewModel().loadGoodsHistory();
        // Reports a view action for "scan_history_product" against the stored element tree, which
        // may still be null if the config has not arrived.
        ElementActionKt.launchElementByNameDefaults(this.elementTree, getViewScope(), ActionEnum.ACTION_VIEW, "scan_history_product", null, null, null, null, null, null, 504, null);
    }

    public HistoryGoodsFragment() {
        super(false, 1, null);
    }

    /**
     * Static accessors used by the listener objects and inner classes to reach the fragment's
     * adapter, context, view model and delete flow.
     */
    public static final HistoryGoodsAdapter adapterOf(HistoryGoodsFragment fragment) {
        return fragment.getHistoryGoodsAdapter();
    }

    public static final Context contextOf(HistoryGoodsFragment fragment) {
        return fragment.getAttachedContext();
    }

    public static final HistoryGoodsViewModel viewModelOf(HistoryGoodsFragment fragment) {
        return fragment.getHistoryViewModel();
    }

    public static final void onDeleteClicked(HistoryGoodsFragment fragment) {
        fragment.confirmDeleteSelected();
    }

    // Looks a view up once and caches it by id; returns null while the fragment has no view
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Nothing is cached in this case, so the same id is looked up again once a view
                // exists.
                return null;
            }
            view = root.findViewById(id);
            // A null from findViewById is stored but reads as a miss next time, so the lookup is
            // repeated.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        // The cached views belong to the destroyed hierarchy. Without this clearing, a recreated
        // view would be served stale views.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown, so later lookups start from the new view.
        clearViewCache();
    }

    final class HistoryGoodsAdapterInitializer extends Lambda<HistoryGoodsAdapter> implements Function0<HistoryGoodsAdapter> {
        public HistoryGoodsAdapterInitializer() {
            super(0);
        }

        @Override
        public final HistoryGoodsAdapter invoke() {
            // The adapter receives this fragment as its first argument and null as its second.
            return new HistoryGoodsAdapter(HistoryGoodsFragment.this, null);
        }
    }

    final class EmptyGoodsViewInitializer extends Lambda<WccEmptyView> implements Function0<WccEmptyView> {
        public EmptyGoodsViewInitializer() {
            super(0);
        }

        @Override
        public final WccEmptyView invoke() {
            // Uses the attached context, so creating the view before attachment would fail. It is
            // first accessed in initView.
            return new WccEmptyView(HistoryGoodsFragment.contextOf(HistoryGoodsFragment.this), null, 0, 3);
        }
    }
}
