/*
 * Supplies banner pages to a ViewPager from a home item. setBanners pads the banner list with a
 * copy of the last banner in front and a copy of the first banner at the end, so pager positions
 * run one ahead of the source list. It must be called before pages are requested. Each page loads
 * its image and, when tapped, opens a web page with a tracking tag.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.base.activity.TWebActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AffoBeanHome.HomeSubitem> subitems;
    private AffoBeanHome.HomeItem currentItem;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        subitems = new ArrayList<>();
    }

    /**
     * Replaces the current contents, and data.list must not be empty, because get(size - 1) on an
     * empty list throws. For example, [A, B, C] becomes [C, A, B, C, A], so getCount returns 5.
     * The item is kept in currentItem for the click tag.
     */
    public void setBanners(AffoBeanHome.HomeItem data) {
        currentItem = data;
        List<AffoBeanHome.HomeSubitem> newItems = data.list;
        subitems.clear();
        // 首先添加尾部
        subitems.add(newItems.get(newItems.size() - 1));
        // 其次添加之前的内容
        subitems.addAll(newItems);
        // 最后添加头部
        subitems.add(newItems.get(0));
    }

    @Override
    public int getCount() {
        return subitems != null && !subitems.isEmpty() ? subitems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // position indexes the padded list, so position 1 is the first real banner and position 0
        // is the copy of the last one.
        final AffoBeanHome.HomeSubitem bean = subitems.get(position);
        View rootView = View.inflate(context, R.layout.home_header_ad_item, null);
        // A null entry yields a view that is returned but never added to the container.
        if (bean != null) {
            SimpleDraweeView bannerSDV = (SimpleDraweeView) rootView.findViewById(R.id.imageIV);
            ImageLoader.loadUrl(bannerSDV, bean.bannerImg);
            ImageLoader.setRandomColorPlaceholder(bannerSDV);
            bannerSDV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent item = new Intent();
                    item.putExtra("url", bean.actLink);
                    item.putExtra("EXTRA_TITLE", bean.activityName);
                    item.putExtra("EXTRA_ACTION", false);
                    // With an empty pprd the tag comes from the format using the padded position,
                    // so position 2 gives "13008.2.2". Otherwise the position is appended to pprd,
                    // so "p" becomes "p2".
                    item.putExtra("EXTRA_PTAG", TextUtils.isEmpty(currentItem.pprd) ?
                            String.format("13008.2.%d", position) : currentItem.pprd +position);
                    item.putExtra("EXTRA_DIST", false);
                    item.setClass(context, TWebActivity.class);
                    context.startActivity(item);
                }
            });
            container.addView(rootView);
        }
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }
}
