/*
 * Shows a supermarket poster as a large swipeable image gallery above a thumbnail strip, with a
 * favourite toggle and tap-to-toggle full screen. onCreate builds a PosterDetailInfo from intent
 * extras, sizes both galleries from the screen width, wires listeners, then posts a data request
 * to the application handler with this activity's Handler as the callback. Replies come back
 * through that Handler: SearchFinished fills the image lists and calls showContent, while
 * ImageChanged, posted by ImageListener when a bitmap finishes loading, refreshes the views
 * registered in ImagesNotifyer. onDestroy cancels the request by the same key and releases the
 * poster images.
 */
package com.cydalia.supermarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccGallery;
import com.cydalia.util.WccGalleryImageView;
import com.cydalia.util.WccTitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 超市海报界面
 */
public class SupermarketPosterDisplayActivity extends WccActivity {
	private String TAG = "PosterDisplayAct";
	private Context mContext = this;
	/** 数据缓存 */
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Shown and closed only through SHOW_DIALOG and CLOSE_DIALOG messages; cancelling it by back
	 * press finishes the activity.
	 */
	private ProgressDialog pDialog;
	private Handler handler;// 数据异步获取返回执行句柄
	/**
	 * Request key built from hashCode in onCreate; onDestroy cancels with this same string, so
	 * both must stay identical.
	 */
	private String key;

	private String post_id;
	private String cityId;
	String cityName;
	String imgUrl;
	String timeSpan;

	/**
	 * Exists only when a DetailId extra was passed; the SearchFinished branch reads the picture
	 * lists from this same object, so it is sent as the request's Poster parameter.
	 */
	PosterDetailInfo detail;
	List<ImageAble> PealPicBigs;
	List<ImageAble> PealPicThumbs;
	/**
	 * Thumbnail count; when it is 1 the bottom strip is never initialised and most calls on
	 * gallery_bottom are skipped.
	 */
	private int posterSize;
	private int screenWidth;
	/**
	 * Starting poster index from the intent, -1 when absent, which skips the initial selection in
	 * showContent.
	 */
	private int position;

	private boolean isCollected = false;

    /*------------------------------------页面组件-海报框架------------------------------------*/
	private WccGallery gallery_top;
	private GalleryTopAdapter adapter_top;
	private int topImgWidth;
	private int topImgSpace;
	private int topImgHeight;

	private WccPosterGallery gallery_bottom;
	private int bottomImgWidth;
	private int bottomImgNum;
    private int bottomImgSpace;
    private int bottomImgHeight;

	/*------------------------------------页面组件-其它------------------------------------*/
    private WccTitleBar mTitleBar;

	private LinearLayout rL_content;

	private TextView poster_num;
	private TextView full_screen_num;

	private RelativeLayout rL_poster_num;
	private RelativeLayout rL_full_screen_num;

	private int pos_top;// 顶部图片位置
	/**
	 * Read by GalleryTopAdapter.getView to choose padding, scaling and zoom-button visibility, so
	 * the adapter is refreshed after each change.
	 */
	private boolean fullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_poster_display);
		getWindow().setBackgroundDrawable(null);

		key = "" + hashCode();
		Intent it = getIntent();
		post_id = it.getStringExtra("DetailId");
		cityId = it.getStringExtra("CityId");
		timeSpan = it.getStringExtra("TimeSpan");
		imgUrl = it.getStringExtra("ImgUrl");
		// Defaults to -1 so a missing extra is distinguishable from index 0.
		position = it.getIntExtra("position", -1);
		// Falls back to the user's configured city when the caller gives none.
		if(cityId==null){
			cityId = WccConfigure.getSelectedCityId(this);
		}
		cityName = CityDataHelper.getInstance(this).getCityNameById(cityId);
		// Without an id, detail stays null, the request carries a null Poster and the reply path
		// ends in showNoData.
		if(post_id!=null){
			detail = new PosterDetailInfo();
			detail.setID(post_id);
			detail.setTimeSpan(timeSpan);
			detail.setCityName(cityName);
			detail.setImageUrl(imgUrl, 11, true);
		}

		// Order matters: initialize creates the Handler and sizes, findViews must precede
		// setListeners, and startGetData runs last because it sends the Handler and detail.
		initialize();
		findViews();
		setListeners();
		startGetData();// 开始获取数据
	}

	private void initialize() {
		screenWidth = HardWare.getScreenWidth(this);
		// Buckets the screen width into thumbnail count and top-image margin, e.g. 480 px gives 4
		// thumbnails and 15 px margins.
		if (screenWidth <= 320) {
			bottomImgNum = 3;
			topImgSpace = 10;
		} else if (screenWidth <= 480) {
			bottomImgNum = 4;
			topImgSpace = 15;
		} else {
			bottomImgNum = 5;
			topImgSpace = 20;
		}
		// Integer division runs left to right, e.g. width 480 with 4 thumbnails: 480/4=120,
		// 120*5/6=100 wide, 130 high, 120/6=20 spacing; 720 with 5 gives 120 wide and 24 spacing.
		bottomImgWidth = screenWidth / bottomImgNum * 5 / 6;
		bottomImgHeight = (int) (bottomImgWidth*1.3);
		bottomImgSpace = screenWidth / bottomImgNum * 1 / 6;

		// Square top image filling the width minus both margins, e.g. 480-2*15=450.
		topImgWidth = screenWidth - topImgSpace * 2;
		topImgHeight = topImgWidth;

		imagesnotifyer = new ImagesNotifyer();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Receives both the data reply and image-update notices on the main thread; the try block
		// stops a failure in one message from crashing the activity.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {

					switch (msg.what) {
					case MessageConstant.SearchFinished: {// 数据获取完成
						// 56 matches the DataType sent in startGetData, so only the poster reply
						// is handled here.
						if (msg.arg1 == 56) {// 海报数据
							if (detail != null) {
								PealPicBigs = detail.getPealPicBigs();
								PealPicThumbs = detail.getPealPicThumbs();
								if (Validator.isEffective(detail.getMallName())) {
									mTitleBar.setTitle(detail.getMallName());
								}
								// Looked up before showContent so the title bar shows the right
								// favourite label.
								isCollected = DataBaseHelper.getInstance(mContext).hasPoster(detail.getID());
								showContent();
							} else {
								showNoData();
							}
						}
						break;
					}
					case MessageConstant.ImageChanged: {// 图片更新

						// The map key that ImageListener sent, the same string getView registered
						// with putTag.
						String mapKey = (String) msg.obj;
						imagesnotifyer.UpdateView(mapKey);
						adapter_top.notifyDataSetChanged();
						// The bottom strip has no contents when there is a single poster.
						if(posterSize!=1){
							gallery_bottom.notifyDataSetChanged();
						}
						break;
					}
					case MessageConstant.SHOW_DIALOG: {// 显示进度框
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					}
					case MessageConstant.CLOSE_DIALOG: {// 关闭进度框
						if (pDialog != null) {
							pDialog.dismiss();
						}
						break;
					}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	private void findViews() {

		rL_content = (LinearLayout) findViewById(R.id.rL_content);
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar);
		rL_poster_num = (RelativeLayout) findViewById(R.id.rL_poster_num);
		poster_num = (TextView) findViewById(R.id.tv_poster_num);
		gallery_top = (WccGallery) findViewById(R.id.gallery_top);
		gallery_bottom = (WccPosterGallery) findViewById(R.id.gallery_bottom);

		rL_full_screen_num = (RelativeLayout) findViewById(R.id.rL_full_screen_num);
		// Drawable alpha runs 0–255, so 100 makes the full-screen counter background partly
		// see-through.
		rL_full_screen_num.getBackground().setAlpha(100);
		full_screen_num = (TextView) findViewById(R.id.tv_full_screen_num);

	}

	private void setListeners() {

		mTitleBar.setCurActivity(this);
		// Flips the favourite state in the local database, the button label and isCollected
		// together, and reports 1 for adding and 2 for removing.
		mTitleBar.setRightOperationClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCollected) {
					DataBaseHelper.getInstance(mContext).deletePoster(detail.getID());
					HardWare.ToastShort(mContext, "已取消收藏");
					mTitleBar.setRightOperation("收藏");
					isCollected = false;
					if (detail != null && Validator.isEffective(detail.getID())) {
						WccReportManager.getInstance(mContext).addReport(mContext, "Fav.poster", "Supermarket", detail.getID() + "，" + 2);
					}
				} else {
					DataBaseHelper.getInstance(mContext).addPoster(detail);
					HardWare.ToastShort(mContext, "收藏当前海报成功");
					mTitleBar.setRightOperation("取消收藏");
					isCollected = true;

					if (detail != null && Validator.isEffective(detail.getID())) {
						WccReportManager.getInstance(mContext).addReport(mContext,  "Fav.poster", "Supermarket", detail.getID() + "，" + 1);
					}
				}
			}
		});

		// Tapping the top image toggles full screen: hides or restores the title bar, counters and
		// strip, then refreshes the adapter so getView reapplies full-screen padding and zoom
		// buttons.
		gallery_top.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if (fullScreen) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
					mTitleBar.setVisibility(View.VISIBLE);
					rL_poster_num.setVisibility(View.VISIBLE);
					rL_full_screen_num.setVisibility(View.GONE);
					// The strip is only restored when it was populated, i.e. more than one poster.
					if(posterSize!=1){
						rL_content.setVisibility(View.VISIBLE);
					}
					fullScreen = false;
					gallery_top.setResizable(fullScreen);
					adapter_top.notifyDataSetChanged();
				} else {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mTitleBar.setVisibility(View.GONE);
					rL_content.setVisibility(View.GONE);
					rL_poster_num.setVisibility(View.GONE);
					rL_full_screen_num.setVisibility(View.VISIBLE);
					fullScreen = true;
					gallery_top.setResizable(fullScreen);
					adapter_top.notifyDataSetChanged();
				}
			}
		});

	}

    /**界面显示*/
	private void showContent() {
		// 更新当前界面状态
        if (isCollected) {
            mTitleBar.setRightOperation("取消收藏");
        } else {
            mTitleBar.setRightOperation("收藏");
        }
		// Either list missing or empty counts as failure and closes the screen.
		if (PealPicBigs == null || PealPicBigs.size() == 0 || PealPicThumbs == null || PealPicThumbs.size() == 0) {
			showNoData();
		} else {
			posterSize = PealPicThumbs.size();
			/** 初始化顶部图片浏览栏 */
			gallery_top.setVerticalFadingEdgeEnabled(false);
			gallery_top.setHorizontalFadingEdgeEnabled(false);
			adapter_top = new GalleryTopAdapter();
			// The adapter holds an array copy of the list reference at this moment.
			adapter_top.data = PealPicBigs.toArray();
			gallery_top.setAdapter(adapter_top);
			gallery_top.setResizable(fullScreen);

			// Keeps both counters and the strip's highlight in step with the top image, shown
			// 1-based, e.g. pos 0 of 5 gives "1/5".
			gallery_top.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					pos_top = pos;
					int num = pos+1;
					poster_num.setText(num+"/"+ posterSize);
					full_screen_num.setText(num+"/"+ posterSize);
					if(posterSize!=1){
						gallery_bottom.setPos_top(pos_top);
					}
					gallery_top.setSelection(pos);
					updateGalleryViews(pos_top);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});

			adapter_top.notifyDataSetChanged();
			// Thumbnail taps move the top gallery to the same index.
			OnItemClickListener onItemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					gallery_top.setSelection(position);
				}
			};

			// Applies the starting index passed by the caller before the strip is populated.
			if (position >= 0) {
				gallery_top.setSelection(position);
				gallery_bottom.setSelection(position);
			}
			if(posterSize!=1){
				// The strip needs sizes and count first, then the notifier and handler so its
				// thumbnails can trigger ImageChanged refreshes, then its contents.
				gallery_bottom.init(bottomImgWidth,bottomImgHeight, bottomImgSpace, bottomImgNum, posterSize, onItemClickListener);
				gallery_bottom.setImagesNotifyer(imagesnotifyer);
				gallery_bottom.setNotifyHandler(handler);
				gallery_bottom.setContents(PealPicThumbs);
				// Half the spacing above and below, e.g. 10 px each when spacing is 20.
				gallery_bottom.setPadding(0, bottomImgSpace/2, 0, bottomImgSpace/2);
				rL_content.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateGalleryViews(int CenterPos) {
	}

	private void startGetData() {
		// The reply is routed back through handler and cancelled later by MapKey, so both must be
		// the activity's own.
		MapArgs inParams = new MapArgs();
		inParams.put("MapKey", key);
		inParams.put("Callback", handler);
		inParams.put("DataType", 56);
		inParams.put("Poster", detail);
		inParams.put("CityId", cityId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, inParams);
	}

	private void showNoData() {
		// Shown for both a null reply and an empty image list, then the activity closes.
		Toast.makeText(this, "网络或服务器异常, 获取信息失败! ", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}
			// Cancels the pending request by the same key used in startGetData.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			// Unregisters by hashCode, the same value the request key was built from.
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());

			if(detail!=null){
				// Releases the poster's image lists before dropping the reference.
				detail.tempRealsePealPicBigs();
				detail.tempRealsePealPicThumbs();
				detail = null;
			}

			// With handler null, later getView calls skip starting new image loads.
			this.handler = null;
			if (this.pDialog != null) {
				this.pDialog.dismiss();
			}
			this.pDialog = null;

			this.imagesnotifyer = null;
			this.pDialog = null;
			this.adapter_top = null;
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 响应数据图片集更新事件
	 */
	class ImageListener implements OnImageUpdateListener {
		String key;
		Handler invoker;

		ImageListener(Handler Invoker, String mapKey) {
			this.key = mapKey;
			this.invoker = Invoker;
		}

		public void OnImageUpdate() {
			if (this.key != null) {
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
	}

	private class GalleryTopAdapter extends BaseAdapter {
		public Object[] data = null;

		/**
		 * Screen centre used as the pivot for both zoom buttons.
		 */
		private float cx = (float) (HardWare.getScreenWidth(mContext) / 2.0);
		private float cy = (float) (HardWare.getScreenHeight(mContext) / 2.0);

		@Override
		public int getCount() {
			// An adapter with no data reports zero items, and getItem and getView return null for
			// out-of-range positions.
			return (data == null ? 0 : data.length);
		}

		@Override
		public Object getItem(int position) {
			return ((data != null && position >= 0 && position < getCount()) ? data[position] : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (data == null) {
				v = null;
			} else if (position >= 0 && position < getCount()) {
				Bitmap bmp = null;
				ViewHolder holder = null;
				// Reuses the recycled view's holder when possible to avoid re-inflating and
				// repeated lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					v = LayoutInflater.from(SupermarketPosterDisplayActivity.this).inflate(R.layout.wccgallery_zoom_item, null);
					holder.img_poster_top = (WccGalleryImageView) v.findViewById(R.id.img_zoom);

					holder.proBar_poster_top = (ProgressBar) v.findViewById(R.id.pbar_zoom);
					holder.btn_zoomin = (Button) v.findViewById(R.id.btn_zoomin);
					holder.btn_zoomout = (Button) v.findViewById(R.id.btn_zoomout);

					holder.lLayout = (LinearLayout)v.findViewById(R.id.lL_zoom);
					v.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					v = convertView;
				}
				ImageAble data = (ImageAble) this.data[position];
				bmp = data.getBitmap();

				// A missing bitmap is registered under data.toString() so UpdateView can find this
				// view, then loaded with a listener that posts ImageChanged.
				if (imagesnotifyer != null && handler != null) {
					if (bmp == null) {
						String mapKey = data.toString();
						imagesnotifyer.putTag(mapKey, data, holder.img_poster_top);
						bmp = data.LoadBitmap(new ImageListener(handler, mapKey));
					}
				}

				if (bmp != null && !bmp.isRecycled()) {
					// Full screen drops padding and sizes the zoom view to the bitmap; otherwise
					// fits with a 1/20 screen-width side margin, e.g. 24 px at 480.
					if (fullScreen) {
						holder.img_poster_top.initWidthAndHeight(bmp.getWidth(), bmp.getHeight());
						v.setPadding(0, 0, 0, 0);
					} else {
						holder.img_poster_top.setScaleType(ScaleType.FIT_CENTER);
						v.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
					}
					holder.img_poster_top.setImageBitmap(bmp);
					holder.proBar_poster_top.setVisibility(View.GONE);// 背景进度条
					if(fullScreen){
						holder.lLayout.setVisibility(View.VISIBLE);
					} else {
						holder.lLayout.setVisibility(View.GONE);
					}
					// The image view is always sized to the full screen; padding and scaling
					// decide how the poster fits.
					holder.img_poster_top.setLayoutParams(new RelativeLayout.LayoutParams(HardWare.getScreenWidth(mContext),HardWare.getScreenHeight(mContext)));
				} else {
					// Placeholder decoded from the raw resource on every call that has no usable
					// bitmap.
					InputStream is = getResources().openRawResource(R.drawable.img_wccdefault);
					BitmapDrawable bmpDraw = new BitmapDrawable(is);
					try {
						is.close();
					} catch (IOException e) {
					}
					Bitmap defaultBmp = bmpDraw.getBitmap();
					if (fullScreen) {
						holder.img_poster_top.initWidthAndHeight(defaultBmp.getWidth(), defaultBmp.getHeight());
						v.setPadding(0, 0, 0, 0);
					} else {
						holder.img_poster_top.setScaleType(ScaleType.FIT_CENTER);
						v.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
					}
					// A photo that exists but has not loaded shows a spinner instead of the
					// placeholder.
					if (data.isPhotoExist() && (bmp == null || bmp.isRecycled())) {
						holder.img_poster_top.setVisibility(View.INVISIBLE);
						holder.proBar_poster_top.setVisibility(View.VISIBLE);// 背景进度条
					} else {
						holder.img_poster_top.setImageBitmap(defaultBmp);
						holder.proBar_poster_top.setVisibility(View.GONE);// 背景进度条
					}
					// Zoom buttons are hidden while only a placeholder or spinner is shown.
					holder.lLayout.setVisibility(View.GONE);
				}
				// The tag carries the current image view so the button acts on the right view
				// after recycling.
				holder.btn_zoomin.setTag(holder.img_poster_top);
				holder.btn_zoomin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WccGalleryImageView view = (WccGalleryImageView) v.getTag();
						float v1 = view.getScale();
						// Each press multiplies the scale by 1.2, e.g. 1.0 to 1.2; zooming out by
						// 0.8 then gives 0.96, not 1.0.
						view.zoomTo(v1*1.2f, cx, cy);
					}
				});
				holder.btn_zoomout.setTag(holder.img_poster_top);
				holder.btn_zoomout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WccGalleryImageView view = (WccGalleryImageView) v.getTag();
						float v1 = view.getScale();
						view.zoomTo(v1*0.8f, cx, cy);
					}
				});
				// The int has zero alpha, so the item background is fully transparent.
				v.setBackgroundColor(0xFFFFFF);
			} else {
				v = null;
			}
			return v;
		}
	}

	/**
	 * Caches the child views of one inflated gallery item, stored as that view's tag.
	 */
	public final class ViewHolder {
		public WccGalleryImageView img_poster_top;
		public ProgressBar proBar_poster_top;
		public Button btn_zoomin;
		public Button btn_zoomout;

		public LinearLayout lLayout;
	}
}
