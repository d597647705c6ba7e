/*
 * Shows a notice whose text arrives in the Intent's "Note_url" extra. findViews builds the title
 * bar and adds a TextView made in code to the frame, and setInfo then puts the text into it.
 */
package com.cydalia.compare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class ExposureFakeNoteActivity extends BaseFragmentActivity{

	private static final String TAG = "ExposureFakeNoteActivity";

	private Context context = this;
	
	/**
	 * Holds the text shown as-is, not a page that gets loaded; it becomes null when the extra is
	 * missing.
	 */
	private String s_url = "";
	
	private TextView tv_notice_content;
	private WccTitleBar titleBar;
	private FrameLayout fL_exposureNote;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposurefake_note);
		getIntentData();
		findViews();
		// Must follow findViews, because it writes into the TextView that findViews creates.
		setInfo();
	}



	private void setInfo()
	{	
		// Missing or ineffective text leaves the TextView blank.
		if(Validator.isEffective(s_url)&&tv_notice_content!=null)
		{
			tv_notice_content.setText(s_url);
		}
	}


	private void findViews()
	{
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("曝料须知");
		titleBar.setCurActivity(this);
		fL_exposureNote = (FrameLayout)findViewById(R.id.fL_exposureNote);
		// Both MATCH_PARENT, so the created TextView fills the frame.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		tv_notice_content = new TextView(context);
		tv_notice_content.setLayoutParams(lp);
		fL_exposureNote.addView(tv_notice_content);
	}

	private void getIntentData()
	{
		Intent intent = getIntent();
		s_url=intent.getStringExtra("Note_url");
	}

	protected void onDestroy() {

		super.onDestroy();
	}

}
