/*
 * Fetches the branch stores of one franchiser and shows them grouped by district in an expandable
 * list. A request with data type 178, sheet type 3 and the franchiser id goes to the
 * application-wide handler. The answer returns on mHandler as SearchFinished, carrying a string
 * key used to look up a StoreSheetAgent in DataProvider. showContent then checks the agent, the
 * sheet size and the error type to show either the district list or a fail view, and reports the
 * info source to the parent FranchiserOriginFragment on most paths. Tapping a store opens a map
 * screen only when its coordinates are valid. onAttach sets the context that onCreate needs for
 * the dialog.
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.StoreSheet;
import com.cydalia.datacenter.StoreSheetAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**专营店分店*/
public class OriginStoreFragment extends BaseFragment {
	private static final String TAG = "OriginStoreFragment";
	private Context mContext;
	private Activity activity;
	private Handler mHandler;

	private FrameLayout mFLayoutContent;

	private ExpandableListView mListView;
	private WccExpandableListAdapter mAdapter;
	private ProgressDialog mProDialog;

	private String mKey;

	/**
	 * Latest sheet shown. updateOriginFrom reads it later to re-report its info source.
	 */
	private StoreSheet storeSheet;

	private String FranchiserId;

	/**
	 * Groups bound to the adapter. The child-click listener reads the same list to turn positions
	 * into stores.
	 */
	private List<ExpandableInfo> expandableInfos;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Identity hash as text, shared by RequireData and RequireCancel so a cancel matches this
		// fragment's request.
		mKey = hashCode() + "";

		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog sends RequireCancel with mKey and shows the fail view, whose click
		// retries.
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
						// Only answers tagged 178, matching the DataType in startGetStoreData, are
						// handled.
						if (178 == msg.arg1) {
							DataProvider provider = DataProvider.getInstance(mContext);
							// The message object is a string key; the fragment gets the data by
							// looking it up in DataProvider.
							StoreSheetAgent sheetAgent = provider.getStoreSheetAgent((String)msg.obj);
							showContent(sheetAgent);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null){
							if (178 == msg.arg1){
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
					// Exceptions while handling a message are printed and swallowed, so the
					// handler keeps receiving.
					e.printStackTrace();
				}
			}
		};
		
		Bundle bundle = getArguments();
		// Sent as "Id" with each store request.
		FranchiserId = bundle.getString("franchiserId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_only_framelayout, container, false);
		mFLayoutContent = (FrameLayout) view.findViewById(R.id.fL_content);
		// Cleared on every view creation. A recreated view builds a new list, because showContent
		// adds the list to the frame only when it creates it.
		mListView = null;
		mAdapter = null;
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		mFLayoutContent.addView(makeFailView(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetStoreData();
			}
		}));
		// Each onCreateView starts a new request.
		startGetStoreData();
		return view;
	}

	
	/**
	 * A null agent shows the fail view with false. A null or empty sheet shows it with the agent's
	 * error flag and, if the sheet exists, its message. Only a non-empty sheet reaches the
	 * error-type branches.
	 */
	private void showContent(StoreSheetAgent sheetAgent) {
		if (sheetAgent == null) {
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
			showFailView(false);
		} else {
			storeSheet = sheetAgent.getCurData();
			boolean hasError = sheetAgent.hasError();
			if (storeSheet == null || storeSheet.getSize() <= 0) {
				((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
				if (storeSheet != null)
				   showFailView(hasError, storeSheet.getMessage());
				else
					showFailView(hasError);
				return;
			} else {
				// "0" with districts shows the list. "1" shows the sheet message and leaves the
				// parent's source unchanged. "100" goes to the login handler. "254" shows the fail
				// view with true. Any other value shows it with true and the message.
				String errortype = storeSheet.getErrorType();
				if ("0".equals(errortype)) {
					List<DistrictInfo> listDistrictInfo = storeSheet.getListDistrictInfo();
					if (listDistrictInfo != null && listDistrictInfo.size() > 0) {

						((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(storeSheet.getInfoSource());
						if (mListView == null) {
							mListView = new ExpandableListView(mContext);

							if (mAdapter == null) {
								mAdapter = new WccExpandableListAdapter(mListView, LayoutInflater.from(mContext), mHandler, 
										null, WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore, false, R.drawable.icon_arrow_gray_down, R.drawable.icon_arrow_gray_right);
								mListView.setAdapter(mAdapter);
							}

							// Added to the frame only when the list is first created; later
							// results reuse it in place.
							mFLayoutContent.addView(mListView);
						}
						mListView.setVisibility(View.VISIBLE);
						mListView.setDividerHeight(0);

						// The list is cleared and refilled rather than replaced, so the click
						// listener and adapter see the same current data.
						if (expandableInfos == null)
							expandableInfos = new ArrayList<ExpandableInfo>();
						else
							expandableInfos.clear();

						// Each district becomes one group, in sheet order, e.g. three districts
						// give groups 0, 1 and 2.
						for (DistrictInfo districtInfo : listDistrictInfo) {
							expandableInfos.add(districtInfo);
						}
						mAdapter.setData(expandableInfos);
						// Opens the first district. The list is known to be non-empty here.
						mListView.expandGroup(0);

						mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
								if (expandableInfos != null) {
									// groupPosition indexes the district, and childPosition
									// indexes that district's child list, whose entries are cast
									// to StoreInfo.
									ExpandableInfo expandableInfo = expandableInfos.get(groupPosition);
									if (expandableInfo != null) {
										List<Object> list = expandableInfo.getChildInfos();
										if (list != null) {
											StoreInfo info = (StoreInfo) list.get(childPosition);
											if (info != null) {
												try {
													// Opens the map only when both latitude and
													// longitude pass Validator.isEffective; otherwise
													// the tap does nothing.
													if (Validator.isEffective(info.getLat()) && Validator.isEffective(info.getLng())) {
														Intent intent = new Intent(mContext, StoreMapActivity.class);
														intent.putExtra("brand_store", info);
														startActivity(intent);
														// Logs the tap under "Click.Address" and "Trace"
														// with the store id, after the map activity is
														// started.
														WccReportManager.getInstance(mContext).addReport(mContext, "Click.Address", "Trace", info.getId());
													}
												} catch (OutOfMemoryError oom) {
													// Running out of memory while opening the map is
													// caught and reported with a short toast instead of
													// crashing.
													oom.printStackTrace();
													HardWare.ToastShort(mContext, "警告！当前系统可用内存不足...无法打开地图！");
												}
											}
										}
									}
								}
								// Returning true marks every child click as handled, whether or
								// not a map was opened.
								return true;
							}
						});
					} else {
						((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
						showFailView(hasError);
					}
				} else if("1".equals(errortype)){
					showFailView(false, storeSheet.getMessage());
				} else if("100".equals(errortype)){
					((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
					MainActivity.loginException(activity, false, true, false, false);
				} else if ("254".equals(errortype)) {
					((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
					showFailView(true);
				} else {
					((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
					showFailView(true, storeSheet.getMessage());
				}
			}
		}
	}
	
	private void startGetStoreData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 178);
		// Sheet type 3 and the franchiser id select which store sheet the data layer returns.
		mapArgs.put("StoreSheetType", 3);
		mapArgs.put("Id", this.FranchiserId);

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**更新数据来源*/
	public void updateOriginFrom(){
		// Re-sends the current sheet's info source to the parent, or "" before any sheet has
		// arrived.
		if (storeSheet != null) {
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom(storeSheet.getInfoSource());
		} else {
			((FranchiserOriginFragment)getParentFragment()).updateOriginFrom("");
		}
	}
}
