/*
 * Brand showcase item for the image lists: it reports the brand name as its title and the showcase
 * name as its subtitle, and holds three category levels, display width and pos values, and a list
 * of PearlBaseInfo entries. setPearls and addBrandahead grow that list, getPearls may pad it, and
 * Release frees it.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseInfo extends ImageAble {
	static final String TAG = "ShowcaseInfo";

	private String BrandName;
	private String BrandId;
	private String Name;
	private List<PearlBaseInfo> Pearls;
	CategoryNode MainCate;
	CategoryNode SubCate;
	CategoryNode ThirdCate;
	//控件
	private int width=150;//控件显示宽度
	private int pos=1;//显示的参数
	private boolean Top;
	private boolean HasStory;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getTitle() {
		return getBrandName();
	}

	public String getSubTitle() {
		return getName();
	}

	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String brandId) {
		BrandId = brandId;
	}

	public CategoryNode getMainCate() {
		return MainCate;
	}

	public void setMainCate(CategoryNode mainCate) {
		MainCate = mainCate;
	}

	public CategoryNode getSubCate() {
		return SubCate;
	}

	public void setSubCate(CategoryNode subCate) {
		SubCate = subCate;
	}

	public CategoryNode getThirdCate() {
		return ThirdCate;
	}

	public void setThirdCate(CategoryNode thirdCate) {
		ThirdCate = thirdCate;
	}

	public int getSize() {
		// Counts the list as it stands, so it includes any placeholders getPearls has added.
		return null == Pearls ? 0 : Pearls.size();
	}

	public List<PearlBaseInfo> getPearls() {
		return getPearls(true);
	}

	/**
	 * With autoFixedsize, a list of 1 or 2 entries is padded to 3 with empty scale-type-7 entries;
	 * the checks run in order, so 1 becomes 2 and then 3. The padding is stored, so later calls
	 * see 3, while a null list returns null.
	 */
	public List<PearlBaseInfo> getPearls(boolean autoFixedsize) {
		if (null == Pearls) {
			return null;
		}
		if (autoFixedsize) {
			if (Pearls.size() == 1) {
				PearlBaseInfo pearl = new PearlBaseInfo();
				pearl.setScaleType(7);
				Pearls.add(pearl);
			}
			if (Pearls.size() == 2) {
				PearlBaseInfo pearl = new PearlBaseInfo();
				pearl.setScaleType(7);
				Pearls.add(pearl);
			}
		}
		return Pearls;
	}

	public void setPearls(List<PearlBaseInfo> pearls) {
		// The first call keeps the caller's list itself; later calls append into it.
		if (Pearls == null) {
			Pearls = pearls;
		} else {
			Pearls.addAll(pearls);
		}
	}
	/** Puts the brand's own entry before its goods. */
	public void addBrandahead(PearlBaseInfo brand) {
		if (Pearls == null) {
			Pearls = new ArrayList<PearlBaseInfo>();
		}
		Pearls.add(0, brand);
	}

	public boolean isTop() {
		return Top;
	}

	public void setTop(boolean top) {
		Top = top;
	}

	public boolean hasStory() {
		return HasStory;
	}

	public void setHasStory(boolean hasStory) {
		HasStory = hasStory;
	}

	//控件
	public int getPos(){
		return pos;
	}
	//控件
	public void setPos(int val){
		this.pos = val;
	}
	
	public int getWidth(){
		return width;
	}
	
	public void setWidth(int w){
		this.width = w;
	}
	
	/**
	 * Releases every entry and drops the list, so afterwards getSize returns 0 and getPearls
	 * returns null.
	 */
	public void Release() {
		super.Release();
		if (Pearls != null) {
			for (PearlBaseInfo bean : Pearls) {
				bean.Release();
			}
			Pearls.clear();
			Pearls = null;
		}
		MainCate = null;
		SubCate = null;
		ThirdCate = null;
	}
}
