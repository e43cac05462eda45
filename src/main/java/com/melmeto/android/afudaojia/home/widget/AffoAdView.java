/*
 * Shows a looping banner carousel whose height is half the screen width, with a dot indicator and
 * an auto-play helper that advances the page every three seconds. setList passes the data to the
 * adapter, sizes the indicator to the real item count, starts auto-play and shows page 1.
 * onPageSelected treats the pager as holding the real items plus one padding page at each end.
 * When either padding page is reached, it jumps without animation to the matching real page, so
 * the scrolling wraps around, and it keeps the indicator in step.
 */
package com.melmeto.android.afudaojia.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.lib.base.util.AppInfo;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.home.sections.BannerPagerAdapter;

import java.util.List;

public class AffoAdView extends ApView implements ViewPager.OnPageChangeListener {
    private com.dranerel.distribution.home.widget.AutoPlayHelper autoPlayer;
    private HorizontalScrollViewPager pager;
    private BannerPagerAdapter adapter;
    private List<AffoBeanHome.HomeSubitem> items;
    private IndicatorView indicator;

    public AffoAdView(Context context) {
        this(context, null);
    }

    public AffoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.ad_view);
        this.context = context;

        autoPlayer = new com.dranerel.distribution.home.widget.AutoPlayHelper(getActivity());
        autoPlayer.setInterval(3 * 1000); // 设置间隔时间
        initViews();
    }

    private void initViews() {
        pager = (HorizontalScrollViewPager) findViewById(R.id.adVP);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        // Height is half the screen width, so a 1080 px wide screen gives a 540 px tall banner.
        params.height = (int) ((float) AppInfo.getScreenWidth(context) * 0.500f);
        pager.setLayoutParams(params);
        indicator = (IndicatorView) findViewById(R.id.loopIndicatorView);
        adapter = new BannerPagerAdapter(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // Keeps up to 10 pages on each side of the current one alive, so banners are not rebuilt
        // while looping.
        pager.setOffscreenPageLimit(10);
        pager.setOnMoveListener(new HorizontalScrollViewPager.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd() {
            }
        });
    }

    /**
     * bean.list must be non-null; items is kept because onPageSelected derives the page count from
     * its size.
     */
    public void setList(AffoBeanHome.HomeItem bean) {
        this.items = bean.list;
        adapter.setBanners(bean);
        indicator.setIndicatorStyle(R.mipmap.ic_carrousel_focus_highlight, R.mipmap.ic_carrousel_focus_normal);
        indicator.setIndicatorCount(items.size());
        adapter.notifyDataSetChanged();
        autoPlayer.bindViewPager(pager);
        autoPlayer.startPlay();
        // Page 1 is the first real banner, because page 0 is padding.
        pager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Pages 0 and len - 1 are loop padding; jump to the matching real page.
        int len = items.size() + 2;
        // With 3 banners, len is 5: page 0 jumps to page 3, the last real banner, and page 4 jumps
        // back to page 1.
        if (i == 0) {
            pager.setCurrentItem(len - 2, false);
        } else if (i == len - 1) {
            pager.setCurrentItem(1, false);
        }
        // The indicator index is the page minus one, so page 3 lights dot 2; padding pages leave
        // the indicator unchanged until the jump lands.
        if (i > 0 && i < len - 1) {
            indicator.setCurrentIndex(i - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
