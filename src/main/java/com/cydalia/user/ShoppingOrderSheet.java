/*
 * Holds a list of shopping orders with a sheet type and an error string, and offers release and
 * filtering by order status.
 */
package com.cydalia.user;

import com.cydalia.shopping.ShoppingOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingOrderSheet {
	
	int sheetType;//0:all

	List<ShoppingOrder> mAllOrders;
	
	String mErrorType;
	
	public String getErrorType() {
		return mErrorType;
	}

	public void setErrorType(String errorType) {
		this.mErrorType = errorType;
	}

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int type) {
		this.sheetType = type;
	}

	public List<ShoppingOrder> getAllOrders() {
		return mAllOrders;
	}

	
	public void Release(){
		if(mAllOrders == null ){
			return;
		}
		for(ShoppingOrder info:mAllOrders){
			info.Release();
		}
		mAllOrders.clear();
		mAllOrders = null;
	}
	
	// returns the sorted orders whose status matches any of the given ones
	public List<ShoppingOrder> getOrdersByStatus(int ... orderStatusArray)
	{
		// Always returns a new list, which is empty if there are no orders or no status arguments.
		// The break adds each order at most once, even when it matches several statuses. Sorting
		// uses ShoppingOrder's natural ordering.
		List<ShoppingOrder> orders = new ArrayList<ShoppingOrder>();
		if(this.mAllOrders != null){
		  for(ShoppingOrder order:mAllOrders){
			 
			for(int orderStatus:orderStatusArray){
			  
			  if(orderStatus==order.getStatus()){
				orders.add(order);
				break;
			  }
			  
			}
			 
		  }
		}
		
		Collections.sort(orders);
		
		return orders;
	}
	

	public void setAllOrders(List<ShoppingOrder> orders) {
		this.mAllOrders = orders;
	}
	
	
	
	public interface OrderSheetType{
		int ALL = 0;
	}
	

}
