/*
 * Holds one gallery item inflated from wcc_brand_item: an image, a rank, top and bottom texts, and
 * icons for coupon, rush sale, buy and promotion. The scale type fixed at construction sizes the
 * image through ImagesManager and changes how hide, show, setBuy and setBgByType behave. The
 * setters toggle each part's visibility from their argument, hiding a part when its text or flag
 * is empty or false.
 */
package com.cydalia.brand;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

public class WccBrandItemView extends LinearLayout {
	
	private static final String TAG = "WccBrandItemView";
	
	private View frame;
	/**
	 * 整体布局
	 */
	private View layout;
	private LinearLayout lLIcons;
	private LinearLayout lLBrandImg;		//品牌背景
	
	private WccImageView brandImg;
	
	private TextView rankText;
	
	private TextView topText;
	private View topTextLayout;
	
	private TextView bottomText1;
	private TextView bottomText2;
	private View bottomTextLayout;
	
	private WccImageView coupon;
	private WccImageView imgSeckill;
	private WccImageView imgBuy;
	private WccImageView imgPromotion;
	
	/**
	 * Used when no type is passed; the int constructor sets it before getView, so the sizing sees
	 * the given type.
	 */
	private int scaleType = 12;
	
	public WccBrandItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getView(context);
	}
	
	public WccBrandItemView(Context context, int type) {
		super(context);
		scaleType = type;
		getView(context);
	}

	public WccBrandItemView(Context context) {
		super(context);
		getView(context);
	}
	
	/**
	 * Inflates the layout into this view and looks up each child once; the setters rely on these
	 * references, so they must not be called before this runs.
	 */
	private void getView(Context context) {
		frame = LayoutInflater.from(context).inflate(
				  R.layout.wcc_brand_item, this, true);
		layout = frame.findViewById(R.id.brand_item_layout);
		brandImg = (WccImageView)frame.findViewById(R.id.brand_item_image);
		rankText = (TextView)frame.findViewById(R.id.brand_item_rank);
		topText = (TextView)frame.findViewById(R.id.brand_item_top_text);
		topTextLayout = frame.findViewById(R.id.brand_item_top_layout);
		coupon = (WccImageView)frame.findViewById(R.id.brand_item_coupon);
		imgSeckill = (WccImageView)frame.findViewById(R.id.img_seckill);
		imgBuy = (WccImageView)frame.findViewById(R.id.img_buy);
		imgPromotion = (WccImageView)frame.findViewById(R.id.img_promotion);
		bottomText1 = (TextView)frame.findViewById(R.id.tv_bottom_text1);
		bottomTextLayout = frame.findViewById(R.id.brand_item_bottom_layout);
		bottomText2 = (TextView)frame.findViewById(R.id.tv_bottom_text2);
		lLIcons = (LinearLayout)frame.findViewById(R.id.lL_icons);
		lLBrandImg = (LinearLayout)frame.findViewById(R.id.lL_brand_item_image);
		
		
		// The first entry is the image width and the second its height; a width of 0 leaves the
		// layout's own sizes in place.
		int[] scaleParams = ImagesManager.getScale(scaleType);
		int width = 0;
		int height = 0;
		if (scaleParams[0] != 0) {
			width = scaleParams[0];
			height = scaleParams[1];
			brandImg.getLayoutParams().width = width;
	        brandImg.getLayoutParams().height = height;
	        
			// Other types fix the whole item to the image width plus 4, so a 200-wide image gives
			// a 204-wide item.
			if (scaleType != 12 && scaleType != 15 ) {	//这两种类型不限定整体宽度
				layout.getLayoutParams().width = width + 4;
			}
		}
	}
	
	public void hide(int type) {
		// Only scale type 12 takes the first branch: it keeps the framed background while the
		// icons disappear and the image and bottom strip go invisible but keep their space. Other
		// types hide the whole layout.
		if (scaleType == 12 && scaleType != 15 ) {
			layout.setBackgroundResource(R.drawable.bg_brandgalleryitem); 
			lLIcons.setVisibility(View.GONE);
			brandImg.setVisibility(View.INVISIBLE);
			bottomTextLayout.setVisibility(View.INVISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void show() {
		layout.setVisibility(View.VISIBLE);
		// Icons are restored only for type 12, since only that type's hide path removes them.
		if (scaleType == 12) {
			lLIcons.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBrandImage(Bitmap bmp, int resId) {
		// A null bitmap with -1 removes the image entirely; a null bitmap with a resource id shows
		// that drawable.
		if (bmp == null) {
			if (resId == -1) {
				brandImg.setVisibility(View.GONE);
			} else {
				brandImg.setVisibility(View.VISIBLE);
				brandImg.setImageResource(resId);
			}
		} else {
			brandImg.setVisibility(View.VISIBLE);
			brandImg.setImageBitmap(bmp);
		}
	}
	
	public WccImageView getBrandImage() {
		return brandImg;
	}
	
	public void setRank(String rank) {
		// Null or empty text hides the rank; other text is trimmed before display.
		if (rank == null || "".equals(rank)) {
			rankText.setVisibility(View.GONE);
		} else {
			rankText.setVisibility(View.VISIBLE);
			rankText.setText(rank.trim());
		}
	}
	
	public void setTopText(String topTextStr) {	
		if (topTextStr == null || "".equals(topTextStr)) {
			topTextLayout.setVisibility(View.GONE);	
		} else {
			topText.setText(topTextStr.trim());
			topTextLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCoupon(boolean coup) {
		if (coup == true) {
			coupon.setVisibility(View.VISIBLE);
		} else {
			coupon.setVisibility(View.GONE);
		}
	}
	
	public void setSeckill(boolean coup) {
		if (coup == true) {
			imgSeckill.setVisibility(View.VISIBLE);
		} else {
			imgSeckill.setVisibility(View.GONE);
		}
	}
	
	public void setBuy(boolean buy) {
		// Under scale type 15, the buy flag drives the promotion icon and the buy icon is left as
		// it is.
		if( 15 == scaleType ){
			setPromotion( buy );	//借用该字段为降价标签
		}else{
			if (buy == true) {
				imgBuy.setVisibility(View.VISIBLE);
			} else {
				imgBuy.setVisibility(View.GONE);
			}
		}
	}
	
	public void setPromotion( boolean promote ){
		if( promote == true ){
			imgPromotion.setVisibility(View.VISIBLE);
		} else {
			imgPromotion.setVisibility(View.GONE);
		}
	}
	
	public void setBottomText1(String resId, int colorId) {
		// colorId must be a color resource id, because it is resolved through
		// getResources().getColor. Text that fails the Validator check makes only this line
		// invisible and leaves the strip's visibility unchanged.
		if (Validator.isEffective(resId)) {
			bottomText1.setText(resId.trim());
			bottomText1.setTextColor(getResources().getColor(colorId));
			bottomTextLayout.setVisibility(View.VISIBLE);
		} else {
			bottomText1.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideTopLayout() {
		topTextLayout.setVisibility(View.GONE);
	}
	
	public void hideBottomLayout() {
		bottomTextLayout.setVisibility(View.GONE);
	}
	
	public void hideBottomText1() {
		bottomText1.setVisibility(View.GONE);
	}
	public void hideBottomText2() {
		bottomText2.setVisibility(View.GONE);
	}
	
	public void setBottomText2(String resId) {	//价格
		if (Validator.isEffective(resId)) {
			bottomText2.setText(resId.trim());
			bottomTextLayout.setVisibility(View.VISIBLE);
		} else {
			bottomText2.setVisibility(View.GONE);
		}
	}
	
	public void setBgByType( int resId ){
		// Only background type 5 on scale type 12 gets the framed item background with the
		// wcc_color_1 strip; every other case sets the gallery background on the image container
		// and a white strip.
		if( 5 == resId && 12 == scaleType ){
			layout.setBackgroundResource(R.drawable.bg_brandgalleryitem); 
			bottomTextLayout.setBackgroundResource(R.color.wcc_color_1);
		}else{
			setBgGalleryItem();
			bottomTextLayout.setBackgroundResource(R.color.white);
		}
	}
	
	public void setBgGalleryItem(){
		lLBrandImg.setBackgroundResource(R.drawable.bg_wccbrandgallery);
	}
	
	public void setBottomTextBg( int resid ){
		bottomTextLayout.setBackgroundResource(resid);
	}

}
