package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.lyg.LYGBaseTimer;
import com.cydalia.util.Validator;

/**
 * One lottery ("lyg") event: its id, title, picture, state and deadline, whether the user took
 * part, the prize won (type, name, code, time), the prices, notes and the server's time of the answer.
 */
public class LygItem extends ImageAble {

	private String mediaId;
	private String title;
	private int status;
	private String deadLine;
	private boolean partIn;
	private int prizeType;
	private String prizeName;
	private String prizeCode;
	private String prizeTime;
	private String mark;
	private String remark;
	private String tip;
	private String dPrice;
	private String oPrice;
	private String curTime;
	private MediaInfo mediaInfo;
	private SeckillInfo seckillInfo;
	private LYGBaseTimer basetimer;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public boolean isPartIn() {
		return partIn;
	}

	public void setPartIn(boolean partIn) {
		this.partIn = partIn;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeCode() {
		return prizeCode;
	}

	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}

	public String getPrizeTime() {
		return prizeTime;
	}

	public void setPrizeTime(String prizeTime) {
		this.prizeTime = prizeTime;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public SeckillInfo getSeckillInfo() {
		return seckillInfo;
	}

	public void setSeckillInfo(SeckillInfo info) {
		seckillInfo = info;
	}

	/** The timer counting down to the event's start or end, kept with the item for its views. */
	public LYGBaseTimer getBasetimer() {
		return basetimer;
	}

	public void setBasetimer(LYGBaseTimer timer) {
		basetimer = timer;
	}

	public String getdPrice() {
		return dPrice;
	}

	public void setdPrice(String price) {
		dPrice = price;
	}

	public String getoPrice() {
		return oPrice;
	}

	public void setoPrice(String price) {
		oPrice = price;
	}

	/**
	 * Fills item from one event of a list answer, with the keys of the event's detail answer, and
	 * curTime as the server's time. False (item dropped) when the event has no id.
	 */
	public static boolean parser(JSONObject obj, LygItem item, String curTime) {
		if (obj == null || item == null || !Validator.isEffective(obj.optString("id"))) return false;
		item.setMediaId(obj.optString("id"));
		item.setTitle(obj.optString("title"));
		if (obj.has("img")) item.setImageUrl(obj.optString("img"), 0, true);
		item.setStatus(obj.optInt("status"));
		item.setDeadLine(obj.optString("deadline"));
		item.setPartIn("1".equals(obj.optString("partin")));
		item.setPrizeType(obj.optInt("prize"));
		item.setPrizeName(obj.optString("prizename"));
		item.setPrizeCode(obj.optString("code"));
		item.setPrizeTime(obj.optString("prizetime"));
		item.setMark(obj.optString("mark"));
		item.setRemark(obj.optString("remark"));
		item.setTip(obj.optString("tip"));
		item.setdPrice(obj.optString("dprice"));
		item.setoPrice(obj.optString("oprice"));
		item.setCurTime(curTime);
		return true;
	}

	public void Release() {
		super.Release();
		if (mediaInfo != null) mediaInfo.Release();
	}

}
