/*
 * Shows a brand's promotional posters in a pull-to-refresh grid, with a search box that can swap
 * the grid for a list of store names to filter by. Each request is a map of parameters posted to
 * the application handler, and the reply arrives on this activity's own handler as SearchFinished.
 * The brand data agent registered under this activity's key then supplies the brand info and its
 * paged promo list. pageNum_poster and SearchName are shared state: each entry point sets the page
 * (1 for a new search, the list's next remote page for more) and then calls startGetData, which
 * stores the name so retry and load-more repeat the same query. onDestroy cancels pending requests
 * under the same key, unregisters the handler and frees the agent.
 */
package com.cydalia.supermarket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandInfoAgent;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

public class SupermarketPosterActivity extends BaseActivity {

	private final String TAG = "SupermarketPosterActivity";
	/**
	 * The activity itself, kept as a field so the anonymous listeners can build dialogs and
	 * inflaters from it.
	 */
	private final Context context = this;
	
	private WccApplication app;
	
	private Button btn_search;
	private WccImageView img_cancel; // 清空内容
	private EditText et_name;

	private WccListAdapter adapter_poster;
	private PullToRefreshView pullview_poster; // 海报-下拉刷新控件
	private GridView gridview_poster; // 海报-内容GridView
	private FrameLayout mNodataFrame;

	private ProgressDialog pDialog;
	/**
	 * Passed to the poster adapter when it is built and again on every resume.
	 */
	private boolean showImage = true;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	/**
	 * The activity's hash code as a string; it tags requests, names the data agent to read results
	 * from, and identifies which requests to cancel.
	 */
	private String key;
	/**
	 * toString of the first promo shown; when an image-loaded message carries this same key, the
	 * whole grid adapter is refreshed.
	 */
	private String firstProImage;

	/**
	 * Set once a non-empty poster list has been displayed, so later resumes only refresh the grid
	 * instead of fetching again.
	 */
	private boolean getPostered = false;
	
	/**
	 * Page number sent with the next request; new searches reset it to 1, and onMore moves it to
	 * the next remote page.
	 */
	private int pageNum_poster  = 1;
	/**
	 * Last first-visible grid position seen by onScroll, so image memory is freed only when the
	 * grid has actually moved.
	 */
	private int last_poster = 0;
	
	protected BrandDataProvider dataprovider;
	private BrandInfoAgent agent ;

	private int screenWidth;
	private InputMethodManager imm;
	
	private ListView listViewStore;
	private StoreAdapter listAdapter_store;
	private String[] array_store;
	/**
	 * One cache reused by every request from this activity and cleared in onDestroy.
	 */
	private WccMapCache resultCache = new WccMapCache();
	
	// 海报列表、品牌信息及海报网格的间距
	private ListPageAble<PearlBaseInfo> listPage_poster;
	private BrandInfo brandInfo;
	private int posterGridViewSpace;
	private int posterGridViewPadding;

	/** 当前的页面为店铺名称列表页面 */
	private boolean isInStoreList = false;
	
	/**
	 * When set, requests ask by store id (ShowType 5) instead of by store name.
	 */
	private String brand_id;
	/**
	 * Null means all of the brand's posters.
	 */
	private String SearchName; // 当前搜索的名称
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = ((WccApplication) getApplication());
		setContentView(R.layout.supermarket_poster);
		
		imagesnotifyer = new ImagesNotifyer();
		dataprovider = BrandDataProvider.getInstance(app);
		key = "" + this.hashCode();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// findViews must run first: initLayout and setListeners dereference the views it looks up.
		findViews();
		initLayout();
		setListeners();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取促销海报信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog cancels the pending request under this key, then shows
		// whatever posters are already loaded, or the failure view if there are none.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				if (brandInfo != null && listPage_poster != null && listPage_poster.size() > 0) {
					showData(true);
				} else {
					showNoData(true);
				}
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only results of the Brand data type are handled; any other
						// SearchFinished is ignored.
						if (WccBrandAgent.DataType.Brand == msg.arg1) {
							isInStoreList = false;
							listViewStore.setVisibility(View.GONE);
							pullview_poster.setVisibility(View.VISIBLE);
							mNodataFrame.setVisibility(View.GONE);
							
							// The agent is looked up by the same key the request carried, so
							// results for other screens are never read here.
							agent = dataprovider.getBrandInfoAgent(key);
							brandInfo = (BrandInfo) agent.getCurData();
							// A missing brand, or one with no promos, goes to the no-data view,
							// with the agent's error flag choosing between a failure view and a
							// "not found" dialog.
							if (brandInfo == null) {
								showNoData(agent.hasError());
								break;
							} else {
								// 促销数据
								listPage_poster = brandInfo.getPromos();
								if (listPage_poster == null || listPage_poster.size() <= 0) {
									showNoData(agent.hasError());
								} else {
									showData(agent.hasError());
								}
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// msg.obj is the key of an image that has finished loading; the notifier
						// updates only views bound to that key.
						String key_temp = (String) msg.obj;
						// 更新加载好的图片
						imagesnotifyer.UpdateView(key_temp);
						if (key_temp != null && key_temp.equals(firstProImage)) {
							adapter_poster.notifyDataSetChanged();
						}
						break;
					case MessageConstant.TabChanged:
						// The progress dialog appears only for page 1, so loading further pages at
						// the bottom of the grid does not block the screen.
						if (pDialog != null && pageNum_poster == 1) {
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pDialog != null) {
							pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under the hash code; onDestroy unregisters with the same value.
		app.getHardware().RegisterHandler(handler, this.hashCode());

		// Retry from the failure view restarts at page 1 with the last search name, which may be
		// null for all posters.
		mNodataFrame.addView(makeFailView(true, new View.OnClickListener() {
			public void onClick(View v) {
				hideFailView();
				pageNum_poster = 1;
				startGetData(SearchName);
			}
		}));
		
		WccReportManager.getInstance(this).addReport(this, "Switch.Poster",
				"Supermarket", null,
				BrandConfigure.getSelectedCityId(this));
	}

	private void initLayout() {
		// Width sets both grid spacing and padding: 320 or less gives 10, for example 400 gives
		// 20, and anything wider gives 30.
		if (screenWidth <= 320) {
			posterGridViewSpace = 10;
			posterGridViewPadding = 10;
		} else if (screenWidth <= 480) {
			posterGridViewSpace = 20;
			posterGridViewPadding = 20;
		} else {
			posterGridViewSpace = 30;
			posterGridViewPadding = 30;
		}
		
		pullview_poster.setPadding(posterGridViewPadding, posterGridViewPadding, posterGridViewPadding, posterGridViewPadding);
		gridview_poster.setHorizontalSpacing(posterGridViewSpace);
		gridview_poster.setVerticalSpacing(posterGridViewSpace);
		
	}

	private void findViews() {
		pullview_poster = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		gridview_poster = (GridView) findViewById(R.id.poster_gridview);
		mNodataFrame = (FrameLayout) findViewById(R.id.poster_results);
		listViewStore = (ListView) findViewById(R.id.listView_store_poster);
		img_cancel = (WccImageView) findViewById(R.id.img_cancel);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_name = (EditText) findViewById(R.id.et_name);
	}

	private void setListeners() {
		
		// 点击清空内容" x "
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_name.setText(""); // 清空et_name中所有的内容
				// The list reloads only when the search button is already hidden, that is when the
				// user is not editing; the empty search (null) fetches all posters.
				if (View.GONE == btn_search.getVisibility()) {
					try {
						// The page is reset only when the brand has category names; if that call
						// throws, the catch skips the reload.
						if (brandInfo.getCategorysName() != null) {
							pageNum_poster = 1;
						}
						startGetData(null); // 所有数据
					} catch (Exception e) {
					} 
				}
			}
		});

		// 点击搜索按钮，进行搜索
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String keywords = et_name.getText().toString().trim();
				// Non-empty keywords start a name search; empty input just closes the store list.
				if (Validator.isEffective(keywords)) {
					try {
						if (brandInfo.getCategorysName() != null) {
							pageNum_poster = 1;
						}
						startGetData(keywords);
					} catch (Exception e) {
					}
				} else {
					try {
						if (brandInfo.getCategorysName() != null) {
							hideListStore();
						}
					} catch (Exception e) {
					}
				}
				// Runs in both branches, so the button and keyboard are hidden whether or not a
				// search was sent.
				hideButton(keywords);
			}
		});
		
		// 搜索例内容时
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				// 如果搜索例获得焦点
				if (isFocus) {
					// Focus shows the search button and, for brands with category names, replaces
					// the grid with the store list.
					btn_search.setVisibility(View.VISIBLE);
					try {
						if (brandInfo.getCategorysName() != null) {
							showListStore();
						}
					} catch (Exception e) {
					}
				}
			}
		});
	
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// The same button acts as "search" when there is text and "cancel" when the field
				// is blank; the clear icon follows the same rule.
				if (Validator.isEffective(edit.toString().trim())) {
					btn_search.setText("搜索");
					img_cancel.setVisibility(View.VISIBLE);
				} else {
					btn_search.setText("取消");
					img_cancel.setVisibility(View.GONE);
				}
			}
		});
	
	}

	/**
	 * 隐藏搜索框中"取消" 按钮,隐藏虚拟键盘
	 * 
	 * @param text
	 *            设置EditText中显示的内容
	 */
	private void hideButton(String text) {
		// Hiding the button is what later lets the clear icon trigger a reload, since that
		// listener checks for GONE.
		btn_search.setVisibility(View.GONE);
		et_name.clearFocus();
		
		// Writing the text back normalizes the field, for example trimmed keywords or blank when
		// null.
		if (Validator.isEffective(text)) {
			et_name.setText(text);
			img_cancel.setVisibility(View.VISIBLE);
		} else {
			et_name.setText("");
		}

		try {
			// 隐藏虚拟键盘
			imm.hideSoftInputFromWindow(et_name.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	// goto product detail activity
	private void startGoodsDetailActivity(PearlBaseInfo poster, int type) {
		if (poster != null) {
			Intent intent = new Intent(this, SupermarketPosterDisplayActivity.class);
			// Only the poster id is passed; the detail screen loads everything else itself.
			intent.putExtra("DetailId", poster.getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Called on every resume, so the first resume creates the adapter and starts the first
		// fetch.
		showContent();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showContent() {
		// The adapter and every grid listener are set up once, on the first resume.
		if (adapter_poster == null) {
			adapter_poster = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.SupermarketPoster, showImage, context);
			pullview_poster.setAdapter(adapter_poster);
			pullview_poster.setFootMode(2);
			pullview_poster.setOnScrollListener();
			
			// 海报点击事件
			gridview_poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					@SuppressWarnings("unchecked")
					PearlBaseInfo poster = (PearlBaseInfo) listPage_poster
							.getItem(position);
					if (poster != null) {
						// 打开海报详情页:表明从海报进入海报详情页
						startGoodsDetailActivity(poster, 1);
					}
				}
			});
			
			pullview_poster.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

				@Override
				public void onGetPageData() {

				}

				@Override
				public void onScroll(int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try {
						if (last_poster != firstVisibleItem) {
							last_poster = firstVisibleItem;
							// Passes totalItemCount minus 2 as the total, for example 18 when the
							// grid reports 20.
							PullToRefreshView.free(firstVisibleItem,
									visibleItemCount, totalItemCount - 2,
									adapter_poster.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRefresh() {
					
				}

				@Override
				public void onMore() {
					// The next page number comes from the list itself; the store name searched
					// stays on the request.
					pageNum_poster = listPage_poster.getNextRemotePageNum();
					startGetData(SearchName);
				}
			});
		}

		adapter_poster.setIsShowImage(showImage);
		adapter_poster.setShowDefaultImage(false);

		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		
		// The first resume fetches; later ones just redraw the existing data, with images cleared
		// above so they reload.
		if (!getPostered) {
			startGetData(null);
		} else {
			adapter_poster.notifyDataSetChanged();
		}
	}
	
	/**
	 * 发送请求，获取海报数据
	 * @param name 所搜索条件，如果所搜索条件为null，则获取该品牌下所有海报
	 */
	private void startGetData(String name) {
    
		// Stored before the request is built so retry and load-more can repeat this exact search.
		SearchName = name;
		
		WccMapCache task = new WccMapCache();
		// Callback is this activity's handler, where SearchFinished and image messages arrive.
		task.put("MapKey", key);
		task.put("Callback", handler);
		task.put("DataType", WccBrandAgent.DataType.Brand);
		
		// 按店铺ID或店铺名称查询
		if (brand_id != null) {
			// ShowType selects the query: 5 filters by store id, 4 by store name (null name
			// meaning no filter).
			task.put("ShowType", 5);
			task.put("BrandStoreId", brand_id);
		} else {
			task.put("ShowType", 4);
			task.put("BrandStoreName", SearchName);
		}
	
		// The page number travels as a string.
		task.put("PageNum", pageNum_poster + "");
		task.put("ResultCache", resultCache);
		// The task map is posted to the application handler with this fixed message code, which
		// starts the request.
		HardWare.sendMessage(WccApplication.getHandler(),
				16711759, task);
	}


	private void showNoData(boolean bError) {
		pullview_poster.setVisibility(View.GONE);
		mNodataFrame.setVisibility(View.VISIBLE);

		// An error always shows the failure view; without one, non-empty search text gets a dialog
		// quoting it in red, and an empty field also gets the failure view.
		if (bError) {
			showFailView(bError);
		} else {
			// Local name shadows the key field; here it is only the search text.
			String key = et_name.getText().toString();
			if (Validator.isEffective(key)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setMessage(HardWare
						.fromHtml("您查找的" 
								+ "<font color=\"#ff0000\">" + key + "</font>" 
								+ "的数据暂未收录,我查查正在努力搜集,请继续关注!"));
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();
			} else {
				showFailView(bError);
			}
		}
	}

	private void showData(boolean bError) {
		mNodataFrame.setVisibility(View.GONE);
		pullview_poster.setVisibility(View.VISIBLE);

		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		// getPostered and firstProImage change only when there is at least one poster.
		if (listPage_poster.size() > 0) {
			getPostered = true;
			firstProImage = listPage_poster.getItem(0).toString();
		}
		pullview_poster.setData(listPage_poster);
		// Tells the pull view loading has finished, passing whether the agent reported an error.
		pullview_poster.onComplete(bError);
	}
	
	/**显示店铺列表*/
	private void showListStore() {
		// The store adapter and its click listener are built once; the names are refreshed from
		// the brand on every call.
		if (listAdapter_store == null) {
			listAdapter_store = new StoreAdapter();
			listViewStore.setAdapter(listAdapter_store);
			listViewStore.setDividerHeight(1);
			listViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					RadioButton radioBtn = (RadioButton)view.findViewById(R.id.radioBtn);
					radioBtn.setChecked(true);
					
					listViewStore.setVisibility(View.GONE);
					// Row 0 is treated as the "all" entry, so it clears the search and loads every
					// poster; other rows search by that store name.
					if (position == 0) {
						hideButton(null);
						pageNum_poster = 1;
						startGetData(null);
					} else {
						hideButton(array_store[position]);
						pageNum_poster = 1;
						startGetData(array_store[position]);
					}
				}
			});
		}
		array_store = brandInfo.getCategorysName();
		// The adapter reads the field directly, so assigning data followed by notifyDataSetChanged
		// is what redraws the list.
		listAdapter_store.data = array_store;
		listAdapter_store.notifyDataSetChanged();
		
		pullview_poster.setVisibility(View.GONE);
		listViewStore.setVisibility(View.VISIBLE);
		mNodataFrame.setVisibility(View.GONE);
		
		isInStoreList = true;
	}
	
	private void hideListStore() {
		listViewStore.setVisibility(View.GONE);
		pullview_poster.setVisibility(View.VISIBLE);
		mNodataFrame.setVisibility(View.GONE);
		
		isInStoreList = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 从poster detial中返回
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			int comments_num = data.getIntExtra("comments_num", 0);
			// A count of 0, the default when the extra is absent, leaves the brand's comment count
			// unchanged.
			if (comments_num != 0) {
				brandInfo.setCommentCount("" + comments_num);
			}
		} 
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled under the same key, and the handler is unregistered with
		// the hash code used at registration.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		HardWare.getInstance(this).UnRegisterHandler(this.hashCode());
		if (pDialog != null) {
			pDialog.dismiss();
		}
		listPage_poster = null;
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		if (resultCache != null) {
			resultCache.clear();
		}
		// Releases the agent that held this screen's results.
		dataprovider.freeAgent(key);
		array_store = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// 在店铺列表页时，返回键关闭店铺列表
		if (keyCode == KeyEvent.KEYCODE_BACK && isInStoreList) {
			hideListStore();
			
			String key = et_name.getText().toString().trim();
			if (Validator.isEffective(key)) {
				hideButton(key);
			} else {
				hideButton(null);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		WccReportManager.getInstance(this).addReport(this, "Switch.Poster", "Supermarket", 
				null, BrandConfigure.getSelectedCityId(this));
	}
	
	
	private class StoreAdapter extends BaseAdapter {

		/**
		 * Store names from the brand's categories; null makes the list empty.
		 */
		private Object[] data;
		private LayoutInflater mInflater = LayoutInflater.from(
				((WccApplication) getApplication()).getContext());
		/**
		 * One holder field, reassigned on each getView call to the holder of the row being bound.
		 */
		private StoreViewHolder viewHolder;

		public StoreAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return (null == data) ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String storeName = null;
			View view = convertView;

			// Null data or an out-of-range position returns no view.
			if (data == null) {
				view = null;
			} else if (position >= 0 && position < data.length) {

				storeName = (String) data[position];
				if (view == null) {
					view = mInflater.inflate(R.layout.supermarket_store_item,
							null);
					viewHolder = new StoreViewHolder();
					viewHolder.tv_name = (TextView) view
							.findViewById(R.id.tv_store_name);
					viewHolder.rBtn = (RadioButton) view.findViewById(R.id.radioBtn);

					view.setTag(viewHolder);
				} else {
					viewHolder = (StoreViewHolder) view.getTag();
				}

				// A row's radio button is checked when its name equals the search text, or, when
				// the text is empty, when the row is "全部".
				if (Validator.isEffective(storeName)) {
					viewHolder.tv_name.setText(storeName);
					if (Validator.isEffective(et_name.getText().toString())){
						if (storeName.equals(et_name.getText().toString())) {
							viewHolder.rBtn.setChecked(true);
						} else {
							viewHolder.rBtn.setChecked(false);
						}
					} else {
						if ("全部".equals(storeName)) {
							viewHolder.rBtn.setChecked(true);
						} else {
							viewHolder.rBtn.setChecked(false);
						}
					}
				}
			} else {
				view = null;
			}

			return view;
		}
	}
	
	private class StoreViewHolder {
		public TextView tv_name;
		public RadioButton rBtn;
	}

}
