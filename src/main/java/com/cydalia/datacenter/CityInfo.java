/*
 * Describes a city or province and parses a JSON city list into CityInfo objects. Parcelling
 * carries only the id, name and province id. Pinyin, Type, HotLevel and the coordinates arrive at
 * their defaults.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CityInfo implements Parcelable {

	/**
	 * Integer codes stored in Type. The values are not consecutive.
	 */
	public interface CityType{
    	int City = 0;
    	int Province = 1;
    	int AddrCity = 4;
		int MallCity = 5; 
		int FranchiserInventoryCity =12;
		int ShoppingGuideInventoryCity =13; 
    }
	
	private String Id;
	private String Name;
	private String Pinyin;
	private int Type = CityType.City;//0 城市，1省
	private int HotLevel = 0;
	private String ProvinceId;
	
	private String Lat;
	private String Lng;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPinyin() {
		return Pinyin;
	}

	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getHotLevel() {
		return HotLevel;
	}

	public void setHotLevel(int hotLevel) {
		HotLevel = hotLevel;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three strings in the order id, name, province id, which createFromParcel reads back in
		// the same order. On the receiving side Type is City and HotLevel is 0.
		String []Strdata = new String[3];
		
		Strdata[0] = getId();
		Strdata[1] = getName();
		Strdata[2] = getProvinceId();
		dest.writeStringArray(Strdata);
	}

	public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {

		@Override
		public CityInfo createFromParcel(Parcel source) {
			CityInfo info = new CityInfo();
			String []Strdata = new String[3];
			
			source.readStringArray(Strdata);
			
			
			try{
				info.setId(Strdata[0]);
				info.setName(Strdata[1]);
				info.setProvinceId(Strdata[2]);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return info;
		}

		@Override
		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}
		
	};
	
	/**
	 * Appends one CityInfo per entry to citys without clearing it, using "ctid" as id and "name"
	 * as name. The array comes from "list", falling back to "totalcity". If both lookups give
	 * null, nothing is added and the result is still true. Returns false for a null or empty
	 * string, a null list, or an exception, and entries added before the exception remain in
	 * citys.
	 */
	public static boolean parserCitys(Context context, String strJson,List<CityInfo> citys,int city_type){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && citys!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				JSONArray array = infos.optJSONArray("list");
				if(array == null){
					array = infos.optJSONArray("totalcity");
				}
				
				
				if(array != null){
					int size = array.length();
					for(int i = 0; i < size; i++ ){
						CityInfo info = new CityInfo();
						JSONObject Item = array.getJSONObject(i);
						info.setId(Item.optString("ctid"));
						info.setName(Item.optString("name"));
						citys.add(info);
					}
				}
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	
	






}
