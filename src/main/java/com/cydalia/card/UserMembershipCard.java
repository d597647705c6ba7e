/*
 * Holds one response listing the user's membership cards and fills it from JSON. parser reads the
 * optional errno, num and items keys into the given object. Each item becomes a MembershipCardInfo
 * whose image URLs turn into ImageAble entries. The item list is attached before the loop, so if
 * parsing fails partway the items read so far stay in place.
 */
package com.cydalia.card;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class UserMembershipCard {
	/**
	 * Count from the "num" key; it is stored as sent and not checked against the item list.
	 */
	int Num;
	/**
	 * Value of the "errno" key; the activity treats "1" as no content.
	 */
	String ErrorType;

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	List<MembershipCardInfo> MyMembershipCardItems;

	public List<MembershipCardInfo> getMyMembershipCardItems() {
		return MyMembershipCardItems;
	}

	public void setMyMembershipCardItems(
			List<MembershipCardInfo> myMembershipCardItems) {
		MyMembershipCardItems = myMembershipCardItems;
	}

	/**
	 * Returns false for null arguments or for any exception outside the imgs block, and true
	 * otherwise, even when none of the keys are present. Without "items" the item list is left
	 * unchanged, so a fresh object keeps null there.
	 */
	public static boolean parser(String jsonString,
			UserMembershipCard paramaResult) {
		if (jsonString == null || paramaResult == null)
			return false;

		boolean result = false;
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			if (json.has("errno")) {
				paramaResult.setErrorType(json.getString("errno"));
			}
			if (json.has("num")) {
				paramaResult.setNum(json.getInt("num"));
			}
			MembershipCardInfo mebershipCard;
			if (json.has("items")) {
				List<MembershipCardInfo> list = new ArrayList<MembershipCardInfo>();
				paramaResult.setMyMembershipCardItems(list);
				JSONArray array = json.getJSONArray("items");

				int len = array.length();
				for (int i = 0; i < len; i++) {
					mebershipCard = new MembershipCardInfo();
					JSONObject item = array.getJSONObject(i);
					// Each field is set only when its key is present; missing keys leave that
					// field untouched.
					if(item.has("name"))
					{
						mebershipCard.setName(item.getString("name"));
					}
					if(item.has("mcid"))
					{
						mebershipCard.setCardId(item.getString("mcid"));
					}
					if(item.has("card"))
					{
						mebershipCard.setCardNumber(item.getString("card"));
					}
					if(item.has("tel"))
					{
						mebershipCard.setPhoneNumber(item.getString("tel"));
					}
					if(item.has("remark"))
					{
						mebershipCard.setRemarks(item.getString("remark"));
					}
					if(item.has("cardtype"))
					{
						mebershipCard.setCardType(item.getString("cardtype"));
					}
					if(item.has("createtime"))
					{
						mebershipCard.setCreateTime(item.getString("createtime"));
					}
					if(item.has("img"))
					{
						mebershipCard.setImageUrl(item.getString("img"), true);
					}
					if(item.has("imgs"))
					{
						// Errors while reading imgs are caught here, so the card is still added,
						// just without pictures.
						try
						{
							JSONArray imgJsonArray =	item.getJSONArray("imgs");
							int varietyNum = imgJsonArray.length();
							List<ImageAble> iAbles = new ArrayList<ImageAble>();
							for(int j=0;j<varietyNum;j++)
							{
								ImageAble imageAble = new ImageAble();
								// Every image entry gets the same directories from FileManager
								// before its URL is set.
								imageAble.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
								imageAble.setImageUrl(imgJsonArray.getString(j), 9, true);
								iAbles.add(imageAble);
							}
							mebershipCard.setCardPics(iAbles);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					list.add(mebershipCard);
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
