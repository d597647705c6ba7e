/*
 * Shows a list of agricultural markets fetched asynchronously. startSearch posts a RequireData
 * request of data type 15 to the application handler, tagged with this activity's key and with its
 * own handler as callback. The reply arrives as a SearchFinished message whose object is the
 * market sheet, and showMarkets renders it either as a retry view or as a list. Tapping a market
 * opens AgriProductsActivity with that market's name, and onDestroy cancels the request under the
 * same key.
 */
package com.cydalia.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AgriMarketsSheet;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

public class AgriMarketActivity extends SearchActivity
{
	private FrameLayout agriFrame;
	private ListView agriListView;
	private AgriMarketAdapter agriMarketAdapter;
	private AgriMarketsSheet agriMarketSheet;
	
	private TextView agriTitle;
	/**
	 * A per-instance request tag built from hashCode. It is used as MapKey when requesting and
	 * again when cancelling, so both calls must see the same value.
	 */
	String key;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		key = "" + this.hashCode();
		
		searchResults = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.searchagriresult, null);
		
		agriTitle = (TextView)searchResults.findViewById(R.id.agri_title);
		agriFrame = (FrameLayout)searchResults.findViewById(R.id.agri_list);
		
		titlebar.setTitle("\u519c\u526f\u4ea7\u54c1\u5e02\u573a");
		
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
							switch (msg.arg1)
							{
								// Data type 15 matches the DataType sent in startSearch, and the
								// message object is cast to the market sheet.
								case 15:
									agriMarketSheet = (AgriMarketsSheet)msg.obj;
									showMarkets();
									break;
							}
						break;
						// TabChanged and PageChanged open and close the progress dialog pd
						// inherited from SearchActivity, bracketing a load.
						case MessageConstant.TabChanged:
							if(pd!=null)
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		};
		startSearch();
    }
	private void startSearch()
    {
		WccMapCache mapArgs = new WccMapCache();
		mapArgs.put("MapKey", key);
    	mapArgs.put("Callback", handler);
    	mapArgs.put("DataType", 15);
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
	private void showMarkets()
	{
		// A null sheet and an empty sheet both get the retry view, whose button reruns
		// startSearch. showFailView receives true only for null, which lets the base class tell a
		// missing result from an empty one.
		if (agriMarketSheet == null || agriMarketSheet.getSize() == 0)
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
			showFailView(agriMarketSheet==null);
		}
		else
		{
			agriTitle.setText(agriMarketSheet.getName());
			// The list view, adapter and click listener are built once and reused for later
			// results; only the adapter's data array and the frame contents change.
			if (agriListView == null)
			{
				agriListView = new ListView(this);
				agriListView.setDivider(getResources().getDrawable(R.color.bg_list_divider_color));
				agriListView.setDividerHeight(1);
				if (agriMarketAdapter == null)
					agriMarketAdapter = new AgriMarketAdapter();
				agriListView.setAdapter(agriMarketAdapter);
				agriListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) 
					{
						Intent intent = new Intent(AgriMarketActivity.this, AgriProductsActivity.class);
						// The adapter's getItem returns null, so the market name is read straight
						// from its data array. AgriProductsActivity reads it back under the same
						// market_name extra.
						intent.putExtra("market_name", (String)agriMarketAdapter.data[position]);
						startActivity(intent);
					}
					
				});
				agriListView.setOnScrollListener(new AbsListView.OnScrollListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) 
					{	
						
					}
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) 
					{
					}
				});
			}
			agriMarketAdapter.data = agriMarketSheet.getStrMarkets();
			agriFrame.removeAllViews();
			agriFrame.addView(agriListView);
		}
		searchResults.invalidate();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Uses the same key that tagged the RequireData request in startSearch.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
	}
	/**
	 * Adapts a plain array of market names, each cast to String per row. getItem and getItemId
	 * return placeholders, so callers index data directly.
	 */
	private class AgriMarketAdapter extends BaseAdapter
	{
        public Object[] data = null;
        public LayoutInflater inflater = LayoutInflater.from(((WccApplication)AgriMarketActivity.this.getApplication()).getContext());
		@Override
		public int getCount()
		{
			return data == null?0:data.length;
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
    		View retView = null;
    			
    		// A position outside the data array yields null instead of a row view.
    		if (data != null && position >= 0 && position < data.length) 
    		{
    			ViewHolder holder;		
    			// Rows are recycled. A new row inflates antifake_item and stores its child views
    			// in a ViewHolder tag, and a recycled row reuses that tag, so id lookups happen
    			// once per row view.
    			if (convertView == null) 
    			{
    				convertView = inflater.inflate(R.layout.antifake_item, null);
    				holder = new ViewHolder();
    				holder.layout = (LinearLayout)convertView.findViewById(R.id.lL_antifake_item);
    				holder.name = (TextView)convertView.findViewById(R.id.tv_name);
    				holder.fLayout = (FrameLayout)convertView.findViewById(R.id.cell_image_frame);

    				convertView.setTag(holder);
    			}else {
    				holder = (ViewHolder)convertView.getTag();
    			}
    			 
				// The image frame of the shared item layout is hidden because market rows show
				// only a name.
				holder.fLayout.setVisibility(View.GONE);
				holder.layout.setBackgroundResource(R.drawable.bg_color_list);
				
				holder.name.setText((String)data[position]);
    			
    			retView = convertView;
    		}	
    		return retView;
		}
		
		private final class ViewHolder
    	{
			private LinearLayout layout;
			private TextView name;
			private FrameLayout fLayout;
    	}
	}
}
