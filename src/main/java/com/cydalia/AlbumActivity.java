/*
 * Shows one photo album as a horizontal Gallery, with a title, a description and a store button.
 * onCreate first fills mAlbum from a cached JSON file, if one exists, and then starts
 * AlbumAccessThread to fetch fresh JSON. Background threads never touch views; they post results
 * to handler, which parses the JSON into mAlbum, refreshes the labels and starts LoadImgThread
 * downloads. Each LoadImgThread saves an image to a file, shrinks it, and posts the item back so
 * the adapter can decode it. mAlbum and mImageViews are shared by position, so LoadImgs must build
 * one view per album item before the adapter indexes them.
 */
package com.cydalia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.common.HardWare;
import com.cydalia.db.AlbumInfo;
import com.cydalia.db.AlbumItemInfo;
import com.cydalia.util.MessageConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	public static String TAG = "AlbumActivity";
	
	//非应用缓存文件路径
	String InternalDir = "/data/data/com.cydalia/files/Album/";
	/**
	 * LogsPath holds the per-album JSON cache files. InternalDir receives images only when the SD
	 * card is full, and onDestroy deletes it.
	 */
	String LogsPath = "/data/data/com.cydalia/files/Logs/";
	
	String mTypename = "";
	/**
	 * These defaults are replaced in onCreate by getPhotoScale, which sizes every gallery cell and
	 * sets the downsampling target in LoadImgThread.
	 */
	int ImgWidth=300;
	int ImgHeight=400;
	
	int Imgindex=0;
	int MaxSize = 0;
	/**
	 * Last gallery position that was clicked or selected; onResume and the reload handler redraw
	 * the labels for it.
	 */
	int curpos = 0;
	int CurGalleryPos=0;
	int CurListPos=0;
	int Offset=0;
	//每一次加载详情页图片的数量(避免阻塞)
	int Det = 10;
	/**
	 * ReleaseBitmaps keeps bitmaps within this many positions on each side of the centre; with a
	 * centre of 10 it keeps positions 5 through 15.
	 */
	int RecycleDistance = 5; // 与当前pos的距离
	int ScreenHeight=0;
	
	// widget
	ScrollView VertScroll;
	LinearLayout mAlbumLayout;
	ImageView mDefaultImgView;
	Gallery mGallery;
	TextView mImgTitle;
	TextView mImgDescription;
	TextView tTypename;
	Button   tStoreName;
	GestureDetector mGestureDetector;
	/**
	 * Created on the main thread in onCreate; LoadImgThread and AlbumAccessThread send all their
	 * results through it.
	 */
	private Handler handler;//IPC机制
	/**
	 * Set first in onDestroy, so messages that arrive from still-running threads are ignored.
	 */
	boolean mDestroyed = false;
	ProgressDialog mProgressDialog ;
    ImageAdapter mImageAdapter;
    
    //相册对应信息
    AlbumInfo mAlbum = null;
    
    //最终显示的imageviews(这里可以与mAlbum中的bitmap对应,统一重复利用)
    List<ImageView> mImageViews = null;
    
    String DIRPATH = "";
    String LogName = "";
    /**
     * Comes from the "AlbumHome" extra and stays "" without extras; vstype, vsid and gcsid are
     * extracted from it.
     */
    String AlbumHomeUrl = "";
    String vstype = "";
    String vsid = "";
    String gcsid = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防止界面锁屏
		Window window = this.getWindow();
		if(window!=null)
		{
			// Keeps the screen on while the album is open.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		setContentView(R.layout.album);
		ScreenHeight = getScreenHeight(AlbumActivity.this);
		
		mAlbum = new AlbumInfo();
		mImageViews = new ArrayList<ImageView>();
		
		// Element 0 is the cell width and element 1 is the cell height.
		int[] PhotoScale = getPhotoScale(AlbumActivity.this);
		ImgWidth =  PhotoScale[0];
		ImgHeight = PhotoScale[1];
		
		FileManager.mkExAlbumDir();
		DIRPATH = FileManager.getAlbumPath();
		// Both directories must exist before images or cache files are written into them.
		FileManager.mkdir(InternalDir);
		FileManager.mkdir(LogsPath);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null)
		{
			AlbumHomeUrl = bundle.getString("AlbumHome");
		}
		
		vstype = DataConverter.ExtractVsType(AlbumHomeUrl);
		vsid = DataConverter.ExtractVsid(AlbumHomeUrl);
		gcsid = DataConverter.ExtractGcsid(AlbumHomeUrl);
		
		findViewById();
		
		mProgressDialog = new ProgressDialog(AlbumActivity.this);
	    mProgressDialog.setMessage(getString(R.string.AlbumLoading));
	    
	    // The cache file is named vsid_vstype.log and goes through logFilePath, so a crafted vsid
	    // cannot place it outside LogsPath.
	    LogName = logFilePath(vsid+"_"+vstype+".log");
	    
	    // A non-empty cache is shown at once without the progress dialog; the network result
	    // replaces it later through the handler.
	    String jsStr = FileManager.r(LogName);
	    if(!"".equals(jsStr))
	    {
	    	mAlbum.parser(jsStr);
	    	mTypename = mAlbum.getTypename();
			MaxSize = mAlbum.getSize();
			
			LoadImgs();
	    }
	    else{
	    	//首次显示时，如果有缓存，不显示dialog
	    	mProgressDialog.show();
	    }
	   
	    // The label chosen here by vstype ("1", "2" or other) overrides the cached type name, but
	    // the handler resets mTypename from freshly parsed JSON.
	    if("1".equals(vstype))
		{
			mTypename = getString(R.string.AlbumFavor);
		}
		else if("2".equals(vstype))
		{
			mTypename = getString(R.string.AlbumRecommend);
		}
		else{
			mTypename = getString(R.string.AlbumFR);
		}
		
		
		// Labels are filled only when the cache supplied items; otherwise they wait for the
		// handler.
		if(MaxSize>0)
	    {
	    	updateViews(0);
	    }else {
	    	Log.e(TAG, "on create, Maxsize=0");
		}
	    
	    // The adapter constructor declares checked reflection exceptions, so it needs this try
	    // block.
	    try {
	    	mImageAdapter = new ImageAdapter(this);
	    	mGallery.setAdapter(mImageAdapter);
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    }
	   
 	   mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 		  public void onItemClick(AdapterView<?> parent, View v, int position,
 				  long id) {
 			  // The position is checked against the album size, because the gallery can report
 			  // positions after the album has changed.
 			  if(position>=0&&position<mAlbum.getSize())
 			  {
 				curpos = position;
 				updateViews(position);
 			  }
 		  }
 	   });
 	   
 	   mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

 		public void onItemSelected(AdapterView<?> parent, View view,
 				int position, long id) {
 			if(position>=0&&position<mAlbum.getSize())
 			{
 				curpos = position;
 				updateViews(position);
 				// Selection, unlike a click, also recycles bitmaps far from the new position to
 				// limit memory.
 				ReleaseBitmaps(position);
 			}
 		}

 		public void onNothingSelected(AdapterView<?> arg0) {
 		}
 	   });
 	   
 	   
 	  handler =new Handler(){
         @Override
	public void handleMessage(Message msg) {
	         if(mDestroyed)
	        	 return;
	         switch(msg.what)
	         {
	         // Album JSON from AlbumAccessThread: the handler closes the dialog, reparses, and
	         // refreshes the labels, the adapter and the image loads.
	         case 16712484:
	        	 if(mProgressDialog!=null)
	        	 {
	        		 mProgressDialog.cancel();
	        	 }
	        	
	        	String jsStr = (String) msg.obj;
	        	if(mAlbum!=null&&jsStr!=null&&!"".equals(jsStr))
	        	{
	        		mAlbum.parser(jsStr);
	            	mTypename = mAlbum.getTypename();
	        	
	        		MaxSize = mAlbum.getSize();
	        		
	        		//相册为空时跳转到店铺页
	        		if(MaxSize==0)
	        		{
	        			// An empty album sends the user to the store page; that click also
	        			// finishes this activity.
	        			tStoreName.performClick();
	        			break ;
	        		}
	        		
	        		// curpos is reused so a reload keeps the item the user was viewing.
	        		updateViews(curpos);
			    	mImageAdapter.notifyDataSetChanged();    
					LoadImgs();
	        	}
		    	break ;
	         //获取新Bitmap
	         case 16712481:
			    	// A finished image download stores the item at its own pos and notifies the
			    	// adapter, so getView decodes the new file.
			    	AlbumItemInfo imginfo = (AlbumItemInfo) msg.obj;
			    	if(imginfo!=null)
					{
			    		mAlbum.setItem(imginfo.pos, imginfo);
			    		mImageAdapter.notifyDataSetChanged();    
					}
			    	break ;
	         // Sent when AlbumAccessThread gets no JSON at all: the default image is shown and the
	         // album layout is hidden.
	         case 	MessageConstant.UserCenterMsg.UserPointsChanged:
					    	if(mProgressDialog!=null)
				        	 {
				        		 mProgressDialog.cancel();
				        	 }
					    	 mDefaultImgView.setVisibility(View.VISIBLE);
							 mAlbumLayout.setVisibility(View.GONE);
			             	break ;
				 // Sent when the cache file could not be written; only when the SD card is full
				 // does it warn, open the store and close.
				 case 	16712486:
					     	if(mProgressDialog!=null)
				        	{
				        		mProgressDialog.cancel();
				        	}
							 if(HardWare.isSDCardFull())
							 {
								 toastShort(getString(R.string.SDCardIsFull));
								 tStoreName.performClick();
								 finish();
							 }
	             			break ;
	         default:
	        	 break;
	         }
	         if (msg != null)
	         {
	        	 super.handleMessage(msg);
	         }
		}
	 };
	 // The fetch starts only after handler is assigned, so its messages have a target.
	 new AlbumAccessThread().start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		updateViews(curpos);
	}
	
	
	/**
	 * Binds the widgets and the store listener; it must run before updateViews, which writes to
	 * these views.
	 */
	public void findViewById()
	{
		VertScroll=(ScrollView)findViewById(R.id.AlbumVertScroll);
        mDefaultImgView=(ImageView)findViewById(R.id.DefaultImg);
		mAlbumLayout=(LinearLayout)findViewById(R.id.AlbumLayout);
		mGallery=(Gallery)findViewById(R.id.AlbumGallery);
	    mImgDescription=(TextView)findViewById(R.id.mImgDescription);
	    mImgTitle=(TextView)findViewById(R.id.mImgTitle);
	    tStoreName=(Button)findViewById(R.id.Storename);
        tTypename=(TextView)findViewById(R.id.Typename);
        tStoreName.setOnClickListener(new StoreClickListener());
	}
 
	/**
	 * Rebuilds mImageViews with one placeholder view per item, so adapter positions index it
	 * directly. It starts downloads for at most the first Det items that exist, are not stored yet
	 * and are not loading; getView fetches the rest on demand through LoadImg.
	 */
	public void LoadImgs()
	{
		if(mAlbum!=null)
		{
			MaxSize = mAlbum.getSize();
			if(mAlbum.getSize()==0)
			{
				VertScroll.setVisibility(LinearLayout.INVISIBLE);
			}
			else {
				VertScroll.setVisibility(LinearLayout.VISIBLE);
			}
			int i = 0;
			if(mImageViews!=null)
			{
				mImageViews.clear();
				for(i=0;i<MaxSize;i++) {
					ImageView tImgView = new ImageView(this);
					// The cell background comes from the HelloGallery styleable; the TypedArray is
					// recycled at once.
					TypedArray attr = obtainStyledAttributes(R.styleable.HelloGallery);
				    int mGalleryItemBackground = attr.getResourceId(0, 0);
				    attr.recycle();
				    tImgView.setLayoutParams(new Gallery.LayoutParams(ImgWidth, ImgHeight));
			    	tImgView.setPadding(12, 12, 12, 12);
			    	tImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			    	tImgView.setBackgroundResource(mGalleryItemBackground);
			    	// The placeholder icon stays until a bitmap is decoded in getView.
			    	tImgView.setImageResource(R.drawable.icon);
			    	mImageViews.add(tImgView);
				}
			}
			
			
			
			int needCount = 0;
			boolean isSDCardFull = HardWare.isSDCardFull();
			for(i=0;i<MaxSize&&i<Det;i++)
			{
				if(mAlbum.getItem(i).isPhotoExisted&&!mAlbum.getItem(i).isPhotoLocalized&&!mAlbum.getItem(i).isLoading)
				{
					// A full SD card redirects the item's file into InternalDir and counts it
					// toward the space check below.
					if(isSDCardFull)
					{
						needCount++;
						mAlbum.getItem(i).changeFilePath(InternalDir);
					}
					new LoadImgThread(mAlbum.getItem(i)).start();
				}
			}
			// Estimates 10 KB per redirected item: 3 redirected items check for 30720 bytes, and
			// with no redirects the check is for 0 bytes.
			if(!HardWare.isSDCardEnoughSpace(needCount * 10 * 1024))
			{
				toastShort(getString(R.string.SDCardIsFull));
			}
		}
	}
	
	/**
	 * Single-item version of the loader used by getView. Unlike LoadImgs it does not test
	 * isPhotoLocalized, and out-of-range positions are ignored.
	 */
	public void LoadImg(int position)
	{
		boolean isSDCardFull = HardWare.isSDCardFull();
		
		if(position<0||position>=mAlbum.getSize())
			return ;
		if(mAlbum.getItem(position).isPhotoExisted&&!mAlbum.getItem(position).isLoading)
		{
			if(isSDCardFull)
			{
				mAlbum.getItem(position).changeFilePath(InternalDir);
			}
			new LoadImgThread(mAlbum.getItem(position)).start();
		}
	}

	/**
	 * Redraws the type label as a 1-based counter (position 0 of 12 gives "Name(1/12)"), the store
	 * label, and the title and description. The store label gets a second line with the store code
	 * only when that code is non-empty.
	 */
	public void updateViews(int position)
	{
		Log.e(TAG, " UpdateViews, position="+position);
		if(mAlbum!=null)
		{
			int pos = position+1;
			MaxSize = mAlbum.getSize();
			String typenames = null;
			String storenames = null;
			
			if(MaxSize==0)
			{
				typenames=mTypename;
			}
			else{
				typenames=mTypename+"("+pos+"/"+MaxSize+")";
			}
			tTypename.setText(typenames);
			if(!"".equals(mAlbum.getStoreCode()))
			{
				storenames=mAlbum.getStoreName()+"\n"+"(" +getString(R.string.AlbumStoreIDLable)+mAlbum.getStoreCode()+")";
			}
			else{
				storenames = mAlbum.getStoreName();
			}
			tStoreName.setText(storenames);
		
			// Title and description change only for an in-range position; otherwise the previous
			// text stays.
			if(position>=0&&position<MaxSize)
			{
				mImgDescription.setText(mAlbum.getItem(position).getDescription());
				mImgTitle.setText(mAlbum.getItem(position).getTitle());		
			}
			
			tTypename.postInvalidate();
			tStoreName.postInvalidate();
			
			mImgDescription.postInvalidate();
			mImgTitle.postInvalidate();
		}
	}
	
	/**
	 * Item count follows mAlbum. Views are the prebuilt entries of mImageViews rather than
	 * inflated ones, and getItem and getItemId return only the position.
	 */
	private class ImageAdapter extends BaseAdapter {

	    public ImageAdapter(Context c)throws IllegalArgumentException, IllegalAccessException {
	        mContext = c;
	    }
	    
	    public int getCount() {
	    	return mAlbum.getSize();
	    }

	    public Object getItem(int position) {
	    	return position;
	    }
	    
	    public long getItemId(int position) {
	    	return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// An out-of-range position returns convertView unchanged, which may be null.
	    	if(position<0||position>=getCount())
	    		return convertView;
	    	// A view is prepared only when convertView is null; a non-null convertView is returned
	    	// as given.
	    	if(convertView==null)
	    	{
	    		AlbumItemInfo imginfo = mAlbum.getItem(position);
	    		if(imginfo.isPhotoExisted)
	    		{
	    			// The item's cached bitmap is tried first, then its file. A null result means
	    			// the file is missing or unreadable, so the placeholder is shown and a
	    			// download starts.
	    			Bitmap bmp = imginfo.getBitmap();
	    			
	    			if(bmp==null)
	    			{
	    				String imgPath = imginfo.mFilePath;
	    				bmp = BitmapFactory.decodeFile(imgPath);
	    				imginfo.setBitmap(bmp);
	    			}
	    			if(bmp!=null)
	    			{
	    				mImageViews.get(position).setImageBitmap(bmp);
	    				imginfo.isPhotoLocalized = true;
	    			}
	    			else{
	    				mImageViews.get(position).setImageResource(R.drawable.icon);
	    				LoadImg(position);
	    				imginfo.isPhotoLocalized=false;
	    			}
	    			// Writes the item back so its bitmap and localized flag are kept in the album.
	    			mAlbum.setItem(position, imginfo);
	    		}
	    		convertView=mImageViews.get(position);
	    	}
	    	return convertView;
	    }
	   
	    private Context mContext;
	}

	//加载图片
	class LoadImgThread extends Thread{
		AlbumItemInfo mImageinfo=null;
		LoadImgThread(AlbumItemInfo info)
		{
			mImageinfo = info;
			if(mImageinfo!=null)
				mImageinfo.isLoading=true;
		}
		@Override
		public void run() {
	    	
			if(mImageinfo!=null)
			{
				Log.e(TAG, "LoadImgThread begin");
				// LoadFile downloads murl into mFilePath. When it returns false nothing is posted
				// and only isLoading is cleared.
				if(BaseAuthenicationHttpClient.LoadFile(AlbumActivity.this, mImageinfo.murl, mImageinfo.mFilePath))
				{
					
					try{
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// A bounds-only decode reads the image size without allocating pixels.
						opt.inJustDecodeBounds = true;
						
						
						BitmapFactory.decodeFile(mImageinfo.mFilePath, opt);
						// Each ratio is rounded to the nearest integer, and the larger one is used
						// so both sides fit. A 1200x1600 image in a 312x397 cell gives 1356/312=4
						// and 1798/397=4, so inSampleSize is 4.
						int ratiow = (opt.outWidth+ImgWidth/2)/ImgWidth;
						int ratioh = (opt.outHeight+ImgHeight/2)/ImgHeight;
						ratiow = ratiow > ratioh? ratiow:ratioh;
						opt.inSampleSize = ratiow;
						opt.inJustDecodeBounds = false;
						
						
						// The file is overwritten only when shrinking is needed, with a
						// downsampled JPEG at quality 50, so later decodes in getView stay small.
						if(opt.inSampleSize > 1 && mImageinfo != null)
						{
							Bitmap small_bitmap = BitmapFactory.decodeFile(mImageinfo.mFilePath, opt);
							File mFile = new File(mImageinfo.mFilePath);
							//将要保存图片
							BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(mFile));
							try {
								if(small_bitmap != null)
									small_bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
								baos.flush();
							} finally {
								baos.close();
							}
							// This bitmap is only for re-encoding; getView decodes the rewritten
							// file itself.
							if(small_bitmap != null)
								small_bitmap.recycle();
						}
						
						HardWare.sendMessage(handler, 16712481, mImageinfo);
						
					}catch(Exception e)
					{
						e.printStackTrace();
						HardWare.sendMessage(handler, 16712487);
					}
					
				}
				// Cleared after every attempt, whether it succeeded or not, so the item can be
				// requested again.
				mImageinfo.isLoading=false;
			}
		}
	}
	/**
	 * Canonicalizes LogsPath/name and keeps the name only if it resolves inside LogsPath.
	 * Otherwise, or on an IOException, it keeps just the last path segment, so "../x.log" becomes
	 * LogsPath + "x.log".
	 */
	private String logFilePath(String name) {
		File base = new File(LogsPath);
		File file = new File(base, name);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(basePath)) {
				return LogsPath + name;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return LogsPath + new File(name).getName();
	}

	public void toastShort(String message) {
		Toast mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * Opens the store URL, either by sending it to a live StartupActivity web view handler
	 * (flagging the web view to be cleared) or by starting StartupActivity with "cur_url". Both
	 * paths finish this activity.
	 */
	class StoreClickListener implements View.OnClickListener{

		public void onClick(View v) {
			String url = mAlbum.getStoreUrl();
			Handler handler = StartupActivity.getWebViewHandler();
			
	        if (handler == null) {
	        	Intent intent = new Intent(AlbumActivity.this, StartupActivity.class);
				intent.putExtra("cur_url", url);
				startActivity(intent);
	        }
			else {
				StartupActivity.isWebviewNeededClear = true;
				HardWare.sendMessage(handler, 16712581, url);
			}
			AlbumActivity.this.finish();
		}
		
	}

	/**
	 * Recycles bitmaps outside [CenterPos-RecycleDistance, CenterPos+RecycleDistance]. With a
	 * centre of 2 and size 20, the first loop runs while i < -3 and does nothing, and the second
	 * recycles positions 8 to 19.
	 */
	public void ReleaseBitmaps(int CenterPos)
	{
		if(mAlbum!=null)
		{
			int size = mAlbum.getSize();
			for(int i=0;i<size&&i<CenterPos-RecycleDistance;i++)
			{
				mAlbum.getItem(i).recyleBitmap();
			}
			for(int i=CenterPos+RecycleDistance+1;i<size&&i>=0;i++)
			{
				mAlbum.getItem(i).recyleBitmap();
			}
		}
	}
    @Override
    protected void onDestroy() {
    	Log.e(TAG, "Will clear all resource");
    	mDestroyed = true;
    	if(mGallery!=null&&mAlbum!=null)
 	   {
 		  //clear all photo resource
 		  mAlbum.Clear();
 	   }
    	if(mImageViews!=null)
  	   {
 		   mImageViews.clear();
  	   }
    	
    	//防止泄露，同时退出activity时防止thread没有执行完
		if(handler!=null)
		{
			handler.removeMessages(16712486);
			handler.removeMessages(16712484);
			handler.removeMessages(16712481);
			handler.removeMessages(16712487);
			handler.removeMessages(MessageConstant.UserCenterMsg.UserPointsChanged);
		}
		//关闭activity时，删除下载的图片
		FileManager.deleteDir(InternalDir);
		
    	Log.e(TAG, " clear all resource over");
    	super.onDestroy();
    }
    
    /**
     * Width is 65% of the display width and height is 14/11 of that width; a 480-pixel-wide
     * display gives 312 by 397.
     */
    public static int[] getPhotoScale(Context context){
		int[] mPhotoScale = new int[2];
		WindowManager manage = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		
		Display display = manage.getDefaultDisplay();
		display.getHeight();
		int width = display.getWidth();
		float f1 = (float) (width * 0.65);
		float f2 = (float) (14.0F * f1 / 11.0);
		mPhotoScale[0] = (int) f1;
		mPhotoScale[1] = (int) f2;
		return mPhotoScale;
	}
    
    public static int getScreenHeight(Context context){
    	WindowManager manage = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		
		Display display = manage.getDefaultDisplay();
		return display.getHeight();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			 finish();
			 result=true;
		}else
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	//测试代码以及内存问题
	private void test()
	{
		if(mAlbum!=null)
		{
			int size = mAlbum.getSize();
			if(size>0)
			{
				LoadImgThread loadThread = new LoadImgThread(mAlbum.getItem(0));
				Log.e(TAG," in thread: isLoading="+loadThread.mImageinfo.isLoading+", in album: isLoading="+mAlbum.getItem(0).isLoading);
				Log.e(TAG," set null in thread, mAlbum item isloading="+mAlbum.getItem(0).isLoading);
			}
		}
	}
	
	/**
	 * Requests the album by vsid, adding the type only when vstype is non-empty, along with the
	 * URL-encoded device id. A reply ending in "-99" falls back to the cached file. Non-empty JSON
	 * is posted before it overwrites the cache, and empty JSON posts the no-album message.
	 */
	class AlbumAccessThread extends Thread
    {
    	@Override
		public void run() {
    		String jsStr = "";
    		try{
    			String url = null;
    			if(!"".equals(vstype)&&vstype!=null)
    			{
    				url = "http://wap.service.example/api/vitem?vsid="+vsid+"&type="+vstype+"&udid="+ ExtendsActivity.urlEncode(HardWare.getDeviceId(AlbumActivity.this));
    			}
    			else{
    				url = "http://wap.service.example/api/vitem?vsid="+vsid+"&udid="+ ExtendsActivity.urlEncode(HardWare.getDeviceId(AlbumActivity.this));
    			}
    			jsStr = BaseAuthenicationHttpClient.doRequest(AlbumActivity.this,url );
    			
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		// When the request throws, jsStr stays "", so the empty-album message is sent instead
    		// of the cache fallback.
    		if(jsStr.endsWith("-99"))
    		{
    			jsStr = FileManager.r(LogName);
    		}
    		Log.e(TAG, " load album:"+ jsStr);
    		
    		if(!"".equals(jsStr))
    		{
    			HardWare.sendMessage(handler, 16712484, jsStr);
    			// The handler already has the JSON, so a failed cache write only triggers the
    			// SD-card check message.
    			if(!FileManager.wOverride(LogName, jsStr))
    			{
    				HardWare.sendMessage(handler, 16712486);
    			}
    		}
    		else
    		 {
    			HardWare.sendMessage(handler, MessageConstant.UserCenterMsg.UserPointsChanged);
    		 }
		}
    }
}
