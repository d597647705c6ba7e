/*
 * Counts an event down through three phases in seconds: waiting for start, waiting for end and
 * waiting for the award. The constructor or init turns the four timestamps into three
 * remaining-second counters. Each updateState call spends one second from the first nonzero
 * counter, formats what is left and reports it to the listener. start schedules updateState every
 * second on the Timer's own thread, so those callbacks do not run on the caller's thread. When all
 * counters are zero the timer cancels itself and notifies onCancel.
 */
package com.cydalia.lyg;

import com.cydalia.R;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class LYGTimer extends Timer {

	private long currentTime;// 当前时间 单位秒

	private long startTime;// 活动开始时间

	private long endTime;// 活动结束时间

	private long openAwardTime;// 开奖日期

	private long beforStartLeftTime;// 等待开始倒计时
	private long beforEndLeftTime;// 等待活动结束倒计时
	private long beforOpenAwardLeftTime;// 等待开奖倒计时

	private boolean isRunning = false;
	/**
	 * When set, format shows a date instead of a countdown whenever a day or more remains.
	 */
	private boolean Flag24Hours = false;

	private String leftTime;// 倒计时 ?天?时?分?秒 或 ?年?月?日

	/**
	 * Date text cached by the first date-mode format call and reused afterwards.
	 */
	private String currentTimeStr = null;

	private StringBuilder str = new StringBuilder();

	private long oneDay = 24 * 60 * 60;
	private long oneHour = 60 * 60;
	private long oneMin = 60;

	/**
	 * Holds one of the State constants and stays Unknown until updateState first runs.
	 */
	private int state = 0;

	private TimeChangeListener listener;

	public interface TimeChangeListener {
		public void onWaitStart(String left);
		public void onWaitEnd(String left);
		public void onWaitOpenAward(String left);
		public void onCancel();
	}

	/**
	 * 状态
	 * */
	public interface State {
		public int Unknown = 0;
		public int WaitingStart = 1;// 等待活动开始
		public int WaitingEnd = 2;// 等待活动结束
		public int WaitingOpenAward = 3;// 等待开奖
		public int End = 4;// 活动已经结束
	}

	public LYGTimer() {
	}

	/**
	 * 构造函数 如果开始时间&当前时间,或结束时间&当前时间, 两个时间差为负数则返回的时间段为0.
	 * 如果需要显示开奖日期,只需将开奖日期当成结束日期传入.
	 * 
	 * @param current
	 *            当前时间
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param openAward
	 *            开奖时间
	 * */
	public LYGTimer(long current, long start, long end, long openAward) {
		this(current, start, end, openAward, false);
	}

	/**
	 * 构造函数 如果开始时间&当前时间,或结束时间&当前时间, 两个时间差为负数则返回的时间段为0.
	 * 如果需要显示开奖日期,只需将开奖日期当成结束日期传入.
	 * 
	 * @param current
	 *            当前时间
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param openAward
	 *            开奖时间
	 * @param flag
	 *            是否需要转换24小时制
	 * */
	public LYGTimer(long current, long start, long end, long openAward,
			boolean flag) {
		// Times must be non-negative, with start not after end and end not after the award time.
		// Otherwise every counter stays zero, so start never schedules and state stays Unknown.
		if (start <= end && openAward >= end && current >= 0 && start >= 0
				&& end >= 0 && openAward >= 0) {
			this.Flag24Hours = flag;
			this.currentTime = current;
			this.startTime = start;
			this.endTime = end;
			this.openAwardTime = openAward;
			init();
		} else {
			beforEndLeftTime = 0;
			beforOpenAwardLeftTime = 0;
			beforStartLeftTime = 0;
		}
	}

	public void set24Flag(boolean flag) {
		this.Flag24Hours = flag;
	}

	/**
	 * 开始倒计时
	 * */
	public void start() {
		// Schedules only when some phase has time left and the timer is not already running. The
		// first tick comes one second after the call.
		if (beforStartLeftTime != 0 || beforEndLeftTime != 0 || beforOpenAwardLeftTime != 0) {
			if (!isRunning) {
				isRunning = true;
				this.schedule(new TimerTask() {

					@Override
					public void run() {
						updateState();

					}

				}, 1000, 1000);
			}
		}
	}

	@Override
	public void cancel() {
		// The listener is notified and then cleared, so further callbacks need a new setListener.
		// A cancelled Timer cannot schedule tasks again.
		super.cancel();
		if(listener!=null){
			listener.onCancel();
			listener=null;
		}
		isRunning=false;
	}
	/**
	 * 设置时间变化监听
	 * */
	public void setListener(TimeChangeListener l) {
		this.listener = l;
	}

	/**
	 * 将秒 转换为 ??天?时?分?秒
	 * */
	private String format(long t) {
		// For example, 90061 seconds gives day 1 with remainder 3661, then hour 1, min 1, sec 1,
		// so "1天1时1分1秒". In 24-hour mode the day part is dropped while under a day, so 3661 gives
		// "1时1分1秒".
		String result = "";
		if (t <= 0) {
			result = "0天0时0分0秒";
		} else {
			long day = 0;
			long hour = 0;
			long min = 0;
			long sec = 0;

			long r = 0;

			day = t / oneDay;

			if (!Flag24Hours || day < 1) {
				r = t % oneDay;
				hour = r / oneHour;
				r = r % oneHour;
				min = r / oneMin;
				r = r % oneMin;
				sec = r;

				str.setLength(0);
				if (Flag24Hours == false) {
					str.append(String.valueOf(day)).append("天");
				}
				str.append(String.valueOf(hour)).append("时");
				str.append(String.valueOf(min)).append("分");
				str.append(String.valueOf(sec)).append("秒");
				result = str.toString();
			} else {

				// Date mode shows the calendar date of currentTime, converted from seconds to
				// milliseconds, rather than the time left. Once cached, the text is not recomputed
				// even if currentTime changes.
				Date nowDate = null;
				if (currentTimeStr == null) {
					nowDate = new Date(currentTime * 1000);
				}
				str.setLength(0);
				if (nowDate != null) {
					str.append(nowDate.getYear() + 1900).append("年");
					str.append(nowDate.getMonth() + 1).append("月");
					str.append(nowDate.getDate()).append("日");
					currentTimeStr = str.toString();
				}
				result = currentTimeStr;
			}
		}

		return result;
	}

	/**
	 * 初始化
	 * */
	public void init() {
		// Example with current 100, start 160, end 400 and award 500: the start counter is 60, the
		// end counter 240 (counted from start) and the award counter 100 (counted from end). With
		// current 200, the start counter goes to 0 and the end counter is 200, counted from now.
		beforStartLeftTime = startTime - currentTime;
		beforEndLeftTime = endTime
				- (beforStartLeftTime > 0 ? startTime : currentTime);
		beforOpenAwardLeftTime = openAwardTime
				- (endTime - currentTime > 0 ? endTime : currentTime);

		if (beforStartLeftTime <= 0) {
			beforStartLeftTime = 0;
		}
		if (beforEndLeftTime <= 0) {
			beforEndLeftTime = 0;
		}

		if (beforOpenAwardLeftTime <= 0) {
			beforOpenAwardLeftTime = 0;
		}

		// Runs one tick at once, so the first reported value is already one second below the
		// computed one.
		updateState();
	}

	/**
	 * 更新倒计时状态
	 * */
	private void updateState() {
		// Only the first nonzero counter is spent, so the phases always run in order and each call
		// subtracts exactly one second.
		if (beforStartLeftTime > 0) {// 开始倒计时
			state = State.WaitingStart;
			beforStartLeftTime--;
			if (beforStartLeftTime >= 0) {
				leftTime = format(beforStartLeftTime);
				if (listener != null) {
					listener.onWaitStart(leftTime);
				}
			}
		} else if (beforEndLeftTime > 0) {// 结束倒计时
			state = State.WaitingEnd;
			beforEndLeftTime--;
			if (beforEndLeftTime >= 0) {
				leftTime = format(beforEndLeftTime);
				if (listener != null) {
					listener.onWaitEnd(leftTime);
				}
			}
		} else if (beforOpenAwardLeftTime > 0) {// 开奖倒计时
			state = State.WaitingOpenAward;
			beforOpenAwardLeftTime--;
			if (beforOpenAwardLeftTime >= 0) {
				leftTime = format(beforOpenAwardLeftTime);
				if (listener != null) {
					listener.onWaitOpenAward(leftTime);
				}
			} else {
				leftTime = format(0);
				if (listener != null) {
					listener.onWaitOpenAward(leftTime);
				}
			}
		} else/* 已结束 */{
			// With every counter at zero the phase becomes End and the timer cancels itself.
			leftTime = "";
			state = State.End;
			this.cancel();
		}
	}

	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Setters only store values, so call init afterwards to recompute the counters.
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getOpenAwardTime() {
		return openAwardTime;
	}

	public void setOpenAwardTime(long openDate) {
		this.openAwardTime = openDate;
	}

	public String getStateStr() {
		String strState = "";
		switch (state) {
		case State.WaitingStart:
			strState = "预热活动";
			break;
		case State.WaitingEnd:
			strState = "正在进行";
			break;
		case State.WaitingOpenAward:
			strState = "等待开奖";
			break;
		case State.End:
			strState = "已结束";
			break;
		}
		return strState;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns a color resource id, not a color value. Unknown and End both fall to the default.
	 */
	public int getStateBgColor() {
		int colorId = 0;
		switch (state) {
			case State.WaitingStart:
				colorId = R.color.wcc_color_14;
				break;
			case State.WaitingEnd:
				colorId = R.color.wcc_color_30;
				break;
			case State.WaitingOpenAward:
				colorId = R.color.wcc_color_4;
				break;
			default:
				colorId = R.color.wcc_color_10;
		}
		return colorId;
	}

	public String getLeftTime() {
		return leftTime;
	}
}
