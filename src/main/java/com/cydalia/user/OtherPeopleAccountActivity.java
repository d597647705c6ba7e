/*
 * Shows another user's account page and lets the viewer follow or unfollow that user. onCreate
 * reads the user ID from the intent extra "otheraccount_urid" and posts a data-type 103 request to
 * the application handler, with this activity's handler as the callback and its hash code as the
 * key. Replies arrive as SearchFinished messages: arg1 103 carries a UserInfo that fills the
 * views, and arg1 105 carries a follow result string. TabChanged and PageChanged show and hide the
 * progress dialog, whose text and cancel behaviour depend on ActionType. onDestroy cancels every
 * request key this page can build and releases the loaded data.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

/**
 * 他人主账号信息界面
 */
public class OtherPeopleAccountActivity extends WccActivity {
	private Button btn_back, btn_attention;
	private WccImageView img_head, img_usersex;
	private TextView tv_username, tv_usercity, tv_points_size, tv_goods_size, tv_trends_size, tv_attentions_size,
			tv_birthday, tv_constellation;
	private Intent intent; 
	private Bitmap bitmap_head;

	private ProgressDialog pd;

	private String str_urid_other; 
	private UserInfo userInfo;
	private UserDetailInfo userDetailInfo; 
	private String TAG = "OtherPeopleAccountActivity";
	/**
	 * Follow state as last read from userInfo or set by a successful follow result; it picks the
	 * button label and the Followed flag of the next request.
	 */
	private boolean isFollowed = false; 
	/**
	 * Hash code of this activity as text; every request key is built from it, so onDestroy can
	 * cancel requests with the same strings.
	 */
	String key; 
	private ImagesNotifyer imagesnotifyer;  
	final int Action_UserInfo = 0;
	final int Action_Add = 1;
	final int Action_Del = 2;
	/**
	 * Holds one of the three Action_ constants. The follow button changes it and nothing resets
	 * it, so after any follow attempt, cancelling the dialog no longer closes the page.
	 */
	int ActionType = 0;
	private Handler handler;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.otherpeopleaccount);

		// For example, hash code 12345 gives key "12345", and follow requests then use "12345true"
		// or "12345false".
		key = "" + hashCode();
		findViews();
		intent = this.getIntent();
        imagesnotifyer = new ImagesNotifyer();
		str_urid_other = intent.getStringExtra("otheraccount_urid");

		pd = new ProgressDialog(this);
		pd.setMessage("正在获取用户信息...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss(); 
				// Cancelling while the first user info loads would leave an empty page, so the
				// activity closes; during a follow request only the dialog goes away.
				if (ActionType == Action_UserInfo)
					OtherPeopleAccountActivity.this.finish();
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) { 
				// Any exception while handling a message is caught and ignored, so the handler
				// keeps running.
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 echoes the DataType of the request: 103 for the user info asked for
						// in onCreate, 105 for a follow change.
						if (msg.arg1 == 103) {
							userInfo = (UserInfo) msg.obj; 
							showUserInfoResults();
						} else if (msg.arg1 == 105) {
							showFollowResults((String) msg.obj);
							((WccApplication) getApplication()).getHardware().sendMessage(16711790);
						}
						break;
						
					case MessageConstant.TabChanged:
						// The dialog text comes from ActionType. The follow button sets it to
						// Action_Add or Action_Del before its request.
						if (pd != null) {
							if(ActionType == Action_UserInfo)
								pd.setMessage("正在获取用户信息...");
							else if(ActionType == Action_Add)
								pd.setMessage("正在添加关注...");
							else if(ActionType == Action_Del)
								pd.setMessage("正在取消关注...");
							pd.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pd != null && pd.isShowing())
							pd.dismiss();
						break;
					
					case MessageConstant.CLOSE_DIALOG:
						// The message carries an image owner's tag string, and the notifier
						// refreshes the view registered under it by putTag in updateView.
						imagesnotifyer.UpdateView((String) msg.obj);						
						break;							
					}
				}catch (Exception e) {
				} 
			}
		};
		setListeners();

		// 请求该用户的信息
		WccMapCache wcc = new WccMapCache();
		// MapKey names the request for later cancellation, Callback is the handler that receives
		// SearchFinished, and UserID is the profile owner.
		wcc.put("MapKey", key);
		wcc.put("Callback", handler);
		wcc.put("DataType", 103);
		wcc.put("UserID", str_urid_other);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, wcc);
	}
 

	/** 查找控件 */
	private void findViews() {
		btn_back = (Button) this.findViewById(R.id.btn_otheraccount_back);
		btn_attention = (Button) this.findViewById(R.id.btn_otheraccount_attention);

		img_head = (WccImageView) this.findViewById(R.id.otheraccount_head_img);
		
		tv_username = (TextView) this.findViewById(R.id.otheraccount_name);
		img_usersex = (WccImageView) this.findViewById(R.id.img_otheraccount_sex);
		tv_usercity = (TextView) this.findViewById(R.id.otheraccount_city);
		tv_points_size = (TextView) this.findViewById(R.id.tv_otheraccount_points);
		tv_goods_size = (TextView) this.findViewById(R.id.tv_otheraccount_goods);
		tv_trends_size = (TextView) this.findViewById(R.id.tv_otheraccount_trends);
		tv_attentions_size = (TextView) this.findViewById(R.id.tv_otheraccount_attentions);

		tv_birthday = (TextView) this.findViewById(R.id.tv_otheraccount_detail_birthday);
		tv_constellation = (TextView) this.findViewById(R.id.tv_otheraccount_detail_constellation);
	}

	/** 设置监听器 */
	private void setListeners() { 
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { 
				OtherPeopleAccountActivity.this.finish();
			}
		});

		btn_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays unclickable until showFollowResults enables it again, so a
				// second tap cannot send another request before the first one answers.
				btn_attention.setClickable(false);
				ActionType = isFollowed ? Action_Del : Action_Add;
				WccMapCache wcc = new WccMapCache();
				// The key includes the current state, for example "12345false" when not yet
				// following, so follow and unfollow requests get different keys.
				wcc.put("MapKey", key+isFollowed);
				wcc.put("Callback", handler);
				wcc.put("DataType", 105);
				wcc.put("UserID", str_urid_other);
				// Followed is the requested new state, always the opposite of isFollowed.
				if (isFollowed) {
					wcc.put("Followed", false);
				} else {
					wcc.put("Followed", true);
				}

				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, wcc);
			}
		});
	}
 
	/**
	 * Error type "100" goes to MainActivity.loginException. "0" attaches the image listener, the
	 * account ID and the provider's user data listener before filling the views. Any other code,
	 * or a null result, shows a toast and closes the page.
	 */
	private void showUserInfoResults() {
		if (null != userInfo) {
			String errorCode = userInfo.getErrorType();
			if ("100".equals(errorCode)) {
				MainActivity.loginException(OtherPeopleAccountActivity.this, true, false, false, false);
			} else {
				if ("0".equals(errorCode)) {
					userInfo.setImageUpdateListener(new ImageListener());
					userInfo.setAccountID(str_urid_other);
					userInfo.setListener(DataProvider.getInstance(OtherPeopleAccountActivity.this).getUserDataListener());
					updateView();
				} else {
					Toast.makeText(OtherPeopleAccountActivity.this, "暂时无法获取用户信息", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else {
			Toast.makeText(OtherPeopleAccountActivity.this, "暂时无法获取用户信息", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Enables the button again for every result. On "0" the state flips from isFollowed: false
	 * becomes true, and the label and background switch to the unfollow form. "1", "100", "254"
	 * and "255" each get their own handling, and any other string only enables the button.
	 */
	private void showFollowResults(String result) {
		btn_attention.setClickable(true);
		if ("0".equals(result)) {
			if (isFollowed == false) {
				userInfo.setFollowed(true);  
				Toast.makeText(OtherPeopleAccountActivity.this, "添加关注成功", Toast.LENGTH_SHORT).show();
				
				btn_attention.setBackgroundResource(R.drawable.bg_cancle_synweibo);
				btn_attention.setText("取消关注");
				isFollowed = true;
			} else {
				userInfo.setFollowed(false); 
				Toast.makeText(OtherPeopleAccountActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				isFollowed = false;
				
				btn_attention.setBackgroundResource(R.drawable.bg_synweibo);
				btn_attention.setText("添加关注");
			} 
		}
		if ("1".equals(result)) {
			Toast.makeText(OtherPeopleAccountActivity.this, "请不要重复操作!", Toast.LENGTH_SHORT).show();	
		}else if ("100".equals(result)) {
			MainActivity.loginException(OtherPeopleAccountActivity.this, false, false, false, false);
		} else if ("254".equals(result)) {
			Toast.makeText(OtherPeopleAccountActivity.this, "网络异常，操作失败!", Toast.LENGTH_SHORT).show();	
		} else if ("255".equals(result)) {
			Toast.makeText(OtherPeopleAccountActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * Fills the profile fields, head image, sex icon and button state only when detail info is
	 * present. The goods, trends and follow counts come from userInfo even when detail is null,
	 * and isFollowed is read in both cases.
	 */
	void updateView() {
		if (userInfo != null) {
			userDetailInfo = userInfo.getDetailinfo(); 
			if (userDetailInfo != null) {
				bitmap_head = userDetailInfo.getBitmap();
				tv_username.setText(userDetailInfo.getNickName());
				tv_usercity.setText(userDetailInfo.getCityName());
				tv_birthday.setText(userDetailInfo.getStrBirthday());
				tv_constellation.setText(userDetailInfo.getConstellation()); 
				tv_points_size.setText(userDetailInfo.getCurScore()); 
				
				// Registers the head view under the detail's toString tag, so a CLOSE_DIALOG
				// message with that tag can refresh it.
				imagesnotifyer.putTag(userDetailInfo.toString(), userDetailInfo, img_head);
				// A null bitmap shows the default head icon until ImageListener supplies an image.
				if(null != bitmap_head){
					img_head.setImageBitmap(bitmap_head);
				}else{
					img_head.setImageResource(R.drawable.bg_default_headicon);
				} 
				
				// Only isMale decides the icon; the icon view is made visible only here.
				if (!userDetailInfo.isMale()) {
					img_usersex.setImageResource(R.drawable.bg_icon_female);
				} else {
					img_usersex.setImageResource(R.drawable.bg_icon_male);
				}
				img_usersex.setVisibility(View.VISIBLE);

				isFollowed = userInfo.isFollowed();
				if (isFollowed) {
					btn_attention.setBackgroundResource(R.drawable.bg_cancle_synweibo);
					btn_attention.setText("取消关注");
				} else {
					btn_attention.setBackgroundResource(R.drawable.bg_synweibo);
					btn_attention.setText("添加关注");
				}
			} 

			tv_goods_size.setText("" + userInfo.getCommoditysSize());
			tv_trends_size.setText("" + userInfo.getActiveinfoSize());
			tv_attentions_size.setText("" + userInfo.getFollowinfoSize());
			
			isFollowed = userInfo.isFollowed();
		}

	}


	@Override
	protected void onDestroy() { 
		try{
			super.onDestroy();
			// Cancels the info request and both forms of the follow key, because the page does not
			// track which one may still be pending.
			HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key);
			HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key+"true");
			HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key+"false");
			if(userInfo !=null)
				userInfo.Release();
			if(userDetailInfo !=null)
				userDetailInfo.Release();
			if(imagesnotifyer !=null)
				imagesnotifyer.Clear();
		}catch (Exception e) {
		} 
	}
	/**
	 * Set on userInfo in showUserInfoResults. When called, it reloads the head bitmap from
	 * userDetailInfo, falls back to the default icon on null, and redraws the view.
	 */
	class ImageListener implements OnImageUpdateListener{
		@Override
		public void OnImageUpdate() { 
			bitmap_head = userDetailInfo.LoadBitmap();  
			if(null != bitmap_head){
				img_head.setImageBitmap(bitmap_head);
			}else{
				img_head.setImageResource(R.drawable.bg_default_headicon);
			}
			img_head.invalidate();
		}
	}
}
