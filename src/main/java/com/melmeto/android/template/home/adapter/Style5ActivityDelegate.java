/*
 * Renders activity widgets whose pageStyleId is 5 as a title above a grid of banner images, one
 * cell per ActivityListItem. On each bind, convert sets the title, gives the grid a new
 * ActivityProductAdapter over bean.list, and makes the title open the first item's link. Both
 * title taps and cell taps parse actLink with AppJsonParser. When it parses, AppJsonRouter.openUrl
 * handles the link; otherwise the link opens as a web page titled with activityName.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.dranerel.lib.bean.AppJson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.BeanActivityList;

/**
 * Scenario: 活动挂件业务
 *           挂件有两种(样式5、其他)
 *           这个处理样式5的挂件
 */

public class Style5ActivityDelegate implements ItemViewDelegate<BeanActivityList.ActivityList> {

    @Override
    public int getLayoutId() {
        return R.layout.t_activity_view_type_item_5;
    }

    @Override
    public boolean isForViewType(BeanActivityList.ActivityList item, int position) {
        // Together with DefaultActivityDelegate's != 5 test, this gives each activity item exactly
        // one delegate.
        return item.pageStyleId == 5;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final BeanActivityList.ActivityList bean, int position) {
        final FillGridView productGV = (FillGridView) holder.getView(R.id.productGV);
        final TextView titleTV = (TextView) holder.getView(R.id.titleTV);

        // Exceptions thrown while binding are printed and dropped, which can leave the row partly
        // bound. The click handlers run later, outside this try.
        try {
            titleTV.setText(bean.title);

            // A new adapter is created on each bind, so a recycled row never shows the previous
            // widget's items.
            ActivityProductAdapter adapter = new ActivityProductAdapter(productGV.getContext());
            adapter.setData(bean.list);
            productGV.setAdapter(adapter);
            titleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title opens the first entry only; the other entries are reached through
                    // their grid cells.
                    BeanActivityList.ActivityListItem item = bean.list.get(0);
                    if(item != null){
                        AppJson appJson = AppJsonParser.parseAppJson(item.actLink);
                        if(appJson == null){
                            AppJsonRouter.openWebPage(titleTV.getContext(), item.activityName, item.actLink);
                            return;
                        }
                        AppJsonRouter.openUrl(titleTV.getContext(), item.actLink);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter for the items inside one style-5 widget, using the same cell layout as
     * HomeInfoAdapter.
     */
    class ActivityProductAdapter extends CommonAdapter<BeanActivityList.ActivityListItem> {

        public ActivityProductAdapter(Context context) {
            super(context, R.layout.main_type_item_7_item);
        }

        @Override
        protected void convert(AdapterHelper helper, final BeanActivityList.ActivityListItem item) {
            final SimpleDraweeView cateSDV1 = (SimpleDraweeView) helper.getView(R.id.cateSDV1);
            ImageLoader.loadUrl(cateSDV1, item.bannerImg);
            ImageLoader.setRandomColorPlaceholder(cateSDV1);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null result sends actLink to a web page instead. The return stops openUrl
                    // from also running for that link.
                    AppJson appJson = AppJsonParser.parseAppJson(item.actLink);
                    if(appJson == null){
                        AppJsonRouter.openWebPage(cateSDV1.getContext(), item.activityName, item.actLink);
                        return;
                    }
                    AppJsonRouter.openUrl(cateSDV1.getContext(), item.actLink);
                }
            });
        }
    }
}
