// Stand-in for the Baidu search SDK (no registry serves it): one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> pois;

    /** The page's places, or null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
