/*
 * Sends locally stored items in the background, with one manager per upload type. Each step asks
 * DataBaseHelper for the next pending record, then either uploads its next picture or posts a
 * commit request to the application handler. Every step ends in a callback, MyUploadListener for
 * picture uploads or the inner handler for RequireData replies, and that callback calls run again.
 * Items are handled one at a time until run finds nothing, stop is called or an error sets
 * stopped. start or restart must supply a context before anything runs, and when the chain ends a
 * set invoker gets UploadFinished with the upload type.
 */
package com.cydalia.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.WccApplication;
import com.cydalia.card.CardInfo;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.UploadListener;
import com.cydalia.mart.BillInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

import java.util.Collection;
import java.util.HashMap;

public class UploadManager {
	String TAG = "UploadManager";
	/**
	 * Managers are keyed by the upload type written as a decimal string, so type 6 is stored under
	 * "6". The map is created lazily and set back to null by Release().
	 */
	static volatile HashMap<String, UploadManager> managers;
	/**
	 * Caps only runForExpressHistUpdate. The check uses <= on a counter reset by start and stop,
	 * so counts 0 through 100 pass and at most 101 express requests go out per run.
	 */
	static final int MaxUploadCount = 100;
	Context context;
	String curUrid;
	private int curUploadNums;

	/**
	 * True until start or restart gets a step going. Every step checks it, so setting it lets an
	 * in-flight upload finish, but the next run call then returns false.
	 */
	private boolean stopped = true;
	Handler invoker;
	/**
	 * -1 means no type has been set, and restart refuses to run in that case.
	 */
	int curUploadFileType = -1;
	
	
	private UploadManager() {		

	}

	/**
	 * The type given here is recorded on a new manager, but start later overwrites it with its own
	 * argument.
	 */
	public static UploadManager getInstance(int uploadFileType) {
		if (null == managers) {
			synchronized (UploadManager.class) {
				if (null == managers) {
					managers = new HashMap<String, UploadManager>();
				}
			}
		}
		UploadManager manager = managers.get(uploadFileType + "");
		if (null == manager) {
			manager = new UploadManager();
			manager.curUploadFileType = uploadFileType;
			managers.put(uploadFileType + "", manager);
		}

		return manager;
	}

	/**
	 * Clears each manager's pending handler messages and context, then drops the map so the next
	 * getInstance builds a fresh one.
	 */
	public static void Release() {
		if (managers != null) {
			Collection<UploadManager> list = managers.values();
			for (UploadManager uploadManager : list) {
				uploadManager.release();
			}
			managers.clear();
			managers = null;
		}
	}

	/**
	 * A later getInstance for this type creates a new manager with no context or invoker.
	 */
	public static void Release(int uploadFileType) {
		if (managers != null) {
			UploadManager uploadManager = managers.remove(uploadFileType + "");
			if (uploadManager != null) {
				uploadManager.release();
			}
		}
	}

	public UploadManager setInvoker(Handler invoker) {
		this.invoker = invoker;
		return this;
	}

	/**
	 * Ignored while a chain is running, so a second start cannot run two chains at once. stopped
	 * ends true here when there is no network or run finds nothing to do.
	 */
	public void start(final Context context, final String urid, final int uploadFileType) {
		if (stopped) {
			stopped = false;
			this.context = context;
			curUploadNums = 0;
			curUrid = urid;
			
			curUploadFileType = uploadFileType;			
			stopped = !run(context, urid);
		}
	}

	/**
	 * Returns false only when stopped and either no context is stored, as after release, or the
	 * type is -1. It returns true when already running, without doing anything, and also when run
	 * finds nothing, leaving stopped true.
	 */
	public boolean restart() {
		boolean canDo = true;
		if (stopped) {
			if (context == null) {
				canDo = false;
			} else {
				if (curUploadFileType == -1) {
					canDo = false;
				} else {
					stopped = false;
					stopped = !run(context, curUrid);
				}
			}
		}
		return canDo;
	}

	/**
	 * Cancels queued replies and the delayed online-support poll. An upload that UploadInfo has
	 * already started still reports to the listener, whose run call returns false, so invoker
	 * still gets UploadFinished.
	 */
	public void stop() {
		curUploadNums = 0;
		stopped = true;
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Unlike stop, this also drops handler and context, so restart returns false afterwards.
	 */
	private void release() {
		curUploadNums = 0;
		stopped = true;
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		context = null;
	}

	/**
	 * Returns true when a step was started, meaning a callback will call run again. Types 6 and 7
	 * try tip-offs and user cards in opposite order, both using tip-off type 6. Unlisted types, or
	 * no network, return false.
	 */
	private boolean run(Context context, String urid) {		
		boolean needRun = false;
		if (!stopped && HardWare.isNetworkAvailable(context)) {
			switch(curUploadFileType) {
				case 1:
					if(!needRun) {
						needRun = runForCommodity(context, urid);
					}
					break;
				case 6:
					if(!needRun) {
						needRun = runForTipOff(context, urid, 6);
					}
					if(!needRun) {
						needRun = runForUserCard(context, urid);
					}
					break;
					
				case 7:
					if(!needRun) {
						needRun = runForUserCard(context, urid);
					}
					if(!needRun) {
						needRun = runForTipOff(context, urid, 6);
					}
					break;
					
				case 101:
					needRun = runForExpressHistUpdate(context, urid);
					break;
					
				case 9:
					needRun = runForCommitOrderCommentImage(context, urid, curUploadFileType);
					break;
				case 109:
					needRun = notifyOrderCommentImageFinished(context, urid, curUploadFileType);
					break;
				case 108:
					needRun = checkOnlineSupportMessage();
					break;
				case 12:
					needRun = runForUploadBill(context, urid);
					break;
				case 11:
					needRun = runForTipOff(context, urid, 11);
					break;
				default:
					break;
			}
		}
		
		return needRun;
	}

	private boolean runForExpressHistUpdate(Context context, String urid) {
		boolean needRun = false;
		// Each pass sends one express record with data type 34. When the Boolean reply in msg.obj
		// is true, the handler tells invoker to refresh, and then it runs again.
		if(!stopped && curUploadNums <= MaxUploadCount) {
			curUploadNums += 1;
			// for update express time use;
			ExpressInfo express = DataBaseHelper.getInstance(context).getUnUpdatedExpressHist();
			if(null != express) {
				MapArgs args = new MapArgs();
				args.put("MapKey", hashCode() + "@expressUpdate");
				args.put("Callback", handler);
			    args.put("DataType", 34);
			    args.put("Express", express);
			    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
			    needRun = true;
			}
		}
		
		return needRun;
	}
	
	private boolean runForCommodity(Context context, String urid) {
		boolean needRun = false;
		if(!stopped) {
			// Each finished picture brings the listener back here for the next one of this user's
			// commodity pictures.
			UploadInfo info = DataBaseHelper.getInstance(context).getUnUploadedPic(urid, 1);
			if(null != info) {
				info.setListener(listener);
				info.startUpload(context);
				needRun = true;
			}			
		}
		
		return needRun;
	}
	
	/**
	 * Works in two phases per tip-off: each pending picture is uploaded in turn through the
	 * listener, and once none remain the picture results are written into the record and it is
	 * committed.
	 */
	private boolean runForTipOff(Context context, String urid, int uploadType) {
		boolean needRun = false;

		if(!stopped) {
			TipOffInfo tipoff = DataBaseHelper.getInstance(context).hasTipOff(urid, null, true, uploadType);

			if(null != tipoff) {
				UploadInfo info = DataBaseHelper.getInstance(context).getUnUploadedPic(urid, tipoff.getTipOffId(), uploadType);
				if(null != info) {
					info.setListener(listener);
					info.startUpload(context);
					needRun = true;
				} else if(!stopped && Validator.isEffective(tipoff.getCheckCode())) { //ready
					DataBaseHelper.getInstance(context).setTipOffPics(tipoff, urid, uploadType);
					commitTipOff(tipoff, uploadType);
					needRun = true;
				}
			}
		}
		
		return needRun;
	}

	/*
	 * check user's card for uploading the unupload pics, then set card's pics and push to commit card info
	 */
	private boolean runForUserCard(Context context, String urid) {
		boolean needRun = false;

		if(!stopped) {
			CardInfo card = DataBaseHelper.getInstance(context).hasUserCard(urid, null, true);
			if(null != card) {
				UploadInfo info = DataBaseHelper.getInstance(context)
						.getUnUploadedPic(urid, card.getId(), 7);
				if(null != info) {
					info.setListener(listener);
					info.startUpload(context);
					needRun = true;
				} else if(!stopped) { //ready
					// Writes the uploaded picture results into the card before it is sent. The
					// reply comes back on handler as data type 218.
					DataBaseHelper.getInstance(context).resetUserCardPics(card, urid);
					commitUserCard(card);
					needRun = true;
				}
			}
		}
		
		return needRun;
	}
	
	
	/*
	 * upload user's card
	 */
	private void commitUserCard(CardInfo card) {
		if(null != card) {
			MapArgs args = new MapArgs();
			// MapKey combines this manager's hashCode with the item's toString.
			args.put("MapKey", hashCode() + card.toString());
			args.put("Callback", handler);
		    args.put("DataType", 218);
		    args.put("Card", card);
		    
		    // a numeric id means the card already exists on the server
		    if(com.cydalia.util.Validator.IsNumber(card.getId())) {
		    	args.put("Operation", "2");
		    } else {
		    	args.put("Operation", "1");
		    }		    		  
		    
		    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
		}
	}
	
	
	/*
	 * upload tipoff info
	 */
	private void commitTipOff(TipOffInfo tipoff, int uploadType) {
		if(null != tipoff) {
			// Type 6 commits with data type 215 and type 11 with 313. Any other type sends
			// nothing.
			if(uploadType == 6){
				MapArgs args = new MapArgs();
				args.put("MapKey", hashCode() + tipoff.toString());
				args.put("Callback", handler);
				args.put("DataType", 215);	
			    args.put("tipOff", tipoff);
			    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
			}			
			if(uploadType == 11){
				MapArgs args = new MapArgs();
				args.put("MapKey", hashCode() + tipoff.toString());
				args.put("Callback", handler);
			    args.put("DataType", 313);
			    args.put("tipOff", tipoff);
			    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
			}			
		}
	}
	
	private void uploadBill(BillInfo billInfo){
		if(null != billInfo) {
			MapArgs args = new MapArgs();
			args.put("MapKey", hashCode() + billInfo.toString());
			args.put("Callback", handler);
		    args.put("DataType", 324);
		    args.put("BillInfo", billInfo);
		    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
		}
	}

	private boolean runForUploadBill(Context context, String urid) {
		boolean needRun = false;

		if(!stopped) {
			// Bills are looked up under the fixed key "@" rather than urid. A bill with invoices
			// uploads its pictures first, keyed by sheet id and type 12. A bill with an empty
			// invoice list is sent directly.
			BillInfo bill = DataBaseHelper.getInstance(context).getLastUnUploadBill("@");
			if(null != bill){
				if(bill.getInvoiceList().size() > 0){
					UploadInfo info = DataBaseHelper.getInstance(context).getUnUploadedPic("@", bill.getSheetId(), 12);
					if(null != info) {
						info.setListener(listener);
						info.startUpload(context);
						needRun = true;
					}else if(!stopped) { //ready
						DataBaseHelper.getInstance(context).reSetBillInvoicePics(bill, "@", 12);
						uploadBill(bill);
						needRun = true;
					}
				} else{
					uploadBill(bill);
					needRun = true;
				}
			}
		}
		return needRun;
	}
	
	/**
	 * Only uploads the pictures. Type 109, through notifyOrderCommentImageFinished, reports the
	 * finished ones separately.
	 */
	private boolean runForCommitOrderCommentImage(Context context, String urid, int uploadType) {
		boolean needRun = false;
		if(!stopped) {
			UploadInfo info = DataBaseHelper.getInstance(context).getUnUploadedPic(urid, uploadType);
			if(null != info) {
				info.setListener(listener);
				info.startUpload(context);
				needRun = true;
			}
		}
		
		return needRun;
	}
	
	private boolean notifyOrderCommentImageFinished(Context context, String urid, int uploadType) {
		boolean needRun = false;
		if(!stopped) {
			// Reports one uploaded comment image that has extras params, sending the extras as its
			// comment id. A holder key "3@abc" gives order type parseInt("3") and pearl id "abc".
			// A key without "@" sends nothing and returns false.
			UploadInfo upload = DataBaseHelper.getInstance(context).getUploadedExtras(urid, uploadType, true);
			if(null != upload && Validator.isEffective(upload.getExtrasParams())) {
				String holderkey = upload.getHolderKey();
				// holder key is "<orderType>@<pearlId>"
				String[] keys = null == holderkey ? null : holderkey.split("@");
				if(null != keys && keys.length >= 2) {
					int orderType = DataConverter.parseInt(keys[0]);
					
					//send to handler
					MapArgs args = new MapArgs();
					// MapKey here uses the upload's hashCode, not the manager's.
					args.put("MapKey", upload.hashCode() + "");
					args.put("Callback", handler);
				    args.put("DataType", 284);
				    args.put("OrderType", orderType);
				    args.put("PearlId", keys[1]);
				    args.put("CommentId", upload.getExtrasParams());
				    args.put("ImgUrl", upload.getResourceUrl());
				    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
				    
				    needRun = true;
				}
			}
		}
		
		return needRun;
	}
	
	/**
	 * Asks for offline message counts (data type 282) only when online support is enabled in
	 * configuration. The handler reschedules this, so type 108 is a polling loop rather than an
	 * upload.
	 */
	private boolean checkOnlineSupportMessage() {
		boolean needRun = false;
		
		if(!stopped && WccConfigure.isOnlineSupportEnable(context)) {
		    
			MapArgs args = new MapArgs();
			args.put("MapKey", hashCode() + "@OnlineSupport");
			args.put("Callback", handler);
		    args.put("DataType", 282);
		    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
		    needRun = true;
		}
		
		return needRun;
	}
	

	/**
	 * One listener is shared by every UploadInfo this manager starts.
	 */
	UploadListener listener = new MyUploadListener();

	class MyUploadListener implements UploadListener {
		@Override
		public void UpLoadFinish(UploadInfo uploadInfo) {
			if (null != uploadInfo) {
				if (UploadInfo.UploadStatus.NetWorkException == uploadInfo.getStatus()) {
					stopped = true;
					return;
				} else if (UploadInfo.UploadStatus.LoginException == uploadInfo.getStatus()) {
					MainActivity.loginException(context);
					stopped = true;
					return;
				}
			}

			stopped = !run(context, curUrid);
			if (stopped && null != invoker) {			
				HardWare.sendMessage(invoker, MessageConstant.UploadFinished, curUploadFileType, 0);
			}
		}
	}

	/**
	 * Receives the RequireData replies that were posted with this handler as Callback, tagged with
	 * their data type in msg.arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case MessageConstant.SearchFinished:
					String nextFileType = null;
					if(218 == msg.arg1) {
						String[] result = (String[]) msg.obj;
						if(null != result) {
							// A result code "100" is handled as a login failure: the chain stops
							// and no UploadFinished is sent. Otherwise the reply is forwarded, and
							// result[2], if present, is passed in UploadFinished as nextFileType.
							if("100".equals(result[0])) {
								MainActivity.loginException(context);
								stopped = true;
								break;
							}
							
							nextFileType = result.length > 2 ? result[2] : null;
							HardWare.sendMessage(invoker, MessageConstant.SearchFinished, msg.arg1, msg.arg2, msg.obj);
						}
					} else if(34 == msg.arg1) {
						if((Boolean) msg.obj) {
							HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged);
						}
					} else if(282 == msg.arg1) {
						if(context == null) {
							UploadManager.this.stop();
							break;
						}
						
						OfflineMessageNumInfo info = (OfflineMessageNumInfo) msg.obj;
						if(info != null && "0".equals(info.getErrorType())){
							HardWare.getInstance(context).sendMessage(MessageConstant.DataChanged);
							// poll again after the delay given by the server
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(null != context && WccConfigure.isOnlineSupportEnable(context)) {
										checkOnlineSupportMessage();
									}
								}
							}, DataConverter.parseInt(info.getDifference())*1000);
						} else {
							stopped = true;
						}
						break;
					}
					
					// Replies with data types 215, 313, 324 and 284 also reach here and continue
					// the chain.
					stopped = !run(context, curUrid);
					if (stopped && null != invoker) {
						HardWare.sendMessage(invoker, MessageConstant.UploadFinished, curUploadFileType, 0, nextFileType);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
}
