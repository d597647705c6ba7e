/*
 * Shows the user's followed stores in a pull-to-refresh list and lets the user unfollow a store by
 * long-click or by a row's right button. Every request is posted to the application handler as a
 * MapArgs holding this fragment's key, its handler as the callback, and a data type. Replies come
 * back on the fragment's handler: type 321 renders the list through showListViewContent, and type
 * 309 removes the unfollowed store. onCreate must run before any request, because it builds the
 * handler and registers it with HardWare. onResume then loads page 1, and onDestroy cancels the
 * fragment's requests, clears images and frees the data agent, all under the same key.
 */
package com.cydalia.user;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.FavStoreSheet;
import com.cydalia.datacenter.FavStoreSheetAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.listener.OnItemThreeBtnClickListener;
import com.cydalia.mart.MartStoreDetailActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * 关注的超市
 */

public class MyStoresFragment extends BaseFragment {
	private String TAG = "MyStoresFragment";
	private Context mContext;
	private Handler handler;

	private PullRefreshListView mListView;
	private WccListAdapter mAdapter;
	private String key;
	private FrameLayout contentLayout;
	private ImagesNotifyer imagesnotifyer;
	private ProgressDialog pDialog;
	private boolean showImage = true;

	/**
	 * Static, so it is shared by all instances and readable through getBtnsListener; it is created
	 * once when the first list is built and set back to null in onDestroy.
	 */
	private static OnItemThreeBtnClickListener btnsListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept here because onCreate needs a context to build the progress dialog before any view
		// exists.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from hashCode, the same value the handler is registered under a few lines below.
		key = hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		// Back can cancel the dialog but a touch outside cannot; cancelling sends RequireCancel
		// for this key.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// stop the requests made under this fragment's key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: // data loaded
						// The reply only names an agent key; the sheet itself is read from the
						// DataProvider agent, together with its error flag.
						if (321 == msg.arg1) { //关注列表
							FavStoreSheetAgent agent = DataProvider.getInstance(mContext).getFavStoreSheetAgent((String) msg.obj);
							FavStoreSheet sheet = (FavStoreSheet) agent.getCurData();
							showListViewContent(sheet, agent.hasError());
						} else if (309 == msg.arg1) { //取消关注返回
							// Read by position: [0] is the error number, [1] the store id, [2] the
							// message to toast, and [3] must be "1" before the store is removed.
							String[] result = (String[]) msg.obj;
							String errno = result[0];
							if (errno.equals("0")) {
								if (result[3].equals("1")) {
									List<Object> list = mAdapter.getData();
									// Removes only the first entry whose id matches, and stops
									// right after so the list is not iterated after it changes.
									for (int i = 0; i < list.size(); i++) {
										StoreInfo info = (StoreInfo) list.get(i);
										if (info.getId().equals(result[1])) {
											list.remove(info);
											break;
										}
									}
									mAdapter.notifyDataSetChanged();
									// Once the last store is gone, page 1 is reloaded so the
									// empty-state view replaces the empty list.
									if (list.size() <= 0) {
										getData(1);
									}
								}
							} else if (errno.equals("100")) {
								MainActivity.loginException(getActivity(), false, true, false, false);
								showFailView(true);
							}
							// The server message is toasted for every unfollow reply, success or
							// failure.
							HardWare.ToastShort(mContext, result[2]);
						}
						break;
					case MessageConstant.ImageChanged: // image ready
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG: // request started
						// Loads of the followed list (321) skip the progress dialog, so only other
						// requests such as unfollow show it.
						if (pDialog != null && msg.arg1 != 321) {
							pDialog.setMessage("请稍候...");
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG: // request finished
						if (pDialog != null && pDialog.isShowing() && 321 != msg.arg1) {
							pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode, which is also the basis of key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	/**
	 * Picks one of four outcomes: no sheet shows the fail view, error type "100" triggers the
	 * login flow, a non-empty sheet fills the list, and anything else shows the empty or error
	 * view.
	 */
	private void showListViewContent(FavStoreSheet sheet, boolean haserror) {
		contentLayout.removeAllViews();

		if (null == sheet) { // 失败
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		} else if ("100".equals(sheet.getErrorType())) { // 未登录
			MainActivity.loginException(getActivity(), false, true, false, false);
			showFailView(true);
		} else if (null != sheet && sheet.size() > 0) {
			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);
			// The list view and adapter are built only once and reused on later loads; the view is
			// re-added each time because removeAllViews detached it.
			if (null == mListView) {
				mListView = new PullRefreshListView(mContext, 50, true, true);
				mListView.setFootMode(2);
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setDividerHeight(1);
				// Not rebuilt if another instance already created the shared listener.
				if (null == btnsListener) {
					btnsListener = new OnItemThreeBtnClickListener() {

						@Override
						public void onLeftBtnClick(View v, int position, Object info) {

						}

						@Override
						public void onMidBtnClick(View v, int position, Object info) {

						}

						@Override
						public void onRightBtnlCLick(View v, int position, final Object info) {
							final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
							View.OnClickListener posListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Sends an unfollow with operation "1" for the row's store;
									// the reply arrives as type 309.
									commitFavStore(((StoreInfo)info).getId(), "1");
								}
							};
							HardWare.showDialog(dialog, "提示", "是否取消关注该超市", "取消", "确认", null, posListener);
						}
					};
				}
				showImage = DataProvider.getInstance(mContext).checkShowImage();
				mAdapter = new WccListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesnotifyer, WccViewHolder.HolderType.UserFavStore, showImage, mContext);
				mListView.setAdapter(mAdapter);
				setListViewListener();
			}
			contentLayout.addView(mListView);
			mListView.setData(sheet);
			// Passes the load's error flag on to the list's refresh state.
			mListView.onComplete(haserror);
		} else {
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			String content = null;
			// Error type "0" shows the hint text; any other type forces haserror to true so the
			// error state is shown instead.
			if ("0".equals(sheet.getErrorType())) {
				content = "在超市促销栏目中，您可以关注超市了哦！";
			} else {
				haserror = true;
			}
			showFailViewNoToast(haserror, content);
		}
	}

	public static OnItemThreeBtnClickListener getBtnsListener() {
		return btnsListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment has no view, and the later view-dependent steps are not
		// reached.
		if (null == container) {
			return null;
		}
		// A reused mListView may still sit in the old layout, and an Android view can have only
		// one parent, so it is detached before a new layout is inflated.
		if (null != contentLayout) {
			contentLayout.removeAllViews();
		}

		View v = inflater.inflate(R.layout.commonfragment, container, false);
		contentLayout = (FrameLayout) v.findViewById(R.id.fL_contents);
		contentLayout.setVisibility(View.GONE);
		setFailView(((ImageTextView) v.findViewById(R.id.failview)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button on the fail view shows the waiting view and reloads page 1.
				showWaitingView(mContext);
				getData(1);
			}
		});
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWaitingView(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the fragment resumes, which also makes the first load.
		getData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests before the agent registered under the same key is freed.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (null != imagesnotifyer) {
			imagesnotifyer.Clear();
		}
		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog = null;
		if (null != btnsListener) {
			btnsListener = null;
		}
	}

	private void setListViewListener() {
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(1);
			}

			@Override
			public void onGetPageData() {
			}

			@Override
			public void onMore(int nextPageNum) {
				// Paging asks for the page number supplied by the list; a pull-to-refresh always
				// restarts at page 1.
				getData(nextPageNum);
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// List positions are one ahead of adapter indexes, so position 1 maps to item 0;
				// positions beyond the data are ignored.
				if (pos - 1 < mAdapter.getData().size()) {
					StoreInfo info = (StoreInfo) mAdapter.getData().get(pos - 1);
					Intent intent = new Intent(mContext, MartStoreDetailActivity.class);
					intent.putExtra("stid", info.getId());
					// "from" is set to "2" when the detail screen is opened from this list.
					intent.putExtra("from", "2");
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
				// Long-press asks for confirmation and, on confirm, unfollows the store at
				// position - 1.
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				View.OnClickListener posListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StoreInfo info = (StoreInfo) mAdapter.getData().get(position - 1);
						commitFavStore(info.getId(), "1");
					}
				};
				HardWare.showDialog(dialog, "提示", "是否取消关注该超市", "取消", "确认", null, posListener);
				// Returning true consumes the long-press, so no item click follows it.
				return true;
			}
		});
	}

	private void getData(int page) {
		MapArgs mapArgs = new MapArgs();
		// The map key carries the "@321" suffix, which differs from the bare key used for unfollow
		// requests.
		mapArgs.put("MapKey", key + "@" + 321);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 321);
		mapArgs.put("PageNum", page + "");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * opera is sent as the "Op" field; this class only ever passes "1", for unfollow.
	 */
	private void commitFavStore(String mstoreId, String opera) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 309);
		mapArgs.put("Stid", mstoreId);
		mapArgs.put("Op", opera);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
