/*
 * Draws the scan overlay: a darkened mask around the camera manager's framing rectangle, then
 * either a frozen result bitmap or green corner brackets, a moving scan line, hint text and
 * decoder points. While no bitmap is set, each draw posts a redraw of the frame area 10 ms later,
 * and that loop drives the animation. Points arrive through addPossibleResultPoint and show bright
 * for one frame, then faded for the next.
 */
package com.melmeto.android.template.user.widget.scancode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.melmeto.android.R;
import com.melmeto.android.template.user.widget.scancode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

  private static final String LOG_TAG = "log";
  private static final long ANIMATION_DELAY_MS = 10L;
  private static final int OPAQUE_ALPHA = 255;
  /**
   * onDraw swaps in a fresh set instead of clearing this one, so points added after the swap wait
   * for the next frame.
   */
  private Collection<ResultPoint> possibleResultPoints;
  /**
   * Points drawn bright on the previous frame; null once a frame had none.
   */
  private Collection<ResultPoint> lastPossibleResultPoints;
  private static final int POINT_RADIUS = 6;

  /**
   * Static, so all instances share the density set by the latest constructor.
   */
  private static float density;
  private static final int TEXT_SIZE_DP = 16;
  private static final int TEXT_OFFSET_DP = 30;
  private int cornerLength;
  private static final int CORNER_THICKNESS = 10;
  private static final int SCANNER_STEP = 5;
  private static final int SCAN_LINE_INSET = 5;

  private final int maskColor;
  private final int resultColor;
  private final int resultPointColor;
  private int scanLineY;
  private int frameBottom;
  private Paint paint;
  private Bitmap resultBitmap;
  /**
   * Lets the first successful draw start the scan line at the frame's top; later frame changes do
   * not reset it.
   */
  boolean frameInitialized=false;
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    cornerLength = (int) (20 * density);
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    possibleResultPoints = new HashSet<ResultPoint>(5);
  }

  @Override
  public void onDraw(Canvas canvas) {

          //自定义二维码框 
            Rect frame = null;
            try {
                frame = CameraManager.getInstance().getFramingRect();
            }catch (Exception e){
                e.printStackTrace();
            }
            // With no framing rectangle nothing is drawn and no redraw is posted.
            if (frame==null){
                return;
            }
            if(!frameInitialized){
                frameInitialized=true;
                scanLineY=frame.top;
                frameBottom=frame.bottom;
            }
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // 绘制4个矩形区域,使扫描框以外区域变暗
    
            paint.setColor(resultBitmap != null ? resultColor : maskColor);
            // Top, left, right and bottom bands; the +1 offsets leave the frame's bottom row and
            // right column uncovered, e.g. with bottom 400 the lower band starts at y 401.
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    
            if (resultBitmap != null) {
                // Draw the opaque result bitmap over the scanning rectangle
                paint.setAlpha(OPAQUE_ALPHA);
                // Drawn at its own size from the frame's top-left; this branch posts no redraw, so
                // the image stays until clearResultBitmap.
                canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
            } else {
                //四个角
                paint.setColor(Color.GREEN);
                // Each corner is a horizontal bar cornerLength by 10 px and a vertical bar 10 px
                // by cornerLength; cornerLength is 20 dp, e.g. 60 px at density 3.
                canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + CORNER_THICKNESS, paint);
                canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS, frame.top + cornerLength, paint);

                canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + CORNER_THICKNESS, paint);
                canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right, frame.top + cornerLength, paint);

                canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS, frame.left + cornerLength, frame.bottom, paint);
                canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + CORNER_THICKNESS, frame.bottom, paint);

                canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_THICKNESS, frame.right, frame.bottom, paint);
                canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

                //扫描线
                scanLineY += SCANNER_STEP;
                // The line steps 5 px per frame and wraps to the top at the bottom; with top 100
                // and bottom 400 it wraps every 60 frames.
                if (scanLineY >= frame.bottom) {
                    scanLineY = frame.top;
                }
                // A 6 px band centred on scanLineY, inset 5 px from each side of the frame.
                canvas.drawRect(frame.left + SCAN_LINE_INSET, scanLineY - 3, frame.right - SCAN_LINE_INSET, scanLineY + 3, paint);

                // 画字
                paint.setColor(Color.WHITE);
                paint.setTextSize(TEXT_SIZE_DP * density);
                // Must follow setColor, which also replaces alpha; Color.WHITE alone would draw
                // opaque text.
                paint.setAlpha(0x40);
                paint.setTypeface(Typeface.create("System", Typeface.BOLD));
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        
                // Centred on the display width, not the canvas width; the baseline is 30 dp below
                // the frame, e.g. 90 px at density 3.
                int width1 = wm.getDefaultDisplay().getWidth();
                String textStr=getResources().getString(R.string.scan_text);
                float textWidth = paint.measureText(textStr);
                float startX = (width1 - textWidth) / 2;
                float startY = frame.bottom + (TEXT_OFFSET_DP * density);
                canvas.drawText(getResources().getString(R.string.scan_text), startX, startY, paint);
        
                //点点
                Collection<ResultPoint> currentPossible = possibleResultPoints;
                Collection<ResultPoint> currentLast = lastPossibleResultPoints;
                // currentLast was captured above, so the faded set is still drawn this frame even
                // when this branch clears the field.
                if (currentPossible.isEmpty()) {
                    lastPossibleResultPoints = null;
                } else {
                    possibleResultPoints = new HashSet<ResultPoint>(5);
                    lastPossibleResultPoints = currentPossible;
                    paint.setAlpha(OPAQUE_ALPHA);
                    paint.setColor(resultPointColor);
                    for (ResultPoint point : currentPossible) {
                        // Coordinates are offset by the frame's top-left, so they are taken as
                        // frame-relative.
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS, paint);
                    }
                }
                if (currentLast != null) {
                    // Faded points use alpha 127 (255 / 2 in integer math) and radius 3.
                    paint.setAlpha(OPAQUE_ALPHA / 2);
                    paint.setColor(resultPointColor);
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS / 2, paint);
                    }
                }
                //只刷新扫描框的内容，其他地方不刷新
                postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
            }

  }

  /**
   * invalidate runs onDraw, which starts posting delayed redraws again.
   */
  public void clearResultBitmap() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Switches the mask to the result color and stops the animation until cleared.
   */
  public void setResultBitmap(Bitmap barcode) {
    resultBitmap = barcode;
    invalidate();
  }


  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

}
