/*
 * Runs download jobs in the background and exposes them to clients through the IDownload binder.
 * InitJobs loads jobs from the database into joblist, an ordered list, and jobsMap, keyed by the
 * original URL, and resets the task map; addJob, cancelJob and removeJob then keep the list, the
 * map and the database in step. operateJob starts a job by running its startDownloadSoftware in a
 * DownLoadAsyncTask, or stops it. Each job reports to the shared WccDownloadListener, which
 * persists stopped or finished jobs, forwards events to the single registered callback and posts
 * or clears notifications.
 */
package com.cydalia.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.cydalia.AsyncTaskManager;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.util.FileManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	String TAG = "DownloadService";

	/**
	 * Jobs in display order, with the newest added first because addJob inserts at index 0; null
	 * until InitJobs or addJob runs. Reads and removals lock on the service instance.
	 */
	private List<DownloadJobInfo> joblist = null;
	/**
	 * Jobs keyed by their original URL; the same string arrives as Tag in binder calls and as url
	 * in listener callbacks.
	 */
	private Map<String, DownloadJobInfo> jobsMap;
	/**
	 * One task per tag; the map is created only by InitJobs, and operateJob replaces the entry on
	 * every call.
	 */
	public Map<String, DownLoadAsyncTask> downLoadAsyncTaskList;
	/**
	 * Holds at most one client callback; a new registration replaces the old one.
	 */
	private DownloadCallBack callbackListener;
	/**
	 * A single listener shared by every job, attached in putJob and addJob.
	 */
	WccDownloadListener localListener = new WccDownloadListener();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Jobs are stopped and waited on before the temp directories are emptied, so no running
		// job is still writing into the files being deleted.
		super.onDestroy();
		try {
			mBinder.stopAllJobs();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// busy-wait until every job reports it has stopped
		while (!isAllStopped()) {

		}
		if (joblist != null) {
			joblist.clear();
		}

		FileManager.deleteFilesInDir(FileManager.getExTmpDirPath());
		FileManager.deleteFilesInDir(FileManager.getTmpDirPath());
	}

	public Intent getNotificationIntent(DownloadJobInfo mjob) {
		return mjob.makeNotificationIntent();
	}

	/**
	 * Returns true when joblist is null or empty, and skips null entries; for [stopped, running,
	 * stopped] the loop breaks at the second entry and returns false.
	 */
	boolean isAllStopped() {
		if (joblist != null) {
			boolean isAllStop = true;
			synchronized (this) {
				int joblistnum = joblist.size();
				for (int i = 0; i < joblistnum; i++) {
					DownloadJobInfo mjob = joblist.get(i);
					if (mjob != null) {
						if (!mjob.isDownloadStopped()) {
							isAllStop = false;
							break;
						}
					}
				}
			}
			return isAllStop;
		}
		return true;
	}

	/**
	 * The shared listener is attached before the job is stored; a job whose URL is already present
	 * replaces the earlier entry. The result is false for a null job.
	 */
	boolean putJob(DownloadJobInfo job) {
		boolean result = false;
		if (job != null) {
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}
			job.setDownloadListener(localListener);
			try {
				jobsMap.put(job.getOriUrl(), job);
				result = true;
			} catch (Exception e) {
			}

		}
		return result;

	}

	/**
	 * Runs one job's blocking download on a background thread; cancel(true) only interrupts the
	 * thread, so callers also call stopDownLoadPara on the job.
	 */
	private class DownLoadAsyncTask extends AsyncTask<Object, Object, Object> {

		private DownloadJobInfo job;

		public DownLoadAsyncTask(DownloadJobInfo job) {
			this.job = job;
		}

		public DownloadJobInfo GetJob() {
			return job;
		}

		@Override
		protected Object doInBackground(Object... params) {

			job.startDownloadSoftware();

			return null;
		}

	}

	class WccDownloadListener implements DownloadListener {
		@Override
		public void DownLoadUpdate(String url) {
			if (jobsMap != null) {
				DownloadJobInfo job = null;
				job = jobsMap.get(url);
				if (job != null) {
					if (job.isDownloadStopped()) {
						DataBaseHelper dbdhelper = DataBaseHelper
								.getInstance(getApplicationContext());
						dbdhelper.updateJob(job, true, false);
					}
					try {
						if (callbackListener != null) {
							callbackListener.DownLoadUpdate(url);
						}
						if (isAllStopped()) {
							NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							manager.cancel(0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void FileSizeUpdate(String url) {
		}

		@Override
		public void DownLoadFinish(String url) {
			if (jobsMap != null) {
				DownloadJobInfo job = null;
				synchronized (DownloadService.this) {
					if (joblist != null) {
						int joblistnum = joblist.size();
						for (int i = 0; i < joblistnum; i++) {
							DownloadJobInfo mjob = joblist.get(i);
							if (mjob.getOriUrl().equals(url)) {
								job = mjob;
								break;
							}
						}
					}
				}
				if (job != null) {
					DataBaseHelper dbdhelper = DataBaseHelper
							.getInstance(getApplicationContext());
					dbdhelper.updateJob(job, true, false);
					if (job.isSetupAble()) {
						// isNotified makes the completion notification appear once per job, even
						// if the finish event repeats.
						if (!job.isNotified) {
							showNotification(job.getJobName() + "下载完成", true, job);
						}
						job.isNotified = true;
					}
					try {
						if (callbackListener != null) {
							callbackListener.DownLoadFinish(url);
						}
						if (isAllStopped()) {
							NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							manager.cancel(0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void DownLoadException(String url) {
			try {
				if (callbackListener != null) {
					callbackListener.DownLoadException(url);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses Notification.Builder on API 11 and above and the legacy constructor below it. Title,
	 * text and tap intent are set only when isAutoCancel is true. Any exception is swallowed, so a
	 * failure posts nothing.
	 */
	private void showNotification(String message, boolean isAutoCancel,
			DownloadJobInfo mjob) {
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mn = (NotificationManager) getSystemService(ns);

			Notification.Builder builder = null;
			Notification notification = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new Notification.Builder(this);
				builder.setSmallIcon(R.drawable.notify_icon)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.icon))
						.setTicker("下载管理").setWhen(System.currentTimeMillis());
			} else {
				notification = new Notification(R.drawable.notify_icon, "下载管理",
						System.currentTimeMillis());
			}
			if (isAutoCancel) {
				CharSequence contentTitle = "我查查下载管理";
				CharSequence contentText = message;

				Intent notificationIntent = getNotificationIntent(mjob);
				PendingIntent contentItent = PendingIntent.getActivity(this, 0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setContentIntent(contentItent);
				} else {
					notification.setLatestEventInfo(this, contentTitle,
							contentText, contentItent);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				notification = builder.getNotification();
			}
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			// Plain assignment replaces any default flags set earlier, leaving only the default
			// lights.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000;

			// The id is the job's last update time truncated to int; removeJob computes it the
			// same way to cancel this notification.
			mn.notify((int) mjob.getLastUpdateTime(), notification);
		} catch (Exception e) {
		}
	}

	private final IDownload.Stub mBinder = new IDownload.Stub() {

		@Override
		public void operateJob(String Tag, boolean Start)
				throws RemoteException {
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}
			DownloadJobInfo mjob = jobsMap.get(Tag);

			DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask(mjob);
			downLoadAsyncTaskList.put(Tag, downLoadAsyncTask);

			if (mjob != null) {
				if (Start) {

					AsyncTaskManager.executeSoftwareAsyncTask(
							downLoadAsyncTask, downLoadAsyncTask);

				} else {
					if (downLoadAsyncTaskList != null) {
						if (downLoadAsyncTaskList.get(mjob.getOriUrl()) != null) {
							downLoadAsyncTaskList.get(mjob.getOriUrl())
									.cancel(true);
						}
					}
					mjob.stopDownLoadPara();
				}
			}

		}

		@Override
		public void stopAllJobs() throws RemoteException {
			if (downLoadAsyncTaskList != null) {
				Iterator iter = downLoadAsyncTaskList.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					DownLoadAsyncTask workAsyncTask = (DownLoadAsyncTask) entry
							.getValue();
					DownloadJobInfo mjob = workAsyncTask.GetJob();
					if (workAsyncTask != null) {
						try {
							if (!workAsyncTask.isCancelled()) {
								workAsyncTask.cancel(true);

								mjob.stopDownLoadPara();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void InitJobs(int type, int state) throws RemoteException {
			if (joblist != null) {
				joblist.clear();
				joblist = null;
			}
			if (joblist == null) {
				DataBaseHelper dbdhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				joblist = dbdhelper.getJobs(type, state);
			}
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			} else {
				jobsMap.clear();
			}
			if (downLoadAsyncTaskList == null) {
				downLoadAsyncTaskList = new HashMap<String, DownLoadAsyncTask>();
			} else {
				downLoadAsyncTaskList.clear();
			}
			int jobnum = joblist.size();

			if (jobnum > 0) {

				for (int i = 0; i < jobnum; i++) {
					DownloadJobInfo job = joblist.get(i);
					putJob(job);
				}
			}
		}

		@Override
		public List<DownloadJobInfo> getJobs() throws RemoteException {
			return joblist;
		}

		@Override
		public int getJobsNum() throws RemoteException {
			// Returns 0 before any job list exists, rather than failing on the null list.
			return (joblist == null ? 0 : joblist.size());
		}

		@Override
		public DownloadJobInfo getJob(String key) throws RemoteException {
			return (jobsMap == null ? null : jobsMap.get(key));
		}

		@Override
		public List<DownloadJobInfo> addJob(String JobName, String URL,
				String FileRoot, String FileName, String MD5, int type)
				throws RemoteException {
			DownloadJobInfo mjob = null;
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}
			if (joblist == null) {
				joblist = new LinkedList<DownloadJobInfo>();
			}

			if (!jobsMap.containsKey(URL)) {
				mjob = new DownloadJobInfo(JobName, FileRoot, URL, FileName,
						MD5);
				mjob.setType(type);
				mjob.setDownloadListener(localListener);
				putJob(mjob);

				synchronized (DownloadService.this) {
					joblist.add(0, mjob);
				}

				DataBaseHelper dbdhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				dbdhelper.putJob(mjob);
			} else {
				mjob = jobsMap.get(URL);
				if (mjob.isDownloadStopped()) {
					mjob.checkCurSize();
				}
				mjob.setDownloadListener(localListener);
			}

			return joblist;
		}

		@Override
		public List<DownloadJobInfo> cancelJob(String Tag)
				throws RemoteException {
			DownloadJobInfo mjob = null;
			synchronized (DownloadService.this) {
				if (joblist != null) {
					int joblistnum = joblist.size();
					for (int i = 0; i < joblistnum; i++) {
						DownloadJobInfo tmpjob = joblist.get(i);
						if (tmpjob.getOriUrl().equals(Tag)) {
							mjob = tmpjob;
							joblist.remove(i);
							break;
						}
					}
				}
			}
			if (mjob != null) {
				if (downLoadAsyncTaskList != null) {
					DownLoadAsyncTask downLoadAsyncTask = null;
					downLoadAsyncTask = downLoadAsyncTaskList.get(mjob
							.getOriUrl());
					if (downLoadAsyncTask != null) {
						downLoadAsyncTask.cancel(true);
					}
				}
				mjob.stopDownLoadPara();
				mjob.cancelTimers();
				DataBaseHelper dbdhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				// Status NewJob is stored and, unlike removeJob, the downloaded file is deleted too.
				mjob.setStatus(DownloadJobInfo.JobStatus.NewJob);
				dbdhelper.updateJob(mjob, true, true);
				FileManager.deleteFile(mjob.getFilePath());
			}

			if (jobsMap != null) {
				jobsMap.remove(Tag);
			}
			return joblist;
		}

		@Override
		public List<DownloadJobInfo> removeJob(String Tag)
				throws RemoteException {
			DownloadJobInfo mjob = null;
			synchronized (DownloadService.this) {
				if (joblist != null) {
					int joblistnum = joblist.size();
					for (int i = 0; i < joblistnum; i++) {
						DownloadJobInfo tmpjob = joblist.get(i);
						if (tmpjob.getOriUrl().equals(Tag)) {
							mjob = tmpjob;
							joblist.remove(i);
							break;
						}
					}
				}
			}
			if (mjob != null) {
				// A job in status Finish skips the task cancel. Its notification, posted under the
				// update-time id, is cancelled instead.
				if (mjob.getStatus() != DownloadJobInfo.JobStatus.Finish) {
					if (downLoadAsyncTaskList != null) {
						DownLoadAsyncTask downLoadAsyncTask = null;
						downLoadAsyncTask = downLoadAsyncTaskList.get(mjob
								.getOriUrl());
						if (downLoadAsyncTask != null) {
							downLoadAsyncTask.cancel(true);
						}
					}
					mjob.stopDownLoadPara();
					mjob.cancelTimers();
				} else {
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel((int) mjob.getLastUpdateTime());
				}
				DataBaseHelper dbdhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				mjob.setStatus(DownloadJobInfo.JobStatus.NewJob);
				dbdhelper.updateJob(mjob, true, true);
			}
			if (jobsMap != null) {
				jobsMap.remove(Tag);
			}
			return joblist;
		}

		@Override
		public void registerCallBack(DownloadCallBack CallBack)
				throws RemoteException {
			callbackListener = CallBack;
		}

		@Override
		public void unregisterCallBack(DownloadCallBack CallBack)
				throws RemoteException {
			callbackListener = null;
		}

	};

}
