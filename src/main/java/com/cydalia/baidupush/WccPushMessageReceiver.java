/*
 * Handles Baidu push service callbacks. A successful bind saves the user ID and channel ID to the
 * default shared preferences, and every bind result is reported to MainActivity as an empty
 * handler message. Tag listings are forwarded to MainActivity in the same way, and fully
 * successful tag deletions are removed locally through PushTagHelper. When UserSession allows
 * push, each incoming message is parsed into a MediaInfo, tracked with StatisticsTracker and
 * posted as a system notification; tapping it reopens MainActivity with the MediaInfo as the
 * "PushMessage" extra. The callbacks share no instance state, since everything lives in
 * preferences, singletons or the notification itself.
 */
package com.cydalia.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;

import java.util.List;

/**
 * 接收百度推送的结果。
 */
public class WccPushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * 绑定成功后保存百度推送的 userId 和 channelId，并通知主界面绑定结果。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only errorCode 0 stores the IDs. Any other code sends a different message code to
		// MainActivity and leaves previously saved IDs untouched.
		if (errorCode == 0) { // 用户百度BindingId
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			prefEditor.putString("BaiduPushUserId", userId);
			// commit() writes synchronously on the calling thread and its boolean result is
			// ignored. The two keys are committed one after the other with separate editors.
			prefEditor.commit();
			prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			prefEditor.putString("BaiduPushChannelId", channelId);
			prefEditor.commit();
			AppUtils.sendEmptyMessage(MainActivity.getInstance(), 16720780);
		} else {
			// 没有正确的绑定用户BaiduPush
			AppUtils.sendEmptyMessage(MainActivity.getInstance(), 16720781);
		}
	}
	
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
	}
	
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
	}
	
	/**
	 * 收到推送消息后记录统计并显示通知。
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		// Messages are dropped before any parsing or tracking when push is disabled for this user.
		if(!UserSession.isPushEnabled(context)) {
			return;
		}
		
		MediaInfo ad = new MediaInfo();
		// parserPushMessage fills ad in place. When it returns false, nothing is tracked or shown.
		if(MediaInfo.parserPushMessage(message, ad)) {			
			// Type "55" is tracked under its own label with the sub-description as the value, and
			// every other type is tracked with the type string itself. A null type would throw
			// here.
			if(ad.getType().equals("55")) {
				StatisticsTracker.getInstance(context).trackEvent(context, "push.message", "worthbuying", ad.getSubDescription());
			} else {				
				StatisticsTracker.getInstance(context).trackEvent(context, "push.message", "message", ad.getType());
			}
			NotificationManager notifiactionManager = (NotificationManager) 
					context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(context, MainActivity.class);  
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A unique data URI makes each Intent distinct under Intent.filterEquals, so
			// PendingIntents are not merged just because their extras differ.
			i.setData(Uri.parse("custom://" + System.currentTimeMillis()));  
			i.putExtra("PushMessage", ad);  
		
			// 使用推送数据的hashCode作为notifyId，这样可以避免新消息覆盖老消息。
			int notifyId = ad.getDescription().hashCode();
			// One description hash serves as both the notification ID and the request code. Two
			// messages with identical descriptions therefore share both, so the later one replaces
			// the earlier notification and, through FLAG_UPDATE_CURRENT, its "PushMessage" extra.
			int requestCode = notifyId;
			PendingIntent pi = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification messageNotification = null;
			// Notification.Builder exists from API 11. Older devices use the notification
			// constructor plus setLatestEventInfo instead.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder builder = new Notification.Builder(context);
				builder
					.setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.app_notification : R.drawable.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wcc_logo_big))
					.setTicker("收到一条来自示例应用的消息")
					.setWhen(System.currentTimeMillis())
					.setContentTitle(ad.getTitle())
					.setContentText(ad.getDescription())
					.setContentIntent(pi);
					// getNotification() is the builder method available before API 16 added
					// build().
					messageNotification = builder.getNotification();
			} else {
				messageNotification = new Notification(R.drawable.ic_launcher, "收到一条来自示例应用的消息", System.currentTimeMillis());
				messageNotification.setLatestEventInfo(context, ad.getTitle(), ad.getDescription(), pi);
			}
			// Assigning replaces any flags the notification already had with auto-cancel alone, so
			// tapping the notification removes it.
			messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
			notifiactionManager.notify(notifyId,  messageNotification);
		}
	}
	
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		// On success, the tag list itself is sent as the message object. On failure, only a
		// different message code is sent.
		if (errorCode ==  0) {
			AppUtils.sendMessage(MainActivity.getInstance(), 16720783, tags);
		} else {
			AppUtils.sendEmptyMessage(MainActivity.getInstance(), 16720782);
		}
	}

	/**
	 * 全部删除成功时，把删除的标签从本地记录中移除。
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		if (errorCode == 0) {
			// Local tags are removed only when no tag failed and at least one succeeded, so a
			// partial failure leaves every local tag in place.
			if ((failTags == null || failTags.size() <= 0) && (sucessTags != null && sucessTags.size() > 0)) {
				for (int i = 0; i < sucessTags.size(); i++) {
					PushTagHelper.getInstance(context).removeTag(sucessTags.get(i));
				}
			}
		}
	}
	
}
