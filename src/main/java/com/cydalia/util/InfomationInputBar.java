/*
 * Builds a chat input bar that switches between typing, press-to-talk AAC voice recording, an
 * emoticon pager and a "more" panel for photo or camera input. The constructor inflates the
 * layout, findViews caches the child views and setOnListeners wires the visibility switching, the
 * 130-character text limit and the send filter. Results and size changes are posted to the Handler
 * given to addCallback through HardWare.sendMessage, so addCallback should be called before the
 * user interacts. During recording, recorder state callbacks and timer ticks post UPDATE_* codes
 * to the internal handler, which runs the countdown and forwards the file name once data is ready.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.audio.AACAudioRecorder;
import com.cydalia.datacenter.AudioInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InfomationInputBar extends LinearLayout{

	String TAG = "InfomationInputBar";
	private Context mContext;

	/**表情*/
	private final static int[] expressionImages={
		R.drawable.chat_kiss,R.drawable.chat_lightup,
		R.drawable.chat_smile,R.drawable.chat_awkward,
		R.drawable.chat_titter,R.drawable.chat_sleep,
		R.drawable.chat_professor,R.drawable.chat_cute,
		R.drawable.chat_kun,R.drawable.chat_cry,
		R.drawable.chat_frozen,R.drawable.chat_angry,
		R.drawable.chat_laugh,R.drawable.chat_sorry,
		R.drawable.chat_pitiful,R.drawable.chat_love,
		R.drawable.chat_bashful,R.drawable.chat_qie,
		R.drawable.chat_han,R.drawable.chat_shutup,
		R.drawable.chat_del};
	
	/**
	 * Parallel to expressionImages: index j here is the tag text inserted for image j, and both
	 * arrays hold 21 entries, the last being the delete key.
	 */
	private final static String[] expressionImageNames={
		"[kiss]","[lightup]",
		"[smile]","[awkward]",
		"[titter]","[sleep]",
		"[professor]","[cute]",
		"[kun]","[cry]",
		"[frozen]","[angry]",
		"[laugh]","[sorry]",
		"[pitiful]","[love]",
		"[bashful]","[qie]",
		"[han]","[shutup]",
		"[del]"};
	
	/**
	 * Line count from the last text change; a difference triggers INFOMATIONBAR_SIZE_CHANGED so
	 * the host can relayout.
	 */
	private int edittext_lines = 1;
	
	private Handler targethandler;

	private WccImageView img_keyboard;
	private WccImageView img_add_other;
	private LinearLayout lL_send;
	private EditText et_sendmessage;
	private Button btn_send;
	private WccImageView img_record;
	private LinearLayout lL_record;
	private Button btnPress2Speak;
	private LinearLayout lL_recode_timer;
	private TextView tv_clock;
	private LinearLayout lL_more_input;
	private LinearLayout lL_add_from_expression;
	private LinearLayout lL_add_from_photo;
	private LinearLayout lL_add_from_camera;
	private LinearLayout lL_expression;
	private LinearLayout lL_extend_view;//表情展开及更多展开
	private ViewPager viewpager;
	private List<GridView> listgridviews;
	
	/**
	 * True means the next tap on img_add_other opens the "more" panel; false means it closes it.
	 * Sending, hideExtendView, tapping the text field and choosing photo or camera reset it to
	 * true.
	 */
	private boolean needshowmore = true;
	/**
	 * Taken from the first emoticon bitmap and used as the bounds of every inserted emoticon span,
	 * so all emoticons are drawn at that size.
	 */
	private int expressionwidth;
	private int expressionheight;
	
	private IndicatorBar indicator;
	private Handler handler;
	/**
	 * Codes for the internal handler; InitRecorder maps recorder states onto them and
	 * RecordProgressReportTask posts UPDATE_TIME.
	 */
	final int UPDATE_INITTIME = 1;
	final int UPDATE_TIME = 2;
	final int UPDATE_DATAREADY = 3;
	final int UPDATE_INTENSITY = 4;
	final int UPDATE_STOP = 5;
	final int UPDATE_ERROR = 10;
	AACAudioRecorder mRecorder;
	Timer mtimer;
	/**
	 * Countdown start shown on tv_clock; the recorder is prepared with this value plus 0.8.
	 */
	int maxSeconds = 60;
	
	/**
	 * Lets the over-length toast show only once until the text drops back under the limit.
	 */
	private boolean needwarning = true;
	
	int mScreenWidth = 0;
	int mscreenHeight = 0;

	/**
	 * Replaced with a fresh timestamp name on every press of the speak button; this first value
	 * only applies before the first recording.
	 */
	private String filename = "wcc_r_" + System.currentTimeMillis() + ".aac";
	private AudioInfo mAudioInfo = new AudioInfo(filename, null);
	private TextWatcher watcher;
	/**
	 * With 21 images and 21 per page, showExpression builds a single page and hides the indicator.
	 */
	private int expressionnumonepage = 21;
	
	/**
	 * The first emoticon resource is decoded only to read its pixel size, before the layout is
	 * inflated and the listeners are set.
	 */
	public InfomationInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mScreenWidth = HardWare.getScreenWidth(context);
		mscreenHeight = HardWare.getScreenHeight(context);
		InputStream is = getResources().openRawResource(expressionImages[0]);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (Exception e) {
		}
		
		expressionwidth = bitmap.getWidth();
		expressionheight = bitmap.getHeight();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.inputinfomation, this, true);
		findViews(view);
		setOnListeners();
		
		// Created on the constructor's thread, so messages posted from the Timer thread and
		// recorder callbacks run their UI updates here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case UPDATE_INITTIME:
						if(mtimer != null) mtimer.cancel();
						mtimer = new Timer();
						// The first tick comes after 900 ms and then every 1000 ms; each tick adds
						// one to duration.
						mtimer.schedule(new RecordProgressReportTask(), 900, 1000);
						// Right after start duration is 0, so 60 is shown; after five ticks
						// duration is 5 and ConvertTime(55) is shown.
						int lefttime = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(lefttime));
						break;
					case UPDATE_TIME:
						duration++;
						lefttime = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(lefttime));
						break;
					// Error, data-ready and stop all reset the recording UI; only data-ready with
					// real audio forwards the file name.
					case UPDATE_ERROR:
					case UPDATE_DATAREADY:
					case UPDATE_STOP:
						isRecording = false;
						btnPress2Speak.setText("按住 说话");
						if(mtimer != null) mtimer.cancel();
						lL_record.setEnabled(true);
						lL_recode_timer.setVisibility(View.GONE);
						// hasAudio needs duration > 0, so a press released before the first tick
						// (about 0.9 s) sends nothing.
						if(UPDATE_DATAREADY == msg.what && hasAudio()){
							HardWare.sendMessage(targethandler, MessageConstant.WccChat.RECORD_DATA_READY, filename);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	public void addCallback(Handler handler){
		targethandler = handler;
	}
	
	private void findViews(View view){
		
		img_keyboard = (WccImageView)view.findViewById(R.id.img_keyboard);
		img_add_other = (WccImageView)view.findViewById(R.id.img_add_other);
		lL_send = (LinearLayout)view.findViewById(R.id.lL_send);
		lL_extend_view = (LinearLayout)view.findViewById(R.id.lL_extend_view);
		et_sendmessage = (EditText)view.findViewById(R.id.et_sendmessage);
		// Focus starts in the text field so typing mode is active by default.
		et_sendmessage.requestFocus();
		btn_send = (Button)view.findViewById(R.id.btn_send);
		img_record = (WccImageView)view.findViewById(R.id.img_record);
		lL_record = (LinearLayout)view.findViewById(R.id.lL_record);
		btnPress2Speak = (Button)view.findViewById(R.id.btn_press2speak);
		lL_recode_timer = (LinearLayout)view.findViewById(R.id.lL_recode_timer);
		tv_clock = (TextView)view.findViewById(R.id.tv_clock);
		
		lL_more_input = (LinearLayout)view.findViewById(R.id.lL_more_input);
		lL_add_from_expression = (LinearLayout)view.findViewById(R.id.lL_add_from_expression);
		lL_add_from_photo = (LinearLayout)view.findViewById(R.id.lL_add_from_photo);
		lL_add_from_camera = (LinearLayout)view.findViewById(R.id.lL_add_from_camera);
		
		lL_expression = (LinearLayout)view.findViewById(R.id.lL_expression);
		viewpager = (ViewPager)view.findViewById(R.id.viewpager);
		indicator = (IndicatorBar)view.findViewById(R.id.indicator);
	}
	
	private void setOnListeners(){
		// Switches to voice mode: the speak button replaces the text row, both panels close and
		// the keyboard is hidden.
		img_record.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				img_record.setVisibility(View.GONE);
				img_keyboard.setVisibility(View.VISIBLE);
				lL_send.setVisibility(View.GONE);
				lL_record.setVisibility(View.VISIBLE);
				lL_expression.setVisibility(View.GONE);
				lL_more_input.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			    imm.hideSoftInputFromWindow(img_record.getWindowToken(), 0);
			    
				HardWare.sendMessage(targethandler, MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED);
			}
		});
		
		// Switches back to typing mode and refocuses the text field.
		img_keyboard.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				img_record.setVisibility(View.VISIBLE);
				img_keyboard.setVisibility(View.GONE);
				lL_send.setVisibility(View.VISIBLE);
				lL_record.setVisibility(View.GONE);
				lL_expression.setVisibility(View.GONE);
				lL_more_input.setVisibility(View.GONE);
				et_sendmessage.requestFocus();
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(img_keyboard.getWindowToken(), 0);
				HardWare.sendMessage(targethandler, MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED);
			}
		});
		
		// Toggles the "more" panel based on needshowmore; the emoticon panel is closed in both
		// branches.
		img_add_other.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				et_sendmessage.requestFocus();
				if(needshowmore){
					needshowmore = false;
					imm.hideSoftInputFromWindow(img_add_other.getWindowToken(), 0);
					lL_expression.setVisibility(GONE);
					lL_more_input.setVisibility(VISIBLE);
					// The panel takes 3/10 of the screen height, e.g. 576 px on a 1920 px screen.
					lL_more_input.getLayoutParams().height = mscreenHeight * 3 / 10;
					HardWare.sendMessage(targethandler, MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED);
					
				} else {
					needshowmore = true;
					lL_expression.setVisibility(GONE);
					lL_more_input.setVisibility(GONE);
					// If voice mode was active, closing the panel restores the text row.
					if(img_keyboard.getVisibility() == View.VISIBLE){
						img_record.setVisibility(View.VISIBLE);
						img_keyboard.setVisibility(View.GONE);
						lL_send.setVisibility(View.VISIBLE);
						lL_record.setVisibility(View.GONE);
					}
					
					// The soft keyboard is toggled 100 ms later from a Timer thread, after the
					// panel has been hidden; finally cancels the timer so its thread ends after
					// one run.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								
								
							} catch (Exception e) {
								
							} finally {
								timer.cancel();
							}
						}
					}, 100);
				}
			}
		});
		
		// Shows the emoticon panel at 3/10 screen height, leaving voice mode if it was active,
		// then builds or rebinds the pages.
		lL_add_from_expression.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lL_more_input.setVisibility(GONE);
				lL_expression.setVisibility(VISIBLE);
				
				lL_expression.getLayoutParams().height = mscreenHeight * 3 / 10;
				if(img_keyboard.getVisibility() == View.VISIBLE){
					img_record.setVisibility(View.VISIBLE);
					img_keyboard.setVisibility(View.GONE);
					lL_send.setVisibility(View.VISIBLE);
					lL_record.setVisibility(View.GONE);
				}
				
				et_sendmessage.requestFocus();
				showExpression();
			}
		});
		
		// Delegates photo picking to the host and resets the panel state so the next add tap opens
		// the panel again.
		lL_add_from_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HardWare.sendMessage(targethandler, MessageConstant.WccChat.SELECT_PHOTOS);
				lL_more_input.setVisibility(GONE);
				needshowmore = true;
				et_sendmessage.clearFocus();
			}
		});
		
		lL_add_from_camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HardWare.sendMessage(targethandler, MessageConstant.WccChat.TAKE_PHOTO);
				lL_more_input.setVisibility(GONE);
				needshowmore = true;
				et_sendmessage.clearFocus();
			}
		});
		
		// Returning true consumes the down event so this listener also receives the matching up or
		// cancel.
		btnPress2Speak.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();

				switch (eventAction) {
				case MotionEvent.ACTION_DOWN:
					// A second down while a recording runs is ignored; isRecording is cleared only
					// by the handler's stop, error or data-ready branch.
					if(!isRecording){
						
						// Tells the host to stop any audio playback before recording starts.
						HardWare.sendMessage(targethandler, MessageConstant.AudioMsg.AudioStop);
						isRecording = true;
						
						tv_clock.setText(DataConverter.ConvertTime(maxSeconds));
						filename = "wcc_r_" + System.currentTimeMillis() + ".aac";
						mAudioInfo = new AudioInfo(filename, null);
						btnPress2Speak.setText("松开 结束");
						// If the recorder fails to prepare or start, stopRecording is called at
						// once; otherwise a full-screen timer overlay is shown.
						if (!startRecording()) {
							stopRecording();
						} else {
							lL_recode_timer.getLayoutParams().width = mScreenWidth;
							lL_recode_timer.getLayoutParams().height = mscreenHeight;
							lL_recode_timer.setVisibility(View.VISIBLE);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					try {
						// The tick timer is cancelled on release so the countdown stops before the
						// recorder reports its final state.
						if(mtimer != null) mtimer.cancel();
					} catch (Exception e) {}
					stopRecording();
					break;
				}
				return true;
			}
		});
		
		isRecording = false;
		et_sendmessage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lL_expression.setVisibility(GONE);
				lL_more_input.setVisibility(GONE);
				needshowmore = true;
				et_sendmessage.requestFocus();
			}
		});
		
		// Enforces a 130-character limit on the text field and reports line-count changes.
		watcher = new TextWatcher(){

			CharSequence str_text = "";
			int start = 0;
			int end = 0;
			int count = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str_text = s;
	            // count is the number of characters just inserted, used to cut that insertion back
	            // out when it overflows.
	            this.count = count;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				str_text = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				start = et_sendmessage.getSelectionStart();
				end = et_sendmessage.getSelectionEnd();
				int maxlen = 130;
				// Detached while editing because setText below would otherwise fire this watcher
				// again.
				et_sendmessage.removeTextChangedListener(watcher);
				
				try {
					// Example: at 130 characters, pasting 5 at the end gives length 135, start =
					// end = 135 and count = 5, so delete(130, 135) brings it back to 130 with the
					// cursor at 130.
					if(str_text.length() >= maxlen + 1){
						if(needwarning){
							Toast.makeText(mContext, "最多可输入"+(maxlen)+"字!", Toast.LENGTH_SHORT).show();
							needwarning = false;
						}
	                    (( Editable ) str_text).delete( start -count , end ) ; 
	                    int tempSelection = start - count;
	                    if(tempSelection > maxlen){
	                    	tempSelection = maxlen;
	                    }
	                    et_sendmessage.setText(str_text);
	                    et_sendmessage.setSelection(tempSelection);
					} else if(str_text.length() <= maxlen - 1 && str_text.length() > 0){
						needwarning = true;
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				et_sendmessage.addTextChangedListener(watcher);
				int lines = et_sendmessage.getLineCount(); 
				if(edittext_lines != lines){
					HardWare.sendMessage(targethandler, MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED);
				}
				edittext_lines = lines;
			}
		};
		et_sendmessage.addTextChangedListener(watcher);
		
		// 发送消息内容
		btn_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String content = "";
                //过滤字符串
                Spannable str =  et_sendmessage.getText();
    			for(int i = 0;i < str.length();i++){
    				char cu = str.charAt(i);
    				if(cu == 0//特殊的不显示的字符
    						|| cu == '\n' 
    						|| cu =='\r' 
    						|| cu =='\t' 
    						|| ((cu >= ' ') && (cu <= '\uD7FF'))  //嵌入字符
    						|| ((cu >= '\uE000') && (cu <= '\uFFFD')) //基本多语言面板特殊符号
    						|| (Character.isHighSurrogate(cu) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1)))
    						|| (Character.isLowSurrogate(cu) && i > 0 && Character.isHighSurrogate(str.charAt(i - 1)))){ //扩展符号 
    					content += cu;
    				} else {
    					content += " ";
    				}
    			}
    			
				// Because replacement keeps the length, any non-empty text is sent, including
				// whitespace only; the field is cleared only after sending.
				if(content.length() > 0){
					HardWare.sendMessage(targethandler, MessageConstant.WccChat.INPUT_DATA_READY, content);
					et_sendmessage.setText("");
				}
				lL_expression.setVisibility(GONE);
				needshowmore = true;
				
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(btn_send.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Height of the extended area as last laid out; 0 before the first layout.
	 */
	public int getButtomLayoutHeight(){
		int h = lL_extend_view.getHeight();
		return h;
	}
	
	/**
	 * Closes both panels, re-arms the "more" toggle and hides the keyboard, for hosts that need to
	 * collapse the bar.
	 */
	public void hideExtendView(){
		lL_expression.setVisibility(GONE);
		lL_more_input.setVisibility(GONE);
		needshowmore = true;
		
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	boolean isRecording;
	/**
	 * Seconds counted by timer ticks for the current recording; reset to 0 once recording starts.
	 */
	int duration;
	/**
	 * Creates a new recorder for each recording and maps its numeric states onto handler codes: 1
	 * to stop, 2 to starting the countdown, 3, 5 and 7 to error, 6 to data ready; other codes are
	 * ignored.
	 */
	boolean InitRecorder() {
		mRecorder = new AACAudioRecorder();
		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {

			@Override
			public void onStateChange(AACAudioRecorder ar, int what) {
				switch (what) {
				case 1:
					try {
						// The tick timer is cancelled here as well, so a stop reported by the
						// recorder halts the countdown without waiting for the handler.
						if(mtimer != null) mtimer.cancel();
					} catch (Exception e) {}
					HardWare.sendMessage(handler, UPDATE_STOP);
					break;
				case 2:
					HardWare.sendMessage(handler, UPDATE_INITTIME);
					break;
				case 3:
				case 5:
				case 7:
					HardWare.sendMessage(handler, UPDATE_ERROR);
					break;
				case 6:
					HardWare.sendMessage(handler, UPDATE_DATAREADY);
					break;
				}

			}

			@Override
			public void onIntensityChange(AACAudioRecorder ar, int intensity) {
			}
		});

		try {
			// Prepared with the current file path and a limit of maxSeconds + 0.8, which is 60.8
			// by default; any exception makes the method return false.
			mRecorder.prepare(mAudioInfo.getFilePath(), maxSeconds + 0.8);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean isPlaying(){
		return mAudioInfo.isPlaying();
	}
	
	/**
	 * Counts audio only when at least one tick passed and the file exists with a size above zero.
	 */
	public boolean hasAudio(){
		return duration > 0 && FileManager.getFileSize(getAudioFilePath()) > 0;
	}
	
	public int getDuration(){
		return duration;
	}
	
	public void stopPlay(){
		mAudioInfo.stopPlay();
	}

	/**
	 * True only if the recorder was prepared and started; duration is reset after a successful
	 * start, so the UPDATE_INITTIME countdown begins at zero.
	 */
	boolean startRecording() {
		boolean ret = false;
		if(InitRecorder()){
			try {
				mRecorder.startRecoding();
				duration = 0;
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public boolean isRecording(){
		return isRecording;
	}
	
	public String getAudioFilePath(){
		return mAudioInfo.getFilePath();
	}

	/**
	 * Does nothing before the first recording; the end of recording is reported through the state
	 * listener, not here.
	 */
	public void stopRecording() {
		if(mRecorder != null){
			mRecorder.stopRecording();
		}
	}
	
	/**
	 * Grid pages are built once and kept in listgridviews; each later call reuses them but sets a
	 * new pager adapter and resets the indicator.
	 */
	private void showExpression(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		boolean needaddview = false;
		if(listgridviews == null){
			needaddview = true;
			listgridviews = new ArrayList<GridView>();
		}
		
		//虚拟删除键
		int expressionlength = expressionImages.length;
		// Pages are added only when images exceed one page, e.g. 22 images give 22/21 + 1 = 2
		// pages.
		int pagenum = 1;
		if(expressionlength > expressionnumonepage){
			pagenum = expressionlength/expressionnumonepage + 1;
		}
		
		if(pagenum > 1){
			indicator.setSize(pagenum);
			indicator.updateViews(0);
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
		
		for(int i=0; i<pagenum; i++){
			if(needaddview){
				View view = inflater.inflate(R.layout.infomationbar_expression_page, null);
				GridView gridview = (GridView)view.findViewById(R.id.expression_gridview);
				gridview.setPadding(5, 5, 5, 5);
				gridview.setHorizontalSpacing(15);
				gridview.setVerticalSpacing(15);
				
				listgridviews.add(gridview);
				
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>(); 
				
				// Page i holds images 21*i up to 21*i + 20, stopping at the end of the array.
				for(int j = i * expressionnumonepage; j < (i + 1)*expressionnumonepage && j < expressionlength; j++){
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages[j]);
					listItems.add(listItem);
				}
				
				MySimpleAdapter simpleAdapter = new MySimpleAdapter(mContext,listItems,R.layout.chat_singleexpression,  
		                new String[]{"image"}, new int[]{R.id.image});

		        gridview.setAdapter(simpleAdapter);
				
				final int curpage = i;
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						// Maps the cell to the global image index; on one page the last cell,
						// index 20, gives 20 % 20 == 0 and acts as the delete key.
						int index = arg2+curpage*expressionnumonepage;
						if((index)%(expressionnumonepage - 1) == 0 && index != 0){
							int action = 0;
							int code = KeyEvent.KEYCODE_DEL;
							KeyEvent event = new KeyEvent(action, code);
							// Sends a backspace down event straight to the text field instead of
							// inserting an emoticon.
							et_sendmessage.onKeyDown(KeyEvent.KEYCODE_DEL, event);
						} else {
							int resId = expressionImages[index];
						    Drawable d = getResources().getDrawable(resId);
						    d.setBounds(0, 0, expressionwidth, expressionheight);
	
						    // Appends the tag text, e.g. "[kiss]", covered by an ImageSpan, so the
						    // field shows the picture while its text holds the tag.
						    SpannableString spannableString = new SpannableString(expressionImageNames[index]);
						    ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					        spannableString.setSpan(imageSpan, 0,expressionImageNames[index].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        et_sendmessage.append (spannableString);
						}
						
					}
				});
			}
		}
		
		// Hands the cached grids to the ViewPager; each page view is also its key object, which
		// isViewFromObject compares by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return listgridviews.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(listgridviews.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(listgridviews.get(position));
				return listgridviews.get(position);
			}
		};
		
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	/**
	 * Any resize of the bar is reported so the host can adjust its layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		HardWare.sendMessage(targethandler, MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED);
	}
	
	/**
	 * Keeps the page indicator in step with the page the user swipes to.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			indicator.updateViews(position);
		}
		
	}
	
	/**
	 * Scales each emoticon cell to the screen width: on a 1080 px screen each image is 1080/7 - 14
	 * = 140 px square.
	 */
	private class MySimpleAdapter extends SimpleAdapter{
		
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView image = (ImageView)view.findViewById(R.id.image);
			image.getLayoutParams().width = mScreenWidth/7-14;
			image.getLayoutParams().height= mScreenWidth/7-14;
			return view;
		}
		
	}
	
	/**
	 * Runs on the Timer thread and only posts UPDATE_TIME, leaving the duration and clock updates
	 * to the handler.
	 */
	private class RecordProgressReportTask extends TimerTask {

		@Override
		public void run() {
			HardWare.sendMessage(handler, UPDATE_TIME);
		}
	}
}
