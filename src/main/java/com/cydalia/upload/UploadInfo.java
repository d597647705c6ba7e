/*
 * Holds one upload job's metadata and status and runs the upload on a background thread.
 * startUpload checks that the file exists, picks the audio or image endpoint by uploadFileType,
 * maps the server reply onto an UploadStatus code, stores the returned URL and updates the local
 * database for most types, then calls the listener once. stopUpload interrupts the thread and
 * clears the listener.
 */
package com.cydalia.upload;

import android.content.Context;

import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.listener.UploadListener;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

public class UploadInfo {
	/**
	 * Status starts as Waitting; startUpload only ever sets FileNotExist, NetWorkException,
	 * Success, LoginException or Failure.
	 */
	public interface UploadStatus {

		final static int Failure = 8;

		final static int LoginException = 9;

		final static int Success = 7;

		final static int NetWorkException = 5;

		final static int Cancelled = 6;

		final static int Waitting = 1;

		final static int UpLoading = 3;

		final static int Connecting = 2;

		final static int Disconnecting = 4;

		public final static int New = -1;
		
		public final static int FileNotExist = 10;
		
		public final static int Using = 11;
	}

	String UserId;

	String HolderKey;

	String FilePath;

	String ResourceUrl;
	
	String ExtrasParams;

	int uploadFileType;

	int Status = UploadStatus.Waitting;

	UploadListener Listener;
	
	/**
	 * Thread from the latest startUpload; each call starts a new one.
	 */
	private Thread mjobthread;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getHolderKey() {
		return HolderKey;
	}

	public void setHolderKey(String holderKey) {
		HolderKey = holderKey;
	}

	public int getUploadFileType() {
		return uploadFileType;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
		
	public void setResourceUrl(String url) {
		ResourceUrl = url;
	}
	
	public String getResourceUrl() {
		return ResourceUrl;
	}
	
	public void setExtrasParams(String extra) {
		ExtrasParams = extra;
	}
	
	public String getExtrasParams() {
		return ExtrasParams;
	}
	
	public UploadInfo(String userId, String holderkey, String filePath, int type) {

		UserId = userId;

		HolderKey = holderkey;

		FilePath = filePath;

		uploadFileType = type;

	}

	public void setListener(UploadListener listener) {
		Listener = listener;
	}

	/**
	 * Returns at once; the listener is called on the worker thread, not the caller's.
	 */
	public void startUpload(final Context context) {
		mjobthread=new Thread(new Runnable() {
			
			public void run() {
				if(!FileManager.isFileExist(FilePath)){
					Status = UploadStatus.FileNotExist;
					// Read into a local so that stopUpload clearing the field between the check
					// and the call cannot null it.
					UploadListener listener = Listener;
					if (listener != null) {
						listener.UpLoadFinish(UploadInfo.this);
					}	
				}else{
					String[] isSuccess = null;
					
					String extras = null;
					// Only type 1 sends the holder key as extras; every other type passes null.
					if(1 == uploadFileType){
						extras = getHolderKey();
					}
				
					// 音频走单独的上传接口
					if(107 == uploadFileType){
						isSuccess = RemoteServer.uploadAudio(context, uploadFileType, FilePath, extras);
					}else{
						isSuccess = RemoteServer.uploadImage(context, FilePath, uploadFileType, extras);
					}
					// The reply must hold a code and a URL; a null or shorter reply counts as a
					// network error.
					if(isSuccess == null || isSuccess.length < 2){
						
						Status = UploadStatus.NetWorkException;		
						
					}else if("0".equals(isSuccess[0])&&Validator.isEffective(isSuccess[1])){
						
						// Success needs code "0" and a URL that Validator accepts; "0" with an
						// unusable URL falls through to Failure.
						Status = UploadStatus.Success;
						
						ResourceUrl = isSuccess[1];
						
						// Types 107 and 10 skip the database; type 12 is stored under the fixed
						// user name "@" instead of UserId.
						if(107 != uploadFileType &&
								10 != uploadFileType){
													
							if (12 == uploadFileType) {
								
								String userName = "@";
								
								DataBaseHelper.getInstance(context).updatePic(userName, HolderKey, FilePath, ResourceUrl);
							}
							else {
								
								DataBaseHelper.getInstance(context).updatePic(UserId, HolderKey, FilePath, ResourceUrl);								
							}
							
						}
						
						// Type 7 copies between the uploaded file and the cache path that
						// ImageAble derives from ResourceUrl and the storage directories.
						if(7 == uploadFileType){
							ImageAble imageAble = new ImageAble();
		                       
	                        imageAble.setDirPath(FileManager.getExCardImagesPath(), FileManager.getInnerImagesPath());
	                        imageAble.setImageUrl(ResourceUrl, true);
	                        
	                        FileManager.copyFile(imageAble.getImageFilePath(), FilePath);	
						}
																	 
					}else if("100".equals(isSuccess[0])){
						
						// Code "100" maps to a login error; any other code maps to Failure.
						Status = UploadStatus.LoginException;							
					}else{
						
						Status = UploadStatus.Failure;						
					}
					
					UploadListener listener = Listener;
					if (listener != null) {
						listener.UpLoadFinish(UploadInfo.this);
					}
				}						
			}
		});
		mjobthread.start();
	}

	public void stopUpload() {
		if(mjobthread!=null){
			try {
				mjobthread.interrupt();
				
			} catch (Exception e) {
			}
			
		}
		// The listener is cleared even when no thread was ever started.
		Listener=null;
	}
}
