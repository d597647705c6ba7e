/*
 * Builds a one-field form in code and hands a typed barcode to DecodeResultProcessor as if it had
 * been scanned, then closes.
 */
package com.cydalia.scan;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.WccActivity;
import com.cydalia.util.Validator;

/**
 * The barcode typed in by hand, taken on as a scan of the same ScanType would be.
 */
public class BarcodeInputActivity extends WccActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ScanType defaults to 0, the ordinary path, where a barcode with no format opens the
		// goods screen.
		final int scanType = getIntent().getIntExtra("ScanType", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("请输入条形码");
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(input);
		Button ok = new Button(this);
		ok.setText("确定");
		root.addView(ok);
		setContentView(root);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String barcode = input.getText().toString().trim();
				if (!Validator.isEffective(barcode)) {
					Toast.makeText(BarcodeInputActivity.this, "请输入条形码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Colour code, format and bitmap name are all null, and the screen closes right
				// after handing the barcode on.
				new DecodeResultProcessor(BarcodeInputActivity.this).process(null, barcode, null, null, scanType);
				finish();
			}
		});
	}
}
