/*
 * Shows the express companies passed in through the launching Intent under "expressList" so the
 * user can pick one. onCreate reads that list first and closes the screen with a toast when it is
 * missing or empty. Otherwise initUI builds a ListView in code, puts it in the container frame and
 * binds an ExpressCompanyAdapter to it, and initListener then attaches an item-click listener that
 * receives this activity.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.util.WccTitleBar;

import java.util.List;

//选择物流公司
public class SelectExpressActivity extends BaseFragmentActivity {
	public final String tag = "SelectExpressActivity";

	private Context context = this;
	
	List<ExpressCompanyInfo> expressList;
	
	//title
	private WccTitleBar titleBar;
	
	//正文
	private FrameLayout containerLayout;
	private ListView expressListView;
	private ExpressCompanyAdapter expressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_select_express);
		expressList = getIntent().getParcelableArrayListExtra("expressList");
		if (expressList == null || expressList.size() == 0) {
			Toast.makeText(context, "获取信息失败！", Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate early, so the else branch is what keeps initUI from
			// running on the failure path.
			finish();
		}else {
			initUI();
			initListener();
		}
	}
	
	private void initUI() {
		titleBar = (WccTitleBar) findViewById(R.id.wcc_titlebar);
		titleBar.setTitle("选择物流公司");
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setLeftOperation("返回", new FinishClickListener(this));
		
		//初始化物流信息列表
		containerLayout = (FrameLayout)findViewById(R.id.fl_btn_container_express);
		
		expressListView = new ListView(context);
		expressListView.setFadingEdgeLength(0);
		expressListView.setDivider(getResources().getDrawable(R.color.mall_line));
		expressListView.setDividerHeight(1);
		expressListView.setSelector(R.color.mall_transparent);
		expressListView.setScrollingCacheEnabled(false);
		
		expressAdapter = new ExpressCompanyAdapter(this,context);
		expressListView.setAdapter(expressAdapter);
		// The data is handed to the adapter after it is attached. The notifyDataSetChanged call
		// after addView refreshes the list once it is in the view hierarchy.
		expressAdapter.setData(expressList);
		
		containerLayout.addView(expressListView);
		expressAdapter.notifyDataSetChanged();
	}
	
	private void initListener() {
		// This has to run after initUI, because expressListView is only created there.
		expressListView.setOnItemClickListener(new ExpressItemClickListener(this));
	}
}
