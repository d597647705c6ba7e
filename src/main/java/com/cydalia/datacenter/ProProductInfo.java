/*
 * Holds a product-list reply: an error code and a list of MediaInfo items. The static parser fills
 * it from a JSON string, and Parcelable carries it between Android components. parser reads
 * "errno" into the error type and maps each object in "products" to a MediaInfo, using name as the
 * title, price as the description and img as the image URL. writeToParcel writes the error type as
 * a one-element string array followed by the typed list, and CREATOR reads them back in that same
 * order. release frees every item and drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProProductInfo implements Parcelable{
	
	@SuppressWarnings("unused")
	private static final String TAG="ProProductInfo";

	private String errorType;
	private List<MediaInfo> productList;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public List<MediaInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<MediaInfo> productList) {
		this.productList = productList;
	}

	public void release()
	{
		// Each item is released before the list is cleared, then the list is set to null so a
		// second call does nothing.
		if(productList != null)
		{
			for(MediaInfo mediaInfo: productList)
			{
				mediaInfo.Release();
			}
			productList.clear();
			productList = null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	 public void writeToParcel(Parcel dest, int flags) {
		// The error type goes into a one-element array, and createFromParcel reads exactly one
		// element back, so the two sides must change together.
		String[] strTypes = {getErrorType()};
		dest.writeStringArray(strTypes);
		dest.writeTypedList(productList);
	}
	
	public static final Parcelable.Creator<ProProductInfo> CREATOR = new Parcelable.Creator<ProProductInfo>(){

		@Override
		public ProProductInfo createFromParcel(Parcel source) {
			ProProductInfo info = new ProProductInfo();
			// The length must match the single-element array written by writeToParcel.
			String[] strTypes = new String[1];
			source.readStringArray(strTypes);
			List<MediaInfo> list = new ArrayList<MediaInfo>();
			source.readTypedList(list, MediaInfo.CREATOR);			
			try {
				info.setErrorType(strTypes[0]);
				info.setProductList(list);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return info;
		}
		
		public ProProductInfo[] newArray(int size) {
			return new ProProductInfo[size];
		}
	 };
	 
	 public static boolean parser(Context app, String Json, ProProductInfo sheet){

			// Returns false without touching sheet when either input is null.
			if( (Json == null) || (sheet == null) ) return false;
			
			boolean flag = true;
			try {
				JSONObject Infos = JSONObject.parseObject(Json);
		
				String  errorType = Infos.optString("errno");
				sheet.setErrorType(errorType);
				
				if (Infos.has("products") ) {
			
					JSONArray promotionArray = Infos.optJSONArray("products");	
					// The product list is replaced only when "products" is present and is an
					// array; otherwise sheet keeps its previous list.
					if (promotionArray != null) {
						List<MediaInfo> promotionList = new ArrayList<MediaInfo>();
						for(int j = 0, k = promotionArray.size(); j < k; j++)	{
							
							JSONObject promotionItem = promotionArray.optJSONObject(j);
							// Entries that are not objects are skipped, so the list can be shorter
							// than the JSON array.
							if (promotionItem !=null) {
								MediaInfo promotion = new MediaInfo();
								
								if (promotionItem.has("name")) {
									promotion.setTitle(promotionItem.optString("name"));
								}
								
								if (promotionItem.has("price")) {
									promotion.setDescription(promotionItem.optString("price"));
								}

								if (promotionItem.has("img")) {
									promotion.setImageUrl(promotionItem.optString("img"),true);
								}
								promotionList.add(promotion);
							}
						}
						
						sheet.setProductList(promotionList);
					}		
				}		
			} catch (Exception e) {
				// Any parse exception gives false, but fields set before it, such as the error
				// type, stay on sheet.
				flag =false;
			}
			return flag;	
		}

}
