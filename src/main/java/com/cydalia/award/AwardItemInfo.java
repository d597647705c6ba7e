/*
 * Holds one prize record, with display fallbacks for contact details and status, and moves part of
 * it between Android components as a Parcel. writeToParcel packs seven values into a string array
 * in a fixed order, and CREATOR reads them back in that same order, so both sides must change
 * together. Status has two sources: a text set through setStatusCN wins, and otherwise the numeric
 * code set through setStatus is turned into a label.
 */
package com.cydalia.award;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

public class AwardItemInfo extends ImageAble implements Parcelable{
	
	/**
	 * Rebuilds a record from the seven-string array written by writeToParcel; any failure while
	 * setting the fields is printed, and the partly filled record is still returned.
	 */
	public static final Parcelable.Creator<AwardItemInfo> CREATOR = new Parcelable.Creator<AwardItemInfo>() { 
		public AwardItemInfo createFromParcel(Parcel source) {
			
			AwardItemInfo info = new AwardItemInfo();
			
			// The array length has to equal the length written, seven, for readStringArray to fill
			// it.
			String[] Strdata = new String[7];
			source.readStringArray(Strdata);
			
			try{
				info.setId(Strdata[0]);
				info.setName(Strdata[1]);
				info.setImageUrl(Strdata[2], true);	
				// The award type crossed the parcel as decimal text, for example 3 as "3", and is
				// parsed back into an int here.
				info.setAwardType(DataConverter.parseInt(Strdata[3]));
				info.setAwardTime(Strdata[4]);
				info.setDescription(Strdata[5]);
				// The value written was already resolved by getStatusCN, so the copy keeps the
				// label but not the numeric Status.
				info.setStatusCN(Strdata[6]);
			
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return info; 
		} 
		
		public AwardItemInfo[] newArray(int size) { 
			return new AwardItemInfo[size]; 
		} 
	};
	
	//通用字段
	String Id;
	String Name;//商品名，yyyy年MM月 获奖名单
	int awardType;
	String AwardTime;
	int supplyType;
	String Description;
	String StatusCN;
	int Status;
	
	//增加兑换成功后的领奖密码/票据/商品密码等
	String Key;
	String TicketID;
	String Password;
	
	String StartTime;
	String EndTime;
	
	String MyAddress;
	String MyName;
	String MyPhone;
	
	public String getName() {
		return Name;
	}
	public void setName(String title) {
		this.Name = title;
	}
	
	public String getId() {
		return Id;
	}
	public void setId(String ID) {
		this.Id = ID;
	}
	
	public String getAwardTime() {
		return AwardTime;
	}
	public void setAwardTime(String awardTime) {
		this.AwardTime = awardTime;
	}
	public int getAwardType() {
		return awardType;
	}
	public void setAwardType(int awardType) {
		this.awardType = awardType;
	}
	
	/** The state as shown: getStatusCN(). */
	public String getStatus() {
		return getStatusCN();
	}

	/** Which contact details the prize needs: its supply type (SupplyInfo.SupplyType). */
	public int getType() {
		return getSupplyType();
	}

	public int getSupplyType() {
		return supplyType;
	}
	public void setSupplyType(int supplyType) {
		this.supplyType = supplyType;
	}
	
	public String getDescription() {
		return Description;
	}
	public void setDescription(String Description) {
		this.Description = Description;
	}
	
	public String getKey() {
		return Key;
	}
	public void setKey(String Key) {
		this.Key = Key;
	}
	public String getTicketID() {
		return this.TicketID;
	}
	public void setTicketID(String TicketID) {
		this.TicketID = TicketID;
	}
	
	public String getPassword() {
		return Password;
	}
	
	public void setPassword(String Password) {
		this.Password = Password;
	}
	
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
	
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}
	/**
	 * VeDate alone decides this, from EndTime; no other field is consulted.
	 */
	public boolean isOutDate(){
		return VeDate.isOutDate(EndTime);
	}
	
	public String getMyAddress(){
		// When Validator.isEffective rejects the stored value, a fixed placeholder text is
		// returned instead; getMyName and getMyPhone follow the same rule.
		return !Validator.isEffective(MyAddress) ? "暂无" : MyAddress;
	}
	public void setMyAddress(String MyAddress) {
		this.MyAddress = MyAddress;
	}
	
	
	public String getMyName() {
		return !Validator.isEffective(MyName) ? "暂无" : MyName;
	}
	public void setMyName(String MyName) {
		this.MyName = MyName;
	}
	
	public String getMyPhone() {
		return !Validator.isEffective(MyPhone) ? "暂无" : MyPhone;
	}
	public void setMyPhone(String MyPhone) {
		this.MyPhone = MyPhone;
	}
	public String getStatusCN(){
		// Example: with no effective StatusCN and Status 2, the shipped label comes back; an
		// unmapped code such as 5, or the default 0, gives an empty string.
		return Validator.isEffective(StatusCN) ? StatusCN : ( 1 == Status ? "成功兑换" : 2 == Status ? "已经发货" : 
				3 == Status ? "结束" : 9 == Status ? "取消" : 4 == Status ? "未发货" : 30 == Status ? "已使用" : "");
	}
	public void setStatus(int status){
		this.Status = status;
	}
	
	public void setStatusCN(String StatusCN){
		this.StatusCN = StatusCN;
	}
	
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		// Only these seven values are written, so supply type, key, ticket, password, times,
		// contact details and the numeric status start at their defaults in the rebuilt copy.
		String[] Strdata = new String[7];
		Strdata[0] = getId();
		Strdata[1] = getName();
		Strdata[2] = getImageUrl();
		Strdata[3] = getAwardType()+"";
		Strdata[4] = getAwardTime();
		Strdata[5] = getDescription();
		Strdata[6] = getStatusCN();
		
		dest.writeStringArray(Strdata);
		
	}
	
}
