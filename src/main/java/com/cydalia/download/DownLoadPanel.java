/*
 * Runs a single download inside this activity, without the service, showing its name, status and
 * progress bar. onCreate builds a DownloadJobInfo from the intent extras and attaches a listener
 * that posts messages to handler. It then starts the download. On finish the activity returns the
 * file path under "FilePath" with RESULT_OK. Back returns that result only for a finished job and
 * stops any other. onDestroy stops unfinished jobs and drops pending messages.
 */
package com.cydalia.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

public class DownLoadPanel extends Activity 
{

	private ProgressBar progressbar;
	private TextView tv_Status;
	private TextView tv_name;
	private View line;
	
	private Handler handler;
	private DownloadJobInfo downLoadJob;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	        super.onCreate(savedInstanceState);
	        // Reuses the list row layout; the divider line is made visible because the row stands
	        // alone here.
	        setContentView(R.layout.downloadjob_item);
	        Intent intent = getIntent();
	        String jobname=intent.getStringExtra("jobname");
	        String rootdir=intent.getStringExtra("rootdir");
	        String joburl=intent.getStringExtra("joburl");
	        String filename=intent.getStringExtra("filename");
	        String md5=intent.getStringExtra("md5");
	        
	        tv_name = (TextView)findViewById(R.id.downloadjob_name);
	        tv_name.setText(jobname);
	        line = findViewById(R.id.line);
	        line.setVisibility(View.VISIBLE);
	        tv_Status = (TextView)findViewById(R.id.downloadjob_status);
	        progressbar = (ProgressBar) findViewById(R.id.downloadjob_probar);
	        
	        // Listener callbacks post here so the views are updated on the main thread; exceptions
	        // in a case are swallowed.
	        handler=new Handler()
	        {
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch(msg.what)
				{
					case MessageConstant.DownloadMsg.Progressing: // progress update
					{
						updateDownloadProgress();
					}
					break;
					
					case MessageConstant.DownloadMsg.Finished: // download finished
					{
						updateDownloadProgress();
						
						Intent intent = new Intent();
						// The result carries the job's file path so the caller can act on the
						// finished download.
						intent.putExtra("FilePath",downLoadJob.getFilePath());
						setResult(RESULT_OK,intent);
						finish();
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
		
		downLoadJob = new DownloadJobInfo(jobname, rootdir, joburl,
				filename, md5);
		
		downLoadJob.setDownloadListener(new DownloadListener()
		{
			@Override
			public void FileSizeUpdate(String joburl) 
			{
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}

			@Override
			public void DownLoadUpdate(String joburl) 
			{
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}

			@Override
			public void DownLoadFinish(String joburl) 
			{
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
			}

			@Override
			public void DownLoadException(String joburl) 
			{
				// An error is reported as a progress message so the status text shows the job's
				// new state.
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}
			
		});
		
		downLoadJob.startDownload();
		// Called right after starting so the bar and status show the initial state before the
		// first callback arrives.
		updateDownloadProgress();
	}
	
	void updateDownloadProgress()
	{
	    	if(downLoadJob!=null)
	    	{
			// Max and progress share the same int cast, so the bar fills in proportion for sizes
			// within int range.
			progressbar.setMax((int)downLoadJob.getTotalSize());
			progressbar.setProgress((int)downLoadJob.getCurSize());
			
			tv_Status.setText(downLoadJob.getStatusCN());
	    	}     	
	}
	
	@Override
	public void onBackPressed() 
	{
		if(downLoadJob!=null)
		{
			// download complete, ready to install
			if(DownloadJobInfo.JobStatus.Finish==downLoadJob.getStatus())
			{
				Intent intent = new Intent();
				intent.putExtra("FilePath",downLoadJob.getFilePath());
				setResult(RESULT_OK,intent);
			}
			else
				downLoadJob.stopDownload();
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// A finished job is left alone, and any other is stopped so the download does not outlive
		// the screen.
		if(downLoadJob!=null && DownloadJobInfo.JobStatus.Finish!=downLoadJob.getStatus())
			downLoadJob.stopDownload();
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
