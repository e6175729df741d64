// Stand-in for the bither native libjpeg compressor (library not served by any registry): Bitmap.compress to a JPEG file.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
    private static final int QUALITY = 50;

    /** Writes the bitmap as a compressed JPEG file at filePath. */
    public static void compressBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
