/*
 * A lazily created singleton that computes the scan frame from the system display size and keeps
 * the result after the first request.
 */
package com.melmeto.android.template.user.widget.scancode.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Holds the scan frame: a centred square of 5/8 of the screen width.
 */
public final class CameraManager {
    private static CameraManager instance;
    private Rect framingRect;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public Rect getFramingRect() {
        // Computed on the first call only; a later change in display size is not picked up.
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // On a 1080 x 1920 display: size = 675, left = (1080 - 675) / 2 = 202 and top = (1920
            // - 675) / 2 = 622, so the rect is (202, 622, 877, 1297).
            int size = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
