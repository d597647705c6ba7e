/*
 * Holds one parsed reply for a user's award or exchange history: error code, a paged item list, a
 * total count and user details. parserUserAward creates the paged list and attaches it to the
 * holder before reading any JSON. It then fills the paging state, errno, user and items, turning
 * each item into an AwardItemInfo whose description is built from name/description rows. The
 * Release methods free each item, then clear and drop the lists and user details.
 */
package com.cydalia.award;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfoParser;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserAwardInfo {

	/**
	 * Values for the awardType argument of parserUserAward; only Award is told apart there, so
	 * Exchange and Coupon both land in the exchange list.
	 */
	public interface AwardType {
		/** 兑换历史 */
		public final static int Exchange = 1;
		/** 中奖信息 */
		public final static int Award = 2;
		/** 红包信息 */
		public final static int Coupon = 3;
	}

	// 报错码
	String ErrorType;
	// 抽奖历史
	ListPageAble<AwardItemInfo> Awards = null;
	// 兑换历史
	ListPageAble<AwardItemInfo> Exchanges = null;
	// 列表总数
	int TotalNum;
	// 用户信息
	UserDetailInfo userDetail = null;

	public UserAwardInfo() {

	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}

	public ListPageAble<AwardItemInfo> getExchanges() {
		return Exchanges;
	}

	public void setExchanges(ListPageAble<AwardItemInfo> exchanges) {
		this.Exchanges = exchanges;
	}

	public int getSizeOfExchanges() {
		return Exchanges == null ? 0 : Exchanges.size();
	}

	/**
	 * Returns null when the list is absent or pos is out of range, e.g. pos 3 on a 3-item list, so
	 * callers need not check the size first.
	 */
	public AwardItemInfo getExchangeItem(int pos) {
		if (Exchanges == null) {
			return null;
		} else {
			if (pos < 0 || pos >= Exchanges.size()) {
				return null;
			} else {
				return Exchanges.getItem(pos);
			}
		}

	}

	public ListPageAble<AwardItemInfo> getAwards() {
		return Awards;
	}

	public void setAwards(ListPageAble<AwardItemInfo> awards) {
		this.Awards = awards;
	}

	public int getSizeOfAwards() {
		return Awards == null ? 0 : Awards.size();
	}

	public AwardItemInfo getAwardItem(int pos) {
		if (Awards == null) {
			return null;
		} else {
			if (pos < 0 || pos >= Awards.size()) {
				return null;
			} else {
				return Awards.getItem(pos);
			}
		}
	}

	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int num) {
		this.TotalNum = num;
	}

	public UserDetailInfo getUserDetailInfo() {
		return userDetail;
	}

	public void setUserDetail(UserDetailInfo detail) {
		this.userDetail = detail;
	}

	/**
	 * Calls Release on every item before clearing; afterwards getAwards returns null and
	 * getSizeOfAwards returns 0.
	 */
	public void ReleaseAwards() {
		if (Awards != null) {
			int len = getSizeOfAwards();
			for (int i = 0; i < len; i++) {
				AwardItemInfo info = Awards.getItem(i);
				info.Release();
			}
			Awards.clear();
			Awards = null;
		}
	}

	public void ReleaseExchanges() {
		if (Exchanges != null) {
			int len = Exchanges.getSize();
			for (int i = 0; i < len; i++) {
				AwardItemInfo info = Exchanges.getItem(i);
				info.Release();
			}
			Exchanges.clear();
			Exchanges = null;
		}
	}

	/**
	 * Each part is set to null after it is released, so a second call finds nothing left to
	 * release.
	 */
	public void Release() {
		ReleaseAwards();
		ReleaseExchanges();
		if (userDetail != null) {
			userDetail.Release();
			userDetail = null;
		}
	}

	/**
	 * Returns true only when the whole reply is read without an exception; on false the holder
	 * still keeps the list attached below, empty or partly filled.
	 */
	public static boolean parserUserAward(Context app, String ResultJson,
			int awardType, UserAwardInfo userAwardInfo) {
		boolean success = false;
		List<AwardItemInfo> awards = new ArrayList<AwardItemInfo>();
		ListPageAble<AwardItemInfo> Award = new ListPageAble<AwardItemInfo>();
		// The same awards list is filled in the item loop, so items show up in the list already
		// stored on the holder.
		Award.setObjects(awards);
		
		// Only AwardType.Award fills Awards; any other value overwrites Exchanges.
		if(awardType == AwardType.Award)//为User类赋值
		{
			userAwardInfo.setAwards(Award);
		}else
		{
			userAwardInfo.setExchanges(Award);
		}
		try {
			JSONObject infos = JSONObject.parseObject(ResultJson);
			Award.setRemoteTotalPageNum(infos.optInt("pages"));
			Award.setCurRemotePage(infos.optInt("page"));
			// Marks the list finished when the current page has reached the total, e.g. page 3 of
			// 3.
			if (Award.getCurRemotePage() >= Award.getRemoteTotalPageNum()) {
				Award.setNoMoreDatas(true);
			}
			
			userAwardInfo.setErrorType(infos.optString("errno"));
			UserDetailInfo userDetail = new UserDetailInfo();
			// User details are replaced only when their parser reports success; otherwise any
			// earlier value stays.
			if (UserInfoParser.parserUserDetail(app,//user
					infos.optJSONObject("user"), userDetail)) {
				userAwardInfo.setUserDetail(userDetail);// 设置用户信息
			}
			JSONArray Array = infos.optJSONArray("items");

			if (Array != null) {
				int Size = Array.length();
				for (int i = 0; i < Size; i++) {
					AwardItemInfo award = new AwardItemInfo();
					JSONObject Item = Array.getJSONObject(i);
					award.setAwardType(Item.optInt("from"));
					award.setId(Item.optString("ppid"));
					award.setName(Item.optString("name"));
					award.setAwardTime(Item.optString("date"));
					award.setImageUrl(Item.optString("img"),
							1, true);					

					// Status text is the "statstip" value and the "tip" value, separated by a
					// newline.
					award.setStatusCN(new StringBuilder(String.valueOf(Item
							.optString("statstip"))).append("\n")
							.append(Item.optString("tip")).toString());//中奖兑换状态
					
					// Rows from "information" come first; then deliver, express, odd, cdkey and
					// passwd are appended in that order with fixed labels when non-empty, and
					// "content" is added without a label.
					List<BaseItemInfo> list = BaseItemInfo
							.parserJsonObjectToList(Item
									.optString("information"));//兑换or中奖内容
					
					if (Validator.isEffective(Item.optString("deliver"))) {
						BaseItemInfo info = new BaseItemInfo();						
						info.setName("发货状态");
						info.setDescription(Item.optString("deliver"));
						list.add(info);
					}
					
					if (Validator.isEffective(Item.optString("express"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setName("快递公司");
						info.setDescription(Item.optString("express"));
						list.add(info);
					}
					
					if (Validator.isEffective(Item.optString("odd"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setName("快递单号");
						info.setDescription(Item.optString("odd"));
						list.add(info);
					}
					
					if (Validator.isEffective(Item.optString("cdkey"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setName("兑换码");
						info.setDescription(Item.optString("cdkey"));
						list.add(info);
					}
					
					if (Validator.isEffective(Item.optString("passwd"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setName("兑换码密码");
						info.setDescription(Item.optString("passwd"));
						list.add(info);
					}
					
					if (Validator.isEffective(Item.optString("content"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setDescription(Item.optString("content"));
						list.add(info);
					}
					
					// The title row is put at the front only when at least one other row exists,
					// so an item with nothing but a title gets no description rows.
					if (list.size() > 0 && Validator.isEffective(Item.optString("title"))) {
						BaseItemInfo info = new BaseItemInfo();
						info.setDescription(new StringBuilder(String.valueOf(Item.optString("title"))).append("\r\n").toString());
						list.add(0, info);
					}

					// The rows are merged into one string, which the record screen loads into an
					// HtmlTextView.
					award.setDescription(BaseItemInfo.toShow(list));
					awards.add(award);
				}
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}
}
