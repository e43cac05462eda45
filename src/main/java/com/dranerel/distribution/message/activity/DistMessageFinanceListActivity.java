/*
 * Lists finance notices with pull-to-refresh and load-more paging. A refresh, started
 * automatically 100 ms after setup or by the user pulling down, clears the adapter and requests
 * startNum 0. Reaching the end of the list requests the current startNum. Requests go out through
 * MessageRequest, and replies come back asynchronously as DistBeanMessageFortune events on
 * EventBus. onEvent appends each reply and takes the next cursor from it. The activity is
 * subscribed only between onCreate and onDestroy.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.message.adapter.DistFinanceMessageAdapter;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.MessageRequest;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DistMessageFinanceListActivity extends ApActivity {
    private TextView titleView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private ListView listView;
    protected LoadMoreListViewContainer loadMoreContainer;
    private DistFinanceMessageAdapter adapter;
    private static final int PAGE_SIZE = 10;
    /**
     * Paging cursor sent with every request; reset to 0 on refresh and otherwise replaced only by
     * the startNum of a non-empty successful reply.
     */
    private int startNum = 0;
    private RelativeLayout noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_finance_list_activity);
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
        titleView.setText(getString(R.string.dist_text_finance_notice));

        noDataView = (RelativeLayout)findViewById(R.id.noDataView);

        initPullToRefresh();
        initListView();
    }

    private void initPullToRefresh() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeader header = PtrHeaderFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the request makes the first appended page replace the old rows
                // instead of following them.
                adapter.clear();
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top, judged on
                // listView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        ptrFrameLayout.disableWhenHorizontalMove(true);

        ptrFrameLayout.setHeaderView(header.getView());
        ptrFrameLayout.addPtrUIHandler(header.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(true);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        // Posting defers autoRefresh until after onCreate returns, by which time initListView has
        // created the adapter and list that the refresh handler uses.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.financeLv);
        adapter = new DistFinanceMessageAdapter(context, R.layout.dist_message_finance_item);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                MessageRequest.loadService().getFortuneMessages(startNum);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Handles first-page and later-page replies alike: the header is closed every time and rows
     * are always appended, so a refresh relies on the clear done in onRefreshBegin.
     */
    public synchronized void onEvent(DistBeanMessageFortune bean) {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            adapter.addAll(bean.data.list);

            if (bean.data.list != null && bean.data.list.size() != 0) {
                // Example: if a reply holds rows and startNum 10, the next load-more calls
                // getFortuneMessages(10). An empty list keeps the old cursor and passes false
                // instead of true as the second argument.
                startNum = bean.data.startNum;
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            // On failure the rows already shown stay, a toast appears and load-more can be tried again.
            ToastHelper.show(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, true);
        }
        Logger.d("mDistMessageListAdapter.getCount() = " + adapter.getCount());
        // Evaluated after every reply, success or not; a failed or empty first load leaves the
        // adapter at zero rows and shows the placeholder.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Called only from the refresh handler; resetting startNum first makes the request begin at
     * the start of the list.
     */
    private void loadFirstPage() {
        startNum = 0;
        MessageRequest.loadService().getFortuneMessages(startNum);
    }

}
