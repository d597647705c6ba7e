/*
 * Holds one tracked parcel on top of its courier company: tracking number, status codes, remarks,
 * send type, city, sending store, lookup time and trace steps. It can be built from a company
 * record, filled through setters, and flattened into text by getExpressTraceInfo. When passed
 * through a Parcel, HasTrace decides whether the trace list is written. Release drops the trace
 * list, time and store after the company data.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpressInfo extends ExpressCompanyInfo implements Parcelable {
	
	/**
	 * Codes for Status, which starts at -1 (outside this set) until one is assigned.
	 */
	public interface ExpressStatusType {
		public static final int Unknown = 1;//未知状态
		public static final int OnTheWay = 2;//在途中	: 2
		public static final int Checked = 3;//已签收	: 3
		public static final int Changed = 4;//涉嫌改单	: 4
	}
	
	/**
	 * strSendTypeCN is indexed by the send type value and has entries only for 0 to 2; AutoSend
	 * has no label.
	 */
	public interface SendType {
		public static final String strSendTypeCN[] = { "", "送货上门","门店自提"};
		
		public static final int Unknown = 0;
		public static final int SendToHome = 1;//送货上门
		public static final int TakeByOneself = 2;//门店自提
		public static final int AutoSend = 3;
	}
	
	String ErrorType;
	String Message;

	int Status = -1;//快递最近的操作状态(4种)
	int SubscribeStatus = -1;
	String Remarks;
	String PushStatus;
	String StatusDepict;
	
	/**
	 * Defaults to SendToHome, so getSendTypeCN yields that label until another type or an explicit
	 * label is set.
	 */
	int mSendType = SendType.SendToHome;//递送方式
	String mSendTypeCN;//发送方式中文字符串
	String ExpressId;//快递编号
	String CityId;//发送快递的城市编号
	StoreInfo SendStore;
	
	Date SearchTime;
	/**
	 * Kept in step with ExpressTrace by setExpressTrace; the parcel methods use it to decide
	 * whether a trace list follows.
	 */
	boolean HasTrace = false;
	List<TrailInfo> ExpressTrace;//快递的过程信息
	String CheckCode;//验证码

	public ExpressInfo() {
	}
	
	/**
	 * Copies id, name, phone, pinyin, code and image from the company, leaving open time, delivery
	 * fields and freight at their defaults; a null company leaves everything unset. A company
	 * without a name gives "" here, not null.
	 */
	public ExpressInfo(ExpressCompanyInfo expComp) {
		if(expComp != null) {
			setCompanyId(expComp.getCompanyId());
			setCompanyName(expComp.getCompanyName());
			setCompanyPhone(expComp.getCompanyPhone());
			setCompanyPinyin(expComp.getCompanyPinyin());
			setCompanyCode(expComp.getCompanyCode());
			setImageUrl(expComp.getImageUrl(), true);
		}
	}
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
	
	public String getExpressRemarks() {
		return Remarks;
	}

	public void setExpressRemarks(String remarks) {
		Remarks = remarks;
	}

	public void setStatusDepict(String statusDepict) {
		StatusDepict = statusDepict;
	}

	public String getStatusDepict() {
		return StatusDepict;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

    public int getSubscribeStatus() {
        return SubscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        SubscribeStatus = subscribeStatus;
    }

	public String getPushStatus() {
		return PushStatus;
	}

	public void setPushStatus(String pushStatus) {
		PushStatus = pushStatus;
	}

	public int getSendType() {
		return mSendType;
	}

	public void setSendType(int sendType) {
		this.mSendType = sendType;
	}
	
	public void setSendTypeCN(String sendTypeCN) {
		mSendTypeCN = sendTypeCN;
	}
	
	public String getSendTypeCN() {
		// An explicitly set label wins. Otherwise send type 1 or 2 maps to its entry in
		// strSendTypeCN, so 2 gives "门店自提"; any other value, including 0 and 3, gives the empty
		// string.
		if(Validator.isEffective(mSendTypeCN)) {
			return mSendTypeCN;
		}
		if (mSendType == SendType.SendToHome || mSendType == SendType.TakeByOneself) {
			return SendType.strSendTypeCN[mSendType];
		}
		return "";
	}
	
	public String getExpressId() {
		return ExpressId;
	}
	
	public void setExpressId(String expressId) {
		ExpressId = expressId;
	}
	
	public String getCityId() {
		return CityId;
	}
	
	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public StoreInfo getSendStore() {
		return SendStore;
	}

	public void setSendStore(StoreInfo sendStore) {
		SendStore = sendStore;
	}
	
	public void setCheckCode(String checkCode) {
		this.CheckCode = checkCode;
	}
	
	public String getCheckCode() {
		return CheckCode;
	}

	public String getExpressDay() {
		return VeDate.getDay(SearchTime);
	}
	
	public String getExpressDate() {
		return VeDate.getYYMMDDHHMMSS(SearchTime);
	}
	
	/** When the express was looked up, as getExpressDate gives it: the cursor of the history list. */
	public String getTimeStamp() {
		return getExpressDate();
	}

	/**
	 * Tries a date-and-time parse first and falls back to a date-only parse; if both fail,
	 * SearchTime stays null.
	 */
	public void setExpressTime(String searchTime) {
		SearchTime = VeDate.StrToDateTime(searchTime);
		
		if(SearchTime == null) {
			SearchTime = VeDate.strToDate(searchTime);
		}
	}
	
	public int getExpressTraceSize() {
		return ExpressTrace==null?0:ExpressTrace.size();
	}
	
	public List<TrailInfo> getExpressTrace() {
		return ExpressTrace;
	}
	
	/**
	 * Each step adds its stay time and its name on separate lines, so two steps give four lines,
	 * each ending in a newline; with no trace the result is the empty string.
	 */
	public String getExpressTraceInfo() {
		String expressTraceInfo = "";
		TrailInfo trailInfo;
		int len = getExpressTraceSize();
		if(len > 0) {
			for(int i=0; i<len; i++) {
				trailInfo = ExpressTrace.get(i);
				String info = "";
				info = trailInfo.getStayTime()+"\n"+trailInfo.getName()+"\n";
				expressTraceInfo += info;
			}
			return expressTraceInfo;
		}
		return expressTraceInfo;
	}

	/**
	 * Stores the caller's list itself, so the clear in Release also empties that list for the
	 * caller.
	 */
	public void setExpressTrace(List<TrailInfo> expressTrace) {
		ExpressTrace = expressTrace;
		if(ExpressTrace!=null && ExpressTrace.size() > 0) {
			HasTrace = true;
		} else {
			HasTrace = false;
		}
	}
	
	@Override
	public void Release() {
		super.Release();
		if(ExpressTrace != null) {
			ExpressTrace.clear();
			ExpressTrace = null;
		}
		SearchTime = null;
		
		if(SendStore != null) {
		    SendStore.Release();
		    SendStore = null;
		}
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings go in this fixed order, and createFromParcel reads them back by index, so
		// both sides must change together. Send type travels as text and is parsed back with
		// DataConverter.parseInt. Status, remarks, error, message, lookup time and check code are
		// not written.
		String[] Strdata = new String[]{ getCompanyName(), ExpressId, mSendType+"", CityId, mSendTypeCN, getOpenTime(), getImageUrl(), getCompanyCode(), getCompanyId()};
		dest.writeStringArray(Strdata);
		boolean[] Booldata = new boolean[]{ HasTrace };
		dest.writeBooleanArray(Booldata);
	    
		dest.writeParcelable(SendStore, flags);
		// The trace list follows only when HasTrace is set, matching the flag read back below.
		if (HasTrace) {
			dest.writeTypedList(ExpressTrace);
		}
	}
	
	public static final Parcelable.Creator<ExpressInfo> CREATOR 
	     = new Parcelable.Creator<ExpressInfo>() {

		@Override
		public ExpressInfo createFromParcel(Parcel source) {
			ExpressInfo info = new ExpressInfo();
			String[] Strdata = new String[9];
			// Android's readStringArray requires the stored length to equal this array's length of
			// nine.
			source.readStringArray(Strdata);
			try {
				info.setCompanyName(Strdata[0]);
				info.setExpressId(Strdata[1]);
				info.setSendType(DataConverter.parseInt(Strdata[2]));
				info.setCityId(Strdata[3]);
				info.setSendTypeCN(Strdata[4]);
				info.setOpenTime(Strdata[5]);
				info.setImageUrl(Strdata[6], true);
				info.setCompanyCode(Strdata[7]);
				info.setCompanyId(Strdata[8]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean[] Booldata = new boolean[1];
			source.readBooleanArray(Booldata);
			// The store is read after the flag array and before the trace, in the order
			// writeToParcel wrote them.
			info.setSendStore((StoreInfo) source.readParcelable(StoreInfo.class.getClassLoader()));
			if (Booldata[0]) {
				List<TrailInfo> details = new ArrayList<TrailInfo>();
				source.readTypedList(details, TrailInfo.CREATOR);
				info.setExpressTrace(details);
			}
			return info;
		}

		@Override
		public ExpressInfo[] newArray(int size) {
			return new ExpressInfo[size];
		}
		
	};

	@Override
	public String toString() {
		return "ExpressId = " + ExpressId + ", CompanyCode = " + getCompanyCode() + ", Remarks = " + Remarks;
	}

	/** The answer's tip, e.g. which companies the query covers. */
	String Tips;

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}
}
