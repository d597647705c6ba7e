/*
 * Lets a signed-in user type a wish-list entry of at most ten characters and submit it as an
 * asynchronous request. The submit button checks for text and login, then commitWantBuyContent
 * posts a MapArgs bundle to the application handler, carrying mKey and mHandler as callback.
 * Replies come back to mHandler, which shows or dismisses the progress dialog and routes DataType
 * 413 results to a success dialog, a login prompt or a failure toast. onCreate builds the dialog
 * and handler before findViews and setOnListeners, because the listeners use the titlebar and
 * et_input that findViews assigns.
 */
package com.cydalia.zdm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class ZdmWantBuyInputActivity extends  WccActivity
{
    @SuppressWarnings("unused")
    private String TAG = ZdmWantBuyInputActivity.class.getSimpleName();
    private Context context = this;
    private String mKey;
    private ProgressDialog mProDialog;
    private Handler mHandler;
    private WccTitleBar titlebar;
    private String str_content;
    private EditText et_input;
    private TextWatcher watcher;
    private InputMethodManager inputMethod;
    private String fromType;
    private boolean warn_flag = true; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zdm_want_buy_input);

        // The key goes out as MapKey with each request and also with the cancel message, so both
        // refer to the same requests from this screen.
        mKey = ""+hashCode();
        // Only compared with "detail" in the success dialog; a missing extra counts as not
        // "detail", so the list screen is opened.
        fromType = getIntent().getStringExtra("from");
        
        mProDialog = new ProgressDialog(context);
        mProDialog.setMessage("正在提交信息");
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancels the requests registered under this screen's key
                HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
            }
        });

        inputMethod = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Created on the UI thread in onCreate, so replies are handled there and can touch views.
        // Any exception from a malformed reply is logged and swallowed.
        mHandler = new Handler()	{
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try	{
					switch(msg.what) {
						case MessageConstant.SHOW_DIALOG :
						{		
							if(mProDialog!=null)	{
								mProDialog.show();
							}							
							break;
						}
						case MessageConstant.SearchFinished :
						{
							// Only 413 replies are handled. obj must be a String[] whose first
							// entry is a status: "0" shows result[1] in the success dialog, "100"
							// asks for login, and any other value toasts a failure.
							if (413 == msg.arg1)	{
								String[] result = (String[])msg.obj;
								String errno = result[0];
								if ("0".equals(errno))	{
									String content = result[1];
									showSuccessContentDialog(content);
								} else if("100".equals(errno)) {
									MainActivity.loginFirst(ZdmWantBuyInputActivity.this, true, false);
					            } else {
					                HardWare.ToastShort(context, "提交失败!");
					            }
							}
							break;
						}
						case MessageConstant.CLOSE_DIALOG :
						{
							if(mProDialog!=null)	{
								mProDialog.dismiss();
							}								
							break;
						}					
						default :
							break;
					}
                } catch(Exception e) {
                	e.printStackTrace();
                }
            }
        };  

        findViews();
        setOnListeners();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    

    private void findViews() {
        titlebar = (WccTitleBar) findViewById(R.id.titlebar);
        et_input = (EditText) findViewById(R.id.et_input);
        TextView tv_infomation = (TextView) findViewById(R.id.tv_infomation);
        tv_infomation.setText("记得在\"侧边栏-我想买\"中查看您想买的商品哦!");
        
         // limits the input length, warning once each time the limit is hit
         watcher =  new TextWatcher(){
        	 // str_text holds the latest text passed to the change callbacks. start and end hold
        	 // the selection read in afterTextChanged.
        	 CharSequence str_text = "";
        	 int start = 0;
        	 int end = 0;
        
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before, int count) {
 				this.str_text = s;
 			}

 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
 				this.str_text = s;
 			}

 			@Override
 			public void afterTextChanged(Editable s) {
 				// The selection is read before any edit, because the trim below uses the cursor
 				// position at the time of the overflow.
 				this.start = et_input.getSelectionStart();
 				this.end = et_input.getSelectionEnd();
 				
 				int maxlen = 10;
 				// Detached so that setText below does not re-enter afterTextChanged. It is
 				// re-attached after the try block, so an exception does not leave the field
 				// without its limit.
 				et_input.removeTextChangedListener(watcher);
 				
 				try {
 					// On overflow this deletes the characters over the limit just before the
 					// cursor. Typing an
 					// 11th character at the end gives start = end = 11, so delete(10, 11) drops it
 					// and the cursor goes back to 10. str_text is the Editable handed to
 					// onTextChanged, hence the cast.
 					if(str_text.length()>maxlen)	{	
 						
 						// The toast shows once per overflow streak. A second case: pasting two
 						// characters at the end of a 10-character text gives excess 2 and
 						// delete(10, 12), and the cursor ends at 10.
 						if(warn_flag)	{
 							Toast.makeText(context, "您输入的字数已达到最大限制!", Toast.LENGTH_SHORT).show();
 							warn_flag = false;
 						}
 						
 						int excess = str_text.length() - maxlen;
 						((Editable) str_text).delete(start-excess, end);
 						int tempSelection = start-excess;
 	                    et_input.setText(str_text);
 	                    et_input.setSelection(tempSelection);
 					} else if(str_text.length()<maxlen)	{
 						warn_flag = true;
 					}
 			    } catch (Exception e) {
 			    	e.printStackTrace();
 			    }
 				et_input.addTextChangedListener(watcher);
 			}
        	};
 			
         	et_input.addTextChangedListener(watcher);		
    }
    
    private void setOnListeners() {
        titlebar.setTitle("我想买");
        titlebar.setLeftOperation("返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setRightOperation("提交", new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	try {
					// A failure to hide the keyboard is only logged, and submission goes on.
					inputMethod.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            	
            	str_content = et_input.getText().toString();
            	int length = str_content.length();
            	// The text is not trimmed, so whitespace alone counts as content.
            	if(length<=0)	{
            		HardWare.ToastShort(context, "快填写想买的东西吧!");
            	} else	{
                	// A logged-out user gets the login prompt, and nothing is sent.
                	if (!WccConfigure.getIsUserLogin(context)) {
                        MainActivity.loginFirst(ZdmWantBuyInputActivity.this, true, false);
                    } else {
                        commitWantBuyContent();
                    } 
            	}
            }
        });
    }
    
    
    /**
     * DataType 413 with Operate "1" carries the content. The list screen uses the same DataType
     * with Operate "2" to delete an entry.
     */
    private void commitWantBuyContent() {
        MapArgs mapArgs = new MapArgs();
        mapArgs.put("MapKey",mKey);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 413);
        mapArgs.put("Operate", "1");
        mapArgs.put("Content", str_content);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * Uses the server's text when Validator accepts it; otherwise it builds a message from the
     * submitted str_content. On confirm, unless the user came from "detail", it opens the list
     * with needGetData true so the list fetches fresh data, then closes this screen.
     */
    private void showSuccessContentDialog(String content)   {
    	
    	String s1 = "";
    	if(!Validator.isEffective(content))	{
    		 s1 = "您已将"+str_content+"加入您想买清单中,小编会尽快为您找到合适的商品。";   	
    	} else	{
    		s1 = content;
    	}

		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		OnClickListener comfirmListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"detail".equals(fromType))	{
					Intent intent = new Intent(context, ZdmWantBuyListActivity.class);
					intent.putExtra("needGetData", true);
					startActivity(intent);
				}
				dialog.dismiss();
				finish();
			}
		};

		HardWare.showDialog(dialog, null, s1, "好的,知道了", null, comfirmListener, null);    	
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    

    
}
