/*
 * Shows product sub-categories as tiles, each with a title and a logo image, whose width is a
 * fixed fraction of the screen width. The caller supplies the tile list and one parent category id
 * through setCategories, which replaces both and redraws the list. onCreateViewHolder and
 * onBindViewHolder just forward to createHolder and bindHolder. Tapping a tile opens
 * ProductActivity with that tile's scid and name plus the shared parent category id.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.lib.base.util.AppInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductSmallSort;
import com.melmeto.android.template.product.activity.ProductActivity;

import java.util.List;

/**
 * 首页分类列表适配器
 */
public class CateAdapter extends RecyclerView.Adapter {

    /**
     * Used both to read the screen width and to start ProductActivity from the click handlers.
     */
    private Context context;
    /**
     * One id shared by every tile and sent with each click; it changes only through setCategories.
     */
    private String categoryId;
    private List<BeanProductSmallSort> categories;

    public CateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself and rebinds every visible tile.
     */
    public void setCategories(List<BeanProductSmallSort> products, String categoryId) {
        this.categories = products;
        this.categoryId = categoryId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((CateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Divides the screen width by 4.5, or by 4 when there are fewer than five tiles. With a 1080
     * px screen that gives 240 px tiles, or 270 px tiles for four or fewer.
     */
    private void setItemWidth(View itemView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        float splitNum = 4.5f;
        if (categories.size() < 5) {
            splitNum = 4f;
        }
        // The int cast truncates, so 1000 / 4.5 = 222.2 becomes 222.
        layoutParams.width = (int) (AppInfo.getScreenWidth(context) / splitNum);
        itemView.setLayoutParams(layoutParams);
    }

    public CateViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_ attributes, so setItemWidth must
        // supply the layout params.
        View v = View.inflate(parent.getContext(), R.layout.home_header_cate_item, null);
        CateAdapter.this.setItemWidth(v);
        CateViewHolder homeViewHolder = new CateViewHolder(v);
        return homeViewHolder;
    }

    public void bindHolder(CateViewHolder holder, final int position) {
        final BeanProductSmallSort item = categories.get(position);
        holder.titleView.setText(item.categName);
        // A new listener is set on every bind, so a reused holder always opens the item it
        // currently shows.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("EXTRA_FUN_ID", item.scid);
                intent.putExtra("EXTRA_CATE_ID", categoryId);
                intent.putExtra("EXTRA_CATE_NAME", item.categName);
                context.startActivity(intent);
            }
        });
        ImageLoader.showUrl(holder.imageView, item.logourl);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no holder is created or bound before setCategories.
        return categories == null ? 0 : categories.size();
    }

    public class CateViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frameLayout;
        public TextView titleView;
        public SimpleDraweeView imageView;

        public CateViewHolder(View itemView) {
            super(itemView);
            frameLayout = (LinearLayout) itemView.findViewById(R.id.frameLL);
            titleView = (TextView) itemView.findViewById(R.id.text);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageIV);
        }
    }
}
