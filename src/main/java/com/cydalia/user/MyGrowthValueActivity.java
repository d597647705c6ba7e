/*
 * Shows the user's growth value, how far it is from the next member level, and three tabs of value
 * records (all, earned, deducted). onCreate chooses the starting tab and builds the bars. onResume
 * registers the handler under this activity's hash code, asks for data type 82 and redraws from
 * the stored value. onDestroy unregisters that handler.
 */
package com.cydalia.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.GrowthValueStore;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtil;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

import java.util.HashMap;

public class MyGrowthValueActivity extends FragmentActivity
{
	private String TAG = "MyGrowthValueActivity";
	Context context = this;
	
	private final String allValueTab = "AllValue";
	private final String earnValueTab = "EarnValue";
	private final String payValueTab = "PayValue";
	
	HashMap<String, Fragment> fragments;
	
	private WccTabBar tabBar;
	/**
	 * Tab key, restored on recreation and written back in onSaveInstanceState.
	 */
	String currentTab;
	
	private WccTitleBar titleBar;
	private TextView valueText, levelHintText;

	private Handler handler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygrowth_value);
		
		fragments = new HashMap<String, Fragment>();

		((WccApplication)getApplication()).globalInit();
		
		if (null != savedInstanceState) {
			// A saved tab wins over the default, but an ActTag extra below overrides both.
			currentTab = savedInstanceState.getString("backTag");
		} else {
			currentTab = allValueTab;
		}
		
		int tag = getIntent().getIntExtra("ActTag", -1);
		// 202, 203 and 204 pick the all, earn and pay tabs; any other value, including the
		// missing-extra default -1, keeps the tab chosen above.
		switch(tag){
		case 202:
			currentTab = allValueTab;
			break;
		case 203:
			currentTab = earnValueTab;
			break;
		case 204:
			currentTab = payValueTab;
			break;
		}
		
		
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("我的成长值");
		
		tabBar = (WccTabBar)findViewById(R.id.points_tab);
		levelHintText = (TextView)findViewById(R.id.mygrowth_value_level_text);
		valueText = (TextView)findViewById(R.id.mygrowth_value_text);

	
		tabBar.addTab("全部", allValueTab, new TabFragmentFactory(this, tabBar, allValueTab));
		tabBar.addTab("赚取", earnValueTab, new TabFragmentFactory(this, tabBar, earnValueTab));
		tabBar.addTab("扣除", payValueTab, new TabFragmentFactory(this, tabBar, payValueTab));
		
        //Ensure displays correctly on start, according to current tab
        tabBar.setFillTabDone(currentTab);

        titleBar.setCurActivity(this);
        titleBar.setRightOperation("获取成长值", new GrowthFetchClickListener(this));
        
		handler = new GrowthHandler(this);
	}
	


	/**
	 * 刷新成长值，目前在onResume里进行刷新
	 */
	final void refreshGrowthValue() {
		// Reads the locally stored value; an empty one shows 0 and hides the level hint.
		String growthvalue = GrowthValueStore.getGrowthValue(context);
		if (valueText != null) {
			if (StringUtil.isNotEmpty(growthvalue)) {
				valueText.setText(growthvalue);
				// A non-numeric stored value makes parseInt throw NumberFormatException.
				int i = Integer.parseInt(growthvalue);
				levelHintText.setVisibility(View.VISIBLE);
				// Thresholds 1500, 8000, 18000 and 35000 mark V2 to V5; a value of 1200 shows 300
				// more needed for V2, and 35000 or more shows the top-level text.
				if (i < 1500) {
					levelHintText.setText("距离V2会员 还需" + (1500 - i) + "个成长值");
				} else if (i >= 1500 && i < 8000) {
					levelHintText.setText("距离V3会员 还需" + (8000 - i) + "个成长值");
				} else if (i >= 8000 && i < 18000) {
					levelHintText.setText("距离V4会员 还需" + (18000 - i) + "个成长值");
				} else if (i >= 18000 && i < 35000) {
					levelHintText.setText("距离V5会员 还需" + (35000 - i) + "个成长值");
				} else if (i >= 35000) {
					levelHintText.setText("恭喜，您已是最高级会员");
				}
			} else {
				valueText.setText("0");
				levelHintText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume uses the same hash-code key that onDestroy removes.
		AppUtils.getInstance(context).registerHandler(handler, this.hashCode());		
		RequestParams params = new RequestParams();
		// The map key joins this activity's toString with the data type, so the reply is tied to
		// this instance.
		params.put("MapKey", this + "@82");
		params.put("DataType", 82);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
		refreshGrowthValue();
	}
	

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", currentTab);
	}

	@Override
	protected void onDestroy() {
		AppUtils.getInstance(context).unregisterHandler(this.hashCode());
		super.onDestroy();
	}

	
	
}
