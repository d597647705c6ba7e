/*
 * Screen for writing a comment on the topic whose id and comment type arrive in the launching
 * intent. The type decides whether the score bar and voice recorder are shown, and a text watcher
 * caps the text at 300 characters. The title bar's submit button checks the score, text length and
 * recording, then posts a request map to the application handler. Replies come back through
 * myHandler, which shows or hides the progress dialog and passes data-type-17 results to
 * showMsgByResult. The hashCode-based key tags these requests so that cancelling the dialog or
 * destroying the activity can cancel them.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.audio.AudioRecordControl;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccRatingBar;
import com.cydalia.util.WccTitleBar;

/**
 * 我要评论界面，按评论类型显示评分栏和语音评论栏
 */

public class MyCommentActivity extends WccActivity {
	private final String TAG = "MyCommentActivity";
	private Context context = this;
	private WccTitleBar titlebar;
	private InputMethodManager inputMethod;
		
	private EditText et_mycomment;
	/**
	 * Holds the text with spaces and newlines removed, filled only when submit is pressed.
	 */
	private String str_comment = "";
	private WccRatingBar ratingBar;
	private AudioRecordControl audioControl;
	private ProgressDialog pd;
	private Handler myHandler;
	
	private String key;
	
	/**
	 * Set when a SHOW_DIALOG message arrives and cleared on CLOSE_DIALOG or dialog cancel. It
	 * blocks repeated submits and decides in onDestroy whether the recording file is deleted.
	 */
	private boolean isSubmmiting = false;
	private TextWatcher watcher;
	/**
	 * Makes the limit toast appear once per overflow; it is re-armed only after the text drops
	 * below 300 characters.
	 */
	private boolean warn_flag = true;
	/**
	 * point is filled from the rating bar at submit time; all four values are sent as strings in
	 * the request map.
	 */
	private String point = "0", pointServer = "0",pointTime = "0", pointCommodity = "0";
	private String topicId;
	private int commentType = 0;	
	
	private LinearLayout lLSingleComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment);	
		// The per-instance key goes into every request as MapKey, and the same string identifies
		// the requests in RequireCancel messages.
		key = "" + this.hashCode();
		Intent intent = getIntent();
		commentType = intent.getIntExtra("CommentsType", CommentsInfo.CommentsType.Commodity);
		topicId = intent.getStringExtra("TopicId");
		
		findViews();
		setListeners();
		watcher = new TextWatcher(){
			  CharSequence str_text="";
			  int start = 0;
			  int end = 0;
			  public void onTextChanged(CharSequence s, int start,int before, int count) {
				  this.str_text = s;
			  }
			  public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				  this.str_text = s;
			  }
			  public void afterTextChanged(Editable s) {
				  start = et_mycomment.getSelectionStart();
				  end = et_mycomment.getSelectionEnd();
				  int maxlen = 300;
				  // Detached while the text is rewritten so that setText does not call
				  // afterTextChanged again; it is reattached after the try block.
				  et_mycomment.removeTextChangedListener(watcher);
				  try{
					  // Over 300 characters, the excess characters just before the cursor are removed
					  // and the cursor moves back by the same count.
					  if (str_text.length() > maxlen){
						  if (warn_flag)
						  {
							Toast.makeText(MyCommentActivity.this, "您输入的字数已达到最大限制!", Toast.LENGTH_SHORT).show();
						    warn_flag = false;
						  }
						  // Example: pasting text that makes the length 305 with the cursor at 150
						  // gives overflow 5, deletes 145..150 and puts the cursor back at 145.
						  int overflow = str_text.length() - maxlen;
						  ((Editable) str_text).delete(start - overflow, end);
						  int tempSelection = start - overflow;
						  et_mycomment.setText(str_text);
						  et_mycomment.setSelection(tempSelection);
					  }
					  else if (str_text.length() < maxlen)
					      warn_flag = true;
				  }
				  catch(Exception e){
					  e.printStackTrace();
				  }
				  et_mycomment.addTextChangedListener(watcher);
			  }
		};
		
		et_mycomment.addTextChangedListener(watcher);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交评论...");
		// Back cancels the dialog, but a touch outside it does not; cancelling clears the
		// submitting flag and cancels both the comment request and the audio-named request.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				isSubmmiting = false;		
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@" + audioName);
			}
		});
		
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch(msg.what)
					{
					case MessageConstant.SearchFinished:
						switch(msg.arg1)
						{
						// 17 matches the DataType put in the submit request, and obj then carries
						// the String[] reply.
						case 17:
							showMsgByResult((String[])msg.obj);
							break;
						default:
							break;
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if(pd!=null)
							pd.show();
						isSubmmiting = true;
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pd!=null)
							pd.dismiss();
						isSubmmiting = false;		
						break;
					default:
						break;
					}
				}
				catch(Exception e)
				{
					
				}
			}
		};	
		
		inputMethod = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		et_mycomment.clearFocus();
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("我要评论");	
		titlebar.setCurActivity(this);
		et_mycomment = (EditText)findViewById(R.id.edit_mycomment);
		audioControl = (AudioRecordControl)findViewById(R.id.audiorecordconrol_bar);
		ratingBar = (WccRatingBar)findViewById(R.id.ratingBar_mycomment);
		lLSingleComment = (LinearLayout)findViewById(R.id.lL_mycomment_score);
		// The configured voice setting is applied first; the type switch below can still hide the
		// recorder, as it does for LuxuryTopics and Lyg. The score layout is shown only for the
		// two commodity types.
		if (WccConfigure.isVoiceCommentEnable(context,commentType)){
			audioControl.setVisibility(View.VISIBLE);
		}
		else{
			audioControl.setVisibility(View.GONE);
		}
		switch(commentType)
		{
		case CommentsInfo.CommentsType.Commodity:	
		case CommentsInfo.CommentsType.CommodityNew:
			lLSingleComment.setVisibility(View.VISIBLE);
			break;
		case CommentsInfo.CommentsType.LuxuryTopics:
			audioControl.setVisibility(View.GONE);
			lLSingleComment.setVisibility(View.GONE);
			break;
		case CommentsInfo.CommentsType.Lyg:	
			lLSingleComment.setVisibility(View.GONE);
			audioControl.setVisibility(View.GONE);
			break;
		default:
			lLSingleComment.setVisibility(View.GONE);
			break;
		}
	}

	private void setListeners()
	{
		titlebar.setRightOperation("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses are ignored while a submission is marked in progress.
				if(!isSubmmiting)
				{
					try{
						inputMethod.hideSoftInputFromWindow(et_mycomment.getWindowToken(), 0);
					}
					catch(Exception e){}
					str_comment = et_mycomment.getText().toString();
					//去除空白
					str_comment = str_comment.replace(" ", "");
					str_comment = str_comment.replace("\n", "");

					// The rating is truncated, so 2.5 becomes 2. A zero score is rejected only for
					// commodity types; other types send "0".
					int point_int = (int)ratingBar.getRating();
					if((point_int <= 0)&&((CommentsInfo.CommentsType.Commodity == commentType)||(CommentsInfo.CommentsType.CommodityNew == commentType)))
					{
						HardWare.ToastShort(context, "请给商品打个分吧!");
						return;
					}
					else
					{
						point = point_int + "";
					}
					
					// Recording and playback are stopped before hasAudio is read so that the file
					// is in its final state when its path, duration and MD5 are taken.
					audioControl.stopRecording();
					audioControl.stopPlay();
					boolean hasAudio = audioControl.hasAudio();
					if(hasAudio)
					{
						hasAudio = true;
						// An aborted recording counts as no audio, so the text rule then applies.
						if(audioControl.isAbort())
						{
							hasAudio = false;
						}						
					}
					else
					{
						hasAudio = false;
					}
					
					if(!hasAudio && (str_comment.length() < 5))
					{						
						Toast.makeText(MyCommentActivity.this, "您的评论过于简单,多写点吧(5个字符以上)!", Toast.LENGTH_SHORT).show();
						return;
					}
					int type = commentType;
					String id = topicId;
					
					MapArgs mapArgs = new MapArgs();
					mapArgs.put("MapKey", key);
					mapArgs.put("Callback", myHandler);
					mapArgs.put("DataType", 17);
					mapArgs.put("Type", type);
					mapArgs.put("Id", id);
					mapArgs.put("Comments", str_comment);											
					mapArgs.put("Points", point);
					mapArgs.put("qualityPoint", pointCommodity);
					mapArgs.put("ontimePoint", pointTime);
					mapArgs.put("servicePoint", pointServer);

					mapArgs.put("HasAudio", hasAudio);	
					if(hasAudio)
					{
						String filepath = audioControl.getAudioFilePath();
						String duration = "" + audioControl.getDuration();
						// A zero duration is sent as "1".
						if("0".equals(duration))
							duration = "1";
						String md5 = FileManager.getMD5(filepath);
						mapArgs.put("FilePath", filepath);
						mapArgs.put("Duration", duration);
						mapArgs.put("MD5", md5);
					}
					// The reply returns through the Callback handler as a SearchFinished message.
					HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
				}	
			}
		});
	}
	
	/**
	 * Filled from results[3] of the last reply and appended to the key to cancel the related audio
	 * request.
	 */
	private String audioName;
	private void showMsgByResult(String[] results)
	{
		// Replies with fewer than 4 fields are treated like a network failure and offer a retry.
		if((results == null) || (results.length < 4))
		{
			HardWare.ToastShort(context, "网络服务异常,提交评论失败!");
			showAlertDlg();
			return;
		}
		
		String errno = results[0];
		String msg = results[2];
		audioName = results[3];
		if("0".equals(errno))//上传成功
		{
			HardWare.ToastShort(context, msg);
			setResult(RESULT_OK);
			finish();
		}
		else if("254".equals(errno))//网络服务异常
		{
			HardWare.ToastShort(context, "网络服务异常,提交评论失败!");
			showAlertDlg();
		}	
		else if("1".equals(errno) || "2".equals(errno) || "3".equals(errno) || "4".equals(errno))
		{
			HardWare.ToastShort(context, msg);
		}
		else if("100".equals(errno)) 	//未登录或登录信息不正确
		{
			// Code 100 hands control to the shared login handling in MainActivity.
			MainActivity.loginException(MyCommentActivity.this,false, true, true,false);
		}
		else if("255".equals(errno)) //未知错误
		{
			HardWare.ToastShort(context, "未知错误,提交评论失败!");
			showAlertDlg();
		}
		else
		{
			HardWare.ToastShort(context, msg);
		}
	}	
    /**
     * The retry button simulates a new submit press, so all checks run again; the negative button
     * only closes the dialog.
     */
    void showAlertDlg()
    {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View.OnClickListener listener = new View.OnClickListener()
        {          
            public void onClick(View v)
            {
                titlebar.rightOperationPerformClick();
                dialog.dismiss();
            }
        };
        String message = "提交失败,请重试";
        String msgPositive = context.getResources().getString(R.string.retry);
        String msgNegative = context.getResources().getString(R.string.cancel);
        HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
    }
	
	@Override
	protected void onPause() {

		// Stops recording and playback whenever the screen leaves the foreground.
		audioControl.stopRecording();
		audioControl.stopPlay();		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels any outstanding requests under both keys before teardown.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@" + audioName);
		if (audioControl != null)
		{
			audioControl.stopRecording();
			audioControl.stopPlay();		
			// The recording file is deleted only when no submission is marked in progress.
			if(!isSubmmiting && (audioControl != null))
			{
				FileManager.deleteFile(audioControl.getAudioFilePath());
			}
		}
		HardWare.unbindDrawables(findViewById(R.id.WccMyCommentLayout));
		super.onDestroy();
	}

}
