/*
 * A RelativeLayout row that inflates my_item_view, holding an icon, a label and a red dot. The
 * icon resource and the label text are read from the MyItemView styleable attributes given in
 * layout XML. Callers toggle the red dot through setRedDotVisible.
 */
package com.melmeto.android.template.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeto.android.R;

/**
 * 我的
 */
public class MyItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;
    private ImageView redDotView;

    public MyItemView(Context context) {
        this(context, null);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated first so that iconView and textView exist before the attributes
        // are applied to them.
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
        // Indices 0 and 1 are positions within R.styleable.MyItemView. A missing icon attribute
        // yields 0, and setBackgroundResource(0) then clears the background.
        int icon_id = a.getResourceId(0, 0);
        String text = a.getString(1);
        // The TypedArray is returned for reuse here and must not be read after this call.
        a.recycle();

        iconView.setBackgroundResource(icon_id);
        textView.setText(text);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_item_view, this);
        iconView = (ImageView) view.findViewById(R.id.iconIV);
        textView = (TextView) view.findViewById(R.id.textTV);
        redDotView = (ImageView) view.findViewById(R.id.redDotIV);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRedDotVisible(int visibility) {
        redDotView.setVisibility(visibility);
    }

}
