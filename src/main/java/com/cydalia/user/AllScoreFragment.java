/*
 * Shows one type of score history in a pull-to-refresh expandable list, requesting pages through
 * the application handler and drawing the replies that come back on this fragment's own handler.
 * getData posts a request keyed by this fragment's hash and the score type, with the handler as
 * callback. The handler's SearchFinished case looks up the agent by the reply's key and passes its
 * current data to showListViewContent only when the reply's type matches curScoreHistType. The
 * list view and adapter are built on the first non-empty result and reused after that, so onResume
 * sends the first request only while no list exists. An error type of "100" is posted back to the
 * handler as LOGIN_EXCEPTION.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserScoreHist;
import com.cydalia.datacenter.UserScoreHistAgent;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;

public class AllScoreFragment extends BaseFragment {
	private String TAG=AllScoreFragment.class.getSimpleName();
	public static final int LOGIN_EXCEPTION = 300;
	private FrameLayout contentLayout;
	private PullRefreshExpandableListView mListView;
    private WccExpandableListAdapter mAdapter;
    /**
     * Read from the "scoretag" argument and stays 0 when there are no arguments; replies whose
     * arg2 differs from it are dropped.
     */
    private int curScoreHistType;
    /**
     * Set in onCreate to this fragment's hash code as text; getData joins it with the score type,
     * for example "12345@2", to form the request's map key.
     */
    private String key;
    private ImagesNotifyer imagesnotifyer;
    private Context mContext;
    private Handler handler;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = hashCode() + "";
		if (getArguments() != null) {
			curScoreHistType = getArguments().getInt("scoretag");
		}
		imagesnotifyer = new ImagesNotifyer();
		// Created in onCreate, before onCreateView's retry listener or any getData call passes it
		// as the callback.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case LOGIN_EXCEPTION:
						HardWare.sendMessage(MainActivity.getHandler(),
								MessageConstant.TabChanged, MainActivity.ID_USERCENTER, 0, null);
						HardWare.getInstance(mContext).sendMessage(
								16720684);
						MainActivity.loginException(getActivity(),false,false,false,false);
						break;
					case MessageConstant.SearchFinished:
						// Only replies with arg1 91, the DataType that getData sends, are handled,
						// and msg.obj is the map key used to look up the agent.
						if (91 == msg.arg1) {
							UserScoreHistAgent agent = DataProvider.getInstance(
									mContext).getUserScoreHistAgent((String) msg.obj);
							UserScoreHist sheet = (UserScoreHist) agent.getCurData();
							if(curScoreHistType == msg.arg2){
								showListViewContent(sheet,agent.hasError());
							}
							
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		};
		
	}
	
	private void showListViewContent(UserScoreHist sheet,boolean haserror){
		// Cleared first, so the reused list view is detached before addView below; for any error
		// type other than "0" and "100" the layout stays empty and keeps its visibility.
		contentLayout.removeAllViews();
		if(sheet == null){
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		}else if ("100".equals(sheet.getErrorType())) {
			HardWare.sendMessage(handler, LOGIN_EXCEPTION);
		}
		else if("0".equals(sheet.getErrorType())){
			if (sheet != null &&sheet.size() > 0){
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// Built on the first non-empty result; later results reuse this view and its
				// adapter and only replace the data.
				if(mListView == null){
					mListView = new PullRefreshExpandableListView(mContext, 30, true,true);
					mListView.setCacheColorHint(mListView.getResources().getColor(R.color.transparent));
					mListView.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					mListView.setChildDivider(getResources().getDrawable(
							R.color.list_divider_color));
					mListView.setDividerHeight(1);
					mListView.setFadingEdgeLength(0);
					mListView.setFootMode(2);
					mAdapter = new WccExpandableListAdapter(mListView,
							LayoutInflater.from(mContext), handler,
							null, WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist,true,false,mContext);
					mListView.setAdapter(mAdapter);
				}
				contentLayout.addView(mListView);
				setListViewListener();
				mListView.setData(sheet);
				mListView.onComplete(haserror);
				// Every group is expanded, and onGroupClick consumes clicks, so groups stay open.
				int size = sheet.getSize();
				for (int i = 0; i < size; i++) {
					mListView.expandGroup(i);
				}
			}else{
				showFailViewNoToast(haserror);
				contentLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		// With no container nothing is inflated and contentLayout stays unset.
		if (null == container)
			return null;
		root = inflater.inflate(R.layout.commonfragment, container, false);
		contentLayout = (FrameLayout) root.findViewById(R.id.fL_contents);
		ImageTextView mTextView = (ImageTextView) root.findViewById(R.id.failview);
		setFailView(mTextView,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				getData(curScoreHistType,1);
			}
		});
		contentLayout.setVisibility(View.GONE);
		// The waiting view stays up until the first reply reaches showListViewContent.
		showWaitingView(mContext);
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Once a list exists, resuming calls changeHeaderViewToRefresh and returns without calling
		// getData.
		if(mListView != null){
			mListView.changeHeaderViewToRefresh();
			return;
		}
		getData(curScoreHistType,1);
	}

	private void setListViewListener() {
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes the click, so tapping a group header does not collapse
				// it.
				return true;
			}
		});
		mListView.setOnRefreshListener(new PullRefreshExpandableListView.OnRefreshListener() {
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onRefresh() {
				// A pull refresh reloads page 1, while onMore asks for the page number the list
				// passes in.
				getData(curScoreHistType,1);
			}
			
			@Override
			public void onMore(int pageNum) {
				getData(curScoreHistType,pageNum);
			}
			
			@Override
			public void onGetPageData() {
				

			}
		});
	}

	/**
	 * Posts a RequireData request to the application handler; the reply is expected on this
	 * fragment's handler as SearchFinished with arg1 91 and the score type in arg2.
	 */
	private void getData(int type,int pageNum){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key+"@"+type);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 91);
		mapArgs.put("ScoreHistType", type);
		mapArgs.put("PageNum", pageNum+"");
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters by hashCode, the same number that key is built from.
		HardWare.getInstance(getActivity()).UnRegisterHandler(hashCode());
		if (null != imagesnotifyer) {
			imagesnotifyer.Clear();
		}
	}

}
