/*
 * Shows a titled grid block: an optional title bar with a right-hand link, a grid filled by
 * HomeInfoAdapter from body.list, and a spacer sized from body.margin. The whole bind runs inside
 * one try block, so any exception stops the remaining steps and is only printed.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.AppJson;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.home.adapter.HomeInfoAdapter;

import java.util.List;

public class ViewType5 extends BaseMainHolder<HomeMainBodyBean> {


    private FillGridView productGV;
    public TextView leftTV;
    public FrameLayout rightFL;
    private TextView marginBottomTV;
    private LinearLayout titleLL;

    public ViewType5(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_7;
    }

    @Override
    protected void onCreateView(View contentView) {
        productGV = (FillGridView) contentView.findViewById(R.id.productGV);

        titleLL = (LinearLayout) contentView.findViewById(R.id.titleLL);
        leftTV = (TextView) contentView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) contentView.findViewById(R.id.rightFL);

        marginBottomTV = (TextView)contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean body) {
        try {
            // pprd is passed on to the grid adapter as its parent tag.
            final String parentPTAG = body.pprd;
            if (!TextUtils.isEmpty(body.margin)) {
                // A non-numeric margin throws here, so the catch below skips the title and grid
                // for that bind.
                marginBottomTV.setHeight(Integer.parseInt(body.margin));
            } else {
                marginBottomTV.setHeight(0);
            }

            List<HomeMainBodyInfoBean> list = body.list;
            // With no title the whole bar is hidden, link included. With a title, the link area is
            // shown only when body.link is non-empty.
            if (TextUtils.isEmpty(body.title)) {
                titleLL.setVisibility(View.GONE);
            } else {
                titleLL.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(body.link)) {
                    rightFL.setVisibility(View.GONE);
                } else {
                    rightFL.setVisibility(View.VISIBLE);
                }

                leftTV.setText(body.title);
                final String url = body.link;

                // The listener is set whenever there is a title, even while the link area is
                // hidden. On tap, app JSON links go through the router and other links open as a
                // web page with an empty title.
                rightFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppJson appJson = AppJsonParser.parseAppJson(url);
                        if (appJson == null) {
                            AppJsonRouter.openWebPage(rightFL.getContext(), "", url);
                        } else {
                            Logger.log("MainAdapter url:" + url);
                            AppJsonRouter.openUrl(rightFL.getContext(), url);
                        }
                    }
                });
            }

            // A new adapter is built each bind with the parent tag, and it receives the list
            // before it is attached to the grid.
            HomeInfoAdapter adapter = new HomeInfoAdapter(productGV.getContext(), parentPTAG);
            adapter.setData(list);
            productGV.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
