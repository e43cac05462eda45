// Stand-in for the Baidu location SDK (no registry serves it): where location fixes arrive.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
