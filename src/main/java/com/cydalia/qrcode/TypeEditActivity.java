/*
 * Shows an editor for one kind of QR content and starts MakeCodeTypeActivity with the finished
 * text. onCreate reads the type of the "Field" parcelable extra into contentType. It then shows
 * either the text layout or the WiFi layout and creates CommonFieldInfo objects with type codes,
 * attaching each one to an input view. For mail, SMS and WiFi, the same field objects are also
 * handed to a MailInfo, SmsInfo or WifiInfo. When generate is clicked, generateCode switches on
 * contentType again, builds content, validates it, and either starts the generator or shows a
 * toast. If the extra is missing, contentType stays 0, no branch in onCreate, onResume or
 * generateCode matches, and nothing is configured or generated.
 */
package com.cydalia.qrcode;

import com.cydalia.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserSession;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.qrcode.datacenter.MailInfo;
import com.cydalia.qrcode.datacenter.SmsInfo;
import com.cydalia.qrcode.datacenter.WifiInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.WccEditCancelView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.StringUtils;

public class TypeEditActivity extends WccActivity{

	private Activity activity = this;
	private final String tag = "TypeEditActivity";
	Context context = this;
	
	private WccTitleBar titleBar;
	private LinearLayout textLayout;
	private LinearLayout recipientLayout;
	private LinearLayout subjectLayout;
	private LinearLayout bodyLayout;
	/**
	 * Takes the number for the phone and SMS types, or the recipient address for mail.
	 */
	WccEditCancelView primaryInput;
	private WccEditCancelView subjectInput;
	/**
	 * Created in code only for types 5, 37, 3 and 19, so it is null for the phone and WiFi types.
	 */
	WccEditCancelView contentInput;
	
	private LinearLayout wifiLayout;
	LinearLayout wifiDetailLayout;
	WccEditCancelView wifiNameInput;
	private WccEditCancelView wifiPasswordInput;
	private RadioGroup encryptionGroup;
	RadioButton wepButton;
	RadioButton wpaButton;
	RadioButton noneButton;
	
	/**
	 * The type read from the "Field" extra. It selects the branch in onCreate, onResume and
	 * generateCode. It defaults to 0 when the extra is absent.
	 */
	int contentType;
	private CommonFieldInfo primaryField;
	private CommonFieldInfo subjectField;
	private CommonFieldInfo contentField;
	/**
	 * Rebuilt on every WiFi generate from the radio button that is checked.
	 */
	CommonFieldInfo encryptionField;
	MailInfo mailInfo;
	SmsInfo smsInfo;
	WifiInfo wifiInfo;
	/**
	 * The payload last built by generateCode. startMakeCode reads it, so it must be assigned
	 * before that call.
	 */
	String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_type_edit);
		
		Intent it = getIntent();
		// getParcelableExtra returns null when there is no "Field" extra. In that case contentType
		// keeps its default of 0.
		CommonFieldInfo cf = it.getParcelableExtra("Field"); 
		if(cf != null){
			contentType = cf.getType();
		}
		
		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		textLayout = (LinearLayout) findViewById(R.id.qr_text_layout);
		
		recipientLayout = (LinearLayout) findViewById(R.id.qr_recipient_layout);
		subjectLayout = (LinearLayout) findViewById(R.id.qr_recipient_subject_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.qr_recipient_subject_body_layout);
		primaryInput = (WccEditCancelView) findViewById(R.id.qr_recipient_primary_input);
		subjectInput = (WccEditCancelView) findViewById(R.id.qr_recipient_subject_input);
		
		// The 10dp border is used as the vertical padding and the 30dp innerBorder as the
		// horizontal padding, both converted to pixels.
		int border = 10;
		int innerBorder = 30;
		
		int vertical = AppUtils.dipToPx(context, border);
		int horizontal = AppUtils.dipToPx(context, innerBorder);
		primaryInput.setContentBackgroundColor(getResources().getColor(R.color.white));
		primaryInput.setContentPadding(horizontal, vertical, horizontal, vertical);
		subjectInput.setContentBackgroundColor(getResources().getColor(R.color.white));
		subjectInput.setContentPadding(horizontal, vertical, horizontal, vertical);
		
		wifiLayout = (LinearLayout) findViewById(R.id.qr_wifi_layout);
		wifiDetailLayout = (LinearLayout) findViewById(R.id.qr_wifi_detail_layout);
		wifiNameInput = (WccEditCancelView) findViewById(R.id.qr_wifi_name_input);
		wifiPasswordInput = (WccEditCancelView) findViewById(R.id.qr_wifi_password_input);
		
		wifiNameInput.setContentBackgroundColor(getResources().getColor(R.color.white));
		wifiNameInput.setContentPadding(horizontal, vertical, horizontal, vertical);
		wifiPasswordInput.setContentBackgroundColor(getResources().getColor(R.color.white));
		wifiPasswordInput.setContentPadding(horizontal, vertical, horizontal, vertical);
		
		encryptionGroup = (RadioGroup) findViewById(R.id.qr_wifi_encryption_wrap);
		wepButton = (RadioButton) findViewById(R.id.qr_wifi_encryption_wep);
		wpaButton = (RadioButton) findViewById(R.id.qr_wifi_encryption_wpa);
		noneButton = (RadioButton) findViewById(R.id.qr_wifi_encryption_none);
		
		// Each branch sets the title, creates field objects with their type codes and binds them
		// to inputs. It also decides whether the text layout or the WiFi layout is visible.
		switch(contentType){
		case 5:
			titleBar.setTitle("网址");
			contentField = new CommonFieldInfo();
			contentField.setType(5);
			// The body input is added at runtime with a limit of 200 and a height of one third of
			// the screen. For example, a 1920px screen gives 640px. A 1px divider is added after
			// it.
			contentInput = new WccEditCancelView(context, true);
			contentInput.setContentBackgroundColor(getResources().getColor(R.color.white));
			contentInput.setTextColor(getResources().getColor(R.color.gray_3));
			contentInput.setCommonFieldInfo(contentField);
			contentInput.setHintText("请输入网址");
			contentInput.setMaxSize(200);
			contentInput.setContentHeight(AppUtils.getScreenHeight(context) / 3);
			bodyLayout.addView(contentInput);
			bodyLayout.addView(createDivider());
			bodyLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			break;
		// WiFi uses its own layout. Its name and password fields are created as primaryField and
		// subjectField and are also stored in wifiInfo.
		case 33:
			titleBar.setTitle("WiFi");
			primaryField = new CommonFieldInfo();
			primaryField.setType(34);
			wifiNameInput.setCommonFieldInfo(primaryField);
			wifiNameInput.setHintText("请输入WIFI名称");
			
			subjectField = new CommonFieldInfo();
			subjectField.setType(35);
			wifiPasswordInput.setCommonFieldInfo(subjectField);
			wifiPasswordInput.setHintText("请输入WIFI密码");
			wifiInfo = new WifiInfo();
			wifiInfo.setNameField(primaryField);
			wifiInfo.setPasswordField(subjectField);
			textLayout.setVisibility(View.GONE);
			wifiLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			titleBar.setTitle("电话");
			primaryField = new CommonFieldInfo();
			primaryField.setType(19);
			primaryInput.setCommonFieldInfo(primaryField);
			primaryInput.setHintText("请输入电话号码");
			recipientLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			break;
		case 37:
			// SMS shows the recipient row plus a body input. smsInfo holds both fields so that
			// generateCode can serialise them with toString.
			titleBar.setTitle("短信");
			primaryField = new CommonFieldInfo();
			primaryField.setType(1);
			primaryInput.setCommonFieldInfo(primaryField);
			primaryInput.setHintText("请输入收件人号码");
			recipientLayout.setVisibility(View.VISIBLE);
			
			contentField = new CommonFieldInfo();
			contentField.setType(19);
			contentInput = new WccEditCancelView(context, true);
			contentInput.setContentBackgroundColor(getResources().getColor(R.color.white));
			contentInput.setTextColor(getResources().getColor(R.color.gray_3));
			contentInput.setCommonFieldInfo(contentField);
			contentInput.setHintText("请输入短信内容");
			contentInput.setMaxSize(200);
			contentInput.setContentHeight(AppUtils.getScreenHeight(context) / 3);
			bodyLayout.addView(contentInput);
			bodyLayout.addView(createDivider());
			bodyLayout.setVisibility(View.VISIBLE);
			
			smsInfo = new SmsInfo();
			smsInfo.setPrimaryField(primaryField);
			smsInfo.setContentField(contentField);
			textLayout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			break;
		case 3:
			// Mail shows the recipient, subject and body inputs. All three fields go into
			// mailInfo, which generateCode serialises.
			titleBar.setTitle("邮箱");
			primaryField = new CommonFieldInfo();
			primaryField.setType(19);
			primaryInput.setCommonFieldInfo(primaryField);
			primaryInput.setHintText("请输入收件人地址");
			recipientLayout.setVisibility(View.VISIBLE);
			
			subjectField = new CommonFieldInfo();
			subjectField.setType(20);
			subjectInput.setCommonFieldInfo(subjectField);
			subjectInput.setHintText("请输入主题");
			subjectLayout.setVisibility(View.VISIBLE);
			
			contentField = new CommonFieldInfo();
			contentField.setType(18);
			contentInput = new WccEditCancelView(context, true);
			contentInput.setContentBackgroundColor(getResources().getColor(R.color.white));
			contentInput.setTextColor(getResources().getColor(R.color.gray_3));
			contentInput.setCommonFieldInfo(contentField);
			contentInput.setHintText("请输入内容");
			contentInput.setMaxSize(200);
			contentInput.setContentHeight(AppUtils.getScreenHeight(context) / 3);
			bodyLayout.addView(contentInput);
			bodyLayout.addView(createDivider());
			bodyLayout.setVisibility(View.VISIBLE);
			
			mailInfo = new MailInfo();
			mailInfo.setPrimaryField(primaryField);
			mailInfo.setContentField(contentField);
			mailInfo.setSubjectField(subjectField);
			textLayout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			break;
		case 19:
			titleBar.setTitle("文本");
			contentField = new CommonFieldInfo();
			contentField.setType(19);
			contentInput = new WccEditCancelView(context, true);
			contentInput.setContentBackgroundColor(getResources().getColor(R.color.white));
			contentInput.setTextColor(getResources().getColor(R.color.gray_3));
			contentInput.setCommonFieldInfo(contentField);
			contentInput.setHintText("请输入文本内容");
			contentInput.setMaxSize(200);
			contentInput.setContentHeight(AppUtils.getScreenHeight(context) / 3);
			bodyLayout.addView(contentInput);
			bodyLayout.addView(createDivider());
			bodyLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			break;
		}
		
		titleBar.setCurActivity(activity);
		titleBar.setRightOperation("生成", new GenerateClickListener(this));
		encryptionGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
	}
	
	/**
	 * Passes the current content and the given category to MakeCodeTypeActivity. The caller must
	 * set content first.
	 */
	private void startMakeCode(int category){
		Intent intent = new Intent(this, MakeCodeTypeActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("contentType", category);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(UserSession.isLoggedIn(this) && UserSession.isStatisticsEnabled(this)){
			// Sends one tracking event for each known type, and only for a logged-in user with
			// statistics enabled.
			if(contentType == 19){
				WccApplication.trackEvent("扫描比价-二维码文本", "qrcodeText");
			} else if(contentType == 5){
				WccApplication.trackEvent("二维码制作-网址", "website");
			} else if(contentType == 33){
				WccApplication.trackEvent("二维码制作-wifi", "wifi");
			} else if(contentType == 2){
				WccApplication.trackEvent("二维码制作-电话", "phone");
			} else if(contentType == 37){
				WccApplication.trackEvent("二维码制作-短信", "text");
			} else if(contentType == 3){
				WccApplication.trackEvent("二维码制作-邮箱", "mailbox");
			}
		}
	}
	
	private View createDivider(){
		View divider = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(getResources().getColor(R.color.divider));
		return divider;
	}
	
	// validates the edited input and opens the code generator for the current type
	void generateCode(){
		new Intent();
		// Each branch ends in a break, whether validation passes or fails. On failure only a toast
		// is shown and no activity starts, though content may already hold the partly built text.
		switch(contentType){
		case 2:
			content = primaryInput.getText().toString();
			// The input must pass either the mobile check or the phone check. A valid input such
			// as "12345" becomes "TEL:12345".
			if(!StringUtils.isMobileNumber(content) && !StringUtils.isPhoneNumber(content)){
				AppUtils.showToast(context, "您的电话编辑不正确!");
				break;
			}
			content = "TEL:" + content;
			startMakeCode(2);
			StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "6");
			break;
		case 3:
			// mailInfo is serialised before validation, but only the recipient value decides
			// whether the generator starts.
			content = mailInfo.toString();
			if(StringUtils.isEmail(mailInfo.getPrimaryValue())){
				startMakeCode(3);
				StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "8");
				break;
			}
			AppUtils.showToast(context, "您的收件人编辑不正确!");
			break;
		case 5:
			content = contentInput.getText().toString();
			if(!content.startsWith("http")){
				content = "http://" + content;
			}
			if(!StringUtils.isUrl(content) && !StringUtils.isHttpUrl(content)){
				AppUtils.showToast(context, "您的网址编辑不正确!");
				break;
			}
			startMakeCode(5);
			StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "2");
			break;
		case 19:
			content = contentInput.getText().toString();
			// Only empty content is rejected. Any other text is passed on unchanged.
			if(!StringUtils.isNotEmpty(content)){
				AppUtils.showToast(context, "您还没有编辑要生成的内容!");
				break;
			}
			startMakeCode(19);
			StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "1");
			break;
		case 33: {
			encryptionField = new CommonFieldInfo();
			// If none of the three buttons is checked, the encryption value is the empty string.
			String encryption = "";
			if(wepButton.isChecked()){
				encryption = "WEP";
			} else if(wpaButton.isChecked()){
				encryption = "WPA";
			} else if(noneButton.isChecked()){
				encryption = "不加密";
			}
			encryptionField.setValue(encryption);
			encryptionField.setType(36);
			wifiInfo.setEncryptionField(encryptionField);
			content = wifiInfo.toString();
			// Only the WiFi name must be non-empty. This branch starts the activity itself so it
			// can add the "isNotype" flag, which is true when the no-encryption button is checked.
			if(StringUtils.isNotEmpty(wifiNameInput.getText().toString())){
				Intent intent = new Intent(context, MakeCodeTypeActivity.class);
				intent.putExtra("content", content);
				intent.putExtra("contentType", 33);
				intent.putExtra("isNotype", noneButton.isChecked());
				startActivity(intent);
				StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "5");
				break;
			}
			AppUtils.showToast(context, "您的WIFI信息编辑不正确!");
			break;
		}
		case 37:
			content = smsInfo.toString();
			// The recipient must pass the mobile-number check. The serialised smsInfo is built
			// first and passed on unchanged.
			if(StringUtils.isMobileNumber(smsInfo.getPrimaryValue())){
				startMakeCode(37);
				StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "7");
				break;
			}
			AppUtils.showToast(context, "您的收信人编辑不正确!");
			break;
		default:
			break;
		}
	}
}
