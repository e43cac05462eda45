/*
 * Shows up to eight category icons from body.list, and each tap opens CategoryActivity with the
 * entry's id, name and a position tag. onCreateView collects the icon views in slot order once.
 * onBindingView fills slots by index, clears the rest and sizes the bottom spacer.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.activity.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *      图标首页分类
 **/
public class ViewType2 extends BaseMainHolder<HomeMainBodyBean> {

    private List<SimpleDraweeView> cateViews;
    private final int[] cateIds = new int[]{R.id.cateSDV1,R.id.cateSDV2,R.id.cateSDV3, R.id.cateSDV4,R.id.cateSDV5,
            R.id.cateSDV6,R.id.cateSDV7, R.id.cateSDV8};
    private TextView marginBottomTV;

    public ViewType2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_2;
    }

    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>();

        for (int i=0;i<cateIds.length;i++){
            SimpleDraweeView cateView = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            cateViews.add(cateView);
        }

        marginBottomTV = (TextView)contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(final HomeMainBodyBean body) {
        final List<HomeMainBodyInfoBean> list = body.list;
        if (list != null) {
            // Entries past the eighth have no slot and are skipped.
            for (int i = 0;i<list.size(); i++) {
                if (i < cateViews.size()) {
                    final SimpleDraweeView cateView = cateViews.get(i);
                    final HomeMainBodyInfoBean item = list.get(i);
                    // The position is 1-based and feeds the tag built on click.
                    final int position = i + 1;

                    String url = item.logoImg;
                    ImageLoader.showUrl(cateView, url);
                    cateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(cateView.getContext(), CategoryActivity.class);
                            intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                            intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                            // With no pprd, the tag is the format string filled with the position,
                            // so the third slot gives "13013.2.3". With pprd "p." it is plain
                            // concatenation, giving "p.3".
                            intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(body.pprd) ? String.format("13013.2.%d", position) : body.pprd + position);
                            cateView.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
        // Slots without an entry are cleared so a reused holder shows nothing stale.
        for (int i = list == null ? 0 : list.size(); i < cateViews.size(); i++) {
            // With five entries, slots 5 to 7 lose their image and click handler, and a null list
            // clears all eight. With more than eight entries this loop body never runs.
            cateViews.get(i).setController(null);
            cateViews.get(i).setOnClickListener(null);
        }

        // The margin string is the spacer height in pixels, and an empty or null margin gives
        // zero.
        if (!TextUtils.isEmpty(body.margin)) {
            marginBottomTV.setHeight(Integer.parseInt(body.margin));
        } else {
            marginBottomTV.setHeight(0);
        }
    }
}
