/*
 * Lists the items of one order that can get a follow-up comment. onCreate builds the handler,
 * adapter and key, then reads the intent, sets up views and listeners, and calls getData. getData
 * sends a DataType 173 request carrying the order id and type. When SearchFinished with arg1 173
 * arrives, the handler looks up the result agent in DataProvider by the same key, and showContent
 * puts either the list or a fail view into fLContent. Tapping an item with no follow-up comment
 * opens DetailExtraCommentActivity for a result, and RESULT_OK reloads the list.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.content.Context;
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

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PurchasableSheetAgent;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class ExtraOrderCommentActivity extends WccActivity 
{
	private String TAG = "ExtraOrderCommentActivity";
	
	private Context context = this;
	
	private WccTitleBar titleBar;
	
	private String key = "";
	
	private Handler handler;
	
	private ImagesNotifyer imagesNotifyer;
	
	private WccListAdapter listAdapter;

	private String orderId = "";

	private int orderType;

	private ListView listView;

	private TextView tvRemind;

	private FrameLayout fLContent;

	private List<PurchasAble> list;
	
	/**
	 * Matched in onActivityResult to tell replies from DetailExtraCommentActivity apart.
	 */
	private final int RequestCode = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		init();
		getIntentData();
		findViews();
		setListeners();
		getData();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		 
	}

	private void init() 
	{
		setContentView(R.layout.extraordercomment);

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
						
						// 173 is the DataType sent by getData; the agent is fetched with the same
						// key used as MapKey.
						if (173 == msg.arg1) 
						{
							PurchasableSheetAgent agent = DataProvider.getInstance(context).getPurchasableSheetAgent(key);
							showContent(agent);
						}
						break;
						
					case MessageConstant.ImageChanged:							// notify data changed
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
						
					case MessageConstant.SHOW_DIALOG:							// 在title上显示进度条
						if(titleBar != null)
							titleBar.showProgressBar();
						break;
						
					case MessageConstant.CLOSE_DIALOG:							// 在title上取消进度条
						if(titleBar != null)
							titleBar.hideProgressBar();
						break;

					default:
						break;
					}
				}
				catch(Exception exp)
				{
					
				}
			}
		};
		
		imagesNotifyer = new ImagesNotifyer();
		
		listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, 122, true, context);
		
		// Identifies this activity's requests and results in DataProvider; it is set before
		// getData first runs.
		key = hashCode() + "";
	}

	private void getIntentData() 
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			orderId = intent.getStringExtra("OrderId");
			orderType = intent.getIntExtra("OrderType", 0);
		}
	}

	private void findViews() 
	{
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("追加评论");
		
		tvRemind = (TextView) findViewById(R.id.tv_remind);
		fLContent = (FrameLayout) findViewById(R.id.fL_content);
		listView = (ListView) findViewById(R.id.listView);
		
		listView.setAdapter(listAdapter);
		
		// The fail view fills the frame until data arrives, and tapping it retries getData.
		fLContent.addView(makeFailView(true, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				getData();
			}
		}));
	}

	private void setListeners() 
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// list stays null until a non-empty sheet has been shown, so earlier taps do
				// nothing; position indexes the same list the adapter shows.
				if(list != null)
				{
					PurchasAble info = list.get(position);
					if(info != null)
					{
						// Items that already have a follow-up comment ignore the tap.
						if(!info.hasAdditionalComment())
						{
							Intent intent = new Intent(context,DetailExtraCommentActivity.class);
							intent.putExtra("OrderId", orderId);
							intent.putExtra("OrderType", orderType);
							intent.putExtra("PurchasAble", info);
							startActivityForResult(intent, RequestCode);
						}
					}
				}
			}
		});
	}
	
	private void getData() 
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 173);
		mapArgs.put("PurchasableSheetType", PurchasableSheet.PurchasableSheetType.AdditionalComment);
		mapArgs.put("OrderId", orderId);
		// Sent as a string here, though the intent carries it as an int.
		mapArgs.put("OrderType", orderType+"");

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent(PurchasableSheetAgent agent) 
	{
		if(agent != null)
		{
			PurchasableSheet sheet = (PurchasableSheet) agent.getCurData();
			// A null or empty sheet shows the fail view with the agent's error flag; a null agent
			// always shows it with true.
			if(sheet != null && sheet.size() > 0)
			{
				list = sheet.getDatas();
				listAdapter.setData(list);
				listAdapter.notifyDataSetChanged();
				
				tvRemind.setVisibility(View.VISIBLE);
				
				// Clearing the frame removes the fail view, so only the list is shown after a
				// successful load or reload.
				fLContent.removeAllViews();
				fLContent.addView(listView);
			}
			else
			{
				tvRemind.setVisibility(View.GONE);
				
				showFailView(agent.hasError());
			}
		}
		else
		{
			tvRemind.setVisibility(View.GONE);
			
			showFailView(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// DetailExtraCommentActivity sets RESULT_OK only when its reply has errno "0", so the list
		// reloads only after a successful submit.
		if (RequestCode == requestCode && Activity.RESULT_OK == resultCode)
		{
			getData();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
	}
}
