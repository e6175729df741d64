// Stand-in for the cn.bertsir zbar library's QR drawing helper (library not served by any registry); ZXing core encodes.
package cn.bertsir.zbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRUtils {
    private static final QRUtils INSTANCE = new QRUtils();
    private static final int DEFAULT_SIZE = 500;

    public static QRUtils getInstance() {
        return INSTANCE;
    }

    /** A black-on-white QR code of the content; null when the content cannot be encoded. */
    public Bitmap createQRCode(String content, int width, int height) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High error correction, so a logo over the centre leaves it readable.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap createQRCodeAddLogo(String content, Bitmap logo) {
        return createQRCodeAddLogo(content, DEFAULT_SIZE, DEFAULT_SIZE, logo);
    }

    /** The QR code with the logo drawn over its centre, a fifth of its width. */
    public Bitmap createQRCodeAddLogo(String content, int width, int height, Bitmap logo) {
        Bitmap qr = createQRCode(content, width, height);
        if (qr == null || logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) return qr;
        Bitmap out = qr.copy(Bitmap.Config.ARGB_8888, true);
        int side = width / 5;
        int logoHeight = side * logo.getHeight() / logo.getWidth();
        int left = (width - side) / 2, top = (height - logoHeight) / 2;
        new Canvas(out).drawBitmap(logo, null, new Rect(left, top, left + side, top + logoHeight), null);
        return out;
    }
}
