package com.cydalia.horoscope;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.datacenter.LuckyEventInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

/**
 * Lucky draw screen. type is sent as HoroscopeType: 1 loads the content, and the scratch button
 * sets 2 before asking again.
 */
public class LuckyDrawFragment extends BaseFragment{

	private final String TAG="LuckyDrawFragment";

	WccTitleBar titleBar;

	int type;

	LuckyScratchView ScratchView;
	TextView tv_user_points;
	Button btn_scratch;
	
	private LinearLayout lL_scratch;
	private LinearLayout lL_award_area;

	Horoscope hs;

	private View lv_points;


	Context context;
	private Handler handler;
	private TextView tv_title;
	private TextView tv_tip;
	private TextView tv_note;
	private TextView tv_limits;
	private TextView tv_bulletin;
	private LuckyEventInfo luckyInfo;

	ProgressDialog pd;
	String key;
	String rules;
	/**
	 * True while a won prize is unclaimed. Leaving by back or the title bar then calls
	 * ignorePrize.
	 */
	boolean bLucky=false;

	/**
	 * Cleared by each result dialog listener when the dialog closes.
	 */
	volatile boolean resultDialogShowing=false;

	private ImageTextView failview;
	private Button btn_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View fragment_view=inflater.inflate(R.layout.lucky_draw, container, false);

		findViews(fragment_view);
		setListener();	
		// Must be 1 before startGetData so the first request loads the content.
		type=1;
		makeFailView();
		startGetData();
		return fragment_view;
	}

	/**
	 * Sends whatever type is current, so callers set type before calling.
	 */
	@Override
	public void startGetData() {
		MapArgs mapargs=new MapArgs();
		mapargs.put("MapKey", key);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 23);
		mapargs.put("HoroscopeType", type);
		mapargs.put("city_id", WccConfigure.getSelectedCityId(context));

		HardWare.sendMessage(WccApplication.getHandler(), 16711753, mapargs);
	}

	@Override
	public boolean onBackPressed(){
		if(bLucky){
			ignorePrize();
		}
		return super.onBackPressed();
	}

	@Override
	public void onResume(){

		super.onResume();

		tv_bulletin.requestFocus();

		String userpoints=WccConfigure.getUserPoints(context);		
		if(Validator.isEffective(userpoints))
			tv_user_points.setText(userpoints);
		
		// Shown even when the free count is zero.
		tv_limits.setText(""+WccConfigure.getFreeLuckys(context));

		if(WccConfigure.isOnlineSupportEnable(context,getActTag()))
		{
			// The badge shows new support and expert consult messages together.
			int num=WccConfigure.getNewSupportMessageNum(context)+WccConfigure.getTotalExpertConsultMessageNum(context);
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(num));
			
			// Upload manager 108 is started fresh only when restart returns false.
			if(!UploadManager.getInstance(108).restart())
			{
				UploadManager.getInstance(108).start(getActivity().getApplicationContext(),"", 108);
			}
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	public void onDestroy(){
		super.onDestroy();
		// Uses the same hashCode key the handler registry expects.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());		
	};

	final boolean isVirtual(){
		boolean result=false;
		return result;
	}

	private void findViews(View v){
	}
	private void makeFailView() {

	}
	private void setListener(){

	}


	final void showContent(){

	}

	final void ignorePrize() {
	
	}

	final void showLuckyInfo() {

	}

	final void showPrizeDialog(){
	}

	final void showResultDialog(){

	}

	final void showConfirmAgainDialog(){
	
	}
}
