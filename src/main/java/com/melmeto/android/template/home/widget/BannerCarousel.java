/*
 * Shows a category's two banner images in a ViewPager that loops endlessly, with a dot indicator
 * and auto-play. bindSort builds a four-item list where the real pages sit at indices 1 and 2, and
 * each end holds a copy of the opposite real page. onPageSelected jumps from a copy to its real
 * page without animation, so swiping past either end wraps around. The adapter reads the shared
 * banners list, and tapping a page opens its web link in TWebActivity.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.distribution.home.widget.AutoPlayHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanProductBigSort;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播视图
 */
public class BannerCarousel implements ViewPager.OnPageChangeListener {
    private BannerAdapter adapter;
    private IndicatorView indicator;
    private ViewPager viewPager;
    private List<BannerItem> banners;
    private Activity activity;
    /**
     * Index of the category last bound. It starts at -1, so the first bindSort with any position
     * of 0 or more always runs.
     */
    private int sortPosition = -1;
    private AutoPlayHelper pagerHelper;

    public BannerCarousel(Activity activity, ViewPager banner, IndicatorView indicator) {
        this.activity = activity;
        this.viewPager = banner;
        this.indicator = indicator;
        this.banners = new ArrayList<>();
        this.pagerHelper = new AutoPlayHelper(activity);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    public void bindSort(BeanProductBigSort info, int position) {
        // 如果绑定的分类位置相同，则不响应
        if (sortPosition != position) {
            sortPosition = position;
            // Resulting order: [copy of banner2, banner1, banner2, copy of banner1]. Index 0
            // mirrors the last real page and index 3 mirrors the first, which is what
            // onPageSelected relies on.
            banners.clear();
            // 以循环方式添加首尾
            banners.add(new BannerItem(info.banner2, info.bannerurl2));
            banners.add(new BannerItem(info.banner1, info.bannerurl1));
            banners.add(new BannerItem(info.banner2, info.bannerurl2));
            banners.add(new BannerItem(info.banner1, info.bannerurl1));

            // 设置显示高度
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = (int) (viewPager.getWidth() / 3.05f);
            viewPager.setLayoutParams(params);

            indicator.setIndicatorStyle(R.mipmap.ic_carrousel_focus_highlight, R.mipmap.ic_carrousel_focus_normal);
            // Two dots, one for each real page; the two copies are not counted.
            indicator.setIndicatorCount(banners.size() - 2);

            // The adapter is set before auto-play is bound and before index 1, the first real
            // page, is selected.
            adapter = new BannerAdapter();
            viewPager.setAdapter(adapter);
            pagerHelper.bindViewPager(viewPager);
            pagerHelper.startPlay();
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int tabCount = banners.size();
        // Example with 4 items: landing on index 0 jumps to index 2 (banner2), and landing on
        // index 3 jumps to index 1 (banner1). Passing false skips the scroll animation, so the
        // jump is not seen.
        if (position == 0) {// 左滑首页时，跳转到尾页
            viewPager.setCurrentItem(tabCount - 2, false);
        } else if (position == tabCount - 1) {// 右滑尾页时，跳转到首页
            viewPager.setCurrentItem(1, false);
        }
        // Ends are skipped here; the jump above selects a real index, and that selection sets the
        // dot. Real index 1 maps to dot 0 and index 2 to dot 1.
        if (position > 0 && position < tabCount - 1) {// 进入中间状态时，改变指示位
            indicator.setCurrentIndex(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class BannerItem {
        public String imageUrl;
        public String webUrl;

        public BannerItem(String url, String webUrl) {
            this.imageUrl = url;
            this.webUrl = webUrl;
        }
    }

    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (banners == null || banners.isEmpty()) {
                return 0;
            }
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is returned as its own key object, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerItem bean = banners.get(position);

            // Inflated without a parent. It is added to the container only when the item is
            // non-null, but it is returned either way.
            View view = View.inflate(activity, R.layout.sort_banner_item, null);
            if (bean != null) {
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.imageIV);
                ImageLoader.loadUrl(imageView, bean.imageUrl);
                ImageLoader.setRandomColorPlaceholder(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.webUrl)) {
                            Intent intent = new Intent(activity, TWebActivity.class);
                            intent.putExtra("url", bean.webUrl);
                            // The tag has the form 13014.<category position + 1>.<page index>,
                            // where the page index counts the copies; e.g. category 0 tapped on
                            // index 2 gives "13014.1.2".
                            intent.putExtra("EXTRA_PTAG", String.format("13014.%1$d.%2$d", sortPosition + 1, position));
                            activity.startActivity(intent);
                        }
                    }
                });
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
