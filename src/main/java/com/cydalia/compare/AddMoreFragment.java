/*
 * Lets the user add product details (name, specification, price, manufacturer barcode and a
 * cropped photo) and submit them through the application handler. onCreate reads the arguments and
 * builds an empty ProductInfo when none is passed, and it may queue the scanned barcode image for
 * upload. onCreateView then finds the views, wires the listeners and shapes the layout by addType.
 * A photo is picked through a chain of activity results: camera or gallery first, then the crop
 * screen, whose output is read back from the temp image path. Submission is asynchronous:
 * commitListener posts a request that carries this fragment's handler, and the reply comes back as
 * a SearchFinished message that is passed to showMsgByResult.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddMoreFragment extends BaseFragment {
	
	private String TAG = "AddMoreFragment";
	/**
	 * Values for addType, which selects the layout branch in updateViews; AddMoreInfoActivity
	 * always passes AddInfo.
	 */
	public static final int AddInfo = 111;
	public static final int ScanNoResult = 112;
	
	/**
	 * Read from the "addType" argument; if the argument is absent it is 0, which matches neither
	 * branch in updateViews, so only the barcode image preview runs.
	 */
	private int addType;
	private ProgressDialog pd;
	private Context context;
	private Handler handler;
	
	private WccTitleBar titleBar;
	private ViewGroup bottom;
	private TextView tv_statement;
	private LinearLayout lLBarcode;
	private TextView tv_barcode;
	private EditText etBarcode;
	private EditText et_name;
	private EditText et_spec;
	private EditText et_price;
	private Button btn_commit;
	private TextView tvContact;
	private TextView tvScan;
	
	private FrameLayout fLImage;
	private WccImageView imageView;
	private LinearLayout lLEdit;
	private WccImageView imgEditIcon;
	private ProductInfo productInfo;
	private String barcode;
	private String barcodeImagePath;
	private String imageFilePath;
	private Bitmap uploadBitmap;
	/**
	 * Becomes true only after a cropped image loads, and it alone lets commitListener submit when
	 * every text field is empty.
	 */
	private boolean imgChanged = false;
	/**
	 * True only when no ProductInfo was passed but a barcode was; it is sent as "IsNew" with the
	 * submission.
	 */
	private boolean showBarcodeImage = false;
	/**
	 * Set when the "errorNo" argument is "99". It blocks the photo picker, and in the ScanNoResult
	 * branch it hides the edit area.
	 */
	private boolean isInstoreBarcode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			productInfo = (ProductInfo)bundle.getParcelable("productInfo");
			barcode = bundle.getString("barcode");
			barcodeImagePath = bundle.getString("barcodeImagePath");
			addType = bundle.getInt("addType");
			String errno = bundle.getString("errorNo");
			if(Validator.isEffective(errno) && "99".equals(errno)) {
				isInstoreBarcode = true;
			}
		}
		
		// A fresh ProductInfo is built so that later steps can always write into productInfo; the
		// barcode image upload below happens only in this case.
		if(productInfo == null){
			productInfo = new ProductInfo();
			if(barcode != null) {
				showBarcodeImage = true;
				productInfo.setBarcode(barcode);
				if(barcodeImagePath != null && WccConfigure.isBarcodeImageAutoUpload(getActivity())){
					// The key joins the barcode with an MD5 of barcode, device udid and this
					// ProductInfo's hash code. The same key is stored by addPic first and then
					// passed to UploadManager.start, so the record exists before the upload
					// begins.
					String key = "barcode=" + barcode + "&imgtoken=" 
							+ DataConverter.getMD5((new StringBuilder().append(barcode)
									.append("@").append(HardWare.getUdid(getActivity())).append("@").append(productInfo.hashCode()).toString()).getBytes());
					DataBaseHelper.getInstance(getActivity()).addPic(key, key, barcodeImagePath, 1);					
					UploadManager.getInstance(1).start(getActivity().getApplicationContext(), key, 1);
				}
			}
		}
		
		// Cancelling the progress dialog while a submission is pending finishes the host activity,
		// so the user leaves the page rather than waiting on the reply.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("正在提交信息...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		
		// Created in onCreate, so it is bound to the main thread's looper. Replies are handled
		// only when arg1 is 32, the DataType that commitListener sends, so replies for other data
		// types are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if(pd != null) pd.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pd != null) pd.dismiss();
						break;
					case MessageConstant.SearchFinished:
						if(32 == msg.arg1){
							showMsgByResult((String[])msg.obj);
						}
						break;					
					default:
						break;
					}
				} catch (Exception e) { }
			}
		};
	}
	
	/**
	 * The view popped over the page, which a back press closes first: this page pops none (its
	 * photo choice is a dialog, which takes the back press itself), so a back press leaves.
	 */
	public View getPopupView() {
		return new View(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
    	// findViews must run before setListeners and updateViews, because both use the view fields
    	// it assigns.
    	View v = inflater.inflate(R.layout.addmore_fragment, container, false);
    	findViews(v);
    	setListeners();
		updateViews();
		
		return v;
	}
	
	private void findViews(View v) {
		if(v != null) {
			titleBar = (WccTitleBar)v.findViewById(R.id.titlebar);
			titleBar.setCurActivity(getActivity());
			
			bottom = (ViewGroup)v.findViewById(R.id.lL_bottom);
			tv_statement = (TextView)v.findViewById(R.id.tv_statement);
			tv_barcode = (TextView)v.findViewById(R.id.tv_barcode);
			lLBarcode = (LinearLayout)v.findViewById(R.id.lL_barcode);
			etBarcode = (EditText)v.findViewById(R.id.et_addbarcode);
			et_name = (EditText)v.findViewById(R.id.et_addmoreinfo_name);
			et_price = (EditText)v.findViewById(R.id.et_addmoreinfo_price);
			et_spec = (EditText)v.findViewById(R.id.et_addmoreinfo_spec);
			btn_commit = (Button)v.findViewById(R.id.btn_commit);
			tvContact = (TextView)v.findViewById(R.id.tv_contact);
			tvScan = (TextView)v.findViewById(R.id.tv_scan);
			
			fLImage = (FrameLayout)v.findViewById(R.id.fL_image);
			// The image frame is forced square at half the screen width; for example, a
			// 720-pixel-wide screen gives a 360 by 360 frame.
			fLImage.getLayoutParams().width = HardWare.getScreenWidth(getActivity())/2;
			fLImage.getLayoutParams().height = HardWare.getScreenWidth(getActivity())/2;
			imageView = (WccImageView)v.findViewById(R.id.addmoreinfo_image);
			lLEdit = (LinearLayout)v.findViewById(R.id.lL_edit);
			imgEditIcon = (WccImageView)v.findViewById(R.id.addmoreinfo_icon_imageedit);
		}
	}
	
	private void setListeners() {
		fLImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For an in-store barcode the image frame ignores taps, matching the hidden edit
				// icon.
				if(!isInstoreBarcode) {
					showItemsSelection();
				}
			}
		});
		
		btn_commit.setOnClickListener(new commitListener());
		
		tvContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400 000 0000"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		tvScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This activity is finished before the scanner is started with CLEAR_TOP and
				// ScanType 0, and ACTIVITY_CLOSE is then sent. An OutOfMemoryError while starting
				// the scanner only shows a toast.
				getActivity().finish();
				try {					
			        Intent scanIntent = new Intent(getActivity(), BarcodeScanActivity.class);
			        scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        scanIntent.putExtra("ScanType", 0);
					startActivity(scanIntent);
	        		HardWare.getInstance(getActivity()).sendMessage(MessageConstant.ACTIVITY_CLOSE);
				} 
				catch(OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(getActivity(), "警告!当前系统可用内存不足...无法打开摄像头!");
				}
			}
		});
	}
	
    /**
     * AddInfo prefills name and specification from productInfo and hides the bottom area.
     * ScanNoResult shows the bottom area with a help link, then splits on isInstoreBarcode: an
     * in-store code gets a statement naming it and loses the edit area, while any other code shows
     * the barcode and the manufacturer barcode field.
     */
    void updateViews() {

		switch (addType) {
		
		case AddInfo:
		{
			titleBar.setTitle("补充信息");
			tv_statement.setText(R.string.statement_uploadprice);
			bottom.setVisibility(View.GONE);
			btn_commit.setVisibility(View.VISIBLE);
			if(productInfo != null) {
				et_name.setText(productInfo.getName());
				et_spec.setText(productInfo.getSpecification());
			}
			lLEdit.setVisibility(View.VISIBLE);
			imgEditIcon.setVisibility(View.VISIBLE);
		}
			break;
		case ScanNoResult:
		{
			titleBar.setTitle("扫描结果");
			titleBar.setRightOperation("使用帮助", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HardWare.startWccWebView(getActivity(), "file:///android_asset/wcc_help.html");
				}
			});
			bottom.setVisibility(View.VISIBLE);
			if(isInstoreBarcode) {
				if(productInfo != null)
					tv_statement.setText("\"" + productInfo.getBarcode() + "\"为店内码，不具可比性。");
				lLEdit.setVisibility(View.GONE);
				imgEditIcon.setVisibility(View.GONE);
			}
			else {
				tv_barcode.setText(barcode);
				tv_statement.setText(getResources().getString(R.string.statement_helpupload));				
				tv_barcode.setVisibility(View.VISIBLE);
				lLEdit.setVisibility(View.VISIBLE);
				imgEditIcon.setVisibility(View.VISIBLE);
				btn_commit.setVisibility(View.VISIBLE);
				lLBarcode.setVisibility(View.VISIBLE);
			}
		}
			break;
		default:
			break;
		}

		// The barcode image preview is loaded for either addType whenever a path was passed; if
		// loading returns null, the layout's default image stays.
		if (barcodeImagePath!=null) {
			Bitmap tmpBitmap = ImagesManager.DirectLoadBitmap(barcodeImagePath, 8);
			if (tmpBitmap != null) {
				imageView.setImageBitmap(tmpBitmap);
			} 
		}
    }
    
    /**
     * Reads the three text fields at click time and sends the filled ProductInfo as a data request
     * of type 32; the reply reaches showMsgByResult through the handler.
     */
    private class commitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				String name = et_name.getText().toString();
				String spec = et_spec.getText().toString();
				String price = et_price.getText().toString();
				// Submission is refused only when all four are missing: a new image, a name, a
				// specification and a price that parses above zero. For example, price "0" with
				// nothing else parses to 0, which is not above zero, so the toast shows.
				if(!imgChanged && !Validator.isEffective(name) && !Validator.isEffective(spec) && 
						!(Validator.isEffective(price) && DataConverter.parseDouble(price, -1.0) > 0)) {
					HardWare.ToastShort(getActivity(), "请补充信息!");
					return;
				}
			
				// All three text fields overwrite productInfo even when empty, while the
				// manufacturer barcode is set only when something was typed.
				productInfo.setName(et_name.getText().toString());
				productInfo.setLowerPrice(et_price.getText().toString());
				productInfo.setSpecification(et_spec.getText().toString());
				if (Validator.isEffective(etBarcode.getText().toString())) {
					productInfo.setManuBarcode(etBarcode.getText().toString());
				}
				
	            MapArgs mapArgs = new MapArgs();
	            mapArgs.put("MapKey", "@32");
	            // The handler travels with the request so that the reply, tagged with DataType 32,
	            // can come back to this fragment.
	            mapArgs.put("Callback", handler);
	            mapArgs.put("DataType", 32);
	            mapArgs.put("Product", productInfo);
	            mapArgs.put("IsNew", showBarcodeImage);
	            HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
				
			} catch (Exception e) {
				
			}
		}
    
    }
    
    /**
     * Expects at least three entries: entry 0 is the error number and entry 2 is a message. "0"
     * shows the message (or a default thanks) and finishes the page; "100" hands off to
     * MainActivity.loginException; "254" and "255" show fixed failure toasts; any other code shows
     * the message as given.
     */
    private void showMsgByResult(String[] result) {

    	if (result==null || result.length<3) {
			HardWare.ToastShort(getActivity(), "网络服务异常,上传失败!");
			return;
		}
		String errno = result[0];
		String tip = result[2];

		if ("0".equals(errno)) {
			if (!Validator.isEffective(tip))
				tip = "提交成功,感谢支持我查查!";
			HardWare.ToastShort(getActivity(), tip);
			getActivity().finish();						
		} 
		else if ("100".equals(errno)) {
			MainActivity.loginException(getActivity(), false, true, false, false);
		} 
		else if ("254".equals(errno)) {
			HardWare.ToastShort(getActivity(), "网络服务异常,上传失败!");
		} 
		else if ("255".equals(errno)) {
			HardWare.ToastShort(getActivity(), "上传失败!");
		} 
		else {
			HardWare.ToastShort(getActivity(), tip);
		}
    
    }
    
    /**
     * Offers camera or gallery only when external storage is mounted; otherwise it shows a
     * one-button alert and starts nothing.
     */
    private void showItemsSelection() {
		
		final CharSequence[] chooseitems = {"拍照","相册"};
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder photoChoose = new AlertDialog.Builder(getActivity());
			final AlertDialog dialog = photoChoose.create();
			
			List<String> items = new ArrayList<String>();
			for(int i=0;i<chooseitems.length;i++)
				items.add((String)(chooseitems[i]));
			
		    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					switch (position) {
					case 0:
						// Deleting the old temp image first means the existence and length check
						// in onActivityResult can only pass for a photo the camera has just
						// written.
						FileManager.deleteFile(FileManager.getExTempImgPath());
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(FileManager.getExTempImgPath())));
							// Request codes 42061 (camera), 42062 (gallery) and 42063 (crop) tie
							// each launch to its branch in onActivityResult.
							startActivityForResult(intent, 42061);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						try {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, 42062);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// The dialog is dismissed after either choice, even when starting the intent
					// threw.
					dialog.dismiss();
				}
			};
			
			HardWare.showListDialog(dialog, "请选择图片", items, listener);
			
		} else {
			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(getActivity());
			dialog_fail.setTitle("请插入SD卡！");
			dialog_fail.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_fail.show();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			//相机
		case 42061:
			if (resultCode != Activity.RESULT_OK)
				break;
			try {
				// On model "X10i" the photo path is looked up from the returned URI's media DATA
				// column; other models read the temp path that was given as EXTRA_OUTPUT.
				if(Build.MODEL.equals("X10i")) {
					Uri uri = data.getData();
					if(uri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = getActivity().managedQuery(uri,proj, null, null, null);
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						imageFilePath = actualimagecursor.getString(actual_image_column_index);
					}
				}
				else {
					imageFilePath = FileManager.getExTempImgPath();
				}
				File saveFile = new File(imageFilePath);
				// Only a non-empty file goes on to cropping.
				if (saveFile != null && saveFile.exists() && saveFile.length() != 0) {
					Intent localIntent = new Intent(getActivity(),CutPictureActivity.class);
					Uri imageuri = Uri.fromFile(new File(imageFilePath));
					localIntent.putExtra("image", imageuri);
					startActivityForResult(localIntent, 42063);
				}
			} catch (Exception e) {
				e.printStackTrace();			
			}	
			break;
			
			//相册
		case 42062: 
			try {
				// The gallery URI goes straight to the crop screen under request code 42063, like
				// a camera photo.
				Uri originalUri = data.getData();
				if (originalUri != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CutPictureActivity.class);
					intent.putExtra("image", originalUri);
					startActivityForResult(intent, 42063);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
			//图片剪切	
		case 42063: 
			// The cropped image is read back from the temp image path,
			// not from data, and the previous bitmap is recycled before it is replaced.
			if (resultCode == Activity.RESULT_OK) {
				if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
					uploadBitmap.recycle();
				}			
				String name = FileManager.getExTempImgPath();
				uploadBitmap = ImagesManager.DirectLoadBitmap(name, 8);
				if (uploadBitmap != null) {
					imgChanged = true;
					imageView.setImageBitmap( uploadBitmap);
					if(productInfo!=null){
						productInfo.setImageChanged(true);
						productInfo.setLocalImagePath(name, 8, true);
					}
				} else {
					imgChanged = false;
				}
			}
			// FixPhotoBugActivity is started after every crop result, whether the crop succeeded
			// or not.
			try {
				Intent intent = new Intent (getActivity(), FixPhotoBugActivity.class);
				startActivity(intent);
			} 
			catch (Exception e) {				
			}
			break;
		}
		// The base class is called after the request codes above are handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
