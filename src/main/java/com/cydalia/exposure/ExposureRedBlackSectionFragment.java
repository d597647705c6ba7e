/*
 * Shows one section's paged list of red or black exposure entries. Requests go to the application
 * handler with DataType 51 and mKey. The reply on mHandler triggers showContent, which reads the
 * current sheet from the DataProvider agent stored under the same key. The adapter, image notifier
 * and key live as long as the fragment, so a recreated view gets a new list view but the same
 * data, and onDestroy frees the agent under mKey. Tapping an entry opens its detail screen, and
 * scrolling near the top toggles the warning banner.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.ExposureSheet;
import com.cydalia.datacenter.ExposureSheetAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

/**
 * 曝光台红黑榜的通用的Fragment<br>
 */
public class ExposureRedBlackSectionFragment extends BaseFragment{
	
	private String TAG = "ExposureRedBlackSectionFragment";
	
	private Context mContext;
	private Handler mHandler;
	private FrameLayout fL_contents;
	private PullRefreshListView pull_refresh_listview;
	private WccListAdapter listAdapter;
	private ExposureSheet exposuresheet;
	private String mKey;
	private String mSectionId;
	/** 1.红榜，其它黑榜 */
	private int modelType = 1;
	/** 图片下载 */
	private ImagesNotifyer imagesNotifyer;
	/** 固定警告标示 */
	private LinearLayout lLState;
	private WccImageView imgState;
	private TextView tv_state;
	
	MapArgs resultCache = new MapArgs();
	/**
	 * Set only by the no-argument startGetData; onCreateView shows content when it is true and the
	 * waiting view otherwise.
	 */
	private boolean isRequestedData = false;
	/**
	 * First visible row from the last scroll event; it starts at 0, so an initial event at the top
	 * changes nothing.
	 */
	private int last_item = 0;
	
	
	//*************************** 初始化 start ***************************
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished:
						// 51 matches the DataType sent by startGetData. ImageChanged messages pass
						// their text to the image notifier to refresh matching views.
						if (51 == msg.arg1) {
							showContent();
						} 
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	private void init() {
		// mKey is fixed here once, so every page request and showContent address the same agent,
		// and onDestroy frees that one.
		mKey = toString();
		imagesNotifyer = new ImagesNotifyer();
		
		if (null != getArguments()) {
			// When arguments are present, a missing modelType reads as 0 (black); the field's 1
			// applies only when there are no arguments at all.
			modelType = getArguments().getInt("modelType",0);
			mSectionId = getArguments().getString("SectionId");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = null;

		if (null == container) {
			return mView;
		}

		mView = inflater.inflate(R.layout.exposure_redblack, container, false);
		tv_state = (TextView) mView.findViewById(R.id.tv_state);
		lLState = (LinearLayout) mView.findViewById(R.id.lL_state);
		imgState = (WccImageView)mView.findViewById(R.id.img_state);
		fL_contents = (FrameLayout)mView.findViewById(R.id.fL_contents);
		
		//设置错误页面
		ImageTextView mFailView = (ImageTextView) mView.findViewById(R.id.failview);
		setFailView(mFailView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData(1, modelType);
			}
		});
		
		initRefreshListView(modelType);
		if (isRequestedData) {
			showContent();
		} else {
			showWaitingView(mContext);
		}
		
		return mView;
	}
	
	// 初始化 PullRefreshListView
	private void initRefreshListView(final int modelType) {
		// A new list view is built for each view creation, while the adapter below is created once
		// and reused, so earlier rows survive.
		pull_refresh_listview = new PullRefreshListView(mContext,30,false, true);
		// 设置滚动加载模式
		pull_refresh_listview.setFootMode(2);
		
		if (null == listAdapter) {
			// modelType 1 uses red row holders; any other value uses black ones.
			if(1 == modelType){
				listAdapter = new WccListAdapter(LayoutInflater.from(mContext), 
						mHandler,imagesNotifyer,WccViewHolder.HolderType.RedExposure,true,mContext);
			}else{
				listAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler,
						imagesNotifyer,WccViewHolder.HolderType.BlackExposure,true,mContext);
			}
		}
		// 设置Adapter
		pull_refresh_listview.setAdapter(listAdapter);
		// 添加PullRefreshListView
		fL_contents.addView(pull_refresh_listview);
		// 设置条目点击事件
		pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 跳转页面
				if (0 != arg2) {
					ExposureInfo info = (ExposureInfo) listAdapter.getItem(arg2 - 1);
					if(null != info){
						Intent intent = new Intent(mContext, ExposureDetailInfoActivity.class);
						intent.putExtra("exposureid", info.getExposureId());
						intent.putExtra("ImgUrl", info.getImageUrl());
						// isPassed is true only for red (modelType 1).
						if (1 == modelType) {
							intent.putExtra("isPassed", true);
						}else{
							intent.putExtra("isPassed", false);
						}
						
						startActivity(intent);
					}
				}
			}
		});
		
		pull_refresh_listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onMore(int curPageNum) {
				// Each further page is fetched with the same key and type, and the reply again
				// goes through showContent.
				startGetData(curPageNum, modelType);
			}
			
			@Override
			public void onGetPageData() {
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					// The banner shows at row 0 and hides past row 1, while row 1 leaves it as it
					// is. Moving from 0 to 1 keeps it, and moving from 1 to 2 hides it.
					if (last_item != firstVisibleItem) {
						last_item = firstVisibleItem;
						if (firstVisibleItem <=0) {
							lLState.setVisibility(View.VISIBLE);
						} else if (firstVisibleItem > 1) {
							lLState.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 是否已请求过数据
	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	@Override
	public void startGetData() {
		// The first call loads page 1 and marks the data as requested.
		startGetData(1, modelType);
		isRequestedData = true;
	}
	
	/**
	 * 获取数据
	 * 
	 * @param curPageNum
	 *            当前页数
	 * @param type
	 *            1.红榜，其它黑榜
	 */
	public void startGetData(int curPageNum, int type) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 51);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", "" + curPageNum);
		mapArgs.put("SectionId", mSectionId);
		mapArgs.put("ExposureType", type);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	// 显示主页布局
	private void showContent() {
		DataProvider dataprovider = DataProvider.getInstance(mContext);
		ExposureSheetAgent agent = dataprovider.getExposureSheetAgent(mKey);
		exposuresheet = agent.getCurData();
		
		// A non-empty sheet refreshes the list and banner and passes the agent's error flag to
		// onComplete. An empty or missing sheet hides the list and passes that flag to
		// showFailView.
		if (null != exposuresheet && 0 != exposuresheet.size()) {
			hideFailView();
			if (null != pull_refresh_listview) {
				pull_refresh_listview.setVisibility(View.VISIBLE);
			}
			listAdapter.setIsShowImage(DataProvider.getInstance(mContext).checkShowImage());
			showExposureMsg(exposuresheet.getMessage(),modelType);
			pull_refresh_listview.setData(exposuresheet);
			pull_refresh_listview.onComplete(agent.hasError());
		}else{
			if (null != pull_refresh_listview) {
				pull_refresh_listview.setVisibility(View.GONE);
			}
			showFailView(agent.hasError());
		}
	}
	
	// 警告信息
	private void showExposureMsg(String message, int modelType) {
		// A banner appears only for a message that Validator accepts; red uses the blue icon and
		// other types the red one.
		if (Validator.isEffective(message)) {
			if (1 == modelType) {
				imgState.setImageResource(R.drawable.icon_broadcast_blue);
			} else {
				imgState.setImageResource(R.drawable.icon_broadcast_red);
			}
			tv_state.setText(message);
			lLState.setVisibility(View.VISIBLE);
		} else {
			lLState.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		
		// Releases the agent kept under mKey, then clears the image notifier and drops the adapter
		// and list view.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		
		if (resultCache != null) {
			resultCache.clear();
		}
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		
		listAdapter = null;
		pull_refresh_listview = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	//*************************** 初始化 end ***************************
}
