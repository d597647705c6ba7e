/*
 * Shows a sized panel that ranks one product's price across stores. onCreate reads the product,
 * brand and store ids, the goods name and a cheapest-only flag from the intent, then sizes the
 * panel. It registers PriceRankHandler under the activity's hash code and sends a single request
 * with that handler as callback. showRankResult takes a parsed PriceRankResult and either closes
 * the panel with a toast or fills the title, subtitle, ranked list and goods image.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class PriceRankingListActivity  
extends WccActivity 
{
	private final String logTag = "PriceRankingListActivity";
	final Context context = this;

	/*
	 * UI elements:
	 */
	ProgressDialog progressDialog;
	/**
	 * Filled only by showRankResult, through the adapter's item array.
	 */
	ListView rankListView;
	PriceRankAdapter rankAdapter;
	
	private Button confirmButton, cancelButton;
	TextView subtitleText, titleText;
	WccImageView goodsImage;
	
	/*
	 * Data elements:
	 */
	Handler 		resultHandler;
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	ImageLoader 	netRequest;
	private String 	requestKey;
	private int 	screenWidth, screenHeight;
	
	/**
	 * Local bill loaded in onCreate. After onCreate, articles is never null, because a missing
	 * goods list becomes an empty one.
	 */
	BillInfo 		bill;
	List<ArticleInfo> 	articles;
	ArticleInfo 	goods;
	
	private String 		brandId;
	String 		productId;
	private String 		storeId;
	String 		goodsName;
	private boolean cheapestOnly = false;	/** get cheapest or all stores price info */
	
	int 	selectedRank = 0;	/* number for selected price */
	int 	maxRank = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_ranking_list);
		
		/* init data */
		screenWidth  = AppUtils.getScreenWidth(this);
		// The screen size is read once here and used only to size the panel.
		screenHeight = AppUtils.getScreenHeight(this);
		// The hash code serves both as the request MapKey and as the handler registration key.
		requestKey = hashCode() + "";
		netRequest = new ImageLoader();

		Intent intent = getIntent();
		brandId = intent.getStringExtra("Brid");
		productId = intent.getStringExtra("Pkid");
		storeId = intent.getStringExtra("Stid");
		goodsName = intent.getStringExtra("GoodsName");
		// Defaults to false when the extra is absent and is sent as Cheapest in the request.
		cheapestOnly = intent.getBooleanExtra("IsCheapest", false);
		
		/* findView */
		titleText = (TextView)findViewById(R.id.tv_title);
		subtitleText = (TextView)findViewById(R.id.tv_subtitle);
		goodsImage = (WccImageView)findViewById(R.id.img_goods);
		rankListView = (ListView)findViewById(R.id.lv_price_rank);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		
		// The panel takes 29/30 of the width and 4/5 of the height; for example, 1080x1920 gives
		// 1044 by 1536. The params are changed in place before the first layout.
		ViewGroup.LayoutParams lp = findViewById(R.id.rL_price_rank_layout).getLayoutParams();
		lp.width = screenWidth * 29 / 30;
		lp.height = screenHeight * 4 / 5;
		
		/* init UI */
		if(rankAdapter == null) {
			// The adapter starts empty, and showRankResult later replaces its items.
			rankAdapter = new PriceRankAdapter(this);
		}
		
		rankListView.setSelector(R.drawable.transparent);
		rankListView.setAdapter(rankAdapter);
		
		// Confirm and cancel each get their own listener holding the activity.
		confirmButton.setOnClickListener(new PriceRankConfirmListener(this));
		
		cancelButton.setOnClickListener(new PriceRankCloseListener(this));
		
		/* init progress */
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获取信息..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog is passed to PriceRankCancelListener.
		progressDialog.setOnCancelListener(new PriceRankCancelListener(this));
		
		/* load local data */
		bill = ConsultationDataCenter.getInstance(context).getBillInfo();
		articles = bill.getGoodsList();
		if(articles == null) {
			articles = new ArrayList<ArticleInfo>();
		}
		
		/* init result handler */
		resultHandler = new PriceRankHandler(this);
		// The handler is registered with AppUtils under the same hash code that forms requestKey.
		AppUtils.getInstance(this).registerHandler(resultHandler, hashCode());
		
		// Only one request is sent per activity; its MapKey is the bare hash code.
		RequestParams requestParams = new RequestParams();
		requestParams.put("MapKey", requestKey);
		requestParams.put("Callback", resultHandler);
		requestParams.put("DataType", 507);
		requestParams.put("Pkid", productId);
		requestParams.put("Brid", brandId);
		requestParams.put("Stid", storeId);
		requestParams.put("Cheapest", cheapestOnly);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, requestParams);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The image loader is released before the base class teardown.
		if(netRequest != null) {
			netRequest.release();
		}
		super.onDestroy();
	}

	// shows the loaded price ranking or closes the dialog on failure
	static void showRankResult(PriceRankingListActivity activity, PriceRankResult result) {
		// Cases are checked in order: a null result, result code "2", any code other than "0", and
		// finally success. For example, code "1" falls into the third branch, which shows the
		// no-data toast and closes the activity.
		if (result == null) {
			AppUtils.showToast(activity.context, "");
			activity.finish();
		} else if ("2".equals(result.resultCode)) {
			// For code "2", the server message is shown when it is present.
			if (StringUtils.isNotEmpty(result.message)) {
				AppUtils.showToast(activity.context, result.message);
			} else {
				AppUtils.showToast(activity.context, "");
			}
			activity.finish();
		} else if (!"0".equals(result.resultCode)) {
			AppUtils.showToast(activity.context, "暂无比价数据");
			activity.finish();
		} else {
			activity.goods = result.article;
			// When the result's goods name is empty, the name from the intent is used instead.
			if (!StringUtils.isNotEmpty(activity.goods.getName())) {
				activity.goods.setName(activity.goodsName);
			}
			List<PriceRankItem> rankItems = result.rankItems;
			activity.selectedRank = result.selectedPosition;
			String title = result.title;
			if (StringUtils.isNotEmpty(title)) {
				activity.titleText.setText(title);
			} else {
				activity.titleText.setText("");
			}
			if (StringUtils.isNotEmpty(activity.goodsName)) {
				activity.subtitleText.setText(activity.goodsName);
			}
			if (rankItems != null) {
				// The adapter keeps the items as a plain Object array, and a null list leaves the
				// earlier items in place.
				activity.rankAdapter.items = rankItems.toArray();
				activity.rankAdapter.notifyDataSetChanged();
			}
			// The selected position counts from 1, so a value of 3 scrolls to list row 2.
			activity.rankListView.setSelection(activity.selectedRank - 1);
			// The goods image is tagged under the goods' string form. The default picture is shown
			// whenever LoadBitmap returns no bitmap, and the callback receives the activity and
			// the goods.
			activity.netRequest.putTag(activity.goods.toString(), activity.goods, activity.goodsImage);
			Bitmap bitmap = activity.goods.LoadBitmap(new PriceRankImageCallback(activity, activity.goods));
			if (bitmap != null) {
				activity.goodsImage.setImageBitmap(bitmap);
			} else {
				activity.goodsImage.setImageResource(R.drawable.img_default_pic);
			}
		}
	}
}
