/*
 * Shows one store's name, address, hours and distance on a Baidu map. onCreate reads the store
 * name, address and coordinates from the launching intent, builds the map and starts a location
 * request. StoreLocationListener receives the fix and asks UserApiClient for store details. The
 * request uses the device position, or the store's own coordinates after a server-side locating
 * failure or a cancelled settings prompt. The reply arrives as a BeanStoreDetail event in onEvent,
 * which reaches this activity only between onResume and onPause, where it registers with EventBus.
 * The route button passes the current and store coordinates to the Baidu Maps route planner.
 */
package com.melmeto.android.template.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.UserApiClient;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanStoreDetail;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 门店详情的Activity，显示门店信息、地图定位以及到门店的距离
 */
public class StoreDetailActivity extends ApActivity implements View.OnClickListener {

    private TextView storeNameView;
    private TextView storeAddressView;
    private TextView distanceView;
    private TextView searchLineView;
    private TextView onlineTimeView;


    /**
     * Device position from the last successful fix. Both values stay 0 until then, which onClick
     * treats as having no fix yet.
     */
    private double currentLongitude;
    private double currentLatitude;
    /**
     * Store coordinates parsed from the intent extras. They are also sent as the origin when
     * locating fails or the settings prompt is cancelled.
     */
    private double destLongitude;
    private double destLatitude;
    private String shopName;
    private String address;


    private MapView mapView;
    private com.baidu.mapapi.map.BaiduMap baiduMap;

    private RelativeLayout backButton;


    private com.baidu.mapapi.search.poi.PoiSearch poiSearch;
    private com.baidu.location.LocationClient locationClient;
    private com.baidu.location.BDLocationListener locationListener;
    private com.baidu.mapapi.map.MapStatus mapStatus;

    /**
     * Initial zoom, inside the 11 to 19 range that initViews sets before applying it.
     */
    private int zoomLevel = 14;
    /**
     * Set by each of the three handled error types in the listener and never reset in this class,
     * so once it is true the success branch is skipped on every later callback.
     */
    private boolean positionFailed = false;

    /**
     * 进入设置系统的设置界面
     */
    public static final int SETTINGS_TYPE_SYSTEM = 1;

    /**
     * 进入应用的设置界面
     */
    public static final int SETTINGS_TYPE_APP = 2;

    /**
     * 进入手机网络设置
     */
    public static final int SETTINGS_TYPE_NETWORK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four extras must be non-empty. Otherwise the activity returns before setContentView,
        // so every view, map and location field stays null; the lifecycle methods null-check
        // mapView and locationClient for this reason. Longitude and latitude arrive as strings, so
        // a non-numeric value makes Double.parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(getIntent().getStringExtra("shopName")) || TextUtils.isEmpty(getIntent().getStringExtra("address")) || TextUtils.isEmpty(getIntent().getStringExtra("longitude")) || TextUtils.isEmpty(getIntent().getStringExtra("latitude"))) {
            return;
        }
        shopName = getIntent().getStringExtra("shopName");
        address = getIntent().getStringExtra("address");
        destLongitude = Double.parseDouble(getIntent().getStringExtra("longitude"));
        destLatitude = Double.parseDouble(getIntent().getStringExtra("latitude"));
        setContentView(R.layout.user_store_detail_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onEvent only gets detail replies
        // while the activity is in the foreground.
        EventBus.getDefault().register(this);
        // The progress shown before leaving for the settings screen ends on return.
        dismissProgress();
        if (locationClient != null) {
            // Unregistering first keeps the listener from being registered twice, because
            // enableMyLocation has already registered it before the first resume.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.registerLocationListener(locationListener);
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Sends the last stored device position with the store name and address. The answer comes back
     * later through onEvent, which hides this loading view.
     */
    private void requestStoreDistance() {
        showLoading();
        UserApiClient.loadService().getStoreDetail(String.valueOf(currentLongitude), String.valueOf(currentLatitude), shopName, address);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        EventBus.getDefault().unregister(this);
        // 不再定位必须要unregister
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Lets the route-plan helper used in onClick release what it holds.
        BaiduMapRoutePlan.finish(context);
        if (this.baiduMap != null) {
            this.baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            // Stops the client started by startLocating so no more callbacks reach the listener.
            locationClient.stop();
        }
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        storeNameView = (TextView) findViewById(R.id.storeNameTV);
        storeAddressView = (TextView) findViewById(R.id.storeAddressTV);
        distanceView = (TextView) findViewById(R.id.distanceTV);

        searchLineView = (TextView) findViewById(R.id.searchLineTV);
        searchLineView.setOnClickListener(this);

        onlineTimeView = (TextView) findViewById(R.id.onlineTimeTV);

        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView);
        // setupMap, setMapZoom and enableMyLocation all use baiduMap, so it must be assigned
        // before they run.
        this.baiduMap = this.mapView.getMap();
        this.baiduMap.setMaxAndMinZoomLevel(19f, 11f);
        // 设置百度的LOGO位置并隐藏缩放控件
        setupMap(mapView);
        // 设置地图的缩放级别
        setMapZoom(this.zoomLevel);
        // 是否允许定位
        enableMyLocation(null);

    }

    public void setupMap(com.baidu.mapapi.map.MapView mapView) {
        if (mapView != null) {
            //地图logo放到左下角
            mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionleftBottom);
            mapView.showZoomControls(false);
            // 关闭实时交通状况
            baiduMap.setTrafficEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == searchLineView) {

            // Both coordinates being 0 means no successful fix has been stored, so there is no
            // start point and the click is ignored.
            if (currentLongitude == 0 && currentLatitude == 0) {
                return;
            }

            // LatLng takes latitude first and longitude second.
            com.baidu.mapapi.model.LatLng pt_start = new com.baidu.mapapi.model.LatLng(currentLatitude, currentLongitude);
            com.baidu.mapapi.model.LatLng pt_end = new com.baidu.mapapi.model.LatLng(destLatitude, destLongitude);

            RouteParaOption paraOption = new RouteParaOption().startPoint(pt_start)
                    .endPoint(pt_end).busStrategyType(
                            RouteParaOption.EBusStrategyType.bus_recommend_way);

            // Any exception from opening the route planner is printed, and the click then has no
            // further effect.
            try {
                BaiduMapRoutePlan.openBaiduMapDrivingRoute(paraOption, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The parameters come as longitude then latitude and are swapped into LatLng's latitude-first
     * order. The drag listener is empty. onMarkerClick returns false, so the click is not consumed
     * here.
     */
    public void addMarker(com.baidu.mapapi.map.MapView mapView, double longPosition, double latPosition) {
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(latPosition, longPosition);
        // 构建Marker图标
        com.baidu.mapapi.map.BitmapDescriptor bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.bg_map_mark);
        // 构建MarkerOption，用于在地图上添加Marker
        com.baidu.mapapi.map.MarkerOptions options = new com.baidu.mapapi.map.MarkerOptions();
        // 设置Marker覆盖物的位置坐标
        options.position(point);
        // 设置Marker覆盖物的图标，相当于图钉的针
        options.icon(bitmap);


        // The z-index orders this marker against the map's other overlays.
        options.zIndex(9);

        // 拖动
        options.draggable(true);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(options);

        baiduMap.setOnMarkerDragListener(new com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(com.baidu.mapapi.map.Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(com.baidu.mapapi.map.Marker marker) {


            }

            @Override
            public void onMarkerDragStart(com.baidu.mapapi.map.Marker marker) {
            }
        });
        baiduMap.setOnMarkerClickListener(new com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                return false;
            }
        });
    }

    /**
     * 是否允许定位
     *
     * @param info
     */
    public void enableMyLocation(Poi info) {
        // Only a null argument does anything; a non-null Poi is ignored. In FOLLOWING mode the map
        // tracks the location data later set on baiduMap.
        if (info == null) {
            //创建定位图标
            com.baidu.mapapi.map.BitmapDescriptor mCurrentMarker = com.baidu.mapapi.map.BitmapDescriptorFactory
                    .fromResource(R.mipmap.bg_map_mark);
            com.baidu.mapapi.map.MyLocationConfiguration config = new com.baidu.mapapi.map.MyLocationConfiguration(
                    com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);
            baiduMap.setMyLocationConfigeration(config);
            baiduMap.setMyLocationEnabled(true);
            // 创建定位客户端并开始定位
            locationClient = new com.baidu.location.LocationClient(this.getApplicationContext());
            locationListener = new StoreLocationListener();
            locationClient.registerLocationListener(locationListener);
            startLocating();
        }
    }

    public void startLocating() {
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
        // Results come back in Baidu's bd09ll latitude/longitude coordinates.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 设置地图缩放级别
     *
     * @param minZoom
     */
    private void setMapZoom(int minZoom) {
        // Centres the camera on latitude 0, longitude 0 and applies the given zoom.
        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(0.0, 0.0);
        baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory
                .newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder().target(latLng)
                        .zoom(minZoom).build()));
    }

    /**
     * Turns each location callback into map data and a detail request. Three error types set
     * positionFailed and either fall back to the store location or prompt for settings. A usable
     * fix stores the device coordinates and requests the distance.
     */
    private class StoreLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(com.baidu.location.BDLocation bdLocation) {
            if (bdLocation != null) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(bdLocation.getTime())) {
                    sb.append("time:").append(bdLocation.getTime()).append("\n");
                }
                // The text built here is printed to standard output only when no failure has been
                // recorded.
                sb.append("LongPosition：").append(bdLocation.getLongitude()).append("\n").append("LatitudePosition：").append(bdLocation.getLatitude()).append("\n")
                        .append("radius：").append(bdLocation.getRadius());

                // A server-side failure is not retried. The store's coordinates are put on the map
                // and sent as the origin, so the returned distance is measured from the store
                // itself.
                if (bdLocation.getLocType() == com.baidu.location.BDLocation.TypeServerError) {
                    positionFailed = true;

                    ToastHelper.show(context, getString(R.string.store_network_position_failure));

                    // 以门店位置作为定位数据
                    com.baidu.mapapi.map.MyLocationData locData = new com.baidu.mapapi.map.MyLocationData.Builder().accuracy(100f).direction(0).latitude(destLatitude).longitude(destLongitude).build();
                    // 设置定位数据
                    try {
                        baiduMap.setMyLocationData(locData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 获取当前位置，以及当前位置到指定点的距离
                    UserApiClient.loadService().getStoreDetail(String.valueOf(destLongitude), String.valueOf(destLatitude), shopName, address);
                } else if (bdLocation.getLocType() == com.baidu.location.BDLocation.TypeNetWorkException) {

                    // Network and criteria failures only ask the user to open settings. The detail
                    // request is sent later from the dialog's cancel button, or not at all.
                    positionFailed = true;

                    ToastHelper.show(context, getString(R.string.store_network_error));
                    // 打开定位设置的设置框
                    showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_check_network), SETTINGS_TYPE_SYSTEM);
                } else if (bdLocation.getLocType() == com.baidu.location.BDLocation.TypeCriteriaException) {

                    positionFailed = true;
                    ToastHelper.show(context, getString(R.string.store_position_failure_cellphone_mode_wrong));
                    // 需要打开应用里面的定位服务
                    showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_open_location), SETTINGS_TYPE_APP);
                }
                // Besides no recorded failure, the fix needs a POI list. When getPoiList is null
                // the coordinates are still saved, so the route button works, but no map data or
                // distance request is sent. The map dot is placed on the store, not on the device
                // fix.
                if (!positionFailed) {
                    System.out.println(sb.toString());
                    currentLongitude = bdLocation.getLongitude();
                    currentLatitude = bdLocation.getLatitude();
                    if (bdLocation.getPoiList() != null) {
                        // 以门店位置作为定位数据
                        com.baidu.mapapi.map.MyLocationData locData = new com.baidu.mapapi.map.MyLocationData.Builder().accuracy(100f).direction(0).latitude(destLatitude).longitude(destLongitude).build();
                        // 设置定位数据
                        try {
                            baiduMap.setMyLocationData(locData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 获取当前位置，以及当前位置到指定点的距离
                        requestStoreDistance();
                    }
                }
            } else {
                Logger.d("location error issue");
            }
        }
    }

    /**
     * 数据接口调用事件回调
     *
     * @param bean 返回值Bean
     */
    public void onEvent(BeanStoreDetail bean) {
        // Runs for every reply, including errors, to clear the indicator shown by
        // requestStoreDistance.
        hideLoading();
        if (bean.isSuccessCode()) {
            // 判断返回的门店信息是否为空
            if (bean.data == null || TextUtils.isEmpty(bean.data.shopName) || TextUtils.isEmpty(bean.data.address) || TextUtils.isEmpty(bean.data.shopHours)) {
                return;
            }

            storeNameView.setText(bean.data.shopName);
            storeAddressView.setText(bean.data.address);
            onlineTimeView.setText(bean.data.shopHours);

            storeNameView.invalidate();
            storeAddressView.invalidate();
            onlineTimeView.invalidate();

            if (!TextUtils.isEmpty(bean.data.distance)) {
                double dis = Double.parseDouble(bean.data.distance);
                String resultStr = "";
                // The distance is a decimal string in metres. Above 1000 it is divided by 1000 and
                // rounded half-up to two places (rounding mode 4 is ROUND_HALF_UP): "1234.5"
                // becomes 1.2345, then 1.23, shown as "1.23km". Values of 1000 or less keep the
                // raw string, so "850" shows "850m" and "1000" shows "1000m". A non-numeric string
                // throws NumberFormatException.
                if (dis > 1000) {
                    BigDecimal bd = new BigDecimal((dis / 1000));
                    bd = bd.setScale(2, 4);
                    resultStr = bd.doubleValue() + "km";

                } else {
                    resultStr = bean.data.distance + "m";
                }
                distanceView.setText(TextUtils.isEmpty(bean.data.distance) ? getString(R.string.store_current_no_data) : resultStr);
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.show(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastHelper.show(context, bean.desc);
        }

    }

    /**
     * @param desc 设置文案
     * @param type SETTINGS_TYPE_SYSTEM、SETTINGS_TYPE_APP 或 SETTINGS_TYPE_NETWORK
     */
    public void showSettingsDialog(String title, String desc, final int type) {
        CommonDialog mDialog = new CommonDialog.Builder().setContext(context).setTitle(title).setTitleGravity(Gravity.CENTER).setMessage(desc).setMessageGravity(Gravity.CENTER).setShowCancelButton(Boolean.TRUE).setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCancelable(false).build();
        mDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                // Cancelling falls back to the store location. The map shows the store, and the
                // detail request uses the store's coordinates as origin, as the server-error path
                // in the listener does.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(100f)
                            .direction(0)
                            .latitude(destLatitude)
                            .longitude(destLongitude)
                            .build();
                    // 设置定位数据
                    try {
                        baiduMap.setMyLocationData(locData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 获取当前位置，以及当前位置到指定点的距离
                    UserApiClient.loadService().getStoreDetail(String.valueOf(destLongitude), String.valueOf(destLatitude), shopName, address);

                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The progress view is shown before leaving for the system settings screen, and
                    // hidden in onResume on return.
                    showProgress(getString(R.string.common_progress_title));
                    // The type picks the settings screen. Any other value shows the progress view
                    // but opens nothing, and the progress stays until onResume dismisses it.
                    if (type == SETTINGS_TYPE_SYSTEM) {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        context.startActivity(intent);
                    } else if (type == SETTINGS_TYPE_APP) {
                        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                        context.startActivity(intent);
                    } else if (type == SETTINGS_TYPE_NETWORK) {
                        // SDK level 10 is the last 2.x release, so 3.0 and later open the general
                        // settings and older versions open the wireless settings.
                        if (Build.VERSION.SDK_INT > 10) {
                            // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETINGS打开到wifi界面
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
}
