/*
 * Shows order notices in a grid with pull-to-refresh and load-more paging, using order requests
 * and DistBeanMessageOrder replies. A refresh clears the adapter and asks MessageRequest for
 * startNum 0. Reaching the end of the grid asks for the current startNum. Replies arrive
 * asynchronously on EventBus; onEvent appends them, advances the cursor, and updates the footer
 * and the empty view. Navigation from a row goes through the link view inside it, which
 * DistOrderMessageAdapter wires up.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.message.adapter.DistOrderMessageAdapter;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.MessageRequest;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DistMessageOrderListActivity extends ApActivity implements AdapterView.OnItemClickListener {
    private TextView titleView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private GridViewWithHeaderAndFooter gridView;
    private LoadMoreGridViewContainer loadMoreContainer;
    private DistOrderMessageAdapter adapter;
    private static final int PAGE_SIZE = 10;
    /**
     * Cursor for the next page, taken from replies; 0 requests the first page.
     */
    private int startNum = 0;
    private RelativeLayout noDataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_order_list_activity);
        // Subscribed before the delayed auto refresh can fire, so the reply to the first request
        // has a receiver; the subscription is dropped in onDestroy.
        EventBus.getDefault().register(this);

        initViews();

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.dist_text_order_notice));

        noDataView = (RelativeLayout)findViewById(R.id.noDataView);

        initPullToRefresh();
        initGridView();
    }

    private void initPullToRefresh() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeader header = PtrHeaderFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clear first, because the reply is appended and would otherwise follow the old
                // rows.
                adapter.clear();
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while gridView itself is scrolled to the top, so pulling
                // mid-grid scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });

        ptrFrameLayout.disableWhenHorizontalMove(true);

        ptrFrameLayout.setHeaderView(header.getView());
        ptrFrameLayout.addPtrUIHandler(header.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(true);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        // The 100 ms post runs after onCreate has finished, so initGridView has already created
        // the adapter and grid that the handler touches.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void initGridView() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        adapter = new DistOrderMessageAdapter(context, R.layout.dist_message_order_item);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                MessageRequest.loadService().getOrderMessages(startNum);
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * EventBus calls this for every order reply, whether it answers a refresh or a load-more;
     * refreshComplete is called in both cases.
     */
    public synchronized void onEvent(DistBeanMessageOrder bean) {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            adapter.addAll(bean.data.list);

            if (bean.data.list != null && bean.data.list.size() != 0) {
                // Example: a reply with five rows and startNum 15 sets the cursor to 15, and the
                // next load-more calls getOrderMessages(15). An empty list leaves the cursor
                // unchanged and passes false as the second argument.
                startNum = bean.data.startNum;
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            // On failure the cursor and rows stay as they were and true is passed as the second
            // argument, so any later load-more request uses the same startNum.
            loadMoreContainer.loadMoreFinish(false, true);
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
        Logger.d("mDistMessageListAdapter.getCount() = " + adapter.getCount());
        // The placeholder follows the adapter's total count after every reply, so an empty or
        // failed first load shows it.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);


    }

    private void loadFirstPage() {
        startNum = 0;
        MessageRequest.loadService().getOrderMessages(startNum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
