/*
 * Shows price-comparison results grouped by mall in an expandable list. onCreate builds the
 * progress dialog, the handler and a retry view, then startGetData asks the application-wide
 * handler for the data, passing this activity's handler as the callback. Results return as
 * SearchFinished and fill the list through an adapter created on first use, or reveal the fail
 * view, whose retry repeats the request. ImageChanged messages pass downloaded image keys to
 * imagesnotifyer, which the adapter also receives.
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MallsExpandableListActivity extends WccActivity {
	// UI
	private WccTitleBar titlebar;
	private ExpandableListView listview;

	// Global Args
	private String TAG = "MallsExpandableListActivity";
	private Context context = this;
	private Handler handler;
	private String key;
	private ImagesNotifyer imagesnotifyer;
	private LayoutInflater mLayoutInflater;
	private ProgressDialog pd;
	private FrameLayout failContent;
	private WccExpandableListAdapter adapter;

	// Intent Args
	private String CityId;
	private String Pkid;

	// Data Args
	private List<MallGroupInfo> malls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.malls_expandable_list);

		// get intent data
		Intent intent = getIntent();
		CityId = intent.getStringExtra("CityId");
		Pkid = intent.getStringExtra("pkid_result");

		// The hashCode string identifies this activity's requests and is sent as MapKey with each
		// data request.
		key = "" + hashCode();
		imagesnotifyer = new ImagesNotifyer();
		mLayoutInflater = LayoutInflater.from(this);

		// ProgressDialog
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Unlike a plain dismiss, cancelling the loading dialog leaves the screen entirely.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// mall list loaded
					case MessageConstant.SearchFinished:
						malls = (List<MallGroupInfo>) msg.obj;
						// A null or empty list shows the fail view instead of the list.
						if (malls != null && malls.size() > 0) {
							failContent.setVisibility(View.GONE);
							showContent();
						} else {							
							failContent.setVisibility(View.VISIBLE);
							showFailView(false);
						}
						break;
					// image downloaded
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					// show progress dialog
					case MessageConstant.SHOW_DIALOG:
						if (pd != null) {
							pd.show();
						}
						break;
					// close progress dialog
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					}
					// The base handleMessage runs after the switch, so codes not listed here are
					// simply passed on.
					super.handleMessage(msg);
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		};

		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("比价结果");
		titlebar.setCurActivity(this);
		
		listview = (ExpandableListView) findViewById(R.id.list_mall);

		failContent = (FrameLayout) findViewById(R.id.fail_content);
		// Retry hides the fail view and sends the same request again with the same key and
		// arguments.
		failContent.addView(makeFailView(true, new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		}));

		startGetData();
	}

	private void showContent() {
		// The adapter is built once and reused, so later results only replace its data.
		if (adapter == null) {
			adapter = new WccExpandableListAdapter(listview, mLayoutInflater,
					handler, imagesnotifyer,
					WccExpandableGroupViewHolder.ExpandableHolderType.Malls, true,
					R.drawable.icon_arrow_gray_down,
					R.drawable.icon_arrow_gray_right,context);
			listview.setAdapter(adapter);
			listview.setDividerHeight(1);
		}
		// Copied element by element because a List<MallGroupInfo> cannot be passed where a
		// List<ExpandableInfo> is expected, even though each element can be added.
		List<ExpandableInfo> expandableInfos = new ArrayList<ExpandableInfo>();
		for(MallGroupInfo info : malls){
			expandableInfos.add(info);
		}
		adapter.setData(expandableInfos);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns at once after posting the request; the reply comes back later to handler as a
	 * SearchFinished message.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 19);
		mapArgs.put("CityId", CityId);
		mapArgs.put("Pkid", Pkid);
		// request the data asynchronously from the application handler
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
