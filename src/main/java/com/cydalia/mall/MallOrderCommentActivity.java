/*
 * Lets the user rate and comment on a shopping order passed in the launching intent under
 * "shoppingOrder". showOrderGoods builds one row per goods item, each with its own AppraisalInfo
 * that starts at level "2" with fixed content and is tied to that row's rating bar and comment
 * field. It then adds one store section whose comment watcher is bound to the order-wide
 * ShoppingOrderAppraisalInfo, which also collects every item appraisal. The title bar's submit
 * action goes to OrderCommentSubmitListener. handleSubmitResult reads the returned code: success
 * toasts and finishes, some failures toast and return, and others open a retry dialog.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.ShoppingOrderAppraisalInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccRatingBar;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallOrderCommentActivity extends WccActivity{

	private String tag = MallOrderCommentActivity.class.getSimpleName();
	Context context = this;
	
	WccTitleBar titleBar;
	private TextView scoreLabel;
	private TextView commentLabel;
	WccRatingBar goodsRatingBar;
	WccRatingBar serviceRatingBar;
	WccRatingBar deliveryRatingBar;
	EditText commentEditText;
	
	ProgressDialog progressDialog;
	private TextView orderTimeView;
	
	private LinearLayout goodsListLayout;
	private LinearLayout goodsRatingLayout;
	private LinearLayout serviceRatingLayout;
	private LinearLayout deliveryRatingLayout;
	
	Handler handler;
	MallShoppingOrder shoppingOrder;
	/**
	 * Order-level appraisal rebuilt by showOrderGoods; it holds the same AppraisalInfo objects
	 * that the goods rows edit.
	 */
	ShoppingOrderAppraisalInfo appraisalInfo;
	InputMethodManager inputMethodManager;
	
	String requestTag = "";
	boolean submitting = false;
	boolean resultShown = false;
	
	ImageLoader imageLoader;
	TextWatcher commentWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall_order_comment);
		// Request tag is this instance's hashCode as text.
		requestTag = "" + this.hashCode();
		imageLoader = new ImageLoader();
		
		titleBar = (WccTitleBar) this.findViewById(R.id.title_bar);
		orderTimeView = (TextView) this.findViewById(R.id.order_comment_ordertime);
		goodsListLayout = (LinearLayout) this.findViewById(R.id.comment_goods_layout);
		
		titleBar.setTitle("我要评论");
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("提交", new OrderCommentSubmitListener(this));
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在提交评论...");
		// Back cancels the dialog but a touch outside does not; cancelling goes to
		// ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		handler = new OrderCommentHandler(this);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Intent intent = this.getIntent();
		// If the extra is missing, shoppingOrder stays null and showOrderGoods adds no rows and no
		// store section.
		shoppingOrder = (MallShoppingOrder) intent.getParcelableExtra("shoppingOrder");
		showOrderGoods();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pages are tracked only when this activity is not embedded as a child of another
		// activity.
		if(!isChild()) {
			WccApplication.trackPage("电商-我要评论", "comment");
		}
	}
	
	private void showOrderGoods(){
		if(shoppingOrder != null){
			String orderTime = shoppingOrder.getOrderTime();
			if(StringUtils.isNotEmpty(orderTime)){
				orderTimeView.setText("订单时间: " + orderTime);
			}
			// Any previous order appraisal is emptied before a new one takes the order id.
			if(appraisalInfo != null) {
				appraisalInfo.clear();
			}
			appraisalInfo = new ShoppingOrderAppraisalInfo();
			appraisalInfo.clear();
			appraisalInfo.setAppraisalId(shoppingOrder.getOrderId());
			
			// Goods come from the order's store sheet; a null list skips the item rows, but the
			// store section below is still added.
			List<MallGoodsInSheet> goodsinfoList = shoppingOrder.getStoreSheet().getGoods();
			if(goodsinfoList != null){
				for(MallGoodsInSheet goods : goodsinfoList){
					// The same AppraisalInfo is stored on the goods and in the order appraisal, so
					// a change through either reference reaches both.
					AppraisalInfo temp = new AppraisalInfo();
					temp.setAppraisalLevel("2");
					goods.setAppraisal(temp);
					
					appraisalInfo.addAppraisal(temp);
					
					LinearLayout goodsLayout = this.goodsListLayout;
					View view = LayoutInflater.from(context).inflate(R.layout.mall_order_comment_goods_item, null);
					WccImageView image_goods = (WccImageView) view.findViewById(R.id.comment_goods_image);
					TextView goodsNameTextView = (TextView) view.findViewById(R.id.comment_goods_name);
					TextView goodstCountTextView = (TextView) view.findViewById(R.id.comment_goods_count);
					TextView typeTextView = (TextView) view.findViewById(R.id.comment_goods_type);
					RatingBar goodsRatingBar = (RatingBar) view.findViewById(R.id.order_comment_goods_rating);
					EditText goodsCommentEditText = (EditText) view.findViewById(R.id.order_comment_content);
					
					// A zero width from getSquareScale leaves the layout's own image size in
					// place.
					int[] wh = HardWare.getSquareScale(0.2);
					if(wh[0] != 0) {
						image_goods.getLayoutParams().width = wh[0];
						image_goods.getLayoutParams().height = wh[0];
					}
					
					// Reads back the object set just above, which gets the goods id as its
					// appraisal id and a fixed default content text.
					AppraisalInfo AppraisalInfo = goods.getAppraisal();
					if(AppraisalInfo != null){
						AppraisalInfo.setAppraisalId(goods.getId());
						AppraisalInfo.setAppraisalContent("好评!");
					}
					
					if(goods != null){
						String name = goods.getName();
						// Built by string concatenation, so count is never null or empty; a count
						// of 3 becomes "3".
						String count = goods.getCount() + "";
						String type = goods.getProperty();
						
						// The image view is bound to the goods under its toString key; until
						// getImage returns a loaded drawable the default goods image is shown, and
						// ImageLoadCallback gets the loader and goods for the later load.
						imageLoader.bind(goods.toString(), goods, image_goods);
						ImageDrawable drawable = goods.getImage(new ImageLoadCallback(imageLoader, goods));
						if (drawable != null && drawable.isLoaded()) {
							image_goods.setImageDrawable(drawable);
						} else {
							image_goods.setImageResource(R.drawable.mall_goods_default);
						}
						
						if(StringUtils.isNotEmpty(name)){
							goodsNameTextView.setText(name);
							goodsNameTextView.setVisibility(View.VISIBLE);
						} else {
							goodsNameTextView.setVisibility(View.GONE);
						}
						if(StringUtils.isNotEmpty(count)){
							goodstCountTextView.setText("购买数量: " + count);
							goodstCountTextView.setVisibility(View.VISIBLE);
						} else {
							goodstCountTextView.setVisibility(View.GONE);
						}
						
						if(StringUtils.isNotEmpty(type)){
							typeTextView.setText("商品类型: " + type);
							typeTextView.setVisibility(View.VISIBLE);
						} else {
							typeTextView.setVisibility(View.GONE);
						}
						
						// Each row's comment field and rating bar are bound to that item's own
						// appraisal, not the order-wide one.
						goodsCommentEditText.addTextChangedListener(new AppraisalTextWatcher(AppraisalInfo));
						goodsRatingBar.setOnRatingBarChangeListener(new AppraisalRatingListener(AppraisalInfo));
					}
					
					goodsLayout.addView(view);
				}
			}
			
			// The store section is added after all item rows; its comment label and comment layout
			// start hidden while its three rating rows are shown.
			LinearLayout goodsLayout = this.goodsListLayout;
			View view = LayoutInflater.from(context).inflate(R.layout.mall_order_comment_store, null);
			scoreLabel = (TextView) view.findViewById(R.id.order_comment_storeevaluate_alarm);
			commentLabel = (TextView) view.findViewById(R.id.order_comment_business_comment_text);
			LinearLayout commentlayout = (LinearLayout) view.findViewById(R.id.order_comment_business_comment_layout);
			commentLabel.setVisibility(View.GONE);
			commentlayout.setVisibility(View.GONE);
			this.goodsRatingBar = (WccRatingBar) view.findViewById(R.id.business_goods_rating);
			this.serviceRatingBar = (WccRatingBar) view.findViewById(R.id.business_service_rating);
			this.deliveryRatingBar = (WccRatingBar) view.findViewById(R.id.business_delivery_rating);
			this.goodsRatingLayout = (LinearLayout) view.findViewById(R.id.order_comment_storeevaluate_goods_rating_layout);
			this.serviceRatingLayout = (LinearLayout) view.findViewById(R.id.order_comment_storeevaluate_service_rating_layout);
			this.deliveryRatingLayout = (LinearLayout) view.findViewById(R.id.order_comment_storeevaluate_delivery_rating_layout);
			// Store comment field; the next statement makes it a quarter of the screen height,
			// e.g. 480 px on a 1920 px screen, and its cast needs the field's parent to be a
			// LinearLayout.
			this.commentEditText = (EditText) view.findViewById(R.id.order_comment_content);
			
			((LinearLayout.LayoutParams)commentEditText.getLayoutParams()).height = AppUtils.getScreenHeight(this) / 4;
			// Kept in a field; this watcher writes to the order-wide appraisal rather than to any
			// item.
			commentWatcher = new AppraisalTextWatcher(appraisalInfo);
			commentEditText.addTextChangedListener(commentWatcher);
			
			goodsLayout.addView(view);
			scoreLabel.setText("给商家打分:");
			commentLabel.setText("给商家评论:");
		
			goodsRatingLayout.setVisibility(View.VISIBLE);
			serviceRatingLayout.setVisibility(View.VISIBLE);
			deliveryRatingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// Handles the submit result: a status code and a message; offers a retry dialog on failure.
	static void handleSubmitResult(MallOrderCommentActivity activity, Object result) {
		// A null result does nothing; the cast expects a String array.
		if(result != null) {
			String[] results = (String[]) result;
			// An array with fewer than two entries skips the code checks and goes straight to the
			// retry dialog.
			if(results != null && results.length >= 2) {
				String code = results[0];
				String message = results[1];
				// Code "0" is success: a non-empty server message is toasted and the screen
				// closes.
				if("0".equals(code)) {
					if(StringUtils.isNotEmpty(message)) {
						AppUtils.showToast(activity.context, message);
					}
					activity.finish();
					return;
				}
				// Only "254" and "255" reach the retry dialog after their own toast; "1" to "4"
				// and any other code toast the server message and return, and "100" hands over to
				// MainActivity.loginException.
				if("254".equals(code)) {
					AppUtils.showToast(activity.context, "网络服务异常,提交评论失败!");
				} else {
					if("1".equals(code) || "2".equals(code) || "3".equals(code) || "4".equals(code)) {
						AppUtils.showToast(activity.context, message);
						return;
					}
					if("100".equals(code)) {
						MainActivity.loginException(activity, false, true, true, false);
						return;
					}
					if(!"255".equals(code)) {
						AppUtils.showToast(activity.context, message);
						return;
					}
					AppUtils.showToast(activity.context, "未知错误,提交评论失败!");
				}
			}
			// The retry button uses an OrderCommentSubmitListener that holds this dialog; the
			// cancel button has no listener.
			AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
			OrderCommentSubmitListener retryListener = new OrderCommentSubmitListener(activity, dialog);
			HardWare.showDialog(dialog, null, "提交失败,请重试",
					activity.context.getResources().getString(R.string.mall_retry), activity.context.getResources().getString(R.string.mall_cancel),
					retryListener, null);
		}
	}
	
}
