/*
 * Holds one exhibition hall: an id, a display name, a type, and two paged lists, one of category
 * nodes and one of showcases, each created empty on first get. Two static parsers fill a hall
 * passed in by the caller from a JSON string: parserForAgency builds a two-level category tree
 * from "rows", and parserForCompare builds showcases of pearls from "columns". Each parser puts
 * its new empty list on the hall before reading the rows, so a failure part way leaves a partly
 * filled list while the method returns false. Release frees showcases first, then categories,
 * releasing every element before clearing and dropping the list.
 */
package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionHall {

	public interface HallType{
		int PearlsForAgency = 5;
		int PearlsAtCompare = 6;
	}
	
	
	static final String	TAG = "ExhibitionHall";
	int Type;
	String HallId;  //分区ID
	String HallName; //分区名称

	
	private ListPageAble<ShowcaseInfo> Shows;
	private ListPageAble<CategoryNode> Categorys;
	
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getHallId() {
		return HallId;
	}
	public void setHallId(String hallId) {
		HallId = hallId;
	}
	public String getHallName() {
		return HallName;
	}
	public void setHallName(String hallName) {
		HallName = hallName;
	}
	
	/**
	 * Created lazily, so callers never get null here, even after ReleaseShows has dropped the
	 * list.
	 */
	public ListPageAble<ShowcaseInfo> getShowsListPageAble() {
		if(Shows==null){
			Shows = new ListPageAble<ShowcaseInfo>();
		}
		return Shows;
	}
	public void setShows(ListPageAble<ShowcaseInfo> pears) {
		this.Shows = pears;
	}
	
	
	
	public void setCategorys(ListPageAble<CategoryNode> cates) {
		Categorys = cates;
	}

	/**
	 * Wraps the plain list in a new ListPageAble that replaces the current one; the old list's
	 * nodes are not released here.
	 */
	public void setCategorys(List<CategoryNode> cates) {
		Categorys = new ListPageAble<CategoryNode>();
		Categorys.setObjects(cates);
	}
	
	public ListPageAble<CategoryNode> getCategorys() {
		if(Categorys==null){
			Categorys = new ListPageAble<CategoryNode>();
		}
		return Categorys;
	}

	/**
	 * Builds picker labels. The result is null when there are no categories; otherwise it is "全部"
	 * followed by each category name in list order, so categories A and B give ["全部", "A", "B"].
	 * Unlike getCategorys, this method does not create an empty list.
	 */
	public String[] getCategorysName(){
		String[] ret = null;
		if(Categorys!=null){
			int size = Categorys.size();
			if(size==0) return ret;
			ArrayList<String> result = new ArrayList<String>();
			CategoryNode info;
			for(int i=0; i<size; i++){
				// Reads through getDatas() by index up to size(), so the two must describe the
				// same list.
				info = Categorys.getDatas().get(i);
				result.add(info.getName());
			}
			
			size = result.size()+1;
			ret = new String[size];
			ret[0] = "全部";
			
			for(int i=1; i<size; i++){
				ret[i] = result.get(i-1);
			}
			
			result.clear();
		}
		return ret;
	}
	
	
	
	/**
	 * Shows are released before categories. Both fields end up null, and the getters hand out
	 * fresh empty lists afterwards.
	 */
	public void Release() {
		ReleaseShows();
		if(Categorys != null){
			for(CategoryNode obj : Categorys){
				obj.Release();
			}
			Categorys.clear();
			Categorys = null;
		}
	}
	
	public void ReleaseShows() {
		if(Shows != null){
			for(ShowcaseInfo obj : Shows){
				obj.Release();
			}
			Shows.clear();
			Shows = null;
		}
	}
	  
	
	
	public static boolean parserForAgency(Context context, String strJson, ExhibitionHall exhibitioninfo){
		boolean result = false;
		if(strJson ==null || "".equals(strJson) || exhibitioninfo==null) return result;
		
		try {
			
			JSONObject infos = JSONObject.parseObject(strJson);
			ListPageAble<CategoryNode> listCategorys = new ListPageAble<CategoryNode>();
			// The new list replaces any previous categories before the rows are read; earlier
			// nodes are not released.
			exhibitioninfo.setCategorys(listCategorys);
			
			String brandId = infos.optString("stid");
			exhibitioninfo.setHallId(brandId);

			String bname = infos.optString("bname");
			String stname = infos.optString("stname");
			// The display name joins brand and store names with "@": bname A and stname B give
			// "A@B".
			exhibitioninfo.setHallName(bname+"@"+stname);
			
			CategoryNode category;
			CategoryNode info;
			if(infos.has("rows")){
				JSONArray arrays = infos.getJSONArray("rows");
				int size = arrays.length();
				for(int i=0; i<size; i++){
					JSONObject Item = arrays.getJSONObject(i);
					category = new CategoryNode("root");
					// A row is skipped unless it carries all three of classify1, clid1 and img.
					if(Item.has("classify1") 
							&& Item.has("clid1")
							&& Item.has("img")){
						category.setName(Item.optString("classify1"));
						category.setId(Item.optString("clid1"));
						category.setImageUrl(Item.optString("img"), 0);
						
						
						if(Item.has("items")){
							JSONArray Array = Item.getJSONArray("items");
							int itemSize = Array.length();
							
							
							List<CategoryNode> childCategorys = new ArrayList<CategoryNode>();
							for(int p=0; p<itemSize; p++){
								JSONObject childItem = Array.getJSONObject(p);
								// Each child gets the row's node as its parent. It is added even
								// without classify3 and clid3, and is then left without a name or
								// id.
								info = new CategoryNode(category);
								if(childItem.has("classify3") 
										&& childItem.has("clid3")){
									info.setName(childItem.optString("classify3"));
									info.setId(childItem.optString("clid3"));
								}
								childCategorys.add(info);
							}
							category.setChildren(childCategorys);
						}
						
						// A row is appended to the hall's list only when its getSonsSize() is
						// above zero.
						if(category.getSonsSize() > 0) listCategorys.addTail(category);
					}
				}	
			}
			
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		} 		
		return result;
	} 
	
	
	
	public static boolean parserForCompare(Context context, String strJson, ExhibitionHall exhibitioninfo){
		boolean result = false;
		if(strJson ==null || "".equals(strJson) || exhibitioninfo==null) return result;
		try {
			
			JSONObject infos = JSONObject.parseObject(strJson);
			ListPageAble<ShowcaseInfo> Shows = new ListPageAble<ShowcaseInfo>();
			exhibitioninfo.setShows(Shows);
			
			ShowcaseInfo info;
			JSONObject Item;
			List<PearlBaseInfo> pearls;
			PearlBaseInfo pearl;
			// Each column becomes a showcase titled from "title", and its "items" become pearls
			// keyed by "pkid" in PearlId2.
			if(infos.has("columns")){
				JSONArray arrays = infos.getJSONArray("columns");
				int size = arrays.length();
				for(int i=0; i<size; i++){
					Item = arrays.getJSONObject(i);
					info = new ShowcaseInfo();
					info.setName(Item.optString("title"));
					
					
					if(Item.has("items")){
						JSONArray PearlArray = Item.getJSONArray("items");
						int pearlsize = PearlArray.length();
						
						JSONObject pearlItem;
						pearls = new ArrayList<PearlBaseInfo>();
						for(int p=0; p<pearlsize; p++){
							pearlItem = PearlArray.getJSONObject(p);
							pearl = new PearlBaseInfo();
							
							pearl.setPearlName(pearlItem.optString("name"));
							pearl.setPearlId2(pearlItem.optString("pkid"));
							pearl.setImageUrl(pearlItem.optString("img"), 1, true);
							pearl.setCurrencySymbolById(pearlItem.optString("currency"));
							pearl.setLowerPrice(pearlItem.optString("min_price"));
							pearl.setHigherPrice(pearlItem.optString("max_price"));
							
							// A range whose minimum is not below its maximum collapses to one
							// price. Min 99 with max 99 clears the higher price; min 80 with max
							// 120 keeps both.
							if(DataConverter.parseDouble(pearl.getLowerPrice()) >= DataConverter.parseDouble(pearl.getHigherPrice())){
								pearl.setHigherPrice(null);
							}
							
							pearls.add(pearl);
						}
						info.setPearls(pearls);
					}
					
					// A showcase is kept only when getSize() reports more than zero.
					if(info.getSize() > 0) Shows.addTail(info);
				}	
			}
			
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		} 		
		return result;		
	}
	
	
}
