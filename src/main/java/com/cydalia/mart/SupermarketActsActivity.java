/*
 * Shows a paged, pull-to-refresh list of supermarket activities for the action id passed in the
 * launching intent. onCreate builds the list, its adapter and a progress dialog, then requests
 * page 1 by sending a data request through AppUtils.sendMessage, tagged with mapKey and carrying
 * callbackHandler as the reply target. showList renders a result: it fills the list, or shows an
 * error, a load-failed state, or a toast followed by finish. onDestroy sends a cancel under the
 * same mapKey, releases the loader and removes data stored under that key.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.OnRefreshListener;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.PagedListInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtil;
import com.cydalia.util.WccTitleBar;

public class SupermarketActsActivity extends WccActivity {

  /**
   * Read from the "ActionId" extra and sent as MainId with every page request; null when the extra
   * is absent.
   */
  String actionId;
  ImageLoader dataSource;
  private Handler callbackHandler;
  BasicItemAdapter adapter;
  ProgressDialog progressDialog;
  FrameLayout listContainer;
  PullRefreshListView listView;
  String mapKey;
  Context activityContext = this;
  int pageNum;
  private WccTitleBar titleBar;
  private FrameLayout loadingContainer;
  private OnRefreshListener refreshListener = new RefreshListener2(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.supermart_activity);
    Intent intent = getIntent();
    actionId = intent.getStringExtra("ActionId");
    // The activity's hashCode as a string tags every request, so onDestroy can cancel them and
    // remove their data with the same key.
    mapKey = hashCode() + "";
    dataSource = new ImageLoader();
    progressDialog = new ProgressDialog(activityContext);
    // The back key can cancel the dialog, but a touch outside it cannot.
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setOnCancelListener(new CancelListener(this));

    callbackHandler = new ActsHandler(this);

    titleBar = (WccTitleBar) findViewById(R.id.titlebar);
    titleBar.setCurActivity(this);
    titleBar.setTitle("超市活动");

    listContainer = (FrameLayout) findViewById(R.id.al_body);
    loadingContainer = (FrameLayout) findViewById(R.id.al_loading);

    listView = new PullRefreshListView(activityContext, 10, false, true);
    listView.setOnRefreshListener(refreshListener);
    listView.setSelector(R.drawable.pointer_bg);
    listView.setDividerHeight(1);
    listView.setFootMode(2);
    // The adapter gets the same handler and loader that the requests use.
    adapter = new BasicItemAdapter(LayoutInflater.from(activityContext), callbackHandler, dataSource, 55, true, activityContext);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ItemClickListener(this));

    listContainer.addView(listView);
    View footer = createFooter(new FooterProvider(this));
    loadingContainer.addView(footer);

    // Page numbering starts at 1, and the first page is requested as soon as the views exist.
    loadPage(1);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Exceptions are swallowed so that super.onDestroy below always runs, even if a cleanup step
    // fails.
    try {
      AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireCancel, mapKey);
      if (dataSource != null) {
        dataSource.release();
      }
      listView = null;
      adapter = null;
      AppLifecycleHelper.getInstance(activityContext).removeData(mapKey);
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  /**
   * The parameter shadows the field, hence this.pageNum to record the page last requested.
   */
  private void loadPage(int pageNum) {
    this.pageNum = pageNum;
    RequestParams para = new RequestParams();
    para.put("MapKey", mapKey);
    para.put("Callback", callbackHandler);
    para.put("DataType", 172);
    para.put("CouponSheetType", 101);
    // Sent as text, e.g. loadPage(2) sends "2".
    para.put("PageNum", String.valueOf(pageNum));
    para.put("MainId", actionId);
    AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireData, para);
  }

  // Shows the loaded page, or an error state when nothing came back
  static void showList(SupermarketActsActivity activity, PagedListInfo data, boolean loadMore) {
    // The cases are: non-empty data is shown; data that is present but empty on a first load shows
    // its error message, or a toast and finish when there is none; null data, or an empty
    // load-more result, shows the load-failed state.
    if (data != null && data.size() > 0) {
      activity.listView.setVisibility(View.VISIBLE);
      activity.listView.setData(data);
      activity.listView.setLoadMore(loadMore);
    } else {
      activity.listView.setVisibility(View.GONE);
      if (data != null && !loadMore) {
        if (StringUtil.isNotEmpty(data.getErrorMessage())) {
          activity.showErrorMessage(false, data.getErrorMessage());
        } else {
          AppUtils.showToast(activity.activityContext, "暂无数据，请稍后再试");
          activity.finish();
        }
      } else {
        activity.showLoadFailed(true);
      }
    }
    // Runs in every branch, so the container is visible even when the list itself is hidden.
    activity.listContainer.setVisibility(View.VISIBLE);
  }
}
