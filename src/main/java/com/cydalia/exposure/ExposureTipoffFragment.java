/*
 * Shows a paged, pull-to-refresh list of tip-off entries, sending page requests to the application
 * handler and taking the replies on its own handler. onCreate builds mHandler, reads the
 * "backName" argument and requests page 0 at once; onCreateView then builds the title bar, fail
 * view and list. A SearchFinished reply with arg1 213 fetches the agent named by msg.obj from
 * DataProvider and hands its sheet to showContent. mPageNum (last page requested) and haveData
 * (whether rows were ever shown) together decide whether to retry, fail or display. onDestroy
 * frees the agent registered under mKey.
 */
package com.cydalia.exposure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.TipOffSheet;
import com.cydalia.datacenter.TipOffSheetAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class ExposureTipoffFragment extends BaseFragment {
	
	private String TAG = "ExposureTipoffFragment";
	
	private Context mContext;
	private FrameLayout fL_contents;
	private WccTitleBar mTitleBar;
	private ImageTextView failview;
	
	private PullRefreshListView pull_refresh_listview;
	
	/**
	 * The fragment's hash code as text, sent as "MapKey" with every request and used again in
	 * onDestroy to free the data agent.
	 */
	private String mKey;
    /**
     * Page of the most recent request; showContent reads this, so a reply is judged by the last
     * page asked for, not by the page it answers.
     */
    private int mPageNum = 0;
    private TipOffSheet tipoffsheet;
	
	private Handler mHandler;
	private ImagesNotifyer imagesNotifyer;
	private WccListAdapter listAdapter;

	/**
	 * Set once any non-empty sheet has been shown and never reset here, so later empty replies
	 * still take the display path.
	 */
	boolean haveData = false;//是否有数据
	
	private String backName = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(31);
		
		mKey = ""+hashCode();
		imagesNotifyer = new ImagesNotifyer();
		// Created in onCreate, so messages are handled on the thread that runs onCreate; replies
		// arrive here because startGetData passes this handler as "Callback".
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply whose obj is not the expected type only prints a stack trace instead of
				// crashing the fragment.
				try {
					switch (msg.what) {
						case MessageConstant.ImageChanged:
							imagesNotifyer.UpdateView((String)msg.obj);
							break;
						case MessageConstant.SearchFinished:
							int what = msg.arg1;
							// Only replies for data type 213, the type startGetData asks for, are
							// handled; any other arg1 is ignored.
							if(213 == what){
								TipOffSheetAgent agent = DataProvider.getInstance(mContext).getTipOffSheetAgent((String)msg.obj);
								tipoffsheet = (TipOffSheet)agent.getCurData();
								showContent(tipoffsheet, agent.hasError());
							}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		
		getArgumentsData();
		// The first request goes out before onCreateView has built the list, so its reply may
		// arrive before or after the view exists.
		startGetData(0);
	}
	
	private void getArgumentsData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			backName = bundle.getString("backName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is built, and the view fields stay null.
		if (null == container){
			return null;
		}
		View rootView = inflater.inflate(R.layout.exposure_redblack, container, false);
		rootView.findViewById(R.id.tv_state).setVisibility(View.GONE);
		
		fL_contents = (FrameLayout) rootView.findViewById(R.id.fL_contents);
		failview = (ImageTextView)rootView.findViewById(R.id.failview);
		// Tapping the fail view shows the waiting view and asks for page 1 again.
		setFailView(failview, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData(1);
			}
		});
		
		mTitleBar = (WccTitleBar) rootView.findViewById(R.id.titlebar);
		mTitleBar.setVisibility(View.VISIBLE);
		mTitleBar.setTitle("曝料");
		
		initRefreshListView();
		showWaitingView(mContext);
		setListeners();
		return rootView;
	}
	
	private void setListeners(){
		
		if ("home".equals(backName)) {
			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			
		} else {
			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		mTitleBar.setRightOperation("我要曝料", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user opens UserTipoffActivity, with request code 1, which
				// onActivityResult matches; otherwise the login flow is started.
				if (WccConfigure.getIsUserLogin(mContext)){
					Intent intent = new Intent(getActivity(), UserTipoffActivity.class);
					startActivityForResult(intent, 1);
					WccReportManager.getInstance(mContext).addReport(
							mContext, "click.DiscloseDetail", "Exposure", null);
				} else {
					MainActivity.loginFirst(getActivity(), true, false);
				}
			}
		});
		pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is skipped and every other position is shifted by one, so tapping
				// position 3 opens adapter item 2.
				if (arg2 != 0) {
					TipOffInfo tipOffInfo = (TipOffInfo)listAdapter.getItem(arg2 - 1);
					if (tipOffInfo == null) {
						return;
					} else {
						Intent intent = new Intent(mContext, ExposureTipoffDetailActivity.class);
						intent.putExtra("tipoffId", tipOffInfo.getTipOffId());
						startActivity(intent);
					}
				}
			}
		});
		
		pull_refresh_listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            public void onScroll(int arg1,int arg2,int arg3){};
            public void onGetPageData(){};
            @Override
            public void onRefresh(){
            	// Pull-to-refresh reloads page 1, while onMore asks for whatever page number the
            	// list passes in.
            	startGetData(1); 
            }
            @Override
            public void onMore(int pagenum){
            	startGetData(pagenum); 
            }
        });
	}

	private void initRefreshListView(){
		pull_refresh_listview = new PullRefreshListView(mContext, 30, true,true);
		pull_refresh_listview.setFootMode(2);
		// The adapter is kept while it exists, so it survives view recreation until onDestroy
		// nulls it.
		if (listAdapter == null){
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),mHandler, imagesNotifyer, 
					WccViewHolder.HolderType.TipOffExposure, true, mContext);
		}
		pull_refresh_listview.setSelector(R.color.transparent);
		pull_refresh_listview.setDividerHeight(0);
		pull_refresh_listview.setAdapter(listAdapter);
		fL_contents.addView(pull_refresh_listview);
	}
	
	public void startGetData(int pagenum){
		
		MapArgs para = new MapArgs();
		mPageNum = pagenum;
		para.put("MapKey",mKey);
		para.put("DataType", 213);
		para.put("Callback", mHandler);
		para.put("PageNum", ""+mPageNum);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, para);
    	
	}
	
	/**
	 * 显示数据内容
	 * @param sheet
	 * @param hasError
	 */
	private void showContent(TipOffSheet sheet ,boolean hasError){
		// Example: an empty first reply with mPageNum 0 asks for page 1 instead; if that is empty
		// too, the list is hidden and the fail view shows hasError; any non-empty sheet, or any
		// reply after data was once shown, is displayed.
		if (!haveData && (sheet == null || sheet.size() <= 0)) {
			if (mPageNum == 0) {
				startGetData(1);
			} else{
				if (null != pull_refresh_listview) {
					pull_refresh_listview.setVisibility(View.GONE);
				}
				showFailView(hasError);
			}
		} else{
			haveData = true;
			hideFailView();
			if (null != pull_refresh_listview) {
				pull_refresh_listview.setVisibility(View.VISIBLE);
			}
			pull_refresh_listview.setData(sheet);
			pull_refresh_listview.onComplete(hasError);
			// Only a page-0 reply switches the list header back to its refresh state.
			if (mPageNum == 0) {
				pull_refresh_listview.changeHeaderViewToRefresh();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from UserTipoffActivity reloads page 1 so the new tip-off can
		// appear.
		if (1 == requestCode 
				&& Activity.RESULT_OK == resultCode) {
			startGetData(1);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		
		// The agent is freed with the same key every request used.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (null != imagesNotifyer) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
		pull_refresh_listview = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
