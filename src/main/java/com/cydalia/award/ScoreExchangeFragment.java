/*
 * Runs the points-exchange screen: a header with the user's points, sign-in days and a sign-in
 * button, a banner, and a paged grid of exchangeable items behind a pull-to-refresh view. Each
 * request goes as a MapArgs message to the application handler, carrying this fragment's key and
 * handler as its callback. The reply comes back as a SearchFinished message, whose data is read
 * from DataProvider's agent and passed to showContent, which picks the fail view, the header or
 * the list. One Handler created in onCreate drives every UI update, so onCreate must run before
 * onCreateView, which passes that handler to the adapter, the requests and the banner message;
 * onDestroy unregisters and clears it.
 */
package com.cydalia.award;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExchangeCenterAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class ScoreExchangeFragment extends BaseFragment {
	final String TAG = "RecordExchangeFragment";
		
	/**
	 * Static and shared by all instances, so getHandler returns whichever handler was created
	 * last, and null once the instance that created it has run onDestroy.
	 */
	private static Handler mHandler;
	/**
	 * This instance's own handler, kept so onDestroy can tell whether the shared static mHandler
	 * still points at it before clearing it.
	 */
	private Handler mOwnHandler;
	/**
	 * Built from hashCode and sent as "MapKey" with each request and with RequireCancel when the
	 * dialog is cancelled, so both refer to this fragment's requests.
	 */
	private String mKey;
	private ProgressDialog mProDialog;
	/**
	 * Last page asked for by startGetData; SHOW_DIALOG shows the progress dialog only when it is
	 * 1, so loading further pages runs without the dialog.
	 */
	private int mPageNum = 0;

	private PullToRefreshView pull_refresh_view;
	private WccListAdapter listAdapter;

	private ImageTextView failview;
	private ImagesNotifyer imagesNotifyer;

	private GridView pearlsGridview;
	private WccTitleBar titleBar;

	private View lv_points;
	private TextView tv_points;
	private TextView tv_exchange_info;
	private TextView tv_signin_days;
	private Button btn_signin;
	private WccBannerBar mBannerBar;
	private LinearLayout lL_headview;
	/**
	 * Set by onScroll; showheadViewContent reapplies it so a data reply does not bring the header
	 * back while the list is scrolled down.
	 */
	private boolean showHeadview=true;
	/**
	 * Parsed from the attendance tip of each reply and raised locally on each sign-in message,
	 * e.g. a tip of "5" and one sign-in shows 6.
	 */
	private int signindays=0;
	private String from="";
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setActTag(18);
		
		// The fragment must be created with an arguments Bundle, since getArguments() returns null
		// otherwise; the value goes out as "From" in every request.
		from=getArguments().getString("from");
		mKey = ""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		initProgressDialog();
		
		// The same handler goes into both fields; the static one is what getHandler returns and
		// what startGetData sends as the callback.
		mHandler = mOwnHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				
				// An exception in any case is printed and swallowed, so a failed update does not
				// escape handleMessage.
				try{
				switch (msg.what) {
				// start progress
				case MessageConstant.SHOW_DIALOG:
					if(mProDialog!=null && mPageNum == 1){
						mProDialog.show();
					}
					break;
				// stop progress
				case MessageConstant.CLOSE_DIALOG:
					if(mProDialog!=null){
						mProDialog.dismiss();
					}
					break;
				// list data arrived
				case MessageConstant.SearchFinished:
						// Handles only replies of data type 94, the value startGetData sends as
						// "DataType"; msg.obj is the key used to look up the agent holding the
						// data.
						if(94 == msg.arg1){
							ExchangeCenterAgent agent = DataProvider.getInstance(mContext).getExchangeCenterAgent((String)msg.obj);
							showContent((ExchangeCenterInfo)agent.getCurData(), agent.hasError());
						}
						break;
				// image loaded
				case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
				// close the activity
				case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;
					// banner adverts
					case 41266:
						// msg.obj must be an Integer; setAdverts runs only for the ScoreExchange
						// advert type.
						int pos = (Integer)msg.obj;
						if (pos==AdvertisementManager.AdvType.ScoreExchange){
							setAdverts(pos);
						}
						break;
				// new chat messages
				case MessageConstant.DataChanged:
					titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(mContext)
															+WccConfigure.getTotalExpertConsultMessageNum(mContext)));
						break;
				// points changed
				case MessageConstant.UserCenterMsg.UserPointsChanged:
					if(Validator.isEffective(getUserInfoPoints())){
						tv_points.setText(getUserInfoPoints());
					}
					break;
				// signed in
				case MessageConstant.ScoreExchange.updateAttendanceDays:
					// The count goes up locally without a new request, and the button switches to
					// its signed-in, disabled state.
					signindays++;
					tv_signin_days.setText(new StringBuilder().append(signindays).toString());
					updateSignInButton(false);
					break;
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode; onDestroy unregisters with the same value.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
	}
	public static Handler getHandler(){
		return mHandler;
	}

	private void initProgressDialog(){
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling sends RequireCancel with mKey and then shows the fail view, whose click
		// requests page 1 again.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel all pending tasks for this key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// With no container nothing is inflated and the view fields stay null, so later calls that
		// use them are not reached through this path.
		if(container == null){
			return null;
		}
		final View root = inflater.inflate(R.layout.record_exchange_fragment, container, false);
		pearlsGridview = ((GridView) root.findViewById(R.id.guide_pearls_gridview));
		titleBar = (WccTitleBar) root.findViewById(R.id.titlebar);
		lv_points=root.findViewById(R.id.lv_points);
		tv_points=(TextView)root.findViewById(R.id.tv_points);
		tv_exchange_info=(TextView)root.findViewById(R.id.tv_exchange_info);
		tv_signin_days=(TextView)root.findViewById(R.id.tv_signin_days);
		btn_signin=(Button)root.findViewById(R.id.btn_signin);
		lL_headview=(LinearLayout)root.findViewById(R.id.lL_headview);
		mBannerBar = (WccBannerBar) root.findViewById(R.id.bannerbar);
		setGridViewAttributes(pearlsGridview);
		
		
		pull_refresh_view=(PullToRefreshView)root.findViewById(R.id.pull_refresh_view);
		failview = (ImageTextView) root.findViewById(R.id.failview);
		makeFailView();
		
		// showTitleBar needs lv_points found above, and initRefreshView must create the adapter
		// before startGetData sends the first request.
		showTitleBar();
		initRefreshView();
		startGetData(1);
		setListeners();
		mBannerBar.init(true, true, false, true, false);
		putBanner(AdvertisementManager.AdvType.ScoreExchange, mBannerBar);
		// Posted through the handler rather than calling setAdverts directly, so the banner is
		// filled on a later message loop as case 41266.
		HardWare.sendMessage(mHandler, 41266, Integer.valueOf(AdvertisementManager.AdvType.ScoreExchange));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Validator.isEffective(getUserInfoPoints())){
			tv_points.setText(getUserInfoPoints());
		}
		if(WccConfigure.isOnlineSupportEnable(mContext, getActTag())){
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(mContext)
																	+WccConfigure.getTotalExpertConsultMessageNum(mContext)));
			// If restarting the upload manager returns false, it is started fresh with the
			// application context.
			if (!UploadManager.getInstance(108).restart()){
				UploadManager.getInstance(108)
				.start(getActivity().getApplicationContext(),"",108);
			}
		}
	}
	
	protected void setGridViewAttributes(GridView gridview){
		// Gives 7dp padding on both sides and 6dp between columns.
		int dis6dp = HardWare.dip2px(mContext, 6.0F);
		int dis7dp = HardWare.dip2px(mContext, 7.0F);
		gridview.setPadding(dis7dp, 0, dis7dp, 0);
		gridview.setHorizontalSpacing(dis6dp);
		gridview.setSelector(R.color.transparent);
	}

	private void initRefreshView(){
		// The adapter shares mHandler for callbacks and imagesNotifyer with the ImageChanged case,
		// which refreshes views as images arrive.
		listAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, WccViewHolder.HolderType.ScoreExchange,true ,mContext);
		listAdapter.setNeedNotify(true);
		pull_refresh_view.setAdapter(listAdapter);
		pull_refresh_view.setFootMode(2);
		pull_refresh_view.setOnScrollListener();
	}

	private void makeFailView(){
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(1);
			}
		});
	}

	private void showTitleBar(){
		titleBar.setTitle("积分兑换");
		titleBar.setLeftOperation("返回",  new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The right-hand button exists only when online support is enabled for this act tag.
		if(WccConfigure.isOnlineSupportEnable(mContext, getActTag())){
			titleBar.setRightOperation(getResources().getString(R.string.title4interaction),
					new View.OnClickListener(){
						@Override
						public void onClick(View v){
							try{
								Intent intent = new Intent(mContext, OnlineSupportActivity.class);
								intent.putExtra("FromActTag", getActTag());
								startActivity(intent);
								WccReportManager.getInstance(mContext).addReport(mContext, "Access.service", "supermarketfruit", "7");
							}catch(Exception e){
								e.printStackTrace();
							} 
						}
					});
		}
		lv_points.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GetPointsActivity.class);	
				intent.putExtra("type","buy");
				startActivity(intent);
			}
		});
	}

	
	private void setListeners(){
		btn_signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user goes to the attendance activity; anyone else goes to login
				// first.
				if (WccConfigure.getIsUserLogin(mContext)) {
					Intent intent = new Intent(mContext,UserAttendanceSuccessActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WccLoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}
	/**
	 * mPageNum is set before sending, so the SHOW_DIALOG check sees the new page; e.g. onMore(2)
	 * sends PageNum "2" and no dialog is shown.
	 */
	public void startGetData(int pageNum){
		mPageNum = pageNum;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 94);
		mapArgs.put("PageNum", ""+pageNum);
		mapArgs.put("From",from);
		// request the list data
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,
				mapArgs );
	}
	private String getUserInfoPoints(){
		return WccConfigure.getUserPoints(mContext);
	}
	/**
	 * A null info goes to showFailView(haserror); errno "254" shows the service-error message
	 * without touching the header; any other errno updates the header first, then "0" with items
	 * shows the list, "0" with no items or an unknown errno shows the empty message, and "100"
	 * goes to loginException.
	 */
	private void showContent(final ExchangeCenterInfo info, boolean haserror){
		if(info != null){
			String errno = info.getErrorType();
			if ("254".equals(errno)){
				showFailViewNoToast(false, "网络服务异常!");
				return;
			}
			else{
				showheadViewContent(info);
				if ("0".equals(errno)){
					if (info.getSize()<=0){
						showFailViewNoToast(false, "暂无奖品,敬请期待!");
					}
					else{
						showListViewContent(info, haserror);
					}
					return;
				}
				else if ("100".equals(errno)){
					MainActivity.loginException((Activity) mContext, false, true, false, false);
					return;
				}
				else {
					showFailViewNoToast(false, "暂无奖品,敬请期待!");
					return;
				}
			}
			
		}else{
			showFailView(haserror);
		}
	}
	
	/**
	 * Each text keeps its previous value when the reply's value is not effective.
	 */
	private void showheadViewContent(ExchangeCenterInfo info) {
		if(Validator.isEffective(getUserInfoPoints())){
			tv_points.setText(getUserInfoPoints());
		}
		if (Validator.isEffective(info.getAttendanceTip())){
			tv_signin_days.setText(info.getAttendanceTip());
			signindays=DataConverter.parseInt(info.getAttendanceTip());
		}
		updateSignInButton(info.isAttendable());
		if (Validator.isEffective(info.getTip())){
			tv_exchange_info.setText(info.getTip());
		}
		// Honours the scroll state, so a reply while scrolled down keeps the header hidden.
		if(showHeadview){
			lL_headview.setVisibility(View.VISIBLE);
		}else{
			lL_headview.setVisibility(View.GONE);
		}
	}

	private void showListViewContent(final ListPageAble<SupplyInfo> supplyinfos, boolean haserror){

		// Replaced on every reply, so clicks index into the latest list handed in here.
		pearlsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SupplyInfo info = supplyinfos.getItem(position);
				if(info != null){
					Intent intent = new Intent(mContext,ExchangePearlDetailActivity.class);
					intent.putExtra("supply_id", info.getID());
					startActivity(intent);
				}
			}
		});
		// The refresh listener is attached only here, so pull-to-refresh and load-more work only
		// after a reply with items; onComplete runs before setData hands over the list.
		pull_refresh_view.setOnRefreshListener(refreshListener);
		pull_refresh_view.onComplete(haserror);
		pull_refresh_view.setData(supplyinfos);

	}
	private void updateSignInButton(boolean isAttendable){
		if (isAttendable){
			btn_signin.setText("签到抽奖");
			btn_signin.setEnabled(true);
		}
		else{
			btn_signin.setText("已签到");
			btn_signin.setEnabled(false);
		}
	}
	/**
	 * onRefresh reloads page 1 and onMore loads the given page; onScroll shows the header
	 * (re-posting the banner if hidden) at the top, hides both past item 2, and leaves them as
	 * they are for items 1 and 2.
	 */
	PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener(){
		@Override
		public void onRefresh(){
			startGetData(1);
		}
		@Override
		public void onMore(int nextPageNum){
			startGetData(nextPageNum);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem <= 0){
				if(mBannerBar != null && !(mBannerBar.isShown())){
					HardWare.sendMessage(mHandler, 41266, Integer.valueOf(AdvertisementManager.AdvType.ScoreExchange));
				}
				showHeadview=true;
				lL_headview.setVisibility(View.VISIBLE);
			}
			else if(firstVisibleItem > 2){
				if(mBannerBar != null) {
					mBannerBar.setVisibility(View.GONE);
				}
				showHeadview=false;
				lL_headview.setVisibility(View.GONE);
				
			}
		}
		@Override
		public void onGetPageData() {}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if(mProDialog != null && mProDialog.isShowing()){
			mProDialog.dismiss();
		}
		if(imagesNotifyer != null){
			imagesNotifyer.Clear();
		}
		if(mBannerBar != null){
			mBannerBar.close();
		}
		
		listAdapter = null;
		pull_refresh_view	= null;
		// Clears the static handler only if it is still this instance's, so a handler set by a
		// newer instance stays.
		if(mHandler == mOwnHandler){
			mHandler = null;
		}
	}
}
