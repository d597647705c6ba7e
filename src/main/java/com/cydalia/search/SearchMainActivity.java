/*
 * Shows a search bar plus up to sixteen hot-keyword tiles, and lets a device shake refresh those
 * tiles. onCreate builds the message handler and then calls showSearchMainContent, which sends a
 * RequireData request to the application handler with this activity's handler as the callback. A
 * SearchFinished reply with arg1 4 stores the HotKeyInfo in the Datasource, and
 * generateKeywordView then lays out the tiles. Tapping a tile or submitting the search bar reaches
 * doSearch, which opens SearchResultActivity. The accelerometer listener is registered in onResume
 * and removed in onPause; a detected shake posts SensorChanged to the same handler.
 */
package com.cydalia.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.Datasource;
import com.cydalia.datacenter.HotKeyInfo;
import com.cydalia.datacenter.HotKeyItemInfo;
import com.cydalia.datacenter.SqliteHelper;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccSearchBar;
import com.cydalia.util.WccSearchBarSimple;

import java.util.List;

public class SearchMainActivity extends WccActivity implements SensorEventListener{
	String TAG = "SearchMainActivity"; 
	
	private WccSearchBar searchBar;
	private ProgressDialog pd;
	private List<String> historyKeywords, dbKeywords;
	private SqliteHelper db;
	private Datasource datasource;
	/**
	 * Matches the sixteen entries in ids; generateKeywordView lays them out as KEY_NUM / 2 = 8
	 * rows of two.
	 */
	public static final int KEY_NUM=16;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Time of the last accelerometer sample that was processed; samples closer than 100 ms to it
	 * are dropped.
	 */
	private long lastTime;
	/**
	 * Time of the last shake that triggered a refresh; used to allow at most one refresh per
	 * second.
	 */
	private long lastShot;
	/**
	 * Time of the last sample below the speed threshold; a shake must outlast this by 250 ms.
	 */
	private long lastShake;
	private Handler handler;
	private Animation animation1, animation2;
	private int width,height;
	private RelativeLayout title;
	private Button back;
	/**
	 * A position in this array is also a tile's tag and its index into keywords1.
	 */
	private int[] ids = {R.id.keyword_1,R.id.keyword_2, R.id.keyword_3, R.id.keyword_4, 
			R.id.keyword_5, R.id.keyword_6, R.id.keyword_7, R.id.keyword_8, R.id.keyword_11, R.id.keyword_12,
			R.id.keyword_13, R.id.keyword_14, R.id.keyword_15, R.id.keyword_16, R.id.keyword_17, R.id.keyword_18};
	
	/**
	 * Tile backgrounds are cycled by position modulo 7, so position 9 gets colors[2].
	 */
	private int[] colors = new int[]{-452931328,-452933376,-436231424,-448610668,-449996565,-444423737,-452944172
			,};
	/**
	 * HotKeyItemInfo objects from datasource.getHotKeys(1), refreshed by each generateKeywordView
	 * call.
	 */
	private Object[] keywords1;
	
	private View.OnClickListener keywordClickListener=new OnClickListener() {
		
		public void onClick(View v) {
			// The tag is the tile's position, set in generateKeywordView; the click listener is
			// attached only when keywords1 has that position.
			int index = (Integer)v.getTag();
			String keyword=((HotKeyItemInfo)keywords1[index]).getHotKey();
			int type=((HotKeyItemInfo)keywords1[index]).getKeyType();
			doSearch(keyword,type);
		}
	};
	
	private View.OnFocusChangeListener keywordFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int index = (Integer)v.getTag();
			TextView tv_keyword = (TextView)findViewById(ids[index]);
			if(hasFocus) {
				tv_keyword.setBackgroundColor(getResources().getColor(R.color.black));
				tv_keyword.setTextColor(getResources().getColor(R.color.white));
			}
			else {
				// Uses the same position-modulo-length rule as generateKeywordView, so the tile
				// gets back its original color.
				tv_keyword.setBackgroundColor(colors[index%colors.length]);
				tv_keyword.setTextColor(getResources().getColor(R.color.white));
			}
		}
	};
	
	private boolean needBack=false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.searchmain);
		
		// The from_category extra shows the title bar with a back button and also changes how the
		// back key is handled.
		needBack=getIntent().getBooleanExtra("from_category", false);
		
		if(needBack){
			title=(RelativeLayout)findViewById(R.id.searchTitle);
			title.setVisibility(View.VISIBLE);
			
			back=(Button)findViewById(R.id.search_back);
			back.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		datasource = new Datasource((WccApplication)getApplication());
		datasource.initKeyInfo();
		
		mSensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer= mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		pd = new ProgressDialog(this);
		pd.setMessage("正在查询信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Message.obtain leaves arg1 at 0, so the SearchFinished case ignores this message and
		// stores nothing.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Message.obtain(handler, MessageConstant.SearchFinished).sendToTarget();
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					switch(msg.what) {
					case MessageConstant.SensorChanged : // refresh hot keys (sent on shake)
						// If checkHotKeys returns false, the keywords are requested again;
						// otherwise the stored ones are redrawn.
						if(!datasource.checkHotKeys()){
							startGetHotkey();
						}
						else{
							generateKeywordView();
						}
						break;
					case MessageConstant.TabChanged : // show loading dialog
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.PageChanged : // hide loading dialog
						if (pd != null && pd.isShowing())
							pd.dismiss();
						break;
					case MessageConstant.SearchFinished: // hot keys received
						// Only arg1 4 is handled as a hot-key reply, which matches the DataType 4
						// sent by startGetHotkey.
						if(msg.arg1==4){
							datasource.setHotKeys((HotKeyInfo)msg.obj);
							generateKeywordView();
						}
						break;
					default:
						break;
					}
				super.handleMessage(msg);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		
		height = HardWare.getScreenHeight(this);
		width = HardWare.getScreenWidth(this);
		animation1 = AnimationUtils.loadAnimation(this, R.anim.right_in);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.left_in);
		// This must run after the handler is created, because startGetHotkey passes the handler as
		// the reply callback.
		showSearchMainContent();
		try {
			// The raw keyword database is copied before the SqliteHelper instance is opened; a
			// copy failure is only printed.
			SqliteHelper.copyResourceFromRaw(this, R.raw.keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db = SqliteHelper.getInstance(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(needBack){
				finish();
			}
			// Returning false without calling super means the back key does not close the activity
			// here unless needBack is set.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	String key;
	
	/**
	 * Packs the key, this handler and DataType 4 into a WccMapCache and sends it as RequireData;
	 * the reply arrives at the handler's SearchFinished case.
	 */
	void startGetHotkey(){
		WccMapCache mapArgs = new WccMapCache();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 4);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	protected void onResume() {
		super.onResume();
		searchBar.clear();
		historyKeywords = ((WccApplication)getApplication()).getDataProvider().getHistoryKeywords();
		// Database hot keys are loaded only while the cached list is null or empty, but history is
		// reread on every resume.
		if(dbKeywords==null||dbKeywords.size()==0){
			dbKeywords=db.getHotKeys();
		}
		searchBar.setKeywords(historyKeywords,dbKeywords);
		// Registered on each resume and paired with the unregister in onPause, so shakes are only
		// detected while the activity is visible.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	protected void onDestroy() {
		// Sends RequireCancel with the same key used for requests; later failures are swallowed,
		// so an exception in Release skips db.close.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		try{
			super.onDestroy();
			searchBar.Release();
			db.close();
		}
		catch(Exception e){}
	}
	
	// lay out the hot keyword views in pairs
	private void generateKeywordView() {
		// For height 800, marHeight is ceil(14.55) = 15 and titleHeight is ceil(20.51) = 21, which
		// stays within 18 to 24. For height 320, marHeight is capped from 6 to 3 and titleHeight
		// is raised from 9 to 16.
		int marHeight = (int) Math.ceil(height / 55.0f);
		int titleHeight = (int) Math.ceil(height / 39.0f);
		if (height <= 320) {
			if (titleHeight < 16)
				titleHeight = 16;
			if (marHeight > 3)
				marHeight = 3;
		} else {
			if (titleHeight < 18)
				titleHeight = 18;
		}
		if (titleHeight > 24)
			titleHeight = 24;
		int color_index=0;
		keywords1=datasource.getHotKeys(1);
		for (int i = 0; i < KEY_NUM / 2; i++) {
			boolean show1 = true, show2 = true;
			// Row i fills ids[2i] and ids[2i+1], so keywords1 order maps to left and right
			// columns.
			int index1 = i * 2, index2 = index1 + 1;
			TextView txt1 = (TextView) findViewById(ids[index1]);
			TextView txt2 = (TextView) findViewById(ids[index2]);
			
			// A missing keyword blanks its tile, makes it transparent below and removes its click
			// listener.
			if (keywords1 == null || index1 >= keywords1.length) {
				show1 = false;
				txt1.setText("");
			} else
				txt1.setText(((HotKeyItemInfo)keywords1[index1]).getHotKey());
			
			if (keywords1 == null || index2 >= keywords1.length) {
				show2 = false;
				txt2.setText("");
			} else
				txt2.setText(((HotKeyItemInfo)keywords1[index2]).getHotKey());

			// set textview attributes except background for txt1
			txt1.setTextSize(titleHeight * 0.9f);
			txt1.setTag(new Integer(index1));
			if (show1) {
				txt1.setFocusable(true);
				txt1.setOnClickListener(keywordClickListener);
				txt1.setOnFocusChangeListener(keywordFocusChangeListener);
			} else
				txt1.setOnClickListener(null);
			// set textview attributes except background for txt2
			txt2.setTextSize(titleHeight * 0.9f);
			txt2.setTag(new Integer(index2));
			if (show2) {
				txt2.setFocusable(true);
				txt2.setOnClickListener(keywordClickListener);
				txt2.setOnFocusChangeListener(keywordFocusChangeListener);
			} else
				txt2.setOnClickListener(null);
			
			txt1.setGravity(Gravity.CENTER);
			txt1.setSingleLine();
			txt1.setTextColor(Color.WHITE);
			if (show1)
				txt1.setBackgroundColor(colors[color_index%colors.length]);
			else
				txt1.setBackgroundColor(0x00000000);// set transparent color
			// color_index advances for hidden tiles too, so each tile's color always equals
			// colors[position % 7].
			color_index++;
			txt2.setGravity(Gravity.CENTER);
			txt2.setSingleLine();
			txt2.setTextColor(Color.WHITE);
			if (show2)
				txt2.setBackgroundColor(colors[color_index%colors.length]);
			else
				txt2.setBackgroundColor(0x00000000);// set transparent color
			color_index++;

			LayoutParams params1 = (LayoutParams) txt1.getLayoutParams();
			LayoutParams params2 = (LayoutParams) txt2.getLayoutParams();
			int textWidth=(int)(width*0.4f);
			params1.width=textWidth;
			params1.height=LayoutParams.WRAP_CONTENT;
			params2.width=textWidth;
			params2.height=LayoutParams.WRAP_CONTENT;
			int left,right;
			// Even and odd rows get different left margins, which staggers the rows. For width
			// 480, width*0.2 is 96, so even rows get left 9, odd rows get 38, and the second tile
			// gets 48.
			if(i%2==0){
				left=(int)((double)(width*0.2)*0.1f);
				right=(int)((double)(width*0.2)*0.5f);
			}
			else{
				left=(int)((double)(width*0.2)*0.4f);
				right=(int)((double)(width*0.2)*0.5f);
			}
			params1.setMargins(left, marHeight, 0, marHeight);
			params2.setMargins(right, 0, 0, 0);

			txt1.setLayoutParams(params1);
			txt2.setLayoutParams(params2);

			// Each left tile plays right_in and each right tile plays left_in, and both animation
			// objects are shared by every row.
			txt1.startAnimation(animation1);
			txt2.startAnimation(animation2);
		}
		
		TextView txt = (TextView) findViewById(R.id.hot_title1);
		txt.setTextSize(titleHeight);
		TextView txt1 = (TextView) findViewById(R.id.hot_title2);
		// For a 320-high screen, marHeight 3 gives this title a text size of 1.
		txt1.setTextSize(marHeight - 2);
	}
	
	private void doSearch(String value,int type){
		// Without a network only a toast is shown; otherwise the keyword and its type go to
		// SearchResultActivity as extras.
		if(!HardWare.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(this, "对不起，没有检测到网络！", Toast.LENGTH_SHORT).show();
			return;
		}
		else{
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("keyWords", value);
			intent.putExtra("keyword_type", type);
			startActivity(intent);
		}
	}

	private void showSearchMainContent() {
		searchBar = (WccSearchBar) findViewById(R.id.searchBar);
		searchBar.setSearchClickListener(new MainSearchClickListener(this.searchBar));

		startGetHotkey();
	}

	class MainSearchClickListener extends WccSearchBar.SearchClickListener {
		MainSearchClickListener(WccSearchBar searchBar) {
			// SearchClickListener is an inner class of WccSearchBar, so its constructor must be
			// called through a WccSearchBar instance.
			searchBar.super();
		}
		public void startSearch(String KeyWords,int searchType) {
			if(KeyWords.length()==0){
				Toast.makeText(SearchMainActivity.this, "请输入有效内容", Toast.LENGTH_SHORT).show();
				return;
			}
			else{
				doSearch(KeyWords,searchType);
			}
		}

		public void storeKeywords(String keyword) {
			// A keyword is added only if it is non-empty, not already in history and not found by
			// db.checkHotKey. It always goes to the in-memory list but is saved only while that
			// list's size after adding stays under 500, so the 500th entry is not saved.
			if (keyword != null && keyword.length() != 0) {
				if (!historyKeywords.contains(keyword)) {
					boolean ret=(db.checkHotKey(keyword));
					if(!ret){
						historyKeywords.add(keyword);
						if (historyKeywords.size() < 500)
							((WccApplication) getApplication()).getDataProvider().addHistoryKeyword(keyword);
					}
				}
			}
		}

	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		long thisTime=System.currentTimeMillis();
		long diffTime=thisTime-lastTime;
		// Samples are handled at most once per 100 ms. The first sample has lastTime 0, so its
		// speed is close to zero.
		if(diffTime<100)
			return;
			
		lastTime=thisTime;
		float x=event.values[0];
		float y=event.values[1];
		float z=event.values[2];
		// Speed is the change in the sum of the axes per second. For example, sums differing by 4
		// over 100 ms give 40, which is above the threshold of 35.
		float speed = Math.abs(x+y+z-(lastX+lastY+lastZ))*1000/diffTime;
		
		if(speed>35){
			if((thisTime-lastShot)>1000){
				// The speed must stay above threshold for more than 250 ms since the last calm
				// sample, and one second must pass since the last trigger; a 200 ms vibration then
				// confirms the refresh.
				if((thisTime-lastShake)>250){
					lastShot=thisTime;
					Message.obtain(handler, MessageConstant.SensorChanged).sendToTarget();
					Vibrator vibrator= (Vibrator)getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(200);
				}
			}
		}
		else{
			lastShake=thisTime;
		}
		// The baseline is updated only for processed samples, so the next speed compares against
		// this one.
		lastX=x;
		lastY=y;
		lastZ=z;
	}
}
