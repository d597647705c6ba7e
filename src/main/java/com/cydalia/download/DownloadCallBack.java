package com.cydalia.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback a screen registers with DownloadService through IDownload; each call names the job
 * by its url.
 */
public interface DownloadCallBack extends IInterface {

	void FileSizeUpdate(String url) throws RemoteException;

	void DownLoadUpdate(String url) throws RemoteException;

	void DownLoadFinish(String url) throws RemoteException;

	/** A screen that shows no error of its own leaves it to the job's status. */
	default void DownLoadException(String url) throws RemoteException {
	}
}
