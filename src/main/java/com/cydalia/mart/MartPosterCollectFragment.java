/*
 * Shows the user's collected posters in a grid and opens a poster's display screen when one is
 * tapped. onCreate runs init, which builds the progress dialog, the message handler and the list
 * adapter and registers the handler under this fragment's hash code; it then calls startGetData.
 * startGetData posts a request to the application handler, carrying the key and the handler. The
 * reply comes back to the handler as SearchFinished; updateInfo then either fills the
 * pull-to-refresh grid or shows the fail view. onDestroy unregisters the handler under the same
 * hash code.
 */
package com.cydalia.mart;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PosterSheetAgent;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class MartPosterCollectFragment extends BaseFragment 
{
	private String TAG = "MartPosterCollectFragment";
	
	private Context context;
	private Activity activity;
	
	private ProgressDialog pDialog;
	/**
	 * String form of this fragment's hash code. It is sent as MapKey with every request and as the
	 * argument of the cancel message, so a cancel targets only this instance's requests.
	 */
	private String key;
	private ImagesNotifyer imagesNotifyer;
	
	private WccTitleBar titleBar;
	private GridView gridView;
	
	/**
	 * Holds the last sheet set by updateInfo and stays null until a result arrives. Grid clicks
	 * read their item from it by position.
	 */
	private PosterSheet posterSheet;
	private WccListAdapter listAdapter;
	private PullToRefreshView pullToRefreshView;
	private Handler handler;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		
		// init has to run first: the request puts handler into its arguments, and findViews later
		// passes listAdapter to the pull-to-refresh view, and both are created in init.
		init();
		startGetData();
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = null;
		// With no container no view is built, so findViews and setListeners do not run.
		if (container == null)
		{
			return null;
		}
		
		view = inflater.inflate(R.layout.supermarket_poster, container, false);
		findViews(view);
		setListeners();
		makeFailView(view);
		
		return view;
	}
	
	private void makeFailView(View root)
	{
		ImageTextView failview = (ImageTextView) root.findViewById(R.id.failview);
		// The retry click sends the request again with the same key and handler.
		setFailView(failview, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startGetData();
			}
		});
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void init()
	{
		key = ""+hashCode();
		imagesNotifyer = new ImagesNotifyer();
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// cancel the pending data request for this key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				// Cancelling hides the grid and shows the fail view in its error state with empty
				// text.
				showNoData(true, "");
			}
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
							// 230: poster sheet data
							if (230 == msg.arg1)
							{
								// arg1 has to equal the DataType sent in startGetData, so any
								// other SearchFinished result is ignored. obj is the string used
								// to look up the agent in DataProvider.
								pullToRefreshView.setVisibility(View.VISIBLE);
								PosterSheetAgent piAgent = DataProvider.getInstance(context).getPosterSheetAgent((String) msg.obj);
								updateInfo(piAgent);
							}
							break;
						case MessageConstant.ImageChanged:
							String tag = (String) msg.obj;
							// obj is an image tag; imagesNotifyer updates the views tied to that
							// tag.
							imagesNotifyer.UpdateView(tag);
							break;
							
						case MessageConstant.SHOW_DIALOG:
							if (pDialog != null)
							{
								pDialog.show();
							}
							break;
							
						case MessageConstant.CLOSE_DIALOG:
							if (pDialog != null)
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
		
		// The adapter receives the same handler and imagesNotifyer that this fragment uses.
		listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, WccViewHolder.HolderType.SupermarketPoster, true, context);
		listAdapter.setNeedNotify(true);
		
		// The hash code is the registration id, and onDestroy passes the same value to
		// UnRegisterHandler.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}
	private void findViews(View view)
	{
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		gridView = (GridView) view.findViewById(R.id.poster_gridview);
		
		titleBar.setCurActivity(activity);
		titleBar.setTitle("我的收藏");
		titleBar.setLeftOperationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (activity != null)
					activity.finish();
			}
		});
		
		// Sets 7dp side padding and 6dp between columns, each converted to pixels for this device.
		int dis6dp = HardWare.dip2px(context, 6);
		int dis7dp = HardWare.dip2px(context, 7);
		gridView.setPadding(dis7dp, 0, dis7dp, 0);
		gridView.setHorizontalSpacing(dis6dp);
		pullToRefreshView.setAdapter(listAdapter);
		pullToRefreshView.setFootMode(2);
		pullToRefreshView.setOnScrollListener();
	}
	private void setListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps before the first result do nothing. Items whose ID fails
				// Validator.isEffective are also skipped.
				if (posterSheet != null)
				{
					PosterDetailInfo posterDetailInfo = (PosterDetailInfo) posterSheet.getItem(position);
					if(posterDetailInfo != null && Validator.isEffective(posterDetailInfo.getID()))
					{
						startPosterDetailActivity(posterDetailInfo);
					}
				}
			}
		});
	}
	
	private void showNoData(boolean hasError, String noDataStr)
	{
		pullToRefreshView.setVisibility(View.GONE);
		showFailView(hasError, noDataStr);
	}
	@Override
	public void startGetData()
	{
		// request the user's collected posters (data type 230, sheet type 1)
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 230);
		mapArgs.put("PosterSheetType", 1);
		
		// Sends the request to the application-wide handler; the result arrives later on handler
		// through the Callback entry.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void updateInfo(PosterSheetAgent piAgent)
	{
		if (piAgent != null)
		{
			posterSheet = (PosterSheet) piAgent.getCurData();
			// An empty or missing sheet shows the empty-collection text, with the error state
			// taken from the agent. A non-empty sheet is shown, and then onComplete receives the
			// agent's error flag.
			if (posterSheet != null && posterSheet.size() > 0)
			{
				pullToRefreshView.setVisibility(View.VISIBLE);
				pullToRefreshView.setData(posterSheet);
				pullToRefreshView.onComplete(piAgent.hasError());
			}
			else
			{
				showNoData(piAgent.hasError(), "暂无收藏");
			}
		}
		else
		{
			// A null agent is treated as an error with no message text.
			showNoData(true, "");
		}
	}
	
	private void startPosterDetailActivity(PosterDetailInfo posterDetailInfo)
	{
		if (posterDetailInfo == null)
			return;
		
		Intent intent = new Intent(context,SupermarketPosterDisplayActivity.class);  
		intent.putExtra("DetailId", posterDetailInfo.getID());
		intent.putExtra("TimeSpan", posterDetailInfo.getTimeSpan());
		intent.putExtra("ImgUrl", posterDetailInfo.getImageUrl());
		// Because the host activity starts the screen, the result for request code 0 goes to the
		// activity and not to this fragment.
		getActivity().startActivityForResult(intent,0);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
