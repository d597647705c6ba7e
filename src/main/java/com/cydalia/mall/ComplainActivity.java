package com.cydalia.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.AsyncTaskManager;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

/**
 * Lets a user file a complaint (申诉) on an order, with text, a contact name, a contact method and
 * up to three photos. onCreate needs an orderId in the intent; without one it shows a toast and
 * finishes. Otherwise it wires the views, the progress dialog, the result handler and the embedded
 * CommonAddPhotoFragment. validateInput returns the first problem found, and submitComplain runs
 * ComplainSubmitTask in the background.
 */
public class ComplainActivity extends BaseFragmentActivity {

	/**
	 * The handler is static, so each new activity replaces the one held by an earlier instance.
	 */
	static Handler handler;
	public final String tag = "ComplainActivity";
	Context context = this;

	String mapKey;
	String orderId;

	boolean enabled = true;
	boolean submitted = false;

	ProgressDialog progressDialog;

	WccTitleBar titleBar;
	private Button submitButton;
	EditText contactWayEdit;
	EditText contactNameEdit;
	EditText contentEdit;

	TextWatcher textWatcher;

	CommonAddPhotoFragment photoFragment;

	String refundId = "";

	// returns an error message, or an empty string when the input can be submitted
	static String validateInput(ComplainActivity activity) {
		// The checks run in order: content, contact name, contact method, then the network. The
		// first one that fails gives its message. For example, blank content with a blank name
		// still returns only the content message.
		return activity.contentEdit.getText().toString().trim().equals("") ? "请填写申诉内容"
				: activity.contactNameEdit.getText().toString().trim().equals("") ? "请填写联系人"
				: activity.contactWayEdit.getText().toString().trim().equals("") ? "请填写联系方式"
				: !AppUtils.isNetworkAvailable() ? "网络异常无法提交" : "";
	}

	static void submitComplain(ComplainActivity activity) {
		// Submission runs in ComplainSubmitTask through the async task manager, off the UI thread.
		AsyncTaskManager.executeAsyncTask(new ComplainSubmitTask(activity), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_complain);

		Intent intent = getIntent();

		if (null != intent) {
			orderId = intent.getStringExtra("orderId");
			refundId = intent.getStringExtra("refundId");
		}

		mapKey = "" + this.hashCode();

		boolean lgOrder = StringUtils.isNotEmpty(orderId);

		// Without an orderId the activity finishes before any view is looked up, so the view
		// fields and the handler stay unset.
		if (!lgOrder) {
			Toast.makeText(context, "获取信息失败！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			titleBar = (WccTitleBar) findViewById(R.id.complainTitleBar);
			titleBar.setTitle("申诉");

			contentEdit = (EditText) findViewById(R.id.complainContnet);
			contactWayEdit = (EditText) findViewById(R.id.contractWay);
			contactNameEdit = (EditText) findViewById(R.id.contractName);

			submitButton = (Button) findViewById(R.id.btnComplain);

			titleBar.setLeftOperation("返回", new FinishClickListener(this));
			submitButton.setOnClickListener(new ComplainSubmitListener(this));

			textWatcher = new ContentTextWatcher(this);
			contentEdit.addTextChangedListener(textWatcher);

			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new ProgressCancelListener());

			// The handler is given the progress dialog along with this activity.
			handler = new MallResultHandler(this, progressDialog);

			// On the first creation a photo fragment limited to three images is added. After
			// recreation the fragment manager restores it, so it is looked up instead of being
			// added a second time.
			if (savedInstanceState == null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				photoFragment = new CommonAddPhotoFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("maxSize", 3);
				photoFragment.setArguments(bundle);
				ft.replace(R.id.complainPhotoContainer, photoFragment);
				try {
					ft.commitAllowingStateLoss();
				} catch (Exception e) {

				}
			} else {
				photoFragment = (CommonAddPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.complainPhotoContainer);
			}

			// The listener is set on both paths because a restored fragment is a new object whose
			// selectListener field starts out null.
			photoFragment.setSelectListener(new PhotoSelectListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isChild()) {
			WccApplication.trackPage("电商-申诉", "complain");// 电商－申诉
		}
	}

}
