package com.jalmetec.pinpinhuo.tools.AMapTools;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * POI search with paging: a keyword search or a search around a point; queryNextPage asks for the
 * next page of the last one. Results go to the listener's onPoiSearched.
 */
public class AMapSearchHelp {
    private static final int PAGE_SIZE = 20, RADIUS = 1000;
    private final Context context;
    private PoiSearch.OnPoiSearchListener listener;
    private String keyword = "";
    private LatLonPoint center;
    private int page = 1;

    public AMapSearchHelp(Context context) {
        this.context = context;
    }

    public void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches by keyword; reset starts again at the first page, otherwise the current page is asked again. */
    public void searchKeyword(String keyword, boolean reset) {
        if (reset || !String.valueOf(keyword).equals(this.keyword)) page = 1;
        this.keyword = keyword == null ? "" : keyword;
        center = null;
        search();
    }

    /** POIs around a point, first page. */
    public void searchLatLan(double lat, double lng) {
        keyword = "";
        center = new LatLonPoint(lat, lng);
        page = 1;
        search();
    }

    public void queryNextPage() {
        page++;
        search();
    }

    private void search() {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        PoiSearch search = new PoiSearch(context, query);
        if (center != null) search.setBound(new PoiSearch.SearchBound(center, RADIUS));
        search.setOnPoiSearchListener(listener);
        search.searchPOIAsyn();
    }
}
