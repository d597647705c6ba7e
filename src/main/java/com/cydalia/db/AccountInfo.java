/*
 * Holds one account's profile and session state, mostly as strings, with the birthday kept as a
 * Date. Both birthday setters recompute Constellation through ConstellationProphet.tellme.
 * Constellation has no public setter, so it always follows the last birthday set. The constructor
 * sets the birthday string "1985-01-01", so Constellation is filled from the start. Login state
 * lives only in LoginFlag: setLogin writes "1", setLogout writes "-1", and isLogin treats any
 * other value as logged in.
 */
package com.cydalia.db;

import com.cydalia.util.ConstellationProphet;
import com.cydalia.util.VeDate;

import java.util.Date;

public class AccountInfo
{
	private String Priority="";
	private String AccountID="";
	private String Password="";
	private String NickName="";
	private String WccID="";
	private String LoginType="";
	private String LoginSource="";
	private String Gender="";
	private String CityID="";
	private String CityName="";
	private String BindedPhone="";
	private String Address="";
	/**
	 * Parses the default date here as well; the constructor then sets it again through the string
	 * setter so that Constellation gets computed too.
	 */
	private Date   Birthday=VeDate.strToDate("1985-01-01");
	private String Constellation="";
	private String RegisterTime="";
	/**
	 * "-1" is the only value isLogin reads as logged out, so a new account starts logged out.
	 */
	private String LoginFlag="-1";
	/**
	 * Score and the three counters below are kept as strings, each starting at "0".
	 */
	private String Score="0";
	private String Favorite="0";
	private String Own="0";
	private String Follow="0";
	private String WeiboID="";
	
	public AccountInfo(){
		setBirthday("1985-01-01");
	}
	
	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String aAccountID) {
		AccountID = aAccountID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String mGender) {
		Gender = mGender;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}
	
	public String getConstellation() {
		return Constellation;
	}

	/**
	 * Private, so Constellation changes only as a side effect of setBirthday.
	 */
	private void setConstellation(String mConstellation) {
		Constellation = mConstellation;
	}

	public String getRegisterTime() {
		return RegisterTime;
	}

	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}

	public Date getBirthday() {
		return Birthday;
	}
	
	/**
	 * Returns "1985-01-01" when Birthday is null, for example after setBirthday((Date) null);
	 * otherwise the text comes from VeDate.getDay.
	 */
	public String getStrBirthday(){
		return Birthday==null?"1985-01-01":VeDate.getDay(Birthday);
	}

	public void setBirthday(Date mBirthday) {
		Birthday = mBirthday;
		// The constellation is recomputed on every call, including when mBirthday is null.
		String cons=ConstellationProphet.tellme(Birthday);
		setConstellation(cons);
	}
	
	/**
	 * The string is parsed by VeDate.strToDate, and the Date it returns is what reaches tellme.
	 */
	public void setBirthday(String strBirthday){
		Birthday = VeDate.strToDate(strBirthday);
		String cons=ConstellationProphet.tellme(Birthday);
		setConstellation(cons);
	}

	public String getPriority() {
		return Priority;
	}

	public void setPriority(String priority) {
		Priority = priority;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getWccID() {
		return WccID;
	}

	public void setWccID(String wccID) {
		WccID = wccID;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getLoginSource() {
		return LoginSource;
	}

	public void setLoginSource(String loginSource) {
		LoginSource = loginSource;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getBindedPhone() {
		return BindedPhone;
	}

	public void setBindedPhone(String bindedPhone) {
		BindedPhone = bindedPhone;
	}
	
	public String getLoginFlag() {
		return LoginFlag;
	}

	/**
	 * Writes the flag as given, bypassing setLogin and setLogout; any value other than "-1", such
	 * as "0" or "", then reads as logged in.
	 */
	public void setLoginFlag(String loginFlag) {
		LoginFlag = loginFlag;
	}
	
	public void setLogin(){
		LoginFlag="1";
	}
	
	public void setLogout(){
		LoginFlag="-1";
	}
	
	public boolean isLogin(){
		// The constant comes first, so a null LoginFlag does not throw: "-1".equals(null) is
		// false, so isLogin returns true.
		return !"-1".equals(LoginFlag);
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getFavorite() {
		return Favorite;
	}

	public void setFavorite(String favorite) {
		Favorite = favorite;
	}

	public String getOwn() {
		return Own;
	}

	public void setOwn(String own) {
		Own = own;
	}

	public String getFollow() {
		return Follow;
	}

	public void setFollow(String follow) {
		Follow = follow;
	}

	public String getWeiboID() {
		return WeiboID;
	}

	public void setWeiboID(String weiboID) {
		WeiboID = weiboID;
	}
	
}
