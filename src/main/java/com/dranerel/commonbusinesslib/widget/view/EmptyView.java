/*
 * Starts visible with the loading text. setLoadSuccess(true) hides it. setLoadSuccess(false) shows
 * it in the failed state, but swaps in the default error text only on the first failure, so a
 * message already set by showError stays. A tap does something only while failed.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melmeto.android.R;

/**
 * Covers a page while its data loads. After a failure it shows the message, and a tap asks the
 * listener to load again.
 */
public class EmptyView extends TextView implements View.OnClickListener {
    private OnReloadListener reloadListener;
    private boolean failed;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        setTextColor(getResources().getColor(R.color.widget_text_gray));
        setText(R.string.widget_loading);
        setOnClickListener(this);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    public void setLoadSuccess(boolean success) {
        // Checks failed before updating it, so repeated failures do not overwrite the text.
        if (!success && !failed) {
            setText(R.string.widget_load_error);
        }
        failed = !success;
        setVisibility(success ? View.GONE : View.VISIBLE);
    }

    public void showError(String message) {
        failed = true;
        // A null or empty message falls back to the default error text.
        setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.widget_load_error) : message);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (failed && reloadListener != null) {
            // Clears failed before calling the listener, so further taps during the reload do
            // nothing until the next failure.
            failed = false;
            setText(R.string.widget_loading);
            reloadListener.onReload();
        }
    }

    public interface OnReloadListener {
        void onReload();
    }
}
