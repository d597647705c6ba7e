/*
 * Shows one image passed in the intent and returns a result code to the caller: ResultCodeMore
 * from the more button, ResultCodeComplete from the complete button and ResultCodeCancel from the
 * back key. The more button is visible only when the "onemore" extra is true. The bitmap is
 * requested through LoadBitmap with an ImageListener; when the listener fires, it posts
 * ImageChanged with the image's toString key to handler, which passes that key to the notifier
 * tagged with the same key and the image view.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;

public class OneMorePictrueActivity extends WccActivity{
	private ImageAble imageable;
	private WccImageView imageview;
	private ImagesNotifyer imagesnotifyer;
	private TextView tv_complete,tv_more;
	private  Handler handler;
	/**
	 * Defaults to false when the intent has no "onemore" extra, which hides the more button.
	 */
	private boolean onemore = false;
	/**
	 * The three result codes are distinct, so the caller can tell more, complete and cancel apart
	 * in onActivityResult.
	 */
	public static final int ResultCodeMore = 111;
	public static final int ResultCodeComplete = 112;
	public static final int ResultCodeCancel = 113;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_more_picture);
		
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		// The launching intent must carry extras, with a Parcelable ImageAble under "image".
		imageable = (ImageAble) b.getParcelable("image");
		onemore = b.getBoolean("onemore",false);
		
		// Handles only ImageChanged, passing the image key to the notifier; other messages are
		// ignored, and any exception is swallowed.
		handler =  new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					switch(msg.what)
					{
					 case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String)msg.obj);
						 break;
					}
				}catch(Exception e)
				{
					
				}
			}
		};
		
		findViews();
		setListeners();
		
		if(onemore)
		{
			tv_more.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_more.setVisibility(View.GONE);
		}
		
		// The view is tagged under the image's toString key before loading, so an ImageChanged
		// message with that key can find it. A bitmap returned at once is shown directly, and a
		// null return leaves the listener to report later.
		imagesnotifyer = new ImagesNotifyer();
		if(imageable != null)
		{
			imagesnotifyer.putTag(imageable.toString(),imageable,imageview);
			Bitmap bmp = imageable.LoadBitmap(new ImageListener(imageable));
			if(bmp != null)
			{
				imageview.setImageBitmap(bmp);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews(){
		imageview = (WccImageView) findViewById(R.id.image);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
	}
	
	private void setListeners(){
		tv_more.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				OneMorePictrueActivity.this.setResult(ResultCodeMore, intent);
				OneMorePictrueActivity.this.finish();
				
			}
			
		});
		tv_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				OneMorePictrueActivity.this.setResult(ResultCodeComplete, intent);
				OneMorePictrueActivity.this.finish();
			}
			
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The back key sets ResultCodeCancel, finishes, and reports the key as handled; other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				OneMorePictrueActivity.this.setResult(ResultCodeCancel, intent);
				OneMorePictrueActivity.this.finish();
				break;	
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
		
	}
	/**
	 * Holds the image so its toString key can be posted to handler when the update arrives;
	 * nothing is sent when the image is null.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		ImageListener(ImageAble Image)
		{
			info = Image;
		}	
		public void OnImageUpdate()
		{
			if(info != null)
			  HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
		}
	}
}
