/*
 * Shows the shuttle bus lines of one store, taken from the "stid" extra, in a numbered list.
 * onCreate builds a progress dialog and a Handler, then sends a RequireData request for type 302
 * keyed by mKey. The reply comes back to that Handler as SearchFinished and is shown by
 * showContent, which stores the line list in businfolist. Both the adapter and the item-click
 * listener read businfolist. Tapping a line opens ShowBigImageActivity with that line's detail
 * images. Cancelling the dialog or destroying the activity sends RequireCancel with the same mKey.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.BusLineInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class BusLineListActivity extends WccActivity{

	private String TAG = "BusLineListActivity";
	private Context	context = this;
	
	private WccTitleBar titlebar;
	private TextView tv_infomation;
	private View spilt_line;
	private WccListView list_busline;
	private TextView tv_update_time;
	private ImageTextView failView;
	
	/**
	 * Built from this instance's hash code, so requests and cancellations from this screen share
	 * one key.
	 */
	private String mKey;
	private Handler mHandler;
	private ProgressDialog mProDialog;

	private String storeId;
	private String martname;
	private String storename;
	
	private listBusLine_Adapter mListAdapter;
	
	/**
	 * Null until the first successful reply. It is replaced on every successful reply, and the
	 * adapter reads it directly rather than copying it.
	 */
	private List<MediaInfo> businfolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line);
		
		mKey = "" + hashCode();
		
		Intent intent = getIntent();
		storeId = intent.getStringExtra("stid");
		martname = intent.getStringExtra("martname");
		storename = intent.getStringExtra("storename");

		initProgressDialog();
		// Runs on the main thread and receives the dialog show/close messages and the
		// SearchFinished reply for the request below. Exceptions are caught and printed, so a bad
		// reply does not crash the screen.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case MessageConstant.SHOW_DIALOG:
							if (mProDialog != null) {
								mProDialog.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (mProDialog != null) {
								mProDialog.dismiss();
							}
							break;
						case MessageConstant.SearchFinished:
							// 302 is the bus line data type requested in startGetData
							if (302 == msg.arg1) {
								BusLineInfo businfo = (BusLineInfo) msg.obj;
								showContent(businfo);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		findViews();
		// Passing null gives the fail view no retry action. The user can only go back.
		setFailView(failView, null);
		
		setListeners();
		
		startGetData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initProgressDialog() {
		mProDialog = new ProgressDialog(context);
		mProDialog.setMessage("正在获取信息");
		// The dialog can be cancelled with back but not by touching outside it. Cancelling also
		// cancels the pending request through the listener below.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
			}
		});
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		tv_infomation = (TextView) findViewById(R.id.tv_infomation);
		spilt_line = findViewById(R.id.spilt_line);
        
		list_busline = (WccListView) findViewById(R.id.list_busline);
		tv_update_time = (TextView) findViewById(R.id.tv_update_time);
		failView = (ImageTextView) findViewById(R.id.failview);
			
		titlebar.setTitle("班车信息");
	}

	private void setListeners() {
		titlebar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Builds two parallel lists for the image viewer, one description per detail image. For
		// example, a line with 3 detail images sends 3 copies of the same description. The casts
		// hold because both lists are created as ArrayList. A line without detail images does
		// nothing on tap.
		list_busline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int len = 0;
				
				// Store name shared with the image viewer when Validator accepts it. The activity
				// starts the viewer either way.
				String content = martname + storename;
				
				List<String> descrips = new ArrayList<String>();
				List<ImageAble> images = new ArrayList<ImageAble>();

				MediaInfo mediainfo = businfolist.get(position);
				if(mediainfo.getDetails()!=null){
					len = mediainfo.getDetails().size();
				}

				if(len<=0){
					return;
				}

				for(int i=0;i<len;i++){
					descrips.add(mediainfo.getDescription());
					images.add(mediainfo.getDetails().get(i));
				}
				
				Intent intent = new Intent(context, ShowBigImageActivity.class);
            	intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) images);
            	intent.putStringArrayListExtra("descriptions", (ArrayList<String>) descrips);
            	intent.putExtra("needshowdescription", true);
            	intent.putExtra("showCorrection", true);
            	intent.putExtra("showShare", true);
            	intent.putExtra("mediaId", mediainfo.getMediaId());
            	
            	// The viewer opens at the first image.
            	intent.putExtra("cur_pos", 0);
            	if(Validator.isEffective(content)){
                	intent.putExtra("sharedcontent", content);
            	}
            	
            	startActivity(intent);
			}
		});
	}

	/**
	 * The request carries mKey and mHandler so the reply and any later cancel match this screen.
	 * The type value 302 is what the SearchFinished case checks in msg.arg1.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 302);

		mapArgs.put("Stid", storeId);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The error code decides the path. "0" shows the remark, update time and list. "255" shows a
	 * failure toast and closes the screen. Any other code, or a null result, shows the fail view
	 * with the no-data text. The remark and its split line are shown or hidden together.
	 */
	private void showContent(BusLineInfo businfo) {
		if (businfo != null) {
			String errno = businfo.getErrorType();


			if ("0".equals(errno)) {
				if(Validator.isEffective(businfo.getStoreRemark())){
					tv_infomation.setVisibility(View.VISIBLE);
					tv_infomation.setText(businfo.getStoreRemark());
					spilt_line.setVisibility(View.VISIBLE);
				}else{
					tv_infomation.setVisibility(View.GONE);
					spilt_line.setVisibility(View.GONE);
				}
				if(Validator.isEffective(businfo.getUpdateTime())){
					tv_update_time.setVisibility(View.VISIBLE);
					tv_update_time.setText("更新时间: "+businfo.getUpdateTime());
				}else{
					tv_update_time.setVisibility(View.GONE);
				}
				
				businfolist = businfo.getBusLineList();
	        	// The adapter is created once and reused. When the new list is null or empty, the
	        	// adapter is not notified.
	        	if (businfolist!=null && businfolist.size() > 0) {
					if (mListAdapter == null) {
						mListAdapter = new listBusLine_Adapter();
						list_busline.setAdapter(mListAdapter);
					}
					mListAdapter.notifyDataSetChanged();
				}
				
			} else if ("255".equals(errno)) {
				Toast.makeText(context, "获取信息失败!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				showFailViewNoToast(false,"暂无相关门店班车信息！");
			}

		} else {
			showFailViewNoToast(false,"暂无相关门店班车信息！");
		}
	}

	/**
	 * Dismissing the dialog here keeps it from outliving its window. Cancelling by mKey and
	 * removing queued messages stops a late reply from reaching showContent after the views are
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Reads businfolist on every call. getItem and getItemId return placeholders, so the click
	 * listener indexes businfolist by position instead.
	 */
	public class listBusLine_Adapter extends BaseAdapter{

		private LayoutInflater	mInflater = LayoutInflater.from(context);
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return businfolist == null ? 0 : businfolist.size();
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
			// getCount returns 0 while businfolist is null, so the list should not ask for a view
			// before data arrives.
			if(position < 0 || position >= businfolist.size()){
				return null;
			}
			
			MediaInfo info = businfolist.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.busline_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_busline_title);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The order number is 1-based: position 0 shows "1".
			viewHolder.tv_order_num.setText(position + 1 + "");

			if (Validator.isEffective(info.getTitle())) {
				viewHolder.tv_name.setVisibility(View.VISIBLE);

				if (Validator.isEffective(info.getSubDescription())) {
					viewHolder.tv_name.setText(info.getTitle() + "("
							+ info.getSubDescription() + ")");
				} else {
					viewHolder.tv_name.setText(info.getTitle());
				}
			} else {
				viewHolder.tv_name.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Caches the two row TextViews in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView tv_order_num;
		public TextView tv_name;
	}
}
