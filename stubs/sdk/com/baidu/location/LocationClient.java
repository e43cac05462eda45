// Stand-in for the Baidu location SDK (no registry serves it): reports the position set for this device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reports the position in the system property "baidu.location" ("latitude,longitude"), else the default
 * one below, on the main looper after start(): once, or every scan span (at least 1000 ms) until stop().
 * The address is the nearest known place's within 20 km, the place list those within 1 km (see Places).
 */
public class LocationClient {
    public static final double DEFAULT_LATITUDE = 31.881586;
    public static final double DEFAULT_LONGITUDE = 117.209288;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            started = option.scanSpan >= 1000;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here, whereas the SDK's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.latitude = DEFAULT_LATITUDE;
        location.longitude = DEFAULT_LONGITUDE;
        String position = System.getProperty("baidu.location");
        if (position != null) {
            String[] parts = position.split(",");
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        }
        // Every fix reports a network location with a fixed 30 m radius, unlike the SDK, whose
        // type and radius follow the actual fix.
        location.locType = BDLocation.TypeNetWorkLocation;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        location.radius = 30f;
        LatLng point = new LatLng(location.latitude, location.longitude);
        List<Places.Place> near = Places.near(point, 20000);
        if (option.isNeedAddress && !near.isEmpty()) {
            Places.Place nearest = near.get(0);
            location.addrStr = nearest.address;
            location.city = nearest.city;
            location.cityCode = nearest.cityCode;
            location.street = nearest.street;
        }
        if (option.isNeedLocationPoiList) {
            location.poiList = new ArrayList<>();
            for (Places.Place place : Places.near(point, 1000)) {
                location.poiList.add(new Poi(place.name));
            }
        }
        return location;
    }
}
