package com.cydalia.mall;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;

/**
 * The seckill's countdown on the mall's home: each second, the time left until its start (before
 * it) or its end (during it), in the seckill's countdown text; after the end the fixed text shows.
 * Times are in seconds.
 */
class SeckillCountdown implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long startTime;
	private final long endTime;
	private MallHomeFragment fragment;

	SeckillCountdown(MallHomeFragment fragment, long startTime, long endTime) {
		this.fragment = fragment;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	void setCountdownListener(MallHomeFragment fragment) {
		this.fragment = fragment;
	}

	void start() {
		handler.post(this);
	}

	void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (fragment == null || fragment.getActivity() == null || fragment.seckillView == null) return;
		long now = System.currentTimeMillis() / 1000;
		long left = now < startTime ? startTime - now : endTime - now;
		if (left <= 0) {
			fragment.updateCountdownVisibility(false);
			return;
		}
		View view = fragment.seckillView.findViewById(R.id.countdown_text);
		if (view instanceof com.cydalia.util.WccTimeTextView) {
			com.cydalia.util.WccTimeTextView time = (com.cydalia.util.WccTimeTextView) view;
			time.setTimeHour(two(left / 3600));
			time.setTimeMinute(two(left % 3600 / 60));
			time.setTimeSecond(two(left % 60));
		}
		TextView label = (TextView) fragment.seckillView.findViewById(R.id.normal_seckill);
		if (label != null) label.setText(now < startTime ? "距开始" : "距结束");
		handler.postDelayed(this, 1000);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
