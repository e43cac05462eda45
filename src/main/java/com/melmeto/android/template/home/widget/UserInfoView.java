/*
 * Shows the user's avatar, nickname and level on the personal page, and routes taps on them and on
 * the card tip to the profile, login, privilege and VIP-card screens. refreshUserData first resets
 * the display for a logged-out user, then sends three requests. showUserInfo, showLevel and
 * showVipCard take the resulting beans and update the views or stored state. The bean kept by
 * showVipCard decides where a tip tap leads, and the nickname and avatar URL are written back to
 * AppPrefs so the next bind can show them at once.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.bean.BeanBindVipCard;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.bean.BeanUserLevelInfo;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.template.user.activity.RegisterMemberActivity;
import com.melmeto.android.template.user.activity.UserInfoActivity;
import com.melmeto.android.template.user.activity.UserMyPrivilegeActivity;
import com.melmeto.android.template.user.activity.VIPCardManageActivity;

/**
 * 用户昵称、等级、卡余额、绑定的VIP卡
 */
public class UserInfoView implements View.OnClickListener {
    private static final String HEAD_IMG_KEY = "HEADIMG";
    private Activity activity;
    private SimpleDraweeView avatarImage;
    private TextView specialFlagText;
    private TextView userNameText;
    private LinearLayout gradeLayout;
    private TextView gradeNumText;
    private LinearLayout balanceLayout;
    private TextView balanceText;
    private LinearLayout dividerLayout;
    private TextView tipsText;
    private BeanUserInfo userInfo;
    /**
     * Last card bean passed to showVipCard. It is null until then, and while it is null a tip tap
     * does nothing.
     */
    private BeanBindVipCard vipCard;

    public UserInfoView(Activity activity, View rootLayout) {
        this.activity = activity;
        bindViews(rootLayout);
    }

    private void bindViews(View rootLayout) {
        avatarImage = (SimpleDraweeView) rootLayout.findViewById(R.id.avatorIV);
        specialFlagText = (TextView) rootLayout.findViewById(R.id.specialFlagTV);
        userNameText = (TextView) rootLayout.findViewById(R.id.userNameTV);
        // Shows the cached nickname right away, so the name is filled before any request returns;
        // an empty cache keeps the layout's own text.
        String nickName = AppPrefs.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            userNameText.setText(nickName);
        }
        gradeLayout = (LinearLayout) rootLayout.findViewById(R.id.gradeLL);
        gradeNumText = (TextView) rootLayout.findViewById(R.id.gradeNumTV);
        balanceLayout = (LinearLayout) rootLayout.findViewById(R.id.balanceLL);
        balanceText = (TextView) rootLayout.findViewById(R.id.balanceTV);
        dividerLayout = (LinearLayout) rootLayout.findViewById(R.id.dividerLineLL);
        tipsText = (TextView) rootLayout.findViewById(R.id.tipsTV);

        avatarImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        tipsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name share one handler. Unlike the other entries, a logged-out user is
            // sent straight to LoginActivity rather than to the login dialog.
            case R.id.avatorIV:// 头像
            case R.id.userNameTV:// 用户名
                ReportTracker.getInstance().reportProductEvent("11016.12.1", AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("ENTER_FLAG", "ENTER_FROM_NORMAL");
                    activity.startActivity(intent);
                }
                break;

            case R.id.tipsTV:// 开卡，绑卡
                if (vipCard != null) {
                    // The card counts as bound only when both flags hold, and managing it then
                    // also needs a login.
                    if (vipCard.isVip() && vipCard.isInfoFull()) {// VIP卡已绑定
                        if (AppPrefs.isLogined()) {
                            ReportTracker.getInstance().reportProductEvent("13016.15.1", AppPrefs.getUin());
                            Intent intent = new Intent(activity, VIPCardManageActivity.class);
                            activity.startActivity(intent);
                        } else {
                            ActionHelper.showLoginDialogFinish(activity, true);
                        }
                    } else {// 未绑定VIP卡
                        // Reached for a non-VIP, or for a VIP with incomplete info; TYPE is 1 for
                        // the first case and 2 for the second. This branch does not check the
                        // login state.
                        Intent intent_register = new Intent(activity, RegisterMemberActivity.class);
                        intent_register.putExtra("TYPE", vipCard.isVip() ? 2 : 1);
                        activity.startActivity(intent_register);
                    }
                }
                break;

            case R.id.gradeLL:// 等级
                ReportTracker.getInstance().reportProductEvent("11016.13.1", AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intent_privilege = new Intent(activity, UserMyPrivilegeActivity.class);
                    activity.startActivity(intent_privilege);
                } else {
                    ActionHelper.showLoginDialogFinish(activity, true);
                }
                break;
        }
    }

    public void refreshUserData() {
        // The reset runs first, so a logged-out state is shown before the requests are sent.
        resetIfLoggedOut();

        UserApiClient.loadService().getUserInfoAutoLogin(false);
        UserApiClient.loadService().getUserLevelInfo();
        UserApiClient.loadService().getBindVipCard();
    }

    public void resetIfLoggedOut() {
        if (!AppPrefs.isLogined()) {
            // Shows the login prompt and passes an empty URL to the loader in place of the avatar.
            userNameText.setText(activity.getString(R.string.user_login_title));
            ImageLoader.showUrl(avatarImage, "");

            // 清除登录相关状态与本地缓存
            AppPrefs.setNickName("");
            AppPrefs.setCashType("");
            AppPrefs.setBindInfo("");
        }
    }

    public void setContentVisibility(int visibility) {
        avatarImage.setVisibility(visibility);
        userNameText.setVisibility(visibility);
    }

    public void showUserInfo(BeanUserInfo bean) {
        userInfo = bean;
        String nickName = "";
        // bean.data must be non-null. A nickname equal to the tourist label is replaced by the
        // sign-in-or-register prompt, which is also what gets cached. An empty or null nickname
        // becomes an empty string, and any other nickname is shown as it is.
        if (!TextUtils.isEmpty(bean.data.nickName) && activity.getResources().getString(R.string.user_tourist).equals(bean.data.nickName)) {
            nickName = activity.getResources().getString(R.string.user_sign_or_register);
        } else if (!TextUtils.isEmpty(bean.data.nickName)) {
            nickName = bean.data.nickName;
        }
        userNameText.setText(nickName);
        AppPrefs.setNickName(nickName);
        // The avatar URL is shown and cached exactly as received.
        ImageLoader.showUrl(avatarImage, bean.data.headImgUrl);
        AppPrefs.setNickName(nickName);
        AppPrefs.setHeadImgUrl(bean.data.headImgUrl);// 存储用户头像
    }

    public void showLevel(BeanUserLevelInfo bean) {
        // With null data the previous level text stays. The level is turned into text by string
        // concatenation.
        if (bean.data != null) {
            gradeNumText.setText("" + bean.data.level);
        }
    }

    public void showVipCard(boolean isVip, BeanBindVipCard bean) {
        // Only the bean is kept; a later tip click reads its isVip and isInfoFull flags.
        vipCard = bean;
    }
}
