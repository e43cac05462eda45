/*
 * Lists the user's income records from a single request. onCreate hides the header line and sends
 * getIncomeList3 with PAGE_SIZE, and onEvent fills the list from the reply or reports failure.
 */
package com.dranerel.distribution.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanInComeDetails;
import com.dranerel.distribution.bean.inner.RecordInfo;
import com.dranerel.lib.api.UserRequest;

import de.greenrobot.event.EventBus;

/**
 * 收益明细: the promoter's income records, every source.
 */
public class TemplateDistIncomeDetailednessActivity extends ApActivity {
    private static final int PAGE_SIZE = 20;
    private CommonAdapter<RecordInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_list_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_income_title);
        findViewById(R.id.headerTV).setVisibility(View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommonAdapter<RecordInfo>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, RecordInfo item) {
                // Records have no image, so the image view is hidden in every row.
                helper.setVisible(R.id.imageSDV, false);
                // Amounts go through formatYuan and follow the title after two spaces.
                helper.setText(R.id.nameTV, item.title + "  " + PriceFormatter.formatYuan(item.amount));
                helper.setText(R.id.descTV, item.createTime);
            }
        };
        ((ListView) findViewById(R.id.dataLV)).setAdapter(adapter);
        showLoading();
        // This is the only request the screen sends.
        UserRequest.loadService().getIncomeList3(0, PAGE_SIZE, null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(DistBeanInComeDetails bean) {
        // Clears the loading from onCreate in every case; failure or null data shows the network
        // toast and keeps the list as it was.
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            adapter.setData(bean.data.list);
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }
}
