/*
 * Shows the user's points balance and three tabs (all, earned and paid). Each tab is an
 * AllScoreFragment told apart only by its "scoretag" argument. The selected tab's tag lives in
 * backTag: it is restored from saved state, overridden by the "ActTag" intent extra, updated by
 * each tab click and saved again in onSaveInstanceState. Fragments are created lazily, cached by
 * tag in a map and hidden or shown rather than replaced. In onResume the handler is registered
 * with HardWare under the activity's hashCode and data type 82 is requested. The handler refreshes
 * the balance on UserPointsChanged, and onDestroy unregisters it with the same key.
 */
package com.cydalia.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangeMainActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

import java.util.HashMap;

public class UserInfoPointActivity extends FragmentActivity {

	private String TAG = "UserInfoPointActivity";
	private Context context = this;
	private WccTitleBar titleBar;

	private WccTabBar wccTabBar;
	private String backTag;
	/**
	 * Cache of tab fragments keyed by tab tag; it starts empty on every onCreate and is filled by
	 * showContent.
	 */
	private HashMap<String, Fragment> fragments;
	private TextView tvExchange;
	private TextView tv_curscores;

	/**
	 * These strings serve as tab-bar tags, as FragmentManager tags and as the saved backTag value,
	 * so they must stay equal across all three uses.
	 */
	private final String TAG_ALLSCORES = "AllScore";
	private final String TAG_EARNSCORES = "EarnScore";
	private final String TAG_PAYSCORES = "PayScore";

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfopoint);
		fragments = new HashMap<String, Fragment>();
		((WccApplication) getApplication()).globalInit();
		// Without saved state the "all" tab is the starting tab.
		if (savedInstanceState != null) {
			backTag = savedInstanceState.getString("backTag");
		} else {
			backTag = TAG_ALLSCORES;
		}
		// A recognised ActTag overrides the restored tab. For example, 203 selects the earned tab
		// even if PayScore was saved. A missing extra (-1) or any other value keeps the tab chosen
		// above.
		int actTag = getIntent().getIntExtra("ActTag", -1);
		switch (actTag) {
		case 202:
			backTag = TAG_ALLSCORES;
			break;
		case 203:
			backTag = TAG_EARNSCORES;
			break;
		case 204:
			backTag = TAG_PAYSCORES;
			break;
		default:
			break;
		}
		// Must come before addTab, since wccTabBar is assigned in findViews.
		findViews();
		wccTabBar.addTab("全部", -1, TAG_ALLSCORES, new ScoreTabClickListener(
				wccTabBar, TAG_ALLSCORES));
		wccTabBar.addTab("赚取", -1, TAG_EARNSCORES, new ScoreTabClickListener(
				wccTabBar, TAG_EARNSCORES));
		wccTabBar.addTab("支出", -1, TAG_PAYSCORES, new ScoreTabClickListener(
				wccTabBar, TAG_PAYSCORES));

		// Runs once all three tabs exist, marking the tab chosen above as the starting one.
		wccTabBar.setFillTabDone(backTag);
		setListeners();
		// Created here but only registered in onResume, so messages reach it only between onResume
		// and onDestroy.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.UserCenterMsg.UserPointsChanged:
						updatePoints();
						break;
					case 16720684:
						finish();
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("我的积分");
		wccTabBar = (WccTabBar) findViewById(R.id.tabbar);
		tvExchange = (TextView) findViewById(R.id.tv_exchange);
		tv_curscores = (TextView) findViewById(R.id.tv_userdetailinfopoint_curscores);
	}

	private void setListeners() {
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("获取积分", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GetPointsActivity.class);
				intent.putExtra("type", "buy");
				startActivity(intent);
			}
		});
		tvExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExchangeMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the stored points string and shows "0" whenever Validator.isEffective rejects it. The
	 * null check covers calls made before findViews has run.
	 */
	private void updatePoints() {
		String points = WccConfigure.getUserPoints(context);
		if (tv_curscores != null) {
			if (Validator.isEffective(points)) {
				tv_curscores.setText(points);
			} else {
				tv_curscores.setText("0");
			}
		}
	}

	/**
	 * One instance per tab, each bound to its tag through the TabClickListener constructor.
	 */
	class ScoreTabClickListener extends WccTabBar.TabClickListener {

		protected ScoreTabClickListener(WccTabBar wccTabBar, String TAG) {
			// TabClickListener is an inner class of WccTabBar, so its constructor needs an
			// enclosing WccTabBar instance, supplied with this qualified super call.
			wccTabBar.super(TAG);
		}

		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentTransaction v4ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = fragments.get(Tag);
				if (fragment != null) {
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void showContent(String Tag) {
			try {
				// Recorded before any fragment work, so onSaveInstanceState saves the tab the user
				// last picked.
				backTag = Tag;
				FragmentTransaction v4ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = fragments.get(Tag);
				// After recreation the map is empty while FragmentManager may still hold the
				// fragment under its tag. Caching it here stops a second copy from being added to
				// the container.
				if (fragment == null) {
					fragment = getSupportFragmentManager().findFragmentByTag(Tag);
					if (fragment != null) {
						fragments.put(Tag, fragment);
					}
				}
				if (fragment == null) {
					// Every tab uses the same fragment class, and scoretag selects the view: 1 for
					// all, 2 for earned, 3 for paid.
					fragment = Fragment.instantiate(context,
							AllScoreFragment.class.getName());
					Bundle bundle = new Bundle();
					if (TAG_ALLSCORES.equals(Tag)) {
						bundle.putInt("scoretag", 1);
					} else if (TAG_EARNSCORES.equals(Tag)) {
						bundle.putInt("scoretag", 2);
					} else if (TAG_PAYSCORES.equals(Tag)) {
						bundle.putInt("scoretag", 3);
					}
					fragment.setArguments(bundle);
					fragments.put(Tag, fragment);
					// Added with the tab tag so that findFragmentByTag above can find it after
					// recreation.
					v4ft.add(R.id.fL_content, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					v4ft.show(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onResume() {
		super.onResume();
		// Registered under hashCode(), the same key onDestroy uses to unregister.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		MapArgs mapArgs = new MapArgs();
		// The request key joins the activity's toString with "@82", matching DataType 82.
		mapArgs.put("MapKey", this + "@82");
		mapArgs.put("DataType", 82);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
		// Shows the stored value at once; the handler updates it again when UserPointsChanged
		// arrives.
		updatePoints();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}

	protected void onDestroy() {
		// Unregisters before super.onDestroy, using the key from onResume.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		super.onDestroy();
	}
}
