/*
 * Shows a horoscope image for the company and barcode passed in the launching intent, then closes
 * when it is tapped or dismissed. onCreate builds the message handler, looks up the views,
 * registers the handler with HardWare and sends a data type 23 request to the application handler.
 * The answer returns as SearchFinished, and showMainView puts the media bitmap on img_logo. If the
 * bitmap is not ready, ImageListener later posts ImageChanged with the media's tag, which hides
 * the spinner. onDestroy cancels the request by the same key and releases the held objects.
 */
package com.cydalia.horoscope;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

/**
 * WCC 生肖运势界面
 */
public class HoroscopeView extends WccActivity
{
	private final String TAG="HoroscopeView";

	private Context appContext;
	private Handler handler;
	private WccImageView img_logo;
	private ProgressBar mProbarImgLogo;
	private WccImageView imgClose;
	private ImagesNotifyer imagesnotifyer;

	private String company;
	private String barcode;
	private Horoscope horoscope;
	private String pkid="";
	String key;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);

		appContext=this.getApplicationContext();
		setContentView(R.layout.horoscopemain);
		// The hash code as text is the request's MapKey, and onDestroy sends the same value with
		// RequireCancel to cancel it.
		key=""+hashCode();
		Intent data=getIntent();
		company = data.getStringExtra("horoscope_companyname");
		barcode = data.getStringExtra("horoscope_barcode");
		pkid = data.getStringExtra("pkid");
		imagesnotifyer=new ImagesNotifyer();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					switch (msg.what)
					{
					// Only answers for data type 23, the type this activity asks for, are taken;
					// any other SearchFinished is ignored.
					case MessageConstant.SearchFinished:
						// horoscope data arrived
						if(23 == msg.arg1)
						{
							horoscope = (Horoscope)msg.obj;
							showMainView();
						}
						break;
					case MessageConstant.ImageChanged:
						// an image finished loading
						String tag = (String)msg.obj;
						// img_logo's tag is set to media.toString() in showMainView, so only the
						// logo's own load hides the spinner and shows the close button.
						if(Validator.isEffective(tag) && tag.equals(img_logo.getTag()))
						{
							mProbarImgLogo.setVisibility(View.GONE);
							imgClose.setVisibility(View.VISIBLE);
						}
						// Every image change is still passed to imagesnotifyer, which was given
						// the same tag by putTag.
						imagesnotifyer.UpdateView(tag);
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
						
					default:
						break;
					}
					super.handleMessage(msg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};

				
		findMainView();
		setListeners();
		
		// Registered under hashCode(); onDestroy unregisters with the same value.
		HardWare.getInstance(appContext).RegisterHandler(handler,hashCode());		
		
		MapArgs mapArgs=new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 23);
		mapArgs.put("EventName",company);
		mapArgs.put("Barcode",barcode);
		mapArgs.put("HoroscopeType",Horoscope.HoroscopeType.BarcodeScan);

		// The Callback entry is how the answer gets back to handler as a SearchFinished message
		// with arg1 set to 23.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	public void onLowMemory()
	{
		super.onLowMemory();
		finish();
	}
	
	private void findMainView()
	{
		img_logo=(WccImageView) this.findViewById(R.id.img_logo);
		mProbarImgLogo = (ProgressBar)findViewById(R.id.probar_imglogo);
		imgClose=(WccImageView) this.findViewById(R.id.img_close);
		HardWare.setViewLayoutParams(img_logo, 0.746875, 0.6652719665271967);
	}


	private void setListeners() {
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	void showMainView() {
		if (horoscope==null) {
			finish();
		}else if("0".equals(horoscope.getErrorType()))
		{
			finish();
		}
		else
		{
			final MediaInfo media = horoscope.getMedia();
			
			if (media != null) {
				imagesnotifyer.putTag(media.toString(), media, img_logo);
				img_logo.setTag(media.toString());
				// A null or recycled bitmap means there is nothing to show yet, so the spinner
				// stays until ImageListener's ImageChanged for this tag arrives.
				Bitmap bmp2 = media.LoadBitmap(new ImageListener(handler, media));
				if(bmp2==null||bmp2.isRecycled()){
					mProbarImgLogo.setVisibility(View.VISIBLE);
				}else{
					img_logo.setImageBitmap(bmp2);
				}
				img_logo.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						// A tap opens the media's website when one is set, and closes this
						// activity either way.
						if(Validator.isEffective(media.getWebSite()))
						{
							HardWare.startWccWebView(media.getWebSite(),horoscope.getTitle(),HoroscopeView.this);
						}
						finish();
					}			
				});
			}
		}
	}
	
	private void free()
	{		
		if(horoscope!=null) horoscope.Release();
		horoscope = null;
		handler = null;
		if(imagesnotifyer != null) 
			imagesnotifyer.Clear();
	}
	
	/**
	 * Turns an image load callback into an ImageChanged message whose obj is info.toString(), the
	 * same string used as img_logo's tag.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		Handler invoker;
		ImageAble info;
		
		ImageListener(Handler invoker,ImageAble info)
		{
			this.info = info;
			this.invoker = invoker;
		}
		
		public void OnImageUpdate()
		{
			if(info != null) 
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, info.toString());
		}
	}

	
	@Override	
	protected void onDestroy() 
	{
		super.onDestroy();
		// The cancel is sent before free() nulls the handler, using the key that was sent with the
		// request.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		free();
		HardWare.getInstance(appContext).UnRegisterHandler(hashCode());
		appContext = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean b = true;
		// Back closes the activity and reports the key as not handled; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			b = false;
		} 
		else 
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
