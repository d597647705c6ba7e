/*
 * Lets the user pick a rectangle on a downscaled preview of an image, then writes that region, cut
 * from a larger decode of the same file, as a JPEG to a fixed external-storage path. onCreate
 * turns the incoming URI into a file path, decodes a small preview for the view and a larger
 * bitmap, and wires the three buttons. The save handler maps the view's rectangle from screen
 * coordinates to the larger bitmap, shrinks the crop, compresses it and returns CUT if the file
 * exists. onDestroy frees both bitmaps and deletes the output unless the caller set SaveTag.
 */
package com.cydalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.cydalia.util.WccConstant;
import com.cydalia.view.NewTakeCameraView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CutPictureActivity extends Activity {
	private Uri uri;
	private NewTakeCameraView newTakeCameraView;
	private Button btnSave;
	private Button btnCancel;
	private Button btnAction;
	private boolean isMoved = false;
	byte[] mBmpByte = null;
	/**
	 * Output file shared by the save handler, which writes it, and onDestroy, which may delete it.
	 */
	private String DestFile = Environment.getExternalStorageDirectory() + "/.cydalia/wcc_camera.jpg";
	/**
	 * big_bitmap is the source of the crop; small_bitmap is only shown in the view, and its size
	 * fixes the screen-to-image mapping.
	 */
	private Bitmap big_bitmap;
	private Bitmap small_bitmap;
	private int big_width;
	private int big_height;
	/**
	 * Read from the "SaveTag" extra; when false, onDestroy removes DestFile.
	 */
	boolean needSave = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldest_cutpicture);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		uri = (Uri) b.getParcelable("image");
		needSave = b.getBoolean("SaveTag");
		try {
			String imgPath = "";
			// For file URIs the first six characters are dropped; for content URIs the path is
			// taken from the second column of the query's first row.
			if(uri.toString().startsWith("file:")){
				imgPath = uri.toString().substring(6);
			}else if (uri.toString().contains("content")) {
		        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		        try {
		        cursor.moveToFirst(); 
				imgPath = cursor.getString(1);
		        } finally {
		        	cursor.close();
		        }
			}else {
				finish();
			}
			// A bounds-only decode reads outWidth without allocating pixels, so the sample size
			// can be chosen from the width, e.g. a 1200-pixel-wide image falls in the 961..1552
			// band and gets 4.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, opt);
			if(opt.outWidth <= 320){
				opt.inSampleSize = 1;
			}else if(opt.outWidth <= 640){
				opt.inSampleSize = 2;
			}else if(opt.outWidth <= 960){
				opt.inSampleSize = 3;
			}else if(opt.outWidth <= 1552){
				opt.inSampleSize = 4;
			}else{
				opt.inSampleSize = 8;
			}
			opt.inJustDecodeBounds = false;
			small_bitmap = BitmapFactory.decodeFile(imgPath,opt);
			if (small_bitmap == null) {
			}
			// Below sample size 4 the large bitmap is decoded at full resolution; from 4 up it
			// reuses the same sampled options, so both bitmaps have the same size.
			if(opt.inSampleSize >= 4){
				big_bitmap = BitmapFactory.decodeFile(imgPath,opt);
			}else{
				big_bitmap = BitmapFactory.decodeFile(imgPath);
			}
			// Saved here because the save handler scales the crop rectangle by these sizes.
			big_width = big_bitmap.getWidth();
			big_height = big_bitmap.getHeight();
			newTakeCameraView = (NewTakeCameraView)findViewById(R.id.newtakecameraview);
			newTakeCameraView.setBitmap(small_bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
		btnSave = (Button)this.findViewById(R.id.cutpicture);
		btnCancel = (Button)this.findViewById(R.id.quit);
		btnAction = (Button)this.findViewById(R.id.action);
		btnSave.setOnClickListener(btnSaveClick);
		btnCancel.setOnClickListener(btnCancelClick);
		btnAction.setOnClickListener(btnActionClick);
		btnAction.setText("移动区域");
	}

	public final View.OnClickListener btnActionClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(newTakeCameraView != null){
				// Toggles between two view modes, action 1 while the button reads the select label
				// and action 0 otherwise.
				isMoved = (isMoved)?false:true;
				if(isMoved){
					btnAction.setText("选择区域");
					newTakeCameraView.setAction(1);
				}else {
					btnAction.setText("移动区域");
					newTakeCameraView.setAction(0);
				}
			}
		}
	};
	
	public final View.OnClickListener btnSaveClick = new View.OnClickListener() {

		public void onClick(View v) {
			if(newTakeCameraView != null){
				try {
					Rect rt = newTakeCameraView.getCutRect();
					// The clamps below treat the preview as filling the screen width and centred
					// vertically; e.g. screen 480x800 and preview 320x240 give new_rh 360, so the
					// picture band spans y 220 to 580.
					int new_rh = (int) ((double)WccConstant.gCurScreenWidth * small_bitmap.getHeight() / small_bitmap.getWidth());
					int small_width = WccConstant.gCurScreenWidth;
					int small_height = new_rh;
					if(rt.left < 0){
						rt.left = 0;
					}
					if(rt.left > WccConstant.gCurScreenWidth){
						rt.left = WccConstant.gCurScreenWidth;
					}
					if(rt.right < 0){
						rt.right = 0;
					}
					if(rt.right > WccConstant.gCurScreenWidth){
						rt.right = WccConstant.gCurScreenWidth;
					}
					// Each edge is pushed into the picture band: x into 0..screen width, y between
					// the band's top and bottom.
					if(rt.top < (WccConstant.gCurScreenHeight - small_height)/2){
						rt.top = (WccConstant.gCurScreenHeight - small_height)/2;
					}
					if(rt.top > (WccConstant.gCurScreenHeight + small_height)/2){
						rt.top = (WccConstant.gCurScreenHeight + small_height)/2;
					}
					if(rt.bottom < (WccConstant.gCurScreenHeight - small_height)/2){
						rt.bottom = (WccConstant.gCurScreenHeight - small_height)/2;
					}
					if(rt.bottom > (WccConstant.gCurScreenHeight + small_height)/2){
						rt.bottom = (WccConstant.gCurScreenHeight + small_height)/2;
					}
					// A rectangle that is empty after clamping, or that lies wholly outside the
					// band, is rejected with a dialog and nothing is written.
					if(rt.width() <= 0 || rt.height() <= 0 || rt.top>=(WccConstant.gCurScreenHeight + small_height)/2
							|| rt.bottom<=(WccConstant.gCurScreenHeight - small_height)/2){
						AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
						dialog_fail.setTitle("请选择有效区域！");
						dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog_fail.show();
						return ;
					}
					// Integer division means only ratios of 3 or more fail: 300x100 gives 3 and is
					// refused, 290x100 gives 2 and passes.
					if(rt.height()/rt.width() > 2 || rt.width()/rt.height() > 2){
						AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
						dialog_fail.setTitle("请选择合适地宽高比(1:3)！");
						dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog_fail.show();
						return ;
					}
					// Scales map preview-on-screen pixels to large-bitmap pixels; e.g. a 640x480
					// image on a 480-wide screen gives xscale 640/480, so a left edge of 120
					// becomes 160.
					double xscale = (double)big_width/small_width;
					double yscale = (double)big_height/small_height;
					int bigleft_x = (int) (rt.left*xscale);
					// The band's top offset is subtracted first so y is measured from the top of
					// the picture, not the screen.
					int bigleft_y = (int) ((rt.top - (WccConstant.gCurScreenHeight - small_height)/2)*yscale);
					int bigright_x = (int) (rt.right*xscale);
					int bigright_y = (int) ((rt.bottom - (WccConstant.gCurScreenHeight - small_height)/2)*yscale);
					// Truncation to int can collapse a very small rectangle to zero width or
					// height, which createBitmap would reject.
					if (bigright_x-bigleft_x <= 0 || bigright_y-bigleft_y <= 0) {
						AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
						dialog_fail.setTitle("请选择有效区域！");
						dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog_fail.show();
						return ;
					}
					Bitmap tb = Bitmap.createBitmap(big_bitmap, bigleft_x, bigleft_y, bigright_x-bigleft_x, bigright_y-bigleft_y);
					File dirFile = new File(Environment.getExternalStorageDirectory() + "/.cydalia");
					if(!dirFile.exists()){
					      dirFile.mkdir(); 
					}
					File myCaptureFile = new File(DestFile);
					try {
						CompressBitmap(tb, myCaptureFile);
					} catch (Exception e) {
						e.getMessage();
					}
					// The file exists only if compression succeeded, since CompressBitmap deletes
					// it on failure.
					setResult(myCaptureFile.exists() ? CUT : RESULT_CANCELED);
					finish();
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Result code the caller receives when a crop file was written.
	 */
	public static int CUT = 3;
	
	public final View.OnClickListener btnCancelClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	 * streams; the input stream is closed here, not by the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		//创建一个 Buffer 字符串
		byte[] buffer = new byte[1024];
		//每次读取的字符串长度，如果为 -1， 代表全部读取完毕
		int len = 0;
		int len_count = 0;
		int count = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while((len=inStream.read(buffer)) != -1){
		//用输出流往 buffer 里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
			len_count += len;
			count++;
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		
		outStream.flush();
		//关闭输出流
		outStream.close();
		//关闭输入流
		inStream.close();
		buffer = null;
		return data;
	}
	
	/**
	 * Returns null for null bytes; opts is optional and selects the decode overload.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null) 
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}
	
	/**
	 * Writes the bitmap shrunk by GetBmpByMatrix as JPEG at quality 50; a null bitmap writes
	 * nothing.
	 */
	public void CompressBitmap(Bitmap bmp, File file)
	{
	     if (bmp == null) return;
	     Bitmap newbmp = GetBmpByMatrix(bmp);
	     try (BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file))) {
	    	   newbmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
	    	   baos.flush();
	     } catch (Exception e) {
	    	   e.printStackTrace();
	    	   // A partly written file is removed so callers can treat its existence as success.
	    	   file.delete();
	     }
	}
	
	/**
	 * Bitmaps wider than 320 pixels are scaled to exactly 320 wide with the aspect ratio kept,
	 * e.g. 640x480 becomes 320x240; narrower ones are returned unchanged.
	 */
	public Bitmap GetBmpByMatrix(Bitmap bitmap)
	{
	     float scale;
	     int bmpWidth = bitmap.getWidth();
	     
	     if (bmpWidth > 320)
	     {
			 int bmpHeight = bitmap.getHeight();
			 scale = 320 / (float)bmpWidth;
	    	 Matrix matrix = new Matrix();
	    	 matrix.postScale(scale, scale); //长和宽放大缩小的比例
	    	 Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
	    	 return newbmp;
	     }
	     else
	    	 return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		mBmpByte = null;
		if(big_bitmap != null)
			big_bitmap.recycle();
		if(small_bitmap != null)
			small_bitmap.recycle();
		big_bitmap = null;
		small_bitmap = null;
		// Unless the caller asked to keep it, the crop file is removed when the activity is
		// destroyed.
		if(!needSave){
			File existsFile = new File(DestFile);
			try{
				if (existsFile.exists()) { // 存在，则删除此图片文件
					existsFile.delete();
				}
			}catch(Exception se){
			}
		}
		super.onDestroy();
	}
}
