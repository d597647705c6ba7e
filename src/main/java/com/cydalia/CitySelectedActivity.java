/*
 * Lets the user pick a city by moving through three lists: preferred cities, provinces, and the
 * cities of one chosen province. The field listType records which list is showing, and the field
 * list holds the CityInfo items behind it. The cityType extra chooses where provinces and cities
 * are loaded from and how the chosen city is handed back. A handler registered with HardWare
 * refreshes the located city's name when address parsing succeeds, and tapping that name selects
 * it. Every selection goes through citySelected and then finish, while the back key walks the
 * lists backward.
 */
package com.cydalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class CitySelectedActivity extends WccActivity
{

	/* UI */
	private WccTitleBar titlebar;
	private Button btnProvince;
	private TextView cityTitle;
	private ListView listview;

	/* handler */
	private Handler handler;
	/** 定位城市 */
	private LinearLayout lL_location_city;
	private TextView tv_location_city;
	private TextView tv_location_citytitle;
	// 选择省份按钮
	private LinearLayout lv_btnProvince;
	/* data */
	private Context mContext = this;
	/**
	 * Replaced by each list change; a tapped position indexes into it, so it must always match the
	 * array last given to the adapter.
	 */
	private List<CityInfo> list;
	private CityListAdapter citylistAdapter;
	/**
	 * Starts as PreferCity; onBtnClick, ItemClickEvent and onKeyDown all branch on it.
	 */
	private int listType = ListType.PreferCity;
	private WccApplication app;
	/**
	 * Taken from the "cityType" extra, defaulting to CityType.City; it selects the data source in
	 * getProvince and getCitys and the result shape in citySelected.
	 */
	private int cityType;
	/**
	 * Passed unchanged as an argument to every "Switch.City" report.
	 */
	private String dobj;
	/**
	 * Stays empty until a location is known; the tap handler ignores taps while Validator rejects
	 * it.
	 */
	private String location_cityname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityselect);
		app = (WccApplication) getApplication();
		Intent data = getIntent();
		cityType = data.getIntExtra("cityType", CityInfo.CityType.City);
		dobj = data.getStringExtra("dobj");
		// Only AddrParseSuccessed is acted on, and any exception thrown while handling it is
		// swallowed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.LocationMsg.AddrParseSuccessed: // 更新地址的定位信息
						updateLocaionInfo();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		HardWare.getInstance(app).RegisterHandler(handler, hashCode());
		findViews();
		setListeners();
		// Only City and AddrCity show the located city and start on the preferred list. For other
		// types, performClick runs onBtnClick while listType is still PreferCity, so getProvince
		// runs and the screen opens on the province list.
		if ((CityInfo.CityType.City == cityType) || (CityInfo.CityType.AddrCity == cityType)) {
			updateLocaionInfo();
			getDefCity();
		} else {
			// 选择省份不需要定位
			tv_location_citytitle.setVisibility(View.GONE);
			lL_location_city.setVisibility(View.GONE);
			btnProvince.performClick();
		}
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("选择城市");
		titlebar.setCurActivity(this);
		listview = (ListView) findViewById(R.id.ListDefaultCity);
		btnProvince = (Button) findViewById(R.id.province_btn);
		cityTitle = (TextView) findViewById(R.id.TextDefaultCity);

		tv_location_citytitle = (TextView) findViewById(R.id.tv_location_citytitle);
		lL_location_city = (LinearLayout) findViewById(R.id.lL_location_city);
		tv_location_city = (TextView) findViewById(R.id.tv_location_cityname);
		lv_btnProvince = (LinearLayout) findViewById(R.id.lv_province_btn);
	}

	private void setListeners() {
		btnProvince.setOnClickListener(onBtnClick);

		tv_location_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Validator.isEffective(location_cityname)) {
					CityInfo cityInfo = app.getDataProvider().getCityByName(
							location_cityname);
					// A city is chosen only when the located name resolves to a CityInfo that has
					// an id.
					if (cityInfo != null && cityInfo.getId() != null) {
						// AddrCity selections are never reported; every other type logs
						// "Switch.City" before returning.
						if (CityInfo.CityType.AddrCity != cityType) {
							WccReportManager.getInstance(mContext).addReport(
									mContext, "Switch.City", dobj,
									cityInfo.getId());
						}
						citySelected(cityInfo);
						finish();
					}
				}
			}
		});

		citylistAdapter = new CityListAdapter();
		listview.setAdapter(citylistAdapter);
		listview.setOnItemClickListener(new ItemClickEvent());
	}

	/**
	 * Reads the location cached by HardWare and shows a placeholder until a name is available; it
	 * runs both from onCreate and from the handler.
	 */
	private void updateLocaionInfo() {
		location_cityname = HardWare.getInstance(app).getLocationCity();
		if (Validator.isEffective(location_cityname)) {
			tv_location_city.setText(location_cityname);
		} else {
			tv_location_city.setText("正在定位城市...");
		}
	}

	/**
	 * 城市选择
	 */
	private void citySelected(CityInfo city) {
		if (city != null) {

			// Any cityType other than the four listed sets no result, and the caller still
			// receives whatever result code the activity already had.
			switch (cityType) {
			case CityInfo.CityType.City:
				// the oldest layer's main screen reads the city chosen for its title as result 101
				WccConstant.gCurCityid = city.getId();
				setResult(101);
				// The id is persisted and CityChanged is broadcast only when it differs from the
				// stored one, so choosing the current city again sends nothing.
				if (!WccConfigure.getSelectedCityId(this).equals(city.getId())) {
					WccConfigure.setSelectedCityId(this, city.getId());
					WccConfigure.setSelectedCityName(this, city.getName());
					HardWare.getInstance(this).sendMessage(MessageConstant.CityChanged);
				}
				break;
			case CityInfo.CityType.AddrCity: // 个人中心添减地址城市选择
				Intent intent3 = new Intent();
				intent3.putExtra("AddrCity", city);
				// The whole CityInfo goes back under "AddrCity" with RESULT_OK; the inventory
				// types below use the "InventoryCity" key instead.
				setResult(Activity.RESULT_OK, intent3);
				break;
			case CityInfo.CityType.FranchiserInventoryCity:
			case CityInfo.CityType.ShoppingGuideInventoryCity:
				Intent intent2 = new Intent();
				intent2.putExtra("InventoryCity", city);
				setResult(Activity.RESULT_OK, intent2);
				break;
			}
		}
	}

	/**
	 * Resets to the preferred-city list and labels the button so that its next click opens the
	 * province list.
	 */
	private void getDefCity() {
		list = app.getDataProvider().getPreferCitysInfo();
		listType = ListType.PreferCity;
		cityTitle.setText(R.string.city_point);
		btnProvince.setText(R.string.city_sel_province);
		citylistAdapter.setData(list.toArray());
		citylistAdapter.notifyDataSetChanged();
		listview.setSelection(0);
	}

	/**
	 * Loads all provinces for City and AddrCity, or the inventory provinces for the given
	 * cityType.
	 */
	private void getProvince() {

		switch (cityType) {
		case CityInfo.CityType.City:
		case CityInfo.CityType.AddrCity:
			list = DataProvider.getInstance(app).getProvincesInfo();
			break;
		case CityInfo.CityType.FranchiserInventoryCity:
		case CityInfo.CityType.ShoppingGuideInventoryCity:
			list = DataProvider.getInstance(app).getInventoryProvincesInfo(
					cityType);
			break;
		}

		listType = ListType.Province;
		cityTitle.setText(R.string.city_sel_province);

		// For inventory types the button row is hidden, so the preferred list cannot be reached
		// from here and back finishes the screen.
		if ((cityType == CityInfo.CityType.City) || (CityInfo.CityType.AddrCity == cityType)) {
			btnProvince.setText(R.string.city_sel_point);
		} else {
			// 选择省份
			lv_btnProvince.setVisibility(View.GONE);
		}

		citylistAdapter.setData(list.toArray());
		citylistAdapter.notifyDataSetChanged();
		listview.setSelection(0);
	}

	/**
	 * ProvinceListpos is a position in the province list now held in list.
	 */
	private void getCitys(int ProvinceListpos) {
		if (list != null) {
			// The id and name are read before list is replaced below, because afterwards the
			// position would point into the city list.
			String provinceId = list.get(ProvinceListpos).getId();
			String provinceName = list.get(ProvinceListpos).getName();

			switch (cityType) {
			case CityInfo.CityType.City:
			case CityInfo.CityType.AddrCity:
				list = DataProvider.getInstance(app).getCitysInfo(provinceId);
				break;
			case CityInfo.CityType.FranchiserInventoryCity:
			case CityInfo.CityType.ShoppingGuideInventoryCity:
				list = DataProvider.getInstance(app).getInventoryCitysInfo(
						cityType, provinceId);
				break;
			}

			listType = ListType.CityOfProvince;
			cityTitle.setText(provinceName);
			btnProvince.setText(R.string.city_sel_province);
			// Shows the row again after getProvince hid it in inventory modes, so the user can
			// still return to the provinces.
			lv_btnProvince.setVisibility(View.VISIBLE);
			citylistAdapter.setData(list.toArray());
			citylistAdapter.notifyDataSetChanged();
			listview.setSelection(0);
		}
	}

	/* UI handler */
	private final View.OnClickListener onBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// From the province list the button returns to preferred cities; from preferred cities
			// or a province's cities it opens the province list.
			if (listType == ListType.Province) { // get default city
				getDefCity();
			} else { // Province
				getProvince();
			}
		}
	};

	/* List Adapter */
	private class CityListAdapter extends BaseAdapter {

		/**
		 * Built from the application context, once per adapter.
		 */
		public LayoutInflater inflater = LayoutInflater.from(app);
		private Object[] data = null;

		/**
		 * Only stores the array; the caller must call notifyDataSetChanged for the list to redraw.
		 */
		public void setData(Object[] input) {
			data = input;
		}

		public int getCount() {
			return data == null ? 0 : data.length;
		}

		/**
		 * Always returns null, so item clicks read the tapped city from the activity's list
		 * instead.
		 */
		public Object getItem(int pos) {
			return null;
		}

		public long getItemId(int pos) {
			return 0;
		}

		/**
		 * Rows are recycled: a new row is inflated once and its two TextViews are cached in a
		 * ViewHolder tag; a reused row only gets its text updated.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = null;
			if (data != null) {
				CityInfo city = (CityInfo) data[pos];
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.citylistitem, null);
					viewHolder = new ViewHolder();
					viewHolder.Id = (TextView) convertView
							.findViewById(R.id.cityid);
					viewHolder.Name = (TextView) convertView
							.findViewById(R.id.cityname);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.Id.setText(city.getId());
				viewHolder.Name.setText(city.getName());
				view = convertView;
			}
			return view;
		}

		private final class ViewHolder {
			private TextView Id;
			private TextView Name;
		}
	}

	private interface ListType {
		int PreferCity = 0;
		int Province = 1;
		int CityOfProvince = 2;
	}

	private class ItemClickEvent implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (list != null) {
				// Tapping a province replaces the list with that province's cities; tapping a city
				// in either city list reports it, selects it and closes.
				if (ListType.Province == listType) { // CityOfProvince
					getCitys(pos);
				} else if (listType == ListType.PreferCity) { // PreferCity
					if (list.get(pos) != null) {
						if (CityInfo.CityType.AddrCity != cityType) {
							if (list.get(pos).getId() != null) {
								WccReportManager.getInstance(mContext)
										.addReport(mContext, "Switch.City",
												dobj, list.get(pos).getId());
							}
						}
						citySelected(list.get(pos));
						finish();
					}
				} else if (listType == ListType.CityOfProvince) {
					if (list.get(pos) != null) {
						if (CityInfo.CityType.AddrCity != cityType) {
							if (list.get(pos).getId() != null) {
								WccReportManager.getInstance(mContext)
										.addReport(mContext, "Switch.City",
												dobj, list.get(pos).getId());
							}
						}
						citySelected(list.get(pos));
						finish();
					}
				} else { // Other List
					finish();
				}
			}
		}
	};

	/**
	 * Back always consumes the event. From a province's cities it returns to provinces; from
	 * provinces it returns to preferred cities for City and AddrCity and otherwise closes; from
	 * preferred cities it closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (listType) {
			case ListType.PreferCity:
				this.finish();
				break;
			case ListType.Province:
				if ((cityType == CityInfo.CityType.City) || (CityInfo.CityType.AddrCity == cityType)) {
					getDefCity();
				} else {
					// 选择省份
					this.finish();
				}
				break;
			case ListType.CityOfProvince:
				getProvince();
				break;
			}
			returnvalue = true;
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
