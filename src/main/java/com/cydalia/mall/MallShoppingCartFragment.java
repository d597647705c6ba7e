/*
 * Shows the shopping cart grouped by store in a pull-to-refresh expandable list, with a select-all
 * box, a total price and a checkout button. Each request goes through AppUtils.sendRequest with a
 * MapKey built from requestKey plus a per-action suffix and with callbackHandler, registered in
 * onCreate, as the callback. The static helpers showCartList and updateContentViews take the
 * fragment and work on its package-level fields directly. onResume chooses whether to reload from
 * needsLoginRefresh, firstResume, needsReload and lastUserId, and onPause uploads edits flagged by
 * pendingSave.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallShoppingCartFragment extends BaseFragment {

    final String logTag = "ShoppingCartFragment";

    LinearLayout emptyLayout;
    LinearLayout listLayout;
    LinearLayout contentLayout;

    private LinearLayout selectAllLayout;
    CheckBox selectAllBox;

    PullRefreshExpandableListView cartListView;
    private Button editButton;
    /**
     * 1 and 2 select the title bar setup and where a failed login goes in onResume; 3 is used when
     * no argument is given.
     */
    int fromType;
    private String backName;

    private TextView totalPriceText;
    private Button checkoutButton;

    MallGoodsInSheet selectedGoods;

    ImageLoader imageLoader;
    CartExpandableAdapter expandableAdapter;
    ShoppingCartData cartData;
    /**
     * showCartList loops over this list without a null check whenever cartData is non-empty, so it
     * must be set by then.
     */
    List<MallStoreInSheet> stores = null;

    String requestKey;
    Handler callbackHandler;
    /**
     * Compared on resume with the logged-in user id; while it is empty that comparison is skipped.
     */
    String lastUserId;

    /**
     * When true, onPause uploads the cart with requestUpdate and clears it, unless the cart is
     * null or empty.
     */
    boolean pendingSave;
    boolean pendingRequest;
    private boolean firstResume;
    /**
     * Makes the next onResume or unhide reload the list; onResume sets it when it leaves the cart
     * for lack of a login.
     */
    boolean needsReload;
    boolean needsLoginRefresh;
    boolean loaded;

    WccTitleBar titleBar;

    Context context;

    /**
     * firstResume starts true so the first onResume always loads the list.
     */
    public MallShoppingCartFragment() {
        loaded = false;
        fromType = 3;
        backName = "";
        pendingSave = false;
        firstResume = true;
        needsReload = false;
        needsLoginRefresh = false;
        pendingRequest = false;
        lastUserId = "";
    }

    // Builds the cart list view on first use and fills it with the current stores.
    static void showCartList(MallShoppingCartFragment fragment) {
        // The list view and adapter are built once and reused; later calls only re-attach the view
        // and reload data.
        if (fragment.cartListView == null) {
            fragment.cartListView = new PullRefreshExpandableListView(fragment.context, 1000, true, false);
            fragment.cartListView.setCacheColorHint(fragment.getResources().getColor(R.color.transparent));
            fragment.cartListView.setDivider(fragment.getResources().getDrawable(R.color.mall_divider));
            fragment.cartListView.setChildDivider(fragment.getResources().getDrawable(R.color.mall_divider));
            fragment.cartListView.setDividerHeight(1);
            fragment.cartListView.setFadingEdgeLength(0);
            // Each CartListener gets the fragment and an action name; this one receives
            // pull-to-refresh.
            fragment.cartListView.setOnRefreshListener(new CartListener(fragment, "refresh"));
            fragment.expandableAdapter = new CartExpandableAdapter(fragment.cartListView,
                    LayoutInflater.from(fragment.context), fragment.callbackHandler, fragment.imageLoader,
                    fragment.context);
            fragment.expandableAdapter.fragment = fragment;
            fragment.cartListView.setAdapter(fragment.expandableAdapter);
            fragment.cartListView.setDividerHeight(1);
        }

        fragment.listLayout.setVisibility(View.VISIBLE);
        // Removing first keeps cartListView from being added while it already has this parent,
        // which addView rejects with an exception.
        fragment.listLayout.removeAllViews();
        fragment.listLayout.addView(fragment.cartListView);

        // For a null or empty cart the list stays attached, but no data, summary or row listeners
        // are set.
        if (fragment.cartData != null && !fragment.cartData.isEmpty()) {
            // Copies stores into the ListPageAble type that setData takes.
            ListPageAble<MallStoreInSheet> storeData = new ListPageAble<>();
            for (MallStoreInSheet store : fragment.stores) {
                storeData.addTail(store);
            }
            fragment.cartListView.setData(storeData);
            fragment.cartListView.setFootMode(0);
            fragment.expandableAdapter.notifyDataSetChanged();

            // Expands every store group so all goods are visible without tapping a store.
            if (fragment.stores != null) {
                int size = fragment.stores.size();
                for (int i = 0; i < size; i++) {
                    fragment.cartListView.expandGroup(i);
                }
            }

            fragment.refreshSummary();
            fragment.cartListView.setOnCreateContextMenuListener(new CartListener(fragment, "menu"));
            fragment.cartListView.setOnChildClickListener(new CartListener(fragment, "goods"));
        }
    }

    static void requestExtraData(MallShoppingCartFragment fragment) {
        RequestParams params = new RequestParams();
        // Data type 437, keyed requestKey@437; the answer arrives on callbackHandler.
        params.put("MapKey", fragment.requestKey + "@437");
        params.put("Callback", fragment.callbackHandler);
        params.put("DataType", 437);

        AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same hashCode is the id callbackHandler is registered under, so the key and
        // registration match.
        requestKey = "" + hashCode();
        pendingSave = false;
        pendingRequest = false;
        callbackHandler = new CartRequestCallback(this);
        // context is already set here because onAttach runs before onCreate.
        AppUtils.getInstance(context).registerHandler(callbackHandler, hashCode());

        imageLoader = new ImageLoader();

        Bundle bundle = this.getArguments();
        // Missing FromType falls back to 3, and missing BackName gives null.
        if (bundle != null) {
            fromType = bundle.getInt("FromType", 3);
            backName = bundle.getString("BackName");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;

        // A null container returns no view, leaving every view field below unset.
        if (container == null) {
            return null;
        }

        v = inflater.inflate(R.layout.shoppingcartz, container, false);

        titleBar = (WccTitleBar) v.findViewById(R.id.wcctitlebar);
        titleBar.setTitle("购物车");

        totalPriceText = (TextView) v.findViewById(R.id.totalprice);
        checkoutButton = (Button) v.findViewById(R.id.checkoutbutton);
        selectAllBox = (CheckBox) v.findViewById(R.id.selectallbox);
        selectAllLayout = (LinearLayout) v.findViewById(R.id.select);
        contentLayout = (LinearLayout) v.findViewById(R.id.content);
        emptyLayout = (LinearLayout) v.findViewById(R.id.layoutempty);
        editButton = (Button) v.findViewById(R.id.editbutton);
        listLayout = (LinearLayout) v.findViewById(R.id.layoutlist);

        ImageTextView itv = (ImageTextView) v.findViewById(R.id.wccsearchbar);
        itv.setOnClickListener(new SearchClickListener(context, null));

        // Type 1 hides the back action and shows edit only for a logged-in user; other types show
        // a back action labelled backName or 返回 and hide edit.
        if (1 == fromType) {
            titleBar.setLeftOperationVisible(false);

            if (UserSession.isLoggedIn(this.getActivity())) {
                editButton.setVisibility(View.VISIBLE);
            }

        } else {

            if (StringUtils.isNotEmpty(backName)) {
                titleBar.setLeftOperation(backName);

            } else {
                titleBar.setLeftOperation("返回");
            }

            if ("商城".equals(backName)) {
                titleBar.setLeftOperationClickListener(new BackToMallListener(this));
            } else {
                titleBar.setLeftOperationClickListener(new BackToMallListener(this));
            }

            editButton.setVisibility(View.GONE);
        }

        // The clear action starts hidden; updateContentViews shows it only when the cart has data.
        titleBar.setRightOperation("清空", new CartListener(this, "clear"));
        titleBar.setRightOperationVisible(false);

        checkoutButton.setOnClickListener(new CartListener(this, "checkout"));
        // The box and its surrounding layout both toggle select-all.
        selectAllBox.setOnClickListener(new CartListener(this, "selectAll"));
        selectAllLayout.setOnClickListener(new CartListener(this, "selectAll"));
        editButton.setOnClickListener(new CartListener(this, "edit"));

        return (v);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;

        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

            // Get the group and child position of item.
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

            if (cartData != null) {

                // Positions are resolved against cartData's store list, not the stores field that
                // filled the list.
                List<MallStoreInSheet> storeList = cartData.getStores();
                if (storeList != null && storeList.size() > groupPos) {

                    MallStoreInSheet store = storeList.get(groupPos);
                    if (store != null) {

                        List<MallGoodsInSheet> goodsList = store.getGoods();
                        if (goodsList != null && goodsList.size() > childPos) {

                            MallGoodsInSheet goods = goodsList.get(childPos);
                            if (goods != null) {
                                selectedGoods = goods;
                                requestDelete(selectedGoods.getId());
                            }
                        }
                    }
                }

            }

            result = true;
        }

        return result;
    }

    /**
     * Data type 450 under requestKey@get; onResume and onHiddenChanged call it to reload the list.
     */
    final void requestList() {
        RequestParams params = new RequestParams();
        params.put("MapKey", requestKey + "@get");
        params.put("Callback", callbackHandler);
        params.put("DataType", 450);

        AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
    }

    /**
     * Data type 442 with the goods id under requestKey@delete; nothing is changed locally here.
     */
    private void requestDelete(String cartid) {
        RequestParams params = new RequestParams();
        params.put("MapKey", requestKey + "@delete");
        params.put("Callback", callbackHandler);
        params.put("DataType", 442);
        params.put("Id", cartid);

        AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
    }

    /**
     * Data type 455 carrying cartData's JSON under requestKey@update; cartData must be non-null,
     * which onPause checks.
     */
    final void requestUpdate() {
        RequestParams params = new RequestParams();
        params.put("MapKey", requestKey + "@update");
        params.put("Callback", callbackHandler);
        params.put("DataType", 455);
        params.put("data", cartData.getCartJson());

        AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
    }

    /**
     * Does nothing while cartData is null; otherwise syncs the select-all box, checkout count and
     * total price with cartData.
     */
    final void refreshSummary() {

        if (cartData != null) {

            // Checked only when every store is selected.
            boolean allSelected = false;
            List<MallStoreInSheet> storeList = cartData.getStores();
            if (storeList != null) {
                // A store list with no stores counts as all selected; the loop stops at the first
                // store whose hasNoSelectableGoods is false.
                allSelected = true;
                for (MallStoreInSheet store : storeList) {
                    if (!store.hasNoSelectableGoods()) {
                        allSelected = false;
                        break;
                    }
                }
            }

            selectAllBox.setChecked(allSelected);
            // E.g. 3 selected goods gives the label 结算(3).
            checkoutButton.setText("结算(" + cartData.getSelectedCount() + ")");
            totalPriceText.setText(DataConverter.getCurrencySymbolById(DataConverter.getCurrencySymbolById(null)) + cartData.getTotalPrice());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Page tracking runs only when visible and hosted directly by a WccActivity that is not a
        // child activity.
        if (!isHidden()) {
            FragmentActivity activity = this.getActivity();
            if ((Object) activity instanceof WccActivity) {
                if (!activity.isChild()) {
                    WccApplication.trackPage("购物车", "cart");
                }
            }
        }

        // At most one branch runs per resume, checked in order: pending login refresh, first
        // resume, needsReload, then user change.
        if (needsLoginRefresh) {
            needsLoginRefresh = false;

            if (UserSession.checkLogin(context)) {
                requestList();

            } else {
                // Without a login, type 1 switches MainActivity to its home tab, type 2 sends tab
                // 1 to the host, which must be a MallMainActivity, and other types finish the
                // host.
                if (1 == fromType) {
                    needsReload = true;
                    HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged, MainActivity.ID_HOME, 0, null);

                } else if (2 == fromType) {
                    needsReload = true;
                    Handler handler = ((MallMainActivity) getActivity()).getHandler();
                    HardWare.sendMessage(handler, MessageConstant.TabChanged, 1, 0, null);

                } else {
                    ((Activity) context).finish();
                }
            }

        } else if (firstResume) {
            firstResume = false;
            requestList();

        } else if (needsReload) {
            needsReload = false;
            requestList();

        } else {

            // Reloads only when a user id was remembered, someone is logged in and the id differs,
            // e.g. after switching accounts.
            if (StringUtils.isNotEmpty(lastUserId) && UserSession.checkLogin(context)) {
                String userId = UserSession.getUserId(context);
                if (!lastUserId.equals(userId)) {
                    requestList();
                }
            }

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (needsReload) {
                needsReload = false;
                requestList();
            }
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onPause() {

        // pendingSave stays true for a null or empty cart, so the upload is tried again on a later
        // pause.
        if (pendingSave) {
            if (cartData != null && !cartData.isEmpty()) {
                pendingSave = false;
                requestUpdate();
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Switches between the cart list, the empty view and the status view.
    static void updateContentViews(MallShoppingCartFragment fragment, boolean noData, boolean failed) {
        // noData with failed shows the fail view and hides the rest; noData alone shows the empty
        // layout; otherwise the list, content and clear action show.
        if (noData) {
            if (failed) {
                // failed is always true in this branch.
                fragment.showFailView(false, failed, true, "");
                fragment.listLayout.setVisibility(View.GONE);
                fragment.contentLayout.setVisibility(View.GONE);
                if (fragment.emptyLayout != null) {
                    fragment.emptyLayout.setVisibility(View.GONE);
                }
            } else {
                fragment.hideFailView();
                fragment.listLayout.setVisibility(View.GONE);
                fragment.contentLayout.setVisibility(View.GONE);
                if (fragment.emptyLayout != null) {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            fragment.titleBar.setRightOperationVisible(false);
        } else {
            fragment.hideFailView();
            fragment.listLayout.setVisibility(View.VISIBLE);
            fragment.contentLayout.setVisibility(View.VISIBLE);
            if (fragment.emptyLayout != null) {
                fragment.emptyLayout.setVisibility(View.GONE);
            }
            fragment.titleBar.setRightOperationVisible(true);
        }
    }

}
