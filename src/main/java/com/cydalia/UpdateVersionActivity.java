/*
 * Drives the app's self-update screen: it asks the application handler for version data type 7, or
 * takes cached data from DataProvider when the intent's checkAgain extra is false, and shows the
 * answer through processUpdate. From there the user installs an APK already on storage, starts or
 * views a download in DownLoadManageActivity, or closes the screen. Results come back as messages
 * to the handler created in onCreate, which routes finished downloads to the install dialog and
 * failed ones to cleanup. The static isCydaliaDownloading flag, mVersioninfo and VersionId are
 * shared by the display logic and both button listeners. When an update is forced, the later
 * button is hidden and back opens the quit dialog.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.VersionInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.download.DownLoadManageActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.MapArgs;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.List;

public class UpdateVersionActivity extends WccActivity
{
    public final static String TAG = "UpdateVersionActivity";
    
    /**
     * Default version used in file names until processUpdate stores the server's version ID;
     * DeleteSetupFile builds its paths from this value.
     */
    private String VersionId = "7.0.2";
    /**
     * True only between onResume and onPause, so processUpdate shows its failure toast only while
     * the screen is in front.
     */
    private boolean IsActivityShow = false;
    private boolean forceUpdate = false;
    private boolean checkAgain = true;
    
    private Context context; 
    private Handler handler; 
	private ProgressDialog  pd;	
    /**
     * Static, so it outlives this activity instance: it is set when a download starts and cleared
     * only by a failure message, which lets a reopened screen offer the progress view.
     */
    private static boolean isCydaliaDownloading = false;

    private TextView VersionStatusView;
    private HtmlTextView DescriptionView;
    private Button UpdateNowButton;
    private Button UpdateLaterButton;
    
    private View viewLineUp;
    private View viewLineDown;
    
    private TextView  note;
    
    private LinearLayout lLupdate;//检测更新91 or 豌豆荚
    private TextView tv_update;//更新文本
    private ImageView iv_logo;//更新渠道LOGO
    private TextView  tv_note;//友情提示
     
    private WccTitleBar titleBar;
    
    private ScrollView svDescription;
    
    private UpdateBy updateBy = null;
    
    private VersionInfo mVersioninfo;

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        context = this;
        Window window = getWindow();
        if (null != window)
        {
        	window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }     
        setContentView(R.layout.updateversion);
        
        // The intent extras must be read before the checkAgain test below, and the views found
        // before the handler or processUpdate touch them.
        getData();
        findViews();
        
        // The handler has to exist before checkVersion or processUpdate run, because both post
        // messages to it.
        handler = new Handler() 
        {
            public void handleMessage(Message msg) 
            {
                try
                {
                    switch (msg.what) 
                    {
                        case MessageConstant.SearchFinished:
                            // Only answers for data type 7 are taken, matching the DataType that
                            // checkVersion puts in its request.
                            if (msg.arg1 == 7)
                            {
                                VersionInfo versioninfo = (VersionInfo)msg.obj;
                                processUpdate(versioninfo);
                            }
                            break ;
                            
                        case MessageConstant.DownloadMsg.Finished:    
                            ShowSetupAlert((String)msg.obj);
                            break ;

                        case MessageConstant.DownloadMsg.Failure:
                        	// Clearing the flag lets the next press of the update button start a
                        	// new download instead of reopening the progress view.
                        	isCydaliaDownloading = false;
                            HardWare.ToastShort(context, getString(R.string.DownLoadFailure));
                            // Removes the versioned APK from both roots, so a partial download is
                            // never offered for install.
                            DeleteSetupFile();
                            break ;
                            
                            case 16721600://91联网检查新版本
        		            	lLupdate.setEnabled(false);
        		            	tv_update.setText("91助手"+"正在检查更新"+"..");
        		            	break;
        		            case 16721601:  //91联网检查新版本结束
        		            	if(pd!=null && pd.isShowing())
        		            	pd.dismiss();
        		            	lLupdate.setEnabled(true);
        		            	tv_update.setText("91"+"智能升级");
        		            	break;	
        		            case 16721602://准备下载91助手
        		            	// Each of these cases makes a new dialog and overwrites pd; the
        		            	// closing cases dismiss only the dialog pd refers to at that
        		            	// moment.
        		            	pd = new ProgressDialog(context);
        		            	pd.setMessage("准备下载91助手...");
        		            	pd.show();
        		            	break;
        		            case 16721604://准备下载新版本
        		            	pd = new ProgressDialog(context);
        		            	pd.setMessage("准备下载最新版我查查...");
        		            	pd.show();
        		            	break;
        		            case 16721605://准备安装新版本
        		            	pd = new ProgressDialog(context);
        		            	pd.setMessage("准备安装最新版我查查...");
        		            	pd.show();
        		            	break;
        		            case 16721603:
        		            case 16721606://关闭进度框
        		            	if(pd!=null && pd.isShowing())
        		                pd.dismiss();
        		            	break;	
        		            case 16721620://豌豆荚 联网检查新版本
        		            	lLupdate.setEnabled(false);
        		            	tv_update.setText("豌豆荚"+"正在检查更新"+"..");
        		            	break;
        		            case 16721621://豌豆荚 联网检查新版本结束
        		            	lLupdate.setEnabled(true);
        		            	tv_update.setText("豌豆荚"+"智能升级");
        		            	break;
        		        	
                    }
                    // Any exception in a case is caught and printed, so one bad message does not
                    // stop later ones from being handled.
                    super.handleMessage(msg);
                }
                catch(Exception e)
            	{			
            		e.printStackTrace();
            		
            	}
            }
        };
        updateBy=null;
        setListeners();
        UpdateNowButton.setVisibility(View.INVISIBLE);
        UpdateLaterButton.setVisibility(View.INVISIBLE);
        lLupdate.setVisibility(View.GONE);
        tv_note.setVisibility(View.GONE);
        // With checkAgain false the cached version info is shown at once; this runs before
        // onResume, so a null result updates the status text but shows no toast.
        if(!checkAgain)
        {
			DataProvider dataProvider = DataProvider.getInstance(context);
	        VersionInfo versioninfo = dataProvider.getVersionInfo();
	        processUpdate(versioninfo);
        }
        else
        	checkVersion();
    }
    private void getData()
    {
    	Intent intent = getIntent();
        // Both extras default so that a plain launch forces nothing and queries the server again.
        forceUpdate = intent.getBooleanExtra("forceUpdate", false); 
        checkAgain =  intent.getBooleanExtra("checkAgain", true); 
    }
    private void findViews()
    {
    	titleBar = (WccTitleBar) this.findViewById(R.id.titlebar);	
    	titleBar.setLeftOperationVisible(false);			
		titleBar.setTitle(getResources().getString(R.string.UpdateVersion_title));
		
    	UpdateNowButton = (Button) this.findViewById(R.id.UpdateNow);
    	UpdateLaterButton = (Button) this.findViewById(R.id.UpdateLater);
    	lLupdate = (LinearLayout) this.findViewById(R.id.lLUpdate);
    	tv_update = (TextView)this.findViewById(R.id.tv_update);
    	tv_note = (TextView)this.findViewById(R.id.tv_note);
    	iv_logo = (ImageView)this.findViewById(R.id.iv_logo);
    	VersionStatusView = (TextView) this.findViewById(R.id.UpdateVersionStatus);

    	svDescription = (ScrollView)this.findViewById(R.id.sv_description);
    	DescriptionView = (HtmlTextView)this.findViewById(R.id.Description);
    	
        viewLineUp = this.findViewById(R.id.view_lineup);
        viewLineDown = this.findViewById(R.id.view_linedown);
        
        note=(TextView)this.findViewById(R.id.note);
        if(!"WCCStandard".equals("WCCStandard")&&!"update".equals("WCCStandard")){
        note.setText("友情提示: WLAN网络下升级更流畅");
        }
    }
    private void setListeners()
    {
    	UpdateNowButton.setOnClickListener(new UpdateNowButtonListener());
    	UpdateLaterButton.setOnClickListener(new UpdateLaterButtonListener());
    	// The channel click handler is attached only when an update channel object exists.
    	if(updateBy!=null)
    	lLupdate.setOnClickListener(updateBy.onClick);//检测新版本 
    }

    public void onResume()
    {
        super.onResume();
        if(updateBy!=null)
        {
        // The channel is asked to check again on every resume while it exists.
        updateBy.requestUpdate();
        }
        IsActivityShow = true;
    }
    
    public void onPause()
    {
        super.onPause();
        IsActivityShow = false;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	//关闭渠道升级
    	if(updateBy!=null)
        {
    		// The channel is closed when the screen is destroyed, so its work does not outlive the
    		// activity.
    		updateBy.closeUpdate();
        }
    }
	/**
	 * Looks for a complete, matching APK in three places in order: the external root with prefix
	 * plus version ID plus ".apk", the same name under the internal root, then "update.apk" under
	 * the internal root. Each needs a size above 10 and an MD5 equal to checkMD5, and the first
	 * path that passes is returned. For example, if only the internal versioned file matches, the
	 * second path is returned; if none match, the result is the empty string.
	 */
	String isAlreadyLoaded(String checkVersionId, String checkMD5)
	{

		String filepath = "";
		String curMD5 = "";
		
		String rootpath = FileManager.getRootEx();
	    filepath = rootpath + FileManager.getUpdateFilePrefix() + checkVersionId + ".apk" ;
	    curMD5 = FileManager.getMD5(filepath);
		if ((FileManager.getFileSize(filepath) > 10) && curMD5.equals(checkMD5))
		{
			return filepath; 
		}
		
		rootpath = FileManager.getRootIn();
	    filepath = rootpath + FileManager.getUpdateFilePrefix() + checkVersionId + ".apk" ;
	    curMD5 = FileManager.getMD5(filepath);
		if ((FileManager.getFileSize(filepath) > 10) && curMD5.equals(checkMD5))
		{
			return filepath; 
		}
		
		rootpath = FileManager.getRootIn();
	    filepath = rootpath + "update.apk" ;

	    curMD5 = FileManager.getMD5(filepath);
		if ((FileManager.getFileSize(filepath) > 10) && curMD5.equals(checkMD5))
		{
			return filepath; 
		}		

		return "";
	}

	/** Asks the server for its newest version; the answer comes to handler as data type 7. */
	private void checkVersion(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 7);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Turns a version answer into screen state: null means the check failed, an IsNewest value of
	 * 2 means no update, and anything else shows the update with its description and buttons.
	 */
	void processUpdate(VersionInfo versioninfo)
	{
		
		
	    if(versioninfo != null)
	    {
	    	mVersioninfo = versioninfo;
	    	VersionId = versioninfo.getVersionID();
        
	        if(versioninfo.getIsNewest() != 2)//2表示已是最新版本
	        {
	        	forceUpdate = versioninfo.getIsNeedForceDown();

	            if(Validator.isEffective(versioninfo.getDescription()))
	            {
	            	
	            	// CRLF line breaks become HTML breaks and every backslash is removed before
	            	// the text is rendered as HTML.
	            	DescriptionView.loadContent(versioninfo.getDescription().replace("\r\n", "<br>").replace("\\", ""));//store the information that is got from server
	            	DescriptionView.setVisibility(View.VISIBLE);
	            	svDescription.setVisibility(View.VISIBLE);
	                viewLineUp.setVisibility(View.VISIBLE);
	                viewLineDown.setVisibility(View.VISIBLE);
	            }
	            
	            VersionStatusView.setText(getString(R.string.HasNewVersion)+": "+VersionId);
	            
        		// An APK that was already downloaded and matches the MD5 is offered for install
        		// straight away; the early return skips the download and channel setup below.
        		String filepath = isAlreadyLoaded(versioninfo.getVersionID(), versioninfo.getMD5());
        		if(Validator.isEffective(filepath))//下载过最新版直接提示安装
    			{
    				note.setText("新版本已经下载成功，可以直接安装");
                    UpdateNowButton.setText("安装");
                    UpdateNowButton.setVisibility(View.VISIBLE);
			        if(forceUpdate)
			        {
			        	UpdateLaterButton.setVisibility(View.GONE);
			        }
			        else
			        {
				        UpdateLaterButton.setText("关闭");
				        UpdateLaterButton.setVisibility(View.VISIBLE);
			        }
	        		lLupdate.setVisibility(View.GONE);
    				tv_note.setVisibility(View.GONE);
                    // Posting Finished makes the handler open the install dialog, the same route a
                    // completed download takes.
                    HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished, filepath); 
	                return;
    			}
	        	
		        if(isCydaliaDownloading)//下载过我查查正在下载显示查看进度
		        {
                    UpdateNowButton.setText("查看进度");
                    UpdateLaterButton.setText("关闭");
            		lLupdate.setVisibility(View.GONE);
    				tv_note.setVisibility(View.GONE);
		        }
		        else 
		        if(updateBy!=null)
		        {
		        	lLupdate.setVisibility(View.VISIBLE);
    				tv_note.setVisibility(View.VISIBLE);
		        	//判断现渠道
		            if(WccConstant.checkSpecialDistShow91())
		            {
		            	iv_logo.setImageResource(R.drawable.upgrade_91_logo);
		            	tv_update.setText("91"+"智能升级");
		            	tv_note.setText("使用91智能升级可以节省流量!");
		            }
		            if(WccConstant.checkSpecialDistShowWDJ())
		            {
		            	iv_logo.setImageResource(R.drawable.upgrade_wandoujia_logo);
		            	tv_update.setText("豌豆荚"+"智能升级");
		            	tv_note.setText("使用豌豆荚智能升级可以节省流量!");
		            }       	
	        	}
	            UpdateNowButton.setVisibility(View.VISIBLE);
		        // A forced update hides the later button, leaving no way to dismiss the screen
		        // from the buttons.
		        if(forceUpdate)
		        {
		        	UpdateLaterButton.setVisibility(View.GONE);
		        }
		        else
		        {
		            UpdateLaterButton.setVisibility(View.VISIBLE);
		        }
	        }
	        else
	        {
	        	VersionStatusView.setText(getString(R.string.NoNewVersion));
	        	forceUpdate = false;

	            DescriptionView.setVisibility(View.GONE);
	            viewLineUp.setVisibility(View.GONE);
	            viewLineDown.setVisibility(View.GONE);
	            UpdateNowButton.setVisibility(View.INVISIBLE);
	            UpdateLaterButton.setVisibility(View.INVISIBLE);
        		lLupdate.setVisibility(View.GONE);
				tv_note.setVisibility(View.GONE);
	        }
	    }
	    else
	    {
	    	VersionStatusView.setText(getString(R.string.CheckVersionFailure));	    
	    	VersionStatusView.postInvalidate();	    	
            // The toast appears only while the activity is resumed; the status text is set either
            // way.
            if (IsActivityShow)
            {
                HardWare.ToastShort(context, getString(R.string.CheckVersionFailure));
            }
	            DescriptionView.setVisibility(View.GONE);
	            viewLineUp.setVisibility(View.GONE);
	            viewLineDown.setVisibility(View.GONE);
	            UpdateNowButton.setVisibility(View.INVISIBLE);
	            UpdateLaterButton.setVisibility(View.INVISIBLE);
        		lLupdate.setVisibility(View.INVISIBLE);
				tv_note.setVisibility(View.INVISIBLE);//此处给失败时候也要设置
	            forceUpdate = false;
	        
	    }
	}

	/**
	 * Frees space, warns if it is still low, then hands the APK to the system installer. With a 10
	 * MB file and 18 MB free, 18 is at most 20, so image and temp files are removed; if 18 MB is
	 * still free, 18 is above 15 and no warning appears.
	 */
	private void SetupFile(String filePath)
	{

        if(HardWare.getFreeInternalSpace() <= (2*FileManager.getFileSize(filePath)))
        {
        	FileManager.deleteInnerImageFiles(0);
        	FileManager.deleteTmpDir();
        }
        
        if(HardWare.getFreeInternalSpace() <= (1.5*FileManager.getFileSize(filePath)))
        {
            HardWare.ToastLong(context, "提示：系统存储空间不足, 可能会安装失败");
        }
        
        try
        {        
			// Both roots are made world-readable with mode 755, because the installer runs as a
			// separate app and must be able to read the file.
			FileManager.changeMod("755", FileManager.getRootEx());
			FileManager.changeMod("755", FileManager.getRootIn());
	
			File f = new File(filePath);
	        Intent intent = new Intent();
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        intent.setAction(Intent.ACTION_VIEW);
	        // An ACTION_VIEW with the package-archive MIME type is what makes the system open its
	        // package installer for this file.
	        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
	        
	        startActivity(intent);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	HardWare.ToastShort(context, "提示：无法启动安装程序");
        }		
	}
	/**
	 * Removes the versioned APK from both roots, using the VersionId stored by processUpdate; the
	 * fallback "update.apk" is left in place.
	 */
	private void DeleteSetupFile()
	{
		FileManager.deleteFile(FileManager.getRootEx() + FileManager.getUpdateFilePrefix() + VersionId + ".apk");
		FileManager.deleteFile(FileManager.getRootIn() + FileManager.getUpdateFilePrefix() + VersionId + ".apk");
	}
	/**
	 * Reports whether at least one activity can handle the intent with a default match; a lookup
	 * that throws counts as not available.
	 */
	public boolean isIntentAvailable(Intent intent)
	{
	    boolean available = false;
		
	    try
	    {
		    //查询系统应该有匹配的intent响应程序  
		     PackageManager pm = getPackageManager();
		     List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		     if(list.size()>0)
		     {
		    	 available = true;
		     }
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	
	    }

		return available;
	}

    private void UpdateWayChoice()
    {
    	downloadFromCydaLia();
    }
    
    /**
     * Does nothing without version info. Otherwise the download screen gets the URL, the MD5 and a
     * file name that isAlreadyLoaded's first two checks look for.
     */
    private void startDownloadManager()
    {
    	if (mVersioninfo != null)
    	{
    		Intent down = new Intent(this, DownLoadManageActivity.class);
    		down.putExtra("jobname", "com.cydalia_V"+mVersioninfo.getVersionID());
    		down.putExtra("joburl", mVersioninfo.getDownloadUrl());
    		down.putExtra("md5", mVersioninfo.getMD5());
    		down.putExtra("type", 1);
    		
            // External storage is used only when it has at least 15 MB free; otherwise the file
            // goes under the internal root.
            if (HardWare.isSDCardEnoughSpace(15*1024*1024))
            {
                down.putExtra("rootdir", FileManager.getRootEx());         	
            }
            else
            {
                down.putExtra("rootdir", FileManager.getRootIn());           	
            }
    		down.putExtra("filename", FileManager.getUpdateFilePrefix()+mVersioninfo.getVersionID()+".apk");
    		down.putExtra("immediate", true);
    		down.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    		startActivity(down);
    		// An optional update closes this screen after the download starts, while a forced one
    		// keeps it open so the user cannot go on without updating.
    		if(!forceUpdate)
    		{
    			finish();
    		}
    	}
    }
    
    private void downloadFromCydaLia()
    {
        // The flag is set before the download screen opens, so a later press or a reopened screen
        // offers the progress view.
        isCydaliaDownloading = true;
		
		startDownloadManager();
    }

    /**
     * Asks the user to confirm installing the APK at filePath; only the confirm button has a
     * listener, and it installs the file, then dismisses the dialog.
     */
    void ShowSetupAlert(final String filePath)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        
        String title = "新版本安装";
        String message = "新版本已下载成功，准备安装...";
        String msgPositive = getResources().getString(R.string.install);
        String msgNegative = getResources().getString(R.string.cancel);

        View.OnClickListener positive = new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                SetupFile(filePath);
                alertDialog.dismiss();
            }
        };
        
        HardWare.showDialog(alertDialog, title, message, msgPositive, msgNegative, positive, null);  
    }

    
	class UpdateNowButtonListener implements View.OnClickListener 
	{		
		/**
		 * While a download runs, or with no version info yet, the press goes to the download
		 * screen, which does nothing without info. Otherwise a matching APK on storage goes to the
		 * install dialog, and a missing one starts a new download.
		 */
		public void onClick(View v)
		{
            String filepath;
            
	        if (isCydaliaDownloading || (mVersioninfo==null))
	        {
	        	startDownloadManager();
	        }
	        else
	        {
	    		filepath = isAlreadyLoaded(mVersioninfo.getVersionID(), mVersioninfo.getMD5());
	    		if(Validator.isEffective(filepath))
    			{
				    HardWare.sendMessage(handler,MessageConstant.DownloadMsg.Finished,filepath);	    				
    			}
    			else
	        	UpdateWayChoice();
	        }

        }
	}

    class UpdateLaterButtonListener implements View.OnClickListener
    {
		/**
		 * Closing here also turns automatic update checks off for the app before finishing the
		 * screen.
		 */
		public void onClick(View v) 
		{

            WccConfigure.setAutoUpdate(getApplicationContext(), false);
            finish();

		}
    }
    /**
     * Notifies the application handler with message 16720687, then shows the quit dialog;
     * confirming posts the activity-close and application-close messages before finishing.
     */
    private void exit() {


		HardWare.sendMessage(WccApplication.getHandler(), 16720687);
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();    
		
        String title = context.getResources().getString(R.string.quit_title);
        String message = context.getResources().getString(R.string.quit_desc);
        String msgPositive = context.getResources().getString(R.string.confirm);
        String msgNegative = context.getResources().getString(R.string.cancel);

        View.OnClickListener positive=new View.OnClickListener(){
			public void onClick(View v) {

				HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
				HardWare.getInstance(context).sendMessage(MessageConstant.APPLICATION_CLOSE);
				alertDialog.dismiss();
				finish();
			}       	
        };

        HardWare.showDialog(alertDialog, title, message, msgPositive,
        		 msgNegative, positive, null);  
	}
    
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		boolean result = true ;
		
		// During a forced update the back key opens the quit dialog, and false is returned instead
		// of letting the activity handle the key.
		if ((KeyEvent.KEYCODE_BACK == keyCode)&&forceUpdate) 
		{
			exit();
			result = false ;
		}
		else
		{
			result = super.onKeyDown(keyCode, event) ;
		}
		return result ;	
	}
}
