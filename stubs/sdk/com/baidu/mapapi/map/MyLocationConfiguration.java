// Stand-in for the Baidu map SDK (no registry serves it): how the map treats the device's position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }

    public enum LocationMode {
        NORMAL, FOLLOWING
    }
}
