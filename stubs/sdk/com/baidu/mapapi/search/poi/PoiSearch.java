// Stand-in for the Baidu search SDK (no registry serves it): place searches over the small list in Places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Filters the places by keyword and distance, bounds or city, and answers later on the main looper, 10 a page. */
public class PoiSearch {
    /**
     * Pages are fixed at ten places here, while the Baidu SDK's search options take a page
     * capacity, 10 by default, which this stub has no way to set.
     */
    private static final int PAGE_CAPACITY = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * This returns nothing, while the Baidu SDK's searches return whether the request was sent.
     */
    public void searchNearby(PoiNearbySearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.near(option.location, option.radius)) {
            if (Places.matches(place, option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum);
    }

    public void searchInBound(PoiBoundSearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (option.bound.contains(place.location) && Places.matches(place, option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum);
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (Places.inCity(place, option.city) && Places.matches(place, option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void answer(List<Places.Place> found, int pageNum) {
        final PoiResult result = new PoiResult();
        int from = pageNum * PAGE_CAPACITY;
        if (from < found.size()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.pois = Places.toPoiInfos(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
