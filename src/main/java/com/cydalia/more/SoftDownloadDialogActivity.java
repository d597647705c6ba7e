/*
 * Shows a dialog-style screen for one download run by a separate service reached through the
 * IDownload interface. onCreate starts and binds the service; once connected, the activity
 * registers SoftDownloadCallBack and InitJobs picks or adds the job, after which service callbacks
 * post messages to handler, which refreshes the progress views or, on completion, hands the file
 * to the installer. The Stop button, the pause/continue listener, the back key and the dialogs all
 * end by calling the service, then unRegister and finish. The job, joblist and service fields are
 * shared with the listener classes and may be null until the connection completes.
 */
package com.cydalia.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownloadCallBack;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.download.IDownload;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

import java.io.File;
import java.util.List;

public class SoftDownloadDialogActivity extends WccActivity {
	public static String TAG = "SoftDownloadDialog";
	private TextView downloadName, downloadStatus, downloadPercent, downloadSize, downloadSpeed, downloadNote;
	private RelativeLayout TotalLayout;
	private Button stop;
	private ProgressBar downLoadprogress;
	private Handler handler;
	public SharedPreferences sharepre = null;
	/**
	 * Current download shown; null until InitJobs runs after the service connects, so several
	 * handlers check it first.
	 */
	DownloadJobInfo job;
	List<DownloadJobInfo> joblist;
	/**
	 * Remote download service, set in onServiceConnected and cleared on disconnect.
	 */
	IDownload service;
	Button pauseAndContinue;
	boolean invokeDownloadManager = false;
	boolean startBrowserActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// Keeps the display on while this screen is showing.
		if (window != null)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.soft_download_dialog);
		initialize();
		findViews();
		setListeners();
		downloadStatus = (TextView) findViewById(R.id.DownloadStatus);
		// Created here on the main thread, so messages posted from SoftDownloadCallBack are
		// handled on the UI thread, where views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.DownloadMsg.Finished: // 下载完成
						// On completion the job is removed from the service before the file is
						// handed to the installer and the screen closes.
						try {
							service.removeJob(job.getOriUrl());
						} catch (RemoteException e) {
							e.printStackTrace();
						} // 移除任务
						SetupFile(job.getFileRootDir(), job.getFilePath());
						unRegister();
						finish();
						break;
					case 13: // 安装失败
						Toast.makeText(getApplicationContext(), "安装失败", Toast.LENGTH_SHORT).show();
						break;
					case MessageConstant.DownloadMsg.Progressing: // 下载进度更新
						// Views are refreshed only once the job has left the NewJob state.
						if (job.getStatus() != DownloadJobInfo.JobStatus.NewJob) {
							// Sizes are cast to int because ProgressBar takes int values.
							downLoadprogress.setMax((int) job.getTotalSize());
							downLoadprogress.setProgress((int) job.getCurSize());
							downloadStatus.setText(job.getStatusCN());
							downloadPercent.setText(job.getDownloadPercent());
							downloadSize.setText(job.getDownloadProcess());
							downloadSpeed.setText(job.getSpeed());
							if (!job.isDownloadStopped())
								downloadSpeed.setVisibility(View.VISIBLE);
							else
								downloadSpeed.setVisibility(View.GONE);
							if (job.getStatus() == DownloadJobInfo.JobStatus.Stop)
								pauseAndContinue.setText(R.string.continue1);
							else if (job.getStatus() == DownloadJobInfo.JobStatus.NetWorkException)
								pauseAndContinue.setText("重连");
						}
						break;
					}
					// Any exception, for example from a null job, is swallowed here so a stray
					// message cannot end the activity.
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			};
		};
		Intent svcIntent = new Intent();
		svcIntent.setAction("com.cydalia.service.action.DownLoadSERVICE");// 根据Action激活我们自己定义的Service
		svcIntent.setPackage(getPackageName());
		// Starting the service before binding keeps it running after this activity unbinds, so a
		// download can go on in the background.
		startService(svcIntent);
		bindService(svcIntent, svcConn, Context.BIND_AUTO_CREATE);
		// Must follow findViews, since it writes to downloadNote.
		updateNetStatus();
	}

	private Context context = this;

	private void initialize() {

	}

	private void findViews() {
		TotalLayout = (RelativeLayout) findViewById(R.id.layout_soft_download_dialog);
		TotalLayout.setVisibility(View.VISIBLE);
		stop = (Button) findViewById(R.id.Stop);
		pauseAndContinue = (Button) findViewById(R.id.PauseAndContinue);
		downLoadprogress = (ProgressBar) findViewById(R.id.DownloadProbar);
		downloadName = (TextView) findViewById(R.id.Framename);
		downloadStatus = (TextView) findViewById(R.id.DownloadStatus);
		downloadPercent = (TextView) findViewById(R.id.DownloadPercent);
		downloadSize = (TextView) findViewById(R.id.DownloadSize);
		downloadSpeed = (TextView) findViewById(R.id.DownloadSpeed);
		downloadNote = (TextView) findViewById(R.id.note);
	}

	private void setListeners() {
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (job == null || service == null) {
					unRegister();
					finish();
				} else {
					final long CurSize = job.getCurSize();
					// When the job cannot resume or nothing has been downloaded yet (CurSize 0),
					// it is cancelled outright without asking.
					if (!job.isContentRangeAble() || CurSize == 0) {
						try {
							service.cancelJob(job.getOriUrl());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						unRegister();
						finish();
					} else {
						// Otherwise the download is paused first; in the dialog the ok button then
						// calls cancelJob and the other calls removeJob, and both close the
						// screen.
						if (job.isStopAble()) {
							try {
								service.operateJob(job.getOriUrl(), false);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									service.cancelJob(job.getOriUrl());
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								unRegister();
								finish();
							}
						};
						DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									service.removeJob(job.getOriUrl());
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								unRegister();
								finish();
							}
						};
						// The note shows the partial size formatted by
						// DataConverter.RenameByteSize.
						String note = "检测到已下载文件残余大小" + DataConverter.RenameByteSize(CurSize) + "，是否删除？不删除下次可接着下载哦！";
						String ok = context.getResources().getString(R.string.yes);
						String cancel = context.getResources().getString(R.string.no);
						HardWare.showDialog(context, "是否删除？", note, ok, cancel, okClick, cancelClick);
					}
				}
			}
		});
		pauseAndContinue.setOnClickListener(new PauseContinueClickListener(this));
	}

	private ServiceConnection svcConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Order matters: the callback is registered and service.InitJobs called before
			// InitJobs(intent) queries the service and fills the views.
			service = IDownload.Stub.asInterface(binder);
			try {
				service.registerCallBack(new SoftDownloadCallBack());
				service.InitJobs();
				Intent intent = getIntent();
				InitJobs(intent);
			} catch (Exception e) {
				// Failures are only printed, leaving job as InitJobs left it.
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Later calls guarded by service != null become no-ops.
			service = null;
		}
	};
	
	/**
	 * Picks the note text from the value getCurNetworkType returns; 3 also changes the text
	 * colour, and values outside 0 to 3 keep the layout's text.
	 */
	void updateNetStatus(){
		int network = HardWare.getInstance(this).getCurNetworkType(this);
		if(network == 2){
			downloadNote.setText("当前未检测到网络!");
		}else if(network == 0 || network == 1){
			downloadNote.setText("强烈建议您使用WLAN网络进行下载!");
		}else if(network == 3){
			downloadNote.setText("正在使用WLAN网络!");
			downloadNote.setTextColor(0xffadff2f);
		}
	}
	
	/**
	 * Used when a job cannot resume: the first button cancels it and closes the screen, and the
	 * second gets a null listener.
	 */
	void showStopAlert(final String url){
		DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(service != null)
					try {
						service.cancelJob(url);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				unRegister();
				finish();
			}
		};
		HardWare.showDialog(context, "该链接不支持断点续传，停止后须重新下载！", null, "确认停止","继续下载", cancelClick, null);
	}

	@Override
	public void onResume(){
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification with id 0 that showNotification posts when the user sends the
		// download to the background.
		notificationManager.cancel(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// unRegister may already have unbound, in which case unbindService throws
			// IllegalArgumentException, which is ignored here.
			unbindService(svcConn);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	/**
	 * Does nothing unless both the launching intent and a connected service are present.
	 */
	void InitJobs(Intent intent) {
		if (intent != null && service != null)
			try {
				joblist = service.getJobs();
				// If the service already has jobs, the last one is taken (with 3 jobs, index 2);
				// if it can still be stopped, it is shown instead of the intent's job, with a
				// toast when the intent asked for a different name, and nothing new is added.
				if (joblist.size() > 0) {
					job = service.getJobs().get((joblist.size() - 1));
					if (!job.isStopAble()) {
					} else {
						if (!job.getJobName().equals(intent.getStringExtra("jobname")) && intent.getStringExtra("jobname") != null)
							Toast.makeText(getApplicationContext(), job.getJobName() + "还在下载中!", Toast.LENGTH_SHORT).show();
						downloadName.setText(job.getJobName());
						return;
					}
				}
				// Otherwise the job described by the intent extras is added (only when jobname is
				// present) and operated on, with immediate passed through.
				String jobName = intent.getStringExtra("jobname");
				String jobUrl = intent.getStringExtra("joburl");
				String fileRootDir = intent.getStringExtra("rootdir");
				String fileName = intent.getStringExtra("filename");
				String sfid = intent.getStringExtra("sfid");
				downloadName.setText(jobName);
				String md5 = intent.getStringExtra("md5");
				boolean immediate = intent.getBooleanExtra("immediate", false);
				if (jobName != null)
					service.addJob(jobName, jobUrl, fileRootDir, fileName, md5);
				service.operateJob(jobUrl, immediate);
				// The fresh list is searched by file name; the last match wins, and with no match
				// job keeps its earlier value.
				joblist = service.getJobs();
				if (joblist != null)
					for (int i = 0; i < joblist.size(); i++)
						if (joblist.get(i).getFileName().equals(fileName))
							job = joblist.get(i);
				// A report is recorded only when the intent carries an sfid.
				if(sfid != null)
					WccReportManager.getInstance(this).addReport(this, "Click.Download", "Software", sfid+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * True when at least one activity can handle the intent under MATCH_DEFAULT_ONLY.
	 */
	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = this.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Receives service events and only posts messages to handler, so view updates happen on the UI
	 * thread; size and progress events share the Progressing message.
	 */
	class SoftDownloadCallBack implements DownloadCallBack {
		@Override
		public void DownLoadUpdate(String Target) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public void DownLoadFinish(String filepath) throws RemoteException {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
		}

		@Override
		public void FileSizeUpdate(String Target) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}

	/**
	 * Sets the directory to mode 755 and the file to 644 when Validator.isEffective accepts each,
	 * then opens the file through ACTION_VIEW with the package-archive MIME type; any exception
	 * posts message 13, which the handler shows as a toast.
	 */
	private void SetupFile(String path, String File) {
		try {
			if (Validator.isEffective(path)) {
				FileManager.changeMod("755", path);
			}
			if (Validator.isEffective(File)) {
				FileManager.changeMod("644", File);
			}
			File file = new File(File);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			// 安装失败
			HardWare.sendMessage(handler, 13);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is consumed and routed to showQuitAlert instead of closing directly.
		case KeyEvent.KEYCODE_BACK:
			showQuitAlert();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Without a job the screen just closes. A job that is not Loading goes through the Stop
	 * button's logic via performClick; a loading job gets a choice between that same stop path and
	 * continuing in the background, which resumes a startable job, posts the ongoing notification
	 * and closes.
	 */
	void showQuitAlert(){
		if (joblist == null || job == null) {
			unRegister();
			finish();
			return;
		}
		if (job.getStatus() != DownloadJobInfo.JobStatus.Loading){
			stop.performClick();
		}else{
			DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stop.performClick();
				}
			};
			DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String url = job.getOriUrl();
					if (job.isStartAble()) {
						if (service != null)
							try {
								service.operateJob(url, true);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						pauseAndContinue.setText(R.string.pause);
					}
					showNotification();
					unRegister();
					finish();
				}
			};
			HardWare.showDialog(context, "停止下载吗？", null, "立即停止", "后台下载", yesClick, noClick);
		}
	}

	void unRegister() {
		try {
			// Detaches callbacks and unbinds; with a null service the resulting exception is
			// caught and printed, so callers can still finish afterwards.
			service.unregisterCallBack(null);
			if (svcConn != null)
				unbindService(svcConn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotification() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon, "下载管理", System.currentTimeMillis());
			// Flags make the notification ongoing and not clearable, with blue lights; tapping it
			// reopens this activity, and id 0 lets onResume cancel it.
			notification.flags = Notification.FLAG_ONGOING_EVENT;//设置通知的标志位 
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;//LED闪烁
			notification.ledARGB = Color.BLUE;//蓝灯
			notification.ledOnMS = 5000; //亮灯时长
			Intent intent = new Intent(this, SoftDownloadDialogActivity.class);//点击后转到那个Activity
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, "我查查下载管理", "正在下载...", contentIntent);
			mNotificationManager.notify(0, notification);
		} catch (Exception e) {
		}
	}

	public void toastShort(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
