/*
 * Shows two coupon fragments in a pager switched by a segmented tab bar, with a help dialog that
 * is built on first use. onCreate reads the pay flag and params from the intent and gives both to
 * the fragments, then wires the views, the adapter and the click handlers. tabTitles must be
 * filled before initViews, and initViews must run before the adapter is set, because initViews
 * assigns viewPager. The inner adapter adds each fragment to the FragmentManager itself and uses
 * the fragment's root view as the page object.
 */
package com.melmeto.android.template.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.melmeto.android.R;
import com.melmeto.android.template.user.fragment.AppCouponView;
import com.melmeto.android.template.user.fragment.OfflineCouponView;
import com.melmeto.android.template.user.widget.NoScrollViewPager;
import com.melmeto.android.template.user.widget.OnTabSelectListener;
import com.melmeto.android.template.user.widget.SegmentTabLayout;

import java.util.ArrayList;

/**
 * Screen with two tabs: app coupons and offline (in-store) coupons. Only the hardware back key sets
 * result code 100. The on-screen back button finishes without setting a result.
 */
public class UserCouponMainActivity extends ApActivity implements CommonDialog.OnDialogClickListener {

    private String[] tabTitles;
    public final static String EXTRA_ACTION_KEY = "EXTRA_ACTION";
    private static final String FROM_PAY_KEY = "FROM_PAY";
    private static final String EXTRA_PARAMS_KEY = "EXTRA_PARAMS";
    private Toolbar toolbar;

    private SegmentTabLayout segmentTabLayout;
    private NoScrollViewPager viewPager;

    /**
     * Shared by reference with the adapter, so changing either list changes the pages; index 0 is
     * app coupons and index 1 is offline, matching tabTitles.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<>();
    private FragmentListPagerAdapter pagerAdapter;
    private String extraParams;
    private boolean fromPay;
    private CommonDialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupon_main_activity);
        // The order of these titles must match the fragments list, because the tab bar and the
        // pager use the same position indices.
        tabTitles = new String[]{context.getString(R.string.text_coupon_app), context.getString(R.string.text_coupon_offline)};
        fromPay = getIntent().getBooleanExtra(FROM_PAY_KEY, false);
        extraParams = getIntent().getStringExtra(EXTRA_PARAMS_KEY);
        // Forwards both intent extras to the fragments under the same keys. A missing EXTRA_PARAMS
        // is passed on as null and fromPay defaults to false.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PARAMS_KEY, extraParams);
        bundle.putBoolean(FROM_PAY_KEY, fromPay);
        AppCouponView appCouponView = new AppCouponView();
        appCouponView.setArguments(bundle);
        OfflineCouponView offlineCouponView = new OfflineCouponView();
        // Both fragments receive this one Bundle object; no separate copy is made here.
        offlineCouponView.setArguments(bundle);
        // Must run before setAdapter below because it assigns viewPager, and after tabTitles is
        // filled because it passes them to the tab bar.
        initViews();
        fragments.add(appCouponView);
        fragments.add(offlineCouponView);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.helpRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
    }

    /*
    * 初始化布局
    * */
    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.segment_titile);
        segmentTabLayout.setTabData(tabTitles);
        // Tab taps drive the pager in one direction only; reselecting the current tab does
        // nothing.
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void showHelpDialog() {
        // Built on the first tap and reused after that; the listener attached here dismisses it on
        // any button.
        if (helpDialog == null) {
            // The rule text is a formatted string resource whose placeholders receive HTML font
            // and line-break tags, and Html.fromHtml turns the result into styled text.
            helpDialog = new CommonDialog.Builder().setContext(context).setTitle(R.string.user_coupon_help_text).setTitleGravity(
                    Gravity.CENTER).setMessage(Html.fromHtml(
                    context.getString(R.string.user_coupons_use_rule1, "<font color ='#333333'>", "<br>", "<br>", "<br>", "<br>", "<br>", "<br><br></font><font color = '#999999' size ='14'>", "</font>")))
                    .setMessageGravity(3).setNegativeButton(R.string.bindwechat_tip_cancel).setCanceledOnTouchOutside(Boolean.valueOf(true)).setCancelable(true).build();
            helpDialog.setOnDialogClickListener(this);
        }
        helpDialog.show();
    }

    @Override
    public void onDialogClick(int tag, int which, Dialog dlg) {
        // Dismisses whatever tag or button arrives, since the builder gives the dialog only a
        // negative button.
        helpDialog.dismiss();
    }

    /**
     * Pager adapter that manages fragments by hand: it adds each one to the FragmentManager
     * without a container, then moves the fragment's root view in and out of the pager and uses
     * that view as the page key.
     */
    class FragmentListPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;
        /**
         * 所有的Fragment
         */
        private ArrayList<ApFragment> fragments = new ArrayList<>();

        FragmentListPagerAdapter(FragmentManager fm, ArrayList<ApFragment> list) {
            this.fragments = list;
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and re-create every page after
            // notifyDataSetChanged, which is what lets addFragments show newly appended pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the fragment's view itself
            // as the page object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A position outside the list returns null and adds nothing to the container.
            if (this.fragments.size() > 0 && position < this.fragments.size()) {
                ApFragment fragment = this.fragments.get(position);
                if (!fragment.isAdded()) {
                    // The fragment is added by tag with no container id, so its view is created
                    // but not attached; executePendingTransactions runs the add now, so getView()
                    // below is not still waiting on a queued commit.
                    android.support.v4.app.FragmentTransaction ft = this.fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commit();
                    this.fragmentManager.executePendingTransactions();
                }
                // Skips addView when the view still has a parent, because adding a view that
                // already has a parent throws.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
                view = fragment.getView();
            }
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Marks the shown page, as a FragmentPagerAdapter does: both tabs hear the share reply.
            for (int i = 0; i < this.fragments.size(); i++) {
                this.fragments.get(i).setUserVisibleHint(i == position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so a later instantiateItem
            // re-attaches the same view without a new transaction.
            if (this.fragments.size() > 0 && position < this.fragments.size()) {
                container.removeView(this.fragments.get(position).getView());
            }
        }

        /**
         * Appends to the same list the activity passed in, so the activity's list grows too; a
         * null argument is ignored.
         */
        public void addFragments(ArrayList<ApFragment> fragments) {
            if (fragments != null) {
                this.fragments.addAll(fragments);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys go straight to the superclass; for back, the result is set before finish and
        // the event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(100, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
