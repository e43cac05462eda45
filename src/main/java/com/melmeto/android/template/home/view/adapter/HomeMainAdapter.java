/*
 * Maps each home floor to a list view type and a holder class using its pageStyleId, so a floor
 * with id 6 gets view type 6 and the holder class name ending in ViewType6.
 */
package com.melmeto.android.template.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.ModuleTypeAdapter;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;

/**
 * 首页楼层的类型适配器
 */

public class HomeMainAdapter extends ModuleTypeAdapter<HomeMainBodyBean> {

    public HomeMainAdapter(RecyclerView.Adapter viewAdapter, Context context) {
        super(viewAdapter, context);
    }

    @Override
    public int getViewType(HomeMainBodyBean t) {
        return t.pageStyleId;
    }

    @Override
    public String getHolderClassName(HomeMainBodyBean t) {
        return "com.melmeto.android.template.home.view.holder.ViewType" + t.pageStyleId;
    }
}
