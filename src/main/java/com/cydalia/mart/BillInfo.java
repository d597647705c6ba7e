/*
 * Represents one shopping bill: header text fields, four flags, its articles and its invoice
 * images. Its name is derived from the update time when one is set, the amount is normalised on
 * the way in, and contains finds an article already on the bill by barcode or pkid. It is
 * Parcelable, writing strings, flags and then both lists, and Release releases every article and
 * image before dropping the lists.
 */
package com.cydalia.mart;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BillInfo extends ImageAble implements Parcelable
{
	String UploadId;
	String Name;
	String UpdateTime;
	String AmountPrice;
	String GoodsCount;
	String BuyedCount;
	public String getSheetId()
	{
		return SheetId;
	}

	public void setSheetId(String sheetId)
	{
		SheetId = sheetId;
	}

	String BuyedPrice;
	String Address;
	String ReminderTime;
	String SheetId;
	String status;
	boolean IsSample;
	/**
	 * Starts true, so a bill counts as completed until told otherwise; the reminder receiver only
	 * notifies for bills that are not completed.
	 */
	boolean IsCompleted = true;
	boolean IsReminderOn;
	boolean isLocalDeleted;
	List<ArticleInfo> GoodsList;
	List<ImageAble> InvoiceList;

	public String getUploadId()
	{
		return UploadId;
	}

	public void setUploadId(String id)
	{
		UploadId = id;
	}

	/**
	 * Reads date, which setUpdateTime keeps in step with UpdateTime; Name is returned only when
	 * UpdateTime is not effective.
	 */
	public String getName()
	{
		// A bill with an update time is named after that day
		return Validator.isEffective(UpdateTime) ? VeDate.getDay(date) : Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public boolean isLocalDeleted()
	{
		return isLocalDeleted;
	}

	public void setIsLocalDeleted(boolean islocaldeleted)
	{
		isLocalDeleted = islocaldeleted;
	}

	public String getUpdateTime()
	{
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		UpdateTime = updateTime;
		// Parsing here keeps date in step with the text, as long as UpdateTime is only changed
		// through this method.
		date = VeDate.StrToDateTime(UpdateTime);
	}

	Date date;
	public Date getUpdateTimeDate()
	{
		return date;
	}
	public String getAmountPrice()
	{
		return AmountPrice;
	}

	public void setAmountPrice(String amountPrice)
	{
		// Parses and reformats with GetDouble2, so the stored text is always in that format and
		// BillGroup.getAmount can parse it back.
		AmountPrice = DataConverter.GetDouble2(DataConverter.parseDouble(amountPrice));
	}

	public String getGoodsCount()
	{
		return GoodsCount;
	}

	public void setGoodsCount(String goodsCount)
	{
		GoodsCount = goodsCount;
	}

	public String getBuyedCount()
	{
		return BuyedCount;
	}

	public void setBuyedCount(String buyedCount)
	{
		BuyedCount = buyedCount;
	}

	public String getBuyedPrice()
	{
		return BuyedPrice;
	}

	public void setBuyedPrice(String buyedPrice)
	{
		BuyedPrice = buyedPrice;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public String getReminderTime()
	{
		return ReminderTime;
	}

	public void setReminderTime(String reminderTime)
	{
		ReminderTime = reminderTime;
	}

	public boolean isReminderOn()
	{
		return IsReminderOn;
	}

	public void setIsReminderOn(boolean isReminderOn)
	{
		IsReminderOn = isReminderOn;
	}

	public boolean isSample()
	{
		return IsSample;
	}

	public void setIsSample(boolean isSample)
	{
		IsSample = isSample;
	}

	public boolean isCompleted()
	{
		return IsCompleted;
	}

	public void setIsCompleted(boolean isCompleted)
	{
		IsCompleted = isCompleted;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public List<ArticleInfo> getGoodsList()
	{
		return GoodsList;
	}

	public void setGoodsList(List<ArticleInfo> goodsList)
	{
		GoodsList = goodsList;
	}

	public List<ImageAble> getInvoiceList()
	{
		return InvoiceList;
	}

	public void setInvoiceList(List<ImageAble> invoiceList)
	{
		InvoiceList = invoiceList;
	}

	/**
	 * Returns the first article whose barcode equals the given one's barcode or whose pkid equals
	 * its pkid, checking each key only when the given article has an effective value for it.
	 * Returns null when the list is null or empty, the argument is null, or it has neither key.
	 */
	public ArticleInfo contains(ArticleInfo data)
	{
		ArticleInfo res = null;
		if (GoodsList != null && GoodsList.size() > 0 && data != null)
		{
			if (Validator.isEffective(data.getBarcode())
					|| Validator.isEffective(data.getPkid()))
			{
				for (ArticleInfo info : GoodsList)
				{
					if ((Validator.isEffective(data.getBarcode()) && data
							.getBarcode().equals(info.getBarcode()))
							|| (Validator.isEffective(data.getPkid()) && data
									.getPkid().equals(info.getPkid())))
					{
						res = info;
						break;
					}
				}
			}
		}
		return res;
	}

	public void putData(ArticleInfo data)
	{
		if (data == null)
			return;
		if (GoodsList == null)
		{

			GoodsList = new ArrayList<ArticleInfo>();
		}
		GoodsList.add(data);
	}

	public void putDataAtHead(ArticleInfo data)
	{
		if (data == null)
			return;
		if (GoodsList == null)
		{

			GoodsList = new ArrayList<ArticleInfo>();
		}
		GoodsList.add(0, data);
	}

	/**
	 * Throws if no article was ever added, since GoodsList is still null.
	 */
	public ArticleInfo getItem(int position)
	{
		return GoodsList.get(position);
	}

	public void removeData(ArticleInfo data)
	{
		if (data == null)
			return;
		GoodsList.remove(data);

	}

	/**
	 * Releases every article and invoice image before clearing and nulling both lists, so
	 * getGoodsList and getInvoiceList return null afterwards.
	 */
	@Override
	public void Release()
	{
		super.Release();
		if (GoodsList != null)
		{
			for (ArticleInfo info : GoodsList)
			{
				info.Release();
			}
			GoodsList.clear();
			GoodsList = null;
		}
		if (InvoiceList != null)
		{
			for (ImageAble info : InvoiceList)
			{
				info.Release();
			}
			InvoiceList.clear();
			InvoiceList = null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven strings in a fixed order, then four flags, then the goods and invoice lists;
		// createFromParcel reads the same order and counts. Slot 1 holds getName(), so a bill with
		// an effective UpdateTime comes back with Name set to the day text.
		String[] strdata = new String[]{
			getUploadId(),
			getName(),
			getUpdateTime(),
			getAmountPrice(),
			getGoodsCount(),
			getBuyedCount(),
			getBuyedPrice(),
			getAddress(),
			getReminderTime(),
			getSheetId(),
			getStatus(),
		};
		
		dest.writeStringArray(strdata);
		
		boolean[] boolData = new boolean[]{
				isSample(),
				isCompleted(),
				isReminderOn(),
				isLocalDeleted()
		};
		
		dest.writeBooleanArray(boolData);
		
		dest.writeTypedList(GoodsList);
		dest.writeTypedList(InvoiceList);
		
	}
	
	public static final Parcelable.Creator<BillInfo> CREATOR = new Creator<BillInfo>() {
		
		public BillInfo[] newArray(int size) {
			return new BillInfo[size];
		}
		
		public BillInfo createFromParcel(Parcel source) {
			BillInfo bill = new BillInfo();
			String[] strdata = new String[11];
			source.readStringArray(strdata);
			
			boolean[] boolData = new boolean[4];
			source.readBooleanArray(boolData);
			
			List<ArticleInfo> goodList = new ArrayList<ArticleInfo>();
			// Lists are read before the setters run, matching the write order, and start as new
			// ArrayLists so an unparcelled bill has non-null lists even when none were written.
			source.readTypedList(goodList, ArticleInfo.CREATOR);
			
			List<ImageAble> list = new ArrayList<ImageAble>();
			source.readTypedList(list, ImageAble.CREATOR);
			
			try{
				bill.setUploadId(strdata[0]);
				bill.setName(strdata[1]);
				// Runs after setName and rebuilds date from the text.
				bill.setUpdateTime(strdata[2]);
				bill.setAmountPrice(strdata[3]);
				bill.setGoodsCount(strdata[4]);
				bill.setBuyedCount(strdata[5]);
				bill.setBuyedPrice(strdata[6]);
				bill.setAddress(strdata[7]);
				bill.setReminderTime(strdata[8]);
				bill.setSheetId(strdata[9]);
				bill.setStatus(strdata[10]);
				
				bill.setIsSample(boolData[0]);
				bill.setIsCompleted(boolData[1]);
				bill.setIsReminderOn(boolData[2]);
				bill.setIsLocalDeleted(boolData[3]);	
				
				bill.setGoodsList(goodList);
				bill.setInvoiceList(list);
				
			}catch(Exception e){
				// On a setter failure the partly filled bill is still returned.
				e.printStackTrace();
			}
			
			return bill;
		}
	};
}
