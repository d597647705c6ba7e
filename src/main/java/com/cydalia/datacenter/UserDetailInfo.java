/*
 * Carries one member's profile on top of the base member fields: birthday with its derived
 * constellation, score, password, phone, city, level and sign-in data. The birthday setters and
 * getBirthday fall back to a fixed default date when a parse yields null or after Release clears
 * it. The profile crosses Android component boundaries as a Parcelable of eight strings, written
 * and read in one fixed order.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.ConstellationProphet;
import com.cydalia.util.VeDate;

import java.util.Date;

public class UserDetailInfo extends MemberBaseInfo implements Parcelable {

	private Date Birthday = VeDate.strToDate("1985-01-01");
	
	private String CurScore;
	
	private String Password;
	
	private String Phone;	
	
	private String Constellation;	

	public void setCurScore(String curScore) {
		CurScore = curScore;
	}

	public String getCurScore() {
		return CurScore;
	}

	public String getConstellation() {
		return Constellation;
	}
	
	private void setConstellation(String constellation) {
		Constellation = constellation;
	}
	
	/**
	 * Restores the default after Release has nulled the field, so a released object still hands
	 * back a date.
	 */
	public Date getBirthday() {
		if(Birthday == null){
			Birthday = VeDate.strToDate("1985-01-01");
		}
		return Birthday;
	}

	public String getStrBirthday() {
		return (Birthday == null) ? "1985-01-01" : VeDate.getDay(Birthday);
	}
	
	
	/**
	 * Keeps the constellation in step with the birthday; the two birthday setters are the only
	 * places it is set.
	 */
	public void setBirthday(Date birthday) {
		Birthday = birthday;
		setConstellation(ConstellationProphet.tellme(Birthday));
	}
	
	/**
	 * If the string parses to null, the default replaces it before the constellation is derived.
	 */
	public void setBirthday(String birthday) {
		Birthday = VeDate.strToDate(birthday);
		if(Birthday == null){
			Birthday  = VeDate.strToDate("1985-01-01");
		}
		setConstellation(ConstellationProphet.tellme(Birthday));
	}
	
	
	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}
	
	
	/** The login key sent with a profile change: the password. */
	public String getLoginKey() {
		return getPassword();
	}

	public void setLoginKey(String key) {
		setPassword(key);
	}

	public String getPhone() {
		return Phone;
	}
	
	public String getAccountId(){
		return Phone;
	}
	
	public void setPhone(String bindedPhone) {
		Phone = bindedPhone;
	}


	@Override
	public void Release() {
		super.Release();
		Birthday = null;
	}

	
	public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
	
		@Override
		public UserDetailInfo createFromParcel(Parcel source) {
			UserDetailInfo info = new UserDetailInfo();
			// The array must hold exactly the eight strings writeToParcel writes, and each
			// position maps to one field, so both sides must change together.
			String[] Strdata = new String[8];
			source.readStringArray(Strdata);
			info.setUserId(Strdata[0]);
			info.setNickName(Strdata[1]);
			info.setPassword(Strdata[2]);
			info.setGender(Strdata[3]);
			info.setImageUrl(Strdata[4],true);
			info.setCurScore(Strdata[5]);
			info.setPhone(Strdata[6]);
			// Setting the birthday last also derives the constellation, so the constellation is
			// not carried in the parcel.
			info.setBirthday(Strdata[7]);
			return info;
		}
	
		@Override
		public UserDetailInfo[] newArray(int size) {
			return new UserDetailInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// getStrBirthday writes the default text when the birthday is null, so a released profile
		// still sends the default date.
		String[] Strdata = {getUserId(),getNickName(),getPassword(),getGender(),getImageUrl(),getCurScore(),getPhone(),getStrBirthday()};
		dest.writeStringArray(Strdata);
		
	}


	/** The member level (1-5), growth value and the level's end date, as the levels' request (430) gives them. */
	private String level, growthValue, expireDate;

	public String getLevel() {
		return level;
	}

	public String getGrowthValue() {
		return growthValue;
	}

	public String getExpireDate() {
		return expireDate;
	}

	/**
	 * Package-private, so only code in this package can fill these.
	 */
	void setLevel(String level, String growthValue, String expireDate) {
		this.level = level;
		this.growthValue = growthValue;
		this.expireDate = expireDate;
	}

	/** Today's sign-in ("0": not yet), the days signed in, and a notice for the user. */
	private String signInStatus = "0", signInDays, notice;

	public String getSignInStatus() { return signInStatus; }
	public String getSignInDays() { return signInDays; }
	public String getNotice() { return notice; }

	void setSignIn(String status, String days, String notice) {
		signInStatus = status;
		signInDays = days;
		this.notice = notice;
	}

	private String CityName;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}
}
