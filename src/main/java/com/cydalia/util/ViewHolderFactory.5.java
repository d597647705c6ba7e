package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.ExpertIntroductionActivity;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.compare.ComparePriceFragment;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpertExpandInfo;
import com.cydalia.datacenter.ExpertInfo;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.FakeItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;

/**
 * Nested view holder classes that bind list row data to their views: store comparison rows,
 * contact addresses, expert consultation groups and children, and exposure entries.
 */
public class ViewHolderFactory
 {

	/**
	 * Row holder for the compared-store list: 1-based rank, name, distance, remark, and a dotted
	 * divider that is hidden on the last row.
	 */
	private class CompareStoresViewHolder extends WccViewHolder {
		
		private Context context;
		private TextView tvRank;
		private TextView tvDistance;
		private TextView tvRemark;
		private WccDottedLine dotLine;
		
		/**
		 * With a null convertView no views are looked up, so later calls to setInfo hit null
		 * fields.
		 */
		public CompareStoresViewHolder(View convertView ,boolean isShowImage,Context con){
			this.context = con;
			if(convertView!=null)
			{
				nameview = (TextView) convertView.findViewById(R.id.tv_name);
				tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
				tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
				tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				dotLine = (WccDottedLine) convertView.findViewById(R.id.dotline);
				dotLine.setDirection(0);
			}			
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info,Position,Invoker,Notifyer,showImage);

			// Any exception in this block, including an Info that is not a StoreInfo, ends the
			// bind without logging.
			try{
				StoreInfo info = (StoreInfo) Info;
				if(info != null)
				{
					String name = info.getName();
					String distance = info.getStoreDistance();
					String remark = info.getRemark();
					
					// Rank is 1-based: position 0 shows "1".
					tvRank.setText(""+(Position + 1));
					if(Validator.isEffective(name)){
						nameview.setText(name);
					}
					
					if(Validator.isEffective(distance)){
						tvDistance.setText(distance);
					}
					
					if(Validator.isEffective(remark)){
						tvRemark.setText(remark);
					}else{
						tvRemark.setText("");
					}
					
					// the last row of the store list has no dotted divider
					ComparePriceFragment.StaticData staticData = ((WccApplication) ((Activity)context).getApplication()).getDataProvider().getPriceMapData(context.hashCode()+"");
					// The row count comes from data stored under the activity's hashCode as a
					// string, so context must be the same Activity that stored it. A missing entry
					// throws, and the catch below ends the bind.
					if(Position == staticData.curListStoreSize-1){
						dotLine.setVisibility(View.GONE);
					}
					else{
						dotLine.setVisibility(View.VISIBLE);
					}
				}
	
			}catch(Exception e)
			{
				
			}
		}

	}

	/**
	 * Row holder for a contact address: name, phone, full address, default tag, and a selection
	 * checkbox that switches off the arrow and divider.
	 */
	class ContactAddrHolder extends WccViewHolder {		
		
		TextView Phoneview;
		TextView Addrview;
		WccImageView img_arrow;
		TextView Defaultview;
		WccDottedLine useraddr_item_split;
		
		Context mContext;
		
		ContactAddrHolder(View convertView,boolean isShowImage,Context context){
			
			if(convertView!=null)
			{
				layout = (LinearLayout) convertView.findViewById(R.id.lL_useraddress_item);
				
				nameview = (TextView) convertView.findViewById(R.id.tv_name);
				checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
				Phoneview = (TextView) convertView.findViewById(R.id.tv_phone);
				Addrview = (TextView) convertView.findViewById(R.id.tv_detailaddress);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
				Defaultview = (TextView) convertView.findViewById(R.id.tv_default);
				useraddr_item_split = (WccDottedLine) convertView.findViewById(R.id.useraddr_item_split);
				mContext = context;
			}			
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
             // Unlike the other holders, super.setInfo is not called for a null Info.
             if(Info == null)
            	 return;
			
             super.setInfo(Info,position,Invoker,Notifyer,showImg);
            
             useraddr_item_split.setColor(mContext.getResources().getColor(R.color.wcc_color_11));
 			 useraddr_item_split.setDirection(1);
 			 
			try{
				SimpleContactInfo info = (SimpleContactInfo) Info;
				
				if(info.getMold()==1){    //默认地址
					Defaultview.setVisibility(View.VISIBLE);
				}else{
					Defaultview.setVisibility(View.GONE);
				}
				
				nameview.setText(info.getName());
				Phoneview.setText(info.getAddress().getPhone());
				Addrview.setText(info.getFullAddress());
				// A row is checked when the saved address key equals its secondaddrkey. equals is
				// called on the saved key, so a null row key just gives false.
				checkBox.setChecked(WccConfigure.getAddrkey(mContext).equals(info.getSecondaddrkey()));
				// The checkbox visibility, set outside this method, picks the mode. While the
				// checkbox shows, the arrow and divider are hidden; otherwise they show.
				if(checkBox.getVisibility() == View.VISIBLE){
					img_arrow.setVisibility(View.GONE);
					useraddr_item_split.setVisibility(View.GONE);
				}else{
					img_arrow.setVisibility(View.VISIBLE);
					useraddr_item_split.setVisibility(View.VISIBLE);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}

	}
	
	/**
	 * Group header for expert consultation lists. The name bar cycles through four background
	 * colours by group position.
	 */
	public class ExpertConsultationGroupHolder extends WccExpandableGroupViewHolder {
		final int[] backgroundcolor = new int[] {R.color.wcc_color_26,R.color.wcc_color_27,R.color.wcc_color_28,R.color.wcc_color_29};
		private TextView  tv_name;
		private WccImageView img_divider;
		private Context context;
		
		public ExpertConsultationGroupHolder(View convertView , boolean isShowImage,Context con) {
			if(convertView!=null)
			{
				tv_name =(TextView)convertView.findViewById(R.id.tv_name);
				imgIndicator = (WccImageView)convertView.findViewById(R.id.img_indicator);
				img_divider = (WccImageView)convertView.findViewById(R.id.img_divider);
				context = con;
			}			
		}
		
		@Override
        public void setInfo(ExpandableInfo Info ,int Position ,Handler Invoker ,ImagesNotifyer Notifyer ,boolean showImage ,boolean showcheckbox){
			super.setInfo(Info,Position,Invoker,Notifyer,showImage,showcheckbox);
            ExpertExpandInfo info = (ExpertExpandInfo) Info;
            
            img_divider.setVisibility(View.VISIBLE);
            // Group 5 uses index 5 % 4 = 1. This runs before the null check, so a null group still
            // gets a colour and a visible divider.
            tv_name.setBackgroundColor(context.getResources().getColor(backgroundcolor[Position%backgroundcolor.length]));
            
			if(info != null)
			{
			   if(Validator.isEffective(info.getExpertgroupName())){
				   tv_name.setText(info.getExpertgroupName());
				   tv_name.setVisibility(View.VISIBLE);
			   }else{
				   tv_name.setVisibility(View.GONE);
			   }
				
			}
		}
	}
	
	/**
	 * Child row for one expert: label, visitor count, offline message badge, and a head image that
	 * opens ExpertIntroductionActivity.
	 */
	public class ExpertConsultationChildHolder extends WccExpandableChildViewHolder {			
		private TextView tv_expert_name;
		private TextView tv_visitor_num;
		private TextView tv_offline_msg_num;
		private Context context;
		
		public ExpertConsultationChildHolder(View convertView,boolean isShowImage,Context con){
			if(convertView!=null)
			{
				imageview = (WccImageView)convertView.findViewById(R.id.img_expert);
				frame = (FrameLayout)convertView.findViewById(R.id.fL_img_experthead); 
				tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
				tv_visitor_num = (TextView) convertView.findViewById(R.id.tv_visitor_num);
				tv_offline_msg_num= (TextView) convertView.findViewById(R.id.tv_offline_msg_num);			
				
				int[] scale = HardWare.getScale(0.14285714285714285,1.0);
				frame.getLayoutParams().width	= scale[0];
				frame.getLayoutParams().height	= scale[1];
				this.context = con;
			}			
		}
		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition,
				int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage, boolean showcheckbox) {

			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer,
					showImage, showcheckbox);
			final ExpertInfo info = (ExpertInfo)Info;
			if(info != null)
			{
			    // Label precedence: both present gives "profession - nickname" (e.g. "P - N");
			    // otherwise whichever one is present; otherwise the label is hidden.
			    if(Validator.isEffective(info.getNickName())&&Validator.isEffective(info.getProfession())){
			    	tv_expert_name.setText(info.getProfession()+ " - " +info.getNickName());
			    	tv_expert_name.setVisibility(View.VISIBLE);
			    }else if(Validator.isEffective(info.getNickName())){
			    	tv_expert_name.setText(info.getNickName());
			    	tv_expert_name.setVisibility(View.VISIBLE);
			    }else if(Validator.isEffective(info.getProfession())){
			    	tv_expert_name.setText(info.getProfession());
			    	tv_expert_name.setVisibility(View.VISIBLE);
			    }else {
			    	tv_expert_name.setVisibility(View.GONE);
			    }
			    
			    if(Validator.isEffective(info.getVisitornum())){
			    	tv_visitor_num.setText(info.getVisitornum()+ "人次咨询");
			    	tv_visitor_num.setVisibility(View.VISIBLE);
			    }else{
			    	tv_visitor_num.setVisibility(View.GONE);
			    }
			    
			    // The badge shows only for a positive count. Its text comes from
			    // OfflineMessageNumInfo.checkMessageNum.
			    if(info.getOfflinemessagenum()>0){
			    	tv_offline_msg_num.setText(OfflineMessageNumInfo.checkMessageNum(info.getOfflinemessagenum()));
			    	tv_offline_msg_num.setVisibility(View.VISIBLE);
			    }else{
			    	tv_offline_msg_num.setVisibility(View.GONE);
			    }
			    
			    // A new listener is set on every bind and captures this row's info, so a recycled
			    // view opens the expert it currently shows.
			    imageview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ExpertIntroductionActivity.class);
						// ExpertIntroductionActivity receives the account id under the "accountId"
						// extra.
						intent.putExtra("accountId", info.getAccountid());
						context.startActivity(intent);
					}
			    });
				
			}
		
		}
	}
	
	/**
	 * This class is static, unlike the other holders, so it holds no reference to an enclosing
	 * ViewHolderFactory. Its layout depends on the exposure type fixed at construction.
	 */
	static class ExposureHolder extends WccViewHolder{
		private int exposureType;
		private Context context;
		
		private LinearLayout lLSub1;
		private TextView tvSub1Title;
		private TextView tvSub1Content;
		private TextView tvSub2Content;
		
		private RelativeLayout rLSub4;
		private TextView tvSub4Content;
		private TextView tvSub4RatingbarTitle;
		private RatingBar ratingBar;
		
		private LinearLayout lLContent;
		private LinearLayout lLMid;
		
		ExposureHolder(View convertView,boolean isShowImage,int which,Context context){
			this.exposureType = which;
			this.context = context;
			if(convertView!=null)
			{
				imageview = (WccImageView)convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				
				lLSub1 = (LinearLayout) convertView.findViewById(R.id.lL_sub1_content);
				tvSub1Title = (TextView) convertView.findViewById(R.id.tv_sub1title);
				tvSub1Content = (TextView) convertView.findViewById(R.id.tv_sub1content);
				tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				
				rLSub4 = (RelativeLayout) convertView.findViewById(R.id.rL_sub4_content);
				tvSub4Content = (TextView) convertView.findViewById(R.id.tv_sub4content);
				tvSub4RatingbarTitle = (TextView) convertView.findViewById(R.id.tv_title_ratingbar);
				ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
				
				lLContent = (LinearLayout) convertView.findViewById(R.id.lL_content);
				lLMid = (LinearLayout) convertView.findViewById(R.id.lL_mid);
				
				int dis5 = HardWare.dip2px(this.context, 5.0F);
				int dis10 = HardWare.dip2px(this.context, 10.0F);
				lLContent.setPadding(dis10, dis10, dis10, dis10);
				lLMid.setPadding(dis5, 0, dis5, 0);
				
				int[] scale = HardWare.getScale(0.203125,1.0);
				imageview.getLayoutParams().width	= scale[0];
				imageview.getLayoutParams().height	= scale[1];
			}			
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			
			try{
				
				ExposureInfo info = (ExposureInfo) Info;
				if(info != null){
					if(Validator.isEffective(info.getName())){
						nameview.setText(info.getName());
						nameview.setVisibility(View.VISIBLE);
					}else{
						nameview.setVisibility(View.GONE);
					}
					
					PriceInfo price = info.getPrice();
					// Type 0 shows price, exposure reason and the inspection row. Any other value
					// shows the fixed "合格商品" title with price and inspect date.
					if(exposureType==0){
						if(price!=null&&Validator.isPriceEffective(price.getPrice())){
							lLSub1.setVisibility(View.VISIBLE);
							tvSub1Content.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							// The text is the prefix, ": ", the symbol, then the price: prefix
							// "P", symbol "¥" and price "9.9" give "P: ¥9.9".
							tvSub1Content.setText(price.getPrefix()+": "+price.getCurrencySymbol() + price.getPrice());
							tvSub1Content.setVisibility(View.VISIBLE);
						}else{
							lLSub1.setVisibility(View.GONE);
							tvSub1Content.setVisibility(View.GONE);
						}
						
						if(Validator.isEffective(info.getExposureReason())){
							tvSub2Content.setText(info.getExposureReason());
							tvSub2Content.setTextColor(context.getResources().getColor(R.color.wcc_color_12));
							tvSub2Content.setVisibility(View.VISIBLE);
						}else{
							tvSub2Content.setVisibility(View.GONE);
						}
						
						String level = info.getInspectResultLevel();
						
						// A level of "0" counts as no rating. The inspection row takes one of four
						// shapes: date and stars, date only, stars only, or hidden when neither
						// applies.
						if(Validator.isEffective(info.getInspectDate())&&Validator.isEffective(level)&&!"0".equals(level)){
							tvSub4Content.setText(info.getInspectDate());
							ratingBar.setRating(DataConverter.parseFloat(level));
							
							tvSub4Content.setVisibility(View.VISIBLE);
							ratingBar.setVisibility(View.VISIBLE);
							tvSub4RatingbarTitle.setVisibility(View.VISIBLE);
							rLSub4.setVisibility(View.VISIBLE);
						}else if(Validator.isEffective(info.getInspectDate())){
							tvSub4Content.setText(info.getInspectDate());
							tvSub4Content.setVisibility(View.VISIBLE);
							
							ratingBar.setVisibility(View.GONE);
							tvSub4RatingbarTitle.setVisibility(View.GONE);
							rLSub4.setVisibility(View.VISIBLE);
						}else if(Validator.isEffective(level)&&!"0".equals(level)){
							ratingBar.setRating(DataConverter.parseFloat(level));
							ratingBar.setVisibility(View.VISIBLE);
							tvSub4RatingbarTitle.setVisibility(View.VISIBLE);
							
							tvSub4Content.setVisibility(View.GONE);
							rLSub4.setVisibility(View.VISIBLE);
						}else{
							rLSub4.setVisibility(View.GONE);
						}
						
						
					}else{
						lLSub1.setVisibility(View.VISIBLE);
						tvSub1Title.setVisibility(View.VISIBLE);
						tvSub1Title.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
						tvSub1Title.setText("合格商品");
						if(price!=null&&Validator.isPriceEffective(price.getPrice())){
							tvSub1Content.setVisibility(View.VISIBLE);
							tvSub1Content.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							tvSub1Content.setText(price.getPrefix()+": "+price.getCurrencySymbol() + price.getPrice());
						}else{
							tvSub1Content.setVisibility(View.GONE);
						}
						
						if(Validator.isEffective(info.getInspectDate())){
							tvSub2Content.setText(info.getInspectDate());
							tvSub2Content.setVisibility(View.VISIBLE);
						}else{
							tvSub2Content.setVisibility(View.GONE);
						}
						
					}	

				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Row holder for a reported item: city and masked contact, content preview, plan, remark and
	 * date. Plan, remark and date are hidden when empty; the summary always shows.
	 */
	public class ExposureFakeHolder extends WccViewHolder {
		private TextView tv_exposure_summary;
		private TextView tv_exposure_content;
		private TextView tv_event_state_title;
		private TextView tv_event_state;
		private TextView tv_exposure_remark;
		private TextView tv_exposure_date;
		
		
		ExposureFakeHolder(View convertView,boolean isShowImage,Context con){
			
			if(convertView!=null)
			{
				tv_exposure_summary = (TextView) convertView.findViewById(R.id.exposure_summary);
				tv_exposure_content = (TextView) convertView.findViewById(R.id.exposure_content);
				tv_event_state_title = (TextView) convertView.findViewById(R.id.event_state_title);
				tv_event_state= (TextView) convertView.findViewById(R.id.event_state);
				tv_exposure_remark = (TextView) convertView.findViewById(R.id.exposure_remark);
				tv_exposure_date = (TextView) convertView.findViewById(R.id.exposure_date);
				
			}		
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			
			FakeItemInfo info = (FakeItemInfo)Info;
			if(info!=null){
				
				String sname = "";
				String scity;
				// An empty city falls back to "[全国]". The summary is the bracketed city followed
				// by the masked contact, or the city alone when there is no contact.
				if(Validator.isEffective(info.getCity())){
					scity = "[" + info.getCity() + "]";
				}else{
					scity = "[全国]";
				}
				
				// mask the contact name, keeping only its first and last characters
				if(Validator.isEffective(info.getContact())){
					// Examples: "A" gives "A*", "AB" gives "A*", and "ABCD" gives "A*D". Length
					// counts UTF-16 chars, so a surrogate pair counts as two.
					char[] cStr = info.getContact().toCharArray();
					if(cStr!=null&&cStr.length>0){
						if(cStr.length==1||cStr.length==2)
						     sname = cStr[0] +"*";
						else if(cStr.length>2)
							sname = cStr[0] +"*"+cStr[cStr.length-1];  
					}
				}
				
				tv_exposure_summary.setVisibility(View.VISIBLE);
				tv_exposure_summary.setText(scity+sname);
				
				if(Validator.isEffective(info.getContent())){
					tv_exposure_content.setVisibility(View.VISIBLE);
					// Content is cut to its first 40 chars with no ellipsis: a 50-char text shows
					// chars 0 to 39.
					String ssummary = "";
					if(info.getContent().length()>40) 
						ssummary = info.getContent().substring(0, 40);
					else 
						ssummary = info.getContent();
					tv_exposure_content.setText(ssummary);
				}
				
				
				if(Validator.isEffective(info.getPlan())){
					tv_event_state_title.setVisibility(View.VISIBLE);
					tv_event_state.setVisibility(View.VISIBLE);
					tv_event_state.setText(info.getPlan());
				}else{
					tv_event_state_title.setVisibility(View.GONE);
					tv_event_state.setVisibility(View.GONE);
				}
				
				if(Validator.isEffective(info.getRemark())){
					tv_exposure_remark.setVisibility(View.VISIBLE);
					tv_exposure_remark.setText(info.getRemark());
				}else{
					tv_exposure_remark.setVisibility(View.GONE);
				}
				
				if(Validator.isEffective(info.getDate())){
					tv_exposure_date.setVisibility(View.VISIBLE);
					String date = info.getDate();
					// Only the first 10 chars are kept, so a value like "yyyy-MM-dd HH:mm" shows
					// as "yyyy-MM-dd".
					if(date.length()>10) date = date.substring(0, 10);
					tv_exposure_date.setText(date);
				}else{
					tv_exposure_date.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
