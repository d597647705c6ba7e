/*
 * Lets the user rotate and crop an image given by a Uri, then saves the crop as a full-quality
 * JPEG and returns the pressed button's code as the result. onCreate turns the Uri into a file
 * path, decodes a downsampled preview into NewTakeCameraView, and shows either the member-card
 * controls (cutStyle 2) or the plain save, cancel and rotate controls. Each rotate press turns the
 * preview 90 degrees and adds one to rotateNum. savePicture clamps the view's crop rectangle to
 * the band the preview fills on screen, decodes the file again, applies the same rotation and maps
 * the rectangle onto it. Card crops go to a new timestamped file whose path and card position are
 * returned in the intent; other crops go to a fixed temporary path.
 */
package com.cydalia.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CutPictureActivity extends WccActivity {
	public static final String TAG = "CutPicture";
	/**
	 * Replaced in onCreate by getBaseContext, which is then used to resolve the Uri.
	 */
	private Context context = this;
	private NewTakeCameraView newTakeCameraView;
	private WccImageView imgSave, imgCancel,btnAction;
	private WccImageView btnCardAction;
	private Button btn_next;
	private Button btn_finish,btnCancel,btnCancel2,btnFinish2;
	private Bitmap preview_bitmap;
	byte[] mBmpByte = null;
	private Uri uri;
	int cutStyle;
	private int cardStyle;
	private int cardPos;
	String imgPath = "";
	/**
	 * Counts quarter turns applied to the preview; savePicture rotates the full decode by
	 * rotateNum*90, so three presses give 270 degrees.
	 */
	private int rotateNum = 0;
	/**
	 * Screen width and height in pixels, read once in onCreate; all crop clamping in savePicture
	 * works in these screen coordinates.
	 */
	private int[] ScreenScale;
	private RelativeLayout rL_card_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutpicture);
		findViewsById();
		context = getBaseContext();
		ScreenScale = new int[] { HardWare.getScreenWidth(this),
				HardWare.getScreenHeight(this) };
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		uri = (Uri) extras.getParcelable("image");
		cutStyle = extras.getInt("cutStyle", 0);
		cardStyle = extras.getInt("memberCardMsg",0);
		cardPos = extras.getInt("memberCardPos", 0);
		if (cutStyle == 2) {
			rL_card_bottom.setVisibility(View.VISIBLE);
			btnCardAction.setVisibility(View.VISIBLE);
			btnAction.setVisibility(View.GONE);
			imgSave.setVisibility(View.GONE);
			imgCancel.setVisibility(View.GONE);
		} else {
			rL_card_bottom.setVisibility(View.GONE);
			btnCardAction.setVisibility(View.GONE);
			btnAction.setVisibility(View.VISIBLE);
			imgSave.setVisibility(View.VISIBLE);
			imgCancel.setVisibility(View.VISIBLE);
		}
		// A cardStyle that is neither Finish nor Next leaves these buttons as the layout sets
		// them.
		if(cardStyle == MessageConstant.CardMsg.Finish){
			btnCancel.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
			btn_finish.setVisibility(View.GONE);
			btnCancel2.setVisibility(View.VISIBLE);
			btnFinish2.setVisibility(View.VISIBLE);
		}
		else if(cardStyle == MessageConstant.CardMsg.Next){
			btnCancel2.setVisibility(View.GONE);
			btnFinish2.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.VISIBLE);
		}
		try {
			// A file Uri takes this branch, and only its first six characters are dropped.
			if (uri.toString().startsWith("file:")) {
				imgPath = uri.toString().substring(6);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				imgPath = HardWare.getPath(context, uri);
			} else if (uri.toString().contains("content")) {
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				imgPath = cursor.getString(1);
				cursor.close();
			} else {
				// An unrecognised Uri closes the activity without calling setResult, so the caller
				// gets the default cancelled result.
				finish();
				return;
			}
			// A path that does not exist as given is URL-decoded, so an escape such as "%20"
			// becomes a space.
			if (!FileManager.isFileExist(imgPath))
				imgPath = DataConverter.urlDecode(imgPath);
			UpdateDrawable();

		} catch (Exception e) {
			// Any failure while resolving the path or decoding the preview closes the activity.
			e.printStackTrace();
			finish();
		}
	}

	void findViewsById() {
		
		newTakeCameraView = (NewTakeCameraView) findViewById(R.id.newtakecameraview);
		imgSave = (WccImageView) findViewById(R.id.cutpicture);
		imgCancel = (WccImageView) findViewById(R.id.quit);
		btnAction = (WccImageView) findViewById(R.id.action);
		btnCardAction = (WccImageView) findViewById(R.id.card_action);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btn_next = (Button) findViewById(R.id.next);
		btn_finish = (Button) findViewById(R.id.finish);
		rL_card_bottom = (RelativeLayout) findViewById(R.id.rL_card_bottom);
		btnCancel2 = (Button) findViewById(R.id.btn_cancel2);
		btnFinish2 = (Button) findViewById(R.id.finish2);
		imgSave.setOnClickListener(btnSaveClick);
		btn_next.setOnClickListener(btnSaveClick);
		btn_finish.setOnClickListener(btnSaveClick);
		btnFinish2.setOnClickListener(btnSaveClick);
		btnCancel.setOnClickListener(btnCancelClick);
		btnCancel2.setOnClickListener(btnCancelClick);
		imgCancel.setOnClickListener(btnCancelClick);
		btnAction.setOnClickListener(btnActionClick);
		btnCardAction.setOnClickListener(btnActionClick);
	}

	void UpdateDrawable() {
		// The same sample factor is used again in savePicture, so both decodes have the same size
		// before rotation.
		int sample = ImagesManager.getSample(imgPath);
		preview_bitmap = ImagesManager.decodeFile(imgPath, sample);

		newTakeCameraView
				.setBitmap(preview_bitmap);
	}

	// 图像压缩，只能对图片压缩。
	public void CompressBitmap(Bitmap bmp, File file) {
		if (bmp != null) {
			BufferedOutputStream baos = null;
			try {
				baos = new BufferedOutputStream(
						new FileOutputStream(file));

				// 100表示不进行压缩，70表示压缩率为30%
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception ce) {
					}
				}
				// Deleting the partly written file makes savePicture's exists() check return a
				// cancelled result.
				file.delete();
			}

		}
	}

	// 保存图片
	private void savePicture(int cardMsg) {
		if (newTakeCameraView != null) {
			try {
				Rect rt = newTakeCameraView.getCutRect();
				// The height of the preview when scaled to screen width: a 1080x1920 screen and an
				// 800x600 bitmap give 810. The code treats the image as filling rows
				// (1920-810)/2=555 to (1920+810)/2=1365.
				int new_rh = (int) ((double)ScreenScale[0] * preview_bitmap.getHeight() / preview_bitmap.getWidth());
				int small_width = ScreenScale[0];
				int small_height = new_rh;
				// Left and right are clamped to 0..screen width, and top and bottom to the image's
				// vertical band.
				if (rt.left < 0)
					rt.left = 0;
				if (rt.left > ScreenScale[0])
					rt.left = ScreenScale[0];
				if (rt.right < 0)
					rt.right = 0;
				if (rt.right > ScreenScale[0])
					rt.right = ScreenScale[0];
				if (rt.top < (ScreenScale[1] - small_height) / 2)
					rt.top = (ScreenScale[1] - small_height) / 2;
				if (rt.top > (ScreenScale[1] + small_height) / 2)
					rt.top = (ScreenScale[1] + small_height) / 2;
				if (rt.bottom < (ScreenScale[1] - small_height) / 2)
					rt.bottom = (ScreenScale[1] - small_height) / 2;
				if (rt.bottom > (ScreenScale[1] + small_height) / 2)
					rt.bottom = (ScreenScale[1] + small_height) / 2;
				// A rectangle lying wholly above or below the band collapses to zero height after
				// clamping and is rejected here.
				if (rt.width() <= 0 || rt.height() <= 0
						|| rt.top >= (ScreenScale[1] + small_height) / 2
						|| rt.bottom <= (ScreenScale[1] - small_height) / 2) {
					AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
					dialog_fail.setTitle("请选择有效区域！");
					dialog_fail.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}

							});
					dialog_fail.show();
					return;
				}
				// Integer division: a rectangle 250 high and 100 wide gives 2 and passes, while
				// 300 by 100 gives 3 and is rejected. The wide-side check applies only when
				// cutStyle is 0.
				if (rt.height() / rt.width() > 2 || (rt.width() / rt.height() > 2&&cutStyle==0) ) {
					AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
					dialog_fail.setTitle("请选择合适地宽高比(1:3)！");
					dialog_fail.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}

							});
					dialog_fail.show();
					return;
				}
				int sampleSize = ImagesManager.getSample(imgPath);
				Bitmap big_bitmap = ImagesManager.decodeFile(imgPath,sampleSize);
				Intent intent = null;
				// The unrotated decode is recycled and replaced by the rotated one, matching the
				// preview's orientation.
				if(rotateNum > 0){
					Bitmap tmp = ImagesManager.Rotate(big_bitmap, rotateNum*90);
					if(big_bitmap != null){
						big_bitmap.recycle();
					}
					big_bitmap = tmp;
				}
				int big_width = big_bitmap.getWidth();
				int big_height = big_bitmap.getHeight();
				
				// Scales screen coordinates to decoded pixels. With a 1600x1200 decode against
				// 1080x810, both scales are about 1.481, so left 100 maps to 148 and top 655 maps
				// to (655-555)*1.481=148.
				double xscale = (double) big_width / small_width;
				double yscale = (double) big_height / small_height;
				int bigleft_x = (int) (rt.left * xscale);
				int bigleft_y = (int) ((rt.top - (ScreenScale[1] - small_height) / 2) * yscale);
				int bigright_x = (int) (rt.right * xscale);
				int bigright_y = (int) ((rt.bottom - (ScreenScale[1] - small_height) / 2) * yscale);
				// Truncation can shrink a very thin selection to zero width or height, which is
				// rejected here.
				if (bigright_x - bigleft_x <= 0
						|| bigright_y - bigleft_y <= 0) {
					AlertDialog.Builder dialog_fail = new AlertDialog.Builder(CutPictureActivity.this);
					dialog_fail.setTitle("请选择有效区域！");
					dialog_fail.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}

							});
					dialog_fail.show();
					big_bitmap.recycle();
					return;
				}
				Bitmap tb = Bitmap.createBitmap(big_bitmap, bigleft_x, bigleft_y,
						bigright_x - bigleft_x, bigright_y - bigleft_y);
				File cutFile;
				// Card mode writes a new file named from the current date and time with a ".wcc"
				// extension and returns its path and cardPos in the intent.
				if (cutStyle == 2) {
					File myCardFile = new File(FileManager.getExCardImagesPath()
							+ VeDate.getCurDateTime() + ".wcc");
					cutFile = myCardFile;
					try {
						CompressBitmap(tb, myCardFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					 intent = new Intent();
					intent.putExtra("path", myCardFile.getPath());
					intent.putExtra("cardPos", cardPos);
				} else {
					// Other modes overwrite the temporary image path and return no intent data.
					File myCaptureFile = new File(FileManager.getExTempImgPath());
					cutFile = myCaptureFile;
					try {
						CompressBitmap(tb, myCaptureFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tb.recycle();
				// The result code is whatever the pressed button passed: RESULT_OK, 16712381 or
				// 16712382; a crop that could not be written is cancelled.
				setResult(cutFile.exists() ? cardMsg : Activity.RESULT_CANCELED, intent);
				finish();
				// finish() only schedules closing, so the full-size bitmap can still be recycled
				// here.
				big_bitmap.recycle();
			} catch (Exception exp) {
			}
		}
	}

	public final View.OnClickListener btnActionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The preview is rotated again each time and the old bitmap is recycled, so rotateNum
			// and the preview's orientation stay in step.
			rotateNum++;
			Bitmap tmp = ImagesManager.Rotate(preview_bitmap,90);
			if(preview_bitmap != null){
				preview_bitmap.recycle();
			}
			preview_bitmap = tmp;
			newTakeCameraView.setBitmap(preview_bitmap);
			newTakeCameraView.invalidate();
		}
	
	};
	public final View.OnClickListener btnSaveClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The plain save button returns RESULT_OK; next returns CardMsg.Next; both finish
			// buttons return CardMsg.Finish.
			switch (v.getId()) {
			case R.id.cutpicture:
				savePicture(Activity.RESULT_OK);
				break;
			case R.id.next:
				savePicture(MessageConstant.CardMsg.Next);
				break;
			case R.id.finish:
			case R.id.finish2:
				savePicture(MessageConstant.CardMsg.Finish);
				break;
			}
		}
	};
	public final View.OnClickListener btnCancelClick = new View.OnClickListener() {

		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	

	protected void onDestroy() {
		try {
			mBmpByte = null;
			// Only the preview bitmap is held across calls; the isRecycled check keeps it from
			// being recycled twice.
			if (preview_bitmap != null && !preview_bitmap.isRecycled()) {
				preview_bitmap.recycle();
				preview_bitmap = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
