/*
 * A WebView that sets itself up for JavaScript, zoom and wide-viewport pages, and sends every
 * navigation through its own client. That client turns custom schemes and fixed in-app URLs into
 * app actions: a tap callback, messages to the host handler, barcode scans, dialing, SMS, mail,
 * share dialogs and banner actions. It also watches page starts for the Sina and Tencent OAuth
 * callback URLs, stores the returned tokens in SharedPreferences and opens the weibo send screen.
 * The Tencent code is exchanged on a worker thread, and the result comes back through the handler
 * built in init. The host should call the setters, above all setActivity and setFirstUrl, before
 * loading pages, because the callbacks read those fields directly.
 */
package com.cydalia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.WccApplication;
import com.cydalia.compare.WeiboSendActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.zdm.ZDMDetailActivity;

import java.net.URLDecoder;
import java.util.Locale;

public class WccWebView extends WebView {
	
	
	private String TAG = WccWebView.class.getSimpleName();
	
	private ProgressBar pBar;
	private Context context;
	private Handler handler;
	/** The host screen's handler, told of the page's requests (16711685) instead of the ZDM detail's. */
	private Handler fragmentHandler;
	private SharedPreferences spTencent;
	/**
	 * When non-empty, startLoadUrl POSTs these bytes to the URL instead of doing a GET.
	 */
	private String strPostdata = "";
	/**
	 * Share settings from this field through imgPath are only forwarded to WeiboSendActivity once
	 * an OAuth callback succeeds.
	 */
	private String shareContent = "";
	private String weiboPlatform = "";
	private boolean isScreenShot = false;
	private String imgPath;
	
	/**
	 * Only when both bnid and from are set does each finished page file a trace.banner report.
	 */
	private String bnid;
	private String from;
	
	/**
	 * The screen that is finished after handing off to the browser, an OAuth success or a banner
	 * action; payment success sets its result to 3.
	 */
	private Activity activity;
	
	private OnGestureListener mOnGestureListener;
	/**
	 * Message codes sent by GetTencentWeiboToken and consumed by the handler built in init.
	 */
	private final int GetTencentWeiboTokenSuccess = 101;
	private final int GetTencentWeiboTokenFail = 102;
	
	public interface OnGestureListener{
		
		public void onSingleTapUp();
	}
	
	
	public WccWebView(Context context) {
		super(context);
		init(context);
		setListeners();
	}
	
	public WccWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setListeners();
	}
	


	private void init(Context con){
		
		this.context = con;		
		this.requestFocus();
		this.getSettings().setDefaultTextEncodingName("utf-8");
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setSupportZoom(true);
		this.getSettings().setBuiltInZoomControls(true);
		this.setWebViewClient(new WccWebViewClient());
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		
		this.getSettings().setUseWideViewPort(true);    
		this.getSettings().setLoadWithOverviewMode(true); 
		float scale=this.getScale();
		// The initial scale is the inverse of the current scale as a percentage: a scale of 1.0
		// gives 100, and 1.5 gives (int)66.6 = 66.
		this.setInitialScale((int)(100/scale));
		
		// Built on the constructing thread, so token results posted from the worker thread are
		// handled on that thread's Looper.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					case GetTencentWeiboTokenSuccess:
						// The result is read as a query string; for example
						// "access_token=abc&expires_in=3600" stores tencent_access_token=abc and
						// tencent_expires_in=3600.
						String result = (String)msg.obj;
						if (Validator.isEffective(result)) {
							try {							
								String[] strs = result.split("&");
								for (int i = 0; i < strs.length; i++) {
									// A pair with no "=" makes temp[1] throw, which the inner
									// catch absorbs; any remaining pairs are skipped, but the
									// timestamp and the hand-off below still run.
									String[] temp = strs[i].split("=");
									if("access_token".equals(temp[0]))
										spTencent.edit().putString("tencent_access_token", temp[1]).commit();
									else if("expires_in".equals(temp[0]))
										spTencent.edit().putString("tencent_expires_in", temp[1]).commit();
									else if("refresh_token".equals(temp[0]))
										spTencent.edit().putString("tencent_refresh_token", temp[1]).commit();
									else if("name".equals(temp[0]))
										spTencent.edit().putString("tencent_name", temp[1]).commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Stamps the save time next to the tokens, then passes the share
							// settings to the send screen and closes the host.
							spTencent.edit().putLong("tencent_time_old", System.currentTimeMillis()).commit();
							Intent intent = new Intent(context, WeiboSendActivity.class);
							intent.putExtra("weibo_content", shareContent);
							intent.putExtra("weibo_platform", weiboPlatform);
							intent.putExtra("isScreenShot", isScreenShot);
							intent.putExtra("imgPath", imgPath);
							startActivity(intent);
							finishActivity();
						}else {
							// Reached when Validator.isEffective rejects the server reply; nothing
							// is stored.
							HardWare.ToastShort(context, "微博授权失败,请重试!");
						}
						break;
					case GetTencentWeiboTokenFail:
						HardWare.ToastShort(context, "微博授权失败,请重试!");
						break;
					default:  
						break;  
					}
				}catch(Exception e){
				}
			}  
		};
		
	}
	
	
	private void setListeners(){
		
		// Downloads are never handled in-app: the URL goes to an external ACTION_VIEW handler and
		// the host screen closes.
		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				try {
					startBrowser(url);
					finishActivity();
					HardWare.ToastShort(context, "启动第三方浏览器进行下载, 请稍候!");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		this.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {
					// Returning true below means WebView shows no dialog of its own, so the
					// JsResult must be confirmed or cancelled; otherwise the page's script stays
					// blocked. A finishing activity gets a cancel instead of a dialog on a dying
					// window.
					if (activity.isFinishing()) {
						result.cancel();
					} else {
						AlertDialog.Builder b = new AlertDialog.Builder(context);
							b.setTitle("提示对话框");
							b.setMessage(message);
							b.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									});
							// Not cancelable, so the OK button is the only way out and confirm()
							// is always reached.
							b.setCancelable(false);
							b.create();
							b.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				return true;
			}
		
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// With no bar set, progress is ignored; the bar hides at 100 and shows the value
				// otherwise.
				if (pBar != null) {
					if (newProgress == 100) {
						pBar.setVisibility (View.GONE);
					} else {
						pBar.setVisibility (View.VISIBLE);
						pBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	
	
	/**
	 * Replaces the constructor's context, which is used for starting activities, dialogs, toasts
	 * and reports.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setWebViewFragmentHandler(Handler handler) {
		fragmentHandler = handler;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPostData(String postData){
		this.strPostdata = postData;
	}
	
	public void setProgressBar(ProgressBar bar) {
		this.pBar = bar;
	}
	
	public void setShareContent(String content) {
		this.shareContent = content;
	}
	
	public void setPlatform(String platform) {
		this.weiboPlatform = platform;
	}
	
	public void setIsScreenShot(boolean isScreenShot) {
		this.isScreenShot = isScreenShot;
	}
	
	public void setImgPath(String path) {
		this.imgPath = path;
	}
	
	public void setBnid(String bnid) {
		this.bnid = bnid;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	/**
	 * Does nothing when there is no context, so callers' intents are dropped silently.
	 */
	private void startActivity(Intent intent) {
		if (this.context != null) {
			this.context.startActivity(intent);
		}
	}
	
	private void finishActivity() {
		if (this.activity != null) {
			this.activity.finish();
		}
	}

	
	/**
	 * Started from onPageStarted on a new thread, because the server call blocks; success or any
	 * exception is reported to handler.
	 */
	private class GetTencentWeiboToken implements Runnable{
  		String code = "";
  		
  		public GetTencentWeiboToken(String code) {
			this.code = code;
		}
  		
  		@Override
  		public void run() {
  			try{			
  				String result = RemoteServer.commitTencentWeiboGetToken((WccApplication) activity.getApplication(), code);
				HardWare.sendMessage(handler, GetTencentWeiboTokenSuccess, result);
  			}catch (Exception e) {
				HardWare.sendMessage(handler, GetTencentWeiboTokenFail);
			}
  		}
	}
	
	/**
	 * Loads whatever setFirstUrl stored.
	 */
	public void loadUrl() {
		this.loadUrl(firstUrl);
	}
	
	
	private String firstUrl;
	private String internalWebTitle;
	/**  需要支持内部webView 网页加载此处必须为true*/
	private boolean startInternalWeb = false;
	/**
	 * Set by the host through setIsclick and cleared once a link opens a new internal WccWebView,
	 * so each click spawns at most one.
	 */
	private boolean isclick=false;
	private boolean showDefaultErrorPage = true; //是否显示webview自带的出错显示
	
	public void setFirstUrl(String url){
		this.firstUrl = url;
	}
	
	public void setStartInternalWebView(boolean flag, String title){
		startInternalWeb = flag;
		internalWebTitle = title;
	}
	
	
	/**
	 * Jumps straight to the first history entry: at current index 3, goBackOrForward(-3) lands on
	 * entry 0. Without back history nothing happens.
	 */
	public void backToHomePage() {
		if (this.canGoBack()) {
			WebBackForwardList mWebBackForwardList = this.copyBackForwardList();
			int currentIndex = mWebBackForwardList.getCurrentIndex();
			if (currentIndex > 0) {
				this.goBackOrForward(-currentIndex);
			}
		} 
	}
	
	/**
	 * Https URLs other than the Sina and Tencent authorize pages open in an external browser, and
	 * the host closes. Everything else loads here through post, so it runs on the view's UI
	 * thread.
	 */
	public void startLoadUrl(final String url) {
		if (url != null) {
			if (url.contains("https://") && !url.contains("api.weibo.com/oauth2/authorize?client_id") && !url.contains("open.t.qq.com/cgi-bin/oauth2/")) {
				startBrowser(url);
				finishActivity();
			} else {
				post(new Runnable(){
					public void run() {
						try{
							if (Validator.isEffective(strPostdata)) {
								postUrl(url, strPostdata.getBytes());
							} else {
								if(url.contains("://")){						
									loadUrl(url);
								}else{
									loadUrl("http://"+url);
								}
							}
						}catch (Exception e){}
					}
				});
			}
		}
	}

	
	/**
	 * Failures such as no app for the URI are only logged.
	 */
	private void startBrowser(String url) {
		if(url!=null){
			Uri uri=null;
			try{
				uri=Uri.parse(url);
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	private class WccWebViewClient extends WebViewClient{
		
		/**
		 * Returns true when the app consumed the URL; otherwise defers to the default, which lets
		 * WebView load it. The checks run in order, so the first matching rule wins.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,final String url) {
			
			boolean res=false;
			String u=url;
			
			if(url.contains("wtai://wp/mc;")){
				u=url.replace("wtai://wp/mc;", "tel:");
			}
			
			if("http://passonclickevent/".equals(u)){
				if(mOnGestureListener!=null){
					mOnGestureListener.onSingleTapUp();
				}
				res=true;
			} 
			
			else if("http://wccapp/wxm".equals(u)){
				// Falls back to ZDMDetailActivity's handler when no host handler was given.
				HardWare.sendMessage(fragmentHandler != null ? fragmentHandler : ZDMDetailActivity.getHandler(), MessageConstant.NotifyDataSetChanged, 99, 0);
				res=true;	
			}
			
			else if (u.startsWith("http://wccapp/login?callback=")) {
				String c = u.replace("http://wccapp/login?callback=", "");
				HardWare.sendMessage(fragmentHandler != null ? fragmentHandler : ZDMDetailActivity.getHandler(), MessageConstant.NotifyDataSetChanged, 100, 0, c);
				WccConfigure.setUserLoginOut(context);
				res=true;
			}
			  
			else if(startInternalWeb && !firstUrl.equals(u) && isclick){
				if (isShowDefaultErrorPage()) {
					HardWare.startWccWebView(u,internalWebTitle, context);
				} else {
					HardWare.startWccWebView(u,internalWebTitle, context, false);
				}
		     	isclick = false;
		    	res = true;
			}
			
			else{ 
				// Local video and audio files go to an external player, with the MIME subtype from
				// FileManager.getFormat; the URL counts as handled even if no player starts.
				if (u.contains("file:///")) {
					if (FileManager.isVideo(u)) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(u),"video/" + FileManager.getFormat(u));
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					if (FileManager.isAudio(u)) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(u),"audio/" + FileManager.getFormat(u));
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				}
				
				int end=u.indexOf(":");
				String s="";
				if(end!=-1){
					s=u.substring(0,end).toLowerCase(Locale.ENGLISH);
				}
				
				if(s.equals("wccx")){
					String[] sArr = u.split("://");
					if (sArr.length >= 2 && Validator.isEffective(sArr[1])) {
						MediaInfo info = new MediaInfo();
						String[] sArr_InnerFcID = sArr[1].split("/");
						info.setActionId(sArr_InnerFcID[0]);
						if(sArr_InnerFcID.length > 1){
							info.setSubActionId(sArr_InnerFcID[1]);
						}
						
						BaseActivity.onBannerBarClick(context, info, AdvertisementManager.AdvType.WebView);
						finishActivity();
						res = true;
					} else {
						res = super.shouldOverrideUrlLoading(view, u);
					}
				}
				else if(s.equals("geke")){
					// geke and escan both open the scanner with CLEAR_TOP, differing only in
					// ScanType.
					try{
						Intent intent = new Intent(context , BarcodeScanActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ScanType", 0);
						intent.putExtra("scan_actionSrc", "web");
						startActivity(intent);
					}catch (Exception e) {
						e.printStackTrace();
					}
					res=true;
				}
				else if(s.equals("escan")){
					try{
						Intent intent = new Intent(context , BarcodeScanActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ScanType", 3);
						intent.putExtra("scan_actionSrc", "web");
						startActivity(intent);
					}catch (Exception e) {
						e.printStackTrace();
					}
					res=true;
				}
				else if(s.equals("tel")){	
					try{

						// The whole URL is lower-cased, not just the scheme.
						Intent i=new Intent(Intent.ACTION_DIAL, Uri.parse(u.toLowerCase(Locale.ENGLISH)));  
						startActivity(i);
					}catch (Exception e) {
						e.printStackTrace();
					}
					res=true;
				}
				else if(s.equals("mailto")){
					try{
						Intent i  = new Intent(Intent.ACTION_SENDTO,Uri.parse(u));
						startActivity(i);
					}catch (Exception e) {
						e.printStackTrace();
					}
					res=true;
				}
				
				else if(s.equals("sms") || s.equals("smsto")){
					try{
						  final Intent i; 
						  
						  //增加短信内容
						  String[] strSMS = u.split("\\=");
						  if(u.contains("body")){
							String putsms = URLDecoder.decode((strSMS[1]).toString());
					      i = new Intent(Intent.ACTION_SENDTO,Uri.parse(u));
						  i.putExtra("sms_body", putsms);
						  }else{
							i = new Intent(Intent.ACTION_SENDTO,Uri.parse(u));
							i.putExtra("sms_body", "");
						  }						  
						startActivity(i);
					}catch (Exception e) {
						e.printStackTrace();
						// If building or starting the SENDTO intent throws, the messaging app is
						// opened by type instead.
						Intent intent = new Intent( Intent.ACTION_VIEW );
						intent.setType( "vnd.android-dir/mms-sms" );						
						startActivity(intent);
					}
					res=true;
				}
				
				else if(s.contains("wsns")){
					
					//分享至新浪、腾讯微博对话框
						try {
							if(u.contains("target") && u.contains("body")){
								CharSequence[] chooseitems = {"新浪微博分享", "腾讯微博分享" };
								
								// The share text is whatever follows the last "=" in the URL,
								// URL-decoded.
								int t1 = u.lastIndexOf("=");
								int t2 = u.length();
								String body = u.substring(t1+1, t2);
								// context is cast to Activity here, so this branch needs an
								// Activity context.
								WccAlertDialogBuilder bulider = new WccAlertDialogBuilder((Activity)context, chooseitems, "请选择分享方式", URLDecoder.decode(body), null);
								bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {

									@Override
									public void itemOnClick(WccAlertDialogBuilder obj,
											int which) {
										// Index 0 shares to Sina and index 1 to Tencent, matching
										// the order of chooseitems; each also files a share
										// report.
										switch (which) {
										case 0:
											obj.sinaWeiboShare();
											WccReportManager.getInstance(context).addReport(context, "Share.Sina", "QRcode", null);
											break;
										case 1:
											obj.qqWeiboShare();
											WccReportManager.getInstance(context).addReport(context, "Share.QQ", "QRcode", null);
											break;

										default:
											break;
										}
									}
								});
								AlertDialog dialogShare = bulider.getDialog();
								dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										// Back closes the dialog unless the activity is finishing;
										// either way the key is consumed.
										if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
											if((Activity)context == null || ((Activity)context).isFinishing()){
												return true;
											}
											dialog.dismiss();
											return true;
										}
										return false;
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					res=true;
				}
				else if(u.contains("point/error") ){
					try {
						MainActivity.loginException(activity, true, true, true, false);
					} catch (Exception e) {
					}
					res=true;
				}
				else if(s.equals("")){
					res=super.shouldOverrideUrlLoading(view, "http://"+u);
				} else {
					res=super.shouldOverrideUrlLoading(view, u);
				}
			}
			
			
			return res;
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url){
			if (bnid != null && from != null) {
				WccReportManager.getInstance(context).addReport(context, "trace.banner", from, bnid + "," + DataConverter.urlEncode(url));
			}
			
			if (url.startsWith(WccConstant.WCC_PAY_URL)) {
				if ((url.contains("notify/alipayok?") && url.contains("result=success")) //支付宝支付
					|| (url.contains("notify/tenpayok?") && url.contains("pay_result=0"))) { //财付通支付
					activity.setResult(3);
				} 
			}
			
			// OAuth callback pages are handled in onPageStarted, so the default finish handling is
			// skipped for them.
			if(!url.contains("http://www.cydalia.com/weibo/callback#access_token=") && !url.contains("http://www.cydalia.com/tencent/callback?code=")){
				super.onPageFinished(view, url);
			}	
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			if("http://passonclickevent/".equals(url)){
				// Steps back so the marker URL does not stay on screen or in use, then fires the
				// tap callback.
				view.goBack();
				if(mOnGestureListener!=null){
					mOnGestureListener.onSingleTapUp();
				}
				
			}else if(url.contains("http://www.cydalia.com/weibo/callback#access_token=")) {
				view.stopLoading();
				String str_tokeninfo = url;
				SharedPreferences sp = activity.getSharedPreferences("sina_token_info", 0);
				// The fragment is split like a query: "cb#access_token=a&expires_in=7&uid=9" gives
				// ["cb", "access_token=a", "expires_in=7", "uid=9"], and index 0 is skipped.
				String[] newstr = str_tokeninfo.replace("#", "&").split("&");
				try {
					for (int i = 1; i < newstr.length; i++) {
						String[] temp = newstr[i].split("=");
						if("access_token".equals(temp[0]))
							sp.edit().putString("sina_access_token", temp[1]).commit();
						else if("expires_in".equals(temp[0]))
							sp.edit().putString("sina_expires_in", temp[1]).commit();
						else if("uid".equals(temp[0]))
							sp.edit().putString("sina_uid", temp[1]).commit();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sp.edit().putLong("sina_time_old", System.currentTimeMillis()).commit();
				Intent intent = new Intent(context, WeiboSendActivity.class);
				intent.putExtra("weibo_content", shareContent);
				intent.putExtra("weibo_platform", weiboPlatform);
				intent.putExtra("isScreenShot", isScreenShot);
				intent.putExtra("imgPath", imgPath);
				startActivity(intent);
				finishActivity();
			}else if (url.contains("http://www.cydalia.com/tencent/callback?code=")) {
				view.stopLoading();
				String str_codeinfo = url;
				String str_code = "";
				// Assigned before the token thread starts, because the handler's success case
				// writes through spTencent.
				spTencent = activity.getSharedPreferences("tencent_token_info", 0);
				// "?" is turned into "&" so the code, openid and openkey pairs split apart. Only
				// openid and openkey are stored; the code is kept for the exchange.
				String[] newstr = str_codeinfo.replace("?", "&").split("&");
				try {
					for (int i = 1; i < newstr.length; i++) {
						String[] temp = newstr[i].split("=");
						if("code".equals(temp[0]))
							str_code = temp[1];
						else if("openid".equals(temp[0]))
							spTencent.edit().putString("tencent_openid", temp[1]).commit();
						else if("openkey".equals(temp[0]))
							spTencent.edit().putString("tencent_openkey", temp[1]).commit();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If no code pair was present, an empty code is sent.
				new Thread(new GetTencentWeiboToken(str_code)).start();
			}else if(url.contains("http://www.cydalia.com/weibo/callback#error_uri=")){
				// A Sina error callback just closes the host.
				finishActivity();
			}else{
				super.onPageStarted(view, url, favicon);
			}
		}
		
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error stops the load; no prompt is shown here.
			handler.cancel();
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// With the default error page off, the user gets a toast and is taken back a page, or
			// the host closes when there is no history.
			if (!isShowDefaultErrorPage()) {
				HardWare.ToastShort(context, "网络请求失败! ");
				if (canGoBack()) {
					goBack();
				} else {
					finishActivity();
				}
			} else {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
		
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
		
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	
	

	public void setOnGestureListener(OnGestureListener l) {
		mOnGestureListener = l;
	}
	
	
    /**
     * Checks the vertical scroll position: range is content height minus visible height. For range
     * 200, offset 0 gives false upward and true downward; offset 199 gives false downward, since
     * the last pixel counts as the bottom. A range of 0 means nothing scrolls.
     */
    public boolean canScrollVer(int direction) {
        final int offset = computeVerticalScrollOffset(); 
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0)
        	return false;            
        if (direction < 0) { 
        	return offset > 0;        
        } else { 
        	return offset < range - 1;
        }
    }


	public boolean isclick() {
		return isclick;
	}


	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}


	public boolean isShowDefaultErrorPage() {
		return showDefaultErrorPage;
	}

	public void setShowDefaultErrorPage(boolean showDefaultErrorPage) {
		this.showDefaultErrorPage = showDefaultErrorPage;
	}
}
