/*
 * Lets the user look up recharge records for a phone number, one page of PAGE_SIZE entries at a
 * time. A search or a "more" request posts RequirePayChargeData to the application handler with
 * the phone number, page number, this activity's key and its handler. The reply comes back to
 * handler, which stores the RechargeInfoSheet and redraws through showRecord. Replies for a single
 * order update the matching row in place.
 */
package com.cydalia.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.PullRefreshListView.OnRefreshListener;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/** 充值查询 */
public class PayRechargeRecordActivity extends WccActivity {

	private WccTitleBar titlebar;

	private EditText editPhone;

	private Button btnSearch;
	
	private Context context = this;

	private ProgressDialog pdShow;

	private Handler handler;

	private String phonenum;

	private RechargeInfoSheet rechargeInfoSheet;

	private FrameLayout recordList;

	private PullRefreshListView recordListView;

	private WccListAdapter recListAdapter;

	private TextView failText;

	private InputMethodManager inputManager;
	
	/**
	 * Page size given to the list view; page numbers in requests start at 1.
	 */
	public static final int PAGE_SIZE = 20;
	private int pageNum = 0;
	
    /**
     * True means the next startSearch asks for page 1. onMore clears it so that only the following
     * request asks for the next page, and startSearch then sets it back.
     */
    boolean SearchContentChange = true;
    
    private OnRefreshListener refreshListener = new OnRefreshListener() {
		
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onRefresh() {
			
		}
		
		// Pages on with the phonenum of the last search, not the current text of the input box.
		@Override
		public void onMore(int nextPageNum) {
			SearchContentChange = false;
			startSearch();
		}
		
		@Override
		public void onGetPageData() {
			
		}
	};
	
	
	String key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargerecord);
		
		key = "" + hashCode();

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("充值查询");
		titlebar.setCurActivity(this);
		
		recordList = (FrameLayout)findViewById(R.id.payrechargerecord_frame_search);

		editPhone = (EditText)findViewById(R.id.payrechargerecord_inputphonenumber);

		btnSearch = (Button)findViewById(R.id.payrechargerecord_btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A valid handset number hides the keyboard and searches. Non-empty invalid input
				// and empty input each get their own toast.
				phonenum = editPhone.getText().toString(); 
				if (Validator.IsHandset(phonenum)) { 
					closeSoftkb();
					startSearch();
				} else if (phonenum != null && phonenum.length() != 0) {
					Toast.makeText(PayRechargeRecordActivity.this, "您输入的手机号码不正确",	Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayRechargeRecordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});

		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole activity, not just the dialog.
		pdShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			} 
		});

		handler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						// arg1 1001 carries a whole RechargeInfoSheet. 1002 carries one
						// RechargeInfo whose description and code are copied into the first row
						// with the same order ID; such a reply is ignored when no adapter exists
						// yet.
						if (msg.arg1 == 1001) {
							rechargeInfoSheet = (RechargeInfoSheet) msg.obj;
							showRecord();
						} else if (msg.arg1 == 1002) {
							if (recListAdapter != null) {
								RechargeInfo item = (RechargeInfo) msg.obj;
								List<Object> data = recListAdapter.getData();
								int size = data.size();
								for (int i = 0; i < size; i++) {
									RechargeInfo info = (RechargeInfo) data.get(i);
									if (info.getRechargeOrderID().equals(item.getRechargeOrderID())) {
										info.setRechargeDesp(item.getRechargeDesp());
										info.setRechargeCode(item.getRechargeCode());
										break;
									}
								}
								recListAdapter.notifyDataSetChanged();
							}
						}
						break;
					// 1003 redraws from the sheet already held, without new data.
					case 1003:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						showRecord();
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pdShow != null) {
							pdShow.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				super.handleMessage(msg);
			}
		};

		((WccApplication) getApplication()).getHardware().RegisterHandler(handler, hashCode());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refills the input with the remembered phone number, replacing anything
		// typed.
		String phone = WccConfigure.getPayRemPhoneNum(getApplicationContext());
		editPhone.setText(phone);
	}

	@Override
	protected void onDestroy() {
		handler = null;
		inputManager = null;
		((WccApplication) getApplication()).getHardware().UnRegisterHandler(hashCode());
		super.onDestroy();
	}

	private void closeSoftkb() {
		try {
			inputManager.hideSoftInputFromWindow(this.editPhone.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reuses one TextView. It reports no network when none is detected and otherwise that nothing
	 * was found, and the slide-in animation restarts on each call.
	 */
	protected TextView makeFailInfo() {
		if (failText == null)
			failText = new TextView(this);
		if (!HardWare.isNetworkAvailable(getApplicationContext())) {
			failText.setText("对不起！没有检测到网络...");										
		}
		else {
			failText.setText("对不起！没有查询到内容...");
		}
		failText.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
		failText.setTextSize(14);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		failText.setLayoutParams(lp);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.left_in);
		failText.startAnimation(animation);
		return failText;
	}

	private void showRecord() {
		// A null or empty sheet replaces the frame's content with the failure text, and any
		// existing list view is left detached.
		if (rechargeInfoSheet == null || rechargeInfoSheet.getSize() == 0) {
			recordList.removeAllViews();
			recordList.addView(makeFailInfo()); // 无记录时给出提示信息
			return;
		}
		
		// The list view and its adapter are created together on the first non-empty result; after
		// that only their data is replaced.
		if(null == recordListView){
            recordListView = new PullRefreshListView(this,PAGE_SIZE,false,true);
            if(null == recListAdapter){
                recListAdapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()),handler,null,WccViewHolder.HolderType.PayRecord,false,context);
                recordListView.setAdapter(recListAdapter);
            }
            recordListView.setOnRefreshListener(refreshListener);
        }
		
        // The list view works out its page from the sheet's size and no-more flag, and that page
        // number is kept for the next onMore.
        recordListView.setNoMoreData(rechargeInfoSheet.isNoMoreDatas());
        recordListView.setDataSize(rechargeInfoSheet.getSize());
        pageNum = recordListView.getPageNum();
        
        recListAdapter.setData(rechargeInfoSheet.getDatas());
        recListAdapter.notifyDataSetChanged();
        
        recordListView.onComplete();
		recordList.removeAllViews();
        recordList.addView(recordListView);
	}
	
	/**
	 * Example: if the list view reported pageNum 2, a "more" request sends "3" and resets the
	 * flag, so a later button search sends "1" again.
	 */
	private void startSearch() {
		MapArgs mapArgs = new MapArgs();
		if (SearchContentChange) {
			mapArgs.put("pagenum", "1");
        }
        else {
        	mapArgs.put("pagenum", ""+(pageNum+1));
        	SearchContentChange = true;
        }    
		mapArgs.put("phonenum", phonenum);
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		// The reply is handled under SearchFinished with arg1 1001.
		mapArgs.put("DataType", 1001);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mapArgs);
	}	

};
