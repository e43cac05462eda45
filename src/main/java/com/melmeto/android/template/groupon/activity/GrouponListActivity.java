/*
 * Lists the group-buying offers and opens an offer's product screen on tap. onCreate builds the
 * list, shows loading and calls load. The reply comes back as an EventBus event, received only
 * while the screen is resumed, and goes through showList. load, bind and onItemClick are the hooks
 * GrouponOrderActivity overrides to fetch another list, draw another row type and open another
 * screen. For that reason the adapter holds plain Objects and bind does the cast.
 */
package com.melmeto.android.template.groupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.GroupBuyRequest;
import com.dranerel.lib.bean.BaseResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanGrouponList;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 拼团列表: the group-buying offers; a tap opens the offer.
 */
public class GrouponListActivity extends ApActivity implements AdapterView.OnItemClickListener {
    /**
     * Shown only when a successful reply leaves the adapter with no rows.
     */
    protected TextView noDataText;
    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_list_activity);
        noDataText = (TextView) findViewById(R.id.noDataTV);
        listAdapter = new ListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.grouponLV);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showLoading();
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    protected void load() {
        // Only page 0 is requested; nothing in this class asks for later pages.
        GroupBuyRequest.loadService().getGroupList(0);
    }

    public void onEvent(BeanGrouponList bean) {
        // A missing data object becomes a null list, which is handed on to showList.
        showList(bean, bean.data == null ? null : bean.data.list);
    }

    /**
     * Shared by subclasses; the raw List lets either offer rows or order rows through.
     */
    protected void showList(BaseResponse bean, List list) {
        hideLoading();
        if (bean.isSuccessCode()) {
            listAdapter.setData(list);
            // The empty text reads the adapter's count after setData, so it reflects whatever
            // setData kept.
            noDataText.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            // Error codes or a blank desc show the generic network message, otherwise the server's
            // desc is shown; the list and empty text stay unchanged.
            ToastHelper.showError(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GrouponProductDetailActivity.class);
        // Rows are read through the AdapterView and cast to offer rows, so a subclass with another
        // row type must override this too.
        intent.putExtra(GrouponProductDetailActivity.EXTRA_GBPID, ((BeanGrouponList.GrouponListItem) parent.getItemAtPosition(position)).groupId);
        startActivity(intent);
    }

    /** Binds one row of groupon_list_item. */
    protected void bind(AdapterHelper helper, Object row) {
        // This cast matches BeanGrouponList rows; GrouponOrderActivity overrides bind for its own
        // row type.
        BeanGrouponList.GrouponListItem item = (BeanGrouponList.GrouponListItem) row;
        ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.itemSV), item.groupImg);
        helper.setText(R.id.titleTV, item.title);
        helper.setText(R.id.subtitleTV, item.subtitle);
        helper.setText(R.id.priceTV, getString(R.string.groupon_price, item.groupPrice));
        helper.setText(R.id.originalPriceTV, getString(R.string.groupon_original_price, item.originalPrice));
    }

    /**
     * Typed on Object so one adapter serves both list screens; convert defers to the overridable
     * bind.
     */
    class ListAdapter extends CommonAdapter<Object> {
        ListAdapter(Context context) {
            super(context, R.layout.groupon_list_item);
        }

        @Override
        protected void convert(AdapterHelper helper, Object item) {
            bind(helper, item);
        }
    }
}
