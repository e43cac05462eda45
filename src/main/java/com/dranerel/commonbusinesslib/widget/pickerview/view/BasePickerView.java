/*
 * Attaches itself over the activity's content root when shown and removes itself when dismissed.
 * Having a parent is its only showing state. show casts the context to an Activity, so the overlay
 * must be built with one.
 */
package com.dranerel.commonbusinesslib.widget.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Picker overlay: dims the activity's content and holds contentContainer at the bottom; a tap on
 * the dimmed area dismisses it.
 */
public class BasePickerView extends FrameLayout {
    protected ViewGroup contentContainer;

    public BasePickerView(Context context) {
        super(context);
        setBackgroundColor(0x60000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // A clickable container consumes taps inside the panel, so only taps on the dimmed area
        // reach the dismiss listener.
        contentContainer.setClickable(true);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        // The guard avoids adding a view that already has a parent, which the framework rejects
        // with an exception.
        if (!isShowing()) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }
}
