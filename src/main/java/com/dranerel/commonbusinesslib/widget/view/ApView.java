package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A page built as a vertical LinearLayout. Its host forwards the lifecycle calls; onCreate and
 * onDestroy follow the page's attachment to the window.
 */
public class ApView extends LinearLayout {
    public Context context;
    public Context mContext;

    public ApView(Context context) {
        this(context, null);
    }

    public ApView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) getContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onCreate();
    }

    @Override
    protected void onDetachedFromWindow() {
        onDestroy();
        super.onDetachedFromWindow();
    }

    public void onCreate() {
    }

    /** The page has become the selected one. */
    public void onEnter() {
    }

    public void onVisible() {
    }

    public void onHidden() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
