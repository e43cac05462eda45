/*
 * Builds the "mine" tab page. The constructor inflates the layout, hands it to four helper
 * widgets, listens for scrolling and registers on the EventBus. Each time the page becomes
 * visible, onVisible asks the widgets to refresh. The replies come back as bus events, and the
 * onEvent handlers pass only successful ones to the user-info or order-entry widget. The bus
 * registration made in the constructor lasts until onDestroy.
 */
package com.melmeto.android.template.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanBindVipCard;
import com.melmeto.android.template.bean.BeanOrderCount;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.bean.BeanUserLevelInfo;
import com.melmeto.android.template.home.widget.MineMenuView;
import com.melmeto.android.template.home.widget.ObservableScrollView;
import com.melmeto.android.template.home.widget.OrderEntryView;
import com.melmeto.android.template.home.widget.UserCenterMenu;
import com.melmeto.android.template.home.widget.UserInfoView;

import de.greenrobot.event.EventBus;

/**
 * 我的：顶部菜单、用户信息、订单入口和个人中心菜单
 */
public class MyView extends ApView implements ObservableScrollView.ScrollViewListener {
    private RelativeLayout menuLayout;
    private MineMenuView mineMenuView;
    private UserInfoView userInfoView;
    private OrderEntryView orderEntryView;

    public MyView(Context context) {
        super(context);
        setContentView(R.layout.my_view);
        Activity activity = getActivity();
        menuLayout = (RelativeLayout) findViewById(R.id.mineMenuRL);
        mineMenuView = new MineMenuView(activity, menuLayout);
        userInfoView = new UserInfoView(activity, this);
        orderEntryView = new OrderEntryView(activity, this);
        // No reference to the UserCenterMenu is kept, and nothing in this class calls it later.
        new UserCenterMenu(activity, this);
        ((ObservableScrollView) findViewById(R.id.myScrollView)).setScrollViewListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVisible() {
        mineMenuView.playSignHint();
        userInfoView.refreshUserData();
        // Order counts are requested only for a logged-in user; a logged-out user gets the counts
        // hidden instead of a request.
        if (AppPrefs.isLogined()) {
            orderEntryView.refreshOrderCounts();
        } else {
            orderEntryView.hideOrderCount();
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Passes true while the scroll offset is less than the menu layout's height. With a 120 px
        // menu, y = 80 passes true and y = 120 passes false.
        mineMenuView.setHeaderShown(y < menuLayout.getHeight());
    }

    public void onEvent(BeanUserInfo bean) {
        // User info asked for with a tag (the rebate user info) is not this page's.
        if (bean.extra == null && bean.isSuccessCode() && bean.data != null) {
            userInfoView.showUserInfo(bean);
        }
    }

    public void onEvent(BeanUserLevelInfo bean) {
        if (bean.isSuccessCode()) {
            userInfoView.showLevel(bean);
        }
    }

    public void onEvent(BeanBindVipCard bean) {
        if (bean.isSuccessCode()) {
            userInfoView.showVipCard(bean.isVip(), bean);
        }
    }

    public void onEvent(BeanOrderCount bean) {
        // A successful order-count reply without data is dropped, so the widget keeps its previous
        // counts.
        if (bean.isSuccessCode() && bean.data != null) {
            orderEntryView.showOrderCount(bean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
