/*
 * Dialog that shows one prize from a SupplyInfo, collects the winner's details in one editable row
 * per BaseItemInfo, and submits an exchange request through the application handler. Callers
 * construct it, call setPrizeInfo and setInvoker, then call updatePrizeUI. The type field (1, 2 or
 * 3) then steers the labels, the request fields and the messages sent back to the invoker handler.
 * The server reply arrives on the inner handler, which shows a result dialog, a login prompt or a
 * toast. Image loads and progress show/hide requests also reach the dialog as messages on that
 * handler.
 */
package com.cydalia.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangeMainActivity;
import com.cydalia.award.SupplyInfo;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;

import java.util.List;

public class ConfirmPrizeDialog extends Dialog {
	
	private final String TAG = "ConfirmPrizeDialog";
	
	private WccImageView img_prize;
	private TextView tv_name;
	private TextView tvNeedPoints;
	private TextView tvLimitNum;
	private LinearLayout lL_tip_please_enter;
	private LinearLayout lL_detail;
	private TextView tv_positive;
	
	
	private Context context = null;
	/**
	 * Per-instance request key, the hash code as text; it is sent as MapKey with each exchange
	 * request.
	 */
	private String key = null;
	private LayoutInflater mInflater;
	private Handler handler = null;
	/**
	 * Maps image tags to views. updatePrizeUI registers the prize image under
	 * supplyInfo.toString(), the same string ImageListener sends, so UpdateView can find the view
	 * to refresh.
	 */
	private ImagesNotifyer imagesNotifyer = null;
	/**
	 * Handler of the screen that opened this dialog. Depending on type, it receives LuckyYes,
	 * LuckyContinue, updatePearlDetail, ACTIVITY_CLOSE and IgnorePrize messages.
	 */
	private Handler invokerHandler = null;
	private ProgressDialog pd = null;
	
	private SupplyInfo supplyInfo = null;
	/**
	 * Stays -1 until setPrizeInfo is called; comfirm sends nothing for -1.
	 */
	private int type = -1;
	/**
	 * Holds the result of the last checkCommitDescription run.
	 */
	private boolean bCheck = false;
	
	public ConfirmPrizeDialog(Context context)  {
        super(context, R.style.Dialog_Fullscreen);
        
        this.context = context;
        key = ""+hashCode();
        imagesNotifyer = new ImagesNotifyer();
        
        mInflater = LayoutInflater.from(context);

        init(context);
        findViews();
        setListeners();
        
        // Progress shown while the exchange is submitted; cancelling it also dismisses this
        // dialog.
        pd = new ProgressDialog(context);
        pd.setMessage("正在提交信息...");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ConfirmPrizeDialog.this.dismiss();
				
			}
		});
        
        // Receives image updates, progress show/hide requests and the exchange reply. Any
        // exception inside is printed and not rethrown.
        handler = new Handler(){
    		
    		public void handleMessage(final Message msg){
    			try{
    				super.handleMessage(msg);
    				
    				switch (msg.what) {
    	    		case MessageConstant.ImageChanged:
    	    		{
    	   				imagesNotifyer.UpdateView((String) msg.obj);
    	   				break;
    	    		}
    	    		case MessageConstant.SearchFinished:
    	    		{
    	    			// Only replies tagged 95, the DataType that commitExchange sends, are
    	    			// handled. msg.obj holds a status code at index 0 and a message at index
    	    			// 1.
    	    			if(95 == msg.arg1){
    	    				String msgResult[] = (String[]) msg.obj;
        					if (msgResult != null) {
        						// Status "0" means success: close this dialog, announce the point
        						// change, tell the invoker, then show a result dialog whose title
        						// and buttons depend on type.
        						if ("0".equals(msgResult[0])) {
        							ConfirmPrizeDialog.this.dismiss();
        							HardWare.getInstance(ConfirmPrizeDialog.this.getContext()).sendMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
        							
        							HardWare.sendMessage(invokerHandler, MessageConstant.LuckyDraw.LuckyYes);
        							
        							AlertDialog dialog = new AlertDialog.Builder(context).create();
        							View.OnClickListener positiveListener = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											comfirm();
											dialog.dismiss();
										}
									};
        							View.OnClickListener negListener = new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											prizeDetail();
											dialog.dismiss();
										}
									};
									// Cancelling the result dialog acts like the positive button,
									// so the invoker still gets the comfirm message.
									OnCancelListener cancelListener = new OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											comfirm();
										}
									};
									dialog.setOnCancelListener(cancelListener);
							
									String message = msgResult[1];
									
									String msgNegative = "查看我的奖品";
									switch (type) {
									case 1:
									{
										String title = "兑换成功";
										String msgPositive = "确定";
										
										HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, positiveListener, negListener);
										break;
									}
									case 2:
									{
										String title = "领取成功";
										String msgPositive = "继续抽奖";
										
										HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, positiveListener, negListener);
										break;
									}
									case 3:
									{
										String title = "兑换成功";
										String msgPositive = "确定";
										
										// Type 3 shows only the positive button. If the server
										// sent no message, one is built from the prize cost.
										msgNegative = null;
										negListener = null;
										
										if(!Validator.isEffective(message)){
											message = "恭喜您兑换成功,预扣"+supplyInfo.getCost()+"积分,您可以在\"个人中心-我的优惠\"中查看奖品";
										}
										HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, positiveListener, negListener);
										break;
									}
									default:
										break;
									}
										
        						}else if("100".equals(msgResult[0])){
        							// Status "100" hands off to the login handling and leaves this
        							// dialog open.
        							MainActivity.loginException((Activity)context, false, true, false, false);
        						}else {
        							// Any other status closes the dialog and toasts the server
        							// message, or a fixed failure text when that message is empty.
        							ConfirmPrizeDialog.this.dismiss();
        							
        							String msgText = msgResult[1];
        							if(!Validator.isEffective(msgText)){
        								msgText = "提交失败!";
        							}
        							HardWare.ToastShort(context, msgText);
        						}
        					}
    	    			}
    	   				break;
    	    		}
    	    		case MessageConstant.SHOW_DIALOG:{
    					if(pd != null){
    						pd.show();
    					}
    					
    					break;
    				}
    				case MessageConstant.CLOSE_DIALOG:{
    					if(pd != null){
    						pd.dismiss();
    					}
    					
    					break;
    				}
    				
	   				default:
	   	    		{
	   	    			break;
	   	    		}
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		}
    	};
    }
	
	public void setInvoker(Handler invoker){
		invokerHandler = invoker;
	}
    
    /**
     * Runs after a success is acknowledged. Types 1 and 3 ask the invoker to refresh its detail,
     * type 2 asks it to continue the lucky draw, and other types send nothing.
     */
    private void comfirm(){
    	if(1 == type ||
    			3 == type){
    		HardWare.sendMessage(invokerHandler, MessageConstant.ScoreExchange.updatePearlDetail);
    	}else if(2 == type){
    		HardWare.sendMessage(invokerHandler, MessageConstant.LuckyDraw.LuckyContinue);
    	}
    }
    
    /**
     * Opens the prize list with ActTag 39 and the current type, clearing activities above it. For
     * types 1 and 3 the invoker is also told to close. context must be an Activity; a failed cast
     * is caught and printed.
     */
    private void prizeDetail() {
		try{
			Intent intent = new Intent(context, ExchangeMainActivity.class);
		    intent.putExtra("ActTag", 39);
		    intent.putExtra("awardType", type);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    ((Activity) context).startActivity(intent);
		    
		    if(1 == type ||
		    			3 == type){
		    	HardWare.sendMessage(invokerHandler, MessageConstant.ACTIVITY_CLOSE);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Only stores the prize and type. updatePrizeUI must be called afterwards to show them, and
     * commitExchange relies on info being set.
     */
    public void setPrizeInfo(SupplyInfo info, int type){
    	this.type = type;
    	supplyInfo = info;
    }
    
    public void updatePrizeUI(){
    	// Type 2 hides the points and limit rows.
    	if(2 == type){
    		tvNeedPoints.setVisibility(View.GONE);
    		tvLimitNum.setVisibility(View.GONE);
    	}
    	
    	if(supplyInfo != null){
    		// A bitmap, if returned, is shown now. When ImageListener later reports a load, the
    		// handler refreshes the view tagged here.
    		Bitmap bm = supplyInfo.LoadBitmap(new ImageListener(supplyInfo));
    		imagesNotifyer.putTag(supplyInfo.toString(), supplyInfo, img_prize);
    		if(bm != null){
				img_prize.setImageBitmap(bm);
			}
    		
    		if(Validator.isEffective(supplyInfo.getName())){
    			tv_name.setText(supplyInfo.getName());
    		}
    		
    		if(Validator.isEffective(supplyInfo.getCost())){
    			tvNeedPoints.setText(WccSpanUtil.fromHtml("所需积分: <font color=\"#fc4545\">"+supplyInfo.getCost()+"</font>"));
    		}
    		
    		// The limit is shown only when positive; zero leaves the layout's own text.
    		if(supplyInfo.getLimitCount() > 0){
    			tvLimitNum.setText("限兑数量: "+supplyInfo.getLimitCount());
    		}
    		
    		// The same list is read later by checkCommitDescription and commitExchange.
    		WinnerDetails = supplyInfo.getWinnerDetails();
    		if(WinnerDetails != null && WinnerDetails.size() > 0){
    			int size = WinnerDetails.size();
    			for(int i=0; i<size; i++){
    				
    				final BaseItemInfo itemInfo = WinnerDetails.get(i);
    				
    				LinearLayout lL_view = (LinearLayout)mInflater.inflate(R.layout.winnerdetails_item, null);
    				
    				TextView name = (TextView)lL_view.findViewById(R.id.tv_name);
    				if(Validator.isEffective(itemInfo.getName())){
    					name.setText(itemInfo.getName()+":");
    				}
    				
    				final EditText ed_desc = (EditText)lL_view.findViewById(R.id.ed_description);
    				if(Validator.isEffective(itemInfo.getDescription())){
    					ed_desc.setText(itemInfo.getDescription());
    				}
    				
    				// Each edit is trimmed and written straight back into the item, so the list
    				// sent as OwnerJson reflects what the user typed.
    				ed_desc.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							itemInfo.setDescription(ed_desc.getText().toString().trim());
						}
					});
    				
    				lL_detail.addView(lL_view);
    			}
    		}else {
    			// With no details to fill in, the form is skipped: the dialog closes and the
    			// exchange is submitted at once.
    			lL_tip_please_enter.setVisibility(View.GONE);
    			
    			dismiss();
    			commitExchange();
			}
    	}
    }

	private void init(Context context){
        this.context = context;
        
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window takes 90% of screen width and 75% of height, with integer division
        // truncating. For example, a 1080x1920 screen gives 972x1440.
        params.height = HardWare.getScreenHeight(context)*3/4;
        params.width = HardWare.getScreenWidth(context)*9/10;
        
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.confirm_prize_dialog);
    }

    private void findViews(){
    	img_prize = (WccImageView) findViewById(R.id.img_prize);
    	tv_name = (TextView) findViewById(R.id.tv_name);
    	tvNeedPoints = (TextView) findViewById(R.id.tv_needpoints);
    	tvLimitNum = (TextView) findViewById(R.id.tv_limitnum);
    	lL_tip_please_enter = (LinearLayout) findViewById(R.id.lL_tip_please_enter);
    	lL_detail = (LinearLayout) findViewById(R.id.lL_detail);
    	tv_positive = (TextView) findViewById(R.id.tv_positive);
    	
    	HardWare.setViewLayoutParams(img_prize, 0.203125, 1.0);
    }
    
    private void setListeners(){
    	tv_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitExchange();
			}
		});
    }
	
    /**
     * Checks that every detail is filled, then sends a RequireData message to the application
     * handler. The reply comes back on handler because handler is passed as Callback.
     */
    private void commitExchange(){
    	bCheck = checkCommitDescription();
    	if(!bCheck){
    		HardWare.ToastShort(context, "请填写完整信息!");
    	}else {
			MapArgs mapArgs = new MapArgs();
	    	mapArgs.put("MapKey", key);
	    	mapArgs.put("Callback", handler);
	    	mapArgs.put("DataType", 95);
	    	mapArgs.put("city_id", WccConfigure.getSelectedCityId(context));
	    	
	    	// Types 1 and 3 both go to the server as AwardType 1; type 2 is sent unchanged.
	    	if(1 == type ||
	    			3 == type){
	    		mapArgs.put("AwardType", 1);
	    	}else{
	    		mapArgs.put("AwardType", type);
	    	}
	    	
	    	mapArgs.put("ExchangeId", supplyInfo.getID());
	    	
	    	mapArgs.put("OwnerJson", BaseItemInfo.toJsonObjectStr(WinnerDetails));
	    	
	    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,mapArgs);
		}
    }
    
    private List<BaseItemInfo> WinnerDetails = null;
    /**
     * Returns true when the list is null or empty. Returns false as soon as one item's description
     * is not effective per Validator.
     */
    private boolean checkCommitDescription(){
    	boolean result = true;
    	if(WinnerDetails != null && WinnerDetails.size() > 0){
			int size = WinnerDetails.size();
			for(int i=0; i<size; i++){
				BaseItemInfo info = WinnerDetails.get(i);
				String description = info.getDescription();
				if(!Validator.isEffective(description)){
					result = false;
					break;
				}
			}
		}
    	
    	return result;
    }
    
	/**
	 * For type 2, leaving with back tells the invoker the prize is ignored before the dialog
	 * closes.
	 */
	@Override
	public void onBackPressed() {
		if(2 == type){
			HardWare.sendMessage(invokerHandler, MessageConstant.LuckyDraw.IgnorePrize);
		}
		super.onBackPressed();
	}

	/**
	 * Passes image load callbacks to the handler, sending the image's toString as the tag of the
	 * view to refresh.
	 */
	class ImageListener implements OnImageUpdateListener{
	   	 
    	ImageAble info = null;
    	
    	ImageListener(ImageAble Image) {
    		info = Image;
    	}
    	
    	@Override
		public void OnImageUpdate() {
    		if (info != null)
			{
    			HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
		
    }
}
