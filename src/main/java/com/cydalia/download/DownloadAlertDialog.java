/*
 * Shows a confirmation dialog for one file download and, once the user confirms, opens
 * DownLoadManageActivity with the file's details as intent extras. Callers set the data with
 * setContent before calling show. The show method checks the stored description: when it is not
 * effective, no dialog appears and the download starts at once, or a short toast appears if no SD
 * card is available. The description reaches the text view in onCreate, and also in setContent if
 * the view already exists.
 */
package com.cydalia.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

public class DownloadAlertDialog extends AlertDialog {

	String mDescription;
	String mFileName;
	String mDownloadURL;
	String mDownlaodId;
	TextView textView;

	public DownloadAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_alert_layout);
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.download_alert_layout);
		ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
		int screenWidth = HardWare.getScreenWidth(getContext());
		// The multiplication comes before the division so the 290/320 ratio survives integer
		// arithmetic; a 720 px screen gives 720*290/320 = 652 (652.5 truncated).
		int sWidth = (screenWidth*290)/320;
		layoutParams.width = sWidth;
		
		textView = (TextView)findViewById(R.id.tv_softwareDescription);
		TextView btnDownload = (TextView)findViewById(R.id.btn_download);
		TextView btnCancel = (TextView)findViewById(R.id.btn_cancel);
		setCanceledOnTouchOutside(false);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HardWare.isSDCardAvailable()) {
					startDownloadManager();
				} else {
					HardWare.ToastShort(getContext(), "未检测到可用的SD卡,无法下载");
				}
				// This runs on both branches, so the dialog closes even when the SD card check
				// fails and only the toast remains.
				dismiss();
			}
		});
		
		textView.setText(mDescription);
	}
	
	/**
	 * Returns this so the call can be chained with show(); textView stays null until onCreate
	 * runs, and onCreate then applies mDescription.
	 */
	public DownloadAlertDialog setContent(String fileName, String downloaFileUrl, String description, String downlaodId) {
		mDescription = description;
		mFileName = fileName;
		mDownloadURL = downloaFileUrl;
		mDownlaodId = downlaodId;
		
		if (textView != null) {
			textView.setText(mDescription);
		}
		
		return this;
	}
	
	@Override
	public void show() {
		// Without a description the download starts directly instead of showing the dialog
		if (!Validator.isEffective(mDescription)) {
			if (HardWare.isSDCardAvailable()) {
				startDownloadManager();
			} else {
				HardWare.ToastShort(getContext(), "未检测到可用的SD卡,无法下载");
			}
		} else {
			super.show();
		}
	}
	
	/**
	 * The job name serves as both the job label and the saved file's base name, so "Foo" is saved
	 * as "Foo.apk". The report is sent only when a download id was given.
	 */
	private void startDownloadManager() {
		Intent i = new Intent(getContext(), DownLoadManageActivity.class);
		i.putExtra("jobname", mFileName);
		i.putExtra("joburl", mDownloadURL);
		i.putExtra("rootdir", FileManager.getExDownLoadPath());
		i.putExtra("filename", mFileName + ".apk");
		i.putExtra("immediate", true);
		i.putExtra("type", 1);
		i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		getContext().startActivity(i);
		if (mDownlaodId != null) {
			WccReportManager.getInstance(getContext()).addReport(getContext(), "Download", "Software", mDownlaodId);
		}
	}

}
