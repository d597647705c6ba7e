/*
 * Shows a points screen with two tabs, one listing exchange records and one listing lottery
 * records, each fetched page by page from the application's data layer. Showing a tab builds its
 * list view and adapter on first use, and fetches data if that tab has not loaded yet.
 * startGetData posts a RequireData request to the application handler, passing this activity's
 * handler as the callback and key as the map key. The handler then reads a UserAwardInfo from the
 * DataProvider agent stored under key and fills the list of the tab that sent the request. The
 * handler and dataprovider are set in onCreate before onResume can trigger the first fetch.
 */
package com.cydalia.award;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;

import java.util.List;

/**
 * Shows the user's exchange records and lottery records under two tabs. Each tab has its own list
 * view, adapter, next page number, loaded flag and last scroll index. int_flag says which tab is
 * current, and incoming results are applied to the tab that was current when the request was sent.
 */
public class UserPointsRecordActivity extends WccActivity
{
    private static final String TAG = "UserPointsRecordActivity";
	
	private Button btn_back;
	private TextView tv_title;
	
	private WccTabBar wccTabBar;
	private FrameLayout fl_exchange, fl_prize;
	private PullRefreshListView listview_exchange;
	private PullRefreshListView listview_prize;
	private listAdapter_userPointRecord adapter_exchange;
	private listAdapter_userPointRecord adapter_award;
	
	/**
	 * Used in three places: as the tab tags ("1" and "2", parsed in showContent), as the AwardType
	 * sent in requests, and as the adapter's type.
	 */
	public final static int Exchanges = 1;
	public final static int Lottery = 2;
	/**
	 * The tab now on screen. It changes only when a different tab is clicked, and showNoInfo and
	 * the failure toast read it.
	 */
	private int int_flag = Exchanges;
	/**
	 * Copied from int_flag each time a request is sent, so a result arriving after a tab switch
	 * still fills the list that asked for it.
	 */
	private int request_flag = Exchanges;
	private Handler handler;
	private DataProvider dataprovider;
	/**
	 * Replaced in onCreate by this activity's hashCode as a string. The same hash registers the
	 * handler, names the DataProvider agent read in the handler, and is freed in onDestroy.
	 */
	private String key="";
	private ProgressDialog pDialog;
	private Intent intent;
	private String str_back;
	
	private ListPageAble<AwardItemInfo> list_exchange;
    private ListPageAble<AwardItemInfo> list_award;
    
    /**
     * Becomes true once a non-empty result has filled that tab. While false, showing the tab
     * starts a fetch, and startGetData resets that tab's scroll index to 0.
     */
    private boolean getExchanged = false;
    private boolean getAwarded = false;
    /**
     * The page number to send in the next request, replaced by getNextRemotePageNum after each
     * result and again in onMore.
     */
    private int pageNum_exchange = 1;
    private int pageNum_award = 1;
    
    /**
     * The position the list scrolls to when the next result arrives, then set to that result's
     * size. For example, a result of 10 items scrolls to 0 and stores 10, so the following result
     * scrolls to position 10.
     */
    private int last_exchange_index = 0;
    private int last_prize_index = 0;
    /**
     * Handled in the handler by showing a no-record toast for the tab on screen.
     */
    public final static int GET_AWARDRECORD_FAIL = 101;
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpointsrecord);
		
		key = hashCode()+"";
		intent = this.getIntent();
		// Must be read before findViews, which picks the back button's label from it.
		str_back = intent.getStringExtra("back_name");
		// Handler callbacks read result agents from this provider, so it must be set before any
		// request is sent.
		dataprovider = ((WccApplication)this.getApplication()).getDataProvider();
		
		findViews();
		setListeners();
		initializeTabBar();
		
		// Shown on TabChanged and dismissed on PageChanged messages. Cancelling it closes the
		// whole activity rather than just hiding the dialog.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取记录信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		
		// Created in onCreate with no looper argument, so it runs on the main thread and may touch
		// views directly.
		handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try 
				{
					switch (msg.what) 
					{
						case MessageConstant.SearchFinished :
						{
							// Only handles results whose arg1 matches the DataType of 54 that
							// startGetData puts in every request.
							if(54 == msg.arg1)
							{
							    UserAwardInfo mUserAwardInfo = dataprovider.getUserAwardInfoAgent(key).getCurData();
	                            if(null == mUserAwardInfo)
	                            {
	                            	showNoInfo();
	                                break;
	                            }
	                            // "0" fills a list, "100" goes to MainActivity.loginException, and
	                            // any other value shows a no-record toast.
	                            String mErrorType = mUserAwardInfo.getErrorType();
	                            if("0".equals(mErrorType))
	                            {
	    						    // The result goes to the tab that was current when the
	    						    // request was sent, even if the user has switched tabs
	    						    // while it was pending.
	    						    if (Exchanges == request_flag)
	    						    {
	    						        list_exchange = mUserAwardInfo.getExchanges();
	    						        // A null or empty page only shows a toast. The adapter,
	    						        // page number and loaded flag stay unchanged, so rows
	    						        // already shown remain.
	    						        if(list_exchange != null && list_exchange.getSize() > 0)
	    						        {
	    						        	int int_size = list_exchange.getSize();
	    						        	listview_exchange.setNoMoreData(list_exchange.isNoMoreDatas());
	    						        	listview_exchange.setDataSize(int_size);
	    		        				    // Always true here because of the size check above.
	    		        				    // Setting the flag stops later visits to this tab from
	    		        				    // fetching again.
	    		        				    if(int_size > 0)
	    		        				    {
	    		        					    getExchanged = true;
	    		        				    }
	        								
	    		        				    pageNum_exchange = list_exchange.getNextRemotePageNum();
	    		        				    List<AwardItemInfo> mList = list_exchange.getDatas();
	    		        				    if(mList != null)
	    		        				    {
	    									    // toArray hands the adapter a new array, so later
	    									    // changes to list_exchange appear only after another
	    									    // setData call.
	    									    adapter_exchange.setData(mList.toArray());
	    									    adapter_exchange.notifyDataSetChanged();
	    									    listview_exchange.onComplete();
	    									    // Scrolls to the size stored by the previous result,
	    									    // then stores this result's size for the next one.
	    									    listview_exchange.scrollToPosition(last_exchange_index);
	    									    last_exchange_index = int_size;
	    		        				    }
	                                    }
								        else
								        {
								        	Toast.makeText(UserPointsRecordActivity.this, "暂无兑换记录信息!", Toast.LENGTH_SHORT).show();
								        }
	                                }
								    else if(Lottery == request_flag)
								    {
								        // Same steps as the exchange branch, applied to the
								        // lottery list, adapter and counters.
								        list_award = mUserAwardInfo.getAwards();
								        if(list_award != null && list_award.getSize() > 0)
								        {
								        	int int_size = list_award.getSize();
								        	listview_prize.setNoMoreData(list_award.isNoMoreDatas());
								        	listview_prize.setDataSize(int_size);
							        	    if(int_size > 0)
							        	    {
							        		    getAwarded = true;
							        	    }
								        	
							        	    pageNum_award= list_award.getNextRemotePageNum();
							        	    List<AwardItemInfo> mList = list_award.getDatas();
							        	    if(mList != null)
							        	    {
							                    adapter_award.setData(mList.toArray());
							                    adapter_award.notifyDataSetChanged();
							                    listview_prize.onComplete();
											    listview_prize.scrollToPosition(last_prize_index);
											    last_prize_index = int_size;
							        	    }
	        							}
	        							else
	        							{
	        								Toast.makeText(UserPointsRecordActivity.this, "暂无奖品记录信息!", Toast.LENGTH_SHORT).show();
	        							}
								    }
                                }
	                            else if("100".equals(mErrorType))
	                            {
	                            	MainActivity.loginException(UserPointsRecordActivity.this, true, 
	                            			false, false, false);
	                            }
	                            else
	                            {
                            	    // The message follows int_flag, the tab on screen, and not
                            	    // necessarily the tab whose request failed.
                            	    showNoInfo();
	                            }
							}
							break;
						}
						case GET_AWARDRECORD_FAIL:
						{
							if (Exchanges == int_flag) 
							{
								Toast.makeText(UserPointsRecordActivity.this, "暂无兑换记录信息!",
										Toast.LENGTH_SHORT).show();
							}
							else if (Lottery == int_flag) 
							{
								Toast.makeText(UserPointsRecordActivity.this,
										"暂无中奖记录信息!", Toast.LENGTH_SHORT).show();
							}
							break;
						}
						case MessageConstant.TabChanged :
						{
							if(pDialog != null)
							{
								pDialog.show();
							}
							break;
						}
						// Clears only the exchange flag, so the next time the exchange tab is
						// shown it fetches again. The lottery tab keeps its data.
						case MessageConstant.ReloadUserAwardRecord:
						{
							getExchanged = false;
							break;
						}
						case MessageConstant.PageChanged :
						{
							if(pDialog != null)
							{
								pDialog.dismiss();
							}
							break;
						}
					}
				} 
				catch (Exception e) 
				{
							
				}
			}
		};
		((WccApplication) getApplication()).getHardware().RegisterHandler(handler, this.hashCode());
	}
	
	protected void onResume()
	{
		super.onResume();
		// On the first resume this builds and fetches the default exchange tab. Later resumes
		// fetch only for a tab that has not loaded yet.
		showContentView(int_flag);
	}
	
	/**
	 * Releases the DataProvider agent stored under key, which holds the results the handler reads.
	 */
	protected void onDestroy()
	{
		//destroy data
		dataprovider.freeAgent(key);
		super.onDestroy();
	}
	
	private void findViews()
	{
		btn_back = (Button) findViewById(R.id.btn_userpointsrecord_back);
		tv_title = (TextView) findViewById(R.id.tv_userpointsrecord_titlename);
		
		wccTabBar = (WccTabBar) findViewById(R.id.tabbar_pointsrecord);
		fl_exchange = (FrameLayout) findViewById(R.id.fL_userpointsrecord_exchange);
		fl_prize = (FrameLayout) findViewById(R.id.fL_userpointsrecord_prize);
		
		// Only the extra value "back" gives the back label. Any other value, including a missing
		// one, gives the home label.
		if("back".equals(str_back))
		{
			btn_back.setText("返回");
		}
		else
		{
			btn_back.setText("首页");
		}
		tv_title.setText("我的记录");
	}
	
	private void setListeners()
	{
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	private void initializeTabBar() 
	{
		// The tags "1" and "2" must parse to Exchanges and Lottery, because showContent compares
		// the parsed tag with int_flag.
		wccTabBar.addTab("兑换", -1, "1",
				new MyTabClickListener(wccTabBar, "1"));

		wccTabBar.addTab("中奖", -1, "2",
				new MyTabClickListener(wccTabBar, "2"));
		
		// Called after both tabs are added.
		wccTabBar.setFillTabDone();
	}
	private class MyTabClickListener extends WccTabBar.TabClickListener 
	{
		protected MyTabClickListener(WccTabBar bar, String tag) 
		{
			// A qualified superclass constructor call, needed because TabClickListener is an inner
			// class of WccTabBar and needs an enclosing bar instance.
			bar.super(tag);
		}

		public void showContent(String tag) 
		{
			int int_tag = DataConverter.parseInt(tag);
			// Clicking the tab already on screen does nothing, so it never sends a duplicate
			// request.
			if (int_flag != int_tag) 
			{
				int_flag = int_tag;
				showContentView(int_tag);
			}
		}
	}
	
	/**
	 * Each tab's list view and adapter are created once and kept. Every call then shows one frame,
	 * hides the other, and puts the list back in its frame.
	 */
	private void showContentView(int status)
    {
        if (Exchanges == status)
        {
            fl_exchange.setVisibility(View.VISIBLE);
            fl_prize.setVisibility(View.GONE);
            if (listview_exchange == null)
    		{
    			listview_exchange = new PullRefreshListView(
    					UserPointsRecordActivity.this, 10, false, true);
    			if (adapter_exchange == null) 
    			{
    				// Type 1 equals Exchanges, which makes the adapter show the exchange block in
    				// each row.
    				adapter_exchange = new listAdapter_userPointRecord(
    						UserPointsRecordActivity.this, 1);
    			}
    			listview_exchange.setAdapter(adapter_exchange);
    			listview_exchange.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
    			{
    				public void onRefresh()
    				{
    					Log.e(TAG, "*******UserPointsRecordActivity listview_exchange onRefresh");
    				}
    				public void onMore() 
    				{
    					Log.e(TAG, "*******UserPointsRecordActivity listview_exchange onMore");
    					// Reads the next page from the last result stored in list_exchange before
    					// requesting, so a result must have arrived first.
    					pageNum_exchange = list_exchange.getNextRemotePageNum();
    					Log.e(TAG, "******listview_exchange onMore pageNum_exchange::"+pageNum_exchange);
    					startGetData();
    				}
    				public void onScroll(int visibleItemCount, int totalItemCount, int visibles) 
    				{
    				}
					public void onGetPageData()
					{
						Log.e(TAG, "*******UserPointsRecordActivity listview_exchange onGetPageData");
					}
    			});
    		}
            // Android refuses to add a view that already has a parent, so the frame is cleared
            // before the same list view is added again.
            fl_exchange.removeAllViews();
            fl_exchange.addView(listview_exchange);
            if(!getExchanged)
            {
            	startGetData();
            }
        }
        else if (Lottery == status)
        {
            fl_prize.setVisibility(View.VISIBLE);
            fl_exchange.setVisibility(View.GONE);
            if (listview_prize == null)
    		{
    			listview_prize = new PullRefreshListView(
    					UserPointsRecordActivity.this, 10, false, true);
    			if (adapter_award == null) 
    			{
    				// Type 2 equals Lottery, which makes the adapter show the prize block.
    				adapter_award = new listAdapter_userPointRecord(
    						UserPointsRecordActivity.this, 2);
    			}
    			listview_prize.setAdapter(adapter_award);
    			listview_prize.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
    			{
    				public void onRefresh()
    				{
    					Log.e(TAG, "*******UserPointsRecordActivity listview_prize onRefresh");
    				}
    				public void onMore() 
    				{
    					Log.e(TAG, "*******UserPointsRecordActivity listview_prize onMore");
    					// Same paging as the exchange tab, using the last lottery result.
    					pageNum_award = list_award.getNextRemotePageNum();
    					Log.e(TAG, "******listview_prize onMore pageNum_award::"+pageNum_award);
    					startGetData();
    				}
    				public void onScroll(int visibleItemCount, int totalItemCount, int visibles) 
    				{
    				}
					public void onGetPageData()
					{
						Log.e(TAG, "*******UserPointsRecordActivity listview_prize onGetPageData");
					}
    			});
    		}
            fl_prize.removeAllViews();
            fl_prize.addView(listview_prize);
            if(!getAwarded)
            {
            	startGetData();
            }
        }
    }
	
	/**
	 * Builds a request for whichever tab int_flag names and posts it, and the answer comes back
	 * later as a SearchFinished message.
	 */
	private void startGetData()
	{
		// Both checks run on every call, so each tab that has not loaded yet gets its scroll index
		// reset, whichever tab is being requested.
		if(!getExchanged)
		{
			//reset the last scroll position
			last_exchange_index = 0;
		}
		if(!getAwarded)
		{
			//reset the last scroll position
			last_prize_index = 0;
		}
		
		WccMapCache cache = new WccMapCache();
		// Records which tab this request is for, so the handler can send the result to the right
		// list.
		request_flag = int_flag;
		if(int_flag == Exchanges)
		{
			// AwardType goes in as an int, while PageNum goes in as a string.
			cache.put("AwardType", Exchanges);
			cache.put("PageNum", pageNum_exchange+"");
		}
		else if(int_flag == Lottery)
		{
			cache.put("AwardType", Lottery);
			cache.put("PageNum", pageNum_award+"");
		}
		// MapKey names the DataProvider agent the handler reads from, Callback is the handler that
		// receives SearchFinished, and DataType must equal the arg1 the handler checks.
		cache.put("MapKey", key);
		cache.put("Callback", handler);
		cache.put("DataType", 54);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	private void showNoInfo()
	{
        if (Exchanges == int_flag)  
        {
	        Toast.makeText(UserPointsRecordActivity.this, "暂无兑换记录信息!", Toast.LENGTH_SHORT).show();
        }
        else if (Lottery == int_flag)  
        {
    	    Toast.makeText(UserPointsRecordActivity.this, "暂无奖品记录信息!", Toast.LENGTH_SHORT).show();
        }
	}
	/**
	 * Caches the view lookups for one row layout. It is stored as the row's tag and read back when
	 * the row is reused.
	 */
	public final class ViewHolder 
	{
		public LinearLayout layout;
		
		public LinearLayout layout_exchange;
        public TextView tv_exchange_name;
        public TextView tv_exchange_time;
        
        public LinearLayout layout_award;
        public TextView tv_award_name;
        public TextView tv_award_time;
        
        public LinearLayout layout_type1;//姓名,电话
        public TextView tv_type1_name;
        public TextView tv_type1_phone;
        
        public LinearLayout layout_type3;//姓名,电话,地址
        public TextView tv_type3_name;
        public TextView tv_type3_phone;
        public TextView tv_type3_address;
        
        /**
         * Has no text fields; getView only shows or hides this block.
         */
        public LinearLayout layout_type2;
        
        public TextView tv_state;
        
        public LinearLayout layout_key;
        public TextView tv_key;
        
        public LinearLayout layout_code;
        public TextView tv_code;
        
        public LinearLayout layout_password;
        public TextView tv_password;
	}
	/**
	 * Binds AwardItemInfo items to rows. type chooses between the exchange block and the prize
	 * block, and each item's own fields choose the key, code, password and recipient blocks.
	 */
	public class listAdapter_userPointRecord extends BaseAdapter
	{
		int type = 1;
		/**
		 * Set by setData. While it is null the adapter reports no rows.
		 */
		Object[] data;
		/**
		 * Shared by all rows and reassigned on every getView call, so it only refers to the row
		 * being bound at that moment.
		 */
		ViewHolder viewHolder;
		Context context;
		LayoutInflater mInflater;

		public void setData(Object[] data) 
		{
			this.data = data;
		}

		public Object[] getData() 
		{
			return data;
		}

		public listAdapter_userPointRecord(Context context, int type) 
		{
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.type = type;
		}
		
		public int getCount() 
		{
			return data == null ? 0 : data.length;
		}

		/**
		 * Returns null for a null array or a position outside the array, instead of throwing an
		 * exception.
		 */
		public Object getItem(int position)
		{
			if(data != null)
			{
				if((position >= 0)&&(position<data.length))
				{
					return data[position];
				}
			}
			return null;
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int arg0) 
		{
			return 0;
		}

		/**
		 * Returns null when there is no data, the position is out of range, or the item is null.
		 * Otherwise it inflates a new row or reuses the given one, then binds the item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view;
			AwardItemInfo acviteItemInfo = null;
			if(data != null)
			{
				if((position >= 0)&&(position<data.length))
				{
					if(data != null)
					{
						// The array comes from getDatas of a ListPageAble of AwardItemInfo, so
						// each element can be cast.
						acviteItemInfo = (AwardItemInfo) data[position];
					}
					if(acviteItemInfo != null)
					{
						String str_name = acviteItemInfo.getName();//exchange prize name
						String str_time = acviteItemInfo.getAwardTime();//exchange prize time
						
						String str_composite_name = acviteItemInfo.getMyName();//composite name
						String str_composite_phone = acviteItemInfo.getMyPhone();//composite phone
						String str_composite_address = acviteItemInfo.getMyAddress();//composite address
						
						String str_status = acviteItemInfo.getStatus();//status
						
						int int_type = acviteItemInfo.getType();//composite type, 1:name/phone 2:none 3 or 0:name/phone/address
						String str_key = acviteItemInfo.getKey();
						String str_code = acviteItemInfo.getTicketID();
						String str_password = acviteItemInfo.getPassword();
						
						// A new row is inflated and its lookups cached. A reused row gets its
						// cached holder back from the tag.
						if (convertView == null)
						{
							view = mInflater.inflate(R.layout.userinfoawardrecord_item, null);
							
							viewHolder = new ViewHolder();
							viewHolder.layout = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item);
							
							viewHolder.layout_exchange = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_exchange);
							viewHolder.tv_exchange_name = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_exchange_content);
							viewHolder.tv_exchange_time = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_exchange_time);
							
							viewHolder.layout_award = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_prize);
							viewHolder.tv_award_name = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_prize_content);
							viewHolder.tv_award_time = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_prize_time);
							
							//姓名,电话
							viewHolder.layout_type1 = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_type1);
							viewHolder.tv_type1_name = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_name_type1);
							viewHolder.tv_type1_phone = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_phone_type1);
							
							viewHolder.layout_type2 = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_type2);
							
							//姓名,电话,地址
							viewHolder.layout_type3 = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_type3);
							viewHolder.tv_type3_name = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_name_type3);
							viewHolder.tv_type3_phone = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_phone_type3);
							viewHolder.tv_type3_address = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_address_type3);
							
							viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_state);
							
							viewHolder.layout_key = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_key);
							viewHolder.tv_key = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_key);
							viewHolder.layout_code = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_code);
							viewHolder.tv_code = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_code);
							viewHolder.layout_password = (LinearLayout) view.findViewById(R.id.lL_userinfoawardrecord_item_password);
							viewHolder.tv_password = (TextView) view.findViewById(R.id.tv_userinfoawardrecord_password);
							
							view.setTag(viewHolder);
						}
						else 
						{
							view = convertView;
							viewHolder = (ViewHolder) view.getTag();
						}
						if(Exchanges == type)
						{
							viewHolder.layout_exchange.setVisibility(View.VISIBLE);
							viewHolder.layout_award.setVisibility(View.GONE);
							if(Validator.isEffective(str_name))
							{
								viewHolder.tv_exchange_name.setText(str_name);//兑换的礼品
								
							}
							else
							{
								viewHolder.tv_exchange_name.setText("暂无");
							}
							if(Validator.isEffective(str_time))
							{
								viewHolder.tv_exchange_time.setText(str_time);//兑换的时间
							}
							else
							{
								viewHolder.tv_exchange_time.setText("暂无");
							}
						}
						else if(Lottery == type)
						{
							viewHolder.layout_exchange.setVisibility(View.GONE);
							viewHolder.layout_award.setVisibility(View.VISIBLE);
							// The visibility set here is replaced by the key check below, so
							// whether the key row shows depends only on the key.
							viewHolder.layout_key.setVisibility(View.VISIBLE);
							if(Validator.isEffective(str_name))
							{
								viewHolder.tv_award_name.setText(str_name);//奖品名称
							}
							else
							{
								viewHolder.tv_award_name.setText("暂无");
							}
							if(Validator.isEffective(str_time))
							{
								viewHolder.tv_award_time.setText(str_time);//中奖的时间
							}
							else
							{
								viewHolder.tv_award_time.setText("暂无");
							}
						}
						// The key, code and password rows are shown only when a value passes
						// Validator.isEffective, and hidden otherwise. This matters because a
						// reused row may still show values from the item it held before.
						if(Validator.isEffective(str_key))
						{
							viewHolder.layout_key.setVisibility(View.VISIBLE);
							viewHolder.tv_key.setText(str_key);
						}
						else
						{
							viewHolder.layout_key.setVisibility(View.GONE);
						}
						
						if(Validator.isEffective(str_code))
						{
							viewHolder.layout_code.setVisibility(View.VISIBLE);
							viewHolder.tv_code.setText(str_code);
						}
						else
						{
							viewHolder.layout_code.setVisibility(View.GONE);
						}
						if(Validator.isEffective(str_password))
						{
							viewHolder.layout_password.setVisibility(View.VISIBLE);
							viewHolder.tv_password.setText(str_password);
						}
						else
						{
							viewHolder.layout_password.setVisibility(View.GONE);
						}
						
						// 1 shows the name and phone block, 2 shows the block with no fields, and
						// 3 or 0 shows the name, phone and address block. Any other value changes
						// none of the three, so they stay as the reused row left them.
						if(1 == int_type)//姓名,电话
						{
							if(Validator.isEffective(str_composite_name))
							{
								viewHolder.tv_type1_name.setText(str_composite_name);//收件人姓名
							}
							else
							{
								viewHolder.tv_type1_name.setText("暂无");
							}
							if(Validator.isEffective(str_composite_phone))
							{
								viewHolder.tv_type1_phone.setText(str_composite_phone);//收件人电话
							}
							else
							{
								viewHolder.tv_type1_phone.setText("暂无");
							}
							viewHolder.layout_type1.setVisibility(View.VISIBLE);
							viewHolder.layout_type2.setVisibility(View.GONE);
							viewHolder.layout_type3.setVisibility(View.GONE);
						}
						else if(2 == int_type)
						{
							viewHolder.layout_type1.setVisibility(View.GONE);
							viewHolder.layout_type2.setVisibility(View.VISIBLE);
							viewHolder.layout_type3.setVisibility(View.GONE);
						}
						else if((3 == int_type)||(int_type == 0))//姓名,电话,地址
						{
							if(Validator.isEffective(str_composite_name))
							{
								viewHolder.tv_type3_name.setText(str_composite_name);//收件人姓名
							}
							else
							{
								viewHolder.tv_type3_name.setText("暂无");
							}
							if(Validator.isEffective(str_composite_phone))
							{
								viewHolder.tv_type3_phone.setText(str_composite_phone);//收件人电话
							}
							else
							{
								viewHolder.tv_type3_phone.setText("暂无");
							}
							if(Validator.isEffective(str_composite_address))
							{
								viewHolder.tv_type3_address.setText(str_composite_address);//收件人地址
							}
							else
							{
								viewHolder.tv_type3_address.setText("暂无");
							}
							viewHolder.layout_type1.setVisibility(View.GONE);
							viewHolder.layout_type2.setVisibility(View.GONE);
							viewHolder.layout_type3.setVisibility(View.VISIBLE);
						}
						
						if(Validator.isEffective(str_status))
						{
							viewHolder.tv_state.setText(str_status);//兑换或中奖状态
						}
						else
						{
							// A status that fails the check is shown with the same placeholder as
							// the other empty fields.
							viewHolder.tv_state.setText("暂无");
						}
					}
					else
					{
						Log.d(TAG, "acviteItemInfo is null");
						// A null element in the array produces no row view.
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
			return view;
		}
	}
}
