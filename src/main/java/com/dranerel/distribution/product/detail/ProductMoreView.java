/*
 * Second product-detail page: a two-page pager of web views, one for the picture-and-text
 * introduction and one for specifications, with two tabs that switch pages. onBindView builds both
 * web views and the adapter, onEvent loads both URLs from the product's item code, and release
 * destroys the web views. Page changes restyle the tabs through onPageSelected. getScrollView
 * returns the web view of the current page, so the pull-to-next container follows whichever page
 * is showing.
 */
package com.dranerel.distribution.product.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PullToNextModel;
import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.TApWebView;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail more information view
 */
public class ProductMoreView extends PullToNextModel implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context context;

    private ScrollViewPager pager;
    private TextView introTab;
    private TextView specTab;
    private ImageView introIndicator;
    private ImageView specIndicator;
    /**
     * Page 0 is the introduction and page 1 is the specifications; this order must match the tab
     * tags and the indices in updateTabStyle.
     */
    private List<View> pages = new ArrayList<>();
    private TApWebView introWebView;
    private TApWebView specWebView;
    private boolean loaded = false;

    public ProductMoreView(Context context, String imageCode) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dist_product_detail_info_more_normal;
    }

    @Override
    public void onBindView(int position, View view, PullToNextView pullToNextView) {
        pager = (ScrollViewPager) view.findViewById(R.id.moreSVP);
        introTab = (TextView) view.findViewById(R.id.introductionTV);
        introIndicator = (ImageView) view.findViewById(R.id.introductionIV);
        specTab = (TextView) view.findViewById(R.id.specTV);
        specIndicator = (ImageView) view.findViewById(R.id.specIV);

        introTab.setOnClickListener(this);
        introTab.setTag(0);//标记图文详情标签的索引值
        specTab.setOnClickListener(this);
        specTab.setTag(1);//标记规格参数标签的索引值

        // The web views are created in code, and the order they are added here fixes their page
        // indices.
        introWebView = new TApWebView(context);
        pages.add(introWebView);
        specWebView = new TApWebView(context);
        pages.add(specWebView);

        pager.setAdapter(new ProductMorePagerAdapter());
        // A limit of 2 covers both pages, so neither web view is detached and its loaded content
        // is kept while switching.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(this);
    }

    /**
     * The null checks let release run safely before onBindView has created the web views.
     */
    public void release() {
        if (introWebView != null) {
            introWebView.destroy();
        }
        if (specWebView != null) {
            specWebView.destroy();
        }
    }

    /**
     * Needs onBindView to have run, since the web views are created there; the item code is
     * inserted into both URL templates.
     */
    public void onEvent(DistBeanProductDetail bean) {
        if (bean != null) {
            introWebView.loadUrl(String.format(AppConstants.URL_PRODUCT_DETAIL, bean.data.itemCode));
            specWebView.loadUrl(String.format(AppConstants.URL_PRODUCT_DETAIL_SPEC, bean.data.itemCode));
        }
    }

    @Override
    public View getScrollView() {
        // Relies on pager positions matching the order of pages.
        int index = pager.getCurrentItem();
        return pages.get(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 0 highlights the introduction tab and 1 the specifications tab; any other index leaves the
     * styling unchanged.
     */
    public void updateTabStyle(int index) {
        if (index == 0) {
            introIndicator.setVisibility(View.VISIBLE);
            specIndicator.setVisibility(View.GONE);
            introTab.setTextColor(context.getResources().getColor(R.color.base_color_BC3));
            specTab.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
        } else if (index == 1) {
            introIndicator.setVisibility(View.GONE);
            specIndicator.setVisibility(View.VISIBLE);
            introTab.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
            specTab.setTextColor(context.getResources().getColor(R.color.base_color_BC3));
        }
    }

    /**
     * Tab numbers here start at 1: 1 opens page 0 and 2 opens page 1; other values do nothing.
     * Going through onClick moves the pager, and the resulting page change restyles the tabs.
     */
    public void selectTab(int tab) {
        switch (tab) {
            case 1:
                onClick(introTab);
                break;
            case 2:
                onClick(specTab);
                break;
        }
    }

    /**
     * Each page's prebuilt view serves as its own key, which is why isViewFromObject compares by
     * identity.
     */
    public class ProductMorePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View layout = pages.get(position);
            // The prebuilt view is only attached here; destroyItem detaches it without destroying
            // it, so it can be attached again later.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the page index set in onBindView; a smooth move to another page fires
        // onPageSelected, which restyles the tabs.
        int i = (Integer) v.getTag();
        pager.setCurrentItem(i, true);
    }
}
