/*
 * One store's price entry in a ranking, with rank and cheapest flag.
 */
package com.cydalia.mart;

import com.cydalia.datacenter.ImageAble;

public class PriceRankItem 
extends ImageAble {
	String storeName;
	String price;
	String priceUnit;
	String originalPrice;
	String updateTime;
	int rank;
	boolean cheapest = false;
}
