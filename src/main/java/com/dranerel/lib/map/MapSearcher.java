/*
 * Wraps three Baidu map search services (POI search, keyword suggestions and reverse geocoding)
 * behind one object that registers itself as the listener for each. Results are forwarded to
 * callbacks supplied by the caller. The POI and suggestion searchers are built in the constructor,
 * while the GeoCoder is created on the first reverseGeoCode call. Search methods only start a
 * request; results arrive later through the on* methods. A callback should therefore be set before
 * searching, because a result that arrives with no callback set is dropped. destroy releases
 * whichever searchers exist.
 */
package com.dranerel.lib.map;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索工具类
 */
public class MapSearcher implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private Context context;
    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;
    private GeoCoder geoCoder;

    /**
     * Each callback may be null; the matching on* method checks for this and then does nothing.
     */
    private PoiResultCallback poiListener;
    private SuggestionCallback suggestionListener;
    private ReverseGeoCodeCallback reverseGeoListener;//逆向地址解析

    public MapSearcher(Context mContext) {
        context = mContext;
        initSearchers();
    }

    /**
     * 设置poi监听
     */
    public void setPoiListener(PoiResultCallback listener) {
        this.poiListener = listener;
    }

    /**
     * 设置提示监听
     */
    public void setSuggestionListener(SuggestionCallback listener) {
        this.suggestionListener = listener;
    }

    /**
     * 设置逆向地址解析监听
     */
    public void setReverseGeoListener(ReverseGeoCodeCallback listener) {
        this.reverseGeoListener = listener;
    }

    /**
     * 初始化搜索器
     */
    private void initSearchers() {
        // 初始化poi搜索
        poiSearch = PoiSearch.newInstance();
        // Registering this object is what routes searchNearby, searchInBound and searchInCity
        // results into onGetPoiResult.
        poiSearch.setOnGetPoiSearchResultListener(this);

        // 初始化提示搜索
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiListener != null) {
            // The raw SDK result is passed through unchanged, so the receiver must check it for
            // errors or empty pages itself.
            poiListener.onPoiResult(poiResult);//将搜素结果返回外部监听
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Stays null when the result or its list is null, and the callback still fires with that
        // null.
        List<String> suggest = null;
        if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
            suggest = new ArrayList<String>();
            for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                // Entries without a key are skipped, so the callback may get an empty list if
                // every key is null.
                if (info.key != null) {
                    suggest.add(info.key);
                }
            }
        }
        if (suggestionListener != null) {
            suggestionListener.onSuggestions(suggest);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoListener != null) {
            // Unlike suggestions, the result is forwarded as is, including a null one.
            reverseGeoListener.onReverseGeoCodeResult(reverseGeoCodeResult);
        }
    }

    /**
     * 在给定的坐标周围搜索
     */
    public void searchNearby(String keyword, LatLng location, int radius, int page) {
        // Results are sorted nearest first. page selects which page of results the SDK returns,
        // and radius is passed straight into the option.
        PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(keyword).sortType(PoiSortType.distance_from_near_to_far).location(location).radius(radius).pageNum(page);
        poiSearch.searchNearby(option);
    }

    /**
     * 在给定的坐标周围搜索
     */
    public void searchInBound(String keyword, double latitude, double longitude, int page) {
        PoiBoundSearchOption poiBoundSearchOption = new PoiBoundSearchOption();
        // The box spans 0.01 degrees of latitude and 0.012 of longitude on each side. For example,
        // a point at (30.0, 120.0) gives a box from (29.99, 119.988) to (30.01, 120.012).
        LatLng southwest = new LatLng(latitude - 0.01, longitude - 0.012);
        LatLng northeast = new LatLng(latitude + 0.01, longitude + 0.012);
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();
        poiBoundSearchOption.bound(bounds);
        poiBoundSearchOption.keyword(keyword);
        poiBoundSearchOption.pageNum(page);//读取的页码
        poiSearch.searchInBound(poiBoundSearchOption);
    }

    /**
     * 在给定的城市搜索
     */
    public void searchInCity(String keyword, String city, int page) {
        // Restricts the keyword search to the named city; results still come back through
        // onGetPoiResult.
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption().keyword(keyword).city(city).pageNum(page);
        poiSearch.searchInCity(poiCitySearchOption);
    }

    /**
     * 请求当前地点周边建议数据
     *
     * @Param keyword 请求关键字
     * @Param city 建议数据的城市
     */
    public void requestSuggestion(String keyword, String city) {
        // The answer arrives asynchronously in onGetSuggestionResult, which turns it into a list
        // of key strings.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
    }

    /**
     * 逆地理编码（将经纬度转换为详细地址）
     *
     * @Param latitude 纬度
     * @Param longitude 经度
     */
    public void reverseGeoCode(double latitude, double longitude) {
        // The GeoCoder is created only when first needed and gets this object as its listener.
        // Because destroy clears the field, a call after destroy builds a fresh instance.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        //构造百度地图经纬度对象
        LatLng latLng = new LatLng(latitude, longitude);
        // The address comes back later through onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 销毁搜索服务
     */
    public void destroy() {
        // Each searcher is checked for null before it is released. Clearing geoCoder lets a later
        // reverseGeoCode create a new one.
        if (poiSearch != null) {
            poiSearch.destroy();
        }

        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }

        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * PoI搜索回调接口
     */
    public interface PoiResultCallback {
        void onPoiResult(PoiResult result);
    }

    /**
     * 提示搜索回调接口
     */
    public interface SuggestionCallback {
        /**
         * Receives null when no suggestion list came back; otherwise it gets the non-null keys in
         * the order the SDK returned them.
         */
        void onSuggestions(List<String> sug);
    }

    /**
     * 逆向地址解析回调接口
     */
    public interface ReverseGeoCodeCallback {
        void onReverseGeoCodeResult(ReverseGeoCodeResult result);
    }
}
