/*
 * Shows the signed-in user's coupons and lets the user open or delete them. getUserCoupons posts a
 * RequireData request to the application handler with mHandler as the callback, and the reply
 * comes back to mHandler as messages. A SearchFinished reply for the list query reads the sheet
 * from DataProvider and passes it to showResult, which sorts and shows it or reacts to its error
 * code. Deletes go out through dropCoupon, are tracked in mDropping, and are settled by
 * showCancleResult. A RefreshAccountData message sets refreshdata, and the next onResume then
 * fetches the list again.
 */
package com.cydalia.user;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangePearlDetailActivity;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponSheet;
import com.cydalia.datacenter.CouponSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCouponsActivity extends WccActivity
{
	private final String TAG = "UserCouponsActivity";

	private FrameLayout mFLayoutContent;
	private WccTitleBar mTitleBar;
	
	private TextView tv_note;
	
	/**
	 * MapKey for the list query, set in onCreate from the activity's hash code.
	 */
	private String mKey;
	private ImagesNotifyer mImagesNotifyer;
	private Handler mHandler;
	/**
	 * Read from DataProvider in initListView and passed to the adapter.
	 */
	private boolean showImage = true;
	
	private Context mContext = this;
	private Context context;
	
	private ListView mListView;
	private WccListAdapter mWccListAdapter;	
	private ProgressDialog pDialog;
	private ProgressDialog pDialog_cancle;
	private AlertDialog.Builder dialogDated;
	
	/**
	 * Drops sent and not yet answered. They share one MapKey, so while they overlap only the first
	 * to finish is answered, and its result stands for all of them.
	 */
	private final List<CouponInfo> mDropping = new ArrayList<CouponInfo>();
	
	/**
	 * Set by a RefreshAccountData message and checked in onResume to decide whether to fetch
	 * again.
	 */
	private boolean refreshdata=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_coupons);
		
		context=this;
		// For a hash code of 12345 this gives "12345", while drop requests use "user_coupon12345",
		// so the list query and the drops never share a key.
		mKey = String.valueOf(hashCode());
		mImagesNotifyer = new ImagesNotifyer();			
		
		// Cancelling the fetch dialog finishes the activity, because the screen has nothing to
		// show without the list; cancelling the delete dialog below only dismisses it.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取优惠券信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		pDialog_cancle = new ProgressDialog(mContext);
		pDialog_cancle.setMessage("正在取消收藏");
		pDialog_cancle.setCancelable(true);
		pDialog_cancle.setCanceledOnTouchOutside(false);
		pDialog_cancle.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});
		
		// Built in onCreate, so it runs on the main thread and can touch views directly. Any
		// exception raised while handling a message is caught and ignored.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{ 
					super.handleMessage(msg);
					switch (msg.what) 
					{
						// query started
						case MessageConstant.SHOW_DIALOG:
						{
							// arg1 tells the two requests apart, using the numbers that
							// getUserCoupons (115) and dropCoupon (119) put as DataType.
							if(115==msg.arg1&&pDialog!=null)
							{
								pDialog.show();
							}
							else if(119==msg.arg1&&pDialog_cancle!=null)
							{
								pDialog_cancle.show();
							}
						}
						break;
						
						// query stopped
						case MessageConstant.CLOSE_DIALOG:
						{
							if(115==msg.arg1&&pDialog!=null)
							{
								pDialog.dismiss();
							}
							else if(119==msg.arg1&&pDialog_cancle!=null)
							{
								pDialog_cancle.dismiss();
							}
						}
						break;
						
						// query completed
						case MessageConstant.SearchFinished:
						{
							if(115==msg.arg1)
							{
								// Here msg.obj is the key under which DataProvider holds the agent
								// for this query.
								CouponSheetAgent mCouponSheetAgent=DataProvider.getInstance(mContext).getCouponSheetAgent((String)msg.obj);
								CouponSheet userCouponSheet=(CouponSheet)mCouponSheetAgent.getCurData();
								showResult(userCouponSheet,mCouponSheetAgent.hasError());
							}
							else if(119==msg.arg1)
							{
								// For a delete, msg.obj is a String array whose first element is
								// the result code.
								String cancle_message[] =(String[]) msg.obj;
								showCancleResult(cancle_message[0]);
							}
						}
						break;
						
						// image loaded
						case MessageConstant.ImageChanged:
						{
							mImagesNotifyer.UpdateView((String) msg.obj);						
						}
						break;

						// coupon list changed elsewhere
						case MessageConstant.RefreshAccountData:
						{
							refreshdata = true;		
						}
						break;
						// A message with this what value closes the activity.
						case 16720684:
						{
							finish();
						}
						break;						
 					}
				}
				catch(Exception e)
				{}			
			}
		};
		// Registered under the same hash code that mKey and the drop keys are built from.
		HardWare.getInstance(this.getApplicationContext()).RegisterHandler(mHandler,hashCode());
		
		mFLayoutContent =(FrameLayout) findViewById(R.id.fL_content);
		tv_note=(TextView) findViewById(R.id.tv_note);
		
		mTitleBar=(WccTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setVisibility(View.VISIBLE);
		mTitleBar.setCurActivity(this);
		mTitleBar.setTitle("我的优惠");	
		
		// Both calls come before any reply can be handled, so mListView and mWccListAdapter
		// already exist when showResult runs.
		initListView();		
		getUserCoupons();		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The list is fetched again only after a RefreshAccountData message.
		if(refreshdata)
		{
			getUserCoupons();
		}
	}
	
	private void initListView()
	{
		mListView = new ListView(mContext);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions past the end of the adapter's data are ignored.
				if(position < mWccListAdapter.getData().size())
				{
					final CouponInfo info = (CouponInfo) mWccListAdapter.getData().get(position);
					// A coupon with time left opens its detail page. An expired one instead offers
					// to delete it.
					if(info.getRemainTime()>0)
					{
						int type=info.getCouponType();
						// Market coupons go to the pearl exchange page with the id wrapped in JSON
						// by makeJsonObject. All other types go to CouponDetailsActivity with
						// their id, type and code.
						if(CouponInfo.CouponType.MarketCoupon == type)// opens the pearl exchange detail page
						{
							String couponId=info.getID();
							if(Validator.isEffective(couponId))
							{
								Intent intent = new Intent(mContext, ExchangePearlDetailActivity.class);
								intent.putExtra("supply_id", makeJsonObject(couponId));
								intent.putExtra("isCoupon", true);
								intent.putExtra("ActTag", 10);
								startActivity(intent);
							}							
						}
						else
						{
							String couponId=info.getID();
							String couponCode=info.getCode();
							if(Validator.isEffective(couponId))
							{
								Intent intent = new Intent(mContext, CouponDetailsActivity.class);
								intent.putExtra("couponId", couponId);
								intent.putExtra("couponType", info.getCouponType());
								intent.putExtra("isFromUserCoupons", true);
								intent.putExtra("couponCode", couponCode);	
								startActivity(intent);
							}							
						}
					}
					else
					{						
						dialogDated=new AlertDialog.Builder(mContext);
						dialogDated.setCancelable(false);
						final AlertDialog dialog = dialogDated.create();
						
						View.OnClickListener listener=new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// The drop is sent first and the dialog closed after. The row
								// stays until showCancleResult gets a success code.
								dropCoupon(info);
								dialog.dismiss();
							}	
						};
						
						HardWare.showDialog(dialog, null, "该优惠已过期，是否删除？", "删除", "取消",listener,null);
					}
					
					// The report is sent after the click in both branches, expired or not.
					// Franchiser coupons report their code, and type 2 reports its id.
					if(CouponInfo.CouponType.FranchiserCoupon==info.getCouponType())
					{
						WccReportManager.getInstance(mContext).addReport(
								mContext, "Click.Detail","MyCoupon", info.getCode());
					}
					else if(2==info.getCouponType())
					{
						WccReportManager.getInstance(mContext).addReport(
								mContext, "Click.CouponDetail","MyCoupon", info.getID());
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The long click returns true even when this check fails, so a long press never
				// also fires the item click.
				if(position < mWccListAdapter.getData().size())
				{
					final CouponInfo info = (CouponInfo) mWccListAdapter.getData().get(position);
					
					final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
					
					View.OnClickListener listener = new View.OnClickListener()
					{						
						@Override
						public void onClick(View v) 
						{
							dropCoupon(info);
							dialog.dismiss();
						}
					};
					HardWare.showDialog(dialog,null, "是否删除该优惠？", "删除", "取消",listener,null);	
					dialog.setCancelable(false);
				}
				return true;
			}
		});
		
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setFadingEdgeLength(0);		
		mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
		mListView.setDividerHeight(1);
		showImage = DataProvider.getInstance(mContext).checkShowImage();
		// The adapter is created only once, with this activity's handler and image notifier.
		if(mWccListAdapter==null)
		{
			mWccListAdapter = new WccListAdapter(
					LayoutInflater.from(getApplicationContext()), 
					mHandler,
					mImagesNotifyer,
					WccViewHolder.HolderType.UserCoupons,
					showImage,
					mContext);
			mListView.setAdapter(mWccListAdapter);
		}
		// The list stays hidden until showResult gets a usable result.
		mListView.setVisibility(View.GONE);
		mFLayoutContent.addView(mListView);
	}
	
	/**
	 * Returns the id as the "ppid" field of a JSON object: "42" gives {"ppid":"42"}, and an id
	 * that Validator.isEffective rejects gives {"ppid":""}.
	 */
	public static String makeJsonObject(String id)
	{
		JSONObject obj=new JSONObject();
		if( Validator.isEffective(id) )
		{
			obj.put("ppid", id);
		}
		else
		{
			obj.put("ppid", "");
		}
		
		return obj.toString();
	}
	
	/**
	 * A non-empty sheet is sorted and shown. A null sheet shows a toast chosen by network state
	 * and finishes. Error code "0" or "1" shows the note and leaves an empty visible list. "254"
	 * and "255" show a toast and the fail view, then finish. "100" runs the login exception flow,
	 * then finishes. Any other code finishes with no message.
	 */
	private void showResult(CouponSheet couponSheet, boolean hasError)
	{
		if(couponSheet!=null&&couponSheet.getSize()>0)
		{
			tv_note.setVisibility(View.GONE);			
			List<CouponInfo> couponInfos=couponSheet.getDatas();
			// The sort is in place and uses CouponInfo's natural order, and that same list object
			// is handed to the adapter.
			Collections.sort(couponInfos);
			mWccListAdapter.setData(couponInfos);
			mWccListAdapter.notifyDataSetChanged();
		}
		else
		{
			if(couponSheet==null)
			{
				if(HardWare.isNetworkAvailable(mContext))
				{
					HardWare.ToastShort(mContext, "获取优惠劵信息失败!");
				}
				else
				{
					HardWare.ToastShort(mContext, "网络服务异常,获取优惠劵信息失败!");
				}
				finish();
				return;
			}
			String errType=couponSheet.getErrorType();
			if("1".equals(errType)||"0".equals(errType))
			{
				tv_note.setVisibility(View.VISIBLE);
			}
			else
			{
				if("254".equals(errType))
				{
					tv_note.setVisibility(View.GONE);
					HardWare.ToastShort(mContext, "网络服务异常!");
					showFailViewNoToast(true);
				}
				else if("255".equals(errType))
				{
					tv_note.setVisibility(View.GONE);
					HardWare.ToastShort(mContext, "获取优惠劵信息失败!");
					showFailViewNoToast(true);
				}
				else if("100".equals(errType))
				{
					MainActivity.loginException(this, true, false, false, false);
				}
				
				finish();
				return ;
			}
		}
		
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handles the result code of a delete request. Code "0" removes every pending row and
	 * broadcasts RefreshAccountData. Codes "254", "255" and "100" only report the error, so the
	 * rows stay.
	 */
	private void showCancleResult(final String result){	
		if ("0".equals(result)) { 
			HardWare.ToastShort(mContext, "删除成功!");
			// Removes the rows of the drops sent.
			mWccListAdapter.getData().removeAll(mDropping);
			mWccListAdapter.notifyDataSetChanged();
			if(mWccListAdapter.getItem(0)==null){
				tv_note.setVisibility(View.VISIBLE);
			}else {
				tv_note.setVisibility(View.GONE);
			}
			HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData);
		} else if ("254".equals(result)) { 
			HardWare.ToastShort(mContext, "网络服务异常,获取信息失败!!");
		} else if ("255".equals(result)) { 
			HardWare.ToastShort(mContext, "删除失败!");
		} else if ("100".equals(result)) {  
			MainActivity.loginException(this, true, false, false, false);
		} 
		// Cleared whatever the code, so a failed drop is forgotten and must be sent again by the
		// user.
		mDropping.clear();
	}
	
	@Override
	protected void onDestroy() 
	{
		try
		{
			if ( mImagesNotifyer != null) 
			{				
				// Any error while clearing the image notifier is ignored, so super.onDestroy still
				// runs.
				mImagesNotifyer.Clear();
			}
		}
		catch (Exception e) 
		{
			
		}
		super.onDestroy();
	}
	
	/**
	 * The reply comes back to mHandler as SHOW_DIALOG, CLOSE_DIALOG and SearchFinished messages.
	 */
	private void getUserCoupons()
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 115);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void dropCoupon(CouponInfo info)
	{
		String dropId=info.getDropId();
		// A coupon without a usable drop id is neither sent nor recorded.
		if(Validator.isEffective(dropId))
		{
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", "user_coupon" +hashCode());
			mapArgs.put("Callback", mHandler);
			mapArgs.put("DataType", 119);
			// The type is sent as a string, so type 2 becomes "2".
			mapArgs.put("CouponType", ""+info.getCouponType());
			mapArgs.put("CouponDropId", dropId);
			mapArgs.put("CouponCode", info.getCode());
			// Recorded before sending, so the entry is already in the list when the reply reaches
			// showCancleResult.
			mDropping.add(info);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}
}
