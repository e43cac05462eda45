/*
 * Builds the home screen: a title bar with logo, search box, distribution and notification buttons
 * above a refreshable, paged list module that shows home floors followed by a product list. The
 * constructor inflates the layout, registers with EventBus, wires the clicks, then creates the two
 * adapters. Requests from loadHomeData and loadNextPage answer asynchronously through the onEvent
 * overloads, which fill the floors, request the product list of the floor with pageStyleId 6 and
 * page it through pageStartNum. Hot search words rotate in the search box through a Handler that
 * reposts itself every 5 seconds, and onDestroy unregisters and stops that loop.
 */
package com.melmeto.android.template.home.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.main_moudle.MainViewMoudle;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.EmptyView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.lib.api.HomeRequest;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.bean.BeanHomeMain;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.BeanProductSearchHotSearch;
import com.melmeto.android.template.bean.BeanThemeTopSkin;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.home.view.adapter.HomeMainAdapter;
import com.melmeto.android.template.home.view.adapter.ProductItemAdapter;
import com.melmeto.android.template.product.activity.ProductSearchResultActivity;
import com.melmeto.android.template.user.activity.TemplateMessageCentreActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OptimizeMainView extends ApView {
    private static final String TAG = OptimizeMainView.class.getSimpleName();

    /**
     * 是否是正常的TITLE，如果不是那么就是显示搜索界面
     **/
    private boolean normalStatus = false;

    private TextView searchTextView;
    private ImageView logoImage;
    private RelativeLayout searchRightLayout;
    private ImageView searchRightImage;
    private ImageView searchIV;
    private ImageView distBtnIV, notifyBtnIV;
    private LinearLayout searchLayout = null;
    private View titleView;
    private EmptyView emptyView;
    private MainViewMoudle mainViewModule;
    private ProductItemAdapter productAdapter;
    private HomeMainAdapter homeMainAdapter;

    /**
     * Floors keyed by pageStyleId; a later floor with the same id overwrites an earlier one, and
     * the map is never cleared, so ids missing from a new home result keep their old entry. Entry
     * 6 supplies the activityId for every product-list request.
     */
    private SparseArray<HomeMainBodyBean> pageBodies = new SparseArray<HomeMainBodyBean>();
    // 当期请求页码
    private int pageStartNum = 0;
    // 每页显示的条数
    private int pageSize = 10;
    /**
     * 热门搜索的显示次序，若无更新顺次循环显示；
     **/
    private int hotSearchIndex = 0;
    /**
     * Created lazily on the first non-empty hot-search result and reused afterwards; it only ever
     * carries messages with what 0.
     */
    private Handler hotSearchHandler;
    // 当前轮播的热门搜索词
    private String[] hotSearchWords;

    public OptimizeMainView(Context context) {
        this(context, null);
    }

    /**
     * The layout must be set before initViews and initModule look up children. Registering with
     * EventBus here means results are received before any request is made; in this class loading
     * starts only from the empty view's reload or the module's pull-to-refresh.
     */
    public OptimizeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.optimize_main_view);
        EventBus.getDefault().register(this);
        initViews();
        initModule();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initViews() {
        // The distribution button's visibility is set here from the rebate flag alone;
        // refreshTopButtons later also takes the login state into account.
        titleView = findViewById(R.id.titleView);
        if (AppPrefs.isRebate()) {
            findViewById(R.id.distBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.distBtn).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.distBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DistributionActivity.class);
                intent.putExtra("ENTER_ACTION", "FROM_B2C");
                intent.putExtra("EXTRA_PTAG", "13013.5.1");
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
            }
        });
        findViewById(R.id.searchView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search box passes its currently displayed hot word, so the result screen
                // opens with whichever word the rotation last showed.
                Intent intent = new Intent(mContext, ProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
                intent.putExtra("EXTRA_HOT_SEARCH", searchTextView.getText().toString());
                intent.putExtra("EXTRA_PTAG", "13013.4.1");
                mContext.startActivity(intent);
            }
        });

        findViewById(R.id.notifyBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before the login check, so taps by logged-out users are
                // counted too.
                ReportTracker.getInstance().reportProductEvent("11013.1.1", AppPrefs.getUin());
                boolean canEnterMessage = AppPrefs.isLogined();
                if (canEnterMessage) {
                    // 进消息中心
                    Intent intent_message = new Intent(mContext, TemplateMessageCentreActivity.class);
                    mContext.startActivity(intent_message);
                } else {
                    // This cast requires the view to be created with an Activity context.
                    ActionHelper.showLoginDialog((Activity) mContext);
                }
            }
        });

        findViewById(R.id.backTopBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainViewModule != null) {
                    mainViewModule.scrollToTop();
                }
            }
        });

        notifyBtnIV = (ImageView) findViewById(R.id.notifyBtn);
        distBtnIV = (ImageView) findViewById(R.id.distBtn);
        searchIV = (ImageView) findViewById(R.id.searchIV);
        searchTextView = (TextView) findViewById(R.id.searchTV);
        logoImage = (ImageView) findViewById(R.id.logoIV);
        searchLayout = (LinearLayout) findViewById(R.id.searchView);
        distBtnIV = (ImageView) findViewById(R.id.distBtn);
        searchRightImage = (ImageView) findViewById(R.id.searchRightIV);
        searchRightLayout = (RelativeLayout) findViewById(R.id.searchRightRL);
        // Unlike the search box, the right-hand search icon opens the search screen without the
        // hot-word extra.
        searchRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
                intent.putExtra("EXTRA_PTAG", "13013.4.1");
                mContext.startActivity(intent);
            }
        });
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        // A reload repeats both the home-data and hot-search requests.
        emptyView.setOnReloadListener(new EmptyView.OnReloadListener() {

            @Override
            public void onReload() {
                loadHomeData();
            }
        });
    }

    /**
     * The product adapter is created first because HomeMainAdapter wraps it; both are then handed
     * to the list module together.
     */
    private void initModule() {
        mainViewModule = (MainViewMoudle) findViewById(R.id.moudleView);
        mainViewModule.setOnEventListener(new MainViewMoudle.OnEventListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                loadHomeData();
            }

            @Override
            public void onLoadMore() {
                // 上拉刷新
                loadNextPage();

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 滚动距离小于2048时不显示置顶按钮
                if (view.computeVerticalScrollOffset() < 2048) {
                    if (findViewById(R.id.backTopBtn).getVisibility() == VISIBLE) {
                        findViewById(R.id.backTopBtn).setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById(R.id.backTopBtn).getVisibility() == View.GONE) {
                        findViewById(R.id.backTopBtn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        productAdapter = new ProductItemAdapter(getContext());
        homeMainAdapter = new HomeMainAdapter(productAdapter, getContext());
        mainViewModule.setItemAdapter(productAdapter, homeMainAdapter);
    }

    /**
     * Switches between logo mode and search mode only when the requested state differs from
     * normalStatus. Because normalStatus starts false, a first call with false does nothing and
     * the layout's initial state stands. Entering search mode fades the search box in from 0.1 to
     * 1.0 alpha over 1500 ms; leaving it clears that animation before hiding the box.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTitleStatus(boolean isNormalState) {
        if (normalStatus != isNormalState) {
            Logger.d("change status");
            if (isNormalState) {
                // 恢复正常状态
                logoImage.setVisibility(View.VISIBLE);
                searchLayout.setAnimation(null);
                searchLayout.setVisibility(View.GONE);

                searchRightLayout.setVisibility(View.VISIBLE);
                normalStatus = true;
            } else {
                // 显示搜索界面
                logoImage.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
                animation.setDuration(1500);
                searchLayout.setAnimation(animation);
                searchRightLayout.setVisibility(View.GONE);
                normalStatus = false;
            }
        }
    }

    /**
     * The distribution and notification slots are mutually exclusive: only a logged-in rebate user
     * sees distribution, and everyone else sees notifications. It runs on every resume, so a login
     * or logout made on another screen shows up on return.
     */
    public void refreshTopButtons() {
        if (mContext != null) {
            if (AppPrefs.isLogined()) {
                if (AppPrefs.isRebate()) {
                    findViewById(R.id.distBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.distBtnRL).setVisibility(View.VISIBLE);
                    findViewById(R.id.notifyBtnRL).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.distBtn).setVisibility(View.GONE);
                    findViewById(R.id.distBtnRL).setVisibility(View.GONE);
                    findViewById(R.id.notifyBtnRL).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.distBtn).setVisibility(View.GONE);
                findViewById(R.id.distBtnRL).setVisibility(View.GONE);
                findViewById(R.id.notifyBtnRL).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTopButtons();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events reaching a destroyed view, and removing message 0 ends the
        // rotation loop, which would otherwise repost itself indefinitely.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hotSearchHandler != null) {
            hotSearchHandler.removeMessages(0);
        }
    }

    /**
     * Both requests are sent without waiting for each other, and their results arrive separately
     * as BeanHomeMain and BeanProductSearchHotSearch events. The hot-search request is tagged with
     * TAG so the handler can tell its own result apart.
     */
    private void loadHomeData() {
        // 加载首页数据
        HomeRequest.loadService().getHomeMain();
        // 加载热门搜索
        ProductApi.loadService().getHotSearchWithExtra(0, TAG);
    }

    /**
     * Depends on floor 6 having been stored by an earlier home result and on pageStartNum from the
     * last product response. The request is tagged with this view's hashCode so only this instance
     * accepts the reply.
     */
    private void loadNextPage() {
        HomeRequest.loadService().getProductListWithExtra(pageBodies.get(6).list.get(0).activityId,
                        pageStartNum, pageSize, hashCode());
    }

    // 热门搜索回来
    public void onEvent(BeanProductSearchHotSearch event) {
        // Hot-search results requested elsewhere share this event type and are ignored by the tag
        // check; a failed result leaves the current search text unchanged.
        if (event != null && event.isEquals(TAG)) {
            if (event.isSuccessCode()) {
                // 热门搜索成功
                showHotSearch(event.data);
            }
        }
    }

    // 首页数据回来
    public synchronized void onEvent(BeanHomeMain event) {
        // The refresh indicator is stopped first, so it also stops when the request fails.
        mainViewModule.finishRefresh();
        if (event.isSuccessCode() && event.data != null) {
            emptyView.setLoadSuccess(true);
            homeMainAdapter.setData(event.data.list);

            for (HomeMainBodyBean bean : event.data.list) {
                pageBodies.put(bean.pageStyleId, bean);
            }
            // pageStyleId为6的楼层为商品列表
            HomeMainBodyBean bean = pageBodies.get(6);
            if (bean != null) {
                // 请求商品数据
                productAdapter.setPprd(bean.pprd);
                // Resetting to 0 makes the next product result replace the list instead of
                // appending to it.
                pageStartNum = 0;
                HomeRequest.loadService().getProductListWithExtra(bean.list.get(0).activityId,
                                pageStartNum, pageSize, hashCode());
            }
        } else {
            // On failure the empty view shows the error using the event's description.
            emptyView.showError(event.desc);
        }
    }

    // 商品列表回来
    public void onEvent(BeanProductList event) {
        if (event.isEquals(hashCode())) {
            if (event.isSuccessCode()) {
                // Load-more stays enabled only while full pages arrive: with pageSize 10, a page
                // of 10 enables it and a page of 7 disables it.
                if (event.data.list.size() >= pageSize) { // 显示加载更多的条件
                    mainViewModule.setLoadMoreEnabled(true);
                } else {
                    mainViewModule.setLoadMoreEnabled(false);
                }
                if (pageStartNum == 0) {
                    productAdapter.setData(event.data.list);
                } else {
                    productAdapter.addData(event.data.list);
                }
                // The next request's start position comes from the server's startNum, not from a
                // local count.
                pageStartNum = event.data.startNum;
                mainViewModule.finishLoadMore();
            } else {
                // A failed page disables load-more; a toast appears only when a description was
                // supplied.
                mainViewModule.setLoadMoreEnabled(false);
                if (!TextUtils.isEmpty(event.desc)) {
                    ToastHelper.show(mContext, event.desc);
                }
            }
        }
    }

    /**
     * 顶部皮肤回来：
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(BeanThemeTopSkin event) {
        int themeVersion = AppPrefs.getThemeVersion();
        List<Bitmap> list = event.bitmapList;
        if (null != list && list.size() == 6 && themeVersion != 0) {
            distBtnIV.setImageBitmap(list.get(0));
            logoImage.setImageBitmap(list.get(1));
            searchRightImage.setImageBitmap(list.get(2));
            searchIV.setImageBitmap(list.get(3));
            searchLayout.setBackground(new BitmapDrawable(getResources(), list.get(4)));
            notifyBtnIV.setImageBitmap(list.get(5));
            titleView.setBackgroundColor(Color.parseColor("#" + event.topBackGround));
        }
    }

    // 显示热门搜索
    private void showHotSearch(final String[] hotsearch) {
        // 为了避免出现意外的情况，在此重置index和handler
        if (hotSearchHandler != null) {
            hotSearchHandler.removeMessages(0);
            hotSearchIndex = 0;
        }
        hotSearchWords = hotsearch;
        if (hotsearch != null && hotsearch.length > 0) {
            if (hotSearchHandler == null) {
                // The no-argument Handler binds to the looper of the thread that first calls
                // showHotSearch.
                hotSearchHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        searchTextView.setText(hotSearchWords[hotSearchIndex]);

                        // Wraps after the last word: with three words the index goes 0, 1, 2, 0,
                        // and each word stays for 5000 ms.
                        hotSearchIndex = hotSearchIndex >= hotSearchWords.length - 1 ? 0 : hotSearchIndex + 1;
                        hotSearchHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
            }
            // The first word is shown immediately; each later word follows from the handler
            // rescheduling itself.
            hotSearchHandler.sendEmptyMessage(0);
        } else {
            // 热门搜索为空，显示默认的文字
            searchTextView.setText(R.string.please_input_product_name);
        }
    }
}
