/*
 * Lets the user get a picture either from the camera or from the gallery, then passes it to
 * CutPictureActivity and, once that returns, opens FixPhotoBugActivity. showItemsSelection shows a
 * two-item list dialog when external storage is mounted and an alert otherwise. onActivityResult
 * chains the steps by request code: 42061 for the camera, 42062 for the gallery and 42063 for the
 * crop. The camera writes its output to the file at FileManager.getExTempImgPath().
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.BaseFragment;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseFragment extends BaseFragment {
	Context context;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	public void showItemsSelection() {
		// External storage must be mounted because the camera output goes to the external temp
		// image path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final CharSequence[] chooseitems = { "拍照", "相册" };
			AlertDialog.Builder photoChoose = new AlertDialog.Builder(context);
			final AlertDialog dialog=photoChoose.create();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < chooseitems.length; i++) {
				list.add((String) chooseitems[i]);
			}
			AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						// Deleting the old temp file first keeps the later exists-and-non-empty
						// check from passing on an earlier picture.
						FileManager.deleteFile(FileManager.getExTempImgPath());
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(FileManager.getExTempImgPath())));
							PhotoChooseFragment.this.startActivityForResult(intent, 42061);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						try {
							// 调用Android系统自带的一个图库
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							PhotoChooseFragment.this.startActivityForResult(intent, 42062);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// The dialog is dismissed after either choice, even when starting the activity
					// throws.
					dialog.dismiss();
				}
			};
			HardWare.showListDialog(dialog,"请选择图片", list,listener);
		} else {
			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(
					context);
			dialog_fail.setTitle("请插入SD卡！");
			dialog_fail.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_fail.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 //选择图片
        switch (requestCode) {
          case 42061:
        	  // A cancelled or failed capture ends here with nothing started.
        	  if (Activity.RESULT_OK != resultCode)
        		  break;
        	  try {
				// 根据上面发送过去的请求吗来区别
				String imageFilePath = FileManager.getExTempImgPath();
				// On the X10i model, the path is read from the DATA column of the returned URI;
				// other models, or a null URI, keep the temp path.
				if (Build.MODEL.equals("X10i")) {// 该机型从返回数据中获取拍照文件路径
					Uri originalUri = data.getData(); // 获得图片的uri
					if (originalUri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
					int column_index =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 获取路径数据列的索引
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					imageFilePath = cursor.getString(column_index);
					}
				}
				File saveFile = new File(imageFilePath);
				// Only an existing, non-empty file is sent on to cropping.
				if (saveFile.exists() && saveFile.length() != 0) {
					Intent intent1 = new Intent(getActivity(),CutPictureActivity.class);
					Uri originalUri = Uri.fromFile(new File(imageFilePath));
					intent1.putExtra("image", originalUri);
					PhotoChooseFragment.this.startActivityForResult(intent1,42063);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
          case 42062:
        	  try {
				// The returned content URI is passed to the crop screen when it is not null; any
				// exception is caught and printed.
				Uri originalUri = data.getData(); // 获得图片的uri
				if(originalUri!= null){
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), CutPictureActivity.class);
				intent1.putExtra("image", originalUri);
				PhotoChooseFragment.this.startActivityForResult(intent1,42063);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
          case 42063:
        	  try {
				// FixPhotoBugActivity is started for any crop result code, and exceptions here are
				// dropped without a trace.
				Intent intent2 = new Intent(getActivity(),FixPhotoBugActivity.class);
				startActivity(intent2);
			} catch (Exception e) {
			}
        	break;
          default:
        	  break;
        }
	}
}
