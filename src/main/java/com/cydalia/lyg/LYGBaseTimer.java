/*
 * Counts down in whole seconds through three back-to-back phases that end at firstTime, secondTime
 * and thirdTime, starting from currentTime. initLeftTime turns the four instants into three phase
 * lengths. start then runs updateState once a second on the Timer's thread. Each tick shortens the
 * first phase still above zero, formats the remainder into the shared vector and reports it to the
 * listener. When every phase is zero it calls onCancel and cancels the Timer, and getStrLeftTime
 * or bindDataToView turn the latest vector into text.
 */
package com.cydalia.lyg;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

//此类实现三个时间段的倒计时监听,包含了从现在到第一时间的状态,从第一时间到第二时间的状态,从第二时间到第三时间的状态,包括了剩余的时间.
public class LYGBaseTimer extends Timer {
	private boolean isRunning = false;
	private StrBuilder stringBuilder;
	private TargetView targetView; //将更新的时间绑定到指定的视图上
	private Vector<Long> leftTime; //当前的剩余时间
	/**
	 * Reused buffer returned by format; leftTime points at this same object, so its contents
	 * change on every tick.
	 */
	protected Vector<Long> vector = new Vector<Long>();
	private TimeChangeListener listener;
	protected long oneDay = 24 * 60 * 60;
    protected long oneHour = 60 * 60;
    protected long oneMin = 60 ;
	private long firstUpLeftTime,secondUpLeftTime,thirdUpLeftTime;

	private long currentTime;
	private long firstTime,secondTime,thirdTime;

	
	public interface State {
		int WaitingFirstEnd = 1;
		int WaitingSecondEnd = 2;
		int WaitingThirdEnd = 3;
		int End = 4;
	}
	
	public LYGBaseTimer(long currentTime, long firstTime, long secondTime,
			long thirdTime){
		// Any negative input leaves all three phases at zero and leftTime null, so start does
		// nothing.
		if (currentTime<0 || firstTime<0 || secondTime<0 || thirdTime<0) {
			this.firstUpLeftTime = 0;
			this.secondUpLeftTime = 0;
			this.thirdUpLeftTime = 0;
			return ;
		}
		this.currentTime = currentTime;
		this.firstTime = firstTime;
		this.secondTime = secondTime;
		this.thirdTime = thirdTime;
		initLeftTime();
	}
	
	
	//未给出的时间参数初始化为0
	public LYGBaseTimer(long currentTime, long firstTime){
		this(currentTime, firstTime, 0, 0);
	}

	//未给出的时间参数初始化为0
	public LYGBaseTimer(long currentTime, long firstTime, long secondTime){
		this(currentTime, firstTime, secondTime, 0);
	}
	
	
	
	public void initLeftTime(){
		
		//计算从现在到第一时间的时长
		firstUpLeftTime = firstTime - currentTime;
		
		firstUpLeftTime = firstUpLeftTime > 0 ? firstUpLeftTime : 0; 
		// Each later phase is measured from the end of the previous one, or from now if that one
		// has already passed; current 100, first 160, second 200 and third 300 give 60, 40 and
		// 100.
		secondUpLeftTime = firstUpLeftTime <= 0 ? (secondTime - currentTime) : (secondTime - firstTime);
		secondUpLeftTime = secondUpLeftTime > 0 ? secondUpLeftTime : 0;
		
		thirdUpLeftTime = secondTime - currentTime > 0 ? (thirdTime - secondTime) : (thirdTime - currentTime);
		thirdUpLeftTime = thirdUpLeftTime > 0 ? thirdUpLeftTime : 0;
		
		// Runs one tick at once, so the first non-zero phase is already one second shorter before
		// start; with all phases zero this cancels the Timer.
		updateState();
	}
	
	
	public void start() {
		// Besides having nothing to count, the Timer may already have been cancelled by
		// initLeftTime, and scheduling on a cancelled Timer throws IllegalStateException.
		if (firstUpLeftTime==0 && secondUpLeftTime==0 && thirdUpLeftTime==0) {
			return ;
		}
		// isRunning keeps repeated start calls from scheduling a second task.
		if (!isRunning) {
			isRunning = true;
			super.schedule(new TimerTask() {
				@Override
				public void run() {
					updateState();
				}}, 1000, 1000);
		}
	}
	
	@Override
	public void cancel() {
		this.isRunning = false;
		synchronized (this) { vector.clear(); }
		super.cancel();
	}
	
	public void setListener(TimeChangeListener listener) {
		this.listener = listener;
	}
	
	public interface TimeChangeListener {
		void onWaitFirstEnd(Vector<Long> left);
		void onWaitSecondEnd(Vector<Long> left);
		void onWaitThirdEnd(Vector<Long> left);
		void onCancel();
	}
	
	public interface StrBuilder {
		public String build(Vector<Long> left);
	}
	
	protected synchronized Vector<Long> format(long value){
		vector.clear();
		if (value<0) {
			return vector;
		}
		// At one day or more only a day count plus one is kept, so 90000 gives day 1 and the
		// vector [2]; below a day it holds hour, minute and second, so 3725 gives [1, 2, 5].
		long day = value/oneDay;
		if(day>=1){
			vector.add(1+day);
			return vector;
		}
		value %= oneDay;
		long hour = value / oneHour;
		value %= oneHour;
		long min = value / oneMin;
        value %= oneMin;
        long second = value;
		vector.add(hour);
		vector.add(min);
		vector.add(second);
		return vector;
	}
	
	/**
	 * Only the first phase still above zero is shortened per call, so the phases always run in
	 * order.
	 */
	private void updateState(){
		if (firstUpLeftTime>0) {
			--firstUpLeftTime;
			if (firstUpLeftTime<0) {
				return ;
			}
			leftTime = format(firstUpLeftTime);
			if (listener!=null) {
				listener.onWaitFirstEnd(leftTime);
			}
		} else if (secondUpLeftTime>0){
			--secondUpLeftTime;
			if (secondUpLeftTime<0) {
				return ;
			}
			leftTime = format(secondUpLeftTime);
			if (listener!=null) {
				listener.onWaitSecondEnd(leftTime);
			}
		} else if (thirdUpLeftTime>0){
			--thirdUpLeftTime;
			if (thirdUpLeftTime<0) {
				return ;
			}
			leftTime = format(thirdUpLeftTime);
			if (listener!=null) {
				listener.onWaitThirdEnd(leftTime);
			}
		} else {
			// cancel empties vector, which leftTime now shares, so getLeftTime returns an empty
			// vector after the end; the listener is nulled so onCancel fires once.
			leftTime = vector;
			if (listener!=null) {
				listener.onCancel();
				listener = null;
			}
			cancel();
		}
	}
	
	public Vector<Long> getLeftTime(){
		return leftTime;
	}
	
	public void setStrBuilder(StrBuilder strBuilder){
		if (strBuilder!=null) {
			this.stringBuilder = strBuilder;
		}
	}
	//默认构建方式是按照天时分秒来理解的.有天以上,就只显示天数,否则显示时分秒.
	private class DefaultStrBuilder implements StrBuilder {
		private StringBuilder builder = new StringBuilder();
		/**
		 * Reads the timer's leftTime rather than its argument, under the same lock as format and
		 * cancel; [2] becomes 还有2天, [1, 2, 5] becomes 还有1时2分5秒, and an empty or null vector gives
		 * an empty string.
		 */
		@Override
		public String build(Vector<Long> left) {
			synchronized (LYGBaseTimer.this) {
			builder.setLength(0);
			if (leftTime!=null) {
				if (leftTime.size()>0) {
					builder.append("还有");
				}
				if (leftTime.size()==1) {
					builder.append(leftTime.get(0)).append("天");
					return builder.toString();
				} else {
					for (int i = 0; i < leftTime.size(); i++) {
						if (i == 0) {
							builder.append(leftTime.get(i)).append("时");
						}
						if (i == 1) {
							builder.append(leftTime.get(i)).append("分");
						}
						if (i == 2) {
							builder.append(leftTime.get(i)).append("秒");
						}
					}
				}
			}
			return builder.toString();
			}
		}
	}
	
	public String getStrLeftTime(){
		if (stringBuilder!=null) {
			return stringBuilder.build(leftTime);
		} else {
			// Built lazily on first use; because setStrBuilder ignores null, a custom builder can
			// be replaced but not removed.
			stringBuilder = new DefaultStrBuilder();
			return stringBuilder.build(leftTime);
		}
	}
	
	public interface TargetView {
		void bind(String string);
	}
	
	public void setTargetView(TargetView targetView){
		if (targetView!=null) {
			this.targetView = targetView;
		}
	}
	
	public TargetView getTargetView(){
		return targetView;
	}
	
	/**
	 * updateState never calls this, so the bound view only changes when a caller invokes it.
	 */
	public void bindDataToView() {
		if (targetView!=null) {
			targetView.bind(getStrLeftTime());
		}
	}
	
}
