/*
 * Builds a short toast from the toast_points layout that shows a "+N" points figure, placed either
 * at the screen center or at given top-left offsets. Each constructor runs init before findViews,
 * because findViews inflates with the stored context and attaches the view to the toast that init
 * created. The setters change that inflated layout and take effect when show is called.
 */
package com.cydalia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;

public class WccAddPointsToast {

	private final String TAG = "WccAddPointsToast";

	private Context context;
	private Toast toast;
	
	private View view;
	private LinearLayout layout;
	private TextView tvPoints,tvTitle;
	private WccImageView imgIcon;
	
	
	/**
	 * 获取当前Context中屏幕中央位置的增加的积分Toast
	 * @param context
	 * @param point
	 */
	public WccAddPointsToast(Context context,int point) {
		
		init(context);
		findViews();

		// With zero offsets and CENTER gravity, the toast sits in the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0 , 0);
		setPoints(point);
	}
	
	/**
	 * 获取当前Context中屏幕中指定坐标位置的增加的积分Toast
	 * @param context
	 * @param point 增加的积分
	 * @param x 指定X轴坐标
	 * @param y 指定Y轴坐标
	 */
	public WccAddPointsToast(Context context,int point,int x,int y) {

		init(context);
		findViews();
		
		// TOP|LEFT makes x and y offsets from the top-left corner.
		toast.setGravity(Gravity.TOP|Gravity.LEFT, x, y);
		setPoints(point);
	}
	
	private void init(Context context){
		this.context = context;
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	private void findViews(){
		// The layout is inflated without a parent, so the toast alone holds it.
		view = LayoutInflater.from(context).inflate(R.layout.toast_points, null);
		
		layout = (LinearLayout)view.findViewById(R.id.lLayout);
		tvPoints = (TextView)view.findViewById(R.id.tv_point);
		tvTitle = (TextView)view.findViewById(R.id.tv_title);
		imgIcon = (WccImageView)view.findViewById(R.id.img_icon);
		
		
		toast.setView(view);
	}
	/**
	 * 设置Toast显示积分数
	 * @param point
	 */
	public void setPoints(int point){
		// For example, 20 shows as "+20", while -5 shows as "+-5".
		tvPoints.setText("+"+point);
	}
	/**
	 * 设置Toast显示积分数值的颜色
	 * @param id 颜色值
	 */
	public void setPointsColor(int id){
		// setTextColor takes a color value here, not a resource id.
		tvPoints.setTextColor(id);
	}
	/**
	 * 设置Toast的背景
	 * @param id 背景资源id
	 */
	public void setLayoutBackGround(int id){
		layout.setBackgroundResource(id);
	}
	/**
	 * 设置Toast显示的图标
	 * @param id 图标资源id
	 */
	public void setImgIcon(int id){
		// The icon is applied as the view's background, and the view is then made visible.
		imgIcon.setBackgroundResource(id);
		imgIcon.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置Toast是否显示标题
	 * @param visible
	 */
	public void setTitleVisible(boolean visible){
		if(visible)
			tvTitle.setVisibility(View.VISIBLE);
		else
			tvTitle.setVisibility(View.GONE);
	}
	
	/**
	 * 显示Toast
	 */
	public void show(){
		toast.show();
	}
	
}
