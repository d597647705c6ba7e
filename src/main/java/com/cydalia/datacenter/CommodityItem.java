package com.cydalia.datacenter;

/**
 * A short commodity entry: a part of a barcode's product ("commods") or a recommended good.
 */
public class CommodityItem extends ImageAble {

	private String pkid;
	private String name;
	private String producer;
	private String price;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
