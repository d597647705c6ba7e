/*
 * Shows the home-life media entries in a grid with a title bar. onCreate sets up a Handler and a
 * WccListAdapter that share an ImagesNotifyer. onCreateView binds the views and sends a
 * RequireData request of type 205 for the LifeMedias ads, keyed by this fragment's hash code. The
 * SearchFinished reply carries a key that the Handler uses to fetch the MediaSheetAgent from
 * DataProvider. It passes the agent's data and error flag to showContent. Image-load messages go
 * to the notifier so visible cells refresh.
 */
package com.cydalia.mart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydalia.BaseActivity;
import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetAgent;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class HomeLifeFragment extends BaseFragment {
	private final String TAG = "HomeLifeFragment";
	
	/**
	 * Set in onAttach, which runs before onCreate, so the Handler and adapter built in onCreate
	 * get a non-null context.
	 */
	private Context context;

	private WccTitleBar titlebar;
	private GridView gridView;
	
	/**
	 * Shared with the adapter. ImageChanged messages are forwarded to it, and it is cleared in
	 * onDestroy.
	 */
	private ImagesNotifyer imagesNotifyer;
	private String key;
	private Handler handler;
	private WccListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tag 46 is what getActTag later returns when deciding whether to offer online support.
		setActTag(46);
		key = "" + hashCode();

		imagesNotifyer = new ImagesNotifyer();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
						case MessageConstant.SHOW_DIALOG:
							if (titlebar != null) {
								titlebar.showProgressBar();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (titlebar != null) {
								titlebar.hideProgressBar();
							}
							break;
						case MessageConstant.SearchFinished:
							// msg.obj carries the key string under which DataProvider holds the
							// agent. Its current data and error flag decide between the grid and
							// the fail view.
							MediaSheetAgent agent = DataProvider
									.getInstance(context).getMediaSheetAgent((String) msg.obj);

							MediaSheetInfo sheet = (MediaSheetInfo) agent.getCurData();
							showContent(sheet, agent.hasError());
							break;
						case MessageConstant.ImageChanged:
							imagesNotifyer.UpdateView((String) msg.obj);
							break;
						default:
							break;
						}
					}catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

		// Built in onCreate rather than onCreateView, so the adapter and its notifier are attached
		// to the grid in findViews.
		adapter = new WccListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer, WccViewHolder.HolderType.LifeMedia, true, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is built and no data is requested. The Handler's null checks
		// on titlebar cover that case.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.homelife, container, false);

		findViews(view);
		setListeners();
		getData();
		return view;
	}

	private void findViews(View view) {
		titlebar = (WccTitleBar) view.findViewById(R.id.titlebar);
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		
		ImageTextView failView = (ImageTextView) view.findViewById(R.id.failview);
		// Retrying from the fail view shows the waiting view again and repeats the same request.
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				getData();
			}
		});
		// The waiting view stays up until showContent chooses between the grid and the fail view.
		showWaitingView(context);
	}

	private void setListeners() {
		titlebar.setTitle("宅生活");

		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not finish anything here. It only sends this message code through
				// HardWare.
				HardWare.getInstance(context).sendMessage(
						16720681);
			}
		});

		// The "ask" button appears only when online support is enabled for this fragment's tag.
		if(WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titlebar.setRightOperation("问一问", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context, OnlineSupportActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The report is added even when starting the activity throws, because that
					// exception is caught above.
					WccReportManager.getInstance(context).addReport(context, 
							"Access.service", "supermarketfruit", "13");
				}
			});
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// Only non-null adapter items are opened as banners and reported by title.
				Object o = adapter.getItem(pos);
				if(o != null){
					MediaInfo info = (MediaInfo)o;
					BaseActivity.onBannerBarClick(context, info, AdvertisementManager.AdvType.LifeMedias);
					
					WccReportManager.getInstance(context).addReport(context, "click.life", "supermarket", info.getTitle());
				}
			}
		});
	}

	private void getData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 205);
		mapArgs.put("AdvType", AdvertisementManager.AdvType.LifeMedias);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * A null or empty sheet hides the grid. The fail view gets true when the sheet is null or the
	 * agent reported an error, and false for an empty but successful reply. For example, an empty
	 * sheet with hasError false passes false.
	 */
	private void showContent(MediaSheetInfo sheet, boolean hasError) {
		if (sheet == null || sheet.size() <= 0) {
			gridView.setVisibility(View.GONE);
			showFailView(sheet == null || hasError);
			return;
		}

		hideFailView();
		gridView.setVisibility(View.VISIBLE);
		adapter.setData(sheet.getDatas());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the shared notifier and drops the grid, adapter and Handler references after the base
	 * class's own teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(imagesNotifyer != null)
			imagesNotifyer.Clear();
		
		gridView = null;
		adapter = null;
		handler = null;
	}	
}
