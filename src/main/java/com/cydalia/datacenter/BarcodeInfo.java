/*
 * Aggregates the result for one scanned barcode: messages, the commodity, several mall-group lists
 * with their titles, a lucky-draw event, exhibition, topic and appraisal data, and related
 * commodity items. Most members are plain accessors. The position-based getters and setters ignore
 * out-of-range positions and return null or -1 instead of throwing. In the other-city list,
 * entries of type "3" act as anchors: addCityMalls inserts new groups after them,
 * getCityMallByCityId returns them, and removeMallsByCityId keeps them while removing the other
 * groups of that city. Release releases the nested objects and lists it holds and nulls them.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.ExhibitionHall;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.Validator;

import java.util.List;

/**
 * 商品条码相关信息
 * 
 *
 */
public class BarcodeInfo {

	String ErrorType;//1表示IMEI
	String Message;//提示信息
    String Pkid;
	String Barcode;
	String Statement;//最一般描述
	String EarnPoints;//积分信息
	
	String FranchiserId;// 授权经销商信息
	CommodityInfo Commodity;//公司商品信息
	
	
	private List<MallGroupInfo> Malls;//授权/高价回收/注册资料_已审核/闪购/经销商分组信息
	private List<MallGroupInfo> bigAuthMalls; //大品牌授权经销商
	private List<MallGroupInfo> VipMalls;//查查特约
	private List<MallGroupInfo> OtherCityMalls;
	private List<MallGroupInfo> CustomMalls;//定制
	private List<MallGroupInfo> OnlineMalls;//网上的经销商
	private List<MallGroupInfo> LowestPriceMalls; //最底价
	
	String LowestPriceTitle;//文字
	String bigPriceTitle;// 大额回收模块标题
	PurchasAble franchiserPearl;//授权商珍珠
	private ExhibitionHall PearlsExhibition;//推荐展会
	ExposureInfo exposureInfo;
	TopicInfo topicInfo;//专题信息
	AuthenInfo mAuthenInfo;// 文图鉴定信息
	
	int defaultNum;//返回的展开项
	public int getDefaultNum() {
		return defaultNum;
	}

	public void setDefaultNum(int defaultNum) {
		this.defaultNum = defaultNum;
	}
	/**
	 * 高价回收中的添加珠宝UI显示
	 */
	RegistrationInfo registrationInfo;
	/** 位置码*/
	String souInScanValue;
	List<CommodityItem> mCommodityList;// 包含相关部件的商品列表
	/** 购物小贴士 */
	String tip;
	String noPriceTip;
	LuckyEventInfo luckyevent;// 抽奖活动信息

	public String getNoPriceTip() {
		return noPriceTip;
	}

	public void setNoPriceTip(String noPriceTip) {
		this.noPriceTip = noPriceTip;
	}
	public RegistrationInfo getRegistrationInfo() {
		return registrationInfo;
	}

	public void setRegistrationInfo(RegistrationInfo registrationInfo) {
		this.registrationInfo = registrationInfo;
	}

	public String getSouInScanValue() {
		return souInScanValue;
	}

	public void setSouInScanValue(String souInScanValue) {
		this.souInScanValue = souInScanValue;
	}
	/**
	 * @param tip the tip to set
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}
	/**
	 * @return the tip
	 */
	public String getTip() {
		return tip;
	}
	/**
	 * 设置该条码值
	 * 
	 */
	public void setBarcode(String barcode) {
		this.Barcode = barcode;
	}
	/**
	 * 获取该条码值
	 * @return 
	 */
	public String getBarcode(){
		return Barcode;
	}
	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getMessage() {
		return Message;
	}

	public String getStatement() {
		return Statement;
	}
	public void setStatement(String statement) {
		Statement = statement;
	}

	public String getEarnPoints() {
		return EarnPoints;
	}
	
	public void setEarnPoints(String earnPoints) {
		EarnPoints = earnPoints;
	}
	/**
	 * 判断是否是当前抽奖有效时间段
	 * 
	 */
	public boolean isLuckyTime(){
		// Having no event counts as being outside the lucky time.
		return luckyevent==null?false:luckyevent.isLuckyTime();
	}
	
	public String getLuckyEventName(){
		// Returns null when no event is set.
		return luckyevent==null?null:luckyevent.getEventName();
	}
	public boolean isExtraEventShowable(){
		return luckyevent==null?false:luckyevent.hasExtraEvent();
	}
	public void setLuckyEvent(LuckyEventInfo event){
		this.luckyevent=event;
	}
	public LuckyEventInfo getLuckyEvent(){
		return luckyevent;

	}

	public CommodityInfo getCommodity() {
		return Commodity;
	}

	public void setCommodity(CommodityInfo commodity) {
		Commodity = commodity;
	}

	public String getFranchiserId() {
		return FranchiserId;
	}

	public void setFranchiserId(String franchiserId) {
		FranchiserId = franchiserId;
	}

	public List<MallGroupInfo> getMalls() {
		return Malls;
	}

	public void setMalls(List<MallGroupInfo> malls) {
		Malls = malls;
	}
	public List<MallGroupInfo> getOtherCityMalls() {
		return OtherCityMalls;
	}

	public void setOtherCityMalls(List<MallGroupInfo> malls) {
		OtherCityMalls = malls;
	}

	public List<MallGroupInfo> getOnlineMalls() {
		return OnlineMalls;
	}

	public void setOnlineMalls(List<MallGroupInfo> malls) {
		OnlineMalls = malls;
	}
	
	public List<MallGroupInfo> getVipMalls() {
		return VipMalls;
	}

	public void setVipMalls(List<MallGroupInfo> vipMalls) {
		VipMalls = vipMalls;
	}
	public List<MallGroupInfo> getCustomMalls() {
		return CustomMalls;
	}

	public void setCustomMalls(List<MallGroupInfo> malls) {
		CustomMalls = malls;
	}
	
	public List<MallGroupInfo> getLowestPriceMalls() {
		return LowestPriceMalls;
	}

	public void setLowestPriceMalls(List<MallGroupInfo> lowestPriceMalls) {
		LowestPriceMalls = lowestPriceMalls;
	}
	
	public List<MallGroupInfo> getbigAuthMalls() {
		return bigAuthMalls;
	}

	public void setbigAuthMalls(List<MallGroupInfo> bigAuthMalls) {
		this.bigAuthMalls = bigAuthMalls;
	}

	
	public List<CommodityItem> getCommodityList() {
		return mCommodityList;
	}
	
	public void setCommodityList(List<CommodityItem> commodityList) {
		mCommodityList = commodityList;
	}
	
	
	public String getLowestPriceTitle() {
		return LowestPriceTitle;
	}
	public void setLowestPriceTitle(String lowestPriceTitle) {
		LowestPriceTitle = lowestPriceTitle;
	}
	
	
	public String getBigPriceTitle() {
        return bigPriceTitle;
    }

    public void setBigPriceTitle(String bigPriceTitle) {
        this.bigPriceTitle = bigPriceTitle;
    }
    
	/**
	 * 根据CityId删除
	 * @param CityId
	 * @return int
	 * 
	 */
	public int removeMallsByCityId(String CityId,int Clickpos){
		// Returns the click position adjusted for removed rows, or -1 when the list is empty or
		// CityId is null.
		int size=getSizeOfCityMalls();
		int Removepos=-1;
		int Counter=0;
		if(size>0&&CityId!=null){
			// Walking backward lets remove(i) run without shifting the indices still to be
			// visited. Removepos ends as the smallest removed index, and Counter as the number of
			// groups removed.
			for(int i=size-1;i>=0;i--){//从后向前遍历查找
				MallGroupInfo mallinfo=OtherCityMalls.get(i);
				if(CityId.equals(mallinfo.getCityId())){
					// 从本店外加图片已经加载的城市，需判定是真的外加城市，还是展开更多的城市，对于外加城市点击多个时，其他按钮不该关闭，对于展开更多的城市，它的type不管点击多少个，都不应该关闭type 为3其他城市.
					if (!"3".equals(mallinfo.getType())) {
						mallinfo.Release();
						OtherCityMalls.remove(i);
						Removepos=i;
						Counter++;
					}
				}

			}

			// Example: with [A type 3 city c1, B c1, C c1, D c2], CityId c1 and Clickpos 3,
			// indices 2 and 1 are removed, so Removepos is 1 and Counter is 2. Clickpos becomes 1,
			// which is D's new index. If nothing is removed, Removepos stays -1 and Counter 0, so
			// Clickpos is unchanged.
			if(Clickpos>Removepos){
				Clickpos=Clickpos-Counter;
			}
			return Clickpos;
		}
		return -1;
	}

	/**
	 * 添加外加城市的分组信息
	 * @param malls
	 */
	public void addCityMalls(List<MallGroupInfo> malls){
		// A null or empty list is ignored, and the first non-empty list is stored as the list
		// itself.
		if(malls!=null&&malls.size()>0){
			if(OtherCityMalls==null){
				OtherCityMalls=malls;
			} else {
				int size=getSizeOfCityMalls();
				// The city of the whole batch is taken from its first group. The batch is inserted
				// right after each type "3" entry of that city, and nothing is added if no such
				// anchor exists. size is fixed before the loop.
				String CityId=malls.get(0).getCityId();
				for (int i = 0; i < size; i++) {
					MallGroupInfo mallinfo = OtherCityMalls.get(i);
					if (CityId.equals(mallinfo.getCityId())) {
						// 从本店外加图片已经加载的城市，需判定是真的外加城市，还是展开更多的城市，对于外加城市点击多个时，其他按钮不该关闭，对于展开更多的城市，它的type不管点击多少个，都不应该关闭type 为3其他城市.
						if ("3".equals(mallinfo.getType())) {
							OtherCityMalls.addAll(i+1, malls);
						}
					}

				}

				
			}
		}
	}
	
	/**
	 * 通过判断OtherCityMalls列表中城市的CityId和传进来的参数相等，也即是否i存在已经加入的城市改变type 以此来关闭某个外加城市组.
	 * @param CityId
	 * @return MallGroupInfo
	 * 
	 */
	public MallGroupInfo getCityMallByCityId(String CityId){
		// Returns the first type "3" entry for the city, or null when there is none or CityId is
		// null.
		if (CityId != null) {
			int size = getSizeOfCityMalls();
			for (int i = 0; i < size; i++) {
				MallGroupInfo mallinfo = OtherCityMalls.get(i);
				if (CityId.equals(mallinfo.getCityId())) {
					// 从本店外加图片已经加载的城市，需判定是真的外加城市，还是展开更多的城市，对于外加城市点击多个时，其他按钮不该关闭，对于展开更多的城市，它的type不管点击多少个，都不应该关闭type 为3其他城市.
					if ("3".equals(mallinfo.getType())) {
						return mallinfo;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 获取授权经销商列表大小
	 * @return int
	 * 
	 */
	public int getSizeOfMalls(){
		// A null list counts as size 0.
		return Malls==null?0:Malls.size();
	}
	
	public int getSizeOfCityMalls(){
		return OtherCityMalls==null?0:OtherCityMalls.size();
	}
	
	/**
	 * 获取某一项的授权点信息
	 * @param pos
	 * @return MallGroupInfo
	 * 
	 */
	public MallGroupInfo getMall(int pos){
		// Valid positions run from 0 to size-1; with 3 groups, pos 3 or -1 returns null.
		if(Malls!=null&&pos>=0&&pos<Malls.size()){
			return Malls.get(pos);
		}
		return null;
	}
	
	public void setMall(int pos,MallGroupInfo info){
		// Out-of-range positions are ignored; the list never grows here.
		if(Malls!=null&&pos>=0&&pos<Malls.size()){
			Malls.set(pos,info);
		}
	}
	
	/**
	 * 设置定制商城信息
	 * @param pos
	 * @param info void
	 * 
	 */
	public void setCustomMall(int pos,MallGroupInfo info){
		if(CustomMalls!=null&&pos>=0&&pos<CustomMalls.size()){
			CustomMalls.set(pos,info);
		}
	}
	
	//定制已找到
	public int getMallPosById(String Id){
		// Ids that fail Validator.isEffective return -1 at once. Otherwise this returns the first
		// index whose id is equal, or -1 if none matches.
		if(Malls!=null&&Validator.isEffective(Id)){
			int size=Malls.size();
			for(int i=0;i<size;i++){
				String tmp=Malls.get(i).getId();
				if(Id.equals(tmp)){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 获取某一项的网上店铺信息
	 * @param pos
	 * @return MallGroupInfo
	 * 
	 */
	public MallGroupInfo getOnlineMall(int pos){
		if(OnlineMalls!=null&&pos>=0&&pos<OnlineMalls.size()){
			return OnlineMalls.get(pos);
		}
		return null;
	}
	
	public void setOnlineMall(int pos,MallGroupInfo info){
		if(OnlineMalls!=null&&pos>=0&&pos<OnlineMalls.size()){
			OnlineMalls.set(pos,info);
		}
	}
	
	/**
	 * 设置最低价格经销商信息
	 * @param pos
	 * @param info
	 * void
	 * 
	 */
	public void setLowestPriceMall(int pos,MallGroupInfo info){
		if(LowestPriceMalls!=null&&pos>=0&&pos<LowestPriceMalls.size()){
			LowestPriceMalls.set(pos,info);
		}
	}
	
	public void setBigAuthMall(int pos,MallGroupInfo info){
        if(bigAuthMalls!=null&&pos>=0&&pos<bigAuthMalls.size()){
            bigAuthMalls.set(pos,info);
        }
    }
	
	//定制已找到
	public int getOnlineMallPosById(String Id){
		// Same lookup as getMallPosById, over the online list.
		if(OnlineMalls!=null&&Validator.isEffective(Id)){
			int size=OnlineMalls.size();
			for(int i=0;i<size;i++){
				String tmp=OnlineMalls.get(i).getId();
				if(Id.equals(tmp)){
					return i;
				}
			}
		}
		return -1;
	}
	
	public MallGroupInfo getOtherCityMall(int pos){
		if(OtherCityMalls!=null&&pos>=0&&pos<OtherCityMalls.size()){
			return OtherCityMalls.get(pos);
		}
		return null;
	}
	
	public void setOtherCityMall(int pos,MallGroupInfo info){
		if(OtherCityMalls!=null&&pos>=0&&pos<OtherCityMalls.size()){
			OtherCityMalls.set(pos,info);
		}
	}
	
	public PurchasAble getFranchiserPearl() {
		return franchiserPearl;
	}

	public void setFranchiserPearl(PurchasAble pearl) {
		this.franchiserPearl = pearl;
	}
	
	public ExhibitionHall getPearlsExhibition() {
		return PearlsExhibition;
	}

	public void setPearlsExhibition(ExhibitionHall pearlsExhibition) {
		PearlsExhibition = pearlsExhibition;
	}
	
	public ExposureInfo getExposureInfo() {
		return exposureInfo;
	}

	public void setExposureInfo(ExposureInfo exposureInfo) {
		this.exposureInfo = exposureInfo;
	}

	public TopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	/**
	 * 定制
	 * 
	 */
	public List<StoreInfo> getCustomStores() {
		return null;
	}

	/**
	 * 设置文图鉴定信息
	 * 
	 */
	public void setAuthenInfo(AuthenInfo authenInfo) {
		mAuthenInfo = authenInfo;
	}
	
	/**
	 * 获取文图鉴定信息
	 * 
	 */
	public AuthenInfo getAuthenInfo(){
		return mAuthenInfo;
	}
	/**
	 * Each held object gets its own Release (release for AuthenInfo) before its reference is
	 * nulled. Afterwards the list getters return null and the size methods return 0.
	 */
	public void Release(){
		
		if(Commodity!=null){
			Commodity.Release();
			Commodity=null;
		}
		
		if(Malls!=null){
			// Items are released before clear() drops this object's references to them.
			for(MallGroupInfo mallinfo:Malls ){
				mallinfo.Release();
			}
			Malls.clear();
			Malls=null;
		}

		if(OtherCityMalls!=null){
			for(MallGroupInfo mallinfo:OtherCityMalls ){
				mallinfo.Release();
			}
			OtherCityMalls.clear();
			OtherCityMalls=null;
		}
		
		if(OnlineMalls!=null){
			for(MallGroupInfo mallinfo:OnlineMalls ){
				mallinfo.Release();
			}
			OnlineMalls.clear();
			OnlineMalls=null;
		}

		if(CustomMalls!=null){
			for(MallGroupInfo mallinfo:CustomMalls ){
				mallinfo.Release();
			}
			CustomMalls.clear();
			CustomMalls=null;
		}
		
		if(LowestPriceMalls!=null){
			for(MallGroupInfo mallinfo:LowestPriceMalls ){
				mallinfo.Release();
			}
			LowestPriceMalls.clear();
			LowestPriceMalls=null;
		}
		
		
		if(bigAuthMalls!=null){
            for(MallGroupInfo mallinfo:bigAuthMalls ){
                 mallinfo.Release();
            }
            bigAuthMalls.clear();
            bigAuthMalls=null;
        }
		
		if(PearlsExhibition!=null){
			PearlsExhibition.Release();
			PearlsExhibition=null;
		}

		if(franchiserPearl!=null){
			franchiserPearl.Release();
			franchiserPearl=null;
		}

		if(topicInfo!=null){
			topicInfo.Release();
			topicInfo=null;
		}
		if(exposureInfo!=null){
			exposureInfo.Release();
			exposureInfo=null;
		}
		if(luckyevent!=null){
			luckyevent.Release();
			luckyevent=null;
		}
		
		if (mAuthenInfo != null) {
			mAuthenInfo.release();
			mAuthenInfo = null;
		}

		if (mCommodityList != null) {
			for (CommodityItem commodityItem : mCommodityList) {
				commodityItem.Release();
			}
			mCommodityList.clear();
			mCommodityList = null;
		}
		
		if(VipMalls!=null){
		    for(MallGroupInfo mallinfo:VipMalls ){
                mallinfo.Release();
            }
		    VipMalls.clear();
		    VipMalls=null;
		}
	}

}
