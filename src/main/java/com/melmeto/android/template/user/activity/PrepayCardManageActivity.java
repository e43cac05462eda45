/*
 * Shows the user's prepaid cards in a paged grid, with their total balance, pull-to-refresh and
 * load-more. onResume resets the paging offset and requests the first page and the pay-password
 * status. Both results come back as EventBus events to the onEvent methods. Those methods fill the
 * adapter, advance the offset and switch between the balance views and the empty-state view. The
 * offset startNum is shared by the refresh handler, the load-more handler and the card-list result
 * handler: zero means the next result replaces the list, and any other value means it is appended.
 * The hasPayPw flag, set by the status result, decides whether tapping "change card" or the empty
 * view opens the binding screen or a dialog that offers to set a password.
 */
package com.melmeto.android.template.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanUserPrepayCardInfo;
import com.melmeto.android.template.bean.BeanUserVerifyHasPayPw;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrepayCardManageActivity extends ApActivity implements View.OnClickListener {
    /**
     * Sent with every card-list request. The next offset is not computed from it here; it comes
     * from the server in each response.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout backBtn;
    private TextView setPwView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter productGridView;
    private PrepayCardAdapter cardAdapter;

    private TextView nullDataView;
    private TextView moneyTipView;
    private TextView moneyView;
    private TextView explainView;

    private TextView changeCardView;
    private RelativeLayout helpLayout;

    /**
     * False until the pay-password status event reports "Y", so any tap that arrives before that
     * event opens the no-password dialog.
     */
    private boolean hasPayPw;

    /**
     * Offset for the next card-list request. While it is 0, a successful result clears the adapter
     * before adding items. After each successful page it is replaced by the offset the server
     * returns.
     */
    private int startNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_prepay_card_manage_activity);
        // Registered in onCreate and unregistered only in onDestroy, so results that arrive while
        // the screen is in the background still update its views.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        // Every return to the foreground reloads from the first page, so cards bound in
        // PrepayCardBindingActivity show up on return. The loading indicator is hidden by the
        // pay-password event handler, not by the card-list handler.
        startNum = 0;
        UserApiClient.loadService().getPrepayCardInfo(startNum, PAGE_SIZE);
        UserApiClient.loadService().getPayPasswordStatus();
    }

    public void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        setPwView = (TextView) findViewById(R.id.setPwTV);
        changeCardView = (TextView) findViewById(R.id.changeCardTV);
        moneyView = (TextView) findViewById(R.id.moneyTV);
        nullDataView = (TextView) findViewById(R.id.nullDataTV);
        moneyTipView = (TextView) findViewById(R.id.moneyTipTV);
        helpLayout = (RelativeLayout) findViewById(R.id.helpRL);
        explainView = (TextView) findViewById(R.id.explainTV);

        backBtn.setOnClickListener(this);
        setPwView.setOnClickListener(this);
        changeCardView.setOnClickListener(this);
        nullDataView.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        initRefresh();
        initList();
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        // The factory builds the header, and the header's view and UI handler are attached to the
        // layout below.
        final com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader header = com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory.create(mContext, refreshLayout);
        refreshLayout.setPinContent(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the offset makes the result handler clear the grid and replace it with
                // the first page.
                startNum = 0;
                UserApiClient.loadService().getPrepayCardInfo(startNum, PAGE_SIZE);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top; otherwise the
                // gesture scrolls the grid.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGridView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header.getView());
        refreshLayout.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the user releases past the threshold,
        // not while still pulling.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initList() {
        productGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        cardAdapter = new PrepayCardAdapter(mContext);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The first page is loaded by onResume or by a refresh, so the footer shows no loading
        // state for it.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reuses the offset left by the last successful page without resetting it, so the
                // result is appended to the list.
                UserApiClient.loadService().getPrepayCardInfo(startNum, PAGE_SIZE);
            }
        });
        productGridView.setAdapter(cardAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == changeCardView || v == nullDataView) {
            // Uses the status fetched in onResume. On a failed status response, the previous value
            // is kept.
            if (hasPayPw) {
                Intent intent = new Intent(mContext, PrepayCardBindingActivity.class);
                startActivity(intent);
            } else {
                showNoPayPwDialog();
            }

        } else if (v == setPwView) {
        } else if (v == helpLayout) {
            Intent intent_help = new Intent(mContext, TWebActivity.class);
            // The card-rules page is opened in the web activity through its "url" extra.
            intent_help.putExtra("url", AppConstants.URL_CARD_RULE);
            startActivity(intent_help);
        }
    }


    /**
     * Binds one card per grid cell: the card code, the bind date, and colours and a status label
     * that depend on whether the card is valid.
     */
    public class PrepayCardAdapter extends CommonAdapter<BeanUserPrepayCardInfo.PrepayCardItem> {

        public PrepayCardAdapter(Context context) {
            super(context, R.layout.user_prepay_card_manage_item);
        }

        @Override
        protected void convert(AdapterHelper helper, BeanUserPrepayCardInfo.PrepayCardItem item) {
            TextView cardNOTV = (TextView) helper.getView(R.id.cardNOTV);
            TextView timeTV = (TextView) helper.getView(R.id.timeTV);
            helper.setText(R.id.cardNOTV, "NO:" + item.cardCode);
            String endTime = "";
            try {
                // An empty or unparsable bindTime leaves endTime empty, so the time label shows
                // only the fixed suffix. The input must match "yyyy-MM-dd HH:mm:ss", and only the
                // date part is kept.
                if (!TextUtils.isEmpty(item.bindTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(item.bindTime);

                    endTime = new SimpleDateFormat("yyyy年MM月dd日").format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            helper.setText(R.id.timeTV, endTime + "绑定");
            // Only the exact status "valid" gets the normal colours and an empty status label. Any
            // other value, including null, shows the unavailable text in dimmer colours.
            if ("valid".equals(item.status)) {
                helper.setText(R.id.statusTV, "");
                cardNOTV.setTextColor(getResources().getColor(R.color.base_color_BC1));
                timeTV.setTextColor(getResources().getColor(R.color.base_color_BC3));
            } else {
                helper.setText(R.id.statusTV, getString(R.string.prepay_card_manage_unavaliable));
                cardNOTV.setTextColor(getResources().getColor(R.color.base_color_BC3));
                timeTV.setTextColor(getResources().getColor(R.color.base_color_BC5));
            }
        }
    }

    /**
     * Built on first use and then reused for every later show.
     */
    private CommonDialog noPayPwDialog;

    public void showNoPayPwDialog() {
        if (noPayPwDialog == null) {
            noPayPwDialog = new CommonDialog.Builder().setContext(mContext).setMessage(getString(R.string.vipcard_binding_tip_no_pay_pw1)).setMessageGravity(Gravity.CENTER).setPositiveButton(getString(R.string.contactTvBack)).setNegativeButton(getString(R.string.vipcard_binding_tip_no_pay_btn_set1)).build();
            noPayPwDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int tag, int which, Dialog dlg) {
                    // The positive button only closes the dialog. The negative button closes it
                    // and opens SetPayPwActivity.
                    if (which == Dialog.BUTTON_POSITIVE) {
                        noPayPwDialog.dismiss();

                    } else if (which == Dialog.BUTTON_NEGATIVE) {
                        noPayPwDialog.dismiss();
                        Intent intent = new Intent(mContext, SetPayPwActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        noPayPwDialog.show();
    }

    /**
     * 验证是否设置支付密码返回结果
     */
    public void onEvent(BeanUserVerifyHasPayPw bean) {
        // Hides the loading indicator shown in onResume.
        hideLoading();
        if (bean.isSuccessCode()) {
            // Only the exact value "Y" counts as having a password. Any other value clears the
            // flag.
            if ("Y".equals(bean.data.hasPwd)) {
                hasPayPw = true;
            } else {
                hasPayPw = false;
            }
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(mContext, bean.desc);
            }
        }
    }

    public void onEvent(BeanUserPrepayCardInfo bean) {
        // Ends the refresh indicator whether or not a pull was in progress. This also covers
        // results from onResume and load-more.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            moneyView.setText(PriceFormatter.formatYuan(bean.data.sumBalance));

            if (bean.data.list != null) {
                // startNum is still the requested offset at this point, so a first-page result
                // clears the old items. The clear must happen before startNum is overwritten
                // below.
                if (startNum == 0) {
                    cardAdapter.clear();
                }
                // The second argument is true only when this page had items, so an empty page
                // stops further load-more calls.
                if (bean.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                cardAdapter.addAll(bean.data.list);
                // Example: a first page requested at offset 0 with 10 items, where the server
                // returns startNum 10; the next load-more then asks for offset 10.
                startNum = bean.data.startNum;
            }

            // Checked against the whole adapter, not just this page, so an empty later page keeps
            // the balance visible.
            if (cardAdapter.getCount() == 0) {
                moneyTipView.setVisibility(View.GONE);
                moneyView.setVisibility(View.GONE);
                nullDataView.setVisibility(View.VISIBLE);
                explainView.setVisibility(View.GONE);
            } else {
                moneyTipView.setVisibility(View.VISIBLE);
                moneyView.setVisibility(View.VISIBLE);
                nullDataView.setVisibility(View.GONE);
                explainView.setVisibility(View.VISIBLE);
            }
        } else {
            // startNum is left unchanged, so a retry requests the same offset again.
            loadMoreContainer.loadMoreFinish(true, false);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(mContext, bean.desc);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the balance is shown, that is, when the last successful load
        // left at least one card in the list.
        if (moneyView.getVisibility() == View.VISIBLE) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }
}
