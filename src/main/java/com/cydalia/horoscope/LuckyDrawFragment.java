/*
 * Runs a scratch-card lucky draw in two steps, both requested with data type 23 through the
 * application handler and answered to FragmentHandler. onCreateView asks for the card's content
 * (ScratchCardPrepare), which showContent displays. The scratch button, for a logged-in user, asks
 * for a draw (ScratchCard), and showLuckyInfo arms the scratch view with its result. A
 * LuckyDrawResult message then opens the result dialog, whose listeners lead to showPrizeDialog,
 * showConfirmAgainDialog or ignorePrize, the data type 25 request. The static listener classes
 * each hold the fragment and share its bLucky, luckyInfo and resultDialogShowing state.
 */
package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.LuckyRegularActivity;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.LuckyEventInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class LuckyDrawFragment extends BaseFragment{

	private final String TAG="LuckyDrawFragment";

	WccTitleBar titleBar;

	/**
	 * Sent as HoroscopeType by startGetData; it starts as ScratchCardPrepare and the scratch
	 * button switches it to ScratchCard, so a retry repeats whichever request was last made.
	 */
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
	 * True while a won prize is neither claimed nor given up; leaving the page in that state gives
	 * it up through ignorePrize.
	 */
	boolean bLucky=false;

	/**
	 * Keeps a second result dialog from opening while one is up; each result listener clears it
	 * when its dialog closes.
	 */
	volatile boolean resultDialogShowing=false;

	private ImageTextView failview;
	private Button btn_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		// This tag is what getActTag returns for the online-support checks and the FromActTag
		// extra.
		setActTag(18);
		// The hash code as text is the MapKey of every request, and FailCancelListener cancels by
		// the same key.
		key=""+hashCode();
		handler=new FragmentHandler(this);
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		pd=new ProgressDialog(context);
		pd.setMessage("正在获取信息");
		// Cancelling the progress dialog cancels the pending request and shows the fail view.
		pd.setOnCancelListener(new FailCancelListener(this));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View fragment_view=inflater.inflate(R.layout.lucky_draw, container, false);

		findViews(fragment_view);
		setListener();	
		// Each new view starts again with the content request, not with the last draw.
		type=Horoscope.HoroscopeType.ScratchCardPrepare;
		makeFailView();
		startGetData();
		return fragment_view;
	}

	@Override
	public void startGetData() {
		MapArgs mapargs=new MapArgs();
		mapargs.put("MapKey", key);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 23);
		mapargs.put("HoroscopeType", type);
		mapargs.put("city_id", WccConfigure.getSelectedCityId(context));

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapargs);
	}

	@Override
	public boolean onBackPressed(){
		// An unclaimed prize is given up before the back press is handled.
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
		
		// The free draw count is reread on every resume.
		tv_limits.setText(""+WccConfigure.getFreeLuckys(context));

		if(WccConfigure.isOnlineSupportEnable(context,getActTag()))
		{
			int num=WccConfigure.getNewSupportMessageNum(context)+WccConfigure.getTotalExpertConsultMessageNum(context);
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(num));
			
			// When restart() on upload manager 108 returns false, it is started anew with the
			// application context.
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
		// Unregisters with the same hashCode() used to register in onCreate.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());		
	};

	/**
	 * Always false, so ResultCancelListener always takes the confirm-again branch for a win.
	 */
	final boolean isVirtual(){
		return false;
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
		// The award area and scratch row become visible only after a successful content answer.
		lL_award_area.setVisibility(View.VISIBLE);
		lL_scratch.setVisibility(View.VISIBLE);
	}

	final void ignorePrize() {
		// Cleared first so a later back press does not send a second give-up request.
		bLucky=false;
		MapArgs mapargs=new MapArgs();
		mapargs.put("MapKey", key);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 25);
		// luckyInfo must already hold a draw from showLuckyInfo; with no draw this line throws a
		// NullPointerException.
		mapargs.put("LuckyKey", luckyInfo.getLuckyKey());
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapargs);
	}

	/**
	 * A type 2 answer: a draw sets the card to be scratched; too few points offer to get more, and
	 * another refusal is told (a user not logged in goes on to login).
	 */
	final void showLuckyInfo() {
		String errno=hs.getErrorType();
		if("0".equals(errno)){
			luckyInfo=hs.getLuckyEvent();
			// Whether this card wins is told to the scratch view at once, so scratching can reveal
			// it.
			bLucky=luckyInfo.isLuckyTime();
			ScratchView.setLucky(bLucky);
			tv_limits.setText(""+WccConfigure.getFreeLuckys(context));
			// The FragmentHandler case for UserPointsChanged rereads the points from WccConfigure
			// into tv_user_points.
			HardWare.getInstance(context).sendMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
			return;
		}
		// The scratch button, hidden when the draw was asked for, comes back so the user can try
		// again.
		btn_scratch.setVisibility(View.VISIBLE);
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		if("233".equals(errno)){
			HardWare.showDialog(dialog, "积分不足", hs.getMessage(), "获取积分", null, new BuyPointsDialogClickListener(this, dialog), null);
		}else{
			// Only "100" asks for login: for example errno "100" gives bLogin false, the button
			// reads 登录 and the listener opens the login page; any other code just dismisses.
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
		// Returns at once if a result dialog is already up or no draw has arrived.
		if(resultDialogShowing||luckyInfo==null)
			return;
		resultDialogShowing=true;
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.setOnCancelListener(new ResultCancelListener(this));
		// On a win the positive button claims the prize and the negative one asks to confirm
		// giving it up; on a loss there is only an OK button.
		if(bLucky)
			HardWare.showDialog(dialog, "恭喜中奖", luckyInfo.getLuckyMessage(), "领取奖品", "放弃", new ResultOkClickListener(this, dialog), new ResultConfirmClickListener(this, dialog));
		else
			HardWare.showDialog(dialog, "谢谢参与", luckyInfo.getLuckyMessage(), "确定", null, new ResultOkClickListener(this, dialog), null);
	}

	final void showConfirmAgainDialog(){
		AlertDialog dialog=new AlertDialog.Builder(context).create();
		// Cancelling the confirm dialog counts as giving the prize up.
		dialog.setOnCancelListener(new IgnorePrizeCancelListener(this));
		HardWare.showDialog(dialog, "放弃奖品", "放弃后奖品将不再保留,确定放弃吗?", "领取奖品", "放弃", new ShowPrizeClickListener(this, dialog), new IgnorePrizeClickListener(this, dialog));
	}

	static class FailCancelListener implements DialogInterface.OnCancelListener{

		final LuckyDrawFragment fragment;

		FailCancelListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}
		
		public void onCancel(DialogInterface dialog){		
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.key);
			// The fail view's retry button calls startGetData again with the current type.
			fragment.showFailView(true);
		}
	}

	/**
	 * Static so the handler keeps only the fragment field; an exception in any case is printed and
	 * that message dropped.
	 */
	static class FragmentHandler extends Handler {

		final LuckyDrawFragment fragment;

		FragmentHandler(LuckyDrawFragment fragment){
			super();
			this.fragment=fragment;
		}

		public void handleMessage(Message msg) {
			try{
				super.handleMessage(msg);

				switch (msg.what) {
				case MessageConstant.SearchFinished:

					if (23 == msg.arg1) {
						// arg2 carries the HoroscopeType of the request being answered, telling
						// content from draw.
						if(Horoscope.HoroscopeType.ScratchCardPrepare==msg.arg2) // 幸运值和内容信息界面
						{
							fragment.hs = (Horoscope) msg.obj;
								fragment.showContent();
							
						}else if(Horoscope.HoroscopeType.ScratchCard == msg.arg2) //幸运值record
						{
							fragment.hs = (Horoscope) msg.obj;
								fragment.showLuckyInfo();
						}

					}else if(25==msg.arg1){
						String[] errset=(String[])msg.obj;
						if(errset!=null&&"0".equals(errset[0])){

						}
					}
					break;
				case MessageConstant.SHOW_DIALOG:
					if(fragment.pd!=null)
						fragment.pd.show();
					break;
				case MessageConstant.CLOSE_DIALOG:
					if(fragment.pd!=null)fragment.pd.dismiss();
					break;
				// The unread count is the sum of support messages and expert consult messages, as
				// in onResume.
				case MessageConstant.DataChanged:
					int iNum=WccConfigure.getNewSupportMessageNum(fragment.context)+WccConfigure.getTotalExpertConsultMessageNum(fragment.context);
					fragment.titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(iNum));
					break;
				case MessageConstant.UserCenterMsg.UserPointsChanged:
					String userpoints=WccConfigure.getUserPoints(fragment.context);		
					if(Validator.isEffective(userpoints))
						fragment.tv_user_points.setText(userpoints);					
					break;

				case MessageConstant.LuckyDraw.LuckyDrawResult:				
					fragment.showResultDialog();
					break;
				case MessageConstant.LuckyDraw.IgnorePrize:
					fragment.showConfirmAgainDialog();
					break;
				case MessageConstant.LuckyDraw.LuckyYes:
					// Clears bLucky so leaving the page no longer gives the prize up.
					fragment.bLucky=false;
					break;
				case MessageConstant.LuckyDraw.LuckyContinue:
					fragment.btn_scratch.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	static class BackClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;

		BackClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		@Override
		public void onClick(View v) {
			// The title bar's back button gives up an unclaimed prize before closing the activity.
			if(fragment.bLucky){
				fragment.ignorePrize();
			}
			fragment.getActivity().finish();
		}
	}

	static class SupportClickListener implements View.OnClickListener {

		final LuckyDrawFragment fragment;

		SupportClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent intent=new Intent(fragment.context,OnlineSupportActivity.class);
				intent.putExtra("FromActTag", fragment.getActTag());
				fragment.startActivity(intent);
				WccReportManager.getInstance(fragment.context).addReport(fragment.context, "Access.service", "supermarketfruit", "8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class RulesClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;

		RulesClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent intent=new Intent(fragment.context,LuckyRegularActivity.class);
				intent.putExtra("Rules", fragment.rules);
				fragment.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class BuyPointsClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;

		BuyPointsClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		public void onClick(View v){

			Intent intent=new Intent(fragment.context,GetPointsActivity.class);
			intent.putExtra("type", "buy");
			fragment.startActivity(intent);
		}
	}

	static class ScratchClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;

		ScratchClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		public void onClick(View v){
			// A user who is not logged in goes to login; otherwise the button hides, the scratch
			// view is reset and a ScratchCard request is sent.
			if(!WccConfigure.getIsUserLogin(fragment.context)){
				Intent intent=new Intent(fragment.context,WccLoginActivity.class);
				fragment.startActivity(intent);
			}else{
				fragment.btn_scratch.setVisibility(View.GONE);
				fragment.ScratchView.setLucky(false);
				fragment.type=Horoscope.HoroscopeType.ScratchCard;
				fragment.startGetData();
			}
		}
	}

	static class RetryClickListener implements View.OnClickListener{
		
		final LuckyDrawFragment fragment;

		RetryClickListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.hideFailView();
			fragment.startGetData();
		}
	}

	static class BuyPointsDialogClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;
		private final AlertDialog dialog;

		BuyPointsDialogClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
			this.fragment=fragment;
			this.dialog=dialog;
		}

		public void onClick(View v){

			Intent intent=new Intent(fragment.context,GetPointsActivity.class);
			intent.putExtra("type", "buy");
			fragment.startActivity(intent);
			dialog.dismiss();
		}
	}

	static class LoginDialogClickListener implements View.OnClickListener{
		final LuckyDrawFragment fragment;
		private final boolean bLogin;
		private final AlertDialog dialog;
		LoginDialogClickListener(LuckyDrawFragment fragment,boolean bLogin,AlertDialog dialog){
			this.fragment=fragment;
			this.bLogin=bLogin;
			this.dialog=dialog;
		}
		
		public void onClick(View v){
			if(!bLogin){
				Intent intent=new Intent(fragment.context,WccLoginActivity.class);
				intent.putExtra("need_back", true);
				fragment.startActivity(intent);
			}
			dialog.dismiss();
		}
	}

	static class ResultOkClickListener implements View.OnClickListener{
		
		final LuckyDrawFragment fragment;
		private final AlertDialog dialog;
		
		ResultOkClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
			this.fragment=fragment;
			this.dialog=dialog;
		}

		@Override
		public void onClick(View v) {
			// The positive button claims a win, or after a loss shows the scratch button again.
			if(fragment.bLucky){
				fragment.showPrizeDialog();
			}else {
				fragment.btn_scratch.setVisibility(View.VISIBLE);
			}
			fragment.resultDialogShowing=false;
			dialog.dismiss();
		}
	}

	static class ResultConfirmClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;
		private final AlertDialog dialog;

		ResultConfirmClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
			this.fragment=fragment;
			this.dialog=dialog;
		}

		public void onClick(View arg0) {
			// The negative button appears only for a win, so it asks to confirm giving the prize
			// up.
			if(fragment.bLucky){
				fragment.showConfirmAgainDialog();

			}else{
				fragment.btn_scratch.setVisibility(View.VISIBLE);
			}
			fragment.resultDialogShowing=false;
			dialog.dismiss();
		}
	}

	static class ResultCancelListener implements DialogInterface.OnCancelListener{

		final LuckyDrawFragment fragment;

		ResultCancelListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling a win's result dialog leads to the confirm dialog, since isVirtual() is
			// always false.
			if(fragment.bLucky){
				if(fragment.isVirtual()){
					fragment.showPrizeDialog();
				}else{
					fragment.showConfirmAgainDialog();
				}
			}else{
				fragment.btn_scratch.setVisibility(View.VISIBLE);
			}
			fragment.resultDialogShowing=false;
		}
	}

	static class ShowPrizeClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;
		private final AlertDialog dialog;

		ShowPrizeClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
			this.fragment=fragment;
			this.dialog=dialog;
		}

		@Override
		public void onClick(View v) {
			fragment.showPrizeDialog();
			dialog.dismiss();
		}
	}

	static class IgnorePrizeClickListener implements View.OnClickListener{

		final LuckyDrawFragment fragment;
		private final AlertDialog dialog;

		IgnorePrizeClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
			this.fragment=fragment;
			this.dialog=dialog;
		}
		@Override
		public void onClick(View v) {
			// Gives the prize up and shows the scratch button again for another draw.
			fragment.ignorePrize();
			fragment.btn_scratch.setVisibility(View.VISIBLE);
			dialog.dismiss(); 
		}
	}

	static class IgnorePrizeCancelListener implements DialogInterface.OnCancelListener{

		final LuckyDrawFragment fragment;

		IgnorePrizeCancelListener(LuckyDrawFragment fragment){
			this.fragment=fragment;
		}
		
		public void onCancel(DialogInterface dialog) {
			fragment.ignorePrize();
			fragment.btn_scratch.setVisibility(View.VISIBLE);
		}
	}
}
