// Stand-in for the Baidu map SDK (no registry serves it): an icon for the map, which draws nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
