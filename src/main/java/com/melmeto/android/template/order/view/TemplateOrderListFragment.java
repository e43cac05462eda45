/*
 * Shows one page-by-page list of orders, filtered by the static
 * TemplateOrderListNewActivity.fromType, with pull-to-refresh, load-more and per-row actions (pay,
 * logistics, confirm receipt, detail). Requests go out through OrderRequest and their results come
 * back as EventBus events to the onEvent methods, which then update the adapter. loadData resets
 * the paging offset and clears the list, and load-more reuses the startNum returned by the last
 * response. Pending-payment rows each run a CountDownTimer kept in the shared timers list, which
 * onDestroy cancels. The fields orderType and fromType are read again at bind time, so what a row
 * shows depends on the order in which rows are bound.
 */
package com.melmeto.android.template.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderClose;
import com.melmeto.android.template.bean.BeanOrderConfirmReceive;
import com.melmeto.android.template.bean.BeanOrderList;
import com.melmeto.android.template.bean.BeanOrderOldConfirmReceive;
import com.melmeto.android.template.bean.BeanRefreshData;
import com.melmeto.android.template.bean.OrderListPro;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.bean.inner.TemplateInnerPayException;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplateOrderLogisticsActivity;
import com.melmeto.android.template.order.activity.TemplatePayFromOrderActivity;
import com.melmeto.android.template.order.util.OrderStatusUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the order list UI; it must stay registered on the default EventBus while a
 * request is in flight, otherwise the matching onEvent handler never runs and the loading
 * indicator is not hidden.
 */
public class TemplateOrderListFragment extends ApFragment {

    private View rootView;
    /**
     * Overwritten each time a row with more than one product is bound, so it only refers to the
     * most recently bound row's image adapter.
     */
    private ImageAdapter imageAdapter;
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private LoadMoreWrapper wrapperAdapter;

    private TextView noDataView;
    private HorizontalRecycleView imageList;
    /**
     * Set from the last bound order row with a non-empty type and read by ImageAdapter.bindImage
     * when it decides whether to show the group tag.
     */
    private String orderType;

    private static final int PAGE_SIZE = 10;
    /**
     * Paging offset sent with each list request; loadData resets it to 0 and each successful
     * response replaces it with the server's data.startNum, which load-more then sends back.
     */
    private int startNum = 0;
    /**
     * Every countdown started for a pending-payment row is added here so onDestroy can cancel it;
     * convert removes a timer when it replaces it on a recycled view.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);

        initViews();

        // onCreateView can run again for the same fragment instance while it is still registered,
        // and registering twice would throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Starts the first page request as soon as the view exists; the response arrives later in
        // onEvent(BeanOrderList).
        loadData();

        return rootView;
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);

        initPtrFrame();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list's size does not change with its content, so RecyclerView can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);

        orderAdapter = new OrderAdapter(context, R.layout.order_query_item_new, new ArrayList<BeanOrderList.OrderListInfo>());
        // Wraps the order adapter to add a load-more footer; notifications after a page loads go
        // to this wrapper, not to the inner adapter.
        wrapperAdapter = new LoadMoreWrapper<>(orderAdapter);

        wrapperAdapter.setDefaultLoadMoreView(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page using the offset from the last response; no loading
                // dialog is shown here, and the result is appended by onEvent(BeanOrderList).
                OrderRequest.loadService().getOrderList(TemplateOrderListNewActivity.fromType, startNum);
            }
        });

        recyclerView.setAdapter(wrapperAdapter);


    }

    private void initPtrFrame() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);

        PtrHeader header = PtrHeaderFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh reloads from offset 0, which also clears the current rows.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the RecyclerView is scrolled to its top, so
                // pulling down inside the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Keeps sideways swipes, such as on the horizontal product image lists, from being read as
        // a pull-down.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header.getView());
        ptrFrame.addPtrUIHandler(header.getPtrUIHandler());

        // With false the refresh starts when the user releases the header, not as soon as the pull
        // passes the threshold.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData() {
        // The loading indicator is hidden again by whichever onEvent handler receives the
        // response.
        showLoading((String) null);
        startNum = 0;
        // Clearing before the request means the old rows vanish at once; notifyDataSetChanged is
        // only called when the response arrives.
        orderAdapter.clear();
        OrderRequest.loadService().getOrderList(TemplateOrderListNewActivity.fromType, startNum);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onDestroyView, means events can still reach the fragment
        // between those two callbacks.
        EventBus.getDefault().unregister(this);
        // Timers keep calling back after the fragment is gone unless they are cancelled; the list
        // is cleared afterwards so no stale reference is left.
        for (CountDownTimer t : timers) {
            t.cancel();
        }
        timers.clear();
    }

    /**
     * Handles both first-page and load-more responses; it always appends, relying on loadData
     * having cleared the adapter for a fresh load.
     */
    public void onEvent(BeanOrderList bean) {


        hideLoading();
        if (ptrFrame != null) {
            // Ends the pull-to-refresh header animation whether the request came from a pull,
            // loadData or load-more.
            ptrFrame.refreshComplete();
            ptrFrame.setVisibility(View.VISIBLE);
        }

        if (bean.isSuccessCode()) {
            if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                // Load-more stays on as long as the last page had any rows; an empty page switches
                // it off, so the end of the list is found by one extra request returning nothing.
                wrapperAdapter.setLoadMoreEnabled(true);
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
            }

            if (bean.data != null) {
                // Offset for the next load-more, e.g. a first page returning startNum 10 makes the
                // next request ask from 10.
                startNum = bean.data.startNum;
            }

            if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                orderAdapter.addAll(convertOrderInfos(bean.data));
            }
            // Notifies the wrapper so both the new rows and the footer state are redrawn.
            wrapperAdapter.notifyDataSetChanged();

        } else {
            wrapperAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
        // Runs after success and failure alike, so a failed refresh on an empty list still shows
        // the empty-state text.
        if (orderAdapter != null && orderAdapter.getItemCount() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(BeanOrderClose bean) {
        // Reached after a close request, for example the one sent when a countdown ends.
        hideLoading();
        if (bean.isSuccessCode()) {
            if (orderAdapter != null) {
                // Clears and redraws at once so the closed order disappears before loadData's
                // reload returns.
                orderAdapter.clear();
                orderAdapter.notifyDataSetChanged();
                ToastHelper.showSuccess(context, getString(R.string.user_order_cancel_prompt));
                loadData();
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    // 代收货
    public void onEvent(BeanOrderConfirmReceive bean) {
        // Reply to confirmReceive sent from the confirm dialog for new-system orders; on success
        // the list is reloaded so the order leaves the pending-delivery list.
        hideLoading();
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(context, getString(R.string.user_order_confirm_received_success));
            loadData();
        } else {
            ToastHelper.showError(context, getString(R.string.network_error));
        }
    }

    // 代收货
    public void onEvent(BeanOrderOldConfirmReceive bean) {
        // Reply to getOldConfirmReceive for old-system orders.
        hideLoading();
        if (bean.isSuccessCode()) {
            // A success code alone is not enough here: the list is only reloaded when data.result
            // is true, and a false result shows no message.
            if (bean.data.result) {
                ToastHelper.showSuccess(context, getString(R.string.user_order_confirm_received_success));
                loadData();
            }
        } else {
            ToastHelper.showError(context, getString(R.string.network_error));
        }
    }

    /**
     * Refresh, payment result and payment exception events all simply reload from the first page
     * when non-null.
     */
    public void onEvent(BeanRefreshData bean) {
        if (bean != null)
            loadData();
    }

    public void onEvent(InnerPayResult bean) {
        if (bean != null)
            loadData();
    }

    public void onEvent(TemplateInnerPayException bean) {
        if (bean != null)
            loadData();
    }

    /**
     * Builds, but does not start, a countdown to the absolute time end in milliseconds; the caller
     * starts it and records it in timers.
     */
    private CountDownTimer createCountDownTimer(long end, final TextView view, final String orderNo, final boolean oldSystem) {
        // Remaining time from now, e.g. end = load time + 90000 ms, bound 30000 ms after loading,
        // gives a 60000 ms countdown.
        long dura = end - System.currentTimeMillis();
        CountDownTimer timer = TimeUtils.getInstance().createCountDownTimer(dura, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String timeFormat) {
                // getString needs the fragment to be attached, so ticks arriving after detachment
                // are skipped rather than updating the text.
                if (isAdded()) {
                    view.setText(getString(R.string.user_order_countdown, timeFormat));
                }
            }

            @Override
            public void onFinish() {
                // Hides the countdown view; convert shows it again the next time this view is
                // bound for a pending-payment order.
                view.setVisibility(View.GONE);
                if (!oldSystem) {
                    // New-system orders are closed on the server when time runs out; the
                    // BeanOrderClose reply then reloads the list, whereas old-system orders only
                    // reload.
                    OrderRequest.loadService().closeOrder(orderNo);
                } else {
                    loadData();
                }
            }
        }, true);
        return timer;
    }

    /**
     * Asks the user to confirm receipt; packageNo is the package code for new-system orders and
     * the order number for old-system ones, as chosen by the caller in convert.
     */
    public void showConfirmReceiptDialog(final String packageNo, final boolean oldSystem) {
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.user_order_confirm_receipt_prompt2)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.valueOf(true))
                .setNegativeButton(R.string.text_cancel)
                .setPositiveButton(R.string.text_confirm)
                .setCanceledOnTouchOutside(true)
                .build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id, int button, Dialog d) {
                // Only the positive button is handled here; the cancel button, back press or
                // outside touch send nothing.
                if (button == Dialog.BUTTON_POSITIVE) {
                    // The indicator is hidden by onEvent(BeanOrderConfirmReceive) or
                    // onEvent(BeanOrderOldConfirmReceive), whichever reply arrives.
                    showLoading(getString(R.string.common_progress_title));
                    if (!oldSystem) {
                        OrderRequest.loadService().confirmReceive(packageNo);
                    } else {
                        OrderRequest.loadService().getOldConfirmReceive(packageNo);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies six product fields into the list type sent to the logistics screen; a null input
     * gives null, not an empty list.
     */
    public static ArrayList<OrderListPro> convertToProList(List<BeanOrderList.DetailListData> detailList) {
        ArrayList<OrderListPro> infos = null;
        if (detailList != null) {
            infos = new ArrayList<>();
            for (int i = 0; i < detailList.size(); i++) {
                OrderListPro info = new OrderListPro();
                info.buyCount = detailList.get(i).buyCount;
                info.itemCode = detailList.get(i).itemCode;
                info.itemImgUrl = detailList.get(i).itemImgUrl;
                info.itemTitle = detailList.get(i).itemTitle;
                info.salePrice = detailList.get(i).salePrice;
                info.warehouseCode = detailList.get(i).warehouseCode;
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Called only after onEvent has checked that data.list is non-empty; it builds fresh
     * OrderListInfo objects rather than adding the response's own objects to the adapter.
     */
    public ArrayList<BeanOrderList.OrderListInfo> convertOrderInfos(BeanOrderList.OrderListData data) {
        ArrayList<BeanOrderList.OrderListInfo> infos = new ArrayList<>();

        if (data != null && data.list.size() > 0) {
            for (int i = 0; i < data.list.size(); i++) {
                BeanOrderList.OrderListInfo info = new BeanOrderList.OrderListInfo();
                info.createTime = data.list.get(i).createTime;
                info.needPay = data.list.get(i).needPay;
                info.orderId = data.list.get(i).orderId;
                info.orderNo = data.list.get(i).orderNo;
                info.orderStatus = data.list.get(i).orderStatus;
                info.orderType = data.list.get(i).orderType;
                info.valiTime = data.list.get(i).valiTime;
                //保存本地系统时间
                info.loadSysTime = System.currentTimeMillis();
                // Paid orders show the amount actually paid, e.g. a FINISH order with payMoney 90
                // and needPay 100 shows 90.
                if ("WAITDELIVER".equals(data.list.get(i).orderStatus) || "FINISH".equals(data.list.get(i).orderStatus)) {
                    info.payMoney = data.list.get(i).payMoney;
                } else {
                    info.payMoney = data.list.get(i).needPay;//如果是未支付的 显示支付金额为应支付金额
                }
                info.totalCount = data.list.get(i).totalCount;
                info.userId = data.list.get(i).userId;
                info.userName = data.list.get(i).userName;
                info.omsPackageCode = data.list.get(i).omsPackageCode;
                // The old-system flag comes from the whole page, so every order in one response
                // shares it.
                info.oldSystem = data.isOld;

                if (data.list.get(i).detailList != null) {
                    // The product and package lists are copied into new lists; the elements
                    // themselves are the response's objects.
                    info.detailList = new ArrayList<>();
                    info.detailList.addAll(data.list.get(i).detailList);
                }

                if (data.list.get(i).packageList != null) {
                    info.packageList = new ArrayList<>();
                    info.packageList.addAll(data.list.get(i).packageList);
                }
                infos.add(info);
            }

        }

        return infos;
    }

    /**
     * Binds one order row; every action view is hidden first and then shown again only for the
     * matching list type and order, because row views are recycled between orders.
     */
    class OrderAdapter extends CommonRecyclerAdapter<BeanOrderList.OrderListInfo> {

        OrderAdapter(Context context, int layoutId, List<BeanOrderList.OrderListInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, final BeanOrderList.OrderListInfo item, int position) {
            helper.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            helper.getView(R.id.idCardNullTV).setVisibility(View.GONE);
            helper.getView(R.id.PayNowTV).setVisibility(View.GONE);
            helper.getView(R.id.cancelOrderTV).setVisibility(View.GONE);
            helper.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            helper.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            helper.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            helper.getView(R.id.checkpendingTV).setVisibility(View.GONE);
            helper.getView(R.id.idCardErrorTV).setVisibility(View.GONE);

            helper.getView(R.id.image_list).setVisibility(View.VISIBLE);
            helper.getView(R.id.singleProductRL).setVisibility(View.GONE);
            // Branches on the list type the activity is showing, not on each order's own status,
            // except in the pending-delivery case below.
            if ("WAITPAY".equals(TemplateOrderListNewActivity.fromType)) {
                if (!item.oldSystem) {
                    helper.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                    helper.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportTracker.getInstance().reportProductEvent("11019.3.1", AppPrefs.getUin());
                            // The pay screen opens only while valiTime is positive; otherwise a
                            // timeout message is shown. The value is the one from loading, not the
                            // live countdown.
                            if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {
                                Intent it = new Intent(context, TemplatePayFromOrderActivity.class);
                                it.putExtra("extra_orderno", item.orderNo);
                                startActivity(it);
                            } else {
                                ToastHelper.showInfo(context, context.getString(R.string.user_order_timeout));
                            }
                        }
                    });
                } else {
                    helper.getView(R.id.PayNowTV).setVisibility(View.GONE);
                }

                helper.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {//订单开始倒计时
                    // A recycled view may still carry the timer of the order it showed before;
                    // that timer is cancelled and dropped from timers so one view never runs two
                    // countdowns.
                    CountDownTimer timer = (CountDownTimer) helper.getView(R.id.closeTradeTV).getTag();
                    if (timer != null) {
                        timer.cancel();
                        timers.remove(timer);
                    }
                    // Absolute end time in milliseconds: remaining validity plus the time this
                    // order was loaded.
                    timer = createCountDownTimer(Long.parseLong(item.valiTime) + item.loadSysTime, (TextView) helper.getView(R.id.closeTradeTV), item.orderNo, item.oldSystem);
                    // Storing the timer on the view lets the next bind of this view find and
                    // cancel it.
                    helper.getView(R.id.closeTradeTV).setTag(timer);
                    if (timer != null) {
                        timers.add(timer);
                        timer.start();
                    }
                } else {
                    helper.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                }

            } else if ("WAITDELIVER".equals(TemplateOrderListNewActivity.fromType)) {
                // In the pending-delivery list only orders already marked DELIVERED get actions;
                // other orders keep all actions hidden.
                if ("DELIVERED".equals(item.orderStatus)) {
                    if (!item.oldSystem) {
                        helper.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                        helper.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TemplateOrderLogisticsActivity.class);
                                // The logistics screen gets the package code as its order number
                                // and the order number as its order id.
                                intent.putExtra("extra_orderno", item.omsPackageCode);
                                intent.putExtra("extra_ordertime", item.createTime);
                                intent.putExtra("extra_orderid", item.orderNo);
                                intent.putParcelableArrayListExtra("extra_list", convertToProList(item.detailList));
                                intent.putExtra("extra_order_type", item.orderType);
                                startActivity(intent);
                            }
                        });
                    } else {
                        helper.getView(R.id.recruitmentTV).setVisibility(View.GONE);
                    }
                    helper.getView(R.id.confirmReceiptTV).setVisibility(View.VISIBLE);
                    helper.getView(R.id.confirmReceiptTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // New-system orders confirm by package code, old-system ones by order
                            // number, matching the two requests sent in showConfirmReceiptDialog.
                            if (!item.oldSystem) {
                                showConfirmReceiptDialog(item.omsPackageCode, item.oldSystem);
                            } else {
                                showConfirmReceiptDialog(item.orderNo, item.oldSystem);
                            }
                        }
                    });
                }
            } else if ("FINISH".equals(TemplateOrderListNewActivity.fromType)) {
                if (!item.oldSystem) {
                    // Finished orders never show confirm receipt; new-system ones only get the
                    // logistics button.
                    helper.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
                    helper.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                    helper.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TemplateOrderLogisticsActivity.class);
                            intent.putExtra("extra_orderno", item.omsPackageCode);
                            intent.putExtra("extra_ordertime", item.createTime);
                            intent.putExtra("extra_orderid", item.orderNo);
                            intent.putParcelableArrayListExtra("extra_list", convertToProList(item.detailList));
                            intent.putExtra("extra_order_type", item.orderType);
                            startActivity(intent);
                        }
                    });
                } else {
                    helper.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
                    helper.getView(R.id.recruitmentTV).setVisibility(View.GONE);
                }
            }

            helper.setText(R.id.tv_order_time, item.createTime);
            Logger.d("adapter CURRENT ORDER TIME:", item.createTime);
            if (item.orderType != null && !TextUtils.isEmpty(item.orderType)) {
                // Writes the fragment-wide field that ImageAdapter reads, so a multi-image row's
                // tag follows the order type of the last bound row with a type.
                orderType = item.orderType;
            }
            // More than one product uses the horizontal image list; exactly one product uses the
            // single-product layout; a null or empty list leaves the image list visible and
            // unfilled.
            if (item.detailList != null && item.detailList.size() > 1) {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                // A new adapter per bind, so the recycled list never shows the images of the order
                // it held before.
                imageAdapter = new ImageAdapter();
                imageAdapter.setImages(item.detailList);
                imageAdapter.notifyDataSetChanged();
                imageList = (HorizontalRecycleView) helper.getView(R.id.image_list);
                imageList.setLayoutManager(linearLayoutManager);
                imageList.setAdapter(imageAdapter);

                ((HorizontalRecycleView) helper.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    @Override
                    public void onMove() {
                        Logger.d("dade", context.getString(R.string.user_order_enter_orderdetails));

                        if (!TextUtils.isEmpty(item.orderNo)) {
                            Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
                            intent.putExtra("extra_orderno", item.orderNo);
                            intent.putExtra("extra_old_system", item.oldSystem);
                            startActivity(intent);
                        } else {
                            ToastHelper.showError(context, getString(R.string.user_order_info_has_wrong));
                        }
                    }
                });
            } else if (item.detailList != null && item.detailList.size() == 1) {
                // The group tag is hidden first so a recycled row does not keep it when the order
                // type is empty.
                helper.getView(R.id.tagIV1).setVisibility(View.GONE);
                helper.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                helper.getView(R.id.image_list).setVisibility(View.GONE);
                helper.setText(R.id.itemProductNameTV, item.detailList.get(0).itemTitle);
                helper.setText(R.id.orderProductNumTV, item.detailList.get(0).buyCount);
                helper.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuanFromString(item.detailList.get(0).salePrice));
                ImageLoader.showUrl(((SimpleDraweeView) helper.getView(R.id.orderImageIM)), item.detailList.get(0).itemImgUrl);

                if (item.orderType != null && !TextUtils.isEmpty(item.orderType)) {
                    if ("GROUP".equals(item.orderType)) {
                        helper.getView(R.id.tagIV1).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.tagIV1).setVisibility(View.GONE);
                    }
                }
            }

            helper.setText(R.id.tv_buy_no, item.totalCount);
            helper.setText(R.id.nopayTv, OrderStatusUtils.getOrderStatusText(context, item.orderStatus));  //订单的状态

            // Pending-payment lists show the amount due, and every other list shows payMoney,
            // which convertOrderInfos has already set to needPay for unpaid statuses.
            if ("WAITPAY".equals(TemplateOrderListNewActivity.fromType)) {
                helper.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                helper.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.needPay));
            } else {
                helper.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                helper.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.payMoney));
            }
            // A tap on the row opens the detail screen; an order with no number only gets an error
            // message.
            helper.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.orderNo);
                        intent.putExtra("extra_old_system", item.oldSystem);
                        startActivity(intent);
                    } else {
                        ToastHelper.showError(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }
    }

    /**
     * Feeds the horizontal product image list of one multi-product row.
     */
    class ImageAdapter extends RecyclerView.Adapter {

        private ArrayList<BeanOrderList.DetailListData> images = new ArrayList<>();

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindImage((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {

            View view = View.inflate(context, R.layout.order_image_item, null);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }

        public void bindImage(ImageViewHolder holder, final int position) {

            // The size check follows images.get(position), so it never guards that call;
            // getItemCount keeps positions within range.
            if (images.get(position) != null && images.size() > 0) {
                ImageLoader.showUrl(holder.orderImage, images.get(position).itemImgUrl);
                // Uses the fragment-level orderType at bind time, so an image bound after a later
                // row has been bound takes that row's type; an empty type leaves the tag as it
                // was.
                if (orderType != null && !TextUtils.isEmpty(orderType)) {
                    if ("GROUP".equals(orderType)) {
                        holder.tagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0, so no holders are created.
            if (images != null && images.size() > 0) {
                return images.size();
            }
            return 0;
        }

        /**
         * A null or empty argument keeps the current images; otherwise they are replaced by a
         * copy, so later changes to the caller's list do not reach this adapter.
         */
        public void setImages(ArrayList<BeanOrderList.DetailListData> minfos) {
            if (minfos != null && minfos.size() > 0) {
                images = new ArrayList<>();
                images.addAll(minfos);

            }
        }

        /**
         * Caches the product image view and the group tag view found in order_image_item.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView orderImage;
            private final SimpleDraweeView tagView;

            public ImageViewHolder(View view) {
                super(view);
                orderImage = (SimpleDraweeView) view.findViewById(R.id.orderImageMulit);
                tagView = (SimpleDraweeView) view.findViewById(R.id.tagIV);
            }
        }
    }
}
