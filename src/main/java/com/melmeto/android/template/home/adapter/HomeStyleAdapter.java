/*
 * Drives the home page list, where each HomeMainBodyBean row picks its view type from its
 * pageStyleId. createHolder inflates a layout for each known style and falls back to a
 * BlankHolder, and bindHolder hands the row to that holder's bind. Most holders fill fixed image
 * slots from the row's list and route taps to CategoryActivity, TemplateActivity or AppJsonRouter.
 * The product grid and product list rows keep their adapters, views and paging in adapter fields:
 * their holders create the adapter once and send a HomeRequest while it is empty. Results come
 * back through showProductPage and updateProductList, and replaceItems resets that shared state.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.spread.SpreadTextUtil;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.lib.api.HomeRequest;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.AppJson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanModele;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.home.activity.CategoryActivity;
import com.melmeto.android.template.home.widget.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids, compared against each row's pageStyleId in createHolder. A value with no
     * branch there, such as TYPE_BLANK, gets a BlankHolder.
     */
    private static final int TYPE_BLANK = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_CATEGORY_IMAGES = 2;
    private static final int TYPE_DUAL_BANNER = 3;
    private static final int TYPE_UNUSED_4 = 4;
    private static final int TYPE_INFO_GRID = 5;
    private static final int TYPE_PRODUCT_GRID = 6;
    private static final int TYPE_CATEGORY_TITLE = 7;
    private static final int TYPE_CATEGORY_5 = 8;
    private static final int TYPE_PRODUCT_LIST = 9;
    private static final int TYPE_PRODUCT_ROW = 10;

    private static final int TYPE_UNUSED_11 = 11;
    private static final int TYPE_UNUSED_12 = 12;
    private static final int TYPE_UNUSED_13 = 13;
    private static final int TYPE_UNUSED_14 = 14;
    private static final int TYPE_UNUSED_15 = 15;
    private static final int TYPE_UNUSED_16 = 16;
    private static final int TYPE_UNUSED_17 = 17;

    private static final int TYPE_AD_ALIAS = TYPE_AD;

    /**
     * Shared adapter for the horizontal product list row. The first ProductListHolder.bind creates
     * it, updateProductList fills it, and replaceItems empties it, so it outlives any single
     * holder.
     */
    ProductListAdapter productListAdapter;

    /**
     * Shared adapter for the product grid row. ProductGridHolder.bind builds it once with that
     * row's bean, and showProductPage fills it page by page.
     */
    HomeProductAdapter productGridAdapter;

    public static final int MAX_PRODUCTS = 30;
    /**
     * Written by each ProductListHolder constructor, so it refers to the recycler of the most
     * recently created list holder.
     */
    private FocusRecycleView productRecycler;
    /**
     * Set by the ProductGridHolder constructor. showProductPage attaches the grid adapter to this
     * view, which can only happen after a grid holder has been created and bound.
     */
    private FillGridView productGridView;
    /**
     * List of the last bound product list row. Its first entry's activityId is what the list
     * request uses.
     */
    List<HomeMainBodyInfoBean> productRowInfos;
    /**
     * List of the last bound product grid row. Both the first grid request and loadMoreProducts
     * use its first entry's activityId, so an empty list makes them throw.
     */
    List<HomeMainBodyInfoBean> productGridInfos;
    /**
     * Page number last recorded by showProductPage. 0 means no page has been delivered, which
     * makes loadMoreProducts return without a request; replaceItems sets it back to 0.
     */
    private int currentPage = 0;
    /**
     * Number of products asked for in each grid page request.
     */
    private int pageSize = 10;
    /**
     * Rows in display order; getItemCount and getItemViewType read it directly by position.
     */
    private List<HomeMainBodyBean> items = new ArrayList<>();
    /**
     * Receives the move start and end events that ProductRowHolder forwards from its recycler.
     * Each event is dropped while this is null.
     */
    private FocusRecycleView.OnMoveListener moveListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder only returns HomeStyleHolder subclasses.
        bindHolder((HomeStyleHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeVal) {
        return createHolder(viewGroup, typeVal);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Requests a grid page for the first entry of productGridInfos, passing currentPage as it
     * stands. Only showProductPage changes currentPage after a result arrives.
     */
    public void loadMoreProducts() {
        // Nothing is sent until showProductPage has recorded a non-zero page number.
        if (currentPage == 0) {
            return;
        }
        HomeRequest.loadService().getProductListWithExtra(productGridInfos.get(0).activityId, currentPage, pageSize, 0);
    }

    /**
     * Adds rows after the existing ones and redraws the whole list; a null list is ignored.
     */
    public void appendItems(List<HomeMainBodyBean> bodyItems) {
        if (bodyItems != null) {
            items.addAll(bodyItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Delivers a grid page. A call made before any grid row has created productGridAdapter, or
     * with an empty page, changes nothing, including currentPage. A null list only avoids throwing
     * while the adapter is still null.
     */
    public void showProductPage(List<ProductItem> productItems, int pageNo) {
        if (productGridAdapter == null || productItems.isEmpty()) {
            return;
        }
        // setData receives this page alone, and the adapter is set on the grid view again so the
        // view shows the new data.
        productGridAdapter.setData(productItems);
        productGridView.setAdapter(productGridAdapter);

        // The page number is stored only after a non-empty page, so loadMoreProducts stays
        // inactive until products have arrived.
        currentPage = pageNo;

    }

    /**
     * Fills the shared list adapter. The call is ignored before any list row has created the
     * adapter, and also when the result is empty.
     */
    public void updateProductList(List<ProductItem> products) {
        if(productListAdapter == null || products.isEmpty()){
            return;
        }
        productListAdapter.setProducts(products);
    }

    /**
     * Swaps in a new set of rows, resets currentPage to 0 and clears both shared adapters. Because
     * the grid and list holders request products whenever their adapter reports no items, the next
     * binds ask for fresh data. Unlike appendItems, it does not call notifyDataSetChanged.
     */
    public void replaceItems(List<HomeMainBodyBean> bodyItems) {
        if (bodyItems != null) {
            items.clear();
            currentPage = 0;
            if (productGridAdapter != null) {
                productGridAdapter.clear();
            }
            if(productListAdapter != null){
                productListAdapter.clearProducts();
            }

            items.addAll(bodyItems);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // pageStyleId is used as the view type unchanged. For example, a row with pageStyleId 6
        // becomes TYPE_PRODUCT_GRID and gets a ProductGridHolder.
        return items.get(position).pageStyleId;
    }

    /**
     * Inflates the layout for the style into the parent without attaching it, as RecyclerView
     * expects, and wraps it in the matching holder.
     */
    public HomeStyleHolder createHolder(ViewGroup viewGroup, int typeVal) {
        HomeStyleHolder holder = null;

        if (typeVal == TYPE_AD) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.t_main_type_item_1, viewGroup, false);
            holder = new AdHolder(itemView);
        } else if (typeVal == TYPE_CATEGORY_IMAGES) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_type_item_2, viewGroup, false);
            holder = new CategoryImageHolder(itemView);
        } else if (typeVal == TYPE_DUAL_BANNER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_type_item_4, viewGroup, false);
            holder = new DualBannerHolder(itemView);
        } else if (typeVal == TYPE_INFO_GRID) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.t_main_type_item_7, viewGroup, false);
            holder = new InfoGridHolder(itemView);
        } else if (typeVal == TYPE_PRODUCT_GRID) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.t_main_type_item_10, viewGroup, false);
            holder = new ProductGridHolder(itemView);
        } else if (typeVal == TYPE_CATEGORY_TITLE) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_type_item_3, viewGroup, false);
            holder = new CategoryTitleHolder(itemView);
        } else if (typeVal == TYPE_CATEGORY_5) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_type_item_17, viewGroup, false);
            holder = new CategoryGridHolder(itemView);
        }
        else if(typeVal==TYPE_PRODUCT_LIST){
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.t_main_type_item_12, viewGroup, false);
            holder = new ProductListHolder(itemView);
        }
        else if(typeVal==TYPE_PRODUCT_ROW){
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_type_item_16, viewGroup, false);
            holder = new ProductRowHolder(itemView);
        }

        // Any style with no branch above, such as 0 or 4, gets a plain empty View whose bind does
        // nothing.
        if (holder == null) {
            holder = new BlankHolder(new View(viewGroup.getContext()));
        }

        return holder;
    }

    /**
     * Every bind runs inside a catch-all. An exception from a holder, such as a missing list
     * entry, is printed, and the row keeps whatever it already showed instead of crashing the
     * list.
     */
    public void bindHolder(HomeStyleHolder homeStyleHolder, int position) {
        HomeMainBodyBean bean = null;
        try {
            bean = items.get(position);
            homeStyleHolder.bind(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Base class for every row holder: subclasses look up their views once in the constructor and
     * fill them from a HomeMainBodyBean in bind.
     */
    public abstract class HomeStyleHolder extends RecyclerView.ViewHolder {

        public HomeStyleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called from bindHolder each time the holder is bound or rebound to a position.
         */
        public abstract void bind(HomeMainBodyBean bodyBean);
    }

    public class EmptyHolder extends HomeStyleHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {

        }
    }

    /**
     * Row of up to eight category images. Tapping one opens CategoryActivity with that entry's cid
     * and categName.
     */
    public class CategoryImageHolder extends HomeStyleHolder {

        /**
         * The layout provides eight image slots. Entries past the eighth are not shown, and slots
         * past the list size are cleared.
         */
        private final int[] imageIds = {R.id.cateSDV1,
                R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4,
                R.id.cateSDV5, R.id.cateSDV6, R.id.cateSDV7, R.id.cateSDV8};

        /**
         * Filled in imageIds order by the constructor, so entry i of the bean list maps to slot i.
         */
        private List<SimpleDraweeView> imageViews = new ArrayList<>();

        public CategoryImageHolder(View itemView) {

            super(itemView);

            // Slots are looked up once here and reused by every later bind.
            for (int i = 0; i < imageIds.length; i++) {
                SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(imageIds[i]);
                imageViews.add(image);
            }
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            List<HomeMainBodyInfoBean> infos = bodyBean.list;
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    if (i < imageViews.size()) {
                        SimpleDraweeView draweeView = imageViews.get(i);
                        final HomeMainBodyInfoBean item = infos.get(i);

                        String url = item.logoImg;

                        ImageLoader.showUrl(draweeView, url);
                        draweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures this entry, so rebinding a recycled holder
                                // replaces the listener together with the image.
                                Intent intent = new Intent(draweeView.getContext(), CategoryActivity.class);
                                intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                draweeView.getContext().startActivity(intent);
                            }
                        });
                    }
                }
                // Slots beyond the list lose their image and click handler, so a recycled holder
                // does not keep showing or opening an earlier row's categories. With a null list,
                // nothing is cleared.
                for (int i = infos.size(); i < imageViews.size(); i++) {
                    imageViews.get(i).setController(null);
                    imageViews.get(i).setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Works like CategoryImageHolder but adds a caption under each of the eight images; the image
     * and title id arrays are paired by index.
     */
    public class CategoryTitleHolder extends HomeStyleHolder {

        private final int[] imageIds = {R.id.cateSDV1,
                R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4,
                R.id.cateSDV5, R.id.cateSDV6, R.id.cateSDV7, R.id.cateSDV8};

        private final int[] titleIds = {R.id.cateTitleTV1,
                R.id.cateTitleTV2, R.id.cateTitleTV3, R.id.cateTitleTV4,
                R.id.cateTitleTV5, R.id.cateTitleTV6, R.id.cateTitleTV7, R.id.cateTitleTV8};

        private List<SimpleDraweeView> imageViews = new ArrayList<>();
        private List<TextView> titleViews = new ArrayList<>();

        public CategoryTitleHolder(View itemView) {

            super(itemView);

            // The loop indexes titleIds by the same counter as imageIds, so the two arrays must
            // stay the same length.
            for (int i = 0; i < imageIds.length; i++) {
                SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(imageIds[i]);
                TextView title = (TextView) itemView.findViewById(titleIds[i]);
                imageViews.add(image);
                titleViews.add(title);
            }
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            List<HomeMainBodyInfoBean> infos = bodyBean.list;
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    // Skips entries that have no slot. For example, ten entries fill slots 0 to 7,
                    // and entries 8 and 9 are ignored.
                    if (imageViews.size() <= 0 || imageViews.size() <= i) {
                        continue;
                    }
                    SimpleDraweeView draweeView = imageViews.get(i);
                    final HomeMainBodyInfoBean item = infos.get(i);
                    TextView textView = titleViews.get(i);
                    String url = item.logoImg;
                    ImageLoader.showUrl(draweeView, url);
                    SpreadTextUtil.setText(textView, item.categName);
                    draweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(draweeView.getContext(), CategoryActivity.class);
                            intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                            intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                            draweeView.getContext().startActivity(intent);
                        }
                    });
                }
                // Empty slots also get their caption set to an empty string.
                for (int i = infos.size(); i < imageViews.size(); i++) {
                    imageViews.get(i).setController(null);
                    imageViews.get(i).setOnClickListener(null);
                    titleViews.get(i).setText("");
                }
            }
        }
    }

    /**
     * Row of up to five category images. An entry whose cid is the string "0" opens the sort page
     * in TemplateActivity instead of a category.
     */
    public class CategoryGridHolder extends HomeStyleHolder {

        private final int[] cateIds = {R.id.cateSDV1,
                R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4,
                R.id.cateSDV5};

        private List<SimpleDraweeView> cateViews = new ArrayList<>();

        public CategoryGridHolder(View itemView) {
            super(itemView);

            for (int i = 0; i < cateIds.length; i++) {
                SimpleDraweeView cateSDV = (SimpleDraweeView) itemView.findViewById(cateIds[i]);
                cateViews.add(cateSDV);
            }

        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            // Logs the whole bean and each logo URL on every bind.
            Logger.log("bean" + bodyBean);
            List<HomeMainBodyInfoBean> infos = bodyBean.list;
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    if (i < cateViews.size()) {
                        SimpleDraweeView draweeView = cateViews.get(i);
                        final HomeMainBodyInfoBean item = infos.get(i);
                        String url = item.logoImg;
                        Logger.log("logo:" + item.logoImg);
                        ImageLoader.showUrl(draweeView, url);
                        draweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When a TemplateActivity is already in the task, CLEAR_TOP with
                                // SINGLE_TOP removes the activities above it and delivers this
                                // intent to it. NEW_TASK lets the view's context start the
                                // activity even if it is not an Activity.
                                if ("0".equals(item.cid)) {
                                    Intent intent = new Intent(draweeView.getContext(), TemplateActivity.class);
                                    intent.putExtra("enterAction", "ACTION_ENTER_SORT");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    draweeView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(draweeView.getContext(), CategoryActivity.class);
                                    intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                    intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                    draweeView.getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                }
                // Clears the image and click handler of slots that have no entry, as in the other
                // category holders.
                for (int i = infos.size(); i < cateViews.size(); i++) {
                    cateViews.get(i).setController(null);
                    cateViews.get(i).setOnClickListener(null);
                }
            }
        }
    }


    /**
     * Passes the whole row bean to AdView, which does its own binding.
     */
    public class AdHolder extends HomeStyleHolder {

        private AdView adView;

        public AdHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            adView.setList(bodyBean);
        }
    }


    public class FooterHolder extends HomeStyleHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {

        }
    }

    public class LeftTitleHolder extends HomeStyleHolder {

        public TextView leftText;

        public LeftTitleHolder(View itemView) {
            super(itemView);

            leftText = (TextView) itemView.findViewById(R.id.leftTV);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {

        }
    }

    public class TitleOnlyHolder extends HomeStyleHolder {

        public TextView leftText, rightText;
        public FrameLayout rightLayout;

        public TitleOnlyHolder(View itemView) {
            super(itemView);

            leftText = (TextView) itemView.findViewById(R.id.leftTV);
            rightText = (TextView) itemView.findViewById(R.id.rightTV);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.rightFL);

        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {

        }
    }

    /**
     * Two banners side by side. Tapping one opens that entry's actLink through AppJsonRouter.
     */
    public class DualBannerHolder extends HomeStyleHolder {

        private final int[] bannerIds = {R.id.cateSDV1, R.id.cateSDV2};

        private List<SimpleDraweeView> bannerViews = new ArrayList<>();

        public DualBannerHolder(View itemView) {

            super(itemView);

            for (int i = 0; i < bannerIds.length; i++) {
                SimpleDraweeView banner = (SimpleDraweeView) itemView.findViewById(bannerIds[i]);
                bannerViews.add(banner);
            }
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            List<HomeMainBodyInfoBean> infos = bodyBean.list;
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    final HomeMainBodyInfoBean item = infos.get(i);
                    // Only two slots exist, so a third entry throws here. bindHolder catches it,
                    // and the first two banners stay bound. With a single entry, the second banner
                    // is not touched.
                    SimpleDraweeView draweeView = bannerViews.get(i);
                    ImageLoader.loadUrl(draweeView, item.bannerImg);
                    ImageLoader.setRandomColorPlaceholder(draweeView);
                    draweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When actLink does not parse as an AppJson, it opens as a web page
                            // titled with activityName; otherwise it goes to openUrl.
                            AppJson json = AppJsonParser.parseAppJson(item.actLink);
                            if (json == null) {
                                AppJsonRouter.openWebPage(draweeView.getContext(), item.activityName, item.actLink);
                            } else {
                                AppJsonRouter.openUrl(draweeView.getContext(), item.actLink);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Product grid row. bind stores the row's list in productGridInfos, creates the shared grid
     * adapter once and requests products while it is empty. Products appear only after
     * showProductPage sets the adapter on the grid.
     */
    public class ProductGridHolder extends HomeStyleHolder {

        private TextView titleText;
        private FrameLayout rightLayout;

        public ProductGridHolder(View itemView) {
            super(itemView);
            // Writes the adapter-level field so that showProductPage can reach this grid later.
            productGridView = (FillGridView) itemView.findViewById(R.id.productGV);
            titleText = (TextView) itemView.findViewById(R.id.leftTV);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.rightFL);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            productGridInfos = bodyBean.list;

            /** Create products adapter **/
            if (productGridAdapter == null) {
                // Built once with the first bound bean; later binds, even of a different grid row,
                // keep using this adapter.
                productGridAdapter = new HomeProductAdapter(productGridView.getContext(), bodyBean);
            }

            if (productGridAdapter.getCount() == 0) {
                // Requests page currentPage (0 until showProductPage has recorded one) for the
                // first entry's activityId. The request is sent on every bind while the adapter
                // reports zero items.
                HomeRequest.loadService().getProductListWithExtra(productGridInfos.get(0).activityId, currentPage, pageSize, 0);
            }
            titleText.setText(bodyBean.title);
            // The right-hand link area is always hidden in this row.
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal product list row. It shares productListAdapter across binds and requests products
     * while that adapter is empty.
     */
    public class ProductListHolder extends HomeStyleHolder {

        private TextView titleText;
        private FrameLayout rightLayout;
        private FocusRecycleView listRecycler;

        public ProductListHolder(View itemView) {
            super(itemView);
            // This writes the adapter-level productRecycler, and keeps this holder's own
            // recycler for the setup in bind.
            productRecycler = (FocusRecycleView) itemView.findViewById(R.id.productRV);
            listRecycler = productRecycler;

            titleText = (TextView) itemView.findViewById(R.id.leftTV);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.rightFL);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {


            /**
             * Create products adapter
             */
            if(productListAdapter == null){
                productListAdapter = new ProductListAdapter(listRecycler.getContext());
                // setMainBody runs only when the adapter is created, so the adapter keeps the bean
                // of the first bound row.
                productListAdapter.setMainBody(bodyBean);
            }
            // Setup runs only when this recycler is not already showing the shared adapter, so
            // rebinding the same holder keeps its layout manager and adapter.
            if(listRecycler.getAdapter() != productListAdapter){
                LinearLayoutManager layoutManager = new LinearLayoutManager(listRecycler.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                listRecycler.setLayoutManager(layoutManager);
                listRecycler.setItemAnimator(new DefaultItemAnimator());
                listRecycler.setHasFixedSize(true);
                // The same shared adapter is set on every list row's recycler, so two such rows
                // would show the same products.
                listRecycler.setAdapter(productListAdapter);
            }


            titleText.setText(bodyBean.title);
            rightLayout.setVisibility(View.GONE);

            // Saved for the request below; the products come back through updateProductList.
            productRowInfos = bodyBean.list;

            if(productListAdapter.getItemCount() == 0){
                // Sent on each bind while the list adapter reports no items. An empty row list
                // throws here, and bindHolder catches it.
                HomeRequest.loadService().getProductMainList(productRowInfos.get(0).activityId, 0);
            }

        }
    }

    /**
     * Row of theme banners in a horizontal recycler. Unlike the product rows, every bind builds a
     * new ThemeAdapter and layout manager from the bean.
     */
    public class ProductRowHolder extends HomeStyleHolder {

        private FocusRecycleView productRecycler;
        ThemeAdapter themeAdapter;

        public ProductRowHolder(View itemView) {
            super(itemView);
            productRecycler = (FocusRecycleView) itemView.findViewById(R.id.productRV);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            themeAdapter = new ThemeAdapter(productRecycler.getContext(), 1, bodyBean);

            LinearLayoutManager layoutManager = new LinearLayoutManager(productRecycler.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecycler.setLayoutManager(layoutManager);

            // Scroll movement of this recycler is forwarded to the adapter-level moveListener.
            productRecycler.setOnMoveListener(new FocusRecycleView.OnMoveListener() {
                @Override
                public void onMoveStart() {
                    if (moveListener != null) {
                        moveListener.onMoveStart();
                    }

                }

                @Override
                public void onMoveEnd() {
                    if (moveListener != null) {
                        moveListener.onMoveEnd();
                    }
                }
            });

            productRecycler.setItemAnimator(new DefaultItemAnimator());
            productRecycler.setHasFixedSize(true);

            productRecycler.setAdapter(themeAdapter);

            List<HomeMainBodyInfoBean> list = bodyBean.list;
            // Banners are handed to the adapter after it is attached, on the instance created in
            // this bind.
            themeAdapter.setBanners(list);
        }
    }

    /**
     * Section with an optional title bar and one banner taken from the first list entry.
     */
    public class ProductGridSectionHolder extends HomeStyleHolder {

        private FillGridView productGrid;

        private final SimpleDraweeView bannerView;

        private LinearLayout titleLayout;
        public TextView leftText, rightText;
        public FrameLayout rightLayout;

        public ProductGridSectionHolder(View itemView) {
            super(itemView);
            productGrid = (FillGridView) itemView.findViewById(R.id.productGV);
            bannerView = (SimpleDraweeView) itemView.findViewById(R.id.cateSDV1);

            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLL);
            leftText = (TextView) itemView.findViewById(R.id.leftTV);
            rightText = (TextView) itemView.findViewById(R.id.rightTV);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.rightFL);

        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            final List<HomeMainBodyInfoBean> list = bodyBean.list;

            // An empty title hides the whole title bar, and no right-side listener is set in that
            // case.
            if (TextUtils.isEmpty(bodyBean.title)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                leftText.setText(bodyBean.title);
                final String url = bodyBean.link;
                rightLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppJson json = AppJsonParser.parseAppJson(url);
                        if (json == null) {
                            // When the row link does not parse as an AppJson, it opens as a web
                            // page with an empty title.
                            AppJsonRouter.openWebPage(rightLayout.getContext(), "", url);
                        } else {
                            Logger.log("MainAdapter url:" + url);
                            AppJsonRouter.openUrl(rightLayout.getContext(), url);
                        }
                    }
                });
            }

            // Only the first list entry drives the banner. An empty list throws here before the
            // banner listener is set.
            ImageLoader.loadUrl(bannerView, list.get(0).bannerImg);
            ImageLoader.setRandomColorPlaceholder(bannerView);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppJson json = AppJsonParser.parseAppJson(list.get(0).actLink);
                    if (json == null) {
                        AppJsonRouter.openWebPage(bannerView.getContext(), list.get(0).activityName, list.get(0).actLink);
                    } else {
                        AppJsonRouter.openUrl(bannerView.getContext(), list.get(0).actLink);
                    }
                }
            });
        }
    }

    /**
     * Grid of info items with an optional title bar. The grid adapter is rebuilt from the row's
     * list on every bind.
     */
    public class InfoGridHolder extends HomeStyleHolder {

        private FillGridView infoGrid;

        private LinearLayout titleLayout;
        public TextView leftText, rightText;
        public FrameLayout rightLayout;

        public InfoGridHolder(View itemView) {
            super(itemView);
            infoGrid = (FillGridView) itemView.findViewById(R.id.productGV);

            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLL);
            leftText = (TextView) itemView.findViewById(R.id.leftTV);
            rightText = (TextView) itemView.findViewById(R.id.rightTV);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.rightFL);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            // Failures in this bind are caught and printed here, leaving the views as far as the
            // bind had got.
            try {
                List<HomeMainBodyInfoBean> list = bodyBean.list;

                if (TextUtils.isEmpty(bodyBean.title)) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(bodyBean.link)) { //没有链接时，隐藏右侧按钮
                        rightLayout.setVisibility(View.GONE);
                    } else {
                        rightLayout.setVisibility(View.VISIBLE);
                    }

                    leftText.setText(bodyBean.title);
                    final String url = bodyBean.link;
                    // The listener is set even when the right-hand button is hidden, where it
                    // cannot be tapped.
                    rightLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppJson json = AppJsonParser.parseAppJson(url);
                            if (json == null) {
                                AppJsonRouter.openWebPage(rightLayout.getContext(), "", url);
                            } else {
                                Logger.log("MainAdapter url:" + url);
                                AppJsonRouter.openUrl(rightLayout.getContext(), url);
                            }
                        }
                    });
                }

                /** Create adapter**/
                HomeInfoAdapter adapter = new HomeInfoAdapter(infoGrid.getContext(), bodyBean.pprd);
                // A new HomeInfoAdapter for every bind means no grid state carries over between
                // rows. pprd is passed to it unchanged.
                adapter.setData(list);
                infoGrid.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single link text read out of the row list through a JSON round trip.
     */
    public class LinkTextHolder extends HomeStyleHolder {

        public TextView rightText;

        public LinkTextHolder(View itemView) {
            super(itemView);
            rightText = (TextView) itemView.findViewById(R.id.rightTV);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
            try {
                // The list's toString is parsed back into a JSONArray by BeanModele.getList, and
                // only the first object is used. If there is no first object, the optString call
                // throws inside the catch.
                JSONArray array = BeanModele.getList(bodyBean.list.toString());
                if (array != null) {
                    JSONObject obj = array.optJSONObject(0);

                    // optString returns an empty string for a missing key, so a missing rightTitle
                    // or url leaves a blank text or link instead of failing.
                    rightText.setText(obj.optString("rightTitle"));
                    final String url = obj.optString("url");
                    rightText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppJson json = AppJsonParser.parseAppJson(url);
                            if (json == null) {
                                AppJsonRouter.openWebPage(rightText.getContext(), "", url);
                            } else {
                                AppJsonRouter.openUrl(rightText.getContext(), url);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback holder for styles createHolder does not handle; bind does nothing.
     */
    public class BlankHolder extends HomeStyleHolder {

        public BlankHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HomeMainBodyBean bodyBean) {
        }
    }
}
