/*
 * Lets the user submit a price for a barcode at one store of the mall group passed in the "Mall"
 * intent extra. The store spinner is first filled from the group's own stores. It is filled again
 * when a worker thread returns the remote store list. Its last manual-entry item switches the form
 * to typed mall and store names. Text watchers copy field edits into string fields, which the
 * submit worker checks and sends through RemoteServer. Worker threads touch no views: they post
 * the codes below to myHandler, which shows dialogs, toasts and results on the main thread.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UploadPriceActivity extends WccActivity{
	
	private final static String TAG = UploadPriceActivity.class.getSimpleName();
	
	/**
	 * Message codes that the worker threads post to myHandler so the handler acts on the main
	 * thread.
	 */
	public static final int OPEN_DIALOG = 101;
	public static final int CLOSE_DIALOG = 102;
	public static final int SUBMITPRICE_NO_NETWORK = 103;
	public static final int SUBMITPRICE_SUCCESS = 104;
	public static final int SUBMITPRICE_OTHER_ERROE = 107;
	public static final int SUBMITPRICE_NULL = 108;
	public static final int SUBMITPRICE_ILLEGAL = 109;
	public static final int SubStoreResult = 110;
	public static final int SUBMITSTORENAME_ILLEGAL = 111;
	public static final int SUBMITSUBSTORENAME_ILLEGAL = 112;
	public static final int OPEN_DIALOG_GETINFO = 113;
	public static final int CLOSE_DIALOG_GETINFO = 114;
	
	private Intent intent;
	private MallGroupInfo mallGroupInfo;
	private Handler myHandler;
	
	private WccTitleBar titleBar;
	private EditText et_price;
	private EditText et_substorename;
	private TextView tvMallName;
	private Spinner spinner_substorename;
	private EditText et_mallname;
	private WccImageView imgArrow;
	private ArrayAdapter<String> adapter_substorename;
	private List<String> strarray_substorename;
	private RelativeLayout Rlayout;
	private ProgressDialog pd;
	private ProgressDialog pd_getinfo;
	
	/*原商家名称*/
	private String str_store_name_old = "";
	/*商家名称new*/
	private String str_store_name_new = "";
	/*门店名称*/
	private String str_substore_name = "";
	/*门店价格*/
	private String str_price = "";
	/*条码*/
	private String str_barcode = "";
	/*门店ID*/
	private String str_storeid = "";
	
	/**
	 * Index of the selected spinner item. It indexes the group's stores for the local list and
	 * strarray_substore_shown for the remote list, since both keep the spinner's order.
	 */
	private int int_storeid = 0; //选中门店的位置
	private int size_substore = 0;

	/**
	 * Which source filled the spinner; submitPriceThread reads it to decide how int_storeid
	 * becomes a store ID.
	 */
	boolean showStoresFromRemote = false;
	/**
	 * Reply of commitCommodityPrice; showMsgByResult reads index 0 as the error code and index 2
	 * as the message.
	 */
	private String[] array_result = new String[]{};
	/**
	 * True while the form is in manual-entry mode. The mall-name watcher tracks edits then, and
	 * the submit sends typed names instead of a store ID.
	 */
	private boolean flag_other = false;
	private Context context = this;

	String cityName;
	String cityId;
	
	/**
	 * Raw remote entries in "name@ID" form, written by getSubStoresRunnable on its worker thread.
	 */
	List<String> strarray_substore;
	// Remote entries in the same order as the spinner items built from them.
	private List<String> strarray_substore_shown = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadprice);
		findViews();
		setListeners();
		intent = getIntent();
		mallGroupInfo = intent.getParcelableExtra("Mall");
		// Without the mall group nothing can be shown or sent, so the screen closes at once.
		if(mallGroupInfo == null){
			finish();
			return;
		}
		str_barcode = mallGroupInfo.getBarcode();
		str_store_name_old = mallGroupInfo.getName();
		cityId = mallGroupInfo.getCityId();
		cityName = DataProvider.getInstance(this).getCityNameById(cityId);
		tvMallName.setText(str_store_name_old+"("+cityName+")");
		// Starts equal to the original name so a submit without edits sends it unchanged.
		str_store_name_new = str_store_name_old;

		spinner_substorename.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions the current name list has no entry for are ignored, and the previous
				// selection stays in place.
				if(position < strarray_substorename.size()){
					int_storeid = position;
					// ShowSubStores adds the manual-entry item last. Choosing it swaps the spinner
					// and label for the two edit fields and clears the store name, so an earlier
					// pick is not submitted.
					if("手动输入".equals(strarray_substorename.get(int_storeid))){
						spinner_substorename.setVisibility(View.GONE);
						tvMallName.setVisibility(View.GONE);
						et_mallname.setVisibility(View.VISIBLE);
						et_substorename.setVisibility(View.VISIBLE);
						et_substorename.requestFocus();
						et_mallname.setText(str_store_name_old);
						str_substore_name = "";
						flag_other = true;
					}else{
						spinner_substorename.setVisibility(View.VISIBLE);
						tvMallName.setVisibility(View.VISIBLE);
						et_mallname.setText(str_store_name_old);
						et_mallname.setVisibility(View.GONE);
						et_substorename.setVisibility(View.GONE);
						flag_other = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		
		showStoresFromRemote = false;
		// The first fill uses the stores carried in the intent, so the spinner works before the
		// remote list arrives.
		ShowSubStores(showStoresFromRemote);
		
		et_mallname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Edits count only in manual mode; outside it the submit keeps the original name.
				// StringFilter strips the listed symbols, so "A&B" becomes "AB".
				if(flag_other){
					str_store_name_new = s.toString();
					str_store_name_new = StringFilter(str_store_name_new);  
				}
			}
		});
		
		et_substorename.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the mall name, the store name is tracked in every mode.
				str_substore_name = s.toString();
				str_substore_name = StringFilter(str_substore_name);  
			}
		});

		et_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Kept raw here; submitPriceThread checks it before sending.
				str_price = s.toString();
			}
		});

		pd = new ProgressDialog(context);
		pd.setMessage("正在上传价格...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling either progress dialog with back closes the whole screen.
		pd.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		pd_getinfo = new ProgressDialog(context);
		pd_getinfo.setMessage("正在获取门店信息...");
		pd_getinfo.setCancelable(true);
		pd_getinfo.setCanceledOnTouchOutside(false);
		pd_getinfo.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Created before the store-loading thread starts below, since that thread posts to it
		// right away. Exceptions while handling a message are swallowed.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case OPEN_DIALOG:
						if (pd != null) {
							pd.show();
						}
						break;
					case CLOSE_DIALOG:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					case OPEN_DIALOG_GETINFO:
						if (pd_getinfo != null) {
							pd_getinfo.show();
						}
						break;
					case CLOSE_DIALOG_GETINFO:
						if (pd_getinfo != null) {
							pd_getinfo.dismiss();
						}
						break;
					case SUBMITPRICE_NO_NETWORK:
						Toast.makeText(context, "网络服务异常，提交价格失败！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_SUCCESS:
						showMsgByResult();
						break;
					case SUBMITPRICE_NULL:
						Toast.makeText(context, "提交价格不能为空！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_OTHER_ERROE:
						Toast.makeText(context, "其它错误导致操作失败！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_ILLEGAL:
						Toast.makeText(context, "输入价格有误，请重新输入！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITSTORENAME_ILLEGAL:
						Toast.makeText(context, "商家名称不能为空！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITSUBSTORENAME_ILLEGAL:
						Toast.makeText(context, "门店名称不能为空！", Toast.LENGTH_SHORT).show();
						break;
					// Remote list is ready: the spinner is rebuilt from strarray_substore.
					case SubStoreResult:
						showStoresFromRemote = true;
						ShowSubStores(showStoresFromRemote);
						break;
					default:
						break;
					}
				}catch(Exception e){
					
				}
			}
		};
		
		if(mallGroupInfo != null)
		new Thread(new getSubStoresRunnable(cityId, mallGroupInfo.getId()))
				.start();
	}
	
	private void findViews(){
		tvMallName = (TextView)findViewById(R.id.tv_storename);
		spinner_substorename = (Spinner)findViewById(R.id.spinner_substorename);
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("上传价格");
		et_price = (EditText)findViewById(R.id.et_price);
		et_substorename = (EditText)findViewById(R.id.et_substorename);
		et_mallname = (EditText)findViewById(R.id.et_storename);
		Rlayout = (RelativeLayout)findViewById(R.id.Rlayout_uploadprice_substorename);
		imgArrow = (WccImageView)findViewById(R.id.img_uploadprice_substorename_arrow);
	}
	private void setListeners(){
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("提交", new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Writes the filtered names back into the fields so the user sees what will be
				// sent. The watchers run again, but filtering an already filtered string changes
				// nothing.
				et_mallname.setText(str_store_name_new);
				et_substorename.setText(str_substore_name);
				// Checks and upload run on a worker; results come back through myHandler.
				new Thread(submitPriceThread).start();
			}});
		
		Rlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				spinner_substorename.setVisibility(View.VISIBLE);
				et_substorename.setVisibility(View.GONE);
				// If manual entry is selected, the first store is selected again before the
				// drop-down opens. Through onItemSelected this also brings back spinner mode.
				if("手动输入".equals(strarray_substorename.get(int_storeid))){
					spinner_substorename.setSelection(0);
				}
				spinner_substorename.performClick();
			}});
	}
	
	/**
	 * Turns the server reply into feedback. Code "0" shows the message and closes the screen,
	 * "100" starts the login-error flow, and "254" and "255" show fixed texts. Any other code
	 * shows the server's message, and a null reply counts as a network failure.
	 */
	private void showMsgByResult(){
		if(array_result != null){
			String errno = array_result[0];
			String msg = array_result[2];
			if("0".equals(errno)){
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				finish();
			}else if("100".equals(errno)){
				//登陆异常
				MainActivity.loginException(this, false, true, false, false);
			}else if("254".equals(errno)){
				Toast.makeText(context, "网络服务异常,提交价格失败!", Toast.LENGTH_SHORT).show();
			}else if("255".equals(errno)){
				Toast.makeText(context, "其它错误导致操作失败!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "网络服务异常,提交价格失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public Runnable submitPriceThread = new Runnable(){
		public void run(){
			try{
				// For the local list the spinner index maps straight onto the group's stores; a
				// null store leaves str_storeid as it was.
				if(mallGroupInfo != null && showStoresFromRemote == false){
					StoreInfo store = mallGroupInfo.getStore(int_storeid);
					if(store != null){
						str_storeid = store.getId();
					}
				}else if(strarray_substorename != null && (showStoresFromRemote)){
					try{
						// 远程门店格式为 "名称@ID"
						String s = strarray_substore_shown.get(int_storeid);
						String arr[] = s.split("@");
						// "Shop@42" gives "42". An entry with no "@" throws here, which is caught
						// and leaves str_storeid unchanged.
						str_storeid = arr[1];
					}catch(Exception e){
					}
				}
				CommodityInfo myCommodityInfo = new CommodityInfo();
				// In manual mode both typed names must pass Validator, checked mall first, before
				// anything is sent.
				if(flag_other){
					if(!Validator.isEffective(str_store_name_new)){
						HardWare.sendMessage(myHandler, SUBMITSTORENAME_ILLEGAL);
						return;
					}else if(!Validator.isEffective(str_substore_name)){
						HardWare.sendMessage(myHandler, SUBMITSUBSTORENAME_ILLEGAL);
						return;
					}
					myCommodityInfo.setMyMallName(str_store_name_new);
					myCommodityInfo.setMyStoreName(str_substore_name);
					// The store ID is cleared, so only the typed names identify the store.
					myCommodityInfo.setMyStoreId(null);
				}else{
					myCommodityInfo.setMyStoreId(str_storeid);
				}
				
				if(!Validator.isEffective(str_price)){
					HardWare.sendMessage(myHandler, SUBMITPRICE_NULL);
					return;
				}else if('.'==str_price.charAt(0)|| str_price.length()> 11 || Double.valueOf(str_price) <= 0){
					HardWare.sendMessage(myHandler, SUBMITPRICE_ILLEGAL);
					return;
				}
				myCommodityInfo.setBarcode(str_barcode);
				
				myCommodityInfo.setIntLowerPrice(DataConverter.DecimalToInteger(str_price));
				// The dialog opens only after the checks pass, so rejected input never shows it.
				HardWare.sendMessage(myHandler, OPEN_DIALOG);
				//网络请求
				array_result = RemoteServer.commitCommodityPrice(getApplicationContext(),cityId, "1", myCommodityInfo);
				HardWare.sendMessage(myHandler, CLOSE_DIALOG);
				// SUBMITPRICE_SUCCESS only means a reply arrived; showMsgByResult decides the
				// outcome from its error code.
				HardWare.sendMessage(myHandler, SUBMITPRICE_SUCCESS);
			}catch(Exception e){
				// Any exception, a bad number included, closes the dialog and reports a generic
				// error.
				HardWare.sendMessage(myHandler, CLOSE_DIALOG);
				HardWare.sendMessage(myHandler, SUBMITPRICE_OTHER_ERROE);
			}
		}
	};
	
	/**
	 * Fetches the remote store list for a city and mall on a worker thread. It hands the list to
	 * the UI through strarray_substore and SubStoreResult; on failure it only closes the loading
	 * dialog, and the local list stays.
	 */
	public class getSubStoresRunnable implements Runnable{
		
		String MallId;
		String CityId;
		
		public getSubStoresRunnable(String cityid, String mallId){
			MallId = mallId;
			CityId = cityid;
		}
		
		public void run(){
			try{
				HardWare.sendMessage(myHandler, OPEN_DIALOG_GETINFO);
				strarray_substore = ((WccApplication)getApplication()).getDataProvider().getSubStores(CityId, MallId);
				// Posted before the dialog closes; the handler rebuilds the spinner from
				// strarray_substore, which this thread has just written.
				HardWare.sendMessage(myHandler, SubStoreResult);
				HardWare.sendMessage(myHandler, CLOSE_DIALOG_GETINFO);
			}catch(Exception e){
				HardWare.sendMessage(myHandler, CLOSE_DIALOG_GETINFO);
			}
		}
	}
	
	/**
	 * Rebuilds the spinner's name list in place from either the intent's stores or the remote
	 * entries, and either branch adds the manual-entry item last. If no real store is listed, the
	 * form locks into manual mode.
	 */
	private void ShowSubStores(boolean fromRemote){
		
		if(strarray_substorename == null){
			strarray_substorename = new ArrayList<String>();
		}else{
			strarray_substorename.clear();
		}
		if(!fromRemote && mallGroupInfo!=null){
			//门店
			size_substore = mallGroupInfo.getSizeOfStores();
			for(int i = 0;i < size_substore;i++){
				strarray_substorename.add(mallGroupInfo.getStore(i).getName());
			}
			strarray_substorename.add("手动输入");
		}else if(fromRemote && strarray_substore != null){
			size_substore = strarray_substore.size();
			// Kept parallel to the name list: each entry goes into both lists or neither, so
			// int_storeid picks the matching raw entry.
			strarray_substore_shown.clear();
			for(int i = 0; i < size_substore; i++){
				try{
					// 远程门店格式为 "名称@ID"
					String s = strarray_substore.get(i);
					String arr[] = s.split("@");
					// Entries whose name part Validator rejects, or that fail to parse, are
					// dropped from both lists.
					if(Validator.isEffective(arr[0])){
						strarray_substorename.add(arr[0]);
						strarray_substore_shown.add(s);
					}
				}catch(Exception e){
					continue;
				}
			}
			strarray_substorename.add("手动输入");
			
		}
		
		// More than one item means at least one real store besides manual entry.
		if(strarray_substorename != null && strarray_substorename.size() > 1){
			adapter_substorename = new ArrayAdapter<String>(context,
					R.layout.spinner_layout, strarray_substorename);
			adapter_substorename.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_substorename.setAdapter(adapter_substorename);
			spinner_substorename.setVisibility(View.VISIBLE);
		}else{
			// Only manual entry is left, so the store row can no longer be clicked and the arrow
			// is hidden.
			Rlayout.setClickable(false);
			spinner_substorename.setVisibility(View.GONE);
			tvMallName.setVisibility(View.GONE);
			et_mallname.setVisibility(View.VISIBLE);
			et_substorename.setVisibility(View.VISIBLE);
			imgArrow.setVisibility(View.INVISIBLE);
			// The label includes the city. If flag_other is still false at this point, the
			// mall-name watcher does not copy it, and str_store_name_new stays the original name
			// until the user edits the field.
			et_mallname.setText(str_store_name_old+"("+cityName+")");
			if(mallGroupInfo != null && mallGroupInfo.getSizeOfStores() > 0)
				et_substorename.setText(mallGroupInfo.getStore(0).getName());
			flag_other = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		try{
			// Both dialogs are dismissed before super.onDestroy; any exception here, including
			// from super, is swallowed.
			if (pd != null) {
				pd.dismiss();
			}
			if (pd_getinfo != null) {
				pd_getinfo.dismiss();
			}
			super.onDestroy();
		}catch(Exception e){
			
		}
		
	}

	/**
	 * Removes each character in the class (ASCII and full-width punctuation and symbols, and the
	 * space) and trims the ends. For example, "Shop #3 (East)" becomes "Shop3(East)", because
	 * ASCII parentheses are not in the class.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\].<>?~！@#￥%……& *（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}
