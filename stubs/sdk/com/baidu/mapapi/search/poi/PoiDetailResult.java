// Stand-in for the Baidu search SDK (no registry serves it): a place's details, never asked for here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
