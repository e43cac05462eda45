/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded as UTF-8 into a BitMatrix, and
 * each module becomes an opaque black or white ARGB pixel.
 */
package com.dranerel.lib.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * A black on white QR code of the text, at least size pixels square.
     */
    public static Bitmap createQrCode(String contents, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // The UTF-8 hint lets non-Latin text, such as Chinese, be encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        // The matrix can be larger than size when the code needs more modules, so the bitmap uses
        // the matrix's own dimensions.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: in a width of 100, pixel (2, 1) sits at 1 * 100 + 2 = 102.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
