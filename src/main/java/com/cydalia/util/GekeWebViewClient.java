/*
 * Routes links clicked in the app's WebView by their URL scheme. Custom schemes open the barcode
 * scanner, the Weibo composer, the image upload screen or the portal handler. tel, mailto and sms
 * links go to system apps after a SIM check, and anything unmatched is reloaded in place with the
 * device's udid appended. A wccb link passes its URL to MenuService.retrieveStore on a worker
 * thread, then posts R.id.buy_start to the hosting StartupActivity. The store-opening methods read
 * their settings from the MenuService singleton and treat "0" as a missing value. State is shared
 * through WccConstant flags and StartupActivity's handlers and WebView.
 */
package com.cydalia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cydalia.AlbumActivity;
import com.cydalia.ExtendsActivity;
import com.cydalia.PartnerUploadActivity;
import com.cydalia.R;
import com.cydalia.StartupActivity;
import com.cydalia.WccLoginActivity;
import com.cydalia.WeiboSendActivity;
import com.cydalia.common.HardWare;
import com.cydalia.db.DataHelper;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.service.MenuService;

import java.net.URLDecoder;

public class GekeWebViewClient extends WebViewClient {
    /**
     * Singleton read by the store-opening methods and handed the wccb request URL on the worker
     * thread.
     */
    private static final MenuService mservice = MenuService.getInstance();

    /**
     * 短信内容
     */
    public static String[] strSMS = {
        "0"
    };
    private static final DataHelper dataHelper = DataHelper.getInstance();

    private String TAG = "webview";

    private Context con;
    private StartupActivity startupactivity;
    public ProgressDialog progressDialog;

    /**
     * Written by the wccb branch on the UI thread and read by mthread on the worker thread, which
     * uses whatever value is current when it runs.
     */
    private String reqUrl;

    /**
     * The activity must be a StartupActivity, or the cast below throws ClassCastException. One
     * progress dialog is created here and reused for every wccb request.
     */
    public GekeWebViewClient(Activity activity)
    {
        this.con = activity;
        this.progressDialog = new ProgressDialog(con);
        startupactivity = (StartupActivity) activity;
    }

    /**
     * Returns true for every non-null URL, so the WebView never follows a link on its own;
     * branches that should show a page call view.loadUrl. Checks run top to bottom and the first
     * match wins. Scheme checks use contains on the text before the first colon, while the login,
     * 404 and vendor checks test the whole URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret;
        if (url != null) {
            // The scheme is the text before the first colon; for example, "tel:12345" gives "tel".
            String ref = url.substring(0, url.indexOf(":"));
            if (ref.contains("geke")) {
                String t = url.replaceFirst("geke", "http");
                if (t != null && !t.equals("")) {
                    WccConstant.SEARCH_URL = t;
                }

                StartupActivity.isWebviewNeededClear = true;

                Intent i = new Intent(con, BarcodeScanActivity.class);
                con.startActivity(i);
                ret = true;
            } else if (ref.contains("tel")) {
                url.substring(4);
                // A null or empty IMSI is treated as no SIM: a notice dialog is shown and no dial
                // intent is sent.
                if (WccConstant.gImsi == null || WccConstant.gImsi.equals("")) {
                    AlertDialog.Builder b = new AlertDialog.Builder(con);
                    b.setTitle("提示");
                    b.setMessage("未检测到SIM卡，无法拨号");
                    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    b.show();
                    ret = true;
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If no app can handle it, the exception is caught and reported in a
                    // dialog.
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        con.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog.Builder b = new AlertDialog.Builder(con);
                        b.setTitle("错误");
                        b.setMessage("无法调用该应用!");
                        b.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        b.show();
                    }
                    ret = true;
                }
            } else if (ref.contains("mailto")) {
                // When no app handles the mailto SENDTO intent, the catch path asks the user to
                // create an email account first.
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    con.startActivity(i);
                    ret = true;

                } catch (Exception e) {
                    e.printStackTrace();

                    AlertDialog.Builder b = new AlertDialog.Builder(con);
                    b.setTitle("提示");
                    b.setMessage("请先创建电子邮件帐户后再使用！");
                    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    b.show();
                    ret = true;
                }
            } else if (ref.contains("sms")) {
                Intent i = null;
                // Splitting on "=" makes strSMS[0] the part before the first "=" and strSMS[1] the
                // next segment. For example, "sms:12345?body=hi" gives ["sms:12345?body", "hi"].
                // The result is kept in the static field shared by all instances.
                strSMS = url.split("\\=");

                if (url.contains("body")) {

                    SharedPreferences sharepre = PreferenceManager
                            .getDefaultSharedPreferences(con);
                    String strNo = sharepre.getString("weibo_sms", "");
                    // A link to the number stored under weibo_sms in the default preferences is
                    // consumed here, but only when that number is longer than four characters.
                    // Nothing is sent, and without a SIM only the notice is shown.
                    if (url.contains(strNo) && strNo.length() > 4) {
                        if (WccConstant.gImsi == null
                                || WccConstant.gImsi.equals("")) {
                            AlertDialog.Builder b = new AlertDialog.Builder(con);
                            b.setTitle("提示");
                            b.setMessage("未检测到SIM卡，无法使用短信功能");
                            b.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                int arg1) {
                                        }
                                    });
                            b.show();
                        }
                        ret = true;
                    } else {

                        // The message text is the URL-decoded segment after the first "=", decoded
                        // with the single-argument URLDecoder.decode.
                        String putsms = URLDecoder.decode(strSMS[1].toString());
                        // A prefix shorter than ten characters yields no intent, so the link is
                        // consumed without effect. For example, "sms:1?body" (10 characters)
                        // passes, while "sms:?body" (9) does not.
                        if (strSMS[0].length() < 10) {
                            i = null;
                        } else {
                            if (WccConstant.gImsi == null
                                    || WccConstant.gImsi.equals("")) {
                                AlertDialog.Builder b = new AlertDialog.Builder(
                                        con);
                                b.setTitle("提示");
                                b.setMessage("未检测到SIM卡，无法使用短信功能");
                                b.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {
                                            }
                                        });
                                b.show();
                                ret = true;
                                return ret;
                            } else
                                i = new Intent(Intent.ACTION_SENDTO,
                                        Uri.parse(url));
                        }
                        if (i != null) {
                            // The decoded text is passed as the sms_body extra, and the URI is
                            // left unchanged.
                            i.putExtra("sms_body", putsms);
                            con.startActivity(i);
                        }
                        ret = true;
                    }
                } else {
                    // An sms link without "body" opens the composer with an empty sms_body, after
                    // the same SIM check.
                    if (WccConstant.gImsi == null
                            || WccConstant.gImsi.equals("")) {
                        AlertDialog.Builder b = new AlertDialog.Builder(con);
                        b.setTitle("提示");
                        b.setMessage("未检测到SIM卡，无法使用短信功能");
                        b.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                            int arg1) {
                                    }
                                });
                        b.show();
                        ret = true;
                        return ret;
                    }
                    i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    i.putExtra("sms_body", "");
                    con.startActivity(i);
                    ret = true;
                }
            } else if (ref.contains("wccb")) {
                // The dialog is cancelable and is dismissed by mthread once retrieveStore returns.
                progressDialog.setMessage("加载中，请稍等");
                progressDialog.setCancelable(true);
                progressDialog.show();
                reqUrl = url.replaceFirst("wccb", "http");
                reqUrl += (reqUrl.contains("?") ? "&" : "?") + "udid=" + ExtendsActivity.urlEncode(HardWare.getDeviceId(con));
                // Each request starts a new thread running mthread, which reports back through the
                // activity's buy handler.
                new Thread(mthread).start();
                ret = true;
            } else if (ref.contains("wsns")) {

                // Links lacking either "target" or "body" are consumed with no action.
                if (url.contains("target") && url.contains("body")) {

                    int t1 = url.lastIndexOf("=");
                    int t2 = url.length();
                    String body = url.substring(t1 + 1, t2);
                    t1 = url.indexOf("=");
                    t2 = url.indexOf("&");
                    String target = url.substring(t1 + 1, t2);

                    Intent i = new Intent(con, WeiboSendActivity.class);
                    Bundle b = new Bundle();
                    b.putString("context", target);
                    b.putString("wb_content", URLDecoder.decode(body));
                    i.putExtras(b);
                    con.startActivity(i);
                }

                ret = true;
            }

            else if (url.contains("/index/login")) {

                // Opens the login screen with a toast. StartupActivity is also finished when
                // gIsSpecialWeb is set.
                Intent i = new Intent(con, WccLoginActivity.class);
                con.startActivity(i);

                Toast.makeText(con, "请先登录", Toast.LENGTH_SHORT).show();
                if (WccConstant.gIsSpecialWeb)
                    startupactivity.finish();
                ret = true;
            } else if (url.contains("/error/error404")) {
                // A server 404 page is replaced by the bundled error image.
                view.loadUrl("file:///android_asset/error.jpg");

                ret = true;
            } else if (ref.contains("vportal")) {
                // When StartupActivity returns a non-null handler, the URL is posted to it as
                // dispatch_portal_url; otherwise a new StartupActivity is started with the URL in
                // the cur_url extra.
                Handler handler = StartupActivity.getWebViewHandler();
                if (handler == null) {
                    Intent intent = new Intent(con, StartupActivity.class);
                    intent.putExtra("cur_url", url);
                    con.startActivity(intent);
                } else {
                    Message.obtain(handler, R.id.dispatch_portal_url, url)
                            .sendToTarget();
                }
                ret = true;
            } else if (url.contains("/vendor/list")
                    && !url.contains("page")
                    && WccConstant.gIsLocalAlbum
                    && HardWare.isSDCardAvailable()) {
                // Only first vendor-list pages (no "page" in the URL) open AlbumActivity, and only
                // when local albums are enabled and an SD card is available. Otherwise they fall
                // through to the default reload.
                Log.e(TAG, " Vsid url=" + url);
                Intent i = new Intent(con, AlbumActivity.class);
                Bundle b = new Bundle();
                b.putString("AlbumHome", url);
                i.putExtras(b);
                con.startActivity(i);
                ret = true;
            } else if (ref.contains("wimg")) {

                Intent i = new Intent(con, PartnerUploadActivity.class);
                // Only the first "wimg" becomes "http", and the rewritten URL is passed as the url
                // extra.
                String newUrl = url.replaceFirst("wimg", "http");
                i.putExtra("url", newUrl);
                con.startActivity(i);
                ret = true;
            } else {
                // Every other URL is reloaded in this WebView with udid appended, joined the same
                // way as in the wccb branch.
                String separator = "?";
                if (url.contains("?")) {
                    separator = "&";
                }
                url += separator + "udid=" + ExtendsActivity.urlEncode(HardWare.getDeviceId(con));
                view.loadUrl(url);
                ret = true;
            }
        } else {
            // A null URL gets the default WebViewClient handling.
            ret = super.shouldOverrideUrlLoading(view, url);
        }
        return ret;
    }

    /**
     * 按模式打开商店
     * 
     * @param mode
     */
    public void SelectStoreMode(int mode) {
        // Mode 0 reports a failure, mode 1 opens the web store, and mode 2 tries the native client
        // first. Any other mode does nothing.
        String message = null;
        switch (mode) {
            case 0:
                AlertDialog.Builder b = new AlertDialog.Builder(con);
                b.setTitle("错误");
                b.setMessage("打开失败，请重试");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                b.show();
                break;
            case 1:
                /**
                 * 打开标准WAP
                 */
                openStoreWap();
                break;
            case 2:
                /**
                 * 打开标准客户端
                 */
                if (!openStoreClient()) {
                    String tmp = mservice.get_StoreWapUrl();// 客户端网页版地址
                    String tmp1 = mservice.get_StoreClientDownload();// 客户端是否可用
                    // When the client does not start, the fallback depends on the wap URL ("0"
                    // means none) and the download flag. URL and flag N opens the web store, URL
                    // and flag Y offers install or web, no URL and flag Y offers install, and no
                    // URL and flag N shows an error. A flag other than Y or N shows nothing.
                    if (!tmp.equals("0") && tmp1.equals("N")) {// 网页版有效
                        openStoreWap();
                    }else if(!tmp.equals("0") && tmp1.equals("Y"))
                    {
                        message = "没有找到\"" + mservice.get_StoreName() + "\"客户端\n安装->下载客户端\n取消->进入网页版";
                        ClientErrorDlg(message);
                    }else if(tmp.equals("0") && tmp1.equals("Y"))
                    {
                        message = "没有找到\"" + mservice.get_StoreName() + "\"客户端,是否下载？";
                        ClientErrorDlg(message);
                    }else if(tmp.equals("0") && tmp1.equals("N"))
                    {
                        AlertDialog.Builder b1 = new AlertDialog.Builder(con);
                        String upbut = "确定";
                        b1.setTitle("错误!");
                        b1.setMessage("没有客户端，无法购物");
                        b1.setPositiveButton(upbut, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        b1.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开WAP
     */

    private void openStoreWap() {
        // "0" marks a missing store URL.
        String StoreUrl = mservice.get_StoreWapUrl();// 有可能得到的是错误码
        if (StoreUrl.equals("0")) {
            AlertDialog.Builder b1 = new AlertDialog.Builder(con);
            String upbut = "确定";
            b1.setTitle("错误!");
            b1.setMessage("参数错误，无法购物");
            b1.setPositiveButton(upbut, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            b1.show();
        } else {
            // Open mode "1" loads the store in StartupActivity's own WebView, "0" hands it to an
            // external viewer through ACTION_VIEW, and any other value opens nothing.
            String openmode= mservice.get_StoreOpenMode();
            if(openmode.equals("1"))
            {
                startupactivity.webview.loadUrl(StoreUrl);
            }
            else if(openmode.equals("0"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(StoreUrl));//跳转到内置浏览器
                con.startActivity(intent);
            }
            // Stores "0" back after any attempt, the same marker the check above treats as
            // missing, so the URL is used up by this call.
            mservice.set_StoreWapUrl("0");
        }
    }

    /**
     * 打开标准客户端
     */
    private boolean openStoreClient() {
        // Returns true only when the client activity started. Both the "0"-parameter error path
        // and a launch failure, such as the app not being installed, return false, which leads
        // SelectStoreMode into its fallback.
        boolean result = false;
        String ClientPath = mservice.get_StoreClientPath();
        String ClientName = mservice.get_StoreClientName();
        String ClientPar = mservice.get_StoreClientParameters();
        if (ClientPar.equals("0")) {
            AlertDialog.Builder b1 = new AlertDialog.Builder(con);
            String upbut = "确定";
            b1.setTitle("错误!");
            b1.setMessage("参数错误，无法购物");
            b1.setPositiveButton(upbut, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            b1.show();
        } else {
            
            Intent intent = new Intent();
            // Explicit component built from the configured package and class. The class name
            // doubles as the intent action, and the parameter travels as PRODUCT_URL.
            intent.setComponent(new ComponentName(ClientPath, ClientName));
            intent.putExtra("PRODUCT_URL", ClientPar);
            intent.setAction(ClientName);
            try {
                con.startActivity(intent);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 客户端错误对话框显示
     * 
     * @param str
     */
    public void ClientErrorDlg(String str) {
        // Install reports download=y, then opens the URL that getValue("url") returns after
        // retrieveClientStatus, preferring the stock browser. Cancel reports download=n and shows
        // an error when there is no web store, and otherwise opens the web store.
        AlertDialog.Builder b = new AlertDialog.Builder(con);
        b.setTitle("提示");
        b.setMessage(str);
        b.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String reporturl = mservice.get_DownReportUrl();
                // Parameters are appended with "&", so the report URL must already contain a query
                // string.
                reporturl += "&download=y&udid=" + ExtendsActivity.urlEncode(HardWare.getDeviceId(con));
                mservice.retrieveClientStatus(reporturl);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(mservice.getValue("url")));
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                try {
                    con.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Clearing the component lets any activity handle the VIEW intent; if none
                    // exists, this second start throws.
                    intent.setComponent(null);
                    con.startActivity(intent);
                }
            }
        });
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String tmp = mservice.get_StoreWapUrl();// 客户端网页版地址
                if (tmp.equals("0") && tmp != null) {//网页版没有
                    String reporturl = mservice.get_DownReportUrl();
                    reporturl += "&download=n&udid=" + ExtendsActivity.urlEncode(HardWare.getDeviceId(con));
                    mservice.retrieveClientStatus(reporturl);

                    AlertDialog.Builder b1 = new AlertDialog.Builder(con);
                    String upbut = "确定";
                    b1.setTitle("错误!");
                    b1.setMessage("没有客户端，无法购物");
                    b1.setPositiveButton(upbut, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    b1.show();
                }else if(!tmp.equals("0") && tmp != null){
                    openStoreWap();
                }
            }
        });
        b.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Each finished page clears gIsSpecialWeb, so the login branch finishes StartupActivity
        // only when the flag was set since the last finished page.
        WccConstant.gIsSpecialWeb = false;

        // Sends empty message 0 to the activity's button handler when one is present.
        if (startupactivity.btnHandler != null) {
            startupactivity.btnHandler.sendEmptyMessage(0);
        }

        url.equalsIgnoreCase("file:///android_asset/error.jpg");

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Codes -2 and -6 are WebViewClient's host-lookup and connect errors. With the shared
        // counter at 0, the failing URL is reloaded once and the counter becomes 1. The next such
        // failure resets it to 0 and shows the error image. Other codes go straight to the default
        // handling.
        if (errorCode == -2 || errorCode == -6) {
            if (WccConstant.loadurl_index < 1) {
                view.loadUrl(failingUrl);
                WccConstant.loadurl_index = WccConstant.loadurl_index + 1;
                return;
            } else {
                WccConstant.loadurl_index = 0;
                view.loadUrl("file:///android_asset/error.jpg");

            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Runs off the UI thread. It performs the store request, dismisses the dialog, then posts
     * buy_start to the activity's buy handler. Any exception from obtaining or sending that
     * message is ignored.
     */
    private final Runnable mthread = new Runnable() {
        @Override
        public void run() {
            mservice.retrieveStore(reqUrl);
            progressDialog.dismiss();
            try {
                Message message = Message.obtain(startupactivity
                        .getBuyHandler(), R.id.buy_start);
                message.sendToTarget();
            } catch (Exception ex) {
            }
        }
    };

}
