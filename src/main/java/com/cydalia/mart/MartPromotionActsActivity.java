/*
 * Shows a store's list of promotion activities. onCreate builds the progress dialog and mHandler,
 * adds a fail view to the content frame, then sends a RequireData message for data type 315 and
 * the store id from the intent. Replies come back to mHandler as SearchFinished messages: error
 * type "0" fills a ListView through showContent, and other results show the fail view, whose click
 * hides it and requests again. The key mKey ties each request to its cancel messages, sent when
 * the dialog is cancelled and in onDestroy. Tapping a row opens MartActsDetailsActivity for that
 * row's media id.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.PromotionInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * 
 * 类说明: 促销活动列表
 *
 */
public class MartPromotionActsActivity extends BaseActivity
{
	private static final String TAG = " MartPromotionActs";
	/**Context*/
	private Context context = this;

	/**listview*/
	private ListView mListView;
	
	/**list的适配器*/
	private WccListAdapter mListAdapter;

	/**异步加载标志*/
	private ImagesNotifyer mImagesnotifyer;
	/**获取数据key，给后台作对应*/
	private String mKey;
	/**FrameLayout*/
	private FrameLayout mFLayoutContent;

	/**对应商家id*/
	private String mStid;
	/**促销活动列表实体类*/
	private List<MediaInfo> productList;
	/**消息处理*/
	private Handler mHandler;
	
	/**获取数据等待条*/
	private ProgressDialog mProDialog;
	
	/**
	 * Last reply object for data type 315, kept so showContent can read its promotion list; it is
	 * replaced on every SearchFinished message whose arg1 is 315.
	 */
	private PromotionInfo mProductInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_only_framelayout);
		
		mImagesnotifyer = new ImagesNotifyer();
		// Key built from this instance's hash code; the same string goes in every request map as
		// MapKey and in every RequireCancel message, so the cancels refer to this activity's
		// requests.
		mKey = hashCode() + "";
		// Store id from the launching intent; it is null when the extra is absent and is passed as
		// is in every request.
		mStid = getIntent().getStringExtra("stid");
		
		mProDialog = new ProgressDialog(context);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false); 
		mProDialog.setMessage("正在获取信息...");

		// Touches outside are ignored, so the back key cancels the dialog; that sends
		// RequireCancel for mKey and shows the fail view so the user can retry.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
			
		});
		
		// Created on the thread running onCreate, so messages are handled there; any exception
		// thrown inside the switch is printed and dropped.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch(msg.what)
					{
						case MessageConstant.SearchFinished:	
							// arg1 carries the reply's data type; only 315, the DataType set in
							// startGetData, is handled, and replies with any other value are
							// ignored.
							if(315 == msg.arg1)
							{
								mProductInfo = (PromotionInfo)msg.obj;
								if(mProductInfo != null)
								{
									String errortype = mProductInfo.getErrorType();
									// Error type "0" fills the list, "1" shows the no-activities
									// text, and any other value, null included, shows the
									// service-error text.
									if("0".equals(errortype))
									{
										showContent();
									}
									else if("1".equals(errortype))
									{
										showFailView(false,"暂无促销活动信息!");
									}
									else
									{
										showFailView(true,"网络服务异常！");
									}
								}
								else
								{
									// A null reply object shows the fail view with its default
									// text.
									showFailView(false);
								}
								
							}
							break;
						case MessageConstant.SHOW_DIALOG:		
							if (mProDialog != null)
								mProDialog.show();
							break;
							
						case MessageConstant.ImageChanged:
							// An image finished loading: the notifier gets the key carried in
							// msg.obj, and the adapter is told to redraw its rows.
							mImagesnotifyer.UpdateView((String) msg.obj);
							// 异步加载没有刷新缓存
						   mListAdapter.notifyDataSetChanged();
							  break;
							
						case MessageConstant.CLOSE_DIALOG:			
							if (mProDialog != null)
								mProDialog.dismiss();
							break;
							
				   }
				}catch(Exception e)
				{
				  e.printStackTrace();
				}
			}
		};
		
		// findviews sets mFLayoutContent, which showContent later adds the list to, so it runs
		// before the request goes out.
		findviews();
		startGetData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**获取view*/
	private void findviews()
	{
		mFLayoutContent = (FrameLayout) findViewById(R.id.fL_content);
		WccTitleBar titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setTitle("超市活动");
		titlebar.setLeftOperation("返回", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MartPromotionActsActivity.this.finish();
			}
		});
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		// The fail view is added to the frame once, here; its click hides it and sends a fresh
		// request with the same key.
		mFLayoutContent.addView(makeFailView(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				hideFailView();
				startGetData();
			}
		}));
	}
	
	/**获取数据后台*/
	private void startGetData()
	{   
		// The request map carries MapKey for cancels, this activity's handler as Callback,
		// DataType 315 (the arg1 value mHandler checks) and the store id.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 315);
		mapArgs.put("Stid", mStid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	  
	}
	
	/**填充listview*/
	private void showContent()
	{
		// A null or empty list shows the fail view; a non-empty one is handed to the adapter.
		if(mProductInfo != null)
		{
			productList = mProductInfo.getPromotionList();
			if(productList != null && productList.size() > 0)
			{				
				// The list and adapter are built on the first non-empty reply only, so a retry
				// reuses them and never adds a second list to the frame.
				if (mListView == null)
				{
				  mListView = new ListView(context);
				  mListView.setFadingEdgeLength(0);
				  mListView.setDivider(getResources().getDrawable(R.color.wcc_color_2));
				  mListView.setDividerHeight(1);
				  mListView.setSelector(R.color.transparent);
				  mListView.setScrollingCacheEnabled(false);
				  if(mListAdapter == null)
				  {   
					  
					  mListAdapter = new WccListAdapter((LayoutInflater.from(context)), mHandler,mImagesnotifyer, WccViewHolder.HolderType.PromotionActs, true, context);
					  mListView.setAdapter(mListAdapter);
				  }
				  mFLayoutContent.addView(mListView);
				}
				
				// The notifier is cleared before the adapter receives the new list.
				if(mImagesnotifyer != null)
				{
					mImagesnotifyer.Clear();
				}
				mListAdapter.setData(productList);
				mListAdapter.notifyDataSetChanged();
				
				// A new listener is set on every call and replaces the earlier one; it reads the
				// productList field at click time, so a click uses the newest list.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(
							AdapterView<?> parent, View view, int position,
							long id)
					{
						if (position >= 0)
					    {
							// position indexes productList directly, since the list view has no
							// header rows.
							MediaInfo info = productList.get(position);
							if(info != null)
							{
							   Intent intent = new Intent(context, MartActsDetailsActivity.class);
							   intent.putExtra("couponId", info.getMediaId());
							   // The detail screen receives the row's media id as couponId and the
							   // MallCouponNew coupon type.
							   intent.putExtra("couponType", CouponInfo.CouponType.MallCouponNew);
							   startActivity(intent);
							}						   
					   }	
					}
				   });
			}
			else
			{
				showFailView(false);
			}
			
		}	
	}
	/**
	 * Dismisses a showing dialog, cancels any request for mKey, and removes messages already
	 * queued on mHandler, so none of them is handled after the activity is gone.
	 */
	@Override
	protected void onDestroy()
	{
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
