/*
 * Shows a paged list of showcases for one exhibition hall, with an optional category spinner, and
 * loads everything asynchronously. Requests are maps posted to the application-wide handler;
 * replies come back on this activity's own Handler. TabChanged shows the progress dialog,
 * PageChanged dismisses it, and SearchFinished runs prepareData or processBrandCates. Subclasses
 * set key, type and layout after super.onCreate, since prepareArgs, prepareData and onDestroy read
 * them. A category pick, a pull-to-refresh, a city change seen in onResume and a list that is
 * still null all lead to startGetData, and every path except the null list first resets pageNum to
 * 1.
 */
package com.cydalia.brand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandBaseActivity extends WccActivity {
	String TAG = "BrandBaseActivity"; 
	protected WccApplication app;
	protected BrandDataProvider dataprovider;
	protected Handler handler;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Pages received so far; null means nothing is loaded, which makes onResume fetch again.
	 */
	protected ListPageAble<ShowcaseInfo> showList;
	
	private ProgressDialog pd;
	private PullRefreshListView listview;
	protected WccListAdapter adapter;
	/**
	 * First visible position seen by onScroll, so asyncFree runs only when the list has actually
	 * scrolled.
	 */
	private int last = 0;
	/**
	 * Page to request next; 1 means a fresh load that hides the list, while larger values append
	 * to the rows already shown.
	 */
	protected int pageNum = 1;
	/**
	 * City id used for the current data; onResume compares it with the configured city to detect a
	 * change.
	 */
	protected String cur_city;
	
	protected int type;   //hall type, 1 for boutique
	protected String key;
	protected FrameLayout layout;
	protected Spinner select_brand_type;
	protected ArrayAdapter<String> typesAdapter;
	
	/**
	 * Selected category text, or null for the first "all" entry; kept across recreation through
	 * the saved state.
	 */
	protected String brand_type;
	protected int last_type_pos = 0;
	/**
	 * Saved spinner position waiting for the categories to arrive, or -1 when nothing was saved.
	 */
	protected int restored_type_pos = -1;
	
	protected BrandCates cates;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		if (savedInstanceState != null) {
			brand_type = savedInstanceState.getString("brand_type");
			restored_type_pos = savedInstanceState.getInt("last_type_pos");
		} else {
			brand_type = null;
			restored_type_pos = -1;
		}
		app = (WccApplication) getApplication();
		imagesnotifyer = new ImagesNotifyer();
		cur_city = BrandConfigure.getSelectedCityId(this);
		dataprovider = BrandDataProvider.getInstance(app);
		
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling aborts the pending request for key, then shows the fail view if nothing is
		// loaded, or else redisplays the existing rows without clearing them.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				if (showList == null || showList.size() == 0) {
					showFailView(true);
				} else {
					hideFailView();
					showData(false);
				}
			}
		});

		
		// Created on the UI thread in onCreate, so every callback from the data layer is handled
		// there; all requests carry this handler as "Callback".
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// arg1 says which request finished: the showcase list is read back from the
					// provider, while categories arrive directly in msg.obj.
					case MessageConstant.SearchFinished: {
						if (msg.arg1 == WccBrandAgent.DataType.Exhibitions) {
							prepareData(dataprovider);						
						} else if (msg.arg1 == WccBrandAgent.DataType.BrandCates) {
							cates = (BrandCates)msg.obj;
							processBrandCates();
						}
						break;
					}
					case MessageConstant.TabChanged: {
						if (msg.arg1 == WccBrandAgent.DataType.Exhibitions && pd != null) {
							if (footMode != 2 || (footMode == 2 && pageNum == 1)) {  //mode=2时候，只有第一页才显示进度
							    pd.show();
							}
						}
						break;					
						}
					case MessageConstant.PageChanged: {
						// Dismisses only if the dialog is showing, because a later-page load under
						// footMode 2 never showed it.
						if (msg.arg1 == WccBrandAgent.DataType.Exhibitions && pd != null && pd.isShowing()) {  
							pd.dismiss();
						}
						break;					
					}
					// msg.obj carries an image URL, which is passed to the notifier so the views
					// bound to that image can refresh.
					case MessageConstant.CLOSE_DIALOG: {
						String image_url = (String)msg.obj;
						imagesnotifyer.UpdateView(image_url);
						break;					
					}

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};		
	}
	
	protected void LoadBrandCates() {
		WccMapCache args = new WccMapCache();
		args.put("MapKey", key + "@brandcate");
		args.put("Callback", handler);
		args.put("DataType", WccBrandAgent.DataType.BrandCates);
		args.put("CityId", BrandConfigure.getSelectedCityId(app));
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, args);			
	}

	/**
	 * Needs setBrandCatesListener to have run first, since it fills typesAdapter and enables
	 * select_brand_type. Categories are appended after the fixed first entry.
	 */
	protected void processBrandCates() {
		if (cates != null) {
			String[] regions = cates.getCategorys();
			if (regions != null) {
				int len = regions.length;
				for (int i = 0; i < len; i++) {
					typesAdapter.add(regions[i]);
				}
				select_brand_type.setEnabled(true);
				// last_type_pos is set before setSelection, so the resulting onItemSelected sees
				// an equal position and starts no extra load. For example, a saved position of 2
				// gives last_type_pos 2, then onItemSelected(2) does nothing.
				if (restored_type_pos != -1) {
					last_type_pos = restored_type_pos;
				    select_brand_type.setSelection(last_type_pos, false);
				}
			}
		}
	}
	
	/**
	 * Builds the spinner with a single entry at position 0 meaning all types; real categories are
	 * appended later by processBrandCates.
	 */
	protected void setBrandCatesListener(Context context) {
		
		List<String> typeList = new ArrayList<String>();
        typeList.add("全部类型");

		typesAdapter = new ArrayAdapter<String>(context, R.layout.spinner_layout, typeList);
		typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		select_brand_type.setAdapter(typesAdapter);
		select_brand_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the position already applied, including the initial 0, is ignored; any
				// other position restarts loading from the first page with the new category.
				if (last_type_pos != position) {
					last_type_pos = position;
					if (position == 0) {
						brand_type = null;
					} else {
						brand_type = typesAdapter.getItem(position);
					}
					pageNum = 1;
					startGetData();
					
					WccReportManager.getInstance(BrandBaseActivity.this).addReport(BrandBaseActivity.this, "Search.Classify", "NewPromotion", brand_type, BrandConfigure.getSelectedCityId(BrandBaseActivity.this));

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});	
		// Stays disabled until processBrandCates has filled the categories.
		select_brand_type.setEnabled(false);
	}

	/**
	 * Looks up the hall agent by key and type. If the agent has no current data, showList keeps
	 * its previous value.
	 */
	protected void prepareData(BrandDataProvider adp) {
		ExhibitionHallAgent hallAgent = adp.getExhibitionHallAgent(key, type);
		if (hallAgent == null) {
			showFailView(true);
		} else {
			ExhibitionHall data = hallAgent.getCurData();
			if (data != null) {
				showList = data.getShowsListPageAble();
			}
			// The fail view wins on no rows, or on an error while loading page 1. For example, an
			// error on page 3 with rows still present shows the data, with hasError passed as the
			// clean flag.
			if (showList == null || showList.size() == 0 || (pageNum == 1 && hallAgent.hasError())) {
				if (listview != null) {
					listview.setVisibility(View.GONE);
				}
				showFailView(hallAgent.hasError());
			} else {
				hideFailView();				
				showData(hallAgent.hasError());
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("brand_type", brand_type);
		outState.putInt("last_type_pos", last_type_pos);
	}
	
	@Override
	protected void onResume() {
		String tmp = BrandConfigure.getSelectedCityId(this);
		// A different city discards the loaded pages and restarts at page 1.
		if (!cur_city.equals(tmp)) {
			cur_city = tmp;
			showList = null;
			pageNum = 1;
		}
		// showList is null on the first resume after creation, so the initial load starts here
		// rather than in onCreate.
		if (showList == null) {
			startGetData();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	/**
	 * Foot mode given to the list view and also checked by TabChanged to decide whether the
	 * progress dialog appears.
	 */
	int footMode = 2;
	/**
	 * Creates the list view and adapter on first use and adds them to layout; later calls reuse
	 * them. Then it feeds page pageNum of showList into the list, and clean is passed on to
	 * onComplete.
	 */
	private void showData(boolean clean) {
		if (listview == null) {
			listview = new PullRefreshListView(this, 3, false, true);
			listview.setFootMode(footMode);

			
			if (adapter == null) {
				adapter = new WccListAdapter(LayoutInflater.from(app), handler, imagesnotifyer, WccViewHolder.HolderType.Showcase, true, this);
				listview.setAdapter(adapter);
				listview.setDivider(null);
			}
			listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					pageNum = 1;
					startGetData();
				}
				public void onGetPageData() {
					
				}
				// Asks the pageable list which remote page comes next, instead of incrementing
				// pageNum.
				public void onMore() {
					pageNum = showList.getNextRemotePageNum();
					startGetData();
				}
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					try {
						if (last != firstVisibleItem) {
							last =firstVisibleItem;
							// the last two items are the list's loader rows
							listview.asyncFree(
									firstVisibleItem, 
									visibleItemCount, 
									totalItemCount - 2, 
									adapter.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			layout.addView(listview);
		}
		// Clears image bindings before the list is repopulated.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		if (showList != null) {
			listview.setVisibility(View.VISIBLE);
			adapter.setShowDefaultImage(false);
			listview.setPageSize(showList.getPageSize());
			listview.addData(showList, pageNum, showList.getPageSize());
			listview.onComplete(clean);
		} else {
			showFailView(true);
		}
	}
	
	/**
	 * One cache shared by every showcase request from this activity via prepareArgs, and cleared
	 * in onDestroy.
	 */
	WccMapCache resultCache = new WccMapCache();
	
	/**
	 * Page number is sent as a string, e.g. pageNum 2 becomes "2". A new map is built on each
	 * call, so the current pageNum is captured at request time.
	 */
	protected WccMapCache prepareArgs() {
		WccMapCache args = new WccMapCache();
		args.put("HallType", type);
		args.put("PageNum", ""+pageNum);
		args.put("MapKey", key);
		args.put("Callback", handler);		
		args.put("DataType", WccBrandAgent.DataType.Exhibitions);		
		args.put("CityId", BrandConfigure.getSelectedCityId(app));		
		args.put("ResultCache", resultCache);
		return args;
	}
	
	
	/**
	 * Hides the fail view and posts the request. On page 1 the list is also hidden until results
	 * arrive, while later pages keep the current rows visible.
	 */
	protected void startGetDataThread(final WccMapCache args) {		
		hideFailView();
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, args);			
		if (pageNum == 1 && listview != null) {
			listview.setVisibility(View.GONE);
		}		
	}
	
	protected void startGetData() {
		WccMapCache args = prepareArgs();
	
		startGetDataThread(args);
	}	

	@Override
	protected void onDestroy() {
		if (imagesnotifyer != null) {			
			imagesnotifyer.Clear();
		}
		if (resultCache != null) {
			resultCache.clear();
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+"@brandcate");
		dataprovider.freeAgent(key+type);
		layout.removeAllViews();
		select_brand_type = null;
		typesAdapter = null;
		cates = null;
		dataprovider = null;
		handler = null;
		app = null;
		imagesnotifyer = null;
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd = null;
		showList = null;
		adapter = null;
		listview = null;
		layout = null;
		super.onDestroy();
	}
}
