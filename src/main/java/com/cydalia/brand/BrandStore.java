/*
 * Holds one store's ids, names, coordinates and promotion flag, plus an optional list of MediaInfo
 * details, and can be passed in a Parcel. Coordinates are kept as strings and parsed on demand: a
 * parse failure yields 0 in getDoubleLat and getDoubleLng, and -1 as a distance. Distances are
 * formatted as short Chinese text, and details are rendered as HTML paragraphs. writeToParcel and
 * CREATOR must keep the same field order; Distance is not written, so a restored store computes it
 * again.
 */
package com.cydalia.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbar.android.maps.GeoPoint;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

// 专营店详细数据
public class BrandStore implements Parcelable{

	String Id; // 专营店 ID
	String Name; // 专营店名称
	String BrandName; // 品牌名称
	String BrandId; // 品牌 ID
	String Lat;
	String Lng;
	
	/**
	 * 0 means not yet computed; getDistance stores its first result here.
	 */
	double Distance = 0.00d; // 距离(米)
	
	boolean HasPromos = false; // 含有优惠券
	
	/**
	 * Only computes when Distance is 0, so later calls return the stored value whatever
	 * coordinates they pass; a -1 from a failed parse is kept too.
	 */
	public double getDistance(double lat, double lng){
		if(this.Distance == 0.00d){
			this.Distance = getDistance(lat, lng, this.Lat, this.Lng);  
		}
		return this.Distance;
	}
	
	/**
	 * Always recomputes; e.g. 350.7 m gives "350米" because of the int cast, and 2500 m passes 2.5
	 * to GetDouble1. An exact 0 or a failed parse (-1) gives "".
	 */
	public String getDistanceCN(double lat, double lng){
		String sDistance = "";
		double distance = getDistance(lat, lng, this.Lat, this.Lng);  
		
		if(0.00d < distance && distance < 100.00d)
			sDistance = "附近"; 
		else if(distance >= 100.00d && distance < 1000.00d)
			sDistance = (int)distance + "米";	
		else if(distance >= 1000.00d)
			sDistance = DataConverter.GetDouble1(distance/1000.00d) + "千米";
		return sDistance;
	}
	
	/**
	 * Null or unparsable text gives "", the same as an unknown distance.
	 */
	public String getDistanceCN(String lat, String lng){
		String sDistance = "";
		if(lat != null && lng != null){
			try{
				double latitude = Double.parseDouble(lat);
				double longitude = Double.parseDouble(lng);
				sDistance = getDistanceCN(latitude, longitude);
			}catch(Exception e){
				
			}
		}
		return sDistance;
	}
	
	private double getDistance(double lat, double lng, String storeLat, String storeLng){
		double distance = -1.00d;
		try{
			distance = DataConverter.GetDistance(lat, lng, Double.parseDouble(storeLat), Double.parseDouble(storeLng));
		}catch(Exception e){
			
		}
		return distance;
	}
	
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
	public String getBrandId() {
		return BrandId;
	}
	public void setBrandId(String brandId) {
		BrandId = brandId;
	}
	public String getBrandName() {
		return BrandName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public double getDoubleLat() {
		double lat = 0.00d;
		try{
			lat = Double.parseDouble(this.Lat);
		}catch(Exception e){
			
		}
		return lat;
	}
	
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	
	public double getDoubleLng() {
		double lng = 0.00d;
		try{
			lng = Double.parseDouble(this.Lng);
		}catch(Exception e){
			
		}
		return lng;
	}
	public String getLng() {
		return Lng;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	
	public GeoPoint getGeoPoint() {
		// Scales degrees to whole microdegrees, e.g. 31.2304 becomes 31230400; unparsable
		// coordinates give 0.
		return new GeoPoint( (int)(getDoubleLat() * 1E6 ), (int)(getDoubleLng() * 1E6 ) );
	}
	 
	public boolean isHasPromos() {
		return HasPromos;
	}
	public void setHasPromos(boolean hasPromos) {
		HasPromos = hasPromos;
	}
	// 0 || 1 
	public void setHasPromos(String promos){
		if("1".equals(promos))
			HasPromos = true;
	}
	// 专营店详细信息
	boolean HasDetails = false; // 含有详细信息 
	List<MediaInfo> details = null; // 详细信息
	public List<MediaInfo> getDetails() {
		return details;		
	}
	
	/**
	 * Type "4" becomes a tel: link, "1" a plain link, "5" a mailto: link, and any other type just
	 * title and description; a null list gives "".
	 */
	public String getHtmlDetails() {
		if(details == null) 
			return "";
		String detailInfo = "";
		int size = details.size();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < size; i++){
			MediaInfo mInfo = details.get(i);
			if("4".equals(mInfo.getType())){    // phone  
				sb.append("<p><strong>"+ mInfo.getTitle() +"</strong> <a href=\"tel: "+ mInfo.getDescription() +"\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"+ mInfo.getDescription() +"</span></a></p>");
			}else if("1".equals(mInfo.getType())){	// link  
				sb.append("<p><strong>"+ mInfo.getTitle() +"</strong> <a href=\""+ mInfo.getDescription()+ "\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"+ mInfo.getDescription() +"</span></a></p>");
			}else if("5".equals(mInfo.getType())){	//email  
				sb.append("<p><strong>"+ mInfo.getTitle() +"</strong> <a href=\"mailto: "+ mInfo.getDescription()+ "\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"+ mInfo.getDescription() +"</span></a></p>");
			}else{
				sb.append("<p><strong>"+ mInfo.getTitle() +"</strong>"+ mInfo.getDescription() +"</p>");
			}  
		}
		detailInfo = sb.toString();
		return detailInfo;
	}
	
	public void setDetails(List<MediaInfo> details) {
		this.details = details;
		// HasDetails is true only for a non-null, non-empty list, and it decides whether the list
		// is written to a Parcel.
		if( this.details != null && this.details.size() > 0)
			this.HasDetails = true;
		else
			this.HasDetails = false;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here is the order CREATOR reads: Id, Name, BrandName, BrandId, Lat, Lng.
		String[] data = new String[]{
				this.Id,
				this.Name,
				this.BrandName,
				this.BrandId,
				this.Lat,
				this.Lng
		};
		dest.writeStringArray(data);
		
		boolean[] bData = new boolean[]{
				this.HasPromos,
				this.HasDetails
		};
		dest.writeBooleanArray(bData); 
		
		// The list is written only when HasDetails is set, and the reader checks the second
		// boolean before reading it.
		if(HasDetails)  
			dest.writeTypedList(details); 
		
	}
	
	public static final Parcelable.Creator<BrandStore> CREATOR = new Creator<BrandStore>(){
		public BrandStore createFromParcel(Parcel source) {
			BrandStore store = new BrandStore();
			// Six slots match the six strings written by writeToParcel.
			String[] data = new String[6];
			source.readStringArray(data);
			try{
				store.setId(data[0]);
				store.setName(data[1]);
				store.setBrandName(data[2]);
				store.setBrandId(data[3]);
				store.setLat(data[4]);
				store.setLng(data[5]);
			}catch(Exception e){
				e.printStackTrace();
			}
			  
			boolean[] bData = new boolean[2];
			source.readBooleanArray(bData);
			store.setHasPromos(bData[0]);  
			// Reads the list only when the second flag is set, mirroring the writer; otherwise
			// details stays null.
			if(bData[1]){
				ArrayList<MediaInfo> details = new ArrayList<MediaInfo>();
				source.readTypedList(details, MediaInfo.CREATOR);
				store.setDetails(details);
			}
			
			return store;
		}

		public BrandStore[] newArray(int size) {
			return new BrandStore[size];
		}
		
	};
}
