/*
 * Shows a fixed about message in a dialog whose content comes from the aboutdialog layout, with a
 * single button that closes it. The constructor only keeps the context. onCreate sets the layout
 * first, then the title and the button label, attaches a listener whose onClick calls dismiss, and
 * finally writes the message into the tips view.
 */
package com.cydalia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.service.MenuService;

public class AboutDialog extends Dialog {
	
	public Context con;
	public TextView titles;
	
	protected static final MenuService mservice = MenuService.getInstance();

	public AboutDialog(Context context,boolean ischeck) {
		
		super(context);
		con=context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aboutdialog);
		setTitle(R.string.dialog_about_title);
		// setContentView has to run before these lookups, because findViewById only searches the
		// layout that is already set.
		Button buttonOk = (Button) findViewById(R.id.buttonOK);
		titles=(TextView)findViewById(R.id.about_tips);
		buttonOk.setText(R.string.dialog_about_close);
		buttonOk.setOnClickListener(new OKListener());	
		
		titles.setText("示例应用3.5\n"+"扫扫条码,查查价格,查查促销、药品...\n\n示例科技  版权所有 \n"+"客户热线:400 555 0100\n"+"客服邮箱:service@company.example");
        if("Lenovo320x480".equals("Samsung320x240")){
        	titles.setText("版本号:3.5\n"+"软件所有权:\n"+"示例科技 \n\n"+"客户热线:\n"+"400 555 0100\n\n"+"客服邮箱:\n"+"service@company.example");
        }
	}
   
	/** 
	 * Closes the dialog when the OK button is clicked.
	 */
	private class OKListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			dismiss();
		}
	}
}
