/*
 * Reuses the group-buy list screen for the user's own groups by overriding its hooks. load fetches
 * group orders instead of offers, and the order reply goes through the same showList. Rows are
 * drawn from order items, and a tap opens GrouponDetailActivity for the group's open id instead of
 * the offer screen. Only the title changes in onCreate.
 */
package com.melmeto.android.template.groupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.lib.api.GroupBuyRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanGrouponOrder;

/**
 * 我的拼团: the groups the user opened or joined; a tap opens the group.
 */
public class GrouponOrderActivity extends GrouponListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls load, so the overriding load runs before this title is set.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.groupon_order_title);
    }

    @Override
    protected void load() {
        // Asks for page 0 with a null second argument.
        GroupBuyRequest.loadService().getGroupOrders(0, null);
    }

    public void onEvent(BeanGrouponOrder bean) {
        // Same null guard as the offer list, so showList treats both reply types alike.
        showList(bean, bean.data == null ? null : bean.data.list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GrouponDetailActivity.class);
        intent.putExtra(GrouponDetailActivity.EXTRA_GROUP_OPEN_ID, ((BeanGrouponOrder.GrouponOrderItem) parent.getItemAtPosition(position)).groupOpenId);
        startActivity(intent);
    }

    @Override
    protected void bind(AdapterHelper helper, Object row) {
        BeanGrouponOrder.GrouponOrderItem item = (BeanGrouponOrder.GrouponOrderItem) row;
        ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.itemSV), item.groupImg);
        helper.setText(R.id.titleTV, item.tittle);
        // The subtitle view shows status instead: success when groupStatus is Y, open otherwise.
        helper.setText(R.id.subtitleTV, getString("Y".equals(item.groupStatus) ? R.string.groupon_status_success : R.string.groupon_status_open));
        helper.setText(R.id.priceTV, getString(R.string.groupon_price, item.groupPrice));
        // Orders have no original price, so this view is blanked.
        helper.setText(R.id.originalPriceTV, "");
    }
}
