/*
 * Drives the top bar of the user's personal page: it binds the settings, message and sign-in
 * controls, routes their clicks and switches the bar between two looks. setHeaderShown(true) hides
 * the title, background and divider and uses the plain icons. setHeaderShown(false) fades the
 * background and divider in and swaps to dark icons, and the animating flag keeps a second fade
 * from starting while one runs. playSignHint shakes the sign-in icon once for a logged-in user and
 * uses an AppPrefs flag to remember that it has run.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.user.activity.SettingActivity;
import com.melmeto.android.template.user.activity.SignActivity;
import com.melmeto.android.template.user.activity.TemplateMessageCentreActivity;

/**
 * 用户个人中心顶部视图
 */
public class MineMenuView implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private Activity activity;
    private ImageView settingIcon;
    private RelativeLayout signLayout;
    private ImageView messageIcon;
    private ImageView notifyTag;
    private RelativeLayout notifyButton;
    private TextView titleText;
    private ImageView bgImage;
    private ImageView signIcon;
    /**
     * True only between the start and end of the background fade. setHeaderShown reads it so it
     * does not restart the fade.
     */
    private boolean animating;
    private View dividerLine;

    public MineMenuView(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        bindViews(rootLayout);
    }

    private void bindViews(RelativeLayout rootLayout) {
        settingIcon = (ImageView) rootLayout.findViewById(R.id.iconSettingIV);
        notifyButton = (RelativeLayout) rootLayout.findViewById(R.id.notifyBtnRL);
        notifyTag = (ImageView) rootLayout.findViewById(R.id.notifyTagIV);
        messageIcon = (ImageView) rootLayout.findViewById(R.id.iconMessageIV);
        signIcon = (ImageView) rootLayout.findViewById(R.id.signIV);
        signLayout = (RelativeLayout) rootLayout.findViewById(R.id.signRL);
        titleText = (TextView) rootLayout.findViewById(R.id.titleTV);
        bgImage = (ImageView) rootLayout.findViewById(R.id.bgIV);
        dividerLine = rootLayout.findViewById(R.id.dividerLineView);

        // Only these three controls are routed to onClick here; the title gets its listener from
        // setTitleClickListener.
        notifyButton.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    public void playSignHint() {
        // When logged in, the icon shakes only on the first entry, and the flag is then cleared so
        // later visits skip it. When logged out, the unread badge is hidden instead.
        if (AppPrefs.isLogined()) {
            if (AppPrefs.isFirstEnterMyView()) {
                shake(signIcon);
                AppPrefs.setFirstEnterMyView(false);
            }
        } else {
            notifyTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconSettingIV:// 设置
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.notifyBtnRL:// 消息
                if (AppPrefs.isLogined()) {
                    Intent intent_message = new Intent(activity, TemplateMessageCentreActivity.class);
                    activity.startActivity(intent_message);
                } else {
                    // Logged-out users get the login dialog instead of the message screen, while
                    // the settings entry above needs no login.
                    ActionHelper.showLoginDialog(activity);
                }
                break;

            case R.id.signRL:// 签到
                // The event is reported before the login check, so it is sent even when the user
                // is logged out.
                ReportTracker.getInstance().reportProductEvent("11016.11.1", AppPrefs.getUin());
                if (AppPrefs.isLogined()) {
                    Intent intentSign = new Intent(activity, SignActivity.class);
                    activity.startActivity(intentSign);
                } else {
                    ActionHelper.showLoginDialog(activity);
                }
                break;
        }
    }

    public void shake(View view) {
        // A null view is ignored, so a missing sign icon does not stop the hint.
        if (view == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake_animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    public void setNotifyTagVisibility(int visibility) {
        notifyTag.setVisibility(visibility);
    }

    public void setHeaderShown(boolean visible) {
        if (visible) {
            // Acts only while the background is showing, so repeated calls with true do nothing
            // after the first.
            if (bgImage.getVisibility() == View.VISIBLE) {
                titleText.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);

                // Clearing the animation drops any fade still running. The flag is reset directly
                // so that the next call with false can fade again.
                bgImage.setAnimation(null);
                animating = false;

                settingIcon.setImageResource(R.mipmap.ic_mine_set);
                signIcon.setImageResource(R.mipmap.ic_mine_punch);
                messageIcon.setImageResource(R.mipmap.ic_mine_notice);
            }
        } else {
            // Skips the fade if one is already under way or the background is already visible, so
            // repeated calls start only one fade.
            if (!animating && bgImage.getVisibility() == View.GONE) {
                bgImage.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);

                // One animation instance drives both views from 10% to full opacity over 1500 ms.
                // setAnimation only attaches it; it begins when the views next draw, and that
                // start fires onAnimationStart.
                Animation animation = new AlphaAnimation(0.1f, 1.0f);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animation.setDuration(1500);
                bgImage.setAnimation(animation);
                dividerLine.setAnimation(animation);

                titleText.setVisibility(View.VISIBLE);
                // Dark icons go with the visible background, and the true branch restores the
                // plain ones.
                settingIcon.setImageResource(R.mipmap.ic_mine_set_dark);
                signIcon.setImageResource(R.mipmap.ic_mine_punch_dark);
                messageIcon.setImageResource(R.mipmap.ic_mine_notice_dark);
            }
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }
}
