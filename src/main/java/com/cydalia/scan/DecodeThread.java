package com.cydalia.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;

/**
 * A decoder of DataThread, on a thread of its own: it decodes the camera frames (16711890) and
 * images (16711897) it is handed and tells DataThread of a result (16711891, arg1 the kind of
 * code), of a frame it could not read (16711892, arg1 its threadType; the 1D decoder's asks for the
 * next frame) or of an image it could not read (16711898). 16711896 ends it.
 */
public abstract class DecodeThread extends Thread {

	/** What a decoder read, and the file of the image it was read from, if any. */
	public static class DecodeResult {
		public final Object result;
		public final String bmpName;

		public DecodeResult(Object result, String bmpName) {
			this.result = result;
			this.bmpName = bmpName;
		}
	}

	protected final WccApplication app;
	protected final DataThread dataThread;
	/** 1 the 1D barcode decoder, 2 the 2D one (and the matcher), 3 the H-code one. */
	protected int threadType;
	protected boolean isImageScan;
	private Handler handler;
	private final java.util.concurrent.CountDownLatch handlerMade = new java.util.concurrent.CountDownLatch(1);

	public DecodeThread(WccApplication app, DataThread dataThread) {
		this.app = app;
		this.dataThread = dataThread;
	}

	/** Devices whose camera preview format has to be chosen in the settings (the MT6516 ones). */
	public static boolean isSpecialModel() {
		return WccConstant.gIsInvalidateDevice;
	}

	/** A started decoder's handler, once its thread has made it. */
	public Handler getHandler() {
		if (isAlive()) {
			try {
				handlerMade.await();
			} catch (InterruptedException e) {
			}
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MessageConstant.BarcodeDecodeMsg.DECODE:
					isImageScan = false;
					if (!decodeBy(msg.obj, msg.arg1, msg.arg2))
						HardWare.sendMessage(dataThread.getHandler(), MessageConstant.BarcodeDecodeMsg.DecodeFail, threadType, 0);
					break;
				case MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE:
					isImageScan = true;
					if (!decodeBy(msg.obj, msg.arg1, msg.arg2))
						HardWare.sendMessage(dataThread.getHandler(), MessageConstant.BarcodeDecodeMsg.ImageDecodeFail);
					break;
				case MessageConstant.BarcodeDecodeMsg.QUIT_DECODE:
					handler = null;
					Looper.myLooper().quit();
					break;
				default:
					break;
				}
			}
		};
		handlerMade.countDown();
		Looper.loop();
	}

	/** Frames are NV21 camera data; images are RGB bytes (BaseLuminanceSource). True when a code was read. */
	protected boolean decodeBy(Object image, int width, int height) {
		return image instanceof byte[] && decodeBy((byte[]) image, width, height);
	}

	protected boolean decodeBy(byte[] data, int width, int height) {
		return false;
	}

	protected void sendDecodeResult(Object result, int type, String bmpName) {
		HardWare.sendMessage(dataThread.getHandler(), MessageConstant.BarcodeDecodeMsg.DecodeSuccess, type, 0, new DecodeResult(result, bmpName));
	}
}
