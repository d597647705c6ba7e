/*
 * Screen for writing a comment or a reply, with text, emoji tokens, an optional short voice
 * recording and, for products, a rating. onCreate reads the target and the reply details from the
 * launching Intent. It then gives each view a listener object built with this activity, and those
 * listeners can reach the package-visible fields and static helpers. Recording and playback share
 * one AudioInfo file. submitComment sends everything as one request, and handleSubmitResult turns
 * the reply into a result code and finish, a navigation, or a toast.
 */
package com.cydalia.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.audio.AACAudioRecorder;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.FileManager;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccRatingBar;

import java.util.Timer;

public class CommentWithEmojiActivity extends WccActivity
{

	private AACAudioRecorder audioRecorder;
	boolean recording;
	AudioInfo audioInfo; // 音频信息
	/**
	 * Length of the latest recording, set to 0 when a recording starts. hasRecording requires it
	 * above zero, and submitComment sends it divided by 1000 and rounded up.
	 */
	int recordDuration;
	int playDuration;
	TextView durationText;
	Timer recordTimer;
	Timer playTimer;

	String pkid;

	String TAG = "CommentWithEmojiActivity";
	Context context = this;
	Activity activity = this;
	boolean enabled = true;
	boolean flag = false;

	String comments = "";
	String objectId = "";
	String commentId = "";
	String replyUserId = "";
	int commentType;
	private String userName = "";
	String defaultContent = "";

	/**
	 * Set in onCreate to this instance's hashCode as text and sent as MapKey with every
	 * submission.
	 */
	String mapKey = "";

	private final int actionOne = 1;
	private final int actionTwo = 2;
	private final int actionThree = 3;
	private final int actionFour = 4;

	private final int actionTen = 10;

	private int maxRecordSeconds = 30;

	String points = "0";
	
	private TextView backView;
	private TextView submitView;
	ImageView sendImage;
	private LinearLayout ratingLayout;
	WccRatingBar ratingBar;

	View emojiPanel;
	EditText commentEdit;
	Handler handler;
	/**
	 * True while the emoji panel is open; onKeyDown closes the panel first when this is set.
	 */
	boolean emojiShowing;

	EmojiPanelListener emojiPanelListener;

	WccImageView emojiIcon;
	ImageView recordButton;
	LinearLayout recordLayout;
	private WccImageView recordIcon;

	private LinearLayout playLayout;
	TextView recordLabel;
	WccImageView playIcon;

	SeekBar seekBar;

	View.OnClickListener clickListener = new SendClickListener(this);

	EmojiInputListener emojiInputListener = new EmojiInputHandler(this);

	TextWatcher textWatcher;

	/**
	 * Asks the input method to show the keyboard for view with SHOW_FORCED; any exception is
	 * swallowed.
	 */
	static void showInputManager(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds and sends the submit request, passing the activity's handler as Callback. CommentId
	 * is added only when non-empty, but ReplyUserId is always put, even when null. With audio, a
	 * zero duration is first raised to 1 on the activity itself. So 2500 is sent as "3.0"
	 * (Math.ceil(2.5)), and 0 becomes 1 and is sent as "1.0".
	 */
	static void submitComment(CommentWithEmojiActivity activity, boolean hasAudio) {
		RequestParams params = new RequestParams();
		params.put("MapKey", activity.mapKey);
		params.put("Callback", activity.handler);
		params.put("DataType", Integer.valueOf(17));
		params.put("Type", Integer.valueOf(activity.commentType));
		params.put("Id", activity.objectId);
		params.put("Points", activity.points);
		params.put("Comments", activity.comments);
		params.put("HasAudio", Boolean.valueOf(hasAudio));
		params.put("Pkid", activity.pkid);
		if (StringUtils.isNotEmpty(activity.commentId)) {
			params.put("CommentId", activity.commentId);
		}
		params.put("ReplyUserId", activity.replyUserId);
		if (hasAudio) {
			String filePath = activity.audioInfo.getFilePath();
			if (activity.recordDuration == 0) {
				activity.recordDuration = 1;
			}
			String md5 = FileManager.getMD5(filePath);
			params.put("FilePath", filePath);
			params.put("Duration", "" + Math.ceil(activity.recordDuration / 1000.0));
			params.put("MD5", md5);
		}
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	// 删除光标前的表情标记 "[...]"
	static void deleteEmoji(CommentWithEmojiActivity activity, int action) {
		// Removes the text from the last "[" before the cursor up to the cursor. Action 1 does
		// this only when the character just before the cursor is "]"; action 2 skips that check,
		// so even an unclosed "[smi" is removed; other actions do nothing. For "ab[smile]" with
		// the cursor at 9, lastIndexOf gives 2 and "ab" remains. If there is no earlier "[",
		// lastIndexOf is -1 and nothing changes.
		int selectionStart = activity.commentEdit.getSelectionStart();
		String text = activity.commentEdit.getText().toString();
		new StringBuilder("text:").append(text).append(", action:").append(action).append(",selection:")
				.append(selectionStart);
		if (selectionStart > 0) {
			if (action == 1) {
				if ("]".equals(text.substring(selectionStart - 1, selectionStart))) {
					int lastIndexOf = text.substring(0, selectionStart).lastIndexOf("[");
					if (selectionStart > lastIndexOf && lastIndexOf >= 0) {
						activity.commentEdit.getText().delete(lastIndexOf, selectionStart);
						activity.commentEdit.setTextKeepState(activity.commentEdit.getText());
					}
				}
			} else if (action == 2) {
				int lastIndexOf = text.substring(0, selectionStart).lastIndexOf("[");
				if (selectionStart > lastIndexOf && lastIndexOf >= 0) {
					activity.commentEdit.getText().delete(lastIndexOf, selectionStart);
					activity.commentEdit.setTextKeepState(activity.commentEdit.getText());
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_emoji);
		mapKey = "" + hashCode();
		context = this;
		Intent intent = getIntent();
		commentType = intent.getIntExtra("commentType", 0);
		objectId = intent.getStringExtra("objectId");
		commentId = intent.getStringExtra("commentId");
		pkid = intent.getStringExtra("pkid");
		replyUserId = intent.getStringExtra("replyUserId");
		userName = intent.getStringExtra("userName");
		if (StringUtils.isNotEmpty(userName)) {
			// The reply prefix is used only as the hint and is never inserted into the edit text.
			defaultContent = "回复" + userName + ": ";
		}
		new StringBuilder("commentType:").append(commentType).append(",objectId:").append(objectId)
				.append(",commentId:").append(commentId).append(",replyUserId:").append(replyUserId)
				.append(",replyUserName:").append(userName);
		// Every recording is prepared on this one AudioInfo's file path.
		audioInfo = new AudioInfo("r.aac", null);

		handler = new ResultHandler(this);

		backView = (TextView) findViewById(R.id.back_view);
		submitView = (TextView) findViewById(R.id.submit_view);
		
		sendImage = (ImageView) findViewById(R.id.send_image);
		ratingLayout = (LinearLayout) findViewById(R.id.rating_layout);
		// The rating row is made visible only for the two commodity comment types, and only when
		// not replying to a user.
		if ((commentType == CommentsInfo.CommentsType.Commodity || commentType == CommentsInfo.CommentsType.CommodityNew) && !StringUtils.isNotEmpty(replyUserId)) {
			ratingLayout.setVisibility(View.VISIBLE);
		}
		ratingBar = (WccRatingBar) findViewById(R.id.comment_rating);

		emojiPanel = findViewById(R.id.emoji_panel);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		ViewGroup.LayoutParams params = commentEdit
				.getLayoutParams();
		// The edit box height scales with screen width at 85/320. For example, a 1080-pixel-wide
		// screen gives 1080 * 85 / 320 = 286 after integer division.
		params.height = AppUtils.getScreenWidth(context) * 85 / 320;
		if (StringUtils.isNotEmpty(defaultContent)) {
			new StringBuilder("defaultContent: ").append(defaultContent);
			commentEdit.setHint(defaultContent);
		}
		recordLayout = (LinearLayout) findViewById(R.id.record_layout);
		recordIcon = (WccImageView) findViewById(R.id.record_icon);
		emojiIcon = (WccImageView) findViewById(R.id.emoji_icon);
		recordButton = (ImageView) findViewById(R.id.record_button);
		durationText = (TextView) findViewById(R.id.record_length);

		playLayout = (LinearLayout) findViewById(R.id.play_layout);
		recordLabel = (TextView) findViewById(R.id.record_label);
		playIcon = (WccImageView) findViewById(R.id.play_icon);
		seekBar = (SeekBar) findViewById(R.id.play_length);

		backView.setOnClickListener(new BackClickListener(this));
		submitView.setOnClickListener(new SubmitClickListener(this));
		sendImage.setOnClickListener(clickListener);
		commentEdit.setOnTouchListener(new TextTouchListener(this));
		textWatcher = new TextChangeWatcher(this);
		commentEdit.addTextChangedListener(textWatcher);
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		recordIcon.setOnClickListener(new ImageClickListener(this));
		playLayout.setOnClickListener(new DeleteClickListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emoji panel first and closes the screen only when the panel is
		// hidden; both paths consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emojiShowing) {
				emojiShowing = false;
				emojiPanel.setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Needs both a positive duration and a non-empty file.
	 */
	public final boolean hasRecording() {
		return recordDuration > 0
				&& FileManager.getFileSize(audioInfo.getFilePath()) > 0;
	}

	public final boolean startPlayback() {
		return audioInfo.play(this, new PlaybackCallback(this));
	}

	final boolean startRecording() {
		// Returns true only when preparing and starting both succeed. recordDuration is cleared
		// before the start, and the label is reset only after the start succeeds.
		if (prepareRecorder()) {
			try {
				recordDuration = 0;
				audioRecorder.startRecoding();
				recordLabel.setText("00\"");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void stopRecording() {
		if (audioRecorder != null) {
			audioRecorder.stopRecording();
		}
	}

	private boolean prepareRecorder() {
		// Builds a new recorder on every call and attaches a RecordCallback for this activity. It
		// then prepares the recorder on the AudioInfo path with the maxRecordSeconds limit, and
		// returns false if the prepare fails.
		audioRecorder = new AACAudioRecorder();
		audioRecorder.setOnRecorderStateChangeListener(new RecordCallback(this));
		try {
			audioRecorder.prepare(audioInfo.getFilePath(),
					maxRecordSeconds);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 关闭软键盘
	 */
	public void hideInputManager(View view) {
		// Hides the keyboard using the view's window token, and only when the input method reports
		// itself active; exceptions are swallowed.
		try {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// 如果输入法已激活，则隐藏
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}

	// 处理提交评论的返回结果
	static void handleSubmitResult(CommentWithEmojiActivity activity, String[] result) {
		// Expects at least four entries, with the code at index 0 and the message at index 2. A
		// null or shorter array, and code "254", fall through to the fixed toast at the end. "0"
		// means success, "100" opens MainActivity, "255" shows a fixed toast, and every other code
		// shows the server message.
		if (result != null && result.length >= 4) {
			String code = result[0];
			String message = result[2];
			if ("0".equals(code)) {
				AppUtils.showToast(activity.context, message);
				Intent intent = new Intent();
				intent.putExtra("commentResult", true);
				if (StringUtils.isNotEmpty(activity.replyUserId)) {
					// The result code separates a reply (10001) from a new comment (10003); both
					// set commentResult to true.
					activity.setResult(10001, intent);
				} else {
					activity.setResult(10003, intent);
				}
				// For store comments, the commented store id is saved under MartStoreID in the
				// default preferences before the screen finishes.
				if (CommentsInfo.CommentsType.Store == activity.commentType) {
					Context context = activity.context;
					String storeId = activity.objectId;
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putString("MartStoreID", storeId);
					editor.commit();
				}
				activity.finish();
				return;
			}
			if (!"254".equals(code)) {
				if (!"1".equals(code) && !"2".equals(code) && !"3".equals(code) && !"4".equals(code)) {
					if ("100".equals(code)) {
						MainActivity.open(activity.activity, false, true, true);
						return;
					}
					if ("255".equals(code)) {
						AppUtils.showToast(activity.context, "\u672a\u77e5\u9519\u8bef,\u63d0\u4ea4\u8bc4\u8bba\u5931\u8d25!");
						return;
					}
					AppUtils.showToast(activity.context, message);
					return;
				}
				AppUtils.showToast(activity.context, message);
				return;
			}
		}
		AppUtils.showToast(activity.context, "\u7f51\u7edc\u670d\u52a1\u5f02\u5e38,\u63d0\u4ea4\u8bc4\u8bba\u5931\u8d25!");
	}
}
