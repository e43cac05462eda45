/*
 * Feeds a ViewPager with banner pages built from a HomeMainBodyBean's list. The list is padded
 * with a copy of the last banner at the front and the first banner at the end, so the pager can
 * wrap around. setBanners fills the shared items list and keeps the body for later clicks.
 * instantiateItem inflates one page per padded position, loads its image, and on tap opens
 * TWebActivity with a tag built from mainBody.pprd and that position.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 首页轮播广告条的适配器
 */

public class HomeBannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<HomeMainBodyInfoBean> items;
    /**
     * Set in setBanners so that click handlers read the current pprd; it stays null until
     * setBanners runs.
     */
    private HomeMainBodyBean mainBody;

    public HomeBannerPagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * body.list must hold at least one entry, because get(rawLen - 1) throws on an empty list. For
     * example, [A, B, C] becomes [C, A, B, C, A], which is five pages where pages 1 and 4 both
     * show A. Nothing is notified here, so the caller has to call notifyDataSetChanged.
     */
    public void setBanners(HomeMainBodyBean body) {
        mainBody = body;
        List<HomeMainBodyInfoBean> rawList = body.list;
        items.clear();
        // 首尾各补一张, 用于循环滚动
        int rawLen = rawList.size();
        items.add(rawList.get(rawLen - 1));
        items.addAll(rawList);
        items.add(rawList.get(0));
    }

    @Override
    public int getCount() {
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final HomeMainBodyInfoBean bean = items.get(position);
        View view = View.inflate(context, R.layout.home_header_ad_item, null);
        if (bean != null) {
            SimpleDraweeView imageIV = (SimpleDraweeView) view.findViewById(R.id.imageIV);
            ImageLoader.loadUrl(imageIV, bean.bannerImg); // 图片的路径
            ImageLoader.setRandomColorPlaceholder(imageIV); // 图片默认背景

            imageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.actLink);
                    intent.putExtra("EXTRA_TITLE", bean.activityName);
                    intent.putExtra("EXTRA_ACTION", false);
                    // With an empty pprd, page 2 gets "13013.1.2"; with pprd "x" it gets "x2". The
                    // position counts the padded list, so the first real banner is 1.
                    intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(mainBody.pprd) ? String.format("13013.1.%d", position) : mainBody.pprd + position);
                    intent.putExtra("EXTRA_DIST", false);
                    intent.setClass(context, TWebActivity.class);
                    context.startActivity(intent);
                }
            });
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so the pages follow a replaced banner list.
        return POSITION_NONE;
    }
}
