/*
 * Lists products of one category in a grid with pull-to-refresh and load-more paging. onCreate
 * reads the category extras and builds the header, the refresh layout and the grid. Refresh and
 * load-more both call showPresenterPanel, which requests the page pageIndex points to. The reply
 * comes back through EventBus to onEvent, which clears the grid on page 1, appends the items and
 * advances pageIndex. Events are received only between onResume and onPause.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.ProductCartRequest;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.melmeto.android.afudaojia.home.sections.ProductGridAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class AffoProductListActivity extends AffoBaseCartActivity {

    public static final String CATE_NAME_EXTRA_KEY = "extra_cate_name";
    public static final String FST_CATE_EXTRA_KEY = "extra_fst_cate";
    public static final String SEC_CATE_EXTRA_KEY = "extra_sec_cate";
    public static final String ACTIVITY_ID_EXTRA_KEY = "extra_activity_id";
    private String cateName;
    private String fstCate;
    private String secCate;
    private String activityId;
    private TextView titleView;
    private final static int PAGE_SIZE = 10;
    /**
     * One-based number of the next page to request; refresh resets it to 1 and each successful
     * reply with data adds 1.
     */
    private int pageIndex = 1;
    private PtrClassicFrameLayout ptrLayout;
    private GridViewWithHeaderAndFooter gridView;
    private LoadMoreGridViewContainer loadMoreContainer;
    private ProductGridAdapter productAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_sort_product_list_activity);
        cateName = getIntent().getStringExtra(CATE_NAME_EXTRA_KEY);
        fstCate = getIntent().getStringExtra(FST_CATE_EXTRA_KEY);
        secCate = getIntent().getStringExtra(SEC_CATE_EXTRA_KEY);
        activityId = getIntent().getStringExtra(ACTIVITY_ID_EXTRA_KEY);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(cateName);
        showAddOneAnimation();
        toggleCartSheet();
    }

    private void showAddOneAnimation() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeader header = PtrHeaderFactory.create(context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onEvent clear the adapter before adding the new first page.
                pageIndex = 1;
                showPresenterPanel();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(header.getView());
        ptrLayout.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the user releases the pull rather than
        // as soon as the pull passes the threshold.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        // Posting delays the first load until onCreate has finished, when toggleCartSheet has
        // already created the adapter and the load-more container that onEvent uses.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 100);
    }

    private void toggleCartSheet() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        productAdapter = new ProductGridAdapter(context);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The first page comes from pull-to-refresh, so the footer's loading view is kept for
        // later pages only.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Uses pageIndex as it stands without resetting it, so after page 1 has loaded
                // (pageIndex 2) this asks for page 2.
                showPresenterPanel();
            }
        });

        productAdapter.setOnAddToCartListener(new ProductGridAdapter.AddToCartListener() {

            @Override
            public void onAddToCart(View v, AffoBeanProductItem productDetailData) {
                addToCart(productDetailData.itemCode);
            }
        });

        gridView.setAdapter(productAdapter);
    }

    private void showPresenterPanel() {
        // The keyword is always empty; the results are filtered only by the two category codes.
        ProductCartRequest.getInstance().searchProducts(AffoBeanProductSearchResult.buildParam("", fstCate, secCate, pageIndex, PAGE_SIZE));
    }

    public void onEvent(AffoBeanProductSearchResult bean) {
        if (ptrLayout != null) {
            // Ends the refresh animation for every reply, including failures.
            ptrLayout.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // pageIndex is still 1 only for a refresh reply, so only that reply replaces the
                // grid contents; load-more replies append.
                if (pageIndex == 1) {
                    productAdapter.clear();
                }
                productAdapter.addAll(bean.data.list);
                // The second argument is true when this page returned items and false when it was
                // empty.
                if (bean.data.list != null && bean.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Advanced only on success with data, so after a failure the next load asks for
                // the same page again.
                pageIndex++;
            }
        } else {
            // After a failed page, the second argument is true, as it is for a page that returned
            // items.
            ToastHelper.showError(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the two cart views inherited from the base class are handled; the back button has
        // its own listener set in initViews.
        if (v == mBottomItemRL || v == mToPayBtn) {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
