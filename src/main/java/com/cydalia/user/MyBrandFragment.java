/*
 * Shows the brands the user follows in a pull-to-refresh list, loaded page by page with requests
 * of data type 610, and sends follow or unfollow changes with data type 611. A single
 * BrandResponseHandler serves as callback for both requests and is also handed to the adapter.
 * onResume loads page 1 whenever the user is logged in. The loginRequired and refreshOnResume
 * flags decide what the resume after the login screen does. showBrands renders each result,
 * building the list once and reusing it on later loads.
 */
package com.cydalia.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BrandListResult;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;

public class MyBrandFragment extends BaseFragment {

	/**
	 * Created together with the fragment, so the handler exists before any request or adapter uses
	 * it.
	 */
	final BrandResponseHandler callback = new BrandResponseHandler(this);

	private PullRefreshListView listView;
	private BasicItemAdapter adapter;
	ImageLoader dataSource;
	ProgressDialog progressDialog;
	private FrameLayout container;

	private String mapKey;
	Context context;
	boolean loading = false;
	boolean refreshOnResume = true;
	boolean loginRequired = false;

	/**
	 * Always returns true; the flag makes the next onResume check the login state.
	 */
	static boolean markLoginRequired(MyBrandFragment fragment) {
		fragment.loginRequired = true;
		return true;
	}

	/**
	 * Always returns false; the next post-login resume then skips its reload once.
	 */
	static boolean skipNextRefresh(MyBrandFragment fragment) {
		fragment.refreshOnResume = false;
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mapKey = hashCode() + "";

		dataSource = new ImageLoader();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so only one resume reacts to it. If the user is logged in,
		// page 1 loads unless a skip was requested, which is used up here. If the user is not
		// logged in, the host activity is closed.
		if (loginRequired) {
			loginRequired = false;
			if (UserSession.isLoggedIn(context)) {
				if (refreshOnResume) {
					loadPage(1);
				} else {
					refreshOnResume = true;
				}
			} else {
				((Activity) context).finish();
			}
		} else if (UserSession.isLoggedIn(context))
			loadPage(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataSource != null)
			dataSource.release();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = null;
		if (container == null) {
			return null;
		}
		// When the view is rebuilt, the old container gives up its children, so the reused list
		// can be added to the new one.
		if (this.container != null)
			this.container.removeAllViews();
		mainView = inflater.inflate(R.layout.common_frame_container2,
				container, false);
		this.container = (FrameLayout) mainView
				.findViewById(R.id.common_framecontainer);
		this.container.setVisibility(View.GONE);
		setFailView((ImageTextView) mainView.findViewById(R.id.imageTextView),
				new EmptyViewClickListener(this));

		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The waiting view stays up until showBrands has a result to show.
		showWaitingView(context);
	}

	public final void loadPage(int pageNum) {
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", callback);
		params.put("DataType", 610);
		params.put("PageNum", String.valueOf(pageNum));
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	public final void followBrand(String brandId, String status) {

		// A SHOW_DIALOG message goes to the handler before the request is sent.
		AppUtils.sendMessage(callback, MessageConstant.SHOW_DIALOG);
		RequestParams params = new RequestParams();
		// The key includes the brand id and status, so each pair gets its own key; for example,
		// mapKey "123", brand "45" and status "1" give "123@Follow451".
		params.put("MapKey", mapKey + "@Follow" + brandId + status);
		params.put("Callback", callback);
		params.put("DataType", 611);
		params.put("ProId", brandId);
		params.put("Status", status);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	public final void showBrands(final BrandListResult result,
			final boolean moreData) {
		container.removeAllViews();
		if (result == null) {
			container.setVisibility(View.GONE);
			showFailView(true);
		} else {
			// Code "100" clears the stored login, opens the login screen and sets loginRequired,
			// so the next onResume decides whether to reload or close.
			if ("100".equals(result.getResultCode())) {
				UserSession.clearLogin(context);
				MainActivity.showLogin(getActivity(), false, true, false);
				showFailView(true);
				loginRequired = true;
			} else if (result != null && result.getItemCount() > 0) {
				hideFailView();
				container.setVisibility(View.VISIBLE);
				// Built only on the first result with items; 10 and the two true flags go to the
				// list constructor as given.
				if (listView == null) {
					listView = new PullRefreshListView(context,
							10, true, true);
					listView.setDivider(getResources().getDrawable(
							R.drawable.sp_bg));
					listView.setDividerHeight(1);
					adapter = new BasicItemAdapter(listView,
							LayoutInflater.from(context), callback, dataSource,
							212,
							true, context);
					listView.setAdapter(adapter);

					if (listView != null)
						listView.setOnRefreshListener(new BrandRefreshListener(
								this));

				}
				container.addView(listView);
				// New data is handed to the list, and finishLoading receives moreData.
				listView.setDataList(result);
				listView.finishLoading(moreData);
			} else {
				container.setVisibility(View.GONE);
				String error = null;
				boolean showRetry = moreData;
				// Code "0" with no items shows the no-brands text, with retry offered only when
				// moreData is true. Any other code shows the server's error message and always
				// offers retry.
				if ("0".equals(result.getResultCode())) {
					error = "暂无关注的品牌";
				} else {
					error = result != null ? result.getErrorMessage() : null;
					showRetry = true;
				}
				showFailView(showRetry, error);
			}
		}
	}
}
