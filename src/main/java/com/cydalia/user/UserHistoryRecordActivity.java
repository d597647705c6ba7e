/*
 * Shows the user's scan, search and express history as three tabs, swapping one multiple-choice
 * pull-refresh list at a time into a single frame. To load a tab, startSearch sets TimeStamp and
 * starts a thread running HistoryLoadRunnable, which fills userHistoryInfo and posts to handler;
 * the handler marks that tab loaded and displays it. Deleting takes two presses of the edit
 * button: the first enters check mode, the second checks the selection with UpdateDeleteKeysArray
 * and asks for confirmation. After confirmation, commitDelete removes the collected keys from the
 * database and posts DELETE_SUCCESS, which trims the in-memory lists. In every list, item i of the
 * data sits at list position i+1, and position 0 is never a data row.
 */
package com.cydalia.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.compare.LogisticsDetailActivity;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.HotKeyItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserHistoryInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.search.SearchResultActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户历史记录
 */
public class UserHistoryRecordActivity extends WccActivity {

	private final String TAG = "UserHistoryRecordActivity";

	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so a
	 * newer instance is not wiped by an older one's teardown.
	 */
	private static UserHistoryRecordActivity instance;
	// 数据
	private boolean isCheckAble = false; // 是否是编辑模式
	/**
	 * Written by the loader thread and read on the UI thread after the success message; holds all
	 * three history lists and is reset to null on every reload in onResume.
	 */
	UserHistoryInfo userHistoryInfo;

	// 界面组件
	private PullRefreshListView listView_scan, listView_search,listView_express;
	private Button btn_back, btn_edit;
	private FrameLayout layout_list_contents;
	private TextView tv_title_name;

	// 待删除的记录键
	private ArrayList<String> DeletekeysList = null;
	/**
	 * Message codes handled by handler: the loader posts the fail and success codes, and
	 * commitDelete posts DELETE_SUCCESS.
	 */
	public static final int GET_HISTORYINFO_FAIL = 103;
	public static final int GET_HISTORYINFO_SUCCESS = 104;
	public static final int DELETE_SUCCESS = 107;
	/**
	 * Created in onCreate; both the loader thread and ImageListener post to it, so messages sent
	 * before onCreate has built it cannot be delivered.
	 */
	Handler handler;

	/**
	 * Tab types; their values match the tab ids "1", "2" and "3" given to historyTab, which
	 * HistoryTabClickListener parses into curHistoryType.
	 */
	private final int SCAN_HISTORY = 1;
	private final int SEARCH_HISTORY = 2;
	private final int EXPRESS_HISTORY = 3;

	/**
	 * Also sent to the loader as the history type, so it must be set before startSearch runs.
	 */
	int curHistoryType = SCAN_HISTORY;
	/**
	 * Set only when a load for that tab succeeds, so showHistoryContents loads a tab on its first
	 * visit and redisplays cached data afterwards; onResume clears all three.
	 */
	private boolean scanLoaded = false;
	private boolean searchLoaded = false;
	private boolean expressLoaded = false;

	// 适配器
	private listAdapter_scan adapter_scan;
	private listAdapter_search adapter_search;
	private listAdapter_express adapter_express;
	WccTabBar historyTab;
	private boolean showImage;
	/**
	 * True when the confirmed deletion covers every row of the current list; the DELETE_SUCCESS
	 * branch then drops that whole list from userHistoryInfo.
	 */
	boolean deleteAll = false;
	boolean isNeedRefresh=false;
	/**
	 * Cleared just before a row opens a detail screen, so the next onResume skips the reload once;
	 * onResume sets it back to true.
	 */
	private boolean needReload = true;


	/**
	 * Links row items to their image views so that CLOSE_DIALOG messages from ImageListener can
	 * refresh the right view; cleared before each redisplay and on reload.
	 */
	ImagesNotifyer imagesnotifyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userhistoryrecord);
		instance = this;

		imagesnotifyer = new ImagesNotifyer();

		// Multiple choice mode is needed because the list's own checked state is what delete
		// selection reads.
		listView_scan = new PullRefreshListView(this, 30, false, false);
		listView_scan.setChoiceMode(PullRefreshListView.CHOICE_MODE_MULTIPLE);
		listView_search = new PullRefreshListView(this, 30, false, false);
		listView_search.setChoiceMode(PullRefreshListView.CHOICE_MODE_MULTIPLE);
		listView_express = new PullRefreshListView(this, 30, false, false);
		listView_express.setChoiceMode(PullRefreshListView.CHOICE_MODE_MULTIPLE);

		findViews();
		setListeners();

		DeletekeysList = new ArrayList<String>();
		// Runs on the UI thread and reads curHistoryType when a message arrives, so a load result
		// is shown on whichever tab is current at that moment.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case GET_HISTORYINFO_SUCCESS:
						if (curHistoryType == SCAN_HISTORY) {
							scanLoaded = true;
							showScanHistory(true);
						} else if (curHistoryType == SEARCH_HISTORY) {
							searchLoaded = true;
							showSearchHistory(true);
						}
						else if (curHistoryType == EXPRESS_HISTORY) {
							expressLoaded = true;
							showExpressHistory(true);
						}
						break;
					// A failed load leaves the loaded flag false, so the next visit to the tab
					// tries again.
					case GET_HISTORYINFO_FAIL:
						Toast.makeText(UserHistoryRecordActivity.this,
								"抱歉！获取信息失败", Toast.LENGTH_SHORT).show();
						break;
					case DELETE_SUCCESS:
						// Removes checked rows from the cached lists to match what commitDelete
						// removed from the database.
						if (null != DeletekeysList) {
							switch (curHistoryType) {
							case SCAN_HISTORY:
								List<CommodityInfo> glist = userHistoryInfo
										.getScans();
								if (glist != null) {
									// Walks from the end so that remove(i) never shifts an index
									// still to be visited. For example, with three items and
									// positions 1 and 3 checked, i=2 removes the third item, then
									// i=0 removes the first, leaving only the middle one.
									for (int i = glist.size() - 1; i >= 0; i--) {
										// The check is cleared before removal so that it does not
										// stay on the row that moves into this position.
										if (true == listView_scan
												.isItemChecked(i + 1)) {
											listView_scan.setItemChecked(i + 1,
													false);
											glist.remove(i).Release();
										}
									}
								}
								// Dropping the whole list makes showScanHistory take its empty
								// branch and show the no-records toast.
								if (deleteAll)
									userHistoryInfo.Scans = null;
								showScanHistory(true);
								break;
							case SEARCH_HISTORY:
								List<HotKeyItemInfo> slist = userHistoryInfo
										.getSearchs();
								if (slist != null) {
									for (int i = slist.size() - 1; i >= 0; i--) {
										if (listView_search
												.isItemChecked(i + 1)) {
											listView_search.setItemChecked(
													i + 1, false);
											slist.remove(i);
										}
									}
								}
								if (deleteAll)
									userHistoryInfo.Searchs = null;
								showSearchHistory(true);
								break;
							case EXPRESS_HISTORY:
								List<ExpressInfo> elist = userHistoryInfo
										.getExpresses();
								if (elist != null) {
									for (int i = elist.size() - 1; i >= 0; i--) {
										if (listView_express
												.isItemChecked(i + 1)) {
											listView_express.setItemChecked(
													i + 1, false);
											elist.remove(i).Release();
										}
									}
								}
								if (deleteAll)
									userHistoryInfo.Expresses = null;
								showExpressHistory(true);
								break;
							}
							// Emptied after each delete so keys from this batch are not counted
							// toward the next one.
							DeletekeysList.clear();
						}
						break;
					// msg.obj is the info.toString() key that ImageListener sends, the same key
					// the adapters registered with putTag.
					case MessageConstant.CLOSE_DIALOG: // 图片更新
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
					// Any exception in a branch is printed and swallowed, so one bad message does
					// not stop later ones.
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		adapter_scan = new listAdapter_scan();
		listView_scan.setAdapter(adapter_scan);

		adapter_search = new listAdapter_search();
		listView_search.setAdapter(adapter_search);

		adapter_express = new listAdapter_express();
		listView_express.setAdapter(adapter_express);

		historyTab = (WccTabBar) findViewById(R.id.history_tabbar);
		// The string ids parse to SCAN_HISTORY, SEARCH_HISTORY and EXPRESS_HISTORY in
		// HistoryTabClickListener.
		historyTab.addTab("扫描", -1, "1",new HistoryTabClickListener(historyTab,"1"));
		historyTab.addTab("搜索", -1, "2",new HistoryTabClickListener(historyTab,"2"));
		historyTab.addTab("快递", -1, "3",new HistoryTabClickListener(historyTab,"3"));
		historyTab.setFillTabDone();

		// Registered under this activity's hashCode, the same key onDestroy uses to unregister.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,
				this.hashCode());
		WccReportManager.getInstance(this).addReport(this, "Show", "History", "1");
	}

	public static UserHistoryRecordActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showImage = ((WccApplication) getApplication()).getDataProvider()
				.checkShowImage();
		if (needReload) {
			if (imagesnotifyer != null) imagesnotifyer.Clear();
			userHistoryInfo=null;
			scanLoaded = false;
			searchLoaded = false;
			expressLoaded = false;
			free();
			startSearch("0");
		}
		// Reset here so that at most one resume in a row is skipped.
		needReload = true;
	}

	/**
	 * Asks the shared DataProvider to release its cached history; called before a fresh load and
	 * when the activity is destroyed.
	 */
	public void free() {
		((WccApplication) getApplication()).getDataProvider()
				.freeHistoryInfo();
	}

	protected void onDestroy() {
		if (instance == this) instance = null;
		if (imagesnotifyer!=null) imagesnotifyer.Clear();
		// Failures while unregistering or freeing are ignored, so super.onDestroy still runs.
		try {
			((WccApplication) getApplication()).getHardware()
					.UnRegisterHandler(this.hashCode());
			userHistoryInfo = null;
			free();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	// 初始化按钮组件
	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_userhistoryrecord_back);
		btn_edit = (Button) findViewById(R.id.btn_userhistoryrecord_edit);
		layout_list_contents = (FrameLayout) findViewById(R.id.fL_userhistoryrecord_contents);
		tv_title_name = (TextView) findViewById(R.id.tv_userhistoryrecord_titlename);
	}

	// 注册监听器
	private void setListeners() {
		// 列表项监听器
		listView_scan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a data row; item i is at position i+1, so position-1 is the
				// adapter index.
				if (position == 0) {
					return;
				}
				// In browse mode, a tap opens the compare screen for the item.
				if (!isCheckAble) {
					CommodityInfo grid = (CommodityInfo) adapter_scan.getItem(
							position - 1);
					if (grid != null) {
						Intent intent = new Intent(
								UserHistoryRecordActivity.this,
								CommodityCompareResultActivity.class);
						String barcode = grid.getBarcode();
						// The barcode is sent when present; otherwise the item is identified by
						// its pkid.
						if (barcode != null && !barcode.equals("")) {
							intent.putExtra("scan_result", barcode);
						} else {
							intent.putExtra("pkid_result", grid.getPkid());
						}
						// The RequireAction value depends on whether the item has a usable name; a
						// nameless item also sets isNeedRefresh.
						if(!Validator.isEffective(grid.getName())){
							isNeedRefresh=true;
							intent.putExtra("RequireAction", 11469301);
						}else{
							intent.putExtra("RequireAction", 11469302);
						}
						startActivity(intent);

						// Prevents the return from the compare screen from reloading and resetting
						// this tab.
						needReload=false;
					}
					// Clears the check the tap made, so taps in browse mode never count toward a
					// deletion.
					listView_scan.setItemChecked(position, false);
				}else{
					// In edit mode, toggles the row's checkbox and copies its state into the list,
					// which UpdateDeleteKeysArray and the DELETE_SUCCESS branch both read.
					if(isCheckAble){
						CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_userscanhistory);
						check.toggle();
						listView_scan.setItemChecked(position,check.isChecked());
					}
				}
			}

		});
		listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					return;
				}
				if (!isCheckAble) {
					HotKeyItemInfo info = (HotKeyItemInfo) adapter_search.getItem(
							position - 1);
					if (info != null) {
						Intent intent = new Intent(
								UserHistoryRecordActivity.this,
								SearchResultActivity.class);
						// Passes the saved search's type, keyword and two ids so the result screen
						// can repeat the search.
						intent.putExtra("keyword_type",info.getKeyType());
						intent.putExtra("keyWords",info.getHotKey());
						intent.putExtra("keyword_mainId",info.getArg1());
						intent.putExtra("keyword_subid",info.getArg2());
						startActivity(intent);

						needReload=false;
					}
					listView_search.setItemChecked(position, false);
				}else{
					if(isCheckAble){							
						CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_usersearchhistory);							
						check.toggle();										
						listView_search.setItemChecked(position,check.isChecked());
					}
				}
			}

		});
		listView_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					return;
				}
				if (!isCheckAble) {
					ExpressInfo info = (ExpressInfo) adapter_express.getItem(
							position - 1);
					if (info != null) {
						Intent intent = new Intent(
								UserHistoryRecordActivity.this,
								LogisticsDetailActivity.class);
						// The tracking number is sent as scan_result with the MAN_INPUT type,
						// together with the company name.
						intent.putExtra("scan_result", info.getExpressId());
		    		    intent.putExtra("result_type", "MAN_INPUT");
		    		    intent.putExtra("expressName",info.getCompanyName());
						startActivity(intent);
						needReload=false;
					}
					listView_express.setItemChecked(position, false);
				}else{
					if(isCheckAble){
						CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_userexpresshistory);
						check.toggle();
						listView_express.setItemChecked(position,check.isChecked());
					}
				}
			}

		});

		// Hidden until ShowEditInterface shows it; onBack hides it again.
		btn_back.setVisibility(View.GONE);
		// 返回按钮监听器
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only in edit mode, leaving it through onBack.
				if (isCheckAble && isCheckAble) {
					onBack();
				}
			}
		});
		// 顶部"删除"按钮监听器
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First press: enters edit mode only if the current tab has records; otherwise it
				// only shows a toast.
				if (!isCheckAble) {
					if (curHistoryType == SCAN_HISTORY
							&& adapter_scan != null) {
						 if(userHistoryInfo == null || userHistoryInfo.getSizeOfScans() == 0){
							 Toast.makeText(UserHistoryRecordActivity.this, "暂无扫描历史记录！", Toast.LENGTH_LONG).show();
						 }
						 else{
							ShowEditInterface();
							adapter_scan.notifyDataSetChanged();
							Toast.makeText(UserHistoryRecordActivity.this,
									"提示:不选择,则默认删除所有扫描历史记录!",
									Toast.LENGTH_LONG).show();
						 }

					} else if (curHistoryType == SEARCH_HISTORY
							&& adapter_search != null) {
						if(userHistoryInfo == null || userHistoryInfo.getSizeOfSearchs() == 0){
							 Toast.makeText(UserHistoryRecordActivity.this, "暂无搜索历史记录！", Toast.LENGTH_LONG).show();
						}
						else{
						  ShowEditInterface();
						  adapter_search.notifyDataSetChanged();
						  Toast.makeText(UserHistoryRecordActivity.this,
								"提示:不选择,则默认删除所有搜索历史记录!",
								Toast.LENGTH_LONG).show();
						 }
					}else if (curHistoryType == EXPRESS_HISTORY
							&& adapter_express != null) {
						if(userHistoryInfo == null || userHistoryInfo.getSizeOfExpresses() == 0){
							 Toast.makeText(UserHistoryRecordActivity.this, "暂无快递历史记录！", Toast.LENGTH_LONG).show();
						}
						else{
						 ShowEditInterface();
						 adapter_express.notifyDataSetChanged();
						 Toast.makeText(UserHistoryRecordActivity.this,
								"提示:不选择,则默认删除所有快递历史记录!",
								Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Second press, in edit mode: checks the selection, picks the dialog text and
					// asks for confirmation.
					if (isCheckAble) {
						dialog_del = new AlertDialog.Builder(
								UserHistoryRecordActivity.this);
						// These values match the mode numbers UpdateDeleteKeysArray tests: 1
						// appends the checked keys, 2 only counts them.
						int MODE_UPDATE = 1;// 仅将选中的数据添加到删除列表中
						int MODE_CHECK = 2;// 检查选中的数据是否为空或全部被选中
						switch (curHistoryType) {
						case SCAN_HISTORY:
							int resultscan = 0;
							if (adapter_scan != null)
								resultscan = UpdateDeleteKeysArray(
										adapter_scan.getData(), 1, MODE_CHECK);
							// Result 1 means there are no records, so nothing opens; 2 means
							// nothing is checked, which is treated as delete-all; 0 means some
							// rows are checked.
							if (resultscan == 1) {
								Toast.makeText(UserHistoryRecordActivity.this,
										"暂无扫描历史记录，无法删除", Toast.LENGTH_SHORT)
										.show();
								return;
							} else if (resultscan == 2) {
								deleteAll = true;
								dialog_del.setMessage("确定要删除所有扫描历史记录吗？");
							} else if (resultscan == 0) {
								deleteAll = false;
								dialog_del.setMessage("确定要删除所选的扫描历史记录吗？");
							}
							break;
						case SEARCH_HISTORY:
							int resultsearch = 0;
							if (adapter_search != null)
								resultsearch = UpdateDeleteKeysArray(
										adapter_search.getData(), 2,
										MODE_CHECK);
							if (resultsearch == 1) {
								Toast.makeText(UserHistoryRecordActivity.this,
										"暂无搜索历史记录，无法删除",
										Toast.LENGTH_SHORT).show();
								return;
							} else if (resultsearch == 2) {
								deleteAll = true;
								dialog_del.setMessage("确定要删除所有搜索历史记录吗？");
							} else if (resultsearch == 0) {
								deleteAll = false;
								dialog_del.setMessage("确定要删除所选的搜索历史记录吗？");
							}
							break;
						case EXPRESS_HISTORY:
							int resultexpress = 0;
							if (adapter_express != null)
								resultexpress = UpdateDeleteKeysArray(
										adapter_express.getData(), 3,
										MODE_CHECK);
							if (resultexpress == 1) {
								Toast.makeText(UserHistoryRecordActivity.this,
										"暂无快递历史记录，无法删除",
										Toast.LENGTH_SHORT).show();
								return;
							} else if (resultexpress == 2) {
								deleteAll = true;
								dialog_del.setMessage("确定要删除所有快递历史记录吗？");
							} else if (resultexpress == 0) {
								deleteAll = false;
								dialog_del.setMessage("确定要删除所选的快递历史记录吗？");
							}
							break;
						}

						// 删除确定监听器
						DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Reset before recomputing, because the check pass may have set it
								// from an earlier state.
								deleteAll = false;
								// 将要删除列表的数据添加进keysList
								switch (curHistoryType) {
								case SCAN_HISTORY:
									int resultscan = 0;
									if (adapter_scan != null)
										resultscan = UpdateDeleteKeysArray(
												adapter_scan.getData(), 1,
												MODE_UPDATE);
									if (resultscan == 2) {
										deleteAll = true;
									} else if (resultscan == 0) {
										deleteAll = false;
									}
									break;
								case SEARCH_HISTORY:
									int resultsearch = 0;
									if (adapter_search != null)
										resultsearch = UpdateDeleteKeysArray(
												adapter_search.getData(), 2,
												MODE_UPDATE);
									if (resultsearch == 2) {
										deleteAll = true;
									} else if (resultsearch == 0) {
										deleteAll = false;
									}
									break;
								case EXPRESS_HISTORY:
									int resultexpress = 0;
									if (adapter_express != null)
										resultexpress = UpdateDeleteKeysArray(
												adapter_express.getData(), 3,
												MODE_UPDATE);
									if (resultexpress == 2) {
										deleteAll = true;
									} else if (resultexpress == 0) {
										deleteAll = false;
									}
									break;
								}

								// For delete-all the keys come straight from userHistoryInfo, such
								// as every scan barcode, so no row needs to be checked.
								if (curHistoryType == SCAN_HISTORY
										&& deleteAll) {
									DeletekeysList.clear();
									List<CommodityInfo> glist = userHistoryInfo
											.getScans();
									int len = glist.size();
									for (int i = 0; i < len; i++) {
										DeletekeysList.add(glist.get(i)
												.getBarcode());
									}
								} else if (curHistoryType == SEARCH_HISTORY
										&& deleteAll) {
									DeletekeysList.clear();
									List<HotKeyItemInfo> slist = userHistoryInfo
											.getSearchs();
									int len = slist.size();
									for (int i = 0; i < len; i++) {
										DeletekeysList.add(slist.get(i)
												.getId());
									}
								}else if (curHistoryType == EXPRESS_HISTORY
										&& deleteAll) {
									DeletekeysList.clear();
									List<ExpressInfo> elist = userHistoryInfo
											.getExpresses();
									int len = elist.size();
									for (int i = 0; i < len; i++) {
										DeletekeysList.add(elist.get(i)
												.getExpressId());
									}
								}

								commitDelete();
							}
						};
						// The button sides swap according to WccConstant, but the confirm listener
						// is always attached to the "确定" button.
						if (WccConstant.dialogSwapPosotion()) {
							dialog_del.setNegativeButton("确定", confirmListener);
							dialog_del.setPositiveButton("取消", null);
						} else {
							dialog_del.setPositiveButton("确定", confirmListener);
							dialog_del.setNegativeButton("取消", null);
						}
						dialog_del.show();
					}
				}
			}
		});
	}

	/**
	 * Enters edit mode; adapters show checkboxes instead of arrows the next time they redraw rows.
	 */
	public void ShowEditInterface() {
		isCheckAble = true;
		btn_edit.setText("确定删除");
		btn_back.setVisibility(View.VISIBLE);
		tv_title_name.setText("删除记录");
	}

	// 返回 1: 无记录, 2: 未选中任何记录, 0: 有选中的记录
	int UpdateDeleteKeysArray(List<Object> list, int module, int mode) {
		// module 1, 2 and 3 match the tab constants. The size checks dereference userHistoryInfo,
		// so a load must have succeeded first.
		switch (module) {
		case 1:
			if (userHistoryInfo.getSizeOfScans() == 0)
				return 1;
			break;
		case 2:
			if (userHistoryInfo.getSizeOfSearchs() == 0)
				return 1;
			break;
		case 3:
			if (userHistoryInfo.getSizeOfExpresses() == 0)
				return 1;
			break;
		}
		int len = 0;
		// Collects the keys of rows checked at positions i+1: barcode for scans, id for searches
		// and tracking number for express.
		if (list != null && (len = list.size()) > 0) {
			int curlen = 0;
			List<String> curKeysList = new ArrayList<String>();
			for (int i = 0; i < len; i++) {
				switch (module) {
				case 1:
					if (true == listView_scan.isItemChecked(i + 1)) {
						curKeysList.add(((CommodityInfo) list.get(i))
								.getBarcode());
					}
					break;
				case 2:
					if (true == listView_search.isItemChecked(i + 1)) {
						curKeysList.add(((HotKeyItemInfo) list.get(i)).getId());
					}
					break;
				case 3:
					if (true == listView_express.isItemChecked(i + 1)) {
						curKeysList.add(((ExpressInfo) list.get(i)).getExpressId());
					}
					break;
				}
			}
			curlen = curKeysList.size();
			// When this module has checked rows and differs from the current tab, previously
			// queued keys are discarded first.
			if (module != curHistoryType && curlen > 0)
				DeletekeysList.clear();
			// Counts checked rows plus keys already queued. For example, 2 checked with an empty
			// queue gives 2 and returns 0; nothing checked and an empty queue gives 0 and returns
			// 2.
			int totalCount = curlen + DeletekeysList.size();
			if (mode == 1) { // 仅将选中的数据添加到删除列表中
				// Only update mode changes DeletekeysList; check mode discards the collected keys
				// after counting them.
				DeletekeysList.addAll(curKeysList);
			} else if (mode == 2) { // 仅检查
				curKeysList.clear();
			}
			if (totalCount > 0) {
				return 0;
			} else {
				return 2;
			}
		}
		// A null or empty adapter list is also reported as having no records.
		return 1;
	}

	/**
	 * Loads a tab on its first visit and otherwise redisplays the cached data; each call files a
	 * view report with that tab's id.
	 */
	void showHistoryContents() {
		switch (curHistoryType) {
		case SCAN_HISTORY:
			if (!scanLoaded) {
				startSearch("0");
			} else {
				showScanHistory(true);
			}
			WccReportManager.getInstance(this).addReport(this, "Show", "History", "1");
			break;
		case SEARCH_HISTORY:
			if (!searchLoaded) {
				startSearch("0");
			} else {
				showSearchHistory(true);
			}
			WccReportManager.getInstance(this).addReport(this, "Show", "History", "2");
			break;
		case EXPRESS_HISTORY:
			if (!expressLoaded) {
				startSearch("0");
			} else {
				showExpressHistory(true);
			}
			WccReportManager.getInstance(this).addReport(this, "Show", "History", "3");
			break;
		}
	}

	// 显示扫描历史
	private void showScanHistory(boolean update) {
		// Requires a non-null userHistoryInfo. A non-empty list gets its size and no-more flag
		// and, when update is set, is swapped into the frame; an empty or missing list clears the
		// frame and shows a toast.
		if (userHistoryInfo.Scans != null && userHistoryInfo.Scans.getSize() != 0) {
			if (isCheckAble) {
				Toast.makeText(UserHistoryRecordActivity.this,
						"提示:不选择,则默认删除所有扫描历史记录!", Toast.LENGTH_LONG)
						.show();
			}
			if (imagesnotifyer!=null) imagesnotifyer.Clear();
			listView_scan.setNoMoreData(userHistoryInfo.Scans.isNoMoreDatas());
			listView_scan.setDataSize(userHistoryInfo.Scans.getSize());

			if (update) {
				listView_scan.setData(userHistoryInfo.Scans);
				listView_scan.onComplete();
				layout_list_contents.removeAllViews();
				layout_list_contents.addView(listView_scan);
			} 
		} else {
			layout_list_contents.removeAllViews();
			Toast.makeText(UserHistoryRecordActivity.this, "暂无扫描历史记录！",
					Toast.LENGTH_SHORT).show();

		}
	}

	// 显示搜索历史
	private void showSearchHistory(boolean update) {
		// Same pattern as showScanHistory, applied to the search list.
		if (userHistoryInfo.Searchs != null
				&& userHistoryInfo.Searchs.getSize() != 0) {
			if (isCheckAble) {
				Toast.makeText(UserHistoryRecordActivity.this,
						"提示:不选择,则默认删除所有搜索历史记录!", Toast.LENGTH_LONG).show();
			}
			if (imagesnotifyer!=null) imagesnotifyer.Clear();
			listView_search.setNoMoreData(userHistoryInfo.Searchs
					.isNoMoreDatas());

			listView_search.setDataSize(userHistoryInfo.Searchs.getSize());

			if (update) {
				listView_search.setData(userHistoryInfo.Searchs);
				listView_search.onComplete();
				layout_list_contents.removeAllViews();
				layout_list_contents.addView(listView_search);
			}
		} else {
			layout_list_contents.removeAllViews();
			Toast.makeText(UserHistoryRecordActivity.this, "暂无搜索历史记录！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showExpressHistory(boolean update) {
		// Same pattern as showScanHistory, applied to the express list.
		if (userHistoryInfo.Expresses != null && userHistoryInfo.Expresses.getSize() != 0) {
			if (isCheckAble) {
				Toast.makeText(UserHistoryRecordActivity.this,
						"提示:不选择,则默认删除所有快递历史记录!", Toast.LENGTH_LONG).show();
			}
			if (imagesnotifyer!=null) imagesnotifyer.Clear();
			listView_express.setNoMoreData(userHistoryInfo.Expresses.isNoMoreDatas());
			listView_express.setDataSize(userHistoryInfo.Expresses.getSize());

			if (update) {
				listView_express.setData(userHistoryInfo.Expresses);
				listView_express.onComplete();
				layout_list_contents.removeAllViews();
				layout_list_contents.addView(listView_express);
			} 
		} else {
			layout_list_contents.removeAllViews();
			Toast.makeText(UserHistoryRecordActivity.this, "暂无快递历史记录！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Read by HistoryLoadRunnable on its worker thread; set by startSearch just before the thread
	 * starts.
	 */
	String TimeStamp;

	/**
	 * Each call starts a new thread. Concurrent loads all write the same userHistoryInfo field,
	 * and the last one to finish wins.
	 */
	private void startSearch(String timeStamp) {
		TimeStamp = timeStamp;
		new Thread(getUserHistoryThread).start();
	}

	/**
	 * One runnable instance is shared by every load, which is possible because it reads its inputs
	 * from this activity at run time.
	 */
	public Runnable getUserHistoryThread = new HistoryLoadRunnable(this);

	/**
	 * 列表适配器
	 */
	public class listAdapter_scan extends WccListAdapter {
		private ViewHolder_scan viewHolder;

		public listAdapter_scan() {
			super(LayoutInflater.from(UserHistoryRecordActivity.this), null,
					null, 0, showImage);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Returns null for a missing or out-of-range item instead of building a row.
			viewHolder = null;

			if (data == null) {
				return null;
			}
			if (position < 0 || position >= data.size()) {
				return null;
			}
			CommodityInfo info = (CommodityInfo) data.get(position);
			if (info == null) {
				return null;
			}
			// A recycled view reuses the holder stored in its tag, so it needs no new lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.user_scanhistory_item, null);
				viewHolder = new ViewHolder_scan();
				viewHolder.layout = (LinearLayout) view
						.findViewById(R.id.userscanhistory_layout);
				viewHolder.frame = (FrameLayout) view
						.findViewById(R.id.img_userscanhistory_frame);
				viewHolder.imageView = (WccImageView) view
						.findViewById(R.id.img_userscanhistory_item);
				viewHolder.tv_goods_name = (TextView) view
						.findViewById(R.id.tv_userscanhistory_goodsname);
				viewHolder.tv_goods_price = (TextView) view
						.findViewById(R.id.tv_userscanhistory_goodsprice);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkbox_userscanhistory);
				viewHolder.img_arrow = (WccImageView) view
						.findViewById(R.id.img_userscanhistory_arrows);
				viewHolder.tv_goods_time = (TextView) view
						.findViewById(R.id.tv_userscanhistory_time);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder_scan) view.getTag();
			
			}
			// The view is registered under info.toString() before loading. LoadBitmap may return
			// null, in which case the default image is shown until ImageListener reports that the
			// image is ready.
			if (showImage ) {
				imagesnotifyer.putTag(info.toString(), info,viewHolder.imageView);
				Bitmap bitmap = info.LoadBitmap(new ImageListener(info));
				viewHolder.frame.setVisibility(View.VISIBLE);
				if (null != bitmap) {
					viewHolder.imageView.setImageBitmap(bitmap);
				} else {
					viewHolder.imageView.setImageResource(R.drawable.default_bmp);
				}
			}else{
					viewHolder.frame.setVisibility(View.GONE);
			}
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);

			// Falls back to the barcode when the item has no usable name.
			if(Validator.isEffective(info.getName())){
				viewHolder.tv_goods_name.setText(info.getName());
			}
			else{
				viewHolder.tv_goods_name.setText(info.getBarcode());
			}
			// 价格显示
			String lowerPrice = info.getLowerPrice();
			String higherPrice = info.getHigherPrice();
			String currencySymbol = info.getCurrencySymbol();
			// Prices are chosen in order. With both prices valid, equal values show one price,
			// otherwise the symbol, formatted low, "~" and formatted high. Otherwise the one valid
			// price is shown, then the average price, and if none is valid the text is empty.
			if(Validator.isPriceEffective(lowerPrice) && Validator.isPriceEffective(higherPrice)){
				if(higherPrice.equals(lowerPrice)){
					viewHolder.tv_goods_price.setText(currencySymbol + DataConverter.PriceDecimalFormat(lowerPrice));
				}
				else {
					viewHolder.tv_goods_price.setText(currencySymbol + DataConverter.PriceDecimalFormat(lowerPrice) + "~" + DataConverter.PriceDecimalFormat(higherPrice));
				}
			}else if(Validator.isPriceEffective(lowerPrice)){
				viewHolder.tv_goods_price.setText(currencySymbol + DataConverter.PriceDecimalFormat(lowerPrice));
			}else if(Validator.isPriceEffective(higherPrice)){
				viewHolder.tv_goods_price.setText(currencySymbol + DataConverter.PriceDecimalFormat(higherPrice));
			}else {
				String avePrice = info.getAvePrice();
				if(Validator.isPriceEffective(avePrice)){
					viewHolder.tv_goods_price.setText(currencySymbol + DataConverter.PriceDecimalFormat(avePrice));
				}else{
					viewHolder.tv_goods_price.setText("");
				}
			}
			viewHolder.tv_goods_time.setText(info.getScanDay());

			// Edit mode swaps the arrow for a checkbox; onBack and ShowEditInterface refresh the
			// adapter so rows pick up the change.
			if (isCheckAble) {
				viewHolder.img_arrow.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			} else if (!isCheckAble) {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.img_arrow.setVisibility(View.VISIBLE);
			}
			// The checkbox mirrors the list's checked state at position+1, so recycled rows show
			// the right state.
			viewHolder.checkBox
					.setChecked(listView_scan.isItemChecked(position + 1));
			return view;
		}
	
	}

	public final class ViewHolder_scan {
		private LinearLayout layout;
		private FrameLayout frame;
		public WccImageView imageView;
		public TextView tv_goods_name;
		public TextView tv_goods_price;
		public TextView tv_goods_time;
		public CheckBox checkBox;
		public WccImageView img_arrow;
	}

	/**
	 * 列表适配器
	 */
	public class listAdapter_search extends WccListAdapter {
		private ViewHolder_search viewHolder;

		public listAdapter_search() {
			super(LayoutInflater.from(UserHistoryRecordActivity.this), null,
					null, 0, showImage);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (data == null) {
				return null;
			}
			if (position < 0 || position >= data.size()) {
				return null;
			}

			// The fields default to empty text when the item is null.
			String keyType = "";
			String description = "";
			String time = "";
			String count = "";
			HotKeyItemInfo info = (HotKeyItemInfo) data.get(position);
			if (info != null) {
				keyType = info.getKeyTypeCN();
				description = info.getDescription();
				time = info.getSearchDay();
				count = info.getCount();
			}
			if (view == null) {
				view = inflater
						.inflate(R.layout.user_searchhistory_item, null);
				viewHolder = new ViewHolder_search();
				viewHolder.layout = (LinearLayout) view
						.findViewById(R.id.usersearchhistory_layout);
				viewHolder.tv_goods_name = (TextView) view
						.findViewById(R.id.tv_usersearchhistory_goodsname);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkbox_usersearchhistory);
				viewHolder.img_arrow = (WccImageView) view
						.findViewById(R.id.img_usersearchhistory_arrows);
				viewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_usersearchhistory_time);
				viewHolder.tv_goods_type = (TextView) view
						.findViewById(R.id.tv_usersearchhistory_goodyype);
				viewHolder.tv_goods_count = (TextView) view
						.findViewById(R.id.tv_usersearchhistory_goodscount);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder_search) view.getTag();
			}

			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			viewHolder.tv_goods_name.setText(info.getHotKey());
			// The count appears in parentheses only when valid, and the description is shown
			// instead of the key type when present.
			if(Validator.isEffective(count))
				viewHolder.tv_goods_count.setText("("+count+")");
			else viewHolder.tv_goods_count.setText("");
			if(Validator.isEffective(description))
				viewHolder.tv_goods_type.setText(description);
			else viewHolder.tv_goods_type.setText(keyType);
			viewHolder.tv_time.setText(time);

			if (isCheckAble) {
				viewHolder.img_arrow.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			} else if (!isCheckAble) {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.img_arrow.setVisibility(View.VISIBLE);
			}
			viewHolder.checkBox.setChecked(listView_search
					.isItemChecked(position + 1));
			return view;
		}
	}
	
	public final class ViewHolder_search {
		private LinearLayout layout;
		public TextView tv_goods_count;
		public TextView tv_goods_name;
		public TextView tv_goods_type;
		public TextView tv_time;
		public CheckBox checkBox;
		public WccImageView img_arrow;
	}
	
	/**
	 * 列表适配器
	 */
	public class listAdapter_express extends WccListAdapter {
		private ViewHolder_express viewHolder;

		public listAdapter_express() {
			super(LayoutInflater.from(UserHistoryRecordActivity.this), null,
					null, 0, showImage);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Returns null for a missing or out-of-range item, as the scan adapter does.
			if (data == null) {
				return null;
			}
			if (position < 0 || position >= data.size()) {
				return null;
			}

			ExpressInfo info = (ExpressInfo) data.get(position);
			if (info == null) {
				return null;
			}
			
			if (view == null) {
				view = inflater
						.inflate(R.layout.user_expresshistory_item, null);
				viewHolder = new ViewHolder_express();
				viewHolder.layout = (LinearLayout) view
						.findViewById(R.id.lL_userexpresshistory_item);
				viewHolder.tv_express_name = (TextView) view
						.findViewById(R.id.tv_userexpresshistory_expressname);
				viewHolder.tv_express_number = (TextView) view
						.findViewById(R.id.tv_userexpresshistory_expressnumber);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkbox_userexpresshistory);
				viewHolder.img_arrow = (WccImageView) view
						.findViewById(R.id.img_userexpresshistory_arrows);
				viewHolder.frame = (FrameLayout) view
						.findViewById(R.id.img_userexpresshistory_frame);
				viewHolder.img_express = (WccImageView) view
						.findViewById(R.id.img_userexpresshistory_item);
				viewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_userexpresshistory_time);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder_express) view.getTag();
			}
			// Uses the same image flow as the scan rows: register the view, try the bitmap, and
			// fall back to the default image.
			if (showImage) {
				imagesnotifyer.putTag(info.toString(), info,
						viewHolder.img_express);
				Bitmap bitmap = info.LoadBitmap(new ImageListener(info));
				viewHolder.frame.setVisibility(View.VISIBLE);
				if (null != bitmap) {
					viewHolder.img_express.setImageBitmap(bitmap);
				} else {
					viewHolder.img_express
							.setImageResource(R.drawable.default_bmp);
				}
			}else{
				viewHolder.frame.setVisibility(View.GONE);
			}
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			viewHolder.tv_express_name.setText(info.getCompanyName());
			viewHolder.tv_express_number.setText("("+info.getExpressId()+")");
			viewHolder.tv_time.setText(info.getExpressDay());

			if (isCheckAble) {
				viewHolder.img_arrow.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			} else if (!isCheckAble) {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.img_arrow.setVisibility(View.VISIBLE);
			}
			// Mirrors the list's checked state at position+1, as the other adapters do.
			viewHolder.checkBox.setChecked(listView_express
					.isItemChecked(position + 1));
			return view;
		}
	}
	
	public final class ViewHolder_express {
		private LinearLayout layout;
		private FrameLayout frame;
		public WccImageView img_express;
		public TextView tv_express_name;
		public TextView tv_express_number;
		public TextView tv_time;
		public CheckBox checkBox;
		public WccImageView img_arrow;
	}

	/**
	 * Rebuilt on each confirm press, so it always carries the current tab's message.
	 */
	AlertDialog.Builder dialog_del;

	/**
	 * Deletes the queued keys for the current tab from the database, then posts DELETE_SUCCESS so
	 * the cached lists are trimmed. If an exception occurs, nothing is posted and the UI is left
	 * unchanged.
	 */
	private void commitDelete() {
		// 在这里调用删除接口
		if (null != DeletekeysList) {
			try {
				switch (curHistoryType) {
				case SCAN_HISTORY:
					DataBaseHelper.getInstance(this).deleteScanHist(
							DeletekeysList);
					break;
				case SEARCH_HISTORY:
					DataBaseHelper.getInstance(this).deleteSearchHist(
							DeletekeysList);
					break;
				case EXPRESS_HISTORY:
					DataBaseHelper.getInstance(this).deleteExpressHist(
							DeletekeysList);
					break;
				}
				Message.obtain(handler, DELETE_SUCCESS).sendToTarget();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Leaves edit mode and redraws the current list. Rows that were checked stay checked in the
	 * list.
	 */
	private void onBack() {
		isCheckAble = false;
		btn_edit.setText("删除记录");
		btn_back.setVisibility(View.GONE);

		if (curHistoryType == SCAN_HISTORY && adapter_scan != null) {
			adapter_scan.notifyDataSetChanged();
		} else if (curHistoryType == SEARCH_HISTORY && adapter_search != null) {
			adapter_search.notifyDataSetChanged();
		}else if (curHistoryType == EXPRESS_HISTORY && adapter_express != null) {
			adapter_express.notifyDataSetChanged();
		}
		tv_title_name.setText("历史记录");
	}

	/**
	 * Returns true when not in edit mode, letting the caller continue the back action; in edit
	 * mode it leaves that mode and returns false.
	 */
	public boolean onBackKeyPressed() {
		boolean flag = false;
		if (!isCheckAble) {
			flag = true;
		} else {
			onBack();
			flag = false;
		}
		return flag;
	}


	/**
	 * Posts CLOSE_DIALOG with info.toString(), the key the adapters used with putTag, so the
	 * handler updates that item's view.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble info){
			this.info = info;
		}
		@Override
		public void OnImageUpdate() {
			if (info!=null) HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG,  info.toString());			
		}
	}

	/**
	 * Parses the tab id into a history type and switches only when the tapped tab differs from the
	 * current one, which avoids reloading or redrawing the tab already shown.
	 */
	class HistoryTabClickListener extends WccTabBar.TabClickListener{
		protected HistoryTabClickListener(WccTabBar tabbar, String tabId) {
			// WccTabBar.TabClickListener is an inner class, so it is built through the tab bar
			// instance.
			tabbar.super(tabId);
		}
		@Override
		public void showContent(String tabId) {
			int tabType =  DataConverter.parseInt(tabId);
			if(curHistoryType != tabType){
				curHistoryType = tabType;
				showHistoryContents();
			}
		}
	}
}
