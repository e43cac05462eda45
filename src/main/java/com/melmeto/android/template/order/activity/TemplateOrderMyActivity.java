/*
 * Shows the user's orders, filtered by the EXTRA_FROM value, in a pull-to-refresh list with load
 * more, and counts down the time left to pay on unpaid orders. Requests go out through
 * OrderRequest's service and the replies come back as EventBus events. onEvent(BeanOrderList)
 * turns each page into rows through splitOrdersToList, and onEvent(BeanOrderClose) and
 * onEvent(BeanRefreshData) start a full reload. startNum holds the offset for the next page,
 * oldSystem records which backend the last page came from, and hasRetried allows one fallback
 * paged request per refresh. Every timer started by a row is kept in countDownTimers so that
 * onDestroy can cancel it.
 */
package com.melmeto.android.template.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.OrderRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderClose;
import com.melmeto.android.template.bean.BeanOrderList;
import com.melmeto.android.template.bean.BeanOrderMyList;
import com.melmeto.android.template.bean.BeanRefreshData;
import com.melmeto.android.template.order.util.OrderStatusUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener only for the back button; everything else is driven by the
 * pull-to-refresh frame, the load-more wrapper and EventBus callbacks.
 */
public class TemplateOrderMyActivity extends ApActivity implements View.OnClickListener {
    /**
     * When the EXTRA_FROM value equals this, initViews sets the all-orders title; in every case
     * the value is passed unchanged to the order requests as the filter.
     */
    public final static String ORDER_TYPE_ALL = "ALL";
    /**
     * Only getOrderListPaged receives this size; getOrderList is called with an offset alone.
     */
    public final static int PAGE_SIZE = 10;

    /**
     * Compared with each row's orderStatus in convert: WAITPAY rows can get the pay button and
     * countdown, while WAITDELIVER and FINISH rows skip the action block entirely.
     */
    public final static String STATUS_WAIT_PAY = "WAITPAY";
    public final static String STATUS_WAIT_DELIVER = "WAITDELIVER";
    public final static String STATUS_FINISH = "FINISH";

    /**
     * These hold the same strings as the statuses above; splitOrdersToList uses them to decide
     * which orders are split into packages and which amount field a row shows.
     */
    public final static String OLD_STATUS_WAIT_PAY = "WAITPAY";
    public final static String OLD_STATUS_WAIT_DELIVER = "WAITDELIVER";
    public final static String OLD_STATUS_FINISH = "FINISH";

    /**
     * A CLOSE row shows the fixed closed label instead of a looked-up status text and keeps the
     * may-pay caption.
     */
    public final static String STATUS_CLOSE = "CLOSE";
    public final static String STATUS_WAIT_DELIVERED = "WAIT_DELIVERED";//待发货
    public final static String STATUS_DELIVERED = "DELIVERED";//已发货
    public final static String STATUS_RECEIVED = "RECEIVED";
    public final static String STATUS_REFUNDING = "REFUNDING";//申请退款
    public final static String STATUS_RETURNING = "RETURNING";//申请退货
    public final static String STATUS_REFUND = "REFUND";//已退款
    public final static String STATUS_CLOSED = "CLOSED";//已关闭

    /**
     * Only TYPE_GROUP is ever compared; group orders show the tag image on single-product rows and
     * on each image of multi-product rows.
     */
    public final static String TYPE_COMMON = "COMMON";
    public final static String TYPE_GROUP = "GROUP";//团购
    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";
    /**
     * Stays null when the extra is absent and is passed as is as the first argument of every
     * order-list request.
     */
    private String fromType;
    private String orderTypeFilter;
    /**
     * Offset for the next request; set to 0 on each refresh and replaced by the server's
     * data.startNum after each successful page.
     */
    private int startNum = 0;
    private RelativeLayout backLayout;
    private TextView noDataText;
    private TextView titleText;
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView dataRecycler;
    private LoadMoreWrapper wrapperAdapter;
    private OrderListAdapter listAdapter;
    /**
     * Scratch list holding only the rows of the latest page; it is cleared for each reply and its
     * contents appended to listAdapter, which holds the whole list.
     */
    private ArrayList<BeanOrderMyList> orders = new ArrayList<BeanOrderMyList>();
    private boolean oldSystem;//是否是老系统的订单
    private boolean hasRetried = false; // 是否重试
    /**
     * Every timer started in convert; a rebound row cancels and removes its old timer before
     * adding a new one.
     */
    private final List<CountDownTimer> countDownTimers = new ArrayList<CountDownTimer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fromType must be read before initViews, which sets the title from it, and initViews must
        // run before refreshOrders, which calls listAdapter.clear().
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_FROM_KEY))
            fromType = getIntent().getStringExtra(EXTRA_FROM_KEY);

        setContentView(R.layout.template_order_my_activity);
        initViews();
        // Registered before the first request is sent, so the reply has a subscriber for
        // onEvent(BeanOrderList).
        EventBus.getDefault().register(this);
        hasRetried = false;
        refreshOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (CountDownTimer timer : countDownTimers)
            timer.cancel();
        countDownTimers.clear();
    }

    /**
     * Full reload from offset 0. It empties the list and resets the one-time retry allowance.
     */
    private void refreshOrders() {
        showLoading((String) null);
        startNum = 0;
        listAdapter.clear();
        hasRetried = false;
        // This first request has no page size; an empty or failed new-system reply to it falls
        // back once to reloadPage.
        OrderRequest.loadService().getOrderList(fromType, startNum);
    }

    /**
     * Fallback that onEvent(BeanOrderList) sends after an empty or failed new-system reply. Unlike
     * refreshOrders it leaves the adapter and hasRetried untouched and asks the paged endpoint for
     * PAGE_SIZE rows from offset 0; the caller sets hasRetried first, so the fallback runs at most
     * once per refresh.
     */
    public void reloadPage() {
        showProgress();
        startNum = 0;
        OrderRequest.loadService().getOrderListPaged(fromType, startNum, PAGE_SIZE);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        noDataText = (TextView) findViewById(R.id.noDataTV);
        titleText = (TextView) findViewById(R.id.titleTV);
        // For any other fromType the layout's own title stays.
        if (ORDER_TYPE_ALL.equals(fromType))
            titleText.setText(getString(R.string.user_order_all));
        backLayout.setOnClickListener(this);

        initPullToRefresh();
        initRecyclerView();
    }

    private void initRecyclerView() {
        dataRecycler = (RecyclerView) findViewById(R.id.dataRV);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dataRecycler.setLayoutManager(manager);

        // The adapter starts empty; rows arrive only through addAll in onEvent(BeanOrderList).
        listAdapter = new OrderListAdapter(mContext, R.layout.order_query_item_new, new ArrayList<BeanOrderMyList>());
        // The RecyclerView is given the wrapper, not listAdapter, so change notices in onEvent go
        // through the wrapper, which adds the load-more footer.
        wrapperAdapter = new LoadMoreWrapper(listAdapter);
        wrapperAdapter.setDefaultLoadMoreView(mContext);
        // The endpoint follows the backend of the last reply: new-system data continues with
        // getOrderList and old-system data with the paged request, both from the current startNum.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!oldSystem)
                    OrderRequest.loadService().getOrderList(fromType, startNum);
                else
                    OrderRequest.loadService().getOrderListPaged(fromType, startNum, PAGE_SIZE);
            }
        });
        dataRecycler.setAdapter(wrapperAdapter);
    }

    private void initPullToRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeader header = PtrHeaderFactory.create(mContext, ptrFrame);
        // A pull always does a full reload, and is allowed only when the list is scrolled to its
        // top.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataRecycler, header);
            }
        });
        // Horizontal drags are ignored so the image strips of multi-product rows can scroll
        // sideways without starting a refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header.getView());
        ptrFrame.addPtrUIHandler(header.getPtrUIHandler());
        // The refresh starts on release rather than as soon as the pull is long enough, and the
        // header stays shown until refreshComplete is called in onEvent(BeanOrderList).
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }

    /**
     * Handles every order-list reply and always ends the loading state and the pull refresh first.
     * On success it records the backend, deals with an empty page, advances startNum and appends
     * rows. For error and other codes, new-system data gets one retry through reloadPage, while
     * old-system data turns load more off and shows a toast. The early returns skip the no-data
     * update at the end, so it happens when the retry's reply arrives.
     */
    public void onEvent(BeanOrderList bean) {
        hideLoading();
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
            ptrFrame.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode() && bean.data != null) {
            oldSystem = bean.data.isOld;
            orders.clear();
            // refreshOrders has already cleared the list, but reloadPage has not, so this clear
            // also covers a successful retry.
            if (startNum == 0 && !bean.data.isOld)
                listAdapter.clear();
            // An empty page turns load more off for old-system data, and for new-system data once
            // the one-time retry below has been used.
            if (bean.data.list != null && bean.data.list.size() > 0)
                wrapperAdapter.setLoadMoreEnabled(true);
            else {
                //否则（老系统的数据列表为空），则关闭加载更多功能
                if (bean.data.isOld || hasRetried)
                    wrapperAdapter.setLoadMoreEnabled(false);
                // For example, a new-system reply with an empty list and hasRetried false sets
                // hasRetried, sends reloadPage and returns. If that paged reply is empty too, load
                // more is turned off and the no-data text is shown.
                if (!hasRetried && !bean.data.isOld) {
                    hasRetried = true;
                    reloadPage();
                    return;
                }
            }
            // Counting adapter rows would not give the order offset, because splitOrdersToList can
            // turn one order into several package rows.
            startNum = bean.data.startNum;
            if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                // Rows are appended, so pages loaded by load more accumulate after the earlier
                // ones.
                orders.addAll(splitOrdersToList(bean.data));
                listAdapter.addAll(orders);
            }
            wrapperAdapter.notifyDataSetChanged();
        } else if (bean.isErrorCode()) {
            if (!bean.data.isOld) {
                if (!hasRetried) {
                    hasRetried = true;
                    reloadPage();
                    return;
                }
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
                ToastHelper.showErrorToast(mContext, mContext.getString(R.string.text_network_error));
            }
        } else {
            // Missing data is handled like new-system data, so it also gets the one retry;
            // old-system replies show the server's desc when there is one.
            if (bean.data == null || !bean.data.isOld) {
                if (!hasRetried) {
                    hasRetried = true;
                    reloadPage();
                    return;
                }
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
                if (!TextUtils.isEmpty(bean.desc))
                    ToastHelper.showToast(mContext, bean.desc);
            }
        }
        // Decided by what the adapter holds, so a failed load-more page keeps the rows already
        // shown.
        if (listAdapter != null && listAdapter.getItemCount() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reply to closeOrder, which a new-system row's countdown sends when it runs out. On success
     * the list is emptied, a cancel toast shown and the whole list reloaded from offset 0.
     */
    public void onEvent(BeanOrderClose bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (listAdapter != null) {
                startNum = 0;
                listAdapter.clear();
                listAdapter.notifyDataSetChanged();
                ToastHelper.showSuccessToast(mContext, getString(R.string.user_order_cancel_prompt));
                hasRetried = false;
                refreshOrders();
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showToast(mContext, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc))
                ToastHelper.showToast(mContext, bean.desc);
        }
    }

    /**
     * Any BeanRefreshData on the default bus triggers a full reload; nothing in the event is read.
     */
    public void onEvent(BeanRefreshData bean) {
        if (bean != null) {
            refreshOrders();
        }
    }

    //加载数据适配器
    class OrderListAdapter extends CommonRecyclerAdapter<BeanOrderMyList> {
        OrderListAdapter(Context context, int layoutId, List<BeanOrderMyList> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one row, which is either a whole order or one package of a paid new-system order.
         */
        @Override
        protected void convert(RecyclerViewHolder holder, final BeanOrderMyList item, int position) {
            // Rows are recycled, so every action view and the single-product layout are hidden
            // first and shown again only by the branch that matches this item; without this a
            // recycled row would keep its previous order's buttons.
            holder.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            holder.getView(R.id.idCardNullTV).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.cancelOrderTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            holder.getView(R.id.checkpendingTV).setVisibility(View.GONE);
            holder.getView(R.id.idCardErrorTV).setVisibility(View.GONE);

            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);

            // Only unpaid orders get actions: WAITDELIVER and FINISH rows skip this block, and
            // CLOSE rows do nothing inside it.
            if (!STATUS_WAIT_DELIVER.equals(item.orderStatus) && !STATUS_FINISH.equals(item.orderStatus)) {
                if (STATUS_WAIT_PAY.equals(item.orderStatus)) {
                    // Old-system unpaid rows get no pay button; new-system ones check valiTime
                    // again when tapped and open TemplatePayFromOrderActivity with the order
                    // number.
                    if (!item.oldSystem) {
                        holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                        holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {
                                    Intent intent = new Intent(context, TemplatePayFromOrderActivity.class);
                                    intent.putExtra("extra_orderno", item.orderNo);
                                    startActivity(intent);
                                } else {
                                    ToastHelper.showErrorToast(context, context.getString(R.string.user_order_timeout));
                                }
                            }
                        });
                    } else {
                        holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                    }
                    holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);

                    // A positive valiTime means time is left to pay; otherwise the countdown view
                    // is hidden again.
                    if (!TextUtils.isEmpty(item.valiTime) && Long.parseLong(item.valiTime) > 0) {
                        // The row's timer is stored as the tag of its countdown view, so when a
                        // recycled view is bound again its old timer is cancelled and dropped from
                        // countDownTimers before a new one starts; two live timers would otherwise
                        // write to the same TextView.
                        CountDownTimer countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimers.remove(countDownTimer);
                        }
                        // Counts down to the deadline fixed when the page was split: valiTime plus
                        // loadSysTime, less the time now.
                        countDownTimer = createCountDownTimer(Long.parseLong(item.valiTime) + item.loadSysTime - System.currentTimeMillis(), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, item.oldSystem);
                        holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                        if (countDownTimer != null) {
                            countDownTimers.add(countDownTimer);
                            countDownTimer.start();
                        }
                    } else {
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                    }
                } else if (STATUS_CLOSE.equals(item.orderStatus)) {
                }
            }

            holder.setText(R.id.tv_order_time, item.createTime);
            holder.setText(R.id.tv_buy_no, item.totalCount);
            // A package status code, set only on package rows, takes priority over the order
            // status when the status text is looked up.
            if (STATUS_CLOSE.equals(item.orderStatus))
                holder.setText(R.id.nopayTv, TemplateOrderMyActivity.this.getString(R.string.user_order_has_closed));
            else
                holder.setText(R.id.nopayTv, TextUtils.isEmpty(item.packageStatusCode) ? OrderStatusUtils.getOrderStatusText(context, item.orderStatus) : OrderStatusUtils.getOrderStatusText(context, item.packageStatusCode));
            // Paid rows get the real-pay caption, unpaid and closed rows the may-pay caption; the
            // amount is payMoney either way, which splitOrdersToList took from payMoney, needPay
            // or the package's totalFee.
            if (!STATUS_WAIT_PAY.equals(item.orderStatus) && !STATUS_CLOSE.equals(item.orderStatus)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.payMoney));
            } else {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.payMoney));
            }

            // orderTypeFilter keeps the type of the most recently bound row that had one.
            // Each ImageAdapter is given its own row's type to decide whether to show the group tag.
            if (item.orderType != null && !TextUtils.isEmpty(item.orderType)) {
                orderTypeFilter = item.orderType;
            }

            //如果有至少2类商品
            if (item.list.size() > 1) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageAdapter = new ImageAdapter();
                imageAdapter.orderType = item.orderType;
                imageAdapter.setImages(item.list);
                imageAdapter.notifyDataSetChanged();
                imageList = (HorizontalRecycleView) holder.getView(R.id.image_list);
                imageList.setLayoutManager(linearLayoutManager);
                imageList.setAdapter(imageAdapter);

                ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    @Override
                    public void onMove() {
                        Logger.d("dade", context.getString(R.string.user_order_enter_orderdetails));
                        if (!TextUtils.isEmpty(item.orderNo)) {
                            Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
                            intent.putExtra("extra_orderno", item.orderNo);
                            intent.putExtra("extra_old_system", item.oldSystem);
                            startActivity(intent);
                        } else
                            ToastHelper.showToast(context, getString(R.string.user_order_info_has_wrong));
                    }
                });
            } else if (item.list.size() == 1)//如果图片数量只有一个
            {
                // The group tag is hidden first and then shown only for GROUP orders; when
                // orderType is empty it stays hidden.
                holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                holder.getView(R.id.image_list).setVisibility(View.GONE);

                // DetailListData is read for unpaid, closed and old-system rows and
                // ProductListData for the rest; splitOrdersToList fills item.list either from
                // detailList or from a package's productList, and these casts have to agree with
                // that choice.
                if (STATUS_WAIT_PAY.equals(item.orderStatus) || STATUS_CLOSE.equals(item.orderStatus) || item.oldSystem) {
                    holder.setText(R.id.itemProductNameTV, ((BeanOrderList.DetailListData) item.list.get(0)).itemTitle);
                    holder.setText(R.id.orderProductNumTV, ((BeanOrderList.DetailListData) item.list.get(0)).buyCount);
                    holder.setText(R.id.orderProductPriceTV, PriceFormatter
                            .formatYuanFromString(((BeanOrderList.DetailListData) item.list.get(0)).salePrice));
                    ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM),
                            ((BeanOrderList.DetailListData) item.list.get(0)).itemImgUrl);
                } else {
                    holder.setText(R.id.itemProductNameTV, ((BeanOrderList.ProductListData) item.list.get(0)).productName);
                    holder.setText(R.id.orderProductNumTV, ((BeanOrderList.ProductListData) item.list.get(0)).amount);
                    holder.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuanFromString(((BeanOrderList.ProductListData) item.list.get(0)).productPrice));
                    ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM), ((BeanOrderList.ProductListData) item.list.get(0)).productImg);
                }

                if (item.orderType != null && !TextUtils.isEmpty(item.orderType)) {
                    if (TYPE_GROUP.equals(item.orderType)) {
                        holder.getView(R.id.tagIV1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                    }
                }
            }
            // A tap opens the detail screen with the order number and the backend flag, or shows
            // an error toast when the order number is empty.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.orderNo);
                        intent.putExtra("extra_old_system", item.oldSystem);
                        startActivity(intent);
                    } else
                        ToastHelper.showToast(context, getString(R.string.user_order_info_has_wrong));
                }
            });
        }
    }

    /**
     * Written by every multi-product bind in convert; only the last values remain.
     */
    private ImageAdapter imageAdapter;
    private HorizontalRecycleView imageList;

    //有多种商品时用的图片适配器
    class ImageAdapter extends RecyclerView.Adapter {
        private ArrayList<Object> images = new ArrayList<Object>();
        private String orderType;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImageHolder((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            final View view = View.inflate(mContext, R.layout.order_image_item, null);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        public void bindImageHolder(ImageViewHolder holder, int position) {
            // Entries of any other type bind no image.
            if (images.get(position) != null && images.size() > 0) {
                if (images.get(position) instanceof BeanOrderList.DetailListData) {
                    ImageLoader.showUrl(holder.orderImage, ((BeanOrderList.DetailListData) images.get(position)).itemImgUrl);
                } else if (images.get(position) instanceof BeanOrderList.ProductListData) {
                    ImageLoader.showUrl(holder.orderImage, ((BeanOrderList.ProductListData) images.get(position)).productImg);
                }
                if (orderType != null && !TextUtils.isEmpty(orderType)) {
                    if (TYPE_GROUP.equals(orderType)) {
                        holder.tagImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagImage.setVisibility(View.GONE);
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as 0 items.
            if (images != null && images.size() > 0)
                return images.size();
            else
                return 0;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView orderImage, tagImage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                orderImage = (SimpleDraweeView) itemView.findViewById(R.id.orderImageMulit);
                tagImage = (SimpleDraweeView) itemView.findViewById(R.id.tagIV);
            }
        }

        /**
         * The argument is copied into a new list only when it has entries; a null or empty
         * argument keeps the current list, which for a new adapter is empty.
         */
        public void setImages(ArrayList<Object> minfos) {
            if (minfos != null && minfos.size() > 0) {
                images = new ArrayList<Object>();
                images.addAll(minfos);
            }
        }
    }

    // 把订单数据拆成列表项：新系统已付款订单按包裹拆分
    public ArrayList<BeanOrderMyList> splitOrdersToList(BeanOrderList.OrderListData data) {
        Logger.d("dade", "split data to list");
        ArrayList<BeanOrderMyList> infos = new ArrayList<BeanOrderMyList>();
        for (int i = 0; i < data.list.size(); i++) {
            if (!data.isOld) {
                if (OLD_STATUS_WAIT_DELIVER.equals(data.list.get(i).orderStatus) || OLD_STATUS_FINISH.equals(data.list.get(i).orderStatus)) {
                    if (data.list.get(i).packageList != null && data.list.get(i).packageList.size() > 0) {
                        for (int j = 0; j < data.list.get(i).packageList.size(); j++) {
                            BeanOrderMyList bean = new BeanOrderMyList();
                            bean.createTime = data.list.get(i).createTime;
                            bean.orderId = data.list.get(i).orderId;
                            bean.orderNo = data.list.get(i).orderNo;
                            bean.orderStatus = data.list.get(i).orderStatus;
                            bean.packageStatus = data.list.get(i).packageList.get(j).packageStatus;
                            bean.packageStatusCode = data.list.get(i).packageList.get(j).packageStatusCode;
                            bean.valiTime = data.list.get(i).valiTime;
                            bean.payMoney = data.list.get(i).packageList.get(j).totalFee;
                            bean.totalCount = data.list.get(i).packageList.get(j).totalCount;
                            bean.userId = data.list.get(i).userId;
                            bean.userName = data.list.get(i).userName;
                            bean.orderType = data.list.get(i).orderType;
                            bean.oldSystem = data.isOld;
                            if (data.list.get(i).packageList.get(j).productList != null) {
                                bean.list = new ArrayList<Object>();
                                bean.list.addAll(data.list.get(i).packageList.get(j).productList);
                            }
                            infos.add(bean);
                        }
                    }
                } else {
                    BeanOrderMyList bean = new BeanOrderMyList();
                    bean.createTime = data.list.get(i).createTime;
                    bean.orderId = data.list.get(i).orderId;
                    bean.orderNo = data.list.get(i).orderNo;
                    bean.orderStatus = data.list.get(i).orderStatus;
                    bean.valiTime = data.list.get(i).valiTime;
                    bean.loadSysTime = System.currentTimeMillis();

                    // Paid statuses show the amount paid, the others the amount still due.
                    if (OLD_STATUS_WAIT_DELIVER.equals(data.list.get(i).orderStatus) || OLD_STATUS_FINISH.equals(data.list.get(i).orderStatus)) {
                        bean.payMoney = data.list.get(i).payMoney;
                    } else {
                        bean.payMoney = data.list.get(i).needPay;
                    }

                    bean.totalCount = data.list.get(i).totalCount;
                    bean.userId = data.list.get(i).userId;
                    bean.userName = data.list.get(i).userName;
                    bean.orderType = data.list.get(i).orderType;
                    bean.oldSystem = data.isOld;
                    if (data.list.get(i).detailList != null) {
                        bean.list = new ArrayList<Object>();
                        bean.list.addAll(data.list.get(i).detailList);
                    }
                    infos.add(bean);
                }
            } else {
                BeanOrderMyList bean = new BeanOrderMyList();
                bean.createTime = data.list.get(i).createTime;
                bean.orderId = data.list.get(i).orderId;
                bean.orderNo = data.list.get(i).orderNo;
                bean.orderStatus = data.list.get(i).orderStatus;
                bean.valiTime = data.list.get(i).valiTime;
                bean.loadSysTime = System.currentTimeMillis();
                if (OLD_STATUS_WAIT_DELIVER.equals(data.list.get(i).orderStatus) || OLD_STATUS_FINISH.equals(data.list.get(i).orderStatus)) {
                    bean.payMoney = data.list.get(i).payMoney;
                } else {
                    bean.payMoney = data.list.get(i).needPay;
                }
                bean.totalCount = data.list.get(i).totalCount;
                bean.userId = data.list.get(i).userId;
                bean.userName = data.list.get(i).userName;
                bean.orderType = data.list.get(i).orderType;
                bean.oldSystem = data.isOld;
                if (data.list.get(i).detailList != null) {
                    bean.list = new ArrayList<Object>();
                    bean.list.addAll(data.list.get(i).detailList);
                }
                infos.add(bean);
            }
        }
        return infos;
    }

    /**
     * Ticks once a second, writing the remaining time into the view. When time runs out the view
     * is hidden, and then a new-system order is closed on the server, whose reply arrives as
     * BeanOrderClose, while an old-system list is simply reloaded. A deadline already passed gives
     * a time of zero or less, and Android's CountDownTimer then finishes as soon as it is started.
     */
    private CountDownTimer createCountDownTimer(long time, final TextView view, final String orderNo, final boolean oldSystem) {
        CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    view.setText(getString(R.string.user_order_countdown, formatCountdown(millisUntilFinished)));
                } else {
                    view.setVisibility(View.GONE);
                    if (!oldSystem)
                        OrderRequest.loadService().closeOrder(orderNo);
                    else {
                        startNum = 0;
                        refreshOrders();
                    }
                }
            }

            @Override
            public void onFinish() {
                view.setVisibility(View.GONE);
                if (!oldSystem)
                    OrderRequest.loadService().closeOrder(orderNo);
                else {
                    startNum = 0;
                    refreshOrders();
                }
            }
        };
        return countDownTimer;
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds by integer division and pads
     * each part to two digits. Days are left out of the text, so the hour part stays within 0 to
     * 23. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and gives "01:01:01".
     */
    public String formatCountdown(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒

        return strHour + ":" + strMinute + ":" + strSecond;
    }
}
