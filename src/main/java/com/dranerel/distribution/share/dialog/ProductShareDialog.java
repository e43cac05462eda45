/*
 * Shows a full-width share sheet pinned to the bottom of the screen for one product. It displays a
 * copyable promotional text, the product's commission and fixed share buttons, plus a two-page
 * ViewPager of share items. Taps on the fixed buttons (onClick) and on pager items (the adapter
 * listener) become calls on the caller's ShareActionListener. Several targets check connectivity
 * first and show a toast when offline. onPageSelected stores the visible page in currentPage, and
 * the pager listener combines it with the tapped position to pick an action. Views are bound only
 * in initViews, which onCreate runs, so the public view fields stay null until the dialog has been
 * created.
 */
package com.dranerel.distribution.share.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.panel.SharePagerAdapter;
import com.dranerel.lib.report.util.NetworkUtil;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every fixed button and its own page-change listener for the
 * pager, so all dispatch stays in this class.
 */
public class ProductShareDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public LinearLayout shareSmsLayout;
    public LinearLayout shareErweimaLayout;
    public LinearLayout shareWechatLayout;
    private LinearLayout sharePicLayout;
    public LinearLayout shareQqFriendsLayout;
    public LinearLayout shareWechatCircleLayout;
    public LinearLayout shareQqZoneLayout;
    public LinearLayout shareSinaLayout;
    public LinearLayout shareCopyLinkLayout;
    public TextView cancelText;
    public TextView titleText;
    public RelativeLayout titleLayout;
    private RelativeLayout copyLayout;
    private TextView copyContentText;
    private LinearLayout ruleLayout;
    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private SharePagerAdapter shareAdapter;
    private Activity activity;
    /**
     * Must be non-null: every share branch calls it directly, so a null listener throws on the
     * first tap.
     */
    private ShareActionListener shareListener;
    /**
     * Holds exactly the six entries added in initViews, which clears the list first so rebuilding
     * never duplicates entries.
     */
    private List<ShareItem> shareItems = new ArrayList<>();
    /**
     * Index of the visible pager page, written by onPageSelected and read by the item-click
     * listener. It starts at 0, matching the page shown by setCurrentItem(0).
     */
    private int currentPage = 0;
    private final String productCommission;//商品佣金
    private final String sellingPoint;//商品卖点
    private final String descWord;//商品描述

    /**
     * Takes the host Activity rather than a plain Context because it needs the activity's
     * WindowManager for screen size, startActivity for the rules page and resources for strings.
     * The three texts are kept and applied to views later, in initViews.
     */
    public ProductShareDialog(Activity activity, ShareActionListener listener, String productCommission, String sellingPoint, String descWord) {
        super(activity, R.style.dialog_with_alpha);
        this.activity = activity;
        this.shareListener = listener;
        this.productCommission = productCommission;
        this.sellingPoint = sellingPoint;
        this.descWord = descWord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById on the dialog finds
        // nothing until a layout is attached.
        this.setContentView(R.layout.product_share_rebate_product);

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Reads the window's current attributes, widens them to the full screen width in pixels,
        // then writes them back; changing the object alone does not resize the window until
        // setAttributes is called.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = metric.widthPixels;
        Window window = this.getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);

        // Both back-press and an outside tap dismiss the dialog; the cancel text does the same
        // through onClick.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.initViews();
    }

    private void initViews() {
        shareSmsLayout = (LinearLayout) findViewById(R.id.share_sms);
        shareErweimaLayout = (LinearLayout) findViewById(R.id.share_erweima);
        shareWechatLayout = (LinearLayout) findViewById(R.id.share_wechart);
        sharePicLayout = (LinearLayout) findViewById(R.id.share_more_pic);
        shareQqFriendsLayout = (LinearLayout) findViewById(R.id.share_qqfriends);
        shareWechatCircleLayout = (LinearLayout) findViewById(R.id.share_wechartcircle);
        shareQqZoneLayout = (LinearLayout) findViewById(R.id.share_qqzone);
        shareSinaLayout = (LinearLayout) findViewById(R.id.share_sina);
        shareCopyLinkLayout = (LinearLayout) findViewById(R.id.share_fuzhilj);
        cancelText = (TextView) findViewById(R.id.txt_cancle);
        titleText = (TextView) findViewById(R.id.tv_share_titile);
        titleLayout = (RelativeLayout) findViewById(R.id.DistShareTitleRL);
        copyLayout = (RelativeLayout) findViewById(R.id.copyRL);
        copyContentText = (TextView) findViewById(R.id.copyContentTV);
        ruleLayout = (LinearLayout) findViewById(R.id.ruleLL);
        shareSmsLayout.setOnClickListener(this);
        shareErweimaLayout.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        sharePicLayout.setOnClickListener(this);
        shareQqFriendsLayout.setOnClickListener(this);
        shareWechatCircleLayout.setOnClickListener(this);
        shareQqZoneLayout.setOnClickListener(this);
        shareSinaLayout.setOnClickListener(this);
        shareCopyLinkLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);

        //设置推广文，若有卖点则展示卖点，若无则展示描述
        if(!TextUtils.isEmpty(this.sellingPoint)){
            copyContentText.setText(this.sellingPoint);
        }else {
            copyContentText.setText(this.descWord);
        }

        //设置商品佣金
        ((TextView)findViewById(R.id.priceTV)).setText(this.productCommission);

        viewPager = (ViewPager) findViewById(R.id.adVP);
        indicatorView = (IndicatorView) findViewById(R.id.loopIndicatorView);
        shareAdapter = new SharePagerAdapter(this.activity);
        viewPager.setAdapter(shareAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to ten pages on each side alive, so the ViewPager does not destroy and recreate
        // item pages while the user swipes.
        viewPager.setOffscreenPageLimit(10);

        shareItems.clear();
        shareItems.add(new ShareItem(R.mipmap.ic_share_image, activity.getResources().getString(R.string.str_more_pic), "morepic"));
        shareItems.add(new ShareItem(R.mipmap.ic_share_weixin, activity.getResources().getString(R.string.str_weichart), "weichart"));
        shareItems.add(new ShareItem(R.mipmap.ic_share_pyq, activity.getResources().getString(R.string.str_weichartcircle), "weichartcircle"));
        shareItems.add(new ShareItem(R.mipmap.ic_share_qrcode, activity.getResources().getString(R.string.str_erweima), "erweima"));
        shareItems.add(new ShareItem(R.mipmap.ic_share_url, activity.getResources().getString(R.string.share_fuzhilj), "fuzhilj"));
        shareItems.add(new ShareItem(R.mipmap.ic_share_message, activity.getResources().getString(R.string.str_sms), "sms"));
        // Items are handed to the adapter before notifyDataSetChanged, so the pager's first layout
        // already sees all six entries.
        shareAdapter.addItems(shareItems);
        // The indicator is fixed at two dots, matching the two page values (0 and 1) that the item
        // listener tells apart.
        indicatorView.setIndicatorCount(2);
        shareAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);

        shareAdapter.setOnShareItemClickListener(new SharePagerAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The action depends on both the tapped position and currentPage. For example,
                // tapping position 1 after swiping to the second page (currentPage 1) goes through
                // the network check and, when online, calls onCopyLinkSelected. The same tap on
                // the first page calls onMorePicSelected with no check.
                if (position == 1) {
                    if(currentPage==0){
                        shareListener.onMorePicSelected();
                    } else if(currentPage==1){
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
                        } else {
                            shareListener.onCopyLinkSelected();
                        }
                    }
                } else if (position == 2) {
                    if(currentPage==0){
                        // On the first page, position 2 reaches onWechatSelected only when the
                        // network is available; unlike the neighbouring branches, it shows no
                        // toast when offline.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            shareListener.onWechatSelected();
                        }
                    } else if(currentPage==1){
                        shareListener.onSmsSelected();
                    }
                } else if (position == 3) {
                    if(currentPage==0){
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
                        } else {
                            shareListener.onWechatCircleSelected();
                        }
                    } else if(currentPage==1){
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
                        }
                    }
                } else if (position == 4) {
                    if(currentPage==0){
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
                        } else {
                            shareListener.onErweimaSelected();
                        }
                    }else if(currentPage==1){

                    }
                }
            }
        });
    }

    @TargetApi(11)
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The more-pictures, SMS and QR-code buttons call the
        // listener with no network check. WeChat calls it only when online, without a toast. The
        // QQ, Moments, QQ Zone, Sina and copy-link buttons show the offline toast instead of
        // calling the listener.
        int vID = v.getId();
        if (vID == R.id.share_more_pic) {
            shareListener.onMorePicSelected();
        } else if (vID == R.id.share_sms) {
            shareListener.onSmsSelected();
        } else if (vID == R.id.share_erweima) {
            shareListener.onErweimaSelected();
        } else if (vID == R.id.share_wechart) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                shareListener.onWechatSelected();
            }
        } else if (vID == R.id.share_qqfriends) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
            } else {
                shareListener.onQqFriendsSelected();
            }
        } else if (vID == R.id.share_wechartcircle) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
            } else {
                shareListener.onWechatCircleSelected();
            }
        } else if (vID == R.id.share_qqzone) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
            } else {
                shareListener.onQqZoneSelected();
            }
        } else if (vID == R.id.share_sina) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
            } else {
                shareListener.onSinaSelected();
            }
        } else if (vID == R.id.share_fuzhilj) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, activity.getString(R.string.toast_network_unconnect));
            } else {
                shareListener.onCopyLinkSelected();
            }
        } else if (vID == R.id.txt_cancle) {
            // Only the cancel text closes the dialog here; the share branches leave it open, so
            // dismissing it after a choice is up to the listener.
            this.dismiss();
        } else if (vID == R.id.copyRL) {
            // Copies the trimmed text currently in copyContentText, which is the selling point or,
            // when that is empty, the description set in initViews. A confirmation toast follows.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(copyContentText.getText().toString().trim());
            ToastHelper.showToast(activity,activity.getString(R.string.share_dialog_copy_success));
        } else if (vID == R.id.ruleLL) {
            //佣金制度
            Intent intentLogistics = new Intent(activity, DistWebActivity.class);
            // Opens the commission-rules page in DistWebActivity, passing the page address under
            // "url" and the localized heading under "EXTRA_TITLE".
            intentLogistics.putExtra("url", AppConstants.URL_COMMISSION_RULES);
            intentLogistics.putExtra("EXTRA_TITLE", activity.getString(R.string.dist_text_commission_rules));
            activity.startActivity(intentLogistics);
        }
    }

    /**
     * Left empty: only the final selected page matters to this dialog, not scroll progress.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updating currentPage here is what lets the item-click listener give the same position a
        // different action on each page.
        currentPage = position;
        Logger.log("positon local:" + position);
        // Keeps the indicator dot in step with the visible page.
        indicatorView.setCurrentIndex(position);
    }

    /**
     * Left empty, like onPageScrolled; the interface requires it, but scroll state has no effect
     * here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callbacks the host implements for each share target. The dialog calls them from both the
     * fixed buttons and the pager items, so one target can be reached by either route.
     */
    public interface ShareActionListener {
        void onMorePicSelected();

        void onSmsSelected();

        void onErweimaSelected();

        void onWechatSelected();

        void onQqFriendsSelected();

        void onWechatCircleSelected();

        void onQqZoneSelected();

        void onSinaSelected();

        void onCopyLinkSelected();
    }

}
