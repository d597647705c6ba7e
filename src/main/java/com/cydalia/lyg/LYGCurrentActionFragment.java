/*
 * Shows one of two activity lists, chosen by selectType, inside fL_content, or a fail view when
 * there is nothing to show. startGetData posts RequireData to the application handler with this
 * fragment's key, mHandler as callback and DataType 423 for the current list or 422 for the
 * upcoming one. Replies come back on mHandler as SearchFinished with that DataType in arg1, are
 * cached per list and passed to showContent. showContent builds the pull-to-refresh list and its
 * adapter and afterwards only swaps in new data. Cached results are shown again when the view is
 * recreated after a request was sent.
 */
package com.cydalia.lyg;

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

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.LygListCommon;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class LYGCurrentActionFragment extends BaseFragment {
	final String TAG = "LYGCurrentActionFragment";
	private FrameLayout fL_content;
	private ImageTextView failview;
	private Context mContext;
	private Handler mHandler;
	private String mKey;
	private ProgressDialog mProDialog;
	private PullRefreshListView mListView;
	private ImagesNotifyer imagesNotifyer;
	private WccListAdapter mWccListAdapter; // 列表视图适配器
	private int mAdapterHolderType;

	public final static int currentAct = 1001;
	public final static int soonAct = 1002;

	private int selectType = currentAct;
	
	private boolean isRequestedData = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key tags this fragment's requests so the progress dialog's cancel can name them in
		// RequireCancel.
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		Bundle arg = getArguments();
		if (arg != null) {
			selectType = arg.getInt("selectType", currentAct);
		}
		initProgressDialog();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as an obj of the wrong type or
				// getActivity() returning null after detach, is printed and dropped.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 数据请求返回
						LygListCommon actInfo = (LygListCommon) msg.obj;
						if (actInfo != null) {
							String errno = actInfo.getErrorType();
							if ("0".equals(errno)) {
								// 422 selects the upcoming list and 423 the current one; any other
								// arg1 keeps selectType and both caches but still shows the
								// result.
								if (422 == msg.arg1) {
									selectType = soonAct;
									soonactInfo = actInfo;
								} else if (423 == msg.arg1) {
									selectType = currentAct;
									currentactInfo = actInfo;
								}
								showContent(actInfo, selectType);
							} else if ("100".equals(errno)) {
								// 需要先登录
								MainActivity.loginFirst(getActivity(), true,
										false);
							} else if ("1".equals(errno)) {
								// Error 1 means an empty result and shows the refresh prompt; any
								// other code, or a null result, shows the plain fail view.
								fL_content.setVisibility(View.GONE);
								showFailView(false, true, true,
										"暂无数据，请点击刷新!");
							} else {
								fL_content.setVisibility(View.GONE);
								showFailViewNoToast(true, null);
							}
						} else {
							fL_content.setVisibility(View.GONE);
							showFailViewNoToast(true, null);
						}
						break;
					case MessageConstant.ImageChanged:
						// 图片加载完成,刷新视图
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (null != mProDialog) {
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != mProDialog) {
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;

					case MessageConstant.DataChanged:
						// 切换当前活动/即将开始的活动
						int type = (Integer) msg.obj;
						if (WccViewHolder.HolderType.LYGCurrentActList == type) {
							selectType = currentAct;
						} else if (WccViewHolder.HolderType.LYGSoonActList == type) {
							selectType = soonAct;
						}
						startGetData(selectType);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View root = inflater.inflate(R.layout.common_only_framelayout,
				container, false);
		fL_content = (FrameLayout) root.findViewById(R.id.fL_content);
		failview = (ImageTextView) root.findViewById(R.id.failview);
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGetData();
			}
		});
		// Restores the cached list for the selected type when the view is recreated, without
		// sending a new request.
		if(isRequestedData){
			if (selectType == soonAct && null!=soonactInfo) {
				showContent(soonactInfo, selectType);
			}else if (selectType == currentAct && null!=currentactInfo) {
				showContent(currentactInfo, selectType);
			}
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initProgressDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling with back asks the application to drop the pending request keyed by mKey,
		// then shows the fail view in place of the content.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
				fL_content.setVisibility(View.GONE);
				showFailView(true);
			}
		});
	}

	/**
	 * The 423 and 422 codes must match the arg1 checks in mHandler; a selectType that is neither
	 * leaves DataType unset.
	 */
	private void startGetData(int selectType) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		if (currentAct == selectType) {
			mapArgs.put("DataType", 423);
		} else if (soonAct == selectType) {
			mapArgs.put("DataType", 422);
		}

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private LygListCommon currentactInfo;
	private LygListCommon soonactInfo;

	private void showContent(LygListCommon info, int selectType) {
		int holderType = WccViewHolder.HolderType.LYGCurrentActList;
		if (selectType == soonAct)
			holderType = WccViewHolder.HolderType.LYGSoonActList;
		actsList = info.getItemList();
		if (null != actsList && actsList.size() > 0) {
			// Clearing fL_content first detaches mListView if it is already there, since adding a
			// view that still has a parent throws.
			fL_content.removeAllViews();
			fL_content.setVisibility(View.VISIBLE);
			     
			// Created once per view lifetime; onDestroyView nulls it so the next layout gets a
			// fresh list.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext,
						30,true,false);
				mListView.setFadingEdgeLength(0);
				mListView.setDivider(getResources().getDrawable(R.color.transparent));
				mListView.setDividerHeight(1);
				mListView.setSelector(R.color.transparent);
				mListView.setFootMode(2);
			}


			// The adapter is built again only when the holderType changes.
			// Later calls only replace its data.
			if (mWccListAdapter == null || mAdapterHolderType != holderType) {
				mWccListAdapter = new WccListAdapter(
						LayoutInflater.from(mContext), mHandler, imagesNotifyer, holderType, true,mContext);
				mAdapterHolderType = holderType;
			}
			mListView.setAdapter(mWccListAdapter);
			fL_content.addView(mListView);
			mWccListAdapter.setData(actsList);
			mWccListAdapter.notifyDataSetChanged();
			mListView.onComplete();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions are one ahead of the adapter data, so position 1 opens item
					// 0.
					LygItem itemData = (LygItem) mWccListAdapter.getData().get(
							position - 1);
					Intent intent = new Intent(mContext,
							LYGEventsDetailActivity.class);
					intent.putExtra("actId", itemData.getMediaId());
					intent.putExtra("From", "1");
					startActivity(intent);
				}
			});
			mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}

				@Override
				public void onRefresh() {
					// Pull-to-refresh reloads whichever list is currently selected.
					startGetData();
				}

				@Override
				public void onMore(int nextPageNum) {
				}

				@Override
				public void onGetPageData() {

				}
			});

		} else {
			fL_content.setVisibility(View.GONE);
			showFailView(false, true, true, "暂无数据，请点击刷新!");
		}

	}
	
	private List<LygItem> actsList;
	
	@Override
	public void startGetData() {
		// The flag is set when the request is sent, not when it succeeds, so onCreateView still
		// checks that a cache exists.
		startGetData(selectType);
		isRequestedData = true;
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the list tied to the old layout is dropped; the adapter and cached results remain
		// for the next view.
		mListView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clear is called on the notifier that was handed to every adapter built here.
		if (imagesNotifyer != null)
			imagesNotifyer.Clear();

	}
}
