package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.FeedbackItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import com.cydalia.award.SupplyInfo;
import com.cydalia.brand.BrandInfo;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.CommonShoppingOrderConfirmActivity;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.user.GetPointsActivity;
import java.io.InputStream;
import java.util.List;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import com.cydalia.BaseActivity;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.chat.ChatMessageInfo;
import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ChatCommentMessageInfo;
import com.cydalia.datacenter.ChatCommentSelecteInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.MediaInfo;
import java.util.ArrayList;
import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewStub;
import com.cydalia.WccApplication;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.compare.ComparePriceFragment;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.SoftWareItemInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.chat.ExpertIntroductionActivity;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpertExpandInfo;
import com.cydalia.datacenter.ExpertInfo;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.FakeItemInfo;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.compare.ProductQualifyDetectionActivity;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ExpressSheet;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.listener.OnItemThreeBtnClickListener;
import com.cydalia.user.MyProductsFragment;
import com.cydalia.user.MyStoresFragment;
import android.graphics.Color;
import android.view.ViewGroup;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.franchiser.FranchisersPopsFragment;
import com.cydalia.franchiser.FranchisersSheet;
import com.cydalia.franchiser.MaterialInfo;
import com.cydalia.brand.BrandSheet;
import com.cydalia.listener.OnRushTimerChangeListener;
import android.text.Spannable;
import com.cydalia.datacenter.EnigmaInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.LuxuryItemInfo;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.OnSaleInfo;
import com.cydalia.datacenter.SearchKeyItemInfo;
import com.cydalia.datacenter.SeckillInfo;
import com.cydalia.datacenter.Welfare;
import com.cydalia.lyg.LYGBaseTimer;
import java.util.Vector;
import com.cydalia.mart.MartStoreDetailActivity;
import com.cydalia.user.UserMessageInfo;
import android.view.ViewGroup.LayoutParams;
import com.cydalia.datacenter.InspectResultInfo;
import com.cydalia.franchiser.DistrictInfo;
import com.cydalia.pay.PayRechargeOrderActivity;
import com.cydalia.pay.RechargeInfo;
import android.view.MotionEvent;
import android.widget.Toast;
import com.cydalia.datacenter.CommodityItem;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.shopping.ExpandablePurchaseSheet;
import com.cydalia.shopping.StorePurchasAbleSheet;
import android.view.Gravity;
import android.widget.ImageView.ScaleType;
import com.cydalia.compare.StorePriceActivity;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.shopping.WccOrderGallery;
import com.cydalia.award.AwardItemInfo;
import com.cydalia.card.CardInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccPhotoDirectoryInfo;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.shopping.TradeRecord;
import com.cydalia.user.ScoreHistInfo;

/*
 * Builds holders for list rows and creates their row layouts, keyed by a type number.
 */
public class ViewHolderFactory {
	/**
	 * Redraws the rows of the list the clicked view stands in, so a changed item shows again.
	 */
	static void notifyDataSetChanged(View v) {
		for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
			if (p instanceof AdapterView) {
				Adapter adapter = ((AdapterView<?>) p).getAdapter();
				if (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
				if (adapter instanceof BaseAdapter) ((BaseAdapter) adapter).notifyDataSetChanged();
				return;
			}
		}
	}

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
			case WccViewHolder.HolderType.Commodity:
				return new CommodityHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.MainSearch:
			case 116: // the mall search results: the goods found
				return new MainSearchViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.Behavior:
			case 240: // a comment with its replies (SingleCommentActivity)
				return new BehaviorHolder(convertView, isShowImage);
			// Types 6 and 7 share one holder class and the commonlist_item layout. The 0 or 1
			// argument selects the variant.
			case 5: // a category of CategoryActivity
				return new CategoryInfoHolder(convertView);
			case WccViewHolder.HolderType.BlackExposure:
				return new ExposureHolder(convertView, isShowImage,0,con);
			case WccViewHolder.HolderType.RedExposure:
				return new ExposureHolder(convertView, isShowImage,1,con);
			// Always passes false for isShowImage, whatever the caller asked.
			case WccViewHolder.HolderType.PayRecord:
				return new PayRecordHolder(convertView, false, con);
			case WccViewHolder.HolderType.UserCoupons:
			case 245: // the coupons kept, in the mart's list
				return new UserCouponsViewHolder(convertView, isShowImage,con);	
			case WccViewHolder.HolderType.Topic:
			case 162: // the collected news: topics
				return new ExposureHotHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.SelectCommodity:
				return new SelectCommodityViewHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.StorePrice:
				return new StorePriceViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.HistScan:
				return new HistScanHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.HistSearch:
				return new HistSearchHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.HistExpress:
				return new HistExpressHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.PriceRank:
				return new PriceRankViewHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.QualifyReports:
				return new QualifyReportsViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.NewsReports:
				return new NewsReportsViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.UserCard:
				return new UserCardListViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.Showcase:
				return new com.cydalia.brand.ShowcaseHolder(convertView, con);
			case WccViewHolder.HolderType.BrandPearl:
			case 53: // the supermarket seckill's goods, cells of the same pearls
			case 54: // the supermarket search's goods
				return new com.cydalia.brand.PearlCellHolder(convertView);
			case WccViewHolder.HolderType.AgriProduct:
				return new com.cydalia.search.AgriProductHolder(convertView);
			case WccViewHolder.HolderType.Antifake:
				return new com.cydalia.search.AntifakeHolder(convertView);
			// Types 21 and 52 share one holder and one layout. Type is passed on so the holder can
			// tell them apart.
			case WccViewHolder.HolderType.CardCategory:
			case WccViewHolder.HolderType.LifeMedia:
				return new CardCategoryViewHolder(convertView, isShowImage, con,Type);
			// Types 25 to 32 pass true instead of isShowImage, so these rows ignore the caller's
			// image setting.
			case WccViewHolder.HolderType.PearlFollows:
				return new PearlFollowsHolder(convertView, true);
			case WccViewHolder.HolderType.BrandFollows:
				return new BrandFollowsHolder(convertView, true);
			case WccViewHolder.HolderType.QualityReport:
				return new BigImageShowHolder(convertView, true, con);		
			// Type 29 differs from 27 only by the extra true argument. Both inflate
			// wccgallery_zoom_item.
			case WccViewHolder.HolderType.BigimageNoZoom:
				return new BigImageShowHolder(convertView, true, con,true);	
			case WccViewHolder.HolderType.ContactAddr:
				return new ContactAddrHolder(convertView, true, con);	
			case WccViewHolder.HolderType.UserShoppingOrder:
			case 33: // the orders of a result split by store (SpiltShoppingOrderResultActivity): the order list's rows
				return new UserShoppingOrderHolder(convertView, true);		
			case WccViewHolder.HolderType.TradeRecord:
				return new TradeRecordHolder(convertView, true);	
			case WccViewHolder.HolderType.UserTipOffImgs:
				return new UserTipOffImgsViewHolder(convertView, isShowImage,con);	
			// the mall's rows
			case 112:
			case 113:
			case 114: // the mall search results: a category's goods
			case 115:
				return new com.cydalia.mall.MallGoodsGridHolder(convertView, isShowImage, con);
			case 123:
			case 241:
				return new com.cydalia.mall.SheetGoodsHolder(convertView, isShowImage, con, Type);
			case 234:
			case 235:
				return new com.cydalia.mall.FavItemHolder(convertView, isShowImage, con, Type);
			case 238:
			case 246: // a store's promotion products (MartPromotionCustomFragment)
				return new com.cydalia.mart.SaleGoodsHolder(convertView, isShowImage, con);
			case 22: // the names uploaded for a product without one
				return new com.cydalia.compare.UploadCommodityHolder(convertView, isShowImage, con);
			case 212:
				return new com.cydalia.user.FollowedBrandHolder(convertView, isShowImage, con);
			case 231:
				return new com.cydalia.user.MemberGoodsHolder(convertView, isShowImage, con);
			case 236:
				return new com.cydalia.mall.RefundDetailItemHolder(convertView, isShowImage, con);
			case 237:
				return new com.cydalia.mall.RefundListHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.TipOffExposure:
				return new TipOffExposureViewHolder(convertView, isShowImage,con);		
			case WccViewHolder.HolderType.CommonSoft1xN:
				return new CommonSoftHolder(convertView, isShowImage,con,WccViewHolder.HolderType.CommonSoft1xN);	
			case WccViewHolder.HolderType.CommonSoft2xN:
				return new CommonSoftHolder(convertView, isShowImage,con,WccViewHolder.HolderType.CommonSoft2xN);	
			// Types 50, 51 and 56–61 also pass true instead of isShowImage.
			case WccViewHolder.HolderType.SupermarketPosterBar:
				return new SupermarketPosterBarHolder(convertView,true,con);
			case WccViewHolder.HolderType.SupermarketPoster:
				return new SupermarketPosterHolder(convertView,true,con);
			case WccViewHolder.HolderType.SupermarketActs:
				return new SupermarketActsViewHolder(convertView,isShowImage,con);
			case WccViewHolder.HolderType.CommonUsedMart:
				return new MartCommonUsedHolder(convertView,true,con);
			case WccViewHolder.HolderType.StorePromotion:
				return new MartStorePromotionHolder(convertView,true,con);
			case WccViewHolder.HolderType.PromotionProduct:
				return new MartPromotionProductHolder(convertView,true,con);
			case WccViewHolder.HolderType.PromotionActs:
				return new MartPromotionActsHolder(convertView,true,con);
			case WccViewHolder.HolderType.WccPhotoDirectory:
				return new WccPhotoDirectoryHolder(convertView,true,con);
            case WccViewHolder.HolderType.WccPhotoAlbum:
                return new WccPhotoAlbumHolder(convertView,true,con);
			// Types 71 and 111 share one holder and one layout. Type is passed on to tell them
			// apart.
			case WccViewHolder.HolderType.ShoppingCommodityDetail:
			case 111:
				return new ShoppingCommodityDetailHolder(convertView,isShowImage,con,Type);
			case WccViewHolder.HolderType.BuyPoints:
				return new BuyPointsViewHolder(convertView,isShowImage,con);
			case 74:
				return new FeedbackViewHolder(convertView);
			case 23:
				return new SupplyTileHolder(convertView);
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
			case WccViewHolder.HolderType.GuideCoupons:
				return new GuideCouponsViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.GuideBrand:
				return new GuideBrandViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.GuideCategory:
				return new GuideCategoryViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.GuidePealsOneColomn:
				return new GuidePealsOneColomnViewHolder(convertView, isShowImage, con, WccViewHolder.HolderType.GuidePealsOneColomn);
			case WccViewHolder.HolderType.GuidePealsTwoColomn:
				return new GuidePealsTwoColomnViewHolder(convertView, isShowImage, con, WccViewHolder.HolderType.GuidePealsTwoColomn);
			case WccViewHolder.HolderType.GuideBrandSearchResult:
				return new GuidePealsTwoColomnViewHolder(convertView, isShowImage, con, WccViewHolder.HolderType.GuideBrandSearchResult);
			case WccViewHolder.HolderType.GuideBrandSearchListResult:
				return new GuideBrandSearchListViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.GuideBrandPromotion:
				return new GuideBrandPromotionViewHolder(convertView, isShowImage, con);	
			// These five Types share the compareprice_item layout and one holder. Type is passed
			// on so the holder can vary per Type.
			case WccViewHolder.HolderType.CompareFranchiser:				
			case WccViewHolder.HolderType.CompareCertificate:			
			case WccViewHolder.HolderType.CompareCurCityMalls:		
			case WccViewHolder.HolderType.CompareOtherCityMalls:		
			case WccViewHolder.HolderType.CompareLowestMalls:
			// the lifestyle compare result's online malls (243), store groups (244) and related goods (247)
			case 243:
			case 244:
			case 247:
				return new ComparePriceViewHolder(convertView, isShowImage, con, Type);
			case WccViewHolder.HolderType.CompareRecommendCommodity:
				// This holder takes no isShowImage.
				return new RecommendCommodityViewHolder(convertView, con, WccViewHolder.HolderType.CompareRecommendCommodity);
			case WccViewHolder.HolderType.CompareStores:
				return new CompareStoresViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.CompareSearch:
				return new CompareSearchViewHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.ScanNews:
				return new ScanNewsViewHolder(convertView, isShowImage,con); 	
			case WccViewHolder.HolderType.TipoffHist:
				return new TipoffHistViewHolder(convertView, isShowImage,con);
			case WccViewHolder.HolderType.MessageCenter:
				return new MessageCenterHolder(convertView, isShowImage,con);	
			case WccViewHolder.HolderType.QueryFreight:
				return new ExpressQueryFreightHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.ScoreExchange:
				return new ScoreExchangeListHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.UserAward:
				return new UserAwardHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.ExposrueFake:
				return new ExposureFakeHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.LuxuryListItem:
				return new LuxuryListItemHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.UserFavCommodity:
				return new FavCommodityItemHolder(convertView, con);
			case WccViewHolder.HolderType.UserFavStore:
				return new FavStroeItemHolder(convertView, con);
			// These four Types share lyg_main_item and one holder. Type is passed on.
			case WccViewHolder.HolderType.LYGActListItem:
			case WccViewHolder.HolderType.LYGOldActListItem:
			case WccViewHolder.HolderType.LYGCurrentActList:
			case WccViewHolder.HolderType.LYGSoonActList:
				return new LYGActListItemHolder(convertView, isShowImage, Type, con);
			case WccViewHolder.HolderType.LYGShowListItem:
				return new LYGShowListItemHolder(convertView, isShowImage, Type);
			case WccViewHolder.HolderType.LYGMyActListItem:
				return new LYGMyActListItemHolder(convertView, isShowImage, Type);
			case WccViewHolder.HolderType.LYGRedpackListItem:
				return new LYGSRedpackListItemHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.ZDMMyCollection:
				return new ZDMMyCollectionHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.ZDMCommonList:
				return new ZDMComminListHolder(convertView, isShowImage,con);
            // Type 227 inflates user_expresshistory_item, the same layout as Type 16.
            // HistEnigmaHolder can only use ids present in that layout.
            case WccViewHolder.HolderType.HistEnigma:
                return new HistEnigmaHolder(convertView, isShowImage, con);
			case WccViewHolder.HolderType.LYGPanicBuyingList:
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
			case WccViewHolder.HolderType.Commodity:
			case 5:
			case WccViewHolder.HolderType.BlackExposure:
			case WccViewHolder.HolderType.RedExposure:
			case WccViewHolder.HolderType.UserCoupons:
			case 245:
			case WccViewHolder.HolderType.Topic:
			case 162:
			case WccViewHolder.HolderType.TradeRecord:
			case WccViewHolder.HolderType.SupermarketActs:
			case WccViewHolder.HolderType.PromotionActs:
			case 104:
			case 105:
			case WccViewHolder.HolderType.GuideCoupons:
			case WccViewHolder.HolderType.CompareRecommendCommodity:
			case WccViewHolder.HolderType.UserAward:
			case 212:
			case WccViewHolder.HolderType.LYGShowListItem:
			case 231:
				itemView = inflater.inflate(R.layout.commonlist_item, null);
				break;
			case WccViewHolder.HolderType.MainSearch:
			case 116:
				itemView = inflater.inflate(R.layout.mainsearch_item, null);
				break;
			case WccViewHolder.HolderType.Behavior:
			case 240:
				itemView = inflater.inflate(R.layout.behavior_item, null);
				break;
			case WccViewHolder.HolderType.PayRecord:
				itemView = inflater.inflate(R.layout.payrecordlist, null);
				break;
			case WccViewHolder.HolderType.SelectCommodity:
				itemView = inflater.inflate(R.layout.selectcommodity_item, null);
				break;
			case WccViewHolder.HolderType.StorePrice:
				itemView = inflater.inflate(R.layout.storeprice_item, null);
				break;	
			case WccViewHolder.HolderType.HistScan:
				itemView = inflater.inflate(R.layout.user_scanhistory_item, null);
				break;
			case WccViewHolder.HolderType.HistSearch:
				itemView = inflater.inflate(R.layout.user_searchhistory_item, null);
				break;
			case WccViewHolder.HolderType.HistExpress:
				itemView = inflater.inflate(R.layout.user_expresshistory_item, null);
				break;
			case WccViewHolder.HolderType.PriceRank:
			// Type 25 uses the same layout as Type 17 but a different holder.
			case WccViewHolder.HolderType.PearlFollows:
				itemView = inflater.inflate(R.layout.threelevel_twolinename_bigprice, null);
				break;
			case WccViewHolder.HolderType.QualifyReports:
				itemView = inflater.inflate(R.layout.qualify_item, null);
				break;
			case WccViewHolder.HolderType.NewsReports:
				itemView = inflater.inflate(R.layout.newsreport_item, null);
				break;
			case WccViewHolder.HolderType.UserCard:
				itemView = inflater.inflate(R.layout.cardinfo_item, null);
				break;
			case WccViewHolder.HolderType.Showcase:
				itemView = inflater.inflate(R.layout.brand_showcase_item, null);
				break;
			case 53:
			case 54:
			case WccViewHolder.HolderType.BrandPearl:
				itemView = inflater.inflate(R.layout.brand_pearl_item, null);
				break;
			case WccViewHolder.HolderType.AgriProduct:
				itemView = inflater.inflate(R.layout.agri_product_item, null);
				break;
			case WccViewHolder.HolderType.Antifake:
				itemView = inflater.inflate(R.layout.antifake_item, null);
				break;
			case WccViewHolder.HolderType.CardCategory:
			case WccViewHolder.HolderType.LifeMedia:
				itemView = inflater.inflate(R.layout.cardcategory_gridview_item, null);
				break;
			case WccViewHolder.HolderType.BrandFollows:
			// Types 26, 109 and 225 share the twolevel layout with three different holders.
			case 109:
			case WccViewHolder.HolderType.ZDMMyCollection:
				itemView = inflater.inflate(R.layout.twolevel, null);
				break;
			case WccViewHolder.HolderType.QualityReport:
			case WccViewHolder.HolderType.BigimageNoZoom:
				itemView = inflater.inflate(R.layout.wccgallery_zoom_item, null);
				break;	
			case WccViewHolder.HolderType.ContactAddr:
				itemView = inflater.inflate(R.layout.useraddress_item, null);
				break;	
			case WccViewHolder.HolderType.UserShoppingOrder:
			case 33:
				itemView = inflater.inflate(R.layout.usershoppingorderlistitem, null);
				break;	
			case WccViewHolder.HolderType.UserTipOffImgs:
				itemView = inflater.inflate(R.layout.tipoff_gridview_item, null);
				break;	
			case 112:
			case 113:
			case 114:
			case 115:
				itemView = inflater.inflate(R.layout.mall_goods_grid_item, null);
				break;
			case 123:
			case 241:
				itemView = inflater.inflate(R.layout.mall_sheet_goods_item, null);
				break;
			case 234:
			case 235:
				itemView = inflater.inflate(R.layout.mall_fav_item, null);
				break;
			case 236:
				itemView = inflater.inflate(R.layout.mall_refund_detail_item, null);
				break;
			case 237:
				itemView = inflater.inflate(R.layout.mall_refund_list_item, null);
				break;
			case WccViewHolder.HolderType.TipOffExposure:
				itemView = inflater.inflate(R.layout.exposure_tipoff_item, null);
				break;
			case WccViewHolder.HolderType.CommonSoft1xN:
			case WccViewHolder.HolderType.CommonSoft2xN:
				itemView = inflater.inflate(R.layout.commonsoftware_item, null);
				break;	
			case WccViewHolder.HolderType.SupermarketPosterBar:
			case WccViewHolder.HolderType.SupermarketPoster:
				itemView = inflater.inflate(R.layout.supermarket_poster_item, null);
				break;	
			case WccViewHolder.HolderType.CommonUsedMart:
				itemView = inflater.inflate(R.layout.common_used_market_item, null);
				break;	
			case WccViewHolder.HolderType.StorePromotion:
				itemView = inflater.inflate(R.layout.store_promotion_gallery_item, null);
				break;	
			case WccViewHolder.HolderType.PromotionProduct:
			case 238:
			case 246:
				itemView = inflater.inflate(R.layout.promotion_product_item, null);
				break;	
			case 22:
				itemView = inflater.inflate(R.layout.compare_noname_item, null);
				break;
			case WccViewHolder.HolderType.WccPhotoDirectory:
				itemView = inflater.inflate(R.layout.photodirectory_item, null);
				break;	
            case WccViewHolder.HolderType.WccPhotoAlbum:
                itemView = inflater.inflate(R.layout.photoalbum_item, null);
                break;  
			case WccViewHolder.HolderType.ShoppingCommodityDetail:
			case 111:
				itemView = inflater.inflate(R.layout.shopping_commodity_detail_item, null);
				break;	
			case WccViewHolder.HolderType.BuyPoints:
				itemView = inflater.inflate(R.layout.buypoints_item, null);
				break;
			case 74:
				itemView = inflater.inflate(R.layout.feedback_item, null);
				break;
			case 23:
				itemView = inflater.inflate(R.layout.exchange_supply_item, null);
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
			case WccViewHolder.HolderType.GuideBrand:
				itemView = inflater.inflate(R.layout.guidebrand_item, null);
				break;
			case WccViewHolder.HolderType.GuideCategory:
				itemView = inflater.inflate(R.layout.guidecategory_item, null);
				break;
			case WccViewHolder.HolderType.GuidePealsOneColomn:
				itemView = inflater.inflate(R.layout.guidepealsonecolomn_item, null);
				break;
			case WccViewHolder.HolderType.GuidePealsTwoColomn:
			case WccViewHolder.HolderType.GuideBrandSearchResult:
				itemView = inflater.inflate(R.layout.guidepearlstwocolumns_item, null);
				break;
			case WccViewHolder.HolderType.GuideBrandSearchListResult:
				itemView = inflater.inflate(R.layout.commonlayoutforholder, null);
				break;
			case WccViewHolder.HolderType.GuideBrandPromotion:
				itemView = inflater.inflate(R.layout.guidebrand_promotion_item, null);
				break;
			case WccViewHolder.HolderType.CompareFranchiser:
			case WccViewHolder.HolderType.CompareCertificate:
			case WccViewHolder.HolderType.CompareCurCityMalls:
			case WccViewHolder.HolderType.CompareOtherCityMalls:
			case WccViewHolder.HolderType.CompareLowestMalls:
			case 243:
			case 244:
			case 247:
				itemView = inflater.inflate(R.layout.compareprice_item, null);
				break;
			case WccViewHolder.HolderType.CompareStores:
				itemView = inflater.inflate(R.layout.compareprice_store_item, null);
				break;
			case WccViewHolder.HolderType.CompareSearch:
				itemView = inflater.inflate(R.layout.compareprice_search_item, null);
				break;
			case WccViewHolder.HolderType.ScanNews:
				itemView = inflater.inflate(R.layout.ranklist_item, null);
				break;
			case WccViewHolder.HolderType.TipoffHist:
				itemView = inflater.inflate(R.layout.usertipoff_hist_item, null);
				break;
			case WccViewHolder.HolderType.MessageCenter:
				itemView = inflater.inflate(R.layout.messagecenter_item, null);
				break;
			case WccViewHolder.HolderType.QueryFreight:
				itemView = inflater.inflate(R.layout.query_freight_listitem, null);
				break;
			case WccViewHolder.HolderType.ScoreExchange:
				itemView = inflater.inflate(R.layout.score_exchange_item, null);
				break;
			case WccViewHolder.HolderType.ExposrueFake:
				itemView = inflater.inflate(R.layout.exposurefake_item, null);
				break;
			case WccViewHolder.HolderType.LuxuryListItem:
				itemView = inflater.inflate(R.layout.luxury_list_item, null);
				break;
			case WccViewHolder.HolderType.UserFavCommodity:
				itemView = inflater.inflate(R.layout.user_fav_commodty_item, null);			
				break;
			case WccViewHolder.HolderType.UserFavStore:
				itemView = inflater.inflate(R.layout.user_fav_store_item, null);			
				break;
			case WccViewHolder.HolderType.LYGActListItem: 
			case WccViewHolder.HolderType.LYGOldActListItem: 	
			case WccViewHolder.HolderType.LYGCurrentActList:
			case WccViewHolder.HolderType.LYGSoonActList:
				itemView = inflater.inflate(R.layout.lyg_main_item, null);			
				break;
			case WccViewHolder.HolderType.LYGMyActListItem:
				itemView = inflater.inflate(R.layout.lyg_act_item, null);			
				break;
			case WccViewHolder.HolderType.LYGRedpackListItem: 
				itemView = inflater.inflate(R.layout.lyg_redpackage_item, null);			
				break;
			case WccViewHolder.HolderType.ZDMCommonList:
				itemView = inflater.inflate(R.layout.zdmcommonlistitem, null);
                break;
		    case WccViewHolder.HolderType.HistEnigma:
		        itemView = inflater.inflate(R.layout.user_expresshistory_item, null);
		        break;
			case WccViewHolder.HolderType.LYGPanicBuyingList:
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
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart:
				return new ShoppingCartGroupHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart,con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet:
				return new ShoppingCartGroupHolder(convertView, isShowImage, WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore:
				return new OriginStoreGroupHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore , con); 
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores:
				return new OriginStoreGroupHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores , con); 
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch:
				return new FranchiserSearchGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.GuideBrandSearch:
				return new GuideBrandSearchGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.Malls:
				return new MallsGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.Express:
				return new ExpressGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist:
				return new UserScoreHistGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.OtherConsultation:
				return new OtherConsultationGroupHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.ExpertConsultation:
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
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart:
				return new ShoppingCartChildHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart,con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet:
				return new ShoppingCartChildHolder(convertView, isShowImage, WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore:
				return new OriginStoreChildHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore , con); 
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores:
				return new OriginStoreChildHolder(convertView, isShowImage,WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores , con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch:
				return new FranchiserSearchChildHolder(convertView, isShowImage, WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.GuideBrandSearch:
				return new GuideBrandSearchChildHolder(convertView, isShowImage, WccExpandableGroupViewHolder.ExpandableHolderType.GuideBrandSearch, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.Malls:
				return new MallsChildHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.Express:
				return new ExpressChildHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist:
				return new UserScoreHistChildHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.OtherConsultation:
				return new OtherConsultationChildHolder(convertView, isShowImage, con);
			case WccExpandableGroupViewHolder.ExpandableHolderType.ExpertConsultation:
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
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart:
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet:
				itemView = inflater.inflate(R.layout.shoppinglist_group_item, null);
				break;
			// Group Types 3, 4, 5, 6, 8 and 11 share one group layout. Child Types 8 and 11 still
			// use layouts of their own.
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore:
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores:	
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch:
			case WccExpandableGroupViewHolder.ExpandableHolderType.GuideBrandSearch:
			case WccExpandableGroupViewHolder.ExpandableHolderType.Express:
			case WccExpandableGroupViewHolder.ExpandableHolderType.ExpertConsultation:
				itemView = inflater.inflate(R.layout.common_expandable_group_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.Malls:			
				itemView = inflater.inflate(R.layout.malls_expandable_group_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist:
				itemView = inflater.inflate(R.layout.userscore_expandable_group_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.OtherConsultation:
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
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart:
			case WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingSheet:	
				itemView = inflater.inflate(R.layout.shoppinglist_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore:
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores:
			case WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch:	
			case WccExpandableGroupViewHolder.ExpandableHolderType.GuideBrandSearch:
				itemView = inflater.inflate(R.layout.common_expandable_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.Malls:			
				itemView = inflater.inflate(R.layout.malls_expandable_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.Express:
				itemView = inflater.inflate(R.layout.express_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.UserScoreHist:
				itemView = inflater.inflate(R.layout.score_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.OtherConsultation:
				itemView = inflater.inflate(R.layout.otherconsultation_child_item, null);
				break;
			case WccExpandableGroupViewHolder.ExpandableHolderType.ExpertConsultation:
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

	
	public static class BehaviorHolder extends WccViewHolder 
	{
		public AudioInfo audio;
		Context context;

		private TextView tvCommentTitle;	//主题内容
		private LinearLayout lLContent;
		TextView tvCommentContent;			//评论内容
		private TextView tvCommentTime;		//最后评论时间
		private TextView tvPlaySeconds;		//语音播放时间
		private TextView tvBuyCount;		//购买数量
		private TextView tvBuyType;			//商品类型
		public View layout_voice;			//语音布局
		private RatingBar ratingBar;		//评分控件
		private TextView tvPlayCount;		//语音播放次数
		public ProgressBar probar;			//语音下载进度条
		WccImageView imgMore;

		private LinearLayout lLChildrenContent;
		private TextView tvFailView;		//计算主题下一级评论字数失败提示
		private View viewLine;

		public BehaviorHolder(View convertView, boolean isShowImage) 
		{
			if (convertView != null) {
				context = convertView.getContext();
				layout 				= (LinearLayout) convertView.findViewById(R.id.behavior_item_view);
				imageview 			= (WccImageView) convertView.findViewById(R.id.img_userhead);
				nameview 			= (TextView) convertView.findViewById(R.id.tv_username);
				tvCommentTitle 		= (TextView) convertView.findViewById(R.id.tv_title);
				lLContent 			= (LinearLayout) convertView.findViewById(R.id.lL_comment_content);
				tvCommentContent 	= (TextView) convertView.findViewById(R.id.tv_comment_content);
				tvCommentTime 		= (TextView) convertView.findViewById(R.id.tv_time);
				tvPlaySeconds 		= (TextView) convertView.findViewById(R.id.tv_time_seconds);
				tvBuyCount			= (TextView) convertView.findViewById(R.id.tv_buycount);
				tvBuyType			= (TextView) convertView.findViewById(R.id.tv_type);
				layout_voice 		= (RelativeLayout) convertView.findViewById(R.id.rL_voice);
				ratingBar			= (RatingBar) convertView.findViewById(R.id.ratingBar);
				tvPlayCount 		= (TextView) convertView.findViewById(R.id.tv_playcount);
				probar 				= (ProgressBar) convertView.findViewById(R.id.progressBar);
				imgMore 			= (WccImageView) convertView.findViewById(R.id.img_more);
				lLChildrenContent 	= (LinearLayout) convertView.findViewById(R.id.lL_childrencontent);
				tvFailView 			= (TextView) convertView.findViewById(R.id.tv_failView);
				viewLine			= convertView.findViewById(R.id.view_line);
				// Index 0 of the scale is the width and index 1 the height. When convertView is
				// null, every view field stays null.
				int[] scale = HardWare.getScale(0.09375, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg,R.drawable.bg_default_headicon);
			
			// The background is reset on every bind because the holder's views are reused.
			layout.setBackgroundColor(context.getResources().getColor(R.color.bg_activity));
			BehaviorInfo info = (BehaviorInfo)Info;

			if(info != null) 
			{
				try 
				{
					Drawable drawablePause = context.getResources().getDrawable(R.drawable.icon_voice_pause);
					Drawable drawablePlay = context.getResources().getDrawable(R.drawable.icon_voice_play);
					drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
					drawablePlay.setBounds(0 , 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
					if (7 == info.getActionType()) {
						//主题评论
						if (Validator.isEffective(info.getTitle())) 
						{
							tvCommentTitle.setText(info.getTitle());
							tvCommentTitle.setVisibility(View.VISIBLE);
							viewLine.setVisibility(View.VISIBLE);
						}
						else
						{
							tvCommentTitle.setVisibility(View.GONE);
							viewLine.setVisibility(View.GONE);
						}
						if (!Validator.isEffective(info.getCommentId()))
						{
							lLContent.setVisibility(View.GONE);
							tvFailView.setVisibility(View.VISIBLE);
							// A topic comment without a comment id returns here. The name, time,
							// rating, audio and child views are not bound for this row.
							return;
						}
						else 
						{
							tvFailView.setVisibility(View.GONE);
							lLContent.setVisibility(View.VISIBLE);
						}
					}
					else{
						tvCommentTitle.setVisibility(View.GONE);
						tvFailView.setVisibility(View.GONE);
						viewLine.setVisibility(View.GONE);
						lLContent.setVisibility(View.VISIBLE);
					}
					String name = info.getNickName();
					if (!Validator.isEffective(name)) {
						name = "未知";
					}
					nameview.setText(name);
					// The text is cleared first so a reused row never shows the previous comment
					// before new content is set.
					tvCommentContent.setText(null);
					tvCommentTime.setText(info.getElapseTimeCN());
					if (info.getActionCount() > 0)
					{
						// When there is a purchase count, the day of the action replaces the
						// elapsed time set just above.
						tvCommentTime.setText(info.getActionDay());
						tvBuyCount.setText("购买数量: " + info.getActionCount());
						tvBuyCount.setVisibility(View.VISIBLE);
					}else {
						tvBuyCount.setVisibility(View.GONE);
					}
					
					// A category of "无" is treated the same as no category.
					if (Validator.isEffective(info.getCate()) 
							&& !"无".equals(info.getCate())) {
						tvBuyType.setText("商品类型: " + info.getCate());
						tvBuyType.setVisibility(View.VISIBLE);
					}else {
						tvBuyType.setVisibility(View.GONE);
					}
					if (5 == info.getLineCount())
					{
						imgMore.setVisibility(View.VISIBLE);
					}else {
						imgMore.setVisibility(View.GONE);
					}	
					imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (Validator.isEffective(info.getContent())) 
					{
						tvCommentContent.setVisibility(View.VISIBLE);
						// LineCount drives folding. A negative value means not yet measured, 0
						// means no content, 5 means folded to 4 lines with the more icon shown,
						// and 6 means unfolded. Any value other than 5 shows every line.
						if (-1 == info.getLineCount() || 5 != info.getLineCount()) 
						{
							tvCommentContent.setMaxLines(Integer.MAX_VALUE);
						}
						else 
						{
							tvCommentContent.setMaxLines(4);
						}		
						tvCommentContent.setText(Html.fromHtml(info.getContent()));	
						View.OnClickListener clickListener = new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{									
								// Clicking only flips between 5 and 6. The list is then refreshed,
								// so the next bind applies the new max lines.
								if(5 == info.getLineCount()){
									info.setLineCount(6);
								}else if (6 == info.getLineCount()){
									info.setLineCount(5);
								}
								notifyDataSetChanged(v);
							}
						};
						tvCommentContent.setOnClickListener(clickListener);
						imgMore.setOnClickListener(clickListener);	
						
						// The line count is read in a task posted to Invoker, so the TextView can
						// lay out the new text first. It is measured only once, while the stored
						// count is still negative. Without an Invoker it is never measured, and
						// the more icon stays as the stored count decides.
						if (null != Invoker)
						{
							if (info.getLineCount() < 0) 
							{
								Invoker.post(new Runnable()
								{
									@Override
									public void run()
									{							
										// The raw measured count is stored. Only a count of
										// exactly 5 later folds the text and shows the more icon.
										// Any other count, such as 7, keeps the text unfolded.
										info.setLineCount(tvCommentContent.getLineCount());
										if (5 == info.getLineCount())
										{
											imgMore.setVisibility(View.VISIBLE);
										}else {
											imgMore.setVisibility(View.GONE);
										}	
									}
								});
							}
						}									
					} else { 
						// Empty content stores 0, so this row is never queued for measuring.
						info.setLineCount(0);
						tvCommentContent.setText(Html.fromHtml(info.getContent()));
						tvCommentContent.setVisibility(View.GONE);						
					}
					// A grade of 0 or below hides the rating bar.
					int grade = DataConverter.parseInt(info.getGrade());
					if (grade > 0)
					{
						ratingBar.setVisibility(View.VISIBLE);
						ratingBar.setRating(grade);
					}else
					{
						ratingBar.setVisibility(View.GONE);
					}
					audio = info.getAudio();
					if(audio != null) 
					{
						layout_voice.setVisibility(View.VISIBLE);
						int int_second;
						String str_second;
						audio.setInvoker(context, Invoker);
						tvPlayCount.setText(""+audio.getCount_play());
						int_second = audio.getDuration();
						str_second = DataConverter.ConvertTime2(int_second);
						// If the converted duration is not effective, the duration view keeps its
						// previous text.
						if (Validator.isEffective(str_second)) {
							tvPlaySeconds.setText(str_second);
						}
						if (audio.isDownloadRunning())
						{
							// INVISIBLE keeps the duration's space so the progress bar takes its
							// place without shifting the layout.
							tvPlaySeconds.setVisibility(View.INVISIBLE);
							probar.setVisibility(View.VISIBLE);
						}else {
							if(!audio.isPlaying())
							{
								tvPlaySeconds.setCompoundDrawables(null, null, drawablePlay, null);
							}else
							{
								tvPlaySeconds.setCompoundDrawables(null, null, drawablePause, null);
							}
							probar.setVisibility(View.INVISIBLE);
							tvPlaySeconds.setVisibility(View.VISIBLE);
						}
						// A click plays the audio, downloading it first when needed. The play or
						// pause icon is chosen again on the next bind from the audio's state.
						tvPlaySeconds.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View arg0) 
							{								
								audio.play();
							}
						});
					}
					else 
					{
						layout_voice.setVisibility(View.GONE);
					}

					List<BehaviorInfo> listChild = info.getChildren();
					if(listChild!=null) 
					{
						lLChildrenContent.setVisibility(View.VISIBLE);
						int size = listChild.size();
						// Child rows are rebuilt on every bind because the holder is reused.
						// Without the clear, replies would pile up across binds.
						lLChildrenContent.removeAllViews();
						for (int i = 0; i < size; i++) 
						{
							BehaviorInfo child = listChild.get(i);
							if (child != null) 
							{
								// Only type 2 (reply) and type 3 (extra comment) children get a
								// row. Null children and other types are skipped.
								if(2 == child.getActionType())
								{
									//二级回复
									View view = LayoutInflater.from(context).inflate(R.layout.replycomment_item, null);
									TextView tvReplyName = (TextView) view.findViewById(R.id.tv_replyname);
									TextView tvReplyTime = (TextView) view.findViewById(R.id.tv_replytime);
									TextView tvReplyComment = (TextView)view.findViewById(R.id.tv_replycomment);
									WccImageView imgReplyMore = (WccImageView) view.findViewById(R.id.img_replycomment_more);
									tvReplyName.setText(child.getNickName() + ": ");
									tvReplyTime.setText(child.getActionDay());
									tvReplyComment.setText(null);
									if (Validator.isEffective(child.getContent())) 
									{
										if (-1 == child.getLineCount() || 5 != child.getLineCount())
										{
											tvReplyComment.setMaxLines(Integer.MAX_VALUE);
										}
										else 
										{
											tvReplyComment.setMaxLines(4);
										}	
										tvReplyComment.setText(child.getContent());	
										View.OnClickListener clickListener = new View.OnClickListener()
										{
											@Override
											public void onClick(View v) 
											{																		
												if(5 == child.getLineCount())
												{
													// For replies, the count goes to 6 only while the
													// view reports exactly 5 lines. In every other
													// folded case it stays at 5.
													if (5 == tvReplyComment.getLineCount()) {
														child.setLineCount(tvReplyComment.getLineCount()+1);
													}else {
														child.setLineCount(5);
													}
													
												}else if (6 == child.getLineCount())
												{
													child.setLineCount(5);
												}
												notifyDataSetChanged(v);
											}
										};
										tvReplyComment.setOnClickListener(clickListener);
										imgReplyMore.setOnClickListener(clickListener);
										
										if (null != Invoker)
										{
											if (child.getLineCount() < 0) 
											{
												Invoker.post(new Runnable()
												{
													@Override
													public void run()
													{							
														child.setLineCount(tvReplyComment.getLineCount());
														if (5 == child.getLineCount())
														{
															imgReplyMore.setVisibility(View.VISIBLE);
														}else {
															imgReplyMore.setVisibility(View.GONE);
														}	
													}
												});
											}
										}
									}else { 
										child.setLineCount(0);
										tvReplyComment.setText(child.getContent());
									}		
									lLChildrenContent.addView(view);
								}
								else if (3 == child.getActionType())
								{
									//附加评论
									View view = LayoutInflater.from(context).inflate(R.layout.extracomment_item, null);			
									TextView tvExtraTime = (TextView) view.findViewById(R.id.tv_extratime);
									TextView tvExtraComment = (TextView)view.findViewById(R.id.tv_extracomment);
									WccImageView imgExtraMore = (WccImageView) view.findViewById(R.id.img_extracomment_more);
									tvExtraTime.setText(child.getActionDay());
									tvExtraComment.setText(null);
									if (Validator.isEffective(child.getContent())) 
									{
										if (-1 == child.getLineCount() || 5 != child.getLineCount()) 
										{
											tvExtraComment.setMaxLines(Integer.MAX_VALUE);
										}
										else 
										{
											tvExtraComment.setMaxLines(4);
										}
										tvExtraComment.setText(child.getContent());	
										View.OnClickListener clickListener = new View.OnClickListener()
										{
											@Override
											public void onClick(View v) 
											{																		
												if(5 == child.getLineCount())
												{
													child.setLineCount(6);
												}else if (6 == child.getLineCount())
												{
													child.setLineCount(5);
												}
												notifyDataSetChanged(v);
											}
										};
										tvExtraComment.setOnClickListener(clickListener);
										imgExtraMore.setOnClickListener(clickListener);
										
										if (null != Invoker)
										{
											if (child.getLineCount() < 0) 
											{
												Invoker.post(new Runnable()
												{
													@Override
													public void run()
													{							
														child.setLineCount(tvExtraComment.getLineCount());
														if (5 == child.getLineCount())
														{
															imgExtraMore.setVisibility(View.VISIBLE);
														}else {
															imgExtraMore.setVisibility(View.GONE);
														}	
													}
												});
											}
										}
									}else { 
										child.setLineCount(0);
										tvExtraComment.setText(child.getContent());
									}
									lLChildrenContent.addView(view);
								}
							}
						}					
					} else {
						lLChildrenContent.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

// ***************************************************************************
	static class BigImageShowHolder extends WccViewHolder 
	{
		private WccGalleryImageView image;
		private ProgressBar progressBar;
		private Button btn_zoomin;
		private Button btn_zoomout;
		private boolean notshowzoom = false;
		private Context context;
		float cx;
		float cy;
		/**
		 * Zoom buttons are shown unless the four-argument constructor is given true.
		 */
		BigImageShowHolder(View convertView, boolean isShowImage,Context con) {
			if (convertView != null) {
				image 		 		= (WccGalleryImageView) convertView.findViewById(R.id.img_zoom);
				progressBar  	= (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
				btn_zoomin 	= (Button) convertView.findViewById(R.id.btn_zoomin);
				btn_zoomout 	= (Button) convertView.findViewById(R.id.btn_zoomout);
				layout	 		= (LinearLayout) convertView.findViewById(R.id.lL_zoom);
				context = con;
			}
		}
		BigImageShowHolder(View convertView, boolean isShowImage,Context con,boolean notShowZoom) {
			if (convertView != null) {
				image 		 	= (WccGalleryImageView) convertView.findViewById(R.id.img_zoom);
				progressBar  	= (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
				btn_zoomin 		= (Button) convertView.findViewById(R.id.btn_zoomin);
				btn_zoomout 	= (Button) convertView.findViewById(R.id.btn_zoomout);
				layout	 		= (LinearLayout) convertView.findViewById(R.id.lL_zoom);
				notshowzoom  = notShowZoom;
				context = con;
			}

		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			if (Info != null) 
			{
				try 
				{
					// The zoom pivot is the screen centre, taken on each bind.
					cx = HardWare.getScreenWidth(context)/2f;
					cy =  HardWare.getScreenHeight(context)/2f;
					ImageAble item = (ImageAble)Info;
					Bitmap bmp = item.getBitmap();
					// The image is loaded asynchronously only when both Notifyer and Invoker are
					// given and no bitmap is cached. The notifier tag and the listener share the
					// key from item.toString().
					if (Notifyer !=null && Invoker != null && bmp == null) 
					{
						String key = item.toString();
						Notifyer.putTag(key,item, image);
						bmp = item.LoadBitmap(new ImageListener(Invoker, key));
					}
					// A photo that exists but is not loaded yet, or whose bitmap was recycled,
					// shows the spinner and hides the layout.
					if (item.isPhotoExist() && (bmp==null || bmp.isRecycled())) 
					{
						progressBar.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
					}
					else if(bmp!=null)
					{
						progressBar.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						image.initWidthAndHeight(bmp.getWidth(), bmp.getHeight());
						image.setImageBitmap(bmp);
						image.setLayoutParams(new RelativeLayout.LayoutParams(HardWare.getScreenWidth(context),HardWare.getScreenHeight(context)));
					}
					else
					{
						progressBar.setVisibility(View.GONE);		
						layout.setVisibility(View.GONE);	
						InputStream is = context.getResources()
								.openRawResource(R.drawable.img_wccdefault);
						BitmapDrawable bmpDraw;
						try {
							bmpDraw = new BitmapDrawable(is);
						} finally {
							is.close();
						}
						bmp = bmpDraw.getBitmap();
						image.initWidthAndHeight(bmp.getWidth(), bmp.getHeight());
						image.setImageBitmap(bmp);
					}

					// This ARGB value has alpha 0, so the background is fully transparent.
					layout.setBackgroundColor(0xffffff);	

					// This only ever hides the zoom buttons. A reused holder does not show them
					// again here.
					if(notshowzoom)
					{
						btn_zoomin.setVisibility(View.GONE);
						btn_zoomout.setVisibility(View.GONE);
					}

					btn_zoomin.setTag(image);
					btn_zoomin.setOnClickListener(new View.OnClickListener() {//放大

						@Override
						public void onClick(View v) 
						{
							// Each tap doubles the scale. Zoom out at 529 halves it about the same
							// point.
							image.Zoom(2.0f, cx, cy);
						}
					});

					btn_zoomout.setTag(image);
					btn_zoomout.setOnClickListener(new View.OnClickListener() {//缩小

						@Override
						public void onClick(View v) 
						{
							image.Zoom(0.5f,cx,cy);
						}
					});
				} catch (Exception e) {}
			}
		}
	}
	
// ***************************************************************************
	/**
	 * 品牌跟踪：
	 */
	class BrandFollowsHolder extends WccViewHolder 
	{
		/**
		 * This class is an inner class, so it needs an enclosing ViewHolderFactory instance.
		 * setInfo casts Info without a null check, so it must be a BrandInfo.
		 */
		TextView timeview;
		BrandFollowsHolder(View convertView, boolean isShowImage) 
		{
			if (convertView != null) 
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.nameview);
				timeview = (TextView) convertView.findViewById(R.id.secondLevel);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrowright);
				checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				nameview.setSingleLine();
				// This equals TruncateAt.END and ends long names with an ellipsis.
				nameview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			BrandInfo info = (BrandInfo) Info;
			nameview.setText(info.getName());
			timeview.setText("收藏日期: " + info.getFollowedTime());
		}
	}
	
//**************************************************************************************
	/**
	 * 购买积分专用holder**/
	/** A supply of the older exchange centre's grid (23): its picture, name and points. */
	public class SupplyTileHolder extends WccViewHolder
	{
		private TextView tvName;
		private TextView tvPoints;

		public SupplyTileHolder(View convertView)
		{
			imageview = (WccImageView) convertView.findViewById(R.id.imageview);
			tvName = (TextView) convertView.findViewById(R.id.tv_supply_name);
			tvPoints = (TextView) convertView.findViewById(R.id.tv_supply_points);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
			SupplyInfo info = (SupplyInfo) Info;
			tvName.setText(info.getName());
			tvPoints.setText(info.getCost() + "积分");
		}
	}

	/** A feedback of the user's (74): its text and time, then the answers to it. */
	public class FeedbackViewHolder extends WccViewHolder
	{
		private TextView tvContent;
		private TextView tvTime;
		private LinearLayout lLAnswers;

		public FeedbackViewHolder(View convertView)
		{
			tvContent = (TextView) convertView.findViewById(R.id.tv_feedback_content);
			tvTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			lLAnswers = (LinearLayout) convertView.findViewById(R.id.lL_feedback_answers);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId) {
			FeedbackItemInfo info = (FeedbackItemInfo) Info;
			tvContent.setText(info.getContent());
			tvTime.setText(info.getCreateTime());
			lLAnswers.removeAllViews();
			if (info.getChildren() != null) {
				for (FeedbackItemInfo answer : info.getChildren()) {
					TextView tv = new TextView(lLAnswers.getContext());
					tv.setText("回复: " + answer.getContent());
					lLAnswers.addView(tv);
				}
			}
		}
	}

	public class BuyPointsViewHolder extends WccViewHolder
	{		
		/**
		 * This class is an inner class, so it needs an enclosing ViewHolderFactory instance.
		 */
		private TextView tvName;		
		private TextView tvPrice;
		private Button btnBuy;
		private Context context;
		public BuyPointsViewHolder(View convertView,boolean isShowImage,Context context)
		{
			if (convertView != null) 
			{
				imageview		= (WccImageView)convertView.findViewById(R.id.imageview);			
				tvName			= (TextView)convertView.findViewById(R.id.tv_buypoint);
				tvPrice			= (TextView)convertView.findViewById(R.id.tv_buyprice);
				btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
				int[] scale = HardWare.getScale(0.203125, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
				this.context = context;
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage,int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
			if(Info!=null){
			final SupplyInfo info = (SupplyInfo)Info;

			String name = info.getName();
			String price = info.getCost();
			
			if (Validator.isEffective(price))
			{
				price = DataConverter.PriceDecimalFormat(price);
			}

			// Name and price are set only when effective. Otherwise a reused row keeps the
			// previous text.
			if(Validator.isEffective(name))tvName.setText(name);
			if(Validator.isEffective(price))tvPrice.setText(info.getCurrencySymbol() + price);
			
			btnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Both branches build the same one-unit purchase with ordertype 4. When
					// needWarning is set, a confirm dialog comes first, and the order screen opens
					// only from its confirm button.
					if(!GetPointsActivity.needWarning){
						PurchasAble purchaseinfo = new PurchasAble();
						purchaseinfo.setImageUrl("file:///assets/icon_points.png", true);
						purchaseinfo.setPurchaseCount("1");
						purchaseinfo.setPearlName(info.getName());	
						purchaseinfo.setPearlId3(info.getID());
						// A fresh PurchasAble may have no inventory, so one is created to carry
						// the price.
						Inventory curInventory = purchaseinfo.getCurInventory();
						if (curInventory==null) {
							curInventory = new Inventory();
						}
						// The raw cost is passed on, not the formatted price shown in tvPrice.
						curInventory.setLowerPrice(info.getCost());
						purchaseinfo.setCurInventory(curInventory);
						Intent intent = new Intent(context,CommonShoppingOrderConfirmActivity.class); 
						intent.putExtra("Purchase", purchaseinfo);
						intent.putExtra("ordertype", 4);
						context.startActivity(intent);
					}else{
						final AlertDialog dialog = new AlertDialog.Builder(context).create();
						
						View.OnClickListener listener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PurchasAble purchaseinfo = new PurchasAble();
								purchaseinfo.setImageUrl("file:///assets/icon_points.png", true);
								purchaseinfo.setPurchaseCount("1");
								purchaseinfo.setPearlName(info.getName());
								purchaseinfo.setPearlId3(info.getID());
								Inventory curInventory = purchaseinfo.getCurInventory();
								if (curInventory==null) {
									curInventory = new Inventory();
								}
								curInventory.setLowerPrice(info.getCost());
								purchaseinfo.setCurInventory(curInventory);
								Intent intent = new Intent(context,CommonShoppingOrderConfirmActivity.class); 
								intent.putExtra("Purchase", purchaseinfo);
								intent.putExtra("ordertype", 4);
								context.startActivity(intent);
								dialog.dismiss();
							}
						};
						HardWare.showDialog(dialog, null, "购买积分后,您可以在订单管理中继续完成购物!", 
								"购买积分", "取消",
								listener, null); 
					}
					// The click is reported on both paths, including when the dialog is later
					// cancelled.
					WccReportManager.getInstance(context).addReport(context, "Click.Purchase","Point", null);	
				}
			});

			}
		}
	}

	/**
	 * Binds one chat row and shows one of five panels chosen by content type: text, audio,
	 * picture, media or comment. As an inner class, it needs an enclosing ViewHolderFactory
	 * instance.
	 */
	public class ChatItemHolder extends WccViewHolder
	{		
		private LinearLayout lL_chat_item;
		private TextView tv_content;
		private RelativeLayout rL_audio;
		private LinearLayout lL_play;
		private TextView tv_time_seconds;
		private ProgressBar progressBar;
		private FrameLayout fL_picture;
		private WccImageView img_picture_fruit;
		private LinearLayout lL_media;
		private WccImageView img_fruit;
		private TextView tv_fruit_name;
		private TextView tv_description;
		private TextView tv_sub_description;
		private TextView tv_comment_title;
		private LinearLayout lL_comment;
		private Button btn_comment;
		private LinearLayout lL_my_comment;
		private FrameLayout fL_comment_picture;
		private WccImageView img_comment_select;
		private TextView tv_comment_select;
		private TextView tv_comment_content;		
		private Context context;
		/**
		 * Views are only looked up when convertView is non-null; context is always kept.
		 */
		public ChatItemHolder(Context con,View convertView)
		{
			if(convertView != null)
			{
				lL_chat_item = (LinearLayout)convertView.findViewById(R.id.lL_chat_item);	
				tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				rL_audio = (RelativeLayout)convertView.findViewById(R.id.rL_audio);	
				lL_play = (LinearLayout)convertView.findViewById(R.id.lL_play);	
				tv_time_seconds = (TextView)convertView.findViewById(R.id.tv_time_seconds);
				progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
				fL_picture = (FrameLayout)convertView.findViewById(R.id.fL_picture);		
				img_picture_fruit = (WccImageView)convertView.findViewById(R.id.img_picture_fruit);
				lL_media = (LinearLayout)convertView.findViewById(R.id.lL_media);	
				img_fruit = (WccImageView)convertView.findViewById(R.id.img_fruit);
				tv_fruit_name = (TextView)convertView.findViewById(R.id.tv_fruit_name);
				tv_description = (TextView)convertView.findViewById(R.id.tv_description);
				tv_sub_description = (TextView)convertView.findViewById(R.id.tv_sub_description);
				tv_comment_title = (TextView)convertView.findViewById(R.id.tv_comment_title);
				lL_comment = (LinearLayout)convertView.findViewById(R.id.lL_comment);
				btn_comment = (Button)convertView.findViewById(R.id.btn_comment);
				lL_my_comment = (LinearLayout)convertView.findViewById(R.id.lL_my_comment);
				fL_comment_picture = (FrameLayout)convertView.findViewById(R.id.fL_comment_picture);
				img_comment_select = (WccImageView)convertView.findViewById(R.id.img_comment_select);
				tv_comment_select = (TextView)convertView.findViewById(R.id.tv_comment_select);
				tv_comment_content =(TextView)convertView.findViewById(R.id.tv_comment_content);								
			}	
			context = con;
		}
		
		/**
		 * Info must be a BehaviorInfo. When ExpandableData is null, it must also be a
		 * ChatMessageInfo. Any exception during binding is caught and dropped, so the row stays
		 * partly bound.
		 */
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer,List<Object> ExpandableData,List<? extends ImageAble> ImageData)
		{
			if(Info != null)
			{
				BehaviorInfo info = (BehaviorInfo)Info;
				boolean isOtherConsultation = false;
				ChatMessageInfo chatmessageinfo =null;
				// The mode depends only on whether ExpandableData is non-null. An empty list still
				// selects the consultation mode.
				if(ExpandableData !=null){
					isOtherConsultation = true;
				}else{
					 chatmessageinfo = (ChatMessageInfo)Info;
				}
				
				try
				{
					int contentType = info.getContentType();
					//内容文本Object
					Object contentObj = info.getActionContentObj();
					// This is the gallery handed to ShowBigImageActivity. It is built once per
					// bind and captured by the tap listeners, so a tap shows the images as they
					// were at bind time.
					final List<ImageAble> listImage = new ArrayList<ImageAble>();
					// The order is the first picture of each type-2 node, followed by the first
					// picture of each of its type-2 children. A parent with a picture and two
					// picture children gives 3 entries.
					if(isOtherConsultation){
						int size = ExpandableData.size();
						for (int i = 0; i < size; i++) {
							BehaviorInfo behaviorInfo = (BehaviorInfo)ExpandableData.get(i);
							//添加寻找父节点图片；
							if(behaviorInfo != null && 2 == behaviorInfo.getContentType() && behaviorInfo.getPicSize()>0){
								listImage.add(behaviorInfo.getPics().get(0));
							}
							//添加寻找父节点图片的子节点图片
							int sonSize = behaviorInfo.getSize();
							for (int j = 0; j < sonSize; j++) {
								BehaviorInfo childInfo = (BehaviorInfo)behaviorInfo.getChildInfos().get(j);
								if(childInfo != null && 2 == childInfo.getContentType() && childInfo.getPicSize()>0){
									listImage.add(childInfo.getPics().get(0));
								}
							}

						}
					}else{
						// A null ImageData leaves the gallery empty, and the picture tap then does
						// nothing.
						if(ImageData != null){
							for (ImageAble imageAble : ImageData) {
								listImage.add(imageAble);
							}
						}
					}
					// Each case sets the visibility of all five panels because row views are
					// recycled; a panel left visible by an earlier item would otherwise still
					// show. The default case changes no visibility.
					switch(contentType)
					{
					case 0:
					{
						tv_content.setVisibility(View.VISIBLE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						// Type 0 requires contentObj to be a Spanned.
						tv_content.setText((Spanned)contentObj);
						if(isOtherConsultation){
							// Action types other than 4 and 5 keep whatever text colour the
							// recycled view had.
							if(info.getActionType()==4){
								tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
							}else if(info.getActionType()==5){
								tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_18));
							}
						}else{
							tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
						}
					}							
						break;
					case 1:
					{
						tv_content.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final AudioInfo audio = (AudioInfo)contentObj;
						if(audio != null)
						{
							rL_audio.setVisibility(View.VISIBLE);
							audio.setInvoker(context, Invoker);
							final int int_second = audio.getDuration();
							String str_second = DataConverter.ConvertTime2(int_second);
							if(Validator.isEffective(str_second))
							{
								tv_time_seconds.setText(str_second);
							}
							// While downloading, the play area is made INVISIBLE rather than GONE,
							// so it keeps its space while the progress bar shows.
							if(audio.isDownloadRunning())
							{
								lL_play.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.VISIBLE);
							}
							else
							{
								// The background colour tells playing apart from idle.
								if(!audio.isPlaying())
								{	
									lL_play.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_4));
								}
								else
								{
									lL_play.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_7));
								}
								progressBar.setVisibility(View.INVISIBLE);
								lL_play.setVisibility(View.VISIBLE);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									lL_play.setOnClickListener(null);
								}else{
									lL_play.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											// Long presses on child panels are forwarded to the
											// row, so the same menu opens wherever the row is
											// pressed. The row's result is returned as the
											// consumed flag.
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									lL_play.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v)
										{
											// A tap toggles playback; stopping cancels the
											// download as well as the playback.
											boolean isPlaying = audio.isPlaying();
											if(!isPlaying)
											{
												audio.play();															
											}
											else
											{
												audio.stopDownload();
												audio.stopPlay();
											}																								
										}										
									});	
								}
							}else{
								lL_play.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								lL_play.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v)
									{
										boolean isPlaying = audio.isPlaying();
										if(!isPlaying)
										{
											audio.play();															
										}
										else
										{
											audio.stopDownload();
											audio.stopPlay();
										}																								
									}										
								});
							}
						}
						else
						{
							rL_audio.setVisibility(View.GONE);
						}
					}
						break;
					case 2:
					{
						fL_picture.setVisibility(View.VISIBLE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final ImageAble image = (ImageAble)contentObj;
						if(image != null)
						{
							Bitmap bmp = null;
							// The bitmap is only requested when both Notifyer and Invoker are
							// given. The same toString() key ties the tagged view to the
							// ImageListener.
							if(Notifyer != null && Invoker != null)
							{
								String key = image.toString();
								Notifyer.putTag(key, image, img_picture_fruit);
								bmp = image.LoadBitmap(new ImageListener(Invoker,key));
							}
							// A recycled bitmap cannot be drawn, so it is treated like a missing
							// one and the default drawable is shown.
							if(bmp != null && bmp.isRecycled() == false)
							{
								img_picture_fruit.setImageBitmap(bmp);
							}
							else
							{
								img_picture_fruit.setImageResource(R.drawable.img_wccdefault);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									fL_picture.setOnClickListener(null);
								}else{
									fL_picture.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									fL_picture.setOnClickListener(new OnClickListener()
									{
										@Override
										public void onClick(View v) {
											// The start index is found with equals(). If the image
											// is not in the gallery, the viewer opens at 0. The
											// cast to ArrayList holds because listImage was
											// created as one, but its elements must be Parcelable
											// at runtime.
											if(listImage.size()>0){
												int curPos = 0;
												if(image != null && listImage!=null){
													int size = listImage.size();
													for(int i=0;i<size;i++){
														if(image.equals(listImage.get(i))){
															curPos = i;
															break;
														}	
													}
												}
												Intent intent = new Intent(context,ShowBigImageActivity.class);
												intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) listImage);
												intent.putExtra("cur_pos", curPos);
												context.startActivity(intent);
											}
				
										}
									});
								}
							}else{
								fL_picture.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								fL_picture.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v) {
										if(listImage.size()>0){
											int curPos = 0;
											if(image != null && listImage!=null){
												int size = listImage.size();
												for(int i=0;i<size;i++){
													if(image.equals(listImage.get(i))){
														curPos = i;
														break;
													}	
												}
											}
											Intent intent = new Intent(context,ShowBigImageActivity.class);
											intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) listImage);
											intent.putExtra("cur_pos", curPos);
											context.startActivity(intent);
										}
			
									}
								});
							}
						}
						else
						{
							fL_picture.setVisibility(View.GONE);
						}
					}
						break;
					case 3:
					{
						lL_media.setVisibility(View.VISIBLE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final MediaInfo meida = (MediaInfo)contentObj;
						if(meida != null)
						{
							if(Validator.isEffective(meida.getTitle())){
								tv_fruit_name.setText(meida.getTitle());
							}else{
								tv_fruit_name.setText("");
							}
							if(Validator.isEffective(meida.getDescription())){
								tv_description.setText(WccSpanUtil.fromHtml(meida.getDescription()));
							}else{
								tv_description.setText("");
							}
							if(Validator.isEffective(meida.getSubDescription())){
								tv_sub_description.setText(WccSpanUtil.fromHtml(meida.getSubDescription()));
							}else{
								tv_sub_description.setText("");
							}
							Bitmap bmp = null;
							if(Notifyer != null && Invoker != null)
							{
								String key = meida.toString();
								Notifyer.putTag(key, meida, img_fruit);
								bmp = meida.LoadBitmap(new ImageListener(Invoker,key));
							}
							if(bmp != null && bmp.isRecycled() == false)
							{
								img_fruit.setImageBitmap(bmp);
							}
							else
							{
								img_fruit.setImageResource(R.drawable.img_wccdefault);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									lL_media.setOnClickListener(null);
								}else{
									lL_media.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									lL_media.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v)
										{
											// The action id string is parsed to an int. A null
											// intent means no activity is started.
											Intent intent = BaseActivity.MakeAdvActionIntent(context, DataConverter.parseInt(meida.getActionId()), meida.getSubActionId(), "chat_media_click");
											if(intent != null)
											{
												context.startActivity(intent);
											}						
										}										
									});	
								}
							}else{
								lL_media.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								lL_media.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v)
									{
										Intent intent = BaseActivity.MakeAdvActionIntent(context, DataConverter.parseInt(meida.getActionId()), meida.getSubActionId(), "chat_media_click");
										if(intent != null)
										{
											context.startActivity(intent);
										}						
									}										
								});
							}
						}
						else
						{
							lL_media.setVisibility(View.GONE);
						}
					}
						break;
					case 4:
					{
						fL_picture.setVisibility(View.GONE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						lL_comment.setVisibility(View.VISIBLE);
						final ChatCommentMessageInfo commentinfo=(ChatCommentMessageInfo)contentObj;
						if(commentinfo!=null){
							tv_comment_title.setText(commentinfo.getTitle());
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									btn_comment.setOnClickListener(null);
								}else{
									btn_comment.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									btn_comment.setOnClickListener(new OnClickListener(){
			
										@Override
										public void onClick(View v) {
			
											HardWare.sendMessage(Invoker, MessageConstant.WccChat.GOTO_COMMENT,info);
										}
										
									});
								}
							}else{
								btn_comment.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								btn_comment.setOnClickListener(new OnClickListener(){
		
									@Override
									public void onClick(View v) {
		
										HardWare.sendMessage(Invoker, MessageConstant.WccChat.GOTO_COMMENT,info);
									}
									
								});
							}
							// In edit state only the button shows; otherwise the saved answer is
							// shown in place of the button.
							if(commentinfo.isEditstate()){
								btn_comment.setText(commentinfo.getButtontext());
								btn_comment.setVisibility(View.VISIBLE);
								lL_my_comment.setVisibility(View.GONE);
							}else{
								btn_comment.setVisibility(View.GONE);
								lL_my_comment.setVisibility(View.VISIBLE);
								tv_comment_content.setText(commentinfo.getEdittext());
								final List<ChatCommentSelecteInfo> listSelectInfo= commentinfo.getSelectinfos();
								if(listSelectInfo!=null&&listSelectInfo.size()>0){
									// getCurrentselect() must be a valid index into
									// listSelectInfo. An index out of range throws into the catch
									// below and leaves the rest unbound.
									ChatCommentSelecteInfo selecteInfo =listSelectInfo.get(commentinfo.getCurrentselect());
									tv_comment_select.setText(selecteInfo.getName());
									Bitmap bmp = null;
									ImageAble imageselect =selecteInfo.getSelectimage();
									if(Notifyer != null && Invoker != null)
									{
										String key = imageselect.toString();
										Notifyer.putTag(key, imageselect, img_comment_select);
										bmp = imageselect.LoadBitmap(new ImageListener(Invoker,key));
									}
									if(bmp != null && bmp.isRecycled() == false)
									{
										img_comment_select.setImageBitmap(bmp);
									}
									else
									{
										img_comment_select.setImageResource(R.drawable.img_wccdefault);
									}
								}else{
									// With no selections, the whole answer block is hidden, even
									// though its text was set above.
									lL_my_comment.setVisibility(View.GONE);
								}
							}						
						}
					}
						break;
					default:
						break;
					}
					//设置长按监听;
					if(!isOtherConsultation){
						if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
							lL_chat_item.setOnLongClickListener(null);
						}else{
							// isOtherConsultation is assigned twice, so it is not effectively
							// final and cannot be captured by the listener; this final copy is
							// captured instead.
							final boolean finalIsOtherConsultation = isOtherConsultation;
							lL_chat_item.setOnLongClickListener(new OnLongClickListener() {					
								@Override
								public boolean onLongClick(View v) {
									AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
									CharSequence items[] = new CharSequence[] { "复制消息","删除消息"};
									CharSequence itemcopy[] = new CharSequence[] { "复制消息"};
									CharSequence itemdelete[] = new CharSequence[] { "删除消息"};
									Spanned content = null;
									if(finalIsOtherConsultation){
										if(contentType != 0){
											return true;
										}else{
											items = itemcopy;
											content = (Spanned)contentObj;
										}
									}else{
										if(contentType != 0){
											items = itemdelete;
										}else{
											content = (Spanned)contentObj;
										}
									}
									final AlertDialog dialog = alertdlg.create();
									List<String> list = new ArrayList<String>();
									for(int i=0;i<items.length;i++){
										list.add((String) items[i]);
									}
									final Spanned spanned = content;
									OnItemClickListener listener = new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											// For a non-text row the menu holds a single entry, so
											// position 0 is that entry and sends the same message
											// to Invoker as position 1 does for a text row.
											if(position==0){
												if(contentType == 0){
													ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
													if(spanned!=null){
														cmb.setText(spanned);
													}
													HardWare.ToastShort(context, "复制信息成功!");
												}else{
													HardWare.sendMessage(Invoker, MessageConstant.WccChat.DELETE,info);
												}
											}else if(position==1){
												HardWare.sendMessage(Invoker, MessageConstant.WccChat.DELETE,info);
											}
											dialog.dismiss();
										}
										
									};
									// Returning true consumes the long press so no click follows
									// it.
									HardWare.showListDialog(dialog,"请选择",list,listener);
									return true;
								}
							});
						}
					}else{
						// In consultation mode, a long press on a non-text row is consumed without
						// showing anything. Text rows get a menu with only the copy entry.
						final boolean finalIsOtherConsultation = isOtherConsultation;
						lL_chat_item.setOnLongClickListener(new OnLongClickListener() {					
							@Override
							public boolean onLongClick(View v) {
								AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
								CharSequence items[] = new CharSequence[] { "复制消息","删除消息"};
								CharSequence itemcopy[] = new CharSequence[] { "复制消息"};
								CharSequence itemdelete[] = new CharSequence[] { "删除消息"};
								Spanned content = null;
								if(finalIsOtherConsultation){
									if(contentType != 0){
										return true;
									}else{
										items = itemcopy;
										content = (Spanned)contentObj;
									}
								}else{
									if(contentType != 0){
										items = itemdelete;
									}else{
										content = (Spanned)contentObj;
									}
								}
								final AlertDialog dialog = alertdlg.create();
								List<String> list = new ArrayList<String>();
								for(int i=0;i<items.length;i++){
									list.add((String) items[i]);
								}
								final Spanned spanned = content;
								OnItemClickListener listener = new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if(position==0){
											if(contentType == 0){
												ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
												if(spanned!=null){
													cmb.setText(spanned);
												}
												HardWare.ToastShort(context, "复制信息成功!");
											}else{
												HardWare.sendMessage(Invoker, MessageConstant.WccChat.DELETE,info);
											}
										}else if(position==1){
											HardWare.sendMessage(Invoker, MessageConstant.WccChat.DELETE,info);
										}
										dialog.dismiss();
									}
									
								};
								HardWare.showListDialog(dialog,"请选择",list,listener);
								return true;
							}
						});
					}
				}
				catch(Exception e){
					
				}
				
			}
		}		
	}

	/**
	 * A static nested holder, so it needs no enclosing instance. It shows a commodity name and one
	 * secondary line.
	 */
	static class CommodityHolder extends WccViewHolder
	{
		private TextView tvSub2Content;
		private Context context;
		
		CommodityHolder(View convertView, boolean isShowImage, Context con)
		{

			if(convertView != null)
			{				
				imageview = (WccImageView)convertView.findViewById(R.id.imageview);
				nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView)convertView.findViewById(R.id.tv_sub2content);
				
				// The image size comes from the width and length ratio given to getScale.
				int []scale = HardWare.getScale(0.203125, 1);		//宽和长比例
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}	
			context = con;
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			// The base binding runs first, and this method then overwrites the name.
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			CommodityInfo info = (CommodityInfo)Info;
			if(info != null)
			{
				try
				{				
					/******name*******/
					String str_name = info.getName();
					// The name falls back to the barcode, then to an empty string, so text from a
					// recycled row is always replaced.
					if(Validator.isEffective(str_name) == false)
					{
						str_name = info.getBarcode();
					}
					if(Validator.isEffective(str_name) == false)
					{
						str_name = "";
					}
					nameview.setText(str_name);					
					
					// The second line shows the OTC type first, then the timestamp, then the
					// price.
					if(Validator.isEffective(info.getOTCtype())){
						tvSub2Content.setText(info.getOTCtype());
						tvSub2Content.setVisibility(View.VISIBLE);					
					}
					else if(Validator.isEffective(info.getTimeStamp())){
						tvSub2Content.setText(info.getTimeStamp());
						tvSub2Content.setVisibility(View.VISIBLE);					
					}else{
						/******Price*******/
						String low = info.getLowerPrice();
						String high = info.getHigherPrice();
						if(Validator.isEffective(low) || Validator.isEffective(high))
						{			
							// With symbol S, low 12 and high 15, the text is "S12~15". If only one
							// price is valid, that price alone is shown.
							if(Validator.isPriceEffective(low) && Validator.isPriceEffective(high))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).append("~").append(high).toString());
							}
							else if(Validator.isPriceEffective(low))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).toString());
							}
							else if(Validator.isPriceEffective(high))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(high).toString());
							}
							
							tvSub2Content.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							tvSub2Content.setVisibility(View.VISIBLE);
						}
						else
						{
							tvSub2Content.setVisibility(View.GONE);
						}
					}
				}
				catch(Exception e){
					
				}
			}	
		}		
	}
	
		
	
	/**
	 * An inner holder whose holderType decides which data class Info is cast to.
	 */
	public class CardCategoryViewHolder extends WccViewHolder
	{
		private LinearLayout lLContent;
		private int holderType;
		
		CardCategoryViewHolder(View convertView, boolean isShowImage, Context con, int holderType)
		{
			if(convertView != null)
			{				
				nameview = (TextView)convertView.findViewById(R.id.nameview);
				imageview = (WccImageView)convertView.findViewById(R.id.imageview);
				
				lLContent = (LinearLayout)convertView.findViewById(R.id.lL_content);
				// The row is one third of the screen width tall, and the image is a quarter of the
				// screen width wide at a 4:3 ratio.
				lLContent.getLayoutParams().height = HardWare.getScreenWidth(con)/3;
				
				int widthLength = HardWare.getScreenWidth(con)/4;
				
				imageview.getLayoutParams().width = widthLength;
				// Multiplying before dividing keeps precision: with a 1080 px screen, widthLength
				// is 270 and height is 270*3/4 = 202, while 3/4 evaluated first would be 0.
				imageview.getLayoutParams().height = widthLength * 3/4;
				imageview.setPadding(4,4,4,4);
			}	
			this.holderType = holderType;
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);

			// holderType 21 expects a CategoryNode and 52 a MediaInfo. Any other value leaves the
			// row to the base binding.
			if(holderType == WccViewHolder.HolderType.CardCategory)
			{
				CategoryNode info = (CategoryNode)Info;
				if(info != null)
				{					
					String name = info.getName();
					if(Validator.isEffective(name) == false)
					{
						// An invalid name is replaced by a fixed placeholder, so text from a
						// recycled row does not stay.
						nameview.setText("未知");
					}					
					else
					{
						nameview.setText(name);
					}
				}					
			}
			else if(holderType == WccViewHolder.HolderType.LifeMedia)
			{
				MediaInfo info = (MediaInfo)Info;
				if(info != null)
				{
					if(info != null)
					{
						nameview.setText(info.getTitle());
					}
				}
			}
		}		
	}	

	public class CommonGridViewHolder extends WccViewHolder
	{
		private TextView tvName;
		private LinearLayout lLBottom;
		private LinearLayout lLBottomContent;
		private TextView tvLeft;
		private TextView tvRight;
		private WaterMarkView waterMarkView;
		private LinearLayout lLRightBottom;
		private TextView tvRightBottom;

		private Context context;
		private int type;

		public CommonGridViewHolder(View convertView, boolean isShowImage, Context context, int type)
		{
			// With a null convertView, every field stays null, and type stays 0, so setInfo's
			// switch matches no case.
			if (convertView != null)
			{
				tvName = (TextView) convertView.findViewById(R.id.tv_name);
				lLBottom = (LinearLayout) convertView.findViewById(R.id.lL_bottom);
				lLBottomContent = (LinearLayout) convertView.findViewById(R.id.lL_bottom_content);
				tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				tvRight = (TextView) convertView.findViewById(R.id.tv_right);
				imageview = (WccImageView) convertView.findViewById(R.id.img_content);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark);
				lLRightBottom = (LinearLayout) convertView.findViewById(R.id.lL_rightbottom);
				tvRightBottom = (TextView) convertView.findViewById(R.id.tv_rightbottom);

				this.context = context;
				this.type = type;

				HardWare.setViewLayoutParams(imageview, 0.465625, 1.0);
				lLBottom.setVisibility(View.VISIBLE);
				lLBottomContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				int defaultImageId)
		{
			// This always passes img_wccdefault and ignores the defaultImageId argument.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			if (Info != null)
			{
				PurchasAble purchasAbleInfo = null;
				Inventory inventory = null;
				String pearlName = "";
				String highPrice = "";
				String lowPrice = "";
				String soldCount = "";
				String currencySymbol = "";
				String mark = "";
				String couponName = "";
				CouponInfo coupon = null;

				// Only type 108 binds anything. For any other type, the text, price and watermark
				// views keep their previous content, and only the image scale type is set below.
				loop: switch (type)
				{
				case 108:
					purchasAbleInfo = (PurchasAble) Info;
					if (purchasAbleInfo != null)
					{
						inventory = purchasAbleInfo.getCurInventory();

						if (inventory != null)
						{
							pearlName = purchasAbleInfo.getPearlName();

							highPrice = inventory.getHigherPrice();
							lowPrice = inventory.getLowerPrice();
							soldCount = inventory.getSoldCount();
							currencySymbol = inventory.getCurrencySymbol();
							mark = inventory.getDiscount();

							coupon = purchasAbleInfo.getCoupon();
							if (coupon != null)
								couponName = coupon.getName();

							if (Validator.isEffective(mark))
							{
								waterMarkView.setMarkScaleType(2);
								// The checks run in order: a mark containing both "促" and "减" gets
								// the blue corner, and any mark with neither gets red.
								if (mark.contains("促"))
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, mark, -1, 5);
								}
								else if (mark.contains("减"))
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_green, mark, -1, 5);
								}
								else
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red, mark, -1, 5);
								}
								waterMarkView.setVisibility(View.VISIBLE);
							}
							else
							{
								waterMarkView.setVisibility(View.GONE);
							}

							if (Validator.isEffective(pearlName))
							{
								if (Validator.isEffective(couponName))
								{
									StringBuilder str = new StringBuilder(String.valueOf(couponName));
									str.append(pearlName);
									SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
									// Only the coupon prefix is coloured. For couponName "AB" and
									// pearlName "CD", the text is "ABCD" and the span covers [0,
									// 2).
									style.setSpan(
											new ForegroundColorSpan(tvName.getContext().getResources()
													.getColor(R.color.wcc_color_4)), 0, couponName.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									tvName.setText(style);
								}
								else
								{
									tvName.setText(pearlName);
								}
								tvName.setVisibility(View.VISIBLE);
							}
							else
							{
								tvName.setVisibility(View.GONE);
							}

							if (Validator.isPriceEffective(lowPrice))
							{
								StringBuilder sb = new StringBuilder(String.valueOf(currencySymbol));
								sb.append(lowPrice);
								String content = sb.toString();
								SpannableStringBuilder style = new SpannableStringBuilder(content);
								// The size span skips the currency symbol and enlarges only the
								// number to 24 dip. For "¥" and "12.5", content is "¥12.5" and the
								// span covers [1, 5).
								style.setSpan(
										new AbsoluteSizeSpan(24, true),
										currencySymbol.length(),
										content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tvLeft.setText(style);
								tvLeft.setVisibility(View.VISIBLE);
							}
							else
							{
								tvLeft.setVisibility(View.GONE);
							}

							if (Validator.isPriceEffective(highPrice))
							{
								StringBuilder sb = new StringBuilder(String.valueOf(currencySymbol));
								sb.append(highPrice);
								tvRight.setText(sb.toString());
								// setFlags replaces every paint flag, so only strike-through and
								// anti-aliasing stay set on tvRight.
								tvRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								tvRight.setVisibility(View.VISIBLE);
							}
							else
							{
								tvRight.setVisibility(View.GONE);
							}

							if (Validator.isEffective(soldCount))
							{
								lLRightBottom.setVisibility(View.VISIBLE);
								tvRightBottom.setText("已售" + soldCount);
								// context is stored only when convertView was non-null in the
								// constructor.
								tvRightBottom.setTextColor(context.getResources().getColor(R.color.white));
								lLRightBottom.setBackgroundResource(R.drawable.bg_gridview_rightbottom);
							}
							else
							{
								lLRightBottom.setVisibility(View.GONE);
							}
						}
					}
					break loop;
				}

				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

		}
	}

	class CommonSoftHolder extends WccViewHolder
	{
		private TextView tvName;
		private TextView tvSummary;
		private TextView tvPrice;
		private TextView tvSise;
		private SoftWareItemInfo info;
		private WaterMarkView waterMarkView;
		int wMarkViewWidth;
		private Handler handler;

		private View imgDownload2xn;

		CommonSoftHolder(View convertView, boolean isShowImage, Context context, int type)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.img_commonsoftware_item);
				tvSummary = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_summary);
				tvName = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_name);
				tvSise = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_size);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark_commonsoftware_item);

				ViewStub viewStub1xn = (ViewStub) convertView.findViewById(R.id.viewstub_1xn);
				imgDownload2xn = convertView.findViewById(R.id.img_download_2xn);

				// Type 40 never inflates the stub, so tvPrice stays null and the price block in
				// setInfo is skipped. A ViewStub can be inflated only once, and this runs once per
				// convertView.
				if (WccViewHolder.HolderType.CommonSoft2xN == type)
				{
					tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tvName.setSingleLine(false);
					tvSummary.setVisibility(View.GONE);

					imgDownload2xn.setVisibility(View.VISIBLE);
				}
				else
				{
					View viewRight1xn = viewStub1xn.inflate();
					if (viewRight1xn != null)
						tvPrice = (TextView) viewRight1xn.findViewById(R.id.tv_commonsoftware_item_price);
				}

				int[] scale = HardWare.getScale(1.0 / 7, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];

				// The label size is the first value from getScale plus 10 dip in pixels. It is
				// used as both the width and the height in resizeBitmap. For example, 80 + 20
				// gives a 100×100 label.
				wMarkViewWidth = HardWare.getScale(1.0 / 13, 1.0)[0] + HardWare.dip2px(waterMarkView.getContext(), 10);
				waterMarkView.setTextSize(11);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			if (Info != null)
			{
				try
				{
					// The cast comes before super.setInfo, so an Info that is not a
					// SoftWareItemInfo throws here, the catch below swallows it, and nothing is
					// bound, not even the image.
					info = (SoftWareItemInfo) Info;
					super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
					String name = info.getName();
					String summary = info.getTitle();
					String price = info.getDecimalPrice();
					String size = info.getSize();
					// Only the first Invoker is kept; later binds never replace it.
					if (null == handler)
					{
						handler = Invoker;
					}
					// 简介
					if (Validator.isEffective(summary))
						tvSummary.setText(summary);

					// 价格
					if (null != tvPrice)
					{
						if (Validator.isEffective(price))
						{
							// "0.00", an empty price and a missing price all show "免费". Any other
							// string is shown as given.
							if ("0.00".equals(price))
							{
								tvPrice.setText("免费");
							}
							else
							{
								tvPrice.setText(price);
							}
						}
						else
						{
							tvPrice.setText("免费");
						}
					}
					// 名字
					if (Validator.isEffective(name))
						tvName.setText(name);

					// 大小
					if (Validator.isEffective(size))
						tvSise.setText(size);

					// 标签
					String label = info.getLabel();
					if (Validator.isEffective(label))
					{
						waterMarkView.setMarkScaleType(3);
						waterMarkView.setWaterMarkView(R.drawable.img_label_software,// 背景
								label,// 文字
								waterMarkView.getContext().getResources().getColor(R.color.white),// 文字颜色
								1);
						// 设置背景图片范围
						waterMarkView.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
						waterMarkView.setVisibility(View.VISIBLE);
					}
					else
					{
						waterMarkView.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class ComparePriceViewHolder extends WccViewHolder
	{
		private TextView title;
		private TextView tvMarkActivity;
		private TextView tvMarkCoupon;
		private TextView tvMarkPoster;
		private TextView tvRemark;
		private TextView tvPrice;
		private WccImageView imgVip;
		private WccImageView arrow;
		private FrameLayout fLMore;
		private FrameLayout fLImage;
		private WccImageView imgMore;
		private WccDottedLine dotLine;
		private Context context;

		private int type;

		public ComparePriceViewHolder(View convertView, boolean isShowImage, Context con, int Type)
		{
			context = con;
			if (convertView != null)
			{
				layout = (LinearLayout) convertView.findViewById(R.id.lL_content);
				imageview = (WccImageView) convertView.findViewById(R.id.img_compareprice);
				title = (TextView) convertView.findViewById(R.id.tv_compareprice_title);
				tvMarkActivity = (TextView) convertView.findViewById(R.id.tv_activity);
				tvMarkCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
				tvMarkPoster = (TextView) convertView.findViewById(R.id.tv_poster);
				tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				tvPrice = (TextView) convertView.findViewById(R.id.tv_compareprice_price);
				imgVip = (WccImageView) convertView.findViewById(R.id.img_vip);
				arrow = (WccImageView) convertView.findViewById(R.id.img_compareprice_arrows);
				fLMore = (FrameLayout) convertView.findViewById(R.id.fL_more);
				fLImage = (FrameLayout) convertView.findViewById(R.id.img_compareprice_frame);
				imgMore = (WccImageView) convertView.findViewById(R.id.img_more);
				dotLine = (WccDottedLine) convertView.findViewById(R.id.dotline);
				dotLine.setDirection(LinearLayout.HORIZONTAL);
				type = Type;
				HardWare.setViewLayoutParams(imageview, 0.0875, 0.8928571428571429);
			}
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// This runs before the null check and outside the try, so its exceptions are not
			// caught here.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			try
			{
				if (Info != null)
				{
					String str_price = "";
					String str_name = "";
					String infoType = "";

					boolean hasCoupon = false;
					String activity = null;
					String poster = null;
					String remark = null;

					String id;

					// A new listener is set on every bind. It posts 101 with this holder's type,
					// not the row position.
					fLMore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							HardWare.sendMessage(Invoker, ComparePriceFragment.UpdateListInfo, Integer.valueOf(type));
						}
					});
					if ("1".equals(WccConfigure.getAllHistoryValue(context)))
					{
						tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
						tvRemark.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
					}
					else
					{
						tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
						tvRemark.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
					}

					// Type 140 expects a PurchasAble, and 141, 142, 144, 146 and 243-247 expect a
					// MallGroupInfo. Any other type only gets the colours and the listener.
					if (type == WccViewHolder.HolderType.CompareFranchiser)
					{
						PurchasAble info = (PurchasAble) Info;

						title.setText(info.getBrandName());
						tvPrice.setText(info.getCurrencySymbol() + info.getLowerPrice());

						fLImage.setVisibility(View.VISIBLE);
					}
					else if (type == WccViewHolder.HolderType.CompareCurCityMalls || type == WccViewHolder.HolderType.CompareLowestMalls || type == WccViewHolder.HolderType.CompareCertificate || type == WccViewHolder.HolderType.CompareOtherCityMalls || type == 243 || type == 244 || type == 247)
					{
						MallGroupInfo info = (MallGroupInfo) Info;
						str_price = info.getDecimalPrice();
						str_name = info.getName();
						hasCoupon = info.isHasCoupon();
						activity = info.getActivities();
						poster = info.getPoster();
						remark = info.getRemark();
						infoType = info.getType();

						if ("0".equals(infoType) || "1".equals(infoType) || "2".equals(infoType))
						{
							fLImage.setVisibility(View.VISIBLE);
						}
						else
						{
							fLImage.setVisibility(View.GONE);
						}

						if (Validator.isEffective(str_name))
						{
							title.setText(str_name);
						}
						else
						{
							title.setText("");
						}

						if (Validator.isEffective(str_price))
						{
							tvPrice.setText(str_price);
						}
						else
						{
							tvPrice.setText("");
						}

						if (Validator.isEffective(remark))
						{
							tvRemark.setText(remark);
							tvRemark.setVisibility(View.VISIBLE);
						}
						else
						{
							tvRemark.setVisibility(View.GONE);
						}

						if (hasCoupon)
						{
							tvMarkCoupon.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkCoupon.setVisibility(View.GONE);
						}

						if ("1".equals(activity))
						{
							tvMarkActivity.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkActivity.setVisibility(View.GONE);
						}

						if ("1".equals(poster))
						{
							tvMarkPoster.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkPoster.setVisibility(View.GONE);
						}

						if ("0".equals(infoType) || "1".equals(infoType) || "3".equals(infoType))
						{
							arrow.setVisibility(View.VISIBLE);
						}
						else if ("2".equals(infoType))
						{
							String url = info.getBuyLink();
							if (Validator.IsUrl(url))
							{
								arrow.setVisibility(View.VISIBLE);
							}
							else
							{
								arrow.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							arrow.setVisibility(View.INVISIBLE);
						}
						// The right arrow is reset on every bind, so a recycled row never keeps a
						// down arrow from infoType "3".
						arrow.setBackgroundResource(R.drawable.icon_arrow_gray_right);
						// For infoType "3", the arrow is always visible and points down only when
						// the id is "down".
						if ("3".equals(infoType))
						{
							arrow.setVisibility(View.VISIBLE);
							id = info.getId();
							if ("down".equals(id))
							{
								arrow.setBackgroundResource(R.drawable.icon_arrow_gray_down);
							}
							else
							{
								arrow.setBackgroundResource(R.drawable.icon_arrow_gray_right);
							}
						}
						else
						{
							// A row whose city matches the selected city always gets
							// bg_color_list. Other rows get bg_color_list_c3 only for type 144.
							String cityId = info.getCityId();
							if (Validator.isEffective(cityId) && cityId.equals(WccConfigure.getSelectedCityId(context)))
							{
								layout.setBackgroundResource(R.drawable.bg_color_list);
							}
							else
							{
								if (type == WccViewHolder.HolderType.CompareOtherCityMalls)
								{
									layout.setBackgroundResource(R.drawable.bg_color_list_c3);
								}
								else
								{
									layout.setBackgroundResource(R.drawable.bg_color_list);
								}
							}
						}

						if (info.isApproved())
						{
							imgVip.setVisibility(View.VISIBLE);
						}
						else
						{
							imgVip.setVisibility(View.GONE);
						}
					}

					// The data is keyed by the hash of this context as a string, so context must
					// be the Activity whose data was stored under that key. The lookup runs for
					// every type, including 140.
					ComparePriceFragment.StaticData staticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getPriceMapData(
							context.hashCode() + "");
					switch (type)
					{
					case WccViewHolder.HolderType.CompareCurCityMalls:
						// Each type compares against its own list size, so the divider is hidden
						// only under the last row of that list.
						if (Position == staticData.curListCurCitySize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);

						MallGroupInfo info = (MallGroupInfo) Info;
						// For type 142 this runs after the infoType "2" block above, so a
						// non-empty buy link decides the arrow here even if Validator.IsUrl
						// rejected it.
						if ("2".equals(infoType))
						{
							if (Validator.isEffective(info.getBuyLink()))
							{
								arrow.setVisibility(View.VISIBLE);
							}
							else
							{
								arrow.setVisibility(View.INVISIBLE);
							}
						}
						// The more button appears only on the last row, and only when the full
						// list is longer than maxSize. If the current list is shorter than
						// maxSize, fLMore keeps whatever visibility it had.
						if (Position == staticData.curListCurCitySize - 1 && staticData.curCityLimit < staticData.listCurCitySize)
						{
							if (staticData.curCityLimit == staticData.curListCurCitySize)
							{
								imgMore.setImageResource(R.drawable.icon_more_close);
								fLMore.setVisibility(View.VISIBLE);
							}
							else if (staticData.curCityLimit < staticData.curListCurCitySize)
							{
								imgMore.setImageResource(R.drawable.icon_more_open);
								fLMore.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// Only type 142 hides fLMore here. Types 141, 144 and 146 leave it as
							// it was.
							fLMore.setVisibility(View.GONE);
						}
						break;
					case WccViewHolder.HolderType.CompareOtherCityMalls:
						if (Position == staticData.curListOtherCitySize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					case WccViewHolder.HolderType.CompareLowestMalls:
						if (Position == staticData.curListLowestSize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					case WccViewHolder.HolderType.CompareCertificate:
						if (Position == staticData.curListCertificateSize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class CompareSearchViewHolder extends WccViewHolder
	{
		private TextView tvPrice;
		private TextView tvSource;
		private FrameLayout fLMore;
		private WccImageView imgMore;
		private WccDottedLine dotLine;
		private Context context;

		public CompareSearchViewHolder(View convertView, boolean isShowImage, Context con)
		{
			context = con;
			if (convertView != null)
			{
				nameview = (TextView) convertView.findViewById(R.id.tv_name);
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				tvSource = (TextView) convertView.findViewById(R.id.tv_source);
				fLMore = (FrameLayout) convertView.findViewById(R.id.fL_more);
				imgMore = (WccImageView) convertView.findViewById(R.id.img_more);
				dotLine = (WccDottedLine) convertView.findViewById(R.id.dotline);
				dotLine.setDirection(LinearLayout.HORIZONTAL);

				HardWare.setViewLayoutParams(imageview, 0.140625, 1.0);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// Unlike the other holders, this passes the caller's defaultImageId through.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
			if (Info != null)
			{
				PearlBaseInfo info = (PearlBaseInfo) Info;

				String name = info.getPearlName();
				String source = info.getBrandName2();

				if (Validator.isEffective(name))
					nameview.setText(name);
				if (Validator.isEffective(source))
					tvSource.setText(source);

				PriceInfo priceInfo = info.getLowerPriceInfo();
				if (null != priceInfo)
				{
					String price = priceInfo.getPrice();
					if (Validator.isEffective(price))
					{
						tvPrice.setText(priceInfo.getCurrencySymbol() + price);
					}
				}

				final CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getResultMapData(
						context.hashCode() + "");

				// This follows the same rule as the compare list: the button shows only on the
				// last row when the full result list exceeds maxSize.
				if (Position == resultStaticData.curSearchListSize - 1)
				{
					if (CommodityCompareResultActivity.maxSize < resultStaticData.allSearchListSize)
					{
						if (CommodityCompareResultActivity.maxSize == resultStaticData.curSearchListSize)
						{
							imgMore.setImageResource(R.drawable.icon_more_close);
							fLMore.setVisibility(View.VISIBLE);
						}
						else if (CommodityCompareResultActivity.maxSize < resultStaticData.curSearchListSize)
						{
							imgMore.setImageResource(R.drawable.icon_more_open);
							fLMore.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						fLMore.setVisibility(View.GONE);
					}
				}
				else
				{
					fLMore.setVisibility(View.GONE);
				}

				if (Position == resultStaticData.curSearchListSize - 1)
				{
					dotLine.setVisibility(View.GONE);
				}
				else
				{
					dotLine.setVisibility(View.VISIBLE);
				}

				fLMore.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// This posts 111 to the handler stored with the result data, not to the
						// Invoker passed to setInfo.
						HardWare.sendMessage(resultStaticData.handler, CommodityCompareResultActivity.UpdateSearchListInfo);
					}
				});
			}
		}
	}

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
    

	class FranchiserNewsViewHolder extends WccViewHolder
	{
		private TextView tv_discription;
		private TextView tv_time;
		private WaterMarkView waterMarkView;

		FranchiserNewsViewHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{
				layout = (ViewGroup) convertView.findViewById(R.id.lL_hottopic);
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_discription = (TextView) convertView.findViewById(R.id.tv_discrip);
				tv_time = (TextView) convertView.findViewById(R.id.tv_releasetime);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark);

				// This is the same 26/128 ratio used by the other list holders, so their
				// thumbnails match in size.
				double image_xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(image_xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];

				double textsize_rate = 12.0 / 156.0;
				scale = HardWare.getScale(textsize_rate, 1);
				// The watermark is configured once per holder; setInfo only toggles its visibility
				// from isTopAble.
				waterMarkView.setTextSize(11);
				waterMarkView.setMarkScaleType(3);
				waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, "置顶", Color.WHITE);
			}
		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);

			try
			{
				// A wrong Info type throws ClassCastException, which the catch below swallows
				// after printing it.
				TopicInfo info = (TopicInfo) Info;
				if (info != null)
				{
					tv_discription.setText(info.getTitle());
					tv_discription.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					String time = info.getUpdateTime();
					// The time view is hidden when the time is not effective, so a recycled row
					// does not keep an earlier item's time.
					if (Validator.isEffective(time))
					{
						tv_time.setText(time);
						tv_time.setVisibility(View.VISIBLE);
					} else
					{
						tv_time.setVisibility(View.GONE);
					}

					if (info.isTopAble())
					{
						waterMarkView.setVisibility(View.VISIBLE);
					} else
					{
						waterMarkView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class FranchiserOriginMaterialViewHolder extends WccViewHolder
	{
		private TextView tvSub2Content;

		FranchiserOriginMaterialViewHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);

				// The thumbnail is sized with the same 26/128 ratio as the news and pearls rows.
				double xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}

		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			try
			{
				MaterialInfo info = (MaterialInfo) Info;
				if (info != null)
				{
					String name = info.getName();
					String address = info.getAddr();
					if (Validator.isEffective(name))
					{
						nameview.setText(name);
						nameview.setVisibility(View.VISIBLE);
					} else
					{
						nameview.setVisibility(View.GONE);
					}
					// Each line hides independently, so a material with only an address shows just
					// the address.
					if (Validator.isEffective(address))
					{
						tvSub2Content.setText(address);
						tvSub2Content.setVisibility(View.VISIBLE);
					} else
					{
						tvSub2Content.setVisibility(View.GONE);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	class FranchiserPearlsViewHolder extends WccViewHolder
	{
		private TextView tvSub1Title;
		private TextView tvSub1Content;
		private LinearLayout lLSub1;

		private Context context;

		FranchiserPearlsViewHolder(View convertView, boolean isShowImage, Context Context)
		{
			context = Context;
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub1Title = (TextView) convertView.findViewById(R.id.tv_sub1title);
				tvSub1Content = (TextView) convertView.findViewById(R.id.tv_sub1content);
				lLSub1 = (LinearLayout) convertView.findViewById(R.id.lL_sub1_content);

				double xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			try
			{
				// The cast and getters run before any null check. A null Info or one that is not a
				// ProductInfo ends in the catch, leaving the views as last bound.
				ProductInfo info = (ProductInfo) Info;
				String name = info.getName();
				int score = DataConverter.parseInt(info.getScoreIndex());
				String nums = info.getFollowNums();

				if (Validator.isEffective(name))
				{
					nameview.setText(name);
					nameview.setVisibility(View.VISIBLE);
				} else
				{
					// INVISIBLE keeps the title's space, so the rating line does not move up when
					// the name is blank.
					nameview.setVisibility(View.INVISIBLE);
				}
				// For score 4 and nums "120" both lines show: "评分: 4星" and "粉丝: 120". For score 0
				// the title still shows "评分: 暂无". lLSub1 is visible in every branch.
				if (score > 0 && Validator.isEffective(nums))
				{
					tvSub1Title.setText("评分: " + score + "星");
					tvSub1Content.setText("粉丝: " + nums);
					tvSub1Title.setVisibility(View.VISIBLE);
					tvSub1Content.setVisibility(View.VISIBLE);
					lLSub1.setVisibility(View.VISIBLE);
				} else
				{
					if (Validator.isEffective(nums))
					{
						tvSub1Content.setText("粉丝: " + nums);
						tvSub1Content.setVisibility(View.VISIBLE);
					} else
					{
						tvSub1Content.setVisibility(View.GONE);
					}
					if (score > 0)
					{
						tvSub1Title.setText("评分: " + score + "星");
					} else
					{
						tvSub1Title.setText("评分: 暂无");
					}
					tvSub1Title.setVisibility(View.VISIBLE);
					lLSub1.setVisibility(View.VISIBLE);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class FranchiserOriginCraftViewHolder extends WccViewHolder
	{
		private LinearLayout lL_imageview;
		private TextView tv_description;

		public FranchiserOriginCraftViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				lL_imageview = (LinearLayout) convertView.findViewById(R.id.lL_imageview);
				tv_description = (TextView) convertView.findViewById(R.id.tv_description);

				int marginPadding = 10;
				// The image width is the screen width minus three 10dp margins. On a 1080px screen
				// at 3px per dp that is 1080 - 90 = 990, and the height is (int)(990 / 1.9) = 521.
				int imgWidth = HardWare.getScreenWidth(context) - HardWare.dip2px(context, marginPadding * 3);
				ViewGroup.LayoutParams params = lL_imageview.getLayoutParams();
				params.width = imgWidth;
				params.height = (int) (imgWidth / 1.9);
			}
		}

		/**
		 * The defaultImageId argument is ignored; img_wccdefault is always passed up. The cast
		 * sits outside the try, so an Info of another type throws to the caller.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			MediaInfo info = (MediaInfo) Info;
			if (info != null)
			{
				try
				{
					tv_description.setText(info.getDescription());
				} catch (Exception e)
				{
				}
			}
		}
	}

	class FranchiserMaterialDetailViewHolder extends WccViewHolder
	{
		private TextView tv_description;
		private LinearLayout lL_content;
		private TextView tv_content;

		public FranchiserMaterialDetailViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.image);
				tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				lL_content = (LinearLayout) convertView.findViewById(R.id.lL_content);

				View layoutImg = convertView.findViewById(R.id.lL_imageview);
				// The image area is a third of the screen width tall, for example 360px on a
				// 1080px screen.
				layoutImg.getLayoutParams().height = HardWare.getScreenWidth(context) / 3;
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// The defaultImageId argument is ignored in favour of img_wccdefault.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			MediaInfo info = (MediaInfo) Info;
			try
			{
				if (info != null)
				{
					tv_description.setText(info.getTitle());

					// The description controls the whole lL_content block, so a blank description
					// hides its container rather than showing an empty text.
					if (Validator.isEffective(info.getDescription()))
					{
						tv_content.setText(info.getDescription());
						lL_content.setVisibility(View.VISIBLE);
					} else
					{
						lL_content.setVisibility(View.GONE);
					}

				}
			} catch (Exception e)
			{
			}
		}
	}

	public class FranchiserPopsViewHolder extends WccViewHolder
	{
		private LinearLayout lL_odd_line_item;
		private WccImageView img_odd_big_image;
		private WccImageView img_odd_small_image1;
		private WccImageView img_odd_small_image2;
		private LinearLayout lL_even_line_item;
		private WccImageView img_even_big_image;
		private WccImageView img_even_small_image1;
		private WccImageView img_even_small_image2;
		private Handler handler;
		Context mContext;

		View.OnClickListener OnClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A slot whose FranchiserBaseInfo was null carries a null tag. Tapping it sends no
				// message and records no report.
				FranchiserBaseInfo info = (FranchiserBaseInfo) v.getTag();
				if (info != null)
				{
					// notify the handler of the clicked brand and report the click
					HardWare.sendMessage(handler, MessageConstant.EnteringDetailPage, info);
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.Logo", "BrandChoice",
							info.getId());
				}
			}

		};

		public FranchiserPopsViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				lL_odd_line_item = (LinearLayout) convertView.findViewById(R.id.lL_odd_line_item);
				img_odd_big_image = (WccImageView) convertView.findViewById(R.id.img_odd_line_big_image);
				img_odd_small_image1 = (WccImageView) convertView.findViewById(R.id.img_odd_line_small_image1);
				img_odd_small_image2 = (WccImageView) convertView.findViewById(R.id.img_odd_line_small_image2);

				lL_even_line_item = (LinearLayout) convertView.findViewById(R.id.lL_even_line_item);
				img_even_big_image = (WccImageView) convertView.findViewById(R.id.img_even_line_big_image);
				img_even_small_image1 = (WccImageView) convertView.findViewById(R.id.img_even_line_small_image1);
				img_even_small_image2 = (WccImageView) convertView.findViewById(R.id.img_even_line_small_image2);

				HardWare.setViewLayoutParams(img_odd_big_image, 10.0 / 16, 1);
				HardWare.setViewLayoutParams(img_even_big_image, 10.0 / 16, 1);
				HardWare.setViewLayoutParams(img_odd_small_image1, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_odd_small_image2, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_even_small_image1, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_even_small_image2, 3.0 / 10, 1);

				mContext = context;
			}
		}

		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// This method does not call super.setInfo, so all six image views are bound here. A
			// null Info leaves the row showing whatever it last held.
			if (Info != null)
			{
				FranchisersPopsFragment.FranchiserPopsItemInfo info = ((FranchisersPopsFragment.FranchiserPopsItemInfo) (Info));
				// The click listener reads this field, so a click goes to the handler from the
				// most recent bind.
				handler = Invoker;
				// Rows alternate between two layouts held in the same item. Position 0 gives (0+1)
				// % 2 = 1 and shows the odd row; position 1 gives 2 % 2 = 0 and shows the even
				// row. The unused layout must be set GONE on every bind because views are
				// recycled.
				if ((Position + 1) % 2 == 0)
				{
					lL_even_line_item.setVisibility(View.VISIBLE);
					lL_odd_line_item.setVisibility(View.GONE);
					// Tags must be set before loadBitmap runs. loadBitmap compares the tag with
					// franchiserbigimage to pick the scale type, and the click listener reads the
					// tag as the clicked brand.
					img_even_big_image.setTag(info.franchiserbigimage);
					img_even_small_image1.setTag(info.franchisersmallimage1);
					img_even_small_image2.setTag(info.franchisersmallimage2);
					img_even_big_image.setOnClickListener(OnClickListener);
					img_even_small_image1.setOnClickListener(OnClickListener);
					img_even_small_image2.setOnClickListener(OnClickListener);
					if (info.franchiserbigimage != null)
					{
						img_even_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchiserbigimage, img_even_big_image, info);
					} else
					{
						img_even_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_big_image.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage1 != null)
					{
						img_even_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage1, img_even_small_image1, info);
					} else
					{
						img_even_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_small_image1.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage2 != null)
					{
						img_even_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage2, img_even_small_image2, info);
					} else
					{
						img_even_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_small_image2.setImageResource(R.drawable.img_wccdefault);
					}
				} else
				{

					lL_even_line_item.setVisibility(View.GONE);
					lL_odd_line_item.setVisibility(View.VISIBLE);
					img_odd_big_image.setTag(info.franchiserbigimage);
					img_odd_small_image1.setTag(info.franchisersmallimage1);
					img_odd_small_image2.setTag(info.franchisersmallimage2);
					img_odd_big_image.setOnClickListener(OnClickListener);
					img_odd_small_image1.setOnClickListener(OnClickListener);
					img_odd_small_image2.setOnClickListener(OnClickListener);
					if (info.franchiserbigimage != null)
					{
						img_odd_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchiserbigimage, img_odd_big_image, info);
					} else
					{
						img_odd_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_big_image.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage1 != null)
					{
						img_odd_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage1, img_odd_small_image1, info);
					} else
					{
						img_odd_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_small_image1.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage2 != null)
					{
						img_odd_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage2, img_odd_small_image2, info);
					} else
					{
						img_odd_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_small_image2.setImageResource(R.drawable.img_wccdefault);
					}
				}
			}
		}

		/**
		 * Loads one slot of a pops row. If Notifyer or Invoker is null, no load starts and the
		 * slot shows the default image. The big slot keeps the FIT_XY set by the caller; small
		 * slots switch to FIT_CENTER.
		 */
		private void loadBitmap(ImagesNotifyer Notifyer, Handler Invoker, FranchiserBaseInfo Info, WccImageView imageview,
				FranchisersPopsFragment.FranchiserPopsItemInfo itemInfo)
		{
			Bitmap bmp = null;
			if (Notifyer != null && Invoker != null)
			{
				// putTag registers the view under the same key that the ImageListener is given, so
				// a later load notification can find this view.
				String key = Info.toString();
				Notifyer.putTag(key, Info, imageview);
				bmp = Info.LoadBitmap(new WccViewHolder.ImageListener(Invoker, key));
			}
			if (frame != null)
			{
				frame.setVisibility(View.VISIBLE);
			}
			// A recycled bitmap cannot be drawn, so it is treated the same as no bitmap.
			if (bmp != null && !bmp.isRecycled())
			{
				// This is a reference comparison with the big-image info. A small slot whose info
				// object is the same instance as the big one is treated as the big slot.
				if (!(itemInfo.franchiserbigimage == (FranchiserBaseInfo) imageview.getTag()))
				{
					imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				}
				imageview.setImageBitmap(bmp);
			} else if (itemInfo.franchiserbigimage == (FranchiserBaseInfo) imageview.getTag())
			{
				imageview.setImageResource(R.drawable.img_wccdefault);
			} else
			{
				imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				imageview.setImageResource(R.drawable.img_wccdefault);
			}
		}
	}

	public class FranchiserSearchChildHolder extends WccExpandableChildViewHolder
	{
		private TextView tv_name;

		private WccImageView img_arrow;

		public FranchiserSearchChildHolder(View convertView, boolean isShowImage, int type, Context con)
		{
			if (convertView != null)
			{

				layout = (LinearLayout) convertView.findViewById(R.id.lL_common_expandable_child_item);

				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);

				imageview = (WccImageView) convertView.findViewById(R.id.img_child_item);
				imageview.setVisibility(View.VISIBLE);
				img_arrow.setVisibility(View.VISIBLE);
				// The child thumbnail uses the same 26/128 ratio as the other franchiser list
				// images.
				HardWare.setViewLayoutParams(imageview, 26.0 / 128.0, 1);
				int dis15dp = HardWare.dip2px(con, 15);
				img_arrow.setPadding(0, 0, dis15dp, 0);

			}
		}

		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				boolean showcheckbox)
		{
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);

			FranchiserBaseInfo info = (FranchiserBaseInfo) Info;
			// When the name is null or not effective, tv_name is not cleared and keeps the text
			// from its previous bind.
			if (((info != null)) && Validator.isEffective(info.getName())) 
			{
				tv_name.setText(info.getName());
			}

		}

	}

	public class FranchiserSearchGroupHolder extends WccExpandableGroupViewHolder
	{

		private TextView tv_name;

		public FranchiserSearchGroupHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{

				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
			}
		}

		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
		{
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);

			FranchisersSheet.FranchisersExandable info = (FranchisersSheet.FranchisersExandable) Info;
			// This padding is a raw 28 pixels, not dp, and is reapplied on every bind, even when
			// info is null.
			imgIndicator.setPadding(0, 0, 28, 0);
			if (info != null)
			{
				// A blank title hides tv_name entirely rather than showing an empty row label.
				if (Validator.isEffective(info.getTitle()))
				{
					tv_name.setText(info.getTitle());
					tv_name.setVisibility(View.VISIBLE);
				} else
				{

					tv_name.setVisibility(View.GONE);
				}
			}

		}

	}

	
	
	public class GuideBrandSearchListViewHolder extends WccViewHolder {
	    

	    private TextView tvContent;
	    private LinearLayout lLayout;
	    private Context context;

	    public GuideBrandSearchListViewHolder(View convertView,boolean isShowImage,Context con) {
	    	context = con;
	        if(convertView != null)
	        {
	        	lLayout = (LinearLayout) convertView.findViewById(R.id.lL_content);
	            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) 
	    {

	    	super.setInfo(Info, Position, Invoker, Notifyer, showImage);

	    	// Casting null is allowed, so the null check can follow the cast and the super call.
	    	BrandInfo info = (BrandInfo)Info;

	        if(info == null)
	            return;
	        
	        String brandName = info.getName() ;
	        
	        // Size and colour are set on every bind rather than only in the constructor.
	        tvContent.setTextSize(16);
	        
	        tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
	        
	        if(Validator.isEffective(brandName))
	        	tvContent.setText(brandName);
	        else
	        	tvContent.setText(" ") ;

	    }
	}
	
	public class GuideBrandSearchGroupHolder extends WccExpandableGroupViewHolder
	{

	    private TextView tv_name;
	    private TextView tvSubnum;

	    public GuideBrandSearchGroupHolder(View convertView,boolean isShowImage,Context con) {
	        if(convertView != null)
	        {
	            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            tvSubnum = (TextView) convertView.findViewById(R.id.tv_subname);
	            imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);

	        }
	    }

	    @Override
	    public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,ImagesNotifyer Notifyer, 
	    						boolean showImage ,boolean showcheckbox)
	    {
	    	
	    	 super.setInfo(Info, Position,Invoker, Notifyer, showImage,showcheckbox);
	    	 BrandSheet.BrandsExandable info = (BrandSheet.BrandsExandable)Info;
	    	 
	         // The padding is set before the null check, so the indicator is placed even for an
	         // empty group.
	         imgIndicator.setPadding(0, 0, 28, 0);
	    	
	         if(info == null)
	            return;
	    	 
	    	 if(Validator.isEffective(info.getTitle()))
	    	 {
	    		 tv_name.setText(info.getTitle());
	    		 tv_name.setVisibility(View.VISIBLE);
	    	 }else
	    	 {
	    		 tv_name.setVisibility(View.GONE);
	    	 }
	    	 
	    	// A group of 12 brands shows "(12)". The count is shown even when the title is hidden.
	    	tvSubnum.setText("("+info.getSize()+")");
	    	tvSubnum.setVisibility(View.VISIBLE);
	    
	    }
	}

	public class GuideBrandSearchChildHolder extends WccExpandableChildViewHolder {
	    

	    private TextView tv_name;
	    private WccImageView img_arrow;

	    public GuideBrandSearchChildHolder(View convertView,boolean isShowImage,int type,Context con) {
	        if(convertView != null)
	        {
	            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
	            // The arrow is made visible once here and never hidden by setInfo.
	            img_arrow.setVisibility(View.VISIBLE);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,
	    				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) 
	    {

	    	super.setInfo(Info, GroupPosition,ChildPosition,Invoker,Notifyer,showImage,showcheckbox);

	    	BrandInfo info = (BrandInfo)Info;

	        if(info == null)
	            return;
	        
	        if(Validator.isEffective(info.getName()))
	        	tv_name.setText(info.getName());
	        else
	        	tv_name.setText("");

	    }
	}

	public class GuideBrandViewHolder extends WccViewHolder {
	    
	    private TextView tvPrice;
	    private TextView tvEnd;

	    public GuideBrandViewHolder(View convertView,boolean isShowImage,Context con) {
	        if(convertView != null)
	        {
	            imageview = (WccImageView) convertView.findViewById(R.id.image);
	            nameview = (TextView) convertView.findViewById(R.id.tv_name);
	            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
	            tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
	            HardWare.setViewLayoutParams(imageview, 0.18750, 1);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage ,int defaultImageId) 
	    {
	    	super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
	    	if(Info != null){
	    		BrandInfo info = (BrandInfo)Info;
	    		if(Validator.isEffective(info.getName()))
	    			nameview.setText(info.getName());
	    		PriceInfo priceInfo = info.getPriceInfo();
	    		if(priceInfo != null)
	    		{
	    			if(Validator.isEffective(priceInfo.getPrice())){
	    				// A symbol "¥" and price "99" give "¥99". The price is written only when
	    				// it is usable.
	    				tvPrice.setText("" + priceInfo.getCurrencySymbol() +""+priceInfo.getPrice());
	    			}
	    			if(Validator.isEffective(priceInfo.getSuffix())){
	    				tvEnd.setText(priceInfo.getSuffix());
	    			}
	    		}
	    	}
	    }
	    
	}
	
	/** A category: its icon, its name and its sub categories' names. */
	public class CategoryInfoHolder extends WccViewHolder
	{
	    private TextView tvName;
	    private TextView tvSubs;

	    public CategoryInfoHolder(View convertView)
	    {
	        imageview = (WccImageView) convertView.findViewById(R.id.imageview);
	        tvName = (TextView) convertView.findViewById(R.id.tv_maintitle);
	        tvSubs = (TextView) convertView.findViewById(R.id.tv_sub1content);
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
	    {
	        CategoryInfo info = (CategoryInfo) Info;
	        imageview.setImageResource(info.getDrawableResid());
	        tvName.setText(info.getMainCategorys()[0]);
	        tvSubs.setText(info.getSubCategoryNames());
	    }
	}

	public class GuideCategoryViewHolder extends WccViewHolder
	{
	    private TextView tvName;

	    public GuideCategoryViewHolder(View convertView,boolean isShowImage,Context con)
	    {
	        if(convertView != null)
	        {
	            imageview = (WccImageView) convertView.findViewById(R.id.image);
	            tvName = (TextView) convertView.findViewById(R.id.tv_name);
	            HardWare.setViewLayoutParams(imageview, 0.203125, 1);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
	    {
	        // The caller's defaultImageId is never passed on; -1 is always used here.
	        super.setInfo(Info, Position, Invoker, Notifyer, showImage, -1);
	        if(Info != null){
	        	CategoryNode info = (CategoryNode) Info;
		        if (Validator.isEffective(info.getName())) {
		            tvName.setText(info.getName());
		            // The image is hidden with INVISIBLE rather than GONE, so an entry with no
		            // name still takes the same space.
		            imageview.setVisibility(View.VISIBLE);
		        } else {
		            imageview.setVisibility(View.INVISIBLE);
		        }
		        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
	        }
	    }
	    
	}
	
		public class GuideBrandPromotionViewHolder extends WccViewHolder {
		    

		    private WccImageView img_promotion;
		    private TextView tv_brand_name;
		    private TextView tv_end_time;
		    private TextView tv_low_price;
		    private TextView tv_suffix;
		    private TextView tv_promotion_title;

		    public GuideBrandPromotionViewHolder(View convertView,boolean isShowImage,Context con) {
		        if(convertView != null)
		        {
		            imageview = (WccImageView) convertView.findViewById(R.id.img_brand);
		            tv_end_time = (TextView) convertView.findViewById(R.id.tv_left_time);
		            tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
		            tv_low_price = (TextView) convertView.findViewById(R.id.tv_low_price);
		            tv_suffix = (TextView) convertView.findViewById(R.id.tv_suffix);
		            img_promotion = (WccImageView) convertView.findViewById(R.id.img_promotion);
		            tv_promotion_title = (TextView) convertView.findViewById(R.id.tv_promotion_title);
		            
		            HardWare.setViewLayoutParams(imageview, 0.1875, 1);
		            // The promotion image and its title share the 0.68125 width factor, so the two
		            // stay the same width.
		            HardWare.setViewLayoutParams(img_promotion, 0.68125, 0.41743119266055045);
		            HardWare.setViewLayoutParams(tv_promotion_title, 0.68125, 0.12385321100917432);
		        }
		    }
		    

		    @Override
		    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
		    		boolean showImage ,int defaultImageId) {

		    	super.setInfo(Info, Position, Invoker, Notifyer,showImage,defaultImageId);
		    	
		    	// This scale type is applied even when Info is null.
		    	imageview.setScaleType(ImageView.ScaleType.FIT_XY);

		    	if(Info != null){
		    		
		    		BrandInfo info = (BrandInfo)Info;
		    		
		    		tv_brand_name.setText(info.getName());
		    		PriceInfo priceInfo = info.getPriceInfo();
		    		if(priceInfo != null)
		    		{
		    			tv_low_price.setText(""+priceInfo.getCurrencySymbol()+priceInfo.getPrice());
		    			tv_suffix.setText(priceInfo.getSuffix());
		    		}

		    		if(Validator.isEffective(info.getEndTime()))
		    		{
		    			// A usable end time gets the "剩" prefix. Otherwise the item is labelled
		    			// "已结束".
		    			tv_end_time.setText("剩" + info.getEndTime());
		    			
		    		}else
		    		{
		    			tv_end_time.setText("已结束");
		    		}

		    		List<MediaInfo> promopics = info.getPromotionPics() ;
		    		// Only the first promotion picture is used. With a null or empty list, the
		    		// picture and title keep whatever a previous bind left in them.
		    		if(promopics!=null && promopics.size() > 0)
		    		{
		    			MediaInfo promoinfo = promopics.get(0) ;
		    			if ( promoinfo != null)
		    			{
		    				loadPromoBitmap(Notifyer, Invoker, promoinfo , img_promotion);
		    				if (Validator.isEffective(promoinfo.getTitle()))
		    				{
		    					tv_promotion_title.setText(promoinfo.getTitle());
		    					tv_promotion_title.setVisibility(View.VISIBLE);
		    				}
		    				else
		    				{
		    					tv_promotion_title.setVisibility(View.INVISIBLE);
		    				}
		    			}
		    			else
		    			{
		    				// A null first entry falls back to the default drawable, and the title
		    				// is left as it was.
		    				img_promotion.setScaleType(ImageView.ScaleType.FIT_XY);
		    				img_promotion.setImageResource(R.drawable.img_wccdefault);
		    			}
		    		}
		    	}
		    }
		    
		    /**
		     * This loads one picture into the given view. It falls back to the default drawable
		     * when no Notifyer or Invoker is available or no usable bitmap is returned.
		     */
		    private void loadPromoBitmap(
					ImagesNotifyer Notifyer,
					Handler Invoker,
					ImageAble Info,
					WccImageView imageview) {
				Bitmap bmp = null ;
				if ((Notifyer != null)&&(Invoker != null))
				{
					String key = Info.toString() ; 
					// The view is registered under the key before LoadBitmap runs, so the
					// ImageListener built with the same key can be matched to this view.
					Notifyer.putTag(key, Info,imageview) ;
					bmp = Info.LoadBitmap(new ImageListener(Invoker,key)) ;
				}				
				if(frame!=null)
				{
					frame.setVisibility(View.VISIBLE);
				}
				// A recycled bitmap cannot be drawn, so it is treated like a missing one.
				if (bmp != null && !bmp.isRecycled()) {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageBitmap(bmp);
				} else {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageResource(R.drawable.img_wccdefault);
				}
				
			}

		}
		
		
	    public class FranchisersSeckillHolder extends WccViewHolder
	    {
	        private WccImageView imgLogo;
	        private TextView tvBrandName;
	        private TextView tvName;
	        private TextView tvHighPrice;
	        private TextView tvLowPrice;
	        private TextView tvSeckillCount;
	        private TextView tvCount;
	        private WccRemarkButton remarkButton;
	        private PurchasAble purchasable;

	        public FranchisersSeckillHolder(View convertView,boolean isShowImage,Context con)
	        {
	            if(convertView != null)
	            {
	                imgLogo = (WccImageView) convertView.findViewById(R.id.img_logo);
	                imageview = (WccImageView) convertView.findViewById(R.id.img_inventory);
	                tvBrandName = (TextView) convertView.findViewById(R.id.tv_brandname);
	                tvName = (TextView) convertView.findViewById(R.id.tv_name);
	                tvHighPrice = (TextView) convertView.findViewById(R.id.tv_highprice);
	                tvLowPrice = (TextView) convertView.findViewById(R.id.tv_lowprice);
	                tvSeckillCount = (TextView) convertView.findViewById(R.id.tv_seckillcount);
	                tvCount = (TextView) convertView.findViewById(R.id.tv_count);
	                remarkButton = (WccRemarkButton) convertView.findViewById(R.id.remarkbutton);
	                HardWare.setViewLayoutParams(imageview, 0.32812500, 1);
	            }
	        }

	        @Override
	        public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
	        {
	        	
	        	PurchasAble info = (PurchasAble)Info;
	        	
	            // The cast value goes to super, and a null item still passes through super before
	            // returning.
	            super.setInfo(info, Position, Invoker, Notifyer, showImage ,defaultImageId);
	            // purchasable records which item this holder shows right now. It is set before the
	            // early returns so that a holder rebound to a null item or an item with no
	            // inventory still drops callbacks from timers it registered earlier.
	            purchasable = info;
	            if(info == null)
	                return;
	            
	            Inventory inventory = info.getCurInventory();
	            if(inventory == null)
	                return;

	            // A new listener goes on the inventory at every bind. Each callback compares
	            // purchasable with the info it captured by reference, so a timer for an item this
	            // recycled view no longer shows cannot overwrite the button.
	            inventory.setListener(new OnRushTimerChangeListener(){
 
					
	                @Override
	                public void onWaitStart(final int waitSec)
	                {
	                	// Updates are posted through Invoker so they run on its thread instead of
	                	// the timer's. With no Invoker the tick is simply skipped.
	                	if(Invoker==null || purchasable!=info)
	                		return;
	                	Invoker.post(new Runnable(){

							@Override
							public void run() {
								remarkButton.setType(1);
		                		remarkButton.setRemarkInfo(VeDate.getTimeHHmmss3(waitSec)+"后开始", 11, R.color.wcc_color_2);
		                		remarkButton.setActionInfo("去查看", 14,R.color.white);			
							}
	                		
	                	});	
	                }

	                @Override
	                public void onWaitEnd(final int waitSec)
	                {
	                	if(Invoker==null || purchasable!=info)
	                		return;
	                	Invoker.post(new Runnable(){

							@Override
							public void run() {
								remarkButton.setType(3);
		                		remarkButton.setRemarkInfo("还剩" + VeDate.getTimeHHmmss3(waitSec), 11, R.color.wcc_color_9);
		                		remarkButton.setActionInfo("去秒杀", 14,R.color.white);				
							}
	                		
	                	});
	                }

	                @Override
	                public void onCancel()
	                {
	                	// This only unbinds when the cancelled timer still belongs to the shown
	                	// item. After that, every later callback from this listener fails the
	                	// purchasable check.
	                	if(purchasable==info)
	                		purchasable = null;
	                }

					@Override
					public void onEnd() {
						if(Invoker!=null && purchasable==info)
		                	Invoker.post(new Runnable(){

								@Override
								public void run() {
									remarkButton.setType(3);
			                		remarkButton.setRemarkInfo("已结束", 11, R.color.wcc_color_2);
			                		remarkButton.setActionInfo("去秒杀", 14,R.color.wcc_color_2);				
								}
		                		
		                	});
						// This message is sent on every end, outside the purchasable check, so it
						// still goes out after the holder has moved on to another item.
						HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged);
					}
	                
	            });
	            // The initial state must match what the listener later posts. A start time above
	            // zero wins over the end time. When both are zero or less, the button shows the
	            // ended state.
	            if(inventory.getRushStartTime() > 0){
	            	int timeStatus=0;
	                remarkButton.setType(1);
	                timeStatus = inventory.getRushStartTime();
	                remarkButton.setRemarkInfo(VeDate.getTimeHHmmss3(timeStatus)+"后开始", 11, R.color.wcc_color_2);
	                remarkButton.setActionInfo("去查看", 14,R.color.white);			
	            	
	            }else if(inventory.getRushEndTime() > 0){
	            	int timeStatus=0;
	                remarkButton.setType(3);
	                timeStatus = inventory.getRushEndTime();
	                remarkButton.setRemarkInfo("还剩" + VeDate.getTimeHHmmss3(timeStatus), 11, R.color.wcc_color_9);
	                remarkButton.setActionInfo("去秒杀", 14,R.color.white);			
	            	
	            }else{

	            	remarkButton.setType(3);
	                remarkButton.setRemarkInfo("已结束", 11, R.color.wcc_color_2);
	                remarkButton.setActionInfo("去秒杀", 14,R.color.wcc_color_2);			
	            	
	            }
	            StoreInfo storeInfo = inventory.getSupplier();
	            String storeName = storeInfo.getName();
	            String name = info.getPearlName();
	            String highPriceTitle = inventory.getHigherPriceLabel();
	            String lowPriceTitle = inventory.getLowerPriceLabel();
	            String highPrice = inventory.getHigherPrice();
	            String lowPrice = inventory.getLowerPrice();
	            String count = inventory.getSoldCount();
	            String currencySymbol = inventory.getCurrencySymbol();
	            String discount = inventory.getDiscount();
	            Bitmap bitmap = null;
	            if(Notifyer != null && Invoker != null)
	            {
	                String tag = storeInfo.toString();
	                Notifyer.putTag(tag, storeInfo, imgLogo);
	                bitmap = storeInfo.LoadBitmap(new ImageListener(Invoker, tag));
	            }

	            // A zero width means no scale is available, and the layout's own logo size is
	            // kept.
	            int[] scaleIcon = HardWare.getSquareScale(0.125);
	            if(scaleIcon[0] != 0)
	            {
	                imgLogo.getLayoutParams().width = scaleIcon[0];
	                imgLogo.getLayoutParams().height = scaleIcon[1];
	            }
	            
	            if(bitmap != null)
	            {
	                imgLogo.setImageBitmap(bitmap);
	            } else
	            {
	                imgLogo.setImageResource(R.drawable.img_wccdefault);
	            }
	            
	            if (Validator.isEffective(discount)) {
	                // A discount of "8" is shown as "8折". Without one, the view is removed from
	                // the layout.
	                tvCount.setText(discount + "折");
	                tvCount.setVisibility(View.VISIBLE);
	            } else {
	                tvCount.setVisibility(View.GONE);
	            }
	            if(Validator.isEffective(name))
	            	tvName.setText(name);
	            
	            if(Validator.isEffective(storeName))
	            	tvBrandName.setText(storeName);
	            
	            if(Validator.isPriceEffective(highPrice))
	            {
	                if (Validator.isEffective(highPriceTitle)) {
	                    tvHighPrice.setText(highPriceTitle + ": " + currencySymbol + highPrice);
	                } else {
	                    tvHighPrice.setText("原价: " + currencySymbol + highPrice);
	                }
	                // setFlags replaces all paint flags, so anti-aliasing is passed again along
	                // with the strike-through.
	                tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	            }
	           
	            if(Validator.isPriceEffective(lowPrice))
	            {
	                if (!Validator.isEffective(lowPriceTitle)) {
	                	lowPriceTitle = "查查秒杀价";
	                }
	                // The black span covers only the label and ": ". For "查查秒杀价: ¥99" that is
	                // characters 0 to 7, five for the label and two for ": ", and the price keeps
	                // the view's own colour.
	                SpannableStringBuilder style = new SpannableStringBuilder(lowPriceTitle + ": " + currencySymbol + lowPrice);
	                style.setSpan(new ForegroundColorSpan(tvLowPrice.getContext().getResources().getColor(R.color.black)), 0, (lowPriceTitle + ": ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                tvLowPrice.setText(style);
	                tvLowPrice.setVisibility(View.VISIBLE);
	            }else{
	            	tvLowPrice.setVisibility(View.GONE);
	            }
	            
	            if(Validator.isEffective(count))
	            	tvSeckillCount.setText(count + "人已秒杀");

	        }
	    }
	

	
	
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
					if(CouponInfo.CouponType.GuideBulk == type) { //直减  //比市场价优惠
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
					} else  if(CouponInfo.CouponType.GuideDirectShow == type || CouponInfo.CouponType.GuideNeedCouponCode == type) { //礼券和积分  赠送积分   礼券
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
				case WccViewHolder.HolderType.GuidePealsTwoColomn: {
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
	

	/**
	 * 搜索历史
	 */
	class HistSearchHolder extends WccViewHolder {

        /**
         * Shows the search day next to the search key.
         */
        TextView timeView;

        HistSearchHolder(View convertView, boolean isShowImage, Context context) {
            super();
            if (convertView != null) {
                layout = (LinearLayout) convertView.findViewById(R.id.usersearchhistory_layout);
                nameview = (TextView) convertView.findViewById(R.id.tv_usersearchhistory_goodsname);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_usersearchhistory);
                timeView = (TextView) convertView.findViewById(R.id.tv_usersearchhistory_time);
                img_arrow = (WccImageView) convertView.findViewById(R.id.img_usersearchhistory_arrows);
            }
        }

        /**
         * A null item leaves every view as it was, including the base holder's views.
         */
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
            if (Info != null) {
                super.setInfo(Info, position, Invoker, Notifyer, showImg);
                SearchKeyItemInfo info = (SearchKeyItemInfo) Info;
                nameview.setText(info.getSearchKey());
                timeView.setText(info.getSearchDay());
            }
        }
    }

	/**
	 * 我的抽奖活动
	 */
	public class LYGMyActListItemHolder extends WccViewHolder
	{
		private TextView tvTitle;
		private TextView tvPrizeCode;
		private TextView tvRemark;
		private TextView tvState;
		
		LYGMyActListItemHolder(View convertView,boolean isShowImage,int type)
		{
			super();
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				tvPrizeCode = (TextView) convertView.findViewById(R.id.tv_prizecode);
				tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				tvState = (TextView) convertView.findViewById(R.id.tv_state);

				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
				// Screens 480px wide or narrower get a 5dp padding on the text block next to the
				// image.
				if(HardWare.getScreenWidth(tvState.getContext()) <= 480){
					View view = (convertView.findViewById(R.id.layout_rightofimg));
					int padding = HardWare.dip2px(tvState.getContext(), 5);
					view.setPadding(padding, padding, padding, padding);
				}
			}
		}
		
		public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg,int defaultImageId)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, defaultImageId);
			if(Info != null && Info instanceof LygItem)
			{
				LygItem info = (LygItem)Info;
				if(Validator.isEffective(info.getPrizeName()))
				{
					tvTitle.setText(info.getPrizeName());
				}
				tvPrizeCode.setVisibility(View.VISIBLE);
				tvPrizeCode.setText("抽奖码:" + info.getPrizeCode());
				tvRemark.setText(info.getRemark());
				tvRemark.setVisibility(View.VISIBLE);
				String state = info.getMark();
				// Only these four marks show the state label. Any other mark, including null,
				// hides it.
				if("未得奖".equals(state))
				{
					setState(state, "未得奖", R.color.wcc_color_10);
				}
				else if("福利奖".equals(state))
				{
					setState(state, "福利奖", R.color.wcc_color_12);
				}
				else if("大奖".equals(state))
				{
					setState(state, "大奖", R.color.wcc_color_12);
				}
				else if("进行中".equals(state))
				{
					setState(state, "进行中", R.color.wcc_color_4);
				}
				else
				{
					tvState.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Shows mark, or def when mark is not effective, on the given background color.
		 */
		private void setState(String mark,String def,int bgColorId)
		{
			if(Validator.isEffective(mark))
				tvState.setText(mark);
			else
				tvState.setText(def);				
			tvState.setBackgroundColor(tvState.getContext().getResources().getColor(bgColorId));
			tvState.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 0元抽奖活动
	 */
	public class LYGActListItemHolder extends WccViewHolder
	{
		private Object object;
		private int type;
		private Context context;
		private WccImageView icon_joint_left;
		private WccImageView icon_joint_right;
		private TextView tv_state_left;
		private TextView tv_state_middle;
		private TextView tv_state_right;		
		private TextView tv_lucky_time;
		private TextView tv_zero;
		private TextView tv_yuan;
		private TextView tv_oldprice;
		private TextView tv_right;

		private LinearLayout ll_seckill_info;
		private WccImageView img_seckill ;
		private TextView tv_second_kill;
		private TextView tv_seckill_name;
		private TextView tv_seckill_time;
		private TextView tv_seckill_price;

		private LinearLayout ll_award_info;
		private WccImageView img_award ;
		private TextView tv_award_description;
		private TextView tv_award_time;		
		
		LYGActListItemHolder(View convertView,boolean isShowImage,int type,Context con)
		{
			super();
			this.type = type;
			context = con;
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.img_main);
				icon_joint_left = (WccImageView) convertView.findViewById(R.id.icon_joint_left);
				icon_joint_right = (WccImageView) convertView.findViewById(R.id.icon_joint_right);
				tv_state_left = (TextView) convertView.findViewById(R.id.tv_state_left);
				tv_state_middle = (TextView) convertView.findViewById(R.id.tv_state_middle);
				tv_state_right = (TextView) convertView.findViewById(R.id.tv_state_right);
				tv_lucky_time = (TextView) convertView.findViewById(R.id.tv_lucky_time);
				tv_zero = (TextView) convertView.findViewById(R.id.tv_zero);
				tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
				tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				tv_right = (TextView) convertView.findViewById(R.id.tv_right);

				ll_seckill_info = (LinearLayout) convertView.findViewById(R.id.ll_seckill_info);
				img_seckill =  (WccImageView) convertView.findViewById(R.id.img_seckill);
				tv_second_kill = (TextView) convertView.findViewById(R.id.tv_second_kill);
				tv_seckill_name  = (TextView) convertView.findViewById(R.id.tv_seckill_name);
				tv_seckill_time = (TextView) convertView.findViewById(R.id.tv_seckill_time);
				tv_seckill_price  = (TextView) convertView.findViewById(R.id.tv_seckill_price);
				
				ll_award_info = (LinearLayout) convertView.findViewById(R.id.ll_award_info);
				img_award =  (WccImageView) convertView.findViewById(R.id.img_award);
				tv_award_description = (TextView) convertView.findViewById(R.id.tv_award_description);
				tv_award_time = (TextView) convertView.findViewById(R.id.tv_award_time);				
				
				double paddingleftright = HardWare.dip2px(context, 12);
				// The main image spans the screen width minus 12dp. For example, a 720px screen at
				// density 2 gives 12dp = 24px and a ratio of (720 - 24) / 720 ≈ 0.967.
				HardWare.setViewLayoutParams(imageview,(HardWare.getScreenWidth(context)-paddingleftright)/HardWare.getScreenWidth(context),3/8f);
				HardWare.setViewLayoutParams(img_seckill, 0.21875, 1);
				HardWare.setViewLayoutParams(img_award, 0.21875, 1);

				// The state labels take the pixel height of the joint icon bitmap, so labels and
				// joint icons line up in one row. The cast requires this drawable to be a bitmap
				// drawable, or it throws ClassCastException.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) (context.getResources().getDrawable(R.drawable.icon_lyg_gray));
				Bitmap bitmap = bitmapDrawable.getBitmap();
				int icon_state_height = bitmap.getHeight();
				tv_state_left.getLayoutParams().height = icon_state_height;
				tv_state_middle.getLayoutParams().height = icon_state_height;
				tv_state_right.getLayoutParams().height = icon_state_height;
			}
		}
		
		public void setInfo(ImageAble Info,int position,final Handler Invoker, ImagesNotifyer Notifyer,boolean showImg,int defaultImageId)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, defaultImageId);
			if(Info != null && Info instanceof LygItem)
			{
				final LygItem info = (LygItem)Info;
				// Status is captured at bind time, so the posted refresh uses the status from this
				// bind even if the item's status changes later.
				final int Status = info.getStatus();				
				// Remembers which item this holder shows. The timer callback compares against it,
				// because a recycled holder may already show another item when the timer fires.
				object = info;
								
				if(Validator.isEffective(info.getoPrice()))
				{ 								
					// setFlags replaces the paint's whole flag set, so only anti-aliasing and
					// strike-through remain on the old price.
					tv_oldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
					String currency = DataConverter.getCurrencySymbolById(null);
					tv_oldprice.setText(currency + info.getoPrice());
					tv_oldprice.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_oldprice.setVisibility(View.GONE);
				}
								
				if(Validator.isEffective(info.getRemark()))
				{
					tv_right.setText(info.getRemark());
					tv_right.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_right.setVisibility(View.GONE);
				}
								
				// Without a discount price the big price reads "0".
				if(Validator.isEffective(info.getdPrice()))
					tv_zero.setText(info.getdPrice());
				else
					tv_zero.setText("0");
				
				// Type 221 draws the price in wcc_color_10, every other type in wcc_color_7. The
				// currency symbol is the same in both.
				if(WccViewHolder.HolderType.LYGOldActListItem == type)
				{
					tv_yuan.setText(DataConverter.getCurrencySymbolById(null));
					tv_zero.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
					tv_yuan.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
				}
				else
				{
					tv_yuan.setText(DataConverter.getCurrencySymbolById(null));
					
					tv_zero.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
					tv_yuan.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
				}
				
								
				MediaInfo mediaInfo = info.getMediaInfo();
				if(mediaInfo != null)
				{
					ll_award_info.setVisibility(View.VISIBLE);					
					tv_award_description.setText(mediaInfo.getDescription());
					tv_award_time.setText(mediaInfo.getReleaseTime());
					
					Bitmap bmp = null;
					// The image is only requested when both Notifyer and Invoker exist. putTag
					// runs first so the notifyer can map the key to img_award when the bitmap
					// arrives later.
					if(Notifyer != null && Invoker != null)
					{
						String key = mediaInfo.toString();
						Notifyer.putTag(key, mediaInfo, img_award);
						bmp = mediaInfo.LoadBitmap(new ImageListener(Invoker,key));
					}
					// A recycled bitmap cannot be drawn, so it falls back to the default image
					// like a missing one.
					if(bmp != null && !bmp.isRecycled())
						img_award.setImageBitmap(bmp);
					else
						img_award.setImageResource(R.drawable.img_wccdefault);
				}
				else
				{					
					ll_award_info.setVisibility(View.GONE);
				}
				
				SeckillInfo seckillInfo = info.getSeckillInfo();
				if(seckillInfo != null)
				{
					ll_seckill_info.setVisibility(View.VISIBLE);
					tv_second_kill.setVisibility(View.VISIBLE);					
					tv_seckill_name.setText(seckillInfo.getName());
					tv_seckill_price.setText(DataConverter.getCurrencySymbolById(null) + seckillInfo.getdPrice());
					
					Bitmap bmp = null;
					if(Notifyer != null && Invoker != null)
					{
						String key = seckillInfo.toString();
						Notifyer.putTag(key, seckillInfo, img_seckill);
						bmp = seckillInfo.LoadBitmap(new ImageListener(Invoker,key));
					}
					if(bmp != null && !bmp.isRecycled())
						img_seckill.setImageBitmap(bmp);
					else
						img_seckill.setImageResource(R.drawable.img_wccdefault);
				}
				else
				{
					ll_seckill_info.setVisibility(View.GONE);
				}
				
				LYGBaseTimer timer = info.getBasetimer();
				if(timer != null)
				{
					// Each bind attaches a new listener to the item's own timer. A holder that has
					// since been rebound is filtered out by the object check in onWaitFirstEnd.
					timer.setListener(new LYGBaseTimer.TimeChangeListener() {
						
						@Override
						public void onWaitThirdEnd(Vector<Long> leftTime) {
							
						}
						
						@Override
						public void onWaitSecondEnd(Vector<Long> leftTime) {
						
						}
						
						@Override
						public void onWaitFirstEnd(Vector<Long> leftTime) {							
							// only refresh if this holder still shows the same item
							if(Invoker != null && object == info)
							{
								// The refresh is posted to Invoker so the views are touched on the
								// thread that runs that handler, not on the timer's thread.
								Invoker.post(new Runnable() {
									
									@Override
									public void run() {
										updateLeftTime(info,Status);										
									}
								});								
							}
						}
						
						@Override
						public void onCancel() {
							// Forwards the cancel to Invoker with this list's type as the
							// argument, so the handler can tell which list it came from.
							HardWare.sendMessage(Invoker, MessageConstant.DataChanged, type);
						}
					});
				}								
				// Runs after the remark and price are set, so for type 229 a non-empty time
				// overwrites the remark in tv_right. It runs before the switch, so the GONE on
				// tv_lucky_time in cases 3 and 4 wins.
				updateLeftTime(info,Status);
								
				// Status picks the label chain: 0 to 2 and 6 show one label, 3 and 4 show two
				// joined labels, 5 shows three. Any other value hides all of them.
				switch (Status) {
					
					case 0:
					case 1:
					case 2:							
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						tv_state_right.setText("0元抽奖");						
						break;
						
					case 3:
					case 4:						
						tv_lucky_time.setVisibility(View.GONE);
						tv_state_left.setVisibility(View.VISIBLE);
						icon_joint_left.setVisibility(View.VISIBLE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						
						icon_joint_left.setImageResource(R.drawable.icon_lyg_gray_blue);
						tv_state_left.setText("0元抽奖");
						tv_state_right.setText("秒杀");
						break;
						
					case 5:
						tv_state_left.setVisibility(View.VISIBLE);
						icon_joint_left.setVisibility(View.VISIBLE);
						tv_state_middle.setVisibility(View.VISIBLE);
						icon_joint_right.setVisibility(View.VISIBLE);
						tv_state_right.setVisibility(View.VISIBLE);
						
						icon_joint_left.setImageResource(R.drawable.icon_lyg_gray);
						icon_joint_right.setImageResource(R.drawable.icon_lyg_gray_blue);
						tv_state_left.setText("0元抽奖");
						tv_state_middle.setText("秒杀");
						tv_state_right.setText("抢购");						
						break;
						
					case 6:
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						// 0x66 is the alpha byte, so this is black at about 40% opacity over the
						// label.
						tv_state_right.setBackgroundColor(0x66000000);						
						tv_state_right.setText("0元抽奖");						
						break;

					default:
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.GONE);
						break;
				}
			}
		}
		
		/**
		 * Shows the timer's left time in a slot chosen by list type and status. Type 228 uses the
		 * seckill time for status 3 and 4 and the lucky time otherwise. Type 229 uses tv_right.
		 * Other types show nothing. An item without a timer leaves every slot unchanged.
		 */
		private void updateLeftTime(LygItem item,int status)
		{
			LYGBaseTimer timer = item.getBasetimer();
			if(timer == null)
				return;
							
			String leftTime = timer.getStrLeftTime();
			if(Validator.isEffective(leftTime))
			{
				if(WccViewHolder.HolderType.LYGCurrentActList == type)
				{
					if(4 == status)
					{
						tv_seckill_time.setVisibility(View.VISIBLE);
						tv_seckill_time.setText(leftTime);
					}
					else if(3 == status)
					{
						// For status 3 the text is turned into a start time, e.g. "还有05:10"
						// becomes "05:10后开始".
						String time = leftTime.replace("还有", "");
						tv_seckill_time.setVisibility(View.VISIBLE);
						tv_seckill_time.setText(time + "后开始");
					}
					else
					{
						tv_lucky_time.setText(leftTime);
						tv_lucky_time.setVisibility(View.VISIBLE);
					}
				}
				else if(WccViewHolder.HolderType.LYGSoonActList == type)
				{
					tv_right.setText(leftTime);
					tv_right.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// An empty time hides only the slots the non-empty branch would show for the other
				// statuses; tv_seckill_time is not touched here.
				if(WccViewHolder.HolderType.LYGCurrentActList == type)
				{
					tv_lucky_time.setVisibility(View.GONE);
				}
				if(WccViewHolder.HolderType.LYGSoonActList == type)
				{
					tv_right.setVisibility(View.GONE);
				}
			}
		}
	}
	
	 /**
	  * List item showing a media description next to its image, with the row arrow and content
	  * background removed.
	  */
	 public class LYGShowListItemHolder extends WccViewHolder
	 {
	 	private TextView tvContent;
	 	
	 	LYGShowListItemHolder(View convertView,boolean isShowImage,int type)
	 	{
	 		super();
	 		if(convertView != null)
	 		{
	 			imageview = (WccImageView) convertView.findViewById(R.id.imageview);
	 			tvContent = (TextView) convertView.findViewById(R.id.tv_maintitle);
	 			// Multi-line 14dip text, so long descriptions wrap instead of being cut to one
	 			// line.
	 			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
	 			convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
	 			View view = (convertView.findViewById(R.id.lL_content));
	 			// Resource id 0 removes the content background.
	 			view.setBackgroundResource(0);
	 			tvContent.setSingleLine(false);
	 			HardWare.setViewLayoutParams(imageview, 0.28125, 1);
	 		}
	 	}
	
	 	public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg)
	 	{
	 		super.setInfo(Info, position, Invoker, Notifyer, showImg);
	 		if(Info != null && Info instanceof MediaInfo)
	 		{
	 			MediaInfo info = (MediaInfo)Info;
	 			tvContent.setText(info.getDescription());
	 		}
	 	}
	 }
	
	/**
	 * 名品领取列表
	 */
	public class LuxuryListItemHolder extends WccViewHolder
	{
		private TextView tvTpName;
		LuxuryListItemHolder(View convertView,boolean isShowImage,Context con)
		{
			super();
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvTpName = (TextView) convertView.findViewById(R.id.tv_tpname);
			}
			HardWare.setViewLayoutParams(imageview, 0.1875, 1.5);
			setScaleType(ImageView.ScaleType.FIT_XY);
		}
						
		public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			// Casting null succeeds, so a null item still reaches the null check below.
			LuxuryItemInfo info = (LuxuryItemInfo)Info;
			if(info != null)
			{
				String tpName = info.getTpName();	
				if(Validator.isEffective(tpName))
				{
					tvTpName.setText(tpName);
					tvTpName.setVisibility(View.VISIBLE);
				}
				else
				{
					tvTpName.setVisibility(View.GONE);
				}	
				imageview.setScaleType(ImageView.ScaleType.FIT_XY); 
			}
		}
	}

	/**
	 * 领取返点红包
	 */
	class LYGSRedpackListItemHolder extends WccViewHolder {
		private TextView tv_title;
		private TextView tv_code;
		private TextView tv_pwd;
		public LYGSRedpackListItemHolder(View convertView,
				boolean isShowImage, Context con) {
			super();
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				tv_code = (TextView) convertView.findViewById(R.id.tv_code);
				tv_pwd = (TextView) convertView.findViewById(R.id.tv_psw);
				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			// Casting null succeeds, so a null item only skips the text updates.
			Welfare itemInfo = (Welfare) Info;
			if(itemInfo != null){
				if(Validator.isEffective(itemInfo.getName())){
					tv_title.setText(itemInfo.getName());
				}else{
					tv_title.setText("暂无");
				}
				// Type "1" shows the code and password. Other types keep the code's space with
				// INVISIBLE and show "免费" in the password field.
				if("1".equals(itemInfo.getType())){
					tv_code.setText(itemInfo.getCode());
					tv_pwd.setText(itemInfo.getCodePwd());
					tv_code.setVisibility(View.VISIBLE);
				}else{
					tv_code.setVisibility(View.INVISIBLE);
					tv_pwd.setText("免费");
				}
			}
		}
	}

	/**
	 * 疯狂抢购
	 *
	 */
	class LYGPanicBuyingViewHolder extends WccViewHolder {
		private TextView productName;
		private TextView productPrice;
		private TextView oprice;
		private TextView buy;
		private Context mContext;

		public LYGPanicBuyingViewHolder(View convertView, boolean isShowImage,Context con) {
			super();
			mContext = con;
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.lyg_im_product_image);
				productName = (TextView) convertView.findViewById(R.id.lyg_tv_name);
				productPrice = (TextView) convertView.findViewById(R.id.lyg_tv_price);
				oprice = (TextView) convertView.findViewById(R.id.lyg_tv_oprice);
				buy = (TextView) convertView.findViewById(R.id.lyg_tv_buy);
				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			// Info must be a non-null OnSale. Unlike the other holders, there is no null check
			// before its getters are called.
			final OnSaleInfo.OnSale saleInfo = (OnSaleInfo.OnSale) Info;
			if (Validator.isEffective(saleInfo.getName())) {
				productName.setText(saleInfo.getName());
			}
			if (Validator.isEffective(saleInfo.getPrice())) {
				productPrice.setText(DataConverter.getCurrencySymbolById(null)+ saleInfo.getPrice());
			}
			if (Validator.isEffective(saleInfo.getoPrice())) {
				oprice.setVisibility(View.VISIBLE);
				oprice.setText(DataConverter.getCurrencySymbolById(null)+ saleInfo.getoPrice());
				oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// A new listener replaces the previous one on each bind. id, type and url are copied
			// when it is created, so a click acts on the item bound at that time. getType() must
			// not be null, or trim() throws here.
			buy.setOnClickListener(new View.OnClickListener() {
				String id = saleInfo.getId();
				String type = saleInfo.getType().trim();
				String url = saleInfo.getWebUrl();
				Context context = mContext;
				@Override
				public void onClick(View v) {
					// Type "2" opens the web page only when a URL exists. Type "1" opens the
					// purchasable detail page. Any other type does nothing on click.
					if("2".equals(type) && url != null){
						HardWare.startWccWebView(url, "详细规则", context);
					}
					if("1".equals(type)){
						Intent intent = new Intent(context,PurchasableDetailActivity.class);
						PearlBaseInfo baseinfo = new PearlBaseInfo();
						baseinfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
						baseinfo.setPearlId3(id);
						baseinfo.setBuyType("1");
						intent.putExtra("pearlbase_info", baseinfo);
						intent.putExtra("from", "2");
						context.startActivity(intent);
					}
				}
			});
			
			// Activity status 0 or 6 disables the buy button. Every other status re-enables it,
			// which matters for recycled holders.
			if (saleInfo.getActStatus() == 0 || saleInfo.getActStatus() == 6) {
				buy.setEnabled(false);
			} else {
				buy.setEnabled(true);
			}
		}
	}

	public class MainSearchViewHolder extends WccViewHolder {

		private TextView tvSub1title;
		private TextView tvSub1content;
		private TextView tvSub2title;
		private TextView tvSub2content;		
		private LinearLayout lLSub3content;
		private TextView tvSub3icon;
		private TextView tvSub3second;
		public MainSearchViewHolder(View convertView, boolean isShowImage, Context con) {
			// All view lookups happen once here, so setInfo only writes to the cached views.
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub1title = (TextView) convertView.findViewById(R.id.tv_sub1title);
				tvSub1content = (TextView) convertView.findViewById(R.id.tv_sub1content);
				tvSub2title = (TextView) convertView.findViewById(R.id.tv_sub2title);
				tvSub2content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				lLSub3content = (LinearLayout) convertView.findViewById(R.id.lL_sub3_content);
				tvSub3icon = (TextView) convertView.findViewById(R.id.tv_sub3icon);
				tvSub3second = (TextView) convertView.findViewById(R.id.tv_sub3second);
				int [] scale = HardWare.getScale(0.203125,1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}		
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			
			PearlBaseInfo info = (PearlBaseInfo) Info;
			if (info != null) {
				nameview.setText(info.getPearlName());
				
				if (Validator.isPriceEffective(info.getLowerPrice())) {
					tvSub1title.setText(info.getCurrencySymbol()+info.getLowerPrice());
					tvSub1title.setVisibility(View.VISIBLE);
				} else {
					tvSub1title.setVisibility(View.GONE);
				}
				// The lower price goes in tvSub1title and the higher in tvSub1content. Each is
				// hidden when its value is not a valid price.
				if (Validator.isPriceEffective(info.getHigherPrice())) {
					tvSub1content.setText(info.getCurrencySymbol()+info.getHigherPrice());
					tvSub1content.setVisibility(View.VISIBLE);
				} else {
					tvSub1content.setVisibility(View.GONE);
				}
				// the higher price is shown struck through
				tvSub1content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG ); 
				
				tvSub2title.setText(info.getBrandName2());
				// Only a positive count gets the review suffix. Otherwise the text is cleared so a
				// reused row does not keep an old count.
				if(DataConverter.parseInt(info.getCommentsNum())>0){				
					tvSub2content.setText(info.getCommentsNum()+"人评价");
				}else{
					tvSub2content.setText("");
				}
				
				// The whole third-line container is hidden when there is no buy type, taking the
				// description text with it.
				if (Validator.isEffective(info.getBuyType())) {
					
					tvSub3icon.setText(info.getBuyType());
					lLSub3content.setVisibility(View.VISIBLE);
					
				} else {
					lLSub3content.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getDescrip())) {
					tvSub3second.setText(info.getDescrip());
				} else {
					tvSub3second.setText("");
				}	
			}		
		}		
	}
	
	class NewsReportsViewHolder extends WccViewHolder {
		
		private TextView tv_content;
		
		
		NewsReportsViewHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {

				tv_content = (TextView) convertView.findViewById(R.id.tv_newsreport_item_content);
				
				
			}		
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			
			MediaInfo info = (MediaInfo) Info;
			
			if (info != null) {
				
				// Release time and title are joined with three spaces. A title alone is shown
				// without the time.
				try {
					if (Validator.isEffective(info.getReleaseTime())
							&& Validator.isEffective(info.getTitle())) {
						tv_content.setText(info.getReleaseTime()+"   "+info.getTitle());
					} else if (Validator.isEffective(info.getTitle())) {
						tv_content.setText(info.getTitle());
					}
				} catch (Exception e) {
				}
			}
			
			
		}
	}	
	
	public class MallsGroupHolder extends WccExpandableGroupViewHolder{
		
		private TextView tv_store;
		private TextView tv_price;

		public MallsGroupHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				// imageview and imgIndicator are fields inherited from
				// WccExpandableGroupViewHolder.
				imageview = (WccImageView) convertView.findViewById(R.id.image);
				tv_store = (TextView) convertView.findViewById(R.id.tv_store);
				tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
				// The image size is set through HardWare from the factors 0.1625 and 10/13 once,
				// when the holder is built.
				HardWare.setViewLayoutParams(imageview, 0.1625, 10.0/13.0);
			}
		}
		
		@Override
		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
			
			// A failing cast or setter is ignored here as well, and the row keeps its previous
			// title and price.
			try {
				MallGroupInfo info = (MallGroupInfo) Info;
				if (info != null) {
					tv_store.setText(info.getTitle());
					tv_price.setText(info.getCurrencySymbol()+info.getPrice());
				}
			} catch (Exception e) {
			}
		
		}
		
	}


	
	public class MartCommonUsedHolder extends WccViewHolder{

		private WccImageView img_update_mark;
		private TextView tv_market_name;
		private TextView tv_market_store_name;
		private Context context;
		
		MartCommonUsedHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.img_market);
				img_update_mark = (WccImageView) convertView.findViewById(R.id.img_update_mark);
				tv_market_name = (TextView) convertView.findViewById(R.id.tv_market_name);
				tv_market_store_name = (TextView) convertView.findViewById(R.id.tv_market_store_name);
				context = con;
				HardWare.setViewLayoutParams(imageview, 0.1875, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, position, Invoker, Notifyer, showImage);
			
			StoreInfo info = (StoreInfo) Info;
			if (info != null) {
				//image
				if (info.isShowRedDot()) {
					img_update_mark.setVisibility(View.VISIBLE);
				} 
				else 
				{
					img_update_mark.setVisibility(View.GONE);
				}
				//Name
				if (Validator.isEffective(info.getBrandName())) {
					tv_market_name.setText(info.getBrandName());
				} else {
					tv_market_name.setText("");
				} 
				if(Validator.isEffective(info.getName())){
					// The store name is wrapped in parentheses after the brand name, or cleared
					// when empty.
					tv_market_store_name.setText("("+info.getName()+")");
				}else{				
					tv_market_store_name.setText("");
				}				
			}
		}
	}

	
	public class MartStorePromotionHolder extends WccViewHolder {

		MartStorePromotionHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				lL_promotion_product_left = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_left);
				img_pearl_left = (WccImageView) convertView.findViewById(R.id.img_pearl_left);
				tv_price_left = (TextView) convertView.findViewById(R.id.tv_price_left);
				tv_title_left = (TextView) convertView.findViewById(R.id.tv_title_left);

				lL_promotion_product_mid = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_mid);
				img_pearl_mid = (WccImageView) convertView.findViewById(R.id.img_pearl_mid);
				tv_price_mid = (TextView) convertView.findViewById(R.id.tv_price_mid);
				tv_title_mid = (TextView) convertView.findViewById(R.id.tv_title_mid);

				lL_promotion_product_right = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_right);
				img_pearl_right = (WccImageView) convertView.findViewById(R.id.img_pearl_right);
				tv_price_right = (TextView) convertView.findViewById(R.id.tv_price_right);
				tv_title_right = (TextView) convertView.findViewById(R.id.tv_title_right);

				int [] scale = HardWare.getScale(0.265625,1.0);
				// The column containers are 4 pixels wider than the scaled width given to the
				// images inside them.
				lL_promotion_product_left.getLayoutParams().width = scale[0]+4;
				lL_promotion_product_mid.getLayoutParams().width = scale[0]+4;
				lL_promotion_product_right.getLayoutParams().width = scale[0]+4;
				
				HardWare.setViewLayoutParams(img_pearl_left, 0.265625, 1.0);
				HardWare.setViewLayoutParams(img_pearl_mid, 0.265625, 1.0);
				HardWare.setViewLayoutParams(img_pearl_right, 0.265625, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			MartStoreDetailActivity.promotionItemInfo info = (MartStoreDetailActivity.promotionItemInfo) Info;
			if (info != null) {
				if (info.productleft != null) {

					lL_promotion_product_left.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productleft, img_pearl_left);
					if (Validator.isEffective(info.productleft.getTitle())) {
						tv_title_left.setText(DataConverter.TrimLongerString(info.productleft.getTitle(),12));
						tv_title_left.setVisibility(View.VISIBLE);
					} else {
						tv_title_left.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productleft.getDescription())) {
						tv_price_left.setText(DataConverter.getCurrencySymbolById(null) + info.productleft.getDescription());
						tv_price_left.setVisibility(View.VISIBLE);
					} else {
						tv_price_left.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_left.setVisibility(View.GONE);
				}

				if (info.productmiddle != null) {

					lL_promotion_product_mid.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productmiddle, img_pearl_mid);
					
					if (Validator.isEffective(info.productmiddle.getTitle())) {
						tv_title_mid.setText(DataConverter.TrimLongerString(info.productmiddle.getTitle(),12));
						tv_title_mid.setVisibility(View.VISIBLE);
					} else {
						tv_title_mid.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productmiddle.getDescription())) {
						tv_price_mid.setText(DataConverter.getCurrencySymbolById(null)+ info.productmiddle.getDescription());
						tv_price_mid.setVisibility(View.VISIBLE);
					} else {
						tv_price_mid.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_mid.setVisibility(View.GONE);
				}

				if (info.productright!= null) {
					lL_promotion_product_right.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productright, img_pearl_right);
					if (Validator.isEffective(info.productright.getTitle())) {
						tv_title_right.setText(DataConverter.TrimLongerString(info.productright.getTitle(),12));
						tv_title_right.setVisibility(View.VISIBLE);
					} else {
						tv_title_right.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productright.getDescription())) {
						tv_price_right.setText(DataConverter.getCurrencySymbolById(null)+ info.productright.getDescription());
						tv_price_right.setVisibility(View.VISIBLE);
					} else {
						tv_price_right.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_right.setVisibility(View.GONE);
				}
				
			}
		}
		
		private LinearLayout lL_promotion_product_left;
		private WccImageView img_pearl_left;
		private TextView tv_price_left;
		private TextView tv_title_left;
		
		private LinearLayout lL_promotion_product_mid;
		private WccImageView img_pearl_mid;
		private TextView tv_price_mid;
		private TextView tv_title_mid;
		
		private LinearLayout lL_promotion_product_right;
		private WccImageView img_pearl_right;
		private TextView tv_price_right;
		private TextView tv_title_right;
		
		/**
		 * Uses the same key, info.toString(), for the notifier tag and for the ImageListener, so a
		 * later image callback can be matched back to this image view. Without both a notifier and
		 * a handler nothing is requested, bmp stays null, and the default drawable is shown.
		 */
		private void loadBitmap(ImagesNotifyer Notifyer, Handler Invoker, MediaInfo info, WccImageView imageview)
		{
			Bitmap bmp = null;
			String key;
			
			if(Notifyer !=null && Invoker!=null)
			{
				key = info.toString();			
				Notifyer.putTag(key, info, imageview);
				bmp = info.LoadBitmap(new ImageListener(Invoker, key));
			}			
			if(frame!=null){
				frame.setVisibility(View.VISIBLE);
			}
			// A recycled bitmap cannot be drawn, so it falls back to the default drawable just
			// like a missing one.
			if(bmp!=null && !bmp.isRecycled())
				imageview.setImageBitmap(bmp);
			else
				imageview.setImageResource(R.drawable.img_wccdefault );
		}

	}
	
	public class MartPromotionActsHolder extends WccViewHolder {

		MartPromotionActsHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				tvSub3Content = (TextView) convertView.findViewById(R.id.tv_sub3content);
				int [] scale = HardWare.getScale(0.203125,1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			if (Info != null) {
				
				MediaInfo info = (MediaInfo) Info;
				
				String title = info.getTitle();
				String time = info.getHoldTime();
				String note = info.getDescription();
				
				// Set on every bind so the title may wrap to at most two lines whatever the view
				// was set to before.
				nameview.setSingleLine(false);
				nameview.setMaxLines(2);
				
				if (Validator.isEffective(title)) {
					nameview.setText(title);
					nameview.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps each line's space, so the row height stays
					// the same whether or not a field is present.
					nameview.setVisibility(View.INVISIBLE);
				}
				
				if (Validator.isEffective(time)) {
					tvSub2Content.setText(time);
					tvSub2Content.setVisibility(View.VISIBLE);
				} else {
					tvSub2Content.setVisibility(View.INVISIBLE);
				}
				
				if (Validator.isEffective(note)) {
					tvSub3Content.setText(note);
					tvSub3Content.setVisibility(View.VISIBLE);
				} else {
					tvSub3Content.setVisibility(View.INVISIBLE);
				}	
				
			}
		}
		
		private TextView tvSub2Content;
		private TextView tvSub3Content;
	}
	
public class MartPromotionProductHolder extends WccViewHolder{

		
		MartPromotionProductHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			MediaInfo info = (MediaInfo) Info;
			if (info != null) {
				
				if (Validator.isEffective(info.getTitle())) {
					tv_title.setText(info.getTitle());
					tv_title.setVisibility(View.VISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
				}
				
				
				// The description is shown as a price with the currency symbol in front, and the
				// line is hidden when it is empty.
				if (Validator.isEffective(info.getDescription())) {
					tv_price.setText(DataConverter.getCurrencySymbolById(null) + info.getDescription());
					tv_price.setVisibility(View.VISIBLE);
				} else {
					tv_price.setVisibility(View.GONE);
				}
			}
		}
		
		private TextView tv_price;
		private TextView tv_title;
	}
	
	public class MessageCenterHolder extends WccViewHolder{
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
		private WccImageView img_mark;
		private LinearLayout lL_messagecenter_item;
		private Context context;
		MessageCenterHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				tv_title = (TextView) convertView.findViewById(R.id.messagecenter_item_title);
				tv_content = (TextView) convertView.findViewById(R.id.tv_context);
				tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				imageview = (WccImageView) convertView.findViewById(R.id.img_messagecenter_item);
				img_mark = (WccImageView) convertView.findViewById(R.id.img_mark);
				lL_messagecenter_item = (LinearLayout) convertView.findViewById(R.id.lL_messagecenter_item);
				context = con;
			}
		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			
			UserMessageInfo info = (UserMessageInfo) Info;
			
			if (info != null) {
				
				int ModelType = info.getModelType();
				
				if (Validator.isEffective(info.getReleaseTime())) {
					tv_time.setText(info.getReleaseTime());
					tv_time.setVisibility(View.VISIBLE);
				} else {
					tv_time.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getTitle())) {
					tv_title.setText(info.getTitle());
					tv_title.setVisibility(View.VISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getDescription())) {
					
					tv_content.setText(info.getDescription());
					tv_content.setVisibility(View.VISIBLE);
					
				} else {
					tv_content.setVisibility(View.GONE);
				}
				
				// Type 1 is a side thumbnail with up to 4 content lines, and type 2 is a
				// full-width image above the text with up to 2 lines. Any other type hides the
				// image, and 1000 lines leaves the content effectively unclipped.
				if (ModelType == 1) {
					lL_messagecenter_item.setOrientation(LinearLayout.HORIZONTAL);
					
					HardWare.setViewLayoutParams(imageview, 0.28125, 1.0);
					imageview.setVisibility(View.VISIBLE);
					tv_content.setMaxLines(4);
					// valueOf must match the enum constant name exactly, so this is the same as
					// TruncateAt.END. Any other string throws IllegalArgumentException.
					tv_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					
				} else if (ModelType == 2) {
					
					lL_messagecenter_item.setOrientation(LinearLayout.VERTICAL);
					
					// The image width is the screen width less 30. With a 720 pixel screen the
					// ratio is 690 / 720, about 0.958.
					int screenWidth = HardWare.getScreenWidth(context);
					
					double screenWidthRatio =  (screenWidth-30.0)/screenWidth;
					
					double HeightWidthRatio = 1.0;
					
					// The height follows the bitmap's own aspect ratio. For example, an 800 x 400
					// (width x height) bitmap gives 0.5. Until a bitmap is available the image is
					// laid out square (1.0).
					Bitmap  bmp = Info.getBitmap();
					
					if (bmp != null) {
						HeightWidthRatio = (double)bmp.getHeight() / (double)bmp.getWidth();
					}
					
					HardWare.setViewLayoutParams(imageview, screenWidthRatio, HeightWidthRatio);
					
					imageview.setVisibility(View.VISIBLE);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					
					tv_content.setMaxLines(2);
					tv_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					
				} else {
					
					imageview.setVisibility(View.GONE);
					tv_content.setMaxLines(1000);
				}
				
				// The unread mark is shown only for messages not yet read.
				if (info.isRead()) {
					img_mark.setVisibility(View.GONE);
				} else {
					img_mark.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	public class OriginStoreChildHolder extends WccExpandableChildViewHolder{
		private TextView tv_name;
		private WccImageView img_arrow;
		private WccImageView img_icon;
		private TextView tv_distance;
		private int type;
		/**
		 * type is fixed for the life of the holder. Only type 4 makes the icon and distance views
		 * visible, and that is done here, not in setInfo.
		 */
		public OriginStoreChildHolder(View convertView, boolean isShowImage,int type, Context con) {
			if (convertView != null) {
				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
				img_icon = (WccImageView) convertView.findViewById(R.id.img_icon);
				tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				this.type = type;
			}
			// type 4 shows the location icon and the distance
			if (WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores == type) {
				img_icon.setVisibility(View.VISIBLE);
				tv_distance.setVisibility(View.VISIBLE);
			}
			
			img_arrow.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition,
				int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker,
					Notifyer, showImage, showcheckbox);
			
			StoreInfo info = (StoreInfo)Info;
			if (info != null) {
				tv_name.setText(info.getName());
				// For type 4 rows, a missing distance is replaced by a fixed placeholder text so
				// the visible distance view is never left empty.
				if (WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores == type) {
					
					String distance = info.getDistanceCN();
					
					if (Validator.isEffective(distance)) {
						
						tv_distance.setText(distance);
						
					} else {
						
						tv_distance.setText("未知");
						
					}
					
				}
			}
		}
	}
	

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
			if(WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserOriginStore == type){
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
			}else if(WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores == type){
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
						HardWare.sendMessage(Invoker, MessageConstant.WccChat.OtherChatExpand, Position,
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
                // The order id travels in the tag and is read back on click: it asks for the
                // order's state again.
                refresh.setTag(str_orderid);
                refresh.setOnClickListener(new PayRecordQueryListener(this));
                // Without a saved bitmap, the arrow becomes INVISIBLE, which keeps its space, and
                // the click is cleared. Otherwise a recycled row would open the previous order's
                // image.
                String filename = PayRechargeOrderActivity.getSaveBmpFilename(str_orderid);
                if(filename!=null){
                	img_arrow_detail.setVisibility(View.VISIBLE);
                	layout.setTag(filename);
                	layout.setOnClickListener(new PayRecordDetailClickListener(this));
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
			// Info is used without a null check, so callers must pass a non-null PearlBaseInfo.
			PearlBaseInfo info = (PearlBaseInfo)Info;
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
		        params.width = HardWare.getScreenWidth(con)*13/64;
		        params.height = HardWare.getScreenWidth(con)*13/64;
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
								HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, 1, 0, info);
								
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
							HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, 1, 0, info);
							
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
							
							HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, info);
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

								HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, info);
								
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
											
											HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, startx, starty, Info);//发送模拟添加购物车的动画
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

	
	/**
	 * Sizes the poster image once per holder from the two ratios given to
	 * HardWare.setViewLayoutParams.
	 */
	static class SupermarketPosterHolder extends WccViewHolder{
		private TextView tv_poster_title;
		private TextView tv_poster_date;
		
		SupermarketPosterHolder(View convertView, boolean isShowImage, Context context) {
			if(convertView != null){
				tv_poster_title = (TextView)convertView.findViewById(R.id.tv_poster_title);
				tv_poster_date = (TextView)convertView.findViewById(R.id.tv_poster_date);
				imageview = (WccImageView) convertView.findViewById(R.id.img_poster_item);
				HardWare.setViewLayoutParams(imageview, 0.41875, 1.3059701492537314);
			}
			
		}
		
		/**
		 * The base binding runs with img_wccdefault before the null check, so a null item still
		 * gets the default image.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			if(Info == null) return ;
			// Any exception, including a failed cast to PosterDetailInfo, is swallowed and leaves
			// the remaining views as they were.
			try{
				PosterDetailInfo more_info = (PosterDetailInfo)Info;
				if(Validator.isEffective(more_info.getMallName())){
					tv_poster_title.setText(more_info.getMallName());
				}else{
					tv_poster_title.setText("");
				}
				// Expiry is checked first, so an expired poster shows the expiry mark even when a
				// time span exists. The city name is concatenated without a check, so a null city
				// prints as "null".
				if(VeDate.isOutDate(more_info.getDeadLine())){
					tv_poster_date.setText(more_info.getCityName()+"|已过期");
				}else if(Validator.isEffective(more_info.getTimeSpan())){
					tv_poster_date.setText(more_info.getCityName()+"|"+more_info.getTimeSpan());
				}else{
					tv_poster_date.setText("");
				}
				imageview.setScaleType(ScaleType.FIT_XY);
			}catch (Exception e) {
			}
		}
	}
	

	private class StorePriceViewHolder extends WccViewHolder{
	    
	    private TextView tvPromotionIcon;
	    private TextView tvCouponIcon;
	    private TextView tvPrice;
	    private TextView tvDistance;
	    private TextView tvAddress;
	    private TextView tvRemarkNew;
	    private Context context;
	    
	    /**
	     * The context is stored only when convertView is non-null; setInfo reads it
	     * unconditionally to resolve colours.
	     */
	    public StorePriceViewHolder(View convertView, boolean isShowImage, Context con){
	        if(convertView != null){
	            this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
	            this.tvPromotionIcon = (TextView)convertView.findViewById(R.id.tv_promotionicon);
	            this.tvCouponIcon = (TextView)convertView.findViewById(R.id.tv_couponicon);
	            this.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
	            this.tvDistance = (TextView)convertView.findViewById(R.id.tv_distance);
	            this.tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
	            this.tvRemarkNew = (TextView)convertView.findViewById(R.id.tv_remarknew);
	            this.context = con;
	        }
	    }
	   
	    /**
	     * This holder overrides the six-argument setInfo, so callers pick the default image id. A
	     * non-StoreInfo item throws ClassCastException here, since nothing catches it.
	     */
	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId) {
	        super.setInfo(Info,Position,Invoker,Notifyer,showImage,defaultImageId);
	        
	        if (Info == null) return;
	        
	        StoreInfo store = (StoreInfo)Info;
	        
	        String name = store.getName();
	        String descritpion = store.getProductDescritpion();
	        String price = store.getDecimalPrice();
	        String address = store.getAddress();
	        String distance = store.getStoreDistance();
	        String activity = store.getActivities();
            String coupon = store.getCouponTag();
            String remarkNew = store.getRemarkNew();

            // Price and remark colours follow the static StorePriceActivity.isAllHistory flag as
            // it stands at bind time, not a value stored in the item.
            if(StorePriceActivity.isAllHistory){
            	this.tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
                this.tvRemarkNew.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
            }else{
            	this.tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
                this.tvRemarkNew.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
            }
	        
	        // Description is appended directly after the name. A store with no usable name shows
	        // the shared StorePriceActivity.str_mallname instead, without the description.
	        if(Validator.isEffective(name)){
	            this.nameview.setText(name + descritpion);
	        }else{
	            this.nameview.setText(StorePriceActivity.str_mallname);
	        }
	        
	        if(Validator.isEffective(price)){
	            this.tvPrice.setText(price);
	        }else{
	            this.tvPrice.setText("");
	        }
	        
	        if(Validator.isEffective(address)){
	            this.tvAddress.setText(address);
	        }else{
	            this.tvAddress.setText("");
	        }
	        
	        // When empty, distance and remark are only hidden. Their old text stays in the view
	        // until a non-empty value arrives.
	        if(Validator.isEffective(distance)){
	            this.tvDistance.setText(distance);
	            this.tvDistance.setVisibility(View.VISIBLE);
	        }else{
	            this.tvDistance.setVisibility(View.GONE);
	        }
	        
	        // Only the exact string "1" shows the promotion or coupon icon. Null or any other
	        // value hides it.
	        if("1".equals(activity)){
	        	this.tvPromotionIcon.setVisibility(View.VISIBLE);
	        }else{
	        	this.tvPromotionIcon.setVisibility(View.GONE);
	        }
	        
	        if("1".equals(coupon)){
	        	this.tvCouponIcon.setVisibility(View.VISIBLE);
	        }else{
	        	this.tvCouponIcon.setVisibility(View.GONE);
	        }
	        
	        if(Validator.isEffective(remarkNew)){
	            this.tvRemarkNew.setText(remarkNew);
	            this.tvRemarkNew.setVisibility(View.VISIBLE);
	        }else{
	            this.tvRemarkNew.setVisibility(View.GONE);
	        }

	    }
	    
	}
	
    public class ShoppingOrderHolder extends WccViewHolder
    {
        LinearLayout layout_link;
        TextView Amountview;
        TextView Timeview;
        TextView Stateview;
        TextView tvName;
        Button btn_Pay;
        Button btn_Trace;
        Button btn_Delete;
        Button btn_Cancel;
        Button btn_remind;
        Button btn_Finish;
        Button btn_Comment;
        Button btn_AdditionalComment;
        LinearLayout lLButtons;
        RelativeLayout rLInfo;
        LinearLayout lLSingleGoods;
        WccOrderGallery gallery;
        RelativeLayout rLGallery;
        WccImageView imgLeft;
        WccImageView imgRight;
        Context mContext;
        /**
         * Views are looked up in the Activity's own layout, not in a row view. A null activity
         * leaves every field null, and setInfo would then fail inside its try block.
         */
        public ShoppingOrderHolder(Activity context){
            if(context != null)
               {
                this.nameview = (TextView) context.findViewById(R.id.tv_ordertype);
                this.imageview = (WccImageView) context.findViewById(R.id.wccimg_order);
                this.Amountview = (TextView) context.findViewById(R.id.tv_orderamount);
                this.Timeview = (TextView) context.findViewById(R.id.tv_ordertime);
                this.Stateview = (TextView) context.findViewById(R.id.tv_orderstate);
                this.tvName = (TextView)context.findViewById(R.id.tv_name);
                this.btn_Pay = (Button)context.findViewById(R.id.btn_pay);
                this.btn_Trace = (Button) context.findViewById(R.id.btn_orderfollow);
                this.btn_Delete = (Button) context.findViewById(R.id.btn_delete);
                this.btn_Cancel = (Button) context.findViewById(R.id.btn_cancel);
                this.btn_remind = (Button) context.findViewById(R.id.btn_remind);
                this.btn_Finish = (Button) context.findViewById(R.id.btn_receive);
                this.btn_Comment = (Button) context.findViewById(R.id.btn_order_comment);
                this.btn_AdditionalComment = (Button) context.findViewById(R.id.btn_order_additional_comment);
                this.lLButtons = (LinearLayout)context.findViewById(R.id.lL_baseinfo_right);
                this.rLInfo = (RelativeLayout)context.findViewById(R.id.rL_order_item_baseinfo);
                this.lLSingleGoods = (LinearLayout)context.findViewById(R.id.lL_single_goods);
                gallery = (WccOrderGallery)context.findViewById(R.id.gallery);
                rLGallery = (RelativeLayout)context.findViewById(R.id.rLGallerys);
                imgLeft = (WccImageView)context.findViewById(R.id.img_left);
                imgRight = (WccImageView)context.findViewById(R.id.img_right);
                this.lLButtons.setVisibility(View.VISIBLE);
                this.mContext = context;
            }
        }
        
        /**
         * Returns before binding anything when Info is null. Any exception, including a failed
         * cast to ShoppingOrder, is printed and leaves the views partly updated.
         */
        @Override
        public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
            if(Info == null) return ;
            try{
                 final ShoppingOrder info = (ShoppingOrder)Info;
                 
                 List<PurchasAble> list = info.getPurchases();
                 // A null purchase list skips the goods area entirely and leaves its visibility
                 // unchanged.
                 if (list != null) {
                     int size = list.size();
                     if (size == 0) {
                         this.lLSingleGoods.setVisibility(View.GONE);
                         this.rLGallery.setVisibility(View.GONE);
                     } else if (1 == size) {
                         
                         // Only a single-purchase order calls super.setInfo, and it binds that
                         // purchase rather than the order. With zero or several purchases the base
                         // image binding is skipped entirely.
                         super.setInfo((ImageAble) info.getPurchases().get(0),position,Invoker,Notifyer,showImg);
                         
                         this.tvName.setText(list.get(0).getPearlName());
                         this.lLSingleGoods.setVisibility(View.VISIBLE);
                         this.rLGallery.setVisibility(View.GONE);
                         
                     } else if (size > 1) {
                        
                        // pad the gallery with empty items up to five
                        if(size < 5){
                            // Padding copies into a new list, so the order's own purchase list is
                            // never changed. For example, 3 purchases get 2 empty PurchasAble
                            // items added, giving 5 gallery items. With 5 or more purchases the
                            // original list is passed as is.
                            list = new ArrayList<PurchasAble>();
                            list.addAll(info.getPurchases());
                            for(int i = 0; i < 5 - size; i++){
                                PurchasAble product = new PurchasAble();
                                list.add(product);
                            }
                        }

                         this.lLSingleGoods.setVisibility(View.GONE);
                         this.rLGallery.setVisibility(View.VISIBLE);
                         
                         // When an arrow is hidden its image is replaced with arrow_no, not made
                         // GONE, so the gallery layout does not shift.
                         WccOrderGallery.OnLeftRightListener lrListener = new WccOrderGallery.OnLeftRightListener(){

                                @Override
                                public void showLeft() {
                                    imgLeft.setImageResource(R.drawable.icon_arrow_gray_left);
                                }

                                @Override
                                public void showRight() {
                                    imgRight.setImageResource(R.drawable.icon_arrow_gray_right);
                                }

                                @Override
                                public void hideLeft() {
                                    imgLeft.setImageResource(R.drawable.arrow_no);
                                }

                                @Override
                                public void hideRight() {
                                    imgRight.setImageResource(R.drawable.arrow_no);
                                }
                            };
                            
                            OnItemClickListener clickLiseter = new OnItemClickListener(){

                                @Override
                                public void onItemClick(AdapterView<?> adapView,
                                        View v, int index, long arg3) {
                                }
                                
                            };
                         
                         // The gallery gets the same handler and image notifier as the row, so its
                         // images report through the same channel.
                         this.gallery.setNotifyHandler(Invoker);
                         this.gallery.setImagesNotifyer(Notifyer);
                         this.gallery.init(lrListener,clickLiseter,0);
                         this.gallery.setContents(list, Gravity.CENTER);
                         
                     }
                 }
                 
                this.nameview.setText(info.getOrderTypeCN());
                
                this.Amountview.setText(info.getCurrencySymbol()+DataConverter.PriceDecimalFormat(info.getPaymentAmount()));
                
                this.Timeview.setText(info.getOrderTime());

                this.Stateview.setText(info.getStatusCN());
                
                // Pay, Comment and AdditionalComment send the whole order to Invoker. Delete,
                // Cancel, Finish and Remind send only the order id. Each button uses its own
                // message code.
                this.btn_Pay.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05e1,info);
                    }
                });

                this.btn_Delete.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05de,info.getOrderId());
                    }
                });
                
                this.btn_Cancel.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05e2,info.getOrderId());
                    }
                });
                
                this.btn_Trace.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Unlike the other buttons, Trace sends the order id as an int argument
                        // (through Integer.valueOf) plus the express info as the object. The
                        // conversion runs at click time, outside this method's try block.
                        HardWare.sendMessage(Invoker, 0x00ff05e0,Integer.valueOf(info.getOrderId()).intValue(),0,info.getExpress());
                    }
                });
                
                this.btn_Finish.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05dd,info.getOrderId());
                    }
                });
                this.btn_Comment.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05df,info);
                    }
                });
				this.btn_AdditionalComment.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						HardWare.sendMessage(Invoker, 0x00ff05e8,info);
					}
				});
                this.btn_remind.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HardWare.sendMessage(Invoker, 0x00ff05e4, info.getOrderId());
                    }
                });
                // With no express info sendtype stays 0. That keeps Remind hidden for status 12
                // and Finish hidden for statuses 20 to 24.
                int sendtype = 0;
                ExpressInfo expressinfo = info.getExpress();
                if(expressinfo != null){
                	sendtype = expressinfo.getSendType();
                }
                // show the action buttons that fit the order status
                switch(info.getStatus()){   	
    			case 11:
    				this.btn_Pay.setVisibility(View.VISIBLE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;

				case 12:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
                    if(1 == sendtype)
                        {
                            this.btn_remind.setVisibility(View.VISIBLE);
                        }
                    else
                    {
                        this.btn_remind.setVisibility(View.GONE);
                    }
                    break;
				case 13:
				case 25:
				case 26:
				case 27:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.VISIBLE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
					break;
				case 14:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
                    if(4 == info.getOrderType()){
                        this.btn_Comment.setVisibility(View.GONE);
                    }else{
                        this.btn_Comment.setVisibility(View.VISIBLE);
                    }
					break;

				case 111:
					this.btn_AdditionalComment.setVisibility(View.VISIBLE);
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
    				break;
				case 15:
    			case 16:
    			case 17:
    			case 18:
    			case 19:
    			case 28:
    			case 29:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;
				case 20:
    			case 21:
				case 22:
    			case 23:
    			case 24:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    if(1 == sendtype)
                    {
                        this.btn_Finish.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        this.btn_Finish.setVisibility(View.GONE);
                    }
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;
    			// Statuses not listed leave the Pay, Finish, Comment, Remind and AdditionalComment
    			// visibility as they were last set.
    			default:
    				break;
    			
                }
                // Order type 4 never shows Trace, and status 14 also hides Comment for it.
                if(4 == info.getOrderType())
                {
                    this.btn_Trace.setVisibility(View.GONE);
                }else{
                    this.btn_Trace.setVisibility(View.VISIBLE);
                }
                
                // Delete and Cancel are always hidden here, even though their click listeners are
                // set above.
                this.btn_Delete.setVisibility(View.GONE);
                this.btn_Cancel.setVisibility(View.GONE);
                
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	
	public class SupermarketActsViewHolder extends WccViewHolder
	{
		private TextView tvSub2Content;
		private TextView tvSub3Content;
		
		SupermarketActsViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				this.imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				this.nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
				this.tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				this.tvSub3Content = (TextView) convertView.findViewById(R.id.tv_sub3content);
				// getScale returns width then height. They are written straight into the image's
				// existing layout params once, when the holder is built.
				int []temp = HardWare.getScale(0.203125, 1.0);
				imageview.getLayoutParams().width = temp[0];
				imageview.getLayoutParams().height = temp[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			if(Info == null) return;
			// A non-CouponInfo item throws ClassCastException here, since nothing catches it.
			CouponInfo actInfo = (CouponInfo)Info;
			String title = actInfo.getName();
			String time = actInfo.getDuration();
			String note = actInfo.getDescription();
			
			// Titles may wrap to two lines. This is set on every bind because the view may be
			// reused.
			nameview.setSingleLine(false);
			nameview.setMaxLines(2);
			
			if(Validator.isEffective(title)){
				nameview.setText(title);					
				nameview.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps each line's space, so rows stay the same height
				// whether or not a field is present.
				nameview.setVisibility(View.INVISIBLE);
			}
			
			if(Validator.isEffective(time)){
				tvSub2Content.setText(time);					
				tvSub2Content.setVisibility(View.VISIBLE);	
			}else{
				tvSub2Content.setVisibility(View.INVISIBLE);
			}
			
			if(Validator.isEffective(note)){
				tvSub3Content.setText(note);					
				tvSub3Content.setVisibility(View.VISIBLE);	
			}else{
				tvSub3Content.setVisibility(View.INVISIBLE);
			}
		
		}

	}
	
	public class TipOffExposureViewHolder extends WccViewHolder
	{
		TipOffExposureViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				this.nameview = (TextView) convertView.findViewById(R.id.tv_tipoff_title);
				this.imageview = (WccImageView) convertView.findViewById(R.id.img_tipoff);
			}
		}
		
		@Override 
		public void setInfo(ImageAble Info,int position,Handler Invoker,ImagesNotifyer Notifyer,boolean showImg){
			super.setInfo(Info,position,Invoker,Notifyer,showImg,R.drawable.img_wccdefault);
			// A null Info casts to null and skips all text binding after the base default image is
			// applied.
			TipOffInfo tip = (TipOffInfo)Info;
			if(tip != null){
				String tips = "";
				// City and description are combined as "(city)description", with either part used
				// alone if only it is present. If neither is present the previous title text is
				// left unchanged.
				if((Validator.isEffective(tip.getCityName()) && Validator.isEffective(tip.getDescription()))){	
					tips = "("+tip.getCityName()+")" + tip.getDescription();
					nameview.setText(tips);
				}else if(Validator.isEffective(tip.getCityName())){
					tips = "("+tip.getCityName()+")";
					nameview.setText(tips);
				}else if(Validator.isEffective(tip.getDescription())){	
					tips = tip.getDescription() ;
					nameview.setText(tips);
				}

				// The image layout ratios are reapplied on every bind, not only at construction.
				HardWare.setViewLayoutParams(imageview, 0.903125, 0.4429065743944637);
			}
		}
	}
	
	public class TipoffHistViewHolder extends WccViewHolder
	{
		private TextView tv_result ;
		private ImageView img_status;
		private TextView tv_reason ;
		
		Context context;
		
		TipoffHistViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				context = con;
				tv_result = (TextView) convertView.findViewById(R.id.tv_usertipoff_result);
				tv_reason = (TextView) convertView.findViewById(R.id.tv_usertipoff_reason);
				img_status = (ImageView)convertView.findViewById(R.id.user_tipoff_status);
			}
			
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
			// No default image id is passed, so the base class's own default applies here.
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			TipOffInfo tip = (TipOffInfo)Info;
			if(tip != null){
				String str_result = tip.getStatus() ;
				String str_reason = tip.getAnnotation();
				int status_type = tip.getStatusType();
				
				// An empty result keeps whatever text the reused view showed before.
				if(Validator.isEffective(str_result)){
					tv_result.setText(str_result);
				}
				if(TipOffInfo.TipOffStatusType.Passed == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_passed);
					tv_reason.setVisibility(View.GONE);
				}else if(TipOffInfo.TipOffStatusType.Checking == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_checking);
					tv_reason.setVisibility(View.GONE);
				}else if(TipOffInfo.TipOffStatusType.Unpassed == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_unpassed);
					if(Validator.isEffective(str_reason)){
						tv_reason.setText(str_reason);
						tv_reason.setVisibility(View.VISIBLE);
					}else{
						tv_reason.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}

	
	class TradeRecordHolder extends WccViewHolder
	{	
		TextView Amountview;
		TextView Timeview;
		TextView Countview;
		TextView Cateview;
		
		LinearLayout lL_content;
		
		TradeRecordHolder(View convertView, boolean isShowImage)
		{	
			// With a null convertView no view is looked up and every field stays null, so a later
			// setInfo would dereference nulls.
			if(convertView != null)
			{
			    lL_content = (LinearLayout)convertView.findViewById(R.id.lL_content);
			    
			    nameview    = (TextView)convertView.findViewById(R.id.tv_maintitle);
				imageview   = (WccImageView)convertView.findViewById(R.id.imageview);
				Amountview  = (TextView)convertView.findViewById(R.id.tv_sub1content);
				Timeview    = (TextView)convertView.findViewById(R.id.tv_right);
				Countview   = (TextView)convertView.findViewById(R.id.tv_sub1title);
				Cateview    = (TextView)convertView.findViewById(R.id.tv_sub2content);  
				
				// The d suffix keeps the ratio in floating point, where 48/512 = 0.09375. As
				// integers, 48/512 would be 0.
				int[] scale = HardWare.getScale(48d/512, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
				
				Timeview.setVisibility(View.VISIBLE);
				Countview.setVisibility(View.VISIBLE);
				Cateview.setVisibility(View.VISIBLE);
				
				convertView.findViewById(R.id.lL_sub1_content).setVisibility(View.VISIBLE);
				
				convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
				
				// The content background is forced to white whenever this holder is built.
				lL_content.setBackgroundColor(lL_content.getContext().getResources().getColor(R.color.white));
			}
		 }
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			// super.setInfo runs only for a non-null Info, so a null Info leaves the whole row
			// untouched.
			if(null != Info)
			{
				super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.bg_default_headicon);
				try
				{
					 TradeRecord info = (TradeRecord)Info;
					 nameview.setText(info.getNickName());
					 
					 if(Validator.isEffective(info.getAmount()))
					 {	
						 Amountview.setText("成交金额: "+info.getAmount());
						 Amountview.setVisibility(View.VISIBLE);
					 }
					 else
					 {
						 Amountview.setVisibility(View.GONE);
					 }
					 
					 Timeview.setText(info.getTime());
					 
					 // A count of zero or below is always shown as 0, so negative counts never
					 // reach the screen.
					 if(info.getCount() > 0)
					 {
						 Countview.setText("购买数量: "+info.getCount());
					 }
					 else
					 {
						 Countview.setText("购买数量: "+0);
					 }
					 
					 Cateview.setText(info.getCate());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public class UserAwardHolder extends WccViewHolder
    {
		private TextView tv_award_name;
		private TextView tv_valid_period;
		private TextView tv_status;
		private TextView tv_time;
		private Context context;
		
		UserAwardHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                tv_award_name = (TextView)convertView.findViewById(R.id.tv_maintitle);
                imageview = (WccImageView)convertView.findViewById(R.id.imageview);
                tv_valid_period = (TextView)convertView.findViewById(R.id.tv_sub2content);
                tv_status = (TextView)convertView.findViewById(R.id.tv_sub3content);
                tv_time = (TextView)convertView.findViewById(R.id.tv_sub5content);
                context = con;
            }
            // The image width ratio is 120/512 = 0.234375. This call sits outside the null check,
            // so it also runs when convertView is null.
            HardWare.setViewLayoutParams(imageview, 120d/512, 1);
        }

        @Override
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
        {
        	// Unlike TradeRecordHolder, super.setInfo runs even when Info is null.
        	super.setInfo(Info, position, Invoker, Notifyer, showImg);
        	
            AwardItemInfo info = (AwardItemInfo)Info;
            if(info != null)
            {
                if(Validator.isEffective(info.getName()))
                {
                    tv_award_name.setText(info.getName());
                    tv_award_name.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_award_name.setVisibility(View.GONE); 
                }
                if(Validator.isEffective(info.getAwardTime()))
                {
                    tv_time.setText(info.getAwardTime());
                    tv_time.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_time.setVisibility(View.GONE); 
                }
                // An expired award always shows the expired label, whatever its start and end
                // times are.
                if(info.isOutDate())
                {
                	tv_valid_period.setText("已过期");
                	tv_valid_period.setVisibility(View.VISIBLE);
                }
                else
                {
               	 // The period is shown only when both start and end are present. If either one is
               	 // missing, the line is hidden.
               	 if(Validator.isEffective(info.getStartTime())&&Validator.isEffective(info.getEndTime()))
                    {
                   	 tv_valid_period.setText("有效期:"+info.getStartTime()+" - "+info.getEndTime());
                   	 tv_valid_period.setVisibility(View.VISIBLE);
                    }
                   else 
                   {
                   	tv_valid_period.setVisibility(View.GONE); 
                   }
                }
               
                if(Validator.isEffective(info.getStatusCN()))
                {
                    tv_status.setText(info.getStatusCN());
                    tv_status.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_status.setVisibility(View.GONE); 
                }
            }
        }
     }
	
	public class UserCardListViewHolder extends WccViewHolder
    {
        private TextView nameview,numberview;
        UserCardListViewHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                nameview = (TextView)convertView.findViewById(R.id.tv_card_item_name);
                numberview = (TextView)convertView.findViewById(R.id.tv_card_item_number);
                imageview = (WccImageView)convertView.findViewById(R.id.img_card_item);
                
                // Width ratio 34/128 = 0.265625 and second ratio 54/85 ≈ 0.635. The d suffixes
                // keep both divisions in floating point.
                int[] size = HardWare.getScale(34d/128, 54d/85); 
                imageview.getLayoutParams().width  = size[0];
                imageview.getLayoutParams().height = size[1];
            }
        }
        @Override
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
        {
            super.setInfo(Info, position, Invoker, Notifyer, showImg);
            
            CardInfo info = (CardInfo)Info;
            if(info != null)
            {
                try
                {
                    String name   = info.getName();
                    String number = info.getCardNumber();
                    
                    if(Validator.isEffective(name))
                    {
                        nameview.setText(name);
                    }
                    else
                    {
                        // A missing name shows "unknown" and a missing number shows "not added",
                        // so neither line is ever left blank.
                        nameview.setText("未知");
                    }
                    
                    if(Validator.isEffective(number))
                    {
                        numberview.setText("编号: "+number);
                    }
                    else
                    {
                        numberview.setText("编号: 未添加");
                    }
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
	public class UserCouponsViewHolder extends WccViewHolder
    {
        private TextView tvSub2Content;//有效期
        private TextView tvSub3Content;//优惠券序列号
        
        public UserCouponsViewHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview = (WccImageView)convertView.findViewById(R.id.imageview);
                nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
                tvSub2Content = (TextView)convertView.findViewById(R.id.tv_sub2content);
                tvSub3Content = (TextView)convertView.findViewById(R.id.tv_sub3content);
                
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The width ratio is 52/256 = 0.203125.
                int[] scale = HardWare.getScale(52d/256, 1);
                imageview.getLayoutParams().width = scale[0];
                imageview.getLayoutParams().height = scale[1];
            }
            
        }

        /**
         * This overrides the six-argument setInfo and ignores defaultImageId, so img_wccdefault is
         * always the one passed up.
         */
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
                boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
            
            CouponInfo info= (CouponInfo)Info;
            if(info != null)
            {
                String name = info.getName();
                if(Validator.isEffective(name))
                {
                    nameview.setText(name);
                    nameview.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the title's space, so the lines below do
                    // not shift up.
                    nameview.setVisibility(View.INVISIBLE);
                }
                // A remaining time of zero or below shows the expired text even if a duration
                // string exists.
                if(info.getRemainTime() > 0)
                {
                    String time = info.getDuration();
                    if(Validator.isEffective(time))
                    {
                        tvSub2Content.setText("有效期: "+time);
                        tvSub2Content.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvSub2Content.setVisibility(View.GONE);
                    }
                }
                else
                {
                    tvSub2Content.setText("有效期: 已过期");
                    tvSub2Content.setVisibility(View.VISIBLE);
                }
                String num = info.getCode();
                if(Validator.isEffective(num))
                {
                    tvSub3Content.setText("序列号: "+num);
                    tvSub3Content.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvSub3Content.setVisibility(View.GONE);
                }
            }
        }
    }
	public class UserScoreHistChildHolder extends WccExpandableChildViewHolder
    {
        private TextView tv_time;
        private TextView tv_scoresource;
        private TextView tv_score;
        private Context context;
        public UserScoreHistChildHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                layout = (LinearLayout)convertView.findViewById(R.id.lL_userscore_expandable_child_item);
                tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                tv_scoresource = (TextView)convertView.findViewById(R.id.tv_scoresource);
                tv_score = (TextView)convertView.findViewById(R.id.tv_score);
                context = con;
            }
        }

        @Override
        public void setInfo(ImageAble Info, int GroupPosition,int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer,
                boolean showImage, boolean showcheckbox)
        {
            ScoreHistInfo.ScoreRecord info = (ScoreHistInfo.ScoreRecord)Info;
            if(info != null)
            {
                tv_time.setText(info.getRecordTime());
                tv_scoresource.setText(info.getAction());
                // Zero counts as non-negative and shows as "+0". A negative score string already
                // carries its minus sign, so no prefix is added.
                if(DataConverter.parseInt(info.getScore())>=0)
                {
                	// The color comes from the constructor's context, which is assigned only when
                	// convertView was non-null.
                	tv_score.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
                	tv_score.setText("+"+info.getScore()+"积分");
                }
                else
                {
                	tv_score.setTextColor(context.getResources().getColor(R.color.wcc_color_12));
                    tv_score.setText(info.getScore()+"积分");
                }
            }
        }
    }
	public class UserScoreHistGroupHolder extends WccExpandableGroupViewHolder
    {
        private TextView tvDate;
        private TextView tvEarn;
        private TextView tvPay;
        
        public UserScoreHistGroupHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                tvDate = (TextView)convertView.findViewById(R.id.tv_date);
                tvEarn = (TextView)convertView.findViewById(R.id.tv_earn);
                tvPay  = (TextView)convertView.findViewById(R.id.tv_pay);
            }
        }

        @Override
        public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
        {
            ScoreHistInfo info = (ScoreHistInfo)Info;
            if(info != null)
            {
                tvDate.setText(info.getTime());
                // Earned and spent amounts are hidden independently, so a day can show either one,
                // both or neither.
                if(Validator.isEffective(info.getGain()))
                {
                    tvEarn.setVisibility(View.VISIBLE);
                    tvEarn.setText("赚取: "+info.getGain());
                }
                else
                {
                    tvEarn.setVisibility(View.GONE);
                }
                if(Validator.isEffective(info.getConsume()))
                {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("支出: "+info.getConsume());
                }
                else
                {
                    tvPay.setVisibility(View.GONE);
                }
            }
        }
    }
	public class UserShoppingOrderHolder extends WccViewHolder
    {		
		TextView typeview;
		TextView Amountview;
		TextView Timeview;
		TextView Stateview;
		
		TextView tvName;
		
		LinearLayout layout_link;
		
		LinearLayout lLSingleGoods;
		WccOrderGallery gallery;
		RelativeLayout rLGallery;
		WccImageView imgLeft;
		WccImageView imgRight;
	
		UserShoppingOrderHolder(View convertView,boolean isShowImage)
		{	
			if(convertView != null)
			{
				nameview    = (TextView)convertView.findViewById(R.id.tv_ordercode);
				imageview   = (WccImageView)convertView.findViewById(R.id.wccimg_order);
				
				int[] scale = ImagesManager.getScale(17);
				// The size is applied only when getScale returns a positive width. Otherwise the
				// image keeps the size from the layout.
				if(scale[0] > 0)
				{
					imageview.getLayoutParams().width = scale[0];
					imageview.getLayoutParams().height = scale[1];
				}
				
				typeview    	 = (TextView)convertView.findViewById(R.id.tv_ordertype);
				Amountview  	 = (TextView)convertView.findViewById(R.id.tv_orderamount);
				Timeview  		 = (TextView)convertView.findViewById(R.id.tv_ordertime);
				Stateview   	 = (TextView)convertView.findViewById(R.id.tv_orderstate);
				tvName			 = (TextView)convertView.findViewById(R.id.tv_name);
				layout_link 	 = (LinearLayout)convertView.findViewById(R.id.lL_order_item_orderlink);
				lLSingleGoods 	 = (LinearLayout)convertView.findViewById(R.id.lL_single_goods);
				gallery  		 = (WccOrderGallery)convertView.findViewById(R.id.gallery);
				rLGallery 		 = (RelativeLayout)convertView.findViewById(R.id.rLGallerys);			
				imgLeft           = (WccImageView)convertView.findViewById(R.id.img_left);
				imgRight          = (WccImageView)convertView.findViewById(R.id.img_right);
				
				layout            = (LinearLayout)convertView.findViewById(R.id.lL_shoppingorder_item); 
				
				layout_link.setVisibility(View.VISIBLE);
			}
		 }

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			if(null != Info)
			{
				try
				{
					ShoppingOrder info = (ShoppingOrder)Info;
					
					List<PurchasAble> list = info.getPurchases();
					
					// A null purchase list changes neither lLSingleGoods nor rLGallery, so both
					// keep the visibility they had before.
					if(null != list)
					{
						int size = list.size();
						if(0 == size)
						{
							lLSingleGoods.setVisibility(View.GONE);
							rLGallery.setVisibility(View.GONE);
						}
						else if(1 == size)
						{
							// Only a one-item order binds the row image, and it binds the
							// purchase's image rather than the order's. With zero or several
							// purchases super.setInfo is never called, so imageview is not rebound
							// on this pass.
							super.setInfo((ImageAble)info.getPurchases().get(0), position, Invoker, Notifyer, showImg);
							tvName.setText(list.get(0).getPearlName());
							lLSingleGoods.setVisibility(View.VISIBLE);
							rLGallery.setVisibility(View.GONE);
						}
						else if(size > 1)
						{
							// pad the gallery with empty entries up to five items
							if(size < 5)
							{
								// Padding goes into a fresh copy so the blanks never land in the
								// order's own list. For example, 3 purchases get 2 blank
								// PurchasAble entries, and the gallery receives 5. With 5 or more,
								// the order's list is passed as is.
								list = new ArrayList<PurchasAble>();
								list.addAll(info.getPurchases());
								for(int i=0; i<5-size; i++)
								{
									list.add(new PurchasAble());
								}
							}
							lLSingleGoods.setVisibility(View.GONE);
							rLGallery.setVisibility(View.VISIBLE);
							// Hiding an arrow swaps in the arrow_no drawable instead of changing
							// visibility, so the arrow views keep their place in the layout.
							WccOrderGallery.OnLeftRightListener onLeftRightListener = new WccOrderGallery.OnLeftRightListener() 
							{
								public void showLeft()
								{
									imgLeft.setImageResource(R.drawable.icon_arrow_gray_left);
								}
								
								public void showRight()
								{
									imgRight.setImageResource(R.drawable.icon_arrow_gray_right);
								}
								
								public void hideLeft()
								{
									imgLeft.setImageResource(R.drawable.arrow_no);
								}
								
								public void hideRight()
								{
									imgRight.setImageResource(R.drawable.arrow_no);
								}
							};
							// Handler and notifier are handed to the gallery before init and
							// setContents, so they are already set when the contents arrive.
							gallery.setNotifyHandler(Invoker);
							gallery.setImagesNotifyer(Notifyer);
							gallery.init(onLeftRightListener,null,0);
							// The 17 here is the same value given to ImagesManager.getScale for
							// the single-goods image, so both layouts use one image size.
							gallery.setContents(list, 17);
						}
					}
											
					nameview.setText(info.getOrderCode());
					typeview.setText(info.getOrderTypeCN());
					Amountview.setText(info.getCurrencySymbol() + DataConverter.PriceDecimalFormat(info.getPaymentAmount()));
					Timeview.setText(info.getOrderTime());
					Stateview.setText(info.getStatusCN());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	public class WccPhotoAlbumHolder extends WccViewHolder
    {
        private WccImageView imgMark;
        public WccPhotoAlbumHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview   = (WccImageView)convertView.findViewById(R.id.imageview);
                imgMark     = (WccImageView)convertView.findViewById(R.id.img_mark);
                
                // Only the height is set from the 1/3 ratio (about 0.333). The width stays as the
                // layout defines it.
                int[] scale = HardWare.getScale(1d/3, 1);
                imageview.getLayoutParams().height = scale[1];
            }
        }
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
            
            if(Info != null)
            {
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                // isImageChanged decides between the selected and unselected mark on every bind,
                // so a reused row never keeps a stale mark.
                if(Info.isImageChanged())
                {
                    imgMark.setImageResource(R.drawable.icon_radio_sel);
                }
                else
                {
                    imgMark.setImageResource(R.drawable.icon_checkboxorradio_nor);
                }
            }
        }
    }
	public class WccPhotoDirectoryHolder extends WccViewHolder
    {
        private TextView tvSize;
        public WccPhotoDirectoryHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview = (WccImageView)convertView.findViewById(R.id.imageView);
                nameview  = (TextView)convertView.findViewById(R.id.tv_name);
                tvSize    = (TextView)convertView.findViewById(R.id.tv_size);
                
                // The image width ratio is 1/5 = 0.2.
                int[] scaleImage = HardWare.getScale(1d/5d, 1);
                imageview.getLayoutParams().width  = scaleImage[0];
                imageview.getLayoutParams().height = scaleImage[1];               
            }
        }
        
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
            if(Info != null)
            {
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                WccPhotoDirectoryInfo info = (WccPhotoDirectoryInfo)Info;
                String name = info.getFileName();
                int size = info.getPhotoSize();
                // Name and count are written only when valid and there is no else branch. An empty
                // name or a count of zero leaves the text views as they were.
                if(Validator.isEffective(name))
                {
                    nameview.setText(name);
                }
                if(size > 0)
                {
                    tvSize.setText("("+size+")");
                }
            }
        }
    }
	class ZDMComminListHolder extends WccViewHolder
	{
		private TextView source;
		private TextView subnameView;
		
		public ZDMComminListHolder(View convertView, boolean isShowImage,Context con)
		{
			if(convertView != null){
				imageview  = (WccImageView) convertView.findViewById(R.id.imageview);
				source     = (TextView) convertView.findViewById(R.id.source);
				nameview   = (TextView) convertView.findViewById(R.id.nameview);
				subnameView   = (TextView) convertView.findViewById(R.id.subnameView);
				
				// The width ratio is 104/512 = 0.203125, the same as in ZDMMyCollectionHolder.
				HardWare.setViewLayoutParams(imageview, 104.0/512, 1);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
			
			ZdmItemInfo itemInfo = (ZdmItemInfo)Info;
			
			if(null != itemInfo)
			{
				if (Validator.isEffective(itemInfo.getSource())) 
				{
					source.setText(itemInfo.getSource());
				}
				else 
				{
					// Missing source or title shows "none yet", while a missing subtitle hides its
					// line instead.
					source.setText("暂无");
				}
				if (Validator.isEffective(itemInfo.getTitle())) 
				{
					nameview.setText(itemInfo.getTitle());
				}
				else 
				{
					nameview.setText("暂无");
				}
				if (Validator.isEffective(itemInfo.getSubTitle())) 
				{
					subnameView.setText(itemInfo.getSubTitle());
					subnameView.setVisibility(View.VISIBLE);
				}
				else 
				{
					subnameView.setVisibility(View.GONE);
				}
			}
		}
	}
	class ZDMMyCollectionHolder extends WccViewHolder
	{
		private TextView tv_time;
		private WccImageView imgArrow;
		public ZDMMyCollectionHolder(View convertView, boolean isShowImage,Context con)
		{
			if(convertView != null){
				imageview    = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview    = (TextView)convertView.findViewById(R.id.nameview);
				tv_time  = (TextView)convertView.findViewById(R.id.secondLevel);
				imgArrow     =(WccImageView)convertView.findViewById(R.id.img_arrowright);
				imgArrow.setVisibility(View.VISIBLE);
				HardWare.setViewLayoutParams(imageview, 104.0/512, 1);
				// Titles wrap to at most two lines. valueOf("END") resolves to TruncateAt.END, so
				// overflow is cut with a trailing ellipsis.
				nameview.setMaxLines(2);
				nameview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
			
			ZdmItemInfo itemInfo = (ZdmItemInfo)Info;
			
			if(null != itemInfo)
			{
				if (Validator.isEffective(itemInfo.getTitle())) 
				{
					nameview.setText(itemInfo.getTitle());
				}
				else 
				{
					nameview.setText("暂无");
				}
				// A missing favourite date still shows the "saved on" prefix, followed by "none
				// yet".
				if (Validator.isEffective(itemInfo.getFavDate())) 
				{
					tv_time.setText("收藏于: "+itemInfo.getFavDate());
				}
				else 
				{
					tv_time.setText("收藏于: 暂无");
				}
			}
		}
	}
}
