/*
 * Downloads one file on a background thread through DownLoadApk, first setting a progress dialog's
 * maximum to the file size if a dialog is given. In mode 1 it records the download in DataHelper,
 * updating the existing "launch.jpg" entry or adding a new one, stamped with the "last_modified"
 * value from the shared MenuService. In mode 0 it records the file size through ExtendsActivity,
 * but only when no handler or dialog is shown and the size is non-zero. The download then starts
 * unless the global cancel flag is set, in which case the flag is reset instead. Any exception
 * posts what = -1 to the handler, if one is given.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydalia.db.DataHelper;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

public class ThreadForRunnable implements Runnable {
	
	Context con;
	Handler handler;
	ProgressDialog pd;
	String url;
	String savepath;
	int mode = 0;	//0--默认，1--开机动画
	/**
	 * A bare instance used here only for getFileName and setRecDownloadFileSize; it is shared by
	 * all runs.
	 */
	protected static final ExtendsActivity     extendsActivity = new ExtendsActivity();
	private static final DataHelper       dataHelper = DataHelper.getInstance();
	
	public ThreadForRunnable(Context con, ProgressDialog pd, Handler handler, String url, String savepath, int mode){
		this.con = con;
		this.pd = pd;
		this.handler = handler;
		this.url = url;
		this.savepath = savepath;
		this.mode = mode;
	}
	
	public void run(){
		try {
			DownLoadApk dl = new DownLoadApk(con, url, handler, savepath);
			if(pd != null){
				// The long file size is narrowed to int to fit the progress bar maximum.
				pd.setMax((int) dl.getFileSize());
			}
			
			if(mode == 1){	//保存下载开机文件相关信息
				String q = "downloadname='launch.jpg'";
				MenuService mservice = ExtendsActivity.mservice;
				String type = "2";
				// Looks up the entry by type 2; a returned name of "launch.jpg" means the entry
				// exists and is updated rather than added again.
				String t = dataHelper.getDownloadInfo(q, Integer.parseInt(type));
				if(t.equals("launch.jpg")){
					dataHelper.updateDownloadinfo(q, null, null, null, null, "0", mservice.getValue("last_modified"), null);
				}
				else{
					dataHelper.addDownloadInfo("0", url, extendsActivity.getFileName(url), String.valueOf(dl.getFileSize()), "0", mservice.getValue("last_modified"), "0");
				}
			}
			else if(mode == 0){	//保存下载文件的大小
				if(handler == null && pd == null && dl.getFileSize() !=0){//没有界面显示进度时记录文件大小
					extendsActivity.setRecDownloadFileSize(savepath, (int)dl.getFileSize());
				}
			}
			// Resetting the flag means one cancel skips exactly one download.
			if(!WccConstant.bIsCancelUpgrade)
				dl.setDataSource();
			else
				WccConstant.bIsCancelUpgrade = false;		
		} catch (Exception e) {
			e.printStackTrace();
			if(handler!=null){
				Message msg = Message.obtain(handler, -1);
				msg.sendToTarget();
			}
		}
	}

}
