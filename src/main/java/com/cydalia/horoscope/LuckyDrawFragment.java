package com.cydalia.horoscope;

import android.app.AlertDialog;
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
		super.onCreate(savedInstanceState);
		context=getActivity();
		setActTag(18);
		key=""+hashCode();
		handler=new FragmentHandler(this);
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		pd=new ProgressDialog(context);
		pd.setMessage("正在获取信息");
		pd.setOnCancelListener(new FailCancelListener(this));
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
		titleBar=(WccTitleBar)v.findViewById(R.id.titlebar);
		ScratchView=(LuckyScratchView)v.findViewById(R.id.scratchview);
		tv_user_points=(TextView)v.findViewById(R.id.tv_user_points);
		btn_scratch=(Button)v.findViewById(R.id.btn_scratch);
		lL_scratch=(LinearLayout)v.findViewById(R.id.lL_scratch);
		lL_award_area=(LinearLayout)v.findViewById(R.id.lL_award_area);
		lv_points=v.findViewById(R.id.lv_points);
		tv_title=(TextView)v.findViewById(R.id.tv_title);
		tv_tip=(TextView)v.findViewById(R.id.tv_tip);
		tv_note=(TextView)v.findViewById(R.id.tv_note);
		tv_limits=(TextView)v.findViewById(R.id.tv_limits);
		tv_bulletin=(TextView)v.findViewById(R.id.tv_bulletin);
		failview=(ImageTextView)v.findViewById(R.id.failview);
		btn_right=(Button)v.findViewById(R.id.btn_right);
	}
	private void makeFailView() {
		setFailView(failview, new RetryClickListener(this));
	}
	private void setListener(){
		titleBar.setTitle("幸运抽奖");
		titleBar.setLeftOperation("返回", new BackClickListener(this));
		if(WccConfigure.isOnlineSupportEnable(context,getActTag()))
			titleBar.setRightOperation(getResources().getString(R.string.title4interaction), new SupportClickListener(this));
		btn_right.setOnClickListener(new RulesClickListener(this));
		lv_points.setOnClickListener(new BuyPointsClickListener(this));
		btn_scratch.setOnClickListener(new ScratchClickListener(this));
	}

	/**
	 * The card's texts and rules from a type 1 answer; another answer shows the fail view.
	 */
	final void showContent(){
		if(!"0".equals(hs.getErrorType())){
			showFailView(true, hs.getMessage());
			return;
		}
		tv_title.setText(hs.getTitle());
		tv_tip.setText(hs.getTip());
		tv_note.setText(hs.getNote());
		tv_bulletin.setText(hs.getBulletin());
		rules=hs.getRules();
		lL_award_area.setVisibility(View.VISIBLE);
		lL_scratch.setVisibility(View.VISIBLE);
	}

	final void ignorePrize() {
		bLucky=false;
		MapArgs mapargs=new MapArgs();
		mapargs.put("MapKey", key);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 25);
		mapargs.put("LuckyKey", luckyInfo.getLuckyKey());
		HardWare.sendMessage(WccApplication.getHandler(), 16711753, mapargs);
	}

	/**
	 * A type 2 answer: a draw sets the card to be scratched; too few points offer to get more, and
	 * another refusal is told (a user not logged in goes on to login).
	 */
	final void showLuckyInfo() {
		String errno=hs.getErrorType();
		if("0".equals(errno)){
			luckyInfo=hs.getLuckyEvent();
			bLucky=luckyInfo.isLuckyTime();
			ScratchView.setLucky(bLucky);
			tv_limits.setText(""+WccConfigure.getFreeLuckys(context));
			HardWare.getInstance(context).sendMessage(16712483);
			return;
		}
		btn_scratch.setVisibility(View.VISIBLE);
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		if("233".equals(errno)){
			HardWare.showDialog(dialog, "积分不足", hs.getMessage(), "获取积分", null, new BuyPointsDialogClickListener(this, dialog), null);
		}else{
			boolean bLogin=!"100".equals(errno);
			HardWare.showDialog(dialog, "抽奖失败", hs.getMessage(), bLogin?"确定":"登录", null, new LoginDialogClickListener(this, bLogin, dialog), null);
		}
	}

	final void showPrizeDialog(){
		ConfirmPrizeDialog dialog=new ConfirmPrizeDialog(context);
		dialog.show();
		dialog.setInvoker(handler);
		dialog.setPrizeInfo(luckyInfo.getSupplyInfo(), 2);
		dialog.updatePrizeUI();
	}

	/**
	 * Once the card is scratched: a win is claimed or given up, a loss draws again.
	 */
	final void showResultDialog(){
		if(resultDialogShowing||luckyInfo==null)
			return;
		resultDialogShowing=true;
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.setOnCancelListener(new ResultCancelListener(this));
		if(bLucky)
			HardWare.showDialog(dialog, "恭喜中奖", luckyInfo.getLuckyMessage(), "领取奖品", "放弃", new ResultOkClickListener(this, dialog), new ResultConfirmClickListener(this, dialog));
		else
			HardWare.showDialog(dialog, "谢谢参与", luckyInfo.getLuckyMessage(), "确定", null, new ResultOkClickListener(this, dialog), null);
	}

	final void showConfirmAgainDialog(){
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.setOnCancelListener(new IgnorePrizeCancelListener(this));
		HardWare.showDialog(dialog, "放弃奖品", "放弃后奖品将不再保留,确定放弃吗?", "领取奖品", "放弃", new ShowPrizeClickListener(this, dialog), new IgnorePrizeClickListener(this, dialog));
	}
}
