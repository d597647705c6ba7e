/*
 * Loads, scales, caches and downloads bitmaps through one lazily built singleton that owns a
 * WccImageCache. That cache holds decoded bitmaps and a queue of download jobs, both keyed by file
 * path plus "_ScaleType_" plus scale type. takecare or pushQueue adds a job. A loop in
 * invokeDownloadManager then hands each pending job to downloadImg, either inline or through
 * DownloadImgAsyncTask. downloadImg fetches the file, or reuses it if it is already on disk, and
 * then calls back every waiting ImageInfo under that key. Static helpers map a scale type to a
 * target size and a sample size, decode files and resources as RGB_565 bitmaps, and save, rotate,
 * compress or upload them.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.cydalia.AsyncTaskManager;
import com.cydalia.util.Base64;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccHttpClient;
import com.cydalia.util.WccImageCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;

public class ImagesManager
{
    static final String TAG            = "ImagesManager";

    /**
     * Pixel-area threshold, width times height, not a byte count. LoadBitmap compares it with an
     * image's area when no target size is given, and decodeResource does the same. The constructor
     * lowers it on platforms older than Honeycomb, so the value depends on the singleton having
     * been built.
     */
    public static long          SIZE_LIMIT     = 1536000L;

    static final int            cornerSize     = 13;

    private WccImageCache       imagePool      = null;
    /**
     * Volatile because invokeDownloadManager polls it on its own thread while stop or destroy set
     * it from another thread.
     */
    private volatile boolean    stop           = false;

    // Network image Scale
    static int[]                ThumNailScale;
    /**
     * Like every scale array below, this one is only assigned inside the constructor, so its
     * getter returns null until getInstance has run once. Each array holds a width and a height in
     * that order.
     */
    static int[]                SmallGalleryScale;
    static int[]                SmallGalleryScaleForLoad;
    static int[]                MiddleGalleryScale;
    static int[]                MiddleGalleryScaleForLoad;
    static int[]                LargeGalleryScale;
    static int[]                LargeGalleryScaleForLoad;

    static int[]                QuarterGalleryScale;    //  1/4
    static int[]				ForthScale;
    static int[]				FifthScale;
    static int[]				OrderGalleryScale;
    static int[]				CouponScale;
    
    // Local Image Scale
    static int[]                CardScale;
    static int[]                ThumCardScale;
    static int[]                PosterScale;
    static int[]                TopicScale;
    static int[]                LicenseScale;
    static int[]                CraftScale;
    
    // Advertisement image Scale
    static int[]                AdvScale;
    static int[]                AdvScale2;
    
    static int[]                ProgressAdvScale;

    // Constructor
    private ImagesManager()
    {
    	// The constructor fills the shared static scale arrays. A second construction after free()
    	// overwrites them all.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    	{
    		SIZE_LIMIT = 76800L;  //320*240
    	}
    	
        ThumNailScale = HardWare.getSquareScale(0.22);
        ThumCardScale = new int[] { 200, 120 };
        TopicScale = new int[] { 480, 240 };

        // getScaleRatio supplies the height-to-width ratio for each of these types. For CardScale,
        // type 13 keeps the default 0.6.
        PosterScale = HardWare.getScale(0.45, getScaleRatio(11));
        CardScale = HardWare.getScale(1.0, getScaleRatio(13));
        LicenseScale = HardWare.getScale(1.0, getScaleRatio(18));
        CraftScale = HardWare.getScale(1.0, getScaleRatio(19));
        AdvScale = HardWare.getScale(1.0, getScaleRatio(50));
        AdvScale2 = HardWare.getScale(1.0, getScaleRatio(51));
        CouponScale = HardWare.getScale(1.0, getScaleRatio(2));
        
        // Both names point at the same array object, so changing an element through one name
        // changes what the other returns.
        QuarterGalleryScale = ForthScale = HardWare.getSquareScale(0.25);
        FifthScale = HardWare.getSquareScale(0.2);
        OrderGalleryScale = HardWare.getSquareScale(0.15625);
        ProgressAdvScale = HardWare.getScale(0.90625, 
        		                             0.4586206896551724);
        
        SmallGalleryScale = HardWare.getSquareScale(0.3);
        // The load size is capped at 160 by 160. If the screen-derived square is, say, 216 wide,
        // decoding targets 160 by 160 while getSmallGalleryScale still reports 216. A width of 0
        // also falls back to 160, because a zero width would make LoadBitmap use its area rule
        // instead.
        if (SmallGalleryScale[0] <= 160 && SmallGalleryScale[0] != 0)
        {
            SmallGalleryScaleForLoad = SmallGalleryScale;
        }
        else
        {
            SmallGalleryScaleForLoad = new int[2];
            SmallGalleryScaleForLoad[0] = 160;
            SmallGalleryScaleForLoad[1] = 160;
        }

        MiddleGalleryScale = HardWare.getSquareScale(0.5);
        // Same capping as above, with a 240 limit for the middle gallery size.
        if (MiddleGalleryScale[0] <= 240 && MiddleGalleryScale[0] != 0)
        {
            MiddleGalleryScaleForLoad = MiddleGalleryScale;
        }
        else
        {
            MiddleGalleryScaleForLoad = new int[2];
            MiddleGalleryScaleForLoad[0] = 240;
            MiddleGalleryScaleForLoad[1] = 240;
        }

        LargeGalleryScale = HardWare.getSquareScale(0.7);
        // Same capping again, with a 320 limit for the large gallery size.
        if (LargeGalleryScale[0] <= 320 && LargeGalleryScale[0] != 0)
        {
            LargeGalleryScaleForLoad = LargeGalleryScale;
        }
        else
        {
            LargeGalleryScaleForLoad = new int[2];
            LargeGalleryScaleForLoad[0] = 320;
            LargeGalleryScaleForLoad[1] = 320;
        }

        imagePool = new WccImageCache();

        // Check Directory
        FileManager.mkDirs();
    }

    volatile static ImagesManager instance = null;

    /**
     * Double-checked locking. The volatile field makes the second null check inside the lock see
     * an instance that another thread built in full.
     */
    public static ImagesManager getInstance()
    {
        if(instance == null)
        {
            synchronized(ImagesManager.class)
            {
                if(instance == null)
                {
                    instance = new ImagesManager();
                }
            }
        }
        return instance;
    }

    /**
     * This only ends the invokeDownloadManager loop. The cache and any queued jobs stay in place.
     */
    public void stop()
    {
        stop = true;
    }

    /**
     * After this, methods that guard on imagePool return null, 0 or do nothing. The instance is
     * still the singleton until free() clears it.
     */
    public void destroy()
    {
        stop = true;
        if(imagePool != null)
        {
            imagePool.freeAll();
        }
        imagePool = null;
    }

    /**
     * This clears the singleton, so the next getInstance builds a fresh manager and recomputes
     * every static scale.
     */
    public static void free()
    {
        if(instance != null)
        {
            instance.destroy();
        }
        instance = null;
    }

    /**
     * Unlike destroy, this empties the cache but keeps the pool object and the running loop, so
     * loading can go on.
     */
    public void release()
    {
        if(imagePool != null)
        {
            imagePool.freeAll();
        }
    }

    // scale
    public static int[] getThumbnailScale() { return ThumNailScale; }

    public static int[] getPosterScale() { return PosterScale; }

    public static int[] getSmallGalleryScale() { return SmallGalleryScale; }

    public static int[] getQuarterGalleryScale() { return QuarterGalleryScale; }
    
    public static int[] getForthScale() { return ForthScale; }
    
    public static int[] getFifthScale() { return FifthScale; }

    public static int[] getSixthScale() { return OrderGalleryScale; }

    private static int[] getSmallGalleryScaleForLoad() { return SmallGalleryScaleForLoad; }

    public static int[] getMiddleGalleryScale() { return MiddleGalleryScale; }

    private static int[] getMiddleGalleryScaleForLoad() { return MiddleGalleryScaleForLoad; }

    public static int[] getLargeGalleryScale() { return LargeGalleryScale; }

    private static int[] getLargeGalleryScaleForLoad() { return LargeGalleryScaleForLoad; }

    public static int[] getCouponScale() { return CouponScale; }
    
    public static int[] getCardScale() { return CardScale; }

    public static int[] getThumCardScale() { return ThumCardScale; }

    public static int[] getLicenseScale() { return LicenseScale; }

    public static int[] getCraftScale() { return CraftScale; }

    public static int[] getProgressAdvScale() { return ProgressAdvScale; }

    /**
     * A job is queued only when the image is marked as existing, is not yet on disk and is not
     * already loading. The isLoading flag that pushQueue sets keeps repeated calls from queueing
     * the same ImageInfo twice.
     */
    public void takecare(ImageInfo mImageinfo)
    {
        if(mImageinfo != null &&
           mImageinfo.isPhotoExisted != false &&
           mImageinfo.isPhotoLocalized != true &&
           mImageinfo.isLoading == false)
        {
            // The job was put into the queue for Download
            pushQueue(mImageinfo);
        }
    }

    //Get key of image job Queue(from Downloading)
    private String getLoadImgJobKey()
    {
        if(imagePool != null)
        {
            // Operation code 3 with no key is how this manager asks the pool for the key of the
            // next job to work on.
            String key = (String)imagePool.operateImageJobQueue(null, 3, null);

            return key;
        }
        return null;
    }

    //Get image job Queue by key(from Downloading)
    @SuppressWarnings("unchecked")
    private ArrayList<ImageInfo> getLoadImgJobList(String key)
    {
        ArrayList<ImageInfo> list = null;

        if(imagePool != null)
        {
            // Operation code 4 returns the list of ImageInfo waiting under one key. Several
            // requests for the same file and scale type share a key, so one download can serve all
            // of them.
            list = (ArrayList<ImageInfo>)imagePool.operateImageJobQueue(key, 4, null);
        }

        return list;
    }

    /**
     * Marks the job as loading before it is pushed with operation code 0, so takecare will not
     * queue it again while it waits.
     */
    public void pushQueue(ImageInfo mImageinfo)
    {
        if(imagePool != null && mImageinfo != null)
        {
            mImageinfo.isLoading = true;

            // Downloads and the bitmap cache use this same key format, so a finished download and
            // a later LoadBitmap for the same file and scale type refer to one entry.
            String key = mImageinfo.getFilePath() + "_ScaleType_" + mImageinfo.getScaleType();

            // PUSH
            imagePool.operateImageJobQueue(key, 0, mImageinfo);
        }
    }

    /**
     * This is a cache insert, despite the name. It returns whatever putObject gives back for the
     * key, and null when the pool is gone or bmp is null.
     */
    public Bitmap pushQueue(String key, Bitmap bmp)
    {
        if(imagePool != null && bmp != null)
        {
            // add into imagepool
            Bitmap bitmap = imagePool.putObject(key, bmp);

            return bitmap;
        }
        return null;
    }

    public Bitmap getBitmapCache(String key)
    {
		return imagePool != null ? imagePool.getObject(key) : null;
    }

    public void freeBitmap(String key)
    {
        if(imagePool != null && key != null)
        {
            imagePool.freeObject(key);
        }
    }

    /**
     * The number of pending load jobs, read by invokeDownloadManager to decide how many downloads
     * to start.
     */
    public int getLoadImageNums()
    {
        if(imagePool != null)
        {
            return imagePool.getLoadImageNums();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Runs until stop() or destroy() sets the flag, so call it on a dedicated thread, not the UI
     * thread. num is refreshed from the pool only once it reaches 0. If the pool reports 3, the
     * next three passes, about 10 ms apart, each start one download before the count is read
     * again. Before Honeycomb each download runs inline on this thread; later versions hand it to
     * AsyncTaskManager. Any exception ends the loop.
     */
    @SuppressWarnings("deprecation")
	public void invokeDownloadManager()
    {
    	try 
		{
    		android.os.Process.setThreadPriority(6);
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}  
    	
    	try 
		{
			int num = 0;
			while (stop == false)
			{
			    // Image DownloadQueue has Data ?
			    if (num == 0)
			    {
			        num = getLoadImageNums();
			    }

			    if (num > 0)
			    {
			    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			    	{
			    		downloadImg();
			    	}
			    	else
			    	{
			    		AsyncTaskManager.executeDownloadImgAsyncTask(
			    			new DownloadImgAsyncTask(), null);
			    	}

			        num--;
			    }
			    
			    Thread.sleep(10);
			}
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Handles one job key. It reads the waiting list and discards the key if every job in it has
     * been freed. Otherwise it downloads the first job's file unless that file already exists. On
     * success it re-reads the list, since jobs may have joined during the download, and loads the
     * bitmap into each live job. On failure it retries live jobs that have another URL and reports
     * failure for the others. Each branch ends by removing the key with operation code 2.
     */
    private void downloadImg()
    {
    	String key = getLoadImgJobKey();

    	ArrayList<ImageInfo> LoadImgJobList = getLoadImgJobList(key);

    	if (LoadImgJobList != null)
    	{
    	    int listsize = LoadImgJobList.size();

    	    // judge this job isFree
    	    int effectivejobcnt = 0;
    	    for (int d = 0; d < listsize; d++)
    	    {
    	        ImageInfo mImageinfo = LoadImgJobList.get(d);
    	        if (mImageinfo.isFree == false)
    	        {
    	            effectivejobcnt++;
    	        }
    	    }

    	    if (effectivejobcnt == 0)
    	    {
    	        // Abandon
    	        imagePool.operateImageJobQueue(key, 2, null);
    	        return;
    	    }

    	    // Download
    	    ImageInfo mImageinfo = LoadImgJobList.get(0);

    	    // Without usable SD storage, the first job switches to another file path before
    	    // anything is written. The File below is built from that new path.
    	    if (!HardWare.isSDCardAvailable() || HardWare.isSDCardFull())
    	    {
    	        mImageinfo.changeFilePath();
    	    }

    	    File filepath = new File(mImageinfo.getFilePath());

    	    //If the file is already exists or the download succeeded
    	    if (filepath.exists() || WccHttpClient.LoadFile(mImageinfo.getCurUrl(), mImageinfo.getFilePath()))
    	    {
    	        try
    	        {
    	            // The list is fetched again rather than reused, so ImageInfo objects queued
    	            // under the same key during the download also get their callback.
    	            LoadImgJobList = getLoadImgJobList(key);

    	            if (LoadImgJobList != null)
    	            {
    	                listsize = LoadImgJobList.size();

    	                // CallBack
    	                for (int d = 0; d < listsize; d++)
    	                {
    	                    mImageinfo = LoadImgJobList.get(d);
    	                    if (mImageinfo != null && mImageinfo.isFree == false)
    	                    {
    	                        mImageinfo.loadAndSetBmp(true);
    	                        mImageinfo.isPhotoLocalized = true;
    	                        mImageinfo.isLoading = false;
    	                    }
    	                }
    	            }
    	        }
    	        catch (Exception e)
    	        {
    	            e.printStackTrace();
    	        }
    	        imagePool.operateImageJobQueue(key, 2, null);
    	        return;
    	    }
    	    else
    	    {
    	        try
    	        {
    	            LoadImgJobList = getLoadImgJobList(key);
    	            if (LoadImgJobList != null)
    	            {
    	                listsize = LoadImgJobList.size();

    	                // CallBack
    	                for (int d = 0; d < listsize; d++)
    	                {
    	                    mImageinfo = LoadImgJobList.get(d);
    	                    if (mImageinfo != null && mImageinfo.isFree == false)
    	                    {
    	                        // Path is captured before getNextUrl. A retry is chosen only when
    	                        // that call changed the file path and returned a URL. The re-push
    	                        // then goes under a new key built from the new path, and this key
    	                        // is removed below.
    	                        String Path = mImageinfo.getFilePath();
    	                        String url = mImageinfo.getNextUrl();
    	                        if (Path.equals(mImageinfo.getFilePath()) == false &&
    	                            url != null &&
    	                            mImageinfo.isPhotoLocalized == false)
    	                        {
    	                            // if has another try,  push to queue
    	                            pushQueue(mImageinfo);
    	                        }
    	                        else
    	                        {
    	                            if (mImageinfo.isPhotoLocalized == true)
    	                            {
    	                                mImageinfo.loadAndSetBmp(true);
    	                                mImageinfo.isLoading = false;
    	                            }
    	                            else
    	                            {
    	                                // A failure is reported only when the path did not change,
    	                                // so a job whose path moved but had no URL left gets
    	                                // neither a retry nor a failure callback.
    	                                if (Path.equals(mImageinfo.getFilePath()) == true)
    	                                {
    	                                    mImageinfo.isPhotoExisted = false;
    	                                    mImageinfo.NotifyImageLoadFailure();
    	                                }
    	                            }
    	                        }
    	                    }
    	                }
    	            }
    	        }
    	        catch (Exception e)
    	        {
    	            e.printStackTrace();
    	        }
    	        imagePool.operateImageJobQueue(key, 2, null);
    	        return;
    	    }
    	}
    	else
    	{
    	    imagePool.operateImageJobQueue(key, 2, null);
    	}
    }

    /************************** GENERAL ****************************/

    /*
     * 根据类型获取图片比例（图片高宽比） 
     */
    public static double getScaleRatio(int type)
    {
    	// Returns height divided by width for a type code. Types 13 and 14 keep this 0.6 default,
    	// and any code not listed returns -1.0.
    	double ratio = 0.6;
        switch(type)
        {
            case 1:
            case 7:
            case 8:
            case 9:
            case 12:
            case 15:
            case 16:
            case 17:
            {
                ratio = 1.0;
                break;
            }
            case 2:
            {
            	ratio = 0.3125;
                break;
            }
            case 10:
            {
                ratio = 0.7692307692307693;
                break;
            }
            case 11:
            {
                ratio = 1.4;
                break;
            }
            case 13:
            case 14:
            {
                break;
            }
            case 18:
            {
            	ratio = 0.7;
                break;
            }
            case 19:
            {
            	ratio = 0.5263157894736842;
                break;
            }
            case 20:
            case 21:
            case 52:
            {
            	ratio = 0.5;
                break;
            }
            case 50:
            {
            	ratio = 0.1875;
                break;
            }
            case 51:
            {
            	ratio = 0.28125;
                break;
            }
            case 53:
            {
            	ratio = 0.15;
                break;
            }
            case 54:
            {
            	ratio = 0.375;
                break;
            }
            case 55:
            {
            	ratio = 0.4586206896551724;
                break;
            }
            case 56:
            {
            	ratio = 0.40625;
                break;
            }
            case 57:
            {
            	ratio = 0.328125;
                break;
            }
            default:
            {
                ratio = -1.0;
                break;
            }
        }
        
        return ratio;
    }
    
    /**
     * Maps a type code to its display size as {width, height}. Most cases return a shared static
     * array, so callers must not change its elements. Types 10, 52, 53, 54, 56 and 57 build a new
     * array on each call. An unknown type gets {0, 0}, which LoadBitmap treats as no target size.
     */
    public static int[] getScale(int type)
    {
    	int[] scale = null;
        switch(type)
        {
            case 1:
            {
                scale = getThumbnailScale();
                break;
            }
            case 2:
            {
                scale = getCouponScale();
                break;
            }
            case 7:
            case 22:
            {
                scale = getSmallGalleryScale();
                break;
            }
            case 8:
            {
                scale = getMiddleGalleryScale();
                break;
            }
            case 9:
            {
                scale = getLargeGalleryScale();
                break;
            }
            case 10:
            {
                scale = new int[]{130, 100};
                break;
            }
            case 11:
            {
                scale = getPosterScale();
                break;
            }
            case 12:
            {
                scale = getQuarterGalleryScale();
                break;
            }
            case 13:
            {
                scale = getCardScale();
                break;
            }
            case 14:
            {
                scale = getThumCardScale();
                break;
            }
            case 15:
            {
                scale = getForthScale();
                break;
            }
            case 16:
            {
                scale = getFifthScale();
                break;
            }
            case 17:
            {
                scale = getSixthScale();
                break;
            }
            case 18:
            {
                scale = getLicenseScale();
                break;
            }
            case 19:
            {
            	scale = getCraftScale();
            	break;
            }
            case 20:
            case 21:
            {
                scale = TopicScale;
                break;
            }
            case 50:
            {
            	scale = AdvScale;
            	break;
            }
            case 51:
            {
            	scale = AdvScale2;
            	break;
            }
            case 52:
            {
            	scale = new int[]{640, 320};
            	break;
            }
            case 53:
            {
                scale = HardWare.getScale(1.0, getScaleRatio(53));
                break;
            }   
            case 54:
            {
            	scale = HardWare.getScale(1.0, getScaleRatio(54));
                break;
            }
            case 55:
            {
            	scale = getProgressAdvScale();
            	break;
            }
            case 56:
            {
            	scale = HardWare.getScale(1.0, getScaleRatio(56));
            	break;
            }
            case 57:
            {
                scale = HardWare.getScale(1.0, getScaleRatio(57));
                break;
            }    
                
            default:
            {
                scale = new int[2];
                break;
            }
        }
        return scale;
    }
    
    /**
     * The decode-time size for a type, which can differ from getScale. Types 7, 8, 9 and 22 use
     * the capped ForLoad sizes, and type 11 decodes at the middle-gallery load size instead of
     * PosterScale. Types 12, 15, 16, 17 and 50 through 57 get {0, 0}, which switches LoadBitmap to
     * its area rule.
     */
    private static int[] getScaleForLoad(int type)
    {
        int[] scale = null;
        switch(type)
        {
            case 1:
            {
                scale = getThumbnailScale();
                break;
            }
            case 2:
            {
                scale = getCouponScale();
                break;
            }
            case 7:
            case 22:
            {
                scale = getSmallGalleryScaleForLoad();
                break;
            }
            case 8:
            case 11:
            {
                scale = getMiddleGalleryScaleForLoad();
                break;
            }
            case 9:
            {
                scale = getLargeGalleryScaleForLoad();
                break;
            }
            case 10:
            {
                scale = new int[]{130, 100};
                break;
            }
            case 13:
            {
                scale = getCardScale();
                break;
            }
            case 14:
            {
                scale = getThumCardScale();
                break;
            }
            case 18:
            {
                scale = getLicenseScale();
                break;
            }   
            case 19:
            {
            	scale = getCraftScale();
            	break;
            }
            case 20:
            case 21:
            {
                scale = TopicScale;
                break;
            }
            default:
            {
                scale = new int[2];
                break;
            }
        }
        return scale;
    }
    
    /**
     * The type is ignored, so every load goes through this method as RGB_565.
     */
    private static Bitmap.Config getRGBConfigForLoad(int type)
    {
        return Bitmap.Config.RGB_565;
    }
    
    /**
     * Decodes straight from disk with no cache lookup and no cache insert.
     */
    public static Bitmap DirectLoadBitmap(String filename, int ScaleType)
    {
        if(filename == null)
        {
            return null;
        }

        return LoadBitmap(filename, getScaleForLoad(ScaleType), getRGBConfigForLoad(ScaleType));
    }
    
    /**
     * Builds the same key as pushQueue, but reads the ScaleType field directly instead of calling
     * getScaleType.
     */
    public Bitmap LoadBitmapFromPool(ImageInfo mImageinfo)
    {
        String key = mImageinfo.getFilePath() + "_ScaleType_" + mImageinfo.ScaleType;

        return imagePool.getObject(key);

    }

    /**
     * Skips the cache lookup and replaces whatever the pool holds for the key with a fresh decode.
     * A failed decode deletes the file on disk.
     */
    public Bitmap ForceLoadBitmap(String filename, int ScaleType)
    {
        if(filename == null)
        {
            return null;
        }

        String key = filename + "_ScaleType_" + ScaleType;

        Bitmap bmp = null;

        if((bmp = DirectLoadBitmap(filename, ScaleType)) != null)
        {
            return imagePool.updateObject(key, bmp);
        }
        else
        {
            FileManager.deleteFile(filename);

            return null;
        }
    }

    /**
     * Cache first, then disk. A miss decodes the file and stores the result with putObject. Any
     * null decode, including one caused by the file size bounds in the private LoadBitmap, deletes
     * the file so that a later request can download it again.
     */
    public Bitmap LoadBitmap(String filename, int ScaleType)
    {
        if(filename == null)
        {
            return null;
        }

        String key = filename + "_ScaleType_" + ScaleType;
        Bitmap bmp = null;

        // CACHE
        Bitmap bitmap = imagePool.getObject(key);

        if(bitmap != null)
        {
            // HIT
            return bitmap;
        }

        if((bmp = DirectLoadBitmap(filename, ScaleType)) != null)
        {
            // add into imagepool
            return imagePool.putObject(key, bmp);
        }
        else
        {
            FileManager.deleteFile(filename);

            return null;
        }
    }

    // Sample size chosen from the image width
    public static int getSample(String filename)
    {
        // Only bounds are decoded here, so no pixel memory is used. For example, a width of 1000
        // gives sample 2, and anything above 1920 gives 8.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opt);

        int sample;
        if(opt.outWidth <= 640)
        {
            sample = 1;
        }
        else if(opt.outWidth <= 1280)
        {
            sample = 2;
        }
        else if(opt.outWidth <= 1920)
        {
            sample = 4;
        }
        else if(opt.outWidth <= 2560)
        {
            sample = 8;
        }
        else
        {
            sample = 8;
        }
        return sample;
    }

    /*
     * 即时Loading Bitmap，调用前请确认文件Size不要过大
     * param filename 缓存在sd上的file地址
     * param Scale 读文件的的压缩比例
     * param RGBConfig 配置参数
     * return 本地缓存的图片
     */
    private static Bitmap LoadBitmap(String filename, int[] Scale, Bitmap.Config RGBConfig)
    {
        // Files under 100 bytes or over 2048000 bytes are refused before any decoding, and the
        // method returns null.
        long size = FileManager.getFileSize(filename);
        if (size < 100L || size > 2048000L)
        {
              return  null;        
        }
     
        Bitmap bitmap = null;
        try
        {
            // Get the dimensions of the bitmap 
        	BitmapFactory.Options opt = getBitmapOptions(filename);
            int mybitmapWidth = opt.outWidth;
            int mybitmapHeight = opt.outHeight;

            int sample = 1;

            // With no target size, the sample depends only on pixel area. For a 1000 by 800 image
            // the area is 800000, which is at or below the 1536000 limit, so the sample is 1.
            // Before Honeycomb the limit is 76800, which gives 2.
            if(Scale[0] == 0 && Scale[1] == 0)
            {
                int area = mybitmapWidth * mybitmapHeight;

                if(area <= SIZE_LIMIT)
                {
                    sample = 1;
                }
                else
                {
                    sample = 2;
                }
            }
            else if(Scale[0] == -1 || Scale[1] == -1)
            {
                sample = 1;
            }
            else
            {
                // Rounded division: adding half of the target before dividing rounds the ratio to
                // the nearest integer. For a 1000 by 600 image and a 240 by 240 target, ratiow is
                // 1120 / 240 = 4 and ratioh is 720 / 240 = 3. The larger value, 4, becomes the
                // sample, so neither side ends up much above the target.
                int ratiow = (mybitmapWidth+Scale[0]/2)/Scale[0];
                int ratioh = (mybitmapHeight+Scale[1]/2)/Scale[1];

                if(ratiow > ratioh)
                {
                    sample = ratiow;
                }
                else
                {
                    sample = ratioh;
                }
            }

            // decode this bitmap
            bitmap = decodeFile(filename, sample, RGBConfig);
        }
        catch (OutOfMemoryError oom) 
        {
        	oom.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The stream opened here is closed after decoding, and errors while closing it are ignored. A
     * missing file prints its stack trace and returns null.
     */
    public static Bitmap decodeFile(String filename, int SampleRatio, Bitmap.Config RGBConfig)
    {
        try
        {
            FileInputStream is;
            is= new FileInputStream(new File(filename));
            Bitmap bitmap = decodeBitmap(is, SampleRatio, RGBConfig);

            try
            {
                is.close();
            }
            catch (Exception ex)
            {
            }

            return bitmap;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same as above, but always decodes as RGB_565.
     */
    public static Bitmap decodeFile(String filename, int sampleRatio)
    {
        try
        {
            FileInputStream is = null;
            is = new FileInputStream(new File(filename));
            Bitmap bitmap = decodeBitmap(is, sampleRatio);

            try
            {
                is.close();
            }
            catch (Exception ex)
            {
            }

            return bitmap;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same as the path version, but takes a file URI. The File constructor throws for URIs that
     * are not file URIs, and that exception ends in a null result.
     */
    public static Bitmap decodeFile(URI uri, int sampleRatio)
    {
        try
        {
            FileInputStream is = null;
            is = new FileInputStream(new File(uri));
            Bitmap bitmap = decodeBitmap(is, sampleRatio);

            try
            {
                is.close();
            }
            catch (Exception ex)
            {
            }

            return bitmap;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Keys are "decodeResource@" plus the id, so they cannot match any file-based key. On a hit
     * the cached bitmap is passed to putObject again, and a failed decode leaves tmp null, so the
     * method returns null.
     */
    public Bitmap getCacheBitmapByResId(Context context, int resId)
    {
    	String key = "decodeResource@" + String.valueOf(resId);
    	Bitmap tmp = getInstance().getBitmapCache(key);
    	if (null == tmp)
		{
			tmp = decodeResource(context, resId);
		}
    	return pushQueue(key, tmp);
    }

    /**
     * Uses the same key format as getCacheBitmapByResId, so it frees exactly what that method
     * cached.
     */
    public void freeCacheBitmapByResId(int resId)
    {
    	 String key = "decodeResource@" + String.valueOf(resId);
         freeBitmap(key);
    }
    // 获取本地资源文件
    public static Bitmap decodeResource(Context context, int resId)
    {
        try
        {
        	// The resource is opened twice, once here for bounds and again below for pixels,
        	// because decoding bounds uses up the first stream.
        	BitmapFactory.Options opt = getBitmapOptions(context, resId);
            int sample;

            // This test is strict, unlike the <= in LoadBitmap. A 320 by 240 resource before
            // Honeycomb has an area of exactly 76800, so it gets sample 2 here.
            if((opt.outHeight*opt.outWidth) < SIZE_LIMIT)
            {
                sample = 1;
            }
            else
            {
                sample = 2;
            }

            InputStream is = context.getResources().openRawResource(resId);
            Bitmap bitmap = decodeBitmap(is, sample);

            try
            {
                is.close();
            }
            catch (Exception ex)
            {
            }

            return bitmap;
        }
        catch(OutOfMemoryError oom)
        {
        	oom.printStackTrace();
        	// On OutOfMemoryError it requests a collection and returns null, so callers see the
        	// same result as any other failure.
        	System.gc();
            return null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /*
     * 获取RawResource配置信息
     * param context 上下文
     * param resId 指定类型
     * return 配置信息
     */
    private static BitmapFactory.Options getBitmapOptions(Context context, int resId)
    {
        InputStream is;
        try
        {
            is = context.getResources().openRawResource(resId);
            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inJustDecodeBounds = true;
      
            // Only outWidth and outHeight are filled in, and the returned options carry no bitmap.
            BitmapFactory.decodeStream(is, null, opt);
            
            try
            {
                is.close();
            }
            catch(Exception e)
            {
            }
            return opt;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /*
     * 获取Options配置信息
     * param BitmapInputStream 文件流
     * return 配置信息
     */
    private static BitmapFactory.Options getBitmapOptions(FileInputStream BitmapInputStream)
    {
        BitmapFactory.Options opt;
        try
        {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
      
            BitmapFactory.decodeStream(BitmapInputStream, null, opt);
            try
            {
            	// This method closes the stream it is given, so callers must not read from it
            	// afterwards.
            	BitmapInputStream.close();
            }
            catch(Exception e)
            {
            }
            
            return opt;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /*
     * 获取Options配置信息
     * param filePath 文件名
     * return 配置信息
     */
    private static BitmapFactory.Options getBitmapOptions(String filePath)
    {
        BitmapFactory.Options opt;
        try
        {
            // If the file cannot be opened this returns null, and a caller that reads outWidth
            // right away throws. In LoadBitmap that exception is caught and becomes a null bitmap.
            FileInputStream is = new FileInputStream(new File(filePath));
            opt = getBitmapOptions(is);
            return opt;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //////////////////Bit Map Factory//////////////////////////

    private static Bitmap decodeBitmap(InputStream is, int sample, Bitmap.Config RGBConfig)
    {
        Bitmap bitmap = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = RGBConfig;
        // inPurgeable and inInputShareable only affect older platforms. Newer ones ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = sample;

        // Set by reflection; the field does not exist on every platform version
        try
        {
            // Reflection is used so that a missing field throws and is skipped here instead of
            // breaking the whole decode.
            BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(opt, true);
        }
        catch (Exception e)
        {
        }

        // Image Pool
        try 
        {
        	// This goes through getInstance, so any static decode builds the singleton if it does
        	// not exist yet. A failure here is only printed, and decoding continues with the
        	// options as they are.
        	getInstance().imagePool.addInBitmapOptions(opt);
		} 
        catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        try
        {
        	// Exceptions are swallowed. An OutOfMemoryError also triggers a collection request. In
        	// both cases the method returns null.
        	bitmap = BitmapFactory.decodeStream(is, null, opt);
        }
        catch (Exception ex)
        {
        }
        catch (OutOfMemoryError oom) 
        {
        	oom.printStackTrace();
        	System.gc();
		}

        return bitmap;
    }

    /**
     * Decoding without a config always produces RGB_565.
     */
    private static Bitmap decodeBitmap(InputStream is, int sample)
    {
        return decodeBitmap(is, sample, Bitmap.Config.RGB_565);
    }

    ////////////////////////////////////////////////

    public static byte[] getBitmapByte(Bitmap bitmap, int JPGQuality)
    {
        // The bitmap is compressed to JPEG in memory. Quality ranges from 0 to 100.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, JPGQuality, stream);

        byte[] bitmapdata = stream.toByteArray();
        
        try
        {
            stream.flush();
            stream.close();
        }
        catch(Exception e)
        {
            // The bytes have already been copied out, but a failure while closing still makes the
            // method return null.
            bitmapdata = null;
        }

        return bitmapdata;
    }

    /**
     * Passes flag 0 to Base64.decode, and returns null if the bytes are not a format BitmapFactory
     * can read.
     */
    public static Bitmap getBitmapByBase64(String strBase64)
    {
        byte[] bitmapdata = Base64.decode(strBase64.getBytes(), 0);
        
        int datalength = bitmapdata.length;
        Bitmap bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, datalength);
        
        return bmp;
    }
    
    public static String SaveBarcodeBitmap(Bitmap bmp)
    {
        // A fixed file name is used, so each call overwrites the previous barcode. An empty
        // string, not null, signals failure.
        String filename = FileManager.getInnerImagesPath() + "barcode.jpg";

        if(SaveBitmap(bmp, filename))
            return filename;
        else
            return "";
    }
    
    // UPLOAD
    public static boolean UploadImage(HttpURLConnection con, Bitmap bitmap)
    {
        // Compressed at full JPEG quality. Success means UploadFile returned a non-empty path.
        byte[] bitmapdata = getBitmapByte(bitmap, 100);

        String filepath = FileManager.UploadFile(con, bitmapdata, true);

        if(!"".equals(filepath))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // UPLOAD
    public static String UploadImage(HttpURLConnection con, String filePath)
    {
        // The string from UploadFile is returned unchanged.
        String filename = FileManager.UploadFile(con, filePath, true);
        
        return filename;
    }
    
    /**
     * Returns false for a null bitmap or for any exception while writing. The file is written as
     * JPEG at quality 100 whatever its extension.
     */
    public static boolean SaveBitmap(Bitmap bmp, String saveitem)
    {
        boolean bret = false;

        File mfile = new File(saveitem);
        BufferedOutputStream baos = null;

        if(bmp != null)
        {
            try
            {
                baos = new BufferedOutputStream(new FileOutputStream(mfile));
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                bret = true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return bret;
    }
    
    /**
     * If createBitmap fails, the input bitmap comes back unrotated. The input is never recycled,
     * so the caller still owns both bitmaps.
     */
    public static Bitmap Rotate( Bitmap bitmap, float rotateDegrees)
    {
        if( bitmap == null )
            return null;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // 旋转
        matrix.postRotate(rotateDegrees);

        try
        {
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bmpWidth, bmpHeight, matrix, true);

            if(newbmp!=null)
            {
                bitmap = newbmp;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds the same key as LoadBitmap, but uses delayFreeObject instead of the immediate
     * freeObject that freeBitmap calls.
     */
    public void freeImage(String filepath,int ScaleType){
    	if(filepath!=null && imagePool!=null){
    		String key=filepath+"_ScaleType_"+ScaleType;
    		imagePool.delayFreeObject(key);    		
    	}
    }
    
    /**
     * Reports the pool's cached-entry count, or 0 once the pool is gone.
     */
    public int ShowImagePoolNum(){
    	int ret = 0;
    	if(imagePool != null)
        {
            ret = imagePool.getCacheNum();
        }
        
        return ret;
    } 
    
    /**
     * Only shrinks, never enlarges. A 1080-wide bitmap with width 720 is scaled by about 0.667 on
     * both axes. A bitmap already 720 or narrower is written as is, at JPEG quality 100.
     */
    public static void CompressBitmap(Bitmap b, File file, int width)
    {
        if( b == null )
            return;
 
        try 
        {
            BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
        
            int w = b.getWidth();
            int h = b.getHeight();
            Matrix matrix = new Matrix();
            float scale = 1;
            if( w > width )
            {
                scale = (float)width / (float)w;
                matrix.setScale( scale, scale );
            }
        
            Bitmap newb = null;
            if( scale < 1 )
            {
                newb = Bitmap.createBitmap( b, 0, 0, w, h, matrix, true );
            }
            else
            {
                newb = b;
            }
 
            newb.compress( Bitmap.CompressFormat.JPEG, 100, baos );
        
            baos.flush();
            baos.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    
	/**
	 * A non-static inner class, so each task holds the manager and calls its downloadImg. Each
	 * task runs exactly one downloadImg pass.
	 */
	private class DownloadImgAsyncTask extends AsyncTask<Object, Object, Object>
	{
		/**
		 * The priority is set inside the task because the pool thread that runs it is not the loop
		 * thread that set a priority earlier. Exceptions are printed so that one failed job does
		 * not end the task with an error.
		 */
		@Override
		protected Object doInBackground(Object... params) 
		{
			try 
			{
				android.os.Process.setThreadPriority(6);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				downloadImg();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return null;
		}
	}    
}
