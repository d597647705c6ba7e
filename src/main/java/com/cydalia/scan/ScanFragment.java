/*
 * Runs the camera preview for barcode scanning and drives a decode loop on a background
 * DataThread. Once a surface exists, initCamera opens the camera driver, creates the
 * CaptureActivityHandler that starts the decode thread, and calls restartPreviewAndDecode to hand
 * a preview frame to that thread and schedule autofocus. Decode replies come back to the handler:
 * a failure requests another frame, and a success is forwarded to BarcodeScanActivity's main
 * handler. The fragment and handler share the state and success flags, which decide whether
 * another round starts and whether a result is forwarded. Closing turns off the flash, stops the
 * preview, closes the driver and then joins the decode thread.
 */
package com.cydalia.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cydalia.BaseFragment;
import com.cydalia.PopMessageView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.express.ExpressInquiryFragment;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ScanFragment extends BaseFragment implements SurfaceHolder.Callback{
	/**
	 * Static so other classes and the timer task can post to it; findViews and stopThread clear
	 * it, and initCamera creates one only when it is null.
	 */
	public static CaptureActivityHandler captureHandler; // 扫描结束后部分操作交给它来做

	private final String TAG = "ScanFragment";

	private boolean hasSurface;
	private boolean flashOnOff = false;
	/**
	 * Set by the handler constructor and set to null by quitSynchronously after the thread has
	 * been joined.
	 */
	private DataThread decodeThread; // 后台处理识读数据图片线程
	private WccApplication app;
	/**
	 * Stays 0 without arguments; values 10 and 11 let every DecodeSuccess be forwarded, not just
	 * the first.
	 */
	private int scanType; 
	/**
	 * Goes false only after two failed attempts to open the camera, which turns later initCamera
	 * calls into no-ops until onCreate runs again.
	 */
	private boolean needPreview = true;
	/**
	 * Only surfaceCreated reads this, so a surface created while paused does not open the camera.
	 */
	private boolean isPaused = false;

	/**
	 * SUCCESS means a new decode round may start, PREVIEW means a frame request is in flight, and
	 * DONE is set once the handler quits.
	 */
	private State state;
	/**
	 * Limits forwarding to the first successful decode per resume; onResume clears it.
	 */
	private boolean success = false;

	private ViewfinderView viewfinderView;// 扫描动画层
	private SurfaceView surfaceView;
	private Timer dataTimer;
	private Context context;
	private Activity activity;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			scanType = getArguments().getInt("scanType");
		}
		HardWare.getScreenHeight(context);
		HardWare.getScreenWidth(context);
		app = (WccApplication) activity.getApplication();
		CameraManager.getInstance(app);
		// Keeps the display awake while the scanner is showing.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		success = false;
		needPreview = true;
	}

	//创建视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Without a container nothing is inflated, so surfaceView stays null and initSurfaceView
		// returns false before touching the missing views.
		if (container == null) {
			view = null;
		} else {
			view = inflater.inflate(R.layout.scanfragment, container, false);
			findViews(view);
		}
		return view;
	}

	private void findViews(View view) {
		surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		// Hidden until beginPreview makes it visible through resetStatusView.
		viewfinderView.setVisibility(View.GONE);
		hasSurface = false;
		// Drops any handler from an earlier view so initCamera builds a new one against this
		// view's decode thread.
		captureHandler = null;
	}

	/**
	 * A Handler built with the default constructor, so it runs on the looper of the thread that
	 * creates it.
	 */
	public class CaptureActivityHandler extends Handler {
		public CaptureActivityHandler(boolean needPreview) {
			// Starting in SUCCESS lets the restartPreviewAndDecode call that follows construction
			// pass its guard.
			state = State.SUCCESS;
			decodeThread = new DataThread(app, scanType, false);
			decodeThread.start();
			// Gives the decode thread this handler as the target for its DecodeSuccess and
			// DecodeFail replies.
			decodeThread.setInvokerHandler(this);
			if (needPreview) {
				boolean ret = ((WccApplication) activity.getApplication()).getCamera().startPreview();
				// A failed start posts CameraNoData to this same handler, which shows the error
				// dialog.
				if (!ret) {
					HardWare.sendMessage(this, MessageConstant.BarcodeDecodeMsg.CameraNoData, "无法启动预览？");
				}
			}
		}

		@Override
		public void handleMessage(Message message) {
			try {
				super.handleMessage(message);
				switch (message.what) {
				case MessageConstant.BarcodeDecodeMsg.AUTOFOCUS:
					// Autofocus repeats only while a frame request is pending, so the cycle stops
					// on success or quit.
					if (state == State.PREVIEW) {
						try {
							((WccApplication) activity.getApplication()).getCamera().requestAutoFocus(this, MessageConstant.BarcodeDecodeMsg.AUTOFOCUS);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case MessageConstant.BarcodeDecodeMsg.DecodeSuccess:
					// Example: scanType 0 forwards once and ignores later successes until onResume
					// resets success; scanType 10 forwards each one.
					if ((success == false) || (10 == scanType)
							|| (11 == scanType)) {
						success = true;
						state = State.SUCCESS;
						HardWare.sendMessage(BarcodeScanActivity.getMainHandler(),
								MessageConstant.BarcodeDecodeMsg.DecodeSuccessScan, message.arg1, message.arg2, message.obj);
					}
					break;
				case MessageConstant.BarcodeDecodeMsg.DecodeFail:
					// Requests the next frame directly instead of using restartPreviewAndDecode,
					// whose guard would refuse while the state is PREVIEW.
					state = State.PREVIEW;
					((WccApplication) activity.getApplication()).getCamera().requestPreviewFrame(decodeThread.getHandler(),
							MessageConstant.BarcodeDecodeMsg.DECODE, false);
					break;
				case MessageConstant.BarcodeDecodeMsg.INRANGE: 
					drawInRange(true);
					break;
				case MessageConstant.BarcodeDecodeMsg.OUTRANGE: 
					drawInRange(false);
					break;
				case MessageConstant.BarcodeDecodeMsg.FlashOff:
					// After this case flashOnOff ends false, and after FlashOn it ends true; close
					// reads it to decide whether the flash must be turned off.
					flashOnOff = true;
					((WccApplication) activity.getApplication()).getCamera().turnOnOffFlash(false);
					flashOnOff = !flashOnOff;
					break;
				case MessageConstant.BarcodeDecodeMsg.FlashOn:
					flashOnOff = false;
					((WccApplication) activity.getApplication()).getCamera().turnOnOffFlash(true);
					flashOnOff = !flashOnOff;
					break;
				case MessageConstant.BarcodeDecodeMsg.RestartPreviewAndDecode:
					restartPreviewAndDecode();
					break;	
				case MessageConstant.BarcodeDecodeMsg.StartTimer:
					// Unless StopTimer cancels it within 4000 ms, DataTimerTask posts
					// CameraNoData.
					dataTimer = new Timer();
					dataTimer.schedule(new DataTimerTask(), 4000);
					break;
				case MessageConstant.BarcodeDecodeMsg.StopTimer:
					if (dataTimer != null) {
						dataTimer.cancel();
						dataTimer = null;
					}
					break;
				case MessageConstant.SleepDown:
				case MessageConstant.BarcodeDecodeMsg.CloseCamera:
					close();
					break;
				case MessageConstant.BarcodeDecodeMsg.CameraNoData:
					String title = (String)message.obj;
					showDialog(title);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void quitSynchronously() {
			// DONE makes restartPreviewAndDecode and the autofocus case do nothing while the
			// handler is torn down.
			state = State.DONE;
			removeMessages(MessageConstant.BarcodeDecodeMsg.DecodeSuccess);
			removeMessages(MessageConstant.BarcodeDecodeMsg.DecodeFail);
			HardWare.sendMessage(decodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.QUIT_DECODE);
			try {
				// Blocks the caller until the decode thread has handled QUIT_DECODE and ended; an
				// interrupt just stops the wait.
				decodeThread.join();
			} catch (InterruptedException e) {
			}

			decodeThread = null;
		}
	}

	/**
	 * Called from surfaceDestroyed, onDestroyView and close messages, so it can run more than
	 * once; stopThread's null check makes the join happen only once.
	 */
	private void close() {
		if (flashOnOff) {
			((WccApplication) activity.getApplication()).getCamera().turnOnOffFlash(false); // 退出关闪光灯
			flashOnOff = !flashOnOff;
		}
		((WccApplication) activity.getApplication()).getCamera().stopPreview();
		((WccApplication) activity.getApplication()).getCamera().closeDriver();
		// Runs after the camera is closed, so the decode thread is stopped last.
		stopThread();
	}

	private void stopThread() {
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
	}

	private boolean initSurfaceView() {
		if (surfaceView == null) {
			return false;
		}
		beginPreview();
		return true;
	}

	private void beginPreview() {
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Asks ExpressInquiryFragment's handler to close its dialog before the preview starts.
		HardWare.sendMessage(ExpressInquiryFragment.getHandler(), MessageConstant.CLOSE_DIALOG);
		// If the surface survived a pause, the camera is opened at once; otherwise opening waits
		// for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// This surface type is needed for camera preview on older Android versions and is
			// ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	void showSurface() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!isPaused && !hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the overlay and releases the camera; clearing hasSurface makes the next
		// beginPreview wait for a new surface.
		viewfinderView.stopDraw();
		close();
		hasSurface = false;
		if (dataTimer != null) {
			dataTimer.cancel();
			dataTimer = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the first decode after resuming be forwarded again.
		isPaused = false;
		success = false;
		initSurfaceView();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Does not release the camera by itself; surfaceDestroyed does that.
		isPaused = true;
	}

	
	private void initCamera(SurfaceHolder holder) {
		if (needPreview) {
			try {
				if (HardWare.needRotateActivity()) {
					// The value 0 is the Android constant for landscape orientation, and 1 is
					// portrait.
					activity.setRequestedOrientation(0); //横屏
				}
				((WccApplication) activity.getApplication()).getCamera().openDriver(holder); 
			} catch (Exception e) {
				// On the first failure: close, switch to portrait, wait 500 ms, switch back to
				// landscape and retry once; a second failure shows the dialog and leaves without
				// creating a handler.
				try {
					close();
					if (HardWare.needRotateActivity())
						activity.setRequestedOrientation(1);
					Thread.sleep(500); 
					if (HardWare.needRotateActivity())
						activity.setRequestedOrientation(0);
					((WccApplication) activity.getApplication()).getCamera().openDriver(holder);
				} catch (Exception ee) {
					ee.printStackTrace();
					showDialog("无法打开相机？");
					needPreview = false;
					return;
				}
			}
			// An existing handler and its decode thread are reused.
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(true);
			}
			restartPreviewAndDecode();
		}

	}

	private void showDialog(String title) {

		// Opens PopMessageView as a separate activity carrying the title, an HTML-formatted
		// permission hint and PopType "2".
		Intent intent = new Intent(context, PopMessageView.class);
		intent.putExtra("Title", title);
		intent.putExtra("Message", "<br>请检查手机中应用权限控制，允许易扫使用相机。点击<font color=\"#ff0000\">权限设置</font>," +
				" 了解手机权限设置方法<br>");
		intent.putExtra("PopType", "2");
		startActivity(intent);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void drawInRange(boolean b) {
		viewfinderView.drawInRange(b);
	}


	private void restartPreviewAndDecode() {
		// Refuses while a frame is already requested or after DONE, so two decode rounds never
		// overlap.
		if (state != State.SUCCESS){
			return;
		}
		if (decodeThread != null && captureHandler != null) {
			state = State.PREVIEW;
			try {
				// Waits once for 100 ms if the decode thread has not yet created its handler;
				// there is no second check.
				if (decodeThread.getHandler() == null)
					Thread.sleep(100);
				((WccApplication) activity.getApplication()).getCamera().requestPreviewFrame(decodeThread.getHandler(),
						MessageConstant.BarcodeDecodeMsg.DECODE, true);
				// Starts the autofocus cycle 1.5 s after the first frame request.
				HardWare.sendMessageDelayed(captureHandler, MessageConstant.BarcodeDecodeMsg.AUTOFOCUS, 1500);
			} catch (Exception e) {
				e.printStackTrace();
				// Going back to SUCCESS lets a later RestartPreviewAndDecode try again.
				state = State.SUCCESS;
			}
			drawViewfinder();
		}
	}


	private class DataTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread and reaches the UI through the static handler.
			HardWare.sendMessage(captureHandler, MessageConstant.BarcodeDecodeMsg.CameraNoData, "无法获取图像数据？");
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters using this fragment's hashCode as the key.
		HardWare.getInstance(activity.getApplicationContext()).UnRegisterHandler(this.hashCode());
		super.onDestroy();
	}


}
