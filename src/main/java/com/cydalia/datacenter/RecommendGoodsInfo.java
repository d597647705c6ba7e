/*
 * Holds a recommended-goods reply: an error code, a message and a list of CommodityItem entries
 * parsed from JSON by the static parser. Each element of "items" gives one item's name, pkid and
 * price. release frees every item and drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodsInfo {
	
	@SuppressWarnings("unused")
	private static final String TAG="RecommendGoodsInfo";

	private String errorType;
	private String msg;
	private List<CommodityItem> goodsList;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<CommodityItem> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CommodityItem> goodsList) {
		this.goodsList = goodsList;
	}

	public static boolean parser(Context app, String Json, RecommendGoodsInfo sheet){
		if( (Json == null) || (sheet == null) ) return false;
		boolean flag =false;
		try {
			JSONObject Infos = JSONObject.parseObject(Json);
			// errno and msg are copied only when present, so earlier values survive otherwise.
			if(Infos.has("errno"))
				sheet.setErrorType(Infos.optString("errno"));
			if(Infos.has("msg"))
				sheet.setMsg(Infos.optString("msg"));
			if(Infos.has("items"))
			{
				JSONArray jsonArray = Infos.optJSONArray("items");
				if (jsonArray != null){
					int goodsCount = jsonArray.size();
					// An empty items array leaves the goods list untouched, so getGoodsList may
					// still return null.
					if(goodsCount > 0)
					{
						List<CommodityItem> goodsList = new ArrayList<CommodityItem>();
						for(int j = 0,k = goodsCount; j < k; j++){
							JSONObject infoJson = jsonArray.optJSONObject(j);
							CommodityItem goods = new CommodityItem();
							if(infoJson.has("name")){
								goods.setName(infoJson.optString("name"));
							}
							if(infoJson.has("pkid")){
								goods.setPkid(infoJson.optString("pkid"));
							}
							if(infoJson.has("price")){
								goods.setPrice(infoJson.optString("price"));
							}
							goodsList.add(goods);
						}
						sheet.setGoodsList(goodsList);
					}
				}
			}
			// flag becomes true only after the whole reply has been read without an exception.
			flag = true;
		} catch (Exception e) {
			flag =false;
		}
		return flag;
	}

	public void release()
	{
		if(goodsList != null)
		{
			// Items are released through their ImageAble type, which CommodityItem must extend for
			// this loop to compile.
			for(ImageAble imgAble: goodsList)
			{
				imgAble.Release();
			}
			goodsList.clear();
			goodsList = null;
		}
	}

}
