/*
 * Shows the user's offline coupons in a paged, pull-to-refresh list split over three tabs, and
 * handles the help dialog, code exchange, sharing and the barcode dialog. Picking a tab sets
 * couponStatus and calls refreshCoupons, which resets startNum and replaces any pending list
 * request. onEvent(BeanUserOfflineCoupon) then replaces or appends adapter rows and stores the
 * server's next startNum for the load-more request. The onEvent handlers are registered only
 * between onResume and onPause. CouponAdapter reads the fragment's couponStatus and fromPay on
 * every bind, so those two fields decide each row's style and click behaviour.
 */
package com.melmeto.android.template.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserExchangeCoupon;
import com.melmeto.android.template.bean.BeanUserOfflineCoupon;
import com.melmeto.android.template.bean.BeanUserShareCoupon;
import com.melmeto.android.template.user.widget.CouponBarCodeDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;

/**
 * 我的优惠券页面
 */
public class OfflineCouponView extends ApFragment implements View.OnClickListener, CommonDialog.OnDialogClickListener {
    /** 可选字段 */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    /** 判断是否为确认订单传过来的 */
    private static final String FROM_PAY = "FROM_PAY";

    /**
     * Sent as the coupon status of each list request; the third tab uses the literal 3 in
     * selectTab, onEvent and the adapter.
     */
    private static final int STATUS_UNUSED = 1;
    private static final int STATUS_USED = 2;
    /**
     * Static, so it is shared by every instance in the process: only the first initViews calls
     * selectTab, and later instances only refresh with their current couponStatus, leaving the tab
     * styling as the layout sets it.
     */
    public static boolean firstLoad = true;//判断是否本页面第一次加载

    /**
     * 布局控件
     */
    private View rootView;

    private TextView noDataView;
    private EditText exchangeCodeInput;
    private TextView exchangeButton;

    private TextView couponHelpView;
    private PtrClassicFrameLayout ptrFrameView;
    private ListView couponListView;
    private CouponAdapter couponAdapter;
    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Each tab is a layout holding a label and a gap view; selectTab shows only the chosen tab's
     * gap view and colours only its label as selected.
     */
    private LinearLayout titleLayout1, titleLayout2, titleLayout3;
    private TextView titleTextView1, titleTextView2, titleTextView3;
    private TextView gapView1, gapView2, gapView3;


    /**
     * Built on first use by showHelpDialog and reused by every later call.
     */
    private CommonDialog helpDialog;

    /**
     * 全局变量
     */
    private static final String EXTRA_ADDRID = "EXTRA_ADDRID";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";

    /**
     * Offset of the next page. refreshCoupons resets it to 0, and otherwise it is taken from the
     * server reply, so 0 tells onEvent to replace the rows rather than append to them.
     */
    private int startNum = 0;
    /**
     * Latest list request; refreshCoupons cancels it before starting a new one.
     */
    private Call<BeanUserOfflineCoupon> couponCall;
    private int pageSize = 10;
    /**
     * Sent unchanged with every list request, both refresh and load more.
     */
    private String availableFlag = "Y";
    private int couponStatus = STATUS_UNUSED;


    /*
     * 是否是从确认订单过来的
     */
    private boolean fromPay = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_offline_coupon_activity, container);

        //获取父类Activity传递过来数据1（从优惠券列表进入或者确认订单使用优惠券）
        fromPay = getActivity().getIntent().getBooleanExtra(OfflineCouponView.FROM_PAY, false);
        //获取父类Activity传递过来数据2（从优惠券列表进入或者确认订单使用优惠券）
        fromPay = getArguments().getBoolean(OfflineCouponView.FROM_PAY);
        // fromPay must be set before this call, because the adapter reads it for every row; the
        // argument value read last replaces the intent extra, and getArguments must not return
        // null here.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so list, exchange and share replies handled by
        // the onEvent methods are not received while the fragment is paused.
        EventBusUtils.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.unregister(this);
    }

    /**
     * Binds the views, wires the click, pull and load-more handlers, attaches the adapter, and
     * only then starts the first list load, since onEvent writes into couponAdapter and
     * loadMoreContainer.
     */
    private void initViews() {
        //去掉最外层标题和兑换栏
        rootView.findViewById(R.id.titleRL).setVisibility(View.GONE);
        // The title bar and exchange row of the shared layout are hidden in this view.
        rootView.findViewById(R.id.exchageRL).setVisibility(View.GONE);

        //初始化一些布局组件
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV); //无数据提示布局

        couponHelpView = (TextView) rootView.findViewById(R.id.couponHelpTV);

        //内容布局组件
        ptrFrameView = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        //顶部标题布局组件
        titleLayout1 = (LinearLayout) rootView.findViewById(R.id.titileLL1);
        titleLayout2 = (LinearLayout) rootView.findViewById(R.id.titileLL2);
        titleLayout3 = (LinearLayout) rootView.findViewById(R.id.titileLL3);
        titleTextView1 = (TextView) rootView.findViewById(R.id.titileTV1);
        titleTextView2 = (TextView) rootView.findViewById(R.id.titileTV2);
        titleTextView3 = (TextView) rootView.findViewById(R.id.titileTV3);
        gapView1 = (TextView) rootView.findViewById(R.id.gapTV1);
        gapView2 = (TextView) rootView.findViewById(R.id.gapTV2);
        gapView3 = (TextView) rootView.findViewById(R.id.gapTV3);
        titleLayout1.setOnClickListener(this);
        titleLayout2.setOnClickListener(this);
        titleLayout3.setOnClickListener(this);

        //listview的适配器（adapter）
        couponAdapter = new CouponAdapter(context, R.layout.user_offline_coupon_item);
        couponListView = (ListView) rootView.findViewById(R.id.couponLV);

        couponHelpView.setOnClickListener(this);

        initPullToRefresh();
        //初始化loadmore
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The load-more footer is not shown while the first page is loading.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the page at startNum as last returned by the server; unlike
                // refreshCoupons it does not cancel a pending call, it only replaces the stored
                // reference.
                couponCall = UserApiClient.loadService().getOfflineCoupons(couponStatus,  startNum, pageSize, availableFlag);
            }
        });
        //listview适配器
        couponListView.setAdapter(couponAdapter);

        exchangeButton = (TextView) rootView.findViewById(R.id.exchageBtnTV);
        exchangeCodeInput = (EditText) rootView.findViewById(R.id.inputExchangeCodeET);
        exchangeButton.setOnClickListener(this);

        // tabIndex starts at 0, so the chain always yields R.id.titileLL1 and the first load
        // selects the unused tab.
        if (firstLoad) {
            int tabIndex = 0;
            if (tabIndex == 0) {
                tabIndex = R.id.titileLL1;
            } else if (tabIndex == 1) {
                tabIndex = R.id.titileLL2;
            } else {
                tabIndex = R.id.titileLL3;
            }
            //第一次调用
            selectTab(tabIndex);
            firstLoad = false;
        } else {
            //非第一次调用
            refreshCoupons();
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh() {
        PtrHeader header = PtrHeaderFactory.create(context, ptrFrameView);
        ptrFrameView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCoupons();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top, so an
                // ordinary scroll inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, couponListView, header);
            }
        });
        ptrFrameView.disableWhenHorizontalMove(true);
        ptrFrameView.setHeaderView(header.getView());
        ptrFrameView.addPtrUIHandler(header.getPtrUIHandler());
        // The refresh fires when the pull is released rather than as soon as it passes the
        // threshold, and the header stays visible until onEvent calls refreshComplete.
        ptrFrameView.setPullToRefresh(false);
        ptrFrameView.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 刷新优惠券页面
     */
    private void refreshCoupons() {
        // Resetting before the request makes the reply replace the adapter rows instead of
        // appending to them.
        startNum = 0;
        // A list or page request still pending is cancelled, so its late reply can't fill this list.
        if (couponCall != null) {
            couponCall.cancel();
        }
        couponCall = UserApiClient.loadService().getOfflineCoupons( couponStatus, startNum, pageSize, availableFlag);
    }

    @Override
    public void onClick(View view) {
        if (view == couponHelpView) { //1.使用帮助的点击事件
            showHelpDialog();
        } else if (view == exchangeButton) { //隐藏的两个组件：2.兑换帮助的点击事件

            // A code of only spaces counts as empty; the trimmed text is what gets sent.
            if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                //输入的兑换码为空的话提示输入
                ToastHelper.showToast(context, context.getString(R.string.user_coupon_exchange_code_hint));
            } else {
                //输入的兑换码非空的话，
                String mCode = exchangeCodeInput.getText().toString().trim();
                //兑换优惠券,向服务器发送请求
                exchangeCoupon(mCode);
            }
        } else if (view == titleLayout1 || view == titleLayout2 || view == titleLayout3) {//3。顶部的3个点击事件
            // The clicked layout's own id selects the tab.
            selectTab(view.getId());
        }
    }

    private void showHelpDialog() {
        if (helpDialog == null) {
            // The format arguments supply HTML tags that Html.fromHtml turns into line breaks and
            // font colours for the rules text.
            helpDialog = new CommonDialog.Builder().setContext(context).setTitle(R.string.user_coupon_help_text).setGravity(Gravity.CENTER)
                    .setMessage(Html.fromHtml(context.getString(R.string.user_coupons_use_rule1, "<font color ='#333333'>",
                            "<br>", "<br>", "<br>", "<br>", "<br>",
                            "<br>", "<br>", "<br><br></font><font color = '#999999' size ='14'>", "</font>"))).setMaxLines(3)
                    .setNegativeButton(R.string.bindwechat_tip_cancel).setCancelable(true).setCanceledOnTouchOutside(true).build();
            // The fragment's onDialogClick closes the dialog for any button.
            helpDialog.setOnDialogClickListener(this);
        }
        helpDialog.show();
    }

    /*
     * 选择导航栏
     */
    private void selectTab(int viewId) {
        // Exactly one gap view is visible, the one under the tab whose layout id matches viewId.
        gapView1.setVisibility(viewId == R.id.titileLL1 ? View.VISIBLE : View.GONE);
        gapView2.setVisibility(viewId == R.id.titileLL2 ? View.VISIBLE : View.GONE);
        gapView3.setVisibility(viewId == R.id.titileLL3 ? View.VISIBLE : View.GONE);

        // The selected label gets BC1 and the other two get BC5.
        titleTextView1.setTextColor(viewId == R.id.titileLL1 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        titleTextView2.setTextColor(viewId == R.id.titileLL2 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        titleTextView3.setTextColor(viewId == R.id.titileLL3 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));


        //根据被点击的标题tab项确定优惠券状态
        couponStatus = viewId == R.id.titileLL1 ? STATUS_UNUSED : viewId == R.id.titileLL2 ? STATUS_USED : 3;

        // Reports with couponStatus + 1, so the used tab (status 2) reports "11016.3.3" and the
        // third tab "11016.3.4".
        ReportTracker.getInstance().reportProductEvent(String.format("11016.3.%d", couponStatus + 1), AppPrefs.getUin());

        //每次选中就刷新
        refreshCoupons();
    }

    /**
     * 发送兑换码给服务器
     */
    public void exchangeCoupon(String code) {
        // Only starts the request; the reply is handled by onEvent(BeanUserExchangeCoupon), which
        // refreshes the list on success.
        UserApiClient.loadService().exchangeCoupon(code);
    }

    /**
     * A null bean is ignored. A success code with a false result shows nothing; an error code
     * shows the generic network message; any other code shows the server's description when it has
     * one.
     */
    public void onEvent(BeanUserExchangeCoupon bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                //是否兑换成功
                if (bean.data.result) {
                    //弹出提示并刷新优惠券
                    if (!TextUtils.isEmpty(bean.data.text)) {
                        ToastHelper.showSuccess(context, bean.data.text);
                    }
                    // Reloads from the first page so the redeemed coupon appears in the list.
                    refreshCoupons();
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(context, context.getString(R.string.text_network_error));
            } else {
                //显示服务器的返回错误描述
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showToast(context, bean.desc);
                }
            }

        }
    }

    /**
     * 分享优惠券
     */
    public void onEvent(BeanUserShareCoupon bean) {
        if (!getUserVisibleHint()) {
            return; // the other tab's share
        }
        // A success code with missing data or a false result does nothing; a failure shows the
        // server's description if one is present.
        if (bean.isSuccessCode()) {
            if (bean.data != null && bean.data.result) {
                ShareActivity.with(getActivity(), context).share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, false, true);
            }
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastHelper.showError(context, bean.desc);
        }
    }

    /**
     * 接受服务器返回的，优惠券的所有
     */
    public void onEvent(BeanUserOfflineCoupon bean) {
        // 停止刷新动画
        if (ptrFrameView != null) {
            // Runs before the status checks, so the pull header is released for every reply,
            // including failures.
            ptrFrameView.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // startNum 0 means a refresh: the rows are replaced, and the first argument is
                // true only when that first page is empty.
                if (startNum == 0) {
                    couponAdapter.setData(bean.data.list);
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    // A later empty page leaves the rows unchanged and is finished with false,
                    // false.
                    if (!bean.data.list.isEmpty()) {
                        couponAdapter.addAll(bean.data.list);
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                // The server's offset becomes the start of the next page; a reply without data
                // leaves startNum unchanged.
                startNum = bean.data.startNum;
            }
        } else if (bean.isErrorCode()) {
            // A failed load leaves the current rows in place and only reports the error.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastHelper.showError(context, context.getString(R.string.text_network_error));
        }

        //当页面没有请求到数据，要显示没有数据的提示
        if (couponAdapter.getCount() == 0) {
            // Checked after every reply, including codes that are neither success nor error, so an
            // empty adapter always swaps the list for the message matching the current tab.
            noDataView.setVisibility(View.VISIBLE);
            ptrFrameView.setVisibility(View.GONE);
            if (couponStatus == STATUS_UNUSED) {
                noDataView.setText(context.getString(R.string.user_coupon_no_not_used));
            } else if (couponStatus == STATUS_USED) {
                noDataView.setText(context.getString(R.string.user_coupon_no_used));
            } else if (couponStatus == 3) {
                noDataView.setText(context.getString(R.string.user_coupon_no_past));
            }
        } else {
            noDataView.setVisibility(View.GONE);
            ptrFrameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 使用帮助弹窗的“取消”按钮（点击事件）
     */
    @Override
    public void onDialogClick(int tag, int which, Dialog dialog) {
        // helpDialog is the only dialog given this fragment as its listener, so it is non-null
        // here; any button dismisses it.
        helpDialog.dismiss();
    }

    //================优惠券适配器==============================================================================================================

    /**
     * 优惠券适配器
     */
    class CouponAdapter extends CommonAdapter<BeanUserOfflineCoupon.CouponItem> {
        /**
         * Shared by calcLineRatio for measuring text; created on the first measure.
         */
        Paint textPaint = null;
        public CouponAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, final BeanUserOfflineCoupon.CouponItem item) {
            // intValue drops any fraction, so a fee of 9.9 is shown as 9.
            helper.setText(R.id.moneyTV, item.couponFee.intValue() + "");
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.describeTV, item.desc);
            helper.setText(R.id.subTitleTV, item.subTitle);
            helper.setText(R.id.remarkTV, item.remark);

            //优惠劵备注信息展开与合上功能
            final ImageButton remarkButton = helper.getView(R.id.remarkButton);
            final TextView remarkTV = (TextView) helper.getView(R.id.remarkTV);
            final RelativeLayout remarkRL = (RelativeLayout) helper.getView(R.id.remarkRL);
            // Each bind resets the row to collapsed, so a recycled row does not keep the previous
            // item's expanded remark.
            remarkRL.setTag("true");
            remarkTV.setMaxLines(1);
            remarkButton.setBackgroundResource(R.mipmap.ic_coupon_unfold);
            remarkRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boolean.valueOf gives true only for the tag "true". Each bound row starts
                    // collapsed with the tag "true", so the first tap takes the expand branch.
                    Boolean flag = Boolean.valueOf((String) remarkRL.getTag());
                    if (flag) {
                        //展开
                        remarkRL.setTag("false");
                        remarkTV.setEllipsize(null);
                        remarkTV.setMaxLines(10);//设置一个大的数字
                        remarkButton.setBackgroundResource(R.mipmap.ic_coupon_packup);
                    } else {
                        //合上
                        remarkRL.setTag("true");
                        remarkTV.setMaxLines(1);
                        remarkButton.setBackgroundResource(R.mipmap.ic_coupon_unfold);
                    }
                }
            });
            //判断有几行，多行才显示箭头
            float lineRatio = calcLineRatio(remarkTV);
            // The arrow row is shown only when the estimated text width exceeds one line;
            // otherwise it is INVISIBLE, keeping its space in the layout.
            if (lineRatio > 1) {
                //大于一行的话，显示箭头
                remarkRL.setVisibility(View.VISIBLE);
            } else {
                remarkRL.setVisibility(View.INVISIBLE);
            }

            // Server times are expected as yyyy-MM-dd HH:mm:ss and shown as yyyy.MM.dd. When
            // parsing fails, timeTV is cleared.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //有效期显示为 yyyy.MM.dd
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            try {
                String times = OfflineCouponView.this.context.getString(R.string.user_period_validity, sdf1.format(sdf.parse(item.startTime)), sdf1.format(sdf.parse(item.endTime)));
                helper.setText(R.id.timeTV, times);
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.timeTV, "");
            }

            // Only the unused tab can show the normal style, and even there a coupon with isValid
            // false gets the disabled style when the page was opened from an order.
            if (couponStatus == STATUS_UNUSED) {
                if (fromPay && !item.isValid) {
                    //使用禁用样式
                    applyDisabledStyle(helper, item);
                } else {
                    //线下的文字颜色应该是正常的
                    helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC1));
                    helper.getView(R.id.shareTV).setEnabled(true);
                    //  线下的条形码查看按钮应该是可用的
                    if ("Y".equals(item.offline)) {
                        helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_normal);
                        helper.setVisible(R.id.offlineFlagIV, false);
                        helper.setText(R.id.dranerelFlagTV, OfflineCouponView.this.context.getString(R.string.user_coupon_open_barcode));
                    } else {
                        helper.setVisible(R.id.offlineFlagIV, false);
                        helper.setText(R.id.dranerelFlagTV, OfflineCouponView.this.context.getString(R.string.user_conpon_bdego));
                    }
                }
            } else {
                //使用禁用样式
                applyDisabledStyle(helper, item);
            }

            if (fromPay) {
                helper.getView(R.id.shareTV).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.shareTV).setVisibility(View.GONE);
            }


            // 设置条码点击事件
            helper.getView(R.id.couponRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opened from an order, tapping a row only shows a toast for its state and
                    // never opens the barcode dialog.
                    if (fromPay) {
                        if (couponStatus == STATUS_UNUSED) {
                            if (!item.isValid) {
                                ToastHelper.showToast(OfflineCouponView.this.context, OfflineCouponView.this.context.getString(R.string.text_confirm_order_coupon_no_available)); //暂不可使用
                            } else {
                                ToastHelper.showToast(OfflineCouponView.this.context, OfflineCouponView.this.context.getString(R.string.text_confirm_order_coupon_offline)); //线下使用
                            }
                        } else if (couponStatus == STATUS_USED) {
                            ToastHelper.showToast(OfflineCouponView.this.context, OfflineCouponView.this.context.getString(R.string.text_confirm_order_coupon_used));  //已使用
                        } else if (couponStatus == 3) {
                            ToastHelper.showToast(OfflineCouponView.this.context, OfflineCouponView.this.context.getString(R.string.text_confirm_order_coupon_past));  //已过期
                        }
                    } else if (couponStatus == STATUS_UNUSED && "Y".equals(item.offline) && !TextUtils.isEmpty(item.trackData)) {
                        //未使用并且为线下支付
                        CouponBarCodeDialog dialog = new CouponBarCodeDialog(getActivity(), item);
                        // Outside the order flow, only unused offline coupons with trackData open
                        // the barcode dialog; closing it reloads the list from the first page.
                        dialog.setDismissListener(new CouponBarCodeDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                refreshCoupons();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // 设置分享点击事件
            helper.getView(R.id.shareTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the coupon's trackData; onEvent(BeanUserShareCoupon) opens the share
                    // screen when the reply succeeds.
                    UserApiClient.loadService().shareCoupon(item.trackData);
                }
            });
        }

        //将优惠劵设置为不可用样式
        private void applyDisabledStyle(AdapterHelper helper, BeanUserOfflineCoupon.CouponItem item) {
            // Greys every text with BC5 and disables shareTV; used for the used and third tabs and
            // for invalid coupons in the order flow.
            helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
            helper.getView(R.id.shareTV).setEnabled(false);
            // 条形码按钮样式
            if ("Y".equals(item.offline)) {
                helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                helper.setVisible(R.id.offlineFlagIV, false);
                helper.setText(R.id.dranerelFlagTV, OfflineCouponView.this.context.getString(R.string.user_coupon_open_barcode));
            } else {
                helper.setVisible(R.id.offlineFlagIV, false);
                helper.setText(R.id.dranerelFlagTV, OfflineCouponView.this.context.getString(R.string.user_conpon_bdego));
            }
        }

        /*计算textview文字宽度与可用宽度之比，用来估计有几行*/
        private float calcLineRatio(TextView tv) {
            if(textPaint == null){
                textPaint = new Paint();
            }
            textPaint.setTextSize(tv.getTextSize());
            // The text is measured as one line at the view's text size. Usable width is the screen
            // width minus 210 pixels, and 55.5 is added to the text width; on a 1080-pixel screen
            // tvW is 870, so 815 pixels of text gives (815 + 55.5) / 870 ≈ 1.0006, which counts as
            // more than one line.
            float tvW = OfflineCouponView.this.context.getResources().getDisplayMetrics().widthPixels - 210;
            float textW = textPaint.measureText("" + tv.getText());
            return  (textW + 55.5F) / tvW;
        }
    }
}
