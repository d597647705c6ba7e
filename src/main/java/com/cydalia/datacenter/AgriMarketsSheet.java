/*
 * A ListPageAble of market name strings plus the area name set by AgriMarketInfoParser; Release
 * clears the list.
 */
package com.cydalia.datacenter;

import java.util.List;

public class AgriMarketsSheet extends ListPageAble<String>{

	String Name;
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
	
	public void setMarkets(List<String> markets) {
		super.setObjects(markets);
	}
	
	public Object[] getStrMarkets() {
		return toArray();
	}
	
	
		
	public void Release(){
		clear();
	}
	
	public void Print(String tag){
		int size = getSize();
		for(int i = 0; i < size; i++){			
		}		
	}	
}
