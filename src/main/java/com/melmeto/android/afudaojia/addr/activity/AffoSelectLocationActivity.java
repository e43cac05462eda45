/*
 * Lets the user pick an address, either from places near a map point or from a keyword search, and
 * returns the chosen one to the caller. On start it requests one location fix and stores the
 * coordinates and city. It then reverse geocodes that point to fill the nearby list under the map,
 * and dragging the map later re-runs the reverse geocode at the new map center. Typing in the
 * search box runs a city-wide place search whose results fill a separate suggestion list, shown
 * while the box has focus. Tapping a row in either list ends the activity with that item as its
 * result.
 */
package com.melmeto.android.afudaojia.addr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.map.LocationHelper;
import com.dranerel.lib.map.MapSearcher;
import com.dranerel.lib.map.MapSearcher.PoiResultCallback;
import com.dranerel.lib.map.MapSearcher.ReverseGeoCodeCallback;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanSelectLocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces itself, so the location helper, the map searcher and the
 * clicked views all call back into this one instance.
 */
public class AffoSelectLocationActivity extends ApActivity implements View.OnClickListener, LocationHelper.LocationListener,
        ReverseGeoCodeCallback, PoiResultCallback {

    /**
     * Intent key for an optional city name; when present it fixes the city used for keyword
     * searches, and the located city is then ignored.
     */
    public static final String EXTRA_CITY = "EXTRA_CITY";

    private TextView searchButton;
    private EditText keywordEdit;
    private ImageView searchCleanIcon;

    private MapView mapView;
    private ImageView relocateIcon;
    private RecyclerView recyclerView;
    private TextView noDataView;

    private ListView suggestionList;
    private PoiListAdapter suggestionAdapter;
    private PoiRecyclerAdapter poiAdapter;

    private BaiduMap baiduMap;
    private ImageView centerMarkerIcon;

    private LocationHelper locationHelper;
    private MapSearcher poiSearcher;
    private View mapLayout;
    private View suggestionLayout;
    private View suggestionNoDataView;

    /**
     * 当地城市
     */
    private String cityName;

    /**
     * Point used for reverse geocoding: set from each location fix and from the map center after a
     * user drag; both fields are 0.0 until one of those happens.
     */
    private double latitude;
    private double longitude;

    /**
     * 选取地址
     */
    private AffoBeanSelectLocationItem selectedItem;

    /**
     * Set by a finger move on the map and cleared when the map settles, so a camera animation
     * started in code without a touch never triggers a new reverse geocode.
     */
    private boolean mapMovedByUser;

    private int searchRadius = 1000;
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_select_location_activity);

        if (getIntent().hasExtra(EXTRA_CITY)) {
            cityName = getIntent().getStringExtra(EXTRA_CITY);
        }

        // Order matters: initMap uses the map taken from mapView in initViews, and startLocating
        // needs the location listener registered there before a fix can be delivered.
        initViews();
        initMap();
        startLocating();
    }

    private void initViews() {
        searchButton = (TextView) findViewById(R.id.rightSearchBtn);
        keywordEdit = (EditText) findViewById(R.id.searchKeywordET);
        searchCleanIcon = (ImageView) findViewById(R.id.searchCleanIV);
        mapView = (MapView) findViewById(R.id.mapView);
        relocateIcon = (ImageView) findViewById(R.id.reLocationIV);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        noDataView = (TextView) findViewById(R.id.noDataTV);
        suggestionList = (ListView) findViewById(R.id.suggestionLV);
        centerMarkerIcon = (ImageView) findViewById(R.id.centerMarkerIV);

        mapLayout = findViewById(R.id.mapRL);
        suggestionLayout = findViewById(R.id.suggestionRL);
        suggestionNoDataView = findViewById(R.id.suggestionNoDataTV);

        baiduMap = mapView.getMap();

        findViewById(R.id.backBtn).setOnClickListener(this);

        locationHelper = new LocationHelper(this);
        poiSearcher = new MapSearcher(this);
        locationHelper.setLocationListener(this);
        poiSearcher.setPoiListener(this);
        poiSearcher.setReverseGeoListener(this);

        relocateIcon.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);

        suggestionAdapter = new PoiListAdapter(this, R.layout.affo_select_location_item);
        suggestionList.setAdapter(suggestionAdapter);

        // Starts empty and is filled only by reverse geocode results, while the suggestion adapter
        // is filled only by keyword searches.
        poiAdapter = new PoiRecyclerAdapter(this, R.layout.affo_select_location_item, new ArrayList<>());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(poiAdapter);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchCleanIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the trimmed text, so input of only spaces hides the list instead of
                // searching; every other edit sends a new search, whose results arrive in
                // onPoiResult.
                String keyword = keywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    suggestionList.setVisibility(View.GONE);
                } else {
                    suggestionList.setVisibility(View.VISIBLE);

                    searchPoi(keyword);
                }
            }
        });
        // The focus state drives search mode: gaining focus shows the suggestion panel and turns
        // the button into Cancel, losing it hides the panel and restores the label; onClick later
        // reads the panel's visibility to tell the two modes apart.
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suggestionLayout.setVisibility(View.VISIBLE);
                    searchButton.setText(R.string.cancel);
                } else {
                    suggestionLayout.setVisibility(View.GONE);
                    searchButton.setText(R.string.affo_search);
                }
            }
        });

        searchButton.setOnClickListener(this);
        searchCleanIcon.setOnClickListener(this);

    }

    private void initMap() {
        mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mapView.showZoomControls(false);

        MyLocationConfiguration configeration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        baiduMap.setMyLocationConfigeration(configeration);
        baiduMap.setMyLocationEnabled(true);

        // Runs before any fix arrives, so the target is the coordinate fields' starting values.
        centerMapOnLocation();

        // 监听地图的触屏动作
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mapMovedByUser = true;
                }
            }
        });

        // 监听地图状态变化
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Example: a drag ending at 31.2, 121.5 stores those as the new point and reloads
                // the nearby list for it, while an animation started in code finishes with the
                // flag false and is ignored.
                if (mapMovedByUser) {
                    mapMovedByUser = false;
                    latitude = mapStatus.target.latitude;
                    longitude = mapStatus.target.longitude;
                    reverseGeocodeCenter("房屋");
                }
            }
        });
    }

    private void centerMapOnLocation() {
        LatLng ll = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(17.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void startLocating() {
        showProgress();
        locationHelper.startLocation();
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // A null fix is ignored, and the progress indicator stays up until a later callback
        // delivers a real one.
        if (bdLocation != null) {

            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();

            // Fills the city only if none is set yet, so the intent extra wins and later fixes
            // from the relocate button never replace it.
            if (TextUtils.isEmpty(cityName)) {
                cityName = bdLocation.getCity();
            }

            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // One fix is enough: updates stop here, and only the relocate button starts them
            // again.
            locationHelper.stopLocation();
            dismissProgress();
            reverseGeocodeCenter("房屋");
        }
    }

    private void reverseGeocodeCenter(String keyword) {
        // Uses the stored point rather than the argument; the result arrives in
        // onReverseGeoCodeResult.
        poiSearcher.reverseGeoCode(latitude, longitude);

    }

    private void searchPoi(String keyword) {
        // Searches within cityName, which stays null until the intent or the first fix supplies
        // it.
        poiSearcher.searchInCity(keyword, cityName, pageNum);
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        // Three outcomes: a null result or not found clears the suggestions and shows the empty
        // view; success replaces them; any other error code leaves the current list as it is.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastHelper.showMessage(this, "未找到结果");
            suggestionNoDataView.setVisibility(View.VISIBLE);
            suggestionAdapter.clear();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<AffoBeanSelectLocationItem> datas = toLocationItems(poiResult, cityName);
            suggestionAdapter.setData(datas);
            suggestionNoDataView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // City fallback chain: a POI's own city, else the geocoded address's city, else cityName.
        List<AffoBeanSelectLocationItem> datas = toLocationItems(reverseGeoCodeResult.getPoiList(),
                reverseGeoCodeResult.getAddressDetail() == null ? cityName : reverseGeoCodeResult
                .getAddressDetail().city);
        poiAdapter.setData(datas);
        noDataView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.searchCleanIV:
                keywordEdit.setText("");
                break;

            case R.id.rightSearchBtn:
                // Visible panel means the button reads Cancel and closes search mode; hidden means
                // Search, which focuses the box and opens the keyboard.
                if (suggestionLayout.getVisibility() == View.VISIBLE) {
                    resetSearch();
                } else {
                    showKeyboard();
                }
                break;
            case R.id.reLocationIV:
                // The next fix goes through onLocationReceived, which resets the point, the
                // location marker and the nearby list, then stops updates again.
                locationHelper.startLocation();
                break;
            case R.id.suggestionRL:
                resetSearch();
                break;
        }
    }
    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it to manage its own
        // rendering.
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Stops location updates and releases the searcher before the map is torn down, then drops
        // the MapView reference after its own onDestroy.
        locationHelper.stopLocation();
        poiSearcher.destroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    private List<AffoBeanSelectLocationItem> toLocationItems(PoiResult poiResult, String city) {
        return toLocationItems(poiResult.getAllPoi(), city);
    }

    /**
     * Returns an empty list, never null, for null or empty input, so callers can test isEmpty
     * directly; for example, three POIs with an empty city field and city "X" yield three items
     * all carrying "X".
     */
    private List<AffoBeanSelectLocationItem> toLocationItems(List<PoiInfo> results, String city) {
        List<AffoBeanSelectLocationItem> addresses = new ArrayList<>();
        if (results != null && results.size() > 0) {
            for (PoiInfo info : results) {

                AffoBeanSelectLocationItem item = new AffoBeanSelectLocationItem(info.address, info.name,
                        info.location.latitude, info.location.longitude, TextUtils.isEmpty(info.city) ? city
                        : info.city);
                addresses.add(item);
            }
        }
        return addresses;
    }

    private void resetSearch() {
        // Clearing focus first hides the panel through the focus listener; clearing the text then
        // fires afterTextChanged with an empty keyword, which hides the list instead of searching.
        keywordEdit.clearFocus();
        keywordEdit.setText("");
        suggestionLayout.setVisibility(View.GONE);
        searchButton.setText(R.string.affo_search);

        suggestionAdapter.clear();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);// 隐藏键盘
        }

    }

    public void showKeyboard() {

        // Makes the box focusable before requesting focus; gaining focus fires the focus listener,
        // which shows the suggestion panel.
        keywordEdit.setFocusable(true);
        keywordEdit.setFocusableInTouchMode(true);
        keywordEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Backs the keyword suggestion list; a tap anywhere on a row returns that row's item.
     */
    public class PoiListAdapter extends CommonAdapter<AffoBeanSelectLocationItem> {

        public PoiListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, final AffoBeanSelectLocationItem item) {
            helper.setText(R.id.nameTV, item.name);
            helper.setText(R.id.addressTV, item.formatAddress());

            // The listener is set again on every bind, replacing the previous item's listener, so
            // a reused row always returns the item it currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithItem(item);
                }
            });
        }
    }

    /**
     * Backs the nearby list under the map; in each row only the view poiFL reacts to taps.
     */
    public class PoiRecyclerAdapter extends CommonRecyclerAdapter<AffoBeanSelectLocationItem> {

        public PoiRecyclerAdapter(Context mContext, int mLayoutId, List<AffoBeanSelectLocationItem> mDatas) {
            super(mContext, mLayoutId, mDatas);
        }
        @Override
        protected void convert(RecyclerViewHolder helper, final AffoBeanSelectLocationItem item, int position) {
            helper.setText(R.id.nameTV, item.name);
            helper.setText(R.id.addressTV, item.formatAddress());

            helper.getView(R.id.poiFL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithItem(item);
                }
            });
        }
    }

    /**
     * Passes the item back under the key RESULT_ADDRESS with result code -1, the value of
     * Activity.RESULT_OK; putExtra accepts the item only because its type is Parcelable or
     * Serializable.
     */
    public void finishWithItem(AffoBeanSelectLocationItem item) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_ADDRESS", item);
        setResult(-1, intent);
        finish();
    }
}
