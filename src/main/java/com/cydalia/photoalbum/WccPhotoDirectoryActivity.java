/*
 * Lists directories on external storage that contain image files and passes the user's picks from
 * WccPhotoAlbumActivity on to this screen's caller. onCreate reads the "maxSize" limit, sets up
 * the list and adapter, then scans in the background with WccPhotoAlbumManager. A tap starts
 * WccPhotoAlbumActivity for that directory with RequestCode and the same limit. When it returns
 * RESULT_OK with a non-empty path list, the paths are sent back under "selectedData" and this
 * screen finishes.
 */
package com.cydalia.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccPhotoDirectoryInfo;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册目录选择
 */
public class WccPhotoDirectoryActivity extends WccActivity {

	private String TAG = WccPhotoDirectoryActivity.class.getSimpleName();
	private Context context = this;
	private Activity activity = this;
	
	private WccTitleBar titleBar;
	private ListView listView;
	private ProgressBar pBar;
	
	private WccListAdapter listAdapter;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	private ArrayList<WccPhotoDirectoryInfo> listInfo = null; // 图片信息
	private ArrayList<String> selectedData; // 数据
	/**
	 * Not checked here; passed unchanged to the album screen, where a value of 0 refuses every
	 * pick.
	 */
	private int maxSize = 0; // 最多可选图片数
	
	/**
	 * Lets onActivityResult recognise results from the album screen.
	 */
	private final int RequestCode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccphotodirectory);
		getIntentData();
		findViews();
		setListeners();
		
		// These must exist before updateData runs, since its result is copied into listInfo and
		// the adapter built below.
		imagesNotifyer = new ImagesNotifyer();
		listInfo = new ArrayList<WccPhotoDirectoryInfo>();
		selectedData = new ArrayList<String>();
		
		// Forwards ImageChanged messages, whose obj is a view tag String, to imagesNotifyer so
		// that cover view is redrawn; other messages and any exception are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try 
				{
					switch (msg.what) 
					{
					case MessageConstant.ImageChanged: // 图片加载完成，刷新对应控件
						String tag = (String) msg.obj; 
						imagesNotifyer.UpdateView( tag );
						break;
					}
				} 
				catch (Exception e) {}
			}
		};
		
		listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer,
				WccViewHolder.HolderType.WccPhotoDirectory, true, context);
		listView.setAdapter(listAdapter);
		
		updateData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void getIntentData(){
		maxSize = getIntent().getIntExtra("maxSize", 0);
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		listView = (ListView) findViewById(R.id.listView);
		pBar = (ProgressBar) findViewById(R.id.progressBar);

		titleBar.setCurActivity(activity);
		titleBar.setTitle("选择相册");
	}
	
	/**
	 * 添加监听
	 */
	private void setListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if( listInfo != null ){
					// position can index listInfo directly because listInfo is the list given to
					// the adapter.
					WccPhotoDirectoryInfo info = listInfo.get(position); 
					if( info != null ){
						Intent intent = new Intent(context , WccPhotoAlbumActivity.class);
						intent.putExtra("filePath", info.getFilePath());
						intent.putExtra("maxSize", maxSize);
						WccPhotoDirectoryActivity.this.startActivityForResult(intent, RequestCode);
					}
				}
			}
		});
	}
	
	/**
	 * 更新数据
	 */
	private void updateData(){
		new AsyncTask<Void, Void, ArrayList<WccPhotoDirectoryInfo> >(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected ArrayList<WccPhotoDirectoryInfo> doInBackground(Void... params) {
				ArrayList<WccPhotoDirectoryInfo> resultList = new ArrayList<WccPhotoDirectoryInfo>();
				ArrayList<File> listFile = new ArrayList<File>();
				// Depth arguments 0 and 2 cover the storage root and directories up to three
				// levels below it, skipping names that begin with a dot.
				listFile = WccPhotoAlbumManager.getSelfAndAllChildFile(Environment.getExternalStorageDirectory(), 0, 2);
				// Only directories with at least one matching file directly inside become entries,
				// each with name, path, image count and cover path.
				resultList = WccPhotoAlbumManager.getAllPhotoDirectoryInfo(listFile);
				return resultList; 
			}
			@Override
			protected void onPostExecute( ArrayList<WccPhotoDirectoryInfo> resultList ) {
				// The scan can finish after the screen has closed, so results are dropped while it
				// is finishing.
				if( activity != null && !activity.isFinishing() )
				{
					pBar.setVisibility(View.GONE);
					// Refilled in place so the adapter and the click listener keep sharing one
					// list.
					listInfo.clear();
					listInfo.addAll(resultList);
					listAdapter.setData(listInfo);
					listAdapter.notifyDataSetChanged();
				}
			}
			
		}.execute();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled album screen leaves this directory list open, so
		// another album can be chosen.
		if( RequestCode == requestCode && Activity.RESULT_OK == resultCode && data != null ){
			// The album screen returns its paths under "selectedDataList"; they are re-sent below
			// under "selectedData".
			selectedData = data.getStringArrayListExtra("selectedDataList");
			int size = selectedData.size();
			if( size > 0 ){
				Intent dataIntent = new Intent();
				dataIntent.putStringArrayListExtra("selectedData", selectedData);
				setResult(Activity.RESULT_OK, dataIntent);
				finish();
			}
		}
	}
}
