/*
 * Builds CategoryNode trees from several JSON category payloads, one static method per payload
 * shape. Each method attaches a fresh child list to the given root before filling it, then walks
 * the JSON arrays level by level, creating each node with its parent and appending it to that
 * list. Any exception is caught and turns into a false return, but nodes appended before the
 * failure stay reachable from the root. The String overloads parse the text themselves, while the
 * JSONArray overloads expect the caller to have already picked out the array.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryNodeParser{

	static final String TAG = "CategoryNodeParser";
	
	/**
	 * Reads up to three levels: root children from "items", their children from each item's
	 * "child" array, and a third level from each of those entries' own "child" array. Returns
	 * false for a null or empty string or a null root, and also when parsing throws, in which case
	 * the exception is dropped without logging.
	 */
	public static boolean parser(Context context, String strJson,CategoryNode root){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && root!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				
				// The version is stored before the items are walked, so it is saved even when the
				// rest of the payload fails to parse.
				if(infos.has("dataver")){
					WccConfigure.setVersion(context, "commodityCategorys",infos.optString("dataver"));
				}
				
				JSONArray mainArray = infos.optJSONArray("items");
				// If mainArray is null, this call throws before setChildren runs, so the method
				// returns false and root's existing children are left as they were.
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainnode = new CategoryNode(root);
					mainnode.setId(mainItem.getString("clid"));
					mainnode.setName(mainItem.getString("classify"));
					mainnode.setImageUrl(mainItem.optString("img"), true);
					// Each main category's image URL is also written through DataBaseHelper under
					// the node's id, so every call has a database side effect as well as building
					// the tree.
					DataBaseHelper.getInstance(context).putMainCateImageUrl(mainnode.getId(), mainItem.optString("img") );
					mainCates.add(mainnode);
					
					JSONArray subArray = mainItem.optJSONArray("child");
					// When subArray is null no child list is set on mainnode, so such a node
					// differs from one whose "child" array is empty.
					if(subArray != null){
						int subCatesize = subArray.length();
						List<CategoryNode> subCates = new ArrayList<CategoryNode>();
						mainnode.setChildren(subCates);
						for (int j = 0; j < subCatesize; j++) {
							JSONObject subItem = subArray.getJSONObject(j);
							CategoryNode subnode = new CategoryNode(mainnode);
							subnode.setId(subItem.getString("clid"));
							subnode.setName(subItem.getString("classify"));
							subCates.add(subnode);
							
							JSONArray thirdSubArray = subItem.optJSONArray("child");
							if(thirdSubArray != null){
								int thirdSubCatesize = thirdSubArray.length();
								List<CategoryNode> thirdSubCates = new ArrayList<CategoryNode>();
								subnode.setChildren(thirdSubCates);
								for (int k = 0; k < thirdSubCatesize; k++) {
									JSONObject thirdSubItem = thirdSubArray.getJSONObject(k);
									CategoryNode thirdnode = new CategoryNode(subnode);
									thirdnode.setId(thirdSubItem.getString("clid"));
									thirdnode.setName(thirdSubItem.getString("classify"));
									thirdSubCates.add(thirdnode);
								}
							}
							
						}
					}
				}
				
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	/**
	 * Each "choices" entry becomes a root child with id "key" and name "name". Its "list" object
	 * supplies the children, one per key/value pair, with the key as id and the value as name.
	 */
	public static boolean parserFranchiserCate(Context context, String strJson,CategoryNode root){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && root!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				JSONArray mainArray = infos.optJSONArray("choices");
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainnode = new CategoryNode(root);
					mainnode.setId(mainItem.optString("key"));
					mainnode.setName(mainItem.optString("name"));
					mainCates.add(mainnode);
					
					JSONObject SubItems = mainItem.optJSONObject("list");
					if(SubItems != null){

						Set<Map.Entry<String, Object>> subarray = SubItems.entrySet();
						List<CategoryNode> subCates = new ArrayList<CategoryNode>();
						for (Map.Entry<String, Object> entry : subarray) {
							CategoryNode subnode = new CategoryNode(mainnode);
							subnode.setId(entry.getKey());
							// The cast needs every value in "list" to be a string. Any other type
							// throws ClassCastException, which ends the whole parse with false.
							subnode.setName((String)entry.getValue());
							subCates.add(subnode);
						}
						// Children built from the object's entry set are put into CategoryNode's
						// natural ordering. Unlike the other levels, this list is attached only
						// after it is complete.
						Collections.sort(subCates);
						mainnode.setChildren(subCates);
					}
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	/**
	 * Picks out "lists" and lets the JSONArray overload decide the result. A failure to parse the
	 * text itself is logged and gives false.
	 */
	public static boolean parserShoppingGuideCategory(Context context, String strJson,CategoryNode root){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && root!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				
				JSONArray mainArray = infos.optJSONArray("lists");
				ret = parserShoppingGuideCategory(context, mainArray, root);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Builds two levels from an already-extracted array. Main ids come from "smcid", else "id",
	 * and sub ids from "cscid", else "id". When neither key is present the id setter is not
	 * called.
	 */
	public static boolean parserShoppingGuideCategory(Context context, JSONArray mainArray,CategoryNode root){
		boolean ret = false;
		if(mainArray != null && root!=null){
			try {
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainNode = new CategoryNode(root);
					if(mainItem.has("smcid"))
					mainNode.setId(mainItem.optString("smcid"));
					else if(mainItem.has("id"))
						mainNode.setId(mainItem.optString("id"));
					
					mainNode.setName(mainItem.optString("name"));
					mainNode.setImageUrl(mainItem.optString("imgurl"), 22,true);
					mainCates.add(mainNode);
					JSONArray subArray = mainItem.optJSONArray("subcates");
					if(subArray != null){
						int subCatesize = subArray.length();
						List<CategoryNode> subCates = new ArrayList<CategoryNode>();
						mainNode.setChildren(subCates);
						
						// A synthetic entry with id "0" and name "全部" goes in before the real
						// subcategories. For example, a "subcates" array of three items yields
						// four children, with the synthetic one at index 0.
						CategoryNode customAll = new CategoryNode(root);
						customAll.setId("0");
						customAll.setName("全部");
						subCates.add(customAll);
						
						for (int j = 0; j < subCatesize; j++) {
							JSONObject subItem = subArray.getJSONObject(j);
							CategoryNode subNode = new CategoryNode(mainNode);
							if(subItem.has("cscid"))
								subNode.setId(subItem.optString("cscid"));
							else if(subItem.has("id"))
									subNode.setId(subItem.optString("id"));
							subNode.setName(subItem.optString("name"));
							subCates.add(subNode);
						}
					}
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	
	/**
	 * Builds two levels from "cateinfo". Main ids come from "cmcid", else "id", and sub ids from
	 * "cscid", else "id", with names from "name". A node with neither id key gets no id here.
	 */
	public static boolean parserCouponsCategory(Context context, String strJson,CategoryNode root){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && root!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				
				JSONArray mainArray = infos.optJSONArray("cateinfo");
				
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				
				CategoryNode customAll = new CategoryNode(root);
				customAll.setId("0");
				customAll.setName("全部分类");

				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainNode = new CategoryNode(root);
					if(mainItem.has("cmcid"))
						mainNode.setId(mainItem.optString("cmcid"));
					else if(mainItem.has("id"))
						mainNode.setId(mainItem.optString("id"));
					
					mainNode.setName(mainItem.optString("name"));
					mainCates.add(mainNode);
					JSONArray subArray = mainItem.optJSONArray("subcates");
					if(subArray != null){
						int subCatesize = subArray.length();
						List<CategoryNode> subCates = new ArrayList<CategoryNode>();
						mainNode.setChildren(subCates);
						
						for (int j = 0; j < subCatesize; j++) {
							JSONObject subItem = subArray.getJSONObject(j);
							CategoryNode subNode = new CategoryNode(mainNode);
							if(subItem.has("cscid"))
								subNode.setId(subItem.optString("cscid"));
							else if(subItem.has("id"))
								subNode.setId(subItem.optString("id"));
							subNode.setName(subItem.optString("name"));
							subCates.add(subNode);
						}
					}
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Builds a flat list of root children from a brand array, with the id taken from "brid" only
	 * when that key exists and the name from "bname". No node gets children.
	 */
	public static boolean parserForMall(Context context,JSONArray mainArray,CategoryNode root){
		boolean ret = false;
		if(mainArray != null && root!=null){
			try {
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainNode = new CategoryNode(root);
					if(mainItem.has("brid"))
						mainNode.setId(mainItem.optString("brid"));
					
					mainNode.setName(mainItem.optString("bname"));
					mainCates.add(mainNode);

				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Main nodes read "clid1", "classify1" and "img" from each "rows" entry. Each "items" array
	 * that is not null gives children read from "clid3" and "classify3".
	 */
	public static boolean parserPromosCategory(Context context, String strJson,CategoryNode root){
		boolean ret = false;
		if(strJson != null && !"".equals(strJson) && root!=null){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				
				JSONArray mainArray = infos.optJSONArray("rows");
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainnode = new CategoryNode(root);
					mainnode.setId(mainItem.getString("clid1"));
					mainnode.setName(mainItem.getString("classify1"));
					mainnode.setImageUrl(mainItem.getString("img"), 8,true);
					mainCates.add(mainnode);
					
					JSONArray subArray = mainItem.optJSONArray("items");
					if(subArray != null){
						int subCatesize = subArray.length();
						List<CategoryNode> subCates = new ArrayList<CategoryNode>();
						mainnode.setChildren(subCates);
						for (int j = 0; j < subCatesize; j++) {
							JSONObject subItem = subArray.getJSONObject(j);
							CategoryNode subnode = new CategoryNode(mainnode);
							subnode.setId(subItem.getString("clid3"));
							subnode.setName(subItem.getString("classify3"));
							subCates.add(subnode);
						}
					}
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Builds a flat list of root children from "stid", "bname" and "logo". The flag starts as true
	 * and is cleared on a null argument or a thrown exception, which gives the same outcomes as
	 * the other methods. It takes no Context.
	 */
	public static boolean parserForPriceTrend(JSONArray mainArray,CategoryNode root){
		boolean ret = true;
		if(mainArray != null && root!=null){
			try {
				int mainCatesize = mainArray.length();
				List<CategoryNode> mainCates = new ArrayList<CategoryNode>();
				root.setChildren(mainCates);
				for (int i = 0; i < mainCatesize; i++) {
					JSONObject mainItem = mainArray.getJSONObject(i);
					CategoryNode mainnode = new CategoryNode(root);
					mainnode.setId(mainItem.getString("stid"));
					mainnode.setName(mainItem.getString("bname"));
					mainnode.setImageUrl(mainItem.optString("logo"), true);
					mainCates.add(mainnode);

				}
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
		}else{
			ret = false;
		}
		return ret;
	}
	
	
	
	
}
