/*
 * Fragment that requests craft data for one franchiser and shows its media items in a list, with a
 * fail view as fallback. The request goes to the application handler with this fragment's key, its
 * own handler as callback and data type 177. Replies come back to mHandler, which shows or closes
 * the progress dialog and refreshes images. On SearchFinished it stores the CraftInfo, picks
 * content or a fail view by error type, and passes the info source up to the parent
 * FranchiserOriginFragment. onAttach must run before onCreate uses the context, and the arguments
 * must carry franchiserId.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;

import java.util.List;

public class OriginCraftFragment extends BaseFragment {
	private static final String TAG = "OriginCraftFragment";
	/**
	 * Tags requests from this fragment; set in onCreate from hashCode.
	 */
	private String mKey="";
	private Context context=null;
	private Activity activity;
	private FrameLayout mFLayoutContent;
	private ProgressDialog mProDialog=null;
	private Handler mHandler=null;
	
	private ListView mCraftListView;
	private WccListAdapter mCraftListAdapter=null;
	private List<MediaInfo> listMediaInfo=null;
	private String FranchiserId="";
	
	private CraftInfo mCraftInfo=null;
	private ImagesNotifyer mImagesnotifyer=null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context=activity;
		this.activity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagesnotifyer = new ImagesNotifyer();
		// The same key goes out with RequireData and with RequireCancel, so a cancel refers to
		// this fragment's own request.
		mKey =hashCode()+"";
		mProDialog = new ProgressDialog(context);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog asks the application handler to cancel the pending request for
		// this key, then shows the fail view.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,mKey);
				showFailView(true);
			}
		});
		
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog!=null){
							// The loading text is set only for data type 177; for other arg1
							// values the dialog keeps whatever message it already had.
							if(177==msg.arg1){
								mProDialog.setMessage("正在获取信息...");
							}
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(mProDialog!=null){
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:
						// An image load reports its URL; the notifier updates the views bound to
						// it, then the list is redrawn.
						String url=(String) msg.obj;
						mImagesnotifyer.UpdateView(url);
						mCraftListAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SearchFinished:
						// Only replies for data type 177 are handled here; any others are ignored.
						if(177==msg.arg1){
							mCraftInfo=(CraftInfo) msg.obj;
							// textfrom stays empty unless the error type is "0", so every failure
							// clears the parent's source text.
							String textfrom="";
							if(mCraftInfo!=null) {
								String errortype = mCraftInfo.getErrorType();
								if ("0".equals(errortype)) {
									textfrom = mCraftInfo.getInfoSource();
									showContent();
								} else if ("1".equals(errortype)) {
									showFailView(false,mCraftInfo.getMessage());
								} else if ("100".equals(errortype)) {
									MainActivity.loginException(activity,false,true,false,false);
								} else if ("254".equals(errortype)) {
									HardWare.ToastShort(context, "网络异常!");
									showFailView(true);
								} else {
									showFailView(true,mCraftInfo.getMessage());
								}
							}else{
								showFailView(false);
							}
							((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(textfrom);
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
		
		// The fragment must have been given arguments containing franchiserId before onCreate
		// runs.
		FranchiserId=getArguments().getString("franchiserId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_only_framelayout,container, false);
		mFLayoutContent=(FrameLayout)v.findViewById(R.id.fL_content);
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		// The fail view is added first, so the list that showContent adds later is drawn above it.
		// Clicking the fail view hides it and sends the request again.
		mFLayoutContent.addView(makeFailView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
				startGetCraftData();
			}
		}));
		// A fresh request goes out every time the view is created, not only the first time.
		startGetCraftData();
		return v; 
	}

	private void startGetCraftData(){
		// The map carries MapKey to match cancels, Callback for replies, DataType 177 and
		// FranchiserId.
		MapArgs mapArgs=new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 177);
		mapArgs.put("FranchiserId", FranchiserId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Builds the list view and its adapter only once; later calls just reattach them and refresh
	 * the data. A missing or empty details list shows the fail view instead.
	 */
	private void showContent(){
		if(mCraftInfo!=null){
			listMediaInfo=mCraftInfo.getDetails();
			if(listMediaInfo!=null&&listMediaInfo.size()>0){
				if(mCraftListView==null){
					mCraftListView=new ListView(context);
					mCraftListView.setFadingEdgeLength(0);
					mCraftListView.setDivider(getActivity().getResources().getDrawable(R.color.transparent));
					mCraftListView.setDividerHeight(HardWare.dip2px(getActivity(), 5.0F));
					mCraftListView.setSelector(R.color.transparent);
					mCraftListView.setScrollingCacheEnabled(false);
					if(mCraftListAdapter==null){
						mCraftListAdapter=new WccListAdapter(LayoutInflater.from(context),mHandler,mImagesnotifyer, 106,true,getActivity());
						mCraftListView.setAdapter(mCraftListAdapter);
					}
				}
				// Removes the list from any other parent before adding it here, because an Android
				// view can have only one parent.
				if(mCraftListView.getParent()!=mFLayoutContent){
					if(mCraftListView.getParent()!=null){
						((ViewGroup)mCraftListView.getParent()).removeView(mCraftListView);
					}
					mFLayoutContent.addView(mCraftListView);
				}
				if(mImagesnotifyer!=null){
					mImagesnotifyer.Clear();
				}
				mCraftListAdapter.setData(listMediaInfo);
				mCraftListAdapter.notifyDataSetChanged();
			}else{
				showFailView(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the stored reply when the fragment is destroyed; a later updateOriginFrom call
		// then sends an empty source.
		if(mCraftInfo!=null){
			mCraftInfo.Release();
			mCraftInfo=null;
		}
	}

	/**
	 * Lets the parent fetch the source text again; it sends an empty string when no reply is
	 * stored.
	 */
	public void updateOriginFrom(){
		if(mCraftInfo!=null){
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(mCraftInfo.getInfoSource());
		}else{
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
		}
	}
}
