package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.fragment.CommentsFragment;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

/**
 * Shows the questions asked about one product, identified by the goodsId intent extra, a page at a
 * time, inside an embedded CommentsFragment. onCreate registers a ConsultationHandler and hands it
 * to the fragment as its invoker, then requests the first page through loadPage. The static
 * showConsultations either passes the data to the fragment or hides the list and shows the "no
 * consultations" view. Both the title bar and the failure view use ConsultClickListener. onDestroy
 * cancels requests under mapKey, unregisters the handler and releases the image loader.
 */
public class ConsultationActivity extends BaseFragmentActivity {
	private final String tag = "ConsultationActivity";

	Context context = this;
	Activity activity = this;

	String mapKey;
	String goodsId;
	CommentsInfo consultationData;
	ImageLoader imageLoader;
	CommentsFragment commentsFragment;

	/**
	 * The page most recently requested; loadPage updates it before sending.
	 */
	int pageNum = 1;

	ProgressDialog progressDialog;
	private Handler handler;

	private WccTitleBar titleBar;
	private LinearLayout bottomLayout;
	private ImageTextView consultButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consultation);

		mapKey = "" + this.hashCode();
		goodsId = getIntent().getStringExtra("goodsId");

		titleBar = (WccTitleBar) findViewById(R.id.consultationTitleBar);
		consultButton = (ImageTextView) findViewById(R.id.consultImage);
		bottomLayout = (LinearLayout) findViewById(R.id.goodsToolPanel);

		bottomLayout.setVisibility(View.GONE);

		imageLoader = new ImageLoader();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取信息...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		handler = new ConsultationHandler(this);

		AppUtils.getInstance(this).registerHandler(handler, hashCode());

		// On the first creation the comments fragment is added. After recreation the restored
		// instance is found by its container id.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			commentsFragment = new CommentsFragment();
			ft.replace(R.id.consultation, commentsFragment);
			try {
				ft.commitAllowingStateLoss();
			} catch (Exception e) {

			}
		} else {
			commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.consultation);
		}

		// The invoker is set on both paths, so a restored fragment is also wired to this
		// activity's handler.
		commentsFragment.setInvoker(handler);

		titleBar.setCurActivity(activity);

		titleBar.setRightOperation("我要咨询", new ConsultClickListener(this));
		// The failure view's click starts the same consult action as the title bar's right button.
		setFailView(consultButton, new ConsultClickListener(this));

		titleBar.setTitle("商品咨询");

		loadPage(pageNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isChild()) {
			WccApplication.trackPage("电商-商品咨询", "enquiry");// 电商_商品咨询
		}

	}

	final void loadPage(int page) {
		pageNum = page;
		// Each request carries this activity's mapKey, comment type "21" and the product id, with
		// the page number as a string.
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(53));
		params.put("CommentsType", "21");
		params.put("Id", goodsId);
		params.put("PageNum", String.valueOf(page));

		AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 returning RESULT_OK closes this screen too.
		if (0 == requestCode && RESULT_OK == resultCode) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pending requests under mapKey are cancelled first. The rest of the cleanup sits in a try
		// block, so a failure there is printed and super.onDestroy still runs.
		AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireCancel, mapKey);

		try {
			AppUtils.getInstance(this).unregisterHandler(hashCode());
			if (imageLoader != null) {
				imageLoader.release();
			}
			handler = null;

			DataProvider.getInstance(this).freeAgent(mapKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	static void showConsultations(ConsultationActivity activity, CommentsInfo data, boolean append) {
		// Null data or a size of 0 hides the comment list and shows the failure view, passing the
		// append flag through.
		if (data != null && data.getSize() != 0) {
			activity.hideFailView();
			activity.commentsFragment.showComments(data, append);
		} else {
			activity.commentsFragment.hideCommentList();
			activity.showFailView(false, append, "暂无咨询!");
		}
	}

}
