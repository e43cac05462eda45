/*
 * Shows a flash-sale block: an optional title bar with a link, a horizontal product list, and a
 * countdown text that moves from a start countdown to an end countdown to an over message. Binding
 * draws any sale data the body already holds; otherwise it asks HomeRequest for it. The reply
 * arrives through EventBus in onEvent, which stores it on the body and redraws. Only one
 * CountDownTimer drives the text at a time, because each new one cancels the last, and onDestroy
 * cancels it and undoes the EventBus registration made in onCreateView.
 */
package com.melmeto.android.template.home.view.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.bean.AppJson;
import com.dranerel.lib.api.HomeRequest;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.BeanHomeSeckillActivity;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.home.adapter.SeckillAdapter;

import de.greenrobot.event.EventBus;

public class ViewType11 extends BaseMainHolder<HomeMainBodyBean> {

    private LinearLayout titleLL;
    private TextView leftTV;
    private FrameLayout rightFL;
    private FocusRecycleView productRV;
    private TextView marginBottomTV;
    private SeckillAdapter seckillProductAdapter;
    private TextView describeTV;
    /**
     * The single live timer. It is cancelled before each replacement, when the sale is over, and
     * in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private int requestTag;

    private final int[] titleIds = new int[]{R.id.cateTitleTV1, R.id.cateTitleTV2,
            R.id.cateTitleTV3, R.id.cateTitleTV4, R.id.cateTitleTV5, R.id.cateTitleTV6, R.id.cateTitleTV7, R.id.cateTitleTV8};

    public ViewType11(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_11;
    }

    @Override
    protected void onCreateView(View contentView) {
        // This registration is what lets onEvent receive sale replies, and onDestroy is its
        // matching unregister.
        EventBus.getDefault().register(this);

        productRV = (FocusRecycleView) contentView.findViewById(R.id.productRV);
        leftTV = (TextView) contentView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) contentView.findViewById(R.id.rightFL);
        marginBottomTV = (TextView) contentView.findViewById(R.id.marginBottomTV);
        titleLL = (LinearLayout) contentView.findViewById(R.id.titleLL);
        describeTV = (TextView) contentView.findViewById(R.id.describeTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean data) {
        if (!TextUtils.isEmpty(data.margin)) {
            marginBottomTV.setHeight(Integer.parseInt(data.margin));
        } else {
            marginBottomTV.setHeight(0);
        }

        if (TextUtils.isEmpty(data.title)) {
            titleLL.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);
            leftTV.setText(data.title);
            if (TextUtils.isEmpty(data.link)) {
                rightFL.setVisibility(View.GONE);
            } else {
                rightFL.setVisibility(View.VISIBLE);
                final String url = data.link;
                rightFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Links that parse as app JSON go through the in-app router. Anything else
                        // opens as a web page with an empty title.
                        AppJson appJson = AppJsonParser.parseAppJson(url);
                        if (appJson == null) {
                            AppJsonRouter.openWebPage(rightFL.getContext(), "", url);
                        } else {
                            AppJsonRouter.openUrl(rightFL.getContext(), url);
                        }
                    }
                });
            }
        }


        seckillProductAdapter = new SeckillAdapter(productRV.getContext(), data);
        LinearLayoutManager productLLM = new LinearLayoutManager(productRV.getContext());
        productLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(productLLM);
        productRV.setItemAnimator(new DefaultItemAnimator());
        productRV.setHasFixedSize(true);
        productRV.setAdapter(seckillProductAdapter);

        // The request is tagged with the bound body's identity so onEvent can ignore replies meant
        // for other holders or an earlier body. It assumes list has at least one entry.
        requestTag = System.identityHashCode(data);
        // A request goes out only when the body has no sale data yet. Data stored by an earlier
        // reply is redrawn without a new call.
        if (!setDataShow(data.seckillProduct)) {
            HomeRequest.loadService().getSeckillActivityWithExtra(data.list.get(0).activityId, requestTag);
        }
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean body) {
        // Also returns true whenever the inherited refresh flag is set, whatever the base check
        // decides for this body.
        return super.isRefresh(body) || refresh;
    }

    /**
     * Returns true for any non-null data, even data with no products, so such a body is not
     * requested again. Null clears the list and hides the title. Otherwise the phase follows the
     * shifted clock: with actBegintime 10,000 and clock plus timeDifference at 4,000, startTime is
     * 6,000 ms and a start countdown runs. After the start it counts down to actEndtime, and past
     * that it shows the over text.
     */
    private boolean setDataShow(BeanHomeSeckillActivity data) {
        boolean success = false;

        if (data == null) {
            seckillProductAdapter.clear();
            titleLL.setVisibility(View.GONE);
        } else {
            if (hasData(data)) {
                titleLL.setVisibility(View.VISIBLE);
                seckillProductAdapter.setSeckillData(data);

                // The device clock is shifted by timeDifference before every comparison with the
                // activity times.
                long startTime = data.data.actBegintime - (System.currentTimeMillis() + data.timeDifference);
                if (startTime > 0) {
                    showStartTime(startTime, data.data.actEndtime, data.timeDifference, describeTV, seckillProductAdapter);
                } else {
                    long endTime = data.data.actEndtime - (System.currentTimeMillis() + data.timeDifference);
                    if (endTime > 0) {
                        showEndTime(endTime, describeTV, seckillProductAdapter);
                    } else {
                        // Stopping the running countdown first keeps its ticks from overwriting
                        // the over text.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        describeTV.setText(describeTV.getContext().getString(R.string.main_seckill_has_over));
                    }
                }
            }
            success = true;
        }

        return success;
    }

    /**
     * True only for a data object whose product list is non-null and non-empty. seckillProduct
     * itself must not be null.
     */
    public boolean hasData(BeanHomeSeckillActivity seckillProduct) {
        if (seckillProduct.data == null || seckillProduct.data.list == null || seckillProduct.data.list.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isVisibility() {
        // Returns visible while no sale data has arrived, so the block stays up during loading.
        // Once data exists, it is visible only if it has products and the base check agrees.
        boolean success = false;
        HomeMainBodyBean item = getBody();
        if (item.seckillProduct == null) {
            success = true;
        } else if (hasData(item.seckillProduct)) {
            success = super.isVisibility();
        }

        return success;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * When the start countdown finishes, onFinish recomputes the time left until actEndtime from
     * the clock at that moment. If that is positive it chains into showEndTime; otherwise it shows
     * the over text. It then refreshes the adapter so items redraw for the new phase.
     */
    private void showStartTime(long countDown, final long actEndTime, final long timeDifference, final TextView text, final SeckillAdapter adapter) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = TimeUtils.getInstance().createCountDownTimer(countDown, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long time, String formatDuring) {
                text.setText(text.getContext().getString(R.string.main_seckill_to_start, formatDuring));
            }

            @Override
            public void onFinish() {
                long endTime = actEndTime - (System.currentTimeMillis() + timeDifference);
                if (endTime > 0) {
                    showEndTime(endTime, text, adapter);
                } else {
                    text.setText(text.getContext().getString(R.string.main_seckill_has_over));
                }
                adapter.notifyDataSetChanged();
            }
        });
        countDownTimer.start();
    }

    /**
     * Counts down to the end, then shows the over text and refreshes the adapter, as the start
     * countdown does.
     */
    private void showEndTime(long countDown, final TextView text, final SeckillAdapter adapter) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = TimeUtils.getInstance().createCountDownTimer(countDown, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long time, String formatDuring) {
                text.setText(text.getContext().getString(R.string.main_seckill_to_over, formatDuring));
            }

            @Override
            public void onFinish() {
                text.setText(text.getContext().getString(R.string.main_seckill_has_over));
                adapter.notifyDataSetChanged();
            }
        });
        countDownTimer.start();
    }


    //region 秒杀活动
    public void onEvent(BeanHomeSeckillActivity data) {
        // Replies are matched by the tag passed with the request.
        if (data == null || !data.isEquals(requestTag)) {
            return;
        }

        // A successful reply is stored on the bound body, so later binds and isVisibility use it
        // without another request. A failed reply only toasts its description when there is one.
        if (data.isSuccessCode()) {
            getBody().seckillProduct = data;
            setDataShow(data);
        } else {
            if (!TextUtils.isEmpty(data.desc)) {
                ToastHelper.show(context, data.desc);
            }
        }
    }
    //endregion


}
