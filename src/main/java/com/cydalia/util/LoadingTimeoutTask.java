package com.cydalia.util;

import java.util.TimerTask;

/** Ends a location bar's waiting when no place came in time. */
public class LoadingTimeoutTask extends TimerTask {

	private final LocationUpdateBar bar;

	public LoadingTimeoutTask(LocationUpdateBar bar) {
		this.bar = bar;
	}

	public void run() {
		bar.post(new Runnable() {
			public void run() {
				bar.showLoading("定位失败，请稍后再试", false);
			}
		});
	}
}
