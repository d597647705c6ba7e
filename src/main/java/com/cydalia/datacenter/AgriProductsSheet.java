/*
 * A ListPageAble of ProductInfo; Release clears it and Print calls each item's Print in order.
 */
package com.cydalia.datacenter;

import java.util.List;

public class AgriProductsSheet extends ListPageAble<ProductInfo>{
	
	public void setProducts(List<ProductInfo> products) {
		super.setObjects(products);
	}	
	
	public void Release(){
		clear();
	}
	
	public void Print(String tag){
		int size = getSize();
		for(int i = 0; i < size; i++){			
			getItem(i).Print(tag);
		}		
	}	
}
