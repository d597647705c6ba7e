/*
 * Shows one deal item's detail page in a WccWebView inside a frame layout, with a title bar whose
 * right button opens a share dialog. onCreate builds the progress dialog, then the views and web
 * view, then installs a Handler, and only then reads the intent. An item passed without
 * isNeedGetData is shown at once; otherwise a data request of type 417 goes to the application
 * handler, and its reply arrives as SearchFinished, which either loads the item's URL or shows a
 * fail view. initShareData must run before showContent, because showContent reads the url field it
 * sets. A JavaScript callback name received by message is run with the user id in onResume after
 * login.
 */
package com.cydalia.zdm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.ZdmDetailInfo;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccWebView;
import com.cydalia.wxapi.WXShare;

public class ZDMDetailActivity extends WccActivity { 
    private static final String TAG = "ZDMDetailActivity";
    private Context mContext = this;
    private WccTitleBar mTitleBar = null; 
    private ProgressBar 	mPb;
    private FrameLayout fL_content;
    /**
     * Static so other screens can post to it through getHandler(). The newest instance overwrites
     * it and its onDestroy sets it to null, so callers must check for null.
     */
    private static Handler handler;//回调handler
    /**
     * This instance's own Handler, kept so that onDestroy clears the static handler only if no
     * newer instance has replaced it.
     */
    private Handler ownHandler;
    /**
     * Blocks a second share dialog: cleared when one opens, and set again by the dialog's back
     * key, onResume, a share with no thumbnail, or message code 16720682.
     */
    private boolean isShareable = true;
    private WccWebView webView;
    private ZdmItemInfo mZdmItemInfo;
    private String mZcid;
    private GestureDetector mGestureDetector;
    
    private ProgressDialog pDialog;

    /**
     * Built by initShareData from title, optional subtitle and webUrl; the two weibo share choices
     * append the wccfrom parameter to it.
     */
    private String shareContent = "";
    String url;
    /**
     * Link used in shared text and web page shares; replaced by the item's share URL only when
     * that is effective, so otherwise it keeps its previous value.
     */
    String webUrl = "http://www.cydalia.com";
    String shareUrl = "";
    String title = "";
    String subTitle = "";
    String imgUrl = "";
    /**
     * Thumbnail loader, created only when the item has an effective image URL; while null, sharing
     * uses the app icon.
     */
    ImageAble img;
    
    /**
     * From the intent; when true, even a passed item is fetched again by its Zcid.
     */
    private boolean isNeedGetData = false;//是否需要重新获取数据
    
    /**
     * JavaScript function name received with arg1 100; back, share and onResume clear it, so it
     * runs at most once after returning from login.
     */
    private String callback;//回调
    private String fromType;
    /**
     * True when url contains "wcctarget=blank"; then the back key skips web history and closes
     * normally.
     */
    private boolean isStartInternalWeb = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.common_only_framelayout);
        
        initDialog();
         
        findViews();  
        
        // findViews must come first, because init adds children to fL_content, which findViews
        // looks up.
        init();
        
        // The static handler and ownHandler are the same object; it is set before the intent is
        // read so that startGetData sends a non-null reply target.
        handler = ownHandler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					int type = msg.what;
					switch (type) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 417, the type startGetData requests, are
						// handled here.
						if (msg.arg1 == 417) {
							ZdmDetailInfo detailinfo = (ZdmDetailInfo) msg.obj;
							// Error type "0" carries data, and "1" means the item no longer
							// exists, so the screen closes; any other value or a null reply shows
							// the fail view without a toast.
							if (detailinfo != null && "0".equals(detailinfo.getErrorType())) {//返回数据
								ZdmItemInfo info = detailinfo.getItemInfo();
								if(info != null){
									mZdmItemInfo = info;
									initShareData(mZdmItemInfo);
									mTitleBar.setRightOperationVisible(true);
									showContent(mZdmItemInfo.getUrl());
								}else{
									mTitleBar.setRightOperationVisible(false);
									showFailView(true);
								}
							} else if(detailinfo != null && "1".equals(detailinfo.getErrorType())){//返回内容已不存在
								HardWare.ToastShort(mContext, "暂无该商品信息!");
								finish();
								
							} else {
								mTitleBar.setRightOperationVisible(false);
								showFailViewNoToast(true);
							}
						}
						break;
					case MessageConstant.NotifyDataSetChanged:
				        // arg1 100 stores the callback name and starts login, which onResume
				        // completes; arg1 99 opens the want-buy input screen marked as coming from
				        // detail.
				        if(msg.arg1 == 100){
				        	callback = (String) msg.obj;
				        	//未登录，先登录
				        	MainActivity.loginFirst(ZDMDetailActivity.this, true, false);
				        }else if(msg.arg1 == 99){
				        	//到想买页面
				        	Intent intent = new Intent(mContext, ZdmWantBuyInputActivity.class);
							intent.putExtra("from", "detail");
							startActivity(intent);
				        }
						break;
					case MessageConstant.SHOW_DIALOG:
						if(pDialog!=null){
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog != null){
							pDialog.dismiss();
						}
						break;
					case 16720682:
						isShareable = true;
						break;
					default:
						break;
					}
				}catch(Exception e){}
			}
		};
		
		Intent intent = getIntent();
		mZdmItemInfo = (ZdmItemInfo)intent.getParcelableExtra("ZdmItemInfo");
		mZcid = intent.getStringExtra("Zcid");
		isNeedGetData = intent.getBooleanExtra("isNeedGetData", false);
		fromType = intent.getStringExtra("fromType");
		
		// There are three starting paths: show the passed item directly unless a refetch is asked
		// for, fetch by Zcid alone, or show the fail view when neither is present.
		if(mZdmItemInfo != null){
			if(!isNeedGetData){
				initShareData(mZdmItemInfo);
				showContent(mZdmItemInfo.getUrl());
			}else{
				startGetData();	
			}
			
		}else if(Validator.isEffective(mZcid)){
			startGetData();	
		}else{
			mTitleBar.setRightOperationVisible(false);
			showFailView(false);
		}
    }
    
    private void initDialog() {
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true); 
        pDialog.setCanceledOnTouchOutside(false) ;
        // Touch outside is disabled, so cancelling, as with the back key, finishes the whole
        // screen rather than just hiding the dialog.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
        });
		
	}

	private void initShareData(ZdmItemInfo info) {
    	url = info.getUrl();
    	shareUrl = info.getShareUrl();
    	title = info.getTitle();
    	subTitle = info.getSubTitle();
		// 分享
    	if(Validator.isEffective(shareUrl)){
    		webUrl = shareUrl;
    	}
		// Example: title "A", subtitle "B", no share URL gives "A,B," followed by the fixed phrase
		// and the default webUrl; an ineffective subtitle drops the "B," part.
		shareContent = "" +title+","+ "来自“我查查”，详情链接：" + webUrl;
		if(Validator.isEffective(subTitle)){
			shareContent = "" +title+","+subTitle+","+ "来自“我查查”，详情链接：" + webUrl;
		}
		
		imgUrl = info.getImageUrl();
		if(Validator.isEffective(imgUrl)){
			img = new ImageAble();
		    img.setImageUrl(imgUrl, 0, false);
		    // The result is ignored here; the share handler calls LoadBitmap again and shows a
		    // loading toast if it still returns null.
		    img.LoadBitmap();
		}
    }

    private void init() {
    	webView = new WccWebView(mContext);//实例化WebView对象
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	webView.setLayoutParams(lp );
    	// The web view is added before the fail view, so in the FrameLayout the fail view lies on
    	// top when shown.
    	fL_content.addView(webView);//将WebView加到容器中
    	fL_content.addView(makeFailView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				// A retry reads mZcid, or else the item's Zcid, the same way the first request
				// does.
				startGetData();
			}
		}));
    	
    	// Only single taps are reported to the web view through setIsclick; every callback returns
    	// false, so no gesture is consumed.
    	mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {//创建手势识别
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if(webView != null){
					webView.setIsclick(true);//监听单击
				}
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
    }

    private void findViews() {
        mTitleBar = (WccTitleBar)findViewById(R.id.titlebar); 
        mTitleBar.setCurActivity(this);
        mTitleBar.setTitle("优惠详情");
        mTitleBar.setVisibility(View.VISIBLE);
        mPb = (ProgressBar) findViewById(R.id.ProgressBar);
		mPb.setProgress(0);
        mTitleBar.setLeftOperation("返回", new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	// Clearing callback keeps a pending JavaScript callback from running in onResume.
            	callback = "";
                onBackPressed();
            } 
        });
        mTitleBar.setRightOperation("分享", new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	callback = "";
            	if(isShareable){
            		WccScreenShots.takeScreenShotAndSave(ZDMDetailActivity.this);
            		WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(ZDMDetailActivity.this, null, "请选择分享方式", shareContent, "我查查条码比价", true);
                	bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {

    					@Override
    					public void itemOnClick(WccAlertDialogBuilder obj, int which) {
    						String wccfrom = (webUrl.contains("?") ? "&" : "?") + "wccfrom=";
    						// With the WXShare app installed the choices run from 0 to 5,
    						// including two page shares; without it, only the two weibo shares,
    						// SMS and mail, from 0 to 3.
    						if (WXShare.getInstance(mContext).isWXAppInstalled()) {
    							Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
    							if(img != null){
    								thumbBmp = img.LoadBitmap();
    							}
    							String description = "";
    							if(Validator.isEffective(subTitle)){
    								description = subTitle;
    							}
    							switch (which) {
    							case 0:
    								obj.setShareContent(shareContent+wccfrom+"1");
    								obj.sinaWeiboShare();
    								break;
    							case 1:
    								obj.setShareContent(shareContent+wccfrom+"2");
    								obj.qqWeiboShare();
    								break;
    							case 2:
    								if(thumbBmp!=null){
    									// A copy of the thumbnail is passed rather than the
    									// loader's or resource bitmap itself.
    									Bitmap temp = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);
    									WXShare.getInstance(mContext).shareWebPage(false, webUrl + wccfrom + "3", title, description, temp);
    								}else{
    									HardWare.ToastShort(mContext, "您分享的图片正在加载中");
    									isShareable = true;
    								}
    								break;
    							case 3:
    								if(thumbBmp!=null){
    									Bitmap temp = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);
    	    							// This page share variant passes true as its first
    	    							// argument and an empty description.
    	    							WXShare.getInstance(mContext).shareWebPage(true, webUrl + wccfrom + "4", title, "", temp);
    								}else{
    									HardWare.ToastShort(mContext, "您分享的图片正在加载中");
    									isShareable = true;
    								}
    								break;
    							case 4:
    								obj.smsShare();
    								break;
    							case 5:
    								obj.mailShare();
    								break;
    							default:
    								break; 
    							}
    						}else{
    							switch (which) {
    							case 0:
    								obj.setShareContent(shareContent+wccfrom+"1");
    								obj.sinaWeiboShare();
    								break;
    							case 1:
    								obj.setShareContent(shareContent+wccfrom+"2");
    								obj.qqWeiboShare();
    								break;
    							case 2:
    								obj.smsShare();
    								break;
    							case 3:
    								obj.mailShare();
    								break;
    							default:
    								break;
    							}
    						}
    					}
    				});
                	AlertDialog dialogShare = bulider.getDialog();
                	dialogShare.setOnKeyListener( new DialogInterface.OnKeyListener() { 
                        public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) { 
                        	boolean ret = false; 
                            if (keyCode == KeyEvent.KEYCODE_BACK 
                                    && event.getRepeatCount() == 0) { 
                            	// The back key dismisses the dialog unless the activity is
                            	// finishing and re-enables sharing; repeated key events are
                            	// ignored.
                            	if(ZDMDetailActivity.this != null && !ZDMDetailActivity.this.isFinishing()){
                            		dialog.dismiss();
                            	}
                            	isShareable = true;
                                ret = true; 
                            } 
                            return ret; 
                        } 
                    }); 
                	// Set after the dialog is built, so further taps do nothing until one of the
                	// reset paths runs.
                	isShareable = false;
            	}
            } 
        });
        
        fL_content = (FrameLayout) findViewById(R.id.fL_content);
    }
    
    /**
     * The wcctarget check reads the url field, not adUrl; both callers pass the item's URL, which
     * initShareData has already copied into url.
     */
    private void showContent(String adUrl){
    	if(Validator.isEffective(adUrl)){
			mTitleBar.setRightOperationVisible(true);
    		webView.getSettings().setUserAgentString("Cydalia/7.0.0");
            webView.setActivity(this);
            webView.setVisibility(View.VISIBLE);//显示webView
            webView.setFirstUrl(adUrl);
            webView.loadUrl(adUrl);//设置起始页
            webView.setContext(mContext);
            webView.setShowDefaultErrorPage(false);
            
            if(url.contains("wcctarget=blank")){
            	isStartInternalWeb = true;
            	webView.setStartInternalWebView(true, "优惠详情");
            }else{
	            isStartInternalWeb = false;
	            webView.setStartInternalWebView(false, "优惠详情");
            }
            
            webView.setProgressBar(mPb);
		}else{
			webView.setVisibility(View.GONE);
			mTitleBar.setRightOperationVisible(false);
    		showFailView(false);
		}
    	// The listener is attached in both branches and returns false, so the web view still
    	// handles its own touches after the gesture detector sees them.
    	webView.setOnTouchListener(new View.OnTouchListener() {//触摸监听，交给手势识别处理

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mGestureDetector!=null){
					mGestureDetector.onTouchEvent(event);
				}
				return false;
			}
		});
    }
    
    private void startGetData(){
    	MapArgs mapArgs = new MapArgs();
		// The activity's hashCode is the request key, and the static handler receives the reply;
		// the Zcid from the intent is preferred over the item's.
		mapArgs.put("MapKey", "" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 417);
		if(Validator.isEffective(mZcid)){
			mapArgs.put("Zcid", mZcid);
		}else{
			mapArgs.put("Zcid", mZdmItemInfo.getZcid());
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    protected void onResume() {
    	super.onResume();
    	isShareable = true;
    	
    	// Runs only when logged in, with a name that passes isFunctionName; for example, callback
    	// "app.onLogin" with user id "42" loads "javascript:app.onLogin('42')".
    	if(WccConfigure.getIsUserLogin(mContext) && Validator.isEffective(callback) && isFunctionName(callback)){
    		String urid = WccConfigure.getUserId(mContext);
            String newurl = "javascript:"+ callback +"('"+urid+"')";
            webView.loadUrl(newurl);
    	}
    	callback = "";
    }
    
    private static boolean isFunctionName(String name){
    	// The name must start with a letter, "_" or "$", continue with word characters or "$", and
    	// may be dotted: "a.b_1" passes, while "1a" and "f()" fail.
    	return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
    
    public static Handler getHandler(){
    	return handler;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isStopClose = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			//处理手机返回键
			callback = "";
			// Back walks the web history while it can, except in internal web mode; otherwise the
			// default handling runs.
			if(webView.canGoBack() && !isStartInternalWeb){ //WebView有可返回的历史页面
			   	webView.goBack();//返回上一页面  
			   	isStopClose = true;
			}
		}
		if (!isStopClose) 
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handler is cleared only if it is still this instance's, so a newer detail
		// screen keeps its own.
		if(handler == ownHandler){
			handler = null;
		}
	}
}
