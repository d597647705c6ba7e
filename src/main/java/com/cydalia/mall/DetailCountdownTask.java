package com.cydalia.mall;

import java.util.TimerTask;

/** The timed sale's countdown: one second a tick, shown on the screen's thread, until it ends. */
class DetailCountdownTask extends TimerTask {
	private final MallDetailActivity activity;

	DetailCountdownTask(MallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			cancel();
			return;
		}
		activity.remainingTime--;
		final long left = activity.remainingTime;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showCountdown(left);
			}
		});
		if (left <= 0) cancel();
	}
}
