/*
 * Lists the user's coupons under three tabs, loads them page by page, and lets the user redeem an
 * exchange code, share a coupon or, in the payment flow, pick one. couponType selects the tab and
 * startNum holds the paging offset. loadFirstPage resets the offset and cancels the pending call,
 * while the load-more handler asks for the next page at the current offset. Replies reach the
 * onEvent methods only between onResume and onPause. On the first tab with fromPay set,
 * getCouponsByParams with payParams replaces getCoupons, and tapping a valid coupon hands its code
 * and fee back to the host activity with result code 100.
 */
package com.melmeto.android.template.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserCoupon;
import com.melmeto.android.template.bean.BeanUserExchangeCoupon;
import com.melmeto.android.template.bean.BeanUserShareCoupon;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;

public class AppCouponView
        extends ApFragment
        implements View.OnClickListener, CommonDialog.OnDialogClickListener {
    /**
     * Read in initViews: 0 opens the first tab, 1 the second, and any other value the third.
     * Without the extra, the first tab loads.
     */
    public static final String EXTRA_ACTION_KEY = "EXTRA_ACTION";
    /**
     * 支付页面传入参数的key值。
     */
    private static final String EXTRA_PARAMS_KEY = "EXTRA_PARAMS";


    /**
     * 是否从支付页面打开的key值。
     */
    private static final String FROM_PAY_KEY = "FROM_PAY";
    private static final int FIRST_TAB_CODE = 1;
    private static final int SECOND_TAB_CODE = 2;
    private static final String EXTRA_ADDR_ID_KEY = "EXTRA_ADDRID"; // 传递地址Id
    private View                       rootView;
    private TextView                   noDataTV;
    private CouponAdapter              couponAdapter;
    /**
     * Zero means a first-page request. After each successful reply it takes the startNum the
     * server returns rather than being advanced by pageSize here.
     */
    private int                        startNum   = 0; // 分页
    /**
     * The latest list request, which loadFirstPage cancels before issuing a new one.
     */
    private Call<BeanUserCoupon>       couponCall;
    private int                        pageSize     = 10; // 分页
    /**
     * Sent unchanged with every getCoupons request.
     */
    private String                     requestFlag = "N";
    private LoadMoreListViewContainer  loadMoreContainer;
    private ListView                   couponLV;
    private TextView                   couponHelpTV;
    private int                        couponType     = 1; // 1未使用，2已使用，3已过期
    private PtrClassicFrameLayout      ptrFrameView;
    private TextView                   exchangeBtnTV;
    private EditText                   inputExchangeCodeET;
    private boolean                    fromPay; // 是否从支付页面进入的标记，true代表是从支付页面进来
    private TextView                   titleTV1;
    private TextView                   titleTV2;
    private TextView                   titleTV3;
    private TextView                   gapTV1;
    private TextView                   gapTV2;
    private TextView                   gapTV3;
    private LinearLayout               titleLL3;
    private LinearLayout               titleLL1;
    private LinearLayout               titleLL2;
    private String                     payParams; // 支付页面传入的参数
    private CommonDialog helpDialog; // 优惠券使用规则弹窗

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null. A missing FROM_PAY entry reads as false and a missing
        // params entry as null.
        rootView        = inflater.inflate(R.layout.user_coupon_activity, container);
        fromPay         = getArguments().getBoolean(FROM_PAY_KEY);
        payParams       = getArguments().getString(EXTRA_PARAMS_KEY);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so replies posted while the fragment is paused are not
        // handled by these onEvent methods.
        EventBusUtils.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.unregister(this);
    }

    private void initViews() {
        rootView.findViewById(R.id.titleRL).setVisibility(View.GONE);
        noDataTV            = rootView.findViewById(R.id.noDataTV);
        couponHelpTV        = rootView.findViewById(R.id.couponHelpTV);
        ptrFrameView        = rootView.findViewById(R.id.ptrFrameView);
        titleLL1            = rootView.findViewById(R.id.titileLL1);
        titleLL2            = rootView.findViewById(R.id.titileLL2);
        titleLL3            = rootView.findViewById(R.id.titileLL3);
        titleTV1            = rootView.findViewById(R.id.titileTV1);
        titleTV2            = rootView.findViewById(R.id.titileTV2);
        titleTV3            = rootView.findViewById(R.id.titileTV3);
        gapTV1              = rootView.findViewById(R.id.gapTV1);
        gapTV2              = rootView.findViewById(R.id.gapTV2);
        gapTV3              = rootView.findViewById(R.id.gapTV3);

        titleLL1.setOnClickListener(this);
        titleLL2.setOnClickListener(this);
        titleLL3.setOnClickListener(this);
        couponAdapter    = new CouponAdapter(mContext, R.layout.user_coupon_item_new1);
        couponLV   = rootView.findViewById(R.id.couponLV);
        couponHelpTV.setOnClickListener(this);
        initPtrFrame();
        loadMoreContainer = rootView.findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Builds the same request as loadFirstPage but keeps the current startNum and does
                // not cancel an earlier call.
                if (couponType == 1) {
                    if (fromPay) {
                        couponCall = UserApiClient.loadService().getCouponsByParams(payParams, 1, startNum, pageSize);
                    } else {
                        couponCall = UserApiClient.loadService().getCoupons(couponType, startNum, pageSize, requestFlag);
                    }
                } else {
                    couponCall = UserApiClient.loadService().getCoupons(couponType, startNum, pageSize, requestFlag);
                }
            }
        });
        couponLV.setAdapter(couponAdapter);
        exchangeBtnTV       = rootView.findViewById(R.id.exchageBtnTV); // 兑换券
        inputExchangeCodeET = rootView.findViewById(R.id.inputExchangeCodeET); // 输入兑换码
        exchangeBtnTV.setOnClickListener(this);
        if (getActivity().getIntent().hasExtra(EXTRA_ACTION_KEY)) {
            int index = getActivity().getIntent().getIntExtra("EXTRA_ACTION", 0);
            // Maps the index to a tab view id because switchTab compares ids. switchTab then loads
            // the first page itself.
            if (index == 0) {
                index = R.id.titileLL1;
            } else if (index == 1) {
                index = R.id.titileLL2;
            } else {
                index = R.id.titileLL3;
            }
            switchTab(index);
        } else {
            // With no extra, switchTab is skipped, so the header keeps the layout's look and
            // couponType keeps its initial 1.
            loadFirstPage();
        }
    }

    private void initPtrFrame() {

        final PtrHeader header = PtrHeaderFactory.create(mContext, ptrFrameView);
        ptrFrameView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh starts only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, couponLV, header);

            }
        });
        ptrFrameView.disableWhenHorizontalMove(true);
        ptrFrameView.setHeaderView(header.getView());
        ptrFrameView.addPtrUIHandler(header.getPtrUIHandler());
        ptrFrameView.setPullToRefresh(false);
        ptrFrameView.setKeepHeaderWhenRefresh(true);
    }

    private void loadFirstPage() {
        startNum = 0;
        // A list or page request still pending is cancelled, so its late reply can't fill this list.
        if (couponCall != null) {
            couponCall.cancel();
        }
        if (couponType == 1) {
            if (fromPay) {
                couponCall = UserApiClient.loadService().getCouponsByParams(payParams, 1, startNum, pageSize);
            } else {
                couponCall = UserApiClient.loadService().getCoupons(couponType, startNum, pageSize, requestFlag);
            }
        } else {
            couponCall = UserApiClient.loadService().getCoupons(couponType, startNum, pageSize, requestFlag);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == couponHelpTV) {
            showHelpDialog();
        } else if (view == exchangeBtnTV) {
            // Blank or whitespace-only input shows a hint toast instead of sending a request, and
            // the code sent is trimmed.
            if (!TextUtils.isEmpty(inputExchangeCodeET.getText().toString().trim())) {
                String mCode = inputExchangeCodeET.getText().toString().trim();
                exchangeCoupon(mCode);
            } else {
                ToastHelper.showTip(mContext, mContext.getString(R.string.user_coupon_exchange_code_hint));
            }
        } else if (view == titleLL1 || view == titleLL2 || view == titleLL3) {
            switchTab(view.getId());
        }
    }

    private void showHelpDialog() {
        if (helpDialog == null) {
            // Built once. The rule string takes nine format arguments of font tags and line
            // breaks, and Html.fromHtml turns the result into styled text in two colours.
            helpDialog = new CommonDialog.Builder().setContext(mContext).setTitle(R.string.user_coupon_help_text)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(Html.fromHtml(mContext.getString(R.string.user_coupons_use_rule1, "<font color" + " ='#333333'>",
                            "<br>", "<br>", "<br>", "<br>", "<br>", "<br>",
                            "<br><br></font><font color = '#999999' size ='14'>", "</font>")))
                    .setMessageGravity(Gravity.LEFT)
                    .setPositiveButton(R.string.bindwechat_tip_cancel)
                    .setCanceledOnTouchOutside(Boolean.valueOf(true))
                    .setCancelable(true)
                    .build();
            helpDialog.setOnDialogClickListener(this);
        }
        helpDialog.show();
    }

    private void switchTab(int viewId) {
        // Shows the chosen tab's gap view and colours its title, greys the other two, then sets
        // couponType: titileLL1 gives 1, titileLL2 gives 2, and any other id gives 3.
        gapTV1.setVisibility(viewId == R.id.titileLL1 ? View.VISIBLE : View.GONE);
        gapTV2.setVisibility(viewId == R.id.titileLL2 ? View.VISIBLE : View.GONE);
        gapTV3.setVisibility(viewId == R.id.titileLL3 ? View.VISIBLE : View.GONE);
        titleTV1.setTextColor(viewId == R.id.titileLL1 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        titleTV2.setTextColor(viewId == R.id.titileLL2 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        titleTV3.setTextColor(viewId  == R.id.titileLL3 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        couponType = viewId == R.id.titileLL1 ? 1 : viewId == R.id.titileLL2 ? 2 : 3;

        // The event id carries couponType plus one, so tab 1 reports 11016.3.2 and tab 3 reports
        // 11016.3.4.
        ReportTracker.getInstance().reportProductEvent(String.format("11016.3.%d", (couponType + 1)), AppPrefs.getUin());
        loadFirstPage();
    }

    public void exchangeCoupon(String code) {
        UserApiClient.loadService().exchangeCoupon(code);
    }

    /**
     * A successful reply with result true shows data.text when present and reloads from the first
     * page. A successful reply with result false shows nothing. An error code gets the generic
     * network message, and any other failure shows desc when it is non-empty.
     */
    public void onEvent(BeanUserExchangeCoupon bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                if (bean.data.result) {
                    if (!TextUtils.isEmpty(bean.data.text)) {
                        ToastHelper.showSuccess(mContext, bean.data.text);
                    }
                    loadFirstPage();
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(mContext, mContext.getString(R.string.text_network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showTip(mContext, bean.desc);
                }
            }
        }
    }

    /**
     * Opens the share sheet with the reply's title, content, logo and link only when the reply
     * succeeds, has data and result is true. A failure shows a non-empty desc as an error.
     */
    public void onEvent(BeanUserShareCoupon bean) {
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                if (bean.data.result) {
                    ShareActivity.with(getActivity(), mContext)
                            .share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, false, true);
                }
            }
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(mContext, bean.desc);
            }
        }
    }

    public void onEvent(BeanUserCoupon bean) {
        // The refresh header is finished first, whatever the outcome.
        if (ptrFrameView != null) {
            ptrFrameView.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // A zero offset at reply time marks a first-page reply, so the list is replaced.
                // Otherwise a non-empty page is appended. An empty later page passes (false,
                // false) to loadMoreFinish, while an empty first page passes (true, true).
                if (startNum == 0) {
                    couponAdapter.clear();
                    couponAdapter.setData(bean.data.list);
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    if (!bean.data.list.isEmpty()) {
                        couponAdapter.addAll(bean.data.list);
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                // The next request resumes from the server's offset. A reply without data leaves
                // startNum unchanged.
                startNum = bean.data.startNum;
            }
        } else if (bean.isErrorCode()) {
            // An error code ends load-more with (true, false) and shows the network error. Other
            // failures change nothing here.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastHelper.showError(mContext, mContext.getString(R.string.text_network_error));
        }
        // Checked after every reply, success or not. An empty adapter hides the list frame,
        // pull-to-refresh included, and shows the message for the current tab.
        if (couponAdapter.getCount() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
            ptrFrameView.setVisibility(View.GONE);
            if (couponType == 1) { // 1未使用
                noDataTV.setText(mContext.getString(R.string.user_coupon_no_not_used));
            } else if (couponType == 2) { // 2已使用
                noDataTV.setText(mContext.getString(R.string.user_coupon_no_used));
            } else if (couponType == 3) {// 3已过期
                noDataTV.setText(mContext.getString(R.string.user_coupon_no_past));
            }
        } else {
            noDataTV.setVisibility(View.GONE);
            ptrFrameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only helpDialog registers this listener, so any click on it closes it.
     */
    @Override
    public void onDialogClick(int tag, int which, Dialog dlg) {
            helpDialog.dismiss();
    }

    /**
     * Binds one coupon row. Its styling and tap handling read the fragment's couponType and
     * fromPay at the moment of binding.
     */
    class CouponAdapter extends CommonAdapter<BeanUserCoupon.CouponItem> {
        public CouponAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, final BeanUserCoupon.CouponItem item) {
            // intValue drops any fraction, so a fee of 12.8 shows as 12.
            helper.setText(R.id.moneyTV, item.couponFee.intValue() + "");
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.describeTV, item.desc);
            SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            try {
                // Both times must be in yyyy-MM-dd HH:mm:ss form. If either fails to parse, the
                // period text is cleared.
                helper.setText(R.id.timeTV, mContext.getString(R.string.user_period_validity,
                        sdf1.format(sdf.parse(item.startTime)), sdf1.format(sdf.parse(item.endTime))));
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.timeTV, "");
            }
            // Active colours and an enabled share button apply only on the first tab and, in the
            // payment flow, only to items whose isValid is true. Every other row gets
            // applyUnavailableStyle. Both paths set the same properties, so no styling from an
            // earlier bind of the row survives.
            if (couponType == 1) { // 1未使用
                if (fromPay && !item.isValid) {
                    applyUnavailableStyle(helper, item);
                } else {
                    helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC4));
                    helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC1));
                    helper.getView(R.id.shareTV).setEnabled(true);
                    // offline "Y" shows the offline flag and the barcode label. Any other value
                    // hides the flag and shows the other label.
                    if ("Y".equals(item.offline)) {
                        helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_normal);
                        helper.setVisible(R.id.offlineFlagIV, true);
                        helper.setText(R.id.dranerelFlagTV, mContext.getString(R.string.user_coupon_open_barcode));
                    } else {
                        helper.setVisible(R.id.offlineFlagIV, false);
                        helper.setText(R.id.dranerelFlagTV, mContext.getString(R.string.user_conpon_bdego));
                    }
                }
            } else { // 2已使用 3已过期
                applyUnavailableStyle(helper, item);
            }
            // In the payment flow the share button is hidden whatever the item's state.
            if (fromPay) { // 从确认订单页面进来
                helper.getView(R.id.shareTV).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.shareTV).setVisibility(View.VISIBLE);
            }

            // Outside the payment flow a row tap does nothing.
            helper.getView(R.id.couponRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从确认订单页面进入
                    if (fromPay) {
                        if (couponType == 1) { // 未使用
                            if (!item.isValid) {
                                ToastHelper.showTip(mContext, mContext.getString(R.string.text_confirm_order_coupon_no_available));
                            } else {
                                // Result code 100 carries couponCode and the fee truncated to int
                                // back to the caller, and finishing the activity delivers it.
                                Intent intent = new Intent();
                                intent.putExtra("couponCode", item.couponCode);
                                intent.putExtra("couponFee", item.couponFee.intValue());
                                getActivity().setResult(100, intent);
                                getActivity().finish();
                            }
                        } else if (couponType == 2) { // 已使用
                            ToastHelper.showTip(mContext, mContext.getString(R.string.text_confirm_order_coupon_used));
                        } else if (couponType == 3) { // 已过期
                            ToastHelper.showTip(mContext, mContext.getString(R.string.text_confirm_order_coupon_past));
                        }
                    }
                }
            });

            helper.getView(R.id.shareTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserApiClient.loadService().shareCoupon(item.couponCode);
                }
            });
        }

        /**
         * Greys every text, disables the share button and uses the disabled offline flag image. It
         * serves used and expired rows, and rows marked invalid in the payment flow.
         */
        private void applyUnavailableStyle(AdapterHelper helper, BeanUserCoupon.CouponItem item) {
            helper.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
            helper.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
            helper.getView(R.id.shareTV).setEnabled(false);
            if ("Y".equals(item.offline)) {
                helper.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                helper.setVisible(R.id.offlineFlagIV, true);
                helper.setText(R.id.dranerelFlagTV, mContext.getString(R.string.user_coupon_open_barcode));
            } else {
                helper.setVisible(R.id.offlineFlagIV, false);
                helper.setText(R.id.dranerelFlagTV, mContext.getString(R.string.user_conpon_bdego));
            }
        }
    }
}
