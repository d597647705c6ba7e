/*
 * Shows a list dialog of share targets and carries out the chosen share by starting another
 * activity. The constructor picks the item list by whether WXShare reports its app as installed,
 * unless the caller passes its own items. It then builds the dialog and hands it, with a click
 * listener, to HardWare.showListDialog. A click dismisses the dialog and passes the index to the
 * current ItemHandler, whose default maps indexes to the share methods. The two weibo shares reuse
 * a stored token while it is unexpired, and otherwise open WccWebViewActivity to authorize. The
 * isScreenShot flag, fixed at construction, decides whether an image path or a screenshot flag
 * travels with each intent.
 */
package com.cydalia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.WccWebViewActivity;
import com.cydalia.compare.WeiboSendActivity;
import com.cydalia.wxapi.WXShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 彈出選擇框
 */
public class WccAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * TAG 錯誤調錯時看TAG即可
     */
    private final static String TAG = WccAlertDialogBuilder.class.getSimpleName();

    /**
     * 上下文
     */
    private Activity context;

    /**
     * 彈出框
     */
    private AlertDialog mDialog;

    /**
     * 選擇內容
     */
    private CharSequence[] chooseitems = {
            "新浪微博分享",
            "腾讯微博分享",
            "微信好友",
            "微信朋友圈",
            "短信分享",
            "邮件分享"
    };

    /**
     * 未安裝微信時的選擇內容
     */
    private CharSequence[] chooseitems2 = {
            "新浪微博分享",
            "腾讯微博分享",
            "短信分享",
            "邮件分享"
    };

    /**
     * 對話框中的列表
     */
    private List<String> list = new ArrayList<String>();

    /**
     * 點擊監聽
     */
    private AdapterView.OnItemClickListener listener;

    /**
     * 分享內容
     */
    private String str_share = null;
    /**
     * 分享的主題
     */
    private String str_subject = null;

    /**
     * 截屏
     */
    private boolean isScreenShot = false;

    /**
     * 微信
     */
    private boolean isWXAppInstalled = false;

    /**
     * 點擊事件的回調
     */
    private ItemHandler handler = new ItemHandler() {

        // Maps the clicked index to a share method, using the same flag the constructor used to
        // pick the list. With the six-item list, SMS and mail sit at 4 and 5; with the four-item
        // list they sit at 2 and 3. Indexes with no case here do nothing.
        @Override
        public void itemOnClick(WccAlertDialogBuilder builder, int which) {
            if (isWXAppInstalled == true) {
                switch (which) {
                    case 0:
                        sinaWeiboShare();
                        break;
                    case 1:
                        // 调用腾讯微博分享
                        qqWeiboShare();
                        break;
                    case 4:
                        smsShare();
                        break;
                    case 5:
                        mailShare();
                        break;

                    default:
                        break;
                }
            } else {
                switch (which) {
                    case 0:
                        sinaWeiboShare();
                        break;
                    case 1:
                        // 调用腾讯微博分享
                        qqWeiboShare();
                        break;
                    case 2:
                        smsShare();
                        break;
                    case 3:
                        mailShare();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 下標處理器接口
     */
    public interface ItemHandler {
        /**
         * Receives the builder itself, so a handler can call its share methods, along with the
         * position in the shown list.
         */
        public void itemOnClick(WccAlertDialogBuilder builder, int which);
    }

    /**
     * Each shorter constructor fills the missing arguments with null or false and delegates,
     * ending in the full constructor below.
     */
    public WccAlertDialogBuilder(Activity context, String str_share, String str_subject) {
        this(context, null, str_share, str_subject);
    }

    public WccAlertDialogBuilder(Activity context, CharSequence[] items, String str_share, String str_subject) {
        this(context, items, null, str_share, str_subject);
    }

    public WccAlertDialogBuilder(Activity context, CharSequence[] items, String title, String str_share, String str_subject) {
        this(context, items, title, null, str_share, str_subject, false);
    }

    public WccAlertDialogBuilder(Activity context, CharSequence[] items, String title, String str_share, String str_subject, boolean isScreenShot) {
        this(context, items, title, null, str_share, str_subject, isScreenShot);
    }

    public WccAlertDialogBuilder(final Activity context, final CharSequence[] items, final String title,
                                 final String message, String str_share, String str_subject, boolean isScreenShot) {
        super(context);
        // Checked once here; the same flag later steers the default handler's index mapping, so
        // both agree for the built-in lists.
        this.isWXAppInstalled = WXShare.getInstance(context).isWXAppInstalled();
        this.context = context;
        if (isWXAppInstalled == false) {
            this.chooseitems = chooseitems2;
        }
        // Caller items override both built-in lists, even after the flag switched to the shorter
        // one.
        if (items != null) {
            this.chooseitems = items;
        }
        this.str_share = str_share;
        this.str_subject = str_subject;
        this.isScreenShot = isScreenShot;
        // Each item is cast to String, so caller-supplied items must be String instances or this
        // throws ClassCastException.
        for (int i = 0; i < chooseitems.length; ++i) {
            list.add((String) chooseitems[i]);
        }
        // The dialog is created before the listener exists; the listener captures this dialog to
        // dismiss it, and getDialog returns the same object.
        final AlertDialog dialog = this.create();
        setDialog(dialog);
        listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The handler field is read at click time rather than captured here, so a
                // setHandler call made after construction still takes effect.
                handler.itemOnClick(WccAlertDialogBuilder.this, position);
            }
        };
        // On cancel the dialog is dismissed and HardWare is sent a fixed message code, the same
        // one the share error paths send.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                HardWare.getInstance(context).sendMessage(16720682);
            }
        });
        HardWare.showListDialog(dialog, title, list, listener);
    }

    /**
     * 綁定點擊監聽回調
     */
    public void setHandler(ItemHandler handler) {
        // Replaces the default index-to-share mapping for clicks made from now on.
        this.handler = handler;
    }

    /**
     * 設置對話框
     */
    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    /**
     * 對話框
     */
    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * 调用新浪微博分享
     */
    public void sinaWeiboShare() {
        sinaWeiboShare(null);
    }

    /**
     * 调用新浪微博分享
     */
    public void sinaWeiboShare(String imgPath) {
        SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", Context.MODE_PRIVATE);
        String sina_access_token = sina_sharedPre.getString("sina_access_token", "");
        String sina_expires_in = sina_sharedPre.getString("sina_expires_in", "0");
        long sina_time_old = sina_sharedPre.getLong("sina_time_old", 0);
        long sina_time_now = System.currentTimeMillis();
        boolean sina_flag = false;
        try {
            // expires_in is stored as seconds in a string and time_old in milliseconds, so the
            // token is live while now is before time_old + expires_in*1000. For example, time_old
            // 1,000,000 and expires_in "7200" give a deadline of 8,200,000 ms. With the defaults
            // "0" and 0 the deadline is 0, so a missing record counts as expired.
            if (sina_time_now < Long.parseLong(sina_expires_in) * 1000 + sina_time_old)
            {
                sina_flag = true;
            } else {
                sina_flag = false;
            }
        } catch (Exception e) {
            // An unparsable expires_in leaves sina_flag false, so the user is sent to authorize
            // again.
            e.printStackTrace();
        }
        // A live token that Validator.isEffective accepts goes straight to WeiboSendActivity;
        // otherwise the authorization page opens with the same image path.
        if (Validator.isEffective(sina_access_token) && sina_flag) {
            startWeiboSendActivity("sina", imgPath);
        } else {
            sina_authroized(imgPath);
        }
    }

    public void qqWeiboShare() {
        qqWeiboShare(null);
    }

    /**
     * 调用腾迅微博
     */
    public void qqWeiboShare(String imgPath) {
        // Same expiry rule as sinaWeiboShare, read from the tencent_token_info preferences
        // instead.
        SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info", Context.MODE_PRIVATE);
        String tencent_access_token = tencent_sharedPre.getString("tencent_access_token", "");
        String tencent_expires_in = tencent_sharedPre.getString("tencent_expires_in", "0");
        long tencent_time_old = tencent_sharedPre.getLong("tencent_time_old", 0);
        long tencent_time_now = System.currentTimeMillis();

        boolean tencent_flag = false;
        try {
            if (tencent_time_now < Long.parseLong(tencent_expires_in) * 1000 + tencent_time_old)
            {
                tencent_flag = true;
            } else {
                tencent_flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Validator.isEffective(tencent_access_token) && tencent_flag) {
            startWeiboSendActivity("tencent", imgPath);
        } else {
            tencent_authroized(imgPath);
        }
    }

    /**
     * 短信分享
     */
    public void smsShare() {
        // Any failure, such as no app handling this type, shows a notice to the user.
        try {
            // ACTION_VIEW with the mms-sms type asks for a messaging app, and the sms_body extra
            // prefills the share text.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", str_share);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            HardWare.getInstance(context).sendMessage(16720682);
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            HardWare.showDialog(b.create(),
                    "提示", "未找到可发送短信的应用！", "确定", null, null, null);
        }
    }

    /**
     * 邮件分享
     */
    public void mailShare() {
        mailShare(null);
    }

    /**
     * 邮件分享
     */
    public void mailShare(String imgPath) {
        try {
            // Without an attachment the intent is ACTION_SENDTO on a bare mailto: URI; attaching a
            // file switches it to ACTION_SEND with the octet-stream type.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // Screenshot mode takes precedence: imgPath is ignored and the file comes from
            // WccScreenShots.detailPath. If that path is null, the intent stays ACTION_SEND with
            // no type or attachment.
            if (isScreenShot) {
                intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                if (WccScreenShots.detailPath != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(WccScreenShots.detailPath)));
                    intent.setType("application/octet-stream");
                }
            } else {
                if (Validator.isEffective(imgPath)) {
                    intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                    intent.setType("application/octet-stream");
                }
            }
            // The share text is always added; the subject is added only when Validator.isEffective
            // accepts it.
            intent.putExtra(Intent.EXTRA_TEXT, str_share);
            if (Validator.isEffective(str_subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, str_subject);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure here, such as no activity for the intent, sends the fixed message code
            // to HardWare and shows a notice asking the user to set up an email account.
            e.printStackTrace();
            HardWare.getInstance(context).sendMessage(16720682);
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            HardWare.showDialog(b.create(),
                    "提示", "请先创建电子邮件帐户后再使用！", "确定", null, null, null);
        }
    }

    /**
     * 新浪授权
     */
    public void sina_authroized(String imgPath) {
        // Opens WccWebViewActivity at the sina authorization address, carrying the share text, the
        // platform key "sina" and the image or screenshot extra.
        Intent intent = makeWccWebViewActivityIntent(imgPath);
        startWccWebViewActivity(intent,
                "https://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_CLIENT_ID&response_type=token&redirect_uri=http://www.scanapp.example/weibo/callback&display=mobile",
                str_share,
                "sina"
        );

    }

    /**
     * 腾讯授权
     */
    public void tencent_authroized(String imgPath) {
        Intent intent = makeWccWebViewActivityIntent(imgPath);
        // Same as sina_authroized but with the tencent address, which requests a code rather than
        // a token.
        startWccWebViewActivity(intent,
                "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID&response_type=code&redirect_uri=http://www.scanapp.example/tencent/callback",
                str_share,
                "tencent"
        );
    }

    /**
     * Exactly one of the isScreenShot flag and the imgPath extra is set; imgPath may be null, in
     * which case that extra holds null.
     */
    private Intent makeWccWebViewActivityIntent(String imgPath){
        Intent intent = new Intent(context, WccWebViewActivity.class);
        if (isScreenShot) {
            intent.putExtra("isScreenShot", true);
        } else {
            intent.putExtra("imgPath", imgPath);
        }
        return intent;
    }

    /**
     * Adds the URL, share text and platform extras to the prepared intent and starts it from the
     * stored activity.
     */
    private void startWccWebViewActivity(Intent intent, String webview_url, String share_content, String weibo_platform) {
        intent.putExtra("webview_url", webview_url);
        intent.putExtra("share_content", share_content);
        intent.putExtra("weibo_platform", weibo_platform);
        context.startActivity(intent);
    }

    /**
     * Opens WeiboSendActivity directly with the share text and platform key, and the share methods
     * call it once a live token is found. It handles the image the same way
     * makeWccWebViewActivityIntent does.
     */
    public void startWeiboSendActivity(String platform, String imgPath) {
        Intent intent = new Intent();
        intent.putExtra("weibo_content", str_share);
        intent.putExtra("weibo_platform", platform);
        intent.setClass(context, WeiboSendActivity.class);
        if (isScreenShot) {
            intent.putExtra("isScreenShot", true);
        } else {
            intent.putExtra("imgPath", imgPath);
        }
        context.startActivity(intent);
    }

    /**
     * Changes the text used by shares started after this call; the items already shown in the
     * dialog are not affected.
     */
    public void setShareContent(String content) {
        this.str_share = content;
    }

}
