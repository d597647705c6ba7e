/*
 * Shows the order being confirmed as an expandable list: each group is a store with its total
 * price and item count, and each child is an item with image, price, category, quantity and
 * subtotal. The last child of each group also carries a message box. onCreate takes the sheet from
 * the host activity and reads the store list from it. onCreateView inflates the list, and
 * showListContent binds the adapter, tells the host activity which case applies and expands every
 * group. Images load asynchronously: ImageListener posts the item's toString key to the fragment's
 * handler, which refreshes the registered view and redraws the list.
 */
package com.cydalia.shopping;

import android.app.Activity;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableListview;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;

import java.util.List;

public class ShoppingOrderExpandableFragment extends BaseFragment
{
	private final					String										TAG							= "ShoppingOrderExpandableFragment";
	private Context												mContext;
	/**
	 * Set in onCreateView; showListContent, expandAll and the group views all use it, so they must
	 * not run before the layout is inflated.
	 */
	private WccExpandableListview					list_selected_pearls;
	/**
	 * Created by the first showListContent call and reused on later calls; the handler also
	 * redraws through it.
	 */
	private ExpandableListViewaAdapter							adapter;
	private ImagesNotifyer										imagesnotifyer;
	private Handler												handler;

	/**
	 * Taken from the host activity in onCreate; when it is null the store list stays null, the
	 * list stays empty and group totals are not set.
	 */
	private ShoppingSheet										shoppingsheet				= null;

	/**
	 * One entry per store; handed to the adapter as an array, so the adapter sees the list as it
	 * was at the last showListContent call.
	 */
	private List<ExpandablePurchaseSheet> storePurchasAbleDataList	= null;

	/**
	 * Shared by every message box: the length warning shows once, then stays off until some box's
	 * text drops back to 99 characters or fewer.
	 */
	private boolean												needwarning					= true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		imagesnotifyer = new ImagesNotifyer();
		// The cast requires the host activity to be a CommonShoppingOrderConfirmActivity; any
		// other activity throws ClassCastException here.
		shoppingsheet = ((CommonShoppingOrderConfirmActivity)mContext).getShoppingSheet();
		// Created in onCreate, so it runs on the main thread; image updates posted from loaders
		// are handled here, with the message object being the key that putTag registered in
		// getChildView.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					switch (msg.what)
					{
						case MessageConstant.ImageChanged:
							imagesnotifyer.UpdateView((String) msg.obj);
							// Redraws the rows after the notifier has updated the view registered
							// for that key.
							adapter.notifyDataSetChanged();
							break;
					}
				}
				catch (Exception e)
				{
				}
				super.handleMessage(msg);
			}
		};
		if (shoppingsheet != null)
		{
			storePurchasAbleDataList = shoppingsheet.getCates();
		}	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container the fragment has no UI, the list field stays null and showListContent
		// is not reached.
		if (container == null) return null;
		
		View fragview = inflater.inflate(R.layout.shoppingorder_expandable_fragment, container, false);  
	    list_selected_pearls = (WccExpandableListview) fragview.findViewById(R.id.list_selected_pearls);
	    
	    // Runs only after list_selected_pearls is found, since binding and expanding need that
	    // view.
	    showListContent();
	    
	    return fragview;
	}

		
	/**
	 * Does nothing when there is no store list. Otherwise builds the adapter on first use, sends
	 * the host activity code 6 or 5 depending on hasSinglePurchasableInfo, hands over a fresh
	 * array of the stores and expands every group.
	 */
	private void showListContent()
	{											
		if (storePurchasAbleDataList != null) {
			if (adapter == null)
			{
				adapter = new ExpandableListViewaAdapter(getActivity());
				list_selected_pearls.setAdapter(adapter);
		        list_selected_pearls.setChildDivider(mContext.getResources().getDrawable(R.color.list_divider_color));
		        list_selected_pearls.setDivider(mContext.getResources().getDrawable(R.color.list_divider_color));
		        // Both the group and child dividers use the same colour resource, drawn 1 pixel
		        // high.
		        list_selected_pearls.setDividerHeight(1);
			}
			
			if (hasSinglePurchasableInfo(storePurchasAbleDataList))
			{
				HardWare.sendMessage(((CommonShoppingOrderConfirmActivity)getActivity()).getHandler(), 6);
			}
			else
			{
				HardWare.sendMessage(((CommonShoppingOrderConfirmActivity)getActivity()).getHandler(), 5);
			}		
			// setData only replaces the array reference; the notifyDataSetChanged call is what
			// makes the list redraw.
			adapter.setData(storePurchasAbleDataList.toArray());
			adapter.notifyDataSetChanged();	
			// Must follow the data update, so that every group exists in the adapter when
			// expandGroup is called.
			expandAll();
		}
	}
	
	/**
	 * True when the list holds at most one store and no store has more than one item. No stores
	 * gives true, one store with one item gives true, one store with two items gives false, and
	 * two stores give false without any item being checked.
	 */
	private boolean hasSinglePurchasableInfo(List<ExpandablePurchaseSheet> storePurchasAbleDataList)
	{
		boolean isSinglepearl = false;
		int nStoreSize = storePurchasAbleDataList.size();
		if(nStoreSize <= 1)
		{
			isSinglepearl = true;
			for(int i = 0; i < nStoreSize; i++)
			{
				ExpandablePurchaseSheet  store = storePurchasAbleDataList.get(i);
				List<PurchasAble> listPurchaseInfos = store.getPurchasAbles();
				if(listPurchaseInfos.size() > 1)
				{
					isSinglepearl = false;
					break;
				}
			}
		}
		return isSinglepearl;
	}
		
	/**
	 * Expands groups 0 to size-1 of the current store list; with a null list nothing is expanded.
	 */
	private void expandAll()
	{
		if (storePurchasAbleDataList != null)
		{
			int nGroupsize = storePurchasAbleDataList.size();
			for (int i = 0; i < nGroupsize; i++)
			{
				list_selected_pearls.expandGroup(i);
			}	
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases whatever the notifier holds for the views registered through putTag.
		if (imagesnotifyer != null)
			imagesnotifyer.Clear();
	}
		
	/**
	 * Serves groups and children from the data array; every getter checks bounds and returns 0 or
	 * null outside them, and the two view methods return null when their item is missing.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter
	{
		Object[]											data;
		LayoutInflater										inflater;
		Activity											activity;
		/**
		 * Holder of the group row bound most recently; each getGroupView call overwrites it.
		 */
		ShoppingOrderListGroupHolder											holderstore = null;
		
		public void setData(Object[] data)
		{
			this.data = data;
		}

		public ExpandableListViewaAdapter(Activity act)
		{
			activity = act;
			inflater = LayoutInflater.from(act);
		}

		@Override
		public int getGroupCount()
		{
			if (data == null || data.length == 0)
				return 0;
			else
				return data.length;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			if (data == null || data.length == 0 || groupPosition < 0 || groupPosition >= data.length)
				return 0;
			// Each group element is cast to ExpandablePurchaseSheet; a null item list counts as no
			// children.
			List<PurchasAble> listPurchaseInfos = ((ExpandablePurchaseSheet) data[groupPosition]).getPurchasAbles();
			if (listPurchaseInfos == null || listPurchaseInfos.size() == 0)
				return 0;
			else
				return listPurchaseInfos.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			if (data == null || data.length == 0 || groupPosition < 0 || groupPosition >= data.length)
				return null;
			else
				return data[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			if (data == null || data.length == 0 || groupPosition >= data.length || groupPosition < 0)
				return null;
			List<PurchasAble> listPurchaseInfos = ((ExpandablePurchaseSheet) data[groupPosition]).getPurchasAbles();
			if (listPurchaseInfos == null || listPurchaseInfos.size() == 0 || childPosition < 0 || childPosition >= listPurchaseInfos.size())
				return null;
			else
				return listPurchaseInfos.get(childPosition);
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so an id only stands for a position,
		 * not for a particular item.
		 */
		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// Casts to StorePurchasAbleSheet, so a group element must be of that type for its row
			// to be drawn.
			StorePurchasAbleSheet StoreInfo = (StorePurchasAbleSheet) getGroup(groupPosition);
			if (StoreInfo == null)
			{
				return null;
			}
			// Inflates and caches the row's widgets on first use; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.shoppingorder_expandlist_group, null);
				holderstore = new ShoppingOrderListGroupHolder();
				holderstore.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				holderstore.tv_totalprice = (TextView) convertView.findViewById(R.id.tv_totalprice);
				holderstore.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holderstore.img_indicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
				convertView.setTag(holderstore);
			}
			else
			{
				holderstore = (ShoppingOrderListGroupHolder) convertView.getTag();
			}
			//设置分组图片的箭头指向
			if (list_selected_pearls != null && holderstore.img_indicator != null)
			{
				// Hides the list's built-in indicator so only the row's own arrow shows; the arrow
				// points down when the group is expanded and up when it is collapsed.
				list_selected_pearls.setGroupIndicator(null);
				holderstore.img_indicator.setVisibility(View.VISIBLE);
				if (list_selected_pearls.isGroupExpanded(groupPosition))
				{
					holderstore.img_indicator.setImageResource(R.drawable.icon_arrow_gray_down);
				}
				else
				{
					holderstore.img_indicator.setImageResource(R.drawable.icon_arrow_gray_up);
				}
			}
			
			// The total is set only while a sheet exists, and the currency symbol is looked up
			// with a null id.
			if (shoppingsheet != null)
				holderstore.tv_totalprice.setText(DataConverter.getCurrencySymbolById(null) + DataConverter.PriceDecimalFormat(StoreInfo.getTotalPricesInOneStore() + ""));
			holderstore.tv_num.setText(StoreInfo.getPearlsCount()+"");

			holderstore.tv_store_name.setText(StoreInfo.getTitle());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Returns null for an out-of-range child or a null item, so no row is built for it.
			final PurchasAble purchaseinfo = (PurchasAble) getChild(groupPosition, childPosition);
			if (purchaseinfo == null)
				return null;
			
			ShoppingOrderListChildHolder holder = null;

			if (convertView == null)
			{
				// First use of this row view: inflate it, look up the widgets and build the row's
				// text watcher, all kept in the holder stored in the tag.
				convertView = inflater.inflate(R.layout.shoppingorder_common_commodity, null);

				holder = new ShoppingOrderListChildHolder();
				holder.imageView = (WccImageView) convertView.findViewById(R.id.wccimg_commodity);
				HardWare.setViewLayoutParams(holder.imageView, 0.203125, 1.0);
				holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodityname);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_singleprice);
				holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_cateogry);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvAmountPrice = (TextView) convertView.findViewById(R.id.tv_amountprice);
				holder.editMessage = (EditText) convertView.findViewById(R.id.edit_message);
				holder.lLEditMessage = (LinearLayout) convertView.findViewById(R.id.lL_editmessage);
				// Final copy of the holder so the anonymous watcher can reach its EditText and
				// itself.
				final ShoppingOrderListChildHolder holder1 = holder;
				holder.watcher = new TextWatcher()
				{
					// str_text holds the latest text passed to beforeTextChanged or onTextChanged;
					// start and end take the selection when afterTextChanged runs.
					CharSequence 		str_text						= "";
					int 				start 							= 0;
					int 				end 							= 0;
					// One AppraisalInfo per watcher, reused for every edit and stored on the same
					// store each time.
					AppraisalInfo 		appraisalInfo 					= new AppraisalInfo();
					// The group is read once, when the watcher is built, using the groupPosition
					// of that first bind.
					StorePurchasAbleSheet		store 							= (StorePurchasAbleSheet) getGroup(groupPosition);

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						str_text = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						str_text = s;
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						start = holder1.editMessage.getSelectionStart();
						end = holder1.editMessage.getSelectionEnd();

						int maxlen = 100;

						// Detaches the watcher so that the delete and setText below do not call
						// afterTextChanged again; it is re-attached after the try block, even when
						// an exception is caught.
						holder1.editMessage.removeTextChangedListener(holder1.watcher);
						try
						{
							// Trimming starts at 101 characters. For example, with 101 characters
							// and the cursor at 101, the character at 100 is deleted and the
							// cursor moves to 100. Text of up to 100 characters is saved as it is.
							if (str_text.length() >= maxlen + 1 )
							{
								if(needwarning)
								{
									Toast.makeText(mContext,"最多可输入100字!",Toast.LENGTH_SHORT).show();
									needwarning = false;
								}

								int excess = str_text.length() - maxlen;
								((Editable) str_text).delete(start - excess, end);
								start = start - excess;
								// Keeps the cursor within the 100-character limit before it is set
								// on the box.
								if (start > maxlen)
								{
									start = maxlen;
								}
								holder1.editMessage.setText(str_text);
								holder1.editMessage.setSelection(start);
								appraisalInfo.setAppraisalContent(str_text.toString());
							}
							else
							{
								appraisalInfo.setAppraisalContent(s.toString());
								// At exactly 100 characters the text is saved but the warning
								// stays off; it comes back only at 99 characters or fewer.
								if(str_text.length() <= maxlen -1)
									needwarning = true;
							}
							// The trimmed or unchanged text is written to the store sheet on every
							// edit.
							store.setAppraisal(appraisalInfo);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						holder1.editMessage.addTextChangedListener(holder1.watcher);
					}
				};	
				convertView.setTag(holder);
			}
			else
			{
				holder = (ShoppingOrderListChildHolder) convertView.getTag();
			}
			holder.tvNum.setVisibility(View.VISIBLE);
			// The message box shows only under the last child of a group: getChildId returns the
			// child position, so with three items only child 2 shows it.
			if (getChildId(groupPosition, childPosition) == getChildrenCount(groupPosition) - 1)
			{
				holder.lLEditMessage.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.lLEditMessage.setVisibility(View.GONE);
			}
			String priceunit = purchaseinfo.getCurrencySymbol();
			String strName = "";
			String Purchasenum = purchaseinfo.getPurchaseCount();
			// LoadBitmap returns a bitmap now or null; on null a placeholder is shown, and the
			// ImageListener later posts the item's key to the handler.
			Bitmap bm = purchaseinfo.LoadBitmap(new ImageListener(purchaseinfo));
			// Registers the item under its toString key, the same key ImageListener sends, so
			// UpdateView can find this view.
			imagesnotifyer.putTag(purchaseinfo.toString(), purchaseinfo, holder.imageView);
			if (bm != null)
			{
				holder.imageView.setImageBitmap(bm);
			}
			else
			{
				holder.imageView.setImageResource(R.drawable.img_wccdefault);
			}
			// A coupon name that passes Validator.isEffective is shown before the item name in a
			// different colour.
			if (purchaseinfo.getCurInventory() != null && purchaseinfo.getCurInventory().getCoupon() != null && Validator.isEffective(purchaseinfo.getCurInventory().getCoupon().getName()))
			{
				strName = "<font color=\"#ff9501\">"+purchaseinfo.getCurInventory().getCoupon().getName()+"</font>"+
						"<font color=\"#3c3c3c\">"+purchaseinfo.getPearlName()+"</font>";
			}else 
			{
				strName = "<font color=\"#3c3c3c\">"+purchaseinfo.getPearlName()+"</font>";
			}
			holder.tvCommodityName.setText(WccSpanUtil.fromHtml(strName));
			String price =  "<font color=\"#000000\">单价: </font><font color=\"#ff9501\">"+priceunit+ DataConverter.PriceDecimalFormat(purchaseinfo.getPurchasePrice())+"</font>";
			holder.tvPrice.setText(WccSpanUtil.fromHtml(price));
			if (Validator.isEffective(purchaseinfo.getCategory()))
				holder.tvCategory.setText(WccSpanUtil.fromHtml("商品类型: " + "<font color=\"#888888\">"+purchaseinfo.getCategory()+"</font>"));
			else
				holder.tvCategory.setText(WccSpanUtil.fromHtml("商品类型: " + "<font color=\"#888888\">"+"暂无"+"</font>"));
			// An ineffective count is shown as 1 and the item's count is set to "1" before its
			// subtotal is read below.
			if (Validator.isEffective(Purchasenum)){
				String strNmt= "<font color=\"#000000\">数量: </font><font color=\"#888888\">"+"\u00D7"+ Purchasenum+"</font>";
				holder.tvNum.setText(WccSpanUtil.fromHtml(strNmt));
			}else{
				String strNmt= "<font color=\"#000000\">数量: </font><font color=\"#888888\">"+"\u00D7"+ "1"+"</font>";
				holder.tvNum.setText(WccSpanUtil.fromHtml(strNmt));
				purchaseinfo.setPurchaseCount("1");
			}
			String strAmount = "<font color=\"#000000\">小计: </font><font color=\"#ff9501\">"+priceunit+DataConverter.PriceDecimalFormat(purchaseinfo.getPurchaseAmount())+"</font>";
			holder.tvAmountPrice.setText(WccSpanUtil.fromHtml(strAmount));
			
			holder.editMessage.addTextChangedListener(holder.watcher);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Child rows are not selectable.
			return false;
		}

	}

	/**
	 * Bound to one item; when its image finishes loading it sends ImageChanged with the item's
	 * toString key to the fragment's handler, and it sends nothing for a null item.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble	info;

		ImageListener(ImageAble info)
		{
			this.info = info;
		}

		@Override
		public void OnImageUpdate()
		{
			if (info != null)
			{
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, this.info.toString());
			}
		}
	}

	/**
	 * Group row widgets, cached in the row view's tag.
	 */
	static class ShoppingOrderListGroupHolder
	{
		public TextView	tv_store_name;
		public TextView	tv_totalprice;
		public TextView	tv_num;	
		public WccImageView img_indicator;
	}
	/**
	 * Child row widgets plus the row's own text watcher, created once per inflated view.
	 */
	static class ShoppingOrderListChildHolder
	{
		public WccImageView				imageView;
		public TextView					tvCommodityName;
		public TextView					tvAmountPrice;
		public TextView					tvPrice;
		public TextView					tvCategory;
		public TextView					tvNum;
		public EditText					editMessage;
		public LinearLayout				lLEditMessage;
		private TextWatcher				watcher;
	}
	
}
