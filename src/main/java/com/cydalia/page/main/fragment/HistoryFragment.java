/*
 * Hosts a two-tab history screen with a goods list and an express list, each a child fragment
 * created once, on first use, through a lazy holder. Selecting a tab hides every child that is
 * already added and caps it at STARTED, then shows or adds the chosen child capped at RESUMED, and
 * restyles every tab header. Edit mode is kept per tab in rightTextTabs, so switching back
 * restores the title bar and the child's mode; the title's right image turns edit mode on and its
 * right text turns it off. A config observer keeps historyTree, which onResume reports a view
 * action for.
 */
package com.cydalia.page.main.fragment;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMFragment;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.page.main.model.HistoryModel;
import com.cydalia.statistics.core.WccReportManager;

import app.config.ElementActionKt;
import app.config.ConfigManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HistoryFragment extends BaseVMFragment<HistoryModel> {
    /**
     * Kotlin lazy runs the factory once, so every getGoodsFragment call returns the same fragment;
     * the tab switch relies on this to show it rather than add a second copy.
     */
    public final Lazy goodsFragment = LazyKt.lazy(GoodsFragmentFactory.INSTANCE);
    public final Lazy expressFragment = LazyKt.lazy(ExpressFragmentFactory.INSTANCE);
    /**
     * Position of the selected tab: 0 for goods and 1 for express. It starts at 0 and changes only
     * in onTabSelected.
     */
    public int currentTab = 0;
    /**
     * Indices of tabs whose edit mode is on; as a set, repeated enables keep one entry and
     * removing an absent index does nothing.
     */
    public final Set<Integer> rightTextTabs = new LinkedHashSet();
    /**
     * Maps a view id to its View; findViewCached builds it lazily and onDestroyView empties it.
     */
    public HashMap viewCache;
    /**
     * Tab headers in creation order, so a list index equals the tab position that the restyle loop
     * compares against.
     */
    public final List<TabLayout.Tab> tabs = new ArrayList();
    /**
     * Element tree for the scan_history page; null until the observer finds one, and set back to
     * null if a later update lacks it.
     */
    public ElementTree historyTree = null;

    public HistoryFragment() {
        super(false, 1, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view action for the history tree on every resume; historyTree may still be
        // null if no config has arrived yet.
        ElementActionKt.launchElementByNameDefaults(historyTree, getViewScope(), ActionEnum.ACTION_VIEW,
                "", "", null, null, null, null,
                null, 496, null);
    }

    @Override
    public void initListener() {
        setupTabs();
    }

    public final void setupTabs() {
        // Adds exactly two tabs; getTabAt(i) returns the tab just added only if the layout held no
        // tabs before this runs.
        for (int i = 0; i <= 1; i++) {
            ((TabLayout)findViewCached(R.id.tabLayout)).addTab(((TabLayout)findViewCached(R.id.tabLayout)).newTab());
            TabLayout.Tab it = ((TabLayout)findViewCached(R.id.tabLayout)).getTabAt(i);
            if (it != null) {
                it.setCustomView(R.layout.item_tab_history_layout);
                View customView = it.getCustomView();
                if (customView != null) {
                    TextView titleTv = (TextView) customView.findViewById(R.id.tvTitle);
                    View indicator = customView.findViewById(R.id.vIndicator);
                    // Index 0 starts styled as selected (indicator visible, 19sp, colorTextWcc20)
                    // and index 1 as unselected (indicator gone, 17sp, colorTextWcc23), matching
                    // the restyle loop in onTabSelected.
                    if (i == 0) {
                        titleTv.setText("商品");
                        indicator.setVisibility(View.VISIBLE);
                        titleTv.setTextSize(19.0f);
                        Context ctx = getContext();
                        if (ctx != null) {
                            titleTv.setTextColor(ContextCompat.getColor(ctx, com.cydalia.R.color.colorTextWcc20));
                        }
                    } else if (i== 1) {
                        titleTv.setText("快递");
                        indicator.setVisibility(View.GONE);
                        titleTv.setTextSize(17.0f);
                        Context ctx = getContext();
                        if (ctx != null) {
                            titleTv.setTextColor(ContextCompat.getColor(ctx, com.cydalia.R.color.colorTextWcc23));
                        }
                    }
                }
                // Recorded even when the custom view is missing, which keeps list indices aligned
                // with tab positions.
                tabs.add(it);
            }
        }
        TabLayout tabLayout = (TabLayout) findViewCached(R.id.tabLayout);
        // Fixed mode spreads the two tabs across the layout width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    public final void setEditMode(boolean enable) {
        updateEditMode(enable);
    }

    // Remembers per tab whether edit mode is on and passes it to that tab's fragment.
    public final void updateEditMode(boolean enable) {
        ((WccTitle) findViewCached(R.id.wccTitle)).setRightTextIsShow(enable);
        ((WccTitle) findViewCached(R.id.wccTitle)).setRightImgIsShow(!enable);
        if (enable) {
            rightTextTabs.add(currentTab);
        } else {
            rightTextTabs.remove(currentTab);
        }

        // Only positions 0 and 1 have fragments: goods takes setEditMode and express takes
        // setSelectMode. Any other position changes only the title and the set.
        switch (currentTab) {
            case 0:
                getGoodsFragment().setEditMode(enable);
                break;
            case 1:
                getExpressFragment().setSelectMode(enable);
                break;
            default:
                break;
        }

    }

    @Override
    public void initData() {
        ((WccTitle) findViewCached(R.id.wccTitle)).setRightImgListener(new RightImgListener());
        ((WccTitle) findViewCached(R.id.wccTitle)).setRightTextClickListener(new RightTextListener());
        ((TabLayout) findViewCached(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Set first, because hideOtherFragments, updateEditMode and the switch below all
                // read the new position.
                currentTab = tab.getPosition();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Every added child is hidden and capped at STARTED, and the chosen one is then
                // shown and raised back to RESUMED, so only the visible child stays resumed.
                hideOtherFragments(transaction);


                // Restores the stored state for the new tab. For example, enabling edit mode on
                // tab 0, moving to tab 1 (not in the set, so off) and back to 0 shows the right
                // text again.
                updateEditMode(rightTextTabs.contains(currentTab));
                switch (currentTab) {
                    case 0:
                        // Adding an already-added fragment throws, so the first selection adds it
                        // with tag "0" and later selections only show it.
                        if (getGoodsFragment().isAdded()) {
                            transaction.show(getGoodsFragment());
                        } else {
                            transaction.add(R.id.container_fl, getGoodsFragment(),String.valueOf(currentTab));
                        }
                        transaction.setMaxLifecycle(getGoodsFragment(), Lifecycle.State.RESUMED);
                        break;
                    case 1:
                        if (getExpressFragment().isAdded()) {
                            transaction.show(getExpressFragment());
                        } else {
                            // The express fragment is added without a tag, unlike the goods
                            // fragment.
                            transaction.add(R.id.container_fl, getExpressFragment());
                        }
                        transaction.setMaxLifecycle(getExpressFragment(), Lifecycle.State.RESUMED);
                        // Gives the express fragment a callback that turns edit mode on for the
                        // current tab; it is passed again on each selection of this tab.
                        getExpressFragment().withBlock(new ExpressEditCallback());
                        break;
                }


                // Does not throw if the host state is already saved, but then this change can be
                // lost when state is restored.
                transaction.commitAllowingStateLoss();
                // index moves in step with tab positions and is incremented even for tabs without
                // a custom view, so later tabs still line up.
                int index = 0;
                for (TabLayout.Tab tabItem : tabs) {
                    View it = tabItem.getCustomView();
                    if (it != null) {
                        TextView titleTv = (TextView) it.findViewById(R.id.tvTitle);
                        View indicator = it.findViewById(R.id.vIndicator);
                        if (index == currentTab) {
                            indicator.setVisibility(View.VISIBLE);
                            titleTv.setTextSize(19.0f);
                            Context ctx = getContext();
                            if (ctx != null) {
                                titleTv.setTextColor(ContextCompat.getColor(ctx, com.cydalia.R.color.colorTextWcc20));
                            }
                        } else {
                            indicator.setVisibility(View.GONE);
                            titleTv.setTextSize(17.0f);
                            Context ctx = getContext();
                            if (ctx != null) {
                                titleTv.setTextColor(ContextCompat.getColor(ctx, com.cydalia.R.color.colorTextWcc23));
                            }
                        }
                    }
                    index++;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initView() {
        ((WccTitle) findViewCached(R.id.wccTitle)).setTitleTextColor(R.color.white);
        ((WccTitle) findViewCached(R.id.wccTitle)).setRightTextColor(R.color.white);
    }

    @Override
    public void initObservers() {
        // The fragment itself is the lifecycle owner, so updates arrive while it is at least
        // started and the observer is removed when it is destroyed.
        ConfigManager.Companion.getInstance().getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
            @Override
            public final void onChanged(ConfigElementInfo it) {
                ElementTree elementTree = null;
                if (it != null) {
                    List<ElementTree> elementTreeList = it.getElementTree();
                    elementTree = null;
                    if (elementTreeList != null) {
                        Iterator<ElementTree> treeIterator = elementTreeList.iterator();
                        while (true) {
                            if (!treeIterator.hasNext()) {
                                break;
                            }
                            ElementTree next = treeIterator.next();
                            // Takes the first tree whose page name is scan_history; areEqual also
                            // handles a null page name.
                            if (Intrinsics.areEqual(next.getPageName(), "scan_history")) {
                                elementTree = next;
                                break;
                            }
                        }
                    }
                }
                // Assigned even when nothing matched, which clears any earlier tree.
                historyTree = elementTree;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; without this, a recreated view would be
        // reached through stale references.
        clearViewCache();
    }

    private final class ExpressEditCallback extends Lambda implements Function0 {
        ExpressEditCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Returns Unit to satisfy the Kotlin Function0 contract.
            invokeEditMode();
            return Unit.INSTANCE;
        }

        public final void invokeEditMode() {
            setEditMode(true);
        }
    }

    private final class RightImgListener extends Lambda implements Function1 {
        RightImgListener() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            // The clicked view is cast but not used; any click on the right image turns edit mode
            // on for the current tab.
            invokeView((View) o);
            return Unit.INSTANCE;
        }

        public final void invokeView(View view) {
            setEditMode(true);
        }
    }

    private final class RightTextListener extends Lambda implements Function1 {
        RightTextListener() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            // Any click on the right text turns edit mode off for the current tab.
            invokeView((View) o);
            return Unit.INSTANCE;
        }

        public final void invokeView(View view) {
            setEditMode(false);
        }
    }

    public final HistoryExpressFragment getExpressFragment() {
        // The first call creates the fragment through ExpressFragmentFactory with is_history_page
        // set, and later calls return that same instance.
        return (HistoryExpressFragment) this.expressFragment.getValue();
    }

    public final HistoryGoodsFragment getGoodsFragment() {
        return (HistoryGoodsFragment) this.goodsFragment.getValue();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_history_layout;
    }

    public final void hideOtherFragments(FragmentTransaction transaction) {

       // Only added fragments are touched, since setMaxLifecycle needs a fragment that belongs to
       // this manager; a child not yet selected is skipped.
       if (getGoodsFragment().isAdded()) {
           transaction.setMaxLifecycle(getGoodsFragment(), Lifecycle.State.STARTED);
           transaction.hide(getGoodsFragment());
       }
        if (getExpressFragment().isAdded()) {
            transaction.setMaxLifecycle(getExpressFragment(), Lifecycle.State.STARTED);
            transaction.hide(getExpressFragment());
        }
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks each id up once and returns the cached View afterwards; when no view hierarchy exists
     * it returns null without caching, so callers must run only while the view exists.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result is stored too, but get returns null again, so that id is searched on
            // every call.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
