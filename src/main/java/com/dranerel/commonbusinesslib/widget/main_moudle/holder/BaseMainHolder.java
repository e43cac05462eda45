package com.dranerel.commonbusinesslib.widget.main_moudle.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One floor of the home list, made by ModuleTypeAdapter through a (Context) constructor. Its
 * layout is bound again only when isRefresh says so, and it shows only while isVisibility is
 * true.
 */
public abstract class BaseMainHolder<T> {
    /** Set when a new data set arrives, so the next bind runs even for the same body. */
    public boolean refresh;
    protected Context context;
    private View contentView;
    private T body;

    public BaseMainHolder(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void onCreateView(View contentView);

    protected abstract void onBindingView(T body);

    public boolean isRefresh(T body) {
        return refresh || this.body != body;
    }

    public boolean isVisibility() {
        return body != null;
    }

    public T getBody() {
        return body;
    }

    public void onDestroy() {
    }

    /** Inflates the floor inside a frame, so a hidden floor takes no height. */
    public final View createView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), frame, false);
        frame.addView(contentView);
        onCreateView(contentView);
        return frame;
    }

    public final void bindView(T body) {
        if (isRefresh(body)) {
            this.body = body;
            onBindingView(body);
            refresh = false;
        }
        contentView.setVisibility(isVisibility() ? View.VISIBLE : View.GONE);
    }
}
