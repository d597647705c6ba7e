/*
 * Shows a poster's images in a large gallery above a strip of thumbnails. onCreate reads the
 * poster id, city, time span, image URL and start position from the intent, sizes the thumbnails
 * from the screen width, wires up the views, and sends one data request tagged with mapKey, with
 * handler as the reply target. showPosters then fills both galleries from the images and
 * thumbnails fields, or shows a toast and finishes when either list is missing or empty. onDestroy
 * cancels the request, releases the loader, clears helper data keyed by hashCode, and recycles
 * posterInfo's images.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityInfoManager;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccGallery;
import com.cydalia.util.WccPosterGallery;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class SupermarketPosterDisplayActivity extends WccActivity {

    RelativeLayout bottomBar;
    TextView bottomText;
    ImageLoader dataSource; /*数据源*/
    ProgressDialog progressDialog; /*进度条*/
    Handler handler;
    private String mapKey;
    private String detailId;
    private String cityId;
    int position;
    /**
     * Created in onCreate only when a DetailId extra exists, and sent in the request; it stays
     * null otherwise.
     */
    PosterDetailInfo posterInfo; /*海报详细信息*/
    List<ImageAble> images;
    List<ImageAble> thumbnails;
    String timeSpan; /*时间跨度*/
    String cityName;
    String imgUrl;
    LinearLayout thumbnailBar;
    WccTitleBar titleBar; /*标题栏*/
    RelativeLayout posterLayout;/*海报布局*/
    TextView titleText;/*文字标题*/
    WccGallery gallery; /*海报Gallery*/
    PosterAdapter adapter; /*海报Adapter*/
    private int availableWidth;
    private int galleryWidth;
    private int padding;
    int pendingCount;
    WccPosterGallery posterGallery;
    int thumbWidth;
    int thumbHeight;
    int gap;
    int columns;
    int itemCount;
    int screenWidth;
    private String logTag = "PosterDisplayAct";
    Context context = this;
    boolean resizable = false;
    boolean favorite = false;
    /**
     * Keeps -1 when the launching intent has no "from" extra.
     */
    int fromSource = -1;

    // Fills the galleries once the poster data has arrived
    static void showPosters(SupermarketPosterDisplayActivity activity) {
        // The right-hand title bar label follows the favorite flag: "取消收藏" when set, "收藏"
        // otherwise.
        if (activity.favorite) {
            activity.titleBar.setRightOperation("取消收藏");
        } else {
            activity.titleBar.setRightOperation("收藏");
        }
        // Both lists must be non-null and non-empty; anything else ends the screen through
        // showErrorAndFinish.
        if (activity.images != null && activity.images.size() != 0 && activity.thumbnails != null && activity.thumbnails.size() != 0) {
            // The thumbnail count, not the image count, sets the strip's item count.
            activity.itemCount = activity.thumbnails.size();
            activity.gallery.setVerticalFadingEdgeEnabled(false);
            activity.gallery.setHorizontalFadingEdgeEnabled(false);
            activity.adapter = new PosterAdapter(activity);
            // toArray copies the list, so later changes to images do not reach the adapter until
            // this runs again.
            activity.adapter.items = activity.images.toArray();
            activity.gallery.setAdapter(activity.adapter);
            activity.gallery.setResizable(activity.resizable);
            activity.gallery.setOnItemSelectedListener(new PosterSelectedListener(activity));
            activity.adapter.notifyDataSetChanged();
            ThumbnailSelectListener thumbListener = new ThumbnailSelectListener(activity);
            // The same index is applied to both galleries so they start aligned; the default of -1
            // skips it.
            if (activity.position >= 0) {
                activity.gallery.setSelection(activity.position);
                activity.posterGallery.setSelection(activity.position);
            }
            // With exactly one thumbnail, the strip is neither initialised nor made visible here.
            if (activity.itemCount != 1) {
                activity.posterGallery.init(activity.thumbWidth, activity.thumbHeight, activity.gap, activity.columns, activity.itemCount, thumbListener);
                activity.posterGallery.setImagesNotifyer(activity.dataSource);
                activity.posterGallery.setNotifyHandler(activity.handler);
                activity.posterGallery.setContents(activity.thumbnails);
                // Half the gap above and below, e.g. a gap of 20 gives 10 on each side.
                activity.posterGallery.setPadding(0, activity.gap / 2, 0, activity.gap / 2);
                activity.thumbnailBar.setVisibility(View.VISIBLE);
            }
        } else {
            activity.showErrorAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supermart_poster_acty);
        getWindow().setBackgroundDrawable(null); /*去除默认背景*/
        mapKey = hashCode() + "";

        /* 从intent中获取数据  */
        Intent intent = getIntent();
        detailId = intent.getStringExtra("DetailId");
        cityId = intent.getStringExtra("CityId");
        timeSpan = intent.getStringExtra("TimeSpan");
        imgUrl = intent.getStringExtra("ImgUrl");
        position = intent.getIntExtra("position", -1);
        fromSource = intent.getIntExtra("from", -1);

        // Without a CityId extra, the session's city is used, and the city name is looked up from
        // whichever id results.
        if (cityId == null) {
            cityId = UserSession.getCityId(this);
        }
        cityName = CityInfoManager.getInstance(this).getCityName(cityId);

        if (detailId != null) {
            posterInfo = new PosterDetailInfo();
            posterInfo.id = detailId;
            posterInfo.timeSpan = timeSpan;
            posterInfo.cityName = cityName;
            posterInfo.setImage(imgUrl, 11, true);
        }

        /* 确定海报显示尺寸 */
        screenWidth = AppUtils.getScreenWidth(this);
        // Width breakpoints: up to 320 gives 3 columns and padding 10, up to 480 gives 4 columns
        // and 15, and anything wider gives 5 columns and 20.
        if (screenWidth <= 320) {
            columns = 3;
            padding = 10;
        } else if (screenWidth <= 480) {
            columns = 4;
            padding = 15;
        } else {
            columns = 5;
            padding = 20;
        }
        // Each column cell is split into five-sixths thumbnail and one-sixth gap, with
        // left-to-right integer division. At width 480 (4 columns), the cell is 120, so thumbWidth
        // is 600/6 = 100, thumbHeight is 130 and gap is 20. At width 720 (5 columns), the cell is
        // 144, so thumbWidth is 120, thumbHeight is 156 and gap is 24.
        thumbWidth = screenWidth / columns * 5 / 6;
        thumbHeight = (int) (thumbWidth * 1.3);
        gap = screenWidth / columns * 1 / 6;
        // Padding is removed from both sides, e.g. 480 - 2*15 = 450.
        availableWidth = screenWidth - padding * 2;
        galleryWidth = availableWidth;

        dataSource = new ImageLoader();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取信息...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new PosterCancelListener(this));
        handler = new PosterHandler(this);

        thumbnailBar = (LinearLayout) findViewById(R.id.thumb_bar);

        titleBar = (WccTitleBar) findViewById(R.id.titlebar);

        posterLayout = (RelativeLayout) findViewById(R.id.seb_center);

        titleText = (TextView) findViewById(R.id.poster_text);

        gallery = (WccGallery) findViewById(R.id.poster_gallery);

        posterGallery = (WccPosterGallery) findViewById(R.id.poster_image);

        bottomBar = (RelativeLayout) findViewById(R.id.poster_bottom);
        // Alpha 100 on the 0–255 scale makes the bottom bar background partly transparent.
        bottomBar.getBackground().setAlpha(100); /* 设置底部图栏的透明度 */
        bottomText = (TextView) findViewById(R.id.poster_bottomText);

        /* 设置标题栏的事件响应  */
        titleBar.setCurActivity(this);
        titleBar.setRightOperationClickListener(new RightOperationListener(this));

        /* 设置Gallery事件响应 */
        gallery.setOnItemClickListener(new PosterItemClickListener(this));
        gallery.setOnItemLongClickListener(new PosterItemLongClickListener(this));

        // 提交查询任务
        RequestParams para = new RequestParams();
        para.put("MapKey", mapKey);
        para.put("Callback", handler);
        para.put("DataType", 56);
        para.put("Poster", posterInfo);
        para.put("CityId", cityId);
        AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireData, para);
    }

    // 弹出Toast错误消息
    final void showErrorAndFinish() {
        Toast.makeText(this, "网络或服务器异常, 获取信息失败! ", Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception stops the remaining cleanup steps without propagating; super.onDestroy has
        // already run above.
        try {
            if (dataSource != null) {
                dataSource.release();
            }
            AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireCancel, mapKey);
            // This helper is keyed by the int hashCode, while the dispatcher uses its string form,
            // mapKey.
            AppUtils.getHelper(getApplicationContext()).clear(hashCode());
            if (posterInfo != null) {
                // Each entry of posterInfo's image list, and then of its thumbnail list, is
                // recycled before posterInfo is dropped.
                if (posterInfo.images != null) {
                    int size = posterInfo.images.size();
                    for (int idx = 0; idx < size; idx++) {
                        posterInfo.images.get(idx).recycle();
                    }
                }
                if (posterInfo.thumbnails != null) {
                    int size = posterInfo.thumbnails.size();
                    for (int idx = 0; idx < size; idx++) {
                        posterInfo.thumbnails.get(idx).recycle();
                    }
                }
                posterInfo = null;
            }

            // Dropping these references stops the destroyed activity from holding its handler,
            // dialog, loader and adapter.
            handler = null;
            progressDialog = null;
            dataSource = null;
            progressDialog = null;
            adapter = null;
        } catch (Exception e) {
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

}
