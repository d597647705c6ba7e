/*
 * Loads the grow-value records for one value tag, taken from the "valuetag" argument, and shows
 * them in a pull-to-refresh expandable list inside a frame container. onCreate builds the
 * per-instance map key and the response handler. onCreateView inflates the container hidden and
 * shows the waiting view. The first onResume requests page 1, and later resumes go through the
 * list's refresh header. showGrowValue renders each result, building the list and adapter once and
 * reusing them for every later load, and onDestroy cancels requests keyed by hashCode and releases
 * the image loader.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.GrowValueResult;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;

/**
 * 全部成长值
 */
public class AllValueFragment extends BaseFragment {
	private String logTag = "AllValueFragment";
	FrameLayout container;

	private String mapKey;
	Context context;
	Handler handler;
	ImageLoader dataSource;
	PullRefreshExpandableListView expandableList;
	WccExpandableListAdapter adapter;

	/**
	 * Static bridge to the private loadGrowValue, so code that holds only the fragment can request
	 * a page.
	 */
	static void requestGrowValue(AllValueFragment fragment, int valueTag, int pageindex) {
		fragment.loadGrowValue(valueTag, pageindex);
	}

	/**
	 * Result code "100" posts message 300 to the fragment's handler and leaves the container
	 * emptied. Any code other than null, "100" or "0" clears the container and does nothing else.
	 */
	static void showGrowValue(AllValueFragment fragment, GrowValueResult result, boolean moreData) {
		// Cleared on every call so the reused list can be added again below, because addView fails
		// for a view that already has a parent.
		fragment.container.removeAllViews();
		if (result == null) {
			fragment.container.setVisibility(View.GONE);
			fragment.showFailView(true);
		} else if ("100".equals(result.getResultCode())) {
			AppUtils.sendMessage(fragment.handler, 300);
		} else if ("0".equals(result.getResultCode())) {
			if (result != null && result.getItemCount() > 0) {
				fragment.hideFailView();
				fragment.container.setVisibility(View.VISIBLE);
				// Built only on the first successful result, then kept, so later pages and
				// refreshes reuse the same list and adapter.
				if (fragment.expandableList == null) {
					fragment.expandableList = new PullRefreshExpandableListView(fragment.context, 30, true, true);
					fragment.expandableList.setCacheColorHint(fragment.getResources().getColor(R.color.transparent));
					fragment.expandableList.setDivider(fragment.getResources().getDrawable(R.drawable.sp_bg));
					fragment.expandableList.setChildDivider(fragment.getResources().getDrawable(R.drawable.sp_bg));
					fragment.expandableList.setDividerHeight(1);
					fragment.expandableList.setFadingEdgeLength(0);
					fragment.expandableList.setFootMode(2);
					fragment.adapter = new WccExpandableListAdapter(fragment.expandableList,
							LayoutInflater.from(fragment.context), fragment.handler, null, WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist, true, false, fragment.context);
					fragment.expandableList.setAdapter(fragment.adapter);
				}
				fragment.container.addView(fragment.expandableList);
				// The listeners are replaced on each render, and each new one is bound to this
				// fragment.
				fragment.expandableList.setOnGroupClickListener(new ValueGroupClickListener(fragment));
				fragment.expandableList.setOnRefreshListener(new ValueRefreshListener(fragment));
				fragment.expandableList.setData(result);
				fragment.expandableList.onComplete(moreData);
				// 展开所有分组
				int groupCount = result.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					fragment.expandableList.expandGroup(i);
				}
			} else {
				// A "0" result with no items shows the fail view without a toast, and moreData is
				// passed through to it.
				fragment.showFailViewNoToast(moreData);
				fragment.container.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	int valueTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadGrowValue appends "@" and the tag to this key; for example, hashCode 12345 with tag
		// 2 gives "12345@2".
		mapKey = hashCode() + "";
		if (getArguments() != null) {
			// With no arguments, valueTag keeps its default of 0.
			valueTag = getArguments().getInt("valuetag");
		}
		dataSource = new ImageLoader();
		handler = new ValueResponseHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = null;
		// No parent means no view is built, and this.container stays unset.
		if (container == null) {
			return null;
		}
		mainView = inflater.inflate(R.layout.common_frame_container, container, false);
		this.container = (FrameLayout) mainView.findViewById(R.id.common_framecontainer);
		setFailView((ImageTextView) mainView.findViewById(R.id.imageTextView), new ValueEmptyClickListener(this));
		// Kept hidden until showGrowValue has items to show, while the waiting view fills the
		// screen.
		this.container.setVisibility(View.GONE);

		showWaitingView(context);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once the list exists, a resume refreshes through its header instead of sending a request
		// here.
		if (expandableList != null) {
			expandableList.changeHeaderViewToRefresh();
		} else {
			loadGrowValue(valueTag, 1);
		}

	}

	private void loadGrowValue(int valueTag, int pageindex) {
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey + "@" + valueTag);
		params.put("Callback", handler);
		// The page number is sent as a string, next to data type 434 and the tag as GrowValueType.
		params.put("DataType", 434);
		params.put("GrowValueType", valueTag);
		params.put("PageNum", pageindex + "");
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels by hashCode(), the same number that mapKey is built from.
		AppUtils.getInstance((Context) getActivity()).cancelRequests(hashCode());
		if (dataSource != null)
			dataSource.release();
	}

}
