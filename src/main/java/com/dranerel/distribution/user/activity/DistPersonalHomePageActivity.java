/*
 * Shows a promoter's home page: a header with his nick name and share count, and the list of what
 * he shared. The promoter id gChan comes from EXTRA_G_CHAN, or from the stored uin when that extra
 * is absent, and every request sends it. onCreate asks for the profile, the shared categories and
 * the shared items with no category. The category reply is kept in categories; a tap on the header
 * reads it to offer a filter, and picking one reloads the list.
 */
package com.dranerel.distribution.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanPersonalHomeBase;
import com.dranerel.distribution.bean.DistBeanSharedCate;
import com.dranerel.distribution.bean.DistBeanSharedList;
import com.dranerel.distribution.bean.inner.SharedInfo;
import com.dranerel.lib.api.UserRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 个人主页 of the promoter named by EXTRA_G_CHAN (the user himself without it): his profile and
 * what he shared, by category; tapping the header picks the category.
 */
public class DistPersonalHomePageActivity extends ApActivity {
    private static final int PAGE_SIZE = 20;
    /**
     * Id of the promoter shown; fixed in onCreate and sent with each request.
     */
    private String gChan;
    private TextView headerText;
    /**
     * Shared categories from their reply; while this is null or empty, tapping the header does
     * nothing.
     */
    private List<CategoryMainItem> categories;
    private CommonAdapter<SharedInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_list_activity);
        EventBus.getDefault().register(this);
        gChan = getIntent().getStringExtra("EXTRA_G_CHAN");
        if (TextUtils.isEmpty(gChan)) {
            // Without the extra, the screen shows the logged-in user's own page.
            gChan = AppPrefs.getUin();
        }
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_personal_home_title);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerText = (TextView) findViewById(R.id.headerTV);
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCategory();
            }
        });
        adapter = new CommonAdapter<SharedInfo>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, SharedInfo item) {
                ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), item.titleImg);
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.descTV, item.createTime);
            }
        };
        ((ListView) findViewById(R.id.dataLV)).setAdapter(adapter);
        showLoading();
        UserRequest.loadService().getPersonalHome(gChan);
        UserRequest.loadService().getSharedCategories(gChan);
        // Sent with a null category; a category picked later replaces this with that category's
        // id.
        UserRequest.loadService().getSharedList(gChan, null, 0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void chooseCategory() {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        // Names are built in list order, so the dialog index which points at the same entry in
        // categories.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).categName;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each pick shows loading, and the shared-list reply hides it.
                showLoading();
                // Example: with categories [A, B], picking the second sends B's categId with 0 and
                // 20, and the reply replaces the list.
                UserRequest.loadService().getSharedList(gChan, categories.get(which).categId, 0, PAGE_SIZE);
            }
        }).show();
    }

    public void onEvent(DistBeanPersonalHomeBase bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            // The header holds the nick name and the share count, and it is also the tap target
            // for the category picker.
            headerText.setText(getString(R.string.dist_personal_home_header, bean.data.nicName, bean.data.shareNum));
        }
    }

    public void onEvent(DistBeanSharedCate bean) {
        if (bean.isSuccessCode()) {
            // Replaced on every success, even by null, which turns the picker off again.
            categories = bean.data;
        }
    }

    public void onEvent(DistBeanSharedList bean) {
        // Ends both the first load and any category reload; on failure the network toast shows and
        // the old list stays.
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            adapter.setData(bean.data.list);
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }
}
