package com.cydalia.datacenter;

/**
 * A request's answer as a screen's handler gets it: the data it brought (a ListPageAble for the
 * lists) and whether the request failed.
 */
public class DataResponse {
	private final Object data;
	private final boolean error;

	public DataResponse(Object data, boolean error) {
		this.data = data;
		this.error = error;
	}

	public Object getData() {
		return data;
	}

	public boolean isError() {
		return error;
	}

	/** Whether the list it brought holds the last of its pages. */
	public boolean isFinished() {
		return !(data instanceof ListPageAble) || ((ListPageAble<?>) data).isNoMoreDatas();
	}
}
