/*
 * Wraps a Baidu LocationClient set up for high-accuracy fixes in bd09ll coordinates, with the
 * address and a nearby POI list, and forwards each fix to one LocationListener. The constructor
 * registers the helper as the client's listener. Callers set a listener, then start, and stop when
 * done. A fix that arrives with no listener set is dropped.
 */
package com.dranerel.lib.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位工具类：一次定位，带地址和周边POI
 */
public class LocationHelper implements BDLocationListener {
    private LocationClient locationClient;
    private LocationListener locationListener;

    public LocationHelper(Context context) {
        // The application context keeps the client from holding an activity.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void startLocation() {
        locationClient.start();
    }

    public void stopLocation() {
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (locationListener != null) {
            locationListener.onLocationReceived(location);
        }
    }

    /**
     * 定位结果回调接口
     */
    public interface LocationListener {
        void onLocationReceived(BDLocation location);
    }
}
