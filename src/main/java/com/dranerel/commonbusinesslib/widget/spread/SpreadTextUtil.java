package com.dranerel.commonbusinesslib.widget.spread;

import android.widget.TextView;

/**
 * Fills the texts of list cells.
 */
public class SpreadTextUtil {

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }
}
