/*
 * Runs the camera barcode screen. It hosts a scan fragment, builds the button bar to suit the
 * device's orientation, and reacts to messages posted to a static main handler. A decoded image
 * arrives as DecodeSuccessScan, and a DecodeResultProcessor turns it into text. An empty result
 * tells the capture handler to restart decoding; a valid one beeps, then either returns the code
 * (scan type 13) or detaches the fragment. A finished article lookup arrives as SearchFinished and
 * either plays a slide animation and forwards the article or opens a pop-up. Icon bitmaps are
 * built per layout and recycled in onDestroy, which also clears the static handler.
 */
package com.cydalia.scan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.PopMessageView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.animation.StraightMoveable;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;

public final class BarcodeScanActivity extends BaseFragmentActivity {

	public static final String TAG = "BarcodeScanActivity";

	/**
	 * Read from HardWare in onCreate and written out in onSaveInstanceState; on restore, saved
	 * values that differ are pushed back into HardWare.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Comes from the "ScanType" extra, default 0. Type 11 shows the extra button and keeps the
	 * scan fragment attached after a decode; type 13 returns the decoded code to the caller and
	 * finishes.
	 */
	private int scanType = 0;
	private WccApplication app;

	private WccImageView imgSwitchFlash;
	private WccImageView imgInput;
	private WccImageView imgScanImage;
	private WccImageView imgCancel;
	private WccImageView imgOther;
	private WccImageView img_anim;

	/**
	 * Icon bitmaps rotated to match the chosen layout. The flash bitmaps are null in the plain
	 * landscape layout, so setFlashImage falls back to the drawable resources there.
	 */
	private Bitmap bmp_flashOn;
	private Bitmap bmp_flashOff;
	private Bitmap bmp_scan_info;
	private Bitmap bmp_cancel;
	private Bitmap bmp_input;
	private Bitmap bmp_image_scan;
	private Bitmap bmp_other;

	/**
	 * Static so other classes can reach it through getMainHandler. onCreate replaces it and
	 * onDestroy sets it to null, so it is null whenever no instance is alive.
	 */
	private static Handler mainhandler;

	/**
	 * Serves both as the fragment tag and as the class name that select passes to
	 * Fragment.instantiate.
	 */
	private final String SCAN = ScanFragment.class.getName();
	boolean HasNewIntent = true;
	private boolean flashOnOff = false;

	/**
	 * Set to the decoded image's name on each successful decode; startAnimation later loads the
	 * bitmap from this path.
	 */
	public static String FilePath = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (HardWare.needRotateActivity())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		app = (WccApplication) getApplication();

		flashOnOff = false;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		screenWidth = HardWare.getScreenWidth(this.getApplicationContext());
		screenHeight = HardWare.getScreenHeight(this.getApplicationContext());

		// After a restore, HardWare is set back to the dimensions saved before the restart, so the
		// screen size stays the same across it.
		if (savedInstanceState != null) {
			int scrW = savedInstanceState.getInt("screenWidth");
			if (screenWidth != scrW)
				HardWare.setScreenWidth(scrW);

			int scrH = savedInstanceState.getInt("screenHeight");
			if (screenHeight != scrH)
				HardWare.setScreenHeight(scrH);
		}

		// Builds the layout and the fragment before the dialog and handler are created, so the
		// view fields exist before any message can touch them.
		processIntentData();

		pd = new ProgressDialog(this);
		pd.setMessage("请稍候......");
		// Cancelling the progress dialog closes the whole screen, not just the dialog.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				finish();
			}
		});

		mainhandler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);

					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						// An arg1 of 235 (or a missing dialog) opens the pop-up with PopType "0"
						// instead of the progress dialog.
						if (pd != null && 235 != msg.arg1) {
							pd.show();
						} else {
							Intent intent = new Intent(app, PopMessageView.class);
							intent.putExtra("PopType", "0");
							startActivity(intent);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;
					case MessageConstant.BarcodeDecodeMsg.DecodeSuccessScan:
						// a decoded image arrived from the capture thread

						DecodeThread.DecodeResult decodeResult = (DecodeThread.DecodeResult) msg.obj;
						// Kept statically so startAnimation can load the same image after the
						// later lookup reply.
						FilePath = decodeResult.bmpName;

						DecodeResultProcessor processor = new DecodeResultProcessor(
								BarcodeScanActivity.this, msg.arg1, decodeResult, scanType, true, true);
						// Gives the processor this same handler, so anything it posts back is
						// handled in this switch.
						processor.setInvoker(mainhandler);

						String codeResult = processor.process();

						// No usable text means the capture handler restarts the preview and
						// decode, and the user can try again without leaving the screen.
						if (!Validator.isEffective(codeResult)) {
							HardWare.sendMessage(ScanFragment.captureHandler, MessageConstant.BarcodeDecodeMsg.RestartPreviewAndDecode);
							break;
						}

						HardWare.playBeepSoundAndVibrate(BarcodeScanActivity.this);

						// Type 13 packs the barcode, colour code and format into an Intent, sends
						// it as ScanResult and finishes.
						if (scanType == 13) {
							Intent intent = new Intent();
							intent.putExtra("Barcode", processor.barcode);
							intent.putExtra("ColorCode", processor.colorcode);
							intent.putExtra("Format", processor.format);
							HardWare.getInstance(app).sendMessage(MessageConstant.BarcodeDecodeMsg.ScanResult, intent);
							BarcodeScanActivity.this.finish();
						}

						// Detaching stops the scan fragment after a hit; type 11 keeps it attached
						// so scanning can go on.
						if (scanType != 11)
							unselect(SCAN);

						break;

					case MessageConstant.SearchFinished:
						// article lookup finished
						HardWare.getInstance(app).sendMessage(MessageConstant.CLOSE_DIALOG);

						// The dialog is closed for any reply, but only an arg1 of 235 with a
						// non-null ArticleInfo is acted on.
						if (235 == msg.arg1) {
							ArticleInfo articleInfo = (ArticleInfo) msg.obj;
							if (articleInfo != null) {

								// An error type of "0" animates the captured image and forwards
								// the scan type and article as GotArticleData. Any other value
								// shows the article's own message if it has one, else the default
								// text, in a PopType "1" pop-up.
								if ("0".equals(articleInfo.getErrorType())) {

									startAnimation();

									MapArgs mapArgs = new MapArgs();
									mapArgs.put("scanType", scanType);
									mapArgs.put("articleInfo", articleInfo);

									HardWare.getInstance(app).sendMessage(MessageConstant.GotArticleData, mapArgs);
								} else {

									String message = "我查查商品库暂无该商品,请手动输入!";
									if (Validator.isEffective(articleInfo.getMessage()))
										message = articleInfo.getMessage();

									Intent intent = new Intent(app,
											PopMessageView.class);
									intent.putExtra("Message", message);
									intent.putExtra("PopType", "1");
									startActivity(intent);
								}
							}
						}
						break;

					case MessageConstant.ACTIVITY_CLOSE:
						// An Intent payload is passed on as ScanResult before closing; any other
						// payload just closes the screen.
						if (null != msg.obj
								&& msg.obj instanceof Intent) {
							HardWare.getInstance(app).sendMessage(MessageConstant.BarcodeDecodeMsg.ScanResult, msg.obj);
						}
						BarcodeScanActivity.this.finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					BarcodeScanActivity.this.finish();
				}

			}
		};
	}

	/**
	 * remove runs executePendingTransactions, so the old fragment is gone before setContentView
	 * swaps the layout. select then finds no fragment by that tag and creates a fresh one that
	 * carries the current scanType.
	 */
	private void processIntentData() {
		scanType = getIntent().getIntExtra("ScanType", 0);

		remove(SCAN);
		initScanView();
		select(SCAN);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so processIntentData reads the new "ScanType" extra.
		setIntent(intent);

		processIntentData();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("screenWidth", screenWidth);
		savedInstanceState.putInt("screenHeight", screenHeight);
	}

	/**
	 * Chooses one of three layouts. A rotated activity with the 180 layout gets every icon turned
	 * 180 degrees. A rotated activity without it gets the plain layout and mostly unrotated
	 * resources. Portrait gets icons turned 90 degrees.
	 */
	private void initScanView() {

		int resource_scan_info = R.drawable.icon_scan_info;

		switch (scanType) {
		case 11:
			resource_scan_info = R.drawable.icon_scan_info_to_stockshedule;
			break;

		default:
			break;
		}

		if (HardWare.needRotateActivity()) {
			if (HardWare.needRotate180Layout()) {
				setContentView(R.layout.barcodescan_180);

				bmp_flashOn = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_flash_on)).getBitmap(), 180);
				bmp_flashOff = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_flash_off)).getBitmap(), 180);
				bmp_scan_info = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						resource_scan_info)).getBitmap(), 180);
				bmp_cancel = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_cancel)).getBitmap(), 180);
				bmp_input = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_input)).getBitmap(), 180);
				bmp_image_scan = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_picture)).getBitmap(), 180);
			} else {
				setContentView(R.layout.barcodescan);

				bmp_flashOn = null;
				bmp_flashOff = null;

				// This is the drawable's own bitmap, which is why onDestroy does not recycle
				// bmp_scan_info in this layout.
				bmp_scan_info = ((BitmapDrawable) this.getResources().getDrawable(resource_scan_info)).getBitmap();
			}
		} else {
			setContentView(R.layout.barcodescan_portrait);

			bmp_scan_info = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
					resource_scan_info)).getBitmap(), 90);
			bmp_flashOn = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
					R.drawable.icon_scan_flash_on)).getBitmap(), 90);
			bmp_flashOff = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
					R.drawable.icon_scan_flash_off)).getBitmap(), 90);
			bmp_cancel = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(R.drawable.icon_scan_cancel))
					.getBitmap(), 90);
			bmp_input = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(R.drawable.icon_scan_input))
					.getBitmap(), 90);
			bmp_image_scan = ImagesManager.Rotate(((BitmapDrawable) this.getResources().getDrawable(
					R.drawable.icon_scan_picture)).getBitmap(), 90);
		}

		imgSwitchFlash = (WccImageView) findViewById(R.id.img_switchflash);
		imgInput = (WccImageView) findViewById(R.id.img_input);
		imgCancel = (WccImageView) findViewById(R.id.img_cancel);
		imgScanImage = (WccImageView) findViewById(R.id.img_scanimg);
		imgOther = (WccImageView) findViewById(R.id.img_other);
		img_anim = (WccImageView) findViewById(R.id.scan_img_anim);

		WccImageView scan_info = (WccImageView) findViewById(R.id.scan_info);
		scan_info.setImageBitmap(bmp_scan_info);

		// Type 11 hides the input and picture buttons and shows the extra button, which closes the
		// camera through the capture handler and then finishes.
		if (11 == scanType) {
			imgInput.setVisibility(View.GONE);
			imgScanImage.setVisibility(View.GONE);

			imgOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					HardWare.sendMessage(ScanFragment.captureHandler, MessageConstant.BarcodeDecodeMsg.CloseCamera);
					finish();
				}
			});

			switch (scanType) {
			case 11:
				bmp_other = ((BitmapDrawable) this.getResources().getDrawable(
						R.drawable.icon_scan_stockshedule)).getBitmap();
				break;

			default:
				break;
			}

			// Turns the icon the same way as the rest: 90 degrees in portrait, 180 degrees with
			// the 180 layout, and not at all otherwise.
			if (!HardWare.needRotateActivity())
				bmp_other = ImagesManager.Rotate(bmp_other, 90);
			else {
				if (HardWare.needRotate180Layout())
					bmp_other = ImagesManager.Rotate(bmp_other, 180);
			}

			imgOther.setVisibility(View.VISIBLE);
			imgOther.setImageBitmap(bmp_other);
		}

		// In the plain landscape layout the input, cancel and picture bitmaps were never built, so
		// the drawable resources are used directly.
		if (HardWare.needRotateActivity() && !HardWare.needRotate180Layout()) {
			imgInput.setImageResource(R.drawable.icon_scan_input);
			imgCancel.setImageResource(R.drawable.icon_scan_cancel);
			imgScanImage.setImageResource(R.drawable.icon_scan_picture);
		} else {
			imgInput.setImageBitmap(bmp_input);
			imgCancel.setImageBitmap(bmp_cancel);
			imgScanImage.setImageBitmap(bmp_image_scan);
		}

		setFlashImage();

		imgSwitchFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends the command for the opposite of the current state, then flips flashOnOff
				// and redraws the icon to match.
				if (flashOnOff)
					HardWare.sendMessage(ScanFragment.captureHandler, MessageConstant.BarcodeDecodeMsg.FlashOff, Boolean.valueOf(false));
				else
					HardWare.sendMessage(ScanFragment.captureHandler, MessageConstant.BarcodeDecodeMsg.FlashOn, Boolean.valueOf(false));

				flashOnOff = !flashOnOff ? true : false;
				setFlashImage();

			}
		});

		imgInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(BarcodeScanActivity.this, BarcodeInputActivity.class);
				// The input screen receives the same scanType, and this screen finishes so only
				// one of the two stays open.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ScanType", scanType);
				BarcodeScanActivity.this.startActivity(mIntent);
				BarcodeScanActivity.this.finish();
			}
		});

		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		imgScanImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startImageChooseActivity();
				WccReportManager.getInstance(BarcodeScanActivity.this).addReport(
						BarcodeScanActivity.this, "Click.Picture", "Barcode", null);
			}
		});
	}

	/**
	 * Slides the captured image half the screen height over 600 ms; with a height of 1280 the end
	 * point is 640 px away. In a rotated activity the image is turned 90 degrees and moves along
	 * x, to the negative side with the 180 layout. In portrait it moves down along y.
	 */
	void startAnimation() {

		StraightMoveable straightMoveable = new StraightMoveable();
		straightMoveable.setStartPoint(0, 0);

		if (HardWare.needRotateActivity()) {

			Bitmap bmp = ImagesManager.DirectLoadBitmap(FilePath, 1);

			img_anim.setImageBitmap(ImagesManager.Rotate(bmp, 90));

			if (bmp != null) {
				bmp.recycle();
			}
			if (!HardWare.needRotate180Layout())
				straightMoveable.setEndPoint(HardWare.getScreenHeight(app) / 2, 0);
			else
				straightMoveable.setEndPoint(-HardWare.getScreenHeight(app) / 2, 0);
		} else {
			img_anim.setImageBitmap(ImagesManager.DirectLoadBitmap(FilePath, 1));

			straightMoveable.setEndPoint(0, HardWare.getScreenHeight(app) / 2);
		}

		straightMoveable.setTotalDuration(600);
		straightMoveable.setAnimationListener(new MoveAnimationListener());

		img_anim.setAnimation(straightMoveable.getAnimation());
		// If the animation cannot start, the image view is hidden again so no still copy is left
		// on screen.
		try {
			img_anim.setVisibility(View.VISIBLE);
			img_anim.getAnimation().startNow();
		} catch (Exception e) {
			e.printStackTrace();
			img_anim.setVisibility(View.GONE);
		}
	}

	class MoveAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Hides the moving image as soon as the slide ends.
			img_anim.setVisibility(View.GONE);

			mainhandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

	}// MoveAnimationListener

	@Override
	protected void onResume() {

		super.onResume();

		setFlashImage();
	}

	/**
	 * Hides the flash button on models flagged as having no flash. Otherwise it shows the icon for
	 * the current state, using the resource when no rotated bitmap exists.
	 */
	private void setFlashImage(){
		if (WccConstant.checkSpecialModelNoFlash() )
			imgSwitchFlash.setVisibility(View.GONE);
		else {
			if (flashOnOff) { 
				if (bmp_flashOn != null)
					imgSwitchFlash.setImageBitmap(bmp_flashOn);
				else
					imgSwitchFlash.setImageResource(R.drawable.icon_scan_flash_on);
				
			} else {
				if (bmp_flashOff != null)
					imgSwitchFlash.setImageBitmap(bmp_flashOff);
				else
					imgSwitchFlash.setImageResource(R.drawable.icon_scan_flash_off);
			}
		}
	}
	
	/**
	 * Reattaches a fragment already registered under the tag, or else creates one with a scanType
	 * argument and puts it in the main container. The commit allows state loss so it can run after
	 * state is saved; any exception returns false.
	 */
	private boolean select(String Tag) {
		boolean result = true;
		try {
			android.support.v4.app.FragmentManager fs = this.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fs.beginTransaction();
			Fragment fragment = fs.findFragmentByTag(Tag);
			if (fragment == null) {
				fragment = Fragment.instantiate(this, Tag);

				Bundle args = new Bundle();
				args.putInt("scanType", scanType);
				fragment.setArguments(args);

				ft.replace(R.id.main_fl_layout, fragment, Tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				ft.attach(fragment);
			}

			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Detaching keeps the fragment registered under its tag, so a later select reattaches it
	 * instead of creating a new one.
	 */
	private void unselect(String Tag) {
		try {
			android.support.v4.app.FragmentManager fs = this.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fs.beginTransaction();
			Fragment fragment = fs.findFragmentByTag(Tag);
			if (fragment != null) {
				ft.detach(fragment);
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	private void remove(String Tag) {
		try {
			android.support.v4.app.FragmentManager fs = this.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fs.beginTransaction();
			Fragment fragment = fs.findFragmentByTag(Tag);
			if (fragment != null) {
				ft.remove(fragment);
			}
			ft.commitAllowingStateLoss();
			fs.executePendingTransactions();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * bmp_scan_info is recycled only when it was a rotated copy (portrait or 180 layout). Teardown
	 * also releases the beep player and the shared luminance buffer, and sets the static handler
	 * to null so getMainHandler callers see no live screen.
	 */
	protected void onDestroy() {
		if (bmp_flashOn != null) {
			bmp_flashOn.recycle();
			bmp_flashOn = null;
		}
		if (bmp_flashOff != null) {
			bmp_flashOff.recycle();
			bmp_flashOff = null;
		}
		if (bmp_scan_info != null) {
			if (!HardWare.needRotateActivity() || HardWare.needRotate180Layout())
				bmp_scan_info.recycle();
			bmp_scan_info = null;
		}
		if (bmp_input != null)
			bmp_input.recycle();

		if (bmp_cancel != null)
			bmp_cancel.recycle();

		HardWare.releaseMediaPlayer();
		LuminanceSource.freeBuffer();
		mainhandler = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only while the camera preview runs: the fragment is detached and
			// the screen closes. Otherwise the default handling applies. The focus and camera keys
			// are always consumed.
			if (((WccApplication) getApplication()).getCamera().isPreview()) {
				unselect(SCAN);
				finish();
				return true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Uses UTF-8 when Validator judges the bytes to be UTF-8, and GB2312 otherwise.
	 */
	static String getDataEncoding(byte[] data, int offset, int length) {
		return Validator.isUtf8Data(data, offset, length) ? "UTF-8" : "GB2312";
	}

	/** The text of a code's bytes up to the first zero, in the encoding they are judged to have. */
	public static String convertDataToString(byte[] data) {
		if (data == null)
			return null;
		// Counts bytes up to the first zero; for {0x41, 0x42, 0, 0x43}, len is 2 and the text is
		// "AB". A null array gives null.
		int len = 0;
		while (len < data.length && data[len] != 0)
			len++;
		try {
			return new String(data, 0, len, getDataEncoding(data, 0, len));
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(data, 0, len);
		}
	}

	private void startImageChooseActivity() {
		Intent mIntent = new Intent(BarcodeScanActivity.this,
				ImageChooseActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	/**
	 * Returns null before any onCreate or after onDestroy.
	 */
	public static Handler getMainHandler(){
		return mainhandler;
	}

	/**
	 * Created in onCreate and shown or dismissed only through the main handler's SHOW_DIALOG and
	 * CLOSE_DIALOG cases.
	 */
	ProgressDialog pd;

}// BarcodeScanActivity
