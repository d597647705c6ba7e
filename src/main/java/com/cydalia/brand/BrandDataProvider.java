package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.LandMarkInfo;
import com.cydalia.datacenter.LandMarkInfoParser;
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

}
