/*
 * Shows one labelled data field (type label, value, optional type icon and arrow) and, when
 * tapped, offers a list of actions that suit the field's type: dialing, messaging, mailing, adding
 * a contact, opening a link or market entry, downloading, copying or sharing. setCommonFieldInfo
 * stores the CommonFieldInfo that the click handler later reads, and decides whether the bar is
 * hidden, underlined or shows its arrow. On a click, CommonFieldClick builds an ordered label
 * array for the current type and shows it in a list dialog. The chosen label is mapped back to an
 * ActionType code through NameCN_Type, then passed to a private helper that starts an Intent or
 * calls HardWare.
 */
package com.cydalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Contacts;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.datacenter.CommonFieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFieldViewBar extends LinearLayout {

	private TextView fieldType;
	private TextView fieldValue;
	private WccImageView arrow;
	WccImageView Typeimg;

	CommonFieldInfo fieldInfo;

	/**
	 * Label for each ActionType code; NameCN_Type is its exact inverse, so each label must be
	 * unique or the reverse lookup in onItemClick would send two menu entries to the same action.
	 */
	Map<Integer, String> total_Type_NameCN;
	Map<String, Integer> NameCN_Type;
	/**
	 * Menu labels for the most recent click, in display order; the item listener indexes it by
	 * list position, and each new click replaces it.
	 */
	String[] ActionNamesCN;
	Map<Integer, String> field_Type_NameCN;
	
	Context mcontext;
	/**
	 * When false, no click listener is attached and clickable values are not underlined; it must
	 * be set before InitViews runs, because InitViews reads it.
	 */
	boolean hasCommonFieldClick = true;
	
	public CommonFieldViewBar(Context context, boolean commonFieldClick) {
		super(context);
		this.hasCommonFieldClick = commonFieldClick;
		InitViews(context);
	}

	public CommonFieldViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views inflated from XML always get the action menu.
		this.hasCommonFieldClick = true;
		InitViews(context);
	}
	

	void InitViews(Context context) {
		this.mcontext = context;
		
		// Attaches the layout's children to this bar, so the findViewById calls below search
		// inside it.
		LayoutInflater.from(context).inflate(R.layout.commonfieldviewbar, this, true);
		fieldType = (TextView) findViewById(R.id.field_type);
		fieldValue = (TextView) findViewById(R.id.field_value);
		arrow = (WccImageView) findViewById(R.id.field_arrow);
		Typeimg = (WccImageView)findViewById(R.id.img_field_type);

		total_Type_NameCN = new HashMap<Integer, String>();
		NameCN_Type = new HashMap<String,Integer>();
		
		total_Type_NameCN.put(ActionType.Dial, "拨号");
		NameCN_Type.put("拨号", ActionType.Dial);
		
		total_Type_NameCN.put(ActionType.Msm, "短信");
		NameCN_Type.put("短信", ActionType.Msm);
		
		total_Type_NameCN.put(ActionType.Mail, "邮件");
		NameCN_Type.put("邮件", ActionType.Mail);
		
		total_Type_NameCN.put(ActionType.Contact, "添加通讯录");
		NameCN_Type.put("添加通讯录", ActionType.Contact);
		
		total_Type_NameCN.put(ActionType.Copy, "复制");
		NameCN_Type.put("复制", ActionType.Copy);
		
		total_Type_NameCN.put(ActionType.Share, "分享");
		NameCN_Type.put("分享", ActionType.Share);
		
		total_Type_NameCN.put(ActionType.URL, "浏览器");
		NameCN_Type.put("浏览器", ActionType.URL);
		
		total_Type_NameCN.put(ActionType.Map, "地图");
		NameCN_Type.put("地图", ActionType.Map);
		
		total_Type_NameCN.put(ActionType.Download, "下载");
		NameCN_Type.put("下载", ActionType.Download);
		
		total_Type_NameCN.put(ActionType.Market, "应用市场");
		NameCN_Type.put("应用市场", ActionType.Market);
		

		if (hasCommonFieldClick) {
			CommonFieldClick fieldClick = new CommonFieldClick();
			setOnClickListener(fieldClick);
		}
		
		// Mirrors the pressed state onto the child views on ACTION_DOWN and clears it on
		// ACTION_CANCEL; returning false leaves the event to the view's normal handling, which
		// still delivers the click to CommonFieldClick.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction()==MotionEvent.ACTION_DOWN) {
					setPressed(true);
					fieldType.setPressed(true);
					fieldValue.setPressed(true);
					arrow.setPressed(true);
				}else
					if (e.getAction()==MotionEvent.ACTION_CANCEL) {
						setPressed(false);
						fieldType.setPressed(false);
						fieldValue.setPressed(false);
						arrow.setPressed(false);
					}
				return false;
			}
		});

	}

	/**
	 * True only for non-null field info whose type is one of the listed kinds; setCommonFieldInfo
	 * uses it to keep the arrow and underline the value.
	 */
	private boolean isClickAble(){
		if (fieldInfo!= null) {
			int fieldType = fieldInfo.getFieldType();
			if (fieldType == CommonFieldInfo.FieldType.EMAIL || fieldType==CommonFieldInfo.FieldType.PHONE || fieldType==CommonFieldInfo.FieldType.TEL || fieldType==CommonFieldInfo.FieldType.URL || fieldType==CommonFieldInfo.FieldType.APPMARKET || fieldType==CommonFieldInfo.FieldType.FILE|| fieldType==CommonFieldInfo.FieldType.TO|| fieldType ==CommonFieldInfo.FieldType.OriContent|| fieldType==CommonFieldInfo.FieldType.Other) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Opens the system chooser with the data as plain text; any failure to start it, such as no
	 * matching app, shows a toast instead of throwing.
	 */
	private void share(String data) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					mcontext.getString(R.string.MESSAGE_SUBJECT));
			sendIntent.putExtra(Intent.EXTRA_TEXT, data);
			sendIntent.setType("text/plain");
			mcontext.startActivity(Intent.createChooser(sendIntent,
					"Sharing"));
		} catch (Exception e) {
			Toast.makeText(mcontext, "找不到可分享到的应用，赶紧去下载一些吧", Toast.LENGTH_SHORT).show();	
		}
	}

	private void copytoClipboard(String data) {
		try {
			// Uses the older text-based clipboard API; any exception, including a failed cast, is
			// reported with a failure toast.
			android.text.ClipboardManager clip = (android.text.ClipboardManager)mcontext.getSystemService(Context.CLIPBOARD_SERVICE); 
			clip.setText(data);
			Toast.makeText(mcontext, "成功复制到剪贴版", Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			Toast.makeText(mcontext, "复制失败", Toast.LENGTH_SHORT).show();		
		}
	
	}

	private void url(String url) {
		HardWare.startWebView(url, mcontext);
	}

	private void market(String url) {
		// Trimming removes leading and trailing spaces so that the URI scheme parses as written.
		url = url.trim();
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mcontext.startActivity(intent);
		} catch (Exception e) {
			// Fall back to the web version of the market link
			try {
				Uri uri = Uri.parse(url.replace("market://", "https://market.android.com/"));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mcontext.startActivity(intent);
			} catch (Exception ex) {
			}
		}
	}
	
	private void dial(String data) {
		try {
			// The raw data follows the scheme as given, so 123 456 becomes tel:123 456;
			// ACTION_DIAL only opens the dialer without calling, and a failure to start it is
			// ignored.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
			mcontext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void msm(String body) {
		try {
			// Opens a message composer with the field data as recipient; errors are ignored.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+body));
			mcontext.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	private void email(String body) {
		try {
			// Same pattern with a mailto: recipient.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + body));
			mcontext.startActivity(i);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens the contact editor pre-filled with the field data under an extra chosen by its type;
	 * EMAIL, PHONE or TEL, ADDR and IM each set their own extras, and other types open an empty
	 * form.
	 */
	private void addContact( CommonFieldInfo fieldInfo) {
		try {
			Uri contactsUri = Contacts.People.CONTENT_URI;
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, contactsUri);
			
			int fieldKey = fieldInfo.getFieldType();
			if (fieldKey == CommonFieldInfo.FieldType.EMAIL) {
				intent.putExtra("email", fieldInfo.getData());
			}
			
			if (fieldKey == CommonFieldInfo.FieldType.PHONE || fieldKey == CommonFieldInfo.FieldType.TEL) {
				intent.putExtra("phone", fieldInfo.getData());
			}
			
			if (fieldKey == CommonFieldInfo.FieldType.ADDR) {
				intent.putExtra("postal", fieldInfo.getData());
			}
			
			if (fieldKey == CommonFieldInfo.FieldType.IM) {
				// IM entries also pass a protocol derived from the field's custom type.
				intent.putExtra("im_protocol", CommonFieldInfo.getImsProtocol(fieldInfo.getCustomType()));
				intent.putExtra("im_handle", fieldInfo.getData());
			}
			mcontext.startActivity(intent);
		}catch (Exception ex){
			ex.printStackTrace();
			// Any failure of the insert-or-edit attempt retries with a plain insert that carries
			// the same extras; an exception from this second startActivity is not caught here.
			Uri contactsUri = Contacts.People.CONTENT_URI;
			Intent intent = new Intent(Intent.ACTION_INSERT, contactsUri);
			
			int fieldKey = fieldInfo.getFieldType();
			if (fieldKey == CommonFieldInfo.FieldType.EMAIL) {
				intent.putExtra("email", fieldInfo.getData());
			}else 
			
			if (fieldKey == CommonFieldInfo.FieldType.PHONE || fieldKey == CommonFieldInfo.FieldType.TEL) {
				intent.putExtra("phone", fieldInfo.getData());
			}else
			
			if (fieldKey == CommonFieldInfo.FieldType.ADDR) {
				intent.putExtra("postal", fieldInfo.getData());
			}else
			
			if (fieldKey == CommonFieldInfo.FieldType.IM) {
				intent.putExtra("im_protocol", CommonFieldInfo.getImsProtocol(fieldInfo.getCustomType()));
				intent.putExtra("im_handle", fieldInfo.getData());
			} 
			mcontext.startActivity(intent);
		}
		
	}
	
	private void geo(String data) {
		// Not handled
	}
	
	private void addr(String data) {
		// Not handled
	}

	private void download(String data) {
		HardWare.startWebView(data, mcontext);
	}


	public void setCommonFieldInfo(CommonFieldInfo fieldInfo) {
		this.fieldInfo = fieldInfo;
		// Null info, or data that Validator.isEffective rejects, hides the entire bar.
		if (this.fieldInfo!=null && Validator.isEffective(fieldInfo.getData())) {
			fieldValue.setText(fieldInfo.getData());
			fieldType.setText(fieldInfo.getTypeCN());
			
			if (!isClickAble()) {
				arrow.setVisibility(View.GONE);
			}else{
				if (hasCommonFieldClick) {
					Paint p = fieldValue.getPaint();
					// setFlags replaces the whole flag set, so anti-aliasing is switched back on
					// by the next line.
					p.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
					p.setAntiAlias(true);// 抗锯齿   
					// Setting the text again makes the view redraw with the changed paint.
					fieldValue.setText(fieldInfo.getData());
				}
			}
			int typeRes = fieldInfo.getImgRes();
			// 0 is not a valid resource id, so it is taken as no icon and Typeimg is left
			// untouched.
			if(typeRes!=0){
				
				Typeimg.setImageResource(typeRes);
				Typeimg.setVisibility(View.VISIBLE);
			}
		}else{
			this.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Builds the action menu at click time from fieldInfo's current type, so a later
	 * setCommonFieldInfo call changes what the next tap offers.
	 */
	class CommonFieldClick implements OnClickListener {

		public void onClick(View v) {
			if (fieldInfo!=null) {
				int fieldType = fieldInfo.getFieldType();
				field_Type_NameCN = new HashMap<Integer, String>();
				if (fieldType==CommonFieldInfo.FieldType.EMAIL) {
					// Each array is sized for the type-specific actions plus Copy and Share, which
					// fill the last two slots below; EMAIL gets Mail, Contact, Copy and Share.
					ActionNamesCN = new String[4];
					field_Type_NameCN.put(ActionType.Mail, total_Type_NameCN.get(ActionType.Mail));
					field_Type_NameCN.put(ActionType.Contact, total_Type_NameCN.get(ActionType.Contact));
					ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Mail);
					ActionNamesCN[1] = total_Type_NameCN.get(ActionType.Contact);
				}else
					if (fieldType == CommonFieldInfo.FieldType.PHONE || fieldType == CommonFieldInfo.FieldType.TEL) {
						ActionNamesCN = new String[5];
						field_Type_NameCN.put(ActionType.Dial, total_Type_NameCN.get(ActionType.Dial));
						field_Type_NameCN.put(ActionType.Msm, total_Type_NameCN.get(ActionType.Msm));
						field_Type_NameCN.put(ActionType.Contact, total_Type_NameCN.get(ActionType.Contact));
						ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Dial);
						ActionNamesCN[1] = total_Type_NameCN.get(ActionType.Msm);
						ActionNamesCN[2] = total_Type_NameCN.get(ActionType.Contact);
					}else
						if (fieldType == CommonFieldInfo.FieldType.TO) {
							if (Validator.isEmail(fieldInfo.getData())) {
								fieldInfo.setType(CommonFieldInfo.FieldType.EMAIL);
								ActionNamesCN = new String[4];
								field_Type_NameCN.put(ActionType.Mail, total_Type_NameCN.get(ActionType.Mail));
								ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Mail);
							}else{
								fieldInfo.setType(CommonFieldInfo.FieldType.PHONE);
								ActionNamesCN = new String[5];
								field_Type_NameCN.put(ActionType.Dial, total_Type_NameCN.get(ActionType.Dial));
								field_Type_NameCN.put(ActionType.Msm, total_Type_NameCN.get(ActionType.Msm));
								ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Dial);
								ActionNamesCN[1] = total_Type_NameCN.get(ActionType.Msm);
							}
							// Worked example: a phone TO gets an array of 5, with Dial at 0, Msm
							// at 1, Contact at 5-3=2, then Copy and Share at 3 and 4; an email TO
							// gets 4, with Contact at 1.
							field_Type_NameCN.put(ActionType.Contact, total_Type_NameCN.get(ActionType.Contact));
							// Contact follows the type-specific actions, just before Copy and Share
							ActionNamesCN[ActionNamesCN.length - 3] = total_Type_NameCN.get(ActionType.Contact);
						}else
							if (fieldType == CommonFieldInfo.FieldType.URL) {
								ActionNamesCN = new String[3];
								field_Type_NameCN.put(ActionType.URL, total_Type_NameCN.get(ActionType.URL));
								ActionNamesCN[0] = total_Type_NameCN.get(ActionType.URL);
							}else
								if (fieldType == CommonFieldInfo.FieldType.ADDR) {
									ActionNamesCN = new String[3];
									field_Type_NameCN.put(ActionType.Contact, total_Type_NameCN.get(ActionType.Contact));
									ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Contact);
								}else
									if (fieldType == CommonFieldInfo.FieldType.FILE) {
										ActionNamesCN = new String[3];
										field_Type_NameCN.put(ActionType.Download, total_Type_NameCN.get(ActionType.Download));
										ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Download);
									}else
										if (fieldType == CommonFieldInfo.FieldType.APPMARKET) {
											ActionNamesCN = new String[3];
											field_Type_NameCN.put(ActionType.Market, total_Type_NameCN.get(ActionType.Market));
											ActionNamesCN[0] = total_Type_NameCN.get(ActionType.Market);
										}else {
											// Any other type, including those isClickAble rejects,
											// still gets Copy and Share when the listener is
											// attached.
											ActionNamesCN = new String[2];
										}
				
				field_Type_NameCN.put(ActionType.Copy, total_Type_NameCN.get(ActionType.Copy));
				field_Type_NameCN.put(ActionType.Share, total_Type_NameCN.get(ActionType.Share));

				// Indexes length-2 and length-1 always exist, because every branch allocates at
				// least 2 slots.
				ActionNamesCN[ActionNamesCN.length - 2] = total_Type_NameCN
				.get(ActionType.Copy);
				ActionNamesCN[ActionNamesCN.length - 1] = total_Type_NameCN
				.get(ActionType.Share);
				
				AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
				
				List<String> ItemList = new ArrayList<String>();
				// ItemList keeps the array order, so a list position is also an index into
				// ActionNamesCN.
				for (int i = 0; i < ActionNamesCN.length; i++) {
					ItemList.add(ActionNamesCN[i]);
				}
				
				AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen label is turned back into its code through the inverse map; a
						// label missing from NameCN_Type would give null and fail on intValue.
						Integer typekey = NameCN_Type.get(ActionNamesCN[position]);
						
						int type = typekey.intValue();
						switch (type) {
						case ActionType.Copy:
							copytoClipboard(fieldInfo.getData());
							break;
						case ActionType.Dial:
							dial(fieldInfo.getData());
							break;
						case ActionType.Mail:
							email(fieldInfo.getData());
							break;
						case ActionType.Msm:
							msm(fieldInfo.getData());
							break;
						case ActionType.Map:
							if (fieldType == CommonFieldInfo.FieldType.GEO) { 
								geo(fieldInfo.getData());
							}else{
								addr(fieldInfo.getData());
							}
							break;
						case ActionType.Share:
							share(fieldInfo.getData());
							break;
						case ActionType.URL:
							url(fieldInfo.getData());
							break;
						case ActionType.Contact:
							addContact(fieldInfo);
							break;
						case ActionType.Download:
							download(fieldInfo.getData());
							break;
						case ActionType.Market:
							market(fieldInfo.getData());
							break;
						default:
							break;
						}
						// The dialog is dismissed after the helper returns, whether or not it
						// started anything.
						dialog.dismiss();
					}
				};
				
				// HardWare.showListDialog receives the prepared dialog, the title, the labels and
				// the listener.
				HardWare.showListDialog(dialog, "请选择", ItemList, itemClickListener);
			}
			
		}
		
	}
	
	/**
	 * Action codes used as keys in both label maps and as switch case labels; their values only
	 * need to be distinct.
	 */
	private interface ActionType {
		int Dial = 0;
		int Msm = 1;
		int Mail = 2;
		int Contact = 3;
		int URL = 5;
		int Copy = 7;
		int Share = 8;
		int Download = 9;
		int Map = 11;
		int Market = 12;
	}

}
