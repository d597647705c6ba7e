package com.cydalia.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import com.cydalia.R;
import com.cydalia.WccApplication;

/**
 * The box a reply is typed in: sent as a comment (data type 17) on the topic, answering the comment
 * (and the user) set; the answer goes to the handler given.
 */
public class ReplyDialog extends Dialog {
	private final String topicId;
	private final Handler handler;
	private final EditText edit;
	private String commentId;
	private String replyToId;

	public ReplyDialog(Context context, String topicId, Handler handler) {
		super(context);
		this.topicId = topicId;
		this.handler = handler;
		setContentView(R.layout.reply_dialog);
		edit = (EditText) findViewById(R.id.reply_edit);
		findViewById(R.id.reply_send).setOnClickListener(v -> send());
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setHint(String hint) {
		edit.setHint(hint);
	}

	public void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	private void send() {
		RequestParams params = new RequestParams();
		params.put("MapKey", "" + hashCode());
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(17));
		params.put("Type", Integer.valueOf(1));
		params.put("Id", topicId);
		params.put("Comments", edit.getText().toString().trim());
		params.put("Points", "0");
		params.put("HasAudio", Boolean.FALSE);
		params.put("CommentId", commentId);
		params.put("ReplyUserId", replyToId);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
}
