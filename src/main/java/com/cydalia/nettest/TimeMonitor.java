/*
 * Measures wall-clock intervals with System.currentTimeMillis and sums them into Timecost. start
 * must come before stop.
 */
package com.cydalia.nettest;

public class TimeMonitor {
	long startTime = 0;
	long endTime = 0;
	long detTime = 0;
	long Timecost = 0;
	public long getDetTime(){
		return detTime;
	}
	
	public long getTimecost(){
		return Timecost;
	}
	public void start(){
		endTime = startTime = System.currentTimeMillis();
		detTime = 0;
	}
	public long stop(){
		endTime = System.currentTimeMillis();
		// A stop without a prior start adds nothing.
		if(startTime != 0)
		{
			detTime = endTime-startTime;
			Timecost+=detTime;
		}
		startTime = 0;
		endTime = 0;
		return detTime;
	}
}
