/*
 * Holds one exposed product record, parsed from JSON and passed between components as a
 * Parcelable. Parsing fills the main fields from a "detail" object, or from the top level when
 * "detail" is absent. It builds short related records from a top-level "correlat" array. Parceling
 * carries fifteen text fields plus the image URL list.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExposureInfo extends ImageAble implements  Parcelable{
	
	static final String TAG = "ExposureInfo";
	/**
	 * Two integer codes, 0 and 1, for the kinds of exposure.
	 */
	public interface ExposureType{
		int ExposureBlack = 0;
		int ExposureRed = 1;
	}
	
	String Barcode;
	String Name;
	String Specification;
	String Manufacturer;
	String ManufactureDate;
	String ErrorType;
	String ApprovalCode;
	String Description;
	String ExposureReason;
	String ExposureId;
	String InspectResult;
	String InspectResultLevel;
	String InspectSource;
	String InspectSourceLink;
	String InspectDate;
	String phone;
	/**
	 * Related records built by parser carry only id, source and publish date.
	 */
	List<ExposureInfo> OtherExposures;
	PriceInfo price;
	String shareUrl;
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}

	public String getExposureId() {
		return ExposureId;
	}

	public void setExposureId(String inspectID) {
		this.ExposureId = inspectID;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		this.Barcode = barcode;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getSpecification() {
		return Specification;
	}

	public void setSpecification(String specification) {
		this.Specification = specification;
	}

	public String getManufacturer() {
		return Manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.Manufacturer = manufacturer;
	}

	public String getManufactureDate() {
		return ManufactureDate;
	}

	public void setManufactureDate(String manufactureDate) {
		this.ManufactureDate = manufactureDate;
	}

	public String getApprovalCode() {
		return ApprovalCode;
	}

	public void setApprovalCode(String approvalID) {
		this.ApprovalCode = approvalID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getExposureReason() {
		return ExposureReason;
	}

	public void setExposureReason(String exposureReason) {
		this.ExposureReason = exposureReason;
	}

	public String getInspectResult() {
		return InspectResult;
	}

	public void setInspectResult(String inspectResult) {
		this.InspectResult = inspectResult;
	}
	
	public String getInspectResultLevel() {
		return InspectResultLevel;
	}

	public void setInspectResultLevel(String inspectResultLevel) {
		this.InspectResultLevel = inspectResultLevel;
	}
	
	public String getInspectSource() {
		return InspectSource;
	}

	public void setInspectSource(String inspectSource) {
		this.InspectSource = inspectSource;
	}

	public String getInspectSourceLink() {
		return InspectSourceLink;
	}

	public void setInspectSourceLink(String inspectSourceLink) {
		this.InspectSourceLink = inspectSourceLink;
	}
	
	public String getInspectDate() {
		return InspectDate;
	}

	public void setInspectDate(String inspectDate) {
		this.InspectDate = inspectDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<ExposureInfo> getOtherExposures() {
		return OtherExposures;
	}

	public void setOtherExposures(List<ExposureInfo> otherExposures) {
		this.OtherExposures = otherExposures;
	}
	
	public PriceInfo getPrice() {
		return price;
	}

	public void setPrice(PriceInfo price) {
		this.price = price;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Releases each related record, then drops the list so a second call skips this block.
	 */
	@Override
	public void Release(){
		super.Release();
		if(OtherExposures!=null){
			for(ExposureInfo info : OtherExposures){
				info.Release();
			}
			OtherExposures.clear();
			OtherExposures=null;
		}
	}
	
	
	
	/**
	 * Any parse error yields false instead of throwing, and so does null input.
	 */
	public static boolean parser(String json, int ScaleType, ExposureInfo exposure){
		boolean ret = false;
		if(json==null || null==exposure) return ret;
		try{
			JSONObject Obj = JSONObject.parseObject(json);
			ret = parser(Obj, ScaleType, exposure);
		}catch(Exception e){
			ret = false;
		}
		return ret;
		
	}
	
	public static boolean parser(JSONObject Obj, int ScaleType, ExposureInfo exposure) {
		boolean ret = false;
		if(Obj == null || exposure == null)
			return ret;
		JSONObject infos = null;
		try {
			exposure.setErrorType(Obj.optString("errno"));
			exposure.setPhone(Obj.optString("phone"));
			// Lets the same parser read a reply that wraps the record in "detail" and one that
			// does not.
			infos = Obj.optJSONObject("detail");
			if( null == infos ){ //无detail时取顶层对象
				 infos = Obj;
			}
			// The id is set only when "qdid" is present, so an id already on the object survives a
			// reply without it.
			if ( infos.has("qdid"))exposure.setExposureId(infos.optString("qdid"));
			exposure.setBarcode(infos.optString("barcode"));
			exposure.setName(infos.optString("name"));
			
			//图片处理：支持url和url数组两种混合形式
			if(infos.optJSONObject("img") != null){
				List<String> imgUrls = new ArrayList<String>();
				ImageUrlParser.parser(infos.optJSONObject("img"), imgUrls);
				exposure.setImageUrl(imgUrls, true);
			} else {
				exposure.setImageUrl(infos.optString("img"), ScaleType, true);
			}
			
			exposure.setSpecification(infos.optString("pack"));
			exposure.setInspectSource(infos.optString("source"));
			exposure.setInspectSourceLink(infos.optString("sourceurl"));
			exposure.setInspectResult(infos.optString("type"));
			exposure.setExposureReason(infos.optString("reason"));
			exposure.setDescription(infos.optString("danger"));
			exposure.setManufacturer(infos.optString("factory"));
			exposure.setManufactureDate(infos.optString("code"));
			exposure.setApprovalCode(infos.optString("medicode"));
			exposure.setInspectDate(infos.optString("pubdate"));
			exposure.setInspectResultLevel(infos.optString("level"));
			// A price is attached only when the key exists, with a fixed display prefix.
			if(infos.has("price")){
				PriceInfo price = new PriceInfo();
				price.setPrefix("价格");
				price.setPrice(infos.optString("price"));
				exposure.setPrice(price);
			}
			if(infos.has("shareurl"))exposure.setShareUrl(infos.optString("shareurl"));
			// Related records are read from the outer object even when the main fields came from
			// "detail".
			if(Obj.has("correlat")){
				JSONArray array = Obj.optJSONArray("correlat");
				if(array!=null){
					int Size = array.length();
					if(Size>0){
						List<ExposureInfo> exposures = new ArrayList<ExposureInfo>();
						exposure.setOtherExposures(exposures);
						for(int i=0;i<Size;i++){
							ExposureInfo info = new ExposureInfo();
							JSONObject Item = array.getJSONObject(i);
							info.setExposureId(Item.optString("qdid"));
							info.setInspectSource(Item.optString("source"));
							info.setInspectDate(Item.optString("pubdate"));
							exposures.add(info);
						}
					}
				}
			}
			ret = true;
		} catch (Exception e) {
			// Fields set before the failure remain on the target even though false is returned.
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * Rebuilds a record from the string array and URL list written by writeToParcel. ErrorType,
	 * phone, price and the related records are not written, so they stay null here.
	 */
	public static final Parcelable.Creator<ExposureInfo> CREATOR = new Parcelable.Creator<ExposureInfo>(){
		@Override
		public ExposureInfo createFromParcel(Parcel source) {
			ExposureInfo info = new ExposureInfo();
			// The slot count and order must match writeToParcel exactly. Index 8 is the id and 14
			// is the share URL on both sides.
			String[] Strdata = new String[15];
			source.readStringArray(Strdata);
			List<String> urls = new ArrayList<String>();
			// Read after the string array because writeToParcel writes the list second.
			source.readStringList(urls);
			try{
			info.setBarcode(Strdata[0]);
			info.setName(Strdata[1]);
			info.setSpecification(Strdata[2]);
			info.setManufacturer(Strdata[3]);
			info.setManufactureDate(Strdata[4]);
			info.setApprovalCode(Strdata[5]);
			info.setDescription(Strdata[6]);
			info.setExposureReason(Strdata[7]);
			info.setExposureId(Strdata[8]);
			info.setInspectDate(Strdata[9]);
			info.setInspectResult(Strdata[10]);
			info.setInspectResultLevel(Strdata[11]);
			info.setInspectSource(Strdata[12]);
			info.setInspectSourceLink(Strdata[13]);
			info.setShareUrl(Strdata[14]);
			info.setImageUrl(urls, true);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return info;
		}

		@Override
		public ExposureInfo[] newArray(int size) {
			return new ExposureInfo[size];
		}
		
		
		
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each index here pairs with the same index in createFromParcel. Adding a field means
		// changing both arrays and the size of 15.
		String[] Strdata = new String[15];
		Strdata[0] = getBarcode();
		Strdata[1] = getName();
		Strdata[2] = getSpecification();
		Strdata[3] = getManufacturer();
		Strdata[4] = getManufactureDate();
		Strdata[5] = getApprovalCode();
		Strdata[6] = getDescription();
		Strdata[7] = getExposureReason();
		Strdata[8] = getExposureId();
		Strdata[9] = getInspectDate();
		Strdata[10] = getInspectResult();
		Strdata[11] = getInspectResultLevel();
		Strdata[12] = getInspectSource();
		Strdata[13] = getInspectSourceLink();
		Strdata[14] = getShareUrl();
		dest.writeStringArray(Strdata);
		dest.writeStringList(getImageUrls());
	}

}
