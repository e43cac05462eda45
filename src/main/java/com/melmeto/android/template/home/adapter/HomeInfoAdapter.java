/*
 * Binds each HomeMainBodyInfoBean to a grid cell that shows its bannerImg over a random-colour
 * placeholder. A tap on the cell is routed through AppJsonRouter.openUrlWithTitlePtag with the
 * item's actLink and activityName, plus the pprd tag fixed at construction.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.view.View;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;

public class HomeInfoAdapter extends CommonAdapter<HomeMainBodyInfoBean> {

    private String pprdTag;

    public HomeInfoAdapter(Context context, String pprd) {
        super(context, R.layout.main_type_item_7_item);
        pprdTag = pprd;
    }

    @Override
    protected void convert(AdapterHelper helper, final HomeMainBodyInfoBean item) {
        final SimpleDraweeView cateSDV1 = (SimpleDraweeView) helper.getView(R.id.cateSDV1);
        ImageLoader.loadUrl(cateSDV1, item.bannerImg);
        ImageLoader.setRandomColorPlaceholder(cateSDV1);
        // The listener is reset on the recycled convert view at every bind, replacing the previous
        // item's handler, so a reused cell opens its current item.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppJsonRouter.openUrlWithTitlePtag(cateSDV1.getContext(), item.actLink, item.activityName, pprdTag);
            }
        });
    }
}
