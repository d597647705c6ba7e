package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.award.SupplyInfo;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.InspectResultInfo;
import com.cydalia.franchiser.DistrictInfo;
import com.cydalia.pay.PayRechargeOrderActivity;
import com.cydalia.pay.RechargeInfo;
import com.cydalia.shopping.PurchasAble;
import java.util.List;

/**
 * Holder types for list and expandable-list rows. The non-static inner holders can only be created
 * through a ViewHolderFactory instance; PayRecordHolder and ScanNewsViewHolder are static and need
 * none.
 */
public class ViewHolderFactory {

	public class OriginStoreGroupHolder extends WccExpandableGroupViewHolder{

		private TextView tvName;

		private int type;

		/**
		 * type is stored only when convertView is non-null, so a holder built without a view
		 * treats every row as the untouched case.
		 */
		public OriginStoreGroupHolder(View convertView,boolean isShowImage,int type,Context con){
			if(convertView!=null){
				tvName=(TextView) convertView.findViewById(R.id.tv_name);
				imgIndicator=(WccImageView) convertView.findViewById(R.id.img_indicator);
				this.type = type;
			}
		}

		@Override
		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
			// Types 3 and 4 bind the same way. Any other type leaves tvName with whatever the
			// recycled row last showed.
			if(3 == type){
				DistrictInfo info = (DistrictInfo)Info;
				if(info!=null){
					String name = info.getName();
					if(Validator.isEffective(name)){
						tvName.setText(name);
						tvName.setVisibility(View.VISIBLE);
					}else{
						tvName.setVisibility(View.GONE);
					}
				}
			}else if(4 == type){
				DistrictInfo info = (DistrictInfo)Info;
				if(info!=null){
					String name = info.getName();
					if(Validator.isEffective(name)){
						tvName.setText(name);
						tvName.setVisibility(View.VISIBLE);
					}else{
						tvName.setVisibility(View.GONE);
					}
				}
			}
		}
	}
    
	public class OtherConsultationChildHolder extends WccExpandableChildViewHolder{
		
		private TextView tv_name;

		private TextView tv_time;

		private ChatItemHolder chatItemHolder;

		private Context context;

		public OtherConsultationChildHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView!=null){
    			imageview=(WccImageView) convertView.findViewById(R.id.img_user);
    			tv_name=(TextView) convertView.findViewById(R.id.tv_name);
    			tv_time=(TextView) convertView.findViewById(R.id.tv_time);
    			chatItemHolder=new ChatItemHolder(con, convertView);
    			frame=(FrameLayout) convertView.findViewById(R.id.fL_img_userhead);
    			// The head frame takes element 0 of the scale as width and element 1 as height.
    			// The params are changed in place before the row is first laid out.
    			int scale[] = HardWare.getScale(0.125, 1.0);
    			LayoutParams params = frame.getLayoutParams();
    			params.width = scale[0];
    			params.height = scale[1];
    		}
    		// Assigned even without a view, because setInfo reads colours from it.
    		this.context = con;
		}
        
		@Override
		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				boolean showcheckbox, View groupview, List<Object> ExpandableData) {
			
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer,
					showImage, showcheckbox);

			BehaviorInfo info=(BehaviorInfo)Info;
			if(info!=null){
				tv_name.setText(info.getNickName());
				tv_time.setText(info.getActionTime3());
			
				chatItemHolder.setInfo(info, GroupPosition, Invoker, Notifyer,
						ExpandableData, null);
				
				// Only action types 4 and 5 set the icon and name colour. Other types keep the
				// icon and colour of the recycled row.
				if (info.getActionType() == 4) {
					imageview.setImageResource(R.drawable.bg_default_headicon);
					tv_name.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
					
				}else if(info.getActionType() == 5){
					imageview.setImageResource(R.drawable.chat_service_headicon);
					tv_name.setTextColor(context.getResources().getColor(R.color.wcc_color_18));
				}
				
			}
		}

	}
	
	public class OtherConsultationGroupHolder extends WccExpandableGroupViewHolder{
		
		private TextView tv_name;

		private TextView tv_time;

		private ChatItemHolder chatItemHolder;
		
		private LinearLayout lL_showorhide;
		
		private TextView tv_showorhide;
		
		private TextView tv_count;
		
		private WccImageView img_showorhide;

		public OtherConsultationGroupHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView!=null){
    			imageview=(WccImageView) convertView.findViewById(R.id.img_user);
    			tv_name=(TextView) convertView.findViewById(R.id.tv_name);
    			tv_time=(TextView) convertView.findViewById(R.id.tv_time);
    			chatItemHolder=new ChatItemHolder(con, convertView);
    			lL_showorhide=(LinearLayout) convertView.findViewById(R.id.lL_showorhide);
    			tv_count=(TextView) convertView.findViewById(R.id.tv_count);
    			tv_showorhide=(TextView) convertView.findViewById(R.id.tv_showorhide);
    			img_showorhide=(WccImageView) convertView.findViewById(R.id.img_showorhide);
    			frame=(FrameLayout) convertView.findViewById(R.id.fL_img_userhead);
    			int scale[] = HardWare.getScale(0.125, 1.0);
    			LayoutParams params = frame.getLayoutParams();
    			params.width = scale[0];
    			params.height = scale[1];
    		}

		}

		@Override
		public void setInfo(final ExpandableInfo Info, final int Position,
				final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				boolean showcheckbox, boolean isExpanded,
				final List<Object> ExpandableData) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
			// The state is copied into a final local so the anonymous listener can capture it. It
			// is the state at bind time, so the group must be rebound after it toggles, or both
			// the label and the sent flag go stale.
			final boolean expanded = isExpanded;
			BehaviorInfo info=(BehaviorInfo)Info;
			if(info!=null){
				tv_name.setText(info.getNickName());
				tv_time.setText(info.getActionTime3());
	
				chatItemHolder.setInfo(info,Position,Invoker,Notifyer,ExpandableData, null);
				
				// Concatenation forces the CharSequence overload of setText. A bare int would be
				// looked up as a string resource id.
				tv_count.setText(info.getActionCount()+"");
				// The group row always uses the default head icon, whatever the action type.
				imageview.setImageResource(R.drawable.bg_default_headicon);
				
				if(expanded){
					tv_showorhide.setText("收起全部内容");
					img_showorhide.setImageResource(R.drawable.icon_arrow_gray_up);
				}else{
					tv_showorhide.setText("查看全部内容");
					img_showorhide.setImageResource(R.drawable.icon_arrow_gray_down);
				}
				
				// tell the invoker which group was toggled and its current state
				lL_showorhide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selection stays -1 when ExpandableData is null or Position is past its
						// last index. For example, with size 3, Position 2 gives 2 and Position 3
						// gives -1. Position itself is always sent unchanged.
						int selection = -1;
						if(ExpandableData!=null){
							int size = ExpandableData.size();
							if(Position<=size-1){
								selection = Position;
							}
						}
						HardWare.sendMessage(Invoker, 16715480, Position,
								selection, expanded);
					}
				});
					
			}
	
		}

	}	
	
    static class PayRecordHolder extends WccViewHolder{

        Handler handler;
        private TextView tv_orderid;
        private TextView tv_status;
        private TextView tv_fee;
        private TextView tv_ordertime;
        private Button refresh;
        private WccImageView img_arrow_detail;
        Context mContext;
        
        PayRecordHolder(View convertiew,boolean isShowImage,Context con){
            if(convertiew!=null ){
                layout = (LinearLayout)convertiew.findViewById(R.id.payrecordlist_listview);
            	tv_orderid = (TextView)convertiew.findViewById(R.id.payrecordlist_orderid);
                tv_status = (TextView)convertiew.findViewById(R.id.payrecordlist_status);
                tv_fee = (TextView)convertiew.findViewById(R.id.payrecordlist_fee);
                tv_ordertime = (TextView)convertiew.findViewById(R.id.payrecordlist_ordertime);
                refresh = (Button)convertiew.findViewById(R.id.payrecordlist_refresh);
                img_arrow_detail = (WccImageView)convertiew.findViewById(R.id.img_arrow_detail);
                mContext = con;
            }

        }
        
        @Override
        public void setInfo(ImageAble Info, int position,Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
            // Set before binding because the refresh listener reads this field when clicked. A
            // click therefore reaches whichever Invoker last bound this recycled holder.
            this.handler = Invoker;
        	super.setInfo(Info, position,Invoker,Notifyer,showImg);
            RechargeInfo info = (RechargeInfo)Info;
            if(info!=null){
                // Any exception is swallowed. Views set before the failure show the new record,
                // and later ones keep the recycled row's old values.
                try {
                String str_orderid = info.getRechargeOrderID();
                String str_status = info.getRechargeDesp();
                String str_fee = info.getRechargePrice();
                String str_ordertime = info.getRechargeOrderTime();
                int code = info.getRechargeCode();
                // Refresh is offered only for codes 0 and 3. Code 3 also gets the wcc_color_4
                // status colour below.
                if(code==0 || code==3){
                	refresh.setVisibility(View.VISIBLE);
                }else{
                	refresh.setVisibility(View.GONE);
                }
                // The order id travels in the tag and is read back on click. An id that is not
                // effective sends nothing.
                refresh.setTag(str_orderid);
                refresh.setOnClickListener(new View.OnClickListener() {
                	
					@Override
					public void onClick(View arg0) {
						String str_orderid = (String) arg0.getTag();
						if(!Validator.isEffective(str_orderid)){
							return;
						}
						HardWare.sendMessage(handler, ImplForPayList.WCC_MSG_PAY_REQ, str_orderid);
					}
				});
                // Without a saved bitmap, the arrow becomes INVISIBLE, which keeps its space, and
                // the click is cleared. Otherwise a recycled row would open the previous order's
                // image.
                String filename = PayRechargeOrderActivity.getSaveBmpFilename(str_orderid);
                if(filename!=null){
                	img_arrow_detail.setVisibility(View.VISIBLE);
                	layout.setTag(filename);
                	layout.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						String str_tag = (String) v.getTag();
    						if(Validator.isEffective(str_tag)){
    							// mContext must be an Activity. The cast is only evaluated on
    							// click, so a wrong context fails then, not at bind time.
    							WccImageUtil.viewImage((Activity)mContext, str_tag);
    						}
    					}
    				});
                }else{
                	img_arrow_detail.setVisibility(View.INVISIBLE);
                	layout.setOnClickListener(null);
                }
                tv_orderid.setText(str_orderid);		
                tv_status.setText(str_status);
                tv_fee.setText(new StringBuilder(String.valueOf(DataConverter.getCurrencySymbolById(null))).append(str_fee).toString());
                tv_ordertime.setText(str_ordertime);
                // Codes 1 and 3 use wcc_color_4, and every other code uses wcc_color_7.
                if (code == 1 || code == 3) {
					tv_status.setTextColor(mContext.getResources().getColor(R.color.wcc_color_4));
				}else{
					tv_status.setTextColor(mContext.getResources().getColor(R.color.wcc_color_7));
				}
                } catch (Exception e) {
                }                           
            }
        }
    }    
    
    class PearlFollowsHolder extends WccViewHolder{
    	
    	TextView timeview;

		private TextView bigSizePriceview;

		private TextView smallSizePriceview;
    	
        PearlFollowsHolder(View convertView, boolean isShowImage){
        	if(convertView!=null ){
        		imageview=(WccImageView) convertView.findViewById(com.cydalia.R.id.imageview);
            	nameview=(TextView) convertView.findViewById(com.cydalia.R.id.twolineName);
            	timeview=(TextView) convertView.findViewById(com.cydalia.R.id.thirdLevel);
            	bigSizePriceview=(TextView) convertView.findViewById(com.cydalia.R.id.bigSizePrice);
            	smallSizePriceview=(TextView) convertView.findViewById(com.cydalia.R.id.smallSizePrice);
            	img_arrow=(WccImageView) convertView.findViewById(com.cydalia.R.id.img_arrowright);
            	checkBox=(CheckBox) convertView.findViewById(com.cydalia.R.id.checkbox);
            	HardWare.setViewLayoutParams(imageview,0.203125,1.0); 
        	}
        }
		@Override
		public void setInfo(ImageAble Info, final int position,
				final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			// Info is used without a null check, so callers must pass a non-null PurchasAble.
			PurchasAble info = (PurchasAble)Info;
			nameview.setText(info.getPearlName());
			timeview.setText("收藏日期: "+info.getFollowedTime());
			if(Validator.isPriceEffective(info.getLowerPrice())){
				bigSizePriceview.setText(info.getCurrencySymbol()+info.getLowerPrice());
				bigSizePriceview.setVisibility(View.VISIBLE);
			}else{
				bigSizePriceview.setVisibility(View.GONE);
			}
			if(Validator.isPriceEffective(info.getHigherPrice())){
				smallSizePriceview.setText(info.getCurrencySymbol()+info.getHigherPrice());
				// setFlags replaces the paint's flags rather than adding to them, so only
				// anti-aliasing and strike-through remain.
				smallSizePriceview.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG); //加中间横线
				smallSizePriceview.setVisibility(View.VISIBLE);
			}else{
				smallSizePriceview.setVisibility(View.GONE);
			}
		}
    }     
	class PriceRankViewHolder extends WccViewHolder{
		
		
		private TextView thirdLevel;
		private TextView bigSizePriceview;
		private TextView smallSizePriceview;
		
		PriceRankViewHolder(View convertView,boolean isShowImage,Context con){
			if(convertView!=null){
        		imageview=(WccImageView) convertView.findViewById(com.cydalia.R.id.imageview);
            	nameview=(TextView) convertView.findViewById(com.cydalia.R.id.twolineName);
            	thirdLevel=(TextView) convertView.findViewById(com.cydalia.R.id.thirdLevel);
            	bigSizePriceview=(TextView) convertView.findViewById(com.cydalia.R.id.bigSizePrice);
            	smallSizePriceview=(TextView) convertView.findViewById(com.cydalia.R.id.smallSizePrice);
            	img_arrow=(WccImageView) convertView.findViewById(com.cydalia.R.id.img_arrowright);
            	// Hidden once here and never shown again by setInfo, so these two views stay gone
            	// for the holder's lifetime.
            	thirdLevel.setVisibility(View.GONE);
            	smallSizePriceview.setVisibility(View.GONE);
            	HardWare.setViewLayoutParams(imageview,0.203125,1.0); 
        	}
		}
		
        @Override
        public void setInfo(ImageAble Info, int position,Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
            super.setInfo(Info, position,Invoker,Notifyer,showImg);
            CommodityInfo info = (CommodityInfo)Info;
            if(info!=null){
                try {
                String name = info.getName();//某些搜索结果没有名字，有条形码
                if(!Validator.isEffective(name)){
                    name = info.getBarcode();
                }
                // The empty fallback clears the recycled row's old name when neither name nor
                // barcode is effective.
                if(!Validator.isEffective(name)){
                    name = "";
                }
                nameview.setText(name);
                String low = info.getLowerPrice();
                String high = info.getHigherPrice();
                if(Validator.isEffective(low) || Validator.isEffective(high)){
                    // With both prices valid, low 12 and high 30 show as the symbol followed by
                    // "12~30". With one valid, only that one is shown.
                    if((Validator.isPriceEffective(low) && Validator.isPriceEffective(high))){
                        bigSizePriceview.setText(info.getCurrencySymbol()+low+"~"+high);
                        bigSizePriceview.setVisibility(View.VISIBLE);
                    }else{
                        if(Validator.isPriceEffective(low)){
                            bigSizePriceview.setText(info.getCurrencySymbol()+low);
                            bigSizePriceview.setVisibility(View.VISIBLE);
                        }else if(Validator.isPriceEffective(high)){
                          bigSizePriceview.setText(info.getCurrencySymbol()+high);
                          bigSizePriceview.setVisibility(View.VISIBLE);
                        }else{
                            bigSizePriceview.setVisibility(View.GONE);
                        }
                    }
                }else{
                    bigSizePriceview.setVisibility(View.GONE);
                }
                } catch (Exception e) {
                }                                       
            }
        }
		
	}

    class QualifyReportsViewHolder extends WccViewHolder{
    	
    	private TextView textView;
    	private Context context;
    	QualifyReportsViewHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView!=null){
    			textView=(TextView) convertView.findViewById(R.id.tv_qualify);
    			this.context =  con;
    		}
    	}
    	
    	@Override
        public void setInfo(ImageAble Info, int position,Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
            super.setInfo(Info, position,Invoker,Notifyer,showImg);
            InspectResultInfo inspectInfo = (InspectResultInfo)Info;
            if(inspectInfo!=null){
                try {
                	// Numbering is 1-based, so position 0 shows as "1." followed by the detail.
                	int number = position + 1;
                	String str_product_detail = inspectInfo.getDetail();
                	String str_type = inspectInfo.getResult();
                	if(Validator.isEffective(str_type)){
                		// Only these two result strings recolour the text. Any other result keeps
                		// the recycled row's colour.
                		if("合格".equals(str_type)){
                			textView.setTextColor(context.getResources().getColorStateList(R.color.wcc_color_4));
                		}else if("不合格".equals(str_type)){
                			textView.setTextColor(context.getResources().getColorStateList(R.color.wcc_color_12));
                		}
                	}
                	// An empty detail leaves the previous row's text in place.
                	if(Validator.isEffective(str_product_detail)){
                    	textView.setText(new StringBuilder(String.valueOf(number)).append(".").append(str_product_detail).toString());
                	}
                } catch (Exception e) {
                }                           
            }
        }
    }
    
    public class RecommendCommodityViewHolder extends WccViewHolder{
        
        private Context context;
    	private TextView tvSub2Content;
    	
        public RecommendCommodityViewHolder(View convertView,Context Context,int holderType){
            if(convertView!=null ){
                imageview=(WccImageView) convertView.findViewById(R.id.imageview);
                nameview=(TextView) convertView.findViewById(R.id.tv_maintitle);
            	tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
                int scale[] = HardWare.getScale(0.203125, 1.0);
                LayoutParams params = imageview.getLayoutParams();
                params.width = scale[0];
                params.height = scale[1];
            }
            context=Context;
        }

        @Override
        public void setInfo(ImageAble Info, int Position,Handler Invoker,ImagesNotifyer Notifyer, boolean showImage,int defaultImageId) {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
            if(Info!=null){
                PearlBaseInfo info = (PearlBaseInfo)Info;
                String name = info.getPearlName();
                String low = info.getLowerPrice();
                String high = info.getHigherPrice();
                // Each price is reformatted only if it passes the price check. An invalid string
                // is left as is and then fails the same check below.
                if(Validator.isPriceEffective(low)){
                    low = DataConverter.GetDouble2(DataConverter.parseDouble(low));
                }
                if(Validator.isPriceEffective(high)){
                    high = DataConverter.GetDouble2(DataConverter.parseDouble(high));
                }
                if(Validator.isEffective(name)){
                    nameview.setText(name);
                    nameview.setVisibility(View.VISIBLE);
                }else{
                	nameview.setVisibility(View.GONE);
                }
                // The range and single-price forms match the rank list, but empty strings are not
                // tested separately here.
                if(Validator.isPriceEffective(low) || Validator.isPriceEffective(high)){
                    if((Validator.isPriceEffective(low) && Validator.isPriceEffective(high))){
                    	tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).append("~").append(high).toString());
                    }else{
                        if(Validator.isPriceEffective(low)){
                        	tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).toString());
                        }else if(Validator.isPriceEffective(high)){
                        	tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(high).toString());
                        }
                    }
                    tvSub2Content.setVisibility(View.VISIBLE);
                    tvSub2Content.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
                } else{
                	tvSub2Content.setVisibility(View.GONE);
                }             
            }
        }
        
    }

    static class ScanNewsViewHolder extends WccViewHolder{
    	
    	private TextView cityname;
        private TextView time;
        private TextView price;
		private LinearLayout lLSubContent;
    	
    	ScanNewsViewHolder(View convertView,boolean isShowImage,Context con){
    		if(convertView!=null){
    			imageview=(WccImageView) convertView.findViewById(R.id.imageview);
    			nameview=(TextView) convertView.findViewById(R.id.tv_mainname);
    			cityname=(TextView) convertView.findViewById(R.id.tv_city);
    			time=(TextView) convertView.findViewById(R.id.tv_time);
    			price=(TextView) convertView.findViewById(R.id.tv_price);
    			lLSubContent=(LinearLayout) convertView.findViewById(R.id.lL_sub_look);
    			// Forced visible once at creation. setInfo only hides the price when a price
    			// string exists but is not a valid price.
    			lLSubContent.setVisibility(View.VISIBLE);
    			price.setVisibility(View.VISIBLE);
    			int scale[] = HardWare.getScale(0.203125, 1.0);
                LayoutParams params = imageview.getLayoutParams();
                params.width = scale[0];
                params.height = scale[1];
    		}
    	}
    	
    	@Override
        public void setInfo(ImageAble Info, int position,Handler Invoker,ImagesNotifyer Notifyer, boolean showImg) {
    		super.setInfo(Info, position, Invoker, Notifyer, showImg);
    		CommodityInfo info = (CommodityInfo) Info;
    		if(info!=null){
    			try {
    				String name = info.getName();
    				if (!Validator.isEffective(name)) {
						name = "";
					}
    				nameview.setText(name);
    				// Without a scan city, both city and time keep the recycled row's values.
    				if(Validator.isEffective(info.getScanCity())){
    					cityname.setText(info.getScanCity());
    					time.setText(info.getElapseTime());
    				}
    				String low = info.getLowerPrice();
    				String high = info.getHigherPrice();
    				// When both prices are empty, the price view keeps its previous text and
    				// visibility.
    				if (Validator.isEffective(low) || Validator.isEffective(high)) {
    					if(Validator.isPriceEffective(low)){
    						price.setText(info.getCurrencySymbol()+low);
    						price.setVisibility(View.VISIBLE);
    					}else if(Validator.isPriceEffective(high)){
    						price.setText(info.getCurrencySymbol()+high);
    						price.setVisibility(View.VISIBLE);
    					}else{
    						price.setVisibility(View.GONE);
    					}
    				}
    			} catch (Exception e) {
    			}
    		}
    	}
    }

	class ScoreExchangeListHolder extends WccViewHolder {

		private TextView tv_pearl_name;

		private TextView tv_points;

		private TextView tv_reserve;

		private LinearLayout lLContent;

		ScoreExchangeListHolder(View convertiew, boolean isShowImage, Context con) {
			if (convertiew != null) {
				lLContent=(LinearLayout) convertiew.findViewById(R.id.lL_content);
				imageview = (WccImageView) convertiew.findViewById(R.id.img_pearl);
				tv_pearl_name = (TextView) convertiew.findViewById(R.id.tv_pearl_name);
				tv_points = (TextView) convertiew.findViewById(R.id.tv_points);
				tv_reserve = (TextView) convertiew.findViewById(R.id.tv_reserve);
				HardWare.setViewLayoutParams(imageview,0.465625, 1.0);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			SupplyInfo item = (SupplyInfo) Info;
			if (item != null) {
				if (Validator.isEffective(item.getName())) {
					tv_pearl_name.setText(DataConverter.StringFilter(item.getName()));
					tv_pearl_name.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the row height stable when a name or cost
					// is missing.
					tv_pearl_name.setVisibility(View.INVISIBLE);
				}

				if (Validator.isEffective(item.getCost())) {
					// The label is drawn in black and the cost in red by parsing this HTML with
					// Html.fromHtml.
					String str_points = "<font color=\"#000000\">积分: </font><font color=\"#fc4545\">"
							+ item.getCost() + "</font>";
					tv_points.setText(Html.fromHtml(str_points));
					tv_points.setVisibility(View.VISIBLE);
				}else{
					tv_points.setVisibility(View.INVISIBLE);
				}

				// Stock up to 999 is shown as a number, and anything larger shows the fixed
				// in-stock text. For example, 999 shows "999" and 1000 does not.
				if (item.getReserve() <= 999) {
					tv_reserve.setText("库存: " + item.getReserve());
				} else {
					tv_reserve.setText("库存: 有货");
				}
			}
		}
	}
}
