/*
 * Loads the user's membership cards from the local database on a background thread, using the user
 * id stored in WccConfigure, and reports to the activity's handler. The handler first gets
 * TabChanged (progress dialog shown), then PageChanged (dismissed), then a success or failure
 * code. Any exception during loading posts the failure code instead. The card count goes into the
 * activity's static flag and is also saved through WccConfigure.
 */
package com.cydalia.card;

import android.os.Message;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

// 线程，获取
class MembershipCardLoader implements Runnable {

	final MyMembershipCardActivity activity;

	MembershipCardLoader(MyMembershipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try
		{
			HardWare.sendMessage(activity.handler, MessageConstant.TabChanged);
			String UserId = WccConfigure.getUserId(activity.getApplicationContext());
			activity.userMembershipCard = DataProvider.getInstance(activity.getApplicationContext()).getUserMembershipCardFromDatabase(UserId);
			int flag = activity.userMembershipCard.getMyMembershipCardItems().size();
			activity.flag = flag ;
			WccConfigure.setMembercardNumber(activity.getApplicationContext(), ""+flag);
	        HardWare.sendMessage(activity.handler, MessageConstant.PageChanged);
			// Success needs at least one card, so an empty list takes the failure branch and shows
			// the empty text.
			if (activity.userMembershipCard != null&&flag>0)
			{
				Message.obtain(activity.handler, activity.GET_DATABASE_MEMBERSHIPCARD_SUCCESS).sendToTarget();
			}
			else
			{
				Message.obtain(activity.handler, activity.GET_DATABASE_MEMBERSHIPCARD_FAIL).sendToTarget();
			}
		}
		catch (Exception	e)
		{
			e.printStackTrace();
			if (activity.handler != null)
			{
				Message.obtain(activity.handler, activity.GET_DATABASE_MEMBERSHIPCARD_FAIL).sendToTarget();
			}
		}
	}
}
