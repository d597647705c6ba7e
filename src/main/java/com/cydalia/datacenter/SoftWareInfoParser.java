/*
 * Turns software-center JSON into a SoftWareCenter of topics from normal_list, each with item
 * lists and nested special topics. Before parsing, installed package names are copied into the
 * static pName list, and any item whose aurlscheme names an installed package is left out. parser
 * calls the two parserTopic overloads for item arrays; the topic overload attaches a new list and
 * delegates to the list overload.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.List;

public class SoftWareInfoParser {
	static final String TAG = "SoftWareInfoParser";
	/**
	 * Shared by all calls and cleared and refilled by each parser run, so isInstalled answers
	 * false for everything before the first run.
	 */
	static final List<String> pName = new ArrayList<String>();
	private static boolean isInstalled(String packageName)
	{
		return pName.contains(packageName) ? true : false;
	}
	private static void getInstalled(Context context)
	{
		PackageManager pmanager = context.getPackageManager();
		List<PackageInfo> pinfo = pmanager.getInstalledPackages(0);
		// The previous snapshot is kept if the package manager returns null.
		if(pinfo != null)
		{
			pName.clear();
			PackageInfo temp ;
			String pn ;
			for(int i = 0, size = pinfo.size(); i < size; i++)
			{
				temp = pinfo.get(i);
				pn = temp.packageName;
				pName.add(pn);
			}
		}
		return;
	}
	public static boolean parser(Context app, String strJson, SoftWareCenter center)
	{
		if(strJson == null || "".equals(strJson) || center == null)
			return false;
		try {
			getInstalled(app);
			JSONObject infos = JSONObject.parseObject(strJson);
			if(infos.has("normal_list")){
				JSONArray Array = infos.getJSONArray("normal_list");
				List<SoftWareTopic> topics = new ArrayList<SoftWareTopic>();
				// The list is attached before it is filled, so after an exception the center keeps
				// the topics parsed so far.
				center.setChannels(topics);
				int Size = Array.length();
				for(int i = 0 ; i < Size; i++){
					SoftWareTopic topic = new SoftWareTopic();
					JSONObject Item = Array.getJSONObject(i);
					if(Item.has("scid"))
						topic.setScid(Item.getString("scid"));
					if(Item.has("scname"))
						topic.setTitle(Item.getString("scname"));
					topic.setTip(Item.optString("tip"));
					if(Item.has("category_items"))
					{
						JSONArray items = Item.optJSONArray("category_items");
						parserTopic(items, topic);
					}
					if(Item.has("categorytop_items"))
					{
						JSONArray items = Item.optJSONArray("categorytop_items");
						List<SoftWareItemInfo> datas = new ArrayList<SoftWareItemInfo>();
						parserTopic(items, datas);
						topic.setPops(datas);
					}
					if(Item.has("special_list"))
					{
						List<SoftWareTopic> tops = new ArrayList<SoftWareTopic>();
						JSONArray topsArray = Item.getJSONArray("special_list");
						topic.setTops(tops);
						SoftWareTopic topsTopic;
						JSONObject topsItem;
						int topsArraySize = topsArray.length();
						for(int k = 0; k < topsArraySize ; k++){
							topsTopic = new SoftWareTopic();
							topsItem = topsArray.getJSONObject(k);
							if(topsItem.has("img")){
								topsTopic.setImageUrl(topsItem.getString("img"),8,true);
							}
							if(topsItem.has("scid")){
								topsTopic.setScid(topsItem.getString("scid"));
							}
							if(topsItem.has("scname")){
								topsTopic.setTitle(topsItem.getString("scname"));
							}
							String url = topsItem.optString("url");
							// Type 2 marks a download: a relative url such as /a.apk becomes
							// WccConstant.WCC_URL followed by /a.apk, and content becomes the
							// description. Type 3 stores the url as an action. Other types ignore
							// the url.
							if(Validator.isEffective(url)){
								if("2".equals(topsItem.optString("type"))){
									if(url.startsWith("http")){
										topsTopic.setDownloadUrl(url);
									}else{
										topsTopic.setDownloadUrl(WccConstant.WCC_URL + url);
									}
									if(topsItem.has("content"))
										topsTopic.setDescription(topsItem.getString("content"));
								}else if("3".equals(topsItem.optString("type"))){
									topsTopic.setActionUrl(url);
								}
							}
							if(topsItem.has("items"))
							{
								JSONArray items = topsItem.optJSONArray("items");
								parserTopic(items, topsTopic);
							}
							tops.add(topsTopic);
						}
					}
					topics.add(topic);
				}
			}
			// login 100 logs the user out, but the parse still reports success.
			if(infos.has("login") && "100".equals(infos.getString("login"))){
				WccConfigure.setUserLoginOut(app);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean parserTopic(JSONArray Array, SoftWareTopic topic)
	{
		if(Array == null || topic == null)
			return false;
		try {
			List<SoftWareItemInfo> Datas = new ArrayList<SoftWareItemInfo>();
			// Attached before filling, so a failed parse still leaves the topic with the items
			// read so far.
			topic.setSoftWares(Datas);
			return parserTopic(Array, Datas);
		}
			catch (Exception e) {}
			return false;
	}
	public static boolean parserTopic(JSONArray Array, List<SoftWareItemInfo> Datas)
	{
		if(Array == null || Datas == null)
			return false;
		try {
			int Size = Array.length();
			JSONObject Item;
			
			for(int i = 0 ; i < Size ; i++){
				Item = Array.getJSONObject(i);
				String name ;
				// 已安装的应用不再列出
				if(Item.has("aurlscheme") && Validator.isEffective((name = Item.getString("aurlscheme"))) && isInstalled(name))
					continue;
				
				// title feeds the name, detail feeds the title, and content feeds the description.
				SoftWareItemInfo info = new SoftWareItemInfo();
				if(Item.has("sfid"))
					info.setSoftID(Item.getString("sfid"));
				if(Item.has("title"))
					info.setName(Item.getString("title"));
				if(Item.has("detail"))
					info.setTitle(Item.getString("detail"));
				if(Item.has("content"))
					info.setDescription(Item.getString("content"));
				info.setLabel(Item.optString("markname"));
				info.setDecimalPrice(Item.optString("price"));
				info.setSize(Item.optString("size"));
				if(Item.has("img"))
					info.setImageUrl(Item.getString("img"),true);
				// Urls starting with http are kept; anything else is prefixed with
				// WccConstant.WCC_URL.
				if(Item.has("url")){
					String url = Item.getString("url");
					if(url.startsWith("http")){
						info.setWebSite(url);
					}else{
						info.setWebSite(WccConstant.WCC_URL + url);
					}
				}
				Datas.add(info);
			}
			// Any exception returns false with earlier items already in Datas.
			return true;
		}
			catch (Exception e) {}
			return false;
	}
}
