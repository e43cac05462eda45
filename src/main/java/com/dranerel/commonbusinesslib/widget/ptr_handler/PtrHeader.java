package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Pull-to-refresh header: an arrow, a progress and a text that follow the pull, plus the last
 * refresh time.
 */
public class PtrHeader extends PtrClassicDefaultHeader {
    public PtrHeader(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public PtrUIHandler getPtrUIHandler() {
        return this;
    }
}
