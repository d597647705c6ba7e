/*
 * Lets the user type a tracking number, pick a courier and open the results screen for that pair.
 * onCreateView fills the views, shows the stored top courier and embeds a courier-list child
 * fragment in choice mode, and updateUI later takes whichever courier is picked. Courier logos may
 * load late: each load gets an ImageListener, whose callback posts an image-changed message to the
 * static handler built in onCreate, and that handler passes the logo's key to the ImagesNotifyer
 * that tracks its view. The handler is static, so it is shared by all instances and cleared when
 * any instance is destroyed.
 */
package com.cydalia.express;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class ExpressInquiryFragment extends BaseFragment {
	private String TAG = "ExpressInquiryFragment";
	private Context context  ;
	
	private WccTitleBar titleBar;
	private Button btn_inquiry;
	private AutoCompleteTextView express_number_input;
	private WccImageView img_express_company;
	private TextView tv_expressName;
	private int  mScreenWidth,mscreenHeight;
	/**
	 * Copied from WccConfigure in updateExCompany; when false, a placeholder icon and prompt are
	 * shown instead of a stored courier.
	 */
	private  boolean choosedExcompany  = false;
	
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Static so ImageListener and getHandler reach it without an instance; a newer instance
	 * overwrites it in onCreate.
	 */
	private static Handler handler;
	/**
	 * Courier used by the next search and scan; stays null until one is loaded or picked, and a
	 * search then builds its ExpressInfo from null.
	 */
	private ExpressCompanyInfo exCompanyInfo;
	private String expressName;
	private ExpressCompanyListFragment fragment;
	
	private InputMethodManager imm;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imagesNotifyer =  new ImagesNotifyer();
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Created in onCreate, so it runs on the main thread and view updates from image callbacks
		// happen there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what){
					// image update notification
					case MessageConstant.ImageChanged:
						// msg.obj is the info's toString() sent by ImageListener, the same key
						// given to putTag, so the notifier finds the matching view.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
		
		// Registered under this instance's hashCode.
		HardWare.getInstance(context).RegisterHandler(handler,hashCode());
	}
	
	public static  Handler getHandler(){
		return handler;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.express_inquiry_fragment, container, false);
		// findViews must run first because updateExCompany and setListeners write to the views it
		// looks up.
		findViews(view);
		updateExCompany();
		// Runs on every view creation, replacing whatever child sits in fL_contents.
		showCompanyList();
		setListeners();
		mScreenWidth = HardWare.getScreenWidth(context);
		mscreenHeight = HardWare.getScreenHeight(context);
		// When a saved state exists, saved screen sizes that differ from the measured ones are
		// pushed to HardWare; the local fields keep the measured values.
		if (savedInstanceState != null) {
			int savedScreenWidth = savedInstanceState.getInt("screenWidth");
			if (mScreenWidth != savedScreenWidth) {
				HardWare.setScreenWidth(savedScreenWidth);
			}
			int savedScreenHeight = savedInstanceState.getInt("screenHeight");
			if (mscreenHeight != savedScreenHeight) {
				HardWare.setScreenHeight(savedScreenHeight);
			}
		}
		HardWare.setViewLayoutParams(img_express_company, 0.203125, 0.84615384615384615385);
		return view;
	}
	
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume so search history added elsewhere appears; a null list leaves the
		// previous adapter in place.
		List<String> keywords = DataBaseHelper.getInstance(context).getKeywordsData(10);
		if (keywords != null && express_number_input != null) {
			ArrayAdapter<String> keywordsAdapter = new ArrayAdapter<String>(
					context, R.layout.historyitem, keywords);
			express_number_input.setAdapter(keywordsAdapter);
		}
	}
	
	private void findViews(View view){
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		titleBar.setTitle("快递查询");
		btn_inquiry = (Button) view.findViewById(R.id.btn_inquiry);
		express_number_input = (AutoCompleteTextView) view.findViewById(R.id.express_input);
		img_express_company = (WccImageView) view.findViewById(R.id.img_expressinquiry_excompany);
		tv_expressName = (TextView) view.findViewById(R.id.excompany_name);
	}
	

	
	private void showCompanyList(){
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		fragment = new ExpressCompanyListFragment();
		Bundle args = new Bundle();
		args.putBoolean("bChoiceMode", true);
		args.putBoolean("bAllScreenDisplay", false);
		fragment.setArguments(args);
		transaction.replace(R.id.fL_contents,fragment);
		try{
			// commitAllowingStateLoss avoids the exception a plain commit throws after state is
			// saved; any other failure is only logged.
			transaction.commitAllowingStateLoss();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateExCompany(){
		choosedExcompany = WccConfigure.getChoosedExcompany(context);
		if(choosedExcompany){
			// Only the first entry is used; a null or empty list leaves the layout's default views
			// and the current courier unchanged.
			List<ExpressCompanyInfo> mListTop = DataBaseHelper.getInstance(context).getTopExpressCompany();
			if ((mListTop != null) && (mListTop.size() > 0)) {
				exCompanyInfo = mListTop.get(0);
				if(exCompanyInfo != null){
					tv_expressName.setText(exCompanyInfo.getCompanyName());
					// The tag is registered before LoadBitmap, so a callback fired during or after
					// the load finds the view; until then a default image is shown.
					imagesNotifyer.putTag(exCompanyInfo.toString(), exCompanyInfo, img_express_company);
					Bitmap exComapny = exCompanyInfo.LoadBitmap(new ImageListener(exCompanyInfo));
					if (exComapny != null) {
						img_express_company.setImageBitmap(exComapny);
					} else {
						img_express_company.setImageResource(R.drawable.img_wccdefault);
					}
				}
			}
		}else {
			img_express_company.setImageResource(R.drawable.icon_excompany_default);
			tv_expressName.setText("选择快递");
		}
	}
	
	private void setListeners(){
		titleBar.setLeftOperation( "返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		titleBar.setRightOperation("扫描", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, BarcodeScanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ScanType", 3);
				if(exCompanyInfo != null){
					// Stores the current courier as JSON before the scanner starts; with no
					// courier chosen the stored value is left as it was.
					WccConfigure.setExpressCompany(context, exCompanyInfo.makeJson().toString());
				}
				startActivity(intent);
			}
		});
		
		btn_inquiry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// Keyboard hiding failures are only logged so the search still goes ahead.
					imm.hideSoftInputFromWindow(express_number_input.getWindowToken(), 0); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String searchbar_expressId = express_number_input.getText().toString();
				int strLen = searchbar_expressId.length();
				if(searchbar_expressId == null || "".equals(searchbar_expressId)){
					HardWare.ToastShort(context, "请输入快递单号");
				}else if (strLen > 20 || strLen < 7) {
					HardWare.ToastShort(context, "对应条码格式输入长度有误!请检查~");
				}else if(!Validator.IsLettersOrNumbers(searchbar_expressId)){
					HardWare.ToastShort(context, "目前输入条码只接受数字或字母!请检查~");
				}else{
					Intent intent = new Intent(context, ExpressInquiryActivity.class);
					ExpressInfo express = new ExpressInfo(exCompanyInfo);
					express.setExpressId(searchbar_expressId);
					// A click report is added only when a courier with a usable name is chosen;
					// the search itself goes ahead either way.
					if(exCompanyInfo != null && Validator.isEffective(exCompanyInfo.getCompanyName())){
						WccReportManager.getInstance(context).addReport(context, "click.search", "Express",exCompanyInfo.getCompanyName());
					}
					intent.putExtra("express", express);
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * A null courier is ignored; otherwise it replaces the one used for search and scan, a blank
	 * name shows a single space, and the logo follows the same tag-then-load path as
	 * updateExCompany.
	 */
	public void updateUI(ExpressCompanyInfo newExpress){
			if(newExpress != null){
				exCompanyInfo = newExpress ;
				expressName  = newExpress.getCompanyName();
				if(Validator.isEffective(expressName)){
					tv_expressName.setText(expressName);
				}else{
					tv_expressName.setText(" ");
				}
				imagesNotifyer.putTag(newExpress.toString(), newExpress, img_express_company);
				Bitmap bitNewCompany = newExpress.LoadBitmap(new ImageListener(newExpress));
				if(bitNewCompany != null){
					img_express_company.setImageBitmap(bitNewCompany);
				}else {
					img_express_company.setImageResource(R.drawable.img_wccdefault);
				}
			}
	}


	public void onPause() {
		super.onPause();
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared handler; image callbacks after this send to null.
		handler = null;
	}
	
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Keeps the image owner so that, when the load finishes, its toString() key can be posted; the
	 * static handler is read at callback time, not at construction.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(ExpressInquiryFragment.handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
}
