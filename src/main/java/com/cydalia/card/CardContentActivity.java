/*
 * Shows one saved card (name, number, phone, remarks, type) with a two-slot gallery for its front
 * and back pictures, and switches between a read-only view and an edit mode. In onCreate,
 * findViews must run first, and init must run before showData because init creates the adapter and
 * fills listCardImgs. updateViews then sets the controls for the current bEditState. Replacing a
 * picture goes from a gallery tap to a camera or album chooser, then to CutPictureActivity, then
 * to setPictureToCardholder, and a front picture leads straight on to the back one. Saving writes
 * to the local database only when the content changed, then starts the upload manager; deleting
 * posts a request to the application handler and waits for the reply on this activity's handler.
 */
package com.cydalia.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccEditCancelView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CardContentActivity extends WccActivity{

	/**
	 * Points at the activity itself, so anonymous listeners and the inner adapter can use it as a
	 * Context without qualifying this.
	 */
	private Context context = this;
	private final String TAG = CardContentActivity.class.getSimpleName();
	/**
	 * Fixes the gallery at two slots. init pads the image list to this size, and the adapter
	 * constructor, the indicator bar and deletePictures all size themselves with it.
	 */
	private static final int COUNT = 2;//卡片正反两张图片
	private Button btn_back;
	private Button btn_edit;
	private Button btn_delete;
	private Button btn_save;
	private TextView tvTitle;
	private TextView tv_wati_message;
	
	private WccEditCancelView etCardName;
	private WccEditCancelView etCardNumber;
	private WccEditCancelView etCardRemarks;
	private WccEditCancelView etCardPhone;
	private TextView tvCardType;
	private TextView tvPhone;
	private WccImageView imgArrowPhone;
	private WccImageView imgArrowType;
	private View viewTypeLine;
	
	private LinearLayout lLPhone;
	private LinearLayout lLType;

	private Gallery card_gallery;
	private IndicatorBar card_selectors;
	/**
	 * Starts from the "bEditState" intent extra. editCard sets it to true and showCardViewState
	 * sets it to false; updateViews and ImageAdapter.getView read it to choose which controls and
	 * icons appear.
	 */
	private boolean bEditState;//true 编辑状态,显示保存按钮
	private CategoryNode categoryNode;

	private WccSelectDialog selectDialog;
	private String title;
	private boolean showType = false;// 是否显示卡类型,默认为false
	private boolean isAdd = false;// 添加卡片时为true,卡类型取自标题
	/**
	 * Set in onCreate to the activity's hashCode as text and sent as "MapKey" with every request
	 * built by commitUserCard.
	 */
	private String mKey;

	private CardInfo cardInfo;

	private List<ImageAble> listCardImgs;//images shown in the gallery
	/**
	 * Indexed by gallery position (0 front, 1 back). It holds the file path of the picture each
	 * slot had before it was replaced, and showCardViewState deletes those files.
	 */
	private List<String> deletePictures;//delete the replaced pictures,when saving after edit
	private ImageAdapter adapter;
	/**
	 * Stays -1 until a gallery tap sets it to Next for the front slot or Finish for the back slot.
	 * It is passed to the crop screen, which answers with the same values as its result code.
	 */
	private int cardMsg = -1;
	/**
	 * Gallery slot that the next cropped picture goes into; it is forwarded to the crop screen as
	 * "memberCardPos".
	 */
	private int cardPosition = 0;

	private ProgressDialog pDialog;
	private Handler handler;
	
    /**
     * Written by ImageAdapter.getView: true while that slot has no bitmap. This lets a tap on an
     * empty slot open the picker even outside edit mode.
     */
    private boolean frontClickAble = false;
    private boolean backClickAble = false;
    /**
     * Set when a crop returns Next or Finish, so saveCardInfo writes the card even when the text
     * fields hash the same as before.
     */
    boolean imageChanged = false;
    private CharSequence[] chooseitems = new CharSequence[]{"拍照","相册"};
    private Bitmap tmpBmp;
	/**
	 * Records the last chooser choice (0 camera, 1 album, -1 none) so enterPicFrom can open the
	 * same source again for the back picture.
	 */
	private int lastChoicePic = -1;
	
	public CardContentActivity (){}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardcontent);
        // Used as this screen's key in the MapArgs sent by commitUserCard.
        mKey = new StringBuilder(String.valueOf(hashCode())).toString();
        
        // The dialog can be cancelled but not dismissed by an outside touch, and cancelling it
        // leaves the screen. It is shown and hidden only through the SHOW_DIALOG and CLOSE_DIALOG
        // messages.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在提交信息，请稍后...");
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				beforeExit();
				CardContentActivity.this.finish();
			}
		});		
        // Receives replies to requests that carry this handler as "Callback", plus image-ready
        // notices from ImageListener. Any exception while handling a message is printed and
        // ignored.
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch(msg.what){
					case MessageConstant.SearchFinished://修改会员卡
						// Only replies whose arg1 equals the DataType that commitUserCard sends
						// (218) are handled here.
						if(218 == msg.arg1){
							// obj must be a String array with more than two entries, and the first
							// entry selects the branch: "100" calls the login handler, "255"
							// toasts the second entry, "254" toasts a generic failure, and "0"
							// hides the waiting text, toasts the second entry and returns to view
							// mode. A null or shorter array gets the generic failure toast.
							String mesgStrs[] = (String[])msg.obj;
							if(mesgStrs != null && mesgStrs.length>2){
								if("100".equals(mesgStrs[0])){
									MainActivity.loginException(context);
								}
								else if("255".equals(mesgStrs[0])){										
									HardWare.ToastShort(context, mesgStrs[1]);
								}
								else if("254".equals(mesgStrs[0])){
									HardWare.ToastShort(context, "网络服务异常,操作失败!");
								}
								else if("0".equals(mesgStrs[0])){
									tv_wati_message.setVisibility(View.GONE);
									HardWare.ToastShort(context, mesgStrs[1]);	
									showCardViewState();
								}
							}
							else{
								HardWare.ToastShort(context, "网络服务异常,操作失败!");
							}
						}
						break;
					case MessageConstant.ImageChanged:
						// Sent by ImageListener when a picture finishes loading in the background;
						// redrawing makes getView fetch the now-available bitmap.
						adapter.notifyDataSetChanged();
						break;
					case MessageConstant.SHOW_DIALOG://开始加载
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG://结束加载
						if (pDialog != null) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.UploadFinished:
						if(7 == msg.arg1){
							cardInfo.getId().equals(msg.obj);
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
        
        // The order matters: views must exist before listeners attach, and init builds the adapter
        // and card data that showData uses.
        findViews();
        setListeners();
        init();
        showData();
    }

	

	@Override
	protected void onResume() {
		// Redraws the gallery after returning from the crop, camera or big-image screens, since
		// slot pictures may have changed meanwhile.
		adapter.notifyDataSetChanged();//refresh the gallery images
		super.onResume();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	private void init(){
		// The upload manager instance obtained with 7 is handed CardListActivity's handler as its
		// invoker, so the list screen receives the results of uploads started here.
		UploadManager.getInstance(7).setInvoker(CardListActivity.getHandler());
		Intent intent = getIntent();
        bEditState = intent.getBooleanExtra("bEditState", false);
        String cardId = intent.getStringExtra("cardId");
        title = intent.getStringExtra("title");
        showType = intent.getBooleanExtra("showCardType", false);
        if(showType){
        	lLType.setVisibility(View.VISIBLE);
        	viewTypeLine.setVisibility(View.VISIBLE);
        }else{
        	lLType.setVisibility(View.GONE);
        	viewTypeLine.setVisibility(View.GONE);
        }
        isAdd = intent.getBooleanExtra("isAdd", false);
		// With no "cardId" the screen edits a new blank card. Otherwise the card is read from the
		// database for the current user; if it is not found, a blank card is used and the image
		// list is taken from it, which may be null.
		if (cardId == null) {
			cardInfo = new CardInfo();
		} else {
			cardInfo = DataBaseHelper.getInstance(context).getUserCard(WccConfigure.getUserId(context), cardId);
			if(cardInfo == null) cardInfo = new CardInfo();
			listCardImgs = cardInfo.getCardPics();
		}

		if(Validator.isEffective(title)) tvTitle.setText(title);
		// Guarantees at least two image entries. For example, a card with no pictures gets two
		// empty ImageAble objects, and a card with only a front picture gets one empty back entry.
		// Lists longer than two are left as they are.
		if (listCardImgs == null) {//初始化两张照片的数据
			listCardImgs = new ArrayList<ImageAble>();
		}
		if (listCardImgs.size() <= 0) {//初始化图片对象，图片为无图片状态
			ImageAble img = new ImageAble();
			listCardImgs.add(img);
			ImageAble img1 = new ImageAble();
			listCardImgs.add(img1);
		} else {
			if (listCardImgs.size() == 1) {
				ImageAble img = new ImageAble();
				listCardImgs.add(img);
			}
		}
		// The adapter starts with its own blank list; showData replaces it with listCardImgs.
		adapter = new ImageAdapter(context);
		card_selectors.setSize(COUNT);
		card_selectors.updateViews(0);
		// Category tree that the type picker in setListeners lists and matches against title.
		categoryNode = DataBaseHelper.getInstance(this).getCardCategory();//初始化卡类型
	}
	
	private void findViews(){
		btn_back = (Button) findViewById(R.id.cardcontent_back);
		btn_edit = (Button) findViewById(R.id.cardcontent_edit);
		btn_save = (Button) findViewById(R.id.cardcontent_save);
		btn_delete = (Button) findViewById(R.id.card_delete);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_wati_message = (TextView) findViewById(R.id.tv_wati_message);
		etCardName = (WccEditCancelView) findViewById(R.id.card_name);
		etCardNumber = (WccEditCancelView) findViewById(R.id.card_number);
		etCardPhone = (WccEditCancelView) findViewById(R.id.card_phone);
		etCardRemarks = (WccEditCancelView) findViewById(R.id.card_remarks);
		tvCardType = (TextView) findViewById(R.id.card_type);
		card_gallery = (Gallery) findViewById(R.id.card_gallery);
		card_selectors = (IndicatorBar) findViewById(R.id.card_selectors);
		lLPhone = (LinearLayout) findViewById(R.id.lL_phone);
		lLType = (LinearLayout) findViewById(R.id.lL_type);
		viewTypeLine = findViewById(R.id.view_dividerline_type);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		imgArrowPhone = (WccImageView) findViewById(R.id.img_arrow_phone);
		imgArrowType = (WccImageView) findViewById(R.id.img_arrow_type);
	}
	
	private void setListeners(){
		// Leaves without saving; unsaved edits are dropped.
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				beforeExit();
				CardContentActivity.this.finish();
			}
		});

		// Redrawing after editCard makes getView swap the zoom icon for the camera icon on filled
		// slots.
		btn_edit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				editCard();
				adapter.notifyDataSetChanged();
			}
		});

		// saveCard finishes the activity itself. The local-card-count message and the "add.Card"
		// report follow, using the category type derived from the current title.
		btn_save.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				saveCard();
				HardWare.getInstance(context).sendMessage(MessageConstant.UseLocalCardsNum);
				WccReportManager.getInstance(context).addReport(context, "add.Card", "Profile", DataBaseHelper.getInstance(context).getCardCategoryType(title));
			}
		});
		
		// On confirmation, a delete request is posted with operation 3 and the screen returns
		// RESULT_OK and closes at once, without waiting for the server reply.
		btn_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(null == cardInfo) return;				
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				OnClickListener onClickListener = new OnClickListener() {
					public void onClick(View v) {
						HardWare.getInstance(context).sendMessage(MessageConstant.UseLocalCardsNum);
						commitUserCard(cardInfo, 3);
						setResult(Activity.RESULT_OK);
						dialog.dismiss();
						CardContentActivity.this.finish();
					}
				};
				String title = "温馨提醒";
				String message = "确定要删除吗?";
				String msgPositive = context.getResources().getString(R.string.confirm);
				String msgNegative = context.getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, title, message, msgPositive,msgNegative,onClickListener, null);
			}
		});
		
		// Keeps the indicator dots in step with the gallery slot currently centred.
		card_gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				card_selectors.updateViews(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// The type dialog is built once and reused. On first use it preselects the child whose
		// name equals title; a lookup exception leaves nothing selected. Picking a different child
		// changes title, which saveCardInfo later turns into the card type. updateViews enables
		// this row only in edit mode.
		lLType.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (selectDialog == null) {
					selectDialog = new WccSelectDialog(context);
					selectDialog.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							if (position != selectDialog.getSelection()) {
								selectDialog.setSelection(position);
								title = categoryNode.getChild(position).getName();
								tvCardType.setText(title);
								tvTitle.setText(title);
							}
							selectDialog.dismiss();
						}
					});
					selectDialog.setTitleName("请选择类型");
					selectDialog.setData(categoryNode);
					try {
						for (int i = 0; i < categoryNode.getSonsSize(); i++) {
							if (categoryNode.getChild(i).getName().equals(title)) {
								if (selectDialog != null)
									selectDialog.setSelection(i);
								break;
							}
						}
					} catch (Exception e) {}
				}
			
				selectDialog.show();
			}
		});

		card_gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A card with status 1 always takes the first branch. Otherwise the picker opens
				// in edit mode or when an empty slot is tapped. Example: in view mode with status
				// 0, tapping an empty back slot (backClickAble true) opens the chooser and
				// switches to edit mode. Tapping a filled front slot (frontClickAble false) opens
				// the full-screen viewer at position 0. In edit mode the first branch does
				// nothing.
				if (1 == cardInfo.getStatus() || (!(bEditState || (position==0&& frontClickAble)|| position==1 && backClickAble))) {
					if(!bEditState){
						listCardImgs = adapter.getDatas();
						try {
							Intent intent = new Intent(context, ShowBigImageActivity.class);
							intent.putParcelableArrayListExtra("images",
									(ArrayList<? extends ImageAble>) listCardImgs);
							intent.putStringArrayListExtra("descriptions", null);
							intent.putExtra("needshowdescription", false);
							intent.putExtra("cur_pos", position);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {

					// A front tap sets Next, so after the front crop the flow goes on to the back.
					// A back tap sets Finish, which stops after one picture.
					cardPosition = position;
					if (1 == position) {
						cardMsg = MessageConstant.CardMsg.Finish;
					} else {
						cardMsg = MessageConstant.CardMsg.Next;
					}
					showItemsSelection();
					editCard();
				}
			}
		});
		
		// Dials only in view mode and only when the phone field is non-empty; ACTION_DIAL opens
		// the dialer with the number without placing the call.
		lLPhone.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					if(!bEditState){
						String phone = etCardPhone.getText().toString();
						if(Validator.isEffective(phone)){
							Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
							startActivity(intentPhone);
						}						
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
		
	/**
	 * Calls updateViews first, because the status 1 branch below must override the edit and delete
	 * button visibility that updateViews sets.
	 */
	private void showData() {
		updateViews();
		etCardName.setText(cardInfo.getName());
		etCardNumber.setText(cardInfo.getCardNumber());
		String cartTypeName;
		// A new card takes its type name from the screen title; an existing card looks its type
		// code up in the category table.
		if(isAdd) {
			cartTypeName = title;
		} else {
			cartTypeName = DataBaseHelper.getInstance(this).getCardCategoryName(cardInfo.getCardType());
		}
		if(Validator.isEffective(cartTypeName))tvCardType.setText(cartTypeName);
		String cardPhone = cardInfo.getPhoneNumber();
		etCardPhone.setText(cardPhone);
		tvPhone.setText(cardPhone);
		etCardRemarks.setText(cardInfo.getRemarks());
		if (1 == cardInfo.getStatus()) {
			tv_wati_message.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
		}else{
			tv_wati_message.setVisibility(View.GONE);
		}
		// The adapter is given the same list object as listCardImgs, so changes made through
		// adapter.getItem also show up in that list.
		adapter.setDatas(listCardImgs);
		card_gallery.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void editCard(){
		bEditState = true;
		updateViews();
	}
	
	/**
	 * An empty trimmed name shows a toast and keeps the screen open. Otherwise the screen always
	 * finishes, but RESULT_OK is set and an upload started only when saveCardInfo actually wrote
	 * something.
	 */
	private void saveCard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(!Validator.isEffective(etCardName.getText().toString().trim())){
			HardWare.ToastShort(context, "名称不能为空!");
			return;
		}
		if(saveCardInfo(true)) {
			commitCardInfo();
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
	
	/**
	 * Builds a temporary card from the trimmed fields and compares CardInfo.getContentMd5 of it
	 * with that of the stored card. For example, changing only the remarks changes the hash, so
	 * the card is written. It writes only when the hashes differ or a picture changed; uploading
	 * sets status 1, which showData treats as awaiting processing, and the update time is stamped
	 * only in edit mode. Returns whether anything was written.
	 */
	private boolean saveCardInfo(boolean uploading){
		boolean result = false;
		String name = etCardName.getText().toString().trim();
		String cardType = DataBaseHelper.getInstance(this).getCardCategoryType(title);
		String cardNum = etCardNumber.getText().toString().trim();
		String phoneNum = etCardPhone.getText().toString().trim();
		String remarks = etCardRemarks.getText().toString().trim();
		String userId = WccConfigure.getUserId(context);
		CardInfo tmp = new CardInfo();
		tmp.setName(name);
		tmp.setCardType(cardType);
		tmp.setCardNumber(cardNum);
		tmp.setPhoneNumber(phoneNum);
		tmp.setRemarks(remarks);
		String newMd5 = CardInfo.getContentMd5(tmp);
		String old = CardInfo.getContentMd5(cardInfo);
		if( !newMd5.equals(old) || imageChanged){
			cardInfo.setName(name);
			cardInfo.setCardType(cardType);
			cardInfo.setCardNumber(cardNum);
			cardInfo.setPhoneNumber(phoneNum);
			cardInfo.setRemarks(remarks);
			cardInfo.setUserId(userId);
			if(uploading)cardInfo.setStatus(1);
			if(bEditState)cardInfo.setUpdateTime(VeDate.getCurDayTime());
			DataBaseHelper.getInstance(context).addUserCard(cardInfo, false);
			result = true;
		}
		return result;
	}
	
	/**
	 * Starts the same upload manager instance that init registered with CardListActivity's
	 * handler, for the current user.
	 */
	private void commitCardInfo() {
		UploadManager.getInstance(7).start(
				getApplicationContext(),
				WccConfigure.getUserId(context),
				7
				);
	}
	
	/**
	 * Runs after a successful reply: returns to view mode and deletes the files of pictures that
	 * were replaced. Null entries are skipped, and a failed deletion is only printed.
	 */
	private void showCardViewState() {
		bEditState = false;
		updateViews();
		adapter.notifyDataSetChanged();
		if (deletePictures != null) {// 删除换过图片的原来图片文件。
			int size = deletePictures.size();
			for (int i = 0; i < size; i++) {
				String deletepath = deletePictures.get(i);
				if (null != deletepath && "" != deletepath) {
					File existsFile = new File(deletepath);
					try {
						if (existsFile.exists()) {
							existsFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Packs the request for the application handler. "Callback" and "DataType" let the reply come
	 * back to this handler and match the 218 check in handleMessage, and "MapKey" identifies this
	 * screen. The operation is sent as a string.
	 */
	private void commitUserCard(CardInfo info,int operation){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 218);
		mapArgs.put("Card", info);
		mapArgs.put("Operation", operation + "");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Edit mode shows the editable phone field, the save button and the type arrow, and enables
	 * the fields. View mode shows edit and delete, shows the phone arrow only for a non-empty
	 * number, and clears the remarks hint when remarks are empty.
	 */
	private void updateViews(){
		if (bEditState) {
			btn_edit.setVisibility(View.GONE);
			tvPhone.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			imgArrowPhone.setVisibility(View.GONE);
			imgArrowType.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.VISIBLE);
			etCardPhone.setVisibility(View.VISIBLE);
			etCardName.setEditEnabled(true);
			etCardNumber.setEditEnabled(true);
			etCardPhone.setEditEnabled(true);
			etCardRemarks.setEditEnabled(true);
			if(!Validator.isEffective(etCardRemarks.getText().toString())){
				etCardRemarks.setHintText("请输入备注信息");
			}
			lLType.setEnabled(true);
			lLPhone.setClickable(false);
		} else {
			// Copied before the edit field is hidden so the displayed phone reflects any edit.
			tvPhone.setText(etCardPhone.getText().toString());
			btn_save.setVisibility(View.GONE);
			etCardPhone.setVisibility(View.GONE);
			imgArrowType.setVisibility(View.GONE);
			tvPhone.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			if(Validator.isEffective(tvPhone.getText().toString())){
				imgArrowPhone.setVisibility(View.VISIBLE);
			}else{
				imgArrowPhone.setVisibility(View.GONE);
			}
			etCardName.setEditEnabled(false);
			etCardNumber.setEditEnabled(false);
			etCardPhone.setEditEnabled(false);
			etCardRemarks.setEditEnabled(false);
			if(!Validator.isEffective(etCardRemarks.getText().toString())){
				etCardRemarks.setHintText("");
			}
			lLType.setEnabled(false);
			lLPhone.setClickable(true);
		}
	}
	
	/**
	 * The camera writes into an external temp path, so the chooser opens only when external
	 * storage is mounted; otherwise a plain notice dialog is shown.
	 */
	private void showItemsSelection(){
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		AlertDialog.Builder photoChoose = new  Builder(context);
    		final AlertDialog dialog = photoChoose.create();	
    		List<String> list = new ArrayList<String>();
    		for(int i=0;i<chooseitems.length;i++)
    			list.add((String)chooseitems[i]);
    		OnItemClickListener liListener = new OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    				lastChoicePic = position;
    				switch (position) {
    				case 0:
    					// Removing the old temp file first means onActivityResult's existence and
    					// length check sees only a file written by this capture.
    					FileManager.deleteFile(FileManager.getExTempImgPath());
						try {
							Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
							intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(FileManager.getExTempImgPath())));
							// Request codes route results: 42061 camera, 42062 album, 42063 crop.
							startActivityForResult(intent1, 42061);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						try {
							Intent getImageByAlbum = new Intent(Intent.ACTION_GET_CONTENT);
							getImageByAlbum.addCategory(Intent.CATEGORY_OPENABLE);
							getImageByAlbum.setType("image/*");
							startActivityForResult(getImageByAlbum,42062);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
    				dialog.dismiss();
		    	}
		    };
		    HardWare.showListDialog(dialog, "请选择图片", list, liListener);
    	}else {
    		AlertDialog.Builder dialog_fail = new Builder(context);
    		dialog_fail.setTitle("请插入SD卡！");
    		dialog_fail.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
    		dialog_fail.show();
    	}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
    	case 42061:
    		if (Activity.RESULT_OK != resultCode)
    			break;
    		try {
				String FilePath = "";
				// On that one device model the photo path is read from the returned content Uri's
				// MediaStore DATA column; on other devices the known temp path is used.
				if(Build.MODEL.equals("X10i")&& data != null){
					Uri uri_X10 = data.getData();
					if(uri_X10 != null){
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor actualimagecursor = this.managedQuery(uri_X10,proj,null,null,null);
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						FilePath = actualimagecursor.getString(actual_image_column_index);
					}
				}else{
					FilePath = FileManager.getExTempImgPath();
				}
				
				File saveFile = new File(FilePath);
				// A cancelled capture, or a missing or zero-length file, starts no crop.
				if (saveFile.exists() && saveFile.length() != 0) {
					Intent	cutpicture = new Intent(context, CutPictureActivity.class);
					Uri	originalUri =	Uri.fromFile(new File(FilePath));
					cutpicture.putExtra("image",originalUri);//原图路径
					// The card message and slot travel with the crop request so the crop screen
					// can return them as its result code and "cardPos".
					cutpicture.putExtra("cutStyle",2);//裁剪类型
					cutpicture.putExtra("memberCardMsg", cardMsg);
					cutpicture.putExtra("memberCardPos", cardPosition);
					startActivityForResult(cutpicture, 42063);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		break;
    	case 42062:
    		try {
    			// When the album returns no intent, the null access falls into the catch block and
    			// no crop starts.
    			Uri originalUri =	data.getData(); 
    			if(originalUri != null) {
    				Intent intent = new Intent();
 		        	intent.setClass(this, CutPictureActivity.class);
 		        	intent.putExtra("image", originalUri);//原图路径
 		        	intent.putExtra("cutStyle", 2);//裁剪类型
 		        	intent.putExtra("memberCardMsg", cardMsg);
					intent.putExtra("memberCardPos", cardPosition);
 		        	startActivityForResult(intent, 42063);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
    		break;
	    case 42063:
	    	// The crop's result code is Next or Finish rather than RESULT_OK; either one counts as
	    	// a picture change for saveCardInfo.
	    	if(resultCode == MessageConstant.CardMsg.Next || resultCode == MessageConstant.CardMsg.Finish) imageChanged = true;
	    	// Example: a front picture from the camera comes back as Next with cardPos 0. The
	    	// front slot is filled, the next target becomes slot 1 with Finish, and the camera
	    	// opens again. The back crop then returns Finish and the chain stops.
	    	if(resultCode == MessageConstant.CardMsg.Next){
	    		String path = data.getStringExtra("path");
				int pos = data.getIntExtra("cardPos", -1);
				setPictureToCardholder(path,pos);
				cardMsg = MessageConstant.CardMsg.Finish;
				cardPosition = 1;
				enterPicFrom();
				break;
			}else if(resultCode == MessageConstant.CardMsg.Finish){
				String path = data.getStringExtra("path");
				int pos = data.getIntExtra("cardPos", -1);
				setPictureToCardholder(path,pos);				
				break;
			}
	    	break;
		}
		// Passed on to the base class after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
/**
 * 添加卡图片
 */
	private void enterPicFrom(){
		// Repeats the last chooser source; with lastChoicePic at -1 nothing opens.
		if(lastChoicePic == 0){
			FileManager.deleteFile(FileManager.getExTempImgPath());
			try {
				Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
				startActivityForResult(intent1, 42061);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(1 == lastChoicePic){
			try {
				Intent getImageByAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getImageByAlbum.addCategory(Intent.CATEGORY_OPENABLE);
				getImageByAlbum.setType("image/*");
				startActivityForResult(getImageByAlbum, 42062);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
/**
 * 编辑卡片，重新设置图片
 * @param path
 * @param position
 */
	private void setPictureToCardholder(String path,int position){
		// Filled with COUNT nulls so set(position) works for either slot before any replacement.
		if(null == deletePictures){
			deletePictures = new ArrayList<String>();
			for(int i=0;i<COUNT;i++){
				deletePictures.add(null);
			}
		}
		
		// position must be a valid slot index. The old path is kept for deletion after a
		// successful save reply, its database row is removed, and then the new path is stored and
		// added under the same slot position.
		String oldpath = adapter.getItem(position).getImageFilePath();
		deletePictures.set(position,oldpath);
		DataBaseHelper.getInstance(context).deletePic(WccConfigure.getUserId(context),cardInfo.getId(),oldpath);
		adapter.getItem(position).setLocalImagePath(path, 0, true);// 设置新图片的路径
		// Loading the bitmap directly and setting it on the item lets the gallery show the new
		// picture at once, without waiting for a background load.
		tmpBmp = ImagesManager.getInstance().LoadBitmap(path, 13);
		adapter.getItem(position).setBitmap(tmpBmp);
		adapter.notifyDataSetChanged();
		DataBaseHelper.getInstance(context).addPic(WccConfigure.getUserId(context),cardInfo.getId(),path,7,position);
	}
	

	/**
	 * Posts ImageChanged with its key to the given handler when an image finishes updating; with a
	 * null key nothing is posted.
	 */
	class ImageListener implements OnImageUpdateListener{
		String key;
		Handler invoker;
		ImageListener(Handler Invoker,String mapKey){
			key = mapKey;
			invoker = Invoker;
		}
		public void OnImageUpdate() {
			if(key != null)
			HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);		
		}		
	}
	
	/**
	 * Serves the gallery from a list of ImageAble items. It starts with COUNT blank items until
	 * setDatas replaces them, reports 0 items for a null list, and returns 0 as every item id.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context context;
		int mGalleryItemBackground;
		LayoutInflater inflater;
		List<ImageAble> datas;
		GalleryHolder holder;

		public ImageAdapter(Context app) {
			context = app;
			inflater = LayoutInflater.from(context);
			datas = new ArrayList<ImageAble>();
			for (int i = 0; i < COUNT; i++) {
				ImageAble image = new ImageAble();
				datas.add(image);
			}
		}

		/**
		 * 设置数据
		 */
		public void setDatas(List<ImageAble> images) {
			datas = images;
		}

		public List<ImageAble> getDatas() {
			return datas;
		}

		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		public ImageAble getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses rows through GalleryHolder tags and sizes each frame with HardWare.getScale. An
		 * empty slot shows the add-picture prompt and marks itself tappable. A filled slot shows
		 * its bitmap, with a camera icon in edit mode or a zoom icon in view mode. The click flags
		 * therefore reflect the last drawing of each slot.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_gallery_item, null);
				holder = new GalleryHolder();
				holder.fLContent = (FrameLayout) convertView.findViewById(R.id.fL_cardcontent_picture);
				holder.iconCamera = (WccImageView) convertView.findViewById(R.id.img_camera);
				holder.imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				holder.tvAddPic = (TextView) convertView.findViewById(R.id.tv_addpic);
				holder.iconBigger = (WccImageView) convertView.findViewById(R.id.img_bigger);
				int[] size = HardWare.getScale(0.796875, 0.6352941176470588);
				holder.fLContent.getLayoutParams().width = size[0];
				holder.fLContent.getLayoutParams().height = size[1];
				
				convertView.setTag(holder);
			} else {
				holder = (GalleryHolder) convertView.getTag();
			}
			ImageAble info = getItem(position);
			// Each load registers an ImageListener keyed by the item's toString, so a picture that
			// arrives later triggers a redraw through the handler.
			Bitmap bitmap = info.LoadBitmap(new ImageListener(handler, info.toString()));
			if (bitmap == null) {
				holder.tvAddPic.setVisibility(View.VISIBLE);
				holder.imageview.setVisibility(View.GONE);
				holder.iconCamera.setVisibility(View.GONE);
				holder.iconBigger.setVisibility(View.GONE);
				if (position == 0) {
					frontClickAble = true;
				} else if (position == 1) {
					backClickAble = true;
				}
			} else {
				holder.tvAddPic.setVisibility(View.GONE);
				if(!bEditState){
					holder.iconCamera.setVisibility(View.GONE);
					holder.iconBigger.setVisibility(View.VISIBLE);
				}
				else if (bEditState) {
						holder.iconCamera.setVisibility(View.VISIBLE);
						holder.iconBigger.setVisibility(View.GONE);
				}
				holder.imageview.setVisibility(View.VISIBLE);
				holder.imageview.setImageBitmap(bitmap);
				if (position == 0) {
					frontClickAble = false;
				} else if (position == 1) {
					backClickAble = false;
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches one gallery row's child views in the row's tag so getView does not repeat
	 * findViewById.
	 */
	public class GalleryHolder {
		public WccImageView imageview;
		public WccImageView iconCamera;
		public TextView tvAddPic;
		public WccImageView iconBigger;
		public FrameLayout fLContent;
	}

	/**
	 * Called from the back button, the progress dialog cancel and the system back key before
	 * leaving; its body is empty.
	 */
	void beforeExit() {}
	
	@Override
	public void onBackPressed() {
		beforeExit();
		super.onBackPressed();
	}
	
}
