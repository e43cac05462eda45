/*
 * Shows a section heading: the body's title text, with the right-hand link area always hidden.
 * Views are found once in onCreateView, and only the text changes per bind.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;

public class ViewType6 extends BaseMainHolder<HomeMainBodyBean> {

    private TextView leftTV;
    private FrameLayout rightFL;

    public ViewType6(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_8;
    }

    @Override
    protected void onCreateView(View contentView) {
        leftTV = (TextView)contentView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) contentView.findViewById(R.id.rightFL);

    }

    @Override
    protected void onBindingView(HomeMainBodyBean body) {

        // The title is set with no empty check, so a null or empty title shows an empty heading.
        leftTV.setText(body.title);

        rightFL.setVisibility(View.GONE);

    }

}
