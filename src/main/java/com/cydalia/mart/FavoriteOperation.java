package com.cydalia.mart;

/** A favourite asked for a promotion product (request 501): its row, the operation ("0" keeps, "1" drops) and its id. */
class FavoriteOperation {
	final int position;
	final String operation;
	final String productId;

	FavoriteOperation(int position, String operation, String productId) {
		this.position = position;
		this.operation = operation;
		this.productId = productId;
	}
}
