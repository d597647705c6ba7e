/*
 * Shows one exposure record that is loaded asynchronously. onCreate reads the record id and an
 * optional remark from the launching Intent, binds the views, and builds a progress dialog and a
 * Handler. It then sends a RequireData request of DataType 307 to the application handler, passing
 * its own Handler as the callback. When a SearchFinished message with arg1 307 arrives, the
 * Handler stores the FakeDetailInfo and setInfo fills the time, masked name and content, remark,
 * image banner, statement and the state list. The state list is drawn through listAdapter.
 * onDestroy raises isExit so late image messages are dropped, then releases the dialog and the
 * Handler.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.FakeDetailInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExposureFakeDetailActivity extends BaseFragmentActivity {

	private static final String TAG = "ExposureFakeDetailActivity";

	private Context context = this;

	/**
	 * Filled by getIntentData from the "tipoffId" and "exposure_remark" extras. getStringExtra
	 * returns null when an extra is absent, which replaces these "" defaults.
	 */
	String id="";
	String remark="";

	private LinearLayout content_layout;

	FakeDetailInfo mFakeDetailInfo;
	TextView tv_statement,exposure_content_time,tv_detail_title,detail_content,tv_event_state,event_state;
	FrameLayout frame_image;
	private WccListView listView;
	private listAdapter adapter;
	private WccBannerBar expoure_bannerbar;
	/**
	 * String form of hashCode(), sent as the request's MapKey so the reply can be tied to this
	 * screen.
	 */
	private String key;
	private WccTitleBar titleBar;
	TextView exposure_remark;
	private Handler handler;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposurefake_detail);
		// key must be set before startGetDetailData runs at the end of onCreate.
		key = ""+hashCode();

		// getIntentData must run first so id is known when the request is sent; findViews must
		// precede setListener, which uses titleBar.
		getIntentData();
		findViews();
		setListener();
		isExit = false;

		// Created before the request goes out, because ImageChanged messages are forwarded to it.
		imagesnotifyer = new ImagesNotifyer();

		pDialog  = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog closes the whole screen rather than leaving it without
		// data.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});

		// Created in onCreate, so it delivers on the main thread, and every view update from a
		// reply happens here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try
				{
					switch(msg.what)
					{

					case MessageConstant.ImageChanged:
						// Set by onDestroy; image updates that arrive after teardown are ignored.
						if(isExit)
						{
							return;
						}
						imagesnotifyer.UpdateView(msg.obj.toString());
						break;
					case MessageConstant.SearchFinished:
						// Only replies whose arg1 matches the DataType 307 sent in
						// startGetDetailData are applied; all others fall through.
						if(307 == msg.arg1)
						{
							mFakeDetailInfo = (FakeDetailInfo) msg.obj;
							setInfo();
						}
						break;

					case MessageConstant.SHOW_DIALOG:
						if(pDialog!=null)
						{
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog!=null)
						{
							pDialog.dismiss();
						}
						break;

					}
				}
				catch (Exception e)
				{
				}
			}
		};

		startGetDetailData();
	}

	/**
	 * Packs the request for the application handler; the result comes back later as a
	 * SearchFinished message on handler.
	 */
	private void startGetDetailData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 307);
		mapArgs.put("Jdid", id);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}



	private void setListener() {
		titleBar.setCurActivity(this);
		titleBar.setRightOperationVisibility(View.GONE);
	}

	private void setInfo()
	{	
		// A null result hides the whole content area instead of showing empty fields.
		if(mFakeDetailInfo!=null ){
			content_layout.setVisibility(View.VISIBLE);
			if(Validator.isEffective(mFakeDetailInfo.getCreateTime()))
			exposure_content_time.setText(mFakeDetailInfo.getCreateTime());
			if(Validator.isEffective(mFakeDetailInfo.getName()))
			{
				// Mask the user name, keeping only its first and last characters
				String u_name = "";
				// Masking examples: "A" gives "A*", "Li" gives "L*", "Wang" gives "W*g"; names of
				// three or more characters keep only the first and last.
				char [] cStr = mFakeDetailInfo.getName().toCharArray();
				if(cStr!=null&&cStr.length>0)
				{
					if(cStr.length==2||cStr.length==1)
					{
						u_name = cStr[0]+"*";
					}else if(cStr.length>2)
					{
						u_name = cStr[0]+"*"+cStr[cStr.length-1];
					}
				}
				// The content is shown only inside the name branch, so a record without an
				// effective name shows no content; the text is "maskedName:content".
				if(Validator.isEffective(mFakeDetailInfo.getContent()))
				{
					detail_content.setText(u_name+":"+mFakeDetailInfo.getContent());
				}
			}
			if(mFakeDetailInfo.getFactoryStates()!=null&&mFakeDetailInfo.getFactoryStates().size()>0)
			{
				tv_event_state.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				// Reverses the record's own list in place, so the item that was last becomes
				// position 0, which the adapter highlights; running setInfo twice on the same
				// object would flip it back.
				Collections.reverse(mFakeDetailInfo.getFactoryStates());
				// The adapter keeps a separate array, so notifyDataSetChanged is needed to redraw
				// the rows.
				adapter.data = mFakeDetailInfo.getFactoryStates().toArray();
				adapter.notifyDataSetChanged();

			}else{
				tv_event_state.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
			// The remark comes from the Intent, not from the fetched record, and stays hidden
			// unless Validator.isEffective accepts it.
			if(Validator.isEffective(remark))
			{
				exposure_remark.setVisibility(View.VISIBLE);
				exposure_remark.setText(remark);
			}
			tv_detail_title.setVisibility(View.VISIBLE);
			if(mFakeDetailInfo.getImgs()!=null)
				showBanner(mFakeDetailInfo.getImgs());
			if(mFakeDetailInfo.getStatement()!=null)
			{
				tv_statement.setVisibility(View.VISIBLE);
				tv_statement.setText(mFakeDetailInfo.getStatement());
			}
		}else{
			content_layout.setVisibility(View.GONE);
		}
	}

	private void showBanner(List<ImageAble> ImageAbles)
	{

		// Height is half the width (320/640): a 1080-pixel-wide screen gives a 1080x540 banner.
		int  width=HardWare.getScreenWidth(context);
		if(ImageAbles!=null&&ImageAbles.size()>0)
		{
			frame_image.setVisibility(View.VISIBLE);
			expoure_bannerbar.setTimes(3);
			expoure_bannerbar.init(true,true,false,true,false);
			expoure_bannerbar.setFlipperWidth(width);
			expoure_bannerbar.setFlipperHeight(width*320/640);
			expoure_bannerbar.setScaleType(ImageView.ScaleType.FIT_CENTER);
			expoure_bannerbar.setImageList(ImageAbles);
			expoure_bannerbar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);
			expoure_bannerbar.setCallback(callback);
			expoure_bannerbar.show();
		}else{
			frame_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Flip time is a fixed 3. A tap opens ShowBigImageActivity with the banner's full image list
	 * and the tapped index.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {

		@Override
		public int getFlipTime(WccBannerBar bannerBar, int screenState) {
			return 3;
		}

		@Override
		public void onSelected(WccBannerBar bannerBar, View view, int index) {
		}


		@Override
		public void onFlipEnd(WccBannerBar bannerBar) {

		}

		@Override
		public void onClick(WccBannerBar bannerBar, View view, int index) {

			List<ImageAble> list = expoure_bannerbar.getImageList();
			if (null == list || list.size() <= 0) {
				return;
			}

			Intent intent = new Intent(context , ShowBigImageActivity.class);
			// The raw cast requires the banner's list to be an actual ArrayList; any other List
			// type throws ClassCastException.
			intent.putParcelableArrayListExtra("images", (ArrayList) list);
			intent.putExtra("cur_pos", index);
			startActivity(intent);
		}



	};
	private void getIntentData()
	{
		Intent intent = getIntent();
		id = intent.getStringExtra("tipoffId");
		remark=intent.getStringExtra("exposure_remark");
	}


	private void findViews()
	{
		content_layout = (LinearLayout) findViewById(R.id.topic_content_layout);
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("详情");
		exposure_content_time=(TextView) findViewById(R.id.exposure_content_time);
		tv_detail_title=(TextView) findViewById(R.id.tv_detail_title);
		expoure_bannerbar = (WccBannerBar) this.findViewById(R.id.exposure_bannerbar);
		frame_image=(FrameLayout) findViewById(R.id.frame_image);
		detail_content=(TextView) findViewById(R.id.detail_content);
		event_state=(TextView) findViewById(R.id.event_state);
		tv_event_state=(TextView) findViewById(R.id.tv_event_state);
		listView = (WccListView) findViewById(R.id.eventstatedetail_list);
		adapter = new listAdapter();
		listView.setAdapter(adapter);
		exposure_remark = (TextView)findViewById(R.id.exposure_user);
		tv_statement = (TextView)findViewById(R.id.tv_statement);
	}

	/**
	 * Both fields are shared with the Handler: imagesnotifyer receives image updates, and isExit
	 * gates them.
	 */
	private ImagesNotifyer imagesnotifyer;
	private boolean isExit = false;


	protected void onDestroy() {
		// Raised first, so ImageChanged messages still queued after this point are ignored.
		isExit = true;

		if(pDialog!=null)
		{
			if(pDialog.isShowing())
			{
				pDialog.dismiss();
			}
			// The dialog is dismissed before it is dropped so it is not left attached to a
			// finishing window.
			pDialog = null;
		}

		this.handler = null;

		// Unregisters with the numeric hashCode(), the same value whose string form was sent as
		// MapKey.
		HardWare.getInstance(this).UnRegisterHandler(hashCode());

		super.onDestroy();
	}


	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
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
	 * Renders the reversed state list as a vertical timeline. Items are expected to be Strings,
	 * and getItem and getItemId are not used for lookup.
	 */
	public class listAdapter extends BaseAdapter{
		ViewHolder viewHolder;

		/**
		 * Inflates with the application's context rather than the activity's.
		 */
		private LayoutInflater mInflater = LayoutInflater.from(((WccApplication)getApplication()).getContext());

		public Object[] data = null;


		public int getCount() {
			return data == null ? 0 : data.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside the array return null instead of throwing.
			if (data == null || position < 0 || position >= data.length) return null;

			View view = null;

			int len = getCount();

			if (convertView == null)
			{

				convertView = mInflater.inflate(R.layout.logisticsdetail_item, null);

				viewHolder = new ViewHolder();

				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.lineTop = convertView.findViewById(R.id.view_top);
				viewHolder.lineBottom = convertView.findViewById(R.id.view_bottom);
				viewHolder.imgRecordNew = (WccImageView) convertView.findViewById(R.id.img_new);
				viewHolder.imgRecordOld = (WccImageView) convertView.findViewById(R.id.img_old);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Object obj = data[position];

				// Each item is cast to String; any other type throws ClassCastException.
				String content = (String)obj;
				// Rows never show a time, and empty content hides the text view.
				viewHolder.tvTime.setVisibility(View.GONE);
				if(Validator.isEffective(content))
				{
					viewHolder.tvContent.setText(content);
					viewHolder.tvContent.setVisibility(View.VISIBLE);
				}else
				{
					viewHolder.tvContent.setVisibility(View.GONE);
				}
				
				// The first (newest) state is highlighted; lines connect the states
				if (len == 1)
				{
					viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
					viewHolder.lineTop.setVisibility(View.INVISIBLE);
					viewHolder.lineBottom.setVisibility(View.INVISIBLE);
					viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
					viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
				}
				else if (len > 1)
				{
					if (position == 0)
					{
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
						viewHolder.lineTop.setVisibility(View.INVISIBLE);
						viewHolder.lineBottom.setVisibility(View.VISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
					}
					else if (position == len - 1)
					{
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_11));
						viewHolder.lineTop.setVisibility(View.VISIBLE);
						viewHolder.lineBottom.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_11));
						viewHolder.lineTop.setVisibility(View.VISIBLE);
						viewHolder.lineBottom.setVisibility(View.VISIBLE);
						viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
						viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
					}
				}

			view = convertView;


			return view;


		}

		/**
		 * Rows are for display only and cannot be selected.
		 */
		public boolean isEnabled(int position) 
		{
			return false;
		}
	}

}
