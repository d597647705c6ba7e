/*
 * Shows a list of either brand or mall cities, chosen by the "CityType" intent extra, grouped
 * under headings by the first letter of each city's pinyin, and lets the user pick one. onCreate
 * reads the stored city id and loads the list through BrandDataProvider. setInfo then regroups the
 * list with makeMap and builds the rows with addAllCity. A search replaces the list field and
 * calls setInfo again. Tapping a row saves the new city id and finishes with RESULT_OK.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSearchBarSimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WccCitySelectActivity extends WccActivity 
{	
	private  Button back;	
	private TextView titleView;
	private LayoutInflater inflater;
	private LinearLayout contents_layout;
	private WccSearchBarSimple searchBar;
	
	protected BrandDataProvider dataprovider;
	private List<CityInfo>  list;
	/**
	 * Maps each first-letter key to its cities in list order. keyList holds the keys in the order
	 * they first appear, so sections follow the source order, not alphabetical order.
	 */
	private HashMap<String, List<CityInfo>> map;
	private List<String> keyList;
	
	// 1: brand cities, 2: mall cities
	int CityType = 1;
	/**
	 * addItem compares each row id against this to pick the selected or unselected marker, and
	 * citySelected uses it to skip saving an unchanged choice.
	 */
	String CurSelectCityId;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_city_select);
        
        Intent intent = getIntent();
        CityType = intent.getIntExtra("CityType", 1);
        
        findViews();        
        setListeners();
        
        CurSelectCityId = BrandConfigure.getSelectedCityId(this);
        // getInfo must run first: it sets inflater, dataprovider, list and cityListener, which
        // setInfo and addItem use.
        getInfo();
        setInfo();
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
	
	private void findViews()
	{
		back = (Button)this.findViewById(R.id.city_back);		
		contents_layout = (LinearLayout)findViewById(R.id.city_contents_layout);
		searchBar = (WccSearchBarSimple)findViewById(R.id.city_search_bar);
		titleView = (TextView)findViewById(R.id.city_titlename);
		titleView.setText("城市列表");
	}
	
	private void setListeners()
	{
		searchBar.setHint("请输入城市(汉字或拼音首字母)"); 
		searchBar.setSearchClickListener(new BrandSearchClickListener(this.searchBar));
		searchBar.clear();
		
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}			
		});
	}
	
	private void getInfo()
	{
		inflater = LayoutInflater.from(WccCitySelectActivity.this);
		dataprovider = BrandDataProvider.getInstance(WccCitySelectActivity.this);

		if (CityType == 1) {
			list = dataprovider.getBrandCitys(WccCitySelectActivity.this);
		}else if (CityType == 2) {
			list = dataprovider.getMallCitys(WccCitySelectActivity.this);
		}else {
			// Any CityType other than 1 or 2 leaves list null, so setInfo shows the empty-list
			// toast.
			list = null;
		}
	
		// One listener is shared by every city row. The row's ViewHolder tag supplies the city id,
		// and a report is logged under a label chosen by the city type.
		cityListener = new View.OnClickListener(){
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();	
				
				WccImageView detail = holder.detail;
		    	
		    	citySelected(holder);
		    	
		    	detail.setImageResource(R.drawable.selected);
		    	
		    	if (CityType == 1)
		    		WccReportManager.getInstance(WccCitySelectActivity.this).addReport(WccCitySelectActivity.this, "Switch.City", "NewPromotion", holder.id);
		    	else if (CityType == 2)
		    		WccReportManager.getInstance(WccCitySelectActivity.this).addReport(WccCitySelectActivity.this, "Switch.City", "Supermarket", holder.id);
			}
		};
	}
	/**
	 * Stores a ViewHolder as the row's tag so the shared click listener can read the id and
	 * marker. With hasChild true the marker is an arrow; otherwise it shows selected only when id
	 * equals CurSelectCityId.
	 */
	private void addItem(LinearLayout node, String title, String id, boolean hasChild, View.OnClickListener listener)
	{
		LinearLayout opView = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject_item, null);
        
        TextView titlename = (TextView)opView.findViewById(R.id.subject_item_title);
        WccImageView detail = (WccImageView)opView.findViewById(R.id.subject_item_detail);
        TextView time = (TextView)opView.findViewById(R.id.subject_item_time);
        WccImageView topic = (WccImageView)opView.findViewById(R.id.subject_item_image);
        
		if(hasChild){
			detail.setImageResource(R.drawable.arrow_right_nor);
		}else{
			if (CurSelectCityId.equals(id))
				detail.setImageResource(R.drawable.selected);
			else
				detail.setImageResource(R.drawable.unselected);
		}
			
		titlename.setText(title);
		time.setVisibility(View.GONE);
		topic.setImageResource(R.drawable.empty);
		
		opView.setOnClickListener(listener);

		ViewHolder holder = new ViewHolder();
		holder.detail = detail;
		holder.title = titlename;
		holder.name = title;
		holder.id = id;
		
		opView.setTag(holder);
		node.addView(opView);
	}
	public static class ViewHolder{
    	public WccImageView detail;
    	public TextView title;
    	public String  name;
    	public String  id;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean ret = false;

		// Back finishes without setting a result and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
			finish();	
		else 
		    ret = super.onKeyDown(keyCode, event);

	    return ret;
    }
    
    private View.OnClickListener cityListener;
    /**
     * Saves and broadcasts only when the id is non-null and differs from the current one. In every
     * case the activity returns RESULT_OK and finishes, so picking the current city just closes
     * the list.
     */
    private void citySelected(ViewHolder holder)
    {
    	String selectedCity = holder.id;
    	
    	if (selectedCity != null && !selectedCity.equals(CurSelectCityId)){
    		
    		BrandConfigure.setSelectedCityId(WccCitySelectActivity.this, selectedCity);
    		// notify that the selected city has changed
    		HardWare.getInstance(getApplicationContext()).sendMessage(MessageConstant.CityChanged, Boolean.valueOf(true));
    	}
    	
    	this.setResult(RESULT_OK);
    	finish();
    }
 
	private void setInfo() 
	{
		// Cleared first so that a search result replaces the previous rows instead of being
		// appended to them.
		contents_layout.removeAllViews();
		
		if(null == list || 0 == list.size() ){
			Toast.makeText(WccCitySelectActivity.this, "暂无相应城市!", Toast.LENGTH_SHORT).show();
		}else{
			makeMap();
			addAllCity(cityListener);

			contents_layout.requestFocus();
		}
	}	

	/**
	 * Rebuilds map and keyList, clearing them on reuse. Example: the pinyins "beijing",
	 * "shanghai", "baoding" give keyList [B, S], with B holding beijing and then baoding. A null
	 * or empty pinyin goes under the key "".
	 */
	private void makeMap() 
	{
		String pinyin, key;
		CityInfo cityobj;
		
		if (list != null) 
		{
			if (map == null)
				map = new HashMap<String, List<CityInfo>>();
			else
				map.clear();
			
			if (keyList == null)
				keyList = new ArrayList<String>();
			else
				keyList.clear();

			int cityItemCount = list.size();

			for (int i=0; i<cityItemCount; i++) 
			{
				cityobj = list.get(i);
				
				pinyin = cityobj.getPinyin();
				if (pinyin != null && pinyin.length() >= 1)
					key = pinyin.substring(0, 1).toUpperCase();
				else
					key = "";

				List<CityInfo> cityTempList = map.get(key);

				if (null == cityTempList) {
					cityTempList = new ArrayList<CityInfo>();
					cityTempList.add(cityobj);

					map.put(key, cityTempList);
					keyList.add(key);
				} else {
					cityTempList.add(cityobj);
				}
			}
		}
	}

	/**
	 * An exception stops the loop and is only printed, so any sections added before it stay on
	 * screen.
	 */
	private void addAllCity(View.OnClickListener listener) 
	{
		try {
			int subSize = keyList.size();
			for (int j=0; j<subSize; j++) {

				LinearLayout city_firstword = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject, null);	
            	TextView city_firstword_title = (TextView)city_firstword.findViewById(R.id.topic_subject_title);

				String key = keyList.get(j);

				city_firstword_title.setText(key);

				CityInfo cityobj;
				List<CityInfo> cityTempList = map.get(key);
				int cityItemCount = cityTempList.size();

				for (int i = 0; i < cityItemCount; i++) {
					cityobj = cityTempList.get(i);
					
					addItem(city_firstword, cityobj.getName(), cityobj.getId(), false, listener);
				}
				
				contents_layout.addView(city_firstword);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	searchBar.Release();
    }
    
	/**
	 * A non-empty string asks the provider for matching cities within the current CityType. An
	 * empty string reloads the full list for type 1 or 2 and leaves list unchanged for other
	 * types. In either case setInfo rebuilds the view.
	 */
	class BrandSearchClickListener extends WccSearchBarSimple.SearchClickListener {
		BrandSearchClickListener(WccSearchBarSimple searchbar){
			// SearchClickListener is an inner class of WccSearchBarSimple, so its constructor
			// needs this qualified super call that names the enclosing search bar instance.
			searchbar.super(); //must call this
		}
		@Override
		public void startSearch(String searchStr, int SearchCondition) {
			if(null!=searchStr && 0!=searchStr.length()){
				
				list = dataprovider.getCitysByKey(getApplicationContext(), searchStr, CityType);
				
			}else {
				
				if (CityType == 1) {
					list = dataprovider.getBrandCitys(getApplicationContext());
				}else if (CityType == 2) {
					list = dataprovider.getMallCitys(getApplicationContext());
				}
			}
			
			setInfo();
		}
		@Override
		public void storeKeywords(String searchStr) {
		}
	} // end SearchClickListener
	
}
