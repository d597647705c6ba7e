/*
 * Lists the stores that supply one coupon and opens a store's detail screen when a row is tapped.
 * onCreate binds the views and attaches the listeners. It then calls getInfo, which resolves the
 * coupon from the app's data provider using the invoker, position and AgentKey extras and installs
 * the adapter over that coupon's supplier list.
 */
package com.cydalia.vendor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.StoreInfo;

import java.util.List;

public class CouponSupplierActivity extends WccActivity{

	// from
	String Invoker;
	int ItemPos = 0;
	CouponItemInfo coupon;
	
	// to 
	List<StoreInfo> suppliers;
	listAdapter_supplier listAdapter; 
	
	// views
	private ListView listView_couponsupplier;
	Button quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponsupplier);
		
		// findViews must run first because setListeners attaches to the views it looks up. The
		// click listener reads suppliers only when a row is tapped, by which time getInfo has
		// filled it.
		findViews();
		setListeners();
		getInfo();
	}
	
	void findViews() {
		listView_couponsupplier = (ListView)findViewById(R.id.couponsupplier_list);
		quit = (Button)findViewById(R.id.btn_coupon_back);
	}
	
	void setListeners() {
		
		listView_couponsupplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only suppliers with a non-null id open VendorDetailActivity, which receives that
				// id as vsid_result.
				String sID = suppliers.get(position).getId();
				if (sID != null) {
					Intent oIntent = new Intent(CouponSupplierActivity.this, VendorDetailActivity.class);
					oIntent.putExtra("vsid_result", suppliers.get(position).getId());
					oIntent.putExtra("RequireAction", 11469302);
					startActivity(oIntent);
				}
			}
		});  
		
		quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CouponSupplierActivity.this.finish();
			}
		});
		
	}
	
	private void getInfo() {
		
		// get pre-activity info
		Intent i = getIntent();
		ItemPos = i.getIntExtra("position", 0);
		Invoker = i.getStringExtra("invoker");
		String key = i.getStringExtra("AgentKey");
		
		CouponInfo couponInfo = null;
		// The invoker chooses the source. CouponDetail and QRCode use the city coupon agent for
		// AgentKey, VendorDetail uses the current vendor, and UserInfo uses the current user's
		// coupons. Any other invoker, or a position outside 0..size-1, leaves coupon null, so the
		// list shows no rows.
		if (("CouponDetail".equals(Invoker)) || ("QRCode".equals(Invoker))) {
			couponInfo = ((WccApplication) getApplication()).getDataProvider().getCityCouponAgent(key).getCurData();
		} else if ("VendorDetail".equals(Invoker)) {
			couponInfo = ((WccApplication) getApplication()).getDataProvider().getCurVendorInfo().getCouponinfo();
		} else if ("UserInfo".equals(Invoker)){
			couponInfo = ((WccApplication) getApplication()).getDataProvider().getCurUserCouponInfo();
		}
		
		// get the selected coupon
		if (couponInfo != null) {
			int size = couponInfo.getSize();
			if (ItemPos>=0 && ItemPos<size) {
				coupon = couponInfo.getItem(ItemPos);
			}
		}
		
		if (coupon != null) {
			suppliers = coupon.getSuppliers();
		}

		listAdapter = new listAdapter_supplier();
		listView_couponsupplier.setAdapter(listAdapter);
		listView_couponsupplier.setDividerHeight(1);
	}
	
	
	public class listAdapter_supplier extends BaseAdapter {
		private LayoutInflater mInflater;
	
		public listAdapter_supplier() {
			mInflater = LayoutInflater.from(((WccApplication) getApplication()).getContext());
		}
	
		/**
		 * The row count comes from getSupplierSize() while getView indexes the suppliers list, so
		 * the two must agree.
		 */
		public int getCount() {
			return (coupon == null)? 0 : coupon.getSupplierSize();
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * A single field, reassigned for each row from either a new holder or the recycled view's
		 * tag.
		 */
		ViewHolder viewHolder;
		public View getView(int position, View convertView, ViewGroup parent) {
			if (suppliers == null) {
				return null;
			}
			
			String name = suppliers.get(position).getName();
	
			// Children are inflated and looked up once per new row; recycled rows reuse the holder
			// stored as their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.couponsupplier_item, null);
	
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.couponsupplier_item_view);
				viewHolder.textView_name= (TextView) convertView.findViewById(R.id.couponsupplier_item_name);
				viewHolder.textView_addr = (TextView) convertView.findViewById(R.id.couponsupplier_item_addr);
				
				viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			viewHolder.textView_name.setText(name);
			
			return convertView;
		}
	
		class ViewHolder {
			LinearLayout layout;
			TextView textView_name;
			TextView textView_addr;
		}
	}

	
	
}
