/*
 * Shows a business-cooperation screen whose content is fetched asynchronously and then built as
 * rows. onCreate sets up the views, a cancellable progress dialog and a main-thread Handler, then
 * startGetData posts a request to the application-wide handler, passing that Handler as the
 * callback. The Handler shows or dismisses the dialog on request, and accepts a finished result
 * only when its arg1 matches the requested data type. updateInfo then appends plain text rows and
 * tappable link, phone and email rows, separated by one-pixel dividers. The received info is kept
 * in a field so onDestroy can release it.
 */
package com.cydalia.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccCooperationInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class WccCooperationActivity extends WccActivity {
	private String TAG = "WccCooperationActivity";
	
	private Context context = this;
	
	private WccTitleBar titlebar;
	private LinearLayout lLContent;
	
	
	private ProgressDialog pDialog;
	
	private Handler handler;
	
	/**
	 * Holds the last accepted result; it stays null until the Handler receives data, and onDestroy
	 * only releases it when set.
	 */
	WccCooperationInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcccooperation);
		
		findViews();
		setListeners();
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog, for example with the back key, closes the whole screen
		// rather than leaving an empty page.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Created on the main thread inside onCreate, so each message is handled on the UI thread
		// where views may be touched. Any exception thrown while handling a message is swallowed,
		// so a failure partway through updateInfo leaves only the rows added so far.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// The value 219 is the same DataType that startGetData requests, so only
						// replies for this request build the page; other finished searches are
						// ignored.
						if (219 == msg.arg1) {
							info = (WccCooperationInfo) msg.obj;
							updateInfo(info);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null)
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
							pDialog.dismiss();
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
		// This must run after the Handler is assigned, because the request carries the handler
		// reference; called earlier, it would pass null as the callback.
		startGetData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("商务合作");
		titlebar.setCurActivity(this);
		lLContent = (LinearLayout) findViewById(R.id.lL_content);
	}

	private void setListeners() {
	}
	
	/**
	 * Builds the request arguments: this activity's hashCode as a string key, the callback
	 * Handler, and the data type 219. They are posted as a RequireData message, and the reply is
	 * expected back on the Handler as SearchFinished.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 219);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Appends rows to lLContent without clearing it first, so each accepted result adds its rows
	 * after any existing ones; a null info adds nothing.
	 */
	private void updateInfo(WccCooperationInfo info) {
		if (info != null) {
			// add details
			List<String> detailInfo = info.getDetails();
			if (detailInfo != null && detailInfo.size() > 0) {
				View view;
				TextView tvContent;
				int size = detailInfo.size();
				for (int i = 0; i < size; i++) {
					// Line breaks are unified to CR before splitting, so "a\r\nb\rc" yields three
					// rows "a", "b" and "c". A lone "\n" is not split, and split drops trailing
					// empty strings, so "a\r\r" yields only "a".
					String[] strs = detailInfo.get(i).replace("\r\n", "\r")
							.split("\r");
					if (strs != null && strs.length > 0) {
						int length = strs.length;
						for (int j = 0; j < length; j++) {
							view = LayoutInflater.from(context).inflate(
									R.layout.titleandcontent_1line_item, null);
							tvContent = (TextView) view
									.findViewById(R.id.tv_content);
							tvContent.setText(strs[j]);
							
							// A divider goes above every row, and one more is added after all
							// rows, so the list is closed at the bottom too.
							lLContent.addView(getViewLine());
							lLContent.addView(view);
						}
					}
				}
			}

			// add contact information
			List<MediaInfo> mediaList = info.getOtherDetails();
			if (mediaList != null && mediaList.size() > 0) {
				View viewMedia;
				TextView tvTitle;
				TextView tvContent;
				LinearLayout lLayout;
				WccImageView imgArrow;
				int size = mediaList.size();
				for (int i = 0; i < size; i++) {
					viewMedia = LayoutInflater.from(context).inflate(
							R.layout.titleandcontent_1line_item, null);
					lLayout = (LinearLayout) viewMedia
							.findViewById(R.id.lL_content);
					tvTitle = (TextView) viewMedia.findViewById(R.id.tv_title);
					tvContent = (TextView) viewMedia
							.findViewById(R.id.tv_content);
					imgArrow = (WccImageView) viewMedia
							.findViewById(R.id.img_arrow);

					final MediaInfo mediaInfo = mediaList.get(i);
					String strTitle = mediaInfo.getTitle();
					String strContent = mediaInfo.getDescription();
					String strType = mediaInfo.getType();

					// 商务合作信息的type说明：1为网址，可直接打开网址，4为电话，5为邮箱
					if ("1".equals(strType)) {
						if (Validator.IsUrl("http://" + strContent)) {
							strContent = "http://" + strContent;
						}
						// Only text that validates as a URL gets the highlight color, the arrow
						// and a click handler that opens the built-in web view; otherwise the
						// arrow is hidden and the row is not clickable.
						if (Validator.IsUrl(strContent)) {
							tvContent.setTextColor(context.getResources()
									.getColor(R.color.wcc_color_4));
							imgArrow.setVisibility(View.VISIBLE);
							lLayout.setClickable(true);
							final String strUrl = strContent;
							lLayout.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									HardWare.startWccWebView(context, strUrl);
								}
							});
						} else {
							imgArrow.setVisibility(View.GONE);
							lLayout.setClickable(false);
						}
					} else if ("4".equals(strType)) {
						tvContent.setTextColor(context.getResources().getColor(
								R.color.wcc_color_4));
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								try {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ mediaInfo
																	.getDescription()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();

									// When the dial intent fails to start, the user sees a
									// notice instead.
									AlertDialog.Builder b = new AlertDialog.Builder(context);
									b.setTitle("提示");
									b.setMessage("当前设备不支持拨号！");
									b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}}
									);
									b.show();
								}
							}
						});
					} else if ("5".equals(strType)) {
						tvContent.setTextColor(context.getResources().getColor(
								R.color.wcc_color_4));
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								try {
									Intent intent = new Intent(
											Intent.ACTION_SENDTO, Uri
													.parse("mailto:"
															+ mediaInfo
																	.getDescription()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									
									AlertDialog.Builder b = new AlertDialog.Builder(context);
									b.setTitle("提示");
									b.setMessage("请先创建电子邮件帐户后再使用！");
									b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}}
									);
									b.show();
								}
							}
						});
					}
					
					// The title row is collapsed when the title is not effective. Content text is
					// only replaced when it is effective, otherwise the layout's own text stays.
					if (Validator.isEffective(strTitle)) {
						tvTitle.setText(strTitle);
						tvTitle.setVisibility(View.VISIBLE);
					} else
						tvTitle.setVisibility(View.GONE);

					if (Validator.isEffective(strContent))
						tvContent.setText(strContent);

					lLContent.addView(getViewLine());
					lLContent.addView(viewMedia);
				}
			}
			lLContent.addView(getViewLine());
		}
	}
	
	/**
	 * Returns a new full-width, one-pixel divider in wcc_color_2 on each call, since a single View
	 * can only be added to one parent.
	 */
	private View getViewLine(){
		View viewLine = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		viewLine.setLayoutParams(lp);
		viewLine
				.setBackgroundColor(context.getResources().getColor(
						R.color.wcc_color_2));
		return viewLine;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (info != null)
			info.Release();
	}
}
