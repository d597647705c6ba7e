/*
 * Shows a franchiser's story screen from a FranchiserStoryInfo passed in the "storyinfo" intent
 * extra. onCreate binds the views, reads the extra, then fills the title, the picture banner, the
 * story text and the remark. Each section is made visible only when it has content. isHasData
 * records whether any section was filled, and when none was, a no-information failure view is
 * shown instead.
 */
package com.cydalia.franchiser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class FranchiserStoryActivity extends WccActivity {
	private final String TAG = FranchiserStoryActivity.class.getSimpleName();
	
	private Context mContext = this;
	
	private WccTitleBar titlebar;
	private WccBannerBar mWccBannerBar;
	private TextView tv_franchiser_story;
	private TextView tv_franchiser_remark;
	
	private ViewGroup layoutContent;
	
	private FranchiserStoryInfo mStoryInfo;
	/**
	 * Set by showBanner and by the story and notes branches of showContent; it only ever changes
	 * from false to true.
	 */
	private boolean isHasData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.franchiser_story);
		findViews();
		setListener();
		
		init();
		// Must follow init, because showContent reads mStoryInfo, which init sets from the intent.
		showContent();
	}
	
	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		mWccBannerBar = (WccBannerBar)findViewById(R.id.bannerbar);
		tv_franchiser_story = (TextView)findViewById(R.id.tv_franchiser_story);
		tv_franchiser_remark = (TextView)findViewById(R.id.tv_franchiser_remark);
		layoutContent = (ViewGroup)findViewById(R.id.layout_franchiser_info);
	}
	
	private void setListener() {
		
	}
	
	private void init() {
		mStoryInfo = getIntent().getParcelableExtra("storyinfo");
	}
	
	private void showContent() {
		// Adds the failure view with a click listener that does nothing, so tapping it does not
		// reload anything on this screen.
		layoutContent.addView(makeFailView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}));
		
		// A missing extra leaves the title and every section in their layout state, and no failure
		// view is triggered.
		if(mStoryInfo != null) {
			if(Validator.isEffective(mStoryInfo.getFranchiserName()))
				titlebar.setTitle( mStoryInfo.getFranchiserName());
			showBanner(mStoryInfo.getFranchiserPics());
			
			if(Validator.isEffective(mStoryInfo.getContent())) {
				isHasData = true;
				tv_franchiser_story.setText(mStoryInfo.getContent());
				findViewById(R.id.layout_franchiser_story).setVisibility(View.VISIBLE);
			}
			
			if(Validator.isEffective(mStoryInfo.getNotes())) {
				isHasData = true;
				tv_franchiser_remark.setText(mStoryInfo.getNotes());
				findViewById(R.id.layout_franchiser_remark).setVisibility(View.VISIBLE);
			}
			
			// For example, an info with pictures but empty content and notes still counts as
			// having data, because showBanner set the flag.
			if(!isHasData) {
				showFailViewNoToast(false,"暂无相关信息");
			}
		}
	}
	
	/**
	 * Does nothing for a null or empty list. Otherwise the banner gets a flipper height of a
	 * quarter of the screen height, so a 1920-pixel-tall screen gives 480 pixels, and a default
	 * image is used while pictures load.
	 */
	private void showBanner(List<ImageAble> ImageAbles) {
		if (ImageAbles!=null && ImageAbles.size()>0) {
			isHasData = true;
			mWccBannerBar.setTimes(3);
			mWccBannerBar.init(false, true, false, true, true);
			mWccBannerBar.setFlipperHeight(HardWare.getScreenHeight(mContext) / 4);
			mWccBannerBar.setImageList(ImageAbles);
			mWccBannerBar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);
			mWccBannerBar.show();
			findViewById(R.id.layout_bannerbar).setVisibility(View.VISIBLE);
		}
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
