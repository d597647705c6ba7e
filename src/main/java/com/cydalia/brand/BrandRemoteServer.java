/*
 * Builds GET URLs on WccConstant.WCC_URL for promotion, poster, shopping, city, landmark, category
 * and follow endpoints, sends them, and returns the server's raw response text. Each query string
 * is concatenated from key=value pieces joined with And, usually the device id, a fixed client
 * version, a city id, the screen width and a page number. The lookup methods call
 * WccHttpClient.doRequest first and resend the identical URL with doOuterRequest when the reply
 * equals "1024". The two commit methods call doOuterRequest directly and reduce the JSON reply to
 * an errno and msg pair. All methods are static and keep no state between calls.
 */
package com.cydalia.brand;

import android.content.Context;
import android.location.Location;

import com.cydalia.datacenter.WccConfigure;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccHttpClient;

public class BrandRemoteServer {

	private static final String TAG = "BrandRemoteServer";
	
	/**
	 * Separator placed between every pair of query parameters.
	 */
	private static final String And = "&";
	
	/**
	 * Picks the endpoint from dataType parsed as an int. 2 lists all promotions, with optional
	 * landmark or area, category and brand filters. 3 lists nearby promotions by distance and sort
	 * order. 4 lists posters and 5 lists shopping recommendations. Any other result gets the
	 * city's recommendations. Only the free-text values (landmark, area, category, brand) are
	 * URL-encoded; distance, sort_type, page_num and stid are appended as given.
	 */
	public static String getExhibitionInfo(Context ctx, String dataType, String selectedArea, String selectedLandmark, String brand_cate, String distance, String sort_type, String page_num, String brand, String stid) {
		
		// sk_ctid comes from BrandConfigure, while city_id in commParams comes from WccConfigure,
		// so the two values can differ.
		String cityParam = "sk_ctid=" + BrandConfigure.getSelectedCityId(ctx);
		String commParams = "udid="+HardWare.getDeviceId(ctx) 
		                          + "&v="+DataConverter.urlEncode("5.9.0")
		                          + "&city_id="+WccConfigure.getSelectedCityId(ctx); 
		String myhres = "hres=" + HardWare.getScreenWidth(ctx);
		String mypage = "page=" + page_num;
		String urlSubfix = "";
		int int_data_type = DataConverter.parseInt(dataType);
		
		switch(int_data_type) {
		case 2:
			urlSubfix = WccConstant.WCC_URL + "/skpromotion/all" + "?" + cityParam + And + commParams + And + myhres + And + mypage;

			// A landmark takes precedence over an area: when both are set, only bcname is sent.
			if(selectedLandmark != null) {
				String myLandMark = "bcname="+DataConverter.urlEncode(selectedLandmark);
				urlSubfix += And + myLandMark;
			} else if(selectedArea != null) {
				String myArea = "area="+DataConverter.urlEncode(selectedArea);
				urlSubfix += And + myArea;
			}
			
			if(brand_cate != null) {
				String myBrandCate = "type=" + DataConverter.urlEncode(brand_cate);
				urlSubfix += And + myBrandCate;
			}
			
			if(brand != null) {
				urlSubfix += And + "brand=" + DataConverter.urlEncode(brand);
			}
			break;
		case 3:
			// Example: distance "20", sort_type "1" and page "1" give
			// .../skpromotion/around?udid=..&v=..&city_id=..&hres=..&page=1&dist=20&order=1,
			// followed by type, then lat and lng or sk_ctid.
			String mydistance = "dist=" + distance;
			String sortType = "order=" + sort_type;
			urlSubfix = WccConstant.WCC_URL + "/skpromotion/around" + "?" + commParams + And + myhres + And + mypage + And + mydistance + And + sortType;

			if(brand_cate != null) {
				String myBrandCate = "type=" + DataConverter.urlEncode(brand_cate);
				urlSubfix += And + myBrandCate;
			}

			// With a known location the query carries lat and lng; without one it falls back to
			// sk_ctid, so the server still receives a city.
			Location mLoc = HardWare.getInstance(ctx).getCurLocation();
			if(mLoc != null) {
				String lat = "lat=" + mLoc.getLatitude();
				String lng = "lng=" + mLoc.getLongitude();
				urlSubfix += And + lat + And + lng;
			}
			else urlSubfix += And + cityParam;
			break;
		case 5:
			urlSubfix = WccConstant.WCC_URL + "/dgshopping/rec" + "?" + commParams + And + myhres + And + mypage;
			if(stid != null) {
				String mystid = "stid=" + stid;
				urlSubfix += And + mystid;
			}
			break;
		case 4:
			urlSubfix = WccConstant.WCC_URL + "/poster/rec" + "?" + commParams + And + myhres + And + mypage;

			if(brand != null) {
				urlSubfix += And + "search_name=" + DataConverter.urlEncode(brand);
			}
			break;
		default:
			urlSubfix = WccConstant.WCC_URL + "/skpromotion/rec" + "?" + cityParam + And + commParams + And + myhres + And + mypage;
			break;
		}
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		
		// 返回1024时改用外部请求重试
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}
		
		return resultStr;
	}
	
	/**
	 * clid1 is always sent. clid2 and clid3 are appended only when Validator.isEffective accepts
	 * them and they are not "-1". Example: clid1 "7", clid2 "-1" and clid3 "9" give
	 * clid1=7&clid3=9.
	 */
	public static String getPearls(Context ctx,String stid,String clid1Id,String clid2Id,String clid3Id,String page_num){
		String commParams = "v="+ DataConverter.urlEncode("5.9.0")
		                  +"&udid="+HardWare.getDeviceId(ctx)
		                  +"&city_id="+WccConfigure.getSelectedCityId(ctx); 
		
		String myhres = "hres=" + HardWare.getScreenWidth(ctx);
		String myClid = "clid1=" + clid1Id;
		
		if(Validator.isEffective(clid2Id)&&!"-1".equals(clid2Id)){
			myClid += And + "clid2=" + clid2Id;
		}
		
		if(Validator.isEffective(clid3Id)&&!"-1".equals(clid3Id)){
			myClid += And + "clid3=" + clid3Id;
		}
		
		String mypage = "page=" + page_num;
		String mystid = "stid="+stid;
		
		String urlSubfix = WccConstant.WCC_URL + "/dgshopping/allforcat" + "?" + commParams + And+ myhres + And + myClid + And + mypage + And+ mystid;
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}
		return resultStr;
	}
	/**
	 * The URL is first built for /dgshopping/similars and is replaced when type parses to 3. That
	 * switches to /newposter/similars and renames the parameters: id goes out as pkid and stid as
	 * brid, instead of bprid and stid.
	 */
	public static String getPearls(Context ctx,String type,String stid,String id,String page_num){
		String commParams = "v="+ DataConverter.urlEncode("5.9.0")
        +"&udid="+HardWare.getDeviceId(ctx)
        +"&city_id="+WccConfigure.getSelectedCityId(ctx); 

		String mypage = "page=" + page_num;
		String myPrid = "bprid="+id+And+"stid="+stid;

		String urlSubfix = WccConstant.WCC_URL + "/dgshopping/similars" + "?" + commParams + And +"hres=" + HardWare.getScreenWidth(ctx) + And+ mypage+And+myPrid;
		if(3==DataConverter.parseInt(type)){
			myPrid = "pkid="+id+And+"brid="+stid;
			urlSubfix =WccConstant.WCC_URL+"/newposter/similars"+"?"+commParams+And+"hres="+HardWare.getScreenWidth(ctx)+And+mypage+And+myPrid;
		}
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}
	
	public static String getPearlsBySearchKey(Context ctx,String type,String stid,String searchKey,String page_num){

		String commParams = "v="+ DataConverter.urlEncode("5.9.0")
        +"&udid="+HardWare.getDeviceId(ctx)
        +"&city_id="+WccConfigure.getSelectedCityId(ctx); 

		// Only searchKey is encoded; stid is appended as given.
		String myqid = "q="+DataConverter.urlEncode(searchKey)+And+"stid="+stid;
		String mypage = "page=" + page_num;

		String urlSubfix =WccConstant.WCC_URL+"/dgshopping/search"+"?"+commParams+And+myqid+And+mypage;
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}
		return resultStr;
	}
	
	/**
	 * Types 4 and 5 return early from their own branches, each repeating the
	 * doRequest-then-doOuterRequest sequence. Every other type falls through to
	 * /skpromotion/brand, the only branch that sends type. Here both sk_ctid and city_id come from
	 * BrandConfigure.
	 */
	public static String getBrandInfo(Context ctx, int type, String selectedbrid, String searchName, String heid, String page_num) {
		
		String cityparams = "sk_ctid=" + BrandConfigure.getSelectedCityId(ctx);
		String commParams = "udid="+HardWare.getDeviceId(ctx) 
		                   +"&city_id="+BrandConfigure.getSelectedCityId(ctx);
		String verparams = "v="+ DataConverter.urlEncode("5.9.0");
		String myhres = "hres=" + HardWare.getScreenWidth(ctx);
		String mypage = "page=" + page_num;
		String mybrid = "brid=" + selectedbrid;
		String type_str = "type=" + type;

		if(4 == type) {
			String urlSubfix = WccConstant.WCC_URL + "/poster/index" + "?" + cityparams + And + commParams+ And + verparams + And + myhres + And+ mypage;
			// search_name is added only when Validator.isEffective accepts searchName, so an empty
			// name sends no filter.
			if(Validator.isEffective(searchName)){
				urlSubfix += And + "search_name=" + DataConverter.urlEncode(searchName);
			}
			String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
			if("1024".equals(resultStr)){
				resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
			}
			return resultStr;
		} else if(5==type) {
			String urlSubfix = WccConstant.WCC_URL + "/newposter/brand" + "?" + cityparams + And + commParams+ And + verparams + And + myhres + And+mypage+And + mybrid+And+"heid="+heid;

			String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
			if("1024".equals(resultStr)){
				resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
			}		

			return resultStr;
		}
		
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/brand" + "?" + cityparams + And + commParams+ And + verparams + And + myhres + And+mypage+And + mybrid + And + type_str;
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);

		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}

	public static String getPearlDetail(Context ctx, String selectedPMid) {
		
		String cityParam = "sk_ctid=" + BrandConfigure.getSelectedCityId(ctx);
		// This request carries no city_id and no hres; the city goes only as sk_ctid.
		String commParams = "udid="+HardWare.getDeviceId(ctx);
		String verparams = "v=" + DataConverter.urlEncode("5.9.0");
		
		String myPMid = "pmid=" + selectedPMid;
		
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/commodity" + "?" + cityParam + And + commParams + And +verparams + And + myPMid;
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);

		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}
	
	/**
	 * 获取单件商品detail信息
	 * @param ctx
	 * @param type 为3时请求海报商品详情
	 * @param prid
	 * @param city
	 */
	public static String getPearlBase(Context ctx, int type, String prid, String city) {
		// The city passed in is sent twice, as sk_ctid and as city_id, instead of being read from
		// configuration.
		String cityparams = "sk_ctid=" + city + And + "city_id=" + city;
		String commParams = "udid=" + HardWare.getDeviceId(ctx);
		// Holds only the encoded version string; the "v=" key is added in uaver.
		String verparams = DataConverter.urlEncode("5.9.0");

		
		String uaver = "v=" + verparams;
		String myPRid = "prid=" + prid;
		String myhres = "hres=" + HardWare.getScreenWidth(ctx);

		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/prdetail" + "?" + cityparams + And + commParams + And + uaver + And + myPRid + And + myhres;

		// For type 3 the product id is sent as pppid to /poster/product; every other type sends
		// prid to /skpromotion/prdetail.
		if(type==3){
			myPRid = "pppid="+prid;
			urlSubfix =WccConstant.WCC_URL + "/poster/product"+ "?" + cityparams + And + commParams + And + uaver + And + myPRid + And + myhres;
		}
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);

		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
		
	}
	
	public static String getPosterDetail(Context ctx,String selectedPostId){
		// city_id comes from BrandConfigure, and this request carries no sk_ctid.
		String commParams = "city_id="+BrandConfigure.getSelectedCityId(ctx); 
		commParams+=And;
		commParams+="udid="+HardWare.getDeviceId(ctx);
		commParams+=And;
		commParams+="v="+DataConverter.urlEncode("5.9.0");
		String myPPId = "ppid="+selectedPostId;
		String myhres = "hres=" + HardWare.getScreenWidth(ctx);
		String urlSubfix = WccConstant.WCC_URL+"/poster/detail"+"?"+commParams+And+myPPId+And+myhres;
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);

		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}

	public static String getCoupon(Context ctx, String selectedId) {
		String udid = "udid=" + HardWare.getDeviceId(ctx);
		String ver = "v=" + DataConverter.urlEncode("5.9.0");
		String cityparams = "city_id=" + BrandConfigure.getSelectedCityId(ctx) + And + "sk_ctid=" + BrandConfigure.getSelectedCityId(ctx);
		String id = "id=" + selectedId;
		
		// The only lookup that passes true as the last argument to both doRequest and
		// doOuterRequest.
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/coupon?" + udid + And + ver + And + cityparams + And + id;
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, true);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,true);
		}		
		return resultStr;
	}

	public static String getMallCitys(Context ctx) {
		String udid = "udid="+HardWare.getDeviceId(ctx);
		String version = "v="+DataConverter.urlEncode("5.9.0");
		String cmd = "/newfunction/getcitylist?";
		
		String urlSubfix = WccConstant.WCC_URL + cmd + udid+And+version+And+"type=2";
		
		// vtotal is sent only when a type 2 city-list version is stored, so a first fetch sends no
		// version.
		String versionStr = BrandConfigure.getCityListVersion(ctx, 2);
		if(versionStr.length()>0){
			urlSubfix+=And+"vtotal="+versionStr;
		}
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
		
	}
	
	public static String getBrandCitys(Context ctx) {
		String udid = "udid="+HardWare.getDeviceId(ctx);
		String version = "v="+DataConverter.urlEncode("5.9.0");
		String cmd = "/newfunction/getcitylist?";
		
		// Same as getMallCitys, except that type=1 goes in the query and the stored version is
		// read for type 1.
		String urlSubfix = WccConstant.WCC_URL + cmd + udid+And+version+And+"type=1";
		
		String versionStr = BrandConfigure.getCityListVersion(ctx, 1);
		if(versionStr.length()>0){
			urlSubfix+=And+"vtotal="+versionStr;
		}
				
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		

		return resultStr;
	}

	public static String getLandMarks(Context ctx,String city) {
		String cityparams = "sk_ctid=" + city;
		String commParams = "udid=" + HardWare.getDeviceId(ctx);
		String verparams = "v=" + DataConverter.urlEncode("5.9.0");
		String cmd = "/skpromotion/getbusinesscircle?";
		
		String urlSubfix = WccConstant.WCC_URL + cmd + cityparams + And + commParams + And + verparams;
		
		// dataver carries the stored landmark version for this city and is left out while that
		// version is empty.
		String versionStr = BrandConfigure.getLandmarkVersion(ctx, city);
		if(versionStr.length()>0){
			urlSubfix+=And+"dataver="+versionStr;
		}
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);

		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}

	public static String getBrandCates(Context ctx,String city) {
		String cityparams = "sk_ctid=" + city;
		String commParams = "v=" + DataConverter.urlEncode("5.9.0");
		commParams += And;
		commParams += "udid=" + HardWare.getDeviceId(ctx);
		String cmd = "/skpromotion/gettype?";
		
		String urlSubfix = WccConstant.WCC_URL + cmd + cityparams + And + commParams;
		// Same versioning pattern as getLandMarks, keyed by city, using the stored brand-category
		// version.
		String versionStr = BrandConfigure.getBrandCateVersion(ctx, city);
		if(versionStr.length()>0){
			urlSubfix+=And+"dataver="+versionStr;
		}		
		
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
	}

   /**
    * 关注的最新信息
    */
	public static String getFollowNews(Context ctx) {
		String udid = "udid="+HardWare.getDeviceId(ctx);
		String version = "v=" + DataConverter.urlEncode("5.9.0");
		
		// Carries only udid and v: no city, screen width or page.
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/getnew?" + udid+And+version;
        
		String resultStr = WccHttpClient.doRequest(ctx, urlSubfix, false);
		if("1024".equals(resultStr)){
			resultStr = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
		}		
		return resultStr;
		
	}

	/**
	 * 关注相关
	 * @param ctx
	 * @param id 品牌或商家的Id
	 * @param objType
	 * @param isAdd true = add, false = remove
	 * @return 返回errno与msg数组，请求或解析失败时errno为254
	 */
    public static String[] commitFollow(Context ctx, String id, int objType, boolean isAdd){
		String[] resultStrArry = new String[2];
		// act begins with the endpoint name and opens the query string. The final URL is therefore
		// .../skpromotion/act?type=..&udid=..&v=..&id=..&sk_ctid=..&op=add or op=delete, plus urid
		// when a user id is stored.
		String act = "act?type="+objType+And+"udid="+HardWare.getDeviceId(ctx)+And+"v=" + DataConverter.urlEncode("5.9.0");
		String params = "id="+id+And+"sk_ctid="+BrandConfigure.getSelectedCityId(ctx);
		String ops = isAdd?("op=add"):("op=delete");
		String uId = WccConfigure.getUserId(ctx);
    	if(Validator.isEffective(uId)){
    		ops += And + "urid=" + uId;
    	}
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/"+act +And + params + And + ops;

		try {
			// Goes straight to doOuterRequest, without trying doRequest first.
			String result = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
			String err = null;
			JSONObject jsObj = new JSONObject(result);
			err = jsObj.getString("errno");
			resultStrArry[0]=err;
			resultStrArry[1]=jsObj.getString("msg");
		} catch (Exception e) {
			// Any exception from the request, the JSON parse or a missing key overwrites slot 0
			// with "254". Because msg is read last, slot 1 is always null in this case. Example:
			// errno is read but msg is missing, giving [0]="254" and [1]=null.
			resultStrArry[0]="254";
		}
		
		return resultStrArry;
	}
    
    public static String[] commitCouponAndPhone(Context ctx, String sale_id, String phoneNumber) {
    	String[] resultStrArry = new String[2];
		String udid = "udid=" + HardWare.getDeviceId(ctx);
		String ver = "v=" + DataConverter.urlEncode("5.9.0");
		String cityParams = "city_id=" + BrandConfigure.getSelectedCityId(ctx) + And + "sk_ctid=" + BrandConfigure.getSelectedCityId(ctx);
		
		// urid is appended only when WccConfigure holds a user id that Validator.isEffective
		// accepts.
		String params = "id=" + sale_id+ And + "phone=" + phoneNumber;
    	String uId = WccConfigure.getUserId(ctx);
    	if(Validator.isEffective(uId)){
    		params += And + "urid=" + uId;
    	}
    	
		String urlSubfix = WccConstant.WCC_URL + "/skpromotion/sendmsg?" + udid + And + ver + And + cityParams + And + params;
		
		try {
			// Same direct doOuterRequest and errno/msg extraction as commitFollow: on any
			// exception, slot 0 holds "254" and slot 1 stays null.
			String result = WccHttpClient.doOuterRequest(ctx, urlSubfix, null, null,false);
			String err = null;
			JSONObject jsObj = new JSONObject(result);
			err = jsObj.getString("errno");
			resultStrArry[0]=err;
			resultStrArry[1]=jsObj.getString("msg");
		} catch (Exception e) {
			resultStrArry[0]="254";
		}
		return resultStrArry;
    }
}
