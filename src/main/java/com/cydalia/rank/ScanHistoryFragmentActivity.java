/*
 * Shows a fragment that lists only the user's scan history, and relays a price-trend pick back to
 * the activity that called it. The fragment receives the caller's item4PriceTrend flag. When a
 * child activity started with request code 103 returns a price-trend key, updateInfo checks that
 * data exists for it. It then either shows a toast or finishes with that key as the result.
 */
package com.cydalia.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.PriceTrendAgent;
import com.cydalia.datacenter.PriceTrendInfo;
import com.cydalia.fragment.UserHistoryRecordFragment;
import com.cydalia.util.HardWare;

public class ScanHistoryFragmentActivity extends FragmentActivity{
	private String TAG = ScanHistoryFragmentActivity.class.getSimpleName();
	private Context context = this;
	private UserHistoryRecordFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment);
		((WccApplication)getApplication()).globalInit();
		Intent iData = getIntent();
		boolean itemForPriceTrend = iData.getBooleanExtra("item4PriceTrend", false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragment = new UserHistoryRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showScanHistOnly", true);
		bundle.putBoolean("item4PriceTrend", itemForPriceTrend);
		fragment.setArguments(bundle);
		ft.replace(R.id.fL_contents, fragment);
		try {
			// Any exception from the commit is caught and ignored, so the activity stays open even
			// with no fragment committed.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	
	private void updateInfo(String key){
		// If the agent for this key has current data, the key is passed to the caller and the
		// activity finishes; if not, it shows a toast and stays open.
		DataProvider dp = DataProvider.getInstance(context);
		PriceTrendAgent ag=dp.getPriceTrendAgent(key);
		PriceTrendInfo priceTrendData=ag.getCurData();
		if(priceTrendData == null){
			HardWare.ToastShort(context, "很抱歉,您所在的城市我查查暂未收录该商品的价格.请换个商品查询吧.");
		}else{
			Intent intent=new Intent();
			intent.putExtra("priceTrendAgentKey", key);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to the fragment first; if it returns false, the key is reported as not
		// handled and the activity's default back handling (finishing) is skipped.
		if(KeyEvent.KEYCODE_BACK == keyCode && fragment != null){//若是点击了返回键,则由fragment处理.
			boolean res = fragment.onBackPressed();
			if(!res){//如果不需要继续进行返回键处理.直接返回,不继续进行下一步.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 103 is handled; its priceTrendAgentKey extra
		// is checked by updateInfo.
		if(RESULT_OK == resultCode && 103 == requestCode){
			updateInfo(data.getStringExtra("priceTrendAgentKey"));
		}
	}

}
