/*
 * Fetches one franchiser's origin record and shows its material entries as a list, or a fail view
 * when there is nothing to show. A request goes to the application-wide handler carrying this
 * fragment's key, its own mHandler as callback, data type 176 and the franchiser id. The result
 * returns to mHandler as SearchFinished, which branches on the error type and passes the info
 * source up to the parent FranchiserOriginFragment. SHOW_DIALOG and CLOSE_DIALOG toggle the
 * progress dialog, and ImageChanged refreshes rows. onAttach must set the context before onCreate
 * builds the dialog and handler, and both must exist before onCreateView starts the request.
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
import android.widget.ListView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;

import java.util.List;

public class OriginMaterialFragment extends BaseFragment {
	private static final String TAG = "OriginMaterialFragment";
	private Context context;
	private Activity activity;
	private Handler mHandler;

	private FrameLayout mFLayoutContent;

	private ListView mMaterialListView;
	private WccListAdapter mMaterialListAdapter;
	private ImagesNotifyer mImagesnotifyer;
	private ProgressDialog mProDialog;

	/**
	 * Ties requests to this fragment: RequireData and RequireCancel both carry it, so a cancel can
	 * match the pending request.
	 */
	private String mKey;

	private List<MaterialInfo> listMaterialInfos;

	private FranchiserOriginInfo originInfo;
	private String FranchiserId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagesnotifyer = new ImagesNotifyer();
		// Identity hash as text, e.g. hashCode 12345 becomes the key "12345".
		mKey = hashCode() + "";

		mProDialog = new ProgressDialog(context);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Back-cancelling the dialog sends RequireCancel with mKey and then shows the fail view,
		// whose click starts the request again.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
						showFailView(true);
					}
				});

		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only answers tagged 176, the DataType sent by startGetMaterialData, are
						// handled; other arg1 values fall through to break.
						if (176 == msg.arg1){
							originInfo = (FranchiserOriginInfo) msg.obj;
							// Set only when the error type is "0". Every other branch, including a
							// null result, passes "" to the parent.
							String infoSource = "";
							if (originInfo != null) {
								String errortype = originInfo.getErrorType();
								if ("0".equals(errortype)) {
									infoSource = originInfo.getInfoSource();
									showContent();
								} else if("1".equals(errortype)){
									showFailView(false, originInfo.getMessage());
								} else if("100".equals(errortype)){
									MainActivity.loginException(activity, true, true, false, false);
								} else if ("254".equals(errortype)) {
									showFailView(true);
								} else {
									showFailView(true, originInfo.getMessage());
								}
							}else {
								showFailView(false);
							}
							((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(infoSource);
						}
						break;
					case MessageConstant.ImageChanged:
						// The message object is a string handed to the image notifier before the
						// list redraws.
						mImagesnotifyer.UpdateView((String) msg.obj);
						mMaterialListAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null){
							if (176 == msg.arg1){
								mProDialog.setMessage("正在获取信息...");
							}
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Any exception while handling a message is printed and dropped, so later
					// messages are still processed.
					e.printStackTrace();
				}
			}
		};
		
		Bundle bundle = getArguments();
		// The id is sent with every request and forwarded to the detail screen on item click.
		FranchiserId = bundle.getString("franchiserId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_only_framelayout, container, false);
		mFLayoutContent = (FrameLayout) view.findViewById(R.id.fL_content);
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		// The fail view sits in the frame from the start; its retry hides it and sends a fresh
		// request.
		mFLayoutContent.addView(makeFailView(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetMaterialData();
			}
		}));
		startGetMaterialData();
		
		return view;
	}

	private void startGetMaterialData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 176);

		mapArgs.put("FranchiserId", this.FranchiserId);

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Builds the list and adapter only on the first non-empty result and reuses them afterwards. A
	 * null or empty material list shows the fail view with false.
	 */
	private void showContent() {
		if (originInfo != null) {
			listMaterialInfos = originInfo.getMaterialInfo();
			if (listMaterialInfos != null && listMaterialInfos.size() > 0) {
				if (mMaterialListView == null) {
					mMaterialListView = new ListView(context);
					mMaterialListView.setCacheColorHint(mMaterialListView.getResources().getColor(R.color.transparent));
					mMaterialListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					mMaterialListView.setDividerHeight(1);
					mMaterialListView.setScrollingCacheEnabled(false);
					mMaterialListView.setFadingEdgeLength(0);

					if (mMaterialListAdapter == null) {
						// The adapter shares this fragment's handler and image notifier; 105 is
						// passed through as given.
						mMaterialListAdapter = new WccListAdapter(LayoutInflater.from(context), mHandler, mImagesnotifyer, 105, true,
								context);
						mMaterialListView.setAdapter(mMaterialListAdapter);
					}
					mMaterialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(context, WebOrListViewInViewPagerActivity.class);
							// The whole origin record goes to the next screen with the clicked
							// position, so it can open at that entry.
							intent.putExtra("originInfo", originInfo);
							intent.putExtra("position", position);
							intent.putExtra("franchiserId", FranchiserId);
							startActivity(intent);
						}
					});
				}
				// After the view is recreated, mFLayoutContent is a new frame. The existing list
				// is detached from its old parent and added here, because a view cannot have two
				// parents.
				if (mMaterialListView.getParent() != mFLayoutContent) {
					if (mMaterialListView.getParent() != null) {
						((ViewGroup) mMaterialListView.getParent()).removeView(mMaterialListView);
					}
					mFLayoutContent.addView(mMaterialListView);
				}
				if (mImagesnotifyer != null) {
					// Clears the image notifier's state before new rows are bound.
					mImagesnotifyer.Clear();
				}
				mMaterialListAdapter.setData(listMaterialInfos);
				mMaterialListAdapter.notifyDataSetChanged();
			} else {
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
		// Releases the held record and drops the reference when the fragment is destroyed.
		if (originInfo != null) {
			originInfo.Release();
			originInfo = null;
		}
	}
	
	/**更新数据来源*/
	public void updateOriginFrom(){
		// Re-sends the current info source to the parent, or "" if no result has arrived yet.
		if (originInfo != null) {
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(originInfo.getInfoSource());
		}  else {
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
		}
	}
}
