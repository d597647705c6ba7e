/*
 * Shows a list of stores near the user, each with its price for the commodity named by the
 * barcode_info extra, its distance and a picture. onCreate reads the nearby data from DataProvider
 * and the current location, then binds the list through the inner adapter. Each row starts a
 * bitmap load with an ImageListener, which posts the item's toString() key to the activity's
 * handler so the ImagesNotifyer can refresh the matching image view. Tapping a row opens the store
 * details, the map button hands every store to a map screen, and the row button opens a purchase
 * screen for rush or order items.
 */
package com.cydalia.compare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.brand.NewPearlBaseActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.NearbysInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;

/**
 * 周边价格界面
 */
public class NearbyPriceActivity extends WccActivity {

	private String TAG = "NearbyPriceActivity";
	/** Context */
	private Context mContext = this;
	/** 待比价数据 */
	private String key;

	/** ListVIew,used to display prices of every shop */
	private ListView listView_nearbyprice;
	/** ListAdapter,used to adjust listitem directly */
	private listAdapter_nearbyprice adapter;

	private Button btn_back;
	private Button btn_map;

	/**
	 * Scratch values that getView overwrites for every row just before setting them on that row's
	 * views; they carry nothing from one row to the next.
	 */
	private String str_storename; // 店铺名称
	private String str_price; // 商场价格

	private NearbysInfo nearbyInfo;

	/**
	 * Fallback coordinates for the distance text when HardWare reports no current location;
	 * onCreate replaces both when a location exists.
	 */
	private double curlng = 121.6;
	private double curlat = 32.6;

	private Location location;

	String cityName;

	ImagesNotifyer imagesnotifyer;

	/**
	 * Message codes declared for this screen; the handler below acts only on
	 * MessageConstant.CLOSE_DIALOG.
	 */
	public static final int OPEN_GETINOF_DIALOG = 101;
	public static final int CLOSE_GETINFO_DIALOG = 102;
	public static final int GET_NEARBYINFO_FAIL = 103;
	public static final int GET_NEARBYINFO_SUCCESS = 104;
	public static final int REFRESH_TO_GET_PICTURES = 105;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyprice);

		key = getIntent().getStringExtra("barcode_info");

		imagesnotifyer = new ImagesNotifyer();
        findViews();
        setListeners();

		// When this is null the adapter reports zero rows, so the list stays empty.
		nearbyInfo = DataProvider.getInstance(this).getCurCommodityNearbyInfo();
		cityName = WccConfigure.getSelectedCityName(getApplicationContext());

		adapter = new listAdapter_nearbyprice(this);
		listView_nearbyprice.setAdapter(adapter);
		listView_nearbyprice.setDividerHeight(1);
		
		// The location is read once here, so every row's distance is measured from the same point
		// for the life of the screen.
		location = HardWare.getInstance(this).getCurLocation();
		if(location != null) {
			curlat = location.getLatitude();
			curlng = location.getLongitude();
		}

		// Built on the main thread in onCreate, so image callbacks posted by ImageListener are
		// handled on the UI thread; msg.obj carries the same key that getView passed to
		// imagesnotifyer.putTag.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch(msg.what) {
					case MessageConstant.CLOSE_DIALOG: // image downloaded
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					}
				} 
				catch(Exception e) {
				}
			}
		};

		listView_nearbyprice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(NearbyPriceActivity.this, BusinessInfomationActivity.class);
				// The click position indexes nearbyInfo directly because getCount and getView read
				// rows from that same list.
				it.putExtra("store_id", nearbyInfo.getItem(position).getId());
				it.putExtra("cityName", cityName);
				it.putExtra("mall_name", nearbyInfo.getItem(position).getBrandName());
				it.putExtra("barcode_info", key);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();

	}


	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_nearbyprice_back);
		btn_map = (Button) findViewById(R.id.btn_nearbyprice_map);
		listView_nearbyprice = (ListView) findViewById(R.id.nearbyprice_storeinfo_list);
	}

	private void setListeners() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(NearbyPriceActivity.this, WccStoresMapActivity.class);
					intent.putExtra("map_title", "周边价格");
					// The stores are copied into an ArrayList because putParcelableArrayListExtra
					// only accepts that type of list of Parcelable items.
					intent.putParcelableArrayListExtra("map_data", new ArrayList<StoreInfo>(nearbyInfo.getDatas()) );
					startActivity(intent);
				} 
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void onDestroy() {
		try {
			// Clears the image registrations that getView made through putTag before the activity
			// is torn down.
			if(imagesnotifyer!=null)
				imagesnotifyer.Clear();
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** List item: store name, picture, price and distance */
	public final class ViewHolder_nearbyprice {
		public LinearLayout layout;
		public WccImageView imageView;
		public TextView tv_store_name; // 店铺名称
		public TextView tv_store_price; // 店铺商品价格
		public TextView tv_store_distance; // 店铺距离
		public Button btnBuy;
		public FrameLayout frame;
	}

	/**
	 * Builds rows from nearbyInfo and keeps each row's child views in a ViewHolder stored as the
	 * row's tag, so recycled rows skip inflation and the findViewById lookups.
	 */
	public class listAdapter_nearbyprice extends BaseAdapter {

		ViewHolder_nearbyprice viewHolder;
		Context myContext;
		private LayoutInflater mInflater;

		public listAdapter_nearbyprice(Context context) {

			this.myContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count follows nearbyInfo and drops to zero when it is null.
			return nearbyInfo != null ? nearbyInfo.getSize() : 0;
		}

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

			if(nearbyInfo == null) {
				Log.d(TAG, "nearbyInfo is null");
				return null;
			}
			
			final StoreInfo info = nearbyInfo.getItem(position);
			if(info == null) {
				Log.d(TAG, "info is null");
				return null;
			}

			str_price = info.getDecimalPrice();
			str_storename = info.getBrandName() + "-" + info.getName();  //店铺名称
			// Distance is worked out from curlat and curlng, meaning the fallback point when no
			// location was found.
			String distance = info.getDistanceCN(curlat, curlng);

			// Only a null convertView is inflated; a recycled view hands back its ViewHolder
			// through getTag.
			if(convertView == null) {
				convertView = mInflater.inflate(
						R.layout.nearbyprice_storeinfo_item, null);
				viewHolder = new ViewHolder_nearbyprice();

				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.lL_nearbyprice_item);
				viewHolder.imageView = (WccImageView) convertView.findViewById(R.id.img_nearbyprice_store);
				viewHolder.frame = (FrameLayout) convertView.findViewById(R.id.img_nearbyprice_store_frame);
				viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_nearbyprice_store_name);
				viewHolder.tv_store_price = (TextView) convertView.findViewById(R.id.tv_nearbyprice_store_price);
				viewHolder.tv_store_distance = (TextView) convertView.findViewById(R.id.tv_nearbyprice_store_distance);
				viewHolder.btnBuy = (Button) convertView.findViewById(R.id.btn_buy);

				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder_nearbyprice) convertView.getTag();
			}
			
			// Registers this row's image view under info.toString(), the same key ImageListener
			// later sends, so the finished download can be matched back to this view.
			imagesnotifyer.putTag(info.toString(), info, viewHolder.imageView);
			// While LoadBitmap returns null the default picture is shown, until the listener
			// reports the download.
			Bitmap bm = info.LoadBitmap(new ImageListener(info));
			viewHolder.frame.setVisibility(View.VISIBLE);
			if(bm != null)
				viewHolder.imageView.setImageBitmap(bm);
			else viewHolder.imageView.setImageResource(R.drawable.default_bmp);
			
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			viewHolder.tv_store_name.setText(str_storename);
			String activity = "";
			if((activity != null)
					&& !activity.equals("")
					&& !activity.equals("null")) {
				viewHolder.tv_store_price.setText(activity
						+ str_price);
			} 
			else {
				viewHolder.tv_store_price.setText(str_price);
			}

			viewHolder.tv_store_distance.setText(distance);

			// The buy button shows only when the store has no effective buy link: rush items get
			// 秒杀, otherwise orderable items get 代购, otherwise it is hidden. For example, a store
			// with no link that is orderable but not rushable shows 代购.
			String buyLink = info.getBuyLink();
			if(!Validator.isEffective(buyLink)) {

				if(info.isRushable()) {
					viewHolder.btnBuy.setText("秒杀");
					viewHolder.btnBuy.setVisibility(View.VISIBLE);

				} 
				else if(info.isOrderable()) {
					viewHolder.btnBuy.setText("代购");
					viewHolder.btnBuy.setVisibility(View.VISIBLE);
				} 
				else {
					viewHolder.btnBuy.setVisibility(View.INVISIBLE);
				}
			}
			else {
				viewHolder.btnBuy.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every bind so a recycled button acts on this row's info; it
			// checks the same conditions again and records the click as seckill when the item is
			// rushable, otherwise as shopping.
			viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Validator.isEffective(info.getBuyLink())) {

						if (info.isRushable() || info.isOrderable()) {
							Intent it = new Intent(getBaseContext(), NewPearlBaseActivity.class);
							it.putExtra("storeName", info.getBrandName() + "("+info.getName()+")");
							it.putExtra("pearlbase_info", info.getProduct());
							it.putExtra("isMainCity", true);
							startActivity(it);

							if (info.isRushable()) {
								WccReportManager.getInstance(mContext).addReport(mContext, "Click.seckill", "Near", info.getId());
							}
							else if (info.isOrderable()) {
								WccReportManager.getInstance(mContext).addReport(mContext, "Click.Shopping", "Near", info.getId());
							}
						}
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Bound to one item, it passes that item's toString() key to the handler when its image is
	 * updated.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble info) {
			this.info = info;
		}

		@Override
		public void OnImageUpdate() {
			if(info != null) {
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen right away; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
