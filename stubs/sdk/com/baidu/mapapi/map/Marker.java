// Stand-in for the Baidu map SDK (no registry serves it): a marker; as the map draws nothing, none is ever touched.
package com.baidu.mapapi.map;

public final class Marker {
    private Marker() {
    }
}
