/*
 * Binds the twelve user-center entries found under a root view, routes each tap by view id to a
 * destination activity and sends a tracking event, and updates the distribution center entry from
 * user info events. The constructor must run first: it fills the view fields and registers for
 * events. After that, onClick and onEvent read those fields. Login state, the distributor flag and
 * the uin come from AppPrefs at the moment each tap or event is handled, so they are never cached
 * here. The flag that the initial visibility is drawn from is written in onEvent.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.addr.activity.AddressActivity;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.groupon.activity.GrouponOrderActivity;
import com.melmeto.android.template.product.activity.ProductSelectActivityNew;
import com.melmeto.android.template.user.activity.PrepayCardManageActivity;
import com.melmeto.android.template.user.activity.RetailStoreActivity;
import com.melmeto.android.template.user.activity.SignActivity;
import com.melmeto.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.template.user.activity.VIPCardManageActivity;

/**
 * Routes taps on the user-center entries and keeps the distribution center entry's visibility in
 * step with user info events.
 */
public class UserCenterMenu implements View.OnClickListener {
    /**
     * Set to true when product selection is opened from this menu.
     */
    public static final String EXTRA_FROM_MY = "extra_isfrommy";
    /**
     * The key is also used as its own value.
     */
    private static final String EXTRA_FROM_SERVICE = "IS_FROM_SERVICE";

    /**
     * Serves as the Context for every Intent, string lookup and transition, and starts every
     * destination.
     */
    private Activity activity;

    private MyItemView collectionView;//收藏
    private MyItemView couponView;//优惠券
    private MyItemView grouponView;//拼团
    private MyItemView chooseView;//选品
    private MyItemView goldBeanView;//金豆
    private MyItemView addressView;//地址
    private MyItemView inviteView;//邀请
    private MyItemView afterSalesView;//售后
    /**
     * Its visibility starts from AppPrefs in bindViews and is reset by each REBATE_USER_INFO
     * event.
     */
    private MyItemView dranerelCenterView;//分销中心
    private LinearLayout dranerelCenterLL;//分销中心布局
    private MyItemView storeView;//门店
    private MyItemView vipCardView;//vip卡
    private MyItemView preCardView;//预付卡

    /**
     * bindViews runs before registration, so any event delivered to onEvent finds
     * dranerelCenterView already set.
     */
    public UserCenterMenu(Activity context, View rootView) {
        this.activity = context;
        bindViews(rootView);
        // Registration is what lets onEvent receive BeanUserInfo events.
        EventBusUtils.register(this);
    }

    /**
     * Each id must resolve to a view of the cast type inside rootView. A missing id leaves a null
     * field, which then throws on setOnClickListener below.
     */
    private void bindViews(View rootView) {
        collectionView = (MyItemView) rootView.findViewById(R.id.collectionView);
        couponView = (MyItemView) rootView.findViewById(R.id.couponView);
        grouponView = (MyItemView) rootView.findViewById(R.id.grouponView);
        chooseView = (MyItemView) rootView.findViewById(R.id.chooseView);
        goldBeanView = (MyItemView) rootView.findViewById(R.id.goldBeanView);
        addressView = (MyItemView) rootView.findViewById(R.id.addressView);
        inviteView = (MyItemView) rootView.findViewById(R.id.inviteView);
        afterSalesView = (MyItemView) rootView.findViewById(R.id.afterSalesView);
        dranerelCenterView = (MyItemView) rootView.findViewById(R.id.dranerelCenterView);
        // Starts from the stored flag and is later updated by onEvent. INVISIBLE keeps the slot's
        // space, so neighbouring entries do not shift.
        dranerelCenterView.setVisibility(AppPrefs.isRebateUser() ? View.VISIBLE : View.INVISIBLE);//根据请求回来的数据来显示
        dranerelCenterLL = (LinearLayout) rootView.findViewById(R.id.dranerelCenterLL);
        // These ids end in TV but must still name MyItemView elements in the layout, or the cast
        // throws ClassCastException.
        storeView = (MyItemView) rootView.findViewById(R.id.storeTV);
        vipCardView = (MyItemView) rootView.findViewById(R.id.vipCardTV);
        preCardView = (MyItemView) rootView.findViewById(R.id.preCardTV);

        // The same listener is shared by all twelve entries, and onClick tells them apart by view
        // id; dranerelCenterLL gets no listener.
        collectionView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        grouponView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        goldBeanView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        afterSalesView.setOnClickListener(this);
        dranerelCenterView.setOnClickListener(this);
        storeView.setOnClickListener(this);
        vipCardView.setOnClickListener(this);
        preCardView.setOnClickListener(this);
    }

    /**
     * Ids not matched by any case fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        // Every entry except after-sales needs login. Without it, the login screen is opened and
        // nothing else happens.
        switch (v.getId()) {
            // The tracking ids for these three entries are fixed strings under 13016. The other
            // entries build theirs under 11016 with String.format.
            case R.id.storeTV:  //店铺
                if (AppPrefs.isLogined()) {
                    // Store, VIP card and prepaid card taps are reported only for logged-in users.
                    ReportTracker.getInstance().reportProductEvent("13016.17.1", AppPrefs.getUin());
                    // No extras are passed, so the store screen gets only the launching context.
                    Intent intent = new Intent(activity, RetailStoreActivity.class);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.vipCardTV:  //VIP卡
                if (AppPrefs.isLogined()) {
                    ReportTracker.getInstance().reportProductEvent("13016.15.1", AppPrefs.getUin());
                    Intent intent = new Intent(activity, VIPCardManageActivity.class);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.preCardTV:  //预付卡
                if (AppPrefs.isLogined()) {
                    ReportTracker.getInstance().reportProductEvent("13016.16.1", AppPrefs.getUin());
                    Intent intent = new Intent(activity, PrepayCardManageActivity.class);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.couponView://优惠券
                // Reported before the login check, so taps by logged-out users count too; the
                // format gives "11016.3.1".
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 3), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, UserCouponMainActivity.class);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.addressView://地址
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 7), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, AddressActivity.class);
                    // The extra is the string "0", not an int, so a reader must fetch it with
                    // getStringExtra.
                    intent.putExtra("enter_action", "0");
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.chooseView://选品
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 5), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, ProductSelectActivityNew.class);
                    // Passed as a boolean true under the public key, so the selection screen can
                    // read it with getBooleanExtra.
                    intent.putExtra(EXTRA_FROM_MY, true);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.collectionView://关注
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 2), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, TemplateFavouriteBrandOrProActivity.class);
                    activity.startActivity(intent);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.afterSalesView: {//售后
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 9), AppPrefs.getUin());
                // There is no login check: the after-sales contact page opens for anyone.
                Intent intent = new Intent(activity, UserContactUsActivity.class);
                intent.putExtra(EXTRA_FROM_SERVICE, EXTRA_FROM_SERVICE);
                activity.startActivity(intent);
                break;
            }
            // Taps here open the sign-in screen, SignActivity, for logged-in users.
            case R.id.goldBeanView://金豆
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 6), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intentSign = new Intent(activity, SignActivity.class);
                    activity.startActivity(intentSign);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.grouponView://拼团
                ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 4), AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent1 = new Intent(activity, GrouponOrderActivity.class);
                    activity.startActivity(intent1);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            case R.id.inviteView://邀请
                if (AppPrefs.isLogined()) {
                    // Both branches assign intent3, so it is always set before startActivity
                    // below.
                    Intent intent3;
                    // Distributors get the distribution invite page and a tracking id under 11005.
                    // Other users get the personal page under 11016; both ids end in ".8.1".
                    if (AppPrefs.isRebate()) {
                        //分销
                        ReportTracker.getInstance().reportProductEvent(String.format("11005.%d.1", 8), AppPrefs.getUin());
                        intent3 = new Intent(activity, DistWebActivity.class);
                        // The two branches differ in activity class, URL constant, title string
                        // and tracking prefix, and use the same "url" and "EXTRA_TITLE" keys.
                        intent3.putExtra("url", AppConstants.URL_INVITE_FRIED);
                        intent3.putExtra("EXTRA_TITLE", activity.getString(R.string.dist_my_invist_fried));
                    } else {
                        //个人
                        ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 8), AppPrefs.getUin());
                        intent3 = new Intent(activity, TWebActivity.class);
                        intent3.putExtra("url", AppConstants.URL_INVITE_FRIEND_NEW);
                        intent3.putExtra("EXTRA_TITLE", activity.getString(R.string.user_my_invite_friends));
                    }
                    activity.startActivity(intent3);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
            // The entry is only reachable once it is visible. A logged-in tap is still routed by
            // the distributor flag, isRebate, rather than by the flag that controls visibility,
            // isRebateUser.
            case R.id.dranerelCenterView://分销中心
                if (AppPrefs.isLogined()) {
                    // Reported only for logged-in users, unlike most entries above.
                    ReportTracker.getInstance().reportProductEvent(String.format("11016.%d.1", 10), AppPrefs.getUin());
                    //1、如果已经是分销，则直接进入分销。2、未开通，去开通分销
                    if(AppPrefs.isRebate()){
                        Intent intent = new Intent(activity, DistributionActivity.class);
                        // This key, "ENTER_ACTION", differs from the "enterAction" key used
                        // elsewhere, so each target must read the spelling it is sent.
                        intent.putExtra("ENTER_ACTION", "FROM_B2C");
                        activity.startActivity(intent);
                        // The transition must be set right after startActivity to apply to this
                        // launch.
                        activity.overridePendingTransition(R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
                    }else {
                        // Non-distributors get the upgrade web page with the default transition,
                        // because the flip animation is applied only in the branch above.
                        Intent intent3e = new Intent(activity, TWebActivity.class);
                        intent3e.putExtra("url", AppConstants.URL_UPGRADE_TO_DIST);
                        activity.startActivity(intent3e);
                        // Leaves the switch early, with the same effect as the break below.
                        break;
                    }

                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
        }
    }

    /**
     * Only events tagged REBATE_USER_INFO are handled, and beanUserInfo is read without a null
     * check, so a null event would throw.
     */
    public void onEvent(BeanUserInfo beanUserInfo) {
        // Only user info tagged REBATE_USER_INFO is handled; other BeanUserInfo events are
        // ignored.
        if ("REBATE_USER_INFO".equals(beanUserInfo.extra)) {
            // 根据数据是否为空来控制分销中心图标是否显示
            AppPrefs.setRebateUser(beanUserInfo.data == null ? false : true);
            // The stored flag depends only on data, while visibility also needs a success code. A
            // failed reply that still carries data stores true but hides the entry now; the next
            // bindViews then shows it as VISIBLE.
            dranerelCenterView.setVisibility(beanUserInfo.isSuccessCode() && beanUserInfo.data != null ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
