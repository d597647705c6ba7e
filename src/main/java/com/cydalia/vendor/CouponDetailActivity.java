/*
 * Shows the details of one coupon item and lets the user collect, share or use it. The coupon list
 * comes from data the DataProvider already holds when the invoker is UserInfo or VendorDetail. For
 * QRCode it is requested asynchronously through the application handler, with this activity's
 * handler as callback and its hashCode-based key as the map key. A main-thread Handler receives
 * the progress, collect-result and image-ready messages. getInfo fills the views from the item at
 * the intent's position and registers an image listener. onDestroy releases the agent stored under
 * that key and detaches the listener.
 */
package com.cydalia.vendor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.compare.WeiboSendActivity;
import com.cydalia.datacenter.CityCouponAgent;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

public class CouponDetailActivity extends WccActivity
{	
	/**
	 * Message code that CollectionRunnable posts to the handler, with the server result string in
	 * msg.obj.
	 */
	public static final int Msg_CouponCollectResult = 1100;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.coupondetail);
		// Unique per activity instance. It is the MapKey of the QR request, the lookup key for the
		// CityCouponAgent on SearchFinished, the key freed in onDestroy, and the fallback
		// Agentkey.
		couponDetailkey = ""+this.hashCode();
			
		findViews();
		setListeners();
		
		pd = new ProgressDialog(this);	
		pd.setMessage("正在获取优惠券信息...");	
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the dialog also finishes the activity, so backing out of a pending QR load
		// closes the screen rather than leaving it empty.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				CouponDetailActivity.this.finish();
			}
		});		
		// Created in onCreate on the main thread, so messages from the collect thread and the
		// image listener are handled on the UI thread. It must exist before the QR request below,
		// which passes it as the callback. Any exception while handling a message is swallowed.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					DataProvider dataProvider = ((WccApplication) getApplication()).getDataProvider();
					super.handleMessage(msg);
					switch (msg.what)
					{
					case Msg_CouponCollectResult:
						String result = (String) msg.obj;
						
						handleCouponCollectResult(result);
						break;	
					// download started
					case MessageConstant.TabChanged:
						if(pd != null)
							pd.show();
						break;
					// download finished
					case MessageConstant.SearchFinished:
						
						if(pd != null && pd.isShowing())
							pd.dismiss();
						
						// city coupon data type
						if(20 == msg.arg1 )
						{	CityCouponAgent couponagent = dataProvider.getCityCouponAgent(couponDetailkey);
						    if(couponagent != null)
						    {	couponsinfo = (CouponInfo)couponagent.getCurData();
						    	getInfo(couponsinfo);				
						    }
						}
						break;
					
					// download failed
					case MessageConstant.PageChanged:
						if(pd != null && pd.isShowing())
							pd.dismiss();
						break;
					// coupon image updated
					case MessageConstant.CLOSE_DIALOG:
						// Sent by ImageListener once the item's image is ready; it shows the image
						// panel and the bitmap whatever the current textContent mode is.
						ContentStyle.setVisibility(View.VISIBLE);
						lL_coupondetail_img.setVisibility(View.VISIBLE);
						couponview.setImageBitmap(info.LoadBitmap());
						couponview.invalidate();
						break;
					
					default:
						
					}
				}
				catch(Exception e)
				{
				}
			}		
		};	
		
		Intent apintent = getIntent();
		// Defaults to 0, so a missing extra selects the first item of the coupon list.
		itemPos = apintent.getIntExtra("position", 0);
		Invoker = apintent.getStringExtra("invoker");
		Agentkey = apintent.getStringExtra("AgentKey");
		
		// Data is read synchronously only for UserInfo and VendorDetail. For QRCode it arrives
		// later through SearchFinished. Any other or missing invoker loads nothing here.
		if("UserInfo".equals(Invoker))
		{
			couponsinfo = ((WccApplication) this.getApplication()).getDataProvider().getCurUserCouponInfo();
			getInfo(couponsinfo);
		}
		else if("VendorDetail".equals(Invoker))
			getInfo(((WccApplication) getApplication()).getDataProvider().getCurVendorInfo().getCouponinfo());
		else if("QRCode".equals(Invoker))
		{
			DingDindCouponId = apintent.getStringExtra("DingDindCouponId");
			if(Validator.isEffective(DingDindCouponId))
			{
				WccMapCache cache = new WccMapCache();
				cache.put("CityId",WccConfigure.getSelectedCityId(getApplicationContext()));
				cache.put("Code", DingDindCouponId);
				cache.put("MapKey", couponDetailkey);
				cache.put("Callback", handler);
				cache.put("DataType", 20);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);				
			}
		}
		
		// Defaults are applied after the invoker branches, so those comparisons see the raw
		// extras. The filled-in values are then forwarded to CouponSupplierActivity and
		// CouponUseActivity.
		if(Agentkey == null)Agentkey = couponDetailkey;
		if(Invoker == null)Invoker = "CouponDetail";
	}

	@Override
	protected void onResume() 
	{	
		super.onResume();
		// Re-enables share, which its click handler disables, and restores the collect button in
		// place of the progress bar, so returning from login or share leaves the controls usable.
		rl_coupondetail_share.setEnabled(true);
		lLayout_progressbar.setVisibility(View.GONE);
		rl_coupondetail_pack.setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses a toast from isKept and the result code. "100" logs the user out, frees user info
	 * and opens login with need_back, then returns early, leaving the progress bar until onResume.
	 * An empty result, sent when ID was not effective, matches no branch and only restores the
	 * button.
	 */
	public void handleCouponCollectResult(String result)
	{
		if(!isKept)
		{
			if("0".equals(result))
				Toast.makeText(getApplicationContext(), "成功丢弃了该优惠券！", Toast.LENGTH_SHORT).show();
			else if("1".equals(result))
				Toast.makeText(getApplicationContext(), "该优惠券已经丢弃！", Toast.LENGTH_SHORT).show();
			else if("255".equals(result))
				Toast.makeText(getApplicationContext(), "抱歉！未能丢弃！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if("0".equals(result))
				Toast.makeText(getApplicationContext(), "恭喜您！放入口袋成功", Toast.LENGTH_SHORT).show();
			else if("1".equals(result))
				Toast.makeText(getApplicationContext(), "您已经收藏了该优惠券！", Toast.LENGTH_SHORT).show();
			else if("100".equals(result))
			{
				Toast.makeText(getApplicationContext(), "登录异常，请重新登录!", Toast.LENGTH_SHORT).show();
				WccConfigure.setUserLoginOut(getApplicationContext());
				WccApplication app   = (WccApplication)getApplication();
				DataProvider dataProvider = app.getDataProvider();
				dataProvider.freeUserInfo();
				Intent intent = new Intent(this,WccLoginActivity.class);
				intent.putExtra("need_back", true);
				startActivity(intent);
				return;
			}
			else if("255".equals(result))
				Toast.makeText(getApplicationContext(), "抱歉！服务异常，放入口袋失败！", Toast.LENGTH_SHORT).show();
		}
		// Checked for both modes, after the isKept branches.
		if("254".equals(result))
			Toast.makeText(getApplicationContext(), "抱歉！网络异常，操作失败！", Toast.LENGTH_SHORT).show();		
		lLayout_progressbar.setVisibility(View.GONE);
		rl_coupondetail_pack.setVisibility(View.VISIBLE);	
			
	}
	WccImageView couponview;
	Button ContentStyle;
	Button quit;
	TextView tv_couponName;
	TextView tv_couponTitle;
	TextView tv_couponRemainTime;
	TextView tv_couponDescription;
	TextView tv_coupon_suppliers;
	RelativeLayout rLayout;
	/**
	 * Set by getInfo. Values below 1 are treated as expired, and it stays 0 if no item was loaded.
	 */
	long couponRemainTime;
	int itemPos = 0;
	String Invoker;
	String Agentkey;
	
	String ID;
	String Description;
	String couponName;
	String couponTitle;
	String weibo_content;
	
	private RelativeLayout rl_coupondetail_pack;
	private RelativeLayout rl_coupondetail_share;
	private RelativeLayout rl_coupondetail_use;
	private LinearLayout lLayout_progressbar;
	private LinearLayout lL_coupondetail_img;
	CouponInfo couponsinfo;
	String couponDetailkey;
	String DingDindCouponId;
	private Handler handler;
	ProgressDialog pd;
	String TAG = "CouponDetailAct";
	
	private void findViews()
	{
		couponview = (WccImageView)findViewById(R.id.img_coupon);
		ContentStyle = (Button)findViewById(R.id.btn_coupon_contentstyle);
		quit = (Button)findViewById(R.id.btn_coupon_back);
		tv_couponName = (TextView)findViewById(R.id.coupon_name);
		tv_couponTitle = (TextView)findViewById(R.id.coupon_title);
		tv_couponRemainTime = (TextView)findViewById(R.id.coupon_remaintime);
		tv_couponDescription = (TextView)findViewById(R.id.descri_coupon);
		tv_coupon_suppliers = (TextView)findViewById(R.id.coupon_stores);
		tv_couponDescription.setVisibility(View.VISIBLE);
		rl_coupondetail_pack = (RelativeLayout) findViewById(R.id.rl_coupondetail_pack);
		rl_coupondetail_share = (RelativeLayout) findViewById(R.id.rl_coupondetail_share);
		rl_coupondetail_use = (RelativeLayout) findViewById(R.id.rl_coupondetail_use);
		lLayout_progressbar = (LinearLayout) findViewById(R.id.ll_coupondetail_progressbar);
		rLayout = (RelativeLayout) findViewById(R.id.rLayout_coupon_stores);
		lL_coupondetail_img = (LinearLayout) findViewById(R.id.lL_coupondetail_img);
		
	}
	private void setListeners()
	{
		quit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		rLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CouponDetailActivity.this, CouponSupplierActivity.class);
				intent.putExtra("position", itemPos);
				intent.putExtra("invoker", Invoker);
				intent.putExtra("AgentKey", Agentkey);
				startActivity(intent);
			}
		});
		
		ContentStyle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// textContent starts true, so the first tap switches to the image view.
				if(textContent)
					textContent = false;
				else
					textContent = true;
									
				if(textContent)
				{	
					ContentStyle.setText("图片版");
					lL_coupondetail_img.setVisibility(View.GONE);
					tv_couponDescription.setVisibility(View.VISIBLE);
				}
				else
				{   
					ContentStyle.setText("文字版");
					// When the item has no bitmap yet, the view is resized to
					// ImagesManager.getCouponScale, for example {w, h} giving width w and height
					// h, and the default drawable is shown.
					bitmap = (info != null) ? info.LoadBitmap() : null;
					lL_coupondetail_img.setVisibility(View.VISIBLE);
					if(bitmap != null)
					{
						couponview.setImageBitmap(bitmap);
						
					}
					else
					{
						int[] scalesize = ImagesManager.getCouponScale();
						ViewGroup.LayoutParams param = couponview.getLayoutParams();
						param.width = scalesize[0];
						param.height = scalesize[1];
						couponview.setLayoutParams(param);
						couponview.setImageResource(R.drawable.coupon_default_bmp);						
					}
				}
			}
		});
		
		rl_coupondetail_use.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Expired when couponRemainTime is below 1, including when getInfo never ran and
				// it is still 0.
				if(couponRemainTime < 1)
					Toast.makeText(getApplicationContext(), "抱歉！此优惠券已过期！", Toast.LENGTH_SHORT).show();
				else
				{					
					Intent intent = new Intent();
					intent.setClass(CouponDetailActivity.this, CouponUseActivity.class);
					intent.putExtra("position", itemPos);
					intent.putExtra("invoker", Invoker);
					intent.putExtra("AgentKey", Agentkey);
					startActivity(intent);				
				}
			}
		});
		
		rl_coupondetail_share.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				StringBuilder builder = new StringBuilder();
				// Built from the title and name TextViews' current text, so it reflects whatever
				// getInfo last displayed.
				builder.append("#查查优惠#").append("我用@我查查条码比价 ").append("发现了").append(tv_couponTitle.getText().toString())
				.append(tv_couponName.getText().toString()).append("有优惠，#我查查#全新体验，扫描更快、流量更省、功能更强，点击http://www.scanprice.example了解详情。");
				weibo_content =  builder.toString();
				// Stays disabled until onResume, so repeated taps do not open several
				// WeiboSendActivity screens.
				rl_coupondetail_share.setEnabled(false);
				
				Intent intent = new Intent(CouponDetailActivity.this,WeiboSendActivity.class);
				intent.putExtra("weibo_content", weibo_content);
				if(WccConfigure.getIsUserLogin(getApplicationContext()))
					intent.putExtra("islogin", true);
				startActivity(intent);
				
			}
		});
		
		rl_coupondetail_pack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The collect request runs on a new thread because it calls RemoteServer. The
				// button is swapped for a progress bar until handleCouponCollectResult or onResume
				// restores it.
				if(WccConfigure.getIsUserLogin(getApplicationContext()))
				{
					Thread collectionthread = new Thread(CollectionRunnable);
					collectionthread.start();
					rl_coupondetail_pack.setVisibility(View.GONE);
					lLayout_progressbar.setVisibility(View.VISIBLE);	
				}
				else
				{
					Toast.makeText(CouponDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CouponDetailActivity.this,WccLoginActivity.class);
					intent.putExtra("need_back", true);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Runs off the main thread and reports back only through the handler. An exception means no
	 * message is sent, so the progress bar stays until onResume.
	 */
	public Runnable CollectionRunnable = new Runnable(){
		public void run() {
			try
			{	
				String result = "";
				// An ineffective ID skips the server call and posts an empty result.
				if(Validator.isEffective(ID)) result = RemoteServer.commitCouponCollect((WccApplication)getApplication(),ID,isKept);
				HardWare.sendMessage(handler, Msg_CouponCollectResult, result);
			}
			catch(Exception e)
			{
			}
		}
	};
	
	/**
	 * Takes the item at itemPos only when 0 <= itemPos < size. For example, size 3 with itemPos 3
	 * leaves info unassigned, null on a first load, which shows a toast and finishes. It also
	 * stores ID for collecting and registers ImageListener for image updates.
	 */
	private void getInfo(CouponInfo curinfo)
	{	
		if(curinfo != null)
		{   		
			int itemsize = curinfo.getSize();
			if((itemPos >= 0) && (itemPos < itemsize))
				info = curinfo.getItem(itemPos);
			if(info != null)
			{
				couponRemainTime = info.getRemainTime();
				couponTitle = info.getTitle();
				tv_couponName.setText(info.getName());		
				tv_couponTitle.setText(info.getTitle());
				// The stores row is made visible only when there is at least one supplier;
				// otherwise it keeps its layout default.
				if(info.getSupplierSize()>0)
				{
					tv_coupon_suppliers.setText("适用门店(" + info.getSupplierSize() + "家)");
					rLayout.setVisibility(View.VISIBLE);
				}
				if(couponRemainTime >= 1)
					tv_couponRemainTime.setText("[剩余" + couponRemainTime + "天]");
				else
					tv_couponRemainTime.setText("[已过期]");
				// The description text also carries the validity period from start to end time,
				// shown in text mode.
				Description = info.getDescription()+"\n有效期："+info.getStartTime()+" 至 "+info.getEndTime();
				tv_couponDescription.setText(Description);
				
				ID = info.getID();	
				info.setImageUpdateListener(new ImageListener());
			}
			else
			{
				Toast.makeText(this, "暂无该优惠劵的信息或该优惠劵已过期!", Toast.LENGTH_SHORT).show();
				finish();
			}
					
		}
		else
		{
			Toast.makeText(this, "暂无该优惠劵的信息或该优惠劵已过期!", Toast.LENGTH_SHORT).show();
			finish();
		}	
	}
	
	@Override
	protected void onDestroy() 
	{		
		try
		{
			DataProvider dataProvider = ((WccApplication) getApplication()).getDataProvider();
			CityCouponAgent theAgent = dataProvider.getCityCouponAgent(couponDetailkey);
			// theAgent is null when no QR request stored an agent; the resulting exception is
			// caught.
			theAgent.ReleaseData();
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			((WccApplication) getApplication()).getDataProvider().freeAgent(couponDetailkey);
		}
		catch(Exception e)
		{			
		}
		// Clears the listener so later image updates do not post to this destroyed activity's
		// handler.
		if(info != null)
			info.setImageUpdateListener(null);
		super.onDestroy();
	}
	
	/**
	 * Bridges image-update callbacks into a CLOSE_DIALOG message so the view update runs on the UI
	 * thread.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		public void OnImageUpdate() 
		{
			// notify the handler that the coupon image is ready
			HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);		
		}		
	}	
	
	/**
	 * The coupon item currently displayed, set by getInfo and read by the image toggle and the
	 * handler.
	 */
	CouponItemInfo info;
	Bitmap bitmap;
	/**
	 * True shows the text description, false shows the coupon image.
	 */
	boolean textContent = true;
	/**
	 * Passed to commitCouponCollect and chooses between the collect and discard toasts in
	 * handleCouponCollectResult.
	 */
	boolean isKept=true;
}
