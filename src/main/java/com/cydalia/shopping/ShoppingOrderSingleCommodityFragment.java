/*
 * Shows one commodity on an order-confirmation screen and lets the buyer change its quantity and
 * leave a message. It always reads the purchase info and inventory from its host,
 * CommonShoppingOrderConfirmActivity, so the host must be of that class. The add and reduce
 * buttons write the new count to the purchase info and to the activity. They then ask the activity
 * either to recheck inventory (order types 5 and 6) or to recompute the total. A text watcher caps
 * the message at 100 characters and stores it as an AppraisalInfo. Images load in the background,
 * and an ImageListener posts to the handler, which has ImagesNotifyer refresh the view registered
 * under the purchase info's string key.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;

public class ShoppingOrderSingleCommodityFragment extends BaseFragment {
	private String TAG = "ShoppingOrderSingleCommodityFragment";
	private Context mContext;
	/**
	 * Null until updatePurchaseview runs, then re-fetched from the activity on every refresh.
	 */
	private PurchasAble purchaseinfo = null;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	private WccImageView imageView;
	private TextView tvCommodityName;
	private TextView tvPrice;
	private TextView tvNum;
	private LinearLayout lLEditNum;
	private Button btnAdd;
	private Button btnReduce;
	private TextView tvCount4Edit;
	private TextView tvAmountPrice;
	private TextView tvCategory;
	private LinearLayout lLCategory;
	private LinearLayout lLEditMessage;
	private EditText editMessage;
	private TextWatcher watcher;
	
	private LinearLayout lLFullReduce;
	private TextView tvPretip;//满额减抵扣
	private TextView tvTip;//满额减抵扣描述
	
	/**
	 * Mirrors the shown quantity; both click handlers re-parse it from the quantity text before
	 * changing it.
	 */
	private int count;
	private Inventory curInventory;

	/**
	 * Read from the "ordertype" argument, defaulting to 1; it picks which widgets are visible and
	 * what the activity is asked to do after a quantity change.
	 */
	private int ordertype = 1;
	
	/**
	 * Lets the over-length toast show once per overflow; it is re-armed when the text drops to 99
	 * characters or fewer.
	 */
	private boolean needwarning = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		
		imagesnotifyer = new ImagesNotifyer();

		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		count = ((CommonShoppingOrderConfirmActivity)mContext).getCount();
		
		if(getArguments()!=null)
		{
			ordertype = getArguments().getInt("ordertype",1);
		}
		
		// Created in onCreate on the main thread, so image-update messages are handled on that
		// thread's looper, where views can be touched.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch(msg.what)
					{
					case MessageConstant.ImageChanged:	// image loaded
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View view = null;
		// With no container, no view is inflated and findViews never runs, so every view field
		// stays null.
		if (container == null) {
			return null;
		}

		view = inflater.inflate(R.layout.shoppingorder_common_commodity,container, false);
		// Views must be found before listeners are attached and before updatePurchaseview fills
		// them.
		findViews(view);
		setListeners();
		setViewAttrsByOrdertype(ordertype);
		updatePurchaseview();

		return view;
	}


	private void findViews(View root)
	{
		imageView = (WccImageView)root.findViewById(R.id.wccimg_commodity);
		tvCommodityName = (TextView)root.findViewById(R.id.tv_commodityname);
		tvPrice = (TextView)root.findViewById(R.id.tv_singleprice);
		tvCategory = (TextView)root.findViewById(R.id.tv_cateogry);
		tvNum = (TextView)root.findViewById(R.id.tv_num);
		lLEditNum = (LinearLayout)root.findViewById(R.id.lL_edittextnum);
		btnAdd = (Button)root.findViewById(R.id.btn_addcount);
		btnReduce = (Button)root.findViewById(R.id.btn_reducecount);
		tvCount4Edit = (TextView)root.findViewById(R.id.tv_count);
		tvAmountPrice = (TextView)root.findViewById(R.id.tv_amountprice);
		lLCategory = (LinearLayout)root.findViewById(R.id.lL_category);
		lLEditMessage = (LinearLayout)root.findViewById(R.id.lL_editmessage);
		editMessage = (EditText)root.findViewById(R.id.edit_message);
		
		lLFullReduce = (LinearLayout)root.findViewById(R.id.lL_fullreduce);
		tvPretip = (TextView)root.findViewById(R.id.tv_pretip);
		tvTip = (TextView)root.findViewById(R.id.tv_tip);
		
		HardWare.setViewLayoutParams(imageView,0.203125,1.0);
	}

	private void setListeners()
	{
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The displayed text is the source of truth, so a count changed elsewhere by
				// updatePurchaseview is picked up here.
				count = DataConverter.parseInt(tvCount4Edit.getText().toString());
				int remain = 0;
				// With no inventory, remain stays 0 and every add is refused with the toast. With
				// a max of 3, a shown 2 becomes 3, and a shown 3 gets the toast.
				if (curInventory!=null) {
					remain = curInventory.getMaxBuyCount();
			    }
				if (count < remain) {
					count++;		
					purchaseinfo.setPurchaseCount(count+"");
					updatePurchaseview();
					((CommonShoppingOrderConfirmActivity)mContext).setCount(count);
					
					// Types 5 and 6 have the activity recheck stock for the new count, and every
					// other type just recomputes the total price.
					switch(ordertype)
					{
					case 5:
					case 6:
						((CommonShoppingOrderConfirmActivity)mContext).checkInventory(curInventory);
						break;
					default:
						((CommonShoppingOrderConfirmActivity)mContext).updateTotalPriceView();
						break;
					}
							
				}
				else {
					Toast.makeText(mContext, "对不起,可购买数量已达到最大限制!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnReduce.setOnClickListener(new View.OnClickListener(){
				
			@Override
			public void onClick(View v) {
				count = DataConverter.parseInt(tvCount4Edit.getText().toString());
				// The quantity never goes below 1, so a reduce click at 1 does nothing.
				if (count > 1) {
					count--;
					purchaseinfo.setPurchaseCount(count+"");
					updatePurchaseview();
					((CommonShoppingOrderConfirmActivity)mContext).setCount(count);
					switch(ordertype)
					{
					case 5:
					case 6:
						((CommonShoppingOrderConfirmActivity)mContext).checkInventory(curInventory);
						break;
					default:
						((CommonShoppingOrderConfirmActivity)mContext).updateTotalPriceView();
						break;
					}
				}
			}
		});
		
		watcher= new TextWatcher() {
			
			// Holds the Editable passed to the callbacks, which afterTextChanged casts back to
			// Editable to delete from it.
			CharSequence str_text = "";
			int start = 0;
			int end = 0; 

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str_text = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				str_text = s;
			}
			@Override
			public void afterTextChanged(Editable s) 
			{ 
				start = editMessage.getSelectionStart(); 
				end = editMessage.getSelectionEnd(); 
				
				AppraisalInfo appraisalInfo=new AppraisalInfo();
				int maxlen = 100;
				// The watcher is detached so the setText and delete below do not re-enter
				// afterTextChanged. It is reattached at the end even if an exception was caught.
				editMessage.removeTextChangedListener(watcher);
				try {
					// This branch runs at 101 or more characters. It deletes from the excess characters
					// before the selection start up to the selection end. For example, typing a
					// 101st character at the end gives start=end=101, so [100,101) is removed.
					if(str_text.length()>=(maxlen+1))
					{  
						if(needwarning){
							Toast.makeText(mContext, "最多可输入"+maxlen+"字!", Toast.LENGTH_SHORT).show();
							needwarning = false;
						}
						// Pasting 5 characters at the end of a 100-character message gives length
						// 105 and start=end=105. That makes excess=5, so [100,105) is deleted and
						// the cursor lands at 100.
						int excess = str_text.length() - maxlen;
						((Editable)str_text).delete(start-excess, end);
						
						// The cursor is clamped so it never points past the 100-character limit.
						int tempSelection = start-excess;
						if(tempSelection > maxlen)
							tempSelection=maxlen;
						
						editMessage.setText(str_text);
						editMessage.setSelection(tempSelection); 
						
						appraisalInfo.setAppraisalContent(str_text.toString());
						
					}else{
						appraisalInfo.setAppraisalContent(s.toString());	
						// At exactly 100 characters the flag is not reset, so the toast does not
						// repeat until the text shrinks.
						if(str_text.length()<=(maxlen-1))
							needwarning = true;
					}
					
					// Each edit stores a fresh AppraisalInfo, replacing the previous message on
					// the purchase info.
					purchaseinfo.setAppraisal(appraisalInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editMessage.addTextChangedListener(watcher);
		
			}
		};
		
		editMessage.addTextChangedListener(watcher);
	}

	/**
	 * Types 5 and 6 show a fixed quantity label instead of the +/- editor and leave the category
	 * row as inflated. Any unlisted type keeps the inflated layout.
	 */
	private void setViewAttrsByOrdertype(int ordertype) {
		switch(ordertype)
		{
		case 3:
			tvPrice.setVisibility(View.VISIBLE);
			lLCategory.setVisibility(View.VISIBLE);
			lLEditMessage.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.GONE);
			lLEditNum.setVisibility(View.VISIBLE);
			break;
		case 4:
			tvPrice.setVisibility(View.VISIBLE);
			lLCategory.setVisibility(View.GONE);
			lLEditMessage.setVisibility(View.GONE);
			tvNum.setVisibility(View.GONE);
			lLEditNum.setVisibility(View.VISIBLE);
			break;
		case 5:
		case 6:
			tvPrice.setVisibility(View.VISIBLE);
			lLEditMessage.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.VISIBLE);
			lLEditNum.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public void updatePurchaseview()
	{
		// Both values are re-read from the activity, so changes the activity made since the last
		// call are shown.
		purchaseinfo = ((CommonShoppingOrderConfirmActivity)mContext).getPurchaseinfo();
		curInventory = ((CommonShoppingOrderConfirmActivity)mContext).getCurInventory();
		String nameStr ="";
		if(purchaseinfo!=null){
			
			// Without inventory there is no coupon, so the full-reduction row is hidden.
			CouponInfo couponInfo = curInventory!=null ? curInventory.getCoupon() : null;
			// coupon type 93: full-amount reduction
			if(couponInfo != null 
					&& couponInfo.getCouponType() == CouponInfo.CouponType.FranchiserPromosCoupon
					&& Validator.isEffective(couponInfo.getName())
					&& Validator.isEffective(couponInfo.getDescription())
					&& Validator.isEffective(couponInfo.getLowerLimit())){
				
				lLFullReduce.setVisibility(View.VISIBLE);
				
				tvTip.setText(couponInfo.getDescription());
				
				nameStr = "<font color=\"#ff9501\">"+couponInfo.getName()+"</font>"+"<font color=\"#3c3c3c\">"+purchaseinfo.getPearlName()+"</font>";
				
				// The buyer is shown as participating when the purchase amount reaches the
				// coupon's lower limit. With an amount of 120 and a limit of 100, the tip reads
				// 已参与, and with an amount of 80 it reads 未参与.
				if(DataConverter.parseDouble(purchaseinfo.getPurchaseAmount())
						>= DataConverter.parseDouble(couponInfo.getLowerLimit()))//已参与
				{
					tvPretip.setText("已参与");
				}
				else//未参与
				{	
					tvPretip.setText("未参与");
				}
			}else{
				lLFullReduce.setVisibility(View.GONE);
				nameStr = "<font color=\"#3c3c3c\">"+purchaseinfo.getPearlName()+"</font>";
			}
		
			if (purchaseinfo != null) {
				Bitmap bmp;
				bmp = purchaseinfo.LoadBitmap(new ImageListener(purchaseinfo));

				// The view is registered under purchaseinfo.toString(), the same key ImageListener
				// sends, so a later load finds this view. Until then a null bitmap leaves the
				// default drawable shown.
				imagesnotifyer.putTag(purchaseinfo.toString(), purchaseinfo,imageView);
				if (bmp != null) {
					imageView.setImageBitmap(bmp);
			    } else
					imageView.setImageResource(R.drawable.img_wccdefault);
				
				tvCommodityName.setText(WccSpanUtil.fromHtml(nameStr));
				
				// Zero or negative stock closes the screen for every type except 4. The rest of
				// the method still runs after finish() is called.
				if(curInventory!=null && 4 != ordertype
						&&curInventory.getReserve() <=0)
				{
					Toast.makeText(mContext, "库存不足",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				
				String currencySymbol = purchaseinfo.getCurrencySymbol();
				String count = purchaseinfo.getPurchaseCount();
				
				// An empty count is shown as 1 and also written back to the purchase info, so
				// later parsing has a value.
				if (Validator.isEffective(count)) {
					tvCount4Edit.setText(count);
					tvNum.setText(WccSpanUtil.fromHtml("<font color=\"#000000\">数量: </font><font color=\"#888888\">×"+count+"</font>"));
				} else {
					tvCount4Edit.setText("1");
					tvNum.setText(WccSpanUtil.fromHtml("<font color=\"#000000\">数量: </font><font color=\"#888888\">×1</font>"));
					purchaseinfo.setPurchaseCount("1");
				}
				
				tvPrice.setText(WccSpanUtil.fromHtml("<font color=\"#000000\">单价: </font><font color=\"#ff9501\">"
						+ currencySymbol + DataConverter.PriceDecimalFormat(purchaseinfo.getPurchasePrice())+"</font>"));
				
				tvAmountPrice.setText(WccSpanUtil.fromHtml("<font color=\"#000000\">小计: </font><font color=\"#ff9501\">"
						+ currencySymbol + DataConverter.PriceDecimalFormat(purchaseinfo.getPurchaseAmount())+"</font>"));
				
				if (Validator.isEffective(purchaseinfo.getCategory())) {
					tvCategory.setText(WccSpanUtil.fromHtml("商品类型: <font color=\"#888888\">"+purchaseinfo.getCategory()+"</font>"));
				} else {
					tvCategory.setText(WccSpanUtil.fromHtml("商品类型: <font color=\"#888888\">暂无</font>"));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the views registered with the notifier when the fragment is destroyed.
		if (imagesnotifyer!=null)
			imagesnotifyer.Clear();
	}

	/**
	 * Bridges image-load callbacks to the fragment's handler so view updates happen on the
	 * handler's thread.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		
		ImageListener(ImageAble Image){
			info = Image;
		}
		
		/**
		 * Sends info.toString() as the message object, matching the key given to putTag, so the
		 * handler's UpdateView call reaches the right view.
		 */
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler,MessageConstant.ImageChanged,info.toString());
		}
	}

}
