/*
 * Holds one shopping-list article (name, price, barcode, pkid, count, bought flags, and goods
 * count and price kept as text) and moves it between forms: an Android Parcel, JSON strings for
 * sending lists of articles or images, and a JSON reply that parser reads into an existing
 * instance. The static JSON helpers take lists and return a JSON array string, falling back to
 * "[]" when the list is null. Price is always set through setPrice, so every path that sets it,
 * including unparcelling and parsing, applies the same formatting round trip.
 */
package com.cydalia.mart;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfo extends ImageAble {

	static final String TAG = "ArticleInfo";

	public interface ArticleType {
		int Bill = 2;
		int Schedule = 1;
		int Deleted = -1;
	}

	String Name;
	double Price;
	String Barcode;
	String ErrorType;
	String Message;
	String Pkid;
	/**
	 * Starts at 1, so an article built without setCount, as in newList, counts as one item.
	 */
	int Count = 1;
	boolean Buyed = false;
	boolean BuyAgain = false;
	String TimeStamp;
	/**
	 * goodsCount and goodsPrice stay as raw text and are what makeJsonforUpload sends as count and
	 * price, separate from the numeric Count and Price.
	 */
	String goodsCount;
	String goodsPrice;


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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public double getPrice() {
		return Price;
	}

	/**
	 * The stored double is whatever the text from GetDouble2, after RemoveZeroAndDot, parses back
	 * to, not necessarily the exact argument.
	 */
	public void setPrice(double price) {
		String sPrice = DataConverter.GetDouble2(price);
		sPrice = DataConverter.RemoveZeroAndDot(sPrice);
		Price = DataConverter.parseDouble(sPrice);
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public boolean isBuyed() {
		return Buyed;
	}

	public void setBuyed(boolean buyed) {
		Buyed = buyed;
	}

	public boolean isBuyAgain() {
		return BuyAgain;
	}

	public void setBuyAgain(boolean buyAgain) {
		BuyAgain = buyAgain;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}



	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	@Override
	public String toString() {
		return super.toString()+ ", Name="
				+ getName() + ", Price=" + getPrice() + ", pkid=" + getPkid()
				+ ", barcode=" + getBarcode()
				+ ",  Count=" + getCount() + ", buyed=" + isBuyed() + ", buyAgain=" + isBuyAgain() + ", tempStamp=" + getTimeStamp() ;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings, then two booleans; createFromParcel reads the same counts in the same
		// order, so a new field must go in at the same position on both sides. Price and Count
		// travel as text, e.g. 3.5 becomes "3.5" and passes through setPrice again on the way
		// back.
		String[] Strdata = new String[] { getName(), getPrice() + "",
				getBarcode(), getPkid(), getCount() + "", getImageFilePath(), getTimeStamp(), getGoodsCount(), getGoodsPrice()};
		dest.writeStringArray(Strdata);
		boolean[] boolData = new boolean[] { isBuyed(), isBuyAgain() };
		dest.writeBooleanArray(boolData);
	}

	public static final Parcelable.Creator<ArticleInfo> CREATOR = new Parcelable.Creator<ArticleInfo>() {
		public ArticleInfo createFromParcel(Parcel source) {

			ArticleInfo info = new ArticleInfo();
			String[] strs = new String[9];
			source.readStringArray(strs);
			boolean[] boolData = new boolean[2];
			source.readBooleanArray(boolData);
			// If any setter throws, the trace is printed and the partly filled article is still
			// returned.
			try {
				info.setName(strs[0]);
				info.setPrice(DataConverter.parseDouble((strs[1])));
				info.setBarcode(strs[2]);
				info.setPkid(strs[3]);
				info.setCount(DataConverter.parseInt(strs[4]));
				info.setLocalImagePath(strs[5], 0, true);
				info.setTimeStamp(strs[6]);
				info.setGoodsCount(strs[7]);
				info.setGoodsPrice(strs[8]);
				info.setBuyed(boolData[0]);
				info.setBuyAgain(boolData[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		public ArticleInfo[] newArray(int size) {
			return new ArticleInfo[size];
		}
	};

	/**
	 * Copies name, new price (parsed from its text) and id into pkid; Count keeps its default of
	 * 1. A null list yields null, while an empty list yields an empty ArrayList.
	 */
	public static ArrayList<ArticleInfo> newList(List<MallWareInfo> olds) {

		ArrayList<ArticleInfo> news = null;
		if (olds != null) {
			news = new ArrayList<ArticleInfo>();
			ArticleInfo artcile = null;
			for (MallWareInfo old : olds) {
				artcile = new ArticleInfo();
				artcile.setName(old.getName());
				artcile.setPrice(DataConverter.parseDouble(old.getNewPrice()));
				artcile.setPkid(old.getId());
				news.add(artcile);
			}
		}
		return news;
	}

	/**
	 * Builds one object per article with name, pkid, price and count; a null pkid is sent as "".
	 * Price goes out as text and count as a number, e.g. Price 3.5 and Count 2 give "3.5" and 2.
	 */
	public static String makeJsonArray(List<ArticleInfo> datas) {

		String strJson = "[]";
		if (datas != null) {
			JSONArray array = new JSONArray();
			JSONObject obj = null;
			for (ArticleInfo info : datas) {
				obj = new JSONObject();
				obj.put("name", info.getName());
				if(info.getPkid()!=null) obj.put("pkid", info.getPkid());
				else obj.put("pkid", "");
				obj.put("price", info.getPrice() + "");
				obj.put("count", info.getCount());
				array.put(obj);
			}
			strJson = array.toString();
		}
		return strJson;
	}

	/**
	 * Emits one object per image under the key "img", with "" when the URL is null, so the array
	 * has one entry for each image in the list.
	 */
	public static String makeImg2JsonforUpload(List<ImageAble> imgs) {
		String strJson = "[]";
		if(imgs != null){
			JSONArray array = new JSONArray();
			JSONObject obj = null;
			for(ImageAble img: imgs){
				obj = new JSONObject();
				if(img.getImageUrl()!=null) obj.put("img", img.getImageUrl() );
				else obj.put("img", "" );
				array.put(obj);
			}
			strJson = array.toString();
		}
		return strJson;
	}

	/**
	 * Unlike makeJsonArray, every string field falls back to "" when null, price and count come
	 * from the goods text fields rather than Price and Count, and the bought flag is sent as
	 * isPurchased "1" or "0".
	 */
	public static String makeJsonforUpload(List<ArticleInfo> datas) {
		String strJson = "[]";
		if (datas != null) {
			JSONArray array = new JSONArray();
			JSONObject obj = null;
			for (ArticleInfo info : datas) {
				obj = new JSONObject();
				if(info.getName() != null) obj.put("name", info.getName());
				else obj.put("name", "" );
				if(info.getPkid()!=null) obj.put("pkid", info.getPkid());
				else obj.put("pkid", "");
				if(info.getBarcode()!=null) obj.put("barcode", info.getBarcode());
				else obj.put("barcode", "") ;
				if(info.getGoodsPrice() != null) obj.put("price", info.getGoodsPrice());
				else obj.put("price", "");
				if(info.getGoodsCount()!= null) obj.put("count", info.getGoodsCount());
				else obj.put("count", "");
				if(info.getTimeStamp()!= null) obj.put("timeStamp", info.getTimeStamp());
				else obj.put("timeStamp","") ;

				//add purchased
				if (info.isBuyed())obj.put("isPurchased", "1");
				else obj.put("isPurchased","0");
				array.put(obj);
			}
			strJson = array.toString();
		}
		return strJson;
	}

	/**
	 * Fills the given article from a JSON object reply and returns true once the text parses to an
	 * object; errno and msg are copied but not checked, so true does not mean the reply reported
	 * success. Null or empty text or a null article returns false without touching the article; a
	 * parse failure prints the trace and returns false.
	 */
	public static boolean parser(Context context, String strJson,
			ArticleInfo article) {

		boolean success = false;

		if (strJson == null || "".equals(strJson)) {
			return success;
		}
		if (article == null) {
			return success;
		}
		try {

			JSONObject infos = null;

			infos = JSONObject.parseObject(strJson);

			if (infos != null) {
				article.setErrorType(infos.optString("errno"));
				article.setMessage(infos.optString("msg"));
				article.setPkid(infos.optString("pkid"));
				article.setName(infos.optString("name"));
				// A missing price defaults to 0 and still passes through setPrice.
				article.setPrice(infos.optDouble("price", 0));
				success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
