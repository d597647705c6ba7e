/*
 * Shows a prize-exchange screen: a rotating strip of notices, a paged grid of prizes, and the
 * current user's name and points. Data is requested by sending a WccMapCache to the application
 * handler, carrying this instance's key and the local handler as the callback. Replies arrive on
 * that handler, which reads the prize data through the ExchangeAgent for the key and passes it to
 * prepareData, or passes the points reply to updateUserPointView. onCreate must run first to build
 * views, listeners and the handler; each onResume then asks for points and calls showContent, and
 * onDestroy frees the agent for the key.
 */
package com.cydalia.award;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExchangeAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;

import java.util.List;

public class ExchangeCenterView extends WccActivity{
	@SuppressWarnings("unused")
	private static final String TAG = "ExchangeCenterView";
	
	/** 全局变量 */
	private WccApplication app;
	/**
	 * Cleared whenever a non-empty prize list arrives and on destroy; CLOSE_DIALOG messages pass
	 * it a string to refresh the matching view.
	 */
	private ImagesNotifyer	imagesnotifyer;
	private DataProvider	dataprovider;
	/**
	 * Sent as the Callback in every request and given to the adapter, so all replies come back
	 * through handleMessage.
	 */
	private Handler handler;			//取数据handler
	private ProgressDialog pd;			//进度条

	/**
	 * Looked up again from the provider on each prize reply rather than kept from the previous
	 * one.
	 */
	private ExchangeAgent			agent;
	private ExchangeCenterInfo		exchangeCenter;		//兑奖中心数据
	private ListPageAble<SupplyInfo> list_exchange;		//兑奖中心商品列表
	private String str_username = "";
	private String str_points = "";
	/**
	 * Set from hashCode() in onCreate, so each activity instance has its own data slot, e.g.
	 * "12345" for prizes and "12345_point" for points.
	 */
	private String key = "";
	private List<String> Notes;
	
	/** 标记值 */
	private final Context context = this;
	/**
	 * Grid position selected after data arrives; it then becomes the list size. For example, a
	 * first load of 16 items selects 0 and stores 16, so the next load scrolls to item 16.
	 * Pull-to-refresh resets it to 0.
	 */
	private int last_index = 0;
	/**
	 * Becomes true once a non-empty list is shown, so later calls to showContent only redraw the
	 * adapter instead of asking for data again.
	 */
	private boolean getExchanged = false;
	/**
	 * First visible item from the previous scroll event; PullToRefreshView.free runs only when
	 * this changes.
	 */
	private int last = 0;
	
	/** 适配器 */
	private WccListAdapter supplyAdapter;
	
	/** View获取 */
	private TextView tv_name, tv_points;
	private Button btn_back, btn_rule, btn_login;
	private LinearLayout lL_notice_1, lL_notice_2, lL_notice, lL_userinfo;
	private GridView gridview;
	private PullToRefreshView	pullview;

	private ViewFlipper viewFlipper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangecenterview);
		
		app = (WccApplication) getApplication();
		key = hashCode() + "";

		findViews();
		setListeners();
		
		imagesnotifyer = new ImagesNotifyer();
		dataprovider = app.getDataProvider();

		// Cancelling the progress dialog by back press closes the whole screen, not just the
		// dialog.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});		
		
		// Created with no looper argument inside onCreate, so it runs on the main thread and can
		// touch views directly.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is printed and dropped, so one bad reply
				// does not crash the screen.
				try
				{
					switch (msg.what) 
					{
					case MessageConstant.CLOSE_DIALOG:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
	
					case MessageConstant.SearchFinished:
						// 56 is the DataType that startGetData sends; the prize data itself is
						// read from the agent, not from msg.obj.
						if (56 == msg.arg1)
						{
							agent = dataprovider.getExchangeAgent(key);
							exchangeCenter = agent.getCurData();
							
							if (exchangeCenter == null) {
								Toast.makeText(context, "获取积分奖品信息失败!", Toast.LENGTH_SHORT).show();
							} else {
								prepareData();
							}
						}
						else if (108 == msg.arg1)
						{
	                        // 108 matches the DataType sent from onResume; msg.obj is expected to
	                        // be a String array.
	                        updateUserPointView((String[]) msg.obj);
						}
						break;
					
					// TabChanged shows the progress dialog and PageChanged hides it, so these two
					// messages bracket a load.
					case MessageConstant.TabChanged:
						if (pd != null) {
							pd.show();
						}
						break;
					
					case MessageConstant.PageChanged:
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;
					
					default:
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};		
	}
	
	/**
	 * 查找页面控件
	 */
	private void findViews() {
		btn_back = (Button) findViewById(R.id.integral_exchange_back);
		btn_rule = (Button) findViewById(R.id.btn_integral_exchange_rule);
		tv_name = (TextView) findViewById(R.id.tv_integral_exchange_userid);
		tv_points = (TextView) findViewById(R.id.tv_integral_exchange_points);
		lL_notice = (LinearLayout) findViewById(R.id.lL_integral_exchange_notice);
		pullview = (PullToRefreshView) findViewById(R.id.pullview_exchange);
		gridview = (GridView) findViewById(R.id.gridview_exchange);
		viewFlipper = (ViewFlipper) findViewById(R.id.vf_integral_prize);
		lL_notice_1 = (LinearLayout) findViewById(R.id.lL_exchange_notice_1);
		lL_notice_2 = (LinearLayout) findViewById(R.id.lL_exchange_notice_2);
		btn_login = (Button) findViewById(R.id.btn_exchange_loing);
		lL_userinfo = (LinearLayout) findViewById(R.id.lL_exchangecenter_userinfo);
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		lL_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! WccConfigure.getIsUserLogin(context)) {
					MainActivity.loginFirst(ExchangeCenterView.this, true, true);
				}
			}
		});
		
		// Puts the pull view's header and footer into their finished state before any load starts.
		pullview.onHeaderRefreshComplete();
		pullview.onFooterRefreshComplete();
	}
	
	/** 
	 * 显示商品数据
	 */
	private void showContent()
	{
		// The adapter and the grid and pull listeners are created only on the first call; later
		// calls reuse them.
		if (supplyAdapter == null)
		{
			supplyAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, 23, true, context);

			gridview.setAdapter(supplyAdapter);
			
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes list_exchange, which prepareData sets before the
					// adapter gets the same items.
					SupplyInfo supply = list_exchange.getItem(position);
					Intent intent = new Intent(context, ExchangeDetailActivity.class);
					intent.putExtra("supply_info", supply);
					startActivity(intent);
					WccReportManager.getInstance(ExchangeCenterView.this).addReport(ExchangeCenterView.this, "Click.detail",
							"Prize", supply.getID());
				}			
			});
			
			pullview.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// A refresh resets last_index so the new first page is selected from the top;
					// onMore leaves it unchanged.
					last_index = 0;
					startGetData();				
				}
				
				@Override
				public void onMore() {
					startGetData();
				}
				
				@Override
				public void onGetPageData() {
					
				}

				@Override
				public void onScroll(int firstVisibleItem, int visibleCount,
						int totalItemCount) {
					try {
						if (last != firstVisibleItem) {
							last = firstVisibleItem;
							// Called only when the first visible item changes, passing
							// totalItemCount minus 2 along with the adapter's data.
							PullToRefreshView.free(firstVisibleItem, visibleCount, totalItemCount - 2, supplyAdapter.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});			
		}

		supplyAdapter.setIsShowImage(true);
		supplyAdapter.setShowDefaultImage(false);
		
		if (!getExchanged)
		{
			startGetData();
		}
		else
		{
			supplyAdapter.notifyDataSetChanged();
		}
	}	

    /**
     * 获取第一页数据
     */
	private void startGetData() {
		// The request map holds the instance key, the reply handler and DataType 56; the same
		// request serves both refresh and load-more.
		WccMapCache mapcache = new WccMapCache();
        mapcache.put("MapKey", key);
        mapcache.put("Callback", handler);
        mapcache.put("DataType", 56);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapcache);
	}
	
	/**
	 * 准备数据
	 */
	private void prepareData() {
		// 通知公告
		Notes = exchangeCenter.getNotes();
		// Old notices are removed first so that repeated replies do not stack duplicate views in
		// the flipper.
		viewFlipper.removeAllViews();
		if (Notes != null && Notes.size() > 0) {
			for (int i = 0; i < Notes.size(); i++) {
				// Only notes that pass Validator.isEffective get a view.
				if (Validator.isEffective(Notes.get(i))) {
					TextView tv = new TextView(context);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(14);
					tv.setGravity(Gravity.CENTER);
					tv.setText(Notes.get(i));
					tv.setSingleLine(true);					
					viewFlipper.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
			}
			Animation rInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in); 
			Animation rOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
			viewFlipper.setInAnimation(rInAnim);
			viewFlipper.setOutAnimation(rOutAnim);
			viewFlipper.setAutoStart(true);
			// Each notice stays for 3000 ms before sliding out to the left.
			viewFlipper.setFlipInterval(3000);
			// Guards against restarting the flipper when it is already running.
			if(viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
				viewFlipper.startFlipping();
			}
			lL_notice.setVisibility(View.VISIBLE);
		} else {
			lL_notice.setVisibility(View.GONE);
		}
		
		// 商品列表
		list_exchange = exchangeCenter.getSupplies();
		
		if (list_exchange != null && list_exchange.size() > 0) {
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}

			int pageable = list_exchange.size();
			
			// 设置翻页
			pullview.setNoMoreData(list_exchange.isNoMoreDatas());
			// Sets a page size of 16 for the pull view and passes the current item count with
			// setDataSize.
			pullview.setPageSize(16);
			pullview.setNeedGetMoreData(false);
			pullview.setNeedGetNewData(false);
			pullview.setDataSize(pageable);
			pullview.setGridView(gridview);
			pullview.setOnScrollListener();			

			if (pageable > 0) {
				getExchanged = true;
			}

			List<SupplyInfo> list = list_exchange.getDatas();
			supplyAdapter.setData(list);
			supplyAdapter.notifyDataSetChanged();
			// Scrolls to the previous end of the list, then stores the new size for the next load.
			gridview.setSelection(last_index);
			last_index = pageable;
		} else {
			// An empty or missing prize list shows the same failure toast as a missing agent
			// result.
			Toast.makeText(context, "获取积分奖品信息失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 更新用户积分
	 */
    private void updateUserPointView(String[] info) {
		// Needs at least three entries: a result code, a user name and points. Shorter or null
		// arrays are ignored.
		if (info != null && info.length >= 3)
		{
			String result = info[0];
			// Code "0" fills the user area, "100" calls the login-exception flow and hides it,
			// "255" shows a toast and closes the screen; any other code changes nothing.
			if ("0".equals(result))
			{
				str_username = info[1];
				str_points = info[2];
				
				// 设置用户名，显示用户名还是游客
				if (Validator.isEffective(str_username)) {	
					
					// A name containing "游客" (guest), or a user who is not logged in, shows the
					// second notice instead of the name. Points are saved locally only on the
					// logged-in path.
					if (!str_username.contains("游客") && WccConfigure.getIsUserLogin(getApplicationContext())) {
						tv_name.setText(str_username);
						lL_notice_2.setVisibility(View.GONE);
						lL_notice_1.setVisibility(View.VISIBLE);
						
						//保存积分到本地
						WccConfigure.setUserPoints(getApplicationContext(), str_points);
					} else {
						lL_notice_1.setVisibility(View.GONE);
						lL_notice_2.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty name shows the second notice but leaves the first notice's
					// visibility as it was.
					lL_notice_2.setVisibility(View.VISIBLE);
				}
				
				// 积分函数
				if (Validator.isEffective(str_points)) {
					tv_points.setText(str_points);
				}
				lL_userinfo.setVisibility(View.VISIBLE);
			}
			else if ("100".equals(result))
			{
				MainActivity.loginException(this, false, true, false, false);
				lL_userinfo.setVisibility(View.GONE);
			}
			else if ("255".equals(result))
			{
				Toast.makeText(context, "获取信息失败!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}	

    @Override
    protected void onResume() {
    	// Points are requested on every resume under the "_point" key, before showContent decides
    	// whether prizes need fetching.
    	WccMapCache mapcache = new WccMapCache();
    	mapcache.put("MapKey", key + "_point");
    	mapcache.put("Callback", handler);
    	mapcache.put("DataType", 108);
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapcache);
    	
    	showContent();
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    /**
     * 释放全局变量，释放数据缓存中数据
     */
	@Override
	protected void onDestroy() {
		// The view references are dropped, the image notifier is cleared, and the provider's agent
		// for this key is freed before the superclass runs.
		pullview = null;
	    supplyAdapter = null;
	    list_exchange = null;
	    if (imagesnotifyer != null) {
	    	imagesnotifyer.Clear();
	    }
		dataprovider.freeAgent(key);
		super.onDestroy();
	}
}
