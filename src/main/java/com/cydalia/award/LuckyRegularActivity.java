/*
 * Shows lottery rules passed in the "Rules" extra as HTML under a fixed title, and closes at once
 * when that extra is missing or not effective.
 */
package com.cydalia.award;

import android.content.Intent;
import android.os.Bundle;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class LuckyRegularActivity extends WccActivity {
	private String rules;
	private WccTitleBar titleBar;
	private HtmlTextView htmlTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_regular);
		Intent intent = getIntent();
		rules = intent.getStringExtra("Rules");
		
		// No views are set up on this path, so an empty rule text never reaches the page.
		if( !Validator.isEffective(rules) ){
			finish();
		}else{
			findViews() ;
		}
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("抽奖规则");
		htmlTextView = (HtmlTextView)findViewById(R.id.webView_rules);
		String content = stringFilter(rules);
		htmlTextView.loadContent(content);
	}
	
	private String stringFilter(String str) {
		// Each newline becomes an HTML break so the rules keep their line layout; null gives an
		// empty string.
		return str == null ? "" : str.replace("\n", "</br>");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
