/*
 * Collects a consultation about one goods item. onCreate reads goodsId from the intent and closes
 * the screen with a toast if it is empty; otherwise it sets up the title bar, whose right-hand
 * "提交" action is wired to ConsultSubmitListener. The static submitConsultation reads the
 * activity's goodsId field, so it only has an id to send after onCreate has passed the empty
 * check.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

/**
 * 我要咨询界面<br>
 * 供用户输入咨询内容
 */
public class IWantConsultationActivity extends BaseActivity {
	
	private final String tag = "IWantConsultationActivity" ;
	
	Context context  ;
	
	String goodsId ;
	WccTitleBar titleBar ;
	
	EditText contentEdit ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this ;
		
		setContentView(R.layout.iwant_consultation_activity);
		
		goodsId = getIntent().getStringExtra("goodsId");
		// Both a missing extra (null) and an empty string stop the screen here; the return keeps
		// the rest of setup from running on an activity that is already finishing.
		if(!StringUtils.isNotEmpty(goodsId)){
			AppUtils.showToast(context, "暂时无法咨询");
			finish();
			return ;
		}
		
		titleBar = (WccTitleBar) findViewById(R.id.title_id);
		titleBar.setTitle("我要咨询");
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("提交");
		
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		// Focus goes to the input only for a logged-in user; otherwise the field is left
		// unfocused.
		if (UserSession.isLoggedIn(context)){
			contentEdit.requestFocus() ;
		}
		titleBar.setRightOperationClickListener(new ConsultSubmitListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (!isChild()){
			WccApplication.trackPage("电商-我要咨询", "myEnquiry") ;
		}
	}
	
	/**
	 * 提交咨询内容，时间戳以秒为单位
	 */
	static void submitConsultation(IWantConsultationActivity activity, String content) {
		try {
			// The timestamp is whole seconds as a string: the long division drops the
			// milliseconds, e.g. 12345678 ms gives "12345".
			ConsultationDataCenter.getInstance(activity.getApplicationContext())
					.addConsultation(activity.goodsId, "" + System.currentTimeMillis() / 1000L, content);
			// The message is sent only if addConsultation returned without throwing; an exception
			// is printed and nothing is retried.
			WccApplication.getHandler().sendEmptyMessage(16720687);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
