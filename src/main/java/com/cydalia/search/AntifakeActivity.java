/*
 * Shows a paged list of anti-counterfeit entries for one category named in the launching intent.
 * startSearch posts a RequireData request of data type 13 with the category and a page number. On
 * SearchFinished the handler takes the sheet from the DataProvider agent registered under this
 * activity's key, and showAntifakes renders it. Pulling for more calls startSearch again for the
 * sheet's next remote page, and tapping an entry opens CommentsActivity. Cancelling the progress
 * dialog or destroying the activity cancels the request under the same key.
 */
package com.cydalia.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.PullRefreshListView;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.AntifakeItem;
import com.cydalia.datacenter.AntifakeSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;
import com.cydalia.util.WccMapCache;

public class AntifakeActivity extends SearchActivity
{
	private String TAG = "AntifakeActivity";
    private PullRefreshListView antifakeListView;
    private WccListAdapter antifakeAdapter;
    
    private String type;
    private String name;
    private AntifakeSheet antifakeSheet;
    
    private String key;
    private int mPageNum = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		type = intent.getStringExtra("antifake_type");
		name = intent.getStringExtra("antifake_name");
		titlebar.setTitle(name);
		
		key = "" + this.hashCode();
		searchContents.removeAllViews();
		// Until results arrive, the content area holds a retry view whose button reruns
		// startSearch.
		searchContents.addView(makeFailView(true, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				startSearch();
			}
		}));
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try {
					DataProvider dataprovider = ((WccApplication)getApplication()).getDataProvider();
					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
							// The sheet is replaced only for data type 13, but showAntifakes runs
							// for every SearchFinished and re-renders whichever sheet is held.
							if ( 13 == msg.arg1)
								antifakeSheet = (AntifakeSheet) dataprovider.getAntifakeSheetAgent(key).getCurData();
							showAntifakes();
						break;
						case MessageConstant.TabChanged:
							// The dialog is shown only while loading page 1, so fetching further
							// pages through onMore leaves the list usable.
							if(pd!=null&&(mPageNum==1))
							{
								pd.show();
							}
							break;
						case MessageConstant.PageChanged:
							if(pd!=null&&pd.isShowing())
							{
								pd.dismiss();
							}
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e){
					
				}
			}
		};
		// Cancelling the dialog cancels the pending request and renders the current sheet. If that
		// sheet is still null, the fail view results.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
    		@Override
    		public void onCancel(DialogInterface dialog)
    		{
    			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
   				showAntifakes();
    		}
		});
		
		startSearch();
	}
	
	private void startSearch()
    {
		WccMapCache mapArgs = new WccMapCache();

		// With no sheet yet the request starts at page 1. Otherwise the sheet supplies its next
		// remote page, so repeated onMore calls walk forward through the pages.
		if (antifakeSheet == null)
			mPageNum = 1;
		else
			mPageNum = antifakeSheet.getNextRemotePageNum();

		mapArgs.put("MapKey", key);
    	mapArgs.put("Callback", handler);
    	mapArgs.put("DataType", 13);
    	mapArgs.put("MainCate", type);
    	mapArgs.put("PageNum", ""+ mPageNum);
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
	
	private void showAntifakes()
	{		
		if (antifakeSheet == null || antifakeSheet.getSize() == 0)
		{
			this.showFailView(true);
			if (antifakeListView != null)
				antifakeListView.setVisibility(View.GONE);
		}else {
			
			if (antifakeListView == null) 
			{
    			// The pull-refresh list is created once. The adapter is attached to it only when
    			// the adapter is first created.
    			antifakeListView = new PullRefreshListView(this, 30, false, true);
    			antifakeListView.setFootMode(2);
    		}
			
			if (antifakeAdapter == null) 
			{
				antifakeAdapter = new WccListAdapter(
      				LayoutInflater.from(getApplicationContext()),
      				handler,
      				null,
      				WccViewHolder.HolderType.Antifake,
      				false);
      			antifakeListView.setAdapter(antifakeAdapter);
			}	
			antifakeListView.setCacheColorHint(0);
			
			// The listeners are set again on each render, replacing the previous ones.
			antifakeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    		// Position 0 is skipped and the other positions are shifted by one, so adapter
    	    		// rows are indexed by position-1.
    	    		if (position == 0) {
    	    			return;
    	    		}
    	    		else 
    	    		{
    	    			AntifakeItem item = (AntifakeItem)antifakeAdapter.getItem(position-1);
    	    			String antifakeName = item.getName();
    	    			try {
    	    				// Cuts the name at the last occurrence of a fixed suffix to form the
    	    				// topic title; a name without the suffix passes unchanged.
    	    				int ai=antifakeName.lastIndexOf("\u7684\u9632\u4f2a\u9a8c\u8bc1");
    	    				if(ai!=-1){
    	    					antifakeName=antifakeName.substring(0,ai);
    	    				}			    		
    	    			} catch (Exception e) {
    	    				
    	    			}
						Intent intent = new Intent(AntifakeActivity.this, CommentsActivity.class);
						// CommentsActivity receives the entry id, FromType 4 and the trimmed name,
						// and the click is reported as Click.Antifake with the same id.
						intent.putExtra("antifakeId", item.getId());
						intent.putExtra("FromType", 4);
						intent.putExtra("TopicName", antifakeName);
						startActivity(intent);
						WccReportManager.getInstance(AntifakeActivity.this).addReport(AntifakeActivity.this, "Click.Antifake", 
								"Classify", item.getId());
    	    		}
    	    	}
    		});
			antifakeListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
    		{
    			@Override
    			public void onRefresh(){}
    			@Override
    			public void onMore(){
    				startSearch();
    			}
    			@Override
    			public void onGetPageData() {}
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
    		});
			// Each time a result arrives, the list receives the sheet object itself rather than a
			// copy of its rows.
			antifakeListView.setData(antifakeSheet);
			antifakeListView.onComplete();
			searchContents.removeAllViews();
			searchContents.addView(antifakeListView);
		}
		searchContents.invalidate();
	}
	
    @Override
    protected void onDestroy() 
    {
    	// Cancels the request first, then frees the agent stored under key, and only then lets the
    	// base class finish destruction.
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
    	DataProvider.getInstance(this).freeAgent(key);
		super.onDestroy();
	}
}
