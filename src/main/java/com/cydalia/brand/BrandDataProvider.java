package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.LandMarkInfo;
import com.cydalia.datacenter.LandMarkInfoParser;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.StoreInfoParser;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrandDataProvider {
	
	private static volatile BrandDataProvider instance;
	
	String TAG = "BrandDataProvider";
	private Context app;
	/**
	 * One agent per caller-chosen key, until freeAgent.
	 */
	private HashMap<String, WccBrandAgent<?>> agentMap = new HashMap<String, WccBrandAgent<?>>();
	/**
	 * The brand (type 1) and mall (type 2) city lists.
	 */
	private HashMap<Integer, List<CityInfo>> citysMap = new HashMap<Integer, List<CityInfo>>();
	/**
	 * The brand categories of each city, as loaded last.
	 */
	private HashMap<String, BrandCates> catesMap = new HashMap<String, BrandCates>();
	/**
	 * How many followed brands and goods have news, as updateFollowNews last counted.
	 */
	private int followNewCount = 0;
	
	private BrandDataProvider(Context context) {
		if (context != null) {
			app = context;
		}				
	}
	
	/**
	 * Only the first call's context is kept; contexts passed to later calls are ignored.
	 */
	public static BrandDataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (BrandDataProvider.class) {
				if(instance == null) {
					instance = new BrandDataProvider(context);
				}
			}
		}
		return instance;
	}
	

	/**
	 * True only when the located city passes both Validator checks and contains the selected city
	 * name.
	 */
	public boolean isCitySyned2() {
		String cityName = HardWare.getInstance(app).getLocationCity();
		if (!Validator.isEffective(cityName) || !cityName.contains(BrandConfigure.getSelectedCityName(app)) || !Validator.IsChinese(cityName)) {
			return false;
		} else {
			return true;
		}
	}

	public BrandInfoAgent getBrandInfoAgent(String key) {
		WccBrandAgent<?> ret = agentMap.get(key);
		if (!(ret instanceof BrandInfoAgent)) {
			ret = new BrandInfoAgent();
			agentMap.put(key, ret);
		}
		return (BrandInfoAgent) ret;
	}

	/**
	 * Kept under the key followed by the hall type, as freeAgent is given it.
	 */
	public ExhibitionHallAgent getExhibitionHallAgent(String key, int type) {
		WccBrandAgent<?> ret = agentMap.get(key + type);
		if (!(ret instanceof ExhibitionHallAgent)) {
			ret = new ExhibitionHallAgent();
			agentMap.put(key + type, ret);
		}
		return (ExhibitionHallAgent) ret;
	}

	public void freeAgent(String key) {
		WccBrandAgent<?> agent = agentMap.remove(key);
		if (agent != null) {
			agent.setAction(0);
			agent.ReleaseData();
		}
	}

	public List<CityInfo> getBrandCitys(Context context) {
		return getCitys(context, 1);
	}

	public List<CityInfo> getMallCitys(Context context) {
		return getCitys(context, 2);
	}

	/**
	 * The list is kept once loaded. An empty list is read from the database, after the server was
	 * asked for a newer one than the stored version.
	 */
	private List<CityInfo> getCitys(Context context, int type) {
		List<CityInfo> citys = citysMap.get(type);
		if (citys == null) {
			citys = new ArrayList<CityInfo>();
			citysMap.put(type, citys);
		}
		if (citys.isEmpty()) {
			String result = type == 1 ? BrandRemoteServer.getBrandCitys(context) : BrandRemoteServer.getMallCitys(context);
			parserCitys(context, type, result);
			citys.addAll(BrandDataHelper.getInstance(context).getCitys(type));
		}
		return citys;
	}

	/**
	 * "vtotal" is the list's version and "totalcity" its provinces, each with its "citys", or a city
	 * by itself. The stored list is replaced only by a non-empty one.
	 */
	private void parserCitys(Context context, int type, String result) {
		try {
			JSONObject infos = JSONObject.parseObject(result);
			JSONArray provinces = infos.optJSONArray("totalcity");
			if (provinces == null)
				return;
			List<CityInfo> citys = new ArrayList<CityInfo>();
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				JSONArray array = province.optJSONArray("citys");
				if (array == null) {
					citys.add(parserCity(province, null));
				} else {
					for (int k = 0; k < array.length(); k++)
						citys.add(parserCity(array.getJSONObject(k), province.optString("prid")));
				}
			}
			if (!citys.isEmpty()) {
				BrandDataHelper.getInstance(context).resetCitys(type, citys);
				BrandConfigure.setCityListVersion(context, type, infos.optString("vtotal"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private CityInfo parserCity(JSONObject item, String provinceId) {
		CityInfo city = new CityInfo();
		city.setId(item.optString("ctid"));
		city.setName(item.optString("name"));
		city.setPinyin(item.optString("pinyin"));
		city.setLat(item.optString("lat"));
		city.setLng(item.optString("lng"));
		city.setProvinceId(provinceId);
		return city;
	}

	public List<CityInfo> getCitysByKey(Context context, String key, int type) {
		return BrandDataHelper.getInstance(context).getCitysByKey(type, key);
	}

	public List<PearlBaseInfo> getFollows(int type) {
		return BrandDataHelper.getInstance(app).getFollows(type);
	}

	/**
	 * With no district: the districts of the selected city, asked of the server when none are
	 * stored; with one: that district's landmarks.
	 */
	public LandMarkInfo getLandMarkInfo(String district) {
		String cityId = BrandConfigure.getSelectedCityId(app);
		BrandDataHelper helper = BrandDataHelper.getInstance(app);
		LandMarkInfo info = helper.getLandMarkInfo(cityId, district);
		if (district == null && info.getDistrictsSize() == 0) {
			LandMarkInfoParser.parserBrandLandMarks(app, BrandRemoteServer.getLandMarks(app, cityId), cityId);
			info = helper.getLandMarkInfo(cityId, null);
		}
		return info;
	}

	/**
	 * Like isCitySyned2, but a location that names no city (none known, or not a Chinese name)
	 * cannot tell and counts as synced.
	 */
	public boolean isCitySyned() {
		String cityName = HardWare.getInstance(app).getLocationCity();
		if (!Validator.isEffective(cityName) || !Validator.IsChinese(cityName)) {
			return true;
		}
		return isCitySyned2();
	}

	/**
	 * The city of the list of this type (1 brand, 2 mall) whose name the located city holds, or
	 * null.
	 */
	public CityInfo getCityInfoByLocation(int type) {
		String cityName = HardWare.getInstance(app).getLocationCity();
		if (!Validator.isEffective(cityName)) {
			return null;
		}
		for (CityInfo city : getCitys(app, type)) {
			if (Validator.isEffective(city.getName()) && cityName.contains(city.getName())) {
				return city;
			}
		}
		return null;
	}

	public boolean setSelectedCityByLocationCity(int type) {
		CityInfo city = getCityInfoByLocation(type);
		if (city == null) {
			return false;
		}
		BrandConfigure.setSelectedCityId(app, city.getId());
		return true;
	}

	/**
	 * "types" holds the category names of the city.
	 */
	public BrandCates loadBrandCates(Context context, String cityId) {
		BrandCates cates = catesMap.get(cityId);
		if (cates == null) {
			try {
				JSONArray types = JSONObject.parseObject(BrandRemoteServer.getBrandCates(context, cityId)).getJSONArray("types");
				String[] names = new String[types.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = types.getString(i);
				}
				cates = new BrandCates();
				cates.setCategorys(names);
				catesMap.put(cityId, cates);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cates;
	}

	/**
	 * The categories are kept for every screen of a city; a screen that closes (key) lets the next
	 * one load them afresh.
	 */
	public void freeBrandCates(String key) {
		catesMap.clear();
	}

	public void loadLandMarks(Context context, String cityId) {
		LandMarkInfoParser.parserBrandLandMarks(context, BrandRemoteServer.getLandMarks(context, cityId), cityId);
	}

	/**
	 * "num" is how many followed brands and goods have news.
	 */
	public void updateFollowNews(Context context) {
		try {
			followNewCount = JSONObject.parseObject(BrandRemoteServer.getFollowNews(context)).getIntValue("num");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFollowNewCount() {
		return followNewCount;
	}

	public Boolean getBrandCoupon(Context context, String couponId, BrandCouponInfo info) {
		return BrandCouponInfoParser.parser(context, BrandRemoteServer.getCoupon(context, couponId), info);
	}

	/**
	 * The pearl's "item", read into pearl; null when there is none.
	 */
	public PearlBaseInfo getPearlBase(Context context, Integer brandType, PearlBaseInfo pearl) {
		try {
			JSONObject item = JSONObject.parseObject(BrandRemoteServer.getPearlBase(context, brandType, pearl.getPearlId1(),
					BrandConfigure.getSelectedCityId(context))).getJSONObject("item");
			return BrandParser.parserPearl(item, pearl, 0) ? pearl : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The pearl's "item" with its "stores" and the "coupon" title.
	 */
	public Boolean getPearlDetail(Context context, String pearlId, PearlDetailInfo detail) {
		try {
			JSONObject item = JSONObject.parseObject(BrandRemoteServer.getPearlDetail(context, pearlId)).getJSONObject("item");
			List<StoreInfo> stores = new ArrayList<StoreInfo>();
			StoreInfoParser.parser(item.optJSONArray("stores"), stores);
			detail.setStores(stores);
			detail.setCouponTitle(item.optString("coupon"));
			return BrandParser.parserPearl(item, detail, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<StoreInfo> getPearlSuppliers(Context context, Integer brandType, String pearlId) {
		return DataProvider.getInstance(context).getPearlSuppliers(context, brandType, pearlId);
	}

	public Boolean getPosterDetail(Context context, PosterDetailInfo poster) {
		return PosterDetailInfo.parserPosterDetail(context, BrandRemoteServer.getPosterDetail(context, poster.getID()), poster);
	}

}
