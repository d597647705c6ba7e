/*
 * Lets a user rate and comment on a shopping order, then submits the result through the
 * application-wide handler. onCreate reads the parcelled order, builds one product appraisal per
 * purchased item plus a bottom panel of shop ratings, and wires a local handler. That handler
 * shows or closes the progress dialog and toggles the submitting flag, refreshes product images,
 * and routes SearchFinished messages with arg1 128 to showResult. The submit click fills in
 * shop-level ratings and the comment, then posts a RequireData message that carries the local
 * handler as its callback. getData must run before setContent, which in turn creates the appraisal
 * and the views that the submit click reads.
 */
package com.cydalia.shopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ShoppingOrderAppraisalInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccRatingBar;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class OrderCommentActivity extends WccActivity {
	
	private String TAG = "OrderCommentActivity";
	private Context context = this;
	
    /**
     * Set in onCreate to this instance's hash code; it tags both the data request and the cancel
     * message, so the application handler can match them to this screen.
     */
    private String key = "";
	/**
	 * Set and cleared by the handler's dialog messages and cleared again when the dialog is
	 * cancelled; while it is true, submit taps are ignored.
	 */
	private boolean isSubmmiting = false;
	
	private WccTitleBar titleBar;
    private ShoppingOrder shoppingOrder;
    
    private TextView tvTradeTime;
    private TextView tvGradeTitle;
    private TextView tvEdittextTitle;
    private WccRatingBar rBarAttitude;
    private WccRatingBar rBarSendOutSpeed;
    private WccRatingBar rBarLogistics;
    private LinearLayout lLAttitude;
    private LinearLayout lLSendOutSpeed;
    private LinearLayout lLLogistics;
    private EditText etComment;
    
    private Handler handler;
    private LinearLayout lLContent;
    private ProgressDialog pDialog;
    private ImagesNotifyer imagesNotifyer;
    
    /**
     * 评论对象
     */
    private ShoppingOrderAppraisalInfo appraisalInfo;
    private InputMethodManager inputMethod;
    /**
     * Shop-level entries stay null until the first submit tap, so a later tap or a retry updates
     * the same entries instead of appending more.
     */
    private AppraisalInfo appraisalInfo_atti;
    private AppraisalInfo appraisalInfo_send;
    private AppraisalInfo appraisalInfo_logis;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercomment);
		
		key = ""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		
		findViews();
		setListeners();
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在提交评论...");
		// The dialog can be cancelled with back but not by touching outside it; cancelling drops
		// the flag and asks the application handler to cancel the request tagged with key.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				isSubmmiting = false;
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is swallowed, so a bad payload leaves the
				// screen as it was.
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if(pDialog != null){
							pDialog.show();
						}
						isSubmmiting = true;
						break;
						
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog != null){
							pDialog.dismiss();
						}
						isSubmmiting = false;
						break;

					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
						
					case MessageConstant.SearchFinished:
						int dataType = msg.arg1;
						Object obj = msg.obj;
						// 128 is the same DataType the submit click puts in its request, so only
						// comment-submission results reach showResult.
						if(dataType == 128){
							showResult(obj);
						}
						
						break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			}
    	};
    	
    	inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	
    	// setContent needs shoppingOrder from getData; with no parcelled order, nothing is built
    	// and the screen shows only the title bar.
    	getData();
    	setContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void findViews(){
    	titleBar = (WccTitleBar) findViewById(R.id.titlebar);
    	tvTradeTime = (TextView)findViewById(R.id.tv_tradetime);
    	lLContent = (LinearLayout)findViewById(R.id.lL_content);
	}
	
	private void setListeners(){
    	titleBar.setTitle("我要评论");
    	titleBar.setCurActivity(this);
    	titleBar.setRightOperation("提交", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isSubmmiting) return;
				
				try{
				// etComment is assigned only when the bottom view is inflated, which happens only
				// for an order with a purchasable list; the try absorbs the exception otherwise.
				inputMethod.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
				}catch(Exception e){
				}
				
				// The first tap appends shop-level entries to the order appraisal, and later taps
				// update them. Send type 1 uses types 12, 13 and 14, and send type 2 uses only 12.
				// The float rating is truncated, so 3.5 stars becomes "3".
				if (shoppingOrder != null) {
					ExpressInfo midExpInfo = shoppingOrder.getExpress();
					if (midExpInfo != null) {
						int expressType = midExpInfo.getSendType();
						if (1 == expressType) {
							appraisalInfo_atti = rateShop(appraisalInfo_atti, AppraisalInfo.AppraisalType.ServiceAttitude, rBarAttitude);
							appraisalInfo_send = rateShop(appraisalInfo_send, AppraisalInfo.AppraisalType.DispatchTime, rBarSendOutSpeed);
							appraisalInfo_logis = rateShop(appraisalInfo_logis, AppraisalInfo.AppraisalType.Express, rBarLogistics);
						} else if (2 == expressType) {
							appraisalInfo_atti = rateShop(appraisalInfo_atti, AppraisalInfo.AppraisalType.ServiceAttitude, rBarAttitude);
						}
					}
					// The free text from the bottom box becomes the order-level comment, while
					// per-product comments were already stored by their own watchers.
					appraisalInfo.setAppraisalContent(etComment.getText().toString());
				}
				
				// The request carries this screen's key, the local handler as its callback, type
				// 128 and the whole order appraisal with its product and shop entries.
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("MapKey", key);
				mapArgs.put("Callback", handler);
		        mapArgs.put("DataType", 128);
		        mapArgs.put("OrderAppraisal", appraisalInfo);
		        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
			}
     	});
	}
	
	/**
	 * Sets the shop-level entry's level from the bar's rating, truncated. With no entry yet, one of
	 * the given type is made and appended to the order appraisal first. Returns the entry.
	 */
	private AppraisalInfo rateShop(AppraisalInfo entry, int type, WccRatingBar bar) {
		if (entry == null) {
			entry = new AppraisalInfo();
			entry.setType(type);
			appraisalInfo.addAppraisal(entry);
		}
		entry.setAppraisalLevel((int) bar.getRating() + "");
		return entry;
	}
	
	private void getData(){
		Intent intent = getIntent();
		shoppingOrder = (ShoppingOrder) intent.getParcelableExtra("shoppingOrder");
	}
	
	private void setContent(){
		if(shoppingOrder != null){
			String tradetime = shoppingOrder.getOrderTime();
			if(Validator.isEffective(tradetime)){
				tvTradeTime.setText("订单时间: " + tradetime);
			}
			
			// On the call from onCreate the field is still null; clearing matters only if
			// setContent runs again, so entries are not carried over.
			if(appraisalInfo != null){
				appraisalInfo.clear();
			}
			appraisalInfo = new ShoppingOrderAppraisalInfo();
			appraisalInfo.setOrderType(shoppingOrder.getOrderType());
			appraisalInfo.setAppraisalId(shoppingOrder.getOrderId());
			
			ShoppingSheet shoppingSheet = shoppingOrder.getShoppingSheet();
			List<PurchasAble> plist = shoppingSheet.getPurchasAbles();
			if(plist != null){
				int size = plist.size();
				for (int i = 0; i < size; i++) {
					// The local shadows the field, which is why the order appraisal is reached
					// through this on the lines below.
					AppraisalInfo appraisalInfo = new AppraisalInfo();
					appraisalInfo.setType(AppraisalInfo.AppraisalType.Pearl);
					// Each purchasable keeps a reference to its own entry so getItemView can bind
					// that item's rating bar and comment box to it.
					plist.get(i).setAppraisal(appraisalInfo);
					this.appraisalInfo.addAppraisal(appraisalInfo);
					lLContent.addView(getItemView(plist.get(i)));
				}
				// getBottomView assigns the shop-rating views and etComment used just below and by
				// the submit click.
				lLContent.addView(getBottomView());
			}
			
			ExpressInfo midExpInfo = shoppingOrder.getExpress();
			if (midExpInfo != null) {
				int expressType = midExpInfo.getSendType();
				// Send type 1 shows the attitude, dispatch speed and logistics rows, and type 2
				// shows only attitude; other types leave the rows as the layout sets them.
				if (1 == expressType) {
					tvGradeTitle.setText("给商家打分:");
					tvEdittextTitle.setText("给商家评论:");
					lLAttitude.setVisibility(View.VISIBLE);
					lLSendOutSpeed.setVisibility(View.VISIBLE);
					lLLogistics.setVisibility(View.VISIBLE);
				} else if (2 == expressType) {
					tvGradeTitle.setText("给商家打分:");
					tvEdittextTitle.setText("给商家评论:");
					lLAttitude.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 功能描述 : 处理评论提交的返回结果
	 */
	private void showResult(Object obj){
		if(obj != null){
			// The result is read as a code in slot 0 and a tip text in slot 1.
			String[] result = (String[])obj;
			if(result != null && result.length >= 2){
				String tokenResult = result[0];
				String tokenTips = result[1];
				// Code "0" means success: the tip is shown if it is present and the screen closes.
				if("0".equals(tokenResult)){
					if(Validator.isEffective(tokenTips)){
						HardWare.ToastShort(context, tokenTips);
					}
					finish();
				}else if("254".equals(tokenResult)){
					HardWare.ToastShort(context, "网络服务异常,提交评论失败!");
					showAlertDlg();
				}else if("1".equals(tokenResult) || "2".equals(tokenResult) || "3".equals(tokenResult) || "4".equals(tokenResult)){
					HardWare.ToastShort(context, tokenTips);
				}else if("100".equals(tokenResult)){
					// Code 100 sends the user to login rather than offering a retry.
					MainActivity.loginException(this, false, true, true, false);// 无用户登录，转跳登陆界面
				}else if("255".equals(tokenResult)){
					HardWare.ToastShort(context, "未知错误,提交评论失败!");
					showAlertDlg();
				}else{
					HardWare.ToastShort(context, tokenTips);
				}
			}else{
				// A result with fewer than two entries offers a retry; a null result does nothing.
				showAlertDlg();
			}
		}
	}
	
	private void showAlertDlg(){
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry replays the title bar's submit click, so the same appraisal, with entries
				// updated and not duplicated, is sent again.
				titleBar.rightOperationPerformClick();
				dialog.dismiss();
			}};
		String message = "提交失败,请重试";
		String msgPositive = context.getResources().getString(R.string.retry);
		String msgNegative = context.getResources().getString(R.string.cancel);
		HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
	}
	
	private View getBottomView(){
		View bottomView = LayoutInflater.from(context).inflate(R.layout.ordercommentbottom, null);
		this.tvGradeTitle = (TextView)bottomView.findViewById(R.id.tvTitle);
		this.tvEdittextTitle = (TextView)bottomView.findViewById(R.id.tv_edittexttitle);
		this.rBarAttitude = (WccRatingBar)bottomView.findViewById(R.id.ratingBar_attitude);
		this.rBarSendOutSpeed = (WccRatingBar)bottomView.findViewById(R.id.ratingBar_sendoutspeed);
		this.rBarLogistics = (WccRatingBar)bottomView.findViewById(R.id.ratingBar_logisticsserver);
		this.lLAttitude = (LinearLayout)bottomView.findViewById(R.id.lL_attitude);
		this.lLSendOutSpeed = (LinearLayout)bottomView.findViewById(R.id.lL_sendoutspeed);
		this.lLLogistics = (LinearLayout)bottomView.findViewById(R.id.lL_logisticsserver);
		this.etComment = (EditText)bottomView.findViewById(R.id.et_comment);
		
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)etComment.getLayoutParams();
        // The bottom comment box is a quarter of the screen height, for example 480 px on a 1920
        // px screen.
        params.height = HardWare.getScreenHeight(this)/4;

		watcher = new TextWatcher() {
            CharSequence str_text = "";
            int start = 0;
            int end = 0;
            // Limit on the bottom comment only; the per-product boxes have no watcher limit.
            int maxlen = 300;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// str_text ends up holding the EditText's own Editable, which is why the later
            	// cast to Editable and delete work on it.
            	str_text = s;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	str_text = s;
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	start = etComment.getSelectionStart();
            	end = etComment.getSelectionEnd();
            	
            	// 修改文本时先移除监听, 避免重复触发
            	etComment.removeTextChangedListener(watcher);
            	try {
				    // Over the limit, the excess characters before start, up to end, are deleted. With the
				    // cursor at 301 this removes the character just typed and puts the cursor back
				    // at 300. The warning shows once and is re-armed only after the text drops
				    // below 300. Exactly 300 leaves the flag unchanged.
				    if (str_text.length() > maxlen) {
				    	if (needWarnning) {
				    		HardWare.ToastShort(context, "您输入的字数已达到最大限制!");
				    		needWarnning = false;
				    	}
				        // Pasting five characters at cursor 298 into 298 characters gives length
				        // 303 and excess 3; deleting 300 to 303 keeps two pasted characters and
				        // puts the cursor at 300.
				        int excess = str_text.length() - maxlen;
				        ((Editable) str_text).delete(start - excess, end);
				        int tempSelection = start - excess;
				        // Resetting the text while this watcher is detached avoids a second pass
				        // through afterTextChanged.
				        etComment.setText(str_text);
				        etComment.setSelection(tempSelection);
				    } else if (str_text.length() < maxlen) {
				    	needWarnning = true;
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// Re-attached even after an exception, so the limit keeps working on later edits.
            	etComment.addTextChangedListener(watcher);
            }
        };
        etComment.addTextChangedListener(watcher);
		
		return bottomView;
	}

	/**
	 * Starts false, but the first edit that leaves fewer than 300 characters arms it.
	 */
	private boolean needWarnning = false;
	private TextWatcher watcher;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private View getItemView(PurchasAble purchasable){
		View itemView = LayoutInflater.from(context).inflate(R.layout.ordercomment_item, null);
		
		WccImageView img_commodity = (WccImageView)itemView.findViewById(R.id.img_commodity);
		TextView tv_name = (TextView)itemView.findViewById(R.id.tv_name);
		TextView tv_count = (TextView)itemView.findViewById(R.id.tv_count);
		TextView tv_type = (TextView)itemView.findViewById(R.id.tv_type);
		RatingBar rBarGrade = (RatingBar)itemView.findViewById(R.id.ratingBar_grade);
		EditText etCtmComment = (EditText)itemView.findViewById(R.id.et_comment);
		
		//尺寸调整
		int[] scale = HardWare.getSquareScale(0.2);
		// A zero width means no scale is available, so the layout's own image size is kept.
		if(scale[0] != 0){
			img_commodity.getLayoutParams().width = scale[0];
			img_commodity.getLayoutParams().height = scale[0];
		}
		
		// This is the entry created for this purchasable in setContent; its id becomes the item's
		// getPearlId3 value.
		final AppraisalInfo appraisalInfo = purchasable.getAppraisal();
		if(appraisalInfo != null){
			appraisalInfo.setAppraisalId(purchasable.getPearlId3());
		}
		if(purchasable != null){
			String name = purchasable.getPearlName();
			String count = purchasable.getPurchaseCount();
			String type = purchasable.getCategory();
			
			// The tag key is purchasable.toString(), the same string ImageListener sends, so
			// UpdateView can find this image view when the bitmap arrives.
			imagesNotifyer.putTag(purchasable.toString(), purchasable, img_commodity);
			// A null bitmap shows the default image until the listener reports an update.
			Bitmap bmp = purchasable.LoadBitmap(new ImageListener(purchasable));
			if(bmp != null){
				img_commodity.setImageBitmap(bmp);
			}else{
				img_commodity.setImageResource(R.drawable.img_wccdefault);
			}
			
			if(Validator.isEffective(name)){
				tv_name.setText(name);
				tv_name.setVisibility(View.VISIBLE);
			}else{
				tv_name.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(count)){
				tv_count.setText("购买数量: " + count);
				tv_count.setVisibility(View.VISIBLE);
			}else{
				tv_count.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(type)){
				tv_type.setText("商品类型: " + type);
				tv_type.setVisibility(View.VISIBLE);
			}else{
				tv_type.setVisibility(View.GONE);
			}
			
			// Each change stores the full text as that product's comment, so the entry always
			// holds the latest text.
			etCtmComment.addTextChangedListener(new TextWatcher() {  
			    @Override  
			    public void onTextChanged(CharSequence s, int start, int before,  
			            int count) {             
			    }  
			  
			    @Override  
			    public void beforeTextChanged(CharSequence s, int start, int count,  
			            int after) {  
			  
			    }  
			  
			    @Override  
			    public void afterTextChanged(Editable s) {
			    	if(appraisalInfo != null){
  						appraisalInfo.setAppraisalContent(s.toString());
			    	}
			    }  
			});  
			
			rBarGrade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {  
			    @Override  
			    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			    	int ratingTemp;
			    	// Ratings are whole numbers of at least 1: 0 becomes 1 and 2.5 becomes 2. If
			    	// setRating fires the listener again, it gets a whole number and sets the same
			    	// value, so it settles. A product's level is written only after its bar
			    	// changes.
			    	if(rating < 1){
			    		ratingTemp = 1;
			    	}else{
			    		ratingTemp = (int)rating;
			    	}
			    	ratingBar.setRating(ratingTemp);
			    	if(appraisalInfo != null){
			    		appraisalInfo.setAppraisalLevel(ratingTemp + "");
			    	}
			    }  
			});
		}
		
		return itemView;
	}
	
	/**
	 * Bridges an image load finishing to the activity handler, keyed by the item's toString so it
	 * matches the tag stored in getItemView.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble Image){
			this.info = Image;
		}
		@Override
		public void OnImageUpdate() {
			if(info != null){
				// Posting through the handler moves the view refresh onto the handler's thread,
				// whatever thread reports the update.
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
}
