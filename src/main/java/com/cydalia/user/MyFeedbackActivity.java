/*
 * Lists the user's submitted feedback in a pull-to-refresh list, paged with requests of data type
 * 58. onCreate wires the views, the handler, the image loader and the adapter, requests page 1 and
 * records the "access.mysuggestion" event. showFeedback renders each result into either the list
 * or the empty hint. A successful return from request 111 reloads page 1.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.cydalia.BaseActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.FeedbackList;
import com.cydalia.datacenter.FeedbackResult;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

/**
 * 我的反馈
 * 
 */
public class MyFeedbackActivity extends BaseActivity {
	private String logTag = "MyFeedbackActivity";
	private String mapKey;

	Context context = this;
	private Activity activity = this;
	private Handler handler;

	ImageLoader dataSource;
	WccTitleBar titleBar;
	ImageTextView emptyView;// 没有数据时显示
	PullRefreshListView listView;
	private BasicItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucenter_moptionsactivity_new);

		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		emptyView = (ImageTextView) findViewById(R.id.imageTextView);
		listView = (PullRefreshListView) findViewById(R.id.pullRefreshListView);
		// Rows are shown without divider lines.
		listView.setDividerHeight(0);

		titleBar.setTitle("我的反馈");
		titleBar.setCurActivity(activity);
		listView.setOnRefreshListener(new FeedbackRefreshListener(this));


		// mapKey and the handler are set before loadPage below, because both go into the request
		// parameters.
		mapKey = hashCode() + "";
		handler = new FeedbackResponseHandler(this);
		dataSource = new ImageLoader();
		// The adapter gets the same handler and image loader as the rest of the activity.
		adapter = new BasicItemAdapter(LayoutInflater.from(context), handler,
				dataSource, 74, true,
				context);
		listView.setAdapter(adapter);

		// The first page is requested during onCreate, so the data starts loading as soon as the
		// activity opens.
		loadPage(1);
		StatisticsTracker.getInstance(context).trackEvent(context, "access.mysuggestion",
				"usercenter", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isStatisticsSkipped())
			WccApplication.trackPage("个人中心-我的反馈", "myFeedback");
	}

	final void loadPage(int pageNum) {
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", handler);
		params.put("DataType", 58);
		// The page number is sent as a string.
		params.put("PageNum", String.valueOf(pageNum));
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent content) {
		super.onActivityResult(requestCode, resultCode, content);
		// Reloads only when request 111 returns RESULT_OK.
		if (111 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {// 发送反馈成功

				loadPage(1);
			}
		}
	}

	/**
	 * A null result changes nothing on screen. A failed or empty result shows the hint and hides
	 * the list.
	 */
	static void showFeedback(MyFeedbackActivity activity, FeedbackResult result) {
		if (result != null) {
			FeedbackList feedbacks = (FeedbackList) result.getData();
			boolean failed = result.isFailed();
			// The list is shown only when data is present, it has at least one item and the result
			// is not marked failed. finishRefresh is called only on this path.
			if (feedbacks != null && feedbacks.getItemCount() > 0 && !failed) {
				activity.emptyView.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				activity.listView.setDataList(feedbacks);
				activity.listView.finishRefresh();
			} else {
				// The list is hidden and the fixed no-records hint is shown in its place.
				activity.emptyView.setText("您还没有反馈记录, 在“意见反馈”中反馈后将产生“我的反馈”记录");
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}
		}
	}

}
