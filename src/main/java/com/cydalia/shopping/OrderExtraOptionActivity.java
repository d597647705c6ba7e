/*
 * Lets the user pick one order option and hands it back to the caller through setResult before
 * finishing: a pay type, a delivery way (home delivery or a pickup store), or receipt details.
 * init reads the launch Intent and opens exactly one mode, trying pay types, then delivery types,
 * then the receipt, and finishes when none is present. One ChooseWithCheckboxAdapter backs both
 * list views, pairing a data array with a position-to-checked map that the update methods rewrite.
 * Pickup stores load asynchronously: getStoreInfo posts a request to the application handler, and
 * the reply comes back to this activity's handler.
 */
package com.cydalia.shopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.CitySelectedActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderExtraOptionActivity extends WccActivity 
{
	private String TAG = "OrderExtraOptionActivity";

	private Context context =  OrderExtraOptionActivity.this;
	private ProgressDialog pDialog;
	
	private Handler handler;
	/**
	 * Set in onCreate from hashCode and sent as MapKey with each store request, so the requests
	 * carry this instance's identity.
	 */
	private String key = "";
	private String brandID = "";
	private String cityId = "";
	private String purchasableId;
	
	/**
	 * Points quoted in the pay-type 5 confirmation dialog; read from the score extra and 0 when it
	 * is absent.
	 */
	private int mScore = 0;
	private int orderType;			//	订单类型
	private StoreInfo sendstore;	// 产品所在门店，购物要货要透传
	private StoreInfo store;		//	要自取的门店
	private ReceiptInfo mReceiptinfo;
	/**
	 * Pay types from the caller; updatePayInfo may remove entries from this list in place, and a
	 * pay item click indexes into it by position.
	 */
	private List<OptionInfo> mSupportPayTypes;
	private List<DeliverTypeOptionInfo> mSupportDeliverTypes;
	/**
	 * Backs the store list, and store clicks index into it by position, so it must stay aligned
	 * with the adapter's data array; it stays null until stores arrive or the send store is used.
	 */
	private List<StoreInfo> listStoreInfo;
	
	// 是否为要货进行判断，自取门店只能为当前门店
	private boolean onlyForStore = false;
	
	// 适配器
	private ChooseWithCheckboxAdapter adapterCheckBoxTextView;
	
	// 核心模块接口所用
	private MapArgs resultCache = new MapArgs();
	
	// UI
	private WccTitleBar titleBar;
	private LinearLayout lL_paytyep;
	private LinearLayout lL_sendtime;
	private LinearLayout lL_receipt;
	private LinearLayout lL_receipt_personl;
	private LinearLayout lL_receipt_company;
	private LinearLayout lLSendToHome;
	private LinearLayout lLTakeByOneself;
	private LinearLayout lLTakeByOneselfTitle;
	private LinearLayout lLTakeByOneselfContent;

	private Button btn_city ;

	private EditText etCompanyName;
	
	private CheckBox cb_personl;
	private CheckBox cb_company;
	private CheckBox cbSendtohome;
	
	private ListView listViewTakeByOneself;
	private ListView listViewPayType;
	
	
	/**
	 * Views and listeners are wired first, and handler is built before init because init may call
	 * getStoreInfo, which puts handler into the request as its callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		setContentView(R.layout.order_extra_option);
		
		findViews();
		setListeners();
		
		key = ""+hashCode();
		
		pDialog = new ProgressDialog( context);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage("正在获取信息...");
		// Cancelling only dismisses the dialog; nothing here stops the store request.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel( final DialogInterface dialog)
            {
                dialog.dismiss();
            }
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);				
				try
				{
					Object obj = msg.obj;
					// Handles dialog toggles and store-search replies; any exception thrown while
					// handling a message is caught and dropped.
					switch(msg.what)
					{
					case MessageConstant.SHOW_DIALOG:
						if ( pDialog != null )
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if ( pDialog != null )
							pDialog.dismiss();
						break;
						
					case MessageConstant.SearchFinished:
						switch( msg.arg1 )
						{
						// 121 matches the DataType set in getStoreInfo, so this branch receives
						// the pickup store list.
						case 121:
							listStoreInfo = (List<StoreInfo>)obj;
							if ( listStoreInfo != null )
							{
								// Replacing data and resetting the map leaves every store
								// unchecked; rows show only when the list has entries, otherwise
								// just the title row shows.
								adapterCheckBoxTextView.data = listStoreInfo.toArray();
								if ( adapterCheckBoxTextView.data.length > 0 )
								{
									lLTakeByOneself.setVisibility(View.VISIBLE);
									adapterCheckBoxTextView.initHashMap();
									adapterCheckBoxTextView.notifyDataSetChanged();
									lLTakeByOneselfContent.setVisibility(View.VISIBLE);
								}
								else
								{
									lLTakeByOneself.setVisibility(View.VISIBLE);
									lLTakeByOneselfTitle.setVisibility(View.VISIBLE);
									lLTakeByOneselfContent.setVisibility(View.GONE);
								}
							}
							else
							{
								// A null list means the search failed; in store-only mode the
								// screen then closes, otherwise the pickup title stays with no
								// store rows.
								Toast.makeText( context, "获取门店信息失败!", Toast.LENGTH_SHORT).show();
								if ( onlyForStore )
								{
									finish();
								}
								else
								{
									lLTakeByOneself.setVisibility(View.VISIBLE);
									lLTakeByOneselfTitle.setVisibility(View.VISIBLE);
									lLTakeByOneselfContent.setVisibility(View.GONE);
								}
							}
							break;
						}
						break;
					default:
						break;
					}
				}
				catch (Exception e)
				{
				}
			}
		};
		
		init();
	}
	
	private void findViews()
	{
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		btn_city = (Button) findViewById(R.id.btn_selectcity);
		
		etCompanyName = (EditText) findViewById(R.id.et_companyname);
		
		lL_paytyep = (LinearLayout) findViewById(R.id.lL_order_extra_paytype);
		lL_sendtime = (LinearLayout) findViewById(R.id.lL_order_extra_sendtime);
		lL_receipt = (LinearLayout) findViewById(R.id.lL_order_extra_receipt);
		
		lL_receipt_personl = (LinearLayout) findViewById(R.id.lL_order_receipt_personl);
		lL_receipt_company = (LinearLayout) findViewById(R.id.lL_order_receipt_company);
		
		cb_personl = (CheckBox) findViewById(R.id.checkbox_personl);
		cb_company = (CheckBox) findViewById(R.id.checkbox_company);
		
		cbSendtohome = (CheckBox)findViewById(R.id.cbox_sendtohome);
		
		
		lLSendToHome = (LinearLayout)findViewById(R.id.lL_sendtohome);
		
		
		lLTakeByOneself = (LinearLayout)findViewById(R.id.lL_takebyoneself);
		lLTakeByOneselfTitle = (LinearLayout)findViewById(R.id.lL_takebyoneself_title);
		lLTakeByOneselfContent = (LinearLayout)findViewById(R.id.lL_takebyoneself_content);
		listViewTakeByOneself = (ListView) findViewById(R.id.listView_takebyoneself);
		
		
		listViewPayType = (ListView) findViewById(R.id.listview_paytype);
	}
	
	private void setListeners()
	{
		// Back records any current delivery choice through setSendTypeResults before closing.
		titleBar.setLeftOperation("返回", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setSendTypeResults();
				finish();
			}
		});
		
		// Save is hidden just below and shown only by updateReceiptInfo. A company receipt needs a
		// name, personal uses the title 个人, and with neither box checked a null receipt is still
		// returned with RESULT_OK.
		titleBar.setRightOperation("保存", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ReceiptInfo info = new ReceiptInfo();
				if ( cb_company.isChecked()) {
					String companyName = etCompanyName.getText().toString();
					if ( !Validator.isEffective(companyName) ) {
						Toast.makeText( context, "请输入单位名称!", Toast.LENGTH_SHORT ).show();
						return;
					}
					info.setTitle(companyName);
					info.setContent("商品明细");
				}
				else if ( cb_personl.isChecked()) {
					info.setTitle("个人");
					info.setContent("商品明细");
				}
				else {
					info = null;
				}
				Intent intent = new Intent();
				intent.putExtra("receipt", info);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		titleBar.setRightOperationVisible(false);
		
		lL_receipt_personl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Turning personal on first hides the soft keyboard; any exception there, such as
				// having no focused view, is ignored. Either way company is cleared and the name
				// field disabled, so at most one box stays checked.
				if ( !cb_personl.isChecked() ) {
					try {
						
						InputMethodManager imm;
						imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						
					} catch (Exception e) {
					}
					cb_personl.setChecked(true);
				}
				else {
					cb_personl.setChecked(false);
				}
				cb_company.setChecked(false);
				etCompanyName.clearFocus();
				etCompanyName.setEnabled(false);
			}
		});
		
		lL_receipt_company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Enables the name field only while company is checked; personal is cleared in
				// both cases.
				if ( !cb_company.isChecked() ) {
					cb_company.setChecked(true);
					etCompanyName.setEnabled(true);
				}
				else {
					cb_company.setChecked(false);
					etCompanyName.setEnabled(false);
				}
				cb_personl.setChecked(false);
			}
		});
		
		listViewTakeByOneself.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// listStoreInfo is null until stores arrive, so earlier clicks do nothing. Picking
				// a store clears home delivery, then the result carries the store, send type 2 and
				// the current cityId.
				if ( listStoreInfo != null )
				{
					store = listStoreInfo.get(position);
					cbSendtohome.setChecked(false);
					updateAdapterCheckBoxByIndex(position);
					
					// 设置要返回的 Intent
					setSendTypeResults();
					
					finish();
				}
			}
		});

		listViewPayType.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				if ( mSupportPayTypes != null )
				{
					OptionInfo info = mSupportPayTypes.get(position);
					int paytype = DataConverter.parseInt(info.getType());
					// Pay type 5 needs confirmation: the result is set only when the dialog's
					// positive action runs the listener, and null is passed for the negative
					// action.
					if ( 5 ==  paytype )
					{
						final AlertDialog dialog = new AlertDialog.Builder( context ).create();
						View.OnClickListener listener = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								updateAdapterCheckBoxByIndex( position );
								Intent intent = new Intent();
								intent.putExtra("paytype", 5);
								setResult(RESULT_OK, intent);
								finish();
								dialog.dismiss();
							}
						};
						String title = "取货付款";
						// For example, with mScore 200 the message says 200 points will be held.
						String message = "您将抵押"+ mScore + "积分，作为取货时付款的凭证。当交易完成时，抵押积分将自动返回，否则将被扣除。";
						String msgPositive = context.getResources().getString(R.string.confirm);
						String msgNegative = context.getResources().getString(R.string.cancel);
						HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, listener, null);
					}
					else
					{
						// Any other type returns at once with its number as paytype and its
						// description as payname.
						updateAdapterCheckBoxByIndex( position );
						Intent intent = new Intent();
						intent.putExtra( "paytype", paytype );
						intent.putExtra( "payname", info.getDescription() );
						setResult(RESULT_OK, intent);
						finish();
					}
					
				}
			}
		});
		
		
		btn_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass( OrderExtraOptionActivity.this, CitySelectedActivity.class);
				// Only order types 5 and 6 add a cityType extra, 12 and 13 respectively; other
				// types start the picker without it. Request code 0 is what onActivityResult
				// checks.
				switch ( orderType )
				{
				case 5:
					intent.putExtra("cityType", 12);
					break;
				case 6:
					intent.putExtra("cityType", 13);
					break;
				default:
					break;
				}
				startActivityForResult(intent, 0 );
			}
		});
		
		lLSendToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Marks home delivery and clears every store mark (index -1) and any store pick.
				cbSendtohome.setChecked(true);
				store = null;
				updateAdapterCheckBoxByIndex(-1);
				// 设置要返回的 Intent
				setSendTypeResults();
				
				finish();
			}
		});

	}
	
	/**
	 * Reads every launch extra, then attaches the one shared adapter to both lists before choosing
	 * a mode, since each update method fills that adapter.
	 */
	private void init()
	{
		Intent intent = getIntent();
		orderType = intent.getIntExtra("orderType", -1);

		mSupportDeliverTypes = intent.getParcelableArrayListExtra("supportSendType");
		mSupportPayTypes = intent.getParcelableArrayListExtra("supportPayType");
		mReceiptinfo = (ReceiptInfo)intent.getParcelableExtra("receipt");

		sendstore = (StoreInfo)intent.getParcelableExtra("sendstoreinfo");
		onlyForStore = intent.getBooleanExtra("onlyStore", false);
		cityId = intent.getStringExtra("CityID");
		brandID = intent.getStringExtra("brandID");
		purchasableId = intent.getStringExtra("purchasableId");
		
		mScore = intent.getIntExtra("score", 0);
		
		adapterCheckBoxTextView = new ChooseWithCheckboxAdapter( context );
		listViewTakeByOneself.setAdapter( adapterCheckBoxTextView );
		listViewPayType.setAdapter( adapterCheckBoxTextView );
		// Modes follow this order, so pay types win even if delivery types or a receipt are also
		// passed; with none of them the screen closes at once.
		if ( mSupportPayTypes != null )
		{
			updatePayInfo();
		}
		else if ( mSupportDeliverTypes != null )
		{
			updateSendInfo( mSupportDeliverTypes );
		}
		else if (mReceiptinfo != null)
		{
			updateReceiptInfo( mReceiptinfo );
		}
		else
		{
			finish();
		}
		
	}
	
	/**
	 * Checks the row whose OptionInfo type string equals selectedPaytype and unchecks the rest;
	 * e.g. stored pay type 3 becomes "3" and matches an option of type "3". Nothing changes when
	 * Validator.isEffective rejects the string, and data is expected to hold OptionInfo items as
	 * set by updatePayInfo.
	 */
	private void updateAdapterCheckBoxByPayType( String selectedPaytype )
	{
		if ( Validator.isEffective(selectedPaytype))
		{
			for ( int i = 0; i < adapterCheckBoxTextView.getCount(); i++ )
			{
				OptionInfo info = (OptionInfo) adapterCheckBoxTextView.data[i];
				if ( info != null && selectedPaytype.equals(info.getType()) )
				{
					adapterCheckBoxTextView.getHashMap().put(i, true);
				}
				else
				{
					adapterCheckBoxTextView.getHashMap().put(i, false);
				}
			}
			adapterCheckBoxTextView.notifyDataSetChanged();
		}
	}
	
	/**
	 * Checks only the row at selectedPos; a position outside 0..count-1, such as -1, unchecks
	 * every row.
	 */
	private void updateAdapterCheckBoxByIndex( int selectedPos )
	{
		for ( int i = 0; i < adapterCheckBoxTextView.getCount(); i++ )
		{
			if( selectedPos== i )
			{
				adapterCheckBoxTextView.getHashMap().put(i, true);
			}
			else
			{
				adapterCheckBoxTextView.getHashMap().put(i, false);
			}
		}
		adapterCheckBoxTextView.notifyDataSetChanged();
	}
	
	/**
	 * Shows the pay section and marks the pay type saved in WccConfigure. Except for order types 5
	 * and 6, options are filtered by the saved send type: type 1 is dropped when it is 2, type 5
	 * when it is 1. E.g. saved send type 2 with options 1, 3, 5 leaves 3 and 5.
	 */
	private void updatePayInfo()
	{
		titleBar.setTitle("选择支付方式");
		lL_paytyep.setVisibility( View.VISIBLE );
		lL_sendtime.setVisibility( View.GONE );
		lL_receipt.setVisibility( View.GONE );

		
		int sendtype = WccConfigure.getSentType(context);
		int type = WccConfigure.getPaytype(context);
		if ( 5 != orderType && 6 != orderType )
		{
			// Removals are collected first and applied after the loop, since removing from the
			// list while iterating it would throw ConcurrentModificationException.
			List<OptionInfo> listneedgone = new ArrayList<OptionInfo>();
			for (OptionInfo info : mSupportPayTypes) 
			{
				int sptype = DataConverter.parseInt( info.getType() );
				if ( 1 == sptype && 2 == sendtype ) 
				{
					listneedgone.add(info);
				}
				if ( 5 == sptype && 1 == sendtype )
				{
					listneedgone.add(info);
				}
			}
			
			for (OptionInfo info : listneedgone) 
			{
				mSupportPayTypes.remove(info);
			}
		}
		
		// The array is taken from the filtered list, so its positions match mSupportPayTypes for
		// item clicks.
		adapterCheckBoxTextView.data = mSupportPayTypes.toArray();
		adapterCheckBoxTextView.initHashMap();
		updateAdapterCheckBoxByPayType( "" + type );
	}
	/**
	 * Shows the delivery section: type 1 reveals the home row, the first type 2 sets up pickup
	 * stores, later type 2 entries are ignored and other types are skipped.
	 */
	private void updateSendInfo( List<DeliverTypeOptionInfo> supportSendTypes )
	{
		titleBar.setTitle("选择送货方式");
		lL_paytyep.setVisibility( View.GONE );
		lL_sendtime.setVisibility( View.VISIBLE );
		lL_receipt.setVisibility( View.GONE );
		
		boolean hastakebyoneself = false;
		
		for (DeliverTypeOptionInfo info : supportSendTypes)
		{
			int sendType = DataConverter.parseInt( info.getType());
			switch ( sendType )
			{
			case 1:
				lLSendToHome.setVisibility(View.VISIBLE);
				break;
			case 2:
				if ( !hastakebyoneself )
				{
					hastakebyoneself = true;
					// Without a send store, stores for cityId load asynchronously; with one, it
					// becomes the only choice, preselected and kept as store, and the city button
					// is hidden so a city change cannot reload the list.
					if ( sendstore == null )
						getStoreInfo( cityId );
					else
					{
						btn_city.setVisibility(View.GONE);
						listStoreInfo = new ArrayList<StoreInfo>();
						listStoreInfo.add( sendstore );
						store = sendstore;
						adapterCheckBoxTextView.data = listStoreInfo.toArray();
						if ( adapterCheckBoxTextView.data.length > 0 )
						{
							lLTakeByOneself.setVisibility(View.VISIBLE);
							adapterCheckBoxTextView.initHashMap();
							// 默认选择产品要货信息中的要货门店
							updateAdapterCheckBoxByIndex( 0 );
							adapterCheckBoxTextView.notifyDataSetChanged();
							lLTakeByOneselfContent.setVisibility(View.VISIBLE);
						}
						else
						{
							lLTakeByOneself.setVisibility(View.VISIBLE);
							lLTakeByOneselfTitle.setVisibility(View.VISIBLE);
							lLTakeByOneselfContent.setVisibility(View.GONE);
						}
					}
					// Store-only mode hides the pickup title row and renames the screen.
					if ( onlyForStore )
					{
						lLTakeByOneselfTitle.setVisibility(View.GONE);
						titleBar.setTitle("提货门店");
					}
				}
				break;
			default:
				break;
				
			}
		}

		// The city label falls back to a prompt when CityDataHelper gives no usable name for
		// cityId.
		String cityName = CityDataHelper.getInstance(context).getCityNameById(cityId);
		if ( Validator.isEffective(cityName) )
		{
			btn_city.setText( cityName + "  ");
		}
		else
		{
			btn_city.setText("选择城市 "+ " ");
		}
		
		// Restores the home box from the saved send type: 1 checks it, 0 and 2 uncheck it, and any
		// other value leaves it as the layout set it.
		int type = WccConfigure.getSentType(context);

		if ( type == 0)
		{
			cbSendtohome.setChecked(false);
 
		}
		else if ( 1 == type)
		{
			cbSendtohome.setChecked(true);
 
		}
		else if ( 2 == type)
		{
 			cbSendtohome.setChecked(false); 
		}
	}
	
	/**
	 * Shows the receipt section with Save visible. An empty title or 个人 selects personal and
	 * disables the name field; any other title selects company and fills the field. A null info is
	 * handled as personal.
	 */
	private void updateReceiptInfo( ReceiptInfo info ) 
	{
		titleBar.setTitle( "我要发票" );
		lL_paytyep.setVisibility( View.GONE );
		lL_sendtime.setVisibility( View.GONE );
		lL_receipt.setVisibility( View.VISIBLE );
		
		titleBar.setRightOperationVisible( true );
		String title = "";
		if ( info != null ) { 
			title = info.getTitle();
		}
		if ( Validator.isEffective(title) && !"个人".equals(title) ) 
		{
			cb_personl.setChecked( false );
			cb_company.setChecked( true);
			etCompanyName.setText( title );
		}
		else {
			cb_personl.setChecked( true);
			cb_company.setChecked( false );
			etCompanyName.clearFocus();
			etCompanyName.setEnabled( false );
		}
		
	}
	
	// 获取自取门店
	private void getStoreInfo( String cityId )
	{
		// DataType 121 is the arg1 the handler matches on the reply, and resultCache is passed
		// along and cleared in onDestroy. This only posts a message, so the stores arrive later on
		// handler.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler );
		mapArgs.put("DataType", 121);
 		mapArgs.put("StoreSheetType", 10);
		mapArgs.put("OrderType", orderType + "");
		mapArgs.put("BrandId", brandID);
		mapArgs.put("PurchasableId", purchasableId);
		mapArgs.put("CityId", cityId);
		mapArgs.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);


	}
	
	// 结果返回
	void setSendTypeResults()
	{
		//送货上门
		if ( cbSendtohome.isChecked() )
		{
			// Home delivery sets send type 1. When store is also set, the later setResult below
			// replaces this one, so the store wins; with neither, no result is set here.
			Intent intent = new Intent();
			intent.putExtra("sendtype", 1);
			setResult(RESULT_OK, intent);
		}
		
		//门店自取
		if ( store != null )
		{
			// Store pickup returns the store, send type 2 and the cityId current at that moment,
			// which a city change in onActivityResult may have updated.
			Intent intent = new Intent();
			intent.putExtra("storeinfo", store );
			intent.putExtra("sendtype", 2);
			intent.putExtra("cityId", cityId);
			setResult(RESULT_OK, intent);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only city picker results (request 0) are handled. A new city replaces cityId and reloads
		// stores, and the label falls back to a prompt when the name is empty; any exception while
		// reading the extra is printed and otherwise ignored.
		if ( requestCode == 0 && resultCode == RESULT_OK ) 
		{ 
			try 
			{
				if ( data != null ) {
					CityInfo curInventory = (CityInfo)data.getParcelableExtra("InventoryCity");
					String cityName = curInventory.getName();
					cityId = curInventory.getId();
					
					// 刷新数据
					getStoreInfo( cityId );
					
					if ( Validator.isEffective(cityName) )
					{
						btn_city.setText( cityName + "  ");
					}
					else
					{
						btn_city.setText("选择城市 "+ " ");
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the cache handed to store requests as ResultCache.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ( resultCache != null )
		{
			resultCache.clear();
		}
	}
	
	/**
	 * Runs on every key press, not only Back, recording the delivery choice before default
	 * handling, which for Back finishes the screen.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		setSendTypeResults();
		return super.onKeyDown(keyCode, event);
	}
	
	
	// 内部类
	class ViewHolder
	{    
	    /**
	     * Row views cached on each row's tag so recycled rows skip findViewById.
	     */
	    public TextView text;
	    public CheckBox checkBox;
	}
	
	/**
	 * Shows StoreInfo names or OptionInfo descriptions with a checkbox. Callers assign data, then
	 * call initHashMap and notifyDataSetChanged; the map keys are row positions.
	 */
	private class ChooseWithCheckboxAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		public Object[] data;
		/**
		 * Row position to checked state; while it is empty, getView leaves row checkboxes
		 * untouched.
		 */
		private HashMap<Integer,Boolean> hashMap;
		
		ChooseWithCheckboxAdapter( Context context ) 
		{
			inflater = LayoutInflater.from( context );
			hashMap = new HashMap<Integer, Boolean>();
		}

		@Override
		public int getCount()
		{
			// Zero rows until data is assigned.
			return data == null ? 0: data.length;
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
			// Positions outside data get no view.
			if ( data != null && position >= 0 && position < data.length )
			{
				viewHolder = null;
				if (convertView == null) 
				{
					convertView = inflater.inflate(R.layout.takebyoneselfstore_item, null);
					viewHolder = new ViewHolder();
					
					viewHolder.text = (TextView) convertView.findViewById(R.id.tv_content_item);
					viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
					
					convertView.setTag(viewHolder);
				}
				else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// 设置内容
				viewHolder.text.setText("");
				// Text is cleared first because a recycled row would otherwise keep its old label
				// when the name or description is rejected.
				if ( data[position] instanceof StoreInfo ) 
				{ 
					StoreInfo store = (StoreInfo) data[position];
					if ( store != null )
					{
						String storeName = store.getName();
						if ( Validator.isEffective(storeName) )
						{
							viewHolder.text.setText(storeName);
						}
					}
				}
				if ( data[position] instanceof OptionInfo ) 
				{ 
					OptionInfo info = (OptionInfo) data[position];
					if ( info != null )
					{
						String description = info.getDescription();
						if ( Validator.isEffective(description) )
						{
							viewHolder.text.setText(description);
						}
					}
				}
				
				// Checkbox state is applied only once the map has entries, and then an entry is
				// expected for every position.
				if ( hashMap.size() > 0 )
				{
					viewHolder.checkBox.setChecked( getHashMap().get(position));
				}
				return convertView;
			}
			return null;
		}

		public HashMap<Integer, Boolean> getHashMap() {
			return hashMap;
		}


		/**
		 * Adds false for each index of data, so data must already be set; keys from a longer
		 * earlier array are kept.
		 */
		public void initHashMap() {

	 		for (int i = 0; i < data.length; i++) 
	 		{
	 			hashMap.put(i, false);
			}
		}
	}

}
