/*
 * Manages a grid of photos for a form: the photos already chosen, plus an "add" tile while more
 * are allowed. Arguments set the limit, any starting images and the size of the add tile. onCreate
 * builds the list and the adapter, and refreshGrid rebuilds the displayed items after each change.
 * Pictures come back through onActivityResult. A camera shot goes to CutPictureActivity for
 * cropping, and the cropped file is copied into the images folder by addImageFromPath. Chosen
 * gallery paths are handed to ImageSelectCallback in the background. getSelectedImages exposes the
 * live list to the host.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.AsyncTaskManager;
import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.FileManager;
import com.cydalia.util.VeDate;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonAddPhotoFragment extends BaseFragment {

	public final String tag = "CommonAddPhotoFragment";

	/**
	 * This is static, so a value set from one instance's arguments carries over to later instances
	 * created without arguments.
	 */
	public static boolean bigDefaultImg = false;

	 /**
	  * The default of 6 applies only when there are no arguments at all; arguments without a
	  * maxSize key give 0 from getInt.
	  */
	 int maxSize = 6;
	private final int imageSize = 640;

	/**
	 * This tile is added only to displayItems, never to images, so it is not counted as a selected
	 * photo.
	 */
	private ImageAble addImage;
	List<ImageAble> images;
	private List<ImageAble> initialImages;
	private List<ImageAble> displayItems;

	private Handler handler;
	ImageLoader imageLoader;

	private WccGridView photoGrid;
	private BasicItemAdapter adapter;

	PhotoSelectListener selectListener;

	static void addPhotoFromPath(CommonAddPhotoFragment fragment, String path) {
		fragment.addImageFromPath(path);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			maxSize = bundle.getInt("maxSize");
			initialImages = bundle.getParcelableArrayList("imgs");
			bigDefaultImg = bundle.getBoolean("BigDefaultImg");
		}

		imageLoader = new ImageLoader();

		addImage = new ImageAble();
		if(bigDefaultImg){
			addImage.setDefaultResource(R.drawable.mall_add_picture_big);
		}else{
			addImage.setDefaultResource(R.drawable.mall_add_picture);
		}

		handler = new PhotoHandler(this);

		images = new ArrayList<ImageAble>();
		if (initialImages != null) {
			images.addAll(initialImages);
		}

		displayItems = new ArrayList<ImageAble>();

		// The adapter must exist before refreshGrid runs below, because refreshGrid hands it the
		// display list.
		adapter = new BasicItemAdapter(LayoutInflater.from(getActivity()), handler, imageLoader, WccViewHolder.HolderType.UserTipOffImgs, true,
				getActivity());
		adapter.enableEditMode();

		refreshGrid();
		AppUtils.getInstance(getActivity()).registerHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_photo, container, false);

		photoGrid = (WccGridView) v.findViewById(R.id.photoGirdView);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.getInstance(getActivity()).unregisterHandler(hashCode());
	}

	/**
	 * The display list is the photos plus the add tile when there is room. For example, with
	 * maxSize 3, two photos give three cells with the add tile last, while three photos give three
	 * cells and no tile.
	 */
	final void refreshGrid() {
		if (images == null) {
			images = new ArrayList<ImageAble>();
		}

		displayItems.clear();
		displayItems.addAll(images);
		if (images.size() < maxSize) {
			displayItems.add(addImage);
		}
		adapter.setItems(displayItems);
		adapter.notifyDataSetChanged();
	}

	public final void setSelectListener(PhotoSelectListener l) {
		selectListener = l;
	}

	/**
	 * An out-of-range index is caught and printed, and the grid is refreshed either way.
	 */
	public final void removeImageAt(int imgIndex) {
		try {
			images.remove(imgIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshGrid();
	}

	public final List<ImageAble> getSelectedImages() {
		// The live list is returned, not a copy, so changes by the caller show in the grid at the
		// next refreshGrid.
		return images;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
			case 0x0E4D:// 拍摄照片返回
				if (Activity.RESULT_OK != resultCode) {
					break;
				}
				try {
					String path = "";
					// On the X10i model the camera result carries a content Uri, which is resolved
					// through the MediaStore DATA column. Other devices read the fixed external
					// temp image path.
					if (Build.MODEL.equals("X10i") && intent != null) {
						Uri uri = intent.getData();
						if (uri != null) {
							String[] projection = { MediaColumns.DATA };

							Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						}
					} else {
						path = FileManager.getExTempImgPath();
					}
					File cameraFile = new File(path);
					// A missing or empty file skips cropping, so nothing is added.
					if (cameraFile.exists()) {
						long size = cameraFile.length();
						if (0 != size) {
							Uri uri = Uri.fromFile(new File(path));

							Intent intentTemp = new Intent(getActivity(), CutPictureActivity.class);
							intentTemp.putExtra("image", uri);
							intentTemp.putExtra("SaveTag", false);
							intentTemp.putExtra("cutStyle", 3);
							// The crop returns under request code 0x0E4F, which the case below
							// handles.
							startActivityForResult(intentTemp, 0x0E4F);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 0x0E4E:// 选择照片返回
				if (Activity.RESULT_OK == resultCode && null != intent) {

					final ArrayList<String> paths = intent.getStringArrayListExtra("selectedData");
					if (paths != null && paths.size() > 0) {
						// The chosen paths are decoded off the UI thread by ImageSelectCallback.
						AsyncTaskManager.executeAsyncTask(new ImageSelectCallback(this, paths), null);
					}
				}
				break;

			case 0x0E4F:// 裁剪图片返回
				if (Activity.RESULT_OK == resultCode) {
					// The crop result is read from the same temp path used for camera shots.
					// addImageFromPath does not refresh the grid, so refreshGrid follows.
					addImageFromPath(FileManager.getExTempImgPath());
					refreshGrid();
				}
				try {
					// FixPhotoBugActivity is started on every crop return, whether it succeeded or
					// was cancelled; any failure to start it is ignored.
					Intent i = new Intent(getActivity(), FixPhotoBugActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	private void addImageFromPath(String path) {
		// A file that fails to decode adds nothing.
		Bitmap p = ImagesManager.decodeFile(path, 0);
		if (p != null) {

			// The bitmap is copied to a timestamped file in the images folder, so the temp path
			// can be reused by the next shot without losing this picture.
			File f = new File(FileManager.getExImagesPath() + VeDate.getCurTimeyyyyMMddHHmmss() + ".wcc");

			ImagesManager.SaveBitmap(p, f.getPath());
			path = f.getPath();

			ImageAble pi = new ImageAble();
			pi.setLocalPath(path, 0, true);
			pi.markLocal();
			images.add(pi);

		}
	}

}
