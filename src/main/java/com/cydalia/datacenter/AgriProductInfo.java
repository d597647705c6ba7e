/*
 * A ProductInfo whose Print override does nothing.
 */
package com.cydalia.datacenter;

public class AgriProductInfo extends ProductInfo{
		
	public void Print(String tag) {				
		return;
	}

}
