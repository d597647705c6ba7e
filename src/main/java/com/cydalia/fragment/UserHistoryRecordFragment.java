/*
 * Shows the user's saved scan, search, express and enigma history in four stacked pull-refresh
 * lists, one visible at a time, and lets the user open, annotate or delete entries. Data is
 * requested by startSearch, which posts a RequireData message to the application handler; the
 * reply comes back to the local handler as SearchFinished and is cached in the four ListPageAble
 * fields, with one loaded flag per type. Deleting uses a check mode. The right title button first
 * counts the checked rows, then gathers their keys into DeletekeysList and deletes them in
 * DataBaseHelper through commitDelete. The cached list is trimmed when DELETE_SUCCESS arrives. The
 * fragment runs in one of three modes read from its arguments: express only, scan only, or all
 * four types behind a tab bar.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.QRContentResultView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.WccTransferActivity;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.EnigmaInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.SearchKeyItemInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.express.ExpressInquiryActivity;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.search.SearchResultActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTabBar.TabClickListener;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback and handler case reads curHistoryType to decide which of the four lists, adapters
 * and caches it acts on, so that field must hold the shown type before any list work.
 */
public class UserHistoryRecordFragment extends BaseFragment {
	private final String TAG = "UserHistoryRecordFragment";
	private Context context;
	/**
	 * Receives load results, delete completions, reload requests, upload notices and image
	 * updates; it is registered with HardWare under hashCode() and passed to the adapters, the
	 * upload manager and each data request as their callback.
	 */
	private Handler handler;
	
	private WccTitleBar titleBar;
	private WccTabBar historyTab;
	private FrameLayout layout_list_contents;
	/**
	 * Each list is built in code and added to the same FrameLayout, and only one is made visible.
	 * Row 0 is never a data row: click handlers return on position 0, and data index i is read at
	 * list position i + 1.
	 */
	private PullRefreshListView listView_scan, listView_search, listView_express,
			listView_enigma;
	/**
	 * One adapter per list; check mode is pushed to all four at once, so switching tabs in delete
	 * mode keeps the checkboxes consistent.
	 */
	private WccListAdapter adapter_scan, adapter_search, adapter_express,
			adapter_enigma;

	/**
	 * Shared by all four adapters; ImageChanged messages forward the changed key to it, and it is
	 * cleared on each reload and in onDestroy.
	 */
	private ImagesNotifyer imagesnotifyer;

	/**
	 * Cached result of the last load per type; null until loaded, and set back to null after a
	 * delete-all so the list falls back to its empty message.
	 */
	public ListPageAble<CommodityInfo> ScanList;
	public ListPageAble<SearchKeyItemInfo> SearchList;
	public ListPageAble<ExpressInfo> ExpressesList;
	public ListPageAble<EnigmaInfo> EnigmaList;
	/**
	 * Tab to select when the tab bar is built. It is restored from saved state, copied from
	 * curHistoryType when the view is destroyed, and defaults to 1 (scan).
	 */
	private int backupTab;
	private InputMethodManager inputMethod;

	/**
	 * Keys handed to the DataBaseHelper delete calls: "barcode,pkid" for scans, the search key for
	 * searches, "expressId,companyCode" for express rows and the original content for enigma rows.
	 */
	private ArrayList<String> DeletekeysList = null;

	/**
	 * Type codes 1 to 4; they match the tab tags "1" to "4", the HistoryType sent with each
	 * request and the arg2 checked on each returned result.
	 */
	private final int SCAN_HISTORY = 1;
	private final int SEARCH_HISTORY = 2;
	private final int EXPRESS_HISTORY = 3;
	public final int ENIGMA_HISTORY = 4;

	public static final int GET_HISTORYINFO_SUCCESS = 104;
	/**
	 * Posted by commitDelete after the database calls; its handler case trims the cached list to
	 * match.
	 */
	public static final int DELETE_SUCCESS = 107;
	
	/**
	 * -1 means no type has been chosen yet; the tab listener or a single-type mode sets it to 1 to
	 * 4.
	 */
	private int curHistoryType = -1;
	/**
	 * Set once the matching SearchFinished result is stored; showHistoryContents requests data
	 * while a flag is false and renders the cache once it is true.
	 */
	private boolean scanLoaded = false, searchLoaded = false,
			expressLoaded = false, enigmaLoaded = false;
	/**
	 * True in delete mode: row clicks toggle checkboxes instead of opening details, long presses
	 * show no menu, and upload notices do not reload the list.
	 */
	private boolean isCheckAble = false;
	/**
	 * Set when the confirmed delete had no checked rows; every cached key is then deleted and the
	 * cached list is dropped.
	 */
	boolean deleteAll = false;
	private boolean showImage = true;
	/**
	 * Read in onResume and then reset to true; a search-key click sets it to false so that
	 * returning from the search results keeps the current lists.
	 */
	private boolean needReload = true;

	/**
	 * Read from the fragment arguments in onCreate; either flag replaces the tab bar with one
	 * fixed list and a back button.
	 */
	private boolean showExpressHistOnly = false;
	private boolean showScanHistOnly = false;
	
	/**
	 * Only acts together with showScanHistOnly: a scan row click then hands the item to
	 * WccTransferActivity for a result instead of opening the compare screen.
	 */
	private boolean item4PriceTrend = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity, kept for dialogs, toasts, intents and the singleton lookups.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the tab shown last; a fresh start selects 1, the scan tab.
		if(savedInstanceState != null){
			backupTab = savedInstanceState.getInt("backTab", 1);
		} else {
			backupTab = 1;
		}
		
		if (getArguments() != null) {
			showExpressHistOnly = getArguments().getBoolean("showExpressHistOnly", false);
			showScanHistOnly = getArguments().getBoolean("showScanHistOnly", false);
			item4PriceTrend  = getArguments().getBoolean("item4PriceTrend", false);
		}
		
		imagesnotifyer = new ImagesNotifyer();
		DeletekeysList = new ArrayList<String>();

		// Kept so the soft keyboard can be hidden when a remark dialog closes.
		inputMethod = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// A no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so every case below runs there and may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// A result is stored only when its arg2 type equals the type shown now. A
						// result for a tab the user has already left is dropped, and that type's
						// flag stays false, so it is requested again when shown.
						if (curHistoryType == SCAN_HISTORY
								&& curHistoryType == msg.arg2) {
							scanLoaded = true;
							ScanList = (ListPageAble<CommodityInfo>) msg.obj;
						} else if (curHistoryType == SEARCH_HISTORY
								&& curHistoryType == msg.arg2) {
							searchLoaded = true;
							SearchList = (ListPageAble<SearchKeyItemInfo>) msg.obj;
						} else if (curHistoryType == EXPRESS_HISTORY
								&& curHistoryType == msg.arg2) {
							expressLoaded = true;
							ExpressesList = (ListPageAble<ExpressInfo>) msg.obj;
						} else if (curHistoryType == ENIGMA_HISTORY
								&& curHistoryType == msg.arg2) {
							enigmaLoaded = true;
							EnigmaList = (ListPageAble) msg.obj;
						}
						// Runs even for a dropped result, so a current type that is still unloaded
						// issues a new request from here.
						showHistoryContents();
						break;
					case DELETE_SUCCESS:
						// Removes the checked rows from the cached list to mirror the database
						// delete without a reload.
						if (DeletekeysList != null) {
							switch (curHistoryType) {
							case SCAN_HISTORY:
								if (ScanList != null) {
									int size = ScanList.size();
									// Walks from the end so a removal does not shift the indexes
									// still to be tested. Example: with 3 rows and list positions
									// 1 and 3 checked, index 2 and then index 0 are removed. Each
									// check is cleared so it does not carry over to the row bound
									// there next.
									for (int i = size - 1; i >= 0; i--) {
										if (listView_scan.isItemChecked(i + 1)) {
											listView_scan.setItemChecked(i + 1,
													false);
											CommodityInfo removed = ScanList
													.remove(i);
											// Removed scan and express items are released; search
											// and enigma items are only removed.
											if(removed != null) removed.Release();
										}
									}
								}
								// After a delete-all no row was checked, so nothing was removed
								// above; nulling the cache makes showScanHistory show the empty
								// message.
								if (deleteAll)
									ScanList = null;
								showScanHistory();
								break;
							case SEARCH_HISTORY:
								if (SearchList != null) {
									int size = SearchList.size();
									for (int i = size - 1; i >= 0; i--) {
										if (listView_search.isItemChecked(i + 1)) {
											listView_search.setItemChecked(
													i + 1, false);
											SearchList.remove(i);
										}
									}
								}
								if (deleteAll)
									SearchList = null;
								showSearchHistory();
								break;
							case EXPRESS_HISTORY:
								if (ExpressesList != null) {
									int size = ExpressesList.size();
									for (int i = size - 1; i >= 0; i--) {
										if (listView_express.isItemChecked(i + 1)) {
											listView_express.setItemChecked(
													i + 1, false);
											ExpressInfo removed = ExpressesList.remove(i);
											if(removed != null) removed.Release();
										}
									}
								}
								if (deleteAll)
									ExpressesList = null;
								showExpressHistory();
								break;
							case ENIGMA_HISTORY:
								if (EnigmaList != null) {
									int size = EnigmaList.size();
									for (int i = size - 1; i >= 0; i--) {
										if (listView_enigma.isItemChecked(i + 1)) {
											listView_enigma.setItemChecked(
													i + 1, false);
											EnigmaList.remove(i);
										}
									}
								}
								if (deleteAll)
									EnigmaList = null;
								showEnigmaHistory();
								break;

							default:
								break;
							}
							// Emptied after the lists are trimmed, so keys from this delete cannot
							// reach the next one.
							DeletekeysList.clear();
						}
						break;
					case MessageConstant.RefreshHisRecord:
						// Lets another component decide whether the next onResume reloads; msg.obj
						// must be a Boolean or the cast throws and is caught below.
						needReload = (Boolean) msg.obj;
						break;
					case MessageConstant.NotifyDataSetChanged: // 历史服务数据上传
						// Reloads the shown scan or express list only outside delete mode, so a
						// reload cannot replace rows the user is checking; other types ignore the
						// notice.
						if(curHistoryType == SCAN_HISTORY && !isCheckAble){
							startSearch("0");
						} else if(curHistoryType == EXPRESS_HISTORY && !isCheckAble){
							expressLoaded = false;
							startSearch("0");
						}
						break;
					case MessageConstant.ImageChanged:
						// msg.obj is a string key, such as the one ImageListener posts; the
						// notifier updates the views waiting on that image.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode(); onDestroy unregisters with the same key, and startSearch
		// builds its MapKey from it too.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container no view is inflated, and none of the lists or adapters are created.
		if (container == null) {
			return null;
		} else {
			view = inflater.inflate(R.layout.userhistoryrecord, container,false);
			findViews(view);
			setListeners();

			// Read here for the adapters and again on every onResume, so a changed setting shows
			// after returning to the fragment.
			showImage = DataProvider.getInstance(context).checkShowImage();
			// All four adapters share the handler and the image notifier; each gets its own holder
			// type for its row layout.
			adapter_scan = new WccListAdapter(listView_scan, inflater, handler,
					imagesnotifyer, WccViewHolder.HolderType.HistScan, showImage,
					context);
			listView_scan.setAdapter(adapter_scan);

			adapter_search = new WccListAdapter(listView_search, inflater,
					handler, imagesnotifyer, WccViewHolder.HolderType.HistSearch,
					showImage, context);
			listView_search.setAdapter(adapter_search);

			adapter_express = new WccListAdapter(listView_express, inflater,
					handler, imagesnotifyer, WccViewHolder.HolderType.HistExpress,
					showImage, context);
			listView_express.setAdapter(adapter_express);

			adapter_enigma = new WccListAdapter(listView_enigma, inflater,
					handler, imagesnotifyer, WccViewHolder.HolderType.HistEnigma,
					showImage, context);
			listView_enigma.setAdapter(adapter_enigma);

			// The single-type modes load their list at once and need no tabs. The tab mode leaves
			// curHistoryType at -1, adds four tabs tagged with the type codes and gives
			// setFillTabDone backupTab as the tab to select.
			if(showExpressHistOnly){
				curHistoryType = EXPRESS_HISTORY;
				showHistoryContents();
				titleBar.setTitle("快递历史");
				titleBar.setLeftOperation("返回");
				setActTag(32);
			} else if (showScanHistOnly){
				curHistoryType = SCAN_HISTORY;
				showHistoryContents();
				titleBar.setTitle("扫描历史");
				titleBar.setLeftOperation("返回");
			} else {
				curHistoryType = -1;
				historyTab.addTab("扫描", -1, "1", new HistoryTabClickListener(historyTab, "1"));
				historyTab.addTab("搜索", -1, "2", new HistoryTabClickListener(historyTab, "2"));
				historyTab.addTab("快递", -1, "3", new HistoryTabClickListener(historyTab, "3"));
				historyTab.addTab("二维码", -1, "4", new HistoryTabClickListener(historyTab, "4"));

				historyTab.setFillTabDone("" + backupTab);
				setActTag(11);
			}
			
			// Starts upload manager 101 with this handler as invoker; onHiddenChanged stops and
			// restarts the same instance.
			UploadManager.getInstance(101).setInvoker(handler).start(getActivity().getApplicationContext(), null, 101);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the shown type rather than backupTab. It is -1 if no tab was chosen, and onCreate
		// then restores -1.
		outState.putInt("backTab", curHistoryType);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A reload clears the image notifier and all caches, leaves delete mode and requests the
		// current type again; the other types reload when their tab is shown, because their flags
		// are now false.
		if (needReload) {
			if (imagesnotifyer != null)	imagesnotifyer.Clear();
			scanLoaded = false;
			searchLoaded = false;
			expressLoaded = false;
			enigmaLoaded = false;
			free();
			changeUncheckableView();
			startSearch("0");
		}
		// Reset so that only the one resume after a search click, or after a RefreshHisRecord or
		// setNeedReload(false), is skipped.
		needReload = true;
		
		// All four adapters get the current image setting, including lists not shown now.
		showImage = DataProvider.getInstance(context).checkShowImage();
		adapter_scan.setIsShowImage(showImage);
		adapter_search.setIsShowImage(showImage);
		adapter_express.setIsShowImage(showImage);
		adapter_enigma.setIsShowImage(showImage);
		adapter_scan.notifyDataSetChanged();
		adapter_search.notifyDataSetChanged();
		adapter_express.notifyDataSetChanged();
		adapter_enigma.notifyDataSetChanged();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Uploads are stopped while the fragment is hidden and restarted when it is shown again.
		if(!hidden){
			UploadManager.getInstance(101).restart();
		} else {
			UploadManager.getInstance(101).stop();
		}
	}

	/**
	 * Empties the cached lists in place but keeps the objects; the loaded flags are not touched
	 * here.
	 */
	public void free() {
		if (ScanList != null)
			ScanList.clear();
		if (SearchList != null)
			SearchList.clear();
		if (ExpressesList != null)
			ExpressesList.clear();
		if (EnigmaList != null)
			EnigmaList.clear();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Lets the tab bar reopen on the last type when the view is rebuilt in the same instance.
		backupTab = curHistoryType;
	}

	@Override
	public void onDestroy() {
		if (imagesnotifyer != null)
			imagesnotifyer.Clear();
		try {
			// Any exception in this teardown is ignored so that super.onDestroy still runs.
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
			ScanList = null;
			SearchList = null;
			ExpressesList = null;			
			free();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	private void findViews(View view) {
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		historyTab = (WccTabBar) view.findViewById(R.id.history_tabbar);
		layout_list_contents = (FrameLayout) view.findViewById(R.id.fL_userhistoryrecord_contents);

		// Multiple-choice mode holds the check states that the delete code reads through
		// isItemChecked; every list starts hidden until showListview reveals one.
		listView_scan = new PullRefreshListView(context,
				30, false, false);
		listView_scan.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView_scan.setVisibility(View.GONE);
		listView_search = new PullRefreshListView(context,
				30, false, false);
		listView_search.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView_search.setVisibility(View.GONE);

		listView_express = new PullRefreshListView(context,
				30, false, false);
		listView_express.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView_express.setVisibility(View.GONE);

		listView_enigma = new PullRefreshListView(context,
				30, false, false);
		listView_enigma.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView_enigma.setVisibility(View.GONE);

		// setFailView gets the layout's fail view; showFailViewNoToast and hideFailView, called
		// below, are inherited from BaseFragment.
		ImageTextView failView = (ImageTextView)view.findViewById(R.id.failview);
		setFailView(failView, null);

		// All four lists sit in one FrameLayout and overlap, so visibility alone decides which one
		// is seen.
		layout_list_contents.addView(listView_scan);
		layout_list_contents.addView(listView_search);
		layout_list_contents.addView(listView_express);
		layout_list_contents.addView(listView_enigma);
	}

	private void setListeners() {
		listView_scan.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 holds no item, so the click is ignored and data lookups use position
				// - 1.
				if (position == 0)
					return;

				// Price-trend pick: passes the chosen item's pkid, barcode and color code to
				// WccTransferActivity, started from the activity with request code 103.
				if(showScanHistOnly && item4PriceTrend){
					CommodityInfo scanItemInfo = (CommodityInfo) adapter_scan
							.getItem(position - 1);
					if(scanItemInfo != null){
						Intent intent = new Intent(context,WccTransferActivity.class);
						
						intent.putExtra("transferType", 1);
						intent.putExtra("pkid_result", scanItemInfo.getPkid());
						intent.putExtra("Barcode", scanItemInfo.getBarcode());
						intent.putExtra("ColorCode", scanItemInfo.getColorCode());
						
						getActivity().startActivityForResult(intent, 103);
					} 
				}else if (!isCheckAble) {
					if (adapter_scan.getItem(position - 1) instanceof CommodityInfo) {
						CommodityInfo scanItemInfo = (CommodityInfo) adapter_scan
								.getItem(position - 1);
						if (scanItemInfo != null) {
							Intent intent = new Intent(context,
									CommodityCompareResultActivity.class);
							// A usable pkid other than "-1" is preferred, otherwise the barcode is
							// sent; with neither, the row opens nothing. "-1" is the same
							// placeholder the delete code stores for a missing pkid.
							String pkid = scanItemInfo.getPkid();
							if (Validator.isEffective(pkid) && !"-1".equals(pkid)) {
								intent.putExtra("pkid_result", pkid);
							} else if (Validator.isEffective(scanItemInfo
									.getBarcode())) {
								intent.putExtra("scan_result",
										scanItemInfo.getBarcode());
							} else {
								return;
							}
							intent.putExtra("rainbow_result",
									scanItemInfo.getColorCode());
							// The action code sent depends only on whether the item has a usable
							// name.
							if (Validator.isEffective(scanItemInfo.getName())) {
								intent.putExtra("RequireAction",
										41462);
							} else {
								intent.putExtra("RequireAction",
										41461);
							}
							startActivity(intent);
							needReload = true;
						}
						// Multiple-choice mode checks a row on any click, so the check is cleared;
						// otherwise ordinary taps would count as a delete selection later.
						listView_scan.setItemChecked(position, false);
					}
				} else if (isCheckAble) {
					// In delete mode the row's checkbox is flipped and the list's check state is
					// set from it, so the two agree after the list's own toggle.
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox_userscanhistory);
					checkBox.toggle();
					listView_scan.setItemChecked(position, checkBox.isChecked());
				}
			}
		});
		listView_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0)
					return;

				if (!isCheckAble) {
					if (adapter_search.getItem(position - 1) instanceof SearchKeyItemInfo) {
						SearchKeyItemInfo info = (SearchKeyItemInfo) adapter_search
								.getItem(position - 1);
						if (info != null) {
							Intent intent = new Intent(context,
									SearchResultActivity.class);
							intent.putExtra("keyWords",
									info.getSearchKey());
							startActivity(intent);
							// False so that coming back from the search results does not reload
							// the lists; onResume sets it back to true.
							needReload = false;
						}

						listView_search.setItemChecked(position, false);
					}
				} else if (isCheckAble) {
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox_usersearchhistory);
					checkBox.toggle();
					listView_search.setItemChecked(position,
							checkBox.isChecked());
				}
			}
		});
		// A long press on an express row opens a menu built from mItems. Returning true consumes
		// the press, so no item click follows. False is returned for row 0 and for rows holding no
		// ExpressInfo, and in delete mode the press is consumed without a menu.
		listView_express
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position == 0)
							return false;

						if (!isCheckAble) {
							if (adapter_express.getItem(position - 1) instanceof ExpressInfo) {
								final ExpressInfo info = (ExpressInfo) adapter_express
										.getItem(position - 1);
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								final AlertDialog dialog = builder.create();

								final List<String> items = new ArrayList<String>();
								for (int i = 0; i < mItems.length; i++) {
									items.add(mItems[i]);
								}

								OnItemClickListener listener = new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The second dialog is built before the switch so that the
										// remark branch and the delete branch share it.
										AlertDialog.Builder sbuilder = new AlertDialog.Builder(context);
										final AlertDialog sdialog = sbuilder.create();
										
										switch (position) {
										case 0: // 改注释
											View textEntryView = LayoutInflater.from(context).inflate(R.layout.modify_remarks, null);
											TextView tv_message = (TextView) textEntryView.findViewById(R.id.tv_message);
											final EditText expressRemark = (EditText) textEntryView.findViewById(R.id.etExpressRemarks);
											final TextView tv_positive = (TextView) textEntryView.findViewById(R.id.tv_positive);
											TextView tv_negative = (TextView) textEntryView.findViewById(R.id.tv_negative);
											
											tv_message.setText("请输入快递的备注信息，最多32个字符");
											expressRemark.setText(info.getExpressRemarks());
											expressRemark.setHint("可添加备注信息");
											expressRemark.addTextChangedListener(new TextWatcher() {
												
												@Override
												public void onTextChanged(CharSequence s, int start, int before, int count) {
												}
												
												@Override
												public void beforeTextChanged(CharSequence s, int start,
														int count, int after) {
												}
												
												@Override
												public void afterTextChanged(Editable s) {
													// Warns once the length reaches 32 characters;
													// nothing here trims the text, so whatever the field
													// holds is saved.
													if(expressRemark.getText().length() >= 32) {
														HardWare.ToastShort(context, "您输入的字符数已达到最大限制!");
													}
												}
											});
											
											tv_positive.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													
													// The ExpressInfo shown in the row is changed in
													// place and written with putExpressHist, so
													// notifyDataSetChanged redraws it without a reload.
													info.setExpressRemarks(expressRemark.getText().toString());
													DataBaseHelper.getInstance(context).putExpressHist(info);
													adapter_express.notifyDataSetChanged();// 更新列表
													
													try {
														// Hiding the keyboard may throw once the dialog
														// window is gone; the error is printed and ignored.
														inputMethod.hideSoftInputFromWindow(expressRemark.getWindowToken(), 0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											
											tv_negative.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													try {
														inputMethod.hideSoftInputFromWindow(expressRemark.getWindowToken(), 0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											sdialog.setView(textEntryView, 0, 0, 0, 0);
											sdialog.show();
											break;
										case 1: // 删除记录
											OnClickListener posListener = new OnClickListener() {

												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													// The key format matches UpdateDeleteKeysArray; for
													// example, id 123 with company code abc gives
													// "123,abc". The row is deleted straight from the
													// database and the list is reloaded, not trimmed
													// through DELETE_SUCCESS.
													DeletekeysList
															.add(info
																	.getExpressId()
																	+ "" + "," + info.getCompanyCode());

													DataBaseHelper
															.getInstance(
																	context)
															.deleteExpressHist(
																	DeletekeysList);

													startSearch("0");
												}
											};

											HardWare.showDialog(
													sdialog,
													"确定删除该快递记录？",
													null, "确定", "取消",
													posListener, null);
											break;
										default:
											break;
										}
										// The menu closes whichever option was picked, after any
										// second dialog has been shown.
										dialog.dismiss();// 隐藏选择条目
									}
								};
								HardWare.showListDialog(dialog, "请选择", items,
										listener);
								return true;
							}
							return false;
						}
						return true;
					}

				});
		listView_express.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0)
					return;

				if (!isCheckAble) {
					if (adapter_express.getItem(position - 1) instanceof ExpressInfo) {
						ExpressInfo info = (ExpressInfo) adapter_express
								.getItem(position - 1);
						if (info != null) {
							Intent intent = new Intent(context,
									ExpressInquiryActivity.class);
							intent.putExtra("express", info);
							startActivity(intent);
							needReload = true;
						}
						listView_express.setItemChecked(position, false);
					}
				} else if (isCheckAble) {
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox_userexpresshistory);
					checkBox.toggle();
					listView_express.setItemChecked(position,
							checkBox.isChecked());
				}
			}
		});
		// Same menu as for express rows, but the remark edits the enigma note and the delete key
		// is the original content.
		listView_enigma
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position == 0)
							return false;

						if (!isCheckAble) {
							if (adapter_enigma.getItem(position - 1) instanceof EnigmaInfo) {
								final EnigmaInfo info = (EnigmaInfo) adapter_enigma
										.getItem(position - 1);
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								final AlertDialog dialog = builder.create();

								final List<String> items = new ArrayList<String>();
								for (int i = 0; i < mItems.length; i++) {
									items.add(mItems[i]);
								}

								OnItemClickListener listener = new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										
										AlertDialog.Builder sbuilder = new AlertDialog.Builder(context);
										final AlertDialog sdialog = sbuilder.create();
										
										switch (position) {
										case 0: // 改备注
											View textEntryView = LayoutInflater.from(context).inflate(R.layout.modify_remarks, null);
											TextView tv_message = (TextView) textEntryView.findViewById(R.id.tv_message);
											final EditText enigmaRemark = (EditText) textEntryView.findViewById(R.id.etExpressRemarks);
											final TextView tv_positive = (TextView) textEntryView.findViewById(R.id.tv_positive);
											TextView tv_negative = (TextView) textEntryView.findViewById(R.id.tv_negative);
											
											tv_message.setText("请输入二维码的备注信息，最多32个字符");
											enigmaRemark.setText(info.getNote());
											enigmaRemark.setHint("可添加备注信息");
											enigmaRemark.addTextChangedListener(new TextWatcher() {
												
												@Override
												public void onTextChanged(CharSequence s, int start, int before, int count) {
												}
												
												@Override
												public void beforeTextChanged(CharSequence s, int start,
														int count, int after) {
												}
												
												@Override
												public void afterTextChanged(Editable s) {
													if(enigmaRemark.getText().length() >= 32) {
														HardWare.ToastShort(context, "您输入的字符数已达到最大限制!");
													}
												}
											});
											
											tv_positive.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													
													info.setNote(enigmaRemark.getText().toString());
													// The note is stored against the original content,
													// the same value used as this row's delete key.
													DataBaseHelper.getInstance(context).updateEnigmaHistNote(info.getOriContent(), info.getNote());
													adapter_enigma.notifyDataSetChanged();// 更新列表
													
													try {
														inputMethod.hideSoftInputFromWindow(enigmaRemark.getWindowToken(), 0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											
											tv_negative.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													try {
														inputMethod.hideSoftInputFromWindow(enigmaRemark.getWindowToken(), 0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											sdialog.setView(textEntryView, 0, 0, 0, 0);
											sdialog.show();
											break;
										case 1: // 删记录
											OnClickListener posListener = new OnClickListener() {

												@Override
												public void onClick(View v) {
													sdialog.dismiss();
													// Deletes this one row by its original content
													// straight in the database, then reloads the list.
													DeletekeysList
															.add(info
																	.getOriContent());
													DataBaseHelper
															.getInstance(
																	context)
															.deleteEnigmaHist(
																	DeletekeysList);

													startSearch("0");
												}
											};

											HardWare.showDialog(
													sdialog,
													"确定删除该二维码记录？",
													null, "确定", "取消",
													posListener, null);
											break;
										default:
											break;
										}
										dialog.dismiss();// 隐藏选择条目
									}
								};
								HardWare.showListDialog(dialog, "请选择", items,
										listener);
								return true;
							}
							return false;
						}
						return true;
					}

				});
		listView_enigma.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0)
					return;

				if (!isCheckAble) {
					if (adapter_enigma.getItem(position - 1) instanceof EnigmaInfo) {
						EnigmaInfo info = (EnigmaInfo) adapter_enigma
								.getItem(position - 1);
						if (info != null) {
							Intent intent = new Intent(context,
									QRContentResultView.class);
							intent.putExtra("scan_result",
									info.getOriContent());
							startActivity(intent);
							needReload = true;
						}
						listView_enigma.setItemChecked(position, false);
					}
				} else if (isCheckAble) {
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox_userexpresshistory);
					checkBox.toggle();
					listView_enigma.setItemChecked(position,
							checkBox.isChecked());
				}
			}
		});
		
		// The left button starts hidden; changeCheckableView and the single-type branches of
		// changeUncheckableView show it.
		titleBar.setLeftOperationVisible(false);
		titleBar.setLeftOperationClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 左边栏
				if (!isCheckAble) {
					// Outside delete mode it acts only in a single-type mode, where it goes back;
					// in delete mode it leaves delete mode.
					if(showExpressHistOnly || showScanHistOnly){
						getActivity().onBackPressed();
					}
				} else if (isCheckAble) {
					changeUncheckableView();
				}
			}
		});

		/* 标题栏内容设置 */
		titleBar.setTitle("历史记录");
		// Scan-only mode gets no delete button, so it cannot enter delete mode from here.
		if(!showScanHistOnly){
		titleBar.setRightOperation("删除记录");
		// The first tap enters delete mode for the shown type; the second asks for confirmation
		// and, once confirmed, collects keys and deletes.
		titleBar.setRightOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 右边栏 */
				if (!isCheckAble) {
					/* 切换成可操作状态 */
					if (curHistoryType == SCAN_HISTORY
							&& adapter_scan != null) {
						changeCheckableView();
						showScanHistory();
					} else if (curHistoryType == SEARCH_HISTORY
							&& adapter_search != null) {
						changeCheckableView();
						showSearchHistory();
					} else if (curHistoryType == EXPRESS_HISTORY
							&& adapter_express != null) {
						changeCheckableView();
						showExpressHistory();
					} else if (curHistoryType == ENIGMA_HISTORY
							&& adapter_enigma != null) {
						changeCheckableView();
						showEnigmaHistory();
					}
				} else if (isCheckAble) {

					AlertDialog.Builder dialog_del = new AlertDialog.Builder(context);
					final AlertDialog dialog = dialog_del.create();
					String message = "";

					// A dry run with action 2 only counts checked rows to choose the message.
					// Result 1 means the cached list is empty and the delete is refused. Result 2
					// means nothing is checked, so everything is deleted. Result 0 means some rows
					// are checked.
					int result = 0;
					switch (curHistoryType) {
					case 1:
						if (adapter_scan != null)
							result = UpdateDeleteKeysArray(adapter_scan.getData(),
									SCAN_HISTORY,
									2);
						if (result == 1) {
							HardWare.ToastShort(context, "暂无扫描历史记录,无法删除");
							return;
						} else if (result == 2) {
							deleteAll = true;
							message = "确定要删除所有扫描历史记录吗?";
						} else if (result == 0) {
							deleteAll = false;
							message = "确定要删除所选的扫描历史记录吗?";
						}
						break;
					case 2:
						if (adapter_search != null)
							result = UpdateDeleteKeysArray(adapter_search.getData(),
									SEARCH_HISTORY,
									2);
						if (result == 1) {
							HardWare.ToastShort(context, "暂无搜索历史记录,无法删除");
							return;
						} else if (result == 2) {
							deleteAll = true;
							message = "确定要删除所有搜索历史记录吗?";
						} else if (result == 0) {
							deleteAll = false;
							message = "确定要删除所选的搜索历史记录吗?";
						}
						break;
					case 3:
						if (adapter_express != null)
							result = UpdateDeleteKeysArray(adapter_express.getData(),
									EXPRESS_HISTORY,
									2);
						if (result == 1) {
							HardWare.ToastShort(context,"暂无快递历史记录,无法删除");
							return;
						} else if (result == 2) {
							deleteAll = true;
							message = "确定要删除所有快递历史记录吗?";
						} else if (result == 0) {
							deleteAll = false;
							message = "确定要删除所选的快递历史记录吗?";
						}
						break;
					case 4:
						if (adapter_express != null)
							result = UpdateDeleteKeysArray(adapter_enigma.getData(),
									ENIGMA_HISTORY,
									2);
						if (result == 1) {
							HardWare.ToastShort(context, "暂无二维码历史记录,无法删除");
							return;
						} else if (result == 2) {
							deleteAll = true;
							message = "确定要删除所有二维码历史记录吗?";
						} else if (result == 0) {
							deleteAll = false;
							message = "确定要删除所选的二维码历史记录吗?";
						}
						break;
					default:
						break;
					}
					
					// On confirm the keys are gathered again with action 1, which fills
					// DeletekeysList from the checked rows; deleteAll is derived again in case the
					// checks changed while the dialog was open.
					OnClickListener confirmDelete = new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							deleteAll = false;
							int result = 0;
							switch (curHistoryType) {
							case 1:
								if (adapter_scan != null)
									result = UpdateDeleteKeysArray(
											adapter_scan.getData(),
											SCAN_HISTORY, 1);
								if (result == 2) {
									deleteAll = true;
								} else if (result == 0) {
									deleteAll = false;
								}
								break;
							case 2:
								if (adapter_search != null)
									result = UpdateDeleteKeysArray(
											adapter_search.getData(),
											SEARCH_HISTORY, 1);
								if (result == 2) {
									deleteAll = true;
								} else if (result == 0) {
									deleteAll = false;
								}
								break;
							case 3:
								if (adapter_express != null)
									result = UpdateDeleteKeysArray(
											adapter_express.getData(),
											EXPRESS_HISTORY, 1);
								if (result == 2) {
									deleteAll = true;
								} else if (result == 0) {
									deleteAll = false;
								}
								break;
							case 4:
								if (adapter_enigma != null)
									result = UpdateDeleteKeysArray(
											adapter_enigma.getData(),
											ENIGMA_HISTORY, 1);
								if (result == 2) {
									deleteAll = true;
								} else if (result == 0) {
									deleteAll = false;
								}
								break;

							default:
								break;
							}
							// With nothing checked, DeletekeysList is rebuilt from every cached
							// item, using the same key formats as UpdateDeleteKeysArray.
							if (curHistoryType == SCAN_HISTORY
									&& ScanList != null && deleteAll) {
								DeletekeysList.clear();
								int len = ScanList.size();
								for (int i = 0; i < len; i++) {
									String pkid = ScanList.getItem(i)
											.getPkid();
									if (!Validator.isEffective(pkid))
										pkid = "-1";
									DeletekeysList.add(ScanList.getItem(i)
											.getBarcode() +"" + "," + pkid);
								}
							} else if (curHistoryType == SEARCH_HISTORY
									&& SearchList != null && deleteAll) {
								DeletekeysList.clear();
								int len = SearchList.size();
								for (int i = 0; i < len; i++) {
									DeletekeysList.add(SearchList.getItem(i)
											.getSearchKey());
								}
							} else if (curHistoryType == EXPRESS_HISTORY
									&& ExpressesList != null && deleteAll) {
								DeletekeysList.clear();
								int len = ExpressesList.size();
								for (int i = 0; i < len; i++) {
									ExpressInfo item = ExpressesList.getItem(i);
									DeletekeysList.add(item.getExpressId() + "" + ","
											+ item.getCompanyCode());
								}
							} else if (curHistoryType == ENIGMA_HISTORY
									&& EnigmaList != null && deleteAll) {
								DeletekeysList.clear();
								int len = EnigmaList.size();
								for (int i = 0; i < len; i++) {
									EnigmaInfo item = (EnigmaInfo) EnigmaList
											.getItem(i);
									DeletekeysList.add(item.getOriContent());
								}
							}
							// Deletes in the database and posts DELETE_SUCCESS, whose handler
							// trims the cached list.
							commitDelete();
						}
					};
					HardWare.showDialog(dialog,null,message,"确定","取消",confirmDelete,null);
					
				}
			}
		});
		}
	}

	/**
	 * Enters delete mode: relabels the title bar, shows its back button and makes all four
	 * adapters show checkboxes; only the shown list's adapter is notified now.
	 */
	public void changeCheckableView() {
		isCheckAble = true;
		titleBar.setRightOperation("确定删除");
		titleBar.setTitle("删除记录");
		titleBar.setLeftOperation("返回");
		titleBar.setLeftOperationVisible(true);
		adapter_scan.sethasCheckView(isCheckAble);
		adapter_search.sethasCheckView(isCheckAble);
		adapter_express.sethasCheckView(isCheckAble);
		adapter_enigma.sethasCheckView(isCheckAble);

		if (curHistoryType == SCAN_HISTORY && adapter_scan != null) {
			adapter_scan.notifyDataSetChanged();
		} else if (curHistoryType == SEARCH_HISTORY
				&& adapter_search != null) {
			adapter_search.notifyDataSetChanged();
		} else if (curHistoryType == EXPRESS_HISTORY
				&& adapter_express != null) {
			adapter_express.notifyDataSetChanged();
		} else if (curHistoryType == ENIGMA_HISTORY && adapter_enigma != null) {
			adapter_enigma.notifyDataSetChanged();
		}
	}

	/**
	 * Leaves delete mode and restores the title for the current mode; onResume also calls it on
	 * every reload.
	 */
	private void changeUncheckableView() {
		isCheckAble = false;
		if(!showScanHistOnly){
		titleBar.setRightOperation("删除记录");
		}
		if(showExpressHistOnly){
			titleBar.setTitle("快递历史");
			titleBar.setLeftOperation("返回");
			titleBar.setLeftOperationVisible(true);
		} else if(showScanHistOnly){
			titleBar.setTitle("扫描历史");
			titleBar.setLeftOperation("返回");
			titleBar.setLeftOperationVisible(true);
		} else {
		titleBar.setTitle("历史记录");
		titleBar.setLeftOperationVisible(false);
		}
		adapter_scan.sethasCheckView(isCheckAble);
		adapter_search.sethasCheckView(isCheckAble);
		adapter_express.sethasCheckView(isCheckAble);
		adapter_enigma.sethasCheckView(isCheckAble);

		if (curHistoryType == SCAN_HISTORY && adapter_scan != null) {
			adapter_scan.notifyDataSetChanged();
		} else if (curHistoryType == SEARCH_HISTORY
				&& adapter_search != null) {
			adapter_search.notifyDataSetChanged();
		} else if (curHistoryType == EXPRESS_HISTORY
				&& adapter_express != null) {
			adapter_express.notifyDataSetChanged();
		} else if (curHistoryType == ENIGMA_HISTORY && adapter_enigma != null) {
			adapter_enigma.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the keys of the checked rows of one type. It returns 1 when that type's cached list
	 * or the given list is null or empty. It returns 0 when at least one row is checked and 2 when
	 * none is. Action 1 copies the keys into DeletekeysList; action 2 leaves it empty. Example:
	 * with five rows and list positions 2 and 4 checked, data indexes 1 and 3 give two keys and
	 * result 0.
	 */
	int UpdateDeleteKeysArray(List<Object> list, int type, int action) {
		switch (type) {
		case SCAN_HISTORY:
			if (ScanList == null || ScanList.size() == 0)
				return 1;
			break;
		case SEARCH_HISTORY:
			if (SearchList == null || SearchList.size() == 0)
				return 1;
			break;
		case EXPRESS_HISTORY:
			if (ExpressesList == null || ExpressesList.size() == 0)
				return 1;
			break;
		case ENIGMA_HISTORY:
			if (EnigmaList == null || EnigmaList.size() == 0)
				return 1;
			break;

		default:
			break;
		}

		if (list != null) {
			int len = list.size();
			if (len > 0) {
				String pkid;
				ArrayList<String> tmpArrayList = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					switch (type) {
					case SCAN_HISTORY:
						if (listView_scan.isItemChecked(i + 1)) {
							CommodityInfo info = (CommodityInfo) list.get(i);
							pkid = info.getPkid();
							// A missing pkid is written as "-1"; for example, barcode 690123 with
							// no pkid gives "690123,-1".
							if (!Validator.isEffective(pkid))
								pkid = "-1";
							tmpArrayList.add(info.getBarcode() + ""  + "," + pkid);
						}
						break;
					case SEARCH_HISTORY:
						if (listView_search.isItemChecked(i + 1)) {
							SearchKeyItemInfo item = (SearchKeyItemInfo) list
									.get(i);
							tmpArrayList.add(item.getSearchKey());
						}
						break;
					case EXPRESS_HISTORY:
						if (listView_express.isItemChecked(i + 1)) {
							ExpressInfo item = (ExpressInfo) list.get(i);
							tmpArrayList.add(item.getExpressId() + ""  + ","
									+ item.getCompanyCode());
						}
						break;
					case ENIGMA_HISTORY:
						if (listView_enigma.isItemChecked(i + 1)) {
							EnigmaInfo item = (EnigmaInfo) list.get(i);
							tmpArrayList.add(item.getOriContent());
						}
						break;

					default:
						break;
					}
				}

				// Keys left over from an earlier delete must not be counted or mixed in, so
				// DeletekeysList is emptied first.
				DeletekeysList.clear();

				int size = tmpArrayList.size();
				// Both actions empty DeletekeysList first, so after a dry run it holds nothing.
				if (action == 1) {
					DeletekeysList.addAll(tmpArrayList);
				} else if (action == 2) {
					tmpArrayList.clear();
				}

				// Callers treat 2 as a delete of every record of the type.
				if (size > 0) {
					return 0; // 无异常
				} else {
					return 2; // 未选中任何记录
				}
			}
		}

		return 1;
	}

	/**
	 * Shows the current type's list view. It then either requests data while the type is not
	 * loaded, or renders the cache and files a Show/History report tagged with the type;
	 * express-only mode files no report. SearchFinished calls back here once the data arrives, so
	 * a first visit passes through twice.
	 */
	void showHistoryContents() {
		showListview(curHistoryType);
		switch (curHistoryType) {
		case SCAN_HISTORY:
			if(!scanLoaded) startSearch("0");
			else{
				showScanHistory();
				WccReportManager.getInstance(context).addReport(context, "Show", "History", "1");
			}
			break;
		case SEARCH_HISTORY:
			if(!searchLoaded) startSearch("0");
			else{
				showSearchHistory();
				WccReportManager.getInstance(context).addReport(context, "Show", "History", "2");
			}
			break;
		case EXPRESS_HISTORY:
			if(!expressLoaded) startSearch("0");
			else{
				showExpressHistory();
				if(!showExpressHistOnly){
					WccReportManager.getInstance(context).addReport(context, "Show", "History", "3");
				}
			}
			break;
		case ENIGMA_HISTORY:
			if(!enigmaLoaded) startSearch("0");
			else{
				showEnigmaHistory();
				WccReportManager.getInstance(context).addReport(context, "Show", "History", "4");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four lists so that only the fail view with the given text is seen.
	 */
	private void showFailview(String content) {
		listView_scan.setVisibility(View.GONE);
		listView_search.setVisibility(View.GONE);
		listView_express.setVisibility(View.GONE);
		listView_enigma.setVisibility(View.GONE);

		showFailViewNoToast(false, content);
	}

	/**
	 * Hides the fail view and shows only the list for the type; -1 or any other value changes no
	 * list.
	 */
	private void showListview(int historyType) {
		hideFailView();
		switch (historyType) {
		case SCAN_HISTORY:
			listView_scan.setVisibility(View.VISIBLE);
			listView_search.setVisibility(View.GONE);
			listView_express.setVisibility(View.GONE);
			listView_enigma.setVisibility(View.GONE);
			break;
		case SEARCH_HISTORY:
			listView_scan.setVisibility(View.GONE);
			listView_search.setVisibility(View.VISIBLE);
			listView_express.setVisibility(View.GONE);
			listView_enigma.setVisibility(View.GONE);

			break;
		case EXPRESS_HISTORY:
			listView_scan.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
			listView_express.setVisibility(View.VISIBLE);
			listView_enigma.setVisibility(View.GONE);

			break;
		case ENIGMA_HISTORY:
			listView_enigma.setVisibility(View.VISIBLE);
			listView_scan.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
			listView_express.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

	/**
	 * An empty or missing cache shows the empty message instead. In delete mode a toast reminds
	 * the user that confirming with nothing checked deletes every record.
	 */
	private void showScanHistory() {
		if (ScanList != null && ScanList.getSize() != 0) {
			if (isCheckAble) {
				HardWare.ToastShort(context, "提示:不选择,则默认删除所有扫描历史记录!");
			}
			listView_scan.setData(ScanList);
			listView_scan.onComplete();
		} else {
			showFailview("暂无扫描历史记录");
		}
	}

	private void showSearchHistory() {
		if (SearchList != null && SearchList.getSize() != 0) {
			if (isCheckAble) {
				HardWare.ToastShort(context, "提示:不选择,则默认删除所有搜索历史记录!");
			}
			listView_search.setData(SearchList);
			listView_search.onComplete();
		} else {
			showFailview("暂无搜索历史记录");
		}
	}

	private void showEnigmaHistory() {
		if (EnigmaList != null && EnigmaList.getSize() != 0) {
			if (isCheckAble) {
				HardWare.ToastShort(context, "提示:不选择,则默认删除所有二维码历史记录!");
			}
			listView_enigma.setData(EnigmaList);
			listView_enigma.onComplete();
		} else {
			showFailview("暂无二维码历史记录");
		}
	}

	private void showExpressHistory() {
		if (ExpressesList != null && ExpressesList.getSize() != 0) {
			if (isCheckAble) {
				HardWare.ToastShort(context, "提示:不选择,则默认删除所有快递历史记录!");
			}
			listView_express.setData(ExpressesList);
			listView_express.onComplete();
		} else {
			showFailview("暂无快递历史记录");
		}
	}

	/**
	 * Requests one type's history asynchronously. MapKey joins this fragment's hash code and the
	 * type, for example "12345@3" for express, and the reply reaches the Callback handler as
	 * SearchFinished.
	 */
	private void startSearch(String keywords) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", hashCode() + "@" + curHistoryType);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 27);
		mapArgs.put("HistoryType", curHistoryType);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Runs the database delete for the current type with the keys already in DeletekeysList;
	 * search deletes also call deleteKeywords for each key with 14. Any exception skips
	 * DELETE_SUCCESS, so the cached list stays as it was.
	 */
	private void commitDelete() {
		if (DeletekeysList != null) {
			try {
				switch (curHistoryType) {
				case SCAN_HISTORY:
					DataBaseHelper.getInstance(context).deleteScanHist(
							DeletekeysList);
					break;
				case SEARCH_HISTORY:
					DataBaseHelper.getInstance(context).deleteSearchHist(
							DeletekeysList);

					for (int i = 0; i < DeletekeysList.size(); i++) {
						DataBaseHelper.getInstance(context).deleteKeywords(
								DeletekeysList.get(i), 14);
					}
					break;
				case EXPRESS_HISTORY:
					DataBaseHelper.getInstance(context).deleteExpressHist(
							DeletekeysList);
					break;
				case ENIGMA_HISTORY:
					DataBaseHelper.getInstance(context).deleteEnigmaHist(
							DeletekeysList);
					break;

				default:
					break;
				}
				// Posted rather than handled inline, so the trim runs after this click handler
				// returns.
				Message.obtain(handler,
						DELETE_SUCCESS)
						.sendToTarget();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Tab listener whose tag is the type code as text; TabClickListener is an inner class of
	 * WccTabBar, which is why the super call is qualified with the tab bar instance.
	 */
	class HistoryTabClickListener extends TabClickListener {

		protected HistoryTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag) {
			int index = DataConverter.parseInt(Tag);
			// Reselecting the shown tab does nothing; a new tab sets the type before
			// showHistoryContents reads it.
			if (curHistoryType != index) {
				curHistoryType = index;
				showHistoryContents();
			}
		}
	}

	/**
	 * Options of both long-press menus; positions 0 and 1 are handled, and 2 falls to default,
	 * which only closes the menu.
	 */
	final String[] mItems = { "改标签", "删除", "取消" };

	/**
	 * Reports an image change for an ImageAble by posting its toString() to the handler, which
	 * forwards it to imagesnotifyer.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged,
						info.toString());
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Outside delete mode it returns true; in delete mode the press only leaves delete mode
		// and returns false.
		if (!isCheckAble) {
			return true;
		} else {
			changeUncheckableView();
			return false;
		}
	}
	
	/**
	 * Sets whether the next onResume reloads; onResume sets it back to true afterwards.
	 */
	public void setNeedReload(boolean needReload) {
		this.needReload = needReload;
	}
}
