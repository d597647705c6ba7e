/*
 * Parses a JSON section listing into PageSectionInfo objects. For entries that carry an "advs"
 * array, it also builds an advertisement sheet and hands it to AdvertisementManager. The static
 * parser reads only the first of "lists", "tabs" or "items" found in the root object, and each of
 * these uses its own field names for id and name. The Type argument picks an offset that is added
 * to each section's id to form the advertisement sheet type. Parsed sections are appended to the
 * caller's list in array order.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.List;

public class PageSectionInfo extends BaseItemInfo {
	/**
	 * Layout value read from "showtype"; it matches a SectionModelType constant only when the
	 * server sends a known value.
	 */
	int sectionModelType;
	/**
	 * Meant to hold a SectionType constant, but the parser never sets it.
	 */
	int sectionType;
	
	
	public interface SectionModelType {
		int Normal = 1;
		int WaterFall = 2;
	}
	
	public interface SectionType {
		int ShoppingGuide = 1;
		int FranchiserPromos = 2;
		int Topic = 3;
		int Exposure = 4;
		int MallWare = 5;
		int ScanNews = 8;
		int ScanRank = 9;
		int AntifakeRank = 10;		
	}
	
	

	public int getSectionModelType() {
		return sectionModelType;
	}

	public void setSectionModelType(int sectionModelType) {
		this.sectionModelType = sectionModelType;
	}	

	public int getSectionType() {
		return sectionType;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}
	

	/**
	 * Returns true only when one of the three arrays is present and not null and every element
	 * parses. A failing element returns false at once and leaves the sections already added in
	 * SectionList. A null Json or a null list also returns false.
	 */
	public static boolean parser(Context context, String Json, List<PageSectionInfo> SectionList, int Type) {
		if (Json == null || SectionList == null)
			return false;
		try {
			JSONObject jsonobj = JSONObject.parseObject(Json);
			// offset added to the section id to form the advertisement sheet type
			int AdvType = -1;
			// Types other than ShoppingGuide, FranchiserPromos and Topic keep -1, so with Type 4
			// an entry with coid 7 gets sheet type 6.
			switch (Type) {
			case SectionType.ShoppingGuide:
				AdvType = AdvertisementManager.AdvType.GuideRecommendPearlsOffset;
				break;
			case SectionType.FranchiserPromos:
				AdvType = AdvertisementManager.AdvType.FranchisersPromosOffset;
				break;
			case SectionType.Topic:
				AdvType = AdvertisementManager.AdvType.TopicsOffset;
				break;
			}
			if (jsonobj.has("lists")) {
				JSONArray array = jsonobj.optJSONArray("lists");
				if (array != null) {
					int nCount = array.length();				
					for (int i = 0; i < nCount; i++) {
						try {
							JSONObject contentjsonobj = array.getJSONObject(i);
							PageSectionInfo section = new PageSectionInfo();
							section.setId(contentjsonobj.optString("coid"));					
							section.setName(contentjsonobj.optString("name"));
							
							section.setSectionModelType(contentjsonobj.optInt("showtype"));														
							
							if (contentjsonobj.has("advs")) {
								MediaSheetInfo Advsheet = new MediaSheetInfo();
								Advsheet.setType(contentjsonobj.optInt("coid") + AdvType);
								// ShoppingGuide and FranchiserPromos sheets go through the
								// four-argument parserArray overload with 51; Topic and every
								// other type use the three-argument form.
								if (AdvertisementManager.AdvType.FranchisersPromosOffset != AdvType && AdvertisementManager.AdvType.GuideRecommendPearlsOffset != AdvType) {
									AdvertisementInfoParser.parserArray(context, contentjsonobj.optJSONArray("advs"), Advsheet);
								} else {
									AdvertisementInfoParser.parserArray(context, contentjsonobj.optJSONArray("advs"), Advsheet, 51);
								}
								AdvertisementManager.getInstance(context).addAdvertises(Advsheet);
							}
							SectionList.add(section);
						} catch (Exception e) {
							e.printStackTrace();
							return false;					
						}
					}
					return true;
				}				
			} else if (jsonobj.has("tabs")) {
				JSONArray array = jsonobj.optJSONArray("tabs");
				if (array != null) {
					int nCount = array.length();
					for (int i = 0; i < nCount; i++) {
						try {
							JSONObject contentjsonobj = array.getJSONObject(i);
							PageSectionInfo section = new PageSectionInfo();
							section.setId(contentjsonobj.optString("tabid"));					
							section.setName(contentjsonobj.optString("tabname"));
							SectionList.add(section);
						} catch (Exception e) {
							e.printStackTrace();
							return false;					
						}
					}
					return true;
				}
			} else if (jsonobj.has("items")) {
				JSONArray array = jsonobj.optJSONArray("items");
				if (array != null) {
					int nCount = array.length();
					for (int i = 0; i < nCount; i++) {
						try {
							JSONObject contentjsonobj = array.getJSONObject(i);
							PageSectionInfo section = new PageSectionInfo();
							// "clid" and "classify" take precedence over "catid" and "catname"; an
							// entry with neither leaves id and name unset.
							if (contentjsonobj.has("clid")){
								section.setId(contentjsonobj.optString("clid"));					
								section.setName(contentjsonobj.optString("classify"));
							} else if (contentjsonobj.has("catid")) {
								section.setId(contentjsonobj.optString("catid"));					
								section.setName(contentjsonobj.optString("catname"));
							}
							if (contentjsonobj.has("advs")) {
								MediaSheetInfo advsheet = new MediaSheetInfo();
								// The id was stored as a string, so it is converted back to a
								// number; for example, catid "12" with Type Topic gives 12 +
								// TopicsOffset.
								advsheet.setType(DataConverter.parseInt(section.getId()) + AdvType);
								
								AdvertisementInfoParser.parserArray(context, contentjsonobj.optJSONArray("advs"), advsheet);
								
								AdvertisementManager.getInstance(context).addAdvertises(advsheet);
							}
							SectionList.add(section);
						} catch (Exception e) {
							e.printStackTrace();
							return false;					
						}
					}
					return true;
				}
			}
		} catch (Exception e) {			
			return false;
		}		
		// Reached when none of the three keys is present or the matching array is null.
		return false;
	}
}
