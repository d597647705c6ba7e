/*
 * Shows a store's single promotion products in a list. onCreate builds the progress dialog and
 * mHandler, adds a fail view to the content frame, then sends a RequireData message for data type
 * 314 and the store id from the intent. Replies come back to mHandler as SearchFinished messages:
 * error type "0" fills a ListView through showContent, and other results show the fail view, whose
 * click hides it and requests again. The key mKey ties each request to its cancel messages, sent
 * when the dialog is cancelled and in onDestroy. Rows have no click handling.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.ProProductInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * 
 * 类说明: 单品促销商品列表
 * 
 *
 */
public class MartPromotionProductListActivity extends BaseActivity
{
	private static final String TAG = "PromotionProductList";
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
	/**促销商品列表实体类*/
	private List<MediaInfo> productList;
	/**消息处理*/
	private Handler mHandler;
	
	/**获取数据等待条*/
	private ProgressDialog mProDialog;
	
	/**
	 * Last reply object for data type 314, read by showContent; it is replaced on every
	 * SearchFinished message whose arg1 is 314.
	 */
	private ProProductInfo mProductInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_only_framelayout);
		
		mImagesnotifyer = new ImagesNotifyer();
		// Key built from this instance's hash code; it is sent as MapKey with each request and
		// with each RequireCancel message.
		mKey = hashCode() + "";
		mStid = getIntent().getStringExtra("stid");
		
		mProDialog = new ProgressDialog(context);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false); 
		mProDialog.setMessage("正在获取信息...");

		// Touches outside are ignored, so the back key cancels the dialog; that cancels the
		// request for mKey and shows the fail view for a retry.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
			
		});
		
		// Created on the thread running onCreate; any exception thrown while handling a message is
		// printed and dropped.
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
							// Only replies whose arg1 is 314, the DataType sent in startGetData,
							// are handled.
							if(314 == msg.arg1)
							{  
								mProductInfo = (ProProductInfo)msg.obj;
								if(mProductInfo != null)
								{
									String errortype = mProductInfo.getErrorType();
									// "0" fills the list, "1" shows the no-products text, and any
									// other value, null included, shows the service-error text.
									if("0".equals(errortype))
									{
										showContent();
									}
									else if("1".equals(errortype))
									{
										showFailView(false,"暂无促销单品!");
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
							// The loaded image's key is passed to the notifier, and the adapter
							// redraws its rows.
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
		titlebar.setTitle("促销单品");
		titlebar.setLeftOperation("返回", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MartPromotionProductListActivity.this.finish();
			}
		});
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		// The fail view is added once; its click hides it and sends a fresh request with the same
		// key.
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
		// DataType 314 (matching the arg1 check above) and the store id.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 314);
		mapArgs.put("Stid", mStid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	  
	}
	
	/**填充listview*/
	private void showContent()
	{
		if(mProductInfo != null)
		{
			productList = mProductInfo.getProductList();
			// A null or empty list shows the fail view instead.
			if(productList != null && productList.size() > 0)
			{
				// The list and adapter are built only on the first non-empty reply, so later
				// replies reuse them and only swap the data.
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
					  
					  mListAdapter = new WccListAdapter((LayoutInflater.from(context)), mHandler,mImagesnotifyer, WccViewHolder.HolderType.PromotionProduct, true, context);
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
			}
			else
			{
				showFailView(false);
			}
			
		}	
	}
	/**
	 * Dismisses a showing dialog, cancels requests for mKey and removes messages already queued on
	 * mHandler.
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
