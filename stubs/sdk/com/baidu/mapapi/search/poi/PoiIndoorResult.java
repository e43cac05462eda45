// Stand-in for the Baidu search SDK (no registry serves it): an indoor search result, never asked for here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
