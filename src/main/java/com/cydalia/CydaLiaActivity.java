package com.cydalia;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.CellLocationManager;
import com.cydalia.common.HardWare;
import com.cydalia.common.WifiLocationManager;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.DataHelper;
import com.cydalia.db.UserDataHelper;
import com.cydalia.json.JSONArray;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.WccConstant;
import com.cydalia.view.TipsDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CydaLiaActivity extends ExtendsActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener{
	
	private ProgressDialog progressDialog_d;
	private static CydaLiaActivity instance = null;
	protected static final StartupActivity mainact=StartupActivity.getInstance();
	public static boolean m_bIsPlay1=true;	
	public static String m_libver="";
	public static String sinawb_token="failed";
	public static String sinawb_secret="failed";
	public static int signal_strength=-89;
	public static Handler mCydaLiaHandler;
	private static final DataHelper dataHelper=DataHelper.getInstance();
	public static Handler mGPSProgressHandler;
	private TextView appname;
	private Button scan,btnSetting,btnHelp;
	private ImageView cityselect;
	private List<Map<String, Object>> mData;
	public int  updateCount=0,updateIndex=0;
	NotificationManager m_NotificationManager;
	Notification m_Notification;
	private MyButton myhome;
	private GestureDetector detector;
	private ViewFlipper mBannerVF;
	private UserDataHelper datahelper;
	private AccountInfo userinfo;
	
	//获取基站信息
	private static Context context;
	public static TelephonyManager telephonyManager;
	public static PhoneStateListener listener;
	public static GsmCellLocation gsmCellLocation;
	public static CdmaCellLocation cdmaCellLocation;
	public static int mcc, mnc;//移动运营商代码
	public static int cid; //小区识别码
	public static int lac; //位置区域码
	public static int bid;//cdma参数：基站ID
	public static int sid;//cdma参数：系统ID
	public static int nid;//cdma参数：网络ID
	
	//地图 定位信息
	private WifiLocationManager wifiLocationManager;
	private CellLocationManager cellLocationManager;
	private String location="", region="", city= "", street="", street_number="", location_replace="";
	int nPhoneType = 999;
	private int number_location = 0;
	private Timer time;
	
	private String lng;//用户当前的经度
	private String lat;//用户当前的纬度
	
	//底部导航菜单
	private int[] itemArray={R.drawable.cell01,R.drawable.cell02,R.drawable.cell03,R.drawable.cell04,R.drawable.cell05,R.drawable.cell06};
	private int[] itemSelArray={R.drawable.cell01_sel,R.drawable.cell02_sel,R.drawable.cell03_sel,R.drawable.cell04_sel,R.drawable.cell05_sel,R.drawable.cell06_sel};
	private int[] item854Array={R.drawable.cell01_854,R.drawable.cell02_854,R.drawable.cell03_854,R.drawable.cell04_854,R.drawable.cell05_854,R.drawable.cell06_854};
	private int[] item480Array={R.drawable.cell01_480,R.drawable.cell02_480,R.drawable.cell03_480,R.drawable.cell04_480,R.drawable.cell05_480,R.drawable.cell06_480};
	private int[] titleArray={R.string.title_barcode,R.string.title_focus,R.string.title_search,R.string.title_scan,R.string.title_user,R.string.title_software};
	private int[] subTitleArray={R.string.subtitle_barcode,R.string.subtitle_focus,R.string.subtitle_search,R.string.subtitle_scan,R.string.subtitle_user,R.string.subtitle_software};
	
	private String[] urlArray={"geke://android.app.example/search/price?barcode=",
	                           "http://android.app.example/vendor",
	                           "http://android.app.example/search",
	                           "http://android.app.example/scan",
	                           "http://android.app.example/center",
	                           "http://android.app.example/soft"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccdialog);
		context=this;
		WccConstant.gAutoFocusMode=sharepre.getString("listPref", ""); 
		if(WccConstant.gAutoFocusMode==null||WccConstant.gAutoFocusMode=="")
		{
			WccConstant.gAutoFocusMode="1"; 
		}
		WccConstant.gCamMode=sharepre.getString("listCam", ""); 
		if(WccConstant.gCamMode==null||WccConstant.gCamMode=="")
		{
			WccConstant.gCamMode="0"; 
		}
		dataHelper.closeDB();
		dataHelper.OpenDB(getApplicationContext());
		datahelper= new UserDataHelper(CydaLiaActivity.this);
		if(null != datahelper)
			userinfo = datahelper.getLoginUser();
		if (null != userinfo) {
			WccConstant.gWccID=userinfo.getWccID();
			WccConstant.gCurUserName=userinfo.getAccountID();
			WccConstant.gCurUserPWD=userinfo.getPassword();
			WccConstant.gCurFromSite=userinfo.getLoginSource();
		}
		if (null != datahelper)
			datahelper.close();
		
		String cam = sharepre.getString("autofocus", "");
		if (cam.equals("AF")){
			WccConstant.gIsAutoFocus = true;
		}
		else if (cam.equals("FF")){
			WccConstant.gIsAutoFocus = false;
		}
		
		try {
			String res_name = "wcccity.db";	
			// the folder the city table is opened in (on a device /data/data/com.cydalia/databases)
			String res_dir = getDatabasePath(res_name).getParent();
			copyResourceFromRaw(res_dir,res_name,R.raw.wcccity);	
			//当site被删除时，重新复制
			res_dir = "/data/data/com.cydalia/files";
			res_name = "store45.png";		
			File store45File = new File(res_dir + "/" + res_name);
			if (!store45File.exists()){
				copyResourceFromRaw(res_dir,res_name,R.raw.store45);
			}
			
			res_name = "store72.png";
			File store72File = new File(res_dir + "/" + res_name);
			if (!store72File.exists()){
				copyResourceFromRaw(res_dir,res_name,R.raw.store72);
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		DeleteFile(this, "update.apk");
		
		if(((WccConstant)getApplication()).gMenuList.size()>=6)
		{
			mData=((WccConstant)getApplication()).gMenuList;
		}else{
			mData=getData();}
        
        ListView l = (ListView)findViewById(android.R.id.list);
        WccAdapter adapter =new WccAdapter(this);
        l.setAdapter(adapter);
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				String url =(String) mData.get(arg2).get("url");
				String ref = url.substring(0, url.indexOf(":"));
				if(ref.contains("geke"))
				{
					WccConstant.SEARCH_URL=url.replaceFirst("geke","http");
					intent = new Intent(CydaLiaActivity.this,BarcodeScanActivity.class);
				}else
				{
					if (ref.contains("sms") && url.contains("body"))
					{
						int start,end;
						String putsms;
						start = url.indexOf("=") + 1;
						end=url.length();
						putsms=url.substring(start, end);
						MenuDialogActivity m=new MenuDialogActivity(CydaLiaActivity.this,putsms);
						m.show();
						return;
					}
					if(ref.contains("wccpos"))
					{
						Intent intent1 = new Intent();
						intent1.setComponent(new ComponentName("com.cydalia.android.PosMachine", "com.cydalia.android.PosMachine.StartUpActivity"));
						intent1.setAction("com.cydalia.android.PosMachine.StartUpActivity");
						
						Bundle bundle = new Bundle();
						bundle.putString("InvokerPkg", getPackageName());
						bundle.putString("InvokerClass", getPackageName() + ".MainActivity");
						bundle.putString("InvokerDescription", "比价助手");     //组件调用者的描述
						intent1.putExtras(bundle);
						Log.i("WccPos",getPackageName());
						try
						{
							startActivity(intent1);
							return;
						}
						catch(Exception e)
						{
							e.printStackTrace();
							String tmp;
							tmp=url.replace("wccpos", "http");
							Log.d("WccPos", "tmp:" + tmp);
							TipsDialog td=new TipsDialog(CydaLiaActivity.this, CydaLiaActivity.this.getResources().getString(R.string.posmachine_intro), tmp,mCydaLiaHandler);
							td.setTitle("比价助手购物车");
							td.show();
							return;
						}
						
					}
					
					if (ref.contains("vportal"))
					{
						Handler handler = StartupActivity.getWebViewHandler();
						if (null == handler) {
				            intent = new Intent(CydaLiaActivity.this,StartupActivity.class );
				            intent.putExtra("cur_url", url);
				            startActivity(intent);
				        } else {
				            Message msg = Message.obtain(handler, 
				                    16712581, url);
				            msg.sendToTarget();
				        }
						return;
					}
					
					if(url.contains("center"))
					{
						intent = new Intent(CydaLiaActivity.this,WccUserCenterActivity.class);
					}
					else
					{
						intent = new Intent(CydaLiaActivity.this,StartupActivity.class);
						url=url+"?udid="+urlEncode(HardWare.getDeviceId(CydaLiaActivity.this))+"&gcuid="+WccConstant.gWccID+"&v="+"3.5";
						intent.putExtra("cur_url", url);
					}
				}
				WccConstant.gIsSpecialWeb=true;
				startActivity(intent);
			}
        });
		myhome=new MyButton(this);
		btnSetting=(Button)findViewById(R.id.setting);
		Integer[] tmpMset=new Integer[]{R.drawable.msetting,R.drawable.emsetting,R.drawable.emsetting};
		btnSetting.setBackgroundDrawable(myhome.setbg(tmpMset));
		scan=(Button)findViewById(R.id.scan);
		Integer[] tmpMscan=new Integer[]{R.drawable.scan,R.drawable.fscan,R.drawable.fscan};
		scan.setBackgroundDrawable(myhome.setbg(tmpMscan));
		scan.setTextColor(Color.WHITE);
		btnHelp=(Button)findViewById(R.id.help);
		Integer[] tmpMpre=new Integer[]{R.drawable.mhelp,R.drawable.emhelp,R.drawable.emhelp};
		btnHelp.setBackgroundDrawable(myhome.setbg(tmpMpre));
		btnSetting.setOnClickListener(btnSettingClick);
		scan.setOnClickListener(btnScanClick);
		btnHelp.setOnClickListener(btnHelpClick);
		
		WccConstant.gCurCityid = getCityId(); 
		WccConstant.gCurCityName = getCityName(WccConstant.gCurCityid);
		
		if(WccConstant.gCurCityName == null || WccConstant.gCurCityName.equals(""))
		{
			WccConstant.gCurCityName = "未知城市";
			WccConstant.gCurCityid = "-1001";
		}
		
		appname=(TextView)findViewById(R.id.wccTitle);
		String ant= "- "+ WccConstant.gCurCityName;
		appname.setText(ant);
		appname.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CydaLiaActivity.this,
						CitySelectedActivity.class);
		   		startActivityForResult(intent, 0);	
			}
		});
		
		cityselect=(ImageView)findViewById(R.id.imgBtnTitle);
		cityselect.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CydaLiaActivity.this,
						CitySelectedActivity.class);
		   		startActivityForResult(intent, 0);	
			}
		});
		
		((WccConstant)getApplication()).gNewCydalia = sharepre.getInt("newwcc", 0);
		
		if(((WccConstant)getApplication()).gNewCydalia  == 1)
		{
			if(((WccConstant)getApplication()).gBannerTopList.size() != 0){
				//顶部横幅
				detector = new GestureDetector(this);
				mBannerVF = (ViewFlipper)findViewById(R.id.wccbannerflipper);
				addViewToFlipper();
				mBannerVF.startFlipping();
				mBannerVF.setFlipInterval(20000);
				mBannerVF.setOnTouchListener(this);
				mBannerVF.setClickable(true);
				mBannerVF.setVisibility(View.VISIBLE);
			}
		} 
		else
		{
			Intent intent = new Intent(this, TipsActivity.class);
			startActivity(intent);
			sharepre.edit()
			.putInt("newwcc", 1)
			.commit();
		}
			progressDialog_d=new ProgressDialog(this);
			progressDialog_d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog_d.setIndeterminate(false);
			progressDialog_d.setMessage("下载中，请稍候...");
			progressDialog_d.setCancelable(true);
		
			progressDialog_d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					WccConstant.bIsCancelUpgrade = true;
					progressDialog_d.dismiss();
					String error = getResources().getString(R.string.download_failed);
					Toast.makeText(CydaLiaActivity.this, error, Toast.LENGTH_LONG).show();
				}
			}
		);
		
		mCydaLiaHandler=new Handler(){
			public void handleMessage(Message msg)
			{
				String error="";
				String url="";
				
				switch(msg.what)
				{
				 	case 51:					 		
						String ant= "- "+getCityName(WccConstant.gCurCityid);
						appname.setText(ant);	
						break;
						
					case 3:	
						if(null!=progressDialog_d)
						{
							progressDialog_d.show();
							progressDialog_d.setProgress(0);
							WccConstant.bIsCancelUpgrade = false;
							
							url=msg.getData().getString("url");
							String filepath = savefilepath + "update.apk";
							ThreadForRunnable thread = new ThreadForRunnable(CydaLiaActivity.this,progressDialog_d,mCydaLiaHandler,url,filepath, 3);
							new Thread(thread).start();
						}
						break;
						
					case 4:
						if(null!=progressDialog_d){
							int size =msg.getData().getInt("size");
						    progressDialog_d.setProgress(size);	
						}
						break;
					
					case 5:
						if(null!=progressDialog_d)
						{			
							try{
								progressDialog_d.dismiss();
								File path=new File(savefilepath);
		 				    	String strPath=savefilepath+"update.apk";
		 				    	File file  = new File(strPath);
								Process p1 = Runtime.getRuntime().exec("chmod 755 " + path);
								Process p2 = Runtime.getRuntime().exec("chmod 644 " + file);
								try {
									p1.waitFor();
									p2.waitFor();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}					
								SetupFile(file);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
						
					case -1:
							error=getResources().getString(R.string.download_failed);
							Toast.makeText(CydaLiaActivity.this, error, Toast.LENGTH_LONG).show();
							if ( null != progressDialog_d ) {
								progressDialog_d.dismiss();
							}
						break;
						
					case 52:
						 url=msg.getData().getString("url");
					     Intent scan = new Intent(CydaLiaActivity.this,StartupActivity.class);
					     scan.putExtra("cur_url", url);
					     startActivity(scan);
					     break;		
				}
			}
		};
		
		
		WccConstant.gCydaLiaActivity=this;
		
		// the layer's settings (version, share text, scan address, register number), asked for
		// with the phone's parameters as its start screen asked them
		new Thread(new Runnable() {
			public void run() {
				mservice.retrieveInfo(CreateParameters());
			}
		}).start();
		DownloadStartupBmp(this);
		DownLoadResource(this);
		
		time = new Timer();
		time.schedule(new PeriodLocationTimerTask(), 0,  4000);
		
	}
	
	private void locationstation(){
		String cw = null;
		String urlString = "http://www.google.com/loc/json";
		
		if(nPhoneType == TelephonyManager.PHONE_TYPE_GSM){
			System.out.println("---------------gsm----------");
			try
			{
				JSONObject holder = new JSONObject();
				holder.put("version", "1.1.0");
				holder.put("host", "maps.google.com");
				holder.put("home_mobile_country_code", mcc);
				holder.put("home_mobile_network_code", mnc);
				holder.put("request_address", true);
				holder.put("radio_type", "gsm");
				holder.put("address_language", "zh_CN");
				holder.put("cell_towers",cellLocationManager.gsm_CellTowers());	
				holder.put("wifi_towers", wifiLocationManager.wifiTowers());
				// BTSites位置反查
				cw = BaseAuthenicationHttpClient.doRequestForLbs(context, urlString, null, holder.toString(),false);
				//解析
	    		JSONObject jsonObject = new JSONObject(cw);
	    		System.out.println("--------jsonObject------"+jsonObject);
	    		JSONObject jsonObject1 = new JSONObject(jsonObject.getString("location"));
	    		JSONObject jsonObject2 = null;
	    		try{
	    			jsonObject2 = new JSONObject(jsonObject1.getString("address"));
	    		}catch(Exception e){}
	    		try{
	    			region = jsonObject2.getString("region");
	    		}catch(Exception e){}
	    		try{
	    			city = jsonObject2.getString("city");
	    		}catch(Exception e){}
	    		try{
	    			street = jsonObject2.getString("street");
	    		}catch(Exception e){}
	    		try{
	    			street_number = jsonObject2.getString("street_number");
	    		}catch(Exception e){}
	    		
	    		if(!region.equals(city))
	    			location_replace = region + city + street + street_number;
	    		else
	    			location_replace = region + street + street_number;
	    		lat = jsonObject1.getString("latitude");
		    	lng = jsonObject1.getString("longitude");
		    	Toast.makeText(this, lat + "/" + lng, Toast.LENGTH_LONG).show();
			}
			catch(Exception e){
				System.out.println("phonetype-gsm  exception:"+ e.toString());
			}
		}else if (TelephonyManager.PHONE_TYPE_CDMA == nPhoneType) {
			System.out.println("---------------cdma----------");
			try
			{
				JSONObject holder = new JSONObject();
				holder.put("version", "1.1.0");
				holder.put("host", "maps.google.com");
				holder.put("home_mobile_country_code", mcc);
				holder.put("home_mobile_network_code", mnc);
				holder.put("request_address", true);
				holder.put("radio_type", "cdma");
				holder.put("address_language", "zh_CN");
				holder.put("cell_towers",cellLocationManager.cdma_CellTowers());
				holder.put("wifi_towers", wifiLocationManager.wifiTowers());
				// BTSites位置反查
				cw = BaseAuthenicationHttpClient.doRequestForLbs(context, urlString, null, holder.toString(),false);
				//解析
	    		JSONObject jsonObject = new JSONObject(cw);
	    		System.out.println("--------jsonObject------"+jsonObject);
	    		JSONObject jsonObject1 = new JSONObject(jsonObject.getString("location"));
	    		JSONObject jsonObject2 = null;
	    		try{
	    			jsonObject2 = new JSONObject(jsonObject1.getString("address"));
	    		}catch(Exception e){}
	    		try{
	    			region = jsonObject2.getString("region");
	    		}catch(Exception e){}
	    		try{
	    			city = jsonObject2.getString("city");
	    		}catch(Exception e){}
	    		try{
	    			street = jsonObject2.getString("street");
	    		}catch(Exception e){}
	    		try{
	    			street_number = jsonObject2.getString("street_number");
	    		}catch(Exception e){}
	    		
	    		if(!region.equals(city))
	    			location_replace = region + city + street + street_number;
	    		else
	    			location_replace = region + street + street_number;
		    	lat = jsonObject1.getString("latitude");
		    	lng = jsonObject1.getString("longitude");
		    	Toast.makeText(this, lat + "/" + lng, Toast.LENGTH_LONG).show();
			}catch(Exception e){
				System.out.println("phonetype-cdma  exception:"+ e.toString());
			}
		}
	}
	
	String  getAddress(String lat, String lag)
	{
		String str_location = null;
		try{
			URL url = new URL("http://maps.google.cn/maps/geo?key=abcdefg&q=" +
		    lat + "," + lag);
		    URLConnection conn = url.openConnection();
		    InputStream inputStream = conn.getInputStream();
		    InputStreamReader inputReader = new
		    InputStreamReader(inputStream, "utf-8");
		    BufferedReader bufReader = new
		    BufferedReader(inputReader);
		    String line = "";
		    String result = "";
		    while ((line = bufReader.readLine()) != null) {
		    	result += line;
		    }
		    if(!result.equals("")){
			    JSONObject json = new JSONObject(result);
			    JSONArray ja = new JSONArray(json.get("Placemark").toString());
				str_location = ja.getJSONObject(0).getString("address");
		    }
		}catch(Exception e){
		}
		return str_location;
	}
	
	
	void InitLocation(){
		try{
			wifiLocationManager = new WifiLocationManager(this);
			telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			
			nPhoneType = telephonyManager.getPhoneType();
			if(TelephonyManager.PHONE_TYPE_GSM == nPhoneType){
				gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				cid = gsmCellLocation.getCid();
				lac = gsmCellLocation.getLac();
			}
			else if (TelephonyManager.PHONE_TYPE_CDMA == nPhoneType) {
				cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
				bid = cdmaCellLocation.getBaseStationId();
				sid = cdmaCellLocation.getSystemId();
				nid = cdmaCellLocation.getNetworkId();
			}
			mcc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0, 3));
			mnc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3, telephonyManager.getNetworkOperator().length()));
			}catch(Exception e){}
		// the towers' manager copies the cell just read
		cellLocationManager = new CellLocationManager(this);
	}
	
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;
		for(int i=0;i<itemArray.length;i++)
		{
            map = new HashMap<String, Object>();
            map.put("title", getResources().getString(titleArray[i]));
            map.put("subtitle", getResources().getString(subTitleArray[i]));
            map.put("url", urlArray[i]);
            list.add(map);
		}
        return list;
    }
	
    public final class ViewHolder {
		public LinearLayout linearLayout;
        public TextView title;
        public TextView subtitle;
    }
        
    public class WccAdapter extends BaseAdapter {
    	public WccAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            myContext=context;
        }
    	
        public int getCount() {
        	if("Lenovo".equals("goapk")||"Lenovo".equals("tencent") || "Lenovo".equals("lenovo_s")|| "Lenovo".equals("samsung_s") || "Lenovo".equals("coolpad"))
        		return itemArray.length-1;
        	else
        		return itemArray.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
		private Context myContext;
		int height=WccConstant.gCurScreenHeight;

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.wcclist, null);
                holder = new ViewHolder();
                holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.wcclistview_background);
                holder.title = (TextView) convertView.findViewById(R.id.wcclistview_title);
                holder.subtitle = (TextView)convertView.findViewById(R.id.wcclistview_context);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            MyImage my = new MyImage(myContext);
            Integer[] imgid = new Integer[2];
            switch(height)
            {
            	case 854:
            		imgid[0] = item854Array[position]; 
            		break;
            	case 240:   
            	case 320:
            	    holder.title.setTextSize(17.0f);
            	    holder.subtitle.setTextSize(16.0f);
            	case 480:
            		imgid[0] = item480Array[position];
            		break;
            	case 432:   
            		imgid[0] = item854Array[position];
            		break;
        		default:
        			imgid[0] = itemArray[position];
        	}
        	imgid[1] = itemSelArray[position];
        	StateListDrawable bd = my.setbg(imgid);        	       		
            String title = (String)mData.get(position).get("title");
            String subtitle = (String)mData.get(position).get("subtitle");
            holder.linearLayout.setBackgroundDrawable(bd);
            holder.title.setText(title);
            holder.subtitle.setText(subtitle);
            return convertView;
        }

        private LayoutInflater mInflater;
    }
	public class MyImage extends View {
		public MyImage(Context context) {
			super(context);
		}

		public StateListDrawable setbg(Integer[] imgid) {
			StateListDrawable bg = new StateListDrawable();
			Drawable normal = getResources().getDrawable(imgid[0]);
			Drawable select = getResources().getDrawable(imgid[1]);
			bg.addState(View.PRESSED_ENABLED_STATE_SET, select);
			bg.addState(View.ENABLED_FOCUSED_STATE_SET, select);
			bg.addState(View.ENABLED_SELECTED_STATE_SET, select);
			bg.addState(View.ENABLED_STATE_SET, normal);
			return bg;
		}

	}
	public static String getVersion()
	{
		StringBuffer result=new StringBuffer();
		try
		{
			Process p=Runtime.getRuntime().exec("cat /proc/version");
			InputStream is=p.getInputStream();
			InputStreamReader isreader=new InputStreamReader(is);
			BufferedReader br=new BufferedReader(isreader, 8192);
			String line;
			while((line=br.readLine())!=null)
			{
				result.append(line);
			}
			if (result.length()!=0)
			{
				String keyword="version ";
				int index=result.indexOf(keyword);
				line=result.substring(index+keyword.length());
				index=line.indexOf(" ");
				result.append(line.substring(0, index));
			}
		}
		catch (Exception e)
		{
		}
		return result.toString();
	}

	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (resultCode == 101) {
			String ant= "- "+getCityName(WccConstant.gCurCityid);
			appname.setText(ant);			
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.quit_title);
			b.setMessage(R.string.quit_desc);
			b.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			b.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			b.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public static CydaLiaActivity getInstance() {
		if (instance == null) {
			instance=new CydaLiaActivity();
		}
		return instance;
	}
	
	private final View.OnClickListener btnSettingClick=new Button.OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent(CydaLiaActivity.this,
					PreferencesActivity.class);
			startActivity(intent);	
		}
	};
	private final View.OnClickListener btnHelpClick=new Button.OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent(CydaLiaActivity.this,
					TipsActivity.class);
			startActivity(intent);
		}
	};
	private final View.OnClickListener btnScanClick=new Button.OnClickListener(){
		public void onClick(View v){
			String httpurl=mservice.getValue("btn1_url").replaceFirst("geke", "http");
			if(httpurl != null && !httpurl.equals(""))
				WccConstant.SEARCH_URL=httpurl;
			Intent intent = new Intent(CydaLiaActivity.this, BarcodeScanActivity.class);
			startActivityForResult(intent,1);				
		}
	};	
	
    @Override
    public void onDestroy(){
    	if (Integer.valueOf(Build.VERSION.SDK).intValue()>=8) {  
    		   ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
    		   Method m = null;  
    		   try {  
    		      m = am.getClass().getMethod("killBackgroundProcesses",String.class);  
    		      if (null != m) {  
    		         m.invoke(am, getPackageName());  
    		      }  
    		   } catch (Exception e) {  
    		       android.os.Process.killProcess(android.os.Process.myPid()); 
    		       e.printStackTrace();  
    		   }  
    	} else{
    		 try {
    			 ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    			 manager.restartPackage(getPackageName());
    		 } catch (Exception e) {
    			 android.os.Process.killProcess(android.os.Process.myPid());
    		 }
        }
    	super.onDestroy();
    	dataHelper.closeDB();

    }
    
	public void createFile(String path)
	{
		try
		{
			String strPath=path; 
			if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		 	{
		 		File dirPath=new File(strPath);
		 		if(!dirPath.exists())
		 		{
		 			dirPath.mkdirs();
		 		}
		 	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	private void copyResourceFromRaw(String filedir,String filename,int resid) throws IOException 
	{
		File dirfile;
		String filepath = filedir + "/" + filename;
		dirfile=new File(filedir);
		Process p = Runtime.getRuntime().exec("chmod 744 " + filedir);
		try {
			p.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!dirfile.exists())
		{
			dirfile.mkdir();
		}
		
		try (InputStream is = this.getResources().openRawResource(resid);
				FileOutputStream fos = new FileOutputStream(filepath)) {
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			new File(filepath).delete();
			throw e;
		}
		Process p1 = Runtime.getRuntime().exec("chmod 744 " + dirfile);
		try {
			p1.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void DownloadStartupBmp(Context context){
		String sStartupImg = "";
		String sImgName = "";
		String sTemFilePath = savefilepath  + "tmp/";
		
		File tempf = new File(sTemFilePath);

		if (!tempf.exists()){
			tempf.mkdir();
		}

		//下载更新的文件
		if(((WccConstant)getApplication()).gIsLoadNewStartupPage){
			sStartupImg = mservice.getValue("background_image");
			sImgName = getFileName(sStartupImg);
			
			String filepath = sTemFilePath + sImgName;
			ThreadForRunnable thread = new ThreadForRunnable(context,null,null,sStartupImg,filepath,1);
			new Thread(thread).start();
		}
	}
	
	private void DownLoadResource(Context context)
	{
		String sIcon = "";
		String sTemFilePath = savefilepath  + "tmp/";
		File tempf = new File(sTemFilePath);
		boolean bIsDownloaded = false;
		
		if (!tempf.exists()){
			tempf.mkdir();
		}
    	
		JSONArray jsa=new JSONArray();
    	//下载排版文件
    	if(((WccConstant)getApplication()).gIsLoadNewBannerTop)
    	{
    		String sImgName = "";
    		for(int i=0;i<((WccConstant)getApplication()).gBannerTopListPart.size();i++)
    		{
    			sIcon = (String) ((WccConstant)getApplication()).gBannerTopListPart.get(i).get("image");
				sImgName = getFileName(sIcon);
				String filepath = sTemFilePath + sImgName;
				ThreadForRunnable thread = new ThreadForRunnable(context,null,null,sIcon,filepath,0);
				new Thread(thread).start();
				jsa.put(getFileName(sIcon));
				bIsDownloaded=true;
    		}
    	}
    	
    	//下载about文件
    	if(((WccConstant)getApplication()).gIsLoadNewAbout)
    	{
    		String sImgName = "";
    		for(int i=0;i<((WccConstant)getApplication()).gAboutListPart.size();i++)
    		{
    			sIcon = (String) ((WccConstant)getApplication()).gAboutListPart.get(i).get("image");
				sImgName = getFileName(sIcon);				
				String filepath = sTemFilePath + sImgName;
				ThreadForRunnable thread = new ThreadForRunnable(context,null,null,sIcon,filepath,0);
				new Thread(thread).start();
				jsa.put(getFileName(sIcon));
				bIsDownloaded=true;
    		}
    	}
    	if(bIsDownloaded)
    	{
    		mservice.regParam("downloadrec",jsa.toString()); 
    	}
	}
		
	public static Handler getWccHandler()
	{
		return mCydaLiaHandler;
	}
	public void addViewToFlipper()
	{
		List<Map<String, Object>> list = ((WccConstant)getApplication()).gBannerTopList;
		int nCount = list.size();
		String sImgPath = "";
		String sText = "";
		if(nCount != 0){
			int index=0;
			for (int i = 0; i < nCount; i++) {							
				sImgPath = (String) list.get(i).get("image");
				sText = (String) list.get(i).get("title");
				String filepath = savefilepath + getFileName(sImgPath);
			    BitmapFactory.Options opts = new BitmapFactory.Options();                   
			    opts.inSampleSize = 1;                                                     
			    Bitmap bm =BitmapFactory.decodeFile(filepath, opts);			      
			    if(bm != null)
			    {
			    	View v = addMyView(bm,sText,nCount,index);				    
				    mBannerVF.addView(v);
				    index++;
			    }
			}
		}
	}
	public View addMyView(Bitmap bmp,String sText,int nSize,int nindex) {
		FrameLayout lin = new FrameLayout(CydaLiaActivity.this);
		//计算图的大小
	    int bmWidth = bmp.getWidth();
	    int bmHeight = bmp.getHeight();
	    
	    double scale = ((double)WccConstant.gCurScreenWidth) / ((double)bmWidth);
	    int scaleHeight = (int)(((double)bmHeight * scale));
	    
		ImageView iv = new ImageView(CydaLiaActivity.this);
		FrameLayout.LayoutParams mFramePara = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,scaleHeight);
		iv.setImageBitmap(bmp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(mFramePara);
		lin.addView(iv);
		
		//关闭图X
		ImageView iv1 = new ImageView(CydaLiaActivity.this);
		Drawable bmdclose = getResources().getDrawable(R.drawable.close);
		iv1.setBackgroundDrawable(bmdclose);
		FrameLayout.LayoutParams mFramePara1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mFramePara1.gravity = Gravity.TOP|Gravity.RIGHT;
		iv1.setLayoutParams(mFramePara1);
		iv1.setClickable(true);
		iv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBannerVF.setVisibility(View.GONE);
			}
		});
		lin.addView(iv1);
		//创建pagecontrol的底框
		ImageView iv2 = new ImageView(CydaLiaActivity.this);
		Drawable bmp2 = getResources().getDrawable(R.drawable.page_background);
		iv2.setBackgroundDrawable(bmp2);
		FrameLayout.LayoutParams mFramePara2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mFramePara2.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		iv2.setLayoutParams(mFramePara2);
		lin.addView(iv2);

		//创建pagecontrol
		Drawable bmps = getResources().getDrawable(R.drawable.selected);
		Drawable bmpr = getResources().getDrawable(R.drawable.unselected);
		LinearLayout hor = new LinearLayout(CydaLiaActivity.this);
		for(int i=0;i<nSize;i++)
		{
			ImageView iv3 = new ImageView(CydaLiaActivity.this);
			if(i==nindex)
				iv3.setBackgroundDrawable(bmps);
			else
				iv3.setBackgroundDrawable(bmpr);			
			hor.addView(iv3);
		}
		FrameLayout.LayoutParams mFramePara3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mFramePara3.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		hor.setLayoutParams(mFramePara3);
		lin.addView(hor);
		return lin;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean rv=false;
		if (e1.getX() - e2.getX() > 120) {
			this.mBannerVF.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			this.mBannerVF.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			this.mBannerVF.showNext();
			rv=true;
		} else if (e1.getX() - e2.getX() < -120) {
			this.mBannerVF.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			this.mBannerVF.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			this.mBannerVF.showPrevious();
			rv=true;
		}
		return rv;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		int nindex = 0;
		String openurl = "";
		nindex = mBannerVF.getDisplayedChild();
		openurl = (String)((WccConstant)getApplication()).gBannerTopList.get(nindex).get("url");
		if(openurl != null && openurl.contains("http:"))
		{
			StartupActivity.isWebviewNeededClear =  false;
			Intent intent = new Intent(CydaLiaActivity.this,StartupActivity.class);
			intent.putExtra("cur_url", openurl);
			startActivity(intent);			
		}
		return false;
	}
	
	//计时器
	class PeriodLocationTimerTask extends TimerTask{
		@Override
		public void run() {
			try
			{
				InitLocation();
				locationstation();
				location = getAddress(lat,lng);
				System.out.println("location:------"+location);
				location = urlEncode(location);
				
				System.out.println("location_replace:------"+location_replace);
				location_replace = urlEncode(location_replace);
			}
			catch(Exception e){} 
			number_location = number_location + 1;
			
			//判断经纬度是否得到
			if( !(lat == null || lng == null) && !("".equals(lat) || "".equals(lng))){ 
				if(location != null && !"".equals(location)){
					try{
						//经纬度和获取的地址信息传给服务器
						String urlInfo = "http://wap.app.example/api/geo?lat="
			    		+ lat+ "&long=" + lng + "&location=" + location +"&udid="+urlEncode(HardWare.getDeviceId(CydaLiaActivity.this));
						urlInfo = urlInfo.replaceAll(" ","");
						System.out.println("11111111111111latitude---" + lat + ";2222222222222222222---longitude---" +
							lng + "location:--" + location);
						BaseAuthenicationHttpClient.doRequest(context,urlInfo);
					}catch(Exception e){}
					if(time != null){
						time.cancel();
					}
					return;
				}else{
					if(location_replace != null && !"".equals(location_replace)){
						try{
							//经纬度和获取的地址信息传给服务器
							String urlInfo = "http://wap.app.example/api/geo?lat="
				    		+ lat+ "&long=" + lng + "&location=" + location_replace + "&udid="+urlEncode(HardWare.getDeviceId(CydaLiaActivity.this));
							urlInfo = urlInfo.replaceAll(" ","");
							System.out.println("11111111111111latitude---" + lat + ";2222222222222222222---longitude---" +
								lng + "location:--" + location_replace);
							BaseAuthenicationHttpClient.doRequest(context,urlInfo);
						}catch(Exception e){}
						if(time != null){
							time.cancel();
						}
						return;
					}
				}
			}
			// 尝试5次后仍未得到位置信息，则停止定位
			if (number_location >= 5 ){
				if(time != null){
					time.cancel();
				}
			}
         }
	}
}
