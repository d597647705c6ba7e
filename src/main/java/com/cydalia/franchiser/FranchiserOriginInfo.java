/*
 * Holds a parsed origin response: an error code, a message, a source text and a list of
 * MaterialInfo entries. It is filled either from JSON through the two parser overloads or from a
 * Parcel through CREATOR. writeToParcel writes the three strings as one array followed by the
 * typed list, which is the order createFromParcel reads them back in. Release frees each entry and
 * drops the list.
 */
package com.cydalia.franchiser;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FranchiserOriginInfo implements Parcelable {

	String ErrorType;
	String Message;
	String InfoSource;
	List<MaterialInfo> MaterialInfos;
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getInfoSource() {
		return InfoSource;
	}

	public void setInfoSource(String infoSource) {
		InfoSource = infoSource;
	}
	
	public List<MaterialInfo> getMaterialInfo() {
		return MaterialInfos;
	}

	public void setMaterialInfo(List<MaterialInfo> materialInfo) {
		MaterialInfos = materialInfo;
	}

	/**
	 * Calls Release on each entry, then empties and nulls the list, so getMaterialInfo returns
	 * null afterwards.
	 */
	public void Release(){
		if(MaterialInfos!=null){
			for(MaterialInfo obj : MaterialInfos){
				obj.Release();
			}
			MaterialInfos.clear();
			MaterialInfos=null;
		}
	}
	
	@Override
	public int describeContents() {	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The three strings go out as a single array in the order error type, message, source,
		// matching indexes 0 to 2 read back in createFromParcel.
		String[] Strdata = new String[]{ErrorType,Message,InfoSource};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(getMaterialInfo());
	}

	public static final Parcelable.Creator<FranchiserOriginInfo> CREATOR = new Parcelable.Creator<FranchiserOriginInfo>()
	{
		@Override
		public FranchiserOriginInfo createFromParcel(Parcel source)
		{
			FranchiserOriginInfo franchiserOriginInfo = new FranchiserOriginInfo();
			// The length must be 3 to match the array that was written.
			String[] Strdata = new String[3];
			source.readStringArray(Strdata);
			
			// The list is created here and filled by readTypedList using MaterialInfo.CREATOR.
			List<MaterialInfo> materialInfos = new ArrayList<MaterialInfo>();
			source.readTypedList(materialInfos, MaterialInfo.CREATOR);
			
			franchiserOriginInfo.setErrorType(Strdata[0]);
			franchiserOriginInfo.setMessage(Strdata[1]);
			franchiserOriginInfo.setInfoSource(Strdata[2]);
			franchiserOriginInfo.setMaterialInfo(materialInfos);
			
			return franchiserOriginInfo;
		}
		
		@Override
		public FranchiserOriginInfo[] newArray(int size)
		{
			return new FranchiserOriginInfo[size];
		}
	};
	
	public static boolean parser(String JsonString, FranchiserOriginInfo OriginStoreInfo){
		boolean ret = false;
		// Returns false without touching the target when the string is null or empty or the target
		// is null.
		if (null==JsonString || "".equals(JsonString) || OriginStoreInfo==null ) return ret;
		try {
			JSONObject Obj = JSONObject.parseObject(JsonString);
			// Keys absent from the JSON leave the matching fields unchanged, so a reused object
			// keeps its old values for them.
			if(Obj.has("errno")){
				OriginStoreInfo.setErrorType(Obj.optString("errno"));
			}

			if(Obj.has("msg")){
				OriginStoreInfo.setMessage(Obj.optString("msg"));
			}
			
			if(Obj.has("source")){
				OriginStoreInfo.setInfoSource(Obj.optString("source"));
			}
			
			if (Obj.has("lists")){
				JSONArray array= Obj.getJSONArray("lists");
				// This call replaces the material list, and its return value is ignored, so ret
				// only says that the outer object parsed.
				parser(array,OriginStoreInfo);
			}
			// True means parsing reached the end without an exception, not that errno reported
			// success.
			ret=true;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean parser(JSONArray array, FranchiserOriginInfo info){
        boolean ret=false;
		if(array==null || info==null) return ret;
		try {
			List<MaterialInfo> infos = new ArrayList<MaterialInfo>();
			// The new list is installed before the loop, so if an entry throws, the object keeps
			// the entries added so far and false is returned.
			info.setMaterialInfo(infos);

			int len = array.length();
			for(int i=0;i<len;i++){
				JSONObject materialObj = array.optJSONObject(i);
				MaterialInfo materialInfo = new MaterialInfo();
				MaterialInfo.parser(materialObj, materialInfo);
				infos.add(materialInfo);
			}
			ret=true;
		}
		catch (Exception e){
			e.printStackTrace();
		}	
		return ret;
	}
	
}
