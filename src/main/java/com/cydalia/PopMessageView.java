/*
 * Shows a message in a mode chosen by the "PopType" extra. Mode "0" shows a progress bar and stays
 * open until a CLOSE_DIALOG message reaches its handler through HardWare, and mode "1" closes
 * itself one second after resuming. Mode "2" shows a portrait, fullscreen permission dialog whose
 * buttons either open a settings web page or just close. For any mode other than "2", the Message
 * extra is drawn as a white bitmap, rotated when the device requires it. On destroy the activity
 * unregisters its handler and broadcasts CLOSE_DIALOG itself.
 */
package com.cydalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Limner;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出提示信息
 */
public class PopMessageView extends Activity
{

	final String TAG = "PopMessageView";
	WccImageView textview;
	ProgressBar progressbar;
	Handler handler;
	Timer timer;
	String popType;
	String msg;
    String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popType = getIntent().getStringExtra("PopType");
		// The theme and orientation are set before setContentView so that they apply to this
		// layout.
		if ("2".equals(popType)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		} else {
			if (HardWare.needRotateActivity()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			}
		}
		setContentView(R.layout.popview);
		((WccApplication)this.getApplication()).globalInit();
		textview = (WccImageView) findViewById(R.id.popview_textview);
		progressbar = (ProgressBar) findViewById(R.id.popview_progressbar);
		msg = getIntent().getStringExtra("Message");
		title = getIntent().getStringExtra("Title");
		// Finishes the activity on CLOSE_DIALOG and swallows any exception raised while handling
		// it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.CLOSE_DIALOG:
						finish();
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		if ("0".equals(popType)) {
			progressbar.setVisibility(View.VISIBLE);
			// Only mode "0" registers the handler, since it is the only mode that waits for an
			// outside close message.
			HardWare.getInstance(this).RegisterHandler(handler, hashCode());
		} else {
			progressbar.setVisibility(View.GONE);
		}
		
		if ("2".equals(popType)) {
			View v = LayoutInflater.from(this).inflate(R.layout.warndialog, null);
			TextView tv1 = (TextView) v.findViewById(R.id.w_content1);
			TextView tv2 = (TextView) v.findViewById(R.id.w_content2);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			TextView tv_positive = (TextView) v.findViewById(R.id.tv_positive);
			TextView tv_negative = (TextView) v.findViewById(R.id.tv_negative);
			tv1.setVisibility(View.GONE);
			tv2.setTextSize(17);
			tv2.setTextColor(getResources().getColor(R.color.wcc_color_4));
			tv2.setText(WccSpanUtil.fromHtml(msg));
			
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			// The dialog is created before its view is attached; setView below supplies the
			// inflated layout with zero spacing.
			final AlertDialog d = b.create();
			
			tv_title.setText(title);
			tv_positive.setText(WccSpanUtil.fromHtml("<font color=\"#ff0000\">权限设置</font>"));
			tv_positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					/** 打开手机权限设置网页 **/
					HardWare.startWccWebView(WccConstant.WCC_URL + "/share/phones", "权限设置", PopMessageView.this);
					d.dismiss();
					PopMessageView.this.finish();
				}
			});
			tv_negative.setText("以后再说");
			tv_negative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();
					PopMessageView.this.finish();
				}
				
			});
			// Cancelling with back also finishes the activity, so no empty screen stays behind the
			// dismissed dialog.
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface paramDialogInterface) {
					paramDialogInterface.dismiss();
					PopMessageView.this.finish();
				}
			});
			d.setView(v, 0, 0, 0, 0);
			d.setCancelable(true);
			// A touch outside the dialog does nothing; only back or one of the two buttons closes
			// it.
			d.setCanceledOnTouchOutside(false);
			d.show();
		} else if (msg != null) {
			if (HardWare.needRotateActivity()) {
				// The text is rendered at size 12 and rotated by -90 degrees, or by 90 when
				// needRotate180Layout reports true.
				float rotate = -90;
				if (HardWare.needRotate180Layout()) {
					rotate = 90;
				}
				textview.setImageBitmap(ImagesManager.Rotate(
						Limner.makeWaterMark(this, msg, Color.WHITE, 12), rotate));
			} else {
				textview.setImageBitmap(Limner.makeWaterMark(this, msg,Color.WHITE, 12));
			}
			textview.setVisibility(View.VISIBLE);
		}
	}

	protected void onResume() {
		super.onResume();
		// 自动关闭
		if ("1".equals(popType)) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// Runs finish on the timer's thread after 1000 ms. Each onResume replaces the previous
			// timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Drops the bitmap reference held by the view before the activity goes away.
		textview.setImageBitmap(null);
		HardWare.getInstance(this).UnRegisterHandler(hashCode());
		// Broadcasting CLOSE_DIALOG lets other registered handlers react to this popup closing.
		HardWare.getInstance(this).sendMessage(MessageConstant.CLOSE_DIALOG);
	}
}
