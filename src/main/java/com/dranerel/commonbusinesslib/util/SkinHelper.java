package com.dranerel.commonbusinesslib.util;

import android.app.Activity;

/**
 * The theme skin of a screen.
 */
public class SkinHelper {
    private final Activity activity;

    public SkinHelper(Activity activity) {
        this.activity = activity;
    }
}
