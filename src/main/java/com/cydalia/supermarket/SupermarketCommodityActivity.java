/*
 * Shows a pageable list of promoted supermarket items for the selected city, with a search box and
 * a category picker that narrow the list. Each fetch is a message carrying a parameter map, sent
 * to the application handler. This activity's own Handler, registered with HardWare under its hash
 * code, then receives progress and finish notices and reads the result from the
 * ExhibitionHallAgent found by key and hall type. The category list, the result frame and the
 * no-data image share the content area, and the show and hide methods switch among them.
 * isInStoreList records whether the category list is open, which the back key relies on.
 */
package com.cydalia.supermarket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.ExhibitionHall;
import com.cydalia.brand.ExhibitionHallAgent;
import com.cydalia.brand.ShowcaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

/**
 * 超市折扣--》促销商品信息
 */
public class SupermarketCommodityActivity extends WccActivity {

	private static final String TAG = "SupermarketCommodityActivity";

	/**
	 * String form of this activity's hash code, set in onCreate; the same value tags requests,
	 * cancel messages and the ExhibitionHallAgent lookup, so every use must read this field.
	 */
	private String key = "";
	/**
	 * Category names taken from the current exhibitions; the click listener treats index 0 as the
	 * unfiltered entry and sends a null search key for it.
	 */
	private String[] array_store;;// 超市分类名称

	private ImagesNotifyer imagesNotifyer;

	private FrameLayout fLayout; //commodity下方的展示框架

	private WccImageView img_nodata; //没有数据时，显示的图片

	private Handler handler;
	private ProgressDialog pDialog;

	// 上拉列表控件
	private PullRefreshListView listview;
	private ListView list_store;

	protected WccListAdapter listAdapter;
	private StoreAdapter listAdapter_store;

	protected ListPageAble<ShowcaseInfo> listPageAble;
	private ExhibitionHall exhibitions;

	private WccImageView img_cancel; 
	private EditText et_name;
	private Button btn_search;

	/**
	 * Fixed to 4 in onCreate; together with key it selects the agent, and onDestroy frees that
	 * agent under key + type.
	 */
	private int type;// 展馆类型
	/**
	 * Page sent with the next request; reset to 1 for new searches, refreshes and retries, and
	 * advanced from listPageAble when the user asks for more.
	 */
	private int pageNum = 1;// 当前列表分页
	/**
	 * First visible position at the previous scroll callback, so asyncFree runs only when that
	 * position changes.
	 */
	private int last = 0;// 处理内存

	/**
	 * Passed with every request as "ResultCache" and freed in onDestroy.
	 */
	private WccMapCache resultCache = new WccMapCache();
	private WccApplication application;
	private String SearchName;
	private final Context context = this;

	private InputMethodManager imm;
	/**
	 * True while the category list is showing; set by showListStore, cleared by hideListStore and
	 * prepareData, and read by onKeyDown.
	 */
	private boolean isInStoreList = false;

	/**
	 * 生命周期事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.supermarket_commodity);

		// Computed first, because the cancel listener, handler registration and every request
		// depend on it.
		key = this.hashCode() + "";
		type = 4;
		application = (WccApplication) this.getApplication();
		imagesNotifyer = new ImagesNotifyer();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取促销商品信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels pending requests tagged with key, then shows the earlier list if one
				// exists, or otherwise the error image, which retries when tapped.
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				if (listPageAble == null) {
					showNoData(true);
				} else {
					showData();
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					// For search, tab and page messages, only those whose arg1 is the Exhibitions
					// data type affect this screen. TabChanged marks the start of a fetch (show
					// the dialog, hide the list) and PageChanged its end. Any exception is printed
					// and swallowed, so one bad message does not stop later ones.
					switch (msg.what) {
					case MessageConstant.CLOSE_DIALOG:// 加载图片成功响应
						// The message object is an image key, and UpdateView refreshes the views
						// that were waiting for that image.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished: // 消息通知数据改变
						if (WccBrandAgent.DataType.Exhibitions == msg.arg1) { 
							prepareData();
						}
						break;
					case MessageConstant.TabChanged: // 开始数据获取
						if (WccBrandAgent.DataType.Exhibitions == msg.arg1) {
							if (pDialog != null) {
								pDialog.show();
							}
							if (listview != null) {
								listview.setVisibility(View.GONE);
							}
						}
						break;
					case MessageConstant.PageChanged: // 结束数据获取
						if (WccBrandAgent.DataType.Exhibitions == msg.arg1) {
							if (pDialog != null) {
								pDialog.dismiss();
							}
							if (listview != null) {
								listview.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Registered under this.hashCode(), the same value onDestroy unregisters.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,
				this.hashCode());

		// Views must be found before setListeners attaches handlers to them.
		findViews();
		setListeners();
		
		//促销商品的点击率
		WccReportManager.getInstance(this).addReport(this, "Switch.Commodity", "Supermarket", null,
				BrandConfigure.getSelectedCityId(this));
	}

	private void findViews () {
		fLayout = (FrameLayout) findViewById(R.id.fL_supermarket_commodity);
		img_nodata = (WccImageView) findViewById(R.id.img_nodata);
		list_store = (ListView) findViewById(R.id.listView_store_commodity);
		img_cancel = (WccImageView) findViewById(R.id.img_cancel);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_name = (EditText) findViewById(R.id.et_name);
	}
	
	private void setListeners() {
		//点击EditView中的X图标，清空输入框的内容
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the search button is already hidden, clearing the text reloads the
				// unfiltered list. pageNum is reset only when category names exist, and any
				// exception ends the click silently.
				et_name.setText("");

				if (View.GONE == btn_search.getVisibility()) {
					try {
						if (exhibitions.getCategorysName() != null) {
							pageNum = 1;
						}
						startGetData(null);
					} catch (Exception e) {
					}
				}
			}
		});

		//默认为取消，有文字输入，变为搜索
		//有文字搜索，无文字取消  -开始获取数据
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Non-empty trimmed text starts a search. Empty text makes the button act as
				// cancel and closes the category list. In both cases hideButton then ends editing.
				String name = et_name.getText().toString().trim();
				if (Validator.isEffective(name)) {
					try {
						if (exhibitions == null || exhibitions.getCategorysName() != null) {
							pageNum = 1;
						}
						startGetData(name);
					} catch (Exception e) {
					}
				} else {
					try {
						if (exhibitions.getCategorysName() != null) {
							hideListStore();
						}
					} catch (Exception e) {
					}
				}
				hideButton(name);
			}
		});

		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				// Gaining focus shows the search button and, once category names are known, opens
				// the category list in place of the results.
				if (hasfocus) {
					btn_search.setVisibility(View.VISIBLE);
					try {
						if (exhibitions.getCategorysName() != null) {
							showListStore();
						}
					} catch (Exception e) {
					}
				}
			}
		});

		//有效文字输入时按钮显示搜索，无文字时显示取消
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the button label and the clear icon change here; no request is sent while
				// typing.
				String name = s.toString().trim();
				//有文字输入，显示清空编辑框的图标
				if (Validator.isEffective(name)) {
					btn_search.setText("搜索");
					img_cancel.setVisibility(View.VISIBLE);
				} else {
					btn_search.setText("取消");
					img_cancel.setVisibility(View.GONE);
				}
			}
		});
	}

	//隐藏搜索按钮，清除焦点并收起软键盘
	private void hideButton(String name) {
		// Rewrites the box with the trimmed name, so " milk " becomes "milk", and clears it for
		// null or blank. That setText triggers afterTextChanged, which resets the label and icon.
		btn_search.setVisibility(View.GONE);
		et_name.clearFocus();
		if (Validator.isEffective(name)) {
			et_name.setText(name);
			img_cancel.setVisibility(View.VISIBLE);
		} else {
			et_name.setText("");
		}

		try {
			// The token of et_name is used, since no view may hold focus after clearFocus().
			imm.hideSoftInputFromWindow(et_name.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	private void startGetData(String name){
		// Stored so the error retry and onMore repeat the same search key.
		SearchName = name;
		WccMapCache iCache = new WccMapCache();
		// MapKey and Callback let the response reach this handler and this screen's agent; the
		// data layer reads PageNum as a string.
		iCache.put("MapKey", key);
		iCache.put("Callback", handler);
		iCache.put("DataType", WccBrandAgent.DataType.Exhibitions);
		iCache.put("CityId",
				WccConfigure.getSelectedCityId(application));
		iCache.put("HallType", type);
		iCache.put("BrandSearchKey", name);
		iCache.put("PageNum", pageNum + "");
		iCache.put("ResultCache", resultCache);
		// Routed through the application handler with this numeric message code; results come back
		// as SearchFinished.
		HardWare.sendMessage(WccApplication.getHandler(),
				16711759, iCache);
	}
	
	//获得处理的数据，显示在界面上
	private void prepareData() {
		//显示商品展示框架
		list_store.setVisibility(View.GONE);
		fLayout.setVisibility(View.VISIBLE);
		img_nodata.setVisibility(View.GONE);

		// The agent is looked up by key and type. When getCurData returns null, listPageAble keeps
		// the list from the previous response, so that list is shown again.
		ExhibitionHallAgent halls = BrandDataProvider.getInstance(application)
				.getExhibitionHallAgent(key, type);
		exhibitions = halls.getCurData();
		if (null != exhibitions) {
			listPageAble = exhibitions.getShowsListPageAble();
		}

		if (null == listPageAble || listPageAble.size() == 0) {
			// An empty or missing list defers to the agent's error flag to choose between the
			// retry image and the no-data prompt.
			showNoData(halls.hasError());
		} else {
			showData();
		}
		isInStoreList = false;
	}

	//显示超市分类列表
	private void showListStore() {
		// The adapter and click listener are created once; later calls only refresh the category
		// names.
		if (null == listAdapter_store) {
			listAdapter_store = new StoreAdapter();
			list_store.setAdapter(listAdapter_store);
			list_store.setDividerHeight(1);

			list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RadioButton radioBtn = (RadioButton) view
							.findViewById(R.id.radioBtn);
					radioBtn.setChecked(true);
					list_store.setVisibility(View.GONE);

					// Position 0 loads every category with a null key. Any other position puts
					// that category's name in the box and searches page 1 with it.
					if (0 == position) {
						hideButton(null);
						pageNum = 1;
						startGetData(null);
					} else {
						hideButton(array_store[position]);
						pageNum = 1;
						startGetData(array_store[position]);
					}
				}
			});
		}
		// Re-read on every open so the list matches the latest response.
		array_store = exhibitions.getCategorysName();
		listAdapter_store.setData(array_store);
		listAdapter_store.notifyDataSetChanged();

		fLayout.setVisibility(View.GONE);
		list_store.setVisibility(View.VISIBLE);
		img_nodata.setVisibility(View.GONE);
		isInStoreList = true;
	}

	//隐藏超市分类列表，显示商品列表
	private void hideListStore() {
		list_store.setVisibility(View.GONE);
		fLayout.setVisibility(View.VISIBLE);
		img_nodata.setVisibility(View.GONE);
		isInStoreList = false;
	}

	//获取不到数据时的提示信息
	private void showNoData(boolean haserror) {
		// The result frame is hidden in every branch. An error shows a tappable image that clears
		// the frame and refetches page 1 with the last search key. Without an error, a dialog
		// names the text in the box, or, if the box is blank, the empty-data image is shown.
		fLayout.setVisibility(View.GONE);
		if (haserror) {
			img_nodata.setVisibility(View.VISIBLE);
			img_nodata.setImageResource(R.drawable.haserror);
			img_nodata.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fLayout.removeAllViews();
					pageNum = 1;
					startGetData(SearchName);
				}
			});
		} else {
			String str = et_name.getText().toString();
			if (Validator.isEffective(str)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setMessage(HardWare.fromHtml("您查找的<font color=\"#ff0000\">" + str
						+ "</font>的数据暂未收录,我查查正在努力搜集,请继续关注!"));
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();
			} else {
				img_nodata.setVisibility(View.VISIBLE);
				img_nodata.setImageResource(R.drawable.nodata);
			}
		}
	}

	//显示数据列表
	private void showData() {
		// The list view, adapter and refresh listener are built once. The listener reads fields,
		// so it always sees the current listPageAble and SearchName.
		if (listview == null) {
			listview = new PullRefreshListView(SupermarketCommodityActivity.this, 3, false, true);
			if (listAdapter == null) {
				listAdapter = new WccListAdapter(
						LayoutInflater.from(application), handler,
						imagesNotifyer, WccViewHolder.HolderType.SupermarketPosterBar, true, SupermarketCommodityActivity.this);
				listview.setAdapter(listAdapter);
				listview.setDivider(null);
			}

			listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull-to-refresh drops the search key and reloads page 1 unfiltered.
							pageNum = 1;
							startGetData(null);
						}

						@Override
						public void onMore() {
							// Keeps the current search and asks for the next page reported by the
							// list.
							pageNum = listPageAble.getNextRemotePageNum();
							startGetData(SearchName);
						}

						@Override
						public void onGetPageData() {
						}

						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							try {
								// For example, scrolling so the first visible item goes from 0 to
								// 5 with 20 items in total calls asyncFree with 5, the visible
								// count and 18.
								if (last != firstVisibleItem) {
									last = firstVisibleItem;
									listview.asyncFree(firstVisibleItem,
											visibleItemCount,
											totalItemCount - 2,
											listAdapter.getData());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		// Pending image notifications are cleared before the list is refilled.
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}

		listAdapter.setShowDefaultImage(false);
		if (listPageAble != null) {
			listview.setPageSize(listPageAble.getPageSize());
			listview.addData(listPageAble, pageNum, listPageAble.getPageSize());
			listview.onComplete();
			// The frame is emptied before the list view is added, so the list view is its only
			// child.
			fLayout.removeAllViews();
			fLayout.addView(listview);
			fLayout.setVisibility(View.VISIBLE);
		} else {
			showNoData(true);
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending requests are cancelled with key before the handler is unregistered. The agent is
		// then stopped with action 0 and released, and freed under key + type, e.g. "12345" + 4
		// gives "123454". Any exception skips the remaining steps silently.
		try{
			if (imagesNotifyer != null) {
				imagesNotifyer.Clear();
			}
			if (resultCache != null) {
				resultCache.freeAll();
			}
	
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireCancel, key);
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(
					this.hashCode());
	
			ExhibitionHallAgent exhibitionHallAgent = BrandDataProvider
					.getInstance(application).getExhibitionHallAgent(key, type);
			if (exhibitionHallAgent != null) {
				exhibitionHallAgent.setAction(0);
				exhibitionHallAgent.ReleaseData();
			}
	
			BrandDataProvider.getInstance(application).freeAgent(key + type);
	
			fLayout.removeAllViews();
	
			handler = null;
			application = null;
			imagesNotifyer = null;
			if (pDialog != null) {
				pDialog.dismiss();
			}
			pDialog = null;
			listPageAble = null;
			listAdapter = null;
			listview = null;
			fLayout = null;
			array_store = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Fetches only while nothing has loaded, so the first resume loads page 1 unfiltered and
		// later resumes keep the current list.
		if (null == listPageAble) {
			startGetData(null);
		}

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCallBase = true;

		// With the category list open, Back closes it, restores the trimmed text and consumes the
		// event, so the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isInStoreList) { // 处理返回键，关闭超市分类列表
			isCallBase = false;

			hideListStore();
			String name = et_name.getText().toString().trim();
			if (Validator.isEffective(name)) {
				hideButton(name);
			} else {
				hideButton(null);
			}
		}

		if (isCallBase) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	/**
	 * Radio list of category names whose checked row follows the search box: the entry equal to
	 * the box text is checked, or "全部" when the box is empty. getItem returns null and getItemId 0
	 * for every position.
	 */
	private class StoreAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private StoreViewHolder vh;
		private Object[] data;

		public StoreAdapter() {
			WccApplication application = (WccApplication) getApplication();
			mInflater = LayoutInflater.from(application.getContext());
		}

		public void setData(Object[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Zero until setData supplies names; a null array gives an empty list.
			return data == null ? 0 : data.length;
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
			View view = convertView;
			if (data == null) {
				return null;
			}
			if (position < 0 || position >= data.length) {
				return null;
			}
			String store_name = (String) data[position];
			// Rows are recycled; the holder is stored as the view's tag. vh holds whichever holder
			// was bound last.
			if (view == null) {
				view = mInflater.inflate(R.layout.supermarket_store_item, null);
				vh = new StoreViewHolder();
				vh.tv_name = (TextView) view
						.findViewById(R.id.tv_store_name);
				vh.rBtn = (RadioButton) view.findViewById(R.id.radioBtn);
				view.setTag(vh);
			} else {
				vh = (StoreViewHolder) view.getTag();
			}

			if (Validator.isEffective(store_name)) {
				vh.tv_name.setText(store_name);
				String name = et_name.getText().toString();
				// With "milk" in the box and entries ["全部", "milk"], only "milk" is checked; with
				// an empty box, only "全部" is.
				if (Validator.isEffective(name)) {
					if (store_name.equals(et_name.getText().toString())) {
						vh.rBtn.setChecked(true);
					} else {
						vh.rBtn.setChecked(false);
					}
				} else {
					if ("全部".equals(store_name)) {
						vh.rBtn.setChecked(true);
					} else {
						vh.rBtn.setChecked(false);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Caches a row's name label and radio button so recycled rows skip findViewById.
	 */
	private class StoreViewHolder {
		public TextView tv_name;
		public RadioButton rBtn;
	}
}
