/*
 * Shows the signed-in user's lucky-chance count and history, and lets the user submit an invite
 * code to earn more. Both actions are requests posted to the application handler as MapArgs
 * carrying a MapKey, a DataType (420 for lucky info, 407 for invite code) and mHandler as
 * callback. Results come back to mHandler, which is registered with HardWare under hashCode().
 * mKey is hashCode() as text, so the two MapKeys built from it are the same ones onDestroy cancels
 * before unregistering the handler and freeing the agent. A successful invite code triggers a
 * fresh lucky-info request, so the page redraws in place.
 */
package com.cydalia.lyg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.LygLuckInfo;
import com.cydalia.datacenter.LygUserLuckyInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnEditButtonClickListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class LYGLuckyChanceActivity extends WccActivity {
	
	private final String TAG =  LYGLuckyChanceActivity.class.getSimpleName();
	private Context mContext = this;
	
	public static final int MSG_LUCKYCHANCE = 111;
	
	private WccTitleBar mTitleBar;
	private ViewGroup mLayoutContent;
	private View mBtnInvite;
	private TextView mTvChance;
	
	/**
	 * Prefix for both request MapKeys ("LuckyInfo" and "InviteCode" suffixes) and the key passed
	 * to freeAgent on destroy.
	 */
	private String mKey;
	private Handler mHandler;
	
	/**
	 * Becomes true only once a lucky-info reply with error type "0" arrives; until then a
	 * NetAvailable message triggers an automatic retry.
	 */
	private boolean isGetData = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lygluckychance);
		
		// init must run first, since startGetData below passes mHandler as the callback and would
		// pass null otherwise.
		init();
		findViewsById();
		setListenners();
		
		startGetData();
	}
	
	private void init() {
		mKey = hashCode() + "";
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// waiting layer
					case MessageConstant.SHOW_DIALOG:
						// Only the lucky-info request (420) shows the waiting layer; an
						// invite-code request does not.
						if(420 == msg.arg1) {
							showWaitingView(mContext);
						}
						break;
					// retry after failure
					case MessageConstant.NetAvailable:
						if (!isGetData) {
							hideFailView();
							startGetData();
						}
						break;
					// search result: 420 = lucky info, 407 = invite code
					case MessageConstant.SearchFinished:
						if(420 == msg.arg1) {
							LygUserLuckyInfo luckyInfo = (LygUserLuckyInfo) msg.obj;
							showData(luckyInfo);
						}
						else if(407 == msg.arg1) {
							String[] result = (String[]) msg.obj;
							showInvitationCodeResult(result);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode() so onDestroy can unregister the same handler with the same
		// key.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(mHandler,hashCode());
	}

	private void findViewsById() {
		mTitleBar = (WccTitleBar)findViewById(R.id.titlebar);
		mTitleBar.setTitle("幸运机会");
		mLayoutContent = (ViewGroup) findViewById(R.id.layout_content);
		mBtnInvite = findViewById(R.id.tv_btn_invitecode);
		mTvChance = (TextView) findViewById(R.id.tv_chancenum);
	}
	
	private void setListenners() {
		mTitleBar.setCurActivity(this);
		
		mTitleBar.setRightOperation("如何获得", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LYGHowToGetActivity.class);
				startActivity(intent);
			}
		});
		
		mBtnInvite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(mContext);
				// The dialog closes only when the network is up and the code is sent; otherwise it
				// stays open after the toast so the user can retry.
				HardWare.showEditDialog2(dialog, "添加幸运机会", "请输入邀请码", null, null, new OnEditButtonClickListener() {
					
					@Override
					public void onEditButtonClick(View v, EditText editText) {
						String code = editText.getText().toString();
						
						if (!HardWare.isNetworkAvailable(mContext)) {
							HardWare.ToastShort(mContext, "网络服务异常，操作失败");
						} else {
							sendInviteCode(code);
							dialog.dismiss();
						}
					}
				}, null, -1);
				
				WccReportManager.getInstance(mContext).addReport(mContext,
						"click.luckyopp", "freepurchase", null);
			}
		});
		
		ViewGroup layoutNodata = (ViewGroup) findViewById(R.id.layout_nodata);
		// The retry view lives in layout_nodata; tapping it hides the view and re-requests lucky
		// info.
		layoutNodata.addView(makeFailView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		}));
	}
	
	@Override
	public void onDestroy() {
		// cancel pending requests
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"InviteCode");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"LuckyInfo");
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider.getInstance(mContext).freeAgent(mKey);
		
		super.onDestroy();
	}
	
	/**
	 * A null reply shows the fail view; error "0" fills the page, "100" hands off to
	 * MainActivity.loginException, "255" shows a no-info view and, if the network is up, an
	 * unknown-error toast. Any other code leaves the screen unchanged.
	 */
	private void showData(LygUserLuckyInfo luckyInfo) {
		if(null == luckyInfo) {	
			showFailView(true);
		} else {
			String errType = luckyInfo.getErrorType();
			if("0".equals(errType)) {
				isGetData = true;
				
				hideFailView();
				
				String luckyCount = "";
				// A negative count leaves the text empty, which updataLuckyCount then shows as 0.
				if (luckyInfo.getLuckCount() >= 0) {
					luckyCount = luckyInfo.getLuckCount()+"";
				}
				updataLuckyCount(luckyCount);
				
				// Hides the invite button once the user has already used a code.
				if (luckyInfo.isUsedCode()) {
					mBtnInvite.setVisibility(View.GONE);
				} else {
					mBtnInvite.setVisibility(View.VISIBLE);
				}
				
				showData(luckyInfo.getLuckyList());
			}
			else if("100".equals(errType)) {
				MainActivity.loginException(LYGLuckyChanceActivity.this, true, false, false, false);
			}
			else if("255".equals(errType)) {
				showFailView(true, "暂无信息");
				if (HardWare.isNetworkAvailable(mContext)) {
					HardWare.ToastShort(mContext, "未知错误");
				}
			}
		}
	}

	private void showData(List<LygLuckInfo> list) {
		if (list == null || list.size() == 0) {
			showNoData();
		} else {
			// Cleared first because this runs again after each successful invite code; without it
			// the rows would be appended twice.
			mLayoutContent.removeAllViews();
			
			int size = list.size();
			for (int i = 0; i < size; i++) {
				LygLuckInfo info = list.get(i);
				mLayoutContent.addView(makeChanceItemView(info));
				// A divider follows every row, the last one included.
				mLayoutContent.addView(makeDivideLine());
			}
			
			View scrollView = findViewById(R.id.scrollview);
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	private void startGetData() {
		// Requests lucky info (type 420); the reply comes back to mHandler as SearchFinished with
		// arg1 420 and a LygUserLuckyInfo in obj.
		MapArgs args = new MapArgs();
		args.put("MapKey", mKey+"LuckyInfo");
		args.put("Callback",
				mHandler);
		args.put("DataType",
				420);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,args);
	}

	private void showNoData() {
		showFailView(false, "您还没有幸运机会\n快去获取吧！");
	}
	
	private View makeChanceItemView(LygLuckInfo info) {
		View view = null;
		
		if (info != null) {
			view = getLayoutInflater().inflate(R.layout.lyg_chance_item, null);
			
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvTime.setText(info.getTime());
			
			TextView tvComeFrom = (TextView) view.findViewById(R.id.tv_comefrom);
			tvComeFrom.setText(info.getContent());
			
			TextView tvCountAdd = (TextView) view.findViewById(R.id.tv_countadd);
			tvCountAdd.setText(info.getCount());
		}
		
		return view;
	}
	private View makeDivideLine() {
		View view = new View(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
		view.setLayoutParams(lp);
		view.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
		
		return view;
	}
	
	/**
	 * Sends the typed code unchanged as "Code" with type 407; the reply arrives as a String[] with
	 * arg1 407.
	 */
	private void sendInviteCode(String inviteCode) {
		MapArgs args = new MapArgs();
		args.put("MapKey", mKey+"InviteCode");
		args.put("Callback", mHandler);
		args.put("DataType", 407);
		args.put("Code", inviteCode);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, args);
	}
	
	private void updataLuckyCount(String num) {
		String right = "";
		
		if (Validator.isEffective(num)) {
			right = "还有" + num + "次幸运机会";
		} else {
			right = "还有0次幸运机会";
		}
		
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(right);
		// The span runs from after the two-character prefix to before the five-character suffix,
		// so only the number is coloured: for num "3" the text has length 8 and the span covers
		// index 2 to 3. A longer number still fits, since both ends are fixed-length.
		strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wcc_color_4)), 2, right.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTvChance.setText(strBuilder);
	}
	
	private void showInvitationCodeResult(String[] result) {
		// A null result means the request failed; the toast tells a network outage apart from
		// other failures.
		if(null == result) {
			if (!HardWare.isNetworkAvailable(mContext)) {
				HardWare.ToastShort(mContext, "网络不给力，请重试");
			} else {
				HardWare.ToastShort(mContext, "邀请码提交失败，请重试");
			}
			
			return;
		} else {
			// result[0] is the error code, result[1] an optional server tip and result[2] an
			// optional value passed on as MSG_LUCKYCHANCE after a success.
			String errno = result[0];
			
			String tip = "";
			if (result.length > 1) {
				tip = result[1];
			}
			
			if ("0".equals(errno)) {
				hideFailView();
				makeToast(tip, "邀请码提交成功");
				// Re-fetches lucky info so the count and list show the newly added chance.
				startGetData();
				
				if (result.length > 2) {
					HardWare.getInstance(LYGLuckyChanceActivity.this).sendMessage(MSG_LUCKYCHANCE, result[2]);
				}
			} else if ("1".equals(errno)) {
				makeToast(tip, "您已经输入过邀请码");
			} else if ("100".equals(errno)) {
				MainActivity.loginException(this, false, false, false, false);
			} else {
				makeToast(tip, "邀请码提交失败，请重试");
			}
		}
	}
	
	/**
	 * Prefers the server's tip when Validator accepts it, otherwise shows the given fallback text.
	 */
	private void makeToast(String tip, String original) {
		if (Validator.isEffective(tip)) {
			HardWare.ToastShort(mContext, tip);
		} else {
			HardWare.ToastShort(mContext, original);
		}
	}
	
}
