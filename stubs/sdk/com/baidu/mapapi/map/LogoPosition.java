// Stand-in for the Baidu map SDK (no registry serves it): where the map's logo sits (SDK spelling).
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom
}
