/*
 * Lists dispatch coupons page by page in a pull-to-refresh list. When a coupon is tapped, it
 * either asks for that coupon's share data or, if the launching intent carried a "uin" extra,
 * sends the coupon to that user. Requests go out through UserRequest, and the responses come back
 * as EventBus events handled by the three onEvent overloads, chosen by bean type. pageStart is the
 * shared cursor: zero marks a first-page load, and each successful list response replaces it with
 * the server's startNum for the next load-more call. The first page is loaded by a delayed
 * auto-refresh, not directly in onCreate.
 */
package com.dranerel.distribution.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanResult;
import com.dranerel.distribution.bean.DistBeanDispatchCoupon;
import com.dranerel.distribution.bean.DistBeanDispatchCouponShare;
import com.dranerel.lib.api.UserRequest;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TemplateDistDispatchCouponActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backView;
    private LinearLayout noDataView;

    private LinearLayout couponTipLayout;
    private TextView couponNumText;

    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView dataList;
    private CouponAdapter adapter;

    private static final int PAGE_SIZE = 10;
    /**
     * Offset for the next list request; 0 means the next response replaces the list instead of
     * appending to it.
     */
    private int pageStart = 0;

    private String userUin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so the onEvent handlers receive the responses;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dist_my_treasure_box_dispatch_coupon_activity);
        this.initViews();
        // Read after initViews, which only queues the first refresh; the value is used only when a
        // coupon is tapped.
        userUin = getIntent().hasExtra("uin") ? getIntent().getStringExtra("uin") : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestFirstPage() {
        // Resetting to 0 here is what makes onEvent call setData rather than addAll for this
        // response.
        pageStart = 0;
        UserRequest.loadService().getDispatchCouponList2(1, pageStart, PAGE_SIZE);
    }

    private void initViews() {
        backView = (RelativeLayout) this.findViewById(R.id.backBtn);
        noDataView = (LinearLayout) this.findViewById(R.id.noDataTV);
        couponTipLayout = (LinearLayout) this.findViewById(R.id.couponTipLL);
        couponNumText = (TextView) this.findViewById(R.id.couponNum);

        ptrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.ptrFrameView);
        loadMoreContainer = (LoadMoreListViewContainer) this.findViewById(R.id.loadmoreContainer);
        dataList = (ListView) this.findViewById(R.id.dataLV);
        adapter = new CouponAdapter(mContext, R.layout.dist_user_coupon_item_new);
        dataList.setAdapter(adapter);
        this.initPullToRefresh();

        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Uses the startNum saved from the previous response as the offset, so pages
                // follow the server's numbering instead of a local page count.
                UserRequest.loadService().getDispatchCouponList2(1, pageStart, PAGE_SIZE);
            }
        });

        backView.setOnClickListener(this);
    }

    private void initPullToRefresh() {
        PtrHeader header = PtrHeaderFactory.create(mContext, ptrFrame);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ListView rather than the content argument, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataList, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header.getView());
        ptrFrame.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the library refreshes on release rather than as soon as the
        // header passes its offset; the header stays shown while the request runs.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh runs 100 ms after setup from the view's message queue; its onRefreshBegin
        // calls requestFirstPage, which is how the first page is loaded.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    public void onEvent(DistBeanDispatchCoupon bean) {
        // Loading and the refresh header are cleared for every response, successful or not, before
        // the result is inspected.
        hideLoading();
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // A zero cursor means a refresh: the list is replaced, and the first
                // loadMoreFinish argument is true only if that page came back empty.
                if (pageStart == 0) {
                    adapter.setData(bean.data.list);
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    // On a later page a non-empty result is appended; an empty one appends nothing
                    // and passes false as the second loadMoreFinish argument, unlike the true
                    // passed after a non-empty page.
                    if (!bean.data.list.isEmpty()) {
                        adapter.addAll(bean.data.list);
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                // The server's startNum becomes the offset for the next load-more; it stays
                // unchanged when data is null or the code is an error.
                pageStart = bean.data.startNum;
            }
        } else if (bean.isErrorCode()) {
            // The adapter keeps whatever it already held, so rows from earlier pages stay on
            // screen after an error.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastHelper.showError(mContext, mContext.getString(R.string.text_network_error));
        }

        // Visibility is recomputed from the adapter after every response, so an empty first page,
        // or an error with nothing loaded, swaps the list for the no-data view.
        if (adapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            ptrFrame.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title and content fall back to default strings when empty, but opening the share sheet needs
     * a non-empty shareUrl.
     */
    public void onEvent(DistBeanDispatchCouponShare bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                String title = getString(R.string.treasure_coupon_title_default);
                if (!TextUtils.isEmpty(bean.data.title)) {
                    title = bean.data.title;
                }
                String content = getString(R.string.treasure_coupon_content_default);
                if (!TextUtils.isEmpty(bean.data.content)) {
                    content = bean.data.content;
                }
                if (!TextUtils.isEmpty(bean.data.shareUrl)) {
                    ShareActivity.with(this, mContext).share(title, content, bean.data.logo, bean.data.shareUrl, false, true);
                } else {
                    ToastHelper.show(mContext, getString(R.string.treasure_coupon_param_wrong));
                }
            }
        } else {
            // On failure the server's desc is shown only if it is non-empty; otherwise the tap
            // ends with just its loading indicator hidden.
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(mContext, bean.desc);
            }
        }
    }

    public void onEvent(BeanResult bean) {
        hideLoading();
        // hideLoading runs before this check; only a result that isEquals matches to this
        // activity's hashCode, the value sent with getDispatchCouponWithExtra, is handled further.
        if (bean == null || !bean.isEquals(this.hashCode())) {
            return;
        }

        if (bean.isSuccessCode()) {
            // Success with result true toasts, closes the screen and returns; success with result
            // false falls through to the failure toasts below.
            if (bean.data.result) {
                ToastHelper.show((Context) this, (CharSequence) getString(R.string.dist_share_goupon_suc));
                finish();
                return;
            }
        }

        // Code 40010 shows the server's own desc; every other outcome that reaches here shows the
        // generic failure string.
        if (bean.code == 40010) {
            ToastHelper.show(mContext, bean.desc);
        } else {
            ToastHelper.show(mContext, getString(R.string.dist_share_goupon_err));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    class CouponAdapter extends CommonAdapter<DistBeanDispatchCoupon.BeanDispatchCouponInfo> {

        public CouponAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, final DistBeanDispatchCoupon.BeanDispatchCouponInfo item) {
            // intValue drops any fractional part, so a fee of 5.5 shows as 5.
            helper.setText(R.id.moneyTV, "" + item.couponFee.intValue());
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.describeTV, item.desc);

            // Both endpoints are parsed with the full date-time pattern and printed with the
            // date-only one into the validity string resource.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                helper.setText(R.id.timeTV, getString(R.string.treasure_coupon_invalidate_time, sdf1.format(sdf.parse(item.startTime)), sdf1.format(sdf.parse(item.endTime))));
            } catch (ParseException e) {
                // If either time fails to parse, the whole validity line is blanked rather than
                // showing only half.
                e.printStackTrace();
                helper.setText(R.id.timeTV, "");
            }

            // Both branches set visibility because row views are reused; setting only one would
            // leave a stale flag on a recycled row.
            if ("Y".equals(item.offline)) {
                helper.setVisible(R.id.offlineFlagIV, true);
            } else {
                helper.setVisible(R.id.offlineFlagIV, false);
            }

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // Without a uin the tap asks for the coupon's share data; with one it sends
                    // the coupon to that user, passing this activity's hashCode, which the
                    // BeanResult handler checks.
                    if (TextUtils.isEmpty(userUin)) {
                        UserRequest.loadService().getDispatchCouponShare2(item.couponCode);
                    } else {
                        UserRequest.loadService().getDispatchCouponWithExtra(item.couponCode, userUin,
                                Integer.valueOf(TemplateDistDispatchCouponActivity.this.hashCode()));
                    }

                }
            });
        }
    }


}
