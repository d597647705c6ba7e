/*
 * A compound button inflated from one layout: a clickable content area holding an optional clock
 * image, a remark text and an action text. After construction, callers style it by setting the
 * texts, the action padding, one of four colour types and the image visibility. Clicks and the
 * enabled state go to the content area rather than to this layout itself.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;

public class WccRemarkButton extends LinearLayout {

	private String TAG = "WccRemarkButton";

	private Context context;

	private LinearLayout lLContent;
	private LinearLayout lLRemark;

	private WccImageView imgClock;
	private TextView tvRemark;
	private TextView tvAction;

	public interface RemarkType {
		public static final int Blue30 = 1;
		public static final int Blue38 = 2;
		public static final int Orange30 = 3;
		public static final int Orange38 = 4;
	}

	public WccRemarkButton(Context context) {
		super(context);
		init(context);
	}

	public WccRemarkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		findViews(context);
	}

	private void findViews(Context context) {
		// Inflated with attachToRoot true, so the layout's children are added under this view and
		// the returned view is this one.
		View view = LayoutInflater.from(context).inflate(R.layout.wccremarkbutton,this, true);
		lLContent = (LinearLayout)view.findViewById(R.id.lL_content);
		lLRemark = (LinearLayout)view.findViewById(R.id.lL_remarkcontent);
		imgClock = (WccImageView)view.findViewById(R.id.img_clock);
		tvRemark = (TextView)view.findViewById(R.id.tv_remark);
		tvAction = (TextView)view.findViewById(R.id.tv_action);
	}

	/**
	 * @param content
	 * @param fontsizeDip
	 * @param colorId 颜色资源id
	 */
	public void setActionInfo(String content, int fontsizeDip, int colorId){
		// Empty or rejected content changes nothing, so the previous text, colour and size all
		// stay. The size goes through TextView.setTextSize(float), which reads it in scaled pixels
		// (sp).
		if(Validator.isEffective(content)){
			tvAction.setText(content);
			tvAction.setTextColor(context.getResources().getColor(colorId));
			tvAction.setTextSize(fontsizeDip);
		}
	}
	public void setRemarkInfo(String content, int fontsizeDip, int colorId){
		if(Validator.isEffective(content)){
			tvRemark.setText(content);
			tvRemark.setTextColor(context.getResources().getColor(colorId));
			tvRemark.setTextSize(fontsizeDip);
		}
	}

	public void setActionPadding(int leftDip, int topDip, int rightDip, int bottomDip){
		// Each value is converted from dp to pixels for the screen density and applied as padding
		// to the action text only.
		leftDip = HardWare.dip2px(context, leftDip);
		topDip = HardWare.dip2px(context, topDip);
		rightDip = HardWare.dip2px(context, rightDip);
		bottomDip = HardWare.dip2px(context, bottomDip);
		tvAction.setPadding(leftDip, topDip, rightDip, bottomDip);
	}
	
	public void setClickListener(View.OnClickListener l){
		// The listener goes on the content area, so a tap anywhere inside it triggers the
		// listener.
		lLContent.setOnClickListener(l);
	}
	
	/**
	 * Each type pairs a hollow border on the content area with a solid right-side background on
	 * the action text. Values other than the four RemarkType constants leave both backgrounds as
	 * they were.
	 */
	public void setType(int type){
		switch(type){
		case RemarkType.Blue30:
			lLContent.setBackgroundResource(R.drawable.btn_blue_hollow_nopadding);
			tvAction.setBackgroundResource(R.drawable.btn_blue30_solid_right);
			break;
		case RemarkType.Blue38:
			lLContent.setBackgroundResource(R.drawable.btn_blue_hollow_nopadding);
			tvAction.setBackgroundResource(R.drawable.btn_blue38_solid_right);
			break;
		case RemarkType.Orange30:
			lLContent.setBackgroundResource(R.drawable.btn_orange_hollow_nopadding);
			tvAction.setBackgroundResource(R.drawable.btn_orange30_solid_right);
			break;
		case RemarkType.Orange38:
			lLContent.setBackgroundResource(R.drawable.btn_orange_hollow_nopadding);
			tvAction.setBackgroundResource(R.drawable.btn_orange38_solid_right);
			break;
		default:
			break;
		}
	}
	
	public void setImageVisible(boolean imgShowable){
		if(imgShowable){
			imgClock.setVisibility(View.VISIBLE);
		}else{
			imgClock.setVisibility(View.GONE);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Forwarded to the content area because it, not this layout, receives the clicks.
		lLContent.setEnabled(enabled);
	}
}
