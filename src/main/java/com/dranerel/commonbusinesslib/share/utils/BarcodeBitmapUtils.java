/*
 * Builds share images on Android. Strings are encoded with ZXing into a QR or Code 128 matrix and
 * painted into an ARGB bitmap, and wrapped text plus an overlay bitmap can be drawn onto a
 * background image. createShareQrBitmap decodes the share background resource and passes it to
 * drawTextAndMark. The held Activity supplies the resources, colors and screen density that turn
 * dp values into pixels, while overlayBitmap is static and needs none of them. The drawing methods
 * may return a different bitmap than the one they were given, so callers must use the return
 * value.
 */
package com.dranerel.commonbusinesslib.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.dranerel.commonbusinesslib.R;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class BarcodeBitmapUtils {
    private final Activity activity;
    /**
     * Half the side, in raw pixels and not scaled by density, of the square hole cut at the QR
     * center for the icon; the icon is scaled to 76 px, twice this, to fit it.
     */
    private static final int LOGO_SIZE = 38;

    public BarcodeBitmapUtils(Activity activity) {
        super();
        this.activity = activity;
    }


    /**
     * Draws url as centered text on the share background and places logoBitmap at (77dp, 74dp),
     * which is (231, 222) px at density 3.
     */
    public Bitmap createShareQrBitmap(String url, Bitmap logoBitmap) {

        Bitmap result = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.bg_share_product_qrcode);
        result = drawTextAndMark(url, result, logoBitmap, 77 * activity.getResources().getDisplayMetrics().density, 74 * activity.getResources().getDisplayMetrics().density);
        return result;
    }

    /**
     *
     * @param textContent 文字内容
     * @param imageMap 背景图
     * @param mark 需要叠加的图片
     * @param x x轴位置
     * @param y y轴位置
     */
    public Bitmap drawTextAndMark(String textContent,Bitmap imageMap, Bitmap mark, float x, float y){
        Paint paint = new Paint();
        //文字
        TextPaint textPaint = new TextPaint();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        textPaint.setTextSize(14*density);//字体大小
        textPaint.setColor(activity.getResources().getColor(R.color.dranerel_c4));//采用的颜色
        // Text wraps inside the image width minus 50dp and is centered in that box, so with the
        // 25dp translate below it keeps a 25dp margin on each side; a 1080 px image at density 3
        // gets a 930 px box starting at x = 75.
        StaticLayout layout = new StaticLayout(textContent, textPaint, (int)(imageMap.getWidth() - 50*activity.getResources().getDisplayMetrics().density), Layout.Alignment.ALIGN_CENTER , 1.0F, 0.0F, false);

        // A Canvas needs a mutable bitmap, so an immutable input is replaced by an RGB_565 copy,
        // which drops alpha and is what gets returned.
        if (!imageMap.isMutable()) {
            imageMap = imageMap.copy(Bitmap.Config.RGB_565, true);
        }
        Canvas canvas = new Canvas(imageMap);        //构建一个画布

        // The mark is drawn before the translate, so x and y are pixel offsets from the image's
        // top-left corner.
        canvas.drawBitmap(mark, x, y, paint);            //放置水印图片

        canvas.translate(25*activity.getResources().getDisplayMetrics().density, 25*activity.getResources().getDisplayMetrics().density); //从(25dp, 25dp)开始画文字
        layout.draw(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return imageMap;
    }

    /**
     * Draws one bitmap on top of another at the given position.
     * @param inputBitmap - original bitmap
     * @param textLayout - bitmap drawn on top
     */
    public static Bitmap overlayBitmap(Bitmap inputBitmap, Bitmap textLayout, int x, int y) {
        Paint paint = new Paint();

        if (!inputBitmap.isMutable()) {
            inputBitmap = inputBitmap.copy(Bitmap.Config.RGB_565, true);
        }

        Canvas canvas = new Canvas(inputBitmap);
        canvas.drawBitmap(textLayout, x, y, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return inputBitmap;
    }


    /**
     * 根据原图生成二维码图
     *
     * @throws WriterException
     */
    public Bitmap createQrBitmap(String url, Bitmap srcIcon, BarcodeFormat format)
            throws WriterException {
        // Scales the icon to exactly 76 × 76 px whatever its aspect ratio; a 152 × 114 source
        // scales by 0.5 and about 0.667.
        Matrix matrix = new Matrix();
        float w = 76.0F / srcIcon.getWidth(), h = 76.0F / srcIcon.getHeight();
        matrix.setScale(w, h);
        Bitmap icon = Bitmap.createBitmap(srcIcon, 0, 0, srcIcon.getWidth(), srcIcon.getHeight(), matrix, false);

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<com.google.zxing.EncodeHintType, Object> hst = new Hashtable<com.google.zxing.EncodeHintType, Object>();
        // Level H is the highest QR error correction, which leaves redundancy for the center
        // modules the icon covers.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Requests a square of 160dp in pixels, 320 at density 2; the real size is then read back
        // from the matrix.
        BitMatrix matrix2 = writer.encode(url, format, (int)(160*activity.getResources().getDisplayMetrics().density), (int)(160*activity.getResources().getDisplayMetrics().density), hst);
        int widthf = matrix2.getWidth(), heightf = matrix2.getHeight();
        int width = widthf, height = heightf;
        int centerX = widthf / 2, centerY = heightf / 2;
        int pixels[] = new int[width * height];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // The open bounds cover 75 columns and rows, from centerX-37 to centerX+37, so j -
                // centerX + 38 runs from 1 to 75 and stays inside the 76 px icon.
                if (j > centerX - LOGO_SIZE && j < centerX + LOGO_SIZE
                        && i > centerY - LOGO_SIZE && i < centerY + LOGO_SIZE)
                    // 该位置用于存放图标
                    pixels[i * width + j] = icon.getPixel(j - centerX + LOGO_SIZE, i
                            - centerY + LOGO_SIZE);
                else {
                    // Dark modules become opaque black, while light ones keep the array's default
                    // 0, which is fully transparent in ARGB_8888, not white.
                    if (matrix2.get(j, i))
                        // 有信息处
                        pixels[i * width + j] = 0xff000000;
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        icon.recycle();
        return result;
    }

    /**
     * Encodes contents as Code 128 with black bars on opaque white and returns null when encoding
     * fails, including when format is not CODE_128, which Code128Writer rejects with
     * IllegalArgumentException.
     */
    public Bitmap createCode128Bitmap(String contents, int desiredWidth, int desiredHeight, BarcodeFormat format) {
        Bitmap mBitmap;
        Hashtable<com.google.zxing.EncodeHintType, Object> hst = new Hashtable<com.google.zxing.EncodeHintType, Object>();
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix bitMatrix = new Code128Writer().encode(contents,
                    format, desiredWidth, desiredHeight, hst);
            // The matrix can be wider than desiredWidth when the code needs more modules, so its
            // own size sizes the pixel array.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xff000000
                            : 0xffffffff;
                }
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            mBitmap = null;
        }
        return mBitmap;
    }

}
