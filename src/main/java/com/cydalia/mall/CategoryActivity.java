/*
 * Hosts a CategoryFragment. onCreate reads SearchKey and NeedBackMallHome from the launching
 * intent and passes the flag to setNeedsRefresh. The key goes into the fragment's arguments, and
 * the fragment then replaces the container's content.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;

/**
 * 分类显示类
 */
public class CategoryActivity extends BaseFragmentActivity{
	private String searchKey = "";//保存参数
	
	private boolean needBackMallHome = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mall_category_container);
        Intent intent = getIntent();
        if(intent != null){
        	// A missing SearchKey extra replaces the "" default with null, and that null is what
        	// goes into the fragment arguments.
        	searchKey = intent.getStringExtra("SearchKey");
        	needBackMallHome = intent.getBooleanExtra("NeedBackMallHome",false);
        }
        
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		CategoryFragment categoryFragment = new CategoryFragment();
		// Without an intent the flag stays false.
		categoryFragment.setNeedsRefresh(needBackMallHome);
		//创建数据参数并传递
		Bundle data = new Bundle();
		data.putString("SearchKey", searchKey);
		categoryFragment.setArguments(data);
		
		transaction.replace(R.id.fragment_categorycontainer, categoryFragment);
		transaction.commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
