/*
 * Shows a splash screen and then a usage notice before handing off through loadHelp(1) and
 * finishing. When started with a "cur_url" extra, it instead only shows that page in a web view.
 * onCreate builds the views and a background thread that prepares its own Looper and waits about
 * one second. If info is set, that thread swaps in a flash image through mainHandler on the UI
 * thread, waits about 1.5 seconds more, then either finishes (if the user left) or shows the
 * notice and loops. The two waits use the thread object as their monitor, so a touch or onPause
 * can wake them early through notifyAll.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.datacenter.FestivalFlashInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;

public class StartupActivity extends WccActivity {
	
	 /**
	  * Background splash thread and also the monitor its waits use; it stays null on the web view
	  * path.
	  */
	 private Thread mSplashThread;
     
     /**
      * Set by stop() when the screen is paused before the hand-off; read after the second wait to
      * finish instead of showing the notice.
      */
     private boolean userStop;
		
	@SuppressWarnings("unused")
	private final String TAG = "StartupActivity";
	
	private WccApplication app;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no such
	 * screen is alive.
	 */
	private static StartupActivity instance;

	// Set by the oldest layer's screens: whether the page shown here is to be cleared on return
	// (nothing reads it).
	public static boolean isWebviewNeededClear;

	public static StartupActivity getInstance() {
		return instance;
	}

	// No running screen takes a page to load: callers start this screen with "cur_url" themselves.
	public static Handler getWebViewHandler() {
		return null;
	}

	// The web view that shows the page of "cur_url"; no buttons to update after a page, nor a buy
	// handler to tell of a store's answer.
	public android.webkit.WebView webview;
	public Handler btnHandler;

	public Handler getBuyHandler() {
		return null;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		instance = this;

		// A page of the oldest layer: shown in the web view, through the layer's web view client
		String url = getIntent().getStringExtra("cur_url");
		// With a page to show, no splash setup runs and mSplashThread stays null, which is why
		// onPause, onTouchEvent and onKeyDown check webview first.
		if (url != null) {
			webview = new android.webkit.WebView(this);
			webview.setWebViewClient(new com.cydalia.util.GekeWebViewClient(this));
			setContentView(webview);
			webview.loadUrl(url);
			return;
		}

		// 页面布局
		setContentView(R.layout.startup);
		getWindow().setBackgroundDrawable(null);

		// Preference key recording whether the usage notice was accepted; feeAlert skips the
		// notice when it is true.
		key = "fee_checked";
		app = (WccApplication) getApplication();
		mainImg = (WccImageView) findViewById(R.id.startup_img);
		extra  = (RelativeLayout) findViewById(R.id.extra_layout);
		extraImg = (WccImageView) findViewById(R.id.extra_img);
		extraTxt = (TextView) findViewById(R.id.extra_txt);
		qqImg = (WccImageView) findViewById(R.id.qq_logo);
		
		// The startup image is decoded only when the splash is to be shown; otherwise the end of
		// onCreate goes straight to startNext.
		if (WccConfigure.isStartupUIShow(app)) {
			startup = ImagesManager.decodeResource(this, R.drawable.startup);
			mainImg.setImageBitmap(startup);
		}
		
		if (WccConstant.dist.equals("goapk")) {
			extra.setVisibility(View.VISIBLE);
			extraImg.setImageResource(R.drawable.anzhi);
		}
		
		userStop = false;
		startNewActivity = false;
		
		// 背景图片控件的handler，用来更新其对图片的显示
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case UPDATE_BMP:
						qqImg.setVisibility(View.GONE);
						extra.setVisibility(View.GONE);
						mainImg.setImageBitmap(flash);
						mainImg.invalidate();
						break;
					default:
						break;
					}
				} catch (Exception e) {

				}
			}
		};

		// 开启启动画面线程，等待后弹出资费提示
		mSplashThread = new Thread() {
			public void run() {
				try {
					// Must precede the Handler below, which binds to this thread's Looper; the
					// Handler constructor throws on a thread without one.
					Looper.prepare();
					handler = new Handler() {
						public void handleMessage(Message msg) {
							try {
								super.handleMessage(msg);
								switch (msg.what) {
								case STOP_THREAD:
									Looper myLooper = Looper.myLooper();
									myLooper.quit();
									break;
								default:
									break;
								}
							} catch (Exception e) {

							}
						}
					};

					try {
						// Thread will wait for 1000 milliseconds
						synchronized (this) {
							wait(1000);
						}
					} catch (InterruptedException ex) {
					}

					// 加载广告图片
					if ( info != null) {
						flash = ImagesManager.DirectLoadBitmap(info.getImageFilePath(),info.getScaleType());
						if (flash != null) {
							HardWare.sendMessage(mainHandler, UPDATE_BMP);
						}else{
							// A flash that fails to load clears info, so startNext will not
							// release it.
							info = null;
						}
					}
					// A notify during the first wait does not shorten this one: a touch at 300 ms
					// gives about 1.8 s plus loading instead of 2.5 s.
					try {
						// Thread will wait for 1500 milliseconds
						synchronized (this) {
							wait(1500);
						}
					} catch (InterruptedException ex) {
					}
					
					// After a pause the screen just finishes; otherwise the notice is built on
					// this thread and Looper.loop blocks here until STOP_THREAD from onDestroy
					// quits it.
					if (userStop) {
						finishAll();
					}else{
						feeAlert();
						Looper.loop();
					}	
				} catch (Exception e) {
					e.printStackTrace();
					finishAll();
				}	
			}
		};
		
		if (WccConfigure.isStartupUIShow(app)) {
			loadFlash();
			mSplashThread.start();
		} else {
			startNext();
		}
	}
	
	private void finishAll() {
		finish();
	}
	
	/**
	 * Marks the hand-off so the following onPause does not call stop(); every way out of the
	 * notice ends here.
	 */
	private void startNext() {
		startNewActivity = true;
		loadHelp(1);
		try {
			if( info != null){
				info.Release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finishAll();
	}
	
	private boolean startNewActivity;
	
	private SharedPreferences sharepre;
	private String key;
	
	private void feeAlert() {
		sharepre = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false, so a first run shows the notice; once true, startNext runs
		// at once.
		boolean isChecked = sharepre.getBoolean(key, false);
		if (!isChecked) {
			final View v = LayoutInflater.from(this).inflate(R.layout.warndialog, null);

			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			TextView tv1 = (TextView) v.findViewById(R.id.w_content1);
			TextView tv2 = (TextView) v.findViewById(R.id.w_content2);
			
			TextView tv_positive = (TextView) v.findViewById(R.id.tv_positive);
			TextView tv_negative = (TextView) v.findViewById(R.id.tv_negative);

			String str1 = "我查查客户端免费使用, 部分内容查询会产生数据流量, 具体资费请咨询网络通信运营商。";
			String str2 = "1. android系统4.0以上版本设置中有一个 '不保留活动' 选项, 请不要勾选! \n2. 部分安全软件可能会限制网络访问和相关硬件操作, 如果不能正常联网或扫描, 请检查相关设置! \n3. 如果扫描预览图像旋转了一定角度, 可以在 '扫描设置' 尝试 '摄像头旋转' 的其他值! ";
			
			if (!"WCCStandard".equals("WCCStandard") && !"update".equals("WCCStandard")) {
				// 分发渠道版的首次引导提示
				str2 = "1. 应用启动时，会使用读取手机状态和身份的权限，会使用获取手机地理位置的权限! \n"
						+ "2. 应用使用过程中，会使用获取手机存储读写的权限! \n"
						+ "3. 请求网络获取数据时，会使用访问网络、获取网络状态和获取WLAN状态的权限! \n"
						+ "4. 使用扫描功能时，会使用获取手机照相设备的权限! \n"
						+ "5. 使用语音评论功能时，会使用获取手机音频设备的权限! ";
			}
			tv1.setText(str1);
			// "f_zte_2012" shows only the first text, "f_moto_2012" swaps in feed_tips2 and hides
			// the second, and all others show both with 1.15 line spacing.
			if (WccConstant.dist.equals("f_zte_2012")) {
				tv2.setVisibility(View.GONE);
			}else if (WccConstant.dist.equals("f_moto_2012")){
			
				String str11 = getResources().getString(R.string.feed_tips2);
				
				tv1.setText(str11);
				tv2.setVisibility(View.GONE);
			} else {
				tv2.setLineSpacing(0.0f, 1.15f);

				tv2.setText(str2);
			}

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			// Consumes the search key while the notice is up; back still passes and cancels the
			// dialog, since it is cancelable.
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});

			String strOK ;
			if (WccConstant.dist.equals("f_moto_2012")){
				tv_title.setText(getResources().getString(R.string.feed_tips4));
				strOK = getResources().getString(R.string.feed_tips5);
			}else{
				tv_title.setText(getResources().getString(R.string.welcome));
				strOK = getResources().getString(R.string.confirm);
			}
			final AlertDialog dialog = b.create();
			tv_positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDismiss(true);
					dialog.dismiss();
				}
			});

			tv_negative.setText(strOK);
			tv_negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDismiss(false);
					dialog.dismiss();
				}
			});

			// dismiss() does not fire this listener, so only a cancel such as back reaches it and
			// onDismiss runs once per close.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onDismiss(false);
				}
			});

			// The inflated layout carries its own title and buttons; zero spacing leaves no
			// padding around it.
			dialog.setView(v, 0, 0, 0, 0);

			dialog.setCancelable(true);
			dialog.show();
		} else {
			startNext();
		}
	}

	/**
	 * On "f_moto_2012" the notice counts as accepted whichever way it closes; elsewhere only the
	 * positive button stores true. commit() writes before the hand-off.
	 */
	private void onDismiss(boolean isChecked) {
		
		if (WccConstant.dist.equals("f_moto_2012")){

			sharepre.edit().putBoolean(key, true).commit();
		} else {
			sharepre.edit().putBoolean(key, isChecked).commit();
		}
		
		startNext();
	}

	// 手动停止
	private void stop() {
		// Locked on the thread so notifyAll is legal; it wakes a wait in progress, and the flag is
		// read once the second wait ends.
		synchronized (mSplashThread) {
			userStop = true;
			mSplashThread.notifyAll();
		}
	}

	// 后台返回
	protected void onPause() {
		super.onPause();
		// Going to the background before the hand-off stops the splash; after startNext the pause
		// is expected and ignored.
		if (!startNewActivity && webview == null) {
			stop();
		}
	}

	// 页面隐藏
	protected void onStop() {
		super.onStop();
	}

	// 页面消除，释放资源
	@Override
	protected void onDestroy() {
		// Detaches the image before recycling so the view never draws a recycled bitmap.
		if (mainImg != null) {
			mainImg.setImageBitmap(null);
		}
		if (startup != null) {
			startup.recycle();
			startup = null;
		}
		if (flash != null) {
			flash.recycle();
			flash = null;
		}
		try {
			// Quits the splash thread's Looper so the loop after the notice ends; handler is null
			// if that thread never created it.
			if (handler != null) {
				Message msg = Message.obtain(handler, STOP_THREAD);
				msg.sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = null;
		super.onDestroy();
	}

	// 用户触屏，提前结束等待
	public boolean onTouchEvent(MotionEvent evt) {
		// A touch-down wakes the current wait so the splash moves on sooner; every touch is
		// consumed.
		if (evt.getAction() == MotionEvent.ACTION_DOWN && webview == null) {
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}
		return true;
	}

	// 拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the splash cannot be left mid-wait; a page closes on it.
		return keyCode == KeyEvent.KEYCODE_BACK && webview == null ? true : super.onKeyDown(keyCode, event);
	}

	// 处理手机旋转
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void loadFlash() {
	}

	private WccImageView mainImg;// 背景图片
	private WccImageView qqImg;
	private RelativeLayout extra;
	private WccImageView extraImg;
	private TextView extraTxt;
	
	private Bitmap startup; // 初始图片
	private Bitmap flash; // 广告图片

	/**
	 * When set, its image replaces the splash after the first wait, and startNext releases it.
	 */
	private FestivalFlashInfo info;
	private Handler handler;
	private Handler mainHandler;

	/**
	 * STOP_THREAD goes to the splash thread's handler; UPDATE_BMP goes to mainHandler.
	 */
	private final int STOP_THREAD = 1; // 线程消息
	private final int UPDATE_BMP = 2;

}
