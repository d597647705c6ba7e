/*
 * Lets the user pick an origin and a destination city through CitySelectedActivity, enter a
 * weight, and request freight quotes, then lists the express companies returned and dials one when
 * it is tapped. The query is sent as a MapArgs message to the application handler, and the reply
 * comes back through mHandler, which renders it with showExpressContent. The selected city ids and
 * the weight live in fields that are saved in onSaveInstanceState, restored in onCreate, and used
 * by onCreateView to refill the form and re-run the query. The same mKey is sent as MapKey with
 * each request and again with RequireCancel when the progress dialog is cancelled or the fragment
 * is destroyed while it is showing.
 */
package com.cydalia.express;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.CitySelectedActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class ExpressFreightQueryFragment extends BaseFragment {

	private WccTitleBar titleBar;
	private Context context;
	/**
	 * Identifies this fragment's requests; it is set once in onCreate from hashCode().
	 */
	private String mKey;
	private EditText etOriginPlace;
	private EditText etDestinationPlace;
	private EditText etWeight;
	private Button btn_query;
	private LinearLayout lL_express_info;
	private View viewLine;
	private TextView tv_infomation;
	private WccListView list_express;
	private WccListAdapter mListAdapter;
	private Handler mHandler;
	/**
	 * The selected city ids are set only from picker results or restored state, never from the
	 * text fields, which show display names only.
	 */
	private String str_srccityid;
	private String str_destcityid;
	private String str_weight;
	private ProgressDialog mProDialog;
	private InputMethodManager inputMethod;

	private String TAG = "ExpressFreightQueryFragment";
	/**
	 * The request codes let onActivityResult tell which field a picked city belongs to.
	 */
	private final int REQUEST_ORIGIN_ADDR = 1; // 发货地址
	private final int REQUEST_DESTINATION_ADDR = 2; // 收货地址
	/**
	 * Defaults to "home" and is replaced by the "backName" argument when arguments are present;
	 * showTitleBar reads it.
	 */
	private String backName = "home";	
	public ExpressFreightQueryFragment() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(34);
		this.context = this.getActivity();
		this.mKey = hashCode() + "";
		initProgressDialog();
		// State is restored before onCreateView runs, so that method can refill the fields and
		// repeat the last query.
		if(savedInstanceState != null){
			this.str_srccityid = savedInstanceState.getString("SrcCityId");
			this.str_destcityid = savedInstanceState.getString("DestCityId");
			this.str_weight = savedInstanceState.getString("Weight");	
		}
		if(getArguments() != null){
			this.backName = getArguments().getString("backName");
		}
		this.inputMethod =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// A Handler built this way in onCreate is bound to the main thread's looper, so
		// handleMessage can update views directly.
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						// Replies are accepted only when arg1 is 260, the same DataType that
						// startGatQueryData sends; other SearchFinished messages are ignored.
						if (260 == msg.arg1) {
							ExpressFreightSheet expresssheet = (ExpressFreightSheet) msg.obj;
							showExpressContent(expresssheet);
						}
					}
						break;
					case MessageConstant.SHOW_DIALOG: {
						if (mProDialog != null) {
							mProDialog.show();
						}
					}
						break;
					case MessageConstant.CLOSE_DIALOG: {
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.express_freight_query, container,
				false);

		etOriginPlace = (EditText) view.findViewById(R.id.et_origin_place);
		etDestinationPlace = (EditText) view
				.findViewById(R.id.et_destination_place);
		etWeight = (EditText) view.findViewById(R.id.edit_weight);
		btn_query = (Button) view.findViewById(R.id.btn_query);
		lL_express_info = (LinearLayout) view
				.findViewById(R.id.lL_express_info);
		viewLine = view.findViewById(R.id.view_line);
		list_express = (WccListView) view.findViewById(R.id.list_express);
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		tv_infomation = (TextView) view.findViewById(R.id.tv_infomation);
		setListeners();
		showTitleBar();
		// The adapter is a field, so it outlives a recreated view; it is reattached here so the
		// previous results reappear.
		if (mListAdapter != null) {
			list_express.setAdapter(mListAdapter);
		}

		if (Validator.isEffective(this.str_weight)) {
			this.etWeight.setText(this.str_weight);
		}
		
		// getFullCityName returns "" when the id is missing, so on a fresh start both fields are
		// left empty.
		String cityname = getFullCityName(this.str_srccityid, CityDataHelper.getInstance(context).getCityNameById(this.str_srccityid));
		this.etOriginPlace.setText(cityname);
		
		cityname =  getFullCityName(this.str_destcityid, CityDataHelper.getInstance(context).getCityNameById(this.str_destcityid));
		this.etDestinationPlace.setText(cityname);
		
		// This automatic query runs only when both ids were restored; an empty weight or exactly
		// "0" becomes "1", so "" is sent as "1" and "2.5" is sent unchanged.
		if (Validator.isEffective(str_srccityid)
				&& Validator.isEffective(str_destcityid)) {
			if (!Validator.isEffective(str_weight) || "0".equals(str_weight)) {
				str_weight = "1";
			}
			startGatQueryData();
		}
		return view;
	}

	/**
	 * The dialog can be dismissed with Back but not by touching outside it, and cancelling it asks
	 * the data layer to cancel the request keyed by mKey.
	 */
	private void initProgressDialog() {
		mProDialog = new ProgressDialog(context);
		mProDialog.setMessage("正在获取信息");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						HardWare.sendMessage(WccApplication.getHandler(),
								MessageConstant.RequireCancel,
								mKey);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void setListeners() {

		// 发货地址
		etOriginPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CitySelectedActivity.class);
				intent.putExtra("cityType",
						CityInfo.CityType.AddrCity);
				startActivityForResult(intent, REQUEST_ORIGIN_ADDR);
			}
		});

		// 目的地地址
		etDestinationPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CitySelectedActivity.class);
				intent.putExtra("cityType",
						CityInfo.CityType.AddrCity);
				startActivityForResult(intent, REQUEST_DESTINATION_ADDR);
			}
		});

		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the keyboard is best-effort; a failure is only logged and the query still
				// goes ahead.
				try{
					inputMethod.hideSoftInputFromWindow(etWeight.getWindowToken(), 0);  
				}catch(Exception e){
					e.printStackTrace();
				}
				// The weight is read from the field only here, when the button is tapped; the
				// cities come from the ids stored by the pickers.
				str_weight = etWeight.getText().toString();
				if (Validator.isEffective(str_srccityid)
						&& Validator.isEffective(str_destcityid)) {
					if (!Validator.isEffective(str_weight)
							|| "0".equals(str_weight)) {
						str_weight = "1";
					}
					startGatQueryData();
				} else {
					HardWare.ToastShort(context, "请填写全部信息,以便查询。");
				}
			}
		});

		// 点击快递公司后拨打其电话
		this.list_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExpressCompanyInfo info = (ExpressCompanyInfo) mListAdapter
						.getItem(position);
				if (info != null) {
					if (Validator.isEffective(info.getCompanyName())) {
						WccReportManager.getInstance(context).addReport(
								context, "click.call",
								"Express",
								info.getCompanyName());
					}
					String telephone = info.getCompanyPhone();
					if (Validator.isEffective(telephone)) {
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + telephone));
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(context, "暂无电话,无法拨打!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * The left button finishes the host activity when backName is "back" or "home"; any other
	 * value leaves the title bar without a left action.
	 */
	private void showTitleBar() {
		this.titleBar.setTitle("运费查询");
		if("back".equals(backName)){
			this.titleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});	
		}
		
		else if("home".equals(backName)){
			this.titleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});	
		}
	}

	/**
	 * mHandler is passed as the Callback, and handleMessage expects the reply to be SearchFinished
	 * with arg1 260 and an ExpressFreightSheet in obj.
	 */
	private void startGatQueryData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", this.mKey);
		mapArgs.put("Callback", this.mHandler);
		mapArgs.put("DataType", 260);
		mapArgs.put("SrcCityId", str_srccityid);
		mapArgs.put("DestCityId", str_destcityid);
		mapArgs.put("Weight", str_weight);
		
		
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The branches are checked in order: a null sheet, error type "1", error type "254", any other
	 * value except "0", and then success; for example, a null error type fails the "0" test and
	 * shows the failure toast.
	 */
	private void showExpressContent(ExpressFreightSheet sheet) {
		if (sheet == null) {
			HardWare.ToastShort(context, "网络异常");
			setExpressCompanyListVisible(false);
		} else if ("1".equals(sheet.getErrorType())) {
			HardWare.ToastShort(context, "暂无相关运费信息!");
			setExpressCompanyListVisible(false);
		} else if("254".equals(sheet.getErrorType())){
			HardWare.ToastShort(context, "网络异常");
			setExpressCompanyListVisible(false);
		}else if (!"0".equals(sheet.getErrorType())) {
			HardWare.ToastShort(context, "获取信息失败!");
			setExpressCompanyListVisible(false);
		} else {
			// An empty message leaves the previous text in place.
			if (Validator.isEffective(sheet.getMessage())) {
				this.tv_infomation.setText(sheet.getMessage());
			}
			
			List<ExpressCompanyInfo> mList = sheet.getDatas();
			// The adapter is created on the first successful reply and reused after that, with new
			// data pushed through setData.
			if (mListAdapter == null) {
				mListAdapter = new WccListAdapter(
						LayoutInflater.from(context), mHandler, null,
						WccViewHolder.HolderType.QueryFreight, false, context);
				list_express.setAdapter(mListAdapter);
			}
			// A successful reply with no companies still hides the results section.
			if (mList != null && mList.size() > 0) {
				setExpressCompanyListVisible(true);
				mListAdapter.setData(mList);
				mListAdapter.notifyDataSetChanged();
			} else {
				setExpressCompanyListVisible(false);
			}
		}
	}

	/**
	 * The header layout, divider, list and info text are always shown or hidden together.
	 */
	private void setExpressCompanyListVisible(boolean visiable) {
		if (visiable) {
			this.lL_express_info.setVisibility(View.VISIBLE);
			this.viewLine.setVisibility(View.VISIBLE);
			this.list_express.setVisibility(View.VISIBLE);
			this.tv_infomation.setVisibility(View.VISIBLE);
		} else {
			this.lL_express_info.setVisibility(View.GONE);
			this.viewLine.setVisibility(View.GONE);
			this.list_express.setVisibility(View.GONE);
			this.tv_infomation.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds "province - city"; for example, province "A" and city "B" give "A - B"; if either
	 * argument is empty or null the result is "".
	 */
	private String getFullCityName(String cityId,String cityName){
		String fullname = "";
		if(Validator.isEffective(cityId) && Validator.isEffective(cityName)){
			String adminarea = CityDataHelper.getInstance(context).getProvinceNameByCityId(cityId);
			fullname = adminarea +" - "+cityName;
		}
		return fullname;
	}
	
	/**
	 * These three keys are the ones onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("SrcCityId", str_srccityid);
		outState.putString("DestCityId", str_destcityid);
		outState.putString("Weight", str_weight);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * A picked city updates the stored id and the displayed name but does not start a query; a
	 * cancelled pick or missing data keeps the previous choice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_ORIGIN_ADDR == requestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					CityInfo city = (CityInfo) data
							.getParcelableExtra("AddrCity");
					if(city != null){
						str_srccityid = city.getId();
						String cityname = getFullCityName(this.str_srccityid, city.getName());
						this.etOriginPlace.setText(cityname);
					}			
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} else if (REQUEST_DESTINATION_ADDR == requestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					CityInfo city = (CityInfo) data
							.getParcelableExtra("AddrCity");
					if(city != null){
						str_destcityid = city.getId();
						String cityname = getFullCityName(this.str_destcityid,city.getName());
						this.etDestinationPlace.setText(cityname);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * A dialog that is still showing means a request is pending, so it is dismissed and cancelled
	 * by mKey before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireCancel,
					mKey);
		}
		super.onDestroy();
	}
}
