// Stand-in for the Baidu search SDK (no registry serves it): the outcome shared by every search result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
