/*
 * Builds a two-page pager inside a pull-to-next layout, with an introduction web view on page 0
 * and a spec web view on page 1, each reachable by its own tab label. onBindView must run first:
 * it looks up the views, creates both web views and attaches the adapter. After that, onEvent
 * loads both URLs from the product detail's item code, and onDestroy releases the web views.
 * Swipes and tab clicks both reach updateTabState through onPageSelected. getScrollView hands the
 * parent layout whichever web view is currently shown.
 */
package com.melmeto.android.template.product.view;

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
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情更多页面处理
 */
public class ProductDetailMoreView extends PullToNextModel implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ScrollViewPager pager;

    private TextView introductionTab;
    private ImageView introductionImage;

    private TextView specTab;
    private ImageView specImage;

    private TApWebView introWebView;
    private TApWebView specWebView;

    /**
     * Insertion order here fixes the page indexes, introduction at 0 and spec at 1; the tab tags
     * and updateTabState both depend on that order.
     */
    private List<View> pageViews = new ArrayList<View>();
    private Context context;
    private boolean pageLoaded = false;

    /**
     * Only the context is stored; onBindView needs it to create the web views and updateTabState
     * needs it to resolve colors.
     */
    public ProductDetailMoreView(Context context, String productGeneralCode) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dist_product_detail_info_more_normal;
    }

    @Override
    public void onBindView(int viewType, View view, PullToNextView pullToNextView) {
        pager = (ScrollViewPager) view.findViewById(R.id.moreSVP);
        introductionTab = (TextView) view.findViewById(R.id.introductionTV);
        introductionImage = (ImageView) view.findViewById(R.id.introductionIV);
        specTab = (TextView) view.findViewById(R.id.specTV);
        specImage = (ImageView) view.findViewById(R.id.specIV);

        introductionTab.setOnClickListener(this);
        // Each tag holds the page index that onClick reads back, so it must match the order the
        // web views are added to pageViews below.
        introductionTab.setTag(0);
        specTab.setOnClickListener(this);
        specTab.setTag(1);

        introWebView = new TApWebView(context);
        pageViews.add(introWebView);

        specWebView = new TApWebView(context);
        pageViews.add(specWebView);

        pager.setAdapter(new ProductDetailPagerAdapter());
        // With only two pages, a limit of 2 keeps both web views attached, so destroyItem never
        // removes one while the other is shown.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(this);
    }

    /**
     * The null checks let this run safely even if onBindView never created the web views.
     */
    public void onDestroy() {
        if (introWebView != null) {
            introWebView.destroy();
        }
        if (specWebView != null) {
            specWebView.destroy();
        }
    }

    /**
     * Loads both pages at once by formatting the item code into the two URL templates; a null
     * detail is ignored, and onBindView must already have created the web views.
     */
    public void onEvent(BeanProductDetail detail) {
        if (detail != null) {
            introWebView.loadUrl(String.format(AppConstants.URL_PRODUCT_DETAIL, detail.data.itemCode));
            specWebView.loadUrl(String.format(AppConstants.URL_PRODUCT_DETAIL_SPEC, detail.data.itemCode));
        }
    }

    @Override
    public View getScrollView() {
        // The pull-to-next container checks this view's scroll position; with the spec tab
        // showing, getCurrentItem is 1 and the spec web view is returned.
        int index = pager.getCurrentItem();
        return pageViews.get(index);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Only indexes 0 and 1 change anything: the selected tab shows its indicator image and BC3
     * text color, the other hides its image and gets BC5; any other index leaves both tabs as they
     * are.
     */
    public void updateTabState(int index) {
        if (index == 0) {
            introductionImage.setVisibility(View.VISIBLE);
            specImage.setVisibility(View.GONE);
            introductionTab.setTextColor(context.getResources().getColor(R.color.base_color_BC3));
            specTab.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
        } else if (index == 1) {
            introductionImage.setVisibility(View.GONE);
            specImage.setVisibility(View.VISIBLE);
            introductionTab.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
            specTab.setTextColor(context.getResources().getColor(R.color.base_color_BC3));
        }
    }

    /**
     * Switches to a tab; tab numbers here start at 1.
     */
    public void switchTab(int pageIndex) {
        // Reuses onClick so the change animates and the tab state updates through onPageSelected;
        // 1 maps to introduction, 2 to spec, and any other value does nothing.
        switch (pageIndex) {
            case 1:
                onClick(introductionTab);
                break;
            case 2:
                onClick(specTab);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the page index stored as the tag in onBindView; the smooth scroll triggers
        // onPageSelected, which refreshes the tab highlighting.
        int index = (Integer) v.getTag();
        pager.setCurrentItem(index, true);
    }

    public class ProductDetailPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands back the pre-built view for the position instead of inflating one; that same
            // view is the key isViewFromObject compares.
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
