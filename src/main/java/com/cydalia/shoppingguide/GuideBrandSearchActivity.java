/*
 * Shows the brand search results for the keyword passed in the launching Intent and opens a brand
 * page when a result is tapped. onCreate builds a progress dialog and a main-thread Handler, binds
 * the views, then startGetData posts a RequireData request to the application handler carrying
 * this activity's key and Handler as callback. The reply comes back as SearchFinished, and
 * showContent reads the BrandSheet from the agent that DataProvider keeps under the same key. That
 * key also ties together the cancel request sent on dialog cancel or destroy and the agent freed
 * in onDestroy.
 */
package com.cydalia.shoppingguide;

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
import android.widget.ListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandSheet;
import com.cydalia.datacenter.BrandSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class GuideBrandSearchActivity extends WccActivity {

	private String TAG = "GuideBrandSearchActivity";
	
	private Context context = this;

	/**
	 * Identifies this activity's request and agent in the data layer; it is filled from hashCode
	 * in onCreate and reused by the cancel messages and freeAgent.
	 */
	private String key = "";
	
	private WccTitleBar titleBar;
	private ImageTextView failView;
	private ListView listview;
	
	private String keywords;
	
    private ProgressDialog pd;
    private Handler handler;
    
    private WccListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_brand_search);
		
		key = "" + this.hashCode();
		
		keywords = getIntent().getStringExtra("keyWords");
		
        pd = new ProgressDialog(this);
        pd.setMessage("正在查询...");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new  DialogInterface.OnCancelListener() {
			 public void onCancel(DialogInterface dialog) {
				// cancel the pending data request for this key
		 		HardWare.sendMessage(WccApplication.getHandler(), 
		 				MessageConstant.RequireCancel, key);
			 }
      	});
        
        // Created on the main thread, so every case here runs on the UI thread; exceptions are
        // printed and swallowed so a malformed message cannot end the activity.
        handler = new Handler(){
      	  public void handleMessage(Message msg) {
      		  super.handleMessage(msg);
            	try{
            	    switch(msg.what){
            	    case MessageConstant.SearchFinished:
                		// Only reacts when arg1 equals 190, the same DataType that startGetData
                		// puts in its request.
                		if (190 == msg.arg1) {
                			showContent();
            			}	
            	    	break;
            	    case MessageConstant.SHOW_DIALOG:
                        if (pd != null) {
                        	pd.show();
                        }
            	    	break;
            	    case MessageConstant.CLOSE_DIALOG:
                        if (null != pd && pd.isShowing()) {
                        	pd.dismiss();
                        }
            	    	break;
					default:
						break;
            	    }
            	}
            	catch(Exception e){
            		e.printStackTrace();
            	}
            };
        };
        
        findViews();
        startGetData(keywords);
        // Installs the retry listener on the fail view; a tap hides the view and repeats the
        // request with the original keywords.
        makeFailView();
        
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * The adapter is created on the first call and reused, so a retry only swaps its data. With a
	 * non-empty sheet the list is filled and made clickable; otherwise the fail view shows the
	 * agent's error state with a hint to try another brand.
	 */
	private void showContent(){
	    DataProvider dataprovider = DataProvider.getInstance(context);
	    BrandSheetAgent agent = dataprovider.getBrandSheetAgent(key);
	    BrandSheet searchinfo = (BrandSheet)agent.getCurData();
	    if (null == adapter) {
        	adapter = new WccListAdapter(LayoutInflater.from(context),
 				   handler,null,WccViewHolder.HolderType.GuideBrandSearchListResult,true,context);
	        listview.setAdapter(adapter);	
	    }
		if (null != searchinfo && searchinfo.getSize()>0) {
	    	adapter.setData(searchinfo.getDatas());
	        adapter.notifyDataSetChanged();
	        // A tapped row opens the brand page and logs a report, but only when both the brand id
	        // and name pass Validator.isEffective; otherwise the tap does nothing.
	        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BrandInfo info = (BrandInfo) adapter.getItem(position);
					String brandID = info.getId();
					String brandName = info.getName();
					try {
						Intent intent = new Intent(context ,GuideTwoColumnsShowActivity.class);
					    if(Validator.isEffective(brandID)&&Validator.isEffective(brandName)){
							intent.putExtra("brandID",brandID);
							intent.putExtra("title",brandName);
							intent.putExtra("needCategoryBar", true);
							intent.putExtra("searchType",2);
							startActivity(intent);
							WccReportManager.getInstance(context).addReport(context, "Click.BrandSearch", "NewPromotion", brandID);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	        	
	        });
		}else{
			showFailViewNoToast(agent.hasError(), "暂无相关品牌，试一试搜索其它品牌");
		}
	}

	private void findViews(){
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(keywords);
		
		failView = (ImageTextView) findViewById(R.id.failview);	
		listview = (ListView)findViewById(R.id.listview);
		listview.setSelector(R.color.transparent);
	}
	
	private void makeFailView() {
		setFailView(failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(keywords);
			}
		});
	}
    
	
	/**
	 * Requests the first page ("PageNum" "1") of BrandSheetType 3. SearchKey is added only when
	 * the keyword is effective, so a null or empty keyword sends the request without one.
	 */
	private void startGetData(String keyWord){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey" , key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 190);
		mapArgs.put("BrandSheetType", 3);
		mapArgs.put("PageNum", "1");
		if (Validator.isEffective(keyWord)) {
			mapArgs.put("SearchKey", keyWord);	
		}
		HardWare.sendMessage(WccApplication.getHandler() , 
				MessageConstant.RequireData , mapArgs);
	}
	

	@Override
	protected void onDestroy() {
		// cancel the pending data request for this key
		HardWare.sendMessage(WccApplication.getHandler(), 
				MessageConstant.RequireCancel, key);
		// Cancelling first, then freeing the agent, keeps a late reply from landing on an agent
		// that no longer exists.
		DataProvider.getInstance(context).freeAgent(key);
		// Dismissing before the window goes away avoids Android's leaked-window error.
		if (null != pd && pd.isShowing()) {
			pd.dismiss();
		}
		if (null != handler) {
			// Drops queued messages so a pending SearchFinished cannot run showContent after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	

}
