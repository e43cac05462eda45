/*
 * Shows a looping banner carousel with auto-play and an indicator dot row. The pager's height is
 * set from the screen width. setList feeds the adapter and indicator from the bean, binds and
 * starts AutoPlayHelper, and moves to page 1. onPageSelected treats the pages as the banners plus
 * one padding page at each end. Landing on a padding page jumps without animation to the matching
 * real page. onPageSelected reads infoList, so setList must run before any page is selected.
 */
package com.melmeto.android.template.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.distribution.home.widget.AutoPlayHelper;
import com.dranerel.lib.base.util.AppInfo;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.adapter.HomeBannerPagerAdapter;

import java.util.List;

public class AdView extends ApView implements ViewPager.OnPageChangeListener {

    private HorizontalScrollViewPager adPager;
    private IndicatorView indicatorView;

    private HomeBannerPagerAdapter adapter;
    private AutoPlayHelper autoScroller;

    private List<HomeMainBodyInfoBean> infoList;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.ad_view);
        this.context = context;
        autoScroller = new AutoPlayHelper(getActivity());
        initViews();
    }

    private void initViews() {
        adPager = (HorizontalScrollViewPager) findViewById(R.id.adVP);
        ViewGroup.LayoutParams flp = adPager.getLayoutParams();
        // The height is 0.64 of the screen width. For example, a 1080 px wide screen gives (int)
        // 691.2 = 691 px.
        flp.height = (int) (AppInfo.getScreenWidth(context) * 0.64f);
        adPager.setLayoutParams(flp);

        indicatorView = (IndicatorView) findViewById(R.id.loopIndicatorView);
        adapter = new HomeBannerPagerAdapter(context);
        adPager.setAdapter(adapter);
        adPager.addOnPageChangeListener(this);
        // Up to 10 pages on each side of the current one stay attached instead of being destroyed
        // and rebuilt.
        adPager.setOffscreenPageLimit(10);
        adPager.setOnMoveListener(new HorizontalScrollViewPager.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd() {
            }
        });
    }

    public void setList(HomeMainBodyBean homeMainBodyBean) {
        this.infoList = homeMainBodyBean.list;
        adapter.setBanners(homeMainBodyBean);
        indicatorView.setIndicatorStyle(R.mipmap.ic_carrousel_focus_highlight, R.mipmap.ic_carrousel_focus_normal);
        // The indicator counts only the real banners, not the two padding pages.
        indicatorView.setIndicatorCount(infoList.size());
        adapter.notifyDataSetChanged();

        autoScroller.bindViewPager(adPager);
        autoScroller.startPlay();
        // Page 1 is the first real banner, because page 0 is the leading padding page.
        adPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 首尾各多一页，用于循环滚动
        int count = infoList.size() + 2;
        // Example with 3 banners: count is 5 and pages run 0 to 4. Selecting page 0 jumps to page
        // 3, the last real banner. Selecting page 4 jumps to page 1, the first.
        if (position == 0) {
            adPager.setCurrentItem(count - 2, false);
        } else if (position == count - 1) {
            adPager.setCurrentItem(1, false);
        }

        // Padding pages leave the indicator unchanged. The jump above selects a real page, whose
        // own callback then sets the dot, for example page 2 → index 1.
        if (position > 0 && position < count - 1) {
            indicatorView.setCurrentIndex(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
