// Stand-in for the Baidu map SDK (no registry serves it): the two ends of a route to plan.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    LatLng startPoint;
    LatLng endPoint;

    public RouteParaOption startPoint(LatLng startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public RouteParaOption endPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    /** Only a driving route is ever opened here, so the bus strategy changes nothing. */
    public RouteParaOption busStrategyType(EBusStrategyType type) {
        return this;
    }

    public enum EBusStrategyType {
        bus_recommend_way
    }
}
