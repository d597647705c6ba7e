/*
 * Shows the replies to one comment, given by the "CommentId" intent extra, in a pull-to-refresh
 * list and lets a logged-in user reply. onCreate builds the list, the adapter and a
 * CommentHandler, then loadComments sends a data type 508 request to the application with
 * callbackHandler as its callback. The static methods showCommentList and handleSubmitResult
 * receive the activity explicitly and update its list, empty view and dialog. showReplyDialog
 * creates the ReplyDialog that handleSubmitResult later dismisses before reloading page 1 on
 * success.
 */
package com.cydalia.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.PagedList;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.ReplyDialog;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

public class SingleCommentActivity extends BaseActivity {
	
	/**
	 * Tag string for this screen; it is not read anywhere in this class.
	 */
	private String tag = "SingleCommentActivity";
	
	Context context = this;
	Activity activity = this;
	
	WccTitleBar titleBar;
	private ImageTextView actionView;
	
	private String mapKey;
	private BasicItemAdapter adapter;
	ImageLoader dataSource;
	Handler callbackHandler;
	
	FrameLayout container;
	PullRefreshListView listView;
	
	ReplyDialog replyDialog;
	
	/**
	 * Starts as an empty string and is overwritten in onCreate with the intent extra, which may be
	 * null.
	 */
	private String commentId = "";
	
	String topicId = "";
	
	/**
	 * 未登录时跳转登录，否则按类型（13 评论，14 回复）弹出回复框。
	 */
	static void showReplyDialog(SingleCommentActivity activity, int type, BehaviorInfo info) {
		// Login is checked first, so a logged-out user never gets the dialog. A null info does
		// nothing.
		if (!UserSession.isLoggedIn(activity.context)) {
			MainActivity.showLogin(activity.activity, false);
		} else if (info != null) {
			String targetCommentId = info.getCommentId();
			String userName = info.getNickName();
			String userId = info.getUserId();
			// Both types build a fresh dialog for the comment in info. Type 14 also puts
			// "回复<nickname>: " in the hint and sets the reply-to user ID. For any other type, no
			// dialog is built and the null check below decides whether an earlier one is shown.
			switch (type) {
				case 13:
					activity.replyDialog = new ReplyDialog(activity.context, activity.topicId, activity.callbackHandler);
					activity.replyDialog.setCommentId(targetCommentId);
					break;
				case 14:
					activity.replyDialog = new ReplyDialog(activity.context, activity.topicId, activity.callbackHandler);
					activity.replyDialog.setCommentId(targetCommentId);
					activity.replyDialog.setHint("回复" + userName + ": ");
					activity.replyDialog.setReplyToId(userId);
					break;
				default:
					break;
			}
			if (activity.replyDialog != null) {
				activity.replyDialog.show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_comment_layout);
		
		Intent intent = getIntent();
		commentId = intent.getStringExtra("CommentId");
		topicId = intent.getStringExtra("TopicId");
		
		// This instance's hash code, as a string, keys every request this activity sends.
		mapKey = ""+hashCode();
		
		dataSource = new ImageLoader();
		callbackHandler = new CommentHandler(this);
		
		listView = new PullRefreshListView(context, 30, true, true);
		// The adapter shares callbackHandler and dataSource with the rest of the screen, so item
		// actions and image loads report back to this activity.
		adapter = new BasicItemAdapter(LayoutInflater.from(context), callbackHandler, dataSource, 240, false, context);
		
		listView.setFootMode(2);
		listView.setOnRefreshListener(new RefreshListener(SingleCommentActivity.this));
		listView.setAdapter(adapter);
		listView.setDivider(null);
				
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("评论回复列表");

		container = (FrameLayout) findViewById(R.id.listcontainer);
		actionView = (ImageTextView) findViewById(R.id.title_topic_action_icon);
		
		container.addView(listView);
		
		titleBar.setCurActivity(activity);
		
		setTitleAction(actionView, new TitleActionListener(SingleCommentActivity.this));
		
		 // The first load requests page 1.
		 loadComments(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds a data type 508 request for the stored comment ID, with the page sent as a string (1
	 * for the first page), and posts it as a RequireData message to the application context.
	 */
	final void loadComments(int page) {
		RequestParams params = new RequestParams();
		
		params.put("MapKey", mapKey);
		params.put("DataType", Integer.valueOf(508));
		params.put("Callback", callbackHandler);
		params.put("CommentId", commentId);
		params.put("PageNum", String.valueOf(page));
		
		AppUtils.sendMessage(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	static void showCommentList(SingleCommentActivity activity, DataResponse result) {
		// A null response means nothing usable came back and shows a network-error toast. A
		// non-null response that is an error, has a null list or has zero items shows the empty
		// view and hides the list container instead.
		if (result != null) {
			PagedList list = (PagedList) result.getData();
			boolean hasError = result.isError();
			if (list != null && list.getCount() > 0 && !hasError) {
				activity.hideEmptyView();
				list.setPageNum(list.getPageNum());
				activity.listView.setData(list);
				activity.listView.onLoadComplete(hasError);
				activity.container.setVisibility(View.VISIBLE);
			} else {
				activity.showEmptyView(false, hasError, true, "暂无数据");
				activity.container.setVisibility(View.GONE);
			}
		} else {
			AppUtils.showToast(activity.context, "网络服务异常, 获取信息失败!");
		}
	}
	
	/**
	 * 处理提交评论的结果：results[0] 为结果码，results[2] 为提示信息。
	 */
	static void handleSubmitResult(SingleCommentActivity activity, String[] results) {
		// A null array, fewer than four entries or code "254" all fall through to the generic
		// network-failure toast. Code "0" shows the server message, closes the dialog and reloads
		// page 1. Codes "1" to "4" and any unrecognised code show the server message, "100" opens
		// the login screen, and "255" shows a fixed unknown-error text.
		if (results != null && results.length >= 4) {
			String code = results[0];
			String message = results[2];
			if ("0".equals(code)) {
				AppUtils.showToast(activity.context, message);
				activity.replyDialog.dismiss();
				activity.loadComments(1);
				return;
			}
			if (!"254".equals(code)) {
				if (!"1".equals(code) && !"2".equals(code) && !"3".equals(code) && !"4".equals(code)) {
					if ("100".equals(code)) {
						MainActivity.showLogin(activity.activity, false, true, true);
						return;
					}
					if ("255".equals(code)) {
						AppUtils.showToast(activity.context, "未知错误,提交评论失败!");
						return;
					}
					AppUtils.showToast(activity.context, message);
					return;
				}
				AppUtils.showToast(activity.context, message);
				return;
			}
		}
		AppUtils.showToast(activity.context, "网络服务异常,提交评论失败!");
	}
	
}
