/*
 * Shows the user's refund and after-sale records in a list inside a pull-to-refresh view that only
 * supports pulling for new data. loadData sends one data request carrying the Handler callback and
 * a key made from this activity's hashCode. handleRefundList swaps the adapter contents and
 * chooses between the list and an empty layout, whose retry button calls loadData again.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

public class RefundAndAfterSaleActivity extends BaseActivity {

	ImageLoader dataCenter;
	private Handler callback;

	WccTitleBar titleBar;

	private ListView listView;
	BasicItemAdapter adapter;
	PullToRefreshView refreshView;
	private LinearLayout emptyLayout;
	private Button retryButton;

	private String tag = "RefundAndAfterSaleActivity";
	Context context = this;
	Activity activity = this;
	private String mapKey = "";

	PullToRefreshView.OnRefreshListener refreshListener = new ReloadListener(this::loadData);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.after_sale_layout);

		// The key is the decimal hashCode as a string; for example, a hashCode of 1234 gives
		// "1234".
		mapKey = "".concat(String.valueOf(hashCode()));

		dataCenter = new ImageLoader();

		callback = new RefundCallback(this);

		titleBar = (WccTitleBar) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.refund_shaft);
		adapter = new BasicItemAdapter(LayoutInflater.from(context), callback,
				dataCenter, 237, true, context);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		refreshView = (PullToRefreshView) findViewById(R.id.refund_refresh);
		// Only pull-down refresh is enabled; loadData sends no page number, so each load asks for
		// the list as a whole.
		refreshView.setNeedGetMoreData(false);
		refreshView.setNeedGetNewData(true);
		refreshView.setOnRefreshListener(refreshListener);

		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		retryButton = (Button) findViewById(R.id.btn_retry);

		titleBar.setCurActivity(activity);
		titleBar.setTitle("退款/售后");
		retryButton.setOnClickListener(new ReloadListener(this::loadData));

		loadData();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Ends any header refresh still showing when the activity returns to the front.
		refreshView.onHeaderRefreshComplete();

		if (!isChild())
			WccApplication.trackPage("电商-退款/售后", "refund");

	}

	final void loadData() {

		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("DataType", 510);
		params.put("Callback", callback);
		AppUtils.sendMessage(WccApplication.getAppContext(),
				MessageConstant.RequireData, params);

	}

	final void showContent(boolean show) {

		if (show) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * A null response, an error flag or a null result shows the empty layout. Code "0" replaces
	 * the adapter items and shows the list, and "1" shows the server message as a toast before the
	 * empty layout. Code "100" starts the login-exception flow and returns without changing which
	 * view is visible; any other code shows the empty layout.
	 */
	void handleRefundList(DataResponse response) {

		if (response != null) {
			ListPageAble<?> result = (ListPageAble<?>) response.getData();
			boolean error = response.isError();
			if (result != null && !error) {
				String code = result.getErrorType();
				String message = result.getMessage();
				if ("0".equals(code)) {
					hideFailView();
					adapter.setItems(result.getDatas());
					adapter.notifyDataSetChanged();
					showContent(true);
				} else {
					if ("1".equals(code)) {
						AppUtils.showToast(context, message);
					} else if ("100".equals(code)) {
						MainActivity.loginException(activity, false, true, true, false);
						return;
					}
					showContent(false);
				}
			} else {
				showContent(false);
			}
		} else {
			showContent(false);
		}

	}

}
