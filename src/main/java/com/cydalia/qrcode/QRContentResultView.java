/*
 * Shows the result of a scanned QR code. onCreate fills the views from the intent extras (scan
 * text, note, image path), registers a ScanResultHandler with AppUtils under this activity's
 * hashCode, and starts an AnalyzeTask on a background thread. refreshActions and setUpMapIfNeeded
 * both read qrInfo, so it must be assigned before either runs. refreshActions builds the action
 * button, the field rows and the map container, and setUpMapIfNeeded places the marker once the
 * map fragment can supply a map. Note edits set mNoteChanged through markNoteChanged, and onPause
 * then saves the note.
 */
package com.cydalia.qrcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.map.HandlerProvider;
import com.cydalia.map.WccSupportMapFragment;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.qrcode.datacenter.ContactInfo;
import com.cydalia.qrcode.datacenter.MailInfo;
import com.cydalia.qrcode.datacenter.QRContentInfo;
import com.cydalia.qrcode.datacenter.QRContentType;
import com.cydalia.util.AppUtils;
import com.cydalia.util.CommonFieldViewBar;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.LocationHelper;
import com.cydalia.util.MapHelper;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class QRContentResultView extends WccActivity implements HandlerProvider {
	/**
	 * Refers to this activity and is cleared in onDestroy, so code that runs after destruction
	 * sees null here.
	 */
	Context mContext = this;
	/**
	 * onPause writes the note to the data center only while this is true.
	 */
	boolean mNoteChanged = false;
	/**
	 * The same tag is used to add the map fragment and to find it again, so only one map fragment
	 * is kept per container.
	 */
	final String mMapFragmentTag = WccSupportMapFragment.class.getName();
	
	LocationHelper mHelper;
	AMap mMap;
	LatLng mLocation;
	
	/**
	 * Neither refreshActions nor setUpMapIfNeeded checks this for null.
	 */
	QRContentInfo qrInfo;
	ProgressDialog mProgressDialog;
	private String note;
	Handler handler;
	private WccTitleBar titleBar;
	private final String tag = "QRContentResultView";

	private FrameLayout mapContainer;
	private LinearLayout contentLayout, fieldContainer;
	private TextView resultText;
	private WccImageView typeIcon;
	private Button actionButton;
	private FrameLayout actionFrame;
	private ImageTextView leftItem,rightItem;
	EditText noteEdit;
	WccImageView previewImage;
	ImageLoader loader;
	
	String[] dataFiled;
	String scanResult;
	String imagePath;

	// Obtains the map from the map fragment if needed and centers it on the scanned location
	static void setUpMapIfNeeded(QRContentResultView view) {
		if (view.mMap == null) {
			WccSupportMapFragment fragment = (WccSupportMapFragment) view.getSupportFragmentManager()
					.findFragmentByTag(view.mMapFragmentTag);
			if (fragment == null) {
				return;
			}
			view.mMap = fragment.getMap();
			if (view.mMap != null) {
				MapHelper.setUp(view.mMap);
			}
		}
		if (view.mMap != null) {
			// The location value must contain a comma, in the form "latitude,longitude": for
			// example "31.2,121.5" gives latitude 31.2 and longitude 121.5.
			String[] coordinates = view.qrInfo.getLocationField().getValue().split(",");
			Double latitude = DataConverter.parseDouble(coordinates[0]);
			Double longitude = DataConverter.parseDouble(coordinates[1]);
			view.mLocation = new LatLng(latitude.doubleValue(), longitude.doubleValue());
			MapHelper.addMarker(view.mMap, view.mLocation, 2130838114);
			MapHelper.moveCamera(view.mMap, view.mLocation, 12.0F);
		}
	}

	/**
	 * Always returns true after setting the flag that makes onPause save the edited note.
	 */
	static boolean markNoteChanged(QRContentResultView view) {
		view.mNoteChanged = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_content_result_view);
		typeIcon = (WccImageView) findViewById(R.id.analyze_type);
		actionButton = (Button) findViewById(R.id.action_button);
		fieldContainer = (LinearLayout) findViewById(R.id.field_container);
		resultText = (TextView) findViewById(R.id.scan_result_text);
		contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
		leftItem = (ImageTextView) findViewById(R.id.bottom_bar_item_left);
		rightItem = (ImageTextView) findViewById(R.id.bottom_bar_item_right);
		actionFrame = (FrameLayout) findViewById(R.id.title_share_container);
		previewImage = (WccImageView) findViewById(R.id.image_view);
		noteEdit = (EditText) findViewById(R.id.note_edit);
		AppUtils.resizeView(previewImage, 0.5, 1);
		
		titleBar = (WccTitleBar) findViewById(R.id.topBar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("二维码结果");
		
		mapContainer = (FrameLayout) findViewById(R.id.map_container);
		
		titleBar.setRightOperation("分享", new ShareClickListener(this));
		leftItem.setOnClickListener(new LeftItemClickListener(this));
		rightItem.setOnClickListener(new RightItemClickListener(this));
		actionFrame.setOnClickListener(new ActionFrameClickListener(this));
		contentLayout.setOnClickListener(new ContentClickListener(this));

		// Created here but not shown; touching outside the dialog will not dismiss it.
		this.mProgressDialog = new ProgressDialog(mContext);
		this.mProgressDialog.setCanceledOnTouchOutside(false);
		this.mProgressDialog.setMessage("正在分析内容...");
		
		this.handler = new ScanResultHandler(this);
		// Registered under hashCode(); onDestroy unregisters with the same key, and getHandler
		// returns this handler to HandlerProvider callers.
		AppUtils.getInstance(this.mContext).registerHandler(this.handler,hashCode());

		Intent intent = getIntent();
		scanResult = intent.getStringExtra("scan_result");
		note = intent.getStringExtra("note");
		imagePath = intent.getStringExtra("imagefilepath");

		loader = new ImageLoader();
		ImageDrawable defDraw = null;
		// With an image path, the loader is asked to fill previewImage and a drawable is also
		// requested directly. A valid drawable that comes back at once is shown, and in every
		// other case the default banner is set.
		if (StringUtils.isNotEmpty(imagePath)) {
			ImageAble imageable = new ImageAble();
			imageable.setImagePath(imagePath, 0, false);
			loader.load(imageable.toString(), imageable, previewImage);
			
			defDraw = imageable.loadDrawable(new ImageDecodeCallback(QRContentResultView.this, imageable));
		}
		if (defDraw != null && defDraw.isValid()) {
			previewImage.setImageDrawable(defDraw);
		} else {
			previewImage.setImageResource(R.drawable.ac_wcc_banner_light);
		}

		// The result text and the flag icon are set only for a non-empty scan result. The icon is
		// shown when the text contains either of two marker strings.
		if (StringUtils.isNotEmpty(scanResult)) {
			resultText.setText(scanResult);

			if (scanResult.contains("e95555.cn/f3UYuR") || scanResult.contains("creditcard.cmbchina.com")) {
				typeIcon.setImageResource(R.drawable.flag_bocc);
				typeIcon.setVisibility(View.VISIBLE);
			}

		}

		// The text is set before the watcher is attached, so loading the initial note is not
		// counted as an edit.
		noteEdit.setText(note);
		noteEdit.addTextChangedListener(new NoteTextWatcher(this));
		// Content analysis runs off the UI thread and does not block onCreate.
		new Thread(new AnalyzeTask(this)).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is tracked only when statistics are enabled for the user and not suppressed for
		// this activity.
		if(UserSession.isStatisticsEnabled(this) && !isStatisticsSuppressed()) {
			WccApplication.trackPage("扫描比价-二维码结果", "qrcodeResult");		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The trimmed note is stored under the scan text as its key, then RefreshHisRecord is
		// broadcast so history views can reload.
		if (this.mNoteChanged) {
			ConsultationDataCenter.getInstance(mContext).updateNote(this.scanResult, noteEdit.getText().toString().trim());
			AppUtils.getInstance(mContext).broadcast(MessageConstant.RefreshHisRecord, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mMap != null) {
			mMap.clear();
		}
		// Releases the dynamically added field rows. Unregistering uses the same hashCode key that
		// onCreate used to register the handler.
		AppUtils.releaseViews(this.fieldContainer);
		AppUtils.getInstance(this.mContext).unregisterHandler(hashCode());
		
		mProgressDialog = null;
		mContext = null;
	}

	/**
	 * This method touches views, so it must run on the UI thread, and qrInfo must already be set.
	 */
	final void refreshActions() {
		if (QRContentType.CONTACT == qrInfo.getType()) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("添加联系人");
			actionButton.setOnClickListener(new AddContactListener(this));
		} else if (QRContentType.EMAIL == qrInfo.getType()) {
			try {
				MailInfo info = (MailInfo) qrInfo;
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("发邮件");
				actionButton.setOnClickListener(new EmailActionListener(this, info));
			} catch (ClassCastException e) {
				actionButton.setVisibility(View.GONE);
			}

		} else if (QRContentType.SMS == qrInfo.getType()) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("发短信");
			actionButton.setOnClickListener(new SmsActionListener(this));
		} else if (QRContentType.ANTI_FAKE == qrInfo.getType()) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("防伪小帖示");
			actionButton.setOnClickListener(new AntiFakeActionListener(this));
		} else if (QRContentType.CUSTOM_ACTION == qrInfo.getType()) {
			// For a custom action only the listener is replaced; the visibility and text stay as
			// they were.
			actionButton.setOnClickListener(new ActionClickListener(this));
		}

		List<CommonFieldInfo> fieldInfos = qrInfo.getFields();
		// Each field adds a row plus a 1-pixel divider, so three fields add six children to
		// fieldContainer.
		for (int i = 0, size = fieldInfos.size(); i < size; i++) {
			CommonFieldViewBar viewBar = new CommonFieldViewBar(this, null);
			viewBar.setCommonFieldInfo(fieldInfos.get(i));
			fieldContainer.addView(viewBar);
			
			View divider = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(params);
			divider.setBackgroundColor(mContext.getResources().getColor(R.color.BlockSep));
			fieldContainer.addView(divider);
		}
		
		if(qrInfo.getLocationField() != null) {
			try {
				// The map is shown only when a location field exists and the API level is
				// Honeycomb or higher. Its height is half the screen width, so a 1080-pixel-wide
				// screen gives a 540-pixel map.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mapContainer.setVisibility(View.VISIBLE);
					int width = AppUtils.getScreenWidth(mContext);
					mapContainer.getLayoutParams().height = (int)(width * 0.5);
					FragmentManager fManager = getSupportFragmentManager();
					FragmentTransaction trans = fManager.beginTransaction();
					WccSupportMapFragment mapFragment = (WccSupportMapFragment)getSupportFragmentManager().findFragmentByTag(mMapFragmentTag);
					// A fragment already found by tag, for example after the activity is
					// recreated, is reused and not added a second time.
					if(mapFragment == null) {
						trans.add(R.id.map_container, new WccSupportMapFragment(), mMapFragmentTag);
					}
					// commitAllowingStateLoss does not throw if this runs after the activity state
					// has been saved.
					trans.commitAllowingStateLoss();
				} else {
					mapContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) { e.printStackTrace(); }
		} else {
			mapContainer.setVisibility(View.GONE);
		}
		
		// The toast appears only when there are no fields and the scan text is also empty.
		if (fieldInfos.size() == 0 && !StringUtils.isNotEmpty(this.scanResult)) {
			AppUtils.showToast(mContext, "该二维码内容空白");
		}
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	// Opens the system contact editor prefilled with the scanned business card
	static void addContact(QRContentResultView view, ContactInfo contact) {
		// A null contact does nothing and shows no message.
		if (contact != null) {
			try {
				Uri uri = ContactsContract.Contacts.CONTENT_URI;
				// The extra keys are the values of the ContactsContract.Intents.Insert constants
				// that the contact editor reads.
				Intent intent = new Intent("android.intent.action.INSERT", uri);
				// The name and notes are passed whenever they are present.
				if (contact.getNameField() != null) {
					intent.putExtra("name", contact.getNameField().getValue());
				}
				if (contact.getNoteField() != null) {
					intent.putExtra("notes", contact.getNoteField().getValue());
				}
				List<CommonFieldInfo> emails = contact.getEmails();
				// Only the first three emails are passed. A card with four emails sends email,
				// secondary_email and tertiary_email, and the fourth is dropped; phones follow the
				// same rule.
				if (emails != null) {
					int size = emails.size();
					if (size > 0) {
						intent.putExtra("email", emails.get(0).getValue());
					}
					if (size > 1) {
						intent.putExtra("secondary_email", emails.get(1).getValue());
					}
					if (size > 2) {
						intent.putExtra("tertiary_email", emails.get(2).getValue());
					}
				}
				List<CommonFieldInfo> phones = contact.getPhones();
				if (phones != null) {
					int size = phones.size();
					if (size > 0) {
						intent.putExtra("phone", phones.get(0).getValue());
					}
					if (size > 1) {
						intent.putExtra("secondary_phone", phones.get(1).getValue());
					}
					if (size > 2) {
						intent.putExtra("tertiary_phone", phones.get(2).getValue());
					}
				}
				List<CommonFieldInfo> companies = contact.getCompanies();
				// Only the first company, job title, address and IM account are used.
				if (companies != null && companies.size() > 0) {
					intent.putExtra("company", companies.get(0).getValue());
				}
				List<CommonFieldInfo> jobTitles = contact.getJobTitles();
				if (jobTitles != null && jobTitles.size() > 0) {
					intent.putExtra("job_title", jobTitles.get(0).getValue());
				}
				List<CommonFieldInfo> addresses = contact.getAddresses();
				if (addresses != null && addresses.size() > 0) {
					intent.putExtra("postal", addresses.get(0).getValue());
				}
				List<CommonFieldInfo> imAccounts = contact.getImAccounts();
				if (imAccounts != null && imAccounts.size() > 0) {
					// The IM protocol is derived from the subtype of the first IM account.
					intent.putExtra("im_protocol", CommonFieldInfo.toImProtocol(imAccounts.get(0).getSubType()));
					intent.putExtra("im_handle", imAccounts.get(0).getValue());
				}
				view.startActivity(intent);
			} catch (Exception e) {
				AppUtils.showToast(view.mContext, "找不到可使用的通讯录，赶紧去设置一下吧");
			}
		}
	}
}
