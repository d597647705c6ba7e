/*
 * Extends a store record with organization data: a message and error code, outer and inner detail
 * text lines, an introduction, a more-info link, an email and license images. parser fills it from
 * a JSON reply, hands the nested basestore object to StoreInfoParser, and normalises the more-info
 * link. writeToParcel and CREATOR carry the same fields between Android components in a fixed
 * order that both must share. Release frees the license media after the superclass's Release and
 * drops both text lists.
 */
package com.cydalia.franchiser;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.StoreInfoParser;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OrganizationInfo extends StoreInfo implements Parcelable{
	String Message;
	List<String> OutOrganizeDetails;
	List<String> OrganizeDetails;
	String Introduction;
	String More;
	String Email;
	List<MediaInfo> LicenseInfos;
	String ErrorType;

	@Override
	public String getErrorType() {
		return ErrorType;
	}
	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public List<String> getOutOrganizeDetails() {
		return OutOrganizeDetails;
	}
	public void setOutOrganizeDetails(List<String> outOrganizeDetails) {
		OutOrganizeDetails = outOrganizeDetails;
	}
	
	public List<String> getOrganizeDetails() {
		return OrganizeDetails;
	}
	public void setOrganizeDetails(List<String> organizeDetails) {
		OrganizeDetails = organizeDetails;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public String getMore() {
		return More;
	}
	public void setMore(String more) {
		More = more;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public List<MediaInfo> getLicenseInfos() {
		return LicenseInfos;
	}
	public void setLicenseInfos(List<MediaInfo> licenseInfos) {
		LicenseInfos = licenseInfos;
	}
	
	@Override
	public void Release() {
		super.Release();
		// Each license media item is released before the list is cleared and set to null.
		if(LicenseInfos!=null){
			for (MediaInfo mediaInfo : LicenseInfos) {
				mediaInfo.Release();
			}
			LicenseInfos.clear();
			LicenseInfos=null;
		}
		if(OutOrganizeDetails!=null){
			OutOrganizeDetails.clear();
			OutOrganizeDetails=null;
		}
		if(OrganizeDetails!=null){
			OrganizeDetails.clear();
			OrganizeDetails=null;
		}

	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten strings in a fixed order; createFromParcel reads them back by index 0 to 9. Adding a
		// field means changing both sides and the array size of 10.
		String[] Strdata=new String[]{this.getErrorType(),this.getMessage(),Introduction,More,this.getPhone(),Email,
				this.getName(),this.getLat(),this.getLng(),this.getId()
		};
		dest.writeStringArray(Strdata);
		// The lists follow the strings in this order: outer details, inner details, store details
		// from getDetails, then licenses. The reader must use the same order.
		dest.writeStringList(OutOrganizeDetails);
		dest.writeStringList(OrganizeDetails);
		dest.writeTypedList(this.getDetails());
		dest.writeTypedList(this.getLicenseInfos());
	}
	public static final Parcelable.Creator<OrganizationInfo> CREATOR=new Creator<OrganizationInfo>() {

		@Override
		public OrganizationInfo[] newArray(int size) {
			return new OrganizationInfo[size];
		}

		@Override
		public OrganizationInfo createFromParcel(Parcel source) {
			OrganizationInfo organizationInfo=new OrganizationInfo();
			// The size must equal the ten strings written, because readStringArray needs an array
			// of matching length.
			String[] Strdata=new String[10];
			source.readStringArray(Strdata);
			List<String> outOrganizeDetails=new ArrayList<String>();
			source.readStringList(outOrganizeDetails);
			
			List<String> organizeDetails=new ArrayList<String>();
			source.readStringList(organizeDetails);

			List<MediaInfo> infos=new ArrayList<MediaInfo>() ;
			source.readTypedList(infos, MediaInfo.CREATOR);
			List<MediaInfo> licenseInfos=new ArrayList<MediaInfo>() ;
			source.readTypedList(licenseInfos, MediaInfo.CREATOR);
			
			organizationInfo.setErrorType(Strdata[0]);
			organizationInfo.setMessage(Strdata[1]);
			organizationInfo.setIntroduction(Strdata[2]);
			organizationInfo.setMore(Strdata[3]);
			organizationInfo.setPhone(Strdata[4]);
			organizationInfo.setEmail(Strdata[5]);
			
			organizationInfo.setName(Strdata[6]);	
			organizationInfo.setLat(Strdata[7]);
			organizationInfo.setLng(Strdata[8]);
			organizationInfo.setId(Strdata[9]);

			organizationInfo.setOutOrganizeDetails(outOrganizeDetails);
			organizationInfo.setOrganizeDetails(organizeDetails);
			
			organizationInfo.setDetails(infos);
			organizationInfo.setLicenseInfos(licenseInfos);
			return organizationInfo;
		}
	};
	/**
	 * Fields are set only for keys that are present. An exception at any step stops parsing,
	 * leaves the fields set so far in place, and makes the result false.
	 */
	public static boolean parser(JSONObject Obj,OrganizationInfo info){
		if(Obj==null||info==null)return false;
		boolean result=true;
		try{
			if(Obj.has("errno")){
				info.setErrorType(Obj.optString("errno"));
			}
			if(Obj.has("msg")){
				info.setMessage(Obj.optString("msg"));
			}
			if(Obj.has("basestore")){
				JSONObject store=Obj.optJSONObject("basestore");
				// Store fields come from the nested basestore object; without it they keep their
				// previous values.
				StoreInfoParser.parser(store, info);
			}
			if(Obj.has("outbaseinfo")){
				JSONArray outDetailsArray=Obj.getJSONArray("outbaseinfo");
				List<String> list=new ArrayList<String>();
				info.setOutOrganizeDetails(list);
				int length=outDetailsArray.length();
				for(int i=0;i<length;i++){
					// optString by index adds one entry per array element, so the list is as long
					// as the JSON array.
					list.add(outDetailsArray.optString(i));
				}
			}
			if(Obj.has("inbaseinfo")){
				JSONArray detailsArray=Obj.getJSONArray("inbaseinfo");
				List<String> list=new ArrayList<String>();
				info.setOrganizeDetails(list);
				int length=detailsArray.length();
				for(int i=0;i<length;i++){
					list.add(detailsArray.optString(i));
				}
			}
			if(Obj.has("cpintroduction")){
				info.setIntroduction(Obj.optString("cpintroduction"));
			}
			if(Obj.has("moreinfo")){			
				String data=Obj.optString("moreinfo");
				if(Validator.isEffective(data)){
					if (Validator.IsUrl2(data)) {
						info.setMore(data);
					} else if (Validator.IsUrl("http://" + data)) {
						info.setMore("http://" + data);
					}
				}
			}
			if(Obj.has("phone")){
				info.setPhone(Obj.optString("phone"));
			}
			if(Obj.has("email")){
				info.setEmail(Obj.optString("email"));
			}
			
			if(Obj.has("cplogo")){
				info.setImageUrl(Obj.optString("cplogo"),true);
			}

			// Each permit becomes a MediaInfo with an image, a description and the zimid value as
			// its action id. Entries whose imgurl fails Validator.isEffective are built but not
			// added, so the list can be shorter than the array.
			if(Obj.has("permits")){
				JSONArray array=Obj.optJSONArray("permits");
				int len=array.length();
				List<MediaInfo> infos=new ArrayList<MediaInfo>();
				info.setLicenseInfos(infos);
				for (int i = 0; i < len; i++) {
					JSONObject item=array.optJSONObject(i);
					MediaInfo minfo=new MediaInfo();
					minfo.setImageUrl(item.optString("imgurl"),18,true);
					minfo.setDescription(item.optString("imgdesc"));
					minfo.setActionId(item.optString("zimid"));
					if(Validator.isEffective(item.optString("imgurl"))){
						infos.add(minfo);
					}
				}
			}
			
		}catch(Exception err){
			err.printStackTrace();
			result=false;
		}
		return result;
	}
}
