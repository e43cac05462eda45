/*
 * Binds a home-page section of up to five logo images from bean.list, one per slot, in list order.
 * onCreateView collects the five image views into cateViews, so it must run before onBindingView.
 * Binding sets the bottom spacer height, clears every slot, then loads each item's logo and
 * attaches a click handler. A tapped logo opens TemplateActivity in sort mode when the item's cid
 * is "0", and CategoryActivity for that cid otherwise. Both routes pass a tag built from the
 * 1-based slot number.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.activity.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 五个品牌Logo
 */
public class ViewType8 extends BaseMainHolder<HomeMainBodyBean> {

    /**
     * The order of these ids sets the slot order: list item i is shown in the view with the i-th
     * id.
     */
    private final int[] cateIds = {R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4, R.id.cateSDV5};
    private List<SimpleDraweeView> cateViews;

    private TextView marginBottomTV;

    public ViewType8(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_17;
    }

    @Override
    protected void onCreateView(View rootView) {
        cateViews = new ArrayList<SimpleDraweeView>();
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateView = (SimpleDraweeView) rootView.findViewById(cateIds[i]);
            cateViews.add(cateView);
        }
        marginBottomTV = (TextView) rootView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(final HomeMainBodyBean bean) {
        if (!TextUtils.isEmpty(bean.margin)) {
            // margin must be a decimal integer string, or parseInt throws NumberFormatException;
            // TextView.setHeight takes pixels.
            marginBottomTV.setHeight(Integer.parseInt(bean.margin));
        } else {
            marginBottomTV.setHeight(0);
        }
        Logger.log("bean" + bean);
        List<HomeMainBodyInfoBean> list = bean.list;
        // Every slot is cleared first, so slots without a list item show no image and do nothing
        // on click.
        for (SimpleDraweeView cateView : cateViews) {
            cateView.setImageURI((Uri) null);
            cateView.setOnClickListener(null);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Items beyond the fifth have no slot and are skipped.
                if (i < cateViews.size()) {
                    final SimpleDraweeView simpleDraweeView = cateViews.get(i);
                    final HomeMainBodyInfoBean item = list.get(i);
                    String logo = item.logoImg;
                    // The slot number is 1-based. For the third logo with an empty pprd the tag is
                    // "13013.2.3"; with pprd "abc." it is "abc.3".
                    final int position = i + 1;
                    Logger.log("logo:" + item.logoImg);
                    ImageLoader.showUrl(simpleDraweeView,logo);
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calling equals on the literal keeps a null cid from throwing; such
                            // an item goes to CategoryActivity.
                            if("0".equals(item.cid)){
                                Intent intent = new Intent(simpleDraweeView.getContext(), TemplateActivity.class);
                                intent.putExtra("enterAction", "ACTION_ENTER_SORT");
                                // If a TemplateActivity instance is already in the task, the
                                // activities above it are cleared rather than a second copy being
                                // stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("EXTRA_PTAG",TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", position) : bean.pprd+position);

                                simpleDraweeView.getContext().startActivity(intent);
                            }else {
                                Intent i = new Intent(simpleDraweeView.getContext(), CategoryActivity.class);
                                i.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                i.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                i.putExtra("EXTRA_PTAG",TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", position) : bean.pprd+position);
                                simpleDraweeView.getContext().startActivity(i);
                            }
                        }
                    });
                }
            }
        }
    }
}
