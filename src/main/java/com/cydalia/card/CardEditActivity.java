/*
 * Presents a form for entering a membership card: four text fields for name, number, phone and
 * remarks, plus a spinner of fixed category labels. onCreate inflates the cardedit layout and must
 * run findViews before setListeners, because the listeners are attached to the views that
 * findViews looks up. Pressing save gathers the field values into a MembershipCardInfo stamped
 * with the current date and the configured user id. It checks that name and number are filled, and
 * only then stores the record through DataBaseHelper and closes the screen; back closes without
 * storing.
 */
package com.cydalia.card;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.CommonFieldEditBar;

import java.util.Calendar;
import java.util.TimeZone;

public class CardEditActivity extends WccActivity{

	private final String TAG="CardEditActivity";
	private Button btn_back;
	private Button btn_save;
	private Spinner spinner;			

	private CommonFieldEditBar card_name;
	private CommonFieldEditBar card_number;
	private CommonFieldEditBar card_phone;
	private CommonFieldEditBar card_remarks;

	/**
	 * Category labels shown by the spinner; the chosen label's text, not its index, is what gets
	 * saved as the card type.
	 */
	private String[] items={"超市卖场","餐饮美食","美容健身","娱乐休闲","旅游酒店","家居汽车",
			"教育培训","数码电脑","购物服饰","生活服务","其他分类"};

	private ArrayAdapter<String> adapter_spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardedit);
		findViews();
		setListeners();
	}

	private void findViews() {
		btn_back=(Button) findViewById(R.id.cardedit_back);
		btn_save=(Button) findViewById(R.id.cardedit_save);

		card_name=(CommonFieldEditBar) findViewById(R.id.membership_card);
		card_number=(CommonFieldEditBar) findViewById(R.id.card_number);
		card_phone=(CommonFieldEditBar) findViewById(R.id.card_phonenumber);
		card_remarks=(CommonFieldEditBar) findViewById(R.id.card_remarks);

		card_name.setAutoHideClear();
		card_number.setAutoHideClear();
		card_phone.setAutoHideClear();
		card_remarks.setAutoHideClear();

		spinner=(Spinner)findViewById(R.id.card_type);  
		// Each label is drawn with spinner_layout in the closed spinner and with the platform's
		// simple dropdown item in the open list.
		adapter_spinner = new ArrayAdapter<String>(CardEditActivity.this,R.layout.spinner_layout, items);
		adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spinner.setAdapter(adapter_spinner); 		
	}	
	private void setListeners() {	
		btn_back.setOnClickListener(new View.OnClickListener(){				
			@Override
			public void onClick(View v) {
				CardEditActivity.this.finish();
			}	
		});		
		btn_save.setOnClickListener(new View.OnClickListener(){				
			@Override
			public void onClick(View v) {
				saveData();
			}	
		});		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
		});
	}

	/**
	 * The record is built before validation, but nothing is written unless both checks pass; a
	 * failed check shows a short toast and leaves the screen open so the field can be corrected.
	 */
	private void saveData(){
		MembershipCardInfo info=new MembershipCardInfo();
		info.setName(card_name.getText());
		info.setCardNumber(card_number.getText());
		info.setPhoneNumber(card_phone.getText());
		info.setRemarks(card_remarks.getText());
		// The adapter is never empty, so the spinner always has a selection (the first label by
		// default) and getSelectedItem does not return null here.
		info.setCardType(spinner.getSelectedItem().toString());
		info.setCreateTime(getCurrentDate());
		info.setUserId(WccConfigure.getUserId(getApplicationContext()));
		
		// A value counts as missing when it is null, empty or exactly one space; any other text,
		// including longer runs of spaces, passes.
		if(card_name.getText()==null||"".equals(card_name.getText())||" ".equals(card_name.getText())){		
			Toast.makeText(getApplicationContext(), "请输入会员卡名称", Toast.LENGTH_SHORT).show();	
		}
		else if(card_number.getText()==null||"".equals(card_number.getText())||" ".equals(card_number.getText())){
			Toast.makeText(getApplicationContext(), "请输入会员卡卡号", Toast.LENGTH_SHORT).show();		
		}
		else{
			// Finishing only after the insert means the screen stays open whenever validation
			// fails.
			DataBaseHelper.getInstance(getApplicationContext()).addMembershipCard(info);
			CardEditActivity.this.finish();
		}
	}


	/**
	 * Formats today's local date as year.month.day, with month and day padded to two digits.
	 * Calendar.MONTH is zero-based, hence the +1. The four branches cover every pairing of single-
	 * and double-digit month and day, so date is always assigned; for example, month index 2 and
	 * day 7 take the first branch and give the year followed by ".03.07".
	 */
	public String getCurrentDate(){
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());	
		String year = String.valueOf(cal.get(Calendar.YEAR));
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		String day = String.valueOf(cal.get(Calendar.DATE));
		String date=null;
		if( cal.get(Calendar.MONTH)+1<=9&&cal.get(Calendar.DATE)<=9){
			date=year+".0"+month+".0"+day;
		}
		else if( cal.get(Calendar.MONTH)+1>9&&cal.get(Calendar.DATE)>9){
			date=year+"."+month+"."+day;
		}
		else if( cal.get(Calendar.MONTH)+1<=9&&cal.get(Calendar.DATE)>9){
			date=year+".0"+month+"."+day;
		}
		else if( cal.get(Calendar.MONTH)+1>9&&cal.get(Calendar.DATE)<=9){
			date=year+"."+month+".0"+day;
		}
		return date;
	}

}
