/*
 * Builds an editable contact card and passes it to the QR code maker screen. All rows live in
 * per-type containers and are backed by one shared QRContactInfo, cardData. Both addNewField and
 * populateFields go through addField, which appends an edit row and binds or registers its
 * CommonFieldInfo. onActivityResult fills cardData from a picked contact (request 1) and rebuilds
 * the rows. It also routes camera and gallery images through CutPictureActivity to the crop result
 * that sets photoPath. generateCode reads cardData and photoPath when the title bar button fires,
 * so fields and photo must be set before then.
 */
package com.cydalia.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.callback.EditCallbackListener;
import com.cydalia.datacenter.ImageSizes;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.UserSession;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.qrcode.datacenter.QRContactInfo;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileUtils;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccEditCancelView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.List;

public class ContactCardActivity extends WccActivity
{
	private WccTitleBar titleBar;
	WccEditCancelView nameEditView;
	private WccImageView photoView;
	LinearLayout addPhoneButton;
	LinearLayout phoneContainer;
	LinearLayout addEmailButton;
	LinearLayout emailContainer;
	LinearLayout addPostalButton;
	LinearLayout postalContainer;
	LinearLayout addOrgButton;
	LinearLayout orgContainer;
	LinearLayout addTitleButton;
	LinearLayout titleContainer;
	LinearLayout addWebButton;
	LinearLayout webContainer;
	LinearLayout addNoteButton;
	LinearLayout noteContainer;
	
	/**
	 * Single model behind every row: addField registers each new row's CommonFieldInfo here,
	 * contact import fills it, and generateCode validates it and sends its toString form.
	 */
	QRContactInfo cardData;
	String logTag = "ContactCardActivity";
	Context context = this;
	private Activity activity = this;
	private boolean initialized;
	private int smallPadding;
	private int largePadding;
	private String instanceId;
	private ImageDrawable photoDrawable;
	File photoDir;
	/**
	 * Labels of the photo source dialog, camera first and album second; this order decides which
	 * item index PhotoSourceClickListener receives.
	 */
	CharSequence[] photoOptions = { "拍照", "相册" }; 
	/**
	 * Stays empty until a crop result arrives, and generateCode adds the nameFile extra only when
	 * it is non-empty.
	 */
	private String photoPath = "";

	private FieldAddClickListener phoneClickListener;
	private FieldAddClickListener emailClickListener;
	private FieldAddClickListener postalClickListener;
	private FieldAddClickListener orgClickListener;
	private FieldAddClickListener titleClickListener;
	private FieldAddClickListener webClickListener;
	private FieldAddClickListener noteClickListener;
	/**
	 * Per-type counters that only grow; their values become the custom names and view tags of new
	 * rows, and they also grow on adds that are rejected by the row cap.
	 */
	private int phoneCount = 0,
				orgCount = 0,
				titleCount = 0,
				postalCount = 0,
				webCount = 0,
				emailCount = 0;
	private int spareCount1 = 0,spareCount2 = 0, noteCount=0;
	/**
	 * Subtracted from cardData.getContentType() before it is passed on, so a content type of 5
	 * goes out as 4.
	 */
	private final int baseValue = 1;
	
	private Handler refreshHandler ;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		instanceId = String.valueOf(hashCode());
		
		setContentView(R.layout.wcc_contactcard_layout);
		
		// Pixel paddings are computed once here and reused by createFieldView, so dynamic rows get
		// the same insets as the name row.
		smallPadding = AppUtils.dipToPx(context, 10);
		largePadding = AppUtils.dipToPx(context, 30);
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		nameEditView = (WccEditCancelView) findViewById(R.id.name);
		nameEditView.setHintText("姓名(必填)");
		nameEditView.setContentBackgroundColor(getResources().getColor(R.color.whiteground));
		nameEditView.setContentPadding(largePadding, smallPadding, largePadding, smallPadding);
		nameEditView.setViewLineTopVisibility(View.VISIBLE);
		nameEditView.setViewLineBottomVisibility(View.VISIBLE);
		
		photoView = (WccImageView) findViewById(R.id.photo);
		addPhoneButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar);
		phoneContainer = (LinearLayout) findViewById(R.id.phones);
		addEmailButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar1);
		emailContainer = (LinearLayout) findViewById(R.id.emails);
		addPostalButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar2);
		postalContainer = (LinearLayout) findViewById(R.id.postals);
		addOrgButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar3);
		orgContainer = (LinearLayout) findViewById(R.id.orgs);
		addTitleButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar4);
		titleContainer = (LinearLayout) findViewById(R.id.titles);
		addWebButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar5);
		webContainer = (LinearLayout) findViewById(R.id.webs);
		addNoteButton = (LinearLayout) findViewById(R.id.wcc_addfieldbar6);
		noteContainer = (LinearLayout) findViewById(R.id.notes);

		titleBar.setTitle("名片");
		titleBar.setCurActivity(activity);
		titleBar.setRightOperation("生成", new GenerateClickListener(this));
		
		photoView.setOnClickListener(new PhotoClickListener(this));
		
		// The numbers given to each listener are the same type codes addField branches on: 2
		// phone, 3 email, 9 postal, 13 org, 14 title, 4 web, 16 note. Each listener is kept in a
		// field so populateFields can reuse it for rebuilt rows.
		phoneClickListener = new FieldAddClickListener(this, 2);
		addPhoneButton.setOnClickListener(phoneClickListener);
		
		emailClickListener = new FieldAddClickListener(this, 3);
		addEmailButton.setOnClickListener(emailClickListener);

		postalClickListener = new FieldAddClickListener(this, 9);
		addPostalButton.setOnClickListener(postalClickListener);
		
		orgClickListener = new FieldAddClickListener(this, 13);
		addOrgButton.setOnClickListener(orgClickListener);
		
		titleClickListener = new FieldAddClickListener(this, 14);
		addTitleButton.setOnClickListener(titleClickListener);
		
		webClickListener = new FieldAddClickListener(this, 4);
		addWebButton.setOnClickListener(webClickListener);
		
		noteClickListener = new FieldAddClickListener(this, 16);
		addNoteButton.setOnClickListener(noteClickListener);
		
		refreshHandler = new ContactCardHandler(this);
		
		// cardData is created before the name row is bound to its name info, and that row exists
		// before any dynamic row is added.
		initialized = true;
		cardData = new QRContactInfo();
		nameEditView.setCommonFieldInfo(cardData.getName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page tracking runs only when UserSession reports statistics as enabled.
		if(UserSession.isStatisticsEnabled(this)){
			if(UserSession.isStatisticsEnabled(this)){
				WccApplication.trackPage("二维码制作-名片","businessCard");
			}
		}

	}
	
	protected final void generateCode()
	{
		// Holds the name of the first invalid field, empty when all input is valid
		String name = cardData.getContent();
		// An empty result means every field passed validation, so the code screen is opened;
		// otherwise the returned field name is shown to the user.
		if(!StringUtils.isNotEmpty(name))
		{
			Intent intent = new Intent(this, MakeCodeTypeActivity.class);
			intent.putExtra("content", cardData.toString());
			intent.putExtra("contentType", cardData.getContentType()-baseValue);
			intent.putExtra("isCard", true);
			if(StringUtils.isNotEmpty(photoPath)){
				intent.putExtra("nameFile", photoPath);
			}
			startActivity(intent);
			StatisticsTracker.getInstance(context).onEvent(context, "QRCodetext.ok", "QRCode", "4");
		}
		else
		{
			// The toast prefixes the offending field name to the fixed error text.
			Toast.makeText(getApplicationContext(), name + "输入不正确", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds one removable row for a field type; count becomes both the field id passed to
	 * initField and the view tag.
	 */
	private WccEditCancelView createFieldView(int type, int count, EditCallbackListener listener, int pos)
	{
		WccEditCancelView view = new WccEditCancelView(context);
		view.setCallbackListener(listener);
		view.initField(type, String.valueOf(count));
		view.setTag(String.valueOf(count));
		view.setShowCancelAllTime(true);
		view.setTextColor(getResources().getColor(R.color.textcolor_hint));
		view.setContentBackgroundColor(getResources().getColor(R.color.whiteground));
		view.setContentPadding(largePadding, smallPadding, largePadding, smallPadding);
		// Only the first row in a container (pos 0) draws a top divider; later rows show only a
		// bottom line, so stacked rows share one divider instead of doubling it.
		if(pos == 0)
		{
			view.setViewLineTopVisibility(View.VISIBLE);
			view.setViewLineBottomVisibility(View.VISIBLE);
		}
		else
		{
			view.setViewLineTopVisibility(View.GONE);
			view.setViewLineBottomVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Entry point for brand-new empty rows: passing null info makes addField create a fresh
	 * CommonFieldInfo and register it in cardData.
	 */
	WccEditCancelView addNewField(int type, EditCallbackListener listener)
	{
		return addField(type, listener, null);
	}
	
	/**
	 * 添加动态自定义输入字段
	 */
	private WccEditCancelView addField(int type, EditCallbackListener listener, CommonFieldInfo info)
	{
		int childCount = 0;
		WccEditCancelView view = null;
		
		// Recreates the model if it is missing, so the add* calls below always have a target.
		if(cardData == null)
		{
			cardData = new QRContactInfo();
		}
		// Codes 1 and 2 share the phone container; contact import assigns 1 to numbers that
		// StringUtils.isTelephoneNumber accepts and 2 to the others.
		if(type == 2 || type == 1)
		{
			// The counter grows before the cap check: with three phone rows, a fourth click makes
			// phoneCount 4 but adds nothing, and the next accepted row is numbered 5.
			phoneCount++;
			childCount = phoneContainer.getChildCount();
			// Caps the container at three rows: at childCount 2 the third row is added and the add
			// button is made unclickable, and above 2 the call returns null without adding.
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addPhoneButton.setClickable(false);
			
			view = createFieldView(type, phoneCount, listener, childCount);
			// Null info marks a new row that must be registered in cardData; non-null info already
			// sits in cardData from import, so it is only renumbered and not added twice.
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+phoneCount);
				info.setType(type);
				cardData.addPhone(info);
			}
			else
			{
				// Imported names 1..n are overwritten with counter values; after importing two
				// phones, phoneCount is 2 and the next manual phone is named 3.
				info.setCustomName(""+phoneCount);
			}
			view.setCommonFieldInfo(info);
			
			phoneContainer.addView(view);
		}
		else if(type == 3)
		{
			// Emails follow the same counter, three-row cap and register-or-renumber rule as
			// phones.
			emailCount++;
			childCount = emailContainer.getChildCount();
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addEmailButton.setClickable(false);
			
			view = createFieldView(type, emailCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+emailCount);
				info.setType(type);
				cardData.addEmail(info);
			}
			else
			{
				info.setCustomName(""+emailCount);
			}
			view.setCommonFieldInfo(info);
			
			emailContainer.addView(view);
		}
		else if(type == 9)
		{
			// Postal addresses use the same three-row cap and numbering.
			postalCount++;
			childCount = postalContainer.getChildCount();
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addPostalButton.setClickable(false);
			
			view = createFieldView(type, postalCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+postalCount);
				info.setType(type);
				cardData.addPostal(info);
			}
			else
			{
				info.setCustomName(""+postalCount);
			}
			view.setCommonFieldInfo(info);
			
			postalContainer.addView(view);
		}
		else if(type == 14)
		{
			// Titles use the same three-row cap and numbering.
			titleCount++;
			childCount = titleContainer.getChildCount();
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addTitleButton.setClickable(false);
			
			view = createFieldView(type, titleCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+titleCount);
				info.setType(type);
				cardData.addTitle(info);
			}
			else
			{
				info.setCustomName(""+titleCount);
			}
			view.setCommonFieldInfo(info);
			
			titleContainer.addView(view);
		}
		else if(type == 4)
		{
			// Web addresses use the same three-row cap and numbering.
			webCount++;
			childCount = webContainer.getChildCount();
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addWebButton.setClickable(false);
			
			view = createFieldView(type, webCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+webCount);
				info.setType(type);
				cardData.addWeb(info);
			}
			else
			{
				info.setCustomName(""+webCount);
			}
			view.setCommonFieldInfo(info);
			
			webContainer.addView(view);
		}
		else if(type == 13)
		{
			// Organizations use the same three-row cap and numbering.
			orgCount++;
			childCount = orgContainer.getChildCount();
			if(childCount > 2)
				return view;
			else if(childCount == 2)
				addOrgButton.setClickable(false);
			
			view = createFieldView(type, orgCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+orgCount);
				info.setType(type);
				cardData.addOrg(info);
			}
			else
			{
				info.setCustomName(""+orgCount);
			}
			view.setCommonFieldInfo(info);
			
			orgContainer.addView(view);
		}else if(type == 16 ){
			// Notes are capped at one row: the first is added and its button is disabled at once,
			// and any later call returns null.
			noteCount++;
			childCount = noteContainer.getChildCount();
			if(childCount > 0){
				return view;
			}else if(childCount==0){
				addNoteButton.setClickable(false);
			}
			view = createFieldView(type, noteCount, listener, childCount);
			if(info == null)
			{
				info = new CommonFieldInfo();
				info.setCustomName(""+noteCount);
				info.setType(type);
				cardData.addNote(info);
			}
			else
			{
				info.setCustomName(""+noteCount);
			}
			view.setCommonFieldInfo(info);
			// Notes allow multi-line text, unlike the other rows.
			view.setSingleLine(false);
		
			noteContainer.addView(view);
		}
		
		// Moves input focus to the row just added.
		view.requestEditFocus();
		
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: 1 is the contact pick, 3661 the camera shot, 3662 the gallery pick, 3663
		// the cropped photo.
		switch (requestCode)
		{
			case 1:
				if(resultCode == Activity.RESULT_OK)
				{
					// A successful result without data closes the screen, as does any non-OK pick
					// result further down.
					if (data == null) 
					{
						finish();
						break;
					}
					Uri newUri = data.getData(); 
					// The last URI path segment is used as the contact id in every query below.
					String contactId = newUri.getLastPathSegment();// contact_id
					
					try {
						if (cardData != null) {								
		
							String colName = null;
							
							// Get the display name of the picked contact
							Cursor profile = this.getContentResolver().query(
									ContactsContract.Contacts.CONTENT_URI,
									null,
									"_id = ?", new String[] { contactId }, null);
							
							// The query matches on _id, so at most one display name is read and
							// set as the card name with type 0.
							if (profile.moveToFirst()) {
								do {
									colName = profile.getString(profile.getColumnIndex(
											ContactsContract.Contacts.DISPLAY_NAME   
									));
									CommonFieldInfo info = new CommonFieldInfo();
									info.setType(0);
									info.setValue(colName);
									
									cardData.setName(info);
								} while (profile.moveToNext());
							}
							profile.close();
							
							// Get all phone numbers.
	
							Cursor phones = this
									.getContentResolver()
									.query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, 
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
										new String[] { contactId },
										null);
							if (phones.moveToFirst()) {
								// Custom names start at 1 here, but populateFields later renumbers
								// them through addField.
								int i=1;
								do {
									String newPhone = phones.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									
									CommonFieldInfo info = new CommonFieldInfo();
									info.setCustomName(String.valueOf(i));
									// Spaces are removed before classification; the number gets
									// type 1 if isTelephoneNumber accepts it and type 2 otherwise,
									// and both kinds land in the phone container.
									info.setValue(DataConverter.ReplaceSpace(newPhone));
									if(StringUtils.isTelephoneNumber(info.getValue()))
									{
										info.setType(1);
									}
									else
									{
										info.setType(2);
									}
									cardData.addPhone(info);
									
									i++;
								} while (phones.moveToNext());
							}
							phones.close();
	
							// Get Email
							Cursor emails = this.getContentResolver().query(
											ContactsContract.CommonDataKinds.Email.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
											new String[] { contactId }, 
											null);
							if (emails.moveToFirst()) {
								int i=1;
								do {
									String email = emails
										.getString(emails
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
									
									CommonFieldInfo info = new CommonFieldInfo();
									info.setCustomName(String.valueOf(i));
									info.setValue(email);
									// Each e-mail address is stored with type 3, the email row
									// code.
									info.setType(3);
									
									cardData.addEmail(info);
									
									i++;
								} while (emails.moveToNext());
							}
							emails.close();
	
							// Get Address
							Cursor address = this
									.getContentResolver()
									.query(
										ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
										new String[] { contactId },
										null);
							if (address.moveToFirst()) {
								int i=1;
								do {
									String addr = address.getString(address
											.getColumnIndex(StructuredPostal.DATA));
									
									CommonFieldInfo info = new CommonFieldInfo();
									info.setCustomName(String.valueOf(i));
									info.setValue(addr);
									// Each postal address is stored whole with type 9.
									info.setType(9);
									
									cardData.addPostal(info);
									
									i++;
								} while (address.moveToNext());
							}
							address.close();
							

	                        // Get organization 
							Cursor organizations = this.getContentResolver().query(
										Data.CONTENT_URI, 
										new String[] { Data._ID, Organization.COMPANY, Organization.TITLE, }, 
										Data.CONTACT_ID + "=?" + " AND "
													+ Data.MIMETYPE + "='"
													+ Organization.CONTENT_ITEM_TYPE + "'",
											new String[] { contactId }, null);
							if (organizations.moveToFirst()) {
								// Separate counters are used because one organization row may
								// yield a company, a title, both or neither.
								int i=1, j=1;
								do {
									String orgName = organizations.getString(
											organizations.getColumnIndex(Organization.COMPANY));
									String title = organizations.getString(
											organizations.getColumnIndex(Organization.TITLE));
									
									if(StringUtils.isNotEmpty(orgName))
									{
										CommonFieldInfo info = new CommonFieldInfo();
										info.setCustomName(String.valueOf(i));
										info.setValue(orgName);
										info.setType(13);
										
										cardData.addOrg(info);
										
										i++;
									}
									if(StringUtils.isNotEmpty(title))
									{
										CommonFieldInfo info = new CommonFieldInfo();
										info.setCustomName(String.valueOf(j));
										info.setValue(title);
										info.setType(14);
										
										cardData.addTitle(info);
										
										j++;
									}
								} while (organizations.moveToNext());
							}
							organizations.close();

                            //Get notes
                            Cursor notes = this.getContentResolver().query(
                                    Data.CONTENT_URI,
                                    new String[] { Data._ID, Note.NOTE },
                                    Data.CONTACT_ID + "=?" + " AND "
                                            + Data.MIMETYPE + "='"
                                            + Note.CONTENT_ITEM_TYPE + "'",
                                    new String[] { contactId }, null);
                            if (notes.moveToFirst()) {
                                do{
                                    String note = notes.getString(notes.getColumnIndex(Note.NOTE));
                                    // Notes are trimmed and blank ones skipped; unlike other
                                    // imports they get no custom name.
                                    note = (note == null) ? null : note.trim();
                                    if(StringUtils.isNotEmpty(note)){
                                        CommonFieldInfo info = new CommonFieldInfo();
                                        info.setValue(note);
                                        info.setType(16);
                                        cardData.addNote(info);
                                    }

                                }while (notes.moveToNext());
                            }
                            notes.close();

						}	
					} catch (Exception e) {
		              // Any exception is only printed, and populateFields below still runs, so
		              // whatever was read before the failure is shown.
		              e.printStackTrace();
			        }
					populateFields();
				}
				else
				{
					finish();
				}
				break;
			case 3661:
				try {
					// The camera writes to a fixed path; a missing or zero-length file ends
					// handling without starting the crop screen.
					String cameraPath = FileUtils.getCameraPhotoPath();
					File file = new File(cameraPath);
					if (!file.exists() || file.length() == 0) {
						break;
					}
					Intent intent2 = new Intent(context, CutPictureActivity.class);
					intent2.putExtra("image", Uri.fromFile(file));
					intent2.putExtra("isaddphoto", true);		
					startActivityForResult(intent2, 3663);
			} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 3662:
				try {
					// The gallery result's URI goes to the same crop screen with request 3663.
					Uri uri = data.getData();
					if(uri!=null){
						Intent intent2 = new Intent();
						intent2.setClass(this, CutPictureActivity.class);
						intent2.putExtra("image", uri);
						intent2.putExtra("isaddphoto", true);
						startActivityForResult(intent2, 3663);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 3663:
				if(resultCode == Activity.RESULT_OK)
				{
					String path = data.getStringExtra("path");
					// Kept for generateCode, which forwards it as nameFile.
					photoPath = data.getStringExtra("path");//点击完成图片路径					
					photoDrawable = ImageSizes.getInstance().loadImage(path, 1);
					// The view is rescaled and updated only when the loaded drawable is present
					// and valid.
					if (photoDrawable != null && photoDrawable.isValid()) {
						AppUtils.setViewScale(photoView, 0.125, 1.0);
						photoView.setImageDrawable(photoDrawable);
						}					
				}
				// Message 106 goes to refreshHandler after every crop result, whether OK or not.
				AppUtils.sendMessage(refreshHandler, 106);
				break;
			default:
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Populate the fields according to the data.
	 */
	private void populateFields()
	{
		// Rebuilds rows from cardData in a fixed order: phones, emails, postals, orgs, titles,
		// webs, then the note. Existing infos are passed so addField binds rows without
		// registering them again.
		if(cardData != null)
		{
			nameEditView.setCommonFieldInfo(cardData.getName());
			
			CommonFieldInfo info;
			List<CommonFieldInfo> infos;
			
			infos = cardData.getPhones();
			if(infos != null)
			{
				int size = infos.size();
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					// Phones are always rebuilt with type 2, even for infos imported as type 1;
					// addField does not change the info's own type.
					addField(2, phoneClickListener, info);
				}
			}
			
			infos = cardData.getEmails();
			if(infos != null)
			{
				int size = infos.size();
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					addField(3, emailClickListener, info);
				}
			}
			
			infos = cardData.getPostals();
			if(infos != null)
			{
				int size = infos.size();
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					addField(9, postalClickListener, info);
				}
			}
			
			infos = cardData.getOrgs();
			if(infos != null)
			{
				int size = infos.size();
				// As with other lists, entries beyond the three-row cap get no row from addField
				// but remain in cardData.
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					addField(13, orgClickListener, info);
				}
			}
			
			infos = cardData.getTitles();
			if(infos != null)
			{
				int size = infos.size();
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					addField(14, titleClickListener, info);
				}
			}
			
			infos = cardData.getWebs();
			if(infos != null)
			{
				int size = infos.size();
				for(int i=0; i<size; i++)
				{
					info = infos.get(i);
					addField(4, webClickListener, info);
				}
			}

            // Only the single note returned by getNote is shown.
            info = cardData.getNote();
            if(info!=null){
                addField(16, noteClickListener, info);
            }
		}
	}
	
	/**
	 * Asks for the photo source when the SD card is mounted, otherwise asks to insert one.
	 */
	void showPhotoDialog()
	{
		// The source dialog appears only with mounted external storage; before showing it, the
		// .cydalia folder is created if absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			photoDir = new File(Environment.getExternalStorageDirectory() + "/.cydalia");
			if (!photoDir.exists())
			{
				photoDir.mkdir();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("请选择头像");
			builder.setItems(photoOptions, new PhotoSourceClickListener(this));
			builder.show();
		}
		else
		{
			// Without mounted storage, a dialog asking for an SD card is shown instead, with
			// SdCardDialogClickListener handling its button.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("请插入SD卡！");
			builder.setPositiveButton("确定", new SdCardDialogClickListener(this));
			builder.show();
		}
	}
	
}
