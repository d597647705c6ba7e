package com.cydalia.datacenter;

/** An answer kept by a screen to show again when its view is made anew: its data and whether it came. */
public class DataResult {
	private final Object data;
	private final boolean success;

	public DataResult(Object data, boolean success) {
		this.data = data;
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}
}
