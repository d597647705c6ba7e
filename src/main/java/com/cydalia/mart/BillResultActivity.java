/*
 * Shows one saved shopping receipt: its goods split into bought and not-yet-bought lists, the
 * total amount, the store address and up to four receipt photos. onCreate takes the bill from the
 * intent, falls back to the database for goods and photos when the bill carries none, and then
 * draws everything through showContent. Photo slots either open a full-size viewer or start a
 * camera or album pick. Those results return through onActivityResult, which compresses each image
 * into the upload directory and rebuilds the bill's photo list. The "again" button first enters a
 * tick-to-rebuy mode, then passes the ticked goods to a new shopping list.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.photoalbum.WccPhotoDirectoryActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillResultActivity extends WccActivity{
	
	private String TAG = "BillResultActivity";
	
	private Context context = this;
	
	private WccTitleBar titlebar;
	/**
	 * The four fixed photo slots; slot i shows element i of listImgAble, or an add placeholder
	 * when that element is absent.
	 */
	private WccImageView image1, image2, image3, image4;
	/**
	 * File paths of the receipt photos, kept in slot order; its size is the count checked against
	 * the four-photo limit before any new capture or album pick.
	 */
	private List<String> imagePathList = new ArrayList<String>();
	private TextView tv_again, tv_ok, tv_account, tv_store;
	private WccListView lv_buyed, lv_unbuyed;
	private LinearLayout lL_buyed, lL_unbuyed, lL_image;
	private GoodsListAdapter adapterBuyed, adapterUnBuyed;
	/**
	 * Set by the first tap on tv_again and never cleared here; the adapters read it to show
	 * checkboxes, and the row click listeners toggle selection only while it is true.
	 */
	private boolean isEditState = false;					// 是否处于编辑状态
	
	private BillInfo billInfo;								// 小票信息
	private List<ArticleInfo> goodsBuyedList;				// 商品列表(购买过的)
	private List<ArticleInfo> goodsUnBuyedList;				// 商品列表(没有购买过的)
	/**
	 * Photos that the slots and the full-size viewer display; setBillImagePath rebuilds it from
	 * imagePathList so both lists stay index-aligned.
	 */
	private ArrayList<ImageAble> listImgAble = new ArrayList<ImageAble>();						// 小票图片列表
	/**
	 * Created in onCreate, so it runs on the UI thread; ImageListener posts to it when a photo
	 * finishes loading in the background.
	 */
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;					// 照片管理器（处理图片的异步加载，刷新等）
	
	/**
	 * True when opened from the receipt history; this switches to read-only photos, a plain finish
	 * on back, and shows the buy-again button instead of the OK button.
	 */
	private boolean fromhistory = false;					// 是否是单独从小票历史进来的
	/**
	 * Set as view tags on the photo slots by showImage; the slot click listeners compare against
	 * hasImageTag to choose between the viewer and the add dialog.
	 */
	private String hasImageTag = "hasimage";
	private String noImageTag = "noimage";
	
	/**
	 * Passed to ImagesManager.CompressBitmap as the width limit for every stored photo.
	 */
	private final int MaxImgWidth = 640;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_result);
		
		Intent intent = getIntent();
		imagesnotifyer = new ImagesNotifyer();
		// May be null when the extra is missing; in that case nothing is loaded or shown, and only
		// the views and listeners are set up.
		billInfo = intent.getParcelableExtra("billinfo");
		fromhistory = intent.getBooleanExtra("fromhistory", false);
		
		goodsBuyedList = new ArrayList<ArticleInfo>();
		goodsUnBuyedList = new ArrayList<ArticleInfo>();
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// msg.obj carries the key that showImage registered with
					// imagesnotifyer.putTag, so UpdateView can find the slot that belongs to the
					// finished image. Any exception thrown here is swallowed.
					switch(msg.what)
					{
						case MessageConstant.ImageChanged:		// 图片加载完成
							imagesnotifyer.UpdateView((String)msg.obj);
							break;
						default:
							break;
					}
				}
				catch(Exception ex)
				{
				}
			}
		};
		
		// Views must be found before setListeners, which attaches handlers to them and sets the
		// title.
		findViews();
		setListeners();
		
		if (billInfo != null) {
			List<ArticleInfo> goodsList = billInfo.getGoodsList();
			if (goodsList == null || goodsList.size() == 0) {
				// Bills that carry no goods are filled from the database by sheet id.
				goodsList = DataBaseHelper.getInstance(context).getArticles(billInfo.getSheetId());
			}
			if (goodsList != null) {
				goodsBuyedList.clear();
				goodsUnBuyedList.clear();
				// Each article goes to exactly one list according to isBuyed; these two list
				// objects are the ones the adapters later bind to.
				for (ArticleInfo info : goodsList) {
					if (info.isBuyed()) {
						goodsBuyedList.add(info);
					} else {
						goodsUnBuyedList.add(info);
					}
				}
			}
			
			List<ImageAble> invoicelist = billInfo.getInvoiceList();
			if (invoicelist == null || invoicelist.size() == 0) {
				// Same fallback for photos, looked up by sheet id and upload id. Each photo then
				// goes into both lists in the same order, so index i refers to the same photo in
				// both.
				invoicelist = DataBaseHelper.getInstance(context).getBillInvoices(billInfo.getSheetId(), "@", billInfo.getUploadId());
			}
			if (invoicelist != null) {
					for (ImageAble info : invoicelist) {
						listImgAble.add(info);
						imagePathList.add(info.getImageFilePath());
					}
				
			}
			
			showContent();
		}
		
		// Gives the upload manager this activity's handler, using the same getInstance argument
		// that goBack uses to start uploads.
		UploadManager.getInstance(12).setInvoker(handler);
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	
	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		image1 = (WccImageView)findViewById(R.id.image1);
		image2 = (WccImageView)findViewById(R.id.image2);
		image3 = (WccImageView)findViewById(R.id.image3);
		image4 = (WccImageView)findViewById(R.id.image4);
		
		// Each slot becomes scale[0] by scale[1] minus 15dp in pixels; for example, with a scale
		// of 270x270 and 15dp equal to 45px, each slot is 225x225.
		int[] scale = HardWare.getScale(0.25, 1);
		int vl = HardWare.dip2px(context, 15);
		image1.getLayoutParams().width = scale[0] - vl;
		image1.getLayoutParams().height = scale[1] - vl;
		image2.getLayoutParams().width = scale[0] - vl;
		image2.getLayoutParams().height = scale[1] - vl;
		image3.getLayoutParams().width = scale[0] - vl;
		image3.getLayoutParams().height = scale[1] - vl;
		image4.getLayoutParams().width = scale[0] - vl;
		image4.getLayoutParams().height = scale[1] - vl;
		
		tv_again = (TextView)findViewById(R.id.tv_again);
		tv_ok = (TextView)findViewById(R.id.tv_ok);
		tv_account = (TextView)findViewById(R.id.tv_account);
		tv_store = (TextView)findViewById(R.id.tv_store);
		
		lv_buyed = (WccListView)findViewById(R.id.lv_buyed);
		lv_unbuyed = (WccListView)findViewById(R.id.lv_unbuyed);
		lL_buyed = (LinearLayout)findViewById(R.id.lL_buyed);
		lL_unbuyed = (LinearLayout)findViewById(R.id.lL_unbuyed);
		lL_image = (LinearLayout)findViewById(R.id.lL_image);
		
	}
	
	private void setListeners() {
		if (billInfo != null) {
			// The title is set only when a bill was received.
			titlebar.setTitle(billInfo.getName());
		}
		titlebar.setLeftOperation("返回", new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		tv_again.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The first tap only enters selection mode and redraws the rows with checkboxes; a
				// later tap acts on the ticked goods.
				if (!isEditState) {
					isEditState = true;
					updateButtomBar();
					updateListView();
					return;
				}
				
				// 下面是已经处于编辑状态（也就是选择需要再次购买的商品也就是要购买的商品）
				List<ArticleInfo> selectlist = new ArrayList<ArticleInfo>();
				if (goodsBuyedList != null) {
					for (ArticleInfo info : goodsBuyedList) {
						if (info.isBuyAgain()) {
							// Ticked goods that were already bought are marked as not bought
							// before being passed on, which changes the shared ArticleInfo
							// objects.
							info.setBuyed(false);
							selectlist.add(info);
						}
					}
				}
				if (goodsUnBuyedList != null) {
					for (ArticleInfo info : goodsUnBuyedList) {
						if (info.isBuyAgain()) {
							selectlist.add(info);
						}
					}
				}
				
				// With at least one ticked item, the history screen is told to close and this
				// activity finishes. A new list screen then starts with every chosen item reset to
				// a count of 1.
				if (selectlist.size() > 0) {
					HardWare.sendMessage(BillHistoryActivity.getHandler(), MessageConstant.ACTIVITY_CLOSE);
					finish();
					
					Intent intent = new Intent(context, MainBillActivity.class);
					for (ArticleInfo articleInfo : selectlist) {
						articleInfo.setCount(1);
					}
					
					intent.putParcelableArrayListExtra("goodslist", (ArrayList<ArticleInfo>) selectlist);
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "Buy.again", "Supermarketlist", null);
				} else {
					// With nothing ticked, a toast is shown and the screen stays in selection
					// mode.
					HardWare.ToastShort(context, "请选择再次购买的商品!");
				}
			}
		});
		
		tv_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		lv_buyed.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isEditState) {
					// The position indexes goodsBuyedList directly, because adapterBuyed is bound
					// to that same list object; the redraw then updates the row's checkbox.
					ArticleInfo info = goodsBuyedList.get(position);
					info.setBuyAgain(!info.isBuyAgain());
					updateListView();
				}
			}
		});
		
		lv_unbuyed.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isEditState) {
					ArticleInfo info = goodsUnBuyedList.get(position);
					info.setBuyAgain(!info.isBuyAgain());
					updateListView();
				}
			}
		});
		
		image1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tag comes from showImage: a filled slot opens the viewer at this slot's
				// index in listImgAble with delete and save turned off, and any other slot offers
				// camera or album.
				String tag = (String)v.getTag();
				if (hasImageTag.equals(tag)) {
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", listImgAble);
					intent.putExtra("noDeleteAndSave", true);
					intent.putExtra("cur_pos", 0);
					startActivity(intent);
				} else { 
					showChooseDialog();
				}
			}
		});
		
		image2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String)v.getTag();
				if (hasImageTag.equals(tag)) {
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", listImgAble);
					intent.putExtra("cur_pos", 1);
					intent.putExtra("noDeleteAndSave", true);
					startActivity(intent);
				} else { 
					showChooseDialog();
				}
			}
		});
		
		image3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String)v.getTag();
				if (hasImageTag.equals(tag)) {
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", listImgAble);
					intent.putExtra("cur_pos", 2);
					intent.putExtra("noDeleteAndSave", true);
					startActivity(intent);
				} else { 
					showChooseDialog();
				}
			}
		});
		
		image4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String)v.getTag();
				if (hasImageTag.equals(tag)) {
					Intent intent = new Intent(context, ShowBigImageActivity.class);     
					intent.putParcelableArrayListExtra("images", listImgAble);
					intent.putExtra("cur_pos", 3);
					intent.putExtra("noDeleteAndSave", true);
					startActivity(intent);
				} else { 
					showChooseDialog();					
				}				
			}
		});		
	}
	
	// 返回处理
	private void goBack() {
		// Coming from history, back just closes. Otherwise the bill is saved, an upload starts if
		// any bills are still not backed up, the list screen is closed, and history opens with
		// this bill's update time.
		if (fromhistory) {
			finish();
		} else {
			DataBaseHelper.getInstance(context).updateBill(billInfo);
			int num = DataBaseHelper.getInstance(context).getUnBackupedBillsNum();
			if(num > 0){
				UploadManager.getInstance(12).start(context, WccConfigure.getUserId(context), 12);
			}
			HardWare.sendMessage(MainBillActivity.getHandler(), MessageConstant.ACTIVITY_CLOSE);
			finish();
			Intent intent = new Intent(context, BillHistoryActivity.class);
			intent.putExtra("updatetime", billInfo.getUpdateTime());
			startActivity(intent);
			WccReportManager.getInstance(context).addReport(context, "history.List", "Supermarketlist", "2");
		}
	}
	
	// 更新底部栏样式
	private void updateButtomBar() {
		// From history the OK button is hidden, and the buy-again button shows only when at least
		// one article exists. On the new-bill path only OK shows.
		if (fromhistory) {
			tv_ok.setVisibility(View.GONE);
			if (goodsBuyedList.size() <= 0 && goodsUnBuyedList.size() <= 0) {				// 没有任何商品时隐藏再次购买按钮
				tv_again.setVisibility(View.GONE);
			} else {
				tv_again.setVisibility(View.VISIBLE);
			}
		} else {
			tv_again.setVisibility(View.GONE);
			tv_ok.setVisibility(View.VISIBLE);
		}
	}
	
	private void showChooseDialog() {
		AlertDialog.Builder altdialog = new AlertDialog.Builder(context);
		String items1 = "拍照";         
		String items2 = "相册";
		List<String> list = new ArrayList<String>();
		list.add(items1);
		list.add(items2);
		final AlertDialog	dialog = altdialog.create();
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Free slots left out of four; for example, with 3 photos this is 1, which also
				// becomes the album picker's maxSize. At 0 a toast is shown and the dialog stays
				// open.
				int size = 4 - imagePathList.size();	// 最多上传4张
				if (size <= 0) {
					HardWare.ToastShort(context, "对不起，您添加的小票数量太多!");
				} else {
					if (position == 0) {		// 拍照
						// The old temp file is removed first, so the later exists/length check in
						// onActivityResult only sees a file written by this capture.
						FileManager.deleteFile(FileManager.getExTempImgPath());
						try
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
							startActivityForResult(intent, 42061);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					} else if(position == 1) {		// 相册
						// The album picker runs only with external storage mounted; otherwise a
						// one-button notice is shown.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							try {
								Intent intent = new Intent(context, WccPhotoDirectoryActivity.class);
								intent.putExtra("maxSize", size);
								startActivityForResult(intent, 42062);
							}catch(Exception ex) {
								
							}
						} else {
							android.content.DialogInterface.OnClickListener cliker = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							};
							AlertDialog.Builder dialog_fail = new AlertDialog.Builder(context);
							dialog_fail.setTitle("请插入SD卡！");
							dialog_fail.setPositiveButton("确定", cliker);
							dialog_fail.show();
						}
					} 
					// Reached after either choice, so the list dialog closes whether or not the
					// camera or picker started.
					dialog.dismiss();
				}
				
			}
		};
		HardWare.showListDialog(dialog, "请选择", list, listener);
	}
	
	private void showContent() {
		// Expects billInfo to be non-null; it is called only from onCreate after that check.
		updateButtomBar();
		showImage();
		tv_account.setText(DataConverter.getCurrencySymbolById(null) + 
				DataConverter.RemoveZeroAndDot(billInfo.getAmountPrice()));
		tv_store.setText(billInfo.getAddress());
		updateListView();
	}
	
	private void showImage() {
		// In history with no photos, the whole photo row is hidden; the slot handling below still
		// runs.
		if (fromhistory && (listImgAble == null || listImgAble.size() == 0)) {
			lL_image.setVisibility(View.GONE);
		}
		if (listImgAble != null){
			if (listImgAble.size() > 0) {
				image1.setTag(hasImageTag);
				ImageAble imginfo = listImgAble.get(0);
				// The slot is registered under imginfo.toString(), the same key ImageListener
				// later sends, so an image that loads in the background can find its view.
				imagesnotifyer.putTag(imginfo.toString(), imginfo, image1);
				Bitmap bmp = imginfo.LoadBitmap(new ImageListener(imginfo));
				if (bmp != null) {
					image1.setImageBitmap(bmp);
				}else{
					// A null bitmap means the image is not loaded yet; the default picture stays
					// until ImageChanged arrives.
					image1.setImageResource(R.drawable.img_wccdefault);
				}
				image1.setVisibility(View.VISIBLE);
			} else {
				// Empty slots become add buttons only on the new-bill path; in history they are
				// hidden. All four slots follow this pattern, with indexes 0 to 3.
				if (!fromhistory) {
					image1.setVisibility(View.VISIBLE);
					image1.setTag(noImageTag);
					image1.setImageDrawable(getResources().getDrawable(R.drawable.img_default_add));
				} else {
					image1.setVisibility(View.GONE);
				}
			}
			
			if (listImgAble.size() > 1) {
				image2.setTag(hasImageTag);
				ImageAble imginfo = listImgAble.get(1);
				imagesnotifyer.putTag(imginfo.toString(), imginfo, image2);
				Bitmap bmp = imginfo.LoadBitmap(new ImageListener(imginfo));
				if (bmp != null) {
					image2.setImageBitmap(bmp);
				}else{
					image2.setImageResource(R.drawable.img_wccdefault);
				}
				image2.setVisibility(View.VISIBLE);
			} else {
				if (!fromhistory) {
					image2.setVisibility(View.VISIBLE);
					image2.setTag(noImageTag);
					image2.setImageDrawable(getResources().getDrawable(R.drawable.img_default_add));
				} else {
					image2.setVisibility(View.GONE);
				}
			}
			
			if (listImgAble.size() > 2) {
				image3.setTag(hasImageTag);
				ImageAble imginfo = listImgAble.get(2);
				imagesnotifyer.putTag(imginfo.toString(), imginfo, image3);
				Bitmap bmp = imginfo.LoadBitmap(new ImageListener(imginfo));
				if (bmp != null) {
					image3.setImageBitmap(bmp);
				}else{
					image3.setImageResource(R.drawable.img_wccdefault);
				}
				image3.setVisibility(View.VISIBLE);
			} else {
				if (!fromhistory) {
					image3.setVisibility(View.VISIBLE);
					image3.setTag(noImageTag);
					image3.setImageDrawable(getResources().getDrawable(R.drawable.img_default_add));
				} else {
					image3.setVisibility(View.GONE);
				}
			}
			
			if (listImgAble.size() > 3) {
				image4.setTag(hasImageTag);
				ImageAble imginfo = listImgAble.get(3);
				imagesnotifyer.putTag(imginfo.toString(), imginfo, image4);
				Bitmap bmp = imginfo.LoadBitmap(new ImageListener(imginfo));
				if (bmp != null) {
					image4.setImageBitmap(bmp);
				}else{
					image4.setImageResource(R.drawable.img_wccdefault);
				}
				image4.setVisibility(View.VISIBLE);
			} else {
				if (!fromhistory) {
					image4.setVisibility(View.VISIBLE);
					image4.setTag(noImageTag);
					image4.setImageDrawable(getResources().getDrawable(R.drawable.img_default_add));
				} else {
					image4.setVisibility(View.GONE);
				}
			}
		}
	}
	
	// 更新列表
	private void updateListView() {
		// A section is hidden when its list is empty, so a bill with only bought goods shows one
		// section.
		if (goodsBuyedList == null || goodsBuyedList.size() == 0) lL_buyed.setVisibility(View.GONE);
		else lL_buyed.setVisibility(View.VISIBLE);
		
		if (goodsUnBuyedList == null || goodsUnBuyedList.size() == 0) lL_unbuyed.setVisibility(View.GONE);
		else lL_unbuyed.setVisibility(View.VISIBLE);
		
		// Adapters are created once and reused; each call rebinds the current list and notifies,
		// which also redraws checkbox visibility after isEditState changes.
		if (adapterBuyed == null) {
			adapterBuyed = new GoodsListAdapter(context);
			lv_buyed.setAdapter(adapterBuyed);
		}
		adapterBuyed.setData(goodsBuyedList);
		adapterBuyed.notifyDataSetChanged();
		
		if (adapterUnBuyed == null) {
			adapterUnBuyed = new GoodsListAdapter(context);
			lv_unbuyed.setAdapter(adapterUnBuyed);
		}
		adapterUnBuyed.setData(goodsUnBuyedList);
		adapterUnBuyed.notifyDataSetChanged();
	}
	
	/**
	 * Binds one article list to rows with a number, name, count, price and a buy-again checkbox;
	 * the same class serves both the bought and the not-bought list.
	 */
	private class GoodsListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<ArticleInfo> data;
		/**
		 * Only a scratch slot for the row being bound; getView resets it on every call.
		 */
		private BillResultItemHolder viewHolder;
		
		GoodsListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public void setData(List<ArticleInfo> list){
			data = list;
		}

		public int getCount() {
			return data == null?0:data.size();
		}

		public Object getItem(int position) {
			return (data != null) && (position < data.size())?data.get(position):null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so callers can rely only on position.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup patent)
		{
			if(data == null) return null;
			if(position < 0 || position >= data.size()) return null;
			
			// Recycled rows reuse the holder stored in the view tag, which skips the findViewById
			// lookups for those rows.
			viewHolder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.bill_result_item, null);
				
				viewHolder = new BillResultItemHolder();
				viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
				viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				
				convertView.setTag(viewHolder);
			}
			else 
			{
				viewHolder = (BillResultItemHolder)convertView.getTag();
			}
			
			ArticleInfo info = data.get(position);
			
			if (Validator.isEffective(info.getName())) {
				// Int addition happens before string joining, so position 0 with the name "Milk"
				// shows "1.Milk". Names that fail Validator.isEffective show blank.
				viewHolder.tv_name.setText(position + 1 + "." + info.getName());
			} else {
				viewHolder.tv_name.setText("");
			}
			
			viewHolder.tv_count.setText("×" + info.getCount());
			
			// Prices at or below 0.00001 are treated as unknown; INVISIBLE hides them but keeps
			// the row's layout space.
			if(info.getPrice() > 0.00001){
				viewHolder.tv_price.setText(DataConverter.getCurrencySymbolById(null) + DataConverter.RemoveZeroAndDot(info.getPrice() + ""));
				viewHolder.tv_price.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_price.setVisibility(View.INVISIBLE);
			}
			
			// The checked state always mirrors isBuyAgain, but the box is visible only in
			// selection mode.
			viewHolder.checkbox.setChecked(info.isBuyAgain());
			
			if (isEditState) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkbox.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the four child views of one row, stored as the row view's tag.
	 */
	public class BillResultItemHolder
	{
		private CheckBox checkbox;
		private TextView tv_name;
		private TextView tv_count;
		private TextView tv_price;
	}
	
	/**
	 * Replaces listImgAble with new local-path images built from imagePathList, dropping any
	 * objects that came from the bill or database, and stores the result on billInfo.
	 */
	private void setBillImagePath() {
		if (imagePathList != null) {
			listImgAble.clear();
			for (int i = 0; i < imagePathList.size(); i++) {
				ImageAble img = new ImageAble();
				img.setLocalImagePath(imagePathList.get(i), 0, true);
				listImgAble.add(img);
			}
			billInfo.setInvoiceList(listImgAble);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 42062:		// 相册选图返回
			// Each picked image is loaded, then compressed to at most
			// MaxImgWidth into the upload directory under a name built from the current date and
			// time. Images that fail to load are skipped.
			if (RESULT_OK == resultCode && data != null) {
				List<String> tempList = data.getStringArrayListExtra("selectedData");
				if(tempList != null){
					for (int i = 0; i < tempList.size(); i++) {
						// Photos whose bitmap fails to load are skipped, so imagePathList can grow
						// by fewer entries than were picked.
						Bitmap tmpBmp = ImagesManager.getInstance().ForceLoadBitmap(tempList.get(i), 0);
						if (tmpBmp != null) {
							File myTipoffImageFile = new File(FileManager.getExUploadPath() + VeDate.getCurDateTime() + ".wcc"); 
							ImagesManager.CompressBitmap(tmpBmp, myTipoffImageFile, MaxImgWidth);
							String  filePath = myTipoffImageFile.getPath();
							imagePathList.add(filePath);
							ImageAble img = new ImageAble();
							img.setLocalImagePath(filePath, 0, true);
							img.LoadBitmap();
						}
					}
				}
				
				// The bill's photo list and slots are rebuilt only when at least one path exists.
				if (imagePathList != null && imagePathList.size() > 0) {
					setBillImagePath();
					showImage();
				}
			}
			break;
		case 42061:		// 拍照返回
			if (RESULT_OK == resultCode) {
				try {
					String tempPath = "";
					// On the one device model named here, the photo path is read from the returned
					// content Uri's MediaStore DATA column. Every other device reads the temp file
					// passed as EXTRA_OUTPUT.
					if(Build.MODEL.equals("X10i") && data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							String[] proj = { Media.DATA };
							Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
						    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(Media.DATA);
						    actualimagecursor.moveToFirst();
						    tempPath= actualimagecursor.getString(actual_image_column_index);
						} 
					}
					else
						tempPath = FileManager.getExTempImgPath();
					File saveFile = new File(tempPath);
					// A missing or empty temp file means nothing was captured, and it is ignored
					// without any message.
					if (!saveFile.exists() || saveFile.length() == 0) {
						
					} else {
						// The photo is decoded with the sample size from ImagesManager.getSample
						// before being compressed to MaxImgWidth.
						Bitmap tmpBmp = ImagesManager.decodeFile(tempPath, ImagesManager.getSample(tempPath));
						if (tmpBmp != null) {
							File myTipoffImageFile = new File(FileManager.getExUploadPath() + VeDate.getCurDateTime() + ".wcc");
							ImagesManager.CompressBitmap(tmpBmp, myTipoffImageFile, MaxImgWidth);
							String  filePath = myTipoffImageFile.getPath();
							imagePathList.add(filePath);
							ImageAble img = new ImageAble();
							img.setLocalImagePath(filePath, 0, true);
							img.LoadBitmap();
							
							Intent intent = new Intent(context, OneMorePictrueActivity.class);
							intent.putExtra("image", img);
							// Tells the next page whether another photo still fits; after the
							// third photo the size is 3, giving true, and after the fourth it is
							// false.
							intent.putExtra("onemore", imagePathList.size() < 4);
							startActivityForResult(intent, 42066);			
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				// A cancelled capture still commits any images already
				// taken in this run, since their paths were added to imagePathList before the
				// one-more page was opened.
				if (resultCode == RESULT_CANCELED && imagePathList.size() > 0) {
					setBillImagePath();
					showImage();
				}
			}
			break;
		case 42066:		// 再拍一张页面返回
			// "More" starts the camera again under the same request code, so capture and this page
			// alternate until the user finishes or cancels.
			if (resultCode == OneMorePictrueActivity.ResultCodeMore) {
				FileManager.deleteFile(FileManager.getExTempImgPath());
				try
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
					startActivityForResult(intent, 42061);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			} else if (resultCode == OneMorePictrueActivity.ResultCodeComplete) {
				// "Complete" commits every path gathered during the run to the bill and redraws
				// the slots.
				setBillImagePath();
				showImage();
			}
			// FixPhotoBugActivity is started after every return from the one-more page, whatever
			// its result.
			try {
				Intent intent = new Intent(context, FixPhotoBugActivity.class);
				startActivity(intent);
			}catch(Exception ex) {
				
			}
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		// Back is consumed and routed through goBack so the bill is
		// saved the same way as with the title-bar button.
		if (KeyEvent.KEYCODE_BACK == keyCode){
			goBack();
		}  else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Callback given to ImageAble.LoadBitmap; when the image finishes loading it posts
	 * ImageChanged with the same toString key that showImage registered, so the UI-thread handler
	 * refreshes the right slot.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		
		ImageListener(ImageAble Image)
		{
			this.info = Image;
		}
		
		public void OnImageUpdate()
		{
			if(info != null)
			{
			    HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
}
