/*
 * A compound view that shows a cart icon with a count badge, inflated from a layout into itself.
 * Both constructors run initData, findViews and setListeners in that order, because the click
 * listener needs the inflated frame. By default, a click on the frame opens the shopping list
 * activity; setListener replaces that. The other setters change the badge text, position and
 * padding, and the icon image.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.animation.Zoomable;
import com.cydalia.shopping.ShoppingExpandableListActivity;

public class WccShoppingCartView  extends LinearLayout{
	
	private static final String TAG = "WccShoppingCartView";
	
	private Context mcontext;
	
	private TextView tvNum;
	private WccImageView imgShoppingCart;
	
	private FrameLayout fLayout;
	
	public WccShoppingCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initData(context);
		findViews(context);
		setListeners(context);
	}
	
	public WccShoppingCartView(Context context) {
		super(context);
		
		initData(context);
		findViews(context);
		setListeners(context);
	}
	

	private void initData(Context context){
		mcontext = context;
	}
	
	private void findViews(Context context){
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		// attachToRoot is true, so the returned view is this layout itself and the lookups search
		// its new children.
		View layout = mInflater.inflate(R.layout.wccshoppingcart, this,true);
		
		fLayout = (FrameLayout)layout.findViewById(R.id.fL_shopping);
		tvNum  = (TextView)layout.findViewById(R.id.tv_num);
		imgShoppingCart = (WccImageView)layout.findViewById(R.id.img_shopping);
	}
	
	private void setListeners(Context context){
		
		fLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, ShoppingExpandableListActivity.class);
				mcontext.startActivity(intent);
			}
		});
	}
	
	/**
	 * A view holds one click listener, so this replaces the default one that opens the shopping
	 * list.
	 */
	public void setListener(OnClickListener Listener)
	{
		fLayout.setOnClickListener(Listener);
	}

	public void setNumber(String number){
		// The badge is hidden when Validator rejects the text or it is "0". Otherwise the zoom-in
		// animation restarts on each call, even with an unchanged number.
		if(!Validator.isEffective(number) || "0".equals(number))
			tvNum.setVisibility(View.GONE);
		else
		{
			tvNum.setText(number);
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setAnimation(Zoomable.makeZoomIn());
			tvNum.getAnimation().startNow();
		}
	}
	
	public void setImgShoppingCartVisibility(int imgVisibility){
		imgShoppingCart.setVisibility(imgVisibility);
	}
	
	public void setNumGravity(int gravity){
		// The cast requires tvNum's layout params to be FrameLayout.LayoutParams; any other type
		// throws ClassCastException.
		FrameLayout.LayoutParams mParams = (android.widget.FrameLayout.LayoutParams) tvNum.getLayoutParams();
		mParams.gravity = gravity;
		tvNum.setLayoutParams(mParams);
	}
	
	public void setNumPadding(int left, int top, int right, int bottom){
		tvNum.setPadding(left, top, right, bottom);
	}
	
	public void setImageResource(int id){
		imgShoppingCart.setImageResource(id);
	}
	

	public void setImageBackground(int resid) {
		imgShoppingCart.setBackgroundResource(resid);
	}

	/** Space around the cart icon: left and right, top and bottom. */
	public void setMargins(int horizontal, int vertical) {
		imgShoppingCart.setPadding(horizontal, vertical, horizontal, vertical);
	}
}
