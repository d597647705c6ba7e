/*
 * Serves as the app's one point of data access. Each method sends a request through RemoteServer,
 * or reads a local DataBaseHelper, CityDataHelper, DataCacheSqliteHelper or SharedPreferences
 * store. It then hands the returned string to a parser that fills a new or given result object,
 * and returns that object, often with error type "254" set first. One lazily built instance,
 * reached through getInstance and dropped by free, holds the state shared by the screens: agents
 * cached under caller keys, the compare-activity queue with its two data maps, and results last
 * read (version, function configuration, category trees, user, coupons, history, landmarks,
 * vendor). Several reads fall back to a cached copy of the last good answer when the server
 * returns a bare number, and write any answer that parses back to that cache.
 */
package com.cydalia.datacenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.award.SupplyInfo;
import com.cydalia.chat.ChatMessageInfo;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.TabControlInfo;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.compare.ComparePriceFragment;
import com.cydalia.express.ExpressFreightSheet;
import com.cydalia.franchiser.CraftInfo;
import com.cydalia.franchiser.FranchiserOriginInfo;
import com.cydalia.franchiser.FranchiserQualisInfo;
import com.cydalia.horoscope.Horoscope;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.mart.ReportOfPrice;
import com.cydalia.pay.RechargeInfo;
import com.cydalia.pay.RechargeInfoParser;
import com.cydalia.pay.RechargeInfoSheet;
import com.cydalia.pay.RechargeOrderInfo;
import com.cydalia.pay.RechargePhoneInfo;
import com.cydalia.scan.WccBarcode;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.OrdersSheet;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingCart;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.user.AttendanceBook;
import com.cydalia.user.ShoppingOrderSheet;
import com.cydalia.card.UserMembershipCard;
import com.cydalia.listener.OnUserCenterDatasChangeListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataProvider {
	private final static String TAG = DataProvider.class.getSimpleName();
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance. free sets it back to null, after which the next getInstance builds a new one.
	 */
	private static volatile DataProvider instance = null;
	/**
	 * app and context both hold the Context given to the constructor, and methods use either one.
	 * Both stay null when the constructor is given null, and freeAll clears them.
	 */
	private Context app = null;
	private Context context = null;
	
	/**
	 * Agents cached under caller-chosen keys. Every getXxxAgent method shares this one map, so a
	 * key holds one agent at a time. Asking for another agent type under a used key overwrites the
	 * entry with a new agent of the asked type.
	 */
	private HashMap<String, WccAgent> agentMap;
	
	/**
	 * Set by updateVersionInfo. It is null before the first update and after an update whose parse
	 * fails.
	 */
	private VersionInfo versioninfo = null;
	/**
	 * Built and parsed on the first getSoftWareCenter call, then returned as is by later calls.
	 */
	private SoftWareCenter softwarecenter = null;
	/**
	 * One Horoscope object shared by every getHoroscope call, so each call refills the object an
	 * earlier caller got back.
	 */
	private Horoscope horoscope = null;
	
	/**
	 * Recharge records gathered page by page across getRechargeRecordInfo calls. Asking for page 1
	 * drops it and starts a new one.
	 */
	private RechargeInfoSheet rechargeinfosheet = null;
	
	// 比价
	private ArrayList<Activity> compareList = null;
	/**
	 * compareList keeps the open compare activities in the order they were added. add4CompareList
	 * keeps it at no more than this many by finishing the oldest first.
	 */
	private final int maxCompareListSize = 4;
	/**
	 * State saved by the compare screens under their own keys. A put with an existing key replaces
	 * the value, and only freeAll clears the maps.
	 */
	private HashMap<String, ComparePriceFragment.StaticData> priceMap = null;
	private HashMap<String, CommodityCompareResultActivity.StaticData> resultMap = null;
	
	//Extend function configure such as pay_phone
	private ExtFuncConfigInfo funcConfigInfo = null;
	//软件分类信息
	private CategoryNode commodityCategorys = null;
	/**
	 * The four category trees (commodity, franchiser, shopping guide, coupons) are each kept after
	 * their first successful load. A failed franchiser, guide or coupon load leaves its field
	 * null, so the next call asks the server again.
	 */
	private CategoryNode franchisersCategoryNode = null;
	private CategoryNode shoppingGuideCaregoryNode = null;
	private CategoryNode couponsCaregoryNode = null;
	
	/**
	 * Private so that instances come only from getInstance. It builds the empty agent map, compare
	 * list and maps, then the default function configuration, which readExtFuncConfig later fills
	 * in place.
	 */
	private DataProvider(Context wccApp){
		if(wccApp != null){
			app = wccApp;
			context = app;
		}
		agentMap = new HashMap<String, WccAgent>();
		
		compareList = new ArrayList<Activity>();
		priceMap = new HashMap<String, ComparePriceFragment.StaticData>();
		resultMap = new HashMap<String, CommodityCompareResultActivity.StaticData>();
		
		// Gives funcConfigInfo its defaults (no lottery or wacai resource, pay phone 0), so
		// getExtFuncConfig has an object to return before any network read.
		initExtFuncConfig();
	}
	
	/**<pre>
	 * 做好app，context 保证
	 * @param wccApp
	 * @return
	 */
	public static DataProvider getInstance(final Context wccApp){
		// The first check runs without locking to keep the common path cheap. The second check,
		// inside the lock, stops two threads that both saw null from each building an instance.
		// Only the first caller's context is kept; later calls return the existing instance and
		// ignore wccApp.
		if(instance == null){
			synchronized (DataProvider.class) {
				if(instance == null){
					instance = new DataProvider(wccApp);
				}
			}
		}
		return instance;
	}
	/**
	 * 释放内存
	 */
	private void freeAll(){
		// Agents are dropped from the map here without the setAction(0) and ReleaseData calls that
		// freeAgent makes. WccMapCache.free() empties the barcode cache filled by getBarcodeInfo.
		agentMap.clear();
		compareList.clear();
		priceMap.clear();
		resultMap.clear();
		freeSoftWareCenter();
		WccMapCache.free();
		app =null;
		context=null;
		versioninfo=null;
		horoscope=null;
		funcConfigInfo=null;
		rechargeinfosheet=null;
		
	}
	/**
	 * <pre>
	 * 释放内存
	 */
	public static void free(){
		// Clears the current instance's state, then forgets it, so the next getInstance builds a
		// fresh one with the context it is then given.
		if(instance != null){
			instance.freeAll();
		}
		instance = null;
	}
	
	/**
	 * Returns the agent cached under key, or builds and caches a new one when the key is unused or
	 * holds an agent of another type. Every agent getter below follows this pattern, so a screen
	 * that reuses its key gets back the same agent and the data it loaded. Example:
	 * getCommentsAgent("a") twice returns one object, but a later getTopicSheetAgent("a") replaces
	 * it, and the next getCommentsAgent("a") builds a new, empty one.
	 */
	public CommentsAgent getCommentsAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof CommentsAgent)){
			ret=new CommentsAgent();
			agentMap.put(key, ret);
		}
		return (CommentsAgent)ret;
	}
	
	/**
	 * Same get-or-create pattern. The key space is shared with every other agent type, so keys
	 * should differ between screens that use different agents.
	 */
	public TradeRecordSheetAgent getTradeRecordSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof TradeRecordSheetAgent)){
			ret=new TradeRecordSheetAgent();
			agentMap.put(key, ret);
		}
		return (TradeRecordSheetAgent)ret;
	}
	public UserAwardInfoAgent getUserAwardInfoAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof UserAwardInfoAgent)){
			ret=new UserAwardInfoAgent();
			agentMap.put(key, ret);
		}
		return (UserAwardInfoAgent)ret;
	}
	
	public ExposureSheetAgent getExposureSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExposureSheetAgent)){
			ret=new ExposureSheetAgent();
			agentMap.put(key, ret);
		}
		return (ExposureSheetAgent)ret;
	}
	public ExAntifakeAgent getExAntifakeAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExAntifakeAgent)){
			ret=new ExAntifakeAgent();
			agentMap.put(key, ret);
		}
		return (ExAntifakeAgent)ret;
	}
	
	/**
	 * getCurCommodityNearbyInfo looks through the map for agents of this type to find nearby
	 * prices already read.
	 */
	public NearbyPriceAgent getNearbyPriceAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof NearbyPriceAgent)){
			ret=new NearbyPriceAgent();
			agentMap.put(key, ret);
		}
		return (NearbyPriceAgent)ret;
	}
	public TopicSheetAgent getTopicSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof TopicSheetAgent)){
			ret=new TopicSheetAgent();
			agentMap.put(key, ret);
		}
		return (TopicSheetAgent)ret;
	}
	
	public CommoditySheetAgent getCommoditySheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof CommoditySheetAgent)){
			ret=new CommoditySheetAgent();
			agentMap.put(key, ret);
		}
		return (CommoditySheetAgent)ret;
	}
	public ShowcaseAgent getShowcaseAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ShowcaseAgent)){
			ret=new ShowcaseAgent();
			agentMap.put(key, ret);
		}
		return (ShowcaseAgent)ret;
	}
	
	public AntifakeSheetAgent getAntifakeSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof AntifakeSheetAgent)){
			ret=new AntifakeSheetAgent();
			agentMap.put(key, ret);
		}
		return (AntifakeSheetAgent)ret;
	}
	public FranchisersSheetAgent getFranchisersSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof FranchisersSheetAgent)){
			ret=new FranchisersSheetAgent();
			agentMap.put(key, ret);
		}
		return (FranchisersSheetAgent)ret;
	}
	public CouponSheetAgent getCouponSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof CouponSheetAgent)){
			ret=new CouponSheetAgent();
			agentMap.put(key, ret);
		}
		return (CouponSheetAgent)ret;
	}
	public PurchasableSheetAgent getPurchasableSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof PurchasableSheetAgent)){
			ret=new PurchasableSheetAgent();
			agentMap.put(key, ret);
		}
		return (PurchasableSheetAgent)ret;
	}
	public BrandSheetAgent getBrandSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof BrandSheetAgent)){
			ret=new BrandSheetAgent();
			agentMap.put(key, ret);
		}
		return (BrandSheetAgent)ret;
	}

	/**
	 * Same pattern; the instanceof test also guards the cast at the end, so a key reused across
	 * types never throws ClassCastException here.
	 */
	public PearlSheetAgent getPearlSheetAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof PearlSheetAgent)){
			ret=new PearlSheetAgent();
			agentMap.put(key, ret);
		}
		return (PearlSheetAgent)ret;
	}
	public SearchKeyAgent getSearchKeyAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof SearchKeyAgent)){
			ret=new SearchKeyAgent();
			agentMap.put(key, ret);
		}
		return (SearchKeyAgent)ret;
	}
	public StoreSheetAgent getStoreSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof StoreSheetAgent)){
			ret=new StoreSheetAgent();
			agentMap.put(key, ret);
		}
		return (StoreSheetAgent)ret;
	}
	public InspectSheetAgent getInspectSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof InspectSheetAgent)){
			ret=new InspectSheetAgent();
			agentMap.put(key, ret);
		}
		return (InspectSheetAgent)ret;
	}
	public MediaSheetAgent getMediaSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof MediaSheetAgent)){
			ret=new MediaSheetAgent();
			agentMap.put(key, ret);
		}
		return (MediaSheetAgent)ret;
	}
	public TipOffSheetAgent getTipOffSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof TipOffSheetAgent)){
			ret=new TipOffSheetAgent();
			agentMap.put(key, ret);
		}
		return (TipOffSheetAgent)ret;
	}
	public UserCardSheetAgent getUserCardSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof UserCardSheetAgent)){
			ret=new UserCardSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserCardSheetAgent)ret;
	}
	
	public ScanSheetAgent getScanSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ScanSheetAgent)){
			ret=new ScanSheetAgent();
			agentMap.put(key, ret);
		}
		return (ScanSheetAgent)ret;
	}
	public ScanRankSheetAgent getScanRankSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ScanRankSheetAgent)){
			ret=new ScanRankSheetAgent();
			agentMap.put(key, ret);
		}
		return (ScanRankSheetAgent)ret;
	}
	public PosterSheetAgent getPosterSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof PosterSheetAgent)){
			ret=new PosterSheetAgent();
			agentMap.put(key, ret);
		}
		return (PosterSheetAgent)ret;
	}
	
	/**
	 * Same pattern. freeAgent with the same key removes the agent and releases its data.
	 */
	public MallWareSheetAgent getMallWareSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof MallWareSheetAgent)){
			ret=new MallWareSheetAgent();
			agentMap.put(key, ret);
		}
		return (MallWareSheetAgent)ret;
	}
	public ExchangeCenterAgent getExchangeCenterAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExchangeCenterAgent)){
			ret=new ExchangeCenterAgent();
			agentMap.put(key, ret);
		}
		return (ExchangeCenterAgent)ret;
	}
	
	public ExchangeAgent getExchangeAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExchangeAgent)){
			ret=new ExchangeAgent();
			agentMap.put(key, ret);
		}
		return (ExchangeAgent)ret;
	}

	public PriceHistAgent getPriceHistAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof PriceHistAgent)){
			ret=new PriceHistAgent();
			agentMap.put(key, ret);
		}
		return (PriceHistAgent)ret;
	}
	
	public PriceTrendAgent getPriceTrendAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof PriceTrendAgent)){
			ret=new PriceTrendAgent();
			agentMap.put(key, ret);
		}
		return (PriceTrendAgent)ret;
	}
	
	public ShoppingOrderSheetAgent getShoppingOrderSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ShoppingOrderSheetAgent)){
			ret=new ShoppingOrderSheetAgent();
			agentMap.put(key, ret);
		}
		return (ShoppingOrderSheetAgent)ret;
	}
	public UserBehaviorSheetAgent getUserBehaviorSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof UserBehaviorSheetAgent)){
			ret=new UserBehaviorSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserBehaviorSheetAgent)ret;
	}
	public UserScoreHistAgent getUserScoreHistAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof UserScoreHistAgent)){
			ret=new UserScoreHistAgent();
			agentMap.put(key, ret);
		}
		return (UserScoreHistAgent)ret;
	}
	public UserMessageCenterAgent getUserMessageCenterAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof UserMessageCenterAgent)){
			ret=new UserMessageCenterAgent();
			agentMap.put(key, ret);
		}
		return (UserMessageCenterAgent)ret;
	}
	/**
	 * 品牌信息代理
	 * @param key
	 * @return
	 */
	public BrandInfoAgent getBrandInfoAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof BrandInfoAgent)){
			ret=new BrandInfoAgent();
			agentMap.put(key, ret);
		}
		return (BrandInfoAgent)ret;
	}
	/**
	 * 展厅型工具Agent，按 key@HallType 缓存
	 * @param key
	 * @param HallType
	 * @return
	 */
	public ExhibitionHallAgent getExhibitionHallAgent(String key, final int HallType) {
		// The cache key is built as key + "@" + HallType, so one caller key holds a separate agent
		// per hall type. Example: key "home" with types 1 and 2 gives entries "home@1" and
		// "home@2". freeAgent needs the same composed string to remove one.
		WccAgent ret = agentMap.get(key+"@"+HallType);
		if(ret==null || !(ret instanceof ExhibitionHallAgent)){
			ret=new ExhibitionHallAgent();
			agentMap.put(key+"@"+HallType, ret);
		}
		return (ExhibitionHallAgent)ret;
	}
	
	public ExpertSheetAgent getExpertSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExpertSheetAgent)){
			ret=new ExpertSheetAgent();
			agentMap.put(key, ret);
		}
		return (ExpertSheetAgent)ret;
	}
	//物流信息
	public ExpressAgent  getExpressAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ExpressAgent)){
			ret=new ExpressAgent();
			agentMap.put(key, ret);
		}
		return (ExpressAgent)ret;
	}
	/**
	 * Removes the agent first, then sets its action to 0 and releases its data, so a later getter
	 * call with this key builds a fresh agent. An unknown key does nothing.
	 */
	public void freeAgent(String key){
		WccAgent agent = agentMap.remove(key);
		if(agent!=null){
			agent.setAction(0);
			agent.ReleaseData();
		}
	}
	/**
	 * 清空条形码缓存
	 * @param _code
	 */
	public void freeBarcode(String _code){
		// Drops the BarcodeInfo that getBarcodeInfo cached; _code is the hashCode string it used
		// as the key.
		WccMapCache.getInstance().free(_code);
	}
	/********************************************************************************
	 *
	 *
	 *扫描扩展部分
	 *
	 *
	 ********************************************************************************/
	/**
	 * <pre>
	 * 获取检测信息
	 * @return
	 */
	public TopicInfo getTopicInfo(String TopicId, String from){
        // A null id returns null without a request.
        if(TopicId == null){
            return null;
        }
        String ResultJson = RemoteServer.getTopicInfo(context, 1, TopicId, from);
        
        // A numeric answer is taken as a failed request. The last good JSON cached under
        // "topicInfo@" + id replaces it when that copy is effective; otherwise the number goes on
        // to the parser and fails there.
        if(Validator.IsNumber(ResultJson)){
        	DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
        	String[] caches = sqliteHelper.getData("topicInfo@" + TopicId);	//请求失败时读取缓存
        	if(Validator.isEffective(caches[0])){
        		ResultJson = caches[0];
        	}
		}
        
        TopicInfo topic = new TopicInfo();
        topic.setTopicId(TopicId);
        // Any answer that parses, fresh or cached, is written back under the same key. A parse
        // failure returns null rather than a half-filled object.
        if(TopicInfo.parserForWccTopic(app, ResultJson, topic)){
        	DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
        	sqliteHelper.putData("topicInfo@"+ TopicId, ResultJson);
        }
        else{
        	topic = null;
        }
        
		return topic;
	}
	/**
	 * 品望新版
	 * @param TopicId
	 * @return
	 */
	public TopicInfo getFranchiserNewDetail(String TopicId){
		// Uses request type 2 of the topic endpoint, with no cache fallback. It returns null on a
		// null id or a failed parse.
		if(TopicId == null){
            return null;
        }
        String strJson = RemoteServer.getTopicInfo(context, 2, TopicId, null);
        
        TopicInfo topic = new TopicInfo();
        topic.setTopicId(TopicId);
        if(!TopicInfo.parserForFranchiser(strJson, topic)){
        	topic = null;
        }
        
		return topic;
	}
	
	public ExposureInfo getExposureInfo(String ExposureId, String from){
        // The parser's result is not checked, so a new ExposureInfo is returned whether or not the
        // answer parsed.
        String ResultJson = RemoteServer.getExposureInfo(app, ExposureId, from);
        ExposureInfo info = new ExposureInfo();
        ExposureInfo.parser(ResultJson, 0, info);
        return info;
	}
	/**
	 * <pre>
	 * 获取版本信息
	 * @return
	 */
	public VersionInfo getVersionInfo(){
		// Returns whatever the last updateVersionInfo left, which is null before the first update.
		return versioninfo;
	}
	/**
	 * <pre>
	 * 初始化或者更新版本信息
	 * @return
	 */
	public VersionInfo updateVersionInfo(){
		// versioninfo is replaced even when the update fails. A failed parse sets it to null, so
		// getVersionInfo returns null until a later update succeeds.
		versioninfo = new VersionInfo();
        String ResultJson = RemoteServer.getVersionInfo(app);

        if(!VersionInfo.parser(ResultJson, versioninfo, app)){
        	versioninfo = null;
        }
        
		return versioninfo;
	}
	/**
	 * <pre>
	 * 获取当前条形码信息
	 * @return
	 */
	public BarcodeInfo getCurBarcodeInfo(String _key){
		// Looks up an object cached by getBarcodeInfo under the decimal string of its hashCode. A
		// null key returns null without touching the cache.
		if(_key == null){
			return null;
		}
		return (BarcodeInfo)WccMapCache.getInstance().get(_key);
	}
	/**
	 * <pre>
	 * 获取条形码信息
	 * @param _barcode
	 * @param _format
	 * @param _epc
	 * @param _n
	 * @param _sin
	 * @return
	 */
	public BarcodeInfo getBarcodeInfo(String _barcode, String _format, String _epc, int _n, 
			String _sin){
		// Starts from a fresh BarcodeInfo; the overload below does the work.
		return getBarcodeInfo(new BarcodeInfo(), _barcode, _format, _epc, _n, _sin);
	}

	/** As above, into barcodeinfo: a CompareResult (the later layer's request, Type 2) reads its own parts too. */
	public BarcodeInfo getBarcodeInfo(BarcodeInfo barcodeinfo, String _barcode, String _format, String _epc, int _n,
			String _sin){
		// getConvertData returns the converted barcode and the random parameter it used. The
		// server gets both (the parameter as an int) in place of the raw barcode. A null barcode
		// gives a two-null array.
		String[] ens = getConvertData(_barcode);
		
		barcodeinfo.setBarcode(_barcode);
		barcodeinfo.setPkid(_epc);
		// A CommodityInfo is built from the raw scan inputs before any request, so there is a
		// record to save to scan history even when the answer cannot be parsed.
		CommodityInfo commodity = new CommodityInfo();
		barcodeinfo.setCommodity(commodity);
		commodity.setBarcode(barcodeinfo.getBarcode());
		commodity.setColorCode(_sin);
		commodity.setPkid(barcodeinfo.getPkid());
		commodity.setScanTime(VeDate.getCurDayTime());
		
        String ResultJson = RemoteServer.getBarcodeInfo(app, ens[0], _format, _epc, DataConverter.parseInt(ens[1]), _n, _sin);

        try{
        	// The token is refreshed once, and only if that refresh succeeds is the same request,
        	// with the same converted barcode and parameter, sent again. A null answer throws at
        	// contains; the exception is swallowed and the null answer goes on to parsing.
        	if(ResultJson.contains("\"errno\":\"200\"")){	//token令牌错误
        		if(RemoteServer.updateToken(app)){
        			ResultJson = RemoteServer.getBarcodeInfo(app, ens[0], _format, _epc, DataConverter.parseInt(ens[1]), _n, _sin);
        		}
        	}
        }catch (Exception e) {
		}
        
        // Set before parsing, so a parse that sets no error type of its own leaves the object
        // marked "254".
        barcodeinfo.setErrorType("254");
        // For every _n except 41461 and 41465 the answer is parsed and nothing is written to scan
        // history. For those two values the scan is always written: the parsed commodity when
        // parsing succeeds and it has an effective pkid, otherwise the commodity built from the
        // raw inputs.
        if(_n != 41461
        		&&_n != 41465){
            BarcodeInfoParser.parserNew(app, ResultJson, WccConfigure.getSelectedCityId(app), barcodeinfo);
        }else{
        	if(BarcodeInfoParser.parserNew(app, ResultJson, WccConfigure.getSelectedCityId(app), barcodeinfo)){
        		CommodityInfo info = barcodeinfo.getCommodity();
        		if(info != null && Validator.isEffective(info.getPkid())){
        			// The parsed commodity gets a fresh scan time before it is written to history.
        			info.setScanTime(VeDate.getCurDayTime());
        			DataBaseHelper dbase = DataBaseHelper.getInstance(app);
        			dbase.putScanHist(info);
        		}else{	//如果为不规范条码，存储原始扫描数据
        			DataBaseHelper dbase = DataBaseHelper.getInstance(app);
        			dbase.putScanHist(commodity);
        		}
        	}else{	//如果服务器繁忙，也存储原始扫描数据
        		DataBaseHelper dbase = DataBaseHelper.getInstance(app);
        		dbase.putScanHist(commodity);
        	}
        }
        // After the common parse, a CompareResult reads its extra parts from the same answer.
        if (barcodeinfo instanceof CompareResult) ((CompareResult) barcodeinfo).parse(app, ResultJson);
        // The object is cached under its own hashCode as a string, which callers pass to
        // getCurBarcodeInfo or freeBarcode. Each call adds an entry that stays until freeBarcode
        // or WccMapCache.free removes it.
        String key =barcodeinfo.hashCode()+"";
        WccMapCache.getInstance().put(key, barcodeinfo);
		return barcodeinfo;
	}
	/******************************end扫描扩展部分******************************/
	
	/********************************
	 * 
	 * 商品相关扩展部分
	 * 
	 ***********************************/
	/**
	 * <pre>
	 * 获取商品详细信息
	 * @param _CommodityId
	 * @return
	 */
	public CommodityDetailInfo getCommodityDetail(String _CommodityId, String _FranchiserId){
		// Always returns an object; a failed parse marks it "254" instead of returning null.
		CommodityDetailInfo commodityDetailinfo = new CommodityDetailInfo();
		commodityDetailinfo.setPkid(_CommodityId);

		String ResultJson=RemoteServer.getCommodityDetail(app, _CommodityId, _FranchiserId);
		if(!CommodityDetailInfo.parserDetail(app, ResultJson, commodityDetailinfo)){
			commodityDetailinfo.setErrorType("254");
		}
		return commodityDetailinfo;
	}
	/**
	 * <pre>
	 * 获取商品动态价格
	 * @param _CommodityId
	 * @return
	 */
	public List<MallGroupInfo> getMallsOld( String cityId, String _CommodityId){
		// Returns the list the parser filled, which may be empty; the parse result is not checked.
		String ResultJson = RemoteServer.getMallsOld(app, cityId, _CommodityId);
		List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
		MallGroupInfo.parserMallsForOld(app, ResultJson, cityId, _CommodityId, malls);
		return malls;
	}
	/**
	 * 获取商品动态价格
	 * @param cityId
	 * @param pkid
	 * @return
	 */
	public List<MallGroupInfo> getMallsNew( String cityId, String pkid){
		String ResultJson = RemoteServer.getMallsNew(app, cityId, pkid);
		List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
		MallGroupInfo.parserMalls(ResultJson, malls, cityId);
		return malls;
	}
	/**
	 * 获取动态价格详细信息
	 * @param _CommodityId
	 * @param _MallGroupId
	 * @param cityId
	 * @param _caller
	 * @return
	 */
	public MallGroupInfo getMallPrice(String _CommodityId, String _MallGroupId, String cityId, String _caller){
		// The result's city falls back to the selected city from WccConfigure when cityId is not
		// effective.
		MallGroupInfo mallgroup = new MallGroupInfo();
		if(Validator.isEffective(cityId)){
			mallgroup.setCityId(cityId);
		}else{
			mallgroup.setCityId(WccConfigure.getSelectedCityId(app));
		}

		String ResultJson = RemoteServer.getMallPrice(app, _CommodityId, _MallGroupId, cityId, _caller);
		if(!MallGroupInfo.parserMallPrice(app, ResultJson, mallgroup, _CommodityId)){
			mallgroup.setErrorType("254");
		}
		
		return mallgroup;
	}
	
	/***********************配置部分************************/
	private void initExtFuncConfig(){
		// Builds the defaults only when no configuration exists. Called from updateExtFuncConfig,
		// it keeps the current object so readExtFuncConfig overwrites its values in place.
		if(funcConfigInfo == null){
			funcConfigInfo = new ExtFuncConfigInfo();
			funcConfigInfo.setLotteryRes(null);
			funcConfigInfo.setPayPhone(0);
			funcConfigInfo.setWacaiRes(null);
		}
	}
	
	public boolean checkNetAndServer() {
		// True only when the answer parses as JSON whose errno is "0". A null or unparsable answer
		// lands in the catch and gives false.
		String json = RemoteServer.checkNetAndServer(app);
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if (infos.optString("errno").equals("0")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean readExtFuncConfig(){
		// Parses into the existing funcConfigInfo and returns whether the parse succeeded. The
		// object is kept in either case, so getExtFuncConfig never sees null after a failed read.
		String ResultJson = RemoteServer.getExtFuncConfigure(app);
		return ExtFuncConfigParser.parser(app, ResultJson, funcConfigInfo);
	}
	/**
	 * <pre>
	 * 返回网络配置
	 * @return
	 */
	public ExtFuncConfigInfo getExtFuncConfig(){
		return funcConfigInfo;
	}
	/**
	 * <pre>
	 * 更新网络配置
	 * @return
	 */
	public ExtFuncConfigInfo updateExtFuncConfig() {
		// initExtFuncConfig runs first so that readExtFuncConfig has an object to fill. The read's
		// success flag is dropped, and callers get the object either way.
		initExtFuncConfig();
		readExtFuncConfig();
		return funcConfigInfo;
	}
	/**更新Express信息**/
	public void updateExpressCompany(){		
		// Sends the locally stored version ("" + ver_local turns a null version into the text
		// "null"). The database list is replaced and the local version advanced only when the
		// server reports a non-null version different from the local one and the parse yields at
		// least one company. Example: local "3", server "4" with 20 companies → list replaced and
		// version set to "4". Server "4" with no companies → nothing changes, and the next call
		// asks again.
		String ver_local = WccConfigure.getVersion(app, "expressCom");
		String ResultJson_new = RemoteServer.getExpressCompany(app, ""+ver_local);
		String ver_new = ExpressInfoParser.getVersion(ResultJson_new);
		if(ver_new != null && !ver_new.equals(ver_local)){
			List<ExpressCompanyInfo> es = new ArrayList<ExpressCompanyInfo>();
			if(ExpressInfoParser.parserCompanys(app, ResultJson_new, es) && es.size()>0){
				WccConfigure.setVersion(app, "expressCom", ver_new);
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(app);
				dbhelper.updateExpressCompanyList(es);
			}
		}
	}
	
	/**
	 * Sends both local versions (hot and total city lists) and leaves comparing and storing to
	 * CityInfoParser.parser, which is given the same two versions.
	 */
	public void updateCityInfos(){
		String ver_hotlocal = WccConfigure.getVersion(app, "cityhot");
		String ver_totallocal = WccConfigure.getVersion(app, "citytotal");
		String ResultJson_new = RemoteServer.updateCitys(app, ver_hotlocal, ver_totallocal);
		CityInfoParser.parser(app, ResultJson_new, ver_hotlocal,ver_totallocal);
	}
	/**
	 * <pre>
	 * 用户登录
	 * @param AccoutId
	 * @param Password
	 * @return
	 */
	public String[] UserLogin(String AccoutId, String Password, String loginType){
		
		// Hands the call to RemoteServer with its last flag set to true and returns its array
		// unchanged.
		return 	RemoteServer.commitUserLogin(app, AccoutId, Password, loginType, true);
	}
	/**
	 * <pre>
	 * 获取用户信息
	 * @param UserId
	 * @param password
	 * @return
	 */
	public UserInfo getUserInfo(String UserId,String password){
		// Marked "254" before parsing. The id is set after parsing, so the result always carries
		// the argument's id. The object becomes curUserInfo, which getCurUserInfo returns and the
		// listener from getUserDataListener updates.
		UserInfo userinfo = new UserInfo();
		userinfo.setErrorType("254");
		String BaseResultJson=RemoteServer.getUserBaseInfo(app, UserId);
        UserInfoParser.parser(app, BaseResultJson, userinfo);
        userinfo.setUserId(UserId);
        curUserInfo = userinfo;
        return userinfo;
	}
	/**
	 * <pre>
	 * 获取历史信息列表
	 * @param historyType (1:扫描, 2:搜索, 3:快递, 4:检测)
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ListPageAble<?> getUserHistoryInfo(final int historyType){
		// Each known type reads its whole list from the local database and marks it as one full
		// page (page size equals list size, no more data), so list views ask for no further pages.
		// An unknown type returns null. The result also becomes historyInfo, for freeHistoryInfo
		// to release, replacing the previous one.
		ListPageAble<?> ret = null;
		
        if(1 == historyType){
        	ListPageAble<CommodityInfo> Scans=DataBaseHelper.getInstance(app).getScanHists();
        	Scans.setPageSize(Scans.getSize());
        	Scans.setNoMoreDatas(true);
        	ret = Scans;
        }else if(2 == historyType){
        	ListPageAble<SearchKeyItemInfo> Searchs=DataBaseHelper.getInstance(app).getSearchHists();
        	Searchs.setPageSize(Searchs.getSize());
        	Searchs.setNoMoreDatas(true);
        	ret = Searchs;
        }else if (3 == historyType) {
        	ListPageAble<ExpressInfo> Exps=DataBaseHelper.getInstance(app).getExpressHists();
        	Exps.setPageSize(Exps.getSize());
        	Exps.setNoMoreDatas(true);
        	ret = Exps;
		}
        else if(4 == historyType){
        	ListPageAble<EnigmaInfo> Enigma=DataBaseHelper.getInstance(app).getEnigmaHists();
        	Enigma.setPageSize(Enigma.getSize());
        	Enigma.setNoMoreDatas(true);
        	ret = Enigma;	
        }
		historyInfo = ret;
		return ret;
	}
	/**
	 * The history kept on the device, as the user's history record screen reads it: all three
	 * lists (scans, searches, expresses), whichever type ("1", "2", "3") is asked, as the screen
	 * shows the lists it keeps again on a tab's return; timeStamp is that of the last load (the
	 * device's lists are whole).
	 */
	@SuppressWarnings("unchecked")
	public UserHistoryInfo getUserHistoryInfo(String historyType, String timeStamp){
		UserHistoryInfo info = new UserHistoryInfo();
		// Each of the three calls replaces historyInfo, so once this method returns, historyInfo
		// holds the express list.
		info.Scans = (ListPageAble<CommodityInfo>) getUserHistoryInfo(1);
		info.Searchs = new ListPageAble<HotKeyItemInfo>();
		// Each search entry is copied into a HotKeyItemInfo carrying only the key and the date,
		// the type UserHistoryInfo keeps searches in.
		for (SearchKeyItemInfo search : (ListPageAble<SearchKeyItemInfo>) getUserHistoryInfo(2)) {
			HotKeyItemInfo key = new HotKeyItemInfo();
			key.setHotKey(search.getSearchKey());
			key.setSearchTime(search.getSearchDate());
			info.Searchs.addTail(key);
		}
		info.Expresses = (ListPageAble<ExpressInfo>) getUserHistoryInfo(3);
		return info;
	}
	/**
	 * <pre>
	 * 获取地址信息
	 * @param _localCheck 是否从本地数据库直接读取
	 * @return
	 */
	public List<SimpleContactInfo> getSimpleContacts(boolean _localCheck){
		// With _localCheck true only the local table is read. Otherwise the server list is fetched
		// and merged row by row into the local table, and the user's rows are read back, so the
		// result is always what the database holds after the merge.
		List<SimpleContactInfo> address=null;
		if(!_localCheck){
			//需要刷新
			String result=RemoteServer.getContactAddrs(app, null);
			List<SimpleContactInfo> list=new ArrayList<SimpleContactInfo>();
			// The server's list stands for the user's addresses: the device's rows of the user (its
			// copies of those saved, those deleted elsewhere) go before the merge below.
			if(SimpleContactInfo.parser(app, result, list)){
				// The delete runs only when the parse succeeds, so a failed request keeps the
				// device's rows and returns them unchanged.
				DataBaseHelper.getInstance(context).deleteAddress(WccConfigure.getUserId(app));
			}
			if(list!=null && list.size()>0){
				//更新本地数据
				for (SimpleContactInfo simpleContactInfo : list) {
					// Each server address is added once. An existing row with the same key, or a
					// similar row with the same second key, is deleted first. All three branches
					// share the default handling: when the incoming address has mold 1, the
					// default that getAddressByMold finds is demoted before the insert.
					if(!DataBaseHelper.getInstance(context).hasTheAddress(simpleContactInfo.getAddrkey(), WccConfigure.getUserId(app))){
						if(DataBaseHelper.getInstance(context).hasTheAddressignoreurid(simpleContactInfo.getSecondaddrkey(), WccConfigure.getUserId(app))){
							//判断是否有类似的地址，若有删除
							DataBaseHelper.getInstance(context).deleteAddressBySecondKey(simpleContactInfo.getSecondaddrkey());
							if(simpleContactInfo.getMold() ==1){//判断是否是默认地址
								// The old default is deleted and added again with mold 0 rather
								// than updated, so it stays in the table without its default flag.
								SimpleContactInfo oldinfo=DataBaseHelper.getInstance(context).getAddressByMold(WccConfigure.getUserId(app), 1);
								if(oldinfo != null){
									DataBaseHelper.getInstance(context).deleteAddressBySecondKey(oldinfo.getSecondaddrkey());
									oldinfo.setMold(0);
									DataBaseHelper.getInstance(context).addAddress(oldinfo);
								}
							}
							DataBaseHelper.getInstance(context).addAddress(simpleContactInfo);
						}else{
							if(simpleContactInfo.getMold() ==1){
								SimpleContactInfo oldinfo=DataBaseHelper.getInstance(context).getAddressByMold(WccConfigure.getUserId(app), 1);
								if(oldinfo != null){
									DataBaseHelper.getInstance(context).deleteAddressBySecondKey(oldinfo.getSecondaddrkey());
									oldinfo.setMold(0);
									DataBaseHelper.getInstance(context).addAddress(oldinfo);
								}
							}
							DataBaseHelper.getInstance(context).addAddress(simpleContactInfo);
						}
					}else{
						DataBaseHelper.getInstance(context).deleteAddressBySecondKey(simpleContactInfo.getSecondaddrkey());
						if(simpleContactInfo.getMold() ==1){
							SimpleContactInfo oldinfo=DataBaseHelper.getInstance(context).getAddressByMold(WccConfigure.getUserId(app), 1);
							if(oldinfo != null){
								DataBaseHelper.getInstance(context).deleteAddressBySecondKey(oldinfo.getSecondaddrkey());
								oldinfo.setMold(0);
								DataBaseHelper.getInstance(context).addAddress(oldinfo);
							}
						}
						DataBaseHelper.getInstance(context).addAddress(simpleContactInfo);
					}
				}
			}
			// Read after the merge, so rows that no server entry touched are still returned.
			address= DataBaseHelper.getInstance(context).getAddress(WccConfigure.getUserId(app));
		}else{
			address= DataBaseHelper.getInstance(app).getAddress(WccConfigure.getUserId(app));
		}
		return address;
	}
	/**
	 * <pre>
	 * 获取统一界面展示订单列表
	 * @param _type
	 * @param _update
	 * @param _refresh
	 * @return
	 */
	public ShoppingOrderSheet getShoppingOrders(final int _type, 
			boolean _update, boolean _refresh){
		// With _update false no request is made and an empty sheet of the given type comes back. A
		// numeric answer marks the sheet "254" instead of parsing.
		ShoppingOrderSheet info = new ShoppingOrderSheet();
		info.setSheetType(_type);
		if(_update){
			String result = RemoteServer.getShoppingOrders(app, _type, null);
			if(!Validator.IsNumber(result)){
				ShoppingOrder.parser(app, result, info);
			}else{
				info.setErrorType("254");
			}
		}
		return info;
	}
	/**
	 * <pre>
	 * 获取商城订单明细
	 * @param _orderId
	 * @param orderinfo
	 * @return
	 */
	public ShoppingOrder getShoppingOrder(final String _orderId, final String orderType, ShoppingOrder orderinfo){
		// A new order is built from the id and the type only when none is passed. A passed order
		// sends its own id and type, and the request and parse both work on that object.
		if(orderinfo == null){
			orderinfo = new ShoppingOrder();
			orderinfo.setOrderId(_orderId);
			orderinfo.setOrderType(DataConverter.parseInt(orderType, 5));
		}
		String result = RemoteServer.getShoppingOrder(app, orderinfo.getOrderId(), orderinfo.getOrderType());
		if(!Validator.IsNumber(result)){
			ShoppingOrder.parserOrder(result, orderinfo);
		}else{
			orderinfo.setErrorType("254");
		}
		return orderinfo;
	}
	
	/**
	 * <pre>
	 * 获取品城供应 PearlSuppliers.wcc 已缓存本地详细
	 * @param _context
	 * @param _type
	 * @param _orderId
	 * @return
	 */
	public List<StoreInfo> getPearlSuppliers(final Context _context, final int _type, final String _orderId){
		// Parses the string FileManager.r returns for PearlSuppliers.wcc in the temp directory; no
		// request is made. A failed parse gives null rather than an empty list.
		List<StoreInfo> result = null;
		String strJson = FileManager.r(FileManager.getTmpDirPath()+"PearlSuppliers.wcc");
		List<StoreInfo> infos = new ArrayList<StoreInfo>();
		if(!StoreInfoParser.parser(strJson, infos)){
			infos = null;
		}
		result = infos;
		return result;
	}
	public PurchasAble getInventories(PurchasAble purchase, String CityId, Boolean update, String from){
		PurchasAble result = null;
		// A null purchase returns null without a request. Otherwise the inventories are parsed
		// into the same object, which is returned whatever the parse result.
		if(purchase ==null){
			result = null;
		}else{
			String strJson = RemoteServer.getInventory(app, purchase, CityId, update, from);
			PurchasAble.parserInventories(strJson, purchase);
			result = purchase;
		}
		return result;
	}
	/**
	 * 
	 * <pre>
	 * 校验库存
	 * @param info
	 * @param _Sign
	 * @return
	 */
	public Inventory checkInventory(Inventory info, String _Sign, final int _type){
		// A null info is replaced by a new Inventory, and that object is the one returned. A
		// numeric answer marks it "254".
		if(info ==null){
			info = new Inventory();
		}
		Inventory result = info;
		String strJson = RemoteServer.checkInventory(app, _type, info, _Sign);
		if(!Validator.IsNumber(strJson)){
			Inventory.parserCheckInventory(app, strJson, info);
		}else{
			info.setErrorType("254");
		}
		return result;
	}
	
	/**
	 * Returns an OrdersSheet, typed as Object, holding the commit result parsed with the order's
	 * own type. It is null only when order is null.
	 */
	public Object commitShoppingOrder(ShoppingOrder order, String _couponCode){
		OrdersSheet result =null;
		if(order ==null){
			result =null;
		}else{
			 String ResultJson = RemoteServer.commitShoppingOrder(app, order, _couponCode);
			 OrdersSheet info = new OrdersSheet();
			 OrdersSheet.parserOrderCommit(context, ResultJson, info, order.getOrderType());
			 result =info;
		}
		return result;
	}
	/**
	 * <pre>
	 * 获取软件中心列表
	 * @return
	 */
	public SoftWareCenter getSoftWareCenter(){
		// The field is set before parsing, so only the first call requests. Later calls return
		// that same object even when its first parse failed.
		if(null == softwarecenter){
			softwarecenter = new SoftWareCenter();
			String ResultJson = RemoteServer.getSoftWareInfo(app, null);
			SoftWareInfoParser.parser(app, ResultJson, softwarecenter);
		}
		
		return softwarecenter;
	}
	
	public void freeSoftWareCenter(){
	}
	
	/**
	 * <pre>
	 * 更新快递信息，值改变新的物流状态
	 * @param expinfo
	 * @return
	 */
	public Boolean updateExpressInfo(ExpressInfo expinfo){
		// The old status text is saved before the request so a change can be spotted afterwards.
		// Only a successful parse stamps the current time and writes the express to history; a
		// failed parse writes nothing and returns false.
		if(expinfo==null) return false;
		String oldStatusCN=expinfo.getStatusDepict();
		String ResultJson = RemoteServer.updateExpressInfo(app, expinfo);
		Boolean ret = false;
		if (ExpressInfoParser.parserForUpdate(app, ResultJson, expinfo)) {
			// A non-null status text that differs from the old one sets status 4. Example: text
			// changed from X to Y → status 4. The same text keeps whatever status the parse left.
			if(expinfo.getStatusDepict() != null && !expinfo.getStatusDepict().equals(oldStatusCN)){
				expinfo.setStatus(4);
			}
			expinfo.setExpressTime(VeDate.getCurDayTime());
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(app);
            dbhelper.putExpressHist(expinfo);
            ret = true;
		}
		return ret;
	}
	/******
     * 更新首页公告信息
     */
    public void getHomeAdvertisements() {
    	// Does nothing when notices are turned off. Otherwise a parsed answer adds the home
    	// adverts, and a failed one removes every home advert, so old adverts are not shown after
    	// a bad answer.
    	if(WccConfigure.getIsShowNotice(app)){
    		String HomeResultJson = RemoteServer.getHomeAdvertisements(app);
            MediaSheetInfo homes=new MediaSheetInfo();
            homes.setType(AdvertisementManager.AdvType.Home);
            if(AdvertisementInfoParser.parserObject(app, HomeResultJson, homes)){
            	AdvertisementManager.getInstance(app).addAdvertises(homes);
            }else{
            	AdvertisementManager.getInstance(app).removeAdverts(AdvertisementManager.AdvType.Home);
            }
    	}
    }
	/**
	 * 使用帮助
	 * @param homeHelps
	 * @return
	 */
	public MediaSheetInfo getHomeHelps(MediaSheetInfo homeHelps){
		// Fills the given object, or a new one, and sets its type to HomeHelp. It is registered
		// with AdvertisementManager only on a successful parse. Unlike the home adverts, a failure
		// removes nothing.
		String HomeResultJson = RemoteServer.getHomeHelps(app);
        if(homeHelps == null){
        	homeHelps = new MediaSheetInfo();
        }
        homeHelps.setType(AdvertisementManager.AdvType.HomeHelp);
        if(AdvertisementInfoParser.parserForHomeHelps(app, HomeResultJson, homeHelps)){
        	AdvertisementManager.getInstance(app).addAdvertises(homeHelps);
        }
        return homeHelps;
	}
	/**
	 * 商城优惠券广告
	 */
    public void getMallCouponAdvertisements(){
    	// Adds the mall coupon adverts on a successful parse; a failure leaves earlier ones in
    	// place.
    	String ResultJson = RemoteServer.getMallCouponAdvertisements(app);
        MediaSheetInfo advs=new MediaSheetInfo();
        advs.setType(AdvertisementManager.AdvType.MallCoupon);
        if(AdvertisementInfoParser.parserForMallCoupon(app, ResultJson, advs)){
        	AdvertisementManager.getInstance(app).addAdvertises(advs);
        }
    }
	/**
	 * <pre>
	 * 获取附近门店
	 * @param _context
	 * @param Lat
	 * @param Lng
	 * @param SearchKey
	 * @param Distance
	 * @return
	 */
	public List<StoreInfo> getNearbyStores(final Context _context, 
			final String Lat, final String Lng, final String SearchKey, 
			String Distance){
		
		// The request uses the caller's _context, not the stored one.
		List<StoreInfo> ret = new ArrayList<StoreInfo>();
		
		String jsStr = RemoteServer.getNearbyStores(_context, Lat, Lng, SearchKey, Distance);
		StoreInfoParser.parser(jsStr, ret);
		
		// Only when Lat is not effective: StoreInfo's static user location is set from the device,
		// then the list is sorted by StoreInfo's natural order. With no device location the
		// server's order is kept.
		if(!Validator.isEffective(Lat)){
			Location loction = HardWare.getInstance(app).getCurLocation();
			if(loction != null){
				StoreInfo.setUserLocation(loction.getLatitude(), loction.getLongitude());
				Collections.sort(ret);
			}
		}
		
		return ret;
	}
	/**
	 * <pre>
	 * 获取店铺详理基本信息
	 * @param _StoreId
	 * @return
	 */
	public StoreInfo getStoreDetailInfo(String _StoreId, StoreInfo _storeinfo){
		// Fills the passed store, or a new one, and returns it.
		StoreInfo storeinfo = null;
		if(_storeinfo==null){
			_storeinfo = new StoreInfo();
		}
		storeinfo = _storeinfo;
		// _StoreId replaces the id only when effective, so an empty _StoreId requests the id the
		// passed object already holds.
		if(Validator.isEffective(_StoreId)){
			storeinfo.setId(_StoreId);
		}
		String ResultJson = RemoteServer.getStoreDetailInfo(context, storeinfo.getId());
		StoreInfoParser.parserForMallStore(ResultJson, storeinfo);
		
		return storeinfo;
	}
	
	/**
	 * The local database is read first; a read that throws leaves the empty list.
	 */
	public List<String> getSubStores(String CityId, String MallId) {
		List<String> stores = new ArrayList<String>();
		
		try {
			stores = DataBaseHelper.getInstance(app).getStoresByCityAndMall(
					CityId, MallId);
		} catch (Exception e) {

		}
		
		// The server is asked only when no store is stored locally. Each store is kept as name@id
		// (st_name "A", st_id "12" → "A@12") and the list saved for next time. An exception
		// partway keeps the entries already added but skips the save.
		if(stores.size()<=0){
			String ResultJson = RemoteServer.getSubStores(app, CityId, MallId);
			if(ResultJson != null && !"".equals(ResultJson)){
				try{
					JSONArray infos = JSONObject.parseObject(ResultJson).getJSONArray("store");
					int len = infos.length();
			        JSONObject item = null;
			        for (int i = 0; i < len; i++) {
			            item = infos.getJSONObject(i);
			            stores.add(item.getString("st_name")+"@"+item.getString("st_id"));
			        }
					
		        	DataBaseHelper.getInstance(app).addStoresByCityAndMall(CityId, MallId, stores);
				}catch(Exception ex){}
			}
		}
		
		return stores;
	}
	/**获得品螺专属组件信息*/
    public TabControlInfo CheckChatTabInfo(){
    	// Marked "254" before parsing. The parse result is not checked, so an info object is
    	// always returned.
    	TabControlInfo info = new TabControlInfo();
    	info.setErrnoType("254");
    	String resultJson = RemoteServer.getTabControlInfo(app);
        TabControlInfo.parser(app, resultJson, info);
        return info;
    } 
	/**省份部分**/
	/**
	 * 
	 * <pre>
	 * 获取支持城市
	 * @return
	 */
	public List<CityInfo> getPreferCitysInfo(){
		// The city getters read the local city database into a fresh list; none of them makes a
		// request.
		List<CityInfo> citylist = new ArrayList<CityInfo>();
		CityDataHelper dbhelper = CityDataHelper.getInstance(app);
		dbhelper.getPreferCitysInfo(citylist);
		return citylist;
	}
    /**
     * <pre>
     * 获取支持省份
     * @return
     */			
    public List<CityInfo> getProvincesInfo(){
    	List<CityInfo> citylist = new ArrayList<CityInfo>();
		CityDataHelper dbhelper = CityDataHelper.getInstance(app);
		dbhelper.GetProvincesInfo(citylist);
		return citylist;
    }
  
    public List<CityInfo> getInventoryProvincesInfo(int cityType){
    	// Returns the helper's own list directly, unlike the getters that fill a new one.
    	return CityDataHelper.getInstance(app).getInventoryProvincesInfo(cityType);
    }
    public List<CityInfo> getCitysInfo(String provinceId){
    	List<CityInfo> citylist=new ArrayList<CityInfo>();
    	CityDataHelper dbhelper=CityDataHelper.getInstance(app);
    	dbhelper.getCitysInfo(provinceId, citylist);
    	return citylist;
    }
    
    public List<CityInfo> getInventoryCitysInfo(int cityType, String provinceId){
    	ArrayList<CityInfo> citylist=new ArrayList<CityInfo>();
    	CityDataHelper dbhelper=CityDataHelper.getInstance(app);
    	dbhelper.getInventoryCitysInfo(cityType, provinceId, citylist);
    	return citylist;
    }
    /**
     *获取品品买城市列表 
     *
     */
    public List<String> getInventoryCitys(int orderType, String brandId, String purchasableId){
    	// The city ids the server lists are stored locally under a city type derived from the
    	// order type, and passed to the store whatever their count.
    	String result = RemoteServer.getInventoryCitys(app, orderType, brandId, purchasableId);
    	List<String> cityIds = new ArrayList<String>();
        CityInfoParser.parser(result, cityIds);
        
        // 12 unless the order type is 6. Example: orderType 5 → 12, 6 → 13, 7 → 12, because the
        // switch has no default and 12 stays.
        int cityType = 12;
        switch(orderType){
        case 5:
        	cityType = 12;
        	break;
        case 6:
        	cityType = 13;
        	break;
        }
        CityDataHelper.getInstance(app).putInventoryCitys(cityType, cityIds);
        return cityIds;
    }
    
    /**
     * The type's local cities are reset only when the answer parses, so a failed request keeps the
     * old list.
     */
    public void updateCitysByType(int cityType){
    	List<CityInfo> citys = new ArrayList<CityInfo>();
    	String jsStr = RemoteServer.getCitysByType(app, cityType);
		if(CityInfo.parserCitys(app, jsStr, citys, cityType)){
			CityDataHelper dbhelper=CityDataHelper.getInstance(app);
			dbhelper.resetCitys(citys, cityType);
		}
    }
    
	/**
	 * Kept in the field after a successful load, so later calls make no request. The locally
	 * stored version is sent, but this method never changes that version.
	 */
	public CategoryNode getCommodityCategorys() {
		if(commodityCategorys != null){
			return commodityCategorys;
		}
		
		String version = WccConfigure.getVersion(app, "commodityCategorys");
		String resultJson = RemoteServer.updateCategorys(app, version);
		
		CategoryNode root = new CategoryNode("");
		// Only a successful parse with getDepth() above 1 is flattened by PrintTo and saved. The
		// tree is then always read back from the database, so a failed or shallow answer returns
		// the tree saved earlier, if any.
		if(CategoryNodeParser.parser(app, resultJson, root) && root.getDepth()>1){
			List<String> values = new ArrayList<String>();
			root.PrintTo(values);
			DataBaseHelper.getInstance(app).setCommodityCategorys(values);
		}
		
		commodityCategorys = DataBaseHelper.getInstance(app).getCommodityCategorys();
		return commodityCategorys;
	}
	
	
	
	/**
	 * Returns the kept tree, or asks the server. A failed parse resets the field to null and
	 * returns null, so the next call asks again.
	 */
	public CategoryNode getFranchisersCategorys() {
		if(franchisersCategoryNode != null){
			return franchisersCategoryNode;
		}
		
		String resultJson = RemoteServer.getFranchisersCategorys(app);
		
		franchisersCategoryNode = new CategoryNode("franchisersCateRoot");
		if(CategoryNodeParser.parserFranchiserCate(app, resultJson, franchisersCategoryNode)){
			return franchisersCategoryNode;
		}
		else{
			franchisersCategoryNode = null;
		}
		return franchisersCategoryNode;
	}

    /** <pre>
	 * 以:号为分割线 遍历内容
	 * @param content
	 * @return
	 */
	private List<String> strToList(String content){
		// Stored strings start with ":" (the default and every append keep that shape), so split
		// yields an empty first element, which is removed when Validator.isEffective rejects it.
		// Example: ":shoes:bag:" splits into "", "shoes", "bag" (String.split drops trailing empty
		// strings), giving [shoes, bag]. The default ":" splits into nothing and gives an empty
		// list.
		String[] array = content.split(":");
		List<String> list = Arrays.asList(array);
		ArrayList<String> newList = new ArrayList<String>(list);
		if (newList.size() > 0) {
			String curString = newList.get(0);
			if (!Validator.isEffective(curString)) {
				newList.remove(0);
			}
		}
		return newList;
	}
	/**
	 * <pre>
	 * 缓存搜索关键字
	 * @param keyword
	 */
	public void addHistoryKeyword(String keyword){
		// Appends the keyword and a ":" to the stored string, oldest first. Repeats are kept, so
		// adding "tea" twice lists it twice. commit writes to disk before returning.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor edit = sharepre.edit();
		String content = sharepre.getString("search_keywords", ":");
		content += keyword + ":";
		edit.putString("search_keywords", content);
		edit.commit();
	}
	/**
	 * <pre>
	 * 获取本地搜索记录
	 * @return
	 */
	public List<String> getHistoryKeywords(){
		// An unset preference reads as ":" and so yields an empty list.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		String content = sharepre.getString("search_keywords", ":");
		//将content中的string转化为list列表
		List<String> list = strToList(content);
		
		return list;
	}
	
	/**
	 * <pre>
	 * 缓存搜索关键字
	 * @param keyword
	 */
	public void addSuperHistoryKeyword(String keyword){
		// Same scheme as addHistoryKeyword under its own key, kept apart from the ordinary search
		// history.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor edit = sharepre.edit();
		String content = sharepre.getString("super_search_keywords", ":");
		content += keyword + ":";
		edit.putString("super_search_keywords", content);
		edit.commit();
	}
	/**
	 * <pre>
	 * 获取本地搜索记录
	 * @return
	 */
	public List<String> getSuperHistoryKeywords(){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		String content = sharepre.getString("super_search_keywords", ":");
		//将content中的string转化为list列表
		List<String> list = strToList(content);
		
		return list;
	}
	public void clearSuperHistoryKeywords(){
		// Removing the key makes the next getSuperHistoryKeywords read the default ":" and return
		// an empty list.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor edit = sharepre.edit();
		edit.remove("super_search_keywords");
		edit.commit();
	}
	
	/**检查是否显示图片*/
	public boolean checkShowImage(){
		boolean flag=WccConfigure.getIsImageShow(context);
		return flag;
	}
	/**
     * <pre>
     * 根据地理定位信息查询城市信息
     * @return
     */
    public CityInfo getCityByLocation(){
    	// Matches the device's located city name, trimmed, against the local city table through
    	// getCityByName.
    	String cityname=HardWare.getInstance(app).getLocationCity().trim();
    	CityInfo curCityInfo=getCityByName(cityname);
    	
    	return curCityInfo;
    }
    
    /**
     * 根据城市名查找城市信息，依次去掉后缀:市,县,地区,州,盟,旗
     * @param cityname
     * @return
     */
    public CityInfo getCityByName(String cityname){
    	// The name is tried as given, then with one suffix removed at a time (市, 县, 地区, 州, 盟, 旗),
    	// each from the original name rather than from the previous try. A reverse lookup comes
    	// last. The first match ends the search. Example: a name ending in 市 that misses as given
    	// is tried again without 市. A null name throws at trim, which is caught, and null is
    	// returned.
    	CityInfo curCityInfo = null;
    	try {
    		String s=cityname.trim();
        	CityDataHelper dbhelper= CityDataHelper.getInstance(app);
        	curCityInfo=dbhelper.GetCityInfoByName(s);
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "市"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "县"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "地区"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "州"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "盟"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "旗"));
        	}
        	if(curCityInfo==null){
        		curCityInfo=dbhelper.GetCityInfoByNameReverse(s);
        	}
		} catch (Exception e) {
			e.printStackTrace();
			curCityInfo = null;
		}
    	
    	return curCityInfo;
    }
    /**
     * 使当前城市信息变成地图城市信息
     * @return 是否成功设置
     */
    public boolean setSelectedCityByLocationCity(){
    	// Returns true without changes when isCitySyned says the selection already fits the
    	// location. Otherwise it stores the located city's name and id as the selection, or
    	// returns false when no city matches.
    	if(isCitySyned()){
    		return true;
    	}
    	CityInfo curCityInfo=getCityByLocation();
    	if(curCityInfo==null){
    		return false;
    	}
    	WccConfigure.setSelectedCityName(app, curCityInfo.getName());
    	WccConfigure.setSelectedCityId(app, curCityInfo.getId());
    	return true;
    }
    /**
     * 根据cityId 获取 cityName
     * @param CityId
     * @return
     */
    public String getCityNameById(String CityId){
    	// An unknown id gives an empty string, not null.
    	CityInfo info = CityDataHelper.getInstance(app).GetCityInfoById(CityId);
    	if(info != null){
    		return info.getName();
    	}else{
    		return "";
    	}
    }
    /**城市同步位置*/
    public boolean isCitySyned(){
    	// Counts as synced when there is no effective detailed address or the located city name is
    	// not Chinese, so weak location data never changes the selection. Otherwise it is synced
    	// exactly when the detailed address contains the selected city name. Example: selected
    	// name "A" and an address containing "A" → true.
    	String city = HardWare.getInstance(app).getLocationCity();
    	String detailaddr = HardWare.getInstance(app).getLocationDetailAddr();
    	if(!Validator.isEffective(detailaddr)){
    		return true;
    	}
    	if(!Validator.IsChinese(city)){
    		return true;
    	}
    	return (detailaddr.contains(WccConfigure.getSelectedCityName(app)));
    }
    /**保存用户登录状态信息*/
    public void setUserPwdStatus(String _mark,String _UserId,String password,String loginType){
	    	// The remember flag, account id and login type go to the default preferences. The
	    	// password is passed through DataConverter.convert(…, 1) and stored in the database
	    	// under the login type, so each login type keeps its own password. The preference keys
	    	// skip loginstatusarg3 because the password is not kept there.
	    	SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
	 		SharedPreferences.Editor editor = sharepre.edit();
    	editor.putString("loginstatusarg1",_mark);//记录状态信息
    	editor.putString("loginstatusarg2",_UserId);//账号
    	editor.putString("loginstatusarg4",loginType);
    	editor.commit();
    	DataBaseHelper.getInstance(app).setData(DataConverter.convert(password,1),loginType);//写入密码
    }
	/**
	 * 
	 * 返回数组{记住状态,账号id,密码,loginType}
	 * @return
	 */
	public String[] getUserPwdStatus(){
		// Defaults: "0" for the flag and the account, "wcc" for the login type. Slot 3 is filled
		// before slot 2 because the password is looked up by that login type.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
		String [] param=new String[4];
		param[0]=sharepre.getString("loginstatusarg1", "0");
		param[1]=sharepre.getString("loginstatusarg2", "0");
		param[3]=sharepre.getString("loginstatusarg4", "wcc");
	
    	// The stored value is passed through the same DataConverter.convert(…, 1) call that
    	// setUserPwdStatus and saveUserPwd use when writing.
    	param[2]=DataConverter.convert(DataBaseHelper.getInstance(app).getData(param[3]),1);///读取密码
    	
        return param;
    }
	
	public void saveUserPwd(String password, String loginType){
		// A null login type falls back to "wcc", the same default getUserPwdStatus uses, so the
		// two read and write the same entry.
		if(loginType == null){
			loginType = "wcc";
		}
		DataBaseHelper.getInstance(app).setData(DataConverter.convert(password,1), loginType);
	}
	
	public String getUserPwd(String loginType){
		if(loginType == null){
			loginType = "wcc";
		}
		return DataConverter.convert(DataBaseHelper.getInstance(app).getData(loginType),1);
	}
    /*
     * 话费充值部分
     * 
     */
    
    public Object getRechargeRecordInfo(String phone,String PageNum){
    	// A null or "0" page becomes "1". Page 1 clears and drops the kept sheet so a new one is
    	// started; later pages append to it. Each answer is parsed into a temporary sheet whose
    	// items are added to the kept one.
    	if(PageNum==null||"0".equals(PageNum))PageNum="1";
    	if(PageNum.equals("1")){
    		if(rechargeinfosheet != null)
    			rechargeinfosheet.clear();
    		rechargeinfosheet = null;
    	}
    	if(rechargeinfosheet == null){
    		rechargeinfosheet = new RechargeInfoSheet();
    	}
    	String ResultJson = RemoteServer.getPaymentRechargeRecord(app, PageNum, phone);
    	RechargeInfoSheet info = new RechargeInfoSheet();
    	RechargeInfoParser.parserRechargeRecord(app, ResultJson,info);
    	// Fewer than 20 items marks no more data. Example: page 1 with 20 items → 20 kept, more
    	// may follow; page 2 with 7 → 27 kept, no more data. An empty page adds nothing and leaves
    	// the flag as it was.
    	if(info.getSize()>0){
    		if(info.getSize()<20){
	    		rechargeinfosheet.setNoMoreDatas(true);
	    	}
	    	rechargeinfosheet.addTail(info.getDatas(),0);
    	}
    	return rechargeinfosheet;
    }
    /**
     * Returns whatever RechargeInfoParser.parserOrder builds from the answer, typed as Object.
     */
    public Object getPaymentOrderInfo(String phonenum,String fee){
    	RechargeOrderInfo info = new RechargeOrderInfo();
    	String ResultJson = RemoteServer.getPaymentOrder(app, phonenum, fee);
    	return RechargeInfoParser.parserOrder(app, ResultJson);
    }
    public Object getPaymentRechargeInfo(String rechargeid){
    	RechargeInfo info = new RechargeInfo();
    	String ResultJson = RemoteServer.getPaymentRecharge(app, rechargeid);
    	return RechargeInfoParser.parserRecharge(app, ResultJson);
    }
    /**<pre>
     * 获取手机归属地
     * @param phone
     * @return
     */
    public Object getRechargePhoneInfo(String phone){
        RechargePhoneInfo info = new RechargePhoneInfo();
        String ResultJson = RemoteServer.getRechargePhoneInfo(app, phone);
        return RechargePhoneInfo.parser(ResultJson);
    }
    /**
     * Reuses the one kept Horoscope, resetting its type, error type "254", barcode and company
     * before each request.
     */
    public Horoscope getHoroscope(int _type,String _company,String _barcode){
    	if(horoscope ==null){
    		horoscope = new Horoscope();
    	}
    	horoscope.setType(_type);
    	horoscope.setErrorType("254");
    	horoscope.setBarcode(_barcode);
    	horoscope.setCompany(_company);
    	String ResultJson = RemoteServer.getHoroscope(app, _type, _company);
    	// _type picks the parser: 0 the full parse, 1 the scratch-card prepare parse, 2 the
    	// scratch-card parse. Any other type parses nothing and returns the object marked "254".
    	switch (_type) {
		case 0:
			Horoscope.Parser(app, ResultJson, horoscope);
			break;
		case 1:
			Horoscope.parserForScratchCardPrepare(app, ResultJson, horoscope);
			break;
		case 2:
			Horoscope.parserForScratchCard(app, ResultJson, horoscope);
		}
    	return horoscope;
    }
    
	/**
	 * <pre>
	 * 获取药品监管码信息
	 * @param _barcode
	 * @param _checkCode
	 * @param _manual
	 * @return
	 */
	public DrugAdminCodeInfo getDrugAdminCodeInfo(String _barcode, String _checkCode, int _manual){
		// Returns the new object whatever the parse result; getTracerInfo below behaves the same
		// way.
		DrugAdminCodeInfo drugAdminCodeInfo = new DrugAdminCodeInfo();

		String ResultJson = RemoteServer.getDrugAdminCodeInfo(app, _barcode, _checkCode, _manual);
		DrugAdminCodeInfo.parser(ResultJson, drugAdminCodeInfo);
		return drugAdminCodeInfo;
	}
	/**
	 * <pre>
	 * 获取物流追踪
	 * @param _expressId 订单编号
	 * @return
	 */
	public TracerInfo getTracerInfo(String _expressId, String _expressCompanyId){
		TracerInfo tracerInfo = new TracerInfo();
		String ResultJson = RemoteServer.getTracerInfo(app, _expressId, _expressCompanyId);
		TracerInfo.parserForOrder(ResultJson, tracerInfo);
		return tracerInfo;
	}
	
	/**<pre>
	 * 获取购物车列表
	 * @return
	 */
	public ShoppingCart getShoppingCart(int... brandTypes){
		// No request: a cart of type 10 built from the local rows of the given brand types, with
		// the first flag false.
		ShoppingCart shoppingCart = new ShoppingCart();
		shoppingCart.setCartType(10);
		shoppingCart.setPurchasAbles(DataBaseHelper.getInstance(app).getShoppingCartList(false, brandTypes));
		return shoppingCart;
	}
	/**<pre>
	 * 更新购物车列表
	 * @param shoppingCart
	 * @return
	 */
	public ShoppingCart updateShoppingCart(ShoppingCart shoppingCart){
		// A null cart is returned as is.
		if(shoppingCart == null){
			return shoppingCart;
		}
		ShoppingCart tmpCart = new ShoppingCart();
		if(10 == shoppingCart.getCartType()){
			tmpCart.setPurchasAbles(DataBaseHelper.getInstance(app).getShoppingCartList(true, 1, 7));
		}
		
		// Only a type-10 cart collects local items, those of brand types 1 and 7 read with the
		// flag true, so any other cart type sends nothing. A parsed answer updates the local rows;
		// a failed one leaves them.
		if(tmpCart.getSize()>0){
			String ResultJson = RemoteServer.updateShoppingCart(app, ShoppingCart.makeJsonforUpdate(tmpCart).toString());
			List<PurchasAble> list = new ArrayList<PurchasAble>();
			if(ShoppingCart.parserUpdateDatas(app, ResultJson, list)){
				DataBaseHelper.getInstance(app).updateShoppingCart(list);
			}
		}
		
        // A type-10 cart is rebuilt from the database with types 1 and 7, so the caller gets a new
        // object rather than the one passed in.
        if(10 == shoppingCart.getCartType()){
			shoppingCart = getShoppingCart(1, 7);
		}
        return shoppingCart;
	}
	
	public ExchangeCenterInfo getBorrowPoints(String pointType){
		ExchangeCenterInfo borrowPoints = new ExchangeCenterInfo();
		String ResultJson = RemoteServer.getBorrowPoints(app, pointType);
		BorrowPointsParser.parser(app, ResultJson, borrowPoints);
        return borrowPoints;
	}
	
	/**
	 * <pre>
	 * 获取抵用券详情
	 * @param context
	 * @param couponType
	 * @param ActivityId
	 * @param GetCode 券码
	 * @param from
	 * @return
	 */
	public CouponInfo getCouponDetail(Context context, String couponType, String ActivityId, String GetCode, String from){
		// Marked "254" before parsing; the request uses the passed context, not the stored one.
		CouponInfo info = new CouponInfo();
		info.setID(ActivityId);
		info.setCode(GetCode);
		info.setErrorType("254");
        String jsStr = RemoteServer.getCouponDetail(context, couponType, ActivityId, GetCode, from);
        // couponType chooses the parser: 1 the general coupon parse, 99 the mall coupon detail,
        // any other value the old guide-coupon detail.
        switch(DataConverter.parseInt(couponType)){
		case 1:{
			CouponInfoParser.parser(context, jsStr, info, 2, true);
			break;
		}
		case 99:{
			CouponInfoParser.parserMallCouponDetail(context, jsStr, info);
			break;
		}
		default:{	//旧的活动抵用券
			CouponInfoParser.parserGuideCouponsDetail(context, jsStr, info);
			break;
		}
		}
        
        return info;
	}
	
	/**
	 * Each of the franchiser reads below fills a new object from the answer and returns it
	 * whatever the parse result, using the caller's context for the request.
	 */
	public FranchiserQualisInfo getCommodityQualisInfo(Context context, String _pkid, String _franchiserId){
		FranchiserQualisInfo info = new FranchiserQualisInfo();
		
		String jsStr = RemoteServer.getCommodityQualis(context, _pkid, _franchiserId);
		FranchiserQualisInfo.parserForCommodity(jsStr, info);
		return info;
	}
	
	
	public FranchiserQualisInfo getFranchiserQualisInfo(Context context, String _franchiserId){
		FranchiserQualisInfo info = new FranchiserQualisInfo();
		
		String jsStr = RemoteServer.getFranchiserQualis(context, _franchiserId);
		FranchiserQualisInfo.parser(jsStr, info);
		return info;
	}
	
	public FranchiserOriginInfo getFranchiserOriginInfo(Context context, String _franchiserId){
		FranchiserOriginInfo info = new FranchiserOriginInfo();
		
		String jsStr = RemoteServer.getFranchiserOrigin(context, _franchiserId);
		FranchiserOriginInfo.parser(jsStr, info);
		return info;
	}
	
	public CraftInfo getCraftInfo(Context context, String _franchiserId){
		CraftInfo info = new CraftInfo();
		
		String jsStr = RemoteServer.getFranchiserOriginCraft(context, _franchiserId);
		CraftInfo.parser(jsStr, info);
		return info;
	}
	
	/**
	 * Cached like the franchiser categories: kept after a successful parse, reset to null after a
	 * failed one so the next call asks again.
	 */
	public CategoryNode getShoppingGuideCategory(Context context) {
		if(shoppingGuideCaregoryNode != null){
			return shoppingGuideCaregoryNode;
		}
		
		String resultJson = RemoteServer.getShoppingGuideCategory(app);
		
		shoppingGuideCaregoryNode = new CategoryNode("shoppingGuideCateRoot");
		if(CategoryNodeParser.parserShoppingGuideCategory(app, resultJson, shoppingGuideCaregoryNode)){
			return shoppingGuideCaregoryNode;
		}
		else{
			shoppingGuideCaregoryNode = null;
		}
		return shoppingGuideCaregoryNode;
	}

	/**
	 * Same caching rule as getShoppingGuideCategory, for the coupon categories.
	 */
	public CategoryNode getCouponsCategorys() {
		if(couponsCaregoryNode != null){
			return couponsCaregoryNode;
		}
		
		String resultJson = RemoteServer.getCouponsCategory(app);
		
		couponsCaregoryNode = new CategoryNode("couponCateRoot");
		if(CategoryNodeParser.parserCouponsCategory(app, resultJson, couponsCaregoryNode)){
			return couponsCaregoryNode;
		}
		else{
			couponsCaregoryNode = null;
		}
		
		return couponsCaregoryNode;
	}

	/********************************************************end******************************/
	
	public String[] getPlateCheckCode(String phoneNumber) {
		// Returns {errno, text}, starting as "254" with a connection-error message, so a null or
		// unparsable answer returns that pair. With errno "0" the text is the varcode, otherwise
		// the server's msg. A missing field keeps that slot's default. Example: errno "0" without
		// varcode → {"0", connection-error message}.
		String[] info = new String[2];
		info[0] = "254";
		info[1] = "服务器连接异常";
		String resultString = RemoteServer.getPlateCheckCode(app, phoneNumber);
		if (resultString != null) {
			try {
				JSONObject infos = JSONObject.parseObject(resultString);
				if (infos.has("errno")) {
					info[0] = infos.getString("errno");
				}
				if ("0".equals(info[0])) {
					if(infos.has("varcode")) {
						info[1] = infos.getString("varcode");
					}
				} else {
					if (infos.has("msg")) {
						info[1] = infos.getString("msg");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return info;
	}
	public String[] submitPlateInfo(String licensePlate, String vehicleArea,
			String phoneNumber, String datePurchased, String ownerName,
			String checkCode) {
		// Same result pair and defaults as getPlateCheckCode, with the url field taking the text
		// slot on success.
		String[] info = new String[2];
		info[0] = "254";
		info[1] = "服务器连接异常";
		String resultString = RemoteServer.submitPlateInfo(app, licensePlate, vehicleArea, phoneNumber, datePurchased, ownerName, checkCode);
		if (resultString != null) {
			try {
				JSONObject infos = JSONObject.parseObject(resultString);
				if (infos.has("errno")) {
					info[0] = infos.getString("errno");
				}
				if ("0".equals(info[0])) {
					if(infos.has("url")) {
						info[1] = infos.getString("url");
					}
				} else {
					if (infos.has("msg")) {
						info[1] = infos.getString("msg");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return info;
	}
	/**获得代驾门店keyvalue形式*/
	public List<MallGroupInfo> getAgencyMalls(String cityId){
		// Uses the string FileManager.r gives for the city's agencyMall file, asking the server
		// only when that string is empty or "255".
		String ResultJson = FileManager.r(FileManager.getTmpDirPath()+"agencyMall_"+cityId+ ".wcc");
		if("".equals(ResultJson) || "255".equals(ResultJson)){
			ResultJson = RemoteServer.getAgencyMalls(app, cityId);
		}
		
		List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
		// A parsed answer with at least one mall is written back to the same file, even when it
		// came from that file, so later calls for the city make no request.
		if(MallGroupInfo.parserAgencyMalls(app, ResultJson, malls)){
			if(malls.size()>0){
				FileManager.wOverride(FileManager.getTmpDirPath()+"agencyMall_"+cityId+ ".wcc", ResultJson);
			}
		}
        return malls;
	}
	
	/**
	 * 获得检测详情
	 * @param id
	 * @param urid
	 * @return
	 */
	public TipOffInfo getTipOffDetail(String id, String urid, String supportDetailType){
		// supportDetailType "2" requests the fake-detail endpoint; anything else requests the
		// tip-off detail. urid is set only when effective, and a failed parse returns null.
		String ResultJson;
		if(Validator.isEffective(supportDetailType) && supportDetailType.equals("2")){
			ResultJson = RemoteServer.getFakeDetailInfo(app, id);
		}else{
			ResultJson = RemoteServer.getTipOffDetail(app, id);
		}
        TipOffInfo info = new TipOffInfo();
        info.setTipOffId(id);
        info.setErrorType("254");
        if(Validator.isEffective(urid)){
        	info.setUrid(urid);
        }
		if(!TipOffInfo.parser(app, ResultJson, info)){
			info = null;
		}
		return info;
	}

	/**获取合作信息，请求失败时读取缓存*/
	public WccCooperationInfo getWccCooperationInfo() {
		String resultJson = RemoteServer.getWccCooperationInfo(app);
        if(Validator.IsNumber(resultJson)){
        	DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
        	String[] caches = sqliteHelper.getData("WccCooperation");
        	if(Validator.isEffective(caches[0])){
        		resultJson = caches[0];
        	}
		}
        
        WccCooperationInfo info = new WccCooperationInfo();
        // Any answer that parses, fresh or cached, is stored again under "WccCooperation"; a
        // failed parse returns null.
        if(WccCooperationInfo.parser(resultJson, info)){
        	DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
        	sqliteHelper.putData("WccCooperation", resultJson);
        }
        else{
        	info = null;
        }
        
		return info;
	}
	
	/**<pre>
	 * 获取专题海报详情
	 * @param context
	 * @param info
	 * @param _provId
	 */
	public boolean getPosterDetail(Context context, final PosterDetailInfo info, String _provId){
		// Fills the passed info and returns whether it ends up parsed. A fresh answer that parses
		// is cached under "PosterDetail@" + id.
		if(info == null){
			return false;
		}
		String PosterId = info.getID();
		boolean result = false;
		String jsStr = RemoteServer.getPosterDetail(context, PosterId, _provId);
		result =PosterDetailInfo.parserPosterDetail(context, jsStr, info);
		if (result) {
			//更新成功
			DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
			sqliteHelper.putData("PosterDetail@" + PosterId, jsStr);
		} else {
			//失败, 读缓存
			DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
			String[] caches = sqliteHelper.getData("PosterDetail@" + PosterId);
			if (Validator.isEffective(caches[0])) {
				jsStr = caches[0];
			}else{
				// With no effective cached copy, the string FileManager.r gives for the poster's
				// file in the poster image directory is tried. A fallback that parses is not
				// cached again.
				jsStr = FileManager.r(FileManager.getExPosterImagesPath() + PosterId + "@liatedretsop.wcc");
			}
			result = PosterDetailInfo.parserPosterDetail(context, jsStr, info);
		}
		return result;
	}
	
	/**
	 * Package-private. The request JSON goes both to the server and to the parser alongside the
	 * answer.
	 */
	ReportOfPrice getReportOfPrice(final int reportType, final String requireJson){
		ReportOfPrice report = new ReportOfPrice();
		report.setReportType(reportType);
		
		final String resultJson = RemoteServer.getReportOfPrice(context, reportType, requireJson);
		ReportOfPrice.parser(app, resultJson, report, requireJson);
		
		return report;
	}
	
	/**
	 * A locally stored article is returned with error type "0" and no request. Otherwise the
	 * server is asked, a failed parse marks the new article "254", and the fetched article is not
	 * stored here.
	 */
	ArticleInfo getArticleInfo(final String barcode){
		ArticleInfo article = DataBaseHelper.getInstance(app).hasArticle(barcode);
		if(null != article){
			article.setErrorType("0");
		}
		else{
			article = new ArticleInfo();
			article.setBarcode(barcode);
			final String resultJson = RemoteServer.getArticleInfo(context, barcode);
			if(!ArticleInfo.parser(app, resultJson, article)){
				article.setErrorType("254");
			}
		}
		
		return article;
	}
	
	/**
	 * Not cached: each call asks the server, and a failed parse returns null.
	 */
	public CategoryNode getCategoryForPromos(String storeId){
		final String resultJson = RemoteServer.getCategoryForPromos(app, storeId);
		
		CategoryNode rootnode = null;
		rootnode = new CategoryNode("PromosCategoryRoot");
		if(CategoryNodeParser.parserPromosCategory(app, resultJson, rootnode)){
			
		}else{
			rootnode =null;
		}
		
		return rootnode;
	}
	
	/**
	 * Marked "254" before parsing and returned whatever the parse result.
	 */
	public ExpressFreightSheet getExpressFreight(String _fromCityId, String _toCityId, String _lightWeight){
		final String resultJson = RemoteServer.getExpressFreight(app, _fromCityId, _toCityId, _lightWeight);
		
		ExpressFreightSheet freightSheet = new ExpressFreightSheet();
		freightSheet.setErrorType("254");
		ExpressFreightSheet.parser(resultJson, freightSheet);
		
		return freightSheet;
	}
	
	public PurchasAble getPurcahsableDetail(int tblId, String id){
		final String jsonStr = RemoteServer.getPurcahsableDetail(app, tblId, id);
		return null;
	}
	
	/**
	 * Returns a sheet whose section list is attached before it is filled, so parsing into secitons
	 * fills the sheet directly.
	 */
	protected PageSectionSheet getPageSections(int type, String cacheHours, String extraKey, String extraValue){
		PageSectionSheet sheet = new PageSectionSheet();
		
		final List<PageSectionInfo> secitons = new ArrayList<PageSectionInfo>();
		sheet.setObjects(secitons);
		
		String CityId = "";
		// AntifakeRank gets four fixed sections built in code, with no request and no cache.
		if(PageSectionInfo.SectionType.AntifakeRank == type){
			{
	    		PageSectionInfo section = new PageSectionInfo();
	    		section.setId("0");
	    		section.setName("全部");
	    		secitons.add(section);
	    	}
			{
	    		PageSectionInfo section = new PageSectionInfo();
	    		section.setId("600");
	    		section.setName("精品名烟");
	    		secitons.add(section);
	    	}
			{
	    		PageSectionInfo section = new PageSectionInfo();
	    		section.setId("602");
	    		section.setName("特色名酒");
	    		secitons.add(section);
	    	}
			{
	    		PageSectionInfo section = new PageSectionInfo();
	    		section.setId("1829");
	    		section.setName("其他防伪");
	    		secitons.add(section);
	    	}
		}
		else{
			String resultJson;
			boolean hasLocalCache = false;	//是否有有效缓存
			
			String[] caches = null;
			// Topic, ScanNews, ScanRank, ShoppingGuide and FranchiserPromos share one cache key
			// shape. Exposure adds "@" + extraKey, so each extraKey has its own copy. Other types
			// have no cache, and caches stays null.
			if(PageSectionInfo.SectionType.Topic == type
					||PageSectionInfo.SectionType.ScanNews == type
					||PageSectionInfo.SectionType.ScanRank == type
					||PageSectionInfo.SectionType.ShoppingGuide == type
					||PageSectionInfo.SectionType.FranchiserPromos == type){
				caches = DataCacheSqliteHelper.getInstance(context).getData("PageSection@" + CityId + "@" + type);
			}
			if(PageSectionInfo.SectionType.Exposure == type){
				caches = DataCacheSqliteHelper.getInstance(context).getData("PageSection@" + CityId + "@" + type + "@" + extraKey);
			}
			
			// A cached copy is used with no request when it is effective and VeDate.HoursBetween
			// of now and its stored time is below cacheHours. Example: cacheHours "3", cached 1
			// hour ago → used; 5 hours ago → request.
			if(caches != null && Validator.isEffective(caches[0]) 
					&& VeDate.HoursBetween(VeDate.getCurDayTime(), caches[1]) < DataConverter.parseInt(cacheHours, 2)){
				resultJson = caches[0];
				hasLocalCache = true;
			}
			else{
				resultJson = RemoteServer.getPageSections(context, type, extraKey, extraValue);
				// On a numeric answer the cached copy is used even when it is older than
				// cacheHours.
				if(Validator.IsNumber(resultJson) && caches != null){	//获取失败，改用缓存
					resultJson = caches[0];
					hasLocalCache = true;
				}
			}
			// A response that does not parse as a JSON object marks the sheet "254".
			try{
				sheet.setErrorType(JSONObject.parseObject(resultJson).optString("errno"));
			}catch(Exception e){
				sheet.setErrorType("254");
			}
			
			// Sections are saved only when at least one parsed and they came from the server
			// rather than the cache, so a cached answer is never rewritten with itself.
			PageSectionInfo.parser(app, resultJson, secitons, type);
			if(secitons.size()>0 && !hasLocalCache){	//无缓存保存缓存
				if(PageSectionInfo.SectionType.Topic == type
						||PageSectionInfo.SectionType.ScanNews == type
						||PageSectionInfo.SectionType.ScanRank == type
						||PageSectionInfo.SectionType.ShoppingGuide == type
						||PageSectionInfo.SectionType.FranchiserPromos == type){
					DataCacheSqliteHelper.getInstance(context).putData("PageSection@" + CityId + "@" + type, resultJson);
				}else if(PageSectionInfo.SectionType.Exposure == type){
					DataCacheSqliteHelper.getInstance(context).putData("PageSection@" + CityId + "@" + type+ "@" + extraKey, resultJson);
				}
			}
		}
		return sheet;
	}
	public SupplyInfo getSupplyDetail(String _id){
		// Marked "254" before parsing; the parse result is not checked. getAttendanceBook below
		// does the same.
		SupplyInfo supplyInfo = new SupplyInfo();
		supplyInfo.setID(_id);
		supplyInfo.setErrorType("254");
		final String resultJson = RemoteServer.getSupplyDetail(app, _id);
		SupplyInfo.parser(app, resultJson, supplyInfo);
		return supplyInfo;
	}
	
	public AttendanceBook getAttendanceBook(){
		AttendanceBook attendance =	new AttendanceBook();
		final String resultJson = RemoteServer.getAttendanceBook(app);
		attendance.setErrorType("254");
		AttendanceBook.parser(app, resultJson, attendance);
		return attendance;
	}
	
	public boolean isSelectedCityHasContent(String cityId, int plateType){
		// True only when the configured city for the plate type exists locally with an effective
		// name and id; no request is made.
		CityInfo curCityInfo = CityDataHelper.getInstance(app).getConfigCityInfoById(cityId, plateType);
		if(curCityInfo != null){
			final String name = curCityInfo.getName();
			final String id = curCityInfo.getId();
			if(Validator.isEffective(name) && Validator.isEffective(id)){
				return true;
			}
		}
		return false;
	}
	
	/** The server's hot search keys, kept (cache key "HotKeys") for when it can't be reached; null when neither has any. */
	public HotKeyInfo getHotKeyInfo() {
		HotKeyInfo info = new HotKeyInfo();
		DataCacheSqliteHelper cache = DataCacheSqliteHelper.getInstance(app);
		// The cache is tried only after the fresh answer fails to parse, and only fresh answers
		// are written to it.
		String json = RemoteServer.getHotKeys(app);
		if (HotKeyInfoParser.parser(json, info)) cache.putData("HotKeys", json);
		else if (!HotKeyInfoParser.parser(cache.getDataValue("HotKeys"), info)) return null;
		return info;
	}

	public List<SoftWareItemInfo> getCooperateApps() {
		List<SoftWareItemInfo> apps = new ArrayList<SoftWareItemInfo>();
		// Only reads the cached "CooperateApps" value; this method neither requests nor stores it.
		String json = DataCacheSqliteHelper.getInstance(app).getDataValue("CooperateApps");
		SoftWareItemInfo.parserCooperateApps(json, apps);
		
		return apps;
	}

	/**获取系统默认信息含有系统，无结果提示*/
	public static List<ChatMessageInfo> getChatSystemDefaultMessages(
			 Context app , int servicetype , String expertid, String accountid) {
		// Static, so it needs no instance and uses only the passed context.
		// getOfflineMessageNumber below works the same way.
		List<ChatMessageInfo> datas = new ArrayList<ChatMessageInfo>();
		String json = RemoteServer.getChatSystemDefaultMessage(app, servicetype, expertid, accountid);
		ChatMessageInfo.parserSystemMsg(app,json,datas, servicetype, accountid);
		return datas;
	}
	/**获取离线消息*/
	public static OfflineMessageNumInfo getOfflineMessageNumber(Context app){
		OfflineMessageNumInfo info = new OfflineMessageNumInfo();
		String json = RemoteServer.checkOnlineSupportMessage(app);
		
		OfflineMessageNumInfo.parser(app,json,info);
		return info;
	}
	
	public BusLineAgent getBusLineAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof BusLineAgent)){
			ret=new BusLineAgent();
			agentMap.put(key, ret);
		}
		return (BusLineAgent)ret;
	}

	public LuxuryTopicsAgent getLuxuryTopicsAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof LuxuryTopicsAgent)){
			ret=new LuxuryTopicsAgent();
			agentMap.put(key, ret);
		}
		return (LuxuryTopicsAgent)ret;
	}

	/**提交公交数据校正 */
	public String[] getCorrectBuslineMsg(Context app, String buslineid) {
		// Null when the busline id is not effective or the answer does not parse; otherwise the
		// two strings the parser filled.
		String[] ss = null;
		if(Validator.isEffective(buslineid)){
			ss = new String[2];
			String resJson = RemoteServer.commitCorrectBusline(app,buslineid);
			if(!BusLineInfo.parserCorrectBuslineMsg(app,resJson,ss)){
				ss = null;
			}
		}
		return ss;
	}
	
	/**提交关注店铺操作*/
	public String[] getFavoriteShopMsg(final Context app, String stid, String op) {
		// Returns {errno, stid, msg, op}. "255" alone when stid or op is not effective; "254" when
		// the request or JSON parse throws. op is copied back in slot 3.
		String[] result = new String[4];
		if(Validator.isEffective(stid) && Validator.isEffective(op)){
			try{
				String resJson = RemoteServer.getFavoriteShopInfo(app,stid,op);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("stid");
				result[2] = info.optString("msg");
				result[3] = op;
			}catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}else{
			result[0] = "255";
		}
		return result;
	}
	
	/**提交关注的店铺id字符串*/
	public String[] getFavoriteShopsMsg(final Context app,
			String stids) {
		// Returns {errno, msg}, with the same "255" for bad input and "254" for a thrown request
		// or parse.
		String[] result = new String[2];
		if(!Validator.isEffective(stids)){
			result[0] = "255";
		}else{
			try{
				String resJson = RemoteServer.getFavoriteShopsInfo(app,stids);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
			}catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}
	
	public SuperMarketBrandAgent getSuperMarketBrandAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret == null || !(ret instanceof SuperMarketBrandAgent)){
			ret = new SuperMarketBrandAgent();
			agentMap.put(key, ret);
		}
		return (SuperMarketBrandAgent)ret;
	}
	
	/**店铺下的特卖信息列表*/
	public CouponInfo getCouponInfo(final Context app,
			final String luxurybrandid) {
		// Null when the brand id is not effective. Otherwise errno becomes the error type,
		// "exchange" the tips, and each object in "coupon" a SupplyInfo with only the fields
		// present set (ppid, title, img at size 8, point, remain). An exception partway keeps what
		// was set before it, so the info can come back without its list.
		CouponInfo couponInfo = null;
		if(Validator.isEffective(luxurybrandid)){
			couponInfo = new CouponInfo();
			final String resultJson = RemoteServer.getCouponInfo(app,luxurybrandid);
			try {
				JSONObject infos = JSONObject.parseObject(resultJson);
				couponInfo.setErrorType(infos.optString("errno"));		// exchange	优惠券兑换不足展示信息
				if(infos.has("exchange")){
					couponInfo.setTips(infos.optString("exchange"));
				}
				if(infos.has("coupon")){
					//特卖列表SupplyInfo
					JSONArray array = infos.optJSONArray("coupon");
					if(array != null){
						List<SupplyInfo> couponList = new ArrayList<SupplyInfo>();
						int size = array.size();
						for (int i = 0; i < size; i++) {
							// Entries that are not JSON objects come back null and are skipped.
							JSONObject item = array.optJSONObject(i);
							if(item != null){
								SupplyInfo info = new SupplyInfo();
								if(item.has("ppid")){
									info.setID(item.optString("ppid"));
								}
								if(item.has("title")){
									info.setName(item.optString("title"));	
								}
								if(item.has("img")){
									info.setImageUrl(item.optString("img"), 8 ,true);
								}
								if(item.has("point")){
									info.setCost(item.optString("point"));
								}
								if(item.has("remain")){
									info.setReserve(DataConverter.parseInt(item.optString("remain")));
								}
								couponList.add(info);
							}
						}
						couponInfo.setSupplyInfos(couponList);
					}
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return couponInfo;
	}
	
	/**特卖促销商品专属详理*/
	public ProProductInfo getProProductInfo(final Context app,
			final String ppid) {
		// Null when ppid is not effective. Otherwise the new object is returned even when parsing
		// throws, since the exception is only printed. getPromotionInfo, getStoreDetail,
		// getAntifakeDetailInfo and getFakeDetail follow the same rule with their own ids.
		ProProductInfo proProductInfo = null;
		if(Validator.isEffective(ppid)){
			proProductInfo = new ProProductInfo();
			final String resultJson = RemoteServer.getProProductInfo(app,ppid);
			try {
				ProProductInfo.parser(app,resultJson,proProductInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return proProductInfo;
	}

	/**特卖促销活动详情*/
	public PromotionInfo getPromotionInfo(final Context app,
			final String ppid) {
		PromotionInfo promotionInfo = null;
		if(Validator.isEffective(ppid)){
			promotionInfo = new PromotionInfo();
			final String resultJson = RemoteServer.getPromotionInfo(app,ppid);
			try {
				PromotionInfo.parser(app,resultJson,promotionInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return promotionInfo;
	}
	public WhereBuyAgent getWhereBuyAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof WhereBuyAgent)){
			ret=new WhereBuyAgent();
			agentMap.put(key, ret);
		}
		return (WhereBuyAgent)ret;
	}
	/**
	 * 商家信息
	 * @param app
	 * @param stid
	 * @param protime
	 * @param distime
	 * @return
	 */
	public StoreInfo getStoreDetail(final Context app, final String stid,
			final String protime, final String distime, String from) {
		StoreInfo storeInfo =null;
		if(Validator.isEffective(stid)){
			storeInfo =new StoreInfo();
			final String resultJson = RemoteServer.getStoreDetail(app,stid, protime, distime, from);
			try {
				StoreInfoParser.parserForStoreDetail(app,resultJson,storeInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return storeInfo;
	}

	/**真假检测详情*/
	public AntifakeDetailInfo getAntifakeDetailInfo(final Context app,
			final String pkid) {
		AntifakeDetailInfo info = null;
		if(Validator.isEffective(pkid)){
			info = new AntifakeDetailInfo();
			final String resultJson = RemoteServer.getAntifakeDetail(app,pkid);
			try {
				AntifakeDetailInfo.parser(app,resultJson,info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	public FakeSheetAgent getFakeSheetAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof FakeSheetAgent)){
			ret=new FakeSheetAgent();
			agentMap.put(key, ret);
		}
		return (FakeSheetAgent)ret;
	}
	
	/**提交获取详情信息*/
	public String[] getFakeTab(final Context app, final String zdid) {
		// Returns {errno, notice, msg}. Both an empty zdid and a thrown request or parse give
		// "255".
		String[] result = new String[3];
		if(Validator.isEffective(zdid)){
			try{
				String resJson = RemoteServer.getFakeTabInfo(app,zdid);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");	
				result[1] = info.optString("notice");
				result[2] = info.optString("msg");
			}catch (Exception e) {
				e.printStackTrace();
				result[0] = "255";
			}
		}else{
			result[0] = "255";
		}
		return result;
	}

	
	/**字段检测信息详情*/
	public FakeDetailInfo getFakeDetail(final Context app, final String jdid) {
		FakeDetailInfo info = null;
		if(Validator.isEffective(jdid)){
			info = new FakeDetailInfo();
			final String resultJson = RemoteServer.getFakeDetailInfo(app,jdid);
			try {
				FakeDetailInfo.parser(app,resultJson,info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**店铺收藏夹*/
	public FavStoreSheetAgent getFavStoreSheetAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof FavStoreSheetAgent)){
			ret=new FavStoreSheetAgent();
			agentMap.put(key, ret);
		}
		return (FavStoreSheetAgent)ret;
	}

	public RecommendGoodsInfo getRecommendGoods(Context app) {
		RecommendGoodsInfo info = new RecommendGoodsInfo();
		final String resultJson = RemoteServer.getRecommendGoods(app);
		try {
			RecommendGoodsInfo.parser(app,resultJson,info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**消费记录*/
	public BillSheetAgent getBillSheetAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof BillSheetAgent)){
			ret=new BillSheetAgent();
			agentMap.put(key, ret);
		}
		return (BillSheetAgent)ret;
	}

	public LygOldListAgent getLygOldListAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof LygOldListAgent)){
			ret=new LygOldListAgent();
			agentMap.put(key, ret);
		}
		return (LygOldListAgent)ret;
	}

	public LygUserCenterAgent getLygUserCenterAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof LygUserCenterAgent)){
			ret=new LygUserCenterAgent();
			agentMap.put(key, ret);
		}
		return (LygUserCenterAgent)ret;
	}
	
	public ZdmListAgent getZdmListAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ZdmListAgent)){
			ret=new ZdmListAgent();
			agentMap.put(key, ret);
		}
		return (ZdmListAgent)ret;
	}
	
	public ZdmFavAgent getZdmFavAgent(String key){
		WccAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof ZdmFavAgent)){
			ret=new ZdmFavAgent();
			agentMap.put(key, ret);
		}
		return (ZdmFavAgent)ret;
	}
	
	// ====================================================
	// 比价相关
	// ====================================================
	public int getCompareListSize(){
		return compareList!=null ? compareList.size() : 0;
	}
	
	/**
	 * When the list already holds maxCompareListSize activities, the oldest is finished and
	 * removed before the new one is added. Example: with A, B, C, D kept, adding E finishes A and
	 * leaves B, C, D, E. A null activity still evicts the oldest when full but adds nothing.
	 */
	public void add4CompareList(Activity activity){
		if(isCompareListFull()){
			Activity firstActivity = getFirstItem4CompareList();
			firstActivity.finish();
			remove4CompareList(firstActivity);
		}
		if(activity!=null){
			compareList.add(activity);
		}
	}
	
	public void remove4CompareList(Activity activity){
		if(activity!=null){
			compareList.remove(activity);
		}
	}
	
	/**
	 * The oldest activity sits at index 0, since add4CompareList appends at the end.
	 */
	public Activity getFirstItem4CompareList(){
		return compareList!=null ? compareList.get(0) : null;
	}
	
	public void removeFirstItem4CompareList(){
		if(compareList!=null){
			compareList.remove(0);
		}
	}
	
	/**
	 * Full at maxCompareListSize (4) activities or more.
	 */
	public boolean isCompareListFull(){
		return compareList!=null && maxCompareListSize<=compareList.size();
	}
	
	/**
	 * Replaces any value already stored under the key; putResultMapData does the same for the
	 * result map.
	 */
	public void putPriceMapData(String key, final ComparePriceFragment.StaticData staticData){
		priceMap.put(key, staticData);
	}
	
	public ComparePriceFragment.StaticData getPriceMapData(String key){
		return priceMap.get(key);
	}
	
	public void putResultMapData(String key, final CommodityCompareResultActivity.StaticData staticData){
		resultMap.put(key, staticData);
	}
	
	public CommodityCompareResultActivity.StaticData getResultMapData(String key){
		return resultMap.get(key);
	}

	public String[] deleteBill(final Context app, String id) {
		// Returns {errno, msg, biid}: "255" for an ineffective id, "254" when the request or parse
		// throws. getVerifyPhoneMsg and getInvitationCodeMsg below use the same scheme with their
		// own fields.
		String[] result = new String[3];
		if(!Validator.isEffective(id)){
			result[0] ="255";
		}else{
			try {
				String resJson = RemoteServer.getDeleteBillInfo(app, id);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
				result[2] = info.optString("biid");
			} catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}

	/**扫描搜索结果详情页面*/
	public ScanSearchInfo getSearchResultAfterScan(final Context app,
			final String boxid) {
		ScanSearchInfo info = new ScanSearchInfo();
		final String resultJson = RemoteServer.getScanSearchResult(app,boxid);
		try {
			ScanSearchInfo.parser(app,resultJson,info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public FeedBackInfo getFeedBackInfo(final Context app) {
		FeedBackInfo info = new FeedBackInfo();
		final String resultJson = RemoteServer.getFeedBackInfo(app);
		try {
			FeedBackInfo.parser(app,resultJson,info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public LygOrderResult getLygOrderResult(Context app,String actid,String mobile) {
		LygOrderResult result = new LygOrderResult();
		final String resultJson = RemoteServer.getLygOrderResult(app,actid,mobile);
		try {
			LygOrderResult.parser(app,resultJson,result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String[] getVerifyPhoneMsg(Context app, String mobile) {
		String[] result = new String[2];
		if(!Validator.isEffective(mobile)){
			result[0] ="255";
		}else{
			try {
				String resJson = RemoteServer.getVerifyPhoneMsg(app, mobile);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}

	public String[] getInvitationCodeMsg(Context app, String actid) {
		String[] result = new String[3];
		if(!Validator.isEffective(actid)){
			result[0] ="255";
		}else{
			try {
				String resJson = RemoteServer.getInvitationCodeMsg(app, actid);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
				result[2] = info.optString("count");
			} catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}

	/**
	 * Returns {errno, content}. There is no input to check, so the only error code set here is
	 * "254" on an exception.
	 */
	public String[] getHowtogetMsg(Context app) {
		String[] result = new String[2];
		try {
			String resJson = RemoteServer.getHowtogetMsg(app);
			JSONObject info = JSONObject.parseObject(resJson);
			result[0] = info.optString("errno");
			result[1] = info.optString("content");
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "254";
		}
		return result;
	}

	public LygDetailInfo getLygDetailInfo(Context app, String actid,int type,String mid,String zdmcode) {
		String resultJson = null;
		// type 1 asks with actid and zdmcode, type 2 with actid and mid. Any other type passes a
		// null answer to the parser.
		if(type==1){
			resultJson = RemoteServer.getLygDetailInfo(app,actid,zdmcode);
		}
		if(type==2){
			resultJson = RemoteServer.getLygMyDetailInfo(app,actid,mid);
		}
		final LygDetailInfo detailInfo = new LygDetailInfo();
		try {
			LygDetailInfo.parser(app,resultJson,detailInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailInfo;
	}

	/**提交关注列表操作*/
	public String[] getFavOperateMsg(Context app, String op, String zcid) {
		String[] result = new String[2];
		// Only op "2" with an effective zcid reaches the server; everything else returns "255".
		if(!Validator.isEffective(zcid) || !"2".equals(op)){
			result[0] ="255";
		}else{
			try {
				String resJson = RemoteServer.getFavOperateMsg(app, op, zcid);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}


	public String[] getZdmWishOperateMsg(Context app, String op, String content,
			String zwid) {
		String[] result = new String[2];
		// op "1" needs effective content and op "2" an effective zwid. Any other op is sent as
		// given, with no check.
		if("1".equals(op) && !Validator.isEffective(content)){
			result[0] ="255";
		}else if("2".equals(op) && !Validator.isEffective(zwid)){
			result[0] ="255";
		}else{
			try {
				String resJson = RemoteServer.getZdmWishOperateMsg(app, op, content, zwid);
				JSONObject info = JSONObject.parseObject(resJson);
				result[0] = info.optString("errno");
				result[1] = info.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				result[0] = "254";
			}
		}
		return result;
	}

	/**追单：我想要列表*/
	public ZdmWantBuyInfo getWantBuyInfo(Context app) {
		ZdmWantBuyInfo wantBuyInfo = new ZdmWantBuyInfo();
		final String resultJson = RemoteServer.getWantBuyInfo(app);
		try {
			ZdmWantBuyInfo.parser(app,resultJson,wantBuyInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wantBuyInfo;
	}

	/**追单：推荐信息*/
	public ZdmRecommendInfo getRecommendInfo(Context app, String zwid) {
		ZdmRecommendInfo recommendInfo = new ZdmRecommendInfo();
		final String resultJson = RemoteServer.getRecommendInfo(app,zwid);
		try {
			ZdmRecommendInfo.parser(app,resultJson,recommendInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommendInfo;
	}

	/**获取感兴趣列表是否显示red dot信息*/
	public String[] getZdmReadShowMsg(Context app) {
		String[] result = new String[3];
		try {
			String resJson = RemoteServer.getZdmReadShowMsg(app);
			JSONObject info = JSONObject.parseObject(resJson);
			result[0] = info.optString("errno");
			result[1] = info.optString("newRecommend");//0|1
			result[2] = info.optString("msg");
			// Only on errno "0" is the red-dot flag stored, true exactly when newRecommend is "1".
			// Any other answer leaves the stored flag unchanged.
			if("0".equals(result[0])){//保存成功获取的信息在本地供使用
				WccConfigure.setZdmHasRedDot(app, "1".equals(result[1]));//0|1
			}
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "254";
		}
		return result;
	}

	/**提交已读redDot状态*/
	public String[] getZdmRedReadMsg(Context app,String time) {
		// Returns the same three fields as getZdmReadShowMsg but stores nothing locally.
		String[] result = new String[3];
		try {
			String resJson = RemoteServer.getZdmRedReadMsg(app,time);
			JSONObject info = JSONObject.parseObject(resJson);
			result[0] = info.optString("errno");
			result[1] = info.optString("newRecommend");
			result[2] = info.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "254";
		}
		return result;
	}

	/**获取追单详情*/
	public ZdmDetailInfo getZdmDetailInfo(Context app, String zcid) {
		ZdmDetailInfo detailInfo = new ZdmDetailInfo();
		final String resultJson = RemoteServer.getZdmDetailInfo(app,zcid);
		try {
			ZdmDetailInfo.parser(app,resultJson,detailInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailInfo;
	}

	/**获取主页信息*/
	public HomePageInfo getHomePageInfo(Context app) {
		String resultJson = RemoteServer.getHomePageInfo(app);
		// Same fallback as getTopicInfo under "HomePageInfo": a numeric answer is replaced by the
		// cached copy when effective. Any parsed answer is cached again, and a failed parse
		// returns null.
		if(Validator.IsNumber(resultJson)){
        	String[] caches = DataCacheSqliteHelper.getInstance(app).getData("HomePageInfo");	//请求失败时读取缓存
        	if(Validator.isEffective(caches[0])){
        		resultJson = caches[0];
        	}
		}
        HomePageInfo homePageInfo = new HomePageInfo();
        if(HomePageInfo.parser(app, resultJson, homePageInfo)){
        	DataCacheSqliteHelper sqliteHelper = DataCacheSqliteHelper.getInstance(context);
        	sqliteHelper.putData("HomePageInfo", resultJson);
        }else{
        	homePageInfo = null;
        }
		return homePageInfo;
	}
	
	/**
	 * Static, with no request: parses only the cached copy, passing null to the parser when none
	 * is effective. Returns null when that does not parse.
	 */
	public static HomePageInfo getCacheHomePageInfo(Context app){
		String resultJson = null;
		String[] caches = DataCacheSqliteHelper.getInstance(app).getData("HomePageInfo");
		if(Validator.isEffective(caches[0])){
    		resultJson = caches[0];
    	}
		HomePageInfo homePageInfo = new HomePageInfo();
		if(!HomePageInfo.parser(app, resultJson, homePageInfo)){
			homePageInfo = null;
		}
		return homePageInfo;
	}
	
	/**服务器通信，刮刮乐中奖信息*/
	public LygUserLuckyInfo getLygLuckyInfo(Context app) {
		String resultJson = RemoteServer.getLygLuckyInfo(app);
		LygUserLuckyInfo luckInfo = new LygUserLuckyInfo();
		// A failed parse returns null; the other Lyg readers below follow the same rule.
		if(!LygUserLuckyInfo.parser(app, resultJson, luckInfo)){
			luckInfo = null;
		}
		return luckInfo;
	}
	
	/**服务器通信，活动规则、物流配送信息*/
	public LygRulesInfo getLygRulesInfo(Context app,String actid) {
		String resultJson = RemoteServer.getLygRulesInfo(app,actid);
		LygRulesInfo rulesInfo = new LygRulesInfo();
		if(!LygRulesInfo.parser(app, resultJson, rulesInfo)){
			rulesInfo = null;
		}
		return rulesInfo;
	}

	/**品螺首页：正在热抢、即将开抢*/
	public LygListCommon getLygListCommon(Context app, int type) {
		String resultJson = null;
		// type 1 reads the current list, type 2 the coming list. Any other type passes a null
		// answer to the parser, which then decides the result.
		if(type == 1){
			resultJson = RemoteServer.getLygListNow(app);
		}
		if(type == 2){
			resultJson = RemoteServer.getLygListSoon(app);
		}
		LygListCommon listInfo = new LygListCommon();
		if(!LygListCommon.parser(app, resultJson, listInfo)){
			listInfo = null;
		}
		return listInfo;
		
	}
	
	/**品螺首页：辅助信息查询*/
	public LygWelfareInfo getLygWelfareInfo(Context app) {

		String resultJson = RemoteServer.getLygWelfareInfo(app);
		LygWelfareInfo welfareInfo = new LygWelfareInfo();
		if(!LygWelfareInfo.parser(app, resultJson, welfareInfo)){
			welfareInfo = null;
		}
		return welfareInfo;
	}
	
	/**
	 * 条码转换
	 * @param data
	 * @return 返回值[0]:转换后的值 [1]:转换参数
	 */
	public String[] getConvertData(String data){
		// Returns {converted string, parameter as a decimal string}, both of which getBarcodeInfo
		// sends. Null data gives {null, null}.
		String[] result = new String[2];
		if(data != null){
			final int b_en = DataConverter.getRandomOct();
			byte[] src = data.getBytes();
			int len = src.length;
			byte[] bytes = new byte[len+1];
			for (int i = 0; i < len; i++) {
				bytes[i] = src[i];
			}
			// The barcode bytes (platform default charset) are copied into an array one longer and
			// ended with a zero byte. That array, a random value from DataConverter.getRandomOct
			// and the total length go to WccBarcode.conv. Example: "123" gives 3 bytes plus the
			// zero, so length 4 is passed.
			bytes[len] = 0;
			result[0] = WccBarcode.getInstance(app).conv(bytes, b_en, len+1);
			result[1] = b_en +"";
		}
		return result;
	}
	

	/** The user info, coupons, history and landmarks last read, kept for the screens showing them. */
	private UserInfo curUserInfo;
	/**
	 * Each is replaced by its loading method and cleared by its free method, which also releases
	 * its contents.
	 */
	private CouponInfo userCouponInfo;
	private ListPageAble<?> historyInfo;
	private LandMarkInfo landMarkInfo;

	public UserInfo getCurUserInfo() {
		return curUserInfo;
	}

	public void freeUserInfo() {
		// Releases the kept user's contents before dropping the reference.
		if (curUserInfo != null) curUserInfo.Release();
		curUserInfo = null;
	}

	/** The activities kept with the current user are let go. */
	public void freeUserActiveInfo() {
		if (curUserInfo != null && curUserInfo.getActiveinfo() != null) {
			curUserInfo.getActiveinfo().Release();
			curUserInfo.setActiveinfo(null);
		}
	}

	public void freeHistoryInfo() {
		if (historyInfo != null) historyInfo.Release();
		historyInfo = null;
	}

	/** The coupons the user keeps: errno and the coupons of the answer's "items". */
	public CouponInfo getUserCouponInfo(String userId) {
		// Starts as "254", so a thrown request or parse leaves that mark. Otherwise errno and msg
		// come from the answer, the "items" array is parsed into coupons, and each coupon is
		// marked kept.
		CouponInfo info = new CouponInfo();
		info.setErrorType("254");
		try {
			JSONObject infos = JSONObject.parseObject(RemoteServer.getUserCoupons(app, userId));
			info.setErrorType(infos.optString("errno"));
			info.setMessage(infos.optString("msg"));
			List<CouponItemInfo> coupons = new ArrayList<CouponItemInfo>();
			JSONArray array = infos.optJSONArray("items");
			if (array != null) CouponInfoParser.parser(app, array.toString(), coupons, 1, true);
			for (CouponItemInfo coupon : coupons) coupon.setKept(true);
			info.setCoupons(coupons);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the kept coupons even after a failure, so getCurUserCouponInfo then returns the
		// "254" object.
		userCouponInfo = info;
		return info;
	}

	/** The user's coupons as getUserCouponInfo last read them, or null. */
	public CouponInfo getCurUserCouponInfo() {
		return userCouponInfo;
	}

	public void freeUserCouponInfo() {
		if (userCouponInfo != null && userCouponInfo.getCoupons() != null) {
			for (CouponItemInfo coupon : userCouponInfo.getCoupons()) coupon.Release();
		}
		userCouponInfo = null;
	}

	/** Tells the kept user info and coupons of what the user adds or drops on other screens. */
	public OnUserCenterDatasChangeListener getUserDataListener() {
		// Each call returns a new listener, but all of them change the same kept curUserInfo and
		// userCouponInfo, and each does nothing when its target is not loaded. A claim is only
		// ever removed, never added. Collections are added, or removed by pkid.
		return new OnUserCenterDatasChangeListener() {
			public void OnMyClaimUpdate(ProductInfo product, boolean isAdd) {
				if (curUserInfo != null && !isAdd) curUserInfo.RemoveClaimed(product.getPkid());
			}

			public void OnMyCollectUpdate(ProductInfo product, boolean isAdd) {
				if (curUserInfo == null) return;
				if (isAdd) curUserInfo.addCollection(product);
				else curUserInfo.RemoveCollection(product.getPkid());
			}

			public void OnMyCouponUpdate(CouponItemInfo coupon, boolean isAdd) {
				if (userCouponInfo == null || userCouponInfo.getCoupons() == null) return;
				// The coupon is removed first and, when added, put at the front, so a repeated add
				// moves it to the front instead of listing it twice; removal goes by the coupon's
				// equals.
				userCouponInfo.getCoupons().remove(coupon);
				if (isAdd) userCouponInfo.getCoupons().add(0, coupon);
			}

			public void OnMyFollowUpdate(MemberBaseInfo info, boolean isAdd) {
				if (curUserInfo == null) return;
				if (curUserInfo.getFollowinfo() == null) curUserInfo.setFollowinfo(new UserFollowInfo());
				UserFollowInfo follows = curUserInfo.getFollowinfo();
				if (follows.getFollows() == null) follows.setFollows(new ArrayList<MemberBaseInfo>());
				// Walks backwards so removing an index does not skip the entry after it. Every
				// follow with the same id, compared as strings through String.valueOf, is removed,
				// then an add puts the new one first. Example: follows [5, 7, 5] and adding 5
				// gives [5, 7].
				for (int i = follows.getSize() - 1; i >= 0; i--) {
					if (String.valueOf(info.getID()).equals(follows.getItem(i).getID())) follows.getFollows().remove(i);
				}
				if (isAdd) follows.getFollows().add(0, info);
			}
		};
	}

	public AgriProductSheetAgent getAgriProductSheetAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof AgriProductSheetAgent)) {
			ret = new AgriProductSheetAgent();
			agentMap.put(key, ret);
		}
		return (AgriProductSheetAgent) ret;
	}

	/** The nearby prices of the commodity, as a nearby price agent last read them; null when none did. */
	public NearbysInfo getCurCommodityNearbyInfo() {
		// Returns the data of the first nearby price agent holding data, in HashMap iteration
		// order, so with several such agents the one picked is not fixed.
		for (WccAgent agent : agentMap.values()) {
			if (agent instanceof NearbyPriceAgent && agent.getCurData() != null) return (NearbysInfo) agent.getCurData();
		}
		return null;
	}

	/** The commodity categories (main, sub and third), a tree of its own as getCommodityCategorys stored them (the halls release theirs). */
	public NewCategoryInfo getNewCategorys() {
		NewCategoryInfo info = new NewCategoryInfo("");
		// getCommodityCategorys runs first to make sure the tree is stored. A second database read
		// then gives a separate tree whose children move into the new info, leaving the kept
		// field's tree untouched.
		CategoryNode root = getCommodityCategorys() == null ? null : DataBaseHelper.getInstance(app).getCommodityCategorys();
		if (root != null) info.setChildren(root.getChildren());
		return info;
	}

	/** The membership cards kept for the user on this device. */
	public UserMembershipCard getUserMembershipCardFromDatabase(String userId) {
		UserMembershipCard cards = new UserMembershipCard();
		cards.setErrorType("0");
		cards.setMyMembershipCardItems(DataBaseHelper.getInstance(app).getMembershipCards(userId));
		// Error type "0" and a count equal to the list read from the database; no request is made.
		cards.setNum(cards.getMyMembershipCardItems().size());
		return cards;
	}

	/** The districts of the city and the landmarks of districtName, of the kind type. */
	public LandMarkInfo getLandMarkInfoByName(String cityId, String districtName, int type) {
		// Kept as landMarkInfo for freeLandMarkInfo, replacing the previous one.
		landMarkInfo = DataBaseHelper.getInstance(app).getLandMarkInfo(cityId, districtName, type);
		return landMarkInfo;
	}

	public void freeLandMarkInfo() {
		if (landMarkInfo != null) landMarkInfo.Clear();
		landMarkInfo = null;
	}

	// ---- vendors (merchants) and their coupons

	private VendorInfo vendorInfo;

	/** The vendor of a scanned code (wepc) or of its id (vsid), as the server describes it. */
	public VendorInfo getVendorInfo(String wepc, String vsid) {
		// A failed parse marks error type "1" rather than the "254" used elsewhere. The result
		// becomes vendorInfo either way.
		VendorInfo info = new VendorInfo();
		if (!VendorInfoParser.parser(app, RemoteServer.getVendorInfo(app, wepc, vsid), info)) info.setErrorType("1");
		vendorInfo = info;
		return info;
	}

	public VendorInfo getCurVendorInfo() {
		return vendorInfo;
	}

	public void freeVendorInfo() {
		if (vendorInfo != null) vendorInfo.Release();
		vendorInfo = null;
	}

	public CityCouponAgent getCityCouponAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof CityCouponAgent)) {
			ret = new CityCouponAgent();
			agentMap.put(key, ret);
		}
		return (CityCouponAgent) ret;
	}

	public WccDictionaryAgent getWccDictionaryAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof WccDictionaryAgent)) {
			ret = new WccDictionaryAgent();
			agentMap.put(key, ret);
		}
		return (WccDictionaryAgent) ret;
	}

	// ---- the loads of DataRequireRunnable (the requests sent as a WccMapCache)

	public MedicineSheetAgent getMedicineSheetAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof MedicineSheetAgent)) {
			ret = new MedicineSheetAgent();
			agentMap.put(key, ret);
		}
		return (MedicineSheetAgent) ret;
	}

	public RMBAgent getRMBAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof RMBAgent)) {
			ret = new RMBAgent();
			agentMap.put(key, ret);
		}
		return (RMBAgent) ret;
	}

	public ExposureAgent getExposureAgent(String key) {
		WccAgent ret = agentMap.get(key);
		if (ret == null || !(ret instanceof ExposureAgent)) {
			ret = new ExposureAgent();
			agentMap.put(key, ret);
		}
		return (ExposureAgent) ret;
	}

	/** The newest scans: those kept on the device when isLoadLocal, else the server's, kept for the next time. */
	public ScansInfo getNewScansInfo(Boolean isLoadLocal) {
		DataCacheSqliteHelper cache = DataCacheSqliteHelper.getInstance(app);
		// isLoadLocal true parses the cached "ScansInfo" value. False requests and caches the
		// answer only when it parses. A null isLoadLocal throws when unboxed.
		String json = isLoadLocal ? cache.getDataValue("ScansInfo") : RemoteServer.getNewScansInfo(app, null, null, null);
		ScanSheet sheet = new ScanSheet();
		ScansInfo scans = new ScansInfo();
		scans.setHasError(!ScansInfoParser.parser(app, json, sheet));
		if (!scans.hasError() && !isLoadLocal) cache.putData("ScansInfo", json);
		scans.setScans(sheet.getDatas());
		return scans;
	}

	/** The most scanned goods: those kept on the device when isLoadLocal, else the server's, kept for the next time. */
	public RanksInfo getRanksInfo(Boolean isLoadLocal) {
		DataCacheSqliteHelper cache = DataCacheSqliteHelper.getInstance(app);
		// Same local-or-server rule as getNewScansInfo under "RanksInfo", asking the server for
		// rank page "1".
		String json = isLoadLocal ? cache.getDataValue("RanksInfo") : RemoteServer.getScanRanks(app, null, "1");
		RanksInfo ranks = new RanksInfo();
		ranks.setHasError(!RanksInfoParser.parser(app, json, ranks));
		if (!ranks.hasError() && !isLoadLocal) cache.putData("RanksInfo", json);
		return ranks;
	}

	// The ranks, trends and newest scans are made anew for each request and kept by their screen,
	// not here: there is nothing of them to free.
	public void freeRanks() {
	}

	public void freeTrends() {
	}

	public void freeNewScans() {
	}

	public TrendsInfo getTrendsInfo() {
		TrendsInfo trends = new TrendsInfo();
		TrendsInfoParser.parser(app, RemoteServer.getTrendsInfo(app), trends);
		return trends;
	}

	/**
	 * Calls the five-argument form with action as _n and no color code; a null action throws when
	 * unboxed to int.
	 */
	public BarcodeInfo getBarcodeInfo(String barcode, String format, String pkid, Integer action) {
		return getBarcodeInfo(barcode, format, pkid, action, null);
	}

	public List<MallGroupInfo> getMalls(String cityId, String pkid) {
		return getMallsNew(cityId, pkid);
	}

	/** The goods, drug and anti-fake categories (getCategorySheet); null when none could be read. */
	public CategorySheet getCategorySheet() {
		return CategorySheet.parse(RemoteServer.getCategorySheet(app));
	}

	/** Fills the commodity with its details from the server (pictures at the scale of action); false when none came. */
	public Boolean getCommodityDetail(CommodityInfo commodity, Integer action) {
		// commodity must not be null, since its pkid is read to build the request.
		return CommodityInfoParser.parser3(app, RemoteServer.getCommodityDetail(app, commodity.getPkid(), null), action, commodity);
	}

	/** An exposed commodity by its exposure id; error type "254" when it could not be read. */
	public CommodityInfo getExposureInfo(String exposureId) {
		CommodityInfo info = new CommodityInfo();
		info.setPkid(exposureId);
		if (!CommodityInfoParser.parser3(app, RemoteServer.getExposureInfo(app, exposureId, null), 1, info)) info.setErrorType("254");
		return info;
	}

	public AgriMarketsSheet getAgriMarketlist() {
		AgriMarketsSheet sheet = new AgriMarketsSheet();
		// Null when the answer does not parse, rather than an empty sheet.
		return AgriMarketInfoParser.parser(RemoteServer.getAgriMarketlist(app), sheet) ? sheet : null;
	}

	/** The track of a parcel by its number, its check code and company name; error type "254" when it could not be read. */
	public ExpressInfo getExpressInfo(String expressCode, String format, String checkCode, String exName) {
		ExpressInfo express = new ExpressInfo();
		express.setExpressId(expressCode);
		express.setCheckCode(checkCode);
		express.setCompanyName(exName);
		if (!ExpressInfoParser.parser(app, RemoteServer.getExpressInfo(app, express, format), express)) express.setErrorType("254");
		return express;
	}

	/** The prices of the commodity in the stores near lat, lng. */
	public NearbysInfo getNearbysInfo(String barcode, String pkid, String lat, String lng) {
		NearbysInfo nearbys = new NearbysInfo();
		// Only pkid and the position are sent, and the parser is also given pkid.
		NearbysInfo.parser(app, RemoteServer.getNearbyPrices(app, pkid, lat, lng), nearbys, pkid);
		return nearbys;
	}

	/** The scratch card of the event for the barcode (getHoroscope's type 0). */
	public Horoscope getHoroscope(String eventName, String barcode) {
		return getHoroscope(0, eventName, barcode);
	}

	/** The user's activities newer (or, when older, older) than timeStamp, kept with the current user. */
	public UserActiveInfo getUserActiveInfo(String userId, String timeStamp, boolean older) {
		UserBehaviorSheet sheet = new UserBehaviorSheet();
		UserActiveInfo actives = new UserActiveInfo();
		// On a parsed answer the sheet's own error type is used, otherwise "254". The actives
		// replace those of curUserInfo when a user is kept.
		actives.setErrorType(UserBehaviorSheet.parserUserBehavior(app, RemoteServer.getUserActiveInfo(app, userId, timeStamp, older), sheet) ? sheet.getErrorType() : "254");
		actives.setActives(sheet.getDatas());
		if (curUserInfo != null) curUserInfo.setActiveinfo(actives);
		return actives;
	}

	/** The user with the counts of the goods claimed and collected (getUserInfo). */
	public UserInfo getUserClaimAndCollectInfo(String userId) {
		// Goes through getUserInfo, so it also replaces curUserInfo with the freshly read user.
		return getUserInfo(userId, null);
	}
}
