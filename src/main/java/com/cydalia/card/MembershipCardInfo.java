/*
 * Holds one membership card record (owner id, name, number, card id, phone, creation date,
 * remarks, category, picture list and file paths) and moves it between components as a Parcelable.
 * writeToParcel writes nine strings in a fixed order, followed by the picture list and the path
 * list, and CREATOR reads them back in that same order, so any field that is added or reordered
 * must change both sides together. Pictures are ImageAble objects whose resources are freed
 * through Release, which also empties and drops the list.
 */
package com.cydalia.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡信息 
 * CardNumber 类型：String 用户输入的会员卡号
 * CardPics 类型：List  会员卡照片（一般有正反两面）
 * CardType 类型：String 会员卡所属类型
 * Name   类型：String  会员卡输入的名称
 * CreateTime 类型：String  会员卡输入时的日期，以做排序
 * Remarks 类型：String   备注
 */
public class MembershipCardInfo extends ImageAble  implements Parcelable
{
	String CardId;
	String Id;
	String mUserId;
	String CardNumber;            
	List<ImageAble> CardPics;
	String CardType;
	String Name;
	String CreateTime;
	String Remarks;
	List<String> CardFilePath;
 	
	public String getId() {
		return Id;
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

	/**
	 * Derives a key by hashing the concatenation of user id, name, number and type with
	 * DataConverter.getMD5; string concatenation turns a null field into the text "null", and
	 * getBytes uses the platform default charset.
	 */
	public String getMembershipCardKey() {
		return DataConverter.getMD5( (mUserId+Name+CardNumber+CardType).getBytes() );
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

	public String getCardId() {
		return CardId;
	}

	public void setCardId(String cardId) {
		CardId = cardId;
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

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public List<String> getCardFilePath() {
		return CardFilePath;
	}

	public void setCardFilePath(List<String> cardFilePath) {
		CardFilePath = cardFilePath;
	}

	public List<ImageAble> getCardPics() {
		return CardPics;
	}

	public void setCardPics(List<ImageAble> inPics) {
		CardPics = inPics;
	}	


	String PhoneNumber;
	/**
	 * Rebuilds a card from a parcel produced by writeToParcel.
	 */
	public static final Parcelable.Creator<MembershipCardInfo> CREATOR = new Parcelable.Creator<MembershipCardInfo>()
	{  
		public MembershipCardInfo createFromParcel(Parcel source)
		{  
			MembershipCardInfo item = new MembershipCardInfo();
			// The array length must equal the nine strings written by writeToParcel, because
			// Parcel.readStringArray rejects an array of any other length.
			String[] maxArray = new String[9];
			source.readStringArray(maxArray);
			List<ImageAble> cardPics = new ArrayList<ImageAble>(); 
			source.readTypedList(cardPics, ImageAble.CREATOR);
			List<String> cardFilePath=new ArrayList<String>() ;
			source.readStringList(cardFilePath);
			// Index positions mirror the write order: id, user id, name, number, card id, phone,
			// create time, remarks, type.
			item.setId(maxArray[0]);
			item.setUserId(maxArray[1]);
			item.setName(maxArray[2]);
			item.setCardNumber(maxArray[3]);
			item.setCardId(maxArray[4]);
			item.setPhoneNumber(maxArray[5]);
			item.setCreateTime(maxArray[6]);
			item.setRemarks(maxArray[7]);
			item.setCardType(maxArray[8]);
			item.setCardPics(cardPics);
			item.setCardFilePath(cardFilePath);
			return item;
		}  

		public MembershipCardInfo[] newArray(int size)
		{  
			return new MembershipCardInfo[size];  
		} 
	};      
	
	
    /**
     * Returns null when no picture list is set; otherwise it returns one entry per picture, in
     * list order, taken from each picture's getImageUrl.
     */
    public List<String> getCardPicsUrls() 
    {
        List<String> urls = null;
        
        if (CardPics != null)
        {
			int iCount = CardPics.size();
			urls = new ArrayList<String>();

			for (int i = 0; i < iCount; ++i)
			{
				String url = CardPics.get(i).getImageUrl();

				urls.add(url);
			}
        }
		return urls;
    }
	/**
	 * Frees the base image's resources first, then every card picture.
	 */
	@Override
	public void Release() 
	{
		super.Release();
		
		RealseCardPics();
	}
	
	/**
	 * Calls Release on each picture, then clears and nulls the list, so later calls find CardPics
	 * null and do nothing, and getCardPicsUrls then returns null.
	 */
	public void RealseCardPics()
	{
			
		if (CardPics != null)
		{
			int iCount = CardPics.size();
			
			for (int i = 0; i < iCount; ++i)
			{
				ImageAble item = CardPics.get(i);
				
				item.Release();
			}
			
			CardPics.clear();
			
			CardPics = null;
		}
	}
	
	/**
	 * Runs the same steps as RealseCardPics without calling the base class Release.
	 */
	public void tempRealseCardPics() {
		if (CardPics != null) {
			int iCount = CardPics.size();
			
			for (int i = 0; i < iCount; ++i) {
				ImageAble item = CardPics.get(i);
				item.Release();
			}
			
			CardPics.clear();
			CardPics = null;
			
		}	
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order of these nine values is the contract with createFromParcel; writeStringArray
		// accepts null entries, so unset fields survive the round trip as null.
		dest.writeStringArray( new String[] { this.getId(), 
				this.getUserId(),
				this.getName(),
				this.getCardNumber(),
				this.getCardId(),
				this.getPhoneNumber(),
				this.getCreateTime(),
				this.getRemarks(),
				this.getCardType(),
		});
		
			// The picture list and then the path list follow the strings, and createFromParcel
			// reads them in that order.
			dest.writeTypedList(this.getCardPics());
			
			dest.writeStringList(CardFilePath);
	}
	
}
