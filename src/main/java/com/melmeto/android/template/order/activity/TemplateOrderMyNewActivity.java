/*
 * Hosts the user's order list as a tab strip above a pager, with one tab and one
 * TemplateOrderMyFragment. The pager and CustomTabLayout keep each other in step: a page change
 * selects the tab, and a tab tap moves the pager. The activity stays registered on EventBus from
 * onCreate to onDestroy and closes itself when any of three payment result events arrives, even
 * while another screen is in front. TabPagerAdapter places the fragments' views into the pager by
 * hand instead of using a fragment pager adapter.
 */
package com.melmeto.android.template.order.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.order.view.TemplateOrderMyFragment;
import com.melmeto.android.template.order.widget.CustomTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TemplateOrderMyNewActivity extends ApActivity implements View.OnClickListener {
    /**
     * Order status and tab values; several pairs share the same string, e.g. STATUS_WAIT_PAY and
     * TAB_WAIT_PAY are both WAITPAY, so a comparison by value cannot tell them apart.
     */
    public static final String STATUS_ALL = "ALL";
    public static final String STATUS_WAIT_PAY = "WAITPAY";
    public static final String STATUS_WAIT_DELIVER = "WAITDELIVER";
    public static final String STATUS_FINISH = "FINISH";

    public static final String TAB_WAIT_PAY = "WAITPAY";
    public static final String TAB_WAIT_DELIVER = "WAITDELIVER";
    public static final String TAB_FINISH = "FINISH";

    public static final String STATUS_CLOSE = "CLOSE";
    public static final String STATUS_WAIT_DELIVERED = "WAIT_DELIVERED";
    public static final String STATUS_DELIVERED = "DELIVERED";
    public static final String STATUS_RECEIVED = "RECEIVED";
    public static final String STATUS_REFUNDING = "REFUNDING";
    public static final String STATUS_RETURNING = "RETURNING";
    public static final String STATUS_REFUND = "REFUND";
    public static final String STATUS_CLOSED = "CLOSED";

    public static final String ORDER_FINISH="FINISH";

    public static final String TYPE_COMMON = "COMMON";
    public static final String TYPE_GROUP = "GROUP";


    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Static, so the value from the last intent carrying EXTRA_FROM is shared by every instance
     * and outlives this activity; an intent without the extra leaves the previous value in place.
     */
    public static String sourceFrom;

    private RelativeLayout backButton;
    private TextView titleTV;

    private HackyViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private CustomTabLayout tabLayout;
    private String[] tabTitles;
    private int initialTab;

    private ArrayList<ApFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_FROM)) {
            sourceFrom = getIntent().getStringExtra(EXTRA_FROM);
        }
        initialTab = getIntent().getIntExtra("EXTRA_TAB", 0);
        setContentView(R.layout.template_order_my_new_activity);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; without it EventBus would keep a reference to the
        // finished activity and keep sending it events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        // The title changes only when sourceFrom is ALL; otherwise the layout's own title stays.
        if (STATUS_ALL.equals(sourceFrom)) {
            titleTV.setText(getString(R.string.user_order_all));
        }
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        setupTabs();
    }

    private void setupTabs() {
        // Titles and fragments are matched by index, so a new tab needs a title here and a
        // fragment at the same position below.
        tabTitles = new String[]{
                getString(R.string.bdego_mall),
        };
        fragments.add(new TemplateOrderMyFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setData(tabTitles);
        tabLayout.setTabSelectListener(new CustomTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    /**
     * Any non-null payment result closes the order list; the three handlers differ only in the
     * event type.
     */
    public void onEvent(AffoInnerPayResult bean) {
        if (bean != null) {
            finish();
        }
    }

    public void onEvent(InnerPayResult bean) {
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
     * Manages fragments directly: the object for each page is the fragment's root view, which is
     * why isViewFromObject compares the view itself.
     */
    class TabPagerAdapter extends PagerAdapter {

        private ArrayList<ApFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;


        TabPagerAdapter(FragmentManager fm, ArrayList<ApFragment> list) {
            // Keeps the caller's list rather than a copy, so addFragments also grows the
            // activity's fragments list.
            fragments = list;
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, e.g.
            // after addFragments.
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // An out-of-range position returns null instead of a view.
            if (fragments.size() > 0 && position < fragments.size()) {
                ApFragment fragment = fragments.get(position);
                if (!fragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Added without a container id, so the manager does not place the fragment in
                    // the layout; its view is attached to the pager below.
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commit();

                    // Runs the commit at once so the fragment's view exists before getView is read
                    // below; after only commit the transaction would still be pending here.
                    fragmentManager.executePendingTransactions();
                }
                // Skips a view that already has a parent, since a view can have only one parent
                // and adding it again would throw.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }

                view = fragment.getView();
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragments.size() > 0 && position < fragments.size()) {
                // Only the view is detached; the fragment stays added, so instantiateItem later
                // reattaches the same view without a new transaction.
                container.removeView(fragments.get(position).getView());
            }
        }

        public void addFragments(ArrayList<ApFragment> list) {
            if (list != null) {
                fragments.addAll(list);
                notifyDataSetChanged();
            }
        }


    }
}
