/*
 * Shows one paged list of card-coupon orders, chosen by the ORDER_TAG argument, inside a
 * pull-to-refresh frame with a load-more footer. loadOrders runs on every resume, on a pull and
 * when a countdown ends; it resets startNum to 0 and requests a page, while the load-more listener
 * requests from the current startNum. Replies arrive as BeanOrderCardCouponList events, filtered
 * by tag, which either replace or extend the adapter's data and then store the offset the server
 * returns. Each row shows price and status, a pay link for WAITPAY orders and a countdown until
 * expiry, and a tap on it opens the detail screen.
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
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.CouponPayRequest;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.BeanOrderCardCouponList;
import com.melmeto.android.template.order.activity.CardCouponOrderDetailActivity;
import com.melmeto.android.template.order.util.OrderStatusUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class CardCouponOrderListFragment extends ApFragment {

    private View rootView;
    private String orderTag;
    private PtrClassicFrameLayout refreshLayout;
    private TextView noDataText;
    private RecyclerView dataRecyclerView;
    private CardCouponOrderAdapter adapter;
    private LoadMoreWrapper wrapperAdapter;
    /**
     * Offset of the next page and page length; startNum is 0 for a fresh load and otherwise holds
     * the value from the last successful reply.
     */
    private int startNum = 0;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        // getArguments() must hold a bundle or this line throws. A missing key leaves orderTag
        // null, which only matches replies whose extra is also null.
        orderTag = (String) getArguments().get("ORDER_TAG");
        initViews();
        // Unregistered in onDestroyView, so a view created again later registers only once.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page, discarding any appended pages.
        loadOrders();
    }

    private void initViews() {
        noDataText = (TextView) rootView.findViewById(R.id.noDataTV);
        dataRecyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeader header = PtrHeaderFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
                // A pull is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataRecyclerView, view1);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header.getView());
        refreshLayout.addPtrUIHandler(header.getPtrUIHandler());
        // Refresh starts on release rather than during the pull, and the header stays shown until
        // onEvent calls refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        dataRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dataRecyclerView.setHasFixedSize(true);
        adapter = new CardCouponOrderAdapter(context);
        // The wrapper adds the load-more footer and is the adapter set on the RecyclerView, so
        // changes are announced through it.
        wrapperAdapter = new LoadMoreWrapper<>(adapter);
        wrapperAdapter.setDefaultLoadMoreView(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests from the startNum stored by the last reply; before any reply arrives
                // this is 0.
                CouponPayRequest.getInstance().getCouponList(orderTag, startNum, pageSize);
            }
        });
        dataRecyclerView.setAdapter(wrapperAdapter);
    }

    private void loadOrders() {
        // Resetting to 0 makes the reply replace the list instead of being appended to it.
        startNum = 0;
        CouponPayRequest.getInstance().getCouponList(orderTag, startNum, pageSize);
    }

    /**
     * A reply counts as a first page when startNum is 0 at the time it arrives. For example, after
     * loadOrders startNum is 0, so setData runs; if the reply holds startNum 10, the next
     * load-more sends 10 and its reply is appended. An empty page turns load-more off. The no-data
     * text follows the adapter count even when the reply failed.
     */
    public void onEvent(BeanOrderCardCouponList bean) {
        // The reply carries the order tag it was asked with; other tags' lists answer their own.
        if (!TextUtils.equals(orderTag, (String) bean.extra)) {
            return;
        }
        if (refreshLayout != null) {
            // Stops the pull header for every matching reply, success or not.
            refreshLayout.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (startNum == 0) {
                adapter.setData(bean.data.list);
            } else {
                adapter.addAll(bean.data.list);
            }
            if (bean.data.list != null && bean.data.list.size() > 0) {
                wrapperAdapter.setLoadMoreEnabled(true);
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
            }
            wrapperAdapter.notifyDataSetChanged();
            // The server's offset, not startNum plus pageSize, decides the next request.
            startNum = bean.data.startNum;
        }
        if (adapter.getItemCount() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    class CardCouponOrderAdapter extends CommonRecyclerAdapter<BeanOrderCardCouponList.CardCouponItem> {
        public CardCouponOrderAdapter(Context context) {
            super(context, R.layout.card_coupon_order_list_item, new ArrayList<BeanOrderCardCouponList.CardCouponItem>());
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanOrderCardCouponList.CardCouponItem item, final int position) {
            // Both optional views are hidden first because rows are reused; the code below shows
            // them again only for WAITPAY orders.
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);

            holder.setText(R.id.tv_order_time, item.createTime);
            holder.setText(R.id.tv_buy_no, item.buyNumber);
            holder.setText(R.id.itemProductNameTV, item.title);
            holder.setText(R.id.orderProductNumTV, item.buyNumber);
            holder.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuanFromString(item.unitPrice));

            ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.orderImageIM), item.mainIcon);

            holder.setText(R.id.nopayTv, OrderStatusUtils.getPaidStatusText(context, item.orderStatus));
            // Both branches show payMoney and differ only in the label: the may-pay text for
            // WAITPAY and CLOSE, the real-pay text otherwise.
            if ("WAITPAY".equals(item.orderStatus) || "CLOSE".equals(item.orderStatus)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.payMoney));
            } else {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, PriceFormatter.formatYuanFromString(item.payMoney));
            }

            if ("WAITPAY".equals(item.orderStatus)) {
                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty goPayLink makes the button do nothing.
                        if (!TextUtils.isEmpty(item.goPayLink)) {
                            AppJsonRouter.openWebPage(context, "", item.goPayLink);
                        }
                    }
                });
            }

            final TextView closeTradeTV = ((TextView) holder.getView(R.id.closeTradeTV));
            // The running timer is kept in the view tag and cancelled first. Otherwise a
            // reused row would keep a countdown writing to the same TextView.
            CountDownTimer oldTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
            if (oldTimer != null) {
                oldTimer.cancel();
                holder.getView(R.id.closeTradeTV).setTag(null);
            }
            if ("WAITPAY".equals(item.orderStatus) && !TextUtils.isEmpty(item.expireTime)) {
                // Remaining time in milliseconds: an expiry 90 000 ms ahead gives a 90 000 ms
                // timer, while an expiry already passed gives zero or less, so no timer starts and
                // the text stays hidden.
                long validTime = TimeUtils.getInstance().parseDate(item.expireTime) - System.currentTimeMillis();
                Logger.d("order", position + ":" + validTime);
                if (validTime > 0) {
                    CountDownTimer countDownTimer = TimeUtils.getInstance().createCountDownTimer(validTime, new TimeUtils.CountDownListener() {
                        @Override
                        public void onTick(long l, String s) {
                            // The isAdded checks stop ticks and finish from calling getString or
                            // reloading after the fragment is detached.
                            if (CardCouponOrderListFragment.this.isAdded()) {
                                closeTradeTV.setText(getString(R.string.user_order_countdown, s));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (CardCouponOrderListFragment.this.isAdded()) {
                                closeTradeTV.setVisibility(View.GONE);
                                // When the countdown ends, the list reloads from the first page to
                                // show the new status.
                                loadOrders();
                            }
                        }
                    }, true);
                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                    // If createCountDownTimer returns null, nothing starts and the text stays hidden.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                        holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                    }
                }

            }

            // Rows without sellCouponOrderNo show an error toast instead of opening the detail
            // screen.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.sellCouponOrderNo)) {
                        Intent intent = new Intent(context, CardCouponOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.sellCouponOrderNo);
                        startActivity(intent);
                    } else {
                        ToastHelper.show(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }
    }


}
