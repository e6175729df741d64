/*
 * Renders a QR code bitmap with zbar's QRUtils and writes it to disk as a JPEG. Success is
 * reported as a boolean rather than by throwing.
 */
package com.galronix.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import cn.bertsir.zbar.QRUtils;

/**
 * Writes a QR code image file, for example the one printed on a receipt.
 */
public class QRCodeUtil {

    /**
     * Draws content as a widthPix x heightPix QR code, with logoBm over its centre when given, and
     * saves it as a JPEG at filePath. Returns whether the file was written.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        // The logo variant is used only when a logo bitmap is given; otherwise the plain code is
        // drawn at the requested size.
        Bitmap bitmap = logoBm == null
                ? QRUtils.getInstance().createQRCode(content, widthPix, heightPix)
                : QRUtils.getInstance().createQRCodeAddLogo(content, widthPix, heightPix, logoBm);
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream on both paths; any open or write error is printed
        // and turned into false.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Quality 100 is the highest JPEG setting; compress itself returns false if the bitmap
            // cannot be encoded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
