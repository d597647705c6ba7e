/*
 * Camera screen that opens the device camera once the SurfaceView's surface exists, starts a
 * landscape preview and triggers autofocus one second later; tapping the preview refocuses. The
 * take-picture button cancels focusing, waits 200 ms, then captures a JPEG. jpegCallback decodes
 * it, rotates it 90° and scales it to 320 pixels wide, saves it to a fixed file on external
 * storage, and returns that path as the "cam" extra with RESULT_FIRST_USER. mCamera is shared by
 * every path; the back key, quit button, onPause, onStop and a successful save each stop the
 * preview, release the camera and null the field, which is why nearly every use checks it for null
 * first. Focusing runs in mode "1" only when the camera reports focus support, and always in mode
 * "2"; a failed focus is retried after two seconds through mHandler.
 */
package com.cydalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cydalia.scan.CameraManager;
import com.cydalia.util.WccConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class TakeCameraActivity extends Activity implements SurfaceHolder.Callback
{

	private SurfaceView surfaceview;
	private MyButton myButton; //自定义Button
	private Camera mCamera;
	private Button btn_takepicture; //拍照按钮
	private Button btn_quit; // 返回按钮
	private Handler mHandler; //自动聚焦handler
	/**
	 * Both delay handlers are created on the UI thread, so the delayed autofocus and capture run
	 * there.
	 */
	private Handler mAutoFocusHandler = new Handler(); //自动聚焦延迟
	private Handler mTakePicHandler = new Handler(); //拍照延迟

	private boolean hasSurface = false;
	/**
	 * Cleared when a tap starts focusing, so further taps are ignored until autoFocusCallback sets
	 * it back to true.
	 */
	private boolean standbyautofocus = true; //手动聚焦等待
	/**
	 * Recomputed by setCameraParameters every time the camera is opened.
	 */
	private static boolean isAF = false; //判断手机是否支持自动聚焦
	private static final int SDK_INT ; //系统SDK版本号

	private String file_path; //保存图片的路径
	private Bitmap CameraBitmap; //拍摄的图片
	private Bitmap newBitmap; //旋转后的图片

	static {
		// If the SDK string does not parse, the value stays 10000, so the SDK_INT >= 7 checks take
		// the newer path.
		int sdkInt = 10000;
		try
		{
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		}catch(NumberFormatException nfe){}
		SDK_INT = sdkInt;
	}

	private  final Runnable mAutoFocusthread = new Runnable(){
		public void run()
		{
			if(mCamera != null)
				autofocus();
		}
	};

	private  final Runnable mTakePicturethread = new Runnable(){
		public void run()
		{
			if(mCamera != null){
				mCamera.takePicture(null, null, jpegCallback);
			}
		}
	};

	/**
	 * Set when a capture starts so repeated presses are ignored; it is reset only when saving the
	 * picture fails.
	 */
	private boolean takeCameraisPress = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takecamera);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		btn_takepicture = (Button)findViewById(R.id.takepicture);
		btn_quit = (Button)findViewById(R.id.quit);
		surfaceview = (SurfaceView)findViewById(R.id.surfaceview);
		surfaceview.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				if(mCamera != null && standbyautofocus){
					standbyautofocus = false;
					autofocus();
				}
			}	    
		});
		
		myButton = new MyButton(this);
		//自定义按钮
		Integer[] mTakePicture = {R.drawable.takepicture,R.drawable.takepicture,R.drawable.takepicture};
		btn_takepicture.setBackgroundDrawable(myButton.setbg(mTakePicture));
		Integer[] mQuit = {R.drawable.goback,R.drawable.goback,R.drawable.goback};
		btn_quit.setBackgroundDrawable(myButton.setbg(mQuit));
		
		btn_takepicture.setOnClickListener(new ButtonListener());
		btn_quit.setOnClickListener(new ButtonListener());

		// Fixed file name, so each capture overwrites the previous one.
		file_path = Environment.getExternalStorageDirectory()+"/.scanapp/wcc_camera.jpg";

		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what){
				// Message 0 comes from a failed autofocus; a refocus happens only if no
				// tap-triggered focus is pending.
				case 0: //自动手动聚焦
					if(standbyautofocus){
						autofocus();
					} 
					break;
				default:break;
				}
			}
		};
	}
	

	/**
	 * camera 初始化对象 
	 */
	public void openDriver(SurfaceHolder holder) throws IOException
	{
		// An existing camera is reused as is; only its parameters are applied again below.
		if (mCamera == null) //确保只有一个Camera对象,不为空什么都不做,为空就创建
		{
			try
			{
				mCamera = Camera.open();
			}catch(Exception e){e.printStackTrace();}
			// Turns an open failure into a NullPointerException, which initCamera catches as a
			// RuntimeException, leaving the screen without a preview.
			if (mCamera == null) throw new java.lang.NullPointerException("buffer 'camera' is null");
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setCameraParameters(); //设置照片格式与预览帧率
	}

	private void setCameraParameters()
	{
		final Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);
		// Requests a preview rate of 8 frames per second.
		parameters.setPreviewFrameRate(8);
		mCamera.setParameters(parameters);
		isAF = IsAutoFocus(parameters); //是否支持手机自动聚焦
	}

	public boolean IsAutoFocus(Camera.Parameters parameters)
	{
		try {
			String isFocus = ""; //检测手机是否支持手动聚焦,如果支持自动聚焦会设置为true

			// getFocusMode is looked up by reflection only on SDK 7 or later. On older systems
			// isFocus stays "" and the global flag decides; a reflection error counts as autofocus
			// supported.
			if (Integer.parseInt(Build.VERSION.SDK) >= 7) {
				try {
					final Class params = parameters.getClass();
					final Method m = params.getMethod("getFocusMode", null);
					if (m != null) {
						isFocus = (String)m.invoke(parameters, null);// 判断相机的聚焦模式 auto 支持自动聚焦 macro 支持近拍
					}
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			}
			// The modes "auto", "macro" and "on", or the literal text "null", count as supported;
			// any other mode defers to WccConstant.gIsAutoFocus.
			if (isFocus.equals("auto") || isFocus.equals("macro") || isFocus.equals("on") || isFocus.equals("null"))
			{
				isFocus = "true";
			} else
			{
				isFocus = WccConstant.gIsAutoFocus ? "true" : "false";
			}
			if (isFocus.equals("true")){
				return true;
			}else {
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return true;
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置横向显示
			openDriver(surfaceHolder);
			startPreview();
			// The first focus runs one second after the preview starts; the runnable checks
			// mCamera again because the camera may have been released during that delay.
			mAutoFocusHandler.postDelayed(mAutoFocusthread, 1000);
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	public void startPreview() {
		if(mCamera != null){
			try {
				// On SDK 7 or later, looks up DevicePolicyManager.setAllowCamera by reflection and
				// calls it with true for a component named after CameraManager before starting the
				// preview. Any Throwable from that lands in the catch, where both branches start
				// the preview the same way.
				if (Integer.parseInt(Build.VERSION.SDK) >= 7 ) {
					/**
					 * API 7以上的系统 检测权限是否被禁用
					 */
					final Class<?> cls = Class.forName("android.app.admin.DevicePolicyManager");
					final Object obj = getSystemService(Context.DEVICE_POLICY_SERVICE);
					final ComponentName adminame = new ComponentName(this, CameraManager.class);
					final Method mymethod = cls.getMethod("setAllowCamera", new Class[]{ComponentName.class,boolean.class});
					mymethod.invoke(obj, new Object[]{adminame,true});
					mCamera.startPreview();
				} else {
					mCamera.startPreview();
				}
			} catch (Throwable ex) {
				final String msg = ex.toString();
				if ((msg.indexOf("NoSuchMethodException") != -1)||(msg.indexOf("NoClassDefFoundError") != -1)){
					//不支持该系统 
					mCamera.startPreview();
				}else{
					//支持但被禁用
					mCamera.startPreview();
				}
			}
		}
	}

	/**
	 * 自动聚焦回调方法
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		public void onAutoFocus(boolean success, Camera camera)
		{
			// After a failure, a retry is posted two seconds later unless a tap-triggered focus is
			// pending. In both outcomes standbyautofocus returns to true, so taps work again.
			if(!success)
			{
				if (mHandler != null && standbyautofocus)
				{
					Message message = mHandler.obtainMessage(0, Boolean.valueOf(success));
					mHandler.sendMessageDelayed(message, 2000);
				}
				standbyautofocus = true;
			}else{
				standbyautofocus = true;
			}
		}
	};

	/**
	 * 聚焦方法 
	 */
	public void autofocus()
	{
		if (mCamera != null)
		{
			// Mode "1" focuses only if the camera reported focus support, mode "2" focuses
			// unconditionally, and any other mode does nothing.
			if(WccConstant.gAutoFocusMode.equals("1"))
			{
				if (isAF)
				{
					// Any running focus is cancelled before a new autoFocus call is started.
					CancelAutoFocus();
					mCamera.autoFocus(autoFocusCallback);
				} 
			}else if(WccConstant.gAutoFocusMode.equals("2")){
				CancelAutoFocus();
				mCamera.autoFocus(autoFocusCallback);
			}
		}
	}

	/**
	 * 取消正在进行的自动聚焦
	 */
	public void CancelAutoFocus()
	{
		try {
			if(SDK_INT >= 7) {
				if(mCamera != null){
					final Class<?> cls = mCamera.getClass();
					// cancelAutoFocus is called by reflection, and every exception is swallowed,
					// so a cancel failure never blocks focusing or capture.
					final Method m = cls.getMethod("cancelAutoFocus", null);
					if (m != null){
						m.invoke(mCamera, null);
					} 
				}
			}
		} catch (Exception e) { 
		}
	}

	/**
	 * 拍照
	 */
	public void takePicture()
	{
		if (mCamera != null) { 
			CancelAutoFocus();
			// Capture starts 200 ms after the cancel. The runnable checks mCamera again because
			// the back key or onPause may release the camera during that window.
			mTakePicHandler.postDelayed(mTakePicturethread,200);
		} 
	}

	
	/**
	* 照相后回调函数
	*/
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Decodes the full-size JPEG bytes, then rotates and scales them through
			// GetBmpByMatrix.
			CameraBitmap = BitmapFactory.decodeByteArray(data,0,data.length);
		    newBitmap = GetBmpByMatrix(CameraBitmap); 
		    
			File dirFile = new File(Environment.getExternalStorageDirectory()+"/.scanapp");
			// mkdir creates only the last directory level, directly under the external storage
			// root.
			if(!dirFile.exists())              
				dirFile.mkdir(); 
			File myCaptureFile = new File(file_path);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile)); 
				// The inner finally closes the stream even if compress or flush throws; that
				// exception then reaches the outer catch.
				try {
					// Re-encodes at JPEG quality 50.
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					bos.flush();
				} finally {
					bos.close(); 
				}
				Intent i = new Intent(); 
				i.putExtra("cam",file_path);
				// The result is set before finish so the caller can read the saved path from the
				// "cam" extra.
				setResult(RESULT_FIRST_USER, i);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				finish();
			} catch(Exception e) {
				e.printStackTrace();
				takeCameraisPress = false;
				startPreview();
			}
		}
	};

	/**
	 * 照片旋转90度方法
	 * @param bitmap  原始图片对象
	 * @return        缩放后的图片对象
	 */
	public Bitmap GetBmpByMatrix(Bitmap bitmap)
	{
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // The scale targets the source height, which becomes the width after rotation. For
        // example, 640x480 rotates to 480x640, then scale 320/480 gives about 320x427.
        float scale = (float)320/bmpHeight;
         
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		matrix.postScale(scale, scale);
		Bitmap newbmp = Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,true);
		return newbmp;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The camera is released before finishing, and the key still goes to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{  
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			finish(); 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released whenever the screen leaves the foreground; onResume reopens it
		// through initCamera if the surface still exists.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	// surfaceHolder监听
	@Override
	protected void onResume()
	{
		super.onResume();
		SurfaceHolder surfaceHolder = surfaceview.getHolder();
		// hasSurface is still true if the surface survived the pause, so the camera is reopened at
		// once; otherwise surfaceCreated will do it.
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		} else
		{
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are what older Android versions require for a camera preview.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Nulling the handler makes autoFocusCallback's null check stop posting focus retries
		// after the screen is destroyed.
		mHandler = null;
		super.onDestroy();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Only the first creation opens the camera; surfaceDestroyed clears the flag so a new
		// surface opens it again.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	class ButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.quit:
				if(mCamera != null){
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
				finish();
				break;
			case R.id.takepicture:
				// Presses are ignored while a capture is pending. Storage must be mounted because
				// the picture is saved there; otherwise a dialog asks for an SD card.
				if (!takeCameraisPress)
				{ 
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
					{
						takeCameraisPress = true;
						takePicture();
					} else
					{
						AlertDialog.Builder dialog_fail = new AlertDialog.Builder(TakeCameraActivity.this);
						dialog_fail.setTitle("请插入SD卡！");
						dialog_fail.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

							}
						});
						dialog_fail.show();

					}
				}
				break;
			}
		}

	}



}
