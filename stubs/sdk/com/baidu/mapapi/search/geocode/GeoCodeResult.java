// Stand-in for the Baidu search SDK (no registry serves it): an address-to-point result, never asked for here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
