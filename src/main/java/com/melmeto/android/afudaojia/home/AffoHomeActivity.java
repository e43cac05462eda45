/*
 * Runs the home screen from a single location fix through a store lookup to home sections and then
 * to paged category products. The location listener calls requestStore. A successful
 * AffoBeanFindStore event saves the store in AppPrefs and auto-refreshes the pull-to-refresh
 * frame, whose handler requests home data. The AffoBeanHome event then fills the multi-item
 * adapter. Picking a tab in the TabGridDelegate resets pageNo and requests category pages tagged
 * 11, and the LoadMoreWrapper fetches later pages. All network results arrive as EventBus events,
 * which this activity only receives between onResume and onPause.
 */
package com.melmeto.android.afudaojia.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.map.LocationHelper;
import com.dranerel.lib.api.HomeApi;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.activity.AffoSelectReceiveAddrActivity;
import com.melmeto.android.afudaojia.bean.AffoBeanFindStore;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.bean.AffoBeanHomeProduct;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.melmeto.android.afudaojia.home.sections.AdItemDelegate;
import com.melmeto.android.afudaojia.home.sections.CategoryItemDelegate;
import com.melmeto.android.afudaojia.home.sections.DefaultItemDelegate;
import com.melmeto.android.afudaojia.home.sections.IconRowDelegate;
import com.melmeto.android.afudaojia.home.sections.ProductGridAdapter;
import com.melmeto.android.afudaojia.home.sections.ProductGridDelegate;
import com.melmeto.android.afudaojia.home.sections.ProductRowDelegate;
import com.melmeto.android.afudaojia.home.sections.TabGridDelegate;
import com.melmeto.android.afudaojia.product.activity.AffoBaseCartActivity;
import com.melmeto.android.afudaojia.product.activity.AffoProductSearchResultActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AffoHomeActivity extends AffoBaseCartActivity {

    private static final int REQUEST_SELECT_ADDRESS = 100;

    private TextView titleText;
    private ImageView titleRightIcon;
    private TextView storeNameText;
    private LinearLayout searchLayout;
    private TextView searchText;
    private RecyclerView recyclerView;

    private LoadMoreWrapper wrapperAdapter;
    private MultiItemAdapter multiItemAdapter;

    private RelativeLayout noDataLayout;
    private LinearLayout noServiceLayout;
    private TextView changeAddrText;
    private TextView lookOtherText;
    private LinearLayout networkErrorLayout;
    private TextView tryRefreshText;

    private PtrClassicFrameLayout ptrFrameLayout;

    /**
     * Next category page to request; it starts at 1 and is reset to 1 on every tab selection.
     * pageSize is the number of items requested per page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private LocationHelper locationHelper;
    /**
     * Set to false once the open-location dialog is shown. onResume then starts a new fix, for
     * example after the user comes back from system settings, and sets the flag back to true so
     * this happens once.
     */
    private boolean needLocationRefresh = true;
    /**
     * Position in the current hot-search word array. It is reset to 0 whenever a new array is
     * shown.
     */
    private int hotSearchIndex = 0;

    /**
     * The two delegates are kept as fields so event handlers can later clear or reset them and
     * feed them products.
     */
    private ProductRowDelegate recommendItem;
    private TabGridDelegate categoryItem;

    private int selectedCategoryIndex;
    private String selectedSequence;
    private Handler hotSearchHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_home_activity);
        // initView must come first because initAdapter and initPtrFrame use recyclerView.
        // initLocation comes last because its callback writes to views that must already exist.
        // The bottom bar stays hidden until home data loads successfully.
        initView();
        initAdapter();
        initPtrFrame();
        initLocation();
        hideBottomView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause. Results posted while the activity is paused
        // do not reach these onEvent methods.
        EventBus.getDefault().register(this);

        if (!needLocationRefresh) {
            // Only runs after the open-location dialog was shown, so returning to the screen
            // retries the location fix.
            locationHelper.startLocation();
            needLocationRefresh = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titleTV);
        titleRightIcon = (ImageView) findViewById(R.id.titleRightIV);
        storeNameText = (TextView) findViewById(R.id.storeNameTV);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        searchText = (TextView) findViewById(R.id.searchTV);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // The item animator and the vertical linear layout manager must be set before the adapter
        // is attached in initAdapter.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        findViewById(R.id.backBtn).setOnClickListener(this);
        titleText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // Wires the empty, no-service and network-error views that overlay the list.
        initStatusView();
    }

    private void initStatusView() {
        noDataLayout = (RelativeLayout) findViewById(R.id.noDataRL);
        noServiceLayout = (LinearLayout) findViewById(R.id.noServiceLL);
        changeAddrText = (TextView) findViewById(R.id.changeAddrTV);
        lookOtherText = (TextView) findViewById(R.id.lookOtherTV);
        networkErrorLayout = (LinearLayout) findViewById(R.id.networkErrorLL);
        tryRefreshText = (TextView) findViewById(R.id.tryRefreshTV);

        changeAddrText.setOnClickListener(this);
        lookOtherText.setOnClickListener(this);
        tryRefreshText.setOnClickListener(this);
    }

    private void refreshHome() {

        // The result arrives asynchronously as an AffoBeanHome event, not as a return value.
        HomeApi.loadService().getHomeData();
    }

    private void initLocation() {

        locationHelper = new LocationHelper(this);
        locationHelper.setLocationListener(new LocationHelper.LocationListener() {
            @Override
            public void onLocationReceived(BDLocation bdLocation) {

                // Stopped on the first callback, so each startLocation() yields a single fix.
                locationHelper.stopLocation();

                // Location types strictly between 161 and 168, that is 162 to 167, are handled as
                // "location unavailable". The user is asked to enable location, and
                // needLocationRefresh is cleared so the next onResume retries.
                if (bdLocation.getLocType() > 161 && bdLocation.getLocType() < 168) {

                    showOpenLocationDialog();
                    needLocationRefresh = false;

                } else if (TextUtils.isEmpty(bdLocation.getAddrStr())) {

                    titleText.setText(getString(R.string.affo_home_location_error));
                    titleRightIcon.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noServiceLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    hideBottomView();
                    ToastHelper.show(mActivity, getString(R.string.text_network_error));
                } else {
                    // A usable fix: its name is shortened for the title, and its coordinates and
                    // city code are used to look up the store serving this spot.
                    titleText.setText(abbreviate(getLocationName(bdLocation)));
                    titleRightIcon.setVisibility(View.VISIBLE);
                    Logger.d("location info-->" + bdLocation.toString());
                    requestStore(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getCityCode());
                }
            }
        });
        locationHelper.startLocation();
    }

    private void showOpenLocationDialog() {
        CommonDialog commonDialog =
                new CommonDialog.Builder().setContext(this.mActivity).setTitle(this.mActivity.getString(R.string.app_tip))
                        .setTitleGravity(Gravity.CENTER).setMessage(this.mActivity.getString(R.string.affo_home_open_location_service))
                        .setMessageGravity(Gravity.CENTER).setPositiveButton(R.string.text_cancel).setNegativeButton(R.string.text_confirm)
                        .setShowCancelButton(true).setCancelable(false).build();
        commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int type, int btnId, Dialog dialog) {
                // Confirm opens system settings. Cancel finishes the activity because the screen
                // cannot work without a location.
                if (btnId == DialogInterface.BUTTON_NEGATIVE) {
                    AffoHomeActivity.this.mActivity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else if (btnId == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        commonDialog.show();
    }

    private String getLocationName(BDLocation location) {

        List<Poi> poiList = location.getPoiList();
        if (poiList == null || poiList.size() == 0) {
            return location.getStreet();
        } else {
            return poiList.get(0).getName();
        }
    }

    private String abbreviate(String name) {

        // Names longer than 8 characters keep their first 8 and get "..." appended. For example, a
        // 12-character name becomes 8 characters plus "...", 11 in total. Null and short names
        // pass through unchanged.
        if (name != null && name.length() > 8) {
            return name.substring(0, 8) + "...";
        } else {
            return name;
        }
    }

    private void requestStore(double longitude, double latitude, String cityCode) {

        HomeApi.loadService().findStore(AffoBeanFindStore.buildParam(longitude, latitude, cityCode));
    }

    private void initPtrFrame() {

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        // The factory supplies both the header view and its UI handler, and both are attached to
        // the frame below.
        final PtrHeader ptrHeaderHandler = PtrHeaderFactory.create(mActivity, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                refreshHome();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Checks recyclerView instead of the content view passed in, so a pull only starts
                // a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(ptrHeaderHandler.getView());
        ptrFrameLayout.addPtrUIHandler(ptrHeaderHandler.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts on release rather than while pulling. The
        // header is kept visible until onEvent(AffoBeanHome) calls refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initAdapter() {

        // Starts empty. Sections are supplied later through setData when home data arrives.
        multiItemAdapter = new MultiItemAdapter<>(this, new ArrayList<>());

        recommendItem = new ProductRowDelegate();
        categoryItem = new TabGridDelegate();

        multiItemAdapter.addItemDelegate(new AdItemDelegate());
        multiItemAdapter.addItemDelegate(new CategoryItemDelegate());
        multiItemAdapter.addItemDelegate(recommendItem);
        multiItemAdapter.addItemDelegate(new IconRowDelegate());
        multiItemAdapter.addItemDelegate(new ProductGridDelegate());
        multiItemAdapter.addItemDelegate(categoryItem);

        // Added after the specific section delegates, apparently to handle any item the others do
        // not claim.
        multiItemAdapter.addItemDelegate(new DefaultItemDelegate());

        categoryItem
                .setGridItemListener(new TabGridDelegate.TabSelectListener() {
                    @Override
                    public void onTabSelected(AffoBeanHome.HomeSubitem homeSubitem, int position) {

                        // Only the selected tab's sequence and the page reset affect the request.
                        // Selecting the same tab again still reloads page 1.
                        if (selectedCategoryIndex != position) {
                            selectedCategoryIndex = position;
                        }

                        selectedSequence = homeSubitem.sequence;
                        pageNo = 1;
                        loadCategoryProducts();
                    }
                });

        categoryItem.setAddToCartListener(new ProductGridAdapter.AddToCartListener() {
            @Override
            public void onAddToCart(View view, AffoBeanProductItem productItem) {
                addToCart(productItem.itemCode);
            }
        });

        wrapperAdapter = new LoadMoreWrapper<>(multiItemAdapter);
        // Each time the wrapper asks for more, the next page is requested using the current
        // pageNo. pageNo advances only when a page tagged 11 arrives.
        wrapperAdapter.setDefaultLoadMoreView(this);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCategoryProducts();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void loadCategoryProducts() {

        // Tag 11 is passed along with the request and checked again in
        // onEvent(AffoBeanHomeProduct). This is how category pages are told apart from other
        // product results.
        HomeApi.loadService().getHomeProductsWithExtra(AffoBeanHomeProduct.buildParam(selectedSequence, pageNo, pageSize), 11);
    }

    public void onEvent(AffoBeanHome result) {

        // Finishes the refresh animation first, so the header closes on both success and failure.
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }

        if (result.isSuccessCode()) {
            // Before the new sections are shown, the list returns to the top, the hot-search
            // rotation restarts, the recommend row is emptied, the tab grid is reset and the cart
            // is reloaded.
            recyclerView.scrollToPosition(0);
            showHotSearch(result.data.carouselContent);
            recommendItem.clearProducts();
            categoryItem.reset();
            loadCartList();

            multiItemAdapter.setData(result.data.list);
            // The wrapper is notified rather than the inner adapter because the RecyclerView is
            // attached to the wrapper.
            wrapperAdapter.notifyDataSetChanged();
            showBottomView();
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastHelper.show(mActivity, result.desc);
            }
        }
    }

    /**
     * Handles the store lookup started by requestStore. On success it saves the store id and name
     * in AppPrefs and triggers autoRefresh, which loads the home data. On failure it clears the
     * store name and shows the no-service state.
     */
    public void onEvent(AffoBeanFindStore result) {

        if (result.isSuccessCode()) {
            storeNameText.setText(result.data.displayName);
            AppPrefs.setStoreId(result.data.storeId);
            AppPrefs.setStoreName(result.data.displayName);
            noDataLayout.setVisibility(View.GONE);
            ptrFrameLayout.autoRefresh();
        } else {
            storeNameText.setText("");
            noDataLayout.setVisibility(View.VISIBLE);
            noServiceLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            hideBottomView();
            if (!TextUtils.isEmpty(result.desc)) {
                ToastHelper.show(mActivity, result.desc);
            }
        }
    }

    public void onEvent(AffoBeanHomeProduct result) {

        if (result.isSuccessCode()) {
            // Results tagged 9 are appended to the recommend row. Results tagged 11 are category
            // pages.
            if (result.isEquals(9)) {
                recommendItem.addProducts(result.data.list);
            } else if (result.isEquals(11)) {
                // A page with no data or no list turns load-more off and leaves pageNo unchanged.
                if (result.data == null || result.data.list == null) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                    return;
                }

                // Page 1 replaces the grid contents. Later pages append to them.
                if (pageNo == 1) {
                    categoryItem.getGridAdapter().setData(result.data.list);
                } else {
                    categoryItem.getGridAdapter().addAll(result.data.list);
                }

                wrapperAdapter.notifyDataSetChanged();

                // An empty page turns load-more off. Any items keep it on, even if fewer than
                // pageSize arrive.
                if (result.data.list.size() > 0) {
                    wrapperAdapter.setLoadMoreEnabled(true);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(false);
                }

                // Advanced only after a page has been applied. For example, after tab selection
                // page 1 is requested; once it arrives pageNo becomes 2 for the next load-more.
                pageNo++;
            }
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastHelper.show(mActivity, result.desc);
            }
        }
    }

    private void showHotSearch(final String[] hotsearch) {
        // Cancels pending rotation messages from the previous handler, so two rotations never run
        // at once.
        if (hotSearchHandler != null) {
            hotSearchHandler.removeMessages(0);
            hotSearchIndex = 0;
        }

        if (hotsearch != null && hotsearch.length > 0) {
            // a new handler each time, so the rotation uses the latest words
            hotSearchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Shows the current word, then moves on and wraps to 0 after the last. For
                    // example, with 3 words the order is 0, 1, 2, 0, and the next message fires
                    // after 5000 ms.
                    searchText.setText(hotsearch[hotSearchIndex]);
                    hotSearchIndex = (hotSearchIndex >= hotsearch.length - 1) ? 0 : hotSearchIndex + 1;
                    hotSearchHandler.sendEmptyMessageDelayed(0, 5000);
                }
            };
            hotSearchHandler.sendEmptyMessage(0);
        } else {
            // With no hot-search words, the search box shows the default hint.
            searchText.setText(R.string.please_input_product_name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.searchLL:
                Intent searchResultIntent = new Intent(this, AffoProductSearchResultActivity.class);
                searchResultIntent.putExtra("EXTRA_ACTION", "ENTER_FROM_HOME");
                // Whatever the search box currently shows, whether a hot word or the hint, is
                // passed on as the search text.
                searchResultIntent.putExtra("EXTRA_HOT_SEARCH", searchText.getText().toString());
                searchResultIntent.putExtra("EXTRA_PTAG", "13008.1.1");
                startActivity(searchResultIntent);
                break;
            case R.id.titleTV:
                // The right icon is visible only after a successful fix or when the icon was not
                // hidden by a location error. Only then does tapping the title open address
                // selection.
                if (titleRightIcon.getVisibility() != View.GONE) {
                    selectAddress();
                }
                break;
            case R.id.changeAddrTV:
                selectAddress();
                break;
            case R.id.lookOtherTV:
                finish();
                break;
            case R.id.tryRefreshTV:
                // Starts a fresh location fix, hides the error view and shows the "locating" title
                // while waiting.
                locationHelper.startLocation();
                networkErrorLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.affo_home_is_located));
                break;
            case R.id.bottomItemRL:
                // Clicks on the cart bar are passed to AffoBaseCartActivity.
                super.onClick(v);
                break;
            case R.id.toPayBtn:
                super.onClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * 选择收货地址
     */
    private void selectAddress() {
        Intent addrIntent = new Intent(this, AffoSelectReceiveAddrActivity.class);
        startActivityForResult(addrIntent, REQUEST_SELECT_ADDRESS);
    }

    @Override
    protected void onDestroy() {

        if (hotSearchHandler != null) {
            // Stops the self-rescheduling rotation so the Handler does not keep posting messages
            // after the activity is destroyed.
            hotSearchHandler.removeMessages(0);
        }
        locationHelper.stopLocation();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Expects the result Intent to carry an AffoBeanSelectLocationItem under "RESULT_ADDRESS".
        // It looks up the store for that point without a city code.
        if (Activity.RESULT_OK == resultCode && REQUEST_SELECT_ADDRESS == requestCode) {
            AffoBeanSelectLocationItem item = data.getParcelableExtra("RESULT_ADDRESS");
            titleText.setText(abbreviate(item.name));
            requestStore(item.longitude, item.latitude, null);
            // If the overlay is showing, only its no-service panel is hidden. The overlay itself
            // is cleared once the store lookup succeeds.
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noServiceLayout.setVisibility(View.GONE);
            }
        }
    }
}
