/*
 * Shows one home-page block as a horizontally scrolling list backed by ThemeAdapter, with a spacer
 * below whose height comes from the body's margin string. onCreateView caches the list and spacer
 * views. Every onBindingView rebuilds the adapter and layout manager from scratch before handing
 * over body.list.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.adapter.ThemeAdapter;

import java.util.List;

/**
 * 主page
 * 横滑
 **/
public class ViewType10 extends BaseMainHolder<HomeMainBodyBean> {
    ThemeAdapter mMainProductAdapter;
    private FocusRecycleView productRV;
    private TextView marginBottomTV;

    public ViewType10(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_16;
    }

    @Override
    protected void onCreateView(View contentView) {
        productRV = (FocusRecycleView) contentView.findViewById(R.id.productRV);
        marginBottomTV = (TextView)contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean body) {
        // A margin of "12" gives a 12-pixel spacer. An empty or null margin gives height 0, so a
        // reused holder does not keep an earlier block's spacing.
        if (!TextUtils.isEmpty(body.margin)){
            int h = Integer.parseInt(body.margin);
            Logger.log("h:"+h);
            marginBottomTV.setHeight(Integer.parseInt(body.margin));
        }else {
            marginBottomTV.setHeight(0);
        }

        // Because each bind builds a fresh adapter, items from a previously bound body are never
        // carried over. The adapter also receives the whole body, not just the list set below.
        mMainProductAdapter = new ThemeAdapter(productRV.getContext(), 1,body);
        LinearLayoutManager productLLM = new LinearLayoutManager(productRV.getContext());
        productLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(productLLM);
        productRV.setItemAnimator(new DefaultItemAnimator());
        productRV.setHasFixedSize(true);
        productRV.setAdapter(mMainProductAdapter);
        mMainProductAdapter.setBanners(body.list);
    }
}
