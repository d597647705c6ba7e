/*
 * Shows the member's level page: avatar, nickname, level, growth value with a five-step progress
 * bar, expiry date, privilege thumbnails, an item list and a banner. onCreate wires the views and
 * listeners and requests data type 430 with callbackHandler as its callback. showUserDetail then
 * fills everything from userDetailStore and calls loadPrivileges to rebuild the thumbnails. Each
 * image view is bound in imageLoader; a loaded bitmap is shown at once, and otherwise a default
 * picture.
 */
package com.cydalia.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.PrivilegeInfo;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserDetailStore;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.DataConverter;
import com.cydalia.util.LevelProgressBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtil;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyLevelActivity extends BaseFragmentActivity {

	final String TAG = "MyLevelActivity";

	Context context = this;

	/**
	 * Static, so it holds the handler of the most recently created instance; list items, banner
	 * messages and the data request all report to it.
	 */
	static Handler callbackHandler;

	ImageLoader imageLoader;

	/**
	 * Not set in onCreate; showUserDetail does nothing while it is null.
	 */
	UserDetailStore userDetailStore;

	BasicItemAdapter adapter;

	private String keyPrefix;

	private WccTitleBar titleBar;

	WccImageView avatar;

	TextView nicknameText, levelText, growthText,
			expireText;

	private TextView upgradeButton;

	private LinearLayout detailLayout, tipLayout;

	LinearLayout itemsLayout,progressContainer;

	TextView itemTitle, itemSubtitle;

	private LinearLayout levelLayout, privilegeContainer;

	private FrameLayout listContainer;

	private WccListView privilegeList;

	private WccBannerBar bannerBar;

	/**
	 * Banner page id, passed to putBanner and sent as message 2866.
	 */
	int pageId = 171;

	private boolean isMember = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypremission);

		// The hash code makes request keys unique to this instance, e.g. "12345Level".
		keyPrefix = hashCode() + "";
		imageLoader = new ImageLoader();
		callbackHandler = new LevelHandler(this);

		titleBar = (WccTitleBar) this.findViewById(R.id.titlebar);
		titleBar.setTitle("我的特权");

		avatar = (WccImageView) this.findViewById(R.id.mypermission_avatar);
		AppUtils.setViewScale(avatar, 0.203125, 1.0);

		nicknameText = (TextView) this.findViewById(R.id.mypermission_nickname);
		levelText = (TextView) this.findViewById(R.id.mypermission_level);
		growthText = (TextView) this.findViewById(R.id.mypermission_growth);
		expireText = (TextView) this.findViewById(R.id.mypermission_expires);
		upgradeButton = (TextView) this
				.findViewById(R.id.mypermission_button_upgrade);
		detailLayout = (LinearLayout) this
				.findViewById(R.id.mypermission_detail);
		progressContainer = (LinearLayout) this
				.findViewById(R.id.mypermission_progress_container);
		tipLayout = (LinearLayout) this
				.findViewById(R.id.mypermission_notice);

		itemTitle = (TextView) this
				.findViewById(R.id.mypermission_level_title);
		itemSubtitle = (TextView) this
				.findViewById(R.id.mypermission_level_subtitle);
		itemsLayout = (LinearLayout) this
				.findViewById(R.id.mypermission_level_items);
		levelLayout = (LinearLayout) this
				.findViewById(R.id.mypermission_level_layout);

		privilegeContainer = (LinearLayout) this
				.findViewById(R.id.mypermission_privilege_list);
		listContainer = (FrameLayout) this.findViewById(R.id.list_container);
		bannerBar = (WccBannerBar) this
				.findViewById(R.id.mypermission_banner);
		bannerBar.init(true, true, true, false, true);

		putBanner(pageId, bannerBar);
		AppUtils.sendMessage(callbackHandler, 2866, Integer.valueOf(pageId));
		privilegeList = new WccListView(context);
		privilegeList.setCacheColorHint(getResources().getColor(
				R.color.white_color));
		privilegeList.setFadingEdgeLength(0);
		// adapter starts null on a new instance, so this block runs on each onCreate; membership
		// is read once here.
		if (adapter == null) {
			isMember = UserSession.isMember(context);
			adapter = new BasicItemAdapter(LayoutInflater.from(context),
					callbackHandler, imageLoader, 231, isMember, context);
			privilegeList.setAdapter(adapter);
		}
		privilegeList.setDivider(getResources().getDrawable(
				R.drawable.general_list_divider));
		privilegeList.setDividerHeight(1);
		listContainer.addView(privilegeList);

		titleBar.setCurActivity(this);
		// 升级键
		upgradeButton.setOnClickListener(new UpgradeClickListener(this));
		
		detailLayout.setOnClickListener(new DetailClickListener(this));
		// The notice row is shown by loadPrivileges only when a notice exists.
		tipLayout.setOnClickListener(new LevelLayoutClickListener(this));

		levelLayout.setOnClickListener(new PrivilegeClickListener(this));

		privilegeList.setOnItemClickListener(new PrivilegeItemClickListener(
				this));

		// 加载用户信息
		RequestParams params = new RequestParams();
		// The reply to data type 430 goes to callbackHandler under a key unique to this instance.
		params.put("MapKey", keyPrefix + "Level");
		params.put("Callback", callbackHandler);
		params.put("DataType", Integer.valueOf(430));
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);

	}

	// fills the header, level progress and item list from the loaded user detail
	static void showUserDetail(MyLevelActivity activity) {
		// With no store nothing is updated, not even the privilege row.
		if (activity.userDetailStore != null) {
			UserDetailInfo info = activity.userDetailStore.getUserDetail();
			if (info != null) {
				if (activity.imageLoader != null) {
					activity.imageLoader.bind(info.toString(), info, activity.avatar);
					Bitmap bitmap = info.LoadBitmap(new ImageLoadedListener(activity, info));
					// A bitmap that is missing or recycled is replaced by the default head
					// picture.
					if (bitmap != null && !bitmap.isRecycled()) {
						activity.avatar.setImageBitmap(bitmap);
					} else {
						activity.avatar.setImageResource(R.drawable.icon_default_head);
					}
				}
				String nickname = info.getNickname();
				// An empty nickname or level leaves the previous text in place; a level of 3 shows
				// as V3.
				if (StringUtil.isNotEmpty(nickname)) {
					activity.nicknameText.setText(nickname);
				}
				String level = info.getLevel();
				if (StringUtil.isNotEmpty(level)) {
					activity.levelText.setText("V" + level);
				}
				String growth = info.getGrowthValue();
				if (StringUtil.isNotEmpty(growth)) {
					activity.growthText.setText("我的成长值：" + growth);
					List<String> levelNames = new ArrayList<String>();
					levelNames.add("V1");
					levelNames.add("V2");
					levelNames.add("V3");
					levelNames.add("V4");
					levelNames.add("V5");
					// Thresholds pair with the names by index: V1 from 0, V2 from 1500, V3 from
					// 8000, V4 from 18000, V5 from 35000, the same limits the growth-value screen
					// uses.
					List<Integer> levelThresholds = new ArrayList<Integer>();
					levelThresholds.add(Integer.valueOf(0));
					levelThresholds.add(Integer.valueOf(1500));
					levelThresholds.add(Integer.valueOf(8000));
					levelThresholds.add(Integer.valueOf(18000));
					levelThresholds.add(Integer.valueOf(35000));
					int growthValue = DataConverter.parseInt(growth);
					LevelProgressBar progressBar = new LevelProgressBar(activity.context,
							levelNames, levelThresholds, growthValue, "");
					// Bar width is the screen width minus 30 dip converted to pixels.
					progressBar.setViewWidth(AppUtils.getScreenWidth(activity.context)
							- AppUtils.dipToPx(activity.context, 30.0F));
					// The old bar is removed first, so repeated calls leave exactly one bar.
					activity.progressContainer.removeAllViews();
					activity.progressContainer.addView(progressBar);
					progressBar.refresh();
					// Expiry shows from 8000, the V3 threshold; e.g. 9000 with a date shows it,
					// while an empty date leaves its visibility as it was.
					if (growthValue >= 8000) {
						String expireDate = info.getExpireDate();
						if (StringUtil.isNotEmpty(expireDate)) {
							activity.expireText.setText("有效期至：" + expireDate);
							activity.expireText.setVisibility(View.VISIBLE);
						}
					} else {
						activity.expireText.setVisibility(View.GONE);
					}
				}
			}
			// Runs even when the detail info is null, since it reads only the store.
			activity.loadPrivileges();
			List<BasicItem> items = activity.userDetailStore.getItems();
			// An empty or null item list hides the whole items section, title included.
			if (items != null && items.size() > 0) {
				activity.adapter.setItems(items);
				activity.adapter.notifyDataSetChanged();
				activity.itemsLayout.setVisibility(View.VISIBLE);
				activity.itemTitle.setText(activity.userDetailStore.getItemTitle());
				activity.itemSubtitle.setText(activity.userDetailStore.getItemSubtitle());
			} else {
				activity.itemsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the privilege row from userDetailStore on each call; the store and its privilege
	 * list must be non-null, since both are used without checks.
	 */
	final void loadPrivileges() {
		if(StringUtil.isNotEmpty(userDetailStore.getNotice())){
			tipLayout.setVisibility(View.VISIBLE);
		}else{
			tipLayout.setVisibility(View.GONE);
		}
		// Cleared first so repeated loads do not stack thumbnails.
		privilegeContainer.removeAllViews();
		List<PrivilegeInfo> privileges = userDetailStore.getPrivileges();
		int size = privileges.size();
		for (int i = 0; i < size; i++) {
			PrivilegeInfo pInfo = privileges.get(i);
			View view = null;
			// Null entries add no view and are skipped.
			if (pInfo != null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(
						R.layout.item_mypermission_privilege_thumbnail, null);
				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.mypermission_privilege_layout);
				TextView textView = (TextView) view
						.findViewById(R.id.mypermission_privilege);
				WccImageView thumbnailView = (WccImageView) view
						.findViewById(R.id.mypermission_thumbnail);
				AppUtils.setViewScale(thumbnailView, 0.109375, 1.0);

				// Each cell is a quarter of the screen wide.
				layout.getLayoutParams().width = AppUtils.getScreenWidth(context) / 4;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
				textView.setPadding(0, AppUtils.dipToPx(context, 10.0F), 0, 0);

				String text = pInfo.getTitle();
				// 图片加载与展示
				String contentUrl = pInfo.toString();
				// The privilege's toString is the key binding it to its thumbnail in imageLoader.
				imageLoader.bind(contentUrl, pInfo, thumbnailView);
				Bitmap bitmap = pInfo.LoadBitmap(new ImageLoadedListener(this, pInfo));
				if (bitmap == null || bitmap.isRecycled()) {
					thumbnailView
							.setImageResource(R.drawable.default_image_icon);
				} else {
					thumbnailView.setImageBitmap(bitmap);
				}
				// Only a non-empty title gets the link colour and text; the click listener still
				// receives the title, empty or not.
				if (StringUtil.isNotEmpty(text)) {
					textView.setTextColor(getResources().getColor(
							R.color.site_link_color));
					textView.setText(text);
				
				}
				pInfo.getMediaId();
				view.setOnClickListener(new PrivilegeItemViewClickListener(
						this, pInfo, text));
			}
			if (view != null) {
				privilegeContainer.addView(view);
			}
		}

	}


}
