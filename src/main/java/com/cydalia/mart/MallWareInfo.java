/*
 * Holds one store item for display: name, specification, old and new prices, distance, the mall it
 * belongs to, a mark name and two logo images, with the item's own image coming from ImageAble.
 * The double-taking price setters create a PriceInfo on first use and store the number as text.
 * getDiscount combines the two prices, and Release frees every image held, its own and both logos,
 * and drops the prices.
 */
package com.cydalia.mart;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;

public class MallWareInfo extends ImageAble
{
	private String Id;
	private String Name;
	String Specification;
	
	PriceInfo OldPrice;
	PriceInfo NewPrice;
	
	String Distance; //距离
	String MallId;   //所在超市ID
	String MallName; //所在超市名称
	
	String MarkName; //盘点名称
	ImageAble MarkLogo;
	ImageAble MallLogo;
	String ShowType;
	
	public MallWareInfo()
	{
		super();
	}
	
	public String getId() {
		return Id;
	}
	
	public void setId(String Id) {
		this.Id = Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getSpecification() {
		return Specification;
	}

	public void setSpecification(String Specification) {
		this.Specification = Specification;
	}

	/**
	 * Returns the price as text, or null when no old price has been set.
	 */
	public String getOldPrice() {
		return OldPrice == null ? null : OldPrice.getPrice();
	}
	
	public PriceInfo getOldPriceInfo() {
		return OldPrice == null ? null : OldPrice;
	}

	/**
	 * An existing PriceInfo is reused, so one passed in earlier through the other overload is
	 * changed in place. The double becomes text by concatenation, so 12.5 is stored as "12.5" and
	 * 12 as "12.0".
	 */
	public void setOldPrice(double OldPrice) {
		if (this.OldPrice == null)
			this.OldPrice = new PriceInfo();
		
		this.OldPrice.setPrice(OldPrice + "");
	}
	
	/**
	 * Replaces the reference outright; passing null clears the old price.
	 */
	public void setOldPrice(PriceInfo PriceInfo) {
		this.OldPrice = PriceInfo;
	}

	public String getNewPrice() {
		return NewPrice == null ? null : NewPrice.getPrice();
	}

	public PriceInfo getNewPriceInfo() {
		return NewPrice == null ? null : NewPrice;
	}

	public void setNewPrice(double NewPrice) {
		if (this.NewPrice == null)
			this.NewPrice = new PriceInfo();
		
		this.NewPrice.setPrice(NewPrice + "");
	}
	
	public void setNewPrice(PriceInfo PriceInfo) {
		this.NewPrice = PriceInfo;
	}
	
	/**
	 * The result is an amount saved, not a ratio. For example, an old price of 12.5 and a new one
	 * of 9.9 give about 2.6. -1 means at least one price is missing, and the result goes negative
	 * when the new price is higher.
	 */
	public double getDiscount()
	{
		return (NewPrice == null || OldPrice == null) ? -1 : DataConverter.parseDouble(DataConverter.GetDouble2(OldPrice.getDecimalPrice() - NewPrice.getDecimalPrice()));
	}
	
	public String getDistance() {
		return Distance;
	}

	public void setDistance(String Distance) {
		this.Distance = Distance;
	}				
	
	public String getMallId() {
		return MallId;
	}
	
	public void setMallId(String MallId) {
		this.MallId = MallId;
	}
	
	public String getMallName() {
		return MallName;
	}
	
	public void setMallName(String MallName) {
		this.MallName = MallName;
	}
	
	public String getMarkName() {
		return MarkName;
	}
	
	public void setMarkName(String MarkName) {
		this.MarkName = MarkName;
	}
	
	public String getShowType() {
		return ShowType;
	}
	
	public void setShowType(String ShowType) {
		this.ShowType = ShowType;
	}
	
	public ImageAble getMallLogo() {
		return MallLogo;
	}
	
	public void setMallLogo(ImageAble MallLogo) {
		this.MallLogo = MallLogo;
	}
	
	public ImageAble getMarkLogo() {
		return MarkLogo;
	}
	
	public void setMarkLogo(ImageAble MarkLogo) {
		this.MarkLogo = MarkLogo;
	}

	/**
	 * Frees the inherited image first, then each logo, and nulls the logos so a second call skips
	 * them.
	 */
	public void Release() 
	{
		super.Release();
        if (MallLogo != null)
        {
        	MallLogo.Release();
        	MallLogo = null;
        }
        if (MarkLogo != null)
        {
        	MarkLogo.Release();
        	MarkLogo = null;
        }
        OldPrice = null;
        NewPrice = null;
	}	
}
