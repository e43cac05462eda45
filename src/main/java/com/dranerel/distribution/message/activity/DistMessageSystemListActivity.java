/*
 * Shows system notices in a grid with pull-to-refresh and load-more paging. Requests go out
 * through MessageRequest's service, and onEvent receives the DistBeanMessageSystem results posted
 * on the EventBus. It appends the rows, keeps the next offset in startNum and tells the load-more
 * footer whether to keep paging. A refresh clears the adapter and resets the offset to 0 before
 * requesting again, and the first refresh starts by itself shortly after the views are built.
 * Tapping a row opens DistMessageDetailActivity with that row's fields passed as extras.
 */
package com.dranerel.distribution.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageSystem;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.distribution.message.adapter.DistMessageAdapter;
import com.dranerel.lib.api.MessageRequest;
import com.dranerel.lib.base.util.BarcodeUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;

public class DistMessageSystemListActivity extends ApActivity implements AdapterView.OnItemClickListener {

    private PtrClassicFrameLayout ptrFrameLayout;
    private GridViewWithHeaderAndFooter gridView;
    private DistMessageAdapter adapter;
    private LoadMoreGridViewContainer loadMoreContainer;
    private RelativeLayout noDataView;
    /**
     * Offset sent with the next request: set to 0 by requestFirstPage and replaced by the server's
     * startNum after each non-empty page.
     */
    private int startNum = 0;
    private static final int PAGE_SIZE = 10;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_list_activity);
        // Registering before initViews schedules the first refresh means the first response can
        // already reach onEvent.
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
        AppPrefs.setTimeNotify(System.currentTimeMillis());//设置最后一次获取系统消息的时间
        super.onDestroy();
        // After unregistering, onEvent no longer runs, so late responses cannot touch this
        // activity's views.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleTV);

        titleView.setText(getString(R.string.dist_text_system_notice));
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);
        // initPullToRefresh runs before initGridView, yet its handler uses adapter and gridView;
        // this works because the handler first runs from the delayed autoRefresh, after both
        // fields are assigned.
        initPullToRefresh();
        initGridView();
    }

    private void initPullToRefresh() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeader header = PtrHeaderFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // onEvent always appends, so the list must be emptied here for a refresh to
                // replace the rows rather than add duplicates.
                adapter.clear();
                requestFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the grid itself is scrolled to its top; gridView is
                // checked rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header.getView());
        ptrFrameLayout.addPtrUIHandler(header.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(true);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // The first load starts here: after 100 ms autoRefresh calls onRefreshBegin, which clears
        // the list and requests offset 0.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void initGridView() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        adapter = new DistMessageAdapter(context, R.layout.dist_message_item);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reuses the offset from the last non-empty response; an empty page ends paging.
                MessageRequest.loadService().getSystemMessages(startNum);
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Handles both first-page and load-more responses the same way. Example: a page of 10 rows
     * with startNum 10 appends the rows, stores 10 and calls loadMoreFinish(false, true); a later
     * empty list passes false as the second argument instead, ending paging. On failure a toast is
     * shown and the second argument stays true, so scrolling can request again.
     */
    public synchronized void onEvent(DistBeanMessageSystem bean) {
        if (ptrFrameLayout != null) {
            // Called for every response, including load-more ones, so the refresh header always
            // retracts.
            ptrFrameLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            adapter.addAll(bean.data.list);
            if (bean.data.list == null || bean.data.list.size() == 0) {
                loadMoreContainer.loadMoreFinish(false, false);
            } else {
                startNum = bean.data.startNum;
                loadMoreContainer.loadMoreFinish(false, true);
            }
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, true);
        }
        // Recomputed after every response, so a failed refresh on a cleared list shows the empty
        // view.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }


    private void requestFirstPage() {
        // Restarts at the first page however far load-more has advanced.
        startNum = 0;
        MessageRequest.loadService().getSystemMessages(startNum);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or beyond adapter.getCount() are ignored, so only real message rows open
        // the detail screen.
        if (i < adapter.getCount()) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TITLE", ((MessageInfo) adapterView.getAdapter().getItem(i)).title);
            // Formatted as the list row shows it.
            intent.putExtra("EXTRA_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    BarcodeUtils.parseLong(((MessageInfo) adapterView.getAdapter().getItem(i)).notifyTime)));
            intent.putExtra("EXTRA_CONTENT", ((MessageInfo) adapterView.getAdapter().getItem(i)).content);
            intent.putExtra("EXTRA_IMAGEURL", ((MessageInfo) adapterView.getAdapter().getItem(i)).titleImg);
            // The detail screen gets four extras: title, formatted time, content and image URL.
            intent.setClass(context, DistMessageDetailActivity.class);
            startActivity(intent);
        }
    }

}
