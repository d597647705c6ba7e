/*
 * Shows a "mine" screen with two tabs: a paged list of the user's activities with their profile
 * header, and a list of welfare (red packet) entries. Tab clicks call showSwitchContentView, which
 * toggles the two lists stacked in fl_my and, while a tab has no loaded data, posts a RequireData
 * message to the application handler with mHandler as callback. Results come back to mHandler as
 * SearchFinished with arg1 426 or 425, which routes them to showList or to a fail or login path.
 * Requests are keyed by mKey plus "Act" or "Welf", which onDestroy cancels before unregistering
 * the handler.
 */
package com.cydalia.lyg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.LygPersonalInfo;
import com.cydalia.datacenter.LygUserCenterAgent;
import com.cydalia.datacenter.LygUserInfoSheet;
import com.cydalia.datacenter.LygWelfareInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.datacenter.Welfare;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
  * Description:
  * 		"我的"页: 我的活动 / 红包福利
  */

public class LYGMineActivity extends WccActivity{

	private final String TAG=LYGMineActivity.class.getSimpleName();
	
	/**
	 * Tab identifiers, used both as int_flag values and, as strings, as the tab bar tags; Myacts =
	 * 1 becomes tag "1".
	 */
	public final static int Myacts=1;
	public final static int Redpackages=2;

	/**
	 * Count of lucky chances shown on the title bar's right button and passed on to
	 * LYGLuckyChanceActivity; starts at 0.
	 */
	private int luckyCount;
	private Context mContext=this;

	/**
	 * Page requested by startGetActData; reset to 1 on a fresh tab load and set from onMore when
	 * paging.
	 */
	private int pageNum_myact=1;//Myacts page

	private WccTitleBar mTitleBar;
	private WccImageView mImgHead;
	private TextView mTvName,mTvPrivateCode;
	private WccTabBar wccTabBar;
	private PullRefreshListView listview_myact;
	private ListView listview_redpackage;
	private WccListAdapter adapter_myact,adapter_redpackage;
	private FrameLayout fl_my;
	private int backTab;

	/**
	 * Index of the tab currently shown; 0 until the first tab click, so the first click on either
	 * tab always differs and triggers a load.
	 */
	private int int_flag=0;
	private boolean needrefreshList=false;
	/**
	 * Set only once a non-empty list has been shown; while false, switching to that tab requests
	 * the data again.
	 */
	private boolean getMyacted=false;
	private boolean getRedPackaged=false;
	private Handler mHandler;
	/**
	 * Per-instance key from hashCode, used as the prefix of both request keys and as the agent key
	 * freed in onDestroy.
	 */
	private String mKey;

	private boolean showImage=true;
	private ImagesNotifyer mImagesNotifyer;
	
	LygUserInfoSheet mMyactList;
	LygWelfareInfo mWelfList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lygmine);

		// backTab is restored from the int_flag saved in onSaveInstanceState, so a recreated
		// screen reselects the last tab; otherwise it opens on Myacts.
		if (savedInstanceState != null){
			backTab = savedInstanceState.getInt("backTab");
		}else {
			backTab = Myacts;
		}
		init();
		findViewsById();
		initMyactListView();
		initRedpackageListView();
		initializeTabBar();
		setListenners();
	}

	private void init(){
		mKey=hashCode()+"";
		mImagesNotifyer=new ImagesNotifyer();
		// Receives request results, dialog toggles, image updates and lucky-count updates; every
		// branch runs inside try/catch so a bad cast or number only prints a stack trace.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					case MessageConstant.SearchFinished:{
						// 426 is the DataType sent by startGetActData; this result is fetched from
						// the agent named by the key string in msg.obj, while the 425 result
						// arrives as the object itself.
						if (426 == msg.arg1) {//Myacts detail
							LygUserCenterAgent agent=DataProvider.getInstance(mContext).getLygUserCenterAgent((String)msg.obj);
							mMyactList=(LygUserInfoSheet) agent.getCurData();
							if (mMyactList!=null) {
								String errno=mMyactList.getErrorType();	
								if ("0".equals(errno)) {
									showList(Myacts);
								} else if ("100".equals(errno)) {
									MainActivity.loginException(LYGMineActivity.this, true, true, false, false);
								} else {
									showFailView(true);
									if (HardWare.isNetworkAvailable(mContext))
										HardWare.ToastShort(mContext, "未知错误");
								}
							} else {
								showFailView(true);
							}
						} else if (425 == msg.arg1) {//redpackages detail
							mWelfList = (LygWelfareInfo) msg.obj;
							if (mWelfList!=null) {
								String error = mWelfList.getErrorType();
								if ("0".equals(error)) {
									showList(Redpackages);
								} else if ("100".equals(error)) {
									MainActivity.loginException(LYGMineActivity.this, true, true, false, false);
								} else {
									showFailView(true);
									if (HardWare.isNetworkAvailable(mContext))
										HardWare.ToastShort(mContext, "未知错误");
								}
							} else {
								showFailView(true);
							}
						}
						break;
					}
					// arg1 173 asks for the full waiting view; any other value uses the title
					// bar's progress bar, and CLOSE_DIALOG hides only that progress bar.
					case MessageConstant.SHOW_DIALOG:{
						if (173 == msg.arg1) {
							showWaitingView(mContext);
						} else {
							mTitleBar.showProgressBar();
						}
						break;
					}
					case MessageConstant.CLOSE_DIALOG:{
						if (173 != msg.arg1) {
							mTitleBar.hideProgressBar();
						}
						break;
					}
					case MessageConstant.ImageChanged:{
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
					// msg.obj must be a numeric string; for example "3" sets luckyCount to 3,
					// while a non-number throws and is swallowed by the catch.
					case 111:// 更新幸运机会数
					{
						luckyCount = Integer.valueOf((String) msg.obj);
						break;
					}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		};
		// Registered under hashCode, the same id that onDestroy unregisters.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(mHandler, hashCode());
	}

	/** 刷新显示列表 */
	protected void showList(int index) {
		// Each branch hides the other list first; an empty or null list shows the "no information"
		// fail view and hides this list, and the loaded flag is set only for non-empty data.
		if (index == Redpackages){
			listview_myact.setVisibility(View.GONE);
			if (mWelfList != null) {
				List<Welfare> list = mWelfList.getWelfares();
				if (list == null || list.size() ==0) {
					showFailView(false,false,"暂无信息!");
					listview_redpackage.setVisibility(View.GONE);
				} else {
					hideFailView();
					getRedPackaged = true;
					adapter_redpackage.setData(list);
					adapter_redpackage.notifyDataSetChanged();
					listview_redpackage.setVisibility(View.VISIBLE);
				}
			}
		}else if (index == Myacts) {
			listview_redpackage.setVisibility(View.GONE);
			if (mMyactList != null) {
				LygPersonalInfo personalInfo = mMyactList.getPersonalInfo();
				// The profile header is filled even when the activity list is empty.
				showPersonalInfo(personalInfo);
				List<LygItem> list = mMyactList.getDatas();
				if (list == null || list.size() == 0) {
					showFailView(false,false,"暂无信息!");
					listview_myact.setVisibility(View.GONE);
				} else {
					hideFailView();
					getMyacted = true;
					listview_myact.setData(mMyactList);
					listview_myact.onComplete();
					listview_myact.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void findViewsById() {
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle(getResources().getString(R.string.lygMine));
		mTvName = (TextView) findViewById(R.id.tv_name);
		mImgHead = (WccImageView) findViewById(R.id.img_head);
		mTvPrivateCode = (TextView) findViewById(R.id.tv_privatecode);
		HardWare.setViewLayoutParams(mImgHead, 0.234375, 1.0);
		wccTabBar = (WccTabBar) findViewById(R.id.tabbar_lygmine);
		fl_my = (FrameLayout) findViewById(R.id.fL_my_record);
	}

	private void setListenners(){
		mTitleBar.setCurActivity(this);
		
		mTitleBar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// luckyCount is passed as a string extra, for example 0 becomes "0".
				Intent intent = new Intent(mContext, LYGLuckyChanceActivity.class);
				intent.putExtra("LuckyCount", String.valueOf(luckyCount));
				startActivity(intent);
			}
		});
		
		listview_myact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					Intent intent=new Intent(mContext, LYGMyactDetailActivity.class);
					LygItem info=(LygItem) mMyactList.getDatas().get(position-1);// 列表头部占了一行
					intent.putExtra("actId", info.getMediaId());
					intent.putExtra("PrizeName", info.getPrizeName());
					intent.putExtra("PrizeCode", info.getPrizeCode());
					intent.putExtra("Mark", info.getMark());
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		
		listview_redpackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					Intent intent = new Intent(mContext, WelfareDetailActivity.class);
					// This plain ListView has no header row, so position indexes the welfare list
					// directly, unlike the activity list.
					Welfare info = (Welfare) mWelfList.getWelfares().get(position);
					intent.putExtra("WelfareInfo", info);
					startActivity(intent);
					WccReportManager.getInstance(mContext).addReport(mContext, "click.welfare", "freepurchase", null);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		
		
		ViewGroup layoutNodata = (ViewGroup) findViewById(R.id.layout_nodata);
		// The retry button hides the fail view and reruns the switch for the current tab, which
		// requests again if that tab has not loaded yet.
		layoutNodata.addView(makeFailView(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				hideFailView();
				showSwitchContentView(int_flag);
			}
		}));
	}

	private void startGetActData() {
		// MapKey identifies the request so onDestroy can cancel it, and Callback is the handler
		// that gets the SearchFinished reply.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey + "Act");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 426);
		mapArgs.put("PageNum", pageNum_myact + "");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void startGetWelfData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey + "Welf");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 425);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// luckyCount is never below 0 after an int parse, so this always refreshes the title
		// button; on first resume it passes "0".
		if (luckyCount >= 0) {
			updataLuckyCount(""+luckyCount);
		}
	}

	@Override
	public void onDestroy(){
		// Cancels both pending requests and unregisters the handler before the agent and image
		// tags are freed, so no late result reaches a destroyed screen.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel,mKey + "Act");
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel,mKey + "Welf");
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider.getInstance(mContext).freeAgent(mKey);
		if(mImagesNotifyer!=null){
			mImagesNotifyer.Clear();
		}
		super.onDestroy();
	}

	/** 显示个人信息 */
	private void showPersonalInfo(LygPersonalInfo pInfo){
		if(pInfo!=null){
			if (mImagesNotifyer != null) {
				// The tag key pInfo.toString() matches the string that ImageListener posts, so an
				// ImageChanged message redraws mImgHead once the bitmap loads.
				mImagesNotifyer.putTag(pInfo.toString(), pInfo, mImgHead);
				Bitmap bmp = pInfo.LoadBitmap(new ImageListener(pInfo));
				// A missing or recycled bitmap falls back to the default head icon until the
				// listener reports the image.
				if (bmp != null && !bmp.isRecycled())
					mImgHead.setImageBitmap(bmp);
				else
					mImgHead.setImageResource(R.drawable.bg_default_headicon);
			}
			String nickName=pInfo.getNickName();
			if(Validator.isEffective(nickName)){
				mTvName.setText(nickName);
			}
			String privateCode=pInfo.getPrivateCode();
			if(Validator.isEffective(privateCode)){
				mTvPrivateCode.setText("我的专属邀请码: "+privateCode);
			}
			updataLuckyCount(pInfo.getLuckyCount());
		}
	}

	private void updataLuckyCount(String count) {
		// The count is parsed before the check, so luckyCount holds the parsed value even when the
		// label falls back to "幸运机会(0)".
		luckyCount = DataConverter.parseInt(count);
		if (Validator.isEffective(count)) {
			mTitleBar.setRightOperation("幸运机会(" + luckyCount + ")");
		} else {
			mTitleBar.setRightOperation("幸运机会(0)");
		}
	}

	/** filling the WccTabBar with tabs */
	private void initializeTabBar(){
		wccTabBar.addTab("我的活动",-1,Myacts+"",new MyTabClickListener(wccTabBar, Myacts+""));
		wccTabBar.addTab("红包福利",-1,Redpackages+"",new MyTabClickListener(wccTabBar,Redpackages+""));

		// Passes the restored or default tab tag, for example "1" for Myacts, as the tab to select
		// once all tabs are added.
		wccTabBar.setFillTabDone(backTab + "");
	}

	private class MyTabClickListener extends WccTabBar.TabClickListener {

		protected MyTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}
		@Override
		public void showContent(String Tag) {
			int index = DataConverter.parseInt(Tag);
			// Re-clicking the tab already shown does nothing unless needrefreshList is true.
			if (int_flag != index || needrefreshList) {
				int_flag = index;
				showSwitchContentView(index);
			}
		}
	}

	/**initialize myActs ListView*/
	private void initMyactListView(){
		// Added to fl_my with the welfare list, so both lists overlap and only visibility decides
		// which one shows.
		listview_myact=new PullRefreshListView(mContext, 20, false, true);
		if(adapter_myact==null){
			showImage=DataProvider.getInstance(mContext).checkShowImage();
			adapter_myact=new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, WccViewHolder.HolderType.LYGMyActListItem, showImage, mContext);
			listview_myact.setAdapter(adapter_myact);
		}
		listview_myact.setSelector(R.color.transparent);
		listview_myact.setDivider(getResources().getDrawable(R.color.wcc_color_2));
		listview_myact.setDividerHeight(1);
		listview_myact.setFootMode(2);
		fl_my.addView(listview_myact);
		// Pull-to-refresh does nothing here; only onMore loads data, by storing the next page
		// number and requesting it.
		listview_myact.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				//do nothing
			}

			@Override
			public void onMore(int nextPageNumber) {
				pageNum_myact = nextPageNumber;
				startGetActData();
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onGetPageData() {
			}

		});
	}

	/**initialize myRedPackages ListView*/
	private void initRedpackageListView(){
		// A plain ListView without paging; the whole welfare list comes from one request.
		listview_redpackage=new ListView(mContext);
		listview_redpackage.setCacheColorHint(getResources().getColor(R.color.transparent));
		listview_redpackage.setFadingEdgeLength(0);
		if(adapter_redpackage==null){
			showImage=DataProvider.getInstance(mContext).checkShowImage();
			adapter_redpackage=new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, WccViewHolder.HolderType.LYGRedpackListItem, showImage, mContext);							
			listview_redpackage.setAdapter(adapter_redpackage);
		}
		listview_redpackage.setDivider(getResources().getDrawable(R.color.wcc_color_2));
		listview_redpackage.setDividerHeight(1);
		fl_my.addView(listview_redpackage);
	}

	/**
	 * Clears any fail view and shows the chosen list before requesting, so stale data stays
	 * visible while new data loads.
	 */
	private void showSwitchContentView(int index) {
		hideFailView();
		showListViewByIndex(index);
		if (Myacts == index) {
			if (!getMyacted) {
				pageNum_myact = 1;
				startGetActData();//Myacts
			}
		} else if (Redpackages == index) {
			if (!getRedPackaged) {
				startGetWelfData();//redpackages
			}
		}
	}

	
	/**
	 * Any index other than Myacts or Redpackages leaves both lists' visibility unchanged.
	 */
	private void showListViewByIndex(int index){
		if (Myacts == index) {
			listview_myact.setVisibility(View.VISIBLE);
			listview_redpackage.setVisibility(View.GONE);
		} else if(Redpackages==index){
			listview_myact.setVisibility(View.GONE);
			listview_redpackage.setVisibility(View.VISIBLE);		
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the shown tab under the key that onCreate reads back as backTab; if no tab was
		// shown it saves 0.
		outState.putInt("backTab", int_flag);
	}

	/**
	 * Passed to LoadBitmap; when the image is ready it posts ImageChanged with the item's
	 * toString, the same key used in putTag, to mHandler.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;
		ImageListener(ImageAble Info) {
			this.info = Info;
		}
		@Override
		public void OnImageUpdate() {
			if(info != null){
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,info.toString());
			}
		}
	}
}
