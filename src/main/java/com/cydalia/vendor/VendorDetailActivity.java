/*
 * Shows one vendor's detail screen. onCreate reads a scan result or a vsid from the launching
 * intent, builds the views and a progress dialog, and then starts MerchantDetailRunnable on a
 * background thread, which fetches a VendorInfo from the application's data provider. The worker
 * hands results to the UI thread only through message codes sent to handler, which shows or hides
 * the dialog, fills the views through setInfo, or toasts and finishes. Tab taps record a tab index
 * and call showContentView to switch between the commend gallery, the coupon list and the
 * store-info pane. onDestroy empties the gallery, clears the image notifier and frees the vendor
 * data held by the data provider.
 */
package com.cydalia.vendor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.VendorCommendInfo;
import com.cydalia.datacenter.VendorInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccWebView;

import java.util.ArrayList;

public class VendorDetailActivity extends WccActivity
{
	String TAG = "VendorDetail";
	
	VendorInfo vendorinfo;
	StoreInfo storeinfo;
	VendorCommendInfo commendinfo;
	CouponInfo couponinfo;
	
	String WEPC;
	String Vsid;
	ImagesNotifyer imagesnotifyer;
		
	int requireAction;//11469301: look up by scanned code, 11469302: look up by vsid
	
	/**
	 * Message codes that the worker thread and the image listeners send to handler. Each code maps
	 * to one case in handleMessage, so a new code needs a matching case there.
	 */
	public static final int HideDlg = 112;
	public static final int ShowDlg = 111;
	public static final int ChangeFollowSuccess = 116;
	public static final int ChangeFollowFailure = 117;
	public static final int ChangeFollowRunning = 115;
	public static final int GetInfoSuccess = 114;
	public static final int GetInfoFailure = 113;
	public static final int CHANGE_IMAGE = 118;
	
	WccImageView VendorLogo;
    TextView VendorName;
    TextView Landmark;
    TextView Category;
    TextView StoreAddr;
    TextView StoreOpenTime;
    TextView StoreTraffic;
    TextView StoreWebSite;
    TextView StorePhone;
    
   
	LogoListener logolistener;
	private Button btn_back;
	private Button btn_map;
	private RatingBar level;
	private TextView tv_commend;
	private TextView tv_coupon;
	private TextView tv_welfare;
	private TextView tv_storeinfo;
	private LinearLayout lL_commend;
	private LinearLayout lL_coupon;
	private LinearLayout lL_storeinfo;
	CouponGallery mGallery;
	IndicatorBar mIndicatorBar;
	private ListView listview_coupon;
	private Handler handler;
	/**
	 * Index of the current gallery item. Gallery selection always sets it, while a gallery click
	 * sets it only when the position lies inside the commend count.
	 */
	int curpos = 0;
	int RecycleDistance = 15;
	int LoadDistance = 8;
	int DetNum = 5;
	int ImgWidth = 300;
	int ImgHeight = 400;
	/**
	 * Index of the selected tab, set to 0 to 3 by the four tab click handlers. The handlers
	 * compare against it so that tapping the tab already shown does nothing. showCoupon also reads
	 * it and fills the coupon list only when it is 1.
	 */
	private int which_btn_ispressed = 0; 
	private ProgressDialog pd;
	private RelativeLayout layout_bg;
	
	/**
	 * Web-view titles, indexed by the parsed vsid of a special-type vendor in
	 * MerchantDetailRunnable. An unparsable or out-of-range vsid throws inside that try, and the
	 * page then opens without a title.
	 */
	final String []specTypes = {"查查抽奖","查查娱乐","查查动态","查查服务","查查优惠","查查健康"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchantdetail);
		
		Intent intent = getIntent();
		
		String scanResult = intent.getStringExtra("scan_result");
		Vsid = intent.getStringExtra("vsid_result");
		requireAction = intent.getIntExtra("RequireAction", 11469301);
		
		// WEPC keeps at most the last nine characters of the scan result. A 13-character result
		// gives length 4, and substring(4) returns its last nine characters. A result of nine
		// characters or fewer makes length zero or negative, so it is used whole. Without a scan
		// result WEPC stays null.
		if(scanResult != null){
			String temp = scanResult;
			int length = temp.length();
			if(length == 9){
				length = 0;
			}else{
				length = length - 9;
			}
			if(length > 0){
				WEPC = temp.substring(length);
			}else{
				WEPC = scanResult;
			}
		}
		
		findViews();	
		setListeners();
		imagesnotifyer = new ImagesNotifyer();
		
    	pd = new ProgressDialog(this); 
    	pd.setMessage("正在获取商户信息..."); 
    	pd.setCancelable(true); 
    	pd.setCanceledOnTouchOutside(false);
    	// Cancelling the dialog, for example with the back key during the lookup, dismisses it and
    	// closes the screen rather than leaving an empty layout.
    	pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
    	
		// Selects the commend tab before any data exists. showCommend does nothing while
		// vendorinfo is null, and setInfo calls it again once the data arrives.
		showContentView(0);
		
		// The handler is created here on the main thread, so every case runs where views may be
		// touched. It must be assigned before the worker thread starts, because the worker sends
		// its first message straight away. Any exception thrown inside a case is swallowed.
		handler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				try 
				{
					super.handleMessage(msg);
					switch( msg.what )
					{
						case ShowDlg:
						{
							if(pd != null)
								pd.show();
							break;
						}
						case HideDlg:
						{
							if(pd != null)
								pd.dismiss();
							break;
						}
						case GetInfoSuccess:
						{
							setInfo();
							// layout_bg was hidden in findViews, so the page appears only once
							// setInfo has filled it.
							layout_bg.setVisibility(View.VISIBLE);
							break;
						}
						case GetInfoFailure:
						{
							Toast.makeText(getApplicationContext(), "无法获取该商户信息", Toast.LENGTH_SHORT).show();
							finish();
							break;
						}
						case CHANGE_IMAGE:
						{
							// storeinfo is always set before LogoListener is registered on it, so
							// this message can only arrive after storeinfo exists.
							Bitmap bitmap = storeinfo.getBitmap();
							if (bitmap != null)
							{
								VendorLogo.setImageBitmap(bitmap);
							}
							VendorLogo.invalidate();
							break;
						}
	
						// msg.obj carries the image URL that ImageListener sends, and the notifier
						// refreshes the views tied to that URL on the UI thread.
						case MessageConstant.CLOSE_DIALOG:
							imagesnotifyer.UpdateView((String)msg.obj);
							break;
					}
 				} 
				catch(Exception e) {}

			}
		};
		
		logolistener = new LogoListener();
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
                // count is zero until commend data exists, so clicks made before loading leave
                // curpos unchanged.
                int count = 0;
				if(commendinfo != null)
					count = commendinfo.getSizeOfCommends();
                
                if(position >= 0 && position < count)
                	curpos = position;
			}
		});
		// Keeps the gallery and the indicator bar on the same position as the user swipes.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
	        public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
	        {
				curpos = position;
	            mGallery.updateGalleryViews(position);
	            mIndicatorBar.updateViews(position);
	        }
			
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) 
	        {

	        }
		});
		// Passes only the row position and the invoker tag to the coupon screen, not the coupon
		// item itself.
		listview_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view,
					int position, long id) 
			{
				{
					Intent inte = new Intent();
					inte.setClass(VendorDetailActivity.this, 
							CouponDetailActivity.class);
					inte.putExtra("position", position);
					inte.putExtra("invoker", "VendorDetail");
					startActivity(inte);
				}
				
			}
		});
		// The thread starts last, after the views, the dialog, the handler and the listeners all
		// exist, because the worker uses each of them.
		new Thread(MerchantDetailRunnable).start();
	}
	/**
	 * Empties the gallery, clears the image notifier and frees the provider's vendor data before
	 * calling super. Exceptions are only printed, so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			if(mGallery != null)
			{
				mGallery.setEmpty();
				mGallery = null;
			}
			if(imagesnotifyer != null)
				imagesnotifyer.Clear();
			vendorinfo = null;
			((WccApplication) getApplication()).getDataProvider().freeVendorInfo();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	/**
	 * Must run before setListeners and showContentView, since both dereference the fields assigned
	 * here. mGallery receives the application before any contents are set.
	 */
	private void findViews() 
	{
		btn_back = (Button)findViewById(R.id.btn_merchant_back);
		btn_map = (Button)findViewById(R.id.btn_merchant_map);
		level = (RatingBar)findViewById(R.id.ratingbar_merchant_level);
        VendorLogo = (WccImageView)findViewById(R.id.img_merchant);
        VendorName = (TextView)findViewById(R.id.merchant_name);
        Landmark = (TextView)findViewById(R.id.merchant_landmark);
        Category = (TextView)findViewById(R.id.merchant_category);
        StoreAddr = (TextView)findViewById(R.id.tv_merchantdetaile_store_address);
        StoreOpenTime = (TextView)findViewById(R.id.tv_merchantdetaile_store_opentime);
        StoreTraffic = (TextView)findViewById(R.id.tv_merchantdetaile_store_traffic);
        StoreWebSite = (TextView)findViewById(R.id.tv_merchantdetaile_store_website);
        StorePhone = (TextView)findViewById(R.id.tv_merchantdetaile_store_phone);
        mGallery = (CouponGallery)findViewById(R.id.CommendGallery);
        mGallery.setApplication((WccApplication)getApplication());
        mIndicatorBar = (IndicatorBar)findViewById(R.id.vendordetail_indicatorbar);
        listview_coupon = (ListView)findViewById(R.id.merchant_favorable_list);
        listview_coupon.setDividerHeight(1);
        tv_commend = (TextView)findViewById(R.id.tv_wccmerchant_commend);
        tv_coupon = (TextView)findViewById(R.id.tv_wccmerchant_favorable);
        tv_welfare = (TextView)findViewById(R.id.tv_wccmerchant_welfare);
        tv_storeinfo = (TextView)findViewById(R.id.tv_wccmerchant_storeinfo);
        lL_commend = (LinearLayout)findViewById(R.id.layout_vendordetail_commend);
        lL_coupon = (LinearLayout)findViewById(R.id.widget_layout_merchant_favorable);
        lL_storeinfo = (LinearLayout)findViewById(R.id.widget_layout_merchant_store);
        layout_bg = (RelativeLayout)findViewById(R.id.MerchantLayout_bg);
        layout_bg.setVisibility(View.GONE);
        // setInfo makes this phone row unclickable when no usable phone number exists.
        rLayout_tel = (RelativeLayout)this.findViewById(R.id.rL_merchantdetaile_store_phone);
        
	}
	private RelativeLayout rLayout_tel;
	private void setListeners() 
	{
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		btn_map.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try 
				{
					Intent inte = new Intent(VendorDetailActivity.this, WccStoresMapActivity.class);
					
					{
						// The map title falls back from the brand name to the store name, and then
						// to a fixed default. The map receives a one-element store list. If the
						// store has not loaded yet, storeinfo is null, and the exception is caught
						// and printed.
						String mall = storeinfo.getBrandName();
						String story = storeinfo.getName();
	
						if (mall != null)
							inte.putExtra("map_title", mall);
						else if (story != null)
							inte.putExtra("map_title", story);
						else
							inte.putExtra("map_title", "地图");
						
						ArrayList<StoreInfo> Earraylist = new ArrayList<StoreInfo>();
						Earraylist.add(storeinfo);
						inte.putParcelableArrayListExtra("map_data", Earraylist);
					}
					
					inte.putExtra("showtitle", true);
					startActivity(inte);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		// Each tab handler ignores a tap on the tab that is already selected, so views are not
		// rebuilt needlessly.
		tv_commend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(which_btn_ispressed != 0)
				{
					which_btn_ispressed = 0 ;
					showContentView(which_btn_ispressed);
				}
			}
		});
		tv_coupon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(which_btn_ispressed != 1)
				{
					which_btn_ispressed = 1 ;
					showContentView(which_btn_ispressed);
				}
			}
			
		});
		tv_welfare.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(which_btn_ispressed != 2)
				{
					which_btn_ispressed = 2;
					showContentView(which_btn_ispressed);
				}
			}
			
		});
		tv_storeinfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(which_btn_ispressed != 3)
				{
					which_btn_ispressed  = 3 ;
					showContentView(which_btn_ispressed);
				}
			}		
		});
		StoreWebSite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String website = StoreWebSite.getText().toString();
				if ( Validator.IsUrl("http://" + website))
				{
					website = "http://" + website;
				}
				if ( Validator.IsUrl(website) )
					HardWare.startWebView(website, VendorDetailActivity.this);
			}
		});
	}
	/**
	 * Case 1 does not make lL_coupon visible here. showCoupon does that, because
	 * which_btn_ispressed is already 1 whenever this case runs. Index 2 matches no case, so no
	 * pane changes.
	 */
	private void showContentView(int pos)
	{
		switch(pos)
		{
			case 0:
				tv_commend.setBackgroundResource(R.drawable.bg_hor_left_sel);
				tv_coupon.setBackgroundResource(R.drawable.bg_hor_mid_nor);
				tv_storeinfo.setBackgroundResource(R.drawable.bg_hor_right_nor);
				lL_commend.setVisibility(View.VISIBLE);
				lL_coupon.setVisibility(View.GONE);
				lL_storeinfo.setVisibility(View.GONE);
				showCommend();
				break;
			case 1:
				tv_commend.setBackgroundResource(R.drawable.bg_hor_left_nor);
				tv_coupon.setBackgroundResource(R.drawable.bg_hor_mid_sel);
				tv_storeinfo.setBackgroundResource(R.drawable.bg_hor_right_nor);
				lL_commend.setVisibility(View.GONE);
				lL_storeinfo.setVisibility(View.GONE);
				showCoupon();
				break;
			case 3:
				tv_commend.setBackgroundResource(R.drawable.bg_hor_left_nor);
				tv_coupon.setBackgroundResource(R.drawable.bg_hor_mid_nor);
				tv_storeinfo.setBackgroundResource(R.drawable.bg_hor_right_sel);
				lL_commend.setVisibility(View.GONE);
				lL_coupon.setVisibility(View.GONE);
				lL_storeinfo.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Holds the parts of a phone string split on semicolons while setInfo formats it.
	 */
	String []items = {"",""};
	String str_tel = "";
	/**
	 * Runs on the UI thread on GetInfoSuccess. Empty or invalid store fields are replaced by the
	 * placeholder text before the views are filled.
	 */
	private void setInfo()
	{
		String vendorname = "";
		String storeopentime = "";
		String storephone = "";
		String storewebsite = "";
		String storeaddr = "";
		String storetraffic = "";
        if(storeinfo != null)
        {
			vendorname = storeinfo.getName();
			storeopentime = storeinfo.getOpenTime();
			storephone = storeinfo.getPhone();
			storeaddr = storeinfo.getAddress();
			Bitmap bitmap = storeinfo.LoadBitmap();
			if (bitmap != null)
			{
				VendorLogo.setImageBitmap( bitmap );
			}
			if(!Validator.isEffective(storeopentime))
				storeopentime = "暂无";
			try{
				// Java's split drops trailing empty strings. So "123;456" shows both numbers,
				// "123;" yields one item and shows "123", and ";" yields no items and shows the
				// placeholder with the phone row disabled. A null phone throws, and the catch
				// below also shows the placeholder.
				if(storephone.contains(";")){
					items = storephone.split(";");
					if(items.length >= 2){
						if(Validator.isEffective(items[0]) && Validator.isEffective(items[1])){
							storephone = items[0]+";"+items[1];
						}else if(Validator.isEffective(items[0]) && !Validator.isEffective(items[1])){
							storephone = items[0];
						}else if(!Validator.isEffective(items[0]) && !Validator.isEffective(items[1])){
							storephone = "暂无";
							rLayout_tel.setClickable(false);
						}
					}else if(items.length == 1){
						storephone = items[0];
					}else if(items.length == 0){
						storephone = "暂无";
						rLayout_tel.setClickable(false);
					}
				}else if("暂无".equals(storephone)){
					rLayout_tel.setClickable(false);
				}
			}catch(Exception e){
				storephone = "暂无";
				rLayout_tel.setClickable(false);
			}
			if(Validator.isEffective(storeaddr)!=true)
			{
				storeaddr = "暂无";
			}
			if(Validator.isEffective(storewebsite)!=true)
			{
				storewebsite = "暂无";
				StoreWebSite.setTextColor(Color.BLACK);//是否有链接
			}
			if(Validator.isEffective(storetraffic)!=true)
			{
				storetraffic = "暂无";
			}
        }
        VendorName.setText(DataConverter.TrimLongerString(vendorname,20));
		StoreAddr.setText(storeaddr);
		StoreOpenTime.setText(storeopentime);
		StoreTraffic.setText(storetraffic);
		StoreWebSite.setText(storewebsite);
		StorePhone.setText(storephone);
		level.setRating(0);
		Landmark.setText("");
		Category.setText("");
		// Rebuilds the commend pane now that vendorinfo is set. The call from onCreate had nothing
		// to show.
		showCommend();
	}
	/**
	 * Clears the commend container and re-adds the indicator bar and the gallery on each call, so
	 * repeated calls do not stack views. The gallery gets the handler and the notifier before its
	 * contents, so image loads can report back to this screen. The indicator is sized to the
	 * commend count.
	 */
	private void showCommend()
	{
		if(vendorinfo != null)
		{
			lL_commend.removeAllViews();
			if(vendorinfo.getCommendinfoSize()>0)
			{
				lL_commend.addView(mIndicatorBar);
				lL_commend.addView(mGallery);
				mGallery.setNotifyHandler(handler);
				mGallery.setImagesNotifyer(imagesnotifyer);
				mGallery.setContents(vendorinfo.getCommendinfo().getCommends());
				mGallery.setVisibility(View.VISIBLE);
				mIndicatorBar.setVisibility(View.VISIBLE);
				mIndicatorBar.setSize(vendorinfo.getCommendinfoSize());
			}
			else
			{
				showCommendFailInfo();
			}
		}
	}
	void showCommendFailInfo()
	{
		Toast.makeText(this, "暂无该商户的推荐信息!", Toast.LENGTH_SHORT).show();
	}
	void hideCoupon()
	{
		tv_coupon.setVisibility(View.GONE);
		lL_coupon.setVisibility(View.GONE);
	}
	/**
	 * Acts only while the coupon tab is selected. A fresh adapter is attached on each call, and it
	 * reads couponinfo live.
	 */
	void showCoupon()
	{
		Log.e(TAG, "showCoupon");
		if(which_btn_ispressed == 1)
		{
			tv_coupon.setVisibility(View.VISIBLE);
			lL_coupon.setVisibility(View.VISIBLE);
			lL_coupon.removeAllViews();
			if(vendorinfo != null)
			{
				if(vendorinfo.getCouponinfoSize()>0)
				{
					lL_coupon.addView(listview_coupon);
					listview_coupon.setAdapter(new listAdapter_favorable());
				}
				else
				{
					showCouponFailInfo();
				}
			}
			else
			{
				showCouponFailInfo();
			}
		} 
	}
	void showCouponFailInfo()
	{
		Toast.makeText(this, "暂无该商户的优惠信息!", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Runs off the main thread. It fetches by WEPC when requireAction is 11469301 and by Vsid when
	 * it is 11469302; any other value leaves vendorinfo null. Every outcome is reported to the UI
	 * through handler.
	 */
	public Runnable MerchantDetailRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				HardWare.sendMessage(handler,ShowDlg);
				if(requireAction == 11469301){
					vendorinfo = ((WccApplication) VendorDetailActivity.this.getApplication()).getDataProvider().getVendorInfo(WEPC, null);
				}else if(requireAction == 11469302){
					vendorinfo = ((WccApplication) VendorDetailActivity.this.getApplication()).getDataProvider().getVendorInfo(null, Vsid);
				}
				
				HardWare.sendMessage(handler,HideDlg);
				// A special-type vendor is shown as a web page at WCC_URL plus its web site, and
				// this screen finishes without showing any vendor views.
				if(vendorinfo.isSepcType()){
					Intent inte = new Intent(VendorDetailActivity.this,WccWebView.class);
					inte.putExtra("webview_url", WccConstant.WCC_URL+vendorinfo.getWebSite());
					try{
						inte.putExtra("webview_title", specTypes[DataConverter.parseInt(vendorinfo.getVsid())]);
					}catch (Exception e) {
					}
					VendorDetailActivity.this.startActivity(inte);
					VendorDetailActivity.this.finish();
					return;
				}else
				{
					// Error type "1" or "2" counts as a failed lookup. Any other value, including
					// null, goes on to read the store.
					if("2".equals(vendorinfo.getErrorType()) || "1".equals(vendorinfo.getErrorType()))
					{
						HardWare.sendMessage(handler,GetInfoFailure);
					}
					else
					{
						storeinfo = vendorinfo.getStoreinfo();
						if(storeinfo != null){
							// The logo listener is registered before GetInfoSuccess is sent, so an
							// image that finishes loading later still reaches VendorLogo through
							// CHANGE_IMAGE.
							storeinfo.setImageUpdateListener(logolistener);
							commendinfo = vendorinfo.getCommendinfo();
							couponinfo = vendorinfo.getCouponinfo();
							
							HardWare.sendMessage(handler,GetInfoSuccess);
						}else{
							HardWare.sendMessage(handler,GetInfoFailure);
						}
					}
				}
			}
			catch(Exception e)
			{
				// Any exception, including a null vendorinfo, first hides the dialog and then
				// reports failure. The failure message toasts and closes the screen.
				HardWare.sendMessage(handler,HideDlg);
				HardWare.sendMessage(handler,GetInfoFailure);
			}
		}
	};
	
	/**
	 * Image-loaded callbacks may arrive off the UI thread, so this listener only posts
	 * CHANGE_IMAGE and lets handler set the bitmap.
	 */
	class LogoListener implements OnImageUpdateListener
	{
		@Override
		public void OnImageUpdate()
		{			
			HardWare.sendMessage(handler, CHANGE_IMAGE);
		}
	}
	/**
	 * Posts the image URL with CLOSE_DIALOG so that handler refreshes the matching views on the UI
	 * thread. A null info posts nothing.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		ImageListener(ImageAble info)
		{
			this.info = info;
		}
		@Override
		public void OnImageUpdate()
		{
			if(this.info != null)
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.getImageUrl());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Lists coupon names from couponinfo. The count is zero while couponinfo is null. getItem and
	 * getItemId carry no data, so clicks rely on the position alone.
	 */
	public class listAdapter_favorable extends BaseAdapter
	{
		 ViewHolder_favorable viewHolder;
		 private LayoutInflater mInflater;

		 public listAdapter_favorable()
		 {
	        mInflater = LayoutInflater.from(((WccApplication) VendorDetailActivity.this.getApplication()).getContext());
		 }
	
		 public int getCount() 
		 {
			int size = 0;
			if (couponinfo != null) {
				size = couponinfo.getSize();
			}
			return size;
		 }
	
		 public Object getItem(int position) 
		 {
	        return null;
		 }
	
		 public long getItemId(int position) 
		 {
	        return 0;
		 }
	
		 public View getView(int position, View convertView, ViewGroup parent) 
		 {
			 View v = null;
			 String name = "";
			 if (couponinfo == null)
			 {
				Log.d(TAG, "nearbyInfo is null");
				v = null;
			 }
			 else 
			 {
				 CouponItemInfo item = couponinfo.getItem(position);
				 if (item != null)
				 {
					 name = item.getName();
				 }
				 // Inflates a row only when there is no recycled view, and otherwise reuses the
				 // holder stored in the view's tag. An item that is null shows an empty name.
				 if (convertView == null)
				 {
					 convertView = mInflater.inflate(R.layout.merchant_favorable_item, null);
					 viewHolder = new ViewHolder_favorable();
					 viewHolder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_merchantfavorable_item_productname);
					 convertView.setTag(viewHolder);
				 }
				 else 
				 {
					 viewHolder = (ViewHolder_favorable)convertView.getTag();
				 }
				 viewHolder.tv_product_name.setText(""+name);
				 v = convertView;
	        }
			return v;
	     }
	}
	
	public final class ViewHolder_favorable 
	{
		public TextView tv_product_name;
		public TextView tv_product_price;
	}
	
	
    /**
     * The back key finishes the screen and is then still passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
		}
        return super.onKeyDown(keyCode, event);
    }
    
}
