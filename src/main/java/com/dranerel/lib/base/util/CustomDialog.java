package com.dranerel.lib.base.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing one layout in the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }
}
