/*
 * Lists the companies the user can show off, and shares one when it is tapped. onCreate hides the
 * header line, sets up the list and sends one request; its reply lands in onEvent, which fills the
 * list or reports failure. A tap takes the item at that position and hands its name, this screen's
 * title, its logo and its share URL to ShareActivity.
 */
package com.dranerel.distribution.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareCompany;
import com.dranerel.lib.api.UserRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

/**
 * 晒公司: the companies the promoter can show; a tap shares one.
 */
public class TemplateDistDryingCompanyActivity extends ApActivity {
    private CommonAdapter<DistBeanShareCompany.CompanyInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_list_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_drying_company_title);
        // This screen has no summary line, so the header of the shared layout is hidden.
        findViewById(R.id.headerTV).setVisibility(View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommonAdapter<DistBeanShareCompany.CompanyInfo>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, DistBeanShareCompany.CompanyInfo item) {
                ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), item.logo);
                helper.setText(R.id.nameTV, item.companyName);
                // The row's second line is the share URL itself.
                helper.setText(R.id.descTV, item.shareUrl);
            }
        };
        ListView listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's data as set by the last reply.
                DistBeanShareCompany.CompanyInfo item = adapter.getItem(position);
                // The screen title doubles as the share text.
                ShareActivity.with(TemplateDistDryingCompanyActivity.this, context).share(item.companyName, getString(R.string.dist_drying_company_title), item.logo, item.shareUrl, true);
            }
        });
        showLoading();
        UserRequest.loadService().getDryingCompanyList2();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(DistBeanShareCompany bean) {
        // Ends the loading shown before the request, whether the reply succeeded or not.
        hideLoading();
        if (bean.isSuccessCode()) {
            // On success the list takes data as it comes; on failure it keeps its old rows and the
            // network toast shows.
            adapter.setData(bean.data);
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }
}
