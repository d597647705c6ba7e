/*
 * Lists the products the user follows and lets the user unfollow them. getData posts a RequireData
 * request of data type 10 to the application handler. The fragment's Handler receives
 * SearchFinished replies: for type 10 it reads the product sheet from DataProvider, and for type
 * 29 (an unfollow) it reads an error-code string. showListViewContent creates the list view and
 * adapter on the first non-empty result and reuses them afterwards, adding the list to
 * contentLayout again each time. Data is requested from page 1 on every onResume, and onDestroy
 * sends a cancel and frees the agent for key.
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
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.CommoditySheetAgent;
import com.cydalia.datacenter.CommoditysSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.listener.OnItemThreeBtnClickListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class MyProductsFragment extends BaseFragment {
	private static final String TAG = "MyProductsFragment";
	private Context mContext;
	private String key;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Adapter index of the pending unfollow, -1 until the first one. commitCollection sets it
	 * before sending, and a successful type 29 reply removes that row.
	 */
	private int removePos = -1;
	private FrameLayout contentLayout;
	private PullRefreshListView mListView;
	private WccListAdapter mAdapter;
	private ProgressDialog pDialog;
	private boolean showImage = true;
	/**
	 * Static and exposed through getBtnsListener; it is created on the first non-empty load and
	 * set to null in onDestroy.
	 */
	private static OnItemThreeBtnClickListener btnsListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment's hashCode as a string; it identifies this fragment's requests for
		// cancelling and for freeAgent.
		key = hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();

		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog, for example with back, sends RequireCancel for key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key);
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 carries the data type of the finished request: 10 is the product
						// list and 29 is an unfollow.
						if (10 == msg.arg1) {
							CommoditySheetAgent agent = DataProvider
									.getInstance(mContext)
									.getCommoditySheetAgent((String) msg.obj);
							CommoditysSheet cs = agent.getCurData();
							showListViewContent(cs, agent.hasError());
						} else if (29 == msg.arg1) {
							String errno = (String) msg.obj ;
							// "0" means success. For example, with three rows, a long press at
							// list position 2 sends commitCollection(1, pkid), and the reply
							// removes the second row and leaves two. If the list becomes empty,
							// page 1 is requested again. "100" triggers the login handling; any
							// other code shows a toast.
							if(errno.equals("0")) {
								List<Object> datas = mAdapter.getData();
								datas.remove(removePos);
								mAdapter.notifyDataSetChanged();
								if(datas.size() <= 0) {
									getData(1);
								}
							}else if (errno.equals("100")) {
								MainActivity.loginException(getActivity(), false, true, false, false);
								showFailView(true) ;
							}else {
								HardWare.ToastShort(mContext, "操作失败");
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null) {
							// List loads (arg1 10) never open this dialog; other requests, such as
							// an unfollow, do.
							if (msg.arg1 != 10) {
								pDialog.setMessage("请稍候...");
								pDialog.show();
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							if (10 != msg.arg1)
								pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		HardWare.getInstance(mContext).RegisterHandler(handler,hashCode());
		
	}
	
	private void showListViewContent(CommoditysSheet cs, boolean hasError) {
		// The same mListView is added to contentLayout on every call, so the layout is emptied
		// first; Android rejects adding a view that still has a parent.
		contentLayout.removeAllViews();
		if (cs == null) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		} else if("100".equals(cs.getErrorType())){
			MainActivity.loginException(getActivity(), false, true, false, false);
			showFailView(true);
		}else if (cs != null && cs.size() > 0) {
			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);
			// The list, its listeners and the adapter are built only once, then reused for every
			// later result.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext,50, true, true);
				mListView.setFootMode(2);
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setDividerHeight(1);
				// Only the right button acts: it asks for confirmation and then unfollows the
				// product passed in. The left and middle buttons do nothing.
				if (btnsListener == null) {
					btnsListener = new OnItemThreeBtnClickListener() {

						@Override
						public void onMidBtnClick(View v, int position,
								Object object) {
						}

						@Override
						public void onLeftBtnClick(View v, int position,
								Object obj) {
						}

						@Override
						public void onRightBtnlCLick(View v, final int position,
								final Object info) {
							final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
							View.OnClickListener posListener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									commitCollection(position,((CommodityInfo)info).getPkid());
								}
							};
							HardWare.showDialog(dialog, "提示", "是否取消关注该商品", "取消", "确认", null, posListener);
							
						}
					};
				}
				// Whether images are shown is read once, when the adapter is built.
				showImage = DataProvider.getInstance(mContext).checkShowImage() ;
				mAdapter = new WccListAdapter(mListView,LayoutInflater.from(mContext), handler,imagesnotifyer,WccViewHolder.HolderType.UserFavCommodity, showImage,mContext);
				mListView.setAdapter(mAdapter);
				setListViewListener();
			}
			contentLayout.addView(mListView);
			mListView.setData(cs);
			mListView.onComplete(hasError);

		} else {
			// A non-null sheet with no rows lands here. Error type "0" means nothing is followed
			// and shows a hint. Any other type forces hasError so the fail view reports an error.
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			String content = null ;
			if("0".equals(cs.getErrorType())) {
				content = "在商品详情页中, 您可以关注感兴趣的商品哦!";
			}else {
				hasError = true ;
			}
			showFailViewNoToast(hasError, content);
		}
	}

	public static OnItemThreeBtnClickListener getBtnsListener() {
		return btnsListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nothing to inflate into, so no view is returned.
		if (container == null) {
			return null;
		}
		// mListView outlives a recreated view, so it is detached from the old layout before a new
		// one is inflated.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		View root = inflater.inflate(R.layout.commonfragment, container, false);
		contentLayout = (FrameLayout) root.findViewById(R.id.fL_contents);
		contentLayout.setVisibility(View.GONE);
		ImageTextView failView = (ImageTextView) root.findViewById(R.id.failview);
		// Retry from the fail view shows the waiting view and reloads page 1.
		setFailView(failView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				getData(1);
				
			}
		});
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWaitingView(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on each resume, including the first one, which supplies the initial list.
		getData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests for key, drops image callbacks and frees the data agent
		// held under key.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		DataProvider.getInstance(mContext).freeAgent(key);
		if (btnsListener != null) {
			btnsListener = null;
		}
		pDialog = null;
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
			public void onMore(int pageNum) {
				getData(pageNum);
			}
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// position 0 is the pull-refresh header
				if (pos > 0 && pos - 1 < mAdapter.getData().size()) {
					ProductInfo info = (ProductInfo) mAdapter.getData().get(pos - 1);
					if (info != null) {
						String barcode = info.getBarcode();
						String pkid = info.getPkid();
						// Opens the compare-result screen with the tapped product's barcode and
						// pkid.
						Intent ir = new Intent(mContext, CommodityCompareResultActivity.class);
						ir.putExtra("scan_result", barcode);
						ir.putExtra("pkid_result", pkid) ;
						ir.putExtra("RequireAction", 41462);
						startActivity(ir);
					}
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is the header and is not consumed. A long press on a row is
				// reported as consumed.
				if (position < 1) {
					return false;
				}
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				View.OnClickListener posListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The row is looked up when the user confirms, with position - 1 to skip
						// the header; the same adapter index becomes removePos.
						ProductInfo info = (ProductInfo) mAdapter.getData().get(position - 1);
						commitCollection(position - 1,info.getPkid());
					}
				};
				HardWare.showDialog(dialog, "提示", "是否取消关注该商品", "取消", "确认", null, posListener);
				return true;
			}
		});
	}
	
	
	private void getData(int pageNum){
		MapArgs mapArgs = new MapArgs();
		int type = 10;
		mapArgs.put("MapKey", key+"@"+type);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 10);
		mapArgs.put("CommoditysSheetType", type+"");
		mapArgs.put("PageNum", pageNum+"");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs) ;
	}
	
	/**
	 * Sends data type 29 with Kept false for the given pkid, which is the unfollow request.
	 */
	private void commitCollection(int position, String value) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 29);
		mapArgs.put("Pkid", value);
		mapArgs.put("Kept", false);
		removePos = position ;
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs) ;
	}
}
