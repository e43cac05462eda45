package com.dranerel.distribution.home.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog for choosing what to post.
 */
public class SelectPostDialog extends Dialog {

    public SelectPostDialog(Context context) {
        super(context);
    }
}
