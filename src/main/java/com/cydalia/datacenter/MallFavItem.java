package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;

import java.util.List;

/**
 * Favourite mall item. It keeps its own image string besides what it inherits from ImageAble.
 */
public class MallFavItem extends ImageAble {
	private String goodsId;//商品 id
	private String name; 
	private String image;
	
	private String marketPrice;//市场价
	private String salePrice;//现价
	private String discount;//折扣
	private String inventory;
	private String sales;//销量
	private String currencySymbol;//价格货币符号

	/**
	 * Defaults to 1, so a new item counts as one unit.
	 */
	private int quantity = 1; // 商品数量
	private String shopName;
	private String promotion; // 促销信息

	private String brand;

	private List<BasicItem> items;

	/**
	 * Public flag kept apart from selected, which has its own accessors.
	 */
	public boolean checked = false;
	/** The first row of its group in a list (a store's goods shown under it). */
	public boolean isGroupHead;

	private boolean selected;
	
	/**
	 * @return goodsId
	 */
	public final String getGoodsId() {
		return goodsId;
	}
	/**
	 * @param goodsId the goodsId to set
	 */
	public final void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	/**
	 * @return name
	 */
	public final String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}
	/**
	 * @return image
	 */
	public final String getImage() {
		return image;
	}
	/**
	 * @param image the image to set
	 */
	public final void setImage(String image){
		this.image = image;
	}

	/**
	 * @param marketPrice the marketPrice to set
	 */
	public final void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	/**
	 * @return 现价
	 */
	public final String getSalePrice() {
		return salePrice;
	}
	/**
	 * @param salePrice the salePrice to set
	 */
	public final void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	
	/**
	 * @param discount the discount to set
	 */
	public final void setDiscount(String discount) {
		this.discount = discount;
	}
	/**
	 * @return 库存
	 */
	public final String getInventory() {
		return inventory;
	}
	/**
	 * @param inventory the inventory to set
	 */
	public final void setInventory(String inventory) {
		this.inventory = inventory;
	}


	/**
	 * @return 货币符号，未设置时取默认货币的符号
	 */
	public final String getCurrencySymbol() {
		// Fills in the default currency's symbol on first read when none was set, so this never
		// returns null after that.
		if (currencySymbol == null) {
			currencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return currencySymbol;
	}
	/**
	 * @param currencyCode the currencyCode to set
	 */
	public final void setCurrencySymbol(String currencyCode) {
		// Converts the code to a symbol before storing, so this field never holds the raw code.
		this.currencySymbol = DataConverter.getCurrencySymbolById(currencyCode);
	}
	/**
	 * @return 销量
	 */
	public final String getSales() {
		return sales;
	}
	
	/**
	 * @param sales the sales to set
	 */
	public final void setSales(String sales) {
		this.sales = sales;
	}
	
	/**
	 * @return the quantity
	 */
	public final int getQuantity() {
		return quantity;
	}
	
	/**
	 * @param quantity the quantity to set
	 */
	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * @return shopName
	 */
	public final String getShopName() {
		return shopName;
	}
	
	/**
	 * @param shopName the shopName to set
	 */
	public final void setShopName(final String shopName) {
		this.shopName = shopName;
	}
	
	/**
	 * @return 促销信息
	 */
	public final String getPromotion() {
		return promotion;
	}
	
	/**
	 * @param promotion the promotion to set
	 */
	public final void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	
	/**
	 * @return the brand
	 */
	public final String getBrand() {
		return brand;
	}
	
	/**
	 * @param brand the brand to set
	 */
	public final void setBrand(String brand) {
		this.brand = brand;
	}
	
	/**
	 * @return items
	 */
	public final List<BasicItem> getItems() {
		return items;
	}
	
	/**
	 * @param items the items to set
	 */
	public final void setItems(List<BasicItem> items) {
		this.items = items;
	}


	/**
	 * @return selected
	 */
	public final boolean isSelected(){
		return selected;
	}
	
	/**
	 * @param selected the selected to set
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
