// Stand-in for Baidu's place data behind its search and location SDKs (no registry serves them): a dozen places.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The places the search and location stand-ins know, with the look-ups they share. */
public final class Places {
    /**
     * Search and location answers built on this fixed list can only name these twelve places, nine
     * in Hefei and three in Shanghai, unlike Baidu's services, which look places up on their
     * servers.
     */
    public static final List<Place> ALL = Collections.unmodifiableList(Arrays.asList(
            new Place("长江西路幸福小区", "安徽省合肥市蜀山区长江西路188号", "安徽省", "合肥市", "蜀山区", "长江西路", "127", 31.8824, 117.2081),
            new Place("三里庵购物中心", "安徽省合肥市蜀山区长江西路219号", "安徽省", "合肥市", "蜀山区", "长江西路", "127", 31.8809, 117.2068),
            new Place("蜀山花园", "安徽省合肥市蜀山区潜山路66号", "安徽省", "合肥市", "蜀山区", "潜山路", "127", 31.8795, 117.2112),
            new Place("西园新村", "安徽省合肥市蜀山区西园路12号", "安徽省", "合肥市", "蜀山区", "西园路", "127", 31.8788, 117.2049),
            new Place("安居苑小区", "安徽省合肥市蜀山区金寨路301号", "安徽省", "合肥市", "蜀山区", "金寨路", "127", 31.8851, 117.2125),
            new Place("天鹅湖公园", "安徽省合肥市蜀山区怀宁路", "安徽省", "合肥市", "蜀山区", "怀宁路", "127", 31.8196, 117.2296),
            new Place("包河公园", "安徽省合肥市包河区芜湖路", "安徽省", "合肥市", "包河区", "芜湖路", "127", 31.8590, 117.2990),
            new Place("合肥站", "安徽省合肥市瑶海区站前路1号", "安徽省", "合肥市", "瑶海区", "站前路", "127", 31.8859, 117.3166),
            new Place("合肥南站", "安徽省合肥市包河区龙川路", "安徽省", "合肥市", "包河区", "龙川路", "127", 31.7975, 117.2896),
            new Place("人民广场", "上海市黄浦区人民大道", "上海市", "上海市", "黄浦区", "人民大道", "289", 31.2336, 121.4806),
            new Place("外滩", "上海市黄浦区中山东一路", "上海市", "上海市", "黄浦区", "中山东一路", "289", 31.2447, 121.4966),
            new Place("上海虹桥站", "上海市闵行区申贵路1500号", "上海市", "上海市", "闵行区", "申贵路", "289", 31.2000, 121.3270)));

    private Places() {
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The places within the given metres of the centre, nearest first. */
    public static List<Place> near(final LatLng center, double metres) {
        List<Place> found = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(center, place.location) <= metres) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(center, a.location), distance(center, b.location));
            }
        });
        return found;
    }

    /** Whether the keyword is in the place's name or address; no keyword matches every place. */
    public static boolean matches(Place place, String keyword) {
        return keyword == null || place.name.contains(keyword) || place.address.contains(keyword);
    }

    /** Whether the place is in the city, named with or without its "市". */
    public static boolean inCity(Place place, String city) {
        return city != null && !city.isEmpty() && (place.city.contains(city) || city.contains(place.city));
    }

    /**
     * Fills only the name, address, city and location of each PoiInfo, so a Place's province,
     * district, street and city code never reach a search answer.
     */
    public static List<PoiInfo> toPoiInfos(List<Place> places) {
        List<PoiInfo> infos = new ArrayList<>();
        for (Place place : places) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.city = place.city;
            info.location = place.location;
            infos.add(info);
        }
        return infos;
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String cityCode;
        public final LatLng location;

        Place(String name, String address, String province, String city, String district, String street,
              String cityCode, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.cityCode = cityCode;
            this.location = new LatLng(latitude, longitude);
        }
    }
}
