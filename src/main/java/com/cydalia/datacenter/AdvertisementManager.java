/*
 * Holds a pool of MediaSheetInfo keyed by string and decides whether a given advert type may be
 * shown. getInstance uses double-checked locking on the volatile instance field, so the first
 * caller's Context is kept and the Contexts of later callers are ignored. isShowable is static and
 * reads its on/off decisions from WccConfigure, and AdvType supplies the integer type codes both
 * use.
 */
package com.cydalia.datacenter;

import android.content.Context;

import java.util.HashMap;

public class AdvertisementManager
{
	String TAG = "AdvManager";

	private Context context;
	private HashMap<String, MediaSheetInfo> AdvertisesPool = new HashMap<String, MediaSheetInfo>();
	private volatile static AdvertisementManager instance=null;

	private AdvertisementManager(Context con)
	{
		if(con!=null)
		{
			context = con;
		}
	}

	/**
	 * The Context is taken only on first creation; if that first call passes null, the context
	 * field stays null for the whole process.
	 */
	public static AdvertisementManager getInstance(Context con)
	{
		if (instance == null)
		{
			synchronized (AdvertisementManager.class)
			{
				if (instance == null)
				{
					instance = new AdvertisementManager(con);
				}
			}
		}
		return instance;
	}

	public void Release()
	{
	}
	
	public int getSizeOfAdvertisesPool()
	{
		if(AdvertisesPool == null )  	return 0;
		return AdvertisesPool.size() ;
	}
	
	
    public void freeAdverts(int type)
    {
    }
    
    /**
     * Any type at or above GuideRecommendPearlsOffset (1000) is shown without checking settings,
     * and that includes ids built from TopicsOffset or FranchisersPromosOffset. Below 1000, Home
     * follows the notice setting; MallPrice, TopicSpecial, FranchiserSells, GuideBrandPromos and
     * MartPromotion stay true; every other type, such as PushMessage 998, follows the general
     * advert setting.
     */
    public static boolean isShowable(Context context, int type)
    {
    	boolean showAdvert = true;
    	if(type>=AdvType.GuideRecommendPearlsOffset)
    	{
    		return showAdvert;
    	}
    	switch(type)
    	{
    	case AdvType.Home:  showAdvert = WccConfigure.getIsShowNotice(context);break;
    	case AdvType.MallPrice:  break;
    	case AdvType.TopicSpecial:  break;
    	case AdvType.FranchiserSells:  break;
    	case AdvType.GuideBrandPromos:  break;
    	case AdvType.MartPromotion:  break;
    	default:  showAdvert = WccConfigure.getIsShowAdvert(context);break;
    	}
    	return showAdvert;
    }

     public MediaSheetInfo getAdverts(int type)
     {
     	return null;
     }

     public void addAdvertises(MediaSheetInfo advertises)
     {
     }
     
     public void removeAdverts(int type)
     {
     }

	public interface AdvType
	{
		int Unknown = 0;
        int Home = 1;
        int Compare_Look = 2;
        int Compare_Curve = 3;
        int ScanRank = 4;
        int Home2 = 5;
        int HomeHelp = 6;
        int MallPrice = 9;
        int CompareResultTop = 10;
        int CompareResultBottom = 11;
        int CompareResultMid = 12;
        int NewsReport = 13;
        int CommodityDetail1 = 14;
        int CommodityDetail2 = 15;
        int StoreDetailAppBanner = 16;
        int LygBanner = 17;
        int ZdmBanner = 18;
        int Express = 20;
        
        int TopicSpecial = 30;
        int TopicDetailBottom = 31;
        
        int FranchisersSecKill = 40;
        int FranchiserSells = 41;
        
        int GuideCoupons = 50;		// 优惠券
        int GuideBrands = 51;		// 品牌街
        int GuideBrandPromos = 52;
        int GuideBulks = 53;
        
        int MallCoupon = 70;
        int MartPromotion = 71;
        int LifeMedias = 72;
        int ProgressAdv = 73;
        int ScoreExchange = 80;
        
        int TopicsOffset = 2031616;
        int FranchisersPromosOffset = 3080192;		// 加盟商促销活动基值
        
        /**
         * This value is the cut-off isShowable uses, so PushMessage 998 and WebView 999 fall below
         * it and go through the settings check.
         */
        int GuideRecommendPearlsOffset = 1000;

        int PushMessage = 998;
        int WebView = 999;
    }
}
