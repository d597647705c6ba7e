package com.cydalia.util;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cydalia.R;
import com.cydalia.datacenter.CommodityItem;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.ExpandablePurchaseSheet;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.StorePurchasAbleSheet;
import java.util.List;

public class ViewHolderFactory
{
    private class SelectCommodityViewHolder extends WccViewHolder
    {
    	private TextView tvMallName;

        public SelectCommodityViewHolder(View convertview, boolean isShowImage, Context con)
        {
        	
        	if(convertview!=null)
        	{
        		imageview= (WccImageView) convertview.findViewById(R.id.imageview);
        		nameview = (TextView) convertview.findViewById(R.id.tv_name);
        		tvMallName = (TextView) convertview.findViewById(R.id.tv_mallname);
        		// 0.203125 is exactly 13/64, the same ratio the shopping cart child row uses for
        		// its image.
        		HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
        		
        	}
        }

        public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean isShowImage, int defaultImageId) 
        {
        	super.setInfo(Info, Position, Invoker, Notifyer, isShowImage, defaultImageId);
        	if(Info!=null)
        	{
        		CommodityItem info= (CommodityItem) Info; 
        		String name =info.getName();
        		String mallName = info.getProducer();
        		
        		if(Validator.isEffective(name))
         		{
        			nameview.setText(name);
         		}
         		if(Validator.isEffective(mallName))
         		{
         			tvMallName.setText(mallName);
         		}
        	}
        }
    }
    
    public class ShoppingCartChildHolder extends WccExpandableChildViewHolder
    {
    	
		public LinearLayout rL_child_item;
    	
    	public LinearLayout lL_price_info;
    	public TextView tv_price;
    	public TextView tv_type;
    	public TextView tv_pearlname;
    	public Button btn_addcount;
    	public Button btn_reducecount;
    	public TextView tv_count;
    	public TextView tv_no_pearl;

		private Context context;
		
		public ShoppingCartChildHolder(View Convertview, boolean isShowImage, int Type, Context con)
		{
			if(Convertview!=null)
			{
				rL_child_item= (LinearLayout) Convertview.findViewById(R.id.rL_shoppinglist_child_item);
				
				lL_price_info= (LinearLayout) Convertview.findViewById(R.id.lL_price_info);
				tv_price= (TextView) Convertview.findViewById(R.id.tv_price);
		        tv_type= (TextView) Convertview.findViewById(R.id.tv_type);
		        tv_pearlname= (TextView) Convertview.findViewById(R.id.tv_pearl_name);
		        imageview= (WccImageView) Convertview.findViewById(R.id.img_shoppinglist_child_item);
		        checkBox = (CheckBox) Convertview.findViewById(R.id.shoppinglist_child_item_select);
		        
		        btn_addcount= (Button) Convertview.findViewById(R.id.btn_addcount);
		        btn_reducecount= (Button) Convertview.findViewById(R.id.btn_reducecount);
		        tv_count= (TextView) Convertview.findViewById(R.id.tv_count);
		        tv_no_pearl= (TextView) Convertview.findViewById(R.id.tv_no_pearl);
		        
		        ViewGroup.LayoutParams params = imageview.getLayoutParams();
		        // The image is sized to a square 13/64 of the screen width, using integer
		        // arithmetic. For example, a 1080 px wide screen gives 1080*13/64 = 219 px on each
		        // side.
		        params.width = HardWare.getScreenWidth(context)*13/64;
		        params.height = HardWare.getScreenWidth(context)*13/64;
			}
			this.context= con;
		}

		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer, boolean isShowImage, boolean showcheckbox, final View groupView, final List<Object> ExpandableData) 
		{
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, isShowImage, showcheckbox);
			// Any exception while binding is caught and ignored, leaving the row with whatever was
			// set before it.
			try 
			{
				if(Info!=null)
				{
					final PurchasAble info = (PurchasAble) Info; 
	
					// 折叠时，内部子条目的背景颜色
					rL_child_item.setBackgroundResource(R.drawable.bg_color_list);
					tv_pearlname.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
					
					// The row views are reused, so the previous item's listeners are cleared
					// before new ones capturing this item are attached.
					btn_addcount.setOnClickListener(null);
					btn_reducecount.setOnClickListener(null);
					
				    // 可购买的最大值(默认100)
					int maxcount = 100;
					Inventory inventory = info.getCurInventory();
					
					if (inventory != null) 
					{
						maxcount = inventory.getMaxBuyCount();
					}
					// 限制总量100
					if (maxcount <100) 
					{
						
					} 
					else 
					{
						maxcount = 100;
					}
					// 如果可购买的最大值<=0，表示没有商品时
					if (maxcount <= 0) 
					{
						tv_no_pearl.setVisibility(View.VISIBLE);
						tv_no_pearl.setTextColor(context.getResources().getColor(R.color.wcc_color_2));
						
						tv_pearlname.setTextColor(context.getResources().getColor(R.color.wcc_color_2));
						tv_type.setTextColor(context.getResources().getColor(R.color.wcc_color_2));
						
						lL_price_info.setVisibility(View.GONE);
						checkBox.setVisibility(View.INVISIBLE);
					} 
					else 
					{
						tv_no_pearl.setVisibility(View.GONE);
						tv_pearlname.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
						tv_type.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
						
						if(showcheckbox)
						{
							checkBox.setVisibility(View.VISIBLE);
						}
						// 列表时
						if (!showcheckbox) 
						{
							lL_price_info.setVisibility(View.GONE);
						} 
						// 选购时
						else 
						{
							lL_price_info.setVisibility(View.VISIBLE);
						}
					}
					
					// 名称处理
					if (inventory != null)
					{
						CouponInfo couponinfo = inventory.getCoupon();
						if (couponinfo != null) 
						{
							// An available item shows the coupon name in red before the item name
							// in black. An unavailable item gets plain text, so the grey colour
							// set above stays in effect.
							if(maxcount > 0)
							{
								tv_pearlname.setText(Html.fromHtml("<font color=\"#ff0000\">"+couponinfo.getName()+"</font><font color=\"#000000\">"+info.getPearlName()+"</font>"));
							}
							else
							{
								tv_pearlname.setText(couponinfo.getName()+info.getPearlName());
							}
						} 
						else 
						{
							tv_pearlname.setText(info.getPearlName());
						}
						// 价格处理
						tv_price.setText(DataConverter.getCurrencySymbolById(info.getCurrencySymbol())+inventory.getLowerPrice());
					} 
					else 
					{
						tv_pearlname.setText(info.getPearlName());
						
						tv_price.setText("");
					}
					
					// 类型处理
					if(Validator.isEffective(info.getCategory()))
					{
						tv_type.setVisibility(View.VISIBLE);
						tv_type.setText("商品类型："+info.getCategory());
					}
					else
					{
						tv_type.setVisibility(View.GONE);
					}
					
					// 数量显示
					if(Validator.isEffective(info.getPurchaseCount()))
					{
						// An empty count is displayed as "1" but not written back to the item.
						tv_count.setText(info.getPurchaseCount());
					}
					else
					{
						tv_count.setText("1");
					}
					
					// 增加数量
					final int i = maxcount;
					btn_addcount.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							int count = DataConverter.parseInt(info.getPurchaseCount(), 1);
							
							if (count<1) 
							{
								count = 1;
							}
							
							// The stored count is raised to at least 1 before the increment. If
							// the new value would pass the cap, only a toast appears and nothing
							// is stored. With a cap of 100, a stored "100" gives 101, so the
							// change is refused. An unparseable count falls back to 1 and becomes
							// 2.
							count ++;
							if (count > i) 
							{
								Toast.makeText(context, "对不起,可购买数量已达到最大限制!", Toast.LENGTH_SHORT).show();
							}
							else
							{
								// 内部逻辑处理
								info.setPurchaseCount(String.valueOf(count));

								// 外部UI显示
								tv_count.setText(info.getPurchaseCount());
								// The changed item is reported to Invoker and then saved to the
								// cart table on every accepted change.
								HardWare.sendMessage(Invoker, 16711685, 1, 0, info);
								
								DataBaseHelper.getInstance(context).putShoppingCart(info);

								// 刷新分组条目中的优惠提示
								if (groupView != null) 
								{
									LinearLayout lL_tip= (LinearLayout) groupView.findViewById(R.id.lL_tip);
									TextView tv_enoughtoreduce= (TextView) groupView.findViewById(R.id.tv_enoughtoreduce);
									TextView tv_pretip= (TextView) groupView.findViewById(R.id.tv_pretip);
									// The size check guards the lookup at GroupPosition. Each
									// group entry is cast to StorePurchasAbleSheet.
									if (ExpandableData!=null&&ExpandableData.size()>GroupPosition) 
									{
										StorePurchasAbleSheet storepurchasablesheet= (StorePurchasAbleSheet) ExpandableData.get(GroupPosition);
										if (storepurchasablesheet!=null) 
										{
											CouponInfo coupon = storepurchasablesheet.getCoupon();
											if (coupon!=null) 
											{
												String coupondescription = coupon.getDescription();
												if (Validator.isEffective(coupondescription)) 
												{
													tv_enoughtoreduce.setText(coupondescription);
													double storeCouponAmount = DataConverter.parseDouble(coupon.getLowerLimit());
						    						double couponpearlsamount= storepurchasablesheet.getCouponPearlsAmount();
													// The group is shown as taking part only when the
													// coupon's lower limit is positive and the
													// coupon-eligible amount reaches it. For example, a
													// limit of 100 with an amount of 120 gives "已参与",
													// and a limit of 0 always gives "未参与".
													if (couponpearlsamount>=storeCouponAmount&&storeCouponAmount>0) 
													{
						    							tv_pretip.setText("已参与");
						    						}
						    						else
						    						{
						    							tv_pretip.setText("未参与");
						    						}
													
												}
											}
										}
									}
								}
							}
						}
					});
					
					// 减少数量
					final int j = maxcount;
					btn_reducecount.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							int count = DataConverter.parseInt(info.getPurchaseCount(), 1);
							
							// A stored count above the cap is first pulled down to the cap, then
							// decremented. The result never goes below 1. With a cap of 100, "150"
							// becomes 99. A count of 1 stays 1 but is still saved and reported.
							if (count>j) 
							{
								count = j;
							}
							
							count --;
							if (count<1) 
							{
								count = 1;
							}
							
							// 内部逻辑处理
							info.setPurchaseCount(String.valueOf(count));
							
							// 外部UI显示
							tv_count.setText(info.getPurchaseCount());
							HardWare.sendMessage(Invoker, 16711685, 1, 0, info);
							
							DataBaseHelper.getInstance(context).putShoppingCart(info);

							if (groupView != null) 
							{
								LinearLayout lL_tip= (LinearLayout) groupView.findViewById(R.id.lL_tip);
								TextView tv_enoughtoreduce= (TextView) groupView.findViewById(R.id.tv_enoughtoreduce);
								TextView tv_pretip= (TextView) groupView.findViewById(R.id.tv_pretip);
								if (ExpandableData!=null&&ExpandableData.size()>GroupPosition) 
								{
									StorePurchasAbleSheet storepurchasablesheet= (StorePurchasAbleSheet) ExpandableData.get(GroupPosition);
									if (storepurchasablesheet!=null) 
									{
									
										CouponInfo coupon = storepurchasablesheet.getCoupon();
										if (coupon!=null) 
										{
											String coupondescription = coupon.getDescription();
											if (Validator.isEffective(coupondescription)) 
											{
												tv_enoughtoreduce.setText(coupondescription);
												double storeCouponAmount = DataConverter.parseDouble(coupon.getLowerLimit());
					    						double couponpearlsamount= storepurchasablesheet.getCouponPearlsAmount();
												if (couponpearlsamount>=storeCouponAmount&&storeCouponAmount>0) 
												{
					    							tv_pretip.setText("已参与");
					    						}
					    						else
					    						{
					    							tv_pretip.setText("未参与");
					    						}
											}
										}
									}
								}
							}
							
						}
					});
					
					// 选择是否购买条目
					checkBox.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Inventory inventory = info.getCurInventory();
							
							// Unchecking always succeeds. Checking only takes effect when the
							// current inventory has reserve above zero, but Invoker is notified
							// either way.
							if(info.isBuyable()) 
							{
								info.setBuyable(false);
							}
							else
							{
								if(inventory!= null&&inventory.getReserve()>0)
								{
									info.setBuyable(true);
								}
							}
							
							HardWare.sendMessage(Invoker, 16711685, info);
						}
					});
					
					// 第一次加载后需要根据数据是否选择，设置父类中的选择框的显示
					if(info.isBuyable())
					{
						checkBox.setChecked(true);
					}
					else
					{
						checkBox.setChecked(false);
					}
				}

			} 
			catch (Exception e) 
			{
			}
		}
    }
    
    public class ShoppingCartGroupHolder extends WccExpandableGroupViewHolder
    {
    	private TextView tv_storename;
		private TextView tv_enoughtoreduce;
		private LinearLayout lL_tip;
		private TextView tv_pretip;

		private Context context;
		public ShoppingCartGroupHolder(View Convertview, boolean isShowImage, int Type, Context con)
		{
			if(Convertview!=null)
			{
				tv_storename= (TextView) Convertview.findViewById(R.id.tv_shoppinglist_group);
				checkBox = (CheckBox) Convertview.findViewById(R.id.shoppinglist_group_item_select);
				imgIndicator= (WccImageView) Convertview.findViewById(R.id.img_indicator);
				tv_enoughtoreduce= (TextView) Convertview.findViewById(R.id.tv_enoughtoreduce);
				lL_tip= (LinearLayout) Convertview.findViewById(R.id.lL_tip);
				tv_pretip= (TextView) Convertview.findViewById(R.id.tv_pretip);
			}
			this.context= con;
		}

		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean isShowImage, boolean showcheckbox, boolean isExpanded, List<Object> ExpandableData) 
		{
			super.setInfo(Info, Position, Invoker, Notifyer, isShowImage, showcheckbox);

			if(Info!=null)
			{
				final ExpandablePurchaseSheet info = (ExpandablePurchaseSheet) Info; 
				
				// The listener acts only on ACTION_UP and returns true for every event, so the
				// checkbox never toggles itself. Its checked state comes only from isSelectedAll
				// on the next bind.
				checkBox.setOnTouchListener(new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						int eventaction = event.getAction();
						switch (eventaction) 
						{
							case MotionEvent.ACTION_UP:
								List<PurchasAble> list= info.getPurchasAbles();
								if(info.isSelectedAll())
								{
									for (PurchasAble purchasAble : list) 
									{
										purchasAble.setBuyable(false);
									}
								}
								else
								{
									// Selecting all marks only items whose current inventory has
									// reserve above zero. Items without reserve are left as they
									// are.
									for(PurchasAble item : list)
									{
										Inventory inventory = item.getCurInventory();
										if(inventory != null && inventory.getReserve() > 0)
										{
											item.setBuyable(true);
										}
									}
								}

								HardWare.sendMessage(Invoker, 16711685, info);
								
								break;
						}
						return true;
					}
				});

				
				tv_storename.setText(info.getTitle());

				if(info.isSelectedAll())
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				
				// The tip is hidden first, so a reused group view without a usable coupon
				// description shows none.
				lL_tip.setVisibility(View.GONE);
				StorePurchasAbleSheet storepurchasablesheet= (StorePurchasAbleSheet) info;
				if (storepurchasablesheet!=null) 
				{
					
					CouponInfo coupon = storepurchasablesheet.getCoupon();
					if (coupon!=null) 
					{
						String coupondescription = coupon.getDescription();
						if (Validator.isEffective(coupondescription)) 
						{
							
							// 是否有协同优惠券的提示
							lL_tip.setVisibility(View.VISIBLE);
							tv_enoughtoreduce.setText(coupondescription);
						
							double storeCouponAmount = DataConverter.parseDouble(coupon.getLowerLimit());
    						double couponpearlsamount= storepurchasablesheet.getCouponPearlsAmount();
							if (couponpearlsamount>=storeCouponAmount&&storeCouponAmount>0) 
							{
    							tv_pretip.setText("已参与");
    						}
    						else
    						{
    							tv_pretip.setText("未参与");
    						}
							
						} 
						else 
						{
							lL_tip.setVisibility(View.GONE);
						}
					}
				}
				
				// 父条目折叠时隐藏优惠信息的显示
				if (!isExpanded) 
				{
					lL_tip.setVisibility(View.GONE);
				}
			}
		}
    }
    
    public class ShoppingCommodityDetailHolder extends WccViewHolder
	{
		TextView tvName, tvCategory, tvUnitPrice, tvNumber, tvTotalPrice;
		WccImageView img_scd_item_add_delete;
		
		Context mContext;
		int mHoldType;
		ShoppingCommodityDetailHolder(View convertview, boolean isShowImage, Context context, int holdtype)
		{
			if(convertview!=null)
			{
				layout =(LinearLayout)convertview.findViewById(R.id.rL_shopping_commodity_detail_item);
				imageview = (WccImageView)convertview.findViewById(R.id.img_scd_item);
				tvName = (TextView)convertview.findViewById(R.id.tv_scd_item_name);
				tvCategory = (TextView) convertview.findViewById(R.id.tv_category);
				tvUnitPrice = (TextView)convertview.findViewById(R.id.tv_scd_item_unit_price);
				tvNumber = (TextView)convertview.findViewById(R.id.tv_scd_item_number);
				tvTotalPrice = (TextView)convertview.findViewById(R.id.tv_scd_item_total_price);
				
				img_scd_item_add_delete = (WccImageView)convertview.findViewById(R.id.img_scd_item_add_delete);
				
				mContext = context;
				mHoldType = holdtype;
				
				HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			}
		}
		@Override
		public void setInfo(final ImageAble Info, final int position, final Handler Invoker, final ImagesNotifyer Notifyer, boolean isShowImg)
		{
		    if(Info!=null)
		    {
	        	try{
			        	super.setInfoNoBg(Info, position, Invoker, Notifyer, isShowImg, R.drawable.img_wccdefault);
			        	
			        	PurchasAble info = (PurchasAble)Info;

						// Cart membership is read once per bind. The click listener uses this
						// snapshot until the row is bound again.
						boolean inCart = DataBaseHelper.getInstance(mContext).inShoppingCartByKey(info.getKey());

			        	final PurchasAble info2 = info;
		        	
			        	final boolean isInShoppingCart = inCart;
		        	
			        	img_scd_item_add_delete.setOnClickListener(new View.OnClickListener()
			        	{
	
							@Override
							public void onClick(View v) 
							{
								if(!isInShoppingCart)
								{
									// The cart accepts at most 30 items counted per brand type.
									// Adding the 31st shows the limit toast instead.
									int max = 30;
									int nums = DataBaseHelper.getInstance(mContext).getShoppingCartNumBytype(info2.getBrandType());
									
									if(nums <max)
									{
										if(DataBaseHelper.getInstance(mContext).putShoppingCart(info2))
										{
											// The button is disabled right after a successful add,
											// so the snapshot above cannot allow a second add
											// before the row is rebound.
											v.setEnabled(false);

											int[] location = new int[2];
											imageview.getLocationOnScreen(location);
											// The centre of the image on screen is sent as the two
											// integer arguments, as the start point for the
											// add-to-cart animation.
											int startx = location[0] + imageview.getWidth()/2;
											int starty = location[1] + imageview.getHeight()/2;
											
											HardWare.sendMessage(Invoker, 16711685, startx, starty, Info);//发送模拟添加购物车的动画
											WccReportManager.getInstance(mContext).addReport(mContext, "Add.Cart", "Profile", info2.getPearlId3());
										}
										else
										{
											Toast.makeText(mContext, "加入失败!", Toast.LENGTH_SHORT).show();
										}
									}
									else
									{
										Toast.makeText(mContext, "代购商品已达到上限（上限30件）!", Toast.LENGTH_SHORT).show();
									}
								
								}
							}
			        		
			        	});
			        	
			        	// The button is enabled only for items not already in the cart.
			        	if(isInShoppingCart)
			        	{
			        		
			        		img_scd_item_add_delete.setEnabled(false);

			        	}
			        	else
			        	{
			        		img_scd_item_add_delete.setEnabled(true);

			        	}
			        	img_scd_item_add_delete.setVisibility(View.VISIBLE);

			        	tvName.setText(info.getPearlName());
	
			        	// The unit price is parsed and formatted with two decimals, and falls back
			        	// to "0.00" when it is not a valid price.
			        	if(Validator.isPriceEffective(info.getPurchasePrice()))
			        	{
			        		tvUnitPrice.setText(info.getCurrencySymbol()+DataConverter.GetDouble2(DataConverter.parseDouble(info.getPurchasePrice())));
			        	}
			        	else
			        	{
			        		tvUnitPrice.setText(info.getCurrencySymbol()+"0.00");
			        	}
	
			        	tvNumber.setText(info.getPurchaseCount());
	
			        	// The total falls back to "0.00" when the purchase amount is empty.
			        	if(Validator.isEffective(info.getPurchaseAmount()))
			        	{
			        		tvTotalPrice.setText(info.getCurrencySymbol()+DataConverter.PriceDecimalFormat(info.getPurchaseAmount()));
			        	}
			        	else
			        	{
			        		tvTotalPrice.setText(info.getCurrencySymbol()+"0.00");
			        	}
			        	
			        	if(Validator.isEffective(info.getCategory()))
			        	{
			        		tvCategory.setText("商品类型: " + info.getCategory());
			        		tvCategory.setVisibility(View.VISIBLE);
			        	}
			        	else
			        	{
			        		tvCategory.setVisibility(View.GONE);
			        	}
					}catch(Exception ex){ex.printStackTrace();}
	
		    }
		}
		
	}
}
