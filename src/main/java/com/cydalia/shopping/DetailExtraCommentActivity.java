/*
 * Lets the user add a follow-up comment to a purchased item. It shows the item's first comment,
 * caps the typed text at maxSize characters, and submits the text through the application handler.
 * init runs before findViews because getIntentData fills purchasAble, which findViews reads to
 * fill the first-comment view and behaviorInfo. The reply arrives at the local handler as
 * SearchFinished with arg1 128. showResult either finishes with RESULT_OK or shows an error.
 * isSubmiting is set by the SHOW_DIALOG and CLOSE_DIALOG messages and by cancelling the dialog,
 * and it blocks a second submit while true.
 */
package com.cydalia.shopping;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ShoppingOrderAppraisalInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class DetailExtraCommentActivity extends WccActivity 
{
	private String TAG = "DetailExtraCommentActivity";
	
	private Context context = this;
	
	/**
	 * Set in init to this instance's hash code as text; it goes out as MapKey with each request
	 * and with RequireCancel when the dialog is cancelled.
	 */
	private String key = "";
	
	private WccTitleBar titleBar;

	private int orderType;

	private String orderId;

	private PurchasAble purchasAble;

	private BehaviorInfo behaviorInfo;
	
	private TextView tvFirstComment;

	private EditText etComment;
	
	private Handler handler;
	
	/**
	 * While true, the title-bar submit click does nothing.
	 */
	private boolean isSubmiting = false;
	
	private String strComment;

	private ShoppingOrderAppraisalInfo appraisalInfo;
	
	private ProgressDialog pDialog;
	
	private TextWatcher textWatcher;
	
	/**
	 * Counts raw characters, including spaces and newlines.
	 */
	private int maxSize = 300;
	
	/**
	 * Checked only after spaces and newlines are stripped, so "a b c d" counts as 4 and is
	 * rejected.
	 */
	private int minSize = 5;
	
	/**
	 * Lets the over-limit toast show once per overflow; it is reset only when the length drops
	 * below maxSize, not at exactly 300.
	 */
	private boolean hasWarned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		init();
		findViews();
		setListeners();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		
	}

	private void init() 
	{
		setContentView(R.layout.detailextracomment);
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在提交评论...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling clears isSubmiting so the user can submit again, and sends RequireCancel with
		// this activity's key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				isSubmiting = false;
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				try
				{
					switch (msg.what) 
					{
					case MessageConstant.SearchFinished:
						
						// 128 is the DataType that submitComment sends, so only replies to that
						// request reach showResult.
						if (128 == msg.arg1) 
						{
							showResult((String[]) msg.obj);
						}
						break;
						
					case MessageConstant.SHOW_DIALOG:
						
						if (pDialog != null) 
							pDialog.show();
						
						isSubmiting = true;
						break;
						
					case MessageConstant.CLOSE_DIALOG:
						
						if (pDialog != null) 
							pDialog.dismiss();
						
						isSubmiting = false;
						break;

					default:
						break;
					}
				}
				catch(Exception exp)
				{
					
				}
			}
		};
		
		key = hashCode() + "";
		
		getIntentData();
	}

	private void getIntentData() 
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			orderType = intent.getIntExtra("OrderType", 0);
			
			orderId = intent.getStringExtra("OrderId");
			
			purchasAble = (PurchasAble) intent.getParcelableExtra("PurchasAble");
		}
	}

	private void findViews() 
	{
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("追加评论");
		titleBar.setRightOperation("提交", new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!isSubmiting)
				{
					strComment = etComment.getText().toString();
					
					// The stripped text is kept in strComment, so the submitted content also has
					// no spaces or newlines.
					strComment = strComment.replace(" ", "");
					strComment = strComment.replace("\n", "");
					
					if(strComment.length() < minSize)
					{
						HardWare.ToastShort(context, "字数小于"+minSize+",请重新修改");
					}
					else
					{
						submitComment();
					}
				}
			}
		});
		
		tvFirstComment = (TextView) findViewById(R.id.tv_firstcomment);
		// With no PurchasAble or no earlier comment, behaviorInfo stays null and the view keeps
		// its layout text.
		if(purchasAble != null)
		{
			behaviorInfo = purchasAble.getUserComment();
			if(behaviorInfo != null)
			{
				String firstComment = behaviorInfo.getContent();
				if(Validator.isEffective(firstComment))
					tvFirstComment.setText(firstComment);
			}
		}
		
		etComment = (EditText) findViewById(R.id.et_extracomment);
		ViewGroup.LayoutParams layoutParams = etComment.getLayoutParams();
		layoutParams.height = HardWare.getScreenHeight(context) / 3;
		etComment.setLayoutParams(layoutParams);
		
		// 添加text change listener
		textWatcher = new TextWatcher()
		{
			// The last CharSequence given to the watcher; in afterTextChanged it is cast back to
			// Editable and edited in place.
			CharSequence str_text = "";
			int start = 0;
			int end = 0;
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				str_text = s;
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				str_text = s;
			}
			
			public void afterTextChanged(Editable s)
			{
				start = etComment.getSelectionStart();
				end = etComment.getSelectionEnd();
				
				// Detaching first keeps setText and delete from calling afterTextChanged again;
				// the catch does not rethrow, so the watcher is always reattached.
				etComment.removeTextChangedListener(textWatcher);
				try
				{
					// Past maxSize, the characters over it before the cursor are removed and the
					// cursor moves back as many; typing a 301st character removes that character.
					if (str_text.length() > maxSize) // 限制最多输入maxSize字
					{
						if(!hasWarned)
						{
							HardWare.ToastShort(context, "您输入的字数已达到最大限制!");
							hasWarned = true;
						}
						
						// Paste example: 10 characters pasted at the end of 295 gives start = end
						// = 305 and excess 5. The call deletes range 300..305, and the cursor
						// moves to 300.
						int excess = str_text.length() - maxSize;
						((Editable) str_text).delete(start - excess, end);

						int tempSelection = start - excess;

						etComment.setText(str_text);
						etComment.setSelection(tempSelection);
					}
					else if(str_text.length() < maxSize)
					{
						hasWarned = false;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				etComment.addTextChangedListener(textWatcher);
			}
		};
		
		etComment.addTextChangedListener(textWatcher);
	}

	private void setListeners() 
	{
		
	}

	private void submitComment() 
	{
		// A reused appraisalInfo is cleared, so a repeat submit does not pile up appraisals from
		// earlier tries.
		if (appraisalInfo == null)
			appraisalInfo = new ShoppingOrderAppraisalInfo(AppraisalInfo.AppraisalType.Additional);
		else
			appraisalInfo.clear();

		appraisalInfo.setOrderType(orderType);
		appraisalInfo.setAppraisalId(orderId);
		
		AppraisalInfo info = new AppraisalInfo();
		info.setType(AppraisalInfo.AppraisalType.Pearl);

		// behaviorInfo is only set from purchasAble, so purchasAble is non-null here. Without it,
		// the appraisal is added with only its type set.
		if (behaviorInfo != null) 
		{
			info.setAdditionalId(behaviorInfo.getCommentId());
			info.setAppraisalId(purchasAble.getPearlId3());
			info.setAppraisalContent(strComment);
		}
		
		appraisalInfo.addAppraisal(info);

		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		// Must match the 128 checked in the handler; MapKey and Callback let the reply come back
		// to this activity.
		mapArgs.put("DataType", 128);
		mapArgs.put("OrderAppraisal", appraisalInfo);

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showResult(String[] result) 
	{
		// A reply with fewer than two entries is ignored and the screen stays open.
		if (result == null || result.length < 2)
			return;

		String errno = result[0];
		String msg = result[1];
		// Only errno "0" finishes the activity, with RESULT_OK. Codes 254 and 255 show fixed
		// texts, 100 goes to MainActivity.loginException, and any other code shows the server's
		// message.
		if ("0".equals(errno)) // 处理成功
		{
			if (Validator.isEffective(msg))
				HardWare.ToastShort(context, msg);

			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else if ("254".equals(errno)) // 网络通讯异常
		{
			HardWare.ToastShort(context, "网络服务异常,提交评论失败!");
		}
		else if ("1".equals(errno) || "2".equals(errno) || "3".equals(errno) || "4".equals(errno))
		{
			HardWare.ToastShort(context, msg);
		}
		else if ("100".equals(errno)) // 用户信息异常
		{
			MainActivity.loginException(this, false, true, true, false);
		}
		else if ("255".equals(errno)) // 未知错误
		{
			HardWare.ToastShort(context, "未知错误,提交评论失败!");
		}
		else
		{
			HardWare.ToastShort(context, msg);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
	}
}
