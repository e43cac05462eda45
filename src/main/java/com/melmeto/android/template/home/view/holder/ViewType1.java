/*
 * Binds one home-page block to an ad widget and a bottom spacer. onCreateView looks up both views
 * once. Each onBindingView then hands the whole body to the ad widget and sets the spacer's height
 * from the body's margin.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.home.widget.AdView;

public class ViewType1 extends BaseMainHolder<HomeMainBodyBean> {

    private AdView adView;
    private TextView marginBottomTV;

    public ViewType1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_1;
    }

    @Override
    protected void onCreateView(View contentView) {
        adView = (AdView) contentView.findViewById(R.id.adView);
        marginBottomTV = (TextView)contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean data) {

        adView.setList(data);

        // A non-empty margin is parsed as the spacer's layout height, and a non-numeric value
        // makes parseInt throw. An empty or null margin hides the spacer instead.
        if (!TextUtils.isEmpty(data.margin)) {
            marginBottomTV.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = marginBottomTV.getLayoutParams();
            layoutParams.height = Integer.parseInt(data.margin);
        } else {
            marginBottomTV.setVisibility(View.GONE);
        }

    }
}
