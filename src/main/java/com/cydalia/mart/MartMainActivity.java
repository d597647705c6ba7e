/*
 * Hosts the supermarket section as fragments switched by a bottom tab bar. The promotion tab is
 * always added, and a home-life tab is added only when WccConfigure.isLifeMediaEnable is true;
 * otherwise the bar is hidden. Intent extras, read in onCreate and onNewIntent, choose the
 * starting tab, brand name and back behaviour, and they reach each fragment as arguments when it
 * is first created. backTag remembers the selected tab across recreation, and onResume selects
 * curWhich once if given, otherwise backTag. A handler is registered with HardWare under this
 * activity's hash code and unregistered in onDestroy. The BrandConfigure mart-main flag is set
 * true in onResume and false on back, on destroy and on the closing message.
 */
package com.cydalia.mart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBottomBar;
import com.cydalia.util.WccShakerControl;

public class MartMainActivity extends BaseFragmentActivity {

	@SuppressWarnings("unused")
	private static final String TAG = MartMainActivity.class.getSimpleName();

	private WccBottomBar bottomBar;
	private Context context = this;
	private String backTag;
	private Handler handler;
	private final String TAG_PROMOTION = MartPromotionFragment.class.getName();
	private final String TAG_HOMELIFE = HomeLifeFragment.class.getName();

	private String strBack = "home";
	private String curWhich = "";
	private String brandName;
	private String city_id;
	private boolean fromHome = true;
	
	private WccShakerControl shakerControl;
	public static final int UpdateShake4OnineEnable = 110;
	
	/**
	 * Static and public, so it is shared by every instance; each intent read overwrites it from
	 * the "tempStore" extra.
	 */
	public static boolean getTempStoreInfo = false;
	
	private String finishActivity = "";
	
	/**
	 * Holds the last tab shown, so a switch report is logged only when the tab actually changes.
	 */
	public String lastTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.martmain);
		setActTag(205);
		
		Intent intent = this.getIntent();
		getIntentData(intent);
		// The result goes to new fragments as "backName": "home" when launched from home (the
		// default), otherwise "back".
		if (fromHome) {
			strBack = "home";
		} else {
			strBack = "back";
		}
		// The selected city is copied into BrandConfigure before any fragment exists; fragments
		// also receive it as "CityId".
		city_id = WccConfigure.getSelectedCityId(context);
		BrandConfigure.setSelectedCityId(context, city_id);
		findViews();
		
		// After recreation the saved tab is restored; a fresh start defaults to the promotion tab.
		if (null != savedInstanceState) {
			backTag = savedInstanceState.getString("backTag");
		} else {
			backTag = TAG_PROMOTION;
		}

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.TabChanged:
						updateBottomBarExtraViews();
						break;
					case MessageConstant.DataChanged:
						updateBottomBarExtraViews();
						break;
					case MartMainActivity.UpdateShake4OnineEnable:
						updateShakerControlEnable();
						break;
					case 16720681:
						BrandConfigure.setMartMainActivity(context, false);
						finish();
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		// Registered under hashCode(); onDestroy unregisters with the same key, so both calls must
		// use the same value.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,
				hashCode());
	}

	/**
	 * Only the extras fields are refreshed; strBack keeps its onCreate value. A new cur_which is
	 * applied by the onResume that follows.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntentData(intent);
		setIntent(intent);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}
	
	private void getIntentData(Intent intent) {
		curWhich = intent.getStringExtra("cur_which");
		brandName = intent.getStringExtra("brandName");
		fromHome = intent.getBooleanExtra("fromHome", true);
		getTempStoreInfo = intent.getBooleanExtra("tempStore", false);
		finishActivity = intent.getStringExtra("finishActivity");
	}

	private void findViews() {
		
		bottomBar = (WccBottomBar) findViewById(R.id.bottombar);
		
		bottomBar.addTab("超市促销",
				R.color.bottomtab_text_color,
				R.drawable.icon_bm_mart_promot,
				TAG_PROMOTION, new MainTabClickListener(bottomBar,
						TAG_PROMOTION));
		if(WccConfigure.isLifeMediaEnable(context)) {
			bottomBar.addTab("宅生活",
					R.color.bottomtab_text_color,
					R.drawable.icon_bm_home_life,
					TAG_HOMELIFE, new MainTabClickListener(bottomBar,
							TAG_HOMELIFE));
		}else {
			bottomBar.setVisibility(View.GONE);
		}
		
		shakerControl = (WccShakerControl) findViewById(R.id.shakercontrol);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// curWhich is used once and then cleared, so later resumes fall back to backTag. Asking
		// for home-life while it is disabled finishes the activity before the bar is touched.
		if (Validator.isEffective(curWhich)) {
			if (curWhich.equals(TAG_HOMELIFE)&&!WccConfigure.isLifeMediaEnable(context)) {
				finish();
				return;
			}
			bottomBar.setFillTabDone(curWhich);
			curWhich = "";
		} else {
			bottomBar.setFillTabDone(backTag);
		}
		BrandConfigure.setMartMainActivity(context, true);
		
		updateShakerControlEnable();
		updateBottomBarExtraViews();
	}
	
	/**
	 * This method only ever disables the control, and only on the promotion tab; on other tabs it
	 * is left as it was.
	 */
	private void updateShakerControlEnable() {
		if(backTag.equals(TAG_PROMOTION)) {
			shakerControl.setEnabled(false);
		}
	}

	private void updateBottomBarExtraViews() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakerControl.setEnabled(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
			BrandDataHelper.free();
			BrandConfigure.setMartMainActivity(context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The qualified super call bar.super(TAG) supplies the enclosing WccBottomBar instance that
	 * the inner TabClickListener class needs.
	 */
	public class MainTabClickListener extends WccBottomBar.TabClickListener {

		WccBottomBar bar;

		public MainTabClickListener(WccBottomBar bar, String TAG) {
			bar.super(TAG);
			this.bar = bar;
		}

		@Override
		public boolean showContent(String Tag) {
			try {
				backTag = Tag;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);

				if (null == fragment) {
					Bundle bundle = new Bundle();
					fragment = Fragment.instantiate(context, Tag);
					bundle.putString("backName", strBack);
					bundle.putString("brandName", brandName);
					bundle.putString("CityId", city_id);
					bundle.putBoolean("fromHome", fromHome);
					fragment.setArguments(bundle);
					ft.add(R.id.fL_content, fragment, Tag);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.show(fragment);
				}
				
				ft.commitAllowingStateLoss();
				
				// For example, selecting promotion twice in a row logs "switch.shopsale" only
				// once.
				if (!Tag.equals(lastTag)) {
					if (TAG_PROMOTION.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "switch.shopsale", "supermarket", null);
					} else if (TAG_HOMELIFE.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "switch.life", "supermarket", null);
					}
				}
				lastTag = Tag;
				updateShakerControlEnable();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if (null != fragment) {
					// When the bar asks to free everything, the fragment is removed, and the next
					// showContent for this tag builds a new one. Otherwise it is only hidden,
					// which keeps its state.
					if (bar.shouldFreeAll()) {
						ft.remove(fragment);
					} else {
						ft.hide(fragment);
					}
				}
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean couldSelect(String Tag) {
			backTag = Tag;
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The mart-main flag is cleared before the default back handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			BrandConfigure.setMartMainActivity(context, false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
