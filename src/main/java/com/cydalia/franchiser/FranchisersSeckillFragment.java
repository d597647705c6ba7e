/*
 * Shows the franchisers' flash-sale goods as a sortable list under an advert banner. onCreate sets
 * up a Handler and posts a request for page 1 of the sheet to the application handler under this
 * fragment's hash-code key. It then registers the handler with HardWare and posts itself a message
 * to load the banner adverts. A SearchFinished reply with data type 173 leads to showData, which
 * creates the list view once, sorts the goods by the current sort type and shows them. Picking an
 * entry in the sort dialog posts SortOrSiftList back to the same handler, which re-sorts and
 * rebinds the held list. onDestroy cancels the request and releases the agent, the handler and the
 * views.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.PullRefreshListView.OnRefreshListener;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PurchasableSheetAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccSelectDialog;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class FranchisersSeckillFragment extends BaseFragment {
	private final String TAG = "FranchisersSeckillFragment";
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	private WccListAdapter listAdapter;
	private Context context;
	private FrameLayout fLayout;
	private PullRefreshListView listView;
	private PurchasableSheet purchasableSheet;
	private WccBannerBar bannerBar;
	private WccSelectDialog dialog;
	private String key="";
	private WccTitleBar titleBar;
	private List<PurchasAble> listPurchasAble;
	/**
	 * Sort labels in dialog order; a label's index is the position the dialog posts, and the same
	 * index relabels the title bar.
	 */
	private String[] listSort = new String[]{"默认排序","结束时间","最新上架","销量","折扣"};
	private boolean isFirstOnCreate = true;
	/**
	 * -1 is the default order, and dialog positions 1 to 4 become sort types 1 to 4. The value is
	 * reapplied whenever data arrives or changes.
	 */
	private int curSortType = -1;
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		context = activity;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActTag(49);
		
		// The key ties the request, the reply's msg.obj and the agent in DataProvider to this
		// instance.
		key = "" + hashCode();
		imagesNotifyer = new ImagesNotifyer();	
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for the 173 data type sent by startGetData are handled.
						if (173 == msg.arg1) {
							DataProvider dp = DataProvider.getInstance(context);
							PurchasableSheetAgent agent = dp.getPurchasableSheetAgent((String)msg.obj);
							purchasableSheet = (PurchasableSheet)agent.getCurData();
							showData(purchasableSheet, agent.hasError());
						}
						break;
						
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
						
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;
						
					// Posted from onCreate with the advert type as msg.obj; adverts are set only
					// for the franchisers flash-sale type.
					case 41266:
						int DataType = (Integer)msg.obj;
						if (DataType == AdvertisementManager.AdvType.FranchisersSecKill)
							setAdverts(DataType);
						break;
						
					// Re-sorts and rebinds the held goods; nothing happens before the first data
					// arrives.
					case MessageConstant.NotifyDataSetChanged:
						if(listPurchasAble != null){
							PurchasableSheet.sort(listPurchasAble, curSortType);
							listAdapter.setData(listPurchasAble);
							listAdapter.notifyDataSetChanged();
						}
					
						break;
						
					case MessageConstant.SortOrSiftList:
						// The dialog position decides the sort type: 0 becomes -1, and 1 to 4 keep
						// their numbers, each reporting its position. For example, choosing 3
						// ("销量") sets sort type 3, sorts, rebinds, scrolls to the top and shows
						// "销量" on the title bar.
						int arg1 = msg.arg1;
						curSortType = -1;
						switch (arg1) {
						case 0:
							curSortType = -1;
							WccReportManager.getInstance(context).addReport(context, "click.Order", "ZXMerchant", "0");
							break;
						case 1:
							curSortType = 1;
							WccReportManager.getInstance(context).addReport(context, "click.Order", "ZXMerchant", "1");
							break;
						case 2:
							curSortType = 2;
							WccReportManager.getInstance(context).addReport(context, "click.Order", "ZXMerchant", "2");
							break;
						case 3:
							curSortType = 3;
							WccReportManager.getInstance(context).addReport(context, "click.Order", "ZXMerchant", "3");
							break;
						case 4:
							curSortType = 4;
							WccReportManager.getInstance(context).addReport(context, "click.Order", "ZXMerchant", "4");
							break;
						}
						
						PurchasableSheet.sort(listPurchasAble, curSortType);
						
						listAdapter.setData(listPurchasAble);
						listAdapter.notifyDataSetChanged();
						
						
						//list滚动到第一个条目
						listView.setSelection(0);
						// The right button's label follows the chosen sort.
						titleBar.setRightOperation(listSort[arg1]);
						
						break;
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		startGetData();
		
		// Registering under the fragment's hash code lets HardWare deliver messages to this
		// handler until onDestroy unregisters it.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		HardWare.sendMessage(handler, 41266, Integer.valueOf(AdvertisementManager.AdvType.FranchisersSecKill));
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		if(container==null){
			root = null;
		}else{
			root = inflater.inflate(R.layout.franchisersseckill, container, false);
			findViews(root);
			setFailView((ImageTextView)root.findViewById(R.id.failview), new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showWaitingView(context);					
					startGetData();
				}
			});
			
			// A rebuilt view shows the data the agent under key already holds; the first build
			// waits for the reply.
			if(!isFirstOnCreate){
				DataProvider dp = DataProvider.getInstance(context);
				PurchasableSheetAgent agent = dp.getPurchasableSheetAgent(key);
				purchasableSheet = (PurchasableSheet)agent.getCurData();
				showData(purchasableSheet, agent.hasError());
			}else{
				showWaitingView(context);	
			}
			isFirstOnCreate = false;
		}
		return root;		
	}	
	
	private void findViews(View root) {
		bannerBar = (WccBannerBar)root.findViewById(R.id.bannerbar);
		fLayout = (FrameLayout)root.findViewById(R.id.fL_content);
		titleBar = (WccTitleBar)root.findViewById(R.id.titlebar);
		
		titleBar.setTitle("直销秒杀");
		
		if("home".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WccReportManager.getInstance(context).addReport(context, "Click.index", "Index", null);
					getActivity().finish();
				}
			});
		}else if("back".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		
		titleBar.setRightOperation("默认排序", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused, so it keeps the last selection.
				// Choosing the already-selected entry only closes it.
				if (dialog == null) {
					dialog = new WccSelectDialog(context);
					dialog.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (position != dialog.getSelection()) {
								dialog.setSelection(position);
								HardWare.sendMessage(handler, MessageConstant.SortOrSiftList, position, 0);
							}
							dialog.dismiss();
						}
					});
					dialog.setTitleName("请选择排序方式");
					dialog.setData(listSort);
				}
				dialog.show();
							
			}
		});
		
		// The sort button stays hidden until showData has shown data.
		titleBar.setRightOperationVisible(false);

		bannerBar.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.FranchisersSecKill, bannerBar);			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);		
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 173);
		mapArgs.put("PurchasableSheetType", PurchasableSheet.PurchasableSheetType.FranchisersSecKill);
		mapArgs.put("PageNum", "1");
		mapArgs.put("LocalAble", false);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}


	private void showData(PurchasableSheet purchasableSheet, boolean hasError) {
		// Any sheet, even one without data, has its message shown as a short toast.
		if(purchasableSheet != null)
			HardWare.ToastShort(context, purchasableSheet.getMessage());
		// A missing sheet, or one without a data list, hides the content and shows the fail view.
		if (purchasableSheet == null || purchasableSheet.getDatas() == null) {
			showFailView(hasError);
			fLayout.setVisibility(View.GONE);
			return ;
		}
		listPurchasAble = purchasableSheet.getDatas();
		// The list view, adapter and listeners are created once; later replies reuse them.
		if (listView == null) {
			listView = new PullRefreshListView(context, 30, true, false);
			listView.setDivider(getResources().getDrawable(R.color.transparent));
			listView.setDividerHeight(HardWare.dip2px(getActivity(), 5));
			listView.setFadingEdgeLength(0);
			listView.setScrollingCacheEnabled(false);
			listView.setSelector(R.color.transparent);
			fLayout.addView(listView);
			fLayout.setVisibility(View.VISIBLE);
			
			if (listAdapter == null) {
				listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, 103, true, context);
				listView.setAdapter(listAdapter);
			}
			
			// Pulling to refresh re-requests page 1. onMore does nothing, so no further pages are
			// requested.
			listView.setOnRefreshListener(new OnRefreshListener() {
				
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
				
				@Override
				public void onRefresh() {
					startGetData();
				}
				
				@Override
				public void onMore(int nextPageNum) {}
				
				@Override
				public void onGetPageData() {}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						Intent intent = new Intent(context, PurchasableDetailActivity.class);
						// The list position is reduced by one before indexing, so position 1 opens
						// the first item; any exception here is swallowed.
						intent.putExtra("pearlbase_info",(Parcelable)listPurchasAble.get(position - 1));
						startActivity(intent);
						
						PurchasAble info = listPurchasAble.get(position - 1);
						if(info != null)
							WccReportManager.getInstance(context).addReport(context, "Click.Commodity", "ZXSeckill", info.getPearlId3());
					} catch (Exception e) {}
				}
			});
		}
		
		// A recreated content layout gets the existing list view moved into it.
		if (listView.getParent() != fLayout) {
			if (listView.getParent() != null)
				((ViewGroup) listView.getParent()).removeView(listView);
			fLayout.addView(listView);
		}
		// From here on, data is present: the fail view is hidden, the content is shown, and the
		// goods are sorted by the current sort type before the sheet is bound.
		hideFailView();
		fLayout.setVisibility(View.VISIBLE);
		PurchasableSheet.sort(listPurchasAble, curSortType);
		listView.setData(purchasableSheet);
		listView.onComplete(hasError);
		titleBar.setRightOperationVisible(true);
	}

	@Override
	public void onDestroy() {
		// Cancels any pending request under key, unregisters the handler, frees the agent and
		// clears pending image updates. A failure closing the banner is ignored, and the views are
		// removed and dropped before the base class runs.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);		
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		DataProvider.getInstance(context).freeAgent(key);
		if (imagesNotifyer != null)
			imagesNotifyer.Clear();
		try {
			bannerBar.close();
		} catch (Exception e) {	}
		fLayout.removeAllViews();
		fLayout = null;
		listAdapter = null;
		listView = null;
		super.onDestroy();
	}

}
