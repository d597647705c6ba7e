package com.cydalia.mall;

/** One block of the mall's home: 1 a seckill, 2 a section (by its style), 3 and 4 titled grids. */
class HomeBlock {
	private final int type;
	private final Object data;

	HomeBlock(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	int getType() {
		return type;
	}

	Object getData() {
		return data;
	}
}
