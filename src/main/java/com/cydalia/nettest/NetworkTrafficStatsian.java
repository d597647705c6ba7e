/*
 * Records per-tag network usage for the app's own uid by reading Android TrafficStats counters
 * around start/stop pairs, and maps request codes and file paths to those tags. A static registry
 * list holds one instance per tag, and static methods find an instance by index or tag and pass
 * the call to its private TrafficStart or TrafficStop. Each stop adds the byte change since the
 * last snapshot to running totals, and TimeMonitor adds the elapsed time. getTrafficInfos and
 * getTrafficInfoByTag turn these totals into NetworkTrafficInfo records in KiB and seconds. A stop
 * with no earlier start measures from zero baselines, so the whole counter value would be added.
 */
package com.cydalia.nettest;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class NetworkTrafficStatsian {
	/**
	 * Registry shared by all static methods. An instance's position here is the identifier that
	 * registerTrafficStatic returns, and nothing in the class removes entries, so returned indices
	 * stay valid.
	 */
	private static List<NetworkTrafficStatsian> mTransianList = new ArrayList<NetworkTrafficStatsian>();
	String mTag = "";
	/**
	 * Adds up elapsed milliseconds across every start/stop pair of this tag.
	 */
	TimeMonitor mTimemonitor = new TimeMonitor();

	/**
	 * Increased on each start, so it counts requests begun, including ones never stopped.
	 */
	int requestCount = 0;
	/**
	 * Changes during the most recent start-to-stop interval, one per counter: own-uid bytes,
	 * mobile bytes, total bytes, and mobile and total packets, each received and sent.
	 */
	long mUidR=0;
	long mUidT=0;
	long mMt = 0;
	long mMr = 0;
	long mTr =0;
	long mTt=0;
	long mMrp=0;
	long mMtp=0;
	long mTrp=0;
	long mTtp=0;

	/**
	 * Running sums of the interval changes. Only maUidR and maUidT are read by the getters below.
	 */
	long maUidR=0;
	long maUidT=0;
	long maMt=0;
	long maMr=0;
	long maTr=0;
	long maTt=0;
	long maMrp=0;
	long maMtp=0;
	long maTrp=0;
	long maTtp=0;

	/**
	 * Baseline snapshot, taken at start and moved forward to the stop snapshot after each stop.
	 */
	long mlUidR=0;
	long mlUidT=0;
	long mlMt=0;
	long mlMr=0;
	long mlTr=0;
	long mlTt=0;
	long mlMrp=0;
	long mlMtp=0;
	long mlTrp=0;
	long mlTtp=0;

	/**
	 * Latest raw counter snapshot, set at start and replaced at stop.
	 */
	long mcUidR=0;
	long mcUidT=0;
	long mcMt=0;
	long mcMr=0;
	long mcTr=0;
	long mcTt=0;
	long mcMrp=0;
	long mcMtp=0;
	long mcTrp=0;
	long mcTtp	=0;


	/**
	 * Private, so instances come only from registerTrafficStatic, which keeps one per tag.
	 */
	private NetworkTrafficStatsian(String Tag){
		mTag = Tag;
	}

	public String getTag(){
		return mTag;
	}
	// 返回标识号
	public static int registerTrafficStatic(String tag){
		// Searches the list in order. An existing tag returns its current index. Otherwise a new
		// instance is appended and its index is size minus one, so the third distinct tag gets 2.
		int len = mTransianList.size();
		for(int i = 0; i < len; i++){
			if(mTransianList.get(i).getTag().equals(tag)){
				return i;
			}
		}
		mTransianList.add(new NetworkTrafficStatsian(tag));
		len = mTransianList.size();
		return len - 1;
	}
	// 根据标识号，调用TrafficStart函数.
	public static void TrafficStart(int pos){
		// pos must be an index returned by registerTrafficStatic. List.get throws
		// IndexOutOfBoundsException for any other value.
		mTransianList.get(pos).TrafficStart();
	}
	// 根据标识号,调用TrafficStart函数
	public static void TrafficStart(String tag){
		// When no tag matches, the loop leaves i equal to len and the guard below skips the call,
		// so an unregistered tag is ignored rather than registered.
		int len = mTransianList.size();
		int i = 0;
		for(i = 0; i < len; i++){
			if(mTransianList.get(i).getTag().equals(tag)){
				break;
			}
		}
		if(i < len && len > 0){
			mTransianList.get(i).TrafficStart();
		}
	}

	// 根据标识号，调用TrafficStop函数
	public static void TrafficStop(int pos){
		// Same index contract as TrafficStart(int).
		mTransianList.get(pos).TrafficStop();
	}

	// 根据标识号，调用TrafficStop函数
	public static void TrafficStop(String tag){
		// Same lookup as TrafficStart(String): an unknown tag does nothing.
		int len = mTransianList.size();
		int i = 0;
		for(i = 0; i < len; i++){
			if(mTransianList.get(i).getTag().equals(tag)){
				break;
			}
		}
		if(i < len && len > 0){
			mTransianList.get(i).TrafficStop();
		}
	}

	public static void getTrafficInfos(ArrayList<NetworkTrafficInfo> list, double ratio) {

		// A null list is left untouched. Otherwise the list's previous contents are discarded and
		// replaced by one entry per registered tag, in registration order.
		if(list != null){
			list.clear();
			int len = mTransianList.size();
			for(int i = 0; i < len; i++){
				// The getters return float KiB and seconds, widened to double here. requestcount
				// is the int count of starts.
				double tran = mTransianList.get(i).getTran();
				double rec = mTransianList.get(i).getRec();
				double total = mTransianList.get(i).getTotal();
				double timecost = mTransianList.get(i).getTimecost();
				double requestcount = mTransianList.get(i).getRequestCount();
				list.add(new NetworkTrafficInfo(mTransianList.get(i).getTag(),tran, rec, total, timecost,requestcount));
			}
		}
		return;
	}
	public static NetworkTrafficInfo getTrafficInfoByTag(String tag){
		// Returns null when the tag was never registered. Tags are unique because only
		// registerTrafficStatic creates instances, so the first match is the only one.
		int len = mTransianList.size();
		int i =0;
		NetworkTrafficInfo trafficInfo = null;
		for(i = 0; i < len; i++){
			if(mTransianList.get(i).getTag().equals(tag)){
				double tran = mTransianList.get(i).getTran();
				double rec = mTransianList.get(i).getRec();
				double total = mTransianList.get(i).getTotal();
				double timecost = mTransianList.get(i).getTimecost();
				double requestcount = mTransianList.get(i).getRequestCount();
				trafficInfo = new NetworkTrafficInfo(mTransianList.get(i).getTag(),tran, rec, total, timecost,requestcount);
				break;
			}
		}
		return trafficInfo;
	}
	private void TrafficStart(){
		// Counted before the snapshot, so every start counts even if its stop never comes.
		requestCount++;
		// Per-uid counters are read for the calling process through Process.myUid(), and the
		// mobile and total counters are device-wide.
		mlUidR=TrafficStats.getUidRxBytes(android.os.Process.myUid());
		mlUidT=TrafficStats.getUidTxBytes(android.os.Process.myUid());
		mlMr=TrafficStats.getMobileRxBytes();
		mlMt=TrafficStats.getMobileTxBytes();
		mlTr=TrafficStats.getTotalRxBytes();
		mlTt=TrafficStats.getTotalTxBytes();
		mlMrp=TrafficStats.getMobileRxPackets();
		mlMtp=TrafficStats.getMobileTxPackets();
		mlTrp= TrafficStats.getTotalRxPackets();
		mlTtp=TrafficStats.getTotalTxPackets();

		// The latest snapshot is set equal to the baseline, so it holds the start values until
		// stop replaces them.
		mcUidR=mlUidR;
		mcUidT=mlUidT;
		mcMt=mlMt;
		mcMr=mlMr;
		mcTr=mlTr;
		mcTt=mlTt;
		mcMrp=mlMrp;
		mcMtp=mlMtp;
		mcTrp=mlTrp;
		mcTtp=mlTtp;
		// The timer starts after the snapshots are read, so reading the counters falls outside the
		// timed interval.
		mTimemonitor.start();
	}

	private void TrafficStop(){
		// The timer stops before the counters are read, matching start, so only the work in
		// between is timed.
		mTimemonitor.stop();
		
		mcUidR=TrafficStats.getUidRxBytes(android.os.Process.myUid());
		mcUidT=TrafficStats.getUidTxBytes(android.os.Process.myUid());
		mcMr=TrafficStats.getMobileRxBytes();
		mcMt=TrafficStats.getMobileTxBytes();
		mcTr=TrafficStats.getTotalRxBytes();
		mcTt=TrafficStats.getTotalTxBytes();
		mcMrp=TrafficStats.getMobileRxPackets();
		mcMtp=TrafficStats.getMobileTxPackets();
		mcTrp= TrafficStats.getTotalRxPackets();
		mcTtp=TrafficStats.getTotalTxPackets();

		// Interval change is the stop snapshot minus the baseline. For example, uid received bytes
		// of 10240 at start and 15360 at stop give mUidR 5120.
		mUidR=mcUidR-mlUidR;
		mUidT=mcUidT-mlUidT;
		mMr = mcMr - mlMr;
		mMt= mcMt - mlMt;
		mTr= mcTr - mlTr;
		mTt= mcTt - mlTt;
		mMrp= mcMrp - mlMrp;
		mMtp= mcMtp - mlMtp;
		mTrp= mcTrp - mlTrp;
		mTtp= mcTtp - mlTtp;
		
		// Totals grow by each interval. Continuing the example, maUidR rises by 5120, which getRec
		// reports as 5.0 more KiB.
		maUidR+=mUidR;
		maUidT+=mUidT;
		maMr += mMr;
		maMt+= mMt;
		maTr+= mTr;
		maTt+= mTt;
		maMrp+= mMrp;
		maMtp+= mMtp;
		maTrp+= mTrp;
		maTtp+= mTtp;

		// Baselines move to the stop snapshot, so a second stop without a new start counts only
		// traffic since this stop instead of adding the same bytes again.
		mlUidR=mcUidR;
		mlUidT=mcUidT;
		mlMr = mcMr;
		mlMt= mcMt;
		mlTr= mcTr;
		mlTt= mcTt;
		mlMrp= mcMrp;
		mlMtp= mcMtp;
		mlTrp= mcTrp;
		mlTtp= mcTtp;
	}
	
	private int getRequestCount(){
		return requestCount;
	}
	
	private float getRec(){
		// Converts bytes to KiB: maUidR of 2048 returns 2.0.
		return (float)(maUidR/1024.0);
	}

	private float getTran(){
		return (float)(maUidT/1024.0);
	}
	
	private float getTotal(){
		// Sum of both directions for this uid: 2048 received and 1024 sent give 3.0.
		return (float)((maUidR+maUidT)/1024.0);
	}
	
	private float getTimecost(){
		// Converts accumulated milliseconds to seconds: 1500 ms gives 1.5.
		return (float)(mTimemonitor.getTimecost()/1000.0);
	}

	/**
	 * Maps a request type code to a readable tag for traffic registration. Any code without a
	 * case, such as 2, keeps the default "others".
	 */
	public static  String getTagByDataType(int dataType){
		String tag = "others";
		switch(dataType){
		case 1:
			tag = "ScanNews";
			break;
		case 3:
			tag = "PriceTrend";
			break;
		case 4:
			tag = "PriceHist";
			break;
		case 5:
			tag = "BarcodeInfo";
			break;
		case 7:
			tag = "CheckVersion";
			break;
		case 9:
			tag = "CommodityDetail";
			break;
		case 10:
			tag = "CommodityList";
			break;
		case 11:
			tag = "MainSearch";
			break;
		case 12:
			tag = "GuessKeyWords";
			break;
		case 13:
			tag = "AntifakeList";
			break;
		case 17:
			tag = "CommitComment";
			break;
		case 20:
			tag = "MallsNew";
			break;
		case 21:
			tag = "MallPrice";
			break;
		case 22:
			tag = "NearbyPrice";
			break;
		case 23:
			tag = "Horoscope";
			break;
		case 24:
			tag = "CommitLuckyAction";
			break;
		case 25:
			tag = "IgnoreLuckyAction";
			break;
		case 27:
			tag = "UserHistory";
			break;
		case 28:
			tag = "Express";
			break;
		case 29:
			tag = "CommitCommodityCollect";
			break;
		case 30:
			tag = "HomeAdv";
			break;
		case 31:
			tag = "MallCouponAdv";
			break;
		case 32:
			tag = "UploadCommodity";
			break;
		case 35:
			tag = "ExtFuncConfig";
			break;
		case 39:
			tag = "ExpressCompany";
			break;
		case 40:
			tag = "Citys";
			break;
		case 41:
			tag = "ExAntifakeCode";
			break;
		case 42:
			tag = "WccTopics";
			break;
		case 43:
			tag = "WccTopicInfo";
			break;
		case 51:
			tag = "Exposures";
			break;
		case 52:
			tag = "ExposureDetail";
			break;
		case 53:
			tag = "Comments";
			break;
		case 54:
			tag = "UserAward";
			break;
		case 55:
			tag = "SoftWareCenter";
			break;
		case 56:
			tag = "PosterDetail";
			break;
		case 77:
			tag = "UserLogin";
			break;
		case 78:
			tag = "UserRegister";
			break;
		case 79:
			tag = "UserAuthCode";
			break;
		case 80:
			tag = "UserPoints";
			break;
		case 81:
			tag = "DevicePoints";
			break;
		case 82:
			tag = "UpdatePoints";
			break;
		case 84:
			tag = "UserInfo";
			break;
		case 85:
			tag = "UserFollows";
			break;
		case 87:
			tag = "UserInfoChange";
			break;
		case 88:
			tag = "UserContactAddrs";
			break;
		case 89:
			tag = "CommitContactAddr";
			break;
		case 90:
			tag = "UserMessageCenter";
			break;
		case 91:
			tag = "UserScoreHist";
			break;
		case 92:
			tag = "UserBehaviorSheet";
			break;
		case 93:
			tag = "AttendanceBook";
			break;
		case 94:
			tag = "ExchangeCenter";
			break;
		case 95:
			tag = "CommitExchangeAction";
			break;
		case 96:
			tag = "SupplyDetail";
			break;
		case 110:
			tag = "UserActives";
			break;
		case 112:
			tag = "UserShoppingOrders";
			break;
		case 113:
			tag = "CommitShoppingOrder";
			break;
		case 114:
			tag = "CommitOrderFinish";
			break;
		case 115:
			tag = "UserCoupons";
			break;
		case 116:
			tag = "CouponDetail";
			break;
		case 118:
			tag = "DesireCoupon";
			break;
		case 119:
			tag = "DropCoupon";
			break;
		case 121:
			tag = "InventoryStores";
			break;
		case 122:
			tag = "InventoryCitys";
			break;
		case 125:
			tag = "CommitOrderDelete";
			break;
		case 126:
			tag = "CommitOrderCancel";
			break;
		case 127:
			tag = "CommitOrderUserRefuse";
			break;
		case 128:
			tag = "CommitOrderComments";
			break;
		case 129:
			tag = "OrderTrace";
			break;
		case 130:
			tag = "CommitOrderRemind";
			break;
		case 131:
			tag = "RemindDelivery";
			break;
		case 132:
			tag = "Inventory(ItemDetail)";
			break;
		case 133:
			tag = "CheckInventory";
			break;
		case 138:
			tag = "ShoppingOrder";
			break;
		case 139:
			tag = "TradeRecords";
			break;
		case 141:
			tag = "NearbyStores";
			break;
		case 142:
			tag = "StoreDetail";
			break;
		case 144:
			tag = "CommodityNewCategory";
			break;
		case 146:
			tag = "BorrowPoints";
			break;
		case 166:
			tag = "DrugAdminCodeInfo";
			break;
		case 168:
			tag = "PlateSubmitInfo";
			break;
		case 169:
			tag = "PlateSendCode";
			break;
		case 170:
			tag = "Franchisers";
			break;
		case 171:
			tag = "FranchisersFollows";
			break;
		case 172:
			tag = "Coupons";
			break;
		case 173:
			tag = "PurchasableSheet";
			break;
		case 174:
			tag = "FranchiserQualis";
			break;
		case 176:
			tag = "FranchiserOrigin";
			break;
		case 177:
			tag = "FranchiserOriginCraft";
			break;
		case 178:
			tag = "FranchiserStores";
			break;
		case 179:
			tag = "FranchiserNews";
			break;
		case 180:
			tag = "FranchiserCates";
			break;
		case 181:
			tag = "FranchiserNewDetail";
			break;
		case 182:
			tag = "HomeHelps";
			break;
		case 187:
			tag = "RecommendCommodity";
			break;
		case 188:
			tag = "PearlSuppliers";
			break;
		case 189:
			tag = "Brand";
			break;
		case 190:
			tag = "BrandSheet";
			break;
		case 191:
			tag = "ShoppingGuideCategory";
			break;
		case 192:
			tag = "CouponCategory";
			break;
		case 193:
			tag = "DesireGuideFollow";
			break;
		case 194:
			tag = "DropGuideFollow";
			break;
		case 196:
			tag = "ShoppingGuideStores";
			break;
		case 200:
			tag = "CommodtiyQualis";
			break;
		case 201:
			tag = "SupportAgencyMalls";
			break;
		case 202:
			tag = "UpdateShoppingCart";
			break;
		case 203:
			tag = "PriceCampsFollow";
			break;
		case 204:
			tag = "InspectSheet";
			break;
		case 205:
			tag = "MediaSheet";
			break;
		case 207:
			tag = "UpdateToken";
			break;
		case 213:
			tag = "TipOffs";
			break;
		case 214:
			tag = "TipOffDetail";
			break;
		case 215:
			tag = "CommitTipOff";
			break;
		case 216:
			tag = "UserCardSheet";
			break;
		case 218:
			tag = "CommitUserCard";
			break;
		case 219:
			tag = "WccCooperation";
			break;
		case 220:
			tag = "UserTipOffs";
			break;
		case 221:
			tag = "DesireTipOffCheckCode";
			break;
		case 222:
			tag = "CheckTipOffBan";
			break;
		case 230:
			tag = "PosterSheet";
			break;
		case 260:
			tag = "ExpressFreight";
			break;
		case 270:
			tag = "Sections";
			break;
		case 271:
			tag = "CommitUpload";
			break;
		case 280:
			tag = "CooperateApps";
			break;
		case 281:
			tag = "ChatEmployeeAccount";
			break;
		case 282:
			tag = "CheckOnline";
			break;
		case 283:
			tag = "ChatSystem";
			break;
		case 285:
			tag = "RegisterChatUser";
			break;
		case 290:
			tag = "CheckOnlineSupportTab";
			break;
		case 291:
			tag = "ExpertSheet";
			break;
		case 292:
			tag = "CommitChatComment";
			break;
		case 294:
			tag = "SubscribeExpress";
			break;
		case 295:
			tag = "CommitExpressPush";
			break;
		case 302:
			tag = "BusLine";
			break;
		case 303:
			tag = "Luxury";
			break;
		case 304:
			tag = "CorrectBusline";
			break;
		case 307:
			tag = "FakeDetail";
			break;
		case 308:
			tag = "StoreInfo";
			break;
		case 309:
			tag = "FavoriteShop";
			break;
		case 310:
			tag = "WhereBuy";
			break;
		case 312:
			tag = "SuperMarketBrands";
			break;
		case 314:
			tag = "ProProduct";
			break;
		case 315:
			tag = "Promotion";
			break;
		case 316:
			tag = "CouponList";
			break;
		case 327:
			tag = "SearchAfterScan";
			break;
		}
		return tag;
	}

	/**
	 * Sorts a file path into an image or media tag by substring match. A null path returns
	 * "OtherImg".
	 */
	public static String getTagByFilePath(String path){
		if(path == null)
			return "OtherImg";
		// Checks run top to bottom and the first match wins, so the order settles overlaps.
		// "brandimages/x" returns "MartIcon" before the "brandhttp" test is reached, and a path
		// containing both "adverimages" and "card" returns "AdvImg".
		if(path.contains("adverimages")){
			return "AdvImg";
		}else if(path.contains("brandimages")){
			return "MartIcon";
		}else if(path.contains("luxur")){
			return "LuxuryImg";
		}else if(path.contains("useravatar")){
			return "UserImg";
		}else if(path.contains("pacimages")){
			return "ExpressImg";
		}else if(path.contains("express")){
			return "ExpressImg";
		}else if(path.contains("pointimages")){
			return "ExchangeImg";
		}else if(path.contains("productimages")){
			return "ProductImg";
		}else if(path.contains("promotionimage")){
			return "PromotionImg";
		}else if(path.contains("qsimg")){
			return "QsImg";
		}else if(path.contains("zximage")){
			return "ZxImg";
		}else if(path.contains("slide")){
			return "SlideImg";
		}else if(path.contains("productimages")){
			return "ProductImg";
		}else if(path.contains("card")){
			return "CardImg";
		}else if(path.contains("audio")){
			return "Audio";
		}else if(path.contains("brandhttp")){
			return "BrandImg";
		}else if(path.contains("flashscreen")){
			return "FlashImg";
		}else{
			return "OtherImg";
		}
	}
}
