/*
 * Holds one user card: its text fields, a status code, a card type and a list of picture objects,
 * with image storage pointed at the card image folders. It is Parcelable, writing ten fields as
 * one string array followed by the picture list, and CREATOR reads them back in the same order by
 * index. A card with no usable id still gets a key from getId, an MD5 of its hash code.
 * getContentMd5 gives a digest of the user-editable fields, and Release frees the card's own image
 * and then each picture.
 */
package com.cydalia.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CardInfo extends ImageAble implements Parcelable {

	String Id;
	String mUserId;
	String Name;
	String CardNumber;
	String PhoneNumber;
	String CreateTime;
	String UpdateTime;
	String Remarks;
	/**
	 * Starts as CardStatusType.New (-1) until a status is set.
	 */
	int Status=-1;
	String CardType;
	List<ImageAble> CardPics=new ArrayList<ImageAble>();
	
	String Message;
	String ErrorType;
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}
	
	/**
	 * Status codes stored in Status and written to the parcel as a decimal string.
	 */
	public interface CardStatusType{
		public static final int New=-1;
		public static final int Uploading=1;
		public static final int Updated=2;
		public static final int Deleting=3;
		public static final int Deleted=4;
	}
	
	public CardInfo(){
			setDirPath(FileManager.getExCardImagesPath(), FileManager.getInnerImagesPath());
	}
	
	public String getId() {
		// With no usable Id the returned key is derived from hashCode(), so it stays the same only
		// as long as that value does.
		if(!Validator.isEffective(Id)){
			return createTmpKey();
		}else{
			return Id;
		}
	}

	public void setId(String id) {
		Id = id;
	}
	
	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	private String createTmpKey(){
		return DataConverter.getMD5((""+hashCode()).getBytes());
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public List<ImageAble> getCardPics() {
		return CardPics;
	}

	public void setCardPics(List<ImageAble> cardPics) {
		CardPics = cardPics;
	}
	
	/**
	 * Null pictures are skipped, so the list may be shorter than CardPics; returns null, not an
	 * empty list, when CardPics is null.
	 */
	public List<String> getCardPicsUrls(){
		if(CardPics!=null){
			int len=CardPics.size();
			List<String> list=new ArrayList<String>();
			for(int i=0;i<len;i++){
				if(CardPics.get(i)!=null){
					list.add(CardPics.get(i).getFullImageUrl());
				}
			}
			return list;
		}else{
			return null;
		}
		
	}
	
	
	/**
	 * Joins name, number, type, phone and remarks with "@" before hashing; a null field adds the
	 * text "null", e.g. name "A", number "1", type "2", phone and remarks null gives
	 * "A@1@2@null@null".
	 */
	public static String getContentMd5(CardInfo card){
		
		return DataConverter.getMD5((card.getName()+"@"+card.getCardNumber()+"@"+card.getCardType()+"@"+card.getPhoneNumber()+"@"+card.getRemarks()).getBytes());
	}
	
	@Override
	public void Release() {
		super.Release();
		RealseCardPics();
	}
	
	/**
	 * After this, getCardPics returns null until setCardPics is called again.
	 */
	public void RealseCardPics(){
		if(CardPics!=null){
			int size=CardPics.size();
			for(int i=0;i<size;i++){
				if(CardPics.get(i)!=null){
					CardPics.get(i).Release();
				}
			}
			CardPics.clear();
			CardPics=null;
		}
	}
	/**
	 * Like RealseCardPics, releases each picture and then drops the list.
	 */
	public void tempRealseCardPics(){
		if(CardPics!=null){
			int size=CardPics.size();
			for(int i=0;i<size;i++){
				CardPics.get(i).Release();
			}
			CardPics.clear();
			CardPics=null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The order of these ten values is the index order CREATOR reads back, so both must
		 // change together.
		 String[] Strdata = new String[]{
  				 getId(),
  				 getUserId(),
  				 getName(),
  				 getCardNumber(),
  				 getPhoneNumber(),
  				 getCreateTime(),
  				 getRemarks(),
  				 getCardType(),
  				 ""+getStatus(),
  				 getUpdateTime(),
  		};
          dest.writeStringArray(Strdata);
          // Written after the strings, so it must be read after them too.
          dest.writeTypedList(getCardPics());
	}
	
	public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>(){
        public CardInfo createFromParcel(Parcel source) {
               CardInfo userCard = new CardInfo();
        		// Parcel.readStringArray fills a preallocated array and needs its length to equal
        		// the ten strings written.
        		String[] Strdata = new String[10];
                source.readStringArray(Strdata);
                List<ImageAble> CardPics=new ArrayList<ImageAble>();
                // Pictures are rebuilt through ImageAble.CREATOR, so each comes back as a plain
                // ImageAble.
                source.readTypedList(CardPics, ImageAble.CREATOR);
                userCard.setId(Strdata[0]);
                userCard.setUserId(Strdata[1]);
                userCard.setName(Strdata[2]);
                userCard.setCardNumber(Strdata[3]);
                userCard.setPhoneNumber(Strdata[4]);
                userCard.setCreateTime(Strdata[5]);
                userCard.setRemarks(Strdata[6]);
                userCard.setCardType(Strdata[7]);
                userCard.setStatus(DataConverter.parseInt(Strdata[8]));
                userCard.setUpdateTime(Strdata[9]);
                userCard.setCardPics(CardPics);
                return userCard;
        }
   public CardInfo[] newArray(int size) {
               return new CardInfo[size];
       }
    };

}
