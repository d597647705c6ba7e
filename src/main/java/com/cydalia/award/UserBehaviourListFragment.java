/*
 * Shows two paged lists of user behaviour records, one per tab (ids 1 and 2), each in its own
 * FrameLayout with its own PullRefreshListView and adapter. A request goes out as a RequireData
 * message to the application handler. It carries this fragment's Handler as the callback and a map
 * key built from mKey, "@" and the tab id. When a SearchFinished message with arg1 92 comes back,
 * the handler reads that tab's agent from DataProvider and passes its sheet to showContent.
 * int_flag holds the selected tab and picks the key, page counter and list at every step.
 * onDestroy frees both agents and unregisters the handler that onCreate registered.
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
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserBehaviorSheet;
import com.cydalia.datacenter.UserBehaviorSheetAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class UserBehaviourListFragment extends BaseFragment {
	final String TAG="UserBehaviourListFragment";
	
	/**
	 * Tab ids, also used as the suffix of agent map keys and as BehaviorSheetType; the tab bar
	 * receives them as the tags "1" and "2".
	 */
	public static final int Exchanges =1;
	public static final int  Award =2;  
	
	private WccTitleBar titleBar;
	private WccTabBar wccTabBar;
	
	private PullRefreshListView listview_exchange;
	private PullRefreshListView listview_award;

	private FrameLayout fl_exchange;
	private FrameLayout fl_prize;
	
	private ImageTextView failview;
	
	private WccListAdapter adapter_exchange;
	private WccListAdapter adapter_award;
	
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	private Context mContext;
	private String mKey;
	
	/**
	 * Per-tab page counters. Refresh and the first load of a tab reset them to 1, and onMore sets
	 * them to the page number the list supplies; SHOW_DIALOG only shows progress while the current
	 * tab's counter is 1.
	 */
	private int pageNum_exchange = 1;
	private int pageNum_award = 1;
	
	/**
	 * Tab id restored from saved state (saved from int_flag); it is only used to choose which tab
	 * the tab bar marks as selected.
	 */
	private int backTab;
	/**
	 * Currently selected tab id; startGetData, the SearchFinished case and showContent all branch
	 * on it.
	 */
	private int int_flag=1;   //Default is exchange
    
    private ProgressDialog mProDialog;
    
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setActTag(38);
		
		if (savedInstanceState != null)
		{
			backTab = savedInstanceState.getInt("backTab");
		}
		else{
			backTab = Exchanges;
		}
		
        // Per-instance prefix for the agent keys, so "@1" and "@2" agents belong to this fragment;
        // it is also the payload of RequireCancel.
        mKey = ""+ hashCode();
		imagesnotifyer = new ImagesNotifyer();
		
		initProgressDialog();
		
        handler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg) 
        	{
        		try{
        			switch(msg.what)
        			{
		               case MessageConstant.ImageChanged:
		                    imagesnotifyer.UpdateView((String)msg.obj);
		                break;
		                case MessageConstant.SearchFinished:
		                	
		                	// Only results for data type 92, the type startGetData requests, are
		                	// read. For example, with int_flag 2 the agent under mKey+"@2" is
		                	// read.
		                	if (msg.arg1 == 92)
		                	{
		                		if(Exchanges==int_flag)   //Get Exchage data
		                		{
				            		UserBehaviorSheetAgent exchangeagent = DataProvider.getInstance(mContext).getUserBehaviorSheetAgent(mKey + "@"+Exchanges);
				            		UserBehaviorSheet exchangesheet = (UserBehaviorSheet)exchangeagent.getCurData();	
				            		showContent(exchangesheet,exchangeagent.hasError());
				            		
		                		}else if(Award==int_flag)
		                		{
				            		UserBehaviorSheetAgent awardagent = DataProvider.getInstance(mContext).getUserBehaviorSheetAgent(mKey + "@"+Award);
				            		UserBehaviorSheet awardsheet = (UserBehaviorSheet)awardagent.getCurData();	
				            		showContent(awardsheet,awardagent.hasError());

		                		}
		                	}
		                break;
		                case MessageConstant.DataChanged:
		                	// The title bar's right-side count is the sum of the new support and
		                	// expert consult message counts, passed through checkMessageNum.
		                	titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum((WccConfigure.getNewSupportMessageNum(mContext) + WccConfigure.getTotalExpertConsultMessageNum(mContext))));
		                break;
		            	case MessageConstant.SHOW_DIALOG:
		            		if(mProDialog != null)
		            		{
		            			// Progress only shows for the first page of the current tab; for
		            			// example, pageNum_award 3 on tab 2 shows nothing.
		            			if(pageNum_exchange ==1 && int_flag == 1)
		            			{
		               				mProDialog.show();
		            			}else if(pageNum_award ==1 && int_flag ==2)
		            			{
			            			mProDialog.show();
		            			}
		            		}
		            		break;
		            	case MessageConstant.CLOSE_DIALOG:
		            		if(mProDialog != null && mProDialog.isShowing())
		            		{
		            			mProDialog.dismiss();
		            		}
		            		break;
   		        	}
                        
        			super.handleMessage(msg);   
        		}catch(Exception e)
        		{
        			e.printStackTrace();
        		}
        	}
        };
        
        // Registered under hashCode(); onDestroy unregisters with the same key.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootview = null;

		// With no container, no view is inflated, no view fields are set and no data is requested.
		if(container == null)
			return rootview;
		
		rootview = inflater.inflate(R.layout.userpointsrecord, container, false);
		titleBar = (WccTitleBar) rootview.findViewById(R.id.titlebar);
		failview = (ImageTextView) rootview.findViewById(R.id.failview);
		wccTabBar = (WccTabBar)rootview.findViewById(R.id.tabbar_pointsrecord);
		
		fl_exchange = (FrameLayout)rootview.findViewById(R.id.fL_userpointsrecord_exchange);
		fl_prize = (FrameLayout)rootview.findViewById(R.id.fL_userpointsrecord_prize);
		
		// The containers are emptied before the init methods each add a newly built list view.
		fl_exchange.removeAllViews();
		fl_prize.removeAllViews();
		
		showTitleBar();
		initializeTabBar();
		initExchangeListView();
		initAwardListView();
		makeFailView();
		
		// The first request is for whichever tab int_flag names.
		startGetData();
        
		return rootview;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The saved int_flag comes back as backTab, so a recreated fragment marks the same tab.
		outState.putInt("backTab", int_flag);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
        if(WccConfigure.isOnlineSupportEnable(mContext,getActTag()))
        {
            titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum((WccConfigure.getNewSupportMessageNum(mContext) + WccConfigure.getTotalExpertConsultMessageNum(mContext))));
       		// Upload manager instance 108 is restarted; if restart returns false, it is started
       		// with the application context.
       		if(!UploadManager.getInstance(108).restart())
       		{
           		UploadManager.getInstance(108).start(getActivity().getApplicationContext(), "", 108);
       		}
        }
	}
	
	private void initProgressDialog()
	{
		mProDialog =  new ProgressDialog(mContext);
	    mProDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u699c\u5355\u4fe1\u606f");
	    mProDialog.setCancelable(true);
	    mProDialog.setCanceledOnTouchOutside(false);
	    // Cancelling sends RequireCancel with mKey and shows the fail view, whose click handler
	    // retries through startGetData.
	    mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

	    	@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
	    	
	    });
		
	}
	
    
	private void showTitleBar()
	{
		// Initialize the Title Bar
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitle("\u83b7\u5956\u699c\u5355");
		titleBar.setLeftOperation("\u8fd4\u56de", new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				getActivity().finish();
			}
		});
		
			// The right-hand button opens OnlineSupportActivity, passing this fragment's act tag,
			// and adds a report entry; it exists only when online support is enabled for this tag.
			if(WccConfigure.isOnlineSupportEnable(mContext,getActTag()))
			{
				titleBar.setRightOperation(getResources().getString(R.string.title4interaction),  new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						try
						{
							Intent intent = new Intent(mContext,OnlineSupportActivity.class);
							intent.putExtra("FromActTag",getActTag());
							startActivity(intent);
                           	WccReportManager.getInstance(mContext).addReport(mContext, "Access.service", "supermarketfruit", "9");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
	}
	
	private void initializeTabBar()
	{
		wccTabBar.addTab("\u5151\u6362",-1,"1",new MyTabClickListener(wccTabBar,"1"));
		wccTabBar.addTab("\u62bd\u5956",-1,"2",new MyTabClickListener(wccTabBar,"2"));
		
		// Marks as selected the tab whose tag string equals backTab, for example "1".
		wccTabBar.setFillTabDone(""+backTab);
	}
	
	/**
	 * Parses the clicked tag to an int and switches only when it differs from int_flag, so tapping
	 * the already selected tab does not refetch.
	 */
	private class MyTabClickListener extends WccTabBar.TabClickListener
	{
        protected MyTabClickListener(WccTabBar wccTabBar,String TAG) 
        {
			// TabClickListener is an inner class of WccTabBar, so its constructor needs a
			// qualifying WccTabBar instance.
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag)
		{
			int index = DataConverter.parseInt(Tag);
			if (int_flag != index)
			{
				int_flag = index;
				showSwitchContentView(index);
			}
		}
	}

	
	
	private void initExchangeListView()
	{
		// Both lists share this fragment's handler and imagesnotifyer. The list view is rebuilt on
		// every onCreateView, but the adapter is created only once per fragment.
		listview_exchange = new PullRefreshListView(mContext,30,false,true);	

	        // Create and assign the adapter for the data displaying
			if (adapter_exchange == null)
			{
				adapter_exchange = new WccListAdapter(LayoutInflater.from(mContext),
				            								handler,
				            								imagesnotifyer,
				            								WccViewHolder.HolderType.Behavior,
				            								true);
			}
			listview_exchange.setAdapter(adapter_exchange);
			
			listview_exchange.setFootMode(2);
			
			//Add the list in the fragment's Framelayout
			fl_exchange.addView(listview_exchange);
	}
	
	private void initAwardListView()
	{
		listview_award = new PullRefreshListView(mContext,30,false,true);	
		
			if(adapter_award ==null )
			{
				adapter_award = new WccListAdapter(LayoutInflater.from(mContext),
						handler,
						imagesnotifyer,
						WccViewHolder.HolderType.Behavior,
						true);
			}
			listview_award.setAdapter(adapter_award);
			
			listview_award.setFootMode(2);
			
			fl_prize.addView(listview_award);
	}
	
	private void makeFailView()
	{
		setFailView(failview,new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				hideFailView();
                startGetData();
			}
		}
		);
	}
	
	@Override
	public void startGetData() 
	{
		// Sends Callback, DataType 92, MapKey, BehaviorSheetType and PageNum as a string. If
		// int_flag is neither 1 nor 2, only Callback and DataType are sent.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",92);
		
		if (int_flag == Exchanges)
		{
			mapArgs.put("MapKey", mKey + "@"+Exchanges);
			mapArgs.put("BehaviorSheetType", 1);  //Exchanges == 1
			mapArgs.put("PageNum",""+pageNum_exchange);
		} 
		else if (int_flag == Award)
		{
			mapArgs.put("MapKey", mKey + "@"+Award);
			mapArgs.put("BehaviorSheetType", 2);  //Award == 2
			mapArgs.put("PageNum",""+pageNum_award);
			
		}
	
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Shows the tab's frame first, then fetches page 1 only if the tab's last result had no rows.
	 * Switching back to a tab that already holds rows just shows them.
	 */
	private void showSwitchContentView(int index)
	{
		showListViewByIndex(index);
		
		if(Exchanges==index)
		{
			if (!getExchanged)
			{
				pageNum_exchange = 1;
				startGetData();
			}
		}else if(Award==index)
		{
			if(!getAwarded)
			{
				pageNum_award =1;
				startGetData();
			}
		}
	}
	
	
	
	
	/**
	 * Set true when the tab's latest result had rows and false when it was empty;
	 * showSwitchContentView reads them to skip refetching.
	 */
	private boolean getExchanged = false;
	private boolean getAwarded = false;
	
	private void showListViewByIndex(int index)
	{
		if (Exchanges == index)
		{
			fl_exchange.setVisibility(View.VISIBLE);
			fl_prize.setVisibility(View.GONE);
		}

		else if (Award == index)
		{
			fl_exchange.setVisibility(View.GONE);
			fl_prize.setVisibility(View.VISIBLE);
		}
		
	}
	

	
	/**
	 * Error type "0" routes the sheet to the current tab's content method. "100" hands off to
	 * MainActivity.loginException. Any other code hides the current frame and shows the fail view
	 * with fixed text and no toast. A null sheet hides the frame and shows the fail view with the
	 * agent's error flag.
	 */
	private void showContent(UserBehaviorSheet userActiveInfo, boolean haserror)
	{
		if (userActiveInfo != null)
		{
			String str_error = userActiveInfo.getErrorType();
			if ("0".equals(str_error))
			{
				if (int_flag == Exchanges)
				{
					showExchangeContent(userActiveInfo, haserror);
				}
				else if (int_flag == Award)
				{
					showAwardContent(userActiveInfo, haserror);
				}
			}
			else if("100".equals(str_error))
			{
				MainActivity.loginException((Activity)this.mContext, false, true,false,false);
			}
			else
			{
		        hideLayoutByIndex(int_flag);
		        showFailViewNoToast(false, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55!");
			}
		}
		else
		{
	        hideLayoutByIndex(int_flag);
			showFailView(haserror);
		}
	}
	
	private void hideLayoutByIndex(int index)
	{
		if (index == Exchanges)
		{
			fl_exchange.setVisibility(View.GONE);
		}
		else if(index == Award)
		{
			fl_prize.setVisibility(View.GONE);
		}
	}
	/**
	 * A sheet with rows marks tab 1 as loaded, shows its frame, gives the sheet to the list and
	 * completes the list's loading state with the error flag. An empty sheet hides the frame and
	 * clears the flag. The refresh listener is set again on every result, replacing the earlier
	 * one: pull-to-refresh restarts at page 1, and onMore requests the page the list passes in.
	 */
	private void showExchangeContent(UserBehaviorSheet userActiveInfo, boolean haserror)
	{
		if (userActiveInfo != null && userActiveInfo.size() > 0)
		{
			getExchanged = true;
			fl_exchange.setVisibility(View.VISIBLE);
			
			listview_exchange.setData(userActiveInfo);
			listview_exchange.onComplete(haserror);
		}
		else
		{
			fl_exchange.setVisibility(View.GONE);
			getExchanged = false;

			showFailViewNoToast(false, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55!");
		}
		
		listview_exchange.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
		   @Override
		   public void onRefresh()
		   {
			    pageNum_exchange = 1;
				startGetData();
		   }

			@Override
			public void onMore(int nextPageNum)
			{
				pageNum_exchange = nextPageNum;
				startGetData();
			}

			@Override
			public void onGetPageData() 
			{
			}
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				//Do nothing
			}
		});
	}
	
	/**
	 * Same flow as showExchangeContent for tab 2, using fl_prize, listview_award, getAwarded and
	 * pageNum_award.
	 */
	private void showAwardContent(UserBehaviorSheet userActiveInfo, boolean haserror)
	{
		if (userActiveInfo != null && userActiveInfo.size() > 0)
		{
			getAwarded = true;
			fl_prize.setVisibility(View.VISIBLE);
			
			listview_award.setData(userActiveInfo);
			listview_award.onComplete(haserror);
		}
		else
		{
			fl_prize.setVisibility(View.GONE);
			getAwarded = false;

			showFailViewNoToast(false, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55!");
		}
		
		listview_award.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
		   @Override
		   public void onRefresh()
		   {
			    pageNum_award =1;
				startGetData();
		   }

			@Override
			public void onMore(int nextPageNum)
			{
				pageNum_award = nextPageNum ;
				startGetData();
			}

			@Override
			public void onGetPageData() 
			{
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
			}
		});
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Teardown clears the image notifier and empties both containers. It frees both agents
		// under the same keys startGetData used, whether or not a tab was ever requested, then
		// unregisters the handler by hashCode().
		if (imagesnotifyer != null)
			imagesnotifyer.Clear();
		
		fl_exchange.removeAllViews();
		fl_prize.removeAllViews();

		DataProvider.getInstance(mContext).freeAgent(mKey+"@"+Exchanges);
		DataProvider.getInstance(mContext).freeAgent(mKey+"@"+Award);
		
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

	}
	
	

}
