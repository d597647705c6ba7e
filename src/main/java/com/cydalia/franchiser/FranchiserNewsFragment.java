/*
 * Loads a franchiser's news topics page by page and shows them in a pull-refresh list. Requests
 * are posted to the application handler as MapArgs carrying this fragment's key and its own
 * Handler, and replies come back to mHandler. A finished search with data type 179 is fetched from
 * DataProvider by the key in the message and rendered by showContent, which either fills the list
 * or shows a failure view with a retry button. The list view and adapter are built on the first
 * successful page and kept across view recreation.
 */
package com.cydalia.franchiser;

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
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetAgent;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;

import java.util.List;

public class FranchiserNewsFragment extends BaseFragment {
	private static final String TAG = "FranchiserNewsFragment";
	private Context mContext;
	private Activity activity;
	
	private String FranchiserId;
	private ProgressDialog mProDialog; 
	private FrameLayout mFLayoutContent;
	private PullRefreshListView mlistView;
	private ImagesNotifyer mImagesnotifyer;
	private WccListAdapter adapter;
	
	private String mKey;
	private int mPageNum ;
    
    private TopicSheetInfo topicsheet;
    private Handler mHandler;
    @Override
    public void onAttach(Activity activity){
    	super.onAttach(activity);
    	this.mContext = activity;
    	this.activity = activity;
    	
    }
    
	@Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);  
	       // Identifies this fragment's requests; the same key is sent when a request is
	       // cancelled.
	       mKey = hashCode() + "";
		   mImagesnotifyer = new ImagesNotifyer();
		   
		   // Requires the host to set arguments; the home activity supplies franchiserId.
		   FranchiserId = getArguments().getString("franchiserId");
		   
		   // Uses the context stored in onAttach, which runs before onCreate.
		   mProDialog = new ProgressDialog(mContext);
		   mProDialog.setCancelable(true);
		   mProDialog.setCanceledOnTouchOutside(false);
		   mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					 HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
					 // Cancelling the dialog both cancels the pending request and switches to the
					 // failure view.
					 showFailView(true);
				}
			});
	        
	        // Created in onCreate on the main thread, so replies are handled on the UI thread.
	        mHandler = new Handler()
	        {
	            @Override
	            public void handleMessage(Message msg)
	            {
	                super.handleMessage(msg);
	                try {
	                	switch (msg.what) 
	                	{
	      			      case MessageConstant.ImageChanged:
			                	  mImagesnotifyer.UpdateView((String) msg.obj);
			                	  break;
			                case MessageConstant.SearchFinished:
			                	 // Only replies for data type 179, the type requested in
			                	 // startGetData, are rendered.
			                	 if (179 == msg.arg1) 
			                 	 {
			                 		TopicSheetAgent topicsheetagent = DataProvider.getInstance(mContext).getTopicSheetAgent((String)msg.obj);
			                 		showContent(topicsheetagent);
			                 		 
			                 	 }
			                	 break;
	      			      case MessageConstant.SHOW_DIALOG:
		                     // The dialog appears only while loading page 1, so fetching more
		                     // pages does not block the list.
		                     if (mPageNum == 1 && mProDialog != null)
		                     {
		                   	    if (179 == msg.arg1) 
								{
		                   	    	mProDialog.setMessage("正在获取信息...");	
								}
		                   	    mProDialog.show();
		                     }
		                     break;
			                case MessageConstant.CLOSE_DIALOG:
			                   if (mProDialog != null)
			                   {
			                  	 mProDialog.dismiss();
			                   }
			                   break;
			                default:
			                  break;
	                    }
	                    } catch (Exception e)
	                    {
	                  	  e.printStackTrace();
	                    }
	            }            
	        };
	    }	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	View view = inflater.inflate(R.layout.common_only_framelayout, container, false);
	    	mFLayoutContent = (FrameLayout) view.findViewById(R.id.fL_content);
	    	mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
            // The failure view is added first, so a list view added later sits above it.
            mFLayoutContent.addView(makeFailView(new View.OnClickListener() 
            {
				@Override
				public void onClick(View v) {
					   hideFailView();
					   startGetData(1);
				}
			}));
        
            // After the view is recreated, the kept list view is detached from its old parent,
            // since a view with a parent cannot be added again.
            if (mlistView != null) {
            	if (mlistView.getParent() != null) {
            		((ViewGroup) mlistView.getParent()).removeView(mlistView);
            	}
            	mFLayoutContent.addView(mlistView);
            }
            // Every view creation requests page 1 again.
            startGetData(1);
            return view;
    }

    private void showContent(TopicSheetAgent topicsheetagent)
    {
    	if (null == topicsheetagent) {
    		showFailView(false);
		}else
		{
	  	    topicsheet = (TopicSheetInfo) topicsheetagent.getCurData();
    	    boolean hasMore = topicsheetagent.hasError();
		    // An empty sheet shows its statement as a toast when present and then the failure view
		    // without its own toast; otherwise the plain failure view is shown.
		    if (topicsheet == null || topicsheet.getSize() <= 0) {
			  if (topicsheet != null && Validator.isEffective(topicsheet.getStatement())) {
				 Toast.makeText(mContext, topicsheet.getStatement(), Toast.LENGTH_SHORT).show();
				 showFailViewNoToast(hasMore);
			  }else {				
			    showFailView(hasMore);
			  }
		     return;	
		    }
		    
		    List<TopicInfo> topicinfos = topicsheet.getDatas();
	    	if (topicinfos == null || topicinfos.size() <=0 ) {
	    		if (Validator.isEffective(topicsheet.getStatement())) {
	   				 Toast.makeText(mContext, topicsheet.getStatement(), Toast.LENGTH_SHORT).show();
	   				  showFailViewNoToast(hasMore);
	    		}else {
	   				 showFailView(hasMore);
				}
	   		    return;				
			}
	    	
	
		    String errortype = topicsheet.getErrorType();
	    	// Only "0" fills the list; "100" hands over to MainActivity.loginException, "254"
	    	// shows a network toast, and any other value shows the statement or a generic failure
	    	// message.
	    	if("0".equals(errortype))
			{
	    		 if (mlistView == null) {
					  mlistView = new PullRefreshListView(mContext, 10, false, true);
					  mlistView.setFootMode(2);
					 // The adapter is created only with the list view, so both are built once.
					 if (adapter == null) {   
						 adapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesnotifyer, 107, true);
						 mlistView.setAdapter(adapter);
				     }
					 mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
								// Row positions are shifted by one before indexing, so position 1
								// opens the first topic; the whole sheet and that index are passed
								// to the detail activity.
								if(pos-1 < adapter.getData().size()){
                                   TopicInfo topicinfo = (TopicInfo)adapter.getData().get(pos-1);
                                   if (topicinfo != null) {
  									 Intent intent = new Intent(mContext, WebOrListViewInViewPagerActivity.class);
  									 intent.putExtra("topicSheet", topicsheet);
  									 intent.putExtra("position", pos-1);
  									 intent.putExtra("franchiserId", FranchiserId);
  									 startActivity(intent);
                                    }
								}
		
							}
						});
					  mlistView.setOnRefreshListener(refreshListener);
					  mFLayoutContent.addView(mlistView);
				}
			    if (mImagesnotifyer != null) {
					// Pending image notifications are cleared before new data is bound.
					mImagesnotifyer.Clear();
			    }
			   mlistView.setVisibility(View.VISIBLE);
			   mlistView.setDivider(getResources().getDrawable(R.color.list_divider_color));
			   mlistView.setDividerHeight(1);
			   mlistView.setData(topicsheet);
			   // Receives the hasError() flag from the agent after the sheet is bound.
			   mlistView.onComplete(hasMore);
			 }
			else if ("100".equals(errortype))
			{
				MainActivity.loginException(activity, false, true, false, false);
			}
			else if ("254".equals(errortype)) 
			{
				Toast.makeText(mContext, "网络异常!", Toast.LENGTH_SHORT).show();
   			    showFailViewNoToast(hasMore);
			}
			else
			{
				if (Validator.isEffective(topicsheet.getStatement())) {
			    	Toast.makeText(mContext, topicsheet.getStatement(), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mContext, "获取信息失败!", Toast.LENGTH_SHORT).show();
				}
				showFailViewNoToast(hasMore);
			   }	
		     }
      }
    
    private void startGetData(int pagenum) 
	{    
        // Stored so the SHOW_DIALOG branch knows which page is loading.
        mPageNum = pagenum;
        MapArgs args = new MapArgs();
        args.put("MapKey",mKey);
	    args.put("Callback",mHandler);
        args.put("DataType",179);
        // Concatenation turns a null id into the text "null" rather than failing.
        args.put("FranchiserId", FranchiserId+"");
        args.put("TopicSheetType", 2);
        args.put("PageNum", mPageNum+"");
        // Asynchronous: the result arrives later as a SearchFinished message on mHandler.
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
     }
	
	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		   
		@Override
		public void onRefresh() {
				
		}
		
		@Override
		public void onMore(int pagenum) {
			// The list view supplies the page number to load next.
			startGetData(pagenum);
		}
		
	
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
				try {
					// Any exception from freeing items is printed and ignored, so scrolling
					// continues.
					mlistView.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount - 2, 
							 adapter.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		@Override
		public void onGetPageData() {
			
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
