package com.cydalia.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cydalia.QRContentResultView;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

/**
 * What a scan found, taken on: a 2D code or H-code opens the code's content, a barcode opens the
 * goods found by it. A stock scan (scan type 11) asks for the article of the barcode instead, its
 * answer going to the invoker; a scan for another screen (type 13) only fills barcode, colorcode
 * and format for its caller.
 */
public class DecodeResultProcessor {

	/** The kinds of code, as arg1 of a decoder's result. */
	public static final int TYPE_BARCODE = 41362;
	public static final int TYPE_2D = 41363;
	public static final int TYPE_HCODE = 41364;

	public String barcode;
	public String colorcode;
	public String format;

	private final Context context;
	private DecodeThread.DecodeResult result;
	private int scanType = -1;
	private Handler invoker;

	public DecodeResultProcessor(Context context) {
		this.context = context;
	}

	public DecodeResultProcessor(Context context, int type, DecodeThread.DecodeResult result, int scanType, boolean fromImage) {
		this.context = context;
		this.result = result;
		this.scanType = scanType;
	}

	public DecodeResultProcessor(Context context, int type, DecodeThread.DecodeResult result, int scanType, boolean fromImage,
			boolean fromCamera) {
		this(context, type, result, scanType, fromImage);
	}

	/** The screen told of a result it cannot use (16711898) and of the stock scan's article. */
	public void setInvoker(Handler invoker) {
		this.invoker = invoker;
	}

	/** Takes on the decoder's result; the code read, or null when there is none. */
	public String process() {
		if (result == null || !(result.result instanceof Wcc2dResult))
			return process(null, null, null, null, scanType);
		Wcc2dResult code = (Wcc2dResult) result.result;
		return process(null, code.getResult(), code.getFormat(), result.bmpName, scanType);
	}

	public String process(String colorcode, String barcode, String format, String bmpName, int scanType) {
		this.colorcode = colorcode;
		this.barcode = barcode;
		this.format = format;
		if (!Validator.isEffective(barcode) && !Validator.isEffective(colorcode)) {
			HardWare.sendMessage(invoker, MessageConstant.BarcodeDecodeMsg.ImageDecodeFail);
			return null;
		}
		if (scanType == 13)
			return barcode;
		if (scanType == 11) {
			MapArgs args = new MapArgs();
			args.put("MapKey", String.valueOf(hashCode()));
			args.put("Callback", invoker);
			args.put("DataType", 235);
			args.put("Barcode", barcode);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
			return barcode;
		}
		Intent intent;
		if ("QR_CODE".equals(format) || "DATA_MATRIX".equals(format) || "HCODE".equals(format)) {
			intent = new Intent(context, QRContentResultView.class);
			intent.putExtra("scan_result", barcode);
		} else {
			intent = new Intent(context, CommodityCompareResultActivity.class);
			intent.putExtra("scan_result", barcode);
			intent.putExtra("rainbow_result", colorcode);
			intent.putExtra("result_type", format);
			intent.putExtra("barcode_bitmap", bmpName);
			// a scan, as the history's reopening of one: DataProvider records it in the scan history
			intent.putExtra("RequireAction", 41461);
		}
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return Validator.isEffective(barcode) ? barcode : colorcode;
	}
}
