/*
 * Shows the category page: a row of top-level category tabs, a banner carousel for the selected
 * one, and a horizontal list of its sub-categories. onEnter requests the top-level list until one
 * has been stored, and that reply builds one tab per entry and selects the first. Selecting a tab
 * marks it, rebinds the carousel, stores its categId and requests that category's sub-list. That
 * reply fills the adapter together with the stored categId. The view stays on the EventBus from
 * construction until onDestroy.
 */
package com.melmeto.android.template.home.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.lib.api.ProductApi;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductBigSort;
import com.melmeto.android.template.bean.BeanProductBigSortList;
import com.melmeto.android.template.bean.BeanProductSmallSortList;
import com.melmeto.android.template.home.adapter.CateAdapter;
import com.melmeto.android.template.home.widget.BannerCarousel;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 分类页：大类标签，所选大类的轮播图和小类
 */
public class SortMainView extends ApView {
    private LinearLayout sortTabLayout;
    private BannerCarousel bannerCarousel;
    private CateAdapter cateAdapter;
    private List<BeanProductBigSort> bigSorts;
    /**
     * categId of the tab selected last. It is set before the sub-category request goes out and is
     * handed to the adapter with the reply.
     */
    private String categId;

    public SortMainView(Context context) {
        super(context);
        setContentView(R.layout.sort_main_view);
        sortTabLayout = (LinearLayout) findViewById(R.id.sortTabLL);
        bannerCarousel = new BannerCarousel(getActivity(), (ViewPager) findViewById(R.id.bannerVP),
                (IndicatorView) findViewById(R.id.indicatorView));
        RecyclerView cateList = (RecyclerView) findViewById(R.id.cateRV);
        cateList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        cateAdapter = new CateAdapter(context);
        cateList.setAdapter(cateAdapter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEnter() {
        // bigSorts stays null until a successful, non-empty reply, so entering again after a
        // failed or empty load sends the request again.
        if (bigSorts == null) {
            ProductApi.loadService().getBigSortList();
        }
    }

    public void onEvent(BeanProductBigSortList bean) {
        // A failed or empty reply leaves any existing tabs and selection as they were.
        if (bean.isSuccessCode() && bean.data != null && !bean.data.isEmpty()) {
            bigSorts = bean.data;
            // Clearing first keeps each tab's child index equal to its list position when the list
            // arrives again, which selectSort relies on.
            sortTabLayout.removeAllViews();
            for (int i = 0; i < bigSorts.size(); i++) {
                TextView tab = (TextView) View.inflate(getContext(), R.layout.sort_tab_item, null);
                tab.setText(bigSorts.get(i).categName);
                // A final copy of the loop index lets the anonymous listener capture it.
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSort(position);
                    }
                });
                sortTabLayout.addView(tab);
            }
            // The check above guarantees at least one entry, so index 0 exists.
            selectSort(0);
        }
    }

    public void onEvent(BeanProductSmallSortList bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            // The adapter receives the categId stored by the last selectSort together with the
            // list.
            cateAdapter.setCategories(bean.data, categId);
        }
    }

    private void selectSort(int position) {
        // Marks only the tab at position as selected and clears all others.
        for (int i = 0; i < sortTabLayout.getChildCount(); i++) {
            sortTabLayout.getChildAt(i).setSelected(i == position);
        }
        BeanProductBigSort sort = bigSorts.get(position);
        bannerCarousel.bindSort(sort, position);
        categId = sort.categId;
        ProductApi.loadService().getSmallSortList(categId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
