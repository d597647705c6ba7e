/*
 * Shows the delivery trail for one parcel or order. onCreate reads the intent extras, builds the
 * views and a Handler, and registers that Handler with HardWare under this activity's hash code.
 * It then posts a data request to the application handler, tagged with key and carrying the
 * Handler as callback: type 129 (loadTracerInfo) for order types 2, 3 and 4, and type 21
 * (loadExpressInfo) for the rest. The reply comes back as SearchFinished and is routed to
 * HandleTracerInfoResult or HandleResult, which fill the labels and list or fall back to
 * showNoDetailInfo. onDestroy cancels requests under the same key and unregisters the Handler.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.TracerInfo;
import com.cydalia.datacenter.TrailInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDetailActivity extends BaseActivity
{
	String				TAG							= "LogisticsDetailActivity";

	private Button btn_scan,btn_back,btn_share;
	private TextView tv_company_name,tv_company_number,tv_company_number_title,tv_no_message_tip,tv_support_expressname;
	private LinearLayout Llayout_noinfo;
	private RelativeLayout Rlayout_detailinfo,rLayout_number,rLayout_name,Rlayout_scan;
	private listAdapter adapter;
	private ListView listView;
	private ProgressDialog pd;
	/**
	 * Passed as the "OrderCode" extra; on the tracer path it is shown as the number, under the
	 * title "订单编号:", whenever the tracer ID is not effective.
	 */
	private String mOrderCode;
	
	LinearLayout lv_checkcode;
	WccImageView checkcodeImage;
	EditText checkcodeInput;
	Button checkcodeCommit;
	private ExpressInfo expressinfo;
	private Handler handler;
	private TracerInfo tracerinfo;
	
	private String str_company_name;
	private String str_company_number;
	private String str_support_expressname="";
	private String str_barcode;
	private String format = "";
	private String str_exname="";
	private String str_url = "";
	/**
	 * Stays -1 when the extra is absent. Values 2, 3 and 4 pick the tracer path. Value 1 keeps the
	 * express path but hides the scan bar.
	 */
	private int mOrderType = -1;
	/**
	 * The int extra turned into text, so a missing extra gives "0"; HandleResult sends its report
	 * only when this is not "0".
	 */
	private String orderId="";//订单id
	
	/**
	 * Tags every request this screen posts, so onDestroy can cancel them with RequireCancel using
	 * the same value.
	 */
	String key;
	private CharSequence[] chooseitems = {"短信","新浪微博"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logisticsdetail);
		key = hashCode()+"";
		Intent intent = getIntent();
		
		str_barcode = intent.getStringExtra("scan_result");
		str_exname = intent.getStringExtra("expressName");
		format = intent.getStringExtra("result_type");
		expressinfo = intent.getParcelableExtra("express");
		orderId = intent.getIntExtra("orderId", 0)+"";
		
		mOrderType = intent.getIntExtra("OrderType", -1);
		mOrderCode = intent.getStringExtra("OrderCode");
		
		// A parcelable ExpressInfo takes precedence: its ID and company replace the barcode and
		// express name read from the scan extras.
		if (expressinfo!=null){
			str_barcode = expressinfo.getExpressId();
			str_exname = expressinfo.getCompanyName();
		}
		findViews();
		setListeners();
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取..."); 
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen, because without the load there
		// is nothing to show.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialog.dismiss();
				LogisticsDetailActivity.this.finish(); 
			}
		});

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{ try{
				switch (msg.what)
				{
				// TabChanged and PageChanged only show and hide the progress dialog.
				case MessageConstant.TabChanged:
					if(pd != null)
						pd.show();
					break;
				case MessageConstant.PageChanged:
					if(pd != null)
						pd.dismiss();
					break;
				case MessageConstant.SearchFinished:
					// msg.obj is taken only when arg1 equals the DataType this screen sent (129 or
					// 21). Otherwise the previous value stays, and the handler still runs on it; a
					// null value shows the failure text.
					if(3 == mOrderType || 2 == mOrderType || 4 == mOrderType) {
						if(129 == msg.arg1){
							tracerinfo = (TracerInfo)msg.obj;					
						} 
						HandleTracerInfoResult();
					} else {
						if (21 == msg.arg1){
							expressinfo = (ExpressInfo)msg.obj;
						}
						HandleResult();
					}
					break;			
				//广告
				case 11469105:
					if (WccConfigure.getIsShowAdvert(LogisticsDetailActivity.this))
					{
						final int advBit = (Integer) msg.obj;
						if (advBit == AdvertisementManager.AdvType.CompareResultMid){
							setAdverts(advBit);
						}
					}
					break;
					
				case MessageConstant.TargetServerChanged:
					// Finishes the screen, then falls through to default, which only breaks.
					finish();
				default:
					break;
				}
				// Any exception thrown while handling a message, including one in
				// super.handleMessage, is swallowed, so a bad reply leaves the screen unchanged.
				super.handleMessage(msg);}catch(Exception e){}
			}
		};
		// Registered under hashCode(), the same id onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(
				handler, hashCode());		
		
		WccBannerBar bannerBar = (WccBannerBar) this.findViewById(R.id.express_bannerbar);
		bannerBar.init(true, true, false, false, true);
		this.putBanner(AdvertisementManager.AdvType.CompareResultMid, bannerBar);
		
		//加载数据
		if(3 == mOrderType || 2 == mOrderType || 4 == mOrderType) {
			Rlayout_scan.setVisibility(View.GONE);			 
			loadTracerInfo();
		} else {
			if (1 == mOrderType) {
				Rlayout_scan.setVisibility(View.GONE);			 
			}
			loadExpressInfo();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();		
	}

	private void findViews()
	{		
		
		
		btn_scan 				= (Button)  findViewById(R.id.btn_logisticsdetail_scan);	
		btn_back 				= (Button) findViewById(R.id.btn_logisticsdetail_back);
		btn_share 				= (Button) findViewById(R.id.btn_logisticsdetail_share);
		
		
		tv_company_name  		= (TextView) findViewById(R.id.tv_logisticsdetail_company_name);
		tv_company_number  		= (TextView) findViewById(R.id.tv_logisticsdetail_company_number);
		tv_company_number_title = (TextView) findViewById(R.id.tv_logisticsdetail_company_number_title);
		tv_no_message_tip 		= (TextView) findViewById(R.id.tv_no_message_tip);
		tv_support_expressname  = (TextView) findViewById(R.id.tv_support_expressname);
		
		lv_checkcode			= (LinearLayout)findViewById(R.id.lL_logisticsdetail_checkcode);
		checkcodeImage = (WccImageView)findViewById(R.id.logisticsdetail_checkcodeImage);
		checkcodeInput = (EditText)findViewById(R.id.logisticsdetail_checkcodeInput);
		checkcodeCommit = (Button)findViewById(R.id.logisticsdetail_checkcodeCommit);
		
		Llayout_noinfo = (LinearLayout) findViewById(R.id.Llayout_logisticsdetail_no_messageinfo);
		Rlayout_detailinfo = (RelativeLayout) findViewById(R.id.rL_logisticsdetail_detailinfo);
		
		Rlayout_scan = (RelativeLayout) findViewById(R.id.rLayout_logisticsdetail_scan);
		listView = (ListView)findViewById(R.id.logisticsdetail_list);
		adapter = new listAdapter();		
		listView.setAdapter(adapter);
		rLayout_number = (RelativeLayout) findViewById(R.id.rL_logisticsdetail_company_number);
		rLayout_name = (RelativeLayout) findViewById(R.id.rL_logisticsdetail_company_name);
	}

	/**
	 * errorType "0" fills the name, number and trail list. "1", "254" and "255" show a failure
	 * text, and a null tracer shows the "255" text. Any other errorType leaves the screen as it
	 * was.
	 */
	private void HandleTracerInfoResult(){
		if (tracerinfo !=null) {
			String errorType = tracerinfo.getErrorType();	
			if ("0".equals(errorType)){ 
				str_company_name = tracerinfo.getTip();
				if (!Validator.isEffective(str_company_name))
					str_company_name = "我查查速递";
				str_company_number = tracerinfo.getTracerID();
				if (!Validator.isEffective(str_company_number)){					
					str_company_number = mOrderCode;					
					tv_company_number_title.setText("订单编号:");	 
				}
				
				tv_company_name.setText(str_company_name);
				tv_company_number.setText(str_company_number);				
				lv_checkcode.setVisibility(View.GONE);
				
				listView.setVisibility(View.VISIBLE);
				listView.clearFocus();
				// Each row is "stayTime name", so a trail with stay time "10:00" and name
				// "Shanghai" becomes "10:00 Shanghai".
				List<TrailInfo> trails = tracerinfo.getTrails();
				List<String> expressTraceList =new ArrayList<String>();				
				for (TrailInfo trail : trails){
					expressTraceList.add(trail.getStayTime()+" "+trail.getName());
				}
				// Replaces the whole adapter array rather than appending, then asks the list to
				// redraw.
				adapter.data = expressTraceList.toArray();
				adapter.notifyDataSetChanged();
				rLayout_name.setVisibility(View.VISIBLE);
				rLayout_number.setVisibility(View.VISIBLE);
			} else if ("1".equals(errorType)){ //未找到相关追溯信息
				showNoDetailInfo("未找到相关物流信息，可能已过期或尚未入库！");			
			} else if ("254".equals(errorType)){ //网络异常
				showNoDetailInfo("网络服务异常，获取信息失败！");
			} else if ("255".equals(errorType)){
				showNoDetailInfo("获取该跟踪信息失败！");
			}
		}else{
			showNoDetailInfo("获取该跟踪信息失败！");
		}
	}
	/**
	 * Mirrors HandleTracerInfoResult for express replies, adding the check-code step and
	 * reporting. On "0", a check-code image hides the list until a code is committed. If the image
	 * fails to decode, the visibility of both is left as it was.
	 */
	private void HandleResult()
	{
		if (expressinfo !=null)
		{
			String errorType = expressinfo.getErrorType();
			if ("0".equals(errorType))
			{ 
				str_company_name = expressinfo.getCompanyName();
				str_company_number = expressinfo.getExpressId();
				tv_company_name.setText(str_company_name);
				tv_company_number.setText(str_company_number);
				
				if (Validator.isEffective(expressinfo.getCheckCode())){
					Bitmap bitmap = ImagesManager.getBitmapByBase64(expressinfo.getCheckCode());
					if (bitmap != null){
						lv_checkcode.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						checkcodeImage.setImageBitmap(bitmap);
					}
				} else {
					lv_checkcode.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.clearFocus();
					// the rows are texts, each trail's "stayTime name" as for a tracer's trails
					List<String> expressTraceList = new ArrayList<String>();
					for (TrailInfo trail : expressinfo.getExpressTrace())
						expressTraceList.add(trail.getStayTime() + " " + trail.getName());
					adapter.data = expressTraceList.toArray();
					adapter.notifyDataSetChanged();
				}
				rLayout_name.setVisibility(View.VISIBLE);
				rLayout_number.setVisibility(View.VISIBLE);	
				//上报
				if (!"0".equals(orderId))
					WccReportManager.getInstance(this).addReport(LogisticsDetailActivity.this,"Show.OrderRoad ", "Purchase", orderId);
			}
			else if ("1".equals(errorType))
			{ //未找到记录,
				showNoDetailInfo("");
				//上报
				if (!"0".equals(orderId))
					WccReportManager.getInstance(this).addReport(LogisticsDetailActivity.this,"Show.OrderRoad ", "Purchase", orderId);
			}
			else if ("254".equals(errorType)){ //网络异常
				showNoDetailInfo("网络服务异常，获取信息失败！");
			}
			else if ("255".equals(errorType)){
				// With an express ID, the empty text sends showNoDetailInfo into its branch that
				// shows the ID and the carrier's tips. Without one, the fixed failure text is
				// shown.
				if (Validator.isEffective(expressinfo.getExpressId()))
				{
					showNoDetailInfo("");
				}
				else 
				{	showNoDetailInfo("获取该快递信息失败！");
				}
			}
		}
		else 
		{
			showNoDetailInfo("未找到相关物流信息，可能已过期或尚未入库！");			
		}
	}
	/**
	 * Three branches. Tracer order types always show the name and number above the message. Other
	 * types show an effective message alone. Otherwise the express ID and tips are shown from
	 * expressinfo.
	 */
	private void showNoDetailInfo(String str)
	{				
		// Name and number fall back to "我查查速递" and mOrderCode, as in HandleTracerInfoResult, so
		// the header is never left blank.
		if(3 == mOrderType || 2 == mOrderType || 4 == mOrderType) {
			if (tracerinfo !=null){
				str_company_name = tracerinfo.getTip();
				str_company_number = tracerinfo.getTracerID();
			}
			if (!Validator.isEffective(str_company_name)){
				str_company_name = "我查查速递";
			}
			if (!Validator.isEffective(str_company_number)){
				str_company_number = mOrderCode;
				tv_company_number_title.setText("订单编号:");	 
			}
			tv_company_name.setText(str_company_name);
			tv_company_number.setText(str_company_number);
			rLayout_number.setVisibility(View.VISIBLE);	
			rLayout_name.setVisibility(View.VISIBLE);
			tv_no_message_tip.setText(str);			
			Llayout_noinfo.setVisibility(View.VISIBLE);
			tv_support_expressname.setVisibility(View.GONE);
			tv_no_message_tip.setVisibility(View.VISIBLE);
			Rlayout_detailinfo.setVisibility(View.GONE);			
		} else if (Validator.isEffective(str)){
			tv_no_message_tip.setText(str);			
			Llayout_noinfo.setVisibility(View.VISIBLE);
			tv_support_expressname.setVisibility(View.GONE);
			tv_no_message_tip.setVisibility(View.VISIBLE);
			Rlayout_detailinfo.setVisibility(View.GONE);
		} else{
			// HandleResult reaches this branch only from calls made inside its expressinfo != null
			// block, so expressinfo is set here.
			List<?> expressTraceList = expressinfo.getExpressTrace();;
			String img = expressinfo.getCheckCode();
			// Acts only when there is no trail and no check code; in every other case the branch
			// changes nothing.
			if (0 == expressTraceList.size() && !Validator.isEffective(img)){
			
				str_company_number = expressinfo.getExpressId();
				tv_company_number.setText(str_company_number);
				// The number row uses bg_list_all because it is the only row shown once the name
				// row is hidden.
				rLayout_number.setBackgroundResource(R.drawable.bg_list_all);			
				rLayout_number.setVisibility(View.VISIBLE);	
				rLayout_name.setVisibility(View.GONE);
							
				tv_support_expressname.setMovementMethod(ScrollingMovementMethod.getInstance());
				str_support_expressname = expressinfo.getTips();				
				if(Validator.isEffective(str_support_expressname)){
					tv_support_expressname.setText(str_support_expressname);
				}
				Llayout_noinfo.setVisibility(View.VISIBLE);			
				Rlayout_detailinfo.setVisibility(View.GONE);
			}			
		}
	}	

	private void setListeners()
	{
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				LogisticsDetailActivity.this.finish();
			}
		});
		btn_scan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Opens the scanner in mode 3 with the current company name, and finishes this
				// screen so the scan starts a fresh detail screen.
				Intent intent = new Intent(LogisticsDetailActivity.this,BarcodeScanActivity.class);
				intent.putExtra("ScanType", 3);
				intent.putExtra("expressName", str_exname);
				startActivity(intent);
				LogisticsDetailActivity.this.finish();
			}
		});

		/** 分享按钮 */
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(LogisticsDetailActivity.this);
				builder.setTitle("请选择分享方式");
				// which follows the order of chooseitems: 0 is SMS, 1 is Sina Weibo. Both send
				// str_url as the message body.
				builder.setItems(chooseitems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						//短信
						case 0:
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							intent.setType("vnd.android-dir/mms-sms");
							intent.putExtra("sms_body",str_url);
							startActivity(intent);
							break;
						//新浪微博
						case 1:

							Intent intent1 = new Intent(LogisticsDetailActivity.this, WeiboSendActivity.class);
							Bundle bundle = new Bundle(); 
							bundle.putString("weibo_content", str_url); 
							// The "islogin" flag is added only when the user is logged in;
							// otherwise the bundle has no such key.
							if (WccConfigure.getIsUserLogin(getApplicationContext())) {
								bundle.putBoolean("islogin", true);
							}
							intent1.putExtras(bundle);							
							startActivity(intent1);					
							break;
							
						default:
							break;
						}
						
					}
				});
				builder.show();
			}
		});			
		// Tapping the image clears the typed code and repeats the express request with an empty
		// check code.
		checkcodeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				checkcodeInput.setText("");
				loadExpressInfo();
			}
		});
		checkcodeCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is repeated only for an effective input; otherwise a toast asks for
				// the code.
				if(Validator.isEffective(checkcodeInput.getText().toString())){
					loadExpressInfo();
				} else {
					Toast.makeText(LogisticsDetailActivity.this, "请输入校验码~", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Holds the rows in data as an Object array whose items must be Strings, because getView casts
	 * each one. A null array counts as zero rows.
	 */
	public class listAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public Object[] data = null;

		public listAdapter()
		{
			// Inflates from the application's context rather than the activity's.
			this.mInflater = LayoutInflater.from(((WccApplication) getApplication()).getContext());
		}

		public int getCount() 
		{
			return data == null? 0 : data.length;
		}

		/**
		 * No item or id is exposed; rows are only displayed.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}
		/**
		 * One holder field is shared by all calls; it is reassigned on each getView before use.
		 */
		ViewHolder viewHolder;
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Returns null for a position outside data.
			if(data == null || position < 0 || position >= data.length)
				return null;
			String content = (String)data[position];				
			if (convertView == null ) 
			{         
				// A new row gets its holder stored as the tag; a recycled row reuses it, so
				// findViewById runs once per row view.
				convertView = mInflater.inflate(R.layout.logisticsdetail_item , null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content  = (TextView)(convertView.findViewById(R.id.tv_logisticsdetail_content));
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}		
			viewHolder.tv_content.setText(content);
			return convertView;
		}
		/**
		 * Every row is disabled, so trail lines cannot be clicked or selected.
		 */
		public boolean isEnabled(int position) { return false; } 
	} 
	public final class ViewHolder
	{
	    public TextView tv_content;
	    
	}
	/**
	 * 获取物流信息
	 */
	void loadTracerInfo(){
		// DataType 129 matches the arg1 that SearchFinished checks for tracer replies; the order
		// type is sent as text.
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", key);
		cache.put("Callback", handler);
		cache.put("DataType", 129);
		cache.put("OrderId", orderId);
		cache.put("OrderType", mOrderType+"");
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,cache);
	}
	/**
	 * 加载订单详细
	 */
	void loadExpressInfo(){
		// The check code comes from the input box, which is empty unless the user typed a code. An
		// express name that is not effective is sent as null.
		String checkcode = checkcodeInput.getText().toString();
		String exName = str_exname;
		if(!Validator.isEffective(str_exname))
			exName = null;
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", key);
		cache.put("Callback", handler);
		cache.put("DataType", 21);
		cache.put("ExpressCode", str_barcode);
		cache.put("Format", format);
		cache.put("CheckCode", checkcode);
		cache.put("ExName", exName);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,cache);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels pending requests before unregistering the Handler, then lets the base class tear
		// down.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) 
	{
		super.onConfigurationChanged( newConfig );
	}
}
