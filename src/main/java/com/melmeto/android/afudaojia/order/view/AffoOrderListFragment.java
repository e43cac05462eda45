/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, filtered by the "ORDER_TAG"
 * argument. Requests go out through OrderApi and their results come back as EventBus events, which
 * reach the onEvent methods. Pull-to-refresh, the delayed load in onResume and most other events
 * reload page 1, while the load-more footer asks for the next page. Each list response is copied
 * and stamped with the time it arrived. For rows awaiting payment, that stamp feeds a countdown
 * timer whose finish requests cancellation of the order. The timers are kept in a shared list and
 * cancelled, together with the pending handler message, when the view is destroyed.
 */
package com.melmeto.android.afudaojia.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderApi;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCancel;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderList;
import com.melmeto.android.afudaojia.bean.AffoBeanRefreshData;
import com.melmeto.android.afudaojia.bean.AffoInnerPayException;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.order.activity.AffoOrderCatchActivity;
import com.melmeto.android.afudaojia.order.activity.AffoOrderDetailActivity;
import com.melmeto.android.afudaojia.order.activity.AffoPayActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AffoOrderListFragment extends ApFragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Wraps orderListAdapter to add the load-more footer; it is the adapter set on the
     * RecyclerView, so data change notifications go through it.
     */
    private LoadMoreWrapper headerWrapperAdapter;
    private OrderListAdapter orderListAdapter;
    /**
     * Replaced by a new instance every time a row with several products is bound, so it only
     * refers to the most recently bound picture list.
     */
    private OrderImageAdapter imageAdapter;
    private PtrClassicFrameLayout ptrFrameLayout;
    private TextView noDataTextView;
    /**
     * Status codes compared against each row's status in convert; the comma-separated filters in
     * initStatusFilter use the same values.
     */
    public static final String STATUS_WAIT_PAY = "1";
    public static final String STATUS_WAIT_DELIVER = "2";
    public static final String STATUS_DELIVERING = "3";
    public static final String STATUS_WAIT_RECEIVE = "4";
    public static final String STATUS_DELIVERED = "5";
    public static final String STATUS_FINISHED = "6";
    public static final String STATUS_MAY_PAY = "7";
    /**
     * Sent to the server as a string together with the page index.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * Comma-separated status codes for the request; stays null when the tag is none of the four
     * handled values, and is then passed on unchanged.
     */
    private String statusFilter;
    /**
     * One-based page number: every full reload sets it to 1 first, and load-more pre-increments
     * it, so after the first page the next request sends 2.
     */
    private int pageIndex = 1;

    private HorizontalRecycleView horizontalImageList;
    private String orderTag;
    /**
     * Holds every timer started by convert, so onDestroyView can cancel them and stop ticks from
     * touching views that no longer exist.
     */
    private List<CountDownTimer> countDownTimers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        initViews();
        // Registration enables the onEvent methods; it is paired with the unregister in
        // onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        // The arguments must carry "ORDER_TAG", because initStatusFilter calls equals on it and a
        // missing value throws a NullPointerException.
        orderTag = (String) getArguments().get("ORDER_TAG");
        initStatusFilter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts message 1 after 500 ms; the handler callback only loads page 1 when the list is
        // still empty, so returning to a filled list does not refetch it.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a still-pending delayed load so it cannot run after the view is gone.
        handler.removeMessages(1);
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
        EventBus.getDefault().unregister(this);
    }

    private void initStatusFilter() {
        // "WAITDELIVER" groups codes 2 to 5, so one tab covers waiting, delivering,
        // waiting-for-receipt and delivered orders, while "ALL" sends all seven codes.
        if (orderTag.equals("ALL")) {
            statusFilter = "1,2,3,4,5,6,7";
        } else if (orderTag.equals("WAITPAY")) {
            statusFilter = "1";
        } else if (orderTag.equals("WAITDELIVER")) {
            statusFilter = "2,3,4,5";
        } else if (orderTag.equals("FINISH")) {
            statusFilter = "6";
        }

    }

    private void loadOrderList() {
        // The request is asynchronous; the loading indicator is hidden again in
        // onEvent(AffoBeanOrderList) when the response arrives.
        showLoading(null);
        OrderApi.loadService().getOrderList(AffoBeanOrderList.buildParam(String.valueOf(pageIndex), PAGE_SIZE, statusFilter));
    }

    private void initViews() {
        noDataTextView = (TextView) rootView.findViewById(R.id.noDataTV);
        initPtrHeader();
        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Starts empty; rows are added only by the list response handler.
        orderListAdapter = new OrderListAdapter(mActivity, R.layout.affo_order_query_item, new ArrayList());
        headerWrapperAdapter = new LoadMoreWrapper(orderListAdapter);
        headerWrapperAdapter.setDefaultLoadMoreView(mActivity);
        headerWrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page counter is incremented before the request is built, and no loading
                // indicator is shown for these footer-driven requests.
                OrderApi.loadService().getOrderList(AffoBeanOrderList.buildParam(String.valueOf(++pageIndex), PAGE_SIZE, statusFilter));
            }
        });
        recyclerView.setAdapter(headerWrapperAdapter);

    }

    private void initPtrHeader() {
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeader header = PtrHeaderFactory.create(mActivity, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the response report currentPage "1", which is what
                // triggers clearing the old rows.
                pageIndex = 1;
                loadOrderList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the RecyclerView itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Horizontal drags do not start a refresh, so swiping the horizontal product image lists
        // inside rows does not trigger a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header.getView());
        ptrFrameLayout.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the library starts refreshing when the user releases the
        // header rather than as soon as it is pulled far enough.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true); // 下拉刷新 / 释放后获取数据 是否在刷新的时候显示头部。

    }

    /**
     * Handles both first-page and load-more responses; the response's currentPage, not the local
     * counter, decides whether to replace or append.
     */
    public void onEvent(AffoBeanOrderList bean) {
        hideLoading();
        // Only ends the header animation when a pull-refresh is active, since load-more and
        // event-driven reloads also land here.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
            ptrFrameLayout.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Existing rows are cleared only when the response is page "1"; for example, after
                // a pull-refresh the server answers currentPage "1", so the old rows go before the
                // new ones are added, while a page 2 response simply appends.
                if (orderListAdapter != null && orderListAdapter.getItemCount() > 0 && "1".equals(bean.data.currentPage)) {
                    orderListAdapter.clear();
                }

                // An empty page turns load-more off; a page with at least one row keeps it on,
                // even if it holds fewer than PAGE_SIZE rows, so the next scroll to the end asks
                // for one more page.
                if (bean.data.list != null && bean.data.list.size() > 0) {
                    headerWrapperAdapter.setLoadMoreEnabled(true);
                } else {
                    headerWrapperAdapter.setLoadMoreEnabled(false);
                }
                // The copies carry a fresh loadSysTime that the countdown deadline depends on; a
                // null or empty list adds nothing.
                orderListAdapter.addAll(copyOrderList(bean.data.list));
                // Notifying the wrapper rather than the inner adapter keeps the footer position in
                // step with the new row count.
                headerWrapperAdapter.notifyDataSetChanged();
            }
        } else {
            // Both failure branches disable load-more; an error code shows the generic network
            // message, and any other failure shows the server's desc only when it is non-empty.
            if (bean.isErrorCode()) {
                headerWrapperAdapter.setLoadMoreEnabled(false);
                ToastHelper.showError(mActivity, getString(R.string.text_network_error));
            } else {
                headerWrapperAdapter.setLoadMoreEnabled(false);
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showError(mActivity, bean.desc);
                }
            }
        }
        // The empty-state text is recomputed after every response, including failures, based on
        // how many rows remain.
        if (orderListAdapter != null && orderListAdapter.getItemCount() > 0) {
            noDataTextView.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads from page 1 on any refresh event that reaches this fragment.
     */
    public void onEvent(AffoBeanRefreshData bean) {
        if (bean != null) {
            pageIndex = 1;
            loadOrderList();
        }
    }

    /**
     * After a payment result, or a payment exception in the next handler, the list is reloaded
     * from page 1 so status changes show.
     */
    public void onEvent(AffoInnerPayResult bean) {
        if (bean != null) {
            pageIndex = 1;
            loadOrderList();
        }
    }
    public void onEvent(AffoInnerPayException bean) {
        if (bean != null) {
            pageIndex = 1;
            loadOrderList();
        }
    }

    /**
     * Also receives the result of the cancellation sent when a countdown finishes; success reloads
     * page 1, failure shows desc if present.
     */
    public void onEvent(AffoBeanOrderCancel bean) {
        if (bean.isSuccessCode()) {
            pageIndex = 1;
            loadOrderList();
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(mActivity, bean.desc);
            }
        }
    }

    /**
     * Success shows a confirmation toast and reloads page 1; failures mirror the list handler's
     * error messages.
     */
    public void onEvent(AffoBeanOrderConfirmReceive bean) {
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(mActivity, getString(R.string.user_order_confirm_received_success));
            pageIndex = 1;
            loadOrderList();
        } else {
            if (bean.isErrorCode()) {
                ToastHelper.showError(mActivity, getString(R.string.text_network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showError(mActivity, bean.desc);
                }
            }
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only code 1 is handled, and it fetches page 1 only when no rows are shown
                    // yet.
                    if (orderListAdapter != null && orderListAdapter.getItemCount() == 0) {
                        pageIndex = 1;
                        loadOrderList();
                    }
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    };
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new WeakCallbackHandler(callback);

    /**
     * Keeps its callback only through a weak reference; if the callback is collected, messages are
     * silently dropped, but the fragment's callback field holds it strongly for the fragment's
     * lifetime.
     */
    public class WeakCallbackHandler extends Handler {
        private WeakReference<Handler.Callback> callbackRef;

        public WeakCallbackHandler(Handler.Callback callback) {
            this.callbackRef = new WeakReference<Callback>(callback);
        }

        public WeakCallbackHandler(Handler.Callback callback, Looper looper) {
            super(looper);
            this.callbackRef = new WeakReference<Callback>(callback);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Nothing happens when no reference was given or the callback has been collected.
            if (this.callbackRef == null || callbackRef.get() == null)
                return;

            final Handler.Callback callback = callbackRef.get();
            // The callback's boolean result is ignored here.
            callback.handleMessage(msg);
        }
    }

    /**
     * Takes an absolute deadline in milliseconds and counts down the remaining gap; for example,
     * activeTime 900000 plus a loadSysTime T gives deadline T+900000, and binding the row 60
     * seconds after T starts an 840000 ms countdown.
     */
    private CountDownTimer startCountDown(long time, final TextView view, final String orderNo) {
        CountDownTimer countDownTimer = TimeUtils.getInstance().createCountDownTimer(time - System.currentTimeMillis(), new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String timeFormat) {
                // getString needs an attached fragment, so ticks after detaching leave the text
                // unchanged.
                if (isAdded()) {

                    view.setText(getString(R.string.user_order_countdown, timeFormat));
                }
            }

            @Override
            public void onFinish() {
                // When time runs out the countdown label is hidden and a cancel request is sent;
                // its result arrives as AffoBeanOrderCancel and reloads the list on success.
                view.setVisibility(View.GONE);
                OrderApi.loadService().cancelOrder(AffoBeanOrderCancel.buildParam(orderNo));
            }
        }, true);
        return countDownTimer;
    }

    /**
     * 订单列表
     */
    class OrderListAdapter extends CommonRecyclerAdapter<AffoBeanOrderList.AffoOrderList> {

        OrderListAdapter(Context context, int layoutId, List<AffoBeanOrderList.AffoOrderList> datas) {
            super(context, layoutId, datas);
        }


        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanOrderList.AffoOrderList item, int position) {
            holder.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);
            if (STATUS_WAIT_PAY.equals(item.status)) {// 待支付
                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a report event before the payment check.
                        ReportTracker.getInstance().reportProductEvent("11019.3.1", AppPrefs.getUin());
                        // A positive activeTime means the order can still be paid, so the pay
                        // screen opens with the order id; otherwise a timeout warning is shown. A
                        // non-empty activeTime must be numeric, or parseLong throws.
                        if (!TextUtils.isEmpty(item.activeTime) && Long.parseLong(item.activeTime) > 0) {
                            Intent intent = new Intent(mContext, AffoPayActivity.class);
                            intent.putExtra("extra_orderno", item.mainId);
                            startActivity(intent);
                        } else {
                            ToastHelper.showWarning(mContext, mContext.getString(R.string.user_order_timeout));
                        }
                    }
                });
                holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                //倒计时
                if (!TextUtils.isEmpty(item.activeTime)) {
                    // Debug log of activeTime minus the current time.
                    Logger.d("lumo", "倒计时显示" + (Long.parseLong(item.activeTime) - System.currentTimeMillis()));
                }
                if (!TextUtils.isEmpty(item.activeTime) && Long.parseLong(item.activeTime) > 0) {

                    // The running timer is stored as the label's tag, so rebinding a recycled view
                    // first cancels and forgets its old timer, leaving one timer per label.
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimers.remove(countDownTimer);
                    }
                    // The deadline is activeTime plus loadSysTime, so the countdown runs from when
                    // the row was received rather than from when it is bound.
                    countDownTimer = startCountDown(Long.parseLong(item.activeTime) + item.loadSysTime, (TextView) holder.getView(R.id.closeTradeTV), item.mainId);
                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                    if (countDownTimer != null) {
                        countDownTimers.add(countDownTimer);
                        countDownTimer.start();
                    }
                } else {
                    // No usable activeTime means no countdown label.
                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                }
            } else if (STATUS_WAIT_DELIVER.equals(item.status) || STATUS_DELIVERING.equals(item.status) || STATUS_WAIT_RECEIVE.equals(item.status)) {

                // Orders waiting for delivery, being delivered or waiting for receipt show the
                // button that opens the catch screen with the creation time and order id.
                holder.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AffoOrderCatchActivity.class);
                        intent.putExtra("extra_ordertime", item.createTime);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    }
                });
            } else if (STATUS_DELIVERED.equals(item.status) || STATUS_FINISHED.equals(item.status)) {
                // Delivered and finished orders keep the confirm-receipt button hidden and show
                // the same catch-screen button as the delivery statuses.
                holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
                holder.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AffoOrderCatchActivity.class);
                        intent.putExtra("extra_ordertime", item.createTime);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    }
                });
                if (STATUS_DELIVERED.equals(item.status)) {
                }
            } else if (STATUS_MAY_PAY.equals(item.status)) {
            }

            // One formatted line combines the creation time and store name.
            holder.setText(R.id.tv_order_time, getString(R.string.affo_store_order_create_time, item.createTime, item.storeName));

            // Several products go into a horizontal picture strip; exactly one product fills the
            // single-product row instead; an empty or null list leaves the strip visible with
            // whatever the recycled view already had.
            if (item.productList != null && item.productList.size() > 0) {
                if (item.productList.size() > 1) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // A new picture adapter is made on every bind, so pictures from a recycled row
                    // are never reused.
                    imageAdapter = new OrderImageAdapter();
                    imageAdapter.setPictures(item.productList);
                    imageAdapter.notifyDataSetChanged();
                    horizontalImageList = ((HorizontalRecycleView) holder.getView(R.id.image_list));
                    horizontalImageList.setLayoutManager(linearLayoutManager);
                    horizontalImageList.setAdapter(imageAdapter);
                    ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                        @Override
                        public void onMove() {
                            Logger.d("lumo", mContext.getString(R.string.user_order_enter_orderdetails));
                            if (!TextUtils.isEmpty(item.mainId)) {
                                Intent intent = new Intent(mContext, AffoOrderDetailActivity.class);
                                intent.putExtra("extra_orderno", item.mainId);
                                startActivity(intent);
                            } else {
                                ToastHelper.showError(mContext, getString(R.string.user_order_info_has_wrong));
                            }

                        }
                    });
                } else if (item.productList.size() == 1) {
                    // The single-product layout replaces the strip and shows the first product's
                    // name, quantity, price in yuan and picture.
                    holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                    holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                    holder.getView(R.id.image_list).setVisibility(View.GONE);
                    holder.setText(R.id.itemProductNameTV, item.productList.get(0).productName);
                    holder.setText(R.id.orderProductNumTV, item.productList.get(0).originalNumber);
                    holder.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuan(item.productList.get(0).price));
                    ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM), item.productList.get(0).productPictureUrl);
                }
            }
            holder.setText(R.id.tv_buy_no, item.numberOfPackages);

            holder.setText(R.id.nopayTv, item.statusName);
            // Unpaid statuses 1 and 7 get the "may pay" label and all others the "real pay" label;
            // both show totalPrice formatted in yuan.
            if (STATUS_WAIT_PAY.equals(item.status) || STATUS_MAY_PAY.equals(item.status)) {
                holder.setText(R.id.mayPay, mContext.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuan(item.totalPrice));
            } else {
                holder.setText(R.id.mayPay, mContext.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuan(item.totalPrice));
            }

            // Tapping the row opens the order detail, and an empty order id shows an error
            // instead.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.mainId)) {
                        Intent intent = new Intent(mContext, AffoOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    } else {
                        ToastHelper.showError(mContext, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }
    }

    /**
     * Asks the user to confirm receipt; only the positive button sends the request, whose result
     * arrives in onEvent(AffoBeanOrderConfirmReceive).
     */
    public void showConfirmReceiptDialog(final String orderNo) {
        CommonDialog dialog = new CommonDialog.Builder()
                .setContext(mActivity)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.user_order_confirm_receipt_prompt2)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.valueOf(true))
                .setNegativeButton(R.string.text_cancel).setPositiveButton(R.string.text_confirm).setCanceledOnTouchOutside(true)
                .build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dialog) {
                // The negative button, a back press or a tap outside only dismisses the dialog.
                if (which == Dialog.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.common_progress_title));
                    OrderApi.loadService().confirmReceive(AffoBeanOrderConfirmReceive.buildParam(orderNo));
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows product pictures for one order row in the horizontal strip; each multi-product bind
     * gets its own instance.
     */
    class OrderImageAdapter extends RecyclerView.Adapter<OrderImageAdapter.ImageViewHolder> {
        private ArrayList<AffoBeanOrderList.AffoOrderPicList> pictures = new ArrayList<>();

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item is not attached here; the RecyclerView adds it.
            View view = View.inflate(mActivity, R.layout.order_image_item, null);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        public void bindImage(ImageViewHolder holder, int position) {
            // A null picture entry is skipped, leaving the recycled image as it was.
            if (pictures.get(position) != null && pictures.size() > 0) {
                ImageLoader.showUrl(holder.mainImage, pictures.get(position).productPictureUrl);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero when the list is empty; otherwise it reports the picture count.
            return pictures != null && pictures.size() > 0 ? pictures.size() : 0;
        }

        /**
         * Replaces the list only when the input is non-empty; null or empty input keeps the
         * previous pictures.
         */
        public void setPictures(ArrayList<AffoBeanOrderList.AffoOrderPicList> minfos) {
            if (minfos != null && minfos.size() > 0) {
                pictures = new ArrayList<>();
                pictures.addAll(minfos);
            }
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView mainImage;
            private final SimpleDraweeView tagImage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                mainImage = (SimpleDraweeView) itemView.findViewById(R.id.orderImageMulit);
                tagImage = (SimpleDraweeView) itemView.findViewById(R.id.tagIV);
            }
        }
    }

    /**
     * Builds new row objects field by field so each can carry its own loadSysTime; a null or empty
     * input gives an empty list.
     */
    private List copyOrderList(ArrayList<AffoBeanOrderList.AffoOrderList> datas) {
        ArrayList<AffoBeanOrderList.AffoOrderList> list = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                AffoBeanOrderList.AffoOrderList bean = new AffoBeanOrderList.AffoOrderList();
                bean.accountReceivable = datas.get(i).accountReceivable;
                bean.activeTime = datas.get(i).activeTime;
                // Every copied row is stamped with the current time, which is later added to
                // activeTime to form the countdown deadline.
                bean.loadSysTime = System.currentTimeMillis();
                bean.createTime = datas.get(i).createTime;
                bean.deliveryManName = datas.get(i).deliveryManName;
                bean.mainId = datas.get(i).mainId;
                bean.numberOfPackages = datas.get(i).numberOfPackages;
                bean.status = datas.get(i).status;
                bean.statusName = datas.get(i).statusName;
                bean.storeId = datas.get(i).storeId;
                bean.storeName = datas.get(i).storeName;
                bean.totalCurrentNumber = datas.get(i).totalCurrentNumber;
                bean.totalPrice = datas.get(i).totalPrice;
                // A new product list holds the same product objects; a null source list becomes
                // empty, which convert treats as having no products.
                bean.productList = new ArrayList<>();
                if (datas.get(i).productList != null) {
                    bean.productList.addAll(datas.get(i).productList);
                }
                list.add(bean);
            }
        }
        return list;
    }

}
