/*
 * Shows a list of share channels and, when a row is tapped, sends the share text to the chosen
 * channel. onCreate loads the share text from WccConfigure, falling back to a string resource when
 * it is not valid, and then fills the list through ShareListAdapter. The click listener maps the
 * row position to a channel. For the two weibo rows it checks a cached token and its expiry in
 * SharedPreferences, then either opens WeiboSendActivity directly or starts an authorization web
 * view that carries the same text. The other rows fire SMS, mail or WX share requests, and each
 * tap also files a usage report.
 */
package com.cydalia.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccWebViewActivity;
import com.cydalia.compare.WeiboSendActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

/**
 *  软件分享页面 
 */
public class ShareActivity extends WccActivity {

	private ListView lv;
	
	private WccTitleBar titlebar;
	
	/**
	 * Row labels, whose order must match the position cases in setListeners. The two WX rows must
	 * stay last, because getCount drops the last two entries when WX is not installed.
	 */
	private String[] name = { "新浪微博分享", "腾讯微博分享", "短信分享", "邮件分享", "微信好友", "微信朋友圈"};

	private Context context = this;
	
	private final String TAG = "ShareActivity";
	
	private String shareContent = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_share);

		findViews();
		setListeners();

		// Loaded after setListeners, which is fine because the listener reads this field only at
		// click time.
		shareContent = WccConfigure.getShareMessage(context);
		if(!Validator.isEffective(shareContent))
			shareContent = this.getResources().getString(R.string.str_share_7);
		lv.setAdapter(new ShareListAdapter());
		lv.setDividerHeight(1);
		
	}	
	
	private void findViews() {
		
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("软件分享");
		titlebar.setCurActivity(this);
		lv = (ListView) findViewById(R.id.ListShared);
		
	}

	private void setListeners() {
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击事件
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					WccReportManager.getInstance(context).addReport(context, "Share.Sina", "More", null);
					SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", context.MODE_PRIVATE);
					String sina_access_token = sina_sharedPre.getString("sina_access_token", "");
					String sina_expires_in = sina_sharedPre.getString("sina_expires_in", "0");
					long sina_time_old = sina_sharedPre.getLong("sina_time_old", 0L);
					long sina_time_now = System.currentTimeMillis();
					boolean sina_flag = false;
					try {
						// The token counts as valid while now is before the save time plus
						// expires_in seconds. For example, time_old 1,000,000 ms with expires_in
						// "3600" stays valid until 4,600,000 ms. Multiplying by 1000L makes the
						// product a long, so large expiries do not overflow int. A non-numeric
						// expires_in makes parseInt throw, which leaves the flag false and sends
						// the user to authorization.
						if (sina_time_now < Integer.parseInt(sina_expires_in) * 1000L + sina_time_old) {
							sina_flag = true;
						} else {
							sina_flag = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Needs both a token that Validator accepts and an unexpired time, so the
					// default "" token always leads to authorization.
					if (Validator.isEffective(sina_access_token) && sina_flag) {
						startWeiboSendActivity(context, "sina", shareContent, false);
					} else {
						sina_authroized(context, shareContent, false);
					}
					break;
				case 1:
					WccReportManager.getInstance(context).addReport(context, "Share.QQ", "More", null);
					SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info", context.MODE_PRIVATE);
					String tencent_access_token = tencent_sharedPre.getString("tencent_access_token", "");
					String tencent_expires_in = tencent_sharedPre.getString("tencent_expires_in", "0");
					long tencent_time_old = tencent_sharedPre.getLong("tencent_time_old", 0L);
					long tencent_time_now = System.currentTimeMillis();
					boolean tencent_flag = false;
					try {
						// Same expiry rule as the sina case, applied to the tencent preference
						// keys.
						if (tencent_time_now < Integer.parseInt(tencent_expires_in) * 1000L + tencent_time_old) {
							tencent_flag = true;
						} else {
							tencent_flag = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Validator.isEffective(tencent_access_token) && tencent_flag) {
						startWeiboSendActivity(context, "tencent", shareContent, false);
					} else {
						tencent_authroized(context, shareContent, false);
					}
					break;
				case 2:
					WccReportManager.getInstance(context).addReport(context, "Share.Sms", "More", null);
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// If no app handles this SMS request, startActivity throws and the catch
						// shows a toast instead.
						intent.setType("vnd.android-dir/mms-sms");
						intent.putExtra("sms_body", shareContent);
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(context, "亲, 找不到发短信程序, 无法短信分享! ", Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					WccReportManager.getInstance(context).addReport(context, "Share.Mail", "More", null);
					try {  
						// A bare mailto: URI with no address lets the user pick the recipient. If
						// no mail app is set up, the exception leads to the dialog below.
						Intent mailIntent = new Intent(Intent.ACTION_SENDTO,  
								Uri.parse("mailto:") );    
						mailIntent.putExtra(Intent.EXTRA_TEXT, shareContent);  
						mailIntent.putExtra(Intent.EXTRA_SUBJECT, "比价通条码比价");
						startActivity(mailIntent);
					} catch (Exception e) {       
						e.printStackTrace();
						AlertDialog.Builder b = new AlertDialog.Builder(context);
						b.setTitle("提示");
						b.setMessage("请先创建电子邮件帐户后再使用！");
						// The listener is empty, so the button only dismisses the dialog.
						b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di,int i) {
							}

						});
						b.show();
					}
					break;
				case 4:
					// false shares to a single chat and true to the timeline, matching
					// shareAppToWX's isTimeLine parameter.
					shareAppToWX(false);
					WccReportManager.getInstance(context).addReport(context, "Share.Vchat", "More", null);
					break;
				case 5:
					shareAppToWX(true);
					WccReportManager.getInstance(context).addReport(context, "Share.Vfriend", "More", null);
					break;
				default:
					break;
				}
			}
		});

	}
	
	// 打开微博发送页面
	public static void startWeiboSendActivity(Context context, String platform, String content, boolean isScreenShot) {
		Intent intent = new Intent();
		intent.putExtra("weibo_content", content);
		intent.putExtra("weibo_platform", platform);
		intent.putExtra("isScreenShot", isScreenShot);
		intent.setClass(context, WeiboSendActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the sina authorization page inside WccWebViewActivity and passes the content, platform
	 * and screenshot flag along with the page URL. This URL asks for response_type=token, while
	 * the tencent one asks for code.
	 */
	public static void sina_authroized(Context context, String content, boolean isScreenShot) {
		Intent intent = new Intent(context, WccWebViewActivity.class);
		intent.putExtra("webview_url","https://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_CLIENT_ID" + 
				"&response_type=token&redirect_uri=http://www.app.example/weibo/callback&display=mobile");
		intent.putExtra("share_content", content);
		intent.putExtra("weibo_platform", "sina");
		intent.putExtra("isScreenShot", isScreenShot);
		context.startActivity(intent);
    }
	
	/**
	 * Same pattern as sina_authroized, but it uses the tencent authorize page and the platform tag
	 * "tencent".
	 */
	public static void tencent_authroized(Context context, String content, boolean isScreenShot) {
		Intent intent = new Intent(context, WccWebViewActivity.class);
		intent.putExtra("webview_url","https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID" + 
				"&response_type=code&redirect_uri=http://www.app.example/tencent/callback");
		intent.putExtra("share_content", content);
		intent.putExtra("weibo_platform", "tencent");
		intent.putExtra("isScreenShot", isScreenShot);
		context.startActivity(intent);
    }
	
	public void shareAppToWX(boolean isTimeLine) {
		// The thumbnail is decoded again from the app icon on every share call.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		String title = "比价通-条码扫描比价";
		String description = "想要随时比价？商品价格、质量安全、防伪、优惠，扫一扫全知道 app.example";
		String webUrl = "http://www.app.example";
		WXShare.getInstance(context).shareWebPage(isTimeLine, webUrl, title, description, thumb);
	}

	
	/**
	 * Supplies only the text labels. getItem and getItemId return fixed placeholders because the
	 * click handling relies on position alone.
	 */
	private class ShareListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * A single holder field that is overwritten on each getView call, so it is meaningful only
		 * within one call.
		 */
		private ViewHolder_share viewHolder;
		
		public ShareListAdapter() {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// 未安装微信时不显示最后两个微信分享项
			if(name == null) {
				return 0;
			} else {
				// Returns 6 rows when WX is installed and 4 otherwise (positions 0 to 3), so cases
				// 4 and 5 cannot be reached without WX.
				return WXShare.getInstance(context).isWXAppInstalled() ? name.length : (name.length - 2);
			}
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
			// Inflates and tags a new row only when there is no recycled view; otherwise it reuses
			// the holder stored in the tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.shareactivity_item, null);
				viewHolder = new ViewHolder_share();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_share);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder_share) convertView.getTag();
			}
			viewHolder.textView.setText(name[position]);
			return convertView;
		}
		
	}
	
	public final class ViewHolder_share {

		public TextView textView;
	}
	
}
