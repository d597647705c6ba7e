/*
 * Screen for frequently bought items, with a list of ShoppingItem rows, an add button and a popup
 * built by showPhotoPopup that offers camera and album buttons. Results 3661 and 3662 both send an
 * image to CutPictureActivity with request 3663, and the 3663 result reloads the cropped file and
 * places it on planDialog. context and activity are set in onCreate and used by the popup and the
 * result handling, so those must not run before it. The list starts with 15 rows that share one
 * default bitmap.
 */
package com.cydalia.shoppingplans.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageSizes;
import com.cydalia.glide.ImageLoader;
import com.cydalia.shoppingplans.ShoppingPlanDialog;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.FileUtils;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShoppingPlanOftenShopActivity extends WccActivity
{
	private WccTitleBar titleBar;
	private ListView shopList;
	private ImageView addButton;
	Context context;
	Activity activity;
	/**
	 * Backing list handed to shopAdapter in onCreate.
	 */
	List<ShoppingItem> shopItems = new ArrayList<ShoppingItem>();
	public ShoppingItemAdapter shopAdapter;
	
	private String logTag = "OftenShopActivity";
	/**
	 * Decoded while the instance is built, before onCreate, from a classpath resource rather than
	 * through Resources; every initial row shares this one Bitmap.
	 */
	Bitmap defaultBitmap =decodeResourceStream("/res/drawable/img_default_add.png");
	PopupWindow popupWindow;

	/**
	 * The stream is closed in finally whether decoding returns or throws; a failure while closing
	 * is ignored.
	 */
	private Bitmap decodeResourceStream(String path)
	{
		InputStream in = getClass().getResourceAsStream(path);
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{}
			}
		}
	}

	/**
	 * Builds a full-screen, focusable popup shown at the bottom of the decor view and stores it in
	 * popupWindow; each call builds a new one.
	 */
	static void showPhotoPopup(ShoppingPlanOftenShopActivity activity)
	{
		View popupView = LayoutInflater.from(activity.context).inflate(R.layout.shopping_plan_photo_popup_layout, null);
		activity.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView cameraButton = (ImageView) popupView.findViewById(R.id.shopping_plan_photo_camera_btn);
		ImageView albumButton = (ImageView) popupView.findViewById(R.id.shopping_plan_photo_album_btn);
		cameraButton.setOnClickListener(new CameraButtonListener(activity));
		albumButton.setOnClickListener(new AlbumButtonListener(activity));
		View anchorView = activity.getWindow().getDecorView();
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		activity.popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_plan_often_shop_main_layout);
		// Set before the adapter below receives context, and before showPhotoPopup or
		// onActivityResult can use either field.
		context=this;
		activity=this;
		// Adds 15 rows whose name text carries the index 0 to 14, all with defaultBitmap.
		for(int index=0;index<15;index++)
		{
			shopItems.add(new ShoppingItem(ShoppingPlanOftenShopActivity.this, "我是商品名"+index, "", "我是备注", defaultBitmap));
		}
		shopAdapter = new ShoppingItemAdapter(ShoppingPlanOftenShopActivity.this, context, shopItems);
		addButton = (ImageView) findViewById(R.id.shopping_plan_often_shop_add_new_btn);
		titleBar = (WccTitleBar) findViewById(R.id.shopping_plan_title_bar);
		shopList = (ListView) findViewById(R.id.shopping_plan_list);
		shopList.setAdapter(shopAdapter);

		addButton.setOnClickListener(new AddButtonListener(this));
		titleBar.setTitle("常购商品");
		titleBar.setLeftButton("返回", new BackButtonListener(this));
	}
	@Override
	public final boolean handleBackKey()
	{
		return super.handleBackKey();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}


	ShoppingPlanDialog planDialog;
	/**
	 * Set by the 3661 branch and read back when building the crop intent.
	 */
	private String picturePath;

	/**
	 * Set by the 3663 branch: true only when the cropped image loaded.
	 */
	private boolean uploadSucceeded = false;
	/**
	 * Sent to the crop screen as cutStyle; only value 0 has handling in the 3663 branch.
	 */
	private int cutStyle = 0;
	private ImageDrawable uploadResult;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
		// Camera result. On model "X10i" the path is read from the returned content URI through
		// the MediaStore DATA column. Other models use the fixed FileUtils.getCameraPhotoPath().
		// Only an OK result with an existing non-empty file goes on to cropping, with request
		// 3663.
		case 3661:
			if(RESULT_OK != resultCode)
				break;
			// Any exception, including a null intent or cursor on the X10i path, is printed and
			// the result is dropped.
			try
			{
				if(Build.MODEL.equals("X10i"))
				{
					Uri originalPhotoContent = intent.getData();
					if(originalPhotoContent != null)
					{
						String[] proj =
						{ MediaStore.Images.Media.DATA };

						// managedQuery ties the cursor to this activity's lifecycle; the path is
						// read from the first row.
						Cursor cursor = activity.managedQuery(originalPhotoContent, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						picturePath = cursor.getString(column_index);// 图片在的路径
					}
				}
				else
				{
					picturePath = FileUtils.getCameraPhotoPath();
				}
				File file = new File(picturePath);
				if(file.exists() && file.length() != 0)
				{
					Intent cutIntent = new Intent(activity, CutPictureActivity.class);
					cutIntent.putExtra("image", Uri.fromFile(new File(picturePath)));
					cutIntent.putExtra("cutStyle", cutStyle);
					startActivityForResult(cutIntent, 3663);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		// The returned content URI goes to cropping unchanged; when the intent is null, getData
		// throws inside the try and the exception is only printed.
		case 3662:
			try
			{
				Uri originalPhotoContent = intent.getData();
				if(originalPhotoContent != null)
				{
					Intent cutIntent = new Intent();
					cutIntent.setClass(activity, CutPictureActivity.class);
					cutIntent.putExtra("image", originalPhotoContent);
					cutIntent.putExtra("cutStyle", cutStyle);
					startActivityForResult(cutIntent, 3663);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		// With cutStyle 0, the image at FileUtils.getCameraPhotoPath() is reloaded after
		// ImageLoader.init. planDialog must already exist; exceptions here are logged and mark
		// the upload as failed.
		case 3663:// 裁剪图片返回
			if(RESULT_OK == resultCode)
			{
				try
				{
					switch(cutStyle)
					{
					case 0:
						String uploadLocalPath = FileUtils.getCameraPhotoPath();
						ImageLoader.init(context);
						uploadResult = ImageSizes.getInstance().loadImage(uploadLocalPath, 8);
						Log.d(logTag, "uploadBitmap" + uploadResult);
						if(uploadResult != null)
						{
							uploadSucceeded = true;
							planDialog.setImage(uploadResult.getBitmap());
						}
						else
						{
							uploadSucceeded = false;
						}
						break;
					}
				}
				catch(Exception e)
				{
					uploadSucceeded = false;
					Log.e(logTag, "crop result handling failed", e);
				}
			}
			// Runs for every 3663 result, OK or not; a failure to start FixPhotoBugActivity is
			// ignored.
			try
			{
				startActivity(new Intent(activity, FixPhotoBugActivity.class));
			}
			catch(Exception e)
			{}
			break;
		}
		// Every request code, handled or not, ends by calling the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
