/*
 * Hosts two tabbed favourites pages, products at index 0 and brands at index 1, and keeps a radio
 * group and a lazy view pager in step. A change on either side updates the static currentPage,
 * syncs the other control, and on the brand page wires the delete button to post a
 * DeleteFocusEvent. Tab clicks also post a TabSelectEvent. The pager adapter adds each fragment
 * without a container and places its view in the pager itself. The static deleteMode flag decides
 * whether the back key leaves or posts a BackPressEvent.
 */
package com.melmeto.android.template.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.CustomRadioGroup;
import com.melmeto.android.R;
import com.melmeto.android.template.user.fragment.TemplateFavouriteBrandFragment;
import com.melmeto.android.template.user.fragment.TemplateFavouriteProFragment;
import com.melmeto.android.template.user.view.login.CusLazyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 收藏的商品与品牌页面
 */
public class TemplateFavouriteBrandOrProActivity extends ApActivity implements View.OnClickListener {
    private CustomRadioGroup tabGroup;
    private CusLazyViewPager tabPager;

    private FavouritePagerAdapter pagerAdapter;

    private RelativeLayout backButton;
    private TextView deleteFocusView;

    private Fragment proFragment;
    private Fragment brandFragment;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Static, so the value outlives this activity instance. initViews sets it to 0 and onDestroy
     * resets it.
     */
    public static int currentPage = 0;
    /**
     * Static and never changed in this class. While it is true, the back key posts BackPressEvent
     * instead of leaving, and its value is copied into each DeleteFocusEvent.
     */
    public static boolean deleteMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_favourite_bround_pro_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentPage = 0;
    }

    private void initViews() {
        tabGroup = (CustomRadioGroup) findViewById(R.id.tabRG);
        tabPager = (CusLazyViewPager) findViewById(R.id.tabVP);
        deleteFocusView = (TextView) findViewById(R.id.deleteFocusBrandTV);
        // Starts hidden because the product page, index 0, is shown first.
        deleteFocusView.setVisibility(View.GONE);

        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        // The list must be filled before the adapter is built, since the adapter keeps this same
        // list object.
        initFragments();


        pagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager(), fragments);
        tabPager.setAdapter(pagerAdapter);
        tabPager.setCurrentItem(0);
        currentPage = 0;

        tabPager.setOnPageChangeListener(new CusLazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Installs a new tab listener on every page change.
                setupTabListeners();

                // Only the brand page gets a delete click handler here. The button is made visible
                // only by the tab listener's brand case.
                if (currentPage == 0) {
                    deleteFocusView.setVisibility(View.GONE);
                } else if (currentPage == 1) {
                    deleteFocusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new DeleteFocusEvent(deleteMode, currentPage));
                        }
                    });
                }

                // Checking the matching radio button keeps the tab bar in step after a swipe.
                if (currentPage == 0) {
                    tabGroup.check(R.id.proRB);
                } else if (currentPage == 1) {
                    tabGroup.check(R.id.broundRB);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setupTabListeners();
    }

    private void setupTabListeners() {
        tabGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
                // Each case sets the page, shows or hides the delete button and posts
                // TabSelectEvent with the new index. Ids other than the two buttons are ignored.
                switch (checkedId) {
                    case R.id.proRB: {
                        currentPage = 0;
                        tabPager.setCurrentItem(0);
                        deleteFocusView.setVisibility(View.GONE);
                        tabGroup.check(checkedId);
                        EventBus.getDefault().post(new TabSelectEvent(0));
                        break;
                    }
                    case R.id.broundRB: {
                        currentPage = 1;
                        tabPager.setCurrentItem(1);
                        deleteFocusView.setVisibility(View.VISIBLE);
                        tabGroup.check(checkedId);
                        EventBus.getDefault().post(new TabSelectEvent(1));
                        deleteFocusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new DeleteFocusEvent(deleteMode, currentPage));
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    private void initFragments() {
        proFragment = new TemplateFavouriteProFragment();
        brandFragment = new TemplateFavouriteBrandFragment();
        fragments.add(proFragment);
        fragments.add(brandFragment);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the activity
        // stays open while deleteMode is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deleteMode) {
                EventBus.getDefault().post(new BackPressEvent(true));
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted when delete is tapped, carrying the deleteMode flag and page index at that moment.
     */
    public static class DeleteFocusEvent {
        public boolean deleteMode = false;
        public int position = 0;

        DeleteFocusEvent(boolean deleteMode, int position) {
            this.deleteMode = deleteMode;
            this.position = position;
        }
    }

    public static class BackPressEvent {
        public boolean showing = false;

        BackPressEvent(boolean showing) {
            this.showing = showing;
        }
    }

    public static class TabSelectEvent {
        public int tabIndex = 0;

        TabSelectEvent(int index) {
            this.tabIndex = index;
        }
    }

    /**
     * Places fragment views directly into the pager. It shares the activity's list, so
     * addFragments also appends to that list.
     */
    public class FavouritePagerAdapter extends PagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        FavouritePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the fragment's view as the page key, so the key is compared
            // with the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Out-of-range positions return null.
            if (fragments.size() > 0 && position < fragments.size()) {
                Fragment fragment = fragments.get(position);
                // Each fragment is added once, with no container. executePendingTransactions runs
                // the transaction at once so the fragment can create its view before getView is
                // read.
                if (!fragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commit();
                    fragmentManager.executePendingTransactions();
                }
                // The view is attached only when it has no parent, so a page still in the
                // container is not added twice.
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
                // Only the view is detached. The fragment stays added, so a later instantiateItem
                // for this page skips the transaction.
                container.removeView(fragments.get(position).getView());
            }
        }

        // 动态添加Fragment列表
        public void addFragments(ArrayList<Fragment> fragments) {
            // A null list is ignored. Otherwise the fragments are appended and the pager is told
            // to refresh.
            if (fragments != null) {
                this.fragments.addAll(fragments);
                notifyDataSetChanged();
            }
        }
    }

}
