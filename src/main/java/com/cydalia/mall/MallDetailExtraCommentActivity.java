/*
 * Lets the user add a follow-up comment to an order's goods item that already has an appraisal,
 * then submits it. onCreate reads the order id and goods from the intent and shows the earlier
 * appraisal text. It also wires the title bar's submit button and a text watcher to helper
 * classes, and creates resultHandler. submitComment packs the comment into a
 * ShoppingOrderAppraisalInfo request sent with data type 128. handleSubmitResult reads the
 * returned code and message and closes the screen with RESULT_OK on success.
 */
package com.cydalia.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.ShoppingOrderAppraisalInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

public class MallDetailExtraCommentActivity extends WccActivity {

	private String logTag = "MallDetailExtraCommentActivity";
	Context context = this;
	/**
	 * Set in onCreate from hashCode() and sent as the MapKey of the submit request.
	 */
	String mapKey = "";
	Handler resultHandler;

	// ! From outside
	String orderId;
	MallGoodsInSheet goods;
	AppraisalInfo existingAppraisal;

	private WccTitleBar titleBar;
	private TextView infoText;
	EditText commentInput;
	ProgressDialog progressDialog;
	TextWatcher commentWatcher;


	String commentText;


	/**
	 * Created on the first submitComment call, then cleared and refilled on each later call.
	 */
	ShoppingOrderAppraisalInfo orderAppraisal ;

	// # control
	boolean isCommentEnabled = false;
	boolean isSubmitting = false;
	int maxCommentLength = 300;
	int defaultRating = 5;


	/**
	 * Reads orderId, goods, existingAppraisal and commentText, so these must be set before the
	 * call; goods is read only when existingAppraisal is non-null. The outer info is typed
	 * Additional and keyed by the order id. The inner one links the earlier appraisal through
	 * setAdditionalId and uses the goods id as its own appraisal id.
	 */
	static void submitComment(MallDetailExtraCommentActivity activity) {
		if (activity.orderAppraisal == null) {
			activity.orderAppraisal = new ShoppingOrderAppraisalInfo(0);
		} else {
			activity.orderAppraisal.clear();
		}
		activity.orderAppraisal.setType(AppraisalInfo.AppraisalType.Additional);
		activity.orderAppraisal.setAppraisalId(activity.orderId);

		// the goods' appraisal: additional comment on an existing appraisal
		AppraisalInfo appraisal = new AppraisalInfo();
		appraisal.setType(AppraisalInfo.AppraisalType.Pearl);
		// Without an earlier appraisal the inner AppraisalInfo is still added, carrying only its
		// type.
		if (activity.existingAppraisal != null) {
			appraisal.setAdditionalId(activity.existingAppraisal.getAppraisalId());
			appraisal.setAppraisalId(activity.goods.getId());
			appraisal.setAppraisalContent(activity.commentText);
		}
		activity.orderAppraisal.addAppraisal(appraisal);

		RequestParams rp = new RequestParams();
		rp.put("MapKey", activity.mapKey);
		rp.put("Callback", activity.resultHandler);
		rp.put("DataType", Integer.valueOf(128));
		rp.put("OrderAppraisal", activity.orderAppraisal);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
	}

	static boolean resetSubmitting(MallDetailExtraCommentActivity activity) {
		activity.isSubmitting = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_detail_extra_comment);


		progressDialog = new ProgressDialog(context); 
		progressDialog.setMessage("正在提交评论...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Back dismisses the dialog, but a touch outside does not; cancellation is routed to
		// ProgressCancelListener.
		progressDialog.setOnCancelListener(new ProgressCancelListener());

		resultHandler = new ExtraCommentHandler(this);
		
		mapKey = "" + hashCode();


		// ----------------------------

		final Intent intent = getIntent();
		// Either extra may be absent; with no goods, existingAppraisal stays null and the info
		// text is left as laid out.
		if (intent != null) {
			orderId = intent.getStringExtra("OrderId");
			goods = intent.getParcelableExtra("goods");
		}

		// init view
		titleBar = (WccTitleBar) findViewById(R.id.MyTitleBar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("追加评论");

		titleBar.setRightOperation("提交", new ExtraCommentSubmitListener(this));


		// #1 Init static info
		infoText = (TextView) findViewById(R.id.InfoText);
		if (goods != null) {
			existingAppraisal = goods.getAppraisal();

			if (existingAppraisal != null) {
				String comment = existingAppraisal.getAppraisalContent();
				if (StringUtils.isNotEmpty(comment))
					infoText.setText(comment);
			}
		}



		// #2 Init comment
		commentInput = (EditText) findViewById(R.id.CommentEditText);

		ViewGroup.LayoutParams params = commentInput.getLayoutParams();
		// The input gets one third of the screen height, for example 640 px on a 1920 px screen.
		params.height = (AppUtils.getScreenHeight(context)) /3;
		commentInput.setLayoutParams(params);

		commentWatcher = new ExtraCommentWatcher(this);
		commentInput.addTextChangedListener(commentWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs results[0] as a code and results[1] as a message; null or shorter arrays do nothing.
	 * Code 0 shows the message if it is non-empty and finishes with RESULT_OK. Codes 254 and 255
	 * show fixed failure texts, 100 goes to MainActivity.loginException, and any other code,
	 * including 1 to 4, shows the server message. For example, {"3", msg} toasts msg and keeps the
	 * screen open.
	 */
	static void handleSubmitResult(MallDetailExtraCommentActivity activity, String[] results) {
		if (results != null && results.length >= 2) {
			String code = results[0];
			String message = results[1];
			if ("0".equals(code)) {
				if (StringUtils.isNotEmpty(message)) {
					AppUtils.showToast(activity.context, message);
				}
				// MallExtraOrderCommentActivity reacts to RESULT_OK by setting the item's comment
				// status to "2".
				activity.setResult(RESULT_OK, new Intent());
				activity.finish();
			} else if ("254".equals(code)) {
				AppUtils.showToast(activity.context, "网络服务异常,提交评论失败!");
			} else if (!"1".equals(code) && !"2".equals(code) && !"3".equals(code) && !"4".equals(code)) {
				if ("100".equals(code)) {
					MainActivity.loginException(activity, false, true, true, false);
				} else if ("255".equals(code)) {
					AppUtils.showToast(activity.context, "未知错误,提交评论失败!");
				} else {
					AppUtils.showToast(activity.context, message);
				}
			} else {
				AppUtils.showToast(activity.context, message);
			}
		}
	}

}
