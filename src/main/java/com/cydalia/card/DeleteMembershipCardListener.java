/*
 * Deletes the card currently selected on the membership card screen after a confirm dialog is
 * answered. It removes the database row by the card's key and deletes each existing local image
 * file listed for the card. It then shows a toast and reloads the list. It reads the selection
 * through the loader's activity, so that selection must be set before this runs.
 */
package com.cydalia.card;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cydalia.datacenter.DataBaseHelper;

import java.io.File;
import java.util.List;

/**
 * 事件监听器
 */
class DeleteMembershipCardListener implements DialogInterface.OnClickListener {

	final MembershipCardLoader loader;

	DeleteMembershipCardListener(MembershipCardLoader scanProgressDialog) {
		this.loader = scanProgressDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		DataBaseHelper.getInstance(loader.activity.getApplicationContext()).deleteMembershipCardByKey(loader.activity.getMembershipCardInfo(loader.activity).getMembershipCardKey());
		
		List<String> pics = loader.activity.getMembershipCardInfo(loader.activity).getCardFilePath();
		if(pics != null)
		{
			int size = pics.size();
			for(int i=0;i<size;i++)
			{
				String path = pics.get(i);
				if (path != null && path!="")
				{
					File file = new File(path);
					try
					{
						if(file.exists())
						{
							file.delete();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		Toast.makeText(loader.activity.getApplicationContext(),"删除成功！",Toast.LENGTH_SHORT).show();
		// Reuses the activity's single loader runnable, wrapped in a fresh Thread, which reads the
		// database again and refreshes the list.
		new Thread(loader.activity.getUserMembershipCardThread).start();
	}
}
