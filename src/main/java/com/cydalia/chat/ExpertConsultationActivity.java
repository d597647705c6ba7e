/*
 * Hosts a MyConsultationFragment in the frame layout, under a title bar with a back action and a
 * phone-dial action. ChatEmployeeAccount and expertId come from the intent and reach the fragment
 * as arguments. A back press while the fragment reports delete state sends FROM_DELETE_TO_NORMAL
 * to the fragment's handler instead of leaving the activity.
 */
package com.cydalia.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccTitleBar;

public class ExpertConsultationActivity extends BaseFragmentActivity {

	private static final String TAG = "ExpertConsultationActivity";
	private String ChatEmployeeAccount;
	private String expertId;
	
	private WccTitleBar titlebar;

	MyConsultationFragment myConsultationFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_only_framelayout);
		Intent data = getIntent();
		ChatEmployeeAccount = data.getStringExtra("ChatEmployeeAccount");
		expertId = data.getStringExtra("expertId");
		
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setCurActivity(this);
		titlebar.setTitle("问一问");
		// Calls onBackPressed rather than finish, so the title-bar button also leaves delete state
		// first.
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpertConsultationActivity.this
						.onBackPressed();
			}
		});
		titlebar.setRightOperation("电话咨询", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent;  
		        try {     
		            // ACTION_DIAL opens the dialer with the number filled in but does not place
		            // the call. The catch covers devices where no app handles the intent.
		            intent = new Intent(Intent.ACTION_DIAL,  
		          		    Uri.parse("tel:400 123 4567"));     
		            startActivity(intent);     
		        } catch (Exception e) {  
		            e.printStackTrace();
		        }  
			}
			
		});
		
		addExpertConsultationView();
	}
	
	private void addExpertConsultationView() {
		Bundle args = new Bundle();

		myConsultationFragment = new MyConsultationFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// These keys are the argument names the fragment receives.
		args.putCharSequence("ChatEmployeeAccount", ChatEmployeeAccount);
		args.putCharSequence("expertId", expertId);
		myConsultationFragment.setArguments(args);
	    // commitAllowingStateLoss lets the commit go ahead even after state has been saved. Any
	    // exception is swallowed and the frame stays empty.
	    transaction.replace(R.id.fL_content, myConsultationFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// 处于删除状态时，返回键先退出删除状态
		if (myConsultationFragment != null && myConsultationFragment.isDeleteState()) {
			HardWare.sendMessage(myConsultationFragment.getHandler(), MessageConstant.WccChat.FROM_DELETE_TO_NORMAL);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.remove(myConsultationFragment);

		// Once this is null, onBackPressed skips its null-checked branch and uses the default back
		// behaviour.
		myConsultationFragment = null;
	}
}
