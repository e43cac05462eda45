/*
 * Shows a paged list of orders with pull-to-refresh and load-more. Requests go out through
 * OrderRequest, and their results come back as EventBus events. onEvent(BeanOrderList) flattens
 * each page through splitOrderList into display rows and appends them to OrderAdapter, while
 * close, refresh, payment and payment-error events restart loading from the first page. startNum
 * carries the paging offset from one response to the next request, so refreshOrders resets it and
 * clears the adapter before asking again. Unpaid rows start countdown timers kept in
 * countDownTimers, and when one runs out it either requests closing the order or reloads the list.
 */
package com.melmeto.android.template.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderClose;
import com.melmeto.android.template.bean.BeanOrderList;
import com.melmeto.android.template.bean.BeanOrderMyList;
import com.melmeto.android.template.bean.BeanRefreshData;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.bean.inner.TemplateInnerPayException;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.order.activity.TemplateOrderMyNewActivity;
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
 * 功能: 订单列表显示
 */
public class TemplateOrderMyFragment extends ApFragment {
    public static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private ImageAdapter imageAdapter;
    private PtrClassicFrameLayout ptrLayout;
    private HorizontalRecycleView imageListView;
    private TextView noDataView;
    private View rootView;
    /**
     * Paging offset sent with every getOrderList call. It is reset to 0 by refreshOrders and
     * replaced by the server-supplied startNum after each successful response, so load-more
     * continues from where the last page ended.
     */
    private int startNum = 0;
    /**
     * The adapter actually attached to the RecyclerView. It wraps orderAdapter and adds the
     * load-more footer, so change notifications go to this object.
     */
    private LoadMoreWrapper wrapperAdapter;
    /**
     * Holds only the rows built from the most recent page, because it is cleared on every
     * successful response. The accumulated rows of all pages live in orderAdapter.
     */
    private ArrayList<BeanOrderMyList> orderList = new ArrayList<>();
    /**
     * Written by convert from the most recently bound row whose orderType is non-empty. A row with
     * no type leaves the previous value in place. Each ImageAdapter keeps its own row's type for
     * tag visibility.
     */
    private String orderTypeFilter;
    /**
     * Countdown timers started for unpaid rows. They are cancelled when the view is destroyed.
     */
    private final List<CountDownTimer> countDownTimers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before refreshOrders, because refreshOrders calls
        // orderAdapter.clear() and orderAdapter is created inside initViews.
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        initViews();
        // onCreateView can run again for the same fragment instance while it stays registered,
        // since unregistering happens only in onDestroy. greenrobot EventBus rejects registering a
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshOrders();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView, so events keep arriving for the
        // fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops every running countdown so that none keeps writing to TextViews of the destroyed
        // view or fires onFinish, which would send a close request or a reload.
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
    }

    /**
     * Starts loading from the first page. The answer arrives asynchronously in
     * onEvent(BeanOrderList), which appends to the adapter emptied here, so the list is rebuilt
     * from scratch rather than added onto.
     */
    private void refreshOrders() {
        showLoading((String) null);
        startNum = 0;
        orderAdapter.clear();
        // The source value is read from a static field of TemplateOrderMyNewActivity and is sent
        // with every list request, both first page and load-more.
        OrderRequest.loadService().getOrderList(TemplateOrderMyNewActivity.sourceFrom, startNum);
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        initPtrLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each new page appends rows at the end and does not change the size of the rows already
        // shown.
        recyclerView.setHasFixedSize(true);
        orderAdapter = new OrderAdapter(context, R.layout.order_query_item_new, new ArrayList<BeanOrderMyList>());
        wrapperAdapter = new LoadMoreWrapper<>(orderAdapter);
        wrapperAdapter.setDefaultLoadMoreView(context);
        // The wrapper calls this when its footer comes into view. startNum then holds the offset
        // returned by the previous response, so each call asks for the page after the last one
        // received.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                OrderRequest.loadService().getOrderList(TemplateOrderMyNewActivity.sourceFrom, startNum);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initPtrLayout() {
        // Sets up pull-to-refresh around the list. The header stays shown until
        // onEvent(BeanOrderList) calls refreshComplete.
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeader header = PtrHeaderFactory.create(context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the RecyclerView cannot scroll further up, so that an
                // ordinary upward scroll is not taken as a refresh gesture.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Ignores pulls during horizontal moves, since rows contain horizontally scrolling image
        // lists.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(header.getView());
        ptrLayout.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, cube-ptr starts the refresh when the finger is released past
        // the threshold, not while still pulling.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 用户自己订单列表查询结果
     */
    public void onEvent(BeanOrderList bean) {
        // Handles every list response, first page and load-more alike. The loading indicator and
        // pull header are closed whether the request succeeded or not.
        hideLoading();
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
            ptrLayout.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode()) {
            // Only the temporary page buffer is cleared. Rows already in orderAdapter stay, which
            // is how pages accumulate. On a refresh, refreshOrders has already emptied the
            // adapter.
            orderList.clear();
            // An empty page ends paging. For example, a page of 3 orders keeps the footer active,
            // and the next request returning an empty list disables it.
            if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                wrapperAdapter.setLoadMoreEnabled(true);
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
            }
            if (bean.data != null) {
                // The server reports the offset for the next request, so the client never adds
                // PAGE_SIZE to startNum itself.
                startNum = bean.data.startNum;
            }
            if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                orderList.addAll(splitOrderList(bean.data));
                orderAdapter.addAll(orderList);
            }
            // Notifies the wrapper and not orderAdapter, because the wrapper's positions include
            // the footer and it is the adapter the RecyclerView holds.
            wrapperAdapter.notifyDataSetChanged();
        } else {
            // On failure the footer is disabled so it stops issuing further requests.
            wrapperAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
        // The empty-state text depends on the adapter's total rows, not on this page. A failed or
        // empty load-more therefore keeps earlier rows visible, while a failed refresh after
        // clearing shows the empty text.
        if (orderAdapter != null && orderAdapter.getItemCount() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 订单关闭结果
     */
    public void onEvent(BeanOrderClose bean) {
        // Result of a closeOrder request, which a countdown's onFinish sends for new-system
        // orders. On success the list is emptied at once and reloaded, so the closed order
        // reappears with its new status.
        hideLoading();
        if (bean.isSuccessCode()) {
            if (orderAdapter != null) {
                orderAdapter.clear();
                orderAdapter.notifyDataSetChanged();
                ToastHelper.showSuccess(context, getString(R.string.user_order_cancel_prompt));
                refreshOrders();
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    /**
     * 收到刷新事件后刷新订单
     */
    public void onEvent(BeanRefreshData bean) {
        // Any refresh event reloads the list from the first page, which also drops all rows loaded
        // by paging.
        if (bean != null) {
            refreshOrders();
        }
    }

    /**
     * 支付结果事件
     */
    public void onEvent(InnerPayResult bean) {
        // A payment result, whatever its outcome, reloads the list so the paid order's status and
        // countdown are rebuilt.
        if (bean != null) {
            refreshOrders();
        }
    }

    /**
     * 组件中发生错误
     */
    public void onEvent(TemplateInnerPayException bean) {
        // An error raised in the payment flow also triggers a reload from the first page.
        if (bean != null) {
            refreshOrders();
        }
    }


    /**
     * Binds one flattened BeanOrderMyList row to order_query_item_new. Holders are reused, so
     * convert first resets all status buttons and layout blocks and then turns on only what the
     * current row needs.
     */
    class OrderAdapter extends CommonRecyclerAdapter<BeanOrderMyList> {
        OrderAdapter(Context context, int layoutId, List<BeanOrderMyList> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanOrderMyList item, int position) {
            // 默认隐藏所有状态按钮
            holder.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            // Every action button starts hidden. In the shown code only PayNowTV and closeTradeTV
            // are turned back on, and only for WAITPAY rows.
            holder.getView(R.id.idCardNullTV).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.cancelOrderTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            holder.getView(R.id.checkpendingTV).setVisibility(View.GONE);
            holder.getView(R.id.idCardErrorTV).setVisibility(View.GONE);
            // The multi-image list is the default layout. The single-product block replaces it
            // only when the row has exactly one item.
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);
            // WAITDELIVER, FINISH and CLOSE rows keep every button hidden. Only WAITPAY rows get
            // the pay button and the countdown.
            if ("WAITDELIVER".equals(item.orderStatus) || "FINISH".equals(item.orderStatus)) {
            } else if ("WAITPAY".equals(item.orderStatus)) {
                // Old-system orders cannot be paid from this screen, so they show only the
                // countdown.
                if (!item.oldSystem) {
                    holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                    holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // valiTime is the remaining time in milliseconds as loaded and is
                            // never updated. So this check rejects only orders that already had no
                            // time left when the page arrived, not ones whose countdown ran out
                            // later.
                            if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {
                                Intent intent = new Intent(mContext, TemplatePayFromOrderActivity.class);
                                intent.putExtra("extra_orderno", item.orderNo);
                                startActivity(intent);
                            } else {
                                ToastHelper.showWarning(mContext, mContext.getString(R.string.user_order_timeout));
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                }
                // closeTradeTV doubles as the countdown label. startCountDown writes the remaining
                // time into it and hides it when time runs out.
                holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {
                    // The previous row's timer is stored as the view's tag. When a recycled holder
                    // is rebound it must be cancelled and dropped from countDownTimers, or two
                    // timers would write into the same TextView.
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimers.remove(countDownTimer);
                    }
                    // The expiry is the load time plus the remaining time. For example, valiTime
                    // "600000" loaded at loadSysTime T gives T+600000, and if the row is bound at
                    // T+60000, startCountDown runs the timer for 540000 ms.
                    countDownTimer = startCountDown(Long.parseLong(item.valiTime) + item.loadSysTime, (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, item.oldSystem);
                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                    if (countDownTimer != null) {
                        countDownTimers.add(countDownTimer);
                        countDownTimer.start();
                    }
                } else {
                    // With no remaining time there is nothing to count down, so the label stays
                    // hidden.
                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                }
            } else if ("CLOSE".equals(item.orderStatus)) {
            }
            holder.setText(R.id.tv_order_time, item.createTime);
            holder.setText(R.id.tv_buy_no, item.totalCount);
            // Package rows built by splitOrderList carry packageStatusCode and show the package's
            // status. Other rows fall back to the order status, and closed orders always show the
            // fixed closed text.
            if ("CLOSE".equals(item.orderStatus)) {
                holder.setText(R.id.nopayTv, getString(R.string.user_order_has_closed));
            } else {
                holder.setText(R.id.nopayTv, TextUtils.isEmpty(item.packageStatusCode) ? OrderStatusUtils.getOrderStatusText(mContext, item.orderStatus) : OrderStatusUtils.getOrderStatusText(mContext, item.packageStatusCode));
            }
            // Only the label changes between paid and unpaid orders. The amount always comes from
            // payMoney, which splitOrderList already filled from payMoney, needPay or the package
            // totalFee depending on the order.
            if (!"WAITPAY".equals(item.orderStatus) && !"CLOSE".equals(item.orderStatus)) {
                holder.setText(R.id.mayPay, mContext.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuan(item.payMoney));
            } else {
                holder.setText(R.id.mayPay, mContext.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuan(item.payMoney));
            }

            // Rows with an empty orderType leave the field holding the last non-empty value seen.
            if (null != item.orderType && !TextUtils.isEmpty(item.orderType)) {
                orderTypeFilter = item.orderType;
            }
            // For several items a fresh ImageAdapter is built on each bind. The imageAdapter and
            // imageListView fields therefore always point at the most recently bound row's list.
            if (item.list != null && item.list.size() > 1) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageAdapter = new ImageAdapter();
                imageAdapter.orderType = item.orderType;
                imageAdapter.setImages(item.list);
                imageAdapter.notifyDataSetChanged();
                imageListView = (HorizontalRecycleView) holder.getView(R.id.image_list);
                imageListView.setLayoutManager(linearLayoutManager);
                imageListView.setAdapter(imageAdapter);
                ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    @Override
                    public void onMove() {
                        Logger.d("dade", mContext.getString(R.string.user_order_enter_orderdetails));
                        if (!TextUtils.isEmpty(item.orderNo)) {
                            Intent intent = new Intent(mContext, TemplateOrderDetailActivity.class);
                            intent.putExtra("extra_orderno", item.orderNo);
                            intent.putExtra("extra_old_system", item.oldSystem);
                            startActivity(intent);
                        } else {
                            ToastHelper.showError(mContext, getString(R.string.user_order_info_has_wrong));
                        }
                    }
                });
            } else if (item.list != null && item.list.size() == 1) {
                // The group tag starts hidden and is shown below only when orderType is GROUP. If
                // orderType is empty it stays hidden.
                holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                holder.getView(R.id.image_list).setVisibility(View.GONE);
                // The element type depends on where splitOrderList took the items: detailList
                // holds DetailListData and package productList holds ProductListData. The
                // instanceof checks pick which field names to read, and elements of the other type
                // are not read.
                if ("WAITPAY".equals(item.orderStatus) || "CLOSE".equals(item.orderStatus) || item.oldSystem) {
                    if (item.list.get(0) instanceof BeanOrderList.DetailListData) {
                        holder.setText(R.id.itemProductNameTV, ((BeanOrderList.DetailListData) item.list.get(0)).itemTitle);
                        holder.setText(R.id.orderProductNumTV, ((BeanOrderList.DetailListData) item.list.get(0)).buyCount);
                        holder.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuan(((BeanOrderList.DetailListData) item.list.get(0)).salePrice));
                        ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM), ((BeanOrderList.DetailListData) item.list.get(0)).itemImgUrl);
                    }
                } else {
                    if (item.list.get(0) instanceof BeanOrderList.ProductListData) {
                        holder.setText(R.id.itemProductNameTV, ((BeanOrderList.ProductListData) item.list.get(0)).productName);
                        holder.setText(R.id.orderProductNumTV, ((BeanOrderList.ProductListData) item.list.get(0)).amount);
                        holder.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuan(((BeanOrderList.ProductListData) item.list.get(0)).productPrice));
                        ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM), ((BeanOrderList.ProductListData) item.list.get(0)).productImg);
                    }
                }
                if (null != item.orderType && !TextUtils.isEmpty(item.orderType)) {
                    if ("GROUP".equals(item.orderType)) {
                        holder.getView(R.id.tagIV1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                    }
                }
            }
            // The whole row opens the order detail screen, passing the old-system flag so the
            // detail screen knows which system the order belongs to.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        Intent intent = new Intent(mContext, TemplateOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.orderNo);
                        intent.putExtra("extra_old_system", item.oldSystem);
                        startActivity(intent);
                    } else {
                        ToastHelper.showError(mContext, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }

    }

    /**
     * 将新老订单根据老订单字段区分, 返回带老订单区分标识的新订单列表
     */
    public ArrayList<BeanOrderMyList> splitOrderList(BeanOrderList.OrderListData data) {
        // Turns one page of server orders into display rows. data.list must be non-null, which
        // onEvent checks before calling. isOld applies to the whole page, and every row records
        // the current time in loadSysTime so its countdown can compute an absolute expiry.
        Logger.d("dade", "split data to list");
        ArrayList<BeanOrderMyList> infos = new ArrayList<>();
        for (int index = 0; index < data.list.size(); index++) {
            if (!data.isOld) {
                if ("WAITDELIVER".equals(data.list.get(index).orderStatus) || "FINISH".equals(data.list.get(index).orderStatus)) {
                    //订单为等待商家发货或者已完成(可能存在多个包裹)
                    if (data.list.get(index).packageList != null && data.list.get(index).packageList.size() > 0) {
                        // For new-system WAITDELIVER or FINISH orders each package becomes its own
                        // row. For example, an order with 2 packages followed by a WAITPAY order
                        // gives 3 rows, and the first two share orderNo. An order with a null or
                        // empty packageList gives no row at all.
                        for (int indexJ = 0; indexJ < data.list.get(index).packageList.size(); indexJ++) {
                            BeanOrderMyList bean = new BeanOrderMyList();
                            bean.createTime = data.list.get(index).createTime;
                            bean.orderId = data.list.get(index).orderId;
                            bean.orderNo = data.list.get(index).orderNo;
                            bean.orderStatus = data.list.get(index).orderStatus;
                            bean.packageStatus = data.list.get(index).packageList.get(indexJ).packageStatus;
                            bean.packageStatusCode = data.list.get(index).packageList.get(indexJ).packageStatusCode;
                            bean.valiTime = data.list.get(index).valiTime;
                            bean.loadSysTime = System.currentTimeMillis();
                            // Package rows take the amount and count of that package, not of the
                            // whole order.
                            bean.payMoney = data.list.get(index).packageList.get(indexJ).totalFee;
                            bean.totalCount = data.list.get(index).packageList.get(indexJ).totalCount;
                            bean.userId = data.list.get(index).userId;
                            bean.userName = data.list.get(index).userName;
                            bean.orderType = data.list.get(index).orderType;
                            bean.oldSystem = data.isOld;
                            if (data.list.get(index).packageList.get(indexJ).productList != null) {
                                bean.list = new ArrayList<Object>();
                                bean.list.addAll(data.list.get(index).packageList.get(indexJ).productList);
                            }
                            infos.add(bean);
                        }
                    }
                } else {
                    // Other new-system statuses, such as WAITPAY or CLOSE, give exactly one row
                    // per order, with items from detailList.
                    BeanOrderMyList bean = new BeanOrderMyList();
                    bean.createTime = data.list.get(index).createTime;
                    bean.orderId = data.list.get(index).orderId;
                    bean.orderNo = data.list.get(index).orderNo;
                    bean.orderStatus = data.list.get(index).orderStatus;
                    bean.valiTime = data.list.get(index).valiTime;
                    bean.loadSysTime = System.currentTimeMillis();
                    if ("WAITDELIVER".equals(data.list.get(index).orderStatus) || "FINISH".equals(data.list.get(index).orderStatus)) {
                        bean.payMoney = data.list.get(index).payMoney;         //支付成功后显示真实实付款
                    } else {
                        bean.payMoney = data.list.get(index).needPay;
                    }
                    bean.totalCount = data.list.get(index).totalCount;
                    bean.userId = data.list.get(index).userId;
                    bean.userName = data.list.get(index).userName;
                    bean.orderType = data.list.get(index).orderType;
                    bean.oldSystem = data.isOld;
                    if (data.list.get(index).detailList != null) {
                        bean.list = new ArrayList<Object>();
                        bean.list.addAll(data.list.get(index).detailList);
                    }
                    infos.add(bean);
                }
            } else {
                // 老订单
                BeanOrderMyList bean = new BeanOrderMyList();
                // Every old-system order gives one row whatever its status. Paid statuses show
                // payMoney and the rest show needPay.
                bean.createTime = data.list.get(index).createTime;
                bean.orderId = data.list.get(index).orderId;
                bean.orderNo = data.list.get(index).orderNo;
                bean.orderStatus = data.list.get(index).orderStatus;
                bean.valiTime = data.list.get(index).valiTime;
                bean.loadSysTime = System.currentTimeMillis();
                if ("WAITDELIVER".equals(data.list.get(index).orderStatus) || "FINISH".equals(data.list.get(index).orderStatus)) {
                    bean.payMoney = data.list.get(index).payMoney;
                } else {
                    bean.payMoney = data.list.get(index).needPay;
                }
                bean.totalCount = data.list.get(index).totalCount;
                bean.userId = data.list.get(index).userId;
                bean.userName = data.list.get(index).userName;
                bean.orderType = data.list.get(index).orderType;
                bean.oldSystem = data.isOld;
                if (data.list.get(index).detailList != null) {
                    bean.list = new ArrayList<Object>();
                    bean.list.addAll(data.list.get(index).detailList);
                }
                infos.add(bean);
            }
        }
        return infos;
    }

    /**
     * 开启订单支付时倒计时
     *
     * @param view      显示倒计时的view
     * @param orderNo   订单编号
     * @param oldSystem 是否为老订单系统(老订单要自行刷新订单列表)
     */
    private CountDownTimer startCountDown(long timeVali, final TextView view, final String orderNo, final boolean oldSystem) {
        // timeVali is an absolute expiry in epoch milliseconds, so the duration is measured from
        // now. For example, an expiry 90000 ms ahead gives a 90000 ms timer. The timer is returned
        // unstarted, and the caller starts it and tracks it.
        CountDownTimer countDownTimer = TimeUtils.getInstance().createCountDownTimer(timeVali - System.currentTimeMillis(), new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long time, String value) {
                // getString needs the fragment to be attached. Ticks can keep arriving after it is
                // detached, since timers are only cancelled when their holder is rebound or the
                // view is destroyed.
                if (TemplateOrderMyFragment.this.isAdded()) {
                    view.setText(getString(R.string.user_order_countdown, value));
                }
            }

            @Override
            public void onFinish() {
                // New-system orders ask the server to close the order, and the resulting
                // BeanOrderClose event reloads the list. Old-system orders simply reload.
                view.setVisibility(View.GONE);
                if (!oldSystem) {
                    OrderRequest.loadService().closeOrder(orderNo);
                } else {
                    refreshOrders();
                }
            }
        }, true);
        return countDownTimer;
    }

    /**
     * Adapter for the horizontal thumbnail list of a multi-item row. It holds its own copy of the
     * row's items and the row's orderType, so the GROUP tag follows its own row and not the shared
     * orderTypeFilter field.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private ArrayList<Object> imageItems = new ArrayList<>();
        private String orderType;

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.order_image_item, null);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        public void bindImage(ImageViewHolder holder, int position) {
            // The URL field read depends on the element type, DetailListData or ProductListData,
            // matching how splitOrderList filled the row.
            if (imageItems.get(position) != null && imageItems.size() > 0) {
                if (imageItems.get(position) instanceof BeanOrderList.DetailListData) {
                    ImageLoader.showUrl(holder.imageView, ((BeanOrderList.DetailListData) imageItems.get(position)).itemImgUrl);
                } else if (imageItems.get(position) instanceof BeanOrderList.ProductListData) {
                    ImageLoader.showUrl(holder.imageView, ((BeanOrderList.ProductListData) imageItems.get(position)).productImg);
                }
                // Tag visibility follows orderType, which convert sets before attaching this
                // adapter. It is left unchanged when that value is empty.
                if (null != orderType && !TextUtils.isEmpty(orderType)) {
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
            // Returns 0 for an empty list, so an adapter whose setImages received nothing shows no
            // thumbnails.
            return imageItems != null && imageItems.size() > 0 ? imageItems.size() : 0;
        }

        /**
         * Copies the items into a new list, so later changes to the row's list do not reach this
         * adapter. A null or empty argument is ignored and leaves the previous contents.
         */
        public void setImages(ArrayList<Object> minfos) {
            if (minfos != null && minfos.size() > 0) {
                imageItems = new ArrayList<>();
                imageItems.addAll(minfos);
            }
        }

        /**
         * Holds the thumbnail and the GROUP tag view of one order_image_item.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView imageView;
            private final SimpleDraweeView tagView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.orderImageMulit);
                tagView = (SimpleDraweeView) itemView.findViewById(R.id.tagIV);
            }
        }
    }

}
