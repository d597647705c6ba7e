/*
 * Abstract base for brand items that carry images: the constructor points image storage at the
 * brand image folders, subclasses supply the id and the top and bottom text, and the class holds a
 * brand id, a brand type code that starts as PEARL, and an optional coupon id.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

public abstract class WccBrandItem extends ImageAble{	
	private String brandId;
	private int brandtype=BrandType.PEARL;
	String CouponId;
	
	public WccBrandItem() {
		setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
	}
	
	abstract public String getId();
	
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	
	/**
	 * Any coupon id that passes Validator.isEffective counts except "0", so "0" means no coupon.
	 */
	public boolean hasCoupon(){
		return Validator.isEffective(CouponId)&&!"0".equals(CouponId);
	}
	
	public void setCouponId(String couponId) {
		CouponId = couponId;
	}
	
	public String getCouponId() {
		return CouponId;
	}
	
	/**
	 * Both null and "" count as empty, so a freshly built item is empty until setBrandId is
	 * called.
	 */
	public boolean isEmpty(){
		return brandId==null||"".equals(brandId);
	}
	
	abstract public String getTopText();
	
	abstract public String getBottomText();
	
	public void setBrandType(int brandtype) {
		this.brandtype = brandtype;
	}
	public int getBrandType(){
		return brandtype;
	}
	public interface BrandType{
		public static final int PEARL=1;//防伪（弹出珍珠后的页面）
		public static final int PEARL_IN_MALL=3;//商铺里防伪
		public static final int PEARL_HAS_BARCODE=8;//防伪码
		public static final int BRAND=2;//品牌
		public static final int Web=48;//网址
		public static final int FRANCHISER=6;//品牌所有的商铺
		public static final int PEARL_IN_Franchiser=7;//该商铺里的防伪内容
		public static final int WebPearl=47;//扫微卡后返回网址
		public static final int SCORE=49;
	}

}
