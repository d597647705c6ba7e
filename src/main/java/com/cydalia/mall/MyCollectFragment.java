/*
 * Shows the logged-in user's favourite goods and favourite stores as two tabs over one
 * pull-to-refresh list, with currentType (1 goods, 2 stores) choosing the adapter, page counter
 * and request type. Requests go out as messages through AppUtils carrying the Handler callback,
 * which is registered under this fragment's hashCode in onCreate and unregistered in onDestroy.
 * handleFavList turns a returned page or error code into list content or the empty view.
 * operateFav sends a move-to-top or removal and records the target position, so applyOperation can
 * rearrange the local list without a reload.
 */
package com.cydalia.mall;

import com.cydalia.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.MallFavItem;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyCollectFragment
  extends BaseFragment
{
  private ImageTextView shoppingCartButton;
  private ImageTextView shoppingCartView;
  BasicItemAdapter goodsAdapter;
  private final int goodsType = 1;
  int goodsPage = 1;
  private boolean fromUserCenter = false;
  private LayoutInflater inflater;
  boolean loadingMore = false;
  RelativeLayout emptyView;
  private boolean skipResume;
  Context context;
  private final String tag = "MyCollectFragment";
  ImageLoader dataCenter;
  BasicItemAdapter storeAdapter;
  /**
   * Stays -1 until a tab is chosen. Most checks treat other values as neither tab, but
   * requestFavList, currentPage and trackPageView treat them as stores.
   */
  int currentType = -1;
  private TextView emptyText;
  private FrameLayout contentContainer;
  boolean tabLoaded = false;
  private WccTabBar tabBar;
  private Button emptyButton;
  private int pageSize = 20;
  WccTitleBar titleBar;
  int operation;
  PullRefreshListView listView;
  boolean firstLoad = true;
  /**
   * Base key for this instance's requests: list requests append "@" and the type, and operations
   * append the item id.
   */
  String mapKey = "" + hashCode();
  int storePage = 1;
  private final int storeType = 2;
  /**
   * Set by operateFav and consumed by applyOperation, which resets it to -1; a negative value
   * means no operation is pending.
   */
  int pendingPosition = -1;

  Handler callback;

  AdapterView.OnItemClickListener storeItemListener = new FavItemListener(this);

  AdapterView.OnItemClickListener goodsItemListener = new FavItemListener(this);

  void requestFavList(int page)
  {
    RequestParams params = new RequestParams();
    String type;
    String otherType;
    if (this.currentType == 1)
    {
      type = "1";
      otherType = "2";
    }
    else
    {
      type = "2";
      otherType = "1";
    }
    params.put("MapKey", this.mapKey + "@" + type);
    params.put("Callback", this.callback);
    params.put("PageNum", String.valueOf(page));
    params.put("Type", type);
    params.put("DataType", Integer.valueOf(444));
    AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireCancel, this.mapKey + "@" + otherType);
    AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireData, params);
  }

  void operateFav(CollectOperation op)
  {
    // The position and operation are stored before sending so applyOperation can use them later; a
    // second call before then overwrites them.
    this.pendingPosition = op.position;
    this.operation = op.operate;
    RequestParams params = new RequestParams();
    params.put("MapKey", this.mapKey + op.id);
    params.put("Callback", this.callback);
    params.put("DataType", Integer.valueOf(435));
    params.put("Id", op.id);
    params.put("Type", "" + op.type);
    params.put("Operate", "" + op.operate);
    AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireData, params);
  }

  MallFavItem getFavItem(int position)
  {
    MallFavItem item = null;
    BasicItemAdapter adapter = currentAdapter();
    List<Object> list;
    if (adapter != null)
      list = adapter.getItems();
    else
      list = null;
    // Returns null when there is no current adapter, its list is null, or position is not below
    // the list size.
    return list != null && list.size() > position ? (MallFavItem) list.get(position) : item;
  }

  void setCurrentPage(int page)
  {
    // Page numbers are tracked per tab; with no tab selected the call changes nothing.
    if (this.currentType == 1)
      this.goodsPage = page;
    if (this.currentType == 2)
      this.storePage = page;
  }

  // Applies the pending operation (1: move to top, 2: remove) to the current list
  void applyOperation()
  {
    if (currentAdapter() != null)
    {
      List<Object> list = currentAdapter().getItems();
      // Nothing happens while no operation is pending, that is while the position is -1.
      if (this.pendingPosition >= 0 && this.pendingPosition <= list.size())
      {
        int position = this.pendingPosition;
        int op = this.operation;
        List<Object> result = new ArrayList<Object>();
        if (position >= 0 && position < list.size())
        {
          MallFavItem item = (MallFavItem) list.get(position);
          if (op == 1)
          {
            // Moving to the top: if the moved item headed a group, the item after it takes over
            // the header flag so that group keeps its heading.
            if (item.isGroupHead && position < list.size() - 1)
              ((MallFavItem) list.get(position + 1)).isGroupHead = true;
            // The slot is nulled rather than removed so the copy loop skips it, leaving the moved
            // item first and the rest in their old order; for example, [A, B, C] at position 2
            // becomes [C, A, B].
            list.set(position, null);
            item.isGroupHead = false;
            item.checked = false;
            result.add(item);
            for (int index = 0; index < list.size(); index++)
            {
              if (list.get(index) != null)
                result.add(list.get(index));
            }
          }
          if (op == 2)
          {
            // Removal copies every item except the one at position; for example, [A, B, C] at
            // position 1 becomes [A, C].
            for (int index = 0; index < list.size(); index++)
            {
              if (index != position)
                result.add(list.get(index));
            }
          }
          // Empties the adapter's own list; setItems below replaces it with the rebuilt result, or
          // the empty view is shown when nothing is left.
          list.clear();
        }
        // Cleared before the view is updated so a repeated call does nothing.
        this.pendingPosition = -1;
        if (1 == this.currentType)
        {
          if (result.size() == 0)
          {
            showEmpty();
            this.listView.setVisibility(View.GONE);
          }
          else
          {
            currentAdapter().setItems(result);
            refreshAdapter();
          }
        }
        if (2 == this.currentType)
        {
          if (result.size() > 0)
          {
            currentAdapter().setItems(result);
            refreshAdapter();
          }
          else
          {
            showEmpty();
            this.listView.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  int currentPage()
  {
    // Any type other than goods, including -1, returns the store page.
    return this.currentType == 1 ? this.goodsPage : this.storePage;
  }

  boolean markTabLoaded()
  {
    this.tabLoaded = true;
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
      this.fromUserCenter = args.getBoolean("IsFromUserCenter", false);
    this.context = getActivity();
    this.callback = new FavCallback(this);
    // Registers under hashCode(), the same key onDestroy unregisters.
    AppUtils.getInstance(this.context).registerHandler(this.callback, hashCode());
  }

  final void refreshAdapter()
  {
    if (this.currentType == 2)
      this.storeAdapter.notifyDataSetChanged();
    if (this.currentType == 1)
      this.goodsAdapter.notifyDataSetChanged();
  }

  final BasicItemAdapter currentAdapter()
  {
    if (this.currentType == 2)
      return this.storeAdapter;
    if (this.currentType == 1)
      return this.goodsAdapter;
    return null;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    AppUtils.getInstance(this.context).unregisterHandler(hashCode());
    if (this.goodsAdapter != null)
      this.goodsAdapter.release();
    if (this.storeAdapter != null)
      this.storeAdapter.release();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.inflater = inflater;
    // Set so that the onResume following view creation records no page view; onResume clears it.
    this.skipResume = true;
    View view = inflater.inflate(R.layout.mall_collect, null, false);
    this.contentContainer = ((FrameLayout)view.findViewById(R.id.content_container));
    this.titleBar = ((WccTitleBar)view.findViewById(R.id.title_bar));
    this.tabBar = ((WccTabBar)view.findViewById(R.id.tab_bar));
    this.shoppingCartView = ((ImageTextView)view.findViewById(R.id.shopping_cart_view));
    this.titleBar.setLeftOperation("商城", new BackToMallListener(this));
    this.titleBar.setTitle("我的收藏");
    this.shoppingCartView.setOnClickListener(new BackToMallListener(this, 4));
    this.emptyView = ((RelativeLayout)view.findViewById(R.id.empty_view));
    this.emptyText = ((TextView)view.findViewById(R.id.empty_text));
    this.emptyButton = ((Button)view.findViewById(R.id.empty_button));
    this.shoppingCartButton = ((ImageTextView)view.findViewById(R.id.shopping_cart_view));
    // When opened from the user center, the title bar is hidden and the empty view offers its
    // button instead.
    if (this.fromUserCenter)
    {
      this.titleBar.setVisibility(View.GONE);
      this.emptyButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.titleBar.setVisibility(View.VISIBLE);
      this.emptyButton.setVisibility(View.GONE);
    }
    // When not logged in only a toast is shown, and the tabs, list view and both adapters stay
    // null.
    if (UserSession.isLoggedIn(this.context))
    {
      this.dataCenter = new ImageLoader();
      this.tabBar.addTab("收藏的商品", -1, "1", new FavTabListener(this, this.tabBar, "1"));
      this.tabBar.addTab("收藏的店铺", -1, "2", new FavTabListener(this, this.tabBar, "2"));
      this.listView = new PullRefreshListView(this.context, this.pageSize, true, true, true);
      // The first handler requests page 1; the second forwards the page number it receives.
      this.listView.setOnRefreshListener(new ReloadListener(() -> requestFavList(1), this::requestFavList));
      this.listView.setDividerHeight(0);
      this.listView.setLongClickable(true);
      this.listView.setOnItemLongClickListener(new FavItemListener(this));
      this.goodsAdapter = new BasicItemAdapter(this.inflater, this.callback, this.dataCenter, 234, true, this.context);
      this.storeAdapter = new BasicItemAdapter(this.inflater, this.callback, this.dataCenter, 235, true, this.context);
      this.contentContainer.addView(this.listView);
      this.tabBar.setFillTabDone("1");
    }
    else
    {
      AppUtils.showToast(this.context, "我的收藏需要您登录！");
    }
    return view;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (!isHidden())
    {
      // Page views are recorded only when the fragment is visible, this is not the first resume
      // after onCreateView, and the host is a WccActivity that is not embedded as a child.
      if (!this.skipResume)
      {
        FragmentActivity activity = getActivity();
        if ((((Object) activity instanceof WccActivity)) && (!activity.isChild()))
          trackPageView();
      }
      this.skipResume = false;
    }
    // Once a tab has loaded, the bar is given the current tab again, passing currentType as its
    // string key such as "2".
    if (this.tabLoaded)
      this.tabBar.setFillTabDone(""+this.currentType);
  }

  /**
   * 数据统计
   */
  final void trackPageView() {
	// Only type 1 counts as the goods page; every other value, including -1, is tracked as the
	// store page.
	if (this.currentType == goodsType) {
		WccApplication.trackPage("电商-我的收藏-商品", "collect/product");
	} else {
		WccApplication.trackPage("电商-我的收藏-店铺", "collect/store");
	}
  }
  
  final void showEmpty()
  {
    // Hides the list and the cart button; the empty button is shown only when the fragment was
    // opened from the user center.
    this.listView.setVisibility(View.GONE);
    this.shoppingCartButton.setVisibility(View.GONE);
    if (this.fromUserCenter) {
      this.emptyButton.setVisibility(View.VISIBLE);
    } else {
      this.emptyButton.setVisibility(View.GONE);
    }
    switch (this.currentType)
    {
    // With no tab selected, the empty text and button keep whatever they held before.
    default:
      break;
    case 1:
      this.emptyText.setText("您还没有收藏商品哦！");
      this.emptyButton.setText("去查查商城看看");
      this.emptyButton.setOnClickListener(new BackToMallListener(this));
      break;
    case 2:
      this.emptyText.setText("您尚未收藏任何店铺哦！");
      this.emptyButton.setText("去查查商城看看");
      this.emptyButton.setOnClickListener(new BackToMallListener(this));
    }
    this.emptyView.setVisibility(View.VISIBLE);
  }

  /**
   * A null result or the failed flag shows the empty view. Otherwise the error code decides: "255"
   * shows an error toast, "100" starts the login-exception flow, "1" just shows empty, and "0"
   * shows the page, or the empty view if it holds no data. Any other code leaves the screen as it
   * is.
   */
  void handleFavList(ListPageAble<?> result, boolean failed)
  {
    if (result == null)
    {
      showEmpty();
    }
    else if (failed)
    {
      showEmpty();
    }
    else
    {
      String code = result.getErrorType();
      if ("255".equals(code))
      {
        AppUtils.showToast(this.context, "数据获取发生错误!");
        showEmpty();
      }
      else if ("100".equals(code))
      {
        MainActivity.loginException((Activity) this.context, false, true, false, false);
        showEmpty();
      }
      else if ("1".equals(code))
      {
        showEmpty();
      }
      else if ("0".equals(code))
      {
        if (result.getDatas() != null && result.getDatas().size() > 0)
        {
          hideFailView();
          this.emptyView.setVisibility(View.GONE);
          switch (this.currentType)
          {
          case 1:
            this.listView.setAdapter(this.goodsAdapter);
            // Adds the page through the list view using the page number the result reports, with
            // pageSize as the page length.
            this.listView.addData(result, result.getCurRemotePage(), this.pageSize);
            break;
          case 2:
            this.listView.setAdapter(this.storeAdapter);
            this.listView.addData(result, result.getCurRemotePage(), this.pageSize);
            break;
          default:
            break;
          }
          // Ends the refresh state and makes the list visible again if an earlier empty result hid
          // it.
          this.listView.onRefreshComplete();
          if (!this.listView.isShown())
            this.listView.setVisibility(View.VISIBLE);
        }
        else
        {
          this.listView.setVisibility(View.GONE);
          showEmpty();
        }
      }
    }
  }
}
