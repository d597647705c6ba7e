/*
 * Runs a Looper thread that fans camera frames or still images out to up to three decoder threads
 * and passes their results on to the invoker handler. The constructor reads whether the hcode
 * decoder is enabled. run() picks decoders by scan type, starts them, then builds its own Handler
 * and releases callers waiting in getHandler(). Each DECODE or IMAGE_DECODE message first drops
 * queued messages of the same kind here and in each decoder. Success and fail replies go to the
 * handler given to setInvokerHandler, and QUIT_DECODE stops the decoders and this loop.
 */
package com.cydalia.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExtFuncConfigInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

public class DataThread extends Thread{
	
	String TAG = "DataThread";
	
	private Handler handler;
	/**
	 * Released once the handler exists or run() fails, so getHandler() callers do not read the
	 * field while the thread is still starting.
	 */
	private final java.util.concurrent.CountDownLatch handlerMade = new java.util.concurrent.CountDownLatch(1);
	private Handler Invokerhandler;
	
	private final WccApplication mContext;

	private BarcodeDecodeThread barcodeThread;
	private BarcodeDecodeThread barcode2DThread;
	private HcodeDecodeThread hcodeThread;

	public final static String BARCODE_BITMAP_PATH = "barcode_bitmap";

	
	private int scanType = 0;
	/**
	 * Count of decoder threads actually started; ImageDecodeFail replies must reach this count
	 * before a failure is reported.
	 */
	private int threadNum = 0;

	/**
	 * Counts ImageDecodeFail replies for the current image; each IMAGE_DECODE resets it to zero.
	 */
	private int imgDecodeFailFlag = 0;
	
	private boolean hasHcode = false;
	
	private boolean isImageScan = false;
	
	public DataThread(WccApplication app, int scanType, boolean isScanImg) {
		mContext = app;		
		this.scanType = scanType;
		isImageScan = isScanImg;
		
		barcodeThread = null;
		barcode2DThread = null;
		hcodeThread = null;
		
		// With no config, hasHcode stays false and no hcode decoder is created.
		ExtFuncConfigInfo extFuncConfig = DataProvider.getInstance(mContext).getExtFuncConfig();
		if(extFuncConfig != null){
			hasHcode = extFuncConfig.hasHcode();
		}		
	}

	public void setInvokerHandler(Handler handler) {
		this.Invokerhandler = handler;
	}
	
	@Override
	public void run() {
		
		try{
			// Example: scanType 0 without image scan creates the hcode decoder (if enabled), the
			// 2D decoder and the 1D decoder; scanType 3 creates only the 1D decoder; any unlisted
			// type creates none, leaving threadNum at 0.
			switch(scanType){
			case 0:			
			case 13:
				if(hasHcode){
					hcodeThread = new HcodeDecodeThread(mContext, this);					
				}
				if(!isImageScan){
					// 2D barcode decoder
					barcode2DThread = new BarcodeDecodeThread(mContext, this, scanType, 2);
				}
				// falls through: these scan types also use the 1D decoder
			case 3:
			case 10:
			case 11:
				// 1D barcode decoder
				barcodeThread = new BarcodeDecodeThread(mContext, this, scanType, 1);
				break;
			default:
				break;
			}

			threadNum = 0;
			// The barcode decoders are started only when the native library is ready; the hcode
			// decoder starts regardless.
			if(WccBarcode.isLibOk)
			{
				if(barcodeThread != null){
					barcodeThread.start();
					threadNum++;
				}
				if(barcode2DThread != null){
					barcode2DThread.start();
					threadNum++;
				}
			}
			if(hcodeThread != null){
				hcodeThread.start();
				threadNum++;
			}
			
			// The Looper must be prepared before the Handler is built so it is bound to this
			// thread; getHandler() waits for it.
			Looper.prepare();
			
			handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {

					try {

						switch (msg.what) {

						case MessageConstant.BarcodeDecodeMsg.DECODE:
							{
								// frame data: hand it to every decoder thread
								int w = msg.arg1;
								int h = msg.arg2;
								
								byte[] imgData = (byte[])msg.obj;
								
								// Drops older pending frames so the decoders work only on the
								// newest frame.
								removeDecodeMessages(MessageConstant.BarcodeDecodeMsg.DECODE);
								if(barcodeThread != null) {
									HardWare.sendMessage(barcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.DECODE, w, h, imgData);
								}
								if(barcode2DThread != null) {
									HardWare.sendMessage(barcode2DThread.getHandler(), MessageConstant.BarcodeDecodeMsg.DECODE, w, h, imgData);
								}
								
								if(hcodeThread != null) {
									HardWare.sendMessage(hcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.DECODE, w, h, imgData);
								}
							}
							break;

						case MessageConstant.BarcodeDecodeMsg.DecodeSuccess:
							HardWare.sendMessage(Invokerhandler, MessageConstant.BarcodeDecodeMsg.DecodeSuccess, msg.arg1, msg.arg2, msg.obj);
							break;

						case MessageConstant.BarcodeDecodeMsg.DecodeFail:
							// Only a failure whose arg1 is 1 is forwarded; any other failure is
							// dropped.
							if (msg.arg1 == 1) {
								HardWare.sendMessage(Invokerhandler, MessageConstant.BarcodeDecodeMsg.DecodeFail);
							}
							break;

						case MessageConstant.BarcodeDecodeMsg.QUIT_DECODE:
							// end() must run before handler is cleared, because
							// removeDecodeMessages uses handler.
							end();
							handler = null;
							Looper.myLooper().quit();
							break;

						case MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE:
							{
								// still image: reset the failure count and decode it
								int imageWidth = msg.arg1;
								int imageHeight = msg.arg2;
								imgDecodeFailFlag = 0;
								removeDecodeMessages(MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE);
								if(barcodeThread != null) {
									HardWare.sendMessage(barcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE, imageWidth, imageHeight, msg.obj);
								}
								if(hcodeThread != null) {
									HardWare.sendMessage(hcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE, imageWidth, imageHeight, msg.obj);
								}
							}
							break;
							
						case MessageConstant.BarcodeDecodeMsg.ImageDecodeFail:
							// report failure only once every decoder thread has failed
							imgDecodeFailFlag ++;
							// Example: with threadNum 2 the first failure is ignored and the
							// second is reported; with threadNum 0 the first failure is reported
							// at once.
							if (imgDecodeFailFlag >= threadNum) {
								HardWare.sendMessage(Invokerhandler,
										MessageConstant.BarcodeDecodeMsg.ImageDecodeFail);
							}
							break;

						default:
							break;
						}

						super.handleMessage(msg);
						
					} catch (Exception e) {
					}
				}
			};
			handlerMade.countDown();
			
			Looper.loop();
			
		}catch(Exception e){
			e.printStackTrace();
			// Also releases the latch on failure so getHandler() waiters do not block forever;
			// they then get null.
			handlerMade.countDown();
		}
	}

	/**
	 * Clears pending messages of one kind from this thread's queue and from each decoder's queue,
	 * skipping decoders whose handler is not yet made.
	 */
	private void removeDecodeMessages(int what){
		try{
			handler.removeMessages(what);
			
			if(barcodeThread != null){
				if(barcodeThread.getHandler() != null){
					barcodeThread.getHandler().removeMessages(what);
				}
			}
				
			if(barcode2DThread != null){
				if(barcode2DThread.getHandler() != null){
					barcode2DThread.getHandler().removeMessages(what);
				}
			}
				
			if(hcodeThread  != null){
				if(hcodeThread.getHandler() != null){
					hcodeThread .getHandler().removeMessages(what);
				}
			}
			
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Clears pending frames and images before telling each decoder to quit, so no queued work runs
	 * ahead of the quit message.
	 */
	private void end() {
		
		try {
			
			removeDecodeMessages(MessageConstant.BarcodeDecodeMsg.DECODE);
			removeDecodeMessages(MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE);
			
			if(barcodeThread != null){					
				HardWare.sendMessage(barcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.QUIT_DECODE);
			}
			
			if(barcode2DThread != null){
				HardWare.sendMessage(barcode2DThread.getHandler(), MessageConstant.BarcodeDecodeMsg.QUIT_DECODE);
			}
			
			if(hcodeThread != null) {
				HardWare.sendMessage(hcodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.QUIT_DECODE);
			}
			
		} catch (Exception ex) {
			
		}
	}
	
	/** A started thread's handler, once the thread has made it. */
	public Handler getHandler() {
		// Waits only if the thread is running; before start() or after the loop ends, the current
		// field is returned, and it is null after QUIT_DECODE.
		if (isAlive()) {
			try {
				handlerMade.await();
			} catch (InterruptedException e) {
			}
		}
		return handler;
	}
}
