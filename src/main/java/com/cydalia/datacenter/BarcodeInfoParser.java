/*
 * Parses a server reply for a scanned barcode into the caller's BarcodeInfo and its CommodityInfo,
 * creating the CommodityInfo if it is absent. Some keys also write app configuration or push ads
 * into AdvertisementManager. The errno value chooses the path: "200" and "255" return false early,
 * "5" (business card) and "6" (candidate list) return true once parsed, and every other value, or
 * a failed "5"/"6" parse, goes through the full commodity parse. The full parse returns true on
 * completion, and forces errno to "0" when any price entries were collected.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.WccApplication;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码返回信息解析
 */
public class BarcodeInfoParser {

	private static final String TAG = "BarcodeInfoParser";

	/**
	 * Returns false without changes when strJson is null or empty or barcodeInfo is null.
	 * Otherwise it returns false on any exception, and fields already set on barcodeInfo before
	 * the failure stay set.
	 */
	public static boolean parserNew(Context app, String strJson, String CityId, BarcodeInfo barcodeInfo) {
		if( strJson == null || "".equals(strJson) || barcodeInfo==null ) return false ;
		try {
			CommodityInfo comInfo  = barcodeInfo.getCommodity();
			if( comInfo == null ){
				comInfo = new CommodityInfo();
				barcodeInfo.setCommodity(comInfo);
			}
			JSONObject jsonObj = JSONObject.parseObject(strJson);
			
			
			// The raw errno is kept as given. It drives the branches below and may later be
			// overwritten with "254" or "0".
			barcodeInfo.setErrorType( jsonObj.optString("errno") );
			barcodeInfo.setMessage(jsonObj.optString("msg"));
			if( jsonObj.has("souinscan") ) barcodeInfo.setSouInScanValue(jsonObj.optString("souinscan","1"));
			if( jsonObj.has("pricedefnum") ){
				barcodeInfo.setDefaultNum(jsonObj.optInt("pricedefnum"));
			}
			// allhistory is written on every call, so a reply without the key resets the stored
			// value to "0" instead of keeping the last one.
			if( jsonObj.has("allhistory") ){
				WccConfigure.setAllHistoryValue(app,jsonObj.optString("allhistory","0"));
			}else{
				WccConfigure.setAllHistoryValue(app,"0");
			}
			//服务器返回用户被剔除
			if( "0".equals(jsonObj.optString("login")) ){
				WccConfigure.setUserLoginOut(app);
			}
			// For "200", errno becomes "254" and a RequireData message for data type 207 is posted
			// to the application handler. The call then returns false with no goods parsed.
			if( "200".equals(barcodeInfo.getErrorType())){		
				barcodeInfo.setErrorType("254");	
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("MapKey","@token207");
				mapArgs.put("DataType",207);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,mapArgs);
				return false;		
			}else if( "255".equals(barcodeInfo.getErrorType())){
				return false;			
			}else if( "5".equals(barcodeInfo.getErrorType())){ //名片
				try {
					// All four card fields use getString, so any failure here drops to the catch
					// and the reply is parsed as ordinary goods.
					ContactInfo info = new ContactInfo();
					JSONObject cardJson = jsonObj.getJSONObject("businesscard");
					info.setName(cardJson.getString("name")); //姓名
					info.addOrg(cardJson.getString("company")); //公司
					info.addPhone(cardJson.getString("phone")); //电话
					info.addEmail(cardJson.getString("email")); //Email
					String other ="";
					try{
						// Each "info" entry is appended with a trailing ";", so ["a","b"] adds
						// "a;b;" after the contact text. A missing array leaves the suffix empty.
						JSONArray array = cardJson.getJSONArray("info");
						int n = array.length();
						for( int i=0;i<n;i++ ){
							other=other + array.getString(i) +";";
						}
					}catch( Exception e ){}
					barcodeInfo.setBarcode(info.toString()+ other);
					return true;
				}catch (Exception e) {}
				// 名片解析失败时继续按普通商品解析
			}else if ("6".equals(barcodeInfo.getErrorType())){
				// Returns true only when "commodities" is a non-empty array. Null entries are
				// skipped, and an image failure still keeps the item. An absent or empty array
				// falls through to the full parse.
				try {
					barcodeInfo.setTip(jsonObj.optString("tip"));
					JSONArray commods = jsonObj.optJSONArray("commodities");
					if( commods!=null ){
						int size = commods.size();
						if( size>0 ){
							List<CommodityItem> cs = new ArrayList<CommodityItem>() ;
							for( int i=0;i<size;i++ ){
								JSONObject JsonO = commods.optJSONObject(i);
								if( JsonO!=null ){
									CommodityItem commodityItem = new CommodityItem();
									commodityItem.setPkid(JsonO.optString("pkid"));
									commodityItem.setName(JsonO.optString("name"));
									commodityItem.setProducer(JsonO.optString("factory"));
									try{
										List<String> Urls = new ArrayList<String>();
										ImageUrlParser.parser(JsonO.optJSONObject("img"), Urls);
										commodityItem.setImageUrl(Urls,1,true);
									}catch( Exception e ){}
									cs.add(commodityItem);
								}
							}
							barcodeInfo.setCommodityList(cs);
							return true ;
						}
					}
				}catch( Exception e ){}
			}		
			// Every step from here to the end shares one catch, so a throw in any section skips
			// all later sections.
			try {
				if (jsonObj.has("advs_up")) {			
					JSONArray array = jsonObj.optJSONArray("advs_up");
					MediaSheetInfo Advs = new MediaSheetInfo();
					Advs.setType(AdvertisementManager.AdvType.CompareResultTop);					
					// The ad sheet is registered only when parserArray reports success. The mid
					// slot calls the overload without the extra number.
					if( AdvertisementInfoParser.parserArray(app,array, Advs,53) ){
						AdvertisementManager.getInstance(app).addAdvertises(Advs);
					}		
				}
				
				if (jsonObj.has("advs")) {
					JSONArray array = jsonObj.optJSONArray("advs");
					MediaSheetInfo Advs = new MediaSheetInfo();
					Advs.setType(AdvertisementManager.AdvType.CompareResultBottom);
					if( AdvertisementInfoParser.parserArray(app,array, Advs,56) ){
						AdvertisementManager.getInstance(app).addAdvertises(Advs);
					}
				}
								
				if ( jsonObj.has("advs_mid") ) {
					JSONArray array = jsonObj.optJSONArray("advs_mid");
					MediaSheetInfo Advs = new MediaSheetInfo();
					Advs.setType(AdvertisementManager.AdvType.CompareResultMid);
					if( AdvertisementInfoParser.parserArray(app,array, Advs) ){
						AdvertisementManager.getInstance(app).addAdvertises(Advs);
					}	
				}				
				if (jsonObj.has("event")) {
					try {
						// The event object is attached before it is filled, so a failure inside
						// leaves a partly filled event. The local catch lets the rest of the parse
						// continue.
						LuckyEventInfo lucky = new LuckyEventInfo();
						barcodeInfo.setLuckyEvent(lucky);
						JSONObject obj = jsonObj.getJSONObject("event");
						if (obj.has("com"))
							lucky.setEventName(obj.getString("com"));
						lucky.setHasExtraEvent("1".equals(obj.optString("isshow")));
						if (obj.has("win")) {
							JSONObject winJBS = obj.getJSONObject("win");
							lucky.setLuckyTime(winJBS.optString("is_win"));
							lucky.setLuckyMessage(winJBS.optString("message"));
							lucky.setLuckyKey(winJBS.optString("key"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				barcodeInfo.setEarnPoints(jsonObj.optString("add_point"));
				barcodeInfo.setFranchiserId(jsonObj.optString("zmid"));
				barcodeInfo.setPkid(jsonObj.optString("pkid"));
				
				// The barcode comes from barcodeInfo, not from the reply, and the pkid was stored
				// on barcodeInfo just above.
				comInfo.setBarcode(barcodeInfo.getBarcode());
				comInfo.setPkid(barcodeInfo.getPkid());
				comInfo.setName(jsonObj.optString("name"));
				comInfo.setScoreIndex(jsonObj.optString("score"));
				if (jsonObj.has("fans")) comInfo.setFollowNums(jsonObj.optString("fans"));
				if (jsonObj.has("comnum")) comInfo.setCommentsNum(jsonObj.optString("comnum"));
				if( jsonObj.has("ranking") ) comInfo.setPriceLevel(jsonObj.optInt("ranking"));	
				// A "qualified" value of "0" marks the goods as uncertificated; any other value
				// marks them certificated.
				if( jsonObj.has("qualified")) comInfo.setIsUnCertificated("0".equals(jsonObj.optString("qualified")));
				if( jsonObj.has("place")) comInfo.setMadePlace(jsonObj.optString("place"));
				
				try{					
					List<String> Urls = new ArrayList<String>();
					// getJSONObject is used so a missing "img" ends up in the empty catch and
					// leaves the image unset.
					ImageUrlParser.parser(jsonObj.getJSONObject("img"), Urls);
					comInfo.setImageUrl(Urls,1,true);
				}catch( Exception e ){}
									
				JSONObject franchiserObj = jsonObj.optJSONObject("ds_price");
				if(franchiserObj != null){
					
					PurchasAble pearl = new PurchasAble();
					pearl.setImageUrl(franchiserObj.optString("img"),true);
					pearl.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
					pearl.setPearlId3(franchiserObj.optString("zitid"));
					// The franchiser item carries this scan's pkid as its second id.
					pearl.setPearlId2(barcodeInfo.getPkid());
					pearl.setLowerPrice(franchiserObj.optString("price"));
					pearl.setDescrip(franchiserObj.optString("subtext"));
					pearl.setBrandName(franchiserObj.optString("name"));
					pearl.setCurrencySymbolById(franchiserObj.optString("currency"));
					barcodeInfo.setFranchiserPearl(pearl);
				}
				if (jsonObj.has("news")) {
					JSONObject newsObj = jsonObj.optJSONObject("news");
					if(newsObj != null){
						// Type "1" yields a topic and "2" an exposure. Any other type, including a
						// missing one, yields a registration entry.
						if("1".equals(newsObj.optString("type"))){
							TopicInfo topic = new TopicInfo();
							topic.setTitle(newsObj.optString("title"));
							topic.setTopicId(newsObj.optString("id"));
							barcodeInfo.setTopicInfo(topic);
						}else if("2".equals(newsObj.optString("type"))){
							ExposureInfo exposure = new ExposureInfo();
							exposure.setName(newsObj.optString("title"));
							exposure.setExposureId(newsObj.optString("id"));
							barcodeInfo.setExposureInfo(exposure);
						}else{
							RegistrationInfo regisInfo = new RegistrationInfo();
							regisInfo.setTitle(newsObj.optString("title"));
							regisInfo.setId(newsObj.optString("id"));
							barcodeInfo.setRegistrationInfo(regisInfo);
						}
					}
				}
				
				// The selected city from configuration is passed to every mall-list parser below.
				String cityId = WccConfigure.getSelectedCityId(app);
				if( jsonObj.has("fav_price") ){
					List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserMalls(jsonObj.optJSONArray("fav_price"), malls,cityId);
					barcodeInfo.setCustomMalls(malls);
				}
				if( jsonObj.has("vip_price")){
					List<MallGroupInfo> vipMalls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserMalls(jsonObj.optJSONArray("vip_price"), vipMalls,cityId);
					barcodeInfo.setVipMalls(vipMalls);
				}
				if (jsonObj.has("ps_price")) {
					List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserMalls(jsonObj.optJSONArray("ps_price"), malls,cityId);
					barcodeInfo.setMalls(malls);
				}
				
				if( jsonObj.has("ol_price")){
					List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserForOnlineMalls(jsonObj.optJSONArray("ol_price"),malls,cityId);
					barcodeInfo.setOnlineMalls(malls);
				}
				JSONObject lowestPriceObj = jsonObj.optJSONObject("sp_price");
				if(lowestPriceObj != null){
					if(lowestPriceObj.has("title"))
						barcodeInfo.setLowestPriceTitle(lowestPriceObj.optString("title"));
					List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserMalls(lowestPriceObj.optJSONArray("prices"), malls,cityId);
					barcodeInfo.setLowestPriceMalls(malls);
				}
              
				// 统计价格条目总数
				int totalMallsize = 0;
				// When ps_price was parsed, malls is that same list, so the inserts below change
				// it in place. Otherwise it is a new list that is attached only at the null check
				// further down.
				List<MallGroupInfo> malls = barcodeInfo.getMalls();
                if( malls==null ) malls = new ArrayList<MallGroupInfo>();
				totalMallsize+=malls.size();
				
				List<MallGroupInfo> onlineMalls = barcodeInfo.getOnlineMalls();
				if( onlineMalls!=null ) totalMallsize+=onlineMalls.size();					
				// The average price is used only when there are no local or online entries and its
				// price parses above zero. Example: no ps or ol entries and avg price "12.5" gives
				// an entry of type "255" at index 0, and the total becomes 1.
				if( totalMallsize<=0 ){
					JSONObject avgpriceObj = jsonObj.optJSONObject("avg_price");
					if(avgpriceObj != null){
						MallGroupInfo mall = new MallGroupInfo();
						if( Validator.isEffective(avgpriceObj.optString("name")) ){
							mall.setName(avgpriceObj.optString("name"));
						}else{
							mall.setName("均价");
						}
						mall.setCurrencySymbolById(avgpriceObj.optString("currency"));
						if( DataConverter.parseDouble(avgpriceObj.optString("price"))>0 ){
							mall.setPrice(avgpriceObj.optString("price"));
							mall.setType("255");
							malls.add(0, mall);
							totalMallsize++;
						}
					}
				}								
				// The reference price is checked whether or not an average was added, and it is
				// inserted at index 0. With both present the list starts [ref "254", avg "255",
				// ...].
				if( jsonObj.has("ref_price")){
					JSONObject refpriceObj = jsonObj.optJSONObject("ref_price");
					if( refpriceObj!=null ){
						MallGroupInfo mall = new MallGroupInfo();
						mall.setName(refpriceObj.optString("name"));
						mall.setCurrencySymbolById(refpriceObj.optString("currency"));
						if( DataConverter.parseDouble(refpriceObj.optString("price"))>0 ){
							mall.setPrice(refpriceObj.optString("price"));
							mall.setType("254");
							malls.add(0, mall);
							totalMallsize++;
						}
					}
				}
				
				// A list built here is attached only if barcodeInfo had none and it gained at
				// least one entry.
				if( barcodeInfo.getMalls()==null && malls.size()>0 ) barcodeInfo.setMalls(malls);
				try {
					if( jsonObj.has("other_price") ){
						List<MallGroupInfo> cityMalls  = new ArrayList<MallGroupInfo>();
						JSONArray CityPriceArray = jsonObj.getJSONArray("other_price");
						// Each city becomes a type "3" entry whose price is a range, e.g. min 3
						// and max 5 give "3～5". A missing city_id, city_name or currency throws,
						// which skips the errno reset below.
						for( int i=0;i<CityPriceArray.length();i++ ){
							MallGroupInfo mall = new MallGroupInfo();
							JSONObject PriceItem = CityPriceArray.getJSONObject(i);	
							mall.setType("3");
							mall.setCityId(PriceItem.getString("city_id"));
							mall.setName(PriceItem.getString("city_name"));
							mall.setCurrencySymbolById(PriceItem.getString("currency"));
							mall.setPrice(PriceItem.optString("min_price")+"～"+PriceItem.optString("max_price"));
							cityMalls.add(mall);
						}
						barcodeInfo.setOtherCityMalls(cityMalls);
					}
					// The count uses whatever other-city list barcodeInfo holds, including one set
					// before this call.
					List<MallGroupInfo> cityMalls = barcodeInfo.getOtherCityMalls();
					if( cityMalls!=null ) totalMallsize+=cityMalls.size();
					// Any price entry overrides the server errno with "0".
					if( totalMallsize > 0) 
					barcodeInfo.setErrorType("0");
				} catch (Exception e) {
				}
				barcodeInfo.setStatement(jsonObj.optString("tip"));
                				
				if( jsonObj.has("nopricetip") ){
					barcodeInfo.setNoPriceTip(jsonObj.optString("nopricetip"));
				}
				
				JSONObject campsObj = jsonObj.optJSONObject("votes");
				if( campsObj != null ) {
					comInfo.setCheapCampsNums(campsObj.optString("cheap"));
					comInfo.setExpensiveCampsNums(campsObj.optString("expensive"));
					comInfo.setNormalCampsNums(campsObj.optString("exact"));
				}
				
				// The inspection report pictures, which QualityReportActivity shows for the scanned goods.
				JSONArray qsreport = jsonObj.optJSONArray("qsreport");
				if (qsreport != null) {
					List<ImageAble> reports = new ArrayList<ImageAble>();
					for (int i = 0; i < qsreport.size(); i++) {
						ImageAble report = new ImageAble();
						report.setImageUrl(qsreport.optString(i), 0, true);
						reports.add(report);
					}
					comInfo.setInspectReportPics(reports);
				}
				///--大图 / 360度展示页
				JSONArray bigPicsArray = jsonObj.optJSONArray("big_imgs");
				// An empty array sets nothing. When "big_imgs" is not an array, it is read as a
				// string and kept only if it is a valid URL ending in ".html".
				if( bigPicsArray!=null ){
					if( bigPicsArray.size()>0 ){
						List<ImageAble> pics = new ArrayList<ImageAble>();
						for( int i=0,size = bigPicsArray.size();i<size;i++ ){
							ImageAble pic = new ImageAble();
							pic.setImageUrl(bigPicsArray.optString(i),0,true);
							pics.add(pic);
						}
						comInfo.setBigPics(pics);
					}
				}else{
					String webUrl = jsonObj.optString("big_imgs");
					if( Validator.isEffective(webUrl) ){
						if( Validator.IsUrl2(webUrl) && webUrl.endsWith(".html")  ){
							comInfo.setRotate360WebUrl(webUrl);
						}
					}
				}
				
				//---认证比价信息
				AuthenInfo authenInfo = null;
				if( jsonObj.has("auth") ){
					authenInfo = new AuthenInfo();
					JSONObject authObj = jsonObj.optJSONObject("auth");
					authenInfo.setType(authObj.optString("type"));
					authenInfo.setName(authObj.optString("trade"));
					authenInfo.setDescription(authObj.optString("remark"));
					authenInfo.setClickUrl(authObj.optString("jumpurl"));
				}				
				if( jsonObj.has("license")){
					// License data goes onto the same object as "auth" when both keys are present.
					if( authenInfo==null ) authenInfo = new AuthenInfo();
					JSONObject licenseObj = jsonObj.optJSONObject("license");
					authenInfo.setCertificateTitle(licenseObj.optString("title"));
					JSONArray picArray = licenseObj.optJSONArray("pic");
					int size = picArray.size();
					if( size>0 ){
						List<MediaInfo> mCertificates = new ArrayList<MediaInfo>();
						for( int i=0;i<size;i++ ){
							MediaInfo picInfo = new MediaInfo();
							JSONObject picObj = picArray.optJSONObject(i);
							picInfo.setImageUrl(picObj.optString("url"), 0,true);
							picInfo.setDescription(picObj.optString("detail"));
							mCertificates.add(picInfo);
						}
						authenInfo.setCertificates(mCertificates);
					}
				}
				barcodeInfo.setAuthenInfo(authenInfo);
				
				// Handled like sp_price, but stored as the big authenticated mall list.
				JSONObject bigPriceObj = jsonObj.optJSONObject("big_price");
				if(bigPriceObj != null){
					if(bigPriceObj.has("title"))
						barcodeInfo.setBigPriceTitle(bigPriceObj.optString("title"));
					List<MallGroupInfo> bigMalls = new ArrayList<MallGroupInfo>();
					MallGroupInfo.parserMalls(bigPriceObj.optJSONArray("prices"), bigMalls,cityId);
					barcodeInfo.setbigAuthMalls(bigMalls);
				}
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
	}

}
