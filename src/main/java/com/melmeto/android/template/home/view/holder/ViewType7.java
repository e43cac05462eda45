/*
 * Shows up to eight category icons, each with its name beneath, from body.list. Tapping an icon
 * opens CategoryActivity with the entry's id, name and a position tag. onCreateView pairs icon and
 * title views slot by slot, so both lists have the same length. onBindingView fills the slots by
 * index, then blanks the unused ones.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.spread.SpreadTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.activity.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类（图标和标题）
 **/
public class ViewType7 extends BaseMainHolder<HomeMainBodyBean> {

    private List<SimpleDraweeView> cateViews;
    private List<TextView> titleViews;
    private final int[] cateIds = new int[]{R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4, R.id.cateSDV5, R.id.cateSDV6, R.id.cateSDV7, R.id.cateSDV8};
    private final int[] titleIds = new int[]{R.id.cateTitleTV1, R.id.cateTitleTV2, R.id.cateTitleTV3, R.id.cateTitleTV4, R.id.cateTitleTV5, R.id.cateTitleTV6, R.id.cateTitleTV7, R.id.cateTitleTV8};
    private TextView marginBottomTV;

    public ViewType7(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_3;
    }

    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>();
        titleViews = new ArrayList<>();
        // Both id arrays are walked with the same index, so they must stay the same length, or
        // titleIds[i] would throw here.
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateView = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            TextView titleView = (TextView) contentView.findViewById(titleIds[i]);
            cateViews.add(cateView);
            titleViews.add(titleView);
        }

        marginBottomTV = (TextView) contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(final HomeMainBodyBean body) {
        // The margin string is the spacer height in pixels; an empty or null margin gives zero,
        // and a non-numeric one throws.
        if (!TextUtils.isEmpty(body.margin)) {
            marginBottomTV.setHeight(Integer.parseInt(body.margin));
        } else {
            marginBottomTV.setHeight(0);
        }

        List<HomeMainBodyInfoBean> list = body.list;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Only the first eight entries get a slot; the rest are skipped.
                if (cateViews.size() > 0 && cateViews.size() > i) {
                    final SimpleDraweeView cateView = cateViews.get(i);
                    final TextView title = titleViews.get(i);
                    final HomeMainBodyInfoBean item = list.get(i);

                    String url = item.logoImg;
                    final int position = i + 1;

                    ImageLoader.showUrl(cateView, url);
                    SpreadTextUtil.setText(title, item.categName);

                    cateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The intent uses values captured at bind time, so a tap always
                            // reflects the entry bound to this slot.
                            Intent intent = new Intent(cateView.getContext(), CategoryActivity.class);
                            intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                            intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                            // The position is 1-based: with empty pprd the fifth icon gets
                            // "13013.2.5", otherwise pprd with 5 appended.
                            intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(body.pprd) ? String.format("13013.2.%d", position) : body.pprd + position);
                            cateView.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }

        // Slots without an entry are cleared so a reused holder shows nothing stale.
        int filled = list == null ? 0 : Math.min(list.size(), cateViews.size());
        // With three entries, filled is 3 and slots 3 to 7 lose their image, click handler and
        // name. Ten entries give filled 8, so nothing is cleared.
        for (int i = filled; i < cateViews.size(); i++) {
            cateViews.get(i).setController(null);
            cateViews.get(i).setOnClickListener(null);
            titleViews.get(i).setText("");
        }
    }
}
