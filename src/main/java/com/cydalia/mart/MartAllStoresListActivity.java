/*
 * Lists every store of one mart, using the mart name and store list passed in the intent. The
 * header shows the name with the store count, and each row shows only a store name. Tapping a row
 * opens MartStoreDetailActivity for that store, adds the store to the common stores of the
 * selected city and marks it clicked. An empty or missing list shows a fail message instead.
 */
package com.cydalia.mart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MartAllStoresListActivity extends WccActivity 
{ 
	private Context context;
	private String str_mart_name;
	private List<StoreInfo> mListDatas;
	
	// View
    private WccTitleBar titlebar;
	private ListView mListview;
	private ImageTextView failView;
	private TextView tv_mart_name;
	
	// ListView Adapter
	private list_Adapter mListAdapter;
	    
	public MartAllStoresListActivity()
	{
		super();
		context = this;
	}	
	    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{     
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_all_store);
		
		Intent intent = getIntent();
		str_mart_name = intent.getStringExtra("martname");      
		// This may be null when the extra is absent; showContent handles that case.
		mListDatas = intent.getParcelableArrayListExtra("stores");
		
		findViews();
		setListeners();
		// The fail view is set up before showContent, which may call showFailViewNoToast.
		setFailView(failView, null);
		showContent(str_mart_name, mListDatas);
	}  
	  
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
    
	private void findViews() 
	{
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		mListview = (ListView) findViewById(R.id.listview);
		failView = (ImageTextView) findViewById(R.id.failview);
		tv_mart_name = (TextView) findViewById(R.id.tv_mart_name);
		
		titlebar.setTitle("全部门店");
	}
	
	private void setListeners() 
	{
		titlebar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes mListDatas directly. This matches the rows because the
				// adapter holds that same list, in the same order, as an array.
				StoreInfo storeInfo = mListDatas.get(position);
		        Intent intent = new Intent(context, MartStoreDetailActivity.class);
		        intent.putExtra("stid", storeInfo.getId());
		        intent.putExtra("from", "1");
		        startActivity(intent);
		        
		        // After opening the detail screen, the tap records the store under the currently
		        // selected city and sets its click status to 1.
		        DataBaseHelper.getInstance(context).addToCommonStores(
		        		storeInfo, WccConfigure.getSelectedCityId(context));
		        DataBaseHelper.getInstance(context).updateClickStatus(storeInfo.getId(), 1);
			} 
		}); 
	}

	private void showContent(String martname, List<StoreInfo> listDatas) 
	{
		if (null != listDatas && listDatas.size() > 0) {
			// For example, a mart with three stores shows its name followed by " (3)".
			tv_mart_name.setText(martname + " (" + listDatas.size() + ")");
			// The adapter is created once and reused on later calls.
			if (null == mListAdapter) {
				mListAdapter = new list_Adapter();
				mListview.setAdapter(mListAdapter);
			}
			// toArray copies the list, so the rows reflect the list only as it was at this call.
			mListAdapter.setData(listDatas.toArray());
			mListAdapter.notifyDataSetChanged();
		} else {
			tv_mart_name.setText(martname);
			showFailViewNoToast(false, "暂无商品记录，请在购物清单中添加商品。");
		}
	}
	
	@Override
	protected void onDestroy() 
	{  
		super.onDestroy(); 
	}
	
	private class list_Adapter extends BaseAdapter
	{
			private Object[] data;
			private LayoutInflater mInflater;
			/**
			 * A single holder field is reassigned on every getView call and is only valid within
			 * that call.
			 */
			private ViewHolder viewHolder;

			public list_Adapter() {
				mInflater = LayoutInflater.from(context);
			}

			public void setData(Object[] data) {
				this.data = data;
			}

			@Override
			public int getCount() {
				return data == null ? 0 : data.length;
			}

			/**
			 * These return placeholders; the click listener reads stores from mListDatas instead.
			 */
			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// An out-of-range position or missing data returns a null view.
				if (data != null && position >= 0 && position < data.length) {
					StoreInfo storeinfo = (StoreInfo) data[position];
					// A new row is inflated only when there is no view to recycle; a recycled row
					// gets its holder back from the tag.
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.commonlist_item, null);
						viewHolder = new ViewHolder();
						viewHolder.image = (WccImageView) convertView.findViewById(R.id.imageview);
						viewHolder.lL_mid = (LinearLayout) convertView.findViewById(R.id.lL_mid);
						viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_maintitle);
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}

					// The shared row layout is stripped to its name text each time: the image is
					// hidden and the middle padding is zeroed.
					viewHolder.image.setVisibility(View.GONE);
					viewHolder.lL_mid.setPadding(0, 0, 0, 0);
					viewHolder.tv_name.setText(storeinfo.getName());
				}else {
					convertView = null;
				}
				
				return convertView;
			}
	}
	
	private class ViewHolder
	{
			public WccImageView image;
			public LinearLayout lL_mid;
			public TextView tv_name;
	}
}
