/*
 * Binds a home section with an optional title row and a horizontally scrolling product list.
 * onCreateView registers the holder on the default EventBus and sets up the RecyclerView with a
 * ProductListAdapter. onBindingView uses the bean's preloaded products, or requests them with a
 * tag. onEvent accepts only the reply carrying that tag. onDestroy unregisters, which pairs with
 * the registration made at creation.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.HomeRequest;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductMainList;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.home.adapter.ProductListAdapter;

import de.greenrobot.event.EventBus;

/**
 * 横向商品列表，标题可选
 */
public class ViewType9 extends BaseMainHolder<HomeMainBodyBean> {

    private LinearLayout titleLL;
    private TextView leftTV;
    private FrameLayout rightFL;
    private TextView marginBottomTV;

    private FocusRecycleView productRV;
    private ProductListAdapter mainProductAdapter;
    /**
     * Identity hash of the most recently bound bean. onEvent checks it so that replies meant for
     * an earlier bean are dropped after the holder is rebound.
     */
    private int requestTag;

    public ViewType9(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_12;
    }

    @Override
    protected void onCreateView(View rootView) {
        // Registration lets the bus deliver BeanProductMainList posts to onEvent. The bus holds
        // this holder until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        productRV = (FocusRecycleView) rootView.findViewById(R.id.productRV);
        leftTV = (TextView) rootView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) rootView.findViewById(R.id.rightFL);
        marginBottomTV = (TextView) rootView.findViewById(R.id.marginBottomTV);
        titleLL = (LinearLayout) rootView.findViewById(R.id.titleLL);

        LinearLayoutManager horizontalMan = new LinearLayoutManager(productRV.getContext());
        horizontalMan.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(horizontalMan);
        productRV.setItemAnimator(new DefaultItemAnimator());
        // This tells the RecyclerView that adapter changes never alter its own size, which lets it
        // skip a relayout of itself on updates.
        productRV.setHasFixedSize(true);
        mainProductAdapter = new ProductListAdapter(productRV.getContext());
        productRV.setAdapter(mainProductAdapter);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        if (!TextUtils.isEmpty(bean.margin)) {
            marginBottomTV.setHeight(Integer.parseInt(bean.margin));
        } else {
            marginBottomTV.setHeight(0);
        }
        //标题区域显示不显示
        if (TextUtils.isEmpty(bean.title)) {
            titleLL.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);
            leftTV.setText(bean.title);
            // Whenever the title is shown, the right-hand area is hidden.
            rightFL.setVisibility(View.GONE);
        }
        // The adapter receives the section bean before any products are set.
        mainProductAdapter.setMainBody(bean);

        // Without preloaded products, the stale ones are cleared and a fetch is made by the first
        // entry's activityId, so bean.list must then be non-null and non-empty. The bound bean's
        // identity tags the request so its reply can be matched.
        requestTag = System.identityHashCode(bean);
        if (bean.productList == null || bean.productList.size() == 0) {
            mainProductAdapter.clearProducts();
            HomeRequest.loadService().getProductMainListWithExtra(bean.list.get(0).activityId, 0, requestTag);
        } else {
            mainProductAdapter.setProducts(bean.productList);
        }
    }

    @Override
    public boolean isVisibility() {
        return super.isVisibility();
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean bean) {
        // The holder also asks for a refresh whenever the inherited refresh flag is set.
        return super.isRefresh(bean) || refresh;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers posted events by matching this method's name and parameter type.
     */
    public void onEvent(BeanProductMainList beanProductMainList) {
        // Every registered holder receives every reply; replies not tagged for the currently
        // bound bean are ignored.
        if (beanProductMainList == null || !beanProductMainList.isEquals(requestTag)) {
            return;
        }
        if (beanProductMainList.isSuccessCode()) {
            // A successful reply is expected to carry a non-null data.list. If it is empty, the
            // adapter keeps whatever it had, which is nothing when the products were cleared in
            // onBindingView.
            if (!beanProductMainList.data.list.isEmpty()) {
                mainProductAdapter.setProducts(beanProductMainList.data.list);
            }
        } else {
            if (!TextUtils.isEmpty(beanProductMainList.desc)) {
                // A failed reply with an empty desc is dropped silently.
                ToastHelper.show(context, beanProductMainList.desc);
            }
        }
    }
}
