/*
 * Rebuilds the category tree under a given root from category JSON. The root gets a fresh child
 * list before any item is read. Each item then becomes a main node, its child array becomes sub
 * nodes, and their child arrays become third-level nodes. Every node is built with its parent and
 * takes clid as id and classify as name. Returns false on empty input, a null root or any
 * exception.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryInfoParser {
	
	static String TAG = "NewCategoryInfoParser";

	public static boolean parser(Context context,String result, CategoryNode categoryRoot) {

		if (result == null || "".equals(result) || categoryRoot == null) {
			return false;
		}

		try {

			JSONObject rootJson = new JSONObject(result);
			
			// Saved before items is read, so the version is stored even if parsing fails later.
			if(Validator.isEffective(rootJson.optString("dataver"))){
				WccConfigure.setVersion(context, "commodityCategorys", rootJson.optString("dataver"));
			}
			JSONArray items = rootJson.getJSONArray("items");
			int m = items.length();

			List<CategoryNode> mainCategorys = new ArrayList<CategoryNode>();
			// The old children are replaced at once, so a failure midway leaves a partly built
			// tree in categoryRoot.
			categoryRoot.setChildren(mainCategorys);

			for (int i = 0; i < m; i++) {
				JSONObject mainCategory = items.getJSONObject(i);

				CategoryNode mainCategoryInfo = new CategoryNode(categoryRoot);
				mainCategoryInfo.setId(mainCategory.getString("clid"));
				mainCategoryInfo.setName(mainCategory.getString("classify"));
				mainCategorys.add(mainCategoryInfo);

				// child is optional. Without it, this node's children are not set here.
				if(mainCategory.optJSONArray("child") != null)
				{
					JSONArray subItems = mainCategory.optJSONArray("child");
					int n = subItems.length();

					List<CategoryNode> subCategorys = new ArrayList<CategoryNode>();
					mainCategoryInfo.setChildren(subCategorys);

					for(int j = 0; j < n; j++) {
						JSONObject subCategory = subItems.getJSONObject(j);

						CategoryNode childNode = new CategoryNode(mainCategoryInfo);
						childNode.setId(subCategory.getString("clid"));
						childNode.setName(subCategory.getString("classify"));
						subCategorys.add(childNode);
						
						if(subCategory.optJSONArray("child") != null){
							JSONArray thirdSunItems = subCategory.optJSONArray("child");
							int k = thirdSunItems.length();
							
							List<CategoryNode> thirdCategorys = new ArrayList<CategoryNode>();
							childNode.setChildren(thirdCategorys);
							
							for(int p = 0; p < k; p++) {
								JSONObject thirdSunCategory = thirdSunItems.getJSONObject(p);
								
								CategoryNode thirdNode = new CategoryNode(childNode);
								thirdNode.setId(thirdSunCategory.getString("clid"));
								thirdNode.setName(thirdSunCategory.getString("classify"));
								thirdCategorys.add(thirdNode);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
