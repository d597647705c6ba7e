/*
 * Builds the home screen as a swipeable set of pages: a grid of action tiles followed by three
 * help images, all held by a banner bar that drives an indicator and a view flipper. onCreate
 * fills the actions list first. The grid adapter then reads that list by position, and each tile
 * gets the click listener stored in its ActionHolder. One Handler is shared with the banner bar
 * and registered with the application's hardware object under this activity's hash code. onDestroy
 * unregisters it with the same key.
 */
package com.cydalia.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cydalia.BaseActivity;
import com.cydalia.PreferencesActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccGridView;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
	
	private ImageAdapter adapter;
	/**
	 * Ordered list of tiles; the grid shows them in this order, and the adapter indexes it
	 * directly by position.
	 */
	List<ActionHolder> actions;
	private RelativeLayout layout; 
	
	
	private WccBannerBar homeHolder;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//调整布局
		setContentView(R.layout.home);
		
		layout = (RelativeLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_items, null);

		IndicatorBar indicator = (IndicatorBar)findViewById(R.id.home_selectors) ;
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.home_items);
		
		
		// Nine tiles in all: eight fixed ones plus either tile 13 or tile 50, chosen by
		// WccConstant.checkSpecialDistNoSoftware. Each id must match a case in makeAction, or a
		// null entry is added.
		actions = new ArrayList<ActionHolder>();
		actions.add(makeAction(1));
		actions.add(makeAction(2));
		actions.add(makeAction(3));
		actions.add(makeAction(20));
		actions.add(makeAction(17));
		actions.add(makeAction(8));
		actions.add(makeAction(9));
		actions.add(makeAction(5));
		if(!WccConstant.checkSpecialDistNoSoftware())
		{
			actions.add(makeAction(13));
		}else
		{
			actions.add(makeAction(50));
		}
		
		//组织页面们
		homeHolder = new WccBannerBar(this, indicator, flipper);
		homeHolder.init(false, true, false, true, false);
		
		//首页面
		homeHolder.addView(makeHomeItemsView());
		
		homeHolder.addView(homeHolder.makeWccImageView(null, R.drawable.help1));
		homeHolder.addView(homeHolder.makeWccImageView(null, R.drawable.help2));
		homeHolder.addView(homeHolder.makeWccImageView(null, R.drawable.help3));
		
		//显示信息栏
		homeHolder.show();
		
		WccBannerBar bannerBar = (WccBannerBar) layout.findViewById(R.id.main_bannerbar);
		bannerBar.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.Home, bannerBar);
		
		// Any exception, such as a ClassCastException when msg.obj is not an Integer, is caught
		// and printed rather than thrown to the looper.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				try {
					switch(msg.what)
					{
					// Shows home advertisements only when notices are enabled in WccConfigure and
					// msg.obj carries the Home type; other types are ignored.
					case 11469105:
						if(WccConfigure.getIsShowNotice(HomeActivity.this))
						{
							int noticeType = (Integer)msg.obj ;
							if(noticeType == AdvertisementManager.AdvType.Home) {
								setAdverts(noticeType);
							}
						}
						break ;
					
					// msg.obj is an Integer; 0 is not reported, and any other value is sent as a
					// string, so 2 becomes the report value "2".
					case 16711707:
						//统计返回数值
						{
							Integer ret = (Integer)msg.obj ;
							if(ret!=0){
								WccReportManager.getInstance(HomeActivity.this).addReport(HomeActivity.this, "Slide" , "Screen"  , ""+ret);
							}
						}
						break;
					
					// adapter stays null until makeHomeItemsView has run; notifyDataSetChanged
					// makes the grid call getView again.
					case MessageConstant.UserPhotoChanged:
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						break;
						
					}
					super.handleMessage(msg);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}

		};
		homeHolder.setCallbackHandler(handler);
		((WccApplication) getApplication()).getHardware().RegisterHandler(handler, this.hashCode());
		
		// Posts the first notice message to this handler, so the home advertisement check runs
		// through the same path as later notices.
		HardWare.sendMessage(handler, 11469105, Integer.valueOf(AdvertisementManager.AdvType.Home));//显示广播公告
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		
		// Uses the same hashCode key as the registration in onCreate; any failure is ignored so
		// super.onDestroy still runs.
		try {
			((WccApplication) getApplication()).getHardware().UnRegisterHandler(this.hashCode());
		}catch(Exception e){
			
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the back key without calling super.onKeyDown, so the base activity's
		// back handling in onKeyDown is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View makeHomeItemsView(){
		
		final WccGridView items = (WccGridView)layout.findViewById(R.id.home_items_view);
		// Gives the grid the banner bar's gesture detector so gestures on the tiles can reach the
		// pager.
		items.setGestureDetector(this.homeHolder.detector);
		adapter = new ImageAdapter();
		items.setAdapter(adapter);
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Forwards a grid item click to the item view's own click listener, which getView
				// set from the tile's ActionHolder.
				view.performClick();
				
			}
			
		});
		// Returns the whole inflated layout as the page, not just the grid, so the home banner
		// inside it is shown too.
		return layout;
	}

	
	 /**
	  * Returns a tile for the ids 1, 2, 3, 5, 8, 9, 13, 17, 20 and 50, and null for any other id.
	  * Each listener starts the Intent from MakeAdvActionIntent with the same id, except 50, which
	  * opens PreferencesActivity.
	  */
	 ActionHolder makeAction(int actionid)
		{
			ActionHolder actionHolder = null ;
			switch(actionid) {
			case 1:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){

						@Override
						public void onClick(View view) {

							// An OutOfMemoryError while starting the activity is caught and shown
							// as a toast; the usage report below is sent in either case.
							try {
								startActivity(MakeAdvActionIntent(HomeActivity.this, 1));
							}catch(OutOfMemoryError e)
							{
								e.printStackTrace();
								Toast.makeText(HomeActivity.this, "警告！当前系统可用内存不足...无法打开摄像头！", Toast.LENGTH_SHORT).show();
							}
							WccReportManager.getInstance(HomeActivity.this).addReport(HomeActivity.this, "Access" , "Barcode"  ,null);
						}
					}, "比质比价",R.drawable.home_scan1);
				break;
			case 2:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							try {
								startActivity(MakeAdvActionIntent(HomeActivity.this, 2));
							}
							catch(OutOfMemoryError e)
							{
								e.printStackTrace();
								Toast.makeText(HomeActivity.this, "警告！当前系统可用内存不足...无法打开摄像头！", Toast.LENGTH_SHORT).show();
							}
							WccReportManager.getInstance(HomeActivity.this).addReport(HomeActivity.this, "Access" , "QRCode"  , null);
						}
					}, "二维码",R.drawable.home_scan2);
				break;
			case 3:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							startActivity(MakeAdvActionIntent(HomeActivity.this, 3));
							WccReportManager.getInstance(HomeActivity.this).addReport(HomeActivity.this, "Access" , "Express"  , null);
						}
					}, "快递查询",R.drawable.home_scan3);
				break;
			case 17:
				actionHolder = new ActionHolder(
						new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								startActivity(MakeAdvActionIntent(HomeActivity.this, 17));
							}
						}, "我逛逛",R.drawable.home_promotion);
				break;
			case 5:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							startActivity(MakeAdvActionIntent(HomeActivity.this, 5));
						}
					}, "看热闹",R.drawable.home_look);
				break;
			case 8:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							startActivity(MakeAdvActionIntent(HomeActivity.this, 8));
						}
					}, "曝光栏",R.drawable.home_share);
				break;
			case 9:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							startActivity(MakeAdvActionIntent(HomeActivity.this, 9));
						}
					}, "分类搜索",R.drawable.home_category);
				break;
			case 20:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							// Any exception from starting the activity is dropped, and the report
							// is still sent.
							try {
								startActivity(MakeAdvActionIntent(HomeActivity.this, 20));
							}catch(Exception e){
							}
							WccReportManager.getInstance(HomeActivity.this).addReport(HomeActivity.this, "Click.Index" , "Supermarket" , null);
						}
					}, "超市秒杀",R.drawable.home_supermarket);
				break;
			case 13:
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							startActivity(MakeAdvActionIntent(HomeActivity.this, 13));
						}
					}, "常用软件",R.drawable.home_software);
				break;
			case 50: //参数设置
				actionHolder = new ActionHolder(
					new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							try
							{
								startActivity(new Intent(HomeActivity.this, PreferencesActivity.class));
							}catch(Exception e){
							}
						}
					}, "设置",R.drawable.home_software);
				break;
			}
			return actionHolder ;
		}
	 
	 
	
	/**
	 * One tile: its label, its drawable resource and the listener the adapter attaches to the tile
	 * view.
	 */
	class ActionHolder
	{
		String Title ;
		int ImageRes ;
		View.OnClickListener Clicklistener ; 
		
		public ActionHolder(View.OnClickListener clicklistener ,String name , int imageRes )
		{
			super();
			Clicklistener = clicklistener ;
			Title = name ;
			ImageRes = imageRes ;
		}
		public int getImageRes() {
			return ImageRes;
		}
		public String getTitle() {
			return Title;
		}

		public View.OnClickListener getClicklistener() {
			return Clicklistener;
		}
	}

	public class ImageAdapter extends BaseAdapter {
		
		private LayoutInflater inflater = LayoutInflater.from(((WccApplication)getApplication()).getContext());

		public int getCount() {
			return actions == null ? 0 : actions.size();
		}

		/**
		 * getItem and getItemId return fixed values, so tile data comes only from actions by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		private final class ViewHolder {

			private WccImageView itemImage;

			private TextView itemName;

		}
		
		

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// A new view caches its image and text views in a ViewHolder stored as its tag; a
			// recycled view gets them back from the tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.home_item, null);
				
				holder = new ViewHolder();
				
				holder.itemImage = (WccImageView) convertView.findViewById(R.id.ItemImage);

				holder.itemName = (TextView) convertView.findViewById(R.id.ItemText);

				convertView.setTag(holder);
			} else {
				
				holder = (ViewHolder) convertView.getTag();
				
			}
			
			// Every field is set on each bind, including the click listener, because a recycled
			// view still holds the previous tile's image, title and listener.
			holder.itemImage.setImageResource(actions.get(position).getImageRes());
			holder.itemName.setText(actions.get(position).getTitle());
			holder.itemName.setTextColor(Color.BLACK);
			convertView.setOnClickListener(actions.get(position).getClicklistener());
			return convertView;
		}
	}
	
}
