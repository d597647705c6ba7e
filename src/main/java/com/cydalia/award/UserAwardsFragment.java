/*
 * Shows the signed-in user's prize records in two tabs, exchange records and award records, each a
 * paged pull-to-refresh list under a header with avatar, name, sex icon and points. A load sends a
 * MapArgs request with DataType 54 to the application handler, keyed by this fragment's hash plus
 * "@1" or "@2". The reply comes back on the handler as SearchFinished with arg1 54, and
 * showContent then reads that key's agent from DataProvider and fills the list, the header or the
 * fail view. startGetData and showContent both branch on int_flag, which only MyTabClickListener
 * sets, so the shown tab decides which request is sent and which reply is read. onDestroy
 * unregisters the handler and frees both agents.
 */
package com.cydalia.award;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.UserAwardInfoAgent;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class UserAwardsFragment extends BaseFragment{
	
	final String TAG="UserAwardsFragment";
	
	/**
	 * Tab indices; they equal the tab tags "1" and "2", the MapKey suffix and the AwardType sent
	 * in a request.
	 */
	public static final int Exchanges=1;
	public static final int Award=2 ;
	
	/**
	 * Page to request for the exchange list; it is reset to 1 on refresh or first show and taken
	 * from onMore when paging, and SHOW_DIALOG only shows the dialog while it is 1.
	 */
	private int pageNum_exchange=1;//当前页码
	private int pageNum_award=1;//当前页码
	
	/**
	 * Tab selected when the tab bar is built; an "awardtype" argument overrides a saved value, and
	 * Exchanges is the fallback.
	 */
	private int backTab;//标记兑换记录还是中奖记录
	/**
	 * Stays 0 until the first tab click; it is what onSaveInstanceState stores as "backTab".
	 */
	private int int_flag=0;//标记兑换记录还是中奖记录

	
	/**
	 * True once the tab got a non-empty list; showSwitchContentView then skips the refetch, and
	 * TabChanged or an empty result clears it.
	 */
	private boolean getExchanged=false;
	private boolean getAwarded=false;
	/**
	 * Set by TabChanged so MyTabClickListener lets a click through even when that tab is already
	 * shown.
	 */
	private boolean needrefreshList=false;
	/**
	 * Set when the user leaves for GetPointsActivity; onResume then redraws the header and reloads
	 * the current list once.
	 */
	private boolean needrefreshall=false;
	
	private WccListAdapter adapter_exchange;
	private WccListAdapter adapter_award;
	
	private PullRefreshListView listview_exchange;
	private FrameLayout fl_exchange;
	private PullRefreshListView listview_award;
	private FrameLayout fl_award;
	
	private WccTabBar wccTabBar;
	private static Handler handler;
	private Handler ownHandler;
	private ProgressDialog mProDialog;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Prefix of both agent keys and of the cancel message, so requests and agents of this instance
	 * stay apart from other instances.
	 */
	private String mKey;
	
	private ImageTextView failview;
	
	private WccTitleBar titleBar;
	private WccImageView img_account_head;
	private TextView tv_account_name;
	private WccImageView img_account_sex;
	private TextView tv_account_points;
	
	private Button btn_get_points;
	private UserDetailInfo userDetailInfo;
	
	/**
	 * Set in onAttach, before onCreate needs it for the dialog and handler registration.
	 */
	private Context mContext; 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext =activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(39);
		
		if(savedInstanceState != null){//旋转屏幕
			backTab=savedInstanceState.getInt("backTab");
		}else{
			backTab=Exchanges;
		}
		// Checked after the saved state, so an "awardtype" argument wins even after a rotation.
		if(getArguments() != null){		
			backTab=getArguments() .getInt("awardtype", Exchanges);
		}
		mKey = ""+hashCode();
		imagesnotifyer = new ImagesNotifyer();
		initProgressDialog();
		// Static handler: getHandler() hands out the one of the instance last created or resumed,
		// and it is null after that instance's onDestroy.
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// Only arg1 54, the DataType this fragment requests, triggers a redraw; other
					// search results are ignored.
					case MessageConstant.SearchFinished:
						switch(msg.arg1){
						case 54:
							showContent();
							break;
						}
						break;
					// msg.obj is the key string handed to imagesnotifyer to refresh the views
					// waiting on that image.
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					// Posted by ImageListener once the avatar has loaded; a null or recycled
					// bitmap falls back to the default head icon.
					case MessageConstant.UserPhotoChanged:
						Bitmap bitmap_head=userDetailInfo.getBitmap();
						if(bitmap_head!=null&&!bitmap_head.isRecycled()){
							img_account_head.setImageBitmap(bitmap_head);							
						}else{
							img_account_head.setImageResource(R.drawable.bg_default_headicon);
						}
						img_account_head.invalidate();
						break;	
					// The badge shows the sum of new support messages and expert consult messages.
					case MessageConstant.DataChanged:{
						titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(mContext)+WccConfigure.getTotalExpertConsultMessageNum(mContext)));
					}break;
					// arg1 is 1 or 2; clearing that tab's loaded flag and setting needrefreshList
					// makes performClick reach showSwitchContentView and fetch page 1 again.
					case MessageConstant.TabChanged:{
						int type=msg.arg1;
						needrefreshList = true;
						if(Exchanges == type){
							getExchanged = false;
						}else if(Award==type){
							getAwarded =false;
						}
						wccTabBar.performClick(""+type);
					}break;
					// The dialog only appears for the first page of the shown tab, so paging
					// through onMore runs without it.
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog != null){
							if(pageNum_exchange == 1 && int_flag == Exchanges){
								mProDialog.show();
							}else if(pageNum_award == 1 && int_flag == Award){
								mProDialog.show();
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null && mProDialog.isShowing()) {
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.UserCenterMsg.UserPointsChanged:
						if(Validator.isEffective(getUserInfoPoints())){
							tv_account_points.setText(getUserInfoPoints()+"积分") ;
						}						
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode, the same key onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { //页面回退栈时，保存页面
		super.onSaveInstanceState(outState);
		// Stores int_flag rather than backTab, so a restored fragment reopens the tab last shown.
		outState.putInt("backTab", int_flag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With no container no view is built and the view fields stay unset.
		if (container==null) {
			return null;
		}
		View rtView = inflater.inflate(R.layout.user_awards_fragment,container, false);
		
		titleBar=(WccTitleBar) rtView.findViewById(R.id.titlebar);
		img_account_head=(WccImageView)rtView.findViewById(R.id.account_head_img);
		tv_account_name=(TextView)rtView.findViewById(R.id.tv_account_name);
		img_account_sex=(WccImageView)rtView.findViewById(R.id.img_account_sex);
		tv_account_points=(TextView)rtView.findViewById(R.id.tv_account_points);
		btn_get_points=(Button)rtView.findViewById(R.id.btn_get_points);
		wccTabBar=(WccTabBar)rtView.findViewById(R.id.tabbar_useraward);
		fl_exchange =(FrameLayout)rtView.findViewById(R.id.fL_exchange_record);
		fl_award=(FrameLayout)rtView.findViewById(R.id.fL_award_record);
		failview = (ImageTextView) rtView.findViewById(R.id.failview);
		
		HardWare.setViewLayoutParams(img_account_head, 0.234375, 1.0);
		
		showTitleBar();
		initExchangeListView();
		initAwardListView();
		// The tab bar is built after both lists exist, because its listener shows and fills them.
		initializeTabBar();
		showheadViewContent();
		makeFailView();
		setListeners();
		
		return rtView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Takes the static handler back, so getHandler reaches the fragment now on screen.
		handler = ownHandler;
		if (needrefreshall) {
			showheadViewContent();
			startGetData();
			needrefreshall = false;
		}
		if(WccConfigure.isOnlineSupportEnable(mContext, getActTag())){
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(mContext)+WccConfigure.getTotalExpertConsultMessageNum(mContext)));
			// restart() returning false means the upload manager was not running, so it is started
			// fresh with the application context.
			if(!UploadManager.getInstance(108).restart()){
				UploadManager.getInstance(108).start(getActivity().getApplicationContext() , "", 108);
			}
		}		
	}
	
	public static Handler getHandler(){
		return handler;		
	}
	
	private void initProgressDialog() {
		mProDialog =new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取奖品信息");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling asks the application handler to drop requests tagged with mKey and shows the
		// fail view.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
		});
	}
	
	private void initializeTabBar(){
		wccTabBar.addTab("兑换记录", -1, "1", new MyTabClickListener(wccTabBar,"1"));
		wccTabBar.addTab("中奖记录", -1, "2", new MyTabClickListener(wccTabBar,"2"));
		// Marks backTab as the selected tab.
		wccTabBar.setFillTabDone(""+backTab);
	}
	
	private void setListeners(){	
		
		btn_get_points.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext , GetPointsActivity.class);
				intent.putExtra("type","buy");
				startActivity(intent);
				// Set after starting the points screen; onResume acts on it when the user returns.
				needrefreshall = true;
			}
		});
		
	}
	
	private void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitle("我的奖品");
		titleBar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if(WccConfigure.isOnlineSupportEnable(mContext, getActTag())){
			titleBar.setRightOperation(getResources().getString(R.string.title4interaction),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent intent=new Intent(mContext,OnlineSupportActivity.class);
								intent.putExtra("FromActTag", getActTag());
								startActivity(intent);
								WccReportManager.getInstance(mContext).addReport(mContext, "Access.service", "supermarketfruit", "10");
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					});
		}
	}
	
	private void initExchangeListView(){
		listview_exchange = new PullRefreshListView(mContext, 20, false, true);
		// The adapter is created only once per adapter field and attached to every new list.
		if (adapter_exchange == null) {
			adapter_exchange = new WccListAdapter(LayoutInflater.from(mContext), handler,imagesnotifyer, WccViewHolder.HolderType.UserAward, true, mContext);
		}
		listview_exchange.setAdapter(adapter_exchange);
		listview_exchange.setSelector(R.color.transparent);
		listview_exchange.setDivider(getResources().getDrawable(R.color.wcc_color_2));
		listview_exchange.setDividerHeight(1);
		listview_exchange.setFootMode(2);
		fl_exchange.removeAllViews();
		fl_exchange.addView(listview_exchange);
		// A pull resets to page 1 and onMore uses the page number the list supplies; both then go
		// through startGetData.
		listview_exchange.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				pageNum_exchange=1;
				startGetData();
			}

			public void onGetPageData() {
			}

			public void onMore(int next_page) {
				pageNum_exchange = next_page;
				startGetData();
			}

			public void onScroll(int first, int arg1, int arg2) {
			}
		});
	}
	
	private void initAwardListView(){
		listview_award = new PullRefreshListView(mContext, 20, false, true);
		if (adapter_award == null) {
			adapter_award = new WccListAdapter(LayoutInflater.from(mContext), handler, imagesnotifyer, WccViewHolder.HolderType.UserAward, true, mContext);
		}
		listview_award.setAdapter(adapter_award);
		listview_award.setSelector(R.color.transparent);
		listview_award.setDivider(getResources().getDrawable(R.color.wcc_color_2));
		listview_award.setDividerHeight(1);
		listview_award.setFootMode(2);
		fl_award.removeAllViews();
		fl_award.addView(listview_award);
		// Same paging rules as the exchange list, on pageNum_award.
		listview_award.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				pageNum_award = 1;
				startGetData();
			}

			public void onGetPageData() {
			}

			public void onMore(int next_page) {
				pageNum_award = next_page;
				startGetData();
			}

			public void onScroll(int first, int arg1, int arg2) {
			}
		});
	}
	
	private void makeFailView() {
		// Retry hides the fail view and repeats the request for the shown tab with its current
		// page number.
		setFailView(failview ,  new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
			    	hideFailView();
			    	startGetData();
			    }
		    });
	}
	
	@Override
	public void startGetData() {
		MapArgs map = new MapArgs();
		map.put("Callback",handler);
		map.put("DataType", 54);
		if(int_flag == Exchanges){
			map.put("MapKey",mKey+"@"+1);
			map.put("AwardType",1);
			map.put("PageNum",pageNum_exchange+"");
		}
		else if(int_flag == Award){
			map.put("MapKey",mKey+"@"+2);
			map.put("AwardType",2);
			map.put("PageNum",pageNum_award+"");
		}
		HardWare.sendMessage(WccApplication.getHandler(),	MessageConstant.RequireData, map);
	}
	
	/**
	 * When the bitmap is not ready yet the default icon is drawn; the ImageListener passed to
	 * LoadBitmap later posts UserPhotoChanged so the handler redraws it.
	 */
	private void showUserImage(UserDetailInfo userDetailInfo) {
		Bitmap bitmap_head;
		if(userDetailInfo!=null){
			bitmap_head =userDetailInfo.LoadBitmap(new ImageListener());
			if (bitmap_head != null&&!bitmap_head.isRecycled()) {
				img_account_head.setImageBitmap(bitmap_head);
			}else{
				img_account_head.setImageResource(R.drawable.bg_default_headicon);
			}
		}else{
			img_account_head.setImageResource(R.drawable.bg_default_headicon);
		}	
	}
	
	private String getUserInfoPoints(){
		return WccConfigure.getUserPoints(mContext);
	}
	
	private String getUserName() {
		return WccConfigure.getUserNickName(mContext);
	}
	
	/**
	 * Shows the chosen frame and fetches page 1 only when that tab has not yet loaded a non-empty
	 * list.
	 */
	private void showSwitchContentView(int index) {
		showListViewByIndex(index);
		if(Exchanges == index){
			if(!getExchanged){
				pageNum_exchange=1;
				startGetData();
			}
		}else if(Award==index){
			if(!getAwarded){
				pageNum_award=1;
				startGetData();
			}
		}
	}
	
	private void showListViewByIndex(int index){
		if(Exchanges == index){
			fl_exchange.setVisibility(View.VISIBLE);
			fl_award.setVisibility(View.GONE);
		}else if(Award == index){
			fl_exchange.setVisibility(View.GONE);
			fl_award.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the agent of the shown tab and routes by error type: "0" fills the list, "254" shows a
	 * network failure text, "100" goes to the login exception path, any other code hides the list
	 * with a "no prizes" text, and missing data hides it and shows the fail view.
	 */
	private void showContent() {
		UserAwardInfo userAwardInfo=null;
		UserAwardInfoAgent agent=null;
		DataProvider dataprovider =DataProvider.getInstance(mContext);
		if(Exchanges == int_flag){
			agent =dataprovider.getUserAwardInfoAgent(mKey+"@"+1);
		}
		else if(Award == int_flag){
			agent =dataprovider.getUserAwardInfoAgent(mKey+"@"+2);
		}
		
		if(agent!=null) {
			userAwardInfo = agent.getCurData();
		
			if (userAwardInfo != null) {
				// A reply without user details keeps the details already held.
				if(userAwardInfo.getUserDetailInfo() != null) userDetailInfo= userAwardInfo.getUserDetailInfo();
				showheadViewContent();
				String str_error = userAwardInfo.getErrorType();
				if ("0".equals(str_error)) {					
					if(Exchanges == int_flag){
						showExchangeListContent(userAwardInfo.getExchanges(),agent.hasError());							
					}
					else if(Award == int_flag){
						showAwardListContent(userAwardInfo.getAwards(),agent.hasError());
					}
				} else if ("254".equals(str_error)) {
					showFailViewNoToast(false, "网络服务异常!");
				}else if("100".equals(str_error)){
					MainActivity.loginException((Activity)mContext, false, true, false, false);
				}else { //除此之外的所有异常
					hideLayoutByIndex(int_flag);
					showFailViewNoToast(false, "您还未获得任何奖品!");
				}
			} else {
				hideLayoutByIndex(int_flag);
				showFailView(agent.hasError());	
			}
		}
	}
	/**
	 * Hides only the frame of the given tab, leaving the other as it was.
	 */
	private void hideLayoutByIndex(int int_flag2) {
		if(Exchanges == int_flag2){
			fl_exchange.setVisibility(View.GONE);							
		}else if(Award == int_flag2){
			fl_award.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Points fall back to "0积分"; name and sex icon are only set for a logged-in user, otherwise
	 * the name shows the guest text, and the sex icon waits until userDetailInfo exists.
	 */
	private void showheadViewContent(){
		if(Validator.isEffective(getUserInfoPoints())){
			tv_account_points.setText(getUserInfoPoints()+"积分") ;
		}else{
			tv_account_points.setText("0积分");
		}
        if(WccConfigure.getIsUserLogin(mContext)){
        	if(Validator.isEffective(getUserName())){
        		tv_account_name.setText(getUserName()) ;
        	}
        	if(userDetailInfo!=null){
        		if(userDetailInfo.isMale()){
        			img_account_sex.setImageResource(R.drawable.bg_icon_male);
        		}else {
        			img_account_sex.setImageResource(R.drawable.bg_icon_female);
        		}
        	}
        }else{
        	tv_account_name.setText("游客") ;        	
        }
        showUserImage(userDetailInfo);
	}
	
	/**
	 * A new click listener is set on every fill so it reads the list just shown; it subtracts 1
	 * from the row position, so row 1 opens item 0.
	 */
	private void showExchangeListContent(final ListPageAble<AwardItemInfo> list_exchange,boolean haserror){
		if (list_exchange != null&&list_exchange.size()>0) {
			listview_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AwardItemInfo awarditeminfo = list_exchange.getItem(position - 1);
					if (awarditeminfo != null) {
						Intent intent = new Intent(mContext, UserAwardRecordActivity.class);
						intent.putExtra("award_info", awarditeminfo);
						startActivity(intent);
					}
				}
			});
			// Marks the tab loaded, then hands the page to the list and tells it whether the agent
			// reported an error.
			getExchanged =true;
			fl_exchange.setVisibility(View.VISIBLE);
			listview_exchange.setData(list_exchange);
			listview_exchange.onComplete(haserror);
	    }else {
	    	// An empty or null list leaves the tab unloaded, so the next switch to it fetches
	    	// again.
	    	getExchanged =false;
	    	fl_exchange.setVisibility(View.GONE);
			showFailViewNoToast(false, "您还未获得任何奖品!");
	    }
	}
	
	/**
	 * Same rules as showExchangeListContent for the award list and getAwarded.
	 */
	private void showAwardListContent(final ListPageAble<AwardItemInfo> list_awards,boolean haserror){
		if (list_awards != null&&list_awards.size()>0) {
			listview_award.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AwardItemInfo awarditeminfo = list_awards.getItem(position - 1);
					if (awarditeminfo != null) {
						Intent intent = new Intent(mContext, UserAwardRecordActivity.class);
						intent.putExtra("award_info", awarditeminfo);
						startActivity(intent);
					}
				}
			});
			getAwarded=true;
			fl_award.setVisibility(View.VISIBLE);
			listview_award.setData(list_awards);
			listview_award.onComplete(haserror);
		}else {
			   fl_award.setVisibility(View.GONE);
			   getAwarded=false;
			   showFailViewNoToast(false, "您还未获得任何奖品!");
		}
	}
	
	@Override
	public void onDestroyView() {
    	super.onDestroyView();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		// Both agents are freed whether or not their tab was ever opened.
		if (imagesnotifyer != null)imagesnotifyer.Clear();
		if (mProDialog != null && mProDialog.isShowing()) mProDialog.dismiss();
		DataProvider.getInstance(mContext).freeAgent(mKey+"@"+1);
		DataProvider.getInstance(mContext).freeAgent(mKey+"@"+2);
		// Clears the static handler only if it is still this instance's, so another one keeps it.
		if (handler == ownHandler) handler=null;
	}
	
	/**
	 * Turns a tab tag into an index; a click on the tab already shown is ignored unless
	 * needrefreshList is set.
	 */
	private class MyTabClickListener extends WccTabBar.TabClickListener{

		protected MyTabClickListener(WccTabBar wccTabBar,String TAG) {
			wccTabBar.super(TAG);
		}
		
		@Override
		public void showContent(String Tag){
			int index=DataConverter.parseInt(Tag);
			if((int_flag!=index)||(needrefreshList)){
				int_flag=index;
				showSwitchContentView(index);
			}						
		}
	}
	/**
	 * Posts through the static handler rather than ownHandler; any exception from the post is
	 * ignored.
	 */
	class ImageListener implements OnImageUpdateListener{    	
        @Override
        public void OnImageUpdate() { 
        	try {
        		HardWare.sendMessage(handler, MessageConstant.UserPhotoChanged) ;
			} catch (Exception e) {
			}        			         	    
        }
    }
}
