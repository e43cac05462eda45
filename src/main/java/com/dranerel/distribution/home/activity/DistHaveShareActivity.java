/*
 * Lists the promoter's shares and, for a tapped row, shows an action dialog whose item index picks
 * the request: 0 shares again, 1 fetches per-product income, 2 fetches income records, and any
 * other index deletes. Every action shows the loading indicator and every answer handler hides it.
 * The answer then opens the share sheet, shows its lines in a plain list dialog, or reloads the
 * list after a delete. Answers arrive as EventBus events, so the activity stays registered between
 * onCreate and onDestroy.
 */
package com.dranerel.distribution.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.distribution.bean.BeanShareAgain;
import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.distribution.bean.inner.RecordInfo;
import com.dranerel.distribution.bean.inner.SharedInfo;
import com.dranerel.lib.api.ShareRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

/**
 * 已分享: what the promoter shared. A tap offers sharing again, the products and the income of
 * that share, and deleting it.
 */
public class DistHaveShareActivity extends ApActivity {
    private static final int PAGE_SIZE = 20;
    private CommonAdapter<SharedInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_list_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_have_share_title);
        // This list has no header text.
        findViewById(R.id.headerTV).setVisibility(View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        ListView listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row's shareId is kept, and all four actions are keyed by it.
                showActions(adapter.getItem(position).shareId);
            }
        });
        loadShares();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadShares() {
        showLoading();
        // Always page 0 of PAGE_SIZE (20) rows; each answer replaces the adapter's data, so a
        // reload after a delete shows the first page again.
        ShareRequest.getInstance().getHaveShare2(null, null, 0, PAGE_SIZE);
    }

    private void showActions(final String shareId) {
        // The item order of R.array.dist_have_share_actions must match the index checks below; any
        // item past index 2 deletes.
        new AlertDialog.Builder(this).setItems(R.array.dist_have_share_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shown before every action, and each matching answer handler below hides it.
                showLoading();
                if (which == 0) {
                    ShareRequest.getInstance().shareAgain2(shareId);
                } else if (which == 1) {
                    ShareRequest.getInstance().getIncomeStatistics2(shareId);
                } else if (which == 2) {
                    // Only the first PAGE_SIZE income records are requested.
                    ShareRequest.getInstance().getIncomeList2(shareId, 0, PAGE_SIZE);
                } else {
                    ShareRequest.getInstance().deleteSharedEssay2(shareId);
                }
            }
        }).show();
    }

    /**
     * Read-only list dialog: the items have no click handler and the confirm button only dismisses
     * it.
     */
    private void showLines(String[] lines) {
        new AlertDialog.Builder(this).setItems(lines, null).setPositiveButton(R.string.confirm, null).show();
    }

    public void onEvent(BeanHaveShare bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            adapter.setData(bean.data.list);
        } else {
            // Unlike the action answers, a failed list load shows the generic network error rather
            // than desc, and the old rows stay.
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }

    public void onEvent(BeanShareAgain bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            ShareActivity.with(this, context).share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, true);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }

    public void onEvent(BeanIncomeStatisticsProduct bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            // One line per product; an empty list still opens the dialog, showing only the confirm
            // button.
            String[] lines = new String[bean.data.size()];
            for (int i = 0; i < lines.length; i++) {
                ProductInfo product = bean.data.get(i);
                // Title and formatted commission joined by two spaces.
                lines[i] = product.itemTitle + "  " + PriceFormatter.formatYuan(product.commission);
            }
            showLines(lines);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }

    public void onEvent(BeanIncomeOrderList bean) {
        hideLoading();
        // The records sit in data.list, so both levels are checked before lines are built.
        if (bean.isSuccessCode() && bean.data != null && bean.data.list != null) {
            String[] lines = new String[bean.data.list.size()];
            for (int i = 0; i < lines.length; i++) {
                RecordInfo record = bean.data.list.get(i);
                // Title, formatted amount and createTime, each separated by two spaces.
                lines[i] = record.title + "  " + PriceFormatter.formatYuan(record.amount) + "  " + record.createTime;
            }
            showLines(lines);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }

    public void onEvent(BeanDeleteSharedEssay bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            // The list is fetched again rather than the row being removed locally, so it matches
            // the server.
            loadShares();
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }
}
