/*
 * Shows the products of one first-level category in a grid, topped by a horizontal strip of its
 * subcategories. Tapping a subcategory opens a product list for it. Pull-to-refresh reloads the
 * strip and page 1, reaching the end of the grid requests the next page, and replies come back as
 * EventBus events while the activity is resumed. pageIndex is shared by the refresh, the load-more
 * handler and the result handler.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.melmeto.android.afudaojia.bean.AffoBeanSortMain;
import com.melmeto.android.afudaojia.home.sections.ProductGridAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AffoSortChildActivity extends AffoBaseCartActivity {

    public static final String EXTRA_CATE_NAME = "extra_cate_name";
    public static final String EXTRA_FST_CATE = "extra_fst_cate";

    /**
     * Products asked for per page.
     */
    private static final int PAGE_SIZE = 10;

    private TextView titleTV;
    private PtrClassicFrameLayout ptrFrameView;//下拉刷新整体刷新的view
    private LoadMoreGridViewContainer loadMoreContainer;//加载更多自定义
    private GridViewWithHeaderAndFooter productGV;//商品GridView
    private FocusRecycleView cateRV;
    private SmallSortAdapter cateAdapter;
    private ProductGridAdapter productAdapter;
    private String cateName, fstCate;
    /**
     * Next page to request. A refresh resets it to 1, and each reply with data advances it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_sort_child_activity);
        cateName = getIntent().getStringExtra(EXTRA_CATE_NAME);
        fstCate = getIntent().getStringExtra(EXTRA_FST_CATE);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(cateName);
        showAddOneAnimation();
        toggleCartSheet();
    }

    /**
     * Sets up pull-to-refresh around the grid and starts a refresh 100 ms later. By then
     * toggleCartSheet, called right after this, has created productGV, which checkCanDoRefresh
     * reads.
     */
    private void showAddOneAnimation() {
        ptrFrameView = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeader header = PtrHeaderFactory.create(context, ptrFrameView);
        ptrFrameView.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                showPresenterPanel();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGV, header);
            }
        });
        ptrFrameView.disableWhenHorizontalMove(true);
        ptrFrameView.setHeaderView(header.getView());
        ptrFrameView.addPtrUIHandler(header.getPtrUIHandler());
        ptrFrameView.setPullToRefresh(false);
        ptrFrameView.setKeepHeaderWhenRefresh(true);
        ptrFrameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameView.autoRefresh();
            }
        }, 100);
    }

    private void toggleCartSheet() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.affo_sort_child_header_view, null);
        cateRV = (FocusRecycleView) headerView.findViewById(R.id.cateRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRV.setLayoutManager(linearLayoutManager);
        cateRV.setItemAnimator(new DefaultItemAnimator());

        cateRV.setHasFixedSize(true);
        // Pull-to-refresh is switched off while the strip is moving, so the drag is not taken as a
        // pull, and is turned back on when the move ends.
        cateRV.setOnMoveListener(new FocusRecycleView.OnMoveListener() {
            @Override
            public void onMoveStart() {
                Logger.debug("cateRV onStart");
                ptrFrameView.setEnabled(false);
            }

            @Override
            public void onMoveEnd() {
                Logger.debug("cateRV onEnd");
                ptrFrameView.setEnabled(true);
            }
        });

        cateAdapter = new SmallSortAdapter(this, R.layout.affo_sort_child_header_cate_item, new ArrayList<AffoBeanSortMain.SmallSort>());
        cateRV.setAdapter(cateAdapter);

        productGV = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        productGV.addHeaderView(headerView);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // Load-more filters by the first-level category only. It asks for pageIndex, which
                // the result handler has already advanced.
                ProductCartRequest.getInstance().searchProducts(AffoBeanProductSearchResult.buildParam("", fstCate, "", pageIndex, PAGE_SIZE));
            }
        });

        productAdapter = new ProductGridAdapter(this);
        productAdapter.setOnAddToCartListener(new ProductGridAdapter.AddToCartListener() {
            @Override
            public void onAddToCart(View view, AffoBeanProductItem item) {
                addToCart(item.itemCode);
            }
        });
        productGV.setAdapter(productAdapter);
    }

    /**
     * Starts over: reloads the subcategories and page 1 of the products.
     */
    private void showPresenterPanel() {
        pageIndex = 1;
        ProductCartRequest.getInstance().getSortMainOf(AffoBeanSortMain.buildParam(fstCate));
        ProductCartRequest.getInstance().searchProducts(AffoBeanProductSearchResult.buildParam("", fstCate, "", pageIndex, PAGE_SIZE));
    }

    /**
     * Only the first entry's child categories feed the strip; an empty reply leaves the strip as
     * it was.
     */
    public void onEvent(AffoBeanSortMain event) {
        hideLoading();
        if (event.isSuccessCode()) {
            if (event.data != null && event.data.size() != 0) {
                cateAdapter.setData(event.data.get(0).sonCate);
            }
        } else {
            ToastHelper.showMessageToast(this, event.desc);
        }
    }

    /**
     * Ends the refresh animation, then replaces the grid on page 1 or appends. Load-more stays on
     * while pages return any items, so a page of 3 still allows one more request; that request
     * returns none and turns load-more off. A failed reply keeps load-more on and leaves
     * pageIndex, so the next load-more asks for the same page.
     */
    public void onEvent(AffoBeanProductSearchResult bRet) {
        if (ptrFrameView != null) {
            ptrFrameView.refreshComplete();
        }
        if (bRet.isSuccessCode()) {
            if (bRet.data != null) {
                if (pageIndex == 1) productAdapter.clear();
                productAdapter.addAll(bRet.data.list);
                if (bRet.data.list != null && bRet.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                pageIndex++;
            }
        } else {
            ToastHelper.showToast(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, true);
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

    class SmallSortAdapter extends CommonRecyclerAdapter<AffoBeanSortMain.SmallSort> {

        public SmallSortAdapter(Context context, int layoutId, List<AffoBeanSortMain.SmallSort> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanSortMain.SmallSort item, int position) {
            setItemWidth(holder.getConvertView());
            holder.setText(R.id.nameTV, item.name);
            ImageLoader.loadUriAutoPlay((SimpleDraweeView) holder.getView(R.id.imageIV), android.net.Uri.parse(item.logoUri));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product list for this subcategory, passing its name, the parent
                    // category and the subcategory id.
                    Intent intent = new Intent(AffoSortChildActivity.this, AffoProductListActivity.class);
                    intent.putExtra(EXTRA_CATE_NAME, item.name);
                    intent.putExtra(EXTRA_FST_CATE, fstCate);
                    intent.putExtra("extra_sec_cate", item.id);
                    startActivity(intent);
                }
            });
        }

        /**
         * Sizes each cell to a fraction of the screen width: 4.5 cells per screen, or 4 when there
         * are fewer than 5 items. On a 1080-pixel-wide screen, that is 240 or 270 pixels.
         */
        private void setItemWidth(View itemView) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float interval = 4.5f;
            if (getItemCount() < 5) {
                interval = 4.0f;
            }
            layoutParams.width = (int) (AppInfo.getScreenWidth(context) / interval);
            itemView.setLayoutParams(layoutParams);
        }
    }

}
