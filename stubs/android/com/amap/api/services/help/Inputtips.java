// Stand-in for the AMap SDK Inputtips (AMap's search servers can't be reached here): typing
// suggestions are the first ten keyword hits of the POI file search (PoiSearch).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final Context context;
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    /** Answers on the main thread: 1000 with the tips, or 1900 with none (no POI file). */
    public void requestInputtipsAsyn() {
        final InputtipsQuery asked = query;
        new Handler(Looper.getMainLooper()).post(() -> {
            PoiSearch.Query search = new PoiSearch.Query(asked.keyword, "", asked.city);
            search.setPageSize(10);
            PoiResult result = new PoiSearch(context, search).searchPOI();
            List<Tip> tips = new ArrayList<>();
            for (PoiItem i : result == null ? new ArrayList<PoiItem>() : result.getPois()) {
                String city = i.getCityName().equals(i.getProvinceName()) ? "" : i.getCityName();
                tips.add(new Tip(i.getTitle(), i.getSnippet(), i.getProvinceName() + city + i.getAdName(), i.getLatLonPoint()));
            }
            if (listener != null) listener.onGetInputtips(tips, result == null ? 1900 : 1000);
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
