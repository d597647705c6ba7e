/*
 * Loads one anti-counterfeit detail record by the id passed in the arguments and shows it. The
 * record's description appears in a WebView header, its optional audio plays by tap or shake, and
 * good/bad vote counts can be voted on. onCreate builds the single Handler and registers it with
 * HardWare. onCreateView builds the header and controls first, then sends the detail request to
 * the application handler with that Handler as callback. Replies and loading signals come back
 * tagged by arg1: 319 for the detail request and 203 for votes. A vote reply updates the counts
 * and re-enables the buttons only on failure. Audio state messages route through the same Handler
 * and refresh the play button and player view.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.audio.WccAudioPlayer;
import com.cydalia.compare.CheckTrueOrFalseActivity;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.AntifakeDetailInfo;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnSensorChangeListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextViewHor;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.ViewHolderFactory;
import com.cydalia.util.WccShakerControl;
import com.cydalia.util.WccSimpleWebViewClient;

public class CheckAuthenticityFragment extends BaseFragment{
	private final String TAG = "CheckAuthenticityFragment";
	
	private Context context;
	private LinearLayout line;
	private ImageTextViewHor itvh_play;
	/**
	 * Updated on ImageChanged messages and cleared in onDestroy.
	 */
	private ImagesNotifyer imagesnotifyer;
	private WebView antifake_content_webview;
	private FrameLayout fL_play;
	private WccAudioPlayer audio_player;
	/**
	 * Shake control that posts SensorChanged to the handler; it is enabled only while
	 * WccConfigure.isAutoVoice allows it and is switched off in onPause.
	 */
	WccShakerControl shaker;
	
	private ProgressBar pBar;
	private ProgressDialog pDialog;
	
	/**
	 * Last detail record from a successful 319 reply; playSound does nothing while it is still
	 * null.
	 */
	private AntifakeDetailInfo mAntifakeDetailInfo;
	
	/**
	 * Which vote button was pressed last: 0 before any click, 2 for good, 1 for bad. SHOW_DIALOG
	 * and CLOSE_DIALOG use it to pick the spinner for a 203 request.
	 */
	private int isClickedGoodOrBad = 0;
	/**
	 * Both vote buttons stay null until showAntifakeGoodOrBad binds them from a record with an
	 * effective caid.
	 */
	private View layoutGood;
	private View layoutBad;
	private ProgressBar mProBarGood;
	private ProgressBar mProBarBad;
	
	/**
	 * Header block with the counts and vote buttons, inflated in makeHeadView and hidden until
	 * showAntifakeGoodOrBad.
	 */
	private View mLayoutAntifakeGoodOrBad;
	
	/**
	 * Read from the "Id" argument and sent as Pkid in the detail request; it stays null when no
	 * arguments were given.
	 */
	private String pkid;
	/**
	 * Sent as MapKey with each request; the instance hash code gives this fragment its own key.
	 */
	private String key;
	private Handler handler;
	
	/**
	 * Selects the report category in playSound and in AudioClick; a value matching no case sends
	 * no report.
	 */
	int commentsType;
	
	boolean hasCustomHeadview = false;
	boolean refreshable = true;
	boolean pageable = true;
	boolean isInScrollView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is captured once here and used later for toasts, dialogs, views and
		// requests.
		context = getActivity();
		imagesnotifyer = new ImagesNotifyer();
		key = hashCode() + "";
		// Cancelable by the back key but not by touching outside; 319 SHOW_DIALOG and CLOSE_DIALOG
		// messages show and dismiss it.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		// One handler receives data replies, vote replies, image updates and audio events. The
		// whole switch sits in a try, so an exception in one case is only printed and is not
		// thrown out of handleMessage.
		handler = new Handler(){
			public void handleMessage(final Message msg){
				try{
					switch(msg.what){
					// play audio
					case MessageConstant.SensorChanged:
						playSound();
						break;
					// data available
					case MessageConstant.SearchFinished:
						// 319 is the DataType sent by startGetAnthenData, so this branch handles
						// the detail reply.
						if(319 == msg.arg1){
							mAntifakeDetailInfo = (AntifakeDetailInfo) msg.obj;
							if(null != mAntifakeDetailInfo){
								// Only errorType "0" fills the screen. "255" shows a toast, and
								// any other value leaves the screen as it was.
								if("0".equals(mAntifakeDetailInfo.getErrorType())){
									setAudioPlayer(audio_player);
									showComments(mAntifakeDetailInfo);
									// The caid doubles as the vote id, so a record without an
									// effective caid keeps the vote header hidden.
									showAntifakeGoodOrBad(DataConverter.parseInt(mAntifakeDetailInfo.getSayGoodNums()), DataConverter.parseInt(mAntifakeDetailInfo.getSayBadNums()), mAntifakeDetailInfo.getCaid());
									CheckTrueOrFalseActivity.setAnthenticityInfo( mAntifakeDetailInfo);
								}else if("255".equals(mAntifakeDetailInfo.getErrorType())){
									HardWare.ToastShort(context, "未知错误");
								}
							}
						}
						
						// 203 is the DataType sent by antifakeGoodOrBadVote, so this branch
						// handles a vote reply.
						if(203 == msg.arg1){
							String[] result = (String[])msg.obj;
							boolean isVoteSuccess = false;
							if(null != result){
								// A first element of "0" marks success; on failure the second
								// element may hold a message to show.
								if("0".equals(result[0])){
									isVoteSuccess = true;
									
									// The third element carries the new totals as "good@bad". For
									// example "12@3" shows (12) and (3). A shorter array or a
									// string without "@" keeps the old counts.
									if(result.length >= 3 && Validator.isEffective(result[2])){
										String[] goodAndBad = result[2].split("@");
										if(null != goodAndBad && goodAndBad.length >=2){
											int sayGoodNum = DataConverter.parseInt(goodAndBad[0]);
											int sayBadNum = DataConverter.parseInt(goodAndBad[1]);
											showAntifakeGoodOrBad(sayGoodNum, sayBadNum);
											// The activity is null once the fragment is detached,
											// so it is checked before the counts are pushed to a
											// hosting CommentsActivity.
											Activity activity = getActivity();
                                            if (null != activity && activity instanceof CommentsActivity) {
                                                ((CommentsActivity) activity).updateGoodBadNum(sayGoodNum, sayBadNum);
                                            }
										}
									}
									
									// arg2 of 1 or 2 shows the thumbs-up or thumbs-down icon
									// toast; any other value shows a text toast.
									if(msg.arg2 == 1){
										HardWare.ToastShortPoint(context, R.drawable.icon_handup_big_nor, 1);
									}else if(msg.arg2 == 2){
										HardWare.ToastShortPoint(context, R.drawable.icon_handdown_big_nor, 1);
									}else{
										HardWare.ToastShort(context, "投票成功!");
									}
									
								}else{
									if(result.length >= 2 && Validator.isEffective(result[1])){
										HardWare.ToastShort(context, result[1]);
									}else{
										 // Without a server message, the toast text depends on
										 // whether the network is reachable.
										 if(HardWare.isNetworkAvailable(context)){
										        HardWare.ToastShort(context, "投票失败，请稍后再试");
										    }else{
										        HardWare.ToastShort(context, "投票失败，网络服务异常");
										    }
									}
								}
							}else{
								 if(HardWare.isNetworkAvailable(context)){
								        HardWare.ToastShort(context, "投票失败，请稍后再试");
								    }else{
								        HardWare.ToastShort(context, "投票失败，网络服务异常");
								    }
							}
							// Only a failed vote re-enables both buttons, one second later. A
							// successful vote leaves them disabled.
							if(!isVoteSuccess){
								new Handler().postDelayed(new Runnable() {
									public void run() {
										layoutGood.setEnabled(true);
										layoutBad.setEnabled(true);
									}
								}, 1000);
							}
						}
						break;
					// image available
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String)msg.obj);
						break;
					// loading started
					case MessageConstant.SHOW_DIALOG:
						if(319 == msg.arg1){
							if(null != pDialog){
								pDialog.show();
							}
						}
						// For a vote, the spinner shown is the one beside the button just pressed.
						if(203 == msg.arg1){
							if(isClickedGoodOrBad == 2){
								mProBarGood.setVisibility(View.VISIBLE);
							}else if(isClickedGoodOrBad == 1){
								mProBarBad.setVisibility(View.VISIBLE);
							}
						}
						break;
					// loading finished
					case MessageConstant.CLOSE_DIALOG:
						if(319 == msg.arg1){
							if(null != pDialog){
								pDialog.dismiss();
							}
						}
						if(203 == msg.arg1){
							if(isClickedGoodOrBad == 2){
								mProBarGood.setVisibility(View.GONE);
							}else if(isClickedGoodOrBad == 1){
								mProBarBad.setVisibility(View.GONE);
							}
						}
						break;
					case MessageConstant.AudioMsg.AudioLoadFinished:
					case MessageConstant.AudioMsg.AudioPlaying:
						// Load-finished and playing both start the player's countdown, but only
						// while the extra audio is playing.
						if (extraAudio!=null && extraAudio.isPlaying() && audio_player != null) {
							audio_player.startCountDown();
						}
						updateAudioPlayerView();
						break;
					// audio now in progress
					case MessageConstant.AudioMsg.AudioPlayKeeper:
					{
						try{
							// The payload may be an AudioInfo or a BehaviorHolder. A failed cast
							// to AudioInfo stores it as the holder instead.
							curPlayingAudioinfo = (AudioInfo)msg.obj;
						}catch(Exception e){
							curPlayingholder = (ViewHolderFactory.BehaviorHolder)msg.obj;
						}
					}
					break;			
					// stop audio
					case MessageConstant.AudioMsg.AudioStop:
					{
						updateAudioPlayerView();
						AudioInfo nextAudio = (AudioInfo) msg.obj;
						// The current audio is stopped unless the message names that same audio as
						// next. A message without an AudioInfo, as sent from onPause and
						// onDestroyView, stops it.
						if( (curPlayingAudioinfo==null || nextAudio == null) || (!curPlayingAudioinfo.equals(nextAudio)) ){
							if( curPlayingAudioinfo != null )
							{
								curPlayingAudioinfo.stopDownload();
								curPlayingAudioinfo.stopPlay();
							}
						}
					}
					break;
					case MessageConstant.AudioMsg.AudioPlayCompleted:
						updateAudioPlayerView();
						break;
					// download error
					case MessageConstant.AudioMsg.AudioLoadFailure:
						Toast.makeText(context, "下载失败，稍后重试", Toast.LENGTH_SHORT).show();
						updateAudioPlayerView();
						break;
					case MessageConstant.AudioMsg.AudioLoading:
						updateAudioPlayerView();
						break;
					// report audio play
					case MessageConstant.AudioMsg.AudioClick:
					{
						// The payload string goes unchanged into the play report for the category
						// chosen by commentsType.
						String playsharestr = (String) msg.obj;
						switch(commentsType){
						case CommentsInfo.CommentsType.Topic:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Topic", playsharestr);
							break;		
						case CommentsInfo.CommentsType.Commodity:
						case CommentsInfo.CommentsType.SearchAnti:
						case CommentsInfo.CommentsType.RankAnti:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Antifake", playsharestr);
							break;
						case CommentsInfo.CommentsType.TipOff:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Disclose", playsharestr);
							break;
						}
					}
					break;
					// refresh play button state
					case MessageConstant.AudioMsg.AudioLoadEnd:
					{
						// Sent by updateAudioPlayerView. It hides the spinner and brings the play
						// button back only when the record has audio.
						if(extraAudio != null){
							pBar.setVisibility(View.GONE);
							itvh_play.setVisibility(View.VISIBLE);
						}else{
							pBar.setVisibility(View.GONE);
							itvh_play.setVisibility(View.GONE);
						}
					}
					break;
					}
					super.handleMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// Registered under the hash code; onDestroy unregisters with the same key.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		
		Bundle b = this.getArguments();
		if(null != b){
			pkid = b.getString("Id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is built, and so no listeners are set and no data is
		// requested.
		if(null == container){
			return null;
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.checkauthenticityfragment, container, false);
		
		FrameLayout fL_content = (FrameLayout) root.findViewById(R.id.fL_content);
		// The header must exist before the request goes out, because the reply handlers write into
		// its WebView and vote layout.
		fL_content.addView(makeHeadView());
		
		line = (LinearLayout) root.findViewById(R.id.fake_line);
		fL_play = (FrameLayout) root.findViewById(R.id.fL_play);
		itvh_play = (ImageTextViewHor) root.findViewById(R.id.itvh_play);
		pBar = (ProgressBar) root.findViewById(R.id.progressBar);
		audio_player = (WccAudioPlayer) root.findViewById(R.id.audio_player);
		shaker = (WccShakerControl) root.findViewById(R.id.comment_shakercontrol);
		
		// Listeners are attached before the request, so the play button and shaker are wired when
		// data arrives.
		setListeners();
		startGetAnthenData();
		
		return root;
	}
	
	private void setListeners() {
		// A shake is turned into a SensorChanged message, so playSound runs on the handler's
		// thread, not in the sensor callback.
		shaker.init(new OnSensorChangeListener(){

			@Override
			public boolean OnSensorChanged() {
				HardWare.sendMessage(handler, MessageConstant.SensorChanged);
				return false;
			}

			@Override
			public void OnTouchMove() {
			}}, false);
		
		itvh_play.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound();				
			}});			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Read again on each resume, because onPause switches the shaker off.
		shaker.setEnabled(WccConfigure.isAutoVoice(context));
	}
	
	private void startGetAnthenData(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 319);
		mapArgs.put("Pkid", pkid);
		// The request goes through the application handler. Replies are matched on arg1 equal to
		// the DataType 319 set here.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 显示防伪评测内容	
	 * @param mAntifakeDetailInfo
	 */
	private void showComments(AntifakeDetailInfo mAntifakeDetailInfo) {
		if(null != mAntifakeDetailInfo){
			// The WebView loads the description URI, but only when the record's content is
			// effective and the header has been built.
			if(Validator.isEffective(mAntifakeDetailInfo.getContent()) && null != antifake_content_webview){
				antifake_content_webview.loadUrl(mAntifakeDetailInfo.getDescriptionUri());
				antifake_content_webview.setVisibility(View.VISIBLE);
			}
			
			// Stored for playExtraAudio, updateAudioPlayerView and the audio cases in the handler.
			extraAudio = mAntifakeDetailInfo.getAudio();
			if(extraAudio != null){				
				line.setVisibility(View.VISIBLE);
				fL_play.setVisibility(View.VISIBLE);
				itvh_play.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
				// The audio is given this context and handler.
				extraAudio.setInvoker(context, handler);
				
				if( isAutoPlaying ){
					isAutoPlaying = false;
				}
				
			}else{
				line.setVisibility(View.GONE);
				fL_play.setVisibility(View.GONE);
			}
			if(null != mAntifakeDetailInfo){
				// The shaker follows the auto-voice setting once a record is shown.
				shaker.setEnabled(WccConfigure.isAutoVoice(context) ? true : false);
			}
		}
	}
	
	/**
	 * 显示头部防伪&不防伪的数量
	 * @param sayGoodNum
	 * @param sayBadNum
	 */
	private void showAntifakeGoodOrBad(int sayGoodNum, int sayBadNum) {
		// Writes only the counts in parentheses and relies on mLayoutAntifakeGoodOrBad from
		// makeHeadView. Vote replies call this form because they carry no id.
		TextView tvGoodNum = (TextView) mLayoutAntifakeGoodOrBad.findViewById(R.id.tv_goodnum);
		tvGoodNum.setText("(" + sayGoodNum + ")");
		TextView tvBadNum = (TextView) mLayoutAntifakeGoodOrBad.findViewById(R.id.tv_badnum);
		tvBadNum.setText("(" + sayBadNum + ")");
	}

	/**
	 * 显示头部防伪&不防伪
	 * @param sayGoodNum
	 * @param sayBadNum
	 * @param id
	 */
	private void showAntifakeGoodOrBad(int sayGoodNum, int sayBadNum, final String id) {
		// An effective id and an existing header are both required. Each call rebinds both buttons
		// with listeners that capture this id.
		if(Validator.isEffective(id) && null != mLayoutAntifakeGoodOrBad){
			showAntifakeGoodOrBad(sayGoodNum, sayBadNum);
			
			layoutGood = mLayoutAntifakeGoodOrBad.findViewById(R.id.lL_good);
			layoutGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons are disabled at once, so a second vote cannot start before the
					// reply.
					isClickedGoodOrBad = 2;
					layoutGood.setEnabled(false);
					layoutBad.setEnabled(false);
					
					antifakeGoodOrBadVote(true, id);
				}
			});
			
			layoutBad = mLayoutAntifakeGoodOrBad.findViewById(R.id.lL_bad);
			layoutBad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClickedGoodOrBad = 1;
					layoutGood.setEnabled(false);
					layoutBad.setEnabled(false);
					
					antifakeGoodOrBadVote(false, id);
				}
			});
			
			mProBarGood = (ProgressBar) mLayoutAntifakeGoodOrBad.findViewById(R.id.probar_good);
			mProBarBad = (ProgressBar) mLayoutAntifakeGoodOrBad.findViewById(R.id.probar_bad);
			mLayoutAntifakeGoodOrBad.setVisibility(View.VISIBLE);
		}
			
	}
	
	/**
	 * 投票
	 * @param isGood
	 * @param id
	 */
	private void antifakeGoodOrBadVote(boolean isGood, String id) {
		// campsType is 1 for good and 2 for bad, the reverse of the isClickedGoodOrBad coding.
		int campsType = 2;
		if (isGood) {
			campsType = 1;
		}else{
			campsType = 2;
		}
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 203);
		// The vote type sent is fixed at 2; the reply is matched on DataType 203.
		mapArgs.put("VoteType", 2);
		mapArgs.put("CampsType", campsType);
		mapArgs.put("Id", id);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private View makeHeadView(){
		LinearLayout headViewLayout = new LinearLayout(context);
		headViewLayout.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams listLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		headViewLayout.setLayoutParams(listLp);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		antifake_content_webview = new WebView(context);
		// UTF-8 is the default text encoding and JavaScript is on for the description page.
		antifake_content_webview.getSettings().setDefaultTextEncodingName("utf-8");
		antifake_content_webview.getSettings().setJavaScriptEnabled(true);
		
		antifake_content_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		WccSimpleWebViewClient client = new WccSimpleWebViewClient(context, 0, -1);
		// The client is set to jump out with other WebViews rather than keep every link inside
		// this one.
		client.setJumpOutWithOtherWebView(true);
		antifake_content_webview.setWebViewClient(client);
		
		antifake_content_webview.setLayoutParams(lp);
		antifake_content_webview.setVisibility(View.GONE);
		
		headViewLayout.addView(antifake_content_webview);
		
		// Inflated without a parent and hidden until a record with an effective caid arrives.
		mLayoutAntifakeGoodOrBad = LayoutInflater.from(context).inflate(R.layout.antifake_goodorbad, null);
		mLayoutAntifakeGoodOrBad.setVisibility(View.GONE);
		
		headViewLayout.addView(mLayoutAntifakeGoodOrBad);
		return headViewLayout;
	}
	
	

	/******************************** 语音播放 ****************************************/
	/**
	 * 当评论内容含有音频时，点击播放音频
	 */
	public void playSound() {
		// Does nothing until a detail record has arrived; a record without audio only shows a
		// toast.
		if(null != mAntifakeDetailInfo){
			AudioInfo audio = mAntifakeDetailInfo.getAudio();
			if((mAntifakeDetailInfo.getAudio()==null) ){
				HardWare.ToastShort(context, "暂无语音");
			}else{
				// The play button gives way to a spinner, and the AudioLoadEnd message later
				// restores it.
				itvh_play.setVisibility(View.GONE);
				pBar.setVisibility(View.VISIBLE);				
				playExtraAudio();
				
				switch(commentsType){
				case CommentsInfo.CommentsType.Commodity:
					// The report id is the caid when effective. Otherwise it is taken from the
					// file name after "id=" with the last four characters dropped, so
					// "x?id=123.amr" gives "123". On an exception the id keeps whatever was
					// assigned.
					String id="";
					if(Validator.isEffective(mAntifakeDetailInfo.getCaid())){
						id = mAntifakeDetailInfo.getCaid();
					} else{
						try {
							if(audio.getFileName().contains("id=")) {
								id = audio.getFileName().split("id=")[1];	
								id = id.substring(0, id.length()-4);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}
					WccReportManager.getInstance(context).addReport(context, "Click.Antifake", "Antifake", id);
					break;
				case CommentsInfo.CommentsType.SearchAnti:
				case CommentsInfo.CommentsType.RankAnti:
					// Search and ranking categories report the record's pkid instead.
					WccReportManager.getInstance(context).addReport(context, "Play.Antifake", "Classify", mAntifakeDetailInfo.getPkid());
					break;
				}
				
			}
		}
	}
	
	public void playExtraAudio(){
		if( audio_player != null ){
			// Plays the record's audio through the player view; nothing plays when that view is
			// null.
			audio_player.setAudioInfo(extraAudio);
			audio_player.play();			
		}
	}
	
	public void setAudioPlayer(WccAudioPlayer audioPlayer){
		this.audio_player = audioPlayer;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 音频停止播放 
		HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
		shaker.setEnabled(false);
	}
	
	/**
	 * 显示语音播放进度界面
	 */
	void updateAudioPlayerView(){
		
		// Every refresh first has HardWare send AudioLoadEnd, which resets the play button and
		// spinner.
		HardWare.getInstance(context).sendMessage(MessageConstant.AudioMsg.AudioLoadEnd);

		if( extraAudio != null && audio_player !=null ){
			// The player view is visible only while the extra audio is playing.
			if( extraAudio.isPlaying() ){	
				audio_player.setVisibility(View.VISIBLE);
			}else{
				audio_player.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Audio currently playing as reported by AudioPlayKeeper; AudioStop stops it and onDestroy
	 * releases it.
	 */
	AudioInfo curPlayingAudioinfo;
	ViewHolderFactory.BehaviorHolder curPlayingholder;
	AudioInfo extraAudio;
	
	/**
	 * Only ever cleared in showComments; nothing here sets it.
	 */
	boolean isAutoPlaying = false;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // The audio stops when the view is torn down, even if the fragment itself stays.
	    HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
		
		Log.i(TAG, "--"+TAG+"--onDestroyView -- ");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters with the key used in onCreate, then releases the current audio and clears
		// image tracking.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		
		if( curPlayingAudioinfo != null ){
			curPlayingAudioinfo.Release();
		}
		
		curPlayingAudioinfo = null;
		curPlayingholder = null;
		if( imagesnotifyer != null ){
			imagesnotifyer.Clear();
		}
		
		Log.i(TAG, "--"+TAG+"--onDestroy -- ");
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		
	}
	
		
}
