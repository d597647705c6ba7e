/*
 * Forwards every received broadcast to the application handler as a fixed numeric message.
 */
package com.cydalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalia.util.HardWare;

public class CheckNetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		HardWare.sendMessage(WccApplication.getHandler(), 16720688);
	}
}
