/*
 * Paged list of users' point exchange or lucky-draw records, parsed from JSON into BehaviorInfo
 * items whose content is HTML font markup. The sheet type must be set before parsing because it
 * chooses the content wording. Parsing appends to whatever the sheet already holds.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserBehaviorSheet extends ListPageAble<BehaviorInfo>
{
	String ErrorType;
	String Message;

	int sheetType;//积分兑换 BehaviorSheetType.Exchange， 积分兑奖 BehaviorSheetType.Award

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

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int type) {
		this.sheetType = type;
	}

	@Override
	public void Release()
	{
		// Calls Release on each item, then clears the list.
		int len = this.getSize();
		for (int i = 0; i < len; i++)
		{
			this.getItem(i).Release();
		}
		this.clear();
	}

	public static boolean parserUserBehavior(Context app, String strJson, UserBehaviorSheet sheet)
	{
		boolean ret = true;
		// Null JSON or a null sheet returns false; a non-null sheet gets error type 254.
		if (null == strJson || null == sheet)
		{
			ret = false;
			if (null != sheet)
			{
				sheet.setErrorType("254");
			}
			return ret;
		}
		try
		{
			JSONObject infos = JSONObject.parseObject(strJson);
			sheet.setErrorType(infos.optString("errno"));
			sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			sheet.setCurRemotePage(infos.optInt("page"));
			// Example: page 2 with pages 2 sets the end flag.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
			{
				sheet.setNoMoreDatas(true);
			}

			int type = sheet.getSheetType();
			JSONArray Array = infos.optJSONArray("items");
			if(null != Array)
			{
				int ActivesSize = Array.length();
				for(int i = 0; i < ActivesSize; i++)
				{
					BehaviorInfo behavior = new BehaviorInfo();
					JSONObject BehaviorItem = Array.getJSONObject(i);
					behavior.setImageUrl(BehaviorItem.getString("img"), true);
					behavior.setNickName(BehaviorItem.optString("uname"));
					// Exchange records show the spent points and the item; any other type,
					// including Award, shows only the item taken from exchange.
					if(BehaviorSheetType.Exchange == type)
					{
						behavior.setContent("<font color=\"#888888\">使用</font><font color=\"#fc4545\">"+BehaviorItem.optString("point")+"积分</font><font color=\"#888888\">兑换了</font><font color=\"#148af7\">"+BehaviorItem.optString("exchange")+"</font>");
					}
					else //BehaviorSheetType.Award
					{
						behavior.setContent("<font color=\"#888888\">参与幸运抽奖,抽到了</font><font color=\"#148af7\">"+BehaviorItem.optString("exchange")+"</font>");
					}
					behavior.setElapseTimeCN(BehaviorItem.optString("date"));
					// Items are appended rather than replacing earlier ones, and an exception
					// midway leaves already added items in place while returning false.
					sheet.addTail(behavior);
				}
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}


	public interface BehaviorSheetType
	{
		int Exchange = 1;
		int Award = 2;
	}
}
