/*
 * A WebViewClient that catches link navigation and sends the app's custom schemes to in-app
 * actions. shouldOverrideUrlLoading checks the wccmedia: prefix first. Otherwise it takes the text
 * before the first colon, lowercased, as the scheme and dispatches on it: wccx to a banner click,
 * geke and escan to the barcode scanner, tel, mailto and sms to system intents, and wsns to a
 * share dialog. Any other URL opens in another web view when jumpOutWithOtherWebView is set; if
 * not, it goes to default handling. Returning true tells the WebView not to load the URL itself.
 */
package com.cydalia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalia.BaseActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.BarcodeScanActivity;

import java.net.URLDecoder;
import java.util.Locale;

public class WccSimpleWebViewClient extends WebViewClient {
	static final String TAG = "WccSimpleWebViewClient";
	int scaleType;
	
	Context context;
	int advType;
	
	/**
	 * Checked only after every known scheme, so custom schemes are still handled when it is set.
	 */
	boolean jumpOutWithOtherWebView =false;
	public void setJumpOutWithOtherWebView(boolean jumpout)
	{
		jumpOutWithOtherWebView = jumpout;
	}
	
	public WccSimpleWebViewClient(Context context, int scaleType, int advType) {
		super();
		this.context = context;
		this.scaleType = scaleType;
		this.advType = advType;
	}
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean bResult = false;
		
		// ad
		if (url.startsWith("wccmedia:")){
			
			 MediaInfo media = new MediaInfo();
			 // substring(9) removes the nine characters of "wccmedia:". The rest is URL-decoded
			 // and parsed with the constructor's scaleType, and the click is reported with its
			 // advType.
			 MediaInfo.parserAdvMeida(DataConverter.urlDecode(url.substring(9)), media, scaleType);
			 BaseActivity.onBannerBarClick(context, media, advType);
			 bResult = true;
		}
		else {
			
			// The rewrite happens before the scheme is extracted, so these URLs then take the tel
			// branch.
			if(url.contains("wtai://wp/mc;")){//在畅想拨号显示
				url = url.replace("wtai://wp/mc;", "tel:");
			}
			String firstProtrol = "";
			int preIndex	= url.indexOf(":");
			
			if (preIndex != -1){
				firstProtrol = url.substring(0, preIndex).toLowerCase(Locale.ENGLISH);
			}
			
			if(firstProtrol.equals("wccx")){
				String[]resultStr= url.split("://");
				if (resultStr.length >= 2 && Validator.isEffective(resultStr[1])){
					MediaInfo media = new MediaInfo();
					String[] mediaStr = resultStr[1].split("/");
					media.setActionId(mediaStr[0]);
					if (mediaStr.length > 1)
						media.setSubActionId(mediaStr[1]);
					BaseActivity.onBannerBarClick(context, media, AdvertisementManager.AdvType.WebView);
					bResult = true;
				}
				else
					bResult = super.shouldOverrideUrlLoading(view, url);
				
			}else if(firstProtrol.equals("geke")){
				try
				{
					Intent intent = new Intent(context, BarcodeScanActivity.class);
					intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ScanType", 0);
					intent.putExtra("scan_actionSrc", "web");
					context.startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
	                    
				bResult = true;
			}else if(firstProtrol.equals("escan")){		
				try
				{
					Intent intent = new Intent(context, BarcodeScanActivity.class);
					intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ScanType", 3);
					intent.putExtra("scan_actionSrc", "web");
					context.startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
				bResult = true;
			}else if(firstProtrol.equals("tel")){
			 try{
				 // The whole URL is lowercased before it is passed to the dial intent.
				 Intent itent = new Intent("android.intent.action.DIAL", Uri.parse(url.toLowerCase(Locale.ENGLISH)));
			     context.startActivity(itent);
	        }catch (Exception e) {
	                e.printStackTrace();
	            }
	        bResult = true;
	        }else if(firstProtrol.equals("mailto")){
	        	try{
	        		Intent itent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
	                context.startActivity(itent);
				}catch (Exception e) {
	                e.printStackTrace();
	            }
	            bResult = true;
	        }else if(firstProtrol.equals("sms") ||firstProtrol.equals("smsto")){
	        	try{		        		
	        		// The body is the piece after the first "=". Example:
	        		// "sms:123?body=hi%20there" yields "hi there". Any text after a second "=" is
	        		// dropped. The fallback messaging intent in the catch is not itself guarded.
	        		String[]strSMS = url.split("\\=");
	        		Intent itent ;
		        		
	        		if (url.contains("body"))
	        		{
	        			String putsms=java.net.URLDecoder.decode(strSMS[1].toString());
	        			itent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
	        			itent.putExtra("sms_body", putsms);
	        		}else
	        		{
	        			itent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
	        			itent.putExtra("sms_body", "");
	        		}		        
	                context.startActivity(itent);
				}catch (Exception e) {
	                e.printStackTrace();
	                Intent it = new  Intent(Intent.ACTION_VIEW);
	                it.setType("vnd.android-dir/mms-sms");
	                context.startActivity(it);
	            }
	            bResult = true;
	        }
		    else if(firstProtrol.contains("wsns")){//分享微博到新浪或腾讯
			 if (url.contains("target") && url.contains("body")) {
				 try{
					 CharSequence[] chooseitems = {"新浪微博分享","腾讯微博分享"};		                   
		             // The text after the last "=" is URL-decoded and used as the share content.
		             int t1 = url.lastIndexOf("=");
		             int t2 = url.length();
		             String result = url.substring(t1+1,t2);
		             // context must be an Activity; otherwise the cast throws and the catch below
		             // absorbs it.
		             WccAlertDialogBuilder bulider = new WccAlertDialogBuilder((Activity)context,chooseitems,"请选择分享方式",URLDecoder.decode(result),null);
 		             bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {									
						@Override
						public void itemOnClick(WccAlertDialogBuilder obj, int which) {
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
 		             // The back key dismisses the dialog only while the activity is not finishing,
 		             // but the key is consumed either way.
 		             dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener(){
		    	    		public boolean onKey(DialogInterface dialog, int keyCode,
		    					KeyEvent event) {
		    				boolean bResult = false;
		    				
		    				if (keyCode == KeyEvent.KEYCODE_BACK
		    						&& event.getRepeatCount() == 0) {
		    					
		    					Activity activity = (Activity) context;
		    					if (activity != null
		    							&& !activity.isFinishing())
		    						dialog.dismiss();
		    					bResult = true;
		    				}
		    				return bResult;
		    			}
		    		});							
				}catch (Exception e) {
					e.printStackTrace();      					
				}            			    						
			}
            	bResult = true;
		}else if (jumpOutWithOtherWebView){
			HardWare.startWccWebView(url, null, context);
			bResult = true;
		}
		    else if (firstProtrol.equals(""))
            	bResult = super.shouldOverrideUrlLoading(view, "http://"+url);
		    else 
		    	bResult = super.shouldOverrideUrlLoading(view, url);
		    	
		}
			
		return bResult;
	}
    
	/**
	 * These overrides only delegate to WebViewClient.
	 */
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}
	
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
}
