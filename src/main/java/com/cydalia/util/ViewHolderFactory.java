package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;

/*
 * Builds holders for list rows and creates their row layouts, keyed by a type number.
 */
public class ViewHolderFactory {
	/**
	 * Returns a holder wrapping a row built by createConvertView with the same Type. Each number
	 * here must inflate a layout that carries the ids this holder looks up. A null convertView or
	 * an unlisted Type returns null, and the caller has to handle that.
	 */
	public WccViewHolder createHolder(View convertView,int Type,
																		boolean isShowImage,Context con)
	{

		if(convertView != null)
		{
			switch(Type)
			{
			case 1:
				return new CommodityHolder(convertView, isShowImage,con);
			case 2:
				return new MainSearchViewHolder(convertView, isShowImage, con);
			case 4:
				return new BehaviorHolder(convertView, isShowImage);
			// Types 6 and 7 share one holder class and the commonlist_item layout. The 0 or 1
			// argument selects the variant.
			case 6:
				return new ExposureHolder(convertView, isShowImage,0,con);
			case 7:
				return new ExposureHolder(convertView, isShowImage,1,con);
			// Always passes false for isShowImage, whatever the caller asked.
			case 8:
				return new PayRecordHolder(convertView, false, con);
			case 9:
				return new UserCouponsViewHolder(convertView, isShowImage,con);	
			case 10:
				return new ExposureHotHolder(convertView, isShowImage,con);
			case 11:
				return new SelectCommodityViewHolder(convertView, isShowImage,con);
			case 12:
				return new StorePriceViewHolder(convertView, isShowImage, con);
			case 14:
				return new HistScanHolder(convertView, isShowImage, con);
			case 15:
				return new HistSearchHolder(convertView, isShowImage,con);
			case 16:
				return new HistExpressHolder(convertView, isShowImage, con);
			case 17:
				return new PriceRankViewHolder(convertView, isShowImage,con);
			case 18:
				return new QualifyReportsViewHolder(convertView, isShowImage, con);
			case 19:
				return new NewsReportsViewHolder(convertView, isShowImage, con);
			case 20:
				return new UserCardListViewHolder(convertView, isShowImage, con);
			// Types 21 and 52 share one holder and one layout. Type is passed on so the holder can
			// tell them apart.
			case 21:
			case 52:
				return new CardCategoryViewHolder(convertView, isShowImage, con,Type);
			// Types 25 to 32 pass true instead of isShowImage, so these rows ignore the caller's
			// image setting.
			case 25:
				return new PearlFollowsHolder(convertView, true);
			case 26:
				return new BrandFollowsHolder(convertView, true);
			case 27:
				return new BigImageShowHolder(convertView, true, con);		
			// Type 29 differs from 27 only by the extra true argument. Both inflate
			// wccgallery_zoom_item.
			case 29:
				return new BigImageShowHolder(convertView, true, con,true);	
			case 30:
				return new ContactAddrHolder(convertView, true, con);	
			case 31:
				return new UserShoppingOrderHolder(convertView, true);		
			case 32:
				return new TradeRecordHolder(convertView, true);	
			case 34:
				return new UserTipOffImgsViewHolder(convertView, isShowImage,con);	
			case 35:
				return new TipOffExposureViewHolder(convertView, isShowImage,con);		
			case 39:
				return new CommonSoftHolder(convertView, isShowImage,con,39);	
			case 40:
				return new CommonSoftHolder(convertView, isShowImage,con,40);	
			// Types 50, 51 and 56–61 also pass true instead of isShowImage.
			case 50:
				return new SupermarketPosterBarHolder(convertView,true,con);
			case 51:
				return new SupermarketPosterHolder(convertView,true,con);
			case 55:
				return new SupermarketActsViewHolder(convertView,isShowImage,con);
			case 56:
				return new MartCommonUsedHolder(convertView,true,con);
			case 57:
				return new MartStorePromotionHolder(convertView,true,con);
			case 58:
				return new MartPromotionProductHolder(convertView,true,con);
			case 59:
				return new MartPromotionActsHolder(convertView,true,con);
			case 60:
				return new WccPhotoDirectoryHolder(convertView,true,con);
            case 61:
                return new WccPhotoAlbumHolder(convertView,true,con);
			// Types 71 and 111 share one holder and one layout. Type is passed on to tell them
			// apart.
			case 71:
			case 111:
				return new ShoppingCommodityDetailHolder(convertView,isShowImage,con,Type);
			case 73:
				return new BuyPointsViewHolder(convertView,isShowImage,con);
			case 100:
				return new FranchiserMaterialDetailViewHolder(convertView, isShowImage,con);
			case 102:
				return new FranchiserPopsViewHolder(convertView, isShowImage, con);		
			case 103:
				return new FranchisersSeckillHolder(convertView, isShowImage, con);
			case 104:
				return new FranchiserPearlsViewHolder(convertView, isShowImage, con);
			case 105:
				return new FranchiserOriginMaterialViewHolder(convertView, isShowImage, con);
			case 106:
				return new FranchiserOriginCraftViewHolder(convertView, isShowImage, con);
			case 107:
				return new FranchiserNewsViewHolder(convertView, isShowImage, con);
			case 108:
				return new CommonGridViewHolder(convertView, isShowImage, con, 108);
			case 109:
				return new FranchiserFocusHolder(convertView, isShowImage, con);
			// Types 110 and 133 build the same holder class but inflate different layouts. The
			// last argument tells the holder which one it has.
			case 110:
				return new GuidePealsOneColomnViewHolder(convertView, isShowImage, con, 110);
			case 122:
				return new ExtraOrderCommentsViewHolder(convertView, isShowImage, con);
			case 130:
				return new GuideCouponsViewHolder(convertView, isShowImage, con);
			case 131:
				return new GuideBrandViewHolder(convertView, isShowImage, con);
			case 132:
				return new GuideCategoryViewHolder(convertView, isShowImage, con);
			case 133:
				return new GuidePealsOneColomnViewHolder(convertView, isShowImage, con, 133);
			case 134:
				return new GuidePealsTwoColomnViewHolder(convertView, isShowImage, con, 134);
			case 135:
				return new GuidePealsTwoColomnViewHolder(convertView, isShowImage, con, 135);
			case 136:
				return new GuideBrandSearchListViewHolder(convertView, isShowImage, con);
			case 137:
				return new GuideBrandPromotionViewHolder(convertView, isShowImage, con);	
			// These five Types share the compareprice_item layout and one holder. Type is passed
			// on so the holder can vary per Type.
			case 140:				
			case 141:			
			case 142:		
			case 144:		
			case 146:
				return new ComparePriceViewHolder(convertView, isShowImage, con, Type);
			case 145:
				// This holder takes no isShowImage.
				return new RecommendCommodityViewHolder(convertView, con, 145);
			case 147:
				return new CompareStoresViewHolder(convertView, isShowImage, con);
			case 148:
				return new CompareSearchViewHolder(convertView, isShowImage, con);
			case 150:
				return new ScanNewsViewHolder(convertView, isShowImage,con); 	
			case 160:
				return new TipoffHistViewHolder(convertView, isShowImage,con);
			case 161:
				return new MessageCenterHolder(convertView, isShowImage,con);	
			case 180:
				return new ExpressQueryFreightHolder(convertView, isShowImage, con);
			case 190:
				return new ScoreExchangeListHolder(convertView, isShowImage, con);
			case 191:
				return new UserAwardHolder(convertView, isShowImage, con);
			case 192:
				return new ExposureFakeHolder(convertView, isShowImage, con);
			case 201:
				return new LuxuryListItemHolder(convertView, isShowImage, con);
			case 210:
				return new FavCommodityItemHolder(convertView, con);
			case 211:
				return new FavStroeItemHolder(convertView, con);
			// These four Types share lyg_main_item and one holder. Type is passed on.
			case 220:
			case 221:
			case 228:
			case 229:
				return new LYGActListItemHolder(convertView, isShowImage, Type, con);
			case 222:
				return new LYGShowListItemHolder(convertView, isShowImage, Type);
			case 223:
				return new LYGMyActListItemHolder(convertView, isShowImage, Type);
			case 224:
				return new LYGSRedpackListItemHolder(convertView, isShowImage, con);
			case 225:
				return new ZDMMyCollectionHolder(convertView, isShowImage, con);
			case 226:
				return new ZDMComminListHolder(convertView, isShowImage,con);
            // Type 227 inflates user_expresshistory_item, the same layout as Type 16.
            // HistEnigmaHolder can only use ids present in that layout.
            case 227:
                return new HistEnigmaHolder(convertView, isShowImage, con);
			case 230:
				return new LYGPanicBuyingViewHolder(convertView, isShowImage, con);
			}
		}
		
		return null;
	}
	
	/**
	 * Inflates the row layout for a Type. The number must match the one given to createHolder,
	 * because that holder searches this view for its ids. A null inflater or an unlisted Type
	 * returns null. With a null parent the root's layout_ attributes in the XML are not applied.
	 */
	public View createConvertView(LayoutInflater inflater,int Type)
	{
		View itemView = null;
		if(inflater != null)
		{
			switch(Type)
			{
			// These Types all share commonlist_item. Each holder binds only the views it needs
			// from it.
			case 1:
			case 6:
			case 7:
			case 9:
			case 10:
			case 32:
			case 55:
			case 59:
			case 104:
			case 105:
			case 130:
			case 145:
			case 191:
			case 222:
				itemView = inflater.inflate(R.layout.commonlist_item, null);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.mainsearch_item, null);
				break;
			case 4:
				itemView = inflater.inflate(R.layout.behavior_item, null);
				break;
			case 8:
				itemView = inflater.inflate(R.layout.payrecordlist, null);
				break;
			case 11:
				itemView = inflater.inflate(R.layout.selectcommodity_item, null);
				break;
			case 12:
				itemView = inflater.inflate(R.layout.storeprice_item, null);
				break;	
			case 14:
				itemView = inflater.inflate(R.layout.user_scanhistory_item, null);
				break;
			case 15:
				itemView = inflater.inflate(R.layout.user_searchhistory_item, null);
				break;
			case 16:
				itemView = inflater.inflate(R.layout.user_expresshistory_item, null);
				break;
			case 17:
			// Type 25 uses the same layout as Type 17 but a different holder.
			case 25:
				itemView = inflater.inflate(R.layout.threelevel_twolinename_bigprice, null);
				break;
			case 18:
				itemView = inflater.inflate(R.layout.qualify_item, null);
				break;
			case 19:
				itemView = inflater.inflate(R.layout.newsreport_item, null);
				break;
			case 20:
				itemView = inflater.inflate(R.layout.cardinfo_item, null);
				break;
			case 21:
			case 52:
				itemView = inflater.inflate(R.layout.cardcategory_gridview_item, null);
				break;
			case 26:
			// Types 26, 109 and 225 share the twolevel layout with three different holders.
			case 109:
			case 225:
				itemView = inflater.inflate(R.layout.twolevel, null);
				break;
			case 27:
			case 29:
				itemView = inflater.inflate(R.layout.wccgallery_zoom_item, null);
				break;	
			case 30:
				itemView = inflater.inflate(R.layout.useraddress_item, null);
				break;	
			case 31:
				itemView = inflater.inflate(R.layout.usershoppingorderlistitem, null);
				break;	
			case 34:
				itemView = inflater.inflate(R.layout.tipoff_gridview_item, null);
				break;	
			case 35:
				itemView = inflater.inflate(R.layout.exposure_tipoff_item, null);
				break;
			case 39:
			case 40:
				itemView = inflater.inflate(R.layout.commonsoftware_item, null);
				break;	
			case 50:
			case 51:
				itemView = inflater.inflate(R.layout.supermarket_poster_item, null);
				break;	
			case 56:
				itemView = inflater.inflate(R.layout.common_used_market_item, null);
				break;	
			case 57:
				itemView = inflater.inflate(R.layout.store_promotion_gallery_item, null);
				break;	
			case 58:
				itemView = inflater.inflate(R.layout.promotion_product_item, null);
				break;	
			case 60:
				itemView = inflater.inflate(R.layout.photodirectory_item, null);
				break;	
            case 61:
                itemView = inflater.inflate(R.layout.photoalbum_item, null);
                break;  
			case 71:
			case 111:
				itemView = inflater.inflate(R.layout.shopping_commodity_detail_item, null);
				break;	
			case 73:
				itemView = inflater.inflate(R.layout.buypoints_item, null);
				break;
			case 100:
				itemView = inflater.inflate(R.layout.origin_material_detail_item, null);
				break;
			case 102:
                   itemView = inflater.inflate(R.layout.franchiser_pops_item, null);
            break;
			case 103:
                itemView = inflater.inflate(R.layout.franchisersseckill_item, null);
                break;
			case 106:
				itemView = inflater.inflate(R.layout.origin_craft_item, null);
				break;
			case 107:
				itemView = inflater.inflate(R.layout.hottopic_item, null);
				break;
			case 108:
				itemView = inflater.inflate(R.layout.common_gridview_item, null);
				break;
			case 110:
				itemView = inflater.inflate(R.layout.franchiser_promos_onecolomn_item, null);
				break;
			case 122:
				itemView = inflater.inflate(R.layout.extraordercomment_item, null);
				break;
			case 131:
				itemView = inflater.inflate(R.layout.guidebrand_item, null);
				break;
			case 132:
				itemView = inflater.inflate(R.layout.guidecategory_item, null);
				break;
			case 133:
				itemView = inflater.inflate(R.layout.guidepealsonecolomn_item, null);
				break;
			case 134:
			case 135:
				itemView = inflater.inflate(R.layout.guidepearlstwocolumns_item, null);
				break;
			case 136:
				itemView = inflater.inflate(R.layout.commonlayoutforholder, null);
				break;
			case 137:
				itemView = inflater.inflate(R.layout.guidebrand_promotion_item, null);
				break;
			case 140:
			case 141:
			case 142:
			case 144:
			case 146:
				itemView = inflater.inflate(R.layout.compareprice_item, null);
				break;
			case 147:
				itemView = inflater.inflate(R.layout.compareprice_store_item, null);
				break;
			case 148:
				itemView = inflater.inflate(R.layout.compareprice_search_item, null);
				break;
			case 150:
				itemView = inflater.inflate(R.layout.ranklist_item, null);
				break;
			case 160:
				itemView = inflater.inflate(R.layout.usertipoff_hist_item, null);
				break;
			case 161:
				itemView = inflater.inflate(R.layout.messagecenter_item, null);
				break;
			case 180:
				itemView = inflater.inflate(R.layout.query_freight_listitem, null);
				break;
			case 190:
				itemView = inflater.inflate(R.layout.score_exchange_item, null);
				break;
			case 192:
				itemView = inflater.inflate(R.layout.exposurefake_item, null);
				break;
			case 201:
				itemView = inflater.inflate(R.layout.luxury_list_item, null);
				break;
			case 210:
				itemView = inflater.inflate(R.layout.user_fav_commodty_item, null);			
				break;
			case 211:
				itemView = inflater.inflate(R.layout.user_fav_store_item, null);			
				break;
			case 220: 
			case 221: 	
			case 228:
			case 229:
				itemView = inflater.inflate(R.layout.lyg_main_item, null);			
				break;
			case 223:
				itemView = inflater.inflate(R.layout.lyg_act_item, null);			
				break;
			case 224: 
				itemView = inflater.inflate(R.layout.lyg_redpackage_item, null);			
				break;
			case 226:
				itemView = inflater.inflate(R.layout.zdmcommonlistitem, null);
                break;
		    case 227:
		        itemView = inflater.inflate(R.layout.user_expresshistory_item, null);
		        break;
			case 230:
				itemView = inflater.inflate(R.layout.lyg_panic_buying_item, null);
				break;
			default:
				break;
			}
		}
		
		return itemView;
	}
	
	/**
	 * Builds group holders for expandable lists. These Types are numbered 1–11 separately from
	 * createHolder's Types and must be paired with createConvertExpandableGroupView. A null view
	 * or an unlisted Type returns null.
	 */
	public WccExpandableGroupViewHolder createExpandableGroupHolder(View convertView,int Type,
            boolean isShowImage,Context con)
	{
		if(convertView != null)
		{
			switch(Type)
			{
			case 1:
				return new ShoppingCartGroupHolder(convertView, isShowImage,1,con);
			case 2:
				return new ShoppingCartGroupHolder(convertView, isShowImage, 2, con);
			case 3:
				return new OriginStoreGroupHolder(convertView, isShowImage,3 , con); 
			case 4:
				return new OriginStoreGroupHolder(convertView, isShowImage,4 , con); 
			case 5:
				return new FranchiserSearchGroupHolder(convertView, isShowImage, con);
			case 6:
				return new GuideBrandSearchGroupHolder(convertView, isShowImage, con);
			case 7:
				return new MallsGroupHolder(convertView, isShowImage, con);
			case 8:
				return new ExpressGroupHolder(convertView, isShowImage, con);
			case 9:
				return new UserScoreHistGroupHolder(convertView, isShowImage, con);
			case 10:
				return new OtherConsultationGroupHolder(convertView, isShowImage, con);
			case 11:
				return new ExpertConsultationGroupHolder(convertView, isShowImage, con);
			}
		}
		
		return null;
	}
	
	/**
	 * The child counterpart of createExpandableGroupHolder, paired with
	 * createConvertExpandableChildView by the same Type. A null view or an unlisted Type returns
	 * null.
	 */
	public WccExpandableChildViewHolder createExpandableChildHolder(View convertView,int Type,
            boolean isShowImage,Context con)
	{
		if(convertView != null)
		{
			switch(Type)
			{
			case 1:
				return new ShoppingCartChildHolder(convertView, isShowImage,1,con);
			case 2:
				return new ShoppingCartChildHolder(convertView, isShowImage, 2, con);
			case 3:
				return new OriginStoreChildHolder(convertView, isShowImage,3 , con); 
			case 4:
				return new OriginStoreChildHolder(convertView, isShowImage,4 , con);
			case 5:
				return new FranchiserSearchChildHolder(convertView, isShowImage, 5, con);
			case 6:
				return new GuideBrandSearchChildHolder(convertView, isShowImage, 6, con);
			case 7:
				return new MallsChildHolder(convertView, isShowImage, con);
			case 8:
				return new ExpressChildHolder(convertView, isShowImage, con);
			case 9:
				return new UserScoreHistChildHolder(convertView, isShowImage, con);
			case 10:
				return new OtherConsultationChildHolder(convertView, isShowImage, con);
			case 11:
				return new ExpertConsultationChildHolder(convertView, isShowImage, con);
			}
		}
		
		return null;
	}
	
	public View createConvertExpandableGroupView(LayoutInflater inflater,int Type)
	{
		View itemView = null;
		if(inflater != null)
		{
			switch(Type)
			{
			case 1:
			case 2:
				itemView = inflater.inflate(R.layout.shoppinglist_group_item, null);
				break;
			// Group Types 3, 4, 5, 6, 8 and 11 share one group layout. Child Types 8 and 11 still
			// use layouts of their own.
			case 3:
			case 4:	
			case 5:
			case 6:
			case 8:
			case 11:
				itemView = inflater.inflate(R.layout.common_expandable_group_item, null);
				break;
			case 7:			
				itemView = inflater.inflate(R.layout.malls_expandable_group_item, null);
				break;
			case 9:
				itemView = inflater.inflate(R.layout.userscore_expandable_group_item, null);
				break;
			case 10:
				itemView = inflater.inflate(R.layout.otherconsultation_group_item, null);
				break;
			}
		}
		
		return itemView;
	}
	
	public View createConvertExpandableChildView(LayoutInflater inflater,int Type)
	{
		View itemView = null;
		if(inflater != null)
		{
			switch(Type)
			{
			case 1:
			case 2:	
				itemView = inflater.inflate(R.layout.shoppinglist_child_item, null);
				break;
			case 3:
			case 4:
			case 5:	
			case 6:
				itemView = inflater.inflate(R.layout.common_expandable_child_item, null);
				break;
			case 7:			
				itemView = inflater.inflate(R.layout.malls_expandable_child_item, null);
				break;
			case 8:
				itemView = inflater.inflate(R.layout.express_child_item, null);
				break;
			case 9:
				itemView = inflater.inflate(R.layout.score_child_item, null);
				break;
			case 10:
				itemView = inflater.inflate(R.layout.otherconsultation_child_item, null);
				break;
			case 11:
				itemView = inflater.inflate(R.layout.expert_list_child_item, null);
				break;
			}
		}
		
		return itemView;
	}


	
	
	
	/**
	 * Child row for expandable Type 7, showing a store name and a price. As an inner, non-static
	 * class, it can only be created through a ViewHolderFactory instance.
	 */
	public class MallsChildHolder extends WccExpandableChildViewHolder {
		
		private TextView  tv_store;
		private TextView  tv_price;
		
		public MallsChildHolder(View convertView, boolean isShowImage,Context con) {

			if(convertView != null)
			{
				tv_store = (TextView)convertView.findViewById(R.id.tv_compareprice_title);
				tv_price = (TextView)convertView.findViewById(R.id.tv_compareprice_price);
			}

		}
		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			// The base binding runs first, even when the cast below fails.
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
			
			// Info must be a StoreInfo. Any exception is caught here, including a failed cast or a
			// TextView that was not found. In that case the row keeps the texts it already showed.
			try{
				StoreInfo info = (StoreInfo)Info;
				tv_store.setText(info.getName());
				tv_price.setText(info.getDecimalPrice());
			}catch(Exception e){
				
			}
		}		
	}
	
	/**
	 * Used for Type 50. It shares supermarket_poster_item with Type 51 and differs only by hiding
	 * the lL_Text block, so just the poster image shows.
	 */
	class SupermarketPosterBarHolder extends WccViewHolder
	{
		private LinearLayout lLText;
		
		SupermarketPosterBarHolder(View convertView, boolean isShowImage,Context con)
		{
			
			if(convertView != null)
			{
				imageview = (WccImageView)convertView.findViewById(R.id.img_poster_item);
				lLText = (LinearLayout)convertView.findViewById(R.id.lL_Text);
				// Hidden once at construction. The holder stays with this view, so the block stays
				// hidden on every reuse.
				lLText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Grid cell for Type 34 showing a single image.
	 */
	public class UserTipOffImgsViewHolder extends WccViewHolder
	{
		Context context;
		UserTipOffImgsViewHolder(View convertView, boolean isShowImage,Context context)
		{
			this.context = context;
			if(convertView != null)
			{
				imageview = (WccImageView)convertView.findViewById(R.id.imageView);
				// The image size is fixed here from HardWare.getScale, with element 0 as width and
				// element 1 as height. Every cell gets the same size whatever picture it later
				// shows.
				int[] scale = HardWare.getScale(0.3, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info,int Position,Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage) {
			
			// img_wccdefault is passed to the base binding as its default drawable.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			
			// FIT_XY stretches the picture to that fixed size without keeping its aspect ratio. It
			// is set after the base call so it applies on every bind.
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);

		}
		
	}
	
}
