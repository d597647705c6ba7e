/*
 * Shows an about or statement panel picked by the launching intent's "action" extra, and titles
 * the screen to match. onCreate binds the views and listeners first, because setInfo then toggles
 * those panels and writes the title bar.
 */
package com.cydalia.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.WccTitleBar;

public class AboutWccActivity extends WccActivity
{
	private WccTitleBar titlebar ;
	
	private LinearLayout Llayout_aboutus;
	private LinearLayout Llayout_statement;
	
	private String str_title_name = "" ;
	private String str_action = "" ;
	
	private Intent intent ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutwcc);
		
		findViews();
		setListeners();
		
		intent = getIntent();
		// A missing extra gives null here; setInfo compares with the literal first, so null simply
		// matches no branch.
		str_action = intent.getStringExtra("action");
		setInfo();
	}

	private void findViews() {
		Llayout_aboutus = (LinearLayout)findViewById(R.id.Llayout_aboutwcc_aboutus);
		Llayout_statement = (LinearLayout)findViewById(R.id.Llayout_aboutwcc_statement);

		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("");
	}

	private void setListeners() {
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void setInfo() 
	{

		// The "cooperate" action hides both panels.
		if ("cooperate".equals(str_action)) {
			str_title_name = "商务合作";
			
			Llayout_aboutus.setVisibility(View.GONE);
			Llayout_statement.setVisibility(View.GONE);
		}
		else if ("about".equals(str_action)) {
			str_title_name = "关于我们";
			Llayout_aboutus.setVisibility(View.VISIBLE);	
			Llayout_statement.setVisibility(View.GONE);
		}
		else if ("statement".equals(str_action)) {
			str_title_name = "免责声明";
			
			Llayout_aboutus.setVisibility(View.GONE);
			Llayout_statement.setVisibility(View.VISIBLE);
		}
		
		// When no action matched, the title stays the initial empty string and both panels keep
		// their layout visibility.
		titlebar.setTitle(str_title_name);

	}
}
