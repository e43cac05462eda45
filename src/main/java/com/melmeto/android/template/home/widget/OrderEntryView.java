/*
 * Wires the order shortcuts on the personal page. Each tile click reports an event tagged
 * 11016.1.N, where N runs from 1 to 4 by tile. It then opens an order screen with an EXTRA_FROM
 * filter if the user is logged in, or shows the login dialog if not. refreshOrderCounts only sends
 * the count request. showOrderCount fills the unpaid and to-receive badges from a BeanOrderCount,
 * and hideOrderCount clears them.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.bean.BeanOrderCount;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplateOrderMyNewActivity;

/**
 * 订单入口视图
 */
public class OrderEntryView implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout noReceivingLayout;
    private RelativeLayout orderAllLayout;
    private RelativeLayout noPaymentLayout;
    private TextView waitPayCount;
    private TextView waitReceiveCount;
    private RelativeLayout completeLayout;
    private RelativeLayout commentsLayout;

    public OrderEntryView(Activity activity, View rootLayout) {
        this.activity = activity;
        bindViews(rootLayout);
    }

    private void bindViews(View rootLayout) {
        noReceivingLayout = (RelativeLayout) rootLayout.findViewById(R.id.noReceivingView);
        orderAllLayout = (RelativeLayout) rootLayout.findViewById(R.id.orderAllView);
        noPaymentLayout = (RelativeLayout) rootLayout.findViewById(R.id.noPaymentView);
        waitPayCount = (TextView) rootLayout.findViewById(R.id.waitPayCountTV);
        waitReceiveCount = (TextView) rootLayout.findViewById(R.id.waitReceiveCountTV);
        completeLayout = (RelativeLayout) rootLayout.findViewById(R.id.completeView);
        commentsLayout = (RelativeLayout) rootLayout.findViewById(R.id.commentsCenterRL);

        noReceivingLayout.setOnClickListener(this);
        orderAllLayout.setOnClickListener(this);
        noPaymentLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
    }

    public void refreshOrderCounts() {
        // Only sends the request; nothing in this class reads the result, so the badges change
        // only when showOrderCount is called.
        UserApiClient.loadService().getOrderCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderAllView:
                // Declared in the first case, but a switch shares one block scope, so later cases
                // assign it without redeclaring. The values are 1 for all, 2 for unpaid, 3 for
                // to-receive and 4 for finished; e.g. the unpaid tile reports "11016.1.2".
                int currentPage = 1;
                // Reported before the login check, so taps from logged-out users are counted too.
                ReportTracker.getInstance().reportProductEvent(String.format("11016.1.%d", currentPage), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, TemplateOrderMyNewActivity.class);
                    // The all-orders tile opens a different screen from the other three tiles.
                    // Those three share TemplateOrderListNewActivity and differ only in the
                    // EXTRA_FROM filter.
                    intent.putExtra("EXTRA_FROM", "ALL");
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;

            case R.id.noPaymentView:
                currentPage = 2;
                ReportTracker.getInstance().reportProductEvent(String.format("11016.1.%d", currentPage), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;

            case R.id.noReceivingView:
                currentPage = 3;
                ReportTracker.getInstance().reportProductEvent(String.format("11016.1.%d", currentPage), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITDELIVER");
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;

            case R.id.completeView:
                currentPage = 4;
                ReportTracker.getInstance().reportProductEvent(String.format("11016.1.%d", currentPage), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "FINISH");
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
        }
    }

    public void setCommentsVisible(boolean visible) {
        // Registers the click listener again when the tile is shown. Hiding uses GONE, so the tile
        // also takes no layout space.
        if (visible) {
            commentsLayout.setVisibility(View.VISIBLE);
            commentsLayout.setOnClickListener(this);
        } else {
            commentsLayout.setVisibility(View.GONE);
        }
    }

    public void showOrderCount(BeanOrderCount bean) {
        // bean.data must be non-null. Counts above 100 show "..." (101 gives "..." and 100 gives
        // "100"), and a zero or negative count hides the badge.
        if (bean.data.waitCount > 0) {
            waitPayCount.setVisibility(View.VISIBLE);
            waitPayCount.setText(bean.data.waitCount > 100 ? "..." : "" + bean.data.waitCount);
        } else {
            waitPayCount.setVisibility(View.GONE);
        }

        if (bean.data.deliverCount > 0) {
            waitReceiveCount.setVisibility(View.VISIBLE);
            waitReceiveCount.setText(bean.data.deliverCount > 100 ? "..." : "" + bean.data.deliverCount);
        } else {
            waitReceiveCount.setVisibility(View.GONE);
        }
    }

    public void hideOrderCount() {
        // Hides both badges but leaves their text as it was.
        waitPayCount.setVisibility(View.GONE);
        waitReceiveCount.setVisibility(View.GONE);
    }
}
