/*
 * Shows the download jobs held by a bound download service and lets the user start, install, open
 * or delete them. onCreate starts and binds the service. When it connects, the activity registers
 * a callback, asks the service to build its job list if it has none, and applies the launching
 * intent through InitJobs; onNewIntent also calls InitJobs. Service callbacks post messages to
 * handler, which copies joblist into the adapter on the main thread. apkInfos remembers each job
 * URL's directory and file name, so DownLoadFinish can launch the package installer for a finished
 * .apk file.
 */
package com.cydalia.download;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadManageActivity extends WccActivity 
{
	public static final String TAG = "DownLoadManage";
	private Context context = this;

	
	/**
	 * Keyed by job URL. InitJobs adds or overwrites an entry on every intent, even when the URL or
	 * file name is null. DownLoadFinish removes the entry, so the installer is launched at most
	 * once per registration.
	 */
	private HashMap<String,ApkInfo> apkInfos;
	
	class ApkInfo
	{
		String rootdir;
		String filename;
	}
	
	/**
	 * Read from the "type" extra, defaulting to 0, and passed unchanged to both service.InitJobs
	 * and service.addJob.
	 */
	private int type = 0;
	
	private ListView joblistview;
	private WccTitleBar titleBar;

	/**
	 * Null until InitJobs or cancelJob returns a list from the service, so until then the back key
	 * takes the plain unregister-and-finish path.
	 */
	private List<DownloadJobInfo> joblist;
	private DownloadJobAdapter adapter;
	/**
	 * Callbacks from the service arrive through the binder, so they post here with
	 * HardWare.sendMessage to touch views on the main thread.
	 */
	private Handler handler;
	

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        if (window != null)
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		setContentView(R.layout.downloadmanage);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			type = getIntent().getIntExtra("type", 0);
		}
			
		
        joblistview = (ListView)findViewById(R.id.downloadjob_list);
        // Passing the activity to the title bar lets it act on this screen.
        titleBar = (WccTitleBar) findViewById(R.id.titlebar	);
		titleBar.setCurActivity(this);
		titleBar.setTitle("下载管理");
		
		apkInfos = new HashMap<String, ApkInfo>();
		
		adapter = new DownloadJobAdapter();
        joblistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) 
			{
				// pos indexes adapter.data directly, the same list the rows were drawn from;
				// getItem always returns null, so it cannot be used here.
				showJobOperationChoise(adapter.data.get(pos));
			}
			
			
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Any exception inside a case is swallowed, so a failed refresh or re-init leaves
				// the screen as it was.
				try
				{
					switch(msg.what)
					{
						case MessageConstant.DownloadMsg.Progressing: // refresh the job list
						{
							// joblist is re-read on each refresh because InitJobs and cancelJob
							// replace the reference rather than edit the list.
							adapter.data = joblist;
							adapter.notifyDataSetChanged();
						}
						break;
						
						case MessageConstant.IntentJobData: // re-initialize jobs from an intent
						{
							// msg.obj must hold an Intent for this case; any other type throws and
							// is swallowed.
							InitJobs((Intent)msg.obj);
						}
						break;
						
						case MessageConstant.DownloadMsg.Finished: // close this activity
						{
							finish();
						}
						break;
						
						case MessageConstant.DownloadMsg.Failure: // installer could not be launched
						{
							toastShort("无法安装该文件");
						}
						break;
					}
					
					super.handleMessage(msg);
				}
				catch(Exception e)
				{
					
				}
				
			}
		};
		
		// joblist is still null here, so getCount gives 0 and the list is empty until the service
		// connects.
		adapter.data = joblist;
		joblistview.setAdapter(adapter);
		
		Intent mintent = new Intent();
		mintent.setAction("com.cydalia.service.action.DownLoadSERVICE");
		mintent.setPackage(getPackageName());
		// The service is started as well as bound, so it keeps running after unbindService when
		// the user leaves with jobs still running.
		startService(mintent);
		bindService(mintent, svcConn, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		InitJobs(intent);
	}
	
	@Override
	protected void onResume()
    {
	    super.onResume();
	    
	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    // Id 0 is the ongoing notice that showNotification posts when the screen is left with
	    // active jobs; returning here removes it.
	    notificationManager.cancel(0);
	    notificationManager.cancel(1);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
   
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// After this, callbacks still arriving pass a null handler to HardWare.sendMessage.
    	handler = null;
    	try
    	{
    		// unbindService throws IllegalArgumentException if unRegister already unbound on the
    		// back key; the catch absorbs that case.
    		unbindService(svcConn);
    	}
    	catch(IllegalArgumentException e)
    	{
    	}
    }
   
	
	/**
	 * Null before onServiceConnected and after onServiceDisconnected; every caller checks it or
	 * calls it inside a try.
	 */
	private IDownload service;
	private ServiceConnection svcConn = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName className,IBinder binder) 
		{
			service = IDownload.Stub.asInterface(binder);
			try
			{
				service.registerCallBack(new WccDownloadCallBack());
				if ( service.getJobs() == null )
				{
					// The service builds its job list only when getJobs returns null, so
					// reconnecting to a running service keeps its existing jobs.
					service.InitJobs(type, 3);
				}
				
				Intent intent = getIntent();
				// The launching intent is applied only here, because in onCreate service is still
				// null and InitJobs would return without effect.
				InitJobs(intent);
			}
			catch(Exception e)
			{
				
			}
		}

		public void onServiceDisconnected(ComponentName className) 
		{
			service = null;
		}
	};
	

	/**
	 * Records the intent's file target in apkInfos and adds a job only when "jobname" is present.
	 * It then calls operateJob and reloads the list. An intent with no extras still reaches
	 * operateJob with a null URL.
	 */
	void InitJobs(Intent intent)
	{
		if(intent!=null && service!=null)
		{				
			try
			{
				String jobname = intent.getStringExtra("jobname");
				String joburl=intent.getStringExtra("joburl");
				String rootdir =intent.getStringExtra("rootdir");
				String filename = intent.getStringExtra("filename");
				String md5 = intent.getStringExtra("md5");
				
				ApkInfo apk = new ApkInfo();
				apk.filename = filename;
				apk.rootdir = rootdir;
				
				apkInfos.put(joburl, apk);
				
				// A missing "immediate" extra counts as true, which is passed to operateJob as its
				// second argument.
				boolean startNow = intent.getBooleanExtra("immediate", true);					
				
				if (jobname != null)
				{
					service.addJob(jobname, joburl, rootdir, filename, md5,type);
				}
				
				service.operateJob(joburl, startNow);
				joblist = service.getJobs();
	
				adapter.data = joblist;
				adapter.notifyDataSetChanged();
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	
	public void toastShort(String str)
	{
		Toast mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		// Back is consumed so onFinishCurActivity can decide between posting a notice and stopping
		// every job before finishing.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			onFinishCurActivity();
			
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	public class DownloadJobAdapter extends BaseAdapter
	{
		/**
		 * Shares the reference held in joblist; the handler and InitJobs reassign it before
		 * calling notifyDataSetChanged.
		 */
		public  List<DownloadJobInfo> data = null;
    	private LayoutInflater mInflater;
    	/**
    	 * One holder field is reused across getView calls; only the holder stored in each row's
    	 * tag belongs to that row.
    	 */
    	ViewHolder viewHolder;
    	
    	class ViewHolder 
    	{
    		public TextView JobName;
    		public ProgressBar bar;
    		public TextView Status;
    		public TextView Speed;
    		public TextView Percent;
    		public TextView Size;
    	}
    
    	public DownloadJobAdapter() 
    	{
    		WccApplication app = (WccApplication) getApplication();
    		mInflater = LayoutInflater.from(app.getContext());
    	}
    			
		@Override
		public int getCount() 
		{
			return (data == null)?0: data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View ret = null;
			
			// Out-of-range positions, a null list or a null entry make getView return null instead
			// of a row.
			if (data != null)
			{
				if ( (position >= 0) && (position < data.size()) )
				{
					DownloadJobInfo info = data.get(position);
					if (info != null)
					{
						if (convertView == null) 
						{
							// A row is inflated only when nothing is recycled; its holder is kept
							// in the tag so recycled rows skip findViewById.
							convertView = mInflater.inflate(R.layout.downloadjob_item, null);
		                	viewHolder = new ViewHolder();
		                	viewHolder.JobName = (TextView) convertView.findViewById(R.id.downloadjob_name);
		                	viewHolder.Status = (TextView) convertView.findViewById(R.id.downloadjob_status);
		                	viewHolder.Speed = (TextView) convertView.findViewById(R.id.downloadjob_speed);
		                	viewHolder.Percent = (TextView) convertView.findViewById(R.id.downloadjob_percent);
		                	viewHolder.Size = (TextView) convertView.findViewById(R.id.downloadjob_size);
		                	viewHolder.bar = (ProgressBar) convertView.findViewById(R.id.downloadjob_probar);
		                	convertView.setTag(viewHolder);
	                	}
	            		else 
	            		{
	            			viewHolder = (ViewHolder) convertView.getTag();
	            		}
	            		
	            		viewHolder.JobName.setText(info.getJobName());
	                	// Max and progress use the same narrowing cast, so within int range the
	                	// bar fills in proportion, for example 512 of 2048 showing a quarter.
	                	viewHolder.bar.setMax((int)info.getTotalSize());
	                	viewHolder.bar.setProgress((int)info.getCurSize());
	                	
	                	viewHolder.Status.setText(info.getStatusCN());
	                	viewHolder.Percent.setText(info.getDownloadPercent());
	                	viewHolder.Size.setText(info.getDownloadProcess());
	                	viewHolder.Speed.setText(info.getSpeed());
	                	
	                	// Speed is shown only while the job is running and collapsed with GONE
	                	// once it stops, freeing its space in the row.
	                	if(info.isDownloadStopped()==false)
	                	{
	                		viewHolder.Speed.setVisibility(View.VISIBLE);
	                	}
	                	else
	                	{
	                		viewHolder.Speed.setVisibility(View.GONE);
	                	}
	                	
	                	ret = convertView;
	                }
				}
				
			}
				
			return ret;
			
		}

	}

	/**
	 * The first entry is picked by priority: start, then install, then wait, then open, otherwise
	 * the cancel label. Its position feeds JobOperationChoiceListener. For an installable job the
	 * list is [install, delete, cancel] at positions 0, 1 and 2. Otherwise it is [first, cancel],
	 * or just [cancel].
	 */
	void showJobOperationChoise(DownloadJobInfo job)
	{
		if (job != null)
		{
			String oper1 = "取消";
			
			if ( job.isStartAble() )
			{
				oper1 = "开始下载";
			}
			else if ( job.isSetupAble() )
			{
				oper1 = "安装";
			}
			else if ( job.isNeedWaitOperate() )
			{
				oper1 = "请稍等";
			}
			else if ( job.isOpenAble() )
			{
				oper1 = "浏览/播放";
			}
			
			
			AlertDialog.Builder alertdlg=new AlertDialog.Builder(this);  
	        // The dialog is created here but shown by HardWare.showListDialog, and it is passed to
	        // the listener so every choice can dismiss it.
	        AlertDialog dialog= alertdlg.create();
	        
	        List<String> list = new ArrayList<String>();
	        
	        list.add(oper1);
	        if ( job.isSetupAble() )
	        	list.add("删除文件");
	        if ( !"取消".equals(oper1) )
				list.add("取消");
	        
	        
        	HardWare.showListDialog(dialog, "请选择", list, new JobOperationChoiceListener(job, dialog));
		}
	}
	
	void showStopAlert(String url)
	{
		AlertDialog.Builder alertdlg=new AlertDialog.Builder(this);
        
        alertdlg.setTitle("该链接不支持断点续传，停止后须重新下载！");
        
        alertdlg.setNegativeButton("继续下载", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        
        alertdlg.setPositiveButton("确认停止", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// The negative button only closes the dialog; the positive one passes false to
            	// operateJob for this URL when a service is bound.
            	if ( service != null )
				{
					try 
					{
						service.operateJob(url, false);
					} 
					catch (RemoteException e) 
					{
						e.printStackTrace();
					}
				}
            }
        });
        
        alertdlg.show();
	}
	
	
	
	/**
	 * If any non-null job is still running, an ongoing notification is posted and the service is
	 * left running. If every job is stopped, including an empty list, stopAllJobs is called first.
	 * In each branch unRegister runs before finish.
	 */
	void onFinishCurActivity()
	{
		if (joblist != null)
		{
			int size = joblist.size();
			
			Boolean allStopped = true;
			for (int i = 0; i < size; i++) 
			{
				DownloadJobInfo job = (DownloadJobInfo)joblist.get(i);
				if(null != job)
				{
					if(!job.isDownloadStopped())
					{
						allStopped = false;
					}
				}
		    }
			
			if(allStopped == false)
		    {
		    	showNotification();
		    	unRegister();
		    	finish();
		    }
			else
			{
				try
				{
					// With a null service this throws, and the catch prints it before the activity
					// still unregisters and finishes.
					service.stopAllJobs();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				unRegister();
				finish();
			}
		}
		else
		{
			unRegister();
	    	finish();
		}
	}
	
	/**
	 * Any exception, such as a null service, skips the unbind; onDestroy then tries unbindService
	 * again.
	 */
	void unRegister()
	{
		try 
		{
			service.unregisterCallBack(null);
			
			if (svcConn != null)
			{
				unbindService(svcConn);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void SetupFile(String rootdir, String filepath, boolean close)
	{
		if (filepath != null)
		{
			// Worked example for update files: a 10 MB file with 18 MB free meets 18 <= 20, so
			// image caches and the temp dir are deleted first.
			if(filepath.contains(FileManager.getUpdateFilePrefix()) && HardWare.getFreeInternalSpace() <= FileManager.getFileSize(filepath) * 2)
			{
				FileManager.deleteInnerImageFiles(0);
				FileManager.deleteTmpDir();
			}
			
			// Free space is read again after the cleanup. Below 1.5 times the size, for example
			// still 14 MB for a 10 MB file, only a warning is shown and the install is still
			// attempted.
			if(filepath.contains(FileManager.getUpdateFilePrefix()) && HardWare.getFreeInternalSpace() <= FileManager.getFileSize(filepath) * 1.5)
			{
				HardWare.ToastLong(context,"提示：系统存储空间不足, 可能会安装失败" );
			}
			
			try
			{
				// 更改目录权限
				if ( Validator.isEffective(rootdir) )
				{
					// Mode 755 on the directory and 644 on the file let other processes traverse
					// to the file and read it through the file URI.
					FileManager.changeMod("755", rootdir);
				}
				if ( Validator.isEffective(filepath) )
				{
					FileManager.changeMod("644", filepath);
				}
				
				File f = new File(filepath);
				
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setAction(Intent.ACTION_VIEW); 
				// The package-archive MIME type with a file URI is what routes this view intent to
				// the system installer.
				intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				startActivity(intent); 
				        					
				// close is true only when the user picked install from the dialog; DownLoadFinish
				// passes false so the list stays on screen.
				if ( close )
				{
					finish();
				}
			}catch(Exception e)
			{
				// Failure goes through handler because DownLoadFinish can reach here off the main
				// thread, and the toast must be shown on the main thread.
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Failure);
			}
			
		}
	}
	
	private void showNotification()
	{
		try
		{
		      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		      Intent notificationIntent = new Intent(this, DownLoadManageActivity.class); 
		      
		      Notification notification;
		      
		      // Notification.Builder exists from Honeycomb on; older releases use the constructor
		      // and setLatestEventInfo with the same text and tap intent.
		      if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		      {
			      Notification.Builder builder = null;
			      
			      builder = new Notification.Builder(this);
			      builder.setSmallIcon(R.drawable.notify_icon)
			    		 .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
			    		 .setTicker("下载管理")
			    		 .setWhen(System.currentTimeMillis())
			    		 .setContentTitle("我查查下载管理")
			    		 .setContentText("正在下载...")
			    		 .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));
			      notification = builder.getNotification();
		      }
		      else
		      {
			      notification = new Notification(R.drawable.notify_icon,
							        "下载管理", 
							        System.currentTimeMillis()); 
		    		  
			      CharSequence contentTitle = "我查查下载管理"; 
			      CharSequence contentText = "正在下载..."; 
			      
			      PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 
			      
			      notification.setLatestEventInfo(this, contentTitle
							            , contentText
							            , contentItent); 
		      }
	
	      // Ongoing and no-clear keep the notice from being swiped away, so it stays until
	      // onResume cancels id 0.
	      notification.flags |= Notification.FLAG_ONGOING_EVENT; 
	      notification.flags |= Notification.FLAG_NO_CLEAR;
	      notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	      notification.defaults = Notification.DEFAULT_LIGHTS;
	      notification.ledARGB = Color.BLUE;
	      // Only the on time is set; ledOffMS keeps its default.
	      notification.ledOnMS = 5000; 
	      
	      // Id 0 matches cancel(0) in onResume, and tapping the notice reopens this activity
	      // through the PendingIntent.
	      notificationManager.notify(0, notification); 
		}
		catch(Exception e)
		{
		}
	}
	
	
	/**
	 * Runs on the service's calling thread, so each method only posts to handler or launches
	 * setup. asBinder returns null.
	 */
	class WccDownloadCallBack implements DownloadCallBack
	{

		@Override
		public void DownLoadUpdate(String joburl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public void FileSizeUpdate(String joburl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void DownLoadFinish(String joburl) throws RemoteException 
		{
			
			// Jobs added by other screens have no entry here, so finishing them does not launch
			// the installer.
			ApkInfo apk = apkInfos.remove(joburl);
			if ( null != apk )
			{	
				if ( apk.filename.endsWith(".apk") )
				{
					// The path is rootdir and filename joined with no separator, so "/sd/dl/" plus
					// "a.apk" gives "/sd/dl/a.apk" only because rootdir ends with "/".
					SetupFile(apk.rootdir, apk.rootdir + apk.filename,false);
				}
			}
		}

		@Override
		public void DownLoadException(String joburl) throws RemoteException {
			
		}
		
	}
	
	
	class JobOperationChoiceListener implements AdapterView.OnItemClickListener
	{
		DownloadJobInfo mjob;
		AlertDialog mDialog;
		
		JobOperationChoiceListener(DownloadJobInfo job, AlertDialog dialog)
		{
			mjob = job;
			mDialog = dialog;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Positions follow the list built in showJobOperationChoise, so 1 deletes only for
			// installable jobs; for others it is the cancel entry and does nothing.
			switch (position)
			{
				case 0: // DOWNLOAD START / CANCEL / INSTALL / OPEN / VIEW 
					if (mjob != null)
					{
						String url = mjob.getOriUrl();
						if ( mjob.isStartAble() )
						{
							if ( service != null )
							{
								try 
								{
									// For a job without range support, false is sent before true,
									// so the service gets a stop before the start.
									if ( !mjob.isContentRangeAble() )
									{
										service.operateJob(url, false);
									}
									service.operateJob(url, true);
								} 
								catch (RemoteException e) 
								{
									e.printStackTrace();
								}
							}
						}
						else if( !mjob.isStopAble() )
						{
							if ( mjob.isSetupAble() )
							{
								SetupFile(mjob.getFileRootDir(), mjob.getFilePath(), true);
							}
							else
							{
								try 
								{
									startActivity(mjob.makeNotificationIntent());
								}catch(Exception e)
								{
									Toast.makeText(getApplicationContext(), "无法打开该文件", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					break;
					
				case 1: // DELETE FILE
					if (mjob != null)
					{
						if ( service != null )
						{
							try 
							{
								if ( mjob.isSetupAble() )
								{
									NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									// The notification id is the job's last update time narrowed
									// to int.
									notificationManager.cancel((int)mjob.getLastUpdateTime());
									
									// cancelJob returns the service's new list, which replaces
									// joblist and the adapter data before the Progressing refresh
									// redraws it.
									joblist = service.cancelJob(mjob.getOriUrl());
									adapter.data = joblist;
									HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
								}
							} 
							catch (RemoteException e) 
							{
								e.printStackTrace();
							}
						}
					}
					
				// Case 1 falls through to here, which only breaks.
				default:
					break;	
			}
			
			// Reached for every position, so any choice closes the dialog.
			mDialog.dismiss();
		}
		
	}
}
