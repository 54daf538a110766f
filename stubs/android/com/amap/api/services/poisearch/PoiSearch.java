// Stand-in for the AMap SDK PoiSearch (AMap's search servers can't be reached here): keyword and
// nearby search over the POI file stubs/amap-poi.json (path from the working directory), paged.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: 1000 with the page, or 1900 without one (no POI file). */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            PoiResult result = searchPOI();
            if (listener != null) listener.onPoiSearched(result, result == null ? 1900 : 1000);
        });
    }

    /**
     * Places whose name, address or type holds the keyword (and the type one of ctgr's "|" parts);
     * within a bound they come nearest first, otherwise those in the query's city first.
     */
    public PoiResult searchPOI() {
        // This stub reads and parses the POI file from the working directory on every call and
        // ignores the Context. An unreadable file gives null here, while the SDK searches on
        // AMap's servers and throws AMapException when it fails.
        List<JSONObject> all;
        try {
            all = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/amap-poi.json")), StandardCharsets.UTF_8), JSONObject.class);
        } catch (IOException e) {
            return null;
        }
        List<PoiItem> hits = new ArrayList<>();
        for (JSONObject o : all) {
            PoiItem item = new PoiItem(o.getString("id"), new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng")),
                    o.getString("name"), o.getString("address"));
            item.setProvinceName(o.getString("provinceName"));
            item.setCityName(o.getString("cityName"));
            item.setCityCode(o.getString("cityCode"));
            item.setAdName(o.getString("adName"));
            item.setAdCode(o.getString("adCode"));
            item.setTypeDes(o.getString("typeDes"));
            item.setBusinessArea(o.getString("businessArea"));
            if (query.matches(item) && (bound == null || metres(bound.center, item) <= bound.radius)) hits.add(item);
        }
        hits.sort(bound != null ? Comparator.comparingDouble(i -> metres(bound.center, i))
                : Comparator.comparing(i -> !query.inCity(i)));
        int size = Math.max(1, query.pageSize), from = (Math.max(1, query.pageNum) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
        return new PoiResult(page, (hits.size() + size - 1) / size);
    }

    private static float metres(LatLonPoint a, PoiItem b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatLonPoint().getLatitude(), b.getLatLonPoint().getLongitude()));
    }

    public static class Query {
        private final String keyword, ctgr, city;
        private int pageNum = 1, pageSize = 20;

        public Query(String query, String ctgr, String city) {
            keyword = query == null ? "" : query;
            this.ctgr = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        boolean matches(PoiItem i) {
            boolean type = ctgr.isEmpty();
            for (String c : ctgr.split("\\|")) type |= !c.isEmpty() && i.getTypeDes().contains(c);
            return type && (i.getTitle().contains(keyword) || i.getSnippet().contains(keyword) || i.getTypeDes().contains(keyword));
        }

        /** city is a city name, a citycode, or an adcode of the city or one of its districts. */
        boolean inCity(PoiItem i) {
            return city.isEmpty() || city.equals(i.getCityCode()) || i.getCityName().startsWith(city.replace("市", ""))
                    || city.length() == 6 && i.getAdCode().startsWith(city.substring(0, 4));
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
