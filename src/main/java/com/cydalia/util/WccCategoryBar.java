/*
 * Shows a horizontal row of equal-width category items above a one-pixel divider. addCategoty
 * inflates each item, tags its clickable area and records the item view and its CategoryInfos in
 * two maps under the same tag. setItemTitle, setSelectedState, setItemCategory and getItemCategory
 * later find the item through that tag. A click on an item reaches a BarClickListener, which reads
 * the tag back from the clicked view and calls selectorCategory before onBarClick.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.R;

import java.util.HashMap;

public class WccCategoryBar extends LinearLayout {
	private String			TAG = "WccCategoryBar";
	private Context			context;
	private LinearLayout 	contentLayout;
	/**
	 * Also the index where the next item is inserted and the test for the first item, whose left
	 * divider is hidden.
	 */
	private int				categotys;													//一级导航条跳目，由于避免直接使用宽度，一直为等宽显示
	/**
	 * Keyed by the tag given to addCategoty; adding the same tag again replaces the entry, while
	 * the earlier item view stays in contentLayout.
	 */
	private HashMap<String, View>			hashMapView;								//填充的子view
	/**
	 * May hold null for a tag added without info; setItemCategory then creates the entry.
	 */
	private HashMap<String, CategoryInfos>	hashMapCategoryInfo;						//每项的分类信息
	
	/**
	 * Direction values for setSelectedState; with any other value a selected item keeps its
	 * triangle images as they were.
	 */
	public interface DirectionType{
		public static final int None = 0;
		public static final	int Up   = 1;
		public static final int Down = 2;
	}
	
	/**
	 * Two-level category ids and names, all starting as empty strings rather than null.
	 */
	public static class CategoryInfos{
		public String firstId  = "", secondId = ""; 
		public String firstName = "", secondName = "";
	}
	/**
	 * Inner class, so it is created against a bar instance; the view tag must be a String or the
	 * cast throws.
	 */
	public abstract class BarClickListener implements OnClickListener{
		/**
		 * Final so that every click first passes the item tag to selectorCategory and only then
		 * calls onBarClick.
		 */
		public final void onClick(View v) {
			String tag = (String) v.getTag();
			selectorCategory(tag);
			onBarClick(v);
		}  
		public abstract void onBarClick(View v);
		public abstract void selectorCategory(String tag);
	}  

	public WccCategoryBar(Context context) {
		super(context);
		initData(context);
	}

	public WccCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	/**
	 * Builds the fixed frame before any item exists: contentLayout is added first and the divider
	 * second, so the divider sits under the items.
	 */
	private void initData(Context context)
	{
		this.context = context;
		
		categotys = 0;
		hashMapView = new HashMap<String, View>();
		hashMapCategoryInfo = new HashMap<String, CategoryInfos>();
	
		//根布局
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(context.getResources().getColor(R.color.white));

		//控制容器
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(contentLayout, lp);
		
		//分隔线
		View divideLine = new View(context);
		divideLine.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));	
		// Height is in pixels, so the divider is one pixel tall on every screen density.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		this.addView(divideLine, lp1);
	}
	
	/**
	 * 添加category项目
	 * @param tag      对应的标志
	 * @param categoryInfo   分类信息，firstName为显示名称
	 * @param textColor	    显示文字颜色
	 * @param imageId	    右侧显示图片，-2显示右侧状态区，-1不显示
	 * @param listener	    监听器
	 */
	public void addCategoty(String tag, CategoryInfos categoryInfo, int textColor, int imageId, BarClickListener listener)
	{
		int pos = categotys;
		
		//填充项目区域
		View view = LayoutInflater.from(context).inflate(R.layout.wcccategotybar, this, false);
		
		//界面控制
		RelativeLayout rLContent = (RelativeLayout) view.findViewById(R.id.rL_content);
		TextView tvContent   	 = (TextView) view.findViewById(R.id.tv_content);
		WccImageView imgView     = (WccImageView) view.findViewById(R.id.img_right);
		View divideLineLeft		 = view.findViewById(R.id.divideline_left);
		LinearLayout lLRight	 = (LinearLayout)view.findViewById(R.id.lL_right);
				
		//显示文字	                      
		tvContent.setTextColor(this.getResources().getColorStateList(textColor));
		// With null info the text from the layout stays, and null is still stored under the tag.
		if(categoryInfo != null)
		{
			tvContent.setText(categoryInfo.firstName);
		}
		
		//右侧图片
		if(-2 == imageId)//显示右侧状态区
		{
			imgView.setVisibility(View.GONE);
			lLRight.setVisibility(View.VISIBLE);
		}
		else if(-1 == imageId)//不显示
		{
			imgView.setVisibility(View.GONE);
			lLRight.setVisibility(View.GONE);
		}
		else
		{
			imgView.setImageResource(imageId);
			imgView.setVisibility(View.VISIBLE);
			lLRight.setVisibility(View.GONE);
		}

		// BarClickListener reads this tag back from the clicked view, so it must match the map
		// key.
		rLContent.setTag(tag);
		rLContent.setOnClickListener(listener);
					
		//添加view
		//均分
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		layout.weight = 1;
		view.setLayoutParams(layout);
		
		// INVISIBLE rather than GONE keeps the first item's divider space, so all items keep the
		// same width.
		if(pos == 0)
			divideLineLeft.setVisibility(View.INVISIBLE);
		else
			divideLineLeft.setVisibility(View.VISIBLE);
		// pos equals the number of items already added, so each new item lands at the right end.
		contentLayout.addView(view, pos);							//在某一个特定的位置插入对应的view
		
		hashMapView.put(tag, view);
		hashMapCategoryInfo.put(tag, categoryInfo);
		categotys++;
	}
	
	/**
	 * 设置标题
	 * @param tag
	 * @param title
	 */
	public void setItemTitle(String tag, String title)
	{
		// Expects a tag already added by addCategoty; the view found under it is used directly.
		View view = hashMapView.get(tag);
		TextView tvContent   = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText(title);
	}
	
	/**
	 * 设置项目选择状态
	 * @param tag
	 * @param isSelected
	 * @param direction
	 */
	public void setSelectedState(String tag, boolean isSelected, int direction)
	{
		// Selected items get the blue up arrow, color wcc_color_4 and triangles per direction;
		// unselected items get the gray down arrow, wcc_color_10 and both triangles in their
		// normal state.
		View view = hashMapView.get(tag);
		
		//界面控制
		WccImageView 	imgView  = (WccImageView) view.findViewById(R.id.img_right);
		TextView 		tvContent   = (TextView) view.findViewById(R.id.tv_content);
		WccImageView 	imgUp   = (WccImageView) view.findViewById(R.id.img_up);
		WccImageView 	imgDown = (WccImageView) view.findViewById(R.id.img_down);
		
		// ViewGroup passes the selected state on to its children, so selector drawables inside the
		// item follow it.
		view.setSelected(isSelected);  
		if(isSelected)
		{
			imgView.setImageResource(R.drawable.icon_arrow_blue_up);
			tvContent.setTextColor(this.getResources().getColor(R.color.wcc_color_4));
			
			if(direction == DirectionType.None)
			{
				imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
				imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);		
			}
			else if(direction == DirectionType.Up)
			{
				imgUp.setImageResource(R.drawable.icon_triangle_gray_up_sel);
				imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);		
			}
			else if(direction == DirectionType.Down)
			{
				imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
				imgDown.setImageResource(R.drawable.icon_triangle_gray_down_sel);		
			}
		}
		else
		{
			imgView.setImageResource(R.drawable.icon_arrow_gray_down);
			tvContent.setTextColor(this.getResources().getColor(R.color.wcc_color_10));
			imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
			imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);		
		}
	}
	
	/**
	 * 设置数据item
	 * @param tag
	 * @param firstName
	 * @param firstId
	 * @param secondName
	 * @param secondId
	 */
	public void setItemCategory(String tag, String firstName, String firstId, String secondName, String secondId)
	{
		// Only values that Validator.isEffective accepts overwrite the stored ones, so passing an
		// empty value keeps the earlier id or name.
		CategoryInfos informaction = hashMapCategoryInfo.get(tag);
		if(informaction == null) hashMapCategoryInfo.put(tag, informaction = new CategoryInfos());
		if(Validator.isEffective(firstName)) informaction.firstName = firstName;
		if(Validator.isEffective(firstId)) informaction.firstId = firstId;
		if(Validator.isEffective(secondName)) informaction.secondName = secondName;
		if(Validator.isEffective(secondId)) informaction.secondId = secondId;
		
		//只有二级栏目存在时显示二级栏目
		if(Validator.isEffective(secondName))
		{
			setItemTitle(tag, secondName);
		}
		else if(Validator.isEffective(firstName))
		{
			setItemTitle(tag, firstName);
		}
	}
	
	/**
	 * 获取数据
	 * @param tag
	 */
	public CategoryInfos getItemCategory(String tag)
	{
		// Returns null for a tag never added or one added with null info.
		return hashMapCategoryInfo != null ? hashMapCategoryInfo.get(tag) : null;
	}
}
