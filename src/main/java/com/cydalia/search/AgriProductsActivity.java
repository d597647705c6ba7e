/*
 * Lists agricultural product prices for the one market chosen in AgriMarketActivity. onCreate
 * reads the market name, builds the layout and handler, and calls startSearch, which posts a
 * RequireData request of data type 12 for page 1 of that market. On SearchFinished, showProducts
 * takes the result from the DataProvider agent registered under this activity's key rather than
 * from the message. onDestroy cancels the request and frees that agent.
 */
package com.cydalia.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AgriProductSheetAgent;
import com.cydalia.datacenter.CommoditysSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.HotKeyInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

public class AgriProductsActivity extends SearchActivity
{
	private String marketName;
	private String key;
	private FrameLayout agriFrame;
	private ListView agriListView;
	private WccListAdapter agriProductsAdapter;
	private CommoditysSheet agriProductsSheet;
	private TextView agriTitle1;
	private RelativeLayout title;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		marketName = getIntent().getStringExtra("market_name");
		// This key built from hashCode ties together the request, the agent lookup in showProducts
		// and the cleanup in onDestroy.
		key = this.hashCode()+"";
		titlebar.setTitle("\u519c\u526f\u4ea7\u54c1\u62a5\u4ef7");
		searchResults = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.searchagriresult, null);
		
		agriTitle1 = (TextView)searchResults.findViewById(R.id.agri_title1);
		agriFrame = (FrameLayout)searchResults.findViewById(R.id.agri_list);
		title = (RelativeLayout)searchResults.findViewById(R.id.title_bar);

		if(searchResults != null)
		{
			searchContents.removeAllViews();
			searchContents.addView(searchResults);	
		}
		
		handler = new Handler()
		 {

			@Override
			public void handleMessage(Message msg)
			{
				try {
				switch (msg.what)
				{
					case MessageConstant.SearchFinished:
						// No data is read from the message here; showProducts gets the sheet from
						// the agent.
						showProducts();
					break;
					case MessageConstant.TabChanged:
						if (pd != null)
							pd.show();
					break;
					case MessageConstant.PageChanged:
						if (pd != null)
							pd.dismiss();
					break;
				}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}
		};
		startSearch();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		// The agent stored under key is freed only after the pending request has been cancelled.
		agriProductsSheet = null;
		DataProvider.getInstance(this).freeAgent(key);
	}


	private void startSearch()
    {
		WccMapCache mapArgs = new WccMapCache();
		// Only the first page is requested, and the type from HotKeyInfo is passed as a string.
		mapArgs.put("Type", HotKeyInfo.getAgriType()+"");
		mapArgs.put("PageNum", "1");
		mapArgs.put("MarketName", marketName);
		mapArgs.put("MapKey", key);
    	mapArgs.put("Callback", handler);
    	mapArgs.put("DataType", 12);
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
	private void showProducts()
	{
		AgriProductSheetAgent agent = DataProvider.getInstance(this).getAgriProductSheetAgent(key);
		agriProductsSheet = agent.getCurData();
		if (agriProductsSheet == null || agriProductsSheet.getSize() == 0)
		{
			agriFrame.removeAllViews();
			agriFrame.addView(makeFailView(true, new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					startSearch();
				}
			}));
			// The fail view's flag comes from the agent's error state, so a failed request and an
			// empty market are shown differently. The retry button reruns startSearch.
			showFailView(agent.hasError());
		}
		else
		{
			// The list and adapter are built on the first non-empty result, and the sheet's rows
			// go to the adapter only at that point. Later results reattach the same list.
			if (agriListView == null)
			{
				agriListView = new ListView(this);
				agriListView.setFadingEdgeLength(0);
				agriListView.setDivider(getResources().getDrawable(R.color.bg_list_divider_color));
				agriListView.setDividerHeight(1);
				if (agriProductsAdapter == null)
					agriProductsAdapter = new WccListAdapter(
								LayoutInflater.from(getApplicationContext()), 
								handler, 
								null, 
								WccViewHolder.HolderType.AgriProduct,
								false);
				
				agriProductsAdapter.setData(agriProductsSheet.getDatas());
				agriListView.setAdapter(agriProductsAdapter);
			}
			// The title bar and the second title line are made visible only when products are
			// shown.
			title.setVisibility(View.VISIBLE);
			agriTitle1.setVisibility(View.VISIBLE);
			agriFrame.removeAllViews();
			agriFrame.addView(agriListView);
		}
		searchResults.invalidate();
	}
}
