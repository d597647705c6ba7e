/*
 * Represents a location content item made of latitude, longitude, address and address label, each
 * kept as a typed CommonFieldInfo. Parser reads these from the raw content text using the key
 * prefixes below. The getters and setters create a field on first use and tag it with its field
 * type. Values are read back as strings, as a GeoPoint in millionths of a degree, as GEO: text, or
 * as a short description.
 */
package com.cydalia.datacenter;

import com.amap.api.location.core.GeoPoint;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GeoInfo extends ContentBaseInfo {
	
	/**
	 * Prefixes that introduce coordinates; both isGeoFormat and Parser use this list.
	 */
	static final String[] GeoKey = {"GEO:","geo:","ll:","经纬度:"};
	
	static final String[] AddressKey = {"ADDR:","ADR:","addr:","adr:"};
	
	static final String[] LabelKey = {"LABEL:","label:"};
	
	CommonFieldInfo Lat;
	CommonFieldInfo Lng;
	CommonFieldInfo Addr;
	CommonFieldInfo AddrLabel;
	@Override
	public String Validate() {
		// 有经纬度，
		if(Lat == null || Lng == null ){
			return "";
		}
		// Yields an empty string when either coordinate field is absent; otherwise it joins the
		// two field results.
		return Lat.Validate()+ Lng.Validate();
	}
	
	/**
	 * Returns "" when no latitude field exists or when Validator.isEffective rejects its data.
	 */
	public String getdLat(){
		if(Lat != null)
		{
			if(Validator.isEffective(Lat.getData()))
				return Lat.getData();
		}
		return "";
	}
	
	public String getdLng(){
		if(Lng != null)
		{
			if(Validator.isEffective(Lng.getData()))
				return Lng.getData();
		}
		return "";
	}

	
	
	public CommonFieldInfo getLat() {
		if ( Lat == null) {
			Lat = new CommonFieldInfo();
			Lat.setType(CommonFieldInfo.FieldType.LAT);
		}
		return Lat;
	}

	public CommonFieldInfo getLng() {
		if ( Lng == null) {
			Lng = new CommonFieldInfo();
			Lng.setType(CommonFieldInfo.FieldType.LNG);
		}
		return Lng;
	}

	public void setdLat(String dLat) {
		if ( Lat == null) {
			Lat = new CommonFieldInfo();
			Lat.setType(CommonFieldInfo.FieldType.LAT);
		}
		this.Lat.setData(dLat);
	}

	public void setdLng(String dLng) {
		if ( Lng == null) {
			Lng = new CommonFieldInfo();
			Lng.setType(CommonFieldInfo.FieldType.LNG);
		}
		this.Lng.setData(dLng);
	}	

	

	public CommonFieldInfo getAddr() {
		if ( Addr == null) {
			Addr = new CommonFieldInfo();
			Addr.setType(CommonFieldInfo.FieldType.ADDR);
		}
		return Addr;
	}

	

	
	public void setAddr(String addr) {
		if ( Addr == null) {
			Addr = new CommonFieldInfo();
			Addr.setType(CommonFieldInfo.FieldType.ADDR);
		}
		this.Addr.setData(addr);
	}

	public CommonFieldInfo getAddrLabel() {
		if ( AddrLabel == null) {
			AddrLabel = new CommonFieldInfo();
			AddrLabel.setType(CommonFieldInfo.FieldType.ADDRLabel);
		}
		return AddrLabel;
	}

	
	public void setAddrLabel(String addrLabel) {
		if ( AddrLabel == null) {
			AddrLabel = new CommonFieldInfo();
			AddrLabel.setType(CommonFieldInfo.FieldType.ADDRLabel);
		}
		this.AddrLabel.setData(addrLabel);
	}

	public GeoPoint getPoint(){
		// Coordinates are scaled by one million and truncated to int, e.g. "39.9" becomes
		// 39900000.
		GeoPoint gPoint = new GeoPoint( (int)(DataConverter.parseDouble(getdLat()) * 1E6),  
				   (int)(DataConverter.parseDouble(getdLng()) * 1E6));
		return gPoint;
	}

	@Override
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();
		// Only Addr and AddrLabel are added here, and only once they exist; getAddr and
		// getAddrLabel create them.
		fields.addAll(super.getFields());
		if (Addr != null)
			fields.add(Addr);
		if (AddrLabel != null)
			fields.add(AddrLabel);
		return fields;
	}
	
	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("GEO:");
		// With no address or label and coordinates 39.9 and 116.4, this yields GEO:39.9,116.4;
		result.append(getdLat()+","+getdLng()+";");
		if(Addr != null)
		{
			result.append(Addr.toString());
		}
		if(AddrLabel != null)
		{
			result.append(AddrLabel.toString());
		}
		return result.toString();
	}
	
	public GeoInfo() {
		super();
	}

	@Override
	public ContentFormat getFormat() {
		return format = ContentBaseInfo.ContentFormat.GEO;
	}
	public static boolean isGeoFormat(String str){
		if(str != null){
			// Input is lowercased before the prefix test, so Geo:1,2 matches geo:.
			String mstr = str.toLowerCase();
			int size = GeoKey.length;
			for(int i=0;i<size;i++){
				if(mstr.startsWith(GeoKey[i]))
					return true;
			}
		}
		return false;
	}

	@Override
	public int getFormatRes() {
		return 0;
	}

	@Override
	public int getFormatNameRes() {
		return 0;
	}

	@Override
	public boolean Parser() {
		if(OriContent !=null){
			// The inherited parse runs first; the geo keys are then read from the same text.
			Parser(OriContent,this);
			String data;
			data = DataConverter.getValueofKey(OriContent, GeoKey);
			if(Validator.isEffective(data)){
				String[] latlng = data.split(",");
				// The value must split into exactly two parts, e.g. 39.9,116.4. Otherwise false is
				// returned before the address and label are read.
				if(latlng.length != 2){
					return false;
				}
				setdLat(latlng[0]);
				setdLng(latlng[1]);
			}
			data = DataConverter.getValueofKey(OriContent, AddressKey);
			if(Validator.isEffective(data)){
				setAddr(data);
			}
			data = DataConverter.getValueofKey(OriContent, LabelKey);
			if(Validator.isEffective(data)){
				setAddrLabel(data);
			}
			// True even when none of the keys is present.
			return true;
		}
		return false;
	}
	
	@Override
	public String getDiscription() {

		// Prefers the label, then the address, and falls back to "lat,lng".
		if(AddrLabel != null && Validator.isEffective(AddrLabel.getData()))
			return AddrLabel.getData();
		if(Addr != null && Validator.isEffective(Addr.getData()))
			return Addr.getData();
		return getdLat()+ ","+ getdLng();
	}
}
