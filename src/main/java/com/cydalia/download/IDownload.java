package com.cydalia.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The interface of DownloadService's binder. The service runs in the app's process and its callers
 * register plain DownloadCallBack objects, so the binder is handed over as the object itself.
 */
public interface IDownload extends IInterface {

	void operateJob(String Tag, boolean Start) throws RemoteException;

	void stopAllJobs() throws RemoteException;

	void InitJobs(int type, int state) throws RemoteException;

	/** The jobs of every type that are not deleted. */
	default void InitJobs() throws RemoteException {
		InitJobs(DownloadJobInfo.Type.All, 0);
	}

	List<DownloadJobInfo> getJobs() throws RemoteException;

	int getJobsNum() throws RemoteException;

	DownloadJobInfo getJob(String key) throws RemoteException;

	List<DownloadJobInfo> addJob(String JobName, String URL, String FileRoot, String FileName, String MD5, int type) throws RemoteException;

	/** A software download: a job of type Apps. */
	default List<DownloadJobInfo> addJob(String JobName, String URL, String FileRoot, String FileName, String MD5) throws RemoteException {
		return addJob(JobName, URL, FileRoot, FileName, MD5, DownloadJobInfo.Type.Apps);
	}

	List<DownloadJobInfo> cancelJob(String Tag) throws RemoteException;

	List<DownloadJobInfo> removeJob(String Tag) throws RemoteException;

	void registerCallBack(DownloadCallBack CallBack) throws RemoteException;

	void unregisterCallBack(DownloadCallBack CallBack) throws RemoteException;

	public static abstract class Stub extends Binder implements IDownload {

		private static final String DESCRIPTOR = "com.cydalia.download.IDownload";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service's own binder, or null for a binder of another process.
		 */
		public static IDownload asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IDownload ? (IDownload) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
