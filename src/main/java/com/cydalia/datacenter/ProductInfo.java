/*
 * Models one product with its identifiers, names, store, price range and images, and sends part of
 * it between components through Parcelable. Prices are stored as decimal strings, and the Int
 * getters and setters convert to and from an integer form through DataConverter. The parcel
 * carries the integer form. Store setters create a StoreInfo on demand, so the store's id, name
 * and coordinates can be set in any order. Only barcode, pkid, name, the two prices, specification
 * and image URLs cross the parcel, so other fields keep their defaults on the receiving side.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo extends ImageAble implements Parcelable {
	
	String ErrorType;
	String Message;

	String      ColorCode;
    String      Barcode;
	String      Pkid;
	String      Name;
	String      Specification;
	String      BuyLink;
	String      CurrencySymbol;
	int         PriceLevel;
	String      LowerPrice;
	String      HigherPrice;
	String      AvePrice;
	
	StoreInfo   mStore;

	String      ScoreIndex;
	String      FollowNums;
	String 		commentsNum;
	String 		manuBarcode;
	
	List<ImageAble> BigPics;

	String Type;
	
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	public String getColorCode() {
		return ColorCode;
	}

	public void setColorCode(String colorcode) {
		ColorCode = colorcode;
	}		
			
    public String getBarcode()
    {
    	return Barcode;
    }

    public void setBarcode(String barcode)
    {
    	Barcode = barcode;
    }
    
	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public String getName() {
		
	    // A null or empty name falls back to the barcode, so unnamed products are labelled by
	    // barcode.
	    if ((Name == null) || ("".equals(Name)) ) {
		    return getBarcode();
	    }

	    return Name;
	}

	public void setName(String name) {
		Name = name;
	}
	
	public String getSpecification() {
		return Specification;
	}

	public void setSpecification(String specification) {
		Specification = specification;
	}
	
	public String getBuyLink() {
		return BuyLink;
	}

	public void setBuyLink(String buyLink) {
		if (Validator.isEffective(buyLink)) {
			BuyLink = buyLink.replace("wccb://", "http://");
		}
	}
	
	public String getCurrencySymbol() {
		// Filled lazily with the symbol DataConverter gives for a null id, then cached for later
		// calls.
		if (CurrencySymbol == null) {
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return CurrencySymbol;
	}
	
	public void setCurrencySymbolById(String currencyId) {
		CurrencySymbol =  DataConverter.getCurrencySymbolById(currencyId);
	}	
	
	public int getPriceLevel() {
		return PriceLevel;
	}
	
	public void setPriceLevel(int level) {
		PriceLevel =  level;
	}
	
	public String getLowerPrice() {
		return LowerPrice;
	}

	public void setLowerPrice(String DecimalPrice) {
		LowerPrice = DecimalPrice;
	}
	
	public String getIntLowerPrice() {
		return DataConverter.DecimalToInteger(LowerPrice);		
	}

	public void setIntLowerPrice(String IntlowerPrice) {
		
		if (IntlowerPrice !=null) {
		  // Only strings of two or more characters are converted, so null, empty or one-character
		  // input leaves LowerPrice as it was; setIntHigherPrice passes its input straight to the
		  // converter.
		  if (IntlowerPrice.length() > 1) {		
			  LowerPrice = DataConverter.IntegerToDecimal(IntlowerPrice);
		  }
		}
	}
	
	public String getHigherPrice() {
		return HigherPrice;
	}

	public void setHigherPrice(String DecimalPrice) {
		HigherPrice = DecimalPrice;
	}
	
	public String getIntHigherPrice() {
		return DataConverter.DecimalToInteger(HigherPrice);		
	}

	public void setIntHigherPrice(String InthigherPrice) {
		HigherPrice = DataConverter.IntegerToDecimal(InthigherPrice);			
	}
	
	public String getAvePrice() {
		  // Computed once and cached. The integer forms of the lower and higher prices are parsed,
		  // averaged with integer division and converted back to decimal; e.g. 199 and 300 give
		  // (199+300)/2 = 249 before conversion.
		  if (AvePrice != null) {
		      return AvePrice;		     
		  } else {
	    	  int low = DataConverter.parseInt(getIntLowerPrice());
	    	  int high = DataConverter.parseInt(getIntHigherPrice());	    	
	    	  AvePrice = DataConverter.IntegerToDecimal(String.valueOf((low + high)/2));
	    	  return AvePrice;
		  }
		    
	}
	
	public String getIntAvePrice() {
		// Reads the field directly, so it reflects an average only after getAvePrice or
		// setIntAvePrice has set it.
		return DataConverter.DecimalToInteger(AvePrice);		
	}

	void setIntAvePrice(String IntAvePrice) {
		// Null, empty and "0" inputs are ignored, so any cached average stays in place.
		if (IntAvePrice!=null &&!"".equals(IntAvePrice) && !"0".equals(IntAvePrice)) {
			AvePrice = DataConverter.IntegerToDecimal(IntAvePrice);
		}
	}

	public String getScoreIndex() {
		return ScoreIndex;
	}

	public void setScoreIndex(String scoreIndex) {
		ScoreIndex = scoreIndex;
	}
	
	public List<ImageAble> getBigPics() {
		return BigPics;
	}

	public void setBigPics(List<ImageAble> bigPics) {
		BigPics = bigPics;
	}		

	public String getFollowNums() {
		return FollowNums;
	}

	public void setFollowNums(String followNums) {
		FollowNums = followNums;
	}
	
	public String getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		this.commentsNum = commentsNum;
	}
	
	public String getManuBarcode() {
		return manuBarcode;
	}

	public void setManuBarcode(String manuBarcode) {
		this.manuBarcode = manuBarcode;
	}

	public StoreInfo getStoreInfo() {
		return mStore;
	}

	public void setStoreInfo(StoreInfo Store) {
		mStore = Store;
	}
	
	public String getMyStoreId() {
		// Returns null when no store is attached rather than creating one.
		return (mStore != null) ? mStore.getId() : null;
	}

	public void setMyStoreId(String myStoreId) {
		// Creates the store on first use, so any of the store setters may be called first.
		if(mStore == null)
			mStore = new StoreInfo();
		mStore.setId(myStoreId);
	}
	
	public String getMyStoreName() {
		return (mStore != null) ? mStore.getName() : null;
	}

	public void setMyStoreName(String myStoreName) {
		if(mStore == null)
			mStore = new StoreInfo();
		mStore.setName(myStoreName);
	}
	
	public void setMyStoreLat(String lat) {
		if(mStore == null)
			mStore = new StoreInfo();
		mStore.setLat(lat);
	}

	public void setMyStoreLng(String lng) {
		if(mStore == null)
			mStore = new StoreInfo();
		mStore.setLng(lng);
	}
	
	@Override
	public void Release() {
		// Releases the base image data first, then the attached store, and drops the store
		// reference.
		super.Release();
		if (mStore != null) {
			mStore.Release();
			mStore = null;
		}
	}
	
	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {

		public ProductInfo createFromParcel(Parcel source) {
			ProductInfo info = new ProductInfo();
			// Six strings in the order writeToParcel writes them: barcode, pkid, name, integer
			// lower price, integer higher price and specification.
			String[] str = new String[6];
			source.readStringArray(str);
			List<String> ImageUrlList = new ArrayList<String>();
			source.readStringList(ImageUrlList);
			try {
				info.setBarcode(str[0]);
				info.setPkid(str[1]);
				info.setName(str[2]);
				// Prices arrive in integer form and become decimal again through the Int setters;
				// the lower one stays unset if its string is shorter than two characters.
				info.setIntLowerPrice(str[3]);
				info.setIntHigherPrice(str[4]);
				info.setSpecification(str[5]);
				info.setImageUrl(ImageUrlList, true);
			} catch (Exception e) {
				// A failure in any setter is logged, and the partly filled object is still
				// returned.
				e.printStackTrace();
			}

			return info;
		}

		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Uses getName, so an empty name is sent as the barcode and arrives as a real name on the
		// other side.
		String[] strCopy = new String[] {
				getBarcode(), getPkid(),
				getName(), getIntLowerPrice(),
				getIntHigherPrice(), getSpecification()};
		dest.writeStringArray(strCopy);
		// Must come after the string array, because createFromParcel reads the two in this order.
		dest.writeStringList(getImageUrls());
	}
}
