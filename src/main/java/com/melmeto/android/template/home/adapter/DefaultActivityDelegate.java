/*
 * Supplies the row layout for activity widgets whose pageStyleId is anything other than 5, and
 * binds no data to it, so these rows show only the layout's static content.
 */
package com.melmeto.android.template.home.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanActivityList;

/**
 * Scenario: 活动挂件业务
 *           挂件有两种(样式5、其他), 这个处理样式5以外的挂件
 *
 */

public class DefaultActivityDelegate implements ItemViewDelegate<BeanActivityList.ActivityList> {

    @Override
    public int getLayoutId() {
        return R.layout.t_activity_view_type_item_default;
    }

    @Override
    public boolean isForViewType(BeanActivityList.ActivityList item, int position) {
        // This is the exact complement of Style5ActivityDelegate's test, so each activity item
        // matches one of the two delegates.
        return item.pageStyleId != 5;
    }

    @Override
    public void convert(RecyclerViewHolder holder, BeanActivityList.ActivityList bean, int position) {
    }
}
