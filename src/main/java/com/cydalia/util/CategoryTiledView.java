/*
 * Shows one category as a title plus a flowing set of tiles, one per child node, and reports taps
 * through a two-argument callback. setCategoryNode fills the title and builds a tile for each
 * child except one named 全部. A title tap passes (node, null) and a tile tap passes (node, child).
 * The tile background comes from the value stored by setItemBackground, so that must be set before
 * setCategoryNode, while the listener is read at tap time and may be set at any point.
 */
package com.cydalia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;

import java.util.List;

public class CategoryTiledView extends LinearLayout{

	public interface CategoryTiledClickListener {
		public void onClick(CategoryNode node, CategoryNode selectedNode);
	}

	TextView titleView;
	ViewGroup tiledViewGroup;
	CategoryNode node;
	CategoryTiledClickListener listener;

	private LinearLayout  lLTitle;
	public CategoryTiledView(Context context) {
		super(context);
		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(R.layout.tileditemview, this, true);
		lLTitle = (LinearLayout) v.findViewById(R.id.lL_title);
		titleView = (TextView) v.findViewById(R.id.titleview);
		tiledViewGroup = (ViewGroup) v.findViewById(R.id.tiledcontainer);
	}

	/**
	 * Requires the inflated tiledcontainer to be a TiledLinearLayout, or the cast throws
	 * ClassCastException.
	 */
	public void setChildPaddingWidth(int px) {
		((TiledLinearLayout)tiledViewGroup).setChildPaddingWidth(px);
	}

	public void setChildPaddingHeight(int px) {
		((TiledLinearLayout)tiledViewGroup).setChildPaddingHeight(px);
	}

	/**
	 * Background resource for tiles; 0 until setItemBackground is called.
	 */
	private int bgItem;

	public void setItemBackground(int bgId) {
		bgItem = bgId;
	}

	//添加控件
	public void setCategoryNode(final CategoryNode node) {
		this.node = node;
		if(node != null) {
			titleView.setText(node.getName());
			lLTitle.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (listener != null) 
							listener.onClick(node, null);
					}	
				}
			);
			List<CategoryNode> children = node.getChildren();
			if(children != null) {
				for(final CategoryNode child : children) {
					//排除掉全部选项
					if ("全部".equals(child.getName())) {
						continue;
					}
					LinearLayout contentItem = new LinearLayout(getContext());
					contentItem.setGravity(Gravity.CENTER);
					contentItem.setBackgroundResource(bgItem); //背景
					
					TextView TvName = new TextView(getContext());//得到分类名称
					TvName.setTextColor(getResources().getColorStateList(R.color.wcccolor10towhite));
					// Lets the text colour state list follow the tile's pressed or selected state.
					TvName.setDuplicateParentStateEnabled(true);
					TvName.setTextSize(16);
					TvName.setPadding(15, 5, 15, 5);
					TvName.setText(child.getName());
					contentItem.addView(TvName);//加载得到的分类
					
					contentItem.setOnClickListener(new View.OnClickListener() {
				        
						@Override
						public void onClick(View v) {
							if (listener != null) 
								listener.onClick(node, child);
						}
			        });
					tiledViewGroup.addView(contentItem);
				}
			}
		}
	}
	
	public void setOnItemClickListener(
			CategoryTiledClickListener listener) {
		this.listener = listener;
	}
}
