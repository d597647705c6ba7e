/*
 * Describes the outcome of a lucky event: whether it is a lucky time, a type code, the event name,
 * a message and key to show, and an optional SupplyInfo reward. LuckyType inherits the
 * SupplyInfo.SupplyType codes and adds Nothing (-1) and Points (100). Release hands the reward to
 * SupplyInfo.Release and then drops the reference.
 */
package com.cydalia.datacenter;

import com.cydalia.award.SupplyInfo;

public class LuckyEventInfo{
	
	public interface LuckyType extends SupplyInfo.SupplyType {
		public static final int Nothing = -1;
		public static final int Points = 100; // 积分
	}
	
	boolean isLuckyTime = false;
	boolean hasExtraEvent = false;
	int luckyType; 				// 幸运类型
	String EventName; 			// 事件名称
	String LuckyMessage;		// 显示信息
	String LuckyKey; 			// 关键字
	SupplyInfo supply;

	public boolean isLuckyTime() {
		return isLuckyTime;
	}
	/**
	 * Only "1" sets the flag; any other value, including null, leaves it unchanged.
	 */
	public void setLuckyTime(String isLuckyTime) {
		if ("1".equals(isLuckyTime)) {
			this.isLuckyTime = true;
		}
	}
	public boolean hasExtraEvent() {
		return hasExtraEvent;
	}
	public void setHasExtraEvent(boolean hasExtraEvent) {
		this.hasExtraEvent = hasExtraEvent;
	}
	public String getLuckyMessage() {
		return LuckyMessage;
	}
	public void setLuckyMessage(String luckyMessage) {
		LuckyMessage = luckyMessage;
	}
	public String getLuckyKey() {
		return LuckyKey;
	}
	public void setLuckyKey(String luckyKey) {
		LuckyKey = luckyKey;
	}	
	public int getLuckyType() {
		return luckyType;
	}
	public void setLuckyType(int eventType) {
		this.luckyType = eventType;
	}
	public String getEventName() {
		return EventName;
	}
	public void setEventName(String eventName) {
		EventName = eventName;
	}
	public SupplyInfo getSupplyInfo() {
		return supply;
	}
	public void setSupplyInfo(SupplyInfo award) {
		this.supply = award;
	}
	
	/**
	 * Setting supply to null after releasing it makes a second call do nothing.
	 */
	public void Release() {
		if (supply != null) {
			supply.Release();
			supply = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// super.toString() here is Object's class name and hash code; LuckyKey and the supply are
		// not included.
		sb.append(super.toString())
		.append(", hasExtraEvent=").append(hasExtraEvent)
		.append(", getEventType=").append(getLuckyType())
		.append(", getEventName=").append(getEventName())
		.append(", isLuckyTime=").append(isLuckyTime())
		.append(", getLuckyMessage=").append(getLuckyMessage());

		return sb.toString();
	}	
}
