/*
 * Order list screen with three pager pages: mall orders, affo orders and card-coupon orders, in
 * the same order in tabTitles and fragments. The pager and the CustomTabLayout drive each other: a
 * page change selects the tab, and a tab tap moves the pager. The EXTRA_FROM_KEY value is kept in
 * the static fromType, sets the title and reaches the second and third fragments as the ORDER_TAG
 * argument. Any of three pay result events posted on the default EventBus closes the screen.
 */
package com.melmeto.android.template.order.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.view.HackyViewPager;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.order.activity.AffoPayActivity;
import com.melmeto.android.afudaojia.order.view.AffoOrderListFragment;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.order.view.CardCouponOrderListFragment;
import com.melmeto.android.template.order.view.TemplateOrderListFragment;
import com.melmeto.android.template.order.widget.CustomTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TemplateOrderListNewActivity extends ApActivity implements View.OnClickListener {

    /**
     * Read as an int page index in onCreate, defaulting to 0, the mall page.
     */
    public static final String EXTRA_TAB_KEY = "EXTRA_TAB";

    /**
     * Of these tab and status strings, this file compares only STATUS_WAIT_PAY,
     * STATUS_WAIT_DELIVER and STATUS_FINISH, against fromType in initViews.
     */
    public static final String TAB_ALL = "ALL";

    public static final String TAB_WAIT_PAY = "WAITPAY";

    public static final String TAB_WAIT_DELIVER = "WAITDELIVER";

    public static final String TAB_FINISH = "FINISH";

    public static final String STATUS_WAIT_PAY = "WAITPAY";

    public static final String STATUS_WAIT_DELIVER = "WAITDELIVER";

    public static final String STATUS_FINISH = "FINISH";

    public static final String STATUS_CLOSE = "CLOSE";

    public static final String STATUS_WAIT_DELIVERED = "WAIT_DELIVERED";

    public static final String STATUS_DELIVERED = "DELIVERED";

    public static final String STATUS_RECEIVED = "RECEIVED";

    public static final String STATUS_REFUNDING = "REFUNDING";

    public static final String STATUS_RETURNING = "RETURNING";

    public static final String STATUS_REFUND = "REFUND";

    public static final String STATUS_CLOSED = "CLOSED";

    public static final String TYPE_COMMON = "COMMON";

    public static final String TYPE_GROUP = "GROUP";

    /**
     * Static, so every instance shares it, and it is overwritten only when a launch carries
     * EXTRA_FROM_KEY; a launch without that extra keeps the value from an earlier one.
     */
    public static String fromType;

    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";

    private TextView titleView;

    private RelativeLayout backLayout;

    private CustomTabLayout tabLayout;

    private HackyViewPager viewPager;

    private OrderPagerAdapter pagerAdapter;

    private String selectedTab;

    private String[] tabTitles;

    /**
     * Pages in pager order; each index matches the same index in tabTitles.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<>();

    private int initialTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_FROM_KEY)){
            fromType = getIntent().getStringExtra(EXTRA_FROM_KEY);
        }
        initialTab = getIntent().getIntExtra(EXTRA_TAB_KEY, 0);
        setContentView(R.layout.template_order_list_new_activity);
        // Registered for the whole life of the screen and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }


    @Override
    protected void onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.titleTV);
        // A fromType that matches none of the three statuses leaves the title as the layout sets
        // it.
        if (STATUS_WAIT_PAY.equals(fromType)){
            titleView.setText(getString(R.string.user_order_no_pay));
        }else if(STATUS_WAIT_DELIVER.equals(fromType)){
            titleView.setText(getString(R.string.user_order_no_receive));
        }else if (STATUS_FINISH.equals(fromType)){
            titleView.setText(getString(R.string.user_order_complete));
        }
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);

        setupPager();
    }

    private void setupPager(){
        tabTitles = new String[]{getString(R.string.bdego_mall), getString(R.string.affo_order_tab), getString(R.string.card_coupon_order_tab)};
        fragments.add(new TemplateOrderListFragment());
        AffoOrderListFragment affoOrderListFragment = new AffoOrderListFragment();
        // One Bundle is given to both the affo and card-coupon fragments, so both see the same
        // ORDER_TAG.
        Bundle arguments = new Bundle();
        arguments.putString("ORDER_TAG", fromType);
        affoOrderListFragment.setArguments(arguments);
        fragments.add(affoOrderListFragment);
        CardCouponOrderListFragment cardCouponOrderListFragment = new CardCouponOrderListFragment();
        cardCouponOrderListFragment.setArguments(arguments);
        fragments.add(cardCouponOrderListFragment);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setTabSelect(position);
            }
        });
        tabLayout.setData(tabTitles);
        tabLayout.setTabSelectListener(new CustomTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Set after both listeners exist, so a non-zero initialTab reaches the tab strip through
        // onPageSelected.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    public void onClick(View v){
        if (v == backLayout){
            finish();
        }
    }

    /**
     * Each pay result event closes the list; a null event is ignored.
     */
    public void onEvent(InnerPayResult bean) {
        if (bean != null) {
            finish();
        }
    }

    public void onEvent(AffoInnerPayResult bean) {
        if (bean != null) {
            finish();
        }
    }

    public void onEvent(AffoPayActivity.PayDoneEvent bean) {
        if (bean != null) {
            finish();
        }
    }

    /**
     * The pager pages are the fragments' root views, not the fragments: instantiateItem returns
     * the view, and isViewFromObject compares identity.
     */
    class OrderPagerAdapter extends PagerAdapter {

        private ArrayList<ApFragment> fragments = new ArrayList<>();

        private FragmentManager fragmentManager;

        OrderPagerAdapter(FragmentManager fm, ArrayList<ApFragment> list) {
            fragments = list;
            fragmentManager = fm;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged, such as the one in addFragments,
            // drop and re-instantiate all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void addFragments(ArrayList<ApFragment> list) {
            if (list != null) {
                fragments.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ApFragment tempFragment;
            if (fragments.size() > 0 && position < fragments.size()) {
                tempFragment = fragments.get(position);
            } else {
                return null;
            }
            // Attach the fragment first so that its view exists before it is added to the pager
            if (!tempFragment.isAdded()) {
                android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                // Added with no container id and tagged by its simple class name; the view is
                // placed into the pager by hand below.
                ft.add(tempFragment, tempFragment.getClass().getSimpleName());
                ft.commit();
                // Runs the commit immediately so onCreateView has run and getView is non-null on
                // the next line.
                fragmentManager.executePendingTransactions();
            }
            // A view that already has a parent is not added a second time.
            if (tempFragment.getView().getParent() == null)
                container.addView(tempFragment.getView());

            return tempFragment.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the pager; the fragment stays added, so a later instantiateItem
            // just re-adds its view.
            if (fragments.size() > 0 && position < fragments.size())
                container.removeView(fragments.get(position).getView());
        }
    }

}
