/*
 * Collects a feedback text and a contact email or phone, then sends them to the server on a
 * background thread. onCreate builds the views, sizes the text box and loads saved contact history
 * before it wires the listeners. It then creates the handler and only after that requests contact
 * info, which comes back as a SearchFinished message. The email field suggests completions built
 * from the typed prefix plus a fixed host list and from earlier contacts. Each non-empty
 * submission saves its contact into that history.
 */
package com.cydalia.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.FeedBackInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

	private EditText edit;
	private EditText contractInfo;
	private LinearLayout ll_contractInfo;
	private AutoCompleteTextView email;
	private Button btnCommit;
	private List<String> keywords;
	private List<String> lastList;
	/**
	 * Category under which submitted contacts are stored and read back in DataBaseHelper; init and
	 * the commit handler both use it, so changing it hides earlier history.
	 */
	private int keywordsType = 4;
	/**
	 * Endings appended after the "@" to build suggestions, shown in this order after any history
	 * entries.
	 */
	private String[] MailHosts = { "163.com", "126.com", "sina.com",
			"gmail.com", "qq.com", "sohu.com", "hotmail.com", "foxmail.com",
			"msn.com", "139.com", "yahoo.com.cn", "yahoo.cn", "tom.com",
			"vendor.example" };
	private Context context;
	private WccTitleBar titlebar;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(53);
		this.context = this;
		setContentView(R.layout.feedback);
		findViews();
		init();
		setListeners();
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MessageConstant.SearchFinished:
					FeedBackInfo feedbackInfo = (FeedBackInfo) msg.obj;
					// A reply without a tip leaves the contact info row as it was; the row is
					// shown only once a tip arrives.
					if (feedbackInfo != null && feedbackInfo.getTip() != null) {
						contractInfo.setText(feedbackInfo.getTip());
						ll_contractInfo.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Must run after handler is assigned, because the handler object goes into the request as
		// its callback.
		getContractInfo();

	}

	private void getContractInfo() {
		MapArgs args = new MapArgs();
		args.put("MapKey", "@328");
		args.put("Callback", handler);
		args.put("DataType", 328);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (WccConfigure.isOnlineSupportEnable(context, getActTag()))
			titlebar.setRightOperation("问一问", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OnlineSupportActivity.class);
					intent.putExtra("FromActTag", getActTag());
					startActivity(intent);
				}
			});
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("意见反馈");
		titlebar.setCurActivity(this);
		edit = (EditText) findViewById(R.id.edit);
		email = (AutoCompleteTextView) findViewById(R.id.email);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		contractInfo = (EditText) findViewById(R.id.edit_contactinfo);
		ll_contractInfo = (LinearLayout) findViewById(R.id.ll_contractinfo);

	}

	private void setListeners() {
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tmp = email.getText().toString();
				String pref = DataConverter.ReplaceSpace(tmp);
				// Setting the text from inside onTextChanged fires this watcher again; on that
				// second pass the cleaned text equals itself, so the rewrite stops after one
				// round, with the cursor moved to the end.
				if (!pref.equals(tmp)) {
					email.setText(pref);
					email.setSelection(pref.length());
				}

				if (pref.contains("@")) {
					int len = MailHosts.length;
					List<String> Emails = new ArrayList<String>();

					// Everything up to and including the first "@" is kept, so typing "ab@q"
					// builds "ab@" plus each host rather than hosts matching "q".
					int end = pref.indexOf("@");
					String realPref = pref.substring(0, end + 1);

					for (int i = 0; i < len; i++) {
						Emails.add(realPref + MailHosts[i]);
					}

					// History entries not already built are pushed to the front one at a time, so
					// the last history entry ends up first.
					if (keywords.size() > 0) {
						for (String str : keywords) {
							if (!Emails.contains(str)) {
								Emails.add(0, str);
							}
						}
					}

					setAdapter(Emails);
				} else {
					if (keywords.size() > 0)
						setAdapter(keywords);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		this.btnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String editStr = FeedbackActivity.this.edit.getText()
						.toString();
				String eMailStr = FeedbackActivity.this.email.getText()
						.toString();

				// Only the feedback body is checked for emptiness; the contact field may be left
				// blank.
				editStr = DataConverter.ReplaceSpace(editStr);

				if ("".equals(editStr)) {
					// A special contact value with an empty body shows the distribution constant
					// instead of the empty-content dialog.
					if ("dist@vendor.example".equals(eMailStr)) {
						Toast.makeText(FeedbackActivity.this,
								"dist=" + WccConstant.dist, Toast.LENGTH_SHORT)
								.show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(FeedbackActivity.this.context)
								.create();
						HardWare.showDialog(dialog, "发送反馈", "反馈内容不能为空",
								"确定", null, null, null);
					}

				} else {

					// The contact is saved before the network check, so it enters history even
					// when sending is skipped.
					DataBaseHelper.getInstance(context).addKeywords(eMailStr,
							keywordsType);

					if (!HardWare.isNetworkAvailable(FeedbackActivity.this)) {
						Toast.makeText(FeedbackActivity.this, "网络服务异常!",
								Toast.LENGTH_SHORT).show();
					} else {

						// The activity finishes right after the thread starts, so the thanks toast
						// never waits for the server call's result.
						titlebar.setRightOperationDisabled(true);
						new Thread(SendThread).start();
						Toast.makeText(FeedbackActivity.this,
								"感谢您提出的宝贵意见和建议^_^，我们将及时处理", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}

			}
		});
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) edit
				.getLayoutParams();
		// Integer division sets the height to 4/11 of the screen, e.g. 1920 px gives 7680 / 11 =
		// 698 px.
		linearParams.height = screenHeight * 4 / 11;
		edit.setLayoutParams(linearParams);

		// Loaded before setListeners runs, since the text watcher reads keywords.size() on every
		// change.
		keywords = DataBaseHelper.getInstance(context).getKeywordsData(
				keywordsType);

		if (WccConfigure.getIsUserLogin(context)) {
			String phone = WccConfigure.getUserPhoneNumber(context);
			// Set before the watcher is attached, so filling in the phone number builds no
			// suggestion list.
			email.setText(phone);
			email.setSelection(phone.length());
			edit.requestFocus();
		}

	}

	private final Runnable SendThread = new Runnable() {
		public void run() {

			try {
				String s = "";
				// Any exception from the provider check or the upload is only printed; the user is
				// told nothing.
				if (!((WccApplication) getApplication()).initProvider()) {// 非正版时在反馈内容后附加标记

					s = "\n--非正版我查查--\n";

				}
				RemoteServer.commitFeedbacks(FeedbackActivity.this,
						FeedbackActivity.this.email.getText().toString(),
						FeedbackActivity.this.edit.getText().toString() + s,
						null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setAdapter(List<String> list) {
		// The adapter is replaced only when the candidates change, not on every keystroke; a
		// threshold of 1 shows suggestions after one typed character.
		if (compareList(lastList, list)) {
			ArrayAdapter<String> CandidateNameAdapter = new ArrayAdapter<String>(
					this, R.layout.historyitem, list);
			email.setAdapter(CandidateNameAdapter);
			email.setThreshold(1);
			lastList = list;
		}
	}

	// 两个列表内容不同时返回 true
	private boolean compareList(List<String> l1, List<String> l2) {
		// Example: [a,b] against [b,a] gives false, [a,b] against [a,c] gives true, and a null on
		// either side counts as different, as lastList is on the first call.
		if (null == l1 || null == l2) {
			return true;
		} else if (l1.size() != l2.size() || !l1.containsAll(l2)) {
			return true;
		} else {
			return false;
		}
	}

}
