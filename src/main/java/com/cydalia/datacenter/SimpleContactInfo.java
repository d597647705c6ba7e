/*
 * Holds one delivery contact: a name and owner ids, plus an Android Address with phone, province,
 * city and street. It can pass through a Parcel, sort newest first by time, and be sent as JSON.
 * The static parser turns a server address list into contacts, saves each accepted one through
 * DataBaseHelper, and may record one key in WccConfigure.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.List;
import java.util.Locale;

public class SimpleContactInfo extends ImageAble implements Parcelable ,Comparable<SimpleContactInfo>{
	/**
	 * Filled from the server's type field by parser; this is distinct from type, which picks the
	 * key formula.
	 */
	int mold = 0;
	String mUserId;
	String Id;
	String mName;
	Address mAddress;
	boolean isSelected = false;
	String mCityId;
	String secondAddrkey;
	
	public interface ContactType
	{
		int DefaultUser = 0;
		int Fruit = 1;
	}
	
	/**
	 * Compared with 1 (ContactType.Fruit) in the key methods to choose the hash layout; parser
	 * leaves it at 0.
	 */
	int type = 0;
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMold() {
		return mold;
	}

	public void setMold(int mold) {
		this.mold = mold;
	}
	String time;
	public void setTime(String time)
	{
		this.time = time;
	}
	public String getTime()
	{
		return time;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	static final String TAG = "SimpleContactInfo";
	public SimpleContactInfo()
	{
		mAddress = new Address(Locale.CHINA);
	}
	public SimpleContactInfo(String urid, String id, String name, String addr, String phone)
	{
		mUserId = urid;
		Id = id;
		mName = name;

		mAddress = new Address(Locale.CHINA);
		mAddress.setPhone(phone);
		mAddress.setThoroughfare(addr);
	}
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public Address getAddress() {
		return mAddress;
	}
	public void setAddress(Address address) {
		this.mAddress = address;
	}
	/**
	 * Each later part replaces the text so far when it already starts with it, and is otherwise
	 * appended. Province P, city PC and street S give PCS rather than PPCS. The first present part
	 * always replaces the empty start.
	 */
	public String getFullAddress()
	{
		if (mAddress == null) return "";
		String addr = "", province = "", city = "", street = "";
		province = mAddress.getAdminArea();
		city = mAddress.getLocality();
		street = mAddress.getThoroughfare();
		if (Validator.isEffective(province)) addr = province;
		if (Validator.isEffective(city)){
			if (city.startsWith(addr))
				addr = city;
			else
				addr = addr + city;
		}
		if (Validator.isEffective(street)){
			if (street.startsWith(addr))
				addr = street;
			else
				addr = addr + street;
		}
		return addr;
	}
	public String getCityId() {
		return mCityId;
	}

	public void setCityId(String cityId) {
		mCityId = cityId;
	}

	/**
	 * Also fills the province and city names from CityDataHelper; the city name stays unchanged
	 * when no CityInfo is found for the id.
	 */
	public void setCityId(Context context, String cityId) {
		mCityId = cityId;
		if(mAddress == null)
			mAddress = new Address(Locale.CHINA);
		mAddress.setAdminArea(CityDataHelper.getInstance(context).getProvinceNameByCityId(cityId));
		CityInfo cityInfo = CityDataHelper.getInstance(context).GetCityInfoById(cityId);
		if(cityInfo != null){
			mAddress.setLocality(cityInfo.getName());
		}
	}

	/**
	 * Type 1 hashes user id, name, phone and street joined by @. Any other type hashes user id,
	 * name, phone, city and street with no separator. Null fields enter the hash as the text null,
	 * and the bytes use the platform default charset.
	 */
	public String getAddrkey()
	{
		return 1 == type ? DataConverter.getMD5((mUserId + "@" + mName + "@" +mAddress.getPhone() + "@" + mAddress.getThoroughfare()).getBytes()) : 
					DataConverter.getMD5((mUserId + mName + mAddress.getPhone() + mAddress.getLocality() + mAddress.getThoroughfare()).getBytes());
	}
	
	/**
	 * Uses the same two layouts as getAddrkey minus the user id, so one address gives the same key
	 * for every account.
	 */
	public String getSecondaddrkey()
	{
		return 1 == type ? DataConverter.getMD5((mName + "@" +mAddress.getPhone() + "@" + mAddress.getThoroughfare()).getBytes()) : 
					DataConverter.getMD5((mName  + mAddress.getPhone() + mAddress.getLocality() + mAddress.getThoroughfare()).getBytes());
	}
	
	public void Release()
	{
		super.Release();
		mAddress = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, four strings then two ints then the Address, must match
		// createFromParcel. Time, selection and image state are not written.
		String Strdata[] = {mName,mUserId,Id,mCityId};
		int intData[] = {mold,type};
		dest.writeStringArray(Strdata);
		dest.writeIntArray(intData);
		dest.writeParcelable(mAddress, flags);
	}
	public static final Parcelable.Creator<SimpleContactInfo> CREATOR = new Parcelable.Creator<SimpleContactInfo>() {		
		@Override
		public SimpleContactInfo[] newArray(int size) {
			return new SimpleContactInfo[size];
		}		
		@Override
		public SimpleContactInfo createFromParcel(Parcel source) {
			SimpleContactInfo info = new SimpleContactInfo();
			// Sizes 4 and 2 must equal those written, because readStringArray and readIntArray
			// need matching lengths.
			String Strdata[] = new String[4];
			source.readStringArray(Strdata);
			
			int  intData[] = new int[2];
			source.readIntArray(intData);
			
			Address addr = (Address) source.readParcelable(Address.class.getClassLoader());
			info.setAddress(addr);
			try {
				info.setName(Strdata[0]);
				info.setUserId(Strdata[1]);
				info.setId(Strdata[2]);
				// The one-argument setCityId keeps the parcelled Address as read instead of
				// rebuilding it from the city tables.
				info.setCityId(Strdata[3]);
				info.setMold(intData[0]);
				info.setType(intData[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return info;
		}
	};

	@Override
	public int compareTo(SimpleContactInfo another) {
		// Larger times sort first, so a sort puts 200 before 150, giving newest first.
		return DataConverter.parseDouble(getTime()) > DataConverter.parseDouble(another.getTime())? -1 :
			DataConverter.parseDouble(getTime()) < DataConverter.parseDouble(another.getTime()) ? 1 : 0;
	}
	public static boolean parser(Context app, String strJson, List<SimpleContactInfo> list)
	{
		boolean result = false;
		if(strJson == null || "".equals(strJson) || list == null)
			return result;
		JSONObject infos;
		JSONArray Array = null;
		try {
			infos = JSONObject.parseObject(strJson);
			// errno 100 logs the user out and stops before any address is read.
			if ("100".equals(infos.optString("errno"))) {
				WccConfigure.setUserLoginOut(app);
				return false;
			}
			if (infos.has("address")) 
				Array = infos.getJSONArray("address");
			if (Array != null) {
				int Size = Array.length();
				JSONObject Item;
				for (int i = 0; i < Size; i++) {
					SimpleContactInfo contact = new SimpleContactInfo();
					Item = Array.getJSONObject(i);
					contact.setName(Item.optString("name"));
					contact.setId(Item.optString("adid"));
					contact.setUserId(WccConfigure.getUserId(app));
					contact.setCityId(Item.optString("ctid"));
					contact.setMold(DataConverter.parseInt(Item.optString("type")));
					Address addr = new Address(Locale.CHINA);
					addr.setAdminArea(Item.optString("pname"));
					addr.setLocality(Item.optString("cname"));
					addr.setPhone(Item.optString("phone"));
					addr.setThoroughfare(Item.optString("addr"));
					contact.setAddress(addr);
					// Entries without an effective adid are skipped; accepted ones are both
					// appended to the list and saved to the database.
					if(Validator.isEffective(contact.getId())){
						list.add(contact);
						DataBaseHelper.getInstance(app).addAddress(contact);
						// Only when no key is stored yet does the first entry whose type is 1
						// become the stored key. Because the contact's type stays 0, the key uses
						// the layout without @.
						if(!Validator.isEffective(WccConfigure.getAddrkey(app)) && "1".equals(Item.optString("type"))){
							WccConfigure.setAddrkey(app, contact.getSecondaddrkey());
						}
					}
				}
				// True whenever the address array exists, even if it is empty. A missing array or
				// any exception gives false, and entries already appended stay in the list.
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	public JSONObject toJsonObject(){
		JSONObject contactObj = new JSONObject();
		contactObj.put("consignee", this.getName());
		contactObj.put("address", getFullAddress());
		contactObj.put("telphone", getAddress().getPhone());
		return contactObj;
	}
}
