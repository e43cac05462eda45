/*
 * Fills the five-slot category section (style id 7) from a home item's sublist. Each bind first
 * clears every slot's image, title and click listener, because the holder may carry a previous
 * item's data. It then fills the slots in order with each subitem's logo and name. Tapping a
 * slot's parent view opens either the child category screen for that subitem's cid or the main
 * category screen, and the launch carries a 1-based slot number in its tag.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.product.activity.AffoSortChildActivity;
import com.melmeto.android.afudaojia.product.activity.AffoSortMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:
 * 首页的分类部分UI
 */
public class CategoryItemDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int CATEGORY_STYLE_ID = 7;
    /**
     * These arrays run in parallel: entry i of cateIdRes and entry i of titleIdRes belong to the
     * same slot. They must keep the same length, because the loop indexes both with one counter.
     */
    private final int[] cateIdRes = new int[]{R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4, R.id.cateSDV5};
    private final int[] titleIdRes = new int[]{R.id.cateTitleTV1, R.id.cateTitleTV2, R.id.cateTitleTV3, R.id.cateTitleTV4, R.id.cateTitleTV5};

    /**
     * Rebuilt on every convert; these lists only hold the current holder's views for the fill
     * loop.
     */
    private List<SimpleDraweeView> cateViews;
    private List<TextView> titleViews;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_2;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        return item.pageStyleId == CATEGORY_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final AffoBeanHome.HomeItem homeItem, int position) {
        cateViews = new ArrayList<>();
        titleViews = new ArrayList<>();
        for (int index = 0; index < cateIdRes.length; index++) {
            SimpleDraweeView cateView = (SimpleDraweeView) holder.getView(cateIdRes[index]);
            TextView titleView = (TextView) holder.getView(titleIdRes[index]);
            cateViews.add(cateView);
            titleViews.add(titleView);
            cateView.setController(null);
            titleView.setText(null);
            ((View) cateView.getParent()).setOnClickListener(null);
        }
        List<AffoBeanHome.HomeSubitem> items = homeItem.list;
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                // At most five subitems are shown and extra ones are ignored. Slots past the list
                // size stay empty, as cleared above.
                if (index < cateViews.size()) {
                    final SimpleDraweeView simpleDraweeView = cateViews.get(index);
                    TextView textView = titleViews.get(index);
                    final AffoBeanHome.HomeSubitem item = items.get(index);
                    ImageLoader.showUrl(simpleDraweeView, item.logoImg);
                    textView.setText(item.categName);
                    // A 1-based slot number for the tag, so the first subitem gives 1.
                    final int finalIndex = index + 1;
                    ((View) simpleDraweeView.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // An empty cid or "0" opens the main category screen without category
                            // extras. Any other cid opens the child screen with that cid and the
                            // category name.
                            if (!TextUtils.isEmpty(item.cid) && !"0".equals(item.cid)) {
                                intent = new Intent(simpleDraweeView.getContext(), AffoSortChildActivity.class);
                                intent.putExtra("extra_cate_name", item.categName);
                                intent.putExtra("extra_fst_cate", item.cid);
                            } else {
                                intent = new Intent(simpleDraweeView.getContext(), AffoSortMainActivity.class);
                            }
                            // With an empty pprd the tag falls back to the format, so slot 2 gives
                            // "13008.3.2". Otherwise the slot number is appended to pprd, so "p"
                            // becomes "p2".
                            intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(homeItem.pprd) ? String.format("13008.3.%d", finalIndex) : homeItem.pprd + finalIndex);
                            simpleDraweeView.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
