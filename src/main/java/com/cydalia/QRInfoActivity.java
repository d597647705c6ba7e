/*
 * Shows the result of a barcode scan, which is held in WccConstant's global fields, and offers
 * actions on it. onCreate fills the content box and calls ParseQRInfo, which sets at most one of
 * the three parsed-info fields. It then reveals only the layout rows whose values are non-empty
 * and attaches tap listeners that open a dialer, a mail composer or a browser. The bottom buttons
 * close the screen, start a new scan, or build a lookup URL and hand it either to StartupActivity
 * or to the main activity's handler.
 */
package com.cydalia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.HardWare;
import com.cydalia.common.QRInfoParser;
import com.cydalia.common.QR_OtherInfo;
import com.cydalia.common.QR_PersonInfo;
import com.cydalia.common.QR_RailInfo;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.WccConstant;

import java.util.List;

public class QRInfoActivity extends ExtendsActivity{
	private static String TAG = "QRinfoDialog";	
	/**
	 * ParseQRInfo sets at most one of these three, chosen by the format code the parser returns;
	 * the other two stay null.
	 */
	QR_RailInfo mRailInfo = null;
	QR_PersonInfo mPersonInfo = null;
	QR_OtherInfo mOtherInfo = null;
	/**
	 * Becomes true whenever any contact row is revealed, and it decides whether the add-contact
	 * button appears.
	 */
	private boolean ShouldAddContactBtnShow = false;
	private EditText QR_Contents;
	private TextView QR_Name;
	private TextView QR_Mobile;
	private TextView QR_Tel;
	private TextView QR_Address;
	private TextView QR_Email;
	private TextView QR_Web;
	private TextView QR_RailDeparturetime;
	private TextView QR_RailTicketNo;
	private Button addContactbtn;
	
	private Button QR_btnCancel;
	private Button QR_btnGoon;
	private Button QR_btnWeb;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.qrcodeinfo);
        
        ShouldAddContactBtnShow = false;
        addContactbtn = (Button)findViewById(R.id.addContact);
        QR_Contents = (EditText)findViewById(R.id.QR_Contents);
        QR_Name = (TextView)findViewById(R.id.QR_Name);
        QR_Mobile = (TextView)findViewById(R.id.QR_Mobile);
        QR_Tel = (TextView)findViewById(R.id.QR_Tel);
        QR_Address = (TextView)findViewById(R.id.QR_Address);
        QR_Email = (TextView)findViewById(R.id.QR_Email);
        QR_Web = (TextView)findViewById(R.id.QR_Web);
        QR_RailDeparturetime = (TextView)findViewById(R.id.QR_RailDeparturetime);
        QR_RailTicketNo = (TextView)findViewById(R.id.QR_RailTicketNo);

        QR_btnCancel = (Button)findViewById(R.id.qrcancel);
        QR_btnCancel.setOnClickListener(onBtnCancelClick);

        QR_btnGoon = (Button)findViewById(R.id.qrgoon);
        QR_btnGoon.setOnClickListener(onBtnGoonClick);
        
        QR_btnWeb = (Button)findViewById(R.id.qrmore);
        QR_btnWeb.setOnClickListener(onBtnWebClick);
        

        DisplayMetrics dm = new DisplayMetrics();
    	getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenHeight = dm.heightPixels;
    	
    	// 内容框高度设为屏幕高度的4/11
    	LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) QR_Contents.getLayoutParams();
    	// The content box takes 4/11 of the screen height, using integer division: a 1280-pixel
    	// screen gives 5120 / 11 = 465 pixels.
    	linearParams.height = screenHeight * 4 / 11;
    	QR_Contents.setLayoutParams(linearParams);
        
        // For the WEPC format only the last nine characters are shown. A result shorter than nine
        // characters gives a negative start index, and substring then throws
        // StringIndexOutOfBoundsException.
        if(WccConstant.gBarFormat.equals("WEPC")){
        	String tmp = WccConstant.gBarResult.substring(WccConstant.gBarResult.length() - 9, WccConstant.gBarResult.length());
        	QR_Contents.setText(tmp);
        } else {
        	QR_Contents.setText(WccConstant.gBarResult);
        }

        // Parsing always uses the full scan result, even when the box shows only its tail.
        ParseQRInfo(WccConstant.gBarResult);
        
        // A rail ticket always shows its ticket-number row, but shows the departure row only when
        // the time is non-empty.
        if(mRailInfo != null){
        	if(!mRailInfo.getDepartureTime().equals("")){
        		
        		QR_RailDeparturetime.setText(mRailInfo.getDepartureTime());
        		((LinearLayout) findViewById(R.id.layout_Departuretime)).setVisibility(View.VISIBLE);
        	}
        	
    		QR_RailTicketNo.setText(mRailInfo.getTicketNo());
    		((LinearLayout) findViewById(R.id.layout_TicketNo)).setVisibility(View.VISIBLE);
        }
        
        // Each non-empty person field reveals its row. Phone, mail and web values are wrapped in
        // underlined, coloured HTML so they read as links, and each gets a listener that reads the
        // text back from the view.
        if(mPersonInfo != null){
        	if(mPersonInfo.getName().length() > 0){
        		QR_Name.setText(mPersonInfo.getName());
        		((LinearLayout) findViewById(R.id.layout_name)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        	}
        	if(mPersonInfo.getAddress().length() > 0){
        		QR_Address.setText(mPersonInfo.getAddress());
        		((LinearLayout) findViewById(R.id.layout_address)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        	}
        	if(mPersonInfo.getCellphone().length() > 0){
        		QR_Mobile.setText(Html.fromHtml("<U><font color=green >" +
        				mPersonInfo.getCellphone() + "</font></U>")); 
        		
        		((LinearLayout) findViewById(R.id.layout_mobile)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Mobile.setOnClickListener(new MobileDialListener());
        	}
        	if(mPersonInfo.getTelephone().length() > 0){
        		QR_Tel.setText(Html.fromHtml("<U><font color=green >" +
        				mPersonInfo.getTelephone() + "</font></U>"));
        		((LinearLayout) findViewById(R.id.layout_tel)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Tel.setOnClickListener(new TelDialListener());
        	}
        	if(mPersonInfo.getEmail().length() > 0){
        		QR_Email.setText(Html.fromHtml("<u><font color=white >" +
        				mPersonInfo.getEmail() + "</font></u>"));
        		((LinearLayout) findViewById(R.id.layout_email)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Email.setOnClickListener(new EmailListener());
        	}
        	if(mPersonInfo.getHomepage().length() > 0){
        		QR_Web.setText(Html.fromHtml("<u><font color=white >" +
        				mPersonInfo.getHomepage() + "</font></u>"));
        		((LinearLayout) findViewById(R.id.layout_web)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Web.setOnClickListener(new WebListener());
        	}
        }
        
        // Reuses the same mobile, tel, email and web views as the person block. Only one info type
        // is parsed per screen, so the two blocks never both fill these views.
        if(mOtherInfo != null){
        	if(mOtherInfo.getCellphone().length() > 0){
        		QR_Mobile.setText(Html.fromHtml("<u><font color=green >" +
        				mOtherInfo.getCellphone() + "</font></u>")); 
        		((LinearLayout) findViewById(R.id.layout_mobile)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Mobile.setOnClickListener(new MobileDialListener());
        	}
        	if(mOtherInfo.getTelephone().length() > 0){
        		QR_Tel.setText(Html.fromHtml("<U><font color=green >" +
        				mOtherInfo.getTelephone() + "</font></U>")); 
        		((LinearLayout) findViewById(R.id.layout_tel)).setVisibility(View.VISIBLE);
        		ShouldAddContactBtnShow = true;
        		QR_Tel.setOnClickListener(new TelDialListener());
        	}
        	if(mOtherInfo.getEmail().length() > 0){
        		QR_Email.setText(Html.fromHtml("<u><font color=white >" +
        				mOtherInfo.getEmail() + "</font></u>"));
        		((LinearLayout) findViewById(R.id.layout_email)).setVisibility(View.VISIBLE);
        		
        		ShouldAddContactBtnShow = true;
        		QR_Email.setOnClickListener(new EmailListener());
        		
        	}
        	if(mOtherInfo.getURL().length() > 0){
        		QR_Web.setText(Html.fromHtml("<u><font color=white >" +
        				mOtherInfo.getURL() + "</font></u>"));
        		((LinearLayout) findViewById(R.id.layout_web)).setVisibility(View.VISIBLE);
        		
        		ShouldAddContactBtnShow = true;
        		QR_Web.setOnClickListener(new WebListener());
        	}
        }
        
        // 添加联系人按钮始终隐藏
        ShouldAddContactBtnShow = false;
        if(ShouldAddContactBtnShow){
	        addContactbtn.setVisibility(View.VISIBLE);
	        addContactbtn.setOnClickListener(new addContactsListener());
        }
	}
	
	/**
	 * Runs QRInfoParser on the raw text and stores its object in the field that matches the
	 * returned format code.
	 */
	private String ParseQRInfo(String content){
		int QRformat = 0;
		QRInfoParser mQRinfoParser = new QRInfoParser();
		List<Object> mQRinofList = mQRinfoParser.ParseInfo(content);
		if(mQRinofList != null)
			{
				// Index 0 of the parser's list holds the Integer format code and index 1 holds the
				// parsed object. A code that matches no case leaves all three fields null, so
				// onCreate reveals no detail rows.
				QRformat = (Integer)mQRinofList.get(0);
				switch (QRformat) {
				case QRInfoParser.ContentFormat.RailInfo:
					mRailInfo=(QR_RailInfo)mQRinofList.get(1);
					if(mRailInfo != null){
					}
					break;
				case QRInfoParser.ContentFormat.PersonInfo:
					mPersonInfo=(QR_PersonInfo)mQRinofList.get(1);
					if(mPersonInfo != null){
					}
					break;					
				case QRInfoParser.ContentFormat.OtherInfo:
					mOtherInfo=(QR_OtherInfo)mQRinofList.get(1);
					if(mOtherInfo != null){
					}
					break;
				}
			}
		// Returns the input unchanged; the parsed results are delivered only through the fields.
		return content;
	}
	

    /**
     * Clears the global waiting-for-scan flag and tells StartupActivity its web view need not be
     * cleared, then closes. onKeyDown resets the same two flags.
     */
    private final View.OnClickListener onBtnCancelClick = new View.OnClickListener() {
        public void onClick(View v) {        //取消
        	WccConstant.gIsWaittingScanResult = false;
        	StartupActivity.isWebviewNeededClear = false;
        	finish();
       }        
    };
    
    /**
     * Opens a fresh scanner and finishes this result screen, so it does not stay on the back
     * stack.
     */
    private final View.OnClickListener onBtnGoonClick = new View.OnClickListener() {
        public void onClick(View v) {        //继续扫描
        	Intent intent = new Intent(QRInfoActivity.this, BarcodeScanActivity.class);
        	startActivity(intent);
        	finish();
       }
    };
    
    private final View.OnClickListener onBtnWebClick = new View.OnClickListener() {
        public void onClick(View v) {        //查看详细(网页)
        	String url;
        	// EAN-13 results are appended unencoded to the configured search URL. Every other
        	// format goes to the QR search endpoint with the result URL-encoded and its format
        	// passed as encoding. Both URLs add the version, the encoded device id and the global
        	// user id.
        	if(WccConstant.gBarFormat.equals("EAN_13")){
        		url = WccConstant.SEARCH_URL + WccConstant.gBarResult 
        		+  "&ver="+"3.5" 
        		+ "&udid=" + urlEncode(HardWare.getDeviceId(QRInfoActivity.this)) 
        		+ "&gcuid=" + WccConstant.gWccID;
        		
        		// When no main activity is alive, StartupActivity is launched with the URL in the
        		// cur_url extra. Otherwise the URL travels to the main handler in a Message whose
        		// what is 10, and that handler must recognise the code.
        		if(WccConstant.gMainActivity == null){
        			Intent intent = new Intent(QRInfoActivity.this, StartupActivity.class);
        			intent.putExtra("cur_url", url);
        			startActivity(intent);
            	} else {
            		
        	        // 更新Message
        	        Message msg = new Message();
        	        msg.what  = 10;        	        
        	        msg.getData().putString("url", url);
        	        WccConstant.gMainActivityHandler.sendMessage(msg);	        
            	}
        	} else {
        		url = "http://android.barcode-search.example/search/qrcode?" 
        			+ "barcode="+ urlEncode(WccConstant.gBarResult) 
        			+ "&encoding=" + WccConstant.gBarFormat
        			+ "&ver="+"3.5" 
            		+ "&udid=" + urlEncode(HardWare.getDeviceId(QRInfoActivity.this)) 
            		+ "&gcuid=" + WccConstant.gWccID;

        		if(WccConstant.gMainActivity == null){
        			Intent intent = new Intent(QRInfoActivity.this, StartupActivity.class);
        			intent.putExtra("cur_url", url);
        			startActivity(intent);
            	} else {
            		
        	        // 更新Message
        	        Message msg = new Message();
        	        msg.what  = 10;        	        
        	        msg.getData().putString("url", url);
        	        WccConstant.gMainActivityHandler.sendMessage(msg);	        
            	}
        		
        		
        	}
        	
        	
        	// The screen closes in every branch once the URL has been handed off.
        	finish();
       }
    };
    
    /**
     * Opens the system insert-or-edit contact screen, prefilled from the person fields and from
     * the texts of the shown views.
     */
    private class addContactsListener implements View.OnClickListener{
    	public void onClick(View view) {
    		try{ 
    			// On API levels below 7 a tap does nothing.
    			if (Build.VERSION.SDK_INT >= 7) {
    				Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
    				intent.setType("vnd.android.cursor.item/contact");
    				if(mPersonInfo != null){
    					if(QR_Name.getText().toString().length() > 0)
    						intent.putExtra("name", 
    								QR_Name.getText().toString());
						if(mPersonInfo.getOffice().length() > 0)
    						intent.putExtra("company",
    								mPersonInfo.getOffice());
    					if(mPersonInfo.getProfession().length() > 0)
    						intent.putExtra("job_title",
    								mPersonInfo.getProfession());
    				}
    				// Tel and mobile share the phone and phone_type extras, and a repeated
    				// putExtra replaces the earlier value. When both are shown, the mobile number
    				// is sent with type 2.
    				if(QR_Tel.getText().toString().length() > 0){
    					intent.putExtra("phone",QR_Tel.getText().toString());
    					intent.putExtra("phone_type",
    							1);
    				}
					if(QR_Mobile.getText().toString().length() > 0){
						intent.putExtra("phone",QR_Mobile.getText().toString());
						intent.putExtra("phone_type",
								2);
					}
					
					// Values are read back from the views; toString drops the HTML styling, so
					// only the plain text is passed.
					if(QR_Email.getText().toString().length() > 0){
						intent.putExtra("email",QR_Email.getText().toString());
					}

    				startActivity(intent);
    			}
    		} catch (Exception e){
    			// Any exception, such as no app handling the intent, shows a toast instead of
    			// crashing.
    			Toast.makeText(QRInfoActivity.this, "打开通讯录失败", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    
    private class EmailListener implements View.OnClickListener{
    	
    	public void onClick(View view) {
    		try{
    			// The mailto address is the plain text of the email view, and any failure is
    			// ignored silently.
    			Uri emailUri = Uri.parse("mailto:"+QR_Email.getText().toString());
    			Intent email = new Intent(Intent.ACTION_SENDTO, emailUri);
    			startActivity(email);
    		} catch (Exception e){
    			
    		}
    	}
    }
    
    private class WebListener implements View.OnClickListener{
    	
    	public void onClick(View view) {
    		try{ 
    			// The web view's text is parsed as the URI exactly as it stands. If starting the
    			// viewer throws, the catch shows a toast.
    			Uri myUri = Uri.parse(QR_Web.getText().toString());
    			Intent web = new Intent(Intent.ACTION_VIEW, myUri);
    			startActivity(web);
    		} catch (Exception e){
    			Toast.makeText(QRInfoActivity.this, "打开网页失败", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    
    private class TelDialListener implements View.OnClickListener{
    	
    	public void onClick(View view) {
    		try{ 
    			// ACTION_DIAL opens the dialer prefilled with the number without placing the call.
    			// Failures are ignored.
    			Uri myUri = Uri.parse("tel:"+QR_Tel.getText().toString());
    			Intent dial = new Intent(Intent.ACTION_DIAL,myUri);
    			startActivity(dial);
    		} catch (Exception e){
    			
    		}
    	}
    }
    
    private class MobileDialListener implements View.OnClickListener{
    	public void onClick(View view) {
    		try{ 
    			// Same as the tel listener, but it reads the mobile view.
    			Uri myUri = Uri.parse("tel:"+QR_Mobile.getText().toString());
    			Intent dial = new Intent(Intent.ACTION_DIAL,myUri);
    			startActivity(dial);
    		} catch (Exception e){
    			
    		}
    	}
    }

	/**
	 * Every key press, not only Back, resets the same two flags as Cancel before the default
	 * handling runs; that default handling finishes the activity on Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WccConstant.gIsWaittingScanResult = false;
		StartupActivity.isWebviewNeededClear = false;
		return super.onKeyDown(keyCode, event);
	}
    
}
