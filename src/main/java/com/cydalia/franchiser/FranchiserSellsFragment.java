/*
 * Loads and shows a franchiser's purchasable items as a paged grid, with an advert banner, inside
 * the FranchiserHomeActivity host. The franchiser id comes from the fragment arguments.
 * startGetData posts a RequireData request, tagged with this instance's key and handler, to the
 * application handler. The reply comes back to the handler as SearchFinished. The handler then
 * fetches the matching agent from DataProvider by the same key, renders it through showContent,
 * and queues an advert refresh. pageNum, key and the loaded item list are shared between the
 * request, reply and click paths. onDestroy cancels outstanding work by key before releasing the
 * items and views.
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
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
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
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;

import java.util.List;

public class FranchiserSellsFragment extends BaseFragment{
	private static final String TAG = "FranchiserSellsFragment";

	/**
	 * Empty until onCreate sets it. After that it tags every request, is used to fetch this
	 * fragment's agent from DataProvider, and is used to cancel pending work, so all three must
	 * use the same value.
	 */
	private String key="";		//HashKey
	private Handler handler;
	private Context context;
	private PullToRefreshView pullToRefreshView;
	private GridView gridView;
	private FrameLayout fLayout;
	private ProgressDialog pDialog;
	
	private WccListAdapter listAdapter;
	private ImagesNotifyer imagesNotifyer;
	private PurchasableSheet purchasableSheet;
	private List<PurchasAble> listPurchasAble;
	
	private WccBannerBar bannerBar;
	
	/**
	 * Page most recently requested. The SHOW_DIALOG case reads it so that only the first page load
	 * shows the blocking progress dialog.
	 */
	private int pageNum = 0;
  	private String franchiserId;
  	
  	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		// Kept here because onCreate runs after onAttach and needs a context to build the dialog
		// and to register the handler.
		context = activity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the same hashCode that registers the handler below, so request tagging and
		// handler registration share one identity.
		key = hashCode()+"";
		imagesNotifyer = new ImagesNotifyer();
		
		// Precondition: the fragment must be created with arguments holding "franchiserId";
		// without arguments this line throws.
		franchiserId = 	getArguments().getString("franchiserId");
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取直销商品信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog also cancels the in-flight request for this key and shows the
		// failure view, so the user is never left on a blank screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				showFailView(true);
			}
		});
				
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Any exception in a case, such as a failed cast, is caught and printed so it does
				// not escape handleMessage.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: //工作成功
						// Only replies whose arg1 is 173 are handled, the same DataType that
						// startGetData puts in its request; other replies are ignored.
						if ( msg.arg1 == 173 ) {
							// Posting 41266 to this handler, instead of calling setAdverts
							// directly, makes the advert update run as a later message after the
							// content is shown.
							HardWare.sendMessage(handler, 41266, Integer.valueOf(AdvertisementManager.AdvType.FranchiserSells));
							PurchasableSheetAgent agent = DataProvider.getInstance(context).getPurchasableSheetAgent(key);
							showContent(agent);
						}
						break;
						
					case MessageConstant.SHOW_DIALOG: //开始工作
						// With pageNum at 1 the dialog appears; with pageNum at 2 or more, which
						// come from onMore, it stays hidden.
						if (pDialog!=null && pageNum == 1) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG: //工作完毕
						if (pDialog!=null) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();  
						break;
					case 41266:	//显示公告信息
						// Expects msg.obj to be an Integer; any other type throws and is caught by
						// the surrounding try.
						int type = (Integer)msg.obj;
						if ( type == AdvertisementManager.AdvType.FranchiserSells ) {
							setAdverts(type);
						}
						break;
	
						
					case MessageConstant.ImageChanged:
						// msg.obj is the string key of the changed image, and the notifier
						// refreshes the views registered for it.
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
	
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Unregistered with the same hashCode in onDestroy.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.franchisersells, container, false);
		
		findViews(v);
		
		// Only queues the first-page request. The grid is filled later, when SearchFinished
		// arrives on the handler.
		startGetData(1);
		
		bannerBar.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.FranchiserSells, bannerBar);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
		
	private void findViews(View v) {		
		fLayout = (FrameLayout) v.findViewById(R.id.fL_content);
		bannerBar = (WccBannerBar)v.findViewById(R.id.bannerbar);
		pullToRefreshView = (PullToRefreshView)v.findViewById(R.id.pulltorefreshview);
		gridView = (GridView) v.findViewById(R.id.gridview_sells);
		
		fLayout.addView(makeFailView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the failure view and starts over from page 1.
				hideFailView();
				startGetData(1);
			}
		}));
		
		// Side padding of 7 dp and column spacing of 6 dp are converted to pixels for the current
		// device.
		int spaceLeftRight = HardWare.dip2px(getActivity(), 7.0F);
		gridView.setPadding(spaceLeftRight, 0, spaceLeftRight, 0);
		gridView.setHorizontalSpacing(HardWare.dip2px(getActivity(), 6.0F));
		gridView.setSelector(R.color.transparent);
	}
		
	/**
	 * Records the page before sending, so the dialog check uses it. It then packs the key, the
	 * callback handler, DataType 173, the sheet type, the franchiser id as BrandId, and the page
	 * number as a string. The reply arrives on this handler as SearchFinished.
	 */
	private void startGetData(int pageNum) {
		this.pageNum  = pageNum;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 173);
		
		mapArgs.put("PurchasableSheetType", PurchasableSheet.PurchasableSheetType.FranchiserSells);
		mapArgs.put("BrandId", franchiserId);
		mapArgs.put("PageNum", pageNum+"");
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent(PurchasableSheetAgent agent) {		
		// A null sheet skips the title update and falls through to the failure view below.
		purchasableSheet = (PurchasableSheet) agent.getCurData();
		
		// Show the franchiser's name, fans and image in the activity title
		if( purchasableSheet != null ) {
			FranchiserBaseInfo info = purchasableSheet.getFranchiser();
 	 		// The title string joins name, follower count and image URL with "@#@#" between them.
 	 		// The cast requires the host activity to be FranchiserHomeActivity.
 	 		if( info != null && Validator.isEffective(info.getName()) ) {
 	 			((FranchiserHomeActivity)getActivity()).setActivityTitle(new StringBuilder()
 	 	 	 		.append(info.getName())
 	 	 	 		.append("@#@#")
 	 	 	 		.append("粉丝:"+info.getFollowNums())
 	 	 	 		.append("@#@#")
 	 	 	 		.append(info.getImageUrl()).toString());
 	 		}
		}
		
		if( purchasableSheet != null && purchasableSheet.getSize() >0 ) {		
			listPurchasAble = purchasableSheet.getDatas();
			
			// The adapter, click listener and refresh listener are created only on the first
			// non-empty result. Later pages reuse them and only pass new data through setData.
			if (listAdapter == null) {
				listAdapter = new WccListAdapter(LayoutInflater.from(context), 
						handler, imagesNotifyer,
						108, true, context);
				listAdapter.setNeedNotify(true);
				pullToRefreshView.setAdapter(listAdapter);
				pullToRefreshView.setFootMode(2);
				pullToRefreshView.setOnScrollListener();
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view,
	    					int position, long id) {
	    				Intent intent = new Intent(context, PurchasableDetailActivity.class);
	    				// Uses listPurchasAble as it stands at click time, which is replaced on
	    				// each load. Each item must be Parcelable for the cast to succeed.
	    				intent.putExtra("pearlbase_info", (Parcelable) listPurchasAble.get(position));
	    				startActivity(intent);
	    				// The click report is added only when the position falls inside the
	    				// current list.
	    				if (position >= 0 && position < listPurchasAble.size()) {
	    					WccReportManager.getInstance(context).addReport(context,
	    							"Click.Commodity", "DirectSale",
	    							listPurchasAble.get(position).getPearlId3());
	    				}
	    			}
	    		});
				
				pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) { }
					
					@Override
					public void onRefresh() { }
					
					@Override
					public void onMore(int pageNum) {
						// Of the refresh callbacks, only this one acts: it requests the page
						// number the pull view asks for.
						startGetData(pageNum);
					}
					
					@Override
					public void onGetPageData() { }
				});
			}
			
			pullToRefreshView.setData(purchasableSheet);
			
			// Tells the pull view whether this load failed, then swaps the failure view in the
			// frame for the grid.
			pullToRefreshView.onComplete(agent.hasError());				
			fLayout.removeAllViews();
			fLayout.addView(pullToRefreshView);
		} else {
			// Reached for a null sheet or a sheet of size zero; the agent's error flag is passed
			// on to choose how the failure view is shown.
			showFailView(agent.hasError());;
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels by key first, so a late reply does not target views that are about to be
		// released. Every non-null item in the last loaded list is then released.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		
		if (listPurchasAble != null) {
			int len = listPurchasAble.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					PurchasAble item = listPurchasAble.get(i);
					if (item != null) {
						item.Release();
					}
				}
			}
		}

		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		
		try {
			bannerBar.close();
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) { }
		
		fLayout.removeAllViews();
		
		if (pDialog != null) {
			pDialog.dismiss();
		}
		// Nulling these fields lets the views and dialog be collected while the fragment object
		// itself may still be referenced.
		pDialog = null;
		fLayout = null;
		listAdapter = null;
		pullToRefreshView = null;
		gridView = null;
		
		super.onDestroy();
	}
	
}
