package com.cydalia.horoscope;

import android.os.Handler;
import android.os.Message;

import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.Validator;

/**
 * Runs on the thread that creates it. Exceptions are printed so one bad message does not break the
 * screen.
 */
class FragmentHandler extends Handler {

	final LuckyDrawFragment fragment;

	FragmentHandler(LuckyDrawFragment fragment){
		super();
		this.fragment=fragment;
	}

	public void handleMessage(Message msg) {
		try{
			super.handleMessage(msg);

			switch (msg.what) {
			case 16711683:

				// For DataType 23, arg2 picks the view: 1 shows the content and 2 shows the lucky
				// result.
				if (23 == msg.arg1) {
					if(1==msg.arg2) // 幸运值和内容信息界面
					{
						fragment.hs = (Horoscope) msg.obj;
							fragment.showContent();
						
					}else if(2 == msg.arg2) //幸运值record
					{
						fragment.hs = (Horoscope) msg.obj;
							fragment.showLuckyInfo();
					}

				}else if(25==msg.arg1){
					String[] errset=(String[])msg.obj;
					if(errset!=null&&"0".equals(errset[0])){

					}
				}
				break;
			case 16711688:
				// pd may not exist yet, so show and dismiss both check for null.
				if(fragment.pd!=null)
					fragment.pd.show();
				break;
			case 16711689:
				if(fragment.pd!=null)fragment.pd.dismiss();
				break;
			case 16711703:
				// Recounts support and expert messages together for the title bar badge.
				int iNum=WccConfigure.getNewSupportMessageNum(fragment.context)+WccConfigure.getTotalExpertConsultMessageNum(fragment.context);
				fragment.titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(iNum));
				break;
			case 16712483:
				// Points are shown only when the stored value passes isEffective.
				String userpoints=WccConfigure.getUserPoints(fragment.context);		
				if(Validator.isEffective(userpoints))
					fragment.tv_user_points.setText(userpoints);					
				break;

			case 16713880:				
				fragment.showResultDialog();
				break;
			case 16713882:
				fragment.showConfirmAgainDialog();
				break;
			case 16713884:
				// Marks the prize as handled, so leaving no longer calls ignorePrize.
				fragment.bLucky=false;
				break;
			case 16713885:
				// 0 is View.VISIBLE.
				fragment.btn_scratch.setVisibility(0);
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
