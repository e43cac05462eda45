/*
 * Builds the home page as a vertical list of sections, each described by a HomeMainBodyBean whose
 * pageStyleId selects one of the nested holders and its layout. Sections arrive through
 * appendItems or replaceItems. onCreateViewHolder and onBindViewHolder hand off to createHolder
 * and bindHolder, which passes each bean to its holder's bind. Some holders send HomeRequest calls
 * when their data is absent; the paged product grid gets its results back through showProductPage.
 * The holders share two pieces of state: the paged product grid (productAdapter, productGridView,
 * pageNo, categoryInfos) and the seckill countdown timers, which are keyed by position.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Intent;
import android.os.CountDownTimer;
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
import com.dranerel.commonbusinesslib.util.TimeUtils;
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
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.home.activity.CategoryActivity;
import com.melmeto.android.template.home.widget.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMainAdapter extends RecyclerView.Adapter {
    /**
     * View-type ids are compared directly with the server's pageStyleId, so each value must equal
     * the style number a section is sent with. Style 4 has no constant and falls to the empty
     * holder.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_CATEGORY_8 = 2;
    private static final int TYPE_BANNER_2 = 3;
    private static final int TYPE_GRID_SECTION = 5;
    private static final int TYPE_PRODUCT_GRID = 6;
    private static final int TYPE_CATEGORY_TITLE = 7;
    private static final int TYPE_CATEGORY_5 = 8;
    private static final int TYPE_PRODUCT_ROW = 9;
    private static final int TYPE_PRODUCT_LIST = 10;
    private static final int TYPE_SECKILL = 11;

    private static final int TYPE_AD_LEGACY = 1;

    /**
     * Backing list for every row: position i renders items.get(i). getItems returns this same list
     * object, so outside changes to it change what is shown.
     */
    private List<HomeMainBodyBean> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder returns a BaseViewHolder subclass for every view
        // type.
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Adds a page of sections after the current ones and redraws the whole list. A null list is
     * ignored.
     */
    public void appendItems(List<HomeMainBodyBean> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Seckill timers keyed by adapter position, created lazily on the first seckill bind that has
     * products. With one entry per position, a rebind can cancel the row's old timer before
     * starting a new one, so the row's text is not driven by two timers at once.
     */
    private Map<Integer, CountDownTimer> countdownTimers;

    /**
     * Swaps in a new set of sections. It resets paging to 0 and empties the shared grid adapter,
     * so the next ProductGridViewHolder bind asks for the first page again. Unlike appendItems it
     * sends no notify, so the caller has to refresh the list afterwards. A null list leaves
     * everything as it was, pageNo included.
     */
    public void replaceItems(List<HomeMainBodyBean> list) {
        if (list != null) {
            items.clear();
            pageNo = 0;
            if (productAdapter != null) {
                productAdapter.clear();
            }
            items.addAll(list);
        }
    }

    public List<HomeMainBodyBean> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's style id is used as the view type with no mapping. For example, pageStyleId
        // 11 gives TYPE_SECKILL and the seckill layout.
        return items.get(position).pageStyleId;
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. An id without a
     * branch, such as 4 or 12, gets main_type_item_0 and an EmptyViewHolder, so an unknown style
     * renders as a blank row instead of failing.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder viewHolder;
        if (viewType == TYPE_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_main_type_item_1, parent, false);
            viewHolder = new AdViewHolder(view);
        } else if (viewType == TYPE_CATEGORY_8) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_2, parent, false);
            viewHolder = new EightCategoryViewHolder(view);
        } else if (viewType == TYPE_BANNER_2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_4, parent, false);
            viewHolder = new TwoCategoryViewHolder(view);
        } else if (viewType == TYPE_GRID_SECTION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_main_type_item_7, parent, false);
            viewHolder = new GridSectionViewHolder(view);
        } else if (viewType == TYPE_PRODUCT_GRID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_main_type_item_10, parent, false);
            viewHolder = new ProductGridViewHolder(view);
        } else if (viewType == TYPE_CATEGORY_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_3, parent, false);
            viewHolder = new CategoryTitleViewHolder(view);
        } else if (viewType == TYPE_CATEGORY_5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_17, parent, false);
            viewHolder = new FiveCategoryViewHolder(view);
        } else if (viewType == TYPE_PRODUCT_ROW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_main_type_item_12, parent, false);
            viewHolder = new MainProductViewHolder(view);
        } else if (viewType == TYPE_PRODUCT_LIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_16, parent, false);
            viewHolder = new ProductListViewHolder(view);
        } else if (viewType == TYPE_SECKILL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_main_type_item_11, parent, false);
            viewHolder = new SeckillViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_0, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * bean.positon is written on every bind. Async requests issued from a holder carry it. Any
     * exception from a holder is caught here, so a bad row, such as a non-numeric margin, just
     * stops that row's bind partway instead of crashing the list.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        try {
            HomeMainBodyBean bean = items.get(position);
            bean.positon = position;
            holder.bind(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Grid adapter for the paged product section. The first ProductGridViewHolder bind creates it,
     * and it is kept across binds so pages accumulate; replaceItems empties it.
     */
    com.melmeto.android.template.home.adapter.HomeProductAdapter productAdapter;

    /**
     * Page number last recorded by showProductPage. A value of 0 means no page has arrived yet;
     * this blocks loadMoreProducts and is the value ProductGridViewHolder sends with its first
     * request.
     */
    private int pageNo = 0;

    /**
     * Number of products asked for in each page request.
     */
    private int pageSize = 10;

    /**
     * Section entries of the product grid row, stored by its bind. The activityId of entry 0 names
     * the product list being paged.
     */
    List<HomeMainBodyInfoBean> categoryInfos;


    /**
     * Asks for another page only after showProductPage has recorded a non-zero page number, so it
     * does nothing before the first page or after replaceItems. It relies on categoryInfos, which
     * the ProductGridViewHolder bind sets. The stored pageNo is passed as it is, so the numbering
     * is decided by whoever calls showProductPage.
     */
    public void loadMoreProducts() {
            if (pageNo != 0) {
                HomeRequest.loadService().getProductListWithExtra(categoryInfos.get(0).activityId, pageNo, pageSize, 0);
            }

    }

    /**
     * Result side of the product paging: it appends the page to productAdapter, sets that adapter
     * on the grid, and records pageNo for loadMoreProducts. This is the only place the paged grid
     * is given its adapter. An empty page leaves pageNo unchanged, and nothing happens before a
     * ProductGridViewHolder has created productAdapter.
     */
    public void showProductPage(List<ProductItem> products, int pageNo) {
        if (productAdapter != null) {
            if (!products.isEmpty()) {
                productAdapter.addAll(products);
                productGridView.setAdapter(productAdapter);
                this.pageNo = pageNo;
            }
        }
    }

    /**
     * Grid of the paged product section, assigned in the ProductGridViewHolder constructor. If
     * several such holders are created, showProductPage fills the grid of the one created last.
     */
    private FillGridView productGridView;

    /**
     * Counts down to the sale's start, then chains into startCountdown for the time left until its
     * end. Times are in milliseconds, and timeDiff is the server offset added to the device clock.
     * Requires countdownTimers to exist, which SeckillViewHolder.bind ensures before calling.
     */
    private void startSeckillCountdown(long countdownInterval, final long seckillEndTime, final long timeDiff, final TextView textView, final com.melmeto.android.template.home.adapter.SeckillAdapter seckillAdapter, int position) {
        // Cancels any timer still running for this row, so a rebind does not leave two timers
        // writing into the same text.
        CountDownTimer oldCountdownTimer = countdownTimers.get(position);
        if (oldCountdownTimer != null) {
            oldCountdownTimer.cancel();
        }

        // The remaining milliseconds are passed as the first argument. onTick fills the to-start
        // string with the formatted leftTime.
        CountDownTimer countdownTimer = TimeUtils.getInstance().createCountDownTimer(countdownInterval, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long leftTimeInMillisecond, String leftTime) {
                textView.setText(textView.getContext().getString(R.string.main_seckill_to_start, leftTime));
            }

            @Override
            public void onFinish() {
                // once the sale has started, count down to its end
                long seckillTime = seckillEndTime - (System.currentTimeMillis() + timeDiff);
                // Uses the clock at finish time, so drift during the first countdown does not
                // carry into the second. Example: end 5_000_000, device clock 4_990_000 and
                // timeDiff 2_000 give 5_000_000 - 4_992_000 = 8_000 ms, so the end countdown
                // starts. A result of 0 or less shows the over text.
                if (seckillTime > 0) {
                    startCountdown(seckillTime, textView, seckillAdapter, position);
                } else {
                    textView.setText(textView.getContext().getString(R.string.main_seckill_has_over));
                }

                // The product cells are refreshed at the phase change, whichever branch ran.
                seckillAdapter.notifyDataSetChanged();
            }
        });
        // Stored under the row position so the next start for this row can cancel it.
        countdownTimers.put(position, countdownTimer);

        countdownTimer.start();
    }

    /**
     * Counts down the milliseconds left until the sale ends, showing the to-over text on each tick
     * and the over text at the end. Like startSeckillCountdown, it first cancels this row's
     * previous timer.
     */
    private void startCountdown(long countdownInterval, final TextView textView, final com.melmeto.android.template.home.adapter.SeckillAdapter seckillAdapter, int position) {
        CountDownTimer oldCountdownTimer = countdownTimers.get(position);
        if (oldCountdownTimer != null) {
            oldCountdownTimer.cancel();
        }

        CountDownTimer countdownTimer = TimeUtils.getInstance().createCountDownTimer(countdownInterval, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long leftTimeInMillisecond, String leftTime) {
                textView.setText(textView.getContext().getString(R.string.main_seckill_to_over, leftTime));
            }

            @Override
            public void onFinish() {
                textView.setText(textView.getContext().getString(R.string.main_seckill_has_over));
                // Refreshes the product cells once the sale has ended.
                seckillAdapter.notifyDataSetChanged();
            }
        });
        countdownTimers.put(position, countdownTimer);

        countdownTimer.start();
    }

    /**
     * Flash-sale row made of a title bar, a horizontal product strip and a countdown line. When
     * seckillProduct is null, bind requests the products. When they are present, it shows them and
     * starts the countdown that matches the current phase.
     */
    public class SeckillViewHolder extends BaseViewHolder {
        private FocusRecycleView productRecyclerView;
        private TextView titleView;
        private FrameLayout moreContainer;
        private TextView marginView;
        private LinearLayout titleContainer;
        private TextView describeView;


        public SeckillViewHolder(View v) {
            super(v);
            productRecyclerView = (FocusRecycleView) v.findViewById(R.id.productRV);
            titleView = (TextView) v.findViewById(R.id.leftTV);
            moreContainer = (FrameLayout) v.findViewById(R.id.rightFL);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
            titleContainer = (LinearLayout) v.findViewById(R.id.titleLL);
            describeView = (TextView) v.findViewById(R.id.describeTV);
        }


        @Override
        public void bind(final HomeMainBodyBean bean) {
            // The margin string sets the spacer's exact pixel height under the row. An empty value
            // means no spacer.
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }
            // With no title the whole bar is hidden, more button included. With a title, the
            // button shows only when link is non-empty.
            if (TextUtils.isEmpty(bean.title)) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setText(bean.title);
                if (TextUtils.isEmpty(bean.link)) {
                    moreContainer.setVisibility(View.GONE);
                } else {
                    moreContainer.setVisibility(View.VISIBLE);
                    final String url = bean.link;
                    // A link the AppJson parser cannot read is opened as a plain web page with an
                    // empty title. A readable one goes to the app router.
                    moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppJson appJson = AppJsonParser.parseAppJson(url);
                            if (appJson == null) {
                                AppJsonRouter.openWebPage(moreContainer.getContext(), "", url);
                            } else {
                                AppJsonRouter.openUrl(moreContainer.getContext(), url);
                            }
                        }
                    });
                }
            }

            // A fresh adapter is built on every bind, so nothing from a recycled row's previous
            // section carries over.
            final com.melmeto.android.template.home.adapter.SeckillAdapter seckillProductAdapter = new com.melmeto.android.template.home.adapter.SeckillAdapter(productRecyclerView.getContext(), bean);
            LinearLayoutManager productLLM = new LinearLayoutManager(productRecyclerView.getContext());
            productLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecyclerView.setLayoutManager(productLLM);
            productRecyclerView.setItemAnimator(new DefaultItemAnimator());
            productRecyclerView.setHasFixedSize(true);
            productRecyclerView.setAdapter(seckillProductAdapter);

            // No products yet, so the title is hidden and the products are asked for using the
            // first section entry's activityId. bean.positon goes along with the request, and
            // bean.list must hold at least one entry.
            if (bean.seckillProduct == null) {
                seckillProductAdapter.clear();

                titleContainer.setVisibility(View.GONE);

                HomeRequest.loadService().getSeckillActivityWithExtra(bean.list.get(0).activityId, bean.positon);
            } else {
                // Data counts as present only when it has a non-empty product list; otherwise the
                // section is removed below.
                if (bean.seckillProduct.data != null && bean.seckillProduct.data.list != null && bean.seckillProduct.data.list.size() > 0) {
                    titleContainer.setVisibility(View.VISIBLE);
                    seckillProductAdapter.setSeckillData(bean.seckillProduct);

                    // Created here, the first point where a timer can be needed, so both start
                    // methods can rely on it.
                    if (countdownTimers == null) {
                        countdownTimers = new HashMap<>();
                    }
                    // Server-adjusted time left before the start. Example: actBegintime 1_000_000,
                    // device clock 990_000 and timeDifference 2_000 give 1_000_000 - 992_000 =
                    // 8_000 ms, so the to-start countdown runs. A result of 0 or less means the
                    // sale has begun, and the end time is checked instead.
                    long seckillStartTime = bean.seckillProduct.data.actBegintime - (System.currentTimeMillis() + bean.seckillProduct.timeDifference);
                    if (seckillStartTime > 0) {
                        startSeckillCountdown(seckillStartTime, bean.seckillProduct.data.actEndtime, bean.seckillProduct.timeDifference, describeView, seckillProductAdapter, bean.positon);
                    } else {
                        // Sale under way: count down to its end, or show the over text if the end
                        // has passed too.
                        long seckillTime = bean.seckillProduct.data.actEndtime - (System.currentTimeMillis() + bean.seckillProduct.timeDifference);
                        if (seckillTime > 0) {
                            startCountdown(seckillTime, describeView, seckillProductAdapter, bean.positon);
                        } else {
                            describeView.setText(describeView.getContext().getString(R.string.main_seckill_has_over));
                        }
                    }
                } else {
                    // no seckill products: drop this section, after the bind, as the list can't
                    // change during its layout pass
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removed by reference, so the right bean goes even if positions
                            // changed before the post ran. Rows after it move up one, so the
                            // existing timer keys no longer match their rows, and the map is
                            // emptied.
                            items.remove(bean);
                            if (countdownTimers != null) {
                                countdownTimers.clear();
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }

        }
    }

    /**
     * Row of five category logos. Entries past the fifth are ignored, and a slot with no matching
     * entry keeps whatever it showed before.
     */
    public class FiveCategoryViewHolder extends BaseViewHolder {
        private final int[] cateImageIds = new int[]{R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4, R.id.cateSDV5};
        private List<SimpleDraweeView> cateViews = new ArrayList<>();
        private TextView marginView;

        public FiveCategoryViewHolder(View v) {
            super(v);
            for (int i = 0; i < cateImageIds.length; i++) {
                SimpleDraweeView cateView = (SimpleDraweeView) v.findViewById(cateImageIds[i]);
                cateViews.add(cateView);
            }
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }
            Logger.log("bean" + bean);
            List<HomeMainBodyInfoBean> list = bean.list;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (i < cateViews.size()) {
                        final SimpleDraweeView simpleDraweeView = cateViews.get(i);
                        final HomeMainBodyInfoBean item = list.get(i);
                        final int seq = i + 1;
                        String logo = item.logoImg;
                        Logger.log("logo:" + item.logoImg);
                        ImageLoader.showUrl(simpleDraweeView, logo);
                        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A cid of "0" opens the sort screen in TemplateActivity, with
                                // CLEAR_TOP so activities above an existing TemplateActivity in
                                // the task are closed. Any other id opens CategoryActivity for
                                // that category.
                                if ("0".equals(item.cid)) {
                                    Intent intent = new Intent(simpleDraweeView.getContext(), TemplateActivity.class);
                                    intent.putExtra("enterAction", "ACTION_ENTER_SORT");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // PTAG is bean.pprd followed by the 1-based slot number, or
                                    // "13013.2.<slot>" when pprd is empty. Example: the third slot
                                    // with pprd "p." gives "p.3", and with no pprd gives
                                    // "13013.2.3".
                                    intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", seq) : bean.pprd + seq);
                                    simpleDraweeView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(simpleDraweeView.getContext(), CategoryActivity.class);
                                    intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                    intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                    intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", seq) : bean.pprd + seq);
                                    simpleDraweeView.getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Horizontal strip of theme banners backed by ThemeAdapter and rebuilt from bean.list on each
     * bind.
     */
    public class ProductListViewHolder extends BaseViewHolder {
        /**
         * Shadows the outer productAdapter inside this holder. It holds this row's ThemeAdapter,
         * not the paged grid's adapter.
         */
        ThemeAdapter productAdapter;
        private FocusRecycleView productRecyclerView;
        private TextView marginView;


        public ProductListViewHolder(View v) {
            super(v);
            productRecyclerView = (FocusRecycleView) v.findViewById(R.id.productRV);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
        }


        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                int h = Integer.parseInt(bean.margin);
                Logger.log("h:" + h);
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }

            // ThemeAdapter is given 1 and the bean. A new one per bind replaces the holder's
            // previous adapter.
            productAdapter = new ThemeAdapter(productRecyclerView.getContext(), 1, bean);

            LinearLayoutManager productLLM = new LinearLayoutManager(productRecyclerView.getContext());
            productLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecyclerView.setLayoutManager(productLLM);
            // The strip's scroll start and end are passed on to the outer moveListener, and
            // dropped while it is null.
            productRecyclerView.setOnMoveListener(new FocusRecycleView.OnMoveListener() {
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
            productRecyclerView.setItemAnimator(new DefaultItemAnimator());
            productRecyclerView.setHasFixedSize(true);
            productRecyclerView.setAdapter(productAdapter);

            // The entries of bean.list become the strip's banners.
            List<HomeMainBodyInfoBean> list = bean.list;
            productAdapter.setBanners(list);

        }

    }

    /**
     * Horizontal product strip whose products are carried on the bean: it shows them directly when
     * present and requests them otherwise.
     */
    public class MainProductViewHolder extends BaseViewHolder {
        private FocusRecycleView productRecyclerView;
        private TextView titleView;
        private FrameLayout moreContainer;
        private TextView marginView;
        private LinearLayout titleContainer;

        public MainProductViewHolder(View v) {
            super(v);
            productRecyclerView = (FocusRecycleView) v.findViewById(R.id.productRV);
            titleView = (TextView) v.findViewById(R.id.leftTV);
            moreContainer = (FrameLayout) v.findViewById(R.id.rightFL);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
            titleContainer = (LinearLayout) v.findViewById(R.id.titleLL);

        }


        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }
            if (TextUtils.isEmpty(bean.title)) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setText(bean.title);
                // This row hides the more button even when it has a title.
                moreContainer.setVisibility(View.GONE);
            }


            // Built fresh on each bind with this bean, so a recycled holder shows only this
            // section's products.
            final com.melmeto.android.template.home.adapter.ProductListAdapter mainProductAdapter = new com.melmeto.android.template.home.adapter.ProductListAdapter(productRecyclerView.getContext());
            mainProductAdapter.setMainBody(bean);

            LinearLayoutManager productLLM = new LinearLayoutManager(productRecyclerView.getContext());
            productLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecyclerView.setLayoutManager(productLLM);
            productRecyclerView.setItemAnimator(new DefaultItemAnimator());
            productRecyclerView.setHasFixedSize(true);
            productRecyclerView.setAdapter(mainProductAdapter);

            // If products are present they are shown. Otherwise the strip is cleared and page 0 is
            // requested for the first entry's activityId, with bean.positon passed along;
            // bean.list must hold at least one entry here.
            if (bean.productList != null && bean.productList.size() != 0) {
                mainProductAdapter.setProducts(bean.productList);
            } else {
                mainProductAdapter.clearProducts();
                HomeRequest.loadService().getProductMainListWithExtra(bean.list.get(0).activityId, 0, bean.positon);
            }
        }

    }


    /**
     * Paged product grid whose items come through the adapter-level productAdapter and
     * showProductPage, not through the bean.
     */
    public class ProductGridViewHolder extends BaseViewHolder {
        private TextView titleView;
        private FrameLayout moreContainer;
        private TextView marginView;

        public ProductGridViewHolder(View v) {
            super(v);
            // Assigns the outer productGridView, not a field of this holder, so that
            // showProductPage can reach the grid.
            productGridView = (FillGridView) v.findViewById(R.id.productGV);
            titleView = (TextView) v.findViewById(R.id.leftTV);
            moreContainer = (FrameLayout) v.findViewById(R.id.rightFL);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);

        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }

            // Stored for loadMoreProducts, which pages through the same activity.
            categoryInfos = bean.list;

            // Created only once, with the first bean bound here. Later binds reuse it, so pages
            // already loaded are kept.
            if (productAdapter == null) {
                productAdapter = new com.melmeto.android.template.home.adapter.HomeProductAdapter(productGridView.getContext(), bean);
            }

            // The first page is requested only while the adapter is empty, so rebinding the row
            // does not reload it. The grid gets no adapter here; showProductPage sets one when the
            // page arrives.
            if (productAdapter.getCount() == 0) {
                HomeRequest.loadService().getProductListWithExtra(categoryInfos.get(0).activityId, pageNo, pageSize, 0);
            }

            titleView.setText(bean.title);
            moreContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Titled grid of info tiles built from bean.list through HomeInfoAdapter. Its own try/catch
     * logs a failure without it reaching bindHolder. Its productGridView is separate from the
     * paged grid's.
     */
    public class GridSectionViewHolder extends BaseViewHolder {
        private FillGridView productGridView;
        private LinearLayout titleContainer;
        public TextView titleView;
        public FrameLayout moreContainer;
        private TextView marginView;

        public GridSectionViewHolder(View v) {
            super(v);
            productGridView = (FillGridView) v.findViewById(R.id.productGV);
            titleContainer = (LinearLayout) v.findViewById(R.id.titleLL);
            titleView = (TextView) v.findViewById(R.id.leftTV);
            moreContainer = (FrameLayout) v.findViewById(R.id.rightFL);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);

        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            try {
                if (!TextUtils.isEmpty(bean.margin)) {
                    marginView.setHeight(Integer.parseInt(bean.margin));
                } else {
                    marginView.setHeight(0);
                }

                List<HomeMainBodyInfoBean> list = bean.list;
                if (TextUtils.isEmpty(bean.title)) {
                    titleContainer.setVisibility(View.GONE);
                } else {
                    titleContainer.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(bean.link)) {
                        moreContainer.setVisibility(View.GONE);
                    } else {
                        moreContainer.setVisibility(View.VISIBLE);
                    }
                    titleView.setText(bean.title);
                    final String url = bean.link;
                    // The listener is set whenever a title shows, but the more button is visible
                    // only when link is non-empty. pprd is passed as the tag.
                    moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppJsonRouter.openUrlWithTitlePtag(moreContainer.getContext(), url, "", bean.pprd);
                        }
                    });
                }

                // A new adapter per bind, given pprd, replaces whatever the grid showed before.
                com.melmeto.android.template.home.adapter.HomeInfoAdapter adapter = new com.melmeto.android.template.home.adapter.HomeInfoAdapter(productGridView.getContext(), bean.pprd);
                adapter.setData(list);
                productGridView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Two banner images side by side, each opening its entry's activity link.
     */
    public class TwoCategoryViewHolder extends BaseViewHolder {
        private final int[] cateImageIds = new int[]{R.id.cateSDV1, R.id.cateSDV2};
        private List<SimpleDraweeView> cateViews = new ArrayList<>();
        private TextView marginView;

        public TwoCategoryViewHolder(View v) {
            super(v);
            for (int i = 0; i < cateImageIds.length; i++) {
                SimpleDraweeView cateView = (SimpleDraweeView) v.findViewById(cateImageIds[i]);
                cateViews.add(cateView);
            }
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }

            List<HomeMainBodyInfoBean> list = bean.list;
            if (list != null) {
                // Entry i goes to slot i, so bean.list is expected to hold at most two entries. A
                // third entry makes cateViews.get throw after the first two are bound, and
                // bindHolder catches it.
                for (int i = 0; i < list.size(); i++) {
                    final HomeMainBodyInfoBean item = list.get(i);
                    final SimpleDraweeView simpleDraweeView = cateViews.get(i);
                    ImageLoader.loadUrl(simpleDraweeView, item.bannerImg);
                    ImageLoader.setRandomColorPlaceholder(simpleDraweeView);
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A link that does not parse as AppJson opens as a web page titled
                            // with the entry's activityName; a parsed one goes through the router.
                            AppJson appJson = AppJsonParser.parseAppJson(item.actLink);
                            if (appJson == null) {
                                AppJsonRouter.openWebPage(simpleDraweeView.getContext(), item.activityName, item.actLink);
                            } else {
                                AppJsonRouter.openUrl(simpleDraweeView.getContext(), item.actLink);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Up to eight category logos, each with its name, opening CategoryActivity. cateImageIds and
     * titleIds are paired by index and must stay the same length, because the constructor walks
     * titleIds using the length of cateImageIds.
     */
    public class CategoryTitleViewHolder extends BaseViewHolder {
        private final int[] cateImageIds = new int[]{R.id.cateSDV1
                , R.id.cateSDV2
                , R.id.cateSDV3
                , R.id.cateSDV4
                , R.id.cateSDV5
                , R.id.cateSDV6
                , R.id.cateSDV7
                , R.id.cateSDV8};
        private final int[] titleIds = new int[]{R.id.cateTitleTV1
                , R.id.cateTitleTV2
                , R.id.cateTitleTV3
                , R.id.cateTitleTV4
                , R.id.cateTitleTV5
                , R.id.cateTitleTV6
                , R.id.cateTitleTV7
                , R.id.cateTitleTV8};
        private List<SimpleDraweeView> cateViews = new ArrayList<>();
        private List<TextView> titleViews = new ArrayList<>();
        private TextView marginView;

        public CategoryTitleViewHolder(View v) {
            super(v);
            for (int i = 0; i < cateImageIds.length; i++) {
                SimpleDraweeView cateView = (SimpleDraweeView) v.findViewById(cateImageIds[i]);
                TextView titleView = (TextView) v.findViewById(titleIds[i]);
                cateViews.add(cateView);
                titleViews.add(titleView);
            }
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }

            List<HomeMainBodyInfoBean> list = bean.list;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Entries past the eighth are skipped; the size check on the left is already
                    // covered by the one on the right.
                    if (cateViews.size() > 0 && cateViews.size() > i) {
                        final SimpleDraweeView simpleDraweeView = cateViews.get(i);
                        TextView text = titleViews.get(i);
                        final HomeMainBodyInfoBean item = list.get(i);
                        final int seq = i + 1;
                        String logo = item.logoImg;
                        ImageLoader.showUrl(simpleDraweeView, logo);
                        SpreadTextUtil.setText(text, item.categName);
                        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(simpleDraweeView.getContext(), CategoryActivity.class);
                                intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", seq) : bean.pprd + seq);
                                simpleDraweeView.getContext().startActivity(intent);
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Eight category logos without names, each opening CategoryActivity with the same PTAG rule as
     * the other category rows.
     */
    public class EightCategoryViewHolder extends BaseViewHolder {
        private final int[] cateImageIds = new int[]{R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3, R.id.cateSDV4, R.id.cateSDV5, R.id.cateSDV6, R.id.cateSDV7, R.id.cateSDV8};
        private List<SimpleDraweeView> cateViews = new ArrayList<>();
        private TextView marginView;

        public EightCategoryViewHolder(View v) {
            super(v);
            for (int i = 0; i < cateImageIds.length; i++) {
                SimpleDraweeView cateView = (SimpleDraweeView) v.findViewById(cateImageIds[i]);
                cateViews.add(cateView);
            }
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);


        }

        @Override
        public void bind(final HomeMainBodyBean bean) {
            List<HomeMainBodyInfoBean> list = bean.list;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (i < cateViews.size()) {
                        final SimpleDraweeView simpleDraweeView = cateViews.get(i);
                        final HomeMainBodyInfoBean item = list.get(i);
                        final int seq = i + 1;
                        String logo = item.logoImg;
                        ImageLoader.showUrl(simpleDraweeView, logo);
                        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(simpleDraweeView.getContext(), CategoryActivity.class);
                                intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                                intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                                intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(bean.pprd) ? String.format("13013.2.%d", seq) : bean.pprd + seq);
                                simpleDraweeView.getContext().startActivity(intent);
                            }
                        });
                    }
                }
            }

            // The spacer is set after the logos here, so a margin that fails to parse still leaves
            // the logos and their clicks bound.
            if (!TextUtils.isEmpty(bean.margin)) {
                marginView.setHeight(Integer.parseInt(bean.margin));
            } else {
                marginView.setHeight(0);
            }
        }
    }

    /**
     * Ad section that hands the whole bean to AdView.
     */
    public class AdViewHolder extends BaseViewHolder {
        private AdView adView;
        private TextView marginView;

        public AdViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adView);
            marginView = (TextView) v.findViewById(R.id.marginBottomTV);
        }

        @Override
        public void bind(HomeMainBodyBean bean) {
            // Called before the margin is read, so the ad still gets its data if margin parsing
            // throws.
            adView.setList(bean);
            if (!TextUtils.isEmpty(bean.margin)) {
                // A non-empty margin is written into the spacer's existing layout params, while an
                // empty one goes through setHeight(0).
                marginView.getLayoutParams().height = Integer.parseInt(bean.margin);
            } else {
                marginView.setHeight(0);
            }
        }
    }

    /**
     * Blank row for any style id that createHolder does not recognise; binding it does nothing.
     */
    public class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }

        @Override
        public void bind(HomeMainBodyBean bean) {

        }
    }

    /**
     * Common type of all the holders. bindHolder calls bind with the row's bean after writing its
     * position.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the holder's views from one section bean. An implementation may also send requests
         * or post changes to items, as the seckill holder does.
         */
        public abstract void bind(HomeMainBodyBean bean);
    }

    /**
     * Receives scroll start and end events from the product strips; while it is null, nothing is
     * forwarded.
     */
    private FocusRecycleView.OnMoveListener moveListener;

}
