/*
 * Feeds an ExpandableListView from a flat list of group objects, each read as an ExpandableInfo
 * whose child list supplies the rows beneath it. Row views and their holders come from
 * ViewHolderFactory, keyed by expandableHolderType. Each holder's setInfo binds the data and
 * receives the Handler and ImagesNotifyer given at construction. For the ShoppingCart holder type,
 * one group view per position is built once and kept in groupViews instead of being recycled, and
 * getChildView hands the matching group view to each child holder. Flags changed through the
 * setters are read on each bind.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于显示二级列表数据的ListAdapter
 *
 */
public class WccExpandableListAdapter extends BaseExpandableListAdapter {

	
	private String TAG = "WccExpandableListAdapter";

	/**
	 * Each element must be an ExpandableInfo, because getChildrenCount and getGroupView cast
	 * getGroup's result to it; getChildrenCount has no try block, so a different type throws
	 * ClassCastException there.
	 */
	protected List<Object> data;
	protected LayoutInflater inflater;
	private ExpandableListView listView;
	ViewHolderFactory factory;
	Handler invoker;
	ImagesNotifyer notifyer;
	/**
	 * Chooses the layouts and holder classes the factory creates, and is compared with
	 * ShoppingCart to switch getGroupView to per-position cached views.
	 */
	int expandableHolderType;
	boolean showImage;
	/**
	 * -1 means no custom arrow; getGroupView draws holder.imgIndicator only when both ids differ
	 * from -1.
	 */
	int indicatorExpandingResId = -1;
	int indicatorUnExpandingResId = -1;
	boolean showcheckbox = true;
	/**
	 * When false, getGroupView removes the list's built-in group indicator even though no custom
	 * arrow is drawn.
	 */
	private boolean isShowIndicator = true;

	/**
	 * Used only for holder type 1. It is built on the first getGroupView and grown whenever the
	 * group count rises, and setData and clearData do not clear it.
	 */
	private List<View> groupViews;
	private Context context;
	/**
	 * Given to each newly created child holder through setBoolArg; only the constructor with the
	 * ar parameter sets it, so it is false otherwise.
	 */
	private boolean bArg;

	/**
	 * 
	 * @param ListView 要显示二级列表的控件
	 * @param Inflater ListAdapter的布局渲染器
	 * @param Invoker 消息通知者，用于取图后的消息传递。
	 * @param Notifyer 图片缓存管理器，
	 * 		每个的WccExpandableListAdapter的实例，都要使用同一个实例去进行取图的处理。
	 * @param ExpandableHolderType 二级列表类型  
	 * @param isShowImage 是否显示图片
	 */
	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage){
	
		// This constructor leaves context null, so the factory receives a null Context, and leaves
		// both indicator ids at -1.
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;

		factory = new ViewHolderFactory();
	}

	/**
	 * 用于显示二级列表数据的ListAdapter
	 * 
	 * @param ListView 要显示二级列表的控件
	 * @param Inflater ListAdapter的布局渲染器
	 * @param Invoker 消息通知者，用于取图后的消息传递
	 * @param Notifyer 图片缓存管理器，
	 * 		每个的WccExpandableListAdapter的实例，都要使用同一个实例去进行取图的处理。
	 * @param ExpandableHolderType 二级列表类型  
	 * @param isShowImage 是否显示图片
	 * @param indicatorExpandingResId 指示箭头展开的样式资源文件ID
	 * @param indicatorUnExpandingResId 指示箭头折叠起来的样式资源文件ID
	 */

	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,
			int indicatorExpandingResId, int indicatorUnExpandingResId){
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;

		factory = new ViewHolderFactory();
	}

	/**
	 * 用于显示二级列表数据的ListAdapter
	 * 
	 * @param ListView 要显示二级列表的控件
	 * @param Inflater ListAdapter的布局渲染器
	 * @param Invoker 消息通知者，用于取图后的消息传递
	 * @param Notifyer 图片缓存管理器，
	 * 		每个的WccExpandableListAdapter的实例，都要使用同一个实例去进行取图的处理。
	 * @param ExpandableHolderType 二级列表类型  
	 * @param isShowImage 是否显示图片
	 * @param indicatorExpandingResId 指示箭头展开的样式资源文件ID
	 * @param indicatorUnExpandingResId 指示箭头折叠起来的样式资源文件ID
	 * @param con 上下文
	 */
	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,
			int indicatorExpandingResId, int indicatorUnExpandingResId,Context con){
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;

		factory = new ViewHolderFactory();
		this.context = con;
	}
	
	/**
	 * 用于显示二级列表数据的ListAdapter
	 * 
	 * @param ListView 要显示二级列表的控件
	 * @param Inflater ListAdapter的布局渲染器
	 * @param Invoker 消息通知者，用于取图后的消息传递
	 * @param Notifyer 图片缓存管理器，
	 * 		每个的WccExpandableListAdapter的实例，都要使用同一个实例去进行取图的处理。
	 * @param ExpandableHolderType 二级列表类型  
	 * @param isShowImage 是否显示图片
	 * @param indicatorExpandingResId 指示箭头展开的样式资源文件ID
	 * @param indicatorUnExpandingResId 指示箭头折叠起来的样式资源文件ID
	 * @param ar 综合设置拿到进来的值
	 * @param con 上下文
	 */
	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,
			int indicatorExpandingResId, int indicatorUnExpandingResId,boolean ar,Context con){
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;

		factory = new ViewHolderFactory();
		this.bArg = ar;
		this.context = con;
	}
	
	/**
	 * Same as the first constructor, except that it also keeps a Context, which is passed to the
	 * factory when holders are built.
	 */
	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,Context con){
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;

		factory = new ViewHolderFactory();
		this.context = con;
	}
	
	/**
	 * 用于显示二级列表数据的ListAdapter
	 * 
	 * @param ListView 要显示二级列表的控件
	 * @param Inflater ListAdapter的布局渲染器
	 * @param Invoker 消息通知者，用于取图后的消息传递
	 * @param Notifyer 图片缓存管理器，
	 * 		每个的WccExpandableListAdapter的实例，都要使用同一个实例去进行取图的处理。
	 * @param ExpandableHolderType 二级列表类型  
	 * @param isShowImage 是否显示图片
	 * @param isshowindicator 是否显示indicator
	 * @param con 上下文
	 */
	public WccExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater,
			Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,
			 boolean isshowindicator,Context con){
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.isShowIndicator = isshowindicator;

		factory = new ViewHolderFactory();
		this.context = con;
	}
	/**
	 * 是否显示checkbox
	 * @param showcheckbox
	 */
	public void setIsShowCheckbox(boolean showcheckbox){
		// Read in every getGroupView and getChildView call, so only rows bound after this call
		// show the new setting.
		this.showcheckbox =  showcheckbox;
	}

	
	/**
	 * 是否显示图片
	 * 有些业务数据需要动态地控制图片是否显示
	 * 
	 * @param isShowImage 是否显示图片
	 * 
	 */
	public void setIsShowImage(boolean isShowImage){
		// Like the checkbox flag, it affects holders created and bound after the change; rows
		// already on screen keep their state until they are bound again.
		this.showImage = isShowImage;
	}


	/**
	 * 设置数据源
	 * 
	 * @param Data 要添加的数据源
	 * 
	 */
	public void setData(List<?> Data){

		// The existing list is emptied in place and reused rather than replaced, so a null Data
		// leaves the adapter with zero groups.
		clearData();

		if(Data != null){
			if(data == null){
				data = new ArrayList<Object>();
			}

			// Copies the elements through toArray, so later changes to the caller's list do not
			// reach the adapter; this method does not notify the list, so the caller must trigger
			// a refresh.
			data.addAll(Arrays.asList(Data.toArray()));

		}
	}

	/**
	 * 清空数据源
	 * 
	 */
	public void clearData(){
		if(data != null){
			data.clear();
		}
	}

	public int getGroupCount() {
		return (data == null || data.size()==0)? 0: data.size();
	}
	/**
	 * Returns 0 when the group position is out of range, the group has no child list, or the list
	 * is empty.
	 */
	public int getChildrenCount(int groupPosition) {
		int nSize = 0;

		ExpandableInfo exInfo = (ExpandableInfo) getGroup(groupPosition);
		if(exInfo != null){
			List<Object> objList = exInfo.getChildInfos();
			if(objList != null && objList.size() != 0){
				nSize = objList.size();
			}
		}

		return nSize;
	}
	public Object getGroup(int groupPosition) {

		// Out-of-range positions give null instead of throwing, which lets getChildrenCount and
		// getChild treat a missing group as having no children.
		return (groupPosition >= 0 && groupPosition < getGroupCount())? data.get(groupPosition): null;
	}
	public Object getChild(int groupPosition, int childPosition) {

		Object object = null;
		ExpandableInfo exInfo = (ExpandableInfo) getGroup(groupPosition);
		if(exInfo != null){
			List<Object> childList = exInfo.getChildInfos();
			if(childList != null && childList.size() != 0){
				if(childPosition >= 0 && childPosition < childList.size()){
					object = childList.get(childPosition);
				}
			}
		}

		return object;
	}
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * Only the child position is returned, so children in different groups share ids, e.g. (0,2)
	 * and (3,2) both give 2; hasStableIds returns false to match.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 用于获取父列表的数据，此处是为了加载父列表的item
	 * 
	 * @param groupPosition 父列表Item的索引位置
	 * @param isExpanded 当前父列表Item是否已展开
	 * @param convertView 该参数用于当前要展现的某个具体的Item对象。
	 * @param parent 要用于展现Item的列表
	 * @return  某个具体的Item对象
	 * 
	 */
	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = null;

		WccExpandableGroupViewHolder holder = null;
		// Returning null for a missing group avoids a lookup past the end of data when the list
		// asks for a stale position.
		if(data == null || groupPosition < 0 || groupPosition >= data.size()){
			return null;
		}else{

			// In this mode convertView is ignored, so each group position always gets back the
			// same view object.
			if(WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart == expandableHolderType){
				// Grows the cache up to the current group count: with 3 cached views and 5 groups,
				// the loop builds views for positions 3 and 4. The cache never shrinks, so after
				// setData with fewer groups the extra views stay unused.
				if(factory != null && (groupViews == null || groupViews.size() < getGroupCount())){
					if(groupViews == null){
						groupViews = new ArrayList<View>();
					}
			        int myCunt = getGroupCount();

					View itemView = null;
			        for (int i = groupViews.size(); i < myCunt; i++) {
			        	
						itemView = factory.createConvertExpandableGroupView(inflater, expandableHolderType);
						holder = factory.createExpandableGroupHolder(itemView, expandableHolderType, showImage,context);

						if(itemView != null){
							itemView.setTag(holder);
						}
				
						groupViews.add(itemView);
			        }
				}
				
				convertView = groupViews.get(groupPosition);
				// The holder comes from the tag set when this position's view was first created;
				// setInfo below rebinds it to the current data.
				holder = (WccExpandableGroupViewHolder)convertView.getTag();
				
				
			}else{
				
				// Normal recycling path: the view and holder are built once, then later calls
				// reuse the holder stored in the view's tag.
				if(convertView == null && factory != null){
					convertView = factory.createConvertExpandableGroupView(inflater, expandableHolderType);
					holder = factory.createExpandableGroupHolder(convertView, expandableHolderType, showImage,context);

					if(convertView != null){
						convertView.setTag(holder);
					}
				}else{
					holder = (WccExpandableGroupViewHolder)convertView.getTag();
				}
				
			}
			
			if(holder != null){
				if(listView != null){
					if (isShowIndicator==true){
						// The built-in indicator is removed so that only the holder's arrow shows.
						// The image is chosen from listView.isGroupExpanded rather than the
						// isExpanded argument.
						if(indicatorExpandingResId != -1 && indicatorUnExpandingResId != -1 && listView != null && holder.imgIndicator != null){
							listView.setGroupIndicator(null);
							holder.imgIndicator.setVisibility(View.VISIBLE);
							if(listView.isGroupExpanded(groupPosition)){
								holder.imgIndicator.setImageResource(indicatorExpandingResId);
							}else{
								holder.imgIndicator.setImageResource(indicatorUnExpandingResId);
							}
							
						}
					}else{
						listView.setGroupIndicator(null);
					}
				}

				// setInfo also gets the whole group list and the flags. Any exception, including a
				// ClassCastException from the cast, is printed, and the view is still returned,
				// possibly showing the data it was last bound to.
				try{
					holder.setInfo((ExpandableInfo)getGroup(groupPosition), groupPosition, invoker, notifyer, showImage,showcheckbox,isExpanded,data);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			view = convertView;
		}

		return view;
	}

	/**
	 * 用于获取子列表的数据，此处是为了加载子列表的item
	 * 
	 * @param groupPosition 子列表所属的父列表对应的索引位置
	 * @param childPosition 子列表的项在自己所属的列表中对应的索引位置
	 * @param isLastChild 当前要加载的item是否是子列表中的最后一个
	 * @param convertView 该参数用于当前要展现的某个具体的子Item对象。
	 * @param parent 要用于展现Item的列表
	 * @return  某个具体的Item对象
	 * 
	 */

	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		WccExpandableChildViewHolder holder = null;

		if(data == null || (groupPosition < 0) ||(groupPosition >= data.size()) ){
			return null;
		}else{

			if(convertView == null && factory != null){
				convertView = factory.createConvertExpandableChildView(inflater, expandableHolderType);
				holder = factory.createExpandableChildHolder(convertView, expandableHolderType, showImage,context);

				// bArg is applied only when a holder is created; recycled holders keep the value
				// they were given then.
				holder.setBoolArg(bArg);
				if(convertView != null){
					convertView.setTag(holder);
				}
			}else{
				holder = (WccExpandableChildViewHolder)convertView.getTag();
			}

			if(holder != null){
				View groupview = null;
				try{
					// A group view is found only in ShoppingCart mode after getGroupView has built
					// that position; for other types the child holder receives null.
					if(groupViews!=null && groupViews.size()>groupPosition){
						 groupview = groupViews.get(groupPosition);
					}
					
					// Children must be ImageAble; a failed cast or bind is printed and the
					// recycled view is returned as it stands.
					holder.setInfo((ImageAble)getChild(groupPosition, childPosition), groupPosition,childPosition, invoker, notifyer, showImage,showcheckbox,groupview,data);
				}catch(Exception e){

					e.printStackTrace();
				}
			}

			view = convertView;
		}


		return view;
	}

	/**
	 * Every child row is selectable regardless of type or data.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
