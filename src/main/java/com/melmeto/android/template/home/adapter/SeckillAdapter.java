/*
 * Shows the items of one flash-sale activity as fixed-width cards with an image, a name, a sale
 * price and a struck-through reference price. Each card also carries a status label: not started,
 * in progress or over. The adapter starts empty, and setSeckillData supplies both the item list
 * and the activity times. convert reads those times to pick the label for each card. Tapping a
 * card, or its label, opens ProductDetailActivity with the item code and a position-based tag.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.lib.base.util.AppInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanHomeSeckillActivity;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

import java.util.ArrayList;

/**
 * 首页秒杀列表适配器
 */
public class SeckillAdapter extends CommonRecyclerAdapter<BeanHomeSeckillActivity.SeckillProductItem> {
    /**
     * Used for strings, colors, screen width and starting activities.
     */
    private Context context;
    /**
     * Holds the begin and end times and the clock offset read by isNotStarted and isInProgress.
     */
    private BeanHomeSeckillActivity seckillData;
    /**
     * Supplies pprd, the prefix of the tag sent on click.
     */
    private HomeMainBodyBean homeBean;

    public SeckillAdapter(Context context, HomeMainBodyBean homeBean) {
        // Starts with an empty list, so nothing is bound until setSeckillData.
        super(context, R.layout.t_main_type_item_11_item, new ArrayList<BeanHomeSeckillActivity.SeckillProductItem>());
        this.context = context;
        this.homeBean = homeBean;
    }

    /**
     * Stores the activity before setData, so that the rebinding triggered by the new list already
     * sees the new times.
     */
    public void setSeckillData(BeanHomeSeckillActivity seckillData) {
        this.seckillData = seckillData;
        setData(seckillData.data.list);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final BeanHomeSeckillActivity.SeckillProductItem item, final int position) {
        // The width is reapplied on every bind, not just when the card is created.
        setItemWidth(holder.getConvertView());
        SimpleDraweeView imageIV = (SimpleDraweeView) holder.getView(R.id.imageIV);
        imageIV.setAspectRatio(1.0f);
        ImageLoader.showUrl(imageIV, item.pLogo);
        ImageLoader.setRandomColorPlaceholder(imageIV);
        holder.setText(R.id.nameTV, item.pName);
        holder.setText(R.id.priceTV, PriceFormatter.formatYuan(item.actPrice));
        TextView referPriceTV = (TextView) holder.getView(R.id.referPriceTV);
        // Sets the strike-through flag on this card's reference price.
        referPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        referPriceTV.setText(PriceFormatter.formatYuan(item.referPrice));
        TextView seckillTV = (TextView) holder.getView(R.id.seckillTV);
        // The checks run in order, so isInProgress is reached only after the begin time has
        // passed. Together they split time into three states: before begin, between begin and end,
        // and after end.
        if (isNotStarted()) {
            seckillTV.setText(context.getString(R.string.main_seckill_not_started));
            seckillTV.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
            seckillTV.setSelected(false);
        } else if (isInProgress()) {
            seckillTV.setText(context.getString(R.string.main_seckill));
            seckillTV.setTextColor(context.getResources().getColor(R.color.base_color_BC1));
            seckillTV.setSelected(true);
        } else {
            seckillTV.setText(context.getString(R.string.main_seckill_over));
            seckillTV.setTextColor(context.getResources().getColor(R.color.base_color_BC5));
            seckillTV.setSelected(false);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                intent.setClass(context, ProductDetailActivity.class);
                // The tag is pprd plus the 1-based position; with pprd "x", the first card sends
                // "x1". An empty or null pprd sends "".
                intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(homeBean.pprd) ? "" : homeBean.pprd + (position + 1));
                context.startActivity(intent);
            }
        });
        // Tapping the label runs the card's own click handler, so both open the same detail page.
        seckillTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getConvertView().performClick();
            }
        });
    }

    private void setItemWidth(View itemView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        float splitNum = 2.7f;
        // The screen width is divided by 2.7, so a 1080 px screen gives 400 px cards.
        layoutParams.width = (int) (AppInfo.getScreenWidth(context) / splitNum);
        itemView.setLayoutParams(layoutParams);
    }

    private boolean isNotStarted() {
        // The device clock plus timeDifference is compared with the begin time. For example, a
        // begin time 5000 ms past that sum gives 5000 > 0, which means not started.
        return seckillData != null && (seckillData.data.actBegintime - (System.currentTimeMillis() + seckillData.timeDifference)) > 0;
    }

    private boolean isInProgress() {
        // True while the end time is still ahead of the adjusted clock. A null seckillData makes
        // both checks false, which selects the "over" label.
        return seckillData != null && (seckillData.data.actEndtime - (System.currentTimeMillis() + seckillData.timeDifference)) > 0;
    }
}
