/*
 * Decodes one frame or image with ZXing, restricted to the 1D or 2D formats fixed at construction.
 * Any text found is sent on as a Wcc2dResult tagged as a barcode or a 2D code.
 */
package com.cydalia.scan;

import com.cydalia.WccApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads 1D barcodes (dimension 1: EAN, UPC, Code 39/128, ITF) or 2D codes (dimension 2: QR, Data
 * Matrix) from frames and images.
 */
public class BarcodeDecodeThread extends DecodeThread {

	private final MultiFormatReader reader = new MultiFormatReader();

	public BarcodeDecodeThread(WccApplication app, DataThread dataThread, int scanType, int dimension) {
		super(app, dataThread);
		// threadType keeps the dimension, which later picks the result kind: 1 gives TYPE_BARCODE
		// and any other value gives TYPE_2D, matching the 2D format set chosen below.
		threadType = dimension;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, dimension == 1
				? EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
						BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF)
				: EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
		// TRY_HARDER trades speed for more reads of poor frames.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected boolean decodeBy(byte[] data, int width, int height) {
		// An image arrives as three RGB bytes a pixel and is turned into luminance first. A camera
		// frame is NV21, whose first width*height bytes are already the luminance plane.
		byte[] y = isImageScan ? BaseLuminanceSource.getYData(data, width, height) : data;
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false))));
			Wcc2dResult code = new Wcc2dResult();
			code.setFormat(result.getBarcodeFormat().name());
			code.setResult(result.getText());
			sendDecodeResult(code, threadType == 1 ? DecodeResultProcessor.TYPE_BARCODE : DecodeResultProcessor.TYPE_2D, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The reader is reset after every attempt, found or not, so no state carries into the
			// next frame.
			reader.reset();
		}
	}
}
