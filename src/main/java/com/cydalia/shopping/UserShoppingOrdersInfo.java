/*
 * Holds one reply to the order request, namely an error type string and the full order list, plus
 * a helper that filters that list by status.
 */
package com.cydalia.shopping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserShoppingOrdersInfo {

	String mErrorType;
	
	public String getErrorType() {
		return mErrorType;
	}

	public void setErrorType(String mErrorType) {
		this.mErrorType = mErrorType;
	}

	List<ShoppingOrder> mAllOrders;

	public List<ShoppingOrder> getAllOrders() {
		return mAllOrders;
	}

	/**
	 * Keeps each order whose status equals any given code, adding it once because of the break,
	 * then sorts the matches; a null list gives an empty result.
	 */
	public List<ShoppingOrder> getOrdersByStatus(int... args) {
		List<ShoppingOrder> orders = new ArrayList<ShoppingOrder>();
		if (mAllOrders != null) {
			for (ShoppingOrder shoppingOrder : mAllOrders) {
				for(int arg:args){
					if(arg == shoppingOrder.getStatus()){
						orders.add(shoppingOrder);
						break;
					}
				}
			}
		}
		Collections.sort(orders);
		return orders;
	}

	public void setAllOrders(List<ShoppingOrder> mAllOrders) {
		this.mAllOrders = mAllOrders;
	}

}
