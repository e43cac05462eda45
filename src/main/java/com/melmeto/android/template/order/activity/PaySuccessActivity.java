/*
 * Screen shown after a payment, offering share, home and order-list exits. While resumed, it is
 * registered on the default EventBus and asks OrderRequest for share coupon data for the intent's
 * pay number. onEvent stores the share text, image and link for the share button and shows the
 * coupon amount and tips. Each exit except share first posts TemplateInnerPayException through
 * notifyPayException and then finishes.
 */
package com.melmeto.android.template.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderRequest;
import com.melmeto.android.R;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanShareCoupon;
import com.melmeto.android.template.bean.inner.TemplateInnerPayException;

import de.greenrobot.event.EventBus;

public class PaySuccessActivity extends ApActivity implements View.OnClickListener{
    /**
     * Intent extra read into fromNoIdCard in onCreate; nothing else in this class reads that
     * field.
     */
    private static final String KEY_FROM_NO_IDCARD = "EXTRA_FROM_NO_IDCARD";

    public static final String EXTRA_PAY_NO = "EXTRA_PAYNO";

    private RelativeLayout backLayout;

    private TextView shareView;

    private TextView tipContentView;

    private TextView redPacketTitleView;

    private TextView moneyView;

    private TextView redPacketTipView;

    private TextView mainView;

    private TextView orderView;

    private String fromNoIdCard;

    /**
     * Pay number passed to getShareCoupon; null when EXTRA_PAY_NO is absent.
     */
    private String payNo;

    /**
     * The four share fields stay null until a successful onEvent with data fills them.
     */
    private String shareTitle;

    private String shareDescription;

    private String shareUrl;

    private String shareImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_success_activity);
        if (getIntent().hasExtra(KEY_FROM_NO_IDCARD)) {
            fromNoIdCard = getIntent().getStringExtra(KEY_FROM_NO_IDCARD);
        }
        if (getIntent().hasExtra(EXTRA_PAY_NO)) {
            payNo = getIntent().getStringExtra(EXTRA_PAY_NO);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the request repeats on every
        // resume and replies are delivered only while the screen is in front.
        EventBus.getDefault().register(this);
        OrderRequest.loadService().getShareCoupon(payNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        shareView = (TextView) findViewById(R.id.shareBtnTV);
        tipContentView = (TextView) findViewById(R.id.tipContentTV);
        redPacketTitleView = (TextView) findViewById(R.id.redPacketTitleTV);
        moneyView = (TextView) findViewById(R.id.moneyTV);
        redPacketTipView = (TextView) findViewById(R.id.redPacketTipTV);
        mainView = (TextView) findViewById(R.id.mainTV);
        orderView = (TextView) findViewById(R.id.orderTV);

        backLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        mainView.setOnClickListener(this);
        orderView.setOnClickListener(this);
    }

    public void onEvent(BeanShareCoupon bean) {
        // A missing bean is ignored silently. A success reply without data is ignored too.
        if (bean == null)
            return;
        // An error code gives a generic network toast; any other non-success code toasts desc only
        // when it is non-empty.
        if (bean.isErrorCode()) {
            ToastHelper.show(context, getString(R.string.network_error));
        } else if (bean.isSuccessCode()) {
            if (bean.data == null)
                return;
            shareTitle = bean.data.title;
            shareDescription = bean.data.description;
            shareImgUrl = bean.data.imgUrl;
            shareUrl = bean.data.shareUrl;
            moneyView.setText(bean.data.couponfree);
            redPacketTitleView.setText(bean.data.coupontips);
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(context, bean.desc);
            }
        }
    }

    @Override
    public void onClick(View v){
        if (v == backLayout){
            notifyPayException();
            finish();
        }else if (v == shareView){
            ShareActivity.with(this, context).share(shareTitle, shareDescription, shareImgUrl, shareUrl, false, true);
        }else if(v == mainView){
            notifyPayException();
            Intent intent = new Intent(context, TemplateActivity.class);
            intent.putExtra("enterAction", "ACTION_ENTER_HOME");
            // CLEAR_TOP with SINGLE_TOP returns to an existing TemplateActivity in the task and
            // clears the screens above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }else if (v == orderView){
            notifyPayException();
            Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
            // Passes TAB_WAIT_DELIVER as the from value, which the list screen stores as fromType
            // and uses for its title and fragment arguments.
            intent.putExtra(TemplateOrderListNewActivity.EXTRA_FROM_KEY, TemplateOrderListNewActivity.TAB_WAIT_DELIVER);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Static so other screens can post the same TemplateInnerPayException without an instance of
     * this one.
     */
    public static void notifyPayException() {
        EventBus.getDefault().post(new TemplateInnerPayException());
    }
}
