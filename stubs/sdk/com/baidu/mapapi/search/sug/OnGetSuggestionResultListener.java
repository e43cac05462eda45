// Stand-in for the Baidu search SDK (no registry serves it): where suggestions answer.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
