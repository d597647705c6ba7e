/*
 * Holds one product offered for sale: identity, name, brand, prices and barcode as strings, spec,
 * unit, image URL, owning shop, currency, on-sale and featured flags, description, remark and a
 * favourite flag. Prices stay strings, so any arithmetic or formatting is left to the caller. The
 * currency is stored only as the symbol DataConverter resolves, never as the id it came from.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;

public class SaleGoodsInfo extends ImageAble {

	private String id;
	private String name;
	private String brand;
	private String price;
	private String originalPrice;
	private String barcode;
	private String spec;
	private String unit;
	private String imageUrl;
	private String shopId;
	private String currencySymbol;
	/**
	 * onSale, featured and favorite start false until their setters are called.
	 */
	private boolean onSale;
	private boolean featured;
	private String description;
	private String remark;
	private boolean favorite;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getOriginalPrice() {
		return originalPrice;
	}

	public final void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public final String getBarcode() {
		return barcode;
	}

	public final void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public final String getSpec() {
		return spec;
	}

	public final void setSpec(String spec) {
		this.spec = spec;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getShopId() {
		return shopId;
	}

	public final void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public final String getCurrencySymbol() {
		// Resolves lazily. If no currency was set, the symbol DataConverter returns for a null id
		// is cached in the field, so later calls skip the lookup.
		if (currencySymbol == null) {
			currencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return currencySymbol;
	}

	/**
	 * Converts the id at once and keeps only the resulting symbol, so the id itself cannot be read
	 * back.
	 */
	public final void setCurrencyId(String currencyId) {
		this.currencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}

	public final boolean isOnSale() {
		return onSale;
	}

	public final void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}

	public final boolean isFeatured() {
		return featured;
	}

	public final void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/** Whether the user keeps the product among the favourites. */
	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
