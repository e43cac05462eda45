package com.melmeto.android.template.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Event carrying the top bar skin: its colors and the six loaded icons.
 */
public class BeanThemeTopSkin {
    public String topBackGround;
    public String botBackGround;
    public String selectWordColor;
    public List<Bitmap> bitmapList;
}
