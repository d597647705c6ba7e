// Stand-in for the ZBar decoder (a device library): decodes the luma plane of a frame with zxing's core readers,
// for the symbol types enabled through setConfig, trying the frame as given and turned by 90 degrees.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.DATABAR, BarcodeFormat.RSS_14);
        FORMATS.put(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    private final List<Integer> enabled = new ArrayList<>(FORMATS.keySet());
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        enabled.add(Symbol.ISBN13);
    }

    /** Only Config.ENABLE is acted on; symbol 0 stands for every type. Densities are not needed by zxing. */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) return;
        List<Integer> types = symbol == 0 ? new ArrayList<>(FORMATS.keySet()) : Collections.singletonList(symbol);
        if (symbol == 0) types.add(Symbol.ISBN13);
        enabled.removeAll(types);
        if (value != 0) enabled.addAll(types);
    }

    /** Returns the number of codes found (0 or 1); getResults() then holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet(Collections.<Symbol>emptyList());
        int w = image.width, h = image.height;
        if (image.data == null || w <= 0 || h <= 0 || image.data.length < w * h) return 0;
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Integer type : enabled) {
            BarcodeFormat format = FORMATS.get(type == Symbol.ISBN13 ? Symbol.EAN13 : type);
            if (format != null && !formats.contains(format)) formats.add(format);
        }
        if (formats.isEmpty()) return 0;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        Result result = decode(new PlanarYUVLuminanceSource(image.data, w, h, 0, 0, w, h, false));
        if (result == null) result = decode(new PlanarYUVLuminanceSource(rotate(image.data, w, h), h, w, 0, 0, h, w, false));
        if (result == null) return 0;
        // At most one code is reported per frame, with quality fixed at 1, whereas ZBar's
        // scanImage counts and lists every code it finds in the frame.
        results = new SymbolSet(Collections.singletonList(new Symbol(typeOf(result), result.getText(), 1)));
        return 1;
    }

    public SymbolSet getResults() {
        return results;
    }

    public void destroy() {
        results = new SymbolSet(Collections.<Symbol>emptyList());
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private int typeOf(Result result) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() != result.getBarcodeFormat()) continue;
            String text = result.getText();
            boolean isbn = entry.getKey() == Symbol.EAN13 && enabled.contains(Symbol.ISBN13) && (text.startsWith("978") || text.startsWith("979"));
            return isbn ? Symbol.ISBN13 : entry.getKey();
        }
        return 0;
    }

    /** The luma plane turned clockwise by 90 degrees (height becomes width). */
    private static byte[] rotate(byte[] data, int w, int h) {
        byte[] out = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[x * h + (h - 1 - y)] = data[y * w + x];
        }
        return out;
    }
}
