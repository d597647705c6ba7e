/*
 * Shows an order result as a dialog whose buttons and follow-up message depend on the result's
 * error type. The caller builds it with an activity, the result and an activity id, may set a
 * handler, then calls show. Messages go to that handler, or through HardWare's shared instance
 * when none is set. The share button opens a share chooser built from the result's share info.
 */
package com.cydalia.lyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.cydalia.datacenter.LygOrderResult;
import com.cydalia.datacenter.ShareInfo;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;

public class LYGOrderResultDialog {
	
	public static final int MSG_ORDER_OK = 111;
	public static final int MSG_ORDER_NO_CHANCE = 113;
	public static final int MSG_ORDER_FAIL = 114;
	
	/**
	 * These values are compared with the parsed error type in show.
	 */
	public interface OrderResultType{
		public static final int success = 0, AlsoHaveChances = 1, NoChances = 2, noLogin = 100, error = 255;
	}

	private final String TAG = "OrderActivity";

	private LygOrderResult result;
	private Activity activity;
	private Handler handler;
	private String activityId;
	
	public LYGOrderResultDialog(Activity act, LygOrderResult re, String actid) {
		result = re;
		activity = act;
		activityId = actid;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Without a handler, the message goes through the HardWare instance for the activity.
	 */
	private void sentMessage(int msg){
		if(handler != null){
			HardWare.sendMessage(handler, msg);
		}else{
			HardWare.getInstance(activity).sendMessage(msg);
		}
	}

	public void show() {
		// A value that does not parse becomes -1, which matches no case, so nothing is shown or
		// sent.
		int resultType = DataConverter.parseInt(result.getErrorType(), -1);
		String title = result.getTitle();
		String msg = "";
		
		if (result.getDescription() != null) {
			msg = result.getDescription();
		}

		// Description and sub text are joined by a blank line: "A" and "B" give "A\n\nB", and a
		// missing description leaves msg starting with "\n\n".
		if (result.getSubStr() != null) {
			msg += "\n\n" + result.getSubStr();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog dialog = builder.create();
		final String shareStr = "分享", positiveStr = "确认";
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		View.OnClickListener shareListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareInfo share = result.getShareInfo();
				
				if(share!=null){// 分享图片
					String s = share.getContent() == null?"":share.getContent();
					// A screenshot is needed only when the share info has no valid image URL.
					boolean needScreenShot = true;
					if(Validator.isEffective(share.getImageUrl())){
						needScreenShot = false;
					}
					WccAlertDialogBuilder builder = new WccAlertDialogBuilder(activity, 
							null, "请选择分享方式", s, "我查查0元购，免费抽大奖", needScreenShot);
					builder.setHandler(new ShareHandler(activity, share, needScreenShot, activityId));
				} else {
					HardWare.ToastLong(activity, "没有 分享信息");
				}
				dialog.dismiss();
			}
		};
		
		View.OnClickListener postiveListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		
		// Success and AlsoHaveChances put confirm first and share second, while NoChances swaps
		// the order; error shows fixed text; noLogin opens the login screen and sends no message.
		switch (resultType) {
		case OrderResultType.success:
		case OrderResultType.AlsoHaveChances:
			HardWare.showDialog(dialog, title, msg, positiveStr, shareStr, 
					postiveListener, shareListener);
			sentMessage(MSG_ORDER_OK);
			break;
		case OrderResultType.NoChances:
			HardWare.showDialog(dialog, title, msg, shareStr, positiveStr, 
					shareListener, postiveListener);
			sentMessage(MSG_ORDER_NO_CHANCE);
			break;
		case OrderResultType.error:
			HardWare.showDialog(dialog, null, "网络太不给力了", null, null, null, null);
			sentMessage(MSG_ORDER_FAIL);
			break;
		case OrderResultType.noLogin:
			// 跳转到登录页面
			Intent intent = new Intent(activity, WccLoginActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
	
	
}
