package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Builds the pull-to-refresh header of a screen.
 */
public class PtrHeaderFactory {
    /** The last refresh time is kept per screen (the context's class). */
    public static PtrHeader create(Context context, PtrFrameLayout frameLayout) {
        PtrHeader header = new PtrHeader(context);
        header.setLastUpdateTimeRelateObject(context);
        return header;
    }
}
