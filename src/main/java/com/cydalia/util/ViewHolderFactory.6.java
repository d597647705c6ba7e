package com.cydalia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.compare.ProductQualifyDetectionActivity;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ExpressSheet;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.listener.OnItemThreeBtnClickListener;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.user.MyProductsFragment;
import com.cydalia.user.MyStoresFragment;

/**
 * Holds the ViewHolder types used by list rows. Each constructor looks up its child views once
 * from the inflated row, and setInfo fills them again for every item bound to that row.
 */
public class ViewHolderFactory {

    // 爆料热点控件绑定类
    static class ExposureHotHolder extends WccViewHolder{
    	// 副主题
    	private LinearLayout lLSub1;
    	private TextView tvSub1Content;
    	private RelativeLayout rLSub4;
    	private TextView tvSub4Content;
    	private TextView tvSub4RatingbarTitle;
    	private RatingBar ratingBar;
    	private TextView tvSub5Content;
    	
    	private LinearLayout lLContent;
    	private LinearLayout lLMid;
    	
    	/**
    	 * When convertView is null, every view lookup and size adjustment is skipped and the
    	 * fields stay null.
    	 */
    	ExposureHotHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView != null){
    			imageview = (WccImageView) convertView.findViewById(R.id.imageview);
        		nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
        		lLSub1 = (LinearLayout) convertView.findViewById(R.id.lL_sub1_content);
        		tvSub1Content = (TextView) convertView.findViewById(R.id.tv_sub1content);
        		rLSub4 = (RelativeLayout) convertView.findViewById(R.id.rL_sub4_content);
        		tvSub4Content = (TextView) convertView.findViewById(R.id.tv_sub4content);
        		tvSub4RatingbarTitle = (TextView) convertView.findViewById(R.id.tv_title_ratingbar);
        		ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
        		tvSub5Content = (TextView) convertView.findViewById(R.id.tv_sub5content);
        		
        		lLContent = (LinearLayout) convertView.findViewById(R.id.lL_content);
        		lLMid = (LinearLayout) convertView.findViewById(R.id.lL_mid);
        		// The padding values are in dp and converted to pixels for the device density:
        		// 10dp all round the content, 5dp on the left and right of the middle block.
        		int dis5 = HardWare.dip2px(con, 5);
        		int dis10 = HardWare.dip2px(con, 10);
        		lLContent.setPadding(dis10, dis10, dis10, dis10);
        		lLMid.setPadding(dis5, 0, dis5, 0);
        		
        		// scale[0] becomes the image width and scale[1] its height.
        		int[] scale = HardWare.getScale(0.203125, 1);
        		imageview.getLayoutParams().width = scale[0];
        		imageview.getLayoutParams().height = scale[1];
    		}
    	}
    	
		@Override
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			// The base class binds the shared image and name state first; the topic fields are
			// filled in after it.
			super.setInfo(Info, position,Invoker, Notifyer, showImg );
			// Any exception here, such as a failed cast to TopicInfo or an error while binding, is
			// printed and swallowed. The row then keeps whatever was bound up to that point.
			try{
				TopicInfo info = (TopicInfo) Info;
				if(info != null){
					if(Validator.isEffective(info.getTitle())){
						nameview.setText(info.getTitle());
						nameview.setVisibility(View.VISIBLE);
					}else{
						nameview.setVisibility(View.GONE);
					}
					
					if(Validator.isEffective(info.getDescription())){
						tvSub1Content.setText(info.getDescription());
						tvSub1Content.setVisibility(View.VISIBLE);
						lLSub1.setVisibility(View.VISIBLE);
					}else{
						lLSub1.setVisibility(View.GONE);
					}
					
					String level = info.getLevel();
					
					// Four cases decide the sub4 row. If there is no scope and no level, the row
					// is hidden. A level alone shows only the rating. A scope alone shows only the
					// scope text. Both show the text and the rating together.
					if(!Validator.isEffective(info.getScope())){
						// A level of "0" counts the same as no level, so a zero rating is never
						// drawn.
						if(!Validator.isEffective(level) || "0".equals(level)){
							rLSub4.setVisibility(View.GONE);
						}else{
							// The level string is parsed into the star rating shown by the
							// RatingBar.
							ratingBar.setRating(DataConverter.parseFloat(level));
							ratingBar.setVisibility(View.VISIBLE);
							tvSub4Content.setVisibility(View.GONE);
							tvSub4RatingbarTitle.setVisibility(View.VISIBLE);
							rLSub4.setVisibility(View.VISIBLE);
						}
					}else{
						if(!Validator.isEffective(level) || "0".equals(level)){
							tvSub4Content.setText("影响范围: "+info.getScope());
							tvSub4Content.setVisibility(View.VISIBLE);
							tvSub4RatingbarTitle.setVisibility(View.GONE);
							ratingBar.setVisibility(View.GONE);
							rLSub4.setVisibility(View.VISIBLE);
						}else{
							tvSub4Content.setText("影响范围: "+info.getScope());
							ratingBar.setRating(DataConverter.parseFloat(level));
							ratingBar.setVisibility(View.VISIBLE);
							tvSub4Content.setVisibility(View.VISIBLE);
							tvSub4RatingbarTitle.setVisibility(View.VISIBLE);
							rLSub4.setVisibility(View.VISIBLE);
						}
					}
					
					if(Validator.isEffective(info.getUpdateTime())){
						tvSub5Content.setText(info.getUpdateTime());
						tvSub5Content.setVisibility(View.VISIBLE);
					}else{
						tvSub5Content.setVisibility(View.GONE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * This is an inner class, unlike the static ExposureHotHolder, so creating it needs an
     * enclosing ViewHolderFactory instance.
     */
    public class ExpressChildHolder extends WccExpandableChildViewHolder{
    	private TextView tvPhone;
    	private WccImageView imgArrow;
    	
		public ExpressChildHolder(View convertView,boolean isShowImage, Context con) {
			if(convertView != null){
				imageview = (WccImageView) convertView.findViewById(R.id.img_child_item);
				nameView = (TextView) convertView.findViewById(R.id.tv_name);
				tvPhone = (TextView) convertView.findViewById(R.id.tv_tel);
				imgArrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
				HardWare.setViewLayoutParams(imageview, 0.203125, 0.8461538461538461);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition,int ChildPosition, 
								Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, GroupPosition,ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
			// The choice-mode flag is read after super.setInfo, which runs first.
			boolean bChoiceMode = getBoolArg(); 
			ExpressCompanyInfo info = (ExpressCompanyInfo) Info;
			if(info != null){
				String name = info.getCompanyName();
				if(Validator.isEffective(name)){
					nameView.setText(name);
				}else{
					// A company with no name still gets a visible placeholder instead of an empty
					// label.
					nameView.setText("未知");
				}
				//是在选择模式下
				if(bChoiceMode){
					tvPhone.setVisibility(View.GONE);
					imgArrow.setVisibility(View.GONE);
				}else{
					String tel ;
					imgArrow.setVisibility(View.VISIBLE);
					tel = info.getCompanyPhone();
					if(Validator.isEffective(tel)){
						tvPhone.setText(tel);
						tvPhone.setVisibility(View.VISIBLE);
					}else{
						tvPhone.setVisibility(View.GONE);
					}
				}
	
				// The scale type is set again on every bind, after the base class has handled the
				// image.
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
    }
    
    public class ExpressGroupHolder extends WccExpandableGroupViewHolder{
    	private TextView tvName;
    	private TextView tvSubName;
    	
    	public ExpressGroupHolder(View convertView, boolean isShowImage,Context con) {
    		if(convertView != null){
    			tvName = (TextView) convertView.findViewById(R.id.tv_name);
    			imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
    			int dis15dp = HardWare.dip2px(con, 15);
    			imgIndicator.setPadding(0, 0, dis15dp, 0);
    			tvSubName = (TextView) convertView.findViewById(R.id.tv_subname);
    		}
    	}
    	
    	@Override
    	public void setInfo(ExpandableInfo Info, int Position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
    		super.setInfo(Info, Position,Invoker, Notifyer, showImage, showcheckbox);
    		ExpressSheet.ExpressExandable info = (ExpressSheet.ExpressExandable) Info;
    		if(info != null){
    			int size = info.getSize();
    			if(size >0){
    				// A group with 3 entries shows "(3)".
    				tvSubName.setText("("+size+")");
    				tvSubName.setVisibility(View.VISIBLE);
    			}else{
    				// INVISIBLE rather than GONE, so the count slot keeps its space in the layout
    				// when the group is empty.
    				tvSubName.setVisibility(View.INVISIBLE);
    			}
    			
    			String name = info.getTitle();
    			if(Validator.isEffective(name)){
    				tvName.setText(name);
    				tvName.setVisibility(View.VISIBLE);
    			}else{
    				tvName.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    
    class ExpressQueryFreightHolder extends WccViewHolder{
    	private LinearLayout lL_express_item;
    	private TextView tv_express_company;
    	private TextView tv_freight;
    	private TextView tv_time;
    	
    	ExpressQueryFreightHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView != null){
    			lL_express_item = (LinearLayout)convertView.findViewById(R.id.lL_express_item);
    			tv_express_company = (TextView)convertView.findViewById(R.id.tv_express_company);
    			tv_freight = (TextView)convertView.findViewById(R.id.tv_freight);
    			tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        	}
    	}
    	
    	@Override
    	public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
    		super.setInfo(Info, position,Invoker, Notifyer, showImg);
    		ExpressCompanyInfo item = (ExpressCompanyInfo)Info;
    		if(item != null){
    			String company = item.getCompanyName();
    			if(Validator.isEffective(company)){
    				tv_express_company.setText(item.getCompanyName());
    			}
    			String expressCompany = item.getFreight();
    			if(Validator.isEffective(expressCompany)){
    				String coin = DataConverter.getCurrencySymbolById(null);
    				tv_freight.setText(coin+item.getFreight());
    			}
    			String days = item.getDeliverySpeed();
    			if(Validator.isEffective(days)){
    				tv_time.setText(item.getDeliverySpeed());
    			}
    		}
    	}
    }
    
    // 订单点评
    public class ExtraOrderCommentsViewHolder extends WccViewHolder{
    	private TextView tvStandard;
    	private TextView tvNum;
    	private TextView tvHasComment;
    	private Context context;
    	
    	public ExtraOrderCommentsViewHolder(View convertView, boolean isShowImage, Context con) {
    		if(convertView != null){
    			imageview = (WccImageView) convertView.findViewById(R.id.imageView);
    			nameview = (TextView) convertView.findViewById(R.id.tv_name);
    			tvStandard = (TextView) convertView.findViewById(R.id.tv_standard);
    			tvNum = (TextView) convertView.findViewById(R.id.tv_num);
    			tvHasComment = (TextView) convertView.findViewById(R.id.tv_hascomment);
    			layout = (LinearLayout) convertView.findViewById(R.id.lL_item); 
    			
    			int[] scale = HardWare.getScale(0.2, 1);
        		imageview.getLayoutParams().width = scale[0];
        		imageview.getLayoutParams().height = scale[1];
        		
        		context = con;
    		}
    	}
    	@Override
    	public void setInfo(ImageAble Info, int Position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId) {
    		// The base overload that takes defaultImageId is used, so the caller chooses the
    		// placeholder image.
    		super.setInfo(Info, Position,Invoker, Notifyer, showImage,defaultImageId);
    		if(Info != null){
    			PurchasAble purchasAble = (PurchasAble) Info;
    			String name = purchasAble.getPearlName();
    			String standard = purchasAble.getCategory();
    			String number = purchasAble.getPurchaseCount();
    			if(Validator.isEffective(name)){
    				nameview.setText(name);
    			}
    			if(Validator.isEffective(standard)){
    				tvStandard.setText("规格: "+standard);
    			}
    			if(Validator.isEffective(number)){
    				tvNum.setText("数量: "+number);
    			}
    			
    			// Both branches set the background, so a recycled row never keeps the colour of a
    			// previously commented item.
    			if(purchasAble.hasAdditionalComment()){
    				tvHasComment.setVisibility(View.VISIBLE);
    				layout.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_3));
    			}else{
    				tvHasComment.setVisibility(View.GONE);
    				layout.setBackgroundResource(R.drawable.bg_color_list);
    			}
    		}
    	}
    }
    
    
    public class FavCommodityItemHolder extends WccViewHolder{
    	private LinearLayout ll_convert;
    	private TextView tv_holp_price;
    	private LinearLayout ll_down_info;
    	private TextView tv_down_price;
    	private TextView tv_time;
    	private WccDottedLine dl_line;
    	private TextView tv_qc_info;
    	
    	private LinearLayout ll_action;
    	private ImageTextView itv_cancel;
    	
    	private Context context;
    	private OnItemThreeBtnClickListener btnsListener;
    	
    	FavCommodityItemHolder(View convertView,Context con){
    		if(convertView != null){
    			ll_convert = (LinearLayout) convertView.findViewById(R.id.ll_item);
			    img_arrow = (WccImageView) convertView.findViewById(R.id.iv_array);
			    imageview = (WccImageView) convertView.findViewById(R.id.imageview);
			    nameview = (TextView) convertView.findViewById(R.id.tv_name);
			    tv_holp_price = (TextView) convertView.findViewById(R.id.tv_holp_price);
			    
			    ll_down_info = (LinearLayout) convertView.findViewById(R.id.ll_other_info);
			    tv_down_price = (TextView) convertView.findViewById(R.id.tv_down_price);
			    tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			    
			    dl_line = (WccDottedLine) convertView.findViewById(R.id.dl_line);
			    dl_line.setDirection(0);
			    tv_qc_info = (TextView) convertView.findViewById(R.id.tv_qcinfo);
			    
			    ll_action = (LinearLayout) convertView.findViewById(R.id.ll_action);
			    itv_cancel = (ImageTextView) convertView.findViewById(R.id.tv_cancel);
			    
			    context = con;
    		}
    		HardWare.setViewLayoutParams(imageview, 0.203125, 1);
    	}
    	
    	@Override
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position,Invoker, Notifyer, showImg);
			final CommodityInfo info = (CommodityInfo) Info;
			if(info != null){
				// Rows are recycled, so listeners bound to an earlier item are cleared before
				// setListener attaches new ones that capture this item and position.
				img_arrow.setOnClickListener(null);
				tv_qc_info.setOnClickListener(null);
				itv_cancel.setOnClickListener(null);
				
				if(Validator.isEffective(info.getName())){
					nameview.setText(info.getName());
				}else{
					nameview.setText("");
				}
				
				// The dotted line starts hidden and is shown if either the price-drop block or the
				// other-info text below has content.
				dl_line.setVisibility(View.GONE);
				if(Validator.isEffective(info.getPriceInfo())){
					dl_line.setVisibility(View.VISIBLE);
					ll_down_info.setVisibility(View.VISIBLE);
					tv_down_price.setText(info.getPriceInfo());
					if(Validator.isEffective(info.getReducePriceTime())){
						tv_time.setText(info.getReducePriceTime());
					}else{
						// The time text is cleared whenever price info has no time, so a recycled
						// row never shows another item's date.
						tv_time.setText("");
					}
				}else{
					ll_down_info.setVisibility(View.GONE);
					tv_down_price.setText("");
				}
				
				
				if(Validator.isEffective(info.getOtherInfo())){
					dl_line.setVisibility(View.VISIBLE);
					tv_qc_info.setVisibility(View.VISIBLE);
					tv_qc_info.setText(info.getOtherInfo());
				}else{
					tv_qc_info.setVisibility(View.GONE);
					tv_qc_info.setText("");
				}
				
				// Only the first row starts with its action bar open and the arrow pointing up;
				// every other row starts collapsed. Tapping the arrow then toggles it.
				if(position == 0){
					img_arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_gray_up));
					ll_action.setVisibility(View.VISIBLE);
				}else{
					img_arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_gray_down));
					ll_action.setVisibility(View.GONE);
				}
				// The listener is read from MyProductsFragment when the row is bound and kept in
				// this holder. A later change there reaches this row only on its next bind.
				btnsListener = MyProductsFragment.getBtnsListener();
				setListener(info,position);
			}
		} 
    	
    	
    	
    	private void setListener(final CommodityInfo info,final int position){
    		img_arrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The open or closed state is read from the action bar's current visibility.
					// The arrow points up while the bar is open and down while it is closed.
					if(ll_action.getVisibility() == View.VISIBLE){
						ll_action.setVisibility(View.GONE);
						img_arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_gray_down));
					}else{
						ll_action.setVisibility(View.VISIBLE);
						img_arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_gray_up));
					}
				}
	   });
    		
	   tv_qc_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item and position captured when the row was bound are used, not whatever
					// the row shows when clicked.
					if(info != null){
						String pkid = info.getPkid();
						Intent intent = new Intent(context, ProductQualifyDetectionActivity.class);
						intent.putExtra("pkid", pkid);
						context.startActivity(intent);
					}
				}
	   });
	   
	   itv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(btnsListener != null){
						// The cancel button passes on the row's position and item so the listener
						// can act on that entry.
						btnsListener.onRightBtnlCLick(v, position, info);
					}
				}
	   });
    	}
    }
    
    public class FavStroeItemHolder extends WccViewHolder{
    	private TextView tv_coupon;
    	private TextView tv_poster;
    	
    	private WccImageView iv_delete;
    	
    	private LinearLayout ll_info;
    	private TextView tv_promotion;
    	private TextView tv_when;
    	private TextView tv_blank;
    	private Context context;
    	
    	FavStroeItemHolder(View convertView,Context con){
    		if(convertView != null){
    			imageview = (WccImageView) convertView.findViewById(R.id.imageview);
    			nameview = (TextView) convertView.findViewById(R.id.tv_name);
    			tv_coupon = (TextView) convertView.findViewById(R.id.iv_mark1);
    			tv_poster = (TextView) convertView.findViewById(R.id.iv_mark2);
    			iv_delete = (WccImageView) convertView.findViewById(R.id.iv_delete);
    			
    			ll_info = (LinearLayout) convertView.findViewById(R.id.ll_other_info);
    			tv_promotion = (TextView) convertView.findViewById(R.id.tv_info);
    			tv_when = (TextView) convertView.findViewById(R.id.tv_when);
    			tv_blank = (TextView) convertView.findViewById(R.id.blank);
    			
    			context = con;
    		}
    		HardWare.setViewLayoutParams(imageview, 0.203125, 0.85);
    	}
		
		@Override
		public void setInfo(ImageAble Info, final int position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position,Invoker, Notifyer, showImg);
			final StoreInfo info = (StoreInfo) Info;
			if(info != null){
				if(Validator.isEffective(info.getName())){
					String brandName = info.getBrandName();
					// The brand name comes first and the store name follows in full-width
					// parentheses, e.g. brand "A" and name "B" give "A（B）". Only the store name is
					// tested before building this.
					nameview.setText(brandName+"（"+info.getName()+"）");
				}else{
					nameview.setText("");
				}
				
				if(info.getCouponTag().equals("1")){
					tv_coupon.setVisibility(View.VISIBLE);
					if(info.getPosterTag().equals("1")){
						// The blank spacer appears only when both the coupon and poster marks are
						// shown, so it only ever sits between two marks.
						tv_blank.setVisibility(View.VISIBLE);
						tv_poster.setVisibility(View.VISIBLE);
					}else{
						tv_blank.setVisibility(View.GONE);
						tv_poster.setVisibility(View.GONE);
					}
				}else{
					tv_coupon.setVisibility(View.GONE);
					if(info.getPosterTag().equals("1")){
						tv_blank.setVisibility(View.GONE);
						tv_poster.setVisibility(View.VISIBLE);
					}else{
						tv_blank.setVisibility(View.GONE);
						tv_poster.setVisibility(View.GONE);
					}
				}
				
				if(Validator.isEffective(info.getPromotion())){
					ll_info.setVisibility(View.VISIBLE);
					tv_promotion.setText(info.getPromotion());
					if(Validator.isEffective(info.getProTimeStr())){
						tv_when.setText(info.getProTimeStr());
					}else{
						tv_when.setText("");
					}
				}else{
					// Without a promotion, the whole info block is hidden and its texts are
					// emptied.
					ll_info.setVisibility(View.GONE);
					tv_promotion.setText("");
					tv_when.setText("");
				}
				iv_delete.setOnClickListener(null);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unlike the product row, the listener is looked up on each click, so the
						// one current at click time is used.
						OnItemThreeBtnClickListener listener = MyStoresFragment.getBtnsListener();
						if(listener != null ){
							listener.onRightBtnlCLick(v, position, info);
						}
					}
				});
			}  
		}
    	
    }
    
    //我的关注
    class FranchiserFocusHolder extends WccViewHolder{
    	private TextView tv_time;
    	private WccImageView imgArrow;
    	
		public FranchiserFocusHolder(View convertView,boolean isShowImage, Context con) {
			if(convertView != null){
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.nameview);
				tv_time = (TextView) convertView.findViewById(R.id.secondLevel);
				imgArrow = (WccImageView) convertView.findViewById(R.id.img_arrowright);
				imgArrow.setVisibility(View.VISIBLE);
				nameview.setSingleLine();
				// The name is kept to one line and cut off with an ellipsis at the end.
				nameview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				HardWare.setViewLayoutParams(imageview, 0.203125, 1);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position,Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// The six-argument base overload is used so this row falls back to img_wccdefault as
			// its default image.
			super.setInfo(Info, position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			FranchiserBaseInfo baseInfo = (FranchiserBaseInfo)Info;
			if(baseInfo != null){
				if(Validator.isEffective(baseInfo.getName())){
					nameview.setText(baseInfo.getName());
				}else{
					// "暂无" stands in for a missing name so the row is never blank.
					nameview.setText("暂无");
				}
				if(Validator.isEffective(baseInfo.getFollowedTime())){
					tv_time.setText("关注日期: "+baseInfo.getFollowedTime());
				}else{
					// The date label is always shown, with "暂无" when no follow time is given.
					tv_time.setText("关注日期: 暂无");
				}
			}
		}
    }
    
}
