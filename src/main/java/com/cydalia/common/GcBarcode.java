/*
 * Wraps a native barcode decoder loaded from a shared library, runs its one-time init and feeds it
 * camera frames. decode passes the whole frame as the scan region with the current rotation mode,
 * then compares the result flag with the last flag it reported. It posts IN_RANGE or OUT_OF_RANGE
 * to the handler given to setHandler only when that flag changes. isLibOk records whether loading
 * or init failed.
 */
package com.cydalia.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cydalia.scan.Range;

public class GcBarcode { 
    private Context context;
    private Range lastRect;
    /**
     * Last flag reported to the handler; it starts at -1, so the first result with any other flag
     * value posts a message.
     */
    private int newstatus=-1;
    public int pGcBarcode;
    private TelephonyManager teleManager;
    private int rotateMode = 1;
    public final static int IN_RANGE = 0xff00d5;
    public final static int OUT_OF_RANGE = 0xff00d6;
    private static boolean libInited = false;
    public static boolean isLibOk = true;

    static {
     try {
         System.loadLibrary("gcbarcode_i");
         
     } catch (UnsatisfiedLinkError e) {
   	  // A missing library is recorded in isLibOk rather than failing class initialisation.
   	  isLibOk = false;
     }
 }

    public GcBarcode(Context con) {
		context = con;
		lastRect = new Range();
    	// The static flag makes gcinit run at most once per process. It is set only after the call
    	// succeeds, so a failed init is retried by the next instance.
    	if(!libInited) {
    		try {
    			gcinit();
    			libInited = true;
    			isLibOk = true;
    		} catch (Exception e) {
    			isLibOk = false;
        
    		} catch (UnsatisfiedLinkError e) {
    			isLibOk = false;
  	  
    		}
    	}

    }

    private Handler handler;
    public void setHandler (Handler handler) {
    	this.handler = handler;
    }
    
    public void setRoteMode(int mode) {
    	rotateMode = mode;
    }
	
	public native void gcinit() throws Exception;
	public native GcResult gcin(int iWidth, int iHeight, int iSrcX,     
            int iSrcY, int iRegionWidth, int iRegionHeight, int rotate,     
            int fast_mode, byte[] pbBuffer); 

	public GcResult decode(byte[] data, int width, int heigth, int mode) {
		try {
			// The region starts at (0,0) and spans the whole frame, so a 640x480 frame is passed
			// with region width 640 and height 480.
			GcResult result = gcin(width, heigth, 0, 0, width, heigth, rotateMode, mode, data);
			// A flag of 2 returns the result at once, without changing newstatus or messaging the
			// handler.
			if(result.flag == 2)
				return result;
			// notify the handler only when the in-range state changes
			 if(newstatus != result.flag) {
		    		newstatus = result.flag;
		            // Flag 1 maps to IN_RANGE and any other flag maps to OUT_OF_RANGE.
		            Message msg = Message.obtain(handler, (newstatus == 1) ?  IN_RANGE : OUT_OF_RANGE);
		            msg.obj = null;
		            msg.sendToTarget();
			 }
		 } catch(Exception e) {
			 e.printStackTrace();
		  } catch (UnsatisfiedLinkError e) {
	  	  
	      }
		// Null is returned for every result whose flag is not 2 and for any failure, so callers
		// only receive flag-2 results.
		return null;
	}
}
