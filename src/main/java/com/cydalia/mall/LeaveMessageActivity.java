/*
 * Screen for posting a message, with up to three photos, about an order or refund. onCreate reads
 * RefundId and OrderId from the intent and builds the helpers: an image loader, a
 * LeaveMessageHandler, the input method manager and an empty LeaveMessageInfo. It then attaches
 * listener objects, each given this activity, to the title bar, submit button, text field and
 * photo fragment. startSubmitTask runs LeaveMessageTask in the background. handleSubmitResult
 * turns a code-and-message pair into a toast, a close or a login prompt.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.AsyncTaskManager;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.LeaveMessageInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageActivity extends BaseFragmentActivity{
	/**
	 * 标签
	 */
	private String tag = "LeaveMessageActivity" ;
	/**
	 * 上下文
	 */
	Context context = this ;
	/**
	 * 活动
	 */
	Activity activity = this ;
	
	/**
	 * 控件
	 */
	WccTitleBar titleBar ;
	String orderId;
	String refundId;
	EditText contentEdit;
	private Button submitButton;
	
	CommonAddPhotoFragment photoFragment ;
	private List<ImageAble> photoList  ;
	
	
	
	/**
	 * 数据
	 */
	
	String callbackKey = "" ;
	/**
	 * 图片数据获取
	 */
	ImageLoader dataManager ;
	
	Handler handler ;
	
	boolean enabled = true ;
	boolean submitting  = false ;
	
	LeaveMessageInfo messageInfo ;
	
	/**
	 * 键盘管理器
	 */
	InputMethodManager inputMethodManager ;
	
	TextWatcher textWatcher ;
	
	/**
	 * 在后台执行留言提交任务
	 */
	static void startSubmitTask(LeaveMessageActivity activity) {
		// The task receives this activity, whose fields are only filled once onCreate has run.
		AsyncTaskManager.executeAsyncTask(new LeaveMessageTask(activity), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message_layout);
        
		Intent intent=getIntent();
		// With no intent, both ids stay null and the screen still opens.
		if(intent!=null){
		    refundId=intent.getStringExtra("RefundId");
		    orderId =intent.getStringExtra("OrderId");
		}
		
		// The key is derived from this instance's hash code, so it is tied to this activity object
		// rather than to the order.
		this.callbackKey = hashCode()+"" ;

		//本地变量初始化
		this.dataManager = new ImageLoader() ;
		// Built with this activity so that replies handled on the main thread can reach its fields
		// and views.
		this.handler = new LeaveMessageHandler(this) ;
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		this.messageInfo = new LeaveMessageInfo() ;
		
		
		titleBar = (WccTitleBar) findViewById(R.id.title_id);
		contentEdit = (EditText) findViewById(R.id.messageEdit);
		submitButton=(Button) findViewById(R.id.submitButton);
		titleBar.setTitle("发表留言");
		titleBar.setCurActivity(activity);
		titleBar.setRightOperation("订单详情", new OrderDetailClickListener(this));
		
		submitButton.setOnClickListener(new LeaveMessageSubmitListener(this));
		
		this.textWatcher = new ContentTextWatcher(this);
		contentEdit.addTextChangedListener(textWatcher);
		contentEdit.clearFocus();
		
		// On a fresh start the fragment is created with a limit of three photos and placed in
		// photoContainer. After recreation the fragment manager has already restored it there, so
		// it is looked up rather than rebuilt.
		if (savedInstanceState == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			photoFragment = new CommonAddPhotoFragment() ;
			Bundle b = new Bundle();
			b.putInt("maxSize", 3);
			if (photoList != null) {
				b.putParcelableArrayList("imgs", (ArrayList<ImageAble>) photoList);
			}
			photoFragment.setArguments(b);
			t.replace(R.id.photoContainer, photoFragment);
			
			try {
				// commitAllowingStateLoss lets the transaction go through even if the activity
				// state has already been saved.
				t.commitAllowingStateLoss();
			} catch (Exception e) {
			}
		}else {
			photoFragment = (CommonAddPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photoContainer) ;
		}
		
		
		// Set on both the new and the looked-up fragment, so each run of onCreate attaches a
		// listener bound to the current activity.
		photoFragment.setSelectListener(new PhotoSelectListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isChild()){
			WccApplication.trackPage("电商-留言", "message") ;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 处理留言提交结果：result[0] 为结果码，result[1] 为提示信息
	 */
	static void handleSubmitResult(LeaveMessageActivity activity, String[] result) {
		// A null result, or one with fewer than two elements, is treated as a network failure.
		if (result != null && result.length >= 2) {
			String code = result[0];
			String message = result[1];
			// Code "0" shows the server message and closes the screen. Code "1" shows the message
			// but keeps the screen open. Code "100" hands off to the login flow. Any other code
			// gets the generic failure toast.
			if ("0".equals(code)) {
				AppUtils.showToast(activity.context, message);
				activity.finish();
			} else if ("1".equals(code)) {
				AppUtils.showToast(activity.context, message);
			} else if ("100".equals(code)) {
				MainActivity.loginException(activity.activity, true, false, false, false);
			} else {
				AppUtils.showToast(activity.context, "网络服务异常, 操作失败!");
			}
		} else {
			AppUtils.showToast(activity.context, "网络服务异常, 操作失败!");
		}
	}
	
}
