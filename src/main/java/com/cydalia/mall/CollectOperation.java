package com.cydalia.mall;

/**
 * A change to one of the user's favourites: the row it is at, the goods' or store's id, its type
 * (1 goods, 2 store) and the operation (1 keep, 2 drop).
 */
class CollectOperation {
	final int position;
	final String id;
	final int type;
	final int operate;

	CollectOperation(int position, String id, int type, int operate) {
		this.position = position;
		this.id = id;
		this.type = type;
		this.operate = operate;
	}
}
