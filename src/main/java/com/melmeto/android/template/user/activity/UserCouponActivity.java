/*
 * Shows the user's coupons in three tabs (unused, used, and a third tab with status 3). The list
 * supports pull-to-refresh and load-more paging. The user can also redeem an exchange code or
 * share a coupon, and when opened with FROM_PAY, can pick a valid unused coupon and return it to
 * the caller. The first load, every tab switch, every refresh and every successful redemption go
 * through loadCoupons, which resets startNum to 0 and requests the list again; replies are handled
 * by the onEvent methods, which fill CouponAdapter and switch the empty-state text. startNum,
 * currentTab and fromPay are shared by the request code, the reply handler and the adapter, which
 * reads them each time a row is bound.
 */
package com.melmeto.android.template.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.ActivityTracker;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserCoupon;
import com.melmeto.android.template.bean.BeanUserExchangeCoupon;
import com.melmeto.android.template.bean.BeanUserShareCoupon;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;

/** 我的优惠券 */
public class UserCouponActivity extends ApActivity implements View.OnClickListener,
        CommonDialog.OnDialogClickListener {
    /**
     * Optional int extra that chooses the starting tab: 0 selects the first tab, 1 the second and
     * any other value the third. Without it, the unused tab loads directly.
     */
    public static final String extraActionKey = "EXTRA_ACTION";

    private static final String extraAddrIdKey = "EXTRA_ADDRID";
    /**
     * String extra passed as-is to getCouponsByParams, which replaces getCoupons only for the
     * unused tab when fromPay is set.
     */
    private static final String extraParamsKey = "EXTRA_PARAMS";
    /**
     * Boolean extra. When true, the unused list comes from getCouponsByParams, invalid coupons are
     * greyed, share is hidden and tapping a row selects or rejects the coupon.
     */
    private static final String fromPayKey = "FROM_PAY";

    /**
     * Status values sent to getCoupons and kept in currentTab; the third tab uses the literal 3
     * instead of a constant.
     */
    private static final int STATUS_UNUSED = 1;
    private static final int STATUS_USED = 2;

    private PtrClassicFrameLayout ptrFrameLayout;

    private ListView couponListView;
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private LinearLayout tabLayout3;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabGapView1;
    private TextView tabGapView2;
    private TextView tabGapView3;
    private EditText exchangeCodeInput;
    private TextView exchangeButton;
    private TextView noDataView;
    private TextView couponHelpView;
    private CommonDialog helpDialog;

    private CouponAdapter couponAdapter;

    private boolean fromPay;
    private String extraParams;
    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Offset of the next list request. A value of 0 makes onEvent(BeanUserCoupon) replace the list
     * instead of appending, and each successful reply overwrites it with the server's startNum.
     */
    private int startNum = 0;
    /**
     * Last list request built, kept so that loadCoupons can cancel it before starting again.
     */
    private Call<BeanUserCoupon> couponCall;
    private int pageSize = 10;
    /**
     * Passed unchanged as the last argument of every getCoupons call.
     */
    private String listType = "N";
    private int currentTab = STATUS_UNUSED; // 默认显示未使用的优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupon_activity);
        // Read before initViews, because initViews may already start the first load, which depends
        // on fromPay and extraParams.
        fromPay = getIntent().getBooleanExtra(fromPayKey, false);
        extraParams = getIntent().getStringExtra(extraParamsKey);
        // This indicator is hidden by the first coupon-list reply in onEvent.
        showLoading();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume and stopped on each pause, so tracking covers only the time this
        // screen is in front.
        ActivityTracker.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.stop(this);
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 100 with no extras. Picking a coupon also returns 100 but adds
                // couponCode and couponFee.
                setResult(100, intent);
                finish();
            }
        });
        noDataView = (TextView) findViewById(R.id.noDataTV);
        couponHelpView = (TextView) findViewById(R.id.couponHelpTV);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        tabLayout1 = (LinearLayout) findViewById(R.id.titileLL1);
        tabLayout2 = (LinearLayout) findViewById(R.id.titileLL2);
        tabLayout3 = (LinearLayout) findViewById(R.id.titileLL3);
        tabText1 = (TextView) findViewById(R.id.titileTV1);
        tabText2 = (TextView) findViewById(R.id.titileTV2);
        tabText3 = (TextView) findViewById(R.id.titileTV3);
        tabGapView1 = (TextView) findViewById(R.id.gapTV1);
        tabGapView2 = (TextView) findViewById(R.id.gapTV2);
        tabGapView3 = (TextView) findViewById(R.id.gapTV3);
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);

        couponAdapter = new CouponAdapter(mContext, R.layout.user_coupon_item_new1);
        couponListView = (ListView) findViewById(R.id.couponLV);
        couponHelpView.setOnClickListener(this);

        initRefresh();
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The first page is requested by loadCoupons rather than by this container, so the footer
        // spinner is not shown for it.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Builds the next page request with the current startNum and chooses the endpoint
                // the same way loadCoupons does, but it neither resets startNum nor cancels the
                // earlier call.
                if (currentTab == STATUS_UNUSED) {
                    if (fromPay) {
                        couponCall = UserApiClient.loadService().getCouponsByParams(extraParams, 1, startNum, pageSize);
                    } else {
                        couponCall = UserApiClient.loadService().getCoupons(currentTab, startNum, pageSize, listType);
                    }
                } else {
                    couponCall = UserApiClient.loadService().getCoupons(currentTab, startNum, pageSize, listType);
                }
            }
        });

        couponListView.setAdapter(couponAdapter);

        exchangeButton = (TextView) findViewById(R.id.exchageBtnTV);
        exchangeCodeInput = (EditText) findViewById(R.id.inputExchangeCodeET);
        exchangeButton.setOnClickListener(this);

        // Example: an extra value of 1 maps to R.id.titileLL2, which selectTab turns into
        // STATUS_USED before loading. selectTab calls loadCoupons itself, so the else branch
        // covers only the default tab.
        if (getIntent().hasExtra(extraActionKey)) {
            int index = getIntent().getIntExtra(extraActionKey, 0);
            if (index == 0) {
                index = R.id.titileLL1;
            } else if (index == 1) {
                index = R.id.titileLL2;
            } else {
                index = R.id.titileLL3;
            }
            selectTab(index);
        } else {
            loadCoupons();
        }
    }

    private void initRefresh() {
        // The header view and its UI handler come from the same factory object, so the header
        // animates with the pull.
        final PtrHeader header = PtrHeaderFactory.create(mContext, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadCoupons();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when couponListView is scrolled to its top; the check
                // uses the list rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, couponListView, header);
            }
        });
        // Horizontal drags don't start a refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header.getView());
        ptrFrameLayout.addPtrUIHandler(header.getPtrUIHandler());
        // false means the refresh fires on release rather than as soon as the pull passes the
        // threshold. The header stays shown until onEvent calls refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void loadCoupons() {
        // Resetting to 0 makes the reply replace the adapter's data instead of adding to it.
        startNum = 0;
        // A list or page request still pending is cancelled, so its late reply can't fill this list.
        if (couponCall != null) {
            couponCall.cancel();
        }
        // Only the unused tab in pay mode uses getCouponsByParams; every other case goes to
        // getCoupons, with currentTab as its status.
        if (currentTab == STATUS_UNUSED) {
            if (fromPay) {
                couponCall = UserApiClient.loadService().getCouponsByParams(extraParams, 1, startNum, pageSize);
            } else {
                couponCall = UserApiClient.loadService().getCoupons(currentTab, startNum, pageSize, listType);
            }
        } else {
            couponCall = UserApiClient.loadService().getCoupons(currentTab, startNum, pageSize, listType);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == couponHelpView) {
            showHelpDialog();
        } else if (view == exchangeButton) {
            // A whitespace-only code counts as empty and shows the hint instead of being
            // submitted.
            if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                ToastHelper.showTip(mContext, getString(R.string.user_coupon_exchange_code_hint));
            } else {
                String mCode = exchangeCodeInput.getText().toString().trim();
                exchangeCoupon(mCode);
                hideSoftInput(view);
            }
        } else if (view == tabLayout1 || view == tabLayout2 || view == tabLayout3) {
            selectTab(view.getId());
            hideSoftInput(view);
        }
    }

    /** 弹出优惠券使用规则 */
    private void showHelpDialog() {
        if (helpDialog == null) {
            // Built once on the first tap and then reused. The format arguments insert the font
            // and br tags that Html.fromHtml turns into coloured, line-broken rule text; message
            // gravity 3 is the value of Gravity.LEFT.
            helpDialog = new CommonDialog.Builder().setContext(this).setTitle(R.string.user_coupon_help_text)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(Html.fromHtml(this.getString(R.string.user_coupons_use_rule1, "<font color ='#333333'>",

                            "<br>", "<br>", "<br>", "<br>", "<br>", "<br><br></font><font color = '#999999' size ='14'>",
                            "</font>")))
                    .setMessageGravity(3).setPositiveButton(R.string.bindwechat_tip_cancel)
                    .setCancelable(Boolean.valueOf(true)).setCanceledOnTouchOutside(true).build();
            helpDialog.setOnDialogClickListener(this);
        }
        helpDialog.show();
    }

    /** Tabs选中 */
    private void selectTab(int viewId) {
        // The gap marker and the highlight colour go to the tab whose id matches; the other two
        // get GONE and the plain colour.
        tabGapView1.setVisibility(viewId == R.id.titileLL1 ? View.VISIBLE : View.GONE);
        tabGapView2.setVisibility(viewId == R.id.titileLL2 ? View.VISIBLE : View.GONE);
        tabGapView3.setVisibility(viewId == R.id.titileLL3 ? View.VISIBLE : View.GONE);

        tabText1.setTextColor(viewId == R.id.titileLL1 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tabText2.setTextColor(viewId == R.id.titileLL2 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tabText3.setTextColor(viewId == R.id.titileLL3 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));

        // Any id other than the first two tabs maps to status 3. For example, titileLL2 gives
        // STATUS_USED (2) and is reported as event 11016.3.3.
        currentTab = viewId == R.id.titileLL1 ? STATUS_UNUSED : (viewId == R.id.titileLL2 ? STATUS_USED : 3);
        ReportTracker.getInstance().reportProductEvent(String.format("11016.3.%d", currentTab + 1),
                AppPrefs.getUin());
        // Reloads the newly selected tab from offset 0.
        loadCoupons();
    }

    /**
     * 提交兑换码
     * 
     * @param code 兑换码
     */
    public void exchangeCoupon(String code) {
        // Only sends the code; the outcome is handled in onEvent(BeanUserExchangeCoupon).
        UserApiClient.loadService().exchangeCoupon(code);
    }

    public void onEvent(BeanUserExchangeCoupon bean) {
        if (bean != null) {
            // With a success code, the list is reloaded only when data.result is true. A success
            // code with a false result shows nothing.
            if (bean.isSuccessCode()) {
                if (bean.data.result) {
                    if (!TextUtils.isEmpty(bean.data.text)) {
                        ToastHelper.showSuccess(mContext, bean.data.text);
                    }
                    loadCoupons();
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(mContext, mContext.getString(R.string.text_network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showTip(mContext, bean.desc);
            }
        }
    }

    public void onEvent(BeanUserShareCoupon bean) {
        // Hides the loading shown by the share tap before the reply is handled.
        hideLoading();
        if (bean.isSuccessCode()) {
            // The share sheet opens only when data is present and result is true. A non-success
            // code shows desc as an error.
            if (bean.data != null && bean.data.result) {
                ShareActivity.with(this, mContext).share(bean.data.title, bean.data.content, bean.data.logo,
                        bean.data.shareUrl, false, true);
            }
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastHelper.showError(mContext, bean.desc);
        }
    }

    public void onEvent(BeanUserCoupon bean) {
        hideLoading();
        // Ends any pull-to-refresh animation, whether or not the reply succeeded.
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Example: after loadCoupons, startNum is 0, so a page of 10 replaces the list and
                // the container is told more may follow. A later non-empty page is appended, and
                // an empty later page ends paging with hasMore false.
                if (startNum == 0) {
                    couponAdapter.setData(bean.data.list);
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    if (!bean.data.list.isEmpty()) {
                        couponAdapter.addAll(bean.data.list);// 加载更多时设置数据
                        // true代表有下一页
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                // The server's startNum becomes the offset of the next load-more request. If data
                // is null, the offset stays as it was.
                startNum = bean.data.startNum;
            }
        } else if (bean.isErrorCode()) {
            // An error code ends paging with no more pages. A code that is neither success nor
            // error only reaches the empty-state check below.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastHelper.showError(mContext, mContext.getString(R.string.text_network_error));
        }
        // The empty state is decided from the adapter rather than the reply, so a failed load-more
        // keeps the rows already shown. With no rows, the list frame is hidden and the text
        // matches the current tab.
        if (couponAdapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);

            if (currentTab == STATUS_UNUSED) {
                noDataView.setText(getString(R.string.user_coupon_no_not_used));

            } else if (currentTab == STATUS_USED) {
                noDataView.setText(getString(R.string.user_coupon_no_used));

            } else if (currentTab == 3) {
                noDataView.setText(getString(R.string.user_coupon_no_past));

            }
        } else {
            noDataView.setVisibility(View.GONE);
            ptrFrameLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back button, code 100 with no extras, before
        // the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            Intent intent = new Intent();
            setResult(100, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the onEvent methods once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDialogClick(int dialogId, int which, Dialog dlg) {
        // Any button of the help dialog just dismisses it; helpDialog is the only dialog given
        // this listener here.
        helpDialog.dismiss();
    }

    /**
     * Binds one coupon row. The styling and the click behaviour read the outer currentTab and
     * fromPay each time a row is bound.
     */
    class CouponAdapter extends CommonAdapter<BeanUserCoupon.CouponItem> {

        public CouponAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, final BeanUserCoupon.CouponItem item) {
            // intValue drops any fractional part of couponFee before it is shown.
            helper.setText(R.id.moneyTV, "" + item.couponFee.intValue());
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.describeTV, item.desc);

            // The server time "yyyy-MM-dd HH:mm:ss" is shown as "yyyy.MM.dd". If parsing fails,
            // timeTV is cleared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both formats are created for every bound row. A parse failure on either time prints
            // the stack trace and leaves timeTV empty.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            try {
                String startTimeStr = sdf1.format(sdf.parse(item.startTime));
                String endTimeStr = sdf1.format(sdf.parse(item.endTime));
                helper.setText(R.id.timeTV, getString(R.string.user_period_validity, startTimeStr, endTimeStr));
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.timeTV, "");
            }

            // 未使用
            if (currentTab == STATUS_UNUSED) {
                // In pay mode, an unused coupon whose isValid is false gets the same greyed style
                // as used or status-3 coupons.
                if (fromPay && !item.isValid) {
                    applyUnavailableStyle(helper, item);
                } else {
                    helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC1));
                    helper.getView(R.id.shareTV).setEnabled(true);

                    // An offline value of "Y" shows the normal offline icon and the barcode label;
                    // any other value, including null, hides the icon.
                    if ("Y".equals(item.offline)) {
                        helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_normal);
                        helper.setVisible(R.id.offlineFlagIV, true);
                        helper.setText(R.id.dranerelFlagTV, getString(R.string.user_coupon_open_barcode));
                    } else {
                        helper.setVisible(R.id.offlineFlagIV, false);
                        helper.setText(R.id.dranerelFlagTV, getString(R.string.user_conpon_bdego));
                    }
                }

            } else {// 已使用/已过期
                applyUnavailableStyle(helper, item);
            }
            // Share is hidden in pay mode on every tab. Outside pay mode it stays visible but is
            // disabled wherever the greyed style was applied.
            if (fromPay) {
                helper.getView(R.id.shareTV).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.shareTV).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.couponRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row taps do nothing outside pay mode. In pay mode, a valid unused coupon is
                    // returned with result 100, its code and its fee as an int, and the screen
                    // closes; the other cases only show a tip.
                    if (fromPay) {
                        if (currentTab == STATUS_UNUSED) {// 未使用
                            if (!item.isValid) {
                                ToastHelper.showTip(mContext, getString(R.string.text_confirm_order_coupon_no_available));
                            } else {// 可使用
                                Intent intent = new Intent();
                                intent.putExtra("couponCode", item.couponCode);
                                intent.putExtra("couponFee", item.couponFee.intValue());
                                setResult(100, intent);
                                finish();
                            }
                        } else if (currentTab == STATUS_USED) {// 已使用
                            ToastHelper.showTip(mContext, getString(R.string.text_confirm_order_coupon_used));
                        } else if (currentTab == 3) {// 已过期
                            ToastHelper.showTip(mContext, getString(R.string.text_confirm_order_coupon_past));
                        }
                    }
                }
            });
            helper.getView(R.id.shareTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading indicator stays until onEvent(BeanUserShareCoupon) hides it.
                    showLoading();
                    UserApiClient.loadService().shareCoupon(item.couponCode);
                }
            });
        }

        /**
         * Greys every text and disables share. Offline coupons get the disabled icon variant, and
         * other coupons keep the icon hidden.
         */
        private void applyUnavailableStyle(AdapterHelper helper, final BeanUserCoupon.CouponItem item) {
            helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
            helper.getView(R.id.shareTV).setEnabled(false);
            if ("Y".equals(item.offline)) {
                helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                helper.setVisible(R.id.offlineFlagIV, true);
                helper.setText(R.id.dranerelFlagTV, getString(R.string.user_coupon_open_barcode));
            } else {
                helper.setVisible(R.id.offlineFlagIV, false);
                helper.setText(R.id.dranerelFlagTV, getString(R.string.user_conpon_bdego));
            }// 非线下优惠券没有灰色图片
        }
    }
}
