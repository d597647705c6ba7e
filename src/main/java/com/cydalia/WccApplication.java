/*
 * Holds the app-wide state and one main-thread Handler that routes background jobs and data
 * requests. globalInit builds that handler once and queues the start-up jobs. startThread and the
 * processRequire methods wrap work in EventsAsyncTask and track each task in eventsAsyncTaskList.
 * callbacklist maps each request key to the screen Handler that processRequireDataFinish answers.
 * A good network check sends the first batch of data requests and starts a one-minute timer, which
 * SleepDown stops and WakeUp restarts. processStopService cancels everything, and freeApplication
 * releases the singletons and resets the flags so globalInit can run again.
 */
package com.cydalia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.FrontiaApplication;
import com.cydalia.audio.AudioCoreJNI;
import com.cydalia.baidupush.BaiduPushTagManager;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.brand.BrandDataRequireOperate;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataCacheSqliteHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.DataRequire;
import com.cydalia.datacenter.DataRequireOperate;
import com.cydalia.datacenter.DataRequireRunnable;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.UrlParamsInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.match.Match;
import com.cydalia.pay.PayRequireOperate;
import com.cydalia.pay.PayRequireRunnable;
import com.cydalia.scan.CameraManager;
import com.cydalia.scan.WccBarcode;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.ConstellationProphet;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccConstant;
import com.cydalia.wxapi.WXShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WccApplication extends WccConstant{

	String TAG = "WccApplication";
    private Context context;
    
    // 应用程序中是否停止线程
 	private volatile boolean appStop = false;
 	// 启动数据是否已就绪
 	private boolean netReady = false;
 	// 记录是否已初始完成
 	private boolean dataInited = false;
 	// 在应用启动时进行基础数据的读取
 	private static boolean inited = false;
 	/**
 	 * Running tasks, keyed by the request's MapKey or by "hashCode@action" for start-up jobs.
 	 * Entries leave on ThreadDone, on a finished or cancelled request, or all at once in
 	 * cancelThreads.
 	 */
 	public Map<String, EventsAsyncTask> eventsAsyncTaskList;
 	/**
 	 * The screen Handler for each request MapKey, stored when the request starts and removed when
 	 * it finishes or is cancelled. A null value marks a start-up request with no screen to notify.
 	 */
 	private Map<String, Handler> callbacklist;
 	
	/**
	 * Static so other classes reach it through getHandler. It is null before globalInit and again
	 * after freeApplication, so getHandler returns null at those times.
	 */
	private static Handler handler;
	private final int FOREGROUD=0;
	private final int BACKGROUD=1;
	/**
	 * Last known foreground state. The background checks set it to BACKGROUD and WakeUp sets it
	 * back, so TurnToForeground is sent only when the app returns from the background.
	 */
	private int curGroud=FOREGROUD;
	private final int WAKEUP=0;
	private final int SLEEPDOWN=1;
	/**
	 * Guards SleepDown and WakeUp, so a repeated message does not cancel or restart the timer a
	 * second time.
	 */
	private int curWorkStatus=WAKEUP;
	public static Handler getHandler()
	{
		return handler;
	}
	
	private static Context appContext;
	public static Context getAppContext()
	{
		return appContext;
	}

	/** The application, which the newer screens hand on as the context of their requests. */
	public static WccApplication getInstance()
	{
		// appContext comes from getApplicationContext in onCreate, so this returns null until
		// onCreate has run.
		return (WccApplication) appContext;
	}
	
	private Timer mTimer;
	/**
	 * Set by globalInit from the scanner: false when it reports 0, true for any other value.
	 */
	private boolean initResult = true;

	@Override
	public void onCreate() {
		super.onCreate();
		
        // This must come first: getContext also fills the context field, which the crash handler
        // and the framework set-up below are given, and the static trackers and getInstance need
        // appContext from here on.
        appContext = getContext();
        
        //设置全局的Crash处理
        try {
        	WccCrashHandler crashHandler = WccCrashHandler.getInstance();
      	    crashHandler.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        //初始化Frontia框架
        FrontiaApplication.initFrontiaApplication(context);   
        
		// Cleared so the next globalInit call does the full set-up and the first data load.
		inited = false;
		dataInited = false;
	}

	public boolean initProvider()
	{
		return true;
	}
	
 	/**
 	 * Does its set-up once, until freeApplication clears inited. The no-argument Handler binds to
 	 * the calling thread's Looper, so this must run on a thread that has one, and before anything
 	 * relies on getHandler.
 	 */
 	public void globalInit(){
		
		if(!inited){
			
			//init dist info
			WccConstant.readAppDist(context);
			
			netReady = false;
			
			//Scanner
			WccBarcode sc = getScanner();
            int ret = sc.getInitResult();
            if(ret == 0)
            {
            	initResult = false;
            }
            else
            {
            	initResult = true;
            }
			
			AsyncTaskManager.init();
			
			//init hardware
			getHardware();
			
			//init images
			getImageManager();
        	
        	HelpImageManager.getInstance(this).init(7000, new int[]{ R.drawable.startup_help1,R.drawable.startup_help2});
        	
			// Both maps are built before the handler exists, so no message it handles meets a null
			// map.
			callbacklist = new HashMap<String,Handler>();
			eventsAsyncTaskList = new HashMap<String,EventsAsyncTask>();
			
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try {
						// Codes passed to startThread become EventsAsyncTask actions on a worker
						// thread. The other codes are handled here, on the handler's thread.
						switch (msg.what) {
	                    // 后台任务，交给EventsAsyncTask执行
	                    case MessageConstant.DeleteTmpFiles:
	                    case MessageConstant.DeleteTmpAudios:
	                    case MessageConstant.DeleteOldFiles:
	                    case MessageConstant.StartImageDownloadManager:
	                    case 16720685:
	                    case 16720687:
	                    case 16720690:
	                        startThread(msg.what);
	                        break;
	                    // 数据请求
	                    case MessageConstant.RequireData:
	                    	processRequireData(msg.obj);
	                        break;
	                    // 品牌数据请求
	                    case 16711759:
	                    	processRequireBrandData((WccMapCache)msg.obj);
	                    	break;
	                    // 支付数据请求
	                    case MessageConstant.RequirePayChargeData:
	                    	processRequirePayChargeData(msg.obj);
	                    	break;
	                    // 取消数据请求
	                    case MessageConstant.RequireCancel:
	                    {
	                    	processRequireCancel((String)msg.obj);
	                    }
	                    break;
	                    // 数据请求完成
	                    case MessageConstant.SearchFinished:
	                    {
	                    	processRequireDataFinish((List<Object>)msg.obj,msg.arg1,msg.arg2);
	                    } 
	                    break;
	                    // 检查网络
	                    case 16720688:
	                    	startThread(msg.what);
	                    	break;
	                    // Coming back to the foreground re-requests page 1 of data type 90 under
	                    // key "@90", the same request as in the start-up batch, then passes the
	                    // notice on to HardWare.
	                    case MessageConstant.TurnToForeground:
	                    {
	                    	MapArgs mapArgs = new MapArgs();                
	                        mapArgs.put("MapKey", "@90");
	                        mapArgs.put("DataType", 90);
	                        mapArgs.put("PageNum", "1");
	                        HardWare.sendMessage(handler, MessageConstant.RequireData, mapArgs); 

	                        HardWare hware = HardWare.getInstance(context);
	                        hware.sendMessage(MessageConstant.TurnToForeground);
	                    }
	                        break;
	                    // 延时检查是否已转入后台
	                    case MessageConstant.CheckBackground:
	                    {
	                    	// The check runs 500 ms after the message, on this handler. If the app
	                    	// is in the background by then, it marks BACKGROUD and sends
	                    	// SleepDown.
	                    	postDelayed(new Runnable() { 
					        	@Override 
					        	public void run() { 
					        		if (HardWare.isBackground(context)) {
					        			curGroud = BACKGROUD;
				                    	HardWare.sendMessage(handler, MessageConstant.SleepDown);
				                    	}                    	
					        	}
					        	}, 500);
	                    		                    	
	                    }
	                    break;
	                    // 唤醒
	                    case MessageConstant.WakeUp:
	                    {
	                        // Acts only when asleep. It restarts the timer, and if the app was
	                        // marked as in the background but is now in front, it flips back and
	                        // sends TurnToForeground.
	                        if(curWorkStatus != WAKEUP){
	                    	curWorkStatus = WAKEUP;
	                    		initTimers();	                    	                    
	                        if (HardWare.isForeground(context)) {
		                    		if(BACKGROUD == curGroud)
		                    		{
		                    			curGroud = FOREGROUD;
		                    			HardWare.sendMessage(handler, MessageConstant.TurnToForeground);
		                    		}
		                    	}
	                        }
	                    }
	                    break;                    	
	                    // 休眠
	                    case MessageConstant.SleepDown:
	                    {
	                    // Acts once per sleep: it stops the one-minute timer and passes SleepDown
	                    // on to HardWare.
	                    if(curWorkStatus!= SLEEPDOWN){
	                    	curWorkStatus = SLEEPDOWN;
	                    	cancelTimers();
	                    	HardWare hware = HardWare.getInstance(context);
	                    	hware.sendMessage(MessageConstant.SleepDown);
	                    	
	                    }	
	                    }
	                    break;	                    
	                    // 删除已执行完的线程
	                    case MessageConstant.ThreadDone:
	                    {
	                        // msg.obj is the "hashCode@action" key that a finished action task
	                        // sends from its finally block. Removing the entry keeps startThread's
	                        // cap of 128 from filling up. cancel on a task that has already
	                        // returned has no effect.
	                        EventsAsyncTask workAsyncTask = eventsAsyncTaskList.remove((String)msg.obj);
	                        if (workAsyncTask != null) {
	                            workAsyncTask.cancel(true);
	                        }
	                    }
	                        break;
	                    // 停止服务
	                    case 16720689:
	                        {
                            processStopService();	
	                    }
	                        break;
	                    default:
	                        break;
	                 	}
	                    // An exception from any case is printed and dropped, so one bad message
	                    // does not end the handler's message loop.
	                    super.handleMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Start-up jobs, queued in this order. The first opens the camera and the databases.
			// The network check comes last; on success it sends the message that starts the timer
			// and the first data batch.
			HardWare.sendMessage(handler, 16720685);
			HardWare.sendMessage(handler, MessageConstant.StartImageDownloadManager);
			HardWare.sendMessage(handler, MessageConstant.DeleteTmpAudios);
			HardWare.sendMessage(handler, MessageConstant.DeleteOldFiles);
			HardWare.sendMessage(handler, 16720688);
			
			inited = true;
		}
	}
	
 	public Context getContext()
 	{
        // Filled lazily, because onCreate needs it before any other field is set.
        if (context == null)
        {
        	context = getApplicationContext();
        }   
        return context;
 	}
 	
 	public WccBarcode getScanner()
 	{
 		return WccBarcode.getInstance(this);
 	}
 	private Match matcher;
 	public Match getMatcher()
 	{
 		if (matcher == null)
 			matcher = new Match();
 		return matcher;
 	}
 	public HardWare getHardware()
 	{
 		return HardWare.getInstance(this);
 	}
 	
 	/**
 	 * If opening throws, the database file is deleted and the helper is opened once more on a new
 	 * file. A second failure is not caught and reaches the caller.
 	 */
 	public DataBaseHelper getMainDatabase()
 	{
 		DataBaseHelper db = null;
 		try{
 			db = DataBaseHelper.getInstance(this);
 		}catch(Exception e)
 		{
 			String dbName = "/data/data/com.cydalia/databases/zxcvbnm.db";
 			FileManager.deleteFile(dbName);
 			db = DataBaseHelper.getInstance(this);
 		}
 		
 		return db;
 	}
 	/**
 	 * Same delete-and-retry as getMainDatabase, for the city database file.
 	 */
 	public CityDataHelper getCityDatabase()
 	{
 		CityDataHelper cdb = null;
 		try{
 			cdb = CityDataHelper.getInstance(this);
 		}catch(Exception e)
 		{
 			String dbName = "/data/data/com.cydalia/databases/mycity.db";
 			FileManager.deleteFile(dbName);
 			cdb = CityDataHelper.getInstance(this);
 		}
 		
 		return cdb;
 	}
 	/**
 	 * Same delete-and-retry as getMainDatabase, for the brand database file.
 	 */
 	public BrandDataHelper getBrandDatabase()
 	{
 		BrandDataHelper bdb = null;
 		try{
 			bdb = BrandDataHelper.getInstance(this);
 		}catch(Exception e)
 		{
 			String dbName = "/data/data/com.cydalia/databases/branddata.db";
 			FileManager.deleteFile(dbName);
 			bdb = BrandDataHelper.getInstance(this);
 		}
 		
 		return bdb;
 	}
 	public CameraManager getCamera()
 	{
 		return CameraManager.getInstance(this);
 	}
 	
 	public AdvertisementManager getAdvertManager()
 	{
 		return AdvertisementManager.getInstance(this);
 	}
 	
 	public DataProvider getDataProvider()
 	{
 		return DataProvider.getInstance(this);
 	}
 	
 	public ImagesManager getImageManager()
 	{
 		return ImagesManager.getInstance();
 	}
 	
 	/**
 	 * Releases each singleton and shuts down the task executors, then resets inited, handler and
 	 * dataInited so a later globalInit rebuilds everything. getAdvertManager here fetches the
 	 * instance in order to release it.
 	 */
 	public void freeApplication()
 	{
 		WccBarcode.free();
 		HardWare.free();
 		DataBaseHelper.Destroy();
 		CityDataHelper.Destroy();
 		BrandDataHelper.free();
 		DataCacheSqliteHelper.free();
 		AsyncTaskManager.shutdownDataTask();
 		AsyncTaskManager.shutdownImgTask();
 		AsyncTaskManager.shutdownSoftwareTask();
 		ImagesManager.free();
 		UploadManager.Release();
 		WccReportManager.free();
 		getAdvertManager().Release();
 		DataProvider.free();
 		HelpImageManager.free();
 		CameraManager.free();
 		WXShare.free();
 		ConstellationProphet.free();
 	    UrlParamsInfo.free();
 	    BaiduPushTagManager.free();
 	    AudioCoreJNI.free();
 		
 		inited = false;
 		handler = null;
 		dataInited = false;
 		
 		// Cleared so that checkNetwork runs again in the next session.
 		appStop = false;
 	}
 	 	
 	/**
 	 * Turning it on also stops the image manager. Turning it off does not restart it.
 	 */
 	public void setAppStop(boolean onOff){
		appStop = onOff;
		if (appStop) {
			getImageManager().stop();
		}
	}
	
	public boolean getAppStop(){
		return appStop;
	}
 	
 	/**
 	 * Runs on the handler thread: it waits one second, stops the timer, cancels every tracked task
 	 * and clears both maps, then frees the application. The handler processes no other message
 	 * during that second.
 	 */
 	private void processStopService()
    {
 		try{
 			Thread.sleep(1000);
 		}catch(Exception e)
 		{
 			e.printStackTrace();
 		}
 		
 		try{
	 		if(mTimer != null){
				mTimer.cancel();
			}
 		}catch(Exception e)
 		{
 			e.printStackTrace();
 		}
 		
		mTimer = null;
		cancelThreads();
 		freeApplication();
 		
    }
    
    //按剩余空间删除旧文件
    private void deleteOldFiles(){
    	//清除用户头像
		FileManager.deleteUserProfiles();
    	//删除指定时间前的图片
    	long innerSpace = HardWare.getFreeInternalSpace();
    	long exSpace = HardWare.getFreeExternalSpace();
    	// Free space allowed per day of kept images: 10 MB inside and 100 MB on the SD card.
    	// getLeft turns free space into a number of days, and that number times 24 goes to the
    	// delete calls. For example, 2,000 MB free on the card gives 20, then 15 days, so 360 is
    	// passed.
    	long innerSpacePerDay = 10*1024*1024;
    	long exSpacePerDay = 100*1024*1024;
    	int innerLeft = 0;
    	int exLeft = 0;
    	
    	if(HardWare.isSDCardAvailable()){
    		exLeft = getLeft(exSpace, exSpacePerDay);
    		//清除临时目录中的旧文件
        	FileManager.deleteOldFiles(FileManager.getExTmpDirPath(), 1);
        	//删除指定天数之前的图片
        	FileManager.deleteOldImageFiles(exLeft*24); 
        	FileManager.deleteOldBrandImageFiles(exLeft*24);
        	FileManager.deleteOldPosterImageFiles(1);
        	//删除对话中的旧文件
        	FileManager.deleteOldChatFiles(90);          
        	//删除旧的Luxury文件
			FileManager.deleteOldLuxuryFiles(context, 7);
    	}
    	else{
    		// Without an SD card, internal storage is also given 100 MB per day. For example, 500
    		// MB free gives 5 days, which becomes 1, where with a card it would give 50, which
    		// becomes 30.
    		innerSpacePerDay = 100*1024*1024;
    	}    	
    	innerLeft = getLeft(innerSpace, innerSpacePerDay);    	
    	FileManager.deleteInnerImageFiles(innerLeft*24);    	
    }
    
    /**
     * Rounds space/spacePerUnit down to the nearest of 30, 15, 7, 1 or 0. For example, 20 units
     * give 15, 6 units give 1, and less than one unit gives 0.
     */
    private int getLeft(long space, long spacePerUnit){
    	int left = 0;
    	int days  = (int)(space/spacePerUnit);             	
    	if(days>=30){left = 30;}
    	else if(days>=15){left = 15;}
    	else if(days>=7){left = 7;}
    	else if(days>=1){left = 1;}
    	else{left = 0;}
    	return left;
    }
 	
    private void startThread(int action)
    {
    	
    	// No more than 128 tracked tasks. Beyond that, the action is not run.
    	if(eventsAsyncTaskList.size()<128)
    	{
	     	EventsAsyncTask task = new EventsAsyncTask(null);
	     	// The same string the task builds in its finally block, since hashCode() there is this
	     	// task's, so ThreadDone removes this entry.
	     	String key = task.hashCode()+"@"+action;
	     	eventsAsyncTaskList.put(key, task);
	     	// The image download manager goes through executeDownloadImgAsyncTask. Every other
	     	// action uses executeAsyncTask.
	     	if(action == MessageConstant.StartImageDownloadManager)
	     	{
	     		AsyncTaskManager.executeDownloadImgAsyncTask(task, action);
	     	}
	     	else
	     		AsyncTaskManager.executeAsyncTask(task, action);
    	}
    }
     
    /**
     * Runs either a DataRequire, when one is given, or the int action in params[0]. Only the
     * action path sends ThreadDone. Request tasks leave the map through processRequireDataFinish
     * or processRequireCancel.
     */
    private class EventsAsyncTask extends AsyncTask<Object, Object, Object> {

    	DataRequire dataRequire;
        
        public EventsAsyncTask(DataRequire dr)
    	{
    		dataRequire = dr;
    	}
 
        @Override
        protected Object doInBackground(Object... params) {
        	
        	if(dataRequire != null)
        	{      
        		// params[0] is this task itself, as the processRequire methods pass it to
        		// executeAsyncTask.
        		dataRequire.requireOperate((AsyncTask)params[0]);        		
        	}
        	else
        	{
        		int action = (Integer)params[0];
        		
        		try {
		    		switch (action) {
		        		case 16720685:
		        			//初始化相机和数据库
		                    getCamera();
		                    getMainDatabase();
		                    getCityDatabase();
		                    getBrandDatabase();
		                    DataCacheSqliteHelper.getInstance(getContext());
		                    break;
		                case 16720690:
		                    if (!isCancelled()) {
		        			    	// The timer start is posted to the handler thread, where
		        			    	// curWorkStatus is written, and happens only if the app is not
		        			    	// asleep.
		        			    	handler.post(() -> {
		        			    		if (curWorkStatus == WAKEUP) {
		        			    			initTimers();
		        			    		}
		        			    	});
		        					
		        					// Start-up batch: one request per data type, keyed "@" plus
		        					// the type, with type 415 added only for a logged-in user.
		        					// None carries a Callback, so processRequireDataFinish treats
		        					// them as start-up requests, and the answer for type 7 signals
		        					// that data is ready.
		        					List<MapArgs> argses = new ArrayList<MapArgs>();
		                            MapArgs mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@35");
		                            mapArgs.put("DataType", 35);
		                            argses.add(mapArgs);
		                            
		                            mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@7");
		                            mapArgs.put("DataType", 7);
		                            argses.add(mapArgs);
		                           
		                            mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@30");
		                            mapArgs.put("DataType", 30);
		        				    argses.add(mapArgs);
		                                                        
		                            mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@90");
		                            mapArgs.put("DataType", 90);
		                            mapArgs.put("PageNum", "1");
		        				    argses.add(mapArgs);
		        				    
		        				    mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@40");
		                            mapArgs.put("DataType", 40);
		        				    argses.add(mapArgs);

		        				    mapArgs = new MapArgs();                
		                            mapArgs.put("MapKey", "@39");
		                            mapArgs.put("DataType", 39);
		        				    argses.add(mapArgs);
		        				    
	                                mapArgs = new MapArgs();                
	                                mapArgs.put("MapKey", "@36");
	                                mapArgs.put("DataType", 36);
	                                argses.add(mapArgs);

	                                if(WccConfigure.getIsUserLogin(context))
		        				    {
		        				    	mapArgs = new MapArgs();                
		                                mapArgs.put("MapKey", "@415");
		                                mapArgs.put("DataType", 415);
			        				    argses.add(mapArgs);		        				    	
		        				    }
		        				    
		        				    int size = argses.size(); 
		        				    long interDelMillis = 0;
		        				    for(int i=0; i<size; i++)
		        				    {
		        				    	mapArgs = argses.get(i);
		        				    	HardWare.sendMessageDelayed(handler, MessageConstant.RequireData, mapArgs, interDelMillis);
		        				    	interDelMillis += 0;
		        				    }
		        				    
		        				    //获取当前位置
	        				    	try{
		        				    	// A failure here is only printed. The data requests above
		        				    	// are already queued by then.
		        				    	HardWare hware = HardWare.getInstance(context);
		        				    	hware.startLocationRunnable(context);
	        				    	}catch(Exception e)
	        				    	{
	        				    		e.printStackTrace();
	        				    	}
		                    }
		                    break;
		                case 16720688:
		                	if (!isCancelled()) {
		                		checkNetwork();
		                	}
		                    break;
		                case MessageConstant.StartImageDownloadManager:
		                	getImageManager().invokeDownloadManager();
		                    break;
		                case MessageConstant.DeleteTmpAudios:
		                	try{
			                	if (!isCancelled()) {
			                		FileManager.deleteTmpAudios();
			                	}
		                	}catch(Exception e)
		                	{
		                		e.printStackTrace();
		                	}
		                	break;
		                case MessageConstant.DeleteOldFiles:
		                	//删除cache中指定时间之前的文件
		                	try{
			                	if (!isCancelled()) {
			                		deleteOldFiles();
			                	}
		                	}catch(Exception e)
		                	{
		                		e.printStackTrace();
		                	}
		                	break;
		                case MessageConstant.DeleteTmpFiles:
		                	//删除临时文件
		                	try{
			                	if (!isCancelled()) {
			                		FileManager.deleteTmpDir();
			                	}
		                	}catch(Exception e)
		                	{
		                		e.printStackTrace();
		                	}
		                	break;
		                case 16720687:
		                	// Reads the stored reports and sends them. The timer sends this action
		                	// every minute while the app is in front and online.
		                	WccReportManager mgr = WccReportManager.getInstance(context);
		                	mgr.readAndSendReport(context);
		                	break;
		                default:
		                    break;
		            }
		    		
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					//每一次执行完后都返回一个删除线程消息
					HardWare.sendMessage(handler, MessageConstant.ThreadDone, hashCode()+"@"+action);
				}
        	}

            return null;
        }
    }

    /**
     * Accepts a MapArgs or a WccMapCache, which is converted to MapArgs for reading. It sends
     * SHOW_DIALOG to the Callback with the type in arg1, then records the callback and the task
     * under MapKey. A second request with the same MapKey replaces the first in both maps without
     * cancelling it.
     */
    private void processRequireData(Object object)
    {
    	if(object != null)
        {
    		MapArgs tempMapArgs = object instanceof WccMapCache ? ((WccMapCache)object).toMapArgs() : (MapArgs)object;
        	// A missing or non-Integer DataType throws here, before anything is recorded. The
        	// handler's catch then drops the request.
        	int dataType = (Integer)tempMapArgs.get("DataType");
            //返回一个请求开始的通知消息
			HardWare.sendMessage((Handler)tempMapArgs.get("Callback"), MessageConstant.SHOW_DIALOG, dataType, 0);
           
            callbacklist.put((String)tempMapArgs.get("MapKey"), (Handler)tempMapArgs.get("Callback"));
            
            // a request of the older layer (a WccMapCache of one of its data types) runs on its own dispatcher
            EventsAsyncTask task = new EventsAsyncTask(object instanceof WccMapCache && DataRequireRunnable.runs(dataType)
            		? t -> new DataRequireRunnable(context, handler, dataType, (WccMapCache)object).run()
            		: new DataRequireOperate(context, handler, dataType, tempMapArgs));
            eventsAsyncTaskList.put((String)tempMapArgs.get("MapKey"), task);
            AsyncTaskManager.executeAsyncTask(task, task);
        }    	        
    }    
    
    /** As processRequireData, for the brand screens' requests, which BrandDataRequireOperate runs. */
    private void processRequireBrandData(WccMapCache args)
    {
    	if(args != null)
        {
        	int dataType = (Integer)args.get("DataType");
			HardWare.sendMessage((Handler)args.get("Callback"), MessageConstant.SHOW_DIALOG, dataType, 0);
            callbacklist.put((String)args.get("MapKey"), (Handler)args.get("Callback"));
            EventsAsyncTask task = new EventsAsyncTask(new BrandDataRequireOperate(context, handler, dataType, args));
            eventsAsyncTaskList.put((String)args.get("MapKey"), task);
            AsyncTaskManager.executeAsyncTask(task, task);
        }
    }

    /**
     * Same flow as processRequireData, but for pay requests. Here every WccMapCache goes to
     * PayRequireRunnable, with no data-type check.
     */
    private void processRequirePayChargeData(Object object)
    {
    	if(object != null)
        {
    		MapArgs tempMapArgs = object instanceof WccMapCache ? ((WccMapCache)object).toMapArgs() : (MapArgs)object;
        	int dataType = (Integer)tempMapArgs.get("DataType");
            //返回一个请求开始的通知消息
			HardWare.sendMessage((Handler)tempMapArgs.get("Callback"), MessageConstant.SHOW_DIALOG, dataType, 0);
           
            callbacklist.put((String)tempMapArgs.get("MapKey"), (Handler)tempMapArgs.get("Callback"));
            
            // the older pay screens' requests (a WccMapCache) run on PayRequireRunnable
            EventsAsyncTask task = new EventsAsyncTask(object instanceof WccMapCache
            		? t -> new PayRequireRunnable(context, handler, dataType, (WccMapCache)object).run()
            		: new PayRequireOperate(context, handler, dataType, tempMapArgs));
            eventsAsyncTaskList.put((String)tempMapArgs.get("MapKey"), task);
            AsyncTaskManager.executeAsyncTask(task, task);
        }    	        
    }
    
    /**
     * Skipped while appStop is set. It makes up to HardWare.netTryNum tries and switches the
     * network type after each failure. On the first success it marks the network as up and tells
     * HardWare. Only once per session, guarded by dataInited, it sends the message that starts the
     * timer and the start-up batch.
     */
    private void checkNetwork()
    {
    	if(!getAppStop())
    	{
	    	boolean dataResult = true;
	    	int i;
	    	for(i=0; i<HardWare.netTryNum; i++)
	    	{
	    		dataResult = getDataProvider().checkNetAndServer(); 
	    		if(dataResult)
	    		{
	    			HardWare.setNetworkAvailable(true);
	    			
		    		//发送网络可用提示
			        HardWare hware = HardWare.getInstance(context);
			        hware.sendMessage(MessageConstant.NetAvailable);
			        
			        if(!dataInited)
	    			{
	    				dataInited = true;
	    				HardWare.sendMessage(getHandler(), 16720690);
	    			}
	    			break;
	    		}
	    		else
	    		{
	    			HardWare.changeNetType();
	    		}
	    	}
	    	
	    	// The loop ends with i equal to netTryNum only when every try failed. With netTryNum
	    	// 0, the network is marked down at once.
	    	if(i == HardWare.netTryNum)//网络不可用
	    	{
	    		HardWare.setNetworkAvailable(false);
	    	}
    	}
    }
    
    /**
     * True once the start-up type-7 answer arrived while MainActivity had no handler, so the
     * activity can check it later. resetNetReady clears it.
     */
    public boolean isNetReady(){
    	return netReady;
    }
    
    public void resetNetReady(){
    	netReady = false;
    }
    
    /**
     * msgList[0] is the request's MapKey, and msgList[1], when present, is the data. arg1 and arg2
     * of the SearchFinished message arrive here as dataType and page. An empty or null list is
     * ignored.
     */
    private void processRequireDataFinish(List<Object> msgList, int dataType, int page)
    {
    	if((null != msgList) && (msgList.size()>0))
        {
    		String key = (String)msgList.get(0);
	    	eventsAsyncTaskList.remove(key);
	    	
	        Handler callBack = callbacklist.remove(key);
	        if(callBack == null)//启动时发起的无回调请求
	        {
	        	// Only the type-7 start-up answer is acted on: MainActivity is told directly if
	        	// its handler exists, otherwise netReady is set for it to read later.
	        	if(dataType == 7)
	        	{	        		
	        		Handler mainHandler = MainActivity.getHandler();
	        		if(mainHandler==null){
	        			netReady = true;
	        		}
	        		else{
	        			HardWare.sendMessage(mainHandler, MessageConstant.NetReady);
	        		}
	        	}
	        }
	        else
	        {
	            //返回数据通知消息
	            if(msgList.size()>1)
	            {
	            	// The data message (16711683) is always sent before the 16711689 notice, with
	            	// dataType in arg1 and page in arg2; the notice carries the request's key, a
	            	// String as its readers take it.
	            	HardWare.sendMessage(callBack, MessageConstant.SearchFinished, dataType, page, msgList.get(1));	            	
	            }
	            else
	            {
	            	HardWare.sendMessage(callBack, MessageConstant.SearchFinished, dataType, page);
	            }
	            HardWare.sendMessage(callBack, MessageConstant.CLOSE_DIALOG, dataType, page, key);
	        }
        }       
    } 
    
    /**
     * Cancels the task with interruption and drops both map entries. For an unknown key, only the
     * two remove calls happen.
     */
    private void processRequireCancel(String inputKey)
    {
    	EventsAsyncTask workAsyncTask = eventsAsyncTaskList.remove(inputKey);
        if (workAsyncTask != null) {
        	try{
        		if(!workAsyncTask.isCancelled()){
	        		workAsyncTask.cancel(true);
        		}
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        callbacklist.remove(inputKey);
    } 
    
    /**
     * Cancels each task that is not already cancelled, then clears both maps. The null checks
     * cover a call made before globalInit.
     */
    private void cancelThreads() {
    	if(eventsAsyncTaskList != null)
    	{
    		try{
	    		for(Map.Entry<String,EventsAsyncTask> data : eventsAsyncTaskList.entrySet()){	  
	    			if(data.getValue()!=null && !data.getValue().isCancelled()){
	    				data.getValue().cancel(true);
	    			}
	    		}
    		}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
    		eventsAsyncTaskList.clear();
    	}
    	
    	if(callbacklist != null)
    	{
    		callbacklist.clear();
    	}    			  
    }
    
    /**
     * Replaces any running timer with a new one that fires at once and then every 60 s on its own
     * thread. In the background it marks BACKGROUD and sends SleepDown, which cancels this timer.
     * In front with a network, it queues the report-sending action.
     */
    private void initTimers()
    {
    	try{
	    	if(mTimer != null)
	    	{
	    		mTimer.cancel();
	    		mTimer.purge();	    		
	    	}
	    	
	    	mTimer = new Timer();
	    	mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (HardWare.isBackground(context)) {
            			curGroud = BACKGROUD;
                    	HardWare.sendMessage(handler, MessageConstant.SleepDown);
                    }
					else{
						if(HardWare.isNetworkAvailable(context))	                            
						{
				        	HardWare.sendMessage(handler, 16720687);
						}
					}
				}
				
			}, 0, 60*1000);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Leaves mTimer null, so initTimers and processStopService see no timer to cancel.
     */
    private void cancelTimers()
    {
    	try{
	    	if(mTimer != null)
	    	{
	    		mTimer.cancel();
	    		mTimer.purge();
	    		mTimer = null;
	    	}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
        
    /** A page shown: its title and its path, as a usage report. */
    public static void trackPage(String title, String path) {
    	trackPageView(title, path);
    }

    /**
     * Both page methods report under "access.page" with the path before the title. appContext is
     * null before onCreate.
     */
    public static void trackPageView(String title, String path) {
    	StatisticsTracker.getInstance(appContext).trackEvent(appContext, "access.page", path, title);
    }

    /** An event: its category first, then its action and details, as a usage report. */
    public static void trackEvent(String category, String... details) {
    	// The details are joined with "|": trackEvent("share", "a", "b") sends "a|b", and with no
    	// details the joined text is empty.
    	StatisticsTracker.getInstance(appContext).trackEvent(appContext, "event", category, String.join("|", details));
    }

    /**
     * Broadcasts the launcher's install-shortcut intent for an entry that opens cls as a MAIN
     * activity in the LAUNCHER category, with the "duplicate" extra set to false.
     */
    public static void addShortcutToDesktop(Context con, Class<?> cls, String shortcutName, int iconID) {
        
        Intent intent = new Intent(con, cls);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.LAUNCHER");             
        
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(con, iconID));
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        con.sendBroadcast(addShortcutIntent);
    }
    
    /**
     * Returns the stored flag and sets it to true as a side effect, so after the first call every
     * call returns true.
     */
    public static boolean isShortcutInstalled(Context con)
    {
    	boolean isInstallShortcut = WccConfigure.getIsShortcutInstalled(con);
    	WccConfigure.setIsShortcutInstalled(con, true);
    	return isInstallShortcut;
    }
}
