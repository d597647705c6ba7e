/*
 * Shows the image files of one directory in a grid and lets the user tick up to a limit, then
 * returns their paths to the caller. onCreate reads the directory and limit from the Intent, wires
 * the views, builds the adapter, then scans in the background with
 * WccPhotoAlbumManager.getCurChildImgs to fill dataList. Each tap keeps two selection records in
 * step: hashMap keyed by grid position and selectedDataList of file paths. The title bar's right
 * button returns selectedDataList as RESULT_OK under "selectedDataList".
 */
package com.cydalia.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册界面
 */
public class WccPhotoAlbumActivity extends WccActivity {

	private String TAG = WccPhotoAlbumActivity.class.getSimpleName();
	private Context context = this;
	private Activity activity = this;

	private WccTitleBar titleBar;
	private GridView gridView;
	private ProgressBar pBar;
	/**
	 * Limit from the "maxSize" extra; if the extra is absent it stays 0, so the limit check
	 * refuses every pick.
	 */
	private int MaxSize = 0;
	private String filePath = "";

	private ArrayList<ImageAble> dataList ; // 数据源列表
	private WccListAdapter listAdapter;
	private Handler handler; 
	private ImagesNotifyer imagesNotifyer;
	
	private ArrayList<String> selectedDataList ; // 图片地址列表 
	/**
	 * Selected items keyed by grid position; its size is the count used by the limit check and the
	 * done button, while selectedDataList holds the paths actually returned.
	 */
	private HashMap<Integer, ImageAble> hashMap = new HashMap<Integer, ImageAble>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccphotoalbum);
		// Order matters: init sets the adapter on gridView, so findViews must come first, and
		// updateData's result is copied into dataList and listAdapter, which init creates.
		getIntentData();
		findViews();
		setListeners();
		init();
		updateData();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void getIntentData(){
		Intent intent = this.getIntent();
		filePath = intent.getStringExtra("filePath");
		MaxSize = intent.getIntExtra("maxSize", 0);
	}

	/**
	 * 获取控件
	 */
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		gridView = (GridView) findViewById(R.id.gridview);
		pBar = (ProgressBar) findViewById(R.id.progressbar);

		titleBar.setCurActivity(activity);
		titleBar.setTitle("选择图片");
		titleBar.setRightOperation("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection shows a toast and keeps the screen open rather than returning
				// nothing.
				int size = hashMap.size();
				if( size == 0 ){
					HardWare.ToastShort(context, "请选择图片!");
				}else{
					Intent data  = new Intent();
					data.putStringArrayListExtra("selectedDataList", selectedDataList);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
	}
	
	/**
	 * 添加监听器
	 */
	private void setListeners(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				WccImageView imgMark = (WccImageView) view.findViewById(R.id.img_mark);
				final ImageAble imgAble = dataList.get(position);
				// The changed flag serves as the cell's selected state, so a tap on a selected
				// cell deselects it and a tap on an unselected one tries to select it.
				if( imgAble.isImageChanged()){
					imgAble.setImageChanged(false);
					// 图片状态
					imgMark.setImageResource(R.drawable.icon_checkboxorradio_nor);
					// 移除操作
					removeItem( position , imgAble);
				}else{
					// 验证最大值
					if( hashMap.size() >= MaxSize ){
						// Reached when the selection is full; with MaxSize 3, a fourth pick lands
						// here and the cell keeps its unchecked icon.
						HardWare.ToastShort(context, "您当前只能选择" + MaxSize + "张图片!");
					}else{
						// 添加操作
						addItem(position , imgAble);
						imgAble.setImageChanged(true);
						// 图片状态
						imgMark.setImageResource(R.drawable.icon_radio_sel);
					}
				}
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		dataList = new ArrayList<ImageAble>();
		selectedDataList = new ArrayList<String>();
		imagesNotifyer = new ImagesNotifyer();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only ImageChanged is handled: its obj is the String tag of a view whose image
				// has loaded, passed to imagesNotifyer so that view is redrawn; any exception is
				// discarded.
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
				WccViewHolder.HolderType.WccPhotoAlbum, true, context);
		listAdapter.setNeedNotify(true); // 是否刷新图片
		gridView.setAdapter(listAdapter);
	}
	/**
	 * 更新数据
	 */
	private void updateData(){
		new AsyncTask<Void, Void, ArrayList<ImageAble> >(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected ArrayList<ImageAble> doInBackground(Void... params) {
				ArrayList<ImageAble> resultList = new ArrayList<ImageAble>();
				resultList = WccPhotoAlbumManager.getCurChildImgs(filePath);
				return resultList; 
			}
			@Override
			protected void onPostExecute(final ArrayList<ImageAble> resultList) {
				// The scan can finish after the user has left, so the views are only touched while
				// the screen is not finishing.
				if( activity != null && !activity.isFinishing() )
				{
					pBar.setVisibility(View.GONE);
					// Cleared and refilled in place, so the adapter and the click listener, which
					// indexes it by position, keep sharing the same list.
					dataList.clear();
					dataList.addAll(resultList);
					listAdapter.setData(dataList);
					listAdapter.notifyDataSetChanged();
				}
			}
			
		}.execute();
	}
	/**
	 * 添加元素
	 * @param position
	 * @param imgAble
	 */
	private void addItem( int position , ImageAble imgAble ){
		// Both records change together so the count in hashMap matches the number of paths
		// returned.
		hashMap.put(position, imgAble);
		selectedDataList.add( imgAble.getImageFilePath() );
	}
	/**
	 * 移除元素
	 * @param position
	 * @param imgAble
	 * @return
	 */
	private boolean removeItem( int position , ImageAble imgAble ){
		boolean result = false;
		// A position absent from hashMap leaves both records untouched and returns false; the
		// caller ignores the return value.
		boolean isExists = hashMap.containsKey(position);
		if( isExists ){
			hashMap.remove(position);
			removeOneData(selectedDataList, imgAble.getImageFilePath() );
			result = true;
		}
		return result;
	}
	/**
	 * 移除元素
	 * @param list
	 * @param imagePath
	 */
	private void removeOneData(ArrayList<String> list , String imagePath ){
		// Only the first equal path is removed.
		for( int i = 0 ; i < list.size() ; i++ ){
			if( list.get(i).equals(imagePath) ){
				list.remove(i);
				break;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
