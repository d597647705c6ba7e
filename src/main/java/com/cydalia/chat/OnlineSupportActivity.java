package com.cydalia.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class OnlineSupportActivity extends BaseFragmentActivity {

	private final String TAG = "OnlineSupport";

	private final Context mContext = this;

	private WccTitleBar mTitleBar;
	private WccTabBar mTabBar;
	
	/**
	 * 我的客服
	 */
	private static final String MyConsultation = MyConsultationFragment.class.getName();
	
	/**
	 * 专家咨询
	 */
	private static final String ExpertConsultation = ExpertListFragment.class.getName();
	
	/**
	 * 在线客服
	 */
	private static final String OtherConsultation = OtherConsultationFragment.class.getName();

	private int fromActTag;

	private Handler handler = null;

	private String mSavedTag;
	private String mCurTag;
	
	TabControlInfo tabControlInfo;

	MyConsultationFragment myConsultationFragment;
	ExpertListFragment expertListFragment;
	OtherConsultationFragment otherConsultationFragment;
	
	int expertTotalMessageNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_support);
		if(savedInstanceState != null){
			mSavedTag = savedInstanceState.getString("savedTag");
		}
		fromActTag = getIntent().getIntExtra("FromActTag", -1);

		findViews();
		setListeners();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (290 == msg.arg1) {//查询每个城市的客服tab配置
							tabControlInfo = (TabControlInfo) msg.obj;
							if ("0".equals(tabControlInfo.getErrnoType())) {
								if (tabControlInfo.getTabNum() == 0) {//客服功能还未开通
									HardWare.ToastShort(mContext,"所在城市暂未开通问一问功能!");
									finish();
									break;
								} else if (tabControlInfo.getTabNum() == 1) {
									addOnlyOneFragment();
								} else {
									showContent();
								}
								
								if(tabControlInfo.isShowMyConsult()){
									requestChatEmployeeAccount(fromActTag);
								}else if(tabControlInfo.isShowExpertConsult()){
									login(new String[]{"",""});
								}
								
							} else {//网络异常
								HardWare.ToastShort(mContext, "网络服务异常!");
								finish();
							}
						}
						else if (281 == msg.arg1) {
							String[] result = (String[]) msg.obj;
							if ("0".equals(result[0])) {
								login(new String[] { result[2], result[3] });
							} else if ("1".equals(result[0])) {
								if (Validator.isEffective(result[1])) {
									HardWare.ToastShort(mContext, result[1]);
								}else {
									HardWare.ToastShort(mContext, "客服忙,请稍后再来!");
								}
								login(new String[] { result[2], result[3] });
							}else if("2".equals(result[0])){
								if (Validator.isEffective(result[1])) {
									HardWare.ToastShort(mContext, result[1]);
								}else {
									HardWare.ToastShort(mContext, "所在城市还未开通问一问功能!");
								}
								finish();
							}else{
								HardWare.ToastShort(mContext, "网络服务异常!");
								finish();
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						mTitleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						mTitleBar.hideProgressBar();
						break;
					case MessageConstant.WccChat.LOGIN_FAILED:
						final String[] result = (String[]) msg.obj;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								login(result);
							}
						}, 10 * 1000);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.handleMessage(msg);
			}
		};
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		getDisplayTabFromServer();
		
		expertTotalMessageNum = WccConfigure.getNewExpertConsultMessageNum(mContext)+WccConfigure.getTotalExpertConsultMessageNum(mContext);

		mTitleBar.setTitle(getResources().getString(R.string.title4interaction));
		try {
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> fragmentList =  fm.getFragments();//获取当前运行的Fragment
			FragmentTransaction v4ft = fm.beginTransaction();
			if(fragmentList != null){
				for (Fragment fragment : fragmentList) {//隐藏所有Fragment
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void findViews() {
		mTitleBar = (WccTitleBar)findViewById(R.id.titlebar);
		mTabBar = (WccTabBar)findViewById(R.id.tabbar);
	}

	private void setListeners() {
		mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mTitleBar.setRightOperation("电话咨询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400 555 0100")); 
					startActivity(intent);
					WccReportManager.getInstance(mContext).addReport(mContext, "Telephone.order", "service", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showContent(){
		mTitleBar.setTitle(getResources().getString(R.string.title4interaction));
		
		if(tabControlInfo.isShowMyConsult()){
			mTabBar.addTab(tabControlInfo.getMyConsultName(),R.color.bottomtab_text_color, MyConsultation,
					new TabBarClickListener(mTabBar,MyConsultation), null);
		}
		
		if(tabControlInfo.isShowExpertConsult()){
			mTabBar.addTab(tabControlInfo.getExpertConsultName(),R.color.bottomtab_text_color,ExpertConsultation,
					new TabBarClickListener(mTabBar,ExpertConsultation), OfflineMessageNumInfo.checkMessageNum(expertTotalMessageNum));
		}
		
		if(tabControlInfo.isShowOtherConsult()){
			mTabBar.addTab(tabControlInfo.getOtherConsultName(),R.color.bottomtab_text_color,OtherConsultation,
					new TabBarClickListener(mTabBar,OtherConsultation), null);
		}
		
		if(Validator.isEffective(mSavedTag)){
			mTabBar.setFillTabDone(mSavedTag);
		}else {
			mTabBar.setFillTabDone();
		}
		
	}
	/**
	 * 向服务器确定当前城市的tab显示动态配置
	 */
	private void getDisplayTabFromServer(){
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", toString() + "CheckTabControl");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 290);

		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
		
	}
	

	/**
	 * 调用此函数 得到帐号密码
	 * 
	 * @param fromActTag
	 *            来源页面标记
	 */
	public void requestChatEmployeeAccount(int fromActTag) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 281);
		mapArgs.put("ActTag", fromActTag + "");

		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}

	private void login(final String[] args) {
		if (HardWare.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
					String id = WccConfigure.getChatUserAccount(mContext);
					if (XmppServiceManager.getInstance().login(id,DataConverter.getMD5(id.getBytes()))) {
						WccConfigure.setTotalExpertConsultMessageNum(mContext, expertTotalMessageNum);
						WccConfigure.setNewSupportMessageNum(mContext, 0);
						WccConfigure.setNewExpertConsultMessageNum(mContext, 0);
						//在登录成功时遍历数据库
						List<String> offlineMsgAccountids = DataBaseHelper.getInstance(mContext).getHasOfflineMsgExpertIds();
						if(offlineMsgAccountids!=null&&offlineMsgAccountids.size()>0){
							for (String accountid : offlineMsgAccountids) {
								//未读消息获取和更新
								int num = DataBaseHelper.getInstance(mContext).getNewMessageNumById(accountid);
								int oldtotalnum =  DataBaseHelper.getInstance(mContext).getTotalMessageNumById(accountid);
								int totalnum = num+oldtotalnum;
								DataBaseHelper.getInstance(mContext).updateTotalMessageNum(accountid, totalnum);
								
								DataBaseHelper.getInstance(mContext).updateNewMessageNum(accountid, 0);
							}
						}
						
						if (myConsultationFragment != null) {
							while (myConsultationFragment.getHandler() == null) {
								try {
									synchronized (this) {
										this.wait(200);
									}
								} catch (InterruptedException e) {
								}
							}
						}
						HardWare.getInstance(getApplicationContext()).sendMessage(MessageConstant.WccChat.LOGIN_SUCCESS, args);
						HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
					} else {
						HardWare.sendMessage(handler,MessageConstant.WccChat.LOGIN_FAILED, new String[] { args[0], args[1] });
						HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
					}
				}
			}).start();
		} else {
			HardWare.ToastShort(mContext, "网络可能没连接好,请检查");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		XmppServiceManager.getInstance().closeConnection();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UploadManager.getInstance(108).stop();
	}

	public void updateExpertOfflineMessageNum(int reducenum){
		expertTotalMessageNum = expertTotalMessageNum - reducenum;
		WccConfigure.setTotalExpertConsultMessageNum(mContext, expertTotalMessageNum);
		String updatnum = OfflineMessageNumInfo.checkMessageNum(expertTotalMessageNum);
		mTabBar.updateTopRightContent(updatnum, ExpertConsultation);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("savedTag", mCurTag);
	}
	
	@Override
	public void onBackPressed() {
		if (MyConsultation.equals(mCurTag) && myConsultationFragment != null && myConsultationFragment.isDeleteState()){
			HardWare.sendMessage(myConsultationFragment.getHandler(), MessageConstant.WccChat.FROM_DELETE_TO_NORMAL);
		}else {
			handler.removeCallbacksAndMessages(null);
			DataBaseHelper.getInstance(context).clearOldChatMessages();
			super.onBackPressed();
		}
	}
	
	private void addOnlyOneFragment() {
		mTabBar.setVisibility(View.GONE);
		FragmentTransaction transaction;
		try {
			transaction = getSupportFragmentManager().beginTransaction();
			if(tabControlInfo.isShowMyConsult()){
				myConsultationFragment = new MyConsultationFragment();
				transaction.replace(R.id.container_onlinesupport, myConsultationFragment);
			}else if(tabControlInfo.isShowExpertConsult()){
				expertListFragment = new ExpertListFragment();
				transaction.replace(R.id.container_onlinesupport, expertListFragment);
			}else if(tabControlInfo.isShowOtherConsult()){
				otherConsultationFragment = new OtherConsultationFragment();
				transaction.replace(R.id.container_onlinesupport, otherConsultationFragment);	
			}
			
			transaction.commitAllowingStateLoss();	
		} catch (Exception e) {
		}
		
	}
	class TabBarClickListener extends WccTabBar.TabClickListener {
		
		protected TabBarClickListener(WccTabBar wccTabBar,String TAG) {
			wccTabBar.super(TAG);
		}
		@Override
		public void showContent(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if (fragment == null) {
					fragment = Fragment.instantiate(mContext, Tag);
					v4ft.add(R.id.container_onlinesupport, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					v4ft.show(fragment);
				}
				v4ft.commitAllowingStateLoss();
				if(MyConsultation.equals(Tag)){
					WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab", "service", "1");
					myConsultationFragment = (MyConsultationFragment) fragment;
				}else if(OtherConsultation.equals(Tag)){
					WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab", "service", "2");
				}else if(ExpertConsultation.equals(Tag)){
					WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab", "service", "3");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTabBar.getWindowToken(), 0);
		}
		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment == null) {
					return false;
				}else {
					FragmentTransaction v4ft = fm.beginTransaction();
					v4ft.hide(fragment);
					v4ft.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		@Override
		public boolean couldSelect(String Tag) {
			boolean result;
	
			if (mCurTag != null && mCurTag.equals(Tag)) {
				result = false;
			} else {
				mCurTag = Tag;
				result = true;
			}
	
			return result;
		}
	}
	
	
}
