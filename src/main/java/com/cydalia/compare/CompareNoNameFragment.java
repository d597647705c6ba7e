/*
 * Lists user-uploaded commodities for the "Barcode" argument and lets the user vote on one of
 * them. onCreate builds the NoNameHandler, ImageLoader and adapter, and onCreateView binds the
 * list, title bar and click listeners. showResult fills the list and texts from a CompareResult,
 * and requestVote sends a data type 140 request keyed by mapKey. handleVoteResult then edits the
 * commodities list in place, so it relies on showResult having set that list and on the ucid field
 * naming the voted item.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CompareResult;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UploadCommodityInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class CompareNoNameFragment extends BaseFragment {
	
	private String tag = "CompareNoNameFragment";
	
	Context context; 
	private Activity activity;
	
	Handler callbackHandler;
	
	WccTitleBar titleBar;
	private TextView titleText, subtitleText, summaryText;
	private WccListView listView;
	private Button actionButton;
	
	BasicItemAdapter adapter;
	
	String mapKey;
	private ImageLoader dataSource;
	
	private FrameLayout container;
	
	/**
	 * Holds the list last passed to the adapter by showResult. handleVoteResult mutates these same
	 * objects.
	 */
	List<UploadCommodityInfo> commodities;
	
	String ucid;
	String barcode;
	
	/**
	 * Static helper that receives the fragment explicitly. The ucid argument is sent as-is and is
	 * not stored in the ucid field that handleVoteResult compares against.
	 */
	static void requestVote(CompareNoNameFragment fragment, String ucid) {
		RequestParams params = new RequestParams();
		params.put("MapKey", fragment.mapKey);
		params.put("Callback", fragment.callbackHandler);
		params.put("DataType", Integer.valueOf(140));
		params.put("Ucid", ucid);
		AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			barcode = bundle.getString("Barcode");
		}
		
		// The context and activity captured here are used by the adapter built below and by every
		// later toast.
		context = getActivity();
		activity = getActivity();
		// This instance's hash code, as a string, identifies requests from this fragment.
		mapKey = ""+hashCode();
		callbackHandler = new NoNameHandler(CompareNoNameFragment.this);
		dataSource = new ImageLoader();
		adapter = new BasicItemAdapter(LayoutInflater.from(context), callbackHandler, dataSource, 22, false, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.compare_commodity_nonamelist, container, false);

		titleBar = (WccTitleBar) viewLayout.findViewById(R.id.titlebar);
		titleText = (TextView) viewLayout.findViewById(R.id.compare_list_title);
		subtitleText = (TextView) viewLayout.findViewById(R.id.compare_list_sub_title);
		
		listView = (WccListView) viewLayout.findViewById(R.id.compare_list);
		actionButton = (Button) viewLayout.findViewById(R.id.home_compare_btn_contribute);
		summaryText = (TextView) viewLayout.findViewById(R.id.compare_list_summary);
		
		titleBar.setTitle("商品结果");
		
		listView.setAdapter(adapter);
		
		// The "this." prefix is needed because the container parameter shadows the field.
		this.container = (FrameLayout) viewLayout.findViewById(R.id.container);
		
		titleBar.setCurActivity(activity);
		
		actionButton.setOnClickListener(new ContributeClickListener(CompareNoNameFragment.this));
		
		this.container.setOnClickListener(new ContainerClickListener(CompareNoNameFragment.this));
		
		return viewLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public final void showResult(CompareResult result) {
		// A null result leaves everything as it was. Otherwise commodities is replaced even when
		// the new list is null or empty, but the adapter and texts change only when there is at
		// least one item, and an empty title or summary keeps the current text.
		if (result != null) {
			commodities = result.getCommodities();
			String title = result.getTitle();
			String summary = result.getSummary();
			
			if (commodities != null && commodities.size() > 0) {
				adapter.setData(commodities);
				if (StringUtils.isNotEmpty(title)) {
					titleText.setText(title);
				}
				if (StringUtils.isNotEmpty(summary)) {
					summaryText.setText(summary);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 处理请求结果：results[0] 为结果码，results[1] 为新的计数，results[2] 为提示信息。
	 */
	static void handleVoteResult(CompareNoNameFragment fragment, String[] results) {
		// Code "0" shows the message, gives the item whose ucid equals the field the returned
		// count and its voted state, and calls disableVote on every item including that one. Codes
		// "1" and "2" show the server message. Code "255", like a null or short array, shows the
		// network error, and any other code does nothing.
		if (results != null && results.length >= 3) {
			String code = results[0];
			String count = results[1];
			String message = results[2];
			if ("0".equals(code)) {
				AppUtils.showToast(fragment.context, message);
				int size = fragment.commodities.size();
				for (int i = 0; i < size; i++) {
					UploadCommodityInfo info = fragment.commodities.get(i);
					if (fragment.ucid.equals(info.getUcid())) {
						info.setVoteCount(count);
						info.setVoted();
					}
					info.disableVote();
				}
				// The same list is handed back before notifyDataSetChanged so the adapter redraws
				// the edited items.
				fragment.adapter.setData(fragment.commodities);
				fragment.adapter.notifyDataSetChanged();
			} else if (!"1".equals(code) && !"2".equals(code)) {
				if ("255".equals(code)) {
					AppUtils.showToast(fragment.context, "网络服务异常, 获取信息失败!");
				}
			} else {
				AppUtils.showToast(fragment.context, message);
			}
		} else {
			AppUtils.showToast(fragment.context, "网络服务异常, 获取信息失败!");
		}
	}

}
