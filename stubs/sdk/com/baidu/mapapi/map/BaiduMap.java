// Stand-in for the Baidu map SDK (no registry serves it): the state of a map that draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps where the map looks: moves set it (zoom held within the levels set), following the device's position
 * moves it there, and a drag on the MapView pans it; each move is told to the status-change listener.
 */
public class BaiduMap {
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private float maxZoom = 21f;
    private float minZoom = 3f;
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private OnMapTouchListener touchListener;
    private OnMapStatusChangeListener statusChangeListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.mapStatus.target, update.mapStatus.zoom);
    }

    /**
     * Jumps at once and fires start, change and finish before returning, unlike the SDK, which
     * animates the move over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.mapStatus.target, update.mapStatus.zoom);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            moveTo(new LatLng(data.latitude, data.longitude), mapStatus.zoom);
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A map that draws nothing is loaded at once: the callback comes on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Traffic and map type are ignored here, while the SDK's map changes what it draws.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    /**
     * Keeps nothing and returns nothing, unlike the SDK, which adds the marker to the map and
     * returns its overlay.
     */
    public void addOverlay(MarkerOptions options) {
    }

    /**
     * Both marker listeners are dropped, so no marker drag or click ever arrives, unlike on the
     * SDK's map.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(mapStatus);
                }
                dragging = true;
                double degreesPerPixel = 360 / (256 * Math.pow(2, mapStatus.zoom));
                LatLng target = mapStatus.target;
                mapStatus = new MapStatus(new LatLng(
                        target.latitude + (event.getY() - lastY) * degreesPerPixel * Math.cos(Math.toRadians(target.latitude)),
                        target.longitude - (event.getX() - lastX) * degreesPerPixel), mapStatus.zoom);
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChange(mapStatus);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeFinish(mapStatus);
                }
                dragging = false;
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    private void moveTo(LatLng target, float zoom) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(mapStatus);
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
