package com.cydalia.shopping;

import com.cydalia.datacenter.ImageAble;

/**
 * One sale of a goods: the buyer's name and picture, when, how many, for how much and which kind.
 */
public class TradeRecord extends ImageAble {

	private String NickName;
	private String Time;
	private int Count;
	private String Amount;
	private String Cate;

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCate() {
		return Cate;
	}

	public void setCate(String cate) {
		Cate = cate;
	}
}
