package com.cydalia.datacenter;

/** The answer of a paged request: what was read, and whether the request failed. */
public class PageResult {
	private final Object data;
	private final boolean error;

	public PageResult(Object data, boolean error) {
		this.data = data;
		this.error = error;
	}

	public Object getData() {
		return data;
	}

	public boolean hasError() {
		return error;
	}
}
