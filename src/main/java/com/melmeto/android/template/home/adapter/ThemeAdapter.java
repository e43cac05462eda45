/*
 * Shows theme banners as image tiles using one of two layouts, chosen once by the type given to
 * the constructor. setBanners replaces the list and redraws it. Each tile loads its banner image,
 * and on tap passes the banner to ActionHelper.handleHomeActivityWithOptions. The two boolean
 * options depend on type, and the tag is pprd plus the tile's 1-based position.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.lib.base.util.AppInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.List;

/**
 * 首页主题列表适配器
 */
public class ThemeAdapter extends RecyclerView.Adapter {

    // 0 使用 home_share_theme_item 布局，1 使用 home_share_theme_item_main 布局
    private int type = 0;
    /**
     * Used to start actions from the click handlers.
     */
    private Context context;
    /**
     * Supplies pprd, the prefix of the tag sent with each click.
     */
    private HomeMainBodyBean homeBean;
    /**
     * 主题数据列表
     */
    private List<HomeMainBodyInfoBean> bannerList;

    /**
     * type is read both when creating holders and when handling clicks, and only 0 and 1 are
     * handled.
     */
    public ThemeAdapter(Context context, int type , HomeMainBodyBean homeBean) {
        this.homeBean = homeBean;
        this.context = context;
        this.type = type;
    }

    /**
     * Stores the given list itself and rebinds every tile.
     */
    public void setBanners(List<HomeMainBodyInfoBean> banners) {
        this.bannerList = banners;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void setItemWidth(View itemView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        float splitNum = 3.5f;
        layoutParams.width = (int) (AppInfo.getScreenWidth(context) / splitNum);
        itemView.setLayoutParams(layoutParams);
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The layout depends only on type, so every tile shares one layout.
        if (type == 0) {
            v = View.inflate(parent.getContext(), R.layout.home_share_theme_item, null);
        } else if (type == 1) {
            v = View.inflate(parent.getContext(), R.layout.home_share_theme_item_main, null);
        }
        ThemeViewHolder homeViewHolder = new ThemeViewHolder(v);
        return homeViewHolder;
    }

    //组装holder数据
    public void bindHolder(ThemeViewHolder holder, final int position) {
        // The position stays within getItemCount, which is 0 while the list is null.
        final HomeMainBodyInfoBean bean = bannerList.get(position);
        ImageLoader.loadUrl(holder.imageView, bean.bannerImg);
        // Re-set on each bind, so a reused holder acts on the banner it now shows.
        holder.frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 passes true for both options and type 1 passes false for both. With pprd
                // "x", the third tile sends "x3".
                if (type == 0) {
                    ActionHelper.handleHomeActivityWithOptions(context,bean, true, true, homeBean.pprd + (position + 1));
                } else if (type == 1) {
                    ActionHelper.handleHomeActivityWithOptions(context,bean, false, false, homeBean.pprd + (position + 1));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tiles, so nothing binds before setBanners.
        return bannerList == null ? 0 : bannerList.size();
    }

    /**
     * Looks up the clickable frame and the image view once, when the holder is created.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public View frameView;
        public SimpleDraweeView imageView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.frameView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }
}
