/*
 * Shows the tracking trail of one order. onCreate reads the order id, type, code and time from the
 * launching intent and fills the header. It then registers a Handler with HardWare under the
 * activity's hash code and posts a data request of type 129 to the application handler. The reply
 * arrives as a SearchFinished message with arg1 129 and a TracerInfo, which HandleTracerInfoResult
 * turns into "stay time + name" rows for listAdapter or into an error tip. The title bar's right
 * action opens ExpressInquiryActivity for the tracer ID. onDestroy cancels the request by the same
 * key and unregisters the handler.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.TracerInfo;
import com.cydalia.datacenter.TrailInfo;
import com.cydalia.express.ExpressInquiryActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class OrderTraceDetailActivity extends BaseActivity  {

	private String TAG = "OrderTraceDetailActivity";
	private Context context = this;
	private Activity activity = this;
	private Intent intent = null;
	private WccTitleBar titleBar;
	private TextView tv_no_info_tip;
	private TextView tv_order_number;
	private TextView tv_order_time;
	private ListView listView;
	private ProgressDialog pd;
	private listAdapter adapter;
	private int mOrderType = -1;
	private String orderId = "";
	private String mOrderCode;
	private String mOrderTime;

	private Handler handler;
	String key;
	private TracerInfo tracerinfo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordertrace);
		// The activity's hash code as a string tags the request in loadTracerInfo, and onDestroy
		// uses it again to cancel that request, so both places must see the same value.
		key = "" + this.hashCode();

		//获取orderId
		Intent intent = getIntent();
		// A missing extra gives 0, so the id sent is then "0"; the request carries the id as a
		// string.
		orderId = intent.getIntExtra("orderId", 0) + "";

		// -1 when absent; the value is passed on unchanged to the request and to
		// ExpressInquiryActivity.
		mOrderType = intent.getIntExtra("OrderType", -1);
		mOrderCode = intent.getStringExtra("OrderCode");
		mOrderTime = intent.getStringExtra("OrderTime");
		findViews();
		setListeners();
		tv_order_time.setText(mOrderTime);
		tv_order_number.setText(mOrderCode);

		pd = new ProgressDialog(this);
		pd.setMessage("正在获取...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen instead of leaving an empty list
		// behind.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish(); 
			}
		});


		// Created inside onCreate, so it is bound to the main thread's looper and may touch views
		// directly.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.SearchFinished:
						// 129: tracer info result
						if (129 == msg.arg1) {
							// Kept in a field because the title bar click listener reads it later,
							// at click time.
							tracerinfo = (TracerInfo) msg.obj;
							HandleTracerInfoResult(tracerinfo);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null)
							pd.dismiss();
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}

		};

		// Registered under the same hash code that onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());

		loadTracerInfo();
	}

	protected void onResume() {

		super.onResume();
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("订单跟踪");

		tv_no_info_tip = (TextView) findViewById(R.id.tv_no_info_tip);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);

		listView = (ListView) findViewById(R.id.ordertrace_list);

		// The adapter starts with no data, so the list shows no rows until a successful result
		// arrives.
		adapter = new listAdapter();

		listView.setAdapter(adapter);
	}

	/**
	 * errno "0" fills the list; "1" means no matching order; "254" means the network service
	 * failed; any other code, or a null result, shows a generic failure tip.
	 */
	private void HandleTracerInfoResult(TracerInfo tracerinfo) {
		if (tracerinfo != null) {
			String str_errorno = tracerinfo.getErrorType();
			if ("0".equals(str_errorno)) {
				listView.setVisibility(View.VISIBLE);
				listView.clearFocus();

				List<String> tracerdata = new ArrayList<String> ();
				String tempstr = "";

				List<TrailInfo> trailinfo=tracerinfo.getTrails();
				if(trailinfo!=null) {
					for(TrailInfo info:trailinfo) {
						// Each trail becomes one row string, its stay time and name joined by a
						// space; for example stay time "10:00" and name "Shipped" give "10:00
						// Shipped".
						tempstr="" + info.getStayTime()+" "+info.getName();
						tracerdata.add(tempstr);
					}
				}

				// Replacing the whole array drops earlier rows, and the notify call makes the list
				// redraw with the new count.
				adapter.data = tracerdata.toArray();
				adapter.notifyDataSetChanged();
				// The express lookup is offered only when the result carries an effective tracer
				// ID.
				if (Validator.isEffective(tracerinfo.getTracerID())) {
					titleBar.setRightOperationVisible(true);
				} else {
					titleBar.setRightOperationVisible(false);
				}
			} else if ("1".equals(str_errorno)) {
				tv_no_info_tip.setText("未找到相关订单信息");
				tv_no_info_tip.setVisibility(View.VISIBLE);
			} else if ("254".equals(str_errorno)) {
				tv_no_info_tip.setText("网络服务异常，获取信息失败");
				tv_no_info_tip.setVisibility(View.VISIBLE);		
			} else {
				tv_no_info_tip.setText("获取信息失败");
				tv_no_info_tip.setVisibility(View.VISIBLE);		
			}
		} else {
			tv_no_info_tip.setText("获取信息失败");
			tv_no_info_tip.setVisibility(View.VISIBLE);
		}
	}
	private void setListeners() {
		titleBar.setCurActivity(activity);
		// The listener reads tracerinfo when clicked, so it uses the latest result; the action is
		// only made visible after such a result has a tracer ID.
		titleBar.setRightOperation("物流查询", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, ExpressInquiryActivity.class);
				intent.putExtra("OrderType", mOrderType);
				ExpressInfo express = new ExpressInfo();
				express.setExpressId(tracerinfo.getTracerID());
				express.setCompanyName(tracerinfo.getTip());
				intent.putExtra("express", express);
				startActivity(intent);
			}
		});
		// Hidden from the start until HandleTracerInfoResult finds a tracer ID.
		titleBar.setRightOperationVisible(false);
	}

	/**
	 * Builds the request map: MapKey, the Callback handler, DataType 129 (the same code later
	 * checked in arg1), OrderId, and OrderType as a string. It is posted to the application
	 * handler as RequireData.
	 */
	void loadTracerInfo() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);

		mapArgs.put("DataType", 129);
		mapArgs.put("OrderId", orderId);
		mapArgs.put("OrderType", mOrderType+"");

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	protected void onDestroy() {
		// The pending request is cancelled by key first, then the handler is unregistered, before
		// the activity is torn down.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());

		super.onDestroy();
	}


	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Caches the row's views in the row's tag, so recycled rows skip repeated findViewById calls.
	 */
	public final class ViewHolder {
		public TextView tvContent;
		public TextView tvTime;
		public View lineTop;
		public View lineBottom;
		public WccImageView imgRecordNew;
		public WccImageView imgRecordOld;
	}

	/**
	 * Rows are plain strings from data. isEnabled returns false, so no row can be selected, and
	 * getCount is 0 while data is null.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		ViewHolder viewHolder;

		public Object[] data = null;

		public listAdapter() {
			mInflater = LayoutInflater.from(((WccApplication)getApplication()).getContext());
		}

		@Override
		public int getCount() {
			return (data==null?0:data.length);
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
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;

			// Positions outside data, or a null data array, return a null view.
			if (data != null && position >=0 && position < data.length) {
				int len = getCount();
				String content = (String)data[position];
				// A new row is inflated only when there is no recycled view to reuse.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.logisticsdetail_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.lineTop = convertView.findViewById(R.id.view_top);
					viewHolder.lineBottom = convertView.findViewById(R.id.view_bottom);
					viewHolder.imgRecordNew = (WccImageView) convertView.findViewById(R.id.img_new);
					viewHolder.imgRecordOld = (WccImageView) convertView.findViewById(R.id.img_old);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// The time view is always hidden, because the time and the name are both in the
				// content text.
				viewHolder.tvTime.setVisibility(View.GONE);
				if(Validator.isEffective(content)){
					viewHolder.tvContent.setText(content);
					viewHolder.tvContent.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvContent.setVisibility(View.GONE);
				}

				// Draws a timeline. A single row has neither connecting line. With more rows, for
				// example len 3: row 0 shows the img_new icon and only its bottom line, row 1
				// shows img_old with both lines, and row 2 shows img_old with only its top line.
				// Row 0 uses color wcc_color_4 and the others wcc_color_11.
				if(len == 1){
					viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
					viewHolder.lineTop.setVisibility(View.INVISIBLE);
					viewHolder.lineBottom.setVisibility(View.INVISIBLE);
					viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
					viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
				}else if(len > 1){
					if(position == 0){
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
						viewHolder.lineTop.setVisibility(View.INVISIBLE);
						viewHolder.lineBottom.setVisibility(View.VISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
					}else if(position == len-1){
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_11));
						viewHolder.lineTop.setVisibility(View.VISIBLE);
						viewHolder.lineBottom.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
					}else{ 
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_11));
						viewHolder.lineTop.setVisibility(View.VISIBLE);
						viewHolder.lineBottom.setVisibility(View.VISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
					}
				}

				v = convertView;
			}

			return v;
		}
	}
}
