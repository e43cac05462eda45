/*
 * Shows the info section of a product detail page inside a pull-to-next container. onBindView
 * looks up every view and wires the click and scroll listeners. showProductDetail then fills the
 * views from a BeanProductDetail and sends follow-up requests tagged with context.hashCode(). The
 * EventBus onEvent handlers accept only responses carrying that tag and a success code, and use
 * them to fill the brand block, the follow button and the related list. A single CountDownTimer
 * field drives the promotion countdown through three stages: waiting, counting to start, and
 * counting to end. The constructor registers with the bus, onBindView must run before any data or
 * event touches the views, and unregisterBus releases both the bus and the timer.
 */
package com.melmeto.android.template.product.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PullToNextModel;
import com.dranerel.commonbusinesslib.widget.spread.ApScrollView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ProductPhotoView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanBrandInfo;
import com.melmeto.android.template.bean.BeanCollectBrand;
import com.melmeto.android.template.bean.BeanIsCollectBrand;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.BeanProductRecommend;
import com.melmeto.android.template.bean.TemplateFocusBrandOperation;
import com.melmeto.android.template.bean.inner.ProductDetail;
import com.melmeto.android.template.bean.inner.ProductDetailAttr;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivityOther;
import com.melmeto.android.template.product.tracker.ProductTracker;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the page model for the container and as the single click listener for its own views,
 * which onClick tells apart by view id.
 */
public class ProductInfoView extends PullToNextModel implements View.OnClickListener {
    private Context context;
    private RelatedProductAdapter relatedAdapter;
    private ScrollListener scrollListener;
    private ProductInfoListener actionListener;
    /**
     * Mirrors the label on the follow button and changes only through setFocusState. onClick uses
     * it to choose between the follow and unfollow calls, and showFocusTip uses it to choose the
     * toast.
     */
    private boolean brandFocused = false; // 品牌是否收藏标记
    /**
     * Holds the last successful brand response for this page; the brand-page and follow clicks
     * read their URL and brand id from it.
     */
    public BeanBrandInfo brandInfo;
    private String brandId = ""; // 品牌ID

    private ApScrollView scrollView;
    private ProductPhotoView photoView;
    private TextView mainTitleText;
    private TextView subtitleText;
    private View circleLayout;

    private TextView priceText;
    private TextView discountText;
    private TextView marketPriceText;
    private View priceLayout;
    private TextView originText;
    private TextView depotText;
    private TextView arriveDaysText;
    private TextView descText, descTitleText;
    private View pullDownView;
    private View limitText;
    private TextView hintView;

    private View lineView;

    private View couponLayout;
    private TextView couponText;
    private TextView freightText;

    private View commentLayout;
    private View relatedLayout;
    private FocusRecycleView relatedList;

    private View brandLayout;
    private SimpleDraweeView brandLogo;
    private TextView brandNameText;
    private TextView brandEnglishNameText;
    private Button focusButton;

    private View otherAttrLayout;
    private TextView attrText;
    private View otherAttrLine;

    private View activityTimeLayout;
    private TextView activityTimeText;
    private TextView activityTitleText;
    private LinearLayout activeLayout;
    private RecyclerView activeList;
    private ActivityAdapter activityAdapter;

    /**
     * True when stock or the allowed purchase count is zero or below; it controls the circle
     * overlay on the photo view.
     */
    private boolean soldOut = false; // 是否已经售完
    /**
     * Promotions that begin further away than this threshold (48 hours, 172,800,000 ms) hide the
     * time row and wait silently on a timer until they come within range.
     */
    private static final long TWO_DAYS_MILLIS = 1000l * 60 * 60 * 48;

    private LinearLayout moreParamLayout;

    /**
     * Callbacks to the host. onPullDown fires both from the pull-down text and from a release on
     * the photo view, and onAttrClick fires from the attribute row.
     */
    public interface ProductInfoListener {
        public void onPullDown();

        public void onAttrClick();
    }

    /**
     * Receives the scroll view's absolute scrollY on every scroll change, not the change since the
     * last call.
     */
    public interface ScrollListener {
        public void onScrolled(int distance);
    }

    /**
     * Registers with the bus at once, but the view fields stay null until onBindView runs. Every
     * register here should be matched by a later unregisterBus.
     */
    public ProductInfoView(Context context, ProductInfoListener listener) {
        this.context = context;
        this.actionListener = listener;
        EventBus.getDefault().register(this);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Also stops any running countdown, so timer callbacks no longer write into the views after
     * teardown.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
        cancelCountDown();
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_detail_info;
    }

    @Override
    public void onBindView(int position, View convertView, PullToNextView pullToNextView) {
        // Caches every view this class later updates; showProductDetail, the onEvent handlers and
        // the timers all assume these fields are set.
        scrollView = (ApScrollView) convertView.findViewById(R.id.productInfoSV);

        photoView = (ProductPhotoView) convertView.findViewById(R.id.adPPV);
        // The sold-out overlay belongs to the photo view and is not found through convertView.
        circleLayout = photoView.getCircleLL();
        mainTitleText = (TextView) convertView.findViewById(R.id.mainTitleTV);
        subtitleText = (TextView) convertView.findViewById(R.id.subtitleTV);

        priceText = (TextView) convertView.findViewById(R.id.priceTV);
        discountText = (TextView) convertView.findViewById(R.id.discoutTV);
        marketPriceText = (TextView) convertView.findViewById(R.id.marketPriceTV);
        priceLayout = convertView.findViewById(R.id.priceLL);
        pullDownView = convertView.findViewById(R.id.pullDownTV);
        pullDownView.setOnClickListener(this);

        originText = (TextView) convertView.findViewById(R.id.itemOriginTV);
        depotText = (TextView) convertView.findViewById(R.id.depoTV);
        arriveDaysText = (TextView) convertView.findViewById(R.id.arriveDaysTV);
        moreParamLayout = (LinearLayout) convertView.findViewById(R.id.moreParameterLL);
        descText = (TextView) convertView.findViewById(R.id.descwordTV);
        descTitleText = (TextView) convertView.findViewById(R.id.descwordTitleTV);
        limitText = convertView.findViewById(R.id.limitTV);

        lineView = convertView.findViewById(R.id.lineV);

        hintView = (TextView) convertView.findViewById(R.id.productHintTV);

        commentLayout = convertView.findViewById(R.id.infoCommentLL);

        // Related products scroll horizontally, and their adapter refreshes whenever a
        // recommendation response arrives.
        relatedAdapter = new RelatedProductAdapter();
        relatedLayout = convertView.findViewById(R.id.relatedProductLL);
        relatedList = (FocusRecycleView) convertView.findViewById(R.id.relatedProductRV);
        LinearLayoutManager relatedProductLLM = new LinearLayoutManager(context);
        relatedProductLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        relatedList.setLayoutManager(relatedProductLLM);
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setHasFixedSize(true);
        relatedList.setAdapter(relatedAdapter);
        relatedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Gives every item a 15dp left offset. Together with the 15dp right margin the adapter
        // puts on the last item, both ends of the row get the same edge.
        relatedList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(context.getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0, 0);
            }

        });

        brandLayout = convertView.findViewById(R.id.brandLL);
        brandLogo = (SimpleDraweeView) convertView.findViewById(R.id.brandIV);
        brandNameText = (TextView) convertView.findViewById(R.id.brandNameTV);
        brandEnglishNameText = (TextView) convertView.findViewById(R.id.brandENameTV);
        focusButton = (Button) convertView.findViewById(R.id.focusOnBtn);
        focusButton.setOnClickListener(this);
        brandLayout.setOnClickListener(this);

        otherAttrLayout = convertView.findViewById(R.id.otherAttRL);
        attrText = (TextView) convertView.findViewById(R.id.attTV);
        otherAttrLine = convertView.findViewById(R.id.otherAttV);
        otherAttrLayout.setOnClickListener(this);

        activityTimeLayout = convertView.findViewById(R.id.actTimeLL);
        activityTimeText = (TextView) convertView.findViewById(R.id.actTimeTV);
        activityTitleText = (TextView) convertView.findViewById(R.id.actTitleTV);
        activeLayout = (LinearLayout) convertView.findViewById(R.id.activeLL);
        activeList = (RecyclerView) convertView.findViewById(R.id.activeRV);
        activityAdapter = new ActivityAdapter();
        LinearLayoutManager activeManager = new LinearLayoutManager(context);
        activeManager.setOrientation(LinearLayoutManager.VERTICAL);
        activeList.setLayoutManager(activeManager);
        activeList.setItemAnimator(new DefaultItemAnimator());
        activeList.setAdapter(activityAdapter);

        // Passes on the scroll view's current scrollY, ignoring the offsets the callback receives.
        scrollView.setOnScrollLinstener(new ApScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(scrollView.getScrollY());
                }
            }

        });

        // A release gesture on the photos is handled exactly like tapping the pull-down text.
        photoView.setOnReleaseLintener(new ProductPhotoView.OnReleaseListener() {

            @Override
            public void onRelease() {
                actionListener.onPullDown();
            }
        });

        convertView.findViewById(R.id.instructionLL).setOnClickListener(this);
        // The comment section is hidden on every bind; no code here makes it visible again.
        convertView.findViewById(R.id.infoCommentLL).setVisibility(View.GONE);

        couponLayout = convertView.findViewById(R.id.couponLL);
        couponText = (TextView) convertView.findViewById(R.id.couponTV);
        freightText = (TextView) convertView.findViewById(R.id.freightTV);

        // Tapping the promotion row opens the product's activity link, if there is one, through
        // onClick.
        convertView.findViewById(R.id.actClickLL).setOnClickListener(this);
    }

    /**
     * 显示产品相关参数
     */
    public void showAttrs(List<ProductDetailAttr> attrList) {
        // A null or empty list hides both the attribute row and its divider line, so no empty row
        // is left behind.
        if (attrList == null || attrList.size() == 0) {
            otherAttrLayout.setVisibility(View.GONE);
            otherAttrLine.setVisibility(View.GONE);
            return;
        }
        otherAttrLayout.setVisibility(View.VISIBLE);
        otherAttrLine.setVisibility(View.VISIBLE);
        attrText.setText(joinAttrValues(attrList));
    }

    /**
     * Joins each attribute's proAttrValue with a full-width comma, adding none after the last
     * value. For example, values A, B and C give "A，B，C", and a single value gives just that
     * value.
     */
    private String joinAttrValues(List<ProductDetailAttr> attrList) {
        ProductDetailAttr attr;
        StringBuffer attrsSB = new StringBuffer();
        for (int i = 0; i < attrList.size(); i++) {
            attr = attrList.get(i);
            attrsSB.append(attr.proAttrValue);
            if (i < attrList.size() - 1) {
                attrsSB.append("，");
            }
        }
        return attrsSB.toString();
    }

    /**
     * Ignores responses for other pages or that failed. An empty brandid hides the brand block and
     * skips the rest. The Chinese name takes the main line when present; with only an English
     * name, that name goes on the main line instead. For example, Ch empty and En "X" puts "X" on
     * the main line.
     */
    public void onEvent(BeanBrandInfo bean) {
        if (bean != null && bean.isEquals(context.hashCode()) && bean.isSuccessCode()) {
            brandInfo = bean;
            brandId = bean.data.brandid;
            if (!TextUtils.isEmpty(brandId)) {
                brandLayout.setVisibility(View.VISIBLE);
            } else {
                brandLayout.setVisibility(View.GONE);
                return;
            }
            ImageLoader.loadUrl(brandLogo, bean.data.brandLogo);
            if (TextUtils.isEmpty(bean.data.brandNameEn)) {
                brandEnglishNameText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.data.brandNameCh)) {
                    brandNameText.setText(bean.data.brandNameCh);
                }
            } else {
                if (TextUtils.isEmpty(bean.data.brandNameCh)) {
                    brandNameText.setText(bean.data.brandNameEn);
                } else {
                    brandNameText.setText(bean.data.brandNameCh);
                    brandEnglishNameText.setText(bean.data.brandNameEn);
                }
            }
        }
    }

    /**
     * Sets the follow button from the server's answer to the is-collected request sent in
     * showProductDetail.
     */
    public void onEvent(BeanIsCollectBrand bean) {
        if (bean != null && bean.isEquals(context.hashCode()) && bean.isSuccessCode()) {
            setFocusState(bean.data.result);
        }
    }

    /**
     * A successful unfollow response. The state is updated before showFocusTip runs, because the
     * toast text is chosen from brandFocused.
     */
    public void onEvent(TemplateFocusBrandOperation bean) {
        if (bean != null && bean.isEquals(context.hashCode()) && bean.isSuccessCode()) {
            // 取消关注成功
            setFocusState(false);
            showFocusTip();
        }
    }

    /**
     * A successful follow response, handled in the same order as the unfollow case so the toast
     * matches the new state.
     */
    public void onEvent(BeanCollectBrand bean) {
        if (bean != null && bean.isEquals(context.hashCode()) && bean.isSuccessCode()) {
            // 关注成功
            setFocusState(true);
            showFocusTip();
        }
    }

    /**
     * Recommendation response for this page; an empty list hides the related block.
     */
    public void onEvent(BeanProductRecommend bean) {
        if (bean != null && bean.isEquals(context.hashCode()) && bean.isSuccessCode()) {
            showRelated(bean);
        }
    }

    /**
     * The product currently shown. The timer callbacks and the promotion-row click read it later,
     * so they always see the most recent bean passed to showProductDetail.
     */
    private BeanProductDetail productDetail;

    /**
     * Fills all product views, sends the follow-up requests and restarts the promotion countdown.
     * A null bean changes nothing.
     */
    public void showProductDetail(BeanProductDetail bean) {
        if (bean == null) {
            return;
        }
        productDetail = bean;
        // Starts with the sale price; a running promotion later swaps in activityPrice through
        // startSeckillEndCountdown.
        updatePriceDisplay(productDetail.data.marketPrice, productDetail.data.salePrice);// 市场价
        // For example, inventory 5 with maxBuyCount 0 still counts as sold out.
        soldOut = (bean.data.inventory <= 0 || bean.data.maxBuyCount <= 0);
        circleLayout.setVisibility(soldOut ? View.VISIBLE : View.GONE);

        Logger.info(bean.toString());
        photoView.setPicList(bean.data.imageList);
        subtitleText.setText(bean.data.itemTitle);
        // 原产国和发货地
        if (TextUtils.isEmpty(bean.data.country)) {
            originText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            originText.setVisibility(View.VISIBLE);
            originText.setText(context.getString(R.string.product_detail_origin, bean.data.country));
            lineView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.data.warehouseName)) {
            depotText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            depotText.setVisibility(View.VISIBLE);
            depotText.setText(context.getString(R.string.product_detail_dispatch_place, bean.data.warehouseName));
        }

        arriveDaysText.setText(bean.data.deliveryTime);
        // A literal "null" string from the server is treated the same as no description.
        if (TextUtils.isEmpty(bean.data.recommend) || "null".equals(bean.data.recommend)) {
            descTitleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        } else {
            descTitleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            descText.setText(bean.data.recommend);
        }

        // The sale price uses the same format resource as the struck-through market price.
        priceText.setText(context.getString(R.string.product_detail_discount, bean.data.salePrice));
        // The limit hint appears only when exactly one unit may be bought.
        if (bean.data.maxBuyCount == 1) {
            limitText.setVisibility(View.VISIBLE);
        } else {
            limitText.setVisibility(View.GONE);
        }
        priceLayout.setVisibility(View.VISIBLE);
        hintView.setText(bean.data.taxdesc);

        // With no brand id, no brand requests are sent, and the brand block keeps whatever state
        // it already had.
        if (!TextUtils.isEmpty(bean.data.brandId)) {
            ProductApi.loadService().getBrandInfoWithExtra(bean.data.brandId, Integer.valueOf(context.hashCode()));
            // 请求当前详情品牌是否关注
            UserApiClient.loadService().isBrandCollectedWithExtra(bean.data.brandId, Integer.valueOf(context.hashCode()));
        }

        // 相关推荐
        ProductApi.loadService().getRecommendProductsWithExtra(0, bean.data.itemCode, 10, Integer.valueOf(context.hashCode()));

        // 是否已经收藏
        UserApiClient.loadService().isProductCollectedWithExtra(bean.data.itemCode, Integer.valueOf(context.hashCode()));

        // 促销活动
        cancelCountDown();
        // Times are measured against server-adjusted time, which is the local clock plus
        // timeDifference. For example, a start 3 days away exceeds the 2-day threshold, so the
        // time row is hidden and a 1-day timer is scheduled that later calls showActivity. A start
        // 1 hour away shows the activity at once.
        if (bean.data.isAct()) {
            long startTime = TimeUtils.getInstance().parseDate(bean.data.activityBeginTime) - (System.currentTimeMillis() + bean.timeDifference);
            if (startTime > TWO_DAYS_MILLIS) {
                activityTimeLayout.setVisibility(View.GONE);
                scheduleSeckillStart(startTime - TWO_DAYS_MILLIS, bean);
            } else {
                showActivity(bean);
            }
        } else {
            activityTimeLayout.setVisibility(View.GONE);
        }

        // salesPromotion must not be null here. An empty list hides the promotion block, and a
        // non-empty one replaces the adapter's data.
        if (!bean.data.salesPromotion.isEmpty()) {
            activeLayout.setVisibility(View.VISIBLE);
            activityAdapter.setData(bean.data.salesPromotion);
        } else {
            activeLayout.setVisibility(View.GONE);
        }

        // The coupon block is hidden only when both texts are empty; otherwise each text line is
        // shown or hidden on its own.
        if (TextUtils.isEmpty(bean.data.useCouponText) && TextUtils.isEmpty(bean.data.freightFreeText)) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.data.useCouponText)) {
                couponText.setVisibility(View.GONE);
            } else {
                couponText.setVisibility(View.VISIBLE);
                couponText.setText(bean.data.useCouponText);
            }

            if (TextUtils.isEmpty(bean.data.freightFreeText)) {
                freightText.setVisibility(View.GONE);
            } else {
                freightText.setVisibility(View.VISIBLE);
                freightText.setText(bean.data.freightFreeText);
                freightText.setSelected(true);
            }

        }
    }

    /**
     * The rate is the discount in tenths, rounded to one decimal place. For example, 60 against
     * 100 gives "6.0". A price of 99.6 against 100 rounds to "10.0", which hides both the rate and
     * the market price. A price of 0.4 against 100 rounds to "0.0", which hides only the rate. A
     * price equal to or above the market price hides both. Locale.US keeps '.' as the decimal
     * mark, so the string comparisons work.
     */
    private void updatePriceDisplay(float marketPrice, float price) {
        if (marketPrice > price) {
            float rate = 10 * (price / marketPrice);
            if ("10.0".equals(String.format(Locale.US, "%.1f", rate))) {
                discountText.setVisibility(View.GONE);
                marketPriceText.setVisibility(View.GONE);
            } else if ("0.0".equals(String.format(Locale.US, "%.1f", rate))) {
                discountText.setVisibility(View.GONE);
                marketPriceText.setVisibility(View.VISIBLE);
            } else {
                marketPriceText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(context.getString(R.string.product_detail_rate, rate));
            }
            // Strikes through the whole formatted market price string.
            String s = context.getString(R.string.product_detail_discount, marketPrice);
            SpannableString sp = new SpannableString(s);
            StrikethroughSpan span = new StrikethroughSpan();
            sp.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPriceText.setText(sp);
            marketPriceText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // 不显示市场价和折扣
            discountText.setVisibility(View.GONE);
            marketPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the start offset from the current clock, because it may be called from a timer
     * long after showProductDetail. The activity link URL is stored in the layout's tag. Three
     * outcomes follow: not started shows the activity-price title and a countdown to the start;
     * running counts down to the end; ended shows the over text.
     */
    private void showActivity(final BeanProductDetail bean) {
        long startTime = TimeUtils.getInstance().parseDate(bean.data.activityBeginTime) - (System.currentTimeMillis() + bean.timeDifference);
        activityTimeText.setVisibility(View.VISIBLE);
        activityTimeLayout.setVisibility(View.VISIBLE);
        activityTimeLayout.setTag(bean.data.activityLinkUrl);
        if (startTime > 0) {
            activityTitleText.setText(context.getString(R.string.product_detail_seckill_to_start, bean.data.activityPrice));
            startSeckillCountdown(startTime);
        } else {
            long endTime = TimeUtils.getInstance().parseDate(bean.data.activityEndTime) - (System.currentTimeMillis() + bean.timeDifference);
            if (endTime > 0) {
                startSeckillEndCountdown(endTime);
            } else {
                activityTitleText.setText(R.string.product_detail_seckill_over);
            }

        }
    }

    /**
     * The one shared timer. Every scheduling method cancels the previous timer first, so at most
     * one countdown is ever running.
     */
    private CountDownTimer countDownTimer = null;

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Waits without updating any text. When it finishes, showActivity recomputes with the current
     * clock, which by then falls inside the two-day window.
     */
    private void scheduleSeckillStart(long time, final BeanProductDetail bean) {
        cancelCountDown();
        countDownTimer = TimeUtils.getInstance().createCountDownTimer(time, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String text) {
            }

            @Override
            public void onFinish() {
                showActivity(bean);
            }
        });
        countDownTimer.start();
    }

    /**
     * Each tick writes the formatted remaining time. On finish, it reads the end time from the
     * productDetail field, not from a captured bean.
     */
    private void startSeckillCountdown(long time) {
        cancelCountDown();
        countDownTimer = TimeUtils.getInstance().createCountDownTimer(time, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String text) {
                activityTimeText.setText(text);
            }

            @Override
            public void onFinish() {
                // If the end has already passed when the start countdown finishes, the over text
                // is shown directly and no end countdown begins.
                long endTime = TimeUtils.getInstance().parseDate(productDetail.data.activityEndTime) - (System.currentTimeMillis() + productDetail.timeDifference);
                if (endTime > 0) {
                    startSeckillEndCountdown(endTime);
                } else {
                    activityTitleText.setText(R.string.product_detail_seckill_over);
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * For as long as the promotion runs, the displayed and discount prices use activityPrice. When
     * the timer finishes, the time text is hidden and everything returns to salePrice.
     */
    private void startSeckillEndCountdown(long time) {
        priceText.setText(context.getString(R.string.product_detail_discount, productDetail.data.activityPrice));
        updatePriceDisplay(productDetail.data.marketPrice, productDetail.data.activityPrice); // 市场价
        activityTitleText.setText(R.string.product_detail_seckill_to_over);
        cancelCountDown();
        countDownTimer = TimeUtils.getInstance().createCountDownTimer(time, new TimeUtils.CountDownListener() {

            @Override
            public void onTick(long millisUntilFinished, String text) {
                activityTimeText.setText(text);
            }

            @Override
            public void onFinish() {
                activityTitleText.setText(R.string.product_detail_seckill_over);
                activityTimeText.setVisibility(View.GONE);
                priceText.setText(context.getString(R.string.product_detail_discount, productDetail.data.salePrice));
                updatePriceDisplay(productDetail.data.marketPrice, productDetail.data.salePrice); // 市场价
            }
        });
        countDownTimer.start();
    }

    /**
     * A null bean, null list or empty list hides the related block; otherwise the adapter takes
     * the list as it is.
     */
    public void showRelated(BeanProductRecommend bean) {
        if (bean == null || bean.data.list == null || bean.data.list.isEmpty()) {
            relatedLayout.setVisibility(View.GONE);
            return;
        }
        relatedLayout.setVisibility(View.VISIBLE);
        relatedAdapter.setData(bean.data.list);
    }

    /**
     * Keeps the flag and the button label in step, so every change in follow state should go
     * through here.
     */
    public void setFocusState(boolean isFavorited) {
        brandFocused = isFavorited;
        focusButton.setText(isFavorited ? R.string.product_brand_has_focus_on : R.string.product_brand_focus_on);
    }

    /**
     * Must be called after setFocusState, because the toast is chosen from the flag as it stands
     * at that moment.
     */
    public void showFocusTip() {
        String text = null;
        if (brandFocused) {
            text = context.getString(R.string.product_brand_has_focus_on_tip);
        } else {
            text = context.getString(R.string.product_brand_focus_on_tip);
        }
        ToastHelper.showToast(context, text);
    }

    @Override
    public void onClick(View v) {
        // All clicks registered on this class arrive here and are dispatched by the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.pullDownTV:
                actionListener.onPullDown();
                break;
            case R.id.instructionLL: {
                Intent intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.URL_INSTRUCTION);
                context.startActivity(intent);
                break;
            }
            case R.id.otherAttRL:
                actionListener.onAttrClick();
                break;
            case R.id.brandLL: {
                Intent intent = new Intent(context, TWebActivity.class);
                // Opens the brand's web page, using the URL from the last accepted brand response.
                intent.putExtra("url", brandInfo.data.h5Url);
                context.startActivity(intent);
                break;
            }
            case R.id.focusOnBtn:
                // Sends the request only; the button and flag change later, when the matching
                // success event arrives.
                if (!brandFocused) {
                    // 告诉服务器要收藏品牌
                    UserApiClient.loadService().collectBrandWithExtra(brandInfo.data.brandid, Integer.valueOf(context.hashCode()));
                } else {
                    // 告诉服务器要取消收藏品牌
                    UserApiClient.loadService().focusBrandWithExtra(brandInfo.data.brandid, Integer.valueOf(context.hashCode()));
                }
                break;
            // Opens the activity link only when it is non-empty, so tapping without a link does
            // nothing.
            case R.id.actClickLL: {
                if (!TextUtils.isEmpty(productDetail.data.activityLinkUrl)) {
                	Intent intent_act = new Intent(context, TWebActivity.class);
                	intent_act.putExtra("url", productDetail.data.activityLinkUrl);
                	context.startActivity(intent_act);
                }
                break;
            }
        }
    }

    @Override
    public View getScrollView() {
        return scrollView;
    }

    /**
     * Binds the horizontal related-products row; each item opens that product's detail page.
     */
    class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.RelatedProductHolder> {
        private List<BeanProductRecommend.Product> products;

        public RelatedProductAdapter() {
        }

        /**
         * Keeps the list reference as given and redraws every item.
         */
        public void setData(List<BeanProductRecommend.Product> list) {
            this.products = list;
            notifyDataSetChanged();
        }

        @Override
        public RelatedProductHolder onCreateViewHolder(ViewGroup viewGroup, int headerOrCell) {
            // Inflated without a parent, so the item may have no layout params yet; the bind step
            // checks for that case.
            View view = View.inflate(viewGroup.getContext(), R.layout.product_detail_related_product_item, null);
            RelatedProductHolder holder = new RelatedProductHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RelatedProductHolder holder, final int position) {
            final BeanProductRecommend.Product product = products.get(position);
            holder.nameText.setText(product.itemTitle);
            holder.priceText.setText(context.getString(R.string.product_detail_discount, product.salePrice));
            ImageLoader.showUrl(holder.imageView, product.itemLogoUrl);
            // The cut label shows only for a positive couponPrice on a non-PLU product. The price
            // is truncated to an int, so 12.8 shows as 12.
            if (product.couponPrice > 0f && !product.isPLU()) {
                holder.cutText.setText(context.getString(R.string.product_detail_related_price, (int) product.couponPrice));
                holder.cutText.setVisibility(View.VISIBLE);
            } else {
                holder.cutText.setVisibility(View.GONE);
            }
            // Alternates between the two detail activity classes. From ProductDetailActivityOther
            // it opens ProductDetailActivity, and from any other context it opens
            // ProductDetailActivityOther. A page view is recorded for the target class.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ITEM_CODE", product.itemCode);
                    if(context instanceof ProductDetailActivityOther){
                    	Logger.debug("-------->>>activity:ProductDetailActivityOther");
                        intent.setClass(context, ProductDetailActivity.class);
                    }else{
                    	Logger.debug("-------->>>activity:ProductDetailActivity");
                        intent.setClass(context, ProductDetailActivityOther.class);
                    }
                    Logger.debug("-------->>>activity:" + intent.getComponent().getClassName());
                    ProductTracker.forActivity(intent.getComponent().getClassName()).sendPageView();
                    // The tag ends with the 1-based position, so the first item, at position 0,
                    // gets suffix 1.
                    intent.putExtra("EXTRA_PTAG", String.format("13007.2.%d", (position + 1)));
                    context.startActivity(intent);
                }
            });
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            if (lp != null) {
                // Only the last item gets the 15dp right margin, and all others are reset to 0,
                // because recycled holders may still carry the margin from a previous last
                // position.
                lp.rightMargin = position == getItemCount() - 1 ? context.getResources().getDimensionPixelSize(R.dimen.margin_15dp) : 0;
                holder.rootLayout.setLayoutParams(lp);
            }
        }

        @Override
        public int getItemCount() {
            // With no data yet, reports zero items, so binding never reads a null list.
            return (products == null ? 0 : products.size());
        }

        class RelatedProductHolder extends RecyclerView.ViewHolder {
            private View rootLayout;
            public SimpleDraweeView imageView;
            public TextView nameText;
            public TextView priceText;
            public TextView cutText;

            public RelatedProductHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.relatedRL);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageIV);
                nameText = (TextView) itemView.findViewById(R.id.nameTV);
                priceText = (TextView) itemView.findViewById(R.id.priceTV);
                cutText = (TextView) itemView.findViewById(R.id.cutTV);
            }
        }

    }

    /**
     * Lists the product's sales promotions, each showing its type and title.
     */
    class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityHolder> {
        private List<ProductDetail.ActivityInfo> list;

        public void setData(List<ProductDetail.ActivityInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.product_detail_active_item, null);
            ActivityHolder holder = new ActivityHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ActivityHolder holder, int position) {
            final ProductDetail.ActivityInfo info = list.get(position);
            holder.contentText.setText(info.activityTitle);
            holder.titleText.setText(info.activityType);
            // Only rows with a link respond to taps. The else branch clears the listener and
            // clickability, so a recycled holder does not keep the previous row's link.
            if (!TextUtils.isEmpty(info.activityLinkUrl)) {
            	holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TWebActivity.class);
                        intent.putExtra("url", info.activityLinkUrl);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.itemLayout.setOnClickListener(null);
                holder.itemLayout.setClickable(false);
            }

        }

        @Override
        public int getItemCount() {
            return (list == null ? 0 : list.size());
        }

        /**
         * Holds one promotion row's views; cutDetailText is looked up but not set during binding.
         */
        class ActivityHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView contentText;
            private final TextView cutDetailText;
            public RelativeLayout itemLayout;

            public ActivityHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.actTitleTV);
                contentText = (TextView) itemView.findViewById(R.id.actContentTV);
                cutDetailText = (TextView) itemView.findViewById(R.id.cutDetailTV);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemRL);
            }

        }
    }

}
