/*
 * Shows a report form with name, phone, city, manufacturer and content fields. The back button
 * closes the screen. The content field is sized to a third of the display height, and its watcher
 * caps the text at 70 characters by cutting the newest characters before the cursor and showing a
 * toast.
 */
package com.cydalia.compare;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;

public class MyReportActivity extends WccActivity{
	
	private final static String TAG = "MyReportActivity";
	private Button btn_back,btn_submit;
	private EditText et_name,et_phone,et_city,et_manufacturer,et_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreport);
		findViews();
		setListeners();
	}
	
	private void findViews(){
		btn_back = (Button) findViewById(R.id.btn_myreport_back);
		btn_submit = (Button) findViewById(R.id.btn_myreport_submit);
		et_name = (EditText) findViewById(R.id.et_myreport_name);
		et_phone = (EditText) findViewById(R.id.et_myreport_phone);
		et_city = (EditText) findViewById(R.id.et_myreport_city);
		et_manufacturer = (EditText) findViewById(R.id.et_myreport_manufacturer);
		et_content = (EditText) findViewById(R.id.et_myreport_content);	
	}

	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyReportActivity.this.finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_city.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_manufacturer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//设置输入举报内容的editText高度
		Display display = this.getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)et_content.getLayoutParams();
		// Integer arithmetic, so a display 1000 pixels high gives a field 333 pixels high.
		params.height=display.getHeight()*1/3;
		et_content.setLayoutParams(params);
		//限制输入举报内容最大字符数
		et_content.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged. afterTextChanged casts it to Editable and
			// edits it in place; if it is not an Editable, the cast fails and is logged.
			CharSequence str_text = "";
			int start = 0,end = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_text = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The cursor is read before trimming, because the cut is measured back from it.
				start = et_content.getSelectionStart();
                end = et_content.getSelectionEnd();
                try {
                	
                	// 71 or more characters triggers trimming. The characters over the limit before
                	// the cursor (through the selection end) are deleted. With 71 characters and the
                	// cursor at 71, delete(70, 71) leaves 70.
                	if(str_text.length()>=71)
					{
						Toast.makeText(MyReportActivity.this, "您输入的字数已达到最大限制!", Toast.LENGTH_SHORT).show();
						// With a paste in mid-text that gives 72 characters and the cursor at 10,
						// excess is 2 and delete(8, 10) cuts the two characters just before the
						// cursor.
						int excess = str_text.length() - 70;
						((Editable) str_text).delete(Math.max(0, start-excess), end);
                        // The cursor goes to where the cut began, clamped at 0.
                        int temp=Math.max(0, start-excess);
                        // setText fires the watcher again, but the text is now 70 characters, so
                        // no second cut happens.
                        et_content.setText(str_text);
                        et_content.setSelection(temp);
					}
				} catch (Exception e) {
					// A failed cut is only logged; the text keeps whatever length it had.
					Log.e(TAG,e.toString());
					
					
					
				}
			}
		});
	}
}
