/*
 * Runs the app's main screen: a bottom tab bar switches among home, history and account fragments
 * in one container, beside a slide-out side drawer and entry points to scanning and the shopping
 * cart. Most cross-screen events arrive as messages on a static Handler built in onCreate, which
 * switches tabs, toggles the drawer, and reacts to version checks, network readiness, location and
 * push tags. The chosen tab is kept in mainWhich and applied by showContent, which only does work
 * when it differs from lastWhich, so callers reset lastWhich to -1 to force a refresh. Static
 * helpers let other screens send the user to the login screen.
 */
package com.cydalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.baidupush.BaiduPushTagManager;
import com.cydalia.baidupush.BaiduPushUtils;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExtFuncConfigInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.VersionInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fragment.AccountFragment;
import com.cydalia.fragment.HomeDrawerFragment;
import com.cydalia.fragment.NewHomeFragment;
import com.cydalia.fragment.UserHistoryRecordFragment;
import com.cydalia.more.AboutWccActivity;
import com.cydalia.more.FeedbackActivity;
import com.cydalia.more.SettingActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.scan.DecodeResultProcessor;
import com.cydalia.scan.ScanFragment;
import com.cydalia.scan.WccBarcode;
import com.cydalia.shopping.ShoppingExpandableListActivity;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccShoppingCartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity {
	
	private static final String TAG="MainActivity";

	/**
	 * Message codes for mainHandler that simulate a tap on the matching tab button, so that tab's
	 * click logic runs as if the user pressed it.
	 */
	public static final int PressUserCenter = 101;
	public static final int PressHome = 102;
	public static final int PressHistory = 103;
	
	/**
	 * Holds one of the ID_* values; it is saved under "mainWhich" in onSaveInstanceState and read
	 * back in onCreate, so a recreated activity reopens the same tab.
	 */
	private int mainWhich; // 当前fragment id

	
	/**
	 * Static so other screens can post here; every onCreate replaces it and onDestroy sets it to
	 * null, so getInstance() and getHandler() can return null and callers must not assume a live
	 * activity.
	 */
	private static Handler mainHandler;

	/** The main screen's handler, to which the push receiver reports its binding and tags. */
	public static Handler getInstance() {
		return mainHandler;
	}

	private WccApplication app;

	private Context context = this;
	/**
	 * Tags are the fragments' class names, which lets selected() look a fragment up and also build
	 * it with Fragment.instantiate from the same string.
	 */
	private final String TAG_HOME = NewHomeFragment.class.getName();
	private final String TAG_HISTORY = UserHistoryRecordFragment.class.getName();
	private final String TAG_USERCENTER = AccountFragment.class.getName();
    

	private ImageTextView btn_home;
	private ImageTextView btn_usercenter;
	private ImageTextView btn_history;
	private ImageTextView itvShopping;

	private FrameLayout fL_scan; // 扫一扫
	
	private HomeDrawerFragment drawerFragment;
	private UserHistoryRecordFragment historyFragment;

	private WccShoppingCartView wccshoppingcartview;

	private String scan_result;
	private String scan_type;

	/**
	 * The tab last applied by showContent; -1 matches no tab, so setting it forces the next
	 * showContent to switch fragments.
	 */
	private int lastWhich;
	public static final int ID_HOME = 0;
	public static final int ID_USERCENTER = 1;
	public static final int ID_HISTORY = 2;
	public static final int ID_SHOPPING = 4;

	public static final int kScanRequestCode = 0;
	public static final int kTabRequestCode = 1;

	/**
	 * True when the activity was rebuilt from saved state; the minor version-update toasts are
	 * then suppressed.
	 */
	private boolean isRestore = false;
	/**
	 * True between onResume and onPause/onStop; a TabChanged that arrives while it is false only
	 * records the tab, and onResume shows it later.
	 */
	private boolean resumed = false;
	/**
	 * Raised only around the simulated history tap for PressHistory, so showContent skips the
	 * history access report for that tap.
	 */
	private boolean isCartClick = false;
	/**
	 * Latches to true once the city-mismatch dialog has been shown or city alerts are off, so the
	 * dialog appears at most once per activity instance.
	 */
	boolean noNeedShowCityAsynedAlertDlg = false;

	private boolean drawerShowing = false;
	/**
	 * Armed by the first back press on home and cleared by a timer two seconds later; a second
	 * press while it is armed exits.
	 */
	private Boolean isExit = false;
	/**
	 * The activity's hash code as text, sent as MapKey with the custom-store upload request.
	 */
	private String key;

	private BroadcastReceiver mScreenActionReceiver; // 屏幕休眠的广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().setBackgroundDrawable(null);
		key = "" + this.hashCode();
		// init must run first because it reads the scan extras and sets isRestore, which the
		// handler and checkUpdate both consult.
		init(savedInstanceState);
		findViews();
		setListeners();
		if (savedInstanceState != null) {
			mainWhich = savedInstanceState.getInt("mainWhich");
		} else {
			mainWhich = ID_HOME;
		}
		// -1 forces the showContent call in onResume to attach the fragment for mainWhich; for
		// home this is 0, and -1 != 0.
		lastWhich = -1;
		getMAX_WIDTH();// 获取分辨率宽度

		// Created before anything below posts to it. Each case is keyed by msg.what, and any
		// exception thrown while handling a message is caught and dropped.
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.CityChanged: // 城市已切换，通知应用
						// A city switch is passed on to the app handler as TurnToForeground.
						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.TurnToForeground);
						break;
					case MessageConstant.ClickHomeDrawer: // 打开或关闭侧边栏
						startDrawer();
						break;
					// arg1 carries the target ID_* tab. When the activity is resumed, an arg2 of 0
					// calls showContent(false) and any other value calls showContent(true); when
					// it is not resumed, only mainWhich is stored and onResume applies it.
					case MessageConstant.TabChanged: // 显示指定页面
						if (drawerShowing) {
							hideDrawer();
						}
						mainWhich = msg.arg1;
						lastWhich = -1;
						if (resumed) {
							if (msg.arg2 == 0) {
								showContent(false);
								btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context,"UserCenter"));
								break;
							} else {
								showContent(true);
							}
						}
						btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context,"UserCenter"));
						break;
					case MessageConstant.APPLICATION_CLOSE:
						OnCloseAllActivity();
						break;

					case MessageConstant.VersionUpdate_BugFix:
						if (!isRestore) {
							Toast.makeText(getApplicationContext(), "我查查发布了最新补丁包, 可手动更新", Toast.LENGTH_LONG).show();
						}
						break;
					case MessageConstant.VersionUpdate_Manual:
						if (!isRestore) {
							Toast.makeText(getApplicationContext(), "我查查发布了最新升级包, 欢迎体验新功能, 可手动更新", Toast.LENGTH_LONG).show();
						}
						break;
					case MessageConstant.VersionUpdate_Develop:
						if (!isRestore) {
							Toast.makeText(getApplicationContext(), "我查查Android开发小组发布了最新测试包, 可手动更新", Toast.LENGTH_LONG).show();
						}
						break;
					// Opens the updater in forced mode; unlike the other version cases, this one
					// is not suppressed after a restore.
					case MessageConstant.VersionUpdate_Force: // 强制升级
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, UpdateVersionActivity.class);
						intent.putExtra("forceUpdate", true);
						intent.putExtra("checkAgain", false);
						startActivity(intent);
						break;
						
					// Runs once the network is usable. It warns if the native barcode library
					// failed to load, checks for a new version, starts or stops push, and for a
					// logged-in user uploads the saved custom store ids.
					case MessageConstant.NetReady: // 网络就绪
						if(!WccBarcode.isLibOk){
			            	Toast.makeText(getApplicationContext(), "库加载失败，请卸载重装。如果还不行，请使用手动输入方式查询条码！",Toast.LENGTH_LONG).show();
			            }
						checkUpdate();
						initBaiduPush();
						if(WccConfigure.getIsUserLogin(context)) {
							updateCustomStoresToServer();
						}
						break;
					case MessageConstant.PayPhoneChanged:
						// The drawer's recharge entry is shown only when the config's pay-phone
						// flag is 1 and the build's distribution channel is not the one excluded
						// here.
						if (((WccApplication) getApplication()).getDataProvider().getExtFuncConfig().getPayPhone() == 1 && !WccConstant.dist.equals("s_moto_2012")) {
							if(drawerFragment != null){
								drawerFragment.setRechargeVisible(true);
							}
						} else {
							if(drawerFragment != null){
								drawerFragment.setRechargeVisible(false);
							}
						}
						break;
			        case MessageConstant.UserDataChanged:
						btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context,"UserCenter"));
			        	break;
			        case PressUserCenter:
			        	btn_usercenter.performClick();
			        	break;
			        case PressHome:
			        	btn_home.performClick();
			        	break;
			        // performClick runs the listener synchronously, so isCartClick is true exactly
			        // while showContent runs for this tap.
			        case PressHistory:
				        isCartClick = true;
				        btn_history.performClick();
				        isCartClick = false;
				        break;
				        
					// Restarts the periodic location runnable on the application context.
					case MessageConstant.LocationMsg.LocationPeriodOnTime:
						HardWare.getInstance(getApplicationContext()).startLocationRunnable(getApplicationContext());
						break;
					// Posted once at the end of onCreate and again after a location is parsed; it
					// shows the switch-city dialog when the selected city does not match the
					// located one.
					case MessageConstant.LocationMsg.AddrParseSuccessed: // 检测城市是否与定位城市一致
						if(!DataProvider.getInstance(context).isCitySyned()){
							ShowCityAsynedAlert();
						}
						break;
					case 16720780:
						// Asks the push tag manager to fetch its tags.
						BaiduPushTagManager.getInstance(context).requestTags();
						break;
					case 16720783:
						// msg.obj must be an ArrayList<String> of tags; they are stored first, and
						// then the common tags and the city tag are set, in that order.
						@SuppressWarnings("unchecked")
						ArrayList<String> arrayList = (ArrayList<String>)msg.obj;
						BaiduPushTagManager.getInstance(context).fillAllTags(arrayList);
						BaiduPushTagManager.getInstance(context).setCommonTags();//设置一般tag
						setBaiduPushCityTag();//设置城市Tag
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}
		};
		//设置Handler,准备后面的作用
		HardWare.getInstance(context).RegisterHandler(mainHandler, this.hashCode());
		// If the network became ready before this handler existed, the app's flag is reset and the
		// NetReady work is replayed here so it is not lost.
		if(app.isNetReady()) {
			app.resetNetReady();
			HardWare.sendMessage(mainHandler, MessageConstant.NetReady);
		}
		// Places the side drawer fragment before any push message or scan result is handled.
		setContentForHide();
		startSpecifiedAct(getIntent());
		// A scan result passed in the launch intent is processed right away; its presence also
		// makes checkUpdate skip the version check.
		if (scan_result != null) {
			DecodeResultProcessor processor = new DecodeResultProcessor(this);
			processor.process("", scan_result, scan_type, null, -1);
		}
		// send report
		WccReportManager.getInstance(this).addReport(this, "Access", "Index", null);
		
		//注册屏幕休眠时的操作
		try {
			// ACTION_SCREEN_OFF is delivered only to receivers registered at run time, so the
			// receiver is registered here and unregistered in onDestroy. On screen off it resets
			// the screen-off elapsed time and sends SleepDown to the app handler and the scanner's
			// capture handler.
			if (mScreenActionReceiver == null) {
				mScreenActionReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							HardWare.resetScreenOffElapseTime();
							HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.SleepDown);
							HardWare.sendMessage(ScanFragment.captureHandler, MessageConstant.SleepDown);
						}
					}
				};
				registerReceiver(mScreenActionReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HardWare.sendMessage(mainHandler, MessageConstant.LocationMsg.AddrParseSuccessed);// 开始自动检测城市是否正确

		final String appName = getString(R.string.app_name);
		// If no desktop shortcut exists, offers to create one that points at StartupActivity;
		// choosing no just closes the dialog.
		boolean flag = WccApplication.isShortcutInstalled(MainActivity.this);//是否存在快捷方式
		if(!flag){
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			OnClickListener listener = new OnClickListener() {
				public void onClick(View v) {
					WccApplication.addShortcutToDesktop(MainActivity.this, StartupActivity.class, appName, R.drawable.icon);
					dialog.dismiss();
				}
			};
			String title = "是否为此应用创建桌面快捷方式";
			String message = null;
			String msgPositive = "是";
			String msgNegative = "否";
			HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, listener, null);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mainWhich", mainWhich);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void init(Bundle savedInstanceState) {
		app = (WccApplication) getApplication();
		if (savedInstanceState != null) {
			isRestore = true;
		} else {
			isRestore = false;
		}

		Intent intent = getIntent();
		scan_result = intent.getStringExtra("scan_result");
		scan_type = intent.getStringExtra("result_type");
		
		// Marks the app as running again, since OnCloseAllActivity marks it stopped.
		app.setAppStop(false);
	}

	private void findViews() {
		btn_home = (ImageTextView) findViewById(R.id.main_home);
		btn_usercenter = (ImageTextView) findViewById(R.id.main_usercenter);
		fL_scan = (FrameLayout) findViewById(R.id.fL_scan);
		btn_history = (ImageTextView) findViewById(R.id.main_history);
		itvShopping = (ImageTextView) findViewById(R.id.main_shopping);
		btn_home.setSingleLine();
		btn_usercenter.setSingleLine();
		btn_history.setSingleLine();
		itvShopping.setSingleLine();

		fLDrawer = (FrameLayout) findViewById(R.id.fL_drawer);
		rLShow = (RelativeLayout) findViewById(R.id.rL_show);
		lLTransparent = (LinearLayout) findViewById(R.id.lL_transparent);

		// Offsets the drawer container by 70/320 of the screen width; for a width of 720 this is
		// 720*70/320 = 157 pixels after integer division.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer.getLayoutParams();
		marginLeft = (screenWidth * 70) / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);

		wccshoppingcartview = (WccShoppingCartView) findViewById(R.id.wccshoppingcart);
		wccshoppingcartview.setImgShoppingCartVisibility(View.GONE);
	}

	private void setListeners() {

		// Home resets lastWhich, so tapping it always reruns showContent; the other tabs do
		// nothing when they are already selected.
		btn_home.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				lastWhich = -1;
				mainWhich = ID_HOME;
				showContent(true);
			}
		});

		btn_usercenter.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mainWhich != ID_USERCENTER) {
					mainWhich = ID_USERCENTER;
					showContent(true);
				}
			}
		});

		btn_history.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					System.gc();
				} catch (Exception e) {
				}
				if (mainWhich != ID_HISTORY) {
					mainWhich = ID_HISTORY;
					showContent(true);
				}
			}
		});

		// Tells the history fragment not to reload before opening the cart list with fromtype 1,
		// then logs a click report.
		itvShopping.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (historyFragment != null) {
					historyFragment.setNeedReload(false);
				}
				Intent intent = new Intent(context, ShoppingExpandableListActivity.class);
				intent.putExtra("fromtype", 1);
				startActivity(intent);
				WccReportManager.getInstance(MainActivity.this).addReport(context,"click.cart", "Index", null);
			}

		});
		
		// The cart badge view forwards its taps to the shopping tab button, so both entry points
		// share one code path.
		wccshoppingcartview.setListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itvShopping.performClick();
			}
		});

		// An OutOfMemoryError while starting the scanner is caught and shown as a low-memory
		// toast; the scan access report is sent either way.
		fL_scan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, BarcodeScanActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
				WccReportManager.getInstance(context).addReport(context, "Access", "Scan", null);
			}
		});

		// Touches on the content and on the transparent overlay go to the activity's touch
		// handler, which drives the drawer.
		rLShow.setOnTouchListener(this);
		lLTransparent.setOnTouchListener(this);
	}

	/**
	 * Replaces the drawer container with a fresh HomeDrawerFragment. commitAllowingStateLoss
	 * avoids an exception if state was already saved, but the commit is then not kept in that
	 * saved state.
	 */
	private void setContentForHide() {
		drawerFragment = new HomeDrawerFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_drawer, drawerFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shows the current tab (a no-op if it is already shown), refreshes the cart count badge, and
	 * shows a warning toast when initProvider returns false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		showContent(true);
		wccshoppingcartview.setNumber(DataBaseHelper.getInstance(context).getShoppingCartNum()+"");
		rLShow = (RelativeLayout) findViewById(R.id.rL_show);
		boolean signature = ((WccApplication) getApplication()).initProvider();
		if (!signature) {
			Toast.makeText(this, "您安装的不是正版我查查, 建议您立即停止使用。请您从正规应用商店或我查查官网下载！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here so that TabChanged messages received in the background are deferred to
		// onResume.
		resumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;

	}

	/**
	 * Uses getIsNewest to decide how to announce a version: any value but 2 counts as new, and a
	 * forced download overrides everything else. Codes 1 and 3 post toast messages. Code 0 either
	 * opens the updater directly (auto update on and the channel not excluded) or posts the
	 * manual-update toast. Code 2 deletes any downloaded update packages. Example: ret 0 with auto
	 * update off posts VersionUpdate_Manual and marks the drawer's More entry as new.
	 */
	public void checkUpdate() {
		try {
			if (scan_result == null) {
				VersionInfo versioninfo = DataProvider.getInstance(context).getVersionInfo();
				if (versioninfo != null) {
					boolean hasNew = false;
					int ret = versioninfo.getIsNewest();
					if (ret != 2 && versioninfo.getIsNeedForceDown()) {
						HardWare.sendMessage(mainHandler, MessageConstant.VersionUpdate_Force);
					} else {
						// For this one distribution channel the result is treated as 2, so no
						// prompt appears and leftover packages are removed.
						if (WccConstant.dist.equals("s_samsung_2012")) {
							ret = 2;
						}
						if (ret == 1) {
							HardWare.sendMessage(mainHandler, MessageConstant.VersionUpdate_BugFix);
						} else if (ret == 3) {
							HardWare.sendMessage(mainHandler, MessageConstant.VersionUpdate_Develop);
						} else if (ret == 0) {
							if (!WccConstant.dist.equals("f_gionee_2012") && WccConfigure.getAutoUpdate(context)) {// 如果开启了自动升级
								Intent intent = new Intent();
								intent.setClass(this, UpdateVersionActivity.class);
								intent.putExtra("forceUpdate", false);
								intent.putExtra("checkAgain", false);
								startActivity(intent);
							} else {
								HardWare.sendMessage(mainHandler, MessageConstant.VersionUpdate_Manual);
							}
						} else {
							FileManager.deleteFile(FileManager.getRootEx() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
							FileManager.deleteFile(FileManager.getRootIn() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
							FileManager.deleteFile(FileManager.getRootIn() + "update.apk");
						}
					}
					// This runs after the channel override, so a forced update still counts as new
					// while the overridden channel does not.
					if (ret != 2) {
						hasNew = true;
					}
					if(drawerFragment != null){
						drawerFragment.setMoreHasNew(hasNew);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the stored custom store ids to the app handler as a RequireData request of type 317;
	 * nothing is sent when the list is null or empty.
	 */
	private void updateCustomStoresToServer(){
		List<String> storeIds = DataBaseHelper.getInstance(context).getCustomStoreIds();
		if(storeIds != null && storeIds.size() > 0){
			String jsonarray = makeJsonArray(storeIds);
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key);
			mapArgs.put("DataType", 317);
			mapArgs.put("Stids", jsonarray);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}
	
	/**
	 * Builds a JSON array holding one object per id, with the id as stid and op set to 0; for
	 * example, ids 12 and 34 give two objects. Returns null if building fails, and the request
	 * then carries a null Stids.
	 */
	private String makeJsonArray(List<String> storeIds){
		String json = null;
		try {
			JSONArray dataArray = new JSONArray();
			int size = storeIds.size();
			for (int i = 0; i < size; i++) {
				String id = storeIds.get(i);
				JSONObject obj = new JSONObject();
				obj.put("stid", id);
				obj.put("op", 0);
				dataArray.put(obj);
			}
			json = dataArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Refreshes the account tab's update mark on every call, but switches fragments only when
	 * mainWhich differs from lastWhich. Each tab case shows its own fragment, hides the other two
	 * and logs a report; the shopping id hides all three and shows none. The tab buttons'
	 * selection states are updated last.
	 */
	private void showContent(boolean shouldFree) {
		
		btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context,"UserCenter"));
		
		if (lastWhich != mainWhich) {
			lastWhich = mainWhich;
			switch (mainWhich) {
			case ID_HOME:
				
				selected(TAG_HOME);
				unSelected(TAG_HISTORY);
				unSelected(TAG_USERCENTER);
				WccReportManager.getInstance(context).addReport(context,"Click.index", "Index",null);
				break;
				
			case ID_HISTORY:
				// The history fragment is kept so that the back key and the cart button can reach
				// it.
				historyFragment = (UserHistoryRecordFragment) selected(TAG_HISTORY);

				unSelected(TAG_HOME);
				unSelected(TAG_USERCENTER);
				
				if(!isCartClick) {
					WccReportManager.getInstance(this).addReport(context, "Access", "History", null);
				}
				break;
				
			case ID_USERCENTER:
				// Each switch to the account tab requests page 1 of data type 90 from the app
				// handler, keyed by this activity and the type.
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("MapKey", this + "@" + 90);
				mapArgs.put("DataType", 90);
				mapArgs.put("PageNum", "1");
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
				
				selected(TAG_USERCENTER);
				unSelected(TAG_HISTORY);
				unSelected(TAG_HOME);
				WccReportManager.getInstance(context).addReport(context, "Access", "Profile",null);
				break;

			case ID_SHOPPING:
				unSelected(TAG_HOME);
				unSelected(TAG_HISTORY);
				unSelected(TAG_USERCENTER);
				break;

			default:
				break;
			}
			showTitle(mainWhich);
		}
	}

	/**
	 * Looks the fragment up by tag. If it is absent, it is built from the tag as a class name and
	 * added to the content container; if it is detached, it is reattached; otherwise it is
	 * unhidden. The fragment is returned even if the commit throws.
	 */
	private Fragment selected(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(context, tag);
			fragmentTransaction.add(R.id.main_content, fragment, tag);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		} else {
			if (fragment.isDetached()) {
				fragmentTransaction.attach(fragment);
			} else {
				fragmentTransaction.show(fragment);
			}
		}
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
		return fragment;
	}

	/**
	 * Hides the tagged fragment if it exists; when it does not, the empty transaction is still
	 * committed.
	 */
	private void unSelected(String tag) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				fragmentTransaction.hide(fragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showBtnShoppingTabview() {
		if (mainWhich == ID_SHOPPING) {
			itvShopping.setSelected(true);
		} else {
			itvShopping.setSelected(false);
		}
	}

	private void showHomeTabview() {
		if (mainWhich == ID_HOME) {
			btn_home.setSelected(true);
		} else {
			btn_home.setSelected(false);
		}
	}

	private void showUsercenterTabview() {
		if (mainWhich == ID_USERCENTER) {
			btn_usercenter.setSelected(true);
		} else {
			btn_usercenter.setSelected(false);
		}
	}

	private void showHistoryTabview() {
		if (mainWhich == ID_HISTORY) {
			btn_history.setSelected(true);
		} else {
			btn_history.setSelected(false);
		}
	}

	/**
	 * Each tab button is marked selected only when mainWhich equals its id, so exactly one button
	 * is highlighted, or none for an unknown id.
	 */
	private void showTitle(int tabId) {
		showHomeTabview();
		showUsercenterTabview();
		showHistoryTabview();
		showBtnShoppingTabview();
	}
	
	public static Handler getHandler() {
		return mainHandler;
	}

	/**
	 * A negative left margin on the content layout means the content has slid left to reveal the
	 * drawer.
	 */
	public static boolean getIsShowDrawer() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rLShow.getLayoutParams();
		return layoutParams.leftMargin < 0;
	}

	private void hideDrawer() {
		drawerShowing = false;
		new AsynMove().execute(new Integer[] { SPEED });
	}

	/**
	 * Toggles the drawer from the content's current margin: at zero or more, the content slides
	 * left with -SPEED and the open is reported; otherwise it slides back with SPEED.
	 */
	private void startDrawer() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rLShow.getLayoutParams();
		if (layoutParams.leftMargin >= 0) {
			drawerShowing = true;
			new AsynMove().execute(new Integer[] { -SPEED });
			WccReportManager.getInstance(context).addReport(context, "Access.Icon", "Index", null);
		} else {
			drawerShowing = false;
			new AsynMove().execute(new Integer[] { SPEED });
		}
	}

	/**
	 * Marks the app stopped, unregisters the handler registered under this activity's hash code in
	 * onCreate, and stops the download service. It then asks the app handler to delete temporary
	 * audio and sends it one further message code.
	 */
	private void OnCloseAllActivity() {
		try {
			app.setAppStop(true);

			HardWare mhardWare = HardWare.getInstance(context);
			mhardWare.UnRegisterHandler(this.hashCode());

			Intent mintent = new Intent();
			mintent.setAction("com.cydalia.service.action.DownLoadSERVICE");
			// Setting the package makes the action-only service intent explicit, which newer
			// Android versions require for stopService.
			mintent.setPackage(getPackageName());
			stopService(mintent);

			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.DeleteTmpAudios);
			HardWare.sendMessage(WccApplication.getHandler(), 16720689);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a message code to the app handler and finishes the activity, then performs the common
	 * shutdown steps.
	 */
	private void exit() {
		HardWare.sendMessage(WccApplication.getHandler(), 16720687);
		finish();
		OnCloseAllActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AddMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		applyMenuChoice(item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * applyMenuChoice matches on these ids: 1 help, 2 settings, 3 feedback, 4 update, 5 about, 6
	 * exit. The update item is left out for distribution channels that disable updating.
	 */
	private void AddMenu(Menu menu) {
		MenuItem item0 = menu.add(0, 1, 0, getString(R.string.MenuHelp));
		MenuItem item1 = menu.add(0, 3, 0, getString(R.string.MenuFeedBack));
		if(!WccConstant.checkSpecialDistNoUpdate()){
			menu.add(0, 4, 0, getString(R.string.MenuUpdate)).setIcon(R.drawable.menu_update);
		}
		MenuItem item3 = menu.add(0, 2, 0, getString(R.string.MenuSetting));
		MenuItem item4 = menu.add(0, 5, 0, getString(R.string.MenuAbout));
		MenuItem item5 = menu.add(0, 6, 0, getString(R.string.MenuExit));
		
		item0.setIcon(R.drawable.menu_help);
		item1.setIcon(R.drawable.menu_feedback);
		item3.setIcon(R.drawable.menu_setting);
		item4.setIcon(R.drawable.menu_about);
		item5.setIcon(R.drawable.menu_exit);
	}

	private void applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Help is a bundled HTML asset opened in the app's web view.
			HardWare.startWccWebView(context, "file:///android_asset/wcc_help.html");
			break;
		case 2:
			Intent intent = new Intent(context, SettingActivity.class);
			startActivity(intent);
			break;
		case 3:
			Intent feedbackintent = new Intent(context, FeedbackActivity.class);
			startActivity(feedbackintent);
			break;
		case 4:
			Intent updateIntent = new Intent(context, UpdateVersionActivity.class);
			updateIntent.putExtra("forceUpdate", false);
			// checkAgain true asks the updater to query again; the automatic paths pass false.
			updateIntent.putExtra("checkAgain", true);
			startActivity(updateIntent);
			break;
		case 5:
			Intent mintent = new Intent(context, AboutWccActivity.class);
			mintent.putExtra("action", "about");
			startActivity(mintent);
			break;
		case 6:
			exit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a login prompt toast and opens the login screen, passing isBack and need_getUserinfo
	 * as need_back and need_getuserinfo.
	 */
	public static void loginFirst(Activity context, boolean isBack, boolean need_getUserinfo) {
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, WccLoginActivity.class);
		intent.putExtra("need_back", isBack);
		intent.putExtra("need_getuserinfo", need_getUserinfo);
		context.startActivity(intent);
	}
	
	/** The newer screens' ask to log in first (loginFirst, the user's information fetched after). */
	public static void showLogin(Activity activity, boolean isBack) {
		loginFirst(activity, isBack, true);
	}

	/** The newer screens' forms of a lost login: loginException without the exchange flag. */
	public static void showLogin(Activity activity, boolean isFinish, boolean isBack, boolean need_getUserInfo) {
		loginException(activity, isFinish, isBack, need_getUserInfo, false);
	}

	/**
	 * Behaves the same as the four-argument showLogin.
	 */
	public static void openLogin(Activity activity, boolean isFinish, boolean isBack, boolean need_getUserInfo) {
		loginException(activity, isFinish, isBack, need_getUserInfo, false);
	}

	/**
	 * Also behaves the same as the four-argument showLogin.
	 */
	public static void open(Activity activity, boolean isFinish, boolean isBack, boolean need_getUserInfo) {
		loginException(activity, isFinish, isBack, need_getUserInfo, false);
	}

	/**
	 * Logs the user out before opening the login screen, always with need_back true; the caller is
	 * not finished.
	 */
	public static void loginException(Context context) {
		Toast.makeText(context, "登录异常,请重新登录!", Toast.LENGTH_SHORT).show();
		WccConfigure.setUserLoginOut(context);
		Intent intent = new Intent(context, WccLoginActivity.class);
		intent.putExtra("need_back", true);
		context.startActivity(intent);
	}
	
	/**
	 * Logs the user out, opens the login screen with the given flags, and finishes the calling
	 * activity when isFinish is set.
	 */
	public static void loginException(Activity activity,boolean isFinish,boolean isBack, boolean need_getUserInfo,boolean exchangeFlag){
		HardWare.ToastShort(activity, "登录异常,请重新登录!");
		WccConfigure.setUserLoginOut(activity);
		Intent intent = new Intent(activity, WccLoginActivity.class);
		intent.putExtra("need_back", isBack);
		intent.putExtra("need_getuserinfo", need_getUserInfo);
		intent.putExtra("flag_exchange", exchangeFlag);
		activity.startActivity(intent);
		if(isFinish) {
			activity.finish();
		}
	}
	
	private void initBaiduPush() {
		ExtFuncConfigInfo info = DataProvider.getInstance(context).getExtFuncConfig();
		// Push runs only when the user allows notifications and the server config enables it;
		// otherwise it is stopped, so a later NetReady can turn it off.
		if(WccConfigure.getIsNotificationReceivable(context) && info.isOpenPush()) {
			BaiduPushUtils.startBaiduPush(context);//启动百度消息推送
		} else {
			BaiduPushUtils.stopBaiduPush(context);//停止百度消息推送
		}
	}
	/**
	 * Prefers the located city name and falls back to the selected one, then sets the push city
	 * tag to that city's id; an unknown name sets no tag.
	 */
	private void setBaiduPushCityTag() {
		String cityName;
		String location_cityname = HardWare.getInstance(app).getLocationCity();
		if(location_cityname != null){
			cityName = location_cityname;
		}else{
			cityName = WccConfigure.getSelectedCityName(context);
		}
        CityInfo cityInfo = CityDataHelper.getInstance(app).GetCityInfoByName(cityName);
        if(cityInfo != null){
        	BaiduPushTagManager.getInstance(context).setTagCity(cityInfo.getId());
        }
	}
	
	/**
	 * A pending forced update takes priority; otherwise the intent's PushMessage extra, which may
	 * be absent, goes to the banner click handler.
	 */
	private void startSpecifiedAct(Intent intent) {
		if(intent != null) {
			//如果版本更新强制升级
			VersionInfo versioninfo = DataProvider.getInstance(context).getVersionInfo();
			if (versioninfo != null && (versioninfo.getIsNewest() != 2 && versioninfo.getIsNeedForceDown())) {
				HardWare.sendMessage(mainHandler, MessageConstant.VersionUpdate_Force);
			} else {
				MediaInfo pushMessage = intent.getParcelableExtra("PushMessage");
				BaseActivity.onBannerBarClick(context, pushMessage, AdvertisementManager.AdvType.PushMessage);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent.
		setIntent(intent);
		startSpecifiedAct(intent);
	}
	
	/**
	 * Shows the switch-city dialog only when a city for the location is known and city alerts are
	 * on. Choosing switch sets the selected city from the location and, on success, sends
	 * CityChanged through HardWare; on failure it asks the user to choose the city manually.
	 */
	private void ShowCityAsynedAlert(){
		CityInfo info = DataProvider.getInstance(context).getCityByLocation();
		noNeedShowCityAsynedAlertDlg = noNeedShowCityAsynedAlertDlg || ! WccConfigure.getIsCityAlertable(context);
		if(info != null && ! noNeedShowCityAsynedAlertDlg) {
			noNeedShowCityAsynedAlertDlg = true;
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			
			OnClickListener yesListener = new OnClickListener() {
				public void onClick(View v) {
					if(DataProvider.getInstance(context).setSelectedCityByLocationCity()) {
						HardWare.getInstance(context).sendMessage(MessageConstant.CityChanged);
					} else {
						HardWare.ToastShort(context, "抱歉!自动切换失败,请您手工选择城市!");
					}
					dialog.dismiss();
				}
			};
			OnClickListener noListener = new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			
			String title = "切换城市";
			String message = "GPS/基站定位到您当前在" + HardWare.getInstance(context).getLocationCity() + ", 需要切换吗？";
			String msgPositive = this.getResources().getString(R.string.button_switch);
			String msgNegative = "取消";
			
			HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, yesListener, noListener);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Unregistering throws if the receiver was never registered, and that is caught. Clearing
	 * mainHandler makes the static lookups return null from then on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mScreenActionReceiver);
			mScreenActionReceiver = null;
		} catch (Exception e) {
		}
		mainHandler = null;
	}
	
	/**
	 * The Timer runs its task on a background thread after 2000 ms; the first back press arms
	 * isExit, and a second press within that window exits.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次退出我查查", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			exit();
		}
	}
	
	/**
	 * Back closes an open drawer first. On the history tab, the fragment handles it and the screen
	 * returns home if it did; on any other non-home tab, it returns home; on home, it goes through
	 * the double-press exit. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (lLTransparent.getVisibility() == View.VISIBLE) {
				startDrawer();
			}else{
				if(mainWhich == ID_HISTORY){
					if(historyFragment != null){
						// When the history fragment reports that it handled back, the activity
						// switches to home.
						boolean handled = historyFragment.onBackPressed();
						if(handled){
							// An arg2 of 0 makes the handler call showContent(false) when the
							// activity is resumed.
							HardWare.sendMessage(mainHandler, MessageConstant.TabChanged,ID_HOME,0,null);
						}
					}
				}else if(mainWhich != ID_HOME) {
					HardWare.sendMessage(mainHandler, MessageConstant.TabChanged,ID_HOME,0,null);
				} else { 
					exitBy2Click();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
