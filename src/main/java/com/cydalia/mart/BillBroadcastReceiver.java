/*
 * Handles a bill reminder broadcast: it loads the bill named by the sheetid extra and, only if
 * that bill exists, has its reminder on and is not completed, tells the bill list screen to
 * refresh, posts a notification that opens that screen, and records an "alarm" report.
 */
package com.cydalia.mart;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

public class BillBroadcastReceiver extends BroadcastReceiver
{
	private int id;
	private String TAG = "BillBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{			
			Bundle bundle = intent.getExtras();
			String info = bundle.getString("info");
			// id serves as both the PendingIntent request code and the notification id, so a later
			// broadcast with the same id replaces the earlier notification; it defaults to 1.
			id = bundle.getInt("id", 1);
			int sheetid = bundle.getInt("sheetid", -100);
			DataBaseHelper berhelper = DataBaseHelper.getInstance(context);
			BillInfo ber = berhelper.getBill(sheetid);
			if (ber != null && ber.isReminderOn() && !ber.isCompleted())
			{
				HardWare.sendMessage(MainBillActivity.getHandler(), MessageConstant.NotifyDataSetChanged);

				NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon, info, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				Intent Target = new Intent(context, MainBillActivity.class);
				Target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, id, Target, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, "示例应用", info, contentIntent);
				notiManager.notify(id, notification);
				WccReportManager.getInstance(context).addReport(context, "alarm", "Supermarketlist", null);
			}
		}
		catch (Exception e)
		{
			// A missing extras bundle or any other failure ends up here, so no notification is
			// shown.
			e.printStackTrace();
		}
	}
}
