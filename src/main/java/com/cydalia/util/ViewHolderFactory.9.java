package com.cydalia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.EnigmaInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.shopping.PurchasAble;

/**
 * Every holder here is a non-static inner class, so creating one needs an enclosing
 * ViewHolderFactory instance.
 */
public class ViewHolderFactory {
	
	
	/**
	 * 用于挖贴士的优惠券模块数据显示
	 */
	public class GuideCouponsViewHolder extends WccViewHolder {
		private Context context;
		private LinearLayout lLSub1;    //优惠券降价或者赠送积分模块的父控件
		private TextView tvSub1Title;  //比市场价更便宜  或者赠送积分
		private TextView tvSub1Content; //市场价2225元 或者 722积分
		private TextView tvSub2Content; //837礼券
		private LinearLayout lLSub6;
		private TextView tvSub6Title; 
		private TextView tvSub6Content;
		
		/**
		 * Binds the coupon row views. A null convertView returns before any lookup, leaving every
		 * view field and context null, so setInfo must not be called on such a holder.
		 */
		public GuideCouponsViewHolder(View convertView,boolean isShowImage, Context con) {
			if(convertView == null) return;
			this.imageview = (WccImageView) convertView.findViewById(R.id.imageview); //产品的图片
			this.nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
			
			this.lLSub1 = (LinearLayout) convertView.findViewById(R.id.lL_sub1_content);
			this.tvSub1Title = (TextView) convertView.findViewById(R.id.tv_sub1title);
			this.tvSub1Content = (TextView) convertView.findViewById(R.id.tv_sub1content);
			
			this.tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
			
			this.lLSub6 = (LinearLayout) convertView.findViewById(R.id.lL_sub6_content);
			this.tvSub6Title = (TextView) convertView.findViewById(R.id.tv_sub6title);
			this.tvSub6Content = (TextView) convertView.findViewById(R.id.tv_sub6content);
			
			// The coupon title may wrap to two lines and is cut with an ellipsis at the end of the
			// second.
			nameview.setSingleLine(false);
			nameview.setMaxLines(2);
			nameview.setEllipsize(TextUtils.TruncateAt.END);
			
			HardWare.setViewLayoutParams(imageview, 0.203125, 1d);
			this.context = con;
		}
		
		/**
		 * Shows a CouponInfo. The defaultImageId argument is ignored; img_wccdefault is always
		 * passed to the base class.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,boolean showImage, int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			// Any exception, such as a ClassCastException when Info is not a CouponInfo, is
			// swallowed and the row keeps whatever was already bound.
			try {
				if (Info != null) {
					CouponInfo info = (CouponInfo) Info;
					int type = info.getCouponType();
					String name = info.getName();
					String distance = info.getNote();
					String description = info.getDescription();
					
					if(Validator.isEffective(name)) {  //优惠券的标题
						nameview.setText(name);
						nameview.setVisibility(View.VISIBLE);
					} else {
						nameview.setVisibility(View.INVISIBLE);
					}
					
					// The description and the note each fill one slot of lLSub6. The container is
					// hidden only when both are empty, and a single missing slot is GONE so the
					// other takes its space.
					if (Validator.isEffective(description) && Validator.isEffective(distance)) {  //优惠券的描述
						tvSub6Title.setText(description);
						tvSub6Content.setText(distance);
						
						tvSub6Title.setVisibility(View.VISIBLE);
						tvSub6Content.setVisibility(View.VISIBLE);
						lLSub6.setVisibility(View.VISIBLE);
					} else if (Validator.isEffective(description)) {
						tvSub6Title.setText(description);
						
						tvSub6Title.setVisibility(View.VISIBLE);
						tvSub6Content.setVisibility(View.GONE);
						lLSub6.setVisibility(View.VISIBLE);
					} else if(Validator.isEffective(distance)) {
						tvSub6Content.setText(distance);
						tvSub6Content.setVisibility(View.VISIBLE);
						tvSub6Title.setVisibility(View.GONE);
						lLSub6.setVisibility(View.VISIBLE);
					} else {
						lLSub6.setVisibility(View.GONE);
					}
					
					// Type 100 shows the lower price as the highlighted title and the higher price
					// struck through. Each gets the currency symbol prepended.
					if(100 == type) { //直减  //比市场价优惠
						String lowPrice = info.getLowerPrice();
						String highPrice = info.getHigherPrice();
						if(Validator.isEffective(lowPrice) && Validator.isEffective(highPrice)) {
							tvSub1Title.setText(info.getCurrencySymbol() + lowPrice); //直减的价格
							tvSub1Title.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							tvSub1Content.setText(info.getCurrencySymbol() + highPrice); //实际价格
							// setFlags replaces all paint flags, so only strike-through and
							// anti-aliasing stay set on this view.
							tvSub1Content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							
							tvSub1Title.setVisibility(View.VISIBLE);
							tvSub1Content.setVisibility(View.VISIBLE);
							lLSub1.setVisibility(View.VISIBLE);
						} else if(Validator.isEffective(lowPrice)) {
							tvSub1Title.setText(info.getCurrencySymbol() + lowPrice);
							tvSub1Title.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							
							tvSub1Title.setVisibility(View.VISIBLE);
							tvSub1Content.setVisibility(View.GONE);
							lLSub1.setVisibility(View.VISIBLE);
						} else if(Validator.isEffective(highPrice)) {
							tvSub1Content.setText(info.getCurrencySymbol() + highPrice);
							tvSub1Content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							
							tvSub1Content.setVisibility(View.VISIBLE);
							tvSub1Title.setVisibility(View.GONE);
							lLSub1.setVisibility(View.VISIBLE);
						} else {
							lLSub1.setVisibility(View.GONE);
						}
					} else  if(101 == type || 102 == type) { //礼券和积分  赠送积分   礼券
						//取赠送的积分额
						String points = info.getPointsCost();
						// Types 101 and 102 show only the points, with "积分" appended, e.g. "722"
						// becomes "722积分". Empty points leave tvSub2Content unchanged.
						if(Validator.isEffective(points)) {
							tvSub2Content.setVisibility(View.VISIBLE);
							tvSub2Content.setText(points + "积分");
							tvSub2Content.setTextColor(context.getResources().getColor(R.color.wcc_color_12));
						}
					}
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			} catch (Exception e) {
				//数据异常时不做处理
			}
		}
		
	}
	
	/**
	 * 在有图片的基础上实现文字的一列显示
	 *
	 */
	public class GuidePealsOneColomnViewHolder  extends WccViewHolder {
		
		private TextView tvName; //商品名称
		private TextView tvDescribe;
		private TextView tvOldPrice;
		private TextView tvNewPrice;
		private TextView tvSymbol;
		private TextView tvDiscount;
		
		private WaterMarkView waterMarkView; //角标
		
		private int holderType;
		
		/**
		 * tvDiscount is looked up only for holder type 110; for any other type it stays null.
		 */
		public GuidePealsOneColomnViewHolder(View convertView,boolean isShowImage, Context con, int holdertype) {
			super();
			if(convertView == null) return;
			
			this.imageview = (WccImageView) convertView.findViewById(R.id.image);
			this.tvName = (TextView) convertView.findViewById(R.id.tvName);
			this.tvDescribe = (TextView) convertView.findViewById(R.id.tvDescribe);
			this.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
			this.tvNewPrice = (TextView) convertView.findViewById(R.id.tvNewPrice);
			this.tvSymbol = (TextView) convertView.findViewById(R.id.tvSymbol);
			// This must match the check in setInfo, which touches tvDiscount only when holderType
			// is 110.
			if(110 == holdertype) {
				this.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
			}
			
			
			this.waterMarkView = (WaterMarkView) convertView.findViewById(R.id.img_mark);
			
			HardWare.setViewLayoutParams(imageview, 0.540625, 1d);
			
			this.holderType = holdertype;
		}
		
		/**
		 * Shows a PurchasAble item with name, description, corner mark, currency symbol, new price
		 * and struck-through old price.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer,boolean showImage, int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			if (Info != null) {
				PurchasAble purchasAbleInfo = (PurchasAble) Info;
				if(null != purchasAbleInfo) {
					
					String tempName = purchasAbleInfo.getPearlName();
					
					PriceInfo tempHigher = purchasAbleInfo.getHigherPriceInfo();
					
					String tempDescribe = purchasAbleInfo.getDescrip();
					
					String tempHigherString = "";
					String tempLowerString = "";
					String tempSymBol = "";
					
					if(null != tempHigher && Validator.isPriceEffective(tempHigher.getPrice())) {
						tempHigherString = tempHigher.getPrice();
						tempSymBol = tempHigher.getCurrencySymbol();
					}
					
					PriceInfo tempLower = purchasAbleInfo.getLowerPriceInfo();
					// When both prices are valid, the lower price's currency symbol replaces the
					// higher one's and is used for both.
					if(null != tempLower && Validator.isPriceEffective(tempLower.getPrice())) {
						tempLowerString = tempLower.getPrice();
						tempSymBol = tempLower.getCurrencySymbol();
					}
					
					String tempBuyType = purchasAbleInfo.getBuyType();
					
					if (Validator.isEffective(tempBuyType)) {
						// Scale type 1 is used for the one-column mark; the two-column holder uses
						// 2.
						waterMarkView.setMarkScaleType(1);
						// The order of checks decides the colour: a buy type containing both "促"
						// and "减" gets the blue mark.
						if(tempBuyType.contains("促")) {
							waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue,tempBuyType, Color.WHITE, 5);
						}else if(tempBuyType.contains("减")) {
							waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_green,tempBuyType, Color.WHITE, 5);
						} else {
							waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red,tempBuyType, Color.WHITE, 5);
						}
						
						waterMarkView.setVisibility(View.VISIBLE);
					} else {
						waterMarkView.setVisibility(View.GONE);
					}
					
					// Empty text is set explicitly so a recycled row does not show the previous
					// item's name or description.
					if(Validator.isEffective(tempName)) {
						tvName.setText(tempName);
					} else {
						tvName.setText("");
					}
					if(Validator.isEffective(tempDescribe)) {
						tvDescribe.setText(tempDescribe);
					} else {
						tvDescribe.setText("");
					}
					
					if(Validator.isEffective(tempSymBol)) {
						tvSymbol.setText(tempSymBol);
						tvSymbol.setVisibility(View.VISIBLE);
					} else {
						tvSymbol.setVisibility(View.GONE);
					}
					
					// The new price is shown without a symbol because tvSymbol shows it on its
					// own. The old price below carries the symbol in its own text.
					if(Validator.isPriceEffective(tempLowerString)) {
						tvNewPrice.setText(tempLowerString);
						tvNewPrice.setVisibility(View.VISIBLE);
					} else {
						tvNewPrice.setVisibility(View.GONE);
					}
					
					if(Validator.isPriceEffective(tempHigherString)) {
						tvOldPrice.setText(tempSymBol + tempHigherString);
						tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						tvOldPrice.setVisibility(View.VISIBLE);
					} else {
						tvOldPrice.setVisibility(View.GONE);
					}
					
					if(110 == holderType) { //折扣
						if(null != purchasAbleInfo.getCurInventory()) {
							String tempdiscount =  purchasAbleInfo.getCurInventory().getDiscount();
							if(Validator.isEffective(tempdiscount)) {
								tvDiscount.setText(tempdiscount);
								tvDiscount.setVisibility(View.VISIBLE);
							} else {
								// INVISIBLE rather than GONE keeps the discount's space so the
								// layout does not shift between rows.
								tvDiscount.setVisibility(View.INVISIBLE);
							}
						} else {
							tvDiscount.setVisibility(View.INVISIBLE);
						}
					}
					
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		}
		
	}
	
	
	/**
	 * Two-column item cell. Only holder type 134 binds item data.
	 */
	public class GuidePealsTwoColomnViewHolder  extends WccViewHolder {
		
		private Context context;
		
		private TextView tvName; //商品名称
		private TextView tvSymbol;
		private TextView tvTop;
		private TextView tvBottom;
		
		private WaterMarkView waterMarkView; //角标
		
		private int holderType;
		
		public GuidePealsTwoColomnViewHolder(View convertView,boolean isShowImage, Context con, int holdertype) {
			super();
			if(convertView == null) return;
			this.imageview = (WccImageView) convertView.findViewById(R.id.img_content);
			this.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			this.tvSymbol = (TextView) convertView.findViewById(R.id.tv_symbol);
			this.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
			this.tvBottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			this.waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark);
			
			context = con; 
			
			HardWare.setViewLayoutParams(imageview, 0.465625, 1d);
			
			this.holderType = holdertype;
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer,boolean showImage, int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			if (Info != null) {
				// For any holder type other than 134 only the image scale type is set, so text and
				// mark views keep their earlier content.
				switch(holderType) {
				case 134: {
					PurchasAble purchasAbleInfo = (PurchasAble) Info;
					if(null != purchasAbleInfo) {
						String tempName = purchasAbleInfo.getPearlName();
						String tempVoucher = "";
						CouponInfo couponInfo =  purchasAbleInfo.getCoupon();
						if(null != couponInfo) {
							tempVoucher = couponInfo.getName();
						}
						setName(tempName, tempVoucher);
						
						PriceInfo tempHigher = purchasAbleInfo.getHigherPriceInfo();
						if(null != tempHigher) {
							setHigherPrice(tempHigher);
						}
						
						PriceInfo tempLower = purchasAbleInfo.getLowerPriceInfo();
						if(null != tempLower) {
							setLowerPrice(tempLower);
						}
						
						String tempBuyType = purchasAbleInfo.getBuyType();
						setMark(tempBuyType);
					}
				}
					break;
				default:
					break;
				}
			}
			
			// This runs even when Info is null.
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		/**
		 * Puts the voucher name before the item name and colours only the voucher part. An empty
		 * name hides the view with INVISIBLE, keeping its space.
		 */
		private void setName( String name, String voucher) {
			if (Validator.isEffective(name)) {
				if (Validator.isEffective(voucher)) {
					SpannableStringBuilder builder = new SpannableStringBuilder(voucher + name);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(tvName.getContext().getResources().getColor( R.color.wcc_color_4 ));
					// The span covers indices 0 to voucher.length(). With voucher "AB" and name
					// "XYZ", "AB" in "ABXYZ" is coloured. EXCLUSIVE_EXCLUSIVE keeps text inserted
					// at either edge out of the span.
					builder.setSpan(redSpan,
							0, voucher.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvName.setText(builder);
				} else {
					tvName.setText(name);
				}
				tvName.setVisibility(View.VISIBLE);
			} else {
				tvName.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Shows the higher price struck through with its symbol, e.g. symbol "¥" and price "12"
		 * give "¥12". Invalid prices leave the view INVISIBLE.
		 */
		private void setHigherPrice(PriceInfo Higher) {
			String tempHigherString = "";
			String tempSymBol = "";
			// The symbol is taken only when the price string is effective. isPriceEffective then
			// decides whether it is shown.
			if(Validator.isEffective(Higher.getPrice())) {
				tempHigherString = Higher.getPrice();
				tempSymBol = Higher.getCurrencySymbol();
			}
			
			if(Validator.isPriceEffective(tempHigherString)) {
				tvBottom.setText(tempSymBol + tempHigherString);
				tvBottom.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				tvBottom.setVisibility(View.VISIBLE);
			} else {
				tvBottom.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Shows the lower price in tvTop with its symbol in tvSymbol. Both are shown or hidden
		 * together.
		 */
		private void setLowerPrice(PriceInfo lower) {
			String tempLowerString = "";
			String tempSymBol = "";
			if(Validator.isEffective(lower.getPrice())) {
				tempLowerString = lower.getPrice();
				tempSymBol = lower.getCurrencySymbol();
			}
			if(Validator.isPriceEffective(tempLowerString)) {
				tvSymbol.setText(tempSymBol);
				tvTop.setText(tempLowerString);
				tvSymbol.setVisibility(View.VISIBLE);
				tvTop.setVisibility(View.VISIBLE);
			} else {
				tvSymbol.setVisibility(View.INVISIBLE);
				tvTop.setVisibility(View.INVISIBLE);
			}
		}
		
		private void setMark(String BuyType) {
			if (Validator.isEffective(BuyType)) {
				// Scale type 2 is for the two-column mark. The colour rules are the same as in the
				// one-column holder: "促" gives blue, "减" green, anything else red.
				waterMarkView.setMarkScaleType(2);
				if(BuyType.contains("促")) {
					waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue,BuyType, Color.WHITE, 5);
				}else if(BuyType.contains("减")) {
					waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_green,BuyType, Color.WHITE, 5);
				} else {
					waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red,BuyType, Color.WHITE, 5);
				}
				
				waterMarkView.setVisibility(View.VISIBLE);
				
			} else {
				waterMarkView.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * 历史查询中，新增的优惠卡号的历史记录
	 *
	 */
	class HistEnigmaHolder extends WccViewHolder{
		Context context;
		TextView timeView;
		TextView expressCodeView;
		TextView remarks;
		TextView newestState;
		
		
		/**
		 * Enigma history row. Uses the same layout ids as the express history row.
		 */
		HistEnigmaHolder(View convertView,boolean isShowImage, Context con) {
			super();
			if(convertView == null) return;
			this.context = con;
			
			layout = (LinearLayout) convertView.findViewById(R.id.lL_userexpresshistory_item);
			imageview = (WccImageView) convertView.findViewById(R.id.img_userexpresshistory_item);
			nameview = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_expressname);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_userexpresshistory);
			timeView = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_time);
			img_arrow = (WccImageView) convertView.findViewById(R.id.img_userexpresshistory_arrows);
			expressCodeView = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_expressnumber);
			remarks = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_remarks);
			newestState = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_neweststate);
			
			HardWare.setViewLayoutParams(imageview, 0.203125,0.8461538461538461);
		}
		
		
		/**
		 * Overloads the five-argument setInfo, not the six-argument one. A null Info returns
		 * before the base class binds anything.
		 */
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg) {
			if (Info == null) return;
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			// This row never shows the image.
			imageview.setVisibility(View.GONE);
			EnigmaInfo info = (EnigmaInfo) Info;
			
			nameview.setText(info.getOriContent()); //加密前的条码
			nameview.setMaxLines(2); 
			nameview.setEllipsize(TextUtils.TruncateAt.END);
			
			timeView.setText(VeDate.getMMdd(info.getTime()));
			if (Validator.isEffective(info.getNote())) {
				remarks.setText(info.getNote());
			} else {
				// When there is no note, a placeholder prompting the user to add one is shown
				// instead.
				remarks.setText("可添加备注信息");
			}
		}
	}
	
	
	/**
	 * 历史查询中，新增的包裹的历史记录
	 *
	 */
	class HistExpressHolder extends WccViewHolder{
		Context context;
		TextView timeView;
		TextView expressCodeView;
		TextView remarks;
		TextView newestState;
		
		
		/**
		 * Express history row. Its view lookups and image sizing are the same as in
		 * HistEnigmaHolder.
		 */
		HistExpressHolder(View convertView,boolean isShowImage, Context con) {
			super();
			if(convertView == null) return;
			this.context = con;
			
			layout = (LinearLayout) convertView.findViewById(R.id.lL_userexpresshistory_item);
			imageview = (WccImageView) convertView.findViewById(R.id.img_userexpresshistory_item);
			nameview = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_expressname);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_userexpresshistory);
			timeView = (TextView)convertView.findViewById(R.id.tv_userexpresshistory_time);
			img_arrow = (WccImageView) convertView.findViewById(R.id.img_userexpresshistory_arrows);
			expressCodeView = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_expressnumber);
			remarks = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_remarks);
			newestState = (TextView) convertView.findViewById(R.id.tv_userexpresshistory_neweststate);
			
			HardWare.setViewLayoutParams(imageview, 0.203125,0.8461538461538461);
		}
		
		
		/**
		 * Shows an ExpressInfo. A null Info returns before anything is bound.
		 */
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg) {
			if (Info == null) return;
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ExpressInfo info = (ExpressInfo) Info;
			
			nameview.setText(info.getCompanyName());
			// The express id is wrapped in parentheses, e.g. "123" becomes "(123)".
			expressCodeView.setText("(" + info.getExpressId() + ")");
			timeView.setText(VeDate.getMMdd(info.getExpressDay()));
			if (Validator.isEffective(info.getStatusDepict())) {
				newestState.setText("状态：" + info.getStatusDepict());
			} else {
				// An empty status description falls back to a fixed message instead of showing a
				// bare "状态：".
				newestState.setText("状态：此条码已过期或尚未入库");
			}
			
			// Status 4 gets wcc_color_4 and every other status gets wcc_color_10. Both branches
			// set a colour, so a recycled row never keeps the previous row's colour.
			if (info.getStatus() == 4) {
				newestState.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
			} else {
				newestState.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
			}
			if (Validator.isEffective(info.getExpressRemarks())) {
				remarks.setText(info.getExpressRemarks());
			} else {
				remarks.setText("可添加备注信息");
			}
		}
	}
	
	
	
	/**
	 * Scan history row. Its image keeps a 1:1 ratio argument, unlike the 0.846... used by the
	 * express rows.
	 */
	class HistScanHolder extends WccViewHolder{
		TextView timeView;
		
		
		HistScanHolder(View convertView,boolean isShowImage, Context con) {
			super();
			if(convertView == null) return;
			this.layout = (LinearLayout) convertView.findViewById(R.id.userscanhistory_layout);
			imageview = (WccImageView) convertView.findViewById(R.id.img_userscanhistory_item);
			nameview = (TextView) convertView.findViewById(R.id.tv_userscanhistory_goodsname);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_userscanhistory);
			timeView = (TextView)convertView.findViewById(R.id.tv_userscanhistory_time);
			img_arrow = (WccImageView) convertView.findViewById(R.id.img_userscanhistory_arrows);
			
			HardWare.setViewLayoutParams(imageview, 0.203125,1d);
		}
		
		
		/**
		 * Shows a CommodityInfo. A null Info returns before the base class binds anything.
		 */
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg) {
			if (Info == null) return;
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			try {
				CommodityInfo info = (CommodityInfo) Info;
				
				if (Validator.isEffective(info.getName())) {
					nameview.setText(info.getName());
				} else {
					// Falls back to the barcode when the commodity has no usable name.
					nameview.setText(info.getBarcode());
				}
				timeView.setText(info.getScanDay());
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
