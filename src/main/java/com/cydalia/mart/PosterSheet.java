/*
 * Parses one page of a poster list reply into PosterDetailInfo entries appended to the sheet,
 * along with the reply's error code, message, title and paging numbers. An optional category tree
 * from the "choice" key is kept under a synthetic root node. getCategorysNames turns that root's
 * direct children into a label array headed by a fixed 全部 entry. Release frees every poster and
 * then clears the sheet.
 */
package com.cydalia.mart;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.BrandParser;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

// 超市促销海报单
public class PosterSheet extends ListPageAble<PosterDetailInfo> {
	static final String TAG = "PosterSheet";
	private CategoryNode CategoryRoot;
	
	String ErrorType;
	String Message;
	
	String Title; // 标题
	
	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	void setCategoryRoot(CategoryNode root)
	{
		this.CategoryRoot = root;
	}
	
	public CategoryNode getCategoryRootNode()
	{
		return this.CategoryRoot;
	}
	
	/**
	 * Returns null when there is no root or the root has no children. Otherwise index 0 holds 全部
	 * and index i holds the name of child i-1, so three children give an array of length 4.
	 */
	public String[] getCategorysNames()
	{
		String[] ret = null;
		
		if(CategoryRoot == null)
			return ret;
		int size = this.CategoryRoot.getSonsSize();
		if(size == 0)
			return ret;
		
		ArrayList<String> result = new ArrayList<String>();
		for(int i = 0;i<size;++i){
			CategoryNode info = CategoryRoot.getChild(i);
			result.add(info.getName());		
		}
		
		size = result.size() + 1;
		ret = new String[size];
		
		ret[0] = "全部";
		for(int i = 1;i<size;++i)
		{
			ret[i] = result.get(i - 1);
		}
		result.clear();
		
		return ret;
	}
	
	@Override
	public void Release() // 用于内存回收
	{
		PosterDetailInfo obj = null;
		// Each non-null poster frees its own images before clear empties the sheet.
		for(int i = 0,len = getSize();i<len;++i)
		{
			obj = getItem(i);
			if(obj != null)
			{
				obj.Release();
			}
		}
		this.clear();
	}

	/**
	 * Returns false for a null or empty string or a null sheet. Any exception is printed and also
	 * yields false, but fields and posters set before it stay on the sheet. errno is only stored,
	 * so success does not depend on it.
	 */
	public static boolean parser(Context context,String strJson,int sheetType,PosterSheet sheet)
	{
		boolean result = false;
		if(strJson == null || "".equals(strJson))
			return result;
		if(sheet == null)
			return result;
		try
		{
			PosterDetailInfo poster = null;
			JSONObject infos = JSONObject.parseObject(strJson);
			JSONArray Array = null;
			
			String cityName = "";
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));
			sheet.setTitle(infos.optString("title"));
			
			// Paging values change only when their keys are present, so earlier values survive a
			// reply without them.
			if(infos.has("pages"))
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			if(infos.has("page"))
				sheet.setCurRemotePage(infos.optInt("page"));
			
			if(infos.has("choice"))
			{
				CategoryNode root = new CategoryNode("root");
				List<CategoryNode> cates = new ArrayList<CategoryNode>();
				root.setChildren(cates);
				
				// A successful parse of the fresh choice array is saved to a cache file. If that
				// parse gives no categories, the cached copy is read back and parsed into the same
				// list.
				if(BrandParser.parserCategorys(context,infos.optJSONArray("choice"),cates))
					FileManager.wOverride(FileManager.getExposureCategoryLogPath()+"_brand",infos.getJSONArray("choice").toString());
				if(cates.size() <= 0)
				{
					String JsonArray = FileManager.r(FileManager.getExposureCategoryLogPath()+"_brand");
					BrandParser.parserCategorys(context,JsonArray,cates);
				}
				sheet.setCategoryRoot(root);
			}
			
			// city_name is used only for items that lack info1.
			cityName = infos.optString("city_name");

			if(infos.has("items"))
			{
				Array = infos.getJSONArray("items");
			}
					
			if(Array != null)
			{
				int Size = Array.length();
				String[] results = null;

				for(int i = 0;i<Size;++i)
				{
					JSONObject Item = Array.optJSONObject(i);
					if(Item != null)
					{
						poster = new PosterDetailInfo();
						poster.setID(Item.getString("ppid"));
						poster.setImageUrl(Item.getString("img"), 11, true);
						poster.setMallId(Item.optString("brid"));
						
						// Items come in two layouts. With info1, info2 must split on a literal
						// pipe ([|]) into exactly two parts, city then time span: A|B gives city A
						// and span B, and any other count leaves both null. Without info1, bname,
						// the reply-level city_name and time are used.
						if(Item.has("info1"))
						{
							poster.setMallName(Item.optString("info1"));
							
							results = Item.optString("info2").split("[|]");					
							if(results.length == 2)
							{
								poster.setCityName(results[0]);
								poster.setTimeSpan(results[1]);
							}
						}
						else
						{
							poster.setMallName(Item.optString("bname"));
							poster.setCityName(cityName);
							poster.setTimeSpan(Item.optString("time"));
						}
						
						sheet.addTail(poster);
					}
				}
			}
			result = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public interface PosterSheetType
	{
		public static final int UserFav = 1;
		public static final int Pops = 2;
		public static final int Promos = 3;
		public static final int Fruit = 4;
	}
}
