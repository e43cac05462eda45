/*
 * Shows two banner images side by side from the first two entries of body.list, each opening the
 * entry's activity link on tap. A spacer sized from body.margin sits below them. Views are looked
 * up once in onCreateView and refilled on every bind.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.bean.AppJson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是两张图的
 **/
public class ViewType3 extends BaseMainHolder<HomeMainBodyBean> {
    private List<SimpleDraweeView> cateViews;
    private final int[] cateIds = new int[]{R.id.cateSDV1, R.id.cateSDV2};
    private TextView marginBottomTV;

    public ViewType3(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_4;
    }

    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>();

        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateView = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            cateViews.add(cateView);
        }

        marginBottomTV = (TextView)contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean body) {
        // The margin string sets the spacer height in pixels; an empty or null margin gives zero,
        // and a non-numeric one throws.
        if (!TextUtils.isEmpty(body.margin)) {
            marginBottomTV.setHeight(Integer.parseInt(body.margin));
        } else {
            marginBottomTV.setHeight(0);
        }

        List<HomeMainBodyInfoBean> list = body.list;
        if (list != null) {
            // The loop stops at whichever runs out first, the list or the two slots. Extra entries
            // are ignored, and a one-entry list leaves the second slot as it was.
            for (int i = 0; i < list.size() && i < cateViews.size(); i++) {
                final HomeMainBodyInfoBean item = list.get(i);
                final SimpleDraweeView cateView = cateViews.get(i);
                ImageLoader.loadUrl(cateView, item.bannerImg);
                // Each banner also gets a random colour placeholder from ImageLoader.
                ImageLoader.setRandomColorPlaceholder(cateView);

                cateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Links that parse as app JSON go through the in-app router. Others open
                        // as a web page titled with the entry's activity name.
                        AppJson appJson = AppJsonParser.parseAppJson(item.actLink);
                        if (appJson == null) {
                            AppJsonRouter.openWebPage(cateView.getContext(), item.activityName, item.actLink);
                        } else {
                            AppJsonRouter.openUrl(cateView.getContext(), item.actLink);
                        }
                    }
                });
            }
        }
    }
}
