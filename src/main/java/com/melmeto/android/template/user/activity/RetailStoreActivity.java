/*
 * Shows retail stores near the device on a Baidu map and in a vertical list. onCreate builds the
 * views and starts a location client, and each onResume checks network, GPS and Wi-Fi, then either
 * opens a settings dialog or restarts location. LocationReceiver turns each fix, or a fixed
 * fallback coordinate pair when the fix fails, into a getStoreList request. BeanStoreList events
 * received on the EventBus between onResume and onPause refill StoreAdapter and add a map marker
 * for each store that has coordinates. The locationFailed flag, shared by the receiver and
 * onEvent, decides whether the location dot is moved onto the first store, and tapping a row opens
 * StoreDetailActivity.
 */
package com.melmeto.android.template.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.UserApiClient;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanStoreList;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back and relocate views, and as the map-loaded callback
 * that moveMapTo registers.
 */
public class RetailStoreActivity extends ApActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback{
    /**
     * Type codes passed as showSettingsDialog's extra. The public and private sets overlap in
     * value: APP_SETTINGS_TYPE (2) takes the NETWORK_ERROR_TYPE branch and opens application
     * settings, and NETWORK_TYPE (1) would match SETTINGS_TYPE.
     */
    private static final int SETTINGS_TYPE = 0x01;
    private static final int NETWORK_ERROR_TYPE = 2;
    private static final int GPS_WIFI_TYPE = 3;
    public static final int NETWORK_TYPE = 1;
    public static final int APP_SETTINGS_TYPE = 2;
    public static final int WIFI_SETTINGS_TYPE = 3;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;
    private ImageView reLocationView;
    private RecyclerView recyclerView;
    private RelativeLayout backView;
    private StoreAdapter storeAdapter;
    private TextView noDataView;
    /**
     * Page index sent with every store request. Nothing in this class changes it, so each request
     * asks for page "0".
     */
    private String startPage = "0";
    /**
     * Radius string sent with each getStoreList call, alongside the page.
     */
    private static final String DEFAULT_SEARCH_RADIUS = "10";
    private PoiSearch poiSearch;
    /**
     * Coordinates of the last accepted fix. Only LocationReceiver updates them, and only when the
     * fix is not one of the failure types.
     */
    private double longitude;
    private double latitude;
    private String currentAddress;
    /**
     * Initial zoom applied by resetMapStatus; it lies inside the 11–19 range that initViews sets.
     */
    private int zoomLevel = 14;
    /**
     * Replaced together by initLocation. onPause unregisters this listener, and it is registered
     * again only when onResume's checkLocationStatus reaches initLocation.
     */
    private LocationClient locationClient;
    private BDLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_retail_store_activity);
        initViews();
    }

    private void initViews() {
        noDataView = (TextView) findViewById(R.id.noDataTV);
        noDataView.setVisibility(View.GONE);
        backView = (RelativeLayout) findViewById(R.id.backBtn);
        backView.setOnClickListener(this);
        reLocationView = (ImageView) findViewById(R.id.reLocationIV);
        reLocationView.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The bounds are set before resetMapStatus applies the starting zoom of 14.
        baiduMap.setMaxAndMinZoomLevel(19, 11);
        setupMap(mapView);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts on an empty list; onEvent clears it and refills it.
        storeAdapter = new StoreAdapter(mContext, R.layout.user_retail_store_poi_search_item, new ArrayList<BeanStoreList.StoreListInfo>());
        recyclerView.setAdapter(storeAdapter);
        // Centres on latitude 0, longitude 0 at zoom 14 until the FOLLOWING location mode moves
        // the map to the device.
        resetMapStatus(zoomLevel);
        // Starts the first location request. onResume then runs checkLocationStatus, which may
        // call initLocation again; that call stops this client before creating a new one.
        initLocation(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause set the window in which onEvent receives
        // store lists.
        EventBus.getDefault().register(this);
        mapView.onResume();
        checkLocationStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        mapView.onPause();
        // Only detaches the listener while paused; the client is stopped in onDestroy.
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    protected void onDestroy() {
        // Location is stopped first, then the location layer is disabled and the map view is
        // destroyed and cleared.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    // 设置地图类型
    public void setMapType(MapView mapView, int type) {
        if (mapView != null) {
            baiduMap.setMapType(type);
        }
    }

    // 设置Logo显示
    public void setupMap(MapView mapView) {
        // Besides placing the logo, this hides the zoom controls and turns on the traffic layer.
        // As in setMapType, the argument is only null-checked, and the calls go to mapView and
        // baiduMap.
        if (mapView != null) {
            mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
            mapView.showZoomControls(false);
            baiduMap.setTrafficEnabled(true); // 开启交通图
        }
    }

    // 商铺定位
    public void addStoreMarker(MapView mapView, double longPosition, double latPosition) {

        // LatLng takes latitude first, so the order is swapped against this method's
        // longitude-first parameters. onEvent passes store longitude, then latitude, to match.
        LatLng point = new LatLng(latPosition, longPosition);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.bg_map_mark);
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.icon(bitmap);
        // Each call adds a new draggable marker overlay at z-index 9 with the bg_map_mark icon.
        options.zIndex(9);
        options.draggable(true);
        baiduMap.addOverlay(options);
        // Set again on every call, so the map keeps a single drag listener and a single click
        // listener however many markers exist.
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                // 拖动过程调用
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // 拖动结束时调用
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // 拖拽开始时调用
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
    }

    // 根据地图中心点调整方法
    public void moveMapTo(MapView mapView, float longPosition, float latPosition) {
        if (mapView != null) {
            // Builds the target from latitude, then longitude, at a fixed zoom of 8.
            mapStatus = new MapStatus.Builder().target(new LatLng(latPosition, longPosition)).zoom(8).build();

            // Registers this activity as the map-loaded callback before animating; onMapLoaded
            // does nothing.
            baiduMap.setOnMapLoadedCallback(this);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    @Override
    public void onMapLoaded() {
    }

    // 拖动地图监听事件
    private void initMapTouchListener() {
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only lifting the finger starts a lookup; a move is just logged.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Reads the map centre after the drag and keeps it in the shared mapStatus
                    // field.
                    mapStatus = baiduMap.getMapStatus();
                    LatLng lng = mapStatus.target;
                    // 创建地理编码检索实例
                    GeoCoder mGeoCoder = GeoCoder.newInstance();
                    // A new GeoCoder is created on each touch-up. The reverse-geocoded address of
                    // the centre is only logged, never stored.
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(lng));
                    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        // 地理编码查询结果回调函数
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                        }

                        @Override
                        // 反地理编码查询结果回调函数
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // A null result, or any error other than NO_ERROR, is logged as a
                            // failure and ignored.
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                Logger.d("地址获取失败");
                                return;
                            } else {
                                // 获取反向地理编码结果
                                String addr = result.getAddress();
                                Logger.d(addr);
                            }
                        }
                    });
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.d("定位中");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Relocate reruns the full network and GPS check, which restarts
        // location when it passes.
        if (v == backView) {
            this.finish();
        } else if (v == reLocationView) {
            checkLocationStatus();
        }
    }

    public void initLocation(Poi poi) {
        // Only a null poi does anything; a non-null poi leaves location untouched.
        if (poi == null) {
            // FOLLOWING keeps the map centred on the location dot. true enables direction, and
            // null keeps the default location icon.
            MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
            baiduMap.setMyLocationConfigeration(locationConfiguration);
            baiduMap.setMyLocationEnabled(true);
            //声明LocationClient类
            if (locationClient != null) {
                // The previous client is detached and stopped before it is replaced, so only one
                // client delivers fixes to a LocationReceiver.
                locationClient.unRegisterLocationListener(locationListener);
                locationClient.stop();
            }
            locationClient = new LocationClient(getApplicationContext());
            locationListener = new LocationReceiver();
            //注册监听函数
            locationClient.registerLocationListener(locationListener);
            // Must run after locationClient is assigned, because configureLocationClient sets
            // options on that field and starts it.
            configureLocationClient();
        }
    }

    /**
     * Configures high-accuracy bd09ll fixes with address, location description and POI list, GPS
     * on and simulated GPS off, then starts the client.
     */
    public void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回定位结果是百度经纬度（bd09ll）还是国测局经纬度（gcj02）
        option.setCoorType("bd09ll");

        // 可选，设置扫描间隔，单位是毫秒
        int span = 0;
        // A span of 0 asks for a single fix per start, so a new fix comes only when initLocation
        // runs again.
        option.setScanSpan(span);

        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，设置是否开启定位通知
        option.setLocationNotify(true);

        //可选，设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);

        //可选，设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);

        //可选，设置是否忽略杀死定位进程
        option.setIgnoreKillProcess(false);

        //可选，设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);

        //可选，设置是否允许模拟GPS
        option.setEnableSimulateGps(false);

        // The options are applied before start(), so this request uses them.
        locationClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求

        locationClient.start();
    }

    private void resetMapStatus(int minZoom) {
        // Only the zoom comes from the argument. The centre is always (0, 0), despite the
        // parameter name minZoom.
        LatLng cenpt = new LatLng(0, 0);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(minZoom).build()));
    }

    /**
     * Without a network, the SETTINGS_TYPE dialog opens general settings. With a network but
     * neither GPS nor Wi-Fi, the GPS_WIFI_TYPE dialog appears. Otherwise initLocation(null) runs.
     * For example, mobile data with GPS off leaves isWifi and isGps both false, so the dialog
     * appears even though the network works.
     */
    public void checkLocationStatus() {
        boolean isGps = false; //判断GPS是否可用
        boolean isWifi = false;//判断wif是否可用
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean isNetAvailable = isNetworkAvailable();
        if (isNetAvailable) {
            ConnectivityManager mConnectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            // The active network info can still be null if it changed after isNetworkAvailable.
            // The toast is then shown, isWifi stays false, and the outcome depends on GPS alone.
            if (null != info) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    isWifi = true;
                } else {
                    isWifi = false;
                }
            } else {
                ToastHelper.show(mContext, getString(R.string.text_network_error));
            }
            if (!isGps && !isWifi) {
                showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_open_gps_or_wifi), GPS_WIFI_TYPE);
            } else {
                initLocation(null);
            }
        } else {
            showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_check_network), SETTINGS_TYPE);
        }
    }

    /**
     * A network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * The click listener acts only on the positive button, and extra chooses which settings screen
     * opens.
     */
    public void showSettingsDialog(String titleStr, String msg, final int extra) {
        CommonDialog mDialog = new CommonDialog.Builder()
                .setContext(mContext)
                .setTitle(titleStr)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER)
                .setShowCancelButton(true)
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCancelable(false)
                .build();
        mDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {//确定
                    // In this class, only onEvent calls dismissProgress, so this progress stays
                    // until a store-list event arrives.
                    showProgress(getString(R.string.common_progress_title));
                    if (extra == SETTINGS_TYPE) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                    } else if (extra == NETWORK_ERROR_TYPE) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        mContext.startActivity(intent);
                    } else if (extra == GPS_WIFI_TYPE) {
                        // Above API 10 the general settings screen opens; at API 10 and below the
                        // wireless settings screen opens.
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }
            }
        });
        mDialog.show();
    }

    /**
     * Set by LocationReceiver on any failed fix, and cleared when each new fix arrives.
     */
    private boolean locationFailed = false;
    /**
     * Handles BeanStoreList events. Progress is dismissed first, even when a null bean or null
     * data then ends the handler.
     */
    public void onEvent(BeanStoreList bean) {
        dismissProgress();
        if (bean == null || bean.data == null) {
            return;
        }

        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // When the last fix failed, the location dot moves to the first store returned, if
                // that store has both coordinates. After a successful fix the dot stays where
                // LocationReceiver put it.
                if (locationFailed && !bean.data.list.isEmpty() && !TextUtils.isEmpty(bean.data.list.get(0).latitude) && !TextUtils.isEmpty(bean.data.list.get(0).longitude)) {
                    MyLocationData locationData = new MyLocationData.Builder().accuracy(100)
                            .direction(0)
                            .latitude(Double.parseDouble(bean.data.list.get(0).latitude))
                            .longitude(Double.parseDouble(bean.data.list.get(0).longitude)).build();
                    if (locationData != null) {
                        try {
                            baiduMap.setMyLocationData(locationData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Replaces rather than appends: the old rows are cleared before the new list is
                // added.
                if (storeAdapter.getItemCount() > 0) {
                    storeAdapter.clear();
                }
                storeAdapter.addAll(bean.data.list);
                // An empty list shows the no-data text in place of rows.
                if (storeAdapter.getItemCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                // Stores missing either coordinate still get a row but no marker.
                for (int i = 0; i < bean.data.list.size(); i++) {
                    if (!TextUtils.isEmpty(bean.data.list.get(i).longitude) && !TextUtils.isEmpty(bean.data.list.get(i).latitude)) {
                        addStoreMarker(mapView, Double.parseDouble(bean.data.list.get(i).longitude), Double.parseDouble(bean.data.list.get(i).latitude));
                    }
                }
            }
        } else if (bean.isErrorCode()) {
            // For an unsuccessful response, an error code shows the generic network error;
            // otherwise a non-empty desc is shown. With neither, nothing is shown.
            ToastHelper.showError(mContext, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastHelper.showError(mContext, bean.desc);
        }
    }

    /**
     * Turns each location callback into exactly one getStoreList request. A good fix sends its own
     * coordinates; a failed or null fix sends the fixed fallback pair.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation) {
                // Cleared on each non-null location so that only this callback's type decides the
                // outcome; a null location leaves the flag as it was.
                locationFailed = false;
                StringBuilder buffer = new StringBuilder();
                // The text is built only when a time is present, and printed only for a fix that
                // did not fail.
                if (!TextUtils.isEmpty(bdLocation.getTime())) {
                    buffer.append("time:").append(bdLocation.getTime()).append("\n")
                            .append("latitude：").append(bdLocation.getLongitude()).append("\n")
                            .append("longitude：").append(bdLocation.getLatitude()).append("\n")
                            .append("radius：").append(bdLocation.getRadius());
                }

                // Location types other than 167, 63 and 62 count as success here.
                if (bdLocation.getLocType() == 167) {//服务端网络定位失败
                    locationFailed = true;
                    ToastHelper.show(mContext, getString(R.string.store_position_failure));
                } else if (bdLocation.getLocType() == 63) {//无网络时，定位一次失败
                    locationFailed = true;
                    ToastHelper.show(mContext, getString(R.string.store_network_error));
                    // A network failure both shows a toast and offers the general settings dialog.
                    showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_check_network), SETTINGS_TYPE);
                } else if (bdLocation.getLocType() == 62) {//手机的模式关闭定位功能，致使无法定位
                    locationFailed = true;
                    // APP_SETTINGS_TYPE equals NETWORK_ERROR_TYPE, so confirming opens the
                    // application settings screen.
                    showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_open_location), APP_SETTINGS_TYPE);
                }
                if (!locationFailed) {
                    System.out.println(buffer.toString());
                    // Saved in the fields, then sent as strings; for example, 117.2 becomes
                    // "117.2" through String.valueOf.
                    longitude = bdLocation.getLongitude();
                    latitude = bdLocation.getLatitude();

                    //设置当前的经纬度信息
                    if (bdLocation.getPoiList() != null) {
                        // The location dot is updated only when the fix carries a POI list.
                        MyLocationData locationData = new MyLocationData.Builder().accuracy(100)
                                .direction(0)
                                .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude())
                                .build();
                        if (locationData != null) {
                            try {
                                baiduMap.setMyLocationData(locationData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    showLoading();
                    // Requests page startPage within DEFAULT_SEARCH_RADIUS around the accepted
                    // fix.
                    UserApiClient.loadService().getStoreList(String.valueOf(longitude), String.valueOf(latitude), startPage, DEFAULT_SEARCH_RADIUS);
                } else {
                    showLoading();
                    // A failed fix still loads stores around the fixed fallback pair.
                    // locationFailed stays true, so onEvent moves the dot onto the first store.
                    UserApiClient.loadService().getStoreList("117.209288", "31.881586", startPage, DEFAULT_SEARCH_RADIUS);
                }
            } else {
                // A null location reaches the same fallback request without setting
                // locationFailed, so onEvent leaves the dot in place.
                ToastHelper.show(mContext, getString(R.string.store_position_failure));
                showLoading();
                UserApiClient.loadService().getStoreList("117.209288", "31.881586", startPage, DEFAULT_SEARCH_RADIUS);
            }
        }
    }

    /**
     * Binds each store row and opens that store's detail screen when the row is tapped.
     */
    private class StoreAdapter extends CommonRecyclerAdapter<BeanStoreList.StoreListInfo> {
        public StoreAdapter(Context context, int layoutId, List<BeanStoreList.StoreListInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanStoreList.StoreListInfo item, int position) {
            holder.setText(R.id.storeNameTV, item.shopName);
            holder.setText(R.id.storeOnLineTimeTV, item.shopHours);
            holder.setText(R.id.storeAddressTV, item.address);
            // distance is in metres. When it is empty, distanceTV shows the no-data text.
            String distanceStr = null;
            if (!TextUtils.isEmpty(item.distance)) {
                double distance = Double.parseDouble(item.distance);
                // Above 1000 the value is shown in km, rounded half-up to two places: "1534"
                // becomes 1.534, then 1.53, giving "1.53km". "1000" stays "1000m" because the test
                // is strictly greater.
                if (distance > 1000) {
                    distance = distance / 1000;
                    BigDecimal bd = new BigDecimal(distance);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    distance = bd.doubleValue();
                    distanceStr = distance + "km";
                } else {
                    distanceStr = item.distance + "m";
                }
            }
            holder.setText(R.id.distanceTV, TextUtils.isEmpty(item.distance) ? getString(R.string.store_current_no_data) : distanceStr);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row without a name or address only shows a toast. Otherwise the name,
                    // address and both coordinate strings go to StoreDetailActivity as extras
                    // under those keys.
                    if (TextUtils.isEmpty(item.shopName) || TextUtils.isEmpty(item.address)) {
                        ToastHelper.show(context, getString(R.string.store_address_wrong));
                    } else {
                        Intent intent = new Intent(context, StoreDetailActivity.class);
                        intent.putExtra("shopName", item.shopName);
                        intent.putExtra("address", item.address);
                        intent.putExtra("longitude", item.longitude);
                        intent.putExtra("latitude", item.latitude);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
