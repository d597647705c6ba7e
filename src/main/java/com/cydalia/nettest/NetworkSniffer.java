/*
 * Drives NetworkTrafficStatsian for one tag on a Timer: it registers the tag, starts measuring at
 * 10 s, then from 11 s stops and restarts the measurement on a fixed period.
 */
package com.cydalia.nettest;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSniffer{
	String Tag = "NetworkSniffer";
	Timer timer;
	public void sniffer()
	{
		NetworkTrafficStatsian.registerTrafficStatic(Tag);
		
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				NetworkTrafficStatsian.TrafficStart(Tag);
			}
			
		}, 10000);
		// restart the measurement every second
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				NetworkTrafficStatsian.TrafficStop(Tag);
				
				NetworkTrafficStatsian.TrafficStart(Tag);
			}
		}, 11000, 1000);
	}
	
	/**
	 * Stops the tag even when sniffer never ran and timer is still null.
	 */
	public void stopSniff()
	{
		if(timer != null)
		{
			timer.cancel();
		}
		NetworkTrafficStatsian.TrafficStop(Tag);
	}

}
